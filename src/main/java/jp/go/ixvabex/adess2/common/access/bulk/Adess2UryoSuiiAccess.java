/*
 * Implements the bulk data access contract for hydrological observation records that are read from
 * received files. Each search turns the short type code into an organization number and a file
 * group. It asks Adess2SrchTeleAccess for the paths of that group's files in the time window,
 * reads each file through the shared UnifiedHydrologicalDataAccess, and wraps every record as
 * UryoSuiiData. Some overloads then filter the records by location code. The max, min and file
 * searches and both setters do no work, so only the four search overloads and
 * getObservationTimeList return data.
 */
package jp.go.ixvabex.adess2.common.access.bulk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.access.grib.UryoSuiiData;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.UnifiedHydrologicalDataAccess;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.UnifiedHydrologicalData;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;
import jp.go.ixvabex.adess2.common.access.Adess2SrchTeleAccess;

/**
 * 雨量水位の一括アクセス
 */
public class Adess2UryoSuiiAccess implements BulkDataAccess {

    /**
     * Maps each group name that getGroupName can return to the file key given to getDataCodeType.
     * All four possible group names have an entry, so the lookup never yields null. The map is
     * wrapped as unmodifiable because this one static instance is shared by every object.
     */
    private static final Map FILEKEYMAP;
    /**
     * Record reader used by every search overload; it is assigned only in the constructor.
     */
    private UnifiedHydrologicalDataAccess access;

    static {
        Map map = new HashMap();
        map.put("common", "BufrBugaiCommon");
        map.put("bugai1", "BufrBugai1");
        map.put("bugai2", "BufrBugai2");
        map.put("bugai3", "BufrBugai3");
        FILEKEYMAP = Collections.unmodifiableMap(map);
    }

    /**
     * Builds the reader once, so all searches on this object share the same instance.
     */
    public Adess2UryoSuiiAccess() {
        try {
            access = new UnifiedHydrologicalDataAccess();
        } catch (BaseException e) {
        }
    }

