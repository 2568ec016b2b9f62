/*
 * Builds accumulated precipitation fields from GRIB2 data. SumConverter turns the external group
 * and element names into internal ones and records which groups are enabled. getGPVData uses those
 * names to fetch consecutive hourly fields and wraps them in a Grib2SumData that adds them cell by
 * cell. A single access object is reused for every hour: its find condition is cleared once and
 * then overwritten on each step. Elements whose names contain 10KMSMAX or 10KM go through the
 * parent class helpers, and the rest are returned marked as not interpolated.
 */
package jp.go.ixvabex.adess.common.access.grib;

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
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.Grib2GPVAccess;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.GPVDataIf;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

/**
 * 積算GPV（GRIB2形式）にアクセスするクラス
 */
public class Grib2SumAccess extends Grib2Access {
    /**
     * 積算GPV(GRIB2)の名前をADESSの内部名に変換するためのコンバータクラス
     */
    public static class SumConverter extends Grib2Access.Converter {
        /**
         * Maps an external group name to an internal group name, where two of the three external
         * groups share RA10; getGroupName returns null for any name not in the map.
         */
        private static final Map GROUP_NAME_MAP;
        /**
         * Every summed element reads the same internal element RR1, so the length of the
         * accumulation comes from how many RR1 fields are added, not from this mapping.
         */
        private static final Map ELEMENT_NAME_MAP;
        /**
         * Rows of group, plane and element in that order, which getElementList filters.
         */
        private static final List ELEMENT_LIST;

        /**
         * External group keys added by enable or enableAll, in the order they were added; nothing
         * removes duplicates.
         */
        private List groupList = new ArrayList();

        static {
            Map groupNameMap = new HashMap();
            groupNameMap.put("_SRFLLLY.AAAV.PR03", "RA");
            groupNameMap.put("_SRFLLLY.AAAV.PR53", "RA10");
            groupNameMap.put("_SRFLLLY.AAAV.PR52", "RA10");
            GROUP_NAME_MAP = Collections.unmodifiableMap(groupNameMap);

            Map elementNameMap = new HashMap();
            elementNameMap.put("RR3H", "RR1");
            elementNameMap.put("RA10KM", "RR1");
            elementNameMap.put("RA10KMSMAX", "RR1");
            elementNameMap.put("RR24H", "RR1");
            elementNameMap.put("RA24H_10KM", "RR1");
            elementNameMap.put("RA24H_10KMSMAX", "RR1");
            ELEMENT_NAME_MAP = Collections.unmodifiableMap(elementNameMap);

            List elementList = new ArrayList();
            elementList.add(Arrays.asList(new String[] { "_SRFLLLY.AAAV.PR03", "SURF", "RR3H", }));
            elementList.add(Arrays.asList(new String[] { "_SRFLLLY.AAAV.PR03", "SURF", "RA10KM", }));
            elementList.add(Arrays.asList(new String[] { "_SRFLLLY.AAAV.PR03", "SURF", "RA10KMSMAX", }));
            elementList.add(Arrays.asList(new String[] { "_SRFLLLY.AAAV.PR53", "SURF", "RR3H", }));
            elementList.add(Arrays.asList(new String[] { "_SRFLLLY.AAAV.PR53", "SURF", "RA10KM", }));
            elementList.add(Arrays.asList(new String[] { "_SRFLLLY.AAAV.PR53", "SURF", "RA10KMSMAX", }));
            elementList.add(Arrays.asList(new String[] { "_SRFLLLY.AAAV.PR52", "SURF", "RR24H", }));
            elementList.add(Arrays.asList(new String[] { "_SRFLLLY.AAAV.PR52", "SURF", "RA24H_10KM", }));
            elementList.add(Arrays.asList(new String[] { "_SRFLLLY.AAAV.PR52", "SURF", "RA24H_10KMSMAX", }));
            ELEMENT_LIST = Collections.unmodifiableList(elementList);
        }

        public SumConverter() {
        }

        @Override
        public List getGroupList() {
            // Returns a copy, so callers cannot change the enabled list.
            return new ArrayList(this.groupList);
        }

        @Override
        public String getGroupName(String name) {
            return (String) GROUP_NAME_MAP.get(name);
        }

        @Override
        public String getElementName(String name) {
            return (String) ELEMENT_NAME_MAP.get(name);
        }

