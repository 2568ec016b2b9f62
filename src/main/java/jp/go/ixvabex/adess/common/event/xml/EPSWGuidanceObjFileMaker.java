/*
 * Converts EPSW guidance XML for one base time into serialized PointGdcDataSet obj files, one per
 * element. For temperature and rain it also writes derived files of normal values, differences
 * from normal and normal levels. main reads the arguments into the static selectors and settles
 * the base time, either by checking a requested one (with retries) or by taking the newest. It
 * then builds a per-base-time output directory and calls convertXML2Obj for each entry of
 * ELEMENTNAMES. convertXML2Obj loads the XML and XSLT once into instance fields, transforms them
 * per element into slash-delimited text, and passes that text to the normal writers, which query
 * NormalValueAccess. An obj file that already exists is never rewritten, so a rerun only fills in
 * what is missing.
 */
package jp.go.ixvabex.adess.common.event.xml;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.access.NormalValueAccess;
import jp.go.ixvabex.adess.common.access.NormalValueData;
import jp.go.ixvabex.adess.common.access.NormalValueType;
import jp.go.ixvabex.adess.common.access.table.AmedasNumber;
import jp.go.ixvabex.adess.common.access.table.Chiten;
import jp.go.ixvabex.adess.common.access.table.WmoNumber;
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcData;
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataSet;

