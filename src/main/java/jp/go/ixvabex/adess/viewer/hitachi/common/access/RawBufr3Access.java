/*
 * Loads raw BUFR edition 3 messages and splits them into sections. It then turns the section 3
 * descriptors into per-element tables of bit widths, scales and reference values. The constructor
 * loads the path and name maps from the access settings and the descriptor tables from the access
 * definitions. setGroup must then pick the path and name pattern, and setBaseTime (plus
 * setTargetTime for the period variant) sets the time. getRawBufr3Data or getRawBufr4_1Data finds
 * the file and fills one RawBufr3Data held by this object, which each read overwrites and returns.
 * getTemplateList turns section 3 into a descriptor list that feeds getBitCountList, getScaleList
 * and getReferenceValueList; createReaLTemplatelist expands a replication in it.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.access;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.RawBufr3Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.RawBufr3AccessIf;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.RawBufr3DataIf;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.util.AccessDefMapper;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.util.AccessEnvMapper;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.AbsPandoraAccess;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.CommonUtil;

/**
 * RawBufr3DataIfの実装クラス.<br>
 * ・Bufr(第3版)を取得する。<br>
 * 
 */
public class RawBufr3Access extends AbsPandoraAccess implements RawBufr3AccessIf {

	// アクセス設定
	private AccessEnvMapper accessEnvMapper;

	// Bufrファイルが存在するパスの登録情報
	private Map w_PathMap;

	// Bufrファイル名称の登録情報
	private Map w_FileMap;

	// 現在選択しているグループに対するBufrファイル保存パス
	private String w_FilePath;

	// 現在選択しているグループに対するBufrファイル名称
	private String w_FileName;

	// アクセス定義
	private AccessDefMapper accessDefMapper;

	// テンプレート仕様の登録情報
	private Map w_TemplateMap;

	// ビット数仕様の登録情報
	private Map w_BitCountMap;

	// 尺度仕様の登録情報
	private Map w_ScaleMap;

	// 参照値仕様の登録情報
	private Map w_ReferenceValueMap;

	// データを出力する時間
	private Date baseTime;

	// データを出力する時間(getRawBufr4_1Data用)
	private Date targetStartTime;
	
	// データを出力する時間(getRawBufr4_1Data用)
	private Date targetEndTime;

	// BUFR第3版データ
	private RawBufr3Data rawBufr3Data = new RawBufr3Data();

	/**
	 * コンストラクタ<br>
	 * ・ファイルパスやファイル名称の登録情報、アクセス定義の登録情報を取得する。<br>
	 * 
	 * @return なし
	 * @throws BaseException
	 */
	public RawBufr3Access() throws BaseException {
		// アクセス設定
		accessEnvMapper = AccessEnvMapper.getInstance();
		// ファイルパスの登録情報を取得
		w_PathMap = accessEnvMapper.getProperties("BufrPath");
		// ファイル名称の登録情報を取得
		w_FileMap = accessEnvMapper.getProperties("BufrFile");

		// アクセス定義
		accessDefMapper = AccessDefMapper.getInstance();
		// テンプレート仕様の登録情報を取得
		w_TemplateMap = accessDefMapper.getProperties("Template");
		// ビット数仕様の登録情報を取得
		w_BitCountMap = accessDefMapper.getProperties("BitCount");
		// 尺度仕様の登録情報を取得
		w_ScaleMap = accessDefMapper.getProperties("Scale");
		// 参照値仕様の登録情報を取得
		w_ReferenceValueMap = accessDefMapper.getProperties("ReferenceValue");
	}

	/**
	 * 選択しているグループを設定する.<br>
	 * ・BUFR第3版として、観測資料のデータを取得する場合、取得した引数から、Bufrファイルを保存しているパスとファイル名が取得でき、Bufrのデータを取得すことができる。<br>
	 * ・「getRawBufr3Data」メソッドを使用する<br>
	 * @throws	BaseException 選択しているグループの設定に失敗した場合
	 * @param	group 選択しているグループ
	 */
	public void setGroup(String group) throws BaseException {
		// Map keys are looked up in lower case. An unknown group sets both the path and the name
		// to null, so setGroup must succeed before any search or time-list call.
		String g = group.toLowerCase();
		// ファイルパスの登録情報より選択しているグループのファイルパスを取得
		w_FilePath = (String) w_PathMap.get(g);
		// ファイル名称の登録情報より選択しているグループのファイル名称を取得
		w_FileName = (String) w_FileMap.get(g);
	}

