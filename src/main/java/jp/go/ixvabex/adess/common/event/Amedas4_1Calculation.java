/*
 * Derives accumulated and difference values for AMeDAS 4.1 records: running daily precipitation
 * and sunshine totals, snow-depth increases over 1 to 24 hours, depth change since fixed hours,
 * and a running 24-hour snowfall. calcData drives the work. It loads the current records through
 * BulkDataAccess and fetches type 10052 records from ten minutes earlier. When an hour boundary is
 * involved, it also fetches records per hour back to 24 hours before the earliest observation.
 * Each record set is keyed by location code with getMap. Each current record is converted by
 * BulkToAmedas and passed with its matching earlier records to the sum and difference helpers,
 * which mostly treat -32768 as undefined and quality values above 2 as unusable.
 */
package jp.go.ixvabex.adess.common.event;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.Amedas4_1Data;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;

/**
 * <pre>
 * アメダス4.1のデータ演算を行うためのクラス。
 * </pre>
 *
 */
public class Amedas4_1Calculation {

    // Amedas4_1 要素番号
    //10分降水量の品質
    private static final int PRECIP_10MIN_AQC = 54;
    //10分降水量
    private static final int PRECIP_10MIN_VALUE = 55;

    //現在の積雪深(観測値)の品質
    private static final int FALLEN_SNOW_DEPTH_AQC = 25;
    //現在の積雪深(観測値)
    private static final int FALLEN_SNOW_DEPTH = 26;

    //1時間積雪深の品質
    private static final int FALLEN_SNOW_DEPTH_1HOUR_DIFF_AQC = 31;
    //1時間積雪深
    private static final int FALLEN_SNOW_DEPTH_1HOUR_DIFF = 32;

    //3時間積雪深の品質
    private static final int FALLEN_SNOW_DEPTH_3HOUR_DIFF_AQC = 34;
    //3時間積雪深
    private static final int FALLEN_SNOW_DEPTH_3HOUR_DIFF = 35;

    //6時間積雪深の品質
    private static final int FALLEN_SNOW_DEPTH_6HOUR_DIFF_AQC = 37;
    //6時間積雪深
    private static final int FALLEN_SNOW_DEPTH_6HOUR_DIFF = 38;

    //12時間積雪深の品質
    private static final int FALLEN_SNOW_DEPTH_12HOUR_DIFF_AQC = 40;
    //12時間積雪深
    private static final int FALLEN_SNOW_DEPTH_12HOUR_DIFF = 41;

    //24時間積雪深の品質
    private static final int FALLEN_SNOW_DEPTH_24HOUR_DIFF_AQC = 43;
    //24時間積雪深
    private static final int FALLEN_SNOW_DEPTH_24HOUR_DIFF = 44;

    //日照時間の品質
    private static final int BRIGHT_SUNSHINE_AQC = 46;
    //日照時間(10分間)
    private static final int BRIGHT_SUNSHINE_TIME = 48;

    //日照時間
    private static final int BRIGHT_SUNSHINE_SUM = 216;

    //日降水量
    private static final int PRECIP_0RRR = 217;

    //15時積雪深
    private static final int FALLEN_SNOW_DEPTH_0SS = 218;

    //09時積雪深
    private static final int FALLEN_SNOW_DEPTH_9SS = 219;

    //24時間降雪量
    private static final int FALLEN_SNOW_DEPTH_99SS = 220;

    //定数：未定義
    private static final int UNDEFINED = -32768;

