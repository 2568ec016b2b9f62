/*
 * Builds a display-ready typhoon XML file from the raw typhoon XML that the access class returns
 * for the ID given on the command line. `main` parses that XML and adds a `tcid` and a kana name.
 * It then runs a fixed chain of static converters, each taking and returning the DOM, which swap
 * codes and unit values for text taken from a dictionary XML or from the direction map. The result
 * is written as Shift_JIS under a directory named after the first four characters of the ID and
 * copied into an `all/` folder. Finally, the ID is reported back through `putTyphoonInfo`.
 */
package jp.go.ixvabex.adess.common.event;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.util.XMLNameParser;
import jp.go.ixvabex.adess2.common.access.Adess2TyphoonXMLDirectAccess;
import jp.go.ixvabex.adess2.common.util.XMLUtility;

import org.w3c.dom.Document;

public class TyphoonGokanXMLConvertor {

	/**
	 * Key passed to `FileAccess` both to list the dictionary files and to open the first one.
	 */
	static String SEARCH_KEY = "TyphoonCodeXML";

	/**
	 * Maps compass-point codes to Japanese direction words, plus three special codes ("CC", "STR",
	 * "///"). `convDirection` looks codes up here, and a code not in the map comes back as null.
	 */
	private static final Map<String, String> DIRECTION_MAP;
	static {
		Map<String, String> map = new HashMap<String, String>();
		map.put("N",   "北");
		map.put("NNE", "北北東");
		map.put("NE",  "北東");
		map.put("ENE", "東北東");
		map.put("E",   "東");
		map.put("ESE", "東南東");
		map.put("SE",  "南東");
		map.put("SSE", "南南東");
		map.put("S",   "南");
		map.put("SSW", "南南西");
		map.put("SW",  "南西");
		map.put("WSW", "西南西");
		map.put("W",   "西");
		map.put("WNW", "西北西");
		map.put("NW",  "北西");
		map.put("NNW", "北北西");
		map.put("CC",  "全域");
		map.put("STR", "ほとんど停滞");
		map.put("///", "記述なし");
		DIRECTION_MAP = map;
	}

