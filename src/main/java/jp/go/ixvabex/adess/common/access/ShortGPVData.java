/*
 * Holds a sizeX × sizeY grid of physical values packed as shorts and decoded by getValue as amp ×
 * stored + base, with an undef short marking missing cells. When mval is nonzero, negative shorts
 * are shifted up by mval so they act as unsigned. Data arrives through setValue, which copies
 * shorts or encodes floats with a given amp and base, or through the read overloads. These decode
 * big-endian rows, mask-compressed streams with an optional north–south flip, or group-packed
 * second-difference streams. Each load sets isCalcMaxMin to false so min and max are recomputed,
 * while set and setMaxMinValue fill them directly. clip and level build new instances (a cropped
 * ProjCE grid, or band-smoothed values) and leave this one unchanged.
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
 * GPVのデータを表すクラスです。
 * <p>
 * データは{@code short}の配列で保持されます。
 * 
 */
public class ShortGPVData extends AbstractGPVData implements ConvertibleGPVData {

	/** X方向のサイズ */
	protected final int sizeX;

	/** Y方向のサイズ */
	protected final int sizeY;

	/** データ */
	protected short[] value = null;

	/** 値がない場合の値 */
	protected short undef = Short.MAX_VALUE;

	/** 型の最大値の数 */
	protected final int mval;

	/** Base値 */
	protected float base = 0;

	/** Amp値 */
	protected float amp = 1;

	/**
	 * Count of values read2UPP decodes. It is set only through set(float, float, int), and
	 * read2UPP sizes value to n rather than to sizeX × sizeY.
	 */
	protected int n = 0;

	/**
	 * True only on instances produced by clip; level copies it to its result.
	 */
	protected boolean clipped = false;

	/**
	 * Set to true on instances produced by level; clip copies it to its result.
	 */
	protected boolean leveled = false;

	/**
	 * {@code X,Y各値}を指定して{@link ShortGPVData}インスタンスを構築します。
	 * @param x X方向のサイズ
	 * @param y Y方向のサイズ
	 */
	public ShortGPVData(int x, int y) {
		// An mval of 0 makes getValue treat stored shorts as signed, with no shift of negative
		// values.
		this(x, y, 0);
	}

	/**
	 * {@code X,Y,型の最大値の数}を指定して{@link ShortGPVData}インスタンスを構築します。
	 * @param x X方向のサイズ
	 * @param y Y方向のサイズ
	 * @param mval 型の最大値の数
	 */
	public ShortGPVData(int x, int y, int mval) {
		sizeX = x;
		sizeY = y;
		// A nonzero mval is added to negative stored shorts in getValue, so an mval of 65536 maps
		// stored -1 to 65535. setUndefinedValue(int) and set follow the same convention.
		this.mval = mval;
	}

	/**
	 * @see jp.go.ixvabex.adess.common.access.GPVData#getSizeX()
	 */
	@Override
	public final int getSizeX() {
		return sizeX;
	}

	/**
	 * @see jp.go.ixvabex.adess.common.access.GPVData#getSizeY()
	 */
	@Override
	public final int getSizeY() {
		return sizeY;
	}

	/**
	 * データを配置します。
	 * <p>
	 * 引数の配列はコピーされ、元の配列が変更されてもデータは変更されません。
	 * </p>
	 * <p>
	 * このクラスにデータを設定する場合は、setValue()メソッドとしてこのメソッドか 後述のメソッド {@link #setValue(float[], float, float)}どちらかを
	 * <strong>必ず</strong>呼び出してください。
	 * </p>
	 * @param value 配置するデータ。
	 * @throws IllegalArgumentException 引数の配列のサイズと{@link #getSize()}の値が異なる場合
	 * @throws NullPointerException 引数が{@code null}の場合
	 */
	public void setValue(short[] value) {
		if (value == null) {
			throw new NullPointerException("引数がnullです");
		}
		int len = getSizeX() * getSizeY();
		if (value.length != len) {
			throw new IllegalArgumentException("データ列のサイズが異なります");
		}
		// データコピー
		this.value = new short[len];
		System.arraycopy(value, 0, this.value, 0, value.length);
		// 最大最小の再計算をさせる
		isCalcMaxMin = false;
	}

