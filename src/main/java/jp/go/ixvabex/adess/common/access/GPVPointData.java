package jp.go.ixvabex.adess.common.access;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * GPVデータのうち、一点すなわち経緯度のみにより特定された点からGPVデータの各要素のデータ値を取得します。
 * すべてのGPVデータ取得方法から生成されます。
 * <br>このクラスのオブジェクトは、直接作成されることはありません。
 */
public interface GPVPointData extends Serializable {

	/**未定義のデータを表す */
	float UNDEFINED = Float.NEGATIVE_INFINITY;

    /**
     * The plane names held by this point, used as the plane argument of getValue.
     */
    List getPlaneList();

    /**
     * The element names held by this point, used as the element argument of getValue.
     */
    List getElementList();
    
    /** 
    * 指定した高度、要素でのGPVデータ値を返します。<br>
    * @return 指定した高度、要素でのGPVデータ値
    * @param plane 高度H
    * @param element 要素
    */
    float getValue(String plane ,String element );

    /** 
    * GPVデータの基準時刻を取得します。  
    * @return GPVデータの基準時刻
    */
    java.util.Date getTime();

     /** 
    * GPVデータ取得位置の緯度を取得します。
    * @return　GPVデータ取得位置の緯度
    */
    float getLatitude();

     /** 
    * GPVデータ取得位置の経度を取得します。     
    * @return GPVデータ取得位置の経度
    */
    float getLongitude();

}
