/*
 * Holds one typhoon's identity, naming, timing and an active flag as a serializable value object
 * that callers fill and read through plain getters and setters. No setter validates or copies its
 * argument, so every field may be null except the boolean, and the two Calendar fields keep
 * whatever object the caller passed.
 */
package jp.go.ixvabex.adess2.common.data;

/** 
 * 台風情報Beanクラス
 */
public final class TyphoonInfoBean implements java.io.Serializable {
    /** シリアルバージョンUID */
    private static final long serialVersionUID = 1L;

    /** 台風名称 */
    private String typhoonName;

    /** 台風カナ名称 */
    private String typhoonNameKana;

    /** 台風番号 */
    private String typhoonNumber;

    /** 台風コード */
    private String tcid;

    /** データ種類コード */
    private String dataTypeCode;

    /** 発表時刻 */
    private java.util.Calendar updatedTime;

    /** 発生時刻 */
    private java.util.Calendar formedTime;

    /** 有効フラグ */
    private boolean isActive;

    /**
     * @return 台風名称を返します。 
     */
    public String getTyphoonName() {
        // May be null if never set; no default name is assigned.
        return typhoonName;
    }
    /**
     * @param 台風名称を設定します。 
     */
    public void setTyphoonName(String typhoonName) {
        // Stores the reference as given, with no trimming or checks.
        this.typhoonName = typhoonName;
    }
    /**
     * @return 台風カナ名称を返します。 
     */
    public String getTyphoonNameKana() {
        return typhoonNameKana;
    }
    /**
     * @param 台風カナ名称を設定します。 
     */
    public void setTyphoonNameKana(String typhoonNameKana) {
        this.typhoonNameKana = typhoonNameKana;
    }
    /**
     * @return 台風番号を返します。 
     */
    public String getTyphoonNumber() {
        return typhoonNumber;
    }
    /**
     * @param 台風番号を設定します。 
     */
    public void setTyphoonNumber(String typhoonNumber) {
        this.typhoonNumber = typhoonNumber;
    }
    /**
     * @return 台風コードを返します。 
     */
    public String getTcid() {
        return tcid;
    }
    /**
     * @param 台風コードを設定します。 
     */
    public void setTcid(String tcid) {
        this.tcid = tcid;
    }
    /**
     * @return データ種類コードを返します。 
     */
    public String getDataTypeCode() {
        return dataTypeCode;
    }
    /**
     * @param データ種類コードを設定します。 
     */
    public void setDataTypeCode(String dataTypeCode) {
        this.dataTypeCode = dataTypeCode;
    }
    /**
     * @return 発表時刻を返します。 
     */
    public java.util.Calendar getUpdatedTime() {
        // Returns the same Calendar instance that was stored, so changing the returned object
        // changes this bean's time too.
        return updatedTime;
    }
    /**
     * @param 発表時刻を設定します。 
     */
    public void setUpdatedTime(java.util.Calendar updatedTime) {
        // Keeps the caller's Calendar object itself rather than a copy, so later edits to it by
        // the caller show up here.
        this.updatedTime = updatedTime;
    }
    /**
     * @return 発生時刻を返します。 
     */
    public java.util.Calendar getFormedTime() {
        return formedTime;
    }
    /**
     * @param 発生時刻を設定します。 
     */
    public void setFormedTime(java.util.Calendar formedTime) {
        // Like the release time, the stored Calendar is shared with the caller rather than copied.
        this.formedTime = formedTime;
    }

    /**
     * @return 有効フラグを返します。 
     */
    public boolean getIsActive() {
        // The accessor is named getIsActive rather than isActive, so tools that look for JavaBeans
        // names will find it under "isActive" through this getter; it is false until set.
        return isActive;
    }
    /**
     * @param 有効フラグを設定します。 
     */
    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
}
