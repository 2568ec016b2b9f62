/*
 * Reads weekly guidance products, both as stored XML text and as serialized .obj data sets, and
 * resolves their point codes against a station table. Base times and element names are parsed out
 * of the .obj file names listed under the OBJ search key. Those values are then passed back into
 * getXml and getPointGdcDataSet to build the name of the single file to read. The constructor
 * fills the inherited faccess and taccess, which the listing, reading and station-lookup methods
 * use. The nested M51 and M27 classes differ only in the four keys and name formats they hand to
 * the protected constructor, so all behaviour lives here.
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
 * EPSWデータ関連のXML & .objファイルにアクセスするためのクラスです。
 */
public class EPSWXmlObjFileAccess extends AbstractXmlObjFileAccess {
    
    /** XML の検索キー */
    private static final String SEARCHKEY_XML = "WeekGuidance";
    /** XML の検索キー（M27用） */
    private static final String SEARCHKEY_XML_M27 = "WeekGuidanceM27";
    /** OBJ の検索キー */
    private static final String SEARCHKEY_OBJ = "WeekGuidanceObj";
    /** OBJ の検索キー（M27用） */
    private static final String SEARCHKEY_OBJ_M27 = "WeekGuidanceObjM27";
    
    /** XML のファイル名フォーマット（M51用） */
    private static final String FILENAME_XML = "Z__C_RJTD_{0}_EPSW_GUID_Rjp_plain.xml";
    /** XML のファイル名フォーマット（M27用） */
    private static final String FILENAME_XML_M27 = "Z__C_RJTD_{0}_EPSW_GUID_Rjp_JRgdc1_plain.xml";
    /** OBJ のファイル名フォーマット（M51用） */
    private static final String FILENAME_OBJ = "EPSW_GUID_{0}_{1}.obj";
    /** OBJ のファイル名フォーマット（M27用） */
    private static final String FILENAME_OBJ_M27 = "EPSW_GUID1_{0}_{1}.obj";
    
    /** XML の検索キー */
    private final String searchKeyXML;
    /** OBJ の検索キー */
    private final String searchKeyOBJ;
    /** XML のファイル名フォーマット */
    private final String fileNameXML;
    /** OBJ のファイル名フォーマット */
    private final String fileNameOBJ;
    
    /**
     * M51用のアクセスクラスです。
     */
    public static class M51 extends EPSWXmlObjFileAccess {
        public M51() {
            // Passes the M51 keys and formats; its XML name has no JRgdc1 part and its OBJ names
            // start with EPSW_GUID_.
            super(
                SEARCHKEY_XML, SEARCHKEY_OBJ, 
                FILENAME_XML, FILENAME_OBJ
            );
        }
    }
    
    /**
     * M27用のアクセスクラスです。
     */
    public static class M27 extends EPSWXmlObjFileAccess {
        public M27() {
            // Passes the M27 keys and formats; its OBJ names start with EPSW_GUID1_ instead of
            // EPSW_GUID_, so the M51 parser pattern would not accept them.
            super(
                SEARCHKEY_XML_M27, SEARCHKEY_OBJ_M27, 
                FILENAME_XML_M27, FILENAME_OBJ_M27
            );
        }
    }
    
    /**
     * コンストラクタです。
     */
    protected EPSWXmlObjFileAccess(
        String xmlKey, String objKey, 
        String fileNameXML, String fileNameOBJ) {
        // These four values are fixed for the life of the instance and decide which files the
        // listing and reading methods look at.
        this.searchKeyXML = xmlKey;
        this.searchKeyOBJ = objKey;
        this.fileNameXML = fileNameXML;
        this.fileNameOBJ = fileNameOBJ;
        // An AdessCommonException from the factory is swallowed, so construction does not fail on
        // it. In that case faccess and taccess keep whatever value the parent gave them.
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
        // Base times are taken from names listed under the OBJ search key, not the XML key. The
        // empty list created here is replaced by the listing result straight away.
        List fileBaseTimeList = new ArrayList();
        fileBaseTimeList = faccess.getFileNameList(searchKeyOBJ);
        List baseTimeList = new ArrayList();
        Date baseTime;
        String fbtime;
        Iterator it = fileBaseTimeList.iterator();
        while (it.hasNext()) {
            fbtime = (String)it.next();
            // A name that parseDate cannot turn into a Date comes back as null and is skipped, so
            // stray files under the key do not break the list.
            baseTime = parseDate(fbtime);
            if (baseTime != null) {
                baseTimeList.add(baseTime);
            }
        }
        // Sorting ascending and then reversing puts the newest base time first. Names that parse
        // to the same Date are not merged.
        Collections.sort(baseTimeList);
        Collections.reverse(baseTimeList);
        return baseTimeList; 
    }
    
