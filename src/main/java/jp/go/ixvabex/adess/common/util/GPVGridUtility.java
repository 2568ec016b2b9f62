package jp.go.ixvabex.adess.common.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.TableAccess;
import jp.go.ixvabex.adess.common.access.table.Gis01kmArea;
import jp.go.ixvabex.adess.common.proj.PointXY;
import jp.go.ixvabex.adess.common.proj.Projection;

/**
 * 一次細分区域番号・二次細分区域番号・市町村番号に含まれるGIS01km格子をもとに、
 * GPV平面データ上の格子点、インデックス、最大値、平均値を取得するユーティリティです。
 */
public class GPVGridUtility {
    /**
     * 指定された一次細分区域番号に含まれるGIS01km格子を検索し、GPV平面データ上の格子点(PointXY)のListを作成します。
     * 重複する格子点は除きます。
     * @param gpv GPV平面データ
     * @param firstAreaCode 一次細分区域番号
     * @throws AdessCommonException 対応するGIS01km格子が取得できない場合
     */
    public static List getGPVPointsByFirstAreaCode(GPVData gpv, String firstAreaCode) throws AdessCommonException {
        // Arguments are checked before any table access is made.
        if (gpv == null) {
            throw new NullPointerException("GPV平面データがnull");
        } // end if
        if (gpv.getProjection() == null) {
            throw new NullPointerException("GPV平面データ投影法がnull");
        } // end if
        if (firstAreaCode == null) {
            throw new NullPointerException("一次細分区域番号がnull");
        } // end if
        // The group name selects the search in TableAccess. getPointXYList casts each result to
        // Gis01kmArea.
        List gis01AreaList = searchGis01kmArea("GIS01KM_FIRSTAREA", firstAreaCode);
        // An empty search result raises an exception. The returned list can still be empty if no
        // cell converts to the GPV grid.
        if (gis01AreaList.isEmpty()) {
            throw new AdessCommonException("一次細分区域番号(" + firstAreaCode + ")に対応するGIS01km格子が取得できない");
        } // end if

        return getPointXYList(gpv.getProjection(), gis01AreaList);
    } // end method getGPVPointsByFirstAreaCode

    /**
     * 原理は上と同じで、一次細分区域番号を配列で指定します。
     * @param gpv GPV平面データ
     * @param firstAreaCodes 一次細分区域番号の配列
     * @throws AdessCommonException 対応するGIS01km格子が取得できない場合
     */
    public static List getGPVPointsByFirstAreaCodes(GPVData gpv, String[] firstAreaCodes) throws AdessCommonException {
        if (gpv == null) {
            throw new NullPointerException("GPV平面データがnull");
        } // end if
        if (gpv.getProjection() == null) {
            throw new NullPointerException("GPV平面データ投影法がnull");
        } // end if
        // An empty array is also reported as a NullPointerException.
        if (firstAreaCodes == null || firstAreaCodes.length == 0) {
            throw new NullPointerException("一次細分区域番号配列がnullまたはサイズ0");
        } // end if
        // All codes go to one search, so cells shared by several areas are merged into one grid
        // point later.
        List gis01AreaList = searchGis01kmArea("GIS01KM_FIRSTAREA", firstAreaCodes);
        if (gis01AreaList.isEmpty()) {
            throw new AdessCommonException("一次細分区域番号配列に対応するGIS01km格子が取得できない");
        } // end if

        return getPointXYList(gpv.getProjection(), gis01AreaList);
    } // end method getGPVPointsByFirstAreaCodes

    /**
     * （ポイント）指定された一次細分区域番号に含まれる格子のGPV配列上のインデックスを取得。
     * @param gpv GPV平面データ
     * @param firstAreaCode 一次細分区域番号
     * @throws AdessCommonException 対応するGIS01km格子が取得できない場合
     */
    public static int[] getGPVIndexesByFirstAreaCode(GPVData gpv, String firstAreaCode) throws AdessCommonException {
        // An empty point list yields a zero-length array.
        List pointIJList = getGPVPointsByFirstAreaCode(gpv, firstAreaCode);
        return getGPVIndexes(gpv, pointIJList);
    } // end method getGPVIndexesByFirstAreaCode

