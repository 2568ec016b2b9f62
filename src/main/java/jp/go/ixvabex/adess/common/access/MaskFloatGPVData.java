/*
 * Holds a float grid sparsely: index lists, in ascending row-major order, the cells that have a
 * value, and value holds their values in the same slots. Data enter through the constructor,
 * setValue(float[], int) or the mask-driven read. Every lookup goes through getValue, which
 * binary-searches index, so index must stay sorted. clip and level read cells only through
 * getValue and build new grid objects, each with its extremes already computed.
 */
package jp.go.ixvabex.adess.common.access;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

import jp.go.ixvabex.adess.common.proj.PointLL;
import jp.go.ixvabex.adess.common.proj.PointXY;
import jp.go.ixvabex.adess.common.proj.ProjCE;

/**
 * GPVデータをMaskしたものを扱うクラス。(floatデータ用)
 * @see MaskShortGPVData
 */
public class MaskFloatGPVData extends FloatGPVData {
	/** 値の存在格子番号 */
	private int[] index = null;

	/**
	 * コンストラクタ
	 *
	 * @param x データのX方向の大きさ
	 * @param y データのY方向の大きさ
	 */
	public MaskFloatGPVData(int x, int y) {
		super(x, y);
	}

	/**
	 * コンストラクタ
	 *
	 * @param x データのX方向の大きさ
	 * @param y データのY方向の大きさ
	 * @param index 値の存在格子番号
	 * @param value 格子値
	 */
	public MaskFloatGPVData(int x, int y, int[] index, float[] value) {
		// The arrays are kept as given, not copied, so index must already be ascending and as long
		// as value for getValue to work.
		this(x, y);
		this.index = index;
		this.value = value;
	}

	/**
	 * 格子値の設定（未サポート）
	 *
	 * @param value データ配列
	 */
	public void setValue(float[] value) {
		throw new UnsupportedOperationException("this method is no supported.");
	}

	/**
	 * 格子値の設定
	 *
	 * @param value データ配列
	 * @param num 格子値数
	 */
	public void setValue(float[] value, int num) {
		if (value == null) {
			throw new NullPointerException("引数がnullです");
		}

		// The input is a full grid with one entry per cell, and Float.NEGATIVE_INFINITY marks
		// cells to leave out.
		int len = getSizeX() * getSizeY();
		if (value.length != len) {
			throw new IllegalArgumentException("データ列のサイズが異なります");
		}

		// num must equal the number of entries that are not NEGATIVE_INFINITY. Example: {1, -inf,
		// 3} with num 2 gives index {0, 2} and value {1, 3}.
		this.index = new int[num];
		this.value = new float[num];

		int idx = 0;
		// Scanning in grid order keeps index ascending, which the binary search in getValue
		// depends on.
		for (int i = 0; i < value.length; i++) {
			if (value[i] != Float.NEGATIVE_INFINITY) {
				this.index[idx] = i;
				this.value[idx] = value[i];
				idx++;
			}
		}
		// The new values make any cached extremes stale, so the flag that marks them as current is
		// cleared.
		isCalcMaxMin = false;
	}

	/**
	 * GPVデータを読み込む（未サポート）
	 *
	 * @param in データ入力ストリーム
	 * @throws IOException
	 */
	public void read(DataInput in) throws IOException {
		throw new UnsupportedOperationException("this method is no supported.");
	}

	/**
	 * 欠損値を含むGPVデータを読み込む<br/>
	 * 存在する格子のみ読み込まれる
	 *
	 * @param in データ入力ストリーム
	 * @throws IOException
	 */
	public void read(DataInput in, byte[] mask, int maskNum, float undefvalue) throws IOException {
		if (mask == null) {
			throw new NullPointerException("マスクビットが指定されていない");
		}

		// undef is recorded so that getValue reports stored values equal to it as
		// NEGATIVE_INFINITY.
		undef = undefvalue;
		int x = getSizeX();
		int y = getSizeY();
		index = new int[maskNum];
		value = new float[maskNum];
		byte[] line;
		// maskNum big-endian floats of 4 bytes each are read in one readFully, so maskNum must
		// equal the number of set mask bits among the first x * y cells.
		line = new byte[maskNum * 4];
		in.readFully(line);
		DataInputStream data = new DataInputStream(new ByteArrayInputStream(line));
		int idx = 0;
		for (int i = 0; i < x * y; i++) {
			// Mask bits run most significant first: cell i tests bit 0x80 >> (i % 8) of mask[i /
			// 8], so cell 10 tests mask[1] & 0x20.
			if ((mask[i / 8]&(0x80 >> (i % 8))) != 0) {
				index[idx] = i;
				value[idx] = data.readFloat();
				idx++;
			}
		}
		isCalcMaxMin = false;
	}

