package jp.go.ixvabex.adess.viewer.hitachi.common.access.data;

import java.io.Serializable;
import java.util.Arrays;

import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.GPVDataIf;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.CommonUtil;

/**
 * 　ランレングス形式のGPVデータアクセスクラス <br>
 * 　GPVの値へのアクセス、クリップ、等値化などの処理を提供する
 * 
 * 
 */
public class RunLengthGPVData implements GPVDataIf, Serializable {

    /** 各値の開始座標 **/
    private int[] index;

    /** 各値の開始座標の実際の値 **/
    private byte[] value;

    /** 各値が実際に表現する値 **/
    private float[] level;

    /** X方向のサイズ **/
    private int sizeX;

    /** Y方向のサイズ **/
    private int sizeY;

    /** 最大値 ***/
    private float max = Float.NEGATIVE_INFINITY;

    /** 最小値 ***/
    private float min = Float.NEGATIVE_INFINITY;

    /** クリップされているかどうか */
    protected boolean clipped = false;

    /** 等値化されているかどうか */
    protected boolean leveled = false;

    /**
     * コンストラクタ <br>
     */
    public RunLengthGPVData() {
    }

    /**
     * X方向のサイズをセットする。
     * 
     * @param i X方向のサイズ
     */
    public void setSizeX(int i) {
        sizeX = i;
    }

    /**
     * X方向のサイズを取得する。 <br>
     * Specified by: getSizeX in interface GPVDataIf
     * 
     * @return int X方向のサイズ
     */
    @Override
    public int getSizeX() {
        return sizeX;
    }

    /**
     *Y方向のサイズをセットする。
     * @param i Y方向のサイズ
     */
    public void setSizeY(int i) {
        sizeY = i;
    }

    /**
     * Y方向のサイズを取得する。 <br>
     * Specified by: getSizeY in interface GPVDataIf
     * 
     * @return int　Y方向のサイズ
     */
    @Override
    public int getSizeY() {
        return sizeY;
    }

    /**
     * 各値が実際に表現する値をセットする。
     * 
     * @param f 各値が実際に表現する値
     */
    public void setLevel(float[] f) {
        level = f;
    }

    /**
     * 各値の開始座標、その値をセットする。
     * 
     * @param i 各値の開始座標
     * @param b その値
     */
    public void setValue(int[] i, byte[] b) {
        this.index = i;
        this.value = b;
    }

    /**
     * 　指定座標の値を取得する。 <br>
     * Specified by: getValue in interface GPVDataIf
     * 
     * @param x X座標
     * @param y Y座標
     * @return float 値
     */
    @Override
    public float getValue(int x, int y) {
        // Row-major: pos = x + sizeX × y. x is not checked against sizeX, so an x past the row end
        // reads from the next row.
        return getValue(x + sizeX * y);
    }

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.GPVDataIf#getValue(int)
     */
    @Override
    public float getValue(int pos) {

        // Positions past the grid are missing. Positions before the first run start get -1 from
        // searchIndex and are missing too.
        if ((sizeX * sizeY) <= pos) {
            return Float.NEGATIVE_INFINITY;
        }

        int idx = searchIndex(index, pos);
        if (idx < 0) {
            return Float.NEGATIVE_INFINITY;
        }
        int val = CommonUtil.bytetoInt(value[idx]);
        // Code 0 is missing and code n maps to level[n-1], so level must cover the highest code.
        if (val == 0) {
            return Float.NEGATIVE_INFINITY;
        }
        return level[val - 1];
    }


