/*
 * Holds one information entry of a data set: issue and correction dates parsed from text, a note
 * and a telegraph number parsed into numbers, a remark kept as text, one TypnXmlAnalysis, and an
 * ordered list of TypnXmlForecast entries that callers build up through addTypnXmlForecastList.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.transform.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TypnXmlInformation implements TypnConstants {
    /**
     * telegraphNumber starts at 0 while note starts at Integer.MIN_VALUE, so an unset telegraph
     * number and an unset note read back differently.
     */
    private float telegraphNumber = 0;
    private Date issued = null;
    private Date corrected = null;
    private int note = Integer.MIN_VALUE;
    private String remark = null;
    private TypnXmlAnalysis typnXmlAnalysis;
    private List<TypnXmlForecast> typnXmlForecastList = new ArrayList<TypnXmlForecast>();

    /**
     * @return corrected
     */
    public Date getCorrected() {
        return corrected;
    }

    public void setCorrected(final String corrected) {
        Date setCorrected = ConversionUtilities.dateFormat(corrected);
        this.corrected = setCorrected;
    }

    /**
     * @return issued
     */
    public Date getIssued() {
        return issued;
    }

    public void setIssued(final String issued) {
        Date setIssued = ConversionUtilities.dateFormat(issued);
        this.issued = setIssued;
    }

    /**
     * @return note
     */
    public int getNote() {
        return note;
    }

    public void setNote(final String note) {
        // Only null is skipped. An empty string still reaches Integer.parseInt and throws
        // NumberFormatException, while "5" stores 5.
        if (note != null) {
            this.note = Integer.parseInt(note);
        }
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public float getTelegraphNumber() {
        return telegraphNumber;
    }

    public void setTelegraphNumber(final String telegraphNumber) {
        // There is no guard here: Float.parseFloat throws NullPointerException on null and
        // NumberFormatException on bad text, while "12" gives 12.0f and surrounding spaces are
        // ignored.
        this.telegraphNumber = Float.parseFloat(telegraphNumber);
    }

    /**
     * @return typnXmlForecastList
     */
    public List<TypnXmlForecast> getTypnXmlForecastList() {
        return typnXmlForecastList;
    }

    /**
     * @param typnXmlForecastList typnXmlForecastList を設定
     */
    public void setTypnXmlForecastList(final List<TypnXmlForecast> typnXmlForecastList) {
        this.typnXmlForecastList = typnXmlForecastList;
    }

    /**
     * @return typnXmlAnalysis
     */
    public TypnXmlAnalysis getTypnXmlAnalysis() {
        return typnXmlAnalysis;
    }

    /**
     * @param typnXmlAnalysis typnXmlAnalysis を設定
     */
    public void setTypnXmlAnalysis(final TypnXmlAnalysis typnXmlAnalysis) {
        this.typnXmlAnalysis = typnXmlAnalysis;
    }

    public void addTypnXmlForecastList(final TypnXmlForecast typnXmlForecast) {
        // Appends to the list held at the time, which is the caller's own list if
        // setTypnXmlForecastList was used.
        this.typnXmlForecastList.add(typnXmlForecast);
    }
}
