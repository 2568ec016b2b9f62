/*
 * Reads the 1km BUFR telegrams for 39 type codes in three blocks of 13: 14101–14113, 14121–14133
 * and 14141–14153. Two parallel switches map a type to its file-access keyword and its category
 * name, and hasData accepts the same codes. convertBulkData replaces the base decoding with
 * compressed decoding into double rows, using per-entry scales from the template. Each row then
 * goes to the double overload of createBulkData, which reads the time and location code from fixed
 * positions and works out latitude and longitude from mesh-code digits.
 */
package jp.go.ixvabex.adess2.common.access.bulk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.Ryuiki1kmBulkData;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.RawBufr3Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

/* Adess2BufrRyuiki1kmAccess
 * Description:
 * [Adess2Metar] 流域1km BUFRアクセスクラス
 */
public class Adess2BufrRyuiki1kmAccess extends Adess2Bufr3DataAccess
{

    /**
     * Category names returned by getGroup: the plain set for 14101–14113, the fc1h set for
     * 14121–14133 and the fc6h set for 14141–14153, with each numeric suffix at the same position
     * in all three blocks.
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


    /*
     * [Adess2Metar] hasData
     * Description:
     *    このオブジェクトが表す電文種別がtypeのデータを提供するかを返す。
     */
    @Override
    public boolean hasData(short type)
    {
        // Accepts exactly the 39 codes that getGroup and getFileAcccessKeyword map: each n in
        // 14101–14113 is listed with n+20 and n+40, so 14105 goes with 14125 and 14145. Any other
        // type, such as 14114 or 14120, returns false.
        return (14101 == type) ||
               (14121 == type) ||
               (14141 == type) ||
               (14102 == type) ||
               (14122 == type) ||
               (14142 == type) ||
               (14103 == type) ||
               (14123 == type) ||
               (14143 == type) ||
               (14104 == type) ||
               (14124 == type) ||
               (14144 == type) ||
               (14105 == type) ||
               (14125 == type) ||
               (14145 == type) ||
               (14106 == type) ||
               (14126 == type) ||
               (14146 == type) ||
               (14107 == type) ||
               (14127 == type) ||
               (14147 == type) ||
               (14108 == type) ||
               (14128 == type) ||
               (14148 == type) ||
               (14109 == type) ||
               (14129 == type) ||
               (14149 == type) ||
               (14110 == type) ||
               (14130 == type) ||
               (14150 == type) ||
               (14111 == type) ||
               (14131 == type) ||
               (14151 == type) ||
               (14112 == type) ||
               (14132 == type) ||
               (14152 == type) ||
               (14113 == type) ||
               (14133 == type) ||
               (14153 == type);
    }

    /*
     * [Adess2Metar] addParameter
     * Description:
     *    インスタンスにパラメータを登録する
     */
    @Override
    public void addParameter(String key, String value) {
        /* do nothing for dummy */
    }

    /*
     * [Adess2Metar] createBulkData
     * Description:
     *    実観測データオブジェクト作成
     *    緯度経度はメッシュコードの各桁から算出する。
     */
    @Override
    protected BulkData createBulkData(float[] array)
    {
        // Fixed row layout: index 6 is the location code, truncated to an integer and turned to
        // text; indexes 1 to 5 are year, month, day, hour and minute; indexes 7 to 12 are mesh
        // digits; index 0 is not read here.
        String lcode = Integer.toString((int)array[6]);

        int yy = (int)array[1];
        int mm = (int)array[2];
        int dd = (int)array[3];
        int hh = (int)array[4];
        int ff = (int)array[5];

        //日時作成
        cal.clear();
        // Calendar months start at 0, so a month of 3 is set as 2. Seconds are 0 and milliseconds
        // were cleared, and since the calendar is UTC, the row time is read as UTC.
        cal.set(yy, mm - 1, dd, hh, ff, 0);

        // Latitude in degrees from three mesh levels: index 7 divided by 1.5, index 9 in twelfths
        // and index 11 in 120ths. With 53, 4 and 6 this gives 35.3333 + 0.3333 + 0.05 = 35.7167.
        float lat = (float)(array[7] * 2.0 / 3.0 + array[9] / 12.0 +  array[11] / (12.0 * 10));
        // Longitude adds 100 to index 8, then index 10 in eighths and index 12 in 80ths. With 39,
        // 5 and 7 this gives 139 + 0.625 + 0.0875 = 139.7125.
        float lon = (float)(array[8] + 100.0 + array[10] / 8.0 +  array[12] / (8.0 * 10));

        //実観測データ作成
        BulkData bulk = new Ryuiki1kmBulkData.Float(cal.getTime(), cal.getTime(), lcode, lat, lon, array);
        // The whole row is passed to the Float bulk type together with the derived code and
        // position, and the same calendar time is given for both time arguments.
        return bulk;
    }

    /*
     * [Adess2Metar] createBulkData
     * Description:
     *    実観測データオブジェクト作成
     *    緯度経度はメッシュコードの各桁から算出する。
     */
    protected BulkData createBulkData(double[] array)
    {
        // Same layout and arithmetic as the float overload; this is the overload that
        // convertBulkData in this class reaches, because its rows are double arrays.
        String lcode = Integer.toString((int)array[6]);

        int yy = (int)array[1];
        int mm = (int)array[2];
        int dd = (int)array[3];
        int hh = (int)array[4];
        int ff = (int)array[5];

        //日時作成
        cal.clear();
        // Cleared first so fields set for the previous row cannot carry over through the shared
        // calendar.
        cal.set(yy, mm - 1, dd, hh, ff, 0);

        // The digits arrive as doubles; the sum is worked out in double and narrowed to float only
        // at the end, so the example values above still give 35.7167 and 139.7125.
        float lat = (float)(array[7] * 2.0 / 3.0 + array[9] / 12.0 +  array[11] / (12.0 * 10));
        float lon = (float)(array[8] + 100.0 + array[10] / 8.0 +  array[12] / (8.0 * 10));

        //実観測データ作成
        BulkData bulk = new Ryuiki1kmBulkData.Double(cal.getTime(), cal.getTime(), lcode, lat, lon, array);
        // The row goes to the Double bulk type with its full double values.
        return bulk;
    }