/**
* EPSWガイダンスのXMLファイルからObjファイルへの変換を行うクラス.<br>
* <pre>
* [動作指定]
* [1]第1引数 基準値時刻 省略可（省略時は最新の基準値時刻を対象とする）
* [2]第2引数 処理対象XMLファイルの種別 "EPSW" または "EPSW_M27"
* [3]第3引数 入力ファイル名 省略可
*
* 各要素は EPSW_GUID_{基準値時刻}_{要素名}.obj のファイル名で出力
* （"EPSW_M27" 指定時は EPSW_GUID1_{基準値時刻}_{要素名}.obj）
*
* [3]第3引数入力ファイル名を省略、あるいは存在しないファイルを指定の場合
* 　指定基準時刻で、入力ファイルを取得しOBJファイルを生成
* [3]第3引数で存在するファイルを指定の場合には、
* 指定されたファイルから指定基準時刻のOBJファイルを生成
*
* [4]終了コード
* 　0：変換処理の終了
* 1:ADESS2にて
* 　指定日時が見つからないため終了
* 10:リトライ回数の上限超過
* 　あるいは、変換対象の初期値取得に失敗
* 　あるいは、Objファイル出力パスの取得ができなかった
* </pre>
*
*/
public class EPSWGuidanceObjFileMaker extends AbstractGuidanceObjFileMaker {
//定数
private static final String 	XML_ENCODING    	= "Windows-31J";
/**
 * Keys handed to FileAccess to find the input XML directory and the obj output root; main chooses
 * either the EPSW pair or the M27 pair.
 */
private static final String 	SEARCH_KEY_EPSW 	= "WeekGuidance";
private static final String 	SEARCH_KEY_M27    = "WeekGuidanceM27";
private static final String 	SEARCH_KEY_OBJ    = "WeekGuidanceObj";
private static final String 	SEARCH_KEY_OBJ_M27= "WeekGuidanceObjM27";
/**
 * In the file name patterns, {0} takes the base-time string; in the obj patterns, {1} takes the
 * element or derived element name.
 */
private static final String 	XMLFILE_NAME_EPSW 	= "Z__C_RJTD_{0}_EPSW_GUID_Rjp_plain.xml";
private static final String   XMLFILE_NAME_M27    = "Z__C_RJTD_{0}_EPSW_GUID_Rjp_JRgdc1_plain.xml";
private static final String 	OBJFILE_NAME_EPSW 	= "EPSW_GUID_{0}_{1}.obj";
private static final String 	OBJFILE_NAME_EPSW_M27 	= "EPSW_GUID1_{0}_{1}.obj";
/**
 * Mutable statics that main sets before any conversion and that doConvert, getTargetXML and every
 * obj writer read. When args[1] is absent or matches neither "EPSW" nor "EPSW_M27", they keep
 * these EPSW defaults.
 */
private static String 	searchKeyXML	= SEARCH_KEY_EPSW;
private static String 	searchKeyObj	= SEARCH_KEY_OBJ;
private static String 	xmlNamePattern	= XMLFILE_NAME_EPSW;
private static String 	objNamePattern	= OBJFILE_NAME_EPSW;

/**
 * Classpath location of the stylesheet that convertXML2Obj loads once into xslt and reuses for
 * every element.
 */
private static final String 	CONVERTXSLTPATH = "/jp/go/ixvabex/adess/common/event/xml/convertEpswGuidanceXml.xsl";
/**
 * Elements that main converts, in this order, each into its own obj file. Names ending in "_FAC"
 * are looked up in the WEEK_SOURCE_LOCATION table group, and all others in AMEDAS_NUMBER.
 */
private static final String[] ELEMENTNAMES = {
    "POP_FAC", "ROCA_FAC", "CONFIDENCE_FAC",
    "TMEAN", "TMEAN_TOP", "TMEAN_BOTTOM", "TMEAN_UL", "TMEAN_LL",
    "TMIN", "TMIN_TOP", "TMIN_BOTTOM", "TMIN_UL", "TMIN_LL",
    "TMAX", "TMAX_TOP", "TMAX_BOTTOM", "TMAX_UL", "TMAX_LL",
    "RAIN_POINT"
};

/**
 * Maps each derived element name to the normal-element numbers passed to nvAccess.search. A
 * NORMAL/NORMAL_DIFF pair shares one number. Each level entry holds exactly six numbers, which the
 * level writers require, and they are already ascending, so the in-place Arrays.sort on these
 * shared arrays leaves them unchanged.
 */
private static final Map NORMAL_ELEMENTMAP;
static {
    Map map = new HashMap();
    map.put("TMEAN_NORMAL", new int[] {500});
    map.put("TMEAN_NORMAL_DIFF", new int[] {500});
    map.put("TMAX_NORMAL", new int[] {600});
    map.put("TMAX_NORMAL_DIFF", new int[] {600});
    map.put("TMIN_NORMAL", new int[] {700});
    map.put("TMIN_NORMAL_DIFF", new int[] {700});
    map.put("TMEAN_NORMAL_LEVEL", new int[] {521, 522, 523, 524, 525, 526});
    map.put("TMAX_NORMAL_LEVEL", new int[] {621, 622, 623, 624, 625, 626});
    map.put("TMIN_NORMAL_LEVEL", new int[] {721, 722, 723, 724, 725, 726});
    map.put("7DAYRAIN_POINT_NORMAL_LEVEL", new int[] {3121, 3122, 3123, 3124, 3125, 3126});
    
    NORMAL_ELEMENTMAP = map;
}

/**
 * XML text with its xmlns declarations removed, shared by every element of one run. main fills it
 * when an existing file is given; otherwise getTargetXML fills it on first use. initPrivateValue
 * clears it together with xslt.
 */
private String targetXml = null;
private String xslt = null;

/**
 * コンストラクタ
 * @throws AdessCommonException 例外発生時
 */
public EPSWGuidanceObjFileMaker() throws AdessCommonException {
	// Assigns the inherited table-access field that the station lookups in the writers depend on.
	taccess = CommonClassFactory.getTableAccess();
}

/**
 * Mainメソッド
 * @param args　コマンドライン引数
 * @throws AdessCommonException 例外発生時
 */
public static void main(String[] args) throws AdessCommonException {

	// Only the instance state (targetXml, xslt) lives in maker; the file-type selection is static.
	EPSWGuidanceObjFileMaker maker = new EPSWGuidanceObjFileMaker();
	Date reqBaseTime = null;
    File xmlFile = null;

	// The type selector in args[1] and the file path in args[2] are read only when args[0] is
	// present, so with no arguments the EPSW defaults and the newest base time are used.
	if (args.length >= 1) {
		reqBaseTime = maker.getRequestBaseTime(args[0]);
		// 変換対象の種別と入力XMLファイルの指定
         if (args.length > 1) {
           // Reassigns all four static selectors together so that the input key and name pattern
           // match the output key and name pattern.
           if ("EPSW".equals(args[1])) {
             searchKeyXML = SEARCH_KEY_EPSW;
             searchKeyObj = SEARCH_KEY_OBJ;
             xmlNamePattern = XMLFILE_NAME_EPSW;
             objNamePattern = OBJFILE_NAME_EPSW;
           } else if ("EPSW_M27".equals(args[1])) {
             searchKeyXML = SEARCH_KEY_M27;
             searchKeyObj = SEARCH_KEY_OBJ_M27;
             xmlNamePattern = XMLFILE_NAME_M27;
             objNamePattern = OBJFILE_NAME_EPSW_M27;
           }
         }
         if (args.length > 2) {
           // A path that does not exist is dropped back to null, and the XML is then fetched
           // through FileAccess as if no file had been given.
           xmlFile = new File(args[2]);
           if (!xmlFile.exists()) {
             xmlFile = null;
           }
         }
	}

	// Becomes false as soon as any element's convertXML2Obj returns false; it only changes the
	// final message.
	boolean result = true;
	try {
		FileAccess fAccess = CommonClassFactory.getFileAccess();

		// The availability check runs only when a base time was requested and no input file was
		// given; with a given file the requested time is used directly.
		if (reqBaseTime != null) {
			//基準値時刻の指定があった場合、動作チェック

			// ファイルの中身を指定した場合は処理継続
			 if (xmlFile == null) {
			   //ファイルの指定なし
			   int reTryTime = 0;
			   // Example: on a system other than ADESS2, each failure sleeps 10 s and then
			   // increments reTryTime. Failures 1 to 10 print a retry message, and the 11th
			   // failure exits with 10 after about 110 s.
			   while (maker.doConvert(fAccess, reqBaseTime) == false) {	//初期値取得失敗
				    // On ADESS2 a missing base time ends the run at once with exit code 1, without
				    // retrying.
				    if ("ADESS2".equals(CommonClassFactory.getSystemName())) {
					    System.out.println("[" + new Date() + "] 初期時刻を取得できないので終了します。");
						maker.initPrivateValue();
						CheckMemoryForObjFileMaker.doGarbage();
						System.exit(1);
					} else {	//リトライ処理
						Thread.sleep(1000 * 10);
						if (++reTryTime <= 10) {
							System.out.println("[" + new Date() + "] 指定された初期時刻を取得できないのでリトライ(" + reTryTime + "回目)");
						} else {
							System.out.println("[" + new Date() + "] リトライ回数が上限を超えたので終了します。リカバリジョブを実行します。");
							//リカバリジョブ実行&終了
							maker.initPrivateValue();
							CheckMemoryForObjFileMaker.doGarbage();
							System.exit(10);
						}
					}
				}
		   }
		} else {
			//基準値時刻が指定されなかった場合、最新の基準値時刻を取得
            reqBaseTime = maker.getNewestBaseTime(fAccess, searchKeyXML, xmlNamePattern, 0);
		}

		// Reached when getNewestBaseTime found nothing; with no base time no file name can be
		// built, so the run exits with 10.
		if (reqBaseTime == null) {
			System.out.println("[" + new Date() + "] 変換対象の初期値取得に失敗しました。リカバリジョブを実行します。");
			maker.initPrivateValue();
			CheckMemoryForObjFileMaker.doGarbage();
			System.exit(10);
		}

		// Root directory for obj output; the base-time subdirectory is appended below. A null
		// result exits with 10.
		String path = fAccess.getDir(searchKeyObj);

		if (path == null) {
			System.out.println("[" + new Date() + "] ファイル出力先パスの取得に失敗しました。リカバリジョブを実行します。");
			maker.initPrivateValue();
			CheckMemoryForObjFileMaker.doGarbage();
			System.exit(10);
		}

		// Makes sure a separator is present before concatenation, e.g. "/data/obj" becomes
		// "/data/obj/" and then "/data/obj/<baseTimeStr>/".
		if (!path.endsWith("/")) {
			path += "/";
		}
		// ファイル出力先は基準値時刻ごとのディレクトリ
		path += (maker.getBaseTimeStr(reqBaseTime) + "/");
        // Preloads targetXml from the given file so that convertXML2Obj skips getTargetXML and
        // never reads through FileAccess.
        if (xmlFile != null) {
          InputStream in = null;
          try {
            in = new FileInputStream(xmlFile);
            Reader r = new InputStreamReader(in, XML_ENCODING);
            char[] buf = new char[2048];
            // File length in bytes only sets the initial capacity; the buffer grows if the decoded
            // text is longer.
            StringBuffer sb = new StringBuffer((int) xmlFile.length());
            int len = 0;
            while ((len = r.read(buf)) != -1) {
              sb.append(buf, 0, len);
            }
            // Removes xmlns declarations with the same pattern getTargetXML uses, so the XSLT sees
            // the same form from either source.
            maker.targetXml = maker.replaceXMLValue(sb.toString(), "xmlns=\"http://.*?\"" , "");
          } finally {
            if (in != null ){
              try { in.close(); } catch (IOException e) {}
            }
          }
        }
		// Elements are independent: a false or failed element does not stop the loop, and the
		// remaining elements are still attempted.
		for (int i = 0; i < ELEMENTNAMES.length; i++) {
			boolean convResult = maker.convertXML2Obj(fAccess, reqBaseTime, ELEMENTNAMES[i], path);
			if (convResult == false) {
				result = false;
			}

		}

        // フォルダのlastmodifiedを更新
        File keyDir = new File(fAccess.getDir(searchKeyObj));
        // Touches the root output directory, not the base-time subdirectory that convertXML2Obj
        // touches.
        keyDir.setLastModified(new Date().getTime());
	} catch (Exception e) {
		// Any exception not handled inside convertXML2Obj ends the run with exit code 10,
		// including failures reading the given XML file.
		e.printStackTrace();
		System.out.println("[" + new Date() + "] EPSWガイダンスの変換に失敗しました。リカバリジョブを実行します。");
		maker.initPrivateValue();
		CheckMemoryForObjFileMaker.doGarbage();
		System.exit(10);
	}

	// A false from any element, whether the file already existed or a conversion failed, selects
	// the "already converted" message.
	if (result) {
		System.out.println("[" + new Date() + "] EPSWガイダンスを変換しました _ " + maker.getBaseTimeStr(reqBaseTime));
	} else {
		System.out.println("[" + new Date() + "] EPSWガイダンスは既に変換されています _ " + maker.getBaseTimeStr(reqBaseTime));
	}

	//メモリ状態出力およびGC呼び出し
	System.out.println("[" + new Date() + "]" + CheckMemoryForObjFileMaker.getStatus());
	// Clears the cached XML and XSLT before the memory report and exit; every exit path above does
	// the same first.
	maker.initPrivateValue();
	CheckMemoryForObjFileMaker.doGarbage();
	System.out.println("[" + new Date() + "]" + CheckMemoryForObjFileMaker.getStatus());
	System.exit(0);
}

/**
 * 指定基準値時刻が取得可能な基準値時刻に含まれるか判定する.
 * @param fAccess ファイルアクセスクラス
 * @param reqBaseTime 指定基準値時刻
 * @return true:含まれる<br>false:含まれない、あるいは取得に失敗した<br>
 */
private boolean doConvert(FileAccess fAccess, Date reqBaseTime) {
	// Returns true only when the list of available base times contains a Date equal to the
	// requested one, to the millisecond. Any exception is reported as false, which main treats
	// like an absent time and retries.
	List baseTimeList;
	try {
        baseTimeList = getBaseTimeList(fAccess, searchKeyXML, xmlNamePattern, 0);
		if (baseTimeList.contains(reqBaseTime)) {
			return true;
		} else {
			return false;
		}
	} catch (Exception e) {
		return false;
	}
}

/**
 *  EPSWガイダンスXMLファイルをオブジェクトファイルに変換する.
 * @param fAccess ファイルアクセス
 * @param baseTime 基準値時刻
 * @param elemName 要素名
 * @param path ファイル出力先
 * @return true:処理を実行した、false:処理を実行しなかった
 */
private boolean convertXML2Obj(FileAccess fAccess, Date baseTime, String elemName, String path) {
	// Output name example: baseTimeStr plus "TMAX" with the EPSW pattern gives
	// "EPSW_GUID_<baseTimeStr>_TMAX.obj".
	String baseTimeStr = getBaseTimeStr(baseTime);
	Object[] params = new Object[] {baseTimeStr, elemName};
	String objFileName = buildFileName(objNamePattern, params);
	File dir = new File(path);
	if (!dir.exists()) {
		dir.mkdirs();
	}
	File file = new File(path + objFileName);
	// When the element file exists, only TMEAN, TMIN and TMAX continue, because their derived
	// normal files may still be missing. Every other element returns false here without
	// transforming anything.
	if (file.exists()) {
		//"TMEAN", "TMIN", "TMAX"については、正規化のデータ作成の可能性があるので確認する
		if (!"TMEAN".equals(elemName) && !"TMIN".equals(elemName)  && !"TMAX".equals(elemName) ) {
			//処理しないのでfalse
			return false;
		}
	}
	try {
        // XMLが未取得の場合、取得処理を行う
        if (targetXml == null) {
		  // Loads the XML only on the first element that needs it; later elements reuse the cached
		  // text.
		  getTargetXML(fAccess, baseTime);
        }
        // XSLTが未取得の場合、取得処理を行う
        if (xslt == null) {
          xslt = getXSLT(CONVERTXSLTPATH);
        }

        // obj対象の要素は XSLT変換にかける
        String xml2Str = xsltTransform(targetXml, xslt, elemName, "UTF-8");

        // 未出力の場合
        if (!file.exists()) {
          // objファイル出力
          outPutSerializedObj("EPSW", xml2Str, file, getTableAccessGroup(elemName));
        }

		// TMEAN, TMIN and TMAX each add a value/difference pair and a six-threshold level file.
		// RAIN_POINT adds a single seven-day level file. All other elements write only their base
		// obj.
		if ("TMEAN".equals(elemName)) {
			//正規化objファイル出力
			outPutSerializedNormalObj(xml2Str, baseTimeStr, new String[] {"TMEAN_NORMAL", "TMEAN_NORMAL_DIFF"}, path);
			//正規化レベルobjファイル出力
			outPutSerializedNormalLevelObj(xml2Str, baseTimeStr, "TMEAN_NORMAL_LEVEL", path);
		} else if ("TMIN".equals(elemName)) {
			//正規化objファイル出力
			outPutSerializedNormalObj(xml2Str, baseTimeStr, new String[] {"TMIN_NORMAL", "TMIN_NORMAL_DIFF"}, path);
			//正規化レベルobjファイル出力
			outPutSerializedNormalLevelObj(xml2Str, baseTimeStr, "TMIN_NORMAL_LEVEL", path);
		} else if ("TMAX".equals(elemName)) {
			//正規化objファイル出力
			outPutSerializedNormalObj(xml2Str, baseTimeStr, new String[] {"TMAX_NORMAL", "TMAX_NORMAL_DIFF"}, path);
			//正規化レベルobjファイル出力
			outPutSerializedNormalLevelObj(xml2Str, baseTimeStr, "TMAX_NORMAL_LEVEL", path);
		} else if ("RAIN_POINT".equals(elemName)) {
			//正規化レベルobjファイル(週間表用)出力
			outPutSerialized7dayNormalLevelObj(xml2Str, baseTimeStr, "7DAYRAIN_POINT_NORMAL_LEVEL", path);
		}
	} catch (Exception e) {
		// Deletes the element's obj file after any failure. Because existence gates conversion, a
		// later run will then redo this element.
		file.delete();
		e.printStackTrace();
		return false;
	}

    // フォルダのlastmodifiedを更新
    dir.setLastModified(new Date().getTime());

	// Also true for TMEAN, TMIN and TMAX when every file already existed, because those elements
	// pass the early return and each writer returns quietly when its files exist.
	return true;
}

/**
 * 対象となるXMLを取得する.
 * @param fAccess ファイルアクセス
 * @param baseTime 基準値時刻
 * @throws Exception 例外発生時
 */
private void getTargetXML(FileAccess fAccess, Date baseTime) throws Exception {
	// The input name comes from xmlNamePattern with the base-time string; the xmlns pattern is
	// then removed so the XSLT matches unqualified element names.
	String baseTimeStr = getBaseTimeStr(baseTime);
	Object[] params = new Object[] {baseTimeStr};
	String fileName = buildFileName(xmlNamePattern, params);
    targetXml = readXML(fAccess, searchKeyXML, fileName);
    targetXml = replaceXMLValue(targetXml, "xmlns=\"http://.*?\"" , "");
}

/**
 * プライベートな値を初期化
 */
private void initPrivateValue() {
	// Drops the cached XML and XSLT; main calls this before every exit.
	targetXml = null;
	xslt = null;
}

/**
 * 要素名からテーブルアクセスのグループ名を得る
 * @param elementName 要素名
 * @return テーブルアクセスのグループ名
 */
private String getTableAccessGroup(String elementName) {
	// Example: "POP_FAC" gives "WEEK_SOURCE_LOCATION", while "TMEAN" or "RAIN_POINT" gives
	// "AMEDAS_NUMBER".
	return (elementName.endsWith("_FAC") ? "WEEK_SOURCE_LOCATION" : "AMEDAS_NUMBER");
}

/**
 * EPSWガイダンスXMLファイルをオブジェクトファイルに変換する.(正規化データ用)
 * @param xml2Str XMLデータ（String）
 * @param baseTimeStr 基準値時刻（String）
 * @param elemNames 要素名配列
 * @param path ファイル出力先
 * @throws AdessCommonException 例外発生時
 * @throws IOException 例外発生時
 */
private void outPutSerializedNormalObj(String xml2Str, String baseTimeStr, String[] elemNames, String path) throws AdessCommonException, IOException {
	// elemNames[0] names the normal-value file and elemNames[1] the forecast-minus-normal file;
	// any other array length writes nothing.
	if (elemNames.length != 2) {
		return;
	}
	//ファイル出力先ディレクトリ作成
	File dir = new File(path);
	if (!dir.exists()) {
		dir.mkdirs();
	}
	//ファイル名作成
	Object[] params =  new Object[] {baseTimeStr, elemNames[0]};
	String objFileName_nv = buildFileName(objNamePattern, params);
	//出力ファイル
	File file_nv = new File(path + objFileName_nv);

	// Reuses params so that only the element name differs between the two file names.
	params[1] = elemNames[1];
	String objFileName_diff = buildFileName(objNamePattern, params);
	//出力ファイル
    File file_diff = new File(path + objFileName_diff);


    // Returns only when both files exist; if just one is missing, the work is redone and only the
    // missing file is written below.
    if (file_nv.exists() && file_diff.exists()) {
      // 両方とも出力済みの場合はreturn
      return;
    }

	//文字列分割
	String[] line = xml2Str.split("\n");
	// The transformed text must have at least four lines: line[1] holds the base time, line[3] the
	// forecast-day spec such as "FD/1/2/3", and station rows start at line[4].
	if (line.length <= 3) {
		return;
	}

	//基準値時刻解析
	Date baseTime = parseXMLDateStr(line[1].trim());

	//各予測時刻解析
	String[] valids = line[3].trim().split("/");
	// A spec with no "/" has no forecast days to map, so nothing is written.
	if (valids.length == 1) {
		return;
	}

	// Forecast times are built in UTC; the same calendar is switched to JST later only to read
	// month numbers.
	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));

	//トータルでの予測時刻（FDのみ対応)
	List validTimeList = new ArrayList();
	//トータルでの正規化の予測時刻（FDのみ対応)
	List normalValidTimeList = new ArrayList();
	// Only "FD" specs are mapped. Example: base time day D 12:00 UTC and FD 1 give valid time D+1
	// 12:00 and normal lookup time D+1 00:00, which is 12 hours earlier.
	if ("FD".equals(valids[0])) {
		for (int i = 1; i < valids.length; i++) {
			cal.setTime(baseTime);
			cal.add(Calendar.DATE, Integer.parseInt(valids[i]));
			validTimeList.add(cal.getTime());
			cal.add(Calendar.HOUR, -12);
			normalValidTimeList.add(cal.getTime());
		}
	}

	// The first forecast day; days before it form a gap that still receives normal values.
	int firstFD = Integer.parseInt(valids[1]);

	//最初のFDより隙間ができている場合の予測時刻
    List addValidTimeList = new ArrayList();
    //最初のFDより隙間ができている場合の正規化の予測時刻
    List normalAddValidTimeList = new ArrayList();
    // Example: firstFD = 2 adds valid times base+0 and base+1 days, each paired with a normal time
    // 12 hours earlier.
    for (int i = 0; i < firstFD; i++) {
      cal.setTime(baseTime);
      cal.add(Calendar.DATE, i);
      addValidTimeList.add(cal.getTime());
      cal.add(Calendar.HOUR, -12);
      normalAddValidTimeList.add(cal.getTime());
    }

	// Empty when the spec is not "FD"; then no valid times exist and nothing is written.
	if (validTimeList.isEmpty() || normalValidTimeList.isEmpty()) {
		return;
	}

	// Normal VALUE DATA ACCESS
	NormalValueAccess nvAccess = CommonClassFactory.getNormalValueAccess();

	// Either name may carry the normal-element number; the pair shares one number, so the first
	// name normally matches.
	int[] nvElems = (int[])NORMAL_ELEMENTMAP.get(elemNames[0]);
	if (nvElems == null) {
		nvElems = (int[])NORMAL_ELEMENTMAP.get(elemNames[1]);
		if (nvElems == null) {
			return;
		}
	}

	PointGdcDataSet pgDataSet_nv = new PointGdcDataSet("EPSW", null, elemNames[0]);
	PointGdcDataSet pgDataSet_diff = new PointGdcDataSet("EPSW", null, elemNames[1]);
	// Becomes true once any row has a code plus at least one value; if no row does, neither file
	// is written.
	boolean existTag = false;
	for (int i = 4; i < line.length; i++) {
		String[] part = line[i].trim().split("/");
		if (!existTag && part.length >= 2) {
			existTag = true;
		}
		// A row with an empty station code ends the station list.
		if (part[0].trim().length() == 0) {
			break;
		}
		String code = part[0].trim();
		Chiten chiten = getChiten("AMEDAS_NUMBER", code);
		if (chiten instanceof AmedasNumber) {
			AmedasNumber amedas = (AmedasNumber)chiten;
			// 気象官署として正規化の値を取得する
			NormalValueType nvType;
			String nvCode;
			// Stations without a WMO number (-9999), or whose WMO number has no WMO_NUMBER entry,
			// use AMeDAS daily normals under their own code. Stations with a matching WMO entry
			// use surface daily normals under the WMO code.
			if (amedas.getWmoNumber() == -9999) { // WMO番号なし
				nvType = NormalValueType.AMDDAY;
				nvCode = amedas.getCode();
			} else {
				Chiten wmo = getChiten("WMO_NUMBER", String.valueOf(amedas.getWmoNumber()));
				if (wmo instanceof WmoNumber) {
					nvType = NormalValueType.SFCDAY;
					nvCode = wmo.getCode();
				} else {
					nvType = NormalValueType.AMDDAY;
					nvCode = amedas.getCode();
				}
			}

			// 対象となる月をJST表記で算出する
          	 	cal.setTimeZone(TimeZone.getTimeZone("JST"));
			// Month range in JST: a normal time of 16:00 UTC on the last day of a month is 01:00
			// JST of the next day, so that next month's normals are also fetched.
			cal.setTime((Date)normalValidTimeList.get(0));
         		int startMonthJST = cal.get(Calendar.MONTH) + 1;

			cal.setTime((Date)normalValidTimeList.get(normalValidTimeList.size() - 1));
         		int endMonthJST = cal.get(Calendar.MONTH) + 1;

			// 属する要素の正規化データを取得する
			List nvDataList = nvAccess.search(nvType, nvCode, nvCode, startMonthJST, endMonthJST, nvElems);

			PointGdcData pgData_nv = new PointGdcData(amedas);
			PointGdcData pgData_diff = new PointGdcData(amedas);
			float nvValue;
			// Value column j (1-based) lines up with validTimeList and normalValidTimeList at
			// index j-1.
			for (int j = 1; j < part.length; j++) {
				nvValue = Float.NEGATIVE_INFINITY;
				Iterator it = nvDataList.iterator();
				while(it.hasNext()) {
					// Takes the first data set in the search result that has a non-missing value
					// at that normal time; if none has one, the value stays NEGATIVE_INFINITY.
					nvValue = ((NormalValueData)it.next()).getValue((Date)normalValidTimeList.get(j - 1));
					if (nvValue != Float.NEGATIVE_INFINITY) {
						break;
					}
				}

				// Stored normals are in tenths, e.g. 153 becomes 15.3; a missing normal stays
				// NEGATIVE_INFINITY.
				pgData_nv.setValue((Date) validTimeList.get(j - 1), (nvValue == Float.NEGATIVE_INFINITY ? nvValue : nvValue / 10));

				if (part[j].trim().equals("*")) {
					pgData_diff.setValue((Date) validTimeList.get(j - 1), Float.NEGATIVE_INFINITY);
				} else {
					// The difference is the forecast minus the normal, e.g. 17.0 - 15.3 = 1.7. A
					// "*" forecast or a missing normal gives NEGATIVE_INFINITY.
					pgData_diff.setValue((Date) validTimeList.get(j - 1), (nvValue == Float.NEGATIVE_INFINITY ? nvValue : (Float.parseFloat(part[j].trim()) - (nvValue / 10))));
				}
			}

			// 属する要素の正規化データを取得する（最初のFDより隙間ができている場合の予測時刻）
          	 	cal.setTime((Date)normalAddValidTimeList.get(0));
         		startMonthJST = cal.get(Calendar.MONTH) + 1;

			cal.setTime((Date)normalAddValidTimeList.get(normalAddValidTimeList.size() - 1));
         		endMonthJST = cal.get(Calendar.MONTH) + 1;

            nvDataList = nvAccess.search(nvType, nvCode, nvCode, startMonthJST, endMonthJST, nvElems);

			// Gap times receive only normal values; the difference set has no entries for them.
			for (int j = 0; j < normalAddValidTimeList.size(); j++) {
				nvValue = Float.NEGATIVE_INFINITY;
				Iterator it = nvDataList.iterator();
				while(it.hasNext()) {
					nvValue = ((NormalValueData)it.next()).getValue((Date)normalAddValidTimeList.get(j));
					if (nvValue != Float.NEGATIVE_INFINITY) {
						break;
					}
				}

				// 隙間の予測時刻は正規化の値のみ設定する
				pgData_nv.setValue((Date) addValidTimeList.get(j), (nvValue == Float.NEGATIVE_INFINITY ? nvValue : nvValue / 10));
			}

			// A station is added to both sets only when its code resolves to an AmedasNumber;
			// other codes are skipped.
			pgDataSet_nv.addPointGdcData(pgData_nv);
			pgDataSet_diff.addPointGdcData(pgData_diff);
		}
	}

	// No row with any value means the guidance carried no station data, so neither file is
	// created.
	if (existTag == false) {
		return;
	}

	// objectファイル出力(正規化)
	FileOutputStream fos = null;
	ObjectOutput oo = null;
	// Writes each file only if it is still missing, so an existing normal or difference file is
	// kept as it is.
	if (!file_nv.exists()) {
		try {
			fos = new FileOutputStream(file_nv);
			oo = new ObjectOutputStream(new BufferedOutputStream(fos, 8192));
			oo.writeObject(pgDataSet_nv);
		} finally {
			if (oo != null) {
				oo.close();
			}
		}
		// Sets the modification time after the stream is closed, so the close cannot overwrite it.
		file_nv.setLastModified(new Date().getTime());
	}

	// objectファイル出力(正規化差分)
	if (!file_diff.exists()) {
		try {
			fos = new FileOutputStream(file_diff);
			oo = new ObjectOutputStream(new BufferedOutputStream(fos, 8192));
			oo.writeObject(pgDataSet_diff);
		} finally {
			if (oo != null) {
				oo.close();
			}
		}
		file_diff.setLastModified(new Date().getTime());
	}
}

