package jp.go.ixvabex.adess.common.access.develop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.access.DenbunAccess;
import jp.go.ixvabex.adess.common.access.DenbunData;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;

/**
 * BUFR化した電文を読み取る電文アクセスクラスです。<BR><BR>
 * 
 */
public abstract class AbstractBufrAccess implements BulkDataAccess {
	
	/**
	 * DenbunDataを読み取る為の汎用電文アクセスインターフェイスです。<BR><BR>
	 */
	private DenbunAccess daccess = null;
	
	/**
	 * AbstractBufrAccessのデフォルトコンストラクタです。<BR><BR>
	 * 
	 * <P>
	 * DenbunDataを読み取る為の汎用電文アクセスインターフェイスは、使用時に
	 * {@link CommonClassFactory#getDenbunAccess()}により取得します。
	 */
	public AbstractBufrAccess() {
		
	}
	
	/**
	 * AbstractBufrAccessのコンストラクタです。<BR><BR>
	 * <BR>
	 * <p>
	 * DenbunDataを読み取る為の汎用電文アクセスインターフェイスをDIで指定します。
	 * 
	 * @param daccess DenbunDataを読み取る為の汎用電文アクセスインターフェイス
	 */
	public AbstractBufrAccess(DenbunAccess daccess) {
		// When an instance is given here, it is used and the factory is never asked.
		this.daccess = daccess;
	}
	
	/**
	 * 観測時刻リストを取得します。<BR><BR>
	 * <p>
	 * 電文ヘッダから時刻を検索し、時刻順にソートして返します。
	 * 
	 * @param type 未使用
	 * @param startObservationTime 観測開始時刻
	 * @param endObservationTime 観測終了時刻
	 * @return 時刻リスト
	 * @throws AdessCommonException 基盤共通処理の実行時に予期せぬエラーが発生した場合
	 */
	public List getObservationTimeList(short type, Date startObservationTime, Date endObservationTime) throws AdessCommonException {
		
		// 電文の種別・枝番IDを取得
		String headerKind = getHeaderKind();
		String headerBranch = getHeaderBranch();
		
		// 電文アクセスインターフェイスを取得
		if(daccess == null) {
			// Without an injected instance, the factory is asked on first use and the result is
			// kept for later calls.
			daccess = CommonClassFactory.getDenbunAccess();
		}
		
		// リストサイズを15,000に制限する
		daccess.setLimitDenbunSize(15000);
		
		// 電文ヘッダから取得
		List list = daccess.searchHeaderTime(headerKind, headerBranch, startObservationTime, endObservationTime);
		// The list from daccess is sorted in place and returned; its elements must be mutually
		// comparable.
		Collections.sort(list); // 時刻順にソートする
		return list;
	}

	/**
	 * バルクデータを取得します。<BR><BR>
	 * <p>
	 * 処理フロー<BR> 
	 * <ol>
	 *   <li>バルクデータを検索します。検索は{@link #searchBulkDataList(Date, Date)}を呼び出します
	 *   <li>取得したバルクデータをそのまま返します
	 * </ol><BR>
	 * 
	 * @param type 未使用
	 * @param startObservationTime 観測開始時刻
	 * @param endObservationTime 観測終了時刻
	 * @return バルクデータのリスト
	 * @throws AdessCommonException 基盤共通処理の実行時に予期せぬエラーが発生した場合
	 * @see #searchDenbunDataList(Date, Date)
	 * @see #searchBulkDataList(Date, Date)
	 */
	public List search(short type, Date startObservationTime, Date endObservationTime) throws AdessCommonException {
		// The type argument is ignored; the result is the de-duplicated list from
		// searchBulkDataList.
		return searchBulkDataList(startObservationTime, endObservationTime);
	}
	
