package jp.go.ixvabex.adess.common.util;

import java.util.ArrayList;
import java.util.List;

import jp.go.ixvabex.adess.common.proj.PointLL;

/**
 * Spaces points evenly by distance along a polyline of PointLL. It either interpolates linearly in
 * longitude and latitude or steps along each segment as a great-circle course.
 */
public final class ContourUtilities {

    /**
     *  コンストラクタ　外部からインスタンス化されない様にprivate化
     */
    private ContourUtilities() {
    } // end constructor

    /**
     *  折れ線を分割数で等間隔に分割した緯度経度のListを取得します。
     * @param loc 緯度・経度(PointLL)を格納するListインスタンスです。
     * @param pointNum 分割数
     * @return 分割した緯度経度情報を格納したListです。
     */
    public static List createPointList(List loc, int pointNum) {
        // 区間辺長計算
        float[] segmentLength = getSegmentLength(loc);

        // 格子点間隔計算
        float gridLength = getGridLength(pointNum, segmentLength);
        return getLonLat(pointNum, loc, segmentLength, gridLength);
    } // end method createPointList

    /**
     *  折れ線を大圏航路に沿って分割数で等間隔に分割した緯度経度のListを取得します。
     * @param loc 緯度・経度(PointLL)を格納するListインスタンスです。
     * @param pointNum 分割数
     * @return 分割した緯度経度情報を格納したListです。
     */
    public static List createPointListOnGCR(List loc, int pointNum) {
        // 区間辺長計算
        float[] segmentLength = getSegmentLength(loc);

        // 格子点間隔計算
        float gridLength = getGridLength(pointNum, segmentLength);
        return getLonLatOnGCR(pointNum, loc, segmentLength, gridLength);
    } // end method createPointListOnGCR

    /**
     *  入力の緯度経度情報をもとに、折れ線の各区間の辺長を算出します。<br>
     *  経度が-180～180の境界をまたぐ区間は経度を補正して算出します。
     * @param loc 緯度・経度(PointLL)を格納するListインスタンスです。
     * @return 各区間の辺長を格納した配列です。
     */
    public static float[] getSegmentLength(List loc) {
        if (loc == null) {
            throw new NullPointerException();
        } // end if
        // Holds one length per pair of neighbouring points. An empty list makes the size -1, which
        // throws NegativeArraySizeException.
        float[] segmentLength = new float[loc.size() - 1];
        PointLL beforeLoc = null;
        for (int i = 0; i < loc.size(); i++) {
            PointLL tmpLoc = (PointLL) loc.get(i);
            if (tmpLoc == null) {
                throw new NullPointerException();
            } // end if
            if (beforeLoc != null) {
                double beforeLon = beforeLoc.lon;
                double afterLon = tmpLoc.lon;

                // 正の経度から負の経度へ境界をまたぐ場合は経度に360を加える
                if (beforeLon > 0 && afterLon < 0 && (beforeLon - afterLon) > 180) {
                    afterLon += 360.0;
                } // end if
                // 負の経度から正の経度へ境界をまたぐ場合は経度から360を引く
                if (beforeLon < 0 && afterLon > 0 && (afterLon - beforeLon) > 180) {
                    afterLon -= 360.0;
                } // end if
                // Entry i-1 is the distance from point i-1 to point i. Only the longitude is
                // shifted; the latitude is used as given.
                segmentLength[i-1] = (float) MeteorologicalMath.distance(beforeLoc.lat, beforeLon, tmpLoc.lat, afterLon);
            } // end if
            beforeLoc = tmpLoc;
        } // end for
        return segmentLength;
    } // end method getSegmentLength(List)

    /**
     *  算出された折れ線の辺長と分割数をもとに格子点間隔を算出します。
     * @param pointNum 分割数
     * @param segmentLength 各区間の辺長を格納した配列です。
     * @return 算出された格子点間隔
     */
    public static float getGridLength(int pointNum, float[] segmentLength) {
        if (segmentLength == null) {
            throw new NullPointerException();
         }
        // An integer zero here would give Infinity in the float division below instead of an
        // exception, so it is rejected explicitly.
        if (pointNum == 0) {
            throw new ArithmeticException();
        } // end if

        float fullLength = 0;
        for (int i = 0; i < segmentLength.length; i++) {
            fullLength += segmentLength[i];
        } // end for
        // For example, segments of 30 and 70 with pointNum 4 give a spacing of 25.
        return fullLength / pointNum;
    } // end method getGridLength(int, float[])

