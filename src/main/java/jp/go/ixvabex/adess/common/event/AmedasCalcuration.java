/*
 * Aggregates the station records for one observation time into derived totals. calcData fetches
 * the current records and several earlier sets through BulkDataAccess and indexes each earlier set
 * by location code with getMap. For every current record it fills an AmedasData with the raw
 * elements plus maximum and minimum temperature, 10-minute and 1/3/6/12/24-hour precipitation, a
 * daily precipitation total and sunshine totals, and, at minute 00 only, snow depth increases.
 * Hour-based totals sum on-the-hour records, and at other minutes they are corrected with current
 * and same-minute-earlier values. The precipitation, addSun and snow helpers return UNDEFINED when
 * a record or value is missing, while the temperature and sunshine-sum helpers fall back to the
 * current value.
 */
package jp.go.ixvabex.adess.common.event;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.AmedasData;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;

/**
 * <p>
 * タイトル: AmedasCalcuration
 * </p>
 * <p>
 * 説明: アメダス集計処理
 * </p>
 */
public class AmedasCalcuration {

	/**
	 * Element indices shared by BulkData.getElement and AmedasData.setValue. Indices up to 23 are
	 * read from observed records, and 24 and above are slots that calcData writes into the output.
	 * TEMPERATURE_MAX, TEMPERATURE_MIN and BRIGHT_SUNSHINE_SUM are also read back from the
	 * ten-minute-earlier record, so that record must already carry them.
	 */
	private static final int PRECIP = 9;

	private static final int PRECIP_AQC = 11;
	private static final int TEMPERATURE = 16;

	private static final int TEMPERATURE_AQC = 17;
	private static final int BRIGHT_SUNSHINE_TIME = 19;
	private static final int BRIGHT_SUNSHINE_AQC = 21;
	private static final int FALLEN_SNOW_DEPTH = 22;
	private static final int FALLEN_SNOW_DEPTH_AQC = 23;

	private static final int PRECIP_10MIN_VALUE = 24;
	private static final int PRECIP_1HOUR_VALUE = 25;
	private static final int PRECIP_3HOUR_VALUE = 26;
	private static final int PRECIP_24HOUR_VALUE = 27;
	private static final int PRECIP_0RRR = 28;
	private static final int FALLEN_SNOW_DEPTH_1HOUR_DIFF = 29;
	private static final int FALLEN_SNOW_DEPTH_3HOUR_DIFF = 30;
	private static final int FALLEN_SNOW_DEPTH_6HOUR_DIFF = 31;
	private static final int FALLEN_SNOW_DEPTH_12HOUR_DIFF = 32;
	private static final int FALLEN_SNOW_DEPTH_24HOUR_DIFF = 33;
	private static final int FALLEN_SNOW_DEPTH_0SS = 34;
	private static final int FALLEN_SNOW_DEPTH_9SS = 35;
	private static final int FALLEN_SNOW_DEPTH_99SS = 36;
	private static final int PRECIP_6HOUR_VALUE = 37;
	private static final int PRECIP_12HOUR_VALUE = 38;
	private static final int BRIGHT_SUNSHINE_1HOUR_SUM = 43;
	private static final int TEMPERATURE_MAX = 44;
	private static final int TEMPERATURE_MIN = 45;
	private static final int BRIGHT_SUNSHINE_SUM = 46;

	/**
	 * Sentinel for a missing value, both as read from elements and as returned by the helpers.
	 */
	private static final int UNDEFINED = -32768;

	public AmedasCalcuration() {

	}

