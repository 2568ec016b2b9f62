/*
 * Dumps every row of one database table to standard output as SQL insert statements, so the data
 * can be loaded again elsewhere. main reads the table name, an optional where condition and an
 * output kind from the command line, then calls getTableData. getTableData first calls
 * initDataBase to set the connection parameters on the shared DBAccess, then runs the query. It
 * writes each column in a literal form chosen by its JDBC type and by the output kind. The Adess2
 * kinds add a schema prefix to the query and use X'..', cnv_timestamp and cnv_date, while the
 * default kind uses hextoraw and to_date.
 */
package jp.go.ixvabex.adess.common.event.develop;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.HexFormat;
import java.util.ResourceBundle;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.DBAccess;

/**
 * テーブル全出力プログラム.<br>
 */
public class AdessDatabaseDownloader {
	/** Adess1出力 */
	private static final int OUTPUT_ADESS = 1;
	/** Adess2 ACbase出力 */
	private static final int OUTPUT_ADESS2_ABASE = 21;
	/** Adess2 BCbase出力 */
	private static final int OUTPUT_ADESS2_BBASE = 22;
	/** テーブル名 */
	private final String tableName;
	/** 検索条件文字列 */
	private final String configString;
	/** 出力種別 */
	private final int outputType;
	/** DB接続オブジェクト */
	private DBAccess access = new DBAccess();
	
	/**
	 * コンストラクタ.<br>
	 * @param tableName テーブル名 
	 * @param config 条件文
	 * @param outType 出力種別
	 */
	public AdessDatabaseDownloader(String tableName, String config, int outType) {
		this.tableName = tableName;
		this.configString = config;
		outputType = outType;
	}

