/*
 * Holds one row of the data type master: a code fixed at construction, plus a name and a category
 * code filled in later by same-package setters. Instances order by code and print as labelled
 * lines.
 */
package jp.go.ixvabex.adess.common.access.table;

/**
 * データ種類マスタのデータを保持するバリューオブジェクト。<br/>
 */
public class DataTypeMst implements Comparable {

    /**
     * データ種類コードを保持するフィールド
     */
    private final String dataTypeCd;
    /**
     * Set after construction, so these are null until the setters run.
     */
    private String dataType;
    private String dataKindCd;

    /**
     * コンストラクタ
     * 
     * データ種類コードを保持するフィールドを生成する。
     * 
     * @param aTypeCd
     *            データ種類コード
     */
    public DataTypeMst(String aTypeCd) {
        this.dataTypeCd = aTypeCd;

    }

    public String getDataTypeCd() {
        return dataTypeCd;
    }

    public String getDataType() {
        return dataType;
    }

    protected void setDataType(String aDataType) {
        this.dataType = aDataType;
    }

    public String getDataKindCd() {
        return dataKindCd;
    }

    protected void setDataKindCd(String aDataKindCd) {
        this.dataKindCd = aDataKindCd;
    }

    /**
     * Orders by the code string alone. Comparing with any other type returns 0, and a null code
     * throws NullPointerException.
     */
    public int compareTo(Object o) {
        if (!(o instanceof DataTypeMst)) {
            return 0;
        }
        return dataTypeCd.compareTo(((DataTypeMst) o).dataTypeCd);
    }

    public String toString() {
        StringBuffer bufr = new StringBuffer();

        bufr.append("[データ種類コード]\t" + dataTypeCd);
        bufr.append("\n[データ種類名称]\t" + dataType);
        bufr.append("\n[データ種別コード]\t" + dataKindCd);
        bufr.append("\n");
        return bufr.toString();
    }

}