	/**
	 * バルクデータを取得します。<BR><BR>
	 * <p>
	 * 処理フロー<BR>
	 * <ol>
	 *   <li>{@link #search(short,Date,Date)}を実行します。
	 *   <li>取得したバルクデータリストに指定地点コード範囲を使用し両端を含む値のみのフィルタ処理を行います
	 * </ol>
	 * 
	 * @param type 未使用
	 * @param startObservationTime 観測開始時刻
	 * @param endObservationTime 観測終了時刻
	 * @param startPointName 地点コード範囲指定(開始)
	 * @param endPointName 地点コード範囲指定(終了)
	 * @return バルクデータのリスト
	 * @throws AdessCommonException 基盤共通処理の実行時に予期せぬエラーが発生した場合
	 * @see #search(short,Date,Date)
	 */
	public List search(short type, Date startObservationTime, Date endObservationTime, String startPointName, String endPointName) throws AdessCommonException {
		
		List bulkList = searchBulkDataList(startObservationTime, endObservationTime);
		List list = new ArrayList();
		for(int i = 0; i < bulkList.size(); i ++) {
			BulkData bulk = (BulkData)bulkList.get(i);
			String lcode = bulk.getLocationCode();
			// Both bounds are inclusive and are compared as strings, so with bounds "1" and "2",
			// code "10" passes but "3" does not.
			if(lcode.compareTo(startPointName) >= 0 && lcode.compareTo(endPointName) <= 0) {
				list.add(bulk);
			}
		}
		return list;
	}
	
	/**
	 * バルクデータを取得します。<BR><BR>
	 * <p>
	 * 処理フロー<BR>
	 * <ol>
	 *   <li>{@link #search(short,Date,Date)}を実行します。
	 *   <li>取得したバルクデータリストから指定された地点コードの値のみ抽出
	 * </ol>
	 * 
	 * @param type 未使用
	 * @param startObservationTime 観測開始時刻
	 * @param endObservationTime 観測終了時刻
	 * @param pointName 地点コード文字列
	 * @return バルクデータのリスト
	 * @throws AdessCommonException 基盤共通処理の実行時に予期せぬエラーが発生した場合
	 * @see #search(short,Date,Date)
	 */
	public List search(short type, Date startObservationTime, Date endObservationTime, String[] pointName) throws AdessCommonException {
		
		List bulkList = searchBulkDataList(startObservationTime, endObservationTime);
		List pointNameList = Arrays.asList(pointName);
		List list = new ArrayList();
		for(int i = 0; i < bulkList.size(); i ++) {
			BulkData bulk = (BulkData)bulkList.get(i);
			// Matching uses String equality, so duplicate names in pointName have no effect.
			if(pointNameList.contains(bulk.getLocationCode())) {
				list.add(bulk);
			}
		}
		return list;
	}
	
	/**
	 * バルクデータを取得します。<BR><BR>
	 * <p>
	 * 処理フロー<BR>
	 * <ol>
	 *   <li>{@link #search(short,Date,Date)}を実行します。
	 *   <li>取得したバルクデータリストに指定緯度経度範囲を使用し両端を含む値のみのフィルタ処理を行います
	 * </ol>
	 * 
	 * @param type 未使用
	 * @param startObservationTime 観測開始時刻
	 * @param endObservationTime 観測終了時刻
	 * @param southLatitude 緯度範囲(下限)
	 * @param northLatitude 緯度範囲(上限)
	 * @param westLongitude 経度範囲(下限)
	 * @param eastLongitude 経度範囲(上限)
	 * @return バルクデータのリスト
	 * @throws AdessCommonException 基盤共通処理の実行時に予期せぬエラーが発生した場合
	 * @see #searchBulkDataList(Date, Date)
	 */
	public List search(short type, Date startObservationTime, Date endObservationTime, float southLatitude, float northLatitude, float westLongitude, float eastLongitude) throws AdessCommonException {

		List bulkList = searchBulkDataList(startObservationTime, endObservationTime);
		List list = new ArrayList();
		
		for(int i = 0; i < bulkList.size(); i ++) {
			BulkData bulk = (BulkData)bulkList.get(i);
			float lat = bulk.getLatitude();
			// Bounds are inclusive and do not wrap: when westLongitude is greater than
			// eastLongitude, no record passes.
			if(lat < southLatitude || northLatitude < lat) {
				continue;
			}
			float lon = bulk.getLongitude();
			if(lon < westLongitude || eastLongitude < lon) {
				continue;
			}
			list.add(bulk);
		}

		return list;
	}

