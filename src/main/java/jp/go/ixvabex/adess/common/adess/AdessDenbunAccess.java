/*
 * Searches a telegram table through a database access created for account "GA01" and turns the
 * matching rows into DefaultDenbunData objects or distinct header dates. Both query methods build
 * the same WHERE clause step by step from comma-separated data type and branch code lists and
 * optional time ranges, then bind parameters in exactly the order the placeholders were appended.
 * The inner query orders rows by received time, newest first, and the outer query caps the row
 * count with ROWNUM when limitSize is positive. The shared state is the access object, which
 * supplies and takes back connections, and limitSize, which is set through setLimitDenbunSize and
 * read by every later query.
 */
package jp.go.ixvabex.adess.common.adess;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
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
import jp.go.ixvabex.adess.common.util.DenbunUtilities;

/**
 * ADESSを使って電文を検索するクラスです。<br>
 * 
 * @see jp.go.ixvabex.adess.common.access.DenbunAccess DenbunAccess
 *      
 */
public class AdessDenbunAccess implements DenbunAccess {
	//
	// 定数
	//

	/**
	 * 電文を取得するデフォルトの上限個数
	 */
	private static final int DEFAULT_LIMIT_SIZE = 1000;

	//
	// インスタンス変数
	//

	private int limitSize = DEFAULT_LIMIT_SIZE;

	/**
	 * Created once in the constructor and shared by all queries. Each query takes a connection
	 * from it and hands that connection back in a finally block.
	 */
	private DatabaseAccess access;

	//
	// コンストラクタ
	//

	public AdessDenbunAccess() {
		// If the factory throws, the exception is only printed and access stays null. The methods
		// below use access without checking it first.
		try {
			access = DatabaseAccessFactory.createAccountAccess("GA01");
		} catch (AdessCommonException e) {
			e.printStackTrace();
		}
	}

	//
	// インタフェースメソッド
	//
	
	/**
	 * ヘッダ種類およびヘッダ発信官署に該当する全ての電文(DenbunData)を取得します。<br>
	 * <br>
	 * 該当するDenbunDataが結果セットになければ、空のListを返します。<br>
	 * 結果セットがあった場合には、受信した時間の降順で
	 * DenbunDataを返します。<br>
	 * 
	 * @param headerKind
	 *            電文ヘッダ種類(Header Kind)
	 * @param headerBranch
	 *            電文ヘッダ発信官署(Header Branch)
	 * @return 検索結果Listの形式で返します。DenbunDataは、受信した時間の降順で並んでいます。
	 * @throws AdessCommonException
	 *             DBアクセス中にエラーが発生したときに通知されます。
	 */
	public List search(String headerKind, String headerBranch)
			throws AdessCommonException {

		return genericSearch(headerKind, headerBranch, null, null, null, null);
	}

	/**
	 * ヘッダ種類、ヘッダ発信官署、ヘッダ登録時間の制約条件で電文(DenbunData)を取得します。<br>
	 * <br>
	 * 該当するDenbunDataが結果セットになければ、空のListを返します。<br>
	 * 結果セットがあった場合には、受信した時間の降順で
	 * DenbunDataを返します。<br>
	 * 
	 * @param headerKind
	 *            電文ヘッダ種類(Header Kind)
	 * @param headerBranch
	 *            電文ヘッダ発信官署(Header Branch)
	 * @param startHeaderTime
	 *            検索に使用するヘッダ登録時間の開始時刻、時間境界を含みます。
	 * @param endHeaderTime
	 *            検索に使用するヘッダ登録時間の終了時刻、時間境界を含みます。
	 * @return 検索結果Listの形式で返します。DenbunDataは、受信した時間の降順で並んでいます。
	 * @throws AdessCommonException
	 *             DBアクセス中にエラーが発生したときに通知されます。
	 */
	public List search(String headerKind, String headerBranch,
			Date startHeaderTime, Date endHeaderTime)
			throws AdessCommonException {

		return genericSearch(headerKind, headerBranch, startHeaderTime,
				endHeaderTime, null, null);
	}

