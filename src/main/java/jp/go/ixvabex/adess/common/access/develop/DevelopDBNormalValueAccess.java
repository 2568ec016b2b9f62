/*
 * Reads normal values through AbstractDBNormalValueAccess using a DatabaseAccess from the factory.
 * This subclass provides the constructor, ignores added parameters, and builds the SELECT text
 * whose placeholders come in the order TYPE, optional location range, months, then elements.
 */
package jp.go.ixvabex.adess.common.access.develop;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.AbstractDBNormalValueAccess;
import jp.go.ixvabex.adess.common.access.NormalValueType;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;

public class DevelopDBNormalValueAccess extends AbstractDBNormalValueAccess {
    public DevelopDBNormalValueAccess() {
        try {
            // If the factory throws, the stack trace is printed and the inherited access field is
            // not assigned.
            this.access = DatabaseAccessFactory.createAccess();
        }catch(AdessCommonException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addParameter(String key, String value) {
    }

    @Override
    protected String createSQL(NormalValueType type, String startLocCode, String endLocCode, int[] months, int[] elemNums){
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM ");
        sql.append(getTableName(type));
        sql.append(" WHERE ");
        sql.append("TYPE = ?");
        if(startLocCode != null && endLocCode != null) {
            sql.append(" AND LOCATIONCODE BETWEEN ? AND ?");
        }
        if(months != null) {
            for(int i = 0; i < months.length; i++) {
                //最初の要素のときのみ
                if(i == 0) {
                    sql.append(" AND (");
                }

                sql.append("MONTH = ?");
                if(i != (months.length - 1)) {
                    sql.append(" OR ");
                }
            }
            sql.append(")");
        }

        for(int i = 0; i < elemNums.length; i++) {
            //最初の要素のときのみ
            if(i == 0) {
                sql.append(" AND (");
            }

            sql.append("ELEMENT = ?");
            if(i != (elemNums.length - 1)) {
                sql.append(" OR ");
            }
        }
        sql.append(")");
        return sql.toString();
    }
}
