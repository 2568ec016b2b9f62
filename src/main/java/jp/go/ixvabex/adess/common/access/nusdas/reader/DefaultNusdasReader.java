/*
 * Reads gridded forecast data sets described by a NusdasDefinition from a directory tree and
 * record files. It lists base times, valid times, members, planes and elements, and returns grid,
 * point, cross-section and time-series values. Time lists come from directory names parsed as UTC
 * yyyyMMddHHmm, or from the definition's valid-time offsets when no directory or record file gives
 * them. Each grid or point read opens a new NusdasRecordReaderIO on the file name the definition
 * builds from member, base time and valid time, and prints any I/O failure before returning null
 * or an empty list. Cross sections and series are built on top of getGPVDataList and getPointData
 * as flat float arrays laid out row by row, with Float.NEGATIVE_INFINITY in every cell whose
 * source could not be read.
 */
package jp.go.ixvabex.adess.common.access.nusdas.reader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.FloatGPVData;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.GPVPlaneElementMap;
import jp.go.ixvabex.adess.common.access.GPVPointData;
import jp.go.ixvabex.adess.common.access.GrobalGPVData;
import jp.go.ixvabex.adess.common.access.nusdas.NusdasDefinition;
import jp.go.ixvabex.adess.common.proj.PointLL;
import jp.go.ixvabex.adess.common.proj.PointXY;
import jp.go.ixvabex.adess.common.proj.Projection;
import jp.go.ixvabex.adess.common.util.ContourUtilities;

/**
 * The only state is the definition passed to the constructor; every method derives its paths, file
 * names and projection from it on each call, and nothing read is cached between calls.
 */
public class DefaultNusdasReader implements jp.go.ixvabex.adess.common.access.nusdas.reader.NusdasReader
{
    /**
     * Element and plane names available to subclasses.
     */
    protected static final String ELEMNAME_RR1H     = "RR1H";
    protected static final String ELEMNAME_RAIN     = "RAIN";
    protected static final String ELEMNAME_WCAT     = "WCAT" ;
    protected static final String ELEMNAME_WCAT6    = "WCAT6";
    protected static final String ELEMNAME_TTD      = "TTD"  ;
    protected static final String ELEMNAME_T        = "T"    ;
    protected static final String ELEMNAME_RH       = "RH"   ;
    protected static final String PLANENAME_SURF    = "SURF" ;
    protected static final String ELEMNAME_TIDEMAX  = "TIDEMAX" ;
    protected static final String ELEMNAME_MXTIME   = "MXTime" ;
    protected static final String ELEMNAME_SEALEV   = "SeaLev" ;
    protected static final String ELEMNAME_LAT      = "LAT" ;
    protected static final String ELEMNAME_LON      = "LON" ;
    /**
     * Source of every root path, record file name, valid-time offset and unit, grid size and
     * projection used below; set once in the constructor.
     */
    protected final NusdasDefinition def;

    public DefaultNusdasReader(NusdasDefinition def)
    {
        this.def = def;
    }

    public NusdasDefinition getNusdasDefinition()
    {
        return def;
    }

    /**
     * Same as getBaseTimeList(null, null), so no time-range filter is applied.
     */
    public List getBaseTimeList()
    {
        return getBaseTimeList(null, null);
    }

