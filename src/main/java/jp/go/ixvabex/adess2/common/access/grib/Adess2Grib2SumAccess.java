/*
 * Builds rainfall totals by reading one GRIB2 grid per hour, going back from a base time, and
 * combining them into a Grib2SumData. The nested SumConverter allows three group names, mapped to
 * RA and RA10, maps every element to RR1 and lists which elements each group offers. getConverter
 * returns that converter, so this class's getGPVData and the inherited getValidTimeList both
 * resolve names through it. getGPVData finds each hour's file through Adess2SrchTeleAccess instead
 * of the parent's file-path lookup, and one missing hour makes the whole result null.
 */
package jp.go.ixvabex.adess2.common.access.grib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.grib.Grib2Access;
import jp.go.ixvabex.adess.common.access.grib.Grib2Data;
import jp.go.ixvabex.adess.common.access.grib.Grib2SumData;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.Grib2GPVAccess;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.GPVDataIf;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;
import jp.go.ixvabex.adess2.common.access.Adess2SrchTeleAccess;

/**
 * GRIB2データアクセス実装クラス。拡張版。
 * <p>
 * 過去の時刻のデータを積算して返します。
 * </p>
 * 
 */
public class Adess2Grib2SumAccess extends Adess2Grib2Access {

    /**
     * コンバータ独自グループリスト定義。
     */
    public static class SumConverter extends Grib2Access.Converter {

        /**
         * 使用可能なグループ名とModel値の関連付け。
         */
        private static final Map GROUP_NAME_MAP;

        /**
         * 使用可能な要素名とElement値の関連付け。
         */
        private static final Map ELEMENT_NAME_MAP;

        /**
         * 使用可能なグループ名・面・要素名の組の一覧。
         */
        private static final List ELEMENT_LIST;

        /**
         * 使用可能なグループ名の一覧。
         */
        private List groupList = new ArrayList();

        static {

            // groupNameMap を設定
            Map groupNameMap = new HashMap();

            // Two group names share the model RA10, which matters for enable.
            groupNameMap.put("_SRFLLLY.AAAV.PR03", "RA");
            groupNameMap.put("_SRFLLLY.AAAV.PR53", "RA10");
            groupNameMap.put("_SRFLLLY.AAAV.PR52", "RA10");

            GROUP_NAME_MAP = Collections.unmodifiableMap(groupNameMap);

            // elementNameMap を設定
            Map elementNameMap = new HashMap();

            // Every accumulated element reads the same RR1 field from each hourly file; the total
            // comes from summing the hours.
            elementNameMap.put("RR3H", "RR1");
            elementNameMap.put("RA10KM", "RR1");
            elementNameMap.put("RA10KMSMAX", "RR1");
            elementNameMap.put("RR24H", "RR1");
            elementNameMap.put("RA24H_10KM", "RR1");
            elementNameMap.put("RA24H_10KMSMAX", "RR1");

            ELEMENT_NAME_MAP = Collections.unmodifiableMap(elementNameMap);

            List elementList = new ArrayList();
            // Each entry is a group, plane and element triple used by getElementList.
            elementList.add(Arrays.asList(new String[] { "_SRFLLLY.AAAV.PR03", "SURF", "RR3H" }));
            elementList.add(Arrays.asList(new String[] { "_SRFLLLY.AAAV.PR03", "SURF", "RA10KM" }));
            elementList.add(Arrays.asList(new String[] { "_SRFLLLY.AAAV.PR03", "SURF", "RA10KMSMAX" }));
            elementList.add(Arrays.asList(new String[] { "_SRFLLLY.AAAV.PR53", "SURF", "RR3H" }));
            elementList.add(Arrays.asList(new String[] { "_SRFLLLY.AAAV.PR53", "SURF", "RA10KM" }));
            elementList.add(Arrays.asList(new String[] { "_SRFLLLY.AAAV.PR53", "SURF", "RA10KMSMAX" }));
            elementList.add(Arrays.asList(new String[] { "_SRFLLLY.AAAV.PR52", "SURF", "RR24H" }));
            elementList.add(Arrays.asList(new String[] { "_SRFLLLY.AAAV.PR52", "SURF", "RA24H_10KM" }));
            elementList.add(Arrays.asList(new String[] { "_SRFLLLY.AAAV.PR52", "SURF", "RA24H_10KMSMAX" }));

            ELEMENT_LIST = Collections.unmodifiableList(elementList);
        }

        /**
         * @see jp.go.ixvabex.adess.common.access.grib.Grib2Access.Converter#getGroupList()
         */
        public List getGroupList() {
            // Returns a copy, so callers cannot change which groups are enabled.
            return new ArrayList(groupList);
        }

        /**
         * @see jp.go.ixvabex.adess.common.access.grib.Grib2Access.Converter#getGroupName(java.lang.String)
         */
        public String getGroupName(String name) {
            return (String) GROUP_NAME_MAP.get(name);
        }

        /**
         * @see jp.go.ixvabex.adess.common.access.grib.Grib2Access.Converter#getElementName(java.lang.String)
         */
        public String getElementName(String name) {
            return (String) ELEMENT_NAME_MAP.get(name);
        }

        /**
         * @see jp.go.ixvabex.adess.common.access.grib.Grib2Access.Converter#getElementList(java.lang.String, java.lang.String)
         */
        public List getElementList(String groupName, String planeName) {
            List list = new ArrayList();
            for (Iterator it = ELEMENT_LIST.iterator(); it.hasNext();) {
                final List elist = (List) it.next();
                final String group = (String) elist.get(0);
                final String plane = (String) elist.get(1);
                final String elem = (String) elist.get(2);
                // The group must match exactly, while the plane matches ignoring case: group
                // _SRFLLLY.AAAV.PR52 with plane surf gives RR24H, RA24H_10KM and RA24H_10KMSMAX.
                if (group.equals(groupName) && planeName.equalsIgnoreCase(plane)) {
                    list.add(elem);
                }
            }
            return Collections.unmodifiableList(list);
        }

