/*
 * Runs read-only queries against tables whose layout comes from a TableConfig looked up by group
 * name, and returns the rows as objects built by that config. Each search builds a SELECT from the
 * config's hint, table name, union condition, a search condition and an optional validation-time
 * clause. It then takes a connection from the shared DatabaseAccess, binds the parameters and
 * turns each row's columns, read as strings, into an object through getTableData. The statement is
 * closed and the connection released in finally, and the collected list is sorted before it is
 * returned.
 */
package jp.go.ixvabex.adess.common.adess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.TableAccess;
import jp.go.ixvabex.adess.common.access.table.Chiten;
import jp.go.ixvabex.adess.common.access.table.TableConfig;
import jp.go.ixvabex.adess.common.access.table.TableConfigFactory;
import jp.go.ixvabex.adess.common.access.table.VolcanoPointConfig;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;

import oracle.jdbc.OraclePreparedStatement;

import org.apache.commons.dbcp.DelegatingPreparedStatement;

/**
 * ADESS用のTableAccessの実装クラスです
 * @see jp.go.ixvabex.adess.common.access.TableAccess
 * @see jp.go.ixvabex.adess.common.db.DatabaseAccess
 */
public class AdessTableAccess implements TableAccess {
    /**
     * Host name passed to DatabaseAccessFactory.createAccountAccess when the access object is
     * built.
     */
    private static final String HOST = "tc02";
    /**
     * Created once per instance and used by every search for getConnection and release. If the
     * factory throws, the exception is only printed and this field stays null.
     */
    private DatabaseAccess access;

    /**
     * コンストラクタです
     */
    public AdessTableAccess() {
        try {
            access = DatabaseAccessFactory.createAccountAccess(HOST);
        } catch (AdessCommonException e) {
            e.printStackTrace();
        }
    }