	/**
	 * 指定時刻のアメダスデータを集計する
	 *
	 * @param time 時刻
	 * @return 集計したアメダスデータのリスト（データ取得に失敗した場合はnull）
	 */
	public List calcData(Date time) {
		// Rejects null before any data access is made.
		if (time == null) {
			throw new NullPointerException();
		}

		List nowData = null;
		Map calc10minMap = null;
		Map calc1hourMap = null;
		Map calc3hourMap = null;
		Map calc6hourMap = null;
		Map calc12hourMap = null;
		Map calc24hourMap = null;
		// Slot 0 holds the on-the-hour records for the hour containing time, and slot i holds
		// those from i hours earlier. Slot 24 is needed so that 24-hour snow differences have both
		// endpoints.
		Map[] calcMap = new Map[25];

		Calendar cal = null;

		// システムに応じたタイムゾーンで集計時刻の分を取得
		if (CommonClassFactory.getSystemName().equals("DEVELOP_DB")) {
			// 時刻をJSTに合わせる
			cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
		} else {
			// Both branches build a UTC calendar, so every minute and hour tested below is in UTC.
			cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
		}
		cal.setTime(time);
		// The minute picks the path: at 0 no same-minute history is fetched and snow increases are
		// computed; at 10 the raw precipitation is used as the 10-minute amount.
		int min = cal.get(Calendar.MINUTE);
		try {
            // Each search passes one instant as both bounds. The current set uses a different
            // search code from every earlier set.
            BulkDataAccess access = CommonClassFactory.getBulkDataAccess();
			// 集計時刻のデータ取得
			nowData = access.search((short) 10099, time, time);

			List list = null;

			// 10分前のデータ
			cal.add(Calendar.MINUTE, -10);
			// cal is moved here, so each later block resets it with setTime before stepping back.
			Date targetTime = cal.getTime();
			list = access.search((short) 10000, targetTime, targetTime);
			// An empty result is only logged. getMap then builds an empty map, lookups return
			// null, and the helpers turn that into UNDEFINED or a fallback.
			if (list.size() == 0) {
				System.out.println("前10分データが見つからない");
			}
			calc10minMap = getMap(list);

			// 集計時刻が00分以外の場合、差分計算用の過去データを取得する
			if (min != 0) {
				// 1時間前のデータ
				cal.setTime(time);
				// These five maps are filled only when min is not 0 and otherwise stay null; every
				// later read of them sits behind a min != 0 check.
				cal.add(Calendar.HOUR_OF_DAY, -1);
				targetTime = cal.getTime();
				list = access.search((short) 10000, targetTime, targetTime);
				if (list.size() == 0) {
					System.out.println("前1時間データが見つからない");
				}
				calc1hourMap = getMap(list);

				// 3時間前のデータ
				cal.setTime(time);
				cal.add(Calendar.HOUR_OF_DAY, -3);
				targetTime = cal.getTime();
				list = access.search((short) 10000, targetTime, targetTime);
				if (list.size() == 0) {
					System.out.println("前3時間データが見つからない");
				}
				calc3hourMap = getMap(list);

				// 6時間前のデータ
				cal.setTime(time);
				cal.add(Calendar.HOUR_OF_DAY, -6);
				targetTime = cal.getTime();
				list = access.search((short) 10000, targetTime, targetTime);
				if (list.size() == 0) {
					System.out.println("前6時間データが見つからない");
				}
				calc6hourMap = getMap(list);

				// 12時間前のデータ
				cal.setTime(time);
				cal.add(Calendar.HOUR_OF_DAY, -12);
				targetTime = cal.getTime();
				list = access.search((short) 10000, targetTime, targetTime);
				if (list.size() == 0) {
					System.out.println("前12時間データが見つからない");
				}
				calc12hourMap = getMap(list);

				// 24時間前のデータ
				cal.setTime(time);
				cal.add(Calendar.HOUR_OF_DAY, -24);
				targetTime = cal.getTime();
				list = access.search((short) 10000, targetTime, targetTime);
				if (list.size() == 0) {
					System.out.println("前24時間データが見つからない");
				}
				calc24hourMap = getMap(list);
			}

			// 過去24時間分の毎正時データを取得
			cal.setTime(time);
			if (min == 0) {
				// 集計時刻が00分の場合、現在のデータをmapに登録
				cal.getTime();
				// At minute 00 the current records are themselves slot 0, so no extra search is
				// made.
				calcMap[0] = getMap(nowData);
			} else {
				// 集計時刻が00分以外の場合、同じ時の00分のデータを取得
				cal.set(Calendar.MINUTE, 0);

				// Only the minute is cleared. For example, at 12:30 slot 0 is 12:00, slot 1 is
				// 11:00, and slot 24 is 12:00 on the previous day.
				targetTime = cal.getTime();
				list = access.search((short) 10000, targetTime, targetTime);
				if (list.size() == 0) {
					System.out.println("前0時間データが見つからない");
				}
				calcMap[0] = getMap(list);
			}

			// cal keeps stepping back from the slot-0 time, one hour per pass, so pass i lands
			// exactly i hours before slot 0.
			for (int i = 1; i < 25; i++) {
				cal.add(Calendar.HOUR_OF_DAY, -1);
				targetTime = cal.getTime();
                list = access.search((short) 10000, targetTime, targetTime);
                if (list.size() == 0) {
                    System.out.println("前" + i + "時間データが見つからない");
                }
                calcMap[i] = getMap(list);
			}

		} catch (AdessCommonException e) {
			// Any access failure abandons the whole aggregation and returns null instead of a
			// partial list.
			e.printStackTrace();
			return null;
		}

		// The output has one entry per current record, in the same order.
		List ret = new ArrayList(nowData.size());
		for (int i = 0; i < nowData.size(); i++) {

			BulkData data = (BulkData) nowData.get(i);

			Date obsvTime = data.getObservationTime();
			Date entryTime = data.getEntryTime();
			String lcode = data.getLocationCode();
			float lat = data.getLatitude();
			float lon = data.getLongitude();
			AmedasData outData = new AmedasData(obsvTime, entryTime, lcode, lat, lon);

            // 取得したデータの要素（7番目以降）を出力データへセット
            for (int n = 7; n < data.getLength(); n++) {
                // Elements from index 7 on are copied. Integer elements go to the same index, and
                // a non-integer element is passed as a string to setTroubleIndex.
                if(data.isInteger(n)){
                    outData.setValue(n, data.getElement(n));
                }else{
                    outData.setTroubleIndex(data.getString(n));
                }
            }

			// 最高気温取得
			BulkData calc10min = (BulkData) calc10minMap.get(lcode);
			// calc10min is null when the station has no record ten minutes earlier; both
			// temperature helpers then return the current temperature.
			int tmax = getMaxTemperature(data, calc10min);
			outData.setValue(TEMPERATURE_MAX, tmax);
			// 最低気温取得
			int tmin = getMinTemperature(data, calc10min);
			outData.setValue(TEMPERATURE_MIN, tmin);

			BulkData[] datas = new BulkData[25];
			for (int n = 0; n < 25; n++) {
				// A slot is null where the station was missing at that hour, which makes any sum
				// that reaches that slot UNDEFINED.
				datas[n] = (BulkData) calcMap[n].get(lcode);
			}

			// 10分降水量計算
			int precip10min = 0;
			// This matches getPrecip10Min's own minute-10 rule, but reads the minute from the
			// aggregation time instead of the record's observation time.
			if (min == 10) {
				// 10分は観測データの値をそのまま設定
				precip10min = data.getElement(PRECIP);
			} else {
				precip10min = getPrecip10Min(data, calc10min);
			}
			outData.setValue(PRECIP_10MIN_VALUE, precip10min);

			// １時間降水量計算
			// 正時データから計算
			int precip1hour = getPrecip(datas, 1);
			// 集計時刻が00分以外の場合は、現時刻と１時間前の値で補正する
			if (min != 0) {
				// Adds the current value and subtracts the value one hour earlier. For example,
				// slot-0 PRECIP 4, current 3 and 11:30 value 1 give 4 + 3 - 1 = 6 at 12:30.
				BulkData calc1hour = (BulkData) calc1hourMap.get(lcode);
				precip1hour = addPrecip(precip1hour, data, calc1hour);
			}
			outData.setValue(PRECIP_1HOUR_VALUE, precip1hour);

			// ３時間降水量計算
			// 正時データから計算
			int precip3hour = getPrecip(datas, 3);

			// 集計時刻が00分以外の場合は、現時刻と３時間前の値で補正する
			if (min != 0) {
				BulkData calc3hour = (BulkData) calc3hourMap.get(lcode);
				precip3hour = addPrecip(precip3hour, data, calc3hour);
			}
			outData.setValue(PRECIP_3HOUR_VALUE, precip3hour);

			// 6時間降水量計算
			int precip6hour = getPrecip(datas, 6);
			if (min != 0) {
				BulkData calc6hour = (BulkData) calc6hourMap.get(lcode);
				precip6hour = addPrecip(precip6hour, data, calc6hour);
			}
			outData.setValue(PRECIP_6HOUR_VALUE, precip6hour);

			// 12時間降水量計算
			int precip12hour = getPrecip(datas, 12);
			if (min != 0) {
				BulkData calc12hour = (BulkData) calc12hourMap.get(lcode);
				precip12hour = addPrecip(precip12hour, data, calc12hour);
			}
			outData.setValue(PRECIP_12HOUR_VALUE, precip12hour);

			// ２４時間降水量計算
			int precip24hour = getPrecip(datas, 24);

			if (min != 0) {
				BulkData calc24hour = (BulkData) calc24hourMap.get(lcode);
				precip24hour = addPrecip(precip24hour, data, calc24hour);
			}
			outData.setValue(PRECIP_24HOUR_VALUE, precip24hour);

			// 日降水量計算
			cal.setTime(time);
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			// roll is the number of hours since 15 UTC. For example, hour 3 gives 12, hour 15
			// gives 24 and hour 16 gives 1.
			int roll = 0;
			// 日界（15時）からの経過時間数
			if (hour <= 15) {
				roll = hour + 9;
			} else {
				roll = hour - 15;
			}
			// At minute 00 this is the sum of roll on-the-hour records. At other minutes the
			// current PRECIP is added, with no past value subtracted.
			int precip0rrr = getPrecip(datas, roll);
			if (min != 0) {
				// At 15:mm with a non-zero minute, roll is 24 but the 15:00 boundary has just
				// passed, so the 24-slot sum is dropped and only the current value counts.
				if (roll == 24) {
					// 日界直後は、現時刻の値のみ取得
					precip0rrr = addPrecip(0, data);
				} else {
					precip0rrr = addPrecip(precip0rrr, data);
				}
			}
			outData.setValue(PRECIP_0RRR, precip0rrr);

			// 日照累計計算
			int sunSum = getSunshineSum(data, calc10min);
			outData.setValue(BRIGHT_SUNSHINE_SUM, sunSum);

			// 1時間日照累計計算
			// 集計時刻が00分以外の場合は、正時と１時間前の値で補正する
			int sun1hour = data.getElement(BRIGHT_SUNSHINE_TIME);
			// Adds the slot-0 record's sunshine and subtracts the value one hour earlier. The
			// quality check inside addSun is made on the slot-0 record, not on the current one.
			if (min != 0) {
				BulkData calc1hour0min = (BulkData) calcMap[0].get(lcode);
				BulkData calc1hour = (BulkData) calc1hourMap.get(lcode);
				sun1hour = addSun(sun1hour, calc1hour0min, calc1hour);
			}
			outData.setValue(BRIGHT_SUNSHINE_1HOUR_SUM, sun1hour);

			// At non-zero minutes the snow slots are never set on the output.
			if (min != 0) {
				// 集計時刻が00分以外の場合、積雪系増分の値の算出はしない
				ret.add(outData);
			} else {
				// 積雪深の品質が[15]又は不明[-32768]の場合は計算できない
				int snowAQC = data.getElement(FALLEN_SNOW_DEPTH_AQC);
				// A snow quality of 15 or UNDEFINED leaves every snow slot unset, not set to
				// UNDEFINED.
				if (snowAQC == UNDEFINED || snowAQC == 15) {
					ret.add(outData);
				} else {
					// 積雪深1時間増分計算
                    int snow1h = getSnowDepthDiff(datas[0], datas[1]);
                    // 数値の場合、マイナスだった場合は0
                    if (snow1h != UNDEFINED) {
                        // A fall becomes 0; UNDEFINED passes through unchanged.
                        snow1h = snow1h > 0 ? snow1h : 0;
                    }
                    outData.setValue(FALLEN_SNOW_DEPTH_1HOUR_DIFF, snow1h);

					// 積雪深3時間増分計算
                    int snow3h = getSnowDepth(datas, 3);
                    // getSnowDepth adds only the rises between consecutive hours, so falls within
                    // the window do not reduce the total.
                    outData.setValue(FALLEN_SNOW_DEPTH_3HOUR_DIFF, snow3h);

					// 積雪深6時間増分計算
                    int snow6h = getSnowDepth(datas, 6);
                    outData.setValue(FALLEN_SNOW_DEPTH_6HOUR_DIFF, snow6h);

					// 積雪深12時間増分計算
                    int snow12h = getSnowDepth(datas, 12);
                    outData.setValue(FALLEN_SNOW_DEPTH_12HOUR_DIFF, snow12h);

					// 積雪深24時間増分計算
                    int snow24h = getSnowDepth(datas, 24);
                    outData.setValue(FALLEN_SNOW_DEPTH_24HOUR_DIFF, snow24h);

					// 0時（UTC）からの経過時間数を設定
					cal.setTime(time);
					// Hour 0 maps to 24, which is the previous day's 00:00 in slot 24. For
					// example, hour 5 compares with slot 5, which is 00:00 today.
					hour = cal.get(Calendar.HOUR_OF_DAY);
                    if (hour != 0)
                    	roll = hour;
					else
						roll = 24;

					// 積雪深の0時（UTC）からの差分計算
					int snow9ss = getSnowDepthDiff(datas[0], datas[roll]);
					// Unlike the 1-hour increase, this difference is stored without clamping, so a
					// fall gives a negative value.
					outData.setValue(FALLEN_SNOW_DEPTH_9SS, snow9ss);

					// 0時（UTC）からの積算降雪深計算
					int snow99ss = getSnowDepth(datas, roll);
					outData.setValue(FALLEN_SNOW_DEPTH_99SS, snow99ss);

					// 積雪深の日界（15時）からの差分計算
					roll = hour - 15;
					// For example, hour 3 gives 12, hour 20 gives 5, and hour 15 gives 0, which
					// becomes 24, the previous 15:00.
					if (roll <= 0)
						roll += 24;
					int snow0ss = getSnowDepthDiff(datas[0], datas[roll]);
					outData.setValue(FALLEN_SNOW_DEPTH_0SS, snow0ss);

					ret.add(outData);
				}
			}
		}

		return ret;
	}

