/*
 * Reads rows of the JMA_DATA_AMEDAS4_1 table into lists of Amedas4_1Data records. It does this by
 * supplying the table-specific pieces that the inherited AbstractBulkDatabaseAccess code asks for:
 * a column list, two index hints and a row mapper. Every public search, maxsearch, minsearch and
 * getObservationTimeList overload ignores its type argument. Each one forwards to the inherited
 * overload of the same name, with TABLE_NAME as the first argument. The constructor stores user
 * and passwd entries in the inherited access object, and addParameter afterwards drops those two
 * keys so callers cannot replace them. File search always yields an empty list, and hasData
 * accepts a single type value.
 */
package jp.go.ixvabex.adess.common.adess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.Amedas4_1Data;
import jp.go.ixvabex.adess.common.access.BulkData;

/**
 * The row mapping below reads columns by position, so COLUMN_LIST_SQL and createBulkDataList must
 * always be changed together.
 */
public class AdessAmedas4_1DataAccess extends AbstractBulkDatabaseAccess {

    /**
     * Passed as the first argument to every inherited query call in this class, so all lookups go
     * to this one table.
     */
    protected static final String TABLE_NAME = "JMA_DATA_AMEDAS4_1";

    /**
     * Column order is positional. createBulkDataList reads the first four names by index as time,
     * location code, latitude and longitude, then reads the following names as integers in the
     * order listed. Inserting, removing or reordering a name therefore shifts every stored value
     * index after it.
     */
    private static final String COLUMN_LIST_SQL
            = "OBSERVATIONTIME,LOCATIONCODE,LATITUDE,LONGITUDE,STATION_TYPE,ALTITUDE,DATA_TYPE,TROUBLE_INDEX,PRESSURE_HEIGHT,PRESSURE_AQC,PRESSURE,MN_SEA_LVL_PRESS_AQC,MN_SEA_LVL_PRESS,TEMPERATURE_HEIGHT,TEMPERATURE_AQC,TEMPERATURE,REL_HUMIDITY_AQC,REL_HUMIDITY,HORIZONTIAL_VISIBILITY_HEIGHT,HORIZONTIAL_VISIBILITY_AQC,HORIZONTIAL_VISIBILITY,SNOW_DEPTH_HEIGHT,SNOW_DEPTH_AQC,SNOW_DEPTH,AUTO_PRESENT_WEATHER_HEIGHT,AUTO_PRESENT_WEATHER_AQC,AUTO_PRESENT_WEATHER,SNOW_1HOUR_DIFF_PERIOD_MM,SNOW_1HOUR_DIFF_AQC,SNOW_1HOUR_DIFF,SNOW_3HOUR_DIFF_PERIOD_MM,SNOW_3HOUR_DIFF_AQC,SNOW_3HOUR_DIFF,SNOW_6HOUR_DIFF_PERIOD_MM,SNOW_6HOUR_DIFF_AQC,SNOW_6HOUR_DIFF,SNOW_12HOUR_DIFF_PERIOD_MM,SNOW_12HOUR_DIFF_AQC,SNOW_12HOUR_DIFF,SNOW_24HOUR_DIFF_PERIOD_MM,SNOW_24HOUR_DIFF_AQC,SNOW_24HOUR_DIFF,SUNSHINE_TIME_HEIGHT,SUNSHINE_TIME_AQC,SUNSHINE_TIME_PERIOD_MM,SUNSHINE_TIME,SUNSHINE_1HOUR_SUM_AQC,SUNSHINE_1HOUR_SUM_PERIOD_MM,SUNSHINE_1HOUR_SUM,PRECIP_HEIGHT,PRECIP_PERIOD_MM,PRECIP_10MIN_VALUE_AQC,PRECIP_10MIN_VALUE,PRECIP_1HOUR_VALUE_AQC,PRECIP_1HOUR_VALUE,PRECIP_3HOUR_VALUE_AQC,PRECIP_3HOUR_VALUE,PRECIP_6HOUR_VALUE_AQC,PRECIP_6HOUR_VALUE,PRECIP_12HOUR_VALUE_AQC,PRECIP_12HOUR_VALUE,PRECIP_24HOUR_VALUE_AQC,PRECIP_24HOUR_VALUE,PRECIP_48HOUR_VALUE_AQC,PRECIP_48HOUR_VALUE,PRECIP_72HOUR_VALUE_AQC,PRECIP_72HOUR_VALUE,WIND_HEIGHT,TIME_INDEX1,WIND_PERIOD_MM,WIND_DIRECTION_AQC,WIND_DIRECTION,WIND_SPEED_AQC,WIND_SPEED,TIME_INDEX2,MN_SEA_LVL_PRESS_10MIN_MIN_PERIOD_MM ,MN_SEA_LVL_PRESS_10MIN_MIN_HEIGHT,MN_SEA_LVL_PRESS_10MIN_MIN_HH,MN_SEA_LVL_PRESS_10MIN_MIN_MM,MN_SEA_LVL_PRESS_10MIN_MIN_AQC,MN_SEA_LVL_PRESS_10MIN_MIN,MIN_MN_SEA_LVL_PRESS_PERIOD_MM,MIN_MN_SEA_LVL_PRESS_HEIGHT,MIN_MN_SEA_LVL_PRESS_HH,MIN_MN_SEA_LVL_PRESS_MM,MIN_MN_SEA_LVL_PRESS_AQC,MIN_MN_SEA_LVL_PRESS,PRECIP_VALUE_10MIN_MAX_PERIOD_MM,PRECIP_VALUE_10MIN_MAX_HEIGHT,PRECIP_VALUE_10MIN_MAX_HH,PRECIP_VALUE_10MIN_MAX_MM,PRECIP_VALUE_10MIN_MAX_AQC,PRECIP_VALUE_10MIN_MAX,PRECIP_VALUE_1HOUR_MAX_HH,PRECIP_VALUE_1HOUR_MAX_MM,PRECIP_VALUE_1HOUR_MAX_AQC,PRECIP_VALUE_1HOUR_MAX,PRECIP_VALUE_3HOUR_MAX_HH,PRECIP_VALUE_3HOUR_MAX_MM,PRECIP_VALUE_3HOUR_MAX_AQC,PRECIP_VALUE_3HOUR_MAX,PRECIP_VALUE_6HOUR_MAX_HH,PRECIP_VALUE_6HOUR_MAX_MM,PRECIP_VALUE_6HOUR_MAX_AQC,PRECIP_VALUE_6HOUR_MAX,PRECIP_VALUE_12HOUR_MAX_HH,PRECIP_VALUE_12HOUR_MAX_MM,PRECIP_VALUE_12HOUR_MAX_AQC,PRECIP_VALUE_12HOUR_MAX,PRECIP_VALUE_24HOUR_MAX_HH,PRECIP_VALUE_24HOUR_MAX_MM,PRECIP_VALUE_24HOUR_MAX_AQC,PRECIP_VALUE_24HOUR_MAX,PRECIP_VALUE_48HOUR_MAX_HH,PRECIP_VALUE_48HOUR_MAX_MM,PRECIP_VALUE_48HOUR_MAX_AQC,PRECIP_VALUE_48HOUR_MAX,PRECIP_VALUE_72HOUR_MAX_HH,PRECIP_VALUE_72HOUR_MAX_MM,PRECIP_VALUE_72HOUR_MAX_AQC,PRECIP_VALUE_72HOUR_MAX,TEMPERATURE_10MIN_HEIGHT,TEMPERATURE_10MIN_MAX_HH,TEMPERATURE_10MIN_MAX_MM,TEMPERATURE_10MIN_MAX_AQC,TEMPERATURE_10MIN_MAX,TEMPERATURE_10MIN_MIN_HH,TEMPERATURE_10MIN_MIN_MM,TEMPERATURE_10MIN_MIN_AQC,TEMPERATURE_10MIN_MIN,REL_HUMIDITY_10MIN_MIN_HH,REL_HUMIDITY_10MIN_MIN_MM,REL_HUMIDITY_10MIN_MIN_AQC,REL_HUMIDITY_10MIN_MIN,INST_WIND_10MIN_HEIGHT,INST_WIND_10MIN_HH,INST_WIND_10MIN_MM,INST_WIND_10MIN_DIRECTION_AQC,INST_WIND_10MIN_DIRECTION,INST_WIND_10MIN_SPEED_AQC,INST_WIND_10MIN_SPEED,MAX_WIND_10MIN_HH,MAX_WIND_10MIN_MM,MAX_WIND_10MIN_DIRECTION_AQC,MAX_WIND_10MIN_DIRECTION,MAX_WIND_10MIN_SPEED_AQC,MAX_WIND_10MIN_SPEED,MAX_PRECIP_VALUE_PERIOD_MM,MAX_PRECIP_VALUE_HEIGHT,MAX_PRECIP_VALUE_10MIN_MAX_HH,MAX_PRECIP_VALUE_10MIN_MAX_MM,MAX_PRECIP_VALUE_10MIN_MAX_AQC,MAX_PRECIP_VALUE_10MIN_MAX,MAX_PRECIP_VALUE_1HOUR_MAX_HH,MAX_PRECIP_VALUE_1HOUR_MAX_MM,MAX_PRECIP_VALUE_1HOUR_MAX_AQC,MAX_PRECIP_VALUE_1HOUR_MAX,MAX_PRECIP_VALUE_3HOUR_MAX_HH,MAX_PRECIP_VALUE_3HOUR_MAX_MM,MAX_PRECIP_VALUE_3HOUR_MAX_AQC,MAX_PRECIP_VALUE_3HOUR_MAX,MAX_PRECIP_VALUE_6HOUR_MAX_HH,MAX_PRECIP_VALUE_6HOUR_MAX_MM,MAX_PRECIP_VALUE_6HOUR_MAX_AQC,MAX_PRECIP_VALUE_6HOUR_MAX,MAX_PRECIP_VALUE_12HOUR_MAX_HH,MAX_PRECIP_VALUE_12HOUR_MAX_MM,MAX_PRECIP_VALUE_12HOUR_MAX_AQC,MAX_PRECIP_VALUE_12HOUR_MAX,MAX_PRECIP_VALUE_24HOUR_MAX_HH,MAX_PRECIP_VALUE_24HOUR_MAX_MM,MAX_PRECIP_VALUE_24HOUR_MAX_AQC,MAX_PRECIP_VALUE_24HOUR_MAX,MAX_PRECIP_VALUE_48HOUR_MAX_HH,MAX_PRECIP_VALUE_48HOUR_MAX_MM,MAX_PRECIP_VALUE_48HOUR_MAX_AQC,MAX_PRECIP_VALUE_48HOUR_MAX,MAX_PRECIP_VALUE_72HOUR_MAX_HH,MAX_PRECIP_VALUE_72HOUR_MAX_MM,MAX_PRECIP_VALUE_72HOUR_MAX_AQC,MAX_PRECIP_VALUE_72HOUR_MAX,TEMPERATURE_MAX_MIN_HEIGHT,TEMPERATURE_MAX_HH,TEMPERATURE_MAX_MM,TEMPERATURE_MAX_AQC,TEMPERATURE_MAX,TEMPERATURE_MIN_HH,TEMPERATURE_MIN_MM,TEMPERATURE_MIN_AQC,TEMPERATURE_MIN,REL_HUMIDITY_MIN_HH,REL_HUMIDITY_MIN_MM,REL_HUMIDITY_MIN_AQC,REL_HUMIDITY_MIN,INST_WIND_HEIGHT,INST_WIND_HH,INST_WIND_MM,INST_WIND_DIRECTION_AQC,INST_WIND_DIRECTION,INST_WIND_SPEED_AQC,INST_WIND_SPEED,MAX_WIND_HH,MAX_WIND_MM,MAX_WIND_DIRECTION_AQC,MAX_WIND_DIRECTION,MAX_WIND_SPEED_AQC,MAX_WIND_SPEED,MAX_SNOW_DEPTH_PERIOD_MM,MAX_SNOW_DEPTH_HEIGHT,MAX_SNOW_DEPTH_HH,MAX_SNOW_DEPTH_MM,MAX_SNOW_DEPTH_AQC,MAX_SNOW_DEPTH,SUNSHINE_SUM,PRECIP_0RRR,SNOW_0SS,SNOW_9SS,SNOW_99SS";

