/*
 * Lists typhoon XML dataset names from a current directory and, on request, an archive directory,
 * and parses one typhoon XML document into a TypnXmlDataSet. For listing, files starting with TP
 * or TD are split into three groups, each group is sorted, the groups are joined in a fixed order,
 * and the ".xml" suffix is stripped. For extraction, a Digester is built from a rules definition
 * given as a URL, a jar path, a file path or a reader. External entity expansion is then turned
 * off, the XML is parsed into a TypnXmlSaucer tree, and exchange copies its head, information,
 * analysis and forecast values into fresh beans. Failures are caught and printed, so callers get
 * null names or an empty dataset instead of an exception.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.transform;

import java.io.File;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.TypnConstants;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.TypnXmlAnalysis;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.TypnXmlDataSet;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.TypnXmlForecast;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.TypnXmlHead;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.TypnXmlInformation;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.TypnXmlSaucer;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.util.XMLNameParser;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.NowcLogging;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.xml.sax.InputSource;

/**
 * XMLファイルを読み込み、その内容から台風関係情報を抽出する.<br>
 * <br>
 * ファイル名の一覧を取得する。<br>
 * XML用のDigesterのrule定義ファイルを指定して、指定したXMLファイルの内容を解析し、TypnXmlDataSetに格納する。<br>
 *
 */
public class TypnXmlSubmit implements TypnConstants {
  /** ロガー */
  private static Logger logger = NowcLogging.getLogger(NowcLogging.LOGNAME);

  /**
   * XMLのファイル名一覧を取得する.
   * @param kind 過去データ抽出の有無（all:過去データを含む,未入力または他の文字列:過去データ無し）
   * @return XMLのファイル名一覧
   */
  public String[] getDatasetNames(String kind) {
    // Three separate buckets let each group be sorted on its own and then emitted in the order TP,
    // then TD, then TD names whose last underscore sits further back.
    List<String> tpList = new ArrayList<>();
    List<String> tdList = new ArrayList<>();
    List<String> td_dateList = new ArrayList<>();
    // Stays null only if an exception is thrown before fileNameSort runs; with no matching files
    // the result is a zero-length array, not null.
    String[] fileNames = null;

    try {
      XMLNameParser np = new XMLNameParser();
      String curDirectory = np.curDirectory;
      String oldDirectory = np.oldDirectory;
      // 現在のファイル
      File directory1 = new File(curDirectory, "");
      // listFiles returns null when the path is not a readable directory; the guard below makes a
      // missing directory contribute nothing.
      File[] fileArr = directory1.listFiles();
      if (fileArr != null) {
        int flen = fileArr.length;
        for (int kk = 0; kk < flen; kk++) {
          // Subdirectories and other non-regular entries are skipped.
          if (fileArr[kk].isFile()) {
            String fileName = fileArr[kk].getName();
            // The prefix match is case-sensitive; files starting with neither TP nor TD are
            // ignored.
            if (fileName.startsWith("TP")) {
              tpList.add(fileName);
            } else if (fileName.startsWith("TD")) {
              // lastIndexOf gives -1 when there is no underscore, so such names land in tdList.
              // Example: "TD0001_abc" has its last "_" at index 6, so it goes to tdList;
              // "TD0001abc_x" has it at 9, so it goes to td_dateList.
              if (fileName.lastIndexOf("_") < 9) {
                tdList.add(fileName);
              } else {
                td_dateList.add(fileName);
              }
            }
          }
        }
      }

      // 過去データも追加
      if ("all".equals(kind)) {
        // Archive names go into the same buckets, so after sorting they interleave with current
        // names inside each group; a name present in both directories appears twice.
        File directory2 = new File(oldDirectory, "");
        File[] fileArr2 = directory2.listFiles();
        if (fileArr2 != null) {
          int flength = fileArr2.length;
          for (int jj = 0; jj < flength; jj++) {
            if (fileArr2[jj].isFile()) {
              String fileName = fileArr2[jj].getName();
              if (fileName.startsWith("TP")) {
                tpList.add(fileName);
              } else if (fileName.startsWith("TD")) {
                if (fileName.lastIndexOf("_") < 9) {
                  tdList.add(fileName);
                } else {
                  td_dateList.add(fileName);
                }
              }
            }
          }
        }
      }

      // 種別ごとにファイル名をソートして連結する
      fileNames = fileNameSort(tpList, tdList, td_dateList);

      // ファイル名から拡張子を取り外して返す
      if (fileNames != null && fileNames.length > 0) {
        for (int i = 0; i < fileNames.length; i++) {
          String sub = fileNames[i];
          // Everything from the first ".xml" onward is cut, e.g. "TP01.xml" becomes "TP01"; names
          // without ".xml" are kept whole.
          int xml = sub.indexOf(".xml");
          if (xml > 0) {
            sub = sub.substring(0, xml);
          }
          fileNames[i] = sub;
        }
      }
    } catch (Exception e) {
      // The exception is not rethrown; the method then returns null or the array built so far.
      e.printStackTrace();
    }

    return fileNames;
  }