    /**
     * 基準時刻の一覧を返す。
     * 開始時刻が"null"の場合は時間範囲指定をしない
     * 新しい順にソートされている
     *
     * @param startTime 開始時刻
     * @param endTime   終了時刻
     * @return 基準時刻Date一覧
     */
    public List getBaseTimeList(Date startTime, Date endTime)
    {
        // When the definition has no base-time directory, base times are derived from valid-time
        // directory names instead.
        String path = def.getBaseTimeRootPath();
        if(path == null) {
            // A null start also drops the end time, so the range is applied only when startTime is
            // given.
            if(startTime == null )
                return getBaseTimeListFromValidTime(null, null);
            else
                return getBaseTimeListFromValidTime(startTime, endTime);
        }
        File    file = new File(path);
        String filelist[];
        // The filter keeps names strictly after startTime and strictly before endTime, so when
        // startTime is given, endTime must be non-null too.
        if(startTime == null)
            filelist = file.list();
        else
            filelist = file.list(new baseTimeFilter(startTime, endTime));

        // File.list returns null when the path is not a readable directory; that case and an empty
        // directory both give the shared immutable empty list, which callers must not modify.
        if(filelist == null || filelist.length == 0) {
            return Collections.EMPTY_LIST;
        }
        // SimpleDateFormat.parse(String) need not consume the whole name, so a name with extra
        // trailing characters still yields a date.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        List list = new ArrayList(filelist.length);
        for(int i = 0, n = filelist.length; i < n; i++)
        {
            // The separator is appended only on the first pass; later passes find path already
            // ending in '/'.
            if(!path.endsWith("/")) path = path + "/";
            File vFile = new File(path + filelist[i]);
            // A subdirectory that is empty, or whose listing fails and gives null, is skipped.
            // Plain files are kept whenever their names parse.
            if(vFile.isDirectory()) {
                String[] vFileList = vFile.list();
                if(vFileList == null || vFileList.length == 0)    continue;
            }
            try
            {
                // Entries whose names are not dates are ignored rather than failing the listing.
                Date baseTime = format.parse(filelist[i]);
                list.add(baseTime);
            }
            catch(ParseException e)
            {
                continue;
            }
        }
        // An ascending sort followed by a reverse gives the newest-first order the Javadoc
        // promises.
        Collections.sort(list);
        Collections.reverse(list);

        return list;
    }

