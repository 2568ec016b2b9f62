/*
 * Describes the airport information master table: where it lives, which column is its key, and how
 * one row of string elements becomes an AirportInfo. The key column LOC_INDICATOR and key index 0
 * both refer to the element that getTableData passes to the AirportInfo constructor. Location and
 * validation-time queries are not offered for this table.
 */
package jp.go.ixvabex.adess.common.access.table;

import jp.go.ixvabex.adess.common.CommonClassFactory;

/**
 * 飛行場情報マスタ(GA01.GAHI_AIRPORTINFO_MST)のメタデータ定義クラスです。<br>
 * <br>
 *
 */
public class AirportInfoConfig implements TableConfig {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getTableData(String[] elem) {
		//[ICAO地点略号]
		AirportInfo info = new AirportInfo(elem[0]);

		//[地域ブロックコード]
		info.setRegionBlockCd(elem[1]);

		//[民間・共用フラグ]
		info.setPublicUsageFlg(elem[2]);

		//[自衛隊地方総監部]
		info.setSuperintendFlg(elem[3]);

		//[予報対象空港フラグ]
		info.setFctAirportFlg(elem[4]);

		//[拠点空港フラグ]
		info.setHubAirportFlg(elem[5]);

		//[拠点空港地点略号]
		info.setHubAirportLi(elem[6]);

		//[滑走路存在フラグ]
		info.setRunwayExistFlg(elem[7]);

		//[滑走路1正方向]
		info.setRunwayDir1(TableConfigUtils.toIntValue(elem[8]));

		//[滑走路1逆方向]
		info.setRunwayDir1Rev(TableConfigUtils.toIntValue(elem[9]));

		//[滑走路2正方向]
		info.setRunwayDir2(TableConfigUtils.toIntValue(elem[10]));

		//[滑走路2逆方向]
		info.setRunwayDir2Rev(TableConfigUtils.toIntValue(elem[11]));

		//[VMC卓越視程]
		info.setVmcVisibility(TableConfigUtils.toIntValue(elem[12]));

		//[VMCシーリング]
		info.setVmcCeiling(TableConfigUtils.toIntValue(elem[13]));

		//[WM卓越視程]
		info.setWmVisibility(TableConfigUtils.toIntValue(elem[14]));

		//[WMシーリング]
		info.setWmCeiling(TableConfigUtils.toIntValue(elem[15]));

		//[予報発表時刻パターン]
		info.setPubTimePattern(elem[16]);

		//[TAF-S時系列発表フラグ]
		info.setTafsSeqPubFlg(elem[17]);

		//[TAF-L時系列発表フラグ]
		info.setTaflSeqPubFlg(elem[18]);

		//[TAF-S発表フラグ]
		info.setTafsPubFlg(elem[19]);

		//[TAF-L発表フラグ]
		info.setTaflPubFlg(elem[20]);

		//[TREND発表フラグ]
		info.setTrendPubFlg(elem[21]);

		//[VOLMET発表フラグ]
		info.setVolmetPubFlg(elem[22]);

		//[TAKE-OFF発表フラグ]
		info.setTakePubFlg(elem[23]);

		//[飛行場警報発表フラグ]
		info.setWarningPubFlg(elem[24]);

		//[飛行場情報発表フラグ]
		info.setMetInfoPubFlg(elem[25]);

		// Reaching this return requires elem to hold at least 26 entries, indexes 0 to 25, in the
		// table's column order. Elements 8 to 15 are converted with TableConfigUtils.toIntValue,
		// and all others are kept as strings.
		return info;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTableName() {
		// Stays empty when neither branch applies, giving the bare table name
		// GAHI_AIRPORTINFO_MST.
		String userName = "";
		// ADESS2 is tested first, so its schema from TableConfigUtils wins even if isAdessSystem
		// also holds; other ADESS systems get the fixed GA01. prefix.
		if ("ADESS2".equals(CommonClassFactory.getSystemName())) {
			userName = TableConfigUtils.getSchema();
		} else if (CommonClassFactory.isAdessSystem()) {
			userName = "GA01.";
		}
		return userName + "GAHI_AIRPORTINFO_MST";
	}

	/**
	 * 主キーとなるカラム名を取得します。<br>
	 * <br>
	 * <p>
	 * ・[ICAO地点略号]<br>
	 * </p>
	 *
	 * @return カラム名を返します。
	 */
	@Override
	public String getKeyColum() {
		// Must stay in step with getKeyColumNumber and with the element that getTableData uses as
		// the ICAO indicator.
		return "LOC_INDICATOR";
	}


	/**
	 * 主キーとなるカラムのインデックス番号を取得します。<br>
	 * <br>
	 * <p>
	 * ・[ICAO地点略号]のインデックス値を返します。<br>
	 * </p>
	 *
	 * @return インデックス番号を返します。
	 */
	@Override
	public int getKeyColumNumber() {
		// Index 0 is the element passed to the AirportInfo constructor in getTableData.
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLatitudeQuery(float min, float max) {
		// Throws, consistent with hasLocation returning false.
		throw new UnsupportedOperationException("this method is no supported.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLongitudeQuery(float min, float max) {
		throw new UnsupportedOperationException("this method is no supported.");
	}

	/** {@inheritDoc}
	 */
	@Override
	public String getHint() {
		return "";
	}

	/** {@inheritDoc}
	 */
	@Override
	public String getUnionCondition() {
		return "";
	}

	/** {@inheritDoc}
	 */
	@Override
	public boolean hasLocation() {
		return false;
	}

	/**
	 * このクラスは、対応していません。<br>
	 */
	@Override
	public String getValidationTimeQuery() {
		// Throws; hasValidationTime returns false for this table, so no validation-time clause is
		// available.
		throw new UnsupportedOperationException("this method is no supported.");
	}

	/**
	 * このクラスは、利用しません。<br>
	 */
	@Override
	public boolean hasValidationTime() {
		return false;
	}
}
