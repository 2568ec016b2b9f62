/*
 * Decodes compressed BUFR messages into one bulk record per decoded row, for 39 numeric type codes
 * that are each mapped to a group name. convertBulkData reads the template from section 3 and gets
 * bit counts, reference values and scales for it through the RawBufr3Access built in the
 * constructor. It then decompresses the rows and hands each one to createBulkData. createBulkData
 * rebuilds the initial time from row indices 1 to 5, takes the location code from index 6, and
 * derives latitude and longitude from the mesh code parts at indices 7 to 12. hasData and getGroup
 * accept exactly the same codes, so the two must be changed together.
 */
package jp.go.ixvabex.adess.common.access.grib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.Ryuiki1kmBulkData;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.RawBufr3Access;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.RawBufr3Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

/**
 * 流域雨量指数のBUFRアクセスクラス <br/>
 *
 */
public class BufrRyuiki1kmAccess extends Bufr3DataAccess {

    /**
     * Group names returned by getGroup; these 13 plain names pair with codes 14101 to 14113 in the
     * order the constants are declared.
     */
    protected final String RYUIKI_1KM_811 = "ryuiki_1km_811";

    protected final String RYUIKI_1KM_812 = "ryuiki_1km_812";

    protected final String RYUIKI_1KM_813 = "ryuiki_1km_813";

    protected final String RYUIKI_1KM_821 = "ryuiki_1km_821";

    protected final String RYUIKI_1KM_822 = "ryuiki_1km_822";

    protected final String RYUIKI_1KM_830 = "ryuiki_1km_830";

    protected final String RYUIKI_1KM_840 = "ryuiki_1km_840";

    protected final String RYUIKI_1KM_850 = "ryuiki_1km_850";

    protected final String RYUIKI_1KM_860 = "ryuiki_1km_860";

    protected final String RYUIKI_1KM_870 = "ryuiki_1km_870";

    protected final String RYUIKI_1KM_880 = "ryuiki_1km_880";

    protected final String RYUIKI_1KM_890 = "ryuiki_1km_890";

    protected final String RYUIKI_1KM_900 = "ryuiki_1km_900";

    /**
     * The same 13 suffixes, returned by getGroup for codes 14121 to 14133.
     */
    protected final String RYUIKI_1KM_FC1H_811 = "ryuiki_1km_fc1h_811";

    protected final String RYUIKI_1KM_FC1H_812 = "ryuiki_1km_fc1h_812";

    protected final String RYUIKI_1KM_FC1H_813 = "ryuiki_1km_fc1h_813";

    protected final String RYUIKI_1KM_FC1H_821 = "ryuiki_1km_fc1h_821";

    protected final String RYUIKI_1KM_FC1H_822 = "ryuiki_1km_fc1h_822";

    protected final String RYUIKI_1KM_FC1H_830 = "ryuiki_1km_fc1h_830";

    protected final String RYUIKI_1KM_FC1H_840 = "ryuiki_1km_fc1h_840";

    protected final String RYUIKI_1KM_FC1H_850 = "ryuiki_1km_fc1h_850";

    protected final String RYUIKI_1KM_FC1H_860 = "ryuiki_1km_fc1h_860";

    protected final String RYUIKI_1KM_FC1H_870 = "ryuiki_1km_fc1h_870";

    protected final String RYUIKI_1KM_FC1H_880 = "ryuiki_1km_fc1h_880";

    protected final String RYUIKI_1KM_FC1H_890 = "ryuiki_1km_fc1h_890";

    protected final String RYUIKI_1KM_FC1H_900 = "ryuiki_1km_fc1h_900";

    /**
     * The same 13 suffixes again, returned for codes 14141 to 14153.
     */
    protected final String RYUIKI_1KM_FC6H_811 = "ryuiki_1km_fc6h_811";

    protected final String RYUIKI_1KM_FC6H_812 = "ryuiki_1km_fc6h_812";

    protected final String RYUIKI_1KM_FC6H_813 = "ryuiki_1km_fc6h_813";

    protected final String RYUIKI_1KM_FC6H_821 = "ryuiki_1km_fc6h_821";

    protected final String RYUIKI_1KM_FC6H_822 = "ryuiki_1km_fc6h_822";

    protected final String RYUIKI_1KM_FC6H_830 = "ryuiki_1km_fc6h_830";

    protected final String RYUIKI_1KM_FC6H_840 = "ryuiki_1km_fc6h_840";