	/**
	 * ディレクトリ上の最新のBufrファイルに対応する時刻をDate型で返す
	 * 
	 * @return 最新のBufrファイルに対応するBufr時刻.<br>
	 *         ・ファイル名、パスは読み込み時に取得している。<br>
	 *         ・ファイル名、パスの設定はsetGroupメソッドにて行われる。<br>
	 * @throws BaseException
	 *             日付型のListの取得に失敗した場合
	 */
	public Date getNewestBaseTime() throws BaseException {
		Date rtn = null;
		List dateList = getTimeList(w_FilePath, w_FileName);
		// The first entry of the list is taken as the newest time; a null or empty list gives
		// null.
		if (dateList != null && dateList.size() > 0) {
			rtn = (Date) dateList.get(0);
		}
		return rtn;
	}

	/**
	 * ディレクトリ上のBufrファイルに対応する時刻の配列をDate型で返す.<br>
	 * 
	 * @return Bufr時刻の配列.<br>
	 *         ・ファイル名、パスは読み込み時に取得している。<br>
	 *         ・ファイル名、パスの設定はsetGroupメソッドにて行われる。<br>
	 * @throws BaseException
	 *             日付型のListの取得に失敗した場合
	 */
	public List getBaseTimeList() throws BaseException {
		List rtn = getTimeList(w_FilePath, w_FileName);
		return rtn;
	}

	/**
	 * ファイル名リストのBufrファイルに対応する時刻の配列をDate型で返す.<br>
	 * 
	 * @return Bufr時刻の配列.<br>
	 *         ・ファイル名の設定はsetGroupメソッドにて行われる。<br>
	 * @throws BaseException
	 *             日付型のListの取得に失敗した場合
	 */
	public List getBaseTimeList(List fnameList) throws BaseException {
		// Same as the no-argument form, but it parses the given names instead of listing the
		// directory.
		List rtn = getTimeList(fnameList, w_FileName);
		return rtn;
	}

	/**
	 * ディレクトリ上のBufrファイルに対応する対象時刻の配列をDate型で返す.<br>
	 * 
	 * @return Bufrファイル時刻の配列.<br>
	 *         ・ファイル名、パスは読み込み時に取得している。<br>
	 *         ・ファイル名、パスの設定はsetGroupメソッドにて行われる。<br>
	 * @throws BaseException
	 *             日付型のListの取得に失敗した場合
	 */
	public List<Date> getTargetTimeList() throws BaseException {
		List<Date> rtn = getTargetTimeList(w_FilePath, w_FileName);
		return rtn;
	}

	/**
	 * Bufrファイルの時間の設定.<br>
	 * ・Bufrファイルより取得するデータをいつの時刻にするか設定する<br>
	 * 
	 * @param baseTime
	 *            Bufrデータの時間(基準時刻)
	 * @return なし
	 */
	public void setBaseTime(Date baseTime) {
		this.baseTime = baseTime;
	}

	/**
	 * Bufrファイルの対象期間の設定.<br>
	 * ・Bufrファイルより取得するデータの対象期間を設定する<br>
	 * 
	 * @param startTime
	 *            対象期間の開始時刻
	 * @param endTime
	 *            対象期間の終了時刻
	 * @return なし
	 */
	public void setTargetTime(Date startTime, Date endTime) {
		this.targetStartTime = startTime;
		this.targetEndTime = endTime;
	}

	/**
	 * BUFRデータの取得.<br>
	 * 
	 * @return BUFR(第3版)データ
	 * @throws BaseException
	 *             BUFR(第3版)データの取得に失敗した場合
	 */
	public RawBufr3DataIf getRawBufr3Data() throws BaseException {

		byte[] bfile = null;
		boolean bFile = false;
		String filePath = new String();
		String fileName = getFileName(baseTime, w_FileName);

		// Tries number i from 19 down to 1 in the name and, if the path has a '*', number j from 1
		// to 7 in the path, for up to 133 candidates. The first existing file wins, so a higher i
		// is preferred and every j is tried before i is lowered.
		out: for (int i = 19; i > 0; i--) {
			if (w_FilePath.indexOf("*") > -1) {
				for (int j = 1; j < 8; j++) {
					filePath = replacePathNum(w_FilePath, j)
							+ replaceBufrNum(fileName, i);
					bFile = isFile(filePath);
					if (bFile) {
						break out;
					}
				}
			} else {
				filePath = w_FilePath + replaceBufrNum(fileName, i);
				bFile = isFile(filePath);
				if (bFile) {
					break out;
				}
			}
		}

		// When no file is found, null is returned and rawBufr3Data keeps the content of the
		// previous read.
		if (!bFile) {
			return null;
		}

		bfile = fileRead(filePath);
		setRawBufr3Data(bfile);

		return rawBufr3Data;
	}

