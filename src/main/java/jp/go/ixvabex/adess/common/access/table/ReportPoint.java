/*
 * Holds one reporting-point record: its name (read back through the inherited getCode), the
 * inherited decimal latitude and longitude, the degree/minute/second parts of each, display-shift
 * coordinates and extra metadata. ReportPointConfig.getTableData fills these fields through the
 * setters from one table row. toString picks a detailed or a short layout from the system name.
 * equals, hashCode and compareTo all rest on the code, and equals also compares the type string.
 */
package jp.go.ixvabex.adess.common.access.table;

import java.util.Date;

import jp.go.ixvabex.adess.common.CommonClassFactory;

/**
 * 気象庁が定義する地点のデータクラス(位置通報点)
 */
public class ReportPoint extends DefaultChiten {
    /**
     * 地点区分：エリア
     */
    public static final int POINTKBN_AREA = 1;

    /**
     * 地点区分：満載点
     */
    public static final int POINTKBN_FILL = 2;

    /**
     * 地点区分：山岳波
     */
    public static final int POINTKBN_MOUNTAINWAVE = 3;

    /**
     * 地点区分
     */
    private int point_kbn = POINTKBN_AREA;

    /**
     * 主要位置通報点フラグ
     */
    private boolean majarFlg;

    /**
     * 表示用の緯度(度)
     * <P>JMA_ENV_AVIATION_POINT_SHIFTテーブルから取得する</P>
     */
    private float shiftLatitude;

    /**
     * 表示用の経度(度)
     * <P>JMA_ENV_AVIATION_POINT_SHIFTテーブルから取得する</P>
     */
    private float shiftLongitude;

    /**
     * 緯度(度)
     */
    private int lat_degree;

    /**
     * 緯度(分)
     */
    private int lat_minute;

    /**
     * 緯度(秒)
     */
    private int lat_second1;

    /**
     * 緯度(1/1000秒)
     */
    private int lat_second2;

    /**
     * 緯度区分
     */
    private int lat_kbn;

    /**
     * 経度(度)
     */
    private int lon_degree;

    /**
     * 経度(分)
     */
    private int lon_minute;

    /**
     * 経度(秒)
     */
    private int lon_second1;

    /**
     * 経度(1/1000秒)
     */
    private int lon_second2;

    /**
     * 経度区分
     */
    private int lon_kbn;

    /**
     * 位置通報点の典拠
     */
    private int point_source;

    /**
     * 位置通報点の別名
     */
    private String[] betsumei;

    /**
     * 位置報告点の読み
     */
    private String point_yomi;

    /**
     * 位置報告点の種別
     */
    private int point_syubetsu;

    /**
     * 位置報告点有効日時
     */
    private Date time_available;

    /**
     * 位置報告点廃止日時
     */
    private Date time_expired;

    /**
     * 備考
     */
    private String report;


    /**
     * インスタンスを生成します。
     * @param point_name 地点名
     */
    public ReportPoint(String point_name) {
        // The type literal passed up matches the one getType returns, so two ReportPoints always
        // agree on type in equals.
        super("REPORTING_POINT", point_name);
    }

    /**
     * 高度を取得します。
     * @return 高度
     */
    public float getAltitude() {
        // Altitude is not held for reporting points, so the inherited NO_VALUE is returned
        // whatever data was loaded.
        return NO_VALUE;
    }

    /**
     * 地点名を取得します。
     * @return 地点名
     */
    public String getName() {
        // The name is the inherited code, so getName and getCode return the same string.
        return getCode();
    }

    /**
     * 地点区分を取得します。
     * <P>デフォルト値は 1(POINTKBN_AREA)になります。</P>
     * @return 地点区分
     */
    public int getPoint_kbn() {
        return point_kbn;
    }

    /**
     * 地点区分を設定します。
     * @param point_kbn 地点区分
     */
    public void setPoint_kbn(int point_kbn) {
        // No range check is made; any int is stored, not only the three POINTKBN constants.
        this.point_kbn = point_kbn;
    }

    /**
     * 主要位置通報点フラグを取得します。
     * @return true：主要位置通報点の場合
     */
    public boolean isMajarFlg() {
        return majarFlg;
    }

