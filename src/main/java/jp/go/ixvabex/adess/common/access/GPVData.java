package jp.go.ixvabex.adess.common.access;

import jp.go.ixvabex.adess.common.access.grib.Product;
import jp.go.ixvabex.adess.common.proj.Projection;

/**
 * GPVのデータを格納したクラスです.
 * 
 * GPVData によるデータ取得にはgetValue、getValueByLonLatメソッドによって行います。<br>
 * GPVPointDataと同様にGPVDataも欠損値を{@link Float#NEGATIVE_INFINITY}で表現します。<br>
 *
 * 
 */
public interface GPVData extends GridIf
{

    /**
     * 格子位置(x, y)で指定された値を返します.
     * 
     * <br>
     * 欠損値は{@link Float#NEGATIVE_INFINITY}として返します.
     * 
     * @param x
     *            格子点 x 座標(浮動小数点型)
     * @param y
     *            格子点 y 座標(浮動小数点型)
     * @return 与えられた座標における値(浮動小数点型)
     */
    float getValue(float x, float y);

    /**
     * 緯経度で指定された値を返します.
     * 
     * <br>
     * 欠損値は{@link Float#NEGATIVE_INFINITY}として返します.
     * 
     * @param lon
     *            経度
     * @param lat
     *            緯度
     * @return 与えられた座標における値(浮動小数点型)
     */
    float getValueByLonLat(float lon, float lat);

    /**
     * 　投影法を返します.
     * 
     * @return　投影法
     */
    Projection getProjection();

    /**
     * 　投影法を設定します.
     * 
     * @param projection　投影法
     */
    void setProjection(Projection projection);

    /**
     * GPVモデルのプロダクトを返します.
     * 
     * @return GPVモデルのプロダクト
     */
    Product getProduct();

    /**
     * GPVモデルのプロダクトを設定します.
     * 
     * @param product
     *            プロダクト
     */
    void setProduct(Product product);

    /**
     * このオブジェクトの補間されたかどうかの属性を設定します．
     * 
     * @param interpolated
     *            補間されたかどうか。補間された場合はtrue、さもなければfalse
     */
    void setInterpolated(boolean interpolated);

}
