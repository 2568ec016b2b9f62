/*
 * Parses a raw CREX text file into a RawCrexData made of a header plus management (kanri),
 * observation (jikkyou), estimate (suitei) and forecast (yohou) parts. getRawCrexData first has
 * FileRead split the file into a descriptor section and a data section, then has RawCrexSet walk
 * the six-character "D" descriptors in order. A running character offset moves through the data
 * section as the descriptors are read. Flags recording which D16201, D16207, D16205 and D16208
 * descriptors have been seen route each descriptor to one of four setters. Each setter slices its
 * item's characters at the current offset, fills one item object and returns the next offset.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.transform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.D01011Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.D01012Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.D16192Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.D16193Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.D16194Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.D16201Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.D16203Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.D16204Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.D16205Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.D16206Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.D16207Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.D16208Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.HeadData;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.JikkyouData;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.KanriData;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.RawCrexData;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.SuiteiData;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.YohouData;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.AbsFileAccess;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.CommonUtil;

/**
 * RawCrexAccess<br>
 * Rawデータファイルアクセス
 *
 */
public class RawCrexAccess extends AbsFileAccess {


	/**
	 * <処理概要>Rawデータのファイルアクセスを行う。<br>
	 *			 RawCrexデータ出力。
	 * <実装概要>
	 *
	 * @param filePath		ファイル名
	 * @return RawCrexData
	 * @exception BaseException
	 *
	 */
	public RawCrexData getRawCrexData(String filePath) throws BaseException{

		RawCrexData 	rawCrexData	= new RawCrexData();			// RawCrexデータ
		StringBuffer 	kijutu		= new StringBuffer();			// 記述欄
		StringBuffer  	data		= new StringBuffer();			// データ欄

		// FileRead must fill both buffers before RawCrexSet runs, because the parser indexes
		// descriptors in kijutu and data characters in data by position.
		FileRead(filePath, kijutu, data);
		// If no "D" descriptor is found, RawCrexSet returns without calling any setter, so the
		// returned object keeps its unset head, kanri, jikkyou, suitei and yohou parts.
		RawCrexSet(kijutu, data, rawCrexData, filePath);

		return rawCrexData;
	}


	/**
	 * <処理概要>Rawファイルを読み込む<br>
	 *
	 * <実装概要>
	 *
	 * @param in_filePath						ファイルパス
	 * @param out_kijutu						RAWファイル記述用バッファ
	 * @param out_data							RAWファイルデータ用バッファ
	 * @throws BaseException
	 *
	 */
	private void FileRead(String in_filePath, StringBuffer out_kijutu, StringBuffer out_data) throws BaseException {

		try {
			// lineRead is inherited from AbsFileAccess and yields the file's lines as Strings,
			// which are cast below.
			List fList = lineRead(in_filePath);			// ファイルリスト
			boolean kbFlg = false;
			Iterator itr = fList.iterator();

			// The "++" test runs after the line is appended, so the "++" line itself ends the
			// description section. For example, the lines "CREX0101 D01011", "D16201 ++" and "00
			// 12" give kijutu "CREX0101 D01011 D16201 ++" and data "00 12".
			while(itr.hasNext()) {
				String buf = (String) itr.next();
				// Leading half-width spaces are dropped so each line is joined to the previous one
				// by exactly the single space added below.
				buf = CommonUtil.LTrimHalfSpace(buf);

				// "++"を含む行までは記述欄、以降はデータ欄
				if(!kbFlg) {
					// A separator space is added only between lines, never before the first, so
					// offsets in the data section start at the first data character.
					if(out_kijutu.length() > 0)
						out_kijutu.append(" ");
					out_kijutu.append(buf);
				}else {
					if(out_data.length() > 0)
						out_data.append(" ");
					out_data.append(buf);
				}

				//データ部開始位置検索
				if(buf.indexOf("++") != -1)
					kbFlg = true;
			}

		} catch(BaseException e) {
			throw e;
		}
	}


