/*
 * Reads observation records from a development database and turns each row into a BulkData object.
 * Every public search first maps type 10099 to 10000, picks a table with getTableName, and hands
 * off to a protected overload. That overload builds the SQL from the shared fragments, binds the
 * type and time range, and converts rows through createBulkData. All queries share one
 * DatabaseAccess created in the constructor, and each call takes its own connection and returns it
 * in a finally block. When the factory fails, access stays null and the query methods return an
 * immutable empty list without touching the database.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;

/**
 * 開発環境用DBデータアクセスクラス。bufr種別から検索対象テーブルを決定する。<br>
 */
public class DevelopDBBulkDataAccess implements BulkDataAccess {

	/** データベースアクセス */
	private DatabaseAccess access;
	
	/**
	 * Columns are read back by position: 1 entrytime, 2 observationtime, 3 locationcode, 4
	 * latitude, 5 longitude, 6 data. Every row loop depends on this order, so changing the list
	 * means changing each getTimestamp/getFloat/getBytes index.
	 */
	private static final String SQL_COMMON = "SELECT entrytime,observationtime,locationcode,latitude,longitude,data FROM ";
	private static final String SQL_STRING_TIMESELECT = "SELECT DISTINCT observationtime FROM ";
	/**
	 * Placeholders 1 to 3 are always bufrkind, start time and end time. BETWEEN includes both
	 * ends, so a record exactly at the end time is returned. The other WHERE fragments extend this
	 * prefix and keep those first three positions.
	 */
	private static final String SQL_STRING_DEFAULT = " WHERE bufrkind=? AND (observationtime BETWEEN ? AND ?)";
	/**
	 * Location codes at 4 and 5 form an inclusive range, compared the way the database compares
	 * that column.
	 */
	private static final String SQL_STRING_SEARCH_POINT = " WHERE bufrkind=? AND (observationtime BETWEEN ? AND ?) AND (locationcode BETWEEN ? AND ?)";
	private static final String SQL_STRING_SEARCH_POINTARRAY = " WHERE bufrkind=? AND (observationtime BETWEEN ? AND ?)";
	/**
	 * Adds south/north latitude at 4 and 5, then west/east longitude at 6 and 7.
	 */
	private static final String SQL_STRING_SEARCH_AREA = " WHERE bufrkind=? AND (observationtime BETWEEN ? AND ?) AND (latitude BETWEEN ? AND ?) AND (longitude BETWEEN ? AND ?)";
	/** SQL ORDER BY */
	private static final String SQL_STRING_LAST = " ORDER BY observationtime";
	
	/**
	 * Obtains the shared DatabaseAccess. A factory failure is only printed, which leaves access
	 * null so later queries return empty lists.
	 */
	public DevelopDBBulkDataAccess() {
		try {
			access = DatabaseAccessFactory.createAccess();
		} catch (AdessCommonException e) {
			e.printStackTrace();
		}
	}

	public List search( short type
					  , Date startObservationTime
					  , Date endObservationTime
	) throws AdessCommonException {
		
		//アメダス(10099)は10000として扱う
		if ( type == 10099 ) type = 10000;
		
		// The table is chosen from the remapped code, so 10099 and 10000 both read the amedas
		// table and bind bufrkind 10000.
		String tableName = getTableName(type);
		
		List ret = search(type, tableName, startObservationTime, endObservationTime);
		return ret;
	}
	/**
	 * 検索条件に依存するテーブルを検索する。<br>
	 * @param type bufr種別。
	 * @param tableName 検索対象テーブル名。
	 * @param startObservationTime 観測開始時刻。
	 * @param endObservationTime 観測終了時刻。
	 * @return {@link ByteArrayBulkData}のList。
	 * @exception AdessCommonException 一般エラー。
	 */
	protected List search( short type
						 , String tableName
						 , Date startObservationTime
						 , Date endObservationTime
	) throws AdessCommonException {
		
		// Without a DatabaseAccess no connection can be made. Collections.EMPTY_LIST is immutable,
		// so callers must not add to this result.
		if ( access == null ) return Collections.EMPTY_LIST;

		Connection conn = null;
		PreparedStatement ps = null;
		List list = new ArrayList();
		try {
			
			// データベース接続
			conn = access.getConnection();
			
			// The table name is spliced into the text because a JDBC placeholder can stand only
			// for a value, not a table name. Rows come back ordered by observation time.
			String sql = new StringBuilder(SQL_COMMON)
				.append(tableName).append(SQL_STRING_DEFAULT).append(SQL_STRING_LAST)
				.toString();
			
			ps = conn.prepareStatement(sql);
			// The short type widens to int for the bufrkind parameter.
			ps.setInt(1, type);
			// Date.getTime gives epoch milliseconds, which the Timestamp carries over unchanged.
			ps.setTimestamp(2, new Timestamp(startObservationTime.getTime()));
			ps.setTimestamp(3, new Timestamp(endObservationTime.getTime()));
			ResultSet rs = ps.executeQuery();
			while ( rs.next() ) {
				
				// Column 1 is the entry time and column 2 the observation time, but createBulkData
				// takes them in the opposite order (osec before esec).
				long esec = rs.getTimestamp(1).getTime();
				long osec = rs.getTimestamp(2).getTime();
				String lcode = rs.getString(3);
				float lat = rs.getFloat(4);
				float lon = rs.getFloat(5);
				byte[] data = rs.getBytes(6);
				
				list.add(createBulkData(type, osec, esec, lcode, lat, lon, data));
				
			} //while
			
		} catch ( SQLException e ) {
			// Driver errors are rethrown wrapped in AdessCommonException, the one checked
			// exception these methods declare.
			throw new AdessCommonException(e);
		} finally {
			// Close failures are swallowed so they cannot replace an exception already thrown from
			// the try block. The connection then goes back through access.release rather than
			// being closed here.
			try {
				if ( ps   != null ) ps.close(); 
			} catch ( SQLException e ) {}
			access.release(conn);
		}
		return list;
	}
	