	/**
	 * 降水量の加算を行う。
	 * 加算元が未定義データの場合は加算しない。
	 * 加算後の降水量が負の場合はゼロとする。
	 *
	 * @param precip
	 *            降水量
	 * @param data
	 *            加算元アメダスデータ
	 * @return 加算後の降水量
	 */
	protected int addPrecip(int precip, BulkData data) {
		// 現状値または加算元アメダスデータが不明の場合は計算しない
		if (data == null || precip == UNDEFINED) {
			// Quality is checked only for UNDEFINED, and no past value is subtracted.
			return UNDEFINED;
		} else {
			// 品質が不明の場合は計算しない
			int aqc = data.getElement(PRECIP_AQC);
			if (aqc == UNDEFINED) {
				return UNDEFINED;
			}

			int add = data.getElement(PRECIP);
			// 加算値が未定義の場合は計算しない
			if (add == UNDEFINED) {
				return UNDEFINED;
			} else {
				int ret = precip + add;
				// A negative total is stored as 0.
				return ret < 0 ? 0 : ret;
			}
		}
	}

	/**
	 * 降水量の加算を行う。
	 * 加算元／先が未定義データの場合は加算しない。
	 * 加算後の降水量が負の場合はゼロとする。
	 *
	 * @param precip
	 *            降水量
	 * @param data
	 *            加算元アメダスデータ
	 * @param past
	 *            減算する過去のアメダスデータ
	 * @return 加算後の降水量
	 */
	protected int addPrecip(int precip, BulkData data, BulkData past) {
		// 現状値またはアメダスデータが不明の場合は計算しない
		if (data == null || past == null || precip == UNDEFINED) {
			return UNDEFINED;
		} else {
			// 品質が不明の場合は計算しない
			int aqc = data.getElement(PRECIP_AQC);
			if (aqc == UNDEFINED) {
				return UNDEFINED;
			}

			int add1 = data.getElement(PRECIP);
			// 加算値が未定義の場合は計算しない
			if (add1 == UNDEFINED) {
				return UNDEFINED;
			} else {
				int add2 = past.getElement(PRECIP);
				// 減算値が未定義の場合は計算しない
				if (add2 == UNDEFINED) {
					return UNDEFINED;
				} else {
					// For example, precip 4, add1 3 and add2 1 give 6, while precip 0, add1 1 and
					// add2 5 give -4, which becomes 0.
					int ret = precip + add1 - add2;
					return ret < 0 ? 0 : ret;
				}
			}
		}
	}

