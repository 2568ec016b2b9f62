/*
 * Builds point samples, vertical cross sections and time series from per-plane, per-element grids
 * that it fetches through getGroupList, getPlaneList, the two-argument getElementList and
 * getGPVData. getPointData samples every plane and element of a group at one location. The
 * cross-section methods expand a path into search points and sample one element on each listed
 * plane. The sequence methods call getPointData once per time and pick out one element per plane.
 * Results are flat float arrays indexed i + j * xsize, with Float.NEGATIVE_INFINITY marking
 * missing data; the list and plane-element-map variants throw UnsupportedOperationException.
 */
package jp.go.ixvabex.adess.common.access;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.proj.PointLL;
import jp.go.ixvabex.adess.common.proj.Projection;
import jp.go.ixvabex.adess.common.util.ContourUtilities;

/**
 * 等値線と時系列データアクセスのための抽象実装クラスです。
 *
 */
public abstract class AbstractGPVAccess implements GPVAccess {

    /**
     * 指定されたグループで含まれる要素のリストを返します。<br>
     * 
     * @param group グループ名
     * @return 要素名のリスト
     * @throws AdessCommonException 
     * @throws NullPointerException 指定されたグループがnullの場合
     */
    protected List getElementList(String group) throws AdessCommonException {
        // The null check comes before any lookup, so a null group fails with an explicit
        // NullPointerException rather than inside getPlaneList.
        if (group == null) {
            throw new NullPointerException("グループ名がnullです");
        }

        List planes = getPlaneList(group);

        // A TreeSet merges the element names of all planes, dropping duplicates and sorting them
        // by natural order; for example, plane A {T, U} and plane B {U, RH} give [RH, T, U].
        Collection elems = new TreeSet();

        Iterator it = planes.iterator();
        while (it.hasNext()) {
            String plane = (String) it.next();
            elems.addAll(getElementList(group, plane));
        }

        // The returned list is unmodifiable, so callers that need to change it must copy it first.
        return Collections.unmodifiableList(new ArrayList(elems));
    }

