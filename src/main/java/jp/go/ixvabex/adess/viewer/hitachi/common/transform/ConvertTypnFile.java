/*
 * Turns one decoded typhoon bulletin (RawCrexData) into a file header plus an ordered list of
 * TypnFileDataSet records, which are stored on the given TypnFileInf. transform is the entry point
 * and fixes the order of work: transform_head builds and attaches the header,
 * transform_jikkyou_suitei appends one record for the observed position and any estimate,
 * transform_yohou appends one record per forecast entry, and the header record count is set last
 * from the list size. Each record fills one half of its fields from the bulletin, and jikkyouSPSet
 * or suiteiSPSet blanks the other half. Most numeric text goes through Integer.parseInt, so
 * non-numeric input raises an unchecked NumberFormatException out of transform. isActive and
 * getDate are the exceptions: they catch failures and return false or null.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.transform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.RawCrexData;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.TypnFileDataSet;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.TypnFileHeader;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.TypnFileInf;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.YohouData;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.CommonUtil;

/**
 * ConvertPDXファイル
 */
public class ConvertTypnFile
{
	/** アンダースコア */
    private final String UNDERSCORE = "_";
    /** スペース */
    private final String SPACE = " ";
    /** 定数 "@“ */
    private final String ACTIVE = "@";

    /**
     * Instances hold only the constant strings above and keep no per-call state in fields, so one
     * instance can run several transform calls one after another.
     */
    public ConvertTypnFile() throws BaseException
    {
    }

	/**
	 * PDXファイル作成
	 *
	 * @param in_rawCrex
	 * @param out_typnFileInf
	 * @param outputType
	 * @exception BaseException	解析に失敗した時
	 */
	public void transform (RawCrexData in_rawCrex,TypnFileInf out_typnFileInf,String outputType)
			throws BaseException
	{
		//ヘッダ部
		transform_head(in_rawCrex, out_typnFileInf,outputType);
		// Raw list filled in output order: the observed/estimate record comes first, then the
		// forecast records in the bulletin's order.
		List _typnFileDataList = new ArrayList();
		//実況・推定
		transform_jikkyou_suitei(in_rawCrex,_typnFileDataList);
		//予報
		transform_yohou(in_rawCrex,_typnFileDataList);
		// The list must be attached before the count below, because the size is read back through
		// out_typnFileInf.
		out_typnFileInf.setTypnFileDataList(_typnFileDataList);
		//レコード数（実況データ数＋予報データ数）
		int _size = out_typnFileInf.getTypnFileDataList().size();
		// Record count is the list size padded by CommonUtil.addLZero to width 3, matching the
		// 3-digit zero padding noted further down; for example one observed record plus four
		// forecasts gives "005". It relies on transform_head having already attached the header.
		out_typnFileInf.getTypnFileHeader().setRecCount(CommonUtil.addLZero(Integer.toString(_size),3));
	}// end method

	/**
	 * ヘッダ情報
	 *
	 * @param rawCrex
	 * @param typnFileInf
	 * @param outputType
	 * @exception BaseException	解析に失敗した時
	 */
	private void transform_head (RawCrexData rawCrex,TypnFileInf typnFileInf, String outputType)
		throws BaseException
	{
		// A new header is built on every call and replaces any header already on typnFileInf at
		// the end of this method.
		TypnFileHeader _typnFileHead = new TypnFileHeader();

		// 台風番号（漢数字の発表官署名）
		if(CommonUtil.isNull(rawCrex.getKanri().getD16203().getB01192())){
			// When CommonUtil.isNull reports the value missing, an empty string is written so the
			// header field is never left unset; the same pattern repeats for the other header
			// fields.
			_typnFileHead.setTypnNo("");
		}
		else _typnFileHead.setTypnNo(rawCrex.getKanri().getD16203().getB01192());
		// 国際台風コード
		if(CommonUtil.isNull(rawCrex.getKanri().getD16203().getB19209())){
			_typnFileHead.setTypnCode("");
		}
		else _typnFileHead.setTypnCode(rawCrex.getKanri().getD16203().getB19209());
		//  台風漢字名
        if(CommonUtil.isNull(rawCrex.getKanri().getD16203().getB01194())){
            _typnFileHead.setTypnName("");
        }
        else
        {
        	// Underscores become spaces and the ends are trimmed, so "AB_CD__" gives "AB CD  " and
        	// then "AB CD".
        	String strTypnName = rawCrex.getKanri().getD16203().getB01194();
        	strTypnName = strTypnName.replaceAll(UNDERSCORE,SPACE);
        	strTypnName = strTypnName.trim();
        	_typnFileHead.setTypnName(strTypnName);
        }

        // The "@" marker depends on isActive, which reads the same getD16203 group as the fields
        // above.
        if(isActive(rawCrex))
        	_typnFileHead.setActiveFlg(ACTIVE);
        else
        	_typnFileHead.setActiveFlg("");
		// データタイプコード
		if(CommonUtil.isNull(rawCrex.getHead().getKfxc())){
			_typnFileHead.setDataTypeCode("");
		}
		else{
			_typnFileHead.setDataTypeCode(rawCrex.getHead().getKfxc());
		}
		// 台風番号（数字）
		if(CommonUtil.isNull(rawCrex.getKanri().getD16203().getB01993())){
			_typnFileHead.setNumber("");
		}
		else{
			// The numeric value is parsed, so leading zeros are lost ("012" becomes "12"), and
			// text that is not a number throws NumberFormatException.
			String num = rawCrex.getKanri().getD16203().getB01993();
			String kfxc = rawCrex.getHead().getKfxc();

			// The literal comes first, so a null outputType takes the else branch instead of
			// failing.
			if ("KFXC90".equals(outputType)){ // KFXC90の場合
				if (CommonUtil.isNull(kfxc)){
					_typnFileHead.setNumber("");
				} else if(kfxc.indexOf("KFXC8") > -1 ){ // KFXC8*の場合は1000を加算

					// Only when outputType is "KFXC90" and the head code contains "KFXC8" is 1000
					// added: num "12" with code "KFXC80" gives "1012", while the same num with any
					// other code gives "12".
					_typnFileHead.setNumber(checkKfxcNumeric(num, true));
				} else { // それ以外の場合
					_typnFileHead.setNumber(checkKfxcNumeric(num, false));
				}
			} else { // KFXC90以外の場合

				_typnFileHead.setNumber(checkKfxcNumeric(num, false));
			}
		}
		//処理日時: 年
		StringBuffer strYMD = new StringBuffer();
		// The year is accepted only if it has at least 4 characters; otherwise "0000" stands in.
		// Missing month and day become "00", so a bulletin with none of the three gives
		// "0000-00-00". Parts are copied as they are, with no padding added.
		if( !CommonUtil.isNull(rawCrex.getKanri().getD01011().getB04001()) &&
			rawCrex.getKanri().getD01011().getB04001().length() >= 4 )
		{
			strYMD.append(rawCrex.getKanri().getD01011().getB04001());
		}
		else strYMD.append("0000");
		strYMD.append("-");
		//処理日時: 月
		if (CommonUtil.isNull(rawCrex.getKanri().getD01011().getB04002())){
			strYMD.append("00");
		}
		else strYMD.append(rawCrex.getKanri().getD01011().getB04002());
		strYMD.append("-");
		//処理日時: 日
		if (CommonUtil.isNull(rawCrex.getKanri().getD01011().getB04003())){
			strYMD.append("00");
		}
		else strYMD.append(rawCrex.getKanri().getD01011().getB04003());
		_typnFileHead.setYmd(strYMD.toString());
		//処理日時: 時
		if (CommonUtil.isNull(rawCrex.getKanri().getD01012().getB04004())){
			_typnFileHead.setHh("00");
		}
		else _typnFileHead.setHh(rawCrex.getKanri().getD01012().getB04004());
		//処理日時: 分
		if (CommonUtil.isNull(rawCrex.getKanri().getD01012().getB04005())){
			_typnFileHead.setMm("00");
		}
		else
			_typnFileHead.setMm(rawCrex.getKanri().getD01012().getB04005());

		// 訂正報フラグ
		if(rawCrex.getHead().isCorrected()){
			_typnFileHead.setCorrected(true);
		}
		// ヘッダ情報の設定
		typnFileInf.setTypnFileHeader(_typnFileHead);
	}// end method

