/*
 * Access for weekly ensemble probabilistic guidance. One nested subclass per element (wind, wave,
 * rain, snow) supplies the search keys and file-name templates. Base times come from the
 * object-file names and are returned newest first. A chosen base time then selects the XML text
 * (getXml), the element names parsed from object-file names, or a deserialized PointGdcDataSet.
 * getChiten and getChitenList map that data set's six-digit weekly area codes to rows of the
 * WEEK_SOURCE_LOCATION table. The usual order is getBaseTimeList, getElementNameList,
 * getPointGdcDataSet, then getChiten or getValue.
 */
package jp.go.ixvabex.adess.common.xmlobj.access;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.table.Chiten;
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataKey;
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataSet;
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataSetKey;

/**
 * 週間アンサンブル予報専用のXmlObjFileAccessクラス。<br/>
 *
 */
public class EPSWProbXmlObjFileAccess extends AbstractXmlObjFileAccess {

	/* 一覧画面用検索文字定数 */
	private static final String SEARCHKEY_POINTXML_WIND = "WeekProbGuidanceWindXML";
	private static final String SEARCHKEY_POINTXML_WAVE = "WeekProbGuidanceWaveXML";
	private static final String SEARCHKEY_POINTXML_RAIN = "WeekProbGuidanceRainXML";
	private static final String SEARCHKEY_POINTXML_SNOW = "WeekProbGuidanceSnowXML";

	private static final String SEARCHKEY_OBJ_WIND = "WeekProbGuidanceWindObj";
	private static final String SEARCHKEY_OBJ_WAVE = "WeekProbGuidanceWaveObj";
	private static final String SEARCHKEY_OBJ_RAIN = "WeekProbGuidanceRainObj";
	private static final String SEARCHKEY_OBJ_SNOW = "WeekProbGuidanceSnowObj";
	
	/* ファイル名定数 */
	private static final String FILENAME_POINTXML_WIND = "Z__C_RJTD_{0}_EPSW_GUID_Rjp_Pww_FD01-08_JRwlv_plain.xml";
	private static final String FILENAME_POINTXML_WAVE = "Z__C_RJTD_{0}_EPSW_GUID_Rjp_Pwavh_FD01-08_JRwlv_plain.xml";
	private static final String FILENAME_POINTXML_RAIN = "Z__C_RJTD_{0}_EPSW_GUID_Rjp_Prr_FD01-08_JRwlv_plain.xml";
	private static final String FILENAME_POINTXML_SNOW = "Z__C_RJTD_{0}_EPSW_GUID_Rjp_Psf_FD01-08_JRwlv_plain.xml";

	private static final String FILENAME_OBJ_WIND = "EPSWPROB_GUID_WIND_{0}_{1}.obj";
	private static final String FILENAME_OBJ_WAVE = "EPSWPROB_GUID_WAVE_{0}_{1}.obj";
	private static final String FILENAME_OBJ_RAIN = "EPSWPROB_GUID_RAIN_{0}_{1}.obj";
	private static final String FILENAME_OBJ_SNOW = "EPSWPROB_GUID_SNOW_{0}_{1}.obj";

	private final String searchKeyXML;
	private final String searchKeyOBJ;
	private final String fileNameXML;
	private final String fileNameOBJ;
	
	/**
	 * Protected, so instances come from the Wind, Wave, Rain and Snow subclasses. If the factory
	 * lookup throws, the exception is swallowed and faccess or taccess stays null, so later file
	 * or table calls throw NullPointerException.
	 */
	protected EPSWProbXmlObjFileAccess(String xmlKey, String objKey, String fileNameXML, String fileNameOBJ) {
		super();
		this.searchKeyXML = xmlKey;
		this.searchKeyOBJ = objKey;
		this.fileNameXML = fileNameXML;
		this.fileNameOBJ = fileNameOBJ;
		try {
			this.faccess = CommonClassFactory.getFileAccess();
			this.taccess = CommonClassFactory.getTableAccess();
		} catch (AdessCommonException e) {
		}
	}

	public static class Wind extends EPSWProbXmlObjFileAccess {
		public Wind() {
			super(SEARCHKEY_POINTXML_WIND, SEARCHKEY_OBJ_WIND,
					FILENAME_POINTXML_WIND, FILENAME_OBJ_WIND);
		}
	}

