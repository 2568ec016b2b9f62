/*
 * Reads GRIB2 grid data for a group and a base time. Group and element names are resolved through
 * the converter returned by getConverter, and the file is located through the file access helper
 * faccess. getValidTimeList and getGPVData both validate their inputs and map the group name. They
 * then call the private getFilePath, which turns the group and base time into a keyword and file
 * name and then into a local path. Checked reading exceptions are wrapped in AdessCommonException,
 * and a null path gives an empty list or null data.
 */
package jp.go.ixvabex.adess2.common.access.grib;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.MaskingGPVData;
import jp.go.ixvabex.adess.common.access.grib.Grib2Access;
import jp.go.ixvabex.adess.common.access.grib.Grib2Data;
import jp.go.ixvabex.adess.common.util.GPVMaskingUtility;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.GPVDataIf;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

/**
 * GRIB2データアクセス実装クラス。
 * 
 */
public class Adess2Grib2Access extends Grib2Access {

    /**
     * @see jp.go.ixvabex.adess.common.access.grib.Grib2Access#getValidTimeList(java.lang.String, java.util.Date)
     */
    public List getValidTimeList(String group, Date baseTime) throws AdessCommonException {

        // Null inputs are rejected up front with NullPointerException, before any lookup.
        if (group == null) {
            throw new NullPointerException("グループ名がnullです");
        }
        if (baseTime == null) {
            throw new NullPointerException("基準時刻がnullです");
        }

        // The lookup goes through getConverter(), so a subclass that overrides it changes which
        // group names are accepted here.
        String gname = getConverter().getGroupName(group);

        if (gname == null) {
            throw new IllegalArgumentException("グループ名に誤りがあります gname=" + gname);
        }

        // Stays the shared immutable empty list when no file path is found.
        List list = Collections.EMPTY_LIST;
        try {

            String fpath = getFilePath(gname, baseTime);
            if (fpath == null) {
                return list;
            }

            list = access.getValidTimeList(fpath);
            // A file with no listed valid times still yields one entry, the base time itself.
            if (list.size() == 0) {
                list.add(baseTime);
            }
            return list;

        } catch (BaseException e) {
            throw (new AdessCommonException(e));
        } catch (IOException e) {
            throw (new AdessCommonException(e));
        } catch (URISyntaxException e) {
            throw (new AdessCommonException(e));
        }
    }

    /**
     * @see jp.go.ixvabex.adess.common.access.grib.Grib2Access#getGPVData(String, Date, String, Date, String, String)
     */
    public GPVData getGPVData(String group, Date baseTime, String member, Date validTime, String plane, String element)
            throws AdessCommonException {

        if (group == null) {
            throw new NullPointerException("グループ名がnullです");
        }
        if (element == null) {
            throw new NullPointerException("要素名がnullです");
        }

        // A member-specific group name is tried first; if there is none, the group name alone
        // decides.
        String gname = getConverter().getGroupName(group, member);
        if (gname == null) {
            gname = getConverter().getGroupName(group);
        }
        String ename = getConverter().getElementName(element);
        if (ename == null) {
            throw new IllegalArgumentException("要素名に誤りがあります element=" + element);
        }

        String pname = null;
        // NONE in upper or lower case means no plane and is passed on as null; any other value,
        // null included, is used as is.
        if (!"NONE".equals(plane) && !"none".equals(plane)) {
            pname = plane;
        }

        // Grib2Data クラスへの参照
        Grib2Data pdata = null;

        try {

            // The search condition is set on access before the file at fpath is read through the
            // same access object.
            access.setFindCondition(gname, baseTime, validTime, pname, ename);

            String fpath = getFilePath(gname, baseTime);
            if (fpath == null) {
                return null;
            }

            GPVDataIf data = access.getGPVData(fpath);
            if (data == null) {
                return null;
            }

            pdata = new Grib2Data(data);
            pdata.setProjectionParam(access.getProjectionParameter(fpath));

            // Only mapped group names that start with JMARDR or RA, or equal SRF, also get product
            // parameters.
            if (gname.startsWith("JMARDR") || gname.startsWith("RA") || gname.equals("SRF")) {
                pdata.setProductParam(access.getProductParameter(fpath));
            }

            // These element names return a derived grid at once, so they skip
            // setInterpolated(false) and the masking step below.
            if (element.equals("RA10KM") || element.equals("RA10KM24")) {
                return createRadarAmedas10KMData(pdata);
            }
            if (element.equals("RA10KMSMAX") || element.equals("RA10KMSMAX24")) {
                return createRadarAmedasSimpleMax10KMData(pdata);
            }
            // Elements in this list are reduced by a simple maximum; those in the next list use a
            // simple minimum, with 0.0F as the second argument.
            if (element.equals("LIC_5KM") || element.equals("LFC_5KM") || element.equals("DSWARN_5KM")
                    || element.equals("QLW_5KM") || element.equals("QLA_5KM") || element.equals("SMPW_5KM")
                    || element.equals("SMPA_5KM") || element.equals("CMPW_5KM") || element.equals("CMPA_5KM")) {
                return createSimpleMax5KMData(pdata);
            }

            if (element.equals("LTG_ATN1_5KM") || element.equals("LTG_ATN2_5KM") || element.equals("LTG_ATN3_5KM")
                    || element.equals("DSATN1_5KM") || element.equals("DSATN2_5KM") || element.equals("DSATN3_5KM")) {
                return createSimpleMin5KMData(pdata, 0.0F);
            }

        } catch (BaseException e) {
            throw (new AdessCommonException(e));
        } catch (IOException e) {
            throw (new AdessCommonException(e));
        } catch (URISyntaxException e) {
            throw (new AdessCommonException(e));
        }

        // Reached only for elements that have no special derived grid.
        pdata.setInterpolated(false);

        GPVMaskingUtility mask = GPVMaskingUtility.getInstance();
        // Masking is keyed by the caller's group name, not the converted one.
        if (mask.isMaskingTarget(group)) {
            return MaskingGPVData.create(pdata, mask.getGPVMaskingAreaList(group));
        }

        return pdata;
    }

    /**
     * ファイルのパスを取得します。
     * 
     * @param gname
     *            グループ名
     * @param baseTime
     *            基準時刻
     * @return ファイルのパス
     * @throws BaseException
     * @throws IOException
     * @throws URISyntaxException
     */
    private String getFilePath(String gname, Date baseTime) throws BaseException, IOException, URISyntaxException {

        // The group name is lowercased before the FILEKEYMAP lookup, and the file name is built
        // from the base time and the group.
        String keyword = (String) FILEKEYMAP.get(gname.toLowerCase());
        String fname = Grib2FileUtils.createFilename(baseTime, gname);

        URL url = faccess.getURL(keyword, fname);
        if (url == null) {
            return null;
        }

        // Going through URI decodes escaped characters such as %20 in the URL into a plain
        // file-system path.
        return (new File(url.toURI()).getPath());
    }

}
