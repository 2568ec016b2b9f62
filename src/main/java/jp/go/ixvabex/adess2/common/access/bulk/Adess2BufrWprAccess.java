/*
 * Turns one decoded BUFR value array into a BulkData record for type 11150, and maps that type to
 * its group name and to its file keyword; any other type gets false or null.
 */
package jp.go.ixvabex.adess2.common.access.bulk;

import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.DefaultBulkData;

/**
 * 風洋データアクセスクラス<br>
 * 書式設定およびタイムゾーンは Adess2Bufr3DataAccessクラス参照
 */
public class Adess2BufrWprAccess extends Adess2Bufr3DataAccess{

    protected final String WPR = "wpr";

    protected final short typeWPR = 11150;

    public boolean hasData(short type) {
        return (type == typeWPR);
    }

    public void addParameter(String key, String value) {
    }

    /**
     * 風洋BulkData生成メソッド
     * @param array BufrReader#getBufrArray()から取得したデータ
     * @return BulkData
     */
    protected BulkData createBulkData(float[] array) {
        // The station code joins the first two values, e.g. 47 and 662 give 47 * 1000 + 662 =
        // 47662.
        int code = (int)(array[0] * 1000 + array[1]);
        String lcode = Integer.toString(code);
        int yy = (int)array[6];
        int mm = (int)array[7];
        int dd = (int)array[8];
        int hh = (int)array[9];
        int ff = (int)array[10];
        // The calendar is an inherited field reused for every record, so clearing it drops
        // leftover fields such as milliseconds; Calendar months start at 0, hence mm - 1.
        cal.clear();
        cal.set(yy, mm - 1, dd, hh, ff, 0);

        // Positions arrive in hundredths of a degree, e.g. 3569 becomes 35.69.
        float lat = array[2] / 100;
        float lon = array[3] / 100;
        BulkData bulk = new DefaultBulkData.Float(cal.getTime(), cal.getTime(), lcode, lat, lon, array);
        return bulk;
    }

    /**
     * 配信されるgroup名を返す。該当するデータがない場合はnullを返す。
     * @param type データ種別
     * @return group名
     */
    protected String getGroup(short type) {
        switch (type) {
        case typeWPR:
            return WPR;
        default:
            return null;
        }
    }

    /**
     * 直接ファイルアクセスを行う場合に指定されたデータ種別のデータを区別するために用いる文字列を返す。
     * @param type データ種別
     * @return ファイルパス文字列の種別判定をするための特別な文字列
     */
    protected String getFileAcccessKeyword(short type) {
        switch (type) {
        case typeWPR:
            return "BufrWpr";
        default:
            return null;
        }
    }

}
