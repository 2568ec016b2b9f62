/*
 * ベンダ提供のADESS基盤ライブラリ（belnonex gacomn/gautil）の代替スタブ。実物ではない。
 * Stand-in for the vendor ADESS platform library (belnonex gacomn/gautil), not the real one.
 */
package com.belnonex.ssg.ssd.adess.gautil;

/**
 * 発信電文の電文情報（電文本体・各部のサイズ・添付ファイル等）を保持するBean。
 */
public class GacomnHassinTeleInfoBean {

    /** サーバID */
    private String serverId;

    /** 緊急フラグ */
    private String urgFlag;

    /** データ属性 */
    private String dataAttr;

    /** 送信ファイル名 */
    private byte[] rfname;

    /** 送信ファイルのパス */
    private byte[] fname;

    /** UTF-8形式XMLフラグ */
    private int xmlUtf8Flg;

    /** XML電文フラグ */
    private int telxmlFlag;

    /** 圧縮フラグ */
    private int compreFlag;

    /** 訂正識別 */
    private byte[] specificCode;

    /** 発信官署数 */
    private int hassinKanshoNum;

    /** ナーテサイズ */
    private int naateSize;

    /** ナーテ */
    private String naate;

    /** ヘッダ電文サイズ */
    private int headSize;

    /** 電文サイズ */
    private int teleSize;

    /** 通信文サイズ */
    private int teleANSize;

    /** 本文記号サイズ */
    private int teleBodyMarkSize;

    /** 終了記号サイズ */
    private int endSize;

    /** 本文サイズ */
    private int teleBodySize;

    /** 電文 */
    private byte[] tele;

    /** IPアドレス */
    private String ipAddr;

    /**
     * サーバIDを設定する。
     * @param serverId サーバID
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * 緊急フラグを設定する。
     * @param urgFlag 緊急フラグ
     */
    public void setUrgFlag(String urgFlag) {
        this.urgFlag = urgFlag;
    }

    /**
     * データ属性を設定する。
     * @param dataAttr データ属性
     */
    public void setDataAttr(String dataAttr) {
        this.dataAttr = dataAttr;
    }

    /**
     * 送信ファイル名を設定する。
     * @param rfname 送信ファイル名
     */
    public void setRfname(byte[] rfname) {
        this.rfname = rfname;
    }

    /**
     * 送信ファイルのパスを設定する。
     * @param fname 送信ファイルのパス
     */
    public void setFname(byte[] fname) {
        this.fname = fname;
    }

    /**
     * UTF-8形式XMLフラグを設定する。
     * @param xmlUtf8Flg UTF-8形式XMLフラグ
     */
    public void setXmlUtf8Flg(int xmlUtf8Flg) {
        this.xmlUtf8Flg = xmlUtf8Flg;
    }

    /**
     * XML電文フラグを設定する。
     * @param telxmlFlag XML電文フラグ
     */
    public void setTelxmlFlag(int telxmlFlag) {
        this.telxmlFlag = telxmlFlag;
    }

    /**
     * 圧縮フラグを設定する。
     * @param compreFlag 圧縮フラグ
     */
    public void setCompreFlag(int compreFlag) {
        this.compreFlag = compreFlag;
    }

    /**
     * 訂正識別を設定する。
     * @param specificCode 訂正識別
     */
    public void setSpecificCode(byte[] specificCode) {
        this.specificCode = specificCode;
    }

    /**
     * 発信官署数を設定する。
     * @param hassinKanshoNum 発信官署数
     */
    public void setHassinKanshoNum(int hassinKanshoNum) {
        this.hassinKanshoNum = hassinKanshoNum;
    }

    /**
     * ナーテサイズを設定する。
     * @param naateSize ナーテサイズ
     */
    public void setNaateSize(int naateSize) {
        this.naateSize = naateSize;
    }

    /**
     * ナーテを設定する。
     * @param naate ナーテ
     */
    public void setNaate(String naate) {
        this.naate = naate;
    }

    /**
     * ヘッダ電文サイズを設定する。
     * @param headSize ヘッダ電文サイズ
     */
    public void setHeadSize(int headSize) {
        this.headSize = headSize;
    }

    /**
     * 電文サイズを返す。
     * @return 電文サイズ
     */
    public int getTeleSize() {
        return teleSize;
    }

    /**
     * 電文サイズを設定する。
     * @param teleSize 電文サイズ
     */
    public void setTeleSize(int teleSize) {
        this.teleSize = teleSize;
    }

    /**
     * 通信文サイズを返す。
     * @return 通信文サイズ
     */
    public int getTeleANSize() {
        return teleANSize;
    }

    /**
     * 通信文サイズを設定する。
     * @param teleANSize 通信文サイズ
     */
    public void setTeleANSize(int teleANSize) {
        this.teleANSize = teleANSize;
    }

    /**
     * 本文記号サイズを設定する。
     * @param teleBodyMarkSize 本文記号サイズ
     */
    public void setTeleBodyMarkSize(int teleBodyMarkSize) {
        this.teleBodyMarkSize = teleBodyMarkSize;
    }

    /**
     * 終了記号サイズを返す。
     * @return 終了記号サイズ
     */
    public int getEndSize() {
        return endSize;
    }

    /**
     * 終了記号サイズを設定する。
     * @param endSize 終了記号サイズ
     */
    public void setEndSize(int endSize) {
        this.endSize = endSize;
    }

    /**
     * 本文サイズを返す。
     * @return 本文サイズ
     */
    public int getTeleBodySize() {
        return teleBodySize;
    }

    /**
     * 本文サイズを設定する。
     * @param teleBodySize 本文サイズ
     */
    public void setTeleBodySize(int teleBodySize) {
        this.teleBodySize = teleBodySize;
    }

    /**
     * 電文を設定する。
     * @param tele 電文
     */
    public void setTele(byte[] tele) {
        this.tele = tele;
    }

    /**
     * IPアドレスを設定する。
     * @param ipAddr IPアドレス
     */
    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    /**
     * 記録用の文字列を返す。
     * @return サーバID、緊急フラグ、データ属性、流通ファイル名、ファイル名、電文
     */
    public String toString() {
        return "[" + serverId + " " + urgFlag + " " + dataAttr + " "
                + (rfname == null ? null : new String(rfname)) + " " + (fname == null ? null : new String(fname)) + " "
                + (tele == null ? null : new String(tele)) + "]";
    }
}