    /**
     * （ポイント）指定された一次細分区域番号に含まれる格子の中での最大値（NaNは無視する）を取得。
     * @param gpv GPV平面データ
     * @param firstAreaCode 一次細分区域番号
     * @throws AdessCommonException 対応するGIS01km格子が取得できない場合
     */
    public static float getGPVMaxValueByFirstAreaCode(GPVData gpv, String firstAreaCode) throws AdessCommonException {
        List pointIJList = getGPVPointsByFirstAreaCode(gpv, firstAreaCode);
        // Returns negative infinity when every point is NaN or the list is empty.
        return getGPVMaxValue(gpv, pointIJList);
    } // end method getGPVMaxValueByFirstAreaCode

    /**
     * （ポイント）指定された一次細分区域番号に含まれる格子の中での平均値（-∞とNaNは無視）を取得。
     * @param gpv GPV平面データ
     * @param firstAreaCode 一次細分区域番号
     * @throws AdessCommonException 対応するGIS01km格子が取得できない場合
     */
    public static float getGPVAverageValueByFirstAreaCode(GPVData gpv, String firstAreaCode) throws AdessCommonException {
        List pointIJList = getGPVPointsByFirstAreaCode(gpv, firstAreaCode);
        // Returns negative infinity when no point holds a finite or positive-infinite value.
        return getGPVAverageValue(gpv, pointIJList);
    } // end method getGPVAverageValueByFirstAreaCode

    /**
     * 指定された二次細分区域番号に含まれるGIS01km格子を検索し、GPV平面データ上の格子点(PointXY)のListを作成します。
     * 重複する格子点は除きます。
     * @param gpv GPV平面データ
     * @param secondAreaCode 二次細分区域番号
     * @throws AdessCommonException 対応するGIS01km格子が取得できない場合
     */
    public static List getGPVPointsBySecondAreaCode(GPVData gpv, String secondAreaCode) throws AdessCommonException {
        if (gpv == null) {
            throw new NullPointerException("GPV平面データがnull");
        } // end if
        if (gpv.getProjection() == null) {
            throw new NullPointerException("GPV平面データ投影法がnull");
        } // end if
        if (secondAreaCode == null) {
            throw new NullPointerException("二次細分区域番号がnull");
        } // end if
        // Same flow as for the first-level area code, using the second-level group.
        List gis01AreaList = searchGis01kmArea("GIS01KM_SECONDAREA", secondAreaCode);
        if (gis01AreaList.isEmpty()) {
            throw new AdessCommonException("二次細分区域番号(" + secondAreaCode + ")に対応するGIS01km格子が取得できない");
        } // end if

        return getPointXYList(gpv.getProjection(), gis01AreaList);
    } // end method getGPVPointsBySecondAreaCode

    /**
     * 原理は上と同じで、二次細分区域番号を配列で指定します。
     * @param gpv GPV平面データ
     * @param secondAreaCodes 二次細分区域番号の配列
     * @throws AdessCommonException 対応するGIS01km格子が取得できない場合
     */
    public static List getGPVPointsBySecondAreaCodes(GPVData gpv, String[] secondAreaCodes) throws AdessCommonException {
        if (gpv == null) {
            throw new NullPointerException("GPV平面データがnull");
        } // end if
        if (gpv.getProjection() == null) {
            throw new NullPointerException("GPV平面データ投影法がnull");
        } // end if
        if (secondAreaCodes == null || secondAreaCodes.length == 0) {
            throw new NullPointerException("二次細分区域番号配列がnullまたはサイズ0");
        } // end if
        List gis01AreaList = searchGis01kmArea("GIS01KM_SECONDAREA", secondAreaCodes);
        if (gis01AreaList.isEmpty()) {
            throw new AdessCommonException("二次細分区域番号に対応するGIS01km格子が取得できない");
        } // end if

        return getPointXYList(gpv.getProjection(), gis01AreaList);
    } // end method getGPVPointsBySecondAreaCodes

