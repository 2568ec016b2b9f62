/*
 * Maps a keyword to a data type code read from a resource bundle, then lists telegram files, finds
 * their latest receive time or resolves them to local files by querying the search/telegram
 * tables. Each public lookup takes a connection from the DatabaseAccess and asks
 * Adess2SrchTeleAccess for the tables of that data type. If any tables come back it queries each
 * in turn; otherwise it falls back to the hour data table under the configured schema. A file's
 * path is built from a directory that IDConverter derives from KIHO_FNO, then KIHO_FDIR, then
 * KIHO_FNAME, and only files present on disk are returned. When caching is on, resolved dates and
 * File objects go into static synchronized maps keyed by keyword + "_" + filename, shared by every
 * instance.
 */
package jp.go.ixvabex.adess2.common.access.file;

import com.belnonex.ssg.ssd.adess.gautil.IDConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.access.table.TableConfigUtils;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;
import jp.go.ixvabex.adess.common.util.LogUtility;
import jp.go.ixvabex.adess2.common.access.Adess2SrchTeleAccess;
import jp.go.ixvabex.adess2.common.access.TableInfo;

import org.apache.commons.collections.map.ReferenceMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ADESS DB アクセスクラス
 */
public class Adess2DBFileAccess implements FileAccess {

  /** データベーススキーマ名 */
  private static final String SCHEMA_NAME = TableConfigUtils.getSchema();

  /** 日データテーブル名 */
  private static final String DAY_TABLE = "TCDS_SRCHTELE_DAY_DAT";

  /** 時データテーブル名 */
  private static final String HOUR_TABLE = "TCDS_SRCHTELE_HOUR_DAT";

  /** ロガー */
  private static final Log log = LogFactory.getLog(Adess2DBFileAccess.class);

  /** データベースへのアクセスクラス */
  private DatabaseAccess access;

  /** DataTypeとの紐付けを表すプレフィックス */
  private static final String PREFIX = "Adess2FileAccess.Database.";

  /** 読み取り専用にした keywordSet */
  private static Set keywordSet;

  /** 読み取り専用にした keywordMap */
  private static Map keywordMap;

  static {
    // Collects every bundle key that starts with PREFIX: the rest of the key becomes the keyword
    // and the value becomes its data type code, so a key PREFIX + "X" with value "Y" maps keyword
    // "X" to "Y".
    Map map = new HashMap();
    ResourceBundle r = ResourceBundle.getBundle("jp.go.ixvabex."
        + "adess2.common.conf.Adess2FileAccess");
    for (Enumeration keys = r.getKeys(); keys.hasMoreElements();) {
      String t = (String) keys.nextElement();
      if (t.startsWith(PREFIX)) {
        // PREFIXの次からがDataTypeなので
        String key = t.substring(PREFIX.length());
        map.put(key, r.getString(t));
      }
    }
    // 読み取り専用にする
    keywordMap = Collections.unmodifiableMap(map);
    // keywordSet is the key view of the same map, so it always holds exactly the keywords in
    // keywordMap.
    keywordSet = Collections.unmodifiableSet(map.keySet());
  }

  /** 検索・電文データアクセスクラス */
  private Adess2SrchTeleAccess staccess = new Adess2SrchTeleAccess();

  /**
   * コンストラクタ
   */
  public Adess2DBFileAccess() {
    // If the factory fails, the error is only logged and the instance is still built with access
    // left null.
    try {
      access = DatabaseAccessFactory.createAccess();
    } catch (AdessCommonException ae) {
      log.error(LogUtility.getErrorString(ae));
    }
  }

  /**
   * Matches a leading 14-digit number, an underscore, digits and another underscore, so
   * "12345678901234_7_abc.txt" is cleaned to "abc.txt"; names without this prefix are left as they
   * are.
   */
  private static final Pattern FNAME_CLEANER =
    Pattern.compile("^\\d{14}_\\d+_");
    
  /**
   * キャッシュ設定のプレフィックス
   */
  private static final String PREFIX_CACHE =
    "Adess2DBFileAccess.cache.";

  /** キャッシュを利用するかどうか */
  private static final boolean USECACHE = getCacheParameter();

