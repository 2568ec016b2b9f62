/*
 * Describes the drying-advisory threshold table to the table-access layer. The table is joined to
 * the station number master, so each row can carry the station name. The grouping chosen at
 * construction picks the key column and its index, and getTableData passes that index into every
 * DryWarning so records sort on the same key the query uses. getTableName rebuilds both table
 * names on each call and stores them in instance fields.
 */
package jp.go.ixvabex.adess.common.access.table;

import jp.go.ixvabex.adess.common.CommonClassFactory;

/**
 * 最小湿度、実効湿度の乾燥注意報基準テーブルに関する設定。
 */
public class DryWarningConfig implements TableConfig {

    /**
     * グルーピングの名前。
     */
    private final String group;

    /** テーブルID */
    private static final String WMO_TABLE_ID = "201001";

    /**
     * 乾燥注意報基準のテーブル名。<br/>
     */
    private String dryTable;

    /**
     * ＷＭＯ地点番号マスタのテーブル名。<br/>
     */
    private String wmoTable;

    /**
     * コンストラクタ
     *
     * @param aGroup
     *            グルーピングの名前
     */
    public DryWarningConfig(String aGroup) {
        group = aGroup;
    }

    /**
     * {@inheritDoc}
     */
    public String getTableName() {
        // Version 2 takes both schemas from TableConfigUtils, and other ADESS systems use the
        // fixed TC02 and JMADEV prefixes. Both look up the master table name by its table ID
        // through MSTableControl. Any other system uses bare names.
        String prefix;
        if (CommonClassFactory.getAdessVersion() == 2) {
            wmoTable = MSTableControl.getMasterTableName(TableConfigUtils.getSchema() + "TCDC_ANWMONUM_MST_", WMO_TABLE_ID);
            prefix = TableConfigUtils.getJMADevSchema();
        } else if (CommonClassFactory.isAdessSystem()) {
            wmoTable = MSTableControl.getMasterTableName("TC02.TCDC_ANWMONUM_MST_", WMO_TABLE_ID);
            prefix = "JMADEV.";
        } else {
            wmoTable = "TCDC_ANWMONUM_MST";
            prefix = "";
        }
        // Example for a non-ADESS system: JMA_ENV_DRY LEFT OUTER JOIN TCDC_ANWMONUM_MST ON
        // JMA_ENV_DRY.WMO_NUMBER = TCDC_ANWMONUM_MST.INDEX_NUMBER. The outer join keeps threshold
        // rows that have no master match.
        dryTable = prefix + "JMA_ENV_DRY";
        //		 テーブル連結
        return dryTable + " LEFT OUTER JOIN " + wmoTable + " ON " + dryTable + ".WMO_NUMBER = " + wmoTable
                + ".INDEX_NUMBER";
    }

    /**
     * {@inheritDoc}
     */
    public Object getTableData(String[] elem) {
        // A row with no station number yields null instead of a record.
        if (elem[0] == null) {
            return null;
        }
        final DryWarning dry = new DryWarning(getKeyColumNumber());
        dry.setWmoNumber(elem[0]);
        dry.setFirstAreaCode(elem[1]);
        dry.setCautionMinRhLevel(TableConfigUtils.toIntValue(elem[2]));
        dry.setCautionEffRhLevel(TableConfigUtils.toIntValue(elem[3]));
        // Positions 4 to 8 are not read, and the name comes from position 9, so a row needs at
        // least ten entries.
        dry.setNameKanji(elem[9]);
        return dry;
    }

    /**
     * {@inheritDoc}
     */
    public String getKeyColum() {
        // Calling equals on the literal means a null group causes no exception. A null or unknown
        // group falls back to WMO_NUMBER.
        if ("DRYWARNING".equals(group)) {
            return "WMO_NUMBER";
        } else if ("DRYWARNING_BY_FIRSTAREA".equals(group)) {
            return "FIRST_AREA_CODE";
        } else {
            return "WMO_NUMBER";
        }
    }

    /**
     * {@inheritDoc}
     */
    public int getKeyColumNumber() {

        // 0 and 1 are the positions of WMO_NUMBER and FIRST_AREA_CODE in the row. They are also
        // the two key types that DryWarning.compareTo orders by.
        if ("DRYWARNING".equals(group)) {
            return 0;
        } else if ("DRYWARNING_BY_FIRSTAREA".equals(group)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    public boolean hasLocation() {
        // The table has no coordinates or validity times, so the has-methods return false and the
        // matching query builders throw UnsupportedOperationException.
        return false;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getLatitudeQuery(float min, float max) {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getLongitudeQuery(float min, float max) {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    /**
     * {@inheritDoc}
     * 
     */
    public boolean hasValidationTime() {
        return false;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getValidationTimeQuery() {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    /**
     * Hintはなし。
     */
    public String getHint() {
        return "";
    }

    /**
     * Union条件はなし。
     */
    public String getUnionCondition() {
        return "";
    }
}
