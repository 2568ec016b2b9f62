/*
 * Restricts GRIB2 lookups to the "tca_cb" group and works out which file to read from a configured
 * file-name pattern, a base time, a member number and an optional processing code. Callers set
 * conditions with setFindCondition, then call getValidTimeList, getGPVData or
 * getProjectionParameter. Each of these resolves a file name with getTcaFileName and passes the
 * configured path plus that name to the matching superclass method. When a wildcard is left in the
 * name, the file is chosen from a directory listing, or from an HTTP time window, fetched through
 * rawGrib2Access and ordered by TcaComparator. The member is kept in a field of its own, on top of
 * the inherited conditions, and clearFindCondition resets it.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.access;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.GPVDataIf;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.util.AccessEnvMapper;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.util.GroupParameter;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.CommonUtil;

/**
 * GPVデータの取得.<br>
 * ・GRIB2形式のデータを取得する。<br>
 *
 */
public class Grib2TcaCbGPVAccess extends Grib2GPVAccess{
	
	/**
	 * 台風領域指定
	 */
	private final String GROUP_TCA_CB = "tca_cb";
	
	/**
	 * アクセス設定
	 */
	private AccessEnvMapper accessEnvMapper = AccessEnvMapper.getInstance();
	
	// GRIBファイルが存在するパスの登録情報
	private String w_FilePath = (String)accessEnvMapper.getProperties("GribPath").get(GROUP_TCA_CB);
	
	// GRIBファイル名称の登録情報
	private String w_FileName = (String)accessEnvMapper.getProperties("GribFile").get(GROUP_TCA_CB);
	
	/**
	 * 台風メンバー番号
	 */
	protected String member;
	
	/**
	 * コンストラクタ.<br>
	 * ・ファイルパスやファイル名称の登録情報を取得する。<br>
	 * 
	 * @return なし
	 * @throws BaseException 登録情報の取得に失敗した場合
	 */
	public Grib2TcaCbGPVAccess() throws BaseException {
		super();
	}
	
	/**
	 * GPVデータの検索条件設定.<br>
	 * @param	group		タイトル
	 * @param	basetime	基準時刻
	 * @param	member		台風メンバー番号
	 * @param	validTime	有効時刻
	 * @param	plane		高度
	 * @param	element		要素
	 * @return	なし
	 * @throws	BaseException 検索条件の設定に失敗した場合
	 */
	public void setFindCondition(String group,Date basetime,String member,Date validTime,String plane,String element) throws BaseException{
		super.setFindCondition(group, basetime, validTime, plane, element);
		// A null member leaves the member from an earlier call in place, so it accumulates like
		// the superclass conditions until clearFindCondition sets it to null.
		if (member != null) {
			this.member = member;
		}
	}
	