	/**
	 * 指定した場所の値を取得する。<br/>
	 * 格子値が未定義値の場合や値が存在しない場合は欠損値(<code>NEGATIVE_INFINITY</code>)が返る。
	 *
	 * @param pos データ配列上の位置
	 * @return その場所にあるデータ。ない場合は欠測値
	 */
	@Override
	public float getValue(int pos) {
		// Missing arrays and out-of-range positions throw here rather than returning a missing
		// value.
		if (index == null) {
			throw new IllegalStateException("存在格子番号が設定されていません");
		}
		if (value == null) {
			throw new IllegalStateException("格子データが設定されていません");
		}
		if ((pos < 0) || (pos >= getSizeX() * getSizeY())) {
			throw new IndexOutOfBoundsException("格子位置が不正です: pos=" + pos);
		}
		// binarySearch returns a negative number when pos has no stored value, so absent cells and
		// cells holding undef both read as NEGATIVE_INFINITY.
		int idx = Arrays.binarySearch(index, pos);

		if (idx < 0) {
			return Float.NEGATIVE_INFINITY;
		} else {
			float tmp = value[idx];
			if (tmp == undef) {
				return Float.NEGATIVE_INFINITY;
			} else {
				return tmp;
			}
		}
	}

	/**
	 * 指定した緯度経度の範囲でクリップする
	 *
	 * @param minLat 最小緯度
	 * @param maxLat 最大緯度
	 * @param minLon 最小経度
	 * @param maxLon 最大経度
	 * @return クリップされた結果
	 */
	@Override
	public ConvertibleGPVData clip(float minLat, float maxLat, float minLon, float maxLon) {
		// Only ProjCE grids are cut; any other projection, or a failed transform below, returns
		// this object uncut.
		if (!(projection instanceof ProjCE)) {
			return this;
		}
		// 投影法の緯度経度の範囲でクリップ
		Rectangle2D dataLLFrame = projection.getLonLatFrame();
		// Each bound is kept 0.001 inside the grid's lon/lat frame, so a request wider than the
		// data shrinks to the data.
		minLat = (float) Math.max(minLat, dataLLFrame.getMinY() + 0.001);
		maxLat = (float) Math.min(maxLat, dataLLFrame.getMaxY() - 0.001);
		minLon = (float) Math.max(minLon, dataLLFrame.getMinX() + 0.001);
		maxLon = (float) Math.min(maxLon, dataLLFrame.getMaxX() - 0.001);
		// クリップ結果の格子番号を求める
		PointXY xy = new PointXY();
		// The (min lon, max lat) corner gives the first column and row, rounded down.
		if (projection.transLonLatToXY(minLon, maxLat, xy) != 1)
			return this;
		int minX = (int) Math.floor(xy.x);
		int minY = (int) Math.floor(xy.y);
		if (projection.transLonLatToXY(maxLon, minLat, xy) != 1)
			return this;
		// The (max lon, min lat) corner, rounded up and capped at the last cell, gives the last
		// column and row.
		int maxX = Math.min((int) Math.ceil(xy.x), sizeX - 1);
		int maxY = Math.min((int) Math.ceil(xy.y), sizeY - 1);
		// Sizes count both ends: minX 2 and maxX 5 give sx 4.
		int sx = maxX - (minX - 1);
		int sy = maxY - (minY - 1);
		// A cut with the full cell count removes nothing, so the original is returned.
		if (sx * sy == sizeX * sizeY) {
			return this;
		}
		// クリップされたデータ領域の緯度経度領域を算出
		PointLL ll1 = new PointLL();
		PointLL ll2 = new PointLL();
		// The corner cells' own coordinates become the new frame, so its edges sit on grid points
		// rather than on the requested bounds.
		if (projection.transXYtoLonLat(minX, minY, ll1) != 1)
			return this;
		if (projection.transXYtoLonLat(maxX, maxY, ll2) != 1)
			return this;
		minLat = (float) Math.min(ll1.lat, ll2.lat);
		maxLat = (float) Math.max(ll1.lat, ll2.lat);
		minLon = (float) Math.min(ll1.lon, ll2.lon);
		maxLon = (float) Math.max(ll1.lon, ll2.lon);
		ProjCE clippedProj = new ProjCE(minLon, minLat, maxLon, maxLat, 0.0, 0.0, sx - 1, sy - 1);
		float[] tmp = new float[sx * sy];
		int idx = 0;
		int num = 0;
		float tmpval = 0.0F;
		// Cells are copied row by row into a dense array that keeps NEGATIVE_INFINITY for missing
		// cells, and num counts the present ones.
		for (int j = minY; j <= maxY; j++) {
			for (int i = minX; i <= maxX; i++) {
				tmpval = getValue(i, j);
				if (tmpval != Float.NEGATIVE_INFINITY) {
					num++;
				}
				tmp[idx++] = tmpval;
			}
		}
		// 値の存在する格子数が全格子数の半分より少ない場合
		if (num < sx * sy / 2) {
			// The masked form is kept when present cells are fewer than half the area, by integer
			// division: with 9 cells the limit is 4, so 3 present cells stay masked and 4 give a
			// dense FloatGPVData.
			MaskFloatGPVData clippedGPV = new MaskFloatGPVData(sx, sy);
			clippedGPV.setValue(tmp, num);
			clippedGPV.setUndefinedValue(undef);
			// クリップ結果の情報を格納
			clippedGPV.setProjection(clippedProj);
			// Extremes are computed now and flagged as current, so the copy does not compute them
			// again.
			clippedGPV.calcMaxMin();
			clippedGPV.isCalcMaxMin = true;
			clippedGPV.clipped = true;
			clippedGPV.leveled = this.leveled; // 継承
			return clippedGPV;
		} else {
			FloatGPVData clippedGPV = new FloatGPVData(sx, sy);
			clippedGPV.setValue(tmp);
			clippedGPV.setUndefinedValue(undef);
			// クリップ結果の情報を格納
			clippedGPV.setProjection(clippedProj);
			clippedGPV.calcMaxMin();
			clippedGPV.isCalcMaxMin = true;
			clippedGPV.clipped = true;
			clippedGPV.leveled = this.leveled; // 継承
			return clippedGPV;
		}
	}

