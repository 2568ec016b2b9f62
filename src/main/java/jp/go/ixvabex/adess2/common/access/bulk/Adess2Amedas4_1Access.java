/*
 * Turns files read through RawBufr3Access into BulkData records. File paths come from
 * Adess2SrchTeleAccess under the key looked up for FILE_ACCESS_KEY. convertBulkData decodes each
 * file row by row, and createBulkData turns each row's float array into one record. Every search
 * overload follows that same path and differs only in the filter applied after decoding: a
 * location-code string range, an exact code list, or a latitude/longitude box. createBulkData
 * resets and reuses the single UTC Calendar field for every row. The max/min searches return empty
 * lists.
 */
package jp.go.ixvabex.adess2.common.access.bulk;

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
import jp.go.ixvabex.adess.common.access.DefaultBulkData;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.RawBufr3Access;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.RawBufr3Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;
import jp.go.ixvabex.adess2.common.access.Adess2SrchTeleAccess;

/**
 * アメダスのデータアクセスクラス
 */
public class Adess2Amedas4_1Access implements BulkDataAccess {

	/*
	 * ファイルアクセスのキーとなる値
	 */
	private static final String FILE_ACCESS_KEY = "BufrAmedas4_1";

	/**
	 * Group names that getGroup returns for types 10093, 10094 and 10095, in that order.
	 */
	protected final String AMEDAS    = "amedas4_1";

	protected final String AMEDAS_RR = "amedas4_1rr";

	protected final String AMEDAS_CC = "amedas4_1cc";


	/**
	 * BUFRデータアクセス
	 */
	protected RawBufr3Access access;

	/**
	 * コンストラクタ
	 */
	public Adess2Amedas4_1Access() {
		// cal is already set here, although it is declared near the end of the class, because
		// field initializers run before the constructor body. clear() zeroes every calendar field,
		// milliseconds included.
		cal.clear();
		try {
			// One reader instance is created per object and reused by filesearch and every search
			// overload.
			access = new RawBufr3Access();
		} catch (BaseException e) {
		}
	}

	/**
	 * 所有しているデータの型ならtrue、していなければfalse.<br>
	 * @param type
	 * @return
	 */
	public boolean hasData(short type) {
		// Accepts the same three codes that getGroup maps to a group name; any other type is
		// reported as not held.
		return type == 10093 || type == 10094 || type == 10095;
	}

	/**
	 * 配列からBulkDataを作成する.<br>
	 * @param array float配列
	 * @return
	 */
	protected BulkData createBulkData(float[] array) {
		// 地点コード
		int code = (int) (array[1 ] * 1000 + array[2]);
		// The location code joins two array slots as array[1]*1000 + array[2] and truncates to
		// int, so 47 and 662 give 47662 and the string "47662".
		String lcode = Integer.toString(code);
		// 日付
		int yy = (int) array[ 4];
		// Indices 4 to 8 are read as year, month, day, hour and minute, each truncated toward zero
		// by the cast.
		int mm = (int) array[ 5];
		int dd = (int) array[ 6];
		int hh = (int) array[ 7];
		int ff = (int) array[ 8];
		// clear() resets every field, including milliseconds, which set() does not touch, so each
		// row's time depends only on this row. The month is 1-based in the array, hence mm - 1: 7
		// becomes Calendar's 6.
		cal.clear();
		cal.set(yy, mm - 1, dd, hh, ff, 0);
		// Latitude and longitude are divided by 100000 here, so a raw 3568000 becomes 35.68.
		float lat = array[9 ] / 100000f;
		float lon = array[10] / 100000f;
		// Each getTime() call returns a new Date, so the start and end times are equal but do not
		// share state with the Calendar. The whole array, including the code, time and position
		// slots, becomes the record's values.
		BulkData bulk = new DefaultBulkData.Float(cal.getTime(), cal.getTime(), lcode, lat, lon, array);
		return bulk;
	}

	/**
	 *
	 * @return 種別に対応するグループ名
	 */
	protected String getGroup(short type) {
		// A type outside the three cases leaves grp null, and null is returned.
		String grp = null;
		switch ( type) {
			case 10093 : grp = AMEDAS   ; break;
			case 10094 : grp = AMEDAS_RR; break;
			case 10095 : grp = AMEDAS_CC; break;
		}
		return grp;
	}

