/*
 * Holds one international station's record: an immutable station number plus mutable name,
 * location, instrument-height and upper-air fields filled through setters. As a Chiten it exposes
 * the number as its code, a kanji-first name and the fixed type "WMO_NUMBER". Ordering and hashing
 * rest on the station number alone, and equality on that number together with the type tag.
 * toString dumps every field in a labelled multi-line form.
 */
package jp.go.ixvabex.adess.common.access.table;

import java.io.Serializable;

/**
 * 国際地点番号を保持するためのクラスです。
 *
 */
public class WmoNumber implements Chiten, Comparable, Serializable {

	/**
	 * Fixed at construction with no setter; it alone drives compareTo, getCode, hashCode and,
	 * through getCode, equals, so the other fields can change without affecting ordering or
	 * equality.
	 */
	private final int wmoNumber;
	/**
	 * Latitude and longitude hold a single float each; WmoNumberConfig builds each of them from
	 * three source columns via TableConfigUtils.convertLatLon.
	 */
	private float latitude; // 緯度

	private float longitude; // 経度
	// G_LAT_FLAG
	// '1': 南半球（と言う事は南緯、マイナスの緯度）
	// '0' :北半球（北緯）

	private int regionId; // 領域番号
	private String countryArea; // 国または地域

	private String nameAlpha; // 官署名（英字）
	private String nameKana; // 官署名（カナ）

	private String nameKanji; // 官署名（漢字）

	private float thermometerHeight;

	private float upperAnemometerHeight;

	private float upperBarometerHeight;

	private float upperElevation; // 高層用標高
	private float upperLatitude; // 高層用緯度

	private float upperLongitude; // 高層用経度

	private String upperPressureLevel; // 高層用気圧面

	private float upperSondeHeight;

	private float altitude; // 標高
	private float visibilityHeight;
	private float precipMeterHeight; // 雨量計高

	private float anemometerHeight; // 風速計高

	private float barometerHeight; // 気圧計高

	private String pressureLevel; // 気圧面

	public WmoNumber(int wnum) {
		wmoNumber = wnum;
	}

	public float getAltitude() {
		return altitude;
	}

	public void setAltitude(float altitude) {
		this.altitude = altitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public int getWmoNumber() {
		return wmoNumber;
	}

	public float getAnemometerHeight() {
		return anemometerHeight;
	}

	public void setAnemometerHeight(float anemometer) {
		this.anemometerHeight = anemometer;
	}

	public float getBarometerHeight() {
		return barometerHeight;
	}

	public void setBarometerHeight(float barometer) {
		this.barometerHeight = barometer;
	}

	public String getCountryArea() {
		return this.countryArea;
	}

	public void setCountryArea(String countryArea) {
		this.countryArea = countryArea;
	}

	public float getPrecipMeterHeight() {
		return precipMeterHeight;
	}

	public void setPrecipMeterHeight(float precipMeter) {
		this.precipMeterHeight = precipMeter;
	}

	public String getPressureLevel() {
		return pressureLevel;
	}

	public void setPressureLevel(String pressureLevel) {
		this.pressureLevel = pressureLevel;
	}

	public int getRegionId() {
		return this.regionId;
	}

	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}

	public String getNameAlpha() {
		return nameAlpha;
	}

	public void setNameAlpha(String stationAlpha) {
		this.nameAlpha = stationAlpha;
	}

	public String getNameKana() {
		return nameKana;
	}

	public void setNameKana(String stationKana) {
		this.nameKana = stationKana;
	}

	public String getNameKanji() {
		return this.nameKanji;
	}

	public void setNameKanji(String stationKanji) {
		this.nameKanji = stationKanji;
	}

	public float getThermometerHeight() {
		return this.thermometerHeight;
	}

	public void setThermometerHeight(float thermometer) {
		this.thermometerHeight = thermometer;
	}

	public float getUpperAnemometerHeight() {
		return upperAnemometerHeight;
	}

	public void setUpperAnemometerHeight(float upperAnemometer) {
		this.upperAnemometerHeight = upperAnemometer;
	}

	public float getUpperBarometerHeight() {
		return upperBarometerHeight;
	}

	public void setUpperBarometerHeight(float upperBarometer) {
		this.upperBarometerHeight = upperBarometer;
	}

	public float getUpperElevation() {
		return upperElevation;
	}

	public void setUpperElevation(float upperElevation) {
		this.upperElevation = upperElevation;
	}

