/*
 * Fills derived values into a batch of weather observation records, addressing each value by a
 * fixed element index. Precipitation and sunshine totals are carried forward from the type 10050
 * record of the same location ten minutes earlier. Snow-depth differences over 1, 3, 6, 12 and 24
 * hours, differences since 15 and 0 UTC, and an accumulated snowfall come from hourly records.
 * calcData loads the input, then builds calc10minMap keyed by location and snowCalcMap, an array
 * of location maps indexed by hours back from snowLatest. It converts each record with
 * BulkToAmedas and fills it through the protected helpers, with UNDEFINED marking a missing value
 * throughout.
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
import jp.go.ixvabex.adess.common.access.Amedas4Data;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;

/**
 * 時別値、無降水日数、無照時的日数を計算する処理.
 */
public class Amedas4Calculation {
	
	/** 前10分間降水量品質情報 */
	private static final int PRECIP_10MIN_AQC = 49;
	/** 前10分間降水量情報 */
	private static final int PRECIP_10MIN_VALUE = 50;
	
	/** 積雪深品質情報 */
	private static final int FALLEN_SNOW_DEPTH_AQC = 23;
	/** 積雪深情報 */
	private static final int FALLEN_SNOW_DEPTH = 24;
	/** 積雪深１時間差品質情報 */
	private static final int FALLEN_SNOW_DEPTH_1HOUR_DIFF_AQC = 28;
	/** 積雪深１時間差情報 */
	private static final int FALLEN_SNOW_DEPTH_1HOUR_DIFF = 29;
	/** 積雪深３時間差品質情報 */
	private static final int FALLEN_SNOW_DEPTH_3HOUR_DIFF_AQC = 31;
	/** 積雪深３時間差情報 */
	private static final int FALLEN_SNOW_DEPTH_3HOUR_DIFF = 32;
	/** 積雪深６時間差品質情報 */
	private static final int FALLEN_SNOW_DEPTH_6HOUR_DIFF_AQC = 34;
	/** 積雪深６時間差情報 */
	private static final int FALLEN_SNOW_DEPTH_6HOUR_DIFF = 35;
	/** 積雪深１２時間差品質情報 */
	private static final int FALLEN_SNOW_DEPTH_12HOUR_DIFF_AQC = 37;
	/** 積雪深１２時間差情報 */
	private static final int FALLEN_SNOW_DEPTH_12HOUR_DIFF = 38;
	/** 積雪深２４時間差品質情報 */
	private static final int FALLEN_SNOW_DEPTH_24HOUR_DIFF_AQC = 40;
	/** 積雪深２４時間差情報 */
	private static final int FALLEN_SNOW_DEPTH_24HOUR_DIFF = 41;

	/** 日照時間品質情報 */
	private static final int BRIGHT_SUNSHINE_AQC = 42;
	/** 日照時間情報 */
	private static final int BRIGHT_SUNSHINE_TIME = 44;
	/** 日照時間合計情報 */
	private static final int BRIGHT_SUNSHINE_SUM = 118;
	/** 前０時間降水量情報 */
	private static final int PRECIP_0RRR = 119;
	/** 前０時間積雪深差情報 */
	private static final int FALLEN_SNOW_DEPTH_0SS = 120;
	/** 前９時間積雪深差情報 */
	private static final int FALLEN_SNOW_DEPTH_9SS = 121;
	/** 前９９時間降雪量情報 */
	private static final int FALLEN_SNOW_DEPTH_99SS = 122;
	
	/** 未定義 */
	private static final int UNDEFINED = -32768;
	
