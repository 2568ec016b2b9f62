/*
 * Parses XML strings into DOM documents with external entities and DOCTYPE declarations refused,
 * then reads, checks or edits them through Xalan XPathAPI selections and writes them back out with
 * the Xerces XMLSerializer. String-taking variants parse with getParseXML first, and the editing
 * ones serialize the result through toString; Document-taking editors change the caller's Document
 * in place and return that same instance. A SAX path, getElementBySax with ExtractHandler, gathers
 * values for exact absolute paths without building a tree. Other methods run XSLT transforms,
 * shift date text between time zones, parse two fixed ISO 8601 forms and widen ASCII digits. Most
 * methods catch Exception, log it and return a fallback (null, empty, the unchanged input or a
 * partly edited result) instead of throwing.
 */
package jp.go.ixvabex.adess2.common.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import jp.go.ixvabex.adess.common.util.LogUtility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XMLユーティリティ
 *
 */
public class XMLUtility {

    /**
     * ロガー
     */
    private static Log log = LogFactory.getLog(XMLUtility.class);

    /**
     * 文字列(XML)からXpathに対する文字列を取得
     * @param	String xmlStr	XMLの文字列
     * @param	String xpath	Xpath
     * @return	String	Xpathに対する文字列
     */
    public static String getElement(String xmlStr, String xpath) {

    	// getParseXML returns null for unparseable text, and that null is passed on to the
    	// Document overload as is.
    	Document doc = getParseXML(xmlStr);
    	return getElement(doc, xpath);
    }

    /**
     * 文字列(XML)からXpathに対する文字列を取得
     * @param	Document	doc		ドキュメント
     * @param	String 		xpath	Xpath
     * @return	String		Xpathに対する文字列
     */
    public static String getElement(Document doc, String xpath) {

    	// null stays the result whenever selection or node access throws, since the catch only
    	// logs.
    	String rtStr = null;
    	try {
    		NodeList nodeList = XPathAPI.selectNodeList(doc, xpath);

    		// Only the first match is read; with no match item(0) is null, the next access throws
    		// into the catch, and the method returns null.
    		Node node = nodeList.item(0);
    		// The last path step decides the read: "/root/item/@id" ends in "@id", so the
    		// attribute node's own value is returned; "/root/item" returns the value of the
    		// element's first child, which is its text only when that child is a text node.
    		String[] strAry = xpath.split("/");
    		String lastStr = strAry[strAry.length - 1];
    		if ( lastStr.startsWith("@") ) {
    			rtStr = node.getNodeValue();
    		}else {
    			rtStr = node.getFirstChild().getNodeValue();
    		}
    	}catch ( Exception e ) {
        	// The XPath is logged with the error so the failing query can be identified.
        	log.error(xpath + " " + LogUtility.getErrorString(e));
        }
		return rtStr;
    }

    /**
     * 文字列(XML)からXpathに対する文字列リストを取得
     * @param	String xmlStr	XMLの文字列
     * @param	String xpath	Xpath
     * @return	List<String>	Xpathに対する文字列リスト
     */
    public static List<String> getElements(String xmlStr, String xpath) {

    	Document doc = getParseXML(xmlStr);
    	return getElements(doc, xpath);
    }

    /**
     * 文字列(XML)からXpathに対する文字列リストを取得
     * @param	Document	doc		ドキュメント
     * @param	String 		xpath	Xpath
     * @return	List<String>		Xpathに対する文字列リスト
     */
    public static List<String> getElements(Document doc, String xpath) {

    	// The list is returned even on failure, holding whatever was added before the exception.
    	List<String> rtCol = new ArrayList<String>();
    	try {
    		NodeList nodeList = XPathAPI.selectNodeList(doc, xpath);
    		// No match gives an empty list, never null.
    		if ( nodeList.getLength() == 0 )
    			return rtCol;

    		for( int i = 0;i < nodeList.getLength();i++ ) {
	    		Node node = nodeList.item(i);
	    		// Same last-step rule as the single-value getElement: a trailing "@name" step
	    		// reads attribute values, anything else reads first-child text.
	    		String[] strAry = xpath.split("/");
	    		String lastStr = strAry[strAry.length - 1];
	    		if ( lastStr.startsWith("@") ) {
	    			rtCol.add(node.getNodeValue());
	    		}else {
	    			// A childless element adds null instead of being skipped, so index i of the
	    			// result still lines up with the i-th matched node.
	    			if ( node.hasChildNodes() ){
	    				rtCol.add(node.getFirstChild().getNodeValue());
	    			}else {
	    				rtCol.add(null);
	    			}
	    		}
    		}
    	}catch ( Exception e ) {
        	log.error(xpath + " " + LogUtility.getErrorString(e));
        }
		return rtCol;
    }