        /**
         * すべてのグループ名を利用可能にします。
         */
        public void enableAll() {
            // Adds the keys to a list, so a repeated call adds them again as duplicates.
            groupList.addAll(GROUP_NAME_MAP.keySet());
        }

        /**
         * 指定されたモデルに対応するグループ名のうち最初に見つかった1つを利用可能にします。
         * 
         * @param name
         *            モデル名。
         */
        public void enable(String name) {
            // HashMap iteration order is unspecified, so for RA10, which two keys share, it is not
            // fixed which key gets enabled; the value match ignores case.
            for (Iterator it = GROUP_NAME_MAP.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();
                String value = (String) GROUP_NAME_MAP.get(key);
                if (value.equalsIgnoreCase(name)) {
                    groupList.add(key);
                    break;
                }
            }
        }
    }

    /**
     * オーバーライトするコンバータ。
     */
    private Grib2Access.Converter sumconv = new SumConverter();

    /**
     * コンストラクタ。
     */
    public Adess2Grib2SumAccess() {
        super();
        this.sumconv = new SumConverter();
        // All groups are enabled, so getGroupList returns every key of GROUP_NAME_MAP.
        sumconv.enableAll();
    }

    /**
     * @see jp.go.ixvabex.adess.common.access.grib.Grib2Access#getGPVData(String, Date, String, Date, String, String)
     */
    public GPVData getGPVData(String group, Date baseTime, String member, Date validTime, String plane, String element)
            throws AdessCommonException {

        if (group == null) {
            throw new NullPointerException("グループ名がnullです");
        }

        // The member-specific name is tried before the plain group name, as in the parent.
        String gname = getConverter().getGroupName(group, member);
        if (gname == null) {
            gname = getConverter().getGroupName(group);
        }

        String ename = getConverter().getElementName(element);

        if (gname == null) {
            throw new IllegalArgumentException("グループ名に誤りがあります gname=" + gname);
        }
        if (element == null) {
            throw new IllegalArgumentException("要素名に誤りがあります element=" + element);
        }

        String pname = null;
        if (!"NONE".equals(plane) && !"none".equals(plane)) {
            pname = plane;
        }

        Grib2GPVAccess access = getGrib2GPVAccess();

        // Clears any condition left on the access object before the loop sets one for each hour.
        access.clearFindCondition();

        // Grib2Data クラスへの参照
        Grib2Data pdata = null;

        // 積算する時間数 (1時間ごとに遡る)
        int n;
        // Element names containing 24H sum 24 hourly grids and all others sum 3; RR3H gives 3 and
        // RA24H_10KM gives 24.
        if (element != null && element.indexOf("24H") > -1) {
            n = 24;
        } else {
            n = 3;
        }
        // A negative number of minutes moves the calendar one hour back on each iteration.
        int interval = -60;

        // The stepping runs on a UTC calendar that starts at baseTime.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));

        try {
            cal.setTime(baseTime);

            GPVDataIf[] datas = new GPVDataIf[n];

            Object projParam = null;

            // The lowercased group name selects the file keyword, whose data type code
            // Adess2SrchTeleAccess uses to find each hour's file.
            String keyword = (String) FILEKEYMAP.get(gname.toLowerCase());

            // setup search tele access
            Adess2SrchTeleAccess sta = new Adess2SrchTeleAccess();
            String dataTypeCode = sta.getDataCodeType(keyword);

            // Iteration i covers baseTime minus i hours; with n = 3 the grids are for baseTime,
            // one hour earlier and two hours earlier, and datas[0] is the newest.
            for (int i = 0; i < n; i++) {

                Date date = cal.getTime();
                access.setFindCondition(gname, date, date, pname, ename);

                String fpath = sta.getFilePath(dataTypeCode, null, date, Adess2SrchTeleAccess.RECV_KIND_FILE);
                // A single missing file or unreadable grid ends the total with null instead of
                // summing fewer hours.
                if (fpath == null) {
                    return null;
                }

                datas[i] = access.getGPVData(fpath);
                if (datas[i] == null) {
                    return null;
                }

                // Projection parameters are taken from the first file read, the newest hour, and
                // reused for the combined grid.
                if (projParam == null) {
                    projParam = access.getProjectionParameter(fpath);
                }

                cal.add(Calendar.MINUTE, interval);
            }

            if (projParam == null) {
                return null;
            }

            // Grib2SumData receives all n hourly grids at once.
            pdata = new Grib2SumData(datas);
            pdata.setProjectionParam(projParam);

            // The 10KMSMAX test must run first because every such name also contains 10KM; in the
            // other order, RA10KMSMAX would take the 10KM path.
            if (element.indexOf("10KMSMAX") > -1) {
                return createRadarAmedasSimpleMax10KMData(pdata);
            }
            if (element.indexOf("10KM") > -1) {
                return createRadarAmedas10KMData(pdata);
            }

        } catch (BaseException e) {
            throw (new AdessCommonException(e));
        }

        // Plain totals such as RR3H and RR24H reach this point; unlike the parent, no masking is
        // applied.
        pdata.setInterpolated(false);
        return pdata;
    }

    /**
     * @see jp.go.ixvabex.adess.common.access.grib.Grib2Access#getConverter()
     */
    protected Grib2Access.Converter getConverter() {
        // Overriding this sends the converter lookups in getValidTimeList and getGPVData to the
        // SumConverter instance.
        return sumconv;
    }
}
