/*
 * Reads bulk observation rows for data type 10050 from one of two database tables and turns each
 * row into an Amedas4Data record. The constructor sets the connection credentials and then runs
 * init, which may swap the shared static table name, column list and index hints to the second
 * table's set. Every query method reads those statics at call time, so a switch made by any
 * instance holds for all later calls in the JVM. The public search, maxsearch, minsearch and
 * observation-time methods ignore their type argument and forward to the superclass overloads that
 * take a table name. Those overloads use the hooks at the end of this class to build the SQL, and
 * createBulkDataList to read the result.
 */
package jp.go.ixvabex.adess.common.adess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.Amedas4Data;

public class AdessAmedas4DataAccess extends AbstractBulkDatabaseAccess {

    /**
     * Default select list of 120 columns in a fixed order. createBulkDataList reads them by
     * position, so adding, removing or reordering a column shifts every stored value index. The AS
     * aliases give the result the same column labels as COLUMN_LIST_SQL_4. It is not final because
     * init may replace it.
     */
    private static String COLUMN_LIST_SQL = "OBSERVATIONTIME,LOCATIONCODE,LATITUDE,LONGITUDE,STATION_TYPE,ALTITUDE,DATA_TYPE,PRESSURE_HEIGHT,PRESSURE_AQC,PRESSURE,MN_SEA_LVL_PRESS_AQC AS MEAN_SEA_LEVEL_PRESSURE_AQC,MN_SEA_LVL_PRESS AS MEAN_SEA_LEVEL_PRESSURE,TEMPERATURE_HEIGHT,TEMPERATURE_AQC,TEMPERATURE,REL_HUMIDITY_AQC,REL_HUMIDITY,HORIZONTIAL_VISIBILITY_HEIGHT,HORIZONTIAL_VISIBILITY_AQC,HORIZONTIAL_VISIBILITY,SNOW_DEPTH_AQC,SNOW_DEPTH,AUTO_PRESENT_WEATHER_AQC,AUTO_PRESENT_WEATHER,SNOW_1HOUR_DIFF_PERIOD_MM,SNOW_1HOUR_DIFF_AQC,SNOW_1HOUR_DIFF,SNOW_3HOUR_DIFF_PERIOD_MM,SNOW_3HOUR_DIFF_AQC,SNOW_3HOUR_DIFF,SNOW_6HOUR_DIFF_PERIOD_MM,SNOW_6HOUR_DIFF_AQC,SNOW_6HOUR_DIFF,SNOW_12HOUR_DIFF_PERIOD_MM,SNOW_12HOUR_DIFF_AQC,SNOW_12HOUR_DIFF,SNOW_24HOUR_DIFF_PERIOD_MM,SNOW_24HOUR_DIFF_AQC,SNOW_24HOUR_DIFF,SUNSHINE_TIME_AQC,SUNSHINE_TIME_PERIOD_MM,SUNSHINE_TIME,SUNSHINE_1HOUR_SUM_AQC,SUNSHINE_1HOUR_SUM_PERIOD_MM,SUNSHINE_1HOUR_SUM,PRECIP_PERIOD_MM,PRECIP_10MIN_VALUE_AQC,PRECIP_10MIN_VALUE,PRECIP_1HOUR_VALUE_AQC,PRECIP_1HOUR_VALUE,PRECIP_3HOUR_VALUE_AQC,PRECIP_3HOUR_VALUE,PRECIP_6HOUR_VALUE_AQC,PRECIP_6HOUR_VALUE,PRECIP_12HOUR_VALUE_AQC,PRECIP_12HOUR_VALUE,PRECIP_24HOUR_VALUE_AQC,PRECIP_24HOUR_VALUE,WIND_HEIGHT,TIME_INDEX1,WIND_PERIOD_MM,WIND_DIRECTION_AQC,WIND_DIRECTION,WIND_SPEED_AQC,WIND_SPEED,TIME_INDEX2,TEMPERATURE_10MIN_HEIGHT,PRECIP_VALUE_10MIN_MAX_PERIOD_MM AS TEMPERATURE_10MIN_PERIOD_MM,TEMPERATURE_10MIN_MAX_HH,TEMPERATURE_10MIN_MAX_MM,TEMPERATURE_10MIN_MAX_AQC,TEMPERATURE_10MIN_MAX,TEMPERATURE_10MIN_MIN_HH,TEMPERATURE_10MIN_MIN_MM,TEMPERATURE_10MIN_MIN_AQC,TEMPERATURE_10MIN_MIN,REL_HUMIDITY_10MIN_MIN_HH,REL_HUMIDITY_10MIN_MIN_MM,REL_HUMIDITY_10MIN_MIN_AQC,REL_HUMIDITY_10MIN_MIN,INST_WIND_10MIN_HEIGHT,INST_WIND_10MIN_HH,INST_WIND_10MIN_MM,INST_WIND_10MIN_DIRECTION_AQC,INST_WIND_10MIN_DIRECTION,INST_WIND_10MIN_SPEED_AQC,INST_WIND_10MIN_SPEED,TEMPERATURE_MAX_MIN_HEIGHT,MAX_PRECIP_VALUE_PERIOD_MM AS TEMPERATURE_MAX_MIN_PERIOD_MM,TEMPERATURE_MAX_HH,TEMPERATURE_MAX_MM,TEMPERATURE_MAX_AQC,TEMPERATURE_MAX,TEMPERATURE_MIN_HH,TEMPERATURE_MIN_MM,TEMPERATURE_MIN_AQC,TEMPERATURE_MIN,REL_HUMIDITY_MIN_HH,REL_HUMIDITY_MIN_MM,REL_HUMIDITY_MIN_AQC,REL_HUMIDITY_MIN,INST_WIND_HEIGHT,INST_WIND_HH,INST_WIND_MM,INST_WIND_DIRECTION_AQC,INST_WIND_DIRECTION,INST_WIND_SPEED_AQC,INST_WIND_SPEED,MAX_PRECIP_VALUE_PERIOD_MM AS MAX_WIND_PERIOD_MM,MAX_WIND_HH,MAX_WIND_MM,MAX_WIND_DIRECTION_AQC,MAX_WIND_DIRECTION,MAX_WIND_SPEED_AQC,MAX_WIND_SPEED,SUNSHINE_SUM,PRECIP_0RRR,SNOW_0SS,SNOW_9SS,SNOW_99SS";

