/*
 * Computes rows for given observation times and stores them in JMA_DATA_AMEDAS_CALC. main either
 * handles one time given on the command line, or reads the last processed time from a file. In
 * that second case it asks getObservationTimeList for newer times whose source data passes
 * completeCheck, writes each through writeDB, saves lastWrittenDate back to the file and deletes
 * rows more than five days older than the latest time found. Reads use readAccess and writes use
 * writeAccess. insertSql and updateSql bind a BulkData to the statements returned by
 * getInsertSqlString and getUpdateSqlString.
 */
package jp.go.ixvabex.adess.common.event;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.DBAccess;

public class AdessAmedasCalcDBWriter
{

	/**
	 * Has 44 placeholders in column order. insertSql fills 1-5 itself and then binds BulkData
	 * elements from index 8 onward to 6 and up, so the element order must match the columns from
	 * PRECIP_PERIOD_MM to BRIGHT_SUNSHINE_SUM.
	 */
	private static final String INSERT_SQL = "INSERT INTO JMA_DATA_AMEDAS_CALC "
										   + "("
										   + "OBSERVATIONTIME,"
										   + "LOCATIONCODE,"
										   + "LATITUDE,"
										   + "LONGITUDE,"
										   + "TROUBLE_INDEX,"
										   + "PRECIP_PERIOD_MM,"
										   + "PRECIP,"
										   + "PRECIP_METER,"
										   + "PRECIP_AQC,"
										   + "WIND_DIRECTION,"
										   + "WIND_SPEED,"
										   + "WIND_DIRECTION_AQC,"
										   + "WIND_SPEED_AQC,"
										   + "TEMPERATURE,"
										   + "TEMPERATURE_AQC,"
										   + "BRIGHT_SUNSHINE_PERIOD_MM,"
										   + "BRIGHT_SUNSHINE_TIME,"
										   + "BRIGHT_SUNSHINE_METER,"
										   + "BRIGHT_SUNSHINE_AQC,"
										   + "FALLEN_SNOW_DEPTH,"
										   + "FALLEN_SNOW_DEPTH_AQC,"
										   + "PRECIP_10MIN,"
										   + "PRECIP_1HOUR,"
										   + "PRECIP_3HOUR,"
										   + "PRECIP_24HOUR,"
										   + "PRECIP_0RRR,"
										   + "FALLEN_SNOW_DEPTH_1HOUR_DIFF,"
										   + "FALLEN_SNOW_DEPTH_3HOUR_DIFF,"
										   + "FALLEN_SNOW_DEPTH_6HOUR_DIFF,"
										   + "FALLEN_SNOW_DEPTH_12HOUR_DIFF,"
										   + "FALLEN_SNOW_DEPTH_24HOUR_DIFF,"
										   + "FALLEN_SNOW_DEPTH_0SS,"
										   + "FALLEN_SNOW_DEPTH_9SS,"
										   + "FALLEN_SNOW_DEPTH_99SS,"
										   + "PRECIP_6HOUR,"
										   + "PRECIP_12HOUR,"
										   + "YOBI3,"
										   + "YOBI4,"
										   + "YOBI5,"
										   + "YOBI6,"
										   + "BRIGHT_SUNSHINE_1HOUR_SUM,"
										   + "TEMPERATURE_MAX,"
										   + "TEMPERATURE_MIN,"
										   + "BRIGHT_SUNSHINE_SUM"
										   + ")"
										   + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * The SET part has the same 44 columns in the same order as INSERT_SQL, so updateSql can share
	 * the binding loop; the two WHERE keys follow as the final placeholders.
	 */
	private static final String UPDATE_SQL = "UPDATE JMA_DATA_AMEDAS_CALC SET "
													+ "OBSERVATIONTIME = ?,"
													+ "LOCATIONCODE = ?,"
													+ "LATITUDE = ?,"
													+ "LONGITUDE = ?,"
													+ "TROUBLE_INDEX = ?,"
													+ "PRECIP_PERIOD_MM = ?,"
													+ "PRECIP = ?,"
													+ "PRECIP_METER = ?,"
													+ "PRECIP_AQC = ?,"
													+ "WIND_DIRECTION = ?,"
													+ "WIND_SPEED = ?,"
													+ "WIND_DIRECTION_AQC = ?,"
													+ "WIND_SPEED_AQC = ?,"
													+ "TEMPERATURE = ?,"
													+ "TEMPERATURE_AQC = ?,"
													+ "BRIGHT_SUNSHINE_PERIOD_MM = ?,"
													+ "BRIGHT_SUNSHINE_TIME = ?,"
													+ "BRIGHT_SUNSHINE_METER = ?,"
													+ "BRIGHT_SUNSHINE_AQC = ?,"
													+ "FALLEN_SNOW_DEPTH = ?,"
													+ "FALLEN_SNOW_DEPTH_AQC =?,"
													+ "PRECIP_10MIN = ?,"
													+ "PRECIP_1HOUR = ?,"
													+ "PRECIP_3HOUR = ?,"
													+ "PRECIP_24HOUR = ?,"
													+ "PRECIP_0RRR = ?,"
													+ "FALLEN_SNOW_DEPTH_1HOUR_DIFF = ?,"
													+ "FALLEN_SNOW_DEPTH_3HOUR_DIFF = ?,"
													+ "FALLEN_SNOW_DEPTH_6HOUR_DIFF = ?,"
													+ "FALLEN_SNOW_DEPTH_12HOUR_DIFF = ?,"
													+ "FALLEN_SNOW_DEPTH_24HOUR_DIFF = ?,"
													+ "FALLEN_SNOW_DEPTH_0SS = ?,"
													+ "FALLEN_SNOW_DEPTH_9SS = ?,"
													+ "FALLEN_SNOW_DEPTH_99SS = ?,"
													+ "PRECIP_6HOUR = ?,"
													+ "PRECIP_12HOUR = ?,"
													+ "YOBI3 = ?,"
													+ "YOBI4 = ?,"
													+ "YOBI5 = ?,"
													+ "YOBI6 = ?,"
													+ "BRIGHT_SUNSHINE_1HOUR_SUM = ?,"
													+ "TEMPERATURE_MAX = ?,"
													+ "TEMPERATURE_MIN = ?,"
													+ "BRIGHT_SUNSHINE_SUM = ?"
													+ " WHERE OBSERVATIONTIME = ?"
													+ " AND LOCATIONCODE = ? ";
	/**
	 * Used only for queries on the TCDC_* source tables, under the reader account.
	 */
	protected DBAccess readAccess;
	/**
	 * Used for the inserts and deletes on JMA_DATA_AMEDAS_CALC, under the writer account.
	 */
	protected DBAccess writeAccess;
	/**
	 * Set only after a commit succeeds in writeDB(Date), to the very Date object passed in; stays
	 * null if nothing was committed.
	 */
	protected Date lastWrittenDate;

