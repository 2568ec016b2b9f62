/*
 * Configures reads of the third-level area table for two groups, chosen by the constructor string:
 * whole-area lookup and lookup by parent second-level area. Unknown or null groups are treated
 * like "THIRDAREA". The key column number it reports is also passed into each ThirdArea it builds,
 * which ties the objects' type and ordering to the group. It builds latitude and longitude range
 * conditions and a validation-time condition whose text depends on the running system. The table
 * name carries a schema prefix picked the same way.
 */
package jp.go.ixvabex.adess.common.access.table;

import jp.go.ixvabex.adess.common.CommonClassFactory;

public class ThirdAreaConfig implements TableConfig {

  /** グルーピングの識別子を保持。 */
  private final String group;

  /**
   * コンストラクタ。
   * @param group テーブル設定を識別するグルーピング識別子
   */
  public ThirdAreaConfig(String group) {
    this.group = group;
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getKeyColum()
   */
  public String getKeyColum() {
    if("THIRDAREA".equals(group)) {
      return "THIRD_AREA_CODE";
    } else if("THIRDAREA_BY_SECONDAREA".equals(group)) {
      return "SECOND_AREA_CODE";
    } else {
      return "THIRD_AREA_CODE";
    }
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getKeyColumNumber()
   */
  public int getKeyColumNumber() {
    // "THIRDAREA" and unknown groups give 2 and the by-second-area group gives 7, the values
    // ThirdArea.getType and compareTo switch on.
    if("THIRDAREA".equals(group)) {
      return 2;
    } else if("THIRDAREA_BY_SECONDAREA".equals(group)) {
      return 7;
    } else {
      return 2;
    }
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getLatitudeQuery(float, float)
   */
  public String getLatitudeQuery(float nw, float se) {
    // Floats are concatenated into the SQL text, so nw=35.5 and se=36.0 give "LATITUDE BETWEEN
    // 35.5 AND 36.0". BETWEEN needs the lower bound first, so reversed arguments match no rows.
    return "LATITUDE BETWEEN " + nw + " AND " + se; 
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getLongitudeQuery(float, float)
   */
  public String getLongitudeQuery(float nw, float se) {
    return "LONGITUDE BETWEEN " + nw + " AND " + se;
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getTableData(String[])
   */
  public Object getTableData(String[] elem) {
    // Entries 0 and 1 are not read; the array must hold at least eight entries.
    ThirdArea thirdArea = new ThirdArea(getKeyColumNumber());
    thirdArea.setThirdAreaCode(              elem[2]);
    thirdArea.setLatitude(                   TableConfigUtils.toFloatValue(elem[3]));
    thirdArea.setLongitude(                  TableConfigUtils.toFloatValue(elem[4]));
    thirdArea.setThirdAreaNameKanji(         elem[5]);
    thirdArea.setThirdAreaNameKana(          elem[6]);
    thirdArea.setSecondAreaCode(             elem[7]);
    return thirdArea;
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getTableName()
   */
  public String getTableName() {
    String prefix = "";
    if ("ADESS2".equals(CommonClassFactory.getSystemName())) {
      prefix = TableConfigUtils.getJMADevSchema();
    } else if (CommonClassFactory.isAdessSystem()) {
      prefix = "JMADEV.";
    }    
    return prefix + "THIRD_AREA";
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getValidationTimeQuery()
   */
  public String getValidationTimeQuery() {
    // Each branch leaves two placeholders: the first is compared against the start column and the
    // second against the end column. The middle branch compares TO_CHAR text, so the values bound
    // there must be strings in the same 'YYYY-MM-DD HH24:MI.SS.FF3' layout for string order to
    // follow time order.
    if("ADESS2".equals(CommonClassFactory.getSystemName())) {
      return "START_VALIDATION_TIME <= ? AND END_VALIDATION_TIME >= ?";
    } else if(CommonClassFactory.isAdessSystem()) {      
      return "TO_CHAR(START_VALIDATION_TIME,'YYYY-MM-DD HH24:MI.SS.FF3') <= ? AND TO_CHAR(END_VALIDATION_TIME,'YYYY-MM-DD HH24:MI.SS.FF3') >= ?";
    } else {      
      return "START_VALIDATION_TIME <= ? AND END_VALIDATION_TIME >= ?";
    }
  }

  public boolean hasLocation() {
    return true;
  }

  public boolean hasValidationTime() {
    // This is false whenever isAdessSystem() is true, so a caller that checks it first skips the
    // validation-time condition on those systems.
    return !CommonClassFactory.isAdessSystem();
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
