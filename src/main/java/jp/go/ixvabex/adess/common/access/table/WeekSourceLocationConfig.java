/*
 * Maps one row of string fields to a WeekSourceLocation that bundles a forecast area code and
 * name, an AmedasNumber station record, a FirstArea record and a normal point code, reading the
 * fields strictly in order through a running index. The remaining TableConfig methods report no
 * table name, no key column, no location or validity-time filtering, and empty hint and union
 * strings, so only getTableData carries behaviour.
 */
package jp.go.ixvabex.adess.common.access.table;

public class WeekSourceLocationConfig implements TableConfig {

	/**
	 * このクラスは参照するテーブルを持たないので null を返します。
	 */
	@Override
	public String getTableName() {
		return null;
	}

	/**
	 * このクラスではキー列が付与されていないので 0 を返します。
	 */
	@Override
	public int getKeyColumNumber() {
		return 0;
	}

	/**
	 * Returns null, in line with the key column number of 0 above.
	 */
	@Override
	public String getKeyColum() {
		return null;
	}

	@Override
	public Object getTableData(String[] elem) {
		// idx is advanced after every read, so each field's position follows from the call order
		// alone; inserting or reordering a setter shifts every later column. The row must hold at
		// least 28 elements (indices 0 to 27) or an ArrayIndexOutOfBoundsException is thrown, and
		// any extra elements are ignored.
		int idx = 0;

		// 予報区情報
		WeekSourceLocation chiten = new WeekSourceLocation();

		chiten.setForecastAreaCode(elem[idx++]);

		chiten.setForecastAreaName(elem[idx++]);

		// ここではAMeDAS観測所を取得する。
		AmedasNumber amedas = new AmedasNumber(TableConfigUtils.toIntValue(elem[idx++]));

		// The station number was taken from index 2 by the AmedasNumber constructor, so the
		// prefecture code comes from index 3.
		amedas.setPrefectureCode(TableConfigUtils.toIntValue(elem[idx++]));
		// 観測所種類
		amedas.setStationType(TableConfigUtils.toIntValue(elem[idx++]));

		amedas.setPointCode(elem[idx++]);
		amedas.setNameKanji(elem[idx++]);
		amedas.setNameKana(elem[idx++]);
		amedas.setLatitude(TableConfigUtils.toFloatValue(elem[idx++]));
		amedas.setLongitude(TableConfigUtils.toFloatValue(elem[idx++]));
		amedas.setAltitude(TableConfigUtils.toFloatValue(elem[idx++]));
		amedas.setAnemometerHeight(TableConfigUtils.toFloatValue(elem[idx++]));

		amedas.setWmoNumber(TableConfigUtils.toIntValue(elem[idx++]));
		amedas.setSnowPointCode(TableConfigUtils.toIntValue(elem[idx++]));

		//設置年月日
		amedas.setStartObsDate(TableConfigUtils.convertDate(elem[idx++]));
		//廃止年月日
		amedas.setEndObsDate(TableConfigUtils.convertDate(elem[idx++]));

		amedas.setShiftLatitude(TableConfigUtils.toFloatValue(elem[idx++]));
		amedas.setShiftLongitude(TableConfigUtils.toFloatValue(elem[idx++]));

		// Indices 2 to 17 have gone to the station, so the first-area fields that follow begin at
		// index 18.
		chiten.setAmedas(amedas);

		// ここでは第一次細分地点を取得する。

		FirstArea firstArea = new FirstArea(2);

		// 第一次細分地域コード
		firstArea.setFirstAreaCode(elem[idx++]);

		// 緯度
		firstArea.setLatitude(TableConfigUtils.toFloatValue(elem[idx++]));
		// 経度
		firstArea.setLongitude(TableConfigUtils.toFloatValue(elem[idx++]));

		// 第一次細分地域名（日本語）
		firstArea.setFirstAreaNameKanji(elem[idx++]);

		firstArea.setFirstAreaNameKanji2(elem[idx++]);

		firstArea.setFirstAreaNameKanjiW(elem[idx++]);

		// 第一次細分地域名（カナ）
		firstArea.setFirstAreaNameKanaW(elem[idx++]);

		// 都府県地域コード
		firstArea.setPrefectureAreaCode(elem[idx++]);

		firstArea.setPrefectureAreaCodeW(elem[idx++]);

		chiten.setFirstArea(firstArea);

		// 通常地点コード
		chiten.setNormalPointCode(elem[idx++]);

		// The normal point code read last is at index 27, the final column this method needs.
		return chiten;
	}

	/**
	 * 使用しないので null を返します。
	 */
	@Override
	public String getLongitudeQuery(float longitude1, float longitude2) {
		// このテーブルには地点情報は存在しません。
		return null;
	}

	/**
	 * 使用しないので null を返します。
	 */
	@Override
	public String getLatitudeQuery(float latitude1, float latitude2) {
		// このテーブルには地点情報は存在しません。
		return null;
	}

	/**
	 * このテーブルには地点情報が存在しないので false を返します。
	 */
	@Override
	public boolean hasLocation() {
		return false;
	}

	/**
	 * このテーブルには時間制約がないので false を返します。
	 */
	@Override
	public boolean hasValidationTime() {
		return false;
	}

	/**
	 * このテーブルは有効期限なしなので null を返します
	 */
	@Override
	public String getValidationTimeQuery() {
		return null;
	}

	@Override
	public String getHint() {
		return "";
	}

	@Override
	public String getUnionCondition() {
		return "";
	}

}
