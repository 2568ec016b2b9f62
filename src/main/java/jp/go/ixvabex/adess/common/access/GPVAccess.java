package jp.go.ixvabex.adess.common.access;

import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.proj.PointLL;

/**
 * GPVデータを取得するためのAPIを提供します.
 * 
 */

public interface GPVAccess extends Access
{

    /**
     * 適用できる GPV モデルのグループを取得します.
     * 
     * @return {@link java.util.List}
     * @throws AdessCommonException
     *             エラー
     */
    List getGroupList() throws AdessCommonException;

    /**
     * GPVにおけるある時点で実際に処理に適用できる GPV モデルを取得します.
     * 
     * 
     * @return {@link java.util.List}
     * @throws AdessCommonException
     *             エラー
     */
    List getBaseTimeList(final String model) throws AdessCommonException;

    /**
     * {@link #getBaseTimeList(String model)} 対し期間指定を追加したものです.
     * 
     * 
     * @return {@link java.util.List}
     * @throws AdessCommonException
     *             エラー
     */
    List getBaseTimeList(final String model, final Date fromTime, final Date toTime) throws AdessCommonException;

    /**
     * モデルに含まれるメンバリストを返します.
     * 
     * 
     * @return {@link java.util.List}
     * @throws AdessCommonException
     *             エラー
     */
    List getMemberList(final String model) throws AdessCommonException;

    /**
     * GPVモデルにおける有効な時刻のリストを返します.
     * 
     * 
     * @return {@link java.util.List}
     * @throws AdessCommonException
     *             エラー
     */
    List getValidTimeList(final String model, final Date baseTime) throws AdessCommonException;

    /**
     * GPVに含まれる面のリストを返します.
     * 
     * 
     * @return {@link java.util.List}
     * @throws AdessCommonException
     *             エラー
     */
    List getPlaneList(final String model) throws AdessCommonException;

    /**
     * GPVに含まれる要素のリストを返します.
     * 
     * 
     * @return {@link java.util.List}
     * @throws AdessCommonException
     *             エラー
     */
    List getElementList(final String model, String Plane) throws AdessCommonException;

    /**
     * 単一データを取得します. (e.g. 地上,海面,特定高度面)
     * 
     * @param baseTime
     *            基準時刻
     * @param member
     *            メンバ名。メンバが存在しないモデルの場合はnullを指定する。
     * @param validTime
     *            有効時刻
     * @param plane
     *            面名
     * @param element
     *            要素名
     * @return {@link jp.go.ixvabex.adess.common.access.GPVData}
     * @throws AdessCommonException
     *             エラー
     */
    GPVData getGPVData(final String model, final Date baseTime, final String member, final Date validTime,
            final String plane, final String element) throws AdessCommonException;

    /**
     * 同一基準時刻・有効時刻での複数要素データを取得します.
     * 
     * @param baseTime
     *            基準時刻
     * @param member
     *            メンバ名。メンバが存在しないモデルの場合はnullを指定する。
     * @param validTime
     *            有効時刻
     * @param planeElementMap
     *            面・要素ペアを表すMap
     * @return 格子値の List
     * @throws AdessCommonException
     *             エラー
     */
    List getGPVDataList(String model, Date baseTime, String member, Date validTime, GPVPlaneElementMap planeElementMap)
            throws AdessCommonException;

    /**
     * 単一地点データを取得します.(e.g. 地上気温,湿度)
     * 
     * @param baseTime
     *            基準時刻
     * @param member
     *            メンバ名。メンバが存在しないモデルの場合はnullを指定する。
     * @param validTime
     *            有効時刻
     * @param point
     *            取得しようとする地点の緯度経度情報 {@link jp.go.ixvabex.adess.common.proj.PointLL}
     * @param interpolate
     *            補間
     * @return {@link jp.go.ixvabex.adess.common.access.GPVPointData}
     * @throws AdessCommonException
     *             エラー
     */
    GPVPointData getPointData(final String model, final Date baseTime, final String member, final Date validTime,
            final PointLL point, final boolean interpolate) throws AdessCommonException;
    
    /**
     * 同一地点における複数の有効時刻のデータを取得します.
     * 
     * @param model
     *            モデル名
     * @param baseTime
     *            基準時刻
     * @param member
     *            メンバ名
     * @param validTime
     *            有効時刻リスト
     * @param point
     *            地点の緯度経度
     * @param interpolate
     *            補間利用
     * @return {@link java.util.List}
     * @throws AdessCommonException
     *             エラー
     */
    List getPointDataListofValidTime(String model, Date baseTime, String member, List validTime, PointLL point,
            boolean interpolate) throws AdessCommonException;

