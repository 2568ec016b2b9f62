package jp.go.ixvabex.adess.common.adess;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;

public class AdessDBFileAccess  implements FileAccess {

  private DatabaseAccess access;
  private static final String PREFIX = "AdessFileAccess.Database.";
  private static final ResourceBundle BUNDLE
    = ResourceBundle.getBundle("jp.go.ixvabex.adess.common.conf.AdessFileAccess");
  private static Set keywordSet = initKeywordSet();

  /** 本クラスのコンストラクタです。 
  * @throws なし */
  public AdessDBFileAccess() {
    try {
      access = DatabaseAccessFactory.createAccountAccess("GA01");
    } catch (AdessCommonException e) {
      e.printStackTrace();
    }
  }

  /**
   * キーワードセットを初期化します。
   */
  protected static Set initKeywordSet() {
    Set set = new HashSet();
    try {
      Enumeration enu = BUNDLE.getKeys();
      while (enu.hasMoreElements()) {
        String key = (String) enu.nextElement();
        if (key.startsWith(PREFIX)) {
          String keyword = key.substring(PREFIX.length());
          set.add(keyword);
        }
      }
    }
    catch (MissingResourceException e) {
      return Collections.EMPTY_SET;
    }
    return Collections.unmodifiableSet(set);
  }

  /**
   * アクセス可能キーワードセットを返します。
   * @return キーワードセット (not null)
   */
  public Set getKeywordSet() {
    return keywordSet;
  }

  /**
   * 指定したキーワードに、対応するファイル名一覧を返します。
   * @param keyword キーワード (not null)
   * @return ファイル名リスト (empty list is returned if no files)
   */
  public List getFileNameList(String keyword) {
    String SQL = "select KIHO_FNAME from GAKI_SRCHTELE_TBL where DATA_TYPE_CD like ? and RECV_KIND = '1'";
    String searchKey = PREFIX + keyword;
    String dataTypeCode = null;
    try {
      dataTypeCode = BUNDLE.getString(searchKey);
    }
    catch (MissingResourceException e) {
      // Cannot find DataTypeCode
    }
    if (dataTypeCode == null) {
      return Collections.EMPTY_LIST;
    }
    Connection conn = null;
    PreparedStatement ps = null;
    List list = new ArrayList();
    try {
      conn = access.getConnection();
      ps = conn.prepareStatement(SQL);
      ps.setString(1, dataTypeCode);
      ResultSet rs = ps.executeQuery();
      while (rs.next()) {
        String fname = rs.getString(1);
        list.add(fname);
      }
    }
    catch (SQLException e) {
      // Query Error
    }
    catch (AdessCommonException e) {
      // QUery Error
    }
    finally {
      try {
        if (ps != null) {
          ps.close();
        }
      }
      catch (SQLException e) {
      }      
      access.release(conn);
    }
    return list;
  }

  /**
   * 指定したキーワードに、対応するファイル名一覧を返します。
   * @param keyword キーワード (not null)
   * @param subDir サブディレクトリ名 (not null)
   * @return ファイル名リスト (empty list is returned if no files)
   */
  public List getFileNameList(String keyword, String subDir) {
    return Collections.EMPTY_LIST;
  }

  /**
   * 指定したキーワードに、対応するファイル名一覧を返します。
   * 指定範囲内に更新されたファイルのみを返します。
   * @param keyword キーワード (not null)
   * @param startReceivedTime 範囲開始日時 (not null)
   * @param endReceivedTime 範囲終了日時 (not null)
   * @return ファイル名リスト (empty list is returned if no files)
   */
  public List getFileNameList(String keyword, Date startReceivedTime, Date endReceivedTime) {
    String SQL = "select KIHO_FNAME from GAKI_SRCHTELE_TBL where DATA_TYPE_CD like ? and RECV_KIND = '1' and (RECV_TELE_DTM between ? and ?)";
    String searchKey = PREFIX + keyword;
    String dataTypeCode = null;
    try {
      dataTypeCode = BUNDLE.getString(searchKey);
    }
    catch (MissingResourceException e) {
    }
    if (dataTypeCode == null) {
      return Collections.EMPTY_LIST;
    }
    Connection conn = null;
    PreparedStatement ps = null;
    List list = new ArrayList();
    try {
      conn = access.getConnection();
      ps = conn.prepareStatement(SQL);
      ps.setString(1, dataTypeCode);
      ps.setString(2, convertDate(startReceivedTime));
      ps.setString(3, convertDate(endReceivedTime));
      ResultSet rs = ps.executeQuery();
      while (rs.next()) {
        String fname = rs.getString(1);
        list.add(fname);
      }
    }
    catch (SQLException e) {
    }
    catch (AdessCommonException e) {
    }
    finally {
      try {
        if (ps != null) {
          ps.close();
        }
      }
      catch (SQLException e) {
      }      
      access.release(conn);
    }
    return list;
  }

