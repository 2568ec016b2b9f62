/*
 * Converts one TAF guidance XML file into a set of serialized object files, one per forecast
 * element, stored under a directory named after the forecast base time. main picks the base time
 * (from the first argument, waiting and retrying until it appears in the XML directory, or else
 * the newest available), optionally reads an XML file given as the third argument, and derives the
 * maximum forecast time from the XML file name. It then calls convertXML2Obj for each element
 * name, skipping elements whose object file already exists. The namespace-stripped XML and the
 * stylesheet are read once into instance fields and shared by every conversion until
 * initPrivateValue clears them. Failures end the process with exit code 10 (1 for the ADESS2 retry
 * case), success with 0.
 */
package jp.go.ixvabex.adess.common.event.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.FileAccess;

public class TAFGuidanceObjFileMaker extends AbstractGuidanceObjFileMaker {
    
    /**
     * XMLデータファイルエンコード
     */
    private static final String XML_ENCODING = "Windows-31J";

    /**
     * ガイダンス格納場所検索キー
     */
    private static final String SEARCH_KEY_TAF_XML ="TafGuidanceXML";
    /**
     * Directory key for the output object files; the base time subdirectory is created beneath the
     * directory this key resolves to.
     */
    private static final String SEARCH_KEY ="TafGuidanceObj";

    /**
     * TAFガイダンスファイル名
     */
    private static final String XMLFILE_NAME_TAF =
        "Z__C_RJTD_{0}_AERO_GUID_Rjp_P-all_JRtaf_FH01-{1}_plain.xml";
    /**
     * SimpleDateFormat pattern whose quoted parts are literals, so formatting yields the XML file
     * name prefix with a 14-digit UTC timestamp and everything up to the forecast-time field.
     */
    private static final String XMLFILE_NAME_TAF_NEW_START =
        "'Z__C_RJTD_'yyyyMMddHHmmss'_AERO_GUID_Rjp_P-all_JRtaf_FH01-'";
        
    /**
     * 最大FT
     */
    private int maxFT;
    
    /**
     * TAFガイダンスファイル（OBJファイル）名
     */
    private static final String OBJFILE_NAME_TAF =
        "TAF_GUID_{0}_{1}.obj";

    /**
     * TAFガイダンスXML変換用XSLファイルパス
     */
    private static final String CONVERTXSLTPATH =
        "/jp/go/ixvabex/adess/common/event/xml/convertTafGuidanceXml.xsl";
    
    /**
     * TAFガイダンス要素名一覧
     */
    private static final String[] ELEMENTNAMES = { "WINDD", "WINDS", "T",
    		"P", "WINDD_1HMAX", "WINDS_1HMAX", "GUSTD_1HMAX", "GUSTS_1HMAX",
    		"VISMIN_1H", "VIS_1H", "CL_1H", "CM_1H", "CH_1H", "CLH_1H",
    		"CMH_1H", "CHH_1H", "CIG", "BASE_TENKI_1H", "WINDD_3HMAX",
    		"WINDS_3HMAX", "GUSTD_3HMAX", "GUSTS_3HMAX", "GUST_INDEX",
    		"VISMIN_3H", "VIS_3H", "PO_VIS05", "PO_VIS16", "POT_LAF",
    		"POT", "CL_3H", "CM_3H", "CH_3H", "CLH_3H", "CMH_3H",
    		"CHH_3H", "CIG_3H", "PO_CIG1000", "PO_CIG600", "BASE_TENKI_3H",
    		"TMAX", "TMIN", "SNOW_3HAVG", "SNOWD_3HMAX", "SNOWI_3HMAX",
    		"SNOWJ_3HMAX" };
    
    /**
     * Namespace-stripped XML text, loaded lazily by setMaxFT or convertXML2Obj, or filled directly
     * by main from an explicit file; shared by all element conversions.
     */
    private String targetXml = null;
    /**
     * Stylesheet text, read once from the classpath and reused for every transform.
     */
    private String xslt = null;
   
    /**
     * Selects how the XML is located and how maxFT is derived; the constructor sets it to the TAF
     * XML key.
     */
    private String availableSearchKey = null;
    /**
     * XML file name that setMaxFT parses for the forecast time; set either from an explicit file
     * or by the directory prefix search.
     */
    private String newTafXmlFileName = null;

    
    /**
     * taccess is an inherited field filled from the factory.
     */
    public TAFGuidanceObjFileMaker() throws AdessCommonException {
        taccess = CommonClassFactory.getTableAccess();
        availableSearchKey = SEARCH_KEY_TAF_XML;
    }