	/**
	 * 時別値、無降水日数、無照時的日数の計算.
	 * @param type
	 * @param time
	 * @param file
	 * @return
	 */
	public List<BulkData> calcData(short type, Date time, String file) {

		// A null time is rejected even when a file is given, because the time also seeds the
		// calendar, the search ranges and inputMin.
		if (time == null) {
			throw new NullPointerException();
		}
		
		List<BulkData> nowData = null;   // 現在のデータ
		Map<String, BulkData> calc10minMap = null;  // 前10分間データ
		List list = null;
		String[] points = null;
		List<Date> dateList = null;
		Date startTime = null;
		Date endTime = null;
		Date snowErliest = null;
		Date snowLatest = null;
		Map<String, BulkData>[] snowCalcMap = null;
		int cntOnTheHour = 0;
		Calendar cal = null;
		// The calendar zone depends on the system name and governs inputMin and the hour
		// arithmetic in this method; the per-record hour checks further down always use UTC.
		if (CommonClassFactory.getSystemName().equals("DEVELOP_DB")){
			cal = Calendar.getInstance(TimeZone.getTimeZone("JST"));
		} else {
			cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
		}
        cal.setTime(time);
        // For type 10090, an inputMin of 0 selects the hour-by-hour snow lookup further down.
        int inputMin = cal.get(Calendar.MINUTE);

		try {
			// 入力に含まれるデータ
			BulkDataAccess access = CommonClassFactory.getBulkDataAccess();
			// With a file name the input records come from that file; otherwise they are the
			// stored records at exactly the given time.
			if (file != null) {
				nowData = access.filesearch(type, file);
			} else {
				nowData = access.search(type, time, time);
			}
			// An empty input is only reported: processing continues, and the method returns an
			// empty list unless an access call fails.
			if (nowData.size() == 0) {
				System.out.println( "type=" + type + ", time=" + time + ":データが見つからない" ) ;
			}
			
			dateList = new ArrayList<Date>();
			// The range defaults to the input time and stays there for type 10090, or when no
			// input record has an observation time.
			startTime = time;
			endTime = time;
			// For other types the range spans the distinct observation times in the input; e.g.
			// records at 10:10, 10:30 and 10:10 give startTime 10:10 and endTime 10:30.
			if (type != 10090) {
				// 取得したデータに含まれる月日時分リストを作る    
				for (int i = 0; i < nowData.size(); i++) {
					BulkData data = nowData.get(i);
					Date obstime = data.getObservationTime();
					if (obstime != null && !dateList.contains(obstime)) {
						dateList.add(obstime);
					}
				}
				
				// リストの先頭(=最も初めの時刻)と末尾(=最も後の時刻)を求める
				if (dateList.size() > 0) {
					Collections.sort(dateList);
					startTime = dateList.get(0);
					endTime = dateList.get(dateList.size() - 1);
				} 
			}
			if (type != 10090) {
				// points lists each location code once, because getMap keys by location, and it
				// limits the later searches to those locations.
				Map<String, BulkData> nowMap = getMap(nowData);
				Set<String> keyset = nowMap.keySet();
				points = new String[keyset.size()];  // 地点の配列
				int i = 0;
				Iterator<String> it = keyset.iterator();
				while (it.hasNext()) {
					points[i] = it.next();
					i++;
				}
			}
			
			// 前10分間データ取得
			if ( type == 10090 ) {
				// 入力時刻の10分前のデータ
				cal.add(Calendar.MINUTE, -10);
				// Before the subtraction cal still held the input time, so tt is exactly ten
				// minutes before it, and this search is not limited to any locations.
				Date tt = cal.getTime();
				list = access.search((short) 10050, tt, tt);
			} else {
				// 入力データの時刻範囲の10分前のデータ
				Date startt = new Date(startTime.getTime() - 10*60*1000);  // 10分前の時刻
				Date endt = new Date(endTime.getTime() - 10*60*1000);  // 10分前の時刻
                // Each input time is paired with the time ten minutes before it; e.g. input from
                // 10:10 to 10:30 searches 10:00 to 10:20.
                list = access.search((short) 10050, startt, endt, points);
			}
        	if (list.size() == 0) {
        		System.out.println("前10分間データが見つからない");
        	}
            // If a location has several records in that range, the one later in list order is the
            // one kept.
            calc10minMap = getMap(list);

            // 積雪深計算用の時刻範囲を求める
            int diffTime = (int)((endTime.getTime() - startTime.getTime()) / (60 * 60 * 1000));
            // diffTime is the whole hours between the first and last input times, rounded down;
            // e.g. 10:10 to 10:50 gives 0, and 10:10 to 11:20 gives 1.
            cal.setTime(startTime);
            int startHour = cal.get(Calendar.HOUR_OF_DAY);
            cal.add(Calendar.HOUR_OF_DAY, -24);  // 最も古い時刻 
            // snowErliest lies 24 hours before startTime and is then cut to the hour, so a 24-hour
            // difference can reach back from the earliest input hour.
            snowErliest = cal.getTime();
            snowErliest = this.truncateMinutes(snowErliest);  // 分秒を切り捨てる 
            
            cal.setTime(endTime);
            int endHour = cal.get(Calendar.HOUR_OF_DAY);
            cal.get(Calendar.HOUR_OF_DAY);
            // snowLatest is endTime cut to the hour.
            snowLatest = cal.getTime();  // 最も新しい時刻 
            snowLatest = this.truncateMinutes(snowLatest);  // 分秒を切り捨てる 
            // One slot per hour from snowLatest back to snowErliest inclusive; e.g. a single input
            // at 10:00 gives cntOnTheHour 24 and 25 slots, slot 0 being 10:00 and slot 24 the
            // previous day's 10:00.
            cntOnTheHour = (int)((snowLatest.getTime() - snowErliest.getTime()) / (60 * 60 * 1000));
            snowCalcMap = new Map[cntOnTheHour + 1];
            
            boolean flgOnTheHour = false; // 入力データが正時をまたぐか
            // Set when a non-10090 input spans at least one hour, when a range shorter than an
            // hour still crosses an hour boundary, or when a non-10090 start time falls exactly on
            // the hour.
            if ( (type != 10090 && diffTime > 0) 
               || (diffTime < 1 && startHour != endHour)
               || (type != 10090 && startTime.equals(this.truncateMinutes(startTime))) ) {
              flgOnTheHour = true;  
            }
            
            // ADESS2では範囲内の10分間データをまとめて取得し、正時ごとの地点マップにする
            if (type != 10090
                && flgOnTheHour
                && "ADESS2".equals(CommonClassFactory.getSystemName())) {
                // データ取得
                list  = access.search((short) 10050, snowErliest, snowLatest, points);
                Collections.sort(list);
                Collections.reverse(list);  // 逆順なので最新日時、地点が先頭に
                int index = 0;
                for (Iterator it=list.iterator(); it.hasNext(); ) {
                  Amedas4Data amd = (Amedas4Data)it.next();
                  // Records whose element 6 is non-zero are skipped.
                  if (amd.getElement(6) != 0) {
                    // 正時以外のデータは使わない
                    continue;  
                  }
                  // index counts hours back from snowLatest, using the same slot layout as the
                  // loop below; e.g. a record at 08:00 with snowLatest 10:00 goes to slot 2.
                  index = (int)((snowLatest.getTime()
                      - this.truncateMinutes(amd.getObservationTime()).getTime()) / (60 * 60 * 1000));
                  // 時刻ごとの地点マップ作成
                  if ( snowCalcMap[index] == null ) {
                    snowCalcMap[index] = new HashMap<String, BulkData>();
                  }
                  // If two records share a slot and a location, the one met later in the reversed
                  // list is kept.
                  snowCalcMap[index].put(amd.getLocationCode(), amd);
                }
            }
            
            // 毎時データの正時入力時、またはADESS2以外で正時をまたぐ場合は1時間ずつ遡って取得する
            if (
                        (type == 10090 && inputMin == 0) 
                        ||
                      (type != 10090
                       && flgOnTheHour 
                       && !"ADESS2".equals(CommonClassFactory.getSystemName()))
               ) {
            	// Each step goes back one hour from snowLatest and fills slot j with the records
            	// from j hours earlier.
            	cal.setTime(snowLatest);
            	for(int j = 0; j < cntOnTheHour + 1; j++) {
            		Date tt = cal.getTime();
            		if ( type == 10090 ) { 
            			list = access.search( (short) 10050, tt, tt);
            		} else {
            			list = access.search( (short) 10050, tt, tt, points);
            		}
            		if (list.size() == 0) {
            			// For type 10090 at minute 0, an empty latest hour falls back to the input
            			// records, so slot 0 still holds the current values.
            			if (type == 10090 && inputMin == 0 && j == 0 && nowData != null) {
            				list = nowData;  // 最新時刻のデータが取得できない場合は、入力データを使う
            			} else {
            				System.out.println("前" + j + "時間データが見つからない");
            			}
            		}
            		// An empty search still stores an empty map, so the slot is non-null but holds
            		// no location.
            		snowCalcMap[j] = getMap(list);
            		cal.add(Calendar.HOUR_OF_DAY, -1);
            	}
            }
		} catch (AdessCommonException e) {
			// Any access failure abandons the whole batch and returns null instead of a partial
			// list.
			e.printStackTrace();
			return null;
		}

		// 取得した時別値、無降水日数、無照時的日数データから計算したデータを追加する
		List<BulkData> ret = new ArrayList<BulkData>(nowData.size());
		for (int i = 0; i < nowData.size(); i++) {
			// The record is converted first, so derived values are written at the converted
			// element positions.
			Amedas4Data data = this.BulkToAmedas(nowData.get(i));
			Date obsvTime = data.getObservationTime();  // 観測時間
			String lcode = data.getLocationCode();  // 地点コード
			
			// cal is replaced by a UTC calendar, so obsvHour and obsvMin are UTC whichever zone
			// was chosen above.
			cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        	cal.setTime(obsvTime);
        	int obsvHour = cal.get(Calendar.HOUR_OF_DAY); 
        	int obsvMin = cal.get(Calendar.MINUTE);

			// 降水量の積算
			BulkData calc10min = null;
			if (calc10minMap != null) {
				calc10min = calc10minMap.get(lcode);
			}
			// Precipitation and sunshine totals are only set when the location had a record ten
			// minutes earlier.
			if (calc10min != null) {
				int prcSum = getPrecipSum(data, calc10min);
				data.setValue(PRECIP_0RRR, prcSum);
				// 日照時間の積算
				int sunSum = getSunshineSum(data, calc10min);
				data.setValue(BRIGHT_SUNSHINE_SUM, sunSum);
			}
			// 積雪深
			if (snowCalcMap[0] != null 
					&& snowCalcMap[0].get(lcode) != null
					&& obsvMin == 0) {  // 正時のデータのみ処理する
				// 現在から24時間前までの毎時データ
				BulkData[] datas = new BulkData[25];  
				
				// インデックスを決める
				cal.setTime(obsvTime);
				Date hereSnowLatest = cal.getTime();
				hereSnowLatest = this.truncateMinutes(hereSnowLatest);  // 本データの整時時刻を作る
				// index is how many hours this record's hour lies before snowLatest, so datas[n]
				// reads the slot n hours further back; e.g. with snowLatest 12:00 and a record at
				// 10:00, index is 2 and datas[3] comes from slot 5, which is 07:00.
				int index = (int)((snowLatest.getTime() - hereSnowLatest.getTime()) / (60 * 60 * 1000));
				for (int n = 0; n < datas.length; n++) {
					// For type 10090 the current hour is the converted record itself, not the copy
					// found in slot 0.
					if (n == 0 && type == 10090) {
						datas[0] = data;
					} else if (snowCalcMap[index + n] != null) {
						datas[n] = snowCalcMap[index + n].get(lcode);
					}
				}
				
				// 積雪深１時間差計算
				int snow1h = UNDEFINED;
				// Each difference is only computed while its own quality element is UNDEFINED and
				// the depth quality is below 2; UNDEFINED is excluded explicitly because it is
				// also below 2.
				if (data.getElement(FALLEN_SNOW_DEPTH_1HOUR_DIFF_AQC) == UNDEFINED 
						&& data.getElement(FALLEN_SNOW_DEPTH_AQC) < 2 
						&& data.getElement(FALLEN_SNOW_DEPTH_AQC) != UNDEFINED) {

					snow1h = getSnowDepthDiff(datas[0], datas[1]);
					if (snow1h != UNDEFINED) {
						// A fall in depth is stored as 0; e.g. 30 now and 35 an hour earlier give
						// -5, which is stored as 0.
						snow1h = snow1h > 0 ? snow1h : 0;
					}
					data.setValue(FALLEN_SNOW_DEPTH_1HOUR_DIFF, snow1h);
				}
				
				// 積雪深３時間差
				if (data.getElement(FALLEN_SNOW_DEPTH_3HOUR_DIFF_AQC) == UNDEFINED 
						&& data.getElement(FALLEN_SNOW_DEPTH_AQC) < 2 
						&& data.getElement(FALLEN_SNOW_DEPTH_AQC) != UNDEFINED) {
					// getSnowDepth adds the hourly increases, with falls counted as 0, so this is
					// not the plain depth change over three hours.
					int snow3h = getSnowDepth(datas, 3);
					data.setValue(FALLEN_SNOW_DEPTH_3HOUR_DIFF, snow3h);
				}
				
				// 積雪深６時間差
				if (data.getElement(FALLEN_SNOW_DEPTH_6HOUR_DIFF_AQC) == UNDEFINED 
						&& data.getElement(FALLEN_SNOW_DEPTH_AQC) < 2 
						&& data.getElement(FALLEN_SNOW_DEPTH_AQC) != UNDEFINED) {
					int snow6h = getSnowDepth(datas, 6);
					data.setValue(FALLEN_SNOW_DEPTH_6HOUR_DIFF, snow6h);
				}
				
				// 積雪深１２時間差
				if (data.getElement(FALLEN_SNOW_DEPTH_12HOUR_DIFF_AQC) == UNDEFINED 
						&& data.getElement(FALLEN_SNOW_DEPTH_AQC) < 2 
						&& data.getElement(FALLEN_SNOW_DEPTH_AQC) != UNDEFINED) {
					int snow12h = getSnowDepth(datas, 12);
					data.setValue(FALLEN_SNOW_DEPTH_12HOUR_DIFF, snow12h);
				}
				
				// 積雪深２４時間差
				if (data.getElement(FALLEN_SNOW_DEPTH_24HOUR_DIFF_AQC) == UNDEFINED 
						&& data.getElement(FALLEN_SNOW_DEPTH_AQC) < 2 
						&& data.getElement(FALLEN_SNOW_DEPTH_AQC) != UNDEFINED) {
					int snow24h = getSnowDepth(datas, 24);
					data.setValue(FALLEN_SNOW_DEPTH_24HOUR_DIFF, snow24h);
				}
				
				// 15時(UTC)からの積雪深差
				int roll = this.getFromTheHour(15, obsvHour);
				int snow0ss = getSnowDepthDiff(datas[0], datas[roll]);
				data.setValue(FALLEN_SNOW_DEPTH_0SS, snow0ss);
				
				// 0時(UTC)からの積雪深差
				roll = this.getFromTheHour(0, obsvHour);
				// With a start hour of 0, roll is 9 at 9 UTC and 24 at 0 UTC; datas has 25
				// entries, so index 24 is in range.
				int snow9ss = getSnowDepthDiff(datas[0], datas[roll]);
				data.setValue(FALLEN_SNOW_DEPTH_9SS, snow9ss);
				
				// 降雪量の積算
				int snow99ss;
				// Without a fresh one-hour difference, the stored difference and its quality
				// element are used; otherwise the fresh value is added to the previous hour's
				// total.
				if (snow1h == UNDEFINED) {   // この時刻の一時間差分はあるか
					snow99ss = getSnowSum(datas[0], datas[1]);
				} else {
					snow99ss = getSnowSum(datas[0], snow1h, datas[1]);
				}
				data.setValue(FALLEN_SNOW_DEPTH_99SS, snow99ss);
			}
			
			ret.add(data);
		}
		
		return ret;
	}
	