	/**
	 * データを配置します。
	 * <p>
	 * 引数の配列はコピーされ、元の配列が変更されてもデータは変更されません。
	 * </p>
	 * <p>
	 * このクラスにデータを設定する場合は、setValue()メソッドとしてこのメソッドか 前述のメソッド {@link #setValue(short[])}どちらかを
	 * <strong>必ず</strong>呼び出してください。
	 * </p>
	 * @param value 配置するデータ。
	 * @param amp amp値
	 * @param base base値
	 * @throws IllegalArgumentException 引数の配列のサイズと{@link #getSize()}の値が異なる場合
	 * @throws NullPointerException 引数が{@code null}の場合
	 */
	public void setValue(float[] value, float amp, float base) {
		if (value == null) {
			throw new NullPointerException("引数がnullです");
		}
		int len = getSizeX() * getSizeY();
		if (value.length != len) {
			throw new IllegalArgumentException("データ列のサイズが異なります");
		}
		// データコピー
		this.value = new short[len];
		for (int i = 0; i < len; i++) {
			// NEGATIVE_INFINITY, which getValue returns for missing cells, is stored as the
			// current undef, so set the undefined value before calling this.
			if (value[i] == Float.NEGATIVE_INFINITY) {
				this.value[i] = undef;
			} else {
				// This is the inverse of getValue's amp × stored + base. The cast truncates toward
				// zero: with base 10 and amp 0.5, the value 12.7 gives 5.4 and is stored as 5.
				this.value[i] = (short) ((value[i] - base) / amp);
			}
		}
		// amp and base are stored after encoding, so getValue decodes with the same pair that
		// produced the shorts.
		this.amp = amp;
		this.base = base;
		// 最大最小の再計算をさせる
		isCalcMaxMin = false;
	}

	/**
	 * @param in ファイル
	 * @throws IOException 読み取り時にエラーが発生した場合
	 */
	public void read(DataInput in) throws IOException {
		int x = getSizeX();
		int y = getSizeY();
		value = new short[x * y];
		// One row of sizeX shorts is 2 × sizeX bytes. readFully blocks until the whole row
		// arrives, or throws EOFException at end of input.
		byte[] line = new byte[x * 2];
		for (int i = 0, pos = 0; i < y; i++) {
			in.readFully(line);
			DataInputStream data = new DataInputStream(new ByteArrayInputStream(line));
			for (int j = 0; j < x; j++) {
				// DataInputStream.readShort is big-endian, so each cell is read high byte then low
				// byte, and the grid fills row by row.
				value[pos++] = data.readShort();
			}
		}
		// 最大最小の再計算をさせる
		isCalcMaxMin = false;
	}

	/**
	 * 配信されているお天気分布データのRAをReadするメソッドです。
	 * {@link #read(DataInput, byte[], int, short, boolean)}メソッドの第5引数がfalse指定のときと同じ結果が得られます。
	 * <p>
	 * {@link #read(DataInput, byte[], int, short, boolean)}メソッドを使用することを推奨します。
	 * </p>
	 * @param in ファイル
	 * @param mask マスクデータ
	 * @param maskNum 有効なデータ数
	 * @param undefvalue 無効値
	 * @throws IOException 読み取り時にエラーが発生した場合。
	 */
	public void read(DataInput in, byte[] mask, int maskNum, short undefvalue) throws IOException {
		// undef is replaced before the null-mask branch, so it changes even when the plain row
		// reader is used.
		undef = undefvalue;
		if (mask == null) {
			read(in);
			return;
		}
		int x = getSizeX();
		int y = getSizeY();
		value = new short[x * y];
		// Cells whose mask bit is clear keep undefvalue, so getValue reports them as missing.
		Arrays.fill(value, undefvalue);
		// maskNumはmaskの1のビットの数と等しい
		byte[] line = new byte[maskNum * 2];
		// The packed values for all set mask bits are read in one block. If maskNum is below the
		// real bit count, readShort throws EOFException; if it is above, the extra bytes are still
		// consumed from in but never used.
		in.readFully(line);
		DataInputStream data = new DataInputStream(new ByteArrayInputStream(line));
		for (int i = 0; i < x * y; i++) {
			// Mask bits run most significant first, and % binds before >>, which binds before &.
			// So cell 9 tests mask[1] & 0x40.
			if ((mask[i / 8] & 0x80 >> i % 8) != 0) {
				value[i] = data.readShort();
			}
		}
		// 最大最小の再計算をさせる
		isCalcMaxMin = false;
	}