	/**
     * 台風が活動中（"@"付き）かどうかを判定する
     * @param in_rawCrex
     * @return 台風番号があり、台風符号が0～2または6の場合true
     */
	private boolean isActive(RawCrexData in_rawCrex){
		// Any exception on the way, such as a null group in the getter chain or a non-numeric
		// code, is caught below and reported as not active.
		try
		{
			String number = in_rawCrex.getKanri().getD16203().getB01192();
			String note = in_rawCrex.getKanri().getD16203().getB19192();
			// Both the getB01192 value and the getB19192 code must be non-empty before the code is
			// parsed.
			if(number == null || "".equals(number) || note == null || "".equals(note))
				return false;

			// The code is parsed as an integer, so "02" and "2" both count as 2 and are active,
			// "06" counts as 6 and is active, and "3" is not active.
			int i = Integer.parseInt(note);
			if((i >= 0 && i <= 2) || i == 6)
				return true;
			else
				return false;
		}catch(Exception e){
			return false;
		}

	}

	/**
	 * PDX【実況・推定】
	 *
	 * @param rawCrex
	 * @param typnFileDataList
	 * @exception BaseException	解析に失敗した時
	 */
	private void transform_jikkyou_suitei (RawCrexData rawCrex,List typnFileDataList)
		throws BaseException
	{
		// Builds the single record that carries the observed data and, when the bulletin has one,
		// the estimate in its second half. Every "else" branch below reads getD16207 without a
		// null check, so when getD16201 is absent, getD16207 must be present.
		TypnFileDataSet _typnFileData = new TypnFileDataSet();
		//YMD
		StringBuffer strYMD = new StringBuffer();
		// Unlike the header, missing parts here leave empty segments instead of "0000" or "00":
		// with no day the value ends in "-", and with no year it starts with "-". Year and month
		// come from the getKanri group, while the day comes from the observed group.
		if( !CommonUtil.isNull(rawCrex.getKanri().getD01011().getB04001())
			&&
			rawCrex.getKanri().getD01011().getB04001().length() >= 4 )
		{
			strYMD.append(rawCrex.getKanri().getD01011().getB04001());
		}
		else strYMD.append("");
		strYMD.append("-");

		if (CommonUtil.isNull(rawCrex.getKanri().getD01011().getB04002())){
			strYMD.append("");
		}
		else strYMD.append(rawCrex.getKanri().getD01011().getB04002());

		strYMD.append("-");
		if (rawCrex.getJjikkyou().getD16201() != null)
		{
			if (CommonUtil.isNull(rawCrex.getJjikkyou().getD16201().getD16205().getB04003())){
				strYMD.append("");
			}
			else{
				strYMD.append(rawCrex.getJjikkyou().getD16201().getD16205().getB04003());
			}
		}else{
			if (CommonUtil.isNull(rawCrex.getJjikkyou().getD16207().getD16208().getB04003())){
				strYMD.append("");
			}
			else{
				strYMD.append(rawCrex.getJjikkyou().getD16207().getD16208().getB04003());
			}
		}
		_typnFileData.setYmd(strYMD.toString());
		//実況HH
		if (rawCrex.getJjikkyou().getD16201() != null)
		{
			if (CommonUtil.isNull(rawCrex.getJjikkyou().getD16201().getD16205().getB04004())){
				// A missing observed hour becomes "00"; the minute is always written as "00" just
				// below.
				_typnFileData.setHh("00");
			}
			else _typnFileData.setHh(rawCrex.getJjikkyou().getD16201().getD16205().getB04004());
		}
		else
		{
			if (CommonUtil.isNull(rawCrex.getJjikkyou().getD16207().getD16208().getB04004())){
				_typnFileData.setHh("00");
			}
			else _typnFileData.setHh(rawCrex.getJjikkyou().getD16207().getD16208().getB04004());
		}
		//実況MM 00固定
		_typnFileData.setMm("00");

		//階急
		if (rawCrex.getJjikkyou().getD16201() != null)
		{
			if (CommonUtil.isNull(rawCrex.getJjikkyou().getD16201().getD16205().getB19194())){
				_typnFileData.setKaikyu("");
			}else{
				String comset_k = rawCrex.getJjikkyou().getD16201().getD16205().getB19194();
				_typnFileData.setKaikyu(comset_k.trim());
			}
		}else{
			if (CommonUtil.isNull(rawCrex.getJjikkyou().getD16207().getD16208().getB19194())){
				_typnFileData.setKaikyu("");
			}else{
				String comset_k = rawCrex.getJjikkyou().getD16207().getD16208().getB19194();
				_typnFileData.setKaikyu(comset_k.trim());
			}
		}

		//位置１
		if (rawCrex.getJjikkyou().getD16201() != null)
		{
			// Presence is tested on getB05002, but the text is built from the getD01192 pair as
			// degrees, "d", then minutes. For example, "35" and "20" give "35d20mN", and "-12" and
			// "30" give "-12d30", which becomes "12d30mS" after every "-" is removed. The first
			// value must parse as an integer, or NumberFormatException is thrown.
			if (CommonUtil.isNull(rawCrex.getJjikkyou().getD16201().getD16206().getB05002())){
				_typnFileData.setIdo1("");
			}else{
				String ido = rawCrex.getJjikkyou().getD16201().getD16206().getD01192().getB05192() +
					  "d" + rawCrex.getJjikkyou().getD16201().getD16206().getD01192().getB05193() ;
				int ido1 = Integer.parseInt(rawCrex.getJjikkyou().getD16201().getD16206().getD01192().getB05192());
				if(ido1 >= 0)
					_typnFileData.setIdo1(ido + "mN");
				else
					_typnFileData.setIdo1(ido.replaceAll("-","") + "mS");
			}
		}else{
			if (CommonUtil.isNull(rawCrex.getJjikkyou().getD16207().getD16206().getB05002())){
				_typnFileData.setIdo1("");
			}else{
				String ido = rawCrex.getJjikkyou().getD16207().getD16206().getD01192().getB05192() +
					  "d" + rawCrex.getJjikkyou().getD16207().getD16206().getD01192().getB05193() ;
				int ido1 = Integer.parseInt(rawCrex.getJjikkyou().getD16207().getD16206().getD01192().getB05192());
				if(ido1 >= 0)
					_typnFileData.setIdo1(ido + "mN");
				else
					_typnFileData.setIdo1(ido.replaceAll("-","") + "mS");
			}
		}


		//経度1
		if (rawCrex.getJjikkyou().getD16201() != null)
		{
			if (CommonUtil.isNull(rawCrex.getJjikkyou().getD16201().getD16206().getB06002())){
				_typnFileData.setKeido("");
			}else{
				// Longitude follows the same scheme with E for values of zero or more and W for
				// negative values, so "-140" and "05" give "140d05mW".
				String kei = rawCrex.getJjikkyou().getD16201().getD16206().getD01193().getB06192() +
						  "d" + rawCrex.getJjikkyou().getD16201().getD16206().getD01193().getB06193() ;
				int keido = Integer.parseInt(rawCrex.getJjikkyou().getD16201().getD16206().getD01193().getB06192());
				if(keido >= 0)
					_typnFileData.setKeido(kei + "mE");
				else
					_typnFileData.setKeido(kei.replaceAll("-","") + "mW");
			}
		}else{
			if (CommonUtil.isNull(rawCrex.getJjikkyou().getD16207().getD16206().getB06002())){
				_typnFileData.setKeido("");
			}else{
				String kei = rawCrex.getJjikkyou().getD16207().getD16206().getD01193().getB06192() +
						  "d" + rawCrex.getJjikkyou().getD16207().getD16206().getD01193().getB06193() ;
				int keido = Integer.parseInt(rawCrex.getJjikkyou().getD16207().getD16206().getD01193().getB06192());
				if(keido >= 0)
					_typnFileData.setKeido(kei + "mE");
				else
					_typnFileData.setKeido(kei.replaceAll("-","") + "mW");
			}
		}

		//中心気圧
		if (rawCrex.getJjikkyou().getD16201() != null)
		{
			// A pressure of exactly "0000" becomes empty. Any other value goes through
			// checkNumeric, which drops leading zeros ("0985" gives "985") and also turns null
			// into "".
			if ("0000".equals(rawCrex.getJjikkyou().getD16201().getD16192().getB10004())){
				_typnFileData.setKiatu("");
			}else{
				String item = rawCrex.getJjikkyou().getD16201().getD16192().getB10004();
				_typnFileData.setKiatu(checkNumeric(item));

			}
		}else{
			if ("0000".equals(rawCrex.getJjikkyou().getD16207().getD16192().getB10004())){
				_typnFileData.setKiatu("");
			}else{
				String item = rawCrex.getJjikkyou().getD16207().getD16192().getB10004();
				_typnFileData.setKiatu(checkNumeric(item));
			}
		}

		//風速階級・
		//最大風速・
		//最大瞬間風速・
		//風速半径・
		String f_max = new String();
		String kyori = new String();
		// Without a getD16193 group, the literal marker "break" is stored as the maximum wind and
		// the gust and radius stay empty.
		if(rawCrex.getJjikkyou().getD16193() == null)
		{
			_typnFileData.setFf_max("break");
			_typnFileData.setFf_moment_max("");
			_typnFileData.setKyori("");
		}
		else
		{
			// The maximum wind is "///" when it starts with "/" or parses to 0. Otherwise it is
			// trimmed, parsed, padded to three digits and passed through checkNumeric, which
			// parses it again: " 35" becomes 35, then "035", and the stored value is "35".
			f_max = rawCrex.getJjikkyou().getD16193().getB11042_n();
			kyori = rawCrex.getJjikkyou().getD16193().getB19211();
			_typnFileData.setKyori(checkNumeric(kyori));

			if(f_max.startsWith("/"))
			{
				_typnFileData.setFf_max("///");
			}
			else
			{
				int f_max_int = Integer.parseInt(f_max.trim());
				if(f_max_int == 0)
				{
					_typnFileData.setFf_max("///");
				}
				else
				{
					//実況・推定のデータだけ3桁"0"を補完
					String item =CommonUtil.addLZero(String.valueOf(f_max_int),3);
					_typnFileData.setFf_max(checkNumeric(item));
				}
			}

			// The gust value must equal "///" exactly to be treated as missing. Any other text is
			// parsed without trimming, so a value with spaces throws NumberFormatException. A
			// parsed 0 also becomes "///".
			f_max = rawCrex.getJjikkyou().getD16193().getB11041_n();
			if("///".equals(f_max)){
				_typnFileData.setFf_moment_max("///");
			}
			else{
				int f_max_int = Integer.parseInt(f_max);
				if(f_max_int == 0)
				{
					_typnFileData.setFf_moment_max("///");
				}
				else
				{
					//実況・推定のデータだけ3桁"0"を補完
					String item = CommonUtil.addLZero(String.valueOf(f_max_int),3);
					_typnFileData.setFf_moment_max(checkNumeric(item));
				}
			}
		}
		//暴風範囲の方向
		//暴風半径（短）
		//暴風半径（長）
		String hankei_m = new String();
			// Without a storm-area group, the first radius gets the "break" marker. Otherwise the
			// direction must be non-null because it is trimmed. A "0000" radius becomes "0" rather
			// than "", and other radii go through checkNumeric.
			if(rawCrex.getJjikkyou().getD16194_st() == null)
			{
				 _typnFileData.setBouhuu_han1("break");
				 _typnFileData.setBouhuu_han2("");
				 _typnFileData.setBoufu_houkou("");
			}
			else
			{
				String comset_k = rawCrex.getJjikkyou().getD16194_st().getB19201();
				_typnFileData.setBoufu_houkou(comset_k.trim());
				hankei_m = rawCrex.getJjikkyou().getD16194_st().getB19203();

	 			if("0000".equals(hankei_m))
	 				 _typnFileData.setBouhuu_han1("0");
	 			else
	 				 _typnFileData.setBouhuu_han1(checkNumeric(hankei_m));
	 			//暴風半径（短）
	 			if("0000".equals(rawCrex.getJjikkyou().getD16194_st().getB19205()))
	 				 _typnFileData.setBouhuu_han2("0");
	 			else
	 			{
	 				String item = rawCrex.getJjikkyou().getD16194_st().getB19205();
	 				_typnFileData.setBouhuu_han2(checkNumeric(item));
	 			}
			}

		//強風範囲の方向
		//強風半径（短）
		//強風半径（長）
		if(rawCrex.getJjikkyou().getD16194_ga() == null)
		{
			_typnFileData.setKyouhuu_han_1("break");
			_typnFileData.setKyouhuu_han_2("");
			_typnFileData.setKyoufu_houkou("");
		}
		else
		{
			String comset_k = rawCrex.getJjikkyou().getD16194_ga().getB19201();
			_typnFileData.setKyoufu_houkou(comset_k.trim());
			hankei_m = rawCrex.getJjikkyou().getD16194_ga().getB19203();

 			if("0000".equals(hankei_m))
 				 _typnFileData.setKyouhuu_han_1("0");
 			else
 				_typnFileData.setKyouhuu_han_1(checkNumeric(hankei_m));
 			//強風半径（短）
 			if("0000".equals(rawCrex.getJjikkyou().getD16194_ga().getB19205()))
 				 _typnFileData.setKyouhuu_han_2("0");
 			else
 			{
 					String item = rawCrex.getJjikkyou().getD16194_ga().getB19205();
 					_typnFileData.setKyouhuu_han_2(checkNumeric(item));
 			}
		}

		//警戒・特別警報の状況
		_typnFileData.setJyouriku("");
        //台風符号(Active)
        String comset_k = rawCrex.getKanri().getD16203().getB19192();
        if ((comset_k == null) || ("".equals(comset_k)))
        {
        	_typnFileData.setKiji_code("//"); // 台風符号
        } else{
        	_typnFileData.setKiji_code(comset_k);
        }
		//精度
		if(rawCrex.getJjikkyou().getD16201() != null)
		{
			if(CommonUtil.isNull(rawCrex.getJjikkyou().getD16201().getB19200())){
				_typnFileData.setSeido("");
			}else{
				comset_k = rawCrex.getJjikkyou().getD16201().getB19200();
				_typnFileData.setSeido(comset_k);
			}
		}else{
			if(CommonUtil.isNull(rawCrex.getJjikkyou().getD16207().getB19200())){
				_typnFileData.setSeido("");
			}else{
				comset_k = rawCrex.getJjikkyou().getD16207().getB19200();
				_typnFileData.setSeido(comset_k);
			}
		}

		//大きさ
		if(rawCrex.getJjikkyou().getD16201() != null)
		{
			// The size and strength fields fall back to "//" instead of "", which is how they
			// differ from the other observed fields.
			if(CommonUtil.isNull(rawCrex.getJjikkyou().getD16201().getD16205().getB19195())){
				_typnFileData.setOokisa("//");
			}else{
				comset_k = rawCrex.getJjikkyou().getD16201().getD16205().getB19195();
				_typnFileData.setOokisa(comset_k.trim());
			}
		}else{
			if(CommonUtil.isNull(rawCrex.getJjikkyou().getD16207().getD16208().getB19195()))
			{
				_typnFileData.setOokisa("//");
			}
			else
			{
				comset_k = rawCrex.getJjikkyou().getD16207().getD16208().getB19195();
				_typnFileData.setOokisa(comset_k.trim());
			}
		}
		//強さ
		if(rawCrex.getJjikkyou().getD16201() != null)
		{
			comset_k = rawCrex.getJjikkyou().getD16201().getD16205().getB19196();
		}else{
			comset_k = rawCrex.getJjikkyou().getD16207().getD16208().getB19196();
		}
		// The "" test comes first, but "".equals(null) is false, so a null value still reaches the
		// second test and gets "//".
		if (("".equals(comset_k)) || (comset_k == null))
		{
			_typnFileData.setTuyosa("//");
		}
		else{
			_typnFileData.setTuyosa(comset_k.trim());
		}
		//進行方向
		if(rawCrex.getJjikkyou().getD16201() != null)
		{
			// The direction is trimmed with no null check, so the getB19210 value must be present
			// in whichever group is used.
			comset_k = rawCrex.getJjikkyou().getD16201().getD16192().getB19210();
		}else{
			comset_k = rawCrex.getJjikkyou().getD16207().getD16192().getB19210();
		}
		_typnFileData.setHoukou(comset_k.trim());
		//速度
		if(rawCrex.getJjikkyou().getD16201() != null)
		{
			// A speed of exactly "000" becomes empty; other values lose their leading zeros, so
			// "015" gives "15".
			if("000".equals(rawCrex.getJjikkyou().getD16201().getD16192().getB19009_n()))
			{
				_typnFileData.setSokudo("");
			}
			else
			{
				String item = rawCrex.getJjikkyou().getD16201().getD16192().getB19009_n();
				_typnFileData.setSokudo(checkNumeric(item));
			}
		}else{
			if("000".equals(rawCrex.getJjikkyou().getD16207().getD16192().getB19009_n()))
			{
				_typnFileData.setSokudo("");
			}
			else
			{
				String item = rawCrex.getJjikkyou().getD16207().getD16192().getB19009_n();
				_typnFileData.setSokudo(checkNumeric(item));
			}
		}

		//実況・推定
		_typnFileData.setZokusei_flg1("");
		//地域コード
		if(rawCrex.getJjikkyou().getD16201() != null)
		{
			// Missing area fields get fixed fallbacks: "00000" for the code, and "0" for direction
			// and distance.
			if(CommonUtil.isNull(rawCrex.getJjikkyou().getD16201().getD16205().getB19197())){
				_typnFileData.setTiiki_code("00000");
			}else{
				_typnFileData.setTiiki_code(rawCrex.getJjikkyou().getD16201().getD16205().getB19197());
			}
		}else{
			if(CommonUtil.isNull(rawCrex.getJjikkyou().getD16207().getD16208().getB19197())){
				_typnFileData.setTiiki_code("00000");
			}else{
				_typnFileData.setTiiki_code(rawCrex.getJjikkyou().getD16207().getD16208().getB19197());
			}
		}


		//地域半径方向
		if(rawCrex.getJjikkyou().getD16201() != null)
		{
			if(CommonUtil.isNull(rawCrex.getJjikkyou().getD16201().getD16205().getB19198())){
				_typnFileData.setTiiki_houkou("0");
			}else{
				String item = rawCrex.getJjikkyou().getD16201().getD16205().getB19198();
				_typnFileData.setTiiki_houkou(checkNumeric(item));
			}
		}else{
			if(CommonUtil.isNull(rawCrex.getJjikkyou().getD16207().getD16208().getB19198())){
				_typnFileData.setTiiki_houkou("0");
			}else{
				String item = rawCrex.getJjikkyou().getD16207().getD16208().getB19198();
				_typnFileData.setTiiki_houkou(checkNumeric(item));
			}
		}

		//地域半径距離
		if(rawCrex.getJjikkyou().getD16201() != null)
		{
			if(CommonUtil.isNull(rawCrex.getJjikkyou().getD16201().getD16205().getB19199())){
			    _typnFileData.setTiiki_kyori("0");
			}else{
				String item = rawCrex.getJjikkyou().getD16201().getD16205().getB19199();
				_typnFileData.setTiiki_kyori(checkNumeric(item));
			}
		}else{
			if(CommonUtil.isNull(rawCrex.getJjikkyou().getD16207().getD16208().getB19199())){
			    _typnFileData.setTiiki_kyori("0");
			}else{
				String item = rawCrex.getJjikkyou().getD16207().getD16208().getB19199();
				_typnFileData.setTiiki_kyori(checkNumeric(item));
			}
		}
		// Without an estimate, the second half is blanked and the record is added as it is.
		// Returning early skips the estimate fields and leaves the estimate flag unset.
		if(rawCrex.getSuitei() == null)
		{
			suiteiSPSet(_typnFileData);
			typnFileDataList.add(_typnFileData);
			return;
		}
		//推定YMD
		strYMD = new StringBuffer();
		if( !CommonUtil.isNull(rawCrex.getKanri().getD01011().getB04001())
			&&
			rawCrex.getKanri().getD01011().getB04001().length() >= 4 )
		{
			strYMD.append(rawCrex.getKanri().getD01011().getB04001());
		}
		else strYMD.append("");
		strYMD.append("-");

		if (CommonUtil.isNull(rawCrex.getKanri().getD01011().getB04002())){
			strYMD.append("");
		}
		else strYMD.append(rawCrex.getKanri().getD01011().getB04002());

		strYMD.append("-");
		if (rawCrex.getSuitei().getD16205() != null)
		{
			if (CommonUtil.isNull(rawCrex.getSuitei().getD16205().getB04003())){
				strYMD.append("");
			}
			else{
				strYMD.append(rawCrex.getSuitei().getD16205().getB04003());
			}
		}
		else
		{
			if (CommonUtil.isNull(rawCrex.getSuitei().getD16208().getB04003())){
				strYMD.append("");
			}
			else{
				strYMD.append(rawCrex.getSuitei().getD16208().getB04003());
			}
		}
		_typnFileData.setYmd_yohou(strYMD.toString());
		//推定HH
		if (rawCrex.getSuitei().getD16205() != null)
		{
			if (CommonUtil.isNull(rawCrex.getSuitei().getD16205().getB04004())){
				// Unlike the observed hour, a missing estimate hour becomes "" rather than "00".
				_typnFileData.setHh_yohou("");
			}
			else _typnFileData.setHh_yohou(rawCrex.getSuitei().getD16205().getB04004());
		}
		else
		{
			if (CommonUtil.isNull(rawCrex.getSuitei().getD16208().getB04004())){
				_typnFileData.setHh_yohou("");
			}
			else _typnFileData.setHh_yohou(rawCrex.getSuitei().getD16208().getB04004());
		}
		//推定MM
		_typnFileData.setMm_yohou("00");

		int suitei_time;
		// The getD16205 value is copied unchanged. The getD16208 value is parsed and padded to at
		// least two digits, so "006" gives "06", "012" gives "12" and "123" stays "123".
		if (rawCrex.getSuitei().getD16205() != null)
		{
			_typnFileData.setYohou_time(rawCrex.getSuitei().getD16205().getB04192());
		}
		else
		{
			suitei_time = Integer.parseInt(rawCrex.getSuitei().getD16208().getB04198());

			if(suitei_time < 10)
			{
				_typnFileData.setYohou_time("0" + String.valueOf(suitei_time));
			}
			else
			{
				_typnFileData.setYohou_time(String.valueOf(suitei_time));
			}
		}

		if(rawCrex.getSuitei().getD16206() == null)
		{
			_typnFileData.setIdo2("");
			_typnFileData.setKeido2("");
		}
		else
		{
			// Here presence is tested on the degrees value getB05192 itself. The output format is
			// the same as the observed position, for example "-12" and "30" give "12d30mS".
			if (CommonUtil.isNull(rawCrex.getSuitei().getD16206().getD01192().getB05192())){
				_typnFileData.setIdo2("");
			}else{
				String ido = rawCrex.getSuitei().getD16206().getD01192().getB05192() +
					  "d" + rawCrex.getSuitei().getD16206().getD01192().getB05193() ;
				int ido1 = Integer.parseInt(rawCrex.getSuitei().getD16206().getD01192().getB05192());
				if(ido1 >= 0)
					_typnFileData.setIdo2(ido + "mN");
				else
					_typnFileData.setIdo2(ido.replaceAll("-","") + "mS");
			}

			if (CommonUtil.isNull(rawCrex.getSuitei().getD16206().getD01193().getB06192())){
					_typnFileData.setKeido2("");
				}else{
					String keido = rawCrex.getSuitei().getD16206().getD01193().getB06192() +
							  "d" + rawCrex.getSuitei().getD16206().getD01193().getB06193() ;
					int keido1 = Integer.parseInt(rawCrex.getSuitei().getD16206().getD01193().getB06192());
					if(keido1 >= 0)
						_typnFileData.setKeido2(keido + "mE");
					else
						_typnFileData.setKeido2(keido.replaceAll("-","") + "mW");
				}
		}
		//推定中心気圧
		if(rawCrex.getSuitei().getD16192() != null)
		{
			// Both "0000" and "////" count as no pressure. A missing getD16192 group also leaves
			// the estimated pressure empty.
			if("0000".equals(rawCrex.getSuitei().getD16192().getB10004()) || "////".equals(rawCrex.getSuitei().getD16192().getB10004()))
			{
					_typnFileData.setKiatu_yoho("");
			}
			else
			{
				String item = rawCrex.getSuitei().getD16192().getB10004();
				_typnFileData.setKiatu_yoho(checkNumeric(item));
			}
		}else
			_typnFileData.setKiatu_yoho("");


		//風速半径
		//最大風速・
		//最大瞬間風速・
		int f_max_int;
		// For the estimate, "///" and 0 both become "0", whereas the observed half uses "///".
		// "12" becomes "012" after padding, and checkNumeric stores it as "12".
		if(rawCrex.getSuitei().getD16193() == null)
		{
			_typnFileData.setFf_max_yoho("break");
			_typnFileData.setFf_moment_max_yoho("");
			_typnFileData.setKyori_yoho("");
		}
		else
		{
			f_max = rawCrex.getSuitei().getD16193().getB11042_n();
			kyori = rawCrex.getSuitei().getD16193().getB19211();
			if("///".equals(f_max))
			{
				f_max_int = 0;
			}
			else
			{
				f_max_int = Integer.parseInt(f_max);
			}

			if(f_max_int == 0)
			{
				_typnFileData.setFf_max_yoho("0");
			}
			else
			{
				String item = CommonUtil.addLZero(String.valueOf(f_max_int),3);
				_typnFileData.setFf_max_yoho(checkNumeric(item));
			}
			f_max = rawCrex.getSuitei().getD16193().getB11041_n();
			kyori = rawCrex.getSuitei().getD16193().getB19211();
			// The radius is read from getB19211 and, through checkNumeric, becomes "" when null,
			// empty or starting with "/".
			_typnFileData.setKyori_yoho(checkNumeric(kyori));

			if("///".equals(f_max))
			{
				f_max_int = 0;
			}
			else
			{
				f_max_int = Integer.parseInt(f_max);
			}

			if(f_max_int == 0)
			{
				_typnFileData.setFf_moment_max_yoho("0");
			}
			else
			{
				String item = CommonUtil.addLZero(String.valueOf(f_max_int),3);
				_typnFileData.setFf_moment_max_yoho(checkNumeric(item));
			}
		}

		//予報半径
		_typnFileData.setYohou_han("");

		//暴風範囲の方向
		//暴風半径（短）
		//暴風半径（長）
		//推定

		if(rawCrex.getSuitei().getD16194_st() == null)
		{
			_typnFileData.setBouhuu_han3("break");
			_typnFileData.setBouhuu_han4("");
			_typnFileData.setBoufu_houkou_yoho("");
		}
		else
		{
			comset_k = rawCrex.getSuitei().getD16194_st().getB19201();
			_typnFileData.setBoufu_houkou_yoho(comset_k.trim());
			hankei_m = rawCrex.getSuitei().getD16194_st().getB19203();

			if("0000".equals(hankei_m))
				 _typnFileData.setBouhuu_han3("0");
			else
				 _typnFileData.setBouhuu_han3(checkNumeric(hankei_m));
			//暴風半径（短）
			if("0000".equals(rawCrex.getSuitei().getD16194_st().getB19205()))
				 _typnFileData.setBouhuu_han4("");
			else
			{
				String item = rawCrex.getSuitei().getD16194_st().getB19205();
				_typnFileData.setBouhuu_han4(checkNumeric(item));
			}
		}

		//強風範囲の方向
		//強風半径（短）
		//強風半径（長）
		if(rawCrex.getSuitei().getD16194_ga() == null)
		{
			_typnFileData.setKyouhuu_han3("break");
			_typnFileData.setKyouhuu_han4("");
			_typnFileData.setKyoufu_houkou_yoho("");
		}
		else
		{
			comset_k = rawCrex.getSuitei().getD16194_ga().getB19201();
			_typnFileData.setKyoufu_houkou_yoho(comset_k.trim());
			hankei_m = rawCrex.getSuitei().getD16194_ga().getB19203();

	 		if("0000".equals(hankei_m))
	 			_typnFileData.setKyouhuu_han3("0");
	 		else
	 			_typnFileData.setKyouhuu_han3(checkNumeric(hankei_m));
	 			//強風半径（短）
	 		if("0000".equals(rawCrex.getSuitei().getD16194_ga().getB19205()))
	 			_typnFileData.setKyouhuu_han4("");
	 		else{
	 			String item = rawCrex.getSuitei().getD16194_ga().getB19205();
	 			_typnFileData.setKyouhuu_han4(checkNumeric(item));
	 		}
		}

		//地域コード
		if(rawCrex.getSuitei().getD16205() != null)
		{
			if(CommonUtil.isNull(rawCrex.getSuitei().getD16205().getB19197())){
				_typnFileData.setTiiki_code2("00000");
			}else{
				_typnFileData.setTiiki_code2(rawCrex.getSuitei().getD16205().getB19197());
			}
		}else{
			if(CommonUtil.isNull(rawCrex.getSuitei().getD16208().getB19197())){
				_typnFileData.setTiiki_code2("00000");
			}else{
				_typnFileData.setTiiki_code2(rawCrex.getSuitei().getD16208().getB19197());
			}
		}
		//地域半径方向
		if(rawCrex.getSuitei().getD16205() != null)
		{
			if(CommonUtil.isNull(rawCrex.getSuitei().getD16205().getB19198())){
				_typnFileData.setTiiki_houkou2("0");
			}else{
				String item = rawCrex.getSuitei().getD16205().getB19198();
				_typnFileData.setTiiki_houkou2(checkNumeric(item));
			}
		}else{
			if(CommonUtil.isNull(rawCrex.getSuitei().getD16208().getB19198())){
				_typnFileData.setTiiki_houkou2("0");
			}else{
				String item = rawCrex.getSuitei().getD16208().getB19198();
				_typnFileData.setTiiki_houkou2(checkNumeric(item));
			}
		}

		//地域半径距離
		if(rawCrex.getSuitei().getD16205() != null)
		{
			if(CommonUtil.isNull(rawCrex.getSuitei().getD16205().getB19199())){
			    _typnFileData.setTiiki_kyori2("0");
			}else{
				String item = rawCrex.getSuitei().getD16205().getB19199();
				_typnFileData.setTiiki_kyori2(checkNumeric(item));
			}
		}else{
			if(CommonUtil.isNull(rawCrex.getSuitei().getD16208().getB19199())){
			    _typnFileData.setTiiki_kyori2("0");
			}else{
				String item = rawCrex.getSuitei().getD16208().getB19199();
				_typnFileData.setTiiki_kyori2(checkNumeric(item));
			}
		}
		//病画フラグ
		_typnFileData.setByouga_flg("");
		//階級
		if(rawCrex.getSuitei().getD16205() != null)
		{
			if(CommonUtil.isNull(rawCrex.getSuitei().getD16205().getB19194())){
				_typnFileData.setKaikyu_yoho("");
			}else{
				comset_k = rawCrex.getSuitei().getD16205().getB19194();
				_typnFileData.setKaikyu_yoho(comset_k.trim());
			}
		}else{
			if(CommonUtil.isNull(rawCrex.getSuitei().getD16208().getB19194())){
				_typnFileData.setKaikyu_yoho("");
			}else{
				comset_k = rawCrex.getSuitei().getD16208().getB19194();
				_typnFileData.setKaikyu_yoho(comset_k.trim());
			}
		}
		//大きさ
		if(rawCrex.getSuitei().getD16205() != null)
		{
			if(CommonUtil.isNull(rawCrex.getSuitei().getD16205().getB19195())){
				_typnFileData.setOokisa_yoho("");
			}else{
				comset_k = rawCrex.getSuitei().getD16205().getB19195();
				_typnFileData.setOokisa_yoho(comset_k.trim());
			}
		}else{
			if(CommonUtil.isNull(rawCrex.getSuitei().getD16208().getB19195())){
				_typnFileData.setOokisa_yoho("");
			}else{
				comset_k = rawCrex.getSuitei().getD16208().getB19195();
				_typnFileData.setOokisa_yoho(comset_k.trim());
			}
		}

		//強さ
		if(rawCrex.getSuitei().getD16205() != null)
		{
			if(CommonUtil.isNull(rawCrex.getSuitei().getD16205().getB19196())){
				_typnFileData.setTuyosa_yoho("");
			}else{
				comset_k = rawCrex.getSuitei().getD16205().getB19196();
				_typnFileData.setTuyosa_yoho(comset_k.trim());
			}
		}else{
			if(CommonUtil.isNull(rawCrex.getSuitei().getD16208().getB19196())){
				_typnFileData.setTuyosa_yoho("");
			}else{
				comset_k = rawCrex.getSuitei().getD16208().getB19196();
				_typnFileData.setTuyosa_yoho(comset_k.trim());
			}
		}
		//進行方向・速度
		if(rawCrex.getSuitei().getD16192() == null)
		{
			_typnFileData.setHoukou_yoho("");
			_typnFileData.setSokudo_yoho("");
		}
		else
		{
			comset_k = rawCrex.getSuitei().getD16192().getB19210();
			_typnFileData.setHoukou_yoho(comset_k.trim());
			if("000".equals(rawCrex.getSuitei().getD16192().getB19009_n()))
				_typnFileData.setSokudo_yoho("");
			else
			{
				String item = rawCrex.getSuitei().getD16192().getB19009_n();
			    _typnFileData.setSokudo_yoho(checkNumeric(item));
			}
		}
		//推定フラグ
			_typnFileData.setSuiteiFlg(true);
			//レコード数の追加
			typnFileDataList.add(_typnFileData);
	}// end method


/**
	 * PDX【予報】
	 *
	 * @param rawCrex
	 * @param typnFileDataList
	 * @exception BaseException	解析に失敗した時
	 */
	private void transform_yohou (RawCrexData rawCrex,List typnFileDataList)
		throws BaseException
	{
		// The first forecast record starts with its observed half blanked. Each forecast record
		// then overwrites some of those blanks, such as the storm and gale radii, so jikkyouSPSet
		// must run before the fields are filled.
		TypnFileDataSet _typnFileData = new TypnFileDataSet();
		jikkyouSPSet(_typnFileData);
		String comset_k,hankei_m;	// 作業用

		hankei_m = new String();
		YohouData _yohoData;
		// Counts the forecast entries whose offset qualifies for a flag below, and serves as the
		// next index into the list built by get_maxCnt. This makes the result depend on the order
		// of getYohou().
		int flgCnt = 0;
		// One record is added per entry in getYohou(); an empty list adds no forecast records.
		for(int cnt = 0; cnt < rawCrex.getYohou().size(); cnt++)
		{
			_yohoData = (YohouData)rawCrex.getYohou().get(cnt);
			//予報時間
			if (_yohoData.getD16205() !=null)
			{
				// An offset of "00" from getD16205 or "000" from getD16208 is stored as empty.
				// Other getD16208 offsets are padded to two digits, so "003" gives "03" and "024"
				// gives "24".
				if ("00".equals(_yohoData.getD16205().getB04192())){
					_typnFileData.setYohou_time("");
				}
				else _typnFileData.setYohou_time(_yohoData.getD16205().getB04192());
			}
			else
			{
				if ("000".equals(_yohoData.getD16208().getB04198())){
					_typnFileData.setYohou_time("");
				}
				else{
					int yohou_time = Integer.parseInt(_yohoData.getD16208().getB04198());

					if(yohou_time < 10)
					{
						_typnFileData.setYohou_time("0" + String.valueOf(yohou_time));
					}
					else
					{
						_typnFileData.setYohou_time(String.valueOf(yohou_time));
					}
				}
			}
			//予報YMD
			String strYMD = null;
			String year  = null;
			String month = null;
			String day   = null;
			String time  = null;
			// The base date and time for each forecast are taken from getKanri (year and month)
			// and from the observed group (day and hour, with the hour defaulting to "00"), not
			// from the forecast entry.
			if( !CommonUtil.isNull(rawCrex.getKanri().getD01011().getB04001()))
			{
				year = rawCrex.getKanri().getD01011().getB04001();
			}

			if ( !CommonUtil.isNull(rawCrex.getKanri().getD01011().getB04002())){
				month = rawCrex.getKanri().getD01011().getB04002();
			}
			if (rawCrex.getJjikkyou().getD16201() != null)
			{
				if ( !CommonUtil.isNull(rawCrex.getJjikkyou().getD16201().getD16205().getB04003())){
					day = rawCrex.getJjikkyou().getD16201().getD16205().getB04003();
				}
			}else{
				if ( !CommonUtil.isNull(rawCrex.getJjikkyou().getD16207().getD16208().getB04003())){
					day = rawCrex.getJjikkyou().getD16207().getD16208().getB04003();
				}
			}

			if (rawCrex.getJjikkyou().getD16201() != null)
			{
				if ( !CommonUtil.isNull(rawCrex.getJjikkyou().getD16201().getD16205().getB04004())){
					time = rawCrex.getJjikkyou().getD16201().getD16205().getB04004();
				}else{
					time = "00";
				}
			}else{
				if ( !CommonUtil.isNull(rawCrex.getJjikkyou().getD16207().getD16208().getB04004())){
					time = rawCrex.getJjikkyou().getD16207().getD16208().getB04004();
				}
				else {
					time = "00";
				}
			}

			if (_yohoData.getD16205() != null)
			{
				// getDate adds the raw offset string as hours to the base. With a base hour of
				// "18" and an offset of "12", the result rolls over to the next day. getDate
				// returns null when any date part is missing, when the offset is empty, or when
				// parsing fails.
				strYMD = getDate(year, month, day, time, _yohoData.getD16205().getB04192());
			}else{
				strYMD = getDate(year, month, day, time, _yohoData.getD16208().getB04198());
			}
			_typnFileData.setYmd_yohou(strYMD);
			//予報HH
			if (_yohoData.getD16205() != null)
			{
				if (CommonUtil.isNull(_yohoData.getD16205().getB04004())){
					_typnFileData.setHh_yohou("");
				}
				else _typnFileData.setHh_yohou(_yohoData.getD16205().getB04004());
			}
			else
			{
				if (CommonUtil.isNull(_yohoData.getD16208().getB04004())){
					_typnFileData.setHh_yohou("");
				}
				else _typnFileData.setHh_yohou(_yohoData.getD16208().getB04004());
			}


			//予報MM
			_typnFileData.setMm_yohou("00");

			//予報HH
			if (_yohoData.getD16205() != null)
			{
				if (CommonUtil.isNull(_yohoData.getD16205().getB04004())){
					_typnFileData.setHh_yohou("");
				}
				else _typnFileData.setHh_yohou(_yohoData.getD16205().getB04004());
			}
			else
			{
				if (CommonUtil.isNull(_yohoData.getD16208().getB04004())){
					_typnFileData.setHh_yohou("");
				}
				else _typnFileData.setHh_yohou(_yohoData.getD16208().getB04004());
			}

			int yoho_time;
			// The offset is parsed again. A "00" or "000" offset gives 0, and non-numeric text
			// throws NumberFormatException.
			if (_yohoData.getD16205() !=null)
				yoho_time = Integer.parseInt(_yohoData.getD16205().getB04192());
			else
				yoho_time = Integer.parseInt(_yohoData.getD16208().getB04198());

			String byougaFlg = "";

			// An entry qualifies when its offset is at most 72 and is either a multiple of 12 (0,
			// 12, 24, 36, 48, 60, 72) or one of 33, 45, 57 and 69. Each qualifying entry takes the
			// next flag in turn: entries at 12, 24 and 45 take indexes 0, 1 and 2. An offset of 0
			// also uses up an index, even though the flag is only stored for offsets of 12 or
			// more.
			if(yoho_time <= 72 && (0 == yoho_time%12 || 33 == yoho_time || 45 == yoho_time || 57 == yoho_time || 69 == yoho_time))
			{
				byougaFlg = get_maxCnt(rawCrex,flgCnt);
				flgCnt++;
			}
			// 緯度・経度
			if ( (_yohoData.getD16206() != null) &&
				( !CommonUtil.isNull(_yohoData.getD16206().getB05002())) )
			{
				if (CommonUtil.isNull(_yohoData.getD16206().getD01192().getB05192())){
					_typnFileData.setIdo2("");
				}else{
					String ido = _yohoData.getD16206().getD01192().getB05192() +
						  "d" + _yohoData.getD16206().getD01192().getB05193() ;
					int ido1 = Integer.parseInt(_yohoData.getD16206().getD01192().getB05192());
					if(ido1 >= 0)
						_typnFileData.setIdo2(ido + "mN");
					else
						_typnFileData.setIdo2(ido.replaceAll("-","") + "mS");
				}

				if (CommonUtil.isNull(_yohoData.getD16206().getD01193().getB06192())){
					_typnFileData.setKeido2("");
				}else{
					String kei = _yohoData.getD16206().getD01193().getB06192() +
							  "d" + _yohoData.getD16206().getD01193().getB06193() ;
					int keido = Integer.parseInt(_yohoData.getD16206().getD01193().getB06192());
					if(keido >= 0)
						_typnFileData.setKeido2(kei + "mE");
					else
						_typnFileData.setKeido2(kei.replaceAll("-","") + "mW");
				}
			}else{
				_typnFileData.setIdo2("");
				_typnFileData.setKeido2("");
			}
			//中心気圧
			if(_yohoData.getD16192() == null)
			{
				_typnFileData.setKiatu_yoho("");
			}
			else
			{
				// Forecast pressure has no "0000" check, so checkNumeric turns "0000" into "0" and
				// "0985" into "985".
				String item = _yohoData.getD16192().getB10004();
				_typnFileData.setKiatu_yoho(checkNumeric(item));
			}

			//風速半径
			//最大風速
			//最大瞬間風速
			String kyori;
			// A "///" or 0 wind becomes "0", and a missing group gives the "break" marker, as in
			// the estimate half.
			if(_yohoData.getD16193() == null)
			{
				_typnFileData.setFf_max_yoho("break");
				_typnFileData.setFf_moment_max_yoho("");
				_typnFileData.setKyori_yoho("");
			}
			else
			{
				String f_max = _yohoData.getD16193().getB11042_n();
				kyori = _yohoData.getD16193().getB19211();
				_typnFileData.setKyori_yoho(checkNumeric(kyori));

				int f_max_int;
				if("///".equals(f_max))
				{
					f_max_int = 0;
				}
				else
				{
					f_max_int = Integer.parseInt(f_max);
				}

				if(f_max_int == 0)
				{
					_typnFileData.setFf_max_yoho("0");
				}
				else
				{
					String item = CommonUtil.addLZero(String.valueOf(f_max_int),3);
					_typnFileData.setFf_max_yoho(checkNumeric(item));
				}

				f_max = _yohoData.getD16193().getB11041_n();

				if("///".equals(f_max))
				{
					f_max_int = 0;
				}
				else
				{
					f_max_int = Integer.parseInt(f_max);
				}

				if(f_max_int == 0)
				{
					_typnFileData.setFf_moment_max_yoho("0");
				}
				else
				{
					String item = CommonUtil.addLZero(String.valueOf(f_max_int),3);
					_typnFileData.setFf_moment_max_yoho(checkNumeric(item));
				}
			}


			//予報半径
			if(_yohoData.getD16204() == null)
			{
				_typnFileData.setYohou_han("");
				_typnFileData.setYohou_kakuritu("");
			}
			else
			{
				// Both the forecast radius and its companion getB19208 value go through
				// checkNumeric, so text starting with "/" is stored as "".
				String item = _yohoData.getD16204().getB19207();
				_typnFileData.setYohou_han(checkNumeric(item));
				item = _yohoData.getD16204().getB19208();
				_typnFileData.setYohou_kakuritu(checkNumeric(item));
			}

			//暴風範囲の方向
			//暴風半径（短）
			//暴風半径（長）
			if(_yohoData.getD16194_sw() == null)
			{
				 _typnFileData.setBouhuu_han3("break");
				 _typnFileData.setBouhuu_han4("");
				 _typnFileData.setBoufu_houkou_sw("");
			}
			else
			{
				comset_k = _yohoData.getD16194_sw().getB19201();
				_typnFileData.setBoufu_houkou_sw(comset_k.trim());
				hankei_m = _yohoData.getD16194_sw().getB19203();

	 			if("0000".equals(hankei_m))
	 				_typnFileData.setBouhuu_han3("0");
	 			else
	 				_typnFileData.setBouhuu_han3(checkNumeric(hankei_m));
	 			//暴風半径（短）
	 			if("0000".equals(_yohoData.getD16194_sw().getB19205()))
	 				_typnFileData.setBouhuu_han4("0");
	 			else
	 			{
	 				String item = _yohoData.getD16194_sw().getB19205();
	 				_typnFileData.setBouhuu_han4(checkNumeric(item));
	 			}
			}
			// The getD16194_st group fills the first storm-radius pair, the same fields the
			// observed record uses. Unlike the _sw direction, its direction is stored untrimmed.
			if(_yohoData.getD16194_st() == null)
			{
				 _typnFileData.setBouhuu_han1("break");
				 _typnFileData.setBouhuu_han2("");
				 _typnFileData.setBoufu_houkou("");
			}
			else
			{
				comset_k = _yohoData.getD16194_st().getB19201();
				_typnFileData.setBoufu_houkou(comset_k);
				hankei_m = _yohoData.getD16194_st().getB19203();

	 		if("0000".equals(hankei_m))
	 			_typnFileData.setBouhuu_han1("0");
	 		else
	 			_typnFileData.setBouhuu_han1(checkNumeric(hankei_m));
	 			//暴風半径（短）
	 		if("0000".equals(_yohoData.getD16194_st().getB19205()))
	 			_typnFileData.setBouhuu_han2("0");
	 		else{
	 			String item = _yohoData.getD16194_st().getB19205();
	 			_typnFileData.setBouhuu_han2(checkNumeric(item));
	 				}
			}
			//強風範囲の方向
			//強風半径（短）
			//強風半径（長）
			if(_yohoData.getD16194_ga() == null)
				{
				 _typnFileData.setKyouhuu_han_1("break");
				 _typnFileData.setKyouhuu_han_2("");
				 _typnFileData.setKyoufu_houkou_yoho("");
				}
				else
				{
					comset_k = _yohoData.getD16194_ga().getB19201();
					_typnFileData.setKyoufu_houkou_yoho(comset_k);
					hankei_m = _yohoData.getD16194_ga().getB19203();

	 			if("0000".equals(hankei_m))
	 				 _typnFileData.setKyouhuu_han_1("0");
	 			else
	 				 _typnFileData.setKyouhuu_han_1(checkNumeric(hankei_m));
	 			//強風半径（短）
	 			if("0000".equals(_yohoData.getD16194_ga().getB19205()))
	 				 _typnFileData.setKyouhuu_han_2("0");
	 			else
	 			{
	 				String item = _yohoData.getD16194_ga().getB19205();
	 				_typnFileData.setKyouhuu_han_2(checkNumeric(item));
	 			}
				}
			//地域コード

			if(_yohoData.getD16205() != null)
			{
				if(CommonUtil.isNull(_yohoData.getD16205().getB19197())){
					_typnFileData.setTiiki_code2("00000");
				}else{
					_typnFileData.setTiiki_code2(_yohoData.getD16205().getB19197());
				}
			}else{
				if(CommonUtil.isNull(_yohoData.getD16208().getB19197())){
					_typnFileData.setTiiki_code2("00000");
				}else{
					_typnFileData.setTiiki_code2(_yohoData.getD16208().getB19197());
				}
			}
			//地域半径方向
			if(_yohoData.getD16205() != null)
			{
				if(CommonUtil.isNull(_yohoData.getD16205().getB19198())){
					_typnFileData.setTiiki_houkou2("0");
				}else{
					String item = _yohoData.getD16205().getB19198();
					_typnFileData.setTiiki_houkou2(checkNumeric(item));
				}
			}else{
				if(CommonUtil.isNull(_yohoData.getD16208().getB19198())){
					_typnFileData.setTiiki_houkou2("0");
				}else{
					String item = _yohoData.getD16208().getB19198();
					_typnFileData.setTiiki_houkou2(checkNumeric(item));
				}
			}

				//地域半径距離
			if(_yohoData.getD16205() != null)
			{
				if(CommonUtil.isNull(_yohoData.getD16205().getB19199())){
					_typnFileData.setTiiki_kyori2("0");
				}else{
					String item = _yohoData.getD16205().getB19199();
					_typnFileData.setTiiki_kyori2(checkNumeric(item));
				}
			}else{
				if(CommonUtil.isNull(_yohoData.getD16208().getB19199())){
					_typnFileData.setTiiki_kyori2("0");
				}else{
					String item = _yohoData.getD16208().getB19199();
					_typnFileData.setTiiki_kyori2(checkNumeric(item));
				}
			}
				//病画フラグ

				if(_yohoData.getD16205() != null)
				{
					// The flag chosen above is stored only for offsets of 12 hours or more; a
					// non-numeric offset throws NumberFormatException here.
					if(Integer.parseInt(_yohoData.getD16205().getB04192()) >= 12)
						_typnFileData.setByouga_flg(byougaFlg);
					else
						_typnFileData.setByouga_flg("");
				}
				else
				{
					if(Integer.parseInt(_yohoData.getD16208().getB04198()) >= 12)
						_typnFileData.setByouga_flg(byougaFlg);
					else
						_typnFileData.setByouga_flg("");
				}

				//階級
				if(_yohoData.getD16205() != null)
				{
					// A missing forecast class becomes "//", while missing size and strength
					// become "".
					if(CommonUtil.isNull(_yohoData.getD16205().getB19194())){
						_typnFileData.setKaikyu_yoho("//");
					}else{
						String item = _yohoData.getD16205().getB19194();
						_typnFileData.setKaikyu_yoho(item.trim());
					}
				}else{
					if(CommonUtil.isNull(_yohoData.getD16208().getB19194())){
						_typnFileData.setKaikyu_yoho("//");
					}else{
						String item = _yohoData.getD16208().getB19194();
						_typnFileData.setKaikyu_yoho(item.trim());
					}
				}
				//大きさ
				if(_yohoData.getD16205() != null)
				{
					if(CommonUtil.isNull(_yohoData.getD16205().getB19195())){
						_typnFileData.setOokisa_yoho("");
					}else{
						String item = _yohoData.getD16205().getB19195();
						_typnFileData.setOokisa_yoho(item.trim());
					}
				}else{
					if(CommonUtil.isNull(_yohoData.getD16208().getB19195())){
						_typnFileData.setOokisa_yoho("");
					}else{
						String item = _yohoData.getD16208().getB19195();
						_typnFileData.setOokisa_yoho(item.trim());
					}
				}
				//強さ
				if(_yohoData.getD16205() != null)
				{
					if(CommonUtil.isNull(_yohoData.getD16205().getB19196())){
						_typnFileData.setTuyosa_yoho("");
					}else{
						String item = _yohoData.getD16205().getB19196();
						_typnFileData.setTuyosa_yoho(item.trim());
					}
				}else{
					if(CommonUtil.isNull(_yohoData.getD16208().getB19196())){
						_typnFileData.setTuyosa_yoho("");
					}else{
						String item = _yohoData.getD16208().getB19196();
						_typnFileData.setTuyosa_yoho(item.trim());
					}
				}


			// The null group check comes before the getter call, so a forecast entry without
			// getD16192 leaves the direction and speed empty instead of failing.
			if(_yohoData.getD16192() == null || CommonUtil.isNull(_yohoData.getD16192().getB19210())){
				_typnFileData.setHoukou_yoho("");
			}else{
				String item = _yohoData.getD16192().getB19210();
				_typnFileData.setHoukou_yoho(item.trim());
			}

			if(_yohoData.getD16192() == null || CommonUtil.isNull(_yohoData.getD16192().getB19009_n())){
				_typnFileData.setSokudo_yoho("");
			}else{
				String item = _yohoData.getD16192().getB19009_n();
				_typnFileData.setSokudo_yoho(checkNumeric(item));
			}
			//レコード数の追加
			typnFileDataList.add(_typnFileData);
			_typnFileData = new TypnFileDataSet();
			hankei_m = new String();
			jikkyouSPSet(_typnFileData);
		}
	}// end method