	/**
	 * BulkDataの配列をMapにして返す.(地点コードをキーにする)
	 * @param list
	 * @return
	 */
	protected Map<String, BulkData> getMap(List<BulkData> list) {
		// Records with the same location code overwrite earlier ones, and an empty list gives an
		// empty map.
		Map<String, BulkData> map = new HashMap<String, BulkData>(2048); 
		for (int i = 0; i < list.size(); i++) {
			BulkData data = list.get(i);
			String lcode = data.getLocationCode();
			map.put(lcode, data);
		}
		return map;
	}
	
	/**
	 * 時刻の分、秒を切り捨てして返す
	 * @param d
	 * @return
	 */
	protected Date truncateMinutes(Date d) {
		// Both calendars use the JVM default time zone, so the hour kept is the hour in that zone;
		// clear() zeroes seconds and milliseconds.
		Calendar dateTime = Calendar.getInstance();
		dateTime.setTime(d);
		
		Calendar date = Calendar.getInstance();
		date.clear();
		date.set(dateTime.get(Calendar.YEAR),
				 dateTime.get(Calendar.MONTH),
				 dateTime.get(Calendar.DATE),
				 dateTime.get(Calendar.HOUR_OF_DAY), 0);
		return date.getTime();
	}
	
	/**
	 * データ変換
	 * @param inBulkData
	 * @return
	 */
	protected Amedas4Data BulkToAmedas(BulkData inBulkData) {
		
		// The header fields are copied into a new Amedas4Data, and the loop below moves elements
		// from index 10 onward to new positions.
		Date obsvTime = inBulkData.getObservationTime();
		Date entryTime = inBulkData.getEntryTime();
		String lcode = inBulkData.getLocationCode();
		float lat = inBulkData.getLatitude();
		float lon = inBulkData.getLongitude();
		Amedas4Data outAmedasData = new Amedas4Data(obsvTime,
							  entryTime,
							  lcode,
							  lat,
							  lon);

		// 正時以外のデータは末尾の15要素を対象外とする
		int length = inBulkData.getLength();
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        cal.setTime(obsvTime);
        int min = cal.get(Calendar.MINUTE);
        if (min != 0) {
        	// Off the hour the last 15 input elements are not copied; e.g. an input length of 60
        	// copies elements 10 to 44.
        	length = inBulkData.getLength() - 15;
        }

        // 移動する要素コード
        for (int n = 10; n < length; n++) {  // 最初の要素は移動しない[0-9]、
        	// Input element 10 is not copied; output slot 7 gets input element 3 instead.
        	if (n == 10) {
        		outAmedasData.setValue(7, inBulkData.getElement(3));
        		continue;
        	} else if (min != 0) {
                // Off the hour, elements 11 to 29 go to 8 to 26 and elements from 30 move up by 12
                // (e.g. 30 to 42); on the hour, each element n goes to n-3 (e.g. 27 to 24).
                if (n >= 30) {
                	// 要素番号+12の位置へ移す
                    outAmedasData.setValue(n + 12, inBulkData.getElement(n));
                } else {
                    // 要素番号-3の位置へ移す
                    outAmedasData.setValue(n - 3, inBulkData.getElement(n));
                }
        	} else {
                // 正時のデータは要素番号-3の位置へ移す
                outAmedasData.setValue(n - 3, inBulkData.getElement(n));
        	}
        }
		return outAmedasData;
	}
	
