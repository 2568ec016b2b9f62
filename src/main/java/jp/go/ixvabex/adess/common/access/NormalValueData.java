package jp.go.ixvabex.adess.common.access;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 平年値のデータを管理するクラス。データ解像度は日である.<br>
 * (実体はMap)<br>
 */
public class NormalValueData implements Comparable, Serializable{

	/** デフォルトの無効値 */
	public static final float UNDEFINED = Float.NEGATIVE_INFINITY;
	
	/** 平年値のタイプ  */
	private final NormalValueType nvType;

	/** 地域コード */
	private final String locCode;

	/** 地域名　*/
	private String locName;

	/** 要素 */
	private final int elemNum;

	/** サンプルサイズ */
	private int sampleNum;

	/** サンプル開始年 */
	private int sampleStart;

	/** サンプル終了年 */
	private int sampleEnd;

	/** 緯度（度） */
	private float latitude = Float.NEGATIVE_INFINITY;

	/** 経度（度） */
	private float longitude = Float.NEGATIVE_INFINITY;
	
	/** 表示用緯度（度） */
	private float shiftLatitude = Float.NEGATIVE_INFINITY;

	/** 表示用経度（度） */
	private float shiftLongitude = Float.NEGATIVE_INFINITY;

	/** 
	 * JSTによる月(1-12) 
	 * 未設定の場合は-1
	 */
	private int jMonth = -1;

	/** データ長 */
	private int dataLen = 0;

	/** データ保持 */
	private Map nvMap;

	/**
	 * コンストラクタ
	 * 
	 * @param nvType 平年値のタイプ
	 * @param locCode 地域コード
	 * @param elemNum 要素番号
	 */
	public NormalValueData(NormalValueType nvType,
			String locCode, int elemNum) {

		this.nvType = nvType;
		this.locCode = locCode;
		this.elemNum = elemNum;

		// データ領域初期化
		nvMap = new HashMap();
	}

	/**
	 * 地域コードの取得
	 * 
	 * @return 地域コード
	 */
	public String getLocCode() {
		return locCode;
	}

	/**
	 * 平年値のタイプの取得
	 * 
	 * @return 平年値のタイプ
	 */
	public NormalValueType getType() {
		return nvType;
	}

	/**
	 * 要素番号の取得
	 * 
	 * @return 要素番号
	 */
	public int getElementNumber() {
		return elemNum;
	}

	/** サンプルサイズの取得
	 * 
	 * @return サンプルサイズ
	 */
	public int getSampleNum() {
		return sampleNum;
	}

	/** 
	 * 地域名の設定
	 * 
	 * @param locName 地域名
	 */
	public void setLocName(String locName) {
		this.locName = locName;
	}
	
	/** 
	 * 地域名の取得
	 * 
	 * @return 地域名
	 */
	public String getLocName() {
		return locName;
	}		
	
	/** 
	 * サンプルサイズの設定
	 * 
	 * @param sampleNum サンプルサイズ
	 */
	public void setSampleNum(int sampleNum) {
		this.sampleNum = sampleNum;
	}

	/** 
	 * サンプル開始年の取得
	 * 
	 * @return サンプル開始年
	 */
	public int getSampleStart() {
		return sampleStart;
	}

	/** 
	 * サンプル開始年の設定
	 * 
	 * @param sampleStart サンプル開始年 
	 */
	public void setSampleStart(int sampleStart) {
		this.sampleStart = sampleStart;
	}	
	
	/** 
	 * サンプル終了年の取得
	 * 
	 * @return サンプル終了年
	 */
	public int getSampleEnd() {
		return sampleEnd;
	}

	/** 
	 * サンプル終了年の設定
	 * 
	 * @param sampleEnd サンプル終了年 
	 */
	public void setSampleEnd(int sampleEnd) {
		this.sampleEnd = sampleEnd;
	}	
	
	/**
	 * JST月の設定
	 * 
	 * @param month JST月
	 */
	public void setJMonth(int month) {
		jMonth = month;
	}

	/**
	 * JST月の取得
	 * 
	 * @return JST月(1-12)
	 */
	public int getJMonth() {
		return jMonth;
	}	
			
	/**
	 * データの設定
	 * 
	 * @param value
	 *            値
	 */
	public void addValue(float value) {
		// Values are keyed by insertion order 0, 1, 2, and so on. dataLen is always the next key.
		nvMap.put(new Integer(dataLen), new Float(value));
		dataLen++;
	}

	/**
	 * データの取得
	 * 
	 * @param date
	 *            データ日時(JST)
	 * 
	 * @return 値
	 */
	public float getValue(Date date) {
		
		// The month and day are taken in JST, not the JVM default time zone.
		GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("JST"));
		cal.setTime(date);
		
		// 月が設定されている場合は対象月以外データ無効とする
		if (jMonth != -1 && jMonth != (cal.get(Calendar.MONTH) + 1)) {
			return Float.NEGATIVE_INFINITY;
		}
 