	/**
	 * Blanks the observed-half fields so a record that carries only estimate or forecast data has
	 * "" in them, rather than whatever TypnFileDataSet starts with.
	 */
	private void jikkyouSPSet(TypnFileDataSet _typnFileData){
		//実況YMD
		_typnFileData.setYmd("");
		//実況Hh
		_typnFileData.setHh("");
		//実況Mm
		_typnFileData.setMm("");
		//階急
		_typnFileData.setKaikyu("");
		//位置1
		_typnFileData.setIdo1("");
		//経度１
		_typnFileData.setKeido("");
		//中心気圧
		_typnFileData.setKiatu("");
		//最大風速・
		_typnFileData.setFf_max("");
		//最大瞬間風速・
		_typnFileData.setFf_moment_max("");
		//暴風半径(短)
		_typnFileData.setBouhuu_han1("");
		//暴風半径(長)
		_typnFileData.setBouhuu_han2("");
		//強風半径(短)
		_typnFileData.setKyouhuu_han_1("");
		//強風半径(長)
		_typnFileData.setKyouhuu_han_2("");
		//警戒・特別警戒の状況
		_typnFileData.setJyouriku("");
		//指示符号
		_typnFileData.setKiji_code("");
		//精度
		_typnFileData.setSeido("");
		//大きさ
		_typnFileData.setOokisa("");
		//強さ
		_typnFileData.setTuyosa("");
		//方向
		_typnFileData.setHoukou("");
		//速度
		_typnFileData.setSokudo("");
		//属性
		_typnFileData.setZokusei_flg1("");
		//地域
		_typnFileData.setTiiki_code("");

		_typnFileData.setTiiki_houkou("");
		//地域
		_typnFileData.setTiiki_kyori("");
	}

