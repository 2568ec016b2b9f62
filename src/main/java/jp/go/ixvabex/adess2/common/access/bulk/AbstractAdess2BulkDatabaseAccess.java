/*
 * Reads bulk observation rows from a table through a DatabaseAccess, with each subclass supplying
 * the selected column list, the index hint text and the mapping of a ResultSet into row objects
 * via createBulkDataList. Each search overload builds one SQL string over observation time plus an
 * optional location code, location range, location list or latitude/longitude box, then binds the
 * values and maps the rows. The time-based overloads sort the mapped list, and they forward to
 * simpler overloads when a range collapses to one value. The maxsearch and minsearch methods run
 * two queries on one connection: createRankKey first picks, per location, the key of the row with
 * the highest or lowest value of a named element, and the connection-taking search then fetches
 * the full rows for those keys. Methods that obtain their own connection return an empty list when
 * getConnection returns null, and they wrap SQL errors in AdessCommonException.
 */
package jp.go.ixvabex.adess2.common.access.bulk;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;
import jp.go.ixvabex.adess.common.util.LogUtility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 一括データ取得用抽象クラス
 */
public abstract class AbstractAdess2BulkDatabaseAccess implements BulkDataAccess {
    /**
     * Marker objects passed as the type argument of createRankKey and compared by identity, so
     * only this exact instance selects descending (largest-first) order; any other object,
     * including QUERY_TYPE_MIN, selects ascending order.
     */
    protected static final Object QUERY_TYPE_MAX = new Object();
    /**
     * Passed by minsearch; createRankKey never compares against it, it simply is not
     * QUERY_TYPE_MAX and so falls to the ascending branch.
     */
    protected static final Object QUERY_TYPE_MIN = new Object();

    /**
     * 最大・最小取得クエリの検索結果格納用
     */
    protected class RankKey {
        /**
         * Key columns of one row chosen by createRankKey: location code, observation time and the
         * div_key value. search(String, List, Connection) turns each key into one equality clause
         * on the same three columns to refetch the full row.
         */
        private final String locationCode;
        private final Timestamp obsTime;
        private final int divKey;

        /**
         * コンストラクタ
         * @param locationCode 地点
         * @param obsTime 観測時刻
         * @param divKey 分類コード
         */
        public RankKey(String locationCode, Timestamp obsTime, int divKey) {
            this.locationCode = locationCode;
            this.obsTime = obsTime;
            this.divKey = divKey;
        }
        /**
         * 地点を取得します
         * @return 地点
         */
        public String getLocationCode() {
            return this.locationCode;
        }
        /**
         * 観測時刻を取得します
         * @return 観測時刻
         */
        public Timestamp getObsTime() {
            return this.obsTime;
        }
        /**
         * 分類コードを取得します
         * @return 分類コード
         */
        public int getDivKey() {
            return this.divKey;
        }
    }

    /**
     * ログクラス
     */
    private static final Log log = LogFactory.getLog(AbstractAdess2BulkDatabaseAccess.class);

    /**
     * データベースアクセスクラス
     */
    protected DatabaseAccess access;

    /**
     * コンストラクタ
     */
    public AbstractAdess2BulkDatabaseAccess() {
        try {
            // If the factory throws, the error is only logged and access stays null, so a
            // DatabaseAccess must then be supplied through setDatabaseAccess before any query or
            // addParameter call.
            this.access = (DatabaseAccessFactory.createAccess());
        } catch (AdessCommonException e) {
            log.error(LogUtility.getErrorString(e));
        }
    }

    /**
     * 一括データ項目名文字列を取得します。
     *
     * @return 一括データ項目名文字列
     */
    protected abstract String getColumnListSqlString();

    /**
     * 観測時刻のインデックスヒント文字列を取得します。<br/>
     * ヒント句は&quot;USING INDEX 索引名&quot;で指定してください。
     *
     * @return 観測時刻のインデックスヒント文字列
     */
    protected abstract String getTimeIndexHint();

    /**
     * 地点のインデックスヒント文字列を取得します。<br/>
     * ヒント句は&quot;USING INDEX 索引名&quot;で指定してください。
     *
     * @return 地点のインデックスヒント文字列
     */
    protected abstract String getCodeIndexHint();

    /**
     * データベースから取得したデータを格納し、一括データオブジェクトリストを生成します。
     *
     * @param rs データベースから取得した一括データ Result Set
     * @throws SQLException getメソッド使用時にSQL例外が発生
     * @return 抽出データオブジェクトリスト
     */
    protected abstract List createBulkDataList(ResultSet rs) throws SQLException;

