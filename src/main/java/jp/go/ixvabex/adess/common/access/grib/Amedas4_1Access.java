/*
 * Reads AMEDAS BUFR records for data types 10093 to 10095 and searches them by observation time,
 * with optional filters on a station code range, a station list or a latitude/longitude box. Setup
 * follows the 10090-10092 class: fixed or URL-based directories are written into the shared
 * BufrPath map under three group names. Each search sets the group on the shared access object and
 * walks its target time list in triples of base, start and end time. For each base time inside the
 * requested period it sets the base and target times, then fetches and converts the raw data. A
 * BaseException from the access layer is rethrown wrapped in AdessCommonException.
 */
package jp.go.ixvabex.adess.common.access.grib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.DefaultBulkData;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.RawBufr3Access;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.RawBufr3Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.util.AccessEnvMapper;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

/** AMEDASデータのアクセス用クラス。 */
public class Amedas4_1Access extends Bufr3DataAccess {

    /**
     * These names are the keys written into the BufrPath map and the values getGroup returns, so
     * they must stay consistent with both.
     */
    protected final String AMEDAS = "amedas4_1";
    protected final String AMEDAS_RR = "amedas4_1rr";
    protected final String AMEDAS_CC = "amedas4_1cc";

    /** コンストラクタ。 */
    public Amedas4_1Access() {
      try {
        access = new RawBufr3Access();
        // All three groups share one directory; if the mapper throws BaseException the map is left
        // unchanged and the constructor still completes.
        if ( CommonClassFactory.isAdessSystem() ) {    
          try {
            AccessEnvMapper mapper = AccessEnvMapper.getInstance();
            Map map = mapper.getProperties("BufrPath");
            map.put(AMEDAS, "/app2/data2/GA01/KIHON/LP_S*/");
            map.put(AMEDAS_RR, "/app2/data2/GA01/KIHON/LP_S*/");
            map.put(AMEDAS_CC, "/app2/data2/GA01/KIHON/LP_S*/");
          } catch( BaseException e ) {
          }
        } else if ( "KCS".equals(CommonClassFactory.getSystemName())) {
            try {
                AccessEnvMapper mapper = AccessEnvMapper.getInstance();
                Map map = mapper.getProperties("BufrPath");
                map.put(AMEDAS, "/app2/data2/GA01/KIHON/LP_ALL/");
                map.put(AMEDAS_RR, "/app2/data2/GA01/KIHON/LP_ALL/");
                map.put(AMEDAS_CC, "/app2/data2/GA01/KIHON/LP_ALL/");
            } catch( BaseException e ) {
            }
        }
      } catch( BaseException e ) {
      }
    }

    /** データ種別10093-10095のデータを扱う。 */
    public boolean hasData(short type) {
      return type == 10093 || type == 10094 || type == 10095;
    }

    /** 必要に応じてアクセス先を変更する。 */
    public void addParameter(String key, String value) {
      // Only the pandora_url key has an effect; its value becomes the prefix of one directory for
      // all three groups, replacing the constructor's setting.
      if( "pandora_url".equals(key) ) {
        try {
          AccessEnvMapper mapper = AccessEnvMapper.getInstance();
          Map map = mapper.getProperties("BufrPath");
          map.put(AMEDAS, value + "/ADESS/FILE/BufrAmedas4_1/");
          map.put(AMEDAS_RR, value + "/ADESS/FILE/BufrAmedas4_1/");
          map.put(AMEDAS_CC, value + "/ADESS/FILE/BufrAmedas4_1/");
        } catch( BaseException ex ) {
        }
      }
    }

    /** 1件分のデータ配列からBulkDataを生成する。
     * @param data データ配列
     * @return BulkData
     */
    protected BulkData createBulkData(float data[]) {
      // For example, data[1]=47 and data[2]=662 give 47*1000+662 = 47662 and the code "47662".
      int stationNumber = (int) (data[1] * 1000 + data[2]);
      String lcode = Integer.toString(stationNumber);

      int yy = (int) data[4];
      int mm = (int) data[5];
      int dd = (int) data[6];
      int hh = (int) data[7];
      int ff = (int) data[8];

      // clear() resets all fields so that milliseconds are zero; months are zero-based in
      // Calendar, hence mm - 1.
      cal.clear();
      cal.set(yy, mm - 1, dd, hh, ff, 0);

      // Both coordinates are divided by 100000, so for example data[9]=3568917 gives 35.68917.
      float lat = data[9] / 100000.0f;
      float lon = data[10] / 100000.0f;
      BulkData bulk = new DefaultBulkData.Float(cal.getTime(), cal.getTime(), lcode, lat, lon, data);
      return bulk;
    }

    /** データ種別に対応するグループ名を返す。
     * @param type データ種別
     * @return グループ名
     */
    protected String getGroup(short type) {
      switch( type ) {
        case 10093:
          return AMEDAS;
        case 10094:
          return AMEDAS_RR;
        case 10095:
          return AMEDAS_CC;
      }
      // Returned for any type outside 10093-10095; hasData accepts exactly the types mapped above.
      return null;
    }


