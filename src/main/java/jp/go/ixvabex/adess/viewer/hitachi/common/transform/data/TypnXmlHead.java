/*
 * Holds the header values of one data set. Identifiers, names, the data type code and the active
 * flag are kept as the strings passed in. The updated, formed and dissipated setters take text and
 * store the Date that ConversionUtilities.dateFormat returns. Every field is independent, and no
 * setter needs a particular call order.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.transform.data;

import java.util.Date;

public class TypnXmlHead implements TypnConstants {
    private String tcid = null;
    private String typnNumber = null;
    private String typnCode = null;
    private String typnName = null;
    private String typnNameKana = null;
    private String dataTypeCode = null;
    /**
     * activeFlg is the only field with a non-null default. It is the string "0" until setActiveFlg
     * replaces it, and that setter accepts any string, null included.
     */
    private String activeFlg = "0";
    private Date updated = null;
    private Date formed = null;
    private Date dissipated = null;

    /**
     * The identifier and name setters store the reference they are given, with no trimming,
     * validation or null check.
     */
    public void setTcid(final String newTcid) {
        tcid = newTcid;
    }

    public String getTcid() {
        return tcid;
    }

    public void setTypnNumber(final String newTypnNumber) {
        typnNumber = newTypnNumber;
    }

    public String getTypnNumber() {
        return typnNumber;
    }

    /**
     * @return dataTypeCode
     */
    public String getDataTypeCode() {
        return dataTypeCode;
    }

    /**
     * @param dataTypeCode dataTypeCode を設定
     */
    public void setDataTypeCode(final String dataTypeCode) {
        this.dataTypeCode = dataTypeCode;
    }

    public void setTypnCode(final String typnCode) {
        this.typnCode = typnCode;
    }

    public String getTypnCode() {
        return typnCode;
    }

    public void setTypnName(final String newTypnName) {
        typnName = newTypnName;
    }

    public String getTypnName() {
        return typnName;
    }

    public void setTypnNameKana(final String newTypnNameKana) {
        typnNameKana = newTypnNameKana;
    }

    public String getTypnNameKana() {
        return typnNameKana;
    }

    /**
     * @param activeFlg activeFlg を設定
     */
    public void setActiveFlg(final String activeFlg) {
        this.activeFlg = activeFlg;
    }

    /**
     * @return activeFlg
     */
    public String getActiveFlg() {
        return activeFlg;
    }

    /**
     * @return dissipated
     */
    public Date getDissipated() {
        return dissipated;
    }

    /**
     * @param dissipated dissipated を設定
     */
    public void setDissipated(final String dissipated) {
        // The three date setters share one path: the text goes to ConversionUtilities.dateFormat
        // and its result replaces the field, so setting the same field twice keeps only the last
        // parse.
        this.dissipated = ConversionUtilities.dateFormat(dissipated);
    }

    /**
     * @return formed
     */
    public Date getFormed() {
        return formed;
    }

    /**
     * @param formed formed を設定
     */
    public void setFormed(final String formed) {
        this.formed = ConversionUtilities.dateFormat(formed);
    }

    /**
     * @return updated
     */
    public Date getUpdated() {
        return updated;
    }

    /**
     * @param updated updated を設定
     */
    public void setUpdated(final String updated) {
        this.updated = ConversionUtilities.dateFormat(updated);
    }
}