	/**
	 * ヘッダ種類、ヘッダ発信官署、受信時間の制約条件で電文(DenbunData)を取得します。<br>
	 * <br>
	 * 該当するDenbunDataが結果セットになければ、空のListを返します。<br>
	 * 結果セットがあった場合には、受信した時間の降順で
	 * DenbunDataを返します。<br>
	 * 
	 * @param headerKind
	 *            電文ヘッダ種類(Header Kind)
	 * @param headerBranch
	 *            電文ヘッダ発信官署(Header Branch)
	 * @param startReceivedTime
	 *            検索に使用する受信時間の開始時刻、時間境界を含みます。
	 * @param endReceivedTime
	 *            検索に使用する受信時間の終了時刻、時間境界を含みます。
	 * @return 検索結果Listの形式で返します。DenbunDataは、受信した時間の降順で並んでいます。
	 * @throws AdessCommonException
	 *             DBアクセス中にエラーが発生したときに通知されます。
	 */
	public List searchByReceivedTime(String headerKind, String headerBranch,
			Date startReceivedTime, Date endReceivedTime)
			throws AdessCommonException {

		return genericSearch(headerKind, headerBranch, null, null,
				startReceivedTime, endReceivedTime);
	}

	/**
	 * Plain "user" and "passwd" keys are dropped. The "ga_user" and "ga_passwd" keys are renamed
	 * to "user" and "passwd" before being forwarded, so only the ga_ credentials reach the
	 * connection settings. Every other key is passed through unchanged.
	 */
	public void addParameter(String key, String value) {
		if ("user".equals(key) || "passwd".equals(key)) {
			// nop
		} else if ("ga_user".equals(key)) {
			access.addParameter("user", value);
		} else if ("ga_passwd".equals(key)) {
			access.addParameter("passwd", value);
		} else {
			access.addParameter(key, value);
		}
	}