    /**
     * 時刻検索のためのインデックスヒントです。
     */
    private static final String TIME_INDEX_HINT
            = "/*+ INDEX(JMA_DATA_AMEDAS4_1 JMA_DATA_AMEDAS4_1_OBS_INDEX) */ ";

    /**
     * 観測所コード検索のためのインデックスヒントです。
     */
    private static final String CODE_INDEX_HINT
            = "/*+ INDEX(JMA_DATA_AMEDAS4_1 JMA_DATA_AMEDAS4_1_LOC_INDEX) */";

    /**
     * Supplies the optimizer hint naming the location-code index to the inherited query code.
     */
    @Override
    protected String getCodeIndexHint() {
        return CODE_INDEX_HINT;
    }

    /**
     * Supplies the optimizer hint naming the observation-time index to the inherited query code.
     */
    @Override
    protected String getTimeIndexHint() {
        return TIME_INDEX_HINT;
    }

    /**
     * Hands the positional column list to the inherited code for building the SELECT; its order
     * must match the indexes used in createBulkDataList.
     */
    @Override
    protected String getColumnListSqlString() {
        return COLUMN_LIST_SQL;
    }

    @Override
    protected List<BulkData> createBulkDataList(ResultSet rs) throws SQLException {
        List<BulkData> list = new ArrayList<>();
        // Walks the result set once; an empty result yields an empty list rather than null.
        while (rs.next()) {
            // Timestamp.getTime returns milliseconds since the epoch, which is the unit the Date
            // constructor below takes.
            long sec = rs.getTimestamp(1).getTime();
            String lcode = rs.getString(2);
            float lat = rs.getFloat(3);
            float lon = rs.getFloat(4);
            // The same instant is passed twice as two separate Date objects, so changing one later
            // does not change the other.
            Amedas4_1Data data = new Amedas4_1Data(new Date(sec), new Date(sec), lcode, lat, lon);
            // The bound 214 covers result columns 5 to 218. It must equal the number of names
            // after LONGITUDE in COLUMN_LIST_SQL; otherwise getInt hits a missing column or
            // trailing columns go unread.
            for (int i = 0; i < 214; i++) {
                // JDBC getInt returns 0 for SQL NULL, so a NULL column and a stored 0 reach
                // setValue identically.
                int value = rs.getInt(i + 5);
                // The value index is the column number plus 2. For example, column 5
                // (STATION_TYPE) lands at index 7, and column 218, the last one read, lands at
                // index 220.
                data.setValue(i + 7, value);
            }
            list.add(data);
        }
        return list;
    }