	/**
	 * BUFRデータの取得(対象期間指定).<br>
	 * 
	 * @return BUFRデータ
	 * @throws BaseException
	 *             BUFRデータの取得に失敗した場合
	 */
	public RawBufr3DataIf getRawBufr4_1Data() throws BaseException {

		byte[] bfile = null;
		boolean bFile = false;
		String filePath = new String();
		// The name also carries the target period, so setTargetTime must be called first; the
		// search below is the same as in getRawBufr3Data.
		String fileName = getFileName(baseTime, targetStartTime, targetEndTime, w_FileName);

		out: for (int i = 19; i > 0; i--) {
			if (w_FilePath.indexOf("*") > -1) {
				for (int j = 1; j < 8; j++) {
					filePath = replacePathNum(w_FilePath, j)
							+ replaceBufrNum(fileName, i);
					bFile = isFile(filePath);
					if (bFile) {
						break out;
					}
				}
			} else {
				filePath = w_FilePath + replaceBufrNum(fileName, i);
				bFile = isFile(filePath);
				if (bFile) {
					break out;
				}
			}
		}

		if (!bFile) {
			return null;
		}

		bfile = fileRead(filePath);
		setRawBufr3Data(bfile);

		return rawBufr3Data;
	}

	/**
	 * BUFRデータの取得.<br>
	 * 
	 * @return BUFR(第3版)データ
	 * @throws BaseException
	 *             BUFR(第3版)データの取得に失敗した場合
	 */
	public RawBufr3DataIf getRawBufr3Data(String filePath) throws BaseException {

		byte[] bfile = null;
		boolean bFile = false;

		// Reads the given path directly, with no pattern or number search.
		bFile = isFile(filePath);
		if (!bFile) {
			return null;
		}

		bfile = fileRead(filePath);
		setRawBufr3Data(bfile);

		return rawBufr3Data;
	}

	/**
	 * BUFRデータの登録.<br>
	 * 
	 * @return BUFR(第3版)データ
	 */
	public RawBufr3DataIf setRawBufr3Data(byte[] bfile) {
		int seek = 0;
		byte[] sec = null;
		byte[] wb = null;

		sec = CommonUtil.byteMemcpy(bfile, 0, 8);
		// The total length comes from the 3-byte field at offset 4 of the 8-byte section 0, octets
		// 5 to 7 in edition 3.
		sec = CommonUtil.byteMemcpy(bfile, 4, 3);
		rawBufr3Data.setBufrSize(CommonUtil.bytetoInt(sec));
		seek += 8;

		wb = CommonUtil.byteMemcpy(bfile, seek, 3);
		// Each section starts with its own 3-byte length, and the whole section including that
		// header is copied.
		sec = CommonUtil.byteMemcpy(bfile, seek, CommonUtil.bytetoInt(wb));
		rawBufr3Data.setSection1(sec);
		// Octet 8 of section 1 flags the optional section 2; any non-zero value counts as present.
		sec = CommonUtil.byteMemcpy(bfile, seek + 7, 1);
		if (!(CommonUtil.bytetoInt(sec) == 0)) {
			rawBufr3Data.setContainOptionalSection(true);
		} else {
			rawBufr3Data.setContainOptionalSection(false);
		}
		// seek moves to the next section; for example, an 18-byte section 1 puts section 2 or 3 at
		// offset 8 + 18 = 26.
		seek += CommonUtil.bytetoInt(wb);

		if (rawBufr3Data.isContainOptionalSection()) {
			wb = CommonUtil.byteMemcpy(bfile, seek, 3);
			sec = CommonUtil.byteMemcpy(bfile, seek, CommonUtil.bytetoInt(wb));
			rawBufr3Data.setSection2(sec);
			seek += CommonUtil.bytetoInt(wb);
		}

		// Sections 3 and 4 are always read; section 5 is not.
		wb = CommonUtil.byteMemcpy(bfile, seek, 3);
		sec = CommonUtil.byteMemcpy(bfile, seek, CommonUtil.bytetoInt(wb));
		rawBufr3Data.setSection3(sec);
		seek += CommonUtil.bytetoInt(wb);

		wb = CommonUtil.byteMemcpy(bfile, seek, 3);
		sec = CommonUtil.byteMemcpy(bfile, seek, CommonUtil.bytetoInt(wb));
		rawBufr3Data.setSection4(sec);
		seek += CommonUtil.bytetoInt(wb);

		// The stored base time is the one set with setBaseTime, not a value read from section 1.
		rawBufr3Data.setBufrBaseTime(this.baseTime);

		return rawBufr3Data;
	}

