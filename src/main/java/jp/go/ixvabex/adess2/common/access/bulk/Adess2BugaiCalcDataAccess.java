/*
 * Reads precipitation and water-level rows from one fixed database table for data type 10198 and
 * turns each row into a BugaiUryoData record of 26 integer values. Every search overload ignores
 * its type argument and hands the shared table name to the matching base-class search. The class
 * also supplies the column list, the index hints and the row conversion through overridden
 * protected methods. createBulkDataList depends on the column order of COLUMN_LIST_SQL: time,
 * location code, latitude, longitude, then exactly the 26 value columns. Path-based file search is
 * not supported and yields an empty list.
 */
package jp.go.ixvabex.adess2.common.access.bulk;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.AbstractBulkData;
import jp.go.ixvabex.adess.common.access.table.TableConfigUtils;

/**
 * 部外雨量計算値DB用
 */
public class Adess2BugaiCalcDataAccess extends AbstractAdess2BulkDatabaseAccess {

    /** データクラス */
    public static class BugaiUryoData extends AbstractBulkData {

        /**
         * Must equal the number of value columns after the first four in COLUMN_LIST_SQL, which is
         * 26; createBulkDataList reads exactly this many per row.
         */
        public static final int DATA_LENGTH = 26;

        /** 値 */
        private final int[] values;

        /**
         * Every element starts at -32768, so an index no reader sets keeps that value; the file
         * reader relies on this when a line carries fewer than 26 values.
         */
        public BugaiUryoData(Date otime, Date etime, String lcode, float lat, float lon) {
            super(otime, etime, lcode, lat, lon);
            values = new int[DATA_LENGTH];
            Arrays.fill(values, -32768);
        }

        /**
         * 値をセットします
         * 
         * @param i
         * @param value
         */
        public void setValue(int i, int value) {
            // The index must lie in 0..25, or Java throws ArrayIndexOutOfBoundsException;
            // getElement has the same range.
            values[i] = value;
        }

        public int getLength() {
            return values.length;
        }

        public int getElement(int num) {
            return values[num];
        }

        /**
         * Every element is an int, so this is true for any index and getString gives null.
         */
        public boolean isInteger(int num) {
            return true;
        }

        public String getString(int num) {
            return null;
        }

        /**
         * No element counts as a temperature, so getCelsiusTemperature throws for any num.
         */
        public boolean isTemperature(int num) {
            return false;
        }

        public float getCelsiusTemperature(int num) {
            throw new IllegalArgumentException("URYOSUII_CALC(" + num + ")は気温関連要素ではありません");
        }

    }

    /** 選択する列リスト */
    private static final String COLUMN_LIST_SQL = "OBSERVATIONTIME,LOCATIONCODE,LATITUDE,LONGITUDE,"
            + "TROUBLE_INDEX,WATER_LEVEL,WATER_LEVEL_AQC,PRECIP1_PERIOD_MM,PRECIP1,"
            + "PRECIP1_AQC,PRECIP2_PERIOD_MM,PRECIP2,PRECIP2_AQC,PRECIP_10MIN,PRECIP_1HOUR,"
            + "PRECIP_3HOUR,PRECIP_6HOUR,PRECIP_12HOUR,PRECIP_24HOUR,PRECIP_ORRR,"
            + "YOBI1,YOBI2,YOBI3,YOBI4,YOBI5,YOBI6,YOBI7,YOBI8,YOBI9,YOBI10";

    /** 場所・観測時刻のインデックスヒント */
    private static final String INDEX_HINT = "/* ASSIST USE_INDEX(JMA_DATA_BUGAI_URYO_CALC(JMA_DATA_BUGAI_URYO_CALC_IDSO)) */";

    /** テーブル名 */
    private static final String TABLE_NAME = TableConfigUtils.getJMADevSchema() + "JMA_DATA_BUGAI_URYO_CALC";

    /**
     * {@inheritDoc}
     */
    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime, float southLatitude,
            float northLatitude, float westLongitude, float eastLongitude) throws AdessCommonException {
        // The type argument is not passed on; all overloads query the one table in TABLE_NAME,
        // with the schema prefix from TableConfigUtils.
        return super.search(TABLE_NAME, startObservationTime, endObservationTime, southLatitude, northLatitude,
                westLongitude, eastLongitude);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime, String startPointName,
            String endPointName) throws AdessCommonException {
        return super.search(TABLE_NAME, startObservationTime, endObservationTime, startPointName, endPointName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime, String[] pointName)
            throws AdessCommonException {
        return super.search(TABLE_NAME, startObservationTime, endObservationTime, pointName);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime) throws AdessCommonException {
        return super.search(TABLE_NAME, startObservationTime, endObservationTime);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement)
            throws AdessCommonException {
        return super.maxsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement)
            throws AdessCommonException {
        return super.minsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement,
            String startPointName, String endPointName) throws AdessCommonException {
        return super.maxsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement, startPointName,
                endPointName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement,
            String startPointName, String endPointName) throws AdessCommonException {
        return super.minsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement, startPointName,
                endPointName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement,
            String[] pointName) throws AdessCommonException {
        return super.maxsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement, pointName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement,
            String[] pointName) throws AdessCommonException {
        return super.minsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement, pointName);
    }
    
    /**
     * {@inheritDoc}
     */
    public List filesearch(short type, String filepath) {
        // Files are not read through this class, so any path yields the shared immutable empty
        // list.
        return Collections.EMPTY_LIST;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List getObservationTimeList(short type, Date startObservationTime, Date endObservationTime)
            throws AdessCommonException {
        return super.getObservationTimeList(TABLE_NAME, startObservationTime, endObservationTime);
    }

    /**
     * {@inheritDoc}
     */
    public void addParameter(String key, String value) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List createBulkDataList(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        // Builds one record per row, reading each column by position as laid out in
        // COLUMN_LIST_SQL.
        while (rs.next()) {
            long sec = rs.getTimestamp(1).getTime();
            String lcode = rs.getString(2);
            float lat = rs.getFloat(3);
            float lon = rs.getFloat(4);

            // Observation and end time are the same instant, held in two separate Date objects.
            BugaiUryoData data = new BugaiUryoData(new Date(sec), new Date(sec), lcode, lat, lon);

            for (int i = 0; i < BugaiUryoData.DATA_LENGTH; i++) {
                // Value i comes from column i + 5, e.g. i = 0 reads column 5 (TROUBLE_INDEX) and i
                // = 25 reads column 30 (YOBI10); per JDBC, a SQL NULL reads as 0 here, not -32768.
                int value = rs.getInt(i + 5);
                data.setValue(i, value);
            }

            list.add(data);
        }
        return list;
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasData(short type) {
        // Type 10198 is the only type served; Adess2BugaiCalcFileAccess answers the same type.
        return (type == 10198);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getColumnListSqlString() {
        return COLUMN_LIST_SQL;
    }

    /** {@inheritDoc} */
    @Override
    protected String getCodeIndexHint() {
        return INDEX_HINT;
    }

    /** {@inheritDoc} */
    @Override
    protected String getTimeIndexHint() {
       // Time-based and code-based queries get the same index hint.
       return INDEX_HINT;
    }

}