    /**
     * 同一基準時刻・有効時刻での単一地点における複数要素データを取得します.
     * 
     * @param baseTime
     *            基準時刻
     * @param member
     *            メンバ名。メンバが存在しないモデルの場合はnullを指定する。
     * @param validTime
     *            有効時刻
     * @param point
     *            取得しようとする地点の緯度経度情報 {@link jp.go.ixvabex.adess.common.proj.PointLL}
     * @param interpolate
     *            補間利用
     * @param planeElementMap
     *            面・要素ペアを表すMap
     * @return {@link jp.go.ixvabex.adess.common.access.GPVPointData}
     * @throws AdessCommonException
     *             エラー
     */
    GPVPointData getPointData(String model, Date baseTime, String member, Date validTime, PointLL point,
            boolean interpolate, GPVPlaneElementMap planeElementMap) throws AdessCommonException;

    /**
     * This is the form of getPointDataListofValidTime that also takes planeElementMap to choose
     * the plane and element pairs, as the matching getPointData form does.
     */
    List getPointDataListofValidTime(String model, Date baseTime, String member, List validTime, PointLL point,
            boolean interpolate, GPVPlaneElementMap planeElementMap) throws AdessCommonException;

    /**
     * ある点を中心とした周辺 9 点の格子点のデータを単一地点データを取得します.(e.g. 格子周辺の風の分析)
     * 
     * @param baseTime
     *            基準時刻
     * @param member
     *            メンバ名。メンバが存在しないモデルの場合はnullを指定する。
     * @param validTime
     *            有効時刻
     * @param point
     *            取得しようとする地点の緯度経度情報 {@link jp.go.ixvabex.adess.common.proj.PointLL}
     * @param interpolate
     *            補間利用
     * @return {@link jp.go.ixvabex.adess.common.access.GPVPointData}のリスト
     * @throws AdessCommonException
     *             エラー
     */
    List getAround9PointDataList(String model, Date baseTime, String member, Date validTime, PointLL point,
            boolean interpolate) throws AdessCommonException;

    /**
     * ある点を中心とした周辺 9 点の格子点のデータを単一地点データを取得します.(e.g. 格子周辺の風の分析)
     * 
     * @param baseTime
     *            基準時刻
     * @param member
     *            メンバ名。メンバが存在しないモデルの場合はnullを指定する。
     * @param validTime
     *            有効時刻
     * @param point
     *            取得しようとする地点の緯度経度情報 {@link jp.go.ixvabex.adess.common.proj.PointLL}
     * @param interpolate
     *            補間利用
     * @param planeElementMap
     *            面・要素ペアを表すMap
     * @return {@link jp.go.ixvabex.adess.common.access.GPVPointData}のリスト
     * @throws AdessCommonException
     *             エラー
     */
    List getAround9PointDataList(String model, Date baseTime, String member, Date validTime, PointLL point,
            boolean interpolate, GPVPlaneElementMap planeElementMap) throws AdessCommonException;

    /**
     * 単一時刻の鉛直断面データを取得します.
     * 
     * @param baseTime
     *            基準時刻
     * @param member
     *            メンバ名。メンバが存在しないモデルの場合はnullを指定する。
     * @param validTime
     *            有効時刻
     * @param crossPoints
     *            鉛直断面の始点、終点の緯度経度情報 {@link jp.go.ixvabex.adess.common.proj.PointLL}
     * @param element
     *            要素名
     * @param planes
     *            面名リスト {@link java.util.List}
     * @param number
     *            見出し数
     * @param interpolate
     *            補間利用
     * @return {@link jp.go.ixvabex.adess.common.access.GPVData}
     * @throws AdessCommonException
     *             エラー
     */
    GPVData getCrossData(String model, Date baseTime, String member, Date validTime, List crossPoints,
            String element, List planes, int number, boolean interpolate) throws AdessCommonException;

    /**
     * 単一時刻の同一点の複数要素の鉛直断面データを取得します.
     * 
     * @param baseTime
     *            基準時刻
     * @param member
     *            メンバ名。メンバが存在しないモデルの場合はnullを指定する。
     * @param validTime
     *            有効時刻
     * @param crossPoints
     *            鉛直断面の始点、終点の緯度経度情報 {@link jp.go.ixvabex.adess.common.proj.PointLL}
     * @param elements
     *            要素名リスト {@link java.util.List}
     * @param planes
     *            面名リスト {@link java.util.List}
     * @param number
     *            見出し数
     * @param interpolate
     *            補間利用
     * @return {@link java.util.List}
     * @throws AdessCommonException
     *             エラー
     */
    List getCrossDataList(String model, Date baseTime, String member, Date validTime, List crossPoints,
            List elements, List planes, int number, boolean interpolate) throws AdessCommonException;