    /**
     * テーブルのキーで範囲指定されたデータを取得します。
     * @param group グループ名
     * @param startKeyName 比較対象の文字列
     * @param endKeyName 比較対象の文字列
     * @exception jp.go.ixvabex.adess.common.AdessCommonException 問題が発生した場合
     * @return データのリスト
     */
    public List search(String group, String startKeyName, String endKeyName) throws AdessCommonException {
        // Built SQL is "SELECT " + hint + "* FROM " + table + " WHERE " + union condition + key +
        // " BETWEEN ? AND ?". The hint and union condition are appended verbatim with no
        // separator, so any spacing or trailing connector must come from the config strings.
        StringBuffer sql = new StringBuffer("SELECT ");
        TableConfig config = TableConfigFactory.getConfig(group);
        sql.append(getHint(config));
        sql.append("* FROM ");
        sql.append(config.getTableName());
        sql.append(" WHERE ");
        sql.append(getUnionCondition(config));
        sql.append(config.getKeyColum());
        sql.append(" BETWEEN ? AND ?");
        // The binding further down fills placeholders 3 and 4 from this clause, after the two key
        // placeholders.
        if (config.hasValidationTime()) {
            sql.append(" AND (");
            sql.append(config.getValidationTimeQuery());
            sql.append(")");
        }

        Connection conn = null;
        PreparedStatement ps = null;
        List list = new ArrayList();

        try {
            conn = access.getConnection();
            ps = conn.prepareStatement(sql.toString());

            // For VolcanoPointConfig the Oracle statement is unwrapped, either directly or through
            // one level of DBCP getDelegate, so that keys can be bound with setFixedCHAR, which
            // Oracle uses for CHAR comparison semantics. If neither form matches, ops stays null
            // and plain setString is used.
            OraclePreparedStatement ops = null;
            if (config instanceof VolcanoPointConfig) {
                if (ps instanceof DelegatingPreparedStatement) {
                    Statement st = ((DelegatingPreparedStatement)ps).getDelegate();
                    if (st instanceof OraclePreparedStatement) {
                        ops = (OraclePreparedStatement)st;
                    }
                } else if (ps instanceof OraclePreparedStatement) {
                    ops = (OraclePreparedStatement)ps;
                }
            }

            if (ops != null) {
                ops.setFixedCHAR(1 , startKeyName);
                ops.setFixedCHAR(2 , endKeyName);
            } else {
                ps.setString(1 , startKeyName);
                ps.setString(2 , endKeyName);
            }
            // Both validation placeholders receive the same current-time string in
            // Timestamp.toString format, yyyy-mm-dd hh:mm:ss.fffffffff.
            if (config.hasValidationTime()) {
                Timestamp ts = new Timestamp(System.currentTimeMillis());
                ps.setString(3, ts.toString());
                ps.setString(4, ts.toString());
            }
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData meta = rs.getMetaData();
            int length = meta.getColumnCount();
            // A single array is reused for every row, so its contents are overwritten on the next
            // iteration. Columns are passed in result-set order, starting at index 0.
            String[] colum = new String[length];
            while (rs.next()) {
                for (int i = 0; i < length; i++) {
                    colum[i] = rs.getString(i + 1);
                }
                Object o = config.getTableData(colum);
                list.add(o);
            }
        } catch (SQLException e) {
            // SQL failures are rethrown as AdessCommonException. The finally block still runs
            // first.
            throw new AdessCommonException(e);
        } finally {
            // Close errors are ignored so that the connection is still released; release is
            // reached even when getConnection threw and conn is null.
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException sqle) {
            }
            access.release(conn);
        }
        // Natural ordering is used, so every object returned by getTableData must be Comparable;
        // otherwise Collections.sort throws ClassCastException.
        Collections.sort(list);
        return list;
    }

    /**
     * 指定したキーのいずれかに一致するデータを取得します。
     * @param group グループ名
     * @param keyName 検索するキーの配列
     * @exception jp.go.ixvabex.adess.common.AdessCommonException 問題が発生した場合
     * @return データのリスト
     */
    public List search(String group, String[] keyName) throws AdessCommonException {
        StringBuffer sql = new StringBuffer("SELECT ");
        TableConfig config = TableConfigFactory.getConfig(group);
        sql.append(getHint(config));
        sql.append("* FROM ");
        sql.append(config.getTableName());
        sql.append(" WHERE ");
        sql.append(getUnionCondition(config));
        String keyColum = config.getKeyColum();
        // With one key the condition is "key = ?". With several it is an IN list, for example
        // three keys give "key IN (?,?,?)".
        if (keyName.length == 1) {
            // 1つの場合は = 文字列にする
            sql.append(keyColum);
            sql.append(" = ?");
        } else {
            sql.append(keyColum);
            sql.append(" IN (");
            for (int i = 0; i < keyName.length; i++) {
                if (i != 0) {
                    sql.append(",");
                }
                sql.append("?");
            }
            sql.append(")");
        }
        // Its two placeholders follow the key placeholders.
        if (config.hasValidationTime()) {
            sql.append(" AND (");
            sql.append(config.getValidationTimeQuery());
            sql.append(")");
        }

        Connection conn = null;
        PreparedStatement ps = null;
        List list = new ArrayList();

        try {
            conn = access.getConnection();
            ps = conn.prepareStatement(sql.toString());

            OraclePreparedStatement ops = null;
            if (config instanceof VolcanoPointConfig) {
                if (ps instanceof DelegatingPreparedStatement) {
                    Statement st = ((DelegatingPreparedStatement)ps).getDelegate();
                    if (st instanceof OraclePreparedStatement) {
                        ops = (OraclePreparedStatement)st;
                    }
                } else if (ps instanceof OraclePreparedStatement) {
                    ops = (OraclePreparedStatement)ps;
                }
            }

            // Keys are bound to placeholders 1 through keyName.length in array order, using fixed
            // CHAR when ops was found.
            if (ops != null) {
                for (int i = 0; i < keyName.length; i++) {
                    ops.setFixedCHAR(i + 1, keyName[i]);
                }
            } else {
                for (int i = 0; i < keyName.length; i++) {
                    ps.setString(i + 1, keyName[i]);
                }
            }
            if (config.hasValidationTime()) {
                Timestamp ts = new Timestamp(System.currentTimeMillis());
                // The timestamps go after the keys. For example, with three keys they are bound to
                // placeholders 4 and 5.
                ps.setString(keyName.length + 1, ts.toString());
                ps.setString(keyName.length + 2, ts.toString());
            }
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData meta = rs.getMetaData();
            int length = meta.getColumnCount();
            String[] colum = new String[length];
            while (rs.next()) {
                for (int i = 0; i < length; i++) {
                    colum[i] = rs.getString(i + 1);
                }
                Object o = config.getTableData(colum);
                list.add(o);
            }
        } catch (SQLException e) {
            throw new AdessCommonException(e);
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException sqle) {
            }
            access.release(conn);
        }
        // The same Comparable requirement as the range search applies here.
        Collections.sort(list);
        return list;
    }

    /**
     * テーブルの緯度、経度で範囲指定されたデータを取得します。
     * @param group グループ名
     * @param southLatitude 南端の緯度
     * @param northLatitude 北端の緯度
     * @param westLongitude 西端の経度
     * @param eastLongitude 東端の経度
     * @return list <code>Chiten</code>のリスト
     * @exception jp.go.ixvabex.adess.common.AdessCommonException 問題が発生した場合
     * @see jp.go.ixvabex.adess.common.access.table.Chiten
     */
    public List search(String group,
                       float southLatitude, float northLatitude,
                       float westLongitude, float eastLongitude)
            throws AdessCommonException {
        TableConfig config = TableConfigFactory.getConfig(group);
        // Groups without location columns are rejected before any SQL is built or any connection
        // is taken.
        if (!config.hasLocation()) {
            throw new AdessCommonException("このテーブルは緯度経度の範囲で検索できません");
        }

        StringBuffer sql = new StringBuffer("SELECT ");
        sql.append(getHint(config));
        sql.append("* FROM ");
        sql.append(config.getTableName());
        sql.append(" WHERE ");
        sql.append(getUnionCondition(config));
        sql.append("( ");
        // The latitude and longitude conditions come back from the config as complete SQL text
        // with no placeholders. That is why only the validation time, when present, is bound, at
        // positions 1 and 2.
        sql.append(config.getLatitudeQuery(southLatitude, northLatitude));
        sql.append(" ) AND ( ");
        sql.append(config.getLongitudeQuery(westLongitude, eastLongitude));
        sql.append(" )");
        if (config.hasValidationTime()) {
            sql.append(" AND (");
            sql.append(config.getValidationTimeQuery());
            sql.append(")");
        }

        Connection conn = null;
        PreparedStatement ps = null;
        List list = new ArrayList();
        try {
            conn = access.getConnection();
            ps = conn.prepareStatement(sql.toString());
            if (config.hasValidationTime()) {
                Timestamp ts = new Timestamp(System.currentTimeMillis());
                ps.setString(1, ts.toString());
                ps.setString(2, ts.toString());
            }
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData meta = rs.getMetaData();
            int length = meta.getColumnCount();
            String[] colum = new String[length];
            while (rs.next()) {
                for (int i = 0; i < length; i++) {
                    colum[i] = rs.getString(i + 1);
                }
                // Every row of a location-capable table is cast to Chiten. Rows are then checked
                // again in Java with inclusive bounds. For example, with south 35.0 and north
                // 36.0, a row at latitude 36.0 is kept and one at 36.01 is dropped, whatever the
                // SQL text matched.
                Chiten loc = (Chiten) config.getTableData(colum);
                float lat = loc.getLatitude();
                float lon = loc.getLongitude();
                if ((southLatitude <= lat && lat <= northLatitude)
                        && (westLongitude <= lon && lon <= eastLongitude)) {
                    list.add(loc);
                }
            }
        } catch (SQLException e) {
            throw new AdessCommonException(e);
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException sqle) {
            }
            access.release(conn);
        }
        // Only the rows that passed the bounds check are sorted and returned.
        Collections.sort(list);
        return list;
    }

    /**
     * パラメータを設定します。user、passwd は設定できず無視されます。
     * @param key キー名
     * @param value 値
     * @see jp.go.ixvabex.adess.common.db.DatabaseAccess
     */
    public void addParameter(String key, String value) {
        // The keys user and passwd are dropped without any error. Every other key and value is
        // forwarded unchanged to the DatabaseAccess.
        if ("user".equals(key) || "passwd".equals(key)) {
        } else {
            access.addParameter(key, value);
        }
    }

    /**
     * Returns the config's hint text, which is placed right after SELECT.
     */
    private String getHint(TableConfig config) {
        return config.getHint();
    }

    /**
     * Returns the config's union condition, which is placed right after WHERE and before the
     * search condition.
     */
    private String getUnionCondition(TableConfig config) {
        return config.getUnionCondition();
    }
}
