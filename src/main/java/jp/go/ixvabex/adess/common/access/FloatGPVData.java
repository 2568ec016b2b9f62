/*
 * Holds a grid of sizeX by sizeY floats in row-major order, with x varying fastest. It is filled
 * by setValue or by reading big-endian floats, optionally only at the points a bit mask selects.
 * getValue reports any stored value equal to undef as Float.NEGATIVE_INFINITY. clip and level each
 * build a new FloatGPVData with its own projection, computed max and min, and clipped and leveled
 * flags, and leave this grid unchanged. Changing the values clears isCalcMaxMin, while
 * setMaxMinValue sets it.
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
 * 実数値をもつ従来型GPVデータクラス.
 * 
 */
public class FloatGPVData extends AbstractGPVData implements ConvertibleGPVData
{

    /** X 増加方向の格子点数 */
    protected final int sizeX;

    /** Y 増加方向の格子点数 */
    protected final int sizeY;

    /** 格子点値 */
    protected float[] value = null;

    /** 欠損格子点値 */
    protected float undef = Float.NEGATIVE_INFINITY;

    /** クリップ済みフラグ */
    protected boolean clipped = false;

    /** レベル化済みフラグ */
    protected boolean leveled = false;

    /**
     * コンストラクタ.
     * 
     * @param x
     *            格子幅(経度方向)
     * @param y
     *            格子幅(緯度方向)
     */
    public FloatGPVData(final int x, final int y)
    {
        this.sizeX = x;
        this.sizeY = y;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getSizeX()
    {
        return sizeX;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getSizeY()
    {
        return sizeY;
    }

    /**
     * 格子点値の配列を設定します.
     * 
     * @param value
     *            格子点値の構造体
     */
    public void setValue(final float[] value)
    {
        if (value == null)
        {
            throw new NullPointerException("引数がnullです");
        }
        // The array must hold exactly sizeX*sizeY values; for example, a 3 by 2 grid needs 6.
        final int len = this.getSizeX() * this.getSizeY();
        if (value.length != len)
        {
            throw new IllegalArgumentException("データ列のサイズが異なります");
        }
        // Copies the array, so later writes by the caller do not reach the grid.
        this.value = new float[value.length];
        System.arraycopy(value, 0, this.value, 0, value.length);
        // The new values may not match the stored max and min, so those are marked as not
        // computed.
        this.isCalcMaxMin = false;
    }

    /**
     * データを読み込み設定します.
     * 
     * @param in
     *            読込ストリーム
     * @throws IOException
     *            読込例外
     */
    public void read(final DataInput in) throws IOException
    {
        final int x = this.getSizeX();
        final int y = this.getSizeY();

        value = new float[x * y];
        // One row holds sizeX floats of 4 bytes each; for example, sizeX 3 means 12 bytes per row.
        final byte[] line = new byte[x * 4];
        int pos = 0;
        for (int i = 0; i < y; i++)
        {
            // readFully throws EOFException if the stream ends before a whole row has been read.
            in.readFully(line);
            final DataInputStream data = new DataInputStream(new ByteArrayInputStream(line));
            for (int j = 0; j < x; j++)
            {
                // DataInputStream.readFloat decodes 4 bytes as a big-endian IEEE 754 float.
                value[pos++] = data.readFloat();
            }
        }
        this.isCalcMaxMin = false;
    }

    /**
     * データを読み込み設定します.
     * 
     * @param in
     *            読込ストリーム
     * @param mask
     *            マスクデータ(計算格子は1,非計算格子は0)
     * @param maskNum
     *            計算格子点数
     * @param undefvalue
     *            欠損値
     * @throws IOException
     *            読込例外
     */

    public void read(final DataInput in, final byte[] mask, final int maskNum, final float undefvalue)
            throws IOException
    {
        // undef is set before the null-mask branch, so it applies even when the full grid is read.
        this.undef = undefvalue;
        if (mask == null)
        {
            this.read(in);
            return;
        }

        final int x = this.getSizeX();
        final int y = this.getSizeY();

        this.value = new float[x * y];
        // Points the mask skips keep undef, so getValue later reports them as missing.
        Arrays.fill(this.value, undefvalue);

        // The stream holds only the masked points, packed together. maskNum must count the set
        // bits; if more bits are set than maskNum, readFloat runs out of bytes and throws
        // EOFException.
        final byte[] line = new byte[maskNum * 4];
        in.readFully(line);
        final DataInputStream data = new DataInputStream(new ByteArrayInputStream(line));
        for (int i = 0; i < x * y; i++)
        {
            // Bits are read most significant first: point i uses byte i/8 and bit 0x80 >> (i%8).
            // Example: point 10 uses byte 1 with mask 0x20.
            if ((mask[i / 8] & (0x80 >> (i % 8))) != 0)
            {
                value[i] = data.readFloat();
            }
        }
        this.isCalcMaxMin = false;

    }

    /**
     * 欠損値を設定します.
     * 
     * @param undef
     *            欠損値
     */
    public void setUndefinedValue(final float undef)
    {
        // Changes only which stored value counts as missing; the stored values are not rewritten.
        this.undef = undef;
    }

    /**
     * {@inheritDoc}
     * 
     * <p>
     * 欠損値は{@link Float#NEGATIVE_INFINITY}として返します.
     * 
     */
    public float getValue(final int pos)
    {
        if (this.value == null)
        {
            throw new IllegalStateException("格子データが設定されていません");
        }
        if (pos < 0 || pos >= this.value.length)
        {
            throw new IndexOutOfBoundsException("格子位置が不正です: pos=" + pos);
        }
        final float tmp = this.value[pos];
        // The test uses ==, so an undef of NaN never matches, because NaN is unequal to itself.
        return (tmp == this.undef) ? Float.NEGATIVE_INFINITY : tmp;
    }

    /**
     * 最大値及び最小値をあらかじめ設定します.
     * 
     * @param max
     *            最大値
     * @param min
     *            最小値
     */
    public void setMaxMinValue(final float max, final float min)
    {
        this.max = max;
        this.min = min;
        // Marks the given extremes as already known.
        this.isCalcMaxMin = true;
    }

    // -------------------------------------------------------------
    // クリッピング処理
    // -------------------------------------------------------------
    /**
     * {@inheritDoc}
     * 
     */
    public boolean isClipped()
    {
        return clipped;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public ConvertibleGPVData clip(float minLat, float maxLat, float minLon, float maxLon)
    {
        // Only ProjCE projections are clipped; any other projection gets this grid back unchanged.
        if (!(this.projection instanceof ProjCE))
        {
            return this; // ProjCE 以外は対象外
        }
        final Rectangle2D dataLLFrame = this.projection.getLonLatFrame();
        // Narrows the requested box to 0.001 inside the data's lon/lat frame so that its corners
        // transform inside the grid.
        minLat = (float) Math.max(minLat, dataLLFrame.getMinY() + 0.001);
        maxLat = (float) Math.min(maxLat, dataLLFrame.getMaxY() - 0.001);
        minLon = (float) Math.max(minLon, dataLLFrame.getMinX() + 0.001);
        maxLon = (float) Math.min(maxLon, dataLLFrame.getMaxX() - 0.001);
        final PointXY xy = new PointXY();
        // The corner with minLon and maxLat gives the smallest grid x and y. A result other than 1
        // from the transform counts as failure, and the whole grid is returned.
        if (projection.transLonLatToXY(minLon, maxLat, xy) != 1)
        {
            return this;
        }
        // floor here and ceil for the opposite corner widen the box outward to whole grid points,
        // so the requested area is covered.
        final int minX = (int) Math.floor(xy.x);
        final int minY = (int) Math.floor(xy.y);
        if (projection.transLonLatToXY(maxLon, minLat, xy) != 1)
        {
            return this;
        }
        // Capped at the last index so the copy loop stays inside the grid.
        final int maxX = Math.min((int) Math.ceil(xy.x), sizeX - 1);
        final int maxY = Math.min((int) Math.ceil(xy.y), sizeY - 1);

        // 元データと同じ場合はクリップ不要
        final int sx = maxX - (minX - 1);
        // Inclusive counts of columns and rows; for example, minX 2 and maxX 5 give 4 columns.
        final int sy = maxY - (minY - 1);
        if (sx * sy == value.length)
        {
            return this;
        }

        final PointLL ll1 = new PointLL();
        final PointLL ll2 = new PointLL();
        // The snapped grid corners are turned back into lon/lat, so the new projection lines up
        // with actual grid points rather than the requested box.
        if (projection.transXYtoLonLat(minX, minY, ll1) != 1)
        {
            return this;
        }
        if (projection.transXYtoLonLat(maxX, maxY, ll2) != 1)
        {
            return this;
        }
        minLat = (float) Math.min(ll1.lat, ll2.lat);
        maxLat = (float) Math.max(ll1.lat, ll2.lat);
        minLon = (float) Math.min(ll1.lon, ll2.lon);
        maxLon = (float) Math.max(ll1.lon, ll2.lon);
        // Maps that lon/lat box onto grid indices 0..sx-1 and 0..sy-1 of the clipped grid.
        final ProjCE clippedProj = new ProjCE(minLon, minLat, maxLon, maxLat, 0, 0, sx - 1, sy - 1);

        final float[] val = new float[sx * sy];
        int idx = 0;
        for (int j = minY; j <= maxY; j++)
        {
            for (int i = minX; i <= maxX; i++)
            {
                // Copies the chosen rows in order, using the source's row-major index i + j*sizeX.
                val[idx++] = this.value[i + j * sizeX];
            }
        }

        final FloatGPVData clippedGPV = new FloatGPVData(sx, sy);
        clippedGPV.setValue(val);
        clippedGPV.setUndefinedValue(undef);
        clippedGPV.setProjection(clippedProj);
        // Max and min are computed over the clipped values only, then marked as known; the leveled
        // state carries over.
        clippedGPV.calcMaxMin();
        clippedGPV.isCalcMaxMin = true;
        clippedGPV.clipped = true;
        clippedGPV.leveled = this.leveled;

        return clippedGPV;
    }

    // -------------------------------------------------------------
    // レベル化処理
    // -------------------------------------------------------------

    /**
     * {@inheritDoc}
     * 
     */
    public boolean isLeveled()
    {
        return leveled;
    }

    /**
     * {@inheritDoc}
     * 
     * <br>
     * levels の長さが2未満の場合は this を返します. levels は昇順にソートされます.
     * 
     */
    public ConvertibleGPVData level(final float[] levels)
    {
        // Fewer than two levels leave no step to pad with, so the grid is returned unchanged.
        if (levels.length < 2)
        {
            return this;
        }

        // Sorts the caller's array in place.
        Arrays.sort(levels); // levels が既に昇順でソートされていることは期待しない。
        final float[] lev = new float[levels.length + 2];
        // Adds one bound half a step beyond each end. Example: levels {10,20,30} give lev
        // {5,10,20,30,35}.
        lev[0] = levels[0] - (levels[1] - levels[0]) / 2;
        System.arraycopy(levels, 0, lev, 1, levels.length);
        lev[lev.length - 1] = levels[levels.length - 1] + (levels[levels.length - 1] - levels[levels.length - 2]) / 2;

        final float[] val = new float[this.sizeX * this.sizeY];
        for (int j = 0; j < this.sizeY; j++)
        {
            for (int i = 0; i < this.sizeX; i++)
            {
                float fval = this.getValue(i, j);
                if (fval == Float.NEGATIVE_INFINITY)
                {
                    // Missing points are written back as undef, so the new grid treats them as
                    // missing too.
                    fval = this.undef;
                }
                else
                {
                    {
                        // idx is the band whose lower bound is the largest one not above the
                        // value. With lev {5,10,20,30,35}, a value of 22 gives 2, a value of 3
                        // gives -1 and becomes 5, and a value of 40 gives 4 and becomes 35.
                        int idx = searchIndex(lev, fval);
                        if (idx < 0)
                        { // 値が範囲外
                            fval = lev[0];
                        }
                        else if (idx == lev.length - 1)
                        { // 値が max 以上
                            fval = lev[idx];
                        }
                        else if (i == 0 || i == sizeX - 1 || j == 0 || j == sizeY - 1)
                        { // 端
                            // Edge points keep their raw value because they lack four neighbours.
                            ;
                        }
                        else
                        {
                            // An interior point becomes its band's midpoint only when all four
                            // neighbours share its band; for example, 22 in band 20..30 becomes
                            // 25. A missing neighbour searches to -1 and never matches, so points
                            // beside gaps, like points at band borders, keep their raw values.
                            boolean nf = true; // 4方向がいずれも同じレベルの格子かどうか
                            nf &= idx == searchIndex(lev, this.getValue(i - 1, j));
                            if (nf)
                            {
                                nf &= idx == searchIndex(lev, this.getValue(i + 1, j));
                            }
                            if (nf)
                            {
                                nf &= idx == searchIndex(lev, this.getValue(i, j - 1));
                            }
                            if (nf)
                            {
                                nf &= idx == searchIndex(lev, this.getValue(i, j + 1));
                            }
                            if (nf)
                            {
                                fval = (lev[idx] + lev[idx + 1]) / 2;
                            }
                        }
                    }
                }
                val[i + j * sizeX] = fval;
            }
        }

        // The new grid shares this grid's projection object, is marked leveled and keeps the
        // clipped state.
        final FloatGPVData leveledGPV = new FloatGPVData(this.sizeX, this.sizeY);
        leveledGPV.setValue(val);
        leveledGPV.setUndefinedValue(undef);
        leveledGPV.setProjection(this.getProjection());
        leveledGPV.calcMaxMin();
        leveledGPV.isCalcMaxMin = true;
        leveledGPV.clipped = clipped;
        leveledGPV.leveled = true;
        return leveledGPV;

    }

    /**
     * 昇順の配列中で key 以下となる最大の要素の位置を返します.
     * 
     * @param array
     *            昇順にソートされた配列
     * @param key
     *            検索する値
     * @return 要素の位置。key が先頭要素より小さい場合は -1
     * 
     */
    protected int searchIndex(final float[] array, final float key)
    {
        // An exact hit returns its index. Otherwise binarySearch returns -(insertion point)-1, and
        // the element before the insertion point is returned. Example: {5,10,20} with key 12 gives
        // -3, so the insertion point is 2 and the result is 1.
        int bs = Arrays.binarySearch(array, key);
        if (bs >= 0)
        {
            return bs;
        }

        final int ip = -bs - 1;
        return ip - 1;
    }
}