		int idx;
		switch (nvType.getTypeNum()) {
			case 15: // 地上気象観測日別平年値
			case 17: // 地上気象観測日別7日間平年値
			case 25: // アメダス日別平年値
				// 日のインデックス
				idx = cal.get(Calendar.DATE) - 1;				
				break;
			default:
				// 対象外のタイプ
				return Float.NEGATIVE_INFINITY;
		}
		
		return getValue(idx);
	}
	
	/**
	 * データの取得
	 * 
	 * @param idx インデックス(0-)
	 * 
	 * @return 値
	 */
	public float getValue(int idx) {
		// An index never added reads as UNDEFINED.
		Float fvalue = (Float)nvMap.get(new Integer(idx));
		return (fvalue == null)? UNDEFINED : fvalue.floatValue(); 
	}
	
	/** データ長の取得
	 * 
	 * @return データ長
	 */
	public int getDataLength() {
		return dataLen;
	}
	
	/**
	 * 緯度の取得
	 * 
	 * @return 緯度
	 */
	public float getLatitude() {
		return latitude;
	}

	/**
	 * 緯度の設定
	 * 
	 * @param latitude 緯度
	 */
	public void setLatitude(float latitude) {
		// -9999 is treated as no value. The field keeps its prior value, which starts as
		// NEGATIVE_INFINITY.
		if (latitude != -9999.0F)
			this.latitude = latitude;
	}
	
	/**
	 * 経度の取得
	 * 
	 * @return 経度
	 */
	public float getLongitude() {
		return longitude;
	}

	/**
	 * 経度の設定
	 * 
	 * @param longitude 経度
	 */
	public void setLongitude(float longitude) {
		// As for latitude, -9999 leaves the prior value in place.
		if (longitude != -9999.0F)
			this.longitude = longitude;
	}

	/**
	 * 表示用緯度の取得
	 * 
	 * @return 表示用緯度
	 */
	public float getShiftLatitude() {
		return shiftLatitude;
	}

	/**
	 * 表示用緯度の設定
	 * 
	 * @param shiftLatitude 表示用緯度
	 */
	public void setShiftLatitude(float shiftLatitude) {
		if (shiftLatitude != -9999.0F)
			this.shiftLatitude = shiftLatitude;
	}

	/**
	 * 表示用経度の取得
	 * 
	 * @return 表示用経度
	 */
	public float getShiftLongitude() {
		return shiftLongitude;
	}
	
	/**
	 * 表示用経度の設定
	 * 
	 * @param shiftLongitude 表示用経度
	 */
	public void setShiftLongitude(float shiftLongitude) {
		if (shiftLongitude != -9999.0F)
			this.shiftLongitude = shiftLongitude;
	}
	
	/*
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		// Objects of other classes compare as equal.
		if (!(o instanceof NormalValueData))
			return 0;

		NormalValueData nvData = (NormalValueData) o;

		// 平年値のタイプ
		int this_typeNum = nvType.getTypeNum();
		int other_typeNum = nvData.nvType.getTypeNum();

		// Sort order is type number, then location code, then element, then month. An unset month
		// (-1) sorts before 1-12.
		if (this_typeNum < other_typeNum) {
			return -1;
		} else if (this_typeNum > other_typeNum) {
			return 1;
		}

		// 地域コード
		int ret = locCode.compareTo(nvData.locCode);
		if (ret != 0)
			return ret;

		// 要素
		if (elemNum < nvData.elemNum) {
			return -1;
		} else if (elemNum > nvData.elemNum) {
			return 1;
		}

		// JST月
		if (jMonth < nvData.jMonth) {
			return -1;
		} else if (jMonth > nvData.jMonth) {
			return 1;
		}
		
		return 0;
	}

	/**
	 * (非 Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb
				.append(nvType == null ? "" : "[平年値型]\t"
						+ nvType.getJName() + "\n");
		sb.append("[地点]\t\t" + locCode + " (" + locName + ")\n");
		sb.append("[緯度経度]\t" + longitude + ", " + latitude + "\n");
		sb.append("[表示用緯度経度]" + shiftLongitude + ", " + shiftLatitude + "\n");		
		sb.append("[資料数]\t" + sampleNum + "\n");
		sb.append("[資料期間]\t" + sampleStart + " - " + sampleEnd + "\n");
		sb.append(jMonth == -1 ? "" : "[月(JST)]\t" + jMonth + "\n");
		sb.append("[平年値]\n");
		for (int i = 0; i < dataLen; i++) {
			// Values print ten per line, with each line starting with a tab.
			if (i % 10 == 0)
				sb.append("\t");
			sb.append(i+"="+getValue(i));
			if (i != dataLen - 1)
				sb.append(", ");
			if (i % 10 == 9)
				sb.append("\n");
		}

		return sb.toString();
	}

}
