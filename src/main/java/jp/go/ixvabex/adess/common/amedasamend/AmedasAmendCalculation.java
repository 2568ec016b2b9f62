/*
 * Applies correction reports to stored observation records, keyed by observation time and
 * location. update(Date, Date) fetches corrections for an entry window and passes each one to
 * update(BulkData). When no original exists at that time and place, calcBulkdata builds a new
 * record from the correction plus the stored records of the previous 24 hours, and the updater
 * inserts it. Otherwise four calculators run in a fixed order (rain, snow, sunshine, other) and
 * share one map of Date to AmedasAmendBulkData wrappers, so later calculators see earlier edits.
 * The updater then writes back each wrapper that reports itself amended.
 */
package jp.go.ixvabex.adess.common.amedasamend;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.AmedasData;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.event.AmedasCalcuration;

public class AmedasAmendCalculation extends AmedasCalcuration 
{
	
	/**
	 * Gets the access object from the factory for the outer bulkAccess field. If the factory
	 * throws, the stack trace is printed and the field stays null.
	 */
	public AmedasAmendCalculation()
	{ 
		try
		{
			bulkAccess = CommonClassFactory.getBulkDataAccess();
		}
		catch (AdessCommonException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Hands the access object only to the four calculators. The outer bulkAccess used by
	 * update(BulkData) and calcBulkdata keeps whatever the constructor obtained. Call this before
	 * updating an existing original, because each calculator's own access starts out null.
	 */
	public void setBulkAccess(BulkDataAccess infoRepositoryDAO)
	{
		this.rainCalc.setBulkAccess(infoRepositoryDAO);
		this.snowCalc.setBulkAccess(infoRepositoryDAO);
		this.daylightCalc.setBulkAccess(infoRepositoryDAO);
		this.otherCalc.setBulkAccess(infoRepositoryDAO);
	}

    public void setAmendAccess(AmedasAmendAccess amendAccess) {
        this.amendAccess = amendAccess;
    }

    public void setUpdater(AmedasUpdater updater) {
        this.updater = updater;
    }

    /**
     * Each element of the search result is cast to BulkData and processed in list order. A
     * correction that fails does not stop the ones after it.
     */
    public void update(Date entryStart, Date entryEnd) {
        List list = this.amendAccess.search(entryStart, entryEnd);
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            BulkData data = (BulkData) iterator.next();
            this.update(data);
        }
    }

    /**
     * Each calculator keeps its own mutable Calendar and reuses it across calls, so one instance
     * handles one correction at a time.
     */
    private Calculator rainCalc = new RainCalculator();

    private Calculator snowCalc = new SnowCalculator();

    private Calculator daylightCalc = new DaylightCalculator();

    private Calculator otherCalc = new OtherCalculator();

    private BulkDataAccess bulkAccess;

    private AmedasAmendAccess amendAccess;

    private AmedasUpdater updater;

    /**
     * Chooses between inserting a freshly computed record and amending the stored one. The
     * decision depends on whether an original already exists at the correction's observation time
     * for its location code.
     */
    public void update(BulkData bulkData) {
        try {
            List list = bulkAccess.search((short) 10000, bulkData.getObservationTime(),
                bulkData.getObservationTime(), new String[] { bulkData.getLocationCode() });
            // No original: derive the totals and insert. If the search itself throws, the code
            // falls through to the amendment path instead.
            if(list.size() == 0) {
                BulkData calculated = calcBulkdata(bulkData);
                updater.insert(calculated);
                return;
            }
        } catch (AdessCommonException e) {
            e.printStackTrace();
        }
        // Keyed by observation Date alone. That is enough because every lookup within one
        // correction uses the same location code. Each calculator caches the originals it touches
        // here and edits those wrappers in place.
        Map amendmentMap = new HashMap();
        try {
            // All four calls share one try block, so an exception from one calculator skips the
            // ones after it. Wrappers already in the map are still written back below.
            rainCalc.calculate(bulkData, amendmentMap);
            snowCalc.calculate(bulkData, amendmentMap);
            daylightCalc.calculate(bulkData, amendmentMap);
            otherCalc.calculate(bulkData, amendmentMap);
        } catch (AdessCommonException e) {
            e.printStackTrace();
        }
        // Only wrappers whose isAmended() returns true are passed to the updater. Originals that
        // were only read for a total are not rewritten.
        Iterator iter = amendmentMap.values().iterator();
        while (iter.hasNext()) {
            AmedasAmendBulkData amendData = (AmedasAmendBulkData) iter.next();
            if (amendData.isAmended()) {
                updater.update(amendData);
            }
        }
    }

    /**
     * <p>
     * DBへ入力するためのデータを作成して、返す。
     * </p>
     *
     * @param data BulkData
     * @return AmedasData
     */
    protected BulkData calcBulkdata(BulkData data) {
        // The observation time drives every lookup below. The correction's entry time is carried
        // into the new record separately.
        Date entryTime = data.getObservationTime();
        String[] locationCode = new String[] { data.getLocationCode() };

        AmedasData amedasData = new AmedasData(entryTime, data.getEntryTime(),
            locationCode[0], data.getLatitude(), data.getLongitude());
        // String slot 7 becomes the trouble index. Numeric elements from 8 up to the correction's
        // length are copied unchanged before the derived slots are overwritten.
        amedasData.setTroubleIndex(data.getString(7));

        for (int i = 8; i < data.getLength(); i++) {
            amedasData.setValue(i, data.getElement(i));
        }

        // Uses UTC, so the hour-of-day arithmetic below is in UTC. The calculators use the JVM
        // default zone instead.
        Calendar cal =
            Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        cal.setTime(entryTime);

        // 前10分データの取得
        cal.add(Calendar.MINUTE, -10);
        // Stays null when no record exists ten minutes earlier or the search throws. It is passed
        // on to the temperature and sunshine helpers as is.
        BulkData past10Min = null;
        try {
            Date s10Min = cal.getTime();
            List list = bulkAccess.search((short) 10000, s10Min, s10Min, locationCode);
            if (list.size() > 0) {
                past10Min = (BulkData) list.get(0);
            }
        } catch (AdessCommonException e) {
            e.printStackTrace();
        }

        // Slot n holds the record n hours before the observation and slot 0 holds the correction
        // itself. Any hour without a stored record stays null.
        BulkData[] calcList = new BulkData[25];
        // 現在の時刻
        calcList[0] = data;

        // 1時間前～24時間前のデータを取得
        cal.setTime(entryTime);
        // The calendar steps back one hour per pass, so pass n queries exactly n hours before the
        // observation.
        for (int hour = 1; hour < 25; hour++) {
            cal.add(Calendar.HOUR, -1);
            try {
                Date s24Hour = cal.getTime();
                List list = bulkAccess.search((short) 10000, s24Hour, s24Hour, locationCode);
                if (list.size() > 0) {
                    calcList[hour] = (BulkData) list.get(0);
                }
            }
            catch (AdessCommonException e) {
                e.printStackTrace();
            }
        }

        // 降水量[mm]：10分値
        if (data.getElement(9) != -32768) {
            // Derived rain totals are filled only when the correction carries element 9. The
            // second argument of getPrecip is the number of hourly slots of calcList to use.
            amedasData.setValue(25, getPrecip(calcList, 1));
            amedasData.setValue(26, getPrecip(calcList, 3));
            amedasData.setValue(37, getPrecip(calcList, 6));
            amedasData.setValue(38, getPrecip(calcList, 12));
            amedasData.setValue(27, getPrecip(calcList, 24));

            // 当日降水量[mm]：10分値
            cal.setTime(entryTime);
            int startTime;
            // startTime counts the hours since the most recent 15:00 UTC. For example, 03:00 gives
            // 3+9=12, 20:00 gives 20-15=5, and 15:00 itself gives 24, a full day.
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            if (hour <= 15) {
                startTime = hour + 9;
            }
            else {
                startTime = hour - 15;
            }
            amedasData.setValue(28, getPrecip(calcList, startTime));
        }

        // 積雪深[cm]
        if (data.getElement(22) != -32768) {
            // Filled only when the correction carries snow depth (element 22). The windows are 1,
            // 3, 6, 12 and 24 hours, read from calcList.
            amedasData.setValue(29, getSnowDepth(calcList, 1));
            amedasData.setValue(30, getSnowDepth(calcList, 3));
            amedasData.setValue(31, getSnowDepth(calcList, 6));
            amedasData.setValue(32, getSnowDepth(calcList, 12));
            amedasData.setValue(33, getSnowDepth(calcList, 24));

            // 日降雪深[cm]：１時間値
            cal.setTime(entryTime);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int start24Hour;
            // This is the number of hours since 00:00 UTC, with midnight mapped to 24 so that
            // calcList[24] (the previous midnight) is used. For example, 05:00 gives 5.
            start24Hour = hour != 0 ? hour : 24;
            // 時刻で取得
            amedasData.setValue(35, getSnowDepthDiff(calcList[0], calcList[start24Hour]));
            amedasData.setValue(36, getSnowDepth(calcList, start24Hour));

            // 15時(UTC)起点の計測値を算出
            start24Hour = hour - 15;
            // Here the count restarts from 15:00 UTC, with 24 added when the result is zero or
            // negative. For example, 03:00 gives -12+24=12, 20:00 gives 5, and 15:00 gives 24.
            if (start24Hour <= 0) {
                start24Hour = 24 + start24Hour;
            }
            amedasData.setValue(34, getSnowDepthDiff(calcList[0], calcList[start24Hour]));
        }

        // 最高気温[℃]・最低気温[℃]
        if (data.getElement(16) != -32768) {
            // Only when the correction carries element 16. past10Min may be null here.
            amedasData.setValue(44, getMaxTemperature(data, past10Min)); // 最高気温[℃]
            amedasData.setValue(45, getMinTemperature(data, past10Min)); // 最低気温[℃]
        }

        // 日照時間[h]
        // 積算1時間日照時間[h]
        if (data.getElement(19) != -32768) {
            // Element 19 is copied as the hourly sunshine value. getSunshineSum receives the
            // record from ten minutes earlier, which may be null.
            amedasData.setValue(43, data.getElement(19));
            amedasData.setValue(46, getSunshineSum(data, past10Min));
        }


        return amedasData;
    }

	/**
	 * Base for the calculators. It supplies a map-backed loader of originals and the
	 * undefined-value test. Subclasses reuse the shared calendar, so any call that moves it
	 * changes the position of the caller's loop.
	 */
	protected static abstract class Calculator
	{
	    /**
	     * An original whose element count differs from this value is treated as absent.
	     */
	    private static final int BULKDATA_DEFAULT_LENGTH = 47;

		/**
		 * Obtained with the JVM default time zone, so the hour and minute checks in the subclasses
		 * depend on that zone.
		 */
		protected Calendar calendar = Calendar.getInstance();
		
		/**
		 * Null until setBulkAccess is called. Every map miss in getBulkData goes through it.
		 */
		private BulkDataAccess bulkAccess = null;

		public void setBulkAccess(BulkDataAccess infoRepositoryDAO)
		{
			this.bulkAccess = infoRepositoryDAO;
		}

		protected Calendar getCalendar()
		{
			return this.calendar;
		}
		
		/**
		 * Returns the cached wrapper for a time when one exists, so a value edited by one
		 * calculator is what later reads see. Otherwise it loads the first stored original, wraps
		 * it and caches it.
		 */
		protected AmedasAmendBulkData getBulkData(Map amendmentMap, Date date, String pointName)
			throws AdessCommonException
		{
			// まずマップから取得
			AmedasAmendBulkData amendData = (AmedasAmendBulkData) amendmentMap.get(date);
			if (amendData != null)
			{
				return amendData;
			}
			
			List list = bulkAccess.search((short) 10000, date, date, pointName, pointName);
			// A null result is not cached, so a later request for the same time searches again.
			if(list.size() == 0) 
			{
				// 原本なし
				return null;
			}
			else
			{
				BulkData orgData = (BulkData)list.get(0);
				if (orgData.getLength() != BULKDATA_DEFAULT_LENGTH)
				{
					// 不正な長さ
					return null; 
				}
				else
				{
					// マップに格納
					amendData = new AmedasAmendBulkData(orgData);
					amendmentMap.put(date, amendData);
					return amendData;
				}
			}
		}

		public abstract void calculate(BulkData bulkData, Map amendmentMap)
			throws AdessCommonException;

		/**
		 * Both -9999 and -32768 count as undefined. The calculators treat -32768 in a correction
		 * element as "not carried" and skip that element.
		 */
		protected final boolean isUndefined(int value)
		{
			return (value == -9999 || value == -32768);
		}
	}

	/**
	 * Rebuilds the rain totals around an hourly correction. It edits the ten-minute slots 50
	 * minutes before the hour, the hour itself, and the later slots whose running totals include
	 * the changed values, up to 23 hours 50 minutes after.
	 */
	protected static class RainCalculator extends Calculator
	{
		/**
		 * Shared with calculateTotalRain and calculateTotalRainOfDay, which reset it on every
		 * call. calculate therefore copies each loop bound into a Date before its loop calls them.
		 */
		private Calendar subCalendar = Calendar.getInstance();

		public void calculate(BulkData bulkData, Map amendmentMap) throws AdessCommonException
		{
			// A correction without element 9 leaves rain untouched.
			if(bulkData.getElement(9) == -32768)
			{
				return;
			}

			// Element 8 must equal -60. Any other value makes the correction rejected with an
			// exception before any original is touched.
			if(bulkData.getElement(8) == -60)
			{
			    // 正時は前後50分
			}
			else
			{
				throw new AdessCommonException("不正な訂正報です（正時以外の訂正報）");
			}

			Date h;

			// 正時の50分前から10分刻みで原本を訂正
			calendar.setTime(bulkData.getObservationTime());
			// The first loop visits obs-50, -40, -30, -20 and -10 minutes, five slots, and stops
			// when the calendar reaches the hour itself.
			calendar.add(Calendar.MINUTE, -50);
			while(true)
			{
				// 現在の時間を取得
				Date d = calendar.getTime();
				if(d.before(bulkData.getObservationTime()))
				{
					// 現在の時間が訂正対象時間を満たないうちは、テーブルから原本を参照
					AmedasAmendBulkData data = getBulkData(amendmentMap, d, bulkData.getLocationCode());
					if(data != null)
					{
						// A zero hourly correction means every earlier ten-minute slot must also
						// be zero. Those slots are zeroed and their totals recomputed earliest
						// first, so each daily total reads the already-updated daily total of the
						// slot before it. A non-zero correction cannot be split into ten-minute
						// values, so those slots become -9999.
						if (bulkData.getElement(9) == 0)
						{
							// 訂正報の降水量が0の場合、0として再積算する
							data.setElement(9, 0);
							data.setElement(24, 0);
							int value = this.calculateTotalRain(amendmentMap, d, 1, bulkData.getLocationCode());
							data.setElement(25, value); // 1時間
							value = this.calculateTotalRain(amendmentMap, d, 3, bulkData.getLocationCode());
							data.setElement(26, value); // 3時間
							value = this.calculateTotalRain(amendmentMap, d, 6, bulkData.getLocationCode());
							data.setElement(37, value); // 6時間
							value = this.calculateTotalRain(amendmentMap, d, 12, bulkData.getLocationCode());
							data.setElement(38, value); // 12時間
							value = this.calculateTotalRain(amendmentMap, d, 24, bulkData.getLocationCode());
							data.setElement(27, value); // 24時間
							value = this.calculateTotalRainOfDay(amendmentMap, d, bulkData.getLocationCode());
							data.setElement(28, value);
						}
						else
						{
							// 訂正報の降水量が0以外の場合、未定義
							data.setElement(9, -9999);
							data.setElement(24, -9999);
							data.setElement(25, -9999);
							data.setElement(26, -9999);
							data.setElement(27, -9999);
							data.setElement(28, -9999);
						}
					}
				}
				else
				{
					break;
				}

				// 正時前は10分刻み
				calendar.add(Calendar.MINUTE, 10);
			}

			// 正時の原本を訂正
			h = calendar.getTime();
			// When the first loop exits the calendar sits exactly on the hour, because the
			// ten-minute steps from obs-50 land on it.
			AmedasAmendBulkData hourData = getBulkData(amendmentMap, h, bulkData.getLocationCode());

			// 降水量
			hourData.setElement(9, bulkData.getElement(9));
			// For a zero correction the ten-minute value and the one-hour value are both 0.
			// Otherwise the ten-minute value is unknown and the one-hour value is the corrected
			// hourly amount.
			if (bulkData.getElement(9) == 0)
			{
				// 訂正報の降水量が0の場合
				hourData.setElement(24, 0);
				hourData.setElement(25, 0);
			}
			else
			{
			    // 訂正報の降水量が0以外の場合
				// 10分降水量は未定義
				hourData.setElement(24,-9999);
				hourData.setElement(25,bulkData.getElement(9));  // 1時間
			}
			// Longer totals at the hour are rebuilt by calculateTotalRain, which sums the hourly
			// element 25 at this hour and the hours before it.
			int hourValue = this.calculateTotalRain(amendmentMap, h, 3, bulkData.getLocationCode());
			hourData.setElement(26, hourValue); // 3時間
			hourValue = this.calculateTotalRain(amendmentMap, h, 6, bulkData.getLocationCode());
			hourData.setElement(37, hourValue); // 6時間
			hourValue = this.calculateTotalRain(amendmentMap, h, 12, bulkData.getLocationCode());
			hourData.setElement(38, hourValue); // 12時間
			hourValue = this.calculateTotalRain(amendmentMap, h, 24, bulkData.getLocationCode());
			hourData.setElement(27, hourValue); // 24時間
			hourValue = this.calculateTotalRainOfDay(amendmentMap, h, bulkData.getLocationCode());
			hourData.setElement(28, hourValue);

			// Moves to obs+10, the first slot after the hour.
			calendar.add(Calendar.MINUTE, 10);

			// 正時＋50分まで10分刻みで原本を訂正
            subCalendar.setTime(bulkData.getObservationTime());
			// The bound obs+50 is inclusive, because the loop stops only when the time is after
			// it. That gives five slots.
			subCalendar.add(Calendar.MINUTE, 50);
            Date h10Min = subCalendar.getTime();
			while(true)
			{
				// 現在の時間を取得
				Date s10Min = calendar.getTime();
				if(s10Min.after(h10Min))
				{
					break;
				}
				else
				{
					// 現在の時間が訂正対象時間を満たないうちは、テーブルから原本を参照
					AmedasAmendBulkData data = getBulkData(amendmentMap, s10Min, bulkData.getLocationCode());
					// A missing original ends the whole calculation, including the longer ranges
					// that follow.
					if(data == null) return;

					if (bulkData.getElement(9) == 0)
					{
					    // 訂正報の降水量が0の場合
						int value = this.calculateTotalRain(amendmentMap, s10Min, 1, bulkData.getLocationCode());
						data.setElement(25, value);  // 1時間
					}
					else
                    {
					    // 訂正報の降水量が0以外の場合
                        data.setElement(25,-9999);  // 1時間
                    }
					int value = this.calculateTotalRain(amendmentMap, s10Min, 3, bulkData.getLocationCode());
					data.setElement(26, value); // 3時間
					value = this.calculateTotalRain(amendmentMap, s10Min, 6, bulkData.getLocationCode());
					data.setElement(37, value); // 6時間
					value = this.calculateTotalRain(amendmentMap, s10Min, 12, bulkData.getLocationCode());
					data.setElement(38, value); // 12時間
					value = this.calculateTotalRain(amendmentMap, s10Min, 24, bulkData.getLocationCode());
					data.setElement(27, value); // 24時間
					value = this.calculateTotalRainOfDay(amendmentMap, s10Min, bulkData.getLocationCode());
					data.setElement(28, value);
				}

				// 正時+50分までは10分刻み
				calendar.add(Calendar.MINUTE, 10);
			}

			// 正時＋2時間50分まで10分刻みで原本を訂正
            subCalendar.setTime(bulkData.getObservationTime());
			// From obs+60 through obs+170 (twelve slots), the 3-, 6-, 12- and 24-hour totals and
			// the daily total are refreshed, but not the one-hour total.
			subCalendar.add(Calendar.MINUTE, 170);
            Date h3HourMin = subCalendar.getTime();
			while(true)
			{
				// 現在の時間を取得
				Date s3HourMin = calendar.getTime();
				if(s3HourMin.after(h3HourMin))
				{
					break;
				}
				else
				{
					// 現在の時間が訂正対象時間を満たないうちは、テーブルから原本を参照
					AmedasAmendBulkData data = getBulkData(amendmentMap, s3HourMin, bulkData.getLocationCode());
					if(data == null) return;

					int value = this.calculateTotalRain(amendmentMap, s3HourMin, 3, bulkData.getLocationCode());
					data.setElement(26, value); // 3時間
					value = this.calculateTotalRain(amendmentMap, s3HourMin, 6, bulkData.getLocationCode());
					data.setElement(37, value); // 6時間
					value = this.calculateTotalRain(amendmentMap, s3HourMin, 12, bulkData.getLocationCode());
					data.setElement(38, value); // 12時間
					value = this.calculateTotalRain(amendmentMap, s3HourMin, 24, bulkData.getLocationCode());
					data.setElement(27, value); // 24時間
					value = this.calculateTotalRainOfDay(amendmentMap, s3HourMin, bulkData.getLocationCode());
					data.setElement(28, value);
				}

				// 正時+2時間50分までは10分刻み
				calendar.add(Calendar.MINUTE, 10);
			}

            // 正時＋23時間50分まで10分刻みで原本を訂正
            subCalendar.setTime(bulkData.getObservationTime());
            // From obs+180 through obs+1430, 23 hours 50 minutes after the hour, only the 24-hour
            // total and the daily total are refreshed.
            subCalendar.add(Calendar.MINUTE, 1430);
            Date h24HourMin = subCalendar.getTime();
            while(true)
            {
                // 現在の時間を取得
                Date s24HourMin = calendar.getTime();
                if(s24HourMin.after(h24HourMin))
                {
                    break;
                }
                else
                {
                    // 現在の時間が訂正対象時間を満たないうちは、テーブルから原本を参照
                    AmedasAmendBulkData data = getBulkData(amendmentMap, s24HourMin, bulkData.getLocationCode());
                    if(data == null) return;

                    int value = this.calculateTotalRain(amendmentMap, s24HourMin, 24, bulkData.getLocationCode());
                    data.setElement(27, value); // 24時間
                    value = this.calculateTotalRainOfDay(amendmentMap, s24HourMin, bulkData.getLocationCode());
                    data.setElement(28, value);
                }

                // 正時+23時間50分までは10分刻み
                calendar.add(Calendar.MINUTE, 10);
            }
		}

		/**
		 * 積算時間分の降水量を取得する
		 * @param amendmentMap
		 * @param date
		 * @param hour
		 * @param pointName
		 * @throws AdessCommonException
		 */
		protected int calculateTotalRain(Map amendmentMap, Date date, int hour, String pointName)
			throws AdessCommonException
		{
			// Any missing original yields -9999, and the first undefined value is returned
			// unchanged, either -9999 or -32768. Only a run with every value defined produces a
			// sum.
			int total = 0;

			subCalendar.setTime(date);

			// For multi-hour totals it sums hourly element 25 at date, date-1h, and so on, for
			// `hour` slots. For example, hour=3 at 12:00 reads 12:00, 11:00 and 10:00.
			if(hour != 1)
			{
				// 1時間以外は、1時間ごとの降水量が必要になるので、1時間ごとの値を取得する
				for(int i = 0; i < hour; ++i)
				{
					AmedasAmendBulkData thisData = getBulkData(amendmentMap, subCalendar.getTime(), pointName);
					if(thisData == null)
					{
						return -9999;
					}

					// 降水量を取得
					int value = thisData.getAmendmentElement(25); // 1時間
					if(this.isUndefined(value))
					{
						return value;
					}
					// 正常値なら積算する
					else
					{
						total += value;
					}

					subCalendar.add(Calendar.HOUR_OF_DAY, -1);
				}
			}
			else
			{
				// 6個の10分値を1時間値にする
	            for(int i = 0; i < 6; ++i)
	            {
	                // For the one-hour total it sums six ten-minute values from element 24: date,
	                // date-10, and so on back to date-50.
	                AmedasAmendBulkData thisData = getBulkData(amendmentMap, subCalendar.getTime(), pointName);
	                if(thisData == null)
	                {
	                    return -9999;
	                }

	                // 降水量を取得
	                int value = thisData.getAmendmentElement(24); // 10分
	                if(this.isUndefined(value))
	                {
	                	return value;
	                }
	                // 正常値なら積算する
	                else
	                {
	                	total += value;
	                }

	                subCalendar.add(Calendar.MINUTE, -10);
	            }
			}

			return total;
		}

		/**
		 * The daily total is chained: this slot's ten-minute value is added to the previous slot's
		 * stored daily total, so slots must be recomputed in ascending time order.
		 */
		protected int calculateTotalRainOfDay(Map amendmentMap, Date date, String pointName)
			throws AdessCommonException
		{
			// 指定時間の降水量を取得
			AmedasAmendBulkData thisData = getBulkData(amendmentMap, date, pointName);
			if(thisData == null)
			{
				return -9999;
			}
			int thisVal = thisData.getAmendmentElement(24); // 10分降水量

		    subCalendar.setTime(date);
            // At 00:10 (default zone), the first slot of the day, the daily total is just this
            // slot's value. For example, at 00:30 with a previous daily total of 3 and a
            // ten-minute value of 2, the result is 5.
            if((subCalendar.get(Calendar.HOUR_OF_DAY) == 0) &&
                    (subCalendar.get(Calendar.MINUTE) == 10))
            {
                // 当日の始まりの10分なので、指定時間の降水量が当日降水量となる
                if(!this.isUndefined(thisVal))
                {
                    return thisVal;
                }
                else
                {
                    return -9999;
                }
            }
            else
            {
                // 当日の始まりでなければ1つ前の当日降水量が必要
                subCalendar.add(Calendar.MINUTE, -10);

                // A missing previous original, or an undefined previous daily total, makes this
                // one -9999.
                AmedasAmendBulkData prevData = getBulkData(amendmentMap, subCalendar.getTime(), pointName);
                if(prevData == null)
                {
                    return -9999;
                }
                int preVal = prevData.getAmendmentElement(28); // 当日降水量
                if(this.isUndefined(preVal))
                {
                	return -9999;
                }
                else
                {
                    return preVal + thisVal;
                }
            }

		}
	}

	/**
	 * Rebuilds the snow-depth increases around an hourly correction. This covers the correction's
	 * own 1- to 24-hour and day-based increases, the same increases at later hours that compare
	 * against the corrected depth, and the running daily snowfall total in element 36.
	 */
	protected static class SnowCalculator extends Calculator
	{
		/**
		 * バルクデータを計算する
		 *
		 * @param bulkData
		 * @param amendmentMap
		 * @throws AdessCommonException
		 */
		public void calculate(BulkData bulkData, Map amendmentMap) throws AdessCommonException
		{
			// 積雪深[cm]のチェック
			if(bulkData.getElement(22) == -32768)
			{
				return;
			}

			calendar.setTime(bulkData.getObservationTime());
			// Checked in the default zone. Because the minute must be zero, the calendar.set calls
			// below only change the hour.
			if(calendar.get(Calendar.MINUTE) != 0)
			{
				throw new AdessCommonException("不正な訂正報です（正時以外の訂正報）");
			}
			int startHour = calendar.get(Calendar.HOUR_OF_DAY);

			// The corrected depth is stored first, because every doAmend call below reads it from
			// this wrapper.
			AmedasAmendBulkData thisData = getBulkData(amendmentMap, calendar.getTime(), bulkData.getLocationCode());
			// 原本はそのまま
			thisData.setElement(22, bulkData.getElement(22));

			// 24時間降雪量[cm]
			// 12時間降雪量[cm]
			// 6時間降雪量[cm]
			// 3時間降雪量[cm]
			// 1時間降雪量[cm]
			calendar.add(Calendar.HOUR_OF_DAY, -1);
			// The offsets add up: -1, then -2 more (-3 in total), -3 (-6), -6 (-12) and -12 (-24).
			// Elements 29 to 33 get the increases over 1, 3, 6, 12 and 24 hours.
			AmedasAmendBulkData dataMinus1Hour = getBulkData(amendmentMap, calendar.getTime(), bulkData.getLocationCode());
			doAmend(thisData, dataMinus1Hour, 29);
			calendar.add(Calendar.HOUR_OF_DAY, -2);
			AmedasAmendBulkData dataMinus3Hour = getBulkData(amendmentMap, calendar.getTime(), bulkData.getLocationCode());
			doAmend(thisData, dataMinus3Hour, 30);
			calendar.add(Calendar.HOUR_OF_DAY, -3);
			AmedasAmendBulkData dataMinus6Hour = getBulkData(amendmentMap, calendar.getTime(), bulkData.getLocationCode());
			doAmend(thisData, dataMinus6Hour, 31);
			calendar.add(Calendar.HOUR_OF_DAY, -6);
			AmedasAmendBulkData dataMinus12Hour = getBulkData(amendmentMap, calendar.getTime(), bulkData.getLocationCode());
			doAmend(thisData, dataMinus12Hour, 32);
			calendar.add(Calendar.HOUR_OF_DAY, -12);
			AmedasAmendBulkData dataMinus24Hour = getBulkData(amendmentMap, calendar.getTime(), bulkData.getLocationCode());
			doAmend(thisData, dataMinus24Hour, 33);

			// 日降雪深[cm]：1時間値（0時起点）
			calendar.setTime(bulkData.getObservationTime());
			// At 00:00 the base for element 34 is the previous day's midnight, not the correction
			// itself.
			if(startHour == 0)
			{
				// 0時の場合は前日の0時となる
				calendar.add(Calendar.DAY_OF_MONTH, -1);
			}
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			AmedasAmendBulkData dataTodayMorning = getBulkData(amendmentMap, calendar.getTime(), bulkData.getLocationCode());
			doAmend(thisData, dataTodayMorning, 34);

			// 日降雪深[cm]：1時間値（9時起点）
			calendar.setTime(bulkData.getObservationTime());
			// At 09:00 or earlier, the base for element 35 is the previous day's 09:00. For
			// example, 09:00 compares against 09:00 the day before.
			if(startHour <= 9)
			{
				// 9時以前の場合は前日の9時となる
				calendar.add(Calendar.DAY_OF_MONTH, -1);
			}
			calendar.set(Calendar.HOUR_OF_DAY, 9);
			AmedasAmendBulkData dataJstTodayMorning = getBulkData(amendmentMap, calendar.getTime(), bulkData.getLocationCode());
			doAmend(thisData, dataJstTodayMorning, 35);

			// 訂正報より後の時刻のデータを訂正
			calendar.setTime(bulkData.getObservationTime());
			// Later records whose 1- to 24-hour windows start at the corrected hour are compared
			// against the correction's depth. The offsets again add up: +1, +3, +6, +12, +24.
			calendar.add(Calendar.HOUR, 1);
			AmedasAmendBulkData dataPlus1Hour = getBulkData(amendmentMap, calendar.getTime(), bulkData.getLocationCode());
			if(dataPlus1Hour != null) doAmend(dataPlus1Hour, bulkData, 29);

			calendar.add(Calendar.HOUR, 2);
			AmedasAmendBulkData dataPlus3Hour = getBulkData(amendmentMap, calendar.getTime(), bulkData.getLocationCode());
			if(dataPlus3Hour != null) doAmend(dataPlus3Hour, bulkData, 30);

			calendar.add(Calendar.HOUR, 3);
			AmedasAmendBulkData dataPlus6Hour = getBulkData(amendmentMap, calendar.getTime(), bulkData.getLocationCode());
			if(dataPlus6Hour != null) doAmend(dataPlus6Hour, bulkData, 31);

			calendar.add(Calendar.HOUR, 6);
			AmedasAmendBulkData dataPlus12Hour = getBulkData(amendmentMap, calendar.getTime(), bulkData.getLocationCode());
			if(dataPlus12Hour != null) doAmend(dataPlus12Hour, bulkData, 32);

			calendar.add(Calendar.HOUR, 12);
			AmedasAmendBulkData dataPlus24Hour = getBulkData(amendmentMap, calendar.getTime(), bulkData.getLocationCode());
			if(dataPlus24Hour != null) doAmend(dataPlus24Hour, bulkData, 33);

			// 訂正報の日の0時以降の原本のデータを訂正
			if(startHour == 0)
			{
				// A correction at 00:00 is the day base for element 34. Every hour from +1 through
				// the next midnight inclusive is recompared against it, stopping at the first
				// missing original.
				calendar.setTime(bulkData.getObservationTime());
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				Date nextJstDate = calendar.getTime();
				calendar.setTime(bulkData.getObservationTime());
				while(true)
				{
					calendar.add(Calendar.HOUR_OF_DAY, 1);
					Date hour = calendar.getTime();
					if(hour.after(nextJstDate))
					{
						break;
					}
					else
					{
						AmedasAmendBulkData nextData = getBulkData(amendmentMap, hour, bulkData.getLocationCode());
						if(nextData == null)
						{
							break;
						}

						doAmend(nextData, bulkData, 34);
					}
				}
			}

			// 訂正報の日の9時以降の原本のデータを訂正
			if(startHour == 9)
			{
				// A correction at 09:00 is the day base for element 35. Hours from 10:00 through
				// the next day's 09:00 inclusive are recompared.
				calendar.setTime(bulkData.getObservationTime());
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.HOUR_OF_DAY, 9);
				Date nextJSTDate = calendar.getTime();
				calendar.setTime(bulkData.getObservationTime());
				while(true)
				{
					calendar.add(Calendar.HOUR_OF_DAY, 1);
					Date hour = calendar.getTime();
					if(hour.after(nextJSTDate))
					{
						break;
					}
					else
					{
						AmedasAmendBulkData nextData = getBulkData(amendmentMap, hour, bulkData.getLocationCode());
						if(nextData == null)
						{
							break;
						}

						doAmend(nextData, bulkData, 35);
					}
				}
			}

			// 当日降雪量[cm]
			calendar.setTime(bulkData.getObservationTime());
			// The running total is recomputed up to and including the next 09:00 after the
			// correction. Before 09:00 that is the same day's 09:00; at 09:00 or later it is the
			// next day's 09:00.
			if (startHour < 9) {
				calendar.set(Calendar.HOUR_OF_DAY, 9);
			} else {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.HOUR_OF_DAY, 9);
			}
			Date totalRestart = calendar.getTime();

			calendar.setTime(bulkData.getObservationTime());
			// The total starts from the stored element 36 one hour earlier, or -9999 if that
			// record is missing. The first pass of the loop then brings the calendar back to the
			// correction hour.
			calendar.add(Calendar.HOUR_OF_DAY, -1);
			AmedasAmendBulkData dataMinus1H = getBulkData(amendmentMap, calendar.getTime(), bulkData.getLocationCode());
			int total = dataMinus1H != null ? dataMinus1H.getAmendmentElement(36) : -9999;

			while(true)
			{
				calendar.add(Calendar.HOUR_OF_DAY, 1);
				Date h1 = calendar.getTime();
				if(h1.after(totalRestart))
				{
					// 次の9時まで終わり
					break;
				}
				else
				{
					// The reset is reached only when the correction is at 09:00 or 10:00, since
					// every other start ends the loop before any 10:00.
					if(calendar.get(Calendar.HOUR_OF_DAY) == 10)
					{
						// 10時で日降雪量は０にする							
						total = 0;
					}


					AmedasAmendBulkData nextData = getBulkData(amendmentMap, calendar.getTime(), bulkData.getLocationCode());
					if(nextData == null)
					{
						break;
					}

					// Once the total is -9999 it stays undefined until a 10:00 reset. A -9999
					// hourly increase also makes it undefined.
					if(total == -9999)
					{
						// 最新値未定義の場合、積算も未定義
					}
					else
					{
						int value = nextData.getAmendmentElement(29); // 積雪深１時間
						if(value == -9999)
						{
							// 測定が一度でも未定義になれば、未定義となる
							total = value;
						}
						else
						{
							total += value;
						}
					}
					nextData.setElement(36, total);
				}
			}
		}

