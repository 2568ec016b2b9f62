package jp.go.ixvabex.adess.common.access;

import java.util.Date;

/** 
 * データベース検索結果
 *
 */
public interface ReportData {

	/**
	 * 観測時刻を取得する。
	 * @return 観測時刻
	 */
	public Date getObservationTime();
	
	/**
	 * 地点コードを取得する。
	 * @return 地点コード
	 */
	public String getLocationCode();
	
	/**
	 * 緯度を取得する。
	 * @return 緯度
	 */
	public float getLatitude();
	
	/**
	 * 経度を取得する。
	 * @return 経度
	 */
	public float getLongitude();
	
	/**
	 * 業務系電文文字列を取得する。
	 * @return 業務系電文文字列
	 */
	public String getReport();
}
