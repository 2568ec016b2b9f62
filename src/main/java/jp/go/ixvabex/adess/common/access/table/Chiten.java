package jp.go.ixvabex.adess.common.access.table;

/**
 * 位置情報を保持するオブジェクトの、位置情報を取り扱うためのアクセッサのインターフェース。<br>
 */
public interface Chiten {

    /** 値 -9999.0f はプロパティに値がないことを表す */
    public final static float NO_VALUE = -9999f; 

    /** 標高 [m] */
    public float getAltitude();

    /** 緯度 [度] */
    public float getLatitude();

    /** 施設コード */
    public String getCode();

    /** 経度 [度] */
    public float getLongitude();

    /** 施設名 */
    public String getName();

    /** 施設種別 */
    public String getType();

}
