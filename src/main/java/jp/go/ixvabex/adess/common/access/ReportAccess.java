package jp.go.ixvabex.adess.common.access;

import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;

/** 
 * データベース検索アクセスインタフェース
 *
 */
public interface ReportAccess extends BulkDataAccess {

	/** 
	 * 指定した開始日時から終了日時のデータを取得する
	 * 
	 * @param type 業務系型
	 * @param startTime 開始日時 (JST)
	 * @param endTime 終了日時 (JST)
	 * @return 検索結果 (リスト内の型... <code>ReportData</code>
	 * @throws AdessCommonException アクセスに失敗した場合
	 */
	public List search(short type, Date startTime, Date endTime) throws AdessCommonException; 
	
	/**
	 * 指定した開始日時から終了日時、地点コードのデータを取得する
	 * 
	 * @param type 業務系型
	 * @param startTime 開始日時 (JST)
	 * @param endTime 終了日時 (JST)
	 * @param pointCode 地点コード
	 * @param pointKind 地点種類
	 * @return 検索結果 (リスト内の型... <code>ReportData</code>
	 * @throws AdessCommonException アクセスに失敗した場合
	 */
	public List search(short type, Date startTime, Date endTime, String pointCode, String pointKind) throws AdessCommonException; 
	
	/**
	 * 指定した開始日時から終了日時、地点コードリストのデータを取得する
	 * 
	 * @param type 業務系型
	 * @param startTime 開始日時 (JST)
	 * @param endTime 終了日時 (JST)
	 * @param pointCodes 地点コードリスト。1地点以上の指定が必要。
	 * @return 検索結果 (リスト内の型... <code>ReportData</code>
	 * @throws AdessCommonException アクセスに失敗した場合
	 */
	public List search(short type, Date startTime, Date endTime, String[] pointCodes) throws AdessCommonException; 
	
	/**
	 * 指定した開始日時から終了日時、緯度経度範囲のデータを取得する
	 * 
	 * @param type 業務系型
	 * @param startTime 開始日時 (JST)
	 * @param endTime 終了日時 (JST)
	 * @param lat1 緯度1
	 * @param lat2 緯度2
	 * @param log1 経度1
	 * @param log2 経度2
	 * @return 検索結果 (リスト内の型... <code>ReportData</code>
	 * @throws AdessCommonException アクセスに失敗した場合
	 */
	public List search(short type, Date startTime, Date endTime, float lat1, float lat2, float log1, float log2) throws AdessCommonException; 	
}