/**
 * EPSWガイダンスXMLファイルをオブジェクトファイルに変換する.（正規化のレベル値用)
 * @param xml2Str XMLデータ（String）
 * @param baseTimeStr 基準値時刻（String）
 * @param elemName 要素名
 * @param path ファイル出力先
 * @throws AdessCommonException 例外発生時
 * @throws IOException 例外発生時
 */
private void outPutSerializedNormalLevelObj(String xml2Str, String baseTimeStr, String elemName, String path) throws AdessCommonException, IOException {
	// Writes one file of normal levels (8, 9, 0, 1, 2) for each station and forecast day,
	// comparing the rounded forecast with six sorted normal thresholds.
	Object[] params =  new Object[] {baseTimeStr, elemName};
	String objFileName = buildFileName(objNamePattern, params);

	// ファイル出力先ディレクトリ作成
	File dir = new File(path);
	if (!dir.exists()) {
		dir.mkdirs();
	}

	//出力ファイル
    File file = new File(path + objFileName);

    // An existing level file is never rewritten.
    if (file.exists()) {
      // 出力済みの場合はreturn
      return;
    }

	//文字列分割
	String[] line = xml2Str.split("\n");
	if (line.length <= 3) {
		return;
	}

	//基準値時刻解析
	Date baseTime = parseXMLDateStr(line[1].trim());

	//各予測時刻解析
	String[] valids = line[3].trim().split("/");
	if (valids.length == 1) {
		return;
	}

	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));

	//トータルでの予測時刻（FDのみ対応)
	List validTimeList = new ArrayList();
	//トータルでの正規化の予測時刻（FDのみ対応)
	List normalValidTimeList = new ArrayList();
	if ("FD".equals(valids[0])) {
		for (int i = 1; i < valids.length; i++) {
			cal.setTime(baseTime);
			cal.add(Calendar.DATE, Integer.parseInt(valids[i]));
			validTimeList.add(cal.getTime());
			cal.add(Calendar.HOUR, -12);
			normalValidTimeList.add(cal.getTime());
		}
	}
	if (validTimeList.isEmpty() || normalValidTimeList.isEmpty()) {
		return;
	}

	// Normal VALUE DATA ACCESS
	NormalValueAccess nvAccess = CommonClassFactory.getNormalValueAccess();
	//レベル判定用の正規化要素番号（6個）を取得
	int[] nvElems = (int[])NORMAL_ELEMENTMAP.get(elemName);
	// Exactly six thresholds are needed for the five-band comparison. The numbers are sorted so
	// that binarySearch below can map an element number to a slot from 0 to 5.
	if (nvElems == null || nvElems.length != 6) {
		return;
	}
	// Normal Data sort.
	Arrays.sort(nvElems);

	PointGdcDataSet pgDataSet = new PointGdcDataSet("EPSW", null, elemName);
	boolean existTag = false;
	for (int i = 4; i < line.length; i++) {
		String[] part = line[i].trim().split("/");

		if (!existTag && part.length >= 2) {
			existTag = true;
		}

		if (part[0].trim().length() == 0) {
			break;
		}
		String code = part[0].trim();
		Chiten chiten = getChiten("AMEDAS_NUMBER", code);
		if (chiten instanceof AmedasNumber) {
        	AmedasNumber amedas = (AmedasNumber)chiten;
			// 気象官署として正規化の値を取得する
			NormalValueType nvType;
			String nvCode;
			if (amedas.getWmoNumber() == -9999) { // WMO番号なし
				nvType = NormalValueType.AMDDAY;
				nvCode = amedas.getCode();
			} else {
				Chiten wmo = getChiten("WMO_NUMBER", String.valueOf(amedas.getWmoNumber()));
				if (wmo instanceof WmoNumber) {
					nvType = NormalValueType.SFCDAY;
					nvCode = wmo.getCode();
				} else {
					nvType = NormalValueType.AMDDAY;
					nvCode = amedas.getCode();
				}
			}

			// 対象となる月をJST表記で算出する
          	 	cal.setTimeZone(TimeZone.getTimeZone("JST"));

			cal.setTime((Date)normalValidTimeList.get(0));
         		int startMonthJST = cal.get(Calendar.MONTH) + 1;

			cal.setTime((Date)normalValidTimeList.get(normalValidTimeList.size() - 1));
         		int endMonthJST = cal.get(Calendar.MONTH) + 1;

			// 属する要素の正規化データを取得する
            List nvDataList = nvAccess.search(nvType, nvCode, nvCode, startMonthJST, endMonthJST, nvElems);

			PointGdcData pgData = new PointGdcData(amedas);
			for (int j = 1; j < part.length; j++) {
				// 予報欄に "*" が設定された場合
				if (part[j].trim().equals("*")) {
					pgData.setValue((Date)validTimeList.get(j - 1), Float.NEGATIVE_INFINITY);
				} else {
					// Each slot starts as missing; a data set's tenths value is stored in the slot
					// of its element number, e.g. 523 goes to slot 2.
					float[] nvValues = new float[6];
					Arrays.fill(nvValues, Float.NEGATIVE_INFINITY);
					Iterator it = nvDataList.iterator();
					while(it.hasNext()) {
						NormalValueData nvData = (NormalValueData)it.next();
						float nvValue = nvData.getValue((Date)normalValidTimeList.get(j - 1));
						if (nvValue != Float.NEGATIVE_INFINITY) {
							int idx = Arrays.binarySearch(nvElems, nvData.getElementNumber());
							if (idx >= 0) {
								nvValues[idx] = (nvValue / 10);
							}
						}
					}

					// 正規化データを昇順に並べる
					Arrays.sort(nvValues);

					// 正規化の値に欠損が含まれる場合
					if (Arrays.binarySearch(nvValues, Float.NEGATIVE_INFINITY) >= 0) {
						// After the ascending sort, any NEGATIVE_INFINITY is placed first and
						// binarySearch finds it, so a single missing threshold marks the whole day
						// as missing.
						pgData.setValue((Date)validTimeList.get(j - 1), Float.NEGATIVE_INFINITY);
					} else {
						// 予報値を数値に変換
						float value = Float.parseFloat(part[j].trim());

						// EPSWの予報値は四捨五入して比較
						value = Math.round(value);

						float level;
						// Example with sorted thresholds 10,12,14,16,18,20 and a forecast of 15.4
						// rounded to 15: 14 < 15 <= 16 gives level 0. Values at or below 12,
						// including those below 10, give 8; values above 18, including those above
						// 20, give 2.
						if (value < nvValues[0]) {
							level = 8.0f;
						} else if (nvValues[0] <= value && value <= nvValues[1]) {
							level = 8.0f;
						} else if (nvValues[1] < value && value <= nvValues[2]) {
							level = 9.0f;
						} else if (nvValues[2] < value && value <= nvValues[3]) {
							level = 0.0f;
						} else if (nvValues[3] < value && value <= nvValues[4]) {
							level = 1.0f;
						} else if (nvValues[4] < value && value <= nvValues[5]) {
							level = 2.0f;
						} else {
							level = 2.0f;
						}
						// The level is stored at the forecast valid time, not at the normal lookup
						// time.
						pgData.setValue((Date)validTimeList.get(j - 1), level);
					}
				}
			}
			pgDataSet.addPointGdcData(pgData);
		}
	}

	if (existTag == false) {
		return;
	}

	// objectファイル出力
	FileOutputStream fos = null;
	ObjectOutput oo = null;
	// The stream chain is closed in finally; closing the ObjectOutputStream also closes the
	// buffered and file streams beneath it.
	try {
		fos = new FileOutputStream(file);
		oo = new ObjectOutputStream(new BufferedOutputStream(fos, 8192));
		oo.writeObject(pgDataSet);
	} finally {
		if (oo != null) {
			oo.close();
		}
	}
	file.setLastModified(new Date().getTime());
}

