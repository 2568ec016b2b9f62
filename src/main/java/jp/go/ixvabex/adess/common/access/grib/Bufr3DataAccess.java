/*
 * Reads BUFR data through a stateful RawBufr3Access and turns it into BulkData for the generic
 * search interface. Each search selects the group for the data type and walks the available base
 * times. For each base time inside the inclusive range it sets that time as current, fetches the
 * raw data and decodes it with convertBulkData; the variants differ only in the station or area
 * filter applied afterwards. convertBulkData decodes against the record's section 3 template and
 * hands each decoded row to the subclass's createBulkData. access is not assigned here and must be
 * set before any search, and max and min searches return empty lists.
 */
package jp.go.ixvabex.adess.common.access.grib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.RawBufr3Access;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.RawBufr3Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

/**
 * BUFR形式のデータに対するデータアクセスクラスです。
 */
public abstract class Bufr3DataAccess implements BulkDataAccess {

	/** データアクセスオブジェクト */
	protected RawBufr3Access access;

	/** 時刻操作用 */
	protected final Calendar cal = Calendar.getInstance(
			TimeZone.getTimeZone("Etc/UTC"));

	/**
	 * コンストラクタ
	 */
	public Bufr3DataAccess() {
		// Clears every field of the UTC calendar, so later settings start from an unset state
		// rather than from the construction time.
		cal.clear();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List search(short type, Date startObservationTime, Date endObservationTime) throws AdessCommonException {
		try {
			// access keeps the current group and base time between calls, so setGroup must come
			// before getBaseTimeList, and setBaseTime before getRawBufr3Data.
			access.setGroup(getGroup(type));
			List ret = new ArrayList();
			List baseTimeList = access.getBaseTimeList();
			for (int i = 0; i < baseTimeList.size(); i++) {
				Date baseTime = (Date) baseTimeList.get(i);
				// Both ends are inclusive: a base time equal to startObservationTime or
				// endObservationTime is read.
				if (baseTime.compareTo(startObservationTime) >= 0 && baseTime.compareTo(endObservationTime) <= 0) {
					access.setBaseTime(baseTime);
					RawBufr3Data rawData = (RawBufr3Data)access.getRawBufr3Data();
					List bulkList = convertBulkData(rawData);
					// Results are appended in the order of the base-time list.
					ret.addAll(bulkList);
				}
			}
			return ret;
		} catch (BaseException e) {
			throw new AdessCommonException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List search(short type, Date startObservationTime, Date endObservationTime, String startPointName, String endPointName) throws AdessCommonException {
		try {
			access.setGroup(getGroup(type));
			List ret = new ArrayList();
			List baseTimeList = access.getBaseTimeList();
			for (int i = 0; i < baseTimeList.size(); i++) {
				Date baseTime = (Date) baseTimeList.get(i);
				if (baseTime.compareTo(startObservationTime) >= 0 && baseTime.compareTo(endObservationTime) <= 0) {
					access.setBaseTime(baseTime);
					RawBufr3Data rawData = (RawBufr3Data)access.getRawBufr3Data();

					List bulkList = convertBulkData(rawData);
					for(int j=0; j<bulkList.size(); j++){
						BulkData bulkData = (BulkData)bulkList.get(j);
						String lcode = bulkData.getLocationCode();
						// Location codes are compared as strings, inclusive at both ends. With
						// range 47000 to 47999, code 47662 matches, and so does 479, which sorts
						// between them.
						if(lcode.compareTo(startPointName)>=0 && lcode.compareTo(endPointName)<=0){
							ret.add(bulkData);
						}
					}
				}
			}
			return ret;
		} catch (BaseException e) {
			throw new AdessCommonException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List search(short type, Date startObservationTime, Date endObservationTime, String[] pointName) throws AdessCommonException {
		// 地点の包含判定ができるようにリスト化する。
		List points = Arrays.asList(pointName);
		try {
			access.setGroup(getGroup(type));
			List ret = new ArrayList();
			List baseTimeList = access.getBaseTimeList();
			for (int i = 0; i < baseTimeList.size(); i++) {
				Date baseTime = (Date) baseTimeList.get(i);
				if (baseTime.compareTo(startObservationTime) >= 0 && baseTime.compareTo(endObservationTime) <= 0) {
					access.setBaseTime(baseTime);
					RawBufr3Data rawData = (RawBufr3Data)access.getRawBufr3Data();
					List bulkList = convertBulkData(rawData);
					for(int j=0; j<bulkList.size(); j++){
						BulkData bulkData = (BulkData)bulkList.get(j);
						String lcode = bulkData.getLocationCode();
						// Membership is an exact string match per decoded record; every base time
						// in range is still fully decoded before filtering.
						if(points.contains(lcode)){
							ret.add(bulkData);
						}
					}
				}
			}
			return ret;
		} catch (BaseException e) {
			throw new AdessCommonException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List search(short type, Date startObservationTime, Date endObservationTime, float southLatitude, float northLatitude, float westLongitude, float eastLongitude) throws AdessCommonException {
		try {
			access.setGroup(getGroup(type));
			List ret = new ArrayList();
			List baseTimeList = access.getBaseTimeList();
			for (int i = 0; i < baseTimeList.size(); i++) {
				Date baseTime = (Date) baseTimeList.get(i);
				if (baseTime.compareTo(startObservationTime) >= 0 && baseTime.compareTo(endObservationTime) <= 0) {
					access.setBaseTime(baseTime);
					RawBufr3Data rawData = (RawBufr3Data)access.getRawBufr3Data();
					List bulkList = convertBulkData(rawData);
					for(int j=0; j<bulkList.size(); j++){
						BulkData bulkData = (BulkData)bulkList.get(j);
						float lat = bulkData.getLatitude();
						float lon = bulkData.getLongitude();
						// The box is inclusive on all sides; a westLongitude larger than
						// eastLongitude matches nothing.
						if(southLatitude<=lat && lat<=northLatitude
								&& westLongitude<=lon && lon<=eastLongitude){
							ret.add(bulkData);
						}
					}
				}
			}
			return ret;
		} catch (BaseException e) {
			throw new AdessCommonException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 適用されません。
	 */
	@Override
	public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName) {
		// Max and min queries yield the shared immutable empty list for BUFR sources.
		return Collections.EMPTY_LIST;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 適用されません。
	 */
	@Override
	public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName) {
		return Collections.EMPTY_LIST;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 適用されません。
	 */
	@Override
	public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName) {
		return Collections.EMPTY_LIST;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 適用されません。
	 */
	@Override
	public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName) {
		return Collections.EMPTY_LIST;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 適用されません。
	 */
	@Override
	public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) {
		return Collections.EMPTY_LIST;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 適用されません。
	 */
	@Override
	public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) {
		return Collections.EMPTY_LIST;
	}

	@Override
	public List filesearch(short type, String filepath) throws AdessCommonException {
		// A null path yields an empty list; otherwise the file is read by its path, without the
		// group and base-time setup the searches perform.
		if(filepath == null){
			return Collections.EMPTY_LIST;
		}
		try {
			RawBufr3Data rawData = (RawBufr3Data)access.getRawBufr3Data(filepath);
			List bulkList = convertBulkData(rawData);
			return bulkList;
		} catch (BaseException e) {
			throw new AdessCommonException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 適用されません。
	 */
	@Override
	public void setDatabaseAccess(DatabaseAccess dba){

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public abstract boolean hasData(short type);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List getObservationTimeList(short type, Date startObservationTime, Date endObservationTime)
			throws AdessCommonException {
		try {
			access.setGroup(getGroup(type));
			// Only base times are listed; no data is fetched or decoded.
			List list = access.getBaseTimeList();
			List ret = new ArrayList();
			for (int i = 0, n = list.size(); i < n; i++) {
				Date date = (Date) list.get(i);
				if (date.compareTo(startObservationTime) >= 0 && date.compareTo(endObservationTime) <= 0) {
					ret.add(date);
				}
			}
			return ret;
		} catch (BaseException e) {
			throw new AdessCommonException(e);
		}
	}

	/**
	 * BUFRの生データをテンプレートに従って展開し、BulkDataのリストに変換します。
	 *
	 * @param rawData
	 *            BUFRの生データ
	 * @return BulkDataのリスト
	 * @throws BaseException
	 */
	protected List convertBulkData(RawBufr3Data rawData) throws BaseException{

		// A null raw record yields an empty list.
		if(rawData == null){
			return Collections.EMPTY_LIST;
		}

		List list = new ArrayList();
		// The template comes from the record's section 3 and fixes, per entry, the bit width and
		// reference value used to decode the values.
		List template = access.getTemplateList(rawData.getSection3());
		int[] bitList = access.getBitCountList(template);
		int[] refList = access.getReferenceValueList(template);
		// Every template entry is decoded with a scale of 0; the array length equals the template
		// size.
		int[] scaleList = new int[template.size()];
		Arrays.fill(scaleList, 0);
		float[][] dataList = rawData.getValueByTemplate(bitList, refList, scaleList);
		// A null decode result also yields an empty list.
		if(dataList == null){
			return Collections.EMPTY_LIST;
		}

		// Each row of dataList becomes one BulkData, so the list size equals the number of decoded
		// rows.
		for(int i=0; i < dataList.length ; i++ ){
			BulkData bulk = createBulkData(dataList[i]);
			list.add(bulk);

		}

		return list;
	}

	/**
	 * データオブジェクトを生成します。
	 */
	protected abstract BulkData createBulkData(float[] data);

	/**
	 * データグループを返します。
	 *
	 * @param type
	 *            データ種別
	 * @return データグループ
	 */
	protected abstract String getGroup(short type);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public abstract void addParameter(String name, String value);
}
