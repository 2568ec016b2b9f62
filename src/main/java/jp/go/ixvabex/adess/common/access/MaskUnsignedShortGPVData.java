/*
 * Holds a grid of short codes read as unsigned values with a missing-value marker, and derives new
 * grids from it. clip turns a lon/lat box into grid indices through a ProjCE projection and copies
 * that block. It returns a masked grid when under a third of the cells are valid, otherwise a
 * dense UnsignedShortGPVData. level snaps values into bands between sorted contour levels and
 * writes them into a new masked grid that reuses this grid's index layout, amp and base. Both
 * methods return this when nothing can or need be changed.
 */
package jp.go.ixvabex.adess.common.access;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import jp.go.ixvabex.adess.common.proj.PointLL;
import jp.go.ixvabex.adess.common.proj.PointXY;
import jp.go.ixvabex.adess.common.proj.ProjCE;

/**
 * unsigned short型から変換したGPVデータ（欠測値付き） 
 */
public class MaskUnsignedShortGPVData extends MaskShortGPVData {

	/**
	 * コンストラクタ
	 * @param x x要素数
	 * @param y y要素数
	 */
	public MaskUnsignedShortGPVData(int x, int y) {
		// 65536 is the number of distinct values an unsigned short code can take.
		super(x, y, 65536);
	}

