/*
 * Reads BUFR files listed by a telegram search and turns each decoded row into a BulkData record
 * with a location code, a UTC time and a latitude and longitude. Each search asks
 * Adess2SrchTeleAccess for the file paths under one fixed key and time range, decodes each file
 * through the shared RawBufr3Access, converts its rows with convertBulkData and createBulkData,
 * and then applies its own filter. The filters are a code range, an exact code list or a latitude
 * and longitude box. The max and min searches return nothing, and the database and parameter
 * setters do nothing.
 */
package jp.go.ixvabex.adess2.common.access.bulk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.access.DefaultBulkData;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.RawBufr3Access;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.RawBufr3Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;
import jp.go.ixvabex.adess2.common.access.Adess2SrchTeleAccess;

public class Adess2Amedas4Access implements BulkDataAccess {
    /**
     * Key passed to getDataCodeType by every search and by getObservationTimeList, so the short
     * type argument never changes which files are read.
     */
    private static final String FILE_ACCESS_KEY = "BufrAmedas4";

    protected final String AMEDAS = "amedas1";
    protected final String AMEDAS_RR = "amedas2";
    protected final String AMEDAS_CC = "amedas3";

    protected RawBufr3Access access;

    /**
     * One UTC calendar shared by every createBulkData call; each call clears it before setting
     * fields, so no field from a previous row carries over.
     */
    protected final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));

    public Adess2Amedas4Access() {
        cal.clear();
        try {
            access = new RawBufr3Access();
        } catch (BaseException e) {
            // 無視
        }
    }

    @Override
    public boolean hasData(short type) {
        // The same three type codes are mapped to group names in getGroup.
        return type == 10090 || type == 10091 || type == 10092;
    }

    @Override
    public void setDatabaseAccess(DatabaseAccess access) {}

    @Override
    public void addParameter(String key, String value) {}

    /**
     * Each of the six max and min search overloads returns the immutable empty list whatever the
     * arguments are.
     */
    @Override
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement,
                          String[] pointName) {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement,
                          String[] pointName) {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement,
                          String startPointName, String endPointName) {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement,
                          String startPointName, String endPointName) {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) {
        return Collections.EMPTY_LIST;
    }

    /**
     * 要素配列からBulkDataオブジェクトを生成します。
     *
     * @param array 要素の配列
     * @return BulkData
     */
    protected BulkData createBulkData(float[] array) {
        // The location code joins two fields as a number, for example 47 and 401 give 47 * 1000 +
        // 401 = 47401, which becomes "47401".
        int code = (int) (array[1] * 1000f + array[2]);
        String lcode = Integer.toString(code);
        // 対象日時
        int yy = (int) array[4];
        int mm = (int) array[5];
        int dd = (int) array[6];
        int hh = (int) array[7];
        int ff = (int) array[8];
        cal.clear();
        // The row holds a 1-based month while Calendar expects a 0-based one, so 12 becomes 11;
        // seconds are fixed at zero.
        cal.set(yy, mm - 1, dd, hh, ff, 0);
        // 位置
        float lat = array[9] / 100000.0F;
        float lon = array[10] / 100000.0F;
        // The same calendar time is passed as both of the first two date arguments, and the whole
        // row array goes in as the values.
        BulkData bulk = new DefaultBulkData.Float(cal.getTime(), cal.getTime(), lcode, lat, lon, array);
        return bulk;
    }

    /**
     * Returns the group name for each of the three codes accepted by hasData, and null for any
     * other type.
     */
    protected String getGroup(short type) {
        switch (type) {
            case 10090:
                return AMEDAS;
            case 10091:
                return AMEDAS_RR;
            case 10092:
                return AMEDAS_CC;
        }
        return null;
    }

    @Override
    public List getObservationTimeList(short type, Date startObservationTime, Date endObservationTime) throws AdessCommonException {
        Adess2SrchTeleAccess sta = new Adess2SrchTeleAccess();
        // The type argument is not used, so every type shares one time list.
        String key = sta.getDataCodeType(FILE_ACCESS_KEY);
        return sta.getObsTimeList(key, null, startObservationTime, endObservationTime, Adess2SrchTeleAccess.RECV_KIND_FILE);
    }

    @Override
    public List filesearch(short type, String filepath) throws AdessCommonException {
        try {
            // Any BaseException from decoding is wrapped in AdessCommonException, as in every
            // search overload.
            RawBufr3Data rawData = (RawBufr3Data) access.getRawBufr3Data(filepath);
            List bulkList = convertBulkData(rawData);
            return bulkList;
        } catch (BaseException e) {
            throw new AdessCommonException(e);
        }
    }

    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime) throws AdessCommonException {
        // Passing null bounds makes the range search keep every record.
        return search(type, startObservationTime, endObservationTime, null, null);
    }

    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime,
                       String startPointName, String endPointName) throws AdessCommonException {
        List ret = new ArrayList();
        try {
            Adess2SrchTeleAccess sta = new Adess2SrchTeleAccess();
            String key = sta.getDataCodeType(FILE_ACCESS_KEY);
            // Files are processed in the order the list returns them, and records are appended in
            // that order.
            List flist = sta.getFilePathList(key, null, startObservationTime, endObservationTime, null, null, Adess2SrchTeleAccess.RECV_KIND_FILE);
            for (int i = 0; i < flist.size(); i++) {
                String fpath = (String) flist.get(i);
                RawBufr3Data rawData = (RawBufr3Data) access.getRawBufr3Data(fpath);
                List bulkList = convertBulkData(rawData);
                // The range filter applies only when both bounds are given; with only one bound,
                // every record is kept.
                if (startPointName != null && endPointName != null) {
                    for (int j = 0; j < bulkList.size(); j++) {
                        BulkData bulkData = (BulkData)bulkList.get(j);
                        String lcode = bulkData.getLocationCode();
                        // The comparison is by string order and includes both ends, so "47401"
                        // falls between "47000" and "47999", but codes of different lengths
                        // compare character by character and not as numbers.
                        if (lcode.compareTo(startPointName) >= 0 && lcode.compareTo(endPointName) <= 0) {
                            ret.add(bulkData);
                        }
                    }
                } else {
                    ret.addAll(bulkList);
                }
            }
            return ret;
        } catch (BaseException e) {
            throw new AdessCommonException(e);
        }
    }

    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime, String[] pointName) throws AdessCommonException {
        List ret = new ArrayList();
        // The point list is checked with exact string equality against each location code.
        List points = Arrays.asList(pointName);
        try {
            Adess2SrchTeleAccess sta = new Adess2SrchTeleAccess();
            String key = sta.getDataCodeType(FILE_ACCESS_KEY);
            List flist = sta.getFilePathList(key, null, startObservationTime, endObservationTime, null, null, Adess2SrchTeleAccess.RECV_KIND_FILE);
            for (int i = 0; i < flist.size(); i++) {
                String fpath = (String) flist.get(i);
                RawBufr3Data rawData = (RawBufr3Data) access.getRawBufr3Data(fpath);
                List bulkList = convertBulkData(rawData);
                for (int j = 0; j < bulkList.size(); j++) {
                    BulkData bulkData = (BulkData)bulkList.get(j);
                    String lcode = bulkData.getLocationCode();
                    if (points.contains(lcode)) {
                        ret.add(bulkData);
                    }
                }
            }
            return ret;
        } catch (BaseException e) {
            throw new AdessCommonException(e);
        }
    }

    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime,
                       float southLatitude, float northLatitude, float westLongitude, float eastLongitude) throws AdessCommonException {
        List ret = new ArrayList();
        try {
            Adess2SrchTeleAccess sta = new Adess2SrchTeleAccess();
            String key = sta.getDataCodeType(FILE_ACCESS_KEY);
            // Every file in the time range is decoded in full before the box test, so a small box
            // still costs as much as an unfiltered search.
            List flist = sta.getFilePathList(key, null, startObservationTime, endObservationTime, null, null, Adess2SrchTeleAccess.RECV_KIND_FILE);
            for (int i = 0; i < flist.size(); i++) {
                String fpath = (String) flist.get(i);
                RawBufr3Data rawData = (RawBufr3Data) access.getRawBufr3Data(fpath);
                List bulkList = convertBulkData(rawData);
                for (int j = 0; j < bulkList.size(); j++) {
                    BulkData bulkData = (BulkData)bulkList.get(j);
                    float lat = bulkData.getLatitude();
                    float lon = bulkData.getLongitude();
                    // All four bounds are inclusive, and a box whose west bound is greater than
                    // its east bound matches no record.
                    if (southLatitude <= lat && lat <= northLatitude &&
                            westLongitude <= lon && lon <= eastLongitude) {
                        ret.add(bulkData);
                    }
                }
            }
            return ret;
        } catch (BaseException e) {
            throw new AdessCommonException(e);
        }
    }

    /**
     * BUFR3ナショナルコードデータをBulkDataに変換します。
     */
    protected List convertBulkData(RawBufr3Data rawData) throws BaseException {
        // ファイルが存在しない場合
        if (rawData == null) {
            // A missing file gives the immutable empty list, and the calling searches add nothing
            // for it.
            return Collections.EMPTY_LIST;
        }
        List list = new ArrayList();
        List template = access.getTemplateList(rawData.getSection3());
        int[] bitList = access.getBitCountList(template);
        int[] refList = access.getReferenceValueList(template);
        // Every scale entry is zero, so decoding adds no decimal scaling; createBulkData applies
        // the fixed divisor for position itself.
        int[] scaleList = new int[template.size()];
        Arrays.fill(scaleList, 0);

        // Each inner array is one decoded row of template values, and createBulkData reads fixed
        // indices from it for the code, the time and the position.
        float[][] dataList = rawData.getValueByTemplate(bitList, refList, scaleList);
        if (dataList == null) {
            return Collections.EMPTY_LIST;
        }
        // Each decoded row gives exactly one BulkData, in row order.
        for (int i = 0; i < dataList.length; i++) {
            BulkData bulk = createBulkData(dataList[i]);
            list.add(bulk);
        }
        return list;
    }
}