	public static class Wave extends EPSWProbXmlObjFileAccess {
		public Wave() {
			super(SEARCHKEY_POINTXML_WAVE, SEARCHKEY_OBJ_WAVE,
					FILENAME_POINTXML_WAVE, FILENAME_OBJ_WAVE);
		}
	}

	public static class Rain extends EPSWProbXmlObjFileAccess {
		public Rain() {
			super(SEARCHKEY_POINTXML_RAIN, SEARCHKEY_OBJ_RAIN,
					FILENAME_POINTXML_RAIN, FILENAME_OBJ_RAIN);
		}
	}

	public static class Snow extends EPSWProbXmlObjFileAccess {
		public Snow() {
			super(SEARCHKEY_POINTXML_SNOW, SEARCHKEY_OBJ_SNOW,
					FILENAME_POINTXML_SNOW, FILENAME_OBJ_SNOW);
		}
	}

	/**
	 * ファイル名から、基準時刻のリストを返す。<br/>
	 */
	public List getBaseTimeList() {
		
		/* ファイルの検索一覧ファイル名からBasetimeのリストを作成する */
		List fileBaseTimeList = new ArrayList();
		// The returned names are expected to be yyyyMMddHHmmss strings; parseDate drops any entry
		// that does not parse.
		fileBaseTimeList = faccess.getFileNameList(searchKeyOBJ);

		/* ファイルから取得したベースタイムのリストをdate型に編集する。 */
		List baseTimeList = new ArrayList();
		for (Iterator it = fileBaseTimeList.iterator(); it.hasNext();) {
			String fbtime = (String) it.next();
			Date baseTime = parseDate(fbtime);
			if (baseTime != null) {
				baseTimeList.add(baseTime);
			}
		}

		/* 基準時刻の降順に並び替え */
		Collections.sort(baseTimeList);
		Collections.reverse(baseTimeList);

		return baseTimeList;
	}

	public String getXml(Date baseTime) throws IOException {
		
		/* ファイルサーバからxmlファイルを取得し、引数として渡されたStringオブジェクトに設定する */
		Object[] param = { getBaseStr(baseTime) };
		// {0} takes the 14-digit base string; a null baseTime makes getBaseStr return null, and
		// the file name then contains "null".
		String fileName = buildFileName(fileNameXML, param);
		String xml = null;
		xml = getXML(searchKeyXML, fileName);
		return xml;
	}
	
	/**
	 * baseStrに対応する要素名のリストを返す。<br/>
	 * MessageFormatでparseして要素を取得する。(要素名に’_’は存在しないはず）
	 */
	public List getElementNameList(Date baseTime) {
		
		/* ベースタイムをyyyyMMddHHmmss形式の文字列に編集する */
		String baseStr = getBaseStr(baseTime);
		
		if (baseStr == null) {
			return Collections.EMPTY_LIST;
		}
		
		/* 検索キー設定 */
		MessageFormat pathFormatter = new MessageFormat(this.fileNameOBJ);
		
		/* 各ベースタイムのOBJファイル郡からファイル名の一覧を取得する */
		List objFileNameList = faccess.getFileNameList(searchKeyOBJ, baseStr);
		List elementNameList = new ArrayList();
		
		for (Iterator it = objFileNameList.iterator(); it.hasNext();) {
			String objFileName = (String) it.next();
			String elemName = null;
			try {
				elemName = (String) pathFormatter.parse(objFileName)[1];
			} catch (ParseException ex) {
				/* parse error */
			}
			
			// Duplicates are dropped while first-seen order is kept; contains scans the list, so
			// cost grows with the square of the file count.
			if (elemName != null && !elementNameList.contains(elemName)) {
				elementNameList.add(elemName);
			}
		}
		
		return (List) elementNameList;
	}
	
