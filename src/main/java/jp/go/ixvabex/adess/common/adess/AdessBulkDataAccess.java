/*
 * Reads weather bulletin records of one numeric message type from database tables, turns each
 * stored text into an AdessBulkData object and returns them as a list. Each search variant first
 * maps the type to a fixed group of tables. It then builds one SQL string that unions a SELECT per
 * table, filtered by observation time, by a registration time later than one hour before the
 * start, and by point codes, a latitude/longitude box or a per-type point condition, ordered by
 * newest registration first. getBulkDataList runs that SQL on a connection from the
 * DatabaseAccess, keeps only the first row seen for each BulkKey so the newest registration wins,
 * and returns the survivors sorted by observation time and then by registration time. The
 * DatabaseAccess comes from the constructor or from setDatabaseAccess and must be present before
 * any query runs.
 */
package jp.go.ixvabex.adess.common.adess;

import java.io.DataInputStream;
import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;

/**
 * 統合気象GTSデータ入手クラス。
 */
public class AdessBulkDataAccess implements BulkDataAccess {

    /** Adesサーバーへの接続を行うためのクラス */
    protected DatabaseAccess access;

    /** BULKデータのキー値 */
    protected static class BulkKey {

        /** 観測時間 */
        private final String obsTime;
        /** 観測地点番号 */
        private final String lcode;
        /** 緯度 */
        private final int lat;
        /** 経度 */
        private final int lon;