    /**
     * 主要位置通報点フラグを設定します。
     * @param flag true：主要位置通報点の場合
     */
    public void setMajarFlg(boolean flag) {
        this.majarFlg = flag;
    }

    /**
     * 地点種別を取得します。
     * <P>位置通報点の場合は "REPORTING_POINT" が返されます。</P>
     * @return 地点種別
     */
    public String getType() {
        // Returned as a fixed literal rather than read from a field, so it cannot differ between
        // instances.
        return "REPORTING_POINT";
    }

    /**
     * 指定されたオブジェクトとこのオブジェクトの順序を比較します。
     * @return 指定されたオブジェクトとこのオブジェクトの順序を比較した整数値
     * @param o 他のオブジェクト
     */
    public int compareTo(Object o) {
        // Any other object, including null, returns 0, so it orders as a tie with this point.
        if (!(o instanceof ReportPoint)) {
            return 0;
        }
        // Order is plain String order of the codes, e.g. "ABC" sorts before "ABD".
        return this.getCode().compareTo(((ReportPoint) o).getCode());
    }

    /**
     * 表示用文字列を取得します。
     * @return 表示用文字列
     */
    public String toString() {
        StringBuffer bufr = new StringBuffer();
        // The full layout is used only for ADESS2, DEVELOP_DB and DEVELOP_HTTP. Any other system
        // name, NAPS included, gets the short layout, even though getTableData fills the full
        // field set for NAPS.
        String systemname = CommonClassFactory.getSystemName();
        if (systemname.equals("ADESS2") || systemname.equals("DEVELOP_DB")
                || systemname.equals("DEVELOP_HTTP")) {
            // getName and getCode return the same value here, so both branches print the same name
            // line.
            bufr.append("[地点名]              \t" + getName());
            bufr.append("\n[緯度]                \t" + getLatitude());
            bufr.append("\n[緯度（度）]          \t" + getLat_degree());
            bufr.append("\n[緯度（分）]          \t" + getLat_minute());
            bufr.append("\n[緯度（秒）]          \t" + getLat_second1());
            bufr.append("\n[緯度（1/1000秒）]    \t" + getLat_second2());
            bufr.append("\n[緯度区分]            \t" + getLat_kbn());
            bufr.append("\n[経度]                \t" + getLongitude());
            bufr.append("\n[経度（度）]          \t" + getLon_degree());
            bufr.append("\n[経度（分）]          \t" + getLon_minute());
            bufr.append("\n[経度（秒）]          \t" + getLon_second1());
            bufr.append("\n[経度（1/1000秒）]    \t" + getLon_second2());
            bufr.append("\n[経度区分]            \t" + getLon_kbn());
            bufr.append("\n[地点区分]            \t" + getPoint_kbn());
            bufr.append("\n[主要位置通報点フラグ]\t" + isMajarFlg());

            bufr.append("\n[位置通報点の典拠]    \t" + getPoint_source());
            // This branch needs betsumei to hold at least three elements. For these system names
            // getTableData always sets exactly three, each non-null.
            bufr.append("\n[位置通報点の別名1]   \t" + getBetsumei()[0]);
            bufr.append("\n[位置通報点の別名2]   \t" + getBetsumei()[1]);
            bufr.append("\n[位置通報点の別名3]   \t" + getBetsumei()[2]);
            bufr.append("\n[位置通報点の読み]    \t" + getPoint_yomi());
            bufr.append("\n[位置通報点の種別]    \t" + getPoint_syubetsu());
            // Date.toString prints in the JVM default time zone, although convertToDate parsed the
            // value as UTC.
            bufr.append("\n[位置通報点有効日時]  \t" + getTime_available());
            bufr.append("\n[位置通報点廃止日時]  \t" + getTime_expired());
            bufr.append("\n[備考]                \t" + getReport());
            bufr.append("\n[表示用緯度]          \t" + getShiftLatitude());
            bufr.append("\n[表示用経度]          \t" + getShiftLongitude());
            bufr.append("\n");
        } else {
            // The short layout skips the degree/minute/second parts and the metadata, which
            // getTableData does not fill for these systems.
            bufr.append("[地点名]              \t" + getCode());
            bufr.append("\n[緯度]                \t" + getLatitude());
            bufr.append("\n[経度]                \t" + getLongitude());
            bufr.append("\n[地点区分]            \t" + getPoint_kbn());
            bufr.append("\n[主要位置通報点フラグ]\t" + isMajarFlg());
            bufr.append("\n[表示用緯度]          \t" + getShiftLatitude());
            bufr.append("\n[表示用経度]          \t" + getShiftLongitude());
            bufr.append("\n");
        }
        return bufr.toString();
    }