    /**
     * Derives base times from valid-time directory names by subtracting the first valid-time
     * offset. For example, with unit "hour" and offset 6, a directory for 12:00 gives a base time
     * of 06:00 on the same day.
     */
    private List getBaseTimeListFromValidTime(Date startTime, Date endTime)
    {
        int vs[] = def.getValidTimeArray();
        // Outside the NAPS system name, exactly one valid-time offset is required, because only
        // vs[0] is subtracted; otherwise the result is empty. Under NAPS the check is skipped and
        // vs[0] is still the offset used.
        if(!"NAPS".equals(CommonClassFactory.getSystemName()) && vs.length != 1)
            return Collections.EMPTY_LIST;
        String typ = def.getValidTimeUnit();
        // Called with a null base time; a null path from the definition means there is nothing to
        // list.
        String path = def.getValidTimeRootPath(null);
        if(path == null)    return Collections.EMPTY_LIST;
        File    file = new File(path);
        String filelist[];
        if(startTime == null)
            filelist = file.list();
        else
            filelist = file.list(new baseTimeFilter(startTime, endTime));
        if(filelist == null || filelist.length == 0) {
            return Collections.EMPTY_LIST;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        List vlist = new ArrayList(filelist.length);
        for(int i = 0, n = filelist.length; i < n; i++)
        {
            try
            {
                Date baseTime = format.parse(filelist[i]);
                vlist.add(baseTime);
            }
            catch(ParseException e)
            {
                continue;
            }
        }
        List list = new ArrayList();
        for(Iterator itr = vlist.iterator(); itr.hasNext();)
        {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
            cal.setTime((Date)itr.next());
            // An unrecognised unit subtracts nothing, so each base time then equals its valid
            // time.
            if("min".equalsIgnoreCase(typ)) {
                cal.add(Calendar.MINUTE, -vs[0]);
            } else if("hour".equalsIgnoreCase(typ)) {
                cal.add(Calendar.HOUR_OF_DAY, -vs[0]);
            } else if("day".equalsIgnoreCase(typ)) {
                cal.add(Calendar.DAY_OF_MONTH, -vs[0]);
            }
            list.add(cal.getTime());
        }
        // Newest first, the same order getBaseTimeList returns from the base-time directory.
        Collections.sort(list);
        Collections.reverse(list);
        return list;
    }

    public List getMemberList()
    {
        return def.getMemberList();
    }

    public List getPlaneList()
    {
        return def.getPlaneList();
    }

    public List getElementList(String plane)
    {
        return def.getElementList(plane);
    }

    /**
     * 有効時刻の一覧を返す。
     * 有効時刻のディレクトリまたはレコードファイルから取得できない場合は
     * 定義から生成する
     *
     * @param baseTime 基準時刻Date
     * @return 有効時刻Date一覧
     *
     * @see DefaultNusdasReader#getValidTimeListFromDef
     */
    public List getValidTimeList(Date baseTime)
    {
        // For these two path types, valid times come only from the definition's offsets, with no
        // directory or record file access.
        if("nwp_path_s".equalsIgnoreCase(def.getPathType()) ||
           "nwp_path_m".equalsIgnoreCase(def.getPathType()) ) {
            return getValidTimeListFromDef(baseTime);
        }

        List list, mlist;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

        // When the definition names a valid-time directory for this base time, its parseable entry
        // names are the valid times. They are sorted oldest first, unlike base times.
        String path = def.getValidTimeRootPath(baseTime);
        if(path != null) {
            File    file = new File(path);
            String filelist[] = file.list();
            // A missing or unreadable valid-time directory returns an empty list here; this branch
            // does not fall back to the definition.
            if(filelist == null) {
                return Collections.EMPTY_LIST;
            }
            list = new ArrayList(filelist.length);
            for(int i = 0, n = filelist.length; i < n; i++)
            {
                try
                {
                    Date validTime = format.parse(filelist[i]);
                    list.add(validTime);
                }
                catch(ParseException e)
                {
                    continue;
                }
            }
            Collections.sort(list);

            return list;
        }
        // With no valid-time directory, the entry named by the formatted base time under the
        // base-time root must exist before any record file is opened; otherwise the result is
        // empty.
        String baseFile = format.format(baseTime);
        File    file = new File(def.getBaseTimeRootPath() +"/" +baseFile);
        if(!file.exists()) {
            return Collections.EMPTY_LIST;
        }

        // The first member, or null when no members are defined, chooses the record file. Its
        // valid times are taken to apply to every member.
        mlist = getMemberList();
        String member = null;
        if(mlist.size() != 0)
            member = (String)mlist.get(0);

                // The valid time is passed as null because the valid times are what is being
                // looked up.
                String fname = def.getRecordFileName(member, baseTime, null);
        try
        {
            // The reader's list is sorted in place, so the reader must return a modifiable list.
            NusdasRecordReader reader = new NusdasRecordReaderIO(fname);
            list = reader.getValidTimeList();
            Collections.sort(list);

            return list;
        }
        catch(FileNotFoundException e)
        {
                            // The messages print the base-time entry checked above, not the record
                            // file name.
                            System.out.println("File not Found : "+file);
        }
        catch(IOException e)
        {
            System.out.println("NusdasReader: "+file+": "+e.getMessage());
        }
        // Reached only after an I/O failure; the definition's offsets are then used instead of the
        // file's list.
        return getValidTimeListFromDef(baseTime);
    }

    /**
     * 定義の有効時刻配列と単位から有効時刻の一覧を生成して返す。
     *
     * @param baseTime 基準時刻Date
     * @return 有効時刻Date一覧
     *
     * @see DefaultNusdasReader#getValidTimeList
     */
    protected List getValidTimeListFromDef(Date baseTime)
    {
        // Each offset is added to the base time in UTC, in array order, without sorting. For
        // example, offsets {0, 3, 6} in "hour" from 00:00 give 00:00, 03:00 and 06:00. An
        // unrecognised unit gives one copy of the base time per offset.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        int vs[] = def.getValidTimeArray();
        String unit = def.getValidTimeUnit();
        ArrayList list = new ArrayList(vs.length);
        for(int i = 0, n = vs.length; i < n; i++)
        {
            // The calendar is reset to the base time on each pass, so offsets are absolute and not
            // cumulative.
            cal.setTime(baseTime);
            if("min".equalsIgnoreCase(unit)) {
                cal.add(Calendar.MINUTE, vs[i]);
            } else if("hour".equalsIgnoreCase(unit)) {
                cal.add(Calendar.HOUR_OF_DAY, vs[i]);
            } else if("day".equalsIgnoreCase(unit)) {
                cal.add(Calendar.DAY_OF_MONTH, vs[i]);
            }
            list.add(cal.getTime());
        }
        return list;
    }

    /**
     * Delegates to the protected getGPVDataImpl, which subclasses can override without changing
     * this public signature.
     */
    public GPVData getGPVData(
        Date baseTime,
        String member,
        Date validTime,
        String plane,
        String element)
    {
        return getGPVDataImpl(
            baseTime, member, validTime, plane, element);
    }

    protected GPVData getGPVDataImpl(
        Date baseTime,
        String member,
        Date validTime,
        String plane,
        String element)
    {
        String file = def.getRecordFileName(member, baseTime, validTime);
        GPVData data = null;

        try
        {
            // A new reader is opened on every call, so repeated reads of the same file reopen it.
            NusdasRecordReader reader = new NusdasRecordReaderIO(file);
            data = reader.read(member, validTime, plane, element);
        }
        catch(FileNotFoundException e)
        {
            System.out.println("File not Found : "+file);
            return null;
        }
        catch(IOException e)
        {
            System.out.println("NusdasReader: "+file+": "+e.getMessage());
            return null;
        }

        // A null from the reader is returned as is, without setting a projection.
        if(data == null)
            return null;
        data.setProjection(def.getProjection());
        // The projection is set before wrapping, so GrobalGPVData.create receives data that
        // already carries it.
        if(def.isGrobal())
            return GrobalGPVData.create(data);
        return data;
    }

    public List getGPVDataList(
        Date baseTime,
        String member,
        Date validTime,
        GPVPlaneElementMap peMap)
    {
        return getGPVDataListImpl(baseTime, member, validTime, peMap);
    }

    protected List getGPVDataListImpl(
        Date baseTime,
        String member,
        Date validTime,
        GPVPlaneElementMap peMap)
    {
        String file = def.getRecordFileName(member, baseTime, validTime);
        List dataList = null;
        try
        {
            NusdasRecordReader reader = new NusdasRecordReaderIO(file);
            // Callers index this list by plane/element position (see getCrossDataList), so null
            // entries are kept in place below rather than dropped.
            dataList = reader.read(member, validTime, peMap);
        }
        catch(FileNotFoundException e)
        {
            System.out.println("File not Found : "+file);
            // Failures return the shared empty list. The cross-section methods test for it with
            // equals, which is also true for any other empty list.
            return Collections.EMPTY_LIST;
        }
        catch(IOException e)
        {
            System.out.println("NusdasReader: "+file+": "+e.getMessage());
            return Collections.EMPTY_LIST;
        }

        // A new list is built, so the reader's list is left unchanged. Non-null entries get the
        // definition's projection and, on a global grid, are wrapped.
        List refDataList = new ArrayList();
        for(Iterator it = dataList.iterator(); it.hasNext();)
        {
            GPVData data = (GPVData)it.next();
            if(data != null)
            {
                data.setProjection(def.getProjection());
                if(def.isGrobal())
                {
                    GPVData glbldata = GrobalGPVData.create(data);
                    refDataList.add(glbldata);
                }
                else
                    refDataList.add(data);
            }
            else
                refDataList.add(null);
        }

        return refDataList;
    }

    public GPVPointData getPointData(
        Date baseTime,
        String member,
        Date validTime,
        PointLL point,
        boolean calc)
    {
        return getPointDataImpl(
            baseTime, member, validTime, point, calc);
    }

    protected GPVPointData getPointDataImpl(
        Date baseTime,
        String member,
        Date validTime,
        PointLL point,
        boolean calc)
    {
        // transLonLatToXY returning less than 1 means the point could not be projected. That case,
        // or grid coordinates outside 0..size-1, returns null before any file is opened. For
        // example, with getSizeX() of 100, x = 99.5 is rejected and x = 99.0 accepted.
        Projection proj = def.getProjection();
        PointXY xy = new PointXY();
        int ret = proj.transLonLatToXY(point.lon, point.lat, xy);
        if(ret < 1)
            return null;
        if(xy.x < 0 || xy.x > def.getSizeX()-1
        || xy.y < 0 || xy.y > def.getSizeY()-1)
            return null;
        String file = def.getRecordFileName(member, baseTime, validTime);
        GPVPointData data = null;

        try
        {
            NusdasRecordReader reader = new NusdasRecordReaderIO(file);
            // The grid position is narrowed to float for the reader; the lon/lat point and the
            // calc flag are passed on as given.
            data = reader.read(
                member, validTime, point,
                (float)xy.x, (float)xy.y, calc);
        }
        catch(FileNotFoundException e)
        {
            System.out.println("File not Found : "+file);
            return null;
        }
        catch(IOException e)
        {
            System.out.println("NusdasReader: "+file+": "+e.getMessage());
            return null;
        }

        return data;
    }

    public GPVPointData getPointData(
        Date baseTime,
        String member,
        Date validTime,
        PointLL point,
        boolean calc,
        GPVPlaneElementMap peMap)
    {
        return getPointDataImpl(
            baseTime, member, validTime, point, calc, peMap);
    }

    /**
     * Same steps as the overload above, except that the read is limited to the planes and elements
     * in peMap.
     */
    protected GPVPointData getPointDataImpl(
        Date baseTime,
        String member,
        Date validTime,
        PointLL point,
        boolean calc,
        GPVPlaneElementMap peMap)
    {
        Projection proj = def.getProjection();
        PointXY xy = new PointXY();
        int ret = proj.transLonLatToXY(point.lon, point.lat, xy);
        if(ret < 1)
            return null;
        if(xy.x < 0 || xy.x > def.getSizeX()-1
        || xy.y < 0 || xy.y > def.getSizeY()-1)
            return null;
        String file = def.getRecordFileName(member, baseTime, validTime);
        GPVPointData data = null;

        try
        {
            NusdasRecordReader reader = new NusdasRecordReaderIO(file);
            data = reader.read(
                member, validTime, point,
                (float)xy.x, (float)xy.y, calc, peMap);
        }
        catch(FileNotFoundException e)
        {
            System.out.println("File not Found : "+file);
            return null;
        }
        catch(IOException e)
        {
            System.out.println("NusdasReader: "+file+": "+e.getMessage());
            return null;
        }

        return data;
    }

    /**
     * ContourUtilities.createPointList turns the given points and division into the sample points
     * along the section. getCrossDataOnGCR differs only in using createPointListOnGCR.
     */
    public GPVData getCrossData(
        Date baseTime,
        String member,
        Date validTime,
        List planeList,
        String element,
        List points,
        int division,
        boolean calc)
    {
        List searchPoints = ContourUtilities.createPointList(points, division);
        return getCrossData(
            baseTime, member, validTime, planeList, element,
            searchPoints, calc);
    }

    public GPVData getCrossDataOnGCR(
        Date baseTime,
        String member,
        Date validTime,
        List planeList,
        String element,
        List points,
        int division,
        boolean calc)
    {
        List searchPoints = ContourUtilities.createPointListOnGCR(points, division);
        return getCrossData(
            baseTime, member, validTime, planeList, element,
            searchPoints, calc);
    }

    /**
     * The result is searchPoints wide and planeList tall, and the value for sample i on plane j
     * sits at i + j*xsize. For example, 50 samples and 3 planes give 150 values, with plane 1
     * occupying indices 50 to 99.
     */
    private GPVData getCrossData(
        Date baseTime,
        String member,
        Date validTime,
        List planeList,
        String element,
        List searchPoints,
        boolean calc)
    {
        List elementList = new ArrayList(1);
        elementList.add(element);
        GPVPlaneElementMap peMap
            = new GPVPlaneElementMap(planeList, elementList);
        List dataList = getGPVDataList(baseTime, member, validTime, peMap);
        // equals is true for any empty list, so a read failure and an empty reader result both
        // return null.
        if(dataList.equals(Collections.EMPTY_LIST))
            return null;

        int xsize = searchPoints.size();
        int ysize = planeList.size();
        float[] values = new float[xsize*ysize];
        for(int j = 0; j < ysize; j++)
        {
            // get(j) relies on one entry per plane, in planeList order, because only one element
            // was requested.
            GPVData data = (GPVData)dataList.get(j);
            if(data == null)
            {
                // A plane that could not be read fills its whole row with negative infinity.
                Arrays.fill(
                    values, j*xsize, (j+1)*xsize,
                    Float.NEGATIVE_INFINITY);
            }
            else
            {
                for(int i = 0; i < xsize; i++)
                {
                    PointLL point = (PointLL)searchPoints.get(i);
                    // The interpolation flag is set on the data object itself before each lookup,
                    // so calc changes that object's state.
                    data.setInterpolated(calc);
                    float value = data.getValueByLonLat(
                        (float)point.lon, (float)point.lat);
                    values[i+j*xsize] = value;
                }
            }
        }

        FloatGPVData fdata = new FloatGPVData(xsize, ysize);
        fdata.setValue(values);
        fdata.setProjection(def.getProjection());
        return fdata;
    }

    public List getCrossDataList(
        Date baseTime,
        String member,
        Date validTime,
        List planeList,
        List elementList,
        List points,
        int division,
        boolean calc)
    {
        List searchPoints = ContourUtilities.createPointList(points, division);
        return getCrossDataList(
            baseTime, member, validTime, planeList, elementList,
            searchPoints, calc);
    }

    public List getCrossDataListOnGCR(
        Date baseTime,
        String member,
        Date validTime,
        List planeList,
        List elementList,
        List points,
        int division,
        boolean calc)
    {
        List searchPoints = ContourUtilities.createPointListOnGCR(points, division);
        return getCrossDataList(
            baseTime, member, validTime, planeList, elementList,
            searchPoints, calc);
    }

    /**
     * Builds one section grid per element, in elementList order, with the same layout as the
     * single-element version.
     */
    private List getCrossDataList(
        Date baseTime,
        String member,
        Date validTime,
        List planeList,
        List elementList,
        List searchPoints,
        boolean calc)
    {
        GPVPlaneElementMap peMap
            = new GPVPlaneElementMap(planeList, elementList);
        List dataList = getGPVDataList(baseTime, member, validTime, peMap);
        if(dataList.equals(Collections.EMPTY_LIST))
            return Collections.EMPTY_LIST;

        List crossDataList = new ArrayList();

        int xsize = searchPoints.size();
        int ysize = planeList.size();
        for(int e = 0; e < elementList.size(); e++)
        {
            float[] values = new float[xsize*ysize];
            for(int j = 0; j < ysize; j++)
            {
                // dataList is indexed plane-major: with E elements, element e on plane j is at e +
                // j*E. For example, with 2 elements, the second element on plane 1 is at 1 + 1*2 =
                // 3.
                GPVData data = (GPVData)dataList.get(e+j*elementList.size());
                if(data == null)
                {
                    Arrays.fill(
                        values, j*xsize, (j+1)*xsize,
                        Float.NEGATIVE_INFINITY);
                }
                else
                {
                    for(int i = 0; i < xsize; i++)
                    {
                        PointLL point = (PointLL)searchPoints.get(i);
                        data.setInterpolated(calc);
                        float value = data.getValueByLonLat(
                            (float)point.lon, (float)point.lat);
                        values[i+j*xsize] = value;
                    }
                }
            }

            FloatGPVData fdata = new FloatGPVData(xsize, ysize);
            fdata.setValue(values);
            fdata.setProjection(def.getProjection());
            crossDataList.add(fdata);
        }
        return crossDataList;
    }

    /**
     * Builds a time-height series at one point: x is the valid-time index, y the plane index, and
     * each value sits at i + j*xsize. Each valid time is a separate getPointData call, and so a
     * separate file read.
     */
    public GPVData getSequenceData(
        Date baseTime,
        String member,
        List validTimeList,
        List planeList,
        String element,
        PointLL point,
        boolean calc)
    {
        List elementList = new ArrayList(1);
        elementList.add(element);
        GPVPlaneElementMap peMap
            = new GPVPlaneElementMap(planeList, elementList);
        int xsize = validTimeList.size();
        int ysize = planeList.size();
        float[] values = new float[xsize*ysize];
        for(int i = 0; i < xsize; i++)
        {
            GPVPointData pdata = getPointData(
                    baseTime, member, (Date)validTimeList.get(i), point, calc, peMap);
            // A point off the grid or a failed read gives null, which fills that time's whole
            // column with negative infinity.
            if(pdata == null)
            {
                for(int j = 0; j < ysize; j++)
                    values[i+j*xsize] = Float.NEGATIVE_INFINITY;
            }
            else
            {
                for(int j = 0; j < ysize; j++)
                {
                    // Planes are looked up by toString(), so planeList entries must print as the
                    // plane names the point data uses.
                    float value = pdata.getValue(
                        planeList.get(j).toString(), element);
                    values[i+j*xsize] = value;
                }
            }
        }

        FloatGPVData fdata = new FloatGPVData(xsize, ysize);
        fdata.setValue(values);
        // No projection is set, unlike the cross-section results, since the grid axes are time and
        // plane.
        return fdata;
    }

    public List getSequenceDataList(
        Date baseTime,
        String member,
        List validTimeList,
        List planeList,
        List elementList,
        PointLL point,
        boolean calc)
    {
        // Each valid time is read once for all elements; one series grid per element is then built
        // from those reads.
        GPVPlaneElementMap peMap
            = new GPVPlaneElementMap(planeList, elementList);
        List pdataList = new ArrayList();
        boolean validation = false;
        for(Iterator it = validTimeList.iterator(); it.hasNext();)
        {
            GPVPointData pdata = getPointData(
                    baseTime, member, (Date)it.next(), point, calc, peMap);
            // validation becomes true once any read succeeds. If none does, an empty list is
            // returned instead of grids filled with negative infinity.
            validation |= (pdata != null);
            pdataList.add(pdata);
        }
        if(!validation)
            return Collections.EMPTY_LIST;

        List seqDataList = new ArrayList();
        int xsize = validTimeList.size();
        int ysize = planeList.size();
        for(Iterator it = elementList.iterator(); it.hasNext();)
        {
            String element = (String)it.next();
            float[] values = new float[xsize*ysize];
            for(int i = 0; i < xsize; i++)
            {
                GPVPointData pdata = (GPVPointData)pdataList.get(i);
                if(pdata == null)
                {
                    for(int j = 0; j < ysize; j++)
                        values[i+j*xsize] = Float.NEGATIVE_INFINITY;
                }
                else
                {
                    for(int j = 0; j < ysize; j++)
                    {
                        float value = pdata.getValue(
                            planeList.get(j).toString(), element);
                        values[i+j*xsize] = value;
                    }
                }
            }

            FloatGPVData fdata = new FloatGPVData(xsize, ysize);
            fdata.setValue(values);
            seqDataList.add(fdata);
        }
        return seqDataList;
    }

        /**
         * 基準時刻ごと（有効時刻＝基準時刻）の時系列を返す
         */
        public GPVData getSequenceData(
        List baseTimeList,
        String member,
        List planeList,
        String element,
        PointLL point,
        boolean calc)
    {
        // Each base time also serves as its own valid time. Column j is base time j and row i is
        // plane i, at index j + i*xsize, which is the same layout as the valid-time series.
        List elementList = new ArrayList(1);
        elementList.add(element);
        GPVPlaneElementMap peMap
            = new GPVPlaneElementMap(planeList, elementList);
        int xsize = baseTimeList.size();
        int ysize = planeList.size();
        float[] values = new float[xsize*ysize];

                for(int j = 0; j < xsize; j++)
                {
                        Date date = (Date)baseTimeList.get(j);
                        GPVPointData pdata = getPointData(
                                date, member, date, point, calc, peMap);
                        // A failed read marks the whole column for that base time with negative
                        // infinity.
                        if(pdata == null)
                        {
                                for(int i = 0; i < ysize; i++)
                                values[j+i*xsize] = Float.NEGATIVE_INFINITY;
                        }
                        else
                        {
                                for(int i = 0; i < ysize; i++)
                                {
                                float value = pdata.getValue(
                                    planeList.get(i).toString(), element);
                                values[j+i*xsize] = value;
                        }
                }
        }

        FloatGPVData fdata = new FloatGPVData(xsize, ysize);
        fdata.setValue(values);
        return fdata;
    }

        /**
         * 基準時刻ごと（有効時刻＝基準時刻）の時系列データリストを返す。
         */
        public List getSequenceDataList(
        List baseTimeList,
        String member,
        List planeList,
        List elementList,
        PointLL point,
        boolean calc)
    {
        // Same as the valid-time list version, except that each base time is passed as both base
        // and valid time.
        GPVPlaneElementMap peMap
            = new GPVPlaneElementMap(planeList, elementList);
        List pdataList = new ArrayList();
        boolean validation = false;
        for(Iterator it = baseTimeList.iterator(); it.hasNext();)
        {
                Date baseTime = (Date)it.next();
            GPVPointData pdata = getPointData(
                    baseTime, member, baseTime, point, calc, peMap);
            // If no base time yields point data, the result is the shared empty list.
            validation |= (pdata != null);
            pdataList.add(pdata);
        }
        if(!validation)
            return Collections.EMPTY_LIST;

        List seqDataList = new ArrayList();
        int xsize = baseTimeList.size();
        int ysize = planeList.size();
        for(Iterator it = elementList.iterator(); it.hasNext();)
        {
            String element = (String)it.next();
            float[] values = new float[xsize*ysize];
            for(int i = 0; i < xsize; i++)
            {
                GPVPointData pdata = (GPVPointData)pdataList.get(i);
                if(pdata == null)
                {
                    for(int j = 0; j < ysize; j++)
                        values[i+j*xsize] = Float.NEGATIVE_INFINITY;
                }
                else
                {
                    for(int j = 0; j < ysize; j++)
                    {
                        float value = pdata.getValue(
                            planeList.get(j).toString(), element);
                        values[i+j*xsize] = value;
                    }
                }
            }

            FloatGPVData fdata = new FloatGPVData(xsize, ysize);
            fdata.setValue(values);
            seqDataList.add(fdata);
        }
        return seqDataList;
    }

    /**
     * Returns the lon/lat of the 3x3 grid neighbourhood around the point's grid position, in
     * row-major order from (x-1, y-1) to (x+1, y+1), so the centre is index 4. A point that cannot
     * be projected or lies off the grid gives an empty list.
     */
    public List getAround9PointLLList(PointLL point)
    {
        List nolist = new ArrayList(0);
        List list = new ArrayList(9);

        Projection proj = def.getProjection();
        PointXY xy = new PointXY();
        int ret = proj.transLonLatToXY(point.lon, point.lat, xy);
        if(ret < 1)     return nolist;
        if(xy.x < 0 || xy.x > def.getSizeX()-1
        || xy.y < 0 || xy.y > def.getSizeY()-1)
            return nolist;

        for(int j = -1; j <= 1; j++)
        {
            for(int i = -1; i <= 1; i++)
            {
                // The index i+1+3*(j+1) equals the number of entries added so far, so each add
                // appends. For example, i = 1, j = 0 gives index 5, the cell to the right of the
                // centre.
                PointXY aroundxy = new PointXY(xy.x+i, xy.y+j);
                // Neighbours outside the grid are stored as null, and neighbours the projection
                // cannot convert are stored as a NaN point, so callers can tell the two cases
                // apart.
                if(aroundxy.x < 0 || aroundxy.x > def.getSizeX()-1
                || aroundxy.y < 0 || aroundxy.y > def.getSizeY()-1)
                    list.add(i+1+3*(j+1), null);
                else
                {
                    PointLL aroundll = new PointLL();
                    int ret2 = proj.transXYtoLonLat(aroundxy.x, aroundxy.y, aroundll);
                    if(ret2 < 1)
                    {
                        list.add(i+1+3*(j+1), new PointLL(Double.NaN, Double.NaN));
                    }
                    else
                    {
                        list.add(i+1+3*(j+1), aroundll);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Accepts names that parse as UTC yyyyMMddHHmm and fall strictly between startTime and
     * endTime. A name exactly equal to either bound is rejected, as is any name that is not a
     * date.
     */
    class baseTimeFilter implements FilenameFilter
    {
        /**
         * Each filter has its own SimpleDateFormat, which is not thread-safe, so instances should
         * not be shared across threads.
         */
        private SimpleDateFormat format
            = new SimpleDateFormat("yyyyMMddHHmm");
        private Date startTime, endTime;
        public baseTimeFilter(Date startTime, Date endTime) {
            this.format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            this.startTime = startTime;
            this.endTime = endTime;
        }
        public boolean accept(File dir, String name)
        {
            try
            {
                Date fdate = format.parse(name);
                return fdate.after( startTime ) && fdate.before( endTime );
            }
            catch(ParseException e)
            {
                return false;
            }
        }
    }

}
