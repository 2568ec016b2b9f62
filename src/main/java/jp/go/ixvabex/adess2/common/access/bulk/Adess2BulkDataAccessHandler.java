/*
 * Gives the base handler a new list of twelve data access objects on every call.
 */
package jp.go.ixvabex.adess2.common.access.bulk;

import java.util.ArrayList;
import java.util.List;

import jp.go.ixvabex.adess.common.access.AbstractBulkDataAccessHandler;
import jp.go.ixvabex.adess.common.access.develop.TideBufrAccess;

/** データアクセスハンドラー */
public class Adess2BulkDataAccessHandler extends AbstractBulkDataAccessHandler {

    /** {@inheritDoc} */
    @Override
    protected List getBulkDataAccessList() {
        List list = new ArrayList();
        list.add(new Adess2UryoSuiiAccess());
        // Type 10198 is registered through this file reader; Adess2BugaiCalcDataAccess does not
        // appear in the list.
        list.add(new Adess2BugaiCalcFileAccess());
        list.add(new Adess2Amedas4DataAccess());
        list.add(new Adess2Amedas4_1DataAccess());
        list.add(new Adess2Amedas4Access());
        list.add(new Adess2Amedas4_1Access());
        list.add(new Adess2AmedasSumListAccess());
        list.add(new Adess2BufrWprAccess());
        list.add(new TideBufrAccess());
        list.add(new Adess2BufrRyuikiAccess());
        list.add(new Adess2BufrRyuiki1kmAccess());
        list.add(new Adess2BulkDataAccess());
        return list;
    }

}