    /**
     * main
     * 
     * @param args
     */
    public static void main(String[] args) throws AdessCommonException {
        
        TAFGuidanceObjFileMaker maker =
                new TAFGuidanceObjFileMaker();
        Date reqBaseTime = null;
        File xmlFile = null;
        String path = null;
        
        if (args.length >= 1) {
            // Only the first and third arguments are read; the second is not used here.
            reqBaseTime = maker.getRequestBaseTime(args[0]);
            if (args.length > 2) {
                xmlFile = new File(args[2]);
                if (!xmlFile.exists()) {
                    xmlFile = null;
                }
            }
        }
        
        boolean result = true;
        
        try {
            FileAccess fAccess = CommonClassFactory.getFileAccess();
            if (reqBaseTime != null) {
                if (xmlFile == null) {
                    // Counts failed checks; ten retries are logged, and the eleventh failure
                    // exits, so the wait is bounded at about 110 seconds of sleep.
                    int reTryTime=0;
                    // 基準日時が引数で指定された場合は、対応するTAFガイダンスが存在するかチェックする
                    while (!maker.doConvert(fAccess, reqBaseTime)) {
                        // ADESS2ではリトライしない。
                        if ("ADESS2".equals(
                                CommonClassFactory.getSystemName())) {
                            System.out.println("[" +
                                    Calendar.getInstance().getTime() +
                                    "] 初期時刻を取得できないので終了します。");
                            // ADESS2 exits at once with code 1 instead of the recovery code 10
                            // used elsewhere.
                            maker.initPrivateValue();
                            CheckMemoryForObjFileMaker.doGarbage();
                            System.exit(1);
                        } else {
                            // An interruption here is caught by the outer handler and also ends
                            // with exit code 10.
                            Thread.sleep(10000);
                            reTryTime++;
                            if (reTryTime <=10) {
                                System.out.println("[" +
                                        Calendar.getInstance().getTime() +
                                        "] 指定された初期時刻を取得できないのでリトライ(" +
                                        reTryTime + "回目)");
                            } else {
                                System.out.println("[" +
                                        Calendar.getInstance().getTime() +
                                        "] リトライ回数が上限を超えたので終了します。リカバリジョブを実行します。");
    
                                // 独自メンバの初期化
                                maker.initPrivateValue();
    
                                // ガベージコレクションの実行
                                CheckMemoryForObjFileMaker.doGarbage();
    
                                System.exit(10);
                            }
                        }
                    }
                }
            } else {
                // 引数で基準日時が指定されなかった場合は、最新の基準日時を取得する
                reqBaseTime = maker.getNewestBaseTime(fAccess,
                        SEARCH_KEY_TAF_XML, XMLFILE_NAME_TAF, 0);
            }

            if (reqBaseTime == null) {
                // 変換対象の初期値が取得出来ない場合
                System.out.println("[" +
                        Calendar.getInstance().getTime() + 
                        "] 変換対象の初期値取得に失敗しました。リカバリジョブを実行します。");
                // 独自メンバの初期化
                maker.initPrivateValue();
                // ガベージコレクションの実行
                CheckMemoryForObjFileMaker.doGarbage();
                System.exit(10);
            }

            // path is still null at this point, so the output directory is always taken from
            // SEARCH_KEY.
            if (path == null) {
                // ディレクトリキー毎のディレクトリ取得
                path = fAccess.getDir(SEARCH_KEY);
            }
            
            if (path == null) {
                System.out.println("[" +
                        Calendar.getInstance().getTime() +
                        "] ファイル出力先パスの取得に失敗しました。リカバリジョブを実行します。");
                // 独自メンバの初期化
                maker.initPrivateValue();
                // ガベージコレクションの実行
                CheckMemoryForObjFileMaker.doGarbage();
                System.exit(10);
            }

            // 出力先パスに基準時刻のディレクトリを付加
            if (!path.endsWith("/")) {
                path = path + "/";
            }
            // Each base time gets its own subdirectory, e.g. "<dir>/" plus the base time string
            // plus "/".
            path = path + maker.getBaseTimeStr(reqBaseTime) + "/";

            if (xmlFile != null) {
                maker.setTafXmlFileName(xmlFile);
                InputStream in = null;
                Reader r = null;
                try {
                    // xmlファイルの読み込み
                    in = new FileInputStream(xmlFile);
                    r = new InputStreamReader(in, XML_ENCODING);
                    char[] buf = new char[2048];
                    // The file's byte length is only an initial capacity hint; the buffer grows if
                    // needed.
                    StringBuffer sb = new StringBuffer((int) xmlFile.length());
                    int len = 0;
                    while ((len = r.read(buf)) != -1) {
                        sb.append(buf, 0, len);
                    }
                    // 名前空間定義を除去する
                    maker.targetXml = maker.replaceXMLValue(
                            sb.toString(),
                            "xmlns=\"http://.*?\"", "");
                   
                } finally {
                    // Close failures are ignored so they cannot replace an exception from the
                    // read.
                    try {
                        if (r != null) {
                            r.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }

            // Must run before the loop: it also loads targetXml when no file was given, and it
            // needs newTafXmlFileName, which is set either by setTafXmlFileName above or by the
            // prefix search inside getTargetXML.
            maker.setMaxFT(fAccess, reqBaseTime);
           	
            // 変換対象の最長FTが取得出来ない場合
            if (maker.maxFT == 0) {
                System.out.println("[" +
                        Calendar.getInstance().getTime() +
                        "] 変換対象の最長FTの取得に失敗しました。リカバリジョブを実行します。");
                // 独自メンバの初期化
                maker.initPrivateValue();
                // ガベージコレクションの実行
                CheckMemoryForObjFileMaker.doGarbage();
        
                System.exit(10);
            } else {
            	for (int i = 0; i < ELEMENTNAMES.length; i++) {
            		String targetElemName = ELEMENTNAMES[i];
                    // XMLファイルからバイナリファイルを作成
                    boolean convResult =
                            maker.convertXML2Obj(
                                    fAccess, reqBaseTime, targetElemName, path);
                    // False comes either from an object file that already exists or from a failed
                    // conversion; both lead to the "already converted" message.
                    if (!convResult) {
                        // 'OBJ'ディレクトリに変換対象ファイルが存在しているため、
                        // 変換未実行とみなす
                        result = false;
                    }
                }
            }

            // 出力先ディレクトリの更新日を更新
            File keyDir = new File(fAccess.getDir(SEARCH_KEY));
            // Touching the top output directory marks that this run finished, even if some
            // elements were skipped.
            keyDir.setLastModified((new Date()).getTime());
            
        } catch (Exception e) {
            e.printStackTrace();
            // 独自メンバの初期化
            maker.initPrivateValue();
            // ガベージコレクションの実行
            CheckMemoryForObjFileMaker.doGarbage();
            System.exit(10);
        }
        if (result) {
            System.out.println("[" + Calendar.getInstance().getTime()
                    + "] TAFガイダンス(" + maker.maxFT +
                    "h)を変換しました _ " +
                    maker.getBaseTimeStr(reqBaseTime));
        } else {
            System.out.println("[" + Calendar.getInstance().getTime()
                    + "] TAFガイダンス(" + maker.maxFT +
                    "h)は既に変換されています _ " +
                    maker.getBaseTimeStr(reqBaseTime));
        }

        
        System.out.println("[" +
                Calendar.getInstance().getTime() +
                "]" + CheckMemoryForObjFileMaker.getStatus());
        
        // 独自メンバの初期化
        maker.initPrivateValue();
        // ガベージコレクションの実行
        CheckMemoryForObjFileMaker.doGarbage();

        System.out.println("[" +
                Calendar.getInstance().getTime() +
                "]" + CheckMemoryForObjFileMaker.getStatus());
        
        System.exit(0);
    }

    private boolean doConvert(FileAccess fAccess, Date reqBaseTime) {

        try {
            List<Date> baseTimeList;
            baseTimeList = getBaseTimeList(
                    fAccess, SEARCH_KEY_TAF_XML, XMLFILE_NAME_TAF, 0);
            // Date.equals compares milliseconds, so the requested time must match a listed base
            // time exactly.
            if (baseTimeList.contains(reqBaseTime)) {
                return true;
            } else {
                // 対応するTAFガイダンスのXMLファイルが存在しない
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
    
    // 実際のXML→オブジェクトクラス変換処理
    private boolean convertXML2Obj(FileAccess fAccess,
                Date baseTime, String elemName, String path) {

        // {0} becomes the base time string and {1} the element name, giving
        // TAF_GUID_<basetime>_<element>.obj.
        Object[] params = new Object[]{
                getBaseTimeStr(baseTime), elemName };
        // 変換後のオブジェクトクラスファイル名（TAF_GUID_YearMonthDayFileTime_要素名.obj）
        String datFileName = buildFileName(OBJFILE_NAME_TAF, params);

        File dir = new File(path);
        
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        File file = new File(path + datFileName);
        // An existing file means the element was already converted, so reruns never overwrite it.
        if (file.exists()) {
            return false;
        }

        try {
            // TAFガイダンスXMLファイル取得
        
            if ((targetXml == null)) {
                // Runs only when neither main nor setMaxFT loaded the XML; the result is kept for
                // the remaining elements.
                getTargetXML(fAccess, baseTime);                
                targetXml =
                    replaceXMLValue(targetXml, "xmlns=\"http://.*?\"", "");
            }
            
            if (xslt == null) {
                // XSLフォーマットファイル取得
                xslt = getXSLT(CONVERTXSLTPATH);
            }
            
            // XML→XML変換
            String xml2Str = xsltTransform(targetXml, xslt, elemName,
            		"UTF-8");

            // バイナリファイルを出力
            outPutSerializedObj(xml2Str, file, "ICAO_NAME");
                
        } catch (Exception e) {
            // オブジェクトクラスファイル削除
            file.delete();
            e.printStackTrace();
            return false;
        }

        // ディレクトリの更新日を更新
        dir.setLastModified((new Date()).getTime());

        return true;
    }
    
    private void getTargetXML(FileAccess fAccess, Date baseTime) throws Exception {
        getBaseTimeStr(baseTime);
    
        // For any other key, targetXml is left unchanged.
        if (availableSearchKey.equals(SEARCH_KEY_TAF_XML)) {
            String fileName = getNewTafXmlFileName(fAccess, baseTime);
            targetXml = readXML(fAccess, SEARCH_KEY_TAF_XML, fileName);
        }
    }

    /*
     * 新形式TAFガイダンスXMLファイル名取得
     */
    private String getNewTafXmlFileName(FileAccess fAccess, Date baseTime) {
        // Formatting in UTC gives a prefix ending in "_JRtaf_FH01-", so any forecast-time suffix
        // after it matches.
        SimpleDateFormat sdf =
            new SimpleDateFormat(XMLFILE_NAME_TAF_NEW_START);
        sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        String searchName = sdf.format(baseTime);
        List fileList = fAccess.getFileNameList(SEARCH_KEY_TAF_XML);
        Iterator ite = fileList.iterator();
        while (ite.hasNext()) {
            String name = (String) ite.next();
            // The first matching name in the listing order wins.
            if (name.startsWith(searchName)) {
                newTafXmlFileName = name;
                return newTafXmlFileName;
            }
        }
        // With no match, newTafXmlFileName keeps its earlier value and null is passed on to
        // readXML.
        return null;
    }
    
    private void setTafXmlFileName(File file) {
        String fileName = file.getName();
        // Keeps the name from the last occurrence of the fixed prefix, so anything before it is
        // dropped and the name can still be parsed by setMaxFT.
        int ret = fileName.lastIndexOf("Z__C_RJTD_");
        if (ret > -1) {
            fileName = fileName.substring(ret);
        } else {
            fileName = null;
        }
        newTafXmlFileName = fileName;
    }
    
    /*
     * TAFガイダンスXMLファイル名またはXMLデータから、最大FT取得
     */
    private void setMaxFT(FileAccess fAccess, Date baseTime) {
    	
    	// Element name passed to the stylesheet when maxFT is read from the XML data.
    	String ELEM_NAME = "VALID_COUNT";
    	
        try {
            if (targetXml == null) {
                getTargetXML(fAccess, baseTime);                
                targetXml =
                    replaceXMLValue(targetXml, "xmlns=\"http://.*?\"", "");
            }

            // With the XML key, maxFT comes from the file name rather than from the XML content.
            if (availableSearchKey.equals(SEARCH_KEY_TAF_XML)) {
                MessageFormat format =
                    new MessageFormat(XMLFILE_NAME_TAF);
                // Untyped MessageFormat arguments parse as strings; for a name ending in
                // "_FH01-30_plain.xml", o[1] is "30" and maxFT becomes 30. A null or non-matching
                // name throws and maxFT ends up 0.
                Object[] o = format.parse(newTafXmlFileName);
                try {
                    maxFT = Integer.parseInt((String) o[1]);
                } catch (Exception e) {
                    maxFT = 0;
                }
            } else {
                if (xslt == null) {
                    // XSLフォーマットファイル取得
                    xslt = getXSLT(CONVERTXSLTPATH);
                }
                
                // XML→XML変換
                String xml2Str = xsltTransform(targetXml, xslt, ELEM_NAME,
                		"UTF-8");
                
                // The number is expected to follow the marker after exactly one platform line
                // separator and to run to the end of the output.
                int nlSize = System.getProperty("line.separator").length();
                
                // The count is zero-based, hence the plus one: output ending in "VALID_COUNT", a
                // newline and "29" gives maxFT 30. Trailing text after the digits makes parseInt
                // fail, and maxFT becomes 0.
                maxFT = Integer.parseInt(xml2Str.substring(
                		xml2Str.lastIndexOf(ELEM_NAME) + ELEM_NAME.length() + nlSize
                	)) + 1;
            }
        } catch (Exception e) {
            // 0 is the failure value that main checks before converting anything.
            maxFT = 0;
        }
    }
    
    /*
     * 旧形式/新形式TAFガイダンスXMLファイルの判断情報設定
     */
    private void setAvailableSearchKey(String key) {
        // Switching away from the XML key makes setMaxFT read VALID_COUNT from the transformed XML
        // instead of the file name.
        availableSearchKey = key;
    }

    /**
     * Clears only the cached XML and stylesheet; maxFT and the file name fields keep their values.
     */
    private void initPrivateValue() {
        targetXml = null;
        xslt = null;
    }
}
