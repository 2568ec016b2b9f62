/*
 * Describes a master table of points to the table-access layer: which table to read on each
 * system, which column is the lookup key for a grouping name, and how a fetched row of strings
 * becomes a ChitenMst. The grouping given to the constructor picks both the key column name and
 * its index. getTableData passes that same index to each new record, so getKeyColum,
 * getKeyColumNumber and the row layout must stay in step. The table has no coordinates or validity
 * times, so those query builders throw UnsupportedOperationException.
 */
package jp.go.ixvabex.adess.common.access.table;

import jp.go.ixvabex.adess.common.CommonClassFactory;

/**
 * 地点マスタテーブル情報を設定します。
 */
public class ChitenMstConfig implements TableConfig{

    /** テーブルID */
    private static final String CHITENMST_TABLE_ID = "101005";

    /** テーブルID：ADESS2用 */
    private static final String[] CHITENMST_TABLE_ID_ADESS2 = {CHITENMST_TABLE_ID, "630057"};

    /** グルーピング名。*/
    private final String group;

    /**
     * コンストラクタ。
     * @param aGroup グルーピングの名前
     */
    public ChitenMstConfig(String aGroup) {
        this.group = aGroup;
    }
    
    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getTableData(java.lang.String[])
     */
    public Object getTableData(String[] elem) {
        // Columns are read by fixed position, so elem needs at least eight entries. The key index
        // handed to the record matches this layout; for example, CKANA is elem[5] and its index is
        // 5.
        ChitenMst chitenMst = new ChitenMst(getKeyColumNumber());
        chitenMst.setKid(elem[0]);
        chitenMst.setCno(elem[1]);
        chitenMst.setCryaku(elem[2]);
        chitenMst.setNryaku(elem[3]);
        chitenMst.setFlood(elem[4]);
        chitenMst.setCkana(elem[5]);
        chitenMst.setCkanji(elem[6]);
        chitenMst.setAirport(elem[7]);
        return chitenMst;
    }

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getTableName()
     */
    public String getTableName() {
        // There are three name forms. ADESS2 resolves a schema-qualified name through
        // MSTableControl with both table IDs. Other ADESS systems resolve a GA01-prefixed name
        // with the single ID. Any other system gets the bare name with no lookup.
        if ("ADESS2".equals(CommonClassFactory.getSystemName())) {
            return MSTableControl.getMasterTableName(TableConfigUtils.getSchema() + "GAKI_CHITEN_MST_",
                    CHITENMST_TABLE_ID_ADESS2);
        } else if (CommonClassFactory.isAdessSystem()) {
            return MSTableControl.getMasterTableName("GA01.GAKI_CHITEN_MST_", CHITENMST_TABLE_ID);
        } else {
            return "GAKI_CHITEN_MST";
        }
    }

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getKeyColum()
     */
    public String getKeyColum() {
        // The grouping string chooses the key column, and an unrecognised group falls back to CNO,
        // the same as CHITEN_MST. Matching calls equals on the field, so a null group throws
        // NullPointerException here.
        if (group.equals("CHITEN_MST")) {
            return "CNO";
        } else if (group.equals("CHITEN_MST_BY_RJxxROxx")) {
            return "CRYAKU";
        } else if (group.equals("CHITEN_MST_BY_JPxx")) {
            return "NRYAKU";
        } else if (group.equals("CHITEN_MST_BY_KANA")) {
            return "CKANA";
        } else if (group.equals("CHITEN_MST_BY_KANSYOID")) {
            return "KID";
        } else {
            return "CNO";
        }

    }

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getKeyColumNumber()
     */
    public int getKeyColumNumber() {

        // Returns the elem position of the column chosen by getKeyColum. For example,
        // CHITEN_MST_BY_KANA maps to CKANA, read from elem[5], so it returns 5. Changing one of
        // the two methods without the other would make them disagree.
        if (group.equals("CHITEN_MST")) {
            return 1;
        } else if (group.equals("CHITEN_MST_BY_RJxxROxx")) {
            return 2;
        } else if (group.equals("CHITEN_MST_BY_JPxx")) {
            return 3;
        } else if (group.equals("CHITEN_MST_BY_KANA")) {
            return 5;
        } else if (group.equals("CHITEN_MST_BY_KANSYOID")) {
            return 0;
        } else {
            return 1;
        }
    }

    /* (非 Javadoc)
     * 地理座標情報を持たないため使用されません。
     */
    public String getLatitudeQuery(float min, float max) {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    /* (非 Javadoc)
     * 地理座標情報を持たないため使用されません。
     */
    public String getLongitudeQuery(float min, float max) {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    /* (非 Javadoc)
     * 地理座標情報を持たないため使用されません。
     */
    public boolean hasLocation() {
        return false;
    }

    /* (非 Javadoc)
     * 有効時刻を持たないため使用されません。
     */
    public String getValidationTimeQuery() {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    /* (非 Javadoc)
     * 有効時刻を持たないため使用されません。
     */
    public boolean hasValidationTime() {
        return false;
    }

    /*
     * (非 Javadoc)
     *
     * Hintはなし。
     */
    public String getHint() {
        // No hint is given for this table; callers get an empty string, not null.
        return "";
    }

    /*
     * (非 Javadoc)
     *
     * Union条件はなし。
     */
    public String getUnionCondition() {
        return "";
    }
}
