/*
 * Reads tab-separated AMeDAS observation files from one directory and turns each line into a
 * short-valued bulk data record. Every search overload funnels into genericSearch, which first
 * keeps the files whose names hold a UTC timestamp inside the requested range (through
 * CompareTime). It then reads those files line by line and keeps the lines that pass at most one
 * filter: a numeric point-name range, a list of point names, or a latitude/longitude box. The
 * directory must be set with addParameter key file_url before searching, and genericSearch
 * rewrites that url field so it ends in a slash.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.access.DefaultBulkData;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;

/**
 * アメダスデータ簡易版ファイルアクセス用クラス<br>
 *
 */

public class AmedasFileAccess implements BulkDataAccess {

  /**
   * データなしを表す定数
   */
  private static final float UNDEFINED = Float.NEGATIVE_INFINITY;

  /**
   * ファイルを読み込むディレクトリのURL文字列
   */
  private String url;

  /**
   * ファイル名での日時指定をするためのFilenameFilter用実装クラス<br>
   * 暫定版<br>
   */
  public static class CompareTime implements FilenameFilter {

    /**
     * 開始日時
     */
    private final Date start;

    /**
     * 終了日時
     */
    private final Date end;

    /**
     * コンストラクタ
     * @param startOvservationTime 日時指定用開始日時
     * @param endOvservationTime 日時指定用終了日時
     */
    public CompareTime(Date startOvservationTime, Date endOvservationTime) {
      // Copies the mutable Date arguments, so later changes to the caller's objects do not move
      // the range; a null argument throws NullPointerException here.
      this.start = new Date(startOvservationTime.getTime());
      this.end = new Date(endOvservationTime.getTime());
    }

