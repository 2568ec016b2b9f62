/*
 * Serves one GRIB2 product group, "_SATLLLY.AASV.TCCB", through the AbstractGPVAccess API by
 * checking the group and handing file reading to a single Grib2TcaCbGPVAccess reader. The nested
 * Converter maps the group code to the short name "TCA_CB", lists the one member, plane and
 * element, and records which groups are enabled. File locations live in the shared "GribPath"
 * property map of AccessEnvMapper. That map is filled from a resource bundle at construction or
 * later through addParameter, and filling it also enables the group. Each query clears and then
 * sets the find condition on the one reader object before reading, so concurrent queries on one
 * instance share that condition.
 */
package jp.go.ixvabex.adess.common.access.grib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.AbstractGPVAccess;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.MaskingGPVData;
import jp.go.ixvabex.adess.common.util.GPVMaskingUtility;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.Grib2TcaCbGPVAccess;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.GPVDataIf;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.util.AccessEnvMapper;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

public class Grib2TcaCbAccess extends AbstractGPVAccess {



    /**
     * The only group code accepted; every method taking a group argument rejects any other value
     * with IllegalArgumentException before the converter or reader is used.
     */
    private static final String GROUP = "_SATLLLY.AASV.TCCB";



    /**
     * Static lookup tables for the single group, plus a per-instance list of enabled groups; the
     * tables are unmodifiable, while groupList only grows through enableAll or enable.
     */
    public static class Converter {

        private static final Map GROUP_NAME_MAP;

        private static final Map GROUPMEMBER_NAME_MAP;

        private static final Map ELEMENT_NAME_MAP;

        private static final List ELEMENT_LIST;

        private static final List MEMBER_LIST;

        private static final List SATELLITE_PLANE_LIST;



        static {
            // Maps the group code to the short name "TCA_CB"; that name, lowercased, is the key
            // into FILEKEYMAP.
            Map groupNameMap = new HashMap();
            groupNameMap.put(GROUP, "TCA_CB");
            GROUP_NAME_MAP = Collections.unmodifiableMap(groupNameMap);

            // Left empty, so getGroupName(group, member) returns null for every pair.
            Map groupMemberNameMap = new HashMap();
            GROUPMEMBER_NAME_MAP = Collections.unmodifiableMap(groupMemberNameMap);

            Map elementNameMap = new HashMap();
            elementNameMap.put("HTC", "HTC");
            ELEMENT_NAME_MAP = Collections.unmodifiableMap(elementNameMap);

            List elementList = new ArrayList();
            // Each entry is {group, plane, element}; getElementList filters on the first two and
            // returns the third.
            elementList.add(Arrays.asList(new String[]{GROUP, "CBTOP", "HTC"}));
            ELEMENT_LIST = Collections.unmodifiableList(elementList);

            MEMBER_LIST = Collections.unmodifiableList(Arrays.asList(new String[]{"none"}));

            SATELLITE_PLANE_LIST = Collections.unmodifiableList(Arrays.asList(new String[]{"CBTOP"}));
        }



        /**
         * Starts empty, so getGroupList returns nothing until the outer class enables the group
         * after setting a file path.
         */
        private List groupList = new ArrayList();

        public List getGroupList() {
            // Returns a copy so callers cannot change the enabled set.
            return new ArrayList(this.groupList);
        }



        public String getGroupName(String group) {
            return (String)GROUP_NAME_MAP.get(group);
        }



        public String getGroupName(String group, String member) {
            return (String)GROUPMEMBER_NAME_MAP.get(group + "." + member);
        }



        public String getElementName(String element) {
            return (String)ELEMENT_NAME_MAP.get(element);
        }



        /**
         * The group must match exactly and the plane ignoring case, e.g. ("_SATLLLY.AASV.TCCB",
         * "cbtop") gives ["HTC"], and any other plane gives an empty list; a null plane throws
         * NullPointerException once the group matches.
         */
        public List getElementList(String group, String plane) {
            List list = new ArrayList();
            Iterator it = ELEMENT_LIST.iterator();
            while (it.hasNext()) {
                List elist = (List) it.next();
                if (elist.get(0).equals(group)
                        && plane.equalsIgnoreCase((String) elist.get(1))) {
                    list.add(elist.get(2));
                }
            }
            return Collections.unmodifiableList(list);
        }