    /**
     * （ポイント）指定された二次細分区域番号に含まれる格子のGPV配列上のインデックスを取得。
     * @param gpv GPV平面データ
     * @param secondAreaCode 二次細分区域番号
     * @throws AdessCommonException 対応するGIS01km格子が取得できない場合
     */
    public static int[] getGPVIndexesBySecondAreaCode(GPVData gpv, String secondAreaCode) throws AdessCommonException {
        List pointIJList = getGPVPointsBySecondAreaCode(gpv, secondAreaCode);
        return getGPVIndexes(gpv, pointIJList);
    } // end method getGPVIndexesBySecondAreaCode

    /**
     * （ポイント）指定された二次細分区域番号に含まれる格子の中での最大値（NaNは無視する）を取得。
     * @param gpv GPV平面データ
     * @param secondAreaCode 二次細分区域番号
     * @throws AdessCommonException 対応するGIS01km格子が取得できない場合
     */
    public static float getGPVMaxValueBySecondAreaCode(GPVData gpv, String secondAreaCode) throws AdessCommonException {
        List pointIJList = getGPVPointsBySecondAreaCode(gpv, secondAreaCode);
        return getGPVMaxValue(gpv, pointIJList);
    } // end method getGPVMaxValueBySecondAreaCode

    /**
     * （ポイント）指定された二次細分区域番号に含まれる格子の中での平均値（-∞とNaNは無視）を取得。
     * @param gpv GPV平面データ
     * @param secondAreaCode 二次細分区域番号
     * @throws AdessCommonException 対応するGIS01km格子が取得できない場合
     */
    public static float getGPVAverageValueBySecondAreaCode(GPVData gpv, String secondAreaCode) throws AdessCommonException {
        List pointIJList = getGPVPointsBySecondAreaCode(gpv, secondAreaCode);
        return getGPVAverageValue(gpv, pointIJList);
    } // end method getGPVAverageValueBySecondAreaCode

    /**
     * 原理は一次細分区域番号による場合と同じで、市町村番号で検索します。
     * @param gpv GPV平面データ
     * @param municipalityCode 市町村番号
     * @throws AdessCommonException 対応するGIS01km格子が取得できない場合
     */
    public static List getGPVPointsByMunicipalityCode(GPVData gpv, String municipalityCode) throws AdessCommonException {
        if (gpv == null) {
            throw new NullPointerException("GPV平面データがnull");
        } // end if
        if (gpv.getProjection() == null) {
            throw new NullPointerException("GPV平面データ投影法がnull");
        } // end if
        if (municipalityCode == null) {
            throw new NullPointerException("市町村番号がnull");
        } // end if
        // Same flow as for the first-level area code, using the municipality group.
        List gis01AreaList = searchGis01kmArea("GIS01KM_MUNICIPALITYAREA", municipalityCode);
        if (gis01AreaList.isEmpty()) {
            throw new AdessCommonException("市町村番号(" + municipalityCode + ")に対応するGIS01km格子が取得できない");
        } // end if

        return getPointXYList(gpv.getProjection(), gis01AreaList);
    } // end method getGPVPointsByMunicipalityCode