        /**
         * インスタンスを生成する。
         * @param type 電文種別
         * @param obsTime 観測時間
         * @param lcode 地点番号
         * @param lat 緯度
         * @param lon 経度
         */
        public BulkKey(short type, String obsTime, String lcode, int lat, int lon) {
            this.obsTime = obsTime;
            this.lcode = lcode;
            // Latitude and longitude only take part in key equality for the second group of types.
            // For the first group they are forced to 0, so two rows of type 10291 with the same
            // time and point collapse to one key even when their coordinates differ.
            switch (type) {
                // 位置でデータを区別しない種別
                case 10000:
                case 10291:
                case 10292:
                case 10491:
                case 10492:
                case 10493:
                case 10494:
                case 10495:
                case 10496:
                case 10497:
                case 10498:
                case 10691:
                case 10692:
                case 10693:
                case 10694:
                case 10791:
                case 10792:
                case 10793:
                case 10891:
                case 10892:
                case 10893:
                case 11100:
                    this.lat = 0;
                    this.lon = 0;
                    break;
                // 位置でデータを区別する種別
                case 10300:
                case 10591:
                case 10592:
                case 10593:
                case 10594:
                case 10991:
                case 10992:
                case 10993:
                case 10994:
                case 11000:
                case 13000:
                    this.lat = lat;
                    this.lon = lon;
                    break;
                // Types not listed fall here and are keyed like the first group. This includes
                // 10099, which getTableNames and createBulkData still accept.
                default:
                    this.lat = 0;
                    this.lon = 0;
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean equals(Object obj) {
            // Two keys are equal when observation time, point code and the possibly zeroed lat and
            // lon all match. obsTime and lcode are dereferenced, so both must be non-null, and obj
            // is cast without a type check.
            BulkKey key = (BulkKey)obj;
            if (obsTime.equals(key.obsTime) && lcode.equals(key.lcode)
                    && lon == key.lon
                    && lat == key.lat)
            {
                return true;
            }
            return false;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int hashCode() {
            // The fields are folded in a fixed order with multiplier 27, and int overflow wraps
            // silently. With string hashes 5 and 7 and lat = lon = 0 the steps are 1, 32, 871,
            // 23517, 634959.
            int h = 1;
            h = h * 27 + obsTime.hashCode(); 
            h = h * 27 + lcode.hashCode(); 
            h = h * 27 + lon; 
            h = h * 27 + lat; 
            return h;
        }
        
    }

    /** SIGMETのBULKデータのキー値 */
    protected static class SigmetBulkKey extends BulkKey {
        
        /** 本文 */
        private final String pointrepo;
        
        /**
         * インスタンスを生成する。
         * @param type 電文種別
         * @param obsTime 観測時間
         * @param lcode 地点番号
         * @param lat 緯度
         * @param lon 経度
         */
        public SigmetBulkKey(short type, String obsTime, String lcode, int lat, int lon) {
            // The text stays null here, and equals returns false for such a key against any
            // object, so a key built this way never matches an entry in a map.
            super(type, obsTime, lcode, lat, lon);
            pointrepo = null;
        }

        /**
         * インスタンスを生成する。
         * @param type 電文種別
         * @param obsTime 観測時間
         * @param lcode 地点番号
         * @param lat 緯度
         * @param lon 経度
         * @param pointrepo 本文
         */
        public SigmetBulkKey(short type, String obsTime, String lcode, int lat, int lon, String pointrepo) {
            super(type, obsTime, lcode, lat, lon);
            this.pointrepo = pointrepo;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean equals(Object obj) {
            // The inherited fields must match first, and only then is obj cast to SigmetBulkKey.
            // Its text must then be non-null and equal, so two SIGMET rows with the same time,
            // point and position but different bodies stay separate.
            if (pointrepo != null && super.equals(obj)) {
                SigmetBulkKey key = (SigmetBulkKey)obj;
                if (pointrepo.equals(key.pointrepo)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int hashCode() {
            // The text hash is added to the parent hash with the same times-27 step, so keys that
            // are equal under equals also have equal hashes.
            int h = super.hashCode();
            h = h * 27 + pointrepo.hashCode(); 
            return h;
        }
    }
    
    
    
    /** BULKデータの値 */
    protected static class BulkValue {

        /** 登録時間 */
        private final String entryTime;
        /** BULKデータ */
        private final BulkData bulk;

        /**
         * インスタンスを生成する。
         * @param entryTime 登録時間
         * @param bulk BULKデータ
         */
        public BulkValue(String entryTime, BulkData bulk) {
            // Pairs the built object with the registration string of the row it came from.
            // getBulkDataList stores one such pair per key.
            this.entryTime = entryTime;
            this.bulk = bulk;
        }

        /**
         * 登録時間を得る。
         * @return 登録時間
         */
        public String getEntryTime() {
            return entryTime;
        }

        /**
         * BULKデータを得る。
         * @return BULKデータ
         */
        public BulkData getBulkData() {
            return bulk;
        }
    }

    /**
     * 観測時間順にBulkDataを比較するクラス。
     */
    protected class BulkDataTimeComparator implements Comparator {

        /**
         * {@inheritDoc}
         */
        public int compare(Object o1, Object o2) {
            // A pair in which either argument is not a BulkData compares as equal, so the stable
            // Collections.sort leaves such elements in their existing relative order.
            if (o1 instanceof BulkData && o2 instanceof BulkData) {
                BulkData bulk1 = (BulkData)o1;
                BulkData bulk2 = (BulkData)o2;

                // Earlier observation times come first, using the compareTo of whatever
                // getObservationTime returns.
                int obs_ret = bulk1.getObservationTime().compareTo(bulk2.getObservationTime());
                if (obs_ret != 0) {
                    return obs_ret;
                }
                // On equal observation times, the earlier registration comes first. Rows of the
                // same hour at two points, registered at 11:10 and 11:05, come out 11:05 then
                // 11:10.
                return bulk1.getEntryTime().compareTo(bulk2.getEntryTime());
            }
            return 0;
        }
    }

    /** 電文種別ごとのテーブル名 */
    private static String[][] BULK_TABLES = {
        // AMEDAS
        {"TCDC_DAMENMT0_TBL", "TCDC_DAMENMR0_TBL"},
        // SYNOP
        {"TCDC_DSYNSMX0_TBL", "TCDC_DSYNSIX0_TBL", "TCDC_DSYNSNX0_TBL",
            "TCDC_DSYNERX0_TBL", "TCDC_DSYNEAX0_TBL", "TCDC_DSYNMMX0_TBL",
            "TCDC_DSYNMIX0_TBL", "TCDC_DSYNMNX0_TBL"
        },
        {"TCDC_DSYNSMX0_TBL", "TCDC_DSYNSIX0_TBL", "TCDC_DSYNSNX0_TBL",
            "TCDC_DSYNERX0_TBL", "TCDC_DSYNEAX0_TBL", "TCDC_DSYNMMX0_TBL",
            "TCDC_DSYNMIX0_TBL", "TCDC_DSYNMNX0_TBL"
        },
        {"TCDC_DTMPNMA0_TBL"},
        {"TCDC_DTMPNMB0_TBL"},
        {"TCDC_DTMPNMC0_TBL"},
        {"TCDC_DTMPNMD0_TBL"},
        {"TCDC_DTMPNMA0_TBL"},
        {"TCDC_DTMPNMB0_TBL"},
        {"TCDC_DTMPNMC0_TBL"},
        {"TCDC_DTMPNMD0_TBL"},
        {"TCDC_DTMPSPA0_TBL"},
        {"TCDC_DTMPSPB0_TBL"},
        {"TCDC_DTMPSPC0_TBL"},
        {"TCDC_DTMPSPD0_TBL"},
        {"TCDC_DSHPSMO0_TBL", "TCDC_DSHPSIO0_TBL", "TCDC_DSHPSNO0_TBL", "TCDC_DSHPSMI0_TBL",
            "TCDC_DSHPSII0_TBL", "TCDC_DSHPSNI0_TBL", "TCDC_DSHPMBX0_TBL",
            "TCDC_DSHPIBX0_TBL", "TCDC_DSHPNBX0_TBL", "TCDC_DSHPSMH0_TBL", 
            "TCDC_DSHPSIH0_TBL", "TCDC_DSHPSNH0_TBL", "TCDC_DSHPFSX0_TBL"
        },
        {"TCDC_DMETNMM0_TBL", "TCDC_DMETNMF0_TBL", "TCDC_DSCANMX0_TBL"},
        {"TCDC_FMETNMG0_TBL", "TCDC_FMETNMY0_TBL", "TCDC_DMETNMM0_TBL"},
        {"TCDC_DMETATM0_TBL", "TCDC_DSCAATX0_TBL"},
        {"TCDC_DSPENMM0_TBL", "TCDC_DSPENMG0_TBL", "TCDC_DSPENMF0_TBL", "TCDC_DSPENMY0_TBL"},
        {"TCDC_DTAFLGX0_TBL"},
        {"TCDC_DTAFLGG0_TBL", "TCDC_DTAFLGY0_TBL"},
        {"TCDC_DTAFSHX0_TBL"},
        {"TCDC_DSIGBWX0_TBL", "TCDC_DSIGBAX0_TBL", "TCDC_DSIGVOX0_TBL"},
        {"TCDC_DSIGBWX0_TBL", "TCDC_DSIGBAX0_TBL", "TCDC_DSIGVOX0_TBL"},
        {"TCDC_DARMBWX0_TBL", "TCDC_DARMVOX0_TBL"},
        {"TCDC_DARPNMX0_TBL"},
        {"TCDC_DARPNMX0_TBL"},
        {"TCDC_DARSARX0_TBL"},
        {"TCDC_DARSARX0_TBL"},
        {"TCDC_DWPFNMX0_TBL"},
        {"TCDC_DCPINMX0_TBL"},
        {"TCDC_DACANMX0_TBL"}
    };

    /** SQL文の取得カラム */
    protected static String ALL_FIELDS = "OBSVTIME,OBSVPOINT,LATITUDE,LONGITUDE,POINTREPO,ENTRYTIME";

    ///////////////////////////////////////////////////////////////////////////
    //
    //  コンストラクタ関係
    //
    ///////////////////////////////////////////////////////////////////////////
    /**
     * インスタンスを生成する。
     */
    public AdessBulkDataAccess() {
        // If the factory throws, the stack trace is printed and access stays null until
        // setDatabaseAccess supplies one.
        try {
            access = DatabaseAccessFactory.createAccountAccess("tc02");
        } catch (AdessCommonException e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // ＢｕｌｋＤａｔａ取得関係
    //
    ///////////////////////////////////////////////////////////////////////////
    /** {@inheritDoc} */
    public List search(short type,
            Date startObservationTime, Date endObservationTime) 
        throws AdessCommonException 
    {

        // A null table group means the type has no mapping. The method then prints the type and
        // returns the immutable empty list without touching the database.
        String[] tables = getTableNames(type);
        if (tables == null) {
            System.out.println("unknown type: " + type);
            return Collections.EMPTY_LIST;
        }
        // The per-type condition is appended as is after each table's WHERE clause; types without
        // one get an empty string.
        String pointSelect = getPointSelectString(type);
        String sql = null;
        // Equal start and end use the exact-match form OBSVTIME = '...'. Otherwise the inclusive
        // BETWEEN form is used. Both end in ORDER BY ENTRYTIME DESC, which the deduplication in
        // getBulkDataList relies on.
        if (startObservationTime.compareTo(endObservationTime) == 0) {
            sql = createSqlString(ALL_FIELDS, tables, startObservationTime, pointSelect);
        } else {
            sql = createSqlString(ALL_FIELDS, tables, startObservationTime, endObservationTime, pointSelect, true);
        }
        List list = getBulkDataList(type, sql);
        return list;
    }

    /**
     * SQL文を組み立てる。
     * @param field 取得カラム
     * @param tables テーブル名の配列
     * @param observationTime データの取得時間(観測時間)
     * @param pselect 観測地点取得条件文
     * @return SQL文
     */
    protected String createSqlString(
            String field, String[] tables, Date observationTime, String pselect)
    {

        // For tables {A, B} the result is SELECT ... FROM A WHERE ... UNION ALL SELECT ... FROM B
        // WHERE ... ORDER BY ENTRYTIME DESC. The single ORDER BY at the end sorts the whole union,
        // not just the last SELECT.
        StringBuffer bufr = new StringBuffer();

        for (int i = 0; i < tables.length; i++) {
            // UNION ALL keeps identical rows coming from different tables. Merging them is left to
            // the key map in getBulkDataList.
            if (i != 0) {
                bufr.append(" UNION ALL ");
            }

            // The comment is an optimizer hint naming the index as the table name followed by
            // 01_IDX. It only has an effect when an index of exactly that name exists on each
            // listed table.
            bufr .append("SELECT /*+ INDEX(");
            bufr .append(tables[i]);
            bufr .append(" ");
            bufr .append(tables[i]);
            bufr .append("01_IDX) */ ");
            bufr .append(field);
            
            bufr.append(" FROM ");
            bufr.append(tables[i]);
            bufr.append(" WHERE ");

            // convertDate writes the same 17-digit UTC layout the column is compared with, so this
            // is an exact string match down to the second.
            bufr.append("OBSVTIME = '");
            bufr.append(convertDate(observationTime));
            
            // The bound is strict. A row registered exactly one hour before the observation time,
            // or earlier, is excluded.
            bufr.append("' AND ENTRYTIME > '");
            bufr.append(getEntryTime(observationTime));
            
            bufr.append("' ");
            // Each condition string from getPointSelectString starts with a space and AND, so it
            // chains directly onto the ENTRYTIME test.
            bufr.append(pselect);

        }
        bufr.append(" ORDER BY ENTRYTIME DESC");
        
        return bufr.toString();
    }

    /**
     * SQL文を組み立てる。
     * @param field 取得カラム
     * @param tables テーブル名の配列
     * @param startObservationTime データの取得開始時間(観測時間)
     * @param endObservationTime データの取得終了時間(観測時間)
     * @param pselect 観測地点取得条件文
     * @param order 登録時間の降順に並べるかどうか
     * @return SQL文
     */
    protected String createSqlString(
            String field, String[] tables,
            Date startObservationTime, Date endObservationTime,
            String pselect, boolean order)
    {

        // Same layout as the single-time form, except that ORDER BY is only added when order is
        // true.
        StringBuffer bufr = new StringBuffer();

        for (int i = 0; i < tables.length; i++) {
            if (i != 0) {
                bufr.append(" UNION ALL ");
            }
            
            bufr .append("SELECT /*+ INDEX(");
            bufr .append(tables[i]);
            bufr .append(" ");
            bufr .append(tables[i]);
            bufr .append("01_IDX) */ ");
            bufr .append(field);
            
            bufr.append(" FROM ");
            bufr.append(tables[i]);
            bufr.append(" WHERE ");

            // BETWEEN includes both endpoints, so rows observed exactly at the start or at the end
            // time are returned.
            bufr.append("(OBSVTIME BETWEEN '");
            bufr.append(convertDate(startObservationTime));
            bufr.append("' AND '");
            bufr.append(convertDate(endObservationTime));
            
            bufr.append("') AND ENTRYTIME > '");
            // The registration floor comes from the start time only. Rows of later observation
            // times are therefore also dropped if they were registered earlier than one hour
            // before the start.
            bufr.append(getEntryTime(startObservationTime));
            bufr.append("' ");
            bufr.append(pselect);

        }
        // search passes true here. Leaving the order out gives rows in whatever order the database
        // returns.
        if (order) {
            bufr.append(" ORDER BY ENTRYTIME DESC");
        }
        return bufr.toString();
    }

    /**
     * 重複を取り除いたSQL文を組み立てる。(観測時間取得用)
     * @param field 取得カラム
     * @param tables テーブル名の配列
     * @param startObservationTime データの取得開始時間(観測時間)
     * @param endObservationTime データの取得終了時間(観測時間)
     * @param pselect 観測地点取得条件文
     * @param order 登録時間の降順に並べるかどうか
     * @return SQL文
     */
    protected String createDistinctSqlString(
            String field, String[] tables,
            Date startObservationTime, Date endObservationTime,
            String pselect, boolean order) {
        
        // With one table, DISTINCT removes repeated values. With several, the plain UNION below
        // already removes duplicates from the whole combined result, so DISTINCT is not added.
        if (tables.length == 1) {
            field = "DISTINCT " + field;
        }

        StringBuffer bufr = new StringBuffer();

        for (int i = 0; i < tables.length; i++) {
            if (i != 0) {
                // UNION rather than UNION ALL is what makes the multi-table result distinct.
                bufr.append(" UNION ");
            }
            
            bufr .append("SELECT /*+ INDEX(");
            bufr .append(tables[i]);
            bufr .append(" ");
            bufr .append(tables[i]);
            bufr .append("01_IDX) */ ");
            bufr .append(field);
            
            bufr.append(" FROM ");
            bufr.append(tables[i]);
            bufr.append(" WHERE ");

            bufr.append("(OBSVTIME BETWEEN '");
            bufr.append(convertDate(startObservationTime));
            bufr.append("' AND '");
            bufr.append(convertDate(endObservationTime));
            
            bufr.append("') AND ENTRYTIME > '");
            bufr.append(getEntryTime(startObservationTime));
            bufr.append("' ");
            bufr.append(pselect);

        }
        // The only caller shown passes false, so observation times come back unsorted.
        if (order) {
            bufr.append(" ORDER BY ENTRYTIME DESC");
        }
        return bufr.toString();
    }

    /** {@inheritDoc} */
    public List search(short type, 
            Date startObservationTime, Date endObservationTime, 
            String startPointName, String endPointName) 
    throws AdessCommonException
    {

        String[] tables = getTableNames(type);
        if (tables == null) {
            System.out.println("unknown type: " + type);
            return Collections.EMPTY_LIST;
        }
        // This form applies no condition from getPointSelectString, so types that share tables,
        // such as 10291 and 10292, return the same rows here. Only the point-code range limits the
        // stations.
        String sql = createSqlString(ALL_FIELDS, tables, 
                startObservationTime, endObservationTime, startPointName, endPointName);
        List list = getBulkDataList(type, sql);
        return list;
    }

    /**
     * SQL文を組み立てる。
     * @param field 取得フィールド
     * @param tables テーブル名の配列
     * @param startObservationTime データの取得開始時間(観測時間)
     * @param endObservationTime データの取得終了時間(観測時間)
     * @param startPointName 開始地点番号
     * @param endPointName 終了地点番号
     * @return SQL文
     */
    protected String createSqlString(
            String field, String[] tables, 
            Date startObservationTime, Date endObservationTime,
            String startPointName, String endPointName)
    {

        StringBuffer bufr = new StringBuffer();

        for (int i = 0; i < tables.length; i++) {
            if (i != 0) {
                bufr.append(" UNION ALL ");
            }
            
            bufr .append("SELECT /*+ INDEX(");
            bufr .append(tables[i]);
            bufr .append(" ");
            bufr .append(tables[i]);
            bufr .append("01_IDX) */ ");
            bufr .append(field);
            
            bufr.append(" FROM ");
            bufr.append(tables[i]);
            bufr.append(" WHERE ");

            bufr.append("(OBSVTIME BETWEEN '");
            bufr.append(convertDate(startObservationTime));
            bufr.append("' AND '");
            bufr.append(convertDate(endObservationTime));
            
            // OBSVPOINT is compared as text, not as a number. '4750' lies between '47400' and
            // '47999' because '5' sorts after '4' and before '9', while '474' sorts before
            // '47400'.
            bufr.append("') AND (OBSVPOINT BETWEEN '");
            // Quotes in the bounds are doubled by escapeLiteral. A null bound is appended by
            // StringBuffer as the four letters null inside the quotes.
            bufr.append(escapeLiteral(startPointName));

            bufr.append("' AND '");
            bufr.append(escapeLiteral(endPointName));

            bufr.append("') AND ENTRYTIME > '");
            bufr.append(getEntryTime(startObservationTime));
            bufr.append("'");

        }
        bufr.append(" ORDER BY ENTRYTIME DESC");

        return bufr.toString();
    }

    //---------------------------------------------------------------------------------
    /** {@inheritDoc} */
    public List search(short type,
            Date startObservationTime, Date endObservationTime, String[] pointName) 
    throws AdessCommonException 
    {
        String[] tables = getTableNames(type);
        if (tables == null) {
            System.out.println("unknown type: " + type);
            return Collections.EMPTY_LIST;
        }

        // Like the range search, this form ignores the per-type point condition, so only the
        // listed codes limit the stations.
        String sql = createSqlString(ALL_FIELDS, tables, 
                startObservationTime, endObservationTime, pointName);

        List list = getBulkDataList(type, sql);
        return list;
    }

    /**
     * SQL文を組み立てる。
     * @param field 取得フィールド
     * @param tables テーブル名の配列
     * @param startObservationTime データの取得開始時間(観測時間)
     * @param endObservationTime データの取得終了時間(観測時間)
     * @param pointName 称呼番号の配列
     * @return SQL文
     */
    protected String createSqlString(
            String field, String[] tables, 
            Date startObservationTime, Date endObservationTime, String[] pointName)
    {
        StringBuffer bufr = new StringBuffer();
        for (int i = 0; i < tables.length; i++) {
            if (i != 0) {
                bufr.append(" UNION ALL ");
            }

            bufr .append("SELECT /*+INDEX(");
            bufr .append(tables[i]);
            bufr .append(" ");
            bufr .append(tables[i]);
            bufr .append("01_IDX) */ ");
            bufr .append(field);


            bufr.append(" FROM ");
            bufr.append(tables[i]);
            bufr.append(" WHERE ");
            bufr.append("(OBSVTIME BETWEEN '");
            bufr.append(convertDate(startObservationTime));
            bufr.append("' AND '");
            bufr.append(convertDate(endObservationTime));
            bufr.append("') AND ENTRYTIME > '");
            bufr.append(getEntryTime(startObservationTime));
            bufr.append("'");

            // One code gives OBSVPOINT = '...'. Several codes give an IN list; for
            // {"47662","47401"} that is OBSVPOINT IN ('47662','47401'). An empty array produces an
            // IN list with nothing between the parentheses.
            if (pointName.length == 1) {
                bufr.append(" AND ");
                bufr.append("( OBSVPOINT = '");
                bufr.append(escapeLiteral(pointName[0]));
                bufr.append("' )");
            } else {
                bufr.append(" AND ");
                bufr.append("OBSVPOINT IN (");
                for (int p = 0; p < pointName.length; p++) {
                    if (p != 0) {
                        bufr.append(",");
                    }
                    bufr.append("'");
                    bufr.append(escapeLiteral(pointName[p]));
                    bufr.append("'");
                }
                bufr.append(")");
            }

        }
        bufr.append(" ORDER BY ENTRYTIME DESC");

        return bufr.toString();
    }
    //---------------------------------------------------------------------------------

    /**
     * SQLの文字列リテラルに埋め込むため、単一引用符をエスケープする。
     * @param value 値
     * @return エスケープした値(nullの場合はnull)
     */
    protected static String escapeLiteral(String value) {
        if (value == null) {
            return null;
        }
        // O'HARE becomes O''HARE, which SQL reads back as one quote inside the literal, so the
        // value cannot end the string early.
        return value.replace("'", "''");
    }

    /** {@inheritDoc} */
    public List search(short type, 
            Date startObservationTime, Date endObservationTime, 
            float southLatitude, float northLatitude,
            float westLongitude, float eastLongitude)
        throws AdessCommonException 
    {

        String[] tables = getTableNames(type);
        if (tables == null) {
            System.out.println("unknown type: " + type);
            return Collections.EMPTY_LIST;
        }
        // Unlike the point-code searches, the box search adds the per-type point condition after
        // the coordinate tests.
        String pselect = getPointSelectString(type);
        String sql = createSqlString(ALL_FIELDS, tables, 
                startObservationTime, endObservationTime, 
                southLatitude, northLatitude, westLongitude, eastLongitude, pselect);
        List list = getBulkDataList(type, sql);
        return list;
    }

    /** {@inheritDoc} */
    public List maxsearch(short type, 
            Date startObservationTime, Date endObservationTime,
            String obsElement, String[] pointName)
    {
        // Returns the shared immutable empty list whatever the arguments, as do the other max and
        // min searches below. Adding to the result throws UnsupportedOperationException.
        return Collections.EMPTY_LIST;
    }

    /** {@inheritDoc} */
    public List minsearch(short type, 
            Date startObservationTime, Date endObservationTime,
            String obsElement, String[] pointName)
    {
        return Collections.EMPTY_LIST;
    }

    /** {@inheritDoc} */
    public List maxsearch(short type, 
            Date startObservationTime, Date endObservationTime,
            String obsElement, String startPointName, String endPointName)
    {
        return Collections.EMPTY_LIST;
    }
    
    /** {@inheritDoc} */
    public List minsearch(short type, 
            Date startObservationTime, Date endObservationTime,
            String obsElement, String startPointName, String endPointName)
    {
        return Collections.EMPTY_LIST;
    }
    
    /** {@inheritDoc} */
    public List maxsearch(short type, 
            Date startObservationTime, Date endObservationTime,
            String obsElement)
    {
        return Collections.EMPTY_LIST;
    }
    
    /** {@inheritDoc} */
    public List minsearch(short type, 
            Date startObservationTime, Date endObservationTime,
            String obsElement)
    {
        return Collections.EMPTY_LIST;
    }
    
    /**
     * Ignores the type and path and returns the immutable empty list.
     */
    public List filesearch(short type, String filepath)
    {
    	return Collections.EMPTY_LIST;
    }
    
    /**
     * SQL文を組み立てる。
     * @param field 取得カラム
     * @param tables テーブル名の配列
     * @param startObservationTime データの取得開始時間(観測時間)
     * @param endObservationTime データの取得終了時間(観測時間)
     * @param southLatitude 南緯
     * @param northLatitude 北緯
     * @param westLongitude 西経
     * @param eastLongitude 東経
     * @param pselect 観測地点取得条件文
     * @return SQL文
     */
    protected String createSqlString(
            String field, String[] tables, 
            Date startObservationTime, Date endObservationTime,
            float southLatitude, float northLatitude,
            float westLongitude, float eastLongitude,
            String pselect)
   {
        StringBuffer bufr = new StringBuffer();
        for (int i = 0; i < tables.length; i++) {
            if (i != 0) {
                bufr.append(" UNION ALL ");
            }

            bufr .append("SELECT /*+ INDEX(");
            bufr .append(tables[i]);
            bufr .append(" ");
            bufr .append(tables[i]);
            bufr .append("01_IDX) */ ");
            bufr .append(field);
            
            bufr.append(" FROM ");
            bufr.append(tables[i]);
            bufr.append(" WHERE ");
            bufr.append("(OBSVTIME BETWEEN '");
            bufr.append(convertDate(startObservationTime));
            bufr.append("' AND '");
            bufr.append(convertDate(endObservationTime));
            
            bufr.append("') AND (LATITUDE BETWEEN '");
            // 緯度は単位が1/1000なので1000倍している
            bufr.append(Integer.toString((int)(southLatitude * 1000)));
            bufr.append("' AND '");
            // The cast truncates toward zero after scaling, so 35.6789 becomes 35678 and -12.3456
            // becomes -12345. Both bounds are inclusive.
            bufr.append(Integer.toString((int)(northLatitude * 1000)));
            
            bufr.append("') AND (LONGITUDE BETWEEN '");
            // 経度は単位が1/1000なので1000倍している
            bufr.append(Integer.toString((int)(westLongitude * 1000)));
            bufr.append("' AND '");
            // BETWEEN only matches when the first bound is not greater than the second, so
            // westLongitude must be numerically the smaller value, as southLatitude must be for
            // latitude.
            bufr.append(Integer.toString((int)(eastLongitude * 1000)));

            bufr.append("') AND ENTRYTIME > '");
            bufr.append(getEntryTime(startObservationTime));
            bufr.append("' ");
            bufr.append(pselect);

        }
        bufr.append(" ORDER BY ENTRYTIME DESC");
        return bufr.toString();
    }

    /** {@inheritDoc} */
    public void addParameter(String key, String value) {
        // Keys user and passwd never reach access. Every other pair is forwarded unchanged.
        if ("user".equals(key) || "passwd".equals(key)) {
            return;
        }
        access.addParameter(key, value);
    }

    /**
     * BULKデータの一覧を得る。
     * @param type 電文種別
     * @param sql SQL文
     * @return BULKデータの一覧
     * @throws AdessCommonException 例外が発生した場合
     */
    protected List getBulkDataList(short type, String sql)
        throws AdessCommonException 
    {

        // The connection is borrowed here and given back through release in the finally block,
        // both on success and when SQLException or IOException is converted.
        Connection conn = access.getConnection();
        // Keys are BulkKey or SigmetBulkKey instances; 512 is only the initial capacity.
        Map map = new HashMap(512);
        PreparedStatement ps = null;
        ResultSet rs = null;
        int length = 0;

        try {
            ps = conn.prepareStatement(sql);
            rs = ps.executeQuery();

            while (rs.next()) {
                String entryTime = rs.getString("ENTRYTIME");
                String obsTime = rs.getString("OBSVTIME");
                String lcode = rs.getString("OBSVPOINT");
                int lat = rs.getInt("LATITUDE");
                int lon = rs.getInt("LONGITUDE");
                Blob blob = rs.getBlob("POINTREPO");
                length = 0;
                // The whole POINTREPO blob is loaded into memory. Its long length is cast to int,
                // and readFully reads exactly that many bytes or throws EOFException, which the
                // IOException handler wraps.
                length = (int)blob.length();
                DataInputStream in = new DataInputStream(blob.getBinaryStream());
                byte[] data = new byte[length];
                in.readFully(data);
                in.close();

                BulkKey key;
                // For these types the first key field gets entryTime instead of obsTime. Rows for
                // one point and position are therefore kept apart by their registration time, not
                // merged by observation time.
                if (type == 10991 
                        || type == 10992
                        || type == 10993
                        || type == 10994
                        || type == 11000)
                {
                	// 登録時間でデータを区別する
                	key = new BulkKey(type, entryTime, lcode, lat, lon);
                } else if ( type == 10891
                		 || type == 10892) {
                	// 本文でもデータを区別する
                	String pointrepo = new String(data);
                	key = new SigmetBulkKey(type, obsTime, lcode, lat, lon, pointrepo);
                } else {
                	key = new BulkKey(type, obsTime, lcode, lat, lon);
                }
                // Rows arrive ordered by ENTRYTIME descending, so the first row for a key is its
                // newest registration. Later rows with the same key find a value and are skipped
                // without being built.
                BulkValue value = (BulkValue)map.get(key);
                if (value == null) {
                    BulkData bulk = createBulkData(type, obsTime, entryTime, lcode, lat, lon, data);
                    // A null result stores nothing under the key. An older row with the same key
                    // can therefore still be built and kept later in the loop.
                    if (bulk == null) {
                        continue;
                    }
                    value = new BulkValue(entryTime, bulk);
                    map.put(key, value);
                }
            }
        } catch (SQLException e) {
            // SQL and stream failures both become AdessCommonException with the same message,
            // keeping the original as the cause.
            throw new AdessCommonException("データベース接続中にエラーが発生しました", e);
        } catch (IOException e) {
            throw new AdessCommonException("データベース接続中にエラーが発生しました", e);
        } finally {
            // An SQLException while closing is swallowed, so closing one object never stops the
            // other from closing or the connection from being released.
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {}
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {}
            access.release(conn);
        }

        // HashMap iteration order carries no meaning here; the sort below fixes the order of the
        // returned list.
        List list = new ArrayList();
        Iterator it = map.values().iterator();
        while (it.hasNext()) {
            BulkValue value = (BulkValue)it.next();
            list.add(value.getBulkData());
        }

        Collections.sort(list, new BulkDataTimeComparator());

        return list;
    }

    /**
     * 観測時間を得る(AdessBulkData用)
     * @param date 日時
     * @return 観測時間の文字列
     */
    protected static String convertDate(Date date) {
        // Precision stops at seconds, because the millisecond field is always the literal 000:
        // 12:34:56.789 UTC becomes the date digits followed by 123456000. A new formatter is built
        // on each call because SimpleDateFormat is not thread-safe to share.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'000'");
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        return format.format(date);
    }

    /**
     * 観測時間を得る(AdessBulk用)
     * @param str 観測時間の文字列
     * @return 日時(解析できない場合はnull)
     */
    protected static Date convertDate(String str) {
        // Reads the 17-digit UTC layout back into a Date. Text that does not parse gives null
        // instead of throwing.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        try {
            return format.parse(str); 
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * BULKデータを生成する。
     * @param type 電文種別
     * @param obs 観測時間
     * @param entry 登録時間
     * @param lcode 地点番号
     * @param lat 緯度
     * @param lon 経度
     * @param data データ
     * @return BULKデータ
     */
    protected BulkData createBulkData(short type, String obs, String entry, 
            String lcode, int lat, int lon, byte[] data) 
    {

        BulkData bulk = null;
        // Either time may be null when its stored string does not parse; the value is passed on as
        // is.
        Date otime = convertDate(obs);
        Date etime = convertDate(entry);

        // The text is decoded with the platform default charset.
        String str = new String(data);

        // Any type without a case leaves bulk null, and getBulkDataList then drops the row.
        switch (type) {
            case 10000:
            case 10099:
                bulk = new AdessBulkData.Amedas(otime, etime, lcode, lat, lon, str);
                break;
            case 10291:
            case 10292:
                bulk = new AdessBulkData.Synop(otime, etime, lcode, lat, lon, str);
                break;
            case 10300:
                bulk = new AdessBulkData.Ship(otime, etime, lcode, lat, lon, str);
                break;
            case 10491:
            case 10492:
            case 10493:
            case 10494:
            case 10495:
            case 10496:
            case 10497:
            case 10498:
                bulk = new AdessBulkData.Temp(otime, etime, lcode, lat, lon, str);
                break;
            case 10591:
            case 10592:
            case 10593:
            case 10594:
                bulk = new AdessBulkData.TempShip(otime, etime, lcode, lat, lon, str);
                break;
            case 10691:
            case 10692:
            case 10693:
            case 10694:
                bulk = new AdessBulkData.Metar(otime, etime, lcode, lat, lon, str);
                break;
            case 10791:
            case 10792:
            case 10793:
                bulk = new AdessBulkData.Taf(otime, etime, lcode, lat, lon, str);
                break;
            case 10891:
            case 10892:
            case 10893:
                bulk = new AdessBulkData.Sigmet(otime, etime, lcode, lat, lon, str);
                break;
            case 10991:
            case 10992:
                // Line breaks in the report text are turned into spaces before the object is
                // built, so the report reads as a single line.
                str = str.replace('\n', ' ');
                bulk = new AdessBulkData.Airep(otime, etime, lcode, lat, lon, str);
                break;
            case 10993:
                str = str.replace('\n', ' ');
                // Type 10993 keeps only texts starting with ARS or PIREP. Any other text returns
                // null and the row is dropped.
                if (str.startsWith("ARS") || str.startsWith("PIREP")) {
                    bulk = new AdessBulkData.Airep(otime, etime, lcode, lat, lon, str);
                }
                break;
            case 10994:
                str = str.replace('\n', ' ');
                // Type 10994 reads the same tables as 10993 but keeps only texts starting with
                // PIREP.
                if (str.startsWith("PIREP")) {
                    bulk = new AdessBulkData.Airep(otime, etime, lcode, lat, lon, str);
                }
                break;
            case 11000:
                bulk = new AdessBulkData.Cpirep(otime, etime, lcode, lat, lon, str);
                break;
            case 11100:
                bulk = new AdessBulkData.Wpf(otime, etime, lcode, lat, lon, str);
                break;
            case 13000:
                // ACARS text is flattened to one line in the same way.
                str = str.replace('\n', ' ');
                bulk = new AdessBulkData.Acars(otime, etime, lcode, lat, lon, str);
                break;
        }
        return bulk;
    }

    /**
     * SQL文のテーブル名を得る。
     * @param type 電文種別
     * @return テーブル名
     */
    protected String[] getTableNames(short type) {
        // Indices do not follow type order: 10300 uses group 15, 10693 and 10694 use 19 and 18,
        // 10993 and 10994 use 29 and 28, and 11000 and 11100 use 31 and 30. The returned array is
        // the shared static one, so callers must not modify it.
        switch (type) {
            case 10000:
            case 10099:
                return BULK_TABLES[0];

            case 10291:
                // Types 10291 and 10292 read identical tables; getPointSelectString is what
                // separates their rows.
                return BULK_TABLES[1];
            case 10292:
                return BULK_TABLES[2];

            case 10300:
                return BULK_TABLES[15];

            case 10491:
                return BULK_TABLES[3];
            case 10492:
                return BULK_TABLES[4];
            case 10493:
                return BULK_TABLES[5];
            case 10494:
                return BULK_TABLES[6];
            case 10495:
                return BULK_TABLES[7];
            case 10496:
                return BULK_TABLES[8];
            case 10497:
                return BULK_TABLES[9];
            case 10498:
                return BULK_TABLES[10];

            case 10591:
                return BULK_TABLES[11];
            case 10592:
                return BULK_TABLES[12];
            case 10593:
                return BULK_TABLES[13];
            case 10594:
                return BULK_TABLES[14];

            case 10691:
                return BULK_TABLES[16];
            case 10692:
                return BULK_TABLES[17];
            case 10693:
                return BULK_TABLES[19];
            case 10694:
                return BULK_TABLES[18];

            case 10791:
                return BULK_TABLES[20];
            case 10792:
                return BULK_TABLES[21];
            case 10793:
                return BULK_TABLES[22];

            case 10891:
                return BULK_TABLES[23];
            case 10892:
                return BULK_TABLES[24];
            case 10893:
                return BULK_TABLES[25];

            case 10991:
                return BULK_TABLES[26];
            case 10992:
                return BULK_TABLES[27];
            case 10993:
                return BULK_TABLES[29];
            case 10994:
                return BULK_TABLES[28];
            case 11000:
                return BULK_TABLES[31];

            case 11100:
                return BULK_TABLES[30];
                
            case 13000:
                return BULK_TABLES[32];

            // Unmapped types return null, which each search turns into an empty result.
            default:
                return null;
        }
    }

    /**
     * SQL文にはるポイント条件文を得る。
     * @param type 電文種別
     * @return SQL文にはるポイント条件文
     */
    protected String getPointSelectString(short type) {
        // The returned text goes unchanged into every SELECT of the union for time and box
        // searches. It may name HDRINFO, so each table in the type's group must have that column.
        switch (type) {
            case 10291:
            case 10491:
            case 10492:
            case 10493:
            	// 地点番号が47400～47999のデータのみを抽出
            	return " AND OBSVPOINT BETWEEN '47400' AND '47999' ";

            case 10292:
            case 10495:
            case 10496:
            case 10497:
                // 地点番号が47400～47999以外のデータのみを抽出
            	return " AND ( OBSVPOINT < '47400' OR OBSVPOINT > '47999' ) ";

            case 10494:
                // Same range as type 10493, but only rows whose header starts with IUUE are kept.
                return " AND OBSVPOINT BETWEEN '47400' AND '47999' AND HDRINFO LIKE 'IUUE%' ";

            case 10498:
                return " AND ( OBSVPOINT < '47400' OR OBSVPOINT > '47999' ) AND HDRINFO LIKE 'IUUE%' ";

            case 10691:
            case 10791:
            case 10891:
                // 国内の地点のデータを取得する
                return " AND ( (OBSVPOINT BETWEEN 'RJAA' AND 'RJZZ') OR (OBSVPOINT BETWEEN 'ROAA' AND 'ROZZ') OR (OBSVPOINT LIKE '_-RH%' ))";

            case 10692:
            case 10792:
            case 10892:
                // 国外の地点のデータを取得する
                return " AND ( ( OBSVPOINT < 'RJAA' OR ( OBSVPOINT > 'RJZZ' AND OBSVPOINT < 'ROAA') OR OBSVPOINT > 'ROZZ') AND (OBSVPOINT NOT LIKE '_-RH%' ))";

            case 10991:
                // ヘッダがIUUA70のデータを取得する
                return " AND HDRINFO LIKE 'IUUA70%' ";
            case 10992:
                // ヘッダがIUUA71のデータを取得する
                return " AND HDRINFO LIKE 'IUUA71%' ";

            default:
                return "";
        }
    }

    /**
     * 登録時刻のための比較用観測時間の取得
     * 観測時刻から１時間引いた時刻のＳｔｒｉｎｇ型を取得
     * @param date 観測時刻
     * @return SQL文に書き込む登録時刻の最小値として
     *         観測時刻から一時間分引いた時刻を String型 で返す
     */
    protected String getEntryTime(Date date) {
    	// 3600000 ms is one hour. An observation at 12:00:00 UTC gives 11:00:00 of the same day in
    	// the 17-digit form, and 00:30:00 gives 23:30:00 of the previous day.
    	long x = date.getTime();
    	SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'000'");
    	format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
    	return format.format(new Date(x - 3600000));
    }
    
    /** {@inheritDoc} */
    public boolean hasData(short type) {
        // Reports data for every type, including types getTableNames does not map.
        return true;
    }

    /** {@inheritDoc} */
    public void setDatabaseAccess(DatabaseAccess access) {
        // Replaces the access for every later query, including one created by the constructor.
        this.access = access;
    }

    /** {@inheritDoc} */
    public List getObservationTimeList(short type,
            Date startObservationTime, Date endObservationTime) 
        throws AdessCommonException
    {

        String[] tables = getTableNames(type);
        if (tables == null) {
            System.out.println("unknown type: " + type);
            return Collections.EMPTY_LIST;
        }
        String pointSelect = getPointSelectString(type);
        // Only OBSVTIME is selected and order is false, so the list follows database order and is
        // not sorted here.
        String sql = createDistinctSqlString("OBSVTIME", tables, 
                startObservationTime, endObservationTime, pointSelect, false);
        List list = getObservationTimeList(sql);
        return list;
    }

    /**
     * 観測時間の一覧を得る。
     * @param sql SQL文
     * @return 観測時間の一覧
     * @throws AdessCommonException 例外が発生した場合
     */
    protected List getObservationTimeList(String sql) throws AdessCommonException {

        Connection conn = access.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = new ArrayList();

        try {
            ps = conn.prepareStatement(sql);
            rs = ps.executeQuery();

            while (rs.next()) {
                String obsTime = rs.getString("OBSVTIME");
                // An OBSVTIME that does not parse adds a null element rather than being skipped.
                Date time = convertDate(obsTime);
                list.add(time);
            }
        } catch (SQLException e) {
            throw new AdessCommonException("データベース接続中にエラーが発生しました", e);
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {}
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {}
            // The connection goes back through release even when the query fails.
            access.release(conn);
        }

        return list;
    }
}
