/*
 * Reads typhoon XML files through FileAccess under the key TyphoonXML. For active typhoons, it
 * adds time-shifted copies of forecast elements wherever an analysis hour is not a multiple of
 * three. execute lists the files, loads each with getTyphoonXML, keeps those containing <active/>
 * keyed by a number taken from the file name, and passes the map to complement. complement runs
 * getValue on each XML and logs the result at debug level. All times are parsed and formatted in
 * UTC through the shared sdf field, which the constructor sets up.
 */
package jp.go.ixvabex.adess2.common.access;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.util.LogUtility;
import jp.go.ixvabex.adess2.common.util.XMLUtility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * TyphoonXMLを解析するクラスです。
 */
public class Adess2TyphoonXMLComplementor {
  /**
   * ログ
   */
  protected Log log = LogFactory.getLog(getClass());

  // 台風実況の基準日時
  Calendar baseTime      = null;

  // 台風番号
  String typhoonNumber = null;

  /**
   * This key is passed to FileAccess both to list the files and to open each one.
   */
  String SEARCH_KEY = "TyphoonXML";

  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

  /**
   * Runs one pass with a new instance and ignores the boolean that execute returns.
   */
  public static void main(String args[]) {
    Adess2TyphoonXMLComplementor txmlc = new Adess2TyphoonXMLComplementor();
    txmlc.execute();
  }

  /**
   * コンストラクタです。
   */
  public Adess2TyphoonXMLComplementor() {

    // Without this, the literal 'Z' in the pattern would be read in the JVM default zone, which
    // would shift every parsed and formatted time.
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

  }

  /**
   * 台風XMLのファイル一覧を取得し、活動中の台風のXMLを補完します。
   * 
   * @return ファイル一覧の取得に失敗した場合false
   */
  public boolean execute() {
    // If listing fails, the error is logged and false is returned before any file is read.
    List fileNameList = new ArrayList();
    try {
      FileAccess fa = CommonClassFactory.getFileAccess();
      fileNameList = fa.getFileNameList(SEARCH_KEY);
    } catch (Exception e) {
      log.error(LogUtility.getErrorString(e));
      return false;
    }

    // 台風番号をkeyとするXML
    Map xmlMap = new HashMap();
    for (int i = 0; i < fileNameList.size(); i++) {
      String fileName = (String) fileNameList.get(i);
      String xmlStr = getTyphoonXML(fileName);
      // The typhoon number is the file name with the first "TP_" and then the first ".xml"
      // removed, so "TP_1905.xml" gives "1905". These are regexes, so the "." matches any
      // character.
      String typnNumber = replaceStringValue(fileName, "TP_", "");
      typnNumber = replaceStringValue(typnNumber, ".xml", "");
      // Files that failed to load (null) or lack <active/> are skipped. A later file with the same
      // derived number replaces the earlier one in the map.
      if (xmlStr != null && xmlStr.indexOf("<active/>") > -1) {
        xmlMap.put(typnNumber, xmlStr);
        log.info("ファイル名 " + fileName);
        log.info("台風番号 " + typnNumber);
      }
    }
    complement(xmlMap);
    return true;
  }

  /**
   * 台風XMLごとに、実況時刻が3の倍数でない解析に対して、
   * 直前の3の倍数時刻の解析の予想を有効時間をずらして追加します。
   * 
   * @param xmlMap
   *          台風番号をkeyとするXML。
   * @return 処理に成功した場合true
   */
  public boolean complement(Map xmlMap) {

    String xpath = "/typhoonInfo/typhoon/information/analysis";
    Calendar time = new GregorianCalendar();

    try {
      // getValue catches its own exceptions and returns the unchanged text on failure, so the
      // catch below is not reached for XML errors.
      for (Iterator it = xmlMap.keySet().iterator(); it.hasNext();) {
        String key = (String) it.next();
        String xmlStr = (String) xmlMap.get(key);

        String outXML = getValue(xmlStr);
        log.debug(outXML);

      }

    } catch (Exception e) {
      log.error(LogUtility.getErrorString(e));
      return false;
    }
    return true;
  }