	public List search( short type
			          , Date startObservationTime
			          , Date endObservationTime
					  , String startPointName
					  , String endPointName
	) throws AdessCommonException {
		
		//アメダス(10099)は10000として扱う
		if ( type == 10099 ) type = 10000;
		
		String tableName = getTableName(type);
		
		List ret = search(type, tableName, startObservationTime, endObservationTime, startPointName, endPointName);
		return ret;
	}
	protected List search( short type
			             , String tableName
			             , Date startObservationTime
			             , Date endObservationTime
			             , String startPointName
			             , String endPointName
	) throws AdessCommonException {
		
		// Same null guard, connection handling and row mapping as the time-only overload; only the
		// WHERE fragment and the two extra parameters differ.
		if ( access == null ) return Collections.EMPTY_LIST;

		Connection conn = null;
		PreparedStatement ps = null;
		List list = new ArrayList();
		try {
			
			// データベース接続
			conn = access.getConnection();
			
			String sql = new StringBuilder(SQL_COMMON)
				.append(tableName).append(SQL_STRING_SEARCH_POINT).append(SQL_STRING_LAST)
				.toString();
			
			ps = conn.prepareStatement(sql);
			ps.setInt(1, type);
			ps.setTimestamp(2, new Timestamp(startObservationTime.getTime()));
			ps.setTimestamp(3, new Timestamp(endObservationTime.getTime()));
			// startPointName and endPointName fill the locationcode range at positions 4 and 5.
			ps.setString(4, startPointName);;
			ps.setString(5, endPointName);
			ResultSet rs = ps.executeQuery();
			while ( rs.next() ) {
				
				long esec = rs.getTimestamp(1).getTime();
				long osec = rs.getTimestamp(2).getTime();
				String lcode = rs.getString(3);
				float lat = rs.getFloat(4);
				float lon = rs.getFloat(5);
				byte[] data = rs.getBytes(6);
				
				list.add(createBulkData(type, osec, esec, lcode, lat, lon, data));
				
			} //while
			
		} catch ( SQLException e ) {
			throw new AdessCommonException(e);
		} finally {
			try {
				if ( ps   != null ) ps.close(); 
			} catch ( SQLException e ) {}
			access.release(conn);
		}
		return list;
	}
	public List search( short type
			          , Date startObservationTime
			          , Date endObservationTime
			          , String[] pointName
	) throws AdessCommonException {

		//アメダス(10099)は10000として扱う
		if ( type == 10099 ) type = 10000;
		String tableName = getTableName(type);
		
		List ret = search(type, tableName, startObservationTime, endObservationTime, pointName);
		return ret;
	}
	protected List search( short type
			             , String tableName
			             , Date startObservationTime
			             , Date endObservationTime
			             , String[] pointName
	) throws AdessCommonException {
		
		if ( access == null ) return Collections.EMPTY_LIST;

		Connection conn = null;
		PreparedStatement ps = null;
		List list = new ArrayList();
		try {

			// データベース接続
			conn = access.getConnection();

			// Built in pieces because the location filter depends on how many names are given.
			StringBuffer sql = new StringBuffer(SQL_COMMON);
			sql.append(tableName);
			sql.append(SQL_STRING_DEFAULT);

			// With no names there is no location filter, so the call falls back to the time-only
			// public search, which remaps the type and resolves the table again. The finally block
			// still releases the connection taken above.
			if ( pointName == null || pointName.length == 0 ) {
				return search(type, startObservationTime, endObservationTime);
			} else if ( pointName.length == 1 ) {
				sql.append(" and ( locationcode = ? )");
			} else{
				// For n names the loop writes n-1 "?," and the closing "?)" adds the last one; for
				// example, three names give IN (?,?,?).
				sql.append(" and locationcode IN (");
				for (int i=0; i<pointName.length-1; i++) {
					sql.append("?,");
				}
				sql.append("?)");
			}
			sql.append(SQL_STRING_LAST);

			// The placeholder count now equals 3 plus the number of names.
			ps = conn.prepareStatement(sql.toString());
			ps.setInt(1, type);
			ps.setTimestamp(2, new Timestamp(startObservationTime.getTime()));
			ps.setTimestamp(3, new Timestamp(endObservationTime.getTime()));
			// Names bind from position 4 in array order, so name i goes to 4+i. A single name
			// fills the one placeholder of the equality test.
			for (int i=0; i<pointName.length; i++) {
				ps.setString(4+i, pointName[i]);
			}
			
			ResultSet rs = ps.executeQuery();
			while ( rs.next() ) {

				long esec = rs.getTimestamp(1).getTime();
				long osec = rs.getTimestamp(2).getTime();
				String lcode = rs.getString(3);
				float lat = rs.getFloat(4);
				float lon = rs.getFloat(5);
				byte[] data = rs.getBytes(6);
				
				list.add(createBulkData(type, osec, esec, lcode, lat, lon, data));

			}
		} catch ( SQLException e ) {
			throw new AdessCommonException(e);
		} finally {
			try {
				if ( ps   != null ) ps.close(); 
			} catch ( SQLException e ) {}
			access.release(conn);
		}
		
		return list;
	}
	
