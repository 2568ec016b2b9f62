/*
 * Reads GSM point guidance, as XML text and as serialized .obj data sets, and resolves their point
 * codes against a station table. Base times and element names are parsed from .obj file names
 * listed under one OBJ search key. Those values are then used to build the single XML or .obj name
 * to read. getXml delegates to getPointXml, and getSaibunXml has nothing to return. The
 * constructor fills the inherited faccess and taccess used by the listing, reading and lookup
 * methods. The station table follows from the element name: the four relative humidity elements
 * use WMO numbers, every other element uses AMEDAS numbers.
 */
package jp.go.ixvabex.adess.common.xmlobj.access;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.table.Chiten;
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataKey;
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataSet;
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataSetKey;

/**
 * GSMデータ関連のXML & .objファイルにアクセスするためのクラスです。
 */
public class GSMXmlObjFileAccess extends AbstractXmlObjFileAccess {
    
    /** PointXML の検索キー */
    private static final String SEARCHKEY_POINTXML = "GSMPointGuidanceXML";
    /** OBJ の検索キー */
    private static final String SEARCHKEY_OBJ = "GSMGuidanceObj";
    
    /** PointXML のファイル名フォーマット */
    private static final String FILENAME_POINTXML = 
        "Z__C_RJTD_{0}_GSM_GUID_Rjp_P-all_FH03-84_JRpoint_plain.xml";
    /** OBJ のファイル名フォーマット */
    private static final String FILENAME_OBJ = "GSM_GUID_{0}_Point_{1}.obj";
    
    /**
     * コンストラクタです。
     */
    public GSMXmlObjFileAccess() {
        // An AdessCommonException from the factory is swallowed, so construction does not fail on
        // it. faccess and taccess then keep whatever value the parent gave them.
        try {
            faccess = CommonClassFactory.getFileAccess();
            taccess = CommonClassFactory.getTableAccess();   
        } catch (AdessCommonException ex) {
            //ここではエラーを発生させない
        }
    }
    
    /**
     * 基準時リストを取得します。<br>
     * 
     * @return 基準時リスト　Date型
     */
    @Override
    public List getBaseTimeList() {
        List fileBaseTimeList = new ArrayList();
        // Base times come only from names listed under the OBJ key, so XML files alone never add a
        // time.
        fileBaseTimeList = faccess.getFileNameList(SEARCHKEY_OBJ);
        List baseTimeList = new ArrayList();
        Date baseTime;
        String fbtime;
        Iterator it = fileBaseTimeList.iterator();
        while (it.hasNext()) {
            fbtime = (String)it.next();
            // Names that parseDate rejects come back as null and are skipped.
            baseTime = parseDate(fbtime);
            if (baseTime != null) {
                baseTimeList.add(baseTime);
            }
        }
        // An ascending sort followed by a reverse leaves the newest base time first. Equal dates
        // are kept as separate entries.
        Collections.sort(baseTimeList);
        Collections.reverse(baseTimeList);
        return baseTimeList; 
    }
    
    /**
     * 基準時からGSMの地点XMLフォーマットのStringを取得します。<br>
     * 
     * @param baseTime Date型
     * @return XMLフォーマットのString
     * 
     */
    @Override
    public String getPointXml(Date baseTime) throws IOException {
        // The formatted base time fills {0} of the point XML name format. The inherited getXML
        // reads that file under the point XML search key.
        Object[] param = {getBaseStr(baseTime)};
        String fileName = buildFileName(FILENAME_POINTXML, param);
        String pointXml = null;
        pointXml = getXML(SEARCHKEY_POINTXML, fileName);
        return pointXml;
    }
    
    /**
     * 基準時からGSMの細分XMLフォーマットのStringを取得します。<br>
     * 常にnullが返されます。<br>
     * @param baseTime Date型
     * @return XMLフォーマットのString
     * 
     */
    @Override
    public String getSaibunXml(Date baseTime) throws IOException {
        // Always null, whatever base time is given, so callers asking for subdivision XML must
        // handle a missing document.
        return null;
    }
    
    /**
     * 基準時からGSMのXMLフォーマットのStringを取得します。<br>
     * 
     * @param baseTime Date型
     * @return XMLフォーマットのString
     * 
     */
    @Override
    public String getXml(Date baseTime) throws IOException {
        // Point XML is the only XML served here, so the generic request returns the same text as
        // getPointXml.
        return getPointXml(baseTime);
    }
    