  /**
   * XMLのデータセットの名称から台風関係情報を抽出する.
   * @param datasetName データセットの名称
   * @param defineName 解析定義ファイル
   * @return 台風データセットのbean
   */
  public TypnXmlDataSet extractByDatasetName(String datasetName, String defineName) {
    // Returned unchanged, as an empty bean, when the file is absent or parsing or copying fails.
    TypnXmlDataSet typnXmlDataSet = new TypnXmlDataSet();
    TypnXmlSaucer data = new TypnXmlSaucer();
    String filePath = null;

    try {
      XMLNameParser np = new XMLNameParser();
      // The first four characters of the name become a subdirectory appended directly to
      // DirectoryVPTW with no separator added. Example: "TP01abc" resolves to directory
      // DirectoryVPTW+"TP01" and file "TP01abc.xml". A name shorter than four characters throws
      // here, and the catch below yields the empty dataset.
      File file = new File(np.DirectoryVPTW + datasetName.substring(0, 4), datasetName + ".xml");
      if (file.isFile()) {
        filePath = file.getAbsolutePath();
      }

      // A missing file skips parsing silently, with nothing printed or logged.
      if (filePath != null) {
        // 定義ファイルを利用してData構築のモデルを定義する
        Digester digester = defination(defineName);
        // Features must be set before parse so they apply while the input is read.
        disableExternalEntities(digester);
        // 指定したXMLを台風データのbeanに展開する
        data = (TypnXmlSaucer) digester.parse(filePath);
        // データの受け渡し
        typnXmlDataSet = exchange(data);
      }
    } catch (Exception e) {
      // The result is assigned only after exchange returns, so any failure leaves the initial
      // empty dataset in place.
      e.printStackTrace();
      logger.fine(e.getMessage());
    }

    return typnXmlDataSet;
  }

  /**
   * XMLファイルから台風関係情報を抽出する.
   * @param filePath XMLファイルパス
   * @param defineName 解析定義ファイル
   * @return 台風データセットのbean
   */
  public TypnXmlDataSet extract(String filePath, String defineName) {
    // Same flow as extractByDatasetName, but the caller supplies the XML location directly and no
    // existence check is made first.
    TypnXmlDataSet typnXmlDataSet = new TypnXmlDataSet();
    TypnXmlSaucer data = new TypnXmlSaucer();

    try {
      // 定義ファイルを利用してData構築のモデルを定義する
      Digester digester = defination(defineName);
      disableExternalEntities(digester);
      // 指定したXMLを台風データのbeanに展開する
      data = (TypnXmlSaucer) digester.parse(filePath);
      // データの受け渡し
      typnXmlDataSet = exchange(data);
    } catch (Exception e) {
      e.printStackTrace();
      logger.fine(e.getMessage());
    }

    return typnXmlDataSet;
  }

  /**
   * XML文字列Readerから台風関係情報を抽出する.
   * @param xmlReader XML文字列Reader
   * @param defineName 解析定義ファイル
   * @return 台風データセットのbean
   */
  public TypnXmlDataSet extract(StringReader xmlReader, String defineName) {
    // Reader overload of the same flow; only the parse input differs.
    TypnXmlDataSet typnXmlDataSet = new TypnXmlDataSet();
    TypnXmlSaucer data = new TypnXmlSaucer();

    try {
      // 定義ファイルを利用してData構築のモデルを定義する
      Digester digester = defination(defineName);
      disableExternalEntities(digester);
      // 指定したXMLを台風データのbeanに展開する
      data = (TypnXmlSaucer) digester.parse(xmlReader);
      // データの受け渡し
      typnXmlDataSet = exchange(data);
    } catch (Exception e) {
      e.printStackTrace();
      logger.fine(e.getMessage());
    }

    return typnXmlDataSet;
  }