    /**
     * 　指定座標の値を取得する。 <br>
     * Specified by: getValue in interface GPVDataIf
     * 
     * @param x X座標
     * @param y Y座標
     * @param width 幅
     * @param height 縦幅
     * @return float[] 値
     */
    @Override
    public float[] getValue(int x, int y, int width, int height) {

        float[] val = new float[width * height];
        int nval = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                val[nval] = getValue(x + i, y + j);
                nval++;
            }
        }
        return val;
    }

    /**
     * 　指定座標の値を2次元配列で取得する。 <br>
     * Specified by: getValueBy2D in interface GPVDataIf
     * 
     * @param x X座標
     * @param y Y座標
     * @param width 幅
     * @param height 縦幅
     * @return float[][] 値
     */
    @Override
    public float[][] getValueBy2D(int x, int y, int width, int height) {

        float[][] val = new float[height][width];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                val[j][i] = getValue(x + i, y + j);
            }
        }
        return val;
    }

    /**
     * 指定に位置に対応するindex値を返す
     * RLEではindexとvalueに対するindexが異なるため、一旦、index値を探して、value値を探す。
     * 
     * @param a filed検索用のindex値
     * @param key 探す場所
     * @return int indexの要素値
     */
    private int searchIndex(int[] a, int key) {
        // Returns the run containing key: the last start not greater than key. Example: index {0,
        // 5, 15}, key 7 gives insertion point 2, so run 1. index must be ascending.
        int bs = Arrays.binarySearch(a, key);
        if (bs >= 0) {
            return bs;
        }
        int ip = -bs - 1;
        return ip - 1;
    }
    /**
    * 指定の値以下で最大となる要素の位置を返す
    * 
    * @param a 昇順に並んだ配列
    * @param key 探す値
    * @return int 要素の位置（該当なしは-1）
    */
    private int searchIndex(float[] a, float key) {
        // Same floor search on sorted levels. A key below every level, including negative
        // infinity, gives -1.
        int bs = Arrays.binarySearch(a, key);
        if (bs >= 0) {
            return bs;
        }
        int ip = -bs - 1;
        return ip - 1;
    }

    /**
     * 最大値、最小値をセットする
     * 
     * @param max 最大値
     * @param min 最小値
     */
    public void setMaxMinValue(float max, float min) {
        this.max = max;
        this.min = min;
    }

    /**
     * 　最大値を取得する。 <br>
     * Specified by: getMaxValue in interface GPVDataIf
     * 
     * @return float 最大値
     */
    @Override
    public float getMaxValue() {
        return max;
    }

    /**
     * 　最小値を取得する。 <br>
     * Specified by: getMinValue in interface GPVDataIf
     * 
     * @return float 最小値
     */
    @Override
    public float getMinValue() {
        return min;
    }

    /**
     * 　クリップ処理を行う。 <br>
     * Specified by: clip in interface GPVDataIf
     * 　 GPVの範囲を変更した GPVDataIf を返す。（自インスタンスが更新されているとは限らない。）
     * 
     * @param minX 最少のX座標
     * @param maxX 最大のX座標
     * @param minY 最少のY座標
     * @param maxY 最大のY座標
     * @return GPVDataIf GPVDataIf
     */
    @Override
    public GPVDataIf clip(int minX, int maxX, int minY, int maxY) {
        // パラメータの不正、またサイズが同じ場合はそのまま
        if (minX < 0 || minX > maxX || maxX >= sizeX || minY < 0 || minY > maxY || maxY >= sizeY) {
            return this;
        }
        // Bounds are inclusive: minX 2, maxX 5 gives width 4. Since the bounds lie inside the
        // grid, equal area means the whole grid.
        int sx = maxX - (minX - 1);
        int sy = maxY - (minY - 1);
        if ((sx * sy) == (sizeX * sizeY)) {
            return this;
        }

        byte[] tmp = getByteValue(minX, minY, sx, sy);
        // Sized for the worst case of one run per cell, then trimmed to num.
        int[] tmpidx = new int[sx * sy];
        byte[] tmpval = new byte[sx * sy];
        int num = 0;
        byte cur = 0;
        int maxLev = 0;
        for (int i = 0; i < tmp.length; i++) {
            // i == 0 forces the first run even when its code equals the initial cur of 0.
            if (i == 0 || (cur != tmp[i])) {
                tmpidx[num] = i;
                tmpval[num] = tmp[i];
                cur = tmp[i];
                num++;
                maxLev = Math.max(maxLev, CommonUtil.bytetoInt(tmp[i]));
            }
        }
        int[] idx = new int[num];
        byte[] val = new byte[num];
        System.arraycopy(tmpidx, 0, idx, 0, num);
        System.arraycopy(tmpval, 0, val, 0, num);
        // Levels are copied unchanged, so the codes keep their meaning.
        float[] lev = new float[level.length];
        System.arraycopy(level, 0, lev, 0, level.length);

        RunLengthGPVData clippedGPV = new RunLengthGPVData();
        clippedGPV.setSizeX(sx);
        clippedGPV.setSizeY(sy);
        clippedGPV.setValue(idx, val);
        clippedGPV.setLevel(lev);
        // Max is the level of the highest code present, or the first level when only missing cells
        // remain. Min is always the first level.
        clippedGPV.setMaxMinValue(lev[Math.max(maxLev, 1) - 1], lev[0]);
        clippedGPV.clipped = true;
        clippedGPV.leveled = leveled;

        return clippedGPV;
    }

    /**
     * 　指定範囲のvalueを取得する。
     * 
     * @param x X座標
     * @param y Y座標
     * @param width 幅
     * @param height 縦幅
     * @return byte[] 値
     */
    private byte[] getByteValue(int x, int y, int width, int height) {

        byte[] val = new byte[width * height];
        int nval = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                val[nval] = getByteValue(x + i + sizeX * (y + j));
                nval++;
            }
        }
        return val;
    }

    /**
     * 　指定座標のvalueを取得する。
     * 
     * @param pos 座標
     * @return byte 値
     */
    private byte getByteValue(int pos) {

        // Cells outside the grid or before the first run become code 0, which is missing.
        if ((sizeX * sizeY) <= pos) {
            return 0x00;
        }

        int idx = searchIndex(index, pos);
        if (idx < 0) {
            return 0x00;
        }
        return value[idx];
    }

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.GPVDataIf#isClipped()
     */
    @Override
    public boolean isClipped() {
        return clipped;
    }

    @Override
    public GPVDataIf level(float[] levels) {

        // Sorts the caller's array in place before copying it.
        Arrays.sort(levels);
        float[] newLevel = new float[levels.length];
        System.arraycopy(levels, 0, newLevel, 0, levels.length);

        // Only a reduction in the number of levels is applied; an equal or longer list returns
        // this.
        if (level.length <= newLevel.length) {
            return this;
        }

        byte[] newValue = new byte[value.length];
        int maxLev = 0;
        for (int i = 0; i < value.length; i++) {
            int tmpval = CommonUtil.bytetoInt(value[i]);
            float tmp = (tmpval == 0) ? Float.NEGATIVE_INFINITY : level[tmpval - 1];

            // Each run gets the largest new level not above its value, coded as position + 1.
            // Example: with new levels {0, 10, 20}, 15 becomes code 2 (10), while -5 and missing
            // become 0.
            int newval = searchIndex(newLevel, tmp);
            newval = (newval < 0) ? 0 : newval + 1;
            maxLev = Math.max(maxLev, newval);

            newValue[i] = (byte) newval;
        }

        RunLengthGPVData leveledGPV = new RunLengthGPVData();
        leveledGPV.setSizeX(sizeX);
        leveledGPV.setSizeY(sizeY);
        // Run starts are kept; neighbouring runs may now share a code and are not merged.
        int[] newIndex = new int[index.length];
        System.arraycopy(index, 0, newIndex, 0, index.length);
        leveledGPV.setValue(newIndex, newValue);
        leveledGPV.setLevel(newLevel);
        // Max is the highest new level in use, or the first when all cells are missing. Min is the
        // first new level.
        leveledGPV.setMaxMinValue(newLevel[Math.max(maxLev, 1) - 1], newLevel[0]);
        leveledGPV.clipped = clipped;
        leveledGPV.leveled = true;

        return leveledGPV;
    }

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.GPVDataIf#isLeveled()
     */
    @Override
    public boolean isLeveled() {
        return leveled;
    }

}
