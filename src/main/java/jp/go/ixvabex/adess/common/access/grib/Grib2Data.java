/*
 * Wraps a GPVDataIf grid as a ConvertibleGPVData, passing size and value queries through to it.
 * clip and level each return a new wrapper around the grid that the wrapped object produces,
 * copying the other flag across. When the operation cannot be done they return this instead. The
 * clipped and leveled flags record which operations produced an instance, and clipping also builds
 * a new ProjCE fitted to the whole cells kept.
 */
package jp.go.ixvabex.adess.common.access.grib;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import jp.go.ixvabex.adess.common.access.AbstractGPVData;
import jp.go.ixvabex.adess.common.access.ConvertibleGPVData;
import jp.go.ixvabex.adess.common.proj.PointLL;
import jp.go.ixvabex.adess.common.proj.PointXY;
import jp.go.ixvabex.adess.common.proj.ProjCE;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.GPVDataIf;

public class Grib2Data extends AbstractGPVData implements ConvertibleGPVData {

    /**
     * The wrapped grid; every size, value, clip and level call goes to it.
     */
    private final GPVDataIf gpv;
    protected boolean clipped = false;
    protected boolean leveled = false;

    public Grib2Data(GPVDataIf gpv) {
        this.gpv = gpv;
    }

    @Override
    public int getSizeX() {
        return gpv.getSizeX();
    }

    @Override
    public int getSizeY() {
        return gpv.getSizeY();
    }

    @Override
    public float getValue(int pos) {
        // Valid positions run from 0 to sizeX*sizeY-1, for example 0 to 4999 on a 100 by 50 grid;
        // any other position throws, with pos and the length in the message.
        if ((pos < 0) || (pos >= (getSizeX() * getSizeY()))) {
            throw new IndexOutOfBoundsException("\u6307\u5b9a\u3057\u305f\u683c\u5b50\u4f4d\u7f6e\u304c\u4e0d\u6b63\u3067\u3059:pos="+pos+",length="+(getSizeX() * getSizeY()));
        }

        return gpv.getValue(pos);
    }
    @Override
    public boolean isClipped() {
        return clipped;
    }

    @Override
    public ConvertibleGPVData clip(float minLat, float maxLat, float minLon, float maxLon) {
        // Only a ProjCE projection is clipped. Otherwise the same object comes back, as it does on
        // every failure below, so callers check isClipped on the result.
        if(!(projection instanceof ProjCE)) {
            return this;
        }
        Rectangle2D dataLLFrame = projection.getLonLatFrame();
        // The requested box is pulled 0.001 degree inside the data frame, so the corners lie
        // within it; for example, minLon 100 on a frame starting at 120 becomes 120.001.
        minLat = (float)Math.max(minLat, dataLLFrame.getMinY() + 0.001);
        maxLat = (float)Math.min(maxLat, dataLLFrame.getMaxY() - 0.001);
        minLon = (float)Math.max(minLon, dataLLFrame.getMinX() + 0.001);
        maxLon = (float)Math.min(maxLon, dataLLFrame.getMaxX() - 0.001);
        PointXY xy = new PointXY();
        // The code takes the corner (minLon, maxLat) as the smallest x and y and floors them; the
        // opposite corner gives the largest, ceiled and capped at the last index.
        if(projection.transLonLatToXY(minLon,maxLat,xy) != 1) {
            return this;
        }
        int minX = (int)Math.floor(xy.x);
        int minY = (int)Math.floor(xy.y);
        if(projection.transLonLatToXY(maxLon,minLat,xy) != 1) {
            return this;
        }
        int maxX = Math.min((int)Math.ceil(xy.x), getSizeX()-1);
        int maxY = Math.min((int)Math.ceil(xy.y), getSizeY()-1);
        // The counts are inclusive: minX 10 and maxX 19 give sx 10.
        int sx = maxX - (minX-1);
        int sy = maxY - (minY-1);
        PointLL ll0 = new PointLL();
        PointLL ll1 = new PointLL();
        if ((projection.transXYtoLonLat(minX,minY,ll0) != 1) ||
            (projection.transXYtoLonLat(maxX,maxY,ll1) != 1)) {
            return this;
        }
        // Converting the snapped grid corners back to longitude and latitude gives bounds on whole
        // cells, and the new ProjCE is built from them with sx-1 and sy-1 as its top indices.
        minLat = (float)Math.min(ll0.lat,ll1.lat);
        maxLat = (float)Math.max(ll0.lat,ll1.lat);
        minLon = (float)Math.min(ll0.lon,ll1.lon);
        maxLon = (float)Math.max(ll0.lon,ll1.lon);

        ProjCE clippedProj = new ProjCE(minLon, minLat, maxLon, maxLat, 0.0, 0.0, sx-1, sy-1);
        GPVDataIf clippedGPVIf = gpv.clip(minX, maxX, minY, maxY);
        // The wrapped grid may decline the clip; in that case this is returned and the new
        // projection is discarded.
        if(!clippedGPVIf.isClipped()) {
            return this;
        }
        Grib2Data clippedGPV = new Grib2Data(clippedGPVIf);
        clippedGPV.setProjection(clippedProj);
        clippedGPV.clipped = true;
        clippedGPV.leveled = this.leveled;
        return clippedGPV;
    }

    @Override
    public boolean isLeveled() {
        return leveled;
    }

    @Override
    public ConvertibleGPVData level(float[] levels) {
        // Sorts the caller's array in place before the wrapped grid receives it.
        Arrays.sort(levels);

        GPVDataIf leveledGPVIf = gpv.level(levels);
        if(!leveledGPVIf.isLeveled()) {
            return this;
        }
        Grib2Data leveledGPV = new Grib2Data(leveledGPVIf);
        // The same projection object is reused, and the clipped flag is carried over from this
        // instance.
        leveledGPV.setProjection(projection);
        leveledGPV.clipped = this.clipped;
        leveledGPV.leveled = true;
        return leveledGPV;
    }
}
