/*
 * Adapts a hydrological data access object to the bulk-data interface. Each search turns the type
 * code into an organization number and a group name, selects that group on the shared access
 * object, and fetches records. It wraps each record as UryoSuiiData, and some searches then filter
 * by location code. The constructor and addParameter overwrite the "BufrPath" entries for all four
 * groups. Observation times come from the file names listed under the file key mapped from the
 * group. The max, min and file searches return an empty list.
 */
package jp.go.ixvabex.adess.common.access.grib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.UnifiedHydrologicalDataAccess;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.UnifiedHydrologicalData;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.util.AccessEnvMapper;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

/**
 * 流量・水位・潮位等(Bufrデータ)アクセスクラス。
 * (@see jp.go.ixvabex.adess.viewer.hitachi.common.access.UnifiedHydrologicalDataAccess)
 */
public
class UryoSuiiAccess implements BulkDataAccess {
	/**
	 * ファイルキーマップ。
	 */
	private static final Map FILEKEYMAP;
	static {
		// Maps each group name returned by getGroupName to the file key passed to getFileNameList
		// in getObservationTimeList; it is wrapped as unmodifiable, so it cannot change after
		// class load.
		Map map = new HashMap();
		map.put("common", "BufrBugaiCommon");
		map.put("bugai1", "BufrBugai1");
		map.put("bugai2", "BufrBugai2");
		map.put("bugai3", "BufrBugai3");
		FILEKEYMAP = Collections.unmodifiableMap(map);
	}
	/**
	 * Shared by every query; its group is set again by each method before it fetches, so calls
	 * must not rely on a group chosen by an earlier call.
	 */
	private UnifiedHydrologicalDataAccess access;
	/**
	 * Only getObservationTimeList uses it, to list file names for a file key.
	 */
	private FileAccess faccess;

	/**
	 * コンストラクタ。
	 */
	public
	UryoSuiiAccess() {
		try {
			access = new UnifiedHydrologicalDataAccess();
// On an ADESS system, or a system named "KCS", the map returned for "BufrPath" gets the same fixed
// directory under all four group names; a BaseException from the mapper is ignored and leaves the
// entries as they were.
if (CommonClassFactory.isAdessSystem()) {
		try {
			AccessEnvMapper mapper = AccessEnvMapper.getInstance();
			Map map = mapper.getProperties("BufrPath");
			map.put("common", "/app2/data2/GA01/KIHON/LP_ALL/");
			map.put("bugai1", "/app2/data2/GA01/KIHON/LP_ALL/");
			map.put("bugai2", "/app2/data2/GA01/KIHON/LP_ALL/");
			map.put("bugai3", "/app2/data2/GA01/KIHON/LP_ALL/");
		} catch (BaseException e) {
			// ignore
		}
} else
if ("KCS".equals(CommonClassFactory.getSystemName())) {
		try {
			AccessEnvMapper mapper = AccessEnvMapper.getInstance();
			Map map = mapper.getProperties("BufrPath");
			map.put("common", "/app2/data2/GA01/KIHON/LP_ALL/");
			map.put("bugai1", "/app2/data2/GA01/KIHON/LP_ALL/");
			map.put("bugai2", "/app2/data2/GA01/KIHON/LP_ALL/");
			map.put("bugai3", "/app2/data2/GA01/KIHON/LP_ALL/");
		} catch (BaseException e) {
			// ignore
		}
}
		} catch (BaseException e) {
			// ignore
		}
		try {
			faccess = CommonClassFactory.getFileAccess();
		} catch (AdessCommonException e) {
			// ignore
		}
	}

	public
	List search(short type, Date startObservationTime, Date endObservationTime) throws AdessCommonException {
		// An unknown type throws IllegalArgumentException here, before the access object is
		// touched.
		int num = toOrganizationNumber(type);
		String group = getGroupName(type);
		try {
			access.setGroup(group);
			// The widest int range is passed as the last two bounds, so only the time range and
			// organization number narrow the result.
			List list = access.findInPrefNumber(startObservationTime, endObservationTime, num, Integer.MIN_VALUE, Integer.MAX_VALUE);
			int i, n = list.size();
			List ret = new ArrayList(n);
			for (i = 0; i < n; i++) {
				UnifiedHydrologicalData data = (UnifiedHydrologicalData)list.get(i);
				ret.add(new UryoSuiiData(data));
			}
			return ret;
		} catch (BaseException e) {
			throw new AdessCommonException(e);
		}
	}

	public
	List search(short type, Date startObservationTime, Date endObservationTime, String startPointName, String endPointName) throws AdessCommonException {
		int num = toOrganizationNumber(type);
		String group = getGroupName(type);
		try {
			access.setGroup(group);
			List list = access.findInPrefNumber(startObservationTime, endObservationTime, num, Integer.MIN_VALUE, Integer.MAX_VALUE);
			int i, n = list.size();
			List ret = new ArrayList(n);
			for (i = 0; i < n; i++) {
				UnifiedHydrologicalData data = (UnifiedHydrologicalData)list.get(i);
				UryoSuiiData newdata = new UryoSuiiData(data);
				String pnum = newdata.getLocationCode();
				// Both bounds are inclusive and compared as strings, not numbers: with start
				// "100000" and end "199999", code "99" is excluded because '9' sorts after '1',
				// while "1000000" is included.
				if (pnum.compareTo(startPointName) >= 0 && pnum.compareTo(endPointName) <= 0) ret.add(newdata);
			}
			return ret;
		} catch (BaseException e) {
			throw new AdessCommonException(e);
		}
	}

