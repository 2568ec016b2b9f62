/*
 * Parses the control record of a NuSDaS file: data type, base time, grid geometry, projection
 * parameters and the ordered lists of members, valid times, planes and elements. Every field is
 * filled only by readPayload, so the getters and getProjection hold no file content until it has
 * run. getProjection builds a ProjCE, ProjPS or ProjLC from the parsed parameters. getPosition
 * finds where a member, valid time, plane and element sit in those lists and combines the
 * positions into the index of the matching data record.
 */
package jp.go.ixvabex.adess.common.access.nusdas.record;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.proj.ProjCE;
import jp.go.ixvabex.adess.common.proj.ProjLC;
import jp.go.ixvabex.adess.common.proj.ProjPS;
import jp.go.ixvabex.adess.common.proj.Projection;

/**
 * NuSDaSフォーマットの構成要素である、管理情報レコードの読み込みを行うDataクラスです。
 */
public class CntlRecord extends Record {

	/** データ種類 */
	private String dataType;

	/** 起点時刻: YYYYMMDDhhmm */
	private String dateString;

	/** 起点時刻 */
	private long baseTime;

	/** 時刻付加方法 */
	private String timeField;

	/** アンサンブルメンバ数 */
	private int memberSize;

	/** 予報時数 */
	private int validSize;

	/** データ種類数 */
	private int planeSize;

	/** 要素数 */
	private int elementSize;

	/** 投影法種類 */
	private String projectionName;

	/** 東西長 */
	private int sizeX;

	/** 南北長 */
	private int sizeY;

	/** 原点位置Ｘ */
	private float baseX;

	/** 原点位置Ｙ */
	private float baseY;

	/** 緯度のとり方 */
	private float baseLat;

	/** 経度の取り方 */
	private float baseLon;

	/** X方向格子間隔 */
	private float delsX;

	/** Y方向格子間隔 */
	private float delsY;

	/** 標準緯度経度 */
	private float[] stdLatLon = new float[8];

	/** パッキングパラメータ */
	private String pval;

	/** アンサンブルメンバ配列 */
	private List memberList = new ArrayList();

	/** 予報時配列 */
	private List validTimeList = new ArrayList();

	/** データ種類配列 */
	private List planeList = new ArrayList();

	/** 要素配列 */
	private List elementList = new ArrayList();

	/**
	 * コンストラクタ
	 * 
	 * @param recordLength
	 *            レコード長
	 * @param type
	 *            レコードの種別
	 */
	public CntlRecord(int recordLength, String type) {
		super(recordLength, type);

	}

	/**
	 * 構造に従って、Streamをパースして読み込みを行います。
	 */
	public void readPayload(DataInput in, int length) throws IOException {
		// Fields are read in a fixed order and with fixed widths. Each read advances the stream,
		// so changing any width or the order shifts every field after it.
		dataType = getString(in, 16);
		dateString = getString(in, 12);
		int min = in.readInt();
		// The integer after the date string goes through the inherited getTime, the same
		// conversion that turns each valid-time integer into a Date below.
		baseTime = getTime(min);
		timeField = getString(in, 4);

		memberSize = in.readInt();
		validSize = in.readInt();
		planeSize = in.readInt();
		elementSize = in.readInt();

		// Trimmed so getProjection can match its prefix. The sizes and floats that follow are kept
		// for getProjection only.
		projectionName = getString(in, 4).trim();
		sizeX = in.readInt();
		sizeY = in.readInt();
		baseX = in.readFloat();
		baseY = in.readFloat();
		baseLat = in.readFloat();
		baseLon = in.readFloat();
		delsX = in.readFloat();
		delsY = in.readFloat();
		for (int i = 0; i < 8; i++) {
			stdLatLon[i] = in.readFloat();
		}
		pval = getString(in, 4);
		// Skips the 32 bytes after the packing parameter, which this class does not keep.
		in.skipBytes(32);

		memberList = new ArrayList(memberSize);
		for (int i = 0; i < memberSize; i++) {
			// Member names are 4-byte fields; getPosition cuts its member argument to 4 characters
			// to match them.
			String member = getString(in, 4).trim();
			memberList.add(member);
		}
		validTimeList = new ArrayList(validSize);
		for (int i = 0; i < validSize; i++) {
			int valid = in.readInt();
			validTimeList.add(new Date(getTime(valid)));
		}
		// A second block of validSize integers follows the valid times and is skipped. Likewise, a
		// second block of 6-byte names after the planes is skipped.
		in.skipBytes(4 * validSize);
		planeList = new ArrayList(planeSize);
		for (int i = 0; i < planeSize; i++) {
			String plane = getString(in, 6).trim();
			planeList.add(plane);
		}
		in.skipBytes(6 * planeSize);
		elementList = new ArrayList(elementSize);
		for (int i = 0; i < elementSize; i++) {
			String element = getString(in, 6).trim();
			elementList.add(element);
		}
	}