	/**
	 * Blanks the estimate/forecast half for a record that has observed data but no estimate.
	 * Fields it does not list keep the values TypnFileDataSet starts with.
	 */
	private void suiteiSPSet(TypnFileDataSet _typnFileData){
		//予報時間
		_typnFileData.setYohou_time("");
		//推定YMD
		_typnFileData.setYmd_yohou("");
		//推定Hh
		_typnFileData.setHh_yohou("");
		//推定Mm
		_typnFileData.setMm_yohou("");
		//位置2
		_typnFileData.setIdo2("");
		//経度２
		_typnFileData.setKeido2("");
		//予報中心気圧
		_typnFileData.setKiatu_yoho("");
		//最大風速・
		_typnFileData.setFf_max_yoho("");
		//最大瞬間風速・
		_typnFileData.setFf_moment_max_yoho("");
		//予報半径
		_typnFileData.setYohou_han("");
		//属性
		_typnFileData.setZokusei_flg2("");
		//暴風半径(短)
		_typnFileData.setBouhuu_han3("");
		//暴風半径(長)
		_typnFileData.setBouhuu_han4("");
		//強風半径(短)
		_typnFileData.setKyouhuu_han3("");
		//強風半径(長)
		_typnFileData.setKyouhuu_han4("");
		//地域
		_typnFileData.setTiiki_code2("");
		//地域_方向
		_typnFileData.setTiiki_houkou2("");
		//地域_距離
		_typnFileData.setTiiki_kyori2("");
		//病画フラグ
		_typnFileData.setByouga_flg("");
		//階級
		_typnFileData.setKaikyu_yoho("");
		//方向
		_typnFileData.setHoukou_yoho("");
		//速度
		_typnFileData.setSokudo_yoho("");
	}