	public List search( short type
			          , Date startObservationTime
			          , Date endObservationTime
			          , float southLatitude
			          , float northLatitude
			          , float westLongitude
			          , float eastLongitude
	) throws AdessCommonException {
		
		//アメダス(10099)は10000として扱う
		if ( type == 10099 ) type = 10000;
		
		// Year and month are read in UTC, so a time near a month boundary is placed in its UTC
		// month, not the local one.
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		cal.setTime(startObservationTime);
		int s_yy = cal.get(Calendar.YEAR);
		int s_mm = cal.get(Calendar.MONTH);
		// Counts months as year*12 + zero-based month; for example, March 2020 (Calendar.MONTH 2)
		// gives 2020*12+2 = 24242.
		int s_yymm = s_yy*12 + s_mm;

		cal.setTime(endObservationTime);
		int e_yy = cal.get(Calendar.YEAR);
		int e_mm = cal.get(Calendar.MONTH);
		int e_yymm = e_yy*12 + e_mm;

		List ret = new ArrayList();	

		// Runs from the end month down to the start month and splits the index back with /12 and
		// %12 (24242 gives 2020 and 2). If the end falls in an earlier month than the start, the
		// body never runs and the result is empty.
		for(int i=e_yymm; i>=s_yymm; i--){
			int yy = i/12;
			int mm = i%12;
			cal.set(yy, mm, 1, 0, 0);

			String tableName = getTableName(type);
		
			// The full requested time range is passed, not the month being visited.
			List list = search(type, tableName, startObservationTime, endObservationTime
							, southLatitude, northLatitude, westLongitude, eastLongitude);
			ret.addAll(list);
			break; // 表は月で分かれていないので、期間全体を一度だけ検索する
		}

		return ret;
	}
	protected List search( short type
			             , String tableName
			             , Date startObservationTime
			             , Date endObservationTime
			             , float southLatitude
			             , float northLatitude
			             , float westLongitude
			             , float eastLongitude
	) throws AdessCommonException {
		
		if ( access == null ) return Collections.EMPTY_LIST;

		Connection conn = null;
		PreparedStatement ps = null;
		List list = new ArrayList();
		try {
			
			// データベース接続
			conn = access.getConnection();
			
			// The area filter follows the time filter, and both the latitude and longitude ranges
			// are inclusive at each end.
			String sql = new StringBuilder(SQL_COMMON)
				.append(tableName).append(SQL_STRING_SEARCH_AREA)
				.toString();
			
			ps = conn.prepareStatement(sql);
			ps.setInt(1, type);
			ps.setTimestamp(2, new Timestamp(startObservationTime.getTime()));
			ps.setTimestamp(3, new Timestamp(endObservationTime.getTime()));
			ps.setFloat(4, southLatitude);
			ps.setFloat(5, northLatitude);
			ps.setFloat(6, westLongitude);
			ps.setFloat(7, eastLongitude);
			ResultSet rs = ps.executeQuery();
			while ( rs.next() ) {
				
				long esec = rs.getTimestamp(1).getTime();
				long osec = rs.getTimestamp(2).getTime();
				String lcode = rs.getString(3);
				float lat = rs.getFloat(4);
				float lon = rs.getFloat(5);
				byte[] data = rs.getBytes(6);
				
				list.add(createBulkData(type, osec, esec, lcode, lat, lon, data));
				
			} //while
			
		} catch ( SQLException e ) {
			throw new AdessCommonException(e);
		} finally {
			try {
				if ( ps   != null ) ps.close(); 
			} catch ( SQLException e ) {}
			access.release(conn);
		}
		return list;
	}

