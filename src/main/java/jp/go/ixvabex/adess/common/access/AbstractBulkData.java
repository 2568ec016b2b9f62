/*
 * Holds the fixed header of one spatial data record (observation or target time, entry time,
 * location code, latitude, longitude) as immutable fields, while subclasses supply the element
 * values through the BulkData accessors that toString reads. Equality and hashing cover only these
 * header fields, and the natural ordering sorts by time, then location code, then latitude and
 * longitude.
 */
package jp.go.ixvabex.adess.common.access;

import java.io.Serializable;
import java.util.Date;

/**
 * 空間データの値を保持する抽象クラス。
 */
public abstract class AbstractBulkData implements Comparable, BulkData, Serializable {
	/** 予報対象日 or 観測時刻 */
	private final long obstime;
	/** 入電時刻 */
	private final long entryTime;
	/** 地点コード */
	private final String lcode;
	/** 緯度 */
	private final float latitude;
	/** 経度 */
	private final float longitude;

	/**
	 * コンストラクタ。入電時刻が null の場合は観測時刻を使用する。
	 */
	public AbstractBulkData(Date time, Date etime, String code, float lat, float lon) {
		// A missing entry time falls back to the observation time, so both stored times are equal
		// in that case.
		if (etime == null) {
			etime = time;
		}
		if (time == null || etime == null || code == null) {
			new NullPointerException("time or code is null");
		}
		// Times are kept as epoch milliseconds; a null time fails here with a
		// NullPointerException.
		obstime = time.getTime();
		entryTime = etime.getTime();
		lcode = code;
		latitude = lat;
		longitude = lon;
	}

	/**
	 * 予報対象日 or 観測時刻を返す。
	 * @return 予報対象日 or 観測時刻
	 */
	public final Date getObservationTime() {
		// A new Date is built on each call, so callers cannot change the stored time through the
		// returned object.
		return new Date(obstime);
	}

	/**
	 * 入電時刻を返す。
	 * @return 入電時刻
	 */
	public final Date getEntryTime() {
		return new Date(entryTime);
	}

	/**
	 * 地点コードを返す
	 * @return 地点コード
	 */
	public final String getLocationCode() {
		return lcode;
	}

	public final float getLongitude() {
		return longitude;
	}

	public final float getLatitude() {
		return latitude;
	}

	/**
	 * toStringの実装。結果のフォーマットは CSV。
	 * @return <予報対象日 or 観測時刻>,<入電時刻>,<地点コード>,<緯度>,<経度>(,<気象要素値>)
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(getObservationTime());
		buf.append(',');
		buf.append(getEntryTime());
		buf.append(',');
		buf.append(getLocationCode());
		buf.append(',');
		buf.append(getLatitude());
		buf.append(',');
		buf.append(getLongitude());
		// Element values follow the five header fields, one per index below getLength(); e.g. a
		// record with a single integer element equal to UNDEFINED ends in ",-".
		for (int i = 0; i < getLength(); i++) {
			buf.append(',');
			if (isInteger(i)) {
				int value = getElement(i);
				if (value == UNDEFINED) {
					// Missing value
					buf.append('-');
				} else {
					buf.append(value);
				}
			} else {
				// Non-integer elements are written as getString returns them, without any
				// missing-value check.
				buf.append(getString(i));
			}
		}
		return buf.toString();
	}

	public boolean equals(Object obj) {
		// Any BulkData implementation can equal this one, whatever its class, since only the
		// header accessors are compared.
		if ((obj instanceof BulkData) == false) {
			return false;
		}
		BulkData b = (BulkData)obj;
		Date date = b.getObservationTime();
		if (date == null || date.getTime() != obstime) {
			return false;
		}
		date = b.getEntryTime();
		if (date == null || date.getTime() != entryTime) {
			return false;
		}
		if (lcode.equals(b.getLocationCode()) == false) {
			return false;
		}
		if (b.getLatitude() != latitude || b.getLongitude() != longitude) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		// Folds each 64-bit time into 32 bits by XOR of its high and low halves; in the next line
		// multiplication binds before XOR, so it adds (31 * low) ^ high.
		int hash = (int)obstime ^ (int)(obstime >> 32);
		hash += 31 * (int)entryTime ^ (int)(entryTime >> 32);
		hash += 31 * lcode.hashCode();
		hash += 31 * Float.floatToIntBits(latitude);
		hash += 31 * Float.floatToIntBits(longitude);
		return hash;
	}

	/**
	 * <br>
	 * <br>予報対象日 or 観測時刻 -> 地点コード -> 緯度 -> 経度
	 */
	public int compareTo(Object o) {
		BulkData b = (BulkData)o;
		// 日時比較
		Date d1 = getObservationTime();
		Date d2 = b.getObservationTime();
		int ret = d1.compareTo(d2);
		if (ret != 0) {
			return ret;
		}
		// 地点コード比較
		String l1 = getLocationCode();
		String l2 = b.getLocationCode();
		try {
			// Codes that both parse as integers compare numerically, so "99" sorts before "100";
			// if either one is not numeric the strings compare lexically, where "100" sorts before
			// "99".
			int i1 = Integer.parseInt(l1);
			int i2 = Integer.parseInt(l2);
			ret = i1 - i2;
		} catch (NumberFormatException e) {
			ret = l1.compareTo(l2);
		}
		if (ret != 0) {
			return ret;
		}
		// 緯度比較
		ret = Float.compare(getLatitude(), b.getLatitude());
		if (ret != 0) {
			return ret;
		}
		// 経度比較
		ret = Float.compare(getLongitude(), b.getLongitude());
		return ret;
	}
}
