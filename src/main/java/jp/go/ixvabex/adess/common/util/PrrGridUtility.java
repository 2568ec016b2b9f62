/*
 * Converts mesh codes to row and column indices of a grid whose north-west corner is at 48 degrees
 * north, 118 degrees east, and converts indices back to codes. The grid has one cell per third
 * mesh. Code layout and mesh sizes come from GisCodeUtility. Each public method first calls
 * initialize, which recomputes the two shared offsets from the current constants before they are
 * used.
 */
package jp.go.ixvabex.adess.common.util;

public class PrrGridUtility {

    public static int BASE_POINT_LAT = 48;
    public static int BASE_POINT_LON = 118;

    /**
     * Third-mesh sizes in degrees (30 and 45 seconds of arc). 3360 times LAT_INTERVAL is 28
     * degrees, and 2560 times LON_INTERVAL is 32 degrees.
     */
    public static float LAT_INTERVAL = 0.008333334f;
    public static float LON_INTERVAL = 0.0125f;

    public static float LAT_GRID_SIZE = 3360f;
    public static float LON_GRID_SIZE = 2560f;

    private static int latDifference;

    private static int lonDifference;

    public static void initialize() {

        double latDiff = 0d;
        // Counts third-mesh rows from the equator to just below 48 degrees: (48 - 30/3600) * 1.5 *
        // 8 * 10 comes to 5759 before truncation. Taking off one row makes index 0 the row whose
        // north edge is at 48 degrees.
        latDiff = BASE_POINT_LAT - (GisCodeUtility.THIRD_DLAT / 60.0 / 60.0);
        latDiff -= GisCodeUtility.BASE_POINT_LAT;
        latDiff *= GisCodeUtility.LAT_YGRID_RATIO;
        latDiff *= GisCodeUtility.SECOND_MESH_INTERVAL;
        latDiff *= GisCodeUtility.THIRD_MESH_INTERVAL;
        latDifference = (int) latDiff;

        double lonDiff = 0d;
        // The column offset is (118 - 100) * 80 = 1440 third meshes.
        lonDiff = BASE_POINT_LON - GisCodeUtility.BASE_POINT_LON;
        lonDiff *= GisCodeUtility.LON_XGRID_RATIO;
        lonDiff *= GisCodeUtility.SECOND_MESH_INTERVAL;
        lonDiff *= GisCodeUtility.THIRD_MESH_INTERVAL;
        lonDifference = (int) lonDiff;

    }

    public static int getLatGridIndex(int gisMeshCode) {

        initialize();

        int latFirstMeshCode = GisCodeUtility.getFirstMeshCode(gisMeshCode) / 100;
        int latSecondMeshCode = GisCodeUtility.getSecondMeshCode(gisMeshCode) / 10;
        int latThirdMeshCode = GisCodeUtility.getThirdMeshCode(gisMeshCode) / 10;

        int latMeshIndex = (latFirstMeshCode * GisCodeUtility.SECOND_MESH_INTERVAL * GisCodeUtility.THIRD_MESH_INTERVAL);
        latMeshIndex += latSecondMeshCode * GisCodeUtility.THIRD_MESH_INTERVAL;
        latMeshIndex += latThirdMeshCode;

        // Rows count southward from the base, so a higher mesh latitude gives a smaller index.
        int prrLatIndex = latDifference - latMeshIndex;

        return prrLatIndex;

    }

    public static int getLonGridIndex(int gisMeshCode) {

        initialize();

        int lonFirstMeshCode = GisCodeUtility.getFirstMeshCode(gisMeshCode) % 100;
        int lonSecondMeshCode = GisCodeUtility.getSecondMeshCode(gisMeshCode) % 10;
        int lonThirdMeshCode = GisCodeUtility.getThirdMeshCode(gisMeshCode) % 10;

        int lonMeshIndex = (lonFirstMeshCode * GisCodeUtility.SECOND_MESH_INTERVAL * GisCodeUtility.THIRD_MESH_INTERVAL);
        lonMeshIndex += lonSecondMeshCode * GisCodeUtility.THIRD_MESH_INTERVAL;
        lonMeshIndex += lonThirdMeshCode;

        // For 53394611 the column is 39*80 + 6*10 + 1 - 1440 = 1741.
        int prrLonIndex = lonMeshIndex - lonDifference;

        return prrLonIndex;

    }

    public static int getGisCode(int latIndex, int lonIndex) {

        initialize();

        // Undoes the index offsets, then splits the third-mesh counts by 80 and by 10. For
        // example, column 1741 becomes 3181, which gives longitude digits 39, 6 and 1.
        int latMeshIndex = latDifference - latIndex;
        int lonMeshIndex = lonIndex + lonDifference;

        int firstMeshInterval = GisCodeUtility.SECOND_MESH_INTERVAL * GisCodeUtility.THIRD_MESH_INTERVAL;

        int latFirstMeshCode = latMeshIndex / firstMeshInterval;
        int lonFirstMeshCode = lonMeshIndex / firstMeshInterval;
        int latSecondMeshCode = (latMeshIndex % firstMeshInterval) / GisCodeUtility.THIRD_MESH_INTERVAL;
        int lonSecondMeshCode = (lonMeshIndex % firstMeshInterval) / GisCodeUtility.THIRD_MESH_INTERVAL;
        int latThirdMeshCode = latMeshIndex % GisCodeUtility.THIRD_MESH_INTERVAL;
        int lonThirdMeshCode = lonMeshIndex % GisCodeUtility.THIRD_MESH_INTERVAL;

        int gisCode = 0;
        gisCode += latFirstMeshCode * 1000000;
        gisCode += lonFirstMeshCode * 10000;
        gisCode += latSecondMeshCode * 1000;
        gisCode += lonSecondMeshCode * 100;
        gisCode += latThirdMeshCode * 10;
        gisCode += lonThirdMeshCode * 1;

        return gisCode;

    }

}