    /**
     * Lookups restricted by a plane-element map are not handled at this level and throw until a
     * subclass overrides them.
     */
    public List getGPVDataList(String group, Date baseTime, String member, Date validTime, GPVPlaneElementMap peMap) throws AdessCommonException {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    public GPVPointData getPointData(String group, Date baseTime, String member, Date validTime, PointLL point, boolean calc) throws AdessCommonException {

        // An unknown group returns null instead of throwing, and both getSequenceData methods rely
        // on that null to fill a whole column with NEGATIVE_INFINITY.
        List groupList = getGroupList();

        if (!groupList.contains(group)) {
            return null;
        }

        List planeList = getPlaneList(group);
        // The element list is the union over all planes, so some plane and element pairs may have
        // no grid; getGPVData then returns null and the pair is stored as NEGATIVE_INFINITY.
        List elemList = getElementList(group);

        // The constructor takes latitude before longitude, while getValueByLonLat below takes
        // longitude first; keep the two orders apart when editing.
        DefaultGPVPointData pdata = new DefaultGPVPointData(validTime,
                (float) point.lat, (float) point.lon, planeList, elemList);

        Iterator it = planeList.iterator();
        while (it.hasNext()) {
            String pname = (String) it.next();
            for (int i = 0; i < elemList.size(); i++) {
                String ename = (String) elemList.get(i);
                GPVData data = getGPVData(group, baseTime, member, validTime, pname, ename);
                if (data == null) {
                    pdata.setValue(pname, ename, Float.NEGATIVE_INFINITY);
                } else {
                    // The interpolation flag is set on each fetched grid just before it is read,
                    // so calc decides whether this sample uses an interpolated value.
                    data.setInterpolated(calc);
                    float value = data.getValueByLonLat((float) point.lon, (float) point.lat);
                    pdata.setValue(pname, ename, value);
                }
            }
        }

        return pdata;
    }

    public GPVPointData getPointData(String group, Date baseTime, String member, Date validTime, PointLL point, boolean calc, GPVPlaneElementMap peMap) throws AdessCommonException {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    public List getPointDataListofValidTime(String group, Date baseTime, String member, List validTimeList, PointLL point, boolean calc, GPVPlaneElementMap peMap) throws AdessCommonException {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    public List getPointDataListofValidTime(String group, Date baseTime, String member, List validTimeList, PointLL point, boolean calc) throws AdessCommonException {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    public List getAround9PointDataList(String group, Date baseTime, String member, Date validTime, PointLL point, boolean calc) throws AdessCommonException {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    public List getAround9PointDataList(String group, Date baseTime, String member, Date validTime, PointLL point, boolean calc, GPVPlaneElementMap peMap) throws AdessCommonException {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    /**
     * {@inheritDoc}<br>
     * <br>
     * この抽象クラスでは、位置のリストを補間の細かさ(division)の数に従って
     * 線形補間を行いGPVデータから各ポイントをもとめ、断面データを作成します。<br>
     */
    public GPVData getCrossData(String group, Date baseTime, String member, Date validTime,
            List planeList, String element, List points, int division, boolean calc) throws AdessCommonException {
        // division sets how many linearly interpolated points are added between the given points;
        // the expanded list goes to the private getCrossData.
        List searchPoints = ContourUtilities.createPointList(points, division);
        return getCrossData(group, baseTime, member, validTime, planeList, element, searchPoints, calc);
    }

    /**
     * {@inheritDoc}<br>
     * <br>
     * この抽象クラスでは、位置のリストを補間の細かさ(division)の数に従って
     * 大円補間を行って得たポイントについてGPVデータから
     * 値をもとめ、断面データを作成します。<br>
     */
    public GPVData getCrossDataOnGCR(String group, Date baseTime, String member, Date validTime,
            List planeList, String element, List points, int division, boolean calc) throws AdessCommonException {
        // Same as the linear version, except that the intermediate points follow great-circle arcs
        // between the given points.
        List searchPoints = ContourUtilities.createPointListOnGCR(points, division);
        return getCrossData(group, baseTime, member, validTime, planeList, element, searchPoints, calc);
    }

    /**
     * 断面データを作成する汎用ロジックをまとめたものです。
     * 
     * @param group データグループ
     * @param baseTime 基準時刻
     * @param member メンバ名
     * @param validTime 有効時刻
     * @param planeList 平面名のリスト
     * @param element 要素名
     * @param searchPoints 計算するポイントのリスト
     * @param calc 補間値を使用するか否か
     * @return 断面データ
     * @throws AdessCommonException 
     */
    private GPVData getCrossData(String group, Date baseTime, String member, Date validTime,
            List planeList, String element, List searchPoints, boolean calc) throws AdessCommonException {
        List groupList = getGroupList();

        if (!groupList.contains(group)) {
            return null;
        }

        // Search points run along x and planes along y, stored at index i + j * xsize; with 3
        // points and 2 planes there are 6 values, and plane 1 at point 2 lands at 2 + 1 * 3 = 5.
        int xsize = searchPoints.size();
        int ysize = planeList.size();
        float[] values = new float[xsize * ysize];

        Projection proj = null;

        for (int j = 0; j < ysize; j++) {
            String plane = (String) planeList.get(j);
            GPVData data = getGPVData(group, baseTime, member, validTime, plane, element);

            if (data == null) {
                // A plane with no grid fills its whole row with NEGATIVE_INFINITY, from index j *
                // xsize up to (j + 1) * xsize - 1.
                Arrays.fill(values, j * xsize, (j + 1) * xsize, Float.NEGATIVE_INFINITY);
            } else {
                // The projection comes from the first plane that has data; if no plane has data it
                // stays null and the result carries a null projection.
                if (proj == null) {
                    proj = data.getProjection();
                }
                for (int i = 0; i < xsize; i++) {
                    PointLL point = (PointLL) searchPoints.get(i);
                    // The flag is applied before every point read so each sample follows calc.
                    data.setInterpolated(calc);
                    values[i + j * xsize] = data.getValueByLonLat((float) point.lon, (float) point.lat);
                }
            }
        }

        // The size is xsize by ysize, which matches the layout of the values array filled above.
        FloatGPVData fdata = new FloatGPVData(xsize, ysize);
        fdata.setValue(values);
        fdata.setProjection(proj);

        return fdata;
    }

    /**
     * {@inheritDoc}<br>
     * <br>
     * この抽象クラスはサポートしません。
     * 
     * @throws UnsupportedOperationException メソッドはサポートされていません。<br>
     */
    public List getCrossDataList(String group, Date baseTime, String member, Date validTime,
            List planeList, List elementList, List points, int division, boolean calc) throws AdessCommonException {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    /**
     * {@inheritDoc}<br>
     * <br>
     * この抽象クラスはサポートしません。
     * 
     * @throws UnsupportedOperationException メソッドはサポートされていません。<br>
     */
    public List getCrossDataListOnGCR(String group, Date baseTime, String member, Date validTime,
            List planeList, List elementList, List points, int division, boolean calc) throws AdessCommonException {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    /**
     * {@inheritDoc}<br>
     * <br>
     * この抽象クラスでは、有効時刻リストごとでのPointLLを基に{@link PointLL}が
     * 属する格子点での補間値を使用し、時系列データを作成します。<br>
     */
    public GPVData getSequenceData(String group, Date baseTime, String member,
            List validTimeList, List planeList, String element, PointLL point, boolean calc)
            throws AdessCommonException {
        // Valid times run along x and planes along y; each column costs one getPointData call,
        // which samples every plane and element of the group, not only the requested ones.
        int xsize = validTimeList.size();
        int ysize = planeList.size();
        float[] values = new float[xsize * ysize];
        for (int i = 0; i < xsize; i++) {
            GPVPointData pdata = getPointData(group, baseTime, member, (Date) validTimeList.get(i), point, calc);
            // A null point result means the group is unknown, so the entire column for this valid
            // time is marked missing.
            if (pdata == null) {
                for (int j = 0; j < ysize; j++) {
                    values[i + j * xsize] = Float.NEGATIVE_INFINITY;
                }
            } else {
                for (int j = 0; j < ysize; j++) {
                    // Plane entries are matched by toString, so the list may hold any objects
                    // whose string form is a plane name.
                    float value = pdata.getValue(planeList.get(j).toString(), element);
                    values[i + j * xsize] = value;
                }
            }
        }
        // Unlike the cross-section result, this grid gets no projection, because its axes are time
        // and plane rather than position.
        FloatGPVData fdata = new FloatGPVData(xsize, ysize);
        fdata.setValue(values);
        return fdata;
    }

    /**
     * {@inheritDoc}<br>
     * <br>
     * この抽象クラスはサポートしません。
     * 
     * @throws UnsupportedOperationException メソッドはサポートされていません。<br>
     */
    public List getSequenceDataList(String group, Date baseTime, String member,
            List validTimeList, List planeList, List elementList, PointLL point, boolean calc) throws AdessCommonException {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    /**
     * {@inheritDoc}<br>
     * <br>
     * この抽象クラスでは、基準時刻リストの各基準時刻での有効時刻1つずつ{@link PointLL}が
     * 属する格子点での補間値を使用し、時系列データを作成します。<br>
     */
    public GPVData getSequenceData(String group, List baseTimeList,
            String member, List planeList, String element, PointLL point, boolean calc)
            throws AdessCommonException {
        // Base times run along x and planes along y, using the same layout as the valid-time
        // sequence.
        int xsize = baseTimeList.size();
        int ysize = planeList.size();
        float[] values = new float[xsize * ysize];
        for (int j = 0; j < xsize; j++) {
            Date date = (Date) baseTimeList.get(j);
            // The base time is also passed as the valid time, so each column holds the values
            // valid at the moment of its own base time.
            GPVPointData pdata = getPointData(group, date, member, date, point, calc);
            if (pdata == null) {
                for (int i = 0; i < ysize; i++) {
                    // Here j indexes time and i indexes plane, the reverse of the other methods,
                    // but j + i * xsize still puts time along x.
                    values[j + i * xsize] = Float.NEGATIVE_INFINITY;
                }
            } else {
                for (int i = 0; i < ysize; i++) {
                    float value = pdata.getValue(planeList.get(i).toString(), element);
                    values[j + i * xsize] = value;
                }
            }
        }
        // As in the valid-time sequence, no projection is attached to the result.
        FloatGPVData fdata = new FloatGPVData(xsize, ysize);
        fdata.setValue(values);
        return fdata;
    }

    /**
     * {@inheritDoc}<br>
     * <br>
     * この抽象クラスはサポートしません。
     * 
     * @throws UnsupportedOperationException メソッドはサポートされていません。<br>
     */
    public List getSequenceDataList(String group, List baseTimeList, String member,
            List planeList, List elementList, PointLL point, boolean calc) throws AdessCommonException {
        // The multi-element time series over base times is not built here and throws until a
        // subclass overrides it.
        throw new UnsupportedOperationException("this method is no supported.");
    }
}
