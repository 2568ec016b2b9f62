package jp.go.ixvabex.adess.common.access.nusdas.reader;

import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.GPVPlaneElementMap;
import jp.go.ixvabex.adess.common.access.GPVPointData;
import jp.go.ixvabex.adess.common.access.nusdas.NusdasDefinition;
import jp.go.ixvabex.adess.common.proj.PointLL;

/**
 * <p>
 * Nusdas形式のGPVデータ、レコードファイルを参照するためのインターフェースです。<br>
 * <p>
 */
public interface NusdasReader {

	/**
	 * Nusdasdefを取得します。
	 *
	 * @return
	 */
	public NusdasDefinition getNusdasDefinition();

	/**
	 * def ファイルに記載されているinitial ファイルの数だけ基準時刻のリストを返します。
	 * 中身は Date型です。
	 *
	 * @return
	 */
	public List getBaseTimeList();

	/**
	 * def ファイルに記載されているinitial ファイルの数だけの基準時刻のリストを返します。その際、引数のDateの範囲内に限りリストを
	 * 返します。
	 *
	 * @param beginDate
	 * @param endDate
	 * @return 条件を満たすBaseTimeのリスト
	 */
	public List getBaseTimeList(Date beginDate, Date endDate);

	/**
	 * def ファイルに記載されているmember名のリストを返します。中身はstringです。
	 *
	 * @return
	 */
	public List getMemberList();

	/**
	 * def ファイルに記載されているplane名のリストを返します。中身はstringです。
	 *
	 * @return plane名のlist
	 */
	public List getPlaneList();

	/**
	 * def ファイルに記載されているplane に対応するelement 名のリストを返します。
	 * 指定したplaneに含まれていないor planeが不正な場合emptyです。
	 * 中身はstringです。
	 *
	 * @return
	 */
	public List getElementList(String plane);

	/**
	 * 指定した基準時刻に対してdef ファイルに記載されているvalid ファイルに記載されている有効時刻を返します。
	 *
	 * @param baseTime
	 * @return
	 */
	public List getValidTimeList(Date baseTime);

	/**
	 * 実体の2次元配列ファイルのGPVDataを取得します。<br>
	 * 方位角、数値などのデータも取得することができます。<br>
	 * また、基準時刻が無い場合(例えば格子点値などのデータ)は基準時刻の引数に null を指定してください。<br>
	 * 方位角、数値（傾度量などの計算前の値）のデータを取得する場合は、ファイル名が "ddf.*"、"val.*" の形式なので<br>
	 * 解析時刻を指定してください。<br>
	 * 解析時刻はnusdas_manager.xmlの該当するbaseTimeTagの形式に変換されます。
	 *
	 * @param baseTime 取得したい基準時刻 解析時刻 or 基準時刻
	 * @param member 取得したいメンバー
	 * @param validTime 取得したい有効時刻
	 * @param plane 取得したいgpvのplane名
	 * @param element 取得したいgpvのelement名
	 * @return GPVData or null
	 */
	public GPVData getGPVData(Date baseTime, String member, Date validTime,
			String plane, String element);

	/**
	 * 実体の2次元配列ファイルのGPVDataリストを取得します。<br>
	 * 方位角、数値などのデータも取得することができます。<br>
	 * また、基準時刻が無い場合(例えば格子点値などのデータ)は基準時刻の引数に null を指定してください。<br>
	 * 方位角、数値（傾度量などの計算前の値）のデータを取得する場合は、ファイル名が "ddf.*"、"val.*" の形式なので<br>
	 * 解析時刻を指定してください。<br>
	 * 解析時刻はnusdas_manager.xmlの該当するbaseTimeTagの形式に変換されます。
	 *
	 * @param baseTime
	 * @param member
	 * @param date
	 * @param plane_elementMap
	 * @return GPVDataのリスト
	 */
	public List getGPVDataList(Date baseTime, String member, Date date,
			GPVPlaneElementMap plane_elementMap);

	/**
	 * 経緯度からgpvのダイレクト値を取得します。<br>
	 * calcがfalseの場合
	 * 実体の2次元配列データファイルから指定した経緯度の一番近い格子点のデータを補間なしで取得
	 * 取得するデータはxmlに記述されているplane名、element名の組のデータ
	 * trueの場合
	 * その経緯度に対応する値を持つ各planeに対して補間計算をかけたデータを取得します。<br>
	 *
	 * @param baseTime
	 * @param member
	 * @param validTime
	 * @param point
	 * @param calc
	 * @return
	 */
	public GPVPointData getPointData(Date baseTime, String member,
			Date validTime, PointLL point, boolean calc);

	/**
	 * 経緯度からgpvのダイレクト値を取得します。<br>
	 * calcがfalseの場合
	 * 実体の2次元配列データファイルから指定した経緯度の一番近い格子点のデータを補間なしで取得
	 * 取得するデータはxmlに記述されているplane名、element名の組のデータ
	 * trueの場合
	 * その経緯度に対応する値を持つ各planeに対して補間計算をかけたデータを取得します。<br>
	 *
	 * @param baseTime
	 * @param member
	 * @param validTime
	 * @param point
	 * @param calc
	 * @param peMap
	 * @return
	 */
	public GPVPointData getPointData(Date baseTime, String member, Date validTime, PointLL point, boolean calc, GPVPlaneElementMap peMap);