    /**
     * 指定されたオブジェクトとこのオブジェクトが等しいか比較します。
     * @return オブジェクトが等しい場合true それ以外の場合false を返します。
     * @param obj 他のオブジェクト
     */
    public boolean equals(Object obj) {
        // Any Chiten is accepted, not only ReportPoint. Another implementation counts as equal
        // when its getType returns the same string and its code matches.
        if (!(obj instanceof Chiten)) {
            return false;
        }
        Chiten chiten = (Chiten) obj;
        return this.getType().equals(chiten.getType()) && this.getCode().equals(chiten.getCode());
    }

    /**
     * このオブジェクトのハッシュコード値を返します。
     * @return このオブジェクトのハッシュコード値
     */
    public int hashCode() {
        // Only the code is hashed. Objects that are equal share a code, so they also share a hash.
        return getCode().hashCode();
    }

    /**
     * 表示用の緯度を取得します。
     * @return 緯度
     */
    public float getShiftLatitude() {
        // Display coordinates are kept apart from getLatitude/getLongitude. They stay 0.0 when
        // never set.
        return shiftLatitude;
    }

    /**
     * 表示用の緯度を設定します。
     * @param shiftLatitude 緯度
     */
    public void setShiftLatitude(float shiftLatitude) {
        this.shiftLatitude = shiftLatitude;
    }

    /**
     * 表示用の経度を取得します。
     * @return 経度
     */
    public float getShiftLongitude() {
        return shiftLongitude;
    }

    /**
     * 表示用の経度を設定します。
     * @param shiftLongitude 経度
     */
    public void setShiftLongitude(float shiftLongitude) {
        this.shiftLongitude = shiftLongitude;
    }

    /**
     * 緯度(度)を取得します。
     * @return 緯度(度)
     */
    public int getLat_degree() {
        return lat_degree;
    }

    /**
     * 緯度(度)を設定します。
     * @param lat_degree 緯度(度)
     */
    public void setLat_degree(int lat_degree) {
        this.lat_degree = lat_degree;
    }

    /**
     * 緯度(分)を取得します。
     * @return 緯度(分)
     */
    public int getLat_minute() {
        return lat_minute;
    }

    /**
     * 緯度(分)を設定します。
     * @param lat_minute 緯度(分)
     */
    public void setLat_minute(int lat_minute) {
        this.lat_minute = lat_minute;
    }

    /**
     * 緯度(秒)を取得します。
     * @return 緯度(秒)
     */
    public int getLat_second1() {
        return lat_second1;
    }

    /**
     * 緯度(秒)を設定します。
     * @param lat_second1 緯度(秒)
     */
    public void setLat_second1(int lat_second1) {
        this.lat_second1 = lat_second1;
    }

    /**
     * 緯度(1/1000秒)を取得します。
     * @return 緯度(1/1000秒)
     */
    public int getLat_second2() {
        return lat_second2;
    }

    /**
     * 緯度(1/1000秒)を設定します。
     * @param lat_second2 緯度(1/1000秒)
     */
    public void setLat_second2(int lat_second2) {
        this.lat_second2 = lat_second2;
    }

    /**
     * 緯度区分を取得します。
     * @return 緯度区分
     */
    public int getLat_kbn() {
        return lat_kbn;
    }

    /**
     * 緯度区分を設定します。
     * @param lat_kbn 緯度区分
     */
    public void setLat_kbn(int lat_kbn) {
        this.lat_kbn = lat_kbn;
    }

    /**
     * 経度(度)を取得します。
     * @return 経度(度)
     */
    public int getLon_degree() {
        return lon_degree;
    }