	/**
	 * 検索条件に該当する有効時刻配列の取得.<br>
	 * @return	検索条件に該当する有効時刻配列(空かもしれない)
	 * @throws	BaseException 有効時刻配列の取得に失敗した場合
	 */
	public List getValidTimeList() throws BaseException{
		// Only the tca_cb group is served, compared case-insensitively; any other group gives an
		// empty list rather than an exception.
		if (!GROUP_TCA_CB.equals(group.toLowerCase())){
			return Collections.EMPTY_LIST;
		}
		if (basetime == null) {
			return Collections.EMPTY_LIST;
		}
		// With a null member the NTC wildcard stays in the name, so the best matching file across
		// all members is used.
		String fName = getTcaFileName(basetime,member,null);
		if (fName != null){
			return super.getValidTimeList(w_FilePath + fName);
		}
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * GPVデータの取得.<br>
	 * @return 	GPVデータ
	 * @throws	BaseException GPVデータの取得に失敗した場合
	 */
	public GPVDataIf getGPVData() throws BaseException{
		if (!checkFindCondition()) {
			return null;
		}
		String fName = getTcaFileName(basetime, member, null);
		if (fName != null) {
			return super.getGPVData(w_FilePath + fName); 
		}
		return null;
	}
	
	/**
	 * 座標系情報の取得.<br>
	 * @return 	座標系情報
	 * @throws	BaseException 座標系情報の取得に失敗した場合
	 */
	public Object getProjectionParameter() throws BaseException{
		if (!checkFindCondition()) {
			return null;
		}
		String fName = getTcaFileName(basetime, member, null);
		if (fName != null) {
			return super.getProjectionParameter(w_FilePath + fName); 
		}
		return null;
	}
	
	/**
	 * フィールド初期化
	 */
	public void clearFindCondition(){
		super.clearFindCondition();
		member = null;
	}
	
	/**
	 * codesLib のラッパなので、不要
	 */
	public Object getProductParameter() throws BaseException {
		return null;
	}
	
	/**
	 * Requires the tca_cb group and a base time. It also requires a valid time when the group's
	 * parameters say it has one, and a plane and element the group defines.
	 */
	protected boolean checkFindCondition() {
		if (!GROUP_TCA_CB.equals(group.toLowerCase())){
			return false;
		}
		GroupParameter gparam = GroupParameter.getInstance(group);
		if (basetime == null) {
			return false;
		}
		if (gparam.hasValidTime() && validTime == null) {
			return false;
		}
		if (!gparam.hasPlane(plane)){
			return false;
		}
		if (!gparam.hasElement(element)){
			return false;
		}
		return true;
	}
	
	public List getMemberList(Date basetime) {
		// Lists the files for the base time, which is a widened time window when the path is HTTP,
		// and extracts the member numbers from them.
		List fileList = rawGrib2Access.getFileList(getFilePath(basetime));
		return getMemberList(basetime, fileList);
	}
	
	public List getMemberList(Date basetime, List fileList) {
		String namePattern = w_FileName;
		if (CommonUtil.isNull(namePattern)) {
			return null;
		}
		// The placeholder "yyyyMMddhhmmss" is replaced by the UTC base time. "NTC*" becomes a
		// capturing group of four digits and "NJ000*" becomes three capital letters, so a file
		// "...NTC0312...NJ000CCA..." yields member "0312".
		String dateStr = CommonUtil.datetoString(basetime,"yyyyMMddHHmmss", "Etc/UTC");
		String fname = namePattern.replaceAll("yyyyMMddhhmmss", dateStr);
		fname = fname.replaceAll("NTC\\*", "NTC([0-9]{4})");
		fname = fname.replaceAll("NJ000\\*", "NJ000[A-Z]{3}");
		Pattern p = Pattern.compile(fname);
		List memberList = new ArrayList();
		Iterator it = fileList.iterator();
		while(it.hasNext()) {
			Matcher m = p.matcher((String)it.next());
			if (m.matches()) {
				String member = m.group(1);
				// Several files can share a member, one per processing code, so each member is
				// listed once, in the order of its first match.
				if (!memberList.contains(member)) {
					memberList.add(member);
				}
			}
		}
		// The list ends up in the reverse of its first-appearance order in fileList.
		Collections.reverse(memberList);
		return memberList;
	}
	
	/**
	 * ファイル名を作成する.<br>
	 * 
	 * @param basetime 基準時刻
	 * @param typnNo 台風番号
	 * @param code 加工コード
	 * @return ファイル名
	 */
	protected String getTcaFileName(Date basetime, String typnNo, String code) {
		List fileList = rawGrib2Access.getFileList(getFilePath(basetime));
		return getTcaFileName(basetime, typnNo, code, fileList);
	}
	
	
	/**
	 * Fills in the time, and the member and code when they are given. If no '*' is left, the name
	 * is returned without checking that the file exists.
	 */
	public String getTcaFileName(Date basetime, String typnNo, String code, List fileList) {
		String namePattern = w_FileName;
		if (CommonUtil.isNull(namePattern)) {
			return null;
		}
		String dateStr = CommonUtil.datetoString(basetime,"yyyyMMddHHmmss", "Etc/UTC");
		String fname = namePattern.replaceAll("yyyyMMddhhmmss", dateStr);
		if (typnNo != null) {
			fname = fname.replaceAll("NTC\\*", "NTC" + typnNo);
		}
		if (code != null) {
			fname = fname.replaceAll("NJ000\\*", "NJ000" + code);
		}
		if (!fname.contains("*")) {
			return fname;
		}
		// Each remaining '*' matches one or more digits or capital letters.
		fname = fname.replaceAll("\\*", "[0-9A-Z]{1,}");
		Pattern p = Pattern.compile(fname);
		// Sorts the caller's list in place so that the first match found is the preferred file.
		// For example, with the same time and member, code "CCA" comes before "XXB".
		Collections.sort(fileList, new TcaComparator(namePattern));
		
		Iterator it = fileList.iterator();
		while(it.hasNext()) {
			String tmpf = (String)it.next();
			Matcher m = p.matcher(tmpf);
			if (m.matches()) {
				return tmpf;
			}
		}
		return null;
	}
	
	/**
	 * HTTP版を使用する場合のファイルパスを返す。
	 * @param basetime
	 * @return
	 */
	private String getFilePath(Date basetime) {
		// Re-reads GribPath on every call and overwrites w_FilePath, so callers concatenate the
		// refreshed path with the name.
		w_FilePath = (String)accessEnvMapper.getProperties("GribPath").get(GROUP_TCA_CB);
		String fpath = w_FilePath;
		if (fpath != null) {
			try {
				URI uri = new URI(fpath);
				String scheme = uri.getScheme();
				if (scheme != null && "http".equals(scheme.toLowerCase())) {
					// 3 * 60 * 60 * 1000 = 10,800,000 ms, so the window runs from three hours
					// before the base time to three hours after it.
					Date startTime = new Date(basetime.getTime() - 3 * 60 * 60 * 1000);
					Date endTime = new Date(basetime.getTime() + 3 * 60 * 60 * 1000);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd't'HHmm");
					sdf.setTimeZone(TimeZone.getTimeZone("JST"));
					if (fpath.endsWith("/")) {
						fpath = fpath.substring(0, fpath.length()-1);
					}
					// For an HTTP path the result has the form "<path>,<start>,<end>/", with both
					// times in Japan time as yyyy-MM-dd't'HHmm; any trailing slash is removed
					// first. Other schemes, and paths that do not parse as a URI, are returned
					// unchanged.
					fpath = fpath + "," + sdf.format(startTime) + "," + sdf.format(endTime) + "/";
					return fpath;
				}
			} catch (URISyntaxException e) {
				// do nothing
			}
		}
		return w_FilePath;
	}

	/**
	 * Orders file names by preference: newer 14-digit time first, then higher four-digit member,
	 * then codes starting with "CC". Groups are numbered by position, so the pattern must hold the
	 * date, NTC and NJ000 in that order.
	 */
	private class TcaComparator implements Comparator {
		String namePattern;
		
		TcaComparator(String namePattern) {
			this.namePattern = namePattern;
		}
		
		public int compare(Object o1, Object o2) {
			String pattern = namePattern.replaceAll("yyyyMMddhhmmss", "([0-9]{14})");
			pattern = pattern.replaceAll("NTC\\*", "NTC([0-9]{4})");
			pattern = pattern.replaceAll("NJ000\\*", "NJ000([A-Z]{3})");
			Pattern p = Pattern.compile(pattern);
			
			Matcher m1, m2;
			m1 = p.matcher((String)o1);
			m2 = p.matcher((String)o2);
			boolean b1 = m1.matches();
			boolean b2 = m2.matches();
			// Names that match come before names that don't; two names that don't match compare as
			// equal.
			if (!b1 || !b2) {
				return b1 ? -1 : (b2 ? 1 : 0);
			}
			// init_basetimeが大きいほどよい
			if (!m1.group(1).equals(m2.group(1))) {
				// Negating the compare gives descending order; equal-length digit strings compare
				// the same way numerically.
				return -m1.group(1).compareTo(m2.group(1));
			}
			// target_typno_cdが大きいほどよい
			if (!m1.group(2).equals(m2.group(2))) {
				return -m1.group(2).compareTo(m2.group(2));
			}
			// 加工コードがCCで始まるものを優先
			String g3_1 = m1.group(3);
			String g3_2 = m2.group(3);
			// Codes with the same two-letter prefix sort in descending order. Otherwise "CC" wins,
			// and when neither starts with "CC" the stable sort keeps the list order.
			if (g3_1.substring(0,2).equals(g3_2.substring(0,2))) {
				return - g3_1.compareTo(g3_2);
			} else if (g3_1.substring(0,2).equals("CC")) {
				return -1;
			} else if(g3_2.substring(0,2).equals("CC")) {
				return 1;
			}
		return 0;
		}
	}
}