	//
	// Generic search method
	//
	protected List genericSearch(String headerKind, String headerBranch,
			Date startHeaderTime, Date endHeaderTime, Date startReceivedTime,
			Date endReceivedTime) throws AdessCommonException {

		// The fragment ends in "AND " so the data type condition must come next. The outer SELECT
		// wraps the ordered subquery so ROWNUM counts rows after sorting: with limitSize 1000 the
		// SQL ends "ORDER BY RECV_TELE_DTM DESC ) WHERE ROWNUM <= 1000", giving the 1000 newest
		// received rows.
		final String SQL_HEADER = "SELECT * FROM ( SELECT "
				+ "DATA_TYPE_CD, HD_HSIN_KNSH_CD, OBS_DTM, TELE_HEADER, "
				+ "RECV_TELE_DTM, TELE_BODY, TELE_NAATE, DATA_FORM, SRCH_TELE_ID "
				+ "FROM GAKI_SRCHTELE_TBL WHERE RECV_KIND = 0 AND ";

		final String SQL_ADD_HEADERTIME = " AND (OBS_DTM BETWEEN ? AND ?)";
		final String SQL_ADD_HEADERTIME_SINGLE = " AND (OBS_DTM = ?)";
		final String SQL_ADD_RECEIVEDTIME = " AND (RECV_TELE_DTM BETWEEN ? AND ?)";

		// Must run before tokenizing, since a StringTokenizer cannot be built on a null string.
		checkNull(headerKind, headerBranch);

		List kindList = new ArrayList();
		// "A,B" yields [A, B]. Empty tokens are skipped, so "" or "," yields an empty list, which
		// the size checks below reject with IllegalArgumentException.
		StringTokenizer kindToken = new StringTokenizer(headerKind, ",");
		while (kindToken.hasMoreTokens()) {
			kindList.add(kindToken.nextToken());
		}

		StringTokenizer branchToken = new StringTokenizer(headerBranch, ",");
		List branchList = new ArrayList();
		while (branchToken.hasMoreTokens()) {
			branchList.add(branchToken.nextToken());
		}

		StringBuffer sql = new StringBuffer(SQL_HEADER);

		//
		// 電文のデータ種類
		//
		if (kindList.size() == 1) {
			// A single code containing * or ? is matched with LIKE after convertString turns the
			// wildcards into SQL ones. Otherwise equality is used.
			if (containRegExWords((String) kindList.get(0))) {
				sql.append("DATA_TYPE_CD LIKE ? ");
			} else {
				sql.append("DATA_TYPE_CD = ? ");
			}

		} else if (kindList.size() > 1) {
			// With several codes, each one is compared with = and one placeholder is appended per
			// code, so the binding loop below fills exactly kindList.size() slots.
			sql.append("( DATA_TYPE_CD = ? ");
			for (int i = 1; i < kindList.size(); i++) {
				sql.append("OR DATA_TYPE_CD = ? ");
			}
			sql.append(") ");

		} else {
			throw new IllegalArgumentException("データ種類コード指定異常");
		}

		//
		// 発信官署種類
		//
		if (branchList.size() == 1) {
			if (containRegExWords((String) branchList.get(0))) {
				sql.append("AND HD_HSIN_KNSH_CD LIKE ? ");
			} else {
				sql.append("AND HD_HSIN_KNSH_CD = ? ");
			}

		} else if (branchList.size() > 1) {
			sql.append("AND ( HD_HSIN_KNSH_CD = ? ");
			for (int i = 1; i < branchList.size(); i++) {
				sql.append("OR HD_HSIN_KNSH_CD = ? ");
			}
			sql.append(") ");

		} else {
			throw new IllegalArgumentException("発信官署指定異常");
		}

		// The filter is applied only when both bounds are non-null; if either is null, header time
		// is not filtered. Equal bounds produce a single "=" placeholder, and the binding code
		// below skips the end value in that case to stay aligned.
		if (startHeaderTime != null && endHeaderTime != null) {
			if (startHeaderTime.equals(endHeaderTime)) {
				sql.append(SQL_ADD_HEADERTIME_SINGLE);

			} else {
				sql.append(SQL_ADD_HEADERTIME);
			}
		}

		// Unlike the header time, equal received-time bounds still use BETWEEN with two
		// placeholders.
		if (startReceivedTime != null && endReceivedTime != null) {
			sql.append(SQL_ADD_RECEIVEDTIME);
		}

		sql.append(" ORDER BY RECV_TELE_DTM DESC");
		sql.append(" )");

		// Zero or a negative limit adds no ROWNUM clause, so every matching row is returned.
		if (limitSize > 0) {
			sql.append(" WHERE ROWNUM <= " + limitSize);
		}

		//
		// SQL実行
		//
		Connection conn = null;
		List list = new ArrayList();
		PreparedStatement prestatement = null;
		try {
			conn = access.getConnection();

			prestatement = conn.prepareStatement(sql.toString());

			// Placeholder index shared by all bindings. The order must be kinds, branches, header
			// times, then received times, which matches the order the SQL fragments were appended.
			int num = 1;
			for (int i = 0; i < kindList.size(); i++) {
				// convertString is applied even when the clause uses "=", so the bound value is
				// the converted form of the code.
				prestatement.setString(num++, convertString((String) kindList
						.get(i)));
			}

			for (int i = 0; i < branchList.size(); i++) {
				prestatement.setString(num++, convertString((String) branchList
						.get(i)));
			}

			if (startHeaderTime != null && endHeaderTime != null) {
				// Dates are bound as yyyyMMddHHmmss strings formatted in UTC, the same form
				// convertDate(String) parses back.
				prestatement.setString(num++, convertDate(startHeaderTime));
				if (!startHeaderTime.equals(endHeaderTime)) {
					prestatement.setString(num++, convertDate(endHeaderTime));
				}
			}

			if (startReceivedTime != null && endReceivedTime != null) {
				prestatement.setString(num++, convertDate(startReceivedTime));
				prestatement.setString(num++, convertDate(endReceivedTime));
			}

			// SQL実行
			ResultSet rs = prestatement.executeQuery();

			// 結果の構築
			while (rs.next()) {
				String hKind = rs.getString("DATA_TYPE_CD");
				String hBranch = rs.getString("HD_HSIN_KNSH_CD");
				String htStr = rs.getString("OBS_DTM");
				// A sentinel or unparsable OBS_DTM becomes null here. That null changes which
				// header token searchHeaderCode returns.
				Date hTime = convertDate(htStr);
				String header = rs.getString("TELE_HEADER");
				String hCode = searchHeaderCode(header, hTime);

				String rtStr = rs.getString("RECV_TELE_DTM");
				Date rTime = convertDate(rtStr);

				long number = rs.getLong("SRCH_TELE_ID");

				Blob blob = rs.getBlob("TELE_BODY");
				// The Blob length is narrowed to int and a buffer of that size is filled. Each
				// read appends at pos, and the loop stops when the buffer is full or the stream
				// ends. If the stream ends early, the remaining bytes stay zero.
				int length = (int) (blob.length());
				int len = 0;
				int pos = 0;
				InputStream in = blob.getBinaryStream();
				byte[] honbun = new byte[length];
				while ((len = in.read(honbun, pos, length - pos)) != -1) {
					pos += len;
					if (pos == length) {
						break;
					}

				}

				// Only bodies detected as GZIP or ZIP are decompressed. Any other type is stored
				// exactly as read.
				int type = DenbunUtilities.getCompressType(honbun);
				if (type == DenbunUtilities.GZIP || type == DenbunUtilities.ZIP) {
					byte[] body = DenbunUtilities.decompData(honbun, type);
					list
							.add(new DefaultDenbunData(hKind, hBranch, hTime,
									hCode, rTime, body, number));
				} else {
					list.add(new DefaultDenbunData(hKind, hBranch, hTime,
							hCode, rTime, honbun, number));
				}
			}

		} catch (SQLException e) {
			// SQL and stream read failures are both wrapped in AdessCommonException with the cause
			// attached.
			throw new AdessCommonException(
					"データベース接続中にエラーが発生しました", e);

		} catch (IOException e) {
			throw new AdessCommonException(
					"データベース接続中にエラーが発生しました", e);

		} finally {
			// Errors while closing the statement are swallowed so they cannot replace an exception
			// already thrown or a finished result. The connection is released even when the query
			// fails.
			try {
				if (prestatement != null) {
					prestatement.close();
				}
			} catch (SQLException e) {
				// クローズ時の例外は無視する
			}

			access.release(conn);
		}

		// The final order comes from the natural ordering of the list elements, applied after all
		// rows are collected.
		Collections.sort(list);

		return list;
	}