	/**
	 * BUFRデータのテンプレートの取得.<br>
	 * ・BUFRセクション3の記述子を読み、テンプレートは登録情報により展開する<br>
	 * 
	 * @return テンプレートのリスト
	 * @throws BaseException
	 *             テンプレートの定義が存在しない場合
	 */
	public List getTemplateList(byte[] sec3) throws BaseException {

		List templateList = new ArrayList();

		// Descriptors start at offset 7 of section 3, two bytes each. A trailing single byte, such
		// as padding, is skipped by the check below.
		for (int seek3 = 7; seek3 < sec3.length; seek3 += 2) {
			if (sec3.length - seek3 < 2) {
				break;
			}

			byte[] tmp = CommonUtil.byteMemcpy(sec3, seek3, 1);

			// F is the top 2 bits and X the low 6 bits of the first byte; Y is the second byte.
			// Padded to widths 1, 2 and 3 they form a six-character code: bytes 0xC1 0x05 give
			// F=3, X=1, Y=5, that is "301005".
			int tmp1 = tmp[0] & 0xc0;
			tmp1 >>>= 6;
			String strtmp1 = String.valueOf(tmp1);
			strtmp1 = CommonUtil.addLZero(strtmp1, 1);

			int tmp23 = tmp[0] & 0x3f;
			String strtmp23 = String.valueOf(tmp23);
			strtmp23 = CommonUtil.addLZero(strtmp23, 2);

			tmp = CommonUtil.byteMemcpy(sec3, seek3 + 1, 1);
			String strtmp456 = String.valueOf(CommonUtil.bytetoInt(tmp[0]));
			strtmp456 = CommonUtil.addLZero(strtmp456, 3);

			String strtmp = strtmp1 + strtmp23 + strtmp456;

			// テンプレートによって変換
			if ("3".equals(strtmp1)) {
				// Sequence descriptors (F=3) are replaced by the comma-separated list from the
				// Template map, one level only. An undefined sequence throws BaseException.
				String tmpArray = (String) w_TemplateMap.get(strtmp);
				if (tmpArray == null) {
					throw new BaseException("定義されていないテンプレートです。[ビット数 : "+ strtmp +"]" ,
							1);
				} else {
					StringTokenizer token = new StringTokenizer(tmpArray, ",");
					while (token.hasMoreTokens()) {
						String item = token.nextToken();
						templateList.add(item);
					}
				}
			} else {
				// All other descriptors, including replication (F=1) and operators (F=2), are kept
				// as they are.
				templateList.add(strtmp);
			}
		}

		return templateList;
	}

	/**
	 * BUFRデータのビット数を取得.<br>
	 * ・BUFRセクション3のテンプレートの情報を要素およびテンプレートの情報からBUFRのビット数をテンプレートの情報からパラメータを取得する<br>
	 * 
	 * @return ビット数の配列
	 * @throws BaseException
	 *             ビット数の取得に失敗した場合
	 */
	public int[] getBitCountList(List templateList) throws BaseException {

		int[] bitCnt = new int[templateList.size()];

		Iterator itr = templateList.iterator();

		for (int i = 0; itr.hasNext(); i++) {

			String strTmplate = (String) itr.next();

			if (strTmplate.startsWith("1")) {
				// For a replication descriptor, characters 1 and 2 give X, the number of following
				// descriptors replicated. It is stored negated as a marker, so "102000" gives -2.
				int n = Integer.parseInt(strTmplate.substring(1, 3));

				bitCnt[i] = -n;
			} else {
				String strBit = (String) w_BitCountMap.get(strTmplate);
				// A descriptor missing from the BitCount map throws; a blank value or a width
				// below 1 is stored as 0.
				if (strBit == null) {
					throw new BaseException("定義されていないテンプレートです。[ビット数 : "+strTmplate+"]", 1);
				} else {
					if (CommonUtil.isNull(strBit)) {
						strBit = "0";
					}
					int nbit = Integer.parseInt(strBit);
					if (nbit < 1) {
						nbit = 0;
					}
					bitCnt[i] = nbit;
				}
			}
		}

		return bitCnt;
	}