    /**
     * 基準時からEPSWのXMLフォーマットのStringを取得します。<br>
     * 
     * @param baseTime Date型
     * @return XMLフォーマットのString
     * 
     */
    @Override
    public String getXml(Date baseTime) throws IOException {
        // The formatted base time fills placeholder {0} of the XML name format. The inherited
        // getXML then reads that file under the XML search key.
        Object[] param = {getBaseStr(baseTime)};
        String fileName = buildFileName(fileNameXML, param);
        String xml = null;
        xml = getXML(searchKeyXML, fileName);
        return xml;
    }
    
    /**
     * 基準時から要素名リストを取得します。<br>
     * 
     * @param baseTime Date型
     * @return List 要素名リスト（String）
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
        // The OBJ name format is reused as a parser. For M51, EPSW_GUID_B_TMAX_FAC.obj gives {0} =
        // B and {1} = TMAX_FAC, because {0} ends at the next underscore and {1} runs up to .obj.
        MessageFormat pathFormatter = new MessageFormat(fileNameOBJ);
        //指定した基準時のobjファイル名リストを取得
        List objFileNameList = faccess.getFileNameList(searchKeyOBJ, baseStr);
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
                // Only index 1, the element part, is kept. The base part is not checked again
                // because the listing was already narrowed by baseStr.
                elemName = (String)pathFormatter.parse(objFileName)[1];
            } catch (ParseException pex) {
                //形式に合わないファイル名は無視する
            }
            // The contains check keeps each element name once, in the order of its first file.
            // Names that failed to parse stay null and are skipped.
            if (elemName != null && !elementNameList.contains(elemName)) {
                elementNameList.add(elemName);
            }
        }
        return elementNameList;
    }
    
    /**
     * 基準時、要素名からPointGdcDataSetオブジェクトを取得します。<br>
     * 
     * @param baseTime Date型
     * @param elementName 要素名
     * @return PointGdcDataSet
     * 
     */
    @Override
    public PointGdcDataSet getPointGdcDataSet(Date baseTime, String elementName)
    throws AdessCommonException, IOException {
        // The same base string serves both as a listing argument and as {0} of the name. For M27
        // and element X, the file read is EPSW_GUID1_<base>_X.obj.
        String baseStr = getBaseStr(baseTime);
        Object[] params = {baseStr, elementName};
        //オブジェクトファイルをストリームで取得
        InputStream is = null;
        ObjectInputStream ois = null;
        PointGdcDataSet pgDataSet = null;
        //オブジェクトを読み込み
        try {
            is = faccess.getInputStream(
                searchKeyOBJ, baseStr, buildFileName(fileNameOBJ, params));
            // A single object is read and cast. A missing class is turned into
            // AdessCommonException below, while read failures propagate as IOException.
            ois = new ObjectInputStream(
                new BufferedInputStream(is, 8192));
            // The returned value is whatever object was stored, so it can be null only if null
            // itself was serialized.
            pgDataSet = (PointGdcDataSet)ois.readObject();
        } catch (ClassNotFoundException cex) {
            throw new AdessCommonException("PointGdcDataSet\u30aa\u30d6\u30b8\u30a7\u30af\u30c8\u3092\u53d6\u5f97\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f");
        } finally {
            // Closing ois also closes the stream it wraps. If the ObjectInputStream constructor
            // failed while reading its header, ois is still null and the raw stream is closed
            // directly. Close errors are ignored, so they cannot replace the result or an earlier
            // exception.
            if (is != null) {
                try {
                    if (ois != null) {
                        ois.close();
                    } else {
                        is.close();
                    }
                } catch (IOException iex) {
                    //クローズに失敗してもあえて何もしない
                }
            }
        }
        return pgDataSet;
    }
    
