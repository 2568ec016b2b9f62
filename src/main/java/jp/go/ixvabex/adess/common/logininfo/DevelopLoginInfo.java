/*
 * Builds login info for a login ID from database tables instead of a session. It loads connection
 * parameters from the adess-common resource bundle and confirms the ID exists in gaki_login_id. It
 * then slices the ID into kanku, kansho and busho keys and queries each master table over a single
 * connection. That connection is released in a finally block on every path once it has been
 * obtained.
 */
package jp.go.ixvabex.adess.common.logininfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.DBAccess;

public class DevelopLoginInfo extends LoginInfo {

	/**
	 * Serves both as the bundle base name and as the start of the property key prefix used for DB
	 * parameters.
	 */
	private static final String RESOURCE_FILE = "adess-common";
	private static final String PRESQL_LOGIN_ID =
									"SELECT * FROM gaki_login_id WHERE loginid=?";
	private static final String PRESQL_CHITEN_MST =
									"SELECT * FROM gaki_chiten_mst WHERE kid=?";
	private static final String PRESQL_KANKU_MST =
									"SELECT * FROM gaki_kanku_mst WHERE aid=?";
	private static final String PRESQL_KANSHO_MST =
									"SELECT * FROM gaki_kansho_mst WHERE kid=?";
	private static final String PRESQL_BUSHO_MST =
									"SELECT * FROM gaki_busho_mst WHERE bid=?";

	public DevelopLoginInfo(String loginID) throws SQLException, AdessCommonException {

		// A null or blank ID returns without calling setInfo, leaving every LoginInfo field null.
		if(loginID == null || loginID.trim().equals("")) {
			return;
		}

		DBAccess access = new DBAccess();
		ResourceBundle res = null;

		// 設定ファイルから、DB接続パラメータを読み込む
		try {
			// A missing bundle is rethrown as AdessCommonException, so callers see one checked
			// exception type for setup failures.
			res = ResourceBundle.getBundle(RESOURCE_FILE);
		} catch(MissingResourceException mre) {
			throw new AdessCommonException("DB接続設定が見つからない");
		}

		String prefix = RESOURCE_FILE + ".access.";
		String key;
		String value;
		Enumeration keys = res.getKeys();
		while(keys.hasMoreElements()) {
			key = (String)keys.nextElement();
			// Only keys under the prefix become parameters, with the prefix stripped; for example
			// "adess-common.access.x" is added as parameter "x".
			if(key.startsWith(prefix)) {
				key = key.substring(prefix.length());
				value = res.getString(prefix + key);
				access.addParameter(key, value);
			}
		}

		// ログインID有無チェック
		Connection conn = null;
		try {
			conn = access.getConnection();
			PreparedStatement ps = conn.prepareStatement(PRESQL_LOGIN_ID);
			ps.setString(1, loginID.split("_")[0]);
			// Under the OJT system name, only the part before the first underscore is looked up;
			// for example "010203_9" is checked as "010203". Otherwise the whole ID is used.
			if(CommonClassFactory.getSystemName().equals("OJT")){
				ps.setString(1, loginID.split("_")[0]);
			} else {
				ps.setString(1, loginID);
			}
			ResultSet rs = ps.executeQuery();
			// The result set and statement are closed on both branches before the missing-ID
			// exception is thrown.
			if(rs.next()) {
				rs.close();
				ps.close();
			} else {
				rs.close();
				ps.close();
				throw new AdessCommonException("当該ログインIDなし");
			}

			// The keys come from fixed positions in the full login ID, so it needs at least six
			// characters. For example, "010203" gives kanku "01", kansho "0102" and busho "03". A
			// shorter ID throws StringIndexOutOfBoundsException, which the catches below do not
			// handle, but the finally block still releases the connection.
			String kankuID = loginID.substring(0, 2);
			String kanshoID = loginID.substring(0, 4);
			String bushoID = loginID.substring(4, 6);

			// The same kansho ID serves as both the own and the use kansho, and also selects the
			// chiten row.
			super.setInfo(
					createCertData(loginID),
					createOwnKankuData(kankuID, conn),
					createKanshoData(kanshoID, conn),
					createOwnBushoData(bushoID, conn),
					createKanshoData(kanshoID, conn),
					createChitenData(kanshoID, conn));
		} catch(SQLException e){
			throw e;
		} catch(AdessCommonException ace){
			throw ace;
		} finally {
			if(conn != null) {
				access.release(conn);
			}
		}
	}

