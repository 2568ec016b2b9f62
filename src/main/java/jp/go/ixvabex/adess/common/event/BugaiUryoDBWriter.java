/*
 * Reads rain observation bulk records of one type for a given observation time, derives 10-minute,
 * 1/3/6/12/24-hour and since-day-start rain totals, and inserts one row per location into a single
 * calculation table. The totals are built from earlier rows of that same table, which
 * readPastDatas loads through getData into maps keyed "locationcode-index", so earlier times must
 * already be stored before a later time is written. main picks the times: an hourly range with
 * four arguments, one time with three, and otherwise every new time after the one recorded in the
 * last-time file. In that last mode it stops at the first failed time, then records the newest
 * time and deletes rows older than three days before it. Missing or rejected values are carried as
 * -32768, and any total that includes one becomes -32768 too.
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
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.access.DBAccess;

/**
 * 雨量収集・演算処理サービス 都道府県・国交省の雨量データの一時保存機能.
 * 
 * <p>
 * バルクデータより読み込んだデータを演算しDBに保存する。<br>
 * 実行時引数は以下のとおり<br>
 * 1st 引数：対象バルクデータシンボル<br>
 * 2nd 引数：最終取得時刻記録ファイルパス<br>
 * </p>
 * 
 */
public class BugaiUryoDBWriter {
	/**
	 * Marker for a missing or rejected value; sums return it instead of a number, and it is stored
	 * as-is in the computed columns.
	 */
	private static final int UNDEFINED = -32768;
	private static final String INSERT_SQL_1 = "INSERT INTO ";
	/**
	 * Twenty placeholders bound by insertSql in this order: thirteen source columns, then the
	 * seven totals in the order getCalculationValues returns them.
	 */
	private static final String INSERT_SQL_2 = "  ( " + "OBSERVATIONTIME, "
			+ "LOCATIONCODE, " + "LATITUDE, " + "LONGITUDE,"
			+ "TROUBLE_INDEX," + "WATER_LEVEL," + "WATER_LEVEL_AQC,"
			+ "PRECIP1_PERIOD_MM," + "PRECIP1," + "PRECIP1_AQC,"
			+ "PRECIP2_PERIOD_MM," + "PRECIP2," + "PRECIP2_AQC,"
			+ "PRECIP_10MIN," + "PRECIP_1HOUR," + "PRECIP_3HOUR,"
			+ "PRECIP_6HOUR," + "PRECIP_12HOUR," + "PRECIP_24HOUR,"
			+ "PRECIP_ORRR" + ")  VALUES("
			+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	
	protected DBAccess access;
	private Date startTime = new Date();
	// 10分間雨量・1時間雨量・当時までの雨量を格納するMap
	private Map precip10min;
	/**
	 * Keyed "locationcode-i", where i is the position in the date list given to getData, so index
	 * 0 is the nearest earlier time step.
	 */
	private Map precip1hour;
	/**
	 * Null when the observation is on the hour or in the first Japanese hour of the day;
	 * getCalcPrecip0rrr does not read it in those cases.
	 */
	private Map precip0rrr;
	/** 直近のデータ格納成否 */
	protected boolean written = false;

	/**
	 * Selects which bulk records are searched, and whether getObservationTimeList drops the start
	 * time.
	 */
	protected final short type;

	/**
	 * Any value other than "1", "2" or "3", null included, gives the combined type 10199.
	 */
	public BugaiUryoDBWriter(String typeStr) {
		if ("1".equals(typeStr)) {
			type = 10191; //都道府県10分間雨量
		} else if ("2".equals(typeStr)) {
			type = 10192; //国交省有人10分間雨量
		} else if ("3".equals(typeStr)) {
			type = 10193; //国交省無人10分間雨量
		} else {
			type = 10199; //都道府県・国交省融合雨量
		}
		setAccess();
	}