	/**
	 * 時刻の差を返す
	 * @param startHour
	 * @param endHour
	 * @return
	 */
	protected int getFromTheHour(int startHour, int endHour) {
		int fromHour = endHour - startHour;
		// For hours 0 to 23 the result is always 1 to 24, because a zero or negative difference
		// wraps by a day; e.g. (15, 3) gives 12 and (15, 15) gives 24.
		if (fromHour <= 0) {
			fromHour = fromHour + 24;
		}
		return fromHour;
	}
	
	/**
	 * 積算降水量の計算.
	 * 現在データのAQC(49)が2以下の場合、前10分間降水量を過去の積算値に加える。
	 * 15時10分(UTC)は前10分間降水量をそのまま返す。
	 * @param data
	 * @param calc10min
	 * @return
	 */
    protected int getPrecipSum(BulkData data, BulkData calc10min) {
		// The hour and minute are read in UTC, whatever zone calcData used for its searches.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        cal.setTime(data.getObservationTime());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        
        // 品質の判定
        int aqc = data.getElement(PRECIP_10MIN_AQC);
        if (aqc == UNDEFINED || aqc > 2) {
        	// 品質不良
        	return UNDEFINED;
        } else {
        	// 前10分降水量
            int p = data.getElement(PRECIP_10MIN_VALUE);
            // At 15:10 UTC the running total restarts from this ten-minute value alone.
            if (hour == 15 && min == 10) {
        		return p;
            } else if (calc10min == null) {
            	return p;
            } else if (calc10min.getLength() < PRECIP_0RRR) {
                return p;
            }
            // 過去の積算降水量
            int pastPrcSum = calc10min.getElement(PRECIP_0RRR);
            if (pastPrcSum == UNDEFINED) {
            	return p;
            }
            // A missing ten-minute value keeps the previous total; otherwise the two are added,
            // e.g. 12 and 3 give 15.
            if (p == UNDEFINED) {
            	return pastPrcSum;
            } else {
				return pastPrcSum + p;
            }
        }
    }
    
