/*
 * Reads stored observation reports of a numeric type from database tables and returns them as
 * BulkData objects, or returns the distinct observation times. TABLE_MAP is loaded once from a
 * resource bundle and maps each type to one or more tables. Each search builds one SELECT per
 * table from an observation-time window, an entry-time lower bound and an optional point filter
 * from getPointSelectString. getBulkDataList runs all statements on one connection and turns rows
 * into BulkData through createBulkData. It then sorts the results by observation time and entry
 * time, and keeps the last value for each dedupe key. Types with no table entry give an empty
 * list.
 */
package jp.go.ixvabex.adess2.common.access.bulk;

import java.io.DataInputStream;
import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.access.table.TableConfigUtils;
import jp.go.ixvabex.adess.common.adess.AdessBulkData;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;
import jp.go.ixvabex.adess.common.util.LogUtility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Adess2のバルクデータを取得する機能を提供します。
 * <p>
 * {@link BulkDataAccess} インタフェースを介してアクセスする場合、以下の点に注意してください。
 * <ul>
 *   <li>サポートされていない機能を呼び出すと空のリストを返します。</li>
 *   <li>{@link #addParameter(String, String)} メソッドのパラメータは無視されます。</li>
 * </ul>
 */
public class Adess2BulkDataAccess implements BulkDataAccess {
  /**
   * Concatenated directly before each table name with no separator added, so any separator must
   * already be part of this value or of the table name.
   */
  private static final String SCHEMA_NAME = TableConfigUtils.getSchema();
  /**
   * getBulkDataList reads each of these columns by name, so every column here must stay in any
   * field list passed to createSqlString for a bulk search.
   */
  protected static final String ALL_FIELDS = "OBSVTIME,OBSVPOINT,LATITUDE,LONGITUDE,POINTREPO,ENTRYTIME";
  /**
   * Maps a Short type code to the String[] of its table names; the map is read-only after class
   * initialisation.
   */
  private static final Map TABLE_MAP;

  static {
    // Only bundle keys of the form "Adess2BulkDataAccess.<type>" are used, and other keys are
    // skipped. A value such as "T1, T2" splits on commas with optional trailing spaces into
    // {"T1","T2"}. A suffix that is not a valid short makes Short.valueOf throw, and class
    // initialisation then fails.
    Map tmap = new HashMap();
    ResourceBundle rb = ResourceBundle.getBundle(
        "jp.go.ixvabex.adess2.common.conf.Adess2BulkDataAccess");
    String prefix = "Adess2BulkDataAccess.";
    Pattern ptn = Pattern.compile(",\\s*");
    for (Enumeration en = rb.getKeys(); en.hasMoreElements(); ) {
      String key = (String)en.nextElement();
      if (key.startsWith(prefix)) {
        String k = key.substring(prefix.length());
        String[] vals = ptn.split(rb.getString(key));     
        tmap.put(Short.valueOf(k), vals);
      }
    }
    
    TABLE_MAP = Collections.unmodifiableMap(tmap);
  }

  /**
   * Formats a Date in UTC as 14 digits of second precision followed by a literal "000", so the
   * milliseconds are always zero. The result has the same 17-character width as the stored times,
   * so SQL string comparison follows time order.
   */
  protected static class BulkDateFormat extends SimpleDateFormat {
    private static final long serialVersionUID = 1L;
    
    public BulkDateFormat() {
      super("yyyyMMddHHmmss'000'");
      super.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
    }
  }

  /**
   * Parses 17-digit UTC timestamps that include milliseconds and returns null instead of throwing
   * when the text cannot be parsed.
   */
  protected static class BulkDateParser extends SimpleDateFormat {
    private static final long serialVersionUID = 1L;

    public BulkDateParser() {
      super("yyyyMMddHHmmssSSS");
      super.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
    }

    public Date parse(String source) {
      try {
        return super.parse(source);
      } catch (ParseException e) {
        return null;
      }
    }
  }

  /**
   * Pairs a dedupe key with its converted record; it is used only inside getBulkDataList for
   * sorting and duplicate removal.
   */
  protected static class BulkValue {
    private final BulkKey key;
    private final  BulkData bulk;
    public BulkValue(BulkKey key, BulkData bulk) {
      this.key = key;
      this.bulk = bulk;
    }

    public BulkKey getBulkKey() { return key; }
    public BulkData getBulkData() { return bulk; }
    }

  /**
   * Identity of a record for duplicate removal: a time string, the point code, and
   * latitude/longitude only for the types that keep coordinates.
   */
  protected static class BulkKey {
    private final String obsTime;
    private final String lcode;
    private final int lat;
    private final int lon;    
    public BulkKey(short type, String obsTime, String lcode, int lat, int lon) {
      this.obsTime = obsTime;
      this.lcode = lcode;
      // Only the second group of types keeps its coordinates. The first group and every unlisted
      // type store 0/0, so records that differ only in position collide. For example, type 10300
      // with lat 35000 keeps 35000, while type 10291 stores 0.
      switch (type) {
      case 10000:
      case 10291:
      case 10292:
      case 10491:
      case 10492:
      case 10493:
      case 10494:
      case 10495:
      case 10496:
      case 10497:
      case 10498:
      case 10691:
      case 10692:
      case 10693:
      case 10694:
      case 10791:
      case 10792:
      case 10793:
      case 10891:
      case 10892:
      case 10893:
      case 11100:
        // 地点コードをキーに使う場合
        this.lon = 0;
        this.lat = 0;
        break;
      case 10300:
      case 10591:
      case 10592:
      case 10593:
      case 10594:
      case 10991:
      case 10992:
      case 10993:
      case 10994:
      case 11000:
      case 13000:
      case 13100:
        // 緯度経度をキーに使う場合      	
        this.lon = lon;
        this.lat = lat;
        break;
      default:
        this.lon = 0;
        this.lat = 0;
        break;
      }
    }

    /**
     * Assumes obsTime and lcode are non-null; all four fields must match for two keys to be equal.
     */
    public boolean equals(Object obj) {
      BulkKey key = (BulkKey)obj;
      if (obsTime.equals(key.obsTime)
          && lcode.equals(key.lcode)
          && lon == key.lon
          && lat == key.lat) {
        return true;
      } else {
        return false;
      }
    }

    /**
     * Combines the same four fields that equals uses, with multiplier 27, so equal keys hash
     * equally; int overflow simply wraps.
     */
    public int hashCode() {
      int h = 1;
      h = h * 27 + obsTime.hashCode();
      h = h * 27 + lcode.hashCode();
      h = h * 27 + lon;
      h = h * 27 + lat;
      return h;
    }
  }

  /**
   * Adds the report text to the key, so two reports with the same time and point but different
   * text both survive duplicate removal.
   */
  protected static class SigmetBulkKey extends BulkKey {
    private final String pointrepo;
    /**
     * Leaves the report text null.
     */
    public SigmetBulkKey(short type, String obsTime, String lcode, int lat, int lon) {
      super(type, obsTime, lcode, lat, lon);
      this.pointrepo = null;
    }
    
    public SigmetBulkKey(short type, String obsTime, String lcode, int lat, int lon, String pointrepo) {
      super(type, obsTime, lcode, lat, lon);
      this.pointrepo = pointrepo;
    }

    /**
     * Equal only when the parent fields match and both report texts are equal; a key whose own
     * text is null is never equal to anything.
     */
    public boolean equals(Object obj) {
      if (pointrepo != null && super.equals(obj)) {
        SigmetBulkKey key = (SigmetBulkKey)obj;
        if (pointrepo.equals(key.pointrepo)) return true;
      } 
      
      return false;
    }

    public int hashCode() {
      int h = super.hashCode();
      h = h * 27 + pointrepo.hashCode();
      return h;
    }
  }
  
  /**
   * Orders values ascending by observation time, then by entry time; any pair that is not two
   * BulkValues compares as equal.
   */
  protected static class BulkValueComparator implements Comparator {
    public BulkValueComparator() {
    }

    public int compare(Object o1, Object o2) {
      if ((o1 instanceof BulkValue) && (o2 instanceof BulkValue)) {
        BulkValue value1 = (BulkValue)o1;
        BulkValue value2 = (BulkValue)o2;
        int obs_ret = value1.getBulkData().getObservationTime().compareTo(value2.getBulkData().getObservationTime());
        if (obs_ret != 0) {
          return obs_ret;
        } else {        
          return value1.getBulkData().getEntryTime().compareTo(value2.getBulkData().getEntryTime());
        }
      } else {
        return 0;
      }
    }
  }

  /**
   * Set once by the constructor; if the factory throws, the error is only logged and this field
   * stays null.
   */
  private DatabaseAccess access;
  private static final Log log = LogFactory.getLog(Adess2BulkDataAccess.class);

  public Adess2BulkDataAccess() {
    try {
      access = DatabaseAccessFactory.createAccess();
    } catch (AdessCommonException e) {
      log.error(LogUtility.getErrorString(e));
    }
  }

  /**
   * Searches a time window using the type-wide point filter. When start and end compare equal, the
   * single-time overload is used. That overload matches OBSVTIME exactly and requires ENTRYTIME to
   * be after the observation time itself, rather than one hour before it.
   */
  public List search(short type,
      Date startObservationTime, Date endObservationTime)
      throws AdessCommonException {
    String[] tables = getTableNames(type);
    
    if (tables == null) {
      System.out.println("unknown type:" + type);
      return Collections.EMPTY_LIST;
    }

    // 地点を絞り込む条件文字列を取得します
    String pointSelect = getPointSelectString(type);

    String[] sql = null;
    if (startObservationTime.compareTo(endObservationTime) == 0) {
      sql = createSqlString(ALL_FIELDS, tables,
          startObservationTime, pointSelect);
    } else {
      sql = createSqlString(ALL_FIELDS, tables, 
          startObservationTime, endObservationTime, pointSelect, true);
    }

    List list = getBulkDataList(type, sql);
    return list;
  }

  /**
   * Builds one statement per table. The pselect text is appended as-is, so it must be empty or
   * begin with " AND", which is the form getPointSelectString returns.
   */
  protected String[] createSqlString(String field, final String[] tables,
      Date observationTime, String pselect) {
    BulkDateFormat format = new BulkDateFormat();
    String[] result = new String[tables.length];
    StringBuilder bufr = new StringBuilder();
    for (int i = 0; i < tables.length; i++) {
      bufr.append("SELECT ").append(field);
      bufr.append(" FROM ").append(SCHEMA_NAME).append(tables[i]);
      bufr.append(" WHERE OBSVTIME = '").append(format.format(observationTime)).append("'");
      // Both sides use the same fixed-width digit format, so this string comparison keeps only
      // entries recorded strictly after the observation time.
      bufr.append(" AND ENTRYTIME > '").append(format.format(observationTime)).append("'");
      bufr.append(" ");
      bufr.append(pselect);
      bufr.append(" WITH OPTION LOCK_MODE(NO LOCK)");
      result[i] = bufr.toString();
      // Clears the shared builder so the next table's statement starts empty.
      bufr.setLength(0);
    }
    return result;
  }

  /**
   * BETWEEN includes both endpoints. The entry-time bound is one hour before the window start,
   * taken from getEntryTime.
   */
  protected String[] createSqlString(String field, final String[] tables,
      Date startObservationTime, Date endObservationTime, String pselect, boolean order) {
    BulkDateFormat format = new BulkDateFormat();
    String[] result = new String[tables.length];
    StringBuilder bufr = new StringBuilder();
    for (int i = 0; i < tables.length; i++) {
      bufr.append("SELECT ").append(field);
      bufr.append(" FROM ").append(SCHEMA_NAME).append(tables[i]);
      bufr.append(" WHERE (OBSVTIME BETWEEN '").append(format.format(startObservationTime));
      bufr.append("' AND '").append(format.format(endObservationTime)).append("')");
      bufr.append(" AND ENTRYTIME > '").append(getEntryTime(startObservationTime)).append("'");
      bufr.append(" ");
      bufr.append(pselect);
      bufr.append(" WITH OPTION LOCK_MODE(NO LOCK)");
      result[i] = bufr.toString();
      bufr.setLength(0);
    }
    return result;
  }

  /**
   * Same filters as the range overload, but DISTINCT makes each table return each value of the
   * selected fields only once; getObservationTimeList calls it with "OBSVTIME".
   */
  protected String[] createDistinctSqlString(String field, final String[] tables,
      Date startObservationTime, Date endObservationTime, String pselect) {
    BulkDateFormat format = new BulkDateFormat();
    String[] result = new String[tables.length];
    StringBuilder bufr = new StringBuilder();
    for (int i = 0; i < tables.length; i++) {
      bufr.append("SELECT ").append("DISTINCT ").append(field);
      bufr.append(" FROM ").append(SCHEMA_NAME).append(tables[i]);
      bufr.append(" WHERE (OBSVTIME BETWEEN '").append(format.format(startObservationTime));
      bufr.append("' AND '").append(format.format(endObservationTime)).append("')");
      bufr.append(" AND ENTRYTIME > '").append(getEntryTime(startObservationTime)).append("'");
      bufr.append(" ");
      bufr.append(pselect);
      bufr.append(" WITH OPTION LOCK_MODE(NO LOCK)");
      result[i] = bufr.toString();
      bufr.setLength(0);
    }
    return result;
  }

  /**
   * Selects points by a lexical range of point names instead of the type-wide filter from
   * getPointSelectString.
   */
  public List search(short type,
      Date startObservationTime, Date endObservationTime,
      String startPointName, String endPointName)
      throws AdessCommonException {
    String[] tables = getTableNames(type);
    if (tables == null) {
      System.out.println("unknown type:" + type);
      return Collections.EMPTY_LIST;
    }

    String[] sql = createSqlString(ALL_FIELDS, tables, 
        startObservationTime, endObservationTime, startPointName, endPointName);

    List list = getBulkDataList(type, sql);

    return list;
  }

  /**
   * Point names go through escapeSql before being placed inside quoted literals; no pselect
   * fragment is added here.
   */
  protected String[] createSqlString(String field, final String[] tables,
      Date startObservationTime, Date endObservationTime,
      String startPointName, String endPointName) {
    BulkDateFormat format = new BulkDateFormat();
    String[] result = new String[tables.length];
    StringBuilder bufr = new StringBuilder();
    for (int i = 0; i < tables.length; i++) {
      bufr.append("SELECT ").append(field);
      bufr.append(" FROM ").append(SCHEMA_NAME).append(tables[i]);
      bufr.append(" WHERE (OBSVTIME BETWEEN '").append(format.format(startObservationTime));
      bufr.append("' AND '").append(format.format(endObservationTime));
      bufr.append("') AND (OBSVPOINT BETWEEN '").append(escapeSql(startPointName));
      bufr.append("' AND '").append(escapeSql(endPointName)).append("')");
      bufr.append(" AND ENTRYTIME > '").append(getEntryTime(startObservationTime)).append("'");
      bufr.append(" WITH OPTION LOCK_MODE(NO LOCK)");
      result[i] = bufr.toString();
      bufr.setLength(0);
    }
    return result;
  }

  /**
   * Selects points from an explicit list of names within the time window.
   */
  public List search(short type,
      Date startObservationTime, Date endObservationTime, String[] pointName)
      throws AdessCommonException {
    String[] tables = getTableNames(type);
    if (tables == null) {
      System.out.println("unknown type:" + type);
      return Collections.EMPTY_LIST;
    }

    String[] sql = createSqlString(ALL_FIELDS, tables, 
        startObservationTime, endObservationTime, pointName);

    List list = getBulkDataList(type, sql);

    return list;
  }

  protected String[] createSqlString(String field, final String[] tables,
      Date startObservationTime, Date endObservationTime,
      String[] pointName) {
    BulkDateFormat format = new BulkDateFormat();
    String[] result = new String[tables.length];
    StringBuilder bufr = new StringBuilder();
    for (int i = 0; i < tables.length; i++) {
      bufr.append("SELECT ").append(field);
      bufr.append(" FROM ").append(SCHEMA_NAME).append(tables[i]);
      bufr.append(" WHERE (OBSVTIME BETWEEN '").append(format.format(startObservationTime));
      bufr.append("' AND '").append(format.format(endObservationTime));
      bufr.append("') AND ENTRYTIME > '").append(getEntryTime(startObservationTime)).append("'");
      // A single name becomes an equality test. Several names become an IN list; for example,
      // {"A","B"} becomes AND OBSVPOINT IN ('A','B').
      if (pointName.length == 1) {
        bufr.append(" AND ( OBSVPOINT = '").append(escapeSql(pointName[0])).append("' )");
      } else {
        bufr.append(" AND OBSVPOINT IN (");
        for (int p = 0; p < pointName.length; p++) {
          if (p != 0) bufr.append(",");
          bufr.append("'").append(escapeSql(pointName[p])).append("'");
        }
        bufr.append(")");
      }
      bufr.append(" WITH OPTION LOCK_MODE(NO LOCK)");
      result[i] = bufr.toString();
      bufr.setLength(0);
    }
    return result;

  }

  // SQL文字列リテラル内の単一引用符をエスケープします
  private static String escapeSql(String value) {
    // Doubles each single quote, so O'X becomes O''X and stays one literal; null is returned
    // unchanged.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Selects records inside a latitude/longitude box, plus the type-wide point filter.
   */
  public List search(short type,
      Date startObservationTime, Date endObservationTime,
      float southLatitude, float northLatitude, float westLongitude, float eastLongitude)
      throws AdessCommonException {
    String[] tables = getTableNames(type);
    if (tables == null) {
      System.out.println("unknown type:" + type);
      return Collections.EMPTY_LIST;
    }
    
    // 地点を絞り込む条件文字列を取得します
    String pselect = getPointSelectString(type);
    
    String[] sql = createSqlString(ALL_FIELDS, tables,
        startObservationTime, endObservationTime, 
        southLatitude, northLatitude, westLongitude, eastLongitude, pselect);

    List list = getBulkDataList(type, sql);
    return list;
  }
  
  /**
   * Each max/min/file search returns the shared immutable empty list, so a caller that tries to
   * add to it gets UnsupportedOperationException.
   */
  public List maxsearch(short type, Date startObservationTime,
      Date endObservationTime, String obsElement, String[] pointName) {
    // 未実装
    return Collections.EMPTY_LIST;
  }
  public List minsearch(short type,
      Date startObservationTime, Date endObservationTime, String obsElement,
      String[] pointName) {
    // 未実装
    return Collections.EMPTY_LIST;
  }
  public List maxsearch(short type,
      Date startObservationTime, Date endObservationTime,
      String obsElement,
      String startPointName, String endPointName) {
    return Collections.EMPTY_LIST;
  }

  public List minsearch(short type,
      Date startObservationTime, Date endObservationTime,
      String obsElement,
      String startPointName, String endPointName) {
    return Collections.EMPTY_LIST;
  }

  public List maxsearch(short type,
      Date startObservationTime, Date endObservationTime,
      String obsElement) {
    return Collections.EMPTY_LIST;
  }

  public List minsearch(short type,
      Date startObservationTime, Date endObservationTime,
      String obsElement) {
    return Collections.EMPTY_LIST;
  }
  public List filesearch(short type, String filepath) {
    // 未実装
    return Collections.EMPTY_LIST;
  }
  
  /**
   * Each degree bound is multiplied by 1000 and truncated toward zero by the int cast, so 35.6789
   * becomes 35678 and -0.5 becomes -500. BETWEEN matches nothing when the lower bound exceeds the
   * upper, so south must not exceed north and west must not exceed east.
   */
  protected String[] createSqlString(String field, final String[] tables,
      Date startObservationTime, Date endObservationTime, 
      float southLatitude, float northLatitude, float westLongitude, float eastLongitude,
      String pselect) {
    BulkDateFormat format = new BulkDateFormat();
    String[] result = new String[tables.length];
    StringBuilder bufr = new StringBuilder();
    for (int i = 0; i < tables.length; i++) {
      bufr.append("SELECT ").append(field);
      bufr.append(" FROM ").append(SCHEMA_NAME).append(tables[i]);
      bufr.append(" WHERE (OBSVTIME BETWEEN '").append(format.format(startObservationTime));
      bufr.append("' AND '").append(format.format(endObservationTime));
      bufr.append("') AND (LATITUDE BETWEEN '").append(Integer.toString((int)(southLatitude * 1000)));
      bufr.append("' AND '").append(Integer.toString((int)(northLatitude * 1000)));
      bufr.append("') AND (LONGITUDE BETWEEN '").append(Integer.toString((int)(westLongitude * 1000)));
      bufr.append("' AND '").append(Integer.toString((int)(eastLongitude * 1000)));
      bufr.append("') AND ENTRYTIME > '").append(getEntryTime(startObservationTime)).append("'");
      bufr.append(" ");
      bufr.append(pselect);
      bufr.append(" WITH OPTION LOCK_MODE(NO LOCK)");
      result[i] = bufr.toString();
      bufr.setLength(0);
    }
    return result;
  }
  
  /**
   * Parameters are accepted and discarded, so they never affect a query.
   */
  public void addParameter(String key, String value) {
    // 何もしない
  }

  /**
   * Runs every statement on one connection and one reused Statement, closing each result set after
   * it is read. In the finally block, the statement is closed and the connection is released
   * whether or not an error occurred.
   */
  protected List getBulkDataList(short type, String[] sql) throws AdessCommonException {
    List list = new ArrayList(512);
    Connection con = null;
    Statement st = null;
    try {
      con = access.getConnection();
      st = con.createStatement();
      for (int i = 0; i < sql.length; i++) {
        ResultSet rs = st.executeQuery(sql[i]);
        while (rs.next()) {	
          String entryTime = rs.getString("ENTRYTIME");
          String obsTime = rs.getString("OBSVTIME");
          String lcode = rs.getString("OBSVPOINT");
          int lat = rs.getInt("LATITUDE");
          int lon = rs.getInt("LONGITUDE");
          
          Blob blob = rs.getBlob("POINTREPO");
          // The blob length is narrowed to int. readFully reads exactly that many bytes, and a
          // short stream raises an IOException that is wrapped below.
          int length = (int)blob.length();
          DataInputStream in = new DataInputStream(blob.getBinaryStream());
          byte[] data = new byte[length];
          in.readFully(data);
          in.close();
          
          BulkKey key;
          
          // Airep, Cpirep, Cpdlc → 受信時刻をキーにする

          if (type == 10991
            || type == 10992
            || type == 10994
            || type == 10993
            || type == 11000
            || type == 13100) {
          	key = new BulkKey(type, entryTime, lcode, lat, lon);
          }
          
          // Sigmet -> 通報本文をキーに加える
          else if (type == 10891 || type == 10892) {
            
          	// Decodes with the platform default charset, the same decoding createBulkData uses, so
          	// the key text matches the stored report text.
          	String pointrepo = new String(data);
            key = new SigmetBulkKey(type, obsTime, lcode, lat, lon, pointrepo);
          }
          
          // その他のデータ -> 観測時刻をキーに使う
          else {
            key = new BulkKey(type, obsTime, lcode, lat, lon);
          }
          
          BulkData bulk = createBulkData(type, obsTime, entryTime, lcode, lat, lon, data);
          // Rows rejected by createBulkData are dropped before any key is kept; for example, a
          // 10993 report that starts with neither ARS nor PIREP is dropped.
          if (bulk == null) continue;
          BulkValue value = new BulkValue(key, bulk);
          list.add(value);
        }
        rs.close();
      }
    } catch (SQLException e) {
      // SQL and read failures are both wrapped, and no partial list is returned.
      throw new AdessCommonException("データベース接続中にエラーが発生しました", e);
    } catch (IOException e) {
    	throw new AdessCommonException("データベース接続中にエラーが発生しました", e);
    } finally {
      try {
        if (st != null) st.close();
      } catch (SQLException e) { /* ignored */ }
      access.release(con);
    }
    
    // BulkKeyの重複をチェック・削除（観測時刻・受信時刻の早い順に並び替え後、後のデータで上書き）
    Collections.sort(list, new BulkValueComparator());
    // The list is sorted first, so a later duplicate overwrites the value but keeps the key's
    // first insertion position. With entry times e1 before e2 for the same key, the output holds
    // e2's data at e1's place.
    Map map = new LinkedHashMap(512);  
    
    for (Iterator it = list.iterator(); it.hasNext();) {
      BulkValue value = (BulkValue)it.next();
      BulkKey key = value.getBulkKey();
      BulkData bulk = value.getBulkData();
      map.put(key, bulk);
    }
     
    return new ArrayList(map.values());
  }

  /**
   * Parses both times, with null on failure, and decodes the bytes. It then chooses the record
   * class by type. Types without a case here, such as 10000 or 11100, return null, so
   * getBulkDataList drops their rows.
   */
  protected BulkData createBulkData(
      short type, String obs, String entry, String lcode, int lat,int lon, byte[] data) {
    BulkDateParser parser = new BulkDateParser();
    BulkData bulk = null;
    Date otime = parser.parse(obs);
    Date etime = parser.parse(entry);
    String str = new String(data);
    switch(type) {
    case 10291:
    case 10292:
      bulk = new AdessBulkData.Synop(otime, etime,
          lcode, lat, lon, str);
      break;
    case 10300:
      bulk = new AdessBulkData.Ship(otime, etime,
          lcode, lat, lon, str);
      break;
    case 10491:
    case 10492:
    case 10493:
    case 10494:
    case 10495:
    case 10496:
    case 10497:
    case 10498:
      bulk = new AdessBulkData.Temp(otime, etime,
          lcode, lat, lon, str);
      break;
    case 10591:
    case 10592:
    case 10593:
    case 10594:
      bulk = new AdessBulkData.TempShip(otime, etime,
          lcode, lat, lon, str);
      break;
    case 10691:
    case 10692:
    case 10693:
    case 10694:
      bulk = new AdessBulkData.Metar(otime, etime,
          lcode, lat, lon, str);
      break;
    case 10791:
    case 10792:
      bulk = new AdessBulkData.Taf(otime, etime,
          lcode, lat, lon, str);
      break;
    case 10891:
    case 10892:
      bulk = new AdessBulkData.Sigmet(otime, etime,
          lcode, lat, lon, str);
      break;
    case 10991:
    case 10992:
      // Newlines become spaces before any prefix check, so the checks for 10993 and 10994 see
      // single-line text.
      str = str.replace('\n', ' ');
      bulk = new AdessBulkData.Airep(otime, etime,
          lcode, lat, lon, str);
      break;
    case 10993:
      str = str.replace('\n', ' ');
      if (str.startsWith("ARS") || str.startsWith("PIREP")) {
        bulk = new AdessBulkData.Airep(otime, etime,
            lcode, lat, lon, str);
      }
      break;
    case 10994:
      str = str.replace('\n', ' ');
      if (str.startsWith("PIREP")) {
        bulk = new AdessBulkData.Airep(otime, etime,
            lcode, lat, lon, str);
      }
      break;
    case 11000:
      bulk = new AdessBulkData.Cpirep(otime, etime,
      		lcode, lat, lon, str);
      break;
    case 13000:
    	str = str.replace('\n', ' ');
      bulk = new AdessBulkData.Acars(otime, etime,
      		lcode, lat, lon, str);
      break;
    case 13100:
    	str = str.replace('\n', ' ');
      bulk = new AdessBulkData.Cpdlc(otime, etime,
      		lcode, lat, lon, str);
      break;
    default:
      break;
    }
    return bulk;
  }

  /**
   * Boxing to Short is required because the map keys are Short, and a boxed Integer would never
   * match. Unmapped types return null, which callers turn into an empty list.
   */
  protected String[] getTableNames(short type) {
    Short t = type;
    return (String[]) TABLE_MAP.get(t);
  }

  /**
   * Returns either an empty string or a fragment starting with " AND". Point codes compare as
   * strings, and several types form complementary pairs over the same range; for example, 10291
   * selects inside '47400'-'47999' and 10292 selects outside it. In LIKE '_-RH%', the underscore
   * matches any one character.
   */
  protected String getPointSelectString(short type){
        switch(type){
        	 
        case 10291: 
        case 10491:
        case 10492:
        case 10493:
          return  " AND OBSVPOINT BETWEEN '47400' AND '47999' ";
          
        case 10292:
        case 10495: 
        case 10496:
        case 10497:
          return " AND ( OBSVPOINT < '47400' OR OBSVPOINT > '47999' ) ";
              
        case 10494:
          return " AND OBSVPOINT BETWEEN '47400' AND '47999' AND HDRINFO LIKE 'IUUE%' ";
        
        case 10498:
          return " AND ( OBSVPOINT < '47400' OR OBSVPOINT > '47999' ) AND HDRINFO LIKE 'IUUE%' ";
        	
        // 航空気象通報
        case 10691:
        case 10791:
        case 10891:
          return " AND ( (OBSVPOINT BETWEEN 'RJAA' AND 'RJZZ') OR (OBSVPOINT BETWEEN 'ROAA' AND 'ROZZ') OR (OBSVPOINT LIKE '_-RH%' ))";
          
        case 10692: 
        case 10792:
        case 10892:
          return " AND ( ( OBSVPOINT < 'RJAA' OR ( OBSVPOINT > 'RJZZ' AND OBSVPOINT < 'ROAA') OR OBSVPOINT > 'ROZZ') AND (OBSVPOINT NOT LIKE '_-RH%' ))";
        
        case 10991:
          return " AND HDRINFO LIKE 'IUUA70%' ";
          
        case 10992:
          return " AND HDRINFO LIKE 'IUUA71%' ";
                 
        default:
          return "";
        }
  }

  /**
   * Subtracts one hour (3,600,000 ms) and formats in UTC with a literal "000" for milliseconds; a
   * start of 12:00:00 gives a time part of 110000000.
   */
  protected String getEntryTime(Date date){
	long time = date.getTime();
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'000'");
    format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
    return format.format(new Date(time - (1000 * 60 * 60)));
  }
  
  /**
   * True exactly when the type has a table entry, even if createBulkData has no case for it.
   */
  public boolean hasData(short type) {
    Short t = type;
    return TABLE_MAP.containsKey(t);
  }
  
  /**
   * Ignored, so queries always use the connection source created by the constructor.
   */
  public void setDatabaseAccess(DatabaseAccess access) {
    // 何もしない
  }
  
  /**
   * Returns the distinct observation times in the window across all of the type's tables, using
   * the type-wide point filter.
   */
  public List getObservationTimeList(short type,
      Date startObservationTime,
      Date endObservationTime) throws AdessCommonException {
    String[] tables = getTableNames(type);
    if (tables == null) {
      System.out.println("unknown type:" + type);
      return Collections.EMPTY_LIST;
    }

    String pointSelect = getPointSelectString(type);
    String[] sql = createDistinctSqlString("OBSVTIME", tables, 
        startObservationTime, endObservationTime,
        pointSelect);
    List list = getObservationTimeList(sql);
    return list;
  }

  /**
   * Times parsed from all tables go into one set, which merges duplicates across tables. Values
   * that cannot be parsed are skipped silently. The result is sorted ascending.
   */
  protected List getObservationTimeList(String[] sql) throws AdessCommonException {
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

    Connection con = null;
    Statement st = null;

    Set dset = new HashSet();
    try {
      con = access.getConnection();
      st = con.createStatement();
      for (int i = 0; i < sql.length; i++) {
        ResultSet rs = st.executeQuery(sql[i]);
        while (rs.next()) {
          String obsTime = rs.getString("OBSVTIME");
          try {
            Date time = format.parse(obsTime);
            dset.add(time);
          } catch (ParseException ignore) { /* ignored */ }
        }
        rs.close();
      }
    } catch (SQLException e) {
      throw new AdessCommonException("データベース接続中にエラーが発生しました", e);
    } finally {
      try {
        if (st != null) st.close();
      } catch (SQLException e) { /* ignored */ }
      access.release(con);
    }
    List list = new ArrayList(dset);
    Collections.sort(list);
    return list;
  }
}
