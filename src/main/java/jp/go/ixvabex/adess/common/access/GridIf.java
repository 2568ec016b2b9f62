package jp.go.ixvabex.adess.common.access;

import java.io.Serializable;

/**
 * GPVデータのうち、すべての格子点についてのGPVデータ値を取得します。
 */
public interface GridIf extends Serializable{

	/** 未定義のデータを表す */
	float UNDEFINED = Float.NEGATIVE_INFINITY;

	/** 
	 * 格子点配列のX方向サイズを取得します。  
	 * @return　格子点配列のX方向サイズ
	 */
     int getSizeX();

	/** 
	 * 格子点配列のY方向サイズを取得します。  
	 * @return　格子点配列のY方向サイズ
	 */
	int getSizeY();

	/** 
	 * 格子点配列内の指定位置にある要素データを取得します。
	 * @param x 対象列
	 * @param y 対象行
	 * @return 格子データ値 このデータ値が対象格子点の経緯度においてのパラメータ値になります。
	 */
	float getValue(int x,int y);

	/** 
	 * 格子点配列内の指定位置にある要素データを取得します。
	 * @param pos 格子点の位置番号
	 * @return 格子データ値  このデータ値が対象格子点の経緯度においてのパラメータ値になります。
	 */
	float getValue( int pos);

	/** 
	 * データの最大値を取得します。
	 * @return データの最大値 
	 */
	float getMaxValue();

	/** 
	 * データの最小値を取得します。
	 * @return データの最小値 
	 */
	float getMinValue();

	/** 
	 * 経度一周分のデータか否かを判別します。
	 * @return 経度一周分のデータがある場合trueないならfalse
	 */
	boolean isGrobal();

}