/**
 * EPSWガイダンスXMLファイルをオブジェクトファイルに変換する.（正規化のレベル値用)(予報値は7日分の合計値を利用、週間表用)
 * @param xml2Str XMLデータ（String）
 * @param baseTimeStr 基準値時刻（String）
 * @param elemName 要素名
 * @param path ファイル出力先
 * @throws AdessCommonException 例外発生時
 * @throws IOException 例外発生時
 */
private void outPutSerialized7dayNormalLevelObj(String xml2Str, String baseTimeStr, String elemName, String path) throws AdessCommonException, IOException {
	// Writes one level per station for the seven-day forecast total, stored at the first valid
	// time and compared with seven-day surface normals.
	Object[] params =  new Object[] {baseTimeStr, elemName};
	String objFileName = buildFileName(objNamePattern, params);

	// ファイル出力先ディレクトリ作成
	File dir = new File(path);
	if (!dir.exists()) {
		dir.mkdirs();
	}

	//出力ファイル
    File file = new File(path + objFileName);

    if (file.exists()) {
      // 出力済みの場合はreturn
      return;
    }

	//文字列分割
	String[] line = xml2Str.split("\n");
	if (line.length <= 3) {
		return;
	}

	//基準値時刻解析
	Date baseTime = parseXMLDateStr(line[1].trim());

	//各予測時刻解析
	String[] valids = line[3].trim().split("/");
	if (valids.length == 1) {
		return;
	}

	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));

	//トータルでの予測時刻（FDのみ対応)
	List validTimeList = new ArrayList();
	//トータルでの正規化の予測時刻（FDのみ対応)
	List normalValidTimeList = new ArrayList();
	if ("FD".equals(valids[0])) {
		for (int i = 1; i < valids.length; i++) {
			cal.setTime(baseTime);
			cal.add(Calendar.DATE, Integer.parseInt(valids[i]));
			validTimeList.add(cal.getTime());
			cal.add(Calendar.HOUR, -12);
			normalValidTimeList.add(cal.getTime());
		}
	}

	//7日分以上の予報があることが必要
	if (validTimeList.size() < 7 || normalValidTimeList.size() < 7) {
		// Fewer than seven forecast days cannot form a seven-day total, so nothing is written.
		return;
	}

	// Normal VALUE DATA ACCESS
	NormalValueAccess nvAccess = CommonClassFactory.getNormalValueAccess();
	//レベル判定用の正規化要素番号（6個）を取得
	int[] nvElems = (int[])NORMAL_ELEMENTMAP.get(elemName);
	if (nvElems == null || nvElems.length != 6) {
		return;
	}
	// Normal Data sort.
	Arrays.sort(nvElems);

	PointGdcDataSet pgDataSet = new PointGdcDataSet("EPSW", null, elemName);
	boolean existTag = false;
	for (int i = 4; i < line.length; i++) {
		String[] part = line[i].trim().split("/");

		if (!existTag && part.length >= 2) {
			existTag = true;
		}

		// Rows with fewer than seven values are skipped, and this check comes before the
		// empty-code check that ends the list.
		if (part.length < 8) {
			continue;
		}

		if (part[0].trim().length() == 0) {
			break;
		}
		String code = part[0].trim();
		Chiten chiten = getChiten("AMEDAS_NUMBER", code);
		if (chiten instanceof AmedasNumber) {
        	AmedasNumber amedas = (AmedasNumber)chiten;

			// WMO番号のない地点は対象外なので飛ばす
			if (amedas.getWmoNumber() == -9999) {
				continue;
			}

			// 気象官署として正規化の値を取得する
			NormalValueType nvType;
			String nvCode;

			Chiten wmo = getChiten("WMO_NUMBER", String.valueOf(amedas.getWmoNumber()));
			if (wmo instanceof WmoNumber) {
				// A WMO number without a matching WMO_NUMBER entry also skips the station, so it
				// is left out of the set entirely.
				nvType = NormalValueType.SFC7DAY;
				nvCode = wmo.getCode();
			} else {
				continue;
			}

			PointGdcData pgData = new PointGdcData(amedas);

			// FDの7日分の合計値を利用する
			float sumValue = 0.0f;
			// Sums columns 1 to 7, e.g. 3+0+12+5+0+1+4 = 25. A "*" in any of these columns makes
			// the total missing.
			for (int j = 1; j < 8; j++) {
				// 予報欄に "*" が設定された場合
				if (part[j].trim().equals("*")) {
					sumValue = Float.NEGATIVE_INFINITY;
					break;
				} else {
					sumValue = sumValue + Float.parseFloat(part[j].trim());
				}
			}
			if (sumValue == Float.NEGATIVE_INFINITY) {
				pgData.setValue((Date)validTimeList.get(0), Float.NEGATIVE_INFINITY);
			} else {
				// 対象となる月をJST表記で算出する
          	 	cal.setTimeZone(TimeZone.getTimeZone("JST"));

				cal.setTime((Date)normalValidTimeList.get(0));
         		int startMonthJST = cal.get(Calendar.MONTH) + 1;

				cal.setTime((Date)normalValidTimeList.get(normalValidTimeList.size() - 1));
         		int endMonthJST = cal.get(Calendar.MONTH) + 1;

				// 属する要素の正規化データを取得する
            	List nvDataList = nvAccess.search(nvType, nvCode, nvCode, startMonthJST, endMonthJST, nvElems);

				float[] nvValues = new float[6];
				Arrays.fill(nvValues, Float.NEGATIVE_INFINITY);
				Iterator it = nvDataList.iterator();

				while(it.hasNext()) {
					NormalValueData nvData = (NormalValueData)it.next();
					// Only the first normal time is looked up, because a seven-day normal covers
					// the whole period.
					float nvValue = nvData.getValue((Date)normalValidTimeList.get(0));
					if (nvValue != Float.NEGATIVE_INFINITY) {
						int idx = Arrays.binarySearch(nvElems, nvData.getElementNumber());
						if (idx >= 0) {
							nvValues[idx] = (nvValue / 10);
						}
					}
				}

				// 正規化データを昇順に並べる
				Arrays.sort(nvValues);

				// 正規化の値に欠損が含まれる場合
				if (Arrays.binarySearch(nvValues, Float.NEGATIVE_INFINITY) >= 0) {
					pgData.setValue((Date)validTimeList.get(0), Float.NEGATIVE_INFINITY);
				} else {
					float level;
					// Same banding as the daily levels, but the unrounded total is compared, e.g.
					// 25 against thresholds 10,20,30,40,50,60: 20 < 25 <= 30 gives 9.
					if (sumValue < nvValues[0]) {
						level = 8.0f;
					} else if (nvValues[0] <= sumValue && sumValue <= nvValues[1]) {
						level = 8.0f;
					} else if (nvValues[1] < sumValue && sumValue <= nvValues[2]) {
						level = 9.0f;
					} else if (nvValues[2] < sumValue && sumValue <= nvValues[3]) {
						level = 0.0f;
					} else if (nvValues[3] < sumValue && sumValue <= nvValues[4]) {
						level = 1.0f;
					} else if (nvValues[4] < sumValue && sumValue <= nvValues[5]) {
						level = 2.0f;
					} else {
						level = 2.0f;
					}
					// Each station has exactly one entry, keyed by the first valid time.
					pgData.setValue((Date)validTimeList.get(0), level);
				}
			}
			pgDataSet.addPointGdcData(pgData);
		}
	}

	if (existTag == false) {
		return;
	}

	// objectファイル出力
	FileOutputStream fos = null;
	ObjectOutput oo = null;
	// The file is created only here, after at least one row carried values.
	try {
		fos = new FileOutputStream(file);
		oo = new ObjectOutputStream(new BufferedOutputStream(fos, 8192));
		oo.writeObject(pgDataSet);
	} finally {
		if (oo != null) {
			oo.close();
		}
	}
	file.setLastModified(new Date().getTime());
}

}