	/**
	 * Collects every character of the getB19193 value that is not "0", in order, and returns the
	 * one at index flgCnt. For example, "01020300" gives "1", "2" and "3", so flgCnt 1 returns
	 * "2". A null value throws NullPointerException, and an index past the collected characters
	 * throws IndexOutOfBoundsException.
	 */
	private String get_maxCnt(RawCrexData in_rawCrex,int flgCnt){
		String judgment = "1";
		String byougaFlg = in_rawCrex.getKanri().getD16203().getB19193();

		// "0"以外の文字を順に集め、flgCnt番目を返す
		List byougaList = new ArrayList();
		for(int i = 0;i < byougaFlg.length(); i++)
		{
			if(!"0".equals(byougaFlg.substring(i,i+1)))
			{
				byougaList.add(byougaFlg.substring(i,i+1));
			}
		}
		judgment = (String)byougaList.get(flgCnt);
		return judgment;
	}


	/**
	 * 作成ファイルの形式チェックを行うメソッド(型、フォーマット)
	 *
	 * @param numeric
	 * @return 数値化した文字列（null、空、"/"始まりの場合は空文字）
	 */
	private String checkNumeric(String numeric){
		// Text is trimmed, parsed and printed back, so " 0985 " gives "985" and "-5" stays "-5".
		// Null, empty or text starting with "/" gives "". Anything else that is not a whole number
		// throws NumberFormatException.
		String num = "";

		if(numeric == null || "".equals(numeric) || numeric.startsWith("/")){

		}
		else{
			int i = Integer.parseInt(numeric.trim());
			num = String.valueOf(i);
		}
		return num;
	}
	/**
	 * Same parse as checkNumeric, but it has no "/" test, so "///" throws NumberFormatException.
	 * When type is true, 1000 is added: "12" gives "1012".
	 */
	private String checkKfxcNumeric (String numeric, boolean type)
	{
		String num = "";

		if (numeric == null || "".equals(numeric)){

		}
		else
		{
			int i = Integer.parseInt(numeric.trim());

			if ( type ){
				i += 1000;
			}
			num = String.valueOf(i);
		}
		return num;
	}