	/**
	 * BUFRデータの参照値を取得.<br>
	 * ・BUFRセクション3のテンプレートの情報を要素およびテンプレートの情報から参照値の情報を取得する<br>
	 * ・注：繰り返しがある場合は設定しない<br>
	 * 
	 * @return 参照値の配列
	 * @throws BaseException
	 *             参照値の取得に失敗した場合
	 */
	public int[] getReferenceValueList(List templateList) throws BaseException {

		int[] refArray = new int[templateList.size()];

		Iterator itr = templateList.iterator();

		for (int i = 0; itr.hasNext(); i++) {

			String strTmplate = (String) itr.next();

			// Replication entries take reference value 0. Other descriptors must be in the
			// ReferenceValue map, or BaseException is thrown; a blank value gives 0.
			if (strTmplate.startsWith("1")) {
				refArray[i] = 0;
			} else {
				String strRef = (String) w_ReferenceValueMap.get(strTmplate);

				if (strRef == null) {
					throw new BaseException("定義されていないテンプレートです。[参照値 : "+strTmplate+"]", 1);
				} else {
					if (CommonUtil.isNull(strRef)) {
						refArray[i] = 0;
					} else {
						refArray[i] = Integer.parseInt(strRef);
					}
				}
			}
		}

		return refArray;
	}

	/**
	 * BUFRデータの尺度を取得.<br>
	 * ・BUFRセクション3のテンプレートの情報を要素およびテンプレートの情報から尺度の情報を取得する<br>
	 * ・注：繰り返しがある場合は設定しない<br>
	 * 
	 * @return 尺度の配列
	 * @throws BaseException
	 *             尺度の取得に失敗した場合
	 */
	public int[] getScaleList(List templateList) throws BaseException {

		int[] scaleArray = new int[templateList.size()];

		Iterator itr = templateList.iterator();

		for (int i = 0; itr.hasNext(); i++) {

			String strTmplate = (String) itr.next();

			// Replication entries take scale 0; a missing descriptor throws, and a blank value
			// gives 0.
			if (strTmplate.startsWith("1")) {
				scaleArray[i] = 0;
			} else {
				String strScale = (String) w_ScaleMap.get(strTmplate);

				if (strScale == null) {
					throw new BaseException("定義されていないテンプレートです。[尺度 : "+strTmplate+"]", 1);
				} else {
					if (CommonUtil.isNull(strScale)) {
						scaleArray[i] = 0;
					} else {
						scaleArray[i] = Integer.parseInt(strScale);
					}
				}
			}
		}

		return scaleArray;
	}

	/**
	 * 繰り返しを展開したテンプレートリストの作成.<br>
	 * ・繰り返し記述子がある場合、要素数から繰り返し回数を求めて展開する<br>
	 * 
	 * @return 展開後のテンプレートのリスト(繰り返しがない場合は引数のリスト)
	 */
	public List createReaLTemplatelist(List templateList, int size) {

		boolean hasRepeat = false;
		int count = 0;

		// Only the first replication descriptor sets count (its X), and every replication
		// descriptor in the list is expanded with that count and the same repeat.
		for (int i = 0; i < templateList.size(); i++) {
			String template = (String) templateList.get(i);
			if (template.startsWith("1")) {
				hasRepeat = true;
				String cntStr = template.substring(1, 3);
				count = Integer.parseInt(cntStr);
				break;
			}
		}

		if (!hasRepeat) {
			// Without replication the caller's list itself is returned, not a copy.
			return templateList;
		}

		// Worked example: list [A, 102000, F, B, C, D] has 6 entries. With size=10, repeat = (10 -
		// 4) / 2 = 3.
		int repeat = (size - (templateList.size() - 2)) / count;

		List ret = new ArrayList();

		for (int i = 0; i < templateList.size(); i++) {
			String template = (String) templateList.get(i);
			if (!template.startsWith("1")) {
				ret.add(template);
			} else {
				// 繰り返しスタート
				i++; // 繰り返しテンプレート分進める

				// The block of count descriptors is copied 1 + repeat times. In the example, B and
				// C appear 4 times, giving A, B, C, B, C, B, C, B, C, D: 10 entries, matching size
				// when the division is exact.
				for (int j = 0; j < (1 + repeat); j++) {
					for (int k = 0; k < count; k++) {
						int n = i + k + 1;
						ret.add(templateList.get(n));
					}
				}
				// Moves i to the last replicated descriptor so the loop's i++ resumes after the
				// block.
				i += count; // すすめる
			}
		}

		return ret;
	}

}