	public float getUpperLatitude() {
		return upperLatitude;
	}

	public void setUpperLatitude(float upperLatitude) {
		this.upperLatitude = upperLatitude;
	}

	public float getUpperLongitude() {
		return upperLongitude;
	}

	public void setUpperLongitude(float upperLongitude) {
		this.upperLongitude = upperLongitude;
	}

	public String getUpperPressureLevel() {
		return upperPressureLevel;
	}

	public void setUpperPressureLevel(String upperPressureLevel) {
		this.upperPressureLevel = upperPressureLevel;
	}

	public float getUpperSondeHeight() {
		return upperSondeHeight;
	}

	public void setUpperSondeHeight(float upperSonde) {
		this.upperSondeHeight = upperSonde;
	}

	public float getVisibilityHeight() {
		return this.visibilityHeight;
	}

	public void setVisibilityHeight(float visibility) {
		this.visibilityHeight = visibility;
	}

	/* (非 Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		// Orders ascending by station number, e.g. 100 sorts before 200 because 100 - 200 is
		// negative; an argument that is not a WmoNumber raises ClassCastException.
		return wmoNumber - ((WmoNumber) o).wmoNumber;
	}

	/* (非 Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.table.Chiten#getCode()
	 */
	public String getCode() {
		// Decimal form of the station number, e.g. 100 gives "100"; equals compares this string.
		return Integer.toString(this.getWmoNumber());
	}

	/* (非 Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.table.Chiten#getName()
	 */
	public String getName() {
		// The kanji name is preferred and the alphabetic name is used only when it is null, so an
		// empty kanji name is still returned, and null comes back when both are null.
		final String name = this.getNameKanji();
		if (name != null) {
			return name;
		}
		return this.getNameAlpha();
	}

	@Override
	public String toString() {
		// Puts every field on its own line as label, tab, value; null strings print as "null" and
		// floats never set print as 0.0.
		StringBuffer bufr = new StringBuffer();
		bufr.append("[国際地点番号]　	" + wmoNumber);
		bufr.append("\n[緯度]　　　　　	" + latitude);
		bufr.append("\n[経度]　　　　　	" + longitude);
		bufr.append("\n[標高]　　　　　	" + altitude);
		bufr.append("\n[領域番号]　　　	" + regionId);
		bufr.append("\n[国または地域]　	" + countryArea);
		bufr.append("\n[官署名（漢字）]	" + nameKanji);
		bufr.append("\n[官署名（カナ）]	" + nameKana);
		bufr.append("\n[官署名（英字）]	" + nameAlpha);
		bufr.append("\n[風速計高]　　　	" + anemometerHeight);
		bufr.append("\n[気圧計高]　　　	" + barometerHeight);
		bufr.append("\n[気温計高]　　　	" + thermometerHeight);
		bufr.append("\n[視程計高]　　　	" + visibilityHeight);
		bufr.append("\n[雨量計高]　　　	" + precipMeterHeight);
		bufr.append("\n[気圧面]　　　　	" + pressureLevel);
		bufr.append("\n[高層用緯度]　　	" + upperLatitude);
		bufr.append("\n[高層用経度]　　	" + upperLongitude);
		bufr.append("\n[高層用標高]　　	" + upperElevation);
		bufr.append("\n[高層用風速計高]	" + upperAnemometerHeight);
		bufr.append("\n[高層用気圧計高]	" + upperBarometerHeight);
		bufr.append("\n[高層用ゾンデ高]	" + upperSondeHeight);
		bufr.append("\n[高層用気圧面　]	" + upperPressureLevel);
		bufr.append("\n");
		return bufr.toString();
	}

	/**
	 * 地点の種別を返します。
	 */
	public String getType() {
		// Constant tag that equals uses to keep point kinds with equal codes apart.
		return "WMO_NUMBER";
	}

	public boolean equals(Object obj) {
		// Accepts any Chiten, not only WmoNumber: two points are equal when their getType and
		// getCode strings match, so a WmoNumber equals another with the same number whatever their
		// names or coordinates.
		if (!(obj instanceof Chiten)) {
			return false;
		}
		final Chiten chiten = (Chiten) obj;
		return this.getType().equals(chiten.getType())
				&& this.getCode().equals(chiten.getCode());
	}

	public int hashCode() {
		// Shifts the number left 8 bits, e.g. 100 gives 25600, so WmoNumbers with the same number
		// always share a hash.
		return wmoNumber << 8;
	}
}