    /**
     * Documentから検索Xpathに該当する最初の要素の値を取得（属性値）
     * @param	Document	doc			ドキュメント
     * @param	String		searchXpath	検索Xpath
     * @param	String		targetXpath	取得対象Xpath
     * @return	String			Xpathに対する文字列
     */
    public static String getElement(Document doc, String searchXpath, String targetXpath) {

    	String rtStr = null;
    	try {

    		// Only the last step of targetXpath is used: "x/@code" gives the attribute key "code"
    		// below, and its other steps are never evaluated.
    		String[] strAry = targetXpath.split("/");
    		String lastStr = strAry[strAry.length - 1];

    		NodeList nodeList = XPathAPI.selectNodeList(doc, searchXpath);

    		int n = nodeList.getLength();
    		// No match on searchXpath returns null without logging.
    		if ( n == 0 )
    			return rtStr;

    		// The attribute is read from the first node matched by searchXpath; a missing
    		// attribute makes getNamedItem return null and the next call throw into the catch.
    		Node node = nodeList.item(0);
    		if ( lastStr.startsWith("@") ) {
    			NamedNodeMap attrlist = node.getAttributes();
    			String key = lastStr.substring(1, lastStr.length());
    			Node attr = attrlist.getNamedItem(key);
    			rtStr = attr.getNodeValue();
    		}else {
    			rtStr = node.getFirstChild().getNodeValue();
    		}
    	}catch ( Exception e ) {
        	// Unlike the two-argument form, the XPath is not included in this log line.
        	log.error(LogUtility.getErrorString(e));
        }
		return rtStr;
    }

    /**
     * XMLを解析してDocumentを返す
     * @param	String xmlStr 	XMLの文字列
     * @return	Document		ドキュメント
     */
    public static Document getParseXML(String xmlStr) {
    	// null is returned for any parse or configuration failure, so callers must handle it.
    	Document doc = null;
    	StringReader sr = null;
    	BufferedReader br = null;
    	try {
    		sr = new StringReader(xmlStr);
    		br = new BufferedReader(sr);
    		InputSource is = new InputSource(br);
    		DocumentBuilderFactory dbf = null;
    		// A new factory per call, so no parser configuration is shared between calls.
    		dbf = DocumentBuilderFactory.newInstance();
    		// 外部エンティティを解決しない (DOCTYPE のある文書は受け付けない)
    		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        	DocumentBuilder db = dbf.newDocumentBuilder();
        	doc = db.parse(is);
    	}catch ( Exception e ) {
    		log.error(LogUtility.getErrorString(e));
     	}finally {

     		// Close failures are only logged; the parsed document is still returned.
     		try {
     			if ( sr != null )
     				sr.close();
     			if ( br != null )
     				br.close();
     		}catch ( IOException ioe ) {
     			log.error(LogUtility.getErrorString(ioe));
        	}
     	}
		return doc;
    }

