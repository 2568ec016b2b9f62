/*
 * Runs read-only SQL searches on configured tables. Each group's TableConfig supplies the table
 * name, key column, hint, union condition and optional validity-time clause. The three search
 * forms (key range, key list, latitude/longitude box) build SQL the same way and bind any
 * validity-time parameters after the key parameters. Each result row is read as strings and
 * converted to a row object by the config, and the list is sorted before it is returned. The
 * database access is created once in the constructor and shared by every search.
 */
package jp.go.ixvabex.adess2.common.access.table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.TableAccess;
import jp.go.ixvabex.adess.common.access.table.Chiten;
import jp.go.ixvabex.adess.common.access.table.TableConfig;
import jp.go.ixvabex.adess.common.access.table.TableConfigFactory;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;
import jp.go.ixvabex.adess.common.util.LogUtility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Adess2TableAccess
        implements TableAccess {

  private static final Log log = LogFactory.getLog(Adess2TableAccess.class);
  private DatabaseAccess access;

  public Adess2TableAccess() {
    try {
      // On failure the error is only logged and access stays null, so each search then throws
      // instead of connecting.
      this.access = DatabaseAccessFactory.createAccess();
    } catch (AdessCommonException e) {
      log.error(LogUtility.getErrorString(e));
    }
  }

  @Override
  public List search(String group, String startKeyName, String endKeyName) throws AdessCommonException {
    if (this.access == null) {
      throw new AdessCommonException("データベース接続に失敗しました");
    }
    StringBuilder sql = new StringBuilder("SELECT ");
    TableConfig config = TableConfigFactory.getConfig(group);
    // Hint and union condition are appended with no separator, so their text must carry its own
    // trailing spacing and connector for the SQL to stay valid.
    sql.append(getHint(config));
    sql.append("* FROM ");
    sql.append(config.getTableName());
    sql.append(" WHERE ");
    sql.append(getUnionCondition(config));
    sql.append(config.getKeyColum());
    sql.append(" BETWEEN ? AND ?");
    // The validity-time clause uses two parameters, both bound to the current time after the key
    // parameters; here they are indexes 3 and 4.
    if (config.hasValidationTime()) {
      sql.append(" AND (");
      sql.append(config.getValidationTimeQuery());
      sql.append(")");
    }
    // Reads run without taking locks.
    sql.append(" WITH OPTION LOCK_MODE(NO LOCK)");

    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;

    List list = new ArrayList<>();                           // 各テーブル対応のTableDataが格納される

    try {
      con = this.access.getConnection();
      ps = con.prepareStatement(sql.toString());
      ps.setString(1, startKeyName);
      ps.setString(2, endKeyName);
      if (config.hasValidationTime())
      {
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        ps.setTimestamp(3, ts);
        ps.setTimestamp(4, ts);
      }
      rs = ps.executeQuery();
      ResultSetMetaData meta = rs.getMetaData();
      int length = meta.getColumnCount();
      // One array is refilled for every row and handed to getTableData.
      String[] colum = new String[length];

      while (rs.next()) {
        for (int i = 0; i < length; i++) {
          colum[i] = rs.getString(i + 1);
        }
        Object o = config.getTableData(colum);                    // 対応テーブルのTableDataを取得
        list.add(o);
      }
    } catch (SQLException e) {
      throw new AdessCommonException(e);
    } finally {
      // A failure while closing the statement is swallowed so that the connection is still
      // released.
      try {
        if (ps != null) {
          ps.close();
        }
      } catch (SQLException e) {
      }
      this.access.release(con);
    }
    // Sorting needs the row objects from getTableData to be mutually comparable.
    Collections.sort(list);

    return list;
  }

  @Override
  public List search(String group, String[] keyName) throws AdessCommonException {
    if (this.access == null) {
      throw new AdessCommonException("データベース接続に失敗しました");
    }
    StringBuilder sql = new StringBuilder("SELECT ");
    TableConfig config = TableConfigFactory.getConfig(group);
    sql.append(getHint(config));
    sql.append("* FROM ");
    sql.append(config.getTableName());
    sql.append(" WHERE ");
    sql.append(getUnionCondition(config));
    String keyColum = config.getKeyColum();
    // A single key uses "=", and more keys use "IN" with one placeholder each: three keys give "IN
    // (?,?,?)".
    if (keyName.length == 1) {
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
    if (config.hasValidationTime()) {
      sql.append(" AND (");
      sql.append(config.getValidationTimeQuery());
      sql.append(")");
    }
    sql.append(" WITH OPTION LOCK_MODE(NO LOCK)");

    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    List list = new ArrayList<>();
    try {
      con = this.access.getConnection();
      ps = con.prepareStatement(sql.toString());
      int i;
      for (i = 0; i < keyName.length; i++) {
        ps.setString(i + 1, keyName[i]);
      }
      if (config.hasValidationTime()) {
        // With three keys the timestamps go to indexes 4 and 5, right after the key placeholders.
        i = keyName.length;
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        ps.setTimestamp(i + 1, ts);
        ps.setTimestamp(i + 2, ts);
      }
      rs = ps.executeQuery();
      ResultSetMetaData meta = rs.getMetaData();
      int length = meta.getColumnCount();
      String[] colum = new String[length];

      while (rs.next()) {
        for (i = 0; i < length; i++) {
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
      }
      catch (SQLException e) {
      }
      this.access.release(con);
    }
    Collections.sort(list);
    return list;
  }

  @Override
  public List search(String group, float southLatitude, float northLatitude, float westLongitude, float eastLongitude) throws AdessCommonException {
    if (this.access == null) {
      throw new AdessCommonException("データベース接続に失敗しました");
    }

    TableConfig config = TableConfigFactory.getConfig(group);
    // Only tables whose config has location columns can be searched by area; any other group
    // throws before touching the database.
    if (!(config.hasLocation())) {
      throw new AdessCommonException("このテーブルは緯度経度の範囲で検索できません");
    }

    StringBuilder sql = new StringBuilder("SELECT ");
    sql.append(getHint(config));
    sql.append("* FROM ");
    sql.append(config.getTableName());
    sql.append(" WHERE ");
    sql.append(getUnionCondition(config));

    //  緯度は「以上」「以下」という条件だが
    //  経度は「~と~の間」の他に「~を含み~ではない」という条件が存在するため
    sql.append("( ");
    sql.append(config.getLatitudeQuery(southLatitude, northLatitude));
    sql.append(" ) AND ( ");
    sql.append(config.getLongitudeQuery(westLongitude, eastLongitude));
    sql.append(" )");

    if (config.hasValidationTime()) {
      sql.append(" AND (");
      sql.append(config.getValidationTimeQuery());
      sql.append(")");
    }
    sql.append(" WITH OPTION LOCK_MODE(NO LOCK)");

    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    List list = new ArrayList();

    try {
      con = this.access.getConnection();
      ps = con.prepareStatement(sql.toString());
      // Latitude and longitude are placed into the SQL text with no placeholders, so the
      // timestamps are the only parameters and start at index 1.
      if (config.hasValidationTime()) {
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        ps.setTimestamp(1, ts);
        ps.setTimestamp(2, ts);
      }

      rs = ps.executeQuery();
      ResultSetMetaData meta = rs.getMetaData();
      int length = meta.getColumnCount();
      String[] colum = new String[length];

      while (rs.next()) {
        for (int i = 0; i < length; ++i)
          colum[i] = rs.getString(i + 1);
        // Rows in a location table are assumed to be Chiten.
        Chiten loc = (Chiten)config.getTableData(colum);
        float lat = loc.getLatitude();
        float lon = loc.getLongitude();
        // Each row is checked again in Java against the closed box, with every bound inclusive, so
        // a row the SQL condition let through is kept only if its own point lies inside the box.
        if ((southLatitude <= lat) && (lat <= northLatitude) && (westLongitude <= lon) && (lon <= eastLongitude))
        {
          list.add(loc);
        }
      }
    } catch (SQLException e) {
      throw new AdessCommonException(e);
    } finally {
      try {
        if (ps != null)
          ps.close();
      }
      catch (SQLException e) {
      }
      this.access.release(con);
    }
    Collections.sort(list);
    return list;
  }

  /**
   * Parameters are ignored; each query depends only on the group's TableConfig and the search
   * arguments.
   */
  @Override
  public void addParameter(String key, String value)
  {
  }

  private String getHint(TableConfig config)
  {
    return config.getHint();
  }

  private String getUnionCondition(TableConfig config)
  {
    return config.getUnionCondition();
  }
}