		/**
		 * Writes into targetNo the depth increase of targetData over bulkData, never below zero.
		 * An undefined depth on either side is copied through as the result, and a null bulkData
		 * gives -9999. For example, depths 30 and 25 give 5, and 30 and 35 give 0.
		 */
		protected void doAmend(AmedasAmendBulkData targetData, BulkData bulkData, int targetNo)
		{
			// 対象データの積雪深を取得
			int snowDepth = targetData.getElement(22);
			if(this.isUndefined(snowDepth))
			{
				// 対象データの積雪深が未定義になっていたら、積雪深以外の値は未定義にする
				targetData.setElement(targetNo, snowDepth);
			}
			else
			{
				if (bulkData != null)
				{
					// 比較データの積雪深を取得
					int amendSnowDepth = bulkData.getElement(22);
					if(this.isUndefined(amendSnowDepth))
					{
						// 比較データの積雪深が未定義になっていたら、積雪深以外の値は未定義にする
						targetData.setElement(targetNo, amendSnowDepth);
					}
					else
					{
						// 対象・比較データの積雪深どちらとも未定義ではないので、差分をとる
						int diffVal = targetData.getAmendmentElement(22) - bulkData.getElement(22);
						if(diffVal > 0)
						{
							targetData.setElement(targetNo, diffVal);
						}
						else
						{
							// 0以下なら、0を設定
							targetData.setElement(targetNo, 0);
						}
					}
				}
				else
				{
					// 比較データなし（原本なし）の場合
					targetData.setElement(targetNo, -9999);
				}
			}
		}
	}

	/**
	 * Rebuilds the accumulated sunshine in element 46 after an hourly correction. This is the sum
	 * of the hourly values in element 19 from 01:00 through the hour, computed first at the
	 * corrected hour and then carried forward until the next 01:00.
	 */
	protected static class DaylightCalculator extends Calculator
	{
		public void calculate(BulkData bulkData, Map amendmentMap) throws AdessCommonException
		{
			// 日照時間[h]のチェック
			if(bulkData.getElement(19) == -32768)
			{
				return;
			}

			// The minute must be zero in the default zone, the same as for snow.
			calendar.setTime(bulkData.getObservationTime());
			if(calendar.get(Calendar.MINUTE) != 0)
			{
				throw new AdessCommonException("不正な訂正報です（正時以外の訂正報）");
			}
			AmedasAmendBulkData thisData = getBulkData(amendmentMap, calendar.getTime(), bulkData.getLocationCode());
			// 原本はそのまま
			thisData.setElement(19, bulkData.getElement(19));

			// 積算1時間日照時間[h]の再算出
			if(calendar.get(Calendar.HOUR_OF_DAY) != 1)
			{
				// 1時までさかのぼって日照時間を積算する。その際、日照時間が未定義の場合、積算日照時間は未定義とする
				int value = 0;
				// Walks back one hour at a time, adding each earlier hour's value. On reaching
				// 00:00 the correction's own value is added and the walk stops. For example, at
				// 04:00 the sum covers 03:00, 02:00 and 01:00 plus 04:00. At 00:00 the walk covers
				// the 23 hours from 01:00, giving a full-day total.
				while(true)
				{
					// 現在の時間を設定
					calendar.add(Calendar.HOUR_OF_DAY, -1);

					// 0時になったら、訂正報の日照時間を加えて計算終わり
					if(calendar.get(Calendar.HOUR_OF_DAY) == 0)
					{
						// An undefined value at the corrected hour makes the whole sum undefined.
						int thisValue = thisData.getAmendmentElement(19);
						if(this.isUndefined(thisValue))
						{
							value = thisValue;
						}
						else
						{
							value += thisValue;
						}
						break;
					}

					// An undefined earlier hour makes the result undefined and stops the walk.
					AmedasAmendBulkData prevData = getBulkData(amendmentMap, calendar.getTime(), bulkData.getLocationCode());
					if(prevData != null)
					{
						// 一時間前のデータ取得
						int m1HourValue = prevData.getAmendmentElement(19);
						if(this.isUndefined(m1HourValue))
						{
							// 1時間前の日照時間が未定義ならば、積算日照時間も未定義
							value = m1HourValue;
							break;
						}
						else
						{
							// それ以外なら加算する
							value += m1HourValue;
						}
					}
					else
					{
						// 1時間前のデータなし（原本なし）の場合、
						// 訂正対象時刻の1時間前の時刻を設定
						calendar.setTime(bulkData.getObservationTime());
						// With an earlier hour missing, the stored total from one hour before the
						// correction is used instead, plus the corrected value. If that record is
						// missing too, the result is -9999.
						calendar.add(Calendar.HOUR_OF_DAY, -1);

						// 1時間前の訂正後の積算日照時間
						AmedasAmendBulkData bulkDataMinus1H = getBulkData(amendmentMap, calendar.getTime(), bulkData.getLocationCode());
						if (bulkDataMinus1H == null)
						{
							// 1時間前の原本・訂正共になし
							value = -9999;
							break;
						}
						// Read through getAmendmentElement, so an earlier edit in the shared map
						// is what gets used.
						int val46 = bulkDataMinus1H.getAmendmentElement(46);

						// 1時間前の積算日照時間が未定義かどうかチェック
						if(this.isUndefined(val46))
						{
							// 1時間前の積算日照時間が未定義ならば、積算日照時間も未定義
							value = val46;
						}
						else
						{
							// 1時間前の積算日照時間が未定義でなければ
							// 原本の日照時間が未定義ならば、積算日照時間も未定義
							int thisValue = thisData.getAmendmentElement(19);
							if(this.isUndefined(thisValue))
							{
								value = thisValue;
							}
							else
							{
								value = val46 + thisValue;
							}
						}
						break;
					}
				}
				// 積算1時間日照時間[h]をセットする
				thisData.setElement(46, value);
			}
			else
			{
				// 原本が1時の場合、1つ前のデータを参照する必要なし。そのまま積算日照量を設定する
				thisData.setElement(46, bulkData.getElement(19));
			}

			// その後のデータを再算出
			calendar.setTime(bulkData.getObservationTime());
			// A correction at 00:00 closes the day, so no later hour is updated. Otherwise each
			// later hour up to 00:00 inclusive gets the running total. For example, from 22:00 the
			// pass updates 23:00 and 00:00 and then stops at 01:00.
			if(calendar.get(Calendar.HOUR_OF_DAY) != 0)
			{
				// 変更後の積算を取得
				int total = thisData.getAmendmentElement(46);

				// The walk stops at the first missing original. Once the total is undefined it is
				// written unchanged to every following hour.
				while(true)
				{
					// 次のデータ
					calendar.add(Calendar.HOUR_OF_DAY, 1);

					// 1時になったら計算終わり
					if(calendar.get(Calendar.HOUR_OF_DAY) == 1)
					{
						break;
					}

					// 次のデータを取得
					AmedasAmendBulkData nextData = getBulkData(amendmentMap, calendar.getTime(), bulkData.getLocationCode());
					if(nextData == null)
					{
						break;
					}
					else
					{
						// 積算日照時間
						if(!this.isUndefined(total))
						{
							// 積算日照時間が未定義でないならば、次のデータの読み込みを行う
							int value = nextData.getAmendmentElement(19);
							if(this.isUndefined(value))
							{
								// 次のデータが未定義ならば、積算日照時間も未定義
								total = value;
							}
							else
							{
								// 未定義でなければ加算する
								total += value;
							}
						}
						nextData.setElement(46, total);
					}
				}
			}
		}
	}

	/**
	 * Copies elements 12, 13 and 16 from the correction into the original at the same time, each
	 * only when the correction carries it. No derived totals are recomputed.
	 */
	protected static class OtherCalculator extends Calculator
	{
		/**
		 * バルクデータを計算する
		 *
		 * @param bulkData
		 * @param amendmentMap
		 * @throws AdessCommonException
		 */
		public void calculate(BulkData bulkData, Map amendmentMap) throws AdessCommonException
		{
			// Every branch fetches the same wrapper. After the first fetch it comes from the
			// shared map, so all three copies land on one object.
			if(bulkData.getElement(12) != -32768)
			{
				AmedasAmendBulkData thisData = getBulkData(amendmentMap, bulkData.getObservationTime(), bulkData.getLocationCode());
				// 原本はそのまま
				thisData.setElement(12, bulkData.getElement(12));
			}

			if(bulkData.getElement(13) != -32768)
			{
				AmedasAmendBulkData thisData = getBulkData(amendmentMap, bulkData.getObservationTime(), bulkData.getLocationCode());
				// 原本はそのまま
				thisData.setElement(13, bulkData.getElement(13));
			}

			if(bulkData.getElement(16) != -32768)
			{
				AmedasAmendBulkData thisData = getBulkData(amendmentMap, bulkData.getObservationTime(), bulkData.getLocationCode());
				// 原本はそのまま
				thisData.setElement(16, bulkData.getElement(16));
			}
		}
	}
}