    /**
     * Returns the converted current records with derived elements set, in the order the current
     * data was read. It returns null if a data access call throws AdessCommonException, and a null
     * time throws NullPointerException. Type 10093 is handled apart: it skips the observation-time
     * range and location filter and looks up earlier data by time alone. When file is non-null,
     * the current records come from that file instead of a time search.
     */
    public List<BulkData> calcData(short type, Date time, String file) {
        if (time == null)
            throw new NullPointerException();
        List<BulkData> nowData = null;             //現在のアメダスデータ BulkData Amedas4_1Data
        Map<String, BulkData> calc10minMap = null; //前10分間の1時間バルクデータ map
        List list = null;                          //計算用一時変数＋引数に渡すコンテナ 
        //前1時間バルク、前1時間アメダスも同一ロケーションコンテナを使いまわす
        String[] points = null;                    //ロケーションコード
        List<Date> dateList = null;
        Date startTime = null;
        Date endTime = null;
        Date snowErliest = null;
        Date snowLatest = null;
        Map<String, BulkData>[] snowCalcMap = null; //前1時間バルクまたは前1時間アメダスmap(1時間ごとの配列)
        int cntOnTheHour = 0;

        Calendar cal = null;
        // The calendar zone decides which minute inputMin holds and how the hour arithmetic below
        // splits days; the DEVELOP_DB system uses JST, all others UTC.
        if (CommonClassFactory.getSystemName().equals("DEVELOP_DB")) {
            cal = Calendar.getInstance(TimeZone.getTimeZone("JST"));
        } else {
            cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        }
        cal.setTime(time);
        int inputMin = cal.get(Calendar.MINUTE);

        try {
            BulkDataAccess access = CommonClassFactory.getBulkDataAccess();
            if (file != null) {
                nowData = access.filesearch(type, file);
            } else {
                nowData = access.search(type, time, time);
            }
            // An empty result is only logged; the loops below then produce an empty list.
            if (nowData.size() == 0) {
                System.out.println("type=" + type + ", time=" + time + ":データが見つからない");
            }

            dateList = new ArrayList();
            startTime = time;
            endTime = time;
            // Distinct observation times are collected and sorted so startTime and endTime span
            // the whole batch; if no record carries a time, both stay equal to the requested time.
            if (type != (short) 10093) {
                for (int i = 0; i < nowData.size(); i++) {
                    BulkData data = nowData.get(i);
                    Date obstime = data.getObservationTime();
                    if (obstime != null) {
                        if ( ! dateList.contains(obstime)) {
                            dateList.add(obstime);
                        }
                    }
                }
                if (dateList.size() > 0) {
                    Collections.sort(dateList);
                    startTime = dateList.get(0);
                    endTime = dateList.get(dateList.size() - 1);
                }
            }

            // ロケーションコードを取得
            if (type != (short) 10093) {
                // The location codes of the current records restrict the later searches to the
                // same points; repeated codes collapse because they are map keys.
                Map<String, BulkData> nowMap = getMap(nowData);
                Set<String> keyset = nowMap.keySet();
                points = new String[keyset.size()];
                int i = 0;
                for (Iterator<String> it = keyset.iterator(); it.hasNext(); ) {
                    points[i] = it.next();
                    i++;
                }
            }
            // 前10分バルクデータ
            if (type == (short) 10093) {
                // For type 10093 the records ten minutes before the given time are searched with
                // no point filter; otherwise the window is the batch range shifted back ten
                // minutes, e.g. observations 12:10 to 12:30 search 12:00 to 12:20.
                cal.add(Calendar.MINUTE, -10);
                Date tt = cal.getTime();
                list = access.search((short) 10052, tt, tt);
            } else {
                Date startt = new Date(startTime.getTime() - (10 * 60 * 1000));
                Date endt = new Date(endTime.getTime() - (10 * 60 * 1000));
                list = access.search((short) 10052, startt, endt, points);
            }
            if (list.size() == 0)
                System.out.println("前10分間データが見つからない");
                
            // calc10minMap gives, per location, the earlier record whose running totals the
            // current ten-minute values are added to.
            calc10minMap = getMap(list);
            
            // 時刻が1時間を跨いでいる場合の処理
        
            {
                // 該当アメダス時刻が1時間を跨いでいる場合
                int diffTime = (int) ((endTime.getTime() - startTime.getTime()) / (60 * 60 * 1000));

                // 積雪計算のために開始時刻の24時間前を取得
                cal.setTime(startTime);
                // The hourly snow window runs from the hour 24 hours before startTime up to the
                // hour of endTime, both cut to the full hour; diffTime above is whole hours
                // between first and last observation, truncated, so a 12:10 to 12:50 batch gives
                // 0.
                int startHour = cal.get(Calendar.HOUR_OF_DAY);
                cal.add(Calendar.HOUR_OF_DAY, -24);
                snowErliest = cal.getTime();
                snowErliest = truncateMinutes(snowErliest);

                // 終端時刻を取得
                cal.setTime(endTime);
                int endHour = cal.get(Calendar.HOUR_OF_DAY);
                cal.get(Calendar.HOUR_OF_DAY);

                snowLatest = cal.getTime();
                snowLatest = truncateMinutes(snowLatest);
                
                // One slot per hour of that window, slot 0 being snowLatest; a batch starting and
                // ending at 12:00 gives cntOnTheHour 24 and 25 slots, slot 24 being 12:00 the day
                // before.
                cntOnTheHour = (int) ((snowLatest.getTime() - snowErliest.getTime()) / (60 * 60 * 1000));

                snowCalcMap = new Map[cntOnTheHour + 1];
                boolean flgOnTheHour = false;
                // Hourly loading is enabled when a non-10093 batch spans at least an hour, when
                // start and end fall in different clock hours, or when a non-10093 batch starts
                // exactly on the hour.
                if ((type != (short) 10093 && diffTime > 0) || (diffTime < 1 && startHour != endHour)
                    || (type != (short) 10093 && startTime.equals(truncateMinutes(startTime)))) {
                    flgOnTheHour = true;
                }
                // On the ADESS2 system the whole window is fetched in one search and spread into
                // hourly slots by observation hour; other systems query each hour separately
                // below.
                if (type != (short) 10093 && flgOnTheHour && "ADESS2".equals(CommonClassFactory.getSystemName())) {
                    // 前1時間アメダスデータ
                    list = access.search((short) 10052, snowErliest, snowLatest, points);
                    // Sorting then reversing fixes the order in which records reach the slots,
                    // which decides which record stays when two share a location and hour.
                    Collections.sort(list);
                    Collections.reverse(list);

                    int index = 0;
                    for (Iterator<Amedas4_1Data> it = list.iterator(); it.hasNext(); ) {
                        Amedas4_1Data amd = it.next();
                        // 品質フラグが0以外のものは除外
                        if (amd.getElement(6) != 0) {
                            continue;
                        }
                        // The slot is the whole hours from snowLatest back to the record's hour,
                        // e.g. snowLatest 12:00 and a record at 09:40 go to slot 3; a later record
                        // for the same location and hour replaces the earlier one.
                        index = (int) ((snowLatest.getTime() - truncateMinutes(amd.getObservationTime()).getTime()) / (60 * 60 * 1000));
                        if (snowCalcMap[index] == null) {
                            snowCalcMap[index] = new HashMap();
                        }
                        snowCalcMap[index].put( amd.getLocationCode(), amd );
                    }
                }

                // Per-hour searches run for a type 10093 input at minute 0, or for a non-ADESS2
                // batch with hourly loading enabled; slot j holds the records at snowLatest minus
                // j hours.
                if (((type == (short) 10093) && (inputMin == 0)) || (type != (short) 10093 && flgOnTheHour && ! "ADESS2".equals(CommonClassFactory.getSystemName()))) {
                    // 前1時間バルクデータ
                    cal.setTime(snowLatest);

                    for (int j = 0; j < (cntOnTheHour + 1); j++) {
                        Date tt = cal.getTime();
                        if (type == (short) 10093) {
                            list = access.search((short) 10052, tt, tt);
                        } else {
                            list = access.search((short) 10052, tt, tt, points);
                        }

                        if (list.size() == 0) {
                            // Only slot 0 of a type 10093 run at minute 0 falls back to the
                            // current records, so the snow difference still has a present value
                            // when nothing is stored for that hour yet.
                            if (type == (short) 10093 && (inputMin == 0) && (j == 0) && nowData != null) {
                                //現在0分のデータを1時間データとして扱う
                                list = nowData;
                            } else {
                                System.out.println("前" + j + "時間データが見つからない");
                            }
                        }
                        // An empty search still stores an empty map, so a lookup for that hour
                        // yields null rather than failing.
                        snowCalcMap[j] = getMap(list);

                        // 時刻を1時間前へ
                        cal.add(Calendar.HOUR_OF_DAY, -1);
                    }
                }

            }
        } catch (AdessCommonException e) {
            // Any access failure aborts the whole batch: partial results are dropped and null is
            // returned.
            e.printStackTrace();
            return null;
        }

        // アメダスを計算
        List<BulkData> ret = new ArrayList(nowData.size());
        for (int i = 0; i < nowData.size(); i++) {
            // Each current record is converted first, so derived elements are written into a new
            // Amedas4_1Data object.
            Amedas4_1Data data = BulkToAmedas(nowData.get(i));
            Date obsvTime = data.getObservationTime();
            String lcode = data.getLocationCode();
            // Hour and minute here are taken in UTC whatever the system, unlike inputMin above.
            cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
            cal.setTime(obsvTime);
            int obsvHour = cal.get(Calendar.HOUR_OF_DAY);
            int obsvMin = cal.get(Calendar.MINUTE);

            BulkData calc10min = null;
            if (calc10minMap != null) {
                calc10min = calc10minMap.get(lcode);
            }
            // Daily precipitation and sunshine totals are set only when a record from ten minutes
            // earlier exists for this location.
            if (calc10min != null) {
                int prcSum = getPrecipSum(data, calc10min);
                data.setValue(PRECIP_0RRR, prcSum);
                int sunSum = getSunshineSum(data, calc10min);
                data.setValue(BRIGHT_SUNSHINE_SUM, sunSum);
            }

            // Snow values are derived only for minute-0 observations whose location has a record
            // in slot 0.
            if (snowCalcMap[0] != null) {
                if (snowCalcMap[0].get(lcode) != null) {
                    if (obsvMin == 0) {
                        //25時間分の積雪データを取得
                        BulkData[] datas = new BulkData[25];
                        cal.setTime(obsvTime);
                        Date hereSnowLatest = cal.getTime();
                        hereSnowLatest = truncateMinutes(hereSnowLatest);
                        
                        // index is this observation's offset from snowLatest, so datas[n] is the
                        // record n hours before it. The window was opened 24 hours before
                        // startTime so that datas can reach back 24 hours for every observation in
                        // the batch.
                        int index = (int) ((snowLatest.getTime() - hereSnowLatest.getTime()) / (60 * 60 * 1000));
                        for (int n = 0; n < 25; n++) {
                            // For type 10093 the converted current record fills n = 0 so the
                            // values just read are used; hours with no record stay null, which the
                            // helpers turn into UNDEFINED.
                            if (n == 0 && type == (short) 10093) {
                                datas[0] = data;
                            } else if (snowCalcMap[index + n] != null) {
                                datas[n] = snowCalcMap[index + n].get(lcode);
                            }
                        }
    
                        //１時間積雪深
                        int snow1h = UNDEFINED;
                        // Each hourly difference is computed only when the record carries no value
                        // of its own (its quality element is UNDEFINED) and the current depth
                        // quality is 0 or 1.
                        if ((data.getElement(FALLEN_SNOW_DEPTH_1HOUR_DIFF_AQC) == UNDEFINED)
                            && (data.getElement(FALLEN_SNOW_DEPTH_AQC) < 2)
                            && (data.getElement(FALLEN_SNOW_DEPTH_AQC) != UNDEFINED)) {
    
                            // Current depth minus depth one hour earlier, floored at 0: 48 after
                            // 45 gives 3, and 40 after 45 gives 0; UNDEFINED passes through
                            // unchanged.
                            snow1h = getSnowDepthDiff(datas[0], datas[1]);
                            //マイナスは無視
                            if (snow1h != UNDEFINED) {
                                snow1h = (snow1h > 0) ? snow1h : 0;
                            }
                            data.setValue(FALLEN_SNOW_DEPTH_1HOUR_DIFF, snow1h);
                        }
                        //3時間積雪深
                        if ((data.getElement(FALLEN_SNOW_DEPTH_3HOUR_DIFF_AQC) == UNDEFINED)
                            && (data.getElement(FALLEN_SNOW_DEPTH_AQC) < 2)
                            && (data.getElement(FALLEN_SNOW_DEPTH_AQC) != UNDEFINED)) {
    
                            // getSnowDepth adds only the positive hourly increases, so hourly
                            // changes of +2, -1, +3 give 5, not the net 4.
                            int snow3h = getSnowDepth(datas, 3);
                            data.setValue(FALLEN_SNOW_DEPTH_3HOUR_DIFF, snow3h);
                        }
                        //6時間積雪深
                        if ((data.getElement(FALLEN_SNOW_DEPTH_6HOUR_DIFF_AQC) == UNDEFINED)
                            && (data.getElement(FALLEN_SNOW_DEPTH_AQC) < 2)
                            && (data.getElement(FALLEN_SNOW_DEPTH_AQC) != UNDEFINED)) {
    
                            int snow6h = getSnowDepth(datas, 6);
                            data.setValue(FALLEN_SNOW_DEPTH_6HOUR_DIFF, snow6h);
                        }
                        //12時間積雪深
                        if ((data.getElement(FALLEN_SNOW_DEPTH_12HOUR_DIFF_AQC) == UNDEFINED)
                            && (data.getElement(FALLEN_SNOW_DEPTH_AQC) < 2)
                            && (data.getElement(FALLEN_SNOW_DEPTH_AQC) != UNDEFINED)) {
    
                            int snow12h = getSnowDepth(datas, 12);
                            data.setValue(FALLEN_SNOW_DEPTH_12HOUR_DIFF, snow12h);
                        }
                        //24時間積雪深
                        if ((data.getElement(FALLEN_SNOW_DEPTH_24HOUR_DIFF_AQC) == UNDEFINED)
                            && (data.getElement(FALLEN_SNOW_DEPTH_AQC) < 2)
                            && (data.getElement(FALLEN_SNOW_DEPTH_AQC) != UNDEFINED)) {
    
                            int snow24h = getSnowDepth(datas, 24);
                            data.setValue(FALLEN_SNOW_DEPTH_24HOUR_DIFF, snow24h);
                        }
    
                        //15時積雪深
                        int roll = getFromTheHour(15, obsvHour);
                        // roll is the hours since the last 15:00 UTC, from 1 to 24: at obsvHour 6
                        // it is 15, and at 15 it is 24. The value is the depth change since that
                        // record, and may be negative.
                        int snow0ss = getSnowDepthDiff(datas[0], datas[roll]);
                        data.setValue(FALLEN_SNOW_DEPTH_0SS, snow0ss);
    
                        //09時積雪深
                        roll = getFromTheHour(0, obsvHour);
                        // With start hour 0, roll equals obsvHour, or 24 at hour 0, so this is the
                        // change since 00:00 UTC, which is 09:00 at UTC+9.
                        int snow9ss = getSnowDepthDiff(datas[0], datas[roll]);
                        data.setValue(FALLEN_SNOW_DEPTH_9SS, snow9ss);
    
                        //24時間降雪量
                        int snow99ss = 0;
                        // When snow1h is UNDEFINED, whether skipped because the record had its own
                        // value or not computable, getSnowSum reads the record's stored one-hour
                        // element instead.
                        if (snow1h == UNDEFINED) {
                             snow99ss = getSnowSum(datas[0], datas[1]);
                        } else {
                             snow99ss = getSnowSum(datas[0], snow1h, datas[1]);
                        }
    
                        // The 24-hour snowfall is stored even when UNDEFINED, as are the 0SS and
                        // 9SS values above.
                        data.setValue(FALLEN_SNOW_DEPTH_99SS, snow99ss);
                    }
                }
            }
            ret.add(data);
        }
        return ret;
    }

