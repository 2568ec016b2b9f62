/*
 * Describes how rows of the tide-standard table are located and turned into TakashioStd objects
 * for one of two groups, chosen by the string passed to the constructor. The group picks the key
 * column and its number. getTableName picks a schema prefix from the running system, and
 * getTableData maps a row's string array by fixed positions. Location and validation-time searches
 * are not offered: hasLocation and hasValidationTime return false, and the matching query methods
 * throw UnsupportedOperationException.
 */
package jp.go.ixvabex.adess.common.access.table;

import jp.go.ixvabex.adess.common.CommonClassFactory;

public class TakashioStdConfig implements TableConfig {

  /** グルーピングの識別子を保持。 */
  private final String group;

  /**
   * コンストラクタ。
   * @param group テーブル設定を識別するグルーピング識別子
   */
  public TakashioStdConfig(String group) {
    this.group = group;
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getKeyColum()
   */
  public String getKeyColum() {
    // The constant is on the left of equals, so a null group falls through to the null result
    // instead of throwing.
    if("TAKASHIOSTD_BY_MUNICIPALITYAREA".equals(group)) {
      return "MUNICIPALITY_CODE";
    } else if("TAKASHIOSTD_BY_GISCODE".equals(group)) {
      return "GRID_CODE";
    } else {
      return null;
    }
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getKeyColumNumber()
   */
  public int getKeyColumNumber() {
    // Kept in step with getKeyColum: the municipality group gives 2, the grid group gives 3, and
    // any other or null group gives 0.
    if("TAKASHIOSTD_BY_MUNICIPALITYAREA".equals(group)) {
      return  2;
    } else if("TAKASHIOSTD_BY_GISCODE".equals(group)) {
      return  3;
    } else {
      return 0;
    }
  }

  /**
   * 対応していない
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getLatitudeQuery(float, float)
   */
  public String getLatitudeQuery(float nw, float se) {
    throw new UnsupportedOperationException("this method is no supported.");
  }

  /**
   * 対応していない
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getLongitudeQuery(float, float)
   */
  public String getLongitudeQuery(float nw, float se) {
    throw new UnsupportedOperationException("this method is no supported.");
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getTableData(String[])
   */
  public Object getTableData(String[] elem) {
    // Positions are fixed: 0 third area code, 1 municipality code, 2 grid code as int, and 3 and 4
    // warning and advisory tide levels as float. The array must hold at least five entries or
    // indexing throws ArrayIndexOutOfBoundsException.
    TakashioStd takashioStd = new TakashioStd();
    takashioStd.setThirdAreaCode(            elem[0]);
    takashioStd.setMunicipalityCode(         elem[1]);
    takashioStd.setGridCode(                 TableConfigUtils.toIntValue(elem[2]));
    takashioStd.setWarningTideLevel(         TableConfigUtils.toFloatValue(elem[3]));
    takashioStd.setAdvisoryTideLevel(        TableConfigUtils.toFloatValue(elem[4]));
    return takashioStd;
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getTableName()
   */
  public String getTableName() {
    String prefix = "";
    // The ADESS2 check comes first, so it wins even where isAdessSystem() is also true. On another
    // ADESS system the result is "JMADEV.TAKASHIO_STD"; otherwise it is the bare table name.
    if ("ADESS2".equals(CommonClassFactory.getSystemName())) {
      prefix = TableConfigUtils.getJMADevSchema();
    } else if (CommonClassFactory.isAdessSystem()) {
      prefix = "JMADEV.";
    }
    return prefix + "TAKASHIO_STD";
  }

  /**
   * 対応していない
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getValidationTimeQuery()
   */
  public String getValidationTimeQuery() {
    throw new UnsupportedOperationException("this method is no supported.");
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#hasLocation()
   */
  public boolean hasLocation() {
    return false;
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
