/*
 * Holds grid values as 16-bit codes read as unsigned 0 to 65535, kept in a short array where codes
 * above 32767 wrap to negative. clip cuts out a sub-grid covering a lat/lon box, and level snaps
 * values to class midpoints. Each returns a new instance carrying undef, base, amp and the flags,
 * or returns this when it cannot act or has nothing to do.
 */
package jp.go.ixvabex.adess.common.access;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import jp.go.ixvabex.adess.common.proj.PointLL;
import jp.go.ixvabex.adess.common.proj.PointXY;
import jp.go.ixvabex.adess.common.proj.ProjCE;

/**
 * ShortGPVDataの最大値と最小値がそれぞれShort.MAX_VALUE - (Short.MIN_VALUE + 1),
 * Short.MIN_VALUEだけでは足りないデータ等を一旦unsigned shortで管理し、内部に限っては
 * Short.MIN_VALUE～Short.MAX_VALUEの値を負の数として扱うことでこの問題に対応したデータ。
 */
public class UnsignedShortGPVData extends ShortGPVData {

	/**
	 * GPVデータを構築します。
	 * @param sizeX x方向のデータ数
	 * @param sizeY y方向のデータ数
	 */
	public UnsignedShortGPVData(int sizeX, int sizeY) {
		// 65536 is the count of distinct unsigned 16-bit codes.
		super(sizeX, sizeY, 65536);
	}
	
	public ConvertibleGPVData clip(float minLat, float maxLat, float minLon, float maxLon) {
		
		// データ範囲が座標復元不可能な方式の場合は自身を返す。
		if(!(getProjection() instanceof ProjCE)) {
			return this;
		}
		
		Rectangle2D dataLLFrame = getProjection().getLonLatFrame();
		// Pulling each edge 0.001 degree inside the data frame keeps the corner points inside it
		// before they are converted.
		minLat = (float)Math.max(minLat, dataLLFrame.getMinY() + 1.0e-3);
		maxLat = (float)Math.min(maxLat, dataLLFrame.getMaxY() - 1.0e-3);
		minLon = (float)Math.max(minLon, dataLLFrame.getMinX() + 1.0e-3);
		maxLon = (float)Math.min(maxLon, dataLLFrame.getMaxX() - 1.0e-3);
		
		// 対象範囲を完全に包含するグリッド配列範囲を探す
		PointXY xy = new PointXY();
		if(getProjection().transLonLatToXY(minLon, maxLat, xy) != 1) {
			return this;
		}
		// The north-west corner gives the smallest grid indices; flooring here and ceiling below
		// make the sub-grid cover the whole box.
		int minX = (int)Math.floor(xy.x);
		int minY = (int)Math.floor(xy.y);
		if(getProjection().transLonLatToXY(maxLon, minLat, xy) != 1) {
			return this;
		}
		int maxX = Math.min((int)Math.ceil(xy.x), sizeX - 1);
		int maxY = Math.min((int)Math.ceil(xy.y), sizeY - 1);
		// Counts include both ends, so minX 2 and maxX 5 give sx 4; a sub-grid equal to the whole
		// array needs no cut.
		int sx = maxX - (minX - 1);
		int sy = maxY - (minY - 1);
		if(sx * sy == value.length) {
			return this;
		}
		
		// 緯度経度範囲を計算
		PointLL ll1 = new PointLL();
		PointLL ll2 = new PointLL();
		if((getProjection().transXYtoLonLat(minX, minY, ll1) != 1)
				|| (getProjection().transXYtoLonLat(maxX, maxY, ll2) != 1)) {
			return this;
		}
		// The new projection is built from the chosen grid points rather than the requested box,
		// so its x/y 0..sx-1 land exactly on the copied cells.
		minLat = (float)Math.min(ll1.lat, ll2.lat);
		maxLat = (float)Math.max(ll1.lat, ll2.lat);
		minLon = (float)Math.min(ll1.lon, ll2.lon);
		maxLon = (float)Math.max(ll1.lon, ll2.lon);
		
		// CE方式の座標変換器を生成
		ProjCE clippedProj = new ProjCE(minLon, minLat, maxLon, maxLat, 0.0, 0.0, sx - 1, sy - 1);
		
		// 対象範囲のデータを抜き出す
		short[] val = new short[sx * sy];
		int idx = 0;
		for(int j = minY; j <= maxY; j ++) {
			for(int i = minX; i <= maxX; i ++) {
				val[idx ++] = value[i + j * sizeX];
			}
		}
		
		// 新しいshortGPVを生成して返す
		UnsignedShortGPVData clippedGPV = new UnsignedShortGPVData(sx, sy);
		clippedGPV.setValue(val);
		clippedGPV.setUndefinedValue(undef);
		clippedGPV.base = base;
		clippedGPV.amp = amp;
		clippedGPV.setProjection(clippedProj);
		clippedGPV.calcMaxMin();
		clippedGPV.isCalcMaxMin = true;
		clippedGPV.clipped = true; // クリップ済みインスタンス
		clippedGPV.leveled = this.leveled;
		return clippedGPV;
	}
	