    /**
     *  隣りあう点間を直線で補完した折れ線上の任意点の緯度経度を、<br>入力の緯度経度情報をもとに線形補完して取得します。<br>
     *  経度は-180～180の範囲で扱いますので、範囲外となった経度は補正を行います。
     * @param pointNum 分割数
     * @param loc 緯度・経度(PointLL)を格納するListインスタンスです。
     * @param segmentLength 各区間の辺長を格納した配列です。
     * @param gridLength 格子点間隔
     * @return 補完した緯度経度情報を格納したListです。
     */
    public static List getLonLat(int pointNum, List loc, float[] segmentLength, float gridLength) {
        if (loc == null || segmentLength == null) {
            throw new NullPointerException();
        } // end if
        // A zero spacing would make the point count per segment unbounded.
        if (pointNum == 0 || gridLength == 0) {
            throw new ArithmeticException();
        } // end if

        List xloc = new ArrayList();
        // Distance from the start of the current segment to its first point, carried over from the
        // previous segment.
        float overLength = 0;
        int j = 0;

        for (int i = 0; i < loc.size() - 1; i++) {
            // Number of points in segment i, starting at overLength and stepping by gridLength.
            // For example, length 25, offset 5 and spacing 10 give (int)2.0 + 1 = 3 points, at 5,
            // 15 and 25.
            int count = ((int) ((segmentLength[i] - overLength) / gridLength)) + 1;
            if (loc.get(i) == null || loc.get(i + 1) == null) {
                throw new NullPointerException();
            } // end if
            double x0 = ((PointLL) loc.get(i)).lon;
            double x1 = ((PointLL) loc.get(i + 1)).lon;
            // 正の経度から負の経度へ境界をまたぐ場合は経度に360を加える
            if (x0 > 0 && x1 < 0 && (x0 - x1) > 180) {
                x1 += 360.0;
            } // end if
            // 負の経度から正の経度へ境界をまたぐ場合は経度から360を引く
            if (x0 < 0 && x1 > 0 && (x1 - x0) > 180) {
                x1 -= 360.0;
            } // end if

            double y0 = ((PointLL) loc.get(i)).lat;
            double y1 = ((PointLL) loc.get(i + 1)).lat;
            double x = 0;
            double y = 0;

            for (int k = 0; k < count; k++) {
                if (k == 0) {
                    // The first point lies overLength into the segment, taken as a fraction of the
                    // segment length.
                    x = x0 + (x1 - x0) * overLength / segmentLength[i];
                    y = y0 + (y1 - y0) * overLength / segmentLength[i];
                } else if (k != 0) {
                    x += (x1 - x0) * gridLength / segmentLength[i];
                    y += (y1 - y0) * gridLength / segmentLength[i];
                } // end if

                // The unwrapped longitude can pass ±180, so it is folded back into range.
                if (x > 180) {
                    x -= 360;
                } // end if
                if (x < -180) {
                    x += 360;
                } // end if
                // 分割数を超えて追加しない
                if (j != pointNum) {
                    xloc.add(new PointLL(x, y));
                    j++;
                } // end if
            } // end for
            // Offset into the next segment. In the example above, 10 * 3 + 5 - 25 = 10.
            overLength = (gridLength * count) + overLength - segmentLength[i];
        } // end for

        // The last input point is always appended, so the result can hold pointNum + 1 points.
        xloc.add(new PointLL(((PointLL) loc.get(loc.size() - 1)).lon, ((PointLL) loc.get(loc.size() - 1)).lat));

        return xloc;
    } // end method getLonLat

    /**
     *  折れ線の各区間を大圏航路として、格子点間隔ごとの点の緯度経度を取得します。
     * @param pointNum 分割数
     * @param loc 緯度・経度(PointLL)を格納するListインスタンスです。
     * @param segmentLength 各区間の辺長を格納した配列です。
     * @param gridLength 格子点間隔
     * @return 補完した緯度経度情報を格納したListです。
     */
    public static List getLonLatOnGCR(int pointNum, List loc, float[] segmentLength, float gridLength) {
        if (loc == null || segmentLength == null) {
            throw new NullPointerException();
        } // end if
        if (pointNum == 0 || gridLength == 0) {
            throw new ArithmeticException();
        } // end if

        List xloc = new ArrayList();
        double overLength = 0;
        int n = 0;
        // An empty list returns an empty result with no end point appended.
        if (loc.size() > 0) {
            for (int i = 0; i < loc.size() - 1; i++) {
                PointLL startLL = (PointLL) loc.get(i);
                PointLL endLL = (PointLL) loc.get(i + 1);
                // The very first input point is added once and counts toward pointNum.
                if (i == 0) {
                    xloc.add(new PointLL(startLL.lon, startLL.lat));
                    n++;
                } // end if
                double dis = segmentLength[i];

                // Points are placed along the bearing from startLL, which is computed once per
                // segment.
                double dir = MeteorologicalMath.direction(startLL.lat, startLL.lon, endLL.lat, endLL.lon);
                // Distance from startLL to the next point. For example, spacing 10 with 4 left
                // over from the previous segment places the first point 6 into this one.
                double tmpgridLength = gridLength - overLength;
                overLength = 0.0;
                // Uses >= so that a point exactly at the segment end is still emitted.
                while (dis >= tmpgridLength) {
                    // The returned array is read as latitude at [0] and longitude at [1].
                    double[] tmpgrid = MeteorologicalMath.getLatLon(startLL.lat, startLL.lon, dir, tmpgridLength);
                    tmpgridLength += gridLength;
                    if (tmpgrid[1] > 180) {
                        tmpgrid[1] -= 360;
                    } // end if
                    if (tmpgrid[1] < -180) {
                        tmpgrid[1] += 360;
                    } // end if
                    if (n != pointNum) {
                        xloc.add(new PointLL(tmpgrid[1], tmpgrid[0]));
                        n++;
                    } // end if
                } // end while
                // Distance from the last point placed to the segment end. For example, length 25
                // with points at 6 and 16 leaves 25 - 16 = 9.
                overLength = dis - (tmpgridLength - gridLength);
            } // end for
            xloc.add(new PointLL(((PointLL) loc.get(loc.size() - 1)).lon, ((PointLL) loc.get(loc.size() - 1)).lat));
        } // end if
        return xloc;
    } // end method getLonLatOnGCR

} // end class