	//
	// 内部メソッド
	//

	protected static String searchHeaderCode(String header, Date time) {

		// Splits the header on spaces. For "A B C D", a non-null time yields "D" (index 3) and a
		// null time yields "C" (index 2). A header with too few tokens yields null.
		List item = new ArrayList();
		StringTokenizer token = new StringTokenizer(header, " ");
		while (token.hasMoreTokens()) {
			item.add(token.nextToken());
		}

		// ヘッダ時刻の有無で取り出す項目の位置が変わる
		if (time == null) {
			if (item.size() < 3) {
				return null;
			}
			return (String) item.get(2);
		}

		if (item.size() < 4) {
			return null;
		}
		return (String) item.get(3);
	}

	protected static Date convertDate(String str) {

		// The two sentinel strings and null map to null, and so does any string that fails to
		// parse. A new formatter is created per call, so no SimpleDateFormat state is shared
		// between threads.
		if (str == null || "99999999999999".equals(str) || "0000".equals(str)) {
			return null;
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		try {
			return format.parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Callers pass only non-null dates, because each one is checked as part of a non-null
	 * start/end pair.
	 */
	protected static String convertDate(Date date) {

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		return format.format(date);
	}

	/**
	 * Maps the user wildcards * and ? to SQL % and _, and escapes literal %, _ and backslash with
	 * a backslash. For example, "A*?_" becomes A%_\_.
	 */
	protected String convertString(String source) {

		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			if (c == '*') {
				ret.append('%');
			} else if (c == '?') {
				ret.append('_');
			} else if (c == '%') {
				ret.append("\\%");
			} else if (c == '_') {
				ret.append("\\_");
			} else if (c == '\\') {
				ret.append("\\\\");
			} else {
				ret.append(c);
			}
		}
		return ret.toString();
	}

	/**
	 * True if the string contains * or ?. This decides between LIKE and "=" for a single code.
	 */
	protected boolean containRegExWords(String string) {

		return (string.indexOf('*') != -1) || (string.indexOf('?') != -1);
	}

	/**
	 * Throws NullPointerException with a message naming the missing argument, before any SQL is
	 * built.
	 */
	protected void checkNull(String headerKind, String headerBranch)
			throws NullPointerException {

		if (headerKind == null) {
			throw new NullPointerException("データ種類コードが指定されていません");
		}
		if (headerBranch == null) {
			throw new NullPointerException("発信官署が指定されていません");
		}
	}

	/**
	 * 一回のSQL実行で得る電文の上限個数を指定します。<br>
	 * <br>
	 * 0以下の値を指定した場合は、上限個数を使わないのと等しくなります。<br>
	 * 
	 * @param size
	 *            上限個数
	 */
	public void setLimitDenbunSize(int size) {

		// Takes effect on the next call to either search method, because both read limitSize when
		// they build their SQL.
		limitSize = size;
	}

	/**
	 * ヘッダ種類、ヘッダ発信官署といった一般的な条件、およびヘッダ登録時間の制約条件により、
	 * ヘッダ登録時間が重複しないリストを返します。<br>
	 * <br>
	 * 結果セットがなければ、空のListを返します。<br>
	 * <br>
	 * 結果セットがあった場合は、DBに保存されたヘッダ登録時間が
	 * 昇順にソートされたリストを返します。<br>
	 * <br>
	 * 
	 * @param headerKind
	 *            ヘッダ種類
	 * @param headerBranch
	 *            発信官署
	 * @param startHeaderTime
	 *            ヘッダ登録時間での開始時刻
	 * @param endHeaderTime
	 *            ヘッダ登録時間での終了時刻
	 * @return ヘッダ日時の昇順ソート済みのリスト。
	 * @throws AdessCommonException
	 *             DB操作中にエラーが発生した場合に通知されます。
	 */
	public List searchHeaderTime(String headerKind, String headerBranch,
			Date startHeaderTime, Date endHeaderTime)
			throws AdessCommonException {

		// Builds the same type and branch clause as genericSearch but has no received-time filter.
		// The inner query still orders by RECV_TELE_DTM, so with a limit the dates come from the
		// most recently received rows.
		final String SQL_HEADER = "SELECT OBS_DTM FROM ( SELECT "
				+ "OBS_DTM FROM GAKI_SRCHTELE_TBL WHERE RECV_KIND = 0 AND ";

		final String SQL_ADD_HEADERTIME = " AND (OBS_DTM BETWEEN ? AND ?)";
		final String SQL_ADD_HEADERTIME_SINGLE = " AND (OBS_DTM = ?)";

		checkNull(headerKind, headerBranch);

		List kindList = new ArrayList();
		StringTokenizer kindToken = new StringTokenizer(headerKind, ",");
		while (kindToken.hasMoreTokens()) {
			kindList.add(kindToken.nextToken());
		}

		StringTokenizer branchToken = new StringTokenizer(headerBranch, ",");
		List branchList = new ArrayList();
		while (branchToken.hasMoreTokens()) {
			branchList.add(branchToken.nextToken());
		}

		StringBuffer sql = new StringBuffer(SQL_HEADER);

		//
		// 電文のデータ種類
		//
		if (kindList.size() == 1) {
			if (containRegExWords((String) kindList.get(0))) {
				sql.append("DATA_TYPE_CD LIKE ? ");
			} else {
				sql.append("DATA_TYPE_CD = ? ");
			}

		} else if (kindList.size() > 1) {
			sql.append("( DATA_TYPE_CD = ? ");
			for (int i = 1; i < kindList.size(); i++) {
				sql.append("OR DATA_TYPE_CD = ? ");
			}
			sql.append(") ");

		} else {
			throw new IllegalArgumentException("データ種類コード指定異常");
		}

		//
		// 発信官署種類
		//
		if (branchList.size() == 1) {
			if (containRegExWords((String) branchList.get(0))) {
				sql.append("AND HD_HSIN_KNSH_CD LIKE ? ");
			} else {
				sql.append("AND HD_HSIN_KNSH_CD = ? ");
			}

		} else if (branchList.size() > 1) {
			sql.append("AND ( HD_HSIN_KNSH_CD = ? ");
			for (int i = 1; i < branchList.size(); i++) {
				sql.append("OR HD_HSIN_KNSH_CD = ? ");
			}
			sql.append(") ");

		} else {
			throw new IllegalArgumentException("発信官署指定異常");
		}

		if (startHeaderTime != null && endHeaderTime != null) {
			if (startHeaderTime.equals(endHeaderTime)) {
				sql.append(SQL_ADD_HEADERTIME_SINGLE);

			} else {
				sql.append(SQL_ADD_HEADERTIME);
			}
		}

		sql.append(" ORDER BY RECV_TELE_DTM DESC");
		sql.append(" )");

		if (limitSize > 0) {
			sql.append(" WHERE ROWNUM <= " + limitSize);
		}

		//
		// SQL実行
		//
		Connection conn = null;
		List list = new ArrayList();
		PreparedStatement prestatement = null;
		try {
			conn = access.getConnection();

			prestatement = conn.prepareStatement(sql.toString());

			int num = 1;
			for (int i = 0; i < kindList.size(); i++) {
				prestatement.setString(num++, convertString((String) kindList
						.get(i)));
			}

			for (int i = 0; i < branchList.size(); i++) {
				prestatement.setString(num++, convertString((String) branchList
						.get(i)));
			}

			if (startHeaderTime != null && endHeaderTime != null) {
				prestatement.setString(num++, convertDate(startHeaderTime));
				if (!startHeaderTime.equals(endHeaderTime)) {
					prestatement.setString(num++, convertDate(endHeaderTime));
				}
			}

			// SQL実行
			ResultSet rs = prestatement.executeQuery();

			// 結果の構築
			while (rs.next()) {
				String htStr = rs.getString("OBS_DTM");
				Date hTime = convertDate(htStr);
				// Null dates from sentinel or unparsable values are dropped. Duplicates are
				// removed with Date.equals, which compares millisecond values.
				if (hTime != null && !list.contains(hTime)) {
					list.add(hTime);
				}
			}

		} catch (SQLException e) {
			throw new AdessCommonException(
					"データベース接続中にエラーが発生しました", e);

		} finally {
			try {
				if (prestatement != null) {
					prestatement.close();
				}
			} catch (SQLException e) {
				// クローズ時の例外は無視する
			}

			access.release(conn);
		}

		// Date's natural ordering sorts the distinct header times ascending, oldest first.
		Collections.sort(list);

		return list;
	}
}
