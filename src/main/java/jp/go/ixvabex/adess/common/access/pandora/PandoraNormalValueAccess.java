/*
 * Fetches monthly normal-value data from Pandora by encoding the request as a path under
 * /ADESS/NORMALVALUE/. A NormalValueDataListLoader given the requested type parses the returned
 * data.tsv. Both searches reject bad input by returning the immutable empty list, and they turn a
 * fetch IOException into AdessCommonException.
 */
package jp.go.ixvabex.adess.common.access.pandora;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.NormalValueAccess;
import jp.go.ixvabex.adess.common.access.NormalValueType;

/**
 * 平年値データに、Pandora のファイルドライバを使ってアクセスする実装。
 *
 */
public class PandoraNormalValueAccess extends PandoraAccess implements NormalValueAccess {

	/**
	 * 毎月の月平均データを取得する
	 * @param type 平年値データの分類
	 * @param startMonthJST 取得したい始まりの月 (日本標準時)
	 * @param endMonthJST 取得したい最後の月 (日本標準時)
	 * @param elemNums 取得したい要素
	 * @return NormalValueData のリスト。
	 * @throws AdessCommonException データの取得に失敗した場合
	 */
	public List search(NormalValueType type, int startMonthJST,
		int endMonthJST, int[] elemNums) throws AdessCommonException {

		// Each month must be 1 to 12, but the order of start and end is not checked here. A null
		// type or array ends the call before any fetch.
		if (type == null || startMonthJST < 1 || startMonthJST > 12 ||
			endMonthJST < 1 || endMonthJST > 12 || elemNums == null) {
			return Collections.EMPTY_LIST;
		}
		int typeNum = type.getTypeNum();
		// Only type numbers 15, 17 and 25 are served. Any other type returns an empty list rather
		// than an error.
		if (typeNum != 15 && typeNum != 17 && typeNum != 25) {
			return Collections.EMPTY_LIST;
		}
		StringBuffer path = new StringBuffer("/ADESS/NORMALVALUE/");
		path.append(type.getTypeNum());
		path.append("/");
		path.append("any");
		path.append("/");
		// Element numbers are comma-joined with no trailing comma. Type 15, elements {1, 2} and
		// months 3 to 5 give /ADESS/NORMALVALUE/15/any/1,2/3,5/data.tsv, with the fixed word any
		// in the location segment. An empty array leaves the element segment empty.
		for (int i = 0; i < elemNums.length; i++) {
			path.append(elemNums[i]);
			if (i != elemNums.length - 1) {
				path.append(",");
			}
		}
		path.append("/");
		path.append(startMonthJST);
		path.append(",");
		path.append(endMonthJST);
		path.append("/");
		path.append("data.tsv");

		NormalValueDataListLoader loader = new NormalValueDataListLoader(type);
		try {
			getContents(path.toString(), loader);
		} catch (IOException ex) {
			throw new AdessCommonException(ex);
		}
		return loader.getList();
	}

	/*
	 *  地点の範囲を指定して平年値データを取得します。
	 * 	@param type 平年値データタイプ
	 * 	@param startLocCode 取得する地点の開始コード
	 *	@param endLocCode 取得する地点の終了コード
	 * 	@param startMonthJST 開始月(日本標準時(JST))
	 * 	@param endMonthJST 終了月(日本標準時(JST))
	 * 	@param elemNums 取得する要素
	 * */
	public List search(NormalValueType type, String startLocCode, String endLocCode,int startMonthJST, int endMonthJST, int[] elemNums)
											throws AdessCommonException {

		if (type == null ||  startLocCode == null  || endLocCode == null || startMonthJST < 1 || startMonthJST > 12
			|| endMonthJST < 1 || endMonthJST > 12 || elemNums == null) {
			return Collections.EMPTY_LIST;
			}

		int typeNum = type.getTypeNum();
		if (typeNum != 15 && typeNum != 17 && typeNum != 25) {
			return Collections.EMPTY_LIST;
		}


		StringBuffer path = new StringBuffer("/ADESS/NORMALVALUE/");
		path.append(type.getTypeNum());
		path.append("/");
		// The location codes replace the fixed any segment as start,end. Codes A and B with the
		// same elements and months give /ADESS/NORMALVALUE/15/A,B/1,2/3,5/data.tsv.
		path.append(startLocCode);
		path.append(",");
		path.append(endLocCode);
		path.append("/");
		for (int i = 0; i < elemNums.length; i++) {
			path.append(elemNums[i]);
			if (i != elemNums.length - 1) {
					path.append(",");
			}
		}
		path.append("/");
		path.append(startMonthJST);
		path.append(",");
		path.append(endMonthJST);
		path.append("/");
		path.append("data.tsv");

		NormalValueDataListLoader loader = new NormalValueDataListLoader(type);
		try {
			getContents(path.toString(), loader);
		} catch (IOException ex) {
			throw new AdessCommonException(ex);
		}
		return loader.getList();
	}

}
