/*
 * Serves ADESS grid-point data over Pandora. Each method builds a slash-separated request path
 * under /ADESS/GPV/, or under the ADESS/GPV_PEMAP, GPV_POINT or GPV_POINT_PEMAP trees, hands it
 * with a loader to the inherited getContents, then reads the loader's result. The listing methods
 * chain together: plane and element lists first ask for the newest base time, then for its valid
 * times, then read the index inside that directory. getGPVData, getGPVDataList and the basic
 * getPointData fetch meta.tsv for sizes or names before data.f32, and the cross-section and
 * time-series methods assemble FloatGPVData grids from those results. Times in paths are UTC
 * yyyy-MM-dd't'HHmm, a null time or member becomes none, and requestArea, the one piece of
 * instance state, narrows later grid requests. When getRootUrl() is null or a fetch throws
 * IOException, methods return an empty list, null, or a list of nulls sized to the request instead
 * of failing.
 */
package jp.go.ixvabex.adess.common.access.pandora;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.FloatGPVData;
import jp.go.ixvabex.adess.common.access.GPVAccess;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.GPVPlaneElementMap;
import jp.go.ixvabex.adess.common.access.GPVPointData;
import jp.go.ixvabex.adess.common.access.GrobalGPVData;
import jp.go.ixvabex.adess.common.proj.PointLL;
import jp.go.ixvabex.adess.common.proj.Projection;
import jp.go.ixvabex.adess.common.util.ContourUtilities;

/**
 *
 * 指定された項目に対するリストの取得や、指定された条件に応じたgridデータを提供する。
 * これはADESSのGPV情報へアクセスするPandoraの実装クラスとなる。
 *
 */
public class PandoraGPVAccess extends PandoraAccess implements GPVAccess{

    /**
     * ルートURL以下に続くPath文字列。
     */
    private static final String ROOT_PATH = "/ADESS/GPV/";
    /**
     * 要求領域 {南端緯度, 北端緯度, 西端経度, 東端経度}。nullの場合は領域指定なし。
     */
    private float[] requestArea = null;

