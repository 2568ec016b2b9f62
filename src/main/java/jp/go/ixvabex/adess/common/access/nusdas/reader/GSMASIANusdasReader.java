/*
 * Serves grids and point values for a model whose RAIN element is accumulated from base time,
 * adding a derived RR1H element for one-hour rainfall and handing every other request to
 * DefaultNusdasReader. RR1H at a valid time is RAIN at that time minus RAIN one hour earlier, each
 * read from the record file def names for that time. At base time it is an all-zero grid, and one
 * hour after base time the current RAIN is used unchanged. The single-grid and list paths both do
 * the subtraction in calcRR1HGPVData. The point paths pass the previous hour's file name to the
 * record reader's readRR1HAdd.
 */
package jp.go.ixvabex.adess.common.access.nusdas.reader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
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
 * GSM_ASIA reader; derives RR1H (1-hour rainfall) from the accumulated RAIN element.
 *
 */
public class GSMASIANusdasReader
    extends DefaultNusdasReader
{
    /**
     * Keeps def in the parent; every method below takes grid size, projection and record file
     * names from it.
     */
    public GSMASIANusdasReader(NusdasDefinition def)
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
        // Only the exact element name RR1H is derived here; RAIN and all other elements are read
        // directly by the parent.
        if ("RR1H".equals(element)) {
            return getGPVDataImpl_RR1H(basetime, member, validtime, plane);
        }
        else {
            return super.getGPVDataImpl(basetime, member, validtime, plane, element);
        }
    }

    /**
     * Returns null when the current or previous record file is missing or unreadable, or when
     * calcRR1HGPVData gets no grid; at FT1 the previous file is the base-time file and is still
     * opened.
     */
    private GPVData getGPVDataImpl_RR1H(Date basetime, String member, Date validtime, String plane)
    {
        // At base time no rain has accumulated, so a zero grid of def's size is returned without
        // opening any file.
        if (basetime.equals(validtime)) {
            FloatGPVData rr1hdataFT0 = new FloatGPVData(def.getSizeX(), def.getSizeY());
            float[] valueFT0 = new float[def.getSizeX() * def.getSizeY()];
            for (int i = 0; i < valueFT0.length; i++) valueFT0[i] = 0;
            rr1hdataFT0.setValue(valueFT0);
            rr1hdataFT0.setProjection(def.getProjection());
            return rr1hdataFT0;
        }

        GPVData data = null;
        String file = def.getRecordFileName(member, basetime, validtime);
        try {
            NusdasRecordReader reader = new NusdasRecordReaderIO(file);
            // RAIN is read from the same plane that was asked for with RR1H.
            data = reader.read(member, validtime, plane, "RAIN");
        }
        catch (FileNotFoundException fe) {
            return null;
        }
        catch (IOException ioe) {
            System.out.println("NusdasReader: " + file + ": " + ioe.getMessage());
            return null;
        }

        GPVData pastData = null;
        boolean isFT1 = false;
        // The previous hour is exactly 3,600,000 ms before validtime; e.g. a valid time three
        // hours after base time is paired with the one two hours after.
        Date pastValid = new Date(validtime.getTime() - 3600 * 1000L);

        String pastFile = def.getRecordFileName(member, basetime, pastValid);
        try {
            NusdasRecordReader pastReader = new NusdasRecordReaderIO(pastFile);
            pastData = pastReader.read(member, pastValid, plane, "RAIN");
            // isFT1 is set only after the past read succeeds; it marks the case where the past
            // time is the base time, so the current RAIN alone is the one-hour total.
            if (pastValid.equals(basetime)) isFT1 = true;
        }catch (FileNotFoundException fe) {
            System.out.println("File not Found : "+ pastFile);
            return null;
        }
        catch (IOException ioe) {
            System.out.println("NusdasReader: " + pastFile + ": " + ioe.getMessage());
            return null;
        }

        // The projection is set only on a non-null result.
        GPVData rr1hdata = calcRR1HGPVData(data, pastData, isFT1);
        if (rr1hdata != null) {
            rr1hdata.setProjection(def.getProjection());
        }
        return rr1hdata;
    }

    /**
     * With ft1 only gpvRain is required and its values are copied unchanged; otherwise both grids
     * are required, and pastgpvRain is read by the same flat index, so it needs at least gpvRain's
     * cell count.
     */
    private GPVData calcRR1HGPVData(GPVData gpvRain, GPVData pastgpvRain, boolean ft1)
    {
        if (ft1) {
            if (gpvRain == null) {
                return null;
            }
        } else {
            if (gpvRain == null || pastgpvRain == null) {
                return null;
            }
        }

        FloatGPVData rr1hdata = new FloatGPVData(gpvRain.getSizeX(), gpvRain.getSizeY());
        float[] value = new float[gpvRain.getSizeX() * gpvRain.getSizeY()];
        for (int i = 0; i < value.length; i++) {
            if (ft1) {
                value[i] = gpvRain.getValue(i);
            } else {
                // Negative infinity marks missing values; tiny amounts are clamped to zero
                float dataValue = gpvRain.getValue(i);
                // Values below 0.001, including negative ones, become 0 before subtracting;
                // negative infinity is excluded so the missing mark survives.
                if (dataValue != Float.NEGATIVE_INFINITY && dataValue < 1e-3f) dataValue = 0.0f;

                float pastValue = pastgpvRain.getValue(i);
                if (pastValue != Float.NEGATIVE_INFINITY && pastValue < 1e-3f) pastValue = 0.0f;

                // A missing value in either hour makes the cell missing; e.g. 5.2 now and 4.0 an
                // hour before give 1.2, while 3.0 now and 3.5 before give -0.5, which the next
                // line clamps to 0.
                if (dataValue == Float.NEGATIVE_INFINITY || pastValue == Float.NEGATIVE_INFINITY) value[i] = Float.NEGATIVE_INFINITY;
                else value[i] = dataValue - pastValue;
                if (value[i] != Float.NEGATIVE_INFINITY && value[i] < 1e-3f) value[i] = 0.0f;
            }
        }
        rr1hdata.setValue(value);
        return rr1hdata;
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
        // Only RR1H on the SURF plane triggers the derived path; RR1H listed under another plane
        // goes to the parent as it is.
        if (peMap.contains("SURF","RR1H")) {
            return getGPVDataListImpl_RR1H(basetime, member, validtime, peMap);
        }
        else {
            return super.getGPVDataListImpl(basetime, member, validtime, peMap);
        }
    }

    private List getGPVDataListImpl_RR1H(Date basetime, String member, Date validtime, GPVPlaneElementMap peMap)
    {
        // When RAIN isn't requested, a copy of the SURF element list with RAIN appended is put
        // back into peMap, so one read returns RAIN too. addRain stays true only if both the add
        // and the put return true, and it decides whether RAIN is removed from the result later.
        // The change to peMap remains after this method returns.
        boolean addRain = false;
        if (!peMap.contains("SURF", "RAIN"))  {
            List surfMapElementList = peMap.get("SURF");
            List new_surfMapElementList = new ArrayList();
            new_surfMapElementList.addAll(surfMapElementList);
            addRain  = new_surfMapElementList.add("RAIN");
            addRain &= peMap.put("SURF", new_surfMapElementList);
        }
        boolean isFT0 = false;
        boolean isFT1 = false;

        List dataList;
        String file = def.getRecordFileName(member, basetime, validtime);

        dataList = new ArrayList();
        GPVData pastRainData = null;

        try {
            NusdasRecordReader reader = new NusdasRecordReaderIO(file);
            dataList = reader.read(member, validtime, peMap);
            // FT0 and FT1 are set only after the current file opened; a missing current file
            // returns the empty list first.
            isFT0 = basetime.equals(validtime);
            Date pastValidTime = new Date(validtime.getTime() - 3600 * 1000L);
            isFT1 = basetime.equals(pastValidTime);
            // The previous hour's RAIN is read only past FT1: at FT1 the current RAIN is used
            // alone, and at FT0 nothing is read. A missing past file is caught by the same
            // handlers and also gives the empty list.
            if (!isFT0 && !isFT1) {
                String pastfile = def.getRecordFileName(member, basetime, pastValidTime);
                NusdasRecordReader pastreader = new NusdasRecordReaderIO(pastfile);
                pastRainData = pastreader.read(member, pastValidTime, "SURF", "RAIN");
            }
        }
        catch (FileNotFoundException fe) {
            System.out.println("File not Found : "+ file);
            return Collections.EMPTY_LIST;
        }
        catch (IOException ioe) {
            System.out.println("NusdasReader: " + file + ": " + ioe.getMessage());
            return Collections.EMPTY_LIST;
        }

        GPVData rr1hData = null;
        if (isFT0) {
            // At FT0, RR1H is an all-zero grid sized from def.
            FloatGPVData data = new FloatGPVData(def.getSizeX(), def.getSizeY());
            float[] value = new float[def.getSizeX() * def.getSizeY()];
            Arrays.fill(value, 0.0f);
            data.setValue(value);
            rr1hData = data;
        }
        else {
            // peMap.indexOf is used as a position in dataList, so the reader's list must follow
            // peMap's element order.
            GPVData rainData = dataList.isEmpty() ? null : (GPVData)dataList.get(peMap.indexOf("SURF", "RAIN"));
            rr1hData = calcRR1HGPVData(rainData, pastRainData, isFT1);
        }
        int rr1hIndex = peMap.indexOf("SURF", "RR1H");

        // Put the computed RR1H at its index; the temporarily added RAIN is dropped below
        try {
            // An empty read list gets RR1H as its only element. Otherwise RR1H replaces the slot
            // at its own index, but only when a value was computed; a null result leaves the
            // reader's entry in place. Any exception here, such as an index past the list end, is
            // printed and the list goes on as it stands.
            if (dataList.size() == 0) {
                dataList.add(rr1hData);
            }
            else if (rr1hData != null) {
                dataList.remove(rr1hIndex);
                dataList.add(rr1hIndex, rr1hData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // RAIN is removed only if this call added it and its index is still inside the list.
        if (addRain && dataList.size() > peMap.indexOf("SURF", "RAIN")) {
            dataList.remove(peMap.indexOf("SURF", "RAIN"));
        }

        // The projection is set on each non-null grid; null entries are kept so positions still
        // match the element order.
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
     * Reads the data at one point, adding RR1H.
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
        // ret below 1 means the projection failed. The grid coordinate must also lie within
        // 0..size-1 on both axes, so a point past the last column returns null instead of reading
        // outside the grid.
        PointXY xy = new PointXY();
        int ret = proj.transLonLatToXY(point.lon, point.lat, xy);
        
        if (ret < 1) return null;
        if (xy.x < 0 || xy.x > def.getSizeX() - 1) return null;
        if (xy.y < 0 || xy.y > def.getSizeY() - 1) return null;

        String file = def.getRecordFileName(member, basetime, validtime);
        Date pastValidTime = new Date(validtime.getTime() - 3600 * 1000L);
        // Only when validtime differs from basetime is the previous hour's file name built; at
        // base time the literal "notExist" goes to readRR1HAdd instead.
        String pastFile = "notExist";
        if (!validtime.equals(basetime)) {
            pastFile = def.getRecordFileName(member, basetime, pastValidTime);
        }

        GPVPointData data = null;
        try {
            NusdasRecordReader reader = new NusdasRecordReaderIO(file);
            // Coordinates are narrowed to float for the record reader, which gets the open current
            // file and the past file name together.
            data = reader.readRR1HAdd(pastFile, member, basetime, validtime, point, (float) xy.x, (float) xy.y, flag);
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
     * @param    peMap 		Plane,ElementMap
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
            // The RR1H path is taken only when RR1H is among peMap's amount elements; otherwise
            // the plain point read is used after the same range checks.
            if (amountElementList.contains("RR1H")) {
                Date pastValidTime = new Date(validtime.getTime() - 3600 * 1000L);
                String pastFile = "notExist";
                if (!validtime.equals(basetime)) {
                    pastFile = def.getRecordFileName(member, basetime, pastValidTime);
                }
                data = reader.readRR1HAdd(pastFile, member, basetime, validtime, point, (float) xy.x, (float) xy.y, flag, peMap);
            }else {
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