  /** 最終更新日時のキャッシュ */
  private static final Map LASTMOD_CACHE =
    Collections.synchronizedMap(new ReferenceMap(ReferenceMap.HARD, ReferenceMap.SOFT));

  /** ファイルのキャッシュ */
  private static final Map FILE_CACHE =
    Collections.synchronizedMap(new ReferenceMap(ReferenceMap.HARD, ReferenceMap.SOFT));

  /**
   * With no cluster name system property, caching is always on. In a cluster, digits are removed
   * from the host name to build the key suffix, e.g. host "web01" reads key PREFIX_CACHE +
   * "cluster.web". A value of "ALL" turns caching on; otherwise it is on only if the cluster name
   * exactly equals one comma-separated entry, with no trimming. A missing bundle or key turns it
   * off.
   */
  private static boolean getCacheParameter() {
    String cluster = System.getProperty("com.sun.aas.clusterName");
    if (cluster != null) {
      String host = System.getProperty("com.sun.aas.hostName");
      String p = host.replaceAll("[0-9]", "");

      ResourceBundle resource = null;
      String t = null;
      try {
        resource =
          ResourceBundle.getBundle("jp.go.ixvabex.adess2.common.conf.Adess2DBFileAccess");
        t = resource.getString(PREFIX_CACHE + "cluster." + p);
      } catch (MissingResourceException mre) {
        return false;
      }
      if (t == null) {
        return false;
      }
      if ("ALL".equals(t)) {
        return true;
      }
      String[] clusters = t.split(",");
      for (int i=0; i<clusters.length; i++) {
        if (cluster.equals(clusters[i])) {
          return true;
        }
      }
    } else {
      return true;
    }
    return false;
  }

  /**
   * Empties both caches; since they are static, this affects every instance.
   */
  public static void clear() {
    LASTMOD_CACHE.clear();
    FILE_CACHE.clear();
  }

  /**
   * Returns the live key view of the synchronized map, not a copy.
   */
  public static Set getFileKeySet() {
    return FILE_CACHE.keySet();
  }

  public static Set getLastModKeySet() {
    return LASTMOD_CACHE.keySet();
  }