	/**
	 * 降水量の集計を行う。
	 * 集計元が未定義データの場合は未定義を返す。
	 *
	 * @param datas
	 *            集計元アメダスデータ
	 * @param period
	 *            期間
	 * @return 集計した降水量
	 */

	protected int getPrecip(BulkData[] datas, int period) {

		// Sums slots 0 to period-1. A period of 0 returns 0, and the first null slot or UNDEFINED
		// value returns UNDEFINED. period must not exceed the array length.
		int ret = 0;
		// 指定期間分だけデータを加算していく
		for (int i = 0; i < period; i++) {
			if (datas[i] == null) {
				return UNDEFINED;
			} else {
				int rain = datas[i].getElement(PRECIP);
				if (rain == UNDEFINED) {
					return UNDEFINED;
				} else {
					ret += rain;
				}
			}
		}
		return ret;
	}

	/**
	 * 積雪深増分累計の算出を行う。
	 * 集計元が未定義データの場合は未定義を返す。
	 *
	 * @param datas
	 *            集計元アメダスデータ
	 * @param period
	 *            期間
	 * @return 積雪深増分の累計
	 */

	protected int getSnowDepth(BulkData[] datas, int period) {

		// Reads pairs (i, i+1), so period may be at most length - 1; callers pass up to 24 on a
		// 25-slot array. For example, depths 30, 25, 20 with period 2 give 5 + 5 = 10, and 20, 25,
		// 30 give 0.
		int ret = 0;
		// 指定期間分だけデータを加算していく
		for (int i = 0; i < period; i++) {

			int snowDiff = getSnowDepthDiff(datas[i], datas[i + 1]);
			if (snowDiff == UNDEFINED) {
				return UNDEFINED;
			} else {
				// マイナスだった場合は0
				snowDiff = snowDiff > 0 ? snowDiff : 0;
				ret += snowDiff;
			}
		}
		return ret;
	}
	