    protected final String RYUIKI_1KM_FC6H_850 = "ryuiki_1km_fc6h_850";

    protected final String RYUIKI_1KM_FC6H_860 = "ryuiki_1km_fc6h_860";

    protected final String RYUIKI_1KM_FC6H_870 = "ryuiki_1km_fc6h_870";

    protected final String RYUIKI_1KM_FC6H_880 = "ryuiki_1km_fc6h_880";

    protected final String RYUIKI_1KM_FC6H_890 = "ryuiki_1km_fc6h_890";

    protected final String RYUIKI_1KM_FC6H_900 = "ryuiki_1km_fc6h_900";

    /**
     * コンストラクタ <br/>
     *
     */
    public BufrRyuiki1kmAccess() {
        // convertBulkData uses the decoder built here for every template lookup; if creating it
        // throws, the trace is printed and construction still completes.
        try {
            access = new RawBufr3Access();
        } catch (BaseException e) {
            e.printStackTrace();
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

        // Each branch accepts three codes 20 apart, one from each of the blocks 14101-14113,
        // 14121-14133 and 14141-14153; for example 14107, 14127 and 14147 share a branch. These
        // are exactly the codes getGroup maps to a non-null name.
        if (14101 == type || 14121 == type
                || 14141 == type) {
            return true;
        } else if (14102 == type || 14122 == type
                || 14142 == type) {
            return true;
        } else if (14103 == type || 14123 == type
                || 14143 == type) {
            return true;
        } else if (14104 == type || 14124 == type
                || 14144 == type) {
            return true;
        } else if (14105 == type || 14125 == type
                || 14145 == type) {
            return true;
        } else if (14106 == type || 14126 == type
                || 14146 == type) {
            return true;
        } else if (14107 == type || 14127 == type
                || 14147 == type) {
            return true;
        } else if (14108 == type || 14128 == type
                || 14148 == type) {
            return true;
        } else if (14109 == type || 14129 == type
                || 14149 == type) {
            return true;
        } else if (14110 == type || 14130 == type
                || 14150 == type) {
            return true;
        } else if (14111 == type || 14131 == type
                || 14151 == type) {
            return true;
        } else if (14112 == type || 14132 == type
                || 14152 == type) {
            return true;
        } else if (14113 == type || 14133 == type
                || 14153 == type) {
            return true;
        }

        // Any other code is not held, including one that falls between the blocks, such as 14114
        // or 14120.
        return false;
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
        // The calendar is reused across records, so clear() first resets every field, including
        // milliseconds, which set() below does not touch; without it a record would carry
        // leftovers from the previous one.
        cal.clear();
        // Calendar months are zero-based, so a decoded month of 7 becomes 6 (July); seconds are
        // fixed at 0.
        cal.set(yy, mm - 1, dd, hh, ff, 0);
        // メッシュコードから緯度を算出
        float lat = (float) ((array[7] * 2.0) / 3.0 + (array[9] / 12.0)
                + (array[11] / 120.0));
        // メッシュコードから経度を算出
        float lon = (float) (array[8] + 100.0 + array[10] / 8.0 + array[12] / 80.0);

        // BulkDataに格納。
        BulkData bulk = new Ryuiki1kmBulkData.Float(cal.getTime(), cal.getTime(), lcode, lat, lon, array);
        // Latitude is built from the mesh parts at indices 7, 9 and 11 in steps of 2/3, 1/12 and
        // 1/120 degree: parts 53, 3 and 5 give 35.3333 + 0.25 + 0.0417 = 35.625. No half-cell
        // offset is added, so under the standard regional mesh layout the point is the cell's
        // south-west corner. The whole row is stored in the record, and the same instant is passed
        // for both time arguments.
        return bulk;
    }

    /**
     * Double overload with the same index layout and arithmetic as the float one, storing the row
     * in a Ryuiki1kmBulkData.Double; convertBulkData calls this overload because the decompressed
     * rows are double[].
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
        // The reset is needed for the same reason as in the float overload, because both overloads
        // write into the one calendar.
        cal.clear();
        cal.set(yy, mm - 1, dd, hh, ff, 0);
        // メッシュコードから緯度を算出
        float lat = (float) ((array[7] * 2.0) / 3.0 + (array[9] / 12.0)
                + (array[11] / 120.0));
        // メッシュコードから経度を算出
        float lon = (float) (array[8] + 100.0 + array[10] / 8.0 + array[12] / 80.0);

        // BulkDataに格納。
        BulkData bulk = new Ryuiki1kmBulkData.Double(cal.getTime(), cal.getTime(), lcode, lat, lon, array);
        // Longitude uses indices 8, 10 and 12 as 100 plus whole degrees plus eighths plus
        // eightieths: parts 39, 4 and 2 give 139 + 0.5 + 0.025 = 139.525. The location code is
        // index 6 truncated, so 12345.0 becomes "12345".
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

        // A missing message yields the immutable empty list, so callers must not add to the
        // result; the same holds when decompression returns null below.
        if (rawData == null) {
            return Collections.EMPTY_LIST;
        }

        List list = new ArrayList();
        // The descriptor list from section 3 drives the next three lookups, whose arrays line up
        // with it by position: entry k of each describes template element k.
        List template = access.getTemplateList(rawData.getSection3());

        int[] bitList = access.getBitCountList(template);

        int[] refList = access.getReferenceValueList(template);

        // Unlike BufrRyuikiAccess, which forces every scale to 0, this reader applies the scales
        // the template defines.
        int[] scaleList = access.getScaleList(template);

        // Each row of the decompressed result becomes one record below; the template list is
        // passed as a String[] copy.
        double[][] dataList = rawData.getCompressedValueByTemplate(
                (String[]) template.toArray(new String[0]),
                bitList,
                refList,
                scaleList);

        if (dataList == null) {
            return Collections.EMPTY_LIST;
        }

        // Records keep the row order, and each row goes to the double[] overload of
        // createBulkData.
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

        // Mirrors hasData: codes 14101-14113, 14121-14133 and 14141-14153 map in order to the
        // plain, FC1H and FC6H names, so for example 14125 gives ryuiki_1km_fc1h_822.
        switch (type) {

        case 14101:
            return RYUIKI_1KM_811;
        case 14102:
            return RYUIKI_1KM_812;
        case 14103:
            return RYUIKI_1KM_813;
        case 14104:
            return RYUIKI_1KM_821;
        case 14105:
            return RYUIKI_1KM_822;
        case 14106:
            return RYUIKI_1KM_830;
        case 14107:
            return RYUIKI_1KM_840;
        case 14108:
            return RYUIKI_1KM_850;
        case 14109:
            return RYUIKI_1KM_860;
        case 14110:
            return RYUIKI_1KM_870;
        case 14111:
            return RYUIKI_1KM_880;
        case 14112:
            return RYUIKI_1KM_890;
        case 14113:
            return RYUIKI_1KM_900;

        case 14121:
            return RYUIKI_1KM_FC1H_811;
        case 14122:
            return RYUIKI_1KM_FC1H_812;
        case 14123:
            return RYUIKI_1KM_FC1H_813;
        case 14124:
            return RYUIKI_1KM_FC1H_821;
        case 14125:
            return RYUIKI_1KM_FC1H_822;
        case 14126:
            return RYUIKI_1KM_FC1H_830;
        case 14127:
            return RYUIKI_1KM_FC1H_840;
        case 14128:
            return RYUIKI_1KM_FC1H_850;
        case 14129:
            return RYUIKI_1KM_FC1H_860;
        case 14130:
            return RYUIKI_1KM_FC1H_870;
        case 14131:
            return RYUIKI_1KM_FC1H_880;
        case 14132:
            return RYUIKI_1KM_FC1H_890;
        case 14133:
            return RYUIKI_1KM_FC1H_900;

        case 14141:
            return RYUIKI_1KM_FC6H_811;
        case 14142:
            return RYUIKI_1KM_FC6H_812;
        case 14143:
            return RYUIKI_1KM_FC6H_813;
        case 14144:
            return RYUIKI_1KM_FC6H_821;
        case 14145:
            return RYUIKI_1KM_FC6H_822;
        case 14146:
            return RYUIKI_1KM_FC6H_830;
        case 14147:
            return RYUIKI_1KM_FC6H_840;
        case 14148:
            return RYUIKI_1KM_FC6H_850;
        case 14149:
            return RYUIKI_1KM_FC6H_860;
        case 14150:
            return RYUIKI_1KM_FC6H_870;
        case 14151:
            return RYUIKI_1KM_FC6H_880;
        case 14152:
            return RYUIKI_1KM_FC6H_890;
        case 14153:
            return RYUIKI_1KM_FC6H_900;

        default:
            // Any code that hasData rejects has no group and yields null.
            return null;
        }
    }
}