	/**
	 * Exits with 99 when no argument is given and with 1 when no XML is found for `args[0]`;
	 * otherwise it runs the whole conversion and exits with 0.
	 */
	public static void main(String[] args) {
		if (args.length < 1) {
			System.out.println("args error");
			System.exit(99);
		}
		System.out.println(" start.");

		Adess2TyphoonXMLDirectAccess txda = new Adess2TyphoonXMLDirectAccess();
		String typnXML = txda.getTyphoonXML(args[0]);

		if (typnXML == null) {
			System.out.println("Typhoon Gokan XML is null");
			System.exit(1);
		}
		// Removes every pair of consecutive newlines before parsing, so blank lines never reach
		// the DOM.
		typnXML = typnXML.replaceAll("\n\n", "");
		Document typnXMLDoc = XMLUtility.getParseXML(typnXML);

		String encoding = "Shift_JIS";

		String xpath = null;
		xpath = "/typhoonInfo/typhoon/@number";
		String number = XMLUtility.getElement(typnXMLDoc, xpath);
		xpath = "/typhoonInfo/typhoon/@code";
		String code = XMLUtility.getElement(typnXMLDoc, xpath);
		// Default ID uses only the first two characters of the number attribute. For example,
		// number "0712" with code "X" gives "TC07_X".
		String tmpTcid = "TC" + number.substring(0, 2) + "_" + code;

		// 台風番号またはコードが未定のときは dataTypeCode と解析日時から ID を作る
		if ("////".equals(number) || "///".equals(code)) {
			xpath = "/typhoonInfo/typhoon/dataTypeCode";
			String dtc = XMLUtility.getElement(typnXMLDoc, xpath);
			xpath = "/typhoonInfo/typhoon/information/analysis/@dateTime";
			String date = XMLUtility.getElement(typnXMLDoc, xpath);
			// Strips the ISO separators, so "YYYY-MM-DDThh:mm:ssZ" becomes "YYYYMMDDhhmmss",
			// exactly the 14 characters kept below.
			date = date.replaceAll("-|T|:|Z", "");
			// dataTypeCode + "_" + dateTime
			tmpTcid = dtc + "_" + date.substring(0, 14);
		}

		xpath = "/typhoonInfo/typhoon";
		// The `tcid` attribute must be added before the file is named, because the same `tmpTcid`
		// later picks the output directory and file name.
		typnXMLDoc = XMLUtility.appendAttribute(typnXMLDoc, xpath, "tcid", tmpTcid);

		// 台風名のカナ表記を辞書から取得
		xpath = "/typhoonInfo/typhoon/@name";
		String name = XMLUtility.getElement(typnXMLDoc, xpath);
		Document xmlDicDoc = XMLUtility.getParseXML(getTyphoonDictionaryXML());
		String searchXpath = "/attribute/typn[@ename='" + name + "']";
		String targetXpath = "/attribute/typn/@jname";

		// If the dictionary has no entry for the English name, the name itself is kept; if the
		// entry is present but empty, "///" is written instead.
		String namakana = XMLUtility.getElement(xmlDicDoc, searchXpath, targetXpath);
		if (namakana == null) {
			namakana = name;
		} else if (namakana.equals("")) {
			namakana = "///";
		}
		xpath = "/typhoonInfo/typhoon";
		typnXMLDoc = XMLUtility.appendAttribute(typnXMLDoc, xpath, "namekana", namakana);

		xpath = "/typhoonInfo/typhoon/information/note";
		// Each note is parsed as a decimal int, and only positive codes are looked up. A zero or
		// negative code adds null, so `targetList` keeps one entry per note, in order, for the
		// positional replacement of note by remark.
		List<String> searchList = XMLUtility.getElements(typnXMLDoc, xpath);
		List<String> targetList = new ArrayList<String>();
		for (int i = 0; i < searchList.size(); i++) {
			int note = Integer.parseInt(searchList.get(i), 10);
			String remark = null;
			if (note > 0) {
				searchXpath = "/attribute/remark[@code='" + note + "']";
				targetXpath = "/attribute/remark/@text";
				remark = XMLUtility.getElement(xmlDicDoc, searchXpath, targetXpath);
			}
			targetList.add(remark);
		}
		xpath = "/typhoonInfo/typhoon/information";
		typnXMLDoc = XMLUtility.replaceElements(typnXMLDoc, xpath, "note", "remark", targetList);

		// Each converter receives the DOM returned by the previous one. Unit converters read the
		// dictionary, while grade and region also take text from it.
		typnXMLDoc = convGrade(typnXMLDoc, xmlDicDoc);
		typnXMLDoc = convMagnitude(typnXMLDoc);
		typnXMLDoc = convStrength(typnXMLDoc);
		typnXMLDoc = convRegion(typnXMLDoc, xmlDicDoc);

		typnXMLDoc = convCenter(typnXMLDoc);
		typnXMLDoc = appendNm2Km(typnXMLDoc, xmlDicDoc, "forecastCircle", "radius");

		typnXMLDoc = convDirection(typnXMLDoc, "movement", "direction");
		typnXMLDoc = appendKt2Kmh(typnXMLDoc, xmlDicDoc);

		typnXMLDoc = appendKt2Ms(typnXMLDoc, xmlDicDoc, "wind", "gust", "windSpeed", "kt", "ms");
		typnXMLDoc = appendKt2Ms(typnXMLDoc, xmlDicDoc, "wind", "max", "windSpeed", "kt", "ms");

		typnXMLDoc = convDirection(typnXMLDoc, "stormArea", "longest");
		typnXMLDoc = convDirection(typnXMLDoc, "galeArea", "longest");
		typnXMLDoc = convDirection(typnXMLDoc, "stormWarningArea", "longest");
		typnXMLDoc = appendNm2Km(typnXMLDoc, xmlDicDoc, "stormArea", "longestRadius");
		typnXMLDoc = appendNm2Km(typnXMLDoc, xmlDicDoc, "stormArea", "shortestRadius");
		typnXMLDoc = appendNm2Km(typnXMLDoc, xmlDicDoc, "galeArea", "longestRadius");
		typnXMLDoc = appendNm2Km(typnXMLDoc, xmlDicDoc, "galeArea", "shortestRadius");
		typnXMLDoc = appendNm2Km(typnXMLDoc, xmlDicDoc, "stormWarningArea", "longestRadius");
		typnXMLDoc = appendNm2Km(typnXMLDoc, xmlDicDoc, "stormWarningArea", "shortestRadius");

		typnXML = XMLUtility.toString(typnXMLDoc, encoding);

		String filePath = "";
		String copyPath = "";
		try {
			XMLNameParser np = new XMLNameParser();
			// If `XMLNameParser` throws, `filePath` stays empty and the output directory below
			// becomes a path relative to the working directory.
			filePath = np.DirectoryVPTW;
			copyPath = np.DirectoryVPTW + "all/";
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// The directory is the first four characters of the ID, such as "TC07" for "TC07_X";
		// `mkdirs` creates any missing parents.
		filePath = filePath + tmpTcid.substring(0, 4);

		File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		String fileName = tmpTcid + ".xml";

		filePath = filePath + "/" + fileName;

		// The copy into `all/` happens only when the DOM was written successfully. `copyPath` is
		// read again from a fresh parser here, and the `all/` directory itself is not created by
		// this code.
		if (outputGokanXML(typnXMLDoc, filePath)) {
			try {
				XMLNameParser np = new XMLNameParser();
				copyPath = np.DirectoryVPTW + "all/";
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// 出力したXMLを all/ 配下にコピーする
			if (!"".equals(copyPath)) {
				FileInputStream fis = null;
				FileChannel inChannel = null;
				FileOutputStream fos = null;
				FileChannel outChannel = null;

				try {
					fis = new FileInputStream(filePath);
					inChannel = fis.getChannel();
					fos = new FileOutputStream(new File(copyPath + fileName));
					outChannel = fos.getChannel();
					// Copies the whole file in one `transferTo` call from position 0 up to the
					// current size of the source channel.
					inChannel.transferTo(0, inChannel.size(), outChannel);
				}
				catch (IOException ex) {
					ex.printStackTrace();
				}
				finally {
					try {
						if (fis != null) {
							fis.close();
						}
						if (inChannel != null) {
							inChannel.close();
						}
						if (fos != null) {
							fos.close();
						}
						if (outChannel != null) {
							outChannel.close();
						}
					}
					catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		}

		// Runs whether or not the output or the copy succeeded.
		txda.putTyphoonInfo(tmpTcid);

		System.out.println(" end.");
		System.exit(0);
	}

	/**
	 * Reads the first file listed under `SEARCH_KEY` as Windows-31J text and joins its lines with
	 * "\n", which normalises line endings. It returns null if reading throws an `IOException`.
	 */
	public static String getTyphoonDictionaryXML() {

		String xmlStr = null;

		FileAccess fa = null;
		try {
			fa = CommonClassFactory.getFileAccess();
		}
		catch (AdessCommonException e) {
			e.printStackTrace();
		}
		List<String> list = fa.getFileNameList(SEARCH_KEY);
		String fileName = list.get(0);

		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		try {
			is = fa.getInputStream(SEARCH_KEY, fileName);
			isr = new InputStreamReader(is, "Windows-31J");
			br = new BufferedReader(isr);

			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			xmlStr = sb.toString();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (is != null) {
					is.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (br != null) {
					br.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return xmlStr;

	}

	// 台風の階級
	private static Document convGrade(Document doc, Document dic) {

		// Every converter except `convCenter` handles both the `analysis` and `forecast` sections
		// under the same root, one section per loop pass.
		String[] path = { "analysis", "forecast" };
		String rootXpath = "/typhoonInfo/typhoon/information/";

		for (int i = 0; i < path.length; i++) {

			String xpath = rootXpath + path[i] + "/grade";
			List<String> searchList = XMLUtility.getElements(doc, xpath);
			List<String> targetList = new ArrayList<String>();

			for (int j = 0; j < searchList.size(); j++) {
				String symbol = searchList.get(j);
				String searchXpath = "/attribute/grade[@symbol='" + symbol + "']";
				String targetXpath = "/attribute/grade/@text";
				String grade = XMLUtility.getElement(dic, searchXpath, targetXpath);
				// The text is looked up by symbol and decorated. "HR" gets "(Hurricane)", "LOW"
				// gets a prefix and "(LOW)", and any other symbol is appended in parentheses, so
				// symbol "TS" with text T becomes "T(TS)". A missing or empty entry becomes "///".
				if (grade != null && !"".equals(grade)) {
					if ("HR".equals(symbol)) {
						grade = grade + "(Hurricane)";
					}
					else if ("LOW".equals(symbol)) {
						grade = "温帯" + grade + "(" + symbol + ")";
					}
					else {
						grade = grade + "(" + symbol + ")";
					}
				}
				else {
					grade = "///";
				}
				targetList.add(grade);
			}
			// Replacement is skipped when the section has no grade elements, so a section without
			// them is left unchanged.
			if (targetList.size() > 0) {
				xpath = rootXpath + path[i];
				doc = XMLUtility.replaceElements(doc, xpath, "grade", "grade", targetList);
			}
		}

		return doc;

	}

	// サイズ
	private static Document convMagnitude(Document doc) {

		String[] path = { "analysis", "forecast" };
		String rootXpath = "/typhoonInfo/typhoon/information/";

		for (int i = 0; i < path.length; i++) {

			String xpath = rootXpath + path[i] + "/magnitude";
			List<String> searchList = XMLUtility.getElements(doc, xpath);
			List<String> targetList = new ArrayList<String>();

			for (int j = 0; j < searchList.size(); j++) {
				String symbol = searchList.get(j);
				// Only "LG" and "LL" have a text form; any other value, including an empty one,
				// becomes "//".
				if ("LG".equals(symbol)) {
					symbol = "大型";
				}
				else if ("LL".equals(symbol)) {
					symbol = "超大型";
				}
				else {
					symbol = "//";
				}
				targetList.add(symbol);
			}
			if (targetList.size() > 0) {
				xpath = rootXpath + path[i];
				doc = XMLUtility.replaceElements(doc, xpath, "magnitude", "magnitude", targetList);
			}
		}

		return doc;

	}

	// 強さ
	private static Document convStrength(Document doc) {

		String[] path = { "analysis", "forecast" };
		String rootXpath = "/typhoonInfo/typhoon/information/";

		for (int i = 0; i < path.length; i++) {

			String xpath = rootXpath + path[i] + "/strength";
			List<String> searchList = XMLUtility.getElements(doc, xpath);
			List<String> targetList = new ArrayList<String>();

			for (int j = 0; j < searchList.size(); j++) {
				String symbol = searchList.get(j);
				// Only the three codes "ST", "VS" and "VI" are translated; anything else becomes
				// "//".
				if ("ST".equals(symbol)) {
					symbol = "強い";
				}
				else if ("VS".equals(symbol)) {
					symbol = "非常に強い";
				}
				else if ("VI".equals(symbol)) {
					symbol = "猛烈な";
				}
				else {
					symbol = "//";
				}
				targetList.add(symbol);
			}
			if (targetList.size() > 0) {
				xpath = rootXpath + path[i];
				doc = XMLUtility.replaceElements(doc, xpath, "strength", "strength", targetList);
			}
		}

		return doc;

	}

	// 領域名・方角・距離による位置表記
	private static Document convRegion(Document doc, Document dic) {

		String[] path = { "analysis", "forecast" };
		String rootXpath = "/typhoonInfo/typhoon/information/";

		for (int i = 0; i < path.length; i++) {

			// The code, direction and distance lists are read separately and indexed with the same
			// `j`. Each region element therefore needs all three attributes, or the lists fall out
			// of step.
			String xpath1 = rootXpath + path[i] + "/region/@code";
			List<String> searchList1 = XMLUtility.getElements(doc, xpath1);
			String xpath2 = rootXpath + path[i] + "/region/@direction";
			List<String> searchList2 = XMLUtility.getElements(doc, xpath2);
			String xpath3 = rootXpath + path[i] + "/region/@distance";
			List<String> searchList3 = XMLUtility.getElements(doc, xpath3);

			List<String> targetList = new ArrayList<String>();
			List<String> addList1 = new ArrayList<String>();
			List<String> addList2 = new ArrayList<String>();
			List<String> addList3 = new ArrayList<String>();

			for (int j = 0; j < searchList1.size(); j++) {
				StringBuilder sb = new StringBuilder();

				String code = searchList1.get(j);
				String searchXpath = "/attribute/region[@code='" + code + "']";
				String targetXpath = "/attribute/region/@text";
				String text = XMLUtility.getElement(dic, searchXpath, targetXpath);
				if (text == null || "".equals(text)) {
					text = "///";
				}
				addList1.add(text);
				sb.append(text);

				code = searchList2.get(j);
				searchXpath = "/attribute/from-region[@code='" + code + "']";
				targetXpath = "/attribute/from-region/@text";
				text = XMLUtility.getElement(dic, searchXpath, targetXpath);
				// A missing direction is left out of the label, but "記述なし" is still stored in the
				// direction attribute.
				if (text == null || "".equals(text)) {
					text = "記述なし";
				}
				else {
					sb.append(text);
				}
				addList2.add(text);

				code = searchList3.get(j);
				// A distance of exactly "0km" is left out of the label but still copied into the
				// distance attribute.
				if (!"0km".equals(code)) {
					sb.append("　約" + code);
				}
				addList3.add(code);

				String region = sb.toString();
				targetList.add(region);
			}

			if (targetList.size() > 0) {
				String xpath = rootXpath + path[i];
				// The region elements are replaced first and then receive the `name`, `direction`
				// and `distance` attributes. The three added lists are in the same order as
				// `targetList`.
				doc = XMLUtility.replaceElements(doc, xpath, "region", "region", targetList);
				xpath = xpath + "/region";
				doc = XMLUtility.appendAttributes(doc, xpath, "name", addList1);
				doc = XMLUtility.appendAttributes(doc, xpath, "direction", addList2);
				doc = XMLUtility.appendAttributes(doc, xpath, "distance", addList3);
			}
		}

		return doc;

	}

	// 中心位置の確度
	private static Document convCenter(Document doc) {

		// Only the analysis section carries a center confidence value here; forecast centers are
		// not touched.
		String[] path = { "analysis" };
		String rootXpath = "/typhoonInfo/typhoon/information/";

		for (int i = 0; i < path.length; i++) {

			String xpath = rootXpath + path[i] + "/center/@confidence";
			List<String> searchList = XMLUtility.getElements(doc, xpath);
			List<String> targetList = new ArrayList<String>();

			for (int j = 0; j < searchList.size(); j++) {
				String symbol = searchList.get(j);
				if ("GOOD".equals(symbol)) {
					symbol = "正確";
				}
				else if ("FAIR".equals(symbol)) {
					symbol = "ほぼ正確";
				}
				else if ("POOR".equals(symbol)) {
					symbol = "不確実";
				}
				else {
					symbol = "////";
				}
				targetList.add(symbol);
			}
			if (targetList.size() > 0) {
				xpath = rootXpath + path[i] + "/center";
				// Replaces the `confidence` attribute values in place on each center, matched by
				// position, rather than adding a new attribute.
				doc = XMLUtility.replaceAttributes(doc, xpath, "confidence", targetList);
			}
		}

		return doc;

	}

	// 海里からキロメートルへの変換
	private static Document appendNm2Km(Document doc, Document dic, String tag, String atl) {

		String[] path = { "analysis", "forecast" };
		String rootXpath = "/typhoonInfo/typhoon/information/";

		for (int i = 0; i < path.length; i++) {

			String xpath = rootXpath + path[i] + "/" + tag + "/@" + atl;
			List<String> searchList = XMLUtility.getElements(doc, xpath);
			List<String> targetList = new ArrayList<String>();

			for (int j = 0; j < searchList.size(); j++) {

				// 単位を除く
				String nm = searchList.get(j);
				// Drops the last two characters (the "NM" unit). Parsing as an int then removes
				// leading zeros, so "030NM" becomes 30 and matches the dictionary key `nm='30'`.
				nm = nm.substring(0, nm.length() - "NM".length());

				String searchXpath = "/attribute/distance[@nm='" + Integer.parseInt(nm, 10) + "']";
				String targetXpath = "/attribute/distance/@km";
				String km = XMLUtility.getElement(dic, searchXpath, targetXpath);

				// The looked-up km text is suffixed with "km", one entry per matched attribute, in
				// document order.
				targetList.add(km + "km");
			}

			if (targetList.size() > 0) {
				xpath = rootXpath + path[i] + "/" + tag;
				// Passes both the original attribute name and `atl + "_km"` (for example
				// "radius_km") to `XMLUtility.convAttributes` together with the converted values.
				doc = XMLUtility.convAttributes(doc, xpath, atl, atl + "_km", targetList);
			}
		}

		return doc;

	}

	// 方角の変換
	private static Document convDirection(Document doc, String tag, String atl) {

		String[] path = { "analysis", "forecast" };
		String rootXpath = "/typhoonInfo/typhoon/information/";

		for (int i = 0; i < path.length; i++) {

			String xpath = rootXpath + path[i] + "/" + tag + "/@" + atl;
			List<String> searchList = XMLUtility.getElements(doc, xpath);
			List<String> targetList = new ArrayList<String>();

			for (int j = 0; j < searchList.size(); j++) {

				String dir = searchList.get(j);
				dir = DIRECTION_MAP.get(dir);

				targetList.add(dir);
			}

			if (targetList.size() > 0) {
				xpath = rootXpath + path[i] + "/" + tag;
				doc = XMLUtility.replaceAttributes(doc, xpath, atl, targetList);
			}
		}

		return doc;

	}

	// 移動速度(ノットからキロメートル毎時への変換)
	private static Document appendKt2Kmh(Document doc, Document dic) {

		String[] path = { "analysis", "forecast" };
		String rootXpath = "/typhoonInfo/typhoon/information/";

		for (int i = 0; i < path.length; i++) {

			String xpath = rootXpath + path[i] + "/movement/@speed";
			List<String> searchList = XMLUtility.getElements(doc, xpath);
			List<String> targetList = new ArrayList<String>();

			for (int j = 0; j < searchList.size(); j++) {

				// 単位を除く
				String kt = searchList.get(j);
				// Removes the trailing "kt". For example, "015kt" gives 15, which is looked up as
				// `movementSpeed[@kt='15']`, and its `kmh` value is stored with "km/h" appended.
				kt = kt.substring(0, kt.length() - "kt".length());

				String searchXpath = "/attribute/movementSpeed[@kt='" + Integer.parseInt(kt, 10) + "']";
				String targetXpath = "/attribute/movementSpeed/@kmh";
				String kmh = XMLUtility.getElement(dic, searchXpath, targetXpath);

				targetList.add(kmh + "km/h");
			}

			if (targetList.size() > 0) {
				xpath = rootXpath + path[i] + "/movement";
				doc = XMLUtility.convAttributes(doc, xpath, "speed", "speed_km", targetList);
			}
		}

		return doc;

	}

	// 風速(ノットからメートル毎秒への変換)
	private static Document appendKt2Ms(Document doc, Document dic, String docTag, String docAtl,
										String dicTag, String dicSrcAtl, String dicTgtAtl) {

		String[] path = { "analysis", "forecast" };
		String rootXpath = "/typhoonInfo/typhoon/information/";

		for (int i = 0; i < path.length; i++) {

			String xpath = rootXpath + path[i] + "/" + docTag + "/@" + docAtl;
			List<String> searchList = XMLUtility.getElements(doc, xpath);
			List<String> targetList = new ArrayList<String>();

			for (int j = 0; j < searchList.size(); j++) {

				// 単位を除く
				String kt = searchList.get(j);
				kt = kt.substring(0, kt.length() - "kt".length());

				String searchXpath = "/attribute/" + dicTag + "[@" + dicSrcAtl + "='" + Integer.parseInt(kt, 10) + "']";
				String targetXpath = "/attribute/" + dicTag + "/@" + dicTgtAtl;
				String ms = XMLUtility.getElement(dic, searchXpath, targetXpath);

				targetList.add(ms + "m/s");
			}

			if (targetList.size() > 0) {
				xpath = rootXpath + path[i] + "/" + docTag;
				doc = XMLUtility.convAttributes(doc, xpath, docAtl, docAtl + "_m", targetList);
			}
		}

		return doc;

	}

	// 台風互換XML生成
	private static boolean outputGokanXML(Document doc, String filePath) {

		boolean ret = false;
		FileOutputStream fos = null;

		Source source = new DOMSource(doc);
		if (source != null) {
			try {
				fos = new FileOutputStream(filePath);
				Result result = new StreamResult(fos);
				TransformerFactory transFactory = TransformerFactory.newInstance();
				Transformer transformer = transFactory.newTransformer();
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.setOutputProperty(OutputKeys.METHOD, "xml");
				transformer.setOutputProperty(OutputKeys.ENCODING, "Shift_JIS");

				transformer.transform(source, result);
				ret = true;
			}
			catch (TransformerConfigurationException ex) {
				ex.printStackTrace();
			}
			catch (TransformerException ex) {
				ex.printStackTrace();
			}
			catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
			catch (FileNotFoundException ex) {
				ex.printStackTrace();
			}
			finally {
				if (fos != null) {
					try {
						fos.close();
					}
					catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
			if (ret) {
				System.out.println("台風互換XMLファイルを出力しました: " + filePath);
			}
		}

		return ret;

	}
}