  /**
   * 指定したキーワードおよび指定したファイル名に対し、ファイルが更新された日時を返します。
   * @param keyword キーワード (not null)
   * @param filename ファイル名 (not null)
   * @return ファイル更新日時 null if file not found
   */
  public Date getLastModified(String keyword, String filename) {
    String SQL = "select INST_DATE from GAKI_SRCHTELE_TBL where DATA_TYPE_CD like ? AND KIHO_FNAME = ? and RECV_KIND = '1' order by INST_DATE DESC";
    String searchKey = PREFIX + keyword;
    String dataTypeCode = null;
    try {
      dataTypeCode = BUNDLE.getString(searchKey);
    }
    catch (MissingResourceException e) {
    }
    if (dataTypeCode == null) {
      return null;
    }
    Date date = null;
    Connection conn = null;
    PreparedStatement ps = null;
    try {
      conn = access.getConnection();
      ps = conn.prepareStatement(SQL);
      ps.setString(1, dataTypeCode);
      ps.setString(2, filename);
      ResultSet rs = ps.executeQuery();
      if (rs.next()) {
        date = rs.getTimestamp("INST_DATE");
      }
    }
    catch (SQLException e) {
    }
    catch (AdessCommonException e) {
    }
    finally {
      try {
        if (ps != null) {
          ps.close();
        }
      }
      catch (SQLException e) {
      }      
      access.release(conn);
    }
    return date;
  }

  /**
   * 指定したキーワードおよび指定したファイル名に対し、InputStreamを返します。
   * @param keyword キーワード (not null)
   * @param filename ファイル名 (not null)
   * @return InputStream オブジェクト 指定したファイルが存在しない場合には、例外が生じます。
   * @throws IOException ファイルが存在しない
   */
  public InputStream getInputStream(String keyword, String filename) throws IOException {
    File file = getFile(keyword, filename);
    if (file == null) {
      throw new IOException("File not found: " + filename);
    }
    FileInputStream in = new FileInputStream(file);
    return in;
  }

 /**
   * 本クラスでは未対応のため、null値を返却します。
   * @param keyword キーワード (not null)
   * @param subDir サブディレクトリ名 (not null)
   * @param filename ファイル名 (not null)
   * @return null
   */
  public InputStream getInputStream(String keyword, String subDir, String filename) throws IOException {
    return null;
  }

  /**
   * 指定したキーワードおよび指定したファイル名に対し、URLを返します。
   * 戻り値であるURLは、接続オブジェクトをオープンできなければなりません。
   * @param keyword キーワード (not null)
   * @param filename ファイル名 (not null)
   * @return URL オブジェクト null if file not found.
   * @throws IOException URLが存在しない
   */
  public URL getURL(String keyword, String filename) throws IOException {
    File file = getFile(keyword, filename);
    if (file == null) {
      return null;
    }
    return file.toURL();
  }

  /**
   * アクセスに必要なAdessFileAccessパラメータを設定します。
   * @param key パラメータキー名
   * @param value パラメータ値
   */
  public void addParameter(String key, String value) {
    if ("user".equals(key) || "passwd".equals(key)) {
      return;
    }
    access.addParameter(key, value);
  }

  /**
   * 指定したファイル名に対応するFileオブジェクトを返却します。
   * @param keyword キーワード (not null)
   * @param filename ファイル名 (not null)
   * @return Fileオブジェクト
   * @throws IOException ファイルが存在しない
   */
  protected File getFile(String keyword, String filename) throws IOException {
    String SQL = "select KIHO_FNO from GAKI_SRCHTELE_TBL where DATA_TYPE_CD like ? and KIHO_FNAME = ? and RECV_KIND = '1' order by INST_DATE DESC";
    String searchKey = PREFIX + keyword;
    String dataTypeCode = null;
    try {
      dataTypeCode = BUNDLE.getString(searchKey);
    }
    catch (MissingResourceException e) {
    }
    if (dataTypeCode == null) {
      return null;
    }
    Connection conn = null;
    PreparedStatement ps = null;
    String kiho_fno = null;
    String fname = null;
    try {
      conn = access.getConnection();
      ps = conn.prepareStatement(SQL);
      ps.setString(1, dataTypeCode);
      ps.setString(2, filename);
      ResultSet rs = ps.executeQuery();
      if (rs.next()) {
        kiho_fno = rs.getString("KIHO_FNO");
        fname = IDConverter.fNameGet(kiho_fno);
        File file = new File(fname + filename);
        return file;
      }
    }
    catch (SQLException e) {
    }
    catch (AdessCommonException e) {
    }
    catch (IOException e) {
      throw e;
    }
    catch (NullPointerException e) {
    }
    catch (Exception e) {
    }
    finally {
      try {
        if (ps != null) {
          ps.close();
        }
      }
      catch (SQLException e) {
      }      
      access.release(conn);
    }
    return null;
  }

  /**
   * 指定されたデータタイプに必要なディレクトリ名を返却します。
   * @param keyword キーワード (not null)
   * @return null
   */
  public String getDir(String keyword){
    return null;
  }

  /**
   * データベースアクセス時に引数:Dateを入力値として問合せを行う場合に利用します。<br>
   * 引数:Dateを協定世界時(UTC)YYYYMMDDHHMMSSへ置換し返却します
   * @param date 入力日付:Date(not null)
   * @return YYYYMMDDHHMMSS:String<br>
   */
  protected static String convertDate(Date date) {
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
    return format.format(date);
  }

}
