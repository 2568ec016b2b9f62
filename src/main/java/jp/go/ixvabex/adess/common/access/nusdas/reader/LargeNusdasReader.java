/*
 * Reads grids and point values through the record reader's readLarge variants in place of the
 * default read calls. Each grid gets def's projection and, for a global definition, is wrapped by
 * GrobalGPVData.create. The valid-time list comes from def for the nwp_path_s and nwp_path_m path
 * types. Otherwise it comes from the file names in a valid-time directory, or failing that from
 * the first member's record file, falling back to def when that file can't be read.
 */
package jp.go.ixvabex.adess.common.access.nusdas.reader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.GPVPlaneElementMap;
import jp.go.ixvabex.adess.common.access.GPVPointData;
import jp.go.ixvabex.adess.common.access.GrobalGPVData;
import jp.go.ixvabex.adess.common.access.nusdas.NusdasDefinition;
import jp.go.ixvabex.adess.common.proj.PointLL;
import jp.go.ixvabex.adess.common.proj.PointXY;
import jp.go.ixvabex.adess.common.proj.Projection;

/**
 * NusdasReader for large record files.
 */
public class LargeNusdasReader extends DefaultNusdasReader
{

    public LargeNusdasReader(NusdasDefinition def)
    {
        super(def);
    }

    @Override
    protected GPVData getGPVDataImpl(Date basetime, String member, Date validtime
                                   , String plane, String element)
    {
        String file = def.getRecordFileName(member, basetime, validtime);

        GPVData data = null;
        try {
            NusdasRecordReader reader = new NusdasRecordReaderIO(file);
            data = reader.readLarge(member, validtime, plane, element);
        }
        catch (FileNotFoundException fe) {
            System.out.println("File not Found : "+ file);
            return null;
        }
        catch (IOException ioe) {
            System.out.println("NusdasReader: " + file + ": " + ioe.getMessage());
            return null;
        }

        if (data == null) return null;

        data.setProjection(def.getProjection());

	// The projection is set before wrapping, so the global wrapper is built from a grid that
	// already has it.
	if (def.isGrobal()) {
	    data = GrobalGPVData.create(data);
	}

        return data;
    }

    @Override
    protected List getGPVDataListImpl(Date basetime, String member, Date validtime, GPVPlaneElementMap peMap)
    {
        String file = def.getRecordFileName(member, basetime, validtime);

        List dataList;
        try {
            NusdasRecordReader reader = new NusdasRecordReaderIO(file);
            dataList = reader.readLarge(member, validtime, peMap);
        }
        catch (FileNotFoundException fe) {
            System.out.println("File not Found : "+ file);
            return Collections.EMPTY_LIST;
        }
        catch (IOException ioe) {
            System.out.println("NusdasReader: " + file + ": " + ioe.getMessage());
            return Collections.EMPTY_LIST;
        }

	// Null entries are kept as null so the result stays aligned with peMap's element order;
	// non-null grids get the projection and, for a global definition, the wrapper.
	List refDataList = new ArrayList();
	Iterator it = dataList.iterator();
	while (it.hasNext()) {
	    GPVData data = (GPVData)it.next();

	    if (data != null) {
		data.setProjection(def.getProjection());
		if (def.isGrobal()) {
		    GPVData glbldata = GrobalGPVData.create(data);
		    refDataList.add(glbldata);
                }
		else {
		    refDataList.add(data);
                }
	    }
	    else {
		refDataList.add(null);
            }
        }
	return refDataList;
    }

    @Override
    protected GPVPointData getPointDataImpl(Date basetime, String member, Date validtime, PointLL point, boolean flag)
    {
        // Convert lon/lat to grid XY
        Projection proj = def.getProjection();
        PointXY xy = new PointXY();
        int ret = proj.transLonLatToXY(point.lon, point.lat, xy);
        
        // Only the projection's return code is checked here; no range check on x or y is made
        // before readLarge.
        if (ret < 1) return null;

        String file = def.getRecordFileName(member, basetime, validtime);

        GPVPointData data = null;
        try {
            NusdasRecordReader reader = new NusdasRecordReaderIO(file);
            data = reader.readLarge(member, validtime, point, (float) xy.x, (float) xy.y, flag);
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

    @Override
    protected GPVPointData getPointDataImpl(Date basetime, String member, Date validtime, PointLL point, boolean flag, GPVPlaneElementMap peMap)
    {
        // Convert lon/lat to grid XY
        Projection proj = def.getProjection();
        PointXY xy = new PointXY();
        int ret = proj.transLonLatToXY(point.lon, point.lat, xy);
        
        // As in the other point read, only the projection's return code is checked before
        // readLarge.
        if (ret < 1) return null;

        String file = def.getRecordFileName(member, basetime, validtime);

        GPVPointData data = null;
        try {
            NusdasRecordReader reader = new NusdasRecordReaderIO(file);
            data = reader.readLarge(member, validtime, point, (float) xy.x, (float) xy.y, flag, peMap);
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

    @Override
    public List getValidTimeList(Date basetime)
    {
        // These two path types take the list straight from def without touching the file system.
        if("nwp_path_s".equalsIgnoreCase(def.getPathType())
           || "nwp_path_m".equalsIgnoreCase(def.getPathType())) {
            return getValidTimeListFromDef(basetime);
        }
        
        // Names are parsed as yyyyMMddHHmm in UTC, and the same format builds the base-time
        // directory name further down.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

        // Path whose entries are named by valid time
        String path = def.getValidTimeRootPath(basetime);
        if (path != null) {
            File file = new File(path);
            String[] filelist = file.list();
            // File.list returns null when the path isn't a readable directory, which gives the
            // empty list.
            if (filelist == null) return Collections.EMPTY_LIST;
            List list = new ArrayList(filelist.length);
            int n = filelist.length;
            for (int i = 0; i < n; i++) {
                try {
                    // Entries whose names don't begin with a parsable yyyyMMddHHmm throw
                    // ParseException and are skipped; parse reads from the start of the name, so
                    // any text after the timestamp is ignored.
                    Date validTime = format.parse(filelist[i]);
                    list.add(validTime);
                }
                catch (ParseException pe) {
                }
            }
            // Dates sort in time order, earliest first.
            Collections.sort(list);
            return list;
        }

        // Base time path
        String baseFile = format.format(basetime);
        // If the base-time directory doesn't exist, the empty list is returned and def's list
        // isn't consulted.
        File file = new File(def.getBaseTimeRootPath() + "/" + baseFile);
        if (!file.exists()) {
            return Collections.EMPTY_LIST;
        }

        List mlist = getMemberList();
        // Only the first member's record file is read; with no members, null is passed as the
        // member, along with a null validtime, when building the file name.
        String member = (mlist.size() != 0) ? (String)mlist.get(0) : null;

        String fname = def.getRecordFileName(member, basetime, null);
        try {
            NusdasRecordReader reader = new NusdasRecordReaderIO(fname);
            // The reader's times are sorted in place before returning.
            List list = reader.getLargeValidTimeList();
            Collections.sort(list);
            return list;
        }
        catch (FileNotFoundException e) {
            System.out.println("File not Found : "+ file);
        }
        catch (IOException e) {
            System.out.println("NusdasReader: " + file + ": " + e.getMessage());
        }

        // Reached only when opening or reading the record file fails; def's list is then returned.
        return getValidTimeListFromDef(basetime);
    }

}
