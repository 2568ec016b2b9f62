package jp.go.ixvabex.adess.common.access;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.proj.PointLL;

/**
 * {@link GPVAccess}の振り分けを行う抽象クラスです。
 * 各取得メソッドは、グループ名がnullの場合はNullPointerExceptionを、
 * どのアクセスハンドラも扱わないグループ名の場合はIllegalArgumentExceptionを投げます。
 */
public abstract class AbstractGPVAccessHandler implements GPVAccess {

	/**
	 * {@link GPVAccess}を保持するリスト
	 */	
	private List accesses;
	
	//グループ名から担当するGPVAccessへの対応。初回の参照時に作成する。
	private Map accessMap = null;
	
	/**
	 * コンストラクタ。
	 */
	public AbstractGPVAccessHandler() {
		// getGPVAccessList runs while this constructor is still executing, before the subclass's
		// own field initializers and constructor body. Its implementation must not rely on
		// subclass instance fields set in either place. Each list element must be a GPVAccess, or
		// the casts in the methods below fail with ClassCastException. A null list makes every
		// method throw NullPointerException.
		accesses = getGPVAccessList();
	}
	
	/**
	 * {@link GPVAccess}を実装したオブジェクトを保持するList。
	 * コンストラクタで呼び出されます。実装クラスで実装してください。
	 */
	protected abstract List getGPVAccessList();

	/**
	 * ロードしたアクセスハンドラのリストからグループ名のMapを作成します。
	 * 同じグループ名を複数のアクセスハンドラが扱う場合は、リストで先にあるものを使います。
	 * @return グループ名{@link String}をキーとし{@link GPVAccess}を値とする{@link Map}
	 * @throws AdessCommonException グループ一覧の取得に失敗した場合等
	 */
	protected Map getAccessMap() throws AdessCommonException {
		
		// A new map is built on each call. The lookup methods call this only while accessMap is
		// null, so in practice it is built once per instance.
		Map map = new HashMap();
	
		//リストの各アクセスハンドラに
		//グループ名を問い合わせ、得られたグループ名の
		//値にそのアクセスハンドラを格納。
		int n = accesses.size();
		// Handlers are visited in list order, which decides the winner when two handlers report
		// the same group.
		for(int i = 0;i < n;i++) {
			GPVAccess access = (GPVAccess)accesses.get(i);
			// Every element of a handler's group list must be a String. An exception here reaches
			// the caller, and accessMap stays null, so the next lookup tries again.
			List list = access.getGroupList();
			int k = list.size();
			for(int j = 0;j < k;j++) {
				String group = (String)list.get(j);
				// The first handler to report a group keeps it. If handler A lists "x","y" and B
				// lists "y","z", then "y" maps to A and "z" to B.
				if(!(map.containsKey(group))) {
					map.put(group, access);
				}
			}
		}
		
		// If no handler reports any group, the map is empty and every lookup below throws
		// IllegalArgumentException.
		return map;
	}
	

	/**
	 * すべてのレポジトリ用アクセスハンドラに共通のパラメータを与えます。
	 * @param parameterKey パラメータを指定するためのキー
	 * @param parameterValue パラメータの値
	 */
	public void addParameter(String parameterKey,
							 String parameterValue) {
		// Parameters go to every handler in list order, whether or not it owns any group.
		int n = accesses.size();
		for(int i = 0;i < n;i++) {
			GPVAccess access = (GPVAccess)accesses.get(i);
			access.addParameter(parameterKey, parameterValue);
		}
		
	}

	/**
	 * レポジトリに登録されたグループのリストを取得します。
	 * 登録された各アクセスハンドラから取得したグループ名のリストを連結し、整列して返します。
	 * @return グループ名{@link String}を要素とする変更不可の{@link List}
	 * @throws AdessCommonException グループ一覧の取得に失敗した場合等
	 * @see GPVAccess#getGroupList()
	 */
	public List getGroupList() throws AdessCommonException {
		// Groups are gathered fresh on every call and are not read from accessMap. This list can
		// show groups that a handler added after accessMap was built, even though lookups do not
		// find them.
		List list = new ArrayList();
		
		//登録された各アクセスハンドラから
		//グループ名のリストを要求し、その結果を連結。
		int n = accesses.size();
		for(int i = 0;i < n;i++) {
			GPVAccess access = (GPVAccess)accesses.get(i);
			list.addAll(access.getGroupList());
		}
		
		//整列して変更不可のリストとして返す。重複は除かない。
		Collections.sort(list);
		// Duplicates stay, so the "y" shared by A and B above appears twice. Sorting uses the
		// natural String order. Callers get a read-only view and cannot change it.
		return Collections.unmodifiableList(list);	
	}

