package jp.go.ixvabex.adess2.common.access;

import java.util.Date;

/**
 * DBから取得したファイルのIDや検索情報を保持するクラス
 */
public class TelegramInfo {
    /** ファイルID */
    private final long id;

    /** データ種類コード */
    private String headerKind;

    /** 発信官署 */
    private String headerBranch;

    /** 時刻 */
    private Date headerTime;

    /** 受信日時 */
    private Date receivedTime;

    /** ファイルパス */
    private String filePath;

    /** XMLフラグ */
    private int xmlFlag;

    /**
     * コンストラクタ
     * @param id ファイルID
     */
    public TelegramInfo(long id) {
        // The id is fixed. The other fields can be set only from this package or a subclass, and
        // they stay null (xmlFlag 0) until set.
        this.id = id;
    }

    /**
     * ファイルIDの取得
     * @return ファイルID
     */
    public long getId() {
        return id;
    }

    /**
     * データ種類コードの取得
     * @return データ種類コード
     */
    public String getHeaderKind() {
        return headerKind;
    }

    /**
     * データ種類コードの設定
     * 
     * @param headerKind
     */
    protected void setHeaderKind(String headerKind) {
        this.headerKind = headerKind;
    }

    /**
     * 発信官署の取得
     * @return 発信官署
     */
    public String getHeaderBranch() {
        return headerBranch;
    }

    /**
     * 発信官署の設定
     * 
     * @param headerBranch
     */
    protected void setHeaderBranch(String headerBranch) {
        this.headerBranch = headerBranch;
    }

    /**
     * 時刻の取得
     * @return 時刻
     */
    public Date getHeaderTime() {
        // The stored Date object itself is returned, so a caller that modifies it changes this
        // record.
        return headerTime;
    }

    /**
     * 時刻の設定
     * 
     * @param headerTime
     */
    protected void setHeaderTime(Date headerTime) {
        this.headerTime = headerTime;
    }

    /**
     * 受信日時の取得
     * @return 受信日時
     */
    public Date getReceivedTime() {
        return receivedTime;
    }

    /**
     * 受信日時の設定
     * 
     * @param receivedTime
     */
    protected void setReceivedTime(Date receivedTime) {
        this.receivedTime = receivedTime;
    }

    /**
     * ファイルパスの取得
     * @return ファイルパス
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * ファイルパスの設定
     * 
     * @param filePath
     */
    protected void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * XMLフラグの取得
     * @return XMLフラグ
     */
    public int getXmlFlag() {
        return xmlFlag;
    }

    /**
     * XMLフラグの設定
     * 
     * @param xmlFlag
     */
    protected void setXmlFlag(int xmlFlag) {
        this.xmlFlag = xmlFlag;
    }
}
