/*
 * Base XmlObjFileAccess used for point XML files and serialized data objects. Most lookups return
 * null or empty lists and act as defaults for subclasses to override. The helpers with real work
 * are: reading a whole text file through faccess, formatting and parsing base times as UTC
 * yyyyMMddHHmmss, building file names with MessageFormat, running an XSLT transform, and checking
 * area bounds. getValue and getSeqValueList go through the overridable getChiten, so they yield
 * data only where a subclass supplies a Chiten. faccess and taccess are not assigned here;
 * subclasses set them.
 */
package jp.go.ixvabex.adess.common.xmlobj.access;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.access.TableAccess;
import jp.go.ixvabex.adess.common.access.table.Chiten;
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataSet;

/**
 * 
 * PointXMLとObjの共通アクセスクラス
 *
 */
public class AbstractXmlObjFileAccess implements XmlObjFileAccess {

	/**
	 * Assigned by subclass constructors; getXML dereferences it, so it must be set before any file
	 * is read.
	 */
	protected FileAccess faccess;
	
	protected TableAccess taccess;

	protected final boolean isAdess2;
	
	protected AbstractXmlObjFileAccess() {
		// Fixed once at construction from the system name reported by CommonClassFactory.
		isAdess2 = "ADESS2".equals(CommonClassFactory.getSystemName());
	}
	
	/**
	 * 空のUnmodifiable Listを返す
	 */
	public List getBaseTimeList() {
		// Collections.EMPTY_LIST is immutable; a caller that adds to the result gets
		// UnsupportedOperationException.
		return Collections.EMPTY_LIST;
	}
	
	protected String getXML(String keyWord, String fileName)
	throws IOException {
	    InputStream is = null;
	    InputStreamReader isr = null;
	    BufferedReader br = null;
	    try {
	    	is = faccess.getInputStream(keyWord, fileName);
	    	// The bytes are decoded as Windows-31J whatever encoding the XML declares. Every line
	    	// ending becomes "\n", including a "\n" after the last line.
	    	isr = new InputStreamReader(is,"Windows-31J");
	    	br = new BufferedReader(isr);
	    	StringBuffer sb = new StringBuffer();
	    	String line;
	    	while((line = br.readLine()) != null) {
	    		sb.append(line).append("\n");
	    	}
	    	return sb.toString();
	    } finally {
	    	// Closing the BufferedReader also closes the wrapped reader and stream; if
	    	// getInputStream throws, br is still null and nothing is closed.
	    	if (br != null) br.close();
	    }
	}
	
