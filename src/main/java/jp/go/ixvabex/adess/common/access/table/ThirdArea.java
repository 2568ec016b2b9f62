/*
 * Holds one third-level area row (code, coordinates, kanji and kana names, parent second-level
 * area code) and exposes it as a Chiten. The code and kanji name serve as the point code and name,
 * and altitude is reported as NO_VALUE. The key column number given at construction decides both
 * the type string and the sort order: 7 sorts by second-area code then third-area code, and 2 by
 * third-area code alone. Setters are protected, so rows are filled from the package or subclasses,
 * as ThirdAreaConfig does. Equality and hashing use the third-area code only, whatever keyNum is.
 */
package jp.go.ixvabex.adess.common.access.table;

/**
 * 三次細分区域の地点情報
 */
public class ThirdArea implements Chiten, Comparable {
  /** 緯度。 */
  private float latitude;

  /** 経度。 */
  private float longitude;

  /** 三次細分区域番号。 */
  private String thirdAreaCode;

  /** 三次細分区域かな漢字名。 */
  private String thirdAreaNameKanji;

  /** 三次細分区域半角カナ名。 */
  private String thirdAreaNameKana;

  /** 対応する二次細分区域番号。 */
  private String secondAreaCode;

  /** グルーピング設定キー項目数。 */
  private final int keyNum;

  /**
   * keyNum is fixed for the object's life, since getType and compareTo read it on every call.
   */
  protected ThirdArea(int keyNum) {
    this.keyNum = keyNum;
  }

  protected void setLatitude(float latitude) {
    this.latitude = latitude;
  }

  protected void setLongitude(float longitude) {
    this.longitude = longitude;
  }

  protected void setSecondAreaCode(String secondAreaCode) {
    this.secondAreaCode = secondAreaCode;
  }

  protected void setThirdAreaCode(String thirdAreaCode) {
    this.thirdAreaCode = thirdAreaCode;
  }

  protected void setThirdAreaNameKana(String thirdAreaNameKana) {
    this.thirdAreaNameKana = thirdAreaNameKana;
  }

  protected void setThirdAreaNameKanji(String thirdAreaNameKanji) {
    this.thirdAreaNameKanji = thirdAreaNameKanji;
  }

  /**
   * 緯度を返す。
   * @return 緯度
   */
  public float getLatitude() {
    return latitude;
  }

  /**
   * 経度を返す。
   * @return 経度
   */
  public float getLongitude() {
    return longitude;
  }

  /**
   * 対応する二次細分区域番号を返す。
   * @return 二次細分区域番号
   */
  public String getSecondAreaCode() {
    return secondAreaCode;
  }

  /**
   * 三次細分区域番号を返す。
   * @return 三次細分区域番号
   */
  public String getThirdAreaCode() {
    return thirdAreaCode;
  }

  /**
   * 三次細分区域半角カナ名を返す。
   * @return 三次細分区域半角カナ名
   */
  public String getThirdAreaNameKana() {
    return thirdAreaNameKana;
  }

  /**
   * 三次細分区域かな漢字名を返す。
   * @return 三次細分区域かな漢字名
   */
  public String getThirdAreaNameKanji() {
    return thirdAreaNameKanji;
  }



  // Chiten の実装
  /**
   * 高度を返す。
   * @return 高度
   */
  public float getAltitude() {
    return NO_VALUE;
  }

  /**
   * 地点コードを返す。
   * @return 地点コード
   */
  public String getCode() {
    return getThirdAreaCode();
  }

  /**
   * 地点名を返す。
   * @return 地点名
   */
  public String getName() {
    return getThirdAreaNameKanji();
  }

  /**
   * The two returned strings equal the group names ThirdAreaConfig recognises; any value other
   * than 7 yields "THIRDAREA".
   */
  public String getType() {
    switch(keyNum) {
    case 2:
      return "THIRDAREA";
    case 7:
      return "THIRDAREA_BY_SECONDAREA";
    default:
      return "THIRDAREA";
    }
  }

  /**
   * For keyNum 7, areas "01"/"100" and "01"/"200" tie on second-area code and are then ordered by
   * third-area code. Non-ThirdArea arguments and keyNum values other than 2 and 7 compare as 0.
   */
  public int compareTo(Object o) {
    if (o instanceof ThirdArea) {
      ThirdArea thirdArea = (ThirdArea) o;
      switch(keyNum) {
      case 2:
        return thirdAreaCode.compareTo(thirdArea.thirdAreaCode);
      case 7:
        int ret = secondAreaCode.compareTo(thirdArea.secondAreaCode);
        if(ret != 0) return ret;
        return thirdAreaCode.compareTo(thirdArea.thirdAreaCode);
      default:
      }
    }
    return 0;
  }

  public boolean equals(Object o) {
    if (!(o instanceof ThirdArea)) {
      return false;
    }
    ThirdArea thirdArea = (ThirdArea) o;
    return thirdAreaCode.equals(thirdArea.thirdAreaCode);
  }

  /**
   * A missing code gives 0 here instead of throwing.
   */
  public int hashCode() {
    return thirdAreaCode == null ? 0 : thirdAreaCode.hashCode();
  }

  public String toString() {
    StringBuffer bufr = new StringBuffer();
    bufr.append("[三次細分区域番号]　　　　\t" + thirdAreaCode);
    bufr.append("\n[緯度]　　　　　　　　　　\t" + latitude);
    bufr.append("\n[経度]　　　　　　　　　　\t" + longitude);
    bufr.append("\n[三次細分区域かな漢字名]　\t" + thirdAreaNameKanji);
    bufr.append("\n[三次細分区域半角カナ名]　\t" + thirdAreaNameKana);
    bufr.append("\n[対応する二次細分区域番号]\t" + secondAreaCode);
    bufr.append("\n");
    return bufr.toString();
  }
}
