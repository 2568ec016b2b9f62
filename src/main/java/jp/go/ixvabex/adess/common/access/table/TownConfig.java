/*
 * Configures reads of towns joined with their prefectures and builds a Town per row. getTableName
 * returns a FROM clause rather than a bare name, so the row array carries town columns followed by
 * prefecture columns, which getTableData splits by position. Only key lookup by TOWN_CODE is
 * supported. Location and validation-time searches report false, and their query methods throw
 * UnsupportedOperationException.
 */
package jp.go.ixvabex.adess.common.access.table;

import jp.go.ixvabex.adess.common.CommonClassFactory;

public class TownConfig implements TableConfig {

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getTableData(String[])
   */
  public Object getTableData(String[] elem) {
    // A code that converts to 0 yields null, and no Town is built.
    int townCode = TableConfigUtils.toIntValue(elem[0]);
    if(townCode == 0) return null;
    Town town = new Town(townCode);
    town.setNameKanji(                       elem[1]);
    town.setNameKana(                        elem[2]);
    town.setNameAlpha(                       elem[3]);
    // Prefecture fields are read starting at position 5, so entry 4 is not used here.
    TableConfigUtils.setPrefecture(town, elem, 5);
    return town;
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getTableName()
   */
  public String getTableName() {
    String prefix = null;
    // Uses the same schema choice as the other configs, and prefix is assigned on every branch
    // before use. With "JMADEV." the clause reads "JMADEV.JMA_ENV_TOWN LEFT OUTER JOIN
    // JMADEV.JMA_ENV_PREFECTURE ON JMADEV.JMA_ENV_PREFECTURE.PREF_CODE =
    // JMADEV.JMA_ENV_TOWN.PREF_CODE". The outer join keeps towns whose prefecture row is missing,
    // leaving those columns null.
    if("ADESS2".equals(CommonClassFactory.getSystemName())) {
      prefix = TableConfigUtils.getJMADevSchema();
    } else {
      prefix = CommonClassFactory.isAdessSystem() ? "JMADEV." : "";
    }
    // getTableDataメソッドでJMA_ENV_TOWNとJMA_ENV_PREFECTUREを両方読み込むため、Join句を付加する。
    return prefix + "JMA_ENV_TOWN LEFT OUTER JOIN " +
                    prefix + "JMA_ENV_PREFECTURE ON " +
                    prefix + "JMA_ENV_PREFECTURE.PREF_CODE = " +
                    prefix + "JMA_ENV_TOWN.PREF_CODE";
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getKeyColum()
   */
  public String getKeyColum() {
    return "TOWN_CODE";
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getKeyColumNumber()
   */
  public int getKeyColumNumber() {
    return 0;
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#hasLocation()
   */
  public boolean hasLocation() {
    return false;
  }

  /**
   * Townを利用して緯度による検索は出来ないので例外が発生する。
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getLatitudeQuery(float, float)
   */
  public String getLatitudeQuery(float nw, float se) {
    throw new UnsupportedOperationException("this method is no supported.");
  }

  /**
   * Townを利用して経度による検索は出来ないので例外が発生する。
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getLongitudeQuery(float, float)
   */
  public String getLongitudeQuery(float nw, float se) {
    throw new UnsupportedOperationException("this method is no supported.");
  }

  /**
   * Townを利用して期間指定による検索は出来ないので例外が発生する。
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getValidationTimeQuery()
   */
  public String getValidationTimeQuery() {
    throw new UnsupportedOperationException("this method is no supported.");
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#hasValidationTime()
   */
  public boolean hasValidationTime() {
    return false;
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getHint()
   */
  public String getHint() {
    return "";
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getUnionCondition()
   */
  public String getUnionCondition() {
    return "";
  }
}