    /**
     * Select list for the alternative table, with the same 120 positions, so the positional
     * reading in createBulkDataList works unchanged with either list.
     */
    private static final String COLUMN_LIST_SQL_4 = "OBSERVATIONTIME,LOCATIONCODE,LATITUDE,LONGITUDE,STATION_TYPE,ALTITUDE,DATA_TYPE,PRESSURE_HEIGHT,PRESSURE_AQC,PRESSURE,MEAN_SEA_LEVEL_PRESSURE_AQC,MEAN_SEA_LEVEL_PRESSURE,TEMPERATURE_HEIGHT,TEMPERATURE_AQC,TEMPERATURE,REL_HUMIDITY_AQC,REL_HUMIDITY,HORIZONTIAL_VISIBILITY_HEIGHT,HORIZONTIAL_VISIBILITY_AQC,HORIZONTIAL_VISIBILITY,SNOW_DEPTH_AQC,SNOW_DEPTH,AUTO_PRESENT_WEATHER_AQC,AUTO_PRESENT_WEATHER,SNOW_1HOUR_DIFF_PERIOD_MM,SNOW_1HOUR_DIFF_AQC,SNOW_1HOUR_DIFF,SNOW_3HOUR_DIFF_PERIOD_MM,SNOW_3HOUR_DIFF_AQC,SNOW_3HOUR_DIFF,SNOW_6HOUR_DIFF_PERIOD_MM,SNOW_6HOUR_DIFF_AQC,SNOW_6HOUR_DIFF,SNOW_12HOUR_DIFF_PERIOD_MM,SNOW_12HOUR_DIFF_AQC,SNOW_12HOUR_DIFF,SNOW_24HOUR_DIFF_PERIOD_MM,SNOW_24HOUR_DIFF_AQC,SNOW_24HOUR_DIFF,SUNSHINE_TIME_AQC,SUNSHINE_TIME_PERIOD_MM,SUNSHINE_TIME,SUNSHINE_1HOUR_SUM_AQC,SUNSHINE_1HOUR_SUM_PERIOD_MM,SUNSHINE_1HOUR_SUM,PRECIP_PERIOD_MM,PRECIP_10MIN_VALUE_AQC,PRECIP_10MIN_VALUE,PRECIP_1HOUR_VALUE_AQC,PRECIP_1HOUR_VALUE,PRECIP_3HOUR_VALUE_AQC,PRECIP_3HOUR_VALUE,PRECIP_6HOUR_VALUE_AQC,PRECIP_6HOUR_VALUE,PRECIP_12HOUR_VALUE_AQC,PRECIP_12HOUR_VALUE,PRECIP_24HOUR_VALUE_AQC,PRECIP_24HOUR_VALUE,WIND_HEIGHT,TIME_INDEX1,WIND_PERIOD_MM,WIND_DIRECTION_AQC,WIND_DIRECTION,WIND_SPEED_AQC,WIND_SPEED,TIME_INDEX2,TEMPERATURE_10MIN_HEIGHT,TEMPERATURE_10MIN_PERIOD_MM,TEMPERATURE_10MIN_MAX_HH,TEMPERATURE_10MIN_MAX_MM,TEMPERATURE_10MIN_MAX_AQC,TEMPERATURE_10MIN_MAX,TEMPERATURE_10MIN_MIN_HH,TEMPERATURE_10MIN_MIN_MM,TEMPERATURE_10MIN_MIN_AQC,TEMPERATURE_10MIN_MIN,REL_HUMIDITY_10MIN_MIN_HH,REL_HUMIDITY_10MIN_MIN_MM,REL_HUMIDITY_10MIN_MIN_AQC,REL_HUMIDITY_10MIN_MIN,INST_WIND_10MIN_HEIGHT,INST_WIND_10MIN_HH,INST_WIND_10MIN_MM,INST_WIND_10MIN_DIRECTION_AQC,INST_WIND_10MIN_DIRECTION,INST_WIND_10MIN_SPEED_AQC,INST_WIND_10MIN_SPEED,TEMPERATURE_MAX_MIN_HEIGHT,TEMPERATURE_MAX_MIN_PERIOD_MM,TEMPERATURE_MAX_HH,TEMPERATURE_MAX_MM,TEMPERATURE_MAX_AQC,TEMPERATURE_MAX,TEMPERATURE_MIN_HH,TEMPERATURE_MIN_MM,TEMPERATURE_MIN_AQC,TEMPERATURE_MIN,REL_HUMIDITY_MIN_HH,REL_HUMIDITY_MIN_MM,REL_HUMIDITY_MIN_AQC,REL_HUMIDITY_MIN,INST_WIND_HEIGHT,INST_WIND_HH,INST_WIND_MM,INST_WIND_DIRECTION_AQC,INST_WIND_DIRECTION,INST_WIND_SPEED_AQC,INST_WIND_SPEED,MAX_WIND_PERIOD_MM,MAX_WIND_HH,MAX_WIND_MM,MAX_WIND_DIRECTION_AQC,MAX_WIND_DIRECTION,MAX_WIND_SPEED_AQC,MAX_WIND_SPEED,SUNSHINE_SUM,PRECIP_0RRR,SNOW_0SS,SNOW_9SS,SNOW_99SS";

