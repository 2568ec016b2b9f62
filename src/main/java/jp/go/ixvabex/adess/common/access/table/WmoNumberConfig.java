/*
 * Describes the international station-number master table to the table access code: it supplies
 * the table name, the key column and its position, whole-degree latitude and longitude SQL
 * conditions, and turns one row of string columns into a WmoNumber. Validity time is not
 * supported, and the hint and union strings are empty.
 */
package jp.go.ixvabex.adess.common.access.table;

import jp.go.ixvabex.adess.common.CommonClassFactory;

/**
 * 国際地点番号テーブルの設定クラスです。
 *
 */
public class WmoNumberConfig implements TableConfig {

	private static final String WMO_TABLE_ID = "201001"; // 国際地点番号テーブル

	/* (非 Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getTableData(java.lang.String[])
	 */
	public Object getTableData(String[] elem) {
		// Column 2 holds the station number, matching getKeyColumNumber; a value of 0 makes the
		// row yield null instead of a WmoNumber, so callers must handle null.
		int indexNumber = TableConfigUtils.toIntValue(elem[2]);
		if (indexNumber == 0) {
			return null;
		} else {
			WmoNumber wmo = new WmoNumber(indexNumber);
			// Every other column is read by fixed position, so the row needs at least 30 elements
			// (up to index 29); each latitude or longitude combines three consecutive columns.
			wmo.setRegionId(TableConfigUtils.toIntValue(elem[0]));
			// 官署名（英字）
			wmo.setNameAlpha(elem[3]);
			// 官署名（カナ）
			wmo.setNameKana(elem[4]);
			// 官署名（漢字）
			wmo.setNameKanji(elem[5]);
			// 緯度
			wmo.setLatitude(TableConfigUtils.convertLatLon(elem[6], elem[7], elem[8]));
			// 経度
			wmo.setLongitude(TableConfigUtils.convertLatLon(elem[9], elem[10], elem[11]));
			// 標高
			wmo.setAltitude(TableConfigUtils.toFloatValue(elem[12]));
			// 風速計高
			wmo.setAnemometerHeight(TableConfigUtils.toFloatValue(elem[13]));
			// 気圧計高
			wmo.setBarometerHeight(TableConfigUtils.toFloatValue(elem[14]));
			// 気温計高
			wmo.setThermometerHeight(TableConfigUtils.toFloatValue(elem[15]));
			// 視程計高
			wmo.setVisibilityHeight(TableConfigUtils.toFloatValue(elem[16]));
			// 雨量計高
			wmo.setPrecipMeterHeight(TableConfigUtils.toFloatValue(elem[17]));
			// 気圧面
			wmo.setPressureLevel(elem[18]);
			// 高層用緯度
			wmo.setUpperLatitude(TableConfigUtils.convertLatLon(elem[19], elem[20],
					elem[21]));
			// 高層用経度
			wmo.setUpperLongitude(TableConfigUtils.convertLatLon(elem[22], elem[23],
					elem[24]));
			// 高層用標高
			wmo.setUpperElevation(TableConfigUtils.toFloatValue(elem[25]));
			// 高層用風速計高
			wmo.setUpperAnemometerHeight(TableConfigUtils.toFloatValue(elem[26]));
			// 高層用気圧計高
			wmo.setUpperBarometerHeight(TableConfigUtils.toFloatValue(elem[27]));
			// 高層用ゾンデ高
			wmo.setUpperSondeHeight(TableConfigUtils.toFloatValue(elem[28]));
			// 高層用気圧面
			wmo.setUpperPressureLevel(elem[29]);
			return wmo;
		}
	}