	/**
	 * 積雪深差分の算出を行う。
	 * 集計元が未定義データの場合は未定義を返す。
	 *
	 * @param data
	 *            集計元アメダスデータ
	 * @param past
	 *            過去のアメダスデータ
	 * @return 積雪深の差分
	 */

	protected int getSnowDepthDiff(BulkData data, BulkData past) {

		// Negative depths are clamped to 0 before subtracting, so current 10 and past -3 give 10.
		// The result itself can be negative.
		if (data == null) {
			return UNDEFINED;
		} else {
			int snow = data.getElement(FALLEN_SNOW_DEPTH);
			if (snow == UNDEFINED) {
				return UNDEFINED;
			} else {
				// マイナスだった場合は0
				snow = snow > 0 ? snow : 0;
			}

			if (past == null) {
				return UNDEFINED;
			} else {
				int psnow = past.getElement(FALLEN_SNOW_DEPTH);
				if (psnow == UNDEFINED) {
					return UNDEFINED;
				} else {
					// マイナスだった場合は0
					psnow = psnow > 0 ? psnow : 0;
				}
				return snow - psnow;
			}
		}
	}

	/**
	 * 日照時間累計の集計を行う。
	 * 品質が不明の場合は計算しない。
	 * 15時10分の場合は、現状日照値そのものを使用。
	 * 毎時10分以外の場合は、現状日照値と１０分前の日照値の差を１０分前の日照累計に加算する。
	 *
	 * @param data
	 *            アメダスデータ
	 * @param calc10min
	 *            １０分前のアメダスデータ
	 * @return 日照時間累計
	 */
	protected int getSunshineSum(BulkData data, BulkData calc10min) {
		// 品質が不明の場合は計算しない
		int aqc = data.getElement(BRIGHT_SUNSHINE_AQC);
		// Only an UNDEFINED quality stops the calculation; the value itself may still be
		// UNDEFINED.
		if (aqc == UNDEFINED) {
			return UNDEFINED;
		}

		// 現状日照値
		int sun = data.getElement(BRIGHT_SUNSHINE_TIME);

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
		cal.setTime(data.getObservationTime());
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);