    /**
     * {@inheritDoc}
     */
    @Override
    public void addParameter(String key, String value) {
        // Nothing is stored in this class; the call goes to whichever access object is current at
        // that moment.
        this.access.addParameter(key, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDatabaseAccess(DatabaseAccess dbaccess) {
        // Replaces the access object for all later queries, including one the constructor created.
        this.access = dbaccess;
    }

    /**
     * テーブル名と時刻期間からDBに存在する時刻の一覧を返す
     * ※ コネクションが取得できない場合は空のリストを返す
     *
     * @param table テーブル名
     * @param start 開始時刻
     * @param end 終了時刻
     * @return 観測時刻のリスト
     * @throws AdessCommonException データ取得で例外が発生
     */
    protected List getObservationTimeList(String table, Date start, Date end) throws AdessCommonException {
        // Returns the distinct observation times between start and end, with both ends included by
        // BETWEEN. A null connection gives the immutable empty list rather than an exception.
        Connection conn = this.access.getConnection();
        if (conn == null) {
            // データベースアクセスに失敗した
            return Collections.EMPTY_LIST;
        }
        PreparedStatement ps = null;
        List list = new ArrayList();
        try {
            // The table name is placed into the text directly, because JDBC placeholders bind only
            // values; the time hint sits between SELECT and DISTINCT, and the lock option asks the
            // database not to lock the rows read.
            String sql = "SELECT " + getTimeIndexHint() +
                    " DISTINCT OBSERVATIONTIME FROM " + table +
                    " WHERE OBSERVATIONTIME BETWEEN ? AND ? WITH OPTION LOCK_MODE(NO LOCK)";
            ps = conn.prepareStatement(sql);
            // Converting through getTime keeps millisecond precision; for a start of 00:00:00.000
            // and an end of 01:00:00.000, a row stamped exactly 01:00 is included, since BETWEEN
            // includes both bounds.
            ps.setTimestamp(1, new Timestamp(start.getTime()));
            ps.setTimestamp(2, new Timestamp(end.getTime()));
            ResultSet rs = ps.executeQuery();
            // Each row's single column is read as a Timestamp; DISTINCT in the query means no time
            // appears twice.
            while (rs.next()) {
                list.add(rs.getTimestamp(1));
            }
        } catch (SQLException e) {
            throw new AdessCommonException(e);
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e1) {
            }
            // Because close failures are caught, the release in finally still runs whether the
            // loop completed, the close failed, or an SQLException was wrapped and rethrown.
            this.access.release(conn);
        }
        // Sorted after release by Timestamp natural order, so callers get ascending times whatever
        // row order the database returned.
        Collections.sort(list);
        return list;
    }

    /**
     * 時刻期間指定による一括データ群を取得します。
     *
     * @param tableName テーブル名
     * @param startObservationTime 観測時刻開始
     * @param endObservationTime 観測時刻終了
     * @throws AdessCommonException データ取得で例外が発生
     * @return 抽出データオブジェクトリスト
     */
    protected List search(String tableName, Date startObservationTime, Date endObservationTime)
            throws AdessCommonException {
        // Equal start and end (Date.equals compares milliseconds) route to the single-time
        // overload, which tests with = instead of BETWEEN.
        if (startObservationTime.equals(endObservationTime)) {
            return search(tableName, startObservationTime);
        } else {
            // The column list from getColumnListSqlString and the hint from getTimeIndexHint are
            // spliced into the SELECT; only the two times are bound as parameters.
            String sql = "SELECT " +
                    getTimeIndexHint() + " " +
                    getColumnListSqlString() +
                    " FROM " + tableName +
                    " WHERE OBSERVATIONTIME BETWEEN ? AND ? WITH OPTION LOCK_MODE(NO LOCK)";

            PreparedStatement ps = null;
            ResultSet rs = null;
            List list = Collections.EMPTY_LIST;
            // The connection is taken only after the SQL text is built; a null connection returns
            // an empty list without running any query.
            Connection conn = this.access.getConnection();
            if (conn == null) {
                // データベースアクセスに失敗した
                return Collections.EMPTY_LIST;
            }
            try {
                ps = conn.prepareStatement(sql);
                ps.setTimestamp(1, new Timestamp(startObservationTime.getTime()));
                ps.setTimestamp(2, new Timestamp(endObservationTime.getTime()));
                rs = ps.executeQuery();
                // The subclass maps every row; its list must be modifiable and hold mutually
                // comparable elements, because Collections.sort below reorders it in place.
                list = createBulkDataList(rs);
            } catch (SQLException e) {
                throw new AdessCommonException(e);
            } finally {
                // Closing the ResultSet before its statement, each in its own try, lets the
                // connection release still run when either close fails.
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                    }
                }
                if (ps != null) {
                    try {
                        ps.close();
                    } catch (SQLException e) {
                    }
                }
                this.access.release(conn);
            }
            // The order comes from the compareTo of the row class, not from the SQL, which has no
            // ORDER BY.
            Collections.sort(list);
            return list;
        }
    }

    /**
     * 時刻指定による一括データ群を取得します。
     *
     * @param tableName テーブル名
     * @param observationTime 観測時刻
     * @throws AdessCommonException データ取得で例外が発生
     * @return 抽出データオブジェクトリスト
     */
    protected List search(String tableName, Date observationTime) throws AdessCommonException {
        // Single-instant variant, also reached from the range overload when start equals end; the
        // match on OBSERVATIONTIME is exact to the millisecond.
        String sql = "SELECT " +
                getTimeIndexHint() + " " +
                getColumnListSqlString() +
                " FROM " + tableName +
                " WHERE OBSERVATIONTIME = ? WITH OPTION LOCK_MODE(NO LOCK)";
        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = Collections.EMPTY_LIST;
        Connection conn = this.access.getConnection();
        if (conn == null) {
            // データベースアクセスに失敗した
            return Collections.EMPTY_LIST;
        }
        try {
            ps = conn.prepareStatement(sql);
            ps.setTimestamp(1, new Timestamp(observationTime.getTime()));
            rs = ps.executeQuery();
            list = createBulkDataList(rs);
        } catch (SQLException e) {
            throw new AdessCommonException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                }
            }
            this.access.release(conn);
        }
        Collections.sort(list);
        return list;
    }

    /**
     * 時刻と範囲地点指定による一括データ群を取得します。
     *
     * @param tableName テーブル名
     * @param startObservationTime 観測時刻開始
     * @param endObservationTime 観測時刻終了
     * @param startPointName スタートの地点
     * @param endPointName エンドの地点
     * @throws AdessCommonException データ取得で例外が発生
     * @return 抽出データオブジェクトリスト
     */
    protected List search(String tableName, Date startObservationTime, Date endObservationTime, java.lang.String startPointName, java.lang.String endPointName)
            throws AdessCommonException {
        // Forwarding order matters: equal location bounds go first to the single-location
        // time-range overload, which itself forwards to the single-time single-location overload
        // when the times are also equal; only after that are equal times checked. For example,
        // A..A with 10:00..10:00 ends in search(table, 10:00, A), while A..C with 10:00..10:00
        // ends in the single-time location-range overload.
        if (startPointName.equals(endPointName)) {
            return search(tableName, startObservationTime, endObservationTime, startPointName);
        } else if (startObservationTime.equals(endObservationTime)) {
            return search(tableName, startObservationTime, startPointName, endPointName);
        } else {
            // Both ranges are inclusive; the location range compares codes as strings in the
            // database's ordering, so a code such as A5 falls between A and B.
            String sql = "SELECT " +
                    getTimeIndexHint() + " " +
                    getColumnListSqlString() +
                    " FROM " + tableName +
                    " WHERE (OBSERVATIONTIME BETWEEN ? AND ?) AND (LOCATIONCODE BETWEEN ? AND ?) WITH OPTION LOCK_MODE(NO LOCK)";

            PreparedStatement ps = null;
            ResultSet rs = null;
            List list = new ArrayList();
            Connection conn = this.access.getConnection();
            if (conn == null) {
                // データベースアクセスに失敗した
                return Collections.EMPTY_LIST;
            }
            try {
                ps = conn.prepareStatement(sql);
                // Placeholders are bound in text order: start time at 1, end time at 2, first and
                // last location at 3 and 4.
                ps.setTimestamp(1, new Timestamp(startObservationTime.getTime()));
                ps.setTimestamp(2, new Timestamp(endObservationTime.getTime()));
                ps.setString(3, startPointName);
                ps.setString(4, endPointName);
                rs = ps.executeQuery();
                list = createBulkDataList(rs);
            } catch (SQLException e) {
                throw new AdessCommonException(e);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                    }
                }
                if (ps != null) {
                    try {
                        ps.close();
                    } catch (SQLException e) {
                    }
                }
                this.access.release(conn);
            }
            Collections.sort(list);
            return list;
        }
    }

    /**
     * 時刻範囲と地点指定による一括データ群を取得します。
     *
     * @param tableName テーブル名
     * @param startObservationTime 観測時刻開始
     * @param endObservationTime 観測時刻終了
     * @param pointName 地点
     * @throws AdessCommonException データ取得で例外が発生
     * @return 抽出データオブジェクトリスト
     */
    protected List search(String tableName, Date startObservationTime, Date endObservationTime, String pointName)
            throws AdessCommonException {
        // Equal times forward to the single-time overload, so a zero-length range still finds rows
        // stamped exactly at that time.
        if (startObservationTime.equals(endObservationTime)) {
            return search(tableName, startObservationTime, pointName);
        } else {
            // Unlike every other query in this class, this one takes its hint from
            // getCodeIndexHint; it filters one exact location over a time range.
            String sql = "SELECT " +
                    getCodeIndexHint() + " " +
                    getColumnListSqlString() +
                    " FROM " + tableName +
                    " WHERE (OBSERVATIONTIME BETWEEN ? AND ?) AND (LOCATIONCODE = ?) WITH OPTION LOCK_MODE(NO LOCK)";

            PreparedStatement ps = null;
            ResultSet rs = null;
            List list = new ArrayList();
            Connection conn = this.access.getConnection();
            if (conn == null) {
                // データベースアクセスに失敗した
                return Collections.EMPTY_LIST;
            }
            try {
                ps = conn.prepareStatement(sql);
                ps.setTimestamp(1, new Timestamp(startObservationTime.getTime()));
                ps.setTimestamp(2, new Timestamp(endObservationTime.getTime()));
                ps.setString(3, pointName);
                rs = ps.executeQuery();
                list = createBulkDataList(rs);
            } catch (SQLException e) {
                throw new AdessCommonException(e);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                    }
                }
                if (ps != null) {
                    try {
                        ps.close();
                    } catch (SQLException e) {
                    }
                }
                this.access.release(conn);
            }
            Collections.sort(list);
            return list;
        }
    }

    /**
     * 時刻と地点指定による一括データ群を取得します。
     *
     * @param tableName テーブル名
     * @param observationTime 観測時刻
     * @param pointName 地点
     * @throws AdessCommonException データ取得で例外が発生
     * @return 抽出データオブジェクトリスト
     */
    protected List search(String tableName, Date observationTime, String pointName)
            throws AdessCommonException {
        // Exact time and exact location; reached directly or through the range overloads when the
        // times are equal and a single location is given.
        String sql = "SELECT " +
                getTimeIndexHint() + " " +
                getColumnListSqlString() +
                " FROM " + tableName +
                " WHERE (OBSERVATIONTIME = ?) AND (LOCATIONCODE = ?) WITH OPTION LOCK_MODE(NO LOCK)";

        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = new ArrayList();
        Connection conn = this.access.getConnection();
        if (conn == null) {
            // データベースアクセスに失敗した
            return Collections.EMPTY_LIST;
        }
        try {
            ps = conn.prepareStatement(sql);
            // Time at position 1, location code at 2.
            ps.setTimestamp(1, new Timestamp(observationTime.getTime()));
            ps.setString(2, pointName);
            rs = ps.executeQuery();
            list = createBulkDataList(rs);
        } catch (SQLException e) {
            throw new AdessCommonException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                }
            }
            this.access.release(conn);
        }
        Collections.sort(list);
        return list;
    }

    /**
     * 時刻と地点範囲指定による一括データ群を取得します。
     *
     * @param tableName テーブル名
     * @param observationTime 観測時刻
     * @param startPointName スタートの地点
     * @param endPointName エンドの地点
     * @throws AdessCommonException データ取得で例外が発生
     * @return 抽出データオブジェクトリスト
     */
    protected List search(String tableName, Date observationTime, String startPointName, String endPointName)
            throws AdessCommonException {
        // Reached from the five-argument overload when the times are equal but the location bounds
        // differ; the time binds at 1 and the bounds at 2 and 3.
        String sql = "SELECT " +
                getTimeIndexHint() + " " +
                getColumnListSqlString() +
                " FROM " + tableName +
                " WHERE (OBSERVATIONTIME = ?) AND (LOCATIONCODE BETWEEN ? AND ?) WITH OPTION LOCK_MODE(NO LOCK)";

        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = new ArrayList();
        Connection conn = this.access.getConnection();
        if (conn == null) {
            // データベースアクセスに失敗した
            return Collections.EMPTY_LIST;
        }
        try {
            ps = conn.prepareStatement(sql);
            ps.setTimestamp(1, new Timestamp(observationTime.getTime()));
            ps.setString(2, startPointName);
            ps.setString(3, endPointName);
            rs = ps.executeQuery();
            list = createBulkDataList(rs);
        } catch (SQLException e) {
            throw new AdessCommonException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                }
            }
            this.access.release(conn);
        }
        Collections.sort(list);
        return list;
    }

    /**
     * 時刻範囲と地点指定による一括データ群を取得します。
     *
     * @param tableName テーブル名
     * @param startObservationTime 観測時刻開始
     * @param endObservationTime 観測時刻終了
     * @param pointName 地点リスト
     * @throws AdessCommonException データ取得で例外が発生
     * @return 抽出データオブジェクトリスト
     */
    protected List search(String tableName, Date startObservationTime, Date endObservationTime, String[] pointName)
            throws AdessCommonException {

        // A one-element array goes to the single-location overload, which may forward again if the
        // times are equal; otherwise equal times go to the single-time list overload.
        if (pointName.length == 1) {
            return search(tableName, startObservationTime, endObservationTime, pointName[0]);
        } else if (startObservationTime.equals(endObservationTime)) {
            return search(tableName, startObservationTime, pointName);
        } else {
            String sql = "SELECT " +
                    getTimeIndexHint() + " " +
                    getColumnListSqlString() +
                    " FROM " + tableName +
                    " WHERE (OBSERVATIONTIME BETWEEN ? AND ?) AND LOCATIONCODE IN(";

            // Builds one placeholder per location: for three codes the text ends in IN(?,?,?)
            // followed by the lock option.
            StringBuffer bufr = new StringBuffer(sql);
            for (int i = 0; i < pointName.length; i++) {
                if (i != 0) {
                    bufr.append(",");
                }
                bufr.append("?");
            }
            bufr.append(")");
            bufr.append(" WITH OPTION LOCK_MODE(NO LOCK)");

            PreparedStatement ps = null;
            ResultSet rs = null;
            List list = new ArrayList();
            Connection conn = this.access.getConnection();
            if (conn == null) {
                // データベースアクセスに失敗した
                return Collections.EMPTY_LIST;
            }
            try {
                ps = conn.prepareStatement(bufr.toString());
                ps.setTimestamp(1, new Timestamp(startObservationTime.getTime()));
                ps.setTimestamp(2, new Timestamp(endObservationTime.getTime()));
                // Location codes fill positions 3 onward in array order, matching the placeholders
                // just built: codes X, Y, Z go to 3, 4, 5.
                for (int i = 0; i < pointName.length; i++) {
                    ps.setString(3 + i, pointName[i]);
                }
                rs = ps.executeQuery();
                list = createBulkDataList(rs);
            } catch (SQLException e) {
                throw new AdessCommonException(e);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                    }
                }
                if (ps != null) {
                    try {
                        ps.close();
                    } catch (SQLException e) {
                    }
                }
                this.access.release(conn);
            }
            Collections.sort(list);
            return list;
        }
    }

    /**
     * 時刻と地点指定による一括データ群を取得します。
     *
     * @param tableName テーブル名
     * @param observationTime 観測時刻
     * @param pointName 地点リスト
     * @throws AdessCommonException データ取得で例外が発生
     * @return 抽出データオブジェクトリスト
     */
    protected List search(String tableName, Date observationTime, String[] pointName)
            throws AdessCommonException {

        // Same as the list overload but for one instant; there is no single-element shortcut here,
        // so a one-code array yields IN(?).
        String sql = "SELECT " +
                getTimeIndexHint() + " " +
                getColumnListSqlString() +
                " FROM " + tableName +
                " WHERE (OBSERVATIONTIME = ?) AND LOCATIONCODE IN(";

        StringBuffer bufr = new StringBuffer(sql);
        for (int i = 0; i < pointName.length; i++) {
            if (i != 0) {
                bufr.append(",");
            }
            bufr.append("?");
        }
        bufr.append(")");
        bufr.append(" WITH OPTION LOCK_MODE(NO LOCK)");

        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = new ArrayList();
        Connection conn = this.access.getConnection();
        if (conn == null) {
            // データベースアクセスに失敗した
            return Collections.EMPTY_LIST;
        }
        try {
            ps = conn.prepareStatement(bufr.toString());
            ps.setTimestamp(1, new Timestamp(observationTime.getTime()));
            // The time takes position 1, so the codes start at 2: for two codes, positions 2 and
            // 3.
            for (int i = 0; i < pointName.length; i++) {
                ps.setString(2 + i, pointName[i]);
            }
            rs = ps.executeQuery();
            list = createBulkDataList(rs);
        } catch (SQLException e) {
            throw new AdessCommonException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                }
            }
            this.access.release(conn);
        }
        Collections.sort(list);
        return list;
    }

    /**
     * 時刻範囲と緯度経度範囲指定による一括データ群を取得します。
     * @param tableName テーブル名
     * @param startObservationTime 観測時刻開始
     * @param endObservationTime 観測時刻終了
     * @param southLatitude 最小緯度
     * @param northLatitude 最大緯度
     * @param westLongitude 最小経度
     * @param eastLongitude 最大経度
     * @throws AdessCommonException データ取得で例外が発生
     * @return 抽出データオブジェクトリスト
     */
    protected List search(String tableName, Date startObservationTime, Date endObservationTime, float southLatitude, float northLatitude, float westLongitude, float eastLongitude)
            throws AdessCommonException {
        // Equal times forward to the single-time box overload; the box bounds pass through
        // unchanged.
        if (startObservationTime.equals(endObservationTime)) {
            return search(tableName, startObservationTime, southLatitude, northLatitude, westLongitude, eastLongitude);
        } else {
            // Both coordinate ranges are inclusive BETWEEN tests, so each pair must be given low
            // value first (south before north, west before east); a reversed pair matches no rows.
            String sql = "SELECT " +
                    getTimeIndexHint() + " " +
                    getColumnListSqlString() +
                    " FROM " + tableName +
                    " WHERE (OBSERVATIONTIME BETWEEN ? AND ?) AND (LATITUDE BETWEEN ? AND ?) AND (LONGITUDE BETWEEN ? AND ?) WITH OPTION LOCK_MODE(NO LOCK)";

            PreparedStatement ps = null;
            ResultSet rs = null;
            List list = new ArrayList();
            Connection conn = this.access.getConnection();
            if (conn == null) {
                // データベースアクセスに失敗した
                return Collections.EMPTY_LIST;
            }
            try {
                ps = conn.prepareStatement(sql);
                ps.setTimestamp(1, new Timestamp(startObservationTime.getTime()));
                ps.setTimestamp(2, new Timestamp(endObservationTime.getTime()));
                // Bound as floats in the order south, north, west, east, matching the two BETWEEN
                // pairs in the text.
                ps.setFloat(3, southLatitude);
                ps.setFloat(4, northLatitude);
                ps.setFloat(5, westLongitude);
                ps.setFloat(6, eastLongitude);
                rs = ps.executeQuery();
                list = createBulkDataList(rs);
            } catch (SQLException e) {
                throw new AdessCommonException(e);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                    }
                }
                if (ps != null) {
                    try {
                        ps.close();
                    } catch (SQLException e) {
                    }
                }
                this.access.release(conn);
            }
            Collections.sort(list);
            return list;
        }
    }

    /**
     * 時刻と緯度経度範囲指定による一括データ群を取得します。
     * @param tableName テーブル名
     * @param observationTime 観測時刻
     * @param southLatitude 最小緯度
     * @param northLatitude 最大緯度
     * @param westLongitude 最小経度
     * @param eastLongitude 最大経度
     * @throws AdessCommonException データ取得で例外が発生
     * @return 抽出データオブジェクトリスト
     */
    protected List search(String tableName, Date observationTime, float southLatitude, float northLatitude, float westLongitude, float eastLongitude)
            throws AdessCommonException {
        // Single-instant form of the latitude/longitude search; positions are the time at 1, then
        // south, north, west and east at 2 to 5.
        String sql = "SELECT " +
                getTimeIndexHint() + " " +
                getColumnListSqlString() +
                " FROM " + tableName +
                " WHERE (OBSERVATIONTIME = ?) AND (LATITUDE BETWEEN ? AND ?) AND (LONGITUDE BETWEEN ? AND ?) WITH OPTION LOCK_MODE(NO LOCK)";
        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = Collections.EMPTY_LIST;
        Connection conn = this.access.getConnection();
        if (conn == null) {
            // データベースアクセスに失敗した
            return Collections.EMPTY_LIST;
        }
        try {
            ps = conn.prepareStatement(sql);
            ps.setTimestamp(1, new Timestamp(observationTime.getTime()));
            ps.setFloat(2, southLatitude);
            ps.setFloat(3, northLatitude);
            ps.setFloat(4, westLongitude);
            ps.setFloat(5, eastLongitude);
            rs = ps.executeQuery();
            list = createBulkDataList(rs);
        } catch (SQLException e) {
            throw new AdessCommonException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                }
            }
            this.access.release(conn);
        }
        Collections.sort(list);
        return list;
    }

    /**
     * 一括データ群を取得します(内部用、*search用)
     * @param tableName テーブル名
     * @param rankKeys 最大・最小取得時の対象データKey群
     * @param con コネクション
     * @throws AdessCommonException データ取得で例外が発生
     * @return 抽出データオブジェクトリスト
     */
    protected List search(String tableName, List rankKeys, Connection con)
            throws AdessCommonException {
        // A null or empty key list returns at once, before any query text is built; with no keys
        // the where clause would have no condition.
        List list = Collections.EMPTY_LIST;
        if (rankKeys == null || rankKeys.isEmpty()) {
            return list;
        }
        // Uses the caller's connection and never releases it; maxsearch and minsearch own the
        // connection and release it after both queries.
        PreparedStatement ps = null;
        try {
            StringBuilder query = new StringBuilder();
            query.append("select ");
            query.append(getTimeIndexHint()).append(" ");
            query.append(getColumnListSqlString());
            query.append(" from ").append(tableName);
            query.append(" where ");
            // One parenthesized clause per key joined by or: two keys give (locationcode = ? and
            // observationtime = ? and div_key = ?) or (the same three tests).
            for (int i = 0; i < rankKeys.size(); i++) {
                if (i > 0) {
                    query.append(" or ");
                }
                query.append("(locationcode = ? and observationtime = ? and div_key = ?)");
            }
            query.append(" with option lock_mode(NO LOCK)");
            ps = con.prepareStatement(query.toString());
            // Each key takes three consecutive positions; with two keys the first binds 1 to 3 and
            // the second 4 to 6, in the same iteration order used to write the clauses.
            int idx = 1;
            Iterator it = rankKeys.iterator();
            while (it.hasNext()) {
                RankKey rk = (RankKey)it.next();
                ps.setString(idx++, rk.getLocationCode());
                ps.setTimestamp(idx++, rk.getObsTime());
                ps.setInt(idx++, rk.getDivKey());
            }
            ResultSet rs = ps.executeQuery();
            // Unlike the other search overloads, the mapped list is not sorted here, so its order
            // is whatever createBulkDataList produces from the database rows.
            list = createBulkDataList(rs);
        } catch (SQLException e) {
            throw new AdessCommonException(e);
        } finally {
            // Under JDBC rules closing the statement also closes its ResultSet; the connection
            // stays open for the caller.
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                }
            }
        }
        return list;
    }

    /**
     * 時刻範囲による項目最大の抽出データ群を取得します。
     * @param tableName テーブル名
     * @param startObservationTime 観測時刻開始
     * @param endObservationTime 観測時刻終了
     * @param obsElement 表層名
     * @return 抽出データオブジェクトリスト(但し異常値は除外)
     */
    protected List maxsearch(String tableName, Date startObservationTime, Date endObservationTime, String obsElement)
            throws AdessCommonException {
        List list = Collections.EMPTY_LIST;
        Connection con = this.access.getConnection();
        if (con == null) {
            // データベースアクセスに失敗した
            return Collections.EMPTY_LIST;
        }
        try {
            // A null location array makes createRankKey leave out the location filter, so each
            // location with rows in the time range gets one key; both queries share this
            // connection.
            List rkeys = createRankKey(tableName, startObservationTime, endObservationTime, obsElement, null, QUERY_TYPE_MAX, con);
            list = search(tableName, rkeys, con);
        }
        finally {
            // Released here rather than in the helpers, after both the key query and the row query
            // have run or one of them has thrown.
            this.access.release(con);
        }
        return list;
    }

    /**
     * 時刻範囲による項目最小の抽出データ群を取得します。
     * @param tableName テーブル名
     * @param startObservationTime 観測時刻開始
     * @param endObservationTime 観測時刻終了
     * @param obsElement 表層名
     * @return 抽出データオブジェクトリスト(但し異常値は除外)
     */
    protected List minsearch(String tableName, Date startObservationTime, Date endObservationTime, String obsElement)
            throws AdessCommonException {
        List list = Collections.EMPTY_LIST;
        Connection con = this.access.getConnection();
        if (con == null) {
            // データベースアクセスに失敗した
            return Collections.EMPTY_LIST;
        }
        try {
            // Same as the maximum variant but with QUERY_TYPE_MIN, which makes createRankKey sort
            // the element ascending so each location's smallest value comes first.
            List rkeys = createRankKey(tableName, startObservationTime, endObservationTime, obsElement, null, QUERY_TYPE_MIN, con);
            list = search(tableName, rkeys, con);
        }
        finally {
            this.access.release(con);
        }
        return list;
    }

   /**
     * 時刻範囲と範囲地点による項目最大の抽出データ群を取得します。
     * @param tableName テーブル名
     * @param startObservationTime 観測時刻開始
     * @param endObservationTime 観測時刻終了
     * @param obsElement 表層名
     * @param startPointName スタートの地点
     * @param endPointName エンドの地点
     * @return 抽出データオブジェクトリスト(但し異常値は除外)
     */
    protected List maxsearch(String tableName, Date startObservationTime, Date endObservationTime, String obsElement,
                             String startPointName, String endPointName)
            throws AdessCommonException {

        // If either location bound is null, the range is dropped and the search covers all
        // locations.
        if (startPointName == null || endPointName == null) {
            return maxsearch(tableName, startObservationTime, endObservationTime, obsElement);
        }
        else {
            List list = Collections.EMPTY_LIST;
            Connection con = this.access.getConnection();
            if (con == null) {
                // データベースアクセスに失敗した
                return Collections.EMPTY_LIST;
            }
            try {
                // Calls the range form of createRankKey, which binds the two bounds to a BETWEEN
                // test on location code.
                List rkeys = createRankKey(tableName, startObservationTime, endObservationTime, obsElement,
                                           startPointName, endPointName, QUERY_TYPE_MAX, con);
                list = search(tableName, rkeys, con);
            }
            finally {
                this.access.release(con);
            }
            return list;
        }
    }

    /**
     * 時刻範囲と範囲地点による項目最小の抽出データ群を取得します。
     * @param tableName テーブル名
     * @param startObservationTime 観測時刻開始
     * @param endObservationTime 観測時刻終了
     * @param obsElement 表層名
     * @param startPointName スタートの地点
     * @param endPointName エンドの地点
     * @return 抽出データオブジェクトリスト(但し異常値は除外)
     */
    protected List minsearch(String tableName, Date startObservationTime, Date endObservationTime, String obsElement,
                             String startPointName, String endPointName)
            throws AdessCommonException {

        // As in maxsearch, a null bound removes the location filter entirely.
        if (startPointName == null || endPointName == null) {
            return minsearch(tableName, startObservationTime, endObservationTime, obsElement);
        }
        else {
            List list = Collections.EMPTY_LIST;
            Connection con = this.access.getConnection();
            if (con == null) {
                // データベースアクセスに失敗した
                return Collections.EMPTY_LIST;
            }
            try {
                List rkeys = createRankKey(tableName, startObservationTime, endObservationTime, obsElement,
                                           startPointName, endPointName, QUERY_TYPE_MIN, con);
                list = search(tableName, rkeys, con);
            }
            finally {
                this.access.release(con);
            }
            return list;
        }
    }

    /**
     * 時刻範囲と地点指定による項目最大の抽出データ群を取得します。
     * @param tableName テーブル名
     * @param startObservationTime 観測時刻開始
     * @param endObservationTime 観測時刻終了
     * @param obsElement 表層名
     * @param pointName 地点
     * @return 抽出データオブジェクトリスト(但し異常値は除外)
     */
    protected List maxsearch(String tableName, Date startObservationTime, Date endObservationTime, String obsElement,
                             String[] pointName)
            throws AdessCommonException {
        // An empty array is treated like no filter and forwards to the all-locations maximum
        // search.
        if (pointName.length == 0) {
            return maxsearch(tableName, startObservationTime, endObservationTime, obsElement);
        }
        else {
            List list = Collections.EMPTY_LIST;
            Connection con = this.access.getConnection();
            if (con == null) {
                // データベースアクセスに失敗した
                return Collections.EMPTY_LIST;
            }
            try {
                List rkeys = createRankKey(tableName, startObservationTime, endObservationTime, obsElement, pointName, QUERY_TYPE_MAX, con);
                list = search(tableName, rkeys, con);
            }
            finally {
                this.access.release(con);
            }
            return list;
        }
    }

    /**
     * 時刻範囲と地点指定による項目最小の抽出データ群を取得します。
     * @param tableName  テーブル名
     * @param startObservationTime 観測時刻開始
     * @param endObservationTime 観測時刻終了
     * @param obsElement 表層名
     * @param pointName 地点
     * @return 抽出データオブジェクトリスト(但し異常値は除外)
     */
    protected List minsearch(String tableName, Date startObservationTime, Date endObservationTime, String obsElement,
                             String[] pointName)
            throws AdessCommonException {
        // An empty array forwards to the all-locations minimum search.
        if (pointName.length == 0) {
            return minsearch(tableName, startObservationTime, endObservationTime, obsElement);
        }
        else {
            List list = Collections.EMPTY_LIST;
            Connection con = this.access.getConnection();
            if (con == null) {
                // データベースアクセスに失敗した
                return Collections.EMPTY_LIST;
            }
            try {
                List rkeys = createRankKey(tableName, startObservationTime, endObservationTime, obsElement, pointName, QUERY_TYPE_MIN, con);
                list = search(tableName, rkeys, con);
            }
            finally {
                this.access.release(con);
            }
            return list;
        }
    }


    /**
     * 最大・最小取得クエリのDB検索(範囲指定用)
     * @param tableName テーブル名
     * @param startObservationTime 観測時刻開始
     * @param endObservationTime 観測時刻終了
     * @param obsElement 表層名
     * @param startPointName スタートの地点
     * @param endPointName エンドの地点
     * @param type QUERY_TYPE_MAX:最大検索 それ以外:最小検索
     * @param con コネクション
     * @throws AdessCommonException DB検索時にSQL例外発生
     * @return 作成された対象データKey群
     */
    protected List createRankKey(String tableName, Date startObservationTime, Date endObservationTime, String obsElement,
                                 String startPointName, String endPointName, Object type, Connection con)
            throws AdessCommonException {
        // Builds a query that returns only the key columns for rows in both inclusive ranges,
        // ordered so each location's extreme value comes first, and then keeps the first row per
        // location.
        StringBuilder query = new StringBuilder();
        query.append("select ");
        query.append(getTimeIndexHint()).append(" ");
        query.append("locationcode, observationtime, div_key");
        query.append(" from ").append(tableName);
        query.append(" where (observationtime between ? and ?)");
        query.append(" and (locationcode between ? and ?)");
        // The quality column name is formed by appending _aqc to obsElement, so obsElement must
        // name an element column that has such a companion column; obsElement also goes into ORDER
        // BY as a column name.
        query.append(" and ").append(obsElement).append("_aqc <> ?");
        // Ordering by locationcode first keeps each location's rows adjacent, which the
        // skip-repeat loop below relies on.
        query.append(" order by locationcode, ");
        query.append(obsElement);
        if (type == QUERY_TYPE_MAX) {
            query.append(" desc,");
        } else {
            query.append(" asc,");
        }
        // Ties on the element value go to the latest observation time: if a location has the value
        // 9 at both 10:00 and 11:00, the 11:00 row is picked.
        query.append(" observationtime desc");
        query.append(" with option lock_mode(NO LOCK)");
        List result = new ArrayList();
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(query.toString());
            ps.setTimestamp(1, new Timestamp(startObservationTime.getTime()));
            ps.setTimestamp(2, new Timestamp(endObservationTime.getTime()));
            ps.setString(3, startPointName);
            ps.setString(4, endPointName);
            // Position 5 holds the value the _aqc column must differ from, so rows with -32768
            // there are never ranked.
            ps.setInt(5, -32768);
            ResultSet rs = ps.executeQuery();
            // Keeps only the first row of each location run: for location A ordered 9, 7, 5 under
            // max, the key of the 9 row is stored and the other two rows are skipped. Comparing
            // with the previous code alone works only because rows of one location are adjacent.
            String prev = null;
            while (rs.next()) {
                String loc = rs.getString("locationcode");
                if (prev != null && prev.equals(loc)) continue;
                Timestamp obs = rs.getTimestamp("observationtime");
                int divKey = rs.getInt("div_key");
                result.add(new RankKey(loc, obs, divKey));
                prev = loc;
            }
        } catch (SQLException e) {
            throw new AdessCommonException(e);
        } finally {
            // Only the statement is closed, which under JDBC also closes the ResultSet; the
            // caller's connection is not released.
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                }
            }
        }
        return result;
    }

    /**
     * 最大・最小取得クエリのDB検索(地点指定用)
     * @param tableName テーブル名
     * @param startObservationTime 観測時刻開始
     * @param endObservationTime 観測時刻終了
     * @param obsElement 表層名
     * @param pointName 地点群
     * @param type QUERY_TYPE_MAX:最大検索 それ以外:最小検索
     * @param con コネクション
     * @throws AdessCommonException DB検索時にSQL例外発生
     * @return 作成された対象データKey群
     */
    protected List createRankKey(String tableName, Date startObservationTime, Date endObservationTime, String obsElement,
                                 String[] pointName, Object type, Connection con)
            throws AdessCommonException {
        // Same ranking query as the range variant, except that the location filter is built as an
        // IN list, or left out when pointName is null.
        StringBuilder query = new StringBuilder();
        query.append("select ");
        query.append(getTimeIndexHint()).append(" ");
        query.append("locationcode, observationtime, div_key");
        query.append(" from ").append(tableName);
        query.append(" where (observationtime between ? and ?)");
        // A null array drops the location condition entirely, which is how the maxsearch and
        // minsearch overloads without locations reach every location.
        if (pointName != null) {
            query.append(" and locationcode in (");
            for (int i = 0; i < pointName.length; i++) {
                if (i > 0) query.append(",");
                query.append("?");
            }
            query.append(")");
        }
        query.append(" and ").append(obsElement).append("_aqc <> ?");
        query.append(" order by locationcode, ");
        query.append(obsElement);
        if (type == QUERY_TYPE_MAX) {
            query.append(" desc,");
        } else {
            query.append(" asc,");
        }
        query.append(" observationtime desc");
        query.append(" with option lock_mode(NO LOCK)");
        List result = new ArrayList();
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(query.toString());
            ps.setTimestamp(1, new Timestamp(startObservationTime.getTime()));
            ps.setTimestamp(2, new Timestamp(endObservationTime.getTime()));
            // Positions 1 and 2 hold the times, so codes start at 3 and the quality bound follows
            // the last code: with two codes it lands at 5, and with no filter at 3.
            int idx = 3;
            if (pointName != null) {
                for (int i = 0; i < pointName.length; i++) {
                    ps.setString(idx++, pointName[i]);
                }
            }
            ps.setInt(idx++, -32768);
            ResultSet rs = ps.executeQuery();
            String prev = null;
            // Same first-row-per-location selection as the range variant; the result list follows
            // the locationcode order of the query.
            while (rs.next()) {
                String loc = rs.getString("locationcode");
                if (prev != null && prev.equals(loc)) continue;
                Timestamp obs = rs.getTimestamp("observationtime");
                int divKey = rs.getInt("div_key");
                result.add(new RankKey(loc, obs, divKey));
                prev = loc;
            }
        } catch (SQLException e) {
            throw new AdessCommonException(e);
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                }
            }
        }
        return result;
    }

}
