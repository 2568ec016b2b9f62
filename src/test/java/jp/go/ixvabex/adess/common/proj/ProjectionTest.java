/*
 * Checks each map projection class against screen coordinates worked by hand. assertRoundTrip also
 * checks that converting lon/lat to XY and back returns the input within 1e-9 degrees. The last
 * test runs TestOblique's main with standard output captured and passes only when it prints
 * nothing.
 */
package jp.go.ixvabex.adess.common.proj;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * 地図投影と斜軸ランベルト検査プログラム (TestOblique) のテスト。
 * 期待値は投影式から手計算したもの。Y 軸は既定の下向き。
 */
class ProjectionTest {

    /**
     * Converts forward and back with fresh point objects, so a result cannot come from values left
     * over from an earlier call.
     */
    private static void assertRoundTrip(Projection proj, double lon, double lat) {
        PointXY xy = new PointXY();
        PointLL ll = new PointLL();
        proj.transLonLatToXY(lon, lat, xy);
        proj.transXYtoLonLat(xy.x, xy.y, ll);
        assertEquals(lon, ll.lon, 1e-9);
        assertEquals(lat, ll.lat, 1e-9);
    }

    @Test
    void equidistantCylindricalMapsLinearlyAndTellsInsideFromOutside() {
        // 120E-150E, 20N-50N を 300x300 に: 1 度 = 10
        ProjCE ce = new ProjCE(120, 20, 150, 50, 0, 0, 300, 300);
        PointXY xy = new PointXY();
        // 135E is 15 degrees east of 120E, and 15 * 10 gives x = 150. 35N is 15 degrees below the
        // 50N top, and with y pointing down that gives y = 150. A return of 1 means the point is
        // inside the area.
        assertEquals(1, ce.transLonLatToXY(135, 35, xy));
        assertEquals(150, xy.x, 1e-9);
        assertEquals(150, xy.y, 1e-9);
        // 121E gives (121 - 120) * 10 = 10, and 49N gives (50 - 49) * 10 = 10.
        ce.transLonLatToXY(121, 49, xy);
        assertEquals(10, xy.x, 1e-9);
        assertEquals(10, xy.y, 1e-9);
        // 160E lies past the 150E edge, so the return is 0 for outside.
        assertEquals(0, ce.transLonLatToXY(160, 35, xy));
        assertRoundTrip(ce, 127.5, 42.25);
    }

    @Test
    void mercatorFollowsTheIsometricLatitude() {
        // y = scale * (M(50) - M(lat)), M(p) = ln((1 + sin p) / cos p), scale = 300 / (30 度)
        ProjME me = new ProjME(120, 20, 150, 50, 0, 300, 0);
        PointXY xy = new PointXY();
        me.transLonLatToXY(150, 50, xy);
        assertEquals(300, xy.x, 1e-9);
        assertEquals(0, xy.y, 1e-9);
        me.transLonLatToXY(120, 20, xy);
        assertEquals(0, xy.x, 1e-9);
        // scale = 300 / 0.5236 rad ≈ 572.96, M(50) ≈ 1.0106 and M(20) ≈ 0.3564, so y ≈ 572.96 *
        // 0.6542 ≈ 374.89.
        assertEquals(374.889, xy.y, 1e-3);
        assertRoundTrip(me, 140, 35);
    }

    @Test
    void polarStereographicAtSixtyNorth() {
        // 基準緯度 60N: tan(15度) * (1 + sin 60度) = 1/2 なので 60N は極から R / 2 / dels = 637.1
        ProjPS ps = new ProjPS(140, 60, 5000, 140, 90, 0, 0);
        PointXY xy = new PointXY();
        ps.transLonLatToXY(140, 60, xy);
        assertEquals(0, xy.x, 1e-6);
        assertEquals(637.1, xy.y, 1e-6);
        // 230E is 90 degrees east of the 140E central meridian, so the same 637.1 distance moves
        // from the y axis to the x axis.
        ps.transLonLatToXY(230, 60, xy);
        assertEquals(637.1, xy.x, 1e-6);
        assertEquals(0, xy.y, 1e-6);
        assertRoundTrip(ps, 135, 40);
    }

    @Test
    void lambertConformalPutsTheBasePointAtItsCoordinates() {
        ProjLC lc = new ProjLC(140, 30, 60, 5000, 140, 30, 100, 200);
        PointXY xy = new PointXY();
        lc.transLonLatToXY(140, 30, xy);
        assertEquals(100, xy.x, 1e-6);
        assertEquals(200, xy.y, 1e-6);
        assertRoundTrip(lc, 125, 45);
    }

    @Test
    void testObliqueMainFindsNoMismatch() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            TestOblique.main(new String[0]);
        } finally {
            // Restored in finally so a throwing main does not leave later output captured in the
            // buffer.
            System.setOut(out);
        }
        assertEquals("", buf.toString());
    }
}