	public PointGdcDataSet getPointGdcDataSet(Date baseTime, String elementName)
			throws AdessCommonException, IOException {
		
		/* ファイルサーバから該当するOBJの基準時刻、要素名をキーにOBJデータを取得する。 */
		String baseStr = getBaseStr(baseTime);
		// The object file is looked up by search key and base string, with a name built from both
		// base and element.
		Object[] params = { baseStr, elementName };
		InputStream is = null;
		ObjectInputStream ois = null;
		PointGdcDataSet pgDataSet = null;
		try {
			is = faccess.getInputStream(searchKeyOBJ, baseStr, buildFileName(fileNameOBJ, params));
			// readObject deserializes the stream; ClassNotFoundException is rethrown as
			// AdessCommonException, while IOException propagates to the caller.
			ois = new ObjectInputStream(new BufferedInputStream(is, 8192));
			pgDataSet = (PointGdcDataSet) ois.readObject();
		} catch (ClassNotFoundException ex) {
			throw new AdessCommonException("PointGdcDataSetオブジェクトを取得できませんでした");
		} finally {
			// The stream is closed even when reading fails; an error from close is ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
				}
			}
		}
		is.close();
		return pgDataSet;
	}

	public Chiten getChiten(PointGdcDataSet pgDataSet, String code)
			throws AdessCommonException {
		
		// A null data set, null key or null element name gives null rather than an exception.
		PointGdcDataSetKey pgDataSetKey = pgDataSet == null ? null : pgDataSet
				.getKey();
		String elementName = pgDataSetKey == null ? null : pgDataSetKey
				.getElementName();
		if (elementName == null) {
			return null;
		}
		
		String taccessType = new String("WEEK_SOURCE_LOCATION");

		/* コードは6桁の週間予報区番号であること */
		Pattern pattern = Pattern.compile("\\d{6}");
		Matcher matcher = pattern.matcher(code);
		if (!matcher.matches()) {
			throw new AdessCommonException("週間ガイダンスの" + elementName
					+ "の取得には、週間予報区番号を指定して下さい");
		}

		/* 指定されたコードがOBJデータに存在しない場合はnullを返す */
		PointGdcDataKey searchKey = new PointGdcDataKey(code, null,
				0.0f, 0.0f, 0.0f);
		PointGdcDataKey objKey = null;
		boolean hit = false;
		for (Iterator it = pgDataSet.getKeySet().iterator(); it.hasNext();) {
			objKey = (PointGdcDataKey) it.next();
			if (objKey.equals(searchKey)) {
				hit = true;
				break;
			}
		}
		
		if (!hit) {
			return null;
		}

		/* コードに該当するChitenデータのリストを取得し、Chitenを返す */
		List chitenList = taccess.search(taccessType, code, code);
		// Only the first table row is returned; an empty search result gives null.
		return chitenList.isEmpty() ? null : (Chiten) chitenList.get(0);
	}

	public List getChitenList(PointGdcDataSet pgDataSet) {
		
		PointGdcDataSetKey pgDataSetKey = pgDataSet == null ? null : pgDataSet
				.getKey();
		String elementName = pgDataSetKey == null ? null : pgDataSetKey
				.getElementName();
		if (elementName == null) {
			return Collections.EMPTY_LIST;
		}
		
		String taccessType = new String("WEEK_SOURCE_LOCATION");

		if (taccessType == null) {
			return Collections.EMPTY_LIST;
		}
		
		/* OBJに該入するコードのリストと、対応するChitenデータのリストを返す */
		List searchCodeList = new ArrayList();
		// Every key in the data set contributes its code, in key-set iteration order.
		Set pgDataKeySet = pgDataSet.getKeySet();
		for (Iterator it = pgDataKeySet.iterator(); it.hasNext();) {
			PointGdcDataKey pgDataKey = (PointGdcDataKey) it.next();
			searchCodeList.add(pgDataKey.getCode());
		}
		
		if (searchCodeList.isEmpty()) {
			return Collections.EMPTY_LIST;
		}

		String[] searchCodes = new String[searchCodeList.size()];
		for (int i = 0; i < searchCodes.length; i++) {
			searchCodes[i] = (String) searchCodeList.get(i);
		}
		try {
			// Sorting uses the natural order of Chiten. A table error becomes an empty list
			// instead of an exception.
			List chitenList = taccess.search(taccessType, searchCodes);
			Collections.sort(chitenList);
			return chitenList;
		} catch (AdessCommonException ex) {
			return Collections.EMPTY_LIST;
		}
	}
	
}
