/*
 * Reads AMEDAS BUFR records for data types 10090 to 10092 through the RawBufr3Access stored in
 * access. Each type maps to one of three group names. The constructor and addParameter write a
 * directory for each group into the shared BufrPath property map, chosen by the running system or
 * by a supplied base URL. createBulkData turns one decoded float record into a BulkData carrying a
 * station code, an observation time and a position.
 */
package jp.go.ixvabex.adess.common.access.grib;

import java.util.Map;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.DefaultBulkData;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.RawBufr3Access;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.util.AccessEnvMapper;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

/** AMEDASデータのアクセス用クラス。 */
public class Amedas4Access extends Bufr3DataAccess {

    /**
     * These group names are both the keys written into the BufrPath map and the values getGroup
     * returns, so any change here must match both uses.
     */
    protected final String AMEDAS = "amedas1";
    protected final String AMEDAS_RR = "amedas2";
    protected final String AMEDAS_CC = "amedas3";

    /** コンストラクタ。 */
    public Amedas4Access() {
      try {
        access = new RawBufr3Access();
        // All three groups get the same directory; if the mapper throws BaseException the map is
        // left as it was and construction still completes.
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

    /** データ種別10090-10092のデータを扱う。 */
    public boolean hasData(short type) {
      return type == 10090 || type == 10091 || type == 10092;
    }

    /** 必要に応じてアクセス先を変更する。 */
    public void addParameter(String key, String value) {
      // Other keys are ignored; for pandora_url the value becomes the prefix of one directory
      // shared by all three groups, overwriting what the constructor wrote.
      if( "pandora_url".equals(key) ) {
        try {
          AccessEnvMapper mapper = AccessEnvMapper.getInstance();
          Map map = mapper.getProperties("BufrPath");
          map.put(AMEDAS, value + "/ADESS/FILE/BufrAmedas4/");
          map.put(AMEDAS_RR, value + "/ADESS/FILE/BufrAmedas4/");
          map.put(AMEDAS_CC, value + "/ADESS/FILE/BufrAmedas4/");
        } catch( BaseException ex ) {
        }
      }
    }

    /** 1件分のデータ配列からBulkDataを生成する。
     * @param data データ配列
     * @return BulkData
     */
    protected BulkData createBulkData(float data[]) {
      // For example, data[1]=47 and data[2]=662 give 47*1000+662 = 47662, so the code is "47662".
      int stationNumber = (int) (data[1] * 1000 + data[2]);
      String lcode = Integer.toString(stationNumber);

      int yy = (int) data[4];
      int mm = (int) data[5];
      int dd = (int) data[6];
      int hh = (int) data[7];
      int ff = (int) data[8];

      // clear() resets every calendar field, so milliseconds end up zero; Calendar months are
      // zero-based, hence mm - 1.
      cal.clear();
      cal.set(yy, mm - 1, dd, hh, ff, 0);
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
        case 10090:
          return AMEDAS;
        case 10091:
          return AMEDAS_RR;
        case 10092:
          return AMEDAS_CC;
      }
      // Reached only for types that hasData rejects.
      return null;
    }

}