    /**
     * 文字列(XML)からXpathに対する文字列を取得
     * @param	String xmlStr 			XMLの文字列
     * @param	List<String> xpathList	Xpathリスト
     * @return	Map<String,List<String>>	Xpathに対する文字列リストのマップ
     */
    public static Map<String,List<String>> getElementBySax(String xmlStr, List<String> xpathList) {

    	// Starts as an empty map so a parse failure returns an empty, non-null map.
    	Map<String,List<String>> map = new HashMap<String,List<String>>();
    	StringReader sr = null;
    	BufferedReader br = null;
    	try {

    		SAXParserFactory spf = SAXParserFactory.newInstance();
    		// 外部エンティティを解決しない (DOCTYPE のある文書は受け付けない)
    		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        	SAXParser sp = spf.newSAXParser();

        	// A fresh handler per parse, because it keeps path and text state across callbacks.
        	ExtractHandler handler = new ExtractHandler(xpathList);

        	sr = new StringReader(xmlStr);
    		br = new BufferedReader(sr);
    		InputSource is = new InputSource(br);
        	sp.parse(is, handler);

        	// Assigned only after parsing completes, so values collected before an exception are
        	// not returned.
        	map = handler.getValueMap();

    	}catch ( Exception e ) {
    		log.error(LogUtility.getErrorString(e));
     	}finally {
     		try {
     			if ( sr != null )
     				sr.close();
     			if ( br != null )
     				br.close();
     		}catch ( IOException ioe ) {
     			log.error(LogUtility.getErrorString(ioe));
     		}
     	}
    	return map;
    }


    /**
     * Xpathリストに該当する要素値・属性値を収集するSAXハンドラ
     */
    static class ExtractHandler extends DefaultHandler {

    	List<String> xpathList;
    	/**
    	 * Keyed by matched path; each list keeps values in document order, and every element with
    	 * the same path appends to one list.
    	 */
    	Map<String,List<String>> map = new HashMap<String,List<String>>();
    	/**
    	 * Path of the currently open element, extended at each start tag and cut back at each end
    	 * tag.
    	 */
    	StringBuffer sb = new StringBuffer();
    	/**
    	 * Text gathered for the current matched element; cleared once it is stored.
    	 */
    	String text = "";
    	/**
    	 * Set at the start tag of an element whose path is listed, and cleared at the next end
    	 * tag.
    	 */
    	boolean hasValue = false;
    	/**
    	 * Stays true until non-blank text arrives, letting endElement tell an empty matched
    	 * element from one with content.
    	 */
    	boolean isEmpty = true;

    	public ExtractHandler(List<String> xpathList){
    		this.xpathList = xpathList;
    	}

        @Override
        public void startDocument() {
        	// Resets the path so each parse builds paths from the root.
        	this.sb = new StringBuffer();
        }

        @Override
        public void endDocument() {
        }

        //要素の開始を読み込んだとき
        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes attrs) {

        	// Trace for xpathList ["/a/b", "/a/b/@x"] and <a><b x="1">t</b></a>: at <b> the path
        	// is "/a/b", hasValue becomes true and "1" goes under "/a/b/@x"; characters adds "t";
        	// </b> stores "t" under "/a/b" and cuts the path back to "/a".
        	sb.append("/" + qName);
        	String path = sb.toString();
        	for ( String key : xpathList ){
        		if ( path.equals(key) ){
        			this.hasValue = true;
        			break;
        		}
        	}

        	// Attribute paths are checked here at the start tag, so attribute values are recorded
        	// even when the element's own path is not listed.
        	for (int i = 0; i < attrs.getLength(); i++) {
        		path = sb.toString() + "/@" + attrs.getQName(i);
             	for ( String key : xpathList ){
             		if ( path.equals(key) ){
             			List<String> list = this.map.get(key);
             			// First-seen keys get a new list, and put registers it; for existing keys
             			// put stores the same list again.
             			if (list == null)
             				list = new ArrayList<String>();
             			list.add(attrs.getValue(i));
             			this.map.put(key, list);
             			break;
             		}
             	}
        	}
        }

        //要素の終了を読み込んだとき
        @Override
        public void endElement(String uri, String localName, String qName) {

        	if ( this.hasValue ){
        		String key = sb.toString();
        		// A matched element with only blank or no text registers its key with an empty
        		// list unless values already exist, so the caller can still see it was present.
        		if ( this.isEmpty ){
        			if ( !this.map.containsKey(key) )
        				this.map.put(key, new ArrayList<String>());
        		}else {
        			List<String> list = this.map.get(key);
        			if (list == null)
        				list = new ArrayList<String>();
        			list.add(this.text);
        			this.map.put(key, list);
        			this.text = "";
        		}
            }

        	// Removes the last "/name" segment; this relies on each end tag pairing with the start
        	// tag that appended it.
        	sb.delete(sb.lastIndexOf("/"), sb.length());
        	// Both flags are reset at every end tag, ready for the next element.
        	this.hasValue = false;
        	this.isEmpty = true;
        }

