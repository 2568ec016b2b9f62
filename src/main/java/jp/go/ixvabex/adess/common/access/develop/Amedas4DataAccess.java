/*
 * Routes AMeDAS 4 queries to one of two table families, chosen once per instance by a force_bufr4
 * switch read from the adess-common resource bundle. Each public search, maxsearch and minsearch
 * overload ignores its type argument. It picks JMA_DATA_AMEDAS4 when the flag is on and
 * JMA_DATA_AMEDAS4_1 otherwise, then passes that table name to the inherited overload with the
 * same name. getColumnListSqlString is keyed on the same flag, so the selected columns match the
 * table being queried. The constructor sets login parameters on the inherited access object and
 * then calls init, so the flag is settled before any query runs.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.adess.AdessAmedas4DataAccess;

public class Amedas4DataAccess extends AdessAmedas4DataAccess {

	/**
	 * Select list for the JMA_DATA_AMEDAS4_1 tables. Several short column names are aliased to the
	 * names in COLUMN_LIST_SQL_4, so rows carry the same labels whichever table is read.
	 * MAX_PRECIP_VALUE_PERIOD_MM is selected twice, once as TEMPERATURE_MAX_MIN_PERIOD_MM and once
	 * as MAX_WIND_PERIOD_MM, so both labels hold the same value.
	 */
	private static String COLUMN_LIST_SQL = 
		"OBSERVATIONTIME,LOCATIONCODE,LATITUDE,LONGITUDE," +
		"STATION_TYPE,ALTITUDE,DATA_TYPE," +
		"PRESSURE_HEIGHT,PRESSURE_AQC,PRESSURE," +
		"MN_SEA_LVL_PRESS_AQC AS MEAN_SEA_LEVEL_PRESSURE_AQC," +
		"MN_SEA_LVL_PRESS AS MEAN_SEA_LEVEL_PRESSURE," +
		"TEMPERATURE_HEIGHT,TEMPERATURE_AQC,TEMPERATURE," +
		"REL_HUMIDITY_AQC,REL_HUMIDITY," +
		"HORIZONTIAL_VISIBILITY_HEIGHT,HORIZONTIAL_VISIBILITY_AQC,HORIZONTIAL_VISIBILITY," +
		"SNOW_DEPTH_AQC,SNOW_DEPTH," +
		"AUTO_PRESENT_WEATHER_AQC,AUTO_PRESENT_WEATHER," +
		"SNOW_1HOUR_DIFF_PERIOD_MM,SNOW_1HOUR_DIFF_AQC,SNOW_1HOUR_DIFF," +
		"SNOW_3HOUR_DIFF_PERIOD_MM,SNOW_3HOUR_DIFF_AQC,SNOW_3HOUR_DIFF," +
		"SNOW_6HOUR_DIFF_PERIOD_MM,SNOW_6HOUR_DIFF_AQC,SNOW_6HOUR_DIFF," +
		"SNOW_12HOUR_DIFF_PERIOD_MM,SNOW_12HOUR_DIFF_AQC,SNOW_12HOUR_DIFF," +
		"SNOW_24HOUR_DIFF_PERIOD_MM,SNOW_24HOUR_DIFF_AQC,SNOW_24HOUR_DIFF," +
		"SUNSHINE_TIME_AQC,SUNSHINE_TIME_PERIOD_MM,SUNSHINE_TIME," +
		"SUNSHINE_1HOUR_SUM_AQC,SUNSHINE_1HOUR_SUM_PERIOD_MM,SUNSHINE_1HOUR_SUM," +
		"PRECIP_PERIOD_MM," +
		"PRECIP_10MIN_VALUE_AQC,PRECIP_10MIN_VALUE," +
		"PRECIP_1HOUR_VALUE_AQC,PRECIP_1HOUR_VALUE," +
		"PRECIP_3HOUR_VALUE_AQC,PRECIP_3HOUR_VALUE," +
		"PRECIP_6HOUR_VALUE_AQC,PRECIP_6HOUR_VALUE," +
		"PRECIP_12HOUR_VALUE_AQC,PRECIP_12HOUR_VALUE," +
		"PRECIP_24HOUR_VALUE_AQC,PRECIP_24HOUR_VALUE," +
		"WIND_HEIGHT,TIME_INDEX1,WIND_PERIOD_MM,WIND_DIRECTION_AQC,WIND_DIRECTION," +
		"WIND_SPEED_AQC,WIND_SPEED,TIME_INDEX2," +
		"TEMPERATURE_10MIN_HEIGHT," +
		"PRECIP_VALUE_10MIN_MAX_PERIOD_MM AS TEMPERATURE_10MIN_PERIOD_MM," +
		"TEMPERATURE_10MIN_MAX_HH,TEMPERATURE_10MIN_MAX_MM," +
		"TEMPERATURE_10MIN_MAX_AQC,TEMPERATURE_10MIN_MAX," +
		"TEMPERATURE_10MIN_MIN_HH,TEMPERATURE_10MIN_MIN_MM," +
		"TEMPERATURE_10MIN_MIN_AQC,TEMPERATURE_10MIN_MIN,"+
		"REL_HUMIDITY_10MIN_MIN_HH,REL_HUMIDITY_10MIN_MIN_MM,"+
		"REL_HUMIDITY_10MIN_MIN_AQC,REL_HUMIDITY_10MIN_MIN,"+
		"INST_WIND_10MIN_HEIGHT,INST_WIND_10MIN_HH,INST_WIND_10MIN_MM,"+
		"INST_WIND_10MIN_DIRECTION_AQC,INST_WIND_10MIN_DIRECTION,"+
		"INST_WIND_10MIN_SPEED_AQC,INST_WIND_10MIN_SPEED," +
		"TEMPERATURE_MAX_MIN_HEIGHT," +
		"MAX_PRECIP_VALUE_PERIOD_MM AS TEMPERATURE_MAX_MIN_PERIOD_MM," +
		"TEMPERATURE_MAX_HH,TEMPERATURE_MAX_MM," +
		"TEMPERATURE_MAX_AQC,TEMPERATURE_MAX," +
		"TEMPERATURE_MIN_HH,TEMPERATURE_MIN_MM," +
		"TEMPERATURE_MIN_AQC,TEMPERATURE_MIN,"+
		"REL_HUMIDITY_MIN_HH,REL_HUMIDITY_MIN_MM,"+
		"REL_HUMIDITY_MIN_AQC,REL_HUMIDITY_MIN,"+
		"INST_WIND_HEIGHT,INST_WIND_HH,INST_WIND_MM,"+
		"INST_WIND_DIRECTION_AQC,INST_WIND_DIRECTION,"+
		"INST_WIND_SPEED_AQC,INST_WIND_SPEED," +
		"MAX_PRECIP_VALUE_PERIOD_MM AS MAX_WIND_PERIOD_MM," +
		"MAX_WIND_HH,MAX_WIND_MM,"+
		"MAX_WIND_DIRECTION_AQC,MAX_WIND_DIRECTION,"+
		"MAX_WIND_SPEED_AQC,MAX_WIND_SPEED,SUNSHINE_SUM,PRECIP_0RRR,SNOW_0SS," +
		"SNOW_9SS,SNOW_99SS";

	/**
	 * Select list for the BUFR4 tables, used when IS_BUFR4 is true. It names the same columns in
	 * the same order as COLUMN_LIST_SQL, with no aliases.
	 */
	private static final String COLUMN_LIST_SQL_4 =
		"OBSERVATIONTIME,LOCATIONCODE,LATITUDE,LONGITUDE," +
		"STATION_TYPE,ALTITUDE,DATA_TYPE," +
		"PRESSURE_HEIGHT,PRESSURE_AQC,PRESSURE," +
		"MEAN_SEA_LEVEL_PRESSURE_AQC," +
		"MEAN_SEA_LEVEL_PRESSURE," +
		"TEMPERATURE_HEIGHT,TEMPERATURE_AQC,TEMPERATURE," +
		"REL_HUMIDITY_AQC,REL_HUMIDITY," +
		"HORIZONTIAL_VISIBILITY_HEIGHT,HORIZONTIAL_VISIBILITY_AQC,HORIZONTIAL_VISIBILITY," +
		"SNOW_DEPTH_AQC,SNOW_DEPTH," +
		"AUTO_PRESENT_WEATHER_AQC,AUTO_PRESENT_WEATHER," +
		"SNOW_1HOUR_DIFF_PERIOD_MM,SNOW_1HOUR_DIFF_AQC,SNOW_1HOUR_DIFF," +
		"SNOW_3HOUR_DIFF_PERIOD_MM,SNOW_3HOUR_DIFF_AQC,SNOW_3HOUR_DIFF," +
		"SNOW_6HOUR_DIFF_PERIOD_MM,SNOW_6HOUR_DIFF_AQC,SNOW_6HOUR_DIFF," +
		"SNOW_12HOUR_DIFF_PERIOD_MM,SNOW_12HOUR_DIFF_AQC,SNOW_12HOUR_DIFF," +
		"SNOW_24HOUR_DIFF_PERIOD_MM,SNOW_24HOUR_DIFF_AQC,SNOW_24HOUR_DIFF," +
		"SUNSHINE_TIME_AQC,SUNSHINE_TIME_PERIOD_MM,SUNSHINE_TIME," +
		"SUNSHINE_1HOUR_SUM_AQC,SUNSHINE_1HOUR_SUM_PERIOD_MM,SUNSHINE_1HOUR_SUM," +
		"PRECIP_PERIOD_MM," +
		"PRECIP_10MIN_VALUE_AQC,PRECIP_10MIN_VALUE," +
		"PRECIP_1HOUR_VALUE_AQC,PRECIP_1HOUR_VALUE," +
		"PRECIP_3HOUR_VALUE_AQC,PRECIP_3HOUR_VALUE," +
		"PRECIP_6HOUR_VALUE_AQC,PRECIP_6HOUR_VALUE," +
		"PRECIP_12HOUR_VALUE_AQC,PRECIP_12HOUR_VALUE," +
		"PRECIP_24HOUR_VALUE_AQC,PRECIP_24HOUR_VALUE," +
		"WIND_HEIGHT,TIME_INDEX1,WIND_PERIOD_MM,WIND_DIRECTION_AQC,WIND_DIRECTION," +
		"WIND_SPEED_AQC,WIND_SPEED,TIME_INDEX2," +
		"TEMPERATURE_10MIN_HEIGHT," +
		"TEMPERATURE_10MIN_PERIOD_MM," +
		"TEMPERATURE_10MIN_MAX_HH,TEMPERATURE_10MIN_MAX_MM," +
		"TEMPERATURE_10MIN_MAX_AQC,TEMPERATURE_10MIN_MAX," +
		"TEMPERATURE_10MIN_MIN_HH,TEMPERATURE_10MIN_MIN_MM," +
		"TEMPERATURE_10MIN_MIN_AQC,TEMPERATURE_10MIN_MIN,"+
		"REL_HUMIDITY_10MIN_MIN_HH,REL_HUMIDITY_10MIN_MIN_MM,"+
		"REL_HUMIDITY_10MIN_MIN_AQC,REL_HUMIDITY_10MIN_MIN,"+
		"INST_WIND_10MIN_HEIGHT,INST_WIND_10MIN_HH,INST_WIND_10MIN_MM,"+
		"INST_WIND_10MIN_DIRECTION_AQC,INST_WIND_10MIN_DIRECTION,"+
		"INST_WIND_10MIN_SPEED_AQC,INST_WIND_10MIN_SPEED," +
		"TEMPERATURE_MAX_MIN_HEIGHT," +
		"TEMPERATURE_MAX_MIN_PERIOD_MM," +
		"TEMPERATURE_MAX_HH,TEMPERATURE_MAX_MM," +
		"TEMPERATURE_MAX_AQC,TEMPERATURE_MAX," +
		"TEMPERATURE_MIN_HH,TEMPERATURE_MIN_MM," +
		"TEMPERATURE_MIN_AQC,TEMPERATURE_MIN,"+
		"REL_HUMIDITY_MIN_HH,REL_HUMIDITY_MIN_MM,"+
		"REL_HUMIDITY_MIN_AQC,REL_HUMIDITY_MIN,"+
		"INST_WIND_HEIGHT,INST_WIND_HH,INST_WIND_MM,"+
		"INST_WIND_DIRECTION_AQC,INST_WIND_DIRECTION,"+
		"INST_WIND_SPEED_AQC,INST_WIND_SPEED," +
		"MAX_WIND_PERIOD_MM," +
		"MAX_WIND_HH,MAX_WIND_MM,"+
		"MAX_WIND_DIRECTION_AQC,MAX_WIND_DIRECTION,"+
		"MAX_WIND_SPEED_AQC,MAX_WIND_SPEED,SUNSHINE_SUM,PRECIP_0RRR,SNOW_0SS," +
		"SNOW_9SS,SNOW_99SS";

	/**
	 * The _OBS names are passed only by getObservationTimeList outside KCS; the plain names serve
	 * every other query.
	 */
	protected static final String OBSTIME_TABLE_NAME = "JMA_DATA_AMEDAS4_1_OBS";
	protected static final String OBSTIME_TABLE_NAME_4 = "JMA_DATA_AMEDAS4_OBS";
	protected static final String TABLE_NAME = "JMA_DATA_AMEDAS4_1";
	protected static final String TABLE_NAME_4 = "JMA_DATA_AMEDAS4";

	/**
	 * Stays false unless init finds the switch set to ON; nothing resets it to false afterwards.
	 */
	private boolean IS_BUFR4 = false;

	public Amedas4DataAccess() {
		// The login parameters are added before init, so they are in place even if reading the
		// bundle fails.
		access.addParameter("user", "devuser");
		access.addParameter("passwd", "PASSWORD_PLACEHOLDER");

		init();
	}
	
	/**
	 * Reads the flag from the "adess-common" bundle; getBundle throws MissingResourceException if
	 * no such bundle exists, which escapes the constructor.
	 */
	protected void init() {
		// resource bundleよりフラグを読み込む
		ResourceBundle bundle = ResourceBundle.getBundle("adess-common");
		Enumeration<String> e = bundle.getKeys();
		while (e.hasMoreElements()) {
			String key = e.nextElement();
			// Only the segment after the last dot is compared, so any prefix is accepted. For
			// example, "db.amedas.force_bufr4=ON" sets the flag, and a key with no dot is matched
			// whole.
			String[] keys = key.split("\\.");
			String param = keys[keys.length - 1];
			String value = bundle.getString(key);
			// The value must be exactly "ON" in that case; "on" or "ON " leaves the flag false.
			if ("force_bufr4".equals(param) && "ON".equals(value)) {
				IS_BUFR4 = true;
			}
		}
	}
	
	/**
	 * Each overload below follows this pattern: the type argument is not used, and only the table
	 * name passed to the superclass depends on the flag.
	 */
	public List search(short type, 
						Date startObservationTime, 
						Date endObservationTime)
		throws AdessCommonException {

		String table = TABLE_NAME;
		if(IS_BUFR4) table = TABLE_NAME_4;

		return search(table, startObservationTime, endObservationTime);
	}
	
	public List search(short type, 
						Date startObservationTime, 
						Date endObservationTime,
						String startPointName,
						String endPointName)
		throws AdessCommonException {

		String table = TABLE_NAME;
		if(IS_BUFR4) table = TABLE_NAME_4;

		return search(table, 
						startObservationTime, 
						endObservationTime, 
						startPointName, 
						endPointName);
	}


	public List search(short type, 
							Date startObservationTime, 
							Date endObservationTime, 
							String[] pointName)
		throws AdessCommonException {

		String table = TABLE_NAME;
		if(IS_BUFR4) table = TABLE_NAME_4;

		return search(table, 
						startObservationTime, 
						endObservationTime, 
						pointName);
	}

	/**
	 * データを緯度経度で検索します
	 * 
	 * @param startObservationTime 開始観測日時
	 * @param endObservationTime 終了観測日時
	 * @param southLatitude 緯度範囲（開始）
	 * @param northLatitude 緯度範囲（終了）
	 * @param westLongitude 経度範囲（開始）
	 * @param eastLongitude 経度範囲（終了）
	 * @return 対象データのゲッター群のリスト
	 * @throws AdessCommonException 検索に失敗した場合
	 */
	public List search(short type, 
							Date startObservationTime, 
							Date endObservationTime, 
							float southLatitude,
							float northLatitude,
							float westLongitude,
							float eastLongitude)
	throws AdessCommonException {

		String table = TABLE_NAME;
		if(IS_BUFR4) table = TABLE_NAME_4;

		return search(table, 
						startObservationTime, 
						endObservationTime, 
						southLatitude, 
						northLatitude, 
						westLongitude, 
						eastLongitude);
	}

	/**
	 * The max and min overloads choose the table the same way and pass obsElement through
	 * unchanged.
	 */
	public List maxsearch(short type, 
							Date startObservationTime, 
							Date endObservationTime,
							String obsElement)
		throws AdessCommonException {

		String table = TABLE_NAME;
		if(IS_BUFR4) table = TABLE_NAME_4;

		return maxsearch(table, 
							 startObservationTime, 
							 endObservationTime,
							 obsElement);
	}
		
	public List minsearch(short type, 
							Date startObservationTime, 
							Date endObservationTime,
							String obsElement)
		throws AdessCommonException {

		String table = TABLE_NAME;
		if(IS_BUFR4) table = TABLE_NAME_4;

		return minsearch(table, 
							 startObservationTime, 
							 endObservationTime,
							 obsElement);
	}
	
	public List maxsearch(short type, 
							Date startObservationTime, 
							Date endObservationTime,	
							String obsElement, 
							String startPointName,
							String endPointName)
		throws AdessCommonException {

		String table = TABLE_NAME;
		if(IS_BUFR4) table = TABLE_NAME_4;


		return maxsearch(table, 
						 startObservationTime, 
						 endObservationTime,
						 obsElement,
						 startPointName,
						 endPointName);
	}
		
	public List minsearch(short type, 
							Date startObservationTime, 
							Date endObservationTime,	
							String obsElement, 
							String startPointName,
							String endPointName)
		throws AdessCommonException {

		String table = TABLE_NAME;
		if(IS_BUFR4) table = TABLE_NAME_4;

		return minsearch(table, 
						 startObservationTime, 
						 endObservationTime,
						 obsElement,
						 startPointName,
						 endPointName);
	}			
	
	public List maxsearch(short type, 
							Date startObservationTime, 
							Date endObservationTime,	
							String obsElement,							 
							String[] pointName)
		throws AdessCommonException {

		String table = TABLE_NAME;
		if(IS_BUFR4) table = TABLE_NAME_4;

		return maxsearch(table, 
							 startObservationTime, 
							 endObservationTime,
							 obsElement,
							 pointName);
	}
	
	public List minsearch(short type, 
							Date startObservationTime, 
							Date endObservationTime,	
							String obsElement,							 
							String[] pointName)
		throws AdessCommonException {

		String table = TABLE_NAME;
		if(IS_BUFR4) table = TABLE_NAME_4;

		return minsearch(table, 
							 startObservationTime, 
							 endObservationTime,
							 obsElement,
							 pointName);
	}

	/**
	 * Always returns the shared immutable empty list whatever the arguments, so a caller that adds
	 * to it gets UnsupportedOperationException.
	 */
	public List filesearch(short type, String filepath) {
		return Collections.EMPTY_LIST;
	}

	/**
	 * On KCS the observation times are read from the data table itself; on other systems they come
	 * from the matching _OBS table. In both cases the table depends on the flag.
	 */
	public List getObservationTimeList(short type, 
										Date startObservationTime, 
										Date endObservationTime)
	throws AdessCommonException {
		
		String table = TABLE_NAME;
		String obs_table = OBSTIME_TABLE_NAME;
		// The comparison is case-sensitive, so only the exact name "KCS" takes the data-table
		// branch.
		if (CommonClassFactory.getSystemName().equals("KCS")) {
			if(IS_BUFR4) {
				table = TABLE_NAME_4;
				obs_table = OBSTIME_TABLE_NAME_4;
			}

			return getObservationTimeList(table, 
					  	  				  startObservationTime, 
					  	  				  endObservationTime);
			
		} else {
			// Here the flag chooses JMA_DATA_AMEDAS4_OBS over JMA_DATA_AMEDAS4_1_OBS directly.
			return getObservationTimeList(IS_BUFR4 ? OBSTIME_TABLE_NAME_4 : obs_table, 
					  	  				  startObservationTime, 
					  	  				  endObservationTime);
		}	
	}
	
	/**
	 * Uses the same flag as the search methods, so the column names always belong to the table
	 * they were sent to.
	 */
	protected String getColumnListSqlString() {

		String sql = COLUMN_LIST_SQL;

		if(IS_BUFR4) {
			sql = COLUMN_LIST_SQL_4;
		}
		return sql;
	}
	
	
	/**
	 * Overrides the inherited hint with an empty string, as getTimeIndexHint does.
	 */
	protected String getCodeIndexHint() {
		return "";
	}

	protected String getTimeIndexHint() {
		return "";
	}

	/**
	 * Forwards to the same inherited access object the constructor fills, so callers can add
	 * further connection parameters after construction.
	 */
	public void addParameter(String key, String value) {
		access.addParameter(key, value);
	}
}
