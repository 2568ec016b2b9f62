/*
 * Answers searches against one fixed table of observation rows. Each public query overload drops
 * dataTypeCode and forwards its other arguments, plus TABLE_NAME, to an inherited routine of the
 * same name. This class fills in the hooks it overrides: a positional column list, one index hint
 * used for both query shapes, and createBulkDataList, which turns each ResultSet row into an
 * Amedas4_1Data record with numbered value slots. Only hasData looks at the data type code, and it
 * accepts a single value. The class keeps no instance fields; its four fields are static final and
 * fixed when the class loads.
 */
package jp.go.ixvabex.adess2.common.access.bulk;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.Amedas4_1Data;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.table.TableConfigUtils;

/**
 * AMeDAS4_1テーブル（JMA_DATA_AMEDAS4_1）からデータを取得するDAOクラス
 */
public class Adess2Amedas4_1DataAccess extends AbstractAdess2BulkDatabaseAccess {

    /**
     * Positional SELECT list. createBulkDataList reads columns by index, not by name, so
     * OBSERVATIONTIME, LOCATIONCODE, LATITUDE and LONGITUDE must stay first through fourth, and
     * each later column feeds one value slot in turn. Inserting, removing or reordering a name
     * moves every later value into a different slot. The stray space before the comma near
     * MN_SEA_LVL_PRESS_10MIN_MIN_PERIOD_MM is only whitespace inside the SQL and does not change
     * the column order.
     */
    private static final String COLUMN_LIST_SQL = "OBSERVATIONTIME,LOCATIONCODE,LATITUDE,LONGITUDE,STATION_TYPE,"
            + "ALTITUDE,DATA_TYPE,TROUBLE_INDEX,PRESSURE_HEIGHT,PRESSURE_AQC,PRESSURE,MN_SEA_LVL_PRESS_AQC,"
            + "MN_SEA_LVL_PRESS,TEMPERATURE_HEIGHT,TEMPERATURE_AQC,TEMPERATURE,REL_HUMIDITY_AQC,REL_HUMIDITY,"
            + "HORIZONTIAL_VISIBILITY_HEIGHT,HORIZONTIAL_VISIBILITY_AQC,HORIZONTIAL_VISIBILITY,"
            + "SNOW_DEPTH_HEIGHT,SNOW_DEPTH_AQC,SNOW_DEPTH,AUTO_PRESENT_WEATHER_HEIGHT,AUTO_PRESENT_WEATHER_AQC,"
            + "AUTO_PRESENT_WEATHER,SNOW_1HOUR_DIFF_PERIOD_MM,SNOW_1HOUR_DIFF_AQC,SNOW_1HOUR_DIFF,"
            + "SNOW_3HOUR_DIFF_PERIOD_MM,SNOW_3HOUR_DIFF_AQC,SNOW_3HOUR_DIFF,SNOW_6HOUR_DIFF_PERIOD_MM,"
            + "SNOW_6HOUR_DIFF_AQC,SNOW_6HOUR_DIFF,SNOW_12HOUR_DIFF_PERIOD_MM,SNOW_12HOUR_DIFF_AQC,"
            + "SNOW_12HOUR_DIFF,SNOW_24HOUR_DIFF_PERIOD_MM,SNOW_24HOUR_DIFF_AQC,SNOW_24HOUR_DIFF,"
            + "SUNSHINE_TIME_HEIGHT,SUNSHINE_TIME_AQC,SUNSHINE_TIME_PERIOD_MM,SUNSHINE_TIME,"
            + "SUNSHINE_1HOUR_SUM_AQC,SUNSHINE_1HOUR_SUM_PERIOD_MM,SUNSHINE_1HOUR_SUM,PRECIP_HEIGHT,"
            + "PRECIP_PERIOD_MM,PRECIP_10MIN_VALUE_AQC,PRECIP_10MIN_VALUE,PRECIP_1HOUR_VALUE_AQC,"
            + "PRECIP_1HOUR_VALUE,PRECIP_3HOUR_VALUE_AQC,PRECIP_3HOUR_VALUE,PRECIP_6HOUR_VALUE_AQC,"
            + "PRECIP_6HOUR_VALUE,PRECIP_12HOUR_VALUE_AQC,PRECIP_12HOUR_VALUE,PRECIP_24HOUR_VALUE_AQC,"
            + "PRECIP_24HOUR_VALUE,PRECIP_48HOUR_VALUE_AQC,PRECIP_48HOUR_VALUE,PRECIP_72HOUR_VALUE_AQC,"
            + "PRECIP_72HOUR_VALUE,WIND_HEIGHT,TIME_INDEX1,WIND_PERIOD_MM,WIND_DIRECTION_AQC,WIND_DIRECTION,"
            + "WIND_SPEED_AQC,WIND_SPEED,TIME_INDEX2,"
            + "MN_SEA_LVL_PRESS_10MIN_MIN_PERIOD_MM "
            + ",MN_SEA_LVL_PRESS_10MIN_MIN_HEIGHT,MN_SEA_LVL_PRESS_10MIN_MIN_HH,MN_SEA_LVL_PRESS_10MIN_MIN_MM,MN_SEA_LVL_PRESS_10MIN_MIN_AQC,MN_SEA_LVL_PRESS_10MIN_MIN,"
            + "MIN_MN_SEA_LVL_PRESS_PERIOD_MM,MIN_MN_SEA_LVL_PRESS_HEIGHT,MIN_MN_SEA_LVL_PRESS_HH,MIN_MN_SEA_LVL_PRESS_MM,MIN_MN_SEA_LVL_PRESS_AQC,MIN_MN_SEA_LVL_PRESS,"
            + "PRECIP_VALUE_10MIN_MAX_PERIOD_MM,PRECIP_VALUE_10MIN_MAX_HEIGHT,PRECIP_VALUE_10MIN_MAX_HH,PRECIP_VALUE_10MIN_MAX_MM,PRECIP_VALUE_10MIN_MAX_AQC,PRECIP_VALUE_10MIN_MAX,"
            + "PRECIP_VALUE_1HOUR_MAX_HH,PRECIP_VALUE_1HOUR_MAX_MM,PRECIP_VALUE_1HOUR_MAX_AQC,PRECIP_VALUE_1HOUR_MAX,"
            + "PRECIP_VALUE_3HOUR_MAX_HH,PRECIP_VALUE_3HOUR_MAX_MM,PRECIP_VALUE_3HOUR_MAX_AQC,PRECIP_VALUE_3HOUR_MAX,"
            + "PRECIP_VALUE_6HOUR_MAX_HH,PRECIP_VALUE_6HOUR_MAX_MM,PRECIP_VALUE_6HOUR_MAX_AQC,PRECIP_VALUE_6HOUR_MAX,"
            + "PRECIP_VALUE_12HOUR_MAX_HH,PRECIP_VALUE_12HOUR_MAX_MM,PRECIP_VALUE_12HOUR_MAX_AQC,PRECIP_VALUE_12HOUR_MAX,"
            + "PRECIP_VALUE_24HOUR_MAX_HH,PRECIP_VALUE_24HOUR_MAX_MM,PRECIP_VALUE_24HOUR_MAX_AQC,PRECIP_VALUE_24HOUR_MAX,"
            + "PRECIP_VALUE_48HOUR_MAX_HH,PRECIP_VALUE_48HOUR_MAX_MM,PRECIP_VALUE_48HOUR_MAX_AQC,PRECIP_VALUE_48HOUR_MAX,"
            + "PRECIP_VALUE_72HOUR_MAX_HH,PRECIP_VALUE_72HOUR_MAX_MM,PRECIP_VALUE_72HOUR_MAX_AQC,PRECIP_VALUE_72HOUR_MAX,"
            + "TEMPERATURE_10MIN_HEIGHT,"
            + "TEMPERATURE_10MIN_MAX_HH,TEMPERATURE_10MIN_MAX_MM,TEMPERATURE_10MIN_MAX_AQC,TEMPERATURE_10MIN_MAX,"
            + "TEMPERATURE_10MIN_MIN_HH,TEMPERATURE_10MIN_MIN_MM,TEMPERATURE_10MIN_MIN_AQC,TEMPERATURE_10MIN_MIN,"
            + "REL_HUMIDITY_10MIN_MIN_HH,REL_HUMIDITY_10MIN_MIN_MM,REL_HUMIDITY_10MIN_MIN_AQC,REL_HUMIDITY_10MIN_MIN,"
            + "INST_WIND_10MIN_HEIGHT,INST_WIND_10MIN_HH,INST_WIND_10MIN_MM,INST_WIND_10MIN_DIRECTION_AQC,INST_WIND_10MIN_DIRECTION,INST_WIND_10MIN_SPEED_AQC,INST_WIND_10MIN_SPEED,"
            + "MAX_WIND_10MIN_HH,MAX_WIND_10MIN_MM,MAX_WIND_10MIN_DIRECTION_AQC,MAX_WIND_10MIN_DIRECTION,MAX_WIND_10MIN_SPEED_AQC,MAX_WIND_10MIN_SPEED,"
            + "MAX_PRECIP_VALUE_PERIOD_MM,MAX_PRECIP_VALUE_HEIGHT,"
            + "MAX_PRECIP_VALUE_10MIN_MAX_HH,MAX_PRECIP_VALUE_10MIN_MAX_MM,MAX_PRECIP_VALUE_10MIN_MAX_AQC,MAX_PRECIP_VALUE_10MIN_MAX,"
            + "MAX_PRECIP_VALUE_1HOUR_MAX_HH,MAX_PRECIP_VALUE_1HOUR_MAX_MM,MAX_PRECIP_VALUE_1HOUR_MAX_AQC,MAX_PRECIP_VALUE_1HOUR_MAX,"
            + "MAX_PRECIP_VALUE_3HOUR_MAX_HH,MAX_PRECIP_VALUE_3HOUR_MAX_MM,MAX_PRECIP_VALUE_3HOUR_MAX_AQC,MAX_PRECIP_VALUE_3HOUR_MAX,"
            + "MAX_PRECIP_VALUE_6HOUR_MAX_HH,MAX_PRECIP_VALUE_6HOUR_MAX_MM,MAX_PRECIP_VALUE_6HOUR_MAX_AQC,MAX_PRECIP_VALUE_6HOUR_MAX,"
            + "MAX_PRECIP_VALUE_12HOUR_MAX_HH,MAX_PRECIP_VALUE_12HOUR_MAX_MM,MAX_PRECIP_VALUE_12HOUR_MAX_AQC,MAX_PRECIP_VALUE_12HOUR_MAX,"
            + "MAX_PRECIP_VALUE_24HOUR_MAX_HH,MAX_PRECIP_VALUE_24HOUR_MAX_MM,MAX_PRECIP_VALUE_24HOUR_MAX_AQC,MAX_PRECIP_VALUE_24HOUR_MAX,"
            + "MAX_PRECIP_VALUE_48HOUR_MAX_HH,MAX_PRECIP_VALUE_48HOUR_MAX_MM,MAX_PRECIP_VALUE_48HOUR_MAX_AQC,MAX_PRECIP_VALUE_48HOUR_MAX,"
            + "MAX_PRECIP_VALUE_72HOUR_MAX_HH,MAX_PRECIP_VALUE_72HOUR_MAX_MM,MAX_PRECIP_VALUE_72HOUR_MAX_AQC,MAX_PRECIP_VALUE_72HOUR_MAX,"
            + "TEMPERATURE_MAX_MIN_HEIGHT,"
            + "TEMPERATURE_MAX_HH,TEMPERATURE_MAX_MM,TEMPERATURE_MAX_AQC,TEMPERATURE_MAX,"
            + "TEMPERATURE_MIN_HH,TEMPERATURE_MIN_MM,TEMPERATURE_MIN_AQC,TEMPERATURE_MIN,"
            + "REL_HUMIDITY_MIN_HH,REL_HUMIDITY_MIN_MM,REL_HUMIDITY_MIN_AQC,REL_HUMIDITY_MIN,"
            + "INST_WIND_HEIGHT,INST_WIND_HH,INST_WIND_MM,INST_WIND_DIRECTION_AQC,INST_WIND_DIRECTION,INST_WIND_SPEED_AQC,INST_WIND_SPEED,"
            + "MAX_WIND_HH,MAX_WIND_MM,MAX_WIND_DIRECTION_AQC,MAX_WIND_DIRECTION,MAX_WIND_SPEED_AQC,MAX_WIND_SPEED,"
            + "MAX_SNOW_DEPTH_PERIOD_MM,MAX_SNOW_DEPTH_HEIGHT,MAX_SNOW_DEPTH_HH,MAX_SNOW_DEPTH_MM,MAX_SNOW_DEPTH_AQC,MAX_SNOW_DEPTH,"
            + "SUNSHINE_SUM,PRECIP_0RRR,SNOW_0SS,SNOW_9SS,SNOW_99SS";