	/* (非 Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getTableName()
	 */
	public String getTableName() {
		// The name depends on the running system: for "ADESS2" the schema from TableConfigUtils is
		// prefixed and MSTableControl resolves it with WMO_TABLE_ID, other ADESS systems use the
		// fixed TC02 prefix, and anything else gets the plain unqualified name.
		if ("ADESS2".equals(CommonClassFactory.getSystemName())) {
			return MSTableControl.getMasterTableName(TableConfigUtils.getSchema() + "TCDC_ANWMONUM_MST_", WMO_TABLE_ID);
		} else if (CommonClassFactory.isAdessSystem()) {
			return MSTableControl.getMasterTableName("TC02.TCDC_ANWMONUM_MST_", WMO_TABLE_ID);
		}
		else {
			return "TCDC_ANWMONUM_MST";
		}
	}

	/* (非 Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getKeyColum()
	 */
	public String getKeyColum() {
		return "INDEX_NUMBER";
	}

	/* (非 Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getKeyColumNumber()
	 */
	public int getKeyColumNumber() {
		return 2;
	}

	/* (非 Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.table.TableConfig#hasLocation()
	 */
	public boolean hasLocation() {
		return true;
	}

	/* (非 Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getLatitudeQuery(float, float)
	 */
	public String getLatitudeQuery(float latitudeMin, float latitudeMax) {
		// The lower bound is floored and the upper ceiled so whole-degree comparisons cover the
		// range. The query pairs G_LAT_DEGREE as a non-negative magnitude with G_LAT_FLAG, so a
		// southern range is negated and swapped: -40.2 to -30.5 becomes -41 and -30, then BETWEEN
		// 30 AND 41 with flag '1'.
		int latitudeIntMin = (int) Math.floor(latitudeMin);
		int latitudeIntMax = (int) Math.ceil(latitudeMax);
		if (latitudeMin > 0) {
			return "G_LAT_DEGREE BETWEEN " + latitudeIntMin + " AND "
					+ latitudeIntMax + " AND G_LAT_FLAG = '0'";
		} else if (latitudeMax < 0) {
			return "G_LAT_DEGREE BETWEEN " + -latitudeIntMax + " AND "
					+ -latitudeIntMin + " AND G_LAT_FLAG = '1'";
		} else {
			// A range spanning zero, or starting exactly at 0, ORs both hemispheres: -10.5 to 20.3
			// gives degrees below 21 with flag '0' or below 11 with flag '1'.
			return "( G_LAT_DEGREE < " + latitudeIntMax + " AND G_LAT_FLAG = '0' ) "
					+ "OR ( G_LAT_DEGREE < " + -latitudeIntMin + " AND G_LAT_FLAG = '1' ) ";
		}
	}

	/* (非 Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getLongitudeQuery(float, float)
	 */
	public String getLongitudeQuery(float longitudeMin, float longitudeMax) {
		// Same scheme as the latitude query, applied to the G_LON columns.
		int longitudeIntMin = (int) Math.floor(longitudeMin);
		int longitudeIntMax = (int) Math.ceil(longitudeMax);
		if (longitudeMin > 0) {
			return "G_LON_DEGREE BETWEEN " + longitudeIntMin + " AND "
					+ longitudeIntMax + " AND G_LON_FLAG = '0'";
		} else if (longitudeMax < 0) {
			return "G_LON_DEGREE BETWEEN " + -longitudeIntMax + " AND "
					+ -longitudeIntMin + " AND G_LON_FLAG = '1'";
		} else {
			return "( G_LON_DEGREE < " + longitudeIntMax + " AND G_LON_FLAG = '0' ) "
					+ "OR ( G_LON_DEGREE < " + -longitudeIntMin + " AND G_LON_FLAG = '1' ) ";
		}
	}

	/* (非 Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getValidationTimeQuery()
	 */
	public String getValidationTimeQuery() {
		// Throws instead of returning null; hasValidationTime returns false, so callers should
		// check it before calling this.
		throw new UnsupportedOperationException("this method is no supported.");
	}

	/* (非 Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.table.TableConfig#hasValidationTime()
	 */
	public boolean hasValidationTime() {
		return false;
	}

	/**
	 * fetchに指定するヒントを返します。
	 */
	public String getHint() {
		return "";
	}

	/**
	 * 検索するテーブルの条件を UNION ALL で結合した結果を返します。
	 */
	public String getUnionCondition() {
		return "";
	}

}
