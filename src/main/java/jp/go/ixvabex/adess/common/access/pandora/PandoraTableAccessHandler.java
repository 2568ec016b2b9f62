/*
 * Supplies the table-access map. DEFAULT maps to a new PandoraTableAccess, and
 * WEEK_SOURCE_LOCATION maps to a WeekSourceLocationAccess combining a new PandoraFileAccess with
 * that same table access. Every call builds fresh instances, so nothing is shared between calls.
 */
package jp.go.ixvabex.adess.common.access.pandora;

import java.util.HashMap;
import java.util.Map;

import jp.go.ixvabex.adess.common.access.AbstractTableAccessHandler;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.access.TableAccess;
import jp.go.ixvabex.adess.common.access.table.WeekSourceLocationAccess;

public class PandoraTableAccessHandler extends AbstractTableAccessHandler {

	/* (non-Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.AbstractTableAccessHandler#getAccessMap()
	 */
	protected Map getAccessMap() {
		Map map = new HashMap();
		TableAccess taccess = new PandoraTableAccess();
		map.put("DEFAULT", taccess);
		FileAccess faccess = new PandoraFileAccess();
		map.put("WEEK_SOURCE_LOCATION", new WeekSourceLocationAccess(faccess, taccess));
		return map;
	}


}