	public
	List search(short type, Date startObservationTime, Date endObservationTime, String[] pointName) throws AdessCommonException {
		// contains uses equals, so each name must match the decimal string from getLocationCode
		// exactly, with no leading zeros.
		List points = Arrays.asList(pointName);
		int num = toOrganizationNumber(type);
		String group = getGroupName(type);
		try {
			access.setGroup(group);
			List list = access.findInPrefNumber(startObservationTime, endObservationTime, num, Integer.MIN_VALUE, Integer.MAX_VALUE);
			int i, n = list.size();
			List ret = new ArrayList(n);
			for (i = 0; i < n; i++) {
				UnifiedHydrologicalData data = (UnifiedHydrologicalData)list.get(i);
				UryoSuiiData newdata = new UryoSuiiData(data);
				String pnum = newdata.getLocationCode();
				if (points.contains(pnum)) ret.add(newdata);
			}
			return ret;
		} catch (BaseException e) {
			throw new AdessCommonException(e);
		}
	}

	public
	List search(short type, Date startObservationTime, Date endObservationTime, float southLatitude, float northLatitude, float westLongitude, float eastLongitude) throws AdessCommonException {
		int num = toOrganizationNumber(type);
		String group = getGroupName(type);
		try {
			access.setGroup(group);
			// Area filtering is done entirely by findInLatitudeLongitude; records are only wrapped
			// here.
			List list = access.findInLatitudeLongitude(startObservationTime, endObservationTime, num, southLatitude, northLatitude, westLongitude, eastLongitude);
			int i, n = list.size();
			List ret = new ArrayList(n);
			for (i = 0; i < n; i++) {
				UnifiedHydrologicalData data = (UnifiedHydrologicalData)list.get(i);
				ret.add(new UryoSuiiData(data));
			}
			return ret;
		} catch (BaseException e) {
			throw new AdessCommonException(e);
		}
	}

	public
	List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName) {
		// Each max, min and file search returns the shared immutable empty list, so callers cannot
		// add to the result.
		return Collections.EMPTY_LIST;
	}

	public
	List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName) {
		return Collections.EMPTY_LIST;
	}

	public
	List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName) {
		return Collections.EMPTY_LIST;
	}

	public
	List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName) {
		return Collections.EMPTY_LIST;
	}

	public
	List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) {
		return Collections.EMPTY_LIST;
	}

	public
	List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) {
		return Collections.EMPTY_LIST;
	}

	public
	List filesearch(short type, String filepath) {
		return Collections.EMPTY_LIST;
	}

	public
	boolean hasData(short type) {
		// Accepts exactly the nine codes that toOrganizationNumber maps; any other type makes the
		// search methods throw IllegalArgumentException.
		return type == 10101 || type == 10102 || type == 10103 || type == 10110 || type == 10199 || type == 10191 || type == 10192 || type == 10193 || type == 10100;
	}

	protected static
	int toOrganizationNumber(short type) {
		// Codes 10100 to 10103 give 0 to 3 and 10110 gives 10, e.g. 10102 gives 2; the four codes
		// 10199 and 10191 to 10193 all give -1.
		switch (type) {
			case 10100: return 0;
			case 10101: return 1;
			case 10102: return 2;
			case 10103: return 3;
			case 10110: return 10;
			case 10199:
			case 10191:
			case 10192:
			case 10193: return -1;
			default:
				throw new IllegalArgumentException("機関番号が間違っています");
		}
	}
	
	protected static
	String getGroupName(short type) {
		// Only 10191 to 10193 choose the "bugai1" to "bugai3" groups; every other code, 10199
		// included, uses "common".
		switch (type) {
			case 10191: return "bugai1";
			case 10192: return "bugai2";
			case 10193: return "bugai3";
			default: return "common";
		}
	}

	public
	void addParameter(String key, String value) {
		// Any other key is ignored. For a value X, each of the four groups gets
		// "X/ADESS/FILE/BufrAmedas/"; a value ending in "/" therefore yields a doubled slash.
		if ("pandora_url".equals(key)) {
			try {
				AccessEnvMapper mapper = AccessEnvMapper.getInstance();
				Map map = mapper.getProperties("BufrPath");
				map.put("common", value + "/ADESS/FILE/BufrAmedas/");
				map.put("bugai1", value + "/ADESS/FILE/BufrAmedas/");
				map.put("bugai2", value + "/ADESS/FILE/BufrAmedas/");
				map.put("bugai3", value + "/ADESS/FILE/BufrAmedas/");
			} catch (BaseException e) {
				;//ignore
			}
		}
	}

	public
	void setDatabaseAccess(DatabaseAccess access) {
		// The given database access is discarded; no state changes.
		;
	}

	public
	List getObservationTimeList(short type, Date startObservationTime, Date endObservationTime) throws AdessCommonException {
		String group = getGroupName(type);
		// For example, type 10192 gives group "bugai2", which gives file key "BufrBugai2".
		String fkey = (String)FILEKEYMAP.get(group);
		try {
			access.setGroup(group);
			// Dates come from the listed file names, in the order getDateTimeList returns them;
			// the group is set first so they are read for the right group.
			List list = access.getDateTimeList(faccess.getFileNameList(fkey));
			List ret = new ArrayList();
			int i, n = list.size();
			for (i = 0; i < n; i++) {
				Date date = (Date)list.get(i);
				// Keeps dates within the range, inclusive at both ends; the result keeps the input
				// order.
				if (date.compareTo(startObservationTime) >= 0 && date.compareTo(endObservationTime) <= 0) ret.add(date);
			}
			return ret;
		} catch (BaseException e) {
			throw new AdessCommonException(e);
		}
	}

}
