/*
 * Supplies the bulk data accessors for the abstract handler, with the grib-based accessors first
 * and PandoraBulkDataAccess last. AmedasSumListAccess is added only when the adess-common resource
 * bundle has a non-empty value for the db_url key.
 */
package jp.go.ixvabex.adess.common.access.pandora;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import jp.go.ixvabex.adess.common.access.AbstractBulkDataAccessHandler;
import jp.go.ixvabex.adess.common.access.grib.Amedas4Access;
import jp.go.ixvabex.adess.common.access.grib.Amedas4_1Access;
import jp.go.ixvabex.adess.common.access.grib.AmedasSumListAccess;
import jp.go.ixvabex.adess.common.access.grib.UryoSuiiAccess;

/**
 * Pandoraへアクセスするクラスを取り扱うハンドラークラス
 * @see jp.go.ixvabex.adess.common.access.BulkDataAccessHandler
 */
public class PandoraBulkDataAccessHandler extends AbstractBulkDataAccessHandler {

    /**
     * バルクデータへアクセスするクラスのリストの取得(拡張用)
     * @see jp.go.ixvabex.adess.common.access.AbstractBulkDataAccessHandler#getBulkDataAccessList()
     */
    protected List getBulkDataAccessList() {
        // A new list with new accessor instances is built on each call.
        List list = new ArrayList();
        list.add(new UryoSuiiAccess());
        list.add(new Amedas4Access());
        list.add(new Amedas4_1Access());
        if (! ExcludeAmedasSum()) {
            list.add(new AmedasSumListAccess());
        }
        // PandoraBulkDataAccess comes last; its hasData returns true for every type.
        list.add(new PandoraBulkDataAccess());
        return list;
    }

    /**
     * AmedasSumListAccessを除外するか否か
     * DB URLが設定されていないときは除外する．
     * @return 除外する場合true, しない場合false
     */
    protected boolean ExcludeAmedasSum() {
        // getBundle throws MissingResourceException when no adess-common bundle can be found.
        ResourceBundle bundle = ResourceBundle.getBundle("adess-common");
        Enumeration<String> en = bundle.getKeys();
        // The keys are scanned instead of calling getString directly, so a missing key falls
        // through to true rather than throwing.
        while (en.hasMoreElements()) {
            String key = en.nextElement();
            if ("adess-common.access.db_url".equals(key)) {
                // A key that is present but empty still counts as not configured.
                if (bundle.getString(key).length() > 0) {
                    return false;
                }
            }
        }
        return true;
    }
}