	/**
	 * レコードの内容が格納された、Projectionオブジェクトを返します。
	 * 
	 * @return Projectionオブジェクト
	 */
	public Projection getProjection() {
		// Null until readPayload has set the name. Only the prefixes LL, PS and LM are recognised;
		// any other name also yields null.
		if (projectionName == null)
			return null;
		if (projectionName.startsWith("LL")) {
			return new ProjCE(baseLon, baseLat - delsY, baseLon + delsX, baseLat, 0, 0,
				sizeX, sizeY);
		} else if (projectionName.startsWith("PS")) {
			// PS and LM take stdLatLon[1] before stdLatLon[0], and LM also takes stdLatLon[2].
			return new ProjPS(stdLatLon[1], stdLatLon[0], delsX, baseLon, baseLat,
					baseX, baseY);
		} else if (projectionName.startsWith("LM")) {
			return new ProjLC(stdLatLon[1], stdLatLon[0], stdLatLon[2], delsX,
					baseLon, baseLat, baseX, baseY);
		}
		return null;
	}

	/**
	 * 起点時刻を取得する。
	 * 
	 * @return 起点時刻
	 */
	public long getBaseTime() {
		return this.baseTime;
	}

	/**
	 * データ種類を取得する。
	 * 
	 * @return データ種類
	 */
	public String getDataType() {
		return this.dataType;
	}

	/**
	 * 要素名を取得する。
	 * 
	 * @return 要素名
	 */
	public List getElementList() {
		return this.elementList;
	}

	/**
	 * アンサンブルメンバーを取得する。
	 * 
	 * @return アンサンブルメンバ
	 */
	public List getMemberList() {
		return this.memberList;
	}

	/**
	 * 種類名を取得する。
	 * 
	 * @return 種類名
	 */
	public List getPlaneList() {
		return this.planeList;
	}

	/**
	 * パッキングパラメータを取得する。
	 * 
	 * @return パッキングパラメータ
	 */
	public String getPval() {
		return this.pval;
	}

	/**
	 * 時刻付加方法を取得する。
	 * 
	 * @return 時刻付加方法
	 */
	public String getTimeField() {
		return this.timeField;
	}

	/**
	 * 予報時を取得する。
	 * 
	 * @return 予報時
	 */
	public List getValidTimeList() {
		return this.validTimeList;
	}

	/**
	 * 起点時刻を取得する。
	 * 
	 * @return 起点時刻
	 */
	public String getDateString() {
		return this.dateString;
	}

	/**
	 * メンバー、予報時、種類、要素からレコード位置を算出する。
	 * 
	 * @param member
	 *            メンバーの名前
	 * @param validTime
	 *            予報時
	 * @param plane
	 *            種類名
	 * @param element
	 *            要素名
	 * @return レコード位置(見つからない場合は-1)
	 */
	public int getPosition(String member, Date validTime, String plane, String element) {
		// The member index stays 0 when member is null, equals "none", or the file lists no
		// members, so such requests match the first member slot.
		int mNum = 0;
		if (member != null && !member.equals("none") && memberList.size() > 0) {
			member = member.length() > 4 ? member.substring(0,4) : member;
			mNum = memberList.indexOf(member);
		}
		int vlen = validTimeList.size();
		int vNum = 0;
		// A null validTime or an empty list keeps index 0. When the file has a single valid time
		// equal to NUSDAS_BASETIME, index 0 is used whatever time is asked for. Otherwise the Date
		// must match to the millisecond, or indexOf gives -1.
		if (validTime != null && vlen > 0){
			if(vlen == 1){
				vNum = validTimeList.get(0).equals(new Date(NUSDAS_BASETIME)) ? 0 : validTimeList
					.indexOf(validTime);			
			}else{
				vNum = validTimeList.indexOf(validTime);
			}
		}
		int plen = planeList.size();
		// Plane and element are cut to the 6-character width of the stored names; neither may be
		// null.
		plane =  plane.length() > 6 ? plane.substring(0,6) : plane;
		int pNum = planeList.indexOf(plane);
		int elen = elementList.size();
		element =  element.length() > 6 ? element.substring(0,6) : element;
		int eNum = elementList.indexOf(element);
		// Any member, time, plane or element not found makes the whole lookup return -1.
		if (mNum == -1 || vNum == -1 || pNum == -1 || eNum == -1)
			return -1;
		// Element varies fastest, then plane, valid time and member. Example: elen 5, plen 2, vlen
		// 3, member 1, valid 2, plane 1, element 4 gives 4 + 5 * (1 + 2 * (2 + 3 * 1)) = 59.
		return eNum + elen * (pNum + plen * (vNum + vlen * (mNum)));
	}
}