    /*
     * [Adess2Metar] convertBulkData
     * Description:
     *    電文オブジェクトから、実観測データリストを作成する。
     */
    @Override
    protected List convertBulkData(RawBufr3Data rawData) throws BaseException
    {
        // A null telegram gives the immutable empty list.
        if (rawData == null) {
            return Collections.EMPTY_LIST;
        }
        List list = new ArrayList();
        List template = access.getTemplateList(rawData.getSection3());
        int[] bitList = access.getBitCountList(template);
        int[] refList = access.getReferenceValueList(template);
        // Unlike the base class and the ryuiki reader, the scales come from the template, so each
        // value is decoded with its own decimal scale.
        int[] scaleList = access.getScaleList(template);
        // Compressed decoding takes the template descriptors as strings, plus bit counts,
        // reference values and scales in the same template order, and returns one double array per
        // row.
        double[][] dataList = rawData.getCompressedValueByTemplate((String[])template.toArray(new String[0]),
                                                                   bitList,
                                                                   refList,
                                                                   scaleList);
        // No decoded data also gives the immutable empty list, so callers must not add to the
        // result.
        if (dataList == null) {
            return Collections.EMPTY_LIST;
        }
        for (int i = 0; i < dataList.length; i++) {
            // dataList[i] is a double array, so Java picks the double overload of createBulkData
            // here.
            BulkData bulk = createBulkData(dataList[i]);
            list.add(bulk);
        }
        return list;
    }

    /*
     * [Adess2Metar] getGroup
     * Description:
     *    カテゴリ名取得
     */
    @Override
    protected String getGroup(short type)
    {
        // Maps each type to its category constant: 14101 gives ryuiki_1km_811, 14121 gives the
        // fc1h name with the same suffix and 14141 the fc6h name.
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
            // Types outside the three blocks have no category.
            return null;
        }
    }

    /*
     * [Adess2Metar] getFileAcccessKeyword
     * Description:
     *   電文種別からファイルアクセス時のキーワードを返す。
     */
    @Override
    protected String getFileAcccessKeyword(short type)
    {
        // Keywords follow the same blocks: 14101–14113 give BufrRyuiki1km plus the suffix,
        // 14121–14133 insert Fc1h and 14141–14153 insert Fc6h, so 14127 gives
        // BufrRyuiki1kmFc1h840.
        switch (type) {
        case 14101:
            return "BufrRyuiki1km811";
        case 14102:
            return "BufrRyuiki1km812";
        case 14103:
            return "BufrRyuiki1km813";
        case 14104:
            return "BufrRyuiki1km821";
        case 14105:
            return "BufrRyuiki1km822";
        case 14106:
            return "BufrRyuiki1km830";
        case 14107:
            return "BufrRyuiki1km840";
        case 14108:
            return "BufrRyuiki1km850";
        case 14109:
            return "BufrRyuiki1km860";
        case 14110:
            return "BufrRyuiki1km870";
        case 14111:
            return "BufrRyuiki1km880";
        case 14112:
            return "BufrRyuiki1km890";
        case 14113:
            return "BufrRyuiki1km900";
        case 14121:
            return "BufrRyuiki1kmFc1h811";
        case 14122:
            return "BufrRyuiki1kmFc1h812";
        case 14123:
            return "BufrRyuiki1kmFc1h813";
        case 14124:
            return "BufrRyuiki1kmFc1h821";
        case 14125:
            return "BufrRyuiki1kmFc1h822";
        case 14126:
            return "BufrRyuiki1kmFc1h830";
        case 14127:
            return "BufrRyuiki1kmFc1h840";
        case 14128:
            return "BufrRyuiki1kmFc1h850";
        case 14129:
            return "BufrRyuiki1kmFc1h860";
        case 14130:
            return "BufrRyuiki1kmFc1h870";
        case 14131:
            return "BufrRyuiki1kmFc1h880";
        case 14132:
            return "BufrRyuiki1kmFc1h890";
        case 14133:
            return "BufrRyuiki1kmFc1h900";
        case 14141:
            return "BufrRyuiki1kmFc6h811";
        case 14142:
            return "BufrRyuiki1kmFc6h812";
        case 14143:
            return "BufrRyuiki1kmFc6h813";
        case 14144:
            return "BufrRyuiki1kmFc6h821";
        case 14145:
            return "BufrRyuiki1kmFc6h822";
        case 14146:
            return "BufrRyuiki1kmFc6h830";
        case 14147:
            return "BufrRyuiki1kmFc6h840";
        case 14148:
            return "BufrRyuiki1kmFc6h850";
        case 14149:
            return "BufrRyuiki1kmFc6h860";
        case 14150:
            return "BufrRyuiki1kmFc6h870";
        case 14151:
            return "BufrRyuiki1kmFc6h880";
        case 14152:
            return "BufrRyuiki1kmFc6h890";
        case 14153:
            return "BufrRyuiki1kmFc6h900";
        default:
            // An unmapped type gives a null keyword, which the search methods pass on to
            // getDataCodeType.
            return null;
        }
    }

}

// EOF
