package jp.go.ixvabex.adess.common.access.table;

/**
 * 緯度・経度・ズーム値を持つ市町村情報を表すインタフェース。
 */
public class TownProfile extends Town implements Chiten {

  /** 緯度。 */
  private float latitude;

  /** 経度。 */
  private float longitude;

  /** ズーム値。 */
  private float zoom = 1;

  /**
   * インスタンスを作成する。
   * @param code 市町村コード（気象庁の市町村地域番号）
   */
  public TownProfile(int code) {
    super(code);
  }

  /**
   * Always 0.
   */
  public float getAltitude() {
    return 0;
  }

  public float getLatitude() {
    return latitude;
  }

  /**
   * The int code becomes plain decimal text, so leading zeros are not kept; town code 123 gives
   * "123".
   */
  public String getCode() {
    return Integer.toString(getTownCode());
  }

  public float getLongitude() {
    return longitude;
  }

  public String getName() {
    return getNameKanji();
  }

  public String getType() {
    return "TOWN_PROFILE";
  }

  /**
   * 緯度を設定する。
   * @param latitude 緯度
   */
  public void setLatitude(float latitude) {
    this.latitude = latitude;
  }

  /**
   * 経度を設定する。
   * @param longitude 経度
   */
  public void setLongitude(float longitude) {
    this.longitude = longitude;
  }

  /**
   * ズームレベルを設定する。
   * @param zoom ズームレベル
   */
  public void setZoom(float zoom) {
    // If this is never called, zoom stays at 1.
    this.zoom = zoom;
  }

  /**
   * ズームレベルを返す。
   * @return ズームレベル
   */
  public float getZoom() {
    return zoom;
  }
}