    /**
     * 基準時から要素名リストを取得します。<br>
     * 
     * @param baseTime Date型
     * @return 要素名リスト（String）
     * 
     */
    @Override
    public List getElementNameList(Date baseTime) {
        // If getBaseStr gives null for the base time, an immutable empty list is returned before
        // the file store is queried.
        String baseStr = getBaseStr(baseTime);
        if (baseStr == null) {
            return Collections.EMPTY_LIST;
        }
        // The OBJ format doubles as a parser. GSM_GUID_B_Point_RH.obj gives {0} = B and {1} = RH,
        // because {0} ends where _Point_ begins and {1} runs up to .obj.
        MessageFormat pathFormatter = new MessageFormat(FILENAME_OBJ);
        //指定した基準時のobjファイル名リストを取得
        List objFileNameList = faccess.getFileNameList(SEARCHKEY_OBJ, baseStr);
        //要素名のリスト
        List elementNameList = new ArrayList();
        //アイテレータ
        Iterator it = objFileNameList.iterator();
        String objFileName;
        while (it.hasNext()) {
            objFileName = (String)it.next();
            //ファイル名から要素名を取得
            String elemName = null;
            try {
                // Only index 1 is kept. A name that does not fit the format raises ParseException
                // and is skipped.
                elemName = (String)pathFormatter.parse(objFileName)[1];
            } catch (ParseException pex) {
                //形式に合わないファイル名は無視する
            }
            // Each element name is added once, in the order its first file was listed.
            if (elemName != null && !elementNameList.contains(elemName)) {
                elementNameList.add(elemName);
            }
        }
        return elementNameList;
    }
    
