/*
 * Turns a raw source file into typhoon information XML, either creating a typhoonInfo document or
 * updating the existing file for the same typhoon number or data type. main reads the source
 * through RawCrexAccess, converts it into a TypnFileInf with ConvertTypnFile and passes it to
 * output. output calls fileNameManager, which sets the shared filePath, copyPath and
 * outputFileName fields and moves earlier files between the current, old and copy directories.
 * xmlOut then builds the DOM through headWriter, informationWriter, analysisWriter and
 * forecastWriter, and sorts the information elements when the file already existed. For KFXC90
 * output the written file may be merged by TypnMergeFile and written a second time, so
 * fileNameManager runs again before that second xmlOut.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.transform;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.RawCrexData;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.TypnConstants;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.TypnFileDataSet;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.TypnFileHeader;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.TypnFileInf;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.util.XMLNameParser;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.CommonUtil;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 台風情報業務を行うクラスです。
 */
public class TypnXmlOutput implements TypnConstants{
	/**
	 * Directory of the file being written, set by fileNameManager to a current or an old directory
	 * taken from XMLNameParser. It is static, so all instances share and overwrite one value.
	 * output and xmlOut read it right after fileNameManager returns.
	 */
	private static String filePath = "";
	/**
	 * Second directory. When fileNameManager sets it non-empty, xmlOut also writes the finished
	 * document there under outputFileName. A stale copy with the same name is deleted before each
	 * write.
	 */
	private String copyPath = "";
	/**
	 * getFileName replaces the first "XXXX" with the typhoon number and appends ".xml", so a
	 * number "1503" gives "TP_1503.xml".
	 */
	private static final String tpFileName = "TP_XXXX";		//台風報番号
	/**
	 * getFileName strips "KFXC" from the data type code and puts the rest in place of "YY". For
	 * example, code "KFXC80" becomes "80", giving "TD_KFXC80.xml".
	 */
	private static final String tdFileName = "TD_KFXCYY";	//データ種別コード
	/**
	 * Output file name chosen by fileNameManager. headWriter checks its "TP" prefix to decide
	 * whether the typhoon attributes carry header values, and xmlOut reuses it for the copy.
	 */
	private String outputFileName = "";
	/**
	 * Fixed zone for parsing issued times in sort, so the order does not depend on the JVM default
	 * zone.
	 */
	private static final TimeZone UTC = TimeZone.getTimeZone("Etc/UTC");
	/**
	 * Selected output kind. "KFXC90" switches fileNameManager and getOldTypnFile to the 90
	 * directories and their numbering rules, and it is the only kind for which output attempts a
	 * merge.
	 */
	private String outputType = ""; //出力対象種別

	/**
	 * 台風情報業務を行うメインメソッドです。
	 * @param filePath 読み込み対象のソースファイル
	 * @param outputType 出力対象種別
	 * @throws BaseException 業務例外エラー
	 */
	public void main(String filePath, String outputType) throws BaseException {

		// Only BaseException is caught here, printed and rethrown unchanged; runtime exceptions
		// from the steps below pass through without being printed.
		try {
			// Stored first because output, fileNameManager and getOldTypnFile all read this field
			// during the call.
			this.outputType = outputType;
			//１．RawCrexAccessを生成する
			RawCrexAccess rawCrexAccess = new RawCrexAccess();
			//２．取得データを格納するクラスをインスタンス化する
			RawCrexData rawCrex = new RawCrexData();
			//３．元データを読み込みRawCrexDataに格納する
			rawCrex = rawCrexAccess.getRawCrexData(filePath);
			//４．RawCrexDataの内容を確認する
			//すべてnullの場合は処理を終了する
			if((rawCrex.getHead() == null) &&
					(rawCrex.getKanri() == null) &&
					(rawCrex.getJjikkyou() == null) &&
					(rawCrex.getSuitei() == null) &&
					(rawCrex.getYohou() == null)) {
					// When the reader found none of the five sections, nothing is converted and no
					// file is moved or written.
					return;
				}

			ConvertTypnFile convertTypnFile = new ConvertTypnFile();
			// transform fills this empty structure in place from rawCrex; output then reads its
			// header and data set list.
			TypnFileInf typnFileInf = new TypnFileInf();
			
			//５．RawCrexDataの内容を台風情報構造体(TypnFileInf)に格納
			convertTypnFile.transform(rawCrex, typnFileInf, outputType);
			
			output(typnFileInf);
			
		} catch (BaseException e) {
			e.printStackTrace();
			// Rethrown so the caller still sees the failure after the trace is printed.
			throw e;
		}
	}

	/**
	 * 構造体をXMLとして出力します。
	 * @param typnFileInf 台風情報構造体
	 * @throws BaseException 業務例外エラー
	 */
	public void output(TypnFileInf typnFileInf) throws BaseException {

		// The header and the first data set drive naming, the merge choice and the analysis part.
		// Index 0 is read outside the try below, so an empty list ends with
		// IndexOutOfBoundsException rather than a BaseException.
		TypnFileHeader typnFileHead = typnFileInf.getTypnFileHeader();
		List typnFileDataList = typnFileInf.getTypnFileDataList();
		TypnFileDataSet typnFileDataSet = (TypnFileDataSet)typnFileDataList.get(0);
		// True when the target exists after fileNameManager's moves. It tells xmlOut to parse and
		// update that file, and every merge below requires it.
		boolean fileExist = false;
		// Stays false for the first write; only the KFXC9 six-hour merge sets it, and then only
		// for the second write.
		boolean delInfo = false;

		try {
			//１．ファイル名を決める
			fileExist = fileNameManager(typnFileHead, typnFileDataSet);
			
			// Merge mode is chosen from the data type, the hour and the correction flag, and each
			// mode needs fileExist. Corrected KFXC8 data gives 1 whatever its hour, because that
			// test comes first. KFXC8 data at a multiple of six hours gives 2 (hh "12", since 12 %
			// 6 == 0). Other KFXC8 hours, such as "09", give 3. KFXC9 data at a multiple of six
			// gives 4, and other KFXC9 hours skip the merge. A non-numeric hour throws
			// NumberFormatException, which the catch below wraps.
			TypnMergeFile merge = null;
			TypnFileInf mergeFileInf = null;
			//２．XMLファイルに出力する
			xmlOut(filePath + outputFileName , typnFileInf, fileExist, delInfo);
			// KFXC90以外は合体処理を行わない
			if(!"KFXC90".equals(outputType)){
				// Other output kinds are complete after the single write above.
				return;
			}
			//３．合体するか判断
			if(typnFileHead.getDataTypeCode().startsWith("KFXC8") &&
					typnFileHead.isCorrected() && fileExist){
				// 訂正電文の場合
				merge = new TypnMergeFile();
				mergeFileInf = merge.mergeFile(typnFileInf, filePath + outputFileName, 1);
			}else if(typnFileHead.getDataTypeCode().startsWith("KFXC8") &&
					Integer.parseInt(typnFileDataSet.getHh()) % 6 == 0 &&  fileExist){
				// 6時間毎の時刻の場合
				merge = new TypnMergeFile();
				mergeFileInf = merge.mergeFile(typnFileInf, filePath + outputFileName, 2);
			}else if(typnFileHead.getDataTypeCode().startsWith("KFXC8") && fileExist){
				// それ以外の時刻の場合
			merge = new TypnMergeFile();
			mergeFileInf = merge.mergeFile(typnFileInf, filePath + outputFileName, 3);
			}else if(typnFileHead.getDataTypeCode().startsWith("KFXC9") &&
					Integer.parseInt(typnFileDataSet.getHh()) % 6 == 0 &&  fileExist){
				// KFXC9系で6時間毎の時刻の場合
				merge = new TypnMergeFile();
				mergeFileInf = merge.mergeFile(typnFileInf, filePath + outputFileName, 4);
				// With delInfo true, the second write's informationWriter removes the two last
				// information elements of the reparsed file before appending the new one.
				delInfo = true;
			}
			// A merge result is written in a second pass. fileNameManager runs again because the
			// merged header may change the name and directory, and filePath and outputFileName
			// must match it before xmlOut.
			if(mergeFileInf != null){
				//合体したいファイルの時、合体して再出力する。
				typnFileHead = mergeFileInf.getTypnFileHeader();
				typnFileDataList = mergeFileInf.getTypnFileDataList();
				typnFileDataSet = (TypnFileDataSet)typnFileDataList.get(0);
				//ファイル名を決める
				fileExist = fileNameManager(typnFileHead, typnFileDataSet);
				//XMLファイルに出力する
				xmlOut(filePath + outputFileName , mergeFileInf, fileExist, delInfo);
			}
				
		} catch(Exception e){
			e.printStackTrace();
			// Any failure in naming, writing or merging is reported as one BaseException that
			// carries the current filePath and outputFileName.
			throw new BaseException("\u30d1\u30e9\u30e1\u30fc\u30bf\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002\u30d5\u30a1\u30a4\u30eb\u30d1\u30b9[" + filePath + "]\u307e\u305f\u306f\u3001\u30d5\u30a1\u30a4\u30eb\u540d[" + outputFileName + "]\u304c\u4e0d\u6b63\u306a\u53ef\u80fd\u6027\u304c\u3042\u308a\u307e\u3059\u3002", 1);
		}
	}
	