	/**
	 * 配信されているお天気分布データのRAをReadするメソッドです。
	 * @param in ファイル
	 * @param mask マスクデータ
	 * @param maskNum 有効なデータ数
	 * @param undefvalue 無効値
	 * @param ICE 南北反転するか(falseでそのまま)
	 * @throws IOException 読み取り時にエラーが発生した場合。
	 */
	public void read(DataInput in, byte[] mask, int maskNum, short undefvalue, boolean ICE) throws IOException {
		undef = undefvalue;
		if (mask == null) {
			// With no mask, the whole grid is read row by row, honouring ICE.
			read(in, ICE);
			return;
		}
		int x = getSizeX();
		int y = getSizeY();
		value = new short[x * y];
		Arrays.fill(value, undefvalue);
		// maskNumはmaskの1のビットの数と等しい
		byte[] line = new byte[maskNum * 2];
		in.readFully(line);
		DataInputStream data = new DataInputStream(new ByteArrayInputStream(line));
		for (int i = 0; i < x * y; i++) {
			if ((mask[i / 8] & 0x80 >> i % 8) != 0) {
				// With ICE, cell i in row i / x moves to row y - 1 - i / x in the same column; for
				// x = 4 and y = 3, cell 1 lands at 1 + 2 × 4 = 9.
				value[ICE ? i % x + (y - 1 - i / x) * x : i] = data.readShort();
			}
		}
		// 最大最小の再計算をさせる
		isCalcMaxMin = false;
	}

	/**
	 * @param in ファイル
	 * @param ICE 南北反転するか(falseでそのまま)
	 * @throws IOException 読み取り時にエラーが発生した場合
	 */
	public void read(DataInput in, boolean ICE) throws IOException {
		int x = getSizeX();
		int y = getSizeY();
		value = new short[x * y];
		byte[] line = new byte[x * 2];
		for (int i = 0, pos = 0; i < y; i++) {
			in.readFully(line);
			DataInputStream data = new DataInputStream(new ByteArrayInputStream(line));
			for (int j = 0; j < x; j++) {
				// With ICE, input row i fills grid row y - 1 - i, so the first row read ends up
				// last; pos advances only in the unflipped branch.
				if (ICE) {
					value[j + (y - 1 - i) * x] = data.readShort();
				} else {
					value[pos++] = data.readShort();
				}
			}
		}
		// 最大最小の再計算をさせる
		isCalcMaxMin = false;
	}

	/**
	 * 配信されているGPV GPE・GWI等のP処理したデータを展開するメソッドです。
	 * @param in ファイル
	 * @param undefvalue 無効値
	 * @throws IOException 読み取り時にエラーが発生した場合。
	 */
	public void read2UPP(DataInput in, short undefvalue) throws IOException {
		undef = undefvalue;
		// Values come in groups of 32, and n must be set through set(float, float, int) first. For
		// n = 100, Ng = 99 / 32 + 1 = 4 groups, giving 128 slots of which the last 28 are dropped.
		int Ng = (n - 1) / 32 + 1;
		int[] R = new int[Ng];
		for (int i = 0; i < Ng; i++) {
			// Each group starts with its own unsigned 16-bit reference, which is added to every
			// packed value of that group.
			R[i] = in.readUnsignedShort();
		}
		int[] W = new int[Ng];
		// 1バイトに2グループ分のビット幅が上位・下位4ビットで格納されている
		for (int i = 0, T = 0; i < Ng; i++) {
			if (i % 2 == 0) {
				// An even group reads a new byte and takes its high nibble, and the next odd group
				// reuses that byte's low nibble. So Ng widths take (Ng + 1) / 2 bytes.
				T = in.readUnsignedByte();
				W[i] = (T & 0xf0) >>> 4;
			} else {
				W[i] = T & 0xf;
			}
		}
		int P;
		// U[0] is the current value and U[1], U[2] the two before it; this history is carried
		// across group boundaries.
		int[] U = new int[3];
		value = new short[n];
		for (int i = 0; i < Ng; i++) {
			// A width nibble w means w + 1 bits per value. Thirty-two values of w + 1 bits fill
			// exactly 4 × (w + 1) bytes, so each group ends on a byte boundary.
			byte[] line = new byte[4 * (W[i] + 1)];
			in.readFully(line);
			for (int j = 0, pos = 0; j < 32; j++) {
				P = extract(line, pos, W[i] + 1) + R[i];
				pos = pos + (W[i] + 1);
				// The first two values of the stream are stored directly, offset by 32768. Every
				// later value is a second difference, adding 2 × the previous value minus the one
				// before it.
				if (i == 0 && j < 2) {
					U[0] = P - 32768;
				} else {
					U[0] = P + 2 * U[1] - U[2] - 32768;
				}
				// Folds the result modulo 65536 before the short cast, so -1 becomes 65535 and is
				// then stored as the short -1.
				if (U[0] < 0) {
					U[0] = 65536 - (-U[0] % 65536);
				} else if (U[0] > 65536) {
					U[0] = U[0] % 65536;
				}
				// Slots past n in the last group are still decoded, to keep the difference chain
				// going, but they are not stored.
				if (32 * i + j < n) {
					value[32 * i + j] = (short) (U[0]);
				}
				U[2] = U[1];
				U[1] = U[0];
			}
		}
		// 最大最小の再計算をさせる
		isCalcMaxMin = false;
	}

