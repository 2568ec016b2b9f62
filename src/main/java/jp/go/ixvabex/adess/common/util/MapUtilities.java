/*
 * Computes the same six-field mesh codes with plain arithmetic on doubles. It converts a latitude
 * and longitude to a code, converts a code to its south-west corner, and moves a code by a number
 * of third-mesh cells.
 */
package jp.go.ixvabex.adess.common.util;

public class MapUtilities {
	public static int getMeshCode(double latitude, double longitude) {
		int meshCode1 = getPrimaryMesh(latitude, longitude);
		int meshCode2 = getSecondaryThirdMesh(latitude, longitude);
		return (meshCode1*10000 + meshCode2);
	}
	
	public static double getLatitude(int meshCode) {
		int m1 = (int)Math.floor(meshCode / 1000000d);
		int m2 = ((int)Math.floor(meshCode / 1000d)) % 10;
		int m3 = ((int)Math.floor(meshCode / 10d)) % 10;
		// For 53394611 this is 53/1.5 + 4*5/60 + 1*0.5/60, about 35.675 degrees.
		return ((m1 / 1.5d) + (m2 * 5d / 60d) + (m3 * 0.5d / 60d));
	}
	
	public static double getLongitude(int meshCode) { 
		int m1 = ((int)Math.floor(meshCode / 10000d)) % 100;
		int m2 = ((int)Math.floor(meshCode / 100d)) % 10;
		int m3 = meshCode % 10;
		return (m1 + 100d + (m2 * 7.5d / 60d) + (m3 * 0.75d / 60d));
	}
	
	public static int shiftMeshCode(int meshCode, int latDiff, int lonDiff) {
		
		int lat1 = meshCode / 1000000;
		int lon1 = (meshCode % 1000000) / 10000;
		int lat2 = (meshCode % 10000) / 1000;
		int lon2 = (meshCode % 1000) / 100;
		int lat3 = (meshCode % 100) / 10;
		int lon3 = meshCode % 10;
		
		// Each level carries at most once, so a shift must keep each third-level sum within -10 to
		// 19; second-level digits run 0 to 7. Moving 53394719 one cell east carries twice and
		// gives 53404010.
		lat3 += latDiff;
		lon3 += lonDiff;
		if (lat3 > 9) {
			lat3 -= 10;
			lat2++;
		} else if (lat3 < 0) {
			lat3 += 10;
			lat2--;
		}
		if (lon3 > 9) {
			lon3 -= 10;
			lon2++;
		} else if (lon3 < 0) {
			lon3 += 10;
			lon2--;
		}
		if (lat2 > 7) {
			lat2 -= 8;
			lat1++;
		} else if (lat2 < 0) {
			lat2 += 8;
			lat1--;
		}
		if (lon2 > 7) {
			lon2 -= 8;
			lon1++;
		} else if (lon2 < 0) {
			lon2 += 8;
			lon1--;
		}
		
		return (lat1 * 1000000 + lon1 * 10000 + lat2 * 1000 + lon2 * 100 + lat3 * 10 + lon3);
	}
	
	private static int getPrimaryMesh(double latitude, double longitude) {
		int latval = (int)Math.floor(latitude * 1.5);
		int lonval = (int)Math.floor(longitude) - 100;
		
		return latval * 100 + lonval;
	}
	
	private static int getSecondaryThirdMesh(double latitude, double longitude) {
		double dd = Math.floor(latitude * 1.5) / 1.5 ;
		double ds = (latitude - dd) * 60 / 5;
		// The 1e-10 nudge keeps a value that rounding leaves just below a cell boundary in the
		// cell that the boundary begins.
		int dsi = (int)Math.floor(ds + 1e-10);
		int dst = (int)Math.floor(((ds - dsi) + 1e-10) * 10);
		
		dd = Math.floor(longitude);
		ds = (longitude - dd) * 60 / 7.5;
		int dsj = (int)Math.floor(ds + 1e-10);
		int dtj = (int)Math.floor(((ds - dsj) + 1e-10) * 10);
		
		return dsi*1000 + dsj*100 + dst*10 + dtj;
	}
}
