/*
 * Answers maximum and minimum queries for the AMeDAS main-element list in two database passes that
 * share one pooled connection. createRankKey runs a ranked query for one element over a time
 * range. It scans the rows to pick one (location code, observation time) key per station,
 * preferring records whose QC code counts as normal, and records in the shared statAqc map whether
 * a normal record was chosen only after abnormal ones. amedasSumListsearch then fetches the full
 * rows for those keys, and createBulkDataSumList turns them into Amedas4_1Data, forcing four QC
 * slots to the normal code for flagged stations. The other search variants return empty lists.
 */
package jp.go.ixvabex.adess.common.access.grib;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.Amedas4_1Data;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.develop.Amedas4_1DataAccess;

/**
 * アメダス主要要素一覧のデータ参照用アクセスクラスです。
 */
public class AmedasSumListAccess extends Amedas4_1DataAccess {

	/** 正常を意味するQCコード */
	protected static final int NORMAL_FUSOKU_AQC = 4;

	/** 要注意を意味するQCコード1 */
	protected static final int ERROR_GIMON_AQC = 2;

	/** 要注意を意味するQCコード2 */
	protected static final int ERROR_FUTEKI_AQC = 3;

	/** 要注意を意味するQCコード3 */
	protected static final int ERROR_KESSOKU_AQC = 5;

	/** 10分間最高気温のQCコード位置 */
	protected static final int COL_TEMPERATURE_10MIN_MAX_AQC = 127;

	/** 10分間最低気温のQCコード位置 */
	protected static final int COL_TEMPERATURE_10MIN_MIN_AQC = 131;

	/** 10分間瞬間風向のQCコード位置 */
	protected static final int COL_INST_WIND_10MIN_DIRECTION_AQC = 140;

	/** 10分間瞬間風速のQCコード位置 */
	protected static final int COL_INST_WIND_10MIN_SPEED_AQC = 142;