	/**
	 * 無効と判定される値を設定します。
	 * <p>
	 * デフォルトでは、{@link Short#MAX_VALUE}が無効と判定される値になっています。
	 * このメソッドではデフォルト対し上書きをします。
	 * </p>
	 * @param undef 無効と判定される値
	 */
	public void setUndefinedValue(short undef) {
		this.undef = undef;
	}

	/**
	 * 無効と判定される値を設定します。
	 * <p>
	 * デフォルトでは、{@link Short#MAX_VALUE}が無効と判定される値になっています。
	 * このメソッドではデフォルト対し上書きをします。
	 * </p>
	 * @param undef 無効と判定される値
	 */
	public void setUndefinedValue(int undef) {
		// A value above Short.MAX_VALUE but below mval becomes the negative short that getValue
		// shifts back up; with mval 65536, 65535 becomes -1. Any other value is simply cast.
		this.undef = (short) undef;
		if (undef > Short.MAX_VALUE && undef < mval) {
			this.undef = (short) (undef - mval);
		}
	}

	/**
	 * Amp,Baseを設定します。
	 * @param base Base値
	 * @param amp amp値
	 */
	public void set(float base, float amp) {
		this.base = base;
		this.amp = amp;
		// Marks min and max as already known and fills them with the range the encoding can
		// represent, rather than scanning the data.
		isCalcMaxMin = true;
		if (mval == 0) {
			// Signed case: the range is base ± amp × 32767, so base 0 and amp 0.1 give ±3276.7.
			max = base + amp * Short.MAX_VALUE;
			min = base - amp * Short.MAX_VALUE;
		} else {
			// Unsigned case: stored values span 0..65535, so max is base + amp × 65535 and min is
			// base.
			max = base + amp * ((Short.MAX_VALUE + 1) * 2 - 1);
			min = base;
		}
	}

	/**
	 * Amp,Base,展開するデータ数を設定します。
	 * @param base Base値
	 * @param amp amp値
	 * @param N 展開するデータ数
	 */
	public void set(float base, float amp, int N) {
		this.base = base;
		this.amp = amp;
		// This is the count read2UPP expands, so call this before read2UPP. min and max are filled
		// exactly as in set(float, float).
		this.n = N;
		isCalcMaxMin = true;
		if (mval == 0) {
			max = base + amp * Short.MAX_VALUE;
			min = base - amp * Short.MAX_VALUE;
		} else {
			max = base + amp * ((Short.MAX_VALUE + 1) * 2 - 1);
			min = base;
		}
	}

	/**
	 * max val、 min valを設定します。
	 */
	public void setMaxMinValue(float max, float min) {
		this.max = max;
		this.min = min;
		// Any later setValue or read sets isCalcMaxMin back to false.
		isCalcMaxMin = true;
	}

	/**
	 * 指定位置のデータを返します。
	 * <p>
	 * 指定位置がデータの範囲外の場合は{@link Float#NEGATIVE_INFINITY}を返します。
	 * </p>
	 * @param pos 位置
	 * @return 指定位置のデータ
	 */
	@Override
	public float getValue(int pos) {
		// The bounds come from the array actually loaded, which is n long after read2UPP. Before
		// any load, value is null and this line throws NullPointerException.
		if (pos < 0 || pos >= value.length) {
			return Float.NEGATIVE_INFINITY;
		}
		int tmp = value[pos];
		// undef is compared with the raw short before any mval shift, which is why
		// setUndefinedValue(int) converts the value to its stored form.
		if (tmp == undef) {
			return Float.NEGATIVE_INFINITY;
		}
		if (tmp < 0) {
			// With mval 65536, a stored -2 reads as 65534; with mval 0 it stays -2.
			tmp = tmp + mval;
		}
		// Example: stored 5 with amp 0.5 and base 10 gives 12.5.
		return amp * tmp + base;
	}