	/**
	 * 台風情報XMLを出力します。
	 * @param in_fileName 出力ファイル名
	 * @param typnFileInf 台風情報構造体
	 * @param exists 出力先にファイルが存在しているか否か
	 * @param delInfo 発表情報を削除するかのフラグ
	 * @throws Exception 業務例外エラー
	 */
	private void xmlOut(String in_fileName, TypnFileInf typnFileInf, boolean exists, boolean delInfo) throws Exception {
		// The try turns every failure of building, parsing or writing into a BaseException after
		// printing it.
		try {
			TypnFileHeader head = typnFileInf.getTypnFileHeader();
			List dataList = typnFileInf.getTypnFileDataList();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With this feature, a document containing a DOCTYPE is rejected when parsed. A parser
			// lacking the feature throws here, which is also wrapped.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = null;
			
			// An existing file is parsed and updated, keeping its earlier information elements.
			// Otherwise a new document with the root element typhoonInfo is created.
			if(exists){
				document = builder.parse(new File(in_fileName));
			} else {
				DOMImplementation domImpl = builder.getDOMImplementation();
				document = domImpl.createDocument("", "typhoonInfo", null);
			}
			
			// headWriter must run first: it creates or updates the typhoon element and appends it
			// to the root. informationWriter, analysisWriter and forecastWriter all locate that
			// element by scanning the root's children.
			headWriter(document, typnFileInf, exists);
			informationWriter(document, dataList, head, delInfo);
			// A new document holds a single information element, so only updated files need their
			// information elements reordered by issued time.
			if(exists){
				sort(document);
			}
			// The same transformer serializes both the main file and the copy, so both get
			// identical output settings.
			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer transformer = transFactory.newTransformer();
			
			// The written file is indented and encoded and declared as Shift_JIS.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "Shift_JIS");
		
			DOMSource source = new DOMSource(document);
			File newXML = new File(in_fileName);
			// Opening the stream truncates the target, which is the same file parsed above. Its
			// content was already read into the DOM, so it is not lost.
			FileOutputStream os = new FileOutputStream(newXML);
			StreamResult result = new StreamResult(os);
			
			transformer.transform(source, result);
			os.close();
			
			// An empty copyPath means no copy. Otherwise the same DOM is serialized again to
			// copyPath plus outputFileName.
			if(!"".equals(copyPath)){
				File copyXML = new File(copyPath + outputFileName );
				FileOutputStream copyOS = new FileOutputStream(copyXML);
				StreamResult copyResult = new StreamResult(copyOS);
				transformer.transform(source, copyResult);
				copyOS.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new BaseException("\u30d1\u30e9\u30e1\u30fc\u30bf\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002XML\u306e\u51fa\u529b\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u96fb\u6587\u5185\u5bb9\u304c\u4e0d\u6b63\u306a\u53ef\u80fd\u6027\u304c\u3042\u308a\u307e\u3059", 1);
		}
	}
	
	/**
	 * XMLのヘッダー部を書き込みます。
	 * @param document ドキュメントノード
	 * @param typnFileInf 台風情報構造体
	 * @param fileExist 出力先にファイルが存在しているか否か
	 */
	private void headWriter(Document document, TypnFileInf typnFileInf, boolean fileExist){

		// The data set at index 0 supplies kiji_code and the observation time used for formed and
		// dissipated in the existing-file branch.
		TypnFileHeader head = typnFileInf.getTypnFileHeader();
		List dataList = typnFileInf.getTypnFileDataList();
		TypnFileDataSet dataSet = (TypnFileDataSet)dataList.get(0);
		Element root = document.getDocumentElement();
		NodeList nodeList = null;
		Element dataTypeCode = null;
		Element typhoon = null;
		Element updated = null;
		Element formed = null;
		Element dissipated = null;
		Element active = null;
		Node node = null;
		int i = 0;
		
		// For an existing file, the children of the found typhoon element are edited in one pass.
		// For a new file they are appended in the order dataTypeCode, updated, formed or
		// dissipated, active.
		if(fileExist){
			boolean dtcdFlg = false;
			// The index markers start at Integer.MIN_VALUE, meaning not seen yet. They are set as
			// updated, formed and the first information are passed, and are later used as
			// insertion points.
			int updaPoint = Integer.MIN_VALUE;
			int frmdPoint = Integer.MIN_VALUE;
			int infoPoint = Integer.MIN_VALUE;
			boolean frmdFlg = false;
			boolean dissiFlg = false;
			boolean actvFlg = false;
			String nodeName = "";
			
			nodeList = root.getChildNodes();
			// Assigning the length to i ends the loop at the first typhoon child of the root.
			for(i=0; i<nodeList.getLength(); i++){
				node = nodeList.item(i);
				if("typhoon".equals(node.getNodeName())){
					typhoon = (Element)node;
					// typhoonが見つかれば処理終了
					i = nodeList.getLength();
				}
			}
			// A file without a typhoon element gets a fresh, empty one, which is appended to the
			// root at the end of this method.
			if(typhoon == null) {
				typhoon = document.createElement("typhoon");
			}
			
			// This NodeList is live, so the replaceChild, removeChild and insertBefore calls below
			// shift indexes during the loop.
			nodeList = typhoon.getChildNodes();
			
			for(i=0; i<nodeList.getLength(); i++){
			
				node = nodeList.item(i);
				nodeName = node.getNodeName();
				
				// An existing dataTypeCode is replaced only when the header carries one; with a
				// null header code the old element stays.
				if("dataTypeCode".equals(nodeName)){
					if(!CommonUtil.isNull(head.getDataTypeCode())){
						dataTypeCode = document.createElement("dataTypeCode");
						dataTypeCode.appendChild(document.createTextNode(head.getDataTypeCode()));
						typhoon.replaceChild(dataTypeCode, node);
					}
					dtcdFlg = true;
				} else if(!dtcdFlg && i == nodeList.getLength() && !CommonUtil.isNull(head.getDataTypeCode())){
					dataTypeCode = document.createElement("dataTypeCode");
					dataTypeCode.appendChild(document.createTextNode(head.getDataTypeCode()));
					if(updaPoint != Integer.MIN_VALUE){
						typhoon.insertBefore(dataTypeCode, nodeList.item(updaPoint));
						dtcdFlg = true;
					}
				}
				// updated is always replaced with the current UTC time from getTime. updaPoint is
				// set one below its index, so updaPoint + 2 names the node right after updated:
				// with updated at index 3, updaPoint is 2 and item(4) is used.
				if("updated".equals(nodeName)){
					updated = document.createElement("updated");
					updated.appendChild(document.createTextNode(getTime()));
					typhoon.replaceChild(updated, node);
					updaPoint = i - 1;
				}
				// A formed element that is present is never replaced. frmdPoint then names the
				// node after it, where a new active element is placed.
				if("formed".equals(nodeName)){
					frmdFlg = true;
					frmdPoint = i + 1;
				} else if(!frmdFlg &&
						i == nodeList.getLength() - 1 &&
						!CommonUtil.isNull(dataSet.getKiji_code()) && 
						0 < Integer.parseInt(dataSet.getKiji_code()) && 
						2 >= Integer.parseInt(dataSet.getKiji_code())){
					// At the last child, a missing formed element is created when kiji_code parses
					// to 1 or 2. Its text is the data set ymd followed by "T", hh and ":00:00Z",
					// so hh "03" ends in "T03:00:00Z". It is inserted right after updated when
					// updated was seen. A non-numeric kiji_code throws NumberFormatException,
					// which xmlOut reports as a BaseException.
					formed = document.createElement("formed");
					formed.appendChild(document.createTextNode(dataSet.getYmd() + "T" + dataSet.getHh() + ":00:00Z"));
					if(updaPoint != Integer.MIN_VALUE){
						typhoon.insertBefore(formed, nodeList.item(updaPoint + 2));
						frmdFlg = true;
					}
					frmdPoint = updaPoint + 3;
				}
				// An existing dissipated element is refreshed with the data set time when
				// kiji_code is 3 to 5. It is kept when kiji_code is null and removed for any other
				// value.
				if("dissipated".equals(nodeName)){
					dissiFlg = true;
					if(CommonUtil.isNull(dataSet.getKiji_code())){
						// 記事コードがnullの場合は処理しない
					}else if(2 < Integer.parseInt(dataSet.getKiji_code())
							&& 6 > Integer.parseInt(dataSet.getKiji_code())){
								dissipated = document.createElement("dissipated");
								dissipated.appendChild(document.createTextNode(dataSet.getYmd() + "T" + dataSet.getHh() + ":00:00Z"));
								typhoon.replaceChild(dissipated, node);
					} else {
						// 2 < 記事コード < 6 以外の場合 dissipatedタグを削除する
						typhoon.removeChild(node);
					}
				} else if(i == nodeList.getLength() - 1 &&
						!CommonUtil.isNull(dataSet.getKiji_code())  && 
						2 < Integer.parseInt(dataSet.getKiji_code()) &&
						6 > Integer.parseInt(dataSet.getKiji_code()) &&
						!dissiFlg){
					
					// At the last child, when kiji_code is 3 to 5 and there is no dissipated
					// element, one is added before the node just ahead of the first information.
					// Nothing is inserted if no information was seen. The insertion shifts the
					// current node up by one, so i++ keeps i on it and the active test below still
					// sees the last child.
					dissipated = document.createElement("dissipated");
					dissipated.appendChild(document.createTextNode(dataSet.getYmd() + "T" + dataSet.getHh() + ":00:00Z"));
					if(infoPoint != Integer.MIN_VALUE){
						typhoon.insertBefore(dissipated, nodeList.item(infoPoint));
						i++;
					}
				}
				
				// An existing active element is removed when kiji_code is a number from 3 to 5. A
				// null kiji_code, or one starting with "/", leaves it in place.
				if("active".equals(nodeName)){
					actvFlg = true;
					if(dataSet.getKiji_code() != null && 
							!dataSet.getKiji_code().startsWith("/") ){
						int kiji=Integer.parseInt(dataSet.getKiji_code());
						if(2 < kiji && kiji < 6){
							// 2 < 記事コード < 6の場合 activeタグを削除する
							typhoon.removeChild(node);
						}
					}
				} else if(!actvFlg && i == nodeList.getLength() - 1 &&
						"@".equals(head.getActiveFlg())){
					// At the last child, a missing active element is added when the header active
					// flag is "@". It goes after formed if formed was passed, otherwise before the
					// node ahead of the first information.
					actvFlg = true;
					active = document.createElement("active");
					if(frmdPoint != Integer.MIN_VALUE){
						typhoon.insertBefore(active, nodeList.item(frmdPoint));
						frmdPoint = Integer.MIN_VALUE;
					} else if(infoPoint != Integer.MIN_VALUE) {
						typhoon.insertBefore(active, nodeList.item(infoPoint));
						infoPoint = Integer.MIN_VALUE;
					}
				}
				// Only the first information element sets infoPoint, one below its own index.
				if("information".equals(nodeName) && infoPoint == Integer.MIN_VALUE){
					infoPoint = i - 1;
				}
			}
		} else {
			// For a new file, the formed and dissipated times come from the header's ymd and hh
			// rather than from the data set as in the branch above. kiji_code 1 or 2 gives formed,
			// 3 to 5 gives dissipated, and 0 gives neither.
			typhoon = document.createElement("typhoon");
			
			if(!CommonUtil.isNull(head.getDataTypeCode())){
				dataTypeCode = document.createElement("dataTypeCode");
				dataTypeCode.appendChild(document.createTextNode(head.getDataTypeCode()));
				typhoon.appendChild(dataTypeCode);
			}
			updated = document.createElement("updated");
			updated.appendChild(document.createTextNode(getTime()));
			typhoon.appendChild(updated);
			
			if(!CommonUtil.isNull(dataSet.getKiji_code())){
				if(0 != Integer.parseInt(dataSet.getKiji_code()) && 2 >= Integer.parseInt(dataSet.getKiji_code())){ 
					formed = document.createElement("formed");
					formed.appendChild(document.createTextNode(head.getYmd() + "T" + head.getHh() + ":00:00Z"));
					typhoon.appendChild(formed);
				} else if(2 < Integer.parseInt(dataSet.getKiji_code()) && 6 > Integer.parseInt(dataSet.getKiji_code())){
					dissipated = document.createElement("dissipated");
					dissipated.appendChild(document.createTextNode(head.getYmd() + "T" + head.getHh() + ":00:00Z"));
					typhoon.appendChild(dissipated);
				}
			}
			if("@".equals(head.getActiveFlg())){
				active = document.createElement("active");
				typhoon.appendChild(active);
			}

		}
		
		// A name starting with "TP" means fileNameManager found a typhoon number, so the header's
		// number, code and name are used. TD files get fixed placeholder values.
		if(outputFileName.startsWith("TP")){
			typhoon.setAttribute("number", head.getTypnNo());
			typhoon.setAttribute("code", head.getTypnCode());
			typhoon.setAttribute("name", head.getTypnName());
		} else {
			typhoon.setAttribute("number", "////");
			typhoon.setAttribute("code", "///");
			typhoon.setAttribute("name", "///");
		}
		
		// appendChild moves an element already under the root to the end, so an updated typhoon
		// element is repositioned after any other root children, and a new one is attached.
		root.appendChild(typhoon);
	}
	
	/**
	 * XMLのinformationタグ部分を書き込みます。
	 * @param document ドキュメントノード
	 * @param dataList 台風情報データセットリスト
	 * @param head ヘッダデータ
	 * @param delInfo 発表情報を削除するかのフラグ
	 */
	private void informationWriter(Document document, List dataList, TypnFileHeader head, boolean delInfo){

		// Adds one information element for the data set list to the typhoon element, then fills it
		// through analysisWriter and forecastWriter.
		TypnFileDataSet dataSet = (TypnFileDataSet)dataList.get(0);
		Element root = document.getDocumentElement();
		NodeList nodeList = root.getChildNodes();
		Element information = null;
		Element typhoon = null;
		Node node = null;
		Node child = null;
		int i = 0;
		for(i=0; i<nodeList.getLength(); i++){
			node = nodeList.item(i);
			if("typhoon".equals(node.getNodeName())){
				typhoon = (Element)node;
				i = nodeList.getLength(); 
			}
		}
		
		// In delInfo mode, the two information elements nearest the end are deleted before the new
		// one is added. Setting i to -1 stops the scan after the second, so a typhoon with five
		// information elements keeps three.
		if(delInfo){ 
			nodeList = typhoon.getChildNodes();
			int infotime = 0;
			// ノードを削除した場合にリストの個数が変わるので末尾から処理する
			for(i=nodeList.getLength()-1; i>=0; i--){
				node = nodeList.item(i);
				if("information".equals(node.getNodeName())){
					typhoon.removeChild(node);
					infotime++;
					if (infotime == 2){
						i = -1;
					}
				} 
			}
		}
		
		// For corrected data, the issued value of an existing information whose number equals the
		// header number is kept. Numbers are compared as floats, so "3" matches "3.0", and the
		// last match wins. Each information element must carry a number, and head.getNumber() must
		// parse whenever one exists, or the write fails.
		NodeList typhnList = typhoon.getChildNodes();
		String issue = "";
		for(i=0; i<typhnList.getLength(); i++){
		
			node = typhnList.item(i);
		
			if("information".equals(node.getNodeName())){
			
				NamedNodeMap nodeMap = node.getAttributes();
				child = nodeMap.getNamedItem("number");
				if(Float.parseFloat(head.getNumber()) == Float.parseFloat(child.getNodeValue())){
					Node nodeIssued = nodeMap.getNamedItem("issued");
					issue = nodeIssued.getNodeValue();
				}
			}
		}
		// information
		information = document.createElement("information");
		// number属性を追加
		if ( !CommonUtil.isNull(head.getNumber()) ) {
			information.setAttribute("number", head.getNumber());
		}
			
		// issued and corrected are set only when the data set ymd is present and does not start
		// with a blank. Corrected data keeps the earlier issued value, or an empty string when no
		// number matched, and stores the header time in corrected. Otherwise the header time
		// becomes issued; header hh "03" and mm "45" give ymd + "T03:45:00Z".
		if(!CommonUtil.isNull(dataSet.getYmd()) && !dataSet.getYmd().startsWith(" ")){
			if(head.isCorrected()){
				information.setAttribute("issued", issue);
				information.setAttribute("corrected", head.getYmd() + "T" + head.getHh() + ":" + head.getMm() + ":00Z");
			} else {
				information.setAttribute("issued", head.getYmd() + "T" + head.getHh() + ":" + head.getMm() + ":00Z");
			}
		}
		if (typhoon == null){
			typhoon = document.createElement("typhoon");
			root.appendChild(typhoon);
		}
		// The new information is appended last, which is why analysisWriter and forecastWriter
		// find it by scanning the typhoon children from the end.
		typhoon.appendChild(information);
		
		// note is always added, with kiji_code as text when present and empty otherwise.
		Element note = document.createElement("note");
		if(!CommonUtil.isNull(dataSet.getKiji_code())){
			note.appendChild(document.createTextNode(dataSet.getKiji_code()));
		}
		information.appendChild(note);

		// analysis is appended before the forecasts, so it follows note inside the information
		// element.
		analysisWriter(document, dataSet);
		forecastWriter(document, dataList);
	}
	
	/**
	 * XMLのanalysisタグ部分を書き込みます。
	 * @param document ドキュメントノード
	 * @param dataSet 台風情報データセット
	 */
	private void analysisWriter(Document document, TypnFileDataSet dataSet){

		// Builds the analysis element from the data set at index 0 and appends it to the last
		// information element of the typhoon.
		Element root = document.getDocumentElement();
		Element typhoon = null;
		NodeList nodeList = root.getChildNodes();
		Node node = null;
		
		int i = 0;
		for(i=0; i<nodeList.getLength(); i++){
			node = nodeList.item(i);
			if("typhoon".equals(node.getNodeName())){
				typhoon = (Element)node;
				i = nodeList.getLength(); 
			}
		}
		
		Element information = null;
		nodeList = typhoon.getChildNodes();
		// 最後のinformationを取得するため、逆から検索する
		for(i=nodeList.getLength()-1; i>=0; i--){
			node = nodeList.item(i);
			if("information".equals(node.getNodeName())){
				information =  (Element)node;
				i = -1;
			} 
		}
		
		Element analysis = document.createElement("analysis");
		// dateTime is omitted when ymd is null or starts with a blank, the same test that guards
		// issued.
		if(!CommonUtil.isNull(dataSet.getYmd()) && !dataSet.getYmd().startsWith(" ")){
			analysis.setAttribute("dateTime", dataSet.getYmd() + "T" + dataSet.getHh() + ":00:00Z");
		}
		information.appendChild(analysis);
		
		// grade, magnitude and strength always appear, with "//" as text when the value is null.
		Element grade = document.createElement("grade");
		if(!CommonUtil.isNull(dataSet.getKaikyu())){
			grade.appendChild(document.createTextNode(dataSet.getKaikyu()));
		} else {
			grade.appendChild(document.createTextNode("//"));
		}
		analysis.appendChild(grade);
		
		Element magnitude = document.createElement("magnitude");
		if(!CommonUtil.isNull(dataSet.getOokisa())){
			magnitude.appendChild(document.createTextNode(dataSet.getOokisa()));
		} else {
			magnitude.appendChild(document.createTextNode("//"));
		}
		analysis.appendChild(magnitude);
		
		Element strength = document.createElement("strength");
		if(!CommonUtil.isNull(dataSet.getTuyosa())){
			strength.appendChild(document.createTextNode(dataSet.getTuyosa()));
		} else {
			strength.appendChild(document.createTextNode("//"));
		}
		analysis.appendChild(strength);

		// region, center and movement always appear. A missing value gives an empty attribute, and
		// units are appended to present ones: distance "120" becomes "120km", pressure "965"
		// becomes "965hPa" and speed "15" becomes "15kt".
		Element region = document.createElement("region");
		if(!CommonUtil.isNull(dataSet.getTiiki_code())){
			region.setAttribute("code", dataSet.getTiiki_code());
		} else {
			region.setAttribute("code", "");
		}
		if(!CommonUtil.isNull(dataSet.getTiiki_houkou())){
			region.setAttribute("direction", dataSet.getTiiki_houkou());
		} else {
			region.setAttribute("direction", "");
		}
		if(!CommonUtil.isNull(dataSet.getTiiki_kyori())){
			region.setAttribute("distance", dataSet.getTiiki_kyori() + "km");
		} else {
			region.setAttribute("distance", "");
		}
		analysis.appendChild(region);
		
		Element center = document.createElement("center");
		if(!CommonUtil.isNull(dataSet.getIdo1())){
			center.setAttribute("latitude", dataSet.getIdo1());
		} else {
			center.setAttribute("latitude", "");
		}
		if(!CommonUtil.isNull(dataSet.getKeido())){
			center.setAttribute("longitude", dataSet.getKeido());
		} else {
			center.setAttribute("longitude", "");
		}
		if(!CommonUtil.isNull(dataSet.getSeido())){
			center.setAttribute("confidence", dataSet.getSeido());
		} else {
			center.setAttribute("confidence", "");
		}
		if(!CommonUtil.isNull(dataSet.getKiatu())){
			center.setAttribute("pressure", dataSet.getKiatu() + "hPa");
		} else {
			center.setAttribute("pressure", "");
		}
		analysis.appendChild(center);
		
		Element movement = document.createElement("movement");
		if(!CommonUtil.isNull(dataSet.getHoukou())){
			movement.setAttribute("direction", dataSet.getHoukou());
		} else {
			movement.setAttribute("direction", "");
		}
		if(!CommonUtil.isNull(dataSet.getSokudo())){
			movement.setAttribute("speed", dataSet.getSokudo() + "kt");
		} else {
			movement.setAttribute("speed", "");
		}
		analysis.appendChild(movement);
		
		// The value "break" suppresses the wind element. Otherwise wind is appended even when all
		// three of its attributes are missing.
		if(!"break".equals(dataSet.getFf_max())){
			Element wind = document.createElement("wind");
			if(!CommonUtil.isNull(dataSet.getFf_max())){
				wind.setAttribute("max", dataSet.getFf_max() + "kt");
			}
			if(!CommonUtil.isNull(dataSet.getKyori())){
				wind.setAttribute("distanceFromCenter", dataSet.getKyori() + "km");
			}
			if(!CommonUtil.isNull(dataSet.getFf_moment_max())){
				wind.setAttribute("gust", dataSet.getFf_moment_max() + "kt");
			}
			analysis.appendChild(wind);
		}
		
		// stormArea is written only when the first radius exists and is not "break". Radii get
		// "NM", while a missing shortest radius or direction leaves an empty attribute. galeArea
		// below follows the same rule with its own fields.
		if(!CommonUtil.isNull(dataSet.getBouhuu_han1()) && !"break".equals(dataSet.getBouhuu_han1())){
			Element stormArea = document.createElement("stormArea");
			if(!CommonUtil.isNull(dataSet.getBoufu_houkou())){
				stormArea.setAttribute("longest", dataSet.getBoufu_houkou());
			} else {
				stormArea.setAttribute("longest", "");
			}
			stormArea.setAttribute("longestRadius", dataSet.getBouhuu_han1() + "NM");
			if(!CommonUtil.isNull(dataSet.getBouhuu_han2())){
				stormArea.setAttribute("shortestRadius", dataSet.getBouhuu_han2() + "NM");
			} else {
				stormArea.setAttribute("shortestRadius", "");
			}
			analysis.appendChild(stormArea);
		}
		
		if(!CommonUtil.isNull(dataSet.getKyouhuu_han_1()) && !"break".equals(dataSet.getKyouhuu_han_1())){
			Element galeArea = document.createElement("galeArea");
			if(!CommonUtil.isNull(dataSet.getKyoufu_houkou())){
				galeArea.setAttribute("longest", dataSet.getKyoufu_houkou());
			} else {
				galeArea.setAttribute("longest", "");
			}
			galeArea.setAttribute("longestRadius", dataSet.getKyouhuu_han_1() + "NM");
			if(!CommonUtil.isNull(dataSet.getKyouhuu_han_2())){
				galeArea.setAttribute("shortestRadius", dataSet.getKyouhuu_han_2() + "NM");
			} else {
				galeArea.setAttribute("shortestRadius", "");
			}
			analysis.appendChild(galeArea);
		}
	}

	/**
	 * XMLのforecastタグ部分を書き込みます。
	 * @param document ドキュメントノード
	 * @param dataList 台風情報データセットリスト
	 */
	private void forecastWriter(Document document, List dataList){

		// Appends one forecast element per data set to the last information element of the
		// typhoon.
		Element root = document.getDocumentElement();
		Element typhoon = null;
		Node node = null;
		NodeList nodeList = root.getChildNodes();
		int i = 0;
		for(i=0; i<nodeList.getLength(); i++){
			node = nodeList.item(i);
			if("typhoon".equals(node.getNodeName())){
				typhoon = (Element)node;
				i = nodeList.getLength(); 
			}
		}
		
		Element information = null;
		nodeList = typhoon.getChildNodes();
		// 最後のinformationを取得するため、逆から検索する
		for(i=nodeList.getLength()-1; i>=0; i--){
			node = nodeList.item(i);
			if("information".equals(node.getNodeName())){
				information = (Element)node;
				i = -1;
			} 
		}
		
		TypnFileDataSet dataSet = (TypnFileDataSet)dataList.get(0);
		Element forecast = null;
		Element drawFlag = null;
		Element grade = null;
		Element strength = null;
		Element magnitude = null;
		Element region = null;
		Element center = null;
		Element forecastCircle = null;
		Element movement = null;
		Element wind = null;
		Element stormArea = null;
		Element galeArea = null;
		Element stormWarningArea = null;

		
		int j = 0;
		// When suiteiFlg is false, index 0 is the analysis already written, so a list of four data
		// sets gives three forecasts. With suiteiFlg true, all four become forecasts.
		if(!dataSet.getSuiteiFlg()){
			// 推定区間でなければ、リストの2番目から
			j = 1;
		}
		for(i=j; i<dataList.size(); i++){
			dataSet = (TypnFileDataSet)dataList.get(i);
			
			forecast = document.createElement("forecast");
			// These checks compare with "" rather than calling CommonUtil.isNull, so only an empty
			// string leaves an attribute out. dateTime is ymd_yohou + "T" + hh_yohou + ":00:00Z".
			if(!"".equals(dataSet.getYohou_time())){
				forecast.setAttribute("valid", dataSet.getYohou_time());
			}
			if(!"".equals(dataSet.getYmd_yohou()) && !dataSet.getYmd_yohou().startsWith(" ")){
				forecast.setAttribute("dateTime", dataSet.getYmd_yohou() + "T" + dataSet.getHh_yohou() + ":00:00Z");
			}
			information.appendChild(forecast);
			
			// flag is written only for a non-null, non-empty value.
			if(dataSet.getByouga_flg() != null && !"".equals(dataSet.getByouga_flg())){
				drawFlag = document.createElement("flag");
				drawFlag.appendChild(document.createTextNode(dataSet.getByouga_flg()));
				forecast.appendChild(drawFlag);
			}
			
			// grade, magnitude and strength always appear, with "//" standing for a missing value
			// as in analysisWriter.
			grade = document.createElement("grade");
			if(CommonUtil.isNull(dataSet.getKaikyu_yoho())){
				grade.appendChild(document.createTextNode("//"));
			} else {
				grade.appendChild(document.createTextNode(dataSet.getKaikyu_yoho()));
			}
			forecast.appendChild(grade);

			magnitude = document.createElement("magnitude");
			if(CommonUtil.isNull(dataSet.getOokisa_yoho())){
				magnitude.appendChild(document.createTextNode("//"));
			} else {
				magnitude.appendChild(document.createTextNode(dataSet.getOokisa_yoho()));
			}
			forecast.appendChild(magnitude);

			strength = document.createElement("strength");
			if(CommonUtil.isNull(dataSet.getTuyosa_yoho())){
				strength.appendChild(document.createTextNode("//"));
			} else {
				strength.appendChild(document.createTextNode(dataSet.getTuyosa_yoho()));
			}
			forecast.appendChild(strength);
			
			region = document.createElement("region");
			// region always gets a code attribute, which is empty when the value is empty;
			// direction and distance are left out when empty.
			if(!"".equals(dataSet.getTiiki_code2())){
				region.setAttribute("code", dataSet.getTiiki_code2());
			} else {
				// データなしのブランク埋
				region.setAttribute("code", "");
			}
			if(!"".equals(dataSet.getTiiki_houkou2())){
				region.setAttribute("direction", dataSet.getTiiki_houkou2());
			}
			if(!"".equals(dataSet.getTiiki_kyori2())){
				region.setAttribute("distance", dataSet.getTiiki_kyori2() + "km");
			}
			forecast.appendChild(region);
			
			center = document.createElement("center");
			if(!"".equals(dataSet.getIdo2())){
				center.setAttribute("latitude", dataSet.getIdo2());
			}
			if(!"".equals(dataSet.getKeido2())){
				center.setAttribute("longitude", dataSet.getKeido2());
			}
			if(!"".equals(dataSet.getKiatu_yoho())){
				center.setAttribute("pressure", dataSet.getKiatu_yoho() + "hPa");
			}
			forecast.appendChild(center);

			// forecastCircle appears only for data that is not suitei and has a radius. For
			// example, radius "70" and probability "70" give "70NM" and "70%".
			if(!dataSet.getSuiteiFlg() && !"".equals(dataSet.getYohou_han())){
				forecastCircle = document.createElement("forecastCircle");
				forecastCircle.setAttribute("radius", dataSet.getYohou_han() + "NM");
				if(!"".equals(dataSet.getYohou_kakuritu())){
					forecastCircle.setAttribute("probability", dataSet.getYohou_kakuritu() + "%");
				}
				forecast.appendChild(forecastCircle);
			}
			
			movement = document.createElement("movement");
			if(!"".equals(dataSet.getHoukou_yoho())){
				movement.setAttribute("direction", dataSet.getHoukou_yoho());
			}
			if(!"".equals(dataSet.getSokudo_yoho())){
				movement.setAttribute("speed", dataSet.getSokudo_yoho() + "kt");
			}
			forecast.appendChild(movement);
			
			// As in analysisWriter, "break" suppresses wind; otherwise the element is added with
			// whichever attributes exist.
			if(!"break".equals(dataSet.getFf_max_yoho())){
				wind = document.createElement("wind");
				if(!CommonUtil.isNull(dataSet.getFf_max_yoho())){
					wind.setAttribute("max", dataSet.getFf_max_yoho() + "kt");
				}
				if(!CommonUtil.isNull(dataSet.getKyori_yoho())){
					wind.setAttribute("distanceFromCenter", dataSet.getKyori_yoho() + "km");
				}
				if(!CommonUtil.isNull(dataSet.getFf_moment_max_yoho())){
					wind.setAttribute("gust", dataSet.getFf_moment_max_yoho() + "kt");
				}
				forecast.appendChild(wind);
			}
			
			// Suitei data writes stormArea and galeArea from the third and fourth radii. Other
			// data writes stormWarningArea from the third and fourth radii, then stormArea from
			// the first and second, then galeArea from kyouhuu_han_1 and _2. Each is skipped when
			// its first radius field is "break".
			if(dataSet.getSuiteiFlg()){
				if(!"break".equals(dataSet.getBouhuu_han3())){
					stormArea = document.createElement("stormArea");
					if(!"".equals(dataSet.getBoufu_houkou_yoho())){
						stormArea.setAttribute("longest", dataSet.getBoufu_houkou_yoho());
					}
					if(!"".equals(dataSet.getBouhuu_han3())){
						stormArea.setAttribute("longestRadius", dataSet.getBouhuu_han3() + "NM");
					}
					if(!"".equals(dataSet.getBouhuu_han4())){
						stormArea.setAttribute("shortestRadius", dataSet.getBouhuu_han4() + "NM");
					}
					forecast.appendChild(stormArea);
				}
				if(!"break".equals(dataSet.getKyouhuu_han3())){
					galeArea = document.createElement("galeArea");
					if(!"".equals(dataSet.getKyoufu_houkou_yoho())){
						galeArea.setAttribute("longest", dataSet.getKyoufu_houkou_yoho());
					}
					if(!"".equals(dataSet.getKyouhuu_han3())){
						galeArea.setAttribute("longestRadius", dataSet.getKyouhuu_han3() + "NM");
					}
					if(!"".equals(dataSet.getKyouhuu_han4())){
						galeArea.setAttribute("shortestRadius", dataSet.getKyouhuu_han4() + "NM");
					}
					forecast.appendChild(galeArea);
				}
			} else {
				if(!"break".equals(dataSet.getBouhuu_han3())){
					stormWarningArea = document.createElement("stormWarningArea");
					if(!"".equals(dataSet.getBoufu_houkou_sw())){
						stormWarningArea.setAttribute("longest", dataSet.getBoufu_houkou_sw());
					}
					if(!"".equals(dataSet.getBouhuu_han3())){
						stormWarningArea.setAttribute("longestRadius", dataSet.getBouhuu_han3() + "NM");
					}
					if(!"".equals(dataSet.getBouhuu_han4())){
						stormWarningArea.setAttribute("shortestRadius", dataSet.getBouhuu_han4() + "NM");
					}
					forecast.appendChild(stormWarningArea);
				}
				
				if(!"break".equals(dataSet.getBouhuu_han1())){
					stormArea = document.createElement("stormArea");
					if(!"".equals(dataSet.getBoufu_houkou())){
						stormArea.setAttribute("longest", dataSet.getBoufu_houkou());
					}
					if(!"".equals(dataSet.getBouhuu_han1())){
						stormArea.setAttribute("longestRadius", dataSet.getBouhuu_han1() + "NM");
					}
					if(!"".equals(dataSet.getBouhuu_han2())){
						stormArea.setAttribute("shortestRadius", dataSet.getBouhuu_han2() + "NM");
					}
					forecast.appendChild(stormArea);
				}

				if(!"break".equals(dataSet.getKyouhuu_han_1())){
					galeArea = document.createElement("galeArea");
					if(!"".equals(dataSet.getKyoufu_houkou_yoho())){
						galeArea.setAttribute("longest", dataSet.getKyoufu_houkou_yoho());
					}
					if(!"".equals(dataSet.getKyouhuu_han_1())){
						galeArea.setAttribute("longestRadius", dataSet.getKyouhuu_han_1() + "NM");
					}
					if(!"".equals(dataSet.getKyouhuu_han_2())){
						galeArea.setAttribute("shortestRadius", dataSet.getKyouhuu_han_2() + "NM");
					}
					forecast.appendChild(galeArea);
				}
			}
		}
	}
	
	/**
	 * ファイル名の整理を行います。
	 * <p>ファイル名の整理、出力先ファイルが存在してるかのチェック、古いファイルをoldディレクトリに移動</p>
	 * @param dataSet 台風情報データセット
	 * @param fileHeader ヘッダ情報
	 * @return 出力先にファイルが存在するか否か（true:存在する、false:存在しない）
	 * @throws Exception 業務例外エラー
	 */
	protected boolean fileNameManager(TypnFileHeader fileHeader, TypnFileDataSet dataSet) throws Exception {
		// Chooses filePath and outputFileName and moves files between the current, old and copy
		// directories. The return value tells whether the chosen target exists after those moves.
		boolean result = false;
		try{	
		    XMLNameParser nameParser = new XMLNameParser();
		    // Directories come from XMLNameParser: the 90 variants for KFXC90 and the plain ones
		    // otherwise. Both fields are overwritten on every call.
		    if("KFXC90".equals(outputType)) {
		    	filePath = nameParser.curDirectory90;
		    } else {
			    filePath = nameParser.curDirectory;
		    }
		    if("KFXC90".equals(outputType)) {
		    	copyPath = nameParser.allDirectory90;
		    } else{
		    	copyPath = nameParser.allDirectory;
		    }
			// Starts with the TD name from the data type code; "KFXC80" gives "TD_KFXC80.xml".
			outputFileName = getFileName(tdFileName, fileHeader.getDataTypeCode());
			String ymd;
			// 実況の日付がない場合は予報の日付を使う
			if(dataSet.getYmd() == null){
				// ymd and hm are used only for timestamped names in the old directory. Dashes are
				// removed, and hh "03" with mm "00" gives hm "0300".
				ymd = dataSet.getYmd_yohou().replaceAll("-", "");
			} else {
				ymd = dataSet.getYmd().replaceAll("-", "");
			}
			String hm;
			// 実況の時刻がない場合は予報の時刻を使う
			if(dataSet.getHh() == null){
				hm = dataSet.getHh_yohou() + dataSet.getMm_yohou();
			} else {
				hm = dataSet.getHh() + dataSet.getMm();
			}
			
			// コピー先のファイルが存在すれば削除する
			if(!"".equals(copyPath) && isFileCheck(copyPath + outputFileName)){
				// A copy left under the TD name by an earlier write is deleted; xmlOut writes a
				// fresh one.
				File copyFile = new File(copyPath + outputFileName);
				copyFile.delete();
			}

			// A null typhoon number, or one starting with "//", selects TD naming; any other
			// number selects TP naming below.
			if(fileHeader.getTypnNo() == null || fileHeader.getTypnNo().startsWith("//")) {
			// 台風番号がない場合
				if(!"03".equals(dataSet.getKiji_code()) &&
						!"04".equals(dataSet.getKiji_code()) &&
						!"05".equals(dataSet.getKiji_code())){
					// For kiji_code other than 03, 04 or 05, the fixed TD name stays in the
					// current directory. If this is not the first information (a KFXC80 number
					// above 1, or a KFXC90 number above 1001 or containing a dot) and no such file
					// exists there, the newest predecessor from getOldTypnFile is renamed into
					// place and its copy deleted, so this write continues it.
					outputFileName = getFileName(tdFileName, fileHeader.getDataTypeCode());
					// 最初の情報でなく出力先にファイルがない場合は、oldディレクトリから直前のファイルを探す
					if(((("KFXC80".equals(outputType) && Float.parseFloat(fileHeader.getNumber()) > 1) ||
						("KFXC90".equals(outputType) && (Float.parseFloat(fileHeader.getNumber()) > 1001 || 
								fileHeader.getNumber().indexOf(".") >= 0)))) && 
						!isFileCheck(filePath + outputFileName)) {
						String oldfile = null;
						String olddir;
						if("KFXC90".equals(outputType)){
							olddir = nameParser.oldDirectory90;
						} else {
							olddir = nameParser.oldDirectory;
						}

						// 見つかったファイルを出力先に移動する
						oldfile = getOldTypnFile(fileHeader, olddir);
						if(oldfile != null){
							File newFile = new File(filePath + outputFileName);
							File file = new File(olddir + oldfile);
							file.renameTo(newFile);
							// 移動した後にコピー先にファイルが存在すれば削除する
							if(!"".equals(copyPath) && isFileCheck(copyPath + oldfile)){
								File copyFile = new File(copyPath + oldfile);
								copyFile.delete();
							}
						}
					}
				} else {
					// For kiji_code 03, 04 or 05, an existing current TD file is moved into the
					// old directory under a timestamped name, and filePath is switched there so
					// the write updates the moved file. With hm "0300", "TD_KFXC80.xml" becomes
					// "TD_KFXC80_" + ymd + "030000.xml".
					if(isFileCheck(filePath + outputFileName)){
						// 既存ファイルを日時付きの名前でoldディレクトリに移動する
						File file = new File(filePath + outputFileName);
						outputFileName =  outputFileName.replaceAll(".xml","") + "_" + ymd + hm + "00.xml";
						
						if("KFXC90".equals(outputType)){
							filePath = nameParser.oldDirectory90;
						} else {
							filePath = nameParser.oldDirectory;
						}
						File temp = new File(filePath + outputFileName);
						// If the rename fails the file is deleted; if that also fails, deletion is
						// scheduled for JVM exit.
						if(!file.renameTo(temp) && !file.delete()){
							file.deleteOnExit();
						}
					} else {
						// ファイルが存在しない場合はoldDirに出力する
						if("KFXC90".equals(outputType)){
							// With no current file, the data is written straight to the old
							// directory under the timestamped name, as a new file.
							filePath = nameParser.oldDirectory90;
						} else {
							filePath = nameParser.oldDirectory;
						}
						outputFileName = outputFileName.replaceAll(".xml","") + "_" + ymd + hm + "00.xml";
					}
				}
			} else {
				// 台風情報の場合のファイル名決定部分
				if(isFileCheck(filePath + outputFileName)){
					//出力先にすでにファイルが存在しているとき、そのファイルを移動する
					File file = new File(filePath + outputFileName);
					
					// Under TP naming, a TD-named file in the current directory is renamed to the
					// TP name so its content continues under the typhoon number. For example,
					// "TD_KFXC80.xml" becomes "TP_1503.xml" for number "1503".
					outputFileName = getFileName(tpFileName, fileHeader.getTypnNo());
					File temp = new File(filePath + outputFileName);
					file.renameTo(temp);
				} else {
					outputFileName = getFileName(tpFileName, fileHeader.getTypnNo());
				}
				
				// When the header active flag is not "@" and kiji_code is 3 to 5, the TP file
				// moves to the old directory and filePath follows it. A non-null kiji_code must be
				// numeric here.
				if(!"@".equals(fileHeader.getActiveFlg()) &&
						dataSet.getKiji_code() != null &&
						Integer.parseInt(dataSet.getKiji_code()) > 2 &&
						Integer.parseInt(dataSet.getKiji_code()) < 6){
					// アクティブでなく記事コードが3～5の場合はoldディレクトリに移動する
					File file = new File(filePath + outputFileName);
					if("KFXC90".equals(outputType)){
						filePath = nameParser.oldDirectory90;
					} else {
						filePath = nameParser.oldDirectory;
					}
					File temp = new File(filePath + outputFileName);
					file.renameTo(temp);
				}
				String olddir;
				if("KFXC90".equals(outputType)){
					olddir = nameParser.oldDirectory90;
				} else {
					olddir = nameParser.oldDirectory;
				}
				// A TP file of this name already in the old directory is moved into filePath,
				// bringing it back to the current directory. When filePath is already the old
				// directory, source and target are the same path.
				if(isFileCheck(olddir + outputFileName)){
					File newFile = new File(filePath + outputFileName);
					File file = new File(olddir + outputFileName);
					
					file.renameTo(newFile);
				}
				// コピー先のファイルが存在すれば削除する
				if(!"".equals(copyPath) && isFileCheck(copyPath + outputFileName)){
					// A stale copy under the TP name is deleted; xmlOut writes a fresh one.
					File copyFile = new File(copyPath + outputFileName);
					copyFile.delete();
				} 
			}
			// Checked after all moves, so xmlOut parses a file only if one is really at the chosen
			// path.
			result = isFileCheck(filePath + outputFileName);
		} catch(Exception e){
			e.printStackTrace();
			// Rethrown after printing; output wraps it into its BaseException.
			throw e;
		}
		return result;
	}
	
	/**
	 * 直前の情報を持つ過去ファイルをoldディレクトリから探します。
	 * <p>5日以内に更新されたファイルのうち、データ種別コードと情報番号が一致する最新のものを返す</p>
	 * @param fileHeader ヘッダ情報
	 * @param olddir oldディレクトリ
	 * @return 移動すべきファイル名
	 */
	private String getOldTypnFile(TypnFileHeader fileHeader, String olddir){
		// Scans olddir for the newest recent file with the same data type code whose highest
		// information number is one below the header's, or equal to it for corrected data. Returns
		// null when none fits.
		String typnfile = null;
		String datacode = fileHeader.getDataTypeCode();
		String ymd = fileHeader.getYmd();
		// The header ymd must have at least four characters; its year gives the two-digit TP
		// prefix and the four-digit TD prefix.
		String yy = ymd.substring(2, 4);
		String yyyy = ymd.substring(0, 4);
		Date now = new Date();
		// flag90 holds for KFXC90 numbers below 1000, which carry decimals. Those are compared as
		// the number times 1000, rounded, so "1.002" becomes 1002. Any other number must be an
		// integer string.
		boolean flag90 = "KFXC90".equals(outputType) && 
		Float.parseFloat(fileHeader.getNumber()) < 1000;
		int datanumber = flag90 ? Math.round(Float.parseFloat(fileHeader.getNumber()) * 1000) : Integer.parseInt(fileHeader.getNumber());
		File[] oldfiles = (new File(olddir)).listFiles();
		long lastedit = 0;
		for(int i=0; i<oldfiles.length; i++){
			// Candidates are .xml files named "TP_" plus the two-digit year, or "TD_" plus the
			// data type code, "_" and the four-digit year.
			if(oldfiles[i].isFile() && 
				oldfiles[i].getName().endsWith(".xml") && 
				(oldfiles[i].getName().startsWith("TP_" + yy) || oldfiles[i].getName().startsWith("TD_" + datacode + "_" + yyyy))){
				
				// Files not newer than the best match so far are skipped, as are files last
				// modified five or more days ago. 5 * 24 * 60 * 60 * 1000 is 432,000,000 ms, which
				// fits in an int.
				if((lastedit != 0 && lastedit >= oldfiles[i].lastModified()) || (now.getTime() - oldfiles[i].lastModified() >= (5 * 24 * 60 * 60 * 1000))){
					continue;
				}
				// Each file is parsed in its own try, so an unreadable file is printed and skipped
				// without stopping the scan.
				try {
					String dataTypeCode = null;
					int num = Integer.MIN_VALUE;
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document document = builder.parse(oldfiles[i]);
					Element root = document.getDocumentElement();
					Element typhoon = null;
					
					NodeList nodeList = root.getChildNodes();
					// The last typhoon child of the root is the one read.
					for(int j=0; j<nodeList.getLength(); j++){
						Node node = nodeList.item(j);
						if("typhoon".equals(node.getNodeName())){
							typhoon = (Element)node;
						} 
					}
					if(typhoon != null){
						NodeList typnList = typhoon.getChildNodes();
						for(int j=0; j<typnList.getLength(); j++){
							Node typnNode = typnList.item(j);
							if("dataTypeCode".equals(typnNode.getNodeName())){
								// The first child of dataTypeCode holds its text, which is
								// compared with the header code below.
								dataTypeCode = typnNode.getFirstChild().getNodeValue();
							} else if ("information".equals(typnNode.getNodeName())){
								NamedNodeMap nodeMap = typnNode.getAttributes();
								Node number = nodeMap.getNamedItem("number");
								if(number != null){
									// num becomes the highest information number in the header's
									// own numbering. That is every number for KFXC80, numbers of
									// 1000 and above for integer KFXC90 numbers, and numbers below
									// 1000 for decimal ones.
									if("KFXC80".equals(outputType) ||
											(!flag90 && Float.parseFloat(number.getNodeValue()) >= 1000) ||
											(flag90 && Float.parseFloat(number.getNodeValue()) < 1000)){
										String infnum = number.getNodeValue();
											if(infnum != null){
												int inf = !flag90 ? Integer.parseInt(infnum) : Math.round(Float.parseFloat(infnum) * 1000);
												if(num < inf){
													num = inf;
												}
											}
									}
								}
							}
						}
					} 
					// A match needs the same data type code and a highest number one below the
					// header's for new data, or equal to it for corrected data. For example,
					// header 1005 matches a file whose highest is 1004. Its timestamp raises
					// lastedit, so only newer files can replace it.
					if(datacode.equals(dataTypeCode) && num != Integer.MIN_VALUE && 
							(((datanumber - 1) == num && !fileHeader.isCorrected()) ||
							(datanumber == num && fileHeader.isCorrected()))){
						typnfile = oldfiles[i].getName();
					   	lastedit = oldfiles[i].lastModified();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return typnfile;
	}

	/**
	 * ファイル名を取得します。
	 * @param nameModel ファイル名決定に必要なモデル情報
	 * @param val 置換する値
	 * @return ファイル名
	 */
	protected String getFileName(String nameModel, String val) {
		// Returns nameModel without ".xml" when val is null, and null for a nameModel that matches
		// neither template.
		String fileName = null;
		
		if (val == null) {
			return nameModel;
		}
		if (tpFileName.equals(nameModel)) {
			fileName = nameModel.replaceFirst("XXXX", val) +".xml";
		} else if (tdFileName.equals(nameModel)) {
			// KFXCを削除
			if(val.startsWith("KFXC")){
				// replaceAll removes every occurrence of "KFXC" in val before it replaces "YY".
				val = val.replaceAll("KFXC","");
			}
			fileName = nameModel.replaceFirst("YY", val) +".xml";
		} 
		
		return fileName;
	}
	
	/**
	 * 現在の時刻を取得します。
	 * @return 時刻文字列
	 */
	private String getTime() {
		// Builds the current UTC time as year-month-dayThh:mm:ssZ. Each field below ten gets a
		// leading "0" by checking its string length, so 9 hours, 3 minutes and 7 seconds give
		// "09:03:07".
		TimeZone timezone = TimeZone.getTimeZone("UTC");
		Calendar cal = new GregorianCalendar(timezone);
		StringBuffer buffer = new StringBuffer();
		buffer.append(cal.get(Calendar.YEAR));
		buffer.append("-");
		// Calendar.MONTH counts from zero, so 1 is added; month index 6 is written as "07".
		if(String.valueOf(cal.get(Calendar.MONTH) + 1).length() > 1){
			buffer.append(cal.get(Calendar.MONTH) + 1);
		} else {
			buffer.append("0");
			buffer.append(cal.get(Calendar.MONTH) + 1);
		}
		buffer.append("-");
		if(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)).length() > 1){
			buffer.append(cal.get(Calendar.DAY_OF_MONTH));
		} else {
			buffer.append("0");
			buffer.append(cal.get(Calendar.DAY_OF_MONTH));
		}
		buffer.append("T");
		if(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)).length() > 1){
			buffer.append(cal.get(Calendar.HOUR_OF_DAY));
		} else {
			buffer.append("0");
			buffer.append(cal.get(Calendar.HOUR_OF_DAY));
		}
		buffer.append(":");
		if(String.valueOf(cal.get(Calendar.MINUTE)).length() > 1){
			buffer.append(cal.get(Calendar.MINUTE));
		} else {
			buffer.append("0");
			buffer.append(cal.get(Calendar.MINUTE));
		}
		buffer.append(":");
		if(String.valueOf(cal.get(Calendar.SECOND)).length() > 1){
			buffer.append(cal.get(Calendar.SECOND));
		} else {
			buffer.append("0");
			buffer.append(cal.get(Calendar.SECOND));
		}
		buffer.append("Z");
		
		return buffer.toString();
	}
	
	/**
	 * 引数のファイル名の存在チェックを行います。
	 * @param fileName ファイル名
	 * @return 存在する場合はtrue
	 * @throws Exception 業務例外エラー
	 */
	protected boolean isFileCheck(String fileName) throws Exception {
		boolean rtn = false;
		
		try {
			File file = new File(fileName);
			
			// Checks existence only, so a directory with this name also counts. Exceptions from
			// the check are printed and rethrown.
			if (file.exists()) {
				rtn = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		return rtn;
	}
	
	/**
	 * 台風情報のソートを行います。
	 * <p>information要素を発表日時順に並べ替える</p>
	 * @param document DOMノード
	 * @throws BaseException 業務例外エラー
	 */
	private void sort(Document document) throws BaseException{
		try {
			Element root = document.getDocumentElement();
			Element typhoon = null;
			NodeList nodeList = root.getChildNodes();
			Node node = null;
			Node typnNode = null;
			
			// The last typhoon child of the root is the one sorted.
			for (int j = 0; j < nodeList.getLength(); j++) {
				node = nodeList.item(j);
				if("typhoon".equals(node.getNodeName())){
					typhoon = (Element)node;
				}
			}
			
			NodeList typnList = typhoon.getChildNodes();
			// nodesList holds the information nodes to re-append. numberMap records the first node
			// seen for each number value, which decides when a duplicate replaces an earlier
			// entry.
			List nodesList = new ArrayList();
			Map numberMap = new HashMap();
			
			for (int j = 0; j < typnList.getLength(); j++) {
				typnNode = typnList.item(j);
				// Each information element is detached from typhoon, and j-- compensates for the
				// live list shrinking so the next child is not skipped. For a pair sharing a
				// number only the later one is kept. One without a number attribute is detached
				// but never collected, so it leaves the document.
				if("information".equals(typnNode.getNodeName())){
					NamedNodeMap nodeMap = typnNode.getAttributes();
					Node number = nodeMap.getNamedItem("number");
					if (number != null) {
						// ソートするリストとMapを追加する
						// Mapは存在チェックに使う
						// ソートするリストは、すでに存在するNodeは削除して新しくする
						if (!numberMap.containsKey(number.getNodeValue())) {
							numberMap.put(number.getNodeValue(), typnNode);
							nodesList.add(typnNode);
						} else {
							nodesList.remove(numberMap.get(number.getNodeValue()));
							nodesList.add(typnNode);
						}
					}
					// 旧ノードを削除する
					typhoon.removeChild(typnNode);
					j--;
				}
			}
			
			// nodesListにはinformationノードが入っているので、発表日時（issued）でソートする
			Collections.sort(nodesList, new Comparator(){
				// Orders by issued: "T" becomes "-" and "Z" is dropped, so a value ending
				// "T03:45:00Z" parses with the pattern yyyy-MM-dd-HH:mm:ss in UTC. A missing or
				// unparseable issued, including an empty one, leaves a date null, and the
				// resulting exception becomes a BaseException through the outer catch.
				public int compare(Object o1, Object o2) {
					Date d1 = null;
					Date d2 = null;
					try {
						Node n1 = (Node)o1;
						Node n2 = (Node)o2;
						if (n1 == null || n2 == null) {
							return 0;
						}
						NamedNodeMap nodeMap = n1.getAttributes();
						Node child = nodeMap.getNamedItem("issued");
						String issued = child.getNodeValue();
						issued = issued.replaceAll("T", "-");
						issued = issued.replaceAll("Z", "");
						
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");  
						format.setTimeZone(UTC);
						d1 = format.parse(issued);
						nodeMap = n2.getAttributes();
						child = nodeMap.getNamedItem("issued");
						issued = child.getNodeValue();
						issued = issued.replaceAll("T", "-");
						issued = issued.replaceAll("Z", "");
						d2 = format.parse(issued);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					return d1.compareTo(d2);
				}
			});
			
			// The nodes are re-appended in sorted order after the typhoon's other children.
			for (int j=0 ; j<nodesList.size(); j++) {
				if (nodesList.get(j) != null) {
					typhoon.appendChild((Node)nodesList.get(j));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while collecting, comparing or re-appending is reported as one
			// BaseException after printing.
			throw new BaseException("\u30d1\u30e9\u30e1\u30fc\u30bf\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002XML\u5185\u306e\u60c5\u5831\u304c\u30bd\u30fc\u30c8\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002\u96fb\u6587\u306e\u60c5\u5831\u756a\u53f7\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\u3002", 1);
		}
	}
}
