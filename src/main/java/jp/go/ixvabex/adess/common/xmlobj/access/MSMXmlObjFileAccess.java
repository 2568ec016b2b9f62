/*
 * Serves MSM point guidance from stored files. The names of serialized object files give the
 * available base times, and for each base time they also give the element names. Each element's
 * object file is read back as a PointGdcDataSet. The point-XML file name is built from the base
 * time plus a maximum forecast hour, which is recovered from the names of existing XML files.
 * Station lookups choose a table from the element name, check the code format for that table, and
 * then query the table access. The faccess and taccess fields set in the constructor are shared by
 * every method except getMaxFT, which gets its own FileAccess.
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
import java.util.Calendar;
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
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataKey;
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataSet;
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataSetKey;

/**
 * MSM用ファイルアクセスクラス。
 *
 */
public class MSMXmlObjFileAccess extends AbstractXmlObjFileAccess {

    /** MSM地点ガイダンスXMLのための既定値 */
    private static final String SEARCHKEY_POINTXML = "MSMPointGuidanceXML";

    /** MSM地点ガイダンスオブジェクトのための既定値 */
    private static final String SEARCHKEY_OBJ = "MSMGuidanceObj";

    /** MSM地点ガイダンスXMLのファイル名パターン */
    private static final String FILENAME_POINTXML =
        "Z__C_RJTD_{0}_MSM_GUID_Rjp_P-all_FH01-{1}_JRpoint_plain.xml";

    /** MSM地点ガイダンスオブジェクトのファイル名パターン */
    private static final String FILENAME_OBJ = "MSM_GUID_{0}_Point_{1}.obj";