  /** 指定された基準日時/検索期間で検索を行う。 */
  public List<BulkData> search( short type, Date startObservationTime, Date endObservationTime ) throws AdessCommonException {
    try {
      // The group is selected on the shared access object before its time list is read or any data
      // is fetched; a type not handled by getGroup passes null.
      access.setGroup(getGroup(type));
      List<BulkData> ret = new ArrayList<BulkData>();
      List<Date> timeList = access.getTargetTimeList();
      // 基準日時・開始日時・終了日時の3件ずつ並んでいる
      for( int i = 0; i < timeList.size(); i+=3 ) {
        Date baseTime = timeList.get(i);
        Date startTime = timeList.get(i + 1);
        Date endTime = timeList.get(i + 2);
        // Both bounds are inclusive, so a base time equal to either end of the period is kept; the
        // start and end times of the triple are not tested.
        if( baseTime.compareTo(startObservationTime) >= 0  && baseTime.compareTo(endObservationTime) <= 0 ) {
          // The base and target times are set on the shared access object for each matching triple
          // before the fetch, so each fetch uses that triple's window.
          access.setBaseTime(baseTime);
          access.setTargetTime(startTime, endTime);
          RawBufr3Data rawData = (RawBufr3Data) access.getRawBufr4_1Data();
          List<BulkData> bulkList = convertBulkData(rawData);
          // Results from all matching base times are appended in time-list order; if nothing
          // matches, the list is empty.
          ret.addAll(bulkList);
        }
      }
      return ret;
    } catch( BaseException e ) {
      throw new AdessCommonException(e);
    }
  }

  /** 指定された基準日時/検索期間、開始地点/終了地点の文字列順で検索を行う。 */
  public List<BulkData> search( short type, Date startObservationTime, Date endObservationTime, String startPointName, String endPointName )
    throws AdessCommonException {
    try {
      access.setGroup(getGroup(type));
      List<BulkData> ret = new ArrayList<BulkData>();
      List<Date> timeList = access.getTargetTimeList();
      for( int i = 0; i < timeList.size(); i+=3 ) {
        Date baseTime = timeList.get(i);
        Date startTime = timeList.get(i + 1);
        Date endTime = timeList.get(i + 2);
        if( baseTime.compareTo(startObservationTime) >= 0  && baseTime.compareTo(endObservationTime) <= 0 ) {
          access.setBaseTime(baseTime);
          access.setTargetTime(startTime, endTime);
          RawBufr3Data rawData = (RawBufr3Data) access.getRawBufr4_1Data();
          List<BulkData> bulkList = convertBulkData(rawData);
          for( int j = 0; j < bulkList.size();  j++) {
            BulkData bulkData = bulkList.get(j);
            String lcode = bulkData.getLocationCode();
            // This is a lexicographic string comparison with both ends inclusive: for the range
            // "47000" to "47999", "47662" is kept, but "470" is dropped because it sorts before
            // "47000".
            if( lcode.compareTo(startPointName) >= 0 && lcode.compareTo(endPointName) <= 0 ) {
              ret.add(bulkData);
            }
          }
        }
      }
      return ret;
    } catch( BaseException e ) {
      throw new AdessCommonException(e);
    }
  }

  /** 指定された基準日時/検索期間、観測地点の一覧で検索を行う。 */
  public List<BulkData> search( short type, Date startObservationTime, Date endObservationTime, String pointName[] )
    throws AdessCommonException {
    // Arrays.asList throws NullPointerException for a null array, before the access object is
    // touched.
    List<String> points = Arrays.asList(pointName);
    try {
    access.setGroup(getGroup(type));
    List<BulkData> ret = new ArrayList<BulkData>();
    List<Date> timeList = access.getTargetTimeList();
    for( int i = 0; i < timeList.size(); i+=3 ) {
      Date baseTime = timeList.get(i);
      Date startTime = timeList.get(i + 1);
      Date endTime = timeList.get(i + 2);
      if( baseTime.compareTo(startObservationTime) >= 0  && baseTime.compareTo(endObservationTime) <= 0 ) {
        access.setBaseTime(baseTime);
        access.setTargetTime(startTime, endTime);
        RawBufr3Data rawData = (RawBufr3Data) access.getRawBufr4_1Data();
        List<BulkData> bulkList = convertBulkData(rawData);
        for( int j = 0; j < bulkList.size();  j++) {
          BulkData bulkData = bulkList.get(j);
          String lcode = bulkData.getLocationCode();
          // Codes must match an entry exactly by equals; duplicate entries in pointName change
          // nothing.
          if( points.contains(lcode) ) {
            ret.add(bulkData);
          }
        }
      }
    }
    return ret;
    } catch( BaseException e ) {
      throw new AdessCommonException(e);
    }
  }

  /** 指定された基準日時/検索期間、緯度/経度範囲で検索を行う。 */
  public List<BulkData> search( short type, Date startObservationTime, Date endObservationTime, float southLatitude, float northLatitude, float westLongitude, float eastLongitude )
    throws AdessCommonException {
    try {
      access.setGroup(getGroup(type));
    List<BulkData> ret = new ArrayList<BulkData>();
    List<Date> timeList = access.getTargetTimeList();
    for( int i = 0; i < timeList.size(); i+=3 ) {
      Date baseTime = timeList.get(i);
      Date startTime = timeList.get(i + 1);
      Date endTime = timeList.get(i + 2);
      if( baseTime.compareTo(startObservationTime) >= 0  && baseTime.compareTo(endObservationTime) <= 0 ) {
        access.setBaseTime(baseTime);
        access.setTargetTime(startTime, endTime);
        RawBufr3Data rawData = (RawBufr3Data) access.getRawBufr4_1Data();
        List<BulkData> bulkList = convertBulkData(rawData);
        for( int j = 0; j < bulkList.size();  j++) {
          BulkData bulkData = bulkList.get(j);
          float lat = bulkData.getLatitude();
          float lon = bulkData.getLongitude();
          // This is an inclusive box test; when westLongitude is greater than eastLongitude no
          // point can pass.
          if( southLatitude <= lat && lat <= northLatitude
            && (westLongitude <= lon && lon <= eastLongitude) ) {
            ret.add(bulkData);
          }
        }
      }
    }
    return ret;
    } catch( BaseException e ) {
      // Any BaseException from setting times or fetching data ends the whole search; results
      // gathered for earlier base times are discarded.
      throw new AdessCommonException(e);
    }
  }
}
