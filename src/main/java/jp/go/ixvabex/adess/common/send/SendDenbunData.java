/*
 * Holds one outgoing telegram as a mutable bean: four header strings, a body, routing values
 * (server ID, destination, destination number), an emergency flag, a data attribute and two file
 * names. Most fields start as an empty string or zero. serverId, sendFileName and originalFileName
 * start null, while emergencyFlag and dataAttribute start as "0". Setters store values as given
 * with no checks.
 */
package jp.go.ixvabex.adess.common.send;

import java.io.Serializable;

/**
 * 送信電文データクラス.
 *
 * @see DenbunSender
 */
public class SendDenbunData implements Serializable {
	/**
	 * オンライン送信
	 */
	public static final String SRVID_KOKUNAI = "02";

    /**
     * 国外1系
     */
	public static final String SRVID_KANKI1 = "07";

	/**
	 * データ属性：平文
	 */
	public static final String DATA_ATTRIBUTE_AN = "1";

	/**
	 * データ属性：バイナリ
	 */
	public static final String DATA_ATTRIBUTE_BINARY = "2";

	/**
	 * データ属性：漢字
	 */
	public static final String DATA_ATTRIBUTE_KANJI = "4";
	/**
	 * 緊急フラグ：緊急
	 */
	public static final String EMERGENCY_FLG_YES = "1";

	/**
	 * 緊急フラグ：非緊急
	 */
	public static final String EMERGENCY_FLG_OTHER = "0";

	/**
	 * 通信区分
	 */
	private String headerKind = "";

	/**
	 * 相手局番
	 */
	private String headerBranch = "";

	/**
	 * 優番・時刻
	 */
	private String headerTime = "";

	/**
	 * 相手局符号
	 */
	private String headerCode = "";

	/** サーバID */
	private String serverId;

	/** 緊急フラグ */
	private String emergencyFlag = "0";

	/**
	 * データ属性
	 */
	private String dataAttribute = "0";

	/**
	 * 宛先番号
	 */
  private int adressNumber = 0;

	/**
	 * 宛先
	 */
  private String adress = "";

  /**
   * 電文本体
   */
  private String body = "";

  /** 送信ファイル名 */
	private String sendFileName = null;

	/** 元ファイル名 */
	private String originalFileName = null;

	/**
	 * 宛先を取得する
	 */
  public String getAdress() {
    return adress;
  }

  /**
   * 宛先番号を取得する
   */
  public int getAdressNumber() {
    return adressNumber;
  }

  /**
   * 電文本体を取得する
   */
  public String getBody() {
    // DenbunSenderDevelopImpl.send places this text between its [STX] and [ETX] lines.
    return body;
  }

  /**
   * データ属性を取得する
   */
  public String getDataAttribute() {
    // The default "0" matches none of the DATA_ATTRIBUTE_ constants 1, 2 and 4, so an unset value
    // selects none of them.
    return dataAttribute;
  }

  /**
   * 緊急フラグを取得する
   */
  public String getEmergencyFlag() {
    return emergencyFlag;
  }

  public String getHeaderBranch() {
    return headerBranch;
  }

  public String getHeaderCode() {
    return headerCode;
  }

  /**
   * The development sender writes kind, branch, time and code in this order, separated by spaces,
   * as the first line of each rendered telegram.
   */
  public String getHeaderKind() {
    return headerKind;
  }

  public String getHeaderTime() {
    return headerTime;
  }

  /**
   * サーバIDを取得する
   */
  public String getServerId() {
    // This field has no initializer, so it stays null until setServerId runs. SRVID_KOKUNAI and
    // SRVID_KANKI1 are the declared values.
    return serverId;
  }

  /**
   * 原ファイル名を取得する.
   */
  public String getOriginalFileName(){
    return originalFileName;
  }

  /**
   * 送信ファイル名を取得する.
   */
  public String getSendFileName(){
    return sendFileName;
  }

  /**
   * 宛先を設定する
   */
  public void setAdress(String value) {
    adress = value;
  }

  /**
   * 宛先番号を設定する
   */
  public void setAdressNumber(int value) {
    adressNumber = value;
  }

  /**
   * 電文本体を設定する
   */
  public void setBody(String value) {
    // Stored without a null check. DenbunSenderDevelopImpl.send copies the body with new
    // String(...), which throws NullPointerException for a null body.
    body = value;
  }

  /**
   * データ属性を設定する
   */
  public void setDataAttribute(String value) {
    dataAttribute = value;
  }

  /**
   * 緊急フラグを設定する
   */
  public void setEmergencyFlag(String value) {
    emergencyFlag = value;
  }

  public void setHeaderBranch(String value) {
    headerBranch = value;
  }

  public void setHeaderCode(String value) {
    headerCode = value;
  }

  public void setHeaderKind(String value) {
    headerKind = value;
  }

  public void setHeaderTime(String value) {
    headerTime = value;
  }

  /**
   * サーバIDを設定する
   */
  public void setServerId(String value) {
    serverId = value;
  }

  /**
   * 原ファイル名を設定する.
   */
  public void setOriginalFileName(String value){
    originalFileName = value;
  }

  /**
   * 送信ファイル名を設定する.
   */
  public void setSendFileName(String value){
    sendFileName = value;
  }
}
