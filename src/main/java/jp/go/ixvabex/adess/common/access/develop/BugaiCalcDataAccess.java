/*
 * Development version of the external calculation data access that fixes the observation-time
 * table name, returns empty index hint strings, and passes parameters on to the inherited access
 * object.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.adess.AdessBugaiCalcDataAccess;

/**
 * 開発用の部外計算データアクセス処理実装
 *
 */
public class BugaiCalcDataAccess extends AdessBugaiCalcDataAccess {

  /**
   * 観測時刻取得用のテーブル名
   */
  protected static final String OBSTIME_TABLE_NAME = "JMA_DATA_BUGAI_URYO_OBS";

  public BugaiCalcDataAccess() {
    super();
  }

  /* (非 Javadoc)
   * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#getObservationTimeList(short, java.util.Date, java.util.Date)
   */
  public List getObservationTimeList(short type, Date startObservationTime, Date endObservationTime)
      throws AdessCommonException {
    // The type argument is ignored; every request queries the one fixed table.
    return getObservationTimeList(OBSTIME_TABLE_NAME, startObservationTime,endObservationTime);
  }

  /**
   * 以下はインデックスヒントなし実装
   */
  protected String getCodeIndexHint() {
    return "";
  }

  protected String getTimeIndexHint() {
    return "";
  }

  /**
   * Passes every key and value to the inherited access object without filtering.
   */
  public void addParameter(String key, String value) {
    access.addParameter(key, value);
  }
}