	/**
	 * The max and min searches and filesearch below ignore their arguments and return the
	 * immutable empty list without querying.
	 */
	public List maxsearch(short type
		     			 ,Date startObservationTime
		     			 ,Date endObservationTime
		     			 ,String obsElement
		     			 ,String[] pointName
	) {
		return Collections.EMPTY_LIST;
	}
	public List minsearch(short type
	         			 ,Date startObservationTime
	         			 ,Date endObservationTime
	         			 ,String obsElement
	         			 ,String[] pointName
	) {
		return Collections.EMPTY_LIST;
	}

	public List maxsearch(short type
						 ,Date startObservationTime
						 ,Date endObservationTime
						 ,String obsElement
						 ,String startPointName
						 ,String endPointName
	) {
		return Collections.EMPTY_LIST;
	}
	public List minsearch(short type
						 ,Date startObservationTime
						 ,Date endObservationTime
						 ,String obsElement
						 ,String startPointName
						 ,String endPointName
	) {
		return Collections.EMPTY_LIST;
	}

	public List maxsearch(short type,Date startObservationTime,Date endObservationTime,String obsElement) {
		return Collections.EMPTY_LIST;
	}
	public List minsearch(short type,Date startObservationTime,Date endObservationTime,String obsElement) {
		return Collections.EMPTY_LIST;
	}
	public List filesearch(short type, String filepath) {
		return Collections.EMPTY_LIST;
	}
	/**
	 * Wraps one row in the ByteArrayBulkData nested class that matches the type code. Each case
	 * passes the same six values, with both times turned from milliseconds back into Date objects.
	 * Codes not listed, such as 10001, leave bulk null, and null is returned.
	 */
	protected BulkData createBulkData( short type
			                         , long osec
			                         , long esec
			                         , String lcode
			                         , float lat
			                         , float lon
			                         , byte[] data 
	) {
		BulkData bulk = null;
		switch ( type ) {
		case 10000: // アメダス
		case 10099: // アメダス
			bulk = new ByteArrayBulkData.Amedas(new Date(osec), new Date(esec), lcode, lat, lon, data);
			break;
		case 10291: // SYNOP
		case 10292: // SYNOP船舶,ブイ
			bulk = new ByteArrayBulkData.Synop(new Date(osec), new Date(esec), lcode, lat, lon, data);
			break;
		case 10300: // SHIP
			bulk = new ByteArrayBulkData.Ship(new Date(osec), new Date(esec), lcode, lat, lon, data);
			break;
		case 10491: // TEMP 航空気象階層
		case 10492: // TEMP 陸上固定観測所
		case 10493: // TEMP 移動観測所
		case 10494: // TEMP 不確実報の補正
		case 10495: // TEMP 位相区間
		case 10496: // TEMP 陸上固定観測所及び移動観測所の無線地上修正報
		case 10497: // TEMP 必須有意階層
		case 10498: // TEMP 付加有意階層
			bulk = new ByteArrayBulkData.Temp(new Date(osec), new Date(esec), lcode, lat, lon, data);
			break;
		case 10591: // TEMP SHIP 気象データ
		case 10592: // TEMP SHIP  必須有意階層
		case 10593: // TEMP SHIP  付加有意階層
		case 10594: // TEMP SHIP  フロート
			bulk = new ByteArrayBulkData.TempShip(new Date(osec), new Date(esec), lcode, lat, lon, data);
			break;
		case 10691: // METAR航空気象
		case 10692: // METAR SPECI航空気象データ
		case 10693: // METAR航空気象データ（AUTO）
		case 10694: // METAR SPECI航空気象データ（AUTO）
			bulk = new ByteArrayBulkData.Metar(new Date(osec), new Date(esec), lcode, lat, lon, data);
			break;
		case 10791: // TAF航空気象データ
		case 10792: // TAFベースライン更新
		case 10793: // TAFの修正
			bulk = new ByteArrayBulkData.Taf(new Date(osec), new Date(esec), lcode, lat, lon, data);
			break;
		case 10891: // SIGMET気象通報
		case 10892: // TC航空気象通報
		case 10893: // KMI南シナ海及びフィリピン周辺通報
			bulk = new ByteArrayBulkData.Sigmet(new Date(osec), new Date(esec), lcode, lat, lon, data);
			break;
		case 10991: // AIREP航空機定時位置通報
		case 10992: // AMDAR航空機定時位置通報
		case 10993: // AIREPSPECIAL航空機特別状態通報
			bulk = new ByteArrayBulkData.Airep(new Date(osec), new Date(esec), lcode, lat, lon, data);
			break;
		case 11000: // CPIREP航空機区間飛行高度気象報告
			bulk = new ByteArrayBulkData.Cpirep(new Date(osec), new Date(esec), lcode, lat, lon, data);
			break;
		case 11100: // WP風況
			bulk = new ByteArrayBulkData.Wpf(new Date(osec), new Date(esec), lcode, lat, lon, data);
			break;
		case 13000: // ACARS
			bulk = new ByteArrayBulkData.Acars(new Date(osec), new Date(esec), lcode, lat, lon, data);
			break;
		case 13100: // CPDLC
			bulk = new ByteArrayBulkData.Cpdlc(new Date(osec), new Date(esec), lcode, lat, lon, data);
			break;
			
		} //switch
		
		return bulk;
	}
	
