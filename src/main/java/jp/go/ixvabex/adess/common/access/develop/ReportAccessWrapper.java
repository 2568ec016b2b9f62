/*
 * Adapts a BulkDataAccess to ReportAccess by running the same searches on it. Each BulkData row
 * becomes a DefaultReportData carrying observation time, location code, latitude, longitude and
 * one text column. getReportPosition maps each supported type to that column, and the four search
 * overloads check the type with isAvailable before querying. The max, min and file searches return
 * an empty list, and hasData is always false.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.access.DefaultReportData;
import jp.go.ixvabex.adess.common.access.ReportAccess;
import jp.go.ixvabex.adess.common.access.ReportData;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;

public class ReportAccessWrapper implements ReportAccess {

	/**
	 * Every search, getObservationTimeList and addParameter call is forwarded to this object.
	 */
	private final BulkDataAccess access;

	public ReportAccessWrapper(BulkDataAccess access) {
		this.access = access;
	}

	@Override
	public List getObservationTimeList(short type, Date startObservationTime,
			Date endObservationTime) throws AdessCommonException {
		// Forwarded without the type check, so any type reaches the underlying access unchanged.
		return access.getObservationTimeList(type, startObservationTime, endObservationTime);
	}

	@Override
	public List search(short type, Date startObservationTime,
			Date endObservationTime) throws AdessCommonException {
		// Unsupported types fail here, before any query runs.
		if (!isAvailable(type)) {
			throw new AdessCommonException("未対応のデータ種別");
		}
		int num = getReportPosition(type);
		List list = access.search(type, startObservationTime, endObservationTime);
		List ret = convertBulkList(list, num);

		return ret;
	}

	@Override
	public List search(short type, Date startObservationTime,
			Date endObservationTime, String startPointName, String endPointName)
					throws AdessCommonException {
		if (!isAvailable(type)) {
			throw new AdessCommonException("未対応のデータ種別");
		}
		int num = getReportPosition(type);
		List list = access.search(type, startObservationTime, endObservationTime,
				startPointName, endPointName);
		List ret = convertBulkList(list, num);

		return ret;
	}

	@Override
	public List search(short type, Date startObservationTime,
			Date endObservationTime, String[] pointName)
					throws AdessCommonException {
		if (!isAvailable(type)) {
			throw new AdessCommonException("未対応のデータ種別");
		}
		int num = getReportPosition(type);
		List list = access.search(type, startObservationTime, endObservationTime,
				pointName);
		List ret = convertBulkList(list, num);

		return ret;
	}

	@Override
	public List search(short type, Date startObservationTime,
			Date endObservationTime, float southLatitude, float northLatitude,
			float westLongitude, float eastLongitude)
					throws AdessCommonException {
		if (!isAvailable(type)) {
			throw new AdessCommonException("未対応のデータ種別");
		}
		int num = getReportPosition(type);
		List list = access.search(type, startObservationTime, endObservationTime,
				southLatitude, northLatitude, westLongitude, eastLongitude);
		List ret = convertBulkList(list, num);

		return ret;
	}

	@Override
	public List maxsearch(short type, Date startObservationTime,
			Date endObservationTime, String obsElement, String[] pointName) {
		// Collections.EMPTY_LIST is immutable, so callers cannot add to what these methods return.
		return Collections.EMPTY_LIST;
	}

	@Override
	public List minsearch(short type, Date startObservationTime,
			Date endObservationTime, String obsElement, String[] pointName) {
		return Collections.EMPTY_LIST;
	}

	@Override
	public List maxsearch(short type, Date startObservationTime,
			Date endObservationTime, String obsElement, String startPointName,
			String endPointName) {

		return Collections.EMPTY_LIST;
	}

	@Override
	public List minsearch(short type, Date startObservationTime,
			Date endObservationTime, String obsElement, String startPointName,
			String endPointName) {

		return Collections.EMPTY_LIST;
	}

	@Override
	public List maxsearch(short type, Date startObservationTime,
			Date endObservationTime, String obsElement) {
		return Collections.EMPTY_LIST;
	}

	@Override
	public List minsearch(short type, Date startObservationTime,
			Date endObservationTime, String obsElement) {
		return Collections.EMPTY_LIST;
	}

	@Override
	public List filesearch(short type, String filepath) {
		return Collections.EMPTY_LIST;
	}

	@Override
	public void addParameter(String key, String value) {
		access.addParameter(key, value);
	}

	/**
	 * num is the column from getReportPosition; for a type mapped to 15, each report's text is
	 * bulk.getString(15). The output keeps the input's size and order.
	 */
	protected List convertBulkList(List list, int num) {
		int size = list.size();
		List ret = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			BulkData bulk = (BulkData) list.get(i);
			Date date = bulk.getObservationTime();
			String code = bulk.getLocationCode();
			float lat = bulk.getLatitude();
			float lon = bulk.getLongitude();
			String rep = bulk.getString(num);
			ReportData report = new DefaultReportData(date, code, lat, lon, rep);
			ret.add(report);
		}
		return ret;
	}

	/**
	 * True for exactly the types listed in getReportPosition.
	 */
	public static boolean isAvailable(short type) {
		return getReportPosition(type) >= 0;
	}

	/**
	 * Gives the column that holds the report text for a type, or -1 for any unlisted type; several
	 * types share one column, such as 10791 to 10793 all using 15.
	 */
	public static int getReportPosition(short type) {
		switch (type) {
		case 10691:
		case 10692:
		case 10693:
		case 10694:
			return 76;
		case 10791:
		case 10792:
		case 10793:
			return 15;
		case 10891:
		case 10892:
		case 10893:
			return 9;
		case 10991:
		case 10992:
		case 10993:
		case 10994:
			return 24;
		case 11000:
			return 17;
		}
		return -1;
	}

	@Override
	public boolean hasData(short type) {
		return false;
	}

	/**
	 * Ignored; all data comes from the BulkDataAccess given to the constructor.
	 */
	@Override
	public void setDatabaseAccess(DatabaseAccess access) {
		// do nothing
	}
}
