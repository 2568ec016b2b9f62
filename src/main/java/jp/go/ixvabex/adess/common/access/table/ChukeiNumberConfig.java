/*
 * Configures the relay point table and switches between two layouts by system name. On BOSAI it
 * uses its own table, key and row layout; elsewhere each method defers to DefaultChitenConfig. The
 * table name given to the parent is fixed once, when the class loads.
 */
package jp.go.ixvabex.adess.common.access.table;

import jp.go.ixvabex.adess.common.CommonClassFactory;

/**
 * 観測値中継地点の設定。
 */
public class ChukeiNumberConfig extends DefaultChitenConfig {

    /** テーブル名 */
    private static String TABLENAME;

    static {
        // Decided once at class load, while the other methods call isBosai again on every call.
        if (isBosai()) {
            TABLENAME = "SECOND_MINUTE_DIVISION_TABLE";
        } else {
            TABLENAME = "JMA_ENV_CHIIKI";
        }
    }

    /**
     * @param aGroup
     *            グルーピング名
     */
    public ChukeiNumberConfig(final String aGroup) {
        super(aGroup, TABLENAME);
    }

    /**
     * {@inheritDoc}
     */
    public Object getTableData(String[] elem) {
        if (isBosai()) {
            // A row with no code in elem[1] yields null instead of a point.
            if (elem[1] == null) {
                return null;
            }
            // In the BOSAI layout, elem[1] is the code, trimmed of padding, and elem[2] to elem[4]
            // are the name, latitude and longitude. No altitude is read, so it stays 0.0. The type
            // is always CHUKEI_NUMBER, not the grouping name.
            final DefaultChiten chiten = new DefaultChiten("CHUKEI_NUMBER", elem[1].trim());
            chiten.setName(elem[2]);
            chiten.setLatitude(TableConfigUtils.toFloatValue(elem[3]));
            chiten.setLongitude(TableConfigUtils.toFloatValue(elem[4]));
            return chiten;
        } else {
            return super.getTableData(elem);
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getTableName() {
        if (isBosai()) {
            return TABLENAME;
        } else {
            return super.getTableName();
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getKeyColum() {
        if (isBosai()) {
            return "SecondMinuteDivisionID";
        } else {
            return super.getKeyColum();
        }
    }

    /**
     * {@inheritDoc}
     */
    public int getKeyColumNumber() {
        if (isBosai()) {
            // 1 is the position of the code, elem[1], in the BOSAI row layout.
            return 1;
        } else {
            return super.getKeyColumNumber();
        }
    }

    /** システム名がBOSAIかどうかを取得.
     * @return システム名がBOSAIの場合はtrue BOSAIでない場合falseを取得.
     */
    private static boolean isBosai() {

        return CommonClassFactory.getSystemName().equals("BOSAI");
    }

}
