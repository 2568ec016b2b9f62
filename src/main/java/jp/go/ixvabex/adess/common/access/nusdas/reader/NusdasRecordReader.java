package jp.go.ixvabex.adess.common.access.nusdas.reader;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.GPVPlaneElementMap;
import jp.go.ixvabex.adess.common.access.GPVPointData;
import jp.go.ixvabex.adess.common.proj.PointLL;

/**
 * <p>
 * Nusdasのレコードデータを参照するためのインターフェースです。<br>
 * ここのインターフェースのメソッドにアクセスすることでレコードファイルから<br>
 * GPVData,GPVPointDataを取得します。
 * <p>
 *
 */
public interface NusdasRecordReader {

    /**
     * Callers in this package catch FileNotFoundException before IOException and report the first
     * as a missing file and any other as a format problem, returning null or an empty list.
     * Results of the groupMap list read are indexed by position, one entry per plane/element pair
     * in map order, so T/RH and TTD lookups depend on that order.
     */
    public GPVData read(String member, Date date, String plane, String element) throws IOException;

    public GPVData readTideMax(String member, Date date, String plane, int[] timeIndex) throws IOException;

	//addRR1時 member,plane,initialTimeはそろっているのでそのまま渡す(添字は0から)初期から6まで
	public GPVPointData readRR1HAdd(String pastFile, String member, Date initialTime, Date validTime, PointLL point, float sx, float sy, boolean calc) throws IOException;

	/**
	 * Takes the same arguments as the overload above plus groupMap, the plane/element pairs to
	 * return, in line with the other groupMap overloads of this interface.
	 */
	public GPVPointData readRR1HAdd(String pastFile, String member, Date initialTime, Date validTime, PointLL point, float sx, float sy, boolean calc,
			GPVPlaneElementMap groupMap) throws IOException;

	/**
	 * リストで要素を渡して結果をリストで取得します。
	 *
	 * @param member
	 * @param date
	 * @param groupMap
	 * @return
	 * @throws IOException
	 */
	public List read(String member, Date date, GPVPlaneElementMap groupMap) throws IOException;

	/**
	 * 経緯度から2次元データのダイレクト値が取れる。
	 * trueにすれば最近地点を求めて4点から補間計算する。
	 * latlonmaplistと比べてこの参照は遅いレコードの参照ごとにバイトストリームをオープンするためtrueの場合
	 *
	 * @param member
	 * @param date
	 * @param point
	 * @param sx
	 * @param sy
	 * @return
	 * @throws IOException
	 */
	public GPVPointData read(String member, Date date, PointLL point, float sx, float sy, boolean calcFlg) throws IOException;

	/**
	 * リストで要素を渡して結果をリストで取得します。
	 *
	 * @param member
	 * @param date
	 * @param point
	 * @param sx
	 * @param sy
	 * @param calcFlg
	 * @param groupMap
	 * @return
	 * @throws IOException
	 */
	public GPVPointData read(String member, Date date, PointLL point, float sx, float sy, boolean calcFlg, GPVPlaneElementMap groupMap) throws IOException;

	/**
	 * 経緯度から2次元データのダイレクト値が取れる。
	 * latlontmaplistと比べてこの参照は遅いレコードの参照ごとにバイトストリームをオープンするためtrueの場合
	 *
	 * @param member
	 * @param date
	 * @param point
	 * @param sx
	 * @param sy
	 * @return
	 * @throws IOException
	 */
	public GPVPointData readTTDAdd(String member, Date date, PointLL point, float sx, float sy, boolean calcFlg) throws IOException;

	/**
	 * リストで要素を渡して結果をリストで取得します。
	 *
	 * @param member
	 * @param date
	 * @param point
	 * @param sx
	 * @param sy
	 * @param calcFlg
	 * @param groupMap
	 * @return
	 * @throws IOException
	 */
	public GPVPointData readTTDAdd(String member, Date date, PointLL point, float sx, float sy, boolean calcFlg, GPVPlaneElementMap groupMap) throws IOException;

