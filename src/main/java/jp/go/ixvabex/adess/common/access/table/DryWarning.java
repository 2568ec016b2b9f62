/*
 * Holds one drying-advisory threshold record: station number, area code, minimum and effective
 * humidity thresholds, and station name, filled in by same-package setters after construction. The
 * key type given at construction fixes the ordering: 0 sorts by station number, and 1 by area code
 * and then station number. Equality and hash code use only the station number, whatever the key
 * type.
 */
package jp.go.ixvabex.adess.common.access.table;

/**
 * 最小湿度、実効湿度の乾燥注意報基準テーブルの1レコードを保持するクラス
 */
public class DryWarning implements Comparable {

    /** WMO地点番号 */
    private String wmoNumber;
    /** 府県予報区コード */
    private String firstAreaCode;
    /** 最小湿度注意報基準 */
    private int cautionMinRhLevel;
    /** 実効湿度注意報基準 */
    private int cautionEffRhLevel;
    /** アメダス地点名（漢字） */
    private String nameKanji;

    /** キー種別 */
    private final int keyNum;

    /**
     * コンストラクタ。
     * @param keyNum キー種別
     */
    protected DryWarning(int keyNum) {
        // Final, so a record's ordering rule cannot change after construction. The humidity
        // thresholds stay 0 until set.
        this.keyNum = keyNum;
    }

    /**
     * WMO地点番号を設定
     * @param wmoNumber WMO地点番号
     */
    protected void setWmoNumber(String wmoNumber) {
        this.wmoNumber = wmoNumber;
    }

    /**
     * 府県予報区コードを設定
     * @param firstAreaCode 府県予報区コード
     */
    protected void setFirstAreaCode(String firstAreaCode) {
        this.firstAreaCode = firstAreaCode;
    }

    /**
     * 最小湿度注意報基準を設定
     * @param cautionMinRhLevel 最小湿度注意報基準
     */
    protected void setCautionMinRhLevel(int cautionMinRhLevel) {
        // DryWarningConfig fills both thresholds from string columns through
        // TableConfigUtils.toIntValue.
        this.cautionMinRhLevel = cautionMinRhLevel;
    }

    /**
     * 実効湿度注意報基準を設定
     * @param cautionEffRhLevel 実効湿度注意報基準
     */
    protected void setCautionEffRhLevel(int cautionEffRhLevel) {
        this.cautionEffRhLevel = cautionEffRhLevel;
    }

    /**
     * アメダス地点名（漢字）を設定
     * @param nameKanji アメダス地点名（漢字）
     */
    protected void setNameKanji(String nameKanji) {
        this.nameKanji = nameKanji;
    }

    /**
     * WMO地点番号を取得する。
     * @return WMO地点番号
     */
    public String getWmoNumber() {
        return wmoNumber;
    }

    /**
     * 府県予報区コードを取得する。
     * @return 府県予報区コード
     */
    public String getFirstAreaCode() {
        return firstAreaCode;
    }

    /**
     * 最小湿度注意報基準を取得する。
     * @return 最小湿度注意報基準
     */
    public int getCautionMinRhLevel() {
        return cautionMinRhLevel;
    }

    /**
     * 実効湿度注意報基準を取得する。
     * @return 実効湿度注意報基準
     */
    public int getCautionEffRhLevel() {
        return cautionEffRhLevel;
    }

    /**
     * アメダス地点名（漢字）を取得する。
     * @return アメダス地点名（漢字）
     */
    public String getNameKanji() {
        return nameKanji;
    }

    /**
     * <pre>
     * DryWarningの比較。
     * キー種別の指定にしたがい、下記を返す。
     * キー種別0の場合は、WMO地点番号。
     * キー種別1の場合は、府県予報区コード→WMO地点番号の順。
     * </pre>
     * @param o 比較対象のData
     * @return Stringの比較
     */
    public int compareTo(Object o) {
        // The key type of this record, not of o, picks the comparison rule.
        if (o instanceof DryWarning) {
            DryWarning dryWarning = (DryWarning) o;
            switch (keyNum) {
            case 0:
                return wmoNumber.compareTo(dryWarning.wmoNumber);
            case 1:
                // Example with key type 1: area 130, station 47662 against area 130, station
                // 47670. The area codes give ret 0, so the station numbers decide and the result
                // is negative.
                int ret = firstAreaCode.compareTo(dryWarning.firstAreaCode);
                if (ret != 0) {
                    return ret;
                }
                return wmoNumber.compareTo(dryWarning.wmoNumber);
            }
        }
        // Reached for any o that is not a DryWarning, or for a key type other than 0 or 1. The
        // pair then counts as equal in order.
        return 0;
    }

    /**
     * WMO地点番号による同一判定。
     * @param o 判定対象
     * @return 同一ならtrue
     */
    public boolean equals(Object o) {
        if (!(o instanceof DryWarning)) {
            return false;
        } else {
            DryWarning dryWarning = (DryWarning) o;
            // Area code, thresholds and name are ignored, so two records for one station with
            // different areas are equal.
            return wmoNumber.equals(dryWarning.wmoNumber);
        }
    }

    /**
     * WMO地点番号のハッシュ値を返す。
     */
    public int hashCode() {
        // Returns 0 for a null station number and otherwise matches equals, which also uses only
        // the station number.
        return wmoNumber == null ? 0 : wmoNumber.hashCode();
    }

    /**
     * Prints the record fields as labelled lines; the key type is not printed.
     */
    public String toString() {
        StringBuffer bufr = new StringBuffer();
        bufr.append("[ＷＭＯ地点番号]　　　　　\t" + wmoNumber);
        bufr.append("\n[対応する一次細分区域番号]\t" + firstAreaCode);
        bufr.append("\n[乾燥注意報基準（最小湿度）]　\t" + cautionMinRhLevel);
        bufr.append("\n[乾燥注意報基準（実効湿度）]　\t" + cautionEffRhLevel);
        bufr.append("\n[アメダス地点名（漢字）]　\t" + nameKanji);
        bufr.append("\n");
        return bufr.toString();
    }
}
