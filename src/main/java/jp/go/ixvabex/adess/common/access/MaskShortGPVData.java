/*
 * Holds a grid sparsely as short codes: index lists, in ascending row-major order, the cells that
 * have a value, and value holds their codes. getValue decodes a code c as amp * c + base, after
 * adding mval to negative codes. Codes enter through the constructors, setValue(float[], int,
 * float, float) or the two mask-driven reads, which share one byte layout. clip and level decode
 * cells through getValue and re-encode them with this grid's amp and base. clip picks a masked or
 * dense result by how many cells are present.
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
 * GPVデータをMaskしたものを扱うクラス。(shortデータ用)
 * @see MaskFloatGPVData
 */
public class MaskShortGPVData extends ShortGPVData {

	/** 値の存在する格子の位置の配列 */
	protected int[] index = null;

	/**
	 * コンストラクタ
	 *
	 * @param sizeX データのX方向の大きさ
	 * @param sizeY データのY方向の大きさ
	 */
	public MaskShortGPVData(int sizeX, int sizeY) {
		// With mval 0, negative codes decode unchanged.
		this(sizeX, sizeY, 0);
	}

	/**
	 * コンストラクタ
	 *
	 * @param sizeX データのX方向の大きさ
	 * @param sizeY データのY方向の大きさ
	 * @param mval 負の格子値に加算する値
	 */
	public MaskShortGPVData(int sizeX, int sizeY, int mval) {
		super(sizeX, sizeY, mval);
	}

	/**
	 * コンストラクタ
	 *
	 * @param sizeX データのX方向の大きさ
	 * @param sizeY データのY方向の大きさ
	 * @param index 値の存在する格子の位置
	 * @param value 格子値(float[]が渡される)
	 * @param amp shortの表現上の誤差の大きさ
	 */
	public MaskShortGPVData(int sizeX, int sizeY, int[] index, float[] value, float amp) {
		// Values are divided by amp and truncated toward zero, with no base subtracted: amp 0.5
		// and value 3.7 give code 7. index is kept as given, so it must already be ascending.
		this(sizeX, sizeY);
		this.index = index;
		this.value = new short[value.length];
		for (int i = 0; i < value.length; i++)
			this.value[i] = (short) (value[i] / amp);
		this.amp = amp;
	}

	/**
	 * 格子値の設定（未サポート）
	 *
	 * @param value データ配列
	 */
	public void setValue(short[] value) {
		throw new UnsupportedOperationException("this method is no supported.");
	}

	/**
	 * 引数からデータを格納
	 *
	 * @param value 格子値
	 * @param num 格子値数
	 * @param amp shortの表現上の誤差の大きさ
	 * @param base 基準となる値
	 */
	public void setValue(float[] value, int num, float amp, float base) {
		if (value == null) {
			throw new NullPointerException("引数がnullです");
		}

		int len = getSizeX() * getSizeY();
		if (value.length != len) {
			throw new IllegalArgumentException("データ列のサイズが異なります");
		}

		// num must equal the number of entries that are not NEGATIVE_INFINITY, and scanning in
		// grid order keeps index ascending.
		this.index = new int[num];
		this.value = new short[num];

		int idx = 0;
		for (int i = 0; i < value.length; i++) {
			if (value[i] != Float.NEGATIVE_INFINITY) {
				this.index[idx] = i;
				// Codes are (value - base) / amp truncated toward zero: value 15, base 10 and amp
				// 0.5 give code 10.
				this.value[idx] = (short) ((value[i] - base) / amp);
				idx++;
			}
		}
		// GPV詳細設定
		this.amp = amp;
		this.base = base;
		isCalcMaxMin = false;
	}

	/**
	 * 以下のメソットの未サポート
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
	public void read(DataInput in, byte[] mask, int maskNum, short undefvalue) throws IOException {
		if (mask == null) {
			throw new NullPointerException("マスクビットが指定されていない");
		}

		undef = undefvalue;
		int x = getSizeX();
		int y = getSizeY();
		index = new int[maskNum];
		value = new short[maskNum];
		byte[] line;
		// Each present cell takes two big-endian bytes, read as one block, so maskNum must equal
		// the number of set mask bits among the first x * y cells.
		line = new byte[maskNum * 2];
		in.readFully(line);
		DataInputStream data = new DataInputStream(new ByteArrayInputStream(line));
		int idx = 0;
		for (int i = 0; i < x * y; i++) {
			// Cell i is present when bit 0x80 >> (i % 8) of mask[i / 8] is set, most significant
			// bit first.
			if ((mask[i / 8]&(0x80 >> (i % 8))) != 0) {
				index[idx] = i;
				value[idx] = data.readShort();
				idx++;
			}
		}
		isCalcMaxMin = false;
	}

	/**
	 * 欠損値を含むGPVデータを読み込む<br/>
	 * 存在する格子のみ読み込まれる
	 *
	 * @param in データ入力ストリーム
	 * @throws IOException
	 */
	public void read(DataInput in, byte[] mask, int maskNum, short undefvalue, boolean ice) throws IOException {
		// Reads the same mask and byte layout as the four-argument read.
		if (mask == null) {
			throw new NullPointerException("マスクビットが指定されていない");
		}

		undef = undefvalue;
		int x = getSizeX();
		int y = getSizeY();
		index = new int[maskNum];
		value = new short[maskNum];
		byte[] line;
		line = new byte[maskNum * 2];
		in.readFully(line);
		DataInputStream data = new DataInputStream(new ByteArrayInputStream(line));
		int idx = 0;
		for (int i = 0; i < x * y; i++) {
			if ((mask[i / 8]&(0x80 >> (i % 8))) != 0) {
				index[idx] = i;
				value[idx] = data.readShort();
				idx++;
			}
		}
		isCalcMaxMin = false;
	}

