/*
 * Holds a grid of one-byte values, sizeX by sizeY, in row-major order, and turns each cell into a
 * float on request. Cells are filled by setValue, by a row-by-row read, or by a bitmap-masked
 * read. getValue goes through getLevel, which maps a negative stored byte to byte + mval, then
 * either returns that level directly (with undef mapped to negative infinity) or looks it up in
 * the level table. clip cuts a sub-grid for a lat/lon box when the projection is a ProjCE, and
 * returns a new ByteGPVData that keeps mval, the level table and undef.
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
 * GPV座標データ(1Byte整数)
 */
public class ByteGPVData extends AbstractGPVData implements
        ConvertibleGPVData {

    /**
     * x座標サイズ
     */
    protected final int sizeX;

    /**
     * y座標サイズ
     */
    protected final int sizeY;

    /**
     * 各格子点データ
     */
    protected byte[] value = null;

    /**
     * レベル値データ
     */
    protected float[] level = null;

    /**
     * 未定義データ判定値
     */
    protected byte undef = -1;

    /**
     * 負数変換用定数値
     * <p/>
     * 負の値で格納された格子点データにはこの値を加算して取得する
     */
    protected final int mval;

    /**
     * GPVデータがクリップ済かどうか
     */
    protected boolean clipped = false;

    /**
     * コンストラクタ
     *
     * @param x GPV x座標サイズ
     * @param y GPV y座標サイズ
     */
    public ByteGPVData(int x, int y) {
        // The public constructor fixes mval at 0, so getLevel returns negative bytes unchanged and
        // setUndefinedValue(short) accepts only 0 to 127.
        this(x, y, 0);
    }

    /**
     * コンストラクタ
     *
     * @param x    GPV x座標サイズ
     * @param y    GPV y座標サイズ
     * @param mval 負数変換用定数値
     */
    protected ByteGPVData(int x, int y, int mval) {
        this.sizeX = x;
        this.sizeY = y;
        this.mval = mval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getSizeX() {
        return this.sizeX;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getSizeY() {
        return this.sizeY;
    }

    /**
     * 格子点データを設定する
     *
     * @param value 格子点データ
     */
    public void setValue(byte[] value) {
        if (value == null) {
            throw new NullPointerException("引数がnullです");
        }
        // The array length must equal sizeX * sizeY exactly, and the data is copied, so later
        // changes to the caller's array do not reach this grid.
        int len = getSizeX() * getSizeY();
        if (value.length != len) {
            throw new IllegalArgumentException("データ列のサイズが異なります");
        }
        this.value = new byte[len];
        System.arraycopy(value, 0, this.value, 0, value.length);
        // Clears the flag that setMaxMinValue sets, so any max and min stored earlier no longer
        // count as computed for the new data.
        isCalcMaxMin = false;
    }

    /**
     * 入力ソースからデータを読み込む
     *
     * @param in データソース
     * @throws java.io.IOException 読み込みエラー発生時
     * @see java.io.DataInputStream
     * @see java.io.RandomAccessFile
     */
    public void read(DataInput in) throws IOException {
        final int x = getSizeX();
        final int y = getSizeY();
        this.value = new byte[x * y];

        // Reads one row of x bytes at a time with readFully, which throws EOFException on short
        // input after this.value has already been replaced; cell (row i, column j) lands at i * x
        // + j.
        byte[] line = new byte[x];
        int pos = 0;
        for (int i = 0, n = y; i < n; i++) {
            in.readFully(line);
            DataInputStream data = new DataInputStream(
                    new ByteArrayInputStream(line));
            for (int j = 0; j < x; j++) {
                this.value[pos++] = data.readByte();
            }
        }
        isCalcMaxMin = false;
    }

    /**
     * 入力ソースから格子データを読み込む
     *
     * @param in         データソース
     * @param mask       ビットマップ
     * @param maskNum    マスクの要素数
     * @param undefvalue 未定義データ値
     * @throws java.io.IOException 読み込みエラー発生時
     * @see java.io.DataInputStream
     * @see java.io.RandomAccessFile
     * @see #setUndefinedValue(byte)
     */
    public void read(DataInput in, byte[] mask, int maskNum, byte undefvalue)
            throws IOException {
        // undef is updated even when mask is null, so both read paths leave the same undefined
        // value.
        undef = undefvalue;

        if (mask == null) {
            read(in);
            return;
        }

        final int x = getSizeX();
        final int y = getSizeY();
        this.value = new byte[x * y];
        // Cells whose mask bit is clear are never read and keep undefvalue.
        Arrays.fill(this.value, undefvalue);
        // maskNum bytes are read in one block; each set bit consumes the next byte, so if there
        // are more set bits than maskNum, readByte throws EOFException.
        byte[] line = new byte[maskNum * 1];
        in.readFully(line);
        DataInputStream data = new DataInputStream(new ByteArrayInputStream(line));
        for (int i = 0; i < x * y; i++) {
            // Bits are read most significant first: for cell i = 10, the test is mask[1] & (0x80
            // >> 2), that is mask[1] & 0x20. The mask needs at least ceil(x * y / 8) bytes.
            if ((mask[i / 8] & (0x80 >> (i % 8))) != 0) {
                this.value[i] = data.readByte();
            }
        }
        isCalcMaxMin = false;
    }

    /**
     * 未定義データ設定。
     *
     * @param undef 未定義データ値
     */
    public void setUndefinedValue(byte undef) {
        this.undef = undef;
    }

    /**
     * 未定義データ設定
     *
     * @param undef 未定義データ値
     */
    public void setUndefinedValue(short undef) {
        // A value from 128 up to mval - 1 is stored in its negative byte form (mval 256, undef 255
        // gives byte -1), and a value from 0 to 127 is stored as is. Negative values, and values
        // of mval or more, leave undef unchanged.
        if (undef > Byte.MAX_VALUE && undef < mval) {
            this.undef = (byte) (undef - mval);
        } else if (undef >= 0 && undef <= Byte.MAX_VALUE) {
            this.undef = (byte) (undef);
        }
    }

    /**
     * レベルテーブル
     *
     * @param level レベル値
     */
    public void setLevel(float[] level) {
        // The table is copied; index n of the table gives the float for stored level n.
        this.level = new float[level.length];
        System.arraycopy(level, 0, this.level, 0, level.length);
    }

    /**
     * Stores externally known extremes and marks them as computed, which skips any recomputation
     * that depends on isCalcMaxMin.
     */
    public void setMaxMinValue(float max, float min) {
        this.max = max;
        this.min = min;
        isCalcMaxMin = true;
    }

    /**
     * 指定位置の格子点データをレベル値として取得する
     *
     * @param pos 格子位置
     * @return レベル値
     */
    public int getLevel(int pos) {
        if (this.value == null) {
            throw new IllegalStateException("格子データが設定されていません");
        }
        if (pos < 0 || pos >= this.value.length) {
            throw new IndexOutOfBoundsException("格子位置が不正です: pos=" + pos);
        }
        // The byte is sign-extended, so 0xFF reads as -1; with mval 256 it becomes 255, and with
        // mval 0 it stays -1.
        short tmp = this.value[pos];
        if (tmp < 0) {
            tmp = (short) (tmp + mval);
        }
        return tmp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getValue(float x, float y) {
        // Fractional grid coordinates are rounded to the nearest cell (2.5 becomes 3) before the
        // parent's integer lookup.
        return super.getValue(Math.round(x), Math.round(y));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getValue(int pos) {
        int tmp = getLevel(pos);
        // Without a table, undef is checked in both forms, because getLevel has already added mval
        // to negatives: with undef -1 and mval 256, a stored -1 comes back as 255, which equals
        // undef + mval, and yields negative infinity.
        if (this.level == null) {
            // 変換テーブルが設定されていない場合
            if (tmp == this.undef || tmp == this.undef + this.mval) {
                return Float.NEGATIVE_INFINITY;
            }
            return tmp;
        }
        // With a table, undef is not treated specially, and any level outside 0 to length - 1
        // throws.
        if (tmp >= this.level.length || tmp < 0) {
            throw new IllegalStateException(
                    "レベル値範囲外のデータが格納されています");
        }
        return this.level[tmp];
    }

    @Override
    public boolean isClipped() {
        return this.clipped;
    }

    /**
     * 領域を指定して本オブジェクトをクリップする
     *
     * @param minLat 最小緯度
     * @param maxLat 最大緯度
     * @param minLon 最小経度
     * @param maxLon 最大経度
     * @return クリップ後のGPVデータ
     */
    @Override
    public ConvertibleGPVData clip(float minLat, float maxLat, float minLon,
                                   float maxLon) {
        // Clipping is done only for a ProjCE projection; with any other projection, or after any
        // failed transform below (a result other than 1), the object itself is returned.
        if (!(this.projection instanceof ProjCE))
            return this;
        Rectangle2D dataLLFrame = this.projection.getLonLatFrame();

        // The requested box is shrunk to the data frame, inset by 0.001 degrees, so the corner
        // transforms fall inside the grid.
        minLat = (float) Math.max(minLat, dataLLFrame.getMinY() + 0.001);
        maxLat = (float) Math.min(maxLat, dataLLFrame.getMaxY() - 0.001);
        minLon = (float) Math.max(minLon, dataLLFrame.getMinX() + 0.001);
        maxLon = (float) Math.min(maxLon, dataLLFrame.getMaxX() - 0.001);

        PointXY xy = new PointXY();
        // The north-west corner (minLon, maxLat) gives the smallest x and y, so y grows as
        // latitude falls.
        int rv = this.projection.transLonLatToXY(minLon, maxLat, xy);
        if (rv != 1)
            return this;
        // Flooring the start and ceiling the end widen the box to whole cells; only the end is
        // clamped to the grid size.
        int minX = (int) Math.floor(xy.x);
        int minY = (int) Math.floor(xy.y);

        rv = this.projection.transLonLatToXY(maxLon, minLat, xy);
        if (rv != 1)
            return this;
        int maxX = Math.min((int) Math.ceil(xy.x), this.sizeX - 1);
        int maxY = Math.min((int) Math.ceil(xy.y), this.sizeY - 1);

        // The sizes include both ends: minX 2 and maxX 5 give sx = 4.
        int sx = maxX - (minX - 1);
        int sy = maxY - (minY - 1);

        // this.value must be set before clip is called; when the cut covers every cell, the object
        // itself is returned.
        if (sx * sy == this.value.length) {
            // クリッピングするまでもない
            return this;
        }

        PointLL ll1 = new PointLL();
        PointLL ll2 = new PointLL();
        // The corner cells are converted back to lon/lat so the new projection's extent lines up
        // exactly with grid points rather than with the requested box.
        rv = this.projection.transXYtoLonLat(minX, minY, ll1);
        if (rv != 1)
            return this;
        rv = this.projection.transXYtoLonLat(maxX, maxY, ll2);
        if (rv != 1)
            return this;

        minLat = (float) Math.min(ll1.lat, ll2.lat);
        maxLat = (float) Math.max(ll1.lat, ll2.lat);
        minLon = (float) Math.min(ll1.lon, ll2.lon);
        maxLon = (float) Math.max(ll1.lon, ll2.lon);

        ProjCE clippedProj = new ProjCE(minLon, minLat, maxLon, maxLat, 0.0,
                0.0, sx - 1, sy - 1);

        byte[] val = new byte[sx * sy];

        int idx = 0;
        // Copies row by row in the same row-major order, reading source index i + j * sizeX.
        for (int j = minY; j <= maxY; j++) {
            for (int i = minX; i <= maxX; i++) {
                val[idx++] = this.value[i + j * this.sizeX];
            }
        }

        // The new grid inherits mval, the level table and undef, so getValue gives the same
        // results cell for cell.
        ByteGPVData clippedGPV = new ByteGPVData(sx, sy, this.mval);
        clippedGPV.setValue(val);
        if (this.level != null) {
            clippedGPV.setLevel(this.level);
        }
        clippedGPV.setUndefinedValue(this.undef);
        clippedGPV.setProjection(clippedProj);

        // Set directly, because only clip produces clipped grids.
        clippedGPV.clipped = true;
        return clippedGPV;
    }

    @Override
    public boolean isLeveled() {
        // The grid never reports itself as leveled, even when a level table is set.
        return false;
    }

    @Override
    public ConvertibleGPVData level(float[] levels) {
        // No conversion is done; the same object is returned whatever table is passed.
        return this;
    }
}