	/**
	 * DBAccessを生成し、接続パラメータを設定する。
	 */
	protected void setAccess() {
		access = new DBAccess();
		// A missing bundle or key throws MissingResourceException out of the constructor.
		ResourceBundle rb = ResourceBundle.getBundle("adess-common");
		access.addParameter("driver", rb.getString("adess-common.access.driver"));
		access.addParameter("db_url", rb.getString("adess-common.access.db_url"));
		access.addParameter("user", "dbuser");
		access.addParameter("passwd", "YOUR_DB_PASSWORD");
	}

	/**
	 * パラメータ(時刻文字列)を日時に変換し、その時刻のデータを格納する。
	 * 
	 * @param tstr
	 */
	public void write(String tstr) {
		Date date = null;
		// Expects 12 digits from year to minute, read as UTC; on a parse error nothing is stored
		// and written keeps its previous value.
		SimpleDateFormat parse = new SimpleDateFormat("yyyyMMddHHmm");
		parse.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		try {
			date = parse.parse(tstr);
		} catch (ParseException e) {
			e.printStackTrace();
			System.out.println("元ファイルの時刻が取得できません");
			return;
		}
		writeData(date);
	}

	/**
	 * セットされた引数及び、以前に保存された最新の収集時刻を元に、収集可能な雨量データを取得する。
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		//引数チェック
		if (args.length < 2) {
			System.out.println("引数の数が不正です.");
			return;
		}
		//各種設定済みのインスタンス
		BugaiUryoDBWriter writer = new BugaiUryoDBWriter(args[0]);
		//引数4つ: 開始時刻から終了時刻まで1時間毎に格納する
		if (args.length == 4) {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
			format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
			List list = new ArrayList();
			try {
				Date start = format.parse(args[2]);
				Date end = format.parse(args[3]);
				Calendar cal = Calendar.getInstance();// カレンダーのインスタンス化
				cal.setTime(start);// 開始日時をセット
				while (cal.getTime().compareTo(end) <= 0) {// 終了時刻以下の間
					list.add(cal.getTime());
					cal.add(Calendar.HOUR_OF_DAY, 1);
				}
			} catch (ParseException e) {
				//doNothing
			}
			for (int i = 0; i < list.size(); i++) {
				Date date = (Date) list.get(i);
				writer.writeData(date);
			}
			return;
		//引数3つ: 指定時刻のデータを格納する
		} else if (args.length == 3) {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
			format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
			Date date = null;
			try {
				date = format.parse(args[2]);
			} catch (ParseException e) {
				//doNothing
			}
			// An unparsable time leaves date null, so nothing is written.
			if (date != null) {
				writer.writeData(date);
			}
			return;
		}

		// 前回の最終取得時刻以降のデータを格納する
		String lastDateFile = args[1];
		// Null when the file is missing, empty or unparsable; that null goes straight to
		// getObservationTimeList.
		Date lastdate = writer.parseLastDate(lastDateFile);
		List list = writer.getObservationTimeList(lastdate);
		if (list.size() == 0) {
			return;
		}
		// Taken before writing, but saved only after every time in the list has been stored.
		Date newLastDate = (Date) list.get(list.size() - 1);
		//書きだす
		for (int i = 0; i < list.size(); i++) {
			Date date = (Date) list.get(i);
			writer.writeData(date);
			// Leaves the last-time file unchanged, so the next run starts again from the same
			// point.
			if (!writer.written) {
				return;
			}
		}
		writer.writeLastDate(lastDateFile, newLastDate);
		//3日前までのデータを削除
		Date past = new Date(newLastDate.getTime() - (1000 * 60 * 60 * 24 * 3));
		writer.deletePastData(past);
	}

	/**
	 * 指定時刻のバルクデータを演算し、DBに格納する。
	 * 
	 * @param date
	 */
	public void writeData(Date date) {
		// Reset first so that any failure below leaves it false for main.
		written = false;
		Connection conn = null;// DBコネクション
		PreparedStatement ps_insert = null;// INSERT文のPrepared Statement
		// Locations already stored for this time are skipped, so running the same time again
		// inserts only the new locations.
		Collection points = getData("LOCATIONCODE", Arrays.asList(date)).values();
		try {
			conn = access.getConnection();
			// All inserts for one time commit together; any SQL or access error rolls back that
			// whole time.
			conn.setAutoCommit(false);
			ps_insert = conn.prepareStatement(getInsertSqlString(date));
			BulkDataAccess bda = CommonClassFactory.getBulkDataAccess();
			List<BulkData> lst = bda.search(type, date, date);
			boolean isReaded = false;
			for (int i = 0; i < lst.size(); i++) {
				if (i % 1000 == 0) {
					System.out.print(i + "/" + lst.size() + ","); // 進捗
					showCalcTime();
				}
				BulkData data = lst.get(i);
				String locationCode = data.getLocationCode();
				// すでに格納済みの地点は処理不要。
				if (points.contains(locationCode)) {
					continue;
				}
				// Past values are queried once per call, and only when at least one location still
				// needs inserting.
				if(!isReaded){
					isReaded = true;
					readPastDatas(date);
				}
				// 演算値を算出
				int[] values = getCalculationValues(data);
				
				// INSERT文を組み立てる
				insertSql(ps_insert, data, values);
				ps_insert.executeUpdate();
			}
			conn.commit();
			written = true;
		} catch (AdessCommonException e) {
			e.printStackTrace();
			rollbackQuietly(conn);
		} catch (SQLException e) {
			e.printStackTrace();
			rollbackQuietly(conn);
		} finally {
			try {
				if (ps_insert != null) {
					ps_insert.close();
				}
			} catch (SQLException e) {
				// doNothing
			}
			try {
				access.release(conn);
			} catch (AdessCommonException e) {
				// doNothing
			}
		}
		System.out.print("格納データ時刻:" + date + "  ");
		showCalcTime();
		// The next call's elapsed times count from here.
		startTime = new Date();
	}