	/**
	 * <処理概要>RAWデータをRawCrexDataに代入する<br>
	 *
	 * <実装概要>
	 *
	 * @param in_kijutu							記述欄バッファ
	 * @param in_data							データ欄バッファ
	 * @param out_rawCrexData					RawCrexData
	 * @param filePath							ファイルパス
	 * @throws BaseException
	 *
	 */
	private void RawCrexSet(StringBuffer in_kijutu, StringBuffer in_data, RawCrexData out_rawCrexData, String filePath) throws BaseException {

		String koumoku = new String();				// 項目
		// cnt_rtn holds the offset returned by the setter just called. cnt_data is the offset of
		// the next item's first character in the data section.
		int cnt_rtn = 0;
		int cnt_data = 0;							// データカウント
		// Becomes true once any descriptor has been found. It decides whether the end of the
		// search means an empty result or a finished parse.
		boolean flg_d = false;						// 処理フラグ

		HeadData headData = new HeadData();			// 先頭データ
		KanriData kanriData = null;
		JikkyouData jikkyouData = null;
		SuiteiData suiteiData = null;
		YohouData yohouData = null;
		// Collects one YohouData per forecast block. A block is closed when a further forecast
		// D16205 or D16208 starts or when the descriptors run out.
		List yohouDataList =  new ArrayList();		// 予報データ部

		// The flags below are set once and never cleared. They move routing forward from
		// management to observation, then estimate, then forecast, as the matching descriptors
		// appear.
		boolean flgD16201 = false;					// 実況データD16201存在確認
		boolean flgD16207 = false;					// 実況データD16207存在確認
		boolean flgD16205_01 = false;				// 推定データD16205_01存在確認
		boolean flgD16205 = false;					// 推定, 予報データD16205存在確認
		boolean flgD16208_01 = false;				// 推定データD16208_01存在確認
		boolean flgD16208 = false;					// 推定, 予報データD16208存在確認

		try {

			// KFXC抽出
			int i = filePath.indexOf("KFXC");
			if(i >= 0) {
				// Takes six characters starting at "KFXC" in the path. For example,
				// "/in/KFXC01_CC.txt" gives "KFXC01"; a path without "KFXC" gives "//".
				headData.setKfxc(filePath.substring(i, i+6));
			}else {
				headData.setKfxc("//");
			}

			// ファイル名のCCで訂正有無を確認
			if(0 <= filePath.indexOf("CC")) {
				headData.setCorrected(true);
			}

			// The descriptor search starts at "CREX0101". If that is absent, the -1 passed to
			// indexOf below is treated as the start of the buffer.
			i = in_kijutu.indexOf("CREX0101");
			while(true) {
				// Dの存在を確認
				i = in_kijutu.indexOf("D", i);

				// No descriptor found at all, so nothing is stored in out_rawCrexData.
				if(i == -1 && !flg_d) {
					return;
				} else if(i == -1 && flg_d) {

					// オブジェクトセット
					out_rawCrexData.setHead(headData);			// 先頭データ
					// The parts are stored only here, when the search for the next "D" fails.
					// Parts whose descriptors never appeared are stored as null.
					out_rawCrexData.setKanri(kanriData);		// 管理データ部
					out_rawCrexData.setJjikkyou(jikkyouData);	// 実況データ部
					out_rawCrexData.setSuitei(suiteiData);		// 推定データ部

					// 予報データ
					if(flgD16205 || flgD16208) {
						// The last forecast block is still open and is added only if a forecast
						// D16205 or D16208 has been seen.
						yohouDataList.add(yohouData);			// 予報データ部
					}
					out_rawCrexData.setYohou(yohouDataList);	// 予報データ部

					return;
				}

				// Set before the descriptor is read, so even a descriptor that later throws counts
				// as seen.
				flg_d = true;

				// 項目名取得
				if(in_kijutu.length() < i+6) {
					// A descriptor is the "D" plus five more characters, so at least six
					// characters must remain.
					throw new BaseException("データ長さが不足しています。KIJUTU", 1);
				}
				koumoku = in_kijutu.substring(i, i+6);

				// D16201判定
				if("D16201".equals(koumoku)) {
					flgD16201 = true;
				}
				// D16207判定
				if("D16207".equals(koumoku)) {
					flgD16207 = true;
				}

				// D16205
				if("D16205".equals(koumoku)) {
					// A second forecast D16205 closes the current block and opens a new one. The
					// new D16205 is then stored in the new block by the routing below.
					if(flgD16205) {
						yohouDataList.add(yohouData);			// 予報データ部
						yohouData = new YohouData();			// 予報データ部
					}
					// The first two data characters at the current offset classify the D16205.
					// "01" marks an estimate item; any other value, such as "02", marks a forecast
					// item.
					String buff = in_data.substring(cnt_data, cnt_data+2);
					if("01".equals(buff)){
						flgD16205_01 = true;
					}else {
						flgD16205 = true;
					}
				}
				// D16208
				if("D16208".equals(koumoku)) {
					if(flgD16208) {
						yohouDataList.add(yohouData);			// 予報データ部
						yohouData = new YohouData();			// 予報データ部
					}
					// Same classification for D16208, using three characters, where "001" marks an
					// estimate item.
					String buff = in_data.substring(cnt_data, cnt_data+3);
					if("001".equals(buff)){
						flgD16208_01 = true;
					}else {
						flgD16208 = true;
					}
				}

				// Routing example for the order D01011, D16201, D16193, D16205 (data "01…"),
				// D16205 (data "02…"). D01011 goes to kanri. D16201 and D16193 go to jikkyou. The
				// first D16205 goes to suitei and the second to yohou. Each part is created lazily
				// on its first item.
				if(!flgD16201 && !flgD16207) {
					if(kanriData == null)
						kanriData = new KanriData();
					cnt_rtn = setKanriData(koumoku, in_data, cnt_data, kanriData);
				}else if((flgD16201 && !flgD16205_01 && !flgD16205) || (flgD16207 && !flgD16208_01 && !flgD16208) ) {
					if(jikkyouData == null)
						jikkyouData = new JikkyouData();
					cnt_rtn = setJikkyouData(koumoku, in_data, cnt_data, jikkyouData);
				}else if( (flgD16201 && flgD16205_01 && !flgD16205) || (flgD16207 && flgD16208_01 && !flgD16208)) {
					if(suiteiData == null)
						suiteiData = new SuiteiData();
					cnt_rtn = setSuiteiData(koumoku, in_data, cnt_data, suiteiData);
				} else {
					if(yohouData == null)
						yohouData = new YohouData();
					cnt_rtn = setYohouData(koumoku, in_data, cnt_data, yohouData);
				}

				// Skips the six-character descriptor and the single space that FileRead placed
				// after it.
				i = i + 7;
				// The setter's returned offset becomes the start position for the next
				// descriptor's data.
				cnt_data = cnt_rtn;
			}
		}
		catch(BaseException e) {
			throw e;
		}
	}