	/**
	 * 引数で指定されたでストリングからdate型に変換して返す<br/>
	 * @param str
	 * @return
	 */
	protected Date parseDate(String str) {
		if (str == null)
			return null;
		// A fresh SimpleDateFormat per call, because instances are not thread-safe. The default
		// lenient parsing rolls out-of-range fields over, and parse(String) ignores characters
		// after the matched prefix.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		try {
			return format.parse(str);
		} catch (ParseException ex) {
			// Unparseable text yields null, which callers such as getBaseTimeList use to skip the
			// entry.
			return null;
		}
		
	}
	
	/**
	 * 基準時刻をフォーマットにして取得<br/>
	 * 引数で指定されたdate型の時刻を、yyyyMMddHHmmssフォーマットにして返す
	 * 
	 * @param baseTime
	 * @return
	 */
	protected String getBaseStr(Date baseTime) {
		if (baseTime == null)
			return null;
		// Inverse of parseDate in the same UTC zone, so a parsed base time formats back to the
		// same 14-digit string.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		
		return format.format(baseTime);
	}

	protected String buildFileName(String template, Object[] parameters) {
		// {0}, {1}… in the template are replaced by parameters[0], parameters[1]…; a single quote
		// in the template starts quoted text, and a null parameter is written as "null".
		MessageFormat pathFormatter = new MessageFormat(template);
		return pathFormatter.format(parameters);

	}

	/**
	 * Default with no file behind it; subclasses that serve XML override these three getters.
	 */
	public String getPointXml(Date baseTime) throws IOException {
		return null;
	}

	public String getSaibunXml(Date baseTime) throws IOException {
		return null;
	}

	public String getXml(Date baseTime) throws IOException {
		return null;
	}
	
	public String XSLTransform(String xml, String xslt, String encoding) {

		// xmlns属性の除去
		xml = replaceXMLValue( xml, "xmlns=\"http://.*?\"", "" );
		
		String result = null;
		// 変換対象となるXMLドキュメント
		Source xmlSS = new StreamSource(new StringReader(xml));
		// XSLのスタイルシート
		Source xsltSS = new StreamSource(new StringReader(xslt));
		// 変換結果
		StringWriter stringWriter = new StringWriter();
		StreamResult streamResult = new StreamResult(stringWriter);
		
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		// 外部DTDの読み込みを禁止する（未対応の実装では無視）
		try {
			// An empty value permits no protocol for external DTD access. Processors that do not
			// know this attribute throw IllegalArgumentException, and that exception is ignored.
			transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		} catch (IllegalArgumentException e) {
		}
		
		try {
			Transformer transformer = transformerFactory.newTransformer(xsltSS);
			transformer.setOutputProperty( "encoding", encoding );
			// On a configuration or transform error the stack trace is printed and whatever
			// reached the writer is returned, possibly an empty string; the method never returns
			// null.
			transformer.transform(xmlSS, streamResult);
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		result = stringWriter.toString();
		
		return result;
	}

	// 文字列を置換するpattern文字列を指定する
	private String replaceXMLValue(String value, String src, String dst) {
		// The pattern is compiled again on every call; src is a regular expression, not literal
		// text.
		Pattern pattern = Pattern.compile(src);
		Matcher matcher = pattern.matcher(value);

		return matcher.replaceAll(dst);
	}
	
	public List getElementNameList(Date baseTime) {
		return Collections.EMPTY_LIST;
	}

	/**
	 * Default no-op; parameters are discarded.
	 */
	public void addParameter(String key, String value) {
	}

	public PointGdcDataSet getPointGdcDataSet(Date baseTime,
			String elementName) throws AdessCommonException, IOException {
		return null;
	}

	/**
	 * Delegates straight to the data set, so a null pgDataSet throws NullPointerException.
	 */
	public List getValidTimeList(PointGdcDataSet pgDataSet) {
		return pgDataSet.getValidTimeList();
	}

	public Chiten getChiten(String elementName, String code)
			throws AdessCommonException {
		return null;
	}

	public Chiten getChiten(PointGdcDataSet pgDataSet, String code)
			throws AdessCommonException {
		return null;
	}

	public List getChitenList(PointGdcDataSet pgDataSet) {
		return Collections.EMPTY_LIST;
	}

	public float getValue(PointGdcDataSet pgDataSet, String code, Date validTime)
			throws AdessCommonException {
		Chiten chiten = getChiten(pgDataSet, code);
		if (chiten == null) {
			// NEGATIVE_INFINITY marks a code with no Chiten and differs from every finite data
			// value.
			return java.lang.Float.NEGATIVE_INFINITY;
		}
		return pgDataSet.getValue(chiten, validTime);
	}

	public List getSeqValueList(PointGdcDataSet pgDataSet, String code)
			throws AdessCommonException {
		Chiten chiten = getChiten(pgDataSet, code);
		if (chiten == null) {
			return Collections.EMPTY_LIST;
		}
		return pgDataSet.getValueList(chiten);
	}
	
	/**
	 * 指定した領域内の緯度・経度・値のリストを取得する。<br/>
	 * @param pgDataSet データセット
	 * @param maxlat  最大緯度
	 * @param minlat  最小緯度
	 * @param maxlon  最大経度
	 * @param minlon  最小経度
	 * @return
	 * @throws AdessCommonException
	 */
	public List getAreaPointGdcDataList(PointGdcDataSet pgDataSet,
			float maxlat, float minlat, float maxlon, float minlon)
			throws AdessCommonException {
		// パラメータのチェック
		if (!checkAreaParameters(maxlat, minlat, maxlon, minlon)) {
			throw new AdessCommonException("領域の指定が不正です");
		}
		
		// Reached only for bounds that passed checkAreaParameters; otherwise AdessCommonException
		// is thrown above.
		return pgDataSet.getAreaPointGdcDataList(maxlat, minlat, maxlon, minlon);
	}

	private boolean checkAreaParameters(float maxlat, float minlat, float maxlon, float minlon) {
		// Accepts latitude 0–90 and longitude 0–180 inclusive with max ≥ min. Example: (45, 30,
		// 145, 130) passes; minlat −10 fails, and so does maxlon 190.
		if (maxlat > 90f) {
			return false;
		}
		
		if (minlat < 0f) {
			return false;
		}
		
		if (maxlat < minlat) {
			return false;
		}
		
		if (maxlon > 180f) {
			return false;
		}
		
		if (minlon < 0f) {
			return false;
		}
		
		if (maxlon < minlon) {
			return false;
		}

		return true;
	}
}
