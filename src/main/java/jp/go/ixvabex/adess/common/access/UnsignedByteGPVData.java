/*
 * Stores a byte grid with values 0..255 on top of ByteGPVData and adds a clip that crops a ProjCE
 * grid to a lat/lon box. The crop follows the same steps as ShortGPVData.clip. It pulls the box
 * inside the data frame, converts its corners to grid cells, and returns this if a conversion
 * fails or nothing is cut. Otherwise it copies the cells and pairs them with a new ProjCE built
 * from the corner cells' lon/lat.
 */
package jp.go.ixvabex.adess.common.access;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import jp.go.ixvabex.adess.common.proj.PointLL;
import jp.go.ixvabex.adess.common.proj.PointXY;
import jp.go.ixvabex.adess.common.proj.ProjCE;

/**
 * 大きさが0～ 255のunsigned byte型データをあらわすクラスです。
 * 
 */
public class UnsignedByteGPVData extends ByteGPVData implements Serializable {

	/**
	 * 指定したデータサイズで{@code UnsignedByteGPVData}のインスタンスを構築します。
	 * @param x X方向のサイズ
	 * @param y Y方向のサイズ
	 */
	public UnsignedByteGPVData(int x, int y) {
		// 256 is passed to ByteGPVData as the number of values an unsigned byte can hold.
		super(x, y, 256);
	}

	@Override
	public ConvertibleGPVData clip(float minLat, float maxLat, float minLon, float maxLon) {
		if (!(projection instanceof ProjCE)) {
			return this;
		}

		// 不要な補正⇒念のため
		Rectangle2D dataLLFrame = projection.getLonLatFrame();
		minLat = (float) Math.max(minLat, dataLLFrame.getMinY() + 0.001);
		maxLat = (float) Math.min(maxLat, dataLLFrame.getMaxY() - 0.001);
		minLon = (float) Math.max(minLon, dataLLFrame.getMinX() + 0.001);
		maxLon = (float) Math.min(maxLon, dataLLFrame.getMaxX() + -0.001);

		PointXY xy = new PointXY();

		// 緯度経度マックス・マイナスをグリッドに置き換えグリッドの大きさを抑える(左上の特定)
		if (projection.transLonLatToXY(minLon, maxLat, xy) != 1) {
			return this;
		}
		int minX = (int) Math.floor(xy.x);
		int minY = (int) Math.floor(xy.y);

		// 緯度経度マックス・マイナスをグリッドに置き換えグリッドの大きさを抑える(右下の特定)
		if (projection.transLonLatToXY(maxLon, minLat, xy) != 1) {
			return this;
		}
		int maxX = Math.min((int) Math.ceil(xy.x), sizeX - 1);
		int maxY = Math.min((int) Math.ceil(xy.y), sizeY - 1);

		// 特定された左上右下を元に、グリッドサイズの設定
		int sx = maxX - (minX - 1);
		int sy = maxY - (minY - 1);
		// If the crop covers the whole grid, this is returned without copying.
		if (sx * sy == value.length) {
			return this;
		}
		PointLL ll1 = new PointLL();
		PointLL ll2 = new PointLL();
		if (projection.transXYtoLonLat(minX, minY, ll1) != 1) {
			return this;
		}
		if (projection.transXYtoLonLat(maxX, maxY, ll2) != 1) {
			return this;
		}
		minLat = (float) Math.min(ll1.lat, ll2.lat);
		maxLat = (float) Math.max(ll1.lat, ll2.lat);
		minLon = (float) Math.min(ll1.lon, ll2.lon);
		maxLon = (float) Math.max(ll1.lon, ll2.lon);
		ProjCE clippedProj = new ProjCE(minLon, minLat, maxLon, maxLat, 0.0, 0.0, sx - 1, sy - 1);
		byte[] val = new byte[sx * sy];
		// Row-major copy: cell (i, j) is read from i + j × sizeX.
		for (int i = 0, idx = 0, j = minY; j <= maxY; j++) {
			for (i = minX; i <= maxX; i++) {
				val[idx++] = value[i + j * sizeX];
			}
		}
		// The copy takes over level when one is set, keeps undef, gets the cropped projection and
		// is marked clipped.
		UnsignedByteGPVData clippedGPV = new UnsignedByteGPVData(sx, sy);
		clippedGPV.setValue(val);
		if (level != null) {
			clippedGPV.setLevel(level);
		}
		clippedGPV.setUndefinedValue(undef);
		clippedGPV.setProjection(clippedProj);
		clippedGPV.clipped = true;
		return clippedGPV;
	}
}
