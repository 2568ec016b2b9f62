package jp.go.ixvabex.adess.common.proj;

/**
 * Clipping などで必要になる drawPolyline() を、
 * java.awt.Graphics から切り離して抽象化したインターフェイス。
 */
public interface DrawLinable {

	/**
	* 配列で指定された点に直線を引く
	*
	* @param xx x 座標の配列（スクリーンの座標）
	* @param yy y 座標の配列（スクリーンの座標）
	* @param point 点の数
	*/
	public void drawPolyline (double[] xx, double[] yy, int point);

}
