/*
 * Turns point-guidance XML into serialized PointGdcDataSet files. Subclasses find recent base
 * times by parsing file names back through a MessageFormat template, then read the XML and an XSLT
 * from the classpath as Windows-31J text. They transform the XML into a plain slash-separated text
 * form and pass that text to outPutSerializedObj. That method reads the model, base time, element
 * name and valid-time offsets from the first four lines. It resolves each station code through
 * getChiten, which fills one of five static station caches, shared by every instance, from taccess
 * on a miss. taccess must therefore be set before either method runs.
 */
package jp.go.ixvabex.adess.common.event.xml;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.access.TableAccess;
import jp.go.ixvabex.adess.common.access.table.Chiten;
import jp.go.ixvabex.adess.common.event.xml.table.map.AmedasChitenMap;
import jp.go.ixvabex.adess.common.event.xml.table.map.IcaoChitenMap;
import jp.go.ixvabex.adess.common.event.xml.table.map.SaibunChitenMap;
import jp.go.ixvabex.adess.common.event.xml.table.map.WeekChitenMap;
import jp.go.ixvabex.adess.common.event.xml.table.map.WmoChitenMap;
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcData;
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataSet;

/**
 * 地点予報GDCデータシリアライズドオブジェクトファイル作成の抽象クラス.
 */
abstract class AbstractGuidanceObjFileMaker {
	/**
	 * アメダス地点マップ.
	 */
	private static final AmedasChitenMap AMEDAS = AmedasChitenMap.getInstance();
	
	/**
	 * 細分地点マップ.
	 */
	private static final SaibunChitenMap SAIBUN = SaibunChitenMap.getInstance();

	/**
	 * ICAO地点マップ.
	 */
	private static final IcaoChitenMap ICAO = IcaoChitenMap.getInstance();

	/**
	 * WMO地点マップ.
	 */
	private static final WmoChitenMap WMO = WmoChitenMap.getInstance();

	/**
	 * 週間地点マップ.
	 */
	private static final WeekChitenMap WEEK = WeekChitenMap.getInstance();

	/**
	 * TableAccess.
	 */
	protected TableAccess taccess;

	/**
	 * 基準時刻Dateオブジェクトを 「yyyyMMddHHmmss」形式の文字列に変換する.
	 *
	 * @param base 基準時刻Dateオブジェクト
	 * @return 基準時刻文字列
	 */
	protected String getBaseTimeStr(Date base) {
		if (base == null) return null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// The zone is pinned to UTC so the same Date gives the same string on any host,
		// independent of the JVM default zone.
		sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		return sdf.format(base);
	}

	/**
	 * 基準時刻文字列が 「yyyyMMddHHmmss」形式かどうかをチェックして、Dateオブジェクトを返す.
	 *
	 * @param reqBaseStr reqBase文字列
	 * @return Dateオブジェクトを返す
	 */
	protected Date getRequestBaseTime(String reqBaseStr) {
		if (reqBaseStr == null) return null;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		Date baseTime = null;
		try {
			// Null or unparsable input gives null. The formatter stays lenient, so an out-of-range
			// field such as month 13 rolls into the next year instead of failing, and characters
			// after the pattern are ignored.
			baseTime = sdf.parse(reqBaseStr);
		} catch (ParseException e) {
			return null;
		}
		return baseTime;
	}

	/**
	 * テンプレート文字列にパラメータ値を置換して、ファイル名文字列を作成する.
	 *
	 * @param template テンプレート文
	 * @param parameters パラメータ配列
	 * @return ファイル名文字列
	 */
	protected String buildFileName(String template, Object[] parameters) {
        // Placeholders {0}, {1} are filled by array index, so template "{0}_{1}.xml" with
        // {"A","B"} gives "A_B.xml". Apostrophes in the template quote text, and numeric arguments
        // get locale grouping, so 1234 may become "1,234".
        MessageFormat pathFormatter = new MessageFormat(template);
        return pathFormatter.format(parameters);
	}

