/*
 * Computes Amedas aggregate rows for observation times and stores them in the database, with
 * separate read and write DBAccess objects built from the same adess-common bundle settings. main
 * chooses the times in one of three ways: an hourly UTC range from two arguments, a single UTC
 * time, or every observation time newer than the date kept in a last-date file. It then passes
 * them to writeDB as a list. writeDB for one date computes the rows, writes them in one
 * transaction together with a row in JMA_DATA_AMEDAS_OBS, and only then advances lastWrittenDate.
 * In the last-date mode, outside DEVELOP_DB, data older than 10 days is deleted when a processed
 * time is 14:30 UTC.
 */
package jp.go.ixvabex.adess.common.event.develop;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.access.DBAccess;
import jp.go.ixvabex.adess.common.event.AdessAmedasCalcDBWriter;
import jp.go.ixvabex.adess.common.event.AmedasCalcuration;

public class DevelopDBAmedasCalcDBWriter extends AdessAmedasCalcDBWriter {

	/**
	 * 10 days in milliseconds: 10*24*60*60*1000 = 864,000,000.
	 */
	private final static long PERIOD = 10 * 24 * 60 * 60 * 1000L;

    public DevelopDBAmedasCalcDBWriter() {
        super();
        init();
    }

    /**
     * Both accessors get the same driver, URL, user and password; a missing key makes getString
     * throw MissingResourceException.
     */
    protected void init() {
        ResourceBundle bundle = ResourceBundle.getBundle("adess-common");
        String driver = bundle.getString("adess-common.access.driver");
        String db_url = bundle.getString("adess-common.access.db_url");
        String user = bundle.getString("adess-common.access.user");
        String passwd = bundle.getString("adess-common.access.passwd");

        readAccess = new DBAccess();
        readAccess.addParameter("driver", driver);
        readAccess.addParameter("db_url", db_url);
        readAccess.addParameter("user", user);
        readAccess.addParameter("passwd", passwd);

        writeAccess = new DBAccess();
        writeAccess.addParameter("driver", driver);
        writeAccess.addParameter("db_url", db_url);
        writeAccess.addParameter("user", user);
        writeAccess.addParameter("passwd", passwd);
    }

