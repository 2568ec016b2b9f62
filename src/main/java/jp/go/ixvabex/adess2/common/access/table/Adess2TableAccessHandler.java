package jp.go.ixvabex.adess2.common.access.table;

import java.util.HashMap;
import java.util.Map;

import jp.go.ixvabex.adess.common.access.AbstractTableAccessHandler;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.access.TableAccess;
import jp.go.ixvabex.adess.common.access.table.WeekSourceLocationAccess;
import jp.go.ixvabex.adess2.common.access.file.Adess2FileAccess;

/**
 * A new map is built on each call, and one Adess2TableAccess instance is shared by both entries.
 */
public class Adess2TableAccessHandler
        extends AbstractTableAccessHandler {
  @Override
  protected Map getAccessMap() {
    Map map = new HashMap();

    TableAccess taccess = new Adess2TableAccess();
    map.put("DEFAULT", taccess);

    FileAccess faccess = new Adess2FileAccess();
    // This entry reads through both the file access and the table access.
    map.put("WEEK_SOURCE_LOCATION", new WeekSourceLocationAccess(faccess, taccess));

    return map;
  }
}