	/**
	 * <処理概要>項目に該当する管理データ部からデータを設定する<br>
	 *
	 * <実装概要>
	 *
	 * @param in_koumoku						処理中項目名
	 * @param in_data							データ欄バッファ
	 * @param inout_cnt							データカウント
	 * @param out_kanriData						RawCrexData管理データ部
	 * @return int 								インクリメントしたデータ位置
	 * @throws BaseException
	 *
	 */
	private int setKanriData(String in_koumoku, StringBuffer in_data, int inout_cnt, KanriData out_kanriData) throws BaseException {

		// Length of the item's slice, taken from the item class's size constant.
		int length = 0;										// 処理を行う項目の長さ
		String buff_tmp = new String();						// テンポラリ

		// Only D01011, D01012 and D16203 are accepted in the management part; any other descriptor
		// there throws.
		if("D01011".equals(in_koumoku)) {
			D01011Data object = new D01011Data();

			length = D01011Data.SIZE_D01011Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D01011_KANRI", 1);
			}
			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			object.setD01011Data(buff_tmp);

			out_kanriData.setD01011(object);

		} else if("D01012".equals(in_koumoku)) {
			D01012Data object = new D01012Data();

			length = D01012Data.SIZE_D01012Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D01012_KANRI", 1);
			}
			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			object.setD01012Data(buff_tmp);