	/**
	 * 日付・時間作成メソッド
	 *
	 * @param year
	 * @param month
	 * @param day
	 * @param time
	 * @param yoho_time
	 * @return 予報時間を加算した日付（yyyy-MM-dd）
	 */
	private String getDate(String year , String month, String day, String time, String yoho_time)
	{
		TimeZone timezone = TimeZone.getTimeZone("UTC");
		Calendar cal = new GregorianCalendar(timezone);
		Date  dt = new Date();
		// The pattern keeps the date and time apart with ";" so the date part can be cut off after
		// the shift.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd;HHmmss");
		String re = null;
		try
		{
			if (year != null && month != null && day != null)
			{
				cal.setTimeZone(timezone);
				// The time string is the hour followed by "0000" for minutes and seconds, so hour
				// "06" gives "060000". The default SimpleDateFormat is lenient, so out-of-range
				// fields roll over instead of being rejected.
				String dateTime = year + "-" + month + "-" + day + ";" + time + "0000";
				dt = sdf.parse(dateTime);
				cal.setTime(dt);
				// An empty or null offset leaves re as null, so no date is produced even when the
				// base date is complete.
				if ((yoho_time != null) && !("".equals(yoho_time))) {
						int yoho = Integer.parseInt(yoho_time);
					// Adding hours moves the instant forward, and the date rolls over as needed.
					// For example, hour 18 plus 12 gives the next day at 06.
					cal.add(Calendar.HOUR_OF_DAY, yoho);
    			       dt = cal.getTime();
    			       re = sdf.format(dt);
    			       // Only the "yyyy-MM-dd" part before ";" is returned; the shifted hour is
    			       // dropped.
    			       int sub = re.indexOf(";");
    			       re = re.substring(0, sub);
           }

			}
		}catch (Exception e) {
			// A parse or number failure is printed and swallowed, and the caller receives null.
			e.printStackTrace();
		}
	return re;

	}// end method
} // end class