	public ConvertibleGPVData level(float[] levels) {
		
		if(levels.length < 2) {
			return this;
		}
		// Sorts the caller's array in place.
		Arrays.sort(levels);
		
		// 定義範囲内の最小のレベルを探す。
		int min = searchIndex(levels, Short.MIN_VALUE) + 1;
		
		// 定義範囲内の最大のレベルを探す。
		int max = searchIndex(levels, 65535F);
		
		// 階級テーブルを作成する。
		float[] lev = new float[max - min + 1 + 2];
		// The outer bounds extend by half the spacing at each end, clamped to the code range:
		// levels {0,10,20} give -5 and 25.
		lev[0] = Math.max(levels[0] - (levels[1] - levels[0]) / 2, Short.MIN_VALUE);
		System.arraycopy(levels, min, lev, 1, max - min + 1);
		lev[lev.length - 1] = Math.min(levels[max] + (levels[max] - levels[max - 1]) / 2, 65535F);
		
		short[] val = new short[sizeX * sizeY];
		for(int j = 0; j < sizeY; j ++) {
			for(int i = 0; i < sizeX; i ++) {
				float fval = this.getValue(i, j);
				short sval;
				if(fval == Float.NEGATIVE_INFINITY) {
					sval = undef;
				}else {
					int idx = searchIndex(lev, fval);
					float fvalue;
					if(idx < 0) {
						fvalue = lev[0];
					}else if(idx == lev.length - 1) {
						fvalue = lev[idx];
					}else if((i == 0) || (i == sizeX - 1) ||
							(j == 0) || (j == sizeY - 1)) {
						// Edge cells lack four neighbours, so they keep their own value.
						fvalue = fval;
					}else {
						// 自分の周りの4格子と値を比較して、
						// 同じ階級に入るかどうかを調べる。
						boolean nf = true;
						// A cell takes its class midpoint only when all four neighbours fall in
						// the same class; the checks stop at the first mismatch.
						nf &= idx == searchIndex(lev, getValue(i - 1, j));
						if(nf) nf &= idx == searchIndex(lev, getValue(i + 1, j));
						if(nf) nf &= idx == searchIndex(lev, getValue(i, j - 1));
						if(nf) nf &= idx == searchIndex(lev, getValue(i, j + 1));
						
						if(nf) {
							// 階級の中央値を得る
							fvalue = (lev[idx] + lev[idx + 1]) / 2;
						}else {
							// 周辺格子と異なるので、値をそのまま用いる。
							fvalue = fval;
						}
					}
					
					// If the chosen value encodes outside 0..mval-1, the cell's own value is
					// encoded instead.
					int ival = (int)((fvalue - base) / amp);
					if((ival < 0) || (ival > mval - 1)) {
						ival = (int)((fval - base) / amp);
					}
					// Codes above 32767 wrap into the negative short range; with mval 65536, 40000
					// is stored as -25536.
					sval = (short)(ival > Short.MAX_VALUE ? ival - mval : ival);
				}
				
				val[i + j * sizeX] = sval;
			}
		}
		
		UnsignedShortGPVData leveledGPV = new UnsignedShortGPVData(sizeX, sizeY);
		leveledGPV.setValue(val);
		leveledGPV.setUndefinedValue(undef);
		leveledGPV.base = base;
		leveledGPV.amp = amp;
		leveledGPV.setProjection(getProjection());
		leveledGPV.calcMaxMin();
		leveledGPV.isCalcMaxMin = true;
		// The clipped state is carried over, while leveled is always set.
		leveledGPV.clipped = this.clipped;
		leveledGPV.leveled = true; // 階級化済みインスタンス
		return leveledGPV;
	}

}