        /**
         * The group must match exactly and the plane ignoring case, so group _SRFLLLY.AAAV.PR52
         * with plane surf yields RR24H, RA24H_10KM and RA24H_10KMSMAX in table order; p must not
         * be null.
         */
        @Override
        public List getElementList(String g, String p) {
            List list = new ArrayList();
            for (Iterator it = ELEMENT_LIST.iterator(); it.hasNext();) {
                List elist = (List) it.next();
                String group = (String) elist.get(0);
                String plane = (String) elist.get(1);
                String elem = (String) elist.get(2);
                if (group.equals(g) && p.equalsIgnoreCase(plane)) {
                    list.add(elem);
                }
            }
            return Collections.unmodifiableList(list);
        }

        /**
         * Appends all three external keys, and calling it twice lists each key twice.
         */
        @Override
        public void enableAll() {
            this.groupList.addAll(GROUP_NAME_MAP.keySet());
        }

        /**
         * Matches on the internal name ignoring case, so enable("ra10") appends both the PR53 and
         * PR52 keys in the map's iteration order, while an unknown name adds nothing.
         */
        @Override
        public void enable(String name) {
            for (Iterator it = GROUP_NAME_MAP.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();
                String value = (String) GROUP_NAME_MAP.get(key);
                if (value.equalsIgnoreCase(name)) {
                    this.groupList.add(key);
                }
            }
        }

    }

    private Grib2Access.Converter sumconv = new SumConverter();

    /**
     * コンストラクタ
     */
    public Grib2SumAccess() {
        this.sumconv = new SumConverter();
        // Both an ADESS system and the KCS system set the ADESS root path, and any other system
        // leaves it unset here.
        if (CommonClassFactory.isAdessSystem()) {
            setAdessRootPath();
        } else if ("KCS".equals(CommonClassFactory.getSystemName())) {
            setAdessRootPath();
        }
    }

    @Override
    public GPVData getGPVData(String group, Date baseTime, String member, Date validTime, String plane,
            String element) throws AdessCommonException {
        if (group == null) {
            throw new NullPointerException("グループ名がnullです");
        }
        // The lookup that uses the member is tried first, and when it yields null the group is
        // looked up by its name alone.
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
        // A plane of NONE or none is passed to the find condition as null.
        String pname = null;
        if (!"NONE".equals(plane) && !"none".equals(plane)) {
            pname = plane;
        }
        Grib2GPVAccess access = getGrib2GPVAccess();
        // Clearing once before the loop is enough because each iteration sets the whole condition
        // again.
        access.clearFindCondition();
        Grib2Data pdata = null;
        // Number of hourly fields to add: 24 when the element name contains 24H (RR24H,
        // RA24H_10KM, RA24H_10KMSMAX), otherwise 3.
        int n = element != null && element.indexOf("24H") > -1 ? 24 : 3;
        // Steps back 60 minutes per field from baseTime, so with n=3 the fields are at baseTime,
        // baseTime-1h and baseTime-2h, and with n=24 the last one is at baseTime-23h.
        int interval = -60;
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        try {
            cal.setTime(baseTime);
            GPVDataIf[] datas = new GPVDataIf[n];
            for (int i = 0; i < n; i++) {
                Date date = cal.getTime();
                // Base time and valid time are both set to the same hour.
                access.setFindCondition(gname, date, date, pname, ename);
                datas[i] = access.getGPVData();
                // One missing hour makes the whole sum unavailable, so null is returned instead of
                // a partial sum.
                if (datas[i] == null) {
                    return null;
                }
                cal.add(Calendar.MINUTE, interval);
            }
            pdata = new Grib2SumData(datas);
            // The projection is read from the access after the last fetch and applies to the whole
            // sum.
            pdata.setProjectionParam(access.getProjectionParameter());
            // 10KMSMAX is tested before 10KM because every name containing 10KMSMAX also contains
            // 10KM.
            if (element.indexOf("10KMSMAX") > -1) {
                return createRadarAmedasSimpleMax10KMData(pdata);
            } else if (element.indexOf("10KM") > -1) {
                return createRadarAmedas10KMData(pdata);
            }
        } catch (BaseException e) {
            throw new AdessCommonException(e);
        }
        // Reached only for elements without 10KM in the name, such as RR3H and RR24H.
        pdata.setInterpolated(false);
        return pdata;
    }

    @Override
    protected Grib2Access.Converter getConverter() {
        return this.sumconv;
    }

}