    /**
     * Optimizer hint placed into the generated SQL to force the observation-time index of the
     * default table. The _4 constants below are the matching hints for the alternative table, and
     * init swaps both hints together.
     */
    private static String TIME_INDEX_HINT = "/*+ INDEX(JMA_DATA_AMEDAS4_1 JMA_DATA_AMEDAS4_1_OBS_INDEX) */ ";
    private static final String TIME_INDEX_HINT_4 = "/*+ INDEX(JMA_DATA_AMEDAS4 JMA_DATA_AMEDAS4_OBS_INDEX) */ ";

    private static String CODE_INDEX_HINT = "/*+ INDEX(JMA_DATA_AMEDAS4_1 JMA_DATA_AMEDAS4_1_LOC_INDEX) */";
    private static final String CODE_INDEX_HINT_4 = "/*+ INDEX(JMA_DATA_AMEDAS4 JMA_DATA_AMEDAS4_LOC_INDEX) */";

    /**
     * Protected and mutable so init can switch it; each forwarding method passes the value current
     * at call time, not one captured at construction.
     */
    protected static String TABLE_NAME = "JMA_DATA_AMEDAS4_1";
    protected static final String TABLE_NAME_4 = "JMA_DATA_AMEDAS4";

    public AdessAmedas4DataAccess() {
        super();
        // Credentials are set directly on the wrapped access object, because this class's own
        // addParameter override drops the user and passwd keys.
        access.addParameter("user", "adess_user");
        access.addParameter("passwd", "CHANGE_ME");
        // Runs after super() and the credentials, so the statics are already switched before any
        // query builds its SQL.
        init();
    }