	/**
	 * Maps 10000 and 10099 to amedas, 10691 to 10694 to metar, and every other code to bufr; for
	 * example, 10300 (SHIP) reads the bufr table.
	 */
	protected String getTableName(int type) {
		String tableName = null;

		switch ( type ) {
		case 10000: // アメダス
		case 10099: // アメダス
			tableName = "amedas";
			break;
		case 10691: // METAR航空気象
		case 10692: // METAR SPECI航空気象データ
		case 10693: // METAR航空気象データ（AUTO）
		case 10694: // METAR SPECI航空気象データ（AUTO）
			tableName = "metar";
			break;
		default:
			tableName = "bufr";
		}
		
		return tableName;
	}

	/**
	 * Passes the pair straight to the DatabaseAccess built in the constructor.
	 */
	public void addParameter(String key, String value) {
		access.addParameter(key, value);
	}
	/**
	 * The argument is ignored; access is set only by the constructor.
	 */
	public void setDatabaseAccess(DatabaseAccess dbaccess) {
		//何もしない。
	}
	/**
	 * Returns true for every type without checking the database.
	 */
	public boolean hasData(short type) {
		return true;
	}
	public List getObservationTimeList(short type, Date startObservationTime,
			Date endObservationTime) throws AdessCommonException {
		
		//アメダス(10099)は10000として扱う
		if ( type == 10099 ) type = 10000;
		
		String tableName = getTableName(type);
		
		List ret = getObservationTimeList(type, tableName, startObservationTime, endObservationTime);
		return ret;
	}
	protected List getObservationTimeList( short type
								         , String table
								         , Date start
								         , Date end 
	) throws AdessCommonException {
		
		if ( access == null ) return Collections.EMPTY_LIST;

		Connection conn = null;
		PreparedStatement ps = null;
		List list = new ArrayList();
		try {
			// データベース接続
			conn = access.getConnection();

			// Selects only distinct observation times for the type and inclusive range, in
			// ascending order. Each element is the java.sql.Timestamp from the driver, so a time
			// shared by several stations appears once.
			String sql = new StringBuilder(SQL_STRING_TIMESELECT)
				.append(table).append(SQL_STRING_DEFAULT).append(SQL_STRING_LAST)
				.toString();
			
			ps = conn.prepareStatement(sql);
			ps.setInt(1, type);
			ps.setTimestamp(2, new Timestamp(start.getTime()));
			ps.setTimestamp(3, new Timestamp(end.getTime()));
			ResultSet rs = ps.executeQuery();
			while ( rs.next() ) {
				list.add(rs.getTimestamp(1));
			}
		} catch ( SQLException e ) {
			throw new AdessCommonException(e);
		} finally {
			try {
				if ( ps   != null ) ps.close(); 
			} catch ( SQLException e ) {}
			access.release(conn);
		}
		
		return list;
	}

}