        //テキストを読み込んだとき
        @Override
        public void characters(char ch[], int start, int length) {
        	// Whitespace-only chunks such as indentation are dropped; other chunks are kept
        	// untrimmed and concatenated, since a parser may deliver one element's text over
        	// several calls.
        	String str = new String(ch, start, length);
        	if ( str.trim().length() == 0 )
        		return;

        	if ( this.hasValue ) {
        		this.text = this.text + str;
            	this.isEmpty = false;
            }
        }

		/**
		 * Returns the handler's own map, not a copy.
		 */
		public Map<String, List<String>> getValueMap() {
			return map;
		}
     }

    /**
     * XSLTでXMLを変換
     * @param	String xmlStr     変換元データ
     * @param	String xsltStr    XSLT
     * @param	String encoding   エンコーディング
     * @return	String         変換後の文字列
     */
    public static String convertXMLbyXSLT(String xmlStr, String xsltStr, String encoding) {

    	// "" is returned when compiling or running the stylesheet fails.
    	String result = "";

    	Source xmlSS = new StreamSource(new StringReader(xmlStr));
    	Source xslSS = new StreamSource(new StringReader(xsltStr));

    	StringWriter stringWriter = new StringWriter();
    	StreamResult streamResult = new StreamResult(stringWriter);

    	TransformerFactory transformerFactory = TransformerFactory.newInstance();

    	Transformer transformer;
    	try {

    		// Set before newTransformer so the stylesheet is compiled with secure processing on.
    		transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
    		transformer = transformerFactory.newTransformer(xslSS);

    		// The result goes to a StringWriter, so it is returned as characters; the encoding is
    		// passed as the output property.
    		transformer.setOutputProperty(OutputKeys.ENCODING, encoding);

    		transformer.transform(xmlSS, streamResult);

    		result = stringWriter.toString();

    	}catch ( Exception e ) {
    		log.error(LogUtility.getErrorString(e));
        }finally {
        	try {
        		if ( stringWriter != null )
        			stringWriter.close();
        	}catch ( IOException ioe ) {
        		ioe.printStackTrace();
         	}
         }
		return result;
    }

    /**
     * 指定要素に対して属性を追加する
     * @param	String		xmlStr		XML文字列
     * @param	String		xpath		要素に対するXpath
     * @param	String		name		属性名
     * @param	String		value		属性値
     * @param	String		encoding	エンコーディング
     * @return	String		属性追加後のXML文字列
     */
    public static String appendAttribute(String xmlStr, String xpath, String name, String value, String encoding) {

    	Document doc = getParseXML(xmlStr);

    	try {

    		NodeList nodeList = XPathAPI.selectNodeList(doc, xpath);
    		int n = nodeList.getLength();
    		// With no match the input string is returned as is, not reserialized; otherwise the
    		// output comes from toString and may differ in layout from the input.
    		if ( n == 0 )
    			return xmlStr;

    		for( int i = 0; i < n; i++ ) {

    			Node node = nodeList.item(i);
    			// Each match is cast to Element; a non-element match throws into the catch, and
    			// elements changed before it are still serialized.
    			Element elem = (Element)node;
    			// Existing values are kept; only elements lacking the attribute get value.
    			if ( !elem.hasAttribute(name) )
    				elem.setAttribute(name, value);
    		}

         }catch ( Exception e ) {
        	 log.error(LogUtility.getErrorString(e));
         }

    	 return toString(doc, encoding);
    }

    /**
     * 指定要素に対して属性を追加する
     * @param	Document	doc			Document
     * @param	String		xpath		要素に対するXpath
     * @param	String		name		属性名
     * @param	String		value		属性値
     * @return	Document				属性追加後のDocument
     */
    public static Document appendAttribute(Document doc, String xpath, String name, String value) {

    	try {

    		// Same rules as the string form, but the caller's Document is changed in place and
    		// returned.
    		NodeList nodeList = XPathAPI.selectNodeList(doc, xpath);
    		int n = nodeList.getLength();
    		if ( n == 0 )
    			return doc;

    		for( int i = 0; i < n; i++ ) {

    			Node node = nodeList.item(i);
    			Element elem = (Element)node;
    			if ( !elem.hasAttribute(name) )
    				elem.setAttribute(name, value);
    		}

         }catch ( Exception e ) {
        	 log.error(LogUtility.getErrorString(e));
         }

    	 return doc;
    }

    /**
     * 指定要素に対して属性を追加する(リスト)
     * @param	Document	doc			Document
     * @param	String		xpath		要素に対するXpath
     * @param	String		name		属性名
     * @param	List<String> values		属性値リスト
     * @return	Document				属性追加後のDocument
     */
    public static Document appendAttributes(Document doc, String xpath, String name, List<String> values) {

    	try {

    		NodeList nodeList = XPathAPI.selectNodeList(doc, xpath);
    		int n = nodeList.getLength();
    		if ( n == 0 )
    			return doc;

    		// idx advances only when a value is used: with three matches where the second already
    		// has name, values[0] goes to the first and values[1] to the third; too few values
    		// makes get throw, keeping earlier changes.
    		int idx = 0;
    		for( int i = 0; i < n; i++ ) {

    			Node node = nodeList.item(i);
    			Element elem = (Element)node;
    			if ( !elem.hasAttribute(name) ){
    				elem.setAttribute(name, values.get(idx));
    				idx++;
    			}
    		}

         }catch ( Exception e ) {
        	 log.error(LogUtility.getErrorString(e));
         }

    	 return doc;
    }

    /**
     * 指定要素に対して属性を置換する(リスト)
     * @param	Document	doc			Document
     * @param	String		xpath		要素に対するXpath
     * @param	String		name		属性名
     * @param	List<String> values		属性値リスト
     * @return	Document				属性置換後のDocument
     */
    public static Document replaceAttributes(Document doc, String xpath, String name, List<String> values) {

    	try {

    		NodeList nodeList = XPathAPI.selectNodeList(doc, xpath);
    		int n = nodeList.getLength();
    		if ( n == 0 )
    			return doc;

    		// Only elements already carrying name are overwritten, taking values in order;
    		// elements without it consume no entry.
    		int idx = 0;
    		for( int i = 0; i < n; i++ ) {

    			Node node = nodeList.item(i);
    			Element elem = (Element)node;
    			if ( elem.hasAttribute(name) ){
    				elem.setAttribute(name, values.get(idx));
    				idx++;
    			}
    		}

         }catch ( Exception e ) {
        	 log.error(LogUtility.getErrorString(e));
         }

    	 return doc;
    }

    /**
     * 指定要素に対して属性を変換追加する(リスト)
     * @param	Document	doc			Document
     * @param	String		xpath		要素に対するXpath
     * @param	String		srcName		元属性名
     * @param	String		addName		追加属性名
     * @param	List<String> values		属性値リスト
     * @return	Document				属性追加後のDocument
     */
    public static Document convAttributes(Document doc, String xpath, String srcName, String addName, List<String> values) {

    	try {

    		NodeList nodeList = XPathAPI.selectNodeList(doc, xpath);
    		int n = nodeList.getLength();
    		if ( n == 0 )
    			return doc;

    		// Values are consumed per element that has srcName; addName is set, replacing any
    		// existing value, and srcName stays on the element.
    		int idx = 0;
    		for( int i = 0; i < n; i++ ) {

    			Node node = nodeList.item(i);
    			Element elem = (Element)node;
    			if ( elem.hasAttribute(srcName) ){
    				elem.setAttribute(addName, values.get(idx));
    				idx++;
    			}
    		}

         }catch ( Exception e ) {
        	 log.error(LogUtility.getErrorString(e));
         }

    	 return doc;
    }

    /**
     * Documentを文字列に変換
     * @param	Document	doc			Document
     * @param	String		encoding	エンコーディング
     * @return	String		文字列
     */
    public static String toString(Document doc, String encoding) {

    	// null is returned when serialization fails.
    	String xmlStr = null;

    	OutputFormat outFmt = new OutputFormat(doc);
    	outFmt.setIndent(1);

    	outFmt.setLineWidth(128);
    	outFmt.setEncoding(encoding);

    	ByteArrayOutputStream baos = null;
    	Writer writer = null;
    	try {
    		baos = new ByteArrayOutputStream();
    		// The writer uses the platform default charset and baos.toString() decodes with it
    		// too, while encoding only goes into the output format.
    		writer = new OutputStreamWriter(baos);

        	XMLSerializer xs = new XMLSerializer(writer, outFmt);
        	xs.asDOMSerializer();
        	// Only the document element is serialized, so top-level nodes outside it, such as
        	// comments or processing instructions, are not written.
        	xs.serialize(doc.getDocumentElement());

        	xmlStr = baos.toString();

    	}catch ( Exception e ) {
        	log.error(LogUtility.getErrorString(e));
        }finally {
        	try {
        		if ( writer != null )
        			writer.close();
        	}catch ( IOException ioe ) {
        		ioe.printStackTrace();
         	}
         }
		return xmlStr;
    }

    /**
     * XML文字列に該当Xpathがあるかどうか
     * @param	String 	xmlStr	XML文字列
     * @param	String 	xpath	要素に対するXpath
     * @return	boolean	true:あり / false:なし
     */
    public static boolean hasXpathValue(String xmlStr, String xpath) {
    	// A parse failure or invalid XPath gives false, the same as no match.
    	boolean rt = false;
    	try {
	    	Document doc = getParseXML(xmlStr);

    		NodeList nodeList = XPathAPI.selectNodeList(doc, xpath);
    		if ( nodeList.getLength() > 0 )
    			rt = true;
    	}catch ( Exception e ) {
        	log.error(LogUtility.getErrorString(e));
        }
    	return rt;
    }

    /**
     * Documentに該当Xpathがあるかどうか
     * @param	Document 	doc	Document
     * @param	String 		xpath	要素に対するXpath
     * @return	boolean	true:あり / false:なし
     */
    public static boolean hasXpathValue(Document doc, String xpath) {
    	boolean rt = false;
    	try {
    		NodeList nodeList = XPathAPI.selectNodeList(doc, xpath);
    		if ( nodeList.getLength() > 0 )
    			rt = true;
    	}catch ( Exception e ) {
        	log.error(LogUtility.getErrorString(e));
        }
    	return rt;
    }

    /**
     * タイムゾーンを変換する
     * @param	List<String>	xpathList	対象Xpathリスト
     * @param	String 			xmlStr		XML文字列
     * @param	String 			dateForamt	日付フォーマット
     * @param	String 			srcTimeZone	元タイムゾーン
     * @param	String 			dstTimeZone	先タイムゾーン
     * @param	String			encoding	エンコーディング
     * @return	String 			変換後のXML文字列
     */
    public static String changeTimeZone(List<String> xpathList, String xmlStr, String dateForamt, String srcTimeZone, String dstTimeZone, String encoding) {

    	Document doc = getParseXML(xmlStr);
    	try {
    		// One formatter serves every path and node, with its zone switched twice per value.
    		SimpleDateFormat sdf = new SimpleDateFormat(dateForamt);

    		for ( String xpath : xpathList) {
        		String[] strAry = xpath.split("/");
        		String lastStr = strAry[strAry.length - 1];

        		NodeList nodeList = XPathAPI.selectNodeList(doc, xpath);
        		if ( nodeList.getLength() == 0 )
        			continue;

        		for( int i = 0;i < nodeList.getLength();i++ ) {
        			Node node = nodeList.item(i);
            		// With pattern "HH:mm", src "UTC" and dst "JST": "23:30" is read as 23:30 UTC,
            		// and the same instant formatted in JST, "08:30", is written back.
            		if ( lastStr.startsWith("@") ) {
            			String timeStr = node.getNodeValue();
            			Calendar cal = new GregorianCalendar();
            			// Reset to the source zone before every parse, because the previous value
            			// left the formatter on the destination zone.
            			sdf.setTimeZone(TimeZone.getTimeZone(srcTimeZone));
            			// parse with a ParsePosition returns null instead of throwing on
            			// unparseable text; setTime(null) then throws, and the catch skips all
            			// remaining paths, keeping earlier conversions.
            			cal.setTime(sdf.parse(timeStr, new ParsePosition(0)));
        				sdf.setTimeZone(TimeZone.getTimeZone(dstTimeZone));
            			node.setNodeValue(sdf.format(cal.getTime()));
            		}else {
            			// For elements only the first child is read and rewritten, so the date
            			// must be the element's first text node.
            			String timeStr = node.getFirstChild().getNodeValue();
            			Calendar cal = new GregorianCalendar();
            			sdf.setTimeZone(TimeZone.getTimeZone(srcTimeZone));
            			cal.setTime(sdf.parse(timeStr, new ParsePosition(0)));
        				sdf.setTimeZone(TimeZone.getTimeZone(dstTimeZone));
        				node.getFirstChild().setNodeValue(sdf.format(cal.getTime()));
            		}
        		}
    		}
       }catch ( Exception e ) {
    	   log.error(LogUtility.getErrorString(e));
       }

    	 // Serialized even after a failure, so partial conversions are included.
    	 return toString(doc, encoding);
    }

    /**
     * タイムゾーンを変換する(Document)
     * @param	List<String>	xpathList	対象Xpathリスト
     * @param	Document 		doc			Document
     * @param	String 			dateForamt	日付フォーマット
     * @param	String 			srcTimeZone	元タイムゾーン
     * @param	String 			dstTimeZone	先タイムゾーン
     * @return	Document		変換後のDocument
     */
    public static Document changeTimeZone(List<String> xpathList, Document doc, String dateForamt, String srcTimeZone, String dstTimeZone) {

    	try {
    		// Same conversion as the string form, applied in place to the caller's Document.
    		SimpleDateFormat sdf = new SimpleDateFormat(dateForamt);

    		for ( String xpath : xpathList) {
        		String[] strAry = xpath.split("/");
        		String lastStr = strAry[strAry.length - 1];

        		NodeList nodeList = XPathAPI.selectNodeList(doc, xpath);
        		if ( nodeList.getLength() == 0 )
        			continue;

        		for( int i = 0;i < nodeList.getLength();i++ ) {
        			Node node = nodeList.item(i);
            		if ( lastStr.startsWith("@") ) {
            			String timeStr = node.getNodeValue();
            			Calendar cal = new GregorianCalendar();
            			sdf.setTimeZone(TimeZone.getTimeZone(srcTimeZone));
            			cal.setTime(sdf.parse(timeStr, new ParsePosition(0)));
        				sdf.setTimeZone(TimeZone.getTimeZone(dstTimeZone));
            			node.setNodeValue(sdf.format(cal.getTime()));
            		}else {
            			String timeStr = node.getFirstChild().getNodeValue();
            			Calendar cal = new GregorianCalendar();
            			sdf.setTimeZone(TimeZone.getTimeZone(srcTimeZone));
            			cal.setTime(sdf.parse(timeStr, new ParsePosition(0)));
        				sdf.setTimeZone(TimeZone.getTimeZone(dstTimeZone));
        				node.getFirstChild().setNodeValue(sdf.format(cal.getTime()));
            		}
        		}
    		}
       }catch ( Exception e ) {
    	   log.error(LogUtility.getErrorString(e));
       }

    	 return doc;
    }

    /**
     * 要素名を変更する(Document)
     * @param	Document 		doc			Document
     * @param	String 			xpath		要素にするXpath
     * @param	String 			oldName 変更前の要素名
     * @param	String 			newName	変更後の要素名
     * @param	List<String> 	values	要素値リスト
     * @return	Document		変更後のDocument
     */
    public static Document replaceElements(Document doc, String xpath, String oldName, String newName, List<String> values) {

    	try {
    		NodeList nodeList = XPathAPI.selectNodeList(doc, xpath);
    		int n = nodeList.getLength();
    		if ( n == 0 )
    			return doc;

    		for( int i = 0;i < n;i++ ) {
    			Node node = nodeList.item(i);

    			// values is indexed by match position, so it needs one entry per match; a null
    			// entry leaves that match untouched.
    			Element elem = doc.createElement(newName);
    			String value = values.get(i);
    			if ( value != null ){

    				elem.appendChild(doc.createTextNode(value));

        			// Direct children named oldName are replaced by the new element carrying value
        			// as text; deeper descendants are not searched.
        			NodeList childNodeList = node.getChildNodes();
        	        for (int j = 0; j < childNodeList.getLength() ; j++) {
        	        	Node cNode = childNodeList.item(j);
        	          	if ( oldName.equals(cNode.getNodeName()) )
        	        		node.replaceChild(elem , cNode);
        	        }
    			}
    		}

       }catch ( Exception e ) {
    	   log.error(LogUtility.getErrorString(e));
       }

    	 return doc;
    }

    /**
     * 要素を削除する
     * @param	String 		xmlStr		XML文字列
     * @param	String 		xpath		要素にするXpath
     * @param	String 		encoding	エンコーディング
     * @return	String		変換後のXML文字列
     */
    public static String removeElement(String xmlStr, String xpath, String encoding) {

    	Document doc = getParseXML(xmlStr);

    	try {

    		NodeList nodeList = XPathAPI.selectNodeList(doc, xpath);
    		int n = nodeList.getLength();
    		// As in appendAttribute, no match returns the input string without reserializing.
    		if ( n == 0 )
    			return xmlStr;

    		for( int i = 0; i < n; i++ ) {

    			Node node = nodeList.item(i);
    			// Each match is detached from its own parent, wherever it sits in the tree.
    			Node parent = node.getParentNode();
				parent.removeChild(node);
    		}

       }catch ( Exception e ) {
    	   log.error(LogUtility.getErrorString(e));
       }

    	 return toString(doc, encoding);
    }

    /**
     * Date型を取得する(ISO8601形式->Date)
     * @param String dateStr  日付文字列
     * @param String timeZone タイムゾーン
     * @return Date
     */
    public static Date makeDate(String dateStr, String timeZone) {

        String timeZoneStr = timeZone;
        // Only "JST" selects the "+09:00" form; any other value, null included, becomes "UTC" and
        // expects a trailing "Z". Both suffixes are quoted literals, so the zone set below
        // supplies the offset, not the text.
        SimpleDateFormat inSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        if("JST".equals(timeZoneStr)){
            inSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+09:00'");
        }else{
            timeZoneStr = "UTC";
        }
        inSdf.setTimeZone(TimeZone.getTimeZone(timeZoneStr));
        Date date = null;
        try {
            // parse(String) accepts a matching prefix and ignores trailing text; a mismatch prints
            // the stack trace and leaves date null.
            date = inSdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * 日付文字列を取得する(ISO8601形式->指定形式)
     * @param String dateStr  日付文字列
     * @param String timeZone タイムゾーン
     * @param String sdfStr   日付変換フォーマット
     * @return String 日付文字列
     */
    public static String makeDateStr(String dateStr, String timeZone, String sdfStr) {

        // Output is always in JST whatever zone was parsed: a "Z" time of 00:00 comes out as
        // 09:00.
        Date date = makeDate(dateStr, timeZone);
        // If makeDate returned null, setTime throws NullPointerException to the caller.
        Calendar calJst = Calendar.getInstance(TimeZone.getTimeZone("JST"));
        calJst.setTime(date);

        SimpleDateFormat outSdf = new SimpleDateFormat(sdfStr);
        outSdf.setTimeZone(TimeZone.getTimeZone("JST"));

        return outSdf.format(date);
    }

    /**
     * 半角数字を全角数字に変換する。
     *
     * @param str 半角文字列
     * @return 全角文字列
     */
    public static String halfWidthNumberToFullWidthNumber(String str) {
        // null is rejected with IllegalArgumentException instead of being returned.
        if (str == null) {
            throw new IllegalArgumentException();
        }
        StringBuffer sb = new StringBuffer(str);
        // Only ASCII '0' to '9' change, each to U+FF10 plus its digit value, so '7' becomes
        // U+FF17; length and all other characters stay the same.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if ('0' <= c && c <= '9') {
                sb.setCharAt(i, (char)(c - '0' + 0xFF10)); // 全角文字の'0'は、65296
            }
        }
        return sb.toString();
    }
}