    /**
     * このAccessに登録されているgroupのリストを返す。
     * @return グループ名のリスト。取得できない場合は空のリストが返る。
     */
    public List getGroupList() throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ) return Collections.EMPTY_LIST;
    	// The loader is read only after getContents returns normally; an IOException
    	// short-circuits to an empty list, so callers cannot tell an unreachable server from an
    	// empty index.
    	ListLoader loader = new ListLoader();
    	try {
			this.getContents(ROOT_PATH + "/index.txt", loader);
		} catch (IOException e) {
			return Collections.EMPTY_LIST;	// 情報が取得できなければ空のリストを返す
		}
        return loader.getStringList();
    }

    /**
     * グループ名を指定して、そのグループが描く時刻のリストを返す。
     *
     * @param group グループ名を指定する。
     * @return 基準時刻のDateオブジェクトがはいったコレクション。
     */
    public List getBaseTimeList(String group) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ) return Collections.EMPTY_LIST;
    	// The dummy check runs before this null check, so a dummy access returns an empty list
    	// even for a null group, while a real access treats a null group as a caller error.
    	if(group==null) throw new NullPointerException("グループ名がnullです");
    	ListLoader loader = new ListLoader();
    	try {
			// The entries of the group's index go through convertDate, which keeps only strings in
			// the yyyy-MM-dd't'HHmm form.
			this.getContents(ROOT_PATH + group + "/index.txt", loader);
		} catch (IOException e) {
			return Collections.EMPTY_LIST;	// 情報が取得できなければ空のリストを返す
		}
		List list = this.convertDate(loader.getStringList());
		// Sorting ascending and then reversing leaves the newest base time first. getPlaneList and
		// getElementList rely on this order when they take the first entry as the latest run.
		Collections.sort(list);
		Collections.reverse(list);
		return list;
    }

    /**
     * グループ名と時刻の範囲を指定して、参照可能な基準時刻のリストを返す。<BR>
     * 時刻の範囲は始時刻、終時刻ともに含むとする。<BR>
     *
     */
    public List getBaseTimeList(String group, Date startTime, Date endTime) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ) return Collections.EMPTY_LIST;
    	if(group==null) throw new NullPointerException("グループ名がnullです");
    	ListLoader loader = new ListLoader();
    	// The quoted hyphens give the same pattern as getTimeName. The UTC zone keeps the text
    	// independent of the JVM's default zone, so a time always maps to the same path segment.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd't'HHmm");
    	sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
    	try {
    		// The range is sent inside a single path segment, group,start,end, for example
    		// /ADESS/GPV/g,<start>,<end>/index.txt. No filtering by time is done on the returned
    		// list here.
    		this.getContents(ROOT_PATH + group + "," + sdf.format(startTime) + "," + sdf.format(endTime) + "/index.txt", loader);
    	} catch (IOException e) {
    		return Collections.EMPTY_LIST;
    	}
		List list = this.convertDate(loader.getStringList());
		Collections.sort(list);
		// Newest first, the same order as the one-argument overload.
		Collections.reverse(list);
		return list;
    }

    /**
     * グループ名を指定して、そのグループが擁するメンバーのリストを返す。
     *
     * @param group グループ名を指定する。
     *
     * @return メンバーを指定するStringがはいったリストを返す。
     */
    public List getMemberList(String group) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ) return Collections.EMPTY_LIST;
    	if(group == null) throw new NullPointerException("グループ名がnullです");
    	ListLoader loader = new ListLoader();
    	try {
			// Members are read from the index under the group's any directory.
			this.getContents(ROOT_PATH + group + "/any/index.txt", loader);
		} catch (IOException e) {
			return Collections.EMPTY_LIST;	// 情報が取得できなければ空のリストを返す
		}
        List list = loader.getStringList();
        // Drops the none entry, the name the data methods substitute for a null member, so only
        // named members reach the caller. List.remove drops just the first occurrence.
        list.remove("none");
        return list;
    }

    /**
     * グループ名と基準時刻を指定して、その基準時刻のGPVが描く予測時刻のリストを返す。
     *
     * @param group グループ名を指定する。
     * @param baseTime 基準時刻を表すDateオブジェクトを指定する。
     * @return 予測時刻のリストを取得する。
     */
    public List getValidTimeList(String group, Date baseTime) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ) return Collections.EMPTY_LIST;
    	// The group is checked before the base time, so when both are null the message names the
    	// group.
    	if(group == null) {
    		throw new NullPointerException("グループ名がnullです");
    	} else if(baseTime == null) {
    		throw new NullPointerException("基準時刻がnullです");
    	}
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd't'HHmm");
    	format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
    	// The base time becomes the directory segment under the group, and the valid times are
    	// then listed under its none member.
    	String base = format.format(baseTime);
    	ListLoader loader = new ListLoader();
    	try {
    		this.getContents(ROOT_PATH + group + "/" + base + "/none/index.txt", loader);
    	} catch (IOException e) {
    		return Collections.EMPTY_LIST;	// 情報が取得できなければ空のリストを返す
    	}
		// Unparseable entries are dropped by convertDate, so the list holds only Date objects.
		List list = this.convertDate(loader.getStringList());
    	list.remove("none");
    	// The ascending sort puts the earliest valid time first, the reverse of getBaseTimeList's
    	// order.
    	Collections.sort(list);
    	return list;
    }

    /**
     * グループ名のみを指定して、そのグループが描く高度のリストを返す。
     *
     * @param group グループ名を指定する。
     * @return 高度名のリストを返す。getElementList()で引数として渡すことができる。
     */
    public List getPlaneList(String group) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ) return Collections.EMPTY_LIST;
    	if(group == null) throw new NullPointerException("グループ名がnullです");
    	// The range runs from the epoch to the current moment, which covers every base time up to
    	// now. Because the ranged list is newest first, its first entry is the latest available
    	// run.
    	Date start = new Date(0);
    	Date end = new Date();
    	Collection bcol = this.getBaseTimeList(group, start, end);
    	// With no base time there is no directory to descend into, so the result is empty instead
    	// of an error.
    	if (bcol.isEmpty()) return Collections.EMPTY_LIST;
    	Date baseTime = (Date)bcol.iterator().next();
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd't'HHmm");
    	format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
    	String base = format.format(baseTime);
        // vcol is ascending, so iterator().next() yields the earliest valid time of that run.
        // getElementList takes the last one instead.
        Collection vcol = this.getValidTimeList(group, baseTime);
    	if (vcol.isEmpty()) return Collections.EMPTY_LIST;
    	String valid = format.format((Date)vcol.iterator().next());
    	ListLoader loader = new ListLoader();
    	// The resulting path has the shape /ADESS/GPV/<group>/<base>/none/<valid>/index.txt.
    	StringBuffer buf = new StringBuffer(ROOT_PATH);
    	buf.append(group).append("/").append(base).append("/none/")
    	   .append(valid).append("/index.txt");
    	try {
    		this.getContents(buf.toString(), loader);
    	} catch (IOException e) {
    		return Collections.EMPTY_LIST;	// 情報が取得できなければ空のリストを返す
    	}
		return loader.getStringList();
    }

    /**
     * グループ名と高度名を指定して、そのグループで取得可能な要素のリストを返す。
     *
     * @param group グループ名を指定する。
     * @param plane 要素を指定する高度名を指定する。
     * @return 要素名のリストを返す。
     */
    public List getElementList(String group, String plane) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ) return Collections.EMPTY_LIST;
    	if(group == null) {
    		throw new NullPointerException("グループ名がnullです");
    	} else if(plane == null) {
    		throw new NullPointerException("高度名がnullです");
    	}
    	Date start = new Date(0);
    	Date end = new Date();
    	// Same lookup as getPlaneList: the newest base time within the epoch-to-now range.
    	Collection bcol = this.getBaseTimeList(group, start, end);
    	if (bcol.isEmpty()) return Collections.EMPTY_LIST;
    	Date baseTime = (Date)bcol.iterator().next();
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd't'HHmm");
    	format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
    	String base = format.format(baseTime);
        List vlist = this.getValidTimeList(group, baseTime);
    	if (vlist.isEmpty()) return Collections.EMPTY_LIST;
    	// Takes the latest valid time, since vlist is ascending. With only one valid time, the
    	// first and last entries coincide.
    	String valid = format.format((Date)vlist.get(vlist.size()-1));
    	ListLoader loader = new ListLoader();
    	StringBuffer buf = new StringBuffer(ROOT_PATH);
    	// The path shape is /ADESS/GPV/<group>/<base>/none/<valid>/<plane>/index.txt.
    	buf.append(group).append("/").append(base).append("/none/")
    	   .append(valid).append("/").append(plane).append("/index.txt");
    	try {
    		this.getContents(buf.toString(), loader);
    	} catch (IOException e) {
    		return Collections.EMPTY_LIST;	// 情報が取得できなければ空のリストを返す
    	}
		return loader.getStringList();
    }

    /**
     * 必要な情報を指定して、1枚のgridデータを取得する。<BR>
     * @param group グループ名を指定する。
     * @param baseTime 基準時刻
     * @param member メンバー名を指定する。
     * @param validTime 予測時刻
     * @param plane 高度名を指定する。
     * @param element 要素名を指定する。
     * @return 投影法を設定したGPVDataオブジェクトを返す。取得できない場合はnull。
     */
    public GPVData getGPVData(String group, Date baseTime, String member, Date validTime, String plane, String element) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ) return null;
    	if(group == null) throw new NullPointerException("グループ名がnullです");
    	// A null member is sent as the literal segment none.
    	String memberName = member != null ? member : "none";
    	StringBuffer buf = new StringBuffer(ROOT_PATH);
    	// getTimeName turns a null baseTime into none rather than throwing, so only the group is
    	// checked for null here.
    	buf.append(group).append("/").append(this.getTimeName(baseTime)).append("/")
    	   .append(memberName).append("/");
    	// Without a valid time, the base time fills the valid-time segment as well, so both
    	// segments carry the same time.
    	if ( validTime == null ) {
    		buf.append(this.getTimeName(baseTime));
    	} else {
    		buf.append(this.getTimeName(validTime));
    	}
    	buf.append("/").append(plane).append("/").append(element);
    	// Bounds are rounded inward to whole degrees: ceil on south and west, floor on north and
    	// east. Math.ceil and Math.floor return double, so for example south 20.3 and north 45.7
    	// give /21.0deg,45.0deg, and west 120.5 and east 150.2 give /121.0deg,150.0deg.
    	if( requestArea != null ){
    		buf.append("/" + Math.ceil(requestArea[0]) + "deg," + Math.floor(requestArea[1]) + "deg");
    		buf.append("/" + Math.ceil(requestArea[2]) + "deg," + Math.floor(requestArea[3]) + "deg");
    	}
		// meta.tsv is read first because the data loader cannot be built until the grid sizes are
		// known.
		GPVMetaLoader meta = new GPVMetaLoader();
    	try {
			this.getContents(buf.toString() + "/meta.tsv", meta);
		} catch (IOException e) {
			return null;
		}
		int x = meta.getSizeX();
		int y = meta.getSizeY();
		// A size below 1 in either direction is treated like a failed fetch and reported as null.
		if (x<1 || y<1) return null;
		// The data loader is built with the x and y sizes from the metadata before data.f32 is
		// read into it.
		GPVDataLoader data = new GPVDataLoader(x,y);
    	try {
			this.getContents(buf.toString() + "/data.f32", data);
		} catch (IOException e) {
			return null;
		}
		GPVData gpv = data.getGPVData();
		// The projection from the metadata is attached before any wrap, so GrobalGPVData.create
		// receives a grid that already carries it.
		Projection proj = meta.getProjection();
		gpv.setProjection(proj);
		if (meta.isGrobal()) gpv = GrobalGPVData.create(gpv);
		return gpv;
    }

    /**
     * 指定された条件における高度名×要素名の組み合わせのgridデータを返す。
     * @param group グループ名を指定する。
     * @param baseTime 基準時刻
     * @param member メンバー名を指定するStringを渡す。
     * @param validTime 予測時刻
     * @param peMap 高度名と要素名の組み合わせ
     * @return 高度名×要素名の組み合わせでそれぞれの空間データが戻る。
     */
	public List getGPVDataList(String group, Date baseTime, String member, Date validTime, GPVPlaneElementMap peMap) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ){
   			// A dummy access answers with one null per plane-element pair. The length stays equal
   			// to peMap.size(), so callers can still index by position. Arrays.asList gives a
   			// fixed-size list.
   			Object[] objs = new Object[peMap.size()];
   			Arrays.fill(objs, null);
   			return Arrays.asList(objs);
    	}
   		if(group == null) throw new NullPointerException("グループ名がnullです");
   		String memberName = member != null ? member : "none";
   		// All pairs of peMap are requested together in one path, encoded by
   		// peMap.getPandoraUrlStr().
   		StringBuffer buf = new StringBuffer("ADESS/GPV_PEMAP/");
   		buf.append(group).append("/").append(this.getTimeName(baseTime)).append("/")
   			.append(memberName).append("/");
   		if ( validTime == null ) {
   			buf.append(this.getTimeName(baseTime));
    	} else {
    		buf.append(this.getTimeName(validTime));
    	}
   		buf.append("/").append(peMap.getPandoraUrlStr());
    	// The same inward whole-degree rounding as getGPVData applies, so one requestArea narrows
    	// both kinds of grid request alike.
    	if( requestArea != null ){
    		buf.append("/" + Math.ceil(requestArea[0]) + "deg," + Math.floor(requestArea[1]) + "deg");
    		buf.append("/" + Math.ceil(requestArea[2]) + "deg," + Math.floor(requestArea[3]) + "deg");
    	}
    		// A single meta.tsv gives the sizes and projection shared by every grid in the
    		// response.
    		GPVMetaLoader meta = new GPVMetaLoader();
    	try {
   			this.getContents(buf.toString() + "/meta.tsv", meta);
   		} catch (IOException e) {
   			Object[] objs = new Object[peMap.size()];
   			Arrays.fill(objs, null);
   			return Arrays.asList(objs);
    	}
   		int x = meta.getSizeX();
   		int y = meta.getSizeY();
   		// Zero or negative sizes get the same list of nulls as a fetch failure, keeping the result
   		// length at peMap.size().
   		if (x<1 || y<1){
   			Object[] objs = new Object[peMap.size()];
   			Arrays.fill(objs, null);
   			return Arrays.asList(objs);
   		}
   		// The loader receives the common grid size and peMap.size(), the number of grids read from
   		// the single data.f32 body.
   		GPVDataListLoader dataList = new GPVDataListLoader(x, y, peMap.size());
    	try {
   			this.getContents(buf.toString() + "/data.f32", dataList);
   		} catch (IOException e) {
   			Object[] objs = new Object[peMap.size()];
   			Arrays.fill(objs, null);
   			return Arrays.asList(objs);
    	}
    	// Every non-null grid gets the same projection and, when the metadata says so, the
    	// GrobalGPVData wrap. Null entries are kept in place, so positions in the result match
    	// positions in the loader's list.
    	List refgpvList = new ArrayList();
    	List gpvList = dataList.getGPVDataList();
    	Iterator it = gpvList.iterator();
    	while (it.hasNext()){
    		GPVData gpv = (GPVData)it.next();
    		if(gpv != null){
    			gpv.setProjection(meta.getProjection());
    			if (meta.isGrobal()){
    				GPVData glblgpv = GrobalGPVData.create(gpv);
    				refgpvList.add(glblgpv);
    			}else{
    				refgpvList.add(gpv);
    			}
    		}else{
    			refgpvList.add(null);
    		}
    	}
    	return refgpvList;
	}

    /**
     * 時刻をPandoraのパス名の形式に変換する。
     * @param time 時刻
     * @return パス名
     */
    protected String getTimeName(Date time){
    	// A null time becomes the literal segment none, the same word used for a missing member.
    	if ( time == null ) return "none";
    	// A fresh SimpleDateFormat per call means no formatter instance is shared between threads.
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd't'HHmm");
    	format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
    	return format.format(time);
    }

    /**
     * コレクションに含まれる日付けの文字列をDateオブジェクトに変換してリストに登録する。
     *
     * @param col 日付けの文字列を含むコレクション
     * @return 日付けのDateオブジェクトを含むリスト
     */
    protected List convertDate(Collection col){
    	// Capacity is col.size(), but the result can be shorter. Entries that fail to parse, such
    	// as none, are skipped.
    	ArrayList list = new ArrayList(col.size());
    	Iterator it = col.iterator();
    	while(it.hasNext()){
    		String str = (String)it.next();
    		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd't'HHmm");
    		format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            try {
            	Date date = format.parse(str);
            	list.add(date);
			} catch (ParseException e) {
				// A parse failure drops that entry silently instead of failing the whole list.
				continue;
			}
        }
        return list;
    }

    /**
     * 指定された条件、座標の値を返すメソッド
     * @param group グループ名を指定する。
     * @param baseTime 基準時刻
     * @param member メンバー名を指定するStringを渡す。
     * @param validTime 予測時刻
     * @param point 緯度経度情報を指定する。
     * @param calc 線形補間許可
     * @return ADESS特有の地点データ
     */
    public GPVPointData getPointData(String group, Date baseTime,
    		String member, Date validTime, PointLL point, boolean calc) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ) return null;
    	if(group == null) throw new NullPointerException("グループ名がnullです");
    	// A null member maps to none, as in getGPVData.
    	String memberName = member != null ? member : "none";
    	StringBuffer buf = new StringBuffer("ADESS/GPV_POINT/");
    	buf.append(group).append("/").append(this.getTimeName(baseTime)).append("/")
    	   .append(memberName).append("/");
    	if(validTime == null) {
    		buf.append(this.getTimeName(baseTime));
    	} else {
    		buf.append(this.getTimeName(validTime));
    	}
    	// The cast to float formats the coordinates at float precision, for example 35.5 gives
    	// 35.5deg. The segment puts latitude first, then longitude.
    	buf.append("/" + (float)point.lat + "deg," + (float)point.lon + "deg");
    	// The interpolation flag becomes its own path segment, true or false.
    	if(calc){
    		buf.append("/true");
    	}else{
    		buf.append("/false");
    	}
    	// meta.tsv supplies the plane and element lists that the data loader needs as constructor
    	// arguments before data.f32 is read.
    	GPVPointMetaLoader meta = new GPVPointMetaLoader();
    	try {
			this.getContents(buf.toString() + "/meta.tsv", meta);
		} catch (IOException e) {
			return null;
		}
    	List pList = meta.getPlaneList();
    	List eList = meta.getElementList();
    	// validTime and point go to the loader as given, so a null validTime reaches it as null
    	// even though the path used the base time.
    	GPVPointDataLoader data = new GPVPointDataLoader(validTime,point,pList,eList);
    	try {
			this.getContents(buf.toString() + "/data.f32", data);
		} catch (IOException e) {
			return null;
		}
    	return data.getGPVPointData();
    }

    /**
     * 指定された条件、座標の値を有効時刻リスト分返すメソッド<BR>
     * @param group グループ名を指定する。
     * @param baseTime 基準時刻
     * @param member メンバー名を指定するStringを渡す。
     * @param validTimeList 有効時刻リスト
     * @param point 緯度経度情報を指定する。
     * @param calc 線形補間許可
     * @return ADESS特有の地点データ
     */
    public List getPointDataListofValidTime(String group, Date baseTime,
    		String member, List validTimeList, PointLL point, boolean calc) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ){
   			// The dummy answer is one null per requested time, keeping the list length equal to
   			// validTimeList.size().
   			Object[] objs = new Object[validTimeList.size()];
   			Arrays.fill(objs, null);
   			return Arrays.asList(objs);
    	}
    	// Sorts the caller's list in place, so the caller sees it reordered. Entry i of the result
    	// belongs to the i-th earliest time.
    	Collections.sort(validTimeList);
    	List pdataList = new ArrayList();
    	Iterator it = validTimeList.iterator();
    	while (it.hasNext()) {
    		Date validTime = (Date)it.next();
    		// One request per valid time. A failed time leaves null at its position instead of
    		// shortening the list.
    		GPVPointData pdata = this.getPointData(group, baseTime, member, validTime, point, calc);
    		pdataList.add(pdata);
		}
    	return pdataList;
    }

    /**
     * 指定された条件、座標の値を高度名と要素名の組み合わせを指定して返すメソッド
     * @param group グループ名を指定する。
     * @param baseTime 基準時刻
     * @param member メンバー名を指定するStringを渡す。
     * @param validTime 予測時刻
     * @param point 緯度経度情報を指定する。
     * @param calc 線形補間許可
     * @param peMap 高度名と要素名の組み合わせ
     * @return ADESS特有の地点データ
     */
    public GPVPointData getPointData(String group, Date baseTime,
    		String member, Date validTime, PointLL point, boolean calc, GPVPlaneElementMap peMap) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ) return null;
    	if(group == null) throw new NullPointerException("グループ名がnullです");
    	String memberName = member != null ? member : "none";
    	// Because the plane-element pairs are in the path, this variant skips meta.tsv and goes
    	// straight to data.f32.
    	StringBuffer buf = new StringBuffer("ADESS/GPV_POINT_PEMAP/");
    	buf.append(group).append("/").append(this.getTimeName(baseTime)).append("/")
    	   .append(memberName).append("/");
    	if(validTime == null) {
    		buf.append(this.getTimeName(baseTime));
    	} else {
    		buf.append(this.getTimeName(validTime));
    	}
    	buf.append("/").append(peMap.getPandoraUrlStr());
    	buf.append("/" + (float)point.lat + "deg," + (float)point.lon + "deg");
    	if(calc){
    		buf.append("/true");
    	}else{
    		buf.append("/false");
    	}
    	// Plane and element names come from peMap itself instead of from server metadata.
    	List pList = peMap.planeList();
    	List eList = peMap.getAmountElementList();
    	GPVPointDataLoader data = new GPVPointDataLoader(validTime,point,pList,eList);
    	try {
			this.getContents(buf.toString() + "/data.f32", data);
		} catch (IOException e) {
			return null;
		}
    	return data.getGPVPointData();
    }

    /**
     * 指定された条件、座標の値を高度名と要素名の組み合わせを指定して有効時刻リスト分返すメソッド<BR>
     * @param group グループ名を指定する。
     * @param baseTime 基準時刻
     * @param member メンバー名を指定するStringを渡す。
     * @param validTimeList 有効時刻リスト
     * @param point 緯度経度情報を指定する。
     * @param calc 線形補間許可
     * @param peMap 高度名と要素名の組み合わせ
     * @return ADESS特有の地点データ
     */
    public List getPointDataListofValidTime(String group, Date baseTime,
    		String member, List validTimeList, PointLL point, boolean calc, GPVPlaneElementMap peMap) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ){
   			Object[] objs = new Object[validTimeList.size()];
   			Arrays.fill(objs, null);
   			return Arrays.asList(objs);
    	}
    	Collections.sort(validTimeList);
    	List pdataList = new ArrayList();
    	Iterator it = validTimeList.iterator();
    	while (it.hasNext()) {
    		Date validTime = (Date)it.next();
    		GPVPointData pdata = this.getPointData(group, baseTime, member, validTime, point, calc, peMap);
    		pdataList.add(pdata);
		}
    	return pdataList;
    }

    /**
     * 指定された条件、対象点の周辺9点を一度に取得するメソッド<BR>
     * データ転送量が多いことに注意。
     * @param group グループ名を指定する。
     * @param baseTime 基準時刻
     * @param member メンバー名を指定するStringを渡す。
     * @param validTime 有効時刻
     * @param point 緯度経度情報を指定する。
     * @param calc 線形補間許可
     * @return ADESS特有の地点データ
     */
    public List getAround9PointDataList(String group, Date baseTime,
    		String member, Date validTime, PointLL point, boolean calc) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ) return null;
    	// A dummy access returns null here, not a list of nulls as the list-returning grid methods
    	// do.
    	if(group == null) throw new NullPointerException("グループ名がnullです");
    	String memberName = member != null ? member : "none";
    	StringBuffer buf = new StringBuffer("ADESS/GPV_POINT/");
    	buf.append(group).append("/").append(this.getTimeName(baseTime)).append("/")
    	   .append(memberName).append("/");
    	if(validTime == null) {
    		buf.append(this.getTimeName(baseTime));
    	} else {
    		buf.append(this.getTimeName(validTime));
    	}
    	buf.append("/" + (float)point.lat + "deg," + (float)point.lon + "deg");
    	if(calc){
    		buf.append("/true");
    	}else{
    		buf.append("/false");
    	}
    	// Everything comes from a single around9data.f32 request, with no meta.tsv step. The
    	// loader builds the list on its own.
    	Around9GPVPointDataLoader data = new Around9GPVPointDataLoader();
    	try {
			this.getContents(buf.toString() + "/around9data.f32", data);
		} catch (IOException e) {
			return null;
		}
    	return data.getPdataList();
    }

    /**
     * 指定された条件、対象点の周辺9点を高度名と要素名の組み合わせを指定して一度に取得するメソッド<BR>
     * データ転送量が多いことに注意。
     * @param group グループ名を指定する。
     * @param baseTime 基準時刻
     * @param member メンバー名を指定するStringを渡す。
     * @param validTime 有効時刻
     * @param point 緯度経度情報を指定する。
     * @param calc 線形補間許可
     * @param peMap 高度名と要素名の組み合わせ
     * @return ADESS特有の地点データ
     */
    public List getAround9PointDataList(String group, Date baseTime,
    		String member, Date validTime, PointLL point, boolean calc, GPVPlaneElementMap peMap) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ) return null;
    	// The group is checked only after the dummy test, as in every data method.
    	if(group == null) throw new NullPointerException("グループ名がnullです");
    	String memberName = member != null ? member : "none";
    	StringBuffer buf = new StringBuffer("ADESS/GPV_POINT_PEMAP/");
    	buf.append(group).append("/").append(this.getTimeName(baseTime)).append("/")
    	   .append(memberName).append("/");
    	if(validTime == null) {
    		buf.append(this.getTimeName(baseTime));
    	} else {
    		buf.append(this.getTimeName(validTime));
    	}
    	buf.append("/").append(peMap.getPandoraUrlStr());
    	buf.append("/" + (float)point.lat + "deg," + (float)point.lon + "deg");
    	if(calc){
    		buf.append("/true");
    	}else{
    		buf.append("/false");
    	}
    	// Same single-request pattern as the overload without peMap, but under the GPV_POINT_PEMAP
    	// tree with the pairs encoded in the path.
    	Around9GPVPointDataLoader data = new Around9GPVPointDataLoader();
    	try {
			this.getContents(buf.toString() + "/around9data.f32", data);
		} catch (IOException e) {
			return null;
		}
    	return data.getPdataList();
    }

    /**
     * 指定された条件、対象の地点列の断面データを取得するメソッド<BR>
     * データ転送量が多いことに注意。
     * @param group グループ名を指定する。
     * @param baseTime 基準時刻
     * @param member メンバー名を指定するStringを渡す。
     * @param validTime 有効時刻
     * @param planeList 設定したい高度名のリスト
     * @param element 設定したい要素名
     * @param points 緯度経度情報のリストを指定する。
     * @param division 1点の対象領域における分割数
     * @param calc 線形補間許可
     * @return ADESS特有の地点データ
     */
    public GPVData getCrossData(String group, Date baseTime,
    		String member, Date validTime, List planeList, String element, List points, int division, boolean calc) throws AdessCommonException {
    	// ContourUtilities.createPointList turns points and division into the search points, and
    	// each search point becomes one column of the section.
    	List searchPoints = ContourUtilities.createPointList(points, division);
    	return getCrossData(group, baseTime, member, validTime, planeList, element, searchPoints, calc);
    }

    /**
     * 指定された条件、対象の地点列の断面データを取得するメソッド<BR>
     * データ転送量が多いことに注意。
     * 大円(GCR)上で分割した点の値を取得する。
     * @param group グループ名を指定する。
     * @param baseTime 基準時刻
     * @param member メンバー名を指定するStringを渡す。
     * @param validTime 有効時刻
     * @param planeList 設定したい高度名のリスト
     * @param element 設定したい要素名
     * @param points 緯度経度情報のリストを指定する。
     * @param division 1点の対象領域における分割数
     * @param calc 線形補間許可
     * @return ADESS特有の地点データ
     */
    public GPVData getCrossDataOnGCR(String group, Date baseTime,
    		String member, Date validTime, List planeList, String element, List points, int division, boolean calc) throws AdessCommonException {
    	// Only the point generation differs: createPointListOnGCR is used, then the same private
    	// builder assembles the section.
    	List searchPoints = ContourUtilities.createPointListOnGCR(points, division);
    	return getCrossData(group, baseTime, member, validTime, planeList, element, searchPoints, calc);
    }

    /**
     * 指定された条件、対象の地点列の断面データを取得するメソッド<BR>
     * データ転送量が多いことに注意。
     * @param group グループ名を指定する。
     * @param baseTime 基準時刻
     * @param member メンバー名を指定するStringを渡す。
     * @param validTime 有効時刻
     * @param planeList 設定したい高度名のリスト
     * @param element 設定したい要素名
     * @param searchPoints 値を取得する地点のリスト
     * @param calc 線形補間許可
     * @return ADESS特有の地点データ
     */
    private GPVData getCrossData(String group, Date baseTime, String member, Date validTime, List planeList, String element, List searchPoints, boolean calc) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ) return null;
    	// Columns are search points and rows are planes. The value for point i on plane j sits at
    	// i + xsize*j; for example, with 3 points and 2 planes, point 2 on plane 1 is index 5.
    	int xsize = searchPoints.size();
    	int ysize = planeList.size();
    	float[] values = new float[xsize*ysize];
    	Projection proj = null;
    	// With a single-element map, entry j of the returned list is taken as the grid for plane
    	// j.
    	List elementList = new ArrayList(1);
    	elementList.add(element);
    	GPVPlaneElementMap peMap = new GPVPlaneElementMap(planeList, elementList);
    	List dataList = this.getGPVDataList(group, baseTime, member, validTime, peMap);
    	if (dataList.equals(Collections.EMPTY_LIST)) return null;
    	for(int j=0; j<ysize; j++){
    		GPVData data = (GPVData)dataList.get(j);
    		if(data == null){
        		// A missing grid fills its whole row with negative infinity, keeping the section
        		// rectangular while marking those cells as having no value.
        		Arrays.fill(values, j*xsize, (j+1)*xsize, Float.NEGATIVE_INFINITY);
    		}else{
    			// The projection of the first non-null grid is used for the whole section. If
    			// every grid is null, the section carries a null projection.
    			if(proj==null) proj = data.getProjection();
        		for(int i=0; i<xsize; i++){
        			PointLL point = (PointLL)searchPoints.get(i);
        			// The interpolation flag is set on the grid before each lookup. Lookups take
        			// longitude first, then latitude.
        			data.setInterpolated(calc);
        			values[i+xsize*j] = data.getValueByLonLat((float)point.lon, (float)point.lat);
        		}
    		}
    	}
    	FloatGPVData fdata = new FloatGPVData(xsize, ysize);
    	fdata.setValue(values);
    	fdata.setProjection(proj);
    	return fdata;
    }

    /**
     * 指定された条件、対象の地点列の断面データを要素ごとに取得するメソッド<BR>
     * データ転送量が多いことに注意。
     * @param group グループ名を指定する。
     * @param baseTime 基準時刻
     * @param member メンバー名を指定するStringを渡す。
     * @param validTime 有効時刻
     * @param planeList 設定したい高度名のリスト
     * @param elementList 設定したい要素名のリスト
     * @param points 緯度経度情報のリストを指定する。
     * @param division 1点の対象領域における分割数
     * @param calc 線形補間許可
     * @return ADESS特有の地点データ
     */
    public List getCrossDataList(String group, Date baseTime,
    		String member, Date validTime, List planeList, List elementList, List points, int division, boolean calc) throws AdessCommonException {
    	List searchPoints = ContourUtilities.createPointList(points, division);
    	return getCrossDataList(group, baseTime, member, validTime, planeList, elementList, searchPoints, calc);
    }

    /**
     * 指定された条件、対象の地点列の断面データを要素ごとに取得するメソッド<BR>
     * データ転送量が多いことに注意。
     * 大円(GCR)上で分割した点の値を取得する。
     * @param group グループ名を指定する。
     * @param baseTime 基準時刻
     * @param member メンバー名を指定するStringを渡す。
     * @param validTime 有効時刻
     * @param planeList 設定したい高度名のリスト
     * @param elementList 設定したい要素名のリスト
     * @param points 緯度経度情報のリストを指定する。
     * @param division 1点の対象領域における分割数
     * @param calc 線形補間許可
     * @return ADESS特有の地点データ
     */
    public List getCrossDataListOnGCR(String group, Date baseTime,
    		String member, Date validTime, List planeList, List elementList, List points, int division, boolean calc) throws AdessCommonException {
    	List searchPoints = ContourUtilities.createPointListOnGCR(points, division);
    	return getCrossDataList(group, baseTime, member, validTime, planeList, elementList, searchPoints, calc);
    }


    /**
     * 指定された条件、対象の地点列の断面データを要素ごとに取得するメソッド<BR>
     * データ転送量が多いことに注意。
     * @param group グループ名を指定する。
     * @param baseTime 基準時刻
     * @param member メンバー名を指定するStringを渡す。
     * @param validTime 有効時刻
     * @param planeList 設定したい高度名のリスト
     * @param elementList 設定したい要素名のリスト
     * @param searchPoints 値を取得する地点のリスト
     * @param calc 線形補間許可
     * @return ADESS特有の地点データ
     */
    private List getCrossDataList(String group, Date baseTime, String member, Date validTime, List planeList, List elementList, List searchPoints, boolean calc) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ){
   			// The dummy answer is one null per element, matching the length of a normal result.
   			Object[] objs = new Object[elementList.size()];
   			Arrays.fill(objs, null);
   			return Arrays.asList(objs);
    	}
    	int xsize = searchPoints.size();
    	int ysize = planeList.size();
    	Projection proj = null;
    	// Every plane is paired with every element. Entries are read as e + j*elementCount, so
    	// with 2 elements, plane 1 and element 0 is entry 2.
    	GPVPlaneElementMap peMap = new GPVPlaneElementMap(planeList, elementList);
    	List dataList = this.getGPVDataList(group, baseTime, member, validTime, peMap);
    	if (dataList.equals(Collections.EMPTY_LIST)){
   			Object[] objs = new Object[elementList.size()];
   			Arrays.fill(objs, null);
   			return Arrays.asList(objs);
    	}
    	List crossDataList = new ArrayList();
    	for(int e=0; e<elementList.size(); e++){
        	// Each element gets its own value buffer and FloatGPVData, all laid out like
        	// getCrossData: columns are points, rows are planes.
        	float[] values = new float[xsize*ysize];
    		for(int j=0; j<ysize; j++){
        		GPVData data = (GPVData)dataList.get(e+j*elementList.size());
        		if(data == null){
                	Arrays.fill(values, j*xsize, (j+1)*xsize, Float.NEGATIVE_INFINITY);
        		}else{
        			if(proj==null) proj = data.getProjection();
                	for(int i=0; i<xsize; i++){
                		PointLL point = (PointLL)searchPoints.get(i);
                		data.setInterpolated(calc);
                		values[i+j*xsize] = data.getValueByLonLat((float)point.lon, (float)point.lat);
                	}
        		}
        	}
        	FloatGPVData fdata = new FloatGPVData(xsize, ysize);
        	fdata.setValue(values);
        	fdata.setProjection(proj);
        	crossDataList.add(fdata);
        	// proj is reset so that the next element's section takes the projection of its own
        	// first non-null grid.
        	proj = null;
        }
    	return crossDataList;
    }

    /**
     * 指定された条件、座標を時系列で取得するメソッド<BR>
     * データ転送量が多いことに注意。
     * @param group グループ名を指定する。
     * @param baseTime 初期時刻
     * @param member メンバー名を指定するStringを渡す。
     * @param validTimeList 予測時刻リスト 1つ目の要素数を必要とする。
     * @param planeList 設定したい高度名リスト 2つ目の要素数を必要とする。
     * @param element 設定したい要素名
     * @param point 緯度経度情報を指定する。
     * @param calc 線形補間許可
     * @return ADESS特有の地点データ
     */
    public GPVData getSequenceData(String group, Date baseTime,
    		String member, List validTimeList, List planeList, String element, PointLL point, boolean calc) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ) return null;
    	// Columns are valid times and rows are planes, so the value for time i on plane j sits at
    	// i + xsize*j.
    	int xsize = validTimeList.size();
    	int ysize = planeList.size();
    	float[] values = new float[xsize*ysize];
    	List elementList = new ArrayList(1);
    	elementList.add(element);
    	GPVPlaneElementMap peMap = new GPVPlaneElementMap(planeList, elementList);
    	for(int i=0; i<xsize; i++){
    		// One point request per valid time, in the list's own order. Unlike
    		// getPointDataListofValidTime, nothing is sorted here.
    		GPVPointData pdata = this.getPointData(group, baseTime, member, (Date)validTimeList.get(i), point, calc, peMap);
        	// A failed time fills its column for every plane with negative infinity.
        	if (pdata == null) {
        		for ( int j=0; j<ysize; j++) {
        			values[i+xsize*j] = Float.NEGATIVE_INFINITY;
        		}
        	} else {
        		for ( int j=0; j<ysize; j++) {
        			// Planes are matched by their toString() form against the names held in the
        			// point data.
        			float value = pdata.getValue(planeList.get(j).toString(), element);
        			values[i+xsize*j] = value;
        		}
            }
    	}
    	// No projection is set, since the grid axes are time and plane rather than space.
    	FloatGPVData fdata = new FloatGPVData(xsize, ysize);
    	fdata.setValue(values);
    	return fdata;
    }

    /**
     * 指定された条件、座標を時系列で取得するメソッド<BR>
     * データ転送量が多いことに注意。
     * @param group グループ名を指定する。
     * @param baseTime 初期時刻
     * @param member メンバー名を指定するStringを渡す。
     * @param validTimeList 予測時刻リスト 1つ目の要素数を必要とする。
     * @param planeList 設定したい高度名リスト 2つ目の要素数を必要とする。
     * @param elementList 設定したい要素名リスト
     * @param point 緯度経度情報を指定する。
     * @param calc 線形補間許可
     * @return ADESS特有の地点データリスト
     */
    public List getSequenceDataList(String group, Date baseTime,
    		String member, List validTimeList, List planeList, List elementList, PointLL point, boolean calc) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ){
   			Object[] objs = new Object[elementList.size()];
   			Arrays.fill(objs, null);
   			return Arrays.asList(objs);
    	}
    	GPVPlaneElementMap peMap = new GPVPlaneElementMap(planeList, elementList);
    	// This call sorts validTimeList in place before fetching, so column i below matches the
    	// i-th time after sorting. The xsize read afterwards has the same length.
    	List pdataList = this.getPointDataListofValidTime(group, baseTime, member, validTimeList, point, calc, peMap);
    	List seqDataList = new ArrayList();
    	int xsize = validTimeList.size();
    	int ysize = planeList.size();
    	// The fetched point data are shared across elements, so the request count depends only on
    	// the number of times. Each element yields one FloatGPVData.
    	Iterator it = elementList.iterator();
    	while (it.hasNext()) {
        	String element = (String)it.next();
        	float[] values = new float[xsize*ysize];
        	for(int i=0; i<xsize; i++){
        		GPVPointData pdata = (GPVPointData)pdataList.get(i);
            	if (pdata == null) {
            		for ( int j=0; j<ysize; j++) {
            			values[i+xsize*j] = Float.NEGATIVE_INFINITY;
            		}
            	} else {
            		for ( int j=0; j<ysize; j++) {
            			float value = pdata.getValue(planeList.get(j).toString(), element);
            			values[i+xsize*j] = value;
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
     * 指定された条件、座標を時系列で取得するメソッド<BR>
     * データ転送量が多いことに注意。
     * @param group グループ名を指定する。
     * @param baseTimeList 初期時刻リスト 1つ目の要素数を必要とする。
     * @param member メンバー名を指定するStringを渡す。
     * @param planeList 設定したい高度名リスト 2つ目の要素数を必要とする。
     * @param element 設定したい要素名
     * @param point 緯度経度情報を指定する。
     * @param calc 線形補間許可
     * @return ADESS特有の地点データ
     */
    public GPVData getSequenceData(String group, List baseTimeList,
    		String member, List planeList, String element, PointLL point, boolean calc) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ) return null;
    	// Columns are base times and rows are planes, indexed i + xsize*j. The list is used in the
    	// caller's order without sorting.
    	int xsize = baseTimeList.size();
    	int ysize = planeList.size();
    	float[] values = new float[xsize*ysize];
    	List elementList = new ArrayList(1);
    	elementList.add(element);
    	GPVPlaneElementMap peMap = new GPVPlaneElementMap(planeList, elementList);
    	for(int i=0; i<xsize; i++){
    		Date date = (Date)baseTimeList.get(i);
    		// Each base time is passed as both base and valid time, so every column holds the data
    		// at that run's own initial time.
    		GPVPointData pdata = this.getPointData(group, date, member, date, point, calc, peMap);
        	if (pdata == null) {
        		for ( int j=0; j<ysize; j++) {
        			values[i+xsize*j] = Float.NEGATIVE_INFINITY;
        		}
        	} else {
        		for ( int j=0; j<ysize; j++) {
        			float value = pdata.getValue(planeList.get(j).toString(), element);
        			values[i+xsize*j] = value;
        		}
            }
    	}
    	FloatGPVData fdata = new FloatGPVData(xsize, ysize);
    	fdata.setValue(values);
    	return fdata;
    }

    /**
     * 指定された条件、座標を時系列で取得するメソッド<BR>
     * データ転送量が多いことに注意。
     * @param group グループ名を指定する。
     * @param baseTimeList 初期時刻リスト 1つ目の要素数を必要とする。
     * @param member メンバー名を指定するStringを渡す。
     * @param planeList 設定したい高度名リスト 2つ目の要素数を必要とする。
     * @param elementList 設定したい要素名リスト
     * @param point 緯度経度情報を指定する。
     * @param calc 線形補間許可
     * @return ADESS特有の地点データ
     */
    public List getSequenceDataList(String group, List baseTimeList,
    		String member, List planeList, List elementList, PointLL point, boolean calc) throws AdessCommonException {
    	// 設定ファイル上、URLにnullが設定されているときはダミーAccess登録されている可能性あり。ダミーの場合は無視する。
    	if ( this.getRootUrl() == null ){
   			Object[] objs = new Object[elementList.size()];
   			Arrays.fill(objs, null);
   			return Arrays.asList(objs);
    	}
    	GPVPlaneElementMap peMap = new GPVPlaneElementMap(planeList, elementList);
    	List pdataList = new ArrayList();
    	// This flag records whether any fetch succeeded.
    	boolean validation = false;
    	Iterator it = baseTimeList.iterator();
    	while (it.hasNext()) {
    		Date baseTime = (Date)it.next();
    		GPVPointData pdata = this.getPointData(group, baseTime, member, baseTime, point, calc, peMap);
    		// The |= keeps the flag true once any base time returns data.
    		validation |= (pdata != null);
    		pdataList.add(pdata);
		}
    	// If every fetch failed, the result is a list of nulls, one per element, rather than grids
    	// filled with negative infinity.
    	if(!validation) {
   			Object[] objs = new Object[elementList.size()];
   			Arrays.fill(objs, null);
   			return Arrays.asList(objs);
    	}
    	List seqDataList = new ArrayList();
    	int xsize = baseTimeList.size();
    	int ysize = planeList.size();
    	Iterator it2 = elementList.iterator();
    	while (it2.hasNext()) {
        	String element = (String)it2.next();
        	float[] values = new float[xsize*ysize];
        	for(int i=0; i<xsize; i++){
        		// Entries line up with baseTimeList order, since pdataList was filled in that same
        		// order.
        		GPVPointData pdata = (GPVPointData)pdataList.get(i);
            	if (pdata == null) {
            		for ( int j=0; j<ysize; j++) {
            			values[i+xsize*j] = Float.NEGATIVE_INFINITY;
            		}
            	} else {
            		for ( int j=0; j<ysize; j++) {
            			float value = pdata.getValue(planeList.get(j).toString(), element);
            			values[i+xsize*j] = value;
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
	 * getGPVData、getGPVDataListで取得する領域を指定するメソッド
	 * @param southLatitude 南端緯度
	 * @param northLatitude 北端緯度
	 * @param westLongitude 西端経度
	 * @param eastLongitude 東端経度
	 */
	public void setRequestArea(float southLatitude, float northLatitude,
			float westLongitude, float eastLongitude) {
		// The array is replaced, not edited, and the bounds are stored as given with no order
		// check. From then on getGPVData and getGPVDataList add them to every path, and nothing in
		// this class resets requestArea to null.
		float[] area = {southLatitude, northLatitude, westLongitude, eastLongitude};
		requestArea = area;
	}
}