	/**
	 * あるコンテンツ(ex 週間アンサンブルEPS)の最新の基準時刻を求めるを求めるメソッド.
	 *
	 * @param fAccess FileAccess
	 * @param keyword キーワード
	 * @param template テンプレート
	 * @param index 基準時刻の配列index
	 * @return Date 最新の基準時刻
	 * @throws Exception すべての例外
	 */
	protected Date getNewestBaseTime(FileAccess fAccess, String keyword, String template, int index)
		       throws Exception {
		List baseTimeList = new ArrayList();
		// The same template that builds file names parses them back here. The field at index must
		// be a 12-digit yyyyMMddHHmm string, minute precision, unlike the 14-digit form of
		// getBaseTimeStr.
		MessageFormat pathFormatter = new MessageFormat(template);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

		// 48時間前の時刻 及び 現在の時刻(UTC)を算出
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
		Date end = cal.getTime();
		// The window runs from 48 hours ago to now, with both ends inclusive, so files with a base
		// time later than now are skipped.
		cal.add(Calendar.HOUR_OF_DAY, -48);
		Date start = cal.getTime();

		List list = fAccess.getFileNameList(keyword);
		Iterator it = list.iterator();
		while (it.hasNext()) {
			String fileName = (String) it.next();
			// 「xml」以外のファイルは無視する
			if (!fileName.endsWith(".xml")) continue;
			String baseTimeStr = null;
			try {
				// A name that doesn't fit the template throws ParseException, caught below, and is
				// skipped. An index past the parsed fields throws ArrayIndexOutOfBoundsException,
				// which is not caught and propagates.
				baseTimeStr = (String) pathFormatter.parse(fileName)[index];
				// 基準時刻文字列が取得できない場合は無視する
				if (baseTimeStr != null) {
					Date baseTime = sdf.parse(baseTimeStr);
					// 基準時刻が現在時刻より2日以内を対象にする
					if (start.compareTo(baseTime) <= 0 && baseTime.compareTo(end) <= 0) {
						baseTimeList.add(baseTime);
					}
				}
			} catch (ParseException e) {} //ignore
		}

		// Sorting ascending and then reversing puts the newest first, so element 0 is the result,
		// and an empty list gives null.
		Collections.sort(baseTimeList);
		Collections.reverse(baseTimeList);
		return baseTimeList.size() == 0 ? null : (Date) baseTimeList.get(0);
	}

	/**
	 * あるコンテンツ(ex 週間アンサンブルEPS)の基準時刻の一覧を求めるを求めるメソッド.
	 *
	 * @param fAccess FileAccess
	 * @param keyword キーワード
	 * @param template テンプレート
	 * @param index 基準時刻の配列index
	 * @return List 基準時刻の一覧(new->old)
	 * @throws Exception すべての例外
	 */
	protected List getBaseTimeList(FileAccess fAccess, String keyword, String template, int index)
		       throws Exception {
		// Same scan as getNewestBaseTime but over a one-month window. The whole list is returned
		// newest first, empty rather than null when nothing matches, and keeps duplicates when
		// several files share a base time.
		List baseTimeList = new ArrayList();
		MessageFormat pathFormatter = new MessageFormat(template);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

		// 現在の時刻(UTC)−1ヶ月前の時刻 を算出
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
		Date end = cal.getTime();
		// Calendar clamps the day of month here, so stepping back from day 31 into a 30-day month
		// lands on day 30.
		cal.add(Calendar.MONTH, -1);
		Date start = cal.getTime();

		List list = fAccess.getFileNameList(keyword);
		Iterator it = list.iterator();
		while (it.hasNext()) {
			String fileName = (String) it.next();
			// 「xml」以外のファイルは無視する
			if (!fileName.endsWith(".xml")) continue;
			String baseTimeStr = null;
			try {
				baseTimeStr = (String) pathFormatter.parse(fileName)[index];
				// 基準時刻文字列が取得できない場合は無視する
				if (baseTimeStr != null) {
					Date baseTime = sdf.parse(baseTimeStr);
					// 基準時刻が現在時刻より1ヶ月以内を対象にする
					if (start.compareTo(baseTime) <= 0 && baseTime.compareTo(end) <= 0) {
						baseTimeList.add(baseTime);
					}
				}
			} catch (ParseException e) {} //ignore
		}

		Collections.sort(baseTimeList);
		Collections.reverse(baseTimeList);
		return baseTimeList;
	}

