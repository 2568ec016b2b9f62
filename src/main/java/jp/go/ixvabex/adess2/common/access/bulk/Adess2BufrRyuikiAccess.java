/*
 * Reads the ryuiki BUFR telegrams of types 14000 and 14050, which map to the BufrRyuiki and
 * BufrRyuikiForecast keywords and to the ryuiki and ryuiki_fcs categories. convertBulkData decodes
 * compressed data into double rows with every scale at zero. It hands each row to the double
 * overload of createBulkData, which reads the time, the location code and a position stored in
 * units of 1e-5 degrees.
 */
package jp.go.ixvabex.adess2.common.access.bulk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.DefaultBulkData;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.RawBufr3Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

/* Adess2BufrRyuikiAccess
 * Description:
 * ryuiki Bufr
 */
public class Adess2BufrRyuikiAccess extends Adess2Bufr3DataAccess
{

    /**
     * Category names returned by getGroup for 14000 and 14050.
     */
    protected final String RYUIKI     = "ryuiki";
    protected final String RYUIKI_FC  = "ryuiki_fcs";

    /*
     * [Adess2Metar] hasData
     * Description:
     *    このオブジェクトが表す電文種別がtypeのデータを提供するかを返す。
     */
    @Override
    public boolean hasData(short type)
    {
        // Only these two codes are served, matching the cases in getGroup and
        // getFileAcccessKeyword.
        return (14000 == type) ||
               (14050 == type);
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
     */
    @Override
    protected BulkData createBulkData(float[] array)
    {
        String lcode = Integer.toString((int)array[6]);

        int yy = (int)array[1];
        int mm = (int)array[2];
        int dd = (int)array[3];
        int hh = (int)array[4];
        int ff = (int)array[5];

        //日時作成
        cal.clear();
        cal.set(yy, mm - 1, dd, hh, ff, 0);
        // Position values are whole numbers of 1e-5 degrees, so 3571670 becomes 35.7167.
        float lat = (array[7] / (float)Math.pow(10, 5));
        float lon = (array[8] / (float)Math.pow(10, 5));

        //実観測データ作成
        BulkData bulk = new DefaultBulkData.Float(cal.getTime(), cal.getTime(), lcode, lat, lon, array);
        return bulk;
    }

      /*
     * [Adess2Metar] createBulkData
     * Description:
     *    実観測データオブジェクト作成
     */
    protected BulkData createBulkData(double[] array)
    {
        // Same layout as the float overload: time at indexes 1 to 5, code at 6, position at 7 and
        // 8. convertBulkData reaches this overload because its rows are double arrays.
        String lcode = Integer.toString((int)array[6]);

        int yy = (int)array[1];
        int mm = (int)array[2];
        int dd = (int)array[3];
        int hh = (int)array[4];
        int ff = (int)array[5];

        //日時作成
        cal.clear();
        cal.set(yy, mm - 1, dd, hh, ff, 0);
        // Each value is narrowed to float before the division, so the result has float precision.
        float lat = ((float)array[7] / (float)Math.pow(10, 5));
        float lon = ((float)array[8] / (float)Math.pow(10, 5));

        //実観測データ作成
        BulkData bulk = new DefaultBulkData.Double(cal.getTime(), cal.getTime(), lcode, lat, lon, array);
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
        if (rawData == null) {
            return Collections.EMPTY_LIST;
        }
        List list = new ArrayList();
        List template = access.getTemplateList(rawData.getSection3());
        int[] bitList = access.getBitCountList(template);
        int[] refList = access.getReferenceValueList(template);
        // Every scale is zero, unlike the 1km reader, which takes its scales from the template.
        int[] scaleList = new int[template.size()];
        Arrays.fill(scaleList, 0);
        // Returns one double array per decoded row, in template order.
        double[][] dataList = rawData.getCompressedValueByTemplate((String[])template.toArray(new String[0]),
                                                                   bitList,
                                                                   refList,
                                                                   scaleList);
        if (dataList == null) {
            return Collections.EMPTY_LIST;
        }
        for (int i = 0; i < dataList.length; i++) {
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
        // Any type other than the two codes has no category.
        switch (type) {
        case 14000:
            return RYUIKI;
        case 14050:
            return RYUIKI_FC;
        default:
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
        // Any other type gives a null keyword.
        switch (type) {
        case 14000:
            return "BufrRyuiki";
        case 14050:
            return "BufrRyuikiForecast";
        default:
            return null;
        }
    }

}

// EOF