    /**
     * AdessAmedas4_1DataAccess コンストラクタです。
     */
    public AdessAmedas4_1DataAccess() {
        // Credentials are put straight into the inherited access object, bypassing the overridden
        // addParameter below, which discards these two keys.
        access.addParameter("user", "DB_USER_PLACEHOLDER");
        access.addParameter("passwd", "DB_PASSWORD_PLACEHOLDER");
    }

    /**
     * 指定された範囲のデータを検索しBulkDataを返します。
     *
     * @param type BulkDataのフォーマットを示す値です。
     * @param startObservationTime 検索範囲の開始時刻
     * @param endObservationTime 検索範囲の終了時刻
     * @return 検索範囲のデータを含むListを戻します。
     * @throws AdessCommonException
     */
    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime)
            throws AdessCommonException {
        // The type argument is dropped; the table is always TABLE_NAME.
        return search(TABLE_NAME, startObservationTime, endObservationTime);
    }

    /**
     * 指定された範囲のデータを検索しBulkDataを返します。
     *
     * @param type BulkDataのフォーマットを示す値です。
     * @param startObservationTime 検索範囲の開始時刻
     * @param endObservationTime 検索範囲の終了時刻
     * @param startPointName
     * @param endPointName
     * @return 検索範囲のデータを含むListを戻します。
     * @throws AdessCommonException
     */
    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime, String startPointName, String endPointName)
            throws AdessCommonException {
        // The start and end point names are forwarded unchanged together with the fixed table.
        return search(TABLE_NAME, startObservationTime, endObservationTime, startPointName, endPointName);
    }

    /**
     * 指定された範囲のデータを検索しBulkDataを返します。
     *
     * @param type BulkDataのフォーマットを示す値です。
     * @param startObservationTime 検索範囲の開始時刻
     * @param endObservationTime 検索範囲の終了時刻
     * @param pointName
     * @return 検索範囲のデータを含むListを戻します。
     * @throws AdessCommonException
     */
    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime, String[] pointName)
            throws AdessCommonException {
        // The pointName array is forwarded as given, with no null or empty check here.
        return search(TABLE_NAME, startObservationTime, endObservationTime, pointName);
    }

    /**
     * 指定された範囲のデータを検索しBulkDataを返します。
     *
     * @param type BulkDataのフォーマットを示す値です。
     * @param startObservationTime 検索範囲の開始時刻
     * @param endObservationTime 検索範囲の終了時刻
     * @param southLatitude
     * @param northLatitude
     * @param westLongitude
     * @param eastLongitude
     * @return 検索範囲のデータを含むListを戻します。
     * @throws AdessCommonException
     */
    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime, float southLatitude, float northLatitude, float westLongitude, float eastLongitude)
            throws AdessCommonException {
        // The bounds are forwarded in south, north, west, east order, which must match the
        // inherited signature.
        return search(TABLE_NAME, startObservationTime, endObservationTime, southLatitude, northLatitude, westLongitude, eastLongitude);
    }

    /**
     * 指定された範囲内最大値を検索しBulkDataを返します。
     *
     * @param type BulkDataのフォーマットを示す値です。
     * @param startObservationTime 検索範囲の開始時刻
     * @param endObservationTime 検索範囲の終了時刻
     * @param obsElement
     * @return 検索範囲のデータを含むListを戻します。
     * @throws AdessCommonException
     */
    @Override
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement)
            throws AdessCommonException {
        // obsElement is forwarded unchanged to the inherited maxsearch along with the fixed table.
        return maxsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement);
    }

    /**
     * 指定された範囲内最小値を検索しBulkDataを返します。
     *
     * @param type BulkDataのフォーマットを示す値です。
     * @param startObservationTime 検索範囲の開始時刻
     * @param endObservationTime 検索範囲の終了時刻
     * @param obsElement
     * @return 検索範囲のデータを含むListを戻します。
     * @throws AdessCommonException
     */
    @Override
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement)
            throws AdessCommonException {
        // Mirrors maxsearch above but calls the inherited minsearch.
        return minsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement);
    }

    /**
     * 指定された範囲内最大値を検索しBulkDataを返します。
     *
     * @param type BulkDataのフォーマットを示す値です。
     * @param startObservationTime 検索範囲の開始時刻
     * @param endObservationTime 検索範囲の終了時刻
     * @param obsElement
     * @param startPointName
     * @param endPointName
     * @return 検索範囲のデータを含むListを戻します。
     * @throws AdessCommonException
     */
    @Override
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName)
            throws AdessCommonException {
        // Adds the point-name range to the element-maximum query; the type is still ignored.
        return maxsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement, startPointName, endPointName);
    }

    /**
     * 指定された範囲内最小値を検索しBulkDataを返します。
     *
     * @param type BulkDataのフォーマットを示す値です。
     * @param startObservationTime 検索範囲の開始時刻
     * @param endObservationTime 検索範囲の終了時刻
     * @param obsElement
     * @param startPointName
     * @param endPointName
     * @return 検索範囲のデータを含むListを戻します。
     * @throws AdessCommonException
     */
    @Override
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName)
            throws AdessCommonException {
        // Same forwarding as the ranged maxsearch, but for minimum values.
        return minsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement, startPointName, endPointName);
    }

    /**
     * 指定された範囲内最大値を検索しBulkDataを返します。
     *
     * @param type BulkDataのフォーマットを示す値です。
     * @param startObservationTime 検索範囲の開始時刻
     * @param endObservationTime 検索範囲の終了時刻
     * @param obsElement
     * @param pointName
     * @return 検索範囲のデータを含むListを戻します。
     * @throws AdessCommonException
     */
    @Override
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName)
            throws AdessCommonException {
        // The element-maximum query is limited to the listed point names.
        return maxsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement, pointName);
    }

    /**
     * 指定された範囲内最小値を検索しBulkDataを返します。
     *
     * @param type BulkDataのフォーマットを示す値です。
     * @param startObservationTime 検索範囲の開始時刻
     * @param endObservationTime 検索範囲の終了時刻
     * @param obsElement
     * @param pointName
     * @return 検索範囲のデータを含むListを戻します。
     * @throws AdessCommonException
     */
    @Override
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName)
            throws AdessCommonException {
        // The element-minimum query is limited to the listed point names.
        return minsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement, pointName);
    }

    /**
     * アメダスデータではファイル検索は無効です。常にEmpty Listが返されます。
     */
    @Override
    public List filesearch(short type, String filepath) {
        // Collections.EMPTY_LIST is a shared immutable raw list, so a caller that tries to add to
        // the result gets UnsupportedOperationException.
        return Collections.EMPTY_LIST;
    }

    /**
     * 指定した期間内の観測時刻のリストを返します。
     *
     * @param type データタイプ(Upperdata.TYPE_RAWDATAなど）
     * @param startObservationTime 開始観測時刻
     * @param endObservationTime 終了観測時刻
     * @return 始終端時刻の間の観測時刻のリスト
     * @throws AdessCommonException 失敗
     */
    @Override
    public List getObservationTimeList(short type, Date startObservationTime, Date endObservationTime)
            throws AdessCommonException {
        // The type is ignored; observation times come only from TABLE_NAME between the two given
        // times.
        return getObservationTimeList(TABLE_NAME, startObservationTime, endObservationTime);
    }

    /**
     * 検索のためのパラメータを設定します。
     *
     * @param key jndiNameなどのキー名
     * @param value 値
     */
    @Override
    public void addParameter(String key, String value) {
        // The constant is on the left, so a null key passes both checks and is handed to access as
        // is.
        if ("user".equals(key)) {
            return;
        }
        if ("passwd".equals(key)) {
            return;
        }
        // Every key other than user and passwd reaches the inherited access object, so
        // jndiName-style settings still apply.
        access.addParameter(key, value);
    }

    /**
     * 指定されたタイプのデータが存在するか。
     * <p>
     * 設定されたフォーマットで返せるタイプがある場合は true を返します。
     *
     * @param type データタイプ(Upperdata.TYPE_RAWDATAなど）
     * @return 指定されたタイプのデータがあるか
     */
    @Override
    public boolean hasData(short type) {
        // Returns true only for exactly 10052; any other type value gives false.
        return (type == 10052);
    }

}