	/**
	 * 指定グループの基準時刻一覧を、そのグループを扱うアクセスハンドラから取得します。
	 * @param id グループ名
	 * @return 基準時刻一覧
	 * @throws AdessCommonException  基準時刻一覧の取得に失敗した場合等
	 */
	public List getBaseTimeList(String id) throws AdessCommonException {
		
		// This explicit check gives the NullPointerException promised in the class comment.
		// Without it, HashMap would accept the null key, return null, and the caller would get
		// IllegalArgumentException instead. Every lookup method below repeats the same check.
		if(id == null) 
			throw new NullPointerException("グループ名がnullです");

		// The map is built on the first group lookup, not in the constructor. After that it is
		// never rebuilt, so groups a handler reports later are not routed by any method here.
		if(accessMap == null) { 
			accessMap = getAccessMap();
		} 
		
		GPVAccess access = (GPVAccess)accessMap.get(id);
		// A group that no handler reported when the map was built is rejected here before any
		// handler is called. The same rejection follows in every lookup method below.
		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
											   + id
											   + " は無効です");
		}
		// Only the owning handler is consulted. Other handlers reporting the same group are never
		// asked.
		return access.getBaseTimeList(id);
	}	
	/**
	 * 指定グループ・期間の基準時刻一覧を、そのグループを扱うアクセスハンドラから取得します。
	 * @param id グループ名
	 * @param startTime 基準時刻下限{@link Date}
	 * @param endTime 基準時刻上限{@link Date}
	 * @return 基準時刻一覧
	 * @throws AdessCommonException  基準時刻一覧の取得に失敗した場合等
	 */
	public List getBaseTimeList(String id,
								Date startTime,
								Date endTime)
	throws AdessCommonException {
		
		if(id == null) 
			throw new NullPointerException("グループ名がnullです");

		if(accessMap == null) { 
			accessMap = getAccessMap();
		} 
		
		GPVAccess access = (GPVAccess)accessMap.get(id);
	
		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
											   + id
											   + " は無効です");
		}
		
		return access.getBaseTimeList(id, startTime, endTime);
		
	}
	
	/**
	 * 指定グループの各メンバーのリストを取得します。
	 * @param id グループ名
	 * @return メンバーの一覧を表す{@link List}
	 * @throws AdessCommonException  メンバー一覧の取得に失敗した場合等
	 * @see GPVAccess#getMemberList(String)
	 */
	public List getMemberList(String id) throws AdessCommonException {
		
		if(id == null)
			throw new NullPointerException("グループ名がnullです");

		if(accessMap == null) {
			accessMap = getAccessMap();
		}
		
		GPVAccess access = (GPVAccess)accessMap.get(id);

		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
											   + id
											   + " は無効です");
		}
		return access.getMemberList(id);
	}

	/**
	 * 指定グループ・基準時刻における予報時刻のリストを取得します。
	 * @param id グループ名
	 * @param baseTime 基準時刻。nullは不可。
	 * @return 予報時刻の一覧({@link List})
	 * @throws AdessCommonException 予報時刻の一覧の取得に失敗した場合等
	 */
	public List getValidTimeList(String id, Date baseTime)
	throws AdessCommonException {
		
		if(id == null) {
			throw new NullPointerException("グループ名がnullです");
		}
		
		// baseTime is checked before the map is built, so a null baseTime throws even when no
		// group list has been fetched yet.
		if(baseTime == null) {
			throw new NullPointerException("基準時刻がnullです");
		}

		if(accessMap == null) {
			accessMap = getAccessMap();
		}

		GPVAccess access = (GPVAccess)accessMap.get(id);
		
		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
					+ id
					+ " は無効です");
		}
		return access.getValidTimeList(id, baseTime);
	}
	
	/**
	 * 指定グループの面の一覧を返します。
	 * @param id グループ名
	 * @return 面の一覧を表す{@link List}
	 * @throws AdessCommonException 面の一覧の取得に失敗した場合等
	 */
	public List getPlaneList(String id)
	throws AdessCommonException {
		
		if(id == null) {
			throw new NullPointerException("グループ名がnullです");
		} 

		if(accessMap == null) {
			accessMap = getAccessMap();
		}
		
		GPVAccess access = (GPVAccess)accessMap.get(id);
		
		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
											   + id
											   + " は無効です");
		}
		return access.getPlaneList(id);
	}

	/**
	 * 指定面にある要素の一覧を取得します。
	 * @param id グループ名
	 * @param plane 面
	 * @return 要素の一覧
	 * @throws AdessCommonException 要素一覧の取得に失敗した場合等
	 */
	public List getElementList(String id, String plane)
	throws AdessCommonException {

		if(id == null) {
			throw new NullPointerException("グループ名がnullです");
		}

		if(accessMap == null) {
			accessMap = getAccessMap();
		}
		
		GPVAccess access = (GPVAccess)accessMap.get(id);

		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
											   + id
											   + " は無効です");                                           
		}
		// plane is passed on unchecked. Its handling, including null, is left to the handler.
		return access.getElementList(id, plane);
	}

	/**
	 * 指定条件の気象データを、グループを扱うアクセスハンドラから取得します。
	 * 
	 * @param id グループ名
	 * @param baseTime 基準時刻
	 * @param member メンバー
	 * @param validTime 予報対象時刻
	 * @param planeID 面ID
	 * @param elementID 要素ID
	 * @return 指定条件の気象データ
	 * @throws AdessCommonException 気象データの取得に失敗した場合等
	 */
	public GPVData getGPVData(String id, Date baseTime, String member,
			Date validTime, String planeID, String elementID)
	throws AdessCommonException {
		
		if(id == null) {
			throw new NullPointerException("グループ名がnullです");
		}
			
		if(accessMap == null) {
			accessMap = getAccessMap();
		}
		
		GPVAccess access = (GPVAccess)accessMap.get(id);

		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
											   + id
											   + " は無効です");
		}
		return access.getGPVData(id, baseTime, member, validTime, 
								 planeID, elementID);
	}

	/**
	 * 指定条件の気象データのリストを、グループを扱うアクセスハンドラから取得します。
	 * 
	 * @param id グループ名
	 * @param baseTime 基準時刻
	 * @param member メンバー
	 * @param validTime 予報対象時刻
	 * @param peNames 面と要素の名前のマップ。nullは不可。
	 * @return 指定条件のデータの{@link List}
	 * @throws AdessCommonException 気象データの取得に失敗した場合等
	 */
	public List getGPVDataList(String id, Date baseTime, String member,
							   Date validTime, GPVPlaneElementMap peNames)
	throws AdessCommonException {
	
		if(id == null) {
			throw new NullPointerException("グループ名がnullです");
		}

		if(accessMap == null) {
			accessMap = getAccessMap();
		}
		
		GPVAccess access = (GPVAccess)accessMap.get(id);

		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
											   + id
											   + " は無効です");
		}
		// This check comes after the group lookup. An unknown group with a null map therefore
		// gives IllegalArgumentException, not NullPointerException, and a failure while building
		// the map is reported first.
		if(peNames == null) {
			throw new NullPointerException("高度と要素のマッピングがnullです");
		}
		return access.getGPVDataList(id, baseTime, member, 
									 validTime, peNames);
	}

	/**
	 * 指定地点の格子点データを、グループを扱うアクセスハンドラから取得します。
	 * @param id グループ名
	 * @param baseTime 基準時刻
	 * @param member メンバー
	 * @param validTime 予報対象時刻
	 * @param point 地点
	 * @param isDataNeeded 格子点値を計算するか否か
	 * @return 指定条件の格子点データ
	 * @throws AdessCommonException 気象データの取得に失敗した場合等
	 */
	public GPVPointData getPointData(String id, Date baseTime, String member,
						  			 Date validTime, PointLL point, boolean isDataNeeded)
	throws AdessCommonException {
		
		if(id == null){
			throw new NullPointerException("グループ名がnullです");
		}
			
		if(accessMap == null) {
			accessMap = getAccessMap();
		}
		
		GPVAccess access = (GPVAccess)accessMap.get(id);

		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
											   + id
											   + " は無効です");
		}                                           

		return access.getPointData(
			   id, baseTime, member, validTime, point, isDataNeeded);
	}
	
	/**
	 * 指定地点・各予報対象時刻の格子点データのリストを、
	 * グループを扱うアクセスハンドラから取得します。
	 * @param id グループ名
	 * @param baseTime 基準時刻
	 * @param member メンバー
	 * @param validTimeList 予報対象時刻のリスト
	 * @param point 地点
	 * @param isDataNeeded 格子点値を計算するか否か
	 * @return 格子点データのリスト
	 * @throws AdessCommonException 気象データの取得に失敗した場合等
	 */
	public List getPointDataListofValidTime(String id, Date baseTime,
										  			 	   String member,
										 			 	   List validTimeList,
										 			 	   PointLL point, 
										 			 	   boolean isDataNeeded)
	throws AdessCommonException {
		
		if(id == null){
			throw new NullPointerException("グループ名がnullです");
		}
			
		if(accessMap == null) {
			accessMap = getAccessMap();
		}
		
		GPVAccess access = (GPVAccess)accessMap.get(id);

		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
											   + id
											   + " は無効です");
		}                                           

		return access.getPointDataListofValidTime(
			   id, baseTime, member, validTimeList, point,isDataNeeded);
	}  	

	/**
	 * 指定地点・面と要素の格子点データを、グループを扱うアクセスハンドラから取得します。
	 * @param id グループ名
	 * @param baseTime 基準時刻
	 * @param member メンバー
	 * @param validTime 予報対象時刻
	 * @param point 地点
	 * @param isDataNeeded 格子点値を計算するか否か
	 * @param peMap 面と要素の名前のマップ。nullは不可。
	 * @return 指定条件の格子点データ
	 * @throws AdessCommonException 気象データの取得に失敗した場合等
	 */
	public GPVPointData getPointData(String id, Date baseTime,
									 String member, Date validTime,
									 PointLL point, boolean isDataNeeded, 
									 GPVPlaneElementMap peMap)
	throws AdessCommonException {
	
		if(id == null) {
			throw new NullPointerException("グループ名がnullです");
		}

		if(accessMap == null) {
			accessMap = getAccessMap();
		}
		
		GPVAccess access = (GPVAccess)accessMap.get(id);

		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
					   + id
					   + " は無効です");
		}                                           
		// Same order as in getGPVDataList: group validity is checked before the null map.
		if(peMap == null) {
			throw new NullPointerException("高度と要素のマッピングがnullです");
		}
		return access.getPointData(
					id,
					baseTime,
					member, validTime, point, isDataNeeded, peMap);
	}
	/**
	 * 指定地点・各予報対象時刻・面と要素の格子点データのリストを、
	 * グループを扱うアクセスハンドラから取得します。
	 * @param id グループ名
	 * @param baseTime 基準時刻
	 * @param member メンバー
	 * @param validTimeList 予報対象時刻のリスト
	 * @param point 地点
	 * @param isDataNeeded 格子点値を計算するか否か
	 * @param peNames 面と要素の名前のマップ。nullは不可。
	 * @return 格子点データのリスト
	 * @throws AdessCommonException 気象データの取得に失敗した場合等
	 */
	public List getPointDataListofValidTime(String id, Date baseTime,
							  			 	String member, List validTimeList,
							  			 	PointLL point, boolean isDataNeeded, 
							  			 	GPVPlaneElementMap peNames)
	throws AdessCommonException {

		if(id == null) {
			throw new NullPointerException("グループ名がnullです");
		}

		if(accessMap == null) {
			accessMap = getAccessMap();
		}
		
		GPVAccess access = (GPVAccess)accessMap.get(id);

		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
					+ id
					+ " は無効です");
		}                                           
		// Same order as in getGPVDataList: group validity is checked before the null map.
		if(peNames == null) {
			throw new NullPointerException("高度と要素のマッピングがnullです");
		}
		return access.getPointDataListofValidTime(
			id,
			baseTime, 
			member,
			validTimeList,
			point,isDataNeeded, peNames);
	} 
	
	/**
	 * 指定地点の周囲9点の格子点データのリストを、
	 * グループを扱うアクセスハンドラから取得します。
	 * @param id グループ名
	 * @param baseTime 基準時刻
	 * @param member メンバー
	 * @param validTime 予報対象時刻
	 * @param point 地点
	 * @param isDataNeeded 格子点値を計算するか否か
	 * @return 格子点データのリスト
	 * @throws AdessCommonException 気象データの取得に失敗した場合等
	 */
	public List getAround9PointDataList(String id, Date baseTime,
										String member, Date validTime,
										PointLL point, boolean isDataNeeded)
	throws AdessCommonException {

		if(id == null) {
			throw new NullPointerException("グループ名がnullです");
		}
			
		if(accessMap == null) {
			accessMap = getAccessMap();
		}
		
		GPVAccess access = (GPVAccess)accessMap.get(id);

		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
					   + id
					   + " は無効です");
		} 

		return access.getAround9PointDataList(
			id, baseTime, member, validTime, 
			point, isDataNeeded);
	}  	


	/**
	 * 指定地点の周囲9点の、面と要素を指定した格子点データのリストを、
	 * グループを扱うアクセスハンドラから取得します。
	 * @param id グループ名
	 * @param baseTime 基準時刻
	 * @param member メンバー
	 * @param validTime 予報対象時刻
	 * @param point 地点
	 * @param isDataNeeded 格子点値を計算するか否か
	 * @param peNames 面と要素の名前のマップ。nullは不可。
	 * @return 格子点データのリスト
	 * @throws AdessCommonException 気象データの取得に失敗した場合等
	 */
	public List getAround9PointDataList(String id, Date baseTime,
										String member, Date validTime,
										PointLL point, boolean isDataNeeded,
										GPVPlaneElementMap peNames)
	throws AdessCommonException {

		if(id == null) {
			throw new NullPointerException("グループ名がnullです");
		}

		if(accessMap == null) {
			accessMap = getAccessMap();
		}
		
		GPVAccess access = (GPVAccess)accessMap.get(id);

		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
				   + id
				   + " は無効です");
		} 
		
		// Same order as in getGPVDataList: group validity is checked before the null map.
		if(peNames == null) {
			throw new NullPointerException("高度と要素のマッピングがnullです");
		}                                          

		return access.getAround9PointDataList(
			id, baseTime, member, validTime, point, isDataNeeded, peNames);
	}
	/**
	 * 断面データを、グループを扱うアクセスハンドラから取得します。
	 * @param id グループ名
	 * @param baseTime 基準時刻
	 * @param member メンバー
	 * @param validTime 予報対象時刻
	 * @param planeList 面のリスト
	 * @param elementID 要素のID
	 * @param pointList 地点のリスト
	 * @param division 分割数
	 * @param isDataNeeded 格子点値を計算するか否か
	 * @return 断面データ
	 * @throws AdessCommonException 気象データの取得に失敗した場合等
	 */
	public GPVData getCrossData(String id, Date baseTime, String member,
						   		Date validTime,
						   		List planeList, String elementID,
						   		List pointList, int division,
								boolean isDataNeeded)
	throws AdessCommonException {

		if(id == null) {
			throw new NullPointerException("グループ名がnullです");
		}
			
		if(accessMap == null) {
			accessMap = getAccessMap();
		}
		
		GPVAccess access = (GPVAccess)accessMap.get(id);

		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
					   + id
					   + " は無効です");
		} 
		// planeList, pointList and division are passed through unchecked. Their limits, including
		// an empty list or zero divisions, are set by the handler.
		return access.getCrossData(
			id, baseTime, member, validTime, 
			planeList,elementID,
			pointList,division,
			isDataNeeded);
	}

	/**
	 * 大圏コースに沿った断面データを、グループを扱うアクセスハンドラから取得します。
	 * @param id グループ名
	 * @param baseTime 基準時刻
	 * @param member メンバー
	 * @param validTime 予報対象時刻
	 * @param planeList 面のリスト
	 * @param elementID 要素のID
	 * @param pointList 地点のリスト
	 * @param division 分割数
	 * @param isDataNeeded 格子点値を計算するか否か
	 * @return 断面データ
	 * @throws AdessCommonException 気象データの取得に失敗した場合等
	 */
	public GPVData getCrossDataOnGCR(String id, Date baseTime,
									 String member, Date validTime,
									 List planeList, String elementID,
									 List pointList, int division,
									 boolean isDataNeeded)
	throws AdessCommonException {
		
		if(id == null){
			throw new NullPointerException("グループ名がnullです");
		}
		
		if(accessMap == null) {
			accessMap = getAccessMap();
		}
	
		GPVAccess access = (GPVAccess)accessMap.get(id);

		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
					   + id
					   + " は無効です");
		} 
		return access.getCrossDataOnGCR(
			id,baseTime,member,validTime,
			planeList,elementID,
			pointList,division,
			isDataNeeded);
	}
	/**
	 * 複数要素の断面データのリストを、グループを扱うアクセスハンドラから取得します。
	 * @param id グループ名
	 * @param baseTime 基準時刻
	 * @param member メンバー
	 * @param validTime 予報対象時刻
	 * @param planeList 面のリスト
	 * @param elementList 要素のリスト
	 * @param pointList 地点のリスト
	 * @param division 分割数
	 * @param isDataNeeded 格子点値を計算するか否か
	 * @return 断面データのリスト
	 * @throws AdessCommonException 気象データの取得に失敗した場合等
	 */
	public List getCrossDataList(String id, Date baseTime,
		  			   		 String member, Date validTime,
		  			   		 List planeList, List elementList,
		  			   		 List pointList, int division,
		 			   		 boolean isDataNeeded)
	throws AdessCommonException {
	
		if(id == null) {
			throw new NullPointerException("グループ名がnullです");
		}
			
		if(accessMap == null) {
			accessMap = getAccessMap();
		}
		
		GPVAccess access = (GPVAccess)accessMap.get(id);

		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
					   + id
					   + " は無効です");
		} 
		return access.getCrossDataList(
			id, baseTime, member, validTime, 
			planeList,elementList,pointList,division,
			isDataNeeded);

	}  
	
	/**
	 * 大圏コースに沿った複数要素の断面データのリストを、
	 * グループを扱うアクセスハンドラから取得します。
	 * @param id グループ名
	 * @param baseTime 基準時刻
	 * @param member メンバー
	 * @param validTime 予報対象時刻
	 * @param planeList 面のリスト
	 * @param elementList 要素のリスト
	 * @param pointList 地点のリスト
	 * @param division 分割数
	 * @param isDataNeeded 格子点値を計算するか否か
	 * @return 断面データのリスト
	 * @throws AdessCommonException 気象データの取得に失敗した場合等
	 */
	public List getCrossDataListOnGCR(String id, Date baseTime,
									  String member, Date validTime,
									  List planeList, List elementList,
									  List pointList, int division,
									  boolean isDataNeeded)
	throws AdessCommonException {

		if(id == null) {
			throw new NullPointerException("グループ名がnullです");
		}
			
		if(accessMap == null) {
			accessMap = getAccessMap();
		}
		
		GPVAccess access = (GPVAccess)accessMap.get(id);

		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
					   + id
					   + " は無効です");
		} 
		return access.getCrossDataListOnGCR(
			id, baseTime, member, validTime, 
			planeList,elementList,pointList,division,
			isDataNeeded);
	}

	/**
	 * 予報対象時刻方向の時系列データを、グループを扱うアクセスハンドラから取得します。
	 * @param id グループ名
	 * @param baseTime 基準時刻
	 * @param member メンバー
	 * @param validTimeList 予報対象時刻のリスト
	 * @param planeList 面のリスト
	 * @param element 要素 ({@link String})
	 * @param point 地点
	 * @param isDataNeeded 格子点値を計算するか否か
	 * @return 時系列データ
	 * @throws AdessCommonException 気象データの取得に失敗した場合等
	 */
	public GPVData getSequenceData(String id, Date baseTime,
							 	   String member, List validTimeList,
							 	   List planeList, String element,
							 	   PointLL point, boolean isDataNeeded)
	throws AdessCommonException {

		if(id == null) {
			throw new NullPointerException("グループ名がnullです");
		}
		
		if(accessMap == null) {
			accessMap = getAccessMap();
		}
		
		GPVAccess access = (GPVAccess)accessMap.get(id);

		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
					   + id
					   + " は無効です");
		} 
		return access.getSequenceData(
			id,baseTime, member,validTimeList,
			planeList,element,
			point,isDataNeeded);
	}


	/**
	 * 予報対象時刻方向の複数要素の時系列データのリストを、
	 * グループを扱うアクセスハンドラから取得します。
	 * @param id グループ名
	 * @param baseTime 基準時刻
	 * @param member メンバー
	 * @param validTimeList 予報対象時刻のリスト
	 * @param planeList 面のリスト
	 * @param elementList 要素のリスト
	 * @param point 地点
	 * @param isDataNeeded 格子点値を計算するか否か
	 * @return 時系列データのリスト
	 * @throws AdessCommonException 気象データの取得に失敗した場合等
	 */
	public List getSequenceDataList(String id, Date baseTime,
							 		String member, List validTimeList,
							 		List planeList, List elementList, PointLL point, 
							 		boolean isDataNeeded)
	throws AdessCommonException {

		if(id == null) {
			throw new NullPointerException("グループ名がnullです");
		}
			
		if(accessMap == null) {
			accessMap = getAccessMap();
		}
		
		GPVAccess access = (GPVAccess)accessMap.get(id);

		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
					   + id
					   + " は無効です");
		} 
		return access.getSequenceDataList(
			id,baseTime, member,validTimeList,
			planeList,elementList,
			point,isDataNeeded);
	}
	

	/**
	 * 基準時刻方向の時系列データを、グループを扱うアクセスハンドラから取得します。
	 * @param id グループ名
	 * @param baseTimeList 基準時刻のリスト
	 * @param member メンバー
	 * @param planeList 面のリスト
	 * @param element 要素 ({@link String})
	 * @param point 地点
	 * @param isDataNeeded 格子点値を計算するか否か
	 * @return 時系列データ
	 * @throws AdessCommonException 気象データの取得に失敗した場合等
	 */
	public GPVData getSequenceData(String id, List baseTimeList,
							 	   String member, List planeList,
							 	   String element, PointLL point, boolean isDataNeeded)
	throws AdessCommonException {
	
		if(id == null) {
			throw new NullPointerException("グループ名がnullです");
		}
			
		if(accessMap == null) {
			accessMap = getAccessMap();
		}
		
		GPVAccess access = (GPVAccess)accessMap.get(id);

		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
					   + id
					   + " は無効です");
		} 
		return access.getSequenceData(
			id,baseTimeList, member,planeList,
			element,point,isDataNeeded);
	
	}

	/**
	 * 基準時刻方向の複数要素の時系列データのリストを、
	 * グループを扱うアクセスハンドラから取得します。
	 * @param id グループ名
	 * @param baseTimeList 基準時刻のリスト
	 * @param member メンバー
	 * @param planeList 面のリスト
	 * @param elementIDList 要素のリスト
	 * @param point 地点
	 * @param isDataNeeded 格子点値を計算するか否か
	 * @return 時系列データのリスト
	 * @throws AdessCommonException 気象データの取得に失敗した場合等
	 */
	public List getSequenceDataList(String id, List baseTimeList,
							 		String member, List planeList,
							 		List elementIDList, PointLL point, boolean isDataNeeded)
	throws AdessCommonException {
		if(id == null) {
			throw new NullPointerException("グループ名がnullです");
		}
		if(accessMap == null) {
			accessMap = getAccessMap();
		}
		
		GPVAccess access = (GPVAccess)accessMap.get(id);

		if(access == null) {
			throw new IllegalArgumentException("グループ名 "
					   + id
					   + " は無効です");
		} 

		return access.getSequenceDataList(
			id,baseTimeList, member,planeList,
			elementIDList,point,isDataNeeded);
	}

	/**
	 * {@link GPVAccess#setRequestArea(float, float, float, float)}を
	 * このクラスで保持しているすべてのアクセスに適用します。
	 *	 
	 * @param		s	最も南の緯度（度）
	 * @param		n	最も北の緯度（度）
	 * @param	   w	最も西の経度（度）
	 * @param	   e	最も東の経度（度）
	 */	
	public void setRequestArea(float s, float n, float w, float e) {
		// The area goes to every handler in list order, not only to one group's handler. The
		// values are passed on unchanged, and no check is made that s is below n or w is below e.
		for(int i=0; i<accesses.size(); i++) {
			((GPVAccess) accesses.get(i)).setRequestArea(s, n, w, e);
		}
	}
}