    /**
     * Optimizer hint written inside a SQL block comment, naming the JMA_DATA_AMEDAS4_1_IDSO index
     * on this table. The trailing space keeps it apart from whatever text is joined after it. Both
     * hint hooks return this same string.
     */
    private static final String INDEX_ASSIST = "/* ASSIST USE_INDEX(JMA_DATA_AMEDAS4_1(JMA_DATA_AMEDAS4_1_IDSO)) */ ";

    /**
     * Read once from TableConfigUtils, when the class is initialised. A later change to that
     * setting during the run does not reach TABLE_NAME.
     */
    private static final String SCHEMA_NAME = TableConfigUtils.getJMADevSchema();

    /**
     * Schema prefix and table name are joined with no separator added here, so any qualifier
     * punctuation must come from the schema string itself. Every public query passes this value to
     * the inherited routines.
     */
    protected static final String TABLE_NAME = SCHEMA_NAME + "JMA_DATA_AMEDAS4_1";

    /**
     * 日付の条件でデータを検索します
     * @param dataTypeCode データ種別コード
     * @param startObservationTime 開始観測時刻、JSTで指定のこと
     * @param endObservationTime 終了観測時刻、JSTで指定のこと
     * @return Bulkdataのリスト
     * @throws AdessCommonException アクセスエラー
     */
    @Override
    public List search(
            final short dataTypeCode,
            final Date startObservationTime,
            final Date endObservationTime)
            throws AdessCommonException {
        // dataTypeCode is dropped, so the inherited routine sees only the table name and the time
        // range. Callers can use hasData to learn which code this class serves.
        return search(TABLE_NAME, startObservationTime, endObservationTime);
    }

