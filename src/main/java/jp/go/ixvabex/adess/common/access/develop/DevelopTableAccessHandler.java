/*
 * Maps table groups to their access objects: the default group reads from the database, and the
 * week source location group combines Pandora file access with that same database access instance.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.util.HashMap;
import java.util.Map;

import jp.go.ixvabex.adess.common.access.AbstractTableAccessHandler;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.access.TableAccess;
import jp.go.ixvabex.adess.common.access.pandora.PandoraFileAccess;
import jp.go.ixvabex.adess.common.access.table.WeekSourceLocationAccess;

public class DevelopTableAccessHandler extends AbstractTableAccessHandler {
	@Override
	protected Map getAccessMap() {
		Map map = new HashMap();
		TableAccess taccess = new DevelopDBTableAccess();
		map.put(DEFAULT_TABLE_GROUP, taccess);
		FileAccess faccess = new PandoraFileAccess();
		// Passing taccess rather than a new instance means both groups share one database access
		// object.
		map.put(WEEK_SOURCE_LOCATION, new WeekSourceLocationAccess(faccess, taccess));
		return map;
	}
}