	/**
	 * 以下のメソットの未サポート
	 * @throws IOException
	 */
	public void read(DataInput in, boolean ice) throws IOException {
		throw new UnsupportedOperationException("this method is no supported.");
	}

	/**
	 * 指定した場所の値を取得する。<br/>
	 * ない場合は欠測値(<code>NEGATIVE_INFINITY</code>)が返る。
	 *
	 * @param pos データ配列上の位置
	 * @return その場所にあるデータ
	 */
	@Override
	public float getValue(int pos) {
		// Out-of-range positions return NEGATIVE_INFINITY instead of throwing.
		if ((pos < 0) || (pos >= getSizeX() * getSizeY())) {
			return Float.NEGATIVE_INFINITY;
		}

		// A negative result from binarySearch means the cell has no code.
		int idx = Arrays.binarySearch(index, pos);

		if (idx < 0) {
			return Float.NEGATIVE_INFINITY;
		} else {
			int tmp = value[idx];
			if (tmp == undef) {
				return Float.NEGATIVE_INFINITY;
			} else {
				// Negative codes are shifted by mval before scaling: code -1 with mval 256, amp
				// 0.1 and base 0 decodes to 25.5.
				if (tmp < 0) {
					tmp += mval;
				}
				return amp * tmp + base;
			}
		}
	}