			out_kanriData.setD01012(object);

		} else if("D16203".equals(in_koumoku)) {
			D16203Data object = new D16203Data();

			length = D16203Data.SIZE_D16203Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16203_KANRI", 1);
			}
			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			object.setD16203Data(buff_tmp);

			out_kanriData.setD16203(object);

		} else {
			throw new BaseException("項目名が間違っています。KANRI", 1);
		}

		// The next item's data starts right after this fixed-length slice.
		inout_cnt = inout_cnt + length;
		return inout_cnt;
	}


	/**
	 * <処理概要>項目に該当する実況データ部からデータを設定する<br>
	 *
	 * <実装概要>
	 *
	 * @param in_koumoku						処理中項目名
	 * @param in_data							データ欄バッファ
	 * @param inout_cnt							データカウント
	 * @param out_jikkyouData					RawCrexData実況データ部
	 * @return int 								インクリメントしたデータ位置
	 * @throws BaseException
	 *
	 */
	private int setJikkyouData(String in_koumoku, StringBuffer in_data, int inout_cnt, JikkyouData out_jikkyouData) throws BaseException {

		int length = 0;										// 処理を行う項目の長さ
		String buff_tmp = new String();						// テンポラリ

		if("D16201".equals(in_koumoku)) {
			D16201Data object = new D16201Data();

			length = D16201Data.SIZE_D16201Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16201_JIKKYOU", 1);
			}

			// The observation D16201 must start with "00". That matches the routing, which treats
			// a D16201 with "01" as an estimate item.
			buff_tmp = in_data.substring(inout_cnt, inout_cnt+2);
			if(!"00".equals(buff_tmp)) {
				throw new BaseException("データ形式が不正です。D16201_JIKKYOU", 1);
			}

			// 負数判定
			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			// Each '-' directly preceded by a space widens the field by one character. For
			// example, with length 10 and two such signs, 12 characters are stored and the offset
			// advances by 12.
			int mns = 0;
			for(int i=0; i<buff_tmp.length(); i++) {
				char chk = buff_tmp.charAt(i);
				if(chk == '-' && buff_tmp.charAt(i-1) == ' ') {
					mns++;
				}
			}

			// The slice is re-taken only when a sign was found, so unsigned data keeps the plain
			// fixed-length slice.
			if(mns != 0) {
				buff_tmp = in_data.substring(inout_cnt, inout_cnt+length+mns);
			}

			object.setD16201Data(buff_tmp);

			inout_cnt = inout_cnt + length + mns;

			out_jikkyouData.setD16201(object);

		} else if("D16207".equals(in_koumoku)) {
			D16207Data object = new D16207Data();

			length = D16207Data.SIZE_D16207Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16207_JIKKYOU", 1);
			}

			// The observation D16207 must start with "000", mirroring the "001" test used in
			// routing to mark an estimate item.
			buff_tmp = in_data.substring(inout_cnt, inout_cnt+3);
			if(!"000".equals(buff_tmp)) {
				throw new BaseException("データ形式が不正です。D16207_JIKKYOU", 1);
			}

			// 負数判定
			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			int mns = 0;
			for(int i=0; i<buff_tmp.length(); i++) {
				char chk = buff_tmp.charAt(i);
				if(chk == '-' && buff_tmp.charAt(i-1) == ' ') {
					mns++;
				}
			}

			if(mns != 0) {
				buff_tmp = in_data.substring(inout_cnt, inout_cnt+length+mns);
			}

			object.setD16207Data(buff_tmp);

			inout_cnt = inout_cnt + length + mns;

			out_jikkyouData.setD16207(object);

		} else if("D16193".equals(in_koumoku)) {
			D16193Data object = new D16193Data();

			length = D16193Data.SIZE_D16193Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16193_JIKKYOU", 1);
			}
			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			object.setD16193Data(buff_tmp);

			inout_cnt = inout_cnt + length;

			out_jikkyouData.setD16193(object);

		} else if("D16194".equals(in_koumoku)) {
			D16194Data object = new D16194Data();

			length = D16194Data.SIZE_D16194Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16194_JIKKYOU", 1);
			}
			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			object.setD16194Data(buff_tmp);

			// The first two characters choose the slot. "ST" and "GA" go to their setters; any
			// other prefix is parsed but stored nowhere, though the offset still advances.
			String fugou = in_data.substring(inout_cnt, inout_cnt+2);
			if("ST".equals(fugou)) {
				out_jikkyouData.setD16194_st(object);
			}if("GA".equals(fugou)){
				out_jikkyouData.setD16194_ga(object);
			}

			inout_cnt = inout_cnt + length;

		} else {
			throw new BaseException("項目名が間違っています。JIKKYOU", 1);
		}

		return inout_cnt;
	}


	/**
	 * <処理概要>項目に該当する推定データ部からデータを設定する<br>
	 *
	 * <実装概要>
	 *
	 * @param in_koumoku						処理中項目名
	 * @param in_data							データ欄バッファ
	 * @param inout_cnt							データカウント
	 * @param out_suiteiData					RawCrexData推定データ部
	 *
	 * @return int 								インクリメントしたデータ位置
	 * @throws BaseException
	 *
	 */
	private int setSuiteiData(String in_koumoku, StringBuffer in_data, int inout_cnt, SuiteiData out_suiteiData) throws BaseException {

		int length = 0;										// 処理を行う項目の長さ
		String buff_tmp = new String();						// テンポラリ

		if("D16205".equals(in_koumoku)) {
			D16205Data object = new D16205Data();

			length = D16205Data.SIZE_D16205Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16205_SUITEI", 1);
			}

			// Repeats the "01" check that routed this D16205 here, so a mismatch between routing
			// and data throws.
			buff_tmp = in_data.substring(inout_cnt, inout_cnt+2);
			if(!"01".equals(buff_tmp)) {
				throw new BaseException("データ形式が不正です。D16205_SUITEI", 1);
			}

			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			object.setD16205Data(buff_tmp);

			inout_cnt = inout_cnt + length;

			out_suiteiData.setD16205(object);

		} else if("D16208".equals(in_koumoku)) {
			D16208Data object = new D16208Data();

			length = D16208Data.SIZE_D16208Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16208_SUITEI", 1);
			}

			// Repeats the "001" check that routed this D16208 to the estimate part.
			buff_tmp = in_data.substring(inout_cnt, inout_cnt+3);
			if(!"001".equals(buff_tmp)) {
				throw new BaseException("データ形式が不正です。D16208_SUITEI", 1);
			}

			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			object.setD16208Data(buff_tmp);

			inout_cnt = inout_cnt + length;

			out_suiteiData.setD16208(object);

		} else if("D16206".equals(in_koumoku)) {
			D16206Data object = new D16206Data();

			length = D16206Data.SIZE_D16206Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16206_SUITEI", 1);
			}

			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			int mns = 0;
			for(int i=0; i<buff_tmp.length(); i++) {
				char chk = buff_tmp.charAt(i);
				// Unlike the observation items, a '-' at position 0 also counts as a sign here,
				// each adding one character to the slice.
				if(chk == '-' && (i == 0 || buff_tmp.charAt(i-1) == ' ')) {
					mns++;
				}
			}

			if(mns != 0) {
				buff_tmp = in_data.substring(inout_cnt, inout_cnt+length+mns);
			}

			object.setD16206Data(buff_tmp);
			inout_cnt = inout_cnt + length + mns;

			out_suiteiData.setD16206(object);

		} else if("D16204".equals(in_koumoku)) {
			D16204Data object = new D16204Data();

			// D16204 is variable length. The maximum size is sliced and checked, then the offset
			// advances only by the size the parsed object reports.
			length = D16204Data.SIZE_D16204Data_MAX;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16206_SUITEI", 1);
			}
			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			object.setD16204Data(buff_tmp);
			// Using getSize instead of length leaves any unused tail of the maximum slice to be
			// read by the following descriptor.
			inout_cnt = inout_cnt + object.getSize();

			out_suiteiData.setD16204(object);

		} else if("D16192".equals(in_koumoku)) {
			D16192Data object = new D16192Data();

			length = D16192Data.SIZE_D16192Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16192_SUITEI", 1);
			}
			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			object.setD16192Data(buff_tmp);

			inout_cnt = inout_cnt + length;

			out_suiteiData.setD16192(object);

		} else if("D16193".equals(in_koumoku)) {
			D16193Data object = new D16193Data();

			length = D16193Data.SIZE_D16193Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16193_SUITEI", 1);
			}
			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			object.setD16193Data(buff_tmp);

			inout_cnt = inout_cnt + length;

			out_suiteiData.setD16193(object);

		} else if("D16194".equals(in_koumoku)) {
			D16194Data object = new D16194Data();

			length = D16194Data.SIZE_D16194Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16193_SUITEI", 1);
			}
			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			object.setD16194Data(buff_tmp);

			// Same "ST"/"GA" slot choice as in the observation part; other prefixes store nothing.
			String fugou = in_data.substring(inout_cnt, inout_cnt+2);
			if("ST".equals(fugou)) {
				out_suiteiData.setD16194_st(object);
			}if("GA".equals(fugou)){
				out_suiteiData.setD16194_ga(object);
			}

			inout_cnt = inout_cnt + length;

		} else {
			throw new BaseException("項目名が間違っています。SUITEI", 1);
		}

		return inout_cnt;
	}


	/**
	 * <処理概要>項目に該当する予報データ部からデータを設定する<br>
	 *
	 * <実装概要>
	 *
	 * @param in_koumoku						処理中項目名
	 * @param in_data							データ欄バッファ
	 * @param inout_cnt							データカウント
	 * @param out_yohouData						RawCrexData予報データ部
	 * @return int 								インクリメントしたデータ位置
	 * @throws BaseException
	 *
	 */
	private int setYohouData(String in_koumoku, StringBuffer in_data, int inout_cnt, YohouData out_yohouData) throws BaseException {

		int length = 0;										// 処理を行う項目の長さ
		String buff_tmp = new String();						// テンポラリ

		// The forecast part accepts D16203, D16205, D16208, D16206, D16204, D16192, D16193 and
		// D16194. No prefix check is made on D16205 or D16208 here, since routing has already
		// classified them.
		if("D16203".equals(in_koumoku)) {
			D16203Data object = new D16203Data();

			length = D16203Data.SIZE_D16203Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16203_YOHOU", 1);
			}

			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			object.setD16203Data(buff_tmp);

			inout_cnt = inout_cnt + length;

			out_yohouData.setD16203(object);

		} else if("D16205".equals(in_koumoku)) {
			D16205Data object = new D16205Data();

			length = D16205Data.SIZE_D16205Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16205_YOHOU", 1);
			}

			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			object.setD16205Data(buff_tmp);

			inout_cnt = inout_cnt + length;

			out_yohouData.setD16205(object);

		} else if("D16208".equals(in_koumoku)) {
			D16208Data object = new D16208Data();

			length = D16208Data.SIZE_D16208Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16208_YOHOU", 1);
			}

			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			object.setD16208Data(buff_tmp);

			inout_cnt = inout_cnt + length;

			out_yohouData.setD16208(object);

		} else if("D16206".equals(in_koumoku)) {
			D16206Data object = new D16206Data();

			length = D16206Data.SIZE_D16206Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16206_YOHOU", 1);
			}

			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			int mns = 0;
			for(int i=0; i<buff_tmp.length(); i++) {
				char chk = buff_tmp.charAt(i);
				// In the forecast part every '-' counts, whatever precedes it, and each adds one
				// character to the slice.
				if(chk == '-') {
					mns++;
				}
			}

			if(mns != 0) {
				buff_tmp = in_data.substring(inout_cnt, inout_cnt+length+mns);
			}

			object.setD16206Data(buff_tmp);
			inout_cnt = inout_cnt + length + mns;

			out_yohouData.setD16206(object);

		} else if("D16204".equals(in_koumoku)) {
			D16204Data object = new D16204Data();

			length = D16204Data.SIZE_D16204Data_MAX;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16204_YOHOU", 1);
			}
			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			object.setD16204Data(buff_tmp);
			// As in the estimate part, the offset advances by the size the D16204 object reports,
			// not by the maximum slice.
			inout_cnt = inout_cnt + object.getSize();

			out_yohouData.setD16204(object);
		} else if("D16192".equals(in_koumoku)) {
			D16192Data object = new D16192Data();

			length = D16192Data.SIZE_D16192Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16192_YOHOU", 1);
			}
			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			object.setD16192Data(buff_tmp);

			inout_cnt = inout_cnt + length;

			out_yohouData.setD16192(object);

		} else if("D16193".equals(in_koumoku)) {
			D16193Data object = new D16193Data();

			length = D16193Data.SIZE_D16193Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16193_YOHOU", 1);
			}
			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			object.setD16193Data(buff_tmp);

			inout_cnt = inout_cnt + length;

			out_yohouData.setD16193(object);

		} else if("D16194".equals(in_koumoku)) {
			D16194Data object = new D16194Data();

			length = D16194Data.SIZE_D16194Data;
			if(in_data.length() < inout_cnt + length) {
				throw new BaseException("データ長さが不足しています。D16194_YOHOU", 1);
			}
			buff_tmp = in_data.substring(inout_cnt, inout_cnt+length);
			object.setD16194Data(buff_tmp);

			// The forecast part has a third slot, "SW", besides "ST" and "GA". The separate if
			// statements mean only an exact prefix match stores the object.
			String fugou = in_data.substring(inout_cnt, inout_cnt+2);
			if("ST".equals(fugou)) {
				out_yohouData.setD16194_st(object);
			}if("GA".equals(fugou)){
				out_yohouData.setD16194_ga(object);
			}if("SW".equals(fugou)){
				out_yohouData.setD16194_sw(object);
			}

			inout_cnt = inout_cnt + length;

		} else {
			throw new BaseException("項目名が間違っています。SUITEI", 1);
		}

		return inout_cnt;
	}

}