	/**
	 * {@inheritDoc}
	 * <p>
	 * アメダス主要要素一覧の参照では適用されません。
	 */
	@Override
	public List<BulkData> search(short type, Date startObservationTime,
			Date endObservationTime) {
		// Only maxsearch and minsearch with an element name produce results for this list; plain
		// range searches yield an immutable empty list.
		return Collections.emptyList();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * アメダス主要要素一覧の参照では適用されません。
	 */
	@Override
	public List<BulkData> search(short type, Date startObservationTime,
			Date endObservationTime, String startPointName, String endPointName) {
		return Collections.emptyList();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * アメダス主要要素一覧の参照では適用されません。
	 */
	@Override
	public List<BulkData> search(short type, Date startObservationTime,
			Date endObservationTime, String[] pointName) {
		return Collections.emptyList();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * アメダス主要要素一覧の参照では適用されません。
	 */
	@Override
	public List<BulkData> search(short type, Date startObservationTime,
			Date endObservationTime, float southLatitude, float northLatitude,
			float westLongitude, float eastLongitude) {
		return Collections.emptyList();
	}


	/**
	 * アメダス主要要素一覧の参照を行います。
	 *
	 * @param tableName
	 *            データベースのテーブル名
	 * @param rankKeys
	 *            RankKeyのリスト
	 * @return BulkDataのリスト
	 */
	protected List<BulkData> amedasSumListsearch(String tableName,
			List<RankKey> rankKeys, Connection con, Map<String, Boolean> statAqc)
	throws AdessCommonException {
		// Stays the immutable empty list when rankKeys is null or empty, so a statement with an
		// empty where clause is never built.
		List<BulkData> list = Collections.emptyList();
		if(rankKeys != null && !rankKeys.isEmpty()) {
			StringBuilder query = new StringBuilder();
			PreparedStatement ps = null;
			try {
				query.append("select ");
				query.append(getTimeIndexHint()).append(" ");
				query.append(getColumnListSqlString());
				query.append(" from ").append(tableName);
				query.append(" where ");
				// One parenthesised pair per key, joined by or; three keys give (…) or (…) or (…)
				// with six placeholders.
				for (int i = 0; i < rankKeys.size(); i++) {
					if (i > 0) {
						query.append(" or ");
					}
					query.append("(locationcode = ? and observationtime = ?)");
				}
				ps = con.prepareStatement(query.toString());
				// Placeholders are bound in the order the pairs were appended: key k, counted from
				// zero, takes parameter 2k+1 for the location code and 2k+2 for the observation
				// time.
				int idx = 1;
				for (RankKey rk: rankKeys) {
					ps.setString(idx++, rk.getLocationCode());
					ps.setTimestamp(idx++, rk.getObsTime());
				}
				ResultSet rs = ps.executeQuery();
				// Each returned row's location code is looked up in statAqc, which createRankKey
				// filled alongside every key it created.
				list = createBulkDataSumList(rs, statAqc);
			} catch (SQLException e) {
				throw new AdessCommonException(e);
			} finally {
				// Closing the statement also closes its ResultSet under JDBC; a failure while
				// closing is ignored so it cannot replace the result or the original exception.
				if (ps != null) {
					try {
						ps.close();
					} catch (SQLException e) {
					}
				}
			}
		}
		return list;
	}

	/**
	 * 最大値の参照を行います。
	 */
	@Override
	public List<BulkData> maxsearch(short type, Date startObservationTime,
			Date endObservationTime, String obsElement)
	throws AdessCommonException {
		// Searches TABLE_NAME over all stations; the type argument is not used.
		return amedasSumListmaxsearch(TABLE_NAME, startObservationTime,
				endObservationTime, obsElement);
	}

	/**
	 * 最大値の参照を行います。
	 *
	 * @param tableName
	 *            データテーブル名
	 * @param startObservationTime
	 *            観測時刻
	 * @param endObservationTime
	 *            観測時刻
	 * @param obsElement
	 *            観測要素名
	 * @return BulkDataのリスト
	 */
	protected List<BulkData> amedasSumListmaxsearch(String tableName,
			Date startObservationTime, Date endObservationTime,
			String obsElement) throws AdessCommonException {

		List<BulkData> list = Collections.emptyList();
		Map<String, Boolean> statAqc = new HashMap<String, Boolean>();

		// One connection serves both the ranking query and the row fetch, and it is handed back in
		// finally even when either call throws.
		Connection con = access.getConnection();
		try {
			// Passing null for pointName leaves the location filter out of the ranking query.
			List<RankKey> rkeys = createRankKey(tableName,
					startObservationTime, endObservationTime, obsElement, null,
					QUERY_TYPE_MAX, con, statAqc);
			// statAqc is filled by createRankKey and read during amedasSumListsearch, so the two
			// calls must run in this order on the same map.
			list = amedasSumListsearch(tableName, rkeys, con, statAqc);
		} finally {
			access.release(con);
		}
		return list;
	}

	/**
	 * 最小値の参照を行います。
	 */
	@Override
	public List<BulkData> minsearch(short type, Date startObservationTime,
			Date endObservationTime, String obsElement)
			throws AdessCommonException {
		return amedasSumListminsearch(TABLE_NAME,
				startObservationTime, endObservationTime, obsElement);
	}

	/**
	 * 最小値の参照を行います。
	 *
	 * @param tableName
	 *            データテーブル名
	 * @param startObservationTime
	 *            観測時刻
	 * @param endObservationTime
	 *            観測時刻
	 * @param obsElement
	 *            観測要素名
	 * @return BulkDataのリスト
	 */
	protected List<BulkData> amedasSumListminsearch(String tableName,
			Date startObservationTime, Date endObservationTime,
			String obsElement) throws AdessCommonException {

		List<BulkData> list = Collections.emptyList();
		Map<String, Boolean> statAqc = new HashMap<String, Boolean>();

		Connection con = access.getConnection();
		try {
			List<RankKey> rkeys = createRankKey(tableName,
					startObservationTime, endObservationTime, obsElement, null,
					QUERY_TYPE_MIN, con, statAqc);
			list = amedasSumListsearch(tableName, rkeys, con, statAqc);
		} finally {
			access.release(con);
		}
		return list;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * アメダス主要要素一覧の参照では適用されません。
	 */
	@Override
	public List<BulkData> maxsearch(short type, Date startObservationTime,
			Date endObservationTime, String obsElement, String startPointName,
			String endPointName) {
		return Collections.emptyList();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * アメダス主要要素一覧の参照では適用されません。
	 */
	@Override
	public List<BulkData> minsearch(short type, Date startObservationTime,
			Date endObservationTime, String obsElement, String startPointName,
			String endPointName) {
		return Collections.emptyList();
	}

	/**
	 * 地点を指定して最大値の参照を行います。
	 */
	@Override
	public List<BulkData> maxsearch(short type, Date startObservationTime,
			Date endObservationTime, String obsElement, String[] pointName)
			throws AdessCommonException {
		return amedasSumListmaxsearch(TABLE_NAME,
				startObservationTime, endObservationTime, obsElement,
				pointName);
	}

	/**
	 * 最大値の参照を行います。
	 *
	 * @param tableName
	 *            データテーブル名
	 * @param startObservationTime
	 *            観測時刻
	 * @param endObservationTime
	 *            観測時刻
	 * @param obsElement
	 *            観測要素名
	 * @param pointName
	 *            地点
	 * @return BulkDataのリスト
	 */
	protected List<BulkData> amedasSumListmaxsearch(String tableName,
			Date startObservationTime, Date endObservationTime,
			String obsElement, String[] pointName)
	throws AdessCommonException {

		// An empty array would produce an empty in () list in the ranking query, so the method
		// falls back to the all-station search.
		if(pointName.length == 0) {
			return amedasSumListmaxsearch(tableName, startObservationTime,
					endObservationTime, obsElement);
		}

		List<BulkData> list = Collections.emptyList();
		Map<String, Boolean> statAqc = new HashMap<String, Boolean>();

		Connection con = access.getConnection();
		try {
			List<RankKey> rkeys = createRankKey(tableName,
					startObservationTime, endObservationTime, obsElement,
					pointName, QUERY_TYPE_MAX, con, statAqc);
			list = amedasSumListsearch(tableName, rkeys, con, statAqc);
		} finally {
			access.release(con);
		}
		return list;
	}

	/**
	 * 地点を指定して最小値の参照を行います。
	 */
	@Override
	public List<BulkData> minsearch(short type, Date startObservationTime,
			Date endObservationTime, String obsElement, String[] pointName)
			throws AdessCommonException {
		return amedasSumListminsearch(TABLE_NAME,
				startObservationTime, endObservationTime, obsElement,
				pointName);
	}

	/**
	 * 最小値の参照を行います。
	 *
	 * @param tableName
	 *            データテーブル名
	 * @param startObservationTime
	 *            観測時刻
	 * @param endObservationTime
	 *            観測時刻
	 * @param obsElement
	 *            観測要素名
	 * @param pointName
	 *            地点
	 * @return BulkDataのリスト
	 */
	protected List<BulkData> amedasSumListminsearch(String tableName,
			Date startObservationTime, Date endObservationTime,
			String obsElement, String[] pointName)
	throws AdessCommonException {

		if(pointName.length == 0) {
			return amedasSumListminsearch(tableName, startObservationTime,
					endObservationTime, obsElement);
		}

		List<BulkData> list = Collections.emptyList();
		Map<String, Boolean> statAqc = new HashMap<String, Boolean>();

		Connection con = access.getConnection();
		try {
			List<RankKey> rkeys = createRankKey(tableName,
					startObservationTime, endObservationTime, obsElement,
					pointName, QUERY_TYPE_MIN, con, statAqc);
			list = amedasSumListsearch(tableName, rkeys, con, statAqc);
		} finally {
			access.release(con);
		}
		return list;
	}

	/**
	 * 比較対象要素の値とaqcからランクキーを作成します。
	 */
	protected List<RankKey> createRankKey(String tableName,
			Date startObservationTime, Date endObservationTime,
			String obsElement, String[] pointName, Object type, Connection con,
			Map<String, Boolean> statAqc)
	throws AdessCommonException {
		// obsElement is pasted into the column names, so for obsElement temp the query reads
		// temp_aqc and temp; checkElementColumn below rejects a name unless both are columns of
		// the table.
		String select_sql = "locationcode, observationtime, " + obsElement
				+ "_aqc, " + obsElement + ",";
		String order_sql = " order by locationcode, error_value desc, "
				+ obsElement;

		StringBuilder query = new StringBuilder();
		query.append("select");
		query.append(getTimeIndexHint()).append(" ");
		// error_value classifies each row's QC code as 1 for codes 2 or 3, as 2 for codes of 5 and
		// up or below zero, and as 0 otherwise, which matches exactly the codes isNormalAqc
		// rejects.
		select_sql = select_sql + " case when " + obsElement
				+ "_aqc = " + ERROR_GIMON_AQC + " or " + obsElement
				+ "_aqc = " + ERROR_FUTEKI_AQC + " then 1 when "
				+ obsElement + "_aqc >= " + ERROR_KESSOKU_AQC
				+ " or " + obsElement + "_aqc < 0"
				+ " then 2 else 0 end as error_value";

		// Rows are grouped by station and then by error_value descending, so abnormal rows (class
		// 2, then 1) come before normal ones (0). Within a class the element sorts descending for
		// maximum and ascending for minimum, and ties go to the latest observation time.
		if(type == QUERY_TYPE_MAX) {
			order_sql = order_sql + " desc, observationtime desc";
		} else {
			order_sql = order_sql + " asc, observationtime desc";
		}
		query.append(select_sql);

		query.append(" from ").append(tableName);
		// Both ends of the time range are inclusive.
		query.append(" where (observationtime between ? and ?)");
		if(pointName != null) {
			query.append(" and locationcode in (");
			for(int i=0; i < pointName.length; i++) {
				if(i>0) {
					query.append(",");
				}
				query.append("?");
			}
			query.append(")");
		}
		query.append(" and ").append(obsElement).append("_aqc").append(" > ?");
		query.append(order_sql);

		List<RankKey> result = new ArrayList<RankKey>();
		PreparedStatement ps = null;
		try {
			// Runs before the main query, so a name that is not a column fails with an
			// SQLException, which is wrapped below.
			checkElementColumn(tableName, obsElement, con);
			ps = con.prepareStatement(query.toString());
			ps.setTimestamp(1, new Timestamp(startObservationTime.getTime()));
			ps.setTimestamp(2, new Timestamp(endObservationTime.getTime()));
			int idx = 3;
			if(pointName != null) {
				for (int i = 0; i < pointName.length; i++) {
					ps.setString(idx++, pointName[i]);
				}
			}
			// Binds the exclusive lower bound on the QC code; its index follows the two times and
			// any point names, for example 6 with three points.
			ps.setInt(idx++, -32768);
			ResultSet rs = ps.executeQuery();

			String prevLoc = null;
			String currLoc = null;
			// The initial previous values act as a sentinel: prevAqc 0 counts as normal, so the
			// first row never adds a key for the null previous station.
			Timestamp prevObs = new Timestamp(startObservationTime.getTime());
			Timestamp currObs = null;
			int prevAqc = 0;
			int currAqc = 0;
			while(rs.next()) {
				// 各観測所のランクが1位のレコードを保持(同一のstatusを保持)
				currLoc = rs.getString("locationcode");
				currObs = rs.getTimestamp("observationtime");
				currAqc = rs.getInt(obsElement + "_aqc");

				// Because abnormal rows sort first within each station, a station's first row is
				// normal only when the station has no abnormal rows; that row is kept with flag
				// false.
				if(!currLoc.equals(prevLoc)) {
					// 新しい観測所に遷移
					if(isNormalAqc(currAqc)) {
						// currが正常値なら、currをランクキーとして保持
						result.add(new RankKey(currLoc, currObs));
						statAqc.put(currLoc, false);
					}
					if(!isNormalAqc(prevAqc)) {
						// 異常値なら、prevも保持
						result.add(new RankKey(prevLoc, prevObs));
						// Reached when the previous station ended on an abnormal row, which means
						// all its rows were abnormal; its final row in sort order, which lies in
						// its lowest error class, is kept.
						statAqc.put(prevLoc, false);
					}
				} else {
					// 既存の観測所のデータ処理
					if(isNormalAqc(currAqc) && !isNormalAqc(prevAqc)) {
						// prevが異常値でcurrが正常値なら、currをランクキーとして保持
						result.add(new RankKey(currLoc, currObs));
						// Abnormal rows precede normal ones per station, so this transition
						// happens at most once per station, and the first normal row is kept
						// flagged true. For example, QC codes 2, 4, 4 for one station keep the
						// second row.
						statAqc.put(currLoc, true);
					}
				}
				prevLoc = currLoc;
				prevObs = currObs;
				prevAqc = currAqc;
			}
			// Closes out the last station, which no later station change can handle; with no rows
			// at all prevAqc stays 0 and nothing is added.
			if(!isNormalAqc(prevAqc)) {
				// 全データが異常値扱いの場合は、最後のレコードのみ保存
				result.add(new RankKey(currLoc, currObs));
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

	/**
	 * {@inheritDoc}
	 * <p>
	 * アメダス主要要素一覧の参照では適用されません。
	 */
	@Override
	public List<Date> getObservationTimeList(short type,
			Date startObservationTime, Date endObservationTime) {
		return Collections.emptyList();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasData(short type) {
		// Only the AMEDAS_SUMLIST type is served by this class.
		return (type == AMEDAS_SUMLIST);
	}

	/**
	 * アメダス主要要素一覧用のBulkDataのListを生成します。
	 *
	 * @param rs
	 *            ResultSet
	 * @return BulkDataのList
	 */
	protected List<BulkData> createBulkDataSumList(ResultSet rs,
			Map<String, Boolean> statAqc)
	throws SQLException {
		List<BulkData> list = new ArrayList<BulkData>();

		while (rs.next()) {
			// Column positions are fixed: 1 is observation time, 2 location code, 3 latitude and 4
			// longitude, followed by DATA_LENGTH integer values from column 5, so
			// getColumnListSqlString must list them in that order.
			long sec = rs.getTimestamp(1).getTime();
			String lcode = rs.getString(2);
			float lat = rs.getFloat(3);
			float lon = rs.getFloat(4);

			// The same instant is passed for both date arguments.
			Amedas4_1Data data = new Amedas4_1Data(
					new Date(sec), new Date(sec), lcode, lat, lon);

			// データ格納
			for(int i=0; i < Amedas4_1Data.DATA_LENGTH; i++) {
				// Column i + 5 goes to slot i + BASE, so the first value column, 5, lands at BASE.
				int value = rs.getInt(i + 5);
				data.setValue(i + Amedas4_1Data.BASE, value);
			}
			// A true flag marks a station whose chosen record is normal but which also had
			// abnormal records in the range. Its QC slots for 10-minute maximum and minimum
			// temperature and 10-minute instantaneous wind direction and speed are then
			// overwritten with code 4.
			if(statAqc.get(lcode)) {
				data.setValue(COL_TEMPERATURE_10MIN_MAX_AQC, NORMAL_FUSOKU_AQC);
				data.setValue(COL_TEMPERATURE_10MIN_MIN_AQC, NORMAL_FUSOKU_AQC);
				data.setValue(COL_INST_WIND_10MIN_DIRECTION_AQC, NORMAL_FUSOKU_AQC);
				data.setValue(COL_INST_WIND_10MIN_SPEED_AQC, NORMAL_FUSOKU_AQC);
			}
			list.add(data);
		}
		return list;
	}

	/**
	 * 観測要素名がテーブルの列(要素およびそのaqc)であることを確認します。
	 */
	private void checkElementColumn(String tableName, String obsElement,
			Connection con) throws SQLException {
		boolean found = false;
		boolean foundAqc = false;
		PreparedStatement ps = con.prepareStatement(
				"select * from " + tableName + " where 1 = 0");
		try {
			ResultSetMetaData md = ps.executeQuery().getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				String name = md.getColumnName(i);
				if (name == null || obsElement == null) {
					continue;
				}
				// Matching is case-insensitive; both obsElement and obsElement_aqc must appear, so
				// columns TEMP and temp_aqc satisfy temp.
				if (name.equalsIgnoreCase(obsElement)) {
					found = true;
				} else if (name.equalsIgnoreCase(obsElement + "_aqc")) {
					foundAqc = true;
				}
			}
		} finally {
			ps.close();
		}
		if (!found || !foundAqc) {
			throw new SQLException("unknown element: " + obsElement);
		}
	}

	/**
	 * 正常値か否かの判別を行います。
	 */
	private boolean isNormalAqc(int aqc) {
		// Normal means QC code 0, 1 or 4; negative codes, 2, 3 and anything from 5 up are
		// abnormal.
		if(aqc < 0 || aqc == ERROR_GIMON_AQC || aqc == ERROR_FUTEKI_AQC
				|| aqc >= ERROR_KESSOKU_AQC) {
			return false;
		} else {
			return true;
		}
	}
}
