/*
 * ベンダ提供のADESS基盤ライブラリ（belnonex gacomn/gautil）の代替スタブ。実物ではない。
 * Stand-in for the vendor ADESS platform library (belnonex gacomn/gautil), not the real one.
 */
package com.belnonex.ssg.ssd.adess.gautil;

/**
 * 発信電文の共通情報（データ種類コード・発信官署・観測日時）を保持するBean。
 */
public class GacomnHassinTeleComnInfoBean {

    /** データ種類コード */
    private byte[] dataTypeCode;

    /** 発信官署コード */
    private byte[] hassinKanshoCode;

    /** 報日日時（ddHHmm） */
    private String obsDateTime;

    /**
     * データ種類コードを設定する。
     * @param dataTypeCode データ種類コード
     */
    public void setDataTypeCode(byte[] dataTypeCode) {
        this.dataTypeCode = dataTypeCode;
    }

    /**
     * 発信官署コードを設定する。
     * @param hassinKanshoCode 発信官署コード
     */
    public void setHassinKanshoCode(byte[] hassinKanshoCode) {
        this.hassinKanshoCode = hassinKanshoCode;
    }

    /**
     * 報日日時（ddHHmm）を設定する。
     * @param obsDateTime 報日日時（ddHHmm）
     */
    public void setObsDateTime(String obsDateTime) {
        this.obsDateTime = obsDateTime;
    }

    /**
     * 記録用の文字列を返す。
     * @return データ種類コード、発信官署コード、観測日時
     */
    public String toString() {
        return "[" + (dataTypeCode == null ? null : new String(dataTypeCode)) + " "
                + (hassinKanshoCode == null ? null : new String(hassinKanshoCode)) + " " + obsDateTime + "]";
    }
}