    /**
     * 日付・地点の条件でデータを検索します
     * @param dataTypeCode データ種別コード
     * @param startObservationTime 開始観測時刻、JSTで指定のこと
     * @param endObservationTime 終了観測時刻、JSTで指定のこと
     * @param startPointName 開始地点
     * @param endPointName 終了地点
     * @return Bulkdataのリスト
     * @throws AdessCommonException アクセスエラー
     */
    @Override
    public List search(
            final short dataTypeCode,
            final Date startObservationTime,
            final Date endObservationTime,
            final String startPointName,
            final String endPointName)
            throws AdessCommonException {
        // Same delegation with a start and end location added. The pair is passed through
        // unchanged, with no check here that either is non-null or that they come in order.
        return search(TABLE_NAME, startObservationTime, endObservationTime, startPointName, endPointName);
    }

    /**
     * 日付・地点(複数地点)の条件でデータを検索します
     * @param dataTypeCode データ種別コード
     * @param startObservationTime 開始観測時刻、JSTで指定のこと
     * @param endObservationTime 終了観測時刻、JSTで指定のこと
     * @param pointNameArray 地点名の配列
     * @return Bulkdataのリスト
     * @throws AdessCommonException アクセスエラー
     */
    @Override
    public List search(
            final short dataTypeCode,
            final Date startObservationTime,
            final Date endObservationTime,
            final String[] pointNameArray)
            throws AdessCommonException {
        // Passes the caller's location array straight through. This method neither copies nor
        // checks it, so how an empty or null array behaves depends on the inherited routine.
        return search(TABLE_NAME, startObservationTime, endObservationTime, pointNameArray);
    }

