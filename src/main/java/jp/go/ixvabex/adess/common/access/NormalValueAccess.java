package jp.go.ixvabex.adess.common.access;

import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;

/**
 * 平年値のデータを検索するインタフェース.
 */
public interface NormalValueAccess extends Access {

	/** 
	 * 平年値のデータを検索する.<br>
	 * タイプ毎の検索条件は以下のようになる。<br>
	 * SFCDAY：地上気象観測日別平年値<br>
 	 * SFC7DAY：地上気象観測日別7日間平年値<br>
 	 * AMDDAY：アメダス日別平年値<br>
 	 * 
	 * @param type 平年値のタイプ
	 * @param lat1 緯度1
	 * @param lat2 緯度2
	 * @param lonArray 経度配列
	 * @return 平年値データリスト
	 * @throws AdessCommonException アクセスに失敗した場合
	 */
	public List search(NormalValueType type, int lat1, int lat2, int[] lonArray) throws AdessCommonException;

	/** 
	 * 平年値のデータを検索する.<br>
	 * タイプ毎の検索条件は以下のようになる。<br>
	 * SFCDAY：地上気象観測日別平年値（地上気象観測所コード、地上気象観測所名、開始月、終了月）<br>
 	 * SFC7DAY：地上気象観測日別7日間平年値（地上気象観測所コード、地上気象観測所名、開始月、終了月）<br>
 	 * AMDDAY：アメダス日別平年値（地域平年値コード、地域平年値名、開始月、終了月）<br>
 	 * 
	 * @param type 平年値のタイプ
	 * @param code 平年値コード
	 * @param name 平年値名
	 * @param start 開始月(JST)：1 - 12
	 * @param end 終了月(JST)：1 - 12
	 * @param eles 要素番号。タイプ毎の要素は型毎の定数クラスによって定義する。
	 * @return 平年値データリスト
	 * @throws AdessCommonException アクセスに失敗した場合
	 */
	public List search(NormalValueType type, String code, String name, int start, int end, int[] eles) throws AdessCommonException;
	
}