        /**
         * コンストラクタ。
         */
        public MSMXmlObjFileAccess() {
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
         */
        @Override
        public List getBaseTimeList() {

            List fileBaseTimeList = new ArrayList();
            fileBaseTimeList = faccess.getFileNameList(SEARCHKEY_OBJ);

            List baseTimeList = new ArrayList();

            // Every name listed under the object search key is turned into a date by parseDate,
            // and names for which it returns null are skipped.
            for (Iterator it = fileBaseTimeList.iterator(); it.hasNext();) {
                String fbtime = (String) it.next();

                Date baseTime = parseDate(fbtime);
                if (baseTime != null) {
                    baseTimeList.add(baseTime);
                }
            }
            // 基準時刻一覧を、降順に並び変える
            Collections.sort(baseTimeList);
            // Sorting ascending and then reversing puts the newest base time first; two names that
            // parse to the same date both stay in the list, next to each other.
            Collections.reverse(baseTimeList);
            return baseTimeList;
        }

        /*
         * (非 Javadoc)
         * @see
         * jp.go.ixvabex.adess.common.xmlobj.access.XmlObjFileAccess#getPointXml
         * (java.util.Date)
         */
        @Override
        public String getPointXml(Date baseTime) throws IOException {
            // The point-XML name pattern takes the base time string in slot {0} and the maximum
            // forecast hour in slot {1}. The hour goes in as text, so 39 becomes a name ending
            // FH01-39_JRpoint_plain.xml. If getMaxFT finds no usable name, the hour is 0.
            Object[] param = { getBaseStr(baseTime),
                    String.valueOf(getMaxFT(baseTime)) };
            String fileName = buildFileName(FILENAME_POINTXML, param);
            String pointXml = null;
            // Reading is delegated to getXML with the point-XML search key and the built file
            // name.
            pointXml = getXML(SEARCHKEY_POINTXML, fileName);
            return pointXml;
        }

        /*
         * (非 Javadoc)
         * @see
         * jp.go.ixvabex.adess.common.xmlobj.access.XmlObjFileAccess#getSaibunXml
         * (java.util.Date)
         */
        @Override
        public String getSaibunXml(Date baseTime) throws IOException {
            // MSMは細分XML無し
            return null;
        }
        
        @Override
        public String getXml(Date baseTime) throws IOException {
            // MSM has only point guidance XML, so the general XML for a base time is that same
            // point XML.
            return getPointXml(baseTime);
        }

        /*
         * (非 Javadoc)
         * @see
         * jp.go.ixvabex.adess.common.xmlobj.access.XmlObjFileAccess#getElementNameList
         * (java.util.Date)
         */
        @Override
        public List getElementNameList(Date baseTime) {
            // A base time that getBaseStr cannot render gives an empty list before any file
            // listing is done; Collections.EMPTY_LIST is immutable, so callers must not add to it.
            String baseStr = getBaseStr(baseTime);
            if (baseStr == null) {
                return Collections.EMPTY_LIST;
            }
            // Each object name is parsed against MSM_GUID_{0}_Point_{1}.obj, and slot {1} is the
            // element, so MSM_GUID_<base>_Point_RH.obj gives RH. A name that does not fit the
            // pattern raises ParseException and is skipped.
            MessageFormat pathFormatter = new MessageFormat(FILENAME_OBJ);
            List objFileNameList = faccess.getFileNameList(SEARCHKEY_OBJ,
                    baseStr);
            List elementNameList = new ArrayList();
            for (Iterator it = objFileNameList.iterator(); it.hasNext();) {
                String objFileName = (String) it.next();
                String elemName = null;
                try {
                    elemName = (String) pathFormatter.parse(objFileName)[1];
                } catch (ParseException e) {
                    // なにもしない
                }
                // The contains check keeps only the first occurrence of each element, so the
                // result holds each element once, in listing order.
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
        public PointGdcDataSet getPointGdcDataSet(Date baseTime,
                String elementName) throws AdessCommonException, IOException {
            // The base time string is passed to getInputStream next to the search key and also
            // fills {0} of the object file name, with the element name in {1}.
            String baseStr = getBaseStr(baseTime);
            Object[] params = { baseStr, elementName };
            InputStream is = null;
            ObjectInputStream ois = null;
            PointGdcDataSet pgDataSet = null;
            try {
                is = faccess.getInputStream(SEARCHKEY_OBJ, baseStr,
                        buildFileName(FILENAME_OBJ, params));
                // Exactly one serialized object is read. A class that cannot be found becomes
                // AdessCommonException, while an IOException from opening or reading reaches the
                // caller.
                ois = new ObjectInputStream(new BufferedInputStream(is,
                        8192));
                // The cast throws ClassCastException if the file holds an object of another type.
                pgDataSet = (PointGdcDataSet) ois.readObject();
            } catch (ClassNotFoundException e) {
                throw new AdessCommonException("PointGdcDataSetオブジェクトを取得できませんでした");
            } finally {
                // The file stream is closed whether reading succeeds or throws, and an error
                // during close is ignored so it does not replace the method's own result or
                // exception.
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
            // The element name must not be null, because getTableAccessType calls equals on it.
            String taccessType = getTableAccessType(elementName);
            // MSM地点ガイダンスと細分ガイダンスでコードのチェック処理を変える
            if ("CHUKEI_NUMBER".equals(taccessType)) {
                // Here a CHUKEI_NUMBER code must be exactly four digits; matches() tests the whole
                // string.
                Pattern p = Pattern.compile("\\d{4}");
                Matcher m = p.matcher(code);
                if (!m.matches()) {
                    throw new AdessCommonException(
                            "MSM細分ガイダンスの" + elementName
                                    + "の取得には、CHUKEI_NUMBERを指定して下さい");
                }
            } else if ("WMO_NUMBER".equals(taccessType)) {
                // A WMO_NUMBER code must be 47 followed by exactly three digits: 47662 passes,
                // while 4766 or 48662 throws.
                Pattern p = Pattern.compile("47\\d{3}");
                Matcher m = p.matcher(code);
                if (!m.matches()) {
                    throw new AdessCommonException("MSM地点ガイダンスの" + elementName
                            + "の取得には、WMO_NUMBERを指定して下さい");
                }
            } else if ("AMEDAS_NUMBER".equals(taccessType)) {
                // An AMEDAS_NUMBER code must be exactly five digits, so 12345 passes and 123456
                // throws.
                Pattern p = Pattern.compile("\\d{5}");
                Matcher m = p.matcher(code);
                if (!m.matches()) {
                    throw new AdessCommonException("MSM地点ガイダンスの" + elementName
                            + "の取得には、AMEDAS_NUMBERを指定して下さい");
                }
            }
            // The code is given as both search arguments, and only the first row returned is used;
            // an empty result gives null rather than an exception.
            List objList = taccess.search(taccessType, code, code);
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
         * (jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataSet,
         * java.lang.String)
         */
        @Override
        public Chiten getChiten(PointGdcDataSet pgDataSet, String code)
                throws AdessCommonException {
            // 要素名のチェック
            PointGdcDataSetKey pgDataSetKey = (pgDataSet == null) ? null
                    : pgDataSet.getKey();
            // A null data set, a data set without a key, or a key without an element name all
            // return null before the code is checked.
            String elementName = (pgDataSetKey == null) ? null : pgDataSetKey
                    .getElementName();
            if (elementName == null) {
                return null;
            }
            // MSM地点ガイダンスと細分ガイダンスでコードのチェック処理を変える
            String taccessType = getTableAccessType(elementName);
            if ("CHUKEI_NUMBER".equals(taccessType)) {
                // In this overload a CHUKEI_NUMBER code may have three or four digits, for example
                // 123 or 1234.
                Pattern p = Pattern.compile("\\d{3,4}");
                Matcher m = p.matcher(code);
                if (!m.matches()) {
                    throw new AdessCommonException(
                            "MSM細分ガイダンスの" + elementName
                                    + "の取得には、CHUKEI_NUMBERを指定して下さい");
                }
            } else if ("WMO_NUMBER".equals(taccessType)) {
                Pattern p = Pattern.compile("47\\d{3}");
                Matcher m = p.matcher(code);
                if (!m.matches()) {
                    throw new AdessCommonException("MSM地点ガイダンスの" + elementName
                            + "の取得には、WMO_NUMBERを指定して下さい");
                }
            } else if ("AMEDAS_NUMBER".equals(taccessType)) {
                Pattern p = Pattern.compile("\\d{5}");
                Matcher m = p.matcher(code);
                if (!m.matches()) {
                    throw new AdessCommonException("MSM地点ガイダンスの" + elementName
                            + "の取得には、AMEDAS_NUMBERを指定して下さい");
                }
            } else {
                // In this overload any table type other than the three listed is rejected with an
                // exception rather than searched.
                throw new AdessCommonException("地点種別が不正です");
            }
            // 地点存在チェック
            PointGdcDataKey searchKey = new PointGdcDataKey(code, null, 0.0f,
                    0.0f, 0.0f);
            PointGdcDataKey objKey = null;
            boolean hit = false;
            for (Iterator it = pgDataSet.getKeySet().iterator(); it.hasNext();) {
                objKey = (PointGdcDataKey) it.next();
                if (objKey.equals(searchKey)) {
                    hit = true;
                    break;
                }
            }
            // A code that is well formed but not among the data set's keys gives null without a
            // table query.
            if (!hit) {
                return null;
            }
            List chitenList = taccess.search(taccessType, code, code);
            return chitenList.isEmpty() ? null : (Chiten) chitenList.get(0);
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
            String taccessType = getTableAccessType(elementName);
            // A null table type gives the same empty list, so no search is made without a table.
            if (taccessType == null) {
                return Collections.EMPTY_LIST;
            }

            // 地点コード一覧を取得する
            List searchCodeList = new ArrayList();
            // Codes are gathered in the key set's iteration order; the sort after the search sets
            // the order that callers see.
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
                // Collections.sort sorts the returned list in place, and its elements must be
                // mutually Comparable. If the search fails, the caller gets an empty immutable
                // list instead of an exception.
                List chitenList = taccess.search(taccessType, searchCodes);
                Collections.sort(chitenList);
                return chitenList;
            } catch (AdessCommonException e) {
                return Collections.EMPTY_LIST;
            }
        }

        /**
         * MSM用のテーブルタイプを返します。要素名の地点種別から設定。
         *
         * @param elementName
         *            要素名
         * @return 要素名のテーブルタイプ
         */
        private String getTableAccessType(String elementName) {

            // ! 要素名の地点種別による分岐
            if (elementName.equals("RHMIN") || elementName.equals("RH")
                    || elementName.equals("RHAVE")
                    || elementName.equals("RHEFF")) {
                // RHMIN, RH, RHAVE and RHEFF are looked up by WMO_NUMBER codes.
                return "WMO_NUMBER"; // MSM地点
            }
            // Every other element name, including one not listed anywhere, falls back to
            // AMEDAS_NUMBER.
            return "AMEDAS_NUMBER";
        }

        /**
         * 基準時刻に対応するMSM地点ガイダンスXMLのファイル名から最大予報時間を取得します。
         */
        private int getMaxFT(Date baseTime) {
            int maxFT = 0;
            String msmXmlFileName = null;
            try {

                // The quoted text makes the formatter print the fixed name parts around the base
                // time in yyyyMMddHHmmss form, giving the part of the point-XML name that comes
                // before the forecast hour. UTC is set so the digits do not depend on the JVM's
                // default zone.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "'Z__C_RJTD_'yyyyMMddHHmmss'_MSM_GUID_Rjp_P-all_FH01-'");
                sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

                String msmXmlFileNameStart = sdf.format(baseTime);

                Date start = baseTime;
                Date end = null;
                // The listing is limited to files between the base time and seven days later, with
                // the seven days added in UTC.
                Calendar cal = Calendar.getInstance(TimeZone
                        .getTimeZone("Etc/UTC"));
                cal.setTime(baseTime);
                cal.add(Calendar.DAY_OF_MONTH, 7);
                end = cal.getTime();

                // This local FileAccess hides the field of the same name. If the factory fails,
                // the trace is printed and the file name stays null.
                FileAccess faccess;
                try {
                    faccess = CommonClassFactory.getFileAccess();
                    List list = faccess.getFileNameList("MSMPointGuidanceXML",
                            start, end);

                    for (Iterator i = list.iterator(); i.hasNext();) {
                        String str = (String) i.next();

                        // 基準時刻で始まるファイル名を採用する
                        if (str.startsWith(msmXmlFileNameStart)) {
                            msmXmlFileName = str;
                        }
                    }
                } catch (AdessCommonException e) {
                    e.printStackTrace();
                }

                MessageFormat format = new MessageFormat(FILENAME_POINTXML);

                // Parsing the chosen name against the full pattern puts the forecast hour in slot
                // 1, so a name ending FH01-39_JRpoint_plain.xml gives 39.
                Object[] o = format.parse(msmXmlFileName);

                String strMaxFT = o[1].toString();

                // A slot 1 that is not an integer throws NumberFormatException, which reaches the
                // caller.
                maxFT = new Integer(strMaxFT).intValue();

                return maxFT;

            } catch (ParseException e) {
                // When the name does not fit the pattern, the trace is printed and the hour stays
                // 0.
                e.printStackTrace();
            }
            return maxFT;
        }

    }