  public static boolean getUseCache() {
    return USECACHE;
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.FileAccess#getKeywordSet()
   */
  @Override
  public Set getKeywordSet() {
    // Returns the shared read-only set built in the static initializer.
    return keywordSet;
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.FileAccess#getFileNameList(
   *   java.lang.String)
   */
  @Override
  public List getFileNameList(String keyword) {
    // Passing null times means no receive-time condition is added to the query.
    return getFileNameList(keyword, null, null);
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.FileAccess#getFileNameList(
   *   java.lang.String, java.lang.String)
   */
  @Override
  public List getFileNameList(String keyword, String subDir) {
    // ダミーの実装
    return Collections.EMPTY_LIST;
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.FileAccess#getFileNameList(
   *   java.lang.String, java.util.Date, java.util.Date)
   */
  @Override
  public List getFileNameList(String keyword,
          Date startReceivedTime, Date endReceivedTime) {
    // An unknown keyword returns an empty list without touching the database.
    String dataTypeCode = (String) keywordMap.get(keyword);
    if (dataTypeCode == null) {
      // 未対応
      return Collections.EMPTY_LIST;
    }
    Connection con = null;
    List list = new ArrayList();
    try {
      // The connection is released in finally, whether or not the lookup succeeds.
      con = access.getConnection();
      // データベースからテーブルの情報を取得
      List tinfo = staccess.getTableInfo(
        dataTypeCode, Adess2SrchTeleAccess.RECV_KIND_FILE);
      // テーブル名からファイル名リストを持ってくる
      if (!tinfo.isEmpty()) {
        // テーブル情報を取得できた場合
        Iterator it = tinfo.iterator();
        // Results are appended in table order. Each per-table call keeps its own duplicate set, so
        // the same name can appear once for each table.
        while (it.hasNext()) {
          TableInfo info = (TableInfo) it.next();
          List tableFiles = getFileNameList(info.getTableName(),
                     info.getDataTypeList(), startReceivedTime,
                     endReceivedTime, con);
          list.addAll(tableFiles);
        }
      } else {
        // テーブル情報を取得できなかった場合は時データテーブルを検索
        List dataTypeList = new ArrayList();
        dataTypeList.add(dataTypeCode);
        // Fallback: the single data type code is searched in the hour table only.
        list = getFileNameList(
          SCHEMA_NAME + HOUR_TABLE, dataTypeList,
          startReceivedTime, endReceivedTime, con);
      }
    } catch (AdessCommonException e) {
      // On failure the names gathered so far are returned, or an empty list if none were gathered.
      log.warn(e.getMessage(), e);
    } finally {
      access.release(con);
    }
    return list;
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.FileAccess#getLastModified(
   *   java.lang.String, java.lang.String)
   */
  @Override
  public Date getLastModified(String keyword, String filename) {
    // The cache is checked before the keyword is resolved. Values are soft references, so an entry
    // may have been cleared by the garbage collector, and the lookup then falls through to the
    // database.
    if (USECACHE) {
      Object cache = LASTMOD_CACHE.get(keyword + "_" + filename);
      if (cache != null) {
        return (Date) cache;
      }
    }

    // An unknown keyword returns null.
    String dataTypeCode = (String) keywordMap.get(keyword);
    if (dataTypeCode == null) {
      // 未対応
      return null;
    }
    Connection con = null;
    // Each "break list" leaves the try block and reaches the final return null, after finally has
    // released the connection.
    list:
    try {
      con = access.getConnection();
      // データベースからテーブルの情報を取得
      List tinfo = staccess.getTableInfo(
        dataTypeCode, Adess2SrchTeleAccess.RECV_KIND_FILE);
      // テーブル情報をもとに受信日時を取得する
      if (!tinfo.isEmpty()) {
        // テーブル情報を取得できた場合
        Iterator it = tinfo.iterator();
        // The first table that yields a date wins and is cached; later tables are not queried.
        while (it.hasNext()) {
          TableInfo info = (TableInfo) it.next();
          Date d = getLastModified(info.getTableName(), filename, con);
          if (d != null) {
            if (USECACHE) {
              LASTMOD_CACHE.put(keyword + "_" + filename, d);
            }
            return d;
          }
        }
        break list;
      } else {
        // テーブル情報を取得できなかった場合は時データテーブルを検索
        Date d = getLastModified(SCHEMA_NAME + HOUR_TABLE,
          filename, con);
        // No matching row, or a failed query, ends in null, and nothing is cached.
        if (d == null) {
          break list;
        }
        if (USECACHE) {
          LASTMOD_CACHE.put(keyword + "_" + filename, d);
        }
        return d;
      }
    } catch (AdessCommonException e) {
      // Database access errors are logged and the method returns null.
      log.warn(e.getMessage(), e);
      break list;
    } finally {
      access.release(con);
    }
    return null;
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.FileAccess#getInputStream(
   *   java.lang.String, java.lang.String)
   */
  @Override
  public InputStream getInputStream(String keyword, String filename)
      throws IOException {
    // getFile throws IOException instead of returning null, so no stream is ever opened on a
    // missing file.
    File f = getFile(keyword, filename);
    return new FileInputStream(f);
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.FileAccess#getInputStream(
   *   java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public InputStream getInputStream(String keyword, String subDir,
          String filename) throws IOException {
    // ダミーの実装
    return null;
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.FileAccess#getURL(
   *   java.lang.String, java.lang.String)
   */
  @Override
  public URL getURL(String keyword, String filename) throws IOException {
    // Relies on getFile, so an unknown keyword or a missing file surfaces as IOException.
    return getFile(keyword, filename).toURL();
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.FileAccess#addParameter(
   *   java.lang.String, java.lang.String)
   */
  @Override
  public void addParameter(String key, String value) {
    // ダミーの実装
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.FileAccess#getDir(
   *   java.lang.String)
   */
  @Override
  public String getDir(String keyword) {
    // 未サポート
    return null;
  }

  /**
   * ファイル名からローカルファイルを取得する
   * @param keyword キーワード
   * @param filename ファイル名
   * @return ファイル
   * @throws IOException IO例外
   */
  protected File getFile(String keyword, String filename)
      throws IOException {
    // Same cache scheme as getLastModified, but it holds resolved File objects.
    if (USECACHE) {
      Object cache = FILE_CACHE.get(keyword + "_" + filename);
      if (cache != null) {
        return (File) cache;
      }
    }

    String dataTypeCode = (String) keywordMap.get(keyword);
    // Unlike getLastModified, an unknown keyword is an IOException rather than null.
    if (dataTypeCode == null) {
      // 未対応
      throw new IOException(keyword + " が見つかりませんでした");
    }
    Connection con = null;
    // "break file" leaves the try block and reaches the not-found IOException at the end of the
    // method.
    file:
    try {
      con = access.getConnection();
      // データベースからテーブルの情報を取得
      List tinfo = staccess.getTableInfo(
        dataTypeCode, Adess2SrchTeleAccess.RECV_KIND_FILE);
      // テーブル情報をもとにファイルを取得する
      if (!tinfo.isEmpty()) {
        // テーブル情報を取得できた場合
        Iterator it = tinfo.iterator();
        while (it.hasNext()) {
          TableInfo info = (TableInfo) it.next();
          File f = getFile(info.getTableName(), filename, con);
          if (f != null) {
            if (USECACHE) {
              FILE_CACHE.put(keyword + "_" + filename, f);
            }
            return f;
          }
        }
        // No table produced an existing file, so the not-found exception is thrown.
        break file;
      } else {
        // テーブル情報を取得できなかった場合は時データテーブルを検索
        File f = getFile(SCHEMA_NAME + HOUR_TABLE,
                                  filename, con);
        if (f != null) {
          if (USECACHE) {
            FILE_CACHE.put(keyword + "_" + filename, f);
          }
          return f;
        }
      }
    } catch (AdessCommonException e) {
      // AdessCommonException is logged and ends in the not-found IOException below; an IOException
      // from the lookup is rethrown unchanged.
      log.warn(e.getMessage(), e);
    } catch (IOException e) {
      log.warn(e.getMessage(), e);
      throw e;
    } finally {
      access.release(con);
    }
    throw new IOException(
      keyword + " に " + filename + " が見つかりませんでした");
  }

  /**
   * 電文ファイル名リストを取得する
   * @param tableName テーブル名
   * @param dataTypeList データの種別
   * @param startReceivedTime 指定期間開始時間
   * @param endReceivedTime 指定期間終了時間
   * @param con コネクション
   * @return 電文ファイル名リスト
   */
  private List getFileNameList(String tableName,
                               List dataTypeList,
                               Date startReceivedTime,
                               Date endReceivedTime,
                               Connection con) {
    // Turns "*" wildcards into SQL "%", e.g. "AB*" becomes "AB%".
    List srchDataTypeList = new ArrayList();
    for (int i = 0; i < dataTypeList.size(); i++) {
      String dataTypeCode = (String) dataTypeList.get(i);
      // ワイルドカードがあれば置き換え
      srchDataTypeList.add(dataTypeCode.replaceAll("\\*", "%"));
    }
    // SQLの作成
    StringBuilder sb = new StringBuilder();
    sb.append("select");
    // 使用するインデックスを明示する
    if (tableName.contains(HOUR_TABLE)){
      // The index hint is chosen by a substring of the table name; tables that match neither name
      // get no hint.
      sb.append(" /* ASSIST USE_INDEX(TCDS_SRCHTELE_HOUR_DAT(TCDS_SRCHTELE_HOUR02_IDSO)) */ ");
    } else if (tableName.contains(DAY_TABLE)) {
      sb.append(" /* ASSIST USE_INDEX(TCDS_SRCHTELE_DAY_DAT(TCDS_SRCHTELE_DAY02_IDSO)) */ ");    	
    }
    sb.append(" KIHO_FNO, KIHO_FDIR, KIHO_FNAME from ").append(tableName);
    sb.append(" where RECV_KIND = 1");
    // A single code uses "=" unless it holds "%", in which case it uses LIKE. Several codes use IN
    // with one placeholder each, bound in list order below.
    if (srchDataTypeList.size() == 1) {
      String dataTypeCode = (String) srchDataTypeList.get(0);
      // ワイルドカードがあればlike文に置き換え
      if (!dataTypeCode.contains("%")) {
        sb.append(" and DATA_TYPE_CD = ?");
      } else {
        sb.append(" and DATA_TYPE_CD like ?");
        // ESCAPE is added only when the code contains a backslash, so a backslash-escaped "%" or
        // "_" matches literally.
        if (dataTypeCode.contains("\\")) {
          sb.append(" ESCAPE '\\'");
        }
      }
    } else {
      sb.append(" and DATA_TYPE_CD in (");
      for (int i = 0; i < srchDataTypeList.size(); i++) {
        if (i > 0) {
          sb.append(",");
        }
        sb.append("?");
      }
      sb.append(")");
    }
    // The time range is applied only when both bounds are given; a single bound is ignored.
    if (startReceivedTime != null && endReceivedTime != null) {
      // 受信時間を条件に加える
      sb.append(" and (RECV_TELE_DTM between ? and ?)");
    }
    // 受信日時順に並び替え
    sb.append(" order by RECV_TELE_DTM");
    // NO LOCK モードを指定
    sb.append(" WITH OPTION LOCK_MODE(NO LOCK)");
    PreparedStatement ps = null;
    ResultSet rs = null;
    // ファイル名リスト
    List list = new ArrayList();
    try {
      ps = con.prepareStatement(sb.toString());
      // idx follows placeholder order: the data type codes first, then start and end times,
      // matching the order the SQL was built in.
      int idx = 1;
      for (int i = 0; i < srchDataTypeList.size(); i++) {
        ps.setString(idx++, (String) srchDataTypeList.get(i));
      }

      if (startReceivedTime != null && endReceivedTime != null) {
        // Times are bound as 14-digit UTC strings, the same format getLastModified parses back
        // from RECV_TELE_DTM.
        SimpleDateFormat format =
          new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        ps.setString(idx++, format.format(startReceivedTime));
        ps.setString(idx++, format.format(endReceivedTime));
      }
      // 重複ファイル名の除外用
      Set fileset = new HashSet();
      // Rows arrive in ascending receive time, so the earliest row for each cleaned name decides
      // whether that name is listed.
      rs = ps.executeQuery();
      while (rs.next()) {
        String fname = rs.getString("KIHO_FNAME");
        // 先頭の日時・番号を除いたファイル名
        String cleanName = null;
        // The pattern is anchored at the start, so only a leading prefix is removed, e.g.
        // "12345678901234_3_a.dat" and "98765432109876_5_a.dat" both become "a.dat", and the
        // second is skipped.
        Matcher m = FNAME_CLEANER.matcher(fname);
        if (m.find()) {
          cleanName = m.replaceFirst("");
          if (fileset.contains(cleanName)) {
            // 重複しているファイルはこの時点で除く
            continue;
          }
          // まだ存在しないファイルの場合のみセットに追加
          fileset.add(cleanName);
        } else {
          if (fileset.contains(fname)) {
            // 重複しているファイルはこの時点で除く
            continue;
          }
          // まだ存在しないファイルの場合のみセットに追加
          fileset.add(fname);
          cleanName = fname;
        }

        String fno = rs.getString("KIHO_FNO");
  	    // The disk check uses the stored name with its prefix, while the list receives the cleaned
  	    // name.
  	    String dirPath = IDConverter.fNameGet(fno);
        File dir = new File(dirPath, rs.getString("KIHO_FDIR"));
        File f = new File(dir, fname);
        if (f.exists()) {
          list.add(cleanName);
        }
      }
    } catch (SQLException e) {
      log.warn(e.getMessage(), e);
    } catch (Exception e) {
      // Any other exception, such as one from IDConverter, is logged and the names gathered so far
      // are returned.
      log.warn(e.getMessage(), e);
    } finally {
      // The result set is closed before the statement; close failures are ignored so they do not
      // hide the result.
      if (rs != null) {
        try {
          rs.close();
        } catch (SQLException e) {
          // ワーニング抑制。未処理
        }
      }
      if (ps != null) {
        try {
          ps.close();
        } catch (SQLException e) {
          // ワーニング抑制。未処理
        }
      }
    }
    return list;
  }

  /**
   * 最新のファイル受信日時を取得する
   * @param filename ファイル名
   * @param tableName テーブル名
   * @param con コネクション
   * @return 受信日時
   */
  private Date getLastModified(String tableName, String filename,
                               Connection con) {
    // KIHO_FNAME is matched by suffix ("%" + filename), so a cleaned name such as "abc.txt" finds
    // a stored "12345678901234_7_abc.txt". Rows are ordered newest first and limited to one, so
    // the latest receive time is returned.
    StringBuilder query = new StringBuilder();
    query.append("select");
    query.append(" RECV_TELE_DTM");
    query.append(" from ").append(tableName);
    query.append(" where RECV_KIND = 1 AND KIHO_FNAME like ?");
    // An ESCAPE clause is added only if the name has a backslash; "%" or "_" in filename otherwise
    // act as LIKE wildcards.
    if (filename.contains("\\")) {
      query.append(" ESCAPE '\\'");    	
    }
    query.append(" order by RECV_TELE_DTM DESC");
    query.append(" WITH OPTION LOCK_MODE(NO LOCK) LIMIT(1)");
    // Parses the stored 14-digit value as UTC, matching the format used when binding search times.
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
    
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      ps = con.prepareStatement(query.toString());
      ps.setString(1, "%" + filename);
      rs = ps.executeQuery();
      if (rs.next()) {
        // A value that does not fit the pattern raises ParseException, which is logged, and the
        // method returns null.
        return format.parse(rs.getString("RECV_TELE_DTM"));
      }
    } catch (SQLException e) {
      log.warn(e.getMessage(), e);
      // 未処理
    } catch (ParseException e) {
      log.warn(e.getMessage(), e);
      // 未処理
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (SQLException e) {
          // ワーニング抑制。未処理
        }
      }
      if (ps != null) {
        try {
          ps.close();
        } catch (SQLException e) {
          // ワーニング抑制。未処理
        }
      }
    }
    return null;
  }