	/**
	 * 引数で指定された階級値をもとにレベル化する
	 *
	 * @param levels 階級値
	 * @return レベル化された結果
	 */
	@Override
	public ConvertibleGPVData level(final float[] levels) {
		// Fewer than two levels give no class width, so the grid is returned unleveled.
		if (levels.length < 2)
			return this;
		final float[] lev;
		// The caller's levels array is sorted in place.
		Arrays.sort(levels);
		// 両端に半階級分広げた境界値を加える
		lev = new float[levels.length + 2];
		// Half a class is added beyond each end: levels {0, 10, 20} give lev {-5, 0, 10, 20, 25}.
		lev[0] = levels[0] - (levels[1] - levels[0]) / 2f;
		System.arraycopy(levels, 0, lev, 1, levels.length);
		lev[lev.length - 1] = levels[levels.length - 1]
				+ (levels[levels.length - 1] - levels[levels.length - 2]) / 2f;
		// 地点データを階級別に分ける
		float[] allval = new float[sizeX * sizeY];
		float fval;
		int idx;
		for (int j = 0; j < sizeY; j++) {
			for (int i = 0; i < sizeX; i++) {
				boolean nf;
				fval = getValue(i, j);
				if (fval == Float.NEGATIVE_INFINITY) {
					fval = undef;
				} else {
					// Values below every bound become lev[0] and values at the top index take the
					// top bound. Edge cells keep their own value because they lack four
					// neighbours.
					idx = searchIndex(lev, fval);
					if (idx < 0)
						fval = lev[0];
					else if (idx == lev.length - 1)
						fval = lev[idx];
					else if (i == 0 || i == sizeX - 1 || j == 0 || j == sizeY - 1)
						;
					else {
						// 上下左右が同じ階級なら階級の中央値にする
						nf = true;
						// An interior cell whose four neighbours share its class moves to that
						// class's midpoint: with the lev above, idx 2 gives (10 + 20) / 2 = 15.
						// The checks stop at the first neighbour that differs.
						nf &= (idx == searchIndex(lev, getValue(i - 1, j)));
						if (nf)
							nf &= (idx == searchIndex(lev, getValue(i + 1, j)));
						if (nf)
							nf &= (idx == searchIndex(lev, getValue(i, j - 1)));
						if (nf)
							nf &= (idx == searchIndex(lev, getValue(i, j + 1)));
						if (nf)
							fval = (lev[idx] + lev[idx + 1]) / 2f;
					}
				}
				// Missing cells are written as undef here, but only the positions listed in index
				// are kept below.
				allval[i + j * sizeX] = fval;
			}
		}
		// The result gets its own copy of index, so it has the same present cells without sharing
		// the array.
		MaskFloatGPVData leveledGPV = new MaskFloatGPVData(sizeX, sizeY);
		int[] idx2 = new int[index.length];
		System.arraycopy(index, 0, idx2, 0, index.length);
		leveledGPV.index = idx2;
		// When every cell is present, allval is already in index order and is used as is;
		// otherwise values are gathered at the index positions.
		if (allval.length == index.length) {
			leveledGPV.value = allval;
		} else {
			float[] val = new float[index.length];
			for (int i = 0; i < index.length; i++)
				val[i] = allval[index[i]];
			leveledGPV.value = val;
		}
		leveledGPV.setUndefinedValue(undef);
		leveledGPV.setProjection(getProjection());
		leveledGPV.calcMaxMin();
		leveledGPV.isCalcMaxMin = true;
		// clipped is inherited and leveled is set, just as clip inherits leveled.
		leveledGPV.clipped = this.clipped;
		leveledGPV.leveled = true;
		return leveledGPV;
	}
}
