/*
 * Reads tsunami points joined to their tide points and builds a TsunamiName per row. The FROM
 * clause aliases the tables TSU and TIDE, and the key column and range conditions use those
 * aliases, so they only work against the text getTableName returns. getTableData takes tsunami
 * fields and joined tide fields from fixed positions in one array.
 */
package jp.go.ixvabex.adess.common.access.table;

import jp.go.ixvabex.adess.common.CommonClassFactory;

public class TsunamiNameConfig implements TableConfig {
  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getTableName()
   */
  public String getTableName() {
    String prefix = null;
    if("ADESS2".equals(CommonClassFactory.getSystemName())) {
      prefix = TableConfigUtils.getJMADevSchema();
    } else if(CommonClassFactory.isAdessSystem()) {
      prefix = "JMADEV.";
    } else {
      prefix = "";
    }    
    // The left outer join keeps tsunami points without a matching tide point, and their TIDE
    // columns come back null.
    return prefix + "JMA_ENV_TSUNAMI TSU LEFT OUTER JOIN " +
                    prefix + "JMA_ENV_TIDECHITEN TIDE ON " +
                    "TSU.LOCATIONCODE = TIDE.LOCATIONCODE";
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getTableData(String[])
   */
  public Object getTableData(String[] elem) {
    // A row without a code yields null. Entries 2, 11 and 12 are not read, and the advisory and
    // warning levels keep their default of 0. The array must hold at least fourteen entries.
    if(elem[0] == null) return null;
    
    TsunamiName tsunami = new TsunamiName(elem[0]);
    tsunami.setNameKanji(                    elem[1]);
    tsunami.setTideName(                     elem[3]);
    
    tsunami.setLatitude(                     TableConfigUtils.toFloatValue(elem[4]));
    tsunami.setLongitude(                    TableConfigUtils.toFloatValue(elem[5]));
    tsunami.setTP(                           TableConfigUtils.toIntValue(elem[6]));
    tsunami.setMSL(                          TableConfigUtils.toIntValue(elem[7]));
    tsunami.setDL(                           TableConfigUtils.toIntValue(elem[8]));
    tsunami.setDiff1(                        TableConfigUtils.toIntValue(elem[9]));
    tsunami.setDiff2(                        TableConfigUtils.toIntValue(elem[10]));
    tsunami.setDataKind(                     elem[13]);
    return tsunami;
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getKeyColum()
   */
  public String getKeyColum() {
    // Qualified with TSU because both joined tables have a LOCATIONCODE column, which would be
    // ambiguous unqualified.
    return "TSU.LOCATIONCODE";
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
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getLatitudeQuery(float, float)
   */
  public String getLatitudeQuery(float nw, float se) {
    // Filters on the tide point's coordinates, e.g. nw=33.0 and se=34.0 give "TIDE.LATITUDE
    // BETWEEN 33.0 AND 34.0". Tsunami points with no joined tide point have null coordinates and
    // never match.
    return "TIDE.LATITUDE BETWEEN " + nw + " AND " + se;
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getLongitudeQuery(float, float)
   */
  public String getLongitudeQuery(float nw, float se) {
    return "TIDE.LONGITUDE BETWEEN " + nw + " AND " + se; 
  }

  /**
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#hasValidationTime()
   */
  public boolean hasValidationTime() {
    return false;
  }

  /**
   * TsunamiNameを利用して期間指定による検索は出来ないので例外が発生する。
   * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getValidationTimeQuery()
   */
  public String getValidationTimeQuery() {
    throw new UnsupportedOperationException("this method is no supported.");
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