	//addTideMax時 これはinitialTimeのそろっている60点値の地点値要求と火単であつかう
	//基本は24点値用とするが添字を0-11にし初期、6に分けて加える
	public GPVPointData readTideMaxAdd(String member, Date initialTime, Date validTime, PointLL point, float sx, float sy, boolean calcFlg) throws IOException;
	/**
	 * リストで要素を渡して結果をリストで取得します。
	 * 火単潮位
	 *
	 * @param member
	 * @param initialTime
	 * @param validTime
	 * @param point
	 * @param sx
	 * @param sy
	 * @param calcFlg
	 * @param groupMap
	 * @return
	 * @throws IOException
	 */
	public GPVPointData readTideMaxAdd(String member, Date initialTime,
			Date validTime, PointLL point, float sx, float sy, boolean calcFlg,
			GPVPlaneElementMap groupMap) throws IOException;

	/**
	 * 経緯度から2次元データのダイレクト値が取れる。
	 * trueにすれば最近地点を求めて4点から補間計算する。
	 * latlonmaplistと比べてこの参照は遅いレコードの参照ごとにバイトストリームをオープンするためtrueの場合
	 *
	 * @param member
	 * @param date
	 * @param point
	 * @param sx
	 * @param sy
	 * @return
	 * @throws IOException
	 */
	public GPVPointData readWCATby10(String member, Date date, PointLL point, float sx, float sy, boolean calcFlg) throws IOException;

	/**
	 * リストで要素を渡して結果をリストで取得します。
	 *
	 * @param member
	 * @param date
	 * @param point
	 * @param sx
	 * @param sy
	 * @param calcFlg
	 * @param groupMap
	 * @return
	 * @throws IOException
	 */
	public GPVPointData readWCATby10(String member, Date date, PointLL point, float sx, float sy, boolean calcFlg, GPVPlaneElementMap groupMap) throws IOException;


	/**
	 * gpvデータを取得します。<br>
	 * レコードファイルから指定した要素のデータを取得します。<br>
	 * recordのヘッダーに記述されているmember名のデータを返します。<br>
	 *
	 * @param member	メンバー
	 * @param date	有効時刻
	 * @param plane	plane名
	 * @param element	element名
	 * @return　GPVData
	 * @throws IOException
	 *
	 *
	 */
	public GPVData readLarge(String member, Date date, String plane, String element) throws IOException;

	/**
	 * gpvデータを取得します。<br>
	 * リストで要素を渡して結果をリストで取得します。<br>
	 *
	 * @param member	メンバー
	 * @param date		有効時刻
	 * @param groupMap
	 * @return			List or empty
	 * @throws IOException
	 *
	 *
	 */
	public List readLarge(String member, Date date, GPVPlaneElementMap groupMap) throws IOException;

	/**
	 * gpvのダイレクト値を取得
	 * 経緯度から2次元データのダイレクト値が取れる。<br>
	 * trueにすれば最近地点を求めて4点から補間計算する。<br>
	 *
	 * @param member	メンバー
	 * @param date		有効時刻
	 * @param point	緯度経度
	 * @param sx
	 * @param sy
	 * @return			GPVPointData
	 * @throws IOException
	 *
	 *
	 */
	public GPVPointData readLarge(String member, Date date, PointLL point, float sx, float sy, boolean calcFlg) throws IOException;

	/**
	 * gpvのダイレクト値を取得
	 * 経緯度から2次元データのダイレクト値が取れます。<br>
	 * リストで要素を渡して結果をリストで取得します。<br>
	 *
	 * @param member	メンバー
	 * @param date		有効時刻
	 * @param point	緯度経度
	 * @param sx
	 * @param sy
	 * @param groupMap	planemap elementmap
	 * @return			GPVPointData
	 * @throws IOException
	 */
	public GPVPointData readLarge(String member, Date date, PointLL point, float sx, float sy, boolean calcFlg, GPVPlaneElementMap groupMap) throws IOException;

	/**
	 * Recordに含まれる有効時刻リストを取得します。
	 *
	 * @return 有効時刻の入ったList シングルアクセス時はnull 有効時刻がない場合（複数要素）もnull
	 * @throws IOException
	 */
	public List getValidTimeList() throws IOException;

	/**
	 * Recordに含まれる有効時刻リストを取得します。（Large版）
	 *
	 * @return 有効時刻の入ったList シングルアクセス時はnull 有効時刻がない場合（複数要素）もnull
	 * @throws IOException
	 */
	public List getLargeValidTimeList() throws IOException;
}