        /**
         * Only validates the group through GROUP_NAME_MAP, then returns the same shared list
         * {"none"}.
         */
        public List getMemberList(String group) {
            String gname = getGroupName(group);
            if (gname == null) {
                throw new IllegalArgumentException("グループ名に誤りがあります group=" + group);
            }
            return MEMBER_LIST;
        }



        /**
         * Only validates the group, then returns the same shared list {"CBTOP"}.
         */
        public List getPlaneList(String group) {
            String gname = getGroupName(group);
            if (gname == null) {
                throw new IllegalArgumentException("グループ名に誤りがあります group=" + group);
            }
            return SATELLITE_PLANE_LIST;
        }



        /**
         * Adds every known group code; a second call adds them again, since groupList is an
         * ArrayList.
         */
        public void enableAll() {
            groupList.addAll(GROUP_NAME_MAP.keySet());
        }



        /**
         * Matches the short name ignoring case, so "tca_cb" or "TCA_CB" enables
         * "_SATLLLY.AASV.TCCB"; an unknown name changes nothing.
         */
        public void enable(String name) {
            Iterator it = GROUP_NAME_MAP.keySet().iterator();
            while (it.hasNext()) {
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
     * Pairs a lowercased short group name with a file keyword, which serves as the FileAccess key,
     * the resource-bundle key suffix and the server path segment.
     */
    private static final String[][] KEYWORD_TABLE = {{"tca_cb", "Grib2TcaCb"}};



    /**
     * Built once from KEYWORD_TABLE, e.g. "tca_cb" to "Grib2TcaCb".
     */
    protected static final Map FILEKEYMAP = getKeywordMap();



    public static Map getKeywordMap() {
        Map map = new HashMap();
        for (int i = 0; i < KEYWORD_TABLE.length; i++) {
            map.put(KEYWORD_TABLE[i][0], KEYWORD_TABLE[i][1]);
        }
        return Collections.unmodifiableMap(map);
    }



    protected Grib2TcaCbGPVAccess access;



    protected Converter conv;



    protected FileAccess faccess;



    /**
     * If creating the reader or getting the FileAccess fails, the constructor returns early and
     * the later fields stay null; paths are loaded from the bundle only for the systems tested
     * below.
     */
    public Grib2TcaCbAccess() {
        try {
            access = new Grib2TcaCbGPVAccess();
        } catch (BaseException e) {
            return;
        }
        try {
            faccess = CommonClassFactory.getFileAccess();
        } catch (AdessCommonException e) {
            return;
        }
        conv = new Converter();
                                                    if (CommonClassFactory.isAdessSystem() ||
                "KCS".equals(CommonClassFactory.getSystemName()) ||
                "OJT".equals(CommonClassFactory.getSystemName())) {
            setAdessRootPath();
        }
    }



    protected Converter getConverter() {
        return conv;
    }



    protected Grib2TcaCbGPVAccess getGrib2GPVAccess() {
        return access;
    }



    protected FileAccess getFileAccess() {
        return faccess;
    }



    /**
     * Reads "AdessFileAccess.File.Grib2TcaCb" from the bundle and stores it under "tca_cb" in the
     * shared "GribPath" map. A missing key raises MissingResourceException, a RuntimeException
     * that is caught, so that entry keeps its old value. The group is enabled even when no value
     * was found, while a BaseException from the mapper skips both steps.
     */
    protected void setAdessRootPath() {
        ResourceBundle bundle = ResourceBundle
                .getBundle("jp.go.ixvabex.adess.common.conf.AdessFileAccess");
        try {
            AccessEnvMapper mapper = AccessEnvMapper.getInstance();
            Map map = mapper.getProperties("GribPath");
                                                            for (int i = 0; i < KEYWORD_TABLE.length; i++) {
                String key = KEYWORD_TABLE[i][0];
                String value = null;
                try {
                    value = bundle.getString("AdessFileAccess.File."+KEYWORD_TABLE[i][1]);
                } catch (RuntimeException e) {
                                    }
                if (value != null) {
                    map.put(key, value);
                }
            }
                                    if (this.getConverter() != null) {
                this.getConverter().enableAll();
            }
        } catch (BaseException e) {
                    }
    }





    public List getGroupList() {
        return getConverter().getGroupList();
    }



    /**
     * Derives the file key in two lookups: the group code gives "TCA_CB", which is lowercased to
     * "tca_cb" and gives "Grib2TcaCb". FileAccess lists those files and the reader extracts the
     * base times. A BaseException is rewrapped as AdessCommonException.
     */
    public List getBaseTimeList(String group) throws AdessCommonException {
                if (!GROUP.equals(group)) {
            throw new IllegalArgumentException("グループ名に誤りがあります group=" + group);
        }
                String gname = getConverter().getGroupName(group);
                String fkey = (String) FILEKEYMAP.get(gname.toLowerCase());
        if (fkey == null) {
            return Collections.EMPTY_LIST;
        }
                // Drops any condition left by an earlier query before setting only the group name.
                access.clearFindCondition();

        List list = Collections.EMPTY_LIST;
        try {
            access.setFindCondition(gname, null, null, null, null);
            list = access.getBaseTimeList(faccess.getFileNameList(fkey));
            return list;
        } catch (BaseException e) {
            throw new AdessCommonException(e);
        }
    }



    /**
     * Same steps as the one-argument form, but passes the startTime and endTime range to
     * FileAccess when listing files.
     */
    public List getBaseTimeList(String group, Date startTime, Date endTime)
            throws AdessCommonException {
                if (!GROUP.equals(group)) {
            throw new IllegalArgumentException("グループ名に誤りがあります group=" + group);
        }
                String gname = getConverter().getGroupName(group);
                String fkey = (String) FILEKEYMAP.get(gname.toLowerCase());
        if (fkey == null) {
            return Collections.EMPTY_LIST;
        }
                access.clearFindCondition();

        List list = Collections.EMPTY_LIST;
        try {
            access.setFindCondition(gname, null, null, null, null);
            list = access.getBaseTimeList(faccess.getFileNameList(fkey,
                    startTime, endTime));
            return list;
        } catch (BaseException e) {
            throw new AdessCommonException(e);
        }
    }



    public List getMemberList(String group) {
                if (!GROUP.equals(group)) {
            throw new IllegalArgumentException("グループ名に誤りがあります group=" + group);
        }
                return getConverter().getMemberList(group);
    }

    /**
     * Unlike getMemberList, asks the reader for the members at the given base time, and neither
     * clears nor sets the find condition first.
     */
    public List getTcaMemberList(String group, Date basetime) {
                if (!GROUP.equals(group)) {
            throw new IllegalArgumentException("グループ名に誤りがあります group=" + group);
        }
        List list = access.getMemberList(basetime);
        return list;
    }


    public List getValidTimeList(String group, Date baseTime)
            throws AdessCommonException {
                if (!GROUP.equals(group)) {
            throw new IllegalArgumentException("グループ名に誤りがあります group=" + group);
        }
        // Checked up front because the base time becomes part of the find condition.
        if (baseTime == null) {
            throw new NullPointerException("基準時刻がnullです");
        }
                String gname = getConverter().getGroupName(group);
        if (gname == null) {
            throw new IllegalArgumentException("グループ名に誤りがあります gname=" + gname);
        }
                access.clearFindCondition();
        List list = Collections.EMPTY_LIST;
        try {
            access.setFindCondition(gname, baseTime, null, null, null);
            list = access.getValidTimeList();
            // When no valid times are found, the base time itself is returned as the only valid
            // time, e.g. base 00UTC yields [00UTC]; this requires the reader to return a mutable
            // list.
            if (list.size() == 0) {
                                                                list.add(baseTime);
            }
            return list;
        } catch (BaseException e) {
            throw new AdessCommonException(e);
        }
    }



    public List getPlaneList(String group) {
                if (!GROUP.equals(group)) {
            throw new IllegalArgumentException("グループ名に誤りがあります group=" + group);
        }
                return getConverter().getPlaneList(group);
    }



    public List getElementList(String group, String plane) {
                if (!GROUP.equals(group)) {
            throw new IllegalArgumentException("グループ名に誤りがあります group=" + group);
        }
                return getConverter().getElementList(group, plane);
    }




    /**
     * A missing record returns null. Otherwise the result is wrapped in Grib2Data with the
     * reader's projection parameters and marked as not interpolated.
     */
    public GPVData getGPVData(String group, Date baseTime, String member,
            Date validTime, String plane, String element)
            throws AdessCommonException {
                if (!GROUP.equals(group)) {
            throw new IllegalArgumentException("グループ名に誤りがあります group=" + group);
        }
        if (element == null) {
            throw new IllegalArgumentException("要素名に誤りがあります element=" + element);
        }
                String gname = getConverter().getGroupName(group);
        // Translated through ELEMENT_NAME_MAP, so only "HTC" yields a name and any other element
        // reaches the find condition as null.
        String ename = getConverter().getElementName(element);
        String pname = null;
        // A plane of "NONE" or "none" becomes a null plane in the find condition; any other value
        // passes through as given.
        if (!"NONE".equals(plane) && !"none".equals(plane)) {
            pname = plane;
        }
                                                access.clearFindCondition();
        Grib2Data pdata = null;
        try {
            access.setFindCondition(gname, baseTime, member, validTime, pname,
                    ename);
            GPVDataIf data = access.getGPVData();
            if (data == null) {
                return null;
            }
            pdata = new Grib2Data(data);
            pdata.setProjectionParam(access.getProjectionParameter());
        } catch (BaseException e) {
            throw new AdessCommonException(e);
        }
        pdata.setInterpolated(false);
                // When the group is a masking target, the data is returned wrapped by
                // MaskingGPVData with that group's masking areas.
                GPVMaskingUtility mask = GPVMaskingUtility.getInstance();
                if (mask.isMaskingTarget(group)) {
            return MaskingGPVData.create(pdata, mask.getGPVMaskingAreaList(group));
        }
        return pdata;
    }



    /**
     * The body is empty, so the requested area has no effect on later reads.
     */
    public void setRequestArea(final float southLatitude, final float northLatitude,
            final float westLongitude, final float eastLongitude) {










    }



    /**
     * Handles two keys: "pandora_url" points the group at a server path, and "file_path.<name>"
     * sets one path directly. Other keys are ignored, and a null key throws NullPointerException
     * at startsWith.
     */
    public void addParameter(String key, String value) {





        if ("pandora_url".equals(key)) {



            try {
                AccessEnvMapper mapper = AccessEnvMapper.getInstance();
                Map map = mapper.getProperties("GribPath");
                for (int i = 0; i < KEYWORD_TABLE.length; i++) {
                    String k = KEYWORD_TABLE[i][0];
                    // e.g. a value of "base" stores "base/ADESS/FILE/Grib2TcaCb/" under "tca_cb".
                    String v = value+"/ADESS/FILE/"+ KEYWORD_TABLE[i][1]+"/";
                    map.put(k, v);
                }
                // Enables the group only after the path is stored, so getGroupList lists it from
                // now on.
                this.getConverter().enableAll();
            } catch (BaseException e) {




            }


        } else if (key.startsWith("file_path.")) {


            // The suffix is both the GribPath key and the short name passed to enable, so
            // "file_path.tca_cb" sets the path for "tca_cb" and enables the group. A BaseException
            // from the mapper leaves both unchanged.
            String prefix = key.substring("file_path.".length());
            try {
                AccessEnvMapper mapper = AccessEnvMapper.getInstance();
                Map map = mapper.getProperties("GribPath");
                map.put(prefix, value);
                this.getConverter().enable(prefix);
            } catch (BaseException e) {




            }


        }

    }

}
