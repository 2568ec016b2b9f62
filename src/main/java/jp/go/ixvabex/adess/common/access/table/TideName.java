package jp.go.ixvabex.adess.common.access.table;

import java.io.Serializable;

/**
 * 潮位地点名を表す詳細情報用インタフェース
 */
public class TideName implements Chiten, Comparable, Serializable {

  /** 気象庁の潮位地点番号を保持 */
  private final String code;

  /** 潮位地点名（漢字） */
  private String nameKanji;

  /** 緯度。 */
  private float latitude;

  /** 経度。 */
  private float longitude;

  /** TP(東京湾平均海面)の潮位偏差。 */
  private int tp;

  /** MSL(平均海面)の潮位偏差。 */
  private int msl;

  /** DL(海図基準面線)の潮位偏差。 */
  private int dl;

  /** 偏差1。 */
  private int diff1;

  /** 偏差2。 */
  private int diff2;

  /** 待避勧告海面。 */
  private int advisoryLevel;

  /** 待避警告海面。 */
  private int warningLevel;

  /** 地点種別。 */
  private String dataKind;

  /**
   * 潮位地点情報のインスタンスを作成する。
   * @param code 潮位地点情報のコード情報
   */
  public TideName(String code) {
    this.code = code;
  }

  public float getAltitude() {
    // Always 0. ThirdArea returns NO_VALUE here instead.
    return 0;
  }

  public float getLatitude() {
    return latitude;
  }

  public String getCode() {
    return this.code;
  }

  public float getLongitude() {
    return longitude;
  }

  public String getName() {
    return getNameKanji();
  }

  /**
   * 潮位地点名を返す。
   * @return 潮位地点名（かな漢字混じり）
   */
  public String getNameKanji() {
    return this.nameKanji;
  }

  public String getType() {
    return "TIDE_NAME";
  }

  public int compareTo(Object o) {
    // Casts without a check, so a non-TideName argument throws ClassCastException. Codes compare
    // as strings, so "10" sorts before "9".
    return code.compareTo(((TideName) o).code);
  }

  /**
   * 待避勧告海面を返す。
   * @return 待避勧告海面
   */
  public int getAdvisoryLevel() {
    return advisoryLevel;
  }

  /**
   * 待避勧告海面を設定する。
   * @param advisoryLevel 待避勧告海面
   */
  public void setAdvisoryLevel(int advisoryLevel) {
    this.advisoryLevel = advisoryLevel;
  }

  /**
   * DL(海図基準面線)の潮位偏差を返す。
   * @return DL(海図基準面線)の潮位偏差
   */
  public int getDL() {
    return this.dl;
  }

  /**
   * DL(海図基準面線)の潮位偏差を設定する。
   * @param dl DL(海図基準面線)の潮位偏差
   */
  public void setDL(int dl) {
    this.dl = dl;
  }

  /**
   * 偏差1を返す。
   * @return 偏差1
   */
  public int getDiff1() {
    return this.diff1;
  }

  /**
   * 偏差1を設定する。
   * @param diff1 偏差1
   */
  public void setDiff1(int diff1) {
    this.diff1 = diff1;
  }

  /**
   * 偏差2を返す。
   * @return 偏差2
   */
  public int getDiff2() {
    return this.diff2;
  }

  /**
   * 偏差2を設定する。
   * @param diff2 偏差2
   */
  public void setDiff2(int diff2) {
    this.diff2 = diff2;
  }

  /**
   * MSL(平均海面)の潮位偏差を返す。
   * @return MSL(平均海面)の潮位偏差
   */
  public int getMSL() {
    return this.msl;
  }

  /**
   * MSL(平均海面)の潮位偏差を設定する。
   * @param msl MSL(平均海面)の潮位偏差
   */
  public void setMSL(int msl) {
    this.msl = msl;
  }

  /**
   * TP(東京湾平均海面)の潮位偏差を返す。
   * @return TP(東京湾平均海面)の潮位偏差
   */
  public int getTP() {
    return this.tp;
  }

  /**
   * TP(東京湾平均海面)の潮位偏差を設定する。
   * @param tp TP(東京湾平均海面)の潮位偏差
   */
  public void setTP(int tp) {
    this.tp = tp;
  }

  /**
   * 待避警告海面を返す。
   * @return 待避警告海面
   */
  public int getWarningLevel() {
    return this.warningLevel;
  }

  /**
   * 待避警告海面を設定する。
   * @param warningLevel 待避警告海面
   */
  public void setWarningLevel(int warningLevel) {
    this.warningLevel = warningLevel;
  }

  /**
   * 潮位地点の緯度を設定する。
   * @param latitude 潮位地点の緯度
   */
  public void setLatitude(float latitude) {
    this.latitude = latitude;
  }

  /**
   * 潮位地点の経度を設定する。
   * @param longitude 潮位地点の経度
   */
  public void setLongitude(float longitude) {
    this.longitude = longitude;
  }

  /**
   * 潮位地点名を設定する。
   * @param nameKanji 潮位地点名（かな漢字混じり）
   */
  public void setNameKanji(String nameKanji) {
    this.nameKanji = nameKanji;
  }

  /**
   * 潮位地点名を設定する{@link #setNameKanji(String)} へ実装を委譲する。
   * @param nameKanji 潮位地点名
   */
  public void setName(String nameKanji) {
    setNameKanji(nameKanji);
  }

  /**
   * Accepts any Chiten with the same type and code. TsunamiName overrides getType, so a TideName
   * and a TsunamiName with the same code are never equal. A null code on this object throws
   * NullPointerException.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof Chiten)) {
      return false;
    }
    Chiten chiten = (Chiten) obj;
    return getType().equals(chiten.getType()) && getCode().equals(chiten.getCode());
  }

  /**
   * 地点種別を返す。
   * @return 地点種別
   */
  public String getDataKind() {
    return dataKind;
  }

  /**
   * 地点種別をセットする。
   * @param dataKind 地点種別
   */
  public void setDataKind(String dataKind) {
    this.dataKind = dataKind;
  }

  /**
   * Uses the code only. Objects that are equal share a code and so share a hash. A null code
   * throws NullPointerException.
   */
  public int hashCode() {
    return code.hashCode();
  }

  /**
   * Advisory level, warning level and data kind are not printed.
   */
  public String toString() {
    StringBuffer bufr = new StringBuffer();
    bufr.append("[地点番号]　　　　　\t" + code);
    bufr.append("\n[緯度]　　　　　　　\t" + latitude);
    bufr.append("\n[経度]　　　　　　　\t" + longitude);
    bufr.append("\n[地点名]　　　　　　\t" + nameKanji);
    bufr.append("\n[TP(東京湾平均海面)]\t" + tp);
    bufr.append("\n[MSL(平均海面)]　　 \t" + msl);
    bufr.append("\n[CDL(海図基準面)]　 \t" + dl);
    bufr.append("\n[偏差1]　　　　　　 \t" + diff1);
    bufr.append("\n[偏差2]　　　　　　 \t" + diff2);
    bufr.append("\n");
    return bufr.toString();
  }
}
