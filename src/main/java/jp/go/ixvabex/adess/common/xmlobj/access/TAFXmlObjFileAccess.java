/*
 * Serves TAF guidance from stored files. The names of serialized object files give the available
 * base times and each base time's element names, and each element's object file is deserialized
 * into a PointGdcDataSet. The XML for a base time is found by scanning the XML file names for one
 * that starts with the base time. Station lookups always use the ICAO_NAME table and accept only
 * codes of R plus three capital letters. The faccess and taccess fields set in the constructor are
 * shared by the methods, while the XML name search gets its own FileAccess.
 */
package jp.go.ixvabex.adess.common.xmlobj.access;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.access.table.Chiten;
import jp.go.ixvabex.adess.common.access.table.IcaoName;
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataKey;
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataSet;
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataSetKey;

/**
 * TAF用ファイルアクセスクラス。
 */
public class TAFXmlObjFileAccess extends AbstractXmlObjFileAccess {

    /** TAFガイダンスXMLのための既定値 */
    private static final String SEARCHKEY_XML = "TafGuidanceXML"; //$NON-NLS-1$

    /** TAFガイダンスオブジェクトのための既定値 */
    private static final String SEARCHKEY_OBJ = "TafGuidanceObj"; //$NON-NLS-1$

    /** TAFガイダンスXMLのファイル名パターン */
    private static final String XMLFILE_NAME_TAF_NEW =
        "Z__C_RJTD_{0}_AERO_GUID_Rjp_P-all_JRtaf_FH01-{1}_plain.xml";

    /** TAFガイダンスXMLのファイル名先頭部分の日付書式 */
    private static final String XMLFILE_NAME_TAF_NEW_START =
        "'Z__C_RJTD_'yyyyMMddHHmmss'_AERO_GUID_Rjp_P-all_JRtaf_FH01-'"; //$NON-NLS-1$

    /** TAFガイダンスオブジェクトのファイル名パターン */
    private static final String FILENAME_OBJ = "TAF_GUID_{0}_{1}.obj"; //$NON-NLS-1$

