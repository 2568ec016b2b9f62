/*
 * Builds the name of a split master table by appending a table number, read from the
 * TCOS_DBCNTL_DAT control table, to a caller-supplied prefix. The static initializer picks the
 * schema and query form from the Adess version and creates the shared database access once. The
 * public-facing name methods call a private lookup that runs the query, and if it fails they fall
 * back to number 1.
 */
package jp.go.ixvabex.adess.common.access.table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;

/**
 * <pre>
 * 分散されたマスタテーブルの名前を取得するクラスです。
 * TCOS_DBCNTL_DAT からテーブル番号を取得し、そのテーブル名を作成します。
 *
 * </pre>
 *
 */
public class MSTableControl {

    /**
     * Schema prefix including its trailing dot, so it is concatenated directly before the table
     * name.
     */
    private static String SCHEMA_NAME;

    /**
     * Single-ID query, built once at class load. The multi-ID lookup builds its own query each
     * call.
     */
    private static final String SELECT_SQL;

    /**
     * Shared by both lookups and null when creation failed, which each lookup checks before use.
     */
    private static DatabaseAccess access;

    static {
        // Version 2 reads the schema from table configuration. Any other version uses the fixed
        // prefix.
        if (CommonClassFactory.getAdessVersion() == 2) {
            SCHEMA_NAME = TableConfigUtils.getSchema();
        } else {
            SCHEMA_NAME = "TC01.";
        }

        StringBuffer buf = new StringBuffer();
        buf.append("SELECT USER_TBL_NO FROM ").append(SCHEMA_NAME).append("TCOS_DBCNTL_DAT WHERE TBLNO = ?");
        if (CommonClassFactory.getAdessVersion() == 2) {
            // The no-lock option is added under the same version-2 condition as in the multi-ID
            // query.
            buf.append(" WITH OPTION LOCK_MODE(NO LOCK)");
        }
        SELECT_SQL = buf.toString();
        try {
            // The failure is caught so class loading still succeeds. Later lookups then throw, and
            // callers return the fallback name.
            access = DatabaseAccessFactory.createAccountAccess("tc02");
        } catch (AdessCommonException e) {

            access = null;
            e.printStackTrace();
        }
    }

    /**
     * Only static methods, so instances are not created.
     */
    private MSTableControl() {
    }

    /**
     * マスタテーブルが分散されている場合のテーブル名を取得します。
     * テーブル番号が取得できない場合は番号 1 のテーブル名を返します。
     * @param table_prefix テーブル名のプレフィクス
     *
     * @param table_id テーブルID
     * @return テーブル名
     */
    protected static String getMasterTableName(String table_prefix, String table_id) {
        // For example, prefix "MS_" with a stored number "3" gives "MS_3". Any lookup failure
        // yields "MS_1" instead.
        try {
            return table_prefix + getMasterTableNumStr(table_id);
        } catch (AdessCommonException e) {

            e.printStackTrace();
        }
        return table_prefix + "1";
    }

    protected static String getMasterTableName(String table_prefix, String[] tidList) {
        try {
            return table_prefix + getMasterTableNumStr(tidList);
        } catch (AdessCommonException e) {

            e.printStackTrace();
        }
        return table_prefix + "1";
    }

    private static String getMasterTableNumStr(String table_id) throws AdessCommonException {

        if (access == null) {
            throw new AdessCommonException("データベース接続の初期化に失敗しました");
        }

        Connection conn = null;
        PreparedStatement ps = null;

        try {
            conn = access.getConnection();
            ps = conn.prepareStatement(SELECT_SQL);
            ps.setString(1, table_id);

            ResultSet rs = ps.executeQuery();
            // A missing row is treated as an error, so the caller falls back to number 1.
            if (!rs.next()) {
                throw new AdessCommonException("TC01.TCOS_DBCNTL_DAT 検索エラー");
            }

            // The stored value is returned as-is, with no trimming or numeric check.
            return rs.getString(1);
        } catch (SQLException e) {

            throw new AdessCommonException(e);
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                }
            }
            // Runs after the statement is closed, on both the success path and the failure path.
            access.release(conn);
        }
    }

    // 複数のテーブルIDのうち、最初に見つかった行のテーブル番号を返す
    private static String getMasterTableNumStr(String[] tidList) throws AdessCommonException {

        if (access == null) {
            throw new AdessCommonException("データベース接続の初期化に失敗しました");
        }

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT USER_TBL_NO FROM ").append(SCHEMA_NAME);
        sb.append("TCOS_DBCNTL_DAT WHERE TBLNO IN (");
        // One placeholder per ID, so three IDs give "IN (?,?,?)".
        for (int i = 0; i < tidList.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        sb.append(")");
        if (CommonClassFactory.getAdessVersion() == 2) {
            sb.append(" WITH OPTION LOCK_MODE(NO LOCK)");
        }

        Connection conn = null;
        PreparedStatement ps = null;

        try {
            conn = access.getConnection();
            ps = conn.prepareStatement(sb.toString());
            for (int i = 0; i < tidList.length; i++) {
                // JDBC parameters are 1-based, so array index i binds to position i + 1.
                ps.setString(i + 1, tidList[i]);
            }

            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                throw new AdessCommonException("TC01.TCOS_DBCNTL_DAT 検索エラー");
            }

            return rs.getString(1);
        } catch (SQLException e) {
            throw new AdessCommonException(e);
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                }
            }
            access.release(conn);
        }
    }
}
