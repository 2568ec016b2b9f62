package jp.go.ixvabex.adess.common.access.pandora;

import jp.go.ixvabex.adess.common.access.NormalValueData;
import jp.go.ixvabex.adess.common.access.NormalValueType;

/**
 * Every method only forwards to NormalValueData with the same argument, so all storage and rules
 * live in the superclass.
 */
public class PandoraNormalValueData extends NormalValueData {

	 /**
	 * 平年値データの情報を保持するインスタンスをつくる。
	 *
	 * @param nvType パラメータは平年値データタイプ
	 * @param locCode パラメータは地点コード
	 * @param elemNum パラメータは要素コード
	 */

	public PandoraNormalValueData(NormalValueType nvType, String locCode, int elemNum) {
		super(nvType, locCode, elemNum);
	}


	/**
	 * 地点の名前をセットする。
	 * @param locName
	 */
	public void setLocName(String locName) {
		super.setLocName(locName);
	}

	/**
	 * 補正前緯度をセットする。
	 * @param latitude
	 */
	public void setLatitude(float latitude) {
		super.setLatitude(latitude);
	}

	/**
	 * 補正前経度をセットする。
	 * @param longitude
	 */
	public void setLongitude(float longitude) {
		super.setLongitude(longitude);
	}

	/**
	 * 補正後緯度をセットする。
	 * @param shiftLatitude
	 */
	public void setShiftLatitude(float shiftLatitude) {
		super.setShiftLatitude(shiftLatitude);
	}

	/**
	 * 補正後経度をセットする。
	 * @param shiftLongitude
	 */
	public void setShiftLongitude(float shiftLongitude) {
		super.setShiftLongitude(shiftLongitude);
	}
	/**
	 * サンプル数をセットする。
	 * @param sampleNum
	 */
	public void setSampleNum(int sampleNum) {
		super.setSampleNum(sampleNum);
	}
	/**
	 * サンプル開始年をセットする。
	 * @param sampleStart
	 */
	public void setSampleStart(int sampleStart) {
		super.setSampleStart(sampleStart);
	}
	/**
	 * サンプル終了年をセットする。
	 * @param sampleEnd
	 */
	public void setSampleEnd(int sampleEnd) {
		super.setSampleEnd(sampleEnd);
	}
	/**
	 * setJMonth and addValue also forward unchanged. Any order in which values must be added is
	 * decided by NormalValueData.
	 */
	public void setJMonth(int month) {
		super.setJMonth(month);
	}
	public void addValue(float value) {
		super.addValue(value);
	}

}