		// 15時10分の場合は、現状日照値そのものを使用
		if (hour == 15 && minute == 10) {
			// At 15:10 UTC the running total restarts from the current value.
			return sun;
		}

		// 10分前のデータを取得していない場合
		if (calc10min == null) {
			return sun;
		}

		// 10分前のデータに日照累計値が無い場合
		if (calc10min.getLength() < BRIGHT_SUNSHINE_SUM) {
			// A past record shorter than this index carries no running total, so the current value
			// starts a new one.
			return sun;
		}

		// 10分前の日照累計値
		int pastSunSum = calc10min.getElement(BRIGHT_SUNSHINE_SUM);

		// 10分前の日照累計値が未定義の場合は単純に現状日照値
		if (pastSunSum == UNDEFINED) {
			return sun;
		} else {
			// 現状日照値が未定義の場合は単純に10分前の日照累計
			if (sun == UNDEFINED) {
				return pastSunSum;
			} else {
				if (minute == 10) {
					// 毎時10分の場合は、10分前の日照累計値に現状日照値を足す
					return pastSunSum + sun;

				} else {
					// 10分以外の場合は、現状日照値と１０分前の日照値の差を１０分前の日照累計に加算
					int pastSun = calc10min.getElement(BRIGHT_SUNSHINE_TIME);
					// 10分前の日照値が未定義の場合は単純に現状日照値を足す
					if (pastSun == UNDEFINED) {
						return pastSunSum + sun;
					}
					// For example, pastSunSum 30, pastSun 4 and sun 6 give 32. At minute 10 the
					// current value is added whole, because there is no earlier value in the hour
					// to remove.
					return pastSunSum - pastSun + sun;
				}
			}
		}
	}

	/**
	 * 日照時間の加算を行う。
	 * 現在値またはアメダスデータが不明の場合は計算しない。
	 * 加算後の日照値が負の場合はゼロとする。
	 *
	 * @param sun
	 *            日照値
	 * @param data
	 *            加算元アメダスデータ
	 * @param past
	 *            減算する過去のアメダスデータ
	 * @return 加算後の日照値
	 */
	protected int addSun(int sun, BulkData data, BulkData past) {
		// 現状値またはアメダスデータが不明の場合は計算しない
		if (data == null || past == null || sun == UNDEFINED) {
			return UNDEFINED;
		} else {
			// 品質が不明の場合は計算しない
			int aqc = data.getElement(BRIGHT_SUNSHINE_AQC);
			if (aqc == UNDEFINED) {
				return UNDEFINED;
			}

			int add1 = data.getElement(BRIGHT_SUNSHINE_TIME);
			// 加算値が未定義の場合は計算しない
			if (add1 == UNDEFINED) {
				return UNDEFINED;
			} else {
				int add2 = past.getElement(BRIGHT_SUNSHINE_TIME);
				// 減算値が未定義の場合は計算しない
				if (add2 == UNDEFINED) {
					return UNDEFINED;
				} else {
					int ret = sun + add1 - add2;
					return ret < 0 ? 0 : ret;
				}
			}
		}
	}

	/**
	 * １０分間降水量の処理
	 * 品質または必要なデータが不明の場合は計算しない。
	 * 差分が負の場合はゼロとする。
	 *
	 * @param data
	 *            アメダスデータ
	 * @param calc10min
	 *            １０分前のアメダスデータ
	 * @return １０分間降水量
	 */
	protected int getPrecip10Min(BulkData data, BulkData calc10min) {
		// 品質が不明の場合は計算しない
		int aqc = data.getElement(PRECIP_AQC);
		if (aqc == UNDEFINED) {
			return UNDEFINED;
		}

		// 現状降水量
		int precip = data.getElement(PRECIP);

		// 降水量が0の場合は、0でよい
		if (precip == 0) {
			// Zero is returned before the minute is looked at, so it needs no past record.
			return 0;
		}

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
		cal.setTime(data.getObservationTime());
		int minute = cal.get(Calendar.MINUTE);

		// 10分の場合は、現状降水量そのもの
		if (minute == 10) {
			// At minute 10 the current value already covers the last ten minutes.
			return precip;
		}

		// １０分前のアメダスデータが取得できていない場合は、処理できないので、-32768を戻す。
		if (calc10min == null) {
			return UNDEFINED;
		}

		// 10分以外の場合は、現状降水量と１０分前の降水量の差を返す
		int pastPrecip = calc10min.getElement(PRECIP);

		// 10分前の降水量が未定義の場合は処理できないので、-32768を返す
		if (pastPrecip == UNDEFINED) {
			return UNDEFINED;
		} else {
			// 現状降水量が未定義の場合は演算できないので、-32768を返す
			if (precip == UNDEFINED) {
				return UNDEFINED;
			} else {
				// For example, current 7 and past 3 give 4, while current 2 and past 5 give 0.
				int precipDiff = precip - pastPrecip;
				// 差が負の場合はゼロとする。
				return precipDiff < 0 ? 0 : precipDiff;
			}
		}
	}

	/**
	 * 最低気温の処理
	 * 品質が不明の場合は計算しない。
	 *
	 * @param data
	 *            アメダスデータ
	 * @param calc10min
	 *            １０分前のアメダスデータ
	 * @return 最低気温
	 */
	protected int getMinTemperature(BulkData data, BulkData calc10min) {
		// 品質が不明の場合は計算しない
		int aqc = data.getElement(TEMPERATURE_AQC);
		if (aqc == UNDEFINED) {
			return UNDEFINED;
		}

		// 現状気温
		int temp = data.getElement(TEMPERATURE);

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
		cal.setTime(data.getObservationTime());
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);

		// 15時10分の場合は、現状気温
		if (hour == 15 && minute == 10) {
			// At 15:10 UTC the running minimum restarts from the current temperature.
			return temp;
		}

		// １０分前のアメダスデータが取得できていない場合は、現状気温を返す。
		if (calc10min == null) {
			return temp;
		}

		// １０分前のデータに最低気温が無い場合は、現状気温を返す。
		if (calc10min.getLength() < TEMPERATURE_MIN) {
			return temp;
		}

		// The running minimum is carried forward from the record ten minutes earlier. For example,
		// temp 120 and pastMinTemp 95 return 95.
		int pastMinTemp = calc10min.getElement(TEMPERATURE_MIN);
		// 最低気温が未定義の場合は現状気温
		if (pastMinTemp == UNDEFINED) {
			return temp;
		} else {
			// 現状気温が未定義の場合は最低気温
			if (temp == UNDEFINED) {
				return pastMinTemp;
			} else {
				// 現状気温と最低気温の低い方を返す
				return (temp > pastMinTemp) ? pastMinTemp : temp;
			}
		}
	}

	/**
	 * 最高気温の処理
	 * 品質が不明の場合は計算しない。
	 *
	 * @param data
	 *            アメダスデータ
	 * @param calc10min
	 *            １０分前のアメダスデータ
	 * @return 最高気温
	 */
	protected int getMaxTemperature(BulkData data, BulkData calc10min) {
		// 品質が不明の場合は計算しない
		int aqc = data.getElement(TEMPERATURE_AQC);
		if (aqc == UNDEFINED) {
			return UNDEFINED;
		}

		// 現状気温
		int temp = data.getElement(TEMPERATURE);

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
		cal.setTime(data.getObservationTime());
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);

		// 15時10分の場合は、現状気温
		if (hour == 15 && minute == 10) {
			// At 15:10 UTC the running maximum restarts from the current temperature.
			return temp;
		}

		// １０分前のアメダスデータが取得できていない場合は、現状気温を返す。
		if (calc10min == null) {
			return temp;
		}

		// １０分前のデータに最高気温が無い場合は、現状気温を返す。
		if (calc10min.getLength() < TEMPERATURE_MAX) {
			return temp;
		}

		// The running maximum is carried forward from the record ten minutes earlier. For example,
		// temp 120 and pastMaxTemp 95 return 120.
		int pastMaxTemp = calc10min.getElement(TEMPERATURE_MAX);
		// 最高気温が未定義の場合は現状気温
		if (pastMaxTemp == UNDEFINED) {
			return temp;
		} else {
			// 現状気温が未定義の場合は最高気温
			if (temp == UNDEFINED) {
				return pastMaxTemp;
			} else {
				// 現状気温と最高気温の高い方を返す
				return (temp < pastMaxTemp) ? pastMaxTemp : temp;
			}
		}
	}

	/**
	 * リストから地点コードをキーとするマップを作成
	 *
	 * @param list アメダスデータリスト
	 * @return マップ形式のアメダスデータ
	 */
	protected Map getMap(List list) {
		// If a location code appears twice, the later record replaces the earlier one. An empty
		// list gives an empty map.
		Map map = new HashMap(1024);
		BulkData data;
		String lcode;

		for (int i = 0; i < list.size(); i++) {
			data = (BulkData) list.get(i);

			lcode = data.getLocationCode();
			map.put(lcode, data);
		}

		return map;
	}

}