  /**
   * 電文ファイルを取得する
   * @param filename ファイル名
   * @param tableName テーブル名
   * @param con コネクション
   * @return 電文ファイル
   */
  private File getFile(String tableName, String filename, Connection con) throws IOException {
    // Uses the same suffix match and newest-first single row as getLastModified. Only that newest
    // row is checked on disk, and null is returned if its file is absent, without trying older
    // rows.
    StringBuilder query = new StringBuilder();
    query.append("select");
    query.append(" KIHO_FNO, KIHO_FDIR, KIHO_FNAME");
    query.append(" from ").append(tableName);
    query.append(" where RECV_KIND = 1 AND KIHO_FNAME like ?");
    if (filename.contains("\\")) {
      query.append(" ESCAPE '\\'");
    }
    query.append(" order by RECV_TELE_DTM DESC");
    query.append(" WITH OPTION LOCK_MODE(NO LOCK) LIMIT(1)");
    
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      ps = con.prepareStatement(query.toString());
      ps.setString(1, "%" + filename);
      rs = ps.executeQuery();
      if (rs.next()) {
        String fno = rs.getString("KIHO_FNO");
  	    String dirPath = IDConverter.fNameGet(fno);
        File dir = new File(dirPath, rs.getString("KIHO_FDIR"));
        String fname = rs.getString("KIHO_FNAME");
        File f = new File(dir, fname);
        return f.exists() ? f : null;
      }
    } catch (SQLException e) {
      log.warn(e.getMessage(), e);
    } catch (IOException e) {
      log.warn(e.getMessage(), e);
      // IOException is rethrown to the caller; SQL and other exceptions are logged and end in
      // null.
      throw e;
    } catch (Exception e) {
      log.warn(e.getMessage(), e);
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (SQLException e) {
          // ワーニング抑制。未処理
        }
      }
      if (ps != null) {
        try {
          ps.close();
        } catch (SQLException e) {
          // ワーニング抑制。未処理
        }
      }
    }
    return null;
  }

}
