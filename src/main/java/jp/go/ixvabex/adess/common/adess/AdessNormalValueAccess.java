/*
 * Sets the inherited access field to the tc02 account and builds the SELECT text for normal-value
 * lookups. createSQL appends a TYPE condition, an optional location range, an optional OR group of
 * months and an OR group of element numbers, and values must be bound in that order.
 */
package jp.go.ixvabex.adess.common.adess;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.AbstractDBNormalValueAccess;
import jp.go.ixvabex.adess.common.access.NormalValueType;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;

/**
 * 平年値のDBアクセスを実施するオブジェクト。
 *
 */
public class AdessNormalValueAccess extends AbstractDBNormalValueAccess {

    /**
     * 初期化: tc02のデータベースアクセスを生成する
     */
    public AdessNormalValueAccess() {
        try {
            // A creation failure is printed to standard error and not rethrown, leaving access
            // unset.
            access = DatabaseAccessFactory.createAccountAccess("tc02");
        } catch (AdessCommonException e) {
            e.printStackTrace();
        }
    }

    /**
     * パラメータは受け付けない。
     */
    @Override
    public void addParameter(String key, String value) {}

    /**
     * Months {1,2} and elemNums {3} without locations give "SELECT * FROM <table> WHERE TYPE = ?
     * AND (MONTH = ? OR MONTH = ?) AND (ELEMENT = ?)", with the table name from
     * getTableName(type).
     */
    @Override
    protected String createSQL(NormalValueType type, String startLocCode, String endLocCode, int[] months, int[] elemNums){

        StringBuffer sql = new StringBuffer();

        sql.append("SELECT * FROM ");
        sql.append(getTableName(type));
        sql.append(" WHERE ");
        sql.append("TYPE = ?");

        // 地点指定がある場合のみ範囲条件を追加する
        if(startLocCode != null && endLocCode != null) sql.append(" AND LOCATIONCODE BETWEEN ? AND ?");

        // 月が指定されている場合のみOR条件を追加する
        if(months != null){
            for(int i=0; i < months.length;i++){
                // The opening " AND (" is emitted with the first month, and " OR " follows every
                // month except the last.
                if(i == 0) sql.append(" AND (");
                sql.append("MONTH = ?");
                if(i != months.length - 1) sql.append(" OR ");
            }
            sql.append(")");
        }

        // 要素数に応じてOR条件を追加する
        for(int i=0; i < elemNums.length;i++){
            // Element conditions follow the same pattern as months and always come after them.
            if(i == 0) sql.append(" AND (");
            sql.append("ELEMENT = ?");
            if(i != elemNums.length - 1) sql.append(" OR ");
        }
        sql.append(")");
        return sql.toString();
    }
}
