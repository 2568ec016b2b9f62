/*
 * Searches a denbun table over JDBC for messages filtered by comma-separated kind codes, branch
 * codes and a time window, returning DefaultDenbunData rows or, from searchHeaderTime, the
 * distinct header times. The three search overloads all go through genericSearch, which chooses a
 * received-time or header-time window; searchHeaderTime builds its own query the same way. Each
 * query splits the codes, writes placeholder SQL, binds escaped values in placeholder order, then
 * sorts the rows and keeps at most limitSize of the last ones. All calls share the one
 * DatabaseAccess from the factory, and when it is null every search returns an empty list.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.DefaultDenbunData;
import jp.go.ixvabex.adess.common.access.DenbunAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;

public class DevelopDBDenbunAccess implements DenbunAccess{
    /**
     * Type selector for genericSearch: filter only on RECEIVEDTIME.
     */
    private static final String RECEIVED = "RECEIVED";
    /**
     * Type selector for genericSearch: filter on HEADERTIME, plus a widened RECEIVEDTIME window.
     */
    private static final String HEADER = "HEADER";
    /**
     * Thirty days in milliseconds: 30*24*60*60 is 2,592,000 in int, then times 1000L gives
     * 2,592,000,000 as a long.
     */
    private static final long DEFAULT_SEARCH_PERIOD = 30 * 24 * 60 *60 * 1000L;
    /**
     * Row cap applied both as SQL LIMIT and to the returned list; a limit of zero or less turns
     * both off.
     */
    private static final int DEFAULT_LIMIT_SIZE = 1000;

    private int limitSize;
    private DatabaseAccess access;

    /**
     * If the factory throws, the stack trace is printed and access stays null, so later searches
     * return an empty list instead of querying.
     */
    public DevelopDBDenbunAccess() {
        limitSize = DEFAULT_LIMIT_SIZE;

        try {
            this.access = DatabaseAccessFactory.createAccess();
        } catch (AdessCommonException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List search(String headerKind, String headerBranch) throws AdessCommonException {
        // Without times, the window is the last 30 days of received time, ending now.
        Date now = new Date();
        Date past = new Date(now.getTime() - DEFAULT_SEARCH_PERIOD);
        return genericSearch(headerKind, headerBranch, RECEIVED, past, now);
    }

    @Override
    public List search(String headerKind, String headerBranch, Date startHeaderTime, Date endHeaderTime) throws AdessCommonException {
        // Although named for header time, the HEADER path also narrows RECEIVEDTIME around the
        // given bounds.
        return genericSearch(headerKind, headerBranch, HEADER, startHeaderTime, endHeaderTime);
    }

    @Override
    public List searchByReceivedTime(String headerKind, String headerBranch, Date startReceivedTime, Date endReceivedTime) throws AdessCommonException {
        return genericSearch(headerKind, headerBranch, RECEIVED, startReceivedTime, endReceivedTime);
    }

    /**
     * The type must be HEADER or RECEIVED; any other value adds no time condition. Null codes
     * throw NullPointerException, and codes with no tokens throw IllegalArgumentException before
     * any connection is taken. For HEADER both dates must be non-null; for RECEIVED a null start
     * means epoch 0, but end must be non-null.
     */
    protected List genericSearch(String headerKind, String headerBranch, String type, Date start, Date end) throws AdessCommonException {
        if(headerKind == null) {
            throw new NullPointerException("データ種類コードが指定されていません");
        }
        if(headerBranch == null) {
            throw new NullPointerException("発信官署が指定されていません");
        }
        if(access == null) {
            return Collections.EMPTY_LIST;
        }

        // データ種類パース
        List kindList = new ArrayList<>();
        // StringTokenizer skips empty tokens, so "A,,B" gives two codes and "" or "," gives none.
        StringTokenizer kindToken = new StringTokenizer(headerKind, ",");
        while(kindToken.hasMoreTokens()) {
            kindList.add(kindToken.nextToken());
        }

        // 発信官署パース
        StringTokenizer branchToken = new StringTokenizer(headerBranch, ",");
        List branchList = new ArrayList<>();
        while(branchToken.hasMoreTokens()) {
            branchList.add(branchToken.nextToken());
        }

        // SQL作成
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT RECORDID,HEADERKIND,HEADERBRANCH,HEADERTIME,HEADERCODE,RECEIVEDTIME,HONBUN FROM denbun");
        sql.append(" WHERE ");

        // データ種類
        if(kindList.size() == 1) {
            // A single code uses LIKE so the wildcards from convertString apply; with several
            // codes each is compared with '=', so converted '%' or '_' are matched as literal
            // characters.
            sql.append("HEADERKIND LIKE ? ");
        }else if(kindList.size() > 1) {
            sql.append("( HEADERKIND = ? ");

            for(int i = 1; i < kindList.size(); ++i) {
                sql.append("OR HEADERKIND = ? ");
            }

            sql.append(") ");
        }else {
            throw new IllegalArgumentException("データ種類コード指定異常");
        }

        // 発信官署
        if(branchList.size() == 1) {
            sql.append("AND HEADERBRANCH LIKE ? ");
        }else if(branchList.size() > 1) {
            sql.append("AND ( HEADERBRANCH = ? ");
            for(int i = 1; i < branchList.size(); ++i) {
                sql.append("OR HEADERBRANCH = ? ");
            }
            sql.append(") ");
        }else {
            throw new IllegalArgumentException("発信官署指定異常");
        }

        // 時間条件
        if(HEADER.equals(type)){
            // ヘッダ時間指定（受信時間でも範囲を絞る）
            sql.append(" AND RECEIVEDTIME BETWEEN ? AND ? AND HEADERTIME BETWEEN ? AND ?");
        }
        if(RECEIVED.equals(type)) {
            // 受信時間指定
            sql.append(" AND RECEIVEDTIME BETWEEN ? AND ?");
        }

        // Ordering newest received first before LIMIT makes the database return the most recent
        // limitSize rows.
        sql.append(" ORDER BY RECEIVEDTIME DESC");

        if(limitSize > 0) {
            sql.append(" LIMIT " + limitSize);
        }

        // DB検索
        List list = new ArrayList();
        Connection conn = null;
        PreparedStatement prestatement = null;
        try {
            conn = access.getConnection();
            prestatement = conn.prepareStatement(sql.toString());

            // num is the 1-based JDBC parameter index; values must be bound in the same order as
            // the placeholders: kinds, branches, then times.
            int num = 1;
            for(int i = 0; i < kindList.size(); ++i) {
                prestatement.setString(num++, convertString((String)kindList.get(i)));
            }
            for(int i = 0; i < branchList.size(); ++i) {
                prestatement.setString(num++, convertString((String)branchList.get(i)));
            }
            if(HEADER.equals(type)){
                // Received window runs from 10 minutes before start to 1 hour after end; for
                // header times 12:00 to 13:00 it is 11:50 to 14:00.
                prestatement.setTimestamp(num++, new Timestamp(start.getTime() - 10 * 60 * 1000L));
                prestatement.setTimestamp(num++, new Timestamp(end.getTime() + 60 * 60 * 1000L));
                prestatement.setTimestamp(num++, new Timestamp(start.getTime()));
                prestatement.setTimestamp(num++, new Timestamp(end.getTime()));
            }
            if(RECEIVED.equals(type)) {
                // A null start becomes Timestamp 0, so the window is open back to the epoch.
                prestatement.setTimestamp(num++, new Timestamp(start == null ? 0L : start.getTime()));
                prestatement.setTimestamp(num++, new Timestamp(end.getTime()));
            }

            ResultSet rs = prestatement.executeQuery();
            while(rs.next()) {
                long number = rs.getLong("RECORDID");
                String hKind = rs.getString("HEADERKIND");
                String hBranch = rs.getString("HEADERBRANCH");
                Date hTime = rs.getTimestamp("HEADERTIME");
                String hCode = rs.getString("HEADERCODE");
                Date rTime = rs.getTimestamp("RECEIVEDTIME");
                byte[] honbun = rs.getBytes("HONBUN");

                list.add(new DefaultDenbunData(hKind, hBranch, hTime, hCode, rTime, honbun, number));
            }
        }catch(SQLException e) {
            // Any SQL failure, including while reading rows, is rethrown as AdessCommonException
            // with the cause kept.
            throw new AdessCommonException("データベース接続中にエラーが発生しました", e);
        }finally {
            try {
                if(prestatement != null) {
                    prestatement.close();
                }
            }catch(SQLException e) {}
            // Release runs in finally, so the connection is returned whether the query succeeds or
            // throws.
            access.release(conn);
        }

        // Rows are put in DefaultDenbunData's natural order, no longer the SQL's newest-first
        // order.
        Collections.sort(list);

        // DBから取得したデータが上限値を超えた場合、cutの対象とする
        if((list.size() > this.limitSize) && (this.limitSize > 0)) {
            // Keeps the last limitSize entries; with 1200 rows and limit 1000 this is subList(200,
            // 1200), a view of the sorted list.
            list = list.subList(list.size() - this.limitSize, list.size());
        }

        return list;
    }
    /**
     * Picks the date that names the monthly table: header end if both header bounds are set, else
     * received end if both are set, else the current time.
     */
    protected String getTableName(Date startHeaderTime, Date endHeaderTime, Date startReceivedTime, Date endReceivedTime) {
        if(startHeaderTime != null && endHeaderTime != null) {
            return getTableName(endHeaderTime);
        }
        if(startReceivedTime != null && endReceivedTime != null) {
            return getTableName(endReceivedTime);
        }
        Date now = new Date();
        return getTableName(now);
    }

    /**
     * *、?をSQLのワイルドカードに変換し、%、_、\をエスケープします。
     * @param source 変換元
     * @return SQL用文字列
     */
    protected String convertString(String source) {
        // Example: "A*_?" becomes "A%", then "\_" for the underscore, then "_" for the question
        // mark, giving "A%\__". A null source throws NullPointerException.
        StringBuffer ret = new StringBuffer();

        for(int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if(c == '*') {
                ret.append('%');
            }else if(c == '?') {
                ret.append('_');
            }else if(c == '%') {
                ret.append("\\%");
            }else if(c=='_') {
                ret.append("\\_");
            }else if(c == '\\') {
                ret.append("\\\\");
            }else {
                ret.append(c);
            }
        }

        return ret.toString();
    }

    protected String getTableName(Date end) {
        // The suffix is the four-digit year and two-digit month in UTC, so the month changes at
        // UTC midnight rather than local midnight. A new formatter per call means no
        // SimpleDateFormat is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
        formatter.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        return "denbun_" + formatter.format(end);
    }

    @Override
    public void addParameter(String key, String value) {
        // Passes the setting to the shared DatabaseAccess used by every later search.
        this.access.addParameter(key, value);
    }

    @Override
    public void setLimitDenbunSize(int size) {
        // Read at every search, so the new size applies to later calls; zero or less removes the
        // cap.
        this.limitSize = size;
    }

    public void setDatabaseAccess(DatabaseAccess dbaccess) {
    }

    @Override
    public List searchHeaderTime(String headerKind, String headerBranch, Date startHeaderTime, Date endHeaderTime) throws AdessCommonException {
        if(headerKind == null) {
            throw new NullPointerException("データ種類コードが指定されていません");
        }
        if(headerBranch == null) {
            throw new NullPointerException("発信官署が指定されていません");
        }
        if(access == null) {
            return Collections.EMPTY_LIST;
        }

        // データ種類パース
        List kindList = new ArrayList<>();
        StringTokenizer kindToken = new StringTokenizer(headerKind, ",");
        while(kindToken.hasMoreTokens()) {
            kindList.add(kindToken.nextToken());
        }

        // 発信官署パース
        StringTokenizer branchToken = new StringTokenizer(headerBranch, ",");
        List branchList = new ArrayList<>();
        while(branchToken.hasMoreTokens()) {
            branchList.add(branchToken.nextToken());
        }

        // SQL作成
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT DISTINCT HEADERTIME FROM denbun");
        sql.append(" WHERE ");

        // データ種類
        if(kindList.size() == 1) {
            sql.append("HEADERKIND LIKE ? ");
        }else if(kindList.size() > 1) {
            sql.append("( HEADERKIND = ? ");

            for(int i = 1; i < kindList.size(); ++i) {
                sql.append("OR HEADERKIND = ? ");
            }

            sql.append(") ");
        }else {
            throw new IllegalArgumentException("データ種類コード指定異常");
        }

        // 発信官署
        if(branchList.size() == 1) {
            sql.append("AND HEADERBRANCH LIKE ? ");
        }else if(branchList.size() > 1) {
            sql.append("AND ( HEADERBRANCH = ? ");
            for(int i = 1; i < branchList.size(); ++i) {
                sql.append("OR HEADERBRANCH = ? ");
            }
            sql.append(") ");
        }else {
            throw new IllegalArgumentException("発信官署指定異常");
        }

        // 時間条件
        sql.append(" AND HEADERTIME BETWEEN ? AND ?");

        // Newest first before LIMIT, so the database keeps the latest limitSize distinct times.
        sql.append(" ORDER BY HEADERTIME DESC");

        if(limitSize > 0) {
            sql.append(" LIMIT " + limitSize);
        }

        // DB検索
        Connection conn = null;
        List list = new ArrayList();
        PreparedStatement prestatement = null;
        try {
            conn = access.getConnection();
            prestatement = conn.prepareStatement(sql.toString());

            int num = 1;
            for(int i = 0; i < kindList.size(); ++i) {
                prestatement.setString(num++, convertString((String)kindList.get(i)));
            }
            for(int i = 0; i < branchList.size(); ++i) {
                prestatement.setString(num++, convertString((String)branchList.get(i)));
            }

            prestatement.setTimestamp(num++, new Timestamp(startHeaderTime.getTime()));
            prestatement.setTimestamp(num++, new Timestamp(endHeaderTime.getTime()));

            ResultSet rs = prestatement.executeQuery();
            while(rs.next()) {
                Date hTime = rs.getTimestamp("HEADERTIME");

                list.add(hTime);
            }
        }catch(SQLException e) {
            throw new AdessCommonException("データベース接続中にエラーが発生しました", e);
        }finally {
            try {
                if(prestatement != null) {
                    prestatement.close();
                }
            }catch(SQLException e) {}
            access.release(conn);
        }

        // Dates sort chronologically, so the returned list runs from oldest to newest.
        Collections.sort(list);

        // DBから取得したデータが上限値を超えた場合、cutの対象とする
        if((list.size() > this.limitSize) && (this.limitSize > 0)) {
            list = list.subList(list.size() - this.limitSize, list.size());
        }

        return list;
    }
}
