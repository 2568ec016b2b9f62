/*
 * Reads basin BUFR messages for two codes, 14000 and 14050, into DefaultBulkData records whose
 * latitude and longitude are stored as integers in units of 10^-5 degree. The constructor and
 * addParameter write each group's directory into the BufrPath property map, keyed by the same
 * names getGroup returns. convertBulkData decompresses the rows with every scale forced to 0 and
 * passes each row to createBulkData, which rebuilds the initial time from indices 1 to 5.
 */
package jp.go.ixvabex.adess.common.access.grib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.DefaultBulkData;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.RawBufr3Access;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.RawBufr3Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.util.AccessEnvMapper;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

/**
 * 流域雨量指数のBUFRアクセスクラス <br/>
 *
 */
public class BufrRyuikiAccess extends Bufr3DataAccess {

    protected final String RYUIKI = "ryuiki";

    protected final String RYUIKI_FC = "ryuiki_fcs";

    /**
     * コンストラクタ <br/>
     *
     */
    public BufrRyuikiAccess() {
        try {
            access = new RawBufr3Access();
            // Sets default directories for both groups. The inner catch keeps the decoder created
            // above even if the mapper lookup fails, and both catches drop the failure without any
            // output.
            try {
                AccessEnvMapper mapper = AccessEnvMapper.getInstance();
                Map map = mapper.getProperties("BufrPath");
                map.put(RYUIKI, "/app2/data2/GA01/KIHON/LP_ALL/");
                map.put(RYUIKI_FC, "/app2/data2/GA01/KIHON/LP_ALL/");
            } catch (BaseException e) {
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
        // True only for the two codes that getGroup maps.
        return ((14000 == type) || (14050 == type));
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

            // A pandora_url value replaces the constructor's directories with two sub-paths under
            // it; for example, value X gives X/ADESS/FILE/BufrRyuiki/ and
            // X/ADESS/FILE/BufrRyuikiForecast/. Other keys change nothing.
            try {
                AccessEnvMapper mapper = AccessEnvMapper.getInstance();
                Map map = mapper.getProperties("BufrPath");
                map.put(RYUIKI, value + "/ADESS/FILE/BufrRyuiki/");
                map.put(RYUIKI_FC, value + "/ADESS/FILE/BufrRyuikiForecast/");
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
        String lcode = Integer.toString((int) array[6]);
        // 初期値時刻 (年)
        int yy = (int) array[1];
        // 初期値時刻 (月)
        int mm = (int) array[2];
        // 初期値時刻 (日)
        int dd = (int) array[3];
        // 初期値時刻 (時)
        int hh = (int) array[4];
        // 初期値時刻 (分)
        int ff = (int) array[5];
        cal.clear();
        // Months are zero-based, so a decoded 7 becomes 6; the clear() before it drops any fields
        // the reused calendar kept from the previous record.
        cal.set(yy, mm - 1, dd, hh, ff, 0);
        // 緯度
        float lat = array[7] / (float) Math.pow(10, 5);
        // 経度
        float lon = array[8] / (float) Math.pow(10, 5);

        // BulkDataに格納。
        BulkData bulk = new DefaultBulkData.Float(cal.getTime(), cal.getTime(), lcode, lat, lon, array);
        // Latitude and longitude arrive as integers in 10^-5 degree, so 3568123 becomes 35.68123
        // after dividing by 100000; the whole row is kept in the record.
        return bulk;
    }

    /**
     * Double overload used by convertBulkData, with the same layout. Indices 7 and 8 are narrowed
     * to float before the division, so only about seven significant digits survive.
     */
    protected BulkData createBulkData(double[] array) {
        // 地点コード
        String lcode = Integer.toString((int) array[6]);
        // 初期値時刻 (年)
        int yy = (int) array[1];
        // 初期値時刻 (月)
        int mm = (int) array[2];
        // 初期値時刻 (日)
        int dd = (int) array[3];
        // 初期値時刻 (時)
        int hh = (int) array[4];
        // 初期値時刻 (分)
        int ff = (int) array[5];
        cal.clear();
        cal.set(yy, mm - 1, dd, hh, ff, 0);
        // 緯度
        float lat = (float) array[7] / (float) Math.pow(10, 5);
        // 経度
        float lon = (float) array[8] / (float) Math.pow(10, 5);

        // BulkDataに格納。
        BulkData bulk = new DefaultBulkData.Double(cal.getTime(), cal.getTime(), lcode, lat, lon, array);
        return bulk;
    }

    /**
     * BUFRから抜き出したデータを変換。<br/>
     *
     * @param rawData
     *            getRawBufr() で取得したデータ。
     * @return 解析後のデータのリスト。
     * @throws BaseException
     *             変換に失敗した場合。
     */
    @Override
    protected List convertBulkData(RawBufr3Data rawData) throws BaseException {

        if (rawData == null) {
            return Collections.EMPTY_LIST;
        }

        List list = new ArrayList();
        List template = access.getTemplateList(rawData.getSection3());

        int[] bitList = access.getBitCountList(template);

        int[] refList = access.getReferenceValueList(template);

        // スケールはすべて0として扱う
        int[] scaleList = new int[template.size()];
        // In BUFR the scale is a power-of-ten divisor, so 0 leaves decoded values unscaled, and
        // createBulkData divides latitude and longitude by 10^5 itself; the template's own scales
        // are never fetched here.
        Arrays.fill(scaleList, 0);

        double[][] dataList = rawData.getCompressedValueByTemplate(
                (String[]) template.toArray(new String[0]),
                bitList,
                refList,
                scaleList);

        // Null from decompression gives the immutable empty list, just as a null message does.
        if (dataList == null) {
            return Collections.EMPTY_LIST;
        }

        for (int i = 0; i < dataList.length; i++) {
            // 各データを各項目毎に解析して BulkData に格納する。
            BulkData bulk = createBulkData(dataList[i]);
            list.add(bulk);
        }

        return list;
    }

    /**
     * 種別に対するGroup(長期タイプ)を返す。
     *
     * @param type 種別
     * @return　長期タイプ
     */
    @Override
    protected String getGroup(short type) {

        // The returned names are also the BufrPath keys set by the constructor and addParameter.
        switch (type) {
            case 14000:
                return RYUIKI;
            case 14050:
                return RYUIKI_FC;
            default:
                return null;
        }
    }
}