    /**
     * データDB入力
     * 
     * @param date
     */
    public void writeDB(Date date) {

    	// 10日前(240時間)
    	Date past = new Date(date.getTime() - PERIOD);

    	// 10日前に存在した地点を取得
    	Set past_points = this.getLocatinCode(past);

		long t1 = System.currentTimeMillis();

		// 集計データを取得
		AmedasCalcuration calc = new AmedasCalcuration();
		// A null result means there is nothing to store, and the method returns before any
		// connection is opened, so lastWrittenDate keeps its earlier value.
		List list = calc.calcData(date);

		if (list == null) return;

		// Sorting uses the elements' natural ordering, so the rows must be mutually Comparable.
		Collections.sort(list);

		long t2 = System.currentTimeMillis();
		System.out.println("データ取得" + (t2 - t1) / 1000 + "秒");

        // Connection/PrepareStatementの生成と解放
        Connection conn = null;
        PreparedStatement ps_update = null;
        PreparedStatement ps_insert = null;
        PreparedStatement ps_obstime = null;
        try {
            conn = writeAccess.getConnection();
            // With autocommit off, all row writes and the observation-time row are committed
            // together. On an SQLException the commit is never reached and lastWrittenDate is not
            // advanced.
            conn.setAutoCommit(false);

            ps_update = conn.prepareStatement(getUpdateSqlString());
            ps_insert = conn.prepareStatement(getInsertSqlString());
            ps_obstime = conn.prepareStatement("INSERT INTO JMA_DATA_AMEDAS_OBS (OBSERVATIONTIME) VALUES (?)");

            Iterator it = list.iterator();
            while (it.hasNext()) {
                BulkData data = (BulkData) it.next();

                // 10日前に既に格納済の場合はINSERT
                if (!past_points.contains(data.getLocationCode())) {
                    // A location with no data 10 days earlier is inserted without first trying an
                    // update.
                    insertSql(ps_insert, data);
                    ps_insert.executeUpdate();
                }
                // 新地点
                else {
                    updateSql(ps_update, data, past);
                    // A location present 10 days earlier is updated first, and an update that
                    // touches no row falls back to an insert.
                    int row = ps_update.executeUpdate();

                    // 更新件数が0の場合はINSERT
                    if (row == 0) {
                        insertSql(ps_insert, data);
                        ps_insert.executeUpdate();
                    }
                }

            }

            // One row per processed time goes into JMA_DATA_AMEDAS_OBS, inside the same
            // transaction as the data rows.
            ps_obstime.setTimestamp(1, new java.sql.Timestamp(date.getTime()));
            ps_obstime.executeUpdate();

            conn.commit();
            // main later saves this value to the last-date file.
            lastWrittenDate = date;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (AdessCommonException e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try so that one failure does not skip the others, and the
            // connection is always released.
            try {
                if (ps_update != null) ps_update.close();
            } catch (SQLException e) {
            }
            try {
                if (ps_insert != null) ps_insert.close();
            } catch (SQLException e) {
            }
            try {
                if (ps_obstime != null) ps_obstime.close();
            } catch (SQLException e) {
            }
            try {
                writeAccess.release(conn);
            } catch (AdessCommonException e) {
            }
        }

        long t3 = System.currentTimeMillis();
        // t2 was taken after the calculation and sort, so this measures only the database writes.
        System.out.println("データ格納" + (t3 - t2) / 1000 + "秒");
    }

    /**
     * 10日前の地点コードのリストを取得
     * 
     * @param past
     * @return Set
     */
    protected Set getLocatinCode(Date past) {

    	// Both search bounds are the same instant, with 10000 passed as the first argument. On
    	// failure the set stays empty, so every row in writeDB takes the insert path.
    	Set set = new HashSet();

        try {
            BulkDataAccess access = CommonClassFactory.getBulkDataAccess();

            List list = access.search((short)10000, past, past);

            for (int i = 0; i < list.size(); i++) {
            	BulkData data = (BulkData) list.get(i);
            	set.add(data.getLocationCode());
            }

        } catch (AdessCommonException e) {
            e.printStackTrace();
        }

        return set;

    }

    /**
     * 開発DBインスタンス用メインメソッド
     * 
     * @param args
     */
    public static void main(String[] args) {
        DevelopDBAmedasCalcDBWriter writer = new DevelopDBAmedasCalcDBWriter();

        // 期間指定バルク計算
        if (args.length == 3) {
		    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		    format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

		    List list = new ArrayList();
		    try {
		        Date start = format.parse(args[1]);
		        Date end   = format.parse(args[2]);
		        Calendar cal = Calendar.getInstance();
		        cal.setTime(start);
		        while (cal.getTime().compareTo(end) <= 0) {
		            list.add(cal.getTime());
		            cal.add(Calendar.HOUR_OF_DAY, 1);
		        }

		    } catch (ParseException e) {
		    }

		    writer.writeDB(list);

		    System.exit(0);
        }

		// 引数に日付が指定されていた場合は、その日時でバルク計算をかける
        if (args.length == 2) {

		    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		    format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

		    Date date = null;
            try {
                date = format.parse(args[1]);
            } catch (ParseException e) {
            }

		    if (date != null) {
		    	writer.writeDB(Arrays.asList(new Date[]{date}));
		    }

		    System.exit(0);
        }

        // With one argument, it names the file that holds the last written time.
        String lastDateFile = args[0];
        Date date = writer.parseLastDate(lastDateFile);

        // 最新の観測時間のリストを取得する
        List list = writer.getObservationTimeList(date);
        // When no newer time exists, it exits without touching the last-date file.
        if (list.size() == 0) {
            System.exit(0);
        }

        writer.writeDB(list);
        // lastWrittenDate is set only by writeDB(Date), after a successful commit.
        writer.writeLastDate(lastDateFile, writer.lastWrittenDate);

        // 14時30分(UTC)の観測時間を含む場合に過去データを削除
        if (!CommonClassFactory.getSystemName().equals("DEVELOP_DB")) {
            // The list is sorted ascending, so its last element is the newest time, and the cutoff
            // is 10 days before it.
            if (writer.doDeletePastData(list)) {
                writer.deletePastData((Date) list.get(list.size() - 1), 10);
            }
        }

        System.exit(0);
    }

    /**
     * 開発DB用の選択文を用意
     */
    protected List getObservationTimeList(Date date) {

        // The strict '>' skips the time already stored. The Java check below repeats that test and
        // uses Date.equals to drop duplicates, and the result is sorted ascending. On an error,
        // the times read so far are returned.
        String SQL = "SELECT DISTINCT OBSERVATIONTIME FROM AMEDAS " +
                     "WHERE OBSERVATIONTIME > ?";

        List list = new ArrayList();

        Connection conn   = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            conn = readAccess.getConnection();

            ps = conn.prepareStatement(SQL);
            ps.setTimestamp(1, new Timestamp(date.getTime()));
            rs = ps.executeQuery();

            while (rs.next()) {
                Timestamp t = rs.getTimestamp("OBSERVATIONTIME");
                Date obsvTime = new Date(t.getTime());
                if (date.compareTo(obsvTime) < 0 && !list.contains(obsvTime)) {
                    list.add(obsvTime);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (AdessCommonException e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (ps != null) ps.close();
            } catch (SQLException e) {
            }
            try {
                if (rs != null) rs.close();
            } catch (SQLException e) {
            }
            try {
                readAccess.release(conn);
            } catch (AdessCommonException e) {
            }
        }

        Collections.sort(list);

        return list;

    }

    /**
     * 開発DB用の過去データ削除
     */
    public void deletePastData(Date current, int period) {
        // The superclass deletion runs first; this method then removes JMA_DATA_AMEDAS_OBS rows
        // older than the same cutoff.
        super.deletePastData(current, period);

        final String DEL_SQL = "DELETE FROM jma_data_amedas_obs " +
                               "WHERE observationtime < ?";

        // The 24L keeps the product in long arithmetic. For example, period 10 puts the cutoff
        // 864,000,000 ms before current.
        long PERIOD = (period * 24L * 60 * 60 * 1000);
        Timestamp time = new Timestamp(current.getTime() - PERIOD);

        Connection conn = null;

        try {
            conn = writeAccess.getConnection();

            PreparedStatement ps = conn.prepareStatement(DEL_SQL);
            ps.setTimestamp(1, time);

            ps.executeUpdate();

            ps.close();
            conn.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (AdessCommonException e) {
            e.printStackTrace();
        }
        finally {
            try {
                writeAccess.release(conn);
            } catch (AdessCommonException e) {
            }
        }
    }

    /**
     * 過去データを削除するかどうかのチェックを行う
     */
    private boolean doDeletePastData(List list) {
        // Each time is read in UTC, and the first one at exactly 14:30 returns true. For example,
        // 14:30 matches, while 14:00 or 14:31 does not.
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Date obsTime = (Date) it.next();

            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            cal.setTime(obsTime);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min  = cal.get(Calendar.MINUTE);
            if (hour == 14 && min == 30) {
                return true;
            }
        }

        return false;
    }
}