    /**
     * Returns every record from every matching file for the organization number, in file-list
     * order and then in each file's record order.
     */
    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime) throws AdessCommonException {
        List result = new ArrayList();
        // Called outside the try block, so a type code with no organization number fails with an
        // IllegalArgumentException rather than being wrapped in AdessCommonException.
        int num = toOrganizationNumber(type);
        try {
            String group = getGroupName(type);
            String fkey = (String) FILEKEYMAP.get(group);
            Adess2SrchTeleAccess sta = new Adess2SrchTeleAccess();
            String key = sta.getDataCodeType(fkey);
            // The null arguments leave those criteria unset, so the file list is narrowed only by
            // data code type, observation time window and the file receive kind.
            List fileList = sta.getFilePathList(key, null, startObservationTime, endObservationTime, null, null, Adess2SrchTeleAccess.RECV_KIND_FILE);
            Iterator it = fileList.iterator();
            while (it.hasNext()) {
                String fpath = (String) it.next();
                // Passes the widest int bounds as the last two arguments, so the organization
                // number is the only narrowing asked of the reader.
                List list = access.findInPrefNumber(fpath, num, Integer.MIN_VALUE, Integer.MAX_VALUE);
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    UnifiedHydrologicalData data = (UnifiedHydrologicalData) it2.next();
                    UryoSuiiData newdata = new UryoSuiiData(data);
                    result.add(newdata);
                }
            }
            return result;
        } catch (BaseException e) {
            // Any BaseException from the file lookup or from reading a file ends the whole search;
            // records already collected are discarded.
            throw new AdessCommonException(e);
        }
    }

    /**
     * Same traversal as the time-only search, but keeps only records whose location code lies
     * within an inclusive range of strings. Both bounds must be non-null, because they are passed
     * to String.compareTo.
     */
    @Override
    public List search(short type,
            Date startObservationTime,
            Date endObservationTime,
            String startPointName,
            String endPointName)
            throws AdessCommonException {
        List result = new ArrayList();
        int num = toOrganizationNumber(type);
        try {
            String group = getGroupName(type);
            String fkey = (String) FILEKEYMAP.get(group);
            Adess2SrchTeleAccess sta = new Adess2SrchTeleAccess();
            String key = sta.getDataCodeType(fkey);
            List fileList = sta.getFilePathList(key, null, startObservationTime, endObservationTime, null, null, Adess2SrchTeleAccess.RECV_KIND_FILE);
            Iterator it = fileList.iterator();
            while (it.hasNext()) {
                String fpath = (String) it.next();
                List list = access.findInPrefNumber(fpath, num, Integer.MIN_VALUE, Integer.MAX_VALUE);
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    UnifiedHydrologicalData data = (UnifiedHydrologicalData) it2.next();
                    UryoSuiiData newdata = new UryoSuiiData(data);
                    String pnum = newdata.getLocationCode();
                    // The comparison is lexicographic, not numeric. With bounds "100" and "200",
                    // the code "150" is kept and "1000" is also kept, because it sorts after "100"
                    // and before "200". The code "99" is dropped, because '9' sorts after '2'.
                    if (pnum.compareTo(startPointName)>=0 && pnum.compareTo(endPointName)<=0) {
                        result.add(newdata);
                    }
                }
            }
            return result;
        } catch (BaseException e) {
            throw new AdessCommonException(e);
        }
    }

    /**
     * Keeps only records whose location code is one of the given names; a null or empty array
     * keeps every record.
     */
    @Override
    public List search(short type,
            Date startObservationTime,
            Date endObservationTime,
            String[] pointName)
            throws AdessCommonException {
        // A set gives constant-time membership checks per record, and duplicate names in the array
        // collapse into one entry.
        Set points = new HashSet();
        if (pointName != null) {
            for (int i=0;i<pointName.length;i++) {
                points.add(pointName[i]);
            }
        }
        List result = new ArrayList();
        int num = toOrganizationNumber(type);
        try {
            String group = getGroupName(type);
            String fkey = (String) FILEKEYMAP.get(group);
            Adess2SrchTeleAccess sta = new Adess2SrchTeleAccess();
            String key = sta.getDataCodeType(fkey);
            List fileList = sta.getFilePathList(key, null, startObservationTime, endObservationTime, null, null, Adess2SrchTeleAccess.RECV_KIND_FILE);
            Iterator it = fileList.iterator();
            while (it.hasNext()) {
                String fpath = (String) it.next();
                List list = access.findInPrefNumber(fpath, num, Integer.MIN_VALUE, Integer.MAX_VALUE);
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    UnifiedHydrologicalData data = (UnifiedHydrologicalData) it2.next();
                    UryoSuiiData newdata = new UryoSuiiData(data);
                    String pnum = newdata.getLocationCode();
                    // An empty set means no filter was requested.
                    if (points.isEmpty() || points.contains(pnum)) {
                        result.add(newdata);
                    }
                }
            }
            return result;
        } catch (BaseException e) {
            throw new AdessCommonException(e);
        }
    }

    /**
     * Asks the reader to select records by latitude and longitude box within each file instead of
     * by location code; no further filtering is applied here.
     */
    @Override
    public List search(short type,
            Date startObservationTime,
            Date endObservationTime,
            float southLatitude,
            float northLatitude,
            float westLongitude,
            float eastLongitude)
            throws AdessCommonException {
        List result = new ArrayList();
        int num = toOrganizationNumber(type);
        try {
            String group = getGroupName(type);
            String fkey = (String) FILEKEYMAP.get(group);
            Adess2SrchTeleAccess sta = new Adess2SrchTeleAccess();
            String key = sta.getDataCodeType(fkey);
            List fileList = sta.getFilePathList(key, null, startObservationTime, endObservationTime, null, null, Adess2SrchTeleAccess.RECV_KIND_FILE);
            Iterator it = fileList.iterator();
            while (it.hasNext()) {
                String fpath = (String) it.next();
                List list = access.findInLatitudeLongitude(fpath, num, southLatitude, northLatitude, westLongitude, eastLongitude);
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    UnifiedHydrologicalData data = (UnifiedHydrologicalData) it2.next();
                    UryoSuiiData newdata = new UryoSuiiData(data);
                    result.add(newdata);
                }
            }
            return result;
        } catch (BaseException e) {
            throw new AdessCommonException(e);
        }
    }

    /**
     * Each max and min overload returns the shared immutable empty list without reading any file,
     * so callers must not add to the result.
     */
    @Override
    public List maxsearch(short type,
            Date startObservationTime,
            Date endObservationTime,
            String obsElement,
            String[] pointName) {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List minsearch(short type,
            Date startObservationTime,
            Date endObservationTime,
            String obsElement,
            String[] pointName) {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List maxsearch(short type,
            Date startObservationTime,
            Date endObservationTime,
            String obsElement,
            String startPointName,
            String endPointName) {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List minsearch(short type,
            Date startObservationTime,
            Date endObservationTime,
            String obsElement,
            String startPointName,
            String endPointName) {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List maxsearch(short type,
            Date startObservationTime,
            Date endObservationTime,
            String obsElement) {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List minsearch(short type,
            Date startObservationTime,
            Date endObservationTime,
            String obsElement) {
        return Collections.EMPTY_LIST;
    }

    /**
     * File-path searches are not served; the result is always the immutable empty list.
     */
    @Override
    public List filesearch(short type,
            String filepath) {
        return Collections.EMPTY_LIST;
    }

    /**
     * Extra parameters are ignored; no search in this class reads any parameter.
     */
    @Override
    public void addParameter(String key,
            String value) {
    }

    /**
     * The supplied database access is ignored; records come only from the file list and the
     * reader.
     */
    @Override
    public void setDatabaseAccess(DatabaseAccess access) {
    }

    /**
     * Accepts exactly the nine codes that toOrganizationNumber handles. A type for which this
     * returns true therefore never triggers that method's IllegalArgumentException.
     */
    @Override
    public boolean hasData(short type) {
        return (type==10101)
        || (type==10102)
        || (type==10103)
        || (type==10110)
        || (type==10199)
        || (type==10191)
        || (type==10192)
        || (type==10193)
        || (type==10100)
        ;
    }

    /**
     * Converts a type code to the organization number handed to the reader. For example, 10110
     * gives 10 and 10100 gives 0. All four 1019x codes share -1, so they are told apart only by
     * getGroupName.
     */
    protected static int toOrganizationNumber(short type) {
        switch (type) {
            case 10100:
                return 0;
            case 10101:
                return 1;
            case 10102:
                return 2;
            case 10103:
                return 3;
            case 10110:
                return 10;
            case 10191:
            case 10192:
            case 10193:
            case 10199:
                return -1;
            default:
                // 次はこないはず
                throw new IllegalArgumentException("機関番号が間違っています");
        }
    }

    /**
     * Chooses the file group. Only 10191, 10192 and 10193 have their own groups. Every other code,
     * including 10199 and codes that toOrganizationNumber rejects, falls to "common"; for example,
     * 10199 resolves to the key "BufrBugaiCommon".
     */
    protected static String getGroupName(short type) {
        switch (type) {
            case 10191:
                return "bugai1";
            case 10192:
                return "bugai2";
            case 10193:
                return "bugai3";
            default:
                return "common";
        }
    }

    /**
     * Lists observation times for the type's file group without reading any records. Because
     * toOrganizationNumber is not called here, an unsupported type does not throw; it resolves to
     * the common group.
     */
    @Override
    public List getObservationTimeList(short type, Date startObservationTime,
            Date endObservationTime) throws AdessCommonException {
        String group = getGroupName(type);
        String fkey = (String) FILEKEYMAP.get(group);
        Adess2SrchTeleAccess sta = new Adess2SrchTeleAccess();
        String key = sta.getDataCodeType(fkey);
        return sta.getObsTimeList(key, null, startObservationTime, endObservationTime, Adess2SrchTeleAccess.RECV_KIND_FILE);
    }


}
