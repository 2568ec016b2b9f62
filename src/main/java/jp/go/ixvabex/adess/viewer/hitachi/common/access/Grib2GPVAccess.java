/*
 * Reads GRIB2 gridded point-value files through a RawGrib2Access and decodes them. It picks the
 * section 4 to 7 record that matches a search condition of group, base time, valid time, plane and
 * element. That record becomes run-length or bit-packed grid data, a lat/long projection parameter
 * or a precipitation product parameter. setFindCondition must run first, because its fields are
 * the shared state every lookup reads, and checkFindCondition gates the no-argument grid,
 * projection and product lookups. Element and plane names become section 4 codes through property
 * maps loaded in the constructor, and getDataPosition finds the record index that setGPVData and
 * getProductParam then decode.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.access;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.BitPackingGPVData;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.Grib2Section3;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.Grib2Section4to7;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.ProductParamPrecipGrid;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.ProjectionParamLatLong;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.RawGrib2Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.RunLengthData;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.RunLengthGPVData;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.GPVAccessIf;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.GPVDataIf;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.util.AccessDefMapper;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.util.GroupParameter;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.CommonUtil;

public class Grib2GPVAccess implements GPVAccessIf{
	/**
	 * Search condition set by setFindCondition; group is kept upper-cased, and each field keeps
	 * its old value when null is passed in.
	 */
	protected String group;
	protected Date basetime;
	protected Date validTime;
	protected String plane = null;
	protected String element;

	/**
	 * Reads the raw file; group and base time are pushed into it before each condition-based read.
	 */
	protected RawGrib2Access rawGrib2Access;

	protected AccessDefMapper accessDefMapper;
	/**
	 * Property tables keyed by element or plane name; their string values are parsed as integers
	 * and compared with section 4 codes in isElement and isPlane.
	 */
	protected Map w_ElemCategoryMap;
	protected Map w_ElemNoMap;
	protected Map w_PlnKindMap;
	protected Map w_PlnFactorMap;
	protected Map w_PlnValueMap;

	public Grib2GPVAccess() throws BaseException {
		super();

		rawGrib2Access = new RawGrib2Access();

		accessDefMapper = AccessDefMapper.getInstance();
		w_ElemCategoryMap = accessDefMapper.getProperties("ElementCategory");
		w_ElemNoMap = accessDefMapper.getProperties("ElementNo");
		w_PlnKindMap = accessDefMapper.getProperties("PlaneKind");
		w_PlnFactorMap = accessDefMapper.getProperties("PlaneFactor");
		w_PlnValueMap = accessDefMapper.getProperties("PlaneValue");
	}

	/**
	 * Null arguments leave the previous value in place, so only clearFindCondition can unset a
	 * field. Only the group is forwarded to rawGrib2Access here; base time is forwarded at each
	 * read.
	 */
	public void setFindCondition(String group, Date basetime, Date validTime, String plane, String element) throws BaseException {
		if(group != null) {
			this.group = group.toUpperCase();
			rawGrib2Access.setGroup(this.group);
		}
		if(basetime != null) this.basetime = basetime;
		if(validTime != null) this.validTime = validTime;
		if(element != null) this.element = element;
		if(plane != null) this.plane = plane;
	}

	public Date getNewestBaseTime() throws BaseException {
		// An inactive group reports no newest base time instead of reading files.
		if(!GroupParameter.getInstance(group).isActive()) {
			return null;
		}
		return rawGrib2Access.getNewestBaseTime();
	}

	public List getBaseTimeList() throws BaseException {
		// Inactive groups give a new empty list rather than null.
		if(!GroupParameter.getInstance(group).isActive()) {
			return new ArrayList();
		}
		return rawGrib2Access.getBaseTimeList();
	}

	public List getBaseTimeList(List fnameList) throws BaseException {
		if(!GroupParameter.getInstance(group).isActive()) {
			return new ArrayList();
		}
		return rawGrib2Access.getBaseTimeList(fnameList);
	}


	/*
	 * Valid times matching the current plane and element,
	 * read from the data of the current group and base time.
	 */
	public List getValidTimeList() throws BaseException {
		// Without a group or base time there is no file to read, so the shared immutable empty
		// list is returned.
		if(group == null) return Collections.EMPTY_LIST;
		if(basetime == null) return Collections.EMPTY_LIST;

		rawGrib2Access.setBaseTime(basetime);
		rawGrib2Access.setGroup(group);
		RawGrib2Data rawGrib2Data = (RawGrib2Data)rawGrib2Access.getRawGPVData();
		return getValidTimeList(rawGrib2Data);
	}

	/**
	 * Valid time list read from the given GPV file.
	 */
	public List getValidTimeList(String filePath) throws BaseException {
		RawGrib2Data rawGrib2Data = (RawGrib2Data)rawGrib2Access.getRawGPVData(filePath);
		return getValidTimeList(rawGrib2Data);
	}

	/**
	 * Each record that passes the plane and element filters gives base time plus the forecast
	 * value at section 4 bytes 18 to 21 plus the value at bytes 49 to 52, both scaled by the unit
	 * code at byte 17. For example, unit 1 (hours), forecast 3 and 0 give base time plus three
	 * hours. The list keeps first-seen order, and an unknown unit code ends the scan with the
	 * times found so far.
	 */
	private List getValidTimeList(RawGrib2Data rawGrib2Data) throws BaseException {
		ArrayList rtn = new ArrayList();

		byte[] sec1 = rawGrib2Data.getSection1();
		Date baseDate = getBaseTime(sec1);

		List list4to7 = rawGrib2Data.getGrib2Section4to7();

		for(int i=0; i<list4to7.size(); i++) {
			Grib2Section4to7 section4to7 = (Grib2Section4to7)list4to7.get(i);
			byte[] sec4 = section4to7.getSection4();
			if(!isPlane(sec4)) continue;
			if(!isElement(sec4)) continue;

			// Records shorter than 22 bytes cannot hold the unit and forecast fields, so they are
			// skipped.
			if(sec4.length < 22) continue;
			byte[] bType = CommonUtil.byteMemcpy(sec4, 17, 1);
			int pType = CommonUtil.bytetoInt(bType);
			int[] period = getPeriod(pType);
			if(period == null) {
				return rtn;
			}
			byte[] bDate = CommonUtil.byteMemcpy(sec4, 18, 4);
			Calendar cal = new GregorianCalendar();
			cal.clear();
			cal.setTime(baseDate);
			cal.add(period[1], period[0] * CommonUtil.bytetoInt2(bDate));
			bDate = CommonUtil.byteMemcpy(sec4, 49, 4);
			cal.add(period[1], period[0] * CommonUtil.bytetoInt2(bDate));

			Date date = cal.getTime();

			// Date equality is by instant, so records with the same valid time give one entry, for
			// example when plane is null and several planes pass.
			if(!rtn.contains(date)){
				rtn.add(cal.getTime());
			}
		}

		return rtn;
	}

	/**
	 * Maps a GRIB2 time-unit code to {multiplier, Calendar field}; code 11 gives {6, HOUR_OF_DAY},
	 * so a forecast value of 2 adds 12 hours. Codes not listed, such as 8, 9 or anything above 13,
	 * give null; getValidTimeList stops at such a record and getDataPosition skips it.
	 */
	private int[] getPeriod(int ptype) {
		int[] period = new int[2];
		switch(ptype) {
			case 0:
				period[0] = 1;
				period[1] = Calendar.MINUTE;
				break;
			case 1:
				period[0] = 1;
				period[1] = Calendar.HOUR_OF_DAY;
				break;
			case 2:
				period[0] = 1;
				period[1] = Calendar.DATE;
				break;
			case 3:
				period[0] = 1;
				period[1] = Calendar.MONTH;
				break;
			case 4:
				period[0] = 1;
				period[1] = Calendar.YEAR;
				break;
			case 5:
				period[0] = 10;
				period[1] = Calendar.YEAR;
				break;
			case 6:
				period[0] = 30;
				period[1] = Calendar.YEAR;
				break;
			case 7:
				period[0] = 100;
				period[1] = Calendar.YEAR;
				break;
			case 10:
				period[0] = 3;
				period[1] = Calendar.HOUR_OF_DAY;
				break;
			case 11:
				period[0] = 6;
				period[1] = Calendar.HOUR_OF_DAY;
				break;
			case 12:
				period[0] = 12;
				period[1] = Calendar.HOUR_OF_DAY;
				break;
			case 13:
				period[0] = 1;
				period[1] = Calendar.SECOND;
				break;
			default:
				period = null;
		}
		return period;
	}

	/**
	 * GPV data for the current find condition.
	 */
	public GPVDataIf getGPVData() throws BaseException {
		// An incomplete condition returns null before any file is read.
		if(!checkFindCondition()) return null;

		rawGrib2Access.setBaseTime(basetime);
		rawGrib2Access.setGroup(group);
		// The file is chosen by group and base time only; validTime, plane and element select a
		// record inside it.
		RawGrib2Data rawGrib2DataTmp = (RawGrib2Data)rawGrib2Access.getRawGPVData();
		return setGPVData(rawGrib2DataTmp);
	}

	/**
	 * GPV data read from the given GPV file.
	 */
	public GPVDataIf getGPVData(String filePath) throws BaseException {
		if(!checkFindCondition()) return null;

		RawGrib2Data rawGrib2DataTmp = (RawGrib2Data)rawGrib2Access.getRawGPVData(filePath);
		return setGPVData(rawGrib2DataTmp);
	}

	/**
	 * Decodes the record chosen by getDataPosition by the representation template number at
	 * section 5 bytes 9 to 10. Number 200 yields RunLengthGPVData and number 0 yields
	 * BitPackingGPVData; any other number, or no matching record, yields null. Grid width and
	 * height come from section 3 bytes 30 to 33 and 34 to 37.
	 */
	private GPVDataIf setGPVData(RawGrib2Data rawGrib2DataTmp) {

		int numOfTime = getDataPosition(rawGrib2DataTmp);
		if(numOfTime < 0) return null;

		int templeteNumber;
		byte[] buf;

		Grib2Section3 grib2Sec3 = (Grib2Section3)rawGrib2DataTmp.getGrib2Section3();

		ArrayList grib2Sec4To7AL = (ArrayList)rawGrib2DataTmp.getGrib2Section4to7();
		Grib2Section4to7 grib2Section4to7 = (Grib2Section4to7)grib2Sec4To7AL.get(numOfTime);

		buf = CommonUtil.byteMemcpy(grib2Section4to7.getSection5(),9,2);
		templeteNumber = CommonUtil.bytetoInt(buf);

		buf = CommonUtil.byteMemcpy(grib2Sec3.getSection3(), 30, 4);
		int sizeX = CommonUtil.bytetoInt(buf);
		buf = CommonUtil.byteMemcpy(grib2Sec3.getSection3(), 34, 4);
		int sizeY = CommonUtil.bytetoInt(buf);

		if(templeteNumber == 200){
			RunLengthGPVData data = new RunLengthGPVData();

			data.setSizeX(sizeX);
			data.setSizeY(sizeY);

			// getNumOfAllData bounds the run arrays, since there cannot be more runs than grid
			// points.
			RunLengthData rldata = getRunLengthData(grib2Section4to7, grib2Section4to7.getNumOfAllData());
			data.setValue(rldata.getIndex(), rldata.getValue());

			float[] level = getLevelData(grib2Section4to7.getSection5());
			data.setLevel(level);
			// A max level of 0 or less is raised to 1 so level[maxLevel-1] stays in range; that
			// entry is passed as the maximum and level[0] as the minimum.
			int maxLevel = getMaxLevel(grib2Section4to7.getSection5());
			if (maxLevel <= 0) {
				maxLevel = 1;
			}
			data.setMaxMinValue(level[maxLevel-1],level[0]);
			return data;
		}else if(templeteNumber == 0){
			byte[] sec5 = grib2Section4to7.getSection5(); /*5節取得*/
			// Simple packing parameters are read here and passed on unchanged for the data object
			// to unpack: the number of packed values at bytes 5 to 8, reference value R at 11 to
			// 14 as IEEE float bits, binary scale E at 15 to 16, decimal scale D at 17 to 18 and
			// bits per value at byte 19.
			buf = CommonUtil.byteMemcpy(sec5,5,4);
			int dataLength = CommonUtil.bytetoInt(buf);
			 buf = CommonUtil.byteMemcpy(sec5,11,4);
			float r = Float.intBitsToFloat(CommonUtil.bytetoInt(buf));

			buf = CommonUtil.byteMemcpy(sec5,15,2);
			int e = CommonUtil.bytetoInt2(buf);

			buf = CommonUtil.byteMemcpy(sec5,17,2);
			int d = CommonUtil.bytetoInt2(buf);

			byte length = sec5[19];

			BitPackingGPVData data = new BitPackingGPVData();
			data.setSize(sizeX,sizeY);
			data.setBitLength(length);
			data.setDataLength(dataLength);
			data.setParameter(r,e,d);

			byte[] sec6 = grib2Section4to7.getSection6(); /*6節取得*/
			// The bitmap indicator is at section 6 byte 5. A value of 0 means a bitmap follows
			// from byte 6, 254 means an earlier bitmap applies, and any other value sets no
			// bitmap.
			byte bmapflag = sec6[5];
			int bf = CommonUtil.bytetoInt(bmapflag);
			if (bf == 254) {
				/*予報時間が一つ前のデータも確認*/
				while (numOfTime > 0) {
					numOfTime--;
					Grib2Section4to7 pastGrib2Section4to7 = (Grib2Section4to7)grib2Sec4To7AL.get(numOfTime);
					byte[] pastSec6 = pastGrib2Section4to7.getSection6();
					int pastbf = CommonUtil.bytetoInt(pastSec6[5]);
					if(pastbf == 0)	{
						/*過去のデータからビットマップ取得*/
						byte[] pastbitmap = CommonUtil.byteMemcpy(pastSec6, 6, pastSec6.length - 6);
						data.setBitmap(pastbitmap);
						break;
					}
				}
			} else if (bf == 0)	{
				byte[] bitmap = CommonUtil.byteMemcpy(sec6, 6, sec6.length - 6);
				data.setBitmap(bitmap);
			}

			/*データは7節からのみ使用する*/
			byte[] sec7 = grib2Section4to7.getSection7();
			// Bytes 0 to 4 hold the section length and section number, so the packed values start
			// at byte 5.
			byte[] source = CommonUtil.byteMemcpy(sec7, 5, sec7.length - 5);
			data.setValue(source);
			return data;
		}
		return null;
	}

	/**
	 * Projection parameter for the current find condition.
	 */
	public Object getProjectionParameter() throws BaseException {
		if(!checkFindCondition()) return null;

		rawGrib2Access.setBaseTime(basetime);
		rawGrib2Access.setGroup(group);
		RawGrib2Data rawGrib2DataTmp = (RawGrib2Data)rawGrib2Access.getRawGPVData();
		return getProjectionParam(rawGrib2DataTmp);
	}

	/**
	 * Projection parameter read from the given GPV file.
	 */
	public Object getProjectionParameter(String filePath) throws BaseException {
		RawGrib2Data rawGrib2DataTmp = (RawGrib2Data)rawGrib2Access.getRawGPVData(filePath);
		return getProjectionParam(rawGrib2DataTmp);
	}

	/**
	 * Accepts only grid definition template 0 (section 3 bytes 12 to 13), the regular lat/long
	 * grid, and returns null for any other. First-point positions and increments are stored in
	 * 10^-6 degree, so 35000000 becomes 35.0; base X and Y are fixed at 0.
	 */
	private Object getProjectionParam(RawGrib2Data rawGrib2DataTmp) {


		byte[] buf;
		ProjectionParamLatLong latLong = new ProjectionParamLatLong();
		Grib2Section3 grib2Sec3 = (Grib2Section3)rawGrib2DataTmp.getGrib2Section3();
		byte[] sec3 = grib2Sec3.getSection3();

		/* ソースデータ種別（0:等緯度経度・1:ランベルト） */
		buf = CommonUtil.byteMemcpy(sec3, 12, 2);
		if(CommonUtil.bytetoInt(buf) != 0){
			return null;
		}
		latLong.setName("CE");

		latLong.setBaseX(0);
		latLong.setBaseY(0);

		// 初点経度
		buf = CommonUtil.byteMemcpy(sec3, 50, 4);
		int x = CommonUtil.bytetoInt(buf);
		latLong.setBaseLon(calcBaseLatLon(x));

		//初点緯度
		buf = CommonUtil.byteMemcpy(sec3, 46, 4);
		int y = CommonUtil.bytetoInt(buf);
		latLong.setBaseLat(calcBaseLatLon(y));

		//格子間隔（東西方向）
		buf = CommonUtil.byteMemcpy(sec3, 63, 4);
		int val = CommonUtil.bytetoInt(buf);
		latLong.setDelsX(calcDelsXY(val));
		//格子間隔（南北方向）
		buf = CommonUtil.byteMemcpy(sec3, 67, 4);
		val = CommonUtil.bytetoInt(buf);
		latLong.setDelsY(calcDelsXY(val));

		//経度方向の格子点数
		buf = CommonUtil.byteMemcpy(sec3, 30, 4);
		val = CommonUtil.bytetoInt(buf);
		latLong.setSizeX(val); // X方向はsec3 30バイトから
		//緯度方向の格子点数
		buf = CommonUtil.byteMemcpy(sec3, 34, 4);
		val = CommonUtil.bytetoInt(buf);
		latLong.setSizeY(val);
		return latLong;
	}

	// 経緯度の座標設定
	private float calcBaseLatLon(int xy){
		double val;
		val = xy;
		val = val * Math.pow(10.0, -6);
		return (new Double(val).floatValue());
	}

	/**
	 * Grid increment in 10^-6 degree, so 50000 gives 0.05.
	 */
	private float calcDelsXY(int dxdy){
		double val;
		val = dxdy * Math.pow(10.0, -6);
		return (new Double(val).floatValue());

	}

	public String getProjectionParameterClassName() {
		return "jp.go.ixvabex.adess.common.access.ProjectionParamLatLong";
	}

	/**
	 * Resets every search field to null, which setFindCondition cannot do because it ignores
	 * nulls; the group already held by rawGrib2Access is left unchanged.
	 */
	public void clearFindCondition() {
		group = null;
		basetime = null;
		validTime = null;
		plane = null;
		element = null;
	}


	/**
	 * Product parameter for the current find condition.
	 */
	public Object getProductParameter() throws BaseException {
		if(!checkFindCondition()) return null;

		rawGrib2Access.setBaseTime(basetime);
		rawGrib2Access.setGroup(group);
		RawGrib2Data rawGrib2DataTmp = (RawGrib2Data)rawGrib2Access.getRawGPVData();
		return getProductParam(rawGrib2DataTmp);
	}

	/**
	 * Product parameter read from the given GPV file.
	 */
	public Object getProductParameter(String filePath) throws BaseException {
		RawGrib2Data rawGrib2DataTmp = (RawGrib2Data)rawGrib2Access.getRawGPVData(filePath);
		return getProductParam(rawGrib2DataTmp);
	}

	/**
	 * Only product definition templates 50008 and 50009 (section 4 bytes 7 to 8) are accepted.
	 * Both copy three 8-byte operating blocks at bytes 58, 66 and 74. Template 50009 also copies
	 * from byte 82 to the section length held in bytes 0 to 3, so a 100-byte section yields an
	 * 18-byte block.
	 */
	private Object getProductParam(RawGrib2Data rawGrib2DataTmp) {
		ProductParamPrecipGrid productParam = new ProductParamPrecipGrid();

		int numOfTime = getDataPosition(rawGrib2DataTmp);
		if(numOfTime < 0) return null;

		ArrayList grib2Sec4To7AL = (ArrayList)rawGrib2DataTmp.getGrib2Section4to7();
		Grib2Section4to7 grib2Section4to7 = (Grib2Section4to7)grib2Sec4To7AL.get(numOfTime);

		byte[] bdata = grib2Section4to7.getSection4();

		byte[] sec = CommonUtil.byteMemcpy(bdata,7,2); /* テンプレート番号 */
		int template = CommonUtil.bytetoInt(sec);
		if((template != 50008) &&(template != 50009)){
			return null;
		}
		sec = CommonUtil.byteMemcpy(bdata,58,8);
		productParam.setRadarOperating1(sec);

		sec = CommonUtil.byteMemcpy(bdata,66,8);
		productParam.setRadarOperating2(sec);

		sec = CommonUtil.byteMemcpy(bdata,74,8);
		productParam.setPrecipOperating(sec);

		if(template == 50008){
			return productParam;
		}

		sec = CommonUtil.byteMemcpy(bdata,0,4);
		int len = CommonUtil.bytetoInt(sec) - 82;

		sec = CommonUtil.byteMemcpy(bdata,82,len);
		productParam.setMsmParam(sec);

		return productParam;
	}

	public String getProductParameterClassName() {
		return "jp.go.ixvabex.adess.common.access.ProductParamPrecipGrid";
	}

	public boolean isBaseTime() {
		return rawGrib2Access.isBaseTime();
	}

  // check finding condition. if miss etc, return false
	protected boolean checkFindCondition() {
		// Group and base time are required, and a valid time is required only when the group's
		// parameters say it uses one. Plane and element, even when null, are passed to
		// GroupParameter to decide.
		if(group == null) {
			return false;
		}
		GroupParameter gparam = GroupParameter.getInstance(group);
		if(basetime == null) {
			return false;
		}
		if(gparam.hasValidTime() && (validTime == null)) {
			return false;
		}
		if(!gparam.hasPlane(plane)) {
			return false;
		}
		if(!gparam.hasElement(element)) {
			return false;
		}

		return true;
	}

	/**
	 * Returns the index of the first record that passes the element and plane filters and matches
	 * the time condition, or -1 if none does. Groups without valid times take the first filtered
	 * record. Group SF picks a record by the raw forecast value at bytes 18 to 21: -60 for SF1,
	 * -180 for SF3, -360 for SF6, -720 for SF12 and -1440 for SF24. Other groups compute the valid
	 * time the same way getValidTimeList does.
	 */
	protected int getDataPosition(RawGrib2Data rawGrib2Data) {
		int numOfTime = -1;

		byte[] sec1 = rawGrib2Data.getSection1();
		Date baseDate = getBaseTime(sec1);

		ArrayList grib2Sec4To7AL = (ArrayList)rawGrib2Data.getGrib2Section4to7();
		for(int i = 0 ; i < grib2Sec4To7AL.size() ; i++){
			Grib2Section4to7 sec4to7 = (Grib2Section4to7)grib2Sec4To7AL.get(i);
			byte[] sec4 = sec4to7.getSection4();
			if(isElement(sec4)
					&& isPlane(sec4)) {
				if(!GroupParameter.getInstance(group).hasValidTime()) {
					numOfTime = i;
					break;
				}
				if(sec4.length < 22) continue;
				byte[] bType = CommonUtil.byteMemcpy(sec4, 17, 1);
				int pType = CommonUtil.bytetoInt(bType);
				int[] period = getPeriod(pType);
				if(period == null){
					continue;
				}
				byte[] bDate = CommonUtil.byteMemcpy(sec4, 18, 4);
				// The SF branch still needs a known unit code, but it compares the raw value
				// without scaling it.
				if(group.equals("SF")) {
					int fcTime = CommonUtil.bytetoInt2(bDate);

					if(fcTime == -60) {
						if(element.equals("SF1")) {
							numOfTime = i;
							break;
						}
					}else if(fcTime == -180){
						if(element.equals("SF3")) {
							numOfTime = i;
							break;
						}
					}else if(fcTime == -360){
						if(element.equals("SF6")) {
							numOfTime = i;
							break;
						}
					}else if(fcTime == -720){
						if(element.equals("SF12")) {
							numOfTime = i;
							break;
						}
					}else if(fcTime == -1440){
						if(element.equals("SF24")) {
							numOfTime = i;
							break;
						}
					}
				} else {
					Calendar cal = new GregorianCalendar();
					cal.clear();
					cal.setTime(baseDate);
					cal.add(period[1], period[0] * CommonUtil.bytetoInt2(bDate));

					bDate = CommonUtil.byteMemcpy(sec4, 49, 4);
					cal.add(period[1], period[0] * CommonUtil.bytetoInt2(bDate));

					// compareTo is exact to the millisecond, so validTime must equal the computed
					// instant.
					if(cal.getTime().compareTo(validTime) == 0) {
						numOfTime = i;
						break;
					}
				}
			}
		}
		return numOfTime;
	}

	//すべて、ランレンジスで表現
	public static double getRunlength(int nbit, int maxv, int n, int data){
		// Gives the value of one run-length code. With lngu = 2^nbit - 1 - maxv codes above maxv,
		// the n-th code after a level byte counts (data - maxv - 1) at digit n-1 in base lngu. For
		// nbit 8 and maxv 10, lngu is 245, so a first code of 20 adds 9 and a second code of 12
		// adds 245.
		double lngu = Math.pow(2,nbit) - 1 - maxv;
		double runlength = (Math.pow(lngu, (n-1))) * (data - (maxv+1));
		return runlength;
	}

	/**
	 * Expands a run-length record to size bytes, taking bits per value from section 5 byte 11 and
	 * the maximum level from bytes 12 to 13.
	 */
	protected byte[] getExtensionData(Grib2Section4to7 sec4to7, int size) {
		byte[] sec5 = sec4to7.getSection5(); /*5節取得*/
		byte[] sec7 = sec4to7.getSection7(); /*7節取得*/
		byte[] source = CommonUtil.byteMemcpy(sec7, 5, sec7.length - 5);
		int nbit = CommonUtil.bytetoInt(sec5[11]);
		int maxv = getMaxLevel(sec5);
		return ranlengthDecode(source,nbit,maxv,size);
	}

	protected int getMaxLevel(byte[] sec5) {
		byte[] bMaxv = CommonUtil.byteMemcpy(sec5, 12, 2);
		int maxv = CommonUtil.bytetoInt(bMaxv);
		return maxv;
	}

	/**
	 * Each byte at or below maxv is a level value. The codes after it add to a starting run of 1
	 * through getRunlength, the value is written that many times, and i skips the codes it used.
	 * With maxv 10 and nbit 8, {3, 20, 5} becomes ten 3s and then one 5. Runs that add up to more
	 * than outlen throw ArrayIndexOutOfBoundsException, and runs that add up to fewer leave the
	 * tail zero.
	 */
	public static byte[] ranlengthDecode(byte[] source, int nbit, int maxv, int outlen){
		byte[] rtn = new byte[outlen];
		int x = 0;
		for(int i=0; i<source.length; i++){
			//ランレンジスを算出
			int j = 1;
			double sumRun = 1;
			while(i + j < source.length) {
				int runData = CommonUtil.bytetoInt(source[i + j]);
				if(runData <= maxv) {
					break;
				}else{
					sumRun = sumRun + getRunlength(nbit,maxv, j,runData);
					j++;
				}
			}
			for(int k=0;k<sumRun;k++){
				rtn[x] = source[i];
				x++;
			}
			i = i + j - 1;
		}
		return rtn;

	}

	/**
	 * Uses the same run parsing as ranlengthDecode, but records each run's start index and value
	 * instead of expanding it. size only bounds the scratch arrays, which are then trimmed to the
	 * run count. With maxv 10 and nbit 8, {3, 20, 5} gives indices {0, 10} and values {3, 5}.
	 */
	protected RunLengthData getRunLengthData(Grib2Section4to7 sec4to7, int size) {

		byte[] sec5 = sec4to7.getSection5(); /*5節取得*/
		byte[] sec7 = sec4to7.getSection7(); /*7節取得*/
		byte[] source = CommonUtil.byteMemcpy(sec7, 5, sec7.length - 5);
		int nbit = CommonUtil.bytetoInt(sec5[11]);
		int maxv = getMaxLevel(sec5);

		int[] idx = new int[size];
		byte[] val = new byte[size];

		int pos=0;
		int num=0;

		for(int i=0; i<source.length; i++){

			//ランレンジスを算出
			int j = 1;
			double sumRun = 1;
			while(i + j < source.length) {
				int runData = CommonUtil.bytetoInt(source[i + j]);
				if(runData <= maxv) {
					break;
				}else{
					sumRun = sumRun + getRunlength(nbit,maxv, j,runData);
					j++;
				}
			}

			idx[num] = pos;

			val[num] = source[i];
			num++;

			pos = (int)(pos + sumRun);
			i = i + j - 1;
		}

		int[] index_t = new int[num];
		byte[] value_t = new byte[num];

		System.arraycopy(idx,0,index_t,0,num);
		System.arraycopy(val,0,value_t,0,num);

		return new RunLengthData(index_t,value_t);
	}

	/**
	 * Reads the reference time from section 1: year at bytes 12 to 13, then month, day, hour,
	 * minute and second at one byte each from 14 to 18, taken as UTC. clear() zeroes the
	 * milliseconds so equal times compare equal, and month is reduced by 1 because Calendar months
	 * start at 0.
	 */
	protected Date getBaseTime(byte[] sec1) {
		byte[] buf = CommonUtil.byteMemcpy(sec1,12 , 2);
		/* 基準日時・年 */
		int nYear = CommonUtil.bytetoInt(buf);
		/* 基準日時・月 */
		buf = CommonUtil.byteMemcpy(sec1,14 , 1);
		int nMonth = CommonUtil.bytetoInt(buf);
		/* 基準日時・日 */
		buf = CommonUtil.byteMemcpy(sec1,15 , 1);
		int nDay = CommonUtil.bytetoInt(buf);
		/* 基準日時・時 */
		buf = CommonUtil.byteMemcpy(sec1,16 , 1);
		int nHour = CommonUtil.bytetoInt(buf);
		/* 基準日時・分 */
		buf = CommonUtil.byteMemcpy(sec1,17 , 1);
		int nMin = CommonUtil.bytetoInt(buf);
		/* 基準日時・秒 */
		buf = CommonUtil.byteMemcpy(sec1,18 , 1);
		int nSec = CommonUtil.bytetoInt(buf);

		Calendar cal = new GregorianCalendar();
		cal.clear();
		cal.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		cal.set(nYear,nMonth - 1,nDay,nHour,nMin,nSec);

		return cal.getTime();
	}

	/**
	 * Reads the level table from section 5: the count at bytes 14 to 15, the decimal scale at 16,
	 * then 2-byte values from byte 17. Each value is multiplied by 10^-scale, so scale 1 and value
	 * 25 give 2.5.
	 */
	protected float[] getLevelData(byte[] sec5) {
		byte[] buf = CommonUtil.byteMemcpy(sec5,14 , 2);
		int max = CommonUtil.bytetoInt(buf);

		buf = CommonUtil.byteMemcpy(sec5,16 , 1);
		int standard = CommonUtil.bytetoInt(buf);

		float[] level = new float[max];

		int x = 0;
		for(int i = 17 ; i < sec5.length ; i = i+2){
			buf = CommonUtil.byteMemcpy(sec5,i , 2);
			int val = CommonUtil.bytetoInt2(buf);
			level[x] = (float)(val * (Math.pow(10.0, standard * -1)));
			x++;
		}

		return level;
	}

	// 読み込む素材のエレメントが欲しいもの（SF1）など欲しいもの（TMP）などか、あってるのか
	protected boolean isElement(byte[] sec4) {
		// A null element matches every record. Otherwise category (byte 9) and number (byte 10)
		// must equal the ElementCategory and ElementNo entries for the name. A name missing from
		// either table never matches, and a non-numeric entry throws NumberFormatException.
		if(element == null) return true;

		if(sec4.length  < 11) return false;

		//カテゴリ
		byte[] buf = CommonUtil.byteMemcpy(sec4, 9, 1);
		int category = CommonUtil.bytetoInt(buf);
		//エレメント番号
		buf = CommonUtil.byteMemcpy(sec4, 10, 1);
		int no = CommonUtil.bytetoInt(buf);

		String mapCategory = (String)w_ElemCategoryMap.get(element);
		if(mapCategory == null) {
			return false;
		}
		String mapNo = (String)w_ElemNoMap.get(element);
		if(mapNo == null) {
			return false;
		}
		if(Integer.parseInt(mapCategory) != category) {
			return false;
		}
		if(Integer.parseInt(mapNo) != no) {
			return false;
		}

		return true;
	}

	protected boolean isPlane(byte[] sec4) {
		// A null plane matches every record. Otherwise surface type (byte 22), scale factor (byte
		// 23) and scaled value (bytes 24 to 27) must all equal the PlaneKind, PlaneFactor and
		// PlaneValue entries for the name, and a missing entry never matches.
		if(plane == null) return true;

		if(sec4.length  < 28) return false;

		//面の種類
		byte[] buf = CommonUtil.byteMemcpy(sec4, 22, 1);
		int kind = CommonUtil.bytetoInt(buf);
		//尺度因子
		buf = CommonUtil.byteMemcpy(sec4, 23, 1);
		int factor = CommonUtil.bytetoInt(buf);
		//尺度付きの値
		buf = CommonUtil.byteMemcpy(sec4, 24, 4);
		int value = CommonUtil.bytetoInt(buf);

		String mapKind = (String)w_PlnKindMap.get(plane);
		if(mapKind == null){
			return false;
		}
        String mapFactor = (String)w_PlnFactorMap.get(plane);
        if(mapFactor == null){
            return false;
        }
        String mapValue = (String)w_PlnValueMap.get(plane);
        if(mapValue == null){
            return false;
        }

		if(Integer.parseInt(mapKind) != kind) {
			return false;
		}
        if(Integer.parseInt(mapFactor) != factor) {
            return false;
        }
        if(Integer.parseInt(mapValue) != value) {
            return false;
        }

		return true;
	}
}