	/**
	 * 緯度経度座標系で指定領域にデータをクリップする<br>
	 * オリジナルと同じ領域の場合は、クリップしない<br>
	 * @param minLat 切り取る最小緯度
	 * @param maxLat 切り取る最大緯度
	 * @param minLon 切り取る最小経度
	 * @param maxLon 切り取る最大経度
	 * @return 切り取られたGPVデータ
	 */
	public ConvertibleGPVData clip(float minLat, float maxLat, float minLon, float maxLon) {
		// 緯度経度座標系でない場合はクリップしない
		if (!(projection instanceof ProjCE))
			return this;
		
		Rectangle2D dataLLFrame = projection.getLonLatFrame();
		
		// 基準座標をGPV範囲にあわせる。
		minLat = (float)Math.max(minLat, dataLLFrame.getMinY() + 0.01d);
		// Pulling the request 0.01 degrees inside the grid's own lon/lat frame keeps both corners
		// inside the grid, so the transforms below can succeed.
		maxLat = (float)Math.min(maxLat, dataLLFrame.getMaxY() - 0.01d);
		minLon = (float)Math.max(minLon, dataLLFrame.getMinX() + 0.01d);
		maxLon = (float)Math.min(maxLon, dataLLFrame.getMaxX() - 0.01d);
		
		PointXY xy = new PointXY();
		// minX and minY come from the (minLon, maxLat) corner and are floored; maxX and maxY come
		// from (maxLon, minLat), are ceiled and capped at the last index, so the block covers the
		// whole box. A transform result other than 1 leaves this grid unchanged.
		if (projection.transLonLatToXY(minLon, maxLat, xy) != 1) {
			// 座標変換できない場合は、変換しない
			return this;
		} else {
			int minX = (int)Math.floor(xy.x);
			int minY = (int)Math.floor(xy.y);
			
			if (projection.transLonLatToXY(maxLon, minLat, xy) != 1) {
				// 座標変換できない場合は、変換しない
				return this;
			} else {
				int maxX = Math.min((int)Math.ceil(xy.x), sizeX-1);
				int maxY = Math.min((int)Math.ceil(xy.y), sizeY-1);
				
				// Counts are inclusive: minX=3 and maxX=7 give 7-(3-1)=5 columns.
				int sx = maxX - (minX-1);
				int sy = maxY - (minY-1);
				
				// Only the cell count is compared, so a block as large as the whole grid is not
				// copied.
				if (sx*sy == sizeX*sizeY) {
					// クリップしない
					return this;
				} else {
					PointLL ll1 = new PointLL();
					PointLL ll2 = new PointLL();
					// The corners are recomputed from the integer grid points so the new frame
					// matches the cells actually copied, not the requested box.
					if (projection.transXYtoLonLat(minX, minY, ll1) != 1 || projection.transXYtoLonLat(maxX, maxY, ll2) != 1) {
						// 座標変換できない場合は、変換しない
						return this;
					}
					
					minLat = (float)Math.min(ll1.lat, ll2.lat);
					maxLat = (float)Math.max(ll1.lat, ll2.lat);
					minLon = (float)Math.min(ll1.lon, ll2.lon);
					maxLon = (float)Math.max(ll1.lon, ll2.lon);
					
					ProjCE clippedProj = new ProjCE(minLon, minLat, maxLon, maxLat, 0.0d, 0.0d, sx-1, sy-1);
					float[] ftmp = new float[sx*sy];
					short[] stmp = new short[sx*sy];

					// Each cell is kept twice: its float value in ftmp for the masked result and
					// its raw short in stmp for the dense one.
					int idx = 0;
					int num = 0;
					for (int j=minY; j<=maxY; j++) {
						for (int i=minX; i<=maxX; i++) {
							float tmpval = getValue(i, j);
							if (tmpval != Float.NEGATIVE_INFINITY)
								num++;
							
							ftmp[idx] = tmpval;
							
							// index holds the flat positions i+j*sizeX of stored cells, and
							// binarySearch needs it sorted ascending; a negative result means the
							// cell has no stored code, so undef is written.
							int indx = Arrays.binarySearch(index, i + j * sizeX);
							stmp[idx] = (indx < 0) ? undef : value[indx];
							idx++;
						}
					}
					
					// For a 10x10 block, 100/3 truncates to 33, so at least 33 valid cells are
					// needed to return the dense form.
					if (num < sx*sy/3) {
						// 有効値が少ない場合はマスク付きデータとして返す
						MaskUnsignedShortGPVData clippedGPV = new MaskUnsignedShortGPVData(sx, sy);
						// amp and base travel with the values so the new grid scales its codes the
						// same way as this one.
						clippedGPV.setValue(ftmp, num, amp, base);
						clippedGPV.setUndefinedValue(undef);
						clippedGPV.setProjection(new ProjCE(minLon, minLat, maxLon, maxLat, 0.0d, 0.0d, sx-1, sy-1));
						clippedGPV.calcMaxMin();
						clippedGPV.isCalcMaxMin = true;
						clippedGPV.clipped = true;
						clippedGPV.leveled = leveled;
						return clippedGPV;
					} else {
						// short型スケーリングでデータに変換する
						UnsignedShortGPVData clippedGPV= new UnsignedShortGPVData(sx, sy);
						clippedGPV.setValue(stmp);
						clippedGPV.setUndefinedValue(undef);
						clippedGPV.base = base;
						clippedGPV.amp = amp;
						clippedGPV.setProjection(clippedProj);
						clippedGPV.calcMaxMin();
						clippedGPV.isCalcMaxMin = true;
						clippedGPV.clipped = true;
						clippedGPV.leveled = leveled;
						return clippedGPV;
					}
				}
			}
		}
	}

	
	/**
	 * 指定したデータから等値線を切り出す。
	 * 指定した値が範囲を超える場合は、最大値・最小値にまるめる。<br>
	 * データはShort型なので、オーバーフローが発生する場合があるので注意すること。<br>
	 * @param levels 等値線
	 * @return データ
	 */
	public ConvertibleGPVData level(float[] levels) {
		// At least two levels are needed to find a band width for the outer edges.
		if (levels.length < 2)
			return this;
		
		// Sorts the caller's array in place.
		Arrays.sort(levels);
		int min = searchIndex(levels, Short.MIN_VALUE) + 1;
		int max = searchIndex(levels, 65535F);
		
		float[] lev = new float[max - min + 1 + 2];
		// An extra boundary is added half a band step beyond each end, clamped to the short range.
		// With levels 10, 20, 30 the low edge is 10-(20-10)/2 = 5, and if max selects 30 the top
		// edge is 30+5 = 35.
		lev[0] = Math.max(levels[0] - (levels[1] - levels[0]) / 2, Short.MIN_VALUE);
		System.arraycopy(levels, min, lev, 1, max - min + 1);
		lev[lev.length-1] = Math.min(levels[max] + (levels[max] - levels[max-1]) / 2, 65535F);
		
		short[] allval = new short[sizeX*sizeY];
		for (int j=0; j<sizeY; j++) {
			for (int i=0; i<sizeX; i++) {
				short sval;
				
				float fval = getValue(i, j);
				if (fval == Float.NEGATIVE_INFINITY) {
					sval = undef;
				} else {
					float fvalue;
					int idx = searchIndex(lev, fval);
					// Values below the first boundary snap to lev[0], and values at the last index
					// snap to the top boundary.
					if (idx < 0) {
						fvalue = lev[0];
					} else if (idx == lev.length - 1) {
						fvalue = lev[idx];
					} else {
						// 周囲に異なる値を持つかのチェック
						if (i == 0 || i == sizeX-1 || j == 0 || j == sizeY-1) {
							fvalue = fval;
						} else {
							// When all four neighbours fall in the same band, the cell is replaced
							// by the band midpoint; otherwise it keeps its value, so band edges
							// stay where they are.
							boolean nf = true;
							nf &=  idx == searchIndex(lev, getValue(i-1, j));
							if (nf) nf &=  idx == searchIndex(lev, getValue(i+1, j));
							if (nf) nf &=  idx == searchIndex(lev, getValue(i, j-1));
							if (nf) nf &=  idx == searchIndex(lev, getValue(i, j+1));
							if (nf)
								fvalue = (lev[idx] + lev[idx+1]) / 2;
							else
								fvalue = fval;
						}
					}
					// Converts back to a code as (value-base)/amp; a result outside 0..mval-1
					// falls back to the unsnapped value.
					int ival = (int)((fvalue - base) / amp);
					if (ival < 0 || ival > mval - 1) {
						// 丸めによるオーバーフロー
						ival = (int)((fval - base) / amp);
					}
					// Codes above Short.MAX_VALUE are wrapped into the negative short range by
					// subtracting mval.
					sval = (short)((ival > Short.MAX_VALUE) ? ival - mval : ival);
				}
				allval[i + j*sizeX] = sval;
			}
		}
		MaskUnsignedShortGPVData leveledGPV = new MaskUnsignedShortGPVData(sizeX, sizeY);
		
		// データの設定
		int[] idx = new int[index.length];
		// The new grid gets its own copy of index rather than sharing this grid's array.
		System.arraycopy(index, 0, idx, 0, index.length);
		leveledGPV.index = idx;
		// allval can be used directly only when every cell is stored; otherwise the stored cells
		// are picked out by their flat positions.
		if (allval.length == index.length) {
			leveledGPV.value = allval;
		} else {
			short[] val = new short[index.length];
			for (int i=0; i<index.length; i++) {
				val[i] = allval[index[i]];
			}
			leveledGPV.value = val;
		}
		
		leveledGPV.amp = amp;
		leveledGPV.base = base;
		
		leveledGPV.setUndefinedValue(undef);
		
		// The projection object is shared with this grid, and clipped is carried over.
		leveledGPV.setProjection(getProjection());
		
		// 最大・最小値を求める
		leveledGPV.calcMaxMin();
		
		leveledGPV.isCalcMaxMin = true;
		leveledGPV.clipped = this.clipped;
		leveledGPV.leveled = true;
		
		return leveledGPV;
	}
}