	/**
	 * 断面データを取得します。
	 * 指定した点リストを結んで近似した線上のデータを返します。
	 *
	 * @param baseTime
	 * @param member
	 * @param validTime
	 * @param planeList
	 * @param element
	 * @param latlonList
	 * @param division
	 * @param calc
	 * @return
	 */
	public GPVData getCrossData(Date baseTime, String member, Date validTime,
			List planeList, String element, List latlonList, int division,
			boolean calc);

	/**
	 * 断面データを取得します。
	 * 指定した点リストを結んで近似した線上のデータを返します。
	 *
	 * @param baseTime
	 * @param member
	 * @param validTime
	 * @param planeList
	 * @param element
	 * @param latlonList
	 * @param division
	 * @param calc
	 * @return
	 */
	public GPVData getCrossDataOnGCR(Date baseTime, String member,
			Date validTime, List planeList, String element, List latlonList,
			int division, boolean calc);

	/**
	 * 複数要素の断面データを取得します。<br/>
	 * ただし全要素 planeList に入っているplaneの時のみ断面を返します。
	 *
	 * @param baseTime
	 * @param member
	 * @param validTime
	 * @param planeList
	 * @param elementList
	 * @param latlonList
	 * @param division
	 * @param calc
	 * @return
	 */
	public List getCrossDataList(Date baseTime, String member, Date validTime,
			List planeList, List elementList, List latlonList, int division,
			boolean calc);

	/**
	 * 複数要素の断面データを取得します。<br/>
	 * ただし全要素 planeList に入っているplaneの時のみ断面を返します。
	 *
	 * @param baseTime
	 * @param member
	 * @param validTime
	 * @param planeList
	 * @param elementList
	 * @param latlonList
	 * @param division
	 * @param calc
	 * @return
	 */
	public List getCrossDataListOnGCR(Date baseTime, String member,
			Date validTime, List planeList, List elementList, List latlonList,
			int division, boolean calc);

	/**
	 * ある時刻の指定した位置でのグラフ用のデータを取得します。<br>
	 * その時のGPVDataが1次元配列になり、plane名を任意のもを組み合わせて<br>
	 * リストで用意し渡すことで、軸の決定の自由度を上げる実装をしている。<br>
	 *
	 * @param baseTime 取得したい基準時刻
	 * @param member 取得したいメンバー
	 * @param validTimeList 取得したい有効時刻
	 * @param planeList 取得したいgpvのplane名
	 * @param element 取得したいgpvのelement名
	 * @return
	 */
	public GPVData getSequenceData(Date baseTime, String member,
			List validTimeList, List planeList, String element, PointLL point,
			boolean calc);

	/**
	 * ある時刻の指定した位置でのグラフ用のデータを取得します。<br>
	 * その時のGPVDataが1次元配列になり、<br>
	 * リストで用意し渡すことで、軸の決定の自由度を上げる実装をしている。<br>
	 *
	 * @param baseTime 取得したい基準時刻
	 * @param member 取得したいメンバー
	 * @param validTimeList 取得したい有効時刻
	 * @param planeList 取得したいgpvのplane名
	 * @param elementList 取得したいgpvのelement名
	 * @return
	 */
	public List getSequenceDataList(Date baseTime, String member,
			List validTimeList, List planeList, List elementList, PointLL point,
			boolean calc);

	/**
	 * ある時刻の指定した位置でのグラフ用のデータを取得します。<br>
	 * その時のGPVDataが1次元配列になり、plane名を任意のもを組み合わせて<br>
	 * リストで用意し渡すことで、軸の決定の自由度を上げる実装をしている。<br>
	 *
	 * @param baseTimeList 取得したい基準時刻
	 * @param member 取得したいメンバー
	 * @param planeList 取得したいgpvのplane名
	 * @param element 取得したいgpvのelement名
	 * @return
	 */
	public GPVData getSequenceData(List baseTimeList, String member,
			List planeList, String element, PointLL point, boolean calc);

	/**
	 * ある時刻の指定した位置でのグラフ用のデータを取得します。<br>
	 * その時のGPVDataが1次元配列になり、<br>
	 * リストで用意し渡すことで、軸の決定の自由度を上げる実装をしている。<br>
	 *
	 * @param baseTimeList 取得したい基準時刻
	 * @param member 取得したいメンバー
	 * @param planeList 取得したいgpvのplane名
	 * @param elementList 取得したいgpvのelement名
	 * @return
	 */
	public List getSequenceDataList(List baseTimeList, String member,
			List planeList, List elementList, PointLL point, boolean calc);

	/**
	 * 指定した点が含まれるaroundなリストを返します。
	 *
	 * @param point
	 * @return
	 */
	public List getAround9PointLLList(PointLL point);
}
