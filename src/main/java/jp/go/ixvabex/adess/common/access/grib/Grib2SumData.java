/*
 * Presents several GPV fields on one grid as a single field whose values are their cell-by-cell
 * sum. Grid and header information come from the first field, value queries loop over every stored
 * field, and clipping cuts every field with the same grid indices so the layers stay aligned.
 * Leveling is not applied.
 */
package jp.go.ixvabex.adess.common.access.grib;

import java.awt.geom.Rectangle2D;

import jp.go.ixvabex.adess.common.access.ConvertibleGPVData;
import jp.go.ixvabex.adess.common.proj.PointLL;
import jp.go.ixvabex.adess.common.proj.PointXY;
import jp.go.ixvabex.adess.common.proj.ProjCE;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.GPVDataIf;

/**
 * 積算GPVデータ
 */
public class Grib2SumData extends Grib2Data {
    /**
     * Each element must share the grid of the first one, which supplies the header, and an empty
     * array fails in the constructor.
     */
    private final GPVDataIf[] datas;

    /**
     * コンストラクタ 項目ごとにGPVデータを保持するので格子系などのヘッダ情報は配列の最初の要素を使用して初期化する
     * 
     * @param datas
     *            GPVデータの配列
     */
    public Grib2SumData(GPVDataIf[] datas) {
        super(datas[0]);
        this.datas = datas;
    }

    @Override
    public float getMaxValue() {
        // Adds up the per-field maxima rather than scanning the summed grid, so the result can
        // exceed the largest summed cell value.
        float value = 0.0F;
        for (int i = 0; i < this.datas.length; i++) {
            value += this.datas[i].getMaxValue();
        }
        return value;
    }

    @Override
    public float getMinValue() {
        // Adds up the per-field minima, so the result can lie below the smallest summed cell
        // value.
        float value = 0.0F;
        for (int i = 0; i < this.datas.length; i++) {
            value += this.datas[i].getMinValue();
        }
        return value;
    }

    /**
     * 値を取得する 積算値の場合は全要素の値の和を返す
     * 
     * <pre>
     *  いずれかの値がFloat.NEGATIVE_INFINITYの場合はFloat.NEGATIVE_INFINITYを返す
     * </pre>
     * 
     * @param pos
     *            データの位置
     * @return 値
     */
    @Override
    public float getValue(int pos) {
        float value = 0.0F;
        for (int i = 0; i < this.datas.length; i++) {
            // For example, values 1.5, 0.0 and 2.0 give 3.5, but if the second were
            // NEGATIVE_INFINITY the loop would stop there and return it.
            float v = this.datas[i].getValue(pos);
            if (v == Float.NEGATIVE_INFINITY) {
                return Float.NEGATIVE_INFINITY;
            } else {
                value += v;
            }
        }
        return value;
    }

    /**
     * クリッピングする 戻り値はクリッピングしたGrib2Dataのインスタンス
     * 
     * @param minLat
     *            最小緯度
     * @param maxLat
     *            最大緯度
     * @param minLon
     *            最小経度
     * @param maxLon
     *            最大経度
     * @return 戻り値はクリッピングしたGrib2Dataのインスタンス
     */
    @Override
    public ConvertibleGPVData clip(float minLat, float maxLat, float minLon, float maxLon) {
        // Only ProjCE grids are cut, and any other projection gets this instance back unclipped.
        if ((this.projection instanceof ProjCE) == false) {
            return this;
        }
        Rectangle2D dataLLFrame = this.projection.getLonLatFrame();
        // The requested box is shrunk to the data frame, 0.001 degree inside its edges, so the
        // corners convert to points within the grid.
        minLat = (float) Math.max(minLat, dataLLFrame.getMinY() + 0.001D);
        maxLat = (float) Math.min(maxLat, dataLLFrame.getMaxY() - 0.001D);
        minLon = (float) Math.max(minLon, dataLLFrame.getMinX() + 0.001D);
        maxLon = (float) Math.min(maxLon, dataLLFrame.getMaxX() - 0.001D);
        PointXY xy = new PointXY();
        // The north-west corner (minLon, maxLat) gives the smallest indices, floored, and the
        // south-east corner gives the largest, rounded up and capped at the last index; a
        // transform result other than 1 leaves the data unclipped.
        if (this.projection.transLonLatToXY(minLon, maxLat, xy) != 1) {
            return this;
        }
        int minX = (int) Math.floor(xy.x);
        int minY = (int) Math.floor(xy.y);
        if (this.projection.transLonLatToXY(maxLon, minLat, xy) != 1) {
            return this;
        }
        int maxX = Math.min((int) Math.ceil(xy.x), getSizeX() - 1);
        int maxY = Math.min((int) Math.ceil(xy.y), getSizeY() - 1);
        // Point counts include both ends, so minX 10 and maxX 19 give sx 10.
        int sx = maxX - (minX - 1);
        int sy = maxY - (minY - 1);
        PointLL ll1 = new PointLL();
        PointLL ll2 = new PointLL();
        // The new frame is taken from the corner grid points themselves, so its edges lie on grid
        // points rather than on the requested bounds.
        if ((this.projection.transXYtoLonLat(minX, minY, ll1) != 1)
                || (this.projection.transXYtoLonLat(maxX, maxY, ll2) != 1)) {
            return this;
        }
        minLat = (float) Math.min(ll1.lat, ll2.lat);
        maxLat = (float) Math.max(ll1.lat, ll2.lat);
        minLon = (float) Math.min(ll1.lon, ll2.lon);
        maxLon = (float) Math.max(ll1.lon, ll2.lon);

        ProjCE clippedProj = new ProjCE(minLon, minLat, maxLon, maxLat, 0.0D, 0.0D, sx - 1, sy - 1);
        GPVDataIf[] clippedDatas = new GPVDataIf[this.datas.length];
        // Every field is cut with the same indices, and if any one is not clipped the whole result
        // falls back to this instance.
        for (int i = 0; i < this.datas.length; i++) {
            clippedDatas[i] = this.datas[i].clip(minX, maxX, minY, maxY);
            if (clippedDatas[i].isClipped() == false) {
                return this;
            }
        }
        Grib2SumData clippedGPV = new Grib2SumData(clippedDatas);
        clippedGPV.setProjection(clippedProj);
        // The new instance is marked clipped and keeps this instance's leveled flag.
        clippedGPV.clipped = true;
        clippedGPV.leveled = this.leveled;

        return clippedGPV;
    }

    /**
     * Returns this instance unchanged and ignores the levels.
     */
    @Override
    public ConvertibleGPVData level(float[] levels) {
        return this;
    }

}