    /**
     * Keys records by location code; for a repeated code the last record in the list wins, and
     * 2048 only presizes the table.
     */
    protected Map<String, BulkData> getMap(List<BulkData> list) {
        Map<String, BulkData> map = new HashMap(2048);
        for (int i = 0; i < list.size(); i++) {
            BulkData data = list.get(i);
            String lcode = data.getLocationCode();
            map.put(lcode,  data);
        }
        return map;
    }
    
    /**
     * Cuts a time down to its hour, dropping minutes, seconds and milliseconds because clear()
     * zeroes every field before the set. It works in the JVM default time zone, not the UTC or JST
     * calendars used elsewhere.
     */
    protected Date truncateMinutes(Date d) {
        Calendar dateTime = Calendar.getInstance();
        dateTime.setTime(d);

        // date-time片を生成
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(
            dateTime.get(Calendar.YEAR),
            dateTime.get(Calendar.MONTH),
            dateTime.get(Calendar.DAY_OF_MONTH),
            dateTime.get(Calendar.HOUR_OF_DAY),
            0);

        // Dateに変換
        return date.getTime();
    }
    /**
     * Copies the header and elements of a bulk record into a new Amedas4_1Data, with the layout
     * chosen by the UTC minute. For off-the-hour records the last 21 elements are dropped and
     * elements 30 onward move up 12 places (bulk 30 becomes 42). Below 30, and for all elements of
     * hourly records, element n goes to n - 3 (bulk 11 becomes 8). Bulk element 3 goes to 7, and
     * element 10 itself is not copied.
     */
    protected Amedas4_1Data BulkToAmedas(BulkData inBulkData) {
        Date obsvTime = inBulkData.getObservationTime();
        Date entryTime = inBulkData.getEntryTime();
        String lcode = inBulkData.getLocationCode();
        float lat = inBulkData.getLatitude();
        float lon = inBulkData.getLongitude();
        Amedas4_1Data outAmedasData = new Amedas4_1Data(obsvTime, entryTime, lcode, lat, lon);
        int length = inBulkData.getLength();
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        cal.setTime(obsvTime);
        int min = cal.get(Calendar.MINUTE);
       
        if (min != 0)
            length = inBulkData.getLength() - 21;
        for (int n = 10; n < length; n++) {
            if (n == 10) {
                outAmedasData.setValue(7, inBulkData.getElement(3));
            } else {
                if (min != 0) {
                    if (n >= 30) {
                        outAmedasData.setValue(n + 12, inBulkData.getElement(n));
                    } else {		
                        outAmedasData.setValue(n - 3, inBulkData.getElement(n));
                    }
                } else {
                    outAmedasData.setValue(n - 3, inBulkData.getElement(n));
                }
            }
        }
        return outAmedasData;
    }
   
