package jp.go.ixvabex.adess.common.access;

import java.util.Date;

/**
 * 点状・バルクデータの共通インターフェース。
 * 
 */
public interface BulkData {

    /** 未定義値 */
    public static final int UNDEFINED = -32768;

    /** 絶対温度と摂氏温度の差（0.1度単位） */
    public static final int KEL2CEL = 2732;

    /**
     * 正時の日時
     * 
     * @return 日時
     */
    public Date getObservationTime();

    /**
     * 集信時の日時
     * 
     * @return 日時
     */
    public Date getEntryTime();

    /**
     * 地点コード
     * 
     * @return 地点コード
     */
    public String getLocationCode();

    /**
     * 緯度
     * 
     * @return 緯度
     */
    public float getLatitude();

    /**
     * 経度
     * 
     * @return 経度
     */
    public float getLongitude();

    /**
     * 要素数
     * 
     * @return 要素数
     */
    public int getLength();

    /**
     * 要素を返す
     * 
     * @param num
     *                要素index
     * @return 要素
     */
    public int getElement(int num);

    /**
     * 要素が整数か
     * 
     * @param num
     *                要素index
     * @return 要素が整数
     */
    public boolean isInteger(int num);

    /**
     * 要素の文字列を返す
     * 
     * @param num
     *                要素index
     * @return 要素の文字列
     */
    public String getString(int num);

    /**
     * 要素が温度に関する要素か
     * 
     * @param index
     *                要素index
     * @return 要素が温度
     */
    public boolean isTemperature(int index);

    /**
     * 温度（℃）を返す
     * 
     * @param num
     *                要素index
     * @return 温度（℃）
     */
    public float getCelsiusTemperature(int num);

}