	/**
	 * Arguments are the table name, then an optional condition without the word where, then an
	 * optional kind: adess, adess2a or adess2b, matched ignoring case.
	 */
	public static void main(String[] args) {
		// Any other argument count ends the program without output or message.
		if (args.length != 1 && args.length != 2 && args.length != 3) {
			return;
		}
		String tbl = null;
		tbl = args[0];
		String config = null;
		if (args.length >= 2) {
			config = args[1];
		}
		// An unrecognised kind string also falls back to this default.
		int outType = OUTPUT_ADESS;
		if (args.length == 3) {
			String type = args[2];
			if ("adess".equalsIgnoreCase(type)) {
				outType = OUTPUT_ADESS;
			} else if ("adess2a".equalsIgnoreCase(type)) {
				outType = OUTPUT_ADESS2_ABASE;
			} else if ("adess2b".equalsIgnoreCase(type)) {
				outType = OUTPUT_ADESS2_BBASE;
			}
		}
		AdessDatabaseDownloader downloader = new AdessDatabaseDownloader(tbl, config, outType);
		try {
			downloader.getTableData();
		} catch (AdessCommonException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Query, connection and statement failures are wrapped in AdessCommonException. The result set
	 * and statement are closed, and the connection is released, even on failure.
	 */
	public void getTableData() throws AdessCommonException {
		initDataBase();
		String sql = "SELECT * from ";
		// The schema prefix goes only on the query; the insert lines below use the bare table
		// name. So adess2a with table T reads jma_ecabase_sc.T but writes insert into T.
		if (outputType == OUTPUT_ADESS2_ABASE) {
			sql += "jma_ecabase_sc.";
		} else if (outputType == OUTPUT_ADESS2_BBASE) {
			sql += "jma_ecbbase_sc.";
		}
		sql += tableName;
		// The condition is appended as given, so it must be valid SQL for the target database.
		if (configString != null) {
			sql += " where " + configString;
		}
		Connection conn = access.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(sql);
			rs = ps.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			int length = meta.getColumnCount();
			// Both formats use UTC. Dates and times are written without the JVM's local offset.
			SimpleDateFormat tsfmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			tsfmt.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
			SimpleDateFormat dfmt = new SimpleDateFormat("yyyy-MM-dd");
			dfmt.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
			while (rs.next()) {
				// Each row becomes one line of the form insert into T values (v1,v2,...);.
				System.out.print("insert into " + tableName + " values (");
				for (int i = 0; i < length; i++) {
					if (i != 0) {
						System.out.print(",");
					}
					// JDBC columns are numbered from 1, hence i + 1 here and in each getter.
					int type = meta.getColumnType(i + 1);
					if (type == Types.BLOB) {
						Blob blob = rs.getBlob(i + 1);
						if (blob != null) {
							int str_length = 0;
							str_length = (int) blob.length();
							DataInputStream in = new DataInputStream(blob.getBinaryStream());
							byte[] data = new byte[str_length];
							in.readFully(data);
							in.close();
							// バイナリはそのまま戻せるよう16進で書く
							String hex = HexFormat.of().withUpperCase().formatHex(data);
							if (outputType == OUTPUT_ADESS2_ABASE || outputType == OUTPUT_ADESS2_BBASE) {
								System.out.print("X'" + hex + "'");
							} else {
								System.out.print("hextoraw('" + hex + "')");
							}
						} else {
							System.out.print("null");
						}
					} else if (type == Types.CLOB) {
						Clob clob = rs.getClob(i + 1);
						if (clob != null) {
							int str_length = 0;
							str_length = (int) clob.length();
							Reader reader = clob.getCharacterStream();
							char[] data = new char[str_length];
							reader.read(data);
							reader.close();
							System.out.print("'" + escapeSQL(new String(data)) + "'");
						} else {
							System.out.print("null");
						}
					} else if (type == Types.TIMESTAMP) {
						Timestamp time = rs.getTimestamp(i + 1);
						if (time != null) {
							if (outputType == OUTPUT_ADESS2_ABASE || outputType == OUTPUT_ADESS2_BBASE) {
								// Adess2 timestamps get a fixed .000 fraction, so any milliseconds
								// in the value are not written.
								System.out.print("cnv_timestamp('" + tsfmt.format(time) + ".000')");
							} else {
								System.out.print("to_date('" + tsfmt.format(time) + "', 'yyyy-mm-dd hh24:mi:ss')");
							}
						} else {
							System.out.print("null");
						}
					} else if (type == Types.DATE) {
						java.sql.Date date = rs.getDate(i + 1);
						if (date != null) {
							if (outputType == OUTPUT_ADESS2_ABASE || outputType == OUTPUT_ADESS2_BBASE) {
								System.out.print("cnv_date('" + dfmt.format(date) + "')");
							} else {
								System.out.print("to_date('" + dfmt.format(date) + "', 'yyyy-mm-dd')");
							}
						} else {
							System.out.print("null");
						}
					} else if (type == Types.NUMERIC || type == Types.DECIMAL) {
						// BigDecimal.toString can give exponent notation such as 1E+3 for some
						// scales.
						BigDecimal bd = rs.getBigDecimal(i + 1);
						if (bd != null) {
							System.out.print(bd.toString());
						} else {
							System.out.print("null");
						}
					} else if (type == Types.FLOAT || type == Types.DOUBLE) {
						// The primitive getters return 0 for SQL NULL, so wasNull is what tells a
						// real zero from NULL. The same holds for each numeric branch below.
						double dbl = rs.getDouble(i + 1);
						if (!rs.wasNull()) {
							System.out.print(dbl);
						} else {
							System.out.print("null");
						}
					} else if (type == Types.REAL) {
						float flt = rs.getFloat(i + 1);
						if (!rs.wasNull()) {
							System.out.print(flt);
						} else {
							System.out.print("null");
						}
					} else if (type == Types.BIGINT) {
						long lng = rs.getLong(i + 1);
						if (!rs.wasNull()) {
							System.out.print(lng);
						} else {
							System.out.print("null");
						}
					} else if (type == Types.INTEGER) {
						int ii = rs.getInt(i + 1);
						if (!rs.wasNull()) {
							System.out.print(ii);
						} else {
							System.out.print("null");
						}
					} else if (type == Types.SMALLINT) {
						short sh = rs.getShort(i + 1);
						if (!rs.wasNull()) {
							System.out.print(sh);
						} else {
							System.out.print("null");
						}
					} else if (type == Types.TINYINT) {
						byte b = rs.getByte(i + 1);
						if (!rs.wasNull()) {
							System.out.print(b);
						} else {
							System.out.print("null");
						}
					} else {
						// All other types are read as strings and quoted. A null string prints as
						// the bare word null.
						String str = rs.getString(i + 1);
						if (str == null) {
							System.out.print(str);
						} else {
							System.out.print("'" + escapeSQL(str) + "'");
						}
					}
				}
				System.out.println(");");
			}
		} catch (SQLException e) {
			throw new AdessCommonException(e);
		} catch (IOException e) {
			throw new AdessCommonException(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
			}
			// The connection is released even when the query fails.
			access.release(conn);
		}
	}

	/**
	 * Sets driver and URL from the adess-common bundle, and the login from the table name. It must
	 * run before access.getConnection.
	 */
	protected void initDataBase() {
		ResourceBundle bundle = ResourceBundle.getBundle("adess-common");
		String driver = bundle.getString("adess-common.access.driver");
		String db_url = bundle.getString("adess-common.access.db_url");
		access.addParameter("driver", driver);
		access.addParameter("db_url", db_url);
		String user = "jmadev";
		String passwd = "<password>";
		// The prefix test is case-sensitive: GA tables and TCDC tables use their own accounts, and
		// every other table uses the default one.
		if (tableName.startsWith("GA")) {
			user = "ga01";
			passwd = "<password>";
		} else if (tableName.startsWith("TCDC")) {
			user = "tc02";
			passwd = "<password>";
		}
		access.addParameter("user", user);
		access.addParameter("passwd", passwd);
	}

	/**
	 * Single quotes are doubled first, then backslashes. For example, it's becomes it''s, and a\b
	 * becomes a\\b.
	 */
	private String escapeSQL(String str) {
		if (str != null) {
			str = substitute(str, "'", "''");
			str = substitute(str, "\\", "\\\\");
		}
		return str;
	}

	/**
	 * Replaces every occurrence of pattern by recursing on the text after each match. For example,
	 * a'b'c becomes a''b''c.
	 */
	private String substitute(String input, String pattern, String replacement) {
		int index = input.indexOf(pattern);
		if (index == -1) {
			return input;
		} else {
			StringBuffer buffer = new StringBuffer();
			buffer.append(input.substring(0, index) + replacement);
			// When the match ends the input there is nothing left to recurse on. For example, ab'
			// becomes ab''.
			if (index + pattern.length() < input.length()) {
				String rest = input.substring(index + pattern.length(), input.length());
				buffer.append(substitute(rest, pattern, replacement));
			}
			return buffer.toString();
		}
	}
}
