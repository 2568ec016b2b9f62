/*
 * Adds a derived element TIDEMAX to the default NuSDaS reader. TIDEMAX is appended to each plane's
 * element list, and requests for it are sent to the tide-max reads of NusdasRecordReaderIO instead
 * of the ordinary element path. Whole-grid reads first turn every TAKASHIO_NUMBER table entry into
 * a grid index through the definition's projection. Point reads project the longitude and latitude
 * to grid coordinates and reject points outside the grid before opening the record file. In these
 * reads, file-not-found and other I/O errors are printed to standard output and turned into a null
 * result.
 */
package jp.go.ixvabex.adess.common.access.nusdas.reader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.GPVPlaneElementMap;
import jp.go.ixvabex.adess.common.access.GPVPointData;
import jp.go.ixvabex.adess.common.access.TableAccess;
import jp.go.ixvabex.adess.common.access.nusdas.NusdasDefinition;
import jp.go.ixvabex.adess.common.access.table.TakashioNumber;
import jp.go.ixvabex.adess.common.proj.PointLL;
import jp.go.ixvabex.adess.common.proj.PointXY;
import jp.go.ixvabex.adess.common.proj.Projection;

/**
 * ADESSの高潮データ読み込み処理を提供する Dataクラス。
 */
public class TAKASHIONusdasReader extends DefaultNusdasReader {

	public TAKASHIONusdasReader(NusdasDefinition def) {
		super(def);
	}
	/**
	 * データ種類ごとの要素名リストを取得。
	 * @param plane plane名
	 * @return 要素名のリスト
	 */
	public List getElementList(String plane) {
		// TIDEMAX is appended to whatever list the superclass returns, whatever the plane name is,
		// so it is offered for every plane and not only SURF.
		List elementList = super.getElementList(plane);
		elementList.add("TIDEMAX");
		return elementList;
	}
	
	/**
	 * データを取得する。
	 * 
	 * @return データ
	 */	
	public GPVData getGPVDataImpl(Date baseTime, String member, Date validTime, String plane, String element) {
		// Only the exact, case-sensitive string TIDEMAX takes the tide-max path. Any other
		// element, null included, goes to the superclass.
		return "TIDEMAX".equals(element) ? 
				getGPVDataImpl_tideMax(baseTime, member, validTime, plane) :
				super.getGPVDataImpl(baseTime, member, validTime, plane, element);
	}

	/**
	 * データを取得する。
	 * 
	 * @return データ
	 */	
	protected GPVData getGPVDataImpl_tideMax(Date baseTime, String member, Date validTime, String plane) {
		// The record file is chosen from member, base time and valid time; plane is only forwarded
		// to readTideMax.
		String file = def.getRecordFileName(member, baseTime, validTime);
		GPVData data = null;
		try {
			NusdasRecordReader reader = new NusdasRecordReaderIO(file);
			// The index array is rebuilt from the table on every call. Null means the table search
			// failed, and no read is attempted.
			int[] nums = getTakashioGridNums();
			if(nums == null) return null;
			data = reader.readTideMax(member, validTime, plane, nums);
			
		} catch (FileNotFoundException e) {
			System.out.println("File not Found : " + file);
			return null;
		} catch (IOException e) {
			System.out.println("NusdasReader: " + file + ": " + e.getMessage());
			return null;
		}
		if (data == null)
			return null;
		// The definition's projection is attached only to a non-null result.
		data.setProjection(def.getProjection());
		return data;
	}
	/**
	 * Builds one row-major grid index per table entry, in table order, from the truncated
	 * projected x and y: (3.7, 2.2) with sizeX 10 gives 3 + 2 * 10 = 23. An entry whose transform
	 * result is not 1 gets -1, so the array length always equals the entry count. Returns null
	 * when the table access throws AdessCommonException.
	 */
	private int[] getTakashioGridNums() {
		PointXY xy = new PointXY();
		Projection proj = def.getProjection();
		try {
			TableAccess taccess = CommonClassFactory.getTableAccess();
			// Each hit is cast to TakashioNumber, so this search must yield only that type.
			List list = taccess.search("TAKASHIO_NUMBER", "100000", "999999");
			int[] nums = new int[list.size()];
			for(int i=0;i<list.size();i++){
				TakashioNumber takashio = (TakashioNumber)list.get(i);
				int ret = proj.transLonLatToXY(takashio.getLongitude(), takashio.getLatitude(), xy);
				if (ret == 1) {
					nums[i] = (int)xy.x + (int)xy.y * def.getSizeX();
				}else{
					nums[i] = -1;
				}
			}
			return nums;
		} catch (AdessCommonException e) {
			System.out.println("TakashioNumber not Found");
			return null;
		}
	}
	/**
	 * 実データを取得する。
	 * 
	 * @param baseTime 起点時刻
	 * @param member アンサンブルメンバ
	 * @param validTime 予報時
	 * @param peMap 種類/要素マップ
	 * @return 実データのリスト
	 */
	protected List getGPVDataListImpl(Date baseTime, String member,
			Date validTime, GPVPlaneElementMap peMap) {
		if(peMap.contains("SURF","TIDEMAX")){
			return getGPVDataListImpl_tideMax(baseTime, member,
				 validTime, peMap);
		}else{
			return super.getGPVDataListImpl(baseTime, member,
					 validTime, peMap);
		}
	}

