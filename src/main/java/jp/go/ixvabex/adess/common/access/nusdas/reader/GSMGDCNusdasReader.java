/*
 * Serves grids and point values for a model whose SURF plane is the only one answered, multiplying
 * WCAT elements by 10 and leaving other elements to DefaultNusdasReader. The single-grid path
 * scales any element whose name starts with WCAT. The list path reads the record file once and
 * replaces the WCAT and WCAT6 entries in place with scaled copies. The point paths delegate to the
 * record reader's readWCATby10. Requests for any other plane get null or an empty list without
 * opening a file.
 */
package jp.go.ixvabex.adess.common.access.nusdas.reader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.go.ixvabex.adess.common.access.FloatGPVData;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.GPVPlaneElementMap;
import jp.go.ixvabex.adess.common.access.GPVPointData;
import jp.go.ixvabex.adess.common.access.nusdas.NusdasDefinition;
import jp.go.ixvabex.adess.common.proj.PointLL;
import jp.go.ixvabex.adess.common.proj.PointXY;
import jp.go.ixvabex.adess.common.proj.Projection;

/**
 * GSMGDC reader; only the SURF plane is served and WCAT values are scaled by 10.
 *
 */
public class GSMGDCNusdasReader
    extends DefaultNusdasReader
{
    public GSMGDCNusdasReader(NusdasDefinition def)
    {
        super(def);
    }

    /**
     * Reads one plane/element grid.
     *
     * @param    basetime    base time
     * @param    member      member
     * @param    validtime   valid time
     * @param    plane       plane
     * @param    element     element
     *
     * @return               grid data, or null
     */
    @Override
    protected GPVData getGPVDataImpl(Date basetime, String member, Date validtime
                                   , String plane, String element)
    {
        // Any plane other than SURF gives null; a null element skips the WCAT test and falls
        // through to the parent.
        if (!"SURF".equals(plane)) return null;
        // Prefix matching sends WCAT, WCAT6 and any other name starting with WCAT through the
        // scaling path.
        if (element!= null && element.startsWith("WCAT")) {
            return getGPVDataImpl_WCAT(basetime, member, validtime, element);
        }
        else {
            return super.getGPVDataImpl(basetime, member, validtime, plane, element);
        }
    }

    private GPVData getGPVDataImpl_WCAT(Date basetime, String member, Date validtime, String element)
    {
        String file = def.getRecordFileName(member, basetime, validtime);

        GPVData data = null;
        try {
            NusdasRecordReader reader = new NusdasRecordReaderIO(file);
            // The requested element name is passed through, so WCAT6 reads its own record.
            data = reader.read(member, validtime, "SURF", element);
        }
        catch (FileNotFoundException fe) {
            System.out.println("File not Found : "+ file);
            return null;
        }
        catch (IOException ioe) {
            System.out.println("NusdasReader: " + file + ": " + ioe.getMessage());
            return null;
        }

        GPVData wcatdata = calcWCATGPVData(data);
        if (wcatdata == null) return null;
        wcatdata.setProjection(def.getProjection());
        return wcatdata;
    }

    /**
     * Each cell is multiplied by 10, e.g. 0.3 becomes 3.0; negative infinity stays negative
     * infinity and NaN stays NaN under float arithmetic. A null grid gives null.
     */
    private GPVData calcWCATGPVData(GPVData gpvWCAT)
    {
        if (gpvWCAT == null) {
            return null;
        }

        FloatGPVData wcatdata = new FloatGPVData(gpvWCAT.getSizeX(), gpvWCAT.getSizeY());
        float[] value = new float[gpvWCAT.getSizeX() * gpvWCAT.getSizeY()];
        for (int i = 0; i < value.length; i++) {
            value[i] = gpvWCAT.getValue(i) * 10.0f;
        }
        wcatdata.setValue(value);
        return wcatdata;
    }

    /**
     * Reads the grids for all planes and elements of the map.
     *
     * @param    basetime    base time
     * @param    member      member
     * @param    validtime   valid time
     * @param    peMap       plane/element map
     *
     * @return             list of grid data
     */
    @Override
    protected List getGPVDataListImpl(Date basetime, String member, Date validtime, GPVPlaneElementMap peMap)
    {
        // A map without the SURF plane gets the immutable empty list, so callers can't add to it.
        List planeList = peMap.planeList();
        if (!planeList.contains("SURF")) return Collections.EMPTY_LIST;
        // Unlike the single-grid path, only the exact names WCAT and WCAT6 trigger scaling here.
        if (peMap.contains("SURF", "WCAT") || peMap.contains("SURF", "WCAT6")) {
            return getGPVDataListImpl_WCAT(basetime, member, validtime, peMap);
        }
        else {
            return super.getGPVDataListImpl(basetime, member, validtime, peMap);
        }
    }

    private List getGPVDataListImpl_WCAT(Date basetime, String member, Date validtime, GPVPlaneElementMap peMap)
    {
        String file = def.getRecordFileName(member, basetime, validtime);

        List dataList = new ArrayList();
        try {
            NusdasRecordReader reader = new NusdasRecordReaderIO(file);
            dataList = reader.read(member, validtime, peMap);
        }
        catch (FileNotFoundException fe) {
            System.out.println("File not Found : "+ file);
            return Collections.EMPTY_LIST;
        }
        catch (IOException ioe) {
            System.out.println("NusdasReader: " + file + ": " + ioe.getMessage());
            return Collections.EMPTY_LIST;
        }

        // An empty read returns the shared empty list before any index is looked up.
        if (dataList.size() == 0) return Collections.EMPTY_LIST;

        GPVData mod_wcatData = null;
        // An index of -1 means WCAT wasn't requested. Otherwise its entry is replaced in place; a
        // null entry stays null, since calcWCATGPVData returns null for it.
        int index = peMap.indexOf("SURF", "WCAT");
        if (index != -1) {
            mod_wcatData = calcWCATGPVData((GPVData)dataList.get(index));
            if (mod_wcatData != null) {
                dataList.remove(index);
                dataList.add(index, mod_wcatData);
            }
        }

        GPVData mod_wcat6Data = null;
        // The same in-place replacement is repeated for WCAT6 at its own index.
        index = peMap.indexOf("SURF", "WCAT6");
        if (index != -1) {
            mod_wcat6Data = calcWCATGPVData((GPVData)dataList.get(index));
            if (mod_wcat6Data != null) {
                dataList.remove(index);
                dataList.add(index, mod_wcat6Data);
            }
        }

        // The projection is set on each non-null grid; nulls stay so positions match peMap's
        // order.
        List refDataList = new ArrayList();
        Iterator it = dataList.iterator();
        while (it.hasNext()) {
            GPVData data = (GPVData)it.next();
            if (data != null) {
                data.setProjection(def.getProjection());
            }

            refDataList.add(data);
        }
        return refDataList;
    }

    /**
     * Reads the data at one point, with WCAT scaled by 10.
     *
     * @param    basetime   base time
     * @param    member     member
     * @param    validtime  valid time
     * @param    point      point
     *
     * @return              point data, or null
     */
    @Override
    protected GPVPointData getPointDataImpl(Date basetime, String member, Date validtime, PointLL point, boolean flag)
    {
        // Convert lon/lat to grid XY
        Projection proj = def.getProjection();
        PointXY xy = new PointXY();
        int ret = proj.transLonLatToXY(point.lon, point.lat, xy);
        
        // The point must map to a grid coordinate within 0..size-1 on both axes; otherwise null is
        // returned without opening the file.
        if (ret < 1) return null;
        if (xy.x < 0 || xy.x > def.getSizeX() - 1) return null;
        if (xy.y < 0 || xy.y > def.getSizeY() - 1) return null;

        String file = def.getRecordFileName(member, basetime, validtime);

        GPVPointData data = null;
        try {
            NusdasRecordReader reader = new NusdasRecordReaderIO(file);
            // For this model every point read without a plane/element map goes through
            // readWCATby10.
            data = reader.readWCATby10(member, validtime, point, (float) xy.x, (float) xy.y, flag);
            return data;
        }
        catch (FileNotFoundException e) {
            System.out.println("File not Found : "+ file);
            return null;
        }
        catch (IOException e) {
            System.out.println("NusdasReader: " + file + ": " + e.getMessage());
            return null;
        }
    }
    /**
     * Reads the data at one point for the given plane/element map.
     *
     * @param    basetime   base time
     * @param    member     member
     * @param    validtime  valid time
     * @param    point      point
     * @param    peMap      plane/element map
     *
     * @return              point data, or null
     */
    @Override
    protected GPVPointData getPointDataImpl(Date basetime, String member, Date validtime, PointLL point, boolean flag, GPVPlaneElementMap peMap)
    {
        // Convert lon/lat to grid XY
        Projection proj = def.getProjection();
        PointXY xy = new PointXY();
        int ret = proj.transLonLatToXY(point.lon, point.lat, xy);
        
        if (ret < 1) return null;
        if (xy.x < 0 || xy.x > def.getSizeX() - 1) return null;
        if (xy.y < 0 || xy.y > def.getSizeY() - 1) return null;

        String file = def.getRecordFileName(member, basetime, validtime);

        GPVPointData data = null;
        try {
            NusdasRecordReader reader = new NusdasRecordReaderIO(file);
        	List amountElementList = peMap.getAmountElementList();
        	// readWCATby10 is used only when WCAT or WCAT6 is among peMap's amount elements; other
        	// maps use the plain point read.
        	if (amountElementList.contains("WCAT") || amountElementList.contains("WCAT6")) {
        		data = reader.readWCATby10(member, validtime, point, (float) xy.x, (float) xy.y, flag, peMap);
        	} else {
        		data = reader.read(member, validtime, point, (float) xy.x, (float) xy.y, flag, peMap);
        	}
            return data;
        }
        catch (FileNotFoundException e) {
            System.out.println("File not Found : "+ file);
            return null;
        }
        catch (IOException e) {
            System.out.println("NusdasReader: " + file + ": " + e.getMessage());
            return null;
        }
    }


}
