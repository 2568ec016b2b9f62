/*
 * A point record keyed by a type and a code, both fixed at construction and never null, with a
 * name, latitude, longitude and altitude set afterwards. Equality and hashing use type and code
 * together, while ordering uses only the code. So two points of different types with the same code
 * sort as equal but are not equal.
 */
package jp.go.ixvabex.adess.common.access.table;

import java.io.Serializable;

/**
 * Chiten インターフェースの実装です。<br/>
 * Chiten interfaceの実装クラス。<br/>
 */
public class DefaultChiten implements Comparable, Serializable, Chiten {

    /**
     * 地域種別コードを保持するフィールド
     */
    private final String type;

    /**
     * 地域コードを保持するフィールド
     */
    private final String code;

    /**
     * 地域名称（漢字）を保持するフィールド
     */
    private String name;

    /**
     * 緯度を保持するフィールド
     */
    private float latitude;

    /**
     * 経度を保持するフィールド
     */
    private float longitude;

    /**
     * 標高を保持するフィールド
     */
    private float altitude;

    /**
     * コンストラクタ
     * 
     * 地域種別コードと地域コードを保持するフィールドを生成する。
     * 
     * @param aType
     *            地点のタイプ種別
     * @param lcode
     *            地域コード
     */
    public DefaultChiten(final String aType, final String lcode) {
        // Rejecting null here lets compareTo, equals, hashCode and toString use type and code
        // without checks.
        if (aType == null || lcode == null) {
            throw new NullPointerException();
        } else {
            type = aType;
            code = lcode;
        }
    }

    /**
     * 地域種別を取得
     * 
     * @return 地域種別
     */
    public String getType() {
        return this.type;
    }

    /**
     * 標高を取得
     * 
     * @return 標高
     */
    public float getAltitude() {
        return this.altitude;
    }

    /**
     * 緯度を取得
     * 
     * @return 緯度
     */
    public float getLatitude() {
        return this.latitude;
    }

    /**
     * 地域コードを取得
     * 
     * @return 地域コード
     */
    public String getCode() {
        return this.code;
    }

    /**
     * 経度を取得
     * 
     * @return 経度
     */
    public float getLongitude() {
        return this.longitude;
    }

    /**
     * 名前を取得
     * 
     * @return 名前
     */
    public String getName() {
        return this.name;
    }

    /**
     * Coordinates and altitude stay 0.0 until set, so an unset value reads the same as a real
     * zero.
     */
    public void setAltitude(final float altitude) {
        this.altitude = altitude;
    }

    public void setLatitude(final float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(final float longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 比較します。比較対象地域コードそのものを文字列比較します。
     * 
     * @param o
     *            Object 渡ってきたオブジェクト
     * @return 地域コードのオブジェクトを比較して返します。
     */
    public int compareTo(final Object o) {
        // Casts directly, so comparing with anything that is not a DefaultChiten throws
        // ClassCastException, and comparing with null throws NullPointerException.
        DefaultChiten chiten = (DefaultChiten) o;
        return this.code.compareTo(chiten.code);
    }

    /**
     * Accepts any Chiten implementation and compares through its getters. Name, coordinates and
     * altitude play no part.
     */
    public boolean equals(final Object obj) {
        if (!(obj instanceof Chiten)) {
            return false;
        }
        final Chiten chiten = (Chiten) obj;
        return this.type.equals(chiten.getType()) && this.code.equals(chiten.getCode());
    }

    /**
     * Uses the same two fields as equals, so equal points hash alike. For example, type "A" and
     * code "B" give 65 * 31 + 66 = 2081.
     */
    public int hashCode() {
        return this.type.hashCode() * 31 + this.code.hashCode();
    }

    /**
     * The type is not printed, so points of different types with the same code print their codes
     * alike.
     */
    public String toString() {
        final StringBuffer bufr = new StringBuffer();

        bufr.append("[地点コード]\t" + this.code);
        bufr.append("\n[地点名]　　\t" + this.name);
        bufr.append("\n[緯度]　　　\t" + this.latitude);
        bufr.append("\n[経度]　　　\t" + this.longitude);
        bufr.append("\n[標高]　　　\t" + this.altitude);
        bufr.append("\n");
        return bufr.toString();
    }
}
