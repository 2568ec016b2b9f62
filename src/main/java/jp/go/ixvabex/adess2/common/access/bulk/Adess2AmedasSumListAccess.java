/*
 * Answers maximum and minimum element searches over a database table, taking each row's
 * quality-control code (the element column suffixed _aqc) into account. A search gets a connection
 * and runs createRankKey to pick key rows (location, time, div_key). amedasSumListsearch then
 * fetches the full rows for those keys, and createBulkDataSumList turns them into Amedas4_1Data
 * records; the connection is released in finally. The statAqc map links the steps: createRankKey
 * records, per location, whether a normal code followed abnormal ones, and createBulkDataSumList
 * then overwrites four QC columns for those locations. The plain searches, the point-range max/min
 * searches and the time list return empty lists, and hasData accepts only 10051.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.Amedas4_1Data;
import jp.go.ixvabex.adess.common.access.BulkData;

public class Adess2AmedasSumListAccess extends Adess2Amedas4_1DataAccess {
	/**
	 * Codes used by isNormalAqc and by the error_value expression. 4 counts as normal and is
	 * written into the flagged columns, 2 and 3 form the middle error class, and 5 or more forms
	 * the worst class together with negative codes.
	 */
	protected static final int NORMAL_FUSOKU_AQC = 4;
	protected static final int ERROR_GIMON_AQC = 2;
	protected static final int ERROR_FUTEKI_AQC = 3;
	protected static final int ERROR_KESSOKU_AQC = 5;

	/**
	 * Value indices in Amedas4_1Data that are overwritten for flagged locations; all lie inside
	 * the 7 to 220 range filled from the result set.
	 */
	protected static final int COL_TEMPERATURE_10MIN_MAX_AQC    = 127;
	protected static final int COL_TEMPERATURE_10MIN_MIN_AQC    = 131;
	
	protected static final int COL_INST_WIND_10MIN_DIRECTION_AQC   = 140;
	protected static final int COL_INST_WIND_10MIN_SPEED_AQC      = 142;
	
	/**
	 * Returns an empty list, as do the other search overloads in this class.
	 */
	public List<BulkData> search(short type, Date startObservationTime, Date endObservationTime) {
		return Collections.emptyList();
	}

	public List<BulkData> search(short type, Date startObservationTime, Date endObservationTime, String startPointName, String endPointName) {
		return Collections.emptyList();
	}

	public List<BulkData> search(short type, Date startObservationTime, Date endObservationTime, String[] pointName) {
		return Collections.emptyList();
	}

	public List<BulkData> search(short type, Date startObservationTime, Date endObservationTime, float southLatitude, float northLatitude, float westLongitude, float eastLongitude) {
		return Collections.emptyList();
	}

	/**
	 * 日合計値一覧の取得
	 * @param tableName
	 * @param rankKeys
	 * @param con
	 * @param statAqc
	 * @return
	 * @throws AdessCommonException
	 */
	protected List<BulkData> amedasSumListsearch(String tableName, List<AbstractAdess2BulkDatabaseAccess.RankKey> rankKeys, Connection con, Map<String, Boolean> statAqc) throws AdessCommonException {
		List<BulkData> list = Collections.emptyList();
		// With no keys, the loop below would append no condition after where, so an immutable
		// empty list is returned without querying.
		if (rankKeys == null || rankKeys.isEmpty()) return list;
		PreparedStatement ps = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("select "); query.append(getTimeIndexHint()).append(" ");
			query.append(getColumnListSqlString());
			query.append(" from "); query.append(tableName);
			query.append(" where ");
			// One parenthesised triple per key, joined by or. Two keys give six placeholders,
			// bound below in the same key order.
			for (int i=0; i<rankKeys.size(); i++) {
				if (i > 0) {
					query.append(" or ");
				}
				query.append("(locationcode = ? and observationtime = ? and div_key = ?)");
			}
			query.append(" with option lock_mode(NO LOCK)");
			ps = con.prepareStatement(query.toString());
			int idx = 1;
			for (Iterator<AbstractAdess2BulkDatabaseAccess.RankKey> it=rankKeys.iterator(); it.hasNext();) {
				AbstractAdess2BulkDatabaseAccess.RankKey rk = it.next();
				ps.setString(idx++, rk.getLocationCode());
				ps.setTimestamp(idx++, rk.getObsTime());
				ps.setInt(idx++, rk.getDivKey());
			}
			// Closing the statement in finally also closes this ResultSet, as JDBC specifies.
			ResultSet rs = ps.executeQuery();
			// statAqc must hold every location code returned here, because createBulkDataSumList
			// unboxes its entry for each row.
			list = createBulkDataSumList(rs, statAqc);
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
		return list;
	}

	/***
	 * 項目値最大検索（QCを考慮）
	 */
	@Override
	public List<BulkData> maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) throws AdessCommonException {
		// TABLE_NAME comes from the superclass, and the type argument is not used.
		return amedasSumListmaxsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement);
	}
	

	protected List<BulkData> amedasSumListmaxsearch(String tableName, Date startObservationTime, Date endObservationTime, String obsElement) throws AdessCommonException {
		List<BulkData> list = Collections.emptyList();
		Map<String, Boolean> statAqc = new HashMap<String,Boolean>();
		// The same connection serves both queries and is released in finally even when either one
		// throws.
		Connection con = access.getConnection();
		try {
			// Passing null for pointName omits the location filter, so every location in the time
			// range is ranked.
			List<AbstractAdess2BulkDatabaseAccess.RankKey> rkeys = createRankKey(tableName, startObservationTime, endObservationTime, obsElement, null,QUERY_TYPE_MAX, con, statAqc);
			list = amedasSumListsearch(tableName, rkeys, con, statAqc);
		} finally {
			access.release(con);
		}
		return list;
	}

	/***
	 * 項目値最小検索（QCを考慮）
	 */
	@Override
	public List<BulkData> minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) throws AdessCommonException {
		return amedasSumListminsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement);
	}

	protected List<BulkData> amedasSumListminsearch(String tableName, Date startObservationTime, Date endObservationTime, String obsElement) throws AdessCommonException {
		List<BulkData> list = Collections.emptyList();
		Map<String, Boolean> statAqc = new HashMap<String,Boolean>();
		Connection con = access.getConnection();
		try {
			List<AbstractAdess2BulkDatabaseAccess.RankKey> rkeys = createRankKey(tableName, startObservationTime, endObservationTime, obsElement, null, QUERY_TYPE_MIN, con, statAqc);
			list = amedasSumListsearch(tableName, rkeys, con, statAqc);
		} finally {
			access.release(con);
		}
		return list;
	}

	public List<BulkData> maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName) {
		return Collections.emptyList();
	}

	public List<BulkData> minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName) {
		return Collections.emptyList();
	}

	/***
	 * 項目値最大検索（QCを考慮）
	 */
	@Override
	public List<BulkData> maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName) throws AdessCommonException {
		return amedasSumListmaxsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement, pointName);
	}

	protected List<BulkData> amedasSumListmaxsearch(String tableName, Date startObservationTime, Date endObservationTime, String obsElement,  String[] pointName) throws AdessCommonException {
		// pointName must not be null. An empty array falls back to the all-locations search,
		// because createRankKey would otherwise build an empty in () list.
		if (pointName.length == 0) {
			return amedasSumListmaxsearch(tableName, startObservationTime, endObservationTime, obsElement);
		}
		List<BulkData> list = Collections.emptyList();
		Map<String, Boolean> statAqc = new HashMap<String,Boolean>();
		Connection con = access.getConnection();
		try {
			List<AbstractAdess2BulkDatabaseAccess.RankKey> rkeys = createRankKey(tableName, startObservationTime, endObservationTime, obsElement, pointName, QUERY_TYPE_MAX, con, statAqc);
			list = amedasSumListsearch(tableName, rkeys, con, statAqc);
		} finally {
			access.release(con);
		}
		return list;
	}
	
	/***
	 * 項目値最小検索（QCを考慮）
	 */
	@Override
	public List<BulkData> minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName) throws AdessCommonException {
		return amedasSumListminsearch(TABLE_NAME, startObservationTime, endObservationTime, obsElement, pointName);
	}


	protected List<BulkData> amedasSumListminsearch(String tableName, Date startObservationTime, Date endObservationTime, String obsElement,  String[] pointName) throws AdessCommonException {
		// Same empty-array fallback as the max variant.
		if (pointName.length == 0) {
			return amedasSumListminsearch(tableName, startObservationTime, endObservationTime, obsElement);
		}
		List<BulkData> list = Collections.emptyList();
		Map<String, Boolean> statAqc = new HashMap<String,Boolean>();
		Connection con = access.getConnection();
	
		try {
			List<AbstractAdess2BulkDatabaseAccess.RankKey> rkeys = createRankKey(tableName, startObservationTime, endObservationTime, obsElement, pointName, QUERY_TYPE_MIN, con, statAqc);
			list = amedasSumListsearch(tableName, rkeys, con, statAqc);
		} finally {
			access.release(con);
		}
		return list;
	}

	/**
	 * 項目値で最大／最小、時刻で降順の直近最新観測情報を取得する.<br>
	 * 
	 * @param tableName
	 * @param startObservationTime
	 * @param endObservationTime
	 * @param obsElement
	 * @param pointName
	 * @param type
	 * @param con
	 * @param statAqc QCステータスがついた地点かどうかを記録するマップ 連続しない地点ならtrue
	 * @return
	 * @throws AdessCommonException
	 */
	protected List<AbstractAdess2BulkDatabaseAccess.RankKey> createRankKey(String tableName, Date startObservationTime, Date endObservationTime, String obsElement,  String[] pointName, Object type, Connection con, Map<String, Boolean> statAqc) throws AdessCommonException {

		// 項目名はSQLに直接埋め込むため、英数字とアンダースコアのみ許可する
		if (obsElement == null || !obsElement.matches("\\w+")) {
			return new ArrayList<AbstractAdess2BulkDatabaseAccess.RankKey>();
		}

		String select_sql = "locationcode, observationtime, " + obsElement + "_aqc, " + obsElement + ",";
		// Sorting is by location, then error_value descending, so each location's worst-class rows
		// come first and its normal rows last. Then it sorts by the value, then by newest time
		// first. For an element "temp", the query reads temp_aqc and temp.
		String order_sql = " order by locationcode, error_value desc, " + obsElement;
		StringBuilder query = new StringBuilder();
		query.append("select "); query.append(getTimeIndexHint()).append(" ");

		// error_value is 1 for codes 2 and 3, 2 for codes of 5 or more and for negative codes, and
		// 0 otherwise. So codes 0, 1 and 4 rank 0, exactly the codes isNormalAqc accepts.
		select_sql += " case when "+ obsElement + "_aqc = " + ERROR_GIMON_AQC + " or " + obsElement + "_aqc = " + ERROR_FUTEKI_AQC + " then 1 when "+ obsElement + "_aqc >= " + ERROR_KESSOKU_AQC + " or " + obsElement + "_aqc < 0 then 2 else 0 end as error_value,";
		// type is compared by identity: only the QUERY_TYPE_MAX object sorts values descending,
		// and anything else, QUERY_TYPE_MIN included, sorts ascending.
		if (type == QUERY_TYPE_MAX) {
			order_sql += " desc, observationtime desc";
		} else {
			order_sql += " asc, observationtime desc";
		}
		select_sql += " div_key";
		query.append(select_sql);

		query.append(" from "); query.append(tableName);
		query.append(" where (observationtime between ? and ?)");

		if (pointName != null) {
			query.append(" and locationcode in (");
			for (int i=0; i<pointName.length; i++) {
				if (i > 0) {
					query.append(",");
				}
				query.append("?");
			}
			query.append(")");
		}
		query.append(" and ");
		query.append(obsElement);
		query.append("_aqc > ?");

		query.append(order_sql);
		query.append(" with option lock_mode(NO LOCK)");

		List<AbstractAdess2BulkDatabaseAccess.RankKey> result = new ArrayList<AbstractAdess2BulkDatabaseAccess.RankKey>();
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement(query.toString());
			// Placeholders 1 and 2 are the inclusive time bounds, then come one per location code,
			// then the QC bound; with three codes, the QC bound is at index 6.
			ps.setTimestamp(1, new Timestamp(startObservationTime.getTime()));
			ps.setTimestamp(2, new Timestamp(endObservationTime.getTime()));
			int idx = 3;
			if (pointName != null) {
				for (int i=0; i<pointName.length; i++) {
					ps.setString(idx++, pointName[i]);
				}
			}
			// The QC bound is Short.MIN_VALUE, so only rows whose code is greater than it take
			// part in the ranking.
			ps.setInt(idx++, Short.MIN_VALUE);

			ResultSet rs = ps.executeQuery();
			String prevLoc = null;
			String currLoc = null;
			Timestamp prevObs = new Timestamp(startObservationTime.getTime());
			Timestamp currObs = null;
			int prevAqc = 0;
			int currAqc = 0;
			int prevDivKey = 0;
			int currDivKey = 0;
			// Rows arrive grouped by location. The prev variables hold the preceding row, so a
			// location change can inspect both the new location's first row and the previous
			// location's last row.
			while (rs.next()) {
				currLoc = rs.getString("locationcode");
				currObs = rs.getTimestamp("observationtime");
				currDivKey = rs.getInt("div_key");
				currAqc = rs.getInt(obsElement+"_aqc");
				// A normal first row means the location has only normal rows, since abnormal
				// classes sort first, so that row is its best value and the location is marked
				// false. If the previous location's last row is abnormal, none of its rows were
				// normal, and its last row is kept instead. At the very first row prevAqc is 0,
				// which is normal, so nothing is added for the null prevLoc.
				if (currLoc.equals(prevLoc) == false) {
					if (isNormalAqc(currAqc)) {
						result.add(new AbstractAdess2BulkDatabaseAccess.RankKey(currLoc, currObs, currDivKey));
						statAqc.put(currLoc, false);
					}
					if (isNormalAqc(prevAqc) == false) {
						result.add(new AbstractAdess2BulkDatabaseAccess.RankKey(prevLoc, prevObs, prevDivKey));
						statAqc.put(prevLoc, false);
					}
				} else {
					// 正常でないQCから正常なQCに変わったかチェックする
					if (isNormalAqc(currAqc) && (isNormalAqc(prevAqc) == false)) {
						// Fires at most once per location, at the first normal row after abnormal
						// ones; that row holds the best normal value, and the location is marked
						// true. Example: codes 5, 2, 0, 0 add only the third row.
						result.add(new AbstractAdess2BulkDatabaseAccess.RankKey(currLoc, currObs, currDivKey));
						statAqc.put(currLoc, true);
					}
				}
				prevLoc = currLoc;
				prevObs = currObs;
				prevDivKey = currDivKey;
				prevAqc = currAqc;
			}
			// The loop never handles the final location's last row, so it is checked here;
			// containsKey skips a final location already recorded. With an empty result set,
			// currLoc and currObs are still null, and the key added carries those nulls and
			// div_key 0.
			if (statAqc.size() == 0 || (isNormalAqc(prevAqc) == false && statAqc.containsKey(currLoc) == false)) {
				// 登録された地点が一件もないか、最後の地点に正常なQCがなければ、最後の行をリストに追加して終了
				result.add(new AbstractAdess2BulkDatabaseAccess.RankKey(currLoc, currObs, currDivKey));
				statAqc.put(currLoc, false);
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

	public List<Date> getObservationTimeList(short type, Date startObservationTime, Date endObservationTime) {
		return Collections.emptyList();
	}

	public boolean hasData(short type) {
		return type == 10051;
	}
	/**
	 * 日合計値一覧を作る.<br>
	 * @param rs ResultSet
	 * @param statAqc 地点ごとのQCステータス
	 * @throws SQLException
	 */
	protected List<BulkData> createBulkDataSumList(ResultSet rs, Map<String, Boolean> statAqc) throws SQLException {
		List<BulkData> list = new ArrayList<BulkData>();
		while (rs.next()) {
			// Columns 1 to 4 are read as time, code, latitude and longitude, and columns 5 to 218
			// as 214 integer values. Column 5 goes to index 7 and column 218 to index 220.
			long sec = rs.getTimestamp(1).getTime();
			String lcode = rs.getString(2);
			float lat = rs.getFloat(3);
			float lon = rs.getFloat(4);
			Amedas4_1Data data = new Amedas4_1Data(new Date(sec), new Date(sec), lcode, lat, lon);
			for (int i=0; i<214; i++) {
				int value = rs.getInt(i+5);
				data.setValue(i+7, value);
			}
			// The unboxing throws if lcode has no entry, so keys must come from createRankKey,
			// which puts each code it keys on into statAqc. The overwrite runs after the copy
			// loop, so these four copied QC values are replaced rather than restored.
			if (statAqc.get(lcode)) {
				// 正常でないQCの後に正常なQCとなった地点
				data.setValue(COL_TEMPERATURE_10MIN_MAX_AQC, 
						NORMAL_FUSOKU_AQC);
				data.setValue(COL_TEMPERATURE_10MIN_MIN_AQC, 
						NORMAL_FUSOKU_AQC);
				data.setValue(COL_INST_WIND_10MIN_DIRECTION_AQC, 
						NORMAL_FUSOKU_AQC);
				data.setValue(COL_INST_WIND_10MIN_SPEED_AQC,
						NORMAL_FUSOKU_AQC);
			}
			list.add(data);
		}
		return list;
	}
	private boolean isNormalAqc(int aqc) {
		   // True only for codes 0 to 4 other than 2 and 3, that is 0, 1 and 4; these match
		   // error_value 0 in the ranking query.
		   if (aqc >= 0 && aqc != ERROR_GIMON_AQC && aqc != ERROR_FUTEKI_AQC && aqc < ERROR_KESSOKU_AQC) {
			   return true;
		   }
		   return false;
	   }
}