	/**
	 * Orders BulkData by location code so each time's rows are inserted in a stable order.
	 */
	static public class LocationCodeComparator implements Comparator
	{
		@Override
		public int compare(Object arg0, Object arg1)
		{
			BulkData d0	= (BulkData)arg0;
			BulkData d1	= (BulkData)arg1;

			return d0.getLocationCode().compareTo(d1.getLocationCode());
		}
	}

	public AdessAmedasCalcDBWriter()
	{
		init();
	}

	/**
	 * Driver and URL come from the adess-common resource bundle; a missing key makes getString
	 * throw MissingResourceException, which escapes the constructor.
	 */
	protected void init()
	{
    	ResourceBundle bundle = ResourceBundle.getBundle("adess-common");
    	String driver	= bundle.getString("adess-common.access.driver");
    	String url		= bundle.getString("adess-common.access.db_url");

    	this.readAccess		= new DBAccess();
    	this.readAccess.addParameter("driver", driver);
    	this.readAccess.addParameter("db_url", url);
    	this.readAccess.addParameter("user", "db_reader");
    	this.readAccess.addParameter("passwd", "<READ_PASSWORD>");

    	this.writeAccess	= new DBAccess();
    	this.writeAccess.addParameter("driver", driver);
    	this.writeAccess.addParameter("db_url", url);
    	this.writeAccess.addParameter("user", "db_writer");
    	this.writeAccess.addParameter("passwd", "<WRITE_PASSWORD>");
	}

