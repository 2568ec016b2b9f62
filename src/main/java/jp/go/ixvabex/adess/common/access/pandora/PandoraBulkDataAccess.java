/*
 * Builds Pandora path strings from bulk data search parameters and reads the results through the
 * inherited getContents with a loader. Every search overload funnels into genericSearch, which
 * turns the short type into a name via BULKTYPE_MAP, formats times in UTC and requests
 * /ADESS/POINT/<type>/<time>/<element>/<point>/data.tsv. Overloads that take an array of point
 * names request the range from the smallest to the largest name and then keep only the requested
 * locations. BULKTYPE_MAP is built once, when the class loads, by reflection over the public
 * fields of BulkDataAccess. A type missing from that map gives an empty list without any request.
 */
package jp.go.ixvabex.adess.common.access.pandora;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;

/**
 * Pandoraへアクセスクラス
 * @see jp.go.ixvabex.adess.common.access.BulkDataAccess
 */
public class PandoraBulkDataAccess extends PandoraAccess implements BulkDataAccess {
    //データ種類マップ
    protected final static Map BULKTYPE_MAP = getBULKTYPE_MAP();
    /**
     * 総称
     * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#search(short, java.util.Date, java.util.Date)
     */
    public List search(short type, Date startObservationTime, Date endObservationTime) throws AdessCommonException {
        // The literal "any" goes into both the point segment and the element segment of the path.
        return genericSearch(type, startObservationTime, endObservationTime, "any", "any");
    }
    /**
     * 総称
     * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#search(short, java.util.Date, java.util.Date, java.lang.String, java.lang.String)
     */
    public List search(short type, Date startObservationTime, Date endObservationTime, String startPointName, String endPointName) throws AdessCommonException {
        // startPointName must be non-null, since both the StringBuffer constructor and equals
        // dereference it.
        StringBuffer point = new StringBuffer(startPointName);
        // Equal names give a single segment and different names give "start,end"; for example
        // "A","A" gives "A" and "A","B" gives "A,B".
        if (!startPointName.equals(endPointName)) {
            point.append(",");
            point.append(endPointName);
        }
        return genericSearch(type, startObservationTime, endObservationTime, point.toString(), "any");
    }
    /**
     * 総称
     * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#search(short, java.util.Date, java.util.Date, java.lang.String[])
     */
    public List search(short type, Date startObservationTime, Date endObservationTime, String[] pointName) throws AdessCommonException {
        // The array must be non-empty and hold no nulls, because Collections.min and max throw on
        // an empty list and String comparison throws on null.
        List pointList = Arrays.asList(pointName);
        // The range runs from the least to the greatest name in natural String order; for example
        // {"B","A","D"} requests "A,D".
        String startPointName = (String)Collections.min(pointList);
        String endPointName = (String)Collections.max(pointList);
        // The range can return points that were not asked for, such as "C" in the example above,
        // so the results are filtered next.
        List list = search(type, startObservationTime, endObservationTime, startPointName, endPointName);
        List ret = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            BulkData data = (BulkData)it.next();
            // An item is kept only when its location code equals one of the requested names.
            if (pointList.contains(data.getLocationCode())) {
                ret.add(data);
            }
        }
        return ret;
    }
    /**
     * 総称
     * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#search(short, java.util.Date, java.util.Date, float, float, float, float)
     */
    public List search(short type, Date startObservationTime, Date endObservationTime, float southLatitude, float northLatitude, float westLongitude, float eastLongitude) throws AdessCommonException {
        // The area segment is "south,north,west,east" built with Float.toString; for example 30,
        // 40.5, 130, 140 gives "30.0,40.5,130.0,140.0".
        StringBuffer area = new StringBuffer();
        area.append(Float.toString(southLatitude));
        area.append(",");
        area.append(Float.toString(northLatitude));
        area.append(",");
        area.append(Float.toString(westLongitude));
        area.append(",");
        area.append(Float.toString(eastLongitude));
        return genericSearch(type, startObservationTime, endObservationTime, area.toString(), "any");
    }
    /**
     * 総称
     * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#maxsearch(short, java.util.Date, java.util.Date, java.lang.String)
     */
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) throws AdessCommonException {
        // The element segment carries the aggregate as a prefix, so "temp" becomes "max,temp".
        StringBuffer elem = new StringBuffer("max,");
        elem.append(obsElement);
        return genericSearch(type, startObservationTime, endObservationTime, "any", elem.toString());
    }
    /**
     * 総称
     * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#minsearch(short, java.util.Date, java.util.Date, java.lang.String)
     */
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) throws AdessCommonException {
        StringBuffer elem = new StringBuffer("min,");
        elem.append(obsElement);
        return genericSearch(type, startObservationTime, endObservationTime, "any", elem.toString());
    }
    /**
     * 総称
     * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#maxsearch(short, java.util.Date, java.util.Date, java.lang.String, java.lang.String, java.lang.String)
     */
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName) throws AdessCommonException {
        // The point segment is built the same way as in the two-name search, so equal names
        // collapse to one.
        StringBuffer point = new StringBuffer(startPointName);
        if (!startPointName.equals(endPointName)) {
            point.append(",");
            point.append(endPointName);
        }
        StringBuffer elem = new StringBuffer("max,");
        elem.append(obsElement);
        return genericSearch(type, startObservationTime, endObservationTime, point.toString(), elem.toString());
    }
    /**
     * 総称
     * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#minsearch(short, java.util.Date, java.util.Date, java.lang.String, java.lang.String, java.lang.String)
     */
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName) throws AdessCommonException {
        StringBuffer point = new StringBuffer(startPointName);
        if (!startPointName.equals(endPointName)) {
            point.append(",");
            point.append(endPointName);
        }
        StringBuffer elem = new StringBuffer("min,");
        elem.append(obsElement);
        return genericSearch(type, startObservationTime, endObservationTime, point.toString(), elem.toString());
    }
    /**
     * 総称
     * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#maxsearch(short, java.util.Date, java.util.Date, java.lang.String, java.lang.String[])
     */
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName) throws AdessCommonException {
        // The same range-then-filter approach as the array search, applied to the max query.
        List pointList = Arrays.asList(pointName);
        String startPointName = (String)Collections.min(pointList);
        String endPointName = (String)Collections.max(pointList);
        List list = maxsearch(type, startObservationTime, endObservationTime, obsElement, startPointName, endPointName);
        List ret = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            BulkData data = (BulkData)it.next();
            if (pointList.contains(data.getLocationCode())) {
                ret.add(data);
            }
        }
        return ret;
    }
    /**
     * 総称
     * @param type データ種類
     * @param startObservationTime 開始観測日時
     * @param endObservationTime 終了観測日時
     * @param obsElement 要素名
     * @param pointName 地点名（観測所名）
     * @return 取得したデータリスト。データなし、サポート外の場合は空のリストを返却
     * @throws AdessCommonException 予期しない問題が発生した場合
     */
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName) throws AdessCommonException {
        // The same range-then-filter approach, applied to the min query.
        List pointList = Arrays.asList(pointName);
        String startPointName = (String)Collections.min(pointList);
        String endPointName = (String)Collections.max(pointList);
        List list = minsearch(type, startObservationTime, endObservationTime, obsElement, startPointName, endPointName);
        List ret = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            BulkData data = (BulkData)it.next();
            if (pointList.contains(data.getLocationCode())) {
                ret.add(data);
            }
        }
        return ret;

    }
    /**
     * 総称
     * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#filesearch(short, java.lang.String)
     */
    public List filesearch(short type, String filepath) {
        //未サポート
        return Collections.EMPTY_LIST;
    }
    /**
     * @see jp.go.ixvabex.adess.common.access.PandoraAccess#hasData(short)
     */
    public boolean hasData(short type) {
        //常にデータありとする
        return true;
    }
    /**
     * 何もしない．
     * @see jp.go.ixvabex.adess.common.access.PandoraAccess#setDatabaseAccess(jp.go.ixvabex.adess.common.db.DatabaseAccess)
     */
    public void setDatabaseAccess(DatabaseAccess access) {
        // 何もしない．
    }
    /**
     * 観測時刻リストの取得
     * @param type データ種類
     * @param startObservationTime 開始観測日時
     * @param endObservationTime 終了観測日時
     * @return 取得した観測時刻リスト
     * @throws AdessCommonException 予期しない問題が発生した場合
     * @see jp.go.ixvabex.adess.common.access.BulkDataAccess#getObservationTimeList(short, java.util.Date, java.util.Date)
     */
    public List getObservationTimeList(short type, Date startObservationTime, Date endObservationTime) throws AdessCommonException {
        StringBuffer path = new StringBuffer("/ADESS/POINT/");
        // new Short(type) matches the map's Short keys through equals, and a missing type returns
        // the shared immutable empty list.
        String typeStr = (String)BULKTYPE_MAP.get(new Short(type));
        if (typeStr == null) {
            return Collections.EMPTY_LIST;
        }
        path.append(typeStr);
        path.append("/index.txt");
        TimeListLoader loader = new TimeListLoader();
        // The period is set before getContents pushes the index contents through the loader.
        loader.setPeriod(startObservationTime, endObservationTime);
        try {
            getContents(path.toString(), loader);
        } catch (IOException e) {
            // I/O failures reach callers only as AdessCommonException.
            throw new AdessCommonException(e);
        }
        return loader.getDateList();
    }

    /**
     * 総称
     * @param type データ種類
     * @param startObservationTime 開始観測日時
     * @param endObservationTime 終了観測日時
     * @param pointName 地点名（観測所名）
     * @param elemName 要素名
     * @return 取得したデータリスト。データなし、サポート外の場合は空のリストを返却
     * @throws AdessCommonException 予期しない問題が発生した場合
     */
    protected List genericSearch(short type, Date startObservationTime, Date endObservationTime, String pointName, String elemName) throws AdessCommonException {
        //日付フォーマット
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd't'HHmm");
        // The pattern puts a literal lowercase t between the date and HHmm with no colon, and UTC
        // keeps the path independent of the JVM's default zone.
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        //URLの構築
        StringBuffer path = new StringBuffer("/ADESS/POINT/");
        // Unknown types return before any path or request is made.
        String typeStr = (String)BULKTYPE_MAP.get(new Short(type));
        if (typeStr == null) {
            return Collections.EMPTY_LIST;
        }
        //バルクデータの種類に対応しない場合は上で空のリストを返す仕様
        path.append(typeStr);
        path.append("/");
        // Identical times give one stamp, otherwise "start,end"; the two Dates are compared by
        // their millisecond value.
        if (startObservationTime.equals(endObservationTime)) {
            path.append(format.format(startObservationTime));
        } else {
            path.append(format.format(startObservationTime));
            path.append(",");
            path.append(format.format(endObservationTime));
        }
        path.append("/");
        path.append(elemName);
        path.append("/");
        path.append(pointName);
        // The finished path looks like /ADESS/POINT/<type>/<time>/<element>/<point>/data.tsv.
        path.append("/data.tsv");
        //取得
        BulkDataListLoader loader = new BulkDataListLoader();
        // The loader gets the numeric type before any content arrives.
        loader.setBulkDataType(type);
        try {
            getContents(path.toString(), loader);
        } catch (IOException e) {
            throw new AdessCommonException(e);
        }
        return loader.getList();
    }
    /**
     * データ種類Mapの取得
     * @return 取得したデータ種類Map
     */
    protected static Map getBULKTYPE_MAP() {
        //MapとFieldの取得
        Map map = new HashMap();
        // getFields returns only public fields, which for an interface are its static constants.
        Field[] fields = BulkDataAccess.class.getFields();
        for (int i=0; i<fields.length; i++) {
            Short type = null;
            try {
                // For a static field the argument to get is ignored, so passing the Class object
                // works as well as passing null.
                type = (Short) fields[i].get(BulkDataAccess.class);
            } catch (IllegalArgumentException e) {
                //ここに到達したら静的フィールド定義の記述が間違っている
                //定数はshort型に限らないが,いまのところBulkDataAccessにあるのはshort型static定数のみのため処理記述しません。
            } catch (IllegalAccessException e) {
                //不可視
            }
            // Fields whose value could not be read are skipped.
            if (type == null) {
                continue;
            }
            String name = fields[i].getName();
            // The constant's value is the key and its field name is the path segment; if two
            // constants share a value, the one met later in getFields order wins.
            map.put(type, name);
        }
        // Wrapped as unmodifiable because the map is shared by every instance through the static
        // field.
        return Collections.unmodifiableMap(map);
    }
}
