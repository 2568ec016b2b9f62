/*
 * Reads BUFR bulk data for a telegram type over a time range. Each search overload maps the type
 * to a file-access keyword through the subclass and turns that into a data-code key with
 * Adess2SrchTeleAccess. It then gets the matching file paths, reads each file through the shared
 * RawBufr3Access and turns it into BulkData rows with convertBulkData, which calls the subclass's
 * createBulkData once per decoded row. The overloads differ only in the row filter: none, a
 * location-code range, a list of codes, or a latitude/longitude box. The max/min searches and
 * setDatabaseAccess do no work.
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
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.RawBufr3Access;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.RawBufr3Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;
import jp.go.ixvabex.adess2.common.access.Adess2SrchTeleAccess;

/* Adess2Bufr3DataAccess
 * Description:
 * [Adess2Metar] 抽象BUFRアクセスクラス
 */
public abstract class Adess2Bufr3DataAccess implements BulkDataAccess
{
    /**
     * Reader for BUFR files and their templates, created once in the constructor and used by every
     * search, filesearch and convertBulkData call.
     */
    protected RawBufr3Access access;
    /**
     * One mutable UTC calendar per object, shared by the subclasses' createBulkData to build row
     * times, so each row must clear and set it before reading the time back.
     */
    protected final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));

    /*
     * [Adess2Metar] 抽象BUFRアクセスクラスのコンストラクタ
     * Description:
     *    格納領域初期化
     */
    public Adess2Bufr3DataAccess()
    {
        // Clears every field so no part of the creation time is left in the calendar; subclasses
        // clear it again before each row.
        cal.clear();
        // A BaseException from creating the reader is ignored, and access then stays null.
        try {
            //JAVACHECK OFF lines:1
            access = new RawBufr3Access();
        } catch (BaseException e) {
            //無視
        }
    }

    /*
     * [Adess2Metar] search
     * Description:
     *    バルクデータリスト取得
     */
    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime) throws AdessCommonException
    {
        try {
            Adess2SrchTeleAccess sta = new Adess2SrchTeleAccess();
            // The subclass maps the type to a keyword (for example 14000 to BufrRyuiki in the
            // ryuiki reader), and getDataCodeType turns that keyword into the key used for the
            // file lookup.
            String key = sta.getDataCodeType(getFileAcccessKeyword(type));
            // Only the key, the time range and RECV_KIND_FILE are given and the other filters are
            // null; each returned element is cast to a String path.
            List list = sta.getFilePathList(key, null, startObservationTime, endObservationTime, null, null, Adess2SrchTeleAccess.RECV_KIND_FILE);
            List ret = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                String filepath = (String)list.get(i);
                //JAVACHECK OFF lines:1
                RawBufr3Data rawData = (RawBufr3Data)access.getRawBufr3Data(filepath);
                // One file can hold many rows, and all of them are appended in file order, so the
                // result joins the rows of all files and is empty when no file matches.
                List bulkList = convertBulkData(rawData);
                ret.addAll(bulkList);
            }
            return ret;
        } catch (BaseException e) {
            // A BaseException from reading or decoding any file is rethrown wrapped in
            // AdessCommonException, and the rows gathered so far are not returned.
            throw new AdessCommonException(e);
        }
    }

    /*
     * [Adess2Metar] search
     * Description:
     *    バルクデータリスト取得
     */
    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime, String startPointName, String endPointName) throws AdessCommonException
    {
        try {
            Adess2SrchTeleAccess sta = new Adess2SrchTeleAccess();
            String key = sta.getDataCodeType(getFileAcccessKeyword(type));
            List list = sta.getFilePathList(key, null, startObservationTime, endObservationTime, null, null, Adess2SrchTeleAccess.RECV_KIND_FILE);
            List ret = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                String filepath = (String)list.get(i);
                //JAVACHECK OFF lines:1
                RawBufr3Data rawData = (RawBufr3Data)access.getRawBufr3Data(filepath);
                List bulkList = convertBulkData(rawData);
                //観測地点の範囲内で絞り込み
                for (int j = 0; j < bulkList.size(); j++) {
                    BulkData bulkData = (BulkData)bulkList.get(j);
                    String lcode = bulkData.getLocationCode();
                    // Inclusive range on the location code, compared as strings rather than
                    // numbers: with bounds "100" and "200", "1500" passes because "15" sorts after
                    // "10" and "1" before "2". A null bound throws NullPointerException from
                    // compareTo.
                    if ((lcode.compareTo(startPointName) >= 0) && (lcode.compareTo(endPointName) <= 0)){
                        ret.add(bulkData);
                    }
                }
            }
            return ret;
        } catch (BaseException e) {
            throw new AdessCommonException(e);
        }
    }

    /*
     * [Adess2Metar] search
     * Description:
     *    バルクデータリスト取得
     */

    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime, String[] pointName) throws AdessCommonException
    {
        // Wraps the array as a list view so contains can be used; a null array throws
        // NullPointerException here, before any file is searched.
        List points = Arrays.asList(pointName);
        try {
            Adess2SrchTeleAccess sta = new Adess2SrchTeleAccess();
            String key = sta.getDataCodeType(getFileAcccessKeyword(type));
            List list = sta.getFilePathList(key, null, startObservationTime, endObservationTime, null, null, Adess2SrchTeleAccess.RECV_KIND_FILE);
            List ret = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                String filepath = (String)list.get(i);
                //JAVACHECK OFF lines:1
                RawBufr3Data rawData = (RawBufr3Data)access.getRawBufr3Data(filepath);
                List bulkList = convertBulkData(rawData);
                //指定観測地点で絞り込み
                for (int j = 0; j < bulkList.size(); j++) {
                    BulkData bulkData = (BulkData)bulkList.get(j);
                    String lcode = bulkData.getLocationCode();
                    // Exact equals match on the location code; each row is tested once, so a code
                    // repeated in pointName does not add that row twice.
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

    /*
     * [Adess2Metar] search
     * Description:
     *    バルクデータリスト取得
     */

    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime, float southLatitude, float northLatitude, float westLongitude, float eastLongitude) throws AdessCommonException
    {
        try {
            Adess2SrchTeleAccess sta = new Adess2SrchTeleAccess();
            String key = sta.getDataCodeType(getFileAcccessKeyword(type));
            List list = sta.getFilePathList(key, null, startObservationTime, endObservationTime, null, null, Adess2SrchTeleAccess.RECV_KIND_FILE);
            List ret = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                String filepath = (String)list.get(i);
                //JAVACHECK OFF lines:1
                RawBufr3Data rawData = (RawBufr3Data)access.getRawBufr3Data(filepath);
                List bulkList = convertBulkData(rawData);
                //緯度経度の範囲内で絞り込み
                for (int j = 0; j < bulkList.size(); j++) {
                    BulkData bulkData = (BulkData)bulkList.get(j);
                    float lat = bulkData.getLatitude();
                    float lon = bulkData.getLongitude();
                    // Inclusive box on both axes with no wrap-around: a row exactly on an edge is
                    // kept, and when westLongitude is greater than eastLongitude no row can pass.
                    if ((southLatitude <= lat) && (lat <= northLatitude) &&
                        (westLongitude <= lon) && (lon <=  eastLongitude)) {
                        ret.add(bulkData);
                    }
                }
            }
            return ret;
        } catch (BaseException e) {
            throw new AdessCommonException(e);
        }
    }


    /*
     * [Adess2Metar] maxsearch
     * Description:
     *    最大観測値リスト取得
     */
    @Override
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName)
    {
        //サポート外
        return Collections.EMPTY_LIST;
    }

    /*
     * [Adess2Metar] minsearch
     * Description:
     *    最小観測値リスト取得
     */
    //JAVACHECK OFF lines:1
    @Override
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName)
    {
        //サポート外
        return Collections.EMPTY_LIST;
    }

    /*
     * [Adess2Metar] maxsearch
     * Description:
     *    最大観測値リスト取得
     */
    //JAVACHECK OFF lines:1
    @Override
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime,
                        String obsElement, String startPointName, String endPointName)
    {
        //サポート外
        return Collections.EMPTY_LIST;
    }

    /*
     * [Adess2Metar] minsearch
     * Description:
     *    最小観測値リスト取得
     */
    //JAVACHECK OFF lines:1
    @Override
    public List minsearch(short type, Date startObservationTime, Date endObservationTime,
                          String obsElement, String startPointName, String endPointName)
    {
        //サポート外
        return Collections.EMPTY_LIST;
    }

    /*
     * [Adess2Metar] maxsearch
     * Description:
     *    最大観測値リスト取得
     */
    //JAVACHECK OFF lines:1
    @Override
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement)
    {
        //サポート外
        return Collections.EMPTY_LIST;
    }

    /*
     * [Adess2Metar] minsearch
     * Description:
     *    最小観測値リスト取得
     */
    //JAVACHECK OFF lines:1
    @Override
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement)
    {
        //サポート外
        return Collections.EMPTY_LIST;
    }

    /*
     * [Adess2Metar] filesearch
     * Description:
     *    電文ファイル指定のバルクデータリスト取得
     */
    @Override
    public List filesearch(short type, String filepath) throws AdessCommonException
    {
        // A null path gives the shared immutable empty list instead of an exception.
        if (filepath == null) {
            return Collections.EMPTY_LIST;
        }
        try {
            //JAVACHECK OFF lines:1
            RawBufr3Data rawData = (RawBufr3Data)access.getRawBufr3Data(filepath);
            List bulkList = convertBulkData(rawData);
            // Returned as convertBulkData produced it, which is the immutable empty list when the
            // file decodes to nothing, so callers must not add to it.
            return bulkList;
        } catch (BaseException e) {
            throw new AdessCommonException(e);
        }
    }

    /*
     * [Adess2Metar] setDatabaseAccess
     * Description:
     *    データベースアクセスは使用しない
     */
    @Override
    public void setDatabaseAccess(DatabaseAccess access) {
        /* do nothing for dummy */
    }

    /*
     * [Adess2Metar] getObservationTimeList
     * Description:
     *    観測時刻リスト取得
     */
    @Override
    public List getObservationTimeList(short type, Date startObservationTime, Date endObservationTime) throws AdessCommonException
    {
        Adess2SrchTeleAccess sta = new Adess2SrchTeleAccess();
        String key = sta.getDataCodeType(getFileAcccessKeyword(type));
        // Uses the same keyword-to-key step as search but asks the file index for observation
        // times instead of paths, so no file is read or decoded.
        return sta.getObsTimeList(key, null, startObservationTime, endObservationTime, Adess2SrchTeleAccess.RECV_KIND_FILE);
    }

    /*
     * [Adess2Metar] convertBulkData
     * Description:
     *    電文オブジェクトから、実観測データリストを作成する。
     */
    protected List convertBulkData(RawBufr3Data rawData) throws BaseException
    {
        // A null telegram gives the immutable empty list.
        if (rawData == null) {
            return Collections.EMPTY_LIST;
        }
        List list = new ArrayList();
        // The template comes from section 3 of the message and fixes the order of every value; bit
        // counts and reference values are read per template entry in that same order.
        List template = access.getTemplateList(rawData.getSection3());
        int[] bitList = access.getBitCountList(template);
        int[] refList = access.getReferenceValueList(template);
        // All scales stay zero here, so values are decoded with no decimal scale; both subclasses
        // shown replace this method with compressed decoding.
        int[] scaleList = new int[template.size()];
        Arrays.fill(scaleList, 0);
        // Each inner array is one decoded row whose positions follow the template, and
        // createBulkData depends on that fixed layout.
        float[][] dataList = rawData.getValueByTemplate(bitList, refList, scaleList);
        if (dataList == null) {
            return Collections.EMPTY_LIST;
        }
        // One BulkData per row, in decoding order.
        for (int i = 0; i < dataList.length; i++) {
            BulkData bulk = createBulkData(dataList[i]);
            list.add(bulk);
        }
        return list;
    }

    /*
     * [Adess2Metar] createBulkData
     * Description:
     *    実観測データオブジェクト作成
     */
    abstract protected BulkData createBulkData(float[] array);
    /**
     * Category name for a type; the subclasses shown return null for types they do not handle.
     */
    abstract protected String getGroup(short type);
    /**
     * Keyword for the data-code lookup. It is the first step of every search and of
     * getObservationTimeList, and the shown subclasses return null for types they do not map.
     */
    abstract protected String getFileAcccessKeyword(short type);

    /**
     * Subclasses state which telegram types they serve.
     */
    @Override
    public abstract boolean hasData(short type);
    @Override
    public abstract void addParameter(String key, String value);



}

// EOF
