/*
 * Runs read-only SQL queries against an observation table and hands each open ResultSet to a
 * subclass, which turns the rows into a result list. The subclass also supplies the column list
 * and the index hints that go into every SELECT. The search overloads filter by time (one instant
 * or an inclusive range), location code (one code, a range, or a list) or a latitude/longitude
 * box, and sort the list. Where a range collapses to one value, they call a narrower overload. The
 * maxsearch/minsearch overloads use a ROW_NUMBER window query to keep one extreme-value row per
 * location and do not sort. Every query borrows a connection from the shared DatabaseAccess and
 * releases it in a finally block.
 */
package jp.go.ixvabex.adess.common.adess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;

/**
 * @brief 複数観測要素に対して全地点・全期間のデータを取得を行う 
 * BulkDataAccessを実装するベースクラス
 */
public abstract class AbstractBulkDatabaseAccess implements BulkDataAccess
{
    /**
     * Two distinct Object instances that can only be told apart by identity (==), so they act as
     * tokens rather than as values.
     */
    protected static final Object QUERY_TYPE_MAX = new Object();
    protected static final Object QUERY_TYPE_MIN = new Object();
    /**
     * DB接続へのアクセスを行うインスタンス
     */
    protected DatabaseAccess access;
   
    /**
     * @brief 地点番号と観測時刻の組からなるキー
     */
    protected class RankKey {
    	/**
    	 * RankKey pairs a location code with an observation time; both fields are final and set
    	 * only in the constructor. It does not override equals or hashCode, so two keys with the
    	 * same values are equal only if they are the same instance. As a non-static inner class,
    	 * it needs an enclosing AbstractBulkDatabaseAccess instance to be created.
    	 */
    	private final String locationCode;
    	private final Timestamp obsTime;
    	
    	public RankKey(String _loc, Timestamp _time)
    	{
    		this.locationCode = _loc;
    		this.obsTime = _time;
    	}
    	
    	public String getLocationCode(){ return locationCode; }
    	
    	public Timestamp getObsTime(){ return obsTime; }
    }