    /**
     * 地点コード、要素名から地点テーブルに定義されたChitenオブジェクトを取得します。<br>
     * 引数に指定された要素により取得する地点テーブルを変えることができます。<br>
     *  - 要素名が_FACで終わる -> 週間予報区<br>
     *  - 上記以外 -> アメダス観測地点<br>
     * 
     * @param elementName 要素名
     * @param code 地点コード
     * @return Chiten 地点種別から該当する地点のChitenオブジェクト
     * 
     */
    @Override
    public Chiten getChiten(String elementName, String code)
    throws AdessCommonException {
        // A null element name ends the call with null before any code check or table search.
        if (elementName == null) {
            return null;
        }
        // The element name picks both the table and the code shape. A name ending in _FAC needs
        // exactly six digits, anything else exactly five. For example, TMAX_FAC with 123456
        // passes, but TMAX_FAC with 12345 throws AdessCommonException.
        String type = getTableAccessType(elementName);
        if ("AMEDAS_NUMBER".equals(type)) {
            //アメダス観測地点番号(５桁の数字)データで検索
            Pattern p = Pattern.compile("\\d{5}");
            Matcher m = p.matcher(code);
            if (!m.matches()) {
                throw new AdessCommonException("\u9031\u9593\u30ac\u30a4\u30c0\u30f3\u30b9\u306e" 
                    + elementName + "\u306e\u53d6\u5f97\u306b\u306f\u3001"
                    + "AMEDAS_NUMBER\u3092\u6307\u5b9a\u3057\u3066\u4e0b\u3055\u3044");
            }

        } else if ("WEEK_SOURCE_LOCATION".equals(type)) {
            //週間予報区番号(６桁の数字)データで検索
            Pattern p = Pattern.compile("\\d{6}");
            Matcher m = p.matcher(code);
            if (!m.matches()) {
                throw new AdessCommonException("\u9031\u9593\u30ac\u30a4\u30c0\u30f3\u30b9\u306e" 
                    + elementName + "\u306e\u53d6\u5f97\u306b\u306f\u3001"
                    + "\u9031\u9593\u4e88\u5831\u533a\u756a\u53f7\u3092\u6307\u5b9a\u3057\u3066\u4e0b\u3055\u3044");
            }
        }
        //コードから地点テーブルデータの検索
        List chitenList = taccess.search(type, code, code);
        // The same code is given as both range arguments of search. An empty result gives null;
        // otherwise the first returned entry is used.
        return chitenList.isEmpty() ? null : (Chiten)chitenList.get(0);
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
        // A null data set, a missing key or a missing element name each lead to null.
        PointGdcDataSetKey pgDataSetKey = 
            (pgDataSet == null ? null : pgDataSet.getKey());
        String elementName = (pgDataSetKey == null ? 
            null : pgDataSetKey.getElementName());
        if (elementName == null) {
            return null;
        }
        // Codes are validated exactly as in getChiten(String, String), before the data set is
        // consulted. A badly shaped code therefore throws even when that code is absent from the
        // data.
        String type = getTableAccessType(elementName);
        //データの確認
        if ("AMEDAS_NUMBER".equals(type)) {
            //アメダス観測地点番号(５桁の数字)データで検索
            Pattern p = Pattern.compile("\\d{5}");
            Matcher m = p.matcher(code);
            if (!m.matches()) {
                throw new AdessCommonException("\u9031\u9593\u30ac\u30a4\u30c0\u30f3\u30b9\u306e" 
                    + elementName + "\u306e\u53d6\u5f97\u306b\u306f\u3001"
                    + "AMEDAS_NUMBER\u3092\u6307\u5b9a\u3057\u3066\u4e0b\u3055\u3044");
            }
        
        } else if ("WEEK_SOURCE_LOCATION".equals(type)) {
            //週間予報区番号(６桁の数字)データで検索
            Pattern p = Pattern.compile("\\d{6}");
            Matcher m = p.matcher(code);
            if (!m.matches()) {
                throw new AdessCommonException("\u9031\u9593\u30ac\u30a4\u30c0\u30f3\u30b9\u306e" 
                    + elementName + "\u306e\u53d6\u5f97\u306b\u306f\u3001"
                    + "\u9031\u9593\u4e88\u5831\u533a\u756a\u53f7\u3092\u6307\u5b9a\u3057\u3066\u4e0b\u3055\u3044");
            }
        }
        //指定された地点種別に該当する地点コードが
        //要素のデータに存在しているかを確認
        PointGdcDataKey searchKey = 
            new PointGdcDataKey(code, null, 0f, 0f, 0f);
        // The probe key carries only the code, with null and zeros in its other fields. Whether it
        // matches a stored key depends on how PointGdcDataKey.equals compares them. The key set is
        // scanned linearly and stops at the first match.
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
        // A code missing from this element's data returns null without a table search, so the
        // table is only asked about points the data set holds.
        if (!hit) {
            //該当する地点コードのデータなし
            return null;
        }
        //コードから地点テーブルデータの検索
        List chitenList = taccess.search(type, code, code);
        return chitenList.isEmpty() ? null : (Chiten)chitenList.get(0);
    }

