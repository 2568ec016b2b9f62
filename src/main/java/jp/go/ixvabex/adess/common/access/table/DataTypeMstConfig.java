/*
 * Describes the data type master to the table-access layer: the table name for the running system,
 * the single key column DATA_TYPE_CD, and how a three-column row becomes a DataTypeMst. There is
 * no grouping, so every instance behaves the same. The table has no coordinates or validity times,
 * so the has-methods return false and the matching query builders throw
 * UnsupportedOperationException.
 */
package jp.go.ixvabex.adess.common.access.table;

import jp.go.ixvabex.adess.common.CommonClassFactory;

/**
 * データ種類マスタテーブルの情報を設定します。<br/>
 */
public class DataTypeMstConfig implements TableConfig {

    /** テーブルID */
    private static final String DATATYPE_TABLE_ID = "110102";

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.go.ixvabex.adess.common.access.table.TableConfig#getKeyColum()
     */
    public String getKeyColum() {
        return "DATA_TYPE_CD";
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.go.ixvabex.adess.common.access.table.TableConfig#getKeyColumNumber()
     */
    public int getKeyColumNumber() {
        // 0 is the position of DATA_TYPE_CD in the row layout that getTableData reads.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public String getLatitudeQuery(float min, float max) {
        // Never needed, because hasLocation returns false for this table.
        throw new UnsupportedOperationException("this method is no supported.");
    }

    /**
     * {@inheritDoc}
     */
    public String getLongitudeQuery(float min, float max) {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.go.ixvabex.adess.common.access.table.TableConfig#getTableData(java.
     * lang.String[])
     */
    public Object getTableData(String[] elem) {
        // elem[0] is the code, elem[1] the name and elem[2] the category code. There is no null
        // check here, so a row with a null code still yields a record.
        DataTypeMst mst = new DataTypeMst(elem[0]);
        mst.setDataType(elem[1]);
        mst.setDataKindCd(elem[2]);
        return mst;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getTableName()
     */
    public String getTableName() {
        // ADESS2 qualifies the name with the configured schema, and other ADESS systems use GA01.
        // Both resolve the final name through MSTableControl with the table ID, while any other
        // system gets the bare name.
        if ("ADESS2".equals(CommonClassFactory.getSystemName())) {
            // ADESS2
            return MSTableControl.getMasterTableName(TableConfigUtils.getSchema() + "GAKI_DATATYPE_MST_",
                    DATATYPE_TABLE_ID);
        } else if (CommonClassFactory.isAdessSystem()) {
            return MSTableControl.getMasterTableName("GA01.GAKI_DATATYPE_MST_", DATATYPE_TABLE_ID);
        } else {
            return "GAKI_DATATYPE_MST";
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.go.ixvabex.adess.common.access.table.TableConfig#hasLocation()
     */
    public boolean hasLocation() {
        return false;
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.go.ixvabex.adess.common.access.table.TableConfig#getValidationTimeQuery
     * ()
     */
    public String getValidationTimeQuery() {
        // Never needed, because hasValidationTime returns false.
        throw new UnsupportedOperationException("this method is no supported.");
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.go.ixvabex.adess.common.access.table.TableConfig#hasValidationTime()
     */
    public boolean hasValidationTime() {
        return false;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getHint()
     */

    public String getHint() {
        // No hint or union clause applies; both methods return an empty string rather than null.
        return "";
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.go.ixvabex.adess.common.access.table.TableConfig#getUnionCondition()
     */

    public String getUnionCondition() {
        return "";
    }
}