	/**
	 * All rows for one time are inserted in a single transaction. When calcData returns null, or
	 * any insert fails, nothing is committed and lastWrittenDate keeps its old value, which
	 * writeDB(List) uses to detect failure.
	 */
	public void writeDB(Date date)
	{
		long t1 = System.currentTimeMillis();
		AmedasCalcuration calc = new AmedasCalcuration();
		List list = calc.calcData(date);

		if (list == null) return;

		Collections.sort(list, new LocationCodeComparator());
		
		long t2 = System.currentTimeMillis();
		// Timings are whole seconds because the long division truncates, so 1999 ms prints as 1.
		System.out.println("データ取得" + ((t2 - t1)/1000) + "秒");

	    Connection conn	= null;

	   try
	    {
	      conn = writeAccess.getConnection();
	      // Auto-commit is turned off so the rows for this time only become visible together at
	      // the commit below.
	      conn.setAutoCommit(false);
	      PreparedStatement ps = conn.prepareStatement(INSERT_SQL);
	      Iterator it = list.iterator();

	      while (it.hasNext())
	      {
	        BulkData data = (BulkData)it.next();
	        insertSql(ps, data);
	        ps.executeUpdate();
	      }

	      ps.close();
	      conn.commit();
	      // Reached only if every insert and the commit succeeded.
	      lastWrittenDate = date;
	    }
	    catch (SQLException e)
	    {
	      e.printStackTrace();
	    }
	    catch (AdessCommonException e)
	    {
	      e.printStackTrace();
	    }
	    finally
	    {
	      try{writeAccess.release(conn);}catch(AdessCommonException e){}
	    }
	    

		long t3 = System.currentTimeMillis();
		System.out.println("データ格納" + ((t3 - t2)/1000) + "秒");
	  }

	/**
	 * Processes times in list order and stops at the first one that was not committed, so later
	 * times wait for a later run.
	 */
	public void writeDB(List list)
	{
		for(int i = 0; i < list.size(); ++i)
		{
			long before = System.currentTimeMillis();
			Date date = (Date)list.get(i);
			System.out.println(date);
			writeDB(date);
			long after = System.currentTimeMillis();
			System.out.println("処理時間：" + ((after - before)/1000) + "秒");
			// A reference comparison is enough here: a successful writeDB(date) stores this same
			// object, while a failure leaves the previous date or null.
			if (lastWrittenDate != date) break;
		}
	}

	public static void main(String[] args)
	{

		AdessAmedasCalcDBWriter writer = new AdessAmedasCalcDBWriter();
		// args[0] : file name which includes the last updated date.(format yyyyMMddHHmm)
		if(args.length == 2)
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
			df.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
			Date dt = null;
			try
			{
			  dt = df.parse(args[1]);
			}
			catch(ParseException e)
			{}

			if(dt != null)
				writer.writeDB(Arrays.asList(new Date[]{dt}));
			return;
		}

		String lastFname = args[0];
		Date dt = writer.parseLastDate(lastFname);
		// The returned times are sorted ascending, so the last element is the newest.
		List list = writer.getObservationTimeList(dt);

		if(list.size() == 0) return;

		writer.writeDB(list);
		// Saves the last committed time, which can be earlier than the newest time in the list if
		// a write failed; writeLastDate does nothing when it is null.
		writer.writeLastDate(lastFname, writer.lastWrittenDate); // pick up the latest written date time.

