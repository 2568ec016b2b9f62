/*
 * Builds TownProfile objects from rows of the town profile table. It passes the type
 * "TOWN_PROFILE" and the table name to DefaultChitenConfig for the rest of the configuration.
 */
package jp.go.ixvabex.adess.common.access.table;

/**
 * 市町村の詳細情報抽出用TableConfigインタフェース。
 */
public class TownProfileConfig extends DefaultChitenConfig {

  /**
   * インスタンスを作成する。
   */
  public TownProfileConfig() {
    super("TOWN_PROFILE", "TOWN_PROFILE_TABLE");
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.DefaultChitenConfig#getTableData(String[])
   */
  public Object getTableData(String[] elem) {
    // Code 0 yields null. Positions are: 1 prefecture name, 2 town name, 3 and 4 coordinates, and
    // 5 zoom, so the array must hold six entries.
    int townCode = TableConfigUtils.toIntValue(elem[0]);
    if(townCode == 0) return null;
    TownProfile bosaitown = new TownProfile(townCode);
    bosaitown.setPrefNameKanji(                       elem[1]);
    bosaitown.setNameKanji(                           elem[2]);
    bosaitown.setLatitude(                            TableConfigUtils.toFloatValue(elem[3]));
    bosaitown.setLongitude(                           TableConfigUtils.toFloatValue(elem[4]));
    bosaitown.setZoom(                                TableConfigUtils.toFloatValue(elem[5]));
    return bosaitown;
  }
}