	/**
	 * 実データを取得する。
	 * 
	 * @param baseTime 起点時刻
	 * @param member アンサンブルメンバ
	 * @param validTime 予報時
	 * @param peMap 種類/要素マップ
	 * @return 実データのリスト
	 */
	private List getGPVDataListImpl_tideMax(Date baseTime, String member,
		Date validTime, GPVPlaneElementMap peMap) {
		// The superclass reads every requested plane and element first. The slot at the
		// SURF/TIDEMAX index is then overwritten with a separate tide-max grid read, with the
		// plane fixed to SURF.
		int idx = peMap.indexOf("SURF","TIDEMAX");
		
		List gpvList = super.getGPVDataListImpl(baseTime, member,
				 validTime, peMap);
		// If the superclass returns idx or fewer entries, the list comes back without the tide-max
		// grid.
		if(gpvList.size() > idx){
			GPVData gpv = getGPVDataImpl_tideMax(baseTime, member, validTime, "SURF");
			gpvList.set(idx, gpv);
		}
		return gpvList;
	}

	/**
	 * 指定の地点について、データを取得する。
	 * 
	 * @param baseTime 起点時刻
	 * @param member アンサンブルメンバ
	 * @param validTime 予報時
	 * @param point 地点
	 * @param calc 双一次補間を行う場合
	 * @return 指定地点の実測データ
	 */
	protected GPVPointData getPointDataImpl(Date baseTime, String member,
	Date validTime, PointLL point, boolean calc) {
		
		Projection proj = def.getProjection();
		PointXY xy = new PointXY();
		// A transform result below 1 gives null before any file is opened.
		int ret = proj.transLonLatToXY(point.lon, point.lat, xy);
		if (ret < 1)
			return null;

		// Bounds are inclusive: with sizeX 100, x = 99.0 passes, while 99.5 or -0.1 returns null.
		if (xy.x < 0 || xy.x > def.getSizeX() - 1)
			return null;
		if (xy.y < 0 || xy.y > def.getSizeY() - 1)
			return null;
		
		String file = def.getRecordFileName(member, baseTime, validTime);
		GPVPointData data = null;
		try {
			NusdasRecordReader reader = new NusdasRecordReaderIO(file);
			data = reader.readTideMaxAdd(member, baseTime, validTime, point,
				(float)xy.x, (float)xy.y, calc);
		} catch (FileNotFoundException e) {			
			System.out.println("File not Found : " + file);
			return null;
		} catch (IOException e) {
			System.out.println("NusdasReader: " + file + ": " + e.getMessage());
			return null;
		}
		return data;
		
	}

	/**
	 * 指定の地点について、リスト形式でデータを取得する。
	 * 
	 * @param baseTime 起点時刻
	 * @param member アンサンブルメンバ
	 * @param validTime 予報時
	 * @param point 地点
	 * @param calc 双一次補間を行う場合
	 * @param peMap 種類/要素マップ
	 * @return 指定地点の実測データ
	 */
	protected GPVPointData getPointDataImpl(Date baseTime, String member,
	Date validTime, PointLL point, boolean calc, GPVPlaneElementMap peMap) {

		Projection proj = def.getProjection();
		PointXY xy = new PointXY();
		int ret = proj.transLonLatToXY(point.lon, point.lat, xy);
		if (ret < 1)
			return null;

		if (xy.x < 0 || xy.x > def.getSizeX() - 1)
			return null;
		if (xy.y < 0 || xy.y > def.getSizeY() - 1)
			return null;

		String file = def.getRecordFileName(member, baseTime, validTime);
		GPVPointData data = null;
		try {
			NusdasRecordReader reader = new NusdasRecordReaderIO(file);
			List amountElementList = peMap.getAmountElementList();
			// The tide-max point read is used only when TIDEMAX is among the map's amount
			// elements. Otherwise the ordinary point read runs, and it takes no base time.
			if(amountElementList.contains("TIDEMAX")){
				data = reader.readTideMaxAdd(member, baseTime, validTime, point, (float) xy.x, (float) xy.y, calc, peMap);
			}else{
				data = reader.read(member, validTime, 
					point, (float) xy.x, (float) xy.y, calc, peMap);
			}
		} catch (FileNotFoundException e) {
			System.out.println("File not Found : " + file);
			return null;
		} catch (IOException e) {
			System.out.println("NusdasReader: " + file + ": " + e.getMessage());
			return null;
		}
		return data;
	}
}