	@Override
	public boolean isClipped() {
		return clipped;
	}

	@Override
	public ConvertibleGPVData clip(float minLat, float maxLat, float minLon, float maxLon) {
		// Only ProjCE grids are cropped. Any other projection, or any failed coordinate conversion
		// below, returns this instance unchanged.
		if (!(projection instanceof ProjCE)) {
			return this;
		}

		// 不要な補正⇒念のため
		Rectangle2D dataLLFrame = projection.getLonLatFrame();
		// Pulls each side of the box 0.001 inside the data's lon/lat frame so the corner
		// conversions land within the grid.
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
		// The south-east corner is rounded up and capped at the last column and row.
		int maxX = Math.min((int) Math.ceil(xy.x), sizeX - 1);
		int maxY = Math.min((int) Math.ceil(xy.y), sizeY - 1);

		// 特定された左上右下を元に、グリッドサイズの設定
		int sx = maxX - (minX - 1);
		int sy = maxY - (minY - 1);
		// A crop as large as the whole grid returns this instead of a copy.
		if (sx * sy == value.length) {
			return this;
		}
		PointLL ll1 = new PointLL();
		PointLL ll2 = new PointLL();
		// The chosen grid corners are converted back to lon/lat, so the new projection matches
		// whole cells rather than the requested box.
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
		// The new projection takes the corner lon/lat with a grid extent of 0..sx - 1 by 0..sy -
		// 1.
		ProjCE clippedProj = new ProjCE(minLon, minLat, maxLon, maxLat, 0.0, 0.0, sx - 1, sy - 1);

		short[] val = new short[sx * sy];
		// Copies rows minY..maxY and columns minX..maxX from the row-major source, where cell (i,
		// j) is at i + j × sizeX.
		for (int i = 0, idx = 0, j = minY; j <= maxY; j++) {
			for (i = minX; i <= maxX; i++) {
				val[idx++] = value[i + j * sizeX];
			}
		}

		// The copy keeps mval, undef, base, amp and the leveled flag, so getValue decodes the same
		// physical values.
		ShortGPVData clippedGPV = new ShortGPVData(sx, sy, mval);
		clippedGPV.setValue(val);
		clippedGPV.setUndefinedValue(undef);
		clippedGPV.base = base;
		clippedGPV.amp = amp;
		clippedGPV.setProjection(clippedProj);
		// calcMaxMin runs on the cropped data before the flag marks min and max as done.
		clippedGPV.calcMaxMin();
		clippedGPV.isCalcMaxMin = true;
		clippedGPV.clipped = true;
		clippedGPV.leveled = leveled;

		return clippedGPV;
	}

	@Override
	public boolean isLeveled() {
		return leveled;
	}