	/**
	 * 観測時刻リストを返す
	 * @param startObservationTime 開始時刻
	 * @param endObservationTime 終了時刻
	 */
	public List getObservationTimeList(short type, Date startObservationTime, Date endObservationTime) throws AdessCommonException {
		// The type argument is not consulted; all three types get observation times from the same
		// file key.
		Adess2SrchTeleAccess sta = new Adess2SrchTeleAccess();
		String key = sta.getDataCodeType(FILE_ACCESS_KEY);
		return sta.getObsTimeList(key, null, startObservationTime, endObservationTime, Adess2SrchTeleAccess.RECV_KIND_FILE);
	}

	/**
	 * フルパスからデータを検索.
	 *
	 * @param filepath フルパス
	 * @return
	 */
	public List filesearch(short type, String filepath) throws AdessCommonException {
		try {
			// The path is read as given, with no lookup. A BaseException from reading or decoding
			// is rethrown wrapped in AdessCommonException.
			RawBufr3Data rawData = (RawBufr3Data) access.getRawBufr3Data(filepath);
			List bulkList = convertBulkData(rawData);
			return bulkList;
		} catch (BaseException e) {
			throw new AdessCommonException(e);
		}
	}

	/**
	 * 観測日時検索
	 *
	 */
	public List search(short type, Date startObservationTime, Date endObservationTime) throws AdessCommonException {
		return search(type, startObservationTime, endObservationTime, null, null);
	}

	/**
	 * 観測地点、観測日時検索
	 */
	public List search(short type, Date startObservationTime, Date endObservationTime, String startPointName, String endPointName) throws AdessCommonException {
		List ret = new ArrayList();
		try {
			Adess2SrchTeleAccess sta = new Adess2SrchTeleAccess();
			String key = sta.getDataCodeType(FILE_ACCESS_KEY);
			// Location filtering happens only after decoding, so every listed file is read and
			// decoded in full.
			List flist = sta.getFilePathList(key, null, startObservationTime, endObservationTime, null, null, Adess2SrchTeleAccess.RECV_KIND_FILE);
			for (int i=0; i<flist.size(); i++) {
				String fpath = (String) flist.get(i);
				RawBufr3Data rawData = (RawBufr3Data) access.getRawBufr3Data(fpath);
				List bulkList = convertBulkData(rawData);
				// 観測地点の指定があれば
				if (startPointName != null && endPointName != null) {
					// Filtering applies only when both bounds are non-null; if either is null, the
					// else branch keeps every decoded record.
					for (int j=0; j<bulkList.size(); j++) {
						BulkData bulkData = (BulkData) bulkList.get(j);
						String lcode = bulkData.getLocationCode();
						// Codes compare as strings, inclusive at both ends. For the range "47600"
						// to "47700", the code "4770" is kept although 4770 is numerically below
						// 47600.
						if (lcode.compareTo(startPointName) >= 0 && lcode.compareTo(endPointName) <= 0) {
							ret.add(bulkData);
						}
					}
				} else {
					ret.addAll(bulkList);
				}
			}
			return ret;
		} catch (BaseException e) {
			throw new AdessCommonException(e);
		}
	}

	/**
	 * 観測地点、観測日時検索
	 */
	public List search(short type, Date startObservationTime, Date endObservationTime, String[] pointName) throws AdessCommonException {
		List ret = new ArrayList();
		// pointName must not be null. Matching uses equals on the code strings, so a record is
		// kept only when its code string appears exactly in the array.
		List points = Arrays.asList(pointName);
		try {
			Adess2SrchTeleAccess sta = new Adess2SrchTeleAccess();
			String key = sta.getDataCodeType(FILE_ACCESS_KEY);
			List flist = sta.getFilePathList(key, null, startObservationTime, endObservationTime, null, null, Adess2SrchTeleAccess.RECV_KIND_FILE);
			for (int i=0; i<flist.size(); i++) {
				String fpath = (String) flist.get(i);
				RawBufr3Data rawData = (RawBufr3Data) access.getRawBufr3Data(fpath);
				List bulkList = convertBulkData(rawData);
				for (int j=0; j<bulkList.size(); j++) {
					BulkData bulkData = (BulkData) bulkList.get(j);
					String lcode = bulkData.getLocationCode();
					if (points.contains(lcode)) {
						ret.add(bulkData);
					}
				}
			}
			return ret;
		} catch (BaseException e) {
			throw new AdessCommonException(e);
		}
	}