    /**
     * @brief インスタンス化時にDBアクセスの初期化を行う
     * 読み出し情報のコンストラクタ
     */
    public AbstractBulkDatabaseAccess()
    {
        // If the factory throws, the stack trace is printed and access stays null until
        // setDatabaseAccess supplies one. Every query method dereferences access, so one of the
        // two must succeed before any search is called.
        try {
            access = DatabaseAccessFactory.createAccess();
        } catch (AdessCommonException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * @brief 複数観測要素から収集データリストを検索する
     * startObservationTime == endObservationTime の場合には、単一時刻のsearch()が呼び出される
     * @param tableName 対象テーブル名
     * @param startObservationTime 開始時間
     * @param endObservationTime 終了時間
     * @return 検索リスト
     * @throws AdessCommonException 
     */
    protected List search(String tableName, Date startObservationTime, Date endObservationTime) throws AdessCommonException {
        // An equal start and end go to the single-time overload, which uses "=" instead of
        // BETWEEN. Date.equals compares millisecond values, so 10:00:00.000 and 10:00:00.001 still
        // count as a range.
        if (startObservationTime.equals(endObservationTime)) {
            return search(tableName, startObservationTime);
        }
        // BETWEEN includes both ends: with start 00:00 and end 01:00, rows stamped exactly 00:00
        // and 01:00 are both returned. The hint string is placed directly after SELECT, so it must
        // be valid in that position or be empty.
        String sql =
            "SELECT "+ getTimeIndexHint() + " " +
            getColumnListSqlString()+
            " FROM "+tableName+" WHERE OBSERVATIONTIME BETWEEN ? AND ?";
        PreparedStatement ps = null;
        ResultSet rs = null;
        // This initial value is never returned. If the query fails, the SQLException is rethrown
        // before the sort; otherwise, list is replaced by the subclass result.
        List list = Collections.EMPTY_LIST;
        // The connection is taken before the try, so if getConnection throws, there is nothing to
        // release. Once it succeeds, the finally block releases it on every path.
        Connection conn = access.getConnection();
        try {
            ps = conn.prepareStatement(sql);
            ps.setTimestamp(1, new Timestamp(startObservationTime.getTime()));
            ps.setTimestamp(2, new Timestamp(endObservationTime.getTime()));
            rs = ps.executeQuery();
            // createBulkDataList must read everything it needs while the ResultSet is open,
            // because rs is closed in the finally block right after this. Its list is then sorted
            // with Collections.sort, so its elements must be mutually Comparable or the sort
            // throws ClassCastException.
            list = createBulkDataList(rs);
        } catch (SQLException e) {
            throw new AdessCommonException(e);
        } finally {
            // Close failures are swallowed so they cannot replace the result or the
            // AdessCommonException already being thrown. The ResultSet is closed before its
            // statement, and the statement before the connection is released.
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
            // Releasing through access rather than calling conn.close() lets the DatabaseAccess
            // implementation decide what happens to the connection.
            access.release(conn);
        }

        // リストをソートする
        Collections.sort(list);
                
        return list;
    }

    /**
     * @brief 複数観測要素から指定時刻のリストを返す
     * @param tableName 対象テーブル名
     * @param observationTime 観測時刻
     * @return 検索リスト
     * @throws AdessCommonException 
     */
    protected List search(String tableName, Date observationTime) throws AdessCommonException {
        // Matches one exact OBSERVATIONTIME across all locations. The Date is bound as a Timestamp
        // with the same millisecond value.
        String sql =
            "SELECT "+getTimeIndexHint() + " " +
            getColumnListSqlString()+
            " FROM "+tableName+" WHERE OBSERVATIONTIME = ?";
        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = Collections.EMPTY_LIST;
        Connection conn = access.getConnection();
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
            access.release(conn);
        }
        // リストをソートする
        Collections.sort(list);
        return list;
    }
    
    /**
     * @brief 複数観測要素から指定した地点範囲の収集データリストを返す
     * @param tableName 対象テーブル名
     * @param startObservationTime 開始時刻
     * @param endObservationTime 終了時刻
     * @param startPointName 開始地点番号
     * @param endPointName 終了地点番号
     * @return 検索リスト
     * @throws AdessCommonException 
     */
    protected List search(String tableName, Date startObservationTime, Date endObservationTime,
            String startPointName, String endPointName) throws AdessCommonException {
        // Checks run in this order: equal point names first, then equal times. Example: point
        // "A"–"A" with equal times goes to the single-point range overload, which then sees the
        // equal times and calls search(table, time, point). So the narrowest query wins.
        if (startPointName.equals(endPointName)) {
            return search(tableName, startObservationTime, endObservationTime, startPointName);
        }
        if (startObservationTime.equals(endObservationTime)) {
            return search(tableName, startObservationTime, startPointName, endPointName);
        }
        // LOCATIONCODE BETWEEN compares strings, so "100" to "200" also matches "1500", because
        // character order is not numeric order. If the start code sorts after the end code,
        // BETWEEN matches nothing.
        String sql =
            "SELECT "+ getTimeIndexHint() + " " +
            getColumnListSqlString()+
            " FROM "+tableName+" WHERE (OBSERVATIONTIME BETWEEN ? AND ?) AND (LOCATIONCODE BETWEEN ? AND ?)";
        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = new ArrayList();
        Connection conn = access.getConnection();
        try {
            ps = conn.prepareStatement(sql);
            ps.setTimestamp(1, new Timestamp(startObservationTime.getTime()));
            ps.setTimestamp(2, new Timestamp(endObservationTime.getTime()));
            // Indexes 1–2 bind the time range and 3–4 the location range, in the order the
            // placeholders appear in the SQL string.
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
            access.release(conn);
        }
        // リストをソートする
        Collections.sort(list);
        return list;
    }
    
    /**
     * @brief 単一地点を指定した収集データリストを返す
     * @param tableName 対象テーブル
     * @param startObservationTime 開始時刻
     * @param endObservationTime 終了時刻
     * @param pointName 地点番号
     * @return 検索リスト
     * @throws AdessCommonException 
     */
    protected List search(String tableName, Date startObservationTime, Date endObservationTime,
            String pointName) throws AdessCommonException {
        // Only this overload uses getCodeIndexHint; every other query in the class uses
        // getTimeIndexHint. It is the one query that fixes a single LOCATIONCODE across a time
        // span.
        if (startObservationTime.equals(endObservationTime)) {
            return search(tableName, startObservationTime, pointName);
        }
        // Filters one location over an inclusive time range. Equal times were already routed to
        // search(table, time, point) above.
        String sql =
            "SELECT "+getCodeIndexHint() + " " +
            getColumnListSqlString()+
            " FROM "+tableName+" WHERE (OBSERVATIONTIME BETWEEN ? AND ?) AND (LOCATIONCODE = ?)";
        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = new ArrayList();
        Connection conn = access.getConnection();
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
            access.release(conn);
        }
        // リストをソートする
        Collections.sort(list);
        return list;
    }
    
    /**
     * @brief 指定した地点で，指定した時刻の収集データリストを返す
     * @param tableName 対象テーブル名
     * @param observationTime 収集時刻
     * @param pointName 地点番号
     * @return 検索リスト
     * @throws AdessCommonException 
     */
    protected List search(String tableName, Date observationTime, String pointName)
            throws AdessCommonException {
        // Exact time and exact location; the result usually holds the rows for one location at one
        // instant.
        String sql =
            "SELECT "+getTimeIndexHint() + " " +
            getColumnListSqlString()+
            " FROM "+tableName+" WHERE (OBSERVATIONTIME = ?) AND (LOCATIONCODE = ?)";
        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = new ArrayList();
        Connection conn = access.getConnection();
        try {
            ps = conn.prepareStatement(sql);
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
            access.release(conn);
        }
        // リストをソートする
        Collections.sort(list);
        return list;
    }
    
