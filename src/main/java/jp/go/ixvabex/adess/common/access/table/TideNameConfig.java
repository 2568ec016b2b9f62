/*
 * Maps rows of the tide-point table into TideName objects. It passes the type "TIDE_NAME" and the
 * table name to DefaultChitenConfig, which supplies the rest of the configuration.
 */
package jp.go.ixvabex.adess.common.access.table;

public class TideNameConfig extends DefaultChitenConfig {

  /**
   * インスタンスを作成する。
   */
  public TideNameConfig() {
    super("TIDE_NAME", "JMA_ENV_TIDECHITEN");
  }

  public Object getTableData(String[] elem) {
    // A row without a code yields null instead of an object. Positions are: 0 code, 1 name, 2 and
    // 3 coordinates as float, 4 to 10 datum offsets, deviations and levels as int, and 11 data
    // kind, so the array must hold twelve entries.
    if (elem[0] == null) {
      return null;
    }

    TideName tide = new TideName(elem[0]);
    tide.setNameKanji(                       elem[1]);
    tide.setLatitude(                        TableConfigUtils.toFloatValue(elem[2]));
    tide.setLongitude(                       TableConfigUtils.toFloatValue(elem[3]));
    tide.setTP(                              TableConfigUtils.toIntValue(elem[4]));
    tide.setMSL(                             TableConfigUtils.toIntValue(elem[5]));
    tide.setDL(                              TableConfigUtils.toIntValue(elem[6]));
    tide.setDiff1(                           TableConfigUtils.toIntValue(elem[7]));
    tide.setDiff2(                           TableConfigUtils.toIntValue(elem[8]));
    tide.setAdvisoryLevel(                   TableConfigUtils.toIntValue(elem[9]));
    tide.setWarningLevel(                    TableConfigUtils.toIntValue(elem[10]));
    tide.setDataKind(                        elem[11]);
    return tide;
  }
}
