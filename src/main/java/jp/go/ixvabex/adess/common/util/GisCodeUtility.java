/*
 * Converts between integer mesh codes and the latitude and longitude of each mesh's south-west
 * corner. A code packs six fields as decimal digits: first-mesh latitude and longitude (two digits
 * each), then second-mesh latitude and longitude (one each), then third-mesh latitude and
 * longitude (one each). The getters split these fields out with division and remainder, and the
 * *2Lat and *2Lon methods turn each field into degrees. getMeshCode runs the same steps in
 * reverse.
 */
package jp.go.ixvabex.adess.common.util;


public class GisCodeUtility {
    public static int MINUTE = 60;
    public static int SECOND = 60;

    public static int BASE_POINT_LAT = 0;
    public static int BASE_POINT_LON = 100;

    /**
     * Mesh sizes in seconds of arc: a first mesh spans 2400 s (40 minutes) of latitude by 3600 s
     * (one degree) of longitude, a second mesh 300 s by 450 s, and a third mesh 30 s by 45 s.
     */
    public static float FIRST_DLAT = 40 * SECOND;
    public static float FIRST_DLON = MINUTE * SECOND;
    public static float SECOND_DLAT = 5 * SECOND;
    public static float SECOND_DLON = 7 * SECOND + 30;
    public static float THIRD_DLAT = 30;
    public static float THIRD_DLON = 45;

    public static int SECOND_MESH_INTERVAL = 8;
    public static int THIRD_MESH_INTERVAL = 10;
    public static float LAT_YGRID_RATIO = 1.5f;
    public static float LON_XGRID_RATIO = 1;

    public static int getFirstMeshCode(int gisCode) {

        int code = gisCode / 10000;
        return code;
    }

    public static int getSecondMeshCode(int gisCode) {

        int code = gisCode % 10000;
        code = code / 100;
        return code;
    }

    public static int getThirdMeshCode(int gisCode) {

        int code = gisCode % 100;
        return code;
    }

    public static float getFirstMeshCode2Lat(int gisCode) {

        int code = getFirstMeshCode(gisCode) / 100;
        float lat = code / LAT_YGRID_RATIO;

        return lat;
    }

    public static float getSecondMeshCode2Lat(int gisCode) {

        int code = getSecondMeshCode(gisCode) / 10;
        float lat = (code * SECOND_DLAT) / MINUTE / SECOND;

        return lat;
    }

    public static float getThirdMeshCode2Lat(int gisCode) {

        int code = getThirdMeshCode(gisCode) / 10;
        float lat = (code * THIRD_DLAT) / MINUTE / SECOND;

        return lat;
    }

    public static float getFirstMeshCode2Lon(int gisCode) {

        int code = getFirstMeshCode(gisCode) % 100;
        float lon = code;

        return lon;
    }

    public static float getSecondMeshCode2Lon(int gisCode) {

        int code = getSecondMeshCode(gisCode) % 10;
        float lon = (code * SECOND_DLON) / MINUTE / SECOND;

        return lon;
    }

    public static float getThirdMeshCode2Lon(int gisCode) {

        int code = getThirdMeshCode(gisCode) % 10;
        float lon = (code * THIRD_DLON) / MINUTE / SECOND;

        return lon;
    }

    /**
     * Adds the three levels to the base. For 53394611 the latitude is 53/1.5 + 4*300/3600 +
     * 1*30/3600, about 35.675, and the longitude is 100 + 39 + 6*450/3600 + 1*45/3600 = 139.7625.
     */
    public static float getMeshCode2Lat(int gisCode) {

        float lat = BASE_POINT_LAT;
        lat += getFirstMeshCode2Lat(gisCode);
        lat += getSecondMeshCode2Lat(gisCode);
        lat += getThirdMeshCode2Lat(gisCode);
        return lat;
    }

    public static float getMeshCode2Lon(int gisCode) {

        float lon = BASE_POINT_LON;
        lon += getFirstMeshCode2Lon(gisCode);
        lon += getSecondMeshCode2Lon(gisCode);
        lon += getThirdMeshCode2Lon(gisCode);

        return lon;
    }

    public static int getMeshCode(float lat, float lon) {

        int fclat = (int)((lat - BASE_POINT_LAT) * LAT_YGRID_RATIO);
        int fclon = (int)((lon - BASE_POINT_LON) * LON_XGRID_RATIO);
        // Each level first subtracts the corner of the levels above it. That corner is rebuilt by
        // placing the digit already found into its slot of a code and decoding it; the remainder
        // is then divided by the cell size and truncated. For 35.68, 139.77 this gives 53 and 39,
        // then 4 and 6, then 1 and 1, so 53394611.
        int sclat = (int)((lat - BASE_POINT_LAT - getFirstMeshCode2Lat(fclat * 1000000)) * MINUTE * SECOND / SECOND_DLAT);
        int sclon = (int)((lon - BASE_POINT_LON - getFirstMeshCode2Lon(fclon * 10000)) * MINUTE * SECOND / SECOND_DLON);
        int tclat = (int)((lat - BASE_POINT_LAT - getFirstMeshCode2Lat(fclat * 1000000) - getSecondMeshCode2Lat(sclat * 1000)) * MINUTE * SECOND / THIRD_DLAT);
        int tclon = (int)((lon - BASE_POINT_LON - getFirstMeshCode2Lon(fclon * 10000) - getSecondMeshCode2Lon(sclon * 100)) * MINUTE * SECOND / THIRD_DLON);

        return fclat * 1000000 + fclon * 10000 + sclat * 1000 + sclon * 100 + tclat * 10 + tclon;
    }
}
