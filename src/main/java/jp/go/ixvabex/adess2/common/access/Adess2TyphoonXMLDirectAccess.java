/*
 * Stores typhoon summaries as serialized HashMaps of tcid to TyphoonInfoBean in files under the
 * VPTW directory, one file per four-character tcid prefix, and reads each typhoon's XML from a
 * sub-directory named by the same prefix. putTyphoonInfo parses a tcid's XML through
 * getTyphoonInfoBean and merges the result into its map file. removeTyphoonInfo takes an entry
 * back out, and makeTyphoonInfoList and makeTyphoonInfoMap load some or all of the map files at
 * once. getTyphoonBodyInfoBean and the small single-value getters pull fields out of the XML by
 * path through XMLUtility.getElementBySax. One UTC SimpleDateFormat, held in sdf, is shared by
 * every time parse, including those inside the inner comparators.
 */
package jp.go.ixvabex.adess2.common.access;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.util.LogUtility;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.util.XMLNameParser;
import jp.go.ixvabex.adess2.common.data.TyphoonBodyInfoBean;
import jp.go.ixvabex.adess2.common.data.TyphoonInfoBean;
import jp.go.ixvabex.adess2.common.util.XMLUtility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Adess2TyphoonXMLDirectAccess {
	
    /**
     * Logger named after the runtime class; the XML readers and getters report caught exceptions
     * through it.
     */
    protected Log log = LogFactory.getLog( getClass() );
	/** 基準時 */
	Calendar baseTime = null;
	/** 台風番号 */
	String typhoonNumber = null;
	public String SEARCH_KEY = "TyphoonXMLvptw" ;
	String SEARCH_KEY80= "TyphoonXML" ;

	private static final String MAP_NAME = "TyphoonInfoMap";

	/**
	 * The pattern has a literal 'Z', so the zone is not parsed from the text. The constructor sets
	 * UTC on this format so that these timestamps come out as UTC instants.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	List<TyphoonInfoBean> typhoonInfoBeanList;
	List<TyphoonInfoBean> pastTdList;
	List<TyphoonInfoBean> typhoonXMLList;
	/**
	 * Within this class only getTimeNoMap writes this, and only to true. It stays true for the
	 * life of the instance once any parsed information number exceeds 1000.
	 */
	public boolean typnXMLType = false;

	/**
	 * Base directory of the map files and the XML sub-directories. Every path is built by plain
	 * concatenation, so the value must already end with a separator.
	 */
	private String VPTW_DIR = "";
	
	/**
	 * Selects the serialized map files that putTyphoonInfo writes, whose names all begin with
	 * "TyphoonInfoMap".
	 */
	FilenameFilter filter = new FilenameFilter() {
		public boolean accept(File dir, String name) {
			if (name.startsWith(MAP_NAME)) {
				return true;
			} else {
				return false;
			}
		}
	};

	public Adess2TyphoonXMLDirectAccess() {
		// Must run before any parse, or the literal 'Z' timestamps would be read in the JVM
		// default zone.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		typhoonInfoBeanList = new ArrayList<TyphoonInfoBean>();
		pastTdList = new ArrayList<TyphoonInfoBean>();
		typhoonXMLList = new ArrayList<TyphoonInfoBean>();

		// If XMLNameParser throws, VPTW_DIR stays "", and the paths built from it become relative
		// to the working directory.
		try {
			XMLNameParser np = new XMLNameParser();
			VPTW_DIR = np.DirectoryVPTW;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 全ての年の台風情報リストを作成する。
	 */
	public boolean execute(String actionType, String absTyphoonNumber,
			Calendar issuedTime) {
		// The arguments are ignored. Every map file is loaded, the result is kept for
		// getTyphoonInfoBeanList, and the method returns true in all cases.
		typhoonInfoBeanList = makeTyphoonInfoList(0);
		return true;
	}

	/**
	 * vptw.tylのバックアップが行われた年分の台風情報リストを取得する。
	 *
	 * @param numYear
	 *            取得する年数。0を指定した場合は全ての年を取得する。
	 * @return 台風情報リスト
	 */
	public List<TyphoonInfoBean> makeTyphoonInfoList(int numYear) {

		List<TyphoonInfoBean> ret = new ArrayList<TyphoonInfoBean>();
		List<TyphoonInfoBean> tdList = new ArrayList<TyphoonInfoBean>(); 

		File f = new File(VPTW_DIR);
		// Files are used in the order listFiles gives them. No sort happens here, unlike in
		// makeTyphoonInfoMap.
		File[] flist = f.listFiles(filter);

		// A numYear of 0, or one larger than the file count, means every file. For example,
		// numYear 5 with 3 files reads all 3.
		int end = numYear;
		if (end == 0 || end > flist.length) {
			end = flist.length;
		}
		for (int i = 0; i < end; i++) {

			FileInputStream fis = null;
			// Starts as an empty map, so a file that fails to read adds no beans but does not stop
			// the loop.
			Map<String, TyphoonInfoBean> tibMap = new HashMap<String, TyphoonInfoBean>();
			ObjectInputStream ois = null;

			try {
				fis = new FileInputStream(flist[i]);
				ois = new ObjectInputStream(fis);
				tibMap = (Map<String, TyphoonInfoBean>) ois.readObject();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (ois != null)
						ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Iterator<TyphoonInfoBean> it = tibMap.values().iterator();
			while (it.hasNext()) {
				TyphoonInfoBean tib = it.next();
				// Beans whose typhoon number is "////" are kept apart and appended after the
				// numbered ones, each group in its own order.
				if ("////".equals(tib.getTyphoonNumber())) {
					tdList.add(tib);
				} else {
					ret.add(tib);
				}
			}
		}
		
		// tdList is ordered by IssueTdTimeComparator and ret by TyphoonNumberComparator, both
		// descending. The result is numbered typhoons from highest number down, then the "////"
		// entries.
		Collections.sort(tdList, new IssueTdTimeComparator());
		Collections.sort(ret, new TyphoonNumberComparator());
		ret.addAll(tdList);

		return ret;
	}

	/**
	 * vptw.tylのバックアップが行われた年分の台風情報マップを取得する。
	 * 
	 * @param numYear
	 *            取得する年数。0を指定した場合は全ての年を取得する。
	 * @return 台風情報マップ
	 */
	public Map<String, TyphoonInfoBean> makeTyphoonInfoMap(int numYear) {

		Map<String, TyphoonInfoBean> ret = new HashMap<String, TyphoonInfoBean>();
		File f = new File(VPTW_DIR);
		File[] flist = f.listFiles(filter);
		// Sorts names in descending order. A positive numYear therefore takes the lexically last
		// files first: with files _A.obj and _B.obj and numYear 1, only _B.obj is read.
		Arrays.sort(flist,new Comparator<File>(){
			public int compare(File f1, File f2) {
				return f2.getName().compareTo(f1.getName());
			}
		});
		

		int end = numYear;
		if (end == 0 || end > flist.length) {
			end = flist.length;
		}
		for (int i = 0; i < end; i++) {

			FileInputStream fis = null;
			Map<String, TyphoonInfoBean> tibMap = new HashMap<String, TyphoonInfoBean>();
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(flist[i]);
				ois = new ObjectInputStream(fis);
				tibMap = (Map<String, TyphoonInfoBean>) ois.readObject();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (ois != null)
						ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Iterator<Map.Entry<String, TyphoonInfoBean>> it = tibMap.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<String, TyphoonInfoBean> entry = it
						.next();
				// Entries from all files are merged into one map. A tcid found in more than one
				// file keeps the value from the file read last.
				ret.put(entry.getKey(), entry.getValue());
			}
		}

		return ret;
	}

	/**
	 * tcidに対応する台風情報XMLから台風情報を読み込み、台風情報マップに登録する。
	 * 以前の台風情報と合わせてすべてファイル出力する。
	 * 
	 * @param tcid
	 * @return 入力ファイルのマップへの登録に成功した場合真、失敗した場合偽を返す。
	 */
	public boolean putTyphoonInfo(String tcid) {

		boolean registered = false;
		// The target file is chosen from the tcid prefix, so all tcids sharing their first four
		// characters live in one map file.
		String objPath = this.makeTyphoonInfoObjectPath(tcid);
		// Reads and parses the tcid's XML before any file I/O. An exception here propagates,
		// because the call sits outside the try.
		TyphoonInfoBean tib = this.getTyphoonInfoBean(tcid);
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		try {
			File f = new File(objPath);
			Map<String, TyphoonInfoBean> tibMap = new HashMap<String, TyphoonInfoBean>();
			// A missing file means this is the first entry for the prefix, and an empty map is
			// used. If the read throws, control jumps to a catch, so the put and the write are
			// skipped and false is returned.
			if (f.exists()) {
				fis = new FileInputStream(objPath);
				ois = new ObjectInputStream(fis);
				tibMap = (Map<String, TyphoonInfoBean>) ois.readObject();
			}
			tibMap.put(tcid, tib);

			// After a put, get returns the value just stored, so this is true exactly when tib is
			// non-null.
			if (tibMap.get(tcid) != null) {
				registered = true;
			}

			// Rewrites the whole map file, including every earlier entry for the prefix.
			fos = new FileOutputStream(objPath);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(tibMap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
				if (ois != null)
					ois.close();
				if (fos != null)
					fos.close();
				if (oos != null)
					oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return registered;
	}

	/**
	 * 台風情報マップファイルから台風情報マップを読み込み、tcidの台風情報を除去する。
	 * 除去後の台風情報マップをファイル出力する。
	 * 
	 * @param tcid
	 * @return 入力ファイルの除去に成功した場合真、失敗した場合偽を返す。
	 */
	public boolean removeTyphoonInfo(String tcid) {

		boolean registered = false;
		String objPath = this.makeTyphoonInfoObjectPath(tcid);
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		File f = new File(objPath);

		// Without an existing map file nothing is read or written, and false is returned.
		if (f.exists()) {
			Map<String, TyphoonInfoBean> tibMap = this
					.readTyphoonInfoObject(tcid);
			// True only when the tcid had a non-null entry. The map is written back even when
			// nothing was removed.
			if (tibMap.get(tcid) != null) {
				tibMap.remove(tcid);
				registered = true;
			}
			try {
				fos = new FileOutputStream(objPath);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(tibMap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null)
						fos.close();
					if (oos != null)
						oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return registered;
	}

	/**
	 * 台風情報マップファイル名を作成する。 (ファイル名: VPTW_DIR + "TyphoonInfoMap_" + tcidの先頭4文字 + ".obj")
	 * 
	 * @param tcid
	 * @return ファイル名
	 */
	private String makeTyphoonInfoObjectPath(String tcid) {

		// Takes the first four characters of tcid, so tcid "ABCD12" maps to VPTW_DIR +
		// "TyphoonInfoMap_ABCD.obj". A tcid shorter than four characters throws
		// StringIndexOutOfBoundsException.
		String fName = "TyphoonInfoMap_" + tcid.substring(0, 4) + ".obj";
		return VPTW_DIR + fName;
	}

	/**
	 * Builds the XML location as VPTW_DIR + prefix + "/" + tcid + ".xml". For example, "ABCD12"
	 * becomes VPTW_DIR + "ABCD/ABCD12.xml".
	 */
	private String makeGokanXMLPath(String tcid) {

		String fName = tcid + ".xml";
		return VPTW_DIR + tcid.substring(0, 4)+"/" + fName;
	}

	/*
	 * tcidに対応する台風情報マップファイルから台風情報マップを読み込む。
	 * 
	 * @param tcid @return 台風情報マップ
	 */
	private Map<String, TyphoonInfoBean> readTyphoonInfoObject(String tcid) {

		// Returns an empty map when the file is missing or cannot be read, so callers never
		// receive null from here.
		Map<String, TyphoonInfoBean> tibMap = new HashMap<String, TyphoonInfoBean>();
		String objPath = this.makeTyphoonInfoObjectPath(tcid);
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			File f = new File(objPath);

			if (f.exists()) {
				fis = new FileInputStream(objPath);
				ois = new ObjectInputStream(fis);
				tibMap = (Map<String, TyphoonInfoBean>) ois.readObject();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
				if (ois != null)
					ois.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return tibMap;
	}

	/**
	 * tcidに対応する台風情報XMLから台風情報を取得する。
	 * 
	 * @param tcid
	 *            台風識別コード
	 * @return 台風情報
	 */
	public TyphoonInfoBean getTyphoonInfoBean(String tcid) {

		String pathXML = makeGokanXMLPath(tcid);
		String orgXML = getTyphoonXML(pathXML);
		List<String> xpathList = new ArrayList<String>();
		xpathList.add("/typhoonInfo/typhoon/@number");

		Map<String, List<String>> valueMap = XMLUtility
				.getElementBySax(orgXML, xpathList);

		Object[] xpathArray = xpathList.toArray();
		List<String> list = valueMap.get(xpathArray[0]);

		xpathList = new ArrayList<String>();
		xpathList.add("/typhoonInfo/typhoon/@name");
		xpathList.add("/typhoonInfo/typhoon/@namekana");
		xpathList.add("/typhoonInfo/typhoon/@number");
		xpathList.add("/typhoonInfo/typhoon/@tcid");
		xpathList.add("/typhoonInfo/typhoon/dataTypeCode");
		xpathList.add("/typhoonInfo/typhoon/updated");
		xpathList.add("/typhoonInfo/typhoon/formed");
		xpathList.add("/typhoonInfo/typhoon/active");

		// Values come back keyed by path, each as a list in document order, and only the first
		// value of each path is used.
		valueMap = XMLUtility.getElementBySax(orgXML, xpathList);
		xpathArray = xpathList.toArray();
		TyphoonInfoBean tib = new TyphoonInfoBean();
		list = valueMap.get(xpathArray[0]);
		
		// A name of "///" is replaced with the display name "熱低". Any other name is copied as is.
		if (list.get(0).equals("///")) {
			tib.setTyphoonName("熱低");
		} else {
			tib.setTyphoonName(list.get(0));
		}

		list = valueMap.get(xpathArray[1]);
		tib.setTyphoonNameKana(list.get(0));
		list = valueMap.get(xpathArray[2]);
		tib.setTyphoonNumber(list.get(0));
		list = valueMap.get(xpathArray[3]);
		tib.setTcid(list.get(0));
		list = valueMap.get(xpathArray[4]);
		tib.setDataTypeCode(list.get(0));
		list = valueMap.get(xpathArray[5]);
		String timeStr = list.get(0);

		Calendar calUpdate = new GregorianCalendar();
		// Parsing with a ParsePosition does not throw. It returns null on text that fails the
		// pattern.
		calUpdate.setTime(sdf.parse(timeStr, new ParsePosition(0)));
		tib.setUpdatedTime(calUpdate);

		list = valueMap.get(xpathArray[6]);
		Calendar calFormed = new GregorianCalendar();
		// When the formed element is missing, the formed time shares the same Calendar object as
		// the updated time.
		if (list != null) {
			timeStr = list.get(0);
			calFormed.setTime(sdf.parse(timeStr, new ParsePosition(0)));
		} else {
			calFormed = calUpdate;
		}
		tib.setFormedTime(calFormed);

		list = valueMap.get(xpathArray[7]);
		// Only the presence of an active element matters, not its content.
		tib.setIsActive(list == null ? false : true);
		return tib;
	}

	public TyphoonBodyInfoBean getTyphoonBodyInfoBean(String tcid) {

		String pathXML = makeGokanXMLPath(tcid);
		String orgXML = getTyphoonXML(pathXML);

		List<String> xpathList = new ArrayList<String>();
		xpathList.add("/typhoonInfo/typhoon/@number");

		Map<String, List<String>> valueMap = XMLUtility
				.getElementBySax(orgXML, xpathList);

		Object[] xpathArray = xpathList.toArray();
		xpathList = new ArrayList<String>();

		xpathList.add("/typhoonInfo/typhoon/information/@number");
		xpathList.add("/typhoonInfo/typhoon/information/@issued");
		xpathList.add("/typhoonInfo/typhoon/information/@corrected");
		xpathList.add("/typhoonInfo/typhoon/information/analysis/@dateTime");
		xpathList.add("/typhoonInfo/typhoon/information/analysis/grade");

		// Each information block adds one entry to each path's list. These lists are treated as
		// parallel by index, so every block must carry all five values.
		valueMap = XMLUtility.getElementBySax(orgXML, xpathList);
		xpathArray = xpathList.toArray();
		TyphoonBodyInfoBean tbib = new TyphoonBodyInfoBean();

		tbib.setTcid(tcid);

		List<String> infonumList = valueMap.get(xpathArray[0]);
		boolean flg_9x = false;
		List<String> infonum9xList = new ArrayList<String>();
		// 情報番号1000未満の情報が現れた後の1000以上の情報はnullにして除外する
		for (int j = 0; j < infonumList.size(); j++) {
			if (Float.parseFloat(infonumList.get(j)) < 1000) {
				infonum9xList.add(infonumList.get(j));
				flg_9x = true;
			} else {
				if (!flg_9x) {
					infonum9xList.add(infonumList.get(j));
				} else {
					infonum9xList.add(null);
				}
			}
		}

		Calendar cal = new GregorianCalendar();
		List<String> issueList = valueMap.get(xpathArray[1]);
		List<Calendar> orderIssuedList = new ArrayList<Calendar>();
		for (int j = 0; j < issueList.size(); j++) {
			// A null in infonum9xList drops the entry at the same index from the issued,
			// corrected, analysis and grade lists alike.
			if (infonum9xList.get(j) != null) {
				String str = issueList.get(j);
				cal = new GregorianCalendar();
				cal.setTime(sdf.parse(str, new ParsePosition(0)));
				orderIssuedList.add(cal);
				log.debug(tbib.getTcid() + " " + str);
			}
		}
		// TimeComparator orders newest first, so index 0 is the latest issue time.
		Collections.sort(orderIssuedList, new TimeComparator());
		tbib.setIssuedTimeList(orderIssuedList);

		List<String> correctedList = valueMap.get(xpathArray[2]);

		List<Calendar> correctedCol = new ArrayList<Calendar>();
		if (correctedList != null) {
			for (int j = 0; j < correctedList.size(); j++) {
				if (infonum9xList.get(j) != null) {
					String str = correctedList.get(j);
					cal = new GregorianCalendar();
					cal.setTime(sdf.parse(str, new ParsePosition(0)));
					correctedCol.add(cal);
					log.debug("訂正日時 " + tbib.getTcid() + " " + str);

				}
			}
		}

		// Starts the corrected list as a copy of the sorted issue times, then lets each correction
		// time replace one of them.
		List<Calendar> orderCorrectedList = new ArrayList<Calendar>();
		for (int j = 0; j < orderIssuedList.size(); j++) {
			Calendar cal1 = orderIssuedList.get(j);
			orderCorrectedList.add(cal1);
		}

		Iterator<Calendar> it = correctedCol.iterator();
		while (it.hasNext()) {
			Collection<Calendar> tmpCol = new ArrayList<Calendar>();
			Calendar cal1 = it.next();
			log.debug(sdf.format(cal1.getTime()));
			boolean hit = false;
			// The list is newest first, so the first entry at or before cal1 is the latest one not
			// after it, and only that entry is replaced. For example, [12:00, 09:00, 06:00] with
			// correction 10:00 gives [12:00, 10:00, 06:00]. A correction earlier than every entry
			// changes nothing.
			for (int j = 0; j < orderCorrectedList.size(); j++) {
				Calendar cal2 = orderCorrectedList.get(j);
				if ((cal1.getTime().getTime() >= cal2.getTime().getTime())
						&& !hit) {
					tmpCol.add(cal1);
					hit = true;
				} else {
					tmpCol.add(cal2);
				}
				log.debug(sdf.format(cal2.getTime()));
			}
			orderCorrectedList = new ArrayList<Calendar>();
			Iterator<Calendar> it2 = tmpCol.iterator();
			while (it2.hasNext()) {
				Calendar cal2 = it2.next();
				orderCorrectedList.add(cal2);
				log.debug(sdf.format(cal2.getTime()));
			}
		}
		// Each replacement can break the order, so the list is sorted newest first again.
		Collections.sort(orderCorrectedList, new TimeComparator());
		tbib.setCorrectedTimeList(orderCorrectedList);

		List<String> analysisList = valueMap.get(xpathArray[3]);
		List<Calendar> orderAnalysisList = new ArrayList<Calendar>();
		for (int j = 0; j < analysisList.size(); j++) {
			if (infonum9xList.get(j) != null) {
				String str = analysisList.get(j);
				cal = new GregorianCalendar();
				cal.setTime(sdf.parse(str, new ParsePosition(0)));
				orderAnalysisList.add(cal);
				log.debug(tbib.getTcid() + " " + str);

			}
		}
		Collections.sort(orderAnalysisList, new TimeComparator());
		tbib.setAnalysisTimeList(orderAnalysisList);

		List<String> gradeList = valueMap.get(xpathArray[4]);
		List<String> gradeTimeList = new ArrayList<String>();
		for (int j = 0; j < issueList.size(); j++) {
			if (infonum9xList.get(j) != null) {
				// Joins issue time and grade with "." so that each grade is sorted by its issue
				// time. The timestamp pattern holds no ".", so splitting on the first "." later
				// returns the time and then the grade.
				gradeTimeList.add(issueList.get(j) + "." + gradeList.get(j));
				log.debug(issueList.get(j) + " " + gradeList.get(j));
			}
		}
		// The comparator parses with a ParsePosition, which stops after the timestamp, so the
		// trailing "." and grade do not affect the comparison.
		Collections.sort(gradeTimeList, new GradeTimeComparator());
		gradeList = new ArrayList<String>();
		for (int j = 0; j < gradeTimeList.size(); j++) {
			StringTokenizer st = new StringTokenizer(gradeTimeList.get(j), ".");
			String str1 = st.nextToken();
			// Only the token after the first "." is kept. A grade that contains "." would keep
			// only its first part.
			String str2 = st.nextToken();
			gradeList.add(str2);
			log.debug(str1 + " " + str2);
		}
		tbib.setGradeList(gradeList);

		return tbib;
	}

	public List<TyphoonInfoBean> getTyphoonInfoBeanList() {
		return typhoonInfoBeanList;
	}

	/**
	 * Looks the file up through the FileAccess from CommonClassFactory with the given search key.
	 * On any failure the error is logged and null is returned.
	 */
	public String getTyphoonXML(String fileName,String search_key) {
		String xmlStr = null;
		try {
			FileAccess fa = CommonClassFactory.getFileAccess();
			InputStream is = fa.getInputStream(search_key,fileName);
			// エンコーディングは固定
			InputStreamReader isr = new InputStreamReader(is, "Windows-31J");
			BufferedReader br = new BufferedReader(isr);
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			xmlStr = sb.toString();
		} catch (Exception e) {
			log.error(LogUtility.getErrorString(e));
		} 
		return xmlStr;
	}	
	
	/** filePathからデータを取得 stringで返す*/
	public String getTyphoonXML(String filePath) {
		String xmlStr = null;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			is = new FileInputStream(filePath);
			// エンコーディングは固定
			isr = new InputStreamReader(is, "Windows-31J");
			br = new BufferedReader(isr);
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			xmlStr = sb.toString();
		} catch (Exception e) {
			log.error(LogUtility.getErrorString(e));
		} finally {
			try {
				if (is != null){ is.close();}
				if (isr != null){ isr.close();}
				if (br != null){ br.close();}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return xmlStr;
	}

	/** tcidからそのtcidのXMLを読み込んでStringで読み込む*/
	public String getTyphoonXMLbyTcid(String tcid) {
		String filePath = this.makeGokanXMLPath(tcid);
		String xmlStr = this.getTyphoonXML(filePath);
		return xmlStr;
	}
	
	/** tcidからそのtcidのXMLのパスを取得する*/
	public String getTyphoonXMLPathbyTcid(String tcid) {
		String filePath = this.makeGokanXMLPath(tcid);
		return filePath;
	}
	
	/**
	 * Calendarのコンパレータ。 Calendarのgettime()の新しい順に並び替える。
	 *
	 */
	public class TimeComparator implements Comparator<Object>, Serializable {
		
		/**
		 * Compares epoch milliseconds and returns -1 when the first time is later, so sorting puts
		 * the newest first.
		 */
		public int compare(Object o1, Object o2) {

			Calendar cal1 = (Calendar) o1;
			Calendar cal2 = (Calendar) o2;
			long a = cal1.getTime().getTime();
			long b = cal2.getTime().getTime();
			if (a > b) {
				return -1;
			} else if (a < b) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * 先頭が日時の文字列のコンパレータ。 日時の新しい順に並び替える。
	 *
	 */
	class GradeTimeComparator implements Comparator<Object>, Serializable {
		/**
		 * Uses the text before the first "," as a timestamp. Strings without a comma are parsed
		 * whole, and the parse ignores any text after the pattern.
		 */
		public int compare(Object o1, Object o2) {

			StringTokenizer st1 = new StringTokenizer((String) o1, ",");
			StringTokenizer st2 = new StringTokenizer((String) o2, ",");
			String timeStr1 = st1.nextToken();
			String timeStr2 = st2.nextToken();
			Calendar cal1 = new GregorianCalendar();
			Calendar cal2 = new GregorianCalendar();
			cal1.setTime(sdf.parse(timeStr1, new ParsePosition(0)));
			cal2.setTime(sdf.parse(timeStr2, new ParsePosition(0)));
			long a = cal1.getTime().getTime();
			long b = cal2.getTime().getTime();
			if (a > b) {
				return -1;
			} else if (a < b) {
				return 1;
			} else {
				return 0;
			}
		}
	}
	
	/**
	 * Takes the year of the formed time, read in the Calendar's own zone.
	 */
	private String getYear(TyphoonInfoBean tib) {

		Calendar cal = tib.getFormedTime();
		return Integer.toString(cal.get(Calendar.YEAR));
	}

	/**
	 * Builds VPTW_DIR + formed year + "/" + tcid + ".xml", a directory chosen by year rather than
	 * by tcid prefix.
	 */
	private String getFullFilePath(TyphoonInfoBean tib) {

		String path = VPTW_DIR + getYear(tib) + "/";
		return path + tib.getTcid() + ".xml";
	}

	public List<TyphoonInfoBean> getTyphoonXMLList() {
		return typhoonXMLList;
	}
	
	public List<TyphoonInfoBean> getPastTdXMLList() {
		return pastTdList;
	}	
	
	/**
	 * Returns the first typhoon number in the XML. It returns "none" when that number is "////" or
	 * when extraction throws, for example when the path is absent.
	 */
	public String getTyphoonNumber(String xmlStr){
		String typhoonNumber = "none";
		try{
			List<String> xpathList = new ArrayList<String>();
			xpathList.add("/typhoonInfo/typhoon/@number");

			Map<String, List<String>> valueMap = XMLUtility
					.getElementBySax(xmlStr, xpathList);

			Object[] xpathArray = xpathList.toArray();
			List<String> list = valueMap.get(xpathArray[0]);
			typhoonNumber = list.get(0);
			if(typhoonNumber.equals("////")){
				typhoonNumber = "none";
			}
		} catch (Exception e) {
			log.error(LogUtility.getErrorString(e));
		} 
		return typhoonNumber;
	}	
	
	/**
	 * Returns the first dataTypeCode, or null when extraction fails.
	 */
	public String getDataTypeCode(String xmlStr){
		String dataTypeCode = null;
		try{
			List<String> xpathList = new ArrayList<String>();
			xpathList.add("/typhoonInfo/typhoon/dataTypeCode");

			Map<String, List<String>> valueMap = XMLUtility
					.getElementBySax(xmlStr, xpathList);

			Object[] xpathArray = xpathList.toArray();
			List<String> list = valueMap.get(xpathArray[0]);
			dataTypeCode = list.get(0);
			
		} catch (Exception e) {
			log.error(LogUtility.getErrorString(e));
		} 
		return dataTypeCode;
	}	
	
	/**
	 * True when at least one active element exists. Errors are logged and give false.
	 */
	public boolean isActive(String xmlStr){
		boolean isActive = false ;
		try{
			List<String> xpathList = new ArrayList<String>();
			xpathList.add("/typhoonInfo/typhoon/active");

			Map<String, List<String>> valueMap = XMLUtility
					.getElementBySax(xmlStr, xpathList);

			Object[] xpathArray = xpathList.toArray();
			List<String> list = valueMap.get(xpathArray[0]);
			if(list != null){
				isActive = true ;
			}
		} catch (Exception e) {
			log.error(LogUtility.getErrorString(e));
		} 
		return isActive;
	}	
	
	/**
	 * Falls back to the epoch, Date(0), when the updated element is absent. An unparseable value
	 * gives null, because parse returns null instead of throwing.
	 */
	public Date getUpdatedTime(String xmlStr){
		Date date = new Date(0L);
		try{
			List<String> xpathList = new ArrayList<String>();
			xpathList.add("/typhoonInfo/typhoon/updated");

			Map<String, List<String>> valueMap = XMLUtility
					.getElementBySax(xmlStr, xpathList);

			Object[] xpathArray = xpathList.toArray();
			List<String> list = valueMap.get(xpathArray[0]);

			String str = list.get(0);
			if(str!=null){
				date = sdf.parse(str, new ParsePosition( 0 ));
			}
		} catch (Exception e) {
			log.error(LogUtility.getErrorString(e));
		} 
		return date;
	}
	
	/**
	 * Maps each issue time to its analysis time, and issue time + "_no" to its information number.
	 * For example, issued "T", number "1001", analysis "A" gives {T: A, T_no: 1001} and sets
	 * typnXMLType. Entries with a repeated issue time overwrite earlier ones.
	 */
	public Map<String,String> getTimeNoMap(String xmlStr){
		Map<String,String> map = new HashMap<String,String>();
		try{
			List<String> xpathList = new ArrayList<String>();
			xpathList.add("/typhoonInfo/typhoon/information/@issued");
			xpathList.add("/typhoonInfo/typhoon/information/@number");
			xpathList.add("/typhoonInfo/typhoon/information/analysis/@dateTime");

			Map<String, List<String>> valueMap = XMLUtility
					.getElementBySax(xmlStr, xpathList);

			Object[] xpathArray = xpathList.toArray();

			List<String> list1 = valueMap.get(xpathArray[0]);
			List<String> list2 = valueMap.get(xpathArray[1]);
			List<String> list3 = valueMap.get(xpathArray[2]);
			// If any of the three paths is absent, the map is returned empty.
			if(list1 != null && list2 != null && list3 != null){
				for(int i=0;i<list1.size();i++){
					if(Float.parseFloat(list2.get(i)) > 1000){
						typnXMLType = true;
					}
					map.put(list1.get(i), list3.get(i));
					map.put(list1.get(i)+"_no",list2.get(i));
					if(map.containsKey((list1.get(i)+"_no")) && Float.parseFloat(map.get(list1.get(i)+"_no")) > 1000){
						map.put(list1.get(i)+"_no",list2.get(i));
					}
				}
			}
		} catch (Exception e) {
			log.error(LogUtility.getErrorString(e));
		} 
		return map;
	}
	
	/**
	 * Reads the first updated element exactly as getUpdatedTime does. It has the same epoch
	 * fallback and the same null result on unparseable text.
	 */
	public Date get(String xmlStr){
		Date date = new Date(0L);
		try{
			List<String> xpathList = new ArrayList<String>();
			xpathList.add("/typhoonInfo/typhoon/updated");

			Map<String, List<String>> valueMap = XMLUtility
					.getElementBySax(xmlStr, xpathList);

			Object[] xpathArray = xpathList.toArray();
			List<String> list = valueMap.get(xpathArray[0]);

			String str = list.get(0);
			if(str!=null){
				date = sdf.parse(str, new ParsePosition( 0 ));
			}
		} catch (Exception e) {
			log.error(LogUtility.getErrorString(e));
		} 
		return date;
	}
	
	/**
	 * 台風番号の大きい順に並び替える。
	 * どちらかが熱低の場合はtcidの数値の大きい順にする。
	 *
	 */
	class TyphoonNumberComparator implements Comparator<Object> {
		/**
		 * Orders by typhoon number, highest first. If either bean has number "////", both are
		 * compared by tcid with "TC" removed and parsed as decimal. For example, TC0012 against
		 * TC0009 gives 12 against 9, so TC0012 comes first.
		 */
		public int compare(Object o1, Object o2) {

			TyphoonInfoBean tib1 = (TyphoonInfoBean)o1;
			TyphoonInfoBean tib2 = (TyphoonInfoBean)o2;
			int a = 0;
			int b = 0;
			if(!"////".equals(tib1.getTyphoonNumber()) && !"////".equals(tib2.getTyphoonNumber()))
			{
				// Numbers that are not decimal, or a tcid that still holds other letters after
				// "TC" is removed, throw NumberFormatException out of the sort.
				a = Integer.parseInt(tib1.getTyphoonNumber(),10);
				b = Integer.parseInt(tib2.getTyphoonNumber(),10);
			}
			else
			{
				a = Integer.parseInt(tib1.getTcid().replace("TC", ""),10);
				b = Integer.parseInt(tib2.getTcid().replace("TC", ""),10);
			}

			
			if (a>b) {
				return -1;
			} else if (a<b) {
				return 1;
			} else {
				return 0;
			}
		}
	}
	/**
	 * Two tcids that both start with "TC" are ordered by their numeric part, highest first. Any
	 * other pair is ordered by formed time, newest first.
	 */
	class IssueTdTimeComparator implements Comparator<Object> {
		public int compare(Object o1, Object o2) {

			TyphoonInfoBean tib1 = (TyphoonInfoBean)o1;
			TyphoonInfoBean tib2 = (TyphoonInfoBean)o2;
			String tcid1 = tib1.getTcid();
			String tcid2 = tib2.getTcid();
			if(tcid1.startsWith("TC")
					&& tcid2.startsWith("TC")){
				/** ここはＴＣ同士なのでIdで大小を決める */
				int a = 0;
				int b = 0;
				a = Integer.parseInt(tib1.getTcid().replace("TC", ""),10);
				b = Integer.parseInt(tib2.getTcid().replace("TC", ""),10);

				if (a>b) {
					return -1;
				} else if (a<b) {
					return 1;
				} else {
					return 0;
				}
			}else{
				Date d1 = tib1.getFormedTime().getTime();
				Date d2 = tib2.getFormedTime().getTime();
				// Calendar.getTime creates a new Date on each call, so getFormedTime itself must
				// not be null. Otherwise the call above throws before this check runs.
				if(d1!=null && d2!=null){
					return d2.compareTo(d1);
				}else{
					return 0;
				}
			}
		}
	}
	
}