    // ------------- 大圏上の鉛直断面
    GPVData getCrossDataOnGCR(String model, Date baseTime, String member, Date validTime, List crossPoints,
            String element, List planes, int number, boolean interpolate) throws AdessCommonException;

    /**
     * This is the multi-element form of getCrossDataOnGCR. It takes a list of element names and
     * returns a List instead of one GPVData.
     */
    List getCrossDataListOnGCR(String model, Date baseTime, String member, Date validTime, List crossPoints,
            List elements, List planes, int number, boolean interpolate) throws AdessCommonException;

    // -------------

    /**
     * 連続時刻の単一地点要素データを取得します.
     * 
     * @param baseTime
     *            基準時刻
     * @param member
     *            メンバ名。メンバが存在しないモデルの場合はnullを指定する。
     * @param validTime
     *            有効時刻リスト {@link java.util.List} <code>java.util.Date</code>
     * @param planes
     *            面名リスト {@link java.util.List}
     * @param element
     *            要素名
     * @param point
     *            単一地点の緯度経度 {@link jp.go.ixvabex.adess.common.proj.PointLL}
     * @param interpolate
     *            補間利用
     * @return {@link jp.go.ixvabex.adess.common.access.GPVData}
     * @throws AdessCommonException
     *             エラー
     */
    GPVData getSequenceData(String model, Date baseTime, String member, List validTime, List planes, String element,
            PointLL point, boolean interpolate) throws AdessCommonException;

    /**
     * 連続時刻の単一地点の複数要素データを取得します.
     * 
     * @param baseTime
     *            基準時刻
     * @param member
     *            メンバ名。メンバが存在しないモデルの場合はnullを指定する。
     * @param validTime
     *            有効時刻リスト {@link java.util.List} <code>java.util.Date</code>
     * @param planes
     *            面名リスト {@link java.util.List}
     * @param elements
     *            要素リスト {@link java.util.List}
     * @param point
     *            単一地点の緯度経度 {@link jp.go.ixvabex.adess.common.proj.PointLL}
     * @param interpolate
     *            補間利用
     * @return {@link java.util.List}
     * @throws AdessCommonException
     *             エラー
     */
    List getSequenceDataList(String model, Date baseTime, String member, List validTime, List planes, List elements,
            PointLL point, boolean interpolate) throws AdessCommonException;

    /**
     * 連続時刻の単一地点における直近のある時点の基準時刻からのタイムシーケンス要素データを取得します.
     * 
     * @param baseTime
     *            基準時刻リスト {@link java.util.List}
     * @param member
     *            メンバ名。メンバが存在しないモデルの場合はnullを指定する。
     * @param validTime
     *            有効時刻リスト {@link java.util.List}
     * @param element
     *            要素名
     * @param point
     *            単一地点の緯度経度 {@link jp.go.ixvabex.adess.common.proj.PointLL}
     * @param interpolate
     *            補間利用
     * @return {@link jp.go.ixvabex.adess.common.access.GPVData}
     * @throws AdessCommonException
     *             エラー
     */
    GPVData getSequenceData(String model, List baseTime, String member, List validTime, String element, PointLL point,
            boolean interpolate) throws AdessCommonException;

    /**
     * 連続時刻の単一地点における直近のある時点の基準時刻からのタイムシーケンス要素データを取得します.
     * 
     * @param baseTime
     *            基準時刻リスト {@link java.util.List}
     * @param member
     *            メンバ名。メンバが存在しないモデルの場合はnullを指定する。
     * @param validTime
     *            有効時刻リスト {@link java.util.List}
     * @param elements
     *            要素リスト {@link java.util.List}
     * @param point
     *            単一地点の緯度経度 {@link jp.go.ixvabex.adess.common.proj.PointLL}
     * @param interpolate
     *            補間利用
     * @return {@link java.util.List}
     * @throws AdessCommonException
     *             エラー
     */
    List getSequenceDataList(String model, List baseTime, String member, List validTime, List elements, PointLL point,
            boolean interpolate) throws AdessCommonException;

    /**
    * 軽量化設定の領域指定を行います．
    *      
    * <p>矩形の領域指定を行います.<br> 
    * 緯度・経度それぞれの始端と終端を指定してください.
    * </p>
    *
    * @param startLat 緯度開始
    * @param endLat 緯度終端
    * @param startLon 経度開始
    * @param endLon 経度終端
    */
    void setRequestArea(float startLat, float endLat, float startLon, float endLon);

}