  /**
   * XML文字列Readerから台風関係情報を抽出する.
   * @param xmlReader XML文字列Reader
   * @param defineReader 解析定義ファイル
   * @return 台風データセットのbean
   */
  public TypnXmlDataSet extract(StringReader xmlReader, StringReader defineReader) {
    TypnXmlDataSet typnXmlDataSet = new TypnXmlDataSet();
    TypnXmlSaucer data = new TypnXmlSaucer();

    try {
      // 定義ファイルを利用してData構築のモデルを定義する
      Digester digester = DigesterLoader.createDigester(new InputSource(defineReader));
      disableExternalEntities(digester);
      // 指定したXMLを台風データのbeanに展開する
      data = (TypnXmlSaucer) digester.parse(xmlReader);
      // データの受け渡し
      typnXmlDataSet = exchange(data);
    } catch (Exception e) {
      e.printStackTrace();
      logger.fine(e.getMessage());
    }

    return typnXmlDataSet;
  }

  /**
   * 解析対象XMLの外部エンティティ展開を無効にする.
   * @param digester Digesterオブジェクト
   * @throws Exception パーサ設定異常
   */
  private static void disableExternalEntities(Digester digester) throws Exception {
    // These standard SAX features stop the parser from loading external general and parameter
    // entities. A parser that does not support them throws, and each extract method then returns
    // the empty dataset.
    digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
    digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
  }

  /**
   * Digesterの設定を行い、オブジェクトを返す.
   * @param defineName 解析定義ファイル
   * @return Digesterオブジェクト
   * @throws MalformedURLException URLの形式異常
   */
  private static Digester defination(String defineName) throws MalformedURLException {
    // 定義ファイルを利用してData構築のモデルを定義する
    Digester digester = null;

    try {
      // jar内の場合、jar:の前綴を付加
      String location = defineName;
      // A location containing "jar!" is prefixed to form a jar URL, e.g.
      // "file:/a/b.jar!/rules.xml" becomes "jar:file:/a/b.jar!/rules.xml".
      if (location.indexOf("jar!") >= 0) {
        location = "jar:" + location;
      }

      // URLの定義（URL形式でなければファイルパスとして扱う）
      URL url = null;
      try {
        // A plain path such as "conf/rules.xml" has no protocol, so URL construction fails and the
        // fallback turns it into an absolute file URL resolved against the working directory.
        url = new URL(location);
      } catch (MalformedURLException e) {
        url = new File(location).toURI().toURL();
      }

      // 定義ファイルからdigesterを作る
      digester = DigesterLoader.createDigester(url);
    } catch (MalformedURLException e) {
      throw e;
    }

    return digester;
  }

  /**
   * 種別ごとのファイル名をソートし、一つの配列にまとめる.
   * @param tpList TPで始まるファイルのリスト
   * @param tdList TDで始まるファイルのリスト
   * @param td_dateList TDで始まり、後方に区切り文字"_"を持つファイルのリスト
   * @return ソート後のファイル名
   */
  private static String[] fileNameSort(List<String> tpList, List<String> tdList, List<String> td_dateList) {
    // The array is sized exactly for all three lists, so it is zero-length when they are all
    // empty.
    int size = tpList.size() + tdList.size() + td_dateList.size();
    String[] fileNames = new String[size];
    // ファイル名でソートする
    Collections.sort(tpList);
    Collections.sort(tdList);
    Collections.sort(td_dateList);
    // 戻り値となる配列へ順に格納する
    listChange(fileNames, tpList, 0);
    // Offsets follow the group sizes: with 2 TP names and 3 TD names, TD fills indexes 2 to 4 and
    // the underscore group starts at 5.
    listChange(fileNames, tdList, tpList.size());
    listChange(fileNames, td_dateList, tpList.size() + tdList.size());

    return fileNames;
  }

  /**
   * List要素を配列の指定位置から順に格納する.
   * @param array 格納先の配列
   * @param list List要素
   * @param point 配列の開始位置
   */
  private static void listChange(String[] array, List<String> list, int point) {
    for (int i = 0; i < list.size(); i++) {
      // The caller must size the array so that point plus the list size fits; fileNameSort
      // guarantees this.
      array[point + i] = list.get(i);
    }
  }