	/**
	 * 未実装です。<br>
	 * 
	 * @return {@link Collections#EMPTY_LIST}
	 */
	public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName) {
		// The shared empty list is immutable, so callers cannot add to the result.
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * 未実装です。<br>
	 * 
	 * @return {@link Collections#EMPTY_LIST}
	 */
	public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName) {
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * 未実装です。<br>
	 * 
	 * @return {@link Collections#EMPTY_LIST}
	 */
	public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName) {
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * 未実装です。<br>
	 * 
	 * @return {@link Collections#EMPTY_LIST}
	 */
	public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName) {
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * 未実装です。<br>
	 * 
	 * @return {@link Collections#EMPTY_LIST}
	 */
	public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) {
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * 未実装です。<br>
	 * 
	 * @return {@link Collections#EMPTY_LIST}
	 */
	public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) {
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * ファイル指定によるバルクデータ収集処理は未実装です。<br>
	 * 
	 * @return {@link Collections#EMPTY_LIST}
	 */
	public List filesearch(short type, String filepath) {
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * 何もしません。<br>
	 */
	public void setDatabaseAccess(DatabaseAccess access) {
		// Do nothing.
	}

	/**
	 * 汎用電文アクセスインターフェースに対して同インターフェースの所定のパラメータを付加します。<br><br>
	 * 
	 * <p>
	 * {@link DenbunAccess#addParameter(String, String)}を実行します。
	 * 
	 * @param key キーワード
	 * @param value キーワードの情報
	 * @see DenbunAccess#addParameter(String, String)
	 */
	public void addParameter(String key, String value) {
		if(daccess == null) {
			try {
				// If the factory throws, the parameter is dropped and daccess stays null, so a
				// later call tries the factory again.
				daccess = CommonClassFactory.getDenbunAccess();
			} catch(AdessCommonException e) {
				return;
			}
		}
		daccess.addParameter(key, value);
	}

	/**
	 * 汎用電文アクセスインターフェースにより取得したDenbunDataのオリジナルのリストを取得します。
	 * 
	 * @param start 電文検索の範囲（開始）
	 * @param end 電文検索の範囲（終了）
	 * @return DenbunDataのリスト
	 * @throws AdessCommonException 基盤共通処理の実行中に異常が発生した場合
	 */
	protected List searchDenbunDataList(Date start, Date end) throws AdessCommonException {
		
		// 電文の種別・枝番IDを取得
		String headerKind = getHeaderKind();
		String headerBranch = getHeaderBranch();
		
		// 電文アクセスインターフェイスを取得
		if(daccess == null) {
			daccess = CommonClassFactory.getDenbunAccess();
		}
		
		// リストサイズを15,000に制限する
		daccess.setLimitDenbunSize(15000);
		
		// 電文取得
		List list = daccess.search(headerKind, headerBranch, start, end);
		return list;
	}
	
	/**
	 * BulkDataのリストを取得します。<br>
	 * 
	 * <p>
	 * 処理フロー<BR> <BR>
	 * <ol>
	 * <li>{@link #searchDenbunDataList(Date,Date)}をコールします。
	 * <li>取得したDenbunDataリストをバルクデータリストへ変換します。（{@link BufrDenbunParser#parse(byte[])}）
	 * </ol>
	 * 
	 * <p>
	 * 地点コードと日付の一意チェックを行い、同一地点コード且つ同一日付の重複したバルクデータは
	 * リストから削除されます。
	 * 
	 * @param start 電文検索の範囲（開始）
	 * @param end 電文検索の範囲（終了）
	 * @return BulkDataのリスト
	 * @throws AdessCommonException 基盤共通処理の実行中に異常が発生した場合
	 * @see #searchDenbunDataList(Date, Date)
	 */
	protected List searchBulkDataList(Date start, Date end) throws AdessCommonException {
		
		List denbunList = searchDenbunDataList(start, end);
		List list = new ArrayList();
		Set set = new HashSet();
		
		// One parser instance serves every message in this call.
		BufrDenbunParser parser = createBufrDenbunParser();
		for(int i = 0; i < denbunList.size(); i ++) {
			DenbunData denbun = (DenbunData)denbunList.get(i);
			byte[] body = denbun.getBinaryData();
			
			// BufrDenbunParserが使えるかチェックする
			if(body[0] != 'B') {
				if((body = trimBufrData(body)) == null) {
					continue;
				}
			}
			List bulkList = parser.parse(body);
			
			for(int j = 0; j < bulkList.size(); j ++) {
				BulkData data = (BulkData)bulkList.get(j);
				
				// 同じ時刻同じ地点のデータが重複しないようにチェック
				BulkDataKey key = new BulkDataKey(data.getLocationCode(), data.getObservationTime());
				// The first record for a location code and time wins; later duplicates, even from
				// other messages, are dropped, and list order follows message order.
				if(!set.contains(key)) {
					set.add(key);
					list.add(data);
				}
			}
		}
		return list;
	}
	
	/**
	 * BUFRのバルクデータに付帯している先頭の余分なバイトを除去します。<br><br>
	 * 
	 * <p>
	 * 「B」から始まらない{@code byte[]}に対して「B」からの部分だけからの{@code byte[]}を抽出します。
	 * 
	 * @param body 電文のバイナリデータ
	 * @return 整形されたバイナリデータ。「B」が含まれない場合はnullを返す
	 */
	protected byte[] trimBufrData(byte[] body) {
	
		// Only the first 'B' counts: a 10-byte body with 'B' at index 3 yields a 7-byte array.
		int pos = -1;
		for(int i = 0; i < body.length; i ++) {
			if(body[i] == 'B') {
				pos = i;
				break;
			}
		}
		if(pos < 0) {
			return null;
		}
		if(pos == 0) {
			// A body that already starts with 'B' is returned as the same array, without a copy.
			return body;
		}
			
		byte[] newbody = new byte[body.length - pos];
		System.arraycopy(body, pos, newbody, 0, newbody.length);
		
		return newbody;
	}
	
	/**
	 * BufrDenbunParserのインスタンスを生成します。
	 * 
	 * @return BufrDenbunParserのインスタンス
	 */
	protected abstract BufrDenbunParser createBufrDenbunParser();
	/**
	 * 電文の種別キーワードを返します。
	 * 
	 * @return 電文の種別キーワード
	 */
	protected abstract String getHeaderKind();
	/**
	 * 電文の枝番キーワードを返します。
	 * 
	 * @return 電文の枝番キーワード
	 */
	protected abstract String getHeaderBranch();

	/**
	 * 地点コードと観測時刻によりバルクデータを一意に識別するキーです。<BR><BR>
	 * 
	 */
	private static class BulkDataKey {
		private final String code;
		private final long time;
		
		public BulkDataKey(String code, Date time) {
			this.code = code;
			// Only the millisecond value is kept, so later changes to the Date do not alter a key
			// already in the set.
			this.time = time.getTime();
		}

		public boolean equals(Object obj) {
			if(!(obj instanceof BulkDataKey)) {
				return false;
			}
			BulkDataKey key = (BulkDataKey)obj;
			// Two keys match only when both the location code and the millisecond time are equal.
			return code.equals(key.code) && time == key.time;
		}

		public int hashCode() {
			// This equals Long.hashCode(time): the cast to int drops the sign-extended upper half,
			// so >> and >>> give the same result.
			return code.hashCode() * 31 + (int)(time ^ (time >> 32));
		}
	}
}
