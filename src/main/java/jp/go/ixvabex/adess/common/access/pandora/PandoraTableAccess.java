/*
 * Reads lookup tables from Pandora at /ADESS/TABLE/<group>/<key>/data.tsv. Each search shapes a
 * key string and hands it to genericSearch. genericSearch fetches through the inherited
 * getContents into a TableDataListLoader tagged with the group, then returns the parsed rows
 * sorted. The latitude-longitude search also filters the sorted rows to the requested box itself.
 */
package jp.go.ixvabex.adess.common.access.pandora;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.TableAccess;
import jp.go.ixvabex.adess.common.access.table.Chiten;
import jp.go.ixvabex.adess.common.access.table.TableConfig;
import jp.go.ixvabex.adess.common.access.table.TableConfigFactory;

/**
 * Pandora のバルクデータ配備機能を利用し、テーブル用のデータを
 * 取得する実装。範囲指定の場合は結果をソートした後に新しいリ
 * ストに格納して返す。
 *
 */
public class PandoraTableAccess extends PandoraAccess implements TableAccess {

	/* (non-Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.TableAccess#search(java.lang.String, java.lang.String, java.lang.String)
	 */
	public List search(String group, String startKeyName, String endKeyName)
		throws AdessCommonException {
		// Equal names collapse to a single key. Otherwise the two converted names are joined with
		// a semicolon, as in A;B.
		StringBuffer key = new StringBuffer(convertUrlString(startKeyName));
		if (!startKeyName.equals(endKeyName)) {
			key.append(";");
			key.append(convertUrlString(endKeyName));
		}
		return genericSearch(group, key.toString());
	}

	/* (non-Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.TableAccess#search(java.lang.String, java.lang.String[])
	 */
	public List search(String group, String[] keyName) throws AdessCommonException {
		// Names are converted one by one and comma-separated, so {A, B} gives A,B and an empty
		// array gives an empty key segment.
		StringBuffer key = new StringBuffer();
		for (int i = 0; i < keyName.length; i++) {
			if (i > 0) {
				key.append(",");
			}
			key.append(convertUrlString(keyName[i]));
		}
		return genericSearch(group, key.toString());
	}

	/**
	 * @see jp.go.ixvabex.adess.common.access.TableAccess#search(java.lang.String, float, float, float, float)
	 */
	public List search(String group, float southLatitude, float northLatitude,
			float westLongitude, float eastLongitude) throws AdessCommonException {
		// A table whose config lacks location is refused with an exception before any fetch.
		TableConfig config = TableConfigFactory.getConfig(group);
		if (!config.hasLocation()) {
			throw new AdessCommonException("このテーブルは緯度経度の範囲で検索できません");
		}
		// Each bound is tagged with deg, so 30, 40, 130 and 140 produce
		// 30.0deg,40.0deg,130.0deg,140.0deg.
		StringBuffer area = new StringBuffer();
		area.append(Float.toString(southLatitude));
		area.append("deg,");
		area.append(Float.toString(northLatitude));
		area.append("deg,");
		area.append(Float.toString(westLongitude));
		area.append("deg,");
		area.append(Float.toString(eastLongitude));
		area.append("deg");
		List list = genericSearch(group, area.toString());
		List ret = new ArrayList(list.size());
		// Keeps only rows inside the box, with inclusive edges. Every row must be a Chiten or the
		// cast fails.
		for (int i = 0; i < list.size(); i++) {
			Chiten loc = (Chiten)list.get(i);
			float lat = loc.getLatitude();
			float lon = loc.getLongitude();
			if (southLatitude <= lat &&
				lat <= northLatitude &&
				westLongitude <= lon &&
				lon <= eastLongitude) {
				ret.add(loc);
			}
		}
		return ret;
	}

	protected List genericSearch(String group, String key) throws AdessCommonException {
		StringBuffer path = new StringBuffer("/ADESS/TABLE/");
		path.append(group);
		path.append("/");
		path.append(key);
		path.append("/data.tsv");

		TableDataListLoader loader = new TableDataListLoader();
		loader.setGroup(group);
		try {
			getContents(path.toString(), loader);
		} catch (IOException ex) {
			throw new AdessCommonException(ex);
		}
		List list = loader.getList();
		// Sorts the loader's list in place by natural order, so its elements must be Comparable.
		// The range and array searches return this same list.
		Collections.sort(list);
		return list;
	}
}