    /**
     * 原理は上と同じで、市町村番号を配列で指定します。
     * @param gpv GPV平面データ
     * @param municipalityCodes 市町村番号の配列
     * @throws AdessCommonException 対応するGIS01km格子が取得できない場合
     */
    public static List getGPVPointsByMunicipalityCodes(GPVData gpv, String[] municipalityCodes) throws AdessCommonException {
        if (gpv == null) {
            throw new NullPointerException("GPV平面データがnull");
        } // end if
        if (gpv.getProjection() == null) {
            throw new NullPointerException("GPV平面データ投影法がnull");
        } // end if
        if (municipalityCodes == null || municipalityCodes.length == 0) {
            throw new NullPointerException("市町村番号配列がnullまたはサイズ0");
        } // end if
        List gis01AreaList = searchGis01kmArea("GIS01KM_MUNICIPALITYAREA", municipalityCodes);
        if (gis01AreaList.isEmpty()) {
            throw new AdessCommonException("市町村番号に対応するGIS01km格子が取得できない");
        } // end if

        return getPointXYList(gpv.getProjection(), gis01AreaList);
    } // end method getGPVPointsByMunicipalityCodes

    /**
     * （ポイント）指定された市町村番号に含まれる格子のGPV配列上のインデックスを取得。
     * @param gpv GPV平面データ
     * @param municipalityCode 市町村番号
     * @throws AdessCommonException 対応するGIS01km格子が取得できない場合
     */
    public static int[] getGPVIndexesByMunicipalityCode(GPVData gpv, String municipalityCode) throws AdessCommonException {
        List pointIJList = getGPVPointsByMunicipalityCode(gpv, municipalityCode);
        return getGPVIndexes(gpv, pointIJList);
    } // end method getGPVIndexesByMunicipalityCode

    /**
     * （ポイント）指定された市町村番号に含まれる格子の中での最大値（NaNは無視する）を取得。
     * @param gpv GPV平面データ
     * @param municipalityCode 市町村番号
     * @throws AdessCommonException 対応するGIS01km格子が取得できない場合
     */
    public static float getGPVMaxValueByMunicipalityCode(GPVData gpv, String municipalityCode) throws AdessCommonException {
        List pointIJList = getGPVPointsByMunicipalityCode(gpv, municipalityCode);
        return getGPVMaxValue(gpv, pointIJList);
    } // end method getGPVMaxValueByMunicipalityCode

    /**
     * （ポイント）指定された市町村番号に含まれる格子の中での平均値（-∞とNaNは無視）を取得。
     * @param gpv GPV平面データ
     * @param municipalityCode 市町村番号
     * @throws AdessCommonException 対応するGIS01km格子が取得できない場合
     */
    public static float getGPVAverageValueByMunicipalityCode(GPVData gpv, String municipalityCode)
                                                                                                  throws AdessCommonException {
        List pointIJList = getGPVPointsByMunicipalityCode(gpv, municipalityCode);
        return getGPVAverageValue(gpv, pointIJList);
    } // end method getGPVAverageValueByMunicipalityCode

    /**
     * GIS01KM格子を検索します。
     * @param group 検索グループ名
     * @param areaCode 区域番号
     * @throws AdessCommonException
     */
    private static List searchGis01kmArea(String group, String areaCode) throws AdessCommonException {
        // The TableAccess comes from the factory on each call.
        TableAccess access = CommonClassFactory.getTableAccess();
        return access.search(group, new String[] {areaCode});
    } // end method searchGis01kmArea

    /**
     * GIS01KM格子を検索します。
     * @param group 検索グループ名
     * @param areaCodes 区域番号の配列
     * @throws AdessCommonException
     */
    private static List searchGis01kmArea(String group, String[] areaCodes) throws AdessCommonException {
        TableAccess access = CommonClassFactory.getTableAccess();
        return access.search(group, areaCodes);
    } // end method searchGis01kmArea

