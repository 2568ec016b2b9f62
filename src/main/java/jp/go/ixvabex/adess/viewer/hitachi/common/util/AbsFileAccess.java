/*
 * Provides file-reading helpers for subclasses, plus name-pattern matching that turns time-stamped
 * file names into Date lists. getTimeList and getTargetTimeList turn a name template into a
 * regular expression and collect candidate names through getFileList and isFile. Each name goes to
 * collateFileName, which parses the captured digits as UTC times. The getFileName variants do the
 * reverse, writing dates into the same templates, and the replace helpers fill a * placeholder
 * with a number. I/O and parse failures are logged at fine level and rethrown as BaseException
 * with code 0.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbsFileAccess {
  
  private static Logger logger = NowcLogging.getLogger(NowcLogging.LOGNAME);
  
  /**
   * ファイル読み込み。
   * 
   * @param fileName ファイル名(PATH付)
   * @return byte[] 読み込み内容。
   * @throws BaseException
   */
  protected byte[] fileRead(String fileName) throws BaseException {
    // The buffer is sized from File.length cast to int and filled by a single read call. A missing
    // file fails when FileInputStream opens it and surfaces as BaseException.
    byte[] dat = null;
    try {
      File f = new File(fileName);
      int size = (int) f.length();
      dat = new byte[size];

      FileInputStream fs = new FileInputStream(fileName);
      fs.read(dat);
      fs.close();
      return dat;
    } catch (IOException e) {
      logger.fine(e.getMessage());
      throw new BaseException(e.getMessage(), e, 0);
    }
  }

  /**
   * ファイル行読み込み。
   * 
   * @param fileName ファイル名(PATH付)
   * @return List<String> 読み込み内容(行ごと)。
   * @throws BaseException
   */
  public List lineRead(String fileName) throws BaseException {
    List fList = new ArrayList();
    String msg = "";
    try {
      FileInputStream fis = new FileInputStream(fileName);
      // Bytes are decoded as MS932, and readLine strips the line terminators. An empty file yields
      // an empty list.
      InputStreamReader ir = new InputStreamReader(fis, "MS932");
      BufferedReader br = new BufferedReader(ir);

      while ((msg = br.readLine()) != null) {
        fList.add(msg);
      }
      fis.close();
      ir.close();
      fis.close();
    } catch (FileNotFoundException e) {
      logger.fine(e.getMessage());
      throw new BaseException(e.getMessage(), e, 0);
    } catch (IOException e) {
      logger.fine(e.getMessage());
      throw new BaseException(e.getMessage(), e, 0);
    }

    return fList;
  }

  /**
   * 指定ファイルから一部取得。
   * 
   * @param fileName
   * @param strPos
   * @param cnt
   * @return 指定posから指定バイト数を返却。
   * @throws BaseException
   */
  public static byte[] seekRead(String fileName, int strPos, int cnt) throws BaseException {
    // Reads up to cnt bytes starting at byte offset strPos. If fewer bytes remain before the end
    // of the file, the rest of the returned array stays zero.
    byte[] rtn = new byte[cnt];

    try {
      RandomAccessFile randf = new RandomAccessFile(fileName, "r");
      randf.seek(strPos);
      randf.read(rtn);
      randf.close();
    } catch (FileNotFoundException e) {
      logger.fine(e.getMessage());
      throw new BaseException(e.getMessage(), e, 0);
    } catch (IOException e) {
      logger.fine(e.getMessage());
      throw new BaseException(e.getMessage(), e, 0);
    }
    return rtn;
  }
  
  /**
   * 指定ディレクトリ配下のファイルリストを取得します。
   * @param dir ディレクトリパス
   * @return 指定ディレクトリ配下のファイル名のみのリスト
   */
  protected List getFileList(String dir) {
    List fileList = new ArrayList();
    File file = new File(dir);
    // File.list returns null when dir is not a readable directory, and that case gives an empty
    // list here.
    String[] list = file.list();
    
    if(list == null) {
      return fileList;
    }
    
    // The separator is added so each name can be joined to the directory for the isFile test. The
    // list itself holds bare names, and subdirectories are left out.
    if(!dir.endsWith("/")) {
      dir = dir + "/";
    }
    
    for(int i = 0; i < list.length; i++) {
      if(isFile(dir + list[i])) {
        fileList.add(list[i]);  
      }
    }

    return fileList;
      
  }
  
  /**
   * 指定パラメータがファイルかを判断します。
   * @param fullPath ファイルパス＋ファイル名
   * @return 対象がファイルかどうか
   */
  protected boolean isFile(String fullPath) {
    boolean rtn = false;
    File file = new File(fullPath);
    
    if(file.isFile()) {
      rtn = true;
    }
    return rtn;
  }
  
  /**
   * ファイルリストから指定フォーマットに一致する日付リストを取得します。
   * パターン文字列は、String.matches()に準じたパターンが指定可能、ただし、
   * 年月カラム(yyyyMMddHHmmss)は()で括弧で囲みます。
   * 
   * [指定可能一致パターン]
   * .   任意の一文字
   * \   [\.[]{}()*+-^$|?] を表現する場合に使用する
   * [abc]  括弧の中の文字のいずれか一文字
   * [0-9]  0~9の範囲
   * *は、[0-9A-Z]{1,}
   * 
   * @param dir 対象ディレクトリ。
   * @param namePattern  一致対象ファイル名。
   * @return 一致日付リスト
   * @throws BaseException
   */
  protected List getTimeList(String dir, String namePattern) throws BaseException {
    List dateList = new ArrayList(); //対象日付リスト
    
    // Placeholders are replaced longest first because yyyyMMdd is a prefix of the longer ones.
    // Only the 14-digit placeholder becomes a capturing group, which collateFileName reads as
    // group 1. Other regex syntax in the template stays active, and * becomes one or more
    // uppercase letters or digits. For example, A_yyyyMMddhhmmss_*.dat becomes
    // A_([0-9]{14})_[0-9A-Z]{1,}.dat.
    String pattern = namePattern.replaceAll("yyyyMMddhhmmss", "([0-9]{14})");
    pattern = pattern.replaceAll("yyyyMMddhhmm", "[0-9]{12}");
    pattern = pattern.replaceAll("yyyyMMdd", "[0-9]{8}");
    pattern = pattern.replaceAll("\\*", "[0-9A-Z]{1,}");
    Pattern p = Pattern.compile(pattern);
    
    //ファイルリスト取得
    List dirList = this.getFileList(dir);
    for(int i = 0; i < dirList.size(); i++) {
      //対象ファイルがnamePatternと一致するか判断
      String fileName = (String)dirList.get(i);
      Date date = this.collateFileName(fileName, p);
      // Duplicates are detected with Date.equals, so two files carrying the same timestamp add
      // only one entry.
      if((date!= null) && (!dateList.contains(date))) {
        dateList.add(date);
      }
    }
    
    // An ascending sort followed by a reverse leaves the newest time first.
    Collections.sort(dateList);
    Collections.reverse(dateList);
    return dateList;
  }

  /**
   * ファイルリストから指定フォーマットに一致する日付リストを取得します。
   * パターン文字列は、String.matches()に準じたパターンが指定可能、ただし、
   * 年月カラム(yyyyMMddHHmmss)は()で括弧で囲みます。
   * 
   * [指定可能一致パターン]
   * .   任意の一文字
   * \   [\.[]{}()*+-^$|?] を表現する場合に使用する
   * [abc]  括弧の中の文字のいずれか一文字
   * [0-9]  0~9の範囲
   * *は、[0-9A-Z]{1,}
   * 
   * @param fnameList 対象ファイル名リスト。
   * @param namePattern  一致対象ファイル名。
   * @return 一致日付リスト
   * @throws BaseException
   */
  protected List getTimeList(List fnameList, String namePattern) throws BaseException{
    List dateList = new ArrayList(); //対象日付リスト
    
    // Uses the same conversion, de-duplication and newest-first order as the directory version.
    // The names come from the caller and are not checked against the file system.
    String pattern = namePattern.replaceAll("yyyyMMddhhmmss", "([0-9]{14})");
    pattern = pattern.replaceAll("yyyyMMdd", "[0-9]{8}");
    pattern = pattern.replaceAll("\\*", "[0-9A-Z]{1,}");
    Pattern p = Pattern.compile(pattern);

    for(Iterator it = fnameList.iterator(); it.hasNext();) {
      String fileName = (String)it.next();
      Date date = this.collateFileName(fileName, p);
      if((date!= null) && (!dateList.contains(date))) {
        dateList.add(date);
      }
    }
    
    Collections.sort(dateList);
    Collections.reverse(dateList);
    return dateList;
  }
  
  /**
   * MSM、LMDの4分割フォーマットMAPの抽出条件分類リスト取得。
   * 
   * @param dir 対象ディレクトリ
   * @param namePattern 一致ファイル名
   * @return 一致する日付リスト(観測時刻、開始時刻、終了時刻の順)
   * @throws BaseException
   */
  protected List<Date> getTargetTimeList(String dir, String namePattern) throws BaseException{
    List<Date> tmpList = new ArrayList<Date>();
    List<Date> dateList = new ArrayList<Date>();

    // Here the 12-digit placeholder is also captured, and groups are numbered by where each
    // placeholder appears in the name. For example, F_yyyyMMddhhmmss_yyyyMMddhhmm_yyyyMMddhhmm
    // becomes F_([0-9]{14})_([0-9]{12})_([0-9]{12}). Groups 1, 2 and 3 are then the observation,
    // start and end times.
    String pattern = namePattern.replaceAll("yyyyMMddhhmmss", "([0-9]{14})");
    pattern = pattern.replaceAll("yyyyMMddhhmm", "([0-9]{12})");
    pattern = pattern.replaceAll("\\*", "[0-9A-Z]{1,}");
    Pattern p = Pattern.compile(pattern);

    HashMap<Date, Date> startMap = new HashMap<Date, Date>();
    HashMap<Date, Date> endMap = new HashMap<Date, Date>();
    
    List dirList = this.getFileList(dir);
    for(int i = 0; i < dirList.size(); i++) {
      //対象ファイルがnamePatternと一致するか判断
      String fileName = (String)dirList.get(i);
      Date obsDate = this.collateFileName(fileName, p, 1);
      Date startDate = this.collateFileName(fileName, p, 2);
      Date endDate = this.collateFileName(fileName, p, 3);

      // Only the first file seen for an observation time is kept. Its start and end times go into
      // maps because tmpList is later sorted on its own.
      if(obsDate != null && startDate != null && endDate != null
          && !tmpList.contains(obsDate) ) {
        //同一日付のデータは重複して返さない。
        
        tmpList.add(obsDate);
        startMap.put(obsDate, startDate);
        endMap.put(obsDate, endDate);
      }
    }
    
    Collections.sort(tmpList);
    Collections.reverse(tmpList);
    // The result is a flat list in which each observation is followed by its start and end times,
    // newest observation first. Its size is three times the number of distinct observations.
    for(int i = 0; i < tmpList.size(); i++) {
      Date obsDate = tmpList.get(i);
      dateList.add(obsDate);
      dateList.add(startMap.get(obsDate));
      dateList.add(endMap.get(obsDate));
    }
    
    return dateList;
  }

  /**
   * ファイル名と指定フォーマットを比較し、一致する場合はその日付を返します。
   * フォーマットは、String.matches()に準じたパターンが指定可能、
   * ただし、年月カラム(yyyyMMddHHmmss)は()で括弧で囲みます。
   * @param fileName ファイル名
   * @param pattern 抽出ファイルパターン
   * @return 一致した日付(不一致の場合はnull)
   * @throws BaseException
   */
  protected Date collateFileName(String fileName, Pattern pattern) throws BaseException {
    Matcher m = pattern.matcher(fileName);
    // matches requires the whole name to fit the pattern; a name that only partly matches returns
    // null.
    if(!m.matches()) {
      return null;
    }

    //日付部分を取得
    String dateStr = m.group(1);
    
    SimpleDateFormat  dateformatter = new SimpleDateFormat();
    // Fixing the zone to Etc/UTC makes the same digits give the same instant on any server.
    // Lenient parsing lets out-of-range fields roll over instead of failing, so a month of 13
    // becomes January of the next year.
    dateformatter.setTimeZone(TimeZone.getTimeZone("Etc/UTC")); 
    dateformatter.setLenient(true);
    dateformatter.applyPattern("yyyyMMddHHmmss");
    
    Date rtn = null;
    try {
      rtn = dateformatter.parse(dateStr);
    } catch (ParseException e) {
      logger.fine(e.getMessage());
      throw new BaseException(e.getMessage(), e, 0);
    }
    return rtn;
  }
  
  /**
   * MSM、LMDの4分割フォーマットMAPの日付条件抽出
   * @param fileName ファイル名
   * @param pattern 抽出ファイルパターン
   * @param pos 設定位置(<-1:観測時刻 2:開始時刻 3:終了時刻 >)
   * @return 一致した日付(不一致の場合はnull)
   * @throws BaseException
   */
  protected Date collateFileName(String fileName, Pattern pattern, int pos) throws BaseException{
    Matcher m = pattern.matcher(fileName);
    if(!m.matches()) {
      return null;
    }

    //指定位置の日付部分を取得
    String dateStr = m.group(pos);
    
    SimpleDateFormat  dateformatter = new SimpleDateFormat();
    dateformatter.setTimeZone(TimeZone.getTimeZone("Etc/UTC")); 
    dateformatter.setLenient(true);
    // A 12-digit group is parsed to the minute with seconds set to zero, and any other length uses
    // the 14-digit format.
    if(dateStr.length() == 12) {
      dateformatter.applyPattern("yyyyMMddHHmm");
    }else{
      dateformatter.applyPattern("yyyyMMddHHmmss");
    }
    
    Date rtn = null;
    try {
      rtn = dateformatter.parse(dateStr);
    } catch (ParseException e) {
      logger.fine(e.getMessage());
      throw new BaseException(e.getMessage(), e, 0);
    }
    return rtn;
  }

  /**
   * fileNameに含まれる"*"を数字に置き換える。
   * @param fileName ファイル名
   * @param num 設定数字
   * @return String 変更後ファイル名
   */
  protected String replaceBufrNum(String fileName, int num) {
    // Only the first * is replaced, and the number is not padded: A*B with 7 gives A7B, and with
    // 12 gives A12B.
    int idx = fileName.indexOf("*");
    if(idx != -1) {
      StringBuffer strbuf = new StringBuffer(fileName);
      strbuf.replace(idx, idx + 1, String.valueOf(num));
      fileName = strbuf.toString();
    }
    return fileName;
  }

  /**
   * フォルダパスに含まれる"*"をナンバーフォーマット"00"に従って置き換える。
   * @param filePath フォルダパス
   * @param num 設定数字
   * @return String 変更後ファイル名
   */
  protected String replacePathNum(String filePath, int num) {
    // DecimalFormat 00 pads to at least two digits, so 7 gives 07 and 123 stays 123. Only the
    // first * is replaced.
    DecimalFormat df = new DecimalFormat("00");
    int idx = filePath.indexOf("*");
    if(idx != -1) {
      StringBuffer strbuf = new StringBuffer(filePath);
      strbuf.replace(idx, idx + 1, df.format(num));
      filePath = strbuf.toString();
    }
    return filePath;
  }
  
  
  /**
   * 日付の値をファイルネームフォーマットで置き換えファイル名を作成します。
   * @param date 設定日付
   * @param namePattern フォーマット元ファイル名
   * @return 作成ファイル名
   */
  protected String getFileName(Date date, String namePattern) {
    String rtn = null;
    
    //チェック
    if(CommonUtil.isNull(namePattern)) {
      // Null is returned when CommonUtil.isNull accepts the template.
      return rtn;
    }
    
    String dateStr = CommonUtil.datetoString(date, "yyyyMMddHHmmss", "Etc/UTC");
    // The 14-digit placeholder must be filled before yyyyMMdd, which would otherwise consume its
    // first eight letters. Dates are formatted in Etc/UTC to mirror the parsing side.
    rtn = namePattern.replaceAll("yyyyMMddhhmmss", dateStr);
    
    dateStr = CommonUtil.datetoString(date, "yyyyMMdd", "Etc/UTC");
    rtn = rtn.replaceAll("yyyyMMdd", dateStr);
    
    return rtn;
  }
  
  /**
   * 日付の値をファイルネームフォーマットで置き換えファイル名を作成します。
   * MSM,LMDの4分割FCST_MAP用処理です。
   * @param basetime 基準日付
   * @param startTime 開始日付
   * @param endTime 終了日付
   * @param namePattern フォーマット元ファイル名
   * @return 作成ファイル名
   */
  protected String getFileName(Date basetime, Date startTime, Date endTime, String namePattern) {
    String rtn = null;
    
    //チェック
    if(CommonUtil.isNull(namePattern)) {
      return rtn;
    }
    
    String dateStr = CommonUtil.datetoString(basetime, "yyyyMMddHHmmss", "Etc/UTC");
    rtn = namePattern.replaceAll("yyyyMMddhhmmss", dateStr);

    dateStr = CommonUtil.datetoString(startTime, "yyyyMMddHHmm", "Etc/UTC");
    // replaceFirst fills the two 12-digit placeholders in order of appearance. The first takes
    // startTime and the second endTime, matching groups 2 and 3 in getTargetTimeList.
    rtn = rtn.replaceFirst("yyyyMMddhhmm", dateStr);

    dateStr = CommonUtil.datetoString(endTime, "yyyyMMddHHmm", "Etc/UTC");
    rtn = rtn.replaceFirst("yyyyMMddhhmm", dateStr);

    return rtn;
  }
}