  public String getValue(String xmlStr) {
    String xpath = "/typhoonInfo/typhoon/information/analysis";
    Calendar time = new GregorianCalendar();
    String outXML = xmlStr;
    try {
      // The text is parsed into a DOM, and every analysis element under information is selected
      // and processed in document order. Insertions are made into this same document.
      Document doc = XMLUtility.getParseXML(xmlStr);
      NodeList nodeList = XPathAPI.selectNodeList(doc, xpath);
      if (nodeList == null) {
        return outXML;
      }

      for (int i = 0; i < nodeList.getLength(); i++) {
        Node node = nodeList.item(i);
        NamedNodeMap attrList = node.getAttributes();
        Node attr = attrList.getNamedItem("dateTime");

        // A missing dateTime or number attribute makes getNamedItem return null. An unparsable
        // dateTime makes parse return null, which setTime rejects. In each case the exception ends
        // processing, and the original text is returned.
        String timeStr = attr.getNodeValue();

        time.setTime(sdf.parse(timeStr, new ParsePosition(0)));

        Node parentNode = node.getParentNode();
        // infoNum を取得する。
        attrList = parentNode.getAttributes();
        attr = attrList.getNamedItem("number");
        String infoNum = attr.getNodeValue();

        // diffHour is the UTC hour mod 3. At 07:00 it is 1, so the forecasts of the information
        // whose analysis is at 06:00 are copied; at 09:00 it is 0, and the analysis is left alone.
        int diffHour = time.get(Calendar.HOUR_OF_DAY) % 3;
        if (diffHour != 0) {
          Calendar workTime = (Calendar) time.clone();

          workTime.add(Calendar.HOUR_OF_DAY, -diffHour);

          StringBuffer sb = new StringBuffer();
          // The earlier analysis is found only when its dateTime text equals sdf's formatted
          // string exactly; no match gives an empty list, and nothing is inserted.
          sb.append("/typhoonInfo/typhoon/information/analysis[@dateTime='");
          sb.append(sdf.format(workTime.getTime()));
          sb.append("']/../forecast");

          // 3の倍数時刻の解析を含むinformationのforecastを取得
          NodeList forecastNodeList = XPathAPI.selectNodeList(doc, sb
              .toString());
          for (int j = 0; j < forecastNodeList.getLength(); j++) {
            attrList = forecastNodeList.item(j).getAttributes();
            attr = attrList.getNamedItem("valid");
            String validStr = attr.getNodeValue();
          }
          log.debug(infoNum + ", " + diffHour + ", " + timeStr + ", " + sb.toString());
          // The copies are appended under the current analysis's parent information element.
          insertNode(node.getParentNode(), forecastNodeList, diffHour);

        }

      }
      // The document is serialized as Shift_JIS only when every analysis was handled without an
      // exception.
      outXML = XMLUtility.toString(doc, "Shift_JIS");
      log.debug(outXML);

    } catch (Exception e) {
      log.error(LogUtility.getErrorString(e));
    }
    return outXML;
  }

  /**
   * Deep-copies each forecast, lowers its valid value by diffHour, writes it back with two digits
   * and appends the copy to baseNode. A forecast whose valid is 1, or whose shifted value would be
   * 1, is skipped. With diffHour 1, valid 12 becomes "11" and valid 2 is dropped. A valid value
   * that does not parse as an integer throws NumberFormatException and ends the loop.
   */
  public void insertNode(Node baseNode, NodeList nodeList, int diffHour) {
    Document doc = baseNode.getOwnerDocument();

    for (int i = 0; i < nodeList.getLength(); i++) {
      Node node = nodeList.item(i).cloneNode(true);
      NamedNodeMap attrList = node.getAttributes();
      Node attr = attrList.getNamedItem("valid");
      int valid = Integer.parseInt(attr.getNodeValue());
      if((valid != 1) && ((valid - diffHour) != 1)){
        // validへのnodeValueをセット
        int newValid = valid - diffHour;
        NumberFormat nf = new DecimalFormat("00");
        attr.setNodeValue(nf.format(newValid));
        baseNode.appendChild(node);
      }

    }
  }

  /**
   * Walks element children depth-first. For each element named information, it has the owner
   * document create a "test" element, which is not attached to the tree here.
   */
  public void nodeWalker(Node node) {

    for (Node child = node.getFirstChild(); child != null; child = child
        .getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        if (child.getNodeName().equals("information")) {

          Document doc = child.getOwnerDocument();
          doc.createElement("test");
        }
        nodeWalker(child);
      }
    }
  }

  /**
   * Reads the named file as Windows-31J text line by line and ends every line with \n, whatever
   * the original line endings were. On any exception the stack trace is printed and null is
   * returned, which execute treats as a file to skip.
   */
  public String getTyphoonXML(String fileName) {

    String xmlStr = null;
    try {
      FileAccess fa = CommonClassFactory.getFileAccess();

      List fileNameList = fa.getFileNameList(SEARCH_KEY);
      InputStream is = fa.getInputStream(SEARCH_KEY, fileName);

      InputStreamReader isr = new InputStreamReader(is, "Windows-31J");
      BufferedReader br = new BufferedReader(isr);
      StringBuffer sb = new StringBuffer();
      String line;
      while ((line = br.readLine()) != null) {
        sb.append(line + "\n");
      }
      xmlStr = sb.toString();

    } catch (Exception e) {
      e.printStackTrace();
    }
    return xmlStr;
  }

  /**
   * valueの中でsrcに最初に一致した部分をdstに置き換える。
   * 
   * @param value
   *          対象文字列
   * @param src
   *          検索する正規表現
   * @param dst
   *          置換文字列
   * @return 置換後の文字列
   */
  private String replaceStringValue(String value, String src, String dst) {
    // Only the first match is replaced, and with no match appendTail copies the whole value. dst
    // is used as a replacement string, so $ and \ in it are special. An invalid pattern is logged,
    // and the value is returned unchanged.
    String rtValue = value;

    try {
      Pattern p = Pattern.compile(src);
      Matcher m = p.matcher(value);
      boolean result = m.find();
      StringBuffer sb = new StringBuffer();
      if (result) {
        m.appendReplacement(sb, dst);
      }
      m.appendTail(sb);
      rtValue = sb.toString();
    } catch (Exception e) {
      log.error(LogUtility.getErrorString(e));

    }

    return rtValue;
  }

}