    /**
     * コンストラクタ。
     */
    public TAFXmlObjFileAccess() {
        // Both accessors come from the factory; if it throws, the exception is swallowed and
        // construction still succeeds.
        try {
            faccess = CommonClassFactory.getFileAccess();
            taccess = CommonClassFactory.getTableAccess();
        } catch (AdessCommonException e) {
            // なにもしない
        }
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.go.ixvabex.adess.common.xmlobj.access.XmlObjFileAccess#getBaseTimeList()
     *
     */
    @Override
    public List getBaseTimeList() {

        List fileBaseTimeList = new ArrayList();
        fileBaseTimeList = faccess.getFileNameList(SEARCHKEY_OBJ);

        List baseTimeList = new ArrayList();

        // Names for which parseDate returns null are left out of the base time list.
        for (Iterator it = fileBaseTimeList.iterator(); it.hasNext();) {
            String fbtime = (String) it.next();

            Date baseTime = parseDate(fbtime);
            if (baseTime != null) {
                baseTimeList.add(baseTime);
            }
        }
        // 基準時刻一覧を、降順に並び変える
        Collections.sort(baseTimeList);
        // Sorting ascending and then reversing leaves the newest base time first.
        Collections.reverse(baseTimeList);

        return baseTimeList;
    }

    /**
     * 基準時刻で始まるTAFガイダンスXMLのファイル名を返します。見つからない場合はnull。
     */
    private String getNewTafXmlFileName(Date baseTime) {

        // The formatter prints the fixed name parts around the base time in yyyyMMddHHmmss form,
        // computed in UTC, which is the part of the XML name before the forecast hour.
        SimpleDateFormat sdf = new SimpleDateFormat(XMLFILE_NAME_TAF_NEW_START);
        sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC")); //$NON-NLS-1$

        try {
            String searchName = sdf.format(baseTime);
            FileAccess fAccess = CommonClassFactory.getFileAccess();
            // Every name under the XML search key is scanned with no time window, and the first
            // name in listing order that starts with the prefix is returned.
            List fileList = fAccess.getFileNameList(SEARCHKEY_XML);

            for (Iterator ite = fileList.iterator(); ite.hasNext();) {
                String name = (String) ite.next();
                if (name.startsWith(searchName)) {
                    return name;
                }
            }
        } catch (Exception e) {
            // Any exception, including a factory failure, gives null, the same result as finding
            // no match.
            return null;
        }
        return null;
    }

    @Override
    public String getXml(Date baseTime) throws IOException {
        // With no matching file name, null is returned and nothing is read.
        String fileName = getNewTafXmlFileName(baseTime);
        if (fileName != null) {
            return getXML(SEARCHKEY_XML, fileName);
        }
        return null;
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.go.ixvabex.adess.common.xmlobj.access.XmlObjFileAccess#getElementNameList
     * (java.util.Date)
     */
    @Override
    public List getElementNameList(Date baseTime) {
        // An unrenderable base time gives an empty immutable list without listing any files.
        String baseStr = getBaseStr(baseTime);
        if (baseStr == null) {
            return Collections.EMPTY_LIST;
        }
        // Object names are parsed against TAF_GUID_{0}_{1}.obj with the element in slot {1}; names
        // that do not fit raise ParseException and are skipped.
        MessageFormat pathFormatter = new MessageFormat(FILENAME_OBJ);
        List objFileNameList = faccess.getFileNameList(SEARCHKEY_OBJ, baseStr);
        List elementNameList = new ArrayList();
        for (Iterator it = objFileNameList.iterator(); it.hasNext();) {
            String objFileName = (String) it.next();
            String elemName = null;
            try {
                elemName = (String) pathFormatter.parse(objFileName)[1];
            } catch (ParseException e) {
                // なにもしない
            }
            // Each element is kept once, at its first position in the listing.
            if (elemName != null && !elementNameList.contains(elemName)) {
                elementNameList.add(elemName);
            }
        }
        return elementNameList;
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.go.ixvabex.adess.common.xmlobj.access.XmlObjFileAccess#getPointGdcDataSet
     * (java.util.Date, java.lang.String)
     */
    @Override
    public PointGdcDataSet getPointGdcDataSet(Date baseTime, String elementName)
            throws AdessCommonException, IOException {
        // The base time string is passed to getInputStream and also fills {0} of the object name,
        // with the element name in {1}.
        String baseStr = getBaseStr(baseTime);
        Object[] params = { baseStr, elementName };
        InputStream is = null;
        ObjectInputStream ois = null;
        PointGdcDataSet pgDataSet = null;
        try {
            is = faccess.getInputStream(SEARCHKEY_OBJ, baseStr,
                    buildFileName(FILENAME_OBJ, params));
            ois = new ObjectInputStream(new BufferedInputStream(is,
                    8192));
            // One serialized object is read and cast. A class that cannot be found becomes
            // AdessCommonException, and an object of another type throws ClassCastException.
            pgDataSet = (PointGdcDataSet) ois.readObject();
        } catch (ClassNotFoundException e) {
            throw new AdessCommonException("PointGdcDataSetオブジェクトを取得できませんでした"); //$NON-NLS-1$
        } finally {
            // The file stream is closed in every outcome, and an error during close is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // なにもしない
                }
            }
        }
        return pgDataSet;
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.go.ixvabex.adess.common.xmlobj.access.XmlObjFileAccess#getChiten
     * (java.lang.String, java.lang.String)
     */
    @Override
    public Chiten getChiten(String elementName, String code)
            throws AdessCommonException {
        // The code must be R followed by exactly three capital letters, so RABC passes while RAB1
        // or rabc throws; the element name only appears in the message.
        Pattern p = Pattern.compile("R[A-Z]{3}"); //$NON-NLS-1$
        Matcher m = p.matcher(code);
        if (!m.matches()) {
            throw new AdessCommonException("TAFガイダンスの" + elementName //$NON-NLS-1$
                    + "の取得には、ICAO_NAMEを指定して下さい"); //$NON-NLS-1$
        }
        // The code is given as both search arguments, and the first row is returned, or null if
        // there is none.
        List objList = taccess.search("ICAO_NAME", code, code); //$NON-NLS-1$
        if (objList.size() == 0) {
            return null;
        }
        Chiten chiten = (Chiten) objList.get(0);
        return chiten;
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.go.ixvabex.adess.common.xmlobj.access.XmlObjFileAccess#getChiten
     * (jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataSet, java.lang.String)
     */
    @Override
    public Chiten getChiten(PointGdcDataSet pgDataSet, String code)
            throws AdessCommonException {
        // 要素名のチェック
        PointGdcDataSetKey pgDataSetKey = (pgDataSet == null) ? null
                : pgDataSet.getKey();
        // A null data set, key or element name returns null before the code is checked.
        String elementName = (pgDataSetKey == null) ? null : pgDataSetKey
                .getElementName();
        if (elementName == null) {
            return null;
        }

        // ICAO地点名のチェック
        Pattern p = Pattern.compile("R[A-Z]{3}"); //$NON-NLS-1$
        Matcher m = p.matcher(code);
        if (!m.matches()) {
            throw new AdessCommonException("TAFガイダンスの" + elementName //$NON-NLS-1$
                    + "の取得には、ICAO_NAMEを指定して下さい"); //$NON-NLS-1$
        }
        // 地点存在チェック
        PointGdcDataKey searchKey = new PointGdcDataKey(code, null, 0.0f, 0.0f,
                0.0f);
        PointGdcDataKey objKey = null;
        boolean hit = false;
        for (Iterator it = pgDataSet.getKeySet().iterator(); it.hasNext();) {
            objKey = (PointGdcDataKey) it.next();
            if (objKey.equals(searchKey)) {
                hit = true;
                break;
            }
        }
        // A well-formed code that is not among the data set's keys gives null without querying the
        // table.
        if (!hit) {
            return null;
        }
        List icaoList = taccess.search("ICAO_NAME", code, code); //$NON-NLS-1$
        // The row is cast to IcaoName and returned as a Chiten, which compiles because IcaoName is
        // a Chiten type; an empty result gives null.
        return (icaoList.isEmpty()) ? null : (IcaoName) icaoList.get(0);
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.go.ixvabex.adess.common.xmlobj.access.XmlObjFileAccess#getChitenList
     * (jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataSet)
     */
    @Override
    public List getChitenList(PointGdcDataSet pgDataSet) {
        // 要素名取得
        PointGdcDataSetKey pgDataSetKey = (pgDataSet == null) ? null
                : pgDataSet.getKey();
        // A null data set, key or element name gives an empty immutable list.
        String elementName = (pgDataSetKey == null) ? null : pgDataSetKey
                .getElementName();
        if (elementName == null) {
            return Collections.EMPTY_LIST;
        }

        // 地点コード一覧を取得する
        List searchCodeList = new ArrayList();
        // Every key's code goes into the search, with no format check.
        Set pgDataKeySet = pgDataSet.getKeySet();
        for (Iterator it = pgDataKeySet.iterator(); it.hasNext();) {
            PointGdcDataKey pgDataKey = (PointGdcDataKey) it.next();
            searchCodeList.add(pgDataKey.getCode());
        }
        if (searchCodeList.isEmpty()) {
            return Collections.EMPTY_LIST;
        }

        // 地点一覧を取得する
        String[] searchCodes = new String[searchCodeList.size()];
        for (int i = 0; i < searchCodes.length; i++) {
            searchCodes[i] = (String) searchCodeList.get(i);
        }
        try {
            // Collections.sort sorts the result in place and needs mutually Comparable elements. A
            // search failure gives an empty immutable list instead of an exception.
            List icaoList = taccess.search("ICAO_NAME", searchCodes); //$NON-NLS-1$
            Collections.sort(icaoList);
            return icaoList;
        } catch (AdessCommonException e) {
            return Collections.EMPTY_LIST;
        }
    }

}