    /**
     * Returns the hours elapsed from startHour to endHour on a 24-hour clock, in the range 1 to
     * 24: from 15 to 6 gives 6 - 15 + 24 = 15, and equal hours give 24, not 0.
     */
    protected int getFromTheHour(int startHour, int endHour) {
        int fromHour;
        fromHour = endHour - startHour;
        if (fromHour <= 0) {
            fromHour = 24 + fromHour;
        }
        return fromHour;
    }

    /**
     * Running precipitation total: the previous record's total plus this ten-minute amount, e.g.
     * 12 plus 3 gives 15. Bad current quality yields UNDEFINED, and at 15:10 UTC the total
     * restarts from the current amount. A missing, too short or UNDEFINED previous total falls
     * back to the current amount, and an UNDEFINED current amount keeps the previous total.
     */
    protected int getPrecipSum(BulkData data, BulkData calc10min) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        cal.setTime(data.getObservationTime());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        int aqc = data.getElement(PRECIP_10MIN_AQC);
        if (aqc == UNDEFINED || aqc > 2) {
            return UNDEFINED;
        }

        int p = data.getElement(PRECIP_10MIN_VALUE);
        if (hour == 15 && min == 10) {
            return p;
        }
        if (calc10min == null) {
            return p;
        }
        if (calc10min.getLength() < PRECIP_0RRR) {
            return p;
        }
        int pastPrcSum = calc10min.getElement(PRECIP_0RRR);
        if (pastPrcSum == UNDEFINED) {
            return p;
        }
        if (p == UNDEFINED) {
            return pastPrcSum;
        }
        return (pastPrcSum + p);
    }
    
    /**
     * Same scheme as getPrecipSum for sunshine duration, adding the ten-minute sunshine element to
     * the previous record's total and restarting at 15:10 UTC.
     */
    protected int getSunshineSum(BulkData data, BulkData calc10min) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        cal.setTime(data.getObservationTime());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        int aqc = data.getElement(BRIGHT_SUNSHINE_AQC);
        if (aqc == UNDEFINED || aqc > 2) {
            return UNDEFINED;
        }

        int sun = data.getElement(BRIGHT_SUNSHINE_TIME);
        if (hour == 15 && min == 10) {
            return sun;
        }
        if (calc10min == null) {
            return sun;
        }
        if (calc10min.getLength() < BRIGHT_SUNSHINE_SUM) {
            return sun;
        }
        int pastSunSum = calc10min.getElement(BRIGHT_SUNSHINE_SUM);
        if (pastSunSum == UNDEFINED) {
            return sun;
        }
        if (sun == UNDEFINED) {
            return pastSunSum;
        }
        return (pastSunSum + sun);
    }

    /**
     * Running 24-hour snowfall from the record's own one-hour snow element: it adds that element
     * to the previous hour's total, restarts at 01:00 UTC, and falls back like the precipitation
     * sum when either side is missing. data must be an Amedas4_1Data for the cast.
     */
    protected int getSnowSum(BulkData data, BulkData calc1hour) {
        if (data == null) {
            return UNDEFINED;
        }
        Amedas4_1Data now = (Amedas4_1Data) data;

        int aqc = now.getElement(FALLEN_SNOW_DEPTH_1HOUR_DIFF_AQC);
        if (aqc == UNDEFINED || aqc > 2) {
            return UNDEFINED;
        }

        int snow = now.getElement(FALLEN_SNOW_DEPTH_1HOUR_DIFF);

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        cal.setTime(now.getObservationTime());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        if (hour == 1 && minute == 0) {
            return snow;
        }
        if (calc1hour == null) {
            return snow;
        }
        if (calc1hour.getLength() < FALLEN_SNOW_DEPTH_99SS) {
            return snow;
        }
        int pastSnowSum = calc1hour.getElement(FALLEN_SNOW_DEPTH_99SS);
        if (pastSnowSum == UNDEFINED) {
            return snow;
        }
        if (snow == UNDEFINED) {
            return pastSnowSum;
        }
        return (pastSnowSum + snow);
    }

    /**
     * Same accumulation as the other getSnowSum, but with a one-hour value already computed by the
     * caller, so no quality element of the record is checked.
     */
    protected int getSnowSum(BulkData data, int snow, BulkData calc1hour) {
        if (data == null) {
            return UNDEFINED;
        }
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        cal.setTime(data.getObservationTime());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        if (hour == 1 && minute == 0) {
            return snow;
        }
        if (calc1hour == null) {
            return snow;
        }
        if (calc1hour.getLength() < FALLEN_SNOW_DEPTH_99SS) {
            return snow;
        }
        int pastSnowSum = calc1hour.getElement(FALLEN_SNOW_DEPTH_99SS);
        if (pastSnowSum == UNDEFINED) {
            return snow;
        }
        if (snow == UNDEFINED) {
            return pastSnowSum;
        }
        return (pastSnowSum + snow);
    }

    /**
     * Depth difference now minus past, e.g. 50 and 42 give 8, and it may be negative. The result
     * is UNDEFINED when either record is null, either quality is undefined or above 2, or the past
     * depth is UNDEFINED.
     */
    protected int getSnowDepthDiff(BulkData now, BulkData past) {
        if (now == null) {
            return UNDEFINED;
        }
        int aqc = now.getElement(FALLEN_SNOW_DEPTH_AQC);
        if (aqc == UNDEFINED || aqc > 2) {
            return UNDEFINED;
        }
        int snow = now.getElement(FALLEN_SNOW_DEPTH);

        if (past == null) {
            return UNDEFINED;
        }
        int paqc = past.getElement(FALLEN_SNOW_DEPTH_AQC);
        if (paqc == UNDEFINED || paqc > 2) {
            return UNDEFINED;
        }
        int psnow = past.getElement(FALLEN_SNOW_DEPTH);
        if (psnow == UNDEFINED) {
            return UNDEFINED;
        }
        return (snow - psnow);
    }
    
    /**
     * Sums hourly increases over the last period hours, counting decreases as 0; datas needs
     * period + 1 entries, and any missing hour makes the whole result UNDEFINED.
     */
    protected int getSnowDepth(BulkData[] datas, int period) {
        int ret = 0;
        for (int i = 0; i < period; i++) {
            int s = UNDEFINED;
            s = getSnowDepthDiff(datas[i], datas[i + 1]);
            if (s == UNDEFINED) {
                return UNDEFINED;
            }
            s = (s > 0) ? s : 0;
            ret = ret + s;
        }
        return ret;
    }
}