    /**
     * Scans every key of the adess-common resource bundle and matches on the last dot-separated
     * segment, so both "x.y.force_bufr4" and a bare "force_bufr4" count. The value must equal "ON"
     * exactly; "on" or " ON" leaves the defaults in place. The switch is one-way: nothing restores
     * the default table, and because the fields are static it affects every instance.
     */
    protected void init() {
        ResourceBundle bundle = ResourceBundle.getBundle("adess-common");
        Enumeration<String> e = bundle.getKeys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            String[] keys = key.split("\\.");
            String param = keys[keys.length - 1];
            String value = bundle.getString(key);
            // switch to the BUFR4 table when force_bufr4 is ON
            if ("force_bufr4".equals(param) && "ON".equals(value)) {
                COLUMN_LIST_SQL = COLUMN_LIST_SQL_4;
                TIME_INDEX_HINT = TIME_INDEX_HINT_4;
                CODE_INDEX_HINT = CODE_INDEX_HINT_4;
                TABLE_NAME = TABLE_NAME_4;
            }
        }
    }

    /**
     * The type argument is ignored; the query goes to whichever table TABLE_NAME names when the
     * call is made, and all the overloads below follow the same pattern.
     */
    @Override
    public List search(short type, Date startObservationTime,
            Date endObservationTime) throws AdessCommonException {
        return search(TABLE_NAME, startObservationTime, endObservationTime);
    }

    @Override
    public List search(short type, Date startObservationTime,
            Date endObservationTime, String startPointName,
            String endPointName) throws AdessCommonException {
        return search(TABLE_NAME, startObservationTime, endObservationTime, startPointName, endPointName);
    }

    @Override
    public List search(short type, Date startObservationTime,
            Date endObservationTime, String[] pointName)
            throws AdessCommonException {
        return search(TABLE_NAME, startObservationTime, endObservationTime, pointName);
    }

    @Override
    public List search(short type, Date startObservationTime,
            Date endObservationTime, float southLatitude, float northLatitude,
            float westLongitude, float eastLongitude)
            throws AdessCommonException {
        return search(TABLE_NAME, startObservationTime, endObservationTime, southLatitude,
            northLatitude, westLongitude, eastLongitude);
    }

    @Override
    public List maxsearch(short type, Date startObservationTime,
            Date endObservationTime, String obsElement)
            throws AdessCommonException {
        return maxsearch(TABLE_NAME, startObservationTime, endObservationTime,obsElement);
    }

    @Override
    public List minsearch(short type, Date startObservationTime,
            Date endObservationTime, String obsElement)
            throws AdessCommonException {
        return minsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement);
    }

    @Override
    public List maxsearch(short type, Date startObservationTime,
            Date endObservationTime, String obsElement, String startPointName,
            String endPointName) throws AdessCommonException {
        return maxsearch(TABLE_NAME, startObservationTime, endObservationTime,
            obsElement, startPointName, endPointName);
    }

    @Override
    public List minsearch(short type, Date startObservationTime,
            Date endObservationTime, String obsElement, String startPointName,
            String endPointName) throws AdessCommonException {
        return minsearch(TABLE_NAME, startObservationTime, endObservationTime,
            obsElement, startPointName, endPointName);
    }

    @Override
    public List maxsearch(short type, Date startObservationTime,
            Date endObservationTime, String obsElement, String[] pointName)
            throws AdessCommonException {
        return maxsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement, pointName);
    }

    @Override
    public List minsearch(short type, Date startObservationTime,
            Date endObservationTime, String obsElement, String[] pointName)
            throws AdessCommonException {
        return minsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement, pointName);
    }

    @Override
    public List filesearch(short type, String filepath) {
        // Returns the shared immutable empty list whatever the path, so file-based reads yield no
        // records for this class.
        return Collections.EMPTY_LIST;
    }

    @Override
    public List getObservationTimeList(short type, Date startObservationTime,
            Date endObservationTime) throws AdessCommonException {
        return getObservationTimeList(TABLE_NAME, startObservationTime, endObservationTime);
    }

    @Override
    public void addParameter(String key, String value) {
        // user and passwd are silently ignored, so the credentials set in the constructor stay in
        // force; every other key is forwarded to the access object.
        if("user".equals(key) || "passwd".equals(key)){
            // the connection credentials cannot be overridden
        } else {
            access.addParameter(key, value);
        }
    }

    @Override
    public boolean hasData(short type) {
        // True only for type 10050; every other value returns false.
        return (type == 10050);
    }

    @Override
    protected List createBulkDataList(ResultSet rs) throws SQLException{
        // Consumes the result set from its current position to the end; an empty result gives an
        // empty list, never null.
        List list = new ArrayList();
        while (rs.next()) {
            // Expects OBSERVATIONTIME to be non-NULL; a NULL timestamp makes getTime throw a
            // NullPointerException and aborts the whole list.
            long sec = rs.getTimestamp(1).getTime();
            String lcode = rs.getString(2);
            float lat = rs.getFloat(3);
            float lon = rs.getFloat(4);
            // The same observation time fills both date fields of the record; latitude and
            // longitude go to the constructor rather than into the numbered value slots.
            Amedas4Data data = new Amedas4Data(new Date(sec), new Date(sec), lcode, lat, lon);
            // columns from the 5th onward map to data values starting at index 7
            for (int i=0; i<116; i++) {
                // Columns 5 to 120 (STATION_TYPE through SNOW_99SS) fill value slots 7 to 122. For
                // example, i = 0 moves column 5 into slot 7, and i = 115 moves column 120 into
                // slot 122. The bound 116 must equal the select-list length minus the four leading
                // columns. JDBC getInt returns 0 for SQL NULL, so a missing value and a real zero
                // are stored alike.
                int value = rs.getInt(i+5);
                data.setValue(i+7, value);
            }
            list.add(data);
        }
        return list;
    }

    @Override
    protected String getColumnListSqlString() {
        // These three hooks return the statics as they stand now, so any SQL built after init
        // switched them uses the alternative table's column list and index hints.
        return COLUMN_LIST_SQL;
    }

    @Override
    protected String getCodeIndexHint() {
        return CODE_INDEX_HINT;
    }

    @Override
    protected String getTimeIndexHint() {
        return TIME_INDEX_HINT;
    }
}