    /**
     * 基準時、要素名から地点PointGdcDataSetオブジェクトを取得します。<br>
     * 
     * @param baseTime Date型
     * @param elementName 要素名
     * @return PointGdcDataSet
     * 
     */
    @Override
    public PointGdcDataSet getPointGdcDataSet(
        Date baseTime, String elementName) 
    throws AdessCommonException, IOException {
        // The base string is used both as the listing argument and as {0} of the name, so element
        // RH is read from GSM_GUID_<base>_Point_RH.obj under the OBJ key.
        String baseStr = getBaseStr(baseTime);
        Object[] params = {baseStr, elementName};
        //オブジェクトファイルをストリームで取得
        InputStream is = null;
        ObjectInputStream ois = null;
        PointGdcDataSet pgDataSet = null;
        //オブジェクトを読み込み
        try {
            is = faccess.getInputStream(
                SEARCHKEY_OBJ, baseStr, buildFileName(FILENAME_OBJ, params));
            // A single serialized object is read and cast. A missing class becomes
            // AdessCommonException, while read failures propagate as IOException.
            ois = new ObjectInputStream(
                new BufferedInputStream(is, 8192));
            pgDataSet = (PointGdcDataSet)ois.readObject();
        } catch (ClassNotFoundException cex) {
            throw new AdessCommonException("PointGdcDataSet\u30aa\u30d6\u30b8\u30a7\u30af\u30c8\u3092\u53d6\u5f97\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f");
        } finally {
            // Only the underlying stream is closed in this block, and any failure while closing is
            // ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException iex) {
                    //クローズに失敗してもあえて何もしない
                }
            }
        }
        is.close();
        return pgDataSet;
    }

    /**
     * 地点コード、要素名から地点テーブルに定義されたChitenオブジェクトを取得します。<br>
     * 
     * @param elementName 要素名
     * @param code 地点コード
     * @return Chiten 地点種別から該当する地点のChitenオブジェクト
     * 
     */
    @Override
    public Chiten getChiten(String elementName, String code) 
    throws AdessCommonException {
        // The element name decides both the table and the required code shape. RH, RHMIN, RHAVE
        // and RHEFF need five digits starting with 47, so 47123 passes and 48123 throws. Any other
        // element needs exactly five digits.
        String taccessType = getTableAccessType(elementName);
        // データの確認
        if ("CHUKEI_NUMBER".equals(taccessType)) {
            //CHUKEI_NUMBER(４桁の数字)データで検索
            Pattern p = Pattern.compile("\\d{4}");
            Matcher m = p.matcher(code);
            if (!m.matches()) {
                throw new AdessCommonException("GSM\u7d30\u5206\u30ac\u30a4\u30c0\u30f3\u30b9\u306e" 
                    + elementName + "\u306e\u53d6\u5f97\u306b\u306f\u3001"
                    + "CHUKEI_NUMBER\u3092\u6307\u5b9a\u3057\u3066\u4e0b\u3055\u3044");
            }
        } else if ("WMO_NUMBER".equals(taccessType)) {
            //WMOコードデータで検索
            Pattern p = Pattern.compile("47\\d{3}");
            Matcher m = p.matcher(code);
            if (!m.matches()) {
                throw new AdessCommonException("GSM\u5730\u70b9\u30ac\u30a4\u30c0\u30f3\u30b9\u306e" 
                    + elementName + "\u306e\u53d6\u5f97\u306b\u306f\u3001"
                    + "WMO_NUMBER\u3092\u6307\u5b9a\u3057\u3066\u4e0b\u3055\u3044");
            }
        } else if ("AMEDAS_NUMBER".equals(taccessType)) {
            //アメダス観測地点番号(５桁の数字)データで検索
            Pattern p = Pattern.compile("\\d{5}");
            Matcher m = p.matcher(code);
            if (!m.matches()) {
                throw new AdessCommonException("GSM\u5730\u70b9\u30ac\u30a4\u30c0\u30f3\u30b9\u306e" 
                    + elementName + "\u306e\u53d6\u5f97\u306b\u306f\u3001"
                    + "AMEDAS_NUMBER\u3092\u6307\u5b9a\u3057\u3066\u4e0b\u3055\u3044");
            }
        }
        //コードから地点テーブルデータの検索
        List objList = taccess.search(taccessType, code, code);
        // The same code is passed as both range arguments. No match gives null; otherwise the
        // first returned row is used.
        if (objList.size() == 0) {
            return null;
        }
        Chiten chiten = (Chiten)objList.get(0);
        return chiten;

    }
    
    /**
     * 地点コード、地点種別から地点テーブルに定義されたChitenオブジェクトを取得します。<br>
     * 地点コードがデータに存在する場合のみ実施します。<br>
     * 
     * @param pgDataSet PointGdcDataSet
     * @param code 地点コード
     * @return Chiten 地点種別から該当する地点のChitenオブジェクト
     * 
     */
    @Override
    public Chiten getChiten(PointGdcDataSet pgDataSet, String code)
    throws AdessCommonException {
        // A null data set, a missing key or a missing element name each end the call with null
        // before any validation.
        PointGdcDataSetKey pgDataSetKey = 
            (pgDataSet == null ? null : pgDataSet.getKey());
        String elementName = (pgDataSetKey == null ? 
            null : pgDataSetKey.getElementName());
        if (elementName == null) {
            return null;
        }
        
        // The WMO and AMEDAS checks below match those in getChiten(String, String). A malformed
        // code therefore throws even when the data set does not contain it.
        String taccessType = getTableAccessType(elementName);
        
        //データの確認
        if ("CHUKEI_NUMBER".equals(taccessType)) {
            //CHUKEI_NUMBER(３～４桁の数字)データで検索
            Pattern p = Pattern.compile("\\d{3,4}");
            Matcher m = p.matcher(code);
            if (!m.matches()) {
                throw new AdessCommonException("GSM\u7d30\u5206\u30ac\u30a4\u30c0\u30f3\u30b9\u306e" 
                    + elementName + "\u306e\u53d6\u5f97\u306b\u306f\u3001"
                    + "CHUKEI_NUMBER\u3092\u6307\u5b9a\u3057\u3066\u4e0b\u3055\u3044");
            }
        } else if ("WMO_NUMBER".equals(taccessType)) {
            //WMOコードデータで検索
            Pattern p = Pattern.compile("47\\d{3}");
            Matcher m = p.matcher(code);
            if (!m.matches()) {
                throw new AdessCommonException("GSM\u5730\u70b9\u30ac\u30a4\u30c0\u30f3\u30b9\u306e" 
                    + elementName + "\u306e\u53d6\u5f97\u306b\u306f\u3001"
                    + "WMO_NUMBER\u3092\u6307\u5b9a\u3057\u3066\u4e0b\u3055\u3044");
            }
        } else if ("AMEDAS_NUMBER".equals(taccessType)) {
            //アメダス観測地点番号(５桁の数字)データで検索
            Pattern p = Pattern.compile("\\d{5}");
            Matcher m = p.matcher(code);
            if (!m.matches()) {
                throw new AdessCommonException("GSM\u5730\u70b9\u30ac\u30a4\u30c0\u30f3\u30b9\u306e" 
                    + elementName + "\u306e\u53d6\u5f97\u306b\u306f\u3001"
                    + "AMEDAS_NUMBER\u3092\u6307\u5b9a\u3057\u3066\u4e0b\u3055\u3044");
            }
        } else {
            throw new AdessCommonException("\u5730\u70b9\u7a2e\u5225\u304c\u4e0d\u6b63\u3067\u3059");
        }

        //指定された地点種別に該当する地点コードが
        //要素のデータに存在しているかを確認
        PointGdcDataKey searchKey = 
            new PointGdcDataKey(code, null, 0f, 0f, 0f);
        // The probe key holds only the code, with null and zeros in its other fields. A match
        // depends on PointGdcDataKey.equals, and the key set is scanned linearly until the first
        // hit.
        PointGdcDataKey objKey = null;
        boolean hit = false;
        //アイテレータ
        Iterator it = pgDataSet.getKeySet().iterator();
        while (it.hasNext()) {
            objKey = (PointGdcDataKey)it.next();
            if (objKey.equals(searchKey)) {
                hit = true;
                break;
            }
        }
        // A code absent from this element's data gives null without touching the station table.
        if (!hit) {
            //該当する地点コードのデータなし
            return null;
        }
        //コードから地点テーブルデータの検索
        List chitenList = taccess.search(taccessType, code, code);
        // The first row returned by the single-code search is used; an empty result gives null.
        return chitenList.isEmpty() ? null : (Chiten)chitenList.get(0);
    }

    /**
     * PointGdcDataSetから地点リストを取得します。<br>
     *　elementNameがnullの場合は、空のリスト
     * 
     * @param pgDataSet PointGdcDataSet
     * @return 地点リスト（Chiten）
     * 
     */
    @Override
    public List getChitenList(PointGdcDataSet pgDataSet) {
        // Missing input yields an immutable empty list, which callers must not modify.
        PointGdcDataSetKey pgDataSetKey = 
            (pgDataSet == null ? null : pgDataSet.getKey());
        String elementName = (pgDataSetKey == null ? 
            null : pgDataSetKey.getElementName());
        if (elementName == null) {
            return Collections.EMPTY_LIST;
        }
        String taccessType = getTableAccessType(elementName);
        if (taccessType == null) {
            //要素に対応する地点アクセスタイプが存在しない
            return Collections.EMPTY_LIST;
        }
        // The code of each key in the data set is gathered in key-set order and copied into an
        // array, so the table is queried once for the whole batch. An empty key set returns early
        // without a search.
        List searchCodeList = new ArrayList();
        Set pgDataKeySet = pgDataSet.getKeySet();
        //アイテレータ
        Iterator it = pgDataKeySet.iterator();
        PointGdcDataKey pgDataKey;
        while (it.hasNext()) {
            pgDataKey = (PointGdcDataKey)it.next();
            searchCodeList.add(pgDataKey.getCode());
        }
        if (searchCodeList.isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        String[] searchCodes = new String[searchCodeList.size()];
        for (int i = 0; i < searchCodes.length; i++) {
            searchCodes[i] = (String)searchCodeList.get(i);
        }
        // No code-shape check is made on this batch path. The rows are sorted by Chiten's natural
        // ordering, and a failing search is swallowed into an empty list that looks the same as a
        // data set with no known stations.
        try {
            List chitenList = taccess.search(taccessType, searchCodes);
            //ソート
            Collections.sort(chitenList);
            return chitenList;
        } catch (AdessCommonException acex) {
            //検索に失敗した場合は空のリストを返す
            return Collections.EMPTY_LIST;
        }
    }
    
    /**
     * テーブルアクセスクラスで識別する要素名に対するタイプを取得します。<br>
     * @param elementName　要素名
     * @return テーブルアクセスタイプ識別子
     */
    private String getTableAccessType(String elementName) {
        // Matching is exact and case-sensitive. RH and RHMIN map to WMO_NUMBER, while RHMAX or rh
        // fall through to AMEDAS_NUMBER.
        if (elementName.equals("RHMIN") || elementName.equals("RH")
            || elementName.equals("RHAVE") || elementName.equals("RHEFF")) {
                //相対湿度の要素はWMO地点番号で検索
                return "WMO_NUMBER";
        } else {
            //アメダス観測地点番号で検索
            return "AMEDAS_NUMBER";
        }
    }
}