	/**
	 * 格子番号を取得する。
	 *
	 * @return 値の存在する格子の位置の配列
	 */
	public int[] getIndex() {
		// The internal array itself is returned, so any change to it alters later lookups.
		return index;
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
		if (projection.transLonLatToXY(minLon, maxLat, xy) != 1)
			return this;

		// The (min lon, max lat) corner gives the first column and row, rounded down, and the
		// opposite corner, rounded up and capped, gives the last.
		int minX = (int) Math.floor(xy.x);
		int minY = (int) Math.floor(xy.y);

		if (projection.transLonLatToXY(maxLon, minLat, xy) != 1)
			return this;

		int maxX = Math.min((int) Math.ceil(xy.x), sizeX - 1);
		int maxY = Math.min((int) Math.ceil(xy.y), sizeY - 1);

		// Sizes count both ends, and a cut with the full cell count returns the original.
		int sx = maxX - (minX - 1);
		int sy = maxY - (minY - 1);
		if (sx * sy == sizeX * sizeY) {
			return this;
		}
		// クリップされたデータ領域の緯度経度領域を算出
		PointLL ll1 = new PointLL();
		PointLL ll2 = new PointLL();
		// The corner cells' coordinates become the frame of the new ProjCE.
		if (projection.transXYtoLonLat(minX, minY, ll1) != 1)
			return this;
		if (projection.transXYtoLonLat(maxX, maxY, ll2) != 1)
			return this;
		minLat = (float) Math.min(ll1.lat, ll2.lat);
		maxLat = (float) Math.max(ll1.lat, ll2.lat);
		minLon = (float) Math.min(ll1.lon, ll2.lon);
		maxLon = (float) Math.max(ll1.lon, ll2.lon);
		ProjCE clippedProj = new ProjCE(minLon, minLat, maxLon, maxLat, 0.0, 0.0, sx - 1, sy - 1);

		float[] ftmp = new float[sx * sy];
		short[] stmp = new short[sx * sy];
		int idx = 0;
		int num = 0;
		float tmpval = 0.0F;
		// Each cell is kept twice: decoded in ftmp, with NEGATIVE_INFINITY for missing cells, and
		// as its raw code in stmp, with undef where index has no entry. The lookup position i + j
		// * sizeX follows the same scheme as index.
		for (int j = minY; j <= maxY; j++) {
			for (int i = minX; i <= maxX; i++) {
				tmpval = getValue(i, j);
				if (tmpval != Float.NEGATIVE_INFINITY) {
					num++;
				}
				ftmp[idx] = tmpval;
				// 格納値そのもの(値がなければ未定義値)も保持する
				int indx = Arrays.binarySearch(index, i + j * sizeX);
				stmp[idx] = indx < 0 ? undef : value[indx];
				idx++;
			}
		}

		// 値の存在する格子数が全格子数の1/3より少ない場合
		if (num < sx * sy / 3) {
			// The masked form is kept when present cells are fewer than a third of the area, by
			// integer division: 10 cells give a limit of 3.
			MaskShortGPVData clippedGPV = new MaskShortGPVData(sx, sy, mval);
			// The decoded values are encoded again with the same amp and base.
			clippedGPV.setValue(ftmp, num, amp, base);
			clippedGPV.setUndefinedValue(undef);
			// クリップ結果の情報を格納
			clippedGPV.setProjection(clippedProj);
			clippedGPV.calcMaxMin();
			clippedGPV.isCalcMaxMin = true;
			clippedGPV.clipped = true;
			clippedGPV.leveled = this.leveled; // 継承
			return clippedGPV;

		} else {
			ShortGPVData clippedGPV = new ShortGPVData(sx, sy, mval);
			// The dense copy takes the raw codes unchanged, so amp and base are copied with them
			// and both grids decode alike.
			clippedGPV.setValue(stmp);
			clippedGPV.setUndefinedValue(undef);
			// amp,baseを転記
			clippedGPV.base = base;
			clippedGPV.amp = amp;
			// クリップ結果の情報を格納
			clippedGPV.setProjection(clippedProj);
			// Extremes are computed now and flagged as current, so the copy does not compute them
			// again.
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
		// Returns this unleveled when fewer than two levels are given or when mval is nonzero.
		if (levels.length < 2 || mval != 0)
			return this;
		final float[] lev;
		int min, max;
		// The caller's levels array is sorted in place.
		Arrays.sort(levels);
		// shortで表せる範囲の階級値のみ使う
		min = searchIndex(levels, Short.MIN_VALUE) + 1;
		max = searchIndex(levels, Short.MAX_VALUE);
		lev = new float[max - min + 1 + 2];
		// 両端の境界値はshortの範囲に収める
		lev[0] = Math.max(levels[0] - (levels[1] - levels[0]) / 2f, Short.MIN_VALUE);
		System.arraycopy(levels, min, lev, 1, max - min + 1);
		lev[lev.length - 1] = Math.min(levels[max] + (levels[max] - levels[max - 1]) / 2f,
				Short.MAX_VALUE);
		// 地点データを階級別に分ける
		short[] allval = new short[sizeX * sizeY];
		float fval;
		short sval;
		int idx;
		for (int j = 0; j < sizeY; j++) {
			for (int i = 0; i < sizeX; i++) {
				boolean nf;
				float fvalue;
				fval = getValue(i, j);
				if (fval == Float.NEGATIVE_INFINITY) {
					// Missing cells get the undef code.
					sval = undef;
				} else {
					// Class selection matches the float version, except that edge cells and
					// unmatched interior cells keep fval explicitly.
					idx = searchIndex(lev, fval);
					if (idx < 0)
						fvalue = lev[0];
					else if (idx == lev.length - 1)
						fvalue = lev[idx];
					else if (i == 0 || i == sizeX - 1 || j == 0 || j == sizeY - 1)
						fvalue = fval;
					else {
						// 上下左右が同じ階級なら階級の中央値にする
						nf = true;
						nf &= (idx == searchIndex(lev, getValue(i - 1, j)));
						if (nf)
							nf &= (idx == searchIndex(lev, getValue(i + 1, j)));
						if (nf)
							nf &= (idx == searchIndex(lev, getValue(i, j - 1)));
						if (nf)
							nf &= (idx == searchIndex(lev, getValue(i, j + 1)));
						if (nf)
							fvalue = (lev[idx] + lev[idx + 1]) / 2f;
						else
							fvalue = fval;
					}
					// The chosen value is encoded as (fvalue - base) / amp. If that code falls
					// outside the short range, the cell's own value is encoded instead. Example:
					// base 0, amp 0.01 and fvalue 400 give 40000, which is above 32767, so fval is
					// used.
					int ival = (int) ((fvalue - base) / amp);
					if (ival < Short.MIN_VALUE || ival > Short.MAX_VALUE)
						ival = (int) ((fval - base) / amp);
					sval = (short) ival;
				}
				allval[i + j * sizeX] = sval;
			}
		}
		// The result is built with mval 0, matching the guard above, and with its own copy of
		// index.
		MaskShortGPVData leveledGPV = new MaskShortGPVData(sizeX, sizeY);
		int[] idx2 = new int[index.length];
		System.arraycopy(index, 0, idx2, 0, index.length);
		leveledGPV.index = idx2;
		// When every cell is present, allval is already in index order; otherwise codes are
		// gathered at the index positions.
		if (allval.length == index.length) {
			leveledGPV.value = allval;
		} else {
			short[] val = new short[index.length];
			for (int i = 0; i < index.length; i++)
				val[i] = allval[index[i]];
			leveledGPV.value = val;
		}
		// amp and base carry over so that the new codes decode with the same scale.
		leveledGPV.amp = amp;
		leveledGPV.base = base;
		leveledGPV.setUndefinedValue(undef);
		leveledGPV.setProjection(getProjection());
		leveledGPV.calcMaxMin();
		leveledGPV.isCalcMaxMin = true;
		leveledGPV.clipped = this.clipped;
		leveledGPV.leveled = true;
		return leveledGPV;
	}
}
