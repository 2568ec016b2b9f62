/*
 * Reads one type code, 11150, from BUFR messages into DefaultBulkData records, building the
 * station code, initial time and position from fixed row indices. Its directory is registered in
 * the BufrPath map under the group name wpr. The constructor does this on the systems it checks,
 * and addParameter does it when pandora_url is given.
 */
package jp.go.ixvabex.adess.common.access.grib;

import java.util.Map;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.DefaultBulkData;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.RawBufr3Access;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.util.AccessEnvMapper;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

public class BufrWprAccess extends Bufr3DataAccess {

    protected final String WPR = "wpr";

    /**
     * Must stay a final field initialized with a literal, because getGroup uses it as a switch
     * case label.
     */
    protected final short typeWPR = 11150;

    /**
     * コンストラクタ <br/>
     *
     */
    public BufrWprAccess() {
        try {
            access = new RawBufr3Access();
            // The default directory is set when the system is ADESS or is named KCS, with the same
            // path in both cases; on any other system it is left for addParameter to set.
            if (CommonClassFactory.isAdessSystem()) {
                try {
                    AccessEnvMapper mapper = AccessEnvMapper.getInstance();
                    Map map = mapper.getProperties("BufrPath");
                    map.put(WPR, "/app2/data2/GA01/KIHON/LP_ALL/");
                } catch (BaseException e) {}
            } else {
                if ("KCS".equals(
                    CommonClassFactory.getSystemName())) {
                    try {
                        AccessEnvMapper mapper = AccessEnvMapper.getInstance();
                        Map map = mapper.getProperties("BufrPath");
                        map.put(WPR, "/app2/data2/GA01/KIHON/LP_ALL/");
                    } catch (BaseException e) {}
                }
            }
        } catch (BaseException e) {
        }
    }

    /**
     * 種別のデータを保持しているか返す。
     *
     * @param type 種別
     * @return　保持しているならtrue、していないならfalse。
     */
    @Override
    public boolean hasData(short type) {
        return (type == typeWPR);
    }

    /**
     * パラメータを追加。<br/>
     *
     * @param key
     *            パラメータのキー。
     * @param value
     *            パラメータの値。
     */
    @Override
    public void addParameter(String key, String value) {
        if ("pandora_url".equals(key)) {

            // For example, value X registers X/ADESS/FILE/BufrWpr/ under the same key that
            // getGroup returns.
            try {
                AccessEnvMapper mapper = AccessEnvMapper.getInstance();
                Map map = mapper.getProperties("BufrPath");
                map.put(WPR, value + "/ADESS/FILE/BufrWpr/");
            } catch (BaseException e) {
            }
        }
    }

    /**
     * BUFRデータから抜き出したデータをBulkData形式にパック。<br/>
     *
     * @param array
     *            getBufrData() で取得したデータ。
     * @return 変換後のデータ。
     */
    @Override
    protected BulkData createBulkData(float[] array) {
        // 地点コード
        int code = (int) (array[0] * 1000F + array[1]);
        // The station code combines indices 0 and 1 as a*1000+b, so 47 and 401 give 47401; this
        // only stays distinct while index 1 is below 1000.
        String lcode = Integer.toString(code);
        // 初期値時刻 (年)
        int yy = (int) array[6];
        // 初期値時刻 (月)
        int mm = (int) array[7];
        // 初期値時刻 (日)
        int dd = (int) array[8];
        // 初期値時刻 (時)
        int hh = (int) array[9];
        // 初期値時刻 (分)
        int ff = (int) array[10];
        // Time comes from indices 6 to 10 here, not 1 to 5 as in the basin readers, and the
        // calendar is cleared because it is reused across records.
        cal.clear();
        cal.set(yy, mm - 1, dd, hh, ff, 0);
        // Position is stored in hundredths of a degree, so 3575 becomes 35.75.
        float lat = array[2] / 100F;
        float lon = array[3] / 100F;

        // BulkDataに格納。
        BulkData bulk = new DefaultBulkData.Float(cal.getTime(), cal.getTime(), lcode, lat, lon, array);
        return bulk;
    }

    /**
     * 種別に対するGroup(長期タイプ)を返す。
     *
     * @param type 種別
     * @return　長期タイプ
     */
    @Override
    protected String getGroup(short type) {

        switch (type) {
            case typeWPR:
                return WPR;
            default:
                return null;
        }
    }
}