	/**
	 * Only the user ID is known here; the other certificate values stay null.
	 */
	private CertData createCertData(String loginID) {
		return new CertData(null, null, null, null, null, loginID);
	}

	private ChitenData createChitenData(String kanshoID, Connection conn)
														throws SQLException {

		PreparedStatement ps = conn.prepareStatement(PRESQL_CHITEN_MST);
		ps.setString(1, kanshoID);
		ResultSet rs = ps.executeQuery();

		// When no row matches, a ChitenData is returned carrying only the kansho code.
		if(!rs.next()){
			return new ChitenData(null, null, null, null, null, null, null,
									kanshoID);
		}

		// Columns map to constructor arguments by position: nryaku becomes naate, cno becomes the
		// number, and cryaku becomes the ryakugou.
		String cno = rs.getString("cno");
		String cryaku = rs.getString("cryaku");
		String nryaku = rs.getString("nryaku");
		String flood = rs.getString("flood");
		String ckana = rs.getString("ckana");
		String ckanji = rs.getString("ckanji");
		String airport = rs.getString("airport");

		rs.close();
		ps.close();

		return new ChitenData(airport, flood, nryaku, ckana, ckanji, cno,
								cryaku, kanshoID);
	}

	private BushoData createOwnBushoData(String bushoID, Connection conn)
														throws SQLException {

		PreparedStatement ps = conn.prepareStatement(PRESQL_BUSHO_MST);
		ps.setString(1, bushoID);
		ResultSet rs = ps.executeQuery();

		// When no row matches, the busho name is null and the ID is kept as given.
		if(!rs.next()){
			return new BushoData(bushoID, null);
		}

		String bname = rs.getString("bname");

		rs.close();
		ps.close();

		return new BushoData(bushoID, bname);
	}

	private KankuData createOwnKankuData(String kankuID, Connection conn)
														throws SQLException {

		PreparedStatement ps = conn.prepareStatement(PRESQL_KANKU_MST);
		ps.setString(1, kankuID);
		ResultSet rs = ps.executeQuery();

		// When no row matches, the kanku name is null and the ID is kept as given.
		if(!rs.next()){
			return new KankuData(kankuID, null);
		}

		String aname = rs.getString("aname");

		rs.close();
		ps.close();

		return new KankuData(kankuID, aname);
	}

	private KanshoData createKanshoData(String kanshoID, Connection conn)
														throws SQLException {

		PreparedStatement ps = conn.prepareStatement(PRESQL_KANSHO_MST);
		ps.setString(1, kanshoID);
		ResultSet rs = ps.executeQuery();

		if(!rs.next()){
			// Integer.MAX_VALUE for class and level marks a kansho that has no master row. This
			// matches the defaults declared in KanshoData.
			return new KanshoData(null, Integer.MAX_VALUE, kanshoID,
									Integer.MAX_VALUE, null, null);
		}

		String aid = rs.getString("aid");
		String kname = rs.getString("kname");
		// klevel and kclass are read as text, trimmed and parsed. A non-numeric value throws
		// NumberFormatException, and a null column throws NullPointerException at trim.
		int klevel = Integer.parseInt(rs.getString("klevel").trim());
		int kclass = Integer.parseInt(rs.getString("kclass").trim());
		String knameEng = rs.getString("kname_eng");

		rs.close();
		ps.close();

		return new KanshoData(aid, kclass, kanshoID, klevel, kname, knameEng);
	}
}
