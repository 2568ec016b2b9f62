/*
 * Wraps one UnifiedHydrologicalData record as a BulkData row of 42 integer elements. getElement
 * turns each field into an int, scaling decimal values by a fixed factor and truncating.
 * Missing-value markers (Integer.MIN_VALUE, negative infinity) become UNDEFINED. The location code
 * packs organization, prefecture and location numbers into one decimal string. The entry time is
 * the observation time.
 */
package jp.go.ixvabex.adess.common.access.grib;

import java.util.Date;

import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.UnifiedHydrologicalData;

/**
 * 流量・水位・潮位等(Bufrデータ)データクラス。
 * これはUnifiedHydrologicalDataのラッパ。
 *
 */
public
class UryoSuiiData implements BulkData {
	private final UnifiedHydrologicalData data;

	public
	UryoSuiiData(UnifiedHydrologicalData data) {
		this.data = data;
	}

	public
	Date getObservationTime() {
		return data.getDatetime();
	}

	public
	Date getEntryTime() {
		return getObservationTime();
	}

	public
	String getLocationCode() {
		// For example, organization 1, prefecture 23 and location 456 give 100000 + 23000 + 456 =
		// 123456, returned as "123456"; organization 0 gives "23456", with no leading zero.
		int i = data.getOrganization() * 100000  + data.getPrefNumber() * 1000 + data.getLocationCode();
		return Integer.toString(i);
	}

	public
	float getLatitude() {
		return data.getLatitude();
	}

	public
	float getLongitude() {
		return data.getLongitude();
	}

	public
	int getLength() {
		// Matches cases 0 to 41 of getElement; isInteger and getString use it as their bound.
		return 42;
	}

	public
	int getElement(int num) {
		switch (num) {
		case  0:	return toValue(data.getOrganization());
		// Scaled values are truncated toward zero, e.g. altitude 12.37 times 10 gives 123, and
		// -1.25 times 10 gives -12.
		case  1:	return toValue(data.getAltitude(), 10);
		case  2:	return toValue(data.getDataType());
		case  3:	return toValue(data.getTroubleIndex());
		case  4:	return toValue(data.getTemperature(), 10);
		case  5:	return toValue(data.getTemperatureAqc());
		// Visibility is divided by 10 rather than multiplied, using integer division, e.g. 12345
		// gives 1234; only Integer.MIN_VALUE is treated as missing.
		case  6:	return data.getHorizontalVisibility() == Integer.MIN_VALUE ? toValue(data.getHorizontalVisibility()) : data.getHorizontalVisibility() / 10;
		case  7:	return toValue(data.getFallenSnowDepth(), 100);
		case  8:	return toValue(data.getFallenSnowDepthAqc());
		case  9:	return toValue(data.getWaterLevel(), 100);
		case 10:	return toValue(data.getWaterLevelAqc());
		case 11:	return toValue(data.getFlowmeter(), 100);
		case 12:	return toValue(data.getFlowmeterAqc());
		case 13:	return toValue(data.getTide(), 100);
		case 14:	return toValue(data.getTideAqc());
		case 15:	return toValue(data.getSensorCondition());
		case 16:	return toValue(data.getAutoPresentWeather());
		case 17:	return toValue(data.getAutoPresentWeatherAqc());
		case 18:	return toValue(data.getPrecip1PeriodMM());
		case 19:	return toValue(data.getPrecip1Value(), 10);
		case 20:	return toValue(data.getPrecip1Aqc());
		case 21:	return toValue(data.getPrecip2PeriodMM());
		case 22:	return toValue(data.getPrecip2Value(), 10);
		case 23:	return toValue(data.getPrecip2Aqc());
		case 24:	return toValue(data.getFallenSnowDepthPeriodMM());
		case 25:	return toValue(data.getFallenSnowDepthDiff(), 100);
		case 26:	return toValue(data.getFallenSnowDepthDiffAqc());
		case 27:	return toValue(data.getWindPeriodType());
		case 28:	return toValue(data.getWindPeriodMM());
		case 29:	return toValue(data.getWindDirection());
		case 30:	return toValue(data.getWindDirectionAqc());
		case 31:	return toValue(data.getWindSpeed(), 10);
		case 32:	return toValue(data.getWindSpeedAqc());
		case 33:	return toValue(data.getMaxWindPeriodType());
		case 34:	return toValue(data.getMaxWindPeriodMM());
		case 35:	return toValue(data.getMaxWindDirection());
		case 36:	return toValue(data.getMaxWindDirectionAqc());
		case 37:	return toValue(data.getMaxWindSpeed(), 10);
		case 38:	return toValue(data.getMaxWindSpeedAqc());
		case 39:	return toValue(data.getBrightSunshinePeriodMM());
		case 40:	return toValue(data.getBrightSunshineTime());
		case 41:	return toValue(data.getBrightSunshineTimeAqc());
		default:
			throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
		}
	}

	public
	boolean isInteger(int num) {
		// Every valid index is an integer element; an index out of range throws instead of
		// returning false.
		if (num >= 0 && num < getLength()) return true;
		throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
	}

	public
	String getString(int num) {
		// Returns null for every valid index, because no element is a string.
		if (num >= 0 && num < getLength()) return null;
		throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
	}

	protected static
	int toValue(int i) {
		if (i == Integer.MIN_VALUE) return UNDEFINED;
		return i;
	}

	protected static
	int toValue(float f, int ratio) {
		// Only negative infinity marks a missing value; NaN casts to 0, and values beyond the int
		// range clamp to the int limits.
		if (f == Float.NEGATIVE_INFINITY) return UNDEFINED;
		return  (int)(f * ratio);
	}

	protected static
	int toValue(double d, int ratio) {
		if (d == Double.NEGATIVE_INFINITY) return UNDEFINED;
		return  (int)(d * ratio);
	}

	public
	boolean isTemperature(int num) {
		// Only element 4 counts as a temperature.
		switch (num) {
		case 4:	return true;
		}
		return false;
	}

	public
	float getCelsiusTemperature(int num) {
		switch (num) {
		// Uses the raw, unscaled value, not the value from getElement times 10, e.g. 283.2 gives
		// 10.0; a missing negative-infinity value stays negative infinity.
		case 4: return data.getTemperature() - 273.2F;
		}
		throw new IllegalArgumentException("URYOSUII(" + num + ")は気温関連要素ではありません");
	}

}