	/**
	 * XMLデータを読み込むメソッド.
	 *
	 * @param fAccess FileAccess
	 * @param keyWord キーワード
	 * @param fileName ファイル名
	 * @return XMLの文字列
	 * @throws Exception すべての例外
	 */
	protected String readXML(FileAccess fAccess, String keyWord, String fileName)
			  throws Exception {
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			is = fAccess.getInputStream(keyWord, fileName);
			// Text is decoded as Windows-31J whatever the XML declaration says. Each line is
			// re-joined with "\n", so CRLF endings become LF and a trailing newline is always
			// present.
			isr = new InputStreamReader(is, "Windows-31J"); // XMLShiftJIS
			br = new BufferedReader(isr);
	        StringBuffer sb = new StringBuffer();
	        String line;
	        while ((line = br.readLine()) != null) sb.append(line).append("\n");
	        return sb.toString();
		} finally {
			if (br != null) br.close();
		}
	}

	/**
	 * XSLTを読み込むメソッド. XSLTはクラパス上に配置
	 * ShiftJISを正確に読むためWindows-31J指定をする
	 *
	 * @param xsltPath XSLTファイルパス
	 * @return XSLTの文字列
	 * @throws Exception すべての例外
	 */
	protected String getXSLT(String xsltPath) throws Exception {
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			is = getClass().getResourceAsStream(xsltPath);
			isr = new InputStreamReader(is, "Windows-31J"); // XMLShiftJIS
			br = new BufferedReader(isr);
	        StringBuffer sb = new StringBuffer();
	        String line;
	        while ((line = br.readLine()) != null) sb.append(line).append("\n");
	        return sb.toString();
		} finally {
			if (br != null) br.close();
		}
	}

	/**
	 * 正規表現で文字列置換するメソッド.
	 *
	 * @param value XMLの文字列
	 * @param src 置換前文字列
	 * @param dst 置換後文字列
	 * @return 置換後文字列
	 */
	protected String replaceXMLValue(String value, String src, String dst) {
		// src is a regular expression and dst is a replacement string in which "$" and backslash
		// have special meaning. The pattern is recompiled on every call.
		Pattern p = Pattern.compile(src);
 		Matcher m = p.matcher(value);
 		return m.replaceAll(dst);
	}

	/**
	 * XSLT変換を実行するメソッド.
	 *
	 * @param xml XML文字列
	 * @param xslt XSLT文字列
	 * @param elemName elemタグ名
	 * @param encoding エンコーディング
	 * @return XSLT変換後の文字列
	 * @throws Exception すべての例外
	 */
	protected String xsltTransform(String xml, String xslt, String elemName, String encoding) throws Exception {
		String result = "";

		Source xmlSS = new StreamSource(new StringReader(xml));
		Source xsltSS = new StreamSource(new StringReader(xslt));
		StringWriter stringWriter = new StringWriter();
		StreamResult streamResult = new StreamResult(stringWriter);

		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer(xsltSS);
		// xslt.パラメーター設定
		transformer.setParameter("elem", elemName);
		// Because the result goes to a StringWriter as characters, the encoding only changes the
		// output's XML declaration, not any bytes.
		transformer.setOutputProperty(OutputKeys.ENCODING, encoding); // エンコーディングを指定
		transformer.transform(xmlSS, streamResult);
		result = stringWriter.toString(); // 文字列に格納

		return result;
	}

	/**
	 * XSLT変換後データ(テキスト形式の地点単座標系プレーンXML)からシリアライズドオブジェクトファイルを作成する.
	 *
	 * @param xml2Str XSLT変換後文字列
	 * @param file 出力ファイル
	 * @param taGroup テーブルグループ
	 * @throws AdessCommonException AdessCommonException
	 * @throws IOException IOException
	 */
	protected void outPutSerializedObj(String xml2Str, File file, String taGroup)
			  throws AdessCommonException, IOException {

		// A null model makes the other overload take the model from the first line.
		outPutSerializedObj(null, xml2Str, file, taGroup);
	}

	/**
	 * XSLT変換後データ(テキスト形式の地点単座標系プレーンXML)からシリアライズドオブジェクトファイルを作成する.
	 * modelがnullの場合は1行目の先頭3文字をモデルとして使用する.
	 *
	 * @param model モデル
	 * @param xml2Str XSLT変換後文字列
	 * @param file 出力ファイル
	 * @param taGroup テーブルグループ
	 * @throws AdessCommonException AdessCommonException
	 * @throws IOException IOException
	 */
	protected void outPutSerializedObj(String model, String xml2Str, File file, String taGroup)
			  throws AdessCommonException, IOException {

		String[] line = xml2Str.split("\n");
		if (line.length <= 3) return;

		// モデル情報:１行目 (ex)FT2
		// 地点情報:５行目以降
		if (model == null) model = line[0].trim().substring(0,3);
		// 基準時刻
		Date baseTime = parseXMLDateStr(line[1].trim());
		// elemName
		String elemName = line[2].trim();
		// A header such as "FT/0/3/6" gives offsets in hours, here base, base+3h and base+6h,
		// while "FD/..." gives days. An unparsable base time is null, and setTime then throws. An
		// unknown prefix leaves the list empty, so the first station value throws
		// IndexOutOfBoundsException.
		String[] valids = line[3].trim().split("/");
		if (valids.length == 1) return;
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
		List validTimeList = new ArrayList();
		if ("FT".equals(valids[0])) {
			for (int i = 1; i < valids.length; i++) {
				// The calendar is reset each pass so offsets count from the base time and do not
				// accumulate.
				cal.setTime(baseTime);
				cal.add(Calendar.HOUR_OF_DAY, Integer.parseInt(valids[i]));
				validTimeList.add(cal.getTime());
			}
		} else if ("FD".equals(valids[0])) {
			for (int i = 1; i < valids.length; i++) {
				cal.setTime(baseTime);
				cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(valids[i]));
				validTimeList.add(cal.getTime());
			}
		}
		PointGdcDataSet pgDataSet = new PointGdcDataSet(model, null, elemName);

		// 地点情報の各行をデータ有効無効判定に利用
		// あるデータは有効値を持っていないデータ("/"区切りで一つしか持たない)もあり判定が必要
		boolean existTag = false;

		// existTag is set before the station lookup, so a line with values marks the set as
		// writable even when its code is later skipped as unknown.
		for (int i = 4; i < line.length; i++) {
			String[] part = line[i].trim().split("/");
			if (!existTag && part.length >= 2) {
				existTag = true;
			}
			// 空行を検出したら処理を抜ける
			if (part[0].trim().length() == 0) break;

			// A blank line ends the station list, and every line after it is ignored.
			String code = part[0].trim();
			// メモリまたはDBからChitenを取得
			Chiten chiten = getChiten(taGroup, code);
			if (chiten == null) {
				List objList = taccess.search(taGroup, code, code);
				if (objList.size() == 0) continue;
				chiten = (Chiten) objList.get(0);
			}
			PointGdcData pgData = new PointGdcData(chiten);
			// Value j belongs to valid time j-1. "*" is stored as negative infinity to mean no
			// data. Extra values throw IndexOutOfBoundsException and non-numeric ones throw
			// NumberFormatException, both uncaught.
			for (int j = 1; j < part.length; j++) {
				// 値が"*"だった場合、"-Infinity"を設定(データ無し)
				if (part[j].trim().equals("*")) {
					pgData.setValue((Date) validTimeList.get(j - 1), Float.NEGATIVE_INFINITY);
				} else {
					pgData.setValue((Date) validTimeList.get(j - 1), Float.parseFloat(part[j].trim()));
				}
			}
			pgDataSet.addPointGdcData(pgData);
		}
		// When no station line carried values, nothing is written and any existing file is left
		// untouched.
		if (!existTag) return;

		FileOutputStream fos = null;
		ObjectOutput oo = null;
		try {
			fos = new FileOutputStream(file);
			oo = new ObjectOutputStream(new BufferedOutputStream(fos, 8192));
			oo.writeObject(pgDataSet);
			// The flush is needed because only the FileOutputStream is closed; without it, bytes
			// held in the 8192-byte buffer would be lost.
			oo.flush();
		} finally {
			if (fos != null) fos.close();
		}
		// The modification time is set to now after the stream has been closed.
		file.setLastModified(new Date().getTime());
	}

	/**
	 * メモリ上にChitenがあればそのChitenを返し、なければDBから取得する.
	 *
	 * @param taGroup テーブルグループ
	 * @param code ChitenCode
	 * @return 地点名称テーブルオブジェクト
	 * @throws AdessCommonException AdessCommonException
	 */
    protected Chiten getChiten(String taGroup, String code) throws AdessCommonException {

		// Each known group has its own static cache. On a miss, one search loads the group's whole
		// key range into the cache and the lookup is retried. A code missing from the table
		// returns null and triggers a full reload on every later miss. The caches live until
		// CheckMemoryForObjFileMaker.doGarbage clears them, and any other group returns null.
		if ("AMEDAS_NUMBER".equals(taGroup)) {
			Chiten chiten = AMEDAS.getCash(code);
			if (chiten != null) return chiten;
			List objList = taccess.search(taGroup, "00000", "99999");
			AMEDAS.saveCash(objList);
			return AMEDAS.getCash(code);
		} else if ("CHUKEI_NUMBER".equals(taGroup)) {
			Chiten chiten = SAIBUN.getCash(code);
			if (chiten != null) return chiten;
			List objList = taccess.search(taGroup, "0000", "9999");
			SAIBUN.saveCash(objList);
			return SAIBUN.getCash(code);
		} else if ("ICAO_NAME".equals(taGroup)) {
			Chiten chiten = ICAO.getCash(code);
			if (chiten != null) return chiten;
			List objList = taccess.search(taGroup, "RJAA", "ROZZ");
			ICAO.saveCash(objList);
			return ICAO.getCash(code);
		} else if ("WMO_NUMBER".equals(taGroup)) {
			Chiten chiten = WMO.getCash(code);
			if (chiten != null) return chiten;
			List objList = taccess.search(taGroup, "47400", "47999");
			WMO.saveCash(objList);
			return WMO.getCash(code);
		} else if ("WEEK_SOURCE_LOCATION".equals(taGroup)) {
			Chiten chiten = WEEK.getCash(code);
			if (chiten != null) return chiten;
			List objList = taccess.search(taGroup, "000000", "999999");
			WEEK.saveCash(objList);
			return WEEK.getCash(code);
		} else {
			return null;
		}
	}

	/**
	 * XML記載の日時文字列をDateオブジェクトに直すメソッド.
	 *
	 * @param dateStr XML記載の日時文字列
	 * @return Dateオブジェクト(基準日時)
	 */
	protected Date parseXMLDateStr(String dateStr) {
		// Only the form "yyyy-MM-ddTHH:mm:ss" followed by a literal Z is accepted, read as UTC.
		// Fractional seconds or a numeric offset fail, and failure prints the stack trace and
		// returns null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		Date baseTime = null;
		try {
			baseTime = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return baseTime;
	}
}