  /**
   * 台風関係情報をデータの受け渡しをする.
   * @param saucer 台風データ
   * @return 台風データセットのbean
   * @throws Exception Exception
   */
  private static TypnXmlDataSet exchange(TypnXmlSaucer saucer) throws Exception {
    TypnXmlDataSet dataset = new TypnXmlDataSet();
    // A null saucer gives a dataset with neither head nor information list set by this method.
    if (saucer == null) {
      return dataset;
    }

    // TypnXmlDataSet.Head部分の受け渡し
    TypnXmlHead head = new TypnXmlHead();
    head.setTcid(saucer.getTcId());
    head.setTypnNumber(saucer.getTypnNumber());
    head.setTypnCode(saucer.getTypnCode());
    head.setTypnName(saucer.getTypnName());
    head.setTypnNameKana(saucer.getTypnNameKana());
    head.setDataTypeCode(saucer.getDataTypeCode());
    head.setUpdated(saucer.getUpdated());
    head.setFormed(saucer.getFormed());
    head.setDissipated(saucer.getDissipated());
    head.setActiveFlg(saucer.getActiveFlg());

    // TypnXmlDataSet.Body.Informationの受け渡し
    List<TypnXmlSaucer> saucerInfoList = saucer.getTypnXmlInformationList();
    List<TypnXmlInformation> datasetInfoList = new ArrayList<>();
    for (int i = 0; i < saucerInfoList.size(); i++) {
      TypnXmlInformation datasetInfo = new TypnXmlInformation();
      TypnXmlSaucer saucerInfo = saucerInfoList.get(i);
      datasetInfo.setTelegraphNumber(saucerInfo.getTelegraphNumber());
      datasetInfo.setNote(saucerInfo.getNote());
      datasetInfo.setRemark(saucerInfo.getRemark());
      // An empty string is treated as absent and leaves the bean's default; null is not equal to
      // "" and is passed through.
      if (!"".equals(saucerInfo.getIssued())) {
        datasetInfo.setIssued(saucerInfo.getIssued());
      }
      if (!"".equals(saucerInfo.getCorrected())) {
        datasetInfo.setCorrected(saucerInfo.getCorrected());
      }

      // TypnXmlDataSet.Body.Information.Analysisの受け渡し
      TypnXmlSaucer saucerAnalysis = saucerInfo.getTypnXmlAnalysis();
      TypnXmlAnalysis datasetAnalysis = new TypnXmlAnalysis();
      // Without an analysis element the information's analysis is left unset rather than set to an
      // empty bean.
      if (saucerAnalysis != null) {
        datasetAnalysis.setDateTime(saucerAnalysis.getDateTime());

        datasetAnalysis.setGrade(saucerAnalysis.getGrade());
        datasetAnalysis.setMagnitude(saucerAnalysis.getMagnitude());
        datasetAnalysis.setStrength(saucerAnalysis.getStrength());
        datasetAnalysis.setRegionCode(saucerAnalysis.getRegionCode());
        datasetAnalysis.setLocation(saucerAnalysis.getLocation());
        datasetAnalysis.setRegionName(saucerAnalysis.getRegionName());
        datasetAnalysis.setRegionDirection(saucerAnalysis.getRegionDirection());
        datasetAnalysis.setRegionDistance(saucerAnalysis.getRegionDistance());
        datasetAnalysis.setLatitude(saucerAnalysis.getLatitude());
        datasetAnalysis.setLongitude(saucerAnalysis.getLongitude());
        datasetAnalysis.setPressure(saucerAnalysis.getPressure());
        datasetAnalysis.setConfidence(saucerAnalysis.getConfidence());
        datasetAnalysis.setMovementCondition(saucerAnalysis.getMovementCondition());
        datasetAnalysis.setMovementDirection(saucerAnalysis.getMovementDirection());
        datasetAnalysis.setMovementSpeed(saucerAnalysis.getMovementSpeed());
        datasetAnalysis.setMaxWind(saucerAnalysis.getMaxWind());
        datasetAnalysis.setMaxWindDistanceFromCenter(saucerAnalysis.getMaxWindDistanceFromCenter());
        datasetAnalysis.setGust(saucerAnalysis.getGust());
        datasetAnalysis.setStormAreaLongestDirection(saucerAnalysis.getStormAreaLongestDirection());
        datasetAnalysis.setStormAreaLongestRadius(saucerAnalysis.getStormAreaLongestRadius());
        datasetAnalysis.setStormAreaShortestRadius(saucerAnalysis.getStormAreaShortestRadius());
        datasetAnalysis.setGaleAreaLongestDirection(saucerAnalysis.getGaleAreaLongestDirection());
        datasetAnalysis.setGaleAreaLongestRadius(saucerAnalysis.getGaleAreaLongestRadius());
        datasetAnalysis.setGaleAreaShortestRadius(saucerAnalysis.getGaleAreaShortestRadius());

        datasetInfo.setTypnXmlAnalysis(datasetAnalysis);
      }

      // TypnXmlDataSet.Body.Information.Forecastの受け渡し
      List<TypnXmlSaucer> saucerForecastList = saucerInfo.getTypnXmlForecastList();
      List<TypnXmlForecast> datasetForecastList = new ArrayList<>();

      // 要素がなければ空のリストのままとする
      if (saucerForecastList.size() > 0) {
        // リストの要素分のデータを展開する
        for (int j = 0; j < saucerForecastList.size(); j++) {
          TypnXmlSaucer saucerForecast = saucerForecastList.get(j);
          // データの受け渡し
          TypnXmlForecast datasetForecast = new TypnXmlForecast();
          datasetForecast.setValidTime(saucerForecast.getValidTime());
          datasetForecast.setDateTime(saucerForecast.getDateTime());
          datasetForecast.setFlag(saucerForecast.getFlag());
          datasetForecast.setGrade(saucerForecast.getGrade());
          datasetForecast.setMagnitude(saucerForecast.getMagnitude());
          datasetForecast.setStrength(saucerForecast.getStrength());
          datasetForecast.setRegionCode(saucerForecast.getRegionCode());
          datasetForecast.setLocation(saucerForecast.getLocation());
          datasetForecast.setRegionName(saucerForecast.getRegionName());
          datasetForecast.setRegionDirection(saucerForecast.getRegionDirection());
          datasetForecast.setRegionDistance(saucerForecast.getRegionDistance());
          datasetForecast.setLatitude(saucerForecast.getLatitude());
          datasetForecast.setLongitude(saucerForecast.getLongitude());
          datasetForecast.setPressure(saucerForecast.getPressure());
          datasetForecast.setForecastCircleRadius(saucerForecast.getForecastCircleRadius());
          datasetForecast.setProbability(saucerForecast.getProbability());
          datasetForecast.setMovementCondition(saucerForecast.getMovementCondition());
          datasetForecast.setMovementDirection(saucerForecast.getMovementDirection());
          datasetForecast.setMovementSpeed(saucerForecast.getMovementSpeed());
          datasetForecast.setMaxWind(saucerForecast.getMaxWind());
          datasetForecast.setMaxWindDistanceFromCenter(saucerForecast.getMaxWindDistanceFromCenter());
          datasetForecast.setGust(saucerForecast.getGust());
          datasetForecast.setStormAreaLongestDirection(saucerForecast.getStormAreaLongestDirection());
          datasetForecast.setStormAreaLongestRadius(saucerForecast.getStormAreaLongestRadius());
          datasetForecast.setStormAreaShortestRadius(saucerForecast.getStormAreaShortestRadius());
          datasetForecast.setGaleAreaLongestDirection(saucerForecast.getGaleAreaLongestDirection());
          datasetForecast.setGaleAreaLongestRadius(saucerForecast.getGaleAreaLongestRadius());
          datasetForecast.setGaleAreaShortestRadius(saucerForecast.getGaleAreaShortestRadius());
          datasetForecast.setStormWarningAreaLongestDirection(saucerForecast.getStormWarningAreaLongestDirection());
          datasetForecast.setStormWarningAreaLongestRadius(saucerForecast.getStormWarningAreaLongestRadius());
          datasetForecast.setStormWarningAreaShortestRadius(saucerForecast.getStormWarningAreaShortestRadius());
          datasetForecastList.add(datasetForecast);
        }
      }

      // Every information entry receives a forecast list, possibly empty, so readers need not
      // check for null here.
      datasetInfo.setTypnXmlForecastList(datasetForecastList);

      datasetInfoList.add(datasetInfo);
    }

    // Head and list are attached only after every information entry has been copied.
    dataset.setTypnXmlHead(head);
    dataset.setTypnXmlInformationList(datasetInfoList);

    return dataset;
  }
}