    /**
     * PointGdcDataSetから地点リストを取得します。<br>
     * elementNameがnullの場合は、空のリスト<br>
     *  - 要素名が_FACで終わる -> 週間予報区<br>
     *  - 上記以外 -> アメダス観測地点<br>
     * 
     * @param pgDataSet PointGdcDataSet
     * @return List 地点リスト（Chiten）
     * 
     */
    @Override
    public List getChitenList(PointGdcDataSet pgDataSet) {
        // Unlike getChiten, missing input here yields an immutable empty list, which callers must
        // not modify.
        PointGdcDataSetKey pgDataSetKey = 
            (pgDataSet == null ? null : pgDataSet.getKey());
        String elementName = (pgDataSetKey == null ? 
            null : pgDataSetKey.getElementName());
        if (elementName == null) {
            return Collections.EMPTY_LIST;
        }
        // The code of each key in the data set is collected in key-set iteration order. The codes
        // are then copied into an array so the table is searched once for the whole batch.
        List searchCodeList = new ArrayList();
        Set pgDataKeySet = pgDataSet.getKeySet();
        //アイテレータ
        Iterator it = pgDataKeySet.iterator();
        PointGdcDataKey pgDataKey;
        while (it.hasNext()) {
            pgDataKey = (PointGdcDataKey)it.next();
            searchCodeList.add(pgDataKey.getCode());
        }
        // An empty key set returns early rather than issuing a search with no codes.
        if (searchCodeList.isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        //地点コードの配列を生成
        String[] searchCodes = new String[searchCodeList.size()];
        for (int i = 0; i < searchCodes.length; i++) {
            searchCodes[i] = (String)searchCodeList.get(i);
        }
        // The table is chosen by the same _FAC rule as the single lookups, but no code-shape check
        // is done on this batch path.
        String taccessType = getTableAccessType(elementName);
        // The rows are sorted by Chiten's natural ordering, not by data-set order. A failing
        // search is swallowed into an empty list, which callers cannot tell apart from a data set
        // with no matching stations.
        try {
            List amedasList = 
                taccess.search(taccessType, searchCodes);
            //ソート
            Collections.sort(amedasList);
            return amedasList;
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
        // Only the exact, case-sensitive suffix is tested. TMAX_FAC maps to the weekly forecast
        // area table, while TMAX_fac and TMAX map to AMEDAS_NUMBER.
        if (elementName.endsWith("_FAC")) {
            //週間予報区
            return "WEEK_SOURCE_LOCATION";
        } else {
            //アメダス観測地点
            return "AMEDAS_NUMBER";
        }
    }
}