	/**
	 * 観測地点、観測日時検索
	 */
	public List search(short type, Date startObservationTime, Date endObservationTime, float southLatitude, float northLatitude, float westLongitude, float eastLongitude) throws AdessCommonException {
		List ret = new ArrayList();
		try {
			Adess2SrchTeleAccess sta = new Adess2SrchTeleAccess();
			String key = sta.getDataCodeType(FILE_ACCESS_KEY);
			List flist = sta.getFilePathList(key, null, startObservationTime, endObservationTime, null, null, Adess2SrchTeleAccess.RECV_KIND_FILE);
			for (int i=0; i<flist.size(); i++) {
				String fpath = (String) flist.get(i);
				RawBufr3Data rawData = (RawBufr3Data) access.getRawBufr3Data(fpath);
				List bulkList = convertBulkData(rawData);
				for (int j=0; j<bulkList.size(); j++) {
					BulkData bulkData = (BulkData) bulkList.get(j);
					float lat = bulkData.getLatitude();
					float lon = bulkData.getLongitude();
					// Both ranges are inclusive and expect south <= north and west <= east; when
					// west is greater than east, no longitude passes and the result is empty.
					if (southLatitude <= lat && lat <= northLatitude) {
						if (westLongitude <= lon && lon <= eastLongitude) {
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
	 * Returns Collections.EMPTY_LIST, which is immutable, when there is no raw data or decoding
	 * yields no rows. Otherwise it returns one BulkData per decoded row, in row order.
	 */
	protected List convertBulkData(RawBufr3Data rawData) throws BaseException {
		if (rawData == null) {
			return Collections.EMPTY_LIST;
		}
		List list = new ArrayList();
		// Bit counts and reference values come from the template built from section 3, and every
		// scale is passed as 0. The decoded float arrays are then read by createBulkData at fixed
		// positions.
		List template = access.getTemplateList(rawData.getSection3());
		int[] bitList = access.getBitCountList(template);
		int[] refList = access.getReferenceValueList(template);
		int[] scaleList = new int[template.size()];
		Arrays.fill(scaleList, 0);
		float[][] dataList = rawData.getValueByTemplate(bitList, refList, scaleList);
		if (dataList == null) {
			return Collections.EMPTY_LIST;
		}
		for (int i=0; i<dataList.length; i++) {
			BulkData bulk = createBulkData(dataList[i]);
			list.add(bulk);
		}
		return list;
	}

	/**
	 * 項目値最大検索
	 *
	 * @param startObservationTime 開始時刻
	 * @param endObservationTime 終了時刻
	 * @param obsElement 検索する項目
	 * @param pointName 観測地点名指定
	 */
	public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName) {
		// Returns an empty immutable list, as do the other five max/min overloads in this class.
		return Collections.EMPTY_LIST;
	}

	/**
	 * 項目値最小検索
	 *
	 * @param startObservationTime 開始時刻
	 * @param endObservationTime 終了時刻
	 * @param obsElement 検索する項目
	 * @param pointName 観測地点名指定
	 */
	public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName) {
		return Collections.EMPTY_LIST;
	}

	/**
	 * 項目値最大検索
	 *
	 * @param startObservationTime 開始時刻
	 * @param endObservationTime 終了時刻
	 * @param obsElement 検索する項目
	 * @param startPointName 開始観測地点名
	 * @param endPointName 終了観測地点名
	 */
	public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName) {
		return Collections.EMPTY_LIST;
	}

	/**
	 * 項目値最小検索
	 *
	 * @param startObservationTime 開始時刻
	 * @param endObservationTime 終了時刻
	 * @param obsElement 検索する項目
	 * @param startPointName 開始観測地点名
	 * @param endPointName 終了観測地点名
	 */
	public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName) {
		return Collections.EMPTY_LIST;
	}

	/**
	 * 項目値最大検索
	 *
	 * @param startObservationTime 開始時刻
	 * @param endObservationTime 終了時刻
	 * @param obsElement 検索する項目
	 */
	public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) {
		return Collections.EMPTY_LIST;
	}

	/**
	 * 項目値最小検索
	 *
	 * @param startObservationTime 開始時刻
	 * @param endObservationTime 終了時刻
	 * @param obsElement 検索する項目
	 */
	public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) {
		return Collections.EMPTY_LIST;
	}

	/**
	 * One Calendar in the Etc/UTC zone per instance, shared by every createBulkData call, so all
	 * record times are built in UTC.
	 */
	protected final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));

	/**
	 * Both setters accept their arguments and store nothing.
	 */
	public void setDatabaseAccess(DatabaseAccess access) {
	}

	public void addParameter(String key, String value) {
	}
}