    /**
     * 経度(度)を設定します。
     * @param lon_degree 経度(度)
     */
    public void setLon_degree(int lon_degree) {
        this.lon_degree = lon_degree;
    }

    /**
     * 経度(分)を取得します。
     * @return 経度(分)
     */
    public int getLon_minute() {
        return lon_minute;
    }

    /**
     * 経度(分)を設定します。
     * @param lon_minute 経度(分)
     */
    public void setLon_minute(int lon_minute) {
        this.lon_minute = lon_minute;
    }

    /**
     * 経度(秒)を取得します。
     * @return 経度(秒)
     */
    public int getLon_second1() {
        return lon_second1;
    }

    /**
     * 経度(秒)を設定します。
     * @param lon_second1 経度(秒)
     */
    public void setLon_second1(int lon_second1) {
        this.lon_second1 = lon_second1;
    }

    /**
     * 経度(1/1000秒)を取得します。
     * @return 経度(1/1000秒)
     */
    public int getLon_second2() {
        return lon_second2;
    }

    /**
     * 経度(1/1000秒)を設定します。
     * @param lon_second2 経度(1/1000秒)
     */
    public void setLon_second2(int lon_second2) {
        this.lon_second2 = lon_second2;
    }

    /**
     * 経度区分を取得します。
     * @return 経度区分
     */
    public int getLon_kbn() {
        return lon_kbn;
    }

    /**
     * 経度区分を設定します。
     * @param lon_kbn 経度区分
     */
    public void setLon_kbn(int lon_kbn) {
        this.lon_kbn = lon_kbn;
    }

    /**
     * 位置通報点の典拠を取得します。
     * @return 位置通報点の典拠
     */
    public int getPoint_source() {
        return point_source;
    }

    /**
     * 位置通報点の典拠を設定します。
     * @param point_source 位置通報点の典拠
     */
    public void setPoint_source(int point_source) {
        this.point_source = point_source;
    }

    /**
     * 位置通報点の別名を取得します。
     * @return 位置通報点の別名
     */
    public String[] getBetsumei() {
        // The stored array is returned as is. A caller that changes its elements changes this
        // point's aliases.
        return betsumei;
    }

    /**
     * 位置通報点の別名を設定します。
     * @param betsumei 位置通報点の別名
     */
    public void setBetsumei(String[] betsumei) {
        // The caller's array is kept, not copied.
        this.betsumei = betsumei;
    }

    /**
     * 位置報告点の読みを取得します。
     * @return 位置報告点の読み
     */
    public String getPoint_yomi() {
        return point_yomi;
    }

    /**
     * 位置報告点の読みを設定します。
     * @param point_yomi 位置報告点の読み
     */
    public void setPoint_yomi(String point_yomi) {
        this.point_yomi = point_yomi;
    }

    /**
     * 位置報告点の種別を取得します。
     * @return 位置報告点の種別
     */
    public int getPoint_syubetsu() {
        return point_syubetsu;
    }

    /**
     * 位置報告点の種別を設定します。
     * @param point_syubetsu 位置報告点の種別
     */
    public void setPoint_syubetsu(int point_syubetsu) {
        this.point_syubetsu = point_syubetsu;
    }

    /**
     * 位置報告点有効日時を取得します。
     * @return 位置報告点有効日時
     */
    public Date getTime_available() {
        // Returns the same Date reference that was stored, so changing it changes this point.
        return time_available;
    }

    /**
     * 位置報告点有効日時を設定します。
     * @param time_available 位置報告点有効日時
     */
    public void setTime_available(Date time_available) {
        this.time_available = time_available;
    }

    /**
     * 位置報告点廃止日時を取得します。
     * @return 位置報告点廃止日時
     */
    public Date getTime_expired() {
        return time_expired;
    }

    /**
     * 位置報告点廃止日時を設定します。
     * @param time_expired 位置報告点廃止日時
     */
    public void setTime_expired(Date time_expired) {
        this.time_expired = time_expired;
    }

    /**
     * 備考を取得します。
     * @return 備考
     */
    public String getReport() {
        return report;
    }

    /**
     * 備考を設定します。
     * @param report 備考
     */
    public void setReport(String report) {

        this.report = report;
    }
}