		// 最新の観測時刻から5日より古いデータを削除する
		writer.deletePastData((Date)list.get(list.size() - 1), 5);
	}

	/**
	 * Collects the observation times newer than date that appear in either source table among
	 * entries made after one hour before date. Duplicates are dropped, and only times that pass
	 * completeCheck are kept. SQL or access errors are printed and whatever was gathered so far is
	 * returned, sorted ascending.
	 */
	protected List getObservationTimeList(Date date)
	{
		final String SQL = "(SELECT /*+ INDEX(TCDC_DAMENMT0_TBL TCDC_DAMENMT0_TBL01_IDX) */ DISTINCT OBSVTIME FROM TCDC_DAMENMT0_TBL WHERE ENTRYTIME > ? AND OBSVTIME > ? ) UNION ALL (SELECT /*+ INDEX(TCDC_DAMENMR0_TBL TCDC_DAMENMR0_TBL01_IDX) */ DISTINCT OBSVTIME FROM TCDC_DAMENMR0_TBL WHERE ENTRYTIME > ? AND OBSVTIME > ? )";
		List retList = new ArrayList();

		// 前回更新日時以降のレコードを取得
	    Connection conn         = null;
	    PreparedStatement ps    = null;
	    ResultSet rs            = null;
	    String entryTime = getTimeString(date, 1);	// 1時間前
	    String obsTime   = getTimeString(date, 0);

	    try
	    {
	        conn = readAccess.getConnection();
	        ps = conn.prepareStatement(SQL);
	        ps.setString(1, entryTime);
	        ps.setString(2, obsTime);
	        ps.setString(3, entryTime);
	        ps.setString(4, obsTime);
	        rs = ps.executeQuery();

	        while(rs.next())
	        {
	        	String observationTime = rs.getString("OBSVTIME");
	        	Date obsvTime = convertDate(observationTime);
	        	// The query already filters on OBSVTIME as a string; this keeps only times
	        	// strictly after date once parsed.
	        	if (date.compareTo(obsvTime) < 0) { // 前回処理日時以降であれば
		        	// UNION ALL can return the same time from both tables; Date.equals compares
		        	// milliseconds, so contains catches it.
		        	if (retList.contains(obsvTime)) continue;	// 重複の出現を抑える

	        		boolean received = completeCheck(obsvTime);	// BULKDATAが11件以上あるか判定する

					System.out.println("getObservationTimeList");
					System.out.println(" obsvTime         : " + obsvTime.toString());
					System.out.println(" received         : " + received);
					if (received) {
					    retList.add(obsvTime);
					}
	        	}
	        }
	    }
	    catch (SQLException e)
	    {
	        e.printStackTrace();
	    }
	    catch (AdessCommonException e)
	    {
	    	e.printStackTrace();
	    }
	    finally
	    {
	        try{if(ps != null)ps.close();}catch(SQLException e){}
	        try{if(rs != null)rs.close();}catch(SQLException e){}
	        try{readAccess.release(conn);}catch(AdessCommonException e){}
	    }

	    Collections.sort(retList);
       	return retList;
	}

	/**
	 * Counts distinct HDRINFO values starting with IS for this observation time, entered after one
	 * hour before it, in each table. Because of UNION ALL, a value found in both tables is counted
	 * twice. Any error yields false.
	 */
	protected boolean completeCheck(Date obsvTime) {
		final String SQL = "SELECT COUNT(*) FROM (SELECT /*+ INDEX(TCDC_DAMENMT0_TBL TCDC_DAMENMT0_TBL01_IDX) */ DISTINCT HDRINFO FROM TCDC_DAMENMT0_TBL WHERE OBSVTIME = ? AND ENTRYTIME > ? AND HDRINFO LIKE 'IS%' UNION ALL SELECT /*+ INDEX(TCDC_DAMENMR0_TBL TCDC_DAMENMR0_TBL01_IDX) */ DISTINCT HDRINFO FROM TCDC_DAMENMR0_TBL WHERE OBSVTIME = ? AND ENTRYTIME > ? AND HDRINFO LIKE 'IS%' )";
	    Connection conn         = null;
	    PreparedStatement ps    = null;
	    ResultSet rs            = null;

	    // obsvTimeに一致するレコードを取得
    	String observationTime	= getTimeString(obsvTime, 0);
       	String entryTime   		= getTimeString(obsvTime, 1);	// 1時間前

	    try
	    {
	        conn = readAccess.getConnection();
	        ps = conn.prepareStatement(SQL);
	        ps.setString(1, observationTime);
	        ps.setString(2, entryTime);
	        ps.setString(3, observationTime);
	        ps.setString(4, entryTime);
	        rs = ps.executeQuery();
	        rs.next();

	        int num =  rs.getInt(1);	// COUNT(*)

	        if (num >= 11) return true;
	    }
	    catch (SQLException e)
	    {
	        e.printStackTrace();
	    }
	    catch (AdessCommonException e)
	    {
	    	e.printStackTrace();
	    }
	    finally
	    {
	        try{if(ps != null)ps.close();}catch(SQLException e){}
	        try{if(rs != null)rs.close();}catch(SQLException e){}
	        try{readAccess.release(conn);}catch(AdessCommonException e){}
	    }

       	return false;
	}

	/**
	 * Shifts date back by the given number of hours and formats it in UTC as 14 digits plus a
	 * literal 000. This matches the 17-digit yyyyMMddHHmmssSSS strings that convertDate parses.
	 * For example, hour = 1 subtracts 3,600,000 ms, and hour = 0 formats date unchanged.
	 */
	protected String getTimeString(Date date, int hour)
	{
    	long gap = hour * 60 * 60 * 1000;
    	long time = date.getTime();
    	SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss'000'");
    	df.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
    	return df.format(new Date(time - gap));
	}

	/**
	 * Deletes every row whose observation time is earlier than current minus period days. For
	 * period 5, length is 5 × 86,400,000 = 432,000,000 ms. The 24L keeps the product in long
	 * arithmetic.
	 */
	public void deletePastData(Date current, int period)
	{
		final String DEL_SQL = "DELETE FROM jma_data_amedas_calc WHERE observationtime < ?";
		long length = (period * 24L * 60 * 60 * 1000);
		Timestamp last = new Timestamp(current.getTime() - length);

        Connection conn = null;

        try
        {
        	conn = writeAccess.getConnection();
	    	PreparedStatement ps = conn.prepareStatement(DEL_SQL);
	    	ps.setTimestamp(1, last);
	    	ps.executeUpdate();
	    	ps.close();
	    	conn.close();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        catch (AdessCommonException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try{writeAccess.release(conn);}catch(AdessCommonException e){}
        }
	}

	/**
	 * Overwrites the file with one UTC yyyyMMddHHmm line, the format parseLastDate reads back; IO
	 * errors are only printed.
	 */
	public void writeLastDate(String fname, Date last)
	{
		if (last == null) return;

		File file = new File(fname);
		SimpleDateFormat sfd = new SimpleDateFormat("yyyyMMddHHmm");
		sfd.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

		FileWriter fw;
		try
		{
			fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(sfd.format(last));
			bw.close();
			fw.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null for text that does not parse as UTC yyyyMMddHHmmssSSS.
	 */
	protected Date convertDate(String str) {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		df.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		try
		{
			return df.parse(str);
		} catch (ParseException e)
		{ return null; }
	}
	
	/**
	 * Reads only the first line as UTC yyyyMMddHHmm. It returns null for an empty file, and prints
	 * the error and returns null when the file cannot be read or parsed.
	 */
	public  Date parseLastDate(String fname)
	{
		File file = new File(fname);
		FileReader fr;
		BufferedReader br;
		Date retDate = null;

		try
		{
			fr = new FileReader(file);
			br = new BufferedReader(fr);
			String sDate = null;
			if ((sDate = br.readLine()) != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
				sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
				retDate = sdf.parse(sDate);
			}
			br.close();
			fr.close();
			return retDate;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e)
        {
			e.printStackTrace();
		}

	    return retDate;
	}

	/**
	 * Binds time, location, coordinates and the string at index 7 to 1-5, then element i+8 to
	 * parameter i+6. Filling all 44 placeholders needs getLength() of 47: the 39 elements at
	 * indexes 8 to 46 go to parameters 6 to 44.
	 */
	public static void insertSql(PreparedStatement ps, BulkData data) throws SQLException
	{
    	long t = data.getObservationTime().getTime();

        ps.setTimestamp(1, new Timestamp(t));
        ps.setString(2, data.getLocationCode());
        ps.setFloat(3, data.getLatitude());
        ps.setFloat(4, data.getLongitude());

        ps.setString(5, data.getString(7));

		int length	= data.getLength() - 8;

		for (int i = 0; i < length; ++i) {
			ps.setInt(i + 6, data.getElement(i + 8));
		}
	}

	public static String getInsertSqlString()
	{
		return INSERT_SQL;
	}

	/**
	 * Binds the SET values exactly as insertSql does, then puts the WHERE keys after them. With
	 * getLength() of 47, length is 39, so observationTime goes to parameter 45 and the location
	 * code to 46.
	 */
	public static void updateSql(PreparedStatement ps, BulkData data, Date observationTime) throws SQLException
	{
    	long t = data.getObservationTime().getTime();

        ps.setTimestamp(1, new Timestamp(t));
        ps.setString(2, data.getLocationCode());
        ps.setFloat(3, data.getLatitude());
        ps.setFloat(4, data.getLongitude());

        ps.setString(5, data.getString(7));

		int length	= data.getLength() - 8;

		for (int i = 0; i < length; ++i) {
			ps.setInt(i + 6, data.getElement(i + 8));
		}

		t = observationTime.getTime();
		// The row is matched by the observationTime argument rather than data's own time, so a row
		// can be moved to a new observation time.
		ps.setTimestamp(length + 6, new Timestamp(t));
		ps.setString(length + 7, data.getLocationCode());
	}

	public static String getUpdateSqlString()
	{
		return UPDATE_SQL;
	}
}