    /**
     * 日付・範囲(緯度経度)の条件でデータを検索します
     * @param dataTypeCode データ種別コード
     * @param startObservationTime 開始観測時刻、JSTで指定のこと
     * @param endObservationTime 終了観測時刻、JSTで指定のこと
     * @param southLatitude 南端緯度
     * @param northLatitude  北端緯度
     * @param westLongitude  西端経度
     * @param eastLongitude  東端経度
     * @return Bulkdataのリスト
     * @throws AdessCommonException アクセスエラー
     */
    @Override
    public List search(
            final short dataTypeCode,
            final Date startObservationTime,
            final Date endObservationTime,
            final float southLatitude,
            final float northLatitude,
            final float westLongitude,
            final float eastLongitude)
            throws AdessCommonException {
        // Forwards the bounding box in the order south, north, west, east, which matches this
        // method's parameters. Swapping any pair here would quietly change the area queried.
        return search(TABLE_NAME, startObservationTime, endObservationTime,
                southLatitude, northLatitude, westLongitude, eastLongitude);
    }

    /**
     * 日付の条件でデータを検索し、最大値のリストとして返します
     * @param dataTypeCode データ種別コード
     * @param startObservationTime 開始観測時刻、JSTで指定のこと
     * @param endObservationTime 終了観測時刻、JSTで指定のこと
     * @param obsElement 観測要素
     * @return 最大値のリスト
     * @throws AdessCommonException アクセスエラー
     */
    @Override
    public List maxsearch(
            final short dataTypeCode,
            final Date startObservationTime,
            final Date endObservationTime,
            final String obsElement)
            throws AdessCommonException {
        // obsElement is forwarded as given. This class does not check it against COLUMN_LIST_SQL.
        return maxsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement);
    }

    /**
     * 日付の条件でデータを検索し、最小値のリストとして返します
     * @param dataTypeCode データ種別コード
     * @param startObservationTime 開始観測時刻、JSTで指定のこと
     * @param endObservationTime 終了観測時刻、JSTで指定のこと
     * @param obsElement 観測要素
     * @return 最小値のリスト
     * @throws AdessCommonException アクセスエラー
     */
    @Override
    public List minsearch(
            final short dataTypeCode,
            final Date startObservationTime,
            final Date endObservationTime,
            final String obsElement)
            throws AdessCommonException {
        // Mirror of the maxsearch overload above, routed to the inherited minimum routine with the
        // same arguments.
        return minsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement);
    }
    /**
     * 日付・地点(開始・終了地点)の条件でデータを検索し、最大値のリストとして返します
     * @param dataTypeCode データ種別コード
     * @param startObservationTime 開始観測時刻、JSTで指定のこと
     * @param endObservationTime 終了観測時刻、JSTで指定のこと
     * @param obsElement 観測要素
     * @param startPointName 開始地点
     * @param endPointName 終了地点
     * @return 最大値のリスト
     * @throws AdessCommonException アクセスエラー
     */
    @Override
    public List maxsearch(
            final short dataTypeCode,
            final Date startObservationTime,
            final Date endObservationTime,
            final String obsElement,
            final String startPointName,
            final String endPointName)
            throws AdessCommonException {
        // Adds the start and end locations to the maximum query. As in the other overloads,
        // dataTypeCode plays no part.
        return maxsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement, startPointName, endPointName);
    }

    /**
     * 日付・地点(開始・終了地点)の条件でデータを検索し、最小値のリストとして返します
     * @param dataTypeCode データ種別コード
     * @param startObservationTime 開始観測時刻、JSTで指定のこと
     * @param endObservationTime 終了観測時刻、JSTで指定のこと
     * @param obsElement 観測要素
     * @param startPointName 開始地点
     * @param endPointName 終了地点
     * @return 最小値のリスト
     * @throws AdessCommonException アクセスエラー
     */
    @Override
    public List minsearch(
            final short dataTypeCode,
            final Date startObservationTime,
            final Date endObservationTime,
            final String obsElement,
            final String startPointName,
            final String endPointName)
            throws AdessCommonException {
        // Minimum counterpart of the method above. It forwards the same values, leaving out
        // dataTypeCode.
        return minsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement, startPointName, endPointName);
    }
    /**
     * 日付・地点(地点名配列)の条件でデータを検索し、最大値のリストとして返します
     * @param dataTypeCode データ種別コード
     * @param startObservationTime 開始観測時刻、JSTで指定のこと
     * @param endObservationTime 終了観測時刻、JSTで指定のこと
     * @param obsElement 観測要素
     * @param pointName 地点名の配列
     * @return 最大値のリスト
     * @throws AdessCommonException アクセスエラー
     */
    @Override
    public List maxsearch(
            final short dataTypeCode,
            final Date startObservationTime,
            final Date endObservationTime,
            final String obsElement,
            final String[] pointName)
            throws AdessCommonException {
        // Location-array form of the maximum query. The array reference is handed over as it is.
        return maxsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement, pointName);
    }

    /**
     * 日付・地点(地点名配列)の条件でデータを検索し、最小値のリストとして返します
     * @param dataTypeCode データ種別コード
     * @param startObservationTime 開始観測時刻、JSTで指定のこと
     * @param endObservationTime 終了観測時刻、JSTで指定のこと
     * @param obsElement 観測要素
     * @param pointName 地点名の配列
     * @return 最小値のリスト
     * @throws AdessCommonException アクセスエラー
     */
    @Override
    public List minsearch(
            final short dataTypeCode,
            final Date startObservationTime,
            final Date endObservationTime,
            final String obsElement,
            final String[] pointName)
            throws AdessCommonException {
        // Location-array form of the minimum query. Arguments go through in the same order as in
        // maxsearch.
        return minsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement, pointName);
    }

    /**
     * ダミー
     * @param dataTypeCode データ種別コード
     * @param filePath ファイル名
     * @return 常に空のリスト
     */
    @Override
    public List filesearch(
            final short dataTypeCode,
            final String filePath) {
        // File-based lookup is not served here. Each call returns the shared immutable empty list
        // from Collections, so callers must not add to the result.
        return Collections.EMPTY_LIST;
    }

    /**
     * 日付の条件で観測時刻の一覧を取得します
     * @param dataTypeCode データ種別コード
     * @param startObservationTime 開始観測時刻、JSTで指定のこと
     * @param endObservationTime 終了観測時刻、JSTで指定のこと
     * @return 観測時刻のリスト
     * @throws AdessCommonException アクセスエラー
     */
    @Override
    public List getObservationTimeList(
            final short dataTypeCode,
            final Date startObservationTime,
            final Date endObservationTime)
            throws AdessCommonException {
        // Forwards the time range with TABLE_NAME. As elsewhere, dataTypeCode is not used.
        return getObservationTimeList(TABLE_NAME, startObservationTime, endObservationTime);
    }

    /**
     * ダミー
     * @param key キー
     * @param value 値
     */
    @Override
    public void addParameter(final String key, final String value) {
    }

    /**
     * アクセス対象データ種別コードかどうかを返します
     * @param dataTypeCode データ種別コード
     * @return アクセス対象データ種別かどうか
     */
    @Override
    public boolean hasData(final short dataTypeCode) {
        // The only place the data type code is checked. It returns true for exactly one value and
        // false for every other, including zero and negatives. The query methods do not call it
        // themselves, so filtering by code is left to the caller.
        return dataTypeCode == 10052;
    }

    /**
     * resultSet from DB to bulkdata
     * @param rs db access resultset object
     * @return BulkData list
     * @throws SQLException from DB
     */
    @Override
    protected List<BulkData> createBulkDataList(final ResultSet rs) throws SQLException {
        // A new list is built on each call. If there are no rows, the list is returned empty, not
        // null.
        final List<BulkData> list = new ArrayList<BulkData>();
        while (rs.next()) {
            // Column 1 is OBSERVATIONTIME. getTime is called directly on the Timestamp, so this
            // column must not be NULL in any returned row. The millisecond value is kept in a long
            // so that two Date objects can be made from it.
            final long sec = rs.getTimestamp(1).getTime();
            // Columns 2 to 4 are LOCATIONCODE, LATITUDE and LONGITUDE, by their place in
            // COLUMN_LIST_SQL. JDBC getFloat returns 0 for a NULL latitude or longitude, and that
            // cannot be told apart from a real zero.
            String lcode = rs.getString(2);
            float lat = rs.getFloat(3);
            float lon = rs.getFloat(4);
            // Two separate Date objects with the same instant are passed in, so the record never
            // holds one mutable Date under two arguments.
            final Amedas4_1Data data = new Amedas4_1Data(new Date(sec), new Date(sec), lcode, lat, lon);
            // 5列目以降の各カラムを値インデックス7から順に格納する
            for (int i = 0; i < 214; i++) {
                // The offset of 5 maps the loop index to a column: i = 0 reads column 5
                // (STATION_TYPE) and i = 213 reads column 218. JDBC getInt returns 0 for SQL NULL,
                // so a missing value and a stored zero look the same. A select list shorter than
                // 218 columns would make getInt throw SQLException.
                int value = rs.getInt(i + 5);
                // Value slots start at 7, two above the column offset, so column 5 lands in slot 7
                // and column 218 in slot 220. The slot numbering inside Amedas4_1Data must line up
                // with this shift of two.
                data.setValue(i + 7, value);
            }
            // Rows are added in ResultSet order, so any ordering comes from the query that
            // produced rs.
            list.add(data);
        }
        // The ResultSet is only advanced here, never closed. Closing it stays with whoever opened
        // it.
        return list;
    }

    /**
     * table column names
     * @return column names
     */
    @Override
    protected String getColumnListSqlString() {
        // Supplies the positional column list, whose order createBulkDataList relies on.
        return COLUMN_LIST_SQL;
    }

    /**
     * table speed query hint for locationcode
     * @return index hint
     */
    @Override
    protected String getCodeIndexHint() {
        // Location-code queries get the same index hint as time queries.
        return INDEX_ASSIST;
    }

    /**
     * table speed query hint for datatime
     * @return index hint
     */
    @Override
    protected String getTimeIndexHint() {
        // Returns the identical hint string, so both query shapes are steered to the
        // JMA_DATA_AMEDAS4_1_IDSO index.
        return INDEX_ASSIST;
    }
}