    /**
     * @brief ある時刻のある観測地点範囲の観測値を取得する
     * @param tableName 対象テーブル
     * @param observationTime 収集時刻
     * @param startPointName 開始地点番号
     * @param endPointName 終了地点番号
     * @return
     * @throws AdessCommonException
     */
    protected List search(String tableName, Date observationTime, String startPointName, String endPointName) throws AdessCommonException {
        // Exact time combined with an inclusive string range of location codes; this is the target
        // when the five-argument range search gets equal times.
        String sql =
            "SELECT "+getTimeIndexHint() + " " +
            getColumnListSqlString()+
            " FROM "+tableName+" WHERE (OBSERVATIONTIME = ?) AND (LOCATIONCODE BETWEEN ? AND ?)";
        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = new ArrayList();
        Connection conn = access.getConnection();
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
            access.release(conn);
        }
        // リストをソートする
        Collections.sort(list);
        return list;
    }

    /**
     * @brief 配列で指定した地点名に一致する収集データリストを返す
     * @param tableName 対象テーブル名
     * @param startObservationTime 開始時刻
     * @param endObservationTime 終了時刻
     * @param pointName 地点番号
     * @return
     * @throws AdessCommonException 
     */
    protected List search(String tableName, Date startObservationTime, Date endObservationTime,
            String[] pointName) throws AdessCommonException {
        // A one-element array becomes the single-point overload, and equal times become the
        // single-time array overload. The length-1 check comes first, so a single point with equal
        // times reaches search(table, time, point) through the single-point overload.
        if (pointName.length == 1) {
            return search(tableName, startObservationTime, endObservationTime, pointName[0]);
        }
        if (startObservationTime.equals(endObservationTime)) {
            return search(tableName, startObservationTime, pointName);
        }
        String sql =
            "SELECT "+ getTimeIndexHint() + " " +
            getColumnListSqlString()+
            " FROM "+tableName+
            " WHERE " +
            "(OBSERVATIONTIME BETWEEN ? AND ?) AND LOCATIONCODE IN(";
        // Adds one "?" per location code, separated by commas. For three codes, the clause ends
        // "LOCATIONCODE IN(?,?,?)".
        StringBuffer bufr = new StringBuffer(sql);
        for (int i = 0; i< pointName.length; i++) {
            if (i != 0) bufr.append(",");
            bufr.append("?");
        }
        bufr.append(")");
        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = new ArrayList();
        Connection conn = access.getConnection();
        try {
            ps = conn.prepareStatement(bufr.toString());
            ps.setTimestamp(1, new Timestamp(startObservationTime.getTime()));
            ps.setTimestamp(2, new Timestamp(endObservationTime.getTime()));
            // Location codes bind from index 3, after the two timestamps. For codes {"A","B","C"},
            // they take indexes 3, 4 and 5.
            for (int i = 0; i < pointName.length; i++) {
                ps.setString(3+i, pointName[i]);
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
            access.release(conn);
        }
        // リストをソートする
        Collections.sort(list);
        return list;
    }

    /**
     * @brief 指定した時刻の複数観測地点のデータを取得する
     * @param tableName 対象テーブル
     * @param observationTime 収集時刻
     * @param pointName 地点リスト
     * @return
     * @throws AdessCommonException
     */
    protected List search(String tableName, Date observationTime, String[] pointName)
            throws AdessCommonException {
        String sql =
            "SELECT "+ getTimeIndexHint() + " " +
            getColumnListSqlString()+
            " FROM "+tableName+
            " WHERE " +
            "(OBSERVATIONTIME = ?) AND LOCATIONCODE IN(";
        // Same placeholder expansion as the range version, but only one timestamp comes before the
        // list.
        StringBuffer bufr = new StringBuffer(sql);
        for (int i = 0; i < pointName.length; i++) {
            if (i != 0) bufr.append(",");
            bufr.append("?");
        }
        bufr.append(")");
        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = new ArrayList();
        Connection conn = access.getConnection();
        try {
            ps = conn.prepareStatement(bufr.toString());
            ps.setTimestamp(1, new Timestamp(observationTime.getTime()));
            // With a single time parameter at index 1, the codes start at index 2. For two codes,
            // they take indexes 2 and 3.
            for (int i = 0; i < pointName.length; i++) {
                ps.setString(2+i, pointName[i]);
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
            access.release(conn);
        }
        // リストをソートする
        Collections.sort(list);
        return list;
    }

    /**
     * @brief 緯度経度の範囲条件にあてはまる収集データリストを返す
     * @param tableName 対象テーブル
     * @param startObservationTime 開始時刻
     * @param endObservationTime 終了時刻
     * @param southLatitude 南端緯度
     * @param northLatitude 北端緯度
     * @param westLongitude 西端経度
     * @param eastLongitude 東端経度
     * @return
     * @throws AdessCommonException 
     */
    protected List search(String tableName, Date startObservationTime, Date endObservationTime,
            float southLatitude, float northLatitude, float westLongitude, float eastLongitude) throws AdessCommonException {
        // Equal times go to the single-time box overload, which uses "=" on OBSERVATIONTIME.
        if (startObservationTime.equals(endObservationTime)) {
            return search(tableName, startObservationTime,
                    southLatitude, northLatitude, westLongitude, eastLongitude);
        }
        // Each BETWEEN needs its lower bound first. If westLongitude is greater than
        // eastLongitude, the longitude test matches nothing, so a box that wraps around the ±180°
        // meridian returns no rows.
        String sql =
            "SELECT "+getTimeIndexHint() + " " +
            getColumnListSqlString()+
            " FROM "+tableName+
            " WHERE (OBSERVATIONTIME BETWEEN ? AND ?) AND (LATITUDE BETWEEN ? AND ?) AND (LONGITUDE BETWEEN ? AND ?)";
        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = new ArrayList();
        Connection conn = access.getConnection();
        try {
            ps = conn.prepareStatement(sql);
            ps.setTimestamp(1, new Timestamp(startObservationTime.getTime()));
            ps.setTimestamp(2, new Timestamp(endObservationTime.getTime()));
            // Bounds are bound as floats in south, north, west, east order, matching the two
            // BETWEEN clauses left to right.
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
            access.release(conn);
        }
        // リストをソートする
        Collections.sort(list);
        return list;
    }
    
    /**
     * @brief 指定した時刻で，緯度経度の範囲条件にあてはまる収集データリストを返す
     * @param tableName 収集テーブル
     * @param observationTime 収集時刻
     * @param southLatitude 南端緯度
     * @param northLatitude 北端緯度
     * @param westLongitude 西端経度
     * @param eastLongitude 東端経度
     * @return
     * @throws AdessCommonException
     */
    protected List search(String tableName, Date observationTime, 
            float southLatitude, float northLatitude, float westLongitude, float eastLongitude) throws AdessCommonException {
        // Same box filter as the range version, with the time fixed to one instant.
        String sql =
            "SELECT "+getTimeIndexHint() + " " +
            getColumnListSqlString()+
            " FROM "+tableName+
            " WHERE (OBSERVATIONTIME = ?) AND (LATITUDE BETWEEN ? AND ?) AND (LONGITUDE BETWEEN ? AND ?)";

        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = Collections.EMPTY_LIST;
        Connection conn = access.getConnection();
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
            access.release(conn);
        }
        // リストをソートする
        Collections.sort(list);
        return list;
    }
    
    /**
     * 期間内の最大値データを返す
     * @param tableName 対象テーブル名
     * @param startObservationTime 開始時刻
     * @param endObservationTime 終了時刻
     * @param obsElement 観測要素
     * @return
     * @throws AdessCommonException 
     */
    protected List maxsearch(String tableName, Date startObservationTime, Date endObservationTime,
            String obsElement) throws AdessCommonException {
        
        // メインのSELECT句はテーブルCを想定
        String[] columns = getColumnListSqlString().split(",");
        // Each column from the subclass list gets the prefix "C.". For example,
        // "OBSERVATIONTIME,LOCATIONCODE,TEMP" becomes "C.OBSERVATIONTIME,C.LOCATIONCODE,C.TEMP".
        // This keeps the names from being ambiguous, because derived table B also has
        // OBSERVATIONTIME and LOCATIONCODE. The list is split on every comma, so it must be plain
        // column names.
        StringBuffer col = new StringBuffer();
        for (int i = 0; i < columns.length; i++) {
            if (i != 0) {
                col.append(",");
            }
            col.append("C." + columns[i]);
        }

        // Inner query B numbers each location's rows by obsElement descending, then by time
        // descending. So RN = 1 is the highest value, and a tie goes to the latest time. Joining B
        // to C on location and time pulls that row's full column set from C. Example: values 5 at
        // 01:00 and 5 at 03:00 give RN = 1 to the 03:00 row. obsElement and tableName are pasted
        // into the SQL text, so they must be valid identifiers.
        String sql = "SELECT "+col.toString()+" " +
                "FROM " +
                "(SELECT A.OBSERVATIONTIME, A.LOCATIONCODE, " +
                "ROW_NUMBER() OVER (PARTITION BY A.LOCATIONCODE ORDER BY A."+obsElement+
                " DESC, A.OBSERVATIONTIME DESC) AS RN " +
                "FROM "+tableName+" A WHERE (A.OBSERVATIONTIME BETWEEN ? AND ?) AND (A."+obsElement+"_AQC > ?)) B, " +
                tableName+" C " +
                "WHERE " +
                "(C.OBSERVATIONTIME BETWEEN ? AND ?) AND RN = 1 AND B.LOCATIONCODE = C.LOCATIONCODE AND " +
                "B.OBSERVATIONTIME = C.OBSERVATIONTIME";

        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = Collections.EMPTY_LIST;
        Connection conn = access.getConnection();
        try {
            ps = conn.prepareStatement(sql);
            ps.setTimestamp(1, new Timestamp(startObservationTime.getTime()));
            ps.setTimestamp(2, new Timestamp(endObservationTime.getTime()));
            // Only rows whose obsElement_AQC column is greater than Short.MIN_VALUE (-32768) take
            // part in the ranking, so rows holding exactly that value are never chosen.
            ps.setInt(3, Short.MIN_VALUE);
            // The time range is bound a second time for C. The outer query has its own
            // placeholders, which follow the three inner ones.
            ps.setTimestamp(4, new Timestamp(startObservationTime.getTime()));
            ps.setTimestamp(5, new Timestamp(endObservationTime.getTime()));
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
            access.release(conn);
        }
        
        // No Collections.sort here, so the caller gets rows in whatever order the database returns
        // them.
        return list;
    }
    
    /**
     * 期間内の最小値データを返す
     * @param tableName 対象テーブル名
     * @param startObservationTime 開始時刻
     * @param endObservationTime 終了時刻
     * @param obsElement 観測要素
     * @return
     * @throws AdessCommonException 
     */
    protected List minsearch(String tableName, Date startObservationTime, Date endObservationTime,
            String obsElement) throws AdessCommonException {
        // メインのSELECT句はテーブルCを想定
        String[] columns = getColumnListSqlString().split(",");
        // Same "C." column qualification as in maxsearch, for the same join.
        StringBuffer col = new StringBuffer();
        for (int i = 0; i < columns.length; i++) {
            if (i != 0) {
                col.append(",");
            }
            col.append("C." + columns[i]);
        }

        // Same as maxsearch except the ORDER BY on obsElement has no DESC. So RN = 1 is the
        // smallest value, and among equal minimums the latest time still wins.
        String sql =
            "SELECT "+col.toString()+" " +
            "FROM " +
            "(SELECT A.OBSERVATIONTIME, A.LOCATIONCODE, " +
            "ROW_NUMBER() OVER (PARTITION BY A.LOCATIONCODE ORDER BY A."+obsElement+
            ", A.OBSERVATIONTIME DESC) AS RN " +
            "FROM "+tableName+" A WHERE (A.OBSERVATIONTIME BETWEEN ? AND ?) AND (A."+obsElement+"_AQC > ?)) B, " +
            tableName+" C " +
            "WHERE " +
            "(C.OBSERVATIONTIME BETWEEN ? AND ?) AND RN = 1 AND B.LOCATIONCODE = C.LOCATIONCODE AND " +
            "B.OBSERVATIONTIME = C.OBSERVATIONTIME";

        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = Collections.EMPTY_LIST;
        Connection conn = access.getConnection();
        try {
            ps = conn.prepareStatement(sql);
            ps.setTimestamp(1, new Timestamp(startObservationTime.getTime()));
            ps.setTimestamp(2, new Timestamp(endObservationTime.getTime()));
            // Index 3 is the _AQC threshold inside B. Indexes 4–5 repeat the time range for the
            // outer table C.
            ps.setInt(3, Short.MIN_VALUE);
            ps.setTimestamp(4, new Timestamp(startObservationTime.getTime()));
            ps.setTimestamp(5, new Timestamp(endObservationTime.getTime()));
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
            access.release(conn);
        }
        
        return list;

    }

    /**
     * @brief 期間、地点が指定された最大値データを返す
     * @note 地点の指定が無い場合にはmaxsearch(String,Date,Date,String)
     * が呼び出される
     * @param tableName 対象テーブル名
     * @param startObservationTime 開始時刻
     * @param endObservationTime 終了時刻
     * @param obsElement 観測要素
     * @return
     * @throws AdessCommonException 
     */    
    protected List maxsearch(String tableName, Date startObservationTime, Date endObservationTime,
            String obsElement, String startPointName, String endPointName) throws AdessCommonException {
        // If either location bound is null, the query runs for all locations through the
        // four-argument maxsearch.
        if (startPointName == null || endPointName == null) {
            return maxsearch(tableName, startObservationTime, endObservationTime, obsElement);
        }
        
        // メインのSELECT句はテーブルCを想定
        String[] columns = getColumnListSqlString().split(",");
        StringBuffer col = new StringBuffer();
        for (int i = 0; i < columns.length; i++) {
            if (i != 0) {
                col.append(",");
            }
            col.append("C." + columns[i]);
        }

        // The location range appears twice: once to limit which rows B ranks, and once to limit C.
        // The range filter always comes before the _AQC test in B.
        String sql =
            "SELECT "+col.toString()+" " +
            "FROM " +
            "(SELECT A.OBSERVATIONTIME, A.LOCATIONCODE, " +
            "ROW_NUMBER() OVER (PARTITION BY A.LOCATIONCODE ORDER BY A."+obsElement+
            " DESC, A.OBSERVATIONTIME DESC) AS RN " +
            "FROM "+tableName+" A WHERE (A.OBSERVATIONTIME BETWEEN ? AND ?) AND " +
            "(A.LOCATIONCODE BETWEEN ? AND ?) AND (A."+obsElement+"_AQC > ?)) B, " +
            tableName+" C " +
            "WHERE " +
            "(C.OBSERVATIONTIME BETWEEN ? AND ?) AND (C.LOCATIONCODE BETWEEN ? AND ?) " +
            "AND RN = 1 AND B.LOCATIONCODE = C.LOCATIONCODE AND " +
            "B.OBSERVATIONTIME = C.OBSERVATIONTIME";
        
        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = Collections.EMPTY_LIST;
        Connection conn = access.getConnection();
        try {
            ps = conn.prepareStatement(sql);
            // Binding order follows the placeholders: 1–2 B time, 3–4 B location, 5 _AQC
            // threshold, 6–7 C time, 8–9 C location.
            ps.setTimestamp(1, new Timestamp(startObservationTime.getTime()));
            ps.setTimestamp(2, new Timestamp(endObservationTime.getTime()));
            ps.setString(3, startPointName);
            ps.setString(4, endPointName);
            ps.setInt(5, Short.MIN_VALUE);
            ps.setTimestamp(6, new Timestamp(startObservationTime.getTime()));
            ps.setTimestamp(7, new Timestamp(endObservationTime.getTime()));
            ps.setString(8, startPointName);
            ps.setString(9, endPointName);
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
            access.release(conn);
        }
        
        return list;
    }
    
    /**
     * @brief 期間、地点指定された最小値データを返す
     * @param tableName 対象テーブル名
     * @param startObservationTime 開始時刻
     * @param endObservationTime 終了時刻
     * @param obsElement 観測要素
     * @return
     * @throws AdessCommonException 
     */
    protected List minsearch(String tableName, Date startObservationTime, Date endObservationTime,
            String obsElement, String startPointName, String endPointName) throws AdessCommonException {
        // A null start or end location falls back to the all-location minsearch.
        if (startPointName == null || endPointName == null) {
            return minsearch(tableName, startObservationTime, endObservationTime, obsElement);
        }
        
        // メインのSELECT句はテーブルCを想定
        String[] columns = getColumnListSqlString().split(",");
        StringBuffer col = new StringBuffer();
        for (int i = 0; i < columns.length; i++) {
            if (i != 0) {
                col.append(",");
            }
            col.append("C." + columns[i]);
        }

        // Ascending order on obsElement, so RN = 1 is each location's minimum within the time and
        // location range.
        String sql =
            "SELECT "+col.toString()+" " +
            "FROM " +
            "(SELECT A.OBSERVATIONTIME, A.LOCATIONCODE, " +
            "ROW_NUMBER() OVER (PARTITION BY A.LOCATIONCODE ORDER BY A."+obsElement+
            ", A.OBSERVATIONTIME DESC) AS RN " +
            "FROM "+tableName+" A WHERE (A.OBSERVATIONTIME BETWEEN ? AND ?) AND " +
            "(A.LOCATIONCODE BETWEEN ? AND ?) AND (A."+obsElement+"_AQC > ?)) B, " +
            tableName+" C " +
            "WHERE " +
            "(C.OBSERVATIONTIME BETWEEN ? AND ?) AND (C.LOCATIONCODE BETWEEN ? AND ?) " +
            "AND RN = 1 AND B.LOCATIONCODE = C.LOCATIONCODE AND " +
            "B.OBSERVATIONTIME = C.OBSERVATIONTIME";
    
        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = Collections.EMPTY_LIST;
        Connection conn = access.getConnection();
        try {
            ps = conn.prepareStatement(sql);
            ps.setTimestamp(1, new Timestamp(startObservationTime.getTime()));
            ps.setTimestamp(2, new Timestamp(endObservationTime.getTime()));
            ps.setString(3, startPointName);
            ps.setString(4, endPointName);
            ps.setLong(5, Short.MIN_VALUE);
            ps.setTimestamp(6, new Timestamp(startObservationTime.getTime()));
            ps.setTimestamp(7, new Timestamp(endObservationTime.getTime()));
            ps.setString(8, startPointName);
            ps.setString(9, endPointName);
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
            access.release(conn);
        }
        
        return list;
    }
    
    /**
     * @brief 期間、地点リストが与えられた最大値データを返す
     * @param tableName 対象テーブル名
     * @param startObservationTime 開始時刻
     * @param endObservationTime 終了時刻
     * @param obsElement 観測要素
     * @return
     * @throws AdessCommonException 
     */
    protected List maxsearch(String tableName, Date startObservationTime, Date endObservationTime,
            String obsElement, String[] pointName) throws AdessCommonException {
        // An empty array is treated as "no location filter" and delegates to the four-argument
        // maxsearch.
        if (pointName.length == 0) {
            return maxsearch(tableName, startObservationTime, endObservationTime, obsElement);
        }
        String[] columns = getColumnListSqlString().split(",");
        StringBuffer col = new StringBuffer();
        for (int i = 0; i < columns.length; i++) {
            if (i != 0) {
                col.append(",");
            }
            col.append("C." + columns[i]);
        }
        
        // The SQL is built in three pieces around two IN lists, one for B and one for C. Both
        // lists get the same number of placeholders.
        String sql = "SELECT "+col.toString()+" " +
                "FROM "+
                "(SELECT A.OBSERVATIONTIME, A.LOCATIONCODE, " +
                "ROW_NUMBER() OVER (PARTITION BY A.LOCATIONCODE ORDER BY A."+obsElement+" DESC, " +
                "A.OBSERVATIONTIME DESC) AS RN "+
                "FROM "+tableName+" A "+
                "WHERE (A.OBSERVATIONTIME BETWEEN ? AND ?) AND (A.LOCATIONCODE IN(";
        StringBuffer bufr = new StringBuffer(sql);
        for (int i = 0; i < pointName.length; i++) {
            if (i != 0) {
                bufr.append(",");
            }
            bufr.append("?");
        }
        // This closes B's IN list, then adds the _AQC filter as the last condition of the inner
        // WHERE.
        bufr.append(")) AND (A."+obsElement+"_AQC > ?)");
        // The ") B" closes the derived table; the outer query then starts its own time range and
        // location IN list.
        bufr.append(") B, "+tableName+" C WHERE (C.OBSERVATIONTIME BETWEEN ? AND ?) AND (C.LOCATIONCODE IN(");
        for (int i = 0; i < pointName.length; i++) {
            if (i != 0) {
                bufr.append(",");
            }
            bufr.append("?");
        }
        bufr.append(")) AND RN = 1 AND B.LOCATIONCODE = C.LOCATIONCODE AND " +
                "B.OBSERVATIONTIME = C.OBSERVATIONTIME");
        
        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = Collections.EMPTY_LIST;
        Connection conn = access.getConnection();
        try {
            ps = conn.prepareStatement(bufr.toString());
            // For n codes, indexes run: 1–2 B time, 3 to 2+n codes, 3+n threshold, 4+n to 5+n C
            // time, 6+n to 5+2n codes. With n = 3: codes at 3–5, threshold at 6, times at 7–8,
            // codes at 9–11.
            ps.setTimestamp(1, new Timestamp(startObservationTime.getTime()));
            ps.setTimestamp(2, new Timestamp(endObservationTime.getTime()));
            for (int i = 0; i < pointName.length; i++) {
                ps.setString(i + 3, pointName[i]);
            }
            ps.setInt(3+pointName.length, Short.MIN_VALUE);
            ps.setTimestamp(4+pointName.length, new Timestamp(startObservationTime.getTime()));
            ps.setTimestamp(5+pointName.length, new Timestamp(endObservationTime.getTime()));
            for (int i = 0; i < pointName.length; i++) {
                ps.setString(6+pointName.length+i, pointName[i]);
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
            access.release(conn);
        }
    
        // The list is returned unsorted, in database order.
        return list;
    }
    
    /**
     * @brief 期間、地点リストが与えられた最小値データを返す
     * @param tableName 対象テーブル名
     * @param startObservationTime 開始時刻
     * @param endObservationTime 終了時刻
     * @param obsElement 観測要素
     * @return
     * @throws AdessCommonException 
     */
    protected List minsearch(String tableName, Date startObservationTime, Date endObservationTime,
            String obsElement, String[] pointName) throws AdessCommonException {
        // An empty array falls back to the all-location minsearch.
        if (pointName.length == 0) {
            return minsearch(tableName, startObservationTime, endObservationTime, obsElement);
        }
        String[] columns = getColumnListSqlString().split(",");
        StringBuffer col = new StringBuffer();
        for (int i = 0; i < columns.length; i++) {
            if (i != 0) {
                col.append(",");
            }
            col.append("C." + columns[i]);
        }
        
        String sql = "SELECT "+col.toString()+" " +
                "FROM " +
                "(SELECT A.OBSERVATIONTIME, A.LOCATIONCODE, " +
                "ROW_NUMBER() OVER (PARTITION BY A.LOCATIONCODE ORDER BY A."+obsElement+
                ", A.OBSERVATIONTIME DESC) AS RN " +
                "FROM "+tableName+" A WHERE (A.OBSERVATIONTIME " +
                "BETWEEN ? AND ?) AND (A.LOCATIONCODE IN(";
        StringBuffer bufr = new StringBuffer(sql);
        for (int i = 0; i < pointName.length; i++) {
            if (i != 0) {
                bufr.append(",");
            }
            bufr.append("?");
        }
        // Same shape as the maxsearch array query: the first IN list closes, then the _AQC filter
        // follows inside B.
        bufr.append(")) AND (A."+obsElement+"_AQC > ?)");
        bufr.append(") B, "+tableName+" C WHERE (C.OBSERVATIONTIME BETWEEN ? AND ?) AND " +
                "(C.LOCATIONCODE IN(");
        for (int i = 0; i < pointName.length; i++) {
            if (i != 0) {
                bufr.append(",");
            }
            bufr.append("?");
        }
        bufr.append(")) AND RN = 1 AND B.LOCATIONCODE = C.LOCATIONCODE AND " +
                "B.OBSERVATIONTIME = C.OBSERVATIONTIME");
        
        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = Collections.EMPTY_LIST;
        Connection conn = access.getConnection();
        try {
            ps = conn.prepareStatement(bufr.toString());
            ps.setTimestamp(1, new Timestamp(startObservationTime.getTime()));
            ps.setTimestamp(2, new Timestamp(endObservationTime.getTime()));
            for (int i = 0; i < pointName.length; i++) {
                ps.setString(i + 3, pointName[i]);
            }
            // The offsets match maxsearch: the threshold comes right after the n codes, and C's
            // parameters start at 4+n.
            ps.setInt(3+pointName.length, Short.MIN_VALUE);
            ps.setTimestamp(4+pointName.length, new Timestamp(startObservationTime.getTime()));
            ps.setTimestamp(5+pointName.length, new Timestamp(endObservationTime.getTime()));
            for (int i = 0; i < pointName.length; i++) {
                ps.setString(6+pointName.length+i, pointName[i]);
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
            access.release(conn);
        }
        
        return list;
    }

    /**
     * The subclass supplies the text placed after SELECT and the hint. The min/max queries split
     * it on commas and prefix each part with "C.", so it must be a comma-separated list of plain
     * column names.
     */
    protected abstract  String getColumnListSqlString();

    /**
     * Its text is placed right after SELECT, only in the single-location time-range search.
     */
    protected abstract  String getCodeIndexHint();
    
    /**
     * Its text is placed right after SELECT in every other query, including getObservationTimeList
     * before DISTINCT.
     */
    protected abstract  String getTimeIndexHint();

    /**
     * Called with the ResultSet still open; the caller closes it afterwards. In the search
     * methods, the returned list is sorted, so it must be a mutable list of mutually Comparable
     * elements.
     */
    protected abstract List createBulkDataList(ResultSet rs) throws SQLException;
    
    /**
     * @brief DBアクセスにパラメータを追加する
     * @return なし
     * @param key
     * @param value
     */
    @Override
    public void addParameter(String key, String value) {
        // Passes the pair straight to the current DatabaseAccess, so it affects whichever instance
        // access holds at call time.
        access.addParameter(key, value);
    }
    
    /**
     * @brief DBアクセスのインスタンスを設定する
     * @param dbaccess データベース接続インスタンス
     * @return なし
     */
    @Override
    public void setDatabaseAccess(DatabaseAccess dbaccess) {
        // Replaces the factory-created instance; later queries use the new one. Connections
        // already borrowed are still released through whichever instance each method call read
        // from access.
        this.access = dbaccess;
    }
    
    /**
     * @brief 観測時刻のリストを取得する
     * @param table 対象テーブル
     * @param start 開始時刻
     * @param end 終了時刻
     * @return
     * @throws AdessCommonException
     */
    protected List getObservationTimeList(String table, Date start, Date end) throws AdessCommonException {
        // Unlike the other queries, this one checks for a null connection and returns the shared
        // immutable empty list instead of querying.
        Connection conn = access.getConnection();
        if (conn == null) {
            return Collections.EMPTY_LIST;
        }
        PreparedStatement ps = null;
        List list = new ArrayList();
        try {
            // DISTINCT returns each observation time once, however many locations reported at it.
            // Both range ends are included.
            String sql =
                "SELECT "+getTimeIndexHint() + " DISTINCT OBSERVATIONTIME FROM "+table+
                " WHERE OBSERVATIONTIME BETWEEN ? AND ?";
            ps = conn.prepareStatement(sql);
            ps.setTimestamp(1, new Timestamp(start.getTime()));
            ps.setTimestamp(2, new Timestamp(end.getTime()));
            // The ResultSet is not closed on its own here; under JDBC, closing the statement in
            // the finally block closes it too.
            ResultSet rs = ps.executeQuery();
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
            } catch (SQLException e) {
            }
            access.release(conn);
        }
        // The elements are Timestamps, so the sort puts the times in ascending chronological
        // order.
        Collections.sort(list);
        return list;
    }
    
}