    /**
     * GIS01km格子の格子コードをGPV平面データ上の格子点(PointXY)に変換し、そのListを返します。
     * @param gpvProj GPV平面データの投影法
     * @param gis01AreaList Gis01kmAreaのList
     */
    private static List getPointXYList(Projection gpvProj, List gis01AreaList) {
        List pointIJList = new ArrayList();
        int ret;
        Gis01kmArea a;
        PointXY xy = new PointXY();
        Iterator it = gis01AreaList.iterator();

        while (it.hasNext()) {
            // 格子点の緯度経度をGPVプロダクト座標に変換し重複を削除します。
            a = (Gis01kmArea) it.next();
            int gridCode = a.getGridCode();
             xy = new PointXY();
            // Only a return of 1 is treated as a successful conversion; any other value drops the
            // cell.
            ret = gpvProj.transLonLatToXY(GisCodeUtility.getMeshCode2Lon(gridCode), GisCodeUtility.getMeshCode2Lat(gridCode), xy);
            // 変換した座標を四捨五入して格子点とする
            PointXY ij = new PointXY(Math.round(xy.x), Math.round(xy.y));
            if (ret == 1) {
                // Duplicates are found with List.contains, so through PointXY.equals, with a
                // linear scan for each cell.
                if (!pointIJList.contains(ij)) {
                    pointIJList.add(ij);
                } // end if
            } // end if
        } // end while
        return pointIJList;
    } // end method getPointXYList

    /**
     * 格子点のListをGPV配列上のインデックスに変換して取得
     * @param gpv GPV平面データ
     * @param pointIJList 格子点(PointXY)のList
     */
    private static int[] getGPVIndexes(GPVData gpv, List pointIJList) {
        int[] idxes = new int[pointIJList.size()];
        PointXY ij;
        for (int i = 0; i < pointIJList.size(); i++) {
            ij = (PointXY) pointIJList.get(i);
            // Row-major index. For example, sizeX 100 and point (3, 2) give 3 + 2 * 100 = 203.
            idxes[i] = (int) (ij.x + ij.y * gpv.getSizeX());
        } // end for
        return idxes;
    } // end method getGPVIndexes

    /**
     * （ポイント）指定された格子の中での最大値（NaNは無視する）を取得。
     * @param gpv GPV平面データ
     * @param pointIJList 格子点(PointXY)のList
     */
    private static float getGPVMaxValue(GPVData gpv, List pointIJList) {
        PointXY ij;
        // Starts at negative infinity so any real value replaces it. The same value is returned
        // when nothing is valid.
        float tmp, max = Float.NEGATIVE_INFINITY;
        Iterator it = pointIJList.iterator();

        while (it.hasNext()) {
            ij = (PointXY) it.next();
            // Uses the float-coordinate getValue, whereas the average uses the int one.
            tmp = gpv.getValue((float) ij.x, (float) ij.y);

            // NaNチェック（NaN != NaN）
            if (tmp == tmp) {
                // Negative infinity is not filtered out here, but it can never raise the maximum.
                max = Math.max(max, tmp);
            }// end if
        } // end while
        return max;
    } // end method getGPVMaxValue

    /**
     * （ポイント）指定された格子の中での平均値（-∞とNaNは無視）を取得。
     * 有効な値がない場合は-∞を返します。
     * @param gpv GPV平面データ
     * @param pointIJList 格子点(PointXY)のList
     */
    private static float getGPVAverageValue(GPVData gpv, List pointIJList) {
        PointXY ij;
        float value,tmp=0;
        int num = 0;

        for(Iterator it = pointIJList.iterator();it.hasNext();){
            ij = (PointXY) it.next();
            // Uses the int-coordinate getValue on the rounded grid point.
            value = gpv.getValue((int)ij.x,(int)ij.y);
            // -∞は無視する
            if( value!= Float.NEGATIVE_INFINITY ){
                // NaNは無視する
                if(value == value){
                    // The sum is kept in float.
                    tmp+=value;
                    num++;
                }//end if
            }//end if
        } // end for
        if(num != 0){
            return tmp / num;
        } else{
            // Negative infinity marks "no valid value", the same result as the maximum gives.
            return Float.NEGATIVE_INFINITY;
        }//end if
    } // end method getGPVAverageValue

} // end class