	/**
	 * 積算日照時間の計算.
	 * 現在データのAQC(42)が2以下の場合、前10分日照時間を過去の積算値に加える。
	 * 15時10分(UTC)は前10分日照時間をそのまま返す。
	 * @param data
	 * @param calc10min
	 * @return
	 */
	protected int getSunshineSum(BulkData data, BulkData calc10min) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
		cal.setTime(data.getObservationTime());
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);

		// 品質の判定
		int aqc = data.getElement(BRIGHT_SUNSHINE_AQC);
		if (aqc == UNDEFINED || aqc > 2) {
			// 品質不良
			return UNDEFINED;
		} else {
			// 前10分日照時間
			int sun = data.getElement(BRIGHT_SUNSHINE_TIME);
			// The restart rule and fallbacks match getPrecipSum, applied to elements 44 and 118.
			if (hour == 15 && min == 10) {
				return sun;
			} else if (calc10min == null) {
				return sun;
			} else if (calc10min.getLength() < BRIGHT_SUNSHINE_SUM) {
				return sun;
			}
			// 過去の積算日照時間
			int pastSunSum = calc10min.getElement(BRIGHT_SUNSHINE_SUM);
			if (pastSunSum == UNDEFINED) {
				return sun;
			}
			if (sun == UNDEFINED) {
				return pastSunSum;
			} else {
				return pastSunSum + sun;
			}
		}
	}
	
	/**
	 * 積算降雪量の計算.
	 * 現在データのAQC(28)が2以下の場合、積雪深１時間差を過去の積算値に加える。
	 * 1時00分(UTC)は積雪深１時間差をそのまま返す。
	 * @param data
	 * @param calc1hour
	 * @return
	 */
	protected int getSnowSum(BulkData data , BulkData calc1hour) {

		if (data == null) {
			return UNDEFINED;
		}

		// 品質の判定
        Amedas4Data now = (Amedas4Data) data;
        int aqc = now.getElement(FALLEN_SNOW_DEPTH_1HOUR_DIFF_AQC);
        if (aqc == UNDEFINED || aqc > 2) {
			// 品質不良
        	return UNDEFINED;
        } else {
			int snow = now.getElement(FALLEN_SNOW_DEPTH_1HOUR_DIFF);
			
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
			cal.setTime(now.getObservationTime());
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			
			// At 01:00 UTC the accumulation restarts from this hour's difference.
			if (hour == 1 && minute == 0) {
				return snow;
			} else if (calc1hour == null) {
				return snow;
			} else if (calc1hour.getLength() < FALLEN_SNOW_DEPTH_99SS) {
				return snow;
			}
			// 過去の積算降雪量
			int pastSnowSum = calc1hour.getElement(FALLEN_SNOW_DEPTH_99SS);
			if (pastSnowSum == UNDEFINED) {
				return snow;
			}
			
			if (snow == UNDEFINED) {
				return pastSnowSum;
			} else {
				// e.g. a previous total of 20 and a one-hour difference of 4 give 24.
				return pastSnowSum + snow;
			}
        }
	}

	/**
	 * 積算降雪量の計算.
	 * 計算済みの積雪深１時間差を過去の積算値に加える。
	 * 1時00分(UTC)は積雪深１時間差をそのまま返す。
	 * @param data
	 * @param snow
	 * @param calc1hour
	 * @return
	 */
	protected int getSnowSum(BulkData data , int snow, BulkData calc1hour) {

		// This overload takes the already computed one-hour difference and checks no quality
		// element on data.
		if (data == null) {
			return UNDEFINED;
		}

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
		cal.setTime(data.getObservationTime());
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		
		// The restart hour and the fallbacks match the other getSnowSum overload.
		if (hour == 1 && minute == 0) {
			return snow;
		} else if (calc1hour == null) {
			return snow;
		} else if (calc1hour.getLength() < FALLEN_SNOW_DEPTH_99SS) {
			return snow;
		}
		// 過去の積算降雪量
		int pastSnowSum = calc1hour.getElement(FALLEN_SNOW_DEPTH_99SS);
		if (pastSnowSum == UNDEFINED) {
			return snow;
		}
		
		if (snow == UNDEFINED) {
			return pastSnowSum;
		} else {
			return pastSnowSum + snow;
		}
	}

	/**
	 * 積雪深の差を計算する
	 * @param now
	 * @param past
	 * @return
	 */
	protected int getSnowDepthDiff(BulkData now, BulkData past) {
		if (now == null) {
			return UNDEFINED;
		}

		// 品質の判定
		int aqc = now.getElement(FALLEN_SNOW_DEPTH_AQC);
		// Either record failing its quality check (above 2 or UNDEFINED) or a missing record makes
		// the result UNDEFINED.
		if (aqc == UNDEFINED || aqc > 2) {
			// 品質不良
			return UNDEFINED;
		} else {
			int snow = now.getElement(FALLEN_SNOW_DEPTH);

			if (past == null) {
				return UNDEFINED;
			}
			
			// 品質の判定
			int paqc = past.getElement(FALLEN_SNOW_DEPTH_AQC);
			if (paqc == UNDEFINED || paqc > 2) {
				// 品質不良
				return UNDEFINED;
			} else {
				int psnow = past.getElement(FALLEN_SNOW_DEPTH);
				if (psnow == UNDEFINED) {
					return UNDEFINED;
				} else {
					// e.g. a depth of 42 now and 35 before gives 7; a fall gives a negative
					// result.
					return snow - psnow;
				}
			}
		}
	}
	
	/**
	 * 指定時間分の積雪深１時間差(負の値は0)を合計する
	 * @param datas
	 * @param period
	 * @return
	 */
	protected int getSnowDepth(BulkData[] datas, int period) {
		int ret = 0;
		// datas needs at least period+1 entries, because pair i compares datas[i] with datas[i+1];
		// calcData passes 25 entries for periods up to 24.
		for (int i = 0; i < period; i++) {
			// 差が計算できない時間があればUNDEFINEDを返す
			int s = UNDEFINED;
			s = this.getSnowDepthDiff(datas[i], datas[i+1]);
			if (s == UNDEFINED) {
				// One hour without a difference makes the whole period UNDEFINED.
				return UNDEFINED;
			}
			// e.g. hourly changes of 3, -2 and 1 give 4 over three hours, not 2.
			s = s > 0 ? s : 0;
			ret += s;
		}
		return ret;
	}
}
