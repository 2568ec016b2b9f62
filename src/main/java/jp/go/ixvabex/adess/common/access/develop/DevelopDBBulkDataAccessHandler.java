/*
 * Supplies the fixed set of bulk data access objects for the development environment, building a
 * new list of fresh instances on every call.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.util.ArrayList;
import java.util.List;

import jp.go.ixvabex.adess.common.access.AbstractBulkDataAccessHandler;
import jp.go.ixvabex.adess.common.access.grib.Amedas4Access;
import jp.go.ixvabex.adess.common.access.grib.Amedas4_1Access;
import jp.go.ixvabex.adess.common.access.grib.AmedasSumListAccess;
import jp.go.ixvabex.adess.common.access.grib.BufrRyuiki1kmAccess;
import jp.go.ixvabex.adess.common.access.grib.BufrRyuikiAccess;
import jp.go.ixvabex.adess.common.access.grib.BufrWprAccess;
import jp.go.ixvabex.adess.common.access.grib.UryoSuiiAccess;

/**
 * 開発環境用データアクセスハンドラ。使用するデータアクセスの一覧を返す。<br>
 */
public class DevelopDBBulkDataAccessHandler extends AbstractBulkDataAccessHandler {

	/**
	 * Thirteen accesses are added in this order, with DevelopDBBulkDataAccess last. Each call
	 * constructs a new DevelopDBBulkDataAccess, which asks DatabaseAccessFactory for its own
	 * DatabaseAccess.
	 */
	protected List getBulkDataAccessList() {
		List list = new ArrayList();
		list.add(new UryoSuiiAccess());
		list.add(new BugaiCalcDataAccess());
		list.add(new AmedasDataAccess());
		list.add(new TideBufrAccess());
		list.add(new Amedas4DataAccess());
		list.add(new Amedas4_1DataAccess());
		list.add(new Amedas4Access());
		list.add(new Amedas4_1Access());
		list.add(new AmedasSumListAccess());
		list.add(new BufrWprAccess());
		list.add(new BufrRyuikiAccess());
		list.add(new BufrRyuiki1kmAccess());
		list.add(new DevelopDBBulkDataAccess());
		return list;
	}

}