	/**
	 * 書き込みを取り消す。
	 * @param conn DBコネクション
	 */
	protected void rollbackQuietly(Connection conn) {
		// Errors from the rollback itself are only printed.
		try {
			if (conn != null) {
				conn.rollback();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 雨量演算に使う過去の雨量を取得する。
	 * 
	 * @param date
	 */
	protected void readPastDatas(Date date){
		Calendar cal=null;
		// Under DEVELOP_DB the calendar's own zone gives the Japanese hour; otherwise the UTC hour
		// is shifted by nine below.
		if (CommonClassFactory.getSystemName().equals("DEVELOP_DB")){
			cal = Calendar.getInstance(TimeZone.getTimeZone("JST"));
		}else{
			cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
		}
		cal.setTime(date);
		//1時間雨量を取得
		List dateList = new ArrayList();
		// The 23 hours before date, index 0 being one hour earlier; with the current hourly value
		// they span 24 hours.
		for(int n=1;n<24;n++){
			cal.add(Calendar.HOUR_OF_DAY, -1);
			dateList.add(cal.getTime());
		}
		precip1hour = getData("PRECIP_1HOUR",dateList);
		
		// 10分間雨量を取得
		cal.setTime(date);
		dateList = new ArrayList();
		// The five 10-minute steps before date; with the current value they span one hour.
		for(int n=1;n<6;n++){
			cal.add(Calendar.MINUTE, -10);
			dateList.add(cal.getTime());
		}
		precip10min = getData("PRECIP_10MIN",dateList);
		//積算雨量用に、日界(日本時間0時)台の10分間雨量を取得する。
		cal.setTime(date);
		dateList = new ArrayList();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		if(cal.getTimeZone().getID().equals("Etc/UTC")){
			// UTC to Japanese hour, adding 9 modulo 24: UTC 14 gives 23, UTC 16 gives 1.
			hour = hour<15 ? hour+9 : hour-15;
		}
		if(min==0||hour==0){
			precip0rrr=null;
		}else{
			// Goes back to the first Japanese hour at the same minute, then collects min/10 steps
			// back: for 03:40 Japanese time it keeps 00:40, 00:30, 00:20 and 00:10, the parts of
			// 00:00–00:40 not covered by the three hourly values (00:40–03:40).
			cal.add(Calendar.HOUR_OF_DAY, -hour);
			for(int n=0;n<min;n+=10){
				dateList.add(cal.getTime());
				cal.add(Calendar.MINUTE, -10);
			}
			precip0rrr = getData("PRECIP_10MIN",dateList);
		}
	}

	/**
	 * 格納先のテーブル名を返す。
	 * 
	 * @param obsdate
	 */
	protected String getTableName(Date obsdate) {// 観測時刻によらず同一テーブル
		return "JMA_DATA_BUGAI_URYO_CALC";
	}

	/**
	 * 入力値に対して、新しい仮想データである演算値を生成し、値を返す。
	 * 
	 * @param data
	 * @return values
	 */
	protected int[] getCalculationValues(BulkData data) {
		// Order: 10-minute, 1, 3, 6, 12 and 24 hours, then since the day start; readPastDatas must
		// have run first so the past maps are filled.
		int[] ret = new int[7];
		Arrays.fill(ret, UNDEFINED);//初期化
		// 10分間雨量
		ret[0] = get10MinPrecip(data);
		// 1時間雨量
		ret[1] = get1HourPrecip(data);
		// 過去のメモリに保持した1時間雨量の配列
		int[] temp = getPastHourData(data);
		// Slot 0 becomes the current hourly value, so the first n slots cover the latest n hours,
		// e.g. period 3 sums now, one and two hours earlier.
		temp[0] = ret[1];
		// 3時間雨量　
		ret[2] = getCalcPrecip(temp, 3);
		// 6時間雨量
		ret[3] = getCalcPrecip(temp, 6);
		// 12時間雨量
		ret[4] = getCalcPrecip(temp, 12);
		// 24時間雨量
		ret[5] = getCalcPrecip(temp, 24);
		// 当日からの積算雨量
		ret[6] = getCalcPrecip0rrr(data, temp);
		return ret;
	}

	
	
	// 10分間雨量を取得
	protected int get10MinPrecip(BulkData data) {
		// 測定期間が10分でない場合、またはAQCが無効の場合 =>　10分間雨量は算出できない
		if (data.getElement(18) != -10)
			return UNDEFINED;
		// Element 18 must be the -10 period tag; quality codes 1, 2, 5 to 15 and missing are
		// rejected, and element 19 is returned.
		int aqc = data.getElement(20);
		if (aqc == 1 || aqc == 2 || (aqc >= 5 && aqc <= 15)
				|| aqc == UNDEFINED) {
			return UNDEFINED;
		} else {
			return data.getElement(19);
		}
	}

	// 1時間雨量を取得
	protected int get1HourPrecip(BulkData data) {
		// 元データの1時間雨量を利用できる場合はそのまま利用
		if (data.getElement(21) == -60 && data.getElement(22) != UNDEFINED) {
			int aqc = data.getElement(23);
			if (aqc == 1 || aqc == 2 || (aqc >= 5 && aqc <= 15)
					|| aqc == UNDEFINED) {
				return UNDEFINED;
			} else {
				return data.getElement(22);
			}
		}
		// 10分間雨量が取得できない場合 => 演算不能
		int ret = get10MinPrecip(data);
		if (ret == UNDEFINED)
			return UNDEFINED;
		// 10分間雨量が演算できる場合
		// 前5回の10分間雨量がすべて取得できれば合算する
		String locationcode = data.getLocationCode();
		// Otherwise the current value plus the five earlier stored ones; e.g. 3 now with 1, 0, 2,
		// 0, 4 stored gives 10, and any missing one gives -32768.
		for (int i = 0; i < 5; i++) {
			int p = UNDEFINED;
			String tmp = (String) precip10min.get(locationcode + "-" + i);
			if (tmp != null) {
				p = Integer.valueOf(tmp);
			}
			// 合算雨量が算出できるときにのみ演算する
			if (p != UNDEFINED) {
				ret += p;
			} else {
				return UNDEFINED;
			}
		}

		return ret;
	}

	
	//過去のデータを配列として取得
	protected int[] getPastMinData(BulkData data) {
		// Slot 0 stays 0 for the caller; slots 1 to 5 hold the earlier 10-minute values, -32768
		// where none is stored.
		int[] ret = new int[6];
		// 過去のデータ読み込み
		String locationcode = data.getLocationCode();
		for (int i = 0; i < 5; i++) {
			int p = UNDEFINED;
			String tmp = (String) precip10min.get(locationcode + "-" + i);
			if (tmp != null) {
				p = Integer.valueOf(tmp);
			}
			ret[i + 1] = p;
		}
		return ret;
	}

	//過去のデータを配列として取得
	protected int[] getPastHourData(BulkData data) {
		// Slot 0 stays 0 until getCalculationValues puts the current value there; slots 1 to 23
		// hold earlier hours.
		int[] ret = new int[24];
		// 過去のデータ読み込み
		String locationcode = data.getLocationCode();
		for (int i = 0; i < 23; i++) {
			int p = UNDEFINED;
			String tmp = (String) precip1hour.get(locationcode + "-" + i);
			if (tmp != null) {
				p = Integer.valueOf(tmp);
			}
			ret[i + 1] = p;
		}
		return ret;
	}

	// 先頭period個の雨量の合計値を返す。欠測を含む場合はUNDEFINED。
	protected int getCalcPrecip(int[] values, int period) {
		// Period 0 gives 0; a period beyond the array length throws, and 24 is the most the hourly
		// array holds.
		int ret = 0;
		for (int i = 0; i < period; i++) {
			if (values[i] == UNDEFINED) {
				return UNDEFINED;
			} else {
				ret += values[i];
			}
		}
		return ret;
	}

	//積算雨量を算出する
	protected int getCalcPrecip0rrr(BulkData data, int[] values) {
		int ret = 0;
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
		cal.setTime(data.getObservationTime());
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		// 00分の場合、当日分の1時間雨量を加算する。
		if (min == 0) {
			// Uses <= 15, so UTC 15:00 gives 24 and sums the last 24 hours; UTC 18:00 gives 3 and
			// sums the latest three hours.
			int hour_JST = (hour<=  15) ? hour +9 : hour - 15;
			ret = getCalcPrecip(values, hour_JST);
		}else{ //00分ではない時刻
			String locationcode = data.getLocationCode();
			// Strict < here, so UTC 15:xx counts as Japanese hour 0.
			int hour_JST = (hour<  15) ? hour +9 : hour - 15;
			if(hour_JST!=0){ // 1時間雨量の合計値+日界以降の10分間雨量をすべて加算する。
				ret = getCalcPrecip(values, hour_JST);
				if(ret== UNDEFINED){
					return UNDEFINED;
				}
				// min/10 stored parts since the day start, e.g. four for minute 40.
				for (int i = 0; i < min / 10; i++) {
					int p = UNDEFINED;
					String tmp = (String) precip0rrr.get(locationcode + "-" + i);
					if (tmp != null) {
						p = Integer.valueOf(tmp);
					}
					// 合算雨量が算出できるときにのみ演算する
					if (p != UNDEFINED) {
						ret += p;
					} else {
						return ret = UNDEFINED;
					}
				}
			}else if(hour_JST==0){ // 00時→1時の時間帯 =>  10分間雨量を取得、参照した時点のminによって足すのみ
				// In the first Japanese hour, the current value plus min/10-1 earlier steps: at
				// 00:30 that is the current value plus 00:20 and 00:10.
				ret = get10MinPrecip(data); 
				if(ret== UNDEFINED){
					return UNDEFINED;
				}
				for (int i = 0; i < min / 10 - 1; i++) {
					int p = UNDEFINED;
					String tmp = (String) precip10min.get(locationcode + "-" + i);
					if (tmp != null) {
						p = Integer.valueOf(tmp);
					}
					// 合算雨量が算出できるときにのみ演算する
					if (p != UNDEFINED) {
						ret += p;
					} else {
						return ret = UNDEFINED;
					}
				}
			}
		}
		return ret;
	}

	//DBからデータを読み出す
	protected Map getData(String field, List dateList) {
		// Values are kept as strings and parsed by the callers; a NULL column gives null and is
		// read as missing.
		Map dataMap = new HashMap(8192);
		StringBuffer bufr = new StringBuffer(
				"SELECT /*+ INDEX(JMA_DATA_BUGAI_URYO_CALC JMA_DATA_BUGAI_URYO_IDX) */");
		bufr.append("LOCATIONCODE,");
		bufr.append(field);
		bufr.append(" FROM ");
		// The table comes from the first date, so dateList must not be empty.
		bufr.append(getTableName((Date) dateList.get(0)));
		bufr.append(" WHERE OBSERVATIONTIME = ?");

		Connection conn = null;
		// PreparedStatement, ResultSet
		PreparedStatement ps; 
		ResultSet rs; 
		try {
			conn = access.getConnection();
			ps = null;
			rs = null;
		} catch (AdessCommonException e) {
			// Returns null, not an empty map, when no connection can be obtained.
			return null;
		}

		try {
			ps = conn.prepareStatement(bufr.toString());
			for(int i= 0;i<dateList.size();i++){
				Date date = (Date)dateList.get(i);
				ps.setTimestamp(1, new Timestamp(date.getTime()));
				// One query per date, with rows keyed by that date's index in the list.
				rs = ps.executeQuery();
				while(rs.next()){
					String locationcode = rs.getString(1);
					String precip = rs.getString(2);
					dataMap.put(locationcode+"-"+i, precip);
				}
			}
		} catch (SQLException e) {
			// 取得できた分のみ返す
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e2) {
				// doNothing
			}
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e2) {
				// doNothing
			}
			try {
				access.release(conn);
			} catch (AdessCommonException e2) {
				// doNothing
			}
		}
		return dataMap;
	}

	
	//経過時間を表示する。
	protected void showCalcTime() {
		Date endTime = new Date();
		long calTime = endTime.getTime() - startTime.getTime();
		// E.g. 125,000 ms prints "2min5sec".
		String str = calTime / 60 / 1000 + "min" + (calTime / 1000) % 60
				+ "sec";
		System.out.println(str);
	}

	//負の無限大は0として扱う。
	protected float getValue(float value) {
		// A negative-infinity coordinate is stored as 0.
		if (value == Float.NEGATIVE_INFINITY) {
			return 0.0f;
		}
		return value;
	}

	/**
	 * 前回取得時刻から現在までの観測時刻リストを取得する。
	 * @param date
	 * @return list
	 */
	protected List getObservationTimeList(Date date) {
		List list = Collections.EMPTY_LIST;
		try {
			BulkDataAccess bac = CommonClassFactory.getBulkDataAccess();
			list = bac.getObservationTimeList(type, date, new Date());
			// For the single-source types the start time itself is dropped, since it was the last
			// time already stored.
			if(type!=10199){
				list.remove(date);
			}
		} catch (AdessCommonException e) {
			e.printStackTrace();
			return Collections.EMPTY_LIST;
		}
		// Ascending order, so main's last element is the newest time.
		Collections.sort(list);
		return list;
	}

	/**
	 * 受け取って来た引数を元に、INSERT文を作成する。
	 * @param ps
	 * @param data
	 * @param values
	 * @throws SQLException
	 */
	protected void insertSql(PreparedStatement ps, BulkData data, int[] values)
			throws SQLException {
		// OBSERVATIONTIME
		long t = data.getObservationTime().getTime();
		// Parameter positions must follow the column order in INSERT_SQL_2.
		ps.setTimestamp(1, new Timestamp(t));
		// LOCATIONCODE
		ps.setString(2, data.getLocationCode());
		// LATITUDE
		ps.setFloat(3, getValue(data.getLatitude()));
		// LONGITUDE
		ps.setFloat(4, getValue(data.getLongitude()));
		// TROUBLE_INDEX 雨量計の動作状態
		ps.setInt(5, data.getElement(3));
		// WATER_LEVEL 水位データ
		ps.setInt(6, data.getElement(9));
		// WATER_LEVEL_AQC 水位データの自動品質管理
		ps.setInt(7, data.getElement(10));
		// PRECIP1_PERIOD_MM 積算雨量観測値の測定期間
		ps.setInt(8, data.getElement(18));
		// PRECIP1 積算雨量
		ps.setInt(9, data.getElement(19));
		// PRECIP1_AQC 積算雨量の自動品質管理
		ps.setInt(10, data.getElement(20));
		// PRECIP2_PERIOD_MM 積算雨量観測値の測定期間
		ps.setInt(11, data.getElement(21));
		// PRECIP2 積算雨量
		ps.setInt(12, data.getElement(22));
		// PRECIP2_AQC 積算雨量の自動品質管理
		ps.setInt(13, data.getElement(23));
		// PRECIP_XX 演算値
		ps.setInt(14, values[0]);
		ps.setInt(15, values[1]);
		ps.setInt(16, values[2]);
		ps.setInt(17, values[3]);
		ps.setInt(18, values[4]);
		ps.setInt(19, values[5]);
		ps.setInt(20, values[6]);
	}

	/**
	 * INSERT文のテンプレートを作成する。
	 * @return INSERT文
	 */
	protected String getInsertSqlString(Date date) {
		return INSERT_SQL_1 + getTableName(date) + INSERT_SQL_2;
	}

	/**
	 * 最後に取得したデータの時刻をテキストファイルに書き出す。
	 * @param fname
	 * @param last
	 */
	public void writeLastDate(String fname, Date last) {
		// A null time leaves the file unchanged.
		if (last == null) {
			return;
		}
		File file = new File(fname);
		SimpleDateFormat sfd = new SimpleDateFormat("yyyyMMddHHmm");
		sfd.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		try {
			// Replaces the file contents with one 12-digit UTC time; IO errors are only printed,
			// so the next run reads the old time.
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(sfd.format(last));
			bw.close();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 最後に取得したデータの時刻を指定したファイルから読み出して日付に変換する。
	 * @param fname
	 * @return date 最終取得時刻
	 */
	public Date parseLastDate(String fname) {
		File file = new File(fname);
		Date retDate = null;
		try {
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String sDate = null;
			// Only the first line is read; an empty file, a read error or a parse error all give
			// null.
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
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return retDate;
	}

	/**
	 * 不要になったデータを削除する。
	 * @param current
	 */
	public void deletePastData(Date current) {
		// Deletes only rows strictly earlier than current; errors are printed, not rethrown.
		final String DEL_SQL = "DELETE FROM " + getTableName(current)
				+ " WHERE observationtime < ?";
		Timestamp time = new Timestamp(current.getTime());
		Connection conn = null;
		try {
			conn = access.getConnection();
			PreparedStatement ps = conn.prepareStatement(DEL_SQL);
			ps.setTimestamp(1, time);
			ps.executeUpdate();
			ps.close();
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (AdessCommonException e) {
			e.printStackTrace();
		} finally {
			try {
				access.release(conn);
			} catch (AdessCommonException e) {
				// doNothing
			}
		}
	}
}