	@Override
	public ConvertibleGPVData level(float[] levels) {
		// At least two levels are needed to derive band edges; with fewer, this is returned.
		if (levels.length < 2) {
			// 2つ代表値がなければ何もしない
			return this;
		}
		// Only signed data (mval 0) is leveled, and the result is also built with mval 0.
		if (mval != 0) {
			// 型の最大値の数が0の場合のみ処理する
			return this;
		}

		// Sorts the caller's array in place, because the binarySearch in searchIndex needs
		// ascending order.
		Arrays.sort(levels);
		// min is the first level above Short.MIN_VALUE and max the last one at or below
		// Short.MAX_VALUE; for levels {0, 10, 20} they are 0 and 2.
		int min = searchIndex(levels, Short.MIN_VALUE) + 1;
		int max = searchIndex(levels, Short.MAX_VALUE);
		// lev holds levels[min..max] plus an outer edge half a step beyond each end, clamped to
		// the short range; {0, 10, 20} gives {-5, 0, 10, 20, 25}.
		float[] lev = new float[max - min + 1 + 2];
		lev[0] = Math.max(levels[0] - (levels[1] - levels[0]) / 2, Short.MIN_VALUE);
		System.arraycopy(levels, min, lev, 1, max - min + 1);
		lev[lev.length - 1] = Math.min(levels[max] + (levels[max] - levels[max - 1]) / 2, Short.MAX_VALUE);

		short[] val = new short[sizeX * sizeY];
		for (int j = 0; j < sizeY; j++) {
			for (int i = 0; i < sizeX; i++) {
				// Cells are read as physical values, so bands are compared in the same units as
				// levels.
				float fval = getValue(i, j);
				short sval;
				if (fval == Float.NEGATIVE_INFINITY) {
					// NODATAをどこかのバンドふっちゃったらアウト
					sval = undef;
				} else {
					float fvalue;
					// バンド適用前のデータを取得
					int idx = searchIndex(lev, fval);
					if (idx < 0) {
						// minより小さい
						fvalue = lev[0];
					} else if (idx == lev.length - 1) {
						// maxより大きい
						fvalue = lev[idx];
					} else if (i == 0 || i == sizeX - 1 || j == 0 || j == sizeY - 1) {
						// 値の補正部分が欠損の可能性があるので補正しない
						fvalue = fval;
					} else {
						// 値の補正
						boolean nf = true;
						// An interior cell moves to its band midpoint only if all four neighbours
						// fall in the same band. A missing neighbour reads as NEGATIVE_INFINITY
						// and gives -1, so the cell keeps its value; the checks stop at the first
						// mismatch.
						nf &= idx == searchIndex(lev, this.getValue(i - 1, j));
						if (nf)
							nf &= idx == searchIndex(lev, this.getValue(i + 1, j));
						if (nf)
							nf &= idx == searchIndex(lev, this.getValue(i, j - 1));
						if (nf)
							nf &= idx == searchIndex(lev, this.getValue(i, j + 1));

						if (nf) {
							// Example: 12 with all four neighbours in 10..20 becomes 15.
							fvalue = (lev[idx] + lev[idx + 1]) / 2;
						} else {
							fvalue = fval;
						}
					}
					// 元データと同じ方法で値を格納
					int ival = (int) ((fvalue - base) / amp);
					if (ival < Short.MIN_VALUE || ival > Short.MAX_VALUE) {
						// 表現範囲を超えた場合は元に戻す
						ival = (int) ((fval - base) / amp);
					}
					sval = (short) ival;
				}
				// 補正したデータを入れる
				val[i + j * sizeX] = sval;
			}
		}

		// The result keeps the grid size, projection, undef, amp, base and clipped flag, and is
		// marked leveled.
		ShortGPVData leveledGPV = new ShortGPVData(sizeX, sizeY);
		leveledGPV.setValue(val);
		leveledGPV.setUndefinedValue(undef);
		leveledGPV.base = base;
		leveledGPV.amp = amp;
		leveledGPV.setProjection(this.getProjection());
		leveledGPV.calcMaxMin();
		leveledGPV.isCalcMaxMin = true;
		leveledGPV.clipped = clipped;
		leveledGPV.leveled = true;

		return leveledGPV;
	}

	/**
	 * 指定値がどの範囲に含まれるかのインデックスを獲得します。
	 * 指定値が範囲外ならば{@code -1}か{@code a.length - 1}を返します。
	 * @param a 範囲を構成する配列
	 * @param key 指定する値
	 * @return インデックス値
	 */
	protected int searchIndex(float[] a, float key) {
		// a must be sorted ascending for binarySearch; if it has duplicates, any one of the
		// matching indexes may be returned.
		int bs = Arrays.binarySearch(a, key);
		if (bs >= 0) {
			// [0, 1, 2] → 0が属する範囲:0 1が:1 2が:2
			return bs;
		}
		// [0, 1, 2] → 0未満の範囲:-1 0超~1未満の範囲:-2 1超~2未満の範囲:-3 2超の範囲:-4が返ってくる
		// 逆変換後インデックスを指すのでさらに-1足すことで補正
		int ip = -bs - 1;
		return ip - 1;
	}

	/**
	 * Reads length bits starting at bit pos, taking the most significant bit of each byte first,
	 * into the low bits of a short. For src {0b10110000}, pos 1 and length 3 give 0b011 = 3.
	 * read2UPP passes widths of 1 to 16.
	 */
	public short extract(byte[] src, int pos, int length) {
		int byte_pos;
		int bit_pos;
		int f1;
		int f2;
		short retShort = 0;

		for (int i = 0; i < length; i++) {

			byte_pos = (pos + i) / 8;
			bit_pos = (pos + i) % 8;

			f1 = 1 << (7 - bit_pos);
			f2 = src[byte_pos] & f1;

			// Shifting before OR-ing keeps the first bit read as the highest.
			retShort = (short) (retShort << 1);

			retShort |= (f2 == 0) ? 0 : 1;
		}
		return retShort;
	}
}