    /* (非 Javadoc)
     * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
     */
    public boolean accept(File dir, String name) {
      // Sixteen is the length of twelve timestamp digits plus ".tsv", so any shorter name cannot
      // match the pattern.
      if (name.length() < 16) return false;
      Date date = null;
      // A new formatter is built on each call, so no formatter instance is shared between calls;
      // the timestamp in the name is read as UTC.
      SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm'.tsv'");
      format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
      try {
        // DateFormat.parse(String) needs only a leading match, so it fails on a name that does not
        // start with the pattern.
        date = format.parse(name);
      } catch (ParseException e) {
        return false;
      }

      if (date == null) return false;
      // Both ends are inclusive: a file stamped exactly at the start or end time is accepted.
      if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0)
        return true;
      return false;
    }

  }

  /* (非 Javadoc)
   * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#search(short, java.util.Date, java.util.Date)
   */
  public List search(short type, Date startObservationTime, Date endObservationTime) throws AdessCommonException {
    // The type argument is not used; no point or area filter applies, so every line of each file
    // in the time range is returned.
    return genericSearch(startObservationTime, endObservationTime, null, null, null, UNDEFINED, UNDEFINED, UNDEFINED, UNDEFINED);
  }

  /* (非 Javadoc)
   * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#search(short, java.util.Date, java.util.Date, java.lang.String, java.lang.String)
   */
  public List search(short type, Date startObservationTime, Date endObservationTime, String startPointName, String endPointName) throws AdessCommonException {
    // Point names are compared as integers, so both bounds must be numeric strings.
    return genericSearch(startObservationTime, endObservationTime, startPointName, endPointName, null, UNDEFINED, UNDEFINED, UNDEFINED, UNDEFINED);
  }

  /* (非 Javadoc)
   * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#search(short, java.util.Date, java.util.Date, java.lang.String[])
   */
  public List search(short type, Date startObservationTime, Date endObservationTime, String[] pointName) throws AdessCommonException {
    return genericSearch(startObservationTime, endObservationTime, null, null, pointName, UNDEFINED, UNDEFINED, UNDEFINED, UNDEFINED);
  }

  /* (非 Javadoc)
   * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#search(short, java.util.Date, java.util.Date, float, float, float, float)
   */
  public List search(short type, Date startObservationTime, Date endObservationTime, float southLatitude, float northLatitude,
      float westLongitude, float eastLongitude) throws AdessCommonException {
    // All four bounds must differ from UNDEFINED (negative infinity) for genericSearch to apply
    // the box filter.
    return genericSearch(startObservationTime, endObservationTime, null, null, null, southLatitude, northLatitude, westLongitude, eastLongitude);
  }

  /* (非 Javadoc)
   * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#maxsearch(short, java.util.Date, java.util.Date, java.lang.String, java.lang.String[])
   */
  public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName) {
    // Collections.EMPTY_LIST is a shared immutable list, so callers of these overloads cannot add
    // to the result.
    return Collections.EMPTY_LIST;
  }

  /* (非 Javadoc)
   * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#minsearch(short, java.util.Date, java.util.Date, java.lang.String, java.lang.String[])
   */
  public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName) {
    return Collections.EMPTY_LIST;
  }

  /* (非 Javadoc)
   * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#maxsearch(short, java.util.Date, java.util.Date, java.lang.String, java.lang.String, java.lang.String)
   */
  public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName) {
    return Collections.EMPTY_LIST;
  }

  /* (非 Javadoc)
   * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#minsearch(short, java.util.Date, java.util.Date, java.lang.String, java.lang.String, java.lang.String)
   */
  public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName) {
    return Collections.EMPTY_LIST;
  }

  /* (非 Javadoc)
   * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#maxsearch(short, java.util.Date, java.util.Date, java.lang.String)
   */
  public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) {
    return Collections.EMPTY_LIST;
  }

  /* (非 Javadoc)
   * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#minsearch(short, java.util.Date, java.util.Date, java.lang.String)
   */
  public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) {
    return Collections.EMPTY_LIST;
  }

  /* (非 Javadoc)
   * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#filesearch(short, java.lang.String)
   */
  public List filesearch(short type, String filepath) {
    return Collections.EMPTY_LIST;
  }

  /**
   * ファイルのある場所を設定する<br>
   * 設定方法 <br>
   * key: "file_url" value: ディレクトリのURL文字列<br>
   * @param key パラメータキー
   * @param value 値
   */
  public void addParameter(String key, String value) {
    // Any other key is ignored; calling again with file_url replaces the directory.
    if ("file_url".equals(key)) {
      url = value;
    }
  }

  /* (非 Javadoc)
   * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#hasData(short)
   */
  public boolean hasData(short type) {
    // The search methods themselves ignore the type, so this check is the only place the 10000
    // code matters.
    return type == 10000; //アメダスのみサポート
  }

  /* (非 Javadoc)
   * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#setDatabaseAccess(jp.go.ixvabex.adess.common.db.DatabaseAccess)
   */
  public void setDatabaseAccess(DatabaseAccess access) {
    //NOP
  }

  /* (非 Javadoc)
   * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#getObservationTimeList(short, java.util.Date, java.util.Date)
   */
  public List getObservationTimeList(short type, Date startObservationTime, Date endObservationTime) throws AdessCommonException {
    return null;
  }

  /**
   * 共通検索処理
   * @param startObservationTime 開始観測時刻
   * @param endObservationTime 終了観測時刻
   * @param startPointName 開始地点名
   * @param endPointName 終了地点名
   * @param pointName 地点名
   * @param southLatitude 南端緯度
   * @param northLatitude 北端緯度
   * @param westLongitude 西端経度
   * @param eastLongitude 東端経度
   * @return 検索結果リスト
   * @throws AdessCommonException 本パッケージの例外
   */
  protected List genericSearch(
      Date startObservationTime, Date endObservationTime,
      String startPointName, String endPointName, String[] pointName,
      float southLatitude, float northLatitude, float westLongitude, float eastLongitude)
  throws AdessCommonException {

    //時刻でファイル名を選別 リスト
    String[] filenames = searchFileNameByObservationTime(startObservationTime, endObservationTime);
    // A null result means no url was set, or File.list could not list the directory; both give an
    // empty mutable list.
    if (filenames == null) return new ArrayList();

    //URLを確定
    url = getRootUrl(url);

    // One reader variable serves every file; the finally block closes each file before the loop
    // opens the next.
    BufferedReader br = null;
    List list = new ArrayList();
    String line = null;

    //ファイル単位にループ
    for (int i=0;i<filenames.length;i++) {

      // Any IOException aborts the whole search, and the records already collected are discarded.
      try {
        //ファイルオープン
        br = new BufferedReader(new FileReader(url + filenames[i]));

        //1行単位にループ
        while ((line = br.readLine()) != null) {

          // getBasicData takes the first five fields from this tokenizer, and getAmedasData later
          // consumes the rest, so this tokenizer must not be reused.
          StringTokenizer token = new StringTokenizer(line, "\t");

          //1行から基本データを取得
          String[] basicValues = getBasicData(token);

          //地点名範囲条件でのチェック
          if (startPointName != null && endPointName != null) {
            // Only one filter is used per call, checked in the order point range, point list,
            // lat/lon box, none. Point names are compared as numbers: with the range "100" to
            // "200", a line with "150" or "0150" is kept and one with "99" is not. Non-numeric
            // text throws NumberFormatException, which is not caught here.
            int pname = Integer.parseInt(basicValues[2]);
            int sname = Integer.parseInt(startPointName);
            int ename = Integer.parseInt(endPointName);
            if (sname <= pname && pname <= ename) {
              list.add(getAmedasData(basicValues, token));
            }

            //地点名指定条件でのチェック
          } else if (pointName != null) {
            for (int j=0;j<pointName.length;j++) {
              // With the list {"100", "200", "100"}, the third entry matches the same lines as the
              // first, but checkPointName rejects it. Each line is therefore added at most once,
              // which also matters because getAmedasData drains the tokenizer.
              if (basicValues[2].equals(pointName[j]) && checkPointName(pointName, j)) {
                list.add(getAmedasData(basicValues, token));
              }
            }

            //範囲指定条件でのチェック
          } else if (southLatitude != UNDEFINED && northLatitude != UNDEFINED &&
              westLongitude != UNDEFINED && eastLongitude != UNDEFINED){
            // The latitude and longitude come from the fourth and fifth fields, and the box bounds
            // are inclusive on every side.
            float lat = Float.parseFloat(basicValues[3]);
            float lon = Float.parseFloat(basicValues[4]);
            if (southLatitude <= lat && lat <= northLatitude &&
                westLongitude <= lon && lon <= eastLongitude) {
              list.add(getAmedasData(basicValues, token));
            }

            //指定なし
          } else {
            // With no criterion, every line of every selected file is kept.
            list.add(getAmedasData(basicValues, token));
          }
        }
      } catch (IOException e) {
        throw new AdessCommonException("ファイルアクセス中に例外が発生しました", e);
      } finally {
        try { if (br != null) br.close(); } catch (IOException ignored) {}
      }
    }
    // Records follow the order File.list returned the names, which that method does not guarantee,
    // and then the order of lines inside each file.
    return list;
  }

  /**
   * 指定の時刻範囲に合致するファイル名リストを返す
   * @param startObservationTime 開始観測時刻
   * @param endObservationTime 終了観測時刻
   * @return ファイル名リスト
   */
  protected String[] searchFileNameByObservationTime(
      Date startObservationTime, Date endObservationTime) {
    // The raw field is used here, before genericSearch appends a slash; File accepts the path
    // either way.
    if (url == null) return null;
    File dir = new File(url);
    FilenameFilter filter = new CompareTime(startObservationTime, endObservationTime);
    return dir.list(filter);
  }
  /**
   * 地点名指定で重複する場合の排他処理
   * @param pointName 指定地点名配列
   * @param i 処理対象のインデックス番号
   * @return 処理してよければ true, そうでなければ、false
   */
  protected boolean checkPointName(String[] pointName, int i) {
    // Returns false only when an earlier index holds an equal name, so the first occurrence of
    // each name wins.
    if (i == 0) return true;
    for (int j=0;j<i;j++) {
      if (pointName[i].equals(pointName[j])) return false;
    }
    return true;
  }

  /**
   * 1行からアメダスの基本的な情報をとる<br>
   *   情報が足りなければ例外をスローする<br>
   *   本メソッドは下記の順にトークン文字列を取得することを前提としている<br>
   * @param token 現在読み込み中の行トークン
   * @return 基本情報 [0]:etime, [1]:otime, [2]:pname, [3]:lat, [4]:lon
   */
  protected String[] getBasicData(StringTokenizer token) {
    // Fields 0 to 4 are taken in order. A line with fewer than five tab-separated fields makes
    // nextToken throw NoSuchElementException, which leaves the search uncaught.
    String[] values = new String[5];
    for (int i=0;i<values.length;i++) {
      values[i] = token.nextToken();
    }
    return values;
  }

  /**
   * アメダスデータの取得処理
   * @param basicValue 基本データ配列
   * @param token 現在読み込み中の行トークン
   * @return アメダスの情報
   */
  protected BulkData getAmedasData(String[] basicValue, StringTokenizer token) {
    String etime = basicValue[0];
    String otime = basicValue[1];
    Date edate = null;
    Date odate = null;
    // The timestamps use a literal lowercase t between the date and the four-digit time, read as
    // UTC.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd't'HHmm");
    format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
    try {
      // If either timestamp fails to parse, the exception is swallowed and the dates that were not
      // parsed stay null in the record.
      edate = format.parse(etime);
      odate = format.parse(otime);
    } catch (ParseException ignored) {}

    String pointName = basicValue[2];
    float latitude;
    float longitude;
    try {
      // If either coordinate is not a number, both are set to 0, even when the other one parsed.
      latitude = Float.parseFloat(basicValue[3]);
      longitude = Float.parseFloat(basicValue[4]);
    } catch (NumberFormatException e) {
      latitude = 0f;
      longitude = 0f;
    }
    // Must run after getBasicData, because it turns whatever tokens remain into the element
    // values.
    short[] values = getValues(token);
    return new DefaultBulkData.Short(odate, edate, pointName,
        latitude, longitude,
        values);
  }

  /**
   * アメダスの各要素の値の取得<br>
   * アメダス要素の個数などに制限はないつもりだが、<br>
   * 「/」や空白の扱いなども他のデータと合わせて要検討<br>
   * @param token 現在読み込み中の行トークン
   * @return 値の配列
   */
  protected short[] getValues(StringTokenizer token) {
    // The array is sized to the fields left on the line, so lines with different column counts
    // give arrays of different lengths.
    int count = token.countTokens();
    short[] values = new short[count];
    for (int i=0;i<count;i++) {
      try {
        values[i] = Short.parseShort(token.nextToken());
      } catch (NumberFormatException e) {
        // Text that is not a short, such as "/" or a value above 32767, is stored as -32768;
        // "12\t/\t5" gives {12, -32768, 5}.
        values[i] = -32768;
      }
    }
    return values;
  }

  /**
   * パスを渡す<br>
   * パスとファイル名の間にはスラッシュが必要なので、<br>
   * 引数で渡されパスの最後にスラッシュがない場合はスラッシュを付け加えて返す<br>
   * @param baseUrl パス名
   * @return スラッシュ付きパス名
   */
  protected String getRootUrl(String baseUrl) {
    String urlName = null;
    // "data" becomes "data/", while "data/", an empty string and null are returned unchanged.
    if (baseUrl != null && !"".equals(baseUrl) && !baseUrl.endsWith("/")) {
      urlName = baseUrl + "/";
    } else {
      urlName = baseUrl;
    }
    return urlName;
  }
}
