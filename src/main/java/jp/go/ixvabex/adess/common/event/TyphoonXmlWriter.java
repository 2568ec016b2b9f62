/*
 * Keeps per-typhoon XML history files on disk. Each write call takes one TypnXmlSaucer record,
 * chooses or renames the target file, then merges the record into that file as a typhoon element
 * that holds header tags and one information element per record number. JP records go to one file
 * per tcid under XMLNameParser.DirectoryVPTW. CREX records are written twice, once to the plain
 * current folder and once to the 90 folders, and their files move between TD_ and TP_ names and
 * into old folders as the storm gains a number or ends. The file-name methods set the shared
 * fields filePath, outputFileName, copyPath and fileExist, which outputXML then reads, so they
 * must run first; flags and the DOM document are instance state shared by every helper, and init()
 * resets most of them between runs.
 */
package jp.go.ixvabex.adess.common.event;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.TypnXmlSaucer;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.util.XMLNameParser;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.CommonUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 台風情報XMLファイルの出力 共通処理
 *
 */
public class TyphoonXmlWriter {

    /**
     * Folder of the file being edited, joined directly with outputFileName by outputXML; the CREX
     * name logic may switch it to an old-files folder partway through.
     */
    private String filePath = ""; // 保存先フォルダ
    /**
     * History folder that outputXML copies the saved file into; empty means no copy. For CREX it
     * comes from the XMLNameParser all folders, while for JP outputXML overwrites it with
     * DirectoryVPTW plus all/ after each save.
     */
    private String copyPath = ""; // 全履歴保存先フォルダ

    /**
     * Template for a numbered file: getFileName replaces XXXX with the typhoon number and adds
     * .xml, so number 1905 gives TP_1905.xml.
     */
    private final String tpFileName = "TP_XXXX";   // 台風番号ありのファイル名
    /**
     * Prefix for files without a typhoon number; getFileName and getOldTypnFile append one digit
     * taken from the dataTypeCode (or 0), an underscore, and a timestamp or year.
     */
    private final String tdFileName = "TD_KFXC8";  // 台風番号なしのファイル名

    /**
     * Bare file name inside filePath, chosen by the file-name methods and reused by outputXML for
     * both the save and the history copy.
     */
    private String outputFileName = ""; // 保存ファイル名
    /**
     * dataTypeCode of the current record; write rejects the record unless this starts with VPTW or
     * KFXC.
     */
    private String outputType = "";     // 編集対象のdataTypeCode Letter

    /**
     * True for CREX input. It selects the two-pass path in write, the decimal information
     * numbering in writeInformation and getOldTypnFile, and which name attributes writeTyphoon
     * sets.
     */
    private boolean crexFlag = false; // Crex,Jp識別Flag
    /**
     * Set by writeTyphoon when the dataTypeCode starts with VPTW or KFXC9; while false,
     * writeInformation adds 1000 to the information number. Only init() clears it, so once set it
     * stays set for later writes on the same instance.
     */
    private boolean extendFlag = false;   //extend識別Flag
    /**
     * Set by writeTyphoon when the note is 3 to 5, which adds a dissipated tag; like extendFlag,
     * it is cleared only by init().
     */
    private boolean dispFlag = false; //消滅Flag
    /**
     * tcid of the last record passed to write, kept for getTcid even when that record was
     * rejected.
     */
    private String tcid = ""; //tcid
    /**
     * Result of the last file-name method, meaning whether the target file exists. In outputXML it
     * decides between parsing that file and starting a new typhoonInfo document.
     */
    private boolean fileExist = false;   //編集対象ファイルの有無

    // Xml操作
    private Document document = null;

    /**
     * UTC zone used to parse record timestamps and to build the updated tag.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("Etc/UTC");
    // 編集保存時間の編集
    private SimpleDateFormat sdf = null;

    /**
     * Pattern is the ISO form with a literal Z; fixing the zone to UTC makes the text be read as
     * UTC whatever the host zone is.
     */
    public TyphoonXmlWriter() {
        sdf = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'");
        sdf.setTimeZone(UTC);
    }

    /**
     * Clears paths, file name, flags and the DOM document before another run; tcid is left as is,
     * so getTcid still reports the last write.
     */
    public void init() {
        filePath = "";
        copyPath = "";
        outputFileName = "";
        outputType = "";

        crexFlag = false;
        dispFlag = false;
        extendFlag = false;
        fileExist = false;

        document = null;
    }

    /**
     * 編集データのxmlファイルの出力した
     *
     */
    public void write(TypnXmlSaucer typnXmlSaucer, boolean crexFlag) {

        // tcid and crexFlag are stored before the type check, so getTcid reflects even a record
        // that is rejected below.
        this.tcid = typnXmlSaucer.getTcId();
        this.crexFlag = crexFlag;
        this.outputType = typnXmlSaucer.getDataTypeCode();
        // Only VPTW and KFXC codes are written; anything else prints a message and returns without
        // touching any file.
        if (!outputType.startsWith("VPTW") && !outputType.startsWith("KFXC")) {
            System.out.println("output dataTypeCode error");
            return;
        }

        // CREX records take two passes. fileNameManagerCrex(false) prepares the plain current
        // folder and outputXML writes there; then fileNameManagerCrex(true) retargets filePath,
        // copyPath and outputFileName at the 90 folders, and the shared outputXML call below
        // writes the second copy. JP records take a single pass through fileNameManager.
        if (this.crexFlag == true) {
            //CREXデータの出力した
            fileExist = fileNameManagerCrex(typnXmlSaucer, false);
            outputXML(typnXmlSaucer);
            fileExist = fileNameManagerCrex(typnXmlSaucer, true);

        } else {
            //JPデータの出力した
            fileExist = fileNameManager(typnXmlSaucer);
        }
        // Shared final save: the only save for JP, and the 90-folder save for CREX.
        outputXML(typnXmlSaucer);
    }

    /**
     *
     * 既存のXmlファイルに編集した情報を追加して、新しいファイルとして出力する
     */
    private void outputXML(TypnXmlSaucer typnXmlSaucer) {

        // 編集対象ファイルの情報を設定した
        boolean isCancel = typnXmlSaucer.isCancel();

        // ファイルのフルパスを設定した
        File xmlFile = new File(filePath + outputFileName);

        // The document field is filled here and read by writeTyphoon, writeInformation and
        // writeNode through document.createElement, so those helpers may only run after this block
        // has set it. Parser, SAX and IO errors are printed and end the call before anything is
        // saved or copied.
        try {

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Element root = null;
            // An existing file combined with a cancel record is just deleted; nothing is saved or
            // copied in that case.
            if (fileExist == true) {
                //編集対象ファイルが存在する
                // 編集対象ファイルを解析して、Documentオブジェクトを作成した
                if (isCancel) {
                    // Returning here also skips the history copy, so a file already in copyPath is
                    // left as it was.
                    xmlFile.delete();
                    return;
                }

                document = builder.parse(xmlFile);
                root = document.getDocumentElement();

                // Drops the whitespace node that the previous indented save left as the first
                // child of the root.
                Node node = root.getFirstChild();
                // 不要なTEXT_NODEを削除した
                if (node.getNodeType() == Node.TEXT_NODE) {
                    root.removeChild(node);
                }

            } else {
                //編集対象ファイルが存在しない、新しいファイルを作成した
                document = builder.newDocument();
                // A new file starts with a bare typhoonInfo root; writeTyphoon then creates the
                // typhoon child under it.
                document.appendChild(document.createElement("typhoonInfo"));
                root = document.getDocumentElement();

            }

            Element typhoon = null;

            // 編集流れにより、xmlファイルのtyphoonノードを編集して、編集したオブジェクトを返す
            typhoon = writeTyphoon(root, typnXmlSaucer);

            // If typhoon already was a child of root, appendChild moves it to the end rather than
            // adding it twice; a newly built one is attached here.
            root.appendChild(typhoon);

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return;
        } catch (SAXException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Serialises the whole document over xmlFile, indented and encoded as Shift_JIS;
        // transformer and stream errors are only printed.
        FileOutputStream fos = null;
        Source source = new DOMSource(document);

        if (null != source) {
            try {
                fos = new FileOutputStream(xmlFile);
                Result result = new StreamResult(fos);
                // XMLファイルに保存した
                TransformerFactory transFactory = TransformerFactory.newInstance();
                Transformer transformer = transFactory.newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.setOutputProperty(OutputKeys.METHOD, "xml");
                transformer.setOutputProperty(OutputKeys.ENCODING, "Shift_JIS");
                transformer.transform(source, result);

            } catch (TransformerConfigurationException ex) {
                ex.printStackTrace();
            } catch (TransformerException ex) {
                ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } finally {
                if(fos != null){
                    try{
                        fos.close();
                    } catch (IOException ex){
                        ex.printStackTrace();
                    }
                }
            }

            //データの区別ににより、保存先を変更する
            if (!crexFlag) {
                //VPTWの場合
                try {
                    // For JP the history folder is set to DirectoryVPTW plus all/, replacing
                    // whatever copyPath held; CREX keeps the copyPath that fileNameManagerCrex
                    // chose.
                    XMLNameParser np = new XMLNameParser();
                    copyPath = np.DirectoryVPTW + "all/";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Copies the saved file byte for byte into the history folder under the same name,
            // using FileChannel.transferTo over the whole size; IO errors are printed.
            if (!"".equals(copyPath)) {
                // コピー先の設定ある場合

                FileInputStream fis = null;
                FileChannel inChannel = null;
                fos = null;
                FileChannel outChannel = null;

                try {
                    fis = new FileInputStream(xmlFile);
                    inChannel = fis.getChannel();
                    fos = new FileOutputStream(new File(copyPath + outputFileName));
                    outChannel = fos.getChannel();
                    inChannel.transferTo(0, inChannel.size(), outChannel);

                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    // Each stream and channel is closed on its own; closing a stream also closes
                    // its channel, so the channel close that follows has no further effect.
                    try {
                        if (null != fis)
                            fis.close();
                        if (null != inChannel)
                            inChannel.close();
                        if (null != fos)
                            fos.close();
                        if (null != outChannel)
                            outChannel.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

        }

    }

    /**
     * xmlファイルのtyphoonノードを編集して、編集したオブジェクトを返す
     *
     */
    private Element writeTyphoon(Element root, TypnXmlSaucer typnXmlSaucer) {

        // Takes the first typhoon child of root; any later typhoon elements are not looked at.
        NodeList nodeList = root.getChildNodes();
        Element typhoon = null;
        int n = nodeList.getLength();
        for (int i = 0;i < n;i ++) {
            Node node = nodeList.item(i);
            if ("typhoon".equals(node.getNodeName())) {
                // typhoonノードを展開した場合
                typhoon = (Element) node;
                break;
            }
        }

        //viewerのパラメータの編集
        String note = typnXmlSaucer.getNote();
        // A missing note becomes Integer.MIN_VALUE, which lies outside every range tested here, so
        // it adds no formed or dissipated tag. A non-numeric note makes parseInt throw a
        // NumberFormatException, which none of outputXML's catch blocks handle.
        int inote = Integer.MIN_VALUE;
        if (!CommonUtil.isNull(note)) {
            inote = Integer.parseInt(note);
        }

        //消滅フラグの決定
        if (inote >= 3 && inote <= 5) {
            dispFlag = true;
        }

        //dataTypeCodeの決定
        String dtc = typnXmlSaucer.getDataTypeCode();
        // VPTW and KFXC9 codes count as extended. writeInformation then keeps their number as is
        // for JP or turns it into the decimal form for CREX, while other codes get 1000 added.
        if (dtc.startsWith("VPTW") || dtc.startsWith("KFXC9")) {
            extendFlag = true;
        }

        // For an existing typhoon, the header elements before the first information are removed by
        // position and rebuilt. The removal assumes the indented layout: index 0 is whitespace and
        // each header element is followed by one whitespace node. rmNum starts at 4 to cover
        // dataTypeCode, updated and their whitespace, and each formed, dissipated or active tag
        // found adds 2.
        if (typhoon != null) {
            // typhoonノードすでに存在する場合

            int rmNum = 4;
            Node frmdNode = null;
            Node topInfoNode = null;

            nodeList = typhoon.getChildNodes();
            int nodeNum = nodeList.getLength();
            // Scans up to the first information element, which becomes the insertion point for the
            // rebuilt header; with none, topInfoNode stays null and insertBefore appends at the
            // end.
            for (int i = 0;i < nodeNum;i ++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() != Node.TEXT_NODE) {
                    String nodeName = node.getNodeName();
                    if ("formed".equals(nodeName)) {
                        //不要formed削除、formedノルードを取得した
                        frmdNode = node;
                        // 不要Nodeの数を決定した
                        rmNum = rmNum + 2;
                    } else if ("dissipated".equals(nodeName)) {
                        //不要dissipated削除
                        rmNum = rmNum + 2;
                    } else if ("active".equals(nodeName)) {
                        //不要active削除
                        rmNum = rmNum + 2;
                    } else if ("information".equals(nodeName)) {
                        // informationノードは最初に展開した
                        topInfoNode = node;
                        break;
                    }
                }
            }

            // Removes items rmNum down to 1 and keeps index 0; working downward keeps the lower
            // indices of the live NodeList valid. Example: with formed present rmNum is 6, and
            // items 6 to 1 go, which are dataTypeCode, updated, formed and their three whitespace
            // nodes.
            for (int i = rmNum;i > 0;i --) {
                Node node = nodeList.item(i);
                typhoon.removeChild(node);
            }

            //更新が必ずあり、updatedタグ生成。
            Element dataTypeCode = document.createElement("dataTypeCode");
            dataTypeCode.appendChild(document.createTextNode(dtc));
            typhoon.insertBefore(dataTypeCode, topInfoNode);

            Element updated = document.createElement("updated");
            updated.appendChild(document.createTextNode(getTime()));
            typhoon.insertBefore(updated, topInfoNode);

            //1.台風発生、今回発生
            //2.台風継続、今回追加発生
            if (inote != 1 && inote != 2) {
                // 台風発生の場合以外、既存のformedタグを戻す
                if (inote != Integer.MIN_VALUE && frmdNode != null) {
                    // The removed formed node is put back only when a note is present and is not 1
                    // or 2; with no note the old formed tag is dropped.
                    typhoon.insertBefore(frmdNode, topInfoNode);
                }
            } else {
                // Note 1 or 2 writes a fresh formed tag with the analysis dateTime, in place of
                // any earlier one.
                Element formed = document.createElement("formed");
                formed.appendChild(document.createTextNode(typnXmlSaucer.getTypnXmlAnalysis().getDateTime()));
                typhoon.insertBefore(formed, topInfoNode);
            }

            //消滅フラグの場合、dissipatedタグ生成する
            if (dispFlag) {
                // On an existing typhoon the dissipated time comes from the analysis dateTime,
                // whereas a newly built typhoon below uses the issued time.
                Element dissipated = document.createElement("dissipated");
                dissipated.appendChild(document.createTextNode(typnXmlSaucer.getTypnXmlAnalysis().getDateTime()));
                typhoon.insertBefore(dissipated, topInfoNode);
            }

            //データが存在し、activeのタグ生成する
            if (typnXmlSaucer.getActiveFlg().equals("1")) {
                // An empty active element is added only when getActiveFlg is 1; otherwise the
                // rebuilt header has no active tag.
                Element active = document.createElement("active");
                typhoon.insertBefore(active, topInfoNode);
            }

        } else {

            // typhoonノードを新規登録する
            typhoon = document.createElement("typhoon");
            // A new typhoon element is built by plain appends in the same order as the rebuilt
            // header: dataTypeCode (only if non-empty), updated, formed, dissipated, active.
            if (dtc != null && !"".equals(dtc)) {
                Element dataTypeCode = document.createElement("dataTypeCode");
                dataTypeCode.appendChild(document.createTextNode(dtc));
                typhoon.appendChild(dataTypeCode);
            }

            Element updated = document.createElement("updated");
            updated.appendChild(document.createTextNode(getTime()));
            typhoon.appendChild(updated);

            //台風発生の場合、formedタグ生成する
            if (inote == 1 || inote == 2) {
                Element formed = document.createElement("formed");
                formed.appendChild(document.createTextNode(typnXmlSaucer.getTypnXmlAnalysis().getDateTime()));
                typhoon.appendChild(formed);
            }

            //消滅Flagの場合、dissipatedタグ生成する
            if (dispFlag) {
                Element dissipated = document.createElement("dissipated");
                dissipated.appendChild(document.createTextNode(typnXmlSaucer.getIssued()));
                typhoon.appendChild(dissipated);
            }

            //データが存在し、activeのタグ生成する
            if (typnXmlSaucer.getActiveFlg().equals("1")) {
                Element active = document.createElement("active");
                typhoon.appendChild(active);
            }
        }

        //Cnameパラメータの設定
        String name = typnXmlSaucer.getTypnName();
        // Missing text falls back to slash placeholders: /// for name, namekana and code, and ////
        // for number.
        if (!CommonUtil.isNull(name)) {
            typhoon.setAttribute("name", name);
        } else {
            typhoon.setAttribute("name", "///");
        }

        //CkanaNameパラメータの設定
        if (crexFlag != true) {
            // namekana and tcid are written for JP only, and code for CREX only.
            String namekana = typnXmlSaucer.getTypnNameKana();
            if (!CommonUtil.isNull(namekana)) {
                typhoon.setAttribute("namekana", namekana);
            } else {
                typhoon.setAttribute("namekana", "///");
            }
        }
        //CnumberNameパラメータの設定
        String number = typnXmlSaucer.getTypnNumber();
        if (!CommonUtil.isNull(number)) {
            typhoon.setAttribute("number", number);
        } else {
            typhoon.setAttribute("number", "////");
        }

        //JPのtcidNameパラメータの設定
        if (crexFlag != true) {
            // Unlike the other attributes, tcid gets no placeholder; when absent, an existing
            // element keeps whatever tcid value it already had.
            String tcid = typnXmlSaucer.getTcId();
            if (!CommonUtil.isNull(tcid)) {
                typhoon.setAttribute("tcid", tcid);
            }
        }

        //CcodeNameパラメータの設定
        if (crexFlag == true) {
            String code = typnXmlSaucer.getTypnCode();
            if (!CommonUtil.isNull(code)) {
                typhoon.setAttribute("code", code);
            } else {
            typhoon.setAttribute("code", "///");
            }
        }

        //informationタグの内容を設定した
        writeInformation(typhoon, typnXmlSaucer);

        // 訂正情報を同じ番号の情報に統合する
        merge(typhoon);

        // 編集したtyphoonノードを返す
        return typhoon;
    }

    /**
     * informationノードの内容の編集
     *
     */
    private void writeInformation(Element typhoon, TypnXmlSaucer typnXmlSaucer) {
        // 編集対象のinformationタグNumber、Issued、Correctedを取得した
        String number = typnXmlSaucer.getTelegraphNumber();

        // The stored information number depends on the flags. When not extended, 1000 is added
        // (telegraph 5 becomes 1005). Extended CREX becomes 1 plus number/1000 as a float (5
        // becomes 1.005). Extended JP keeps the raw number. getOldTypnFile reverses both CREX
        // forms when looking for the predecessor file.
        if (extendFlag == false) {
            //extendでない場合
            int inumber = Integer.parseInt(number) + 1000;
            number = String.valueOf(inumber);

        } else if (crexFlag) {
            //CREXの場合
            float fnumber = 1 + Integer.parseInt(number) / 1000.0f;
            number = String.valueOf(fnumber);
        }

        Element information = document.createElement("information");

        if (!CommonUtil.isNull(number)) {
            information.setAttribute("number", number);
        }

        String issued = typnXmlSaucer.getIssued();
        String corrected = typnXmlSaucer.getCorrected();
        // A correction reuses the issued time of the latest existing information with the same
        // number, so the corrected entry keeps the original issue time; if none matches, the
        // record's own issued value is used.
        if (!CommonUtil.isNull(corrected)) {
            NodeList nodeList = typhoon.getChildNodes();
            for (int i = nodeList.getLength() - 1;i >= 0;i --) {
                Node node = nodeList.item(i);
                if ("information".equals(node.getNodeName())) {
                    Element elem = (Element) node;
                    String targetNumber = elem.getAttribute("number");
                    if (number.equals(targetNumber)) {
                        issued = elem.getAttribute("issued");
                        break;
                    }
                }
            }
            //設定issued
            information.setAttribute("issued", issued);
            information.setAttribute("corrected", corrected);
        } else {
            //タグissued設定
            information.setAttribute("issued", issued);
        }

        String remarkVal = typnXmlSaucer.getRemark();
        String noteVal = typnXmlSaucer.getNote();

        // remark takes precedence: any non-null remark, even an empty one, is written and the note
        // is then skipped.
        if(remarkVal != null){
            //タグremark設定
            Element remark = document.createElement("remark");
            remark.appendChild(document.createTextNode(remarkVal));
            information.appendChild(remark);
        }else if(!CommonUtil.isNull(noteVal)){
            //タグnote設定
            Element note = document.createElement("note");
            note.appendChild(document.createTextNode(noteVal));
            information.appendChild(note);
        }

        // analysisタグの設定
        TypnXmlSaucer typnXmlAnalysis = typnXmlSaucer.getTypnXmlAnalysis();
        // Adds one analysis element and then one element per forecast entry, each built by
        // writeNode in list order.
        Element analysis = writeNode(typnXmlAnalysis);
        information.appendChild(analysis);

        //forecastタグの取得
        List<TypnXmlSaucer> typnXmlForecastList = typnXmlSaucer.getTypnXmlForecastList();
        Element forecast = null;
        for (TypnXmlSaucer typnXmlForecast : typnXmlForecastList) {
            forecast = writeNode(typnXmlForecast);
            information.appendChild(forecast);
        }

        //Taginformation設置
        NodeList nodeList = typhoon.getChildNodes();
        // Searching from the end, the last information with the same number is replaced in place,
        // so a resent number overwrites its entry instead of adding a second one; with no match
        // the element is appended after all others.
        for (int i = nodeList.getLength() - 1;i >= 0;i --) {
            Node node = nodeList.item(i);
            if ("information".equals(node.getNodeName())) {
                Element elem = (Element) node;
                String targetNumber = elem.getAttribute("number");
                if (number.equals(targetNumber)) {
                    // 同じ番号のinformationをreplaceChildで置き換える
                    typhoon.replaceChild(information, elem);
                    // 編集終了情報を返すあり、直接に終了
                    return;
                }
            }
        }

        // 新規登録でinformationタグを設置した
        typhoon.appendChild(information);
    }

    /**
     * 台風のJPファイル名の編集
     *
     */
    private boolean fileNameManager(TypnXmlSaucer typnXmlSaucer) {
        // JP files are named <tcid>.xml and kept in a subfolder named after the first four
        // characters of that name under DirectoryVPTW, e.g. tcid ABCD01 gives ABCD/ABCD01.xml.
        // mkdir creates only the last folder level, so DirectoryVPTW itself must already exist.
        // Returns whether the target file exists, which becomes fileExist.
        boolean bool = false;
        try {
            // ファイルのdirectoryを取得
            XMLNameParser np = new XMLNameParser();
            filePath = np.DirectoryVPTW;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String tcid = typnXmlSaucer.getTcId();
        outputFileName = tcid + ".xml";

        // ファイル名の先頭4文字のフォルダ
        filePath = filePath + outputFileName.substring(0, 4) + "/";

        // ファイルdirectoryの存在確認
        File dir = new File(filePath);
        if (!dir.exists()) {
            //ファイルdirectoryが存在しない、新規登録
            dir.mkdir();
        }

        // ファイル名の存在確認
        bool = isFileCheck(filePath + outputFileName);
        return bool;
    }

    /**
     * 台風のCrexファイル名の編集
     *
     */
    private boolean fileNameManagerCrex(TypnXmlSaucer typnXmlSaucer, boolean isCrex90) {
        // Decides where a CREX record goes and renames or moves earlier files to match, inside one
        // folder set: current, old and all, or their 90 versions when isCrex90 is true. It sets
        // filePath, copyPath and outputFileName, and returns whether filePath plus outputFileName
        // exists at the end. Any exception, including a non-numeric note, is printed and gives
        // false, so outputXML then starts a new document.
        boolean bool = false;
        boolean isCancel = typnXmlSaucer.isCancel();
        try {

            // ファイルのdirectoryを取得
            XMLNameParser np = new XMLNameParser();
            // ファイルのdirectoryを設定
            if (isCrex90 == true) {
                filePath = np.curDirectory90;
                copyPath = np.allDirectory90;

            } else {
                filePath = np.curDirectory;
                copyPath = np.allDirectory;

            }

            // The starting name is the TD form built from the analysis time; the branches below
            // may replace it.
            outputFileName = getFileName(tdFileName, typnXmlSaucer);

            // 全履歴に同じファイルがあったら、同じファイル名が削除する
            if (!"".equals(copyPath)) {
                String tdFile = getOldTypnFile(typnXmlSaucer, copyPath);
                if (!CommonUtil.isNull(tdFile) && isFileCheck(copyPath + tdFile)) {
                    File copyFile = new File(copyPath + tdFile);
                    copyFile.delete();
                }
            }

            String note = typnXmlSaucer.getNote();
            int inote = Integer.MIN_VALUE;
            if (!CommonUtil.isNull(note)) {
                inote = Integer.parseInt(note);
            }

            //typnNumberの存在確認
            String typnNumber = typnXmlSaucer.getTypnNumber();
            // Numbered storm: a predecessor in the current folder (possibly still a TD_ file) is
            // renamed to TP_<number>.xml, or deleted on cancel; with no earlier file the TP_ name
            // is used directly.
            if (!CommonUtil.isNull(typnNumber)) {
                //numberが存在する

                //前のファイルが存在する場合、ファイル名をTP_XXXXに変更する
                String tdFile = getOldTypnFile(typnXmlSaucer, filePath); //名前の変更前に探索
                if (!CommonUtil.isNull(tdFile)) {
                    // The predecessor's name is taken first so that the existence check below
                    // finds the file to rename.
                    outputFileName = tdFile; //名前の探索できればOUtputFileNameに同じファイル名を設置
                }
                if (isFileCheck(filePath + outputFileName)) {
                    File file = new File(filePath + outputFileName);
                    if (isCancel) {
                        file.delete();
                    } else {
                        // TP_XXXX
                        outputFileName = getFileName(tpFileName, typnXmlSaucer);
                        File temp = new File(filePath + outputFileName);
                        file.renameTo(temp);
                    }
                } else {
                    // TP_XXXX
                    outputFileName = getFileName(tpFileName, typnXmlSaucer);
                }

                //　台風が消滅、かつactiveFlagが0の場合、旧ファイルに移動する
                if (typnXmlSaucer.getActiveFlg().equals("0") && inote >= 3 && inote <= 5) {
                    // When the record is inactive (activeFlg 0) and the note is 3 to 5, the TP_
                    // file moves to the old folder and filePath follows it, so outputXML updates
                    // it there; a cancel deletes it instead.
                    File file = new File(filePath + outputFileName);
                    if (isCancel) {
                        file.delete();
                    } else {
                        if (isCrex90 == true) {
                            filePath = np.oldDirectory90;
                        } else {
                            filePath = np.oldDirectory;
                        }
                        File temp = new File(filePath + outputFileName);
                        file.renameTo(temp);
                    }
                }

                //旧ファイルの上書き
                String olddir;
                // If the old folder holds a file with this name, it is moved into filePath so the
                // storm continues in the same file; on cancel, the file at filePath is deleted
                // instead.
                if (isCrex90 == true) {
                    olddir = np.oldDirectory90;
                } else {
                    olddir = np.oldDirectory;
                }

                if (isFileCheck(olddir + outputFileName)) {

                    File newFile = new File(filePath + outputFileName);
                    if (isCancel) {
                        newFile.delete();
                    } else {
                        File file = new File(olddir + outputFileName);
                        file.renameTo(newFile);
                    }
                }

                //全履歴の同名ファイルを削除
                if (!"".equals(copyPath) && isFileCheck(copyPath + outputFileName)) {
                    // A history file with the same TP_ name is deleted, so the copy made after
                    // saving takes its place.
                    File copyFile = new File(copyPath + outputFileName);
                    copyFile.delete();
                }

            }else  {

                // Unnumbered storm with note 0 to 2 or 6 and above keeps a TD_ file named after
                // the latest analysis time. A predecessor in the current folder is renamed to that
                // name; failing that, one in the old folder is moved back into the current folder
                // under it. Cancel deletes the predecessor instead. A missing note (MIN_VALUE) and
                // notes 3 to 5 go to the else branch.
                if ((inote >= 0 && inote <= 2) || inote >= 6) {
                    //番号が存在しない
                    outputFileName = getFileName(tdFileName, typnXmlSaucer);

                    String tdFile = getOldTypnFile(typnXmlSaucer, filePath);
                    if (!CommonUtil.isNull(tdFile)) {
                        outputFileName = tdFile;

                        File file = new File(filePath + tdFile);
                        if (isCancel) {
                            file.delete();
                        } else {
                            outputFileName = getFileName(tdFileName, typnXmlSaucer);
                            File temp = new File(filePath + outputFileName);
                            file.renameTo(temp);
                        }
                    } else {
                        String oldfile = null;
                        String olddir;
                        if (isCrex90 == true) {
                            olddir = np.oldDirectory90;
                        } else {
                            olddir = np.oldDirectory;
                        }

                        oldfile = getOldTypnFile(typnXmlSaucer, olddir);
                        if (!CommonUtil.isNull(oldfile)) {
                            //　旧ファイル名できれば
                            File file = new File(olddir + oldfile);
                            if (isCancel) {
                                file.delete();
                            } else {
                                outputFileName = getFileName(tdFileName, typnXmlSaucer);
                                File temp = new File(filePath + outputFileName);
                                file.renameTo(temp);
                            }

                        }

                    }
                } else {
                    //それ以外の場合、発表日時を付けたファイル名で旧ファイルのフォルダに出力する
                    String date = typnXmlSaucer.getIssued().replaceAll("[^0-9]", "");

                    // All other notes archive the record: the name gets an underscore plus the
                    // digits of the issued time, and filePath becomes the old folder. With issued
                    // digits D, a predecessor named N.xml ends up as N_D.xml there. If the move
                    // fails, the file is deleted, or scheduled for deletion when the JVM exits.
                    String tdFile = getOldTypnFile(typnXmlSaucer, filePath);
                    if (!CommonUtil.isNull(tdFile)) {
                        outputFileName = tdFile;
                    }

                    if (isFileCheck(filePath + outputFileName)) {
                        File file = new File(filePath + outputFileName);
                        // replaceAll takes a regular expression, so the dot in .xml matches any
                        // single character.
                        outputFileName = outputFileName.replaceAll(".xml", "") + "_" + date
                                + ".xml";

                        if (isCrex90 == true) {
                            filePath = np.oldDirectory90;
                        } else {
                            filePath = np.oldDirectory;
                        }
                        File temp = new File(filePath + outputFileName);
                        if (!file.renameTo(temp)) {
                            if (!file.delete()) {
                                file.deleteOnExit();
                            }
                        }
                    } else {

                        if (isCrex90 == true) {
                            filePath = np.oldDirectory90;
                        } else {
                            filePath = np.oldDirectory;
                        }

                        outputFileName = outputFileName.replaceAll(".xml", "") + "_" + date
                                + ".xml";
                    }
                }
            }

            // The result is whether the final target exists; it is false when a cancel deleted the
            // file or when only a new name was chosen.
            bool = isFileCheck(filePath + outputFileName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * 過去にファイル名の探索
     *
     */
    private String getOldTypnFile(TypnXmlSaucer typnXmlSaucer, String dir) {

        // Finds the file in dir that holds the record just before this one, so a renamed or moved
        // file can continue it. Candidates are .xml files changed within the last five days whose
        // names start with TP_ plus the two-digit year, or with the TD_ prefix plus the four-digit
        // year. Both year parts come from the first four characters of issued.
        String typnfile = null;
        String datacode = typnXmlSaucer.getDataTypeCode();
        String date = typnXmlSaucer.getIssued();

        String yy = date.substring(2, 4);
        String yyyy = date.substring(0, 4);
        Date now = new Date();
        int datanumber = Integer.parseInt(typnXmlSaucer.getTelegraphNumber());
        String tdFileNameHead = tdFileName;
        // A six-character dataTypeCode adds its last character to the TD_ prefix and any other
        // length adds 0; KFXC80 gives TD_KFXC80.
        if(datacode.length() == "KFXC80".length()){
            tdFileNameHead = tdFileNameHead + datacode.substring(5, 6);
        }else{
            tdFileNameHead = tdFileNameHead + "0";
        }

        // Files are scanned newest first via UpdateComparator. lastedit starts at 0 and takes the
        // modification time of each match; later files are no newer, so the strict lastedit <
        // lastModified test rejects them and the newest match is returned. dir must be an existing
        // folder, as listFiles gives null otherwise.
        File oldfiles[] = new File(dir).listFiles();
        Arrays.sort(oldfiles, new UpdateComparator());
        long lastedit = 0;
        for (File oldfile : oldfiles) {
            //最新ファイル、5日以内に更新されたもの
            if(oldfile.isFile()
                    && oldfile.getName().endsWith(".xml")
                    && (oldfile.getName().startsWith("TP_"+yy)
                                || oldfile.getName().startsWith(tdFileNameHead+"_"+ yyyy))
                    && (lastedit == 0 || lastedit < oldfile.lastModified())
                    && (now.getTime() - oldfile.lastModified()) < (60*60*24*1000)*5){
                // The age limit (60*60*24*1000)*5 is 432,000,000 milliseconds, five days. Each
                // candidate is parsed in full; any error is printed and that file is skipped.
                try {

                    String dataTypeCode = null;
                    int num = Integer.MIN_VALUE;

                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document document = builder.parse(oldfile);
                    Element root = document.getDocumentElement();

                    Element typhoon = null;
                    NodeList nodeList = root.getChildNodes();
                    int n = nodeList.getLength();
                    for (int i = 0;i < n;i ++) {
                        Node node = nodeList.item(i);
                        if ("typhoon".equals(node.getNodeName())) {
                            // typhoonノードを展開した場合
                            typhoon = (Element) node;
                            break;
                        }
                    }

                    if (typhoon != null) {
                        // typhoonノードすでに存在する場合

                        NodeList typnList = typhoon.getChildNodes();
                        int n1 = typnList.getLength();
                        for (int i = 0;i < n1;i ++) {
                            Node typnNode = typnList.item(i);
                            String nodeName = typnNode.getNodeName();
                            if ("dataTypeCode".equals(nodeName)) {
                                dataTypeCode = typnNode.getFirstChild().getNodeValue();
                            } else if ("information".equals(nodeName)) {
                                Element typnElem = (Element) typnNode;
                                String number = typnElem.getAttribute("number");
                                if (!CommonUtil.isNull(number)) {
                                    int inf = Integer.MIN_VALUE;
                                    // Collects the file's dataTypeCode and its highest information
                                    // number, turned back into a telegraph number. For CREX, 1.005
                                    // gives 1.005*1000-1000, which rounds to 5, and 1005 gives 5;
                                    // JP numbers are taken as written.
                                    if (crexFlag && number.indexOf(".") >= 0) {
                                        float fl = Float.parseFloat(number);
                                        fl = fl * 1000 - 1000;
                                        inf = Math.round(fl);
                                    } else if (crexFlag) {
                                        inf = Integer.parseInt(number) - 1000;
                                    } else {
                                        inf = Integer.parseInt(number);
                                    }

                                    if (num < inf) {
                                        num = inf;
                                    }
                                }
                            }
                        }
                    }

                    String corrected = typnXmlSaucer.getCorrected();
                    // For a normal record, a file matches when its dataTypeCode is the same and
                    // its highest number is exactly one below this telegraph number (file up to 4,
                    // record 5). For a correction, the highest number must equal the record's
                    // number (file 5, record 5), and dataTypeCode is not compared.
                    if ((datacode.equals(dataTypeCode) && num != Integer.MIN_VALUE && (datanumber - 1) == num
                            && (corrected == null || "".equals(corrected)))
                            || (datanumber == num && corrected != null && !"".equals(corrected))) {
                        typnfile = oldfile.getName();
                        lastedit = oldfile.lastModified();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return typnfile;
    }

    /**
     * 台風のファイル名の編集
     *
     */
    private String getFileName(String nameModel, TypnXmlSaucer typnXmlSaucer) {

        // A null record returns the template unchanged. For TP_, XXXX becomes the typhoon number
        // plus .xml, and a null number leaves the bare template. For TD_, the analysis dateTime
        // (or formed when that is null) is parsed as UTC and rewritten as fourteen digits
        // yyyyMMddHHmmss; with neither present, the bare template without .xml is returned.
        String fileName = nameModel;
        if (typnXmlSaucer == null) {
            return nameModel;
        }

        String typnNumber = typnXmlSaucer.getTypnNumber();

        if (tpFileName.equals(nameModel)&& typnNumber != null) {
            // TP_XXXX
            fileName = nameModel.replaceFirst("XXXX", typnNumber) + ".xml";

        } else if (tdFileName.equals(nameModel)) {
            // TD_KFXC8

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'");
            sdf.setTimeZone(UTC);

            String dateTimeStr = typnXmlSaucer.getTypnXmlAnalysis().getDateTime();
            if (dateTimeStr == null) {
                dateTimeStr = typnXmlSaucer.getFormed();
            }

            Date dateTime = null;
            if (dateTimeStr != null) {

                try {
                    dateTime = sdf.parse(dateTimeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The second formatter has no zone set, so the fourteen digits are produced in the
                // JVM default time zone. A parse failure is printed and leaves dateTime null.
                sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String datacode = typnXmlSaucer.getDataTypeCode();
                // A six-character code contributes its last character and any other gives 0, so
                // VPTW51 yields TD_KFXC81_ followed by the fourteen digits and .xml.
                if(datacode.length() == "VPTWNN".length()){
                    datacode = datacode.substring(5);
                }else{
                    datacode = "0";
                }
                fileName = tdFileName+datacode+"_" + sdf.format(dateTime) + ".xml";
            }

        }
        return fileName;
    }

    /**
     * 編集時間の取得
     *
     */
    private String getTime() {
        // Builds the current UTC time in the same yyyy-MM-ddTHH:mm:ssZ shape as the formatter,
        // padding each field below 10 with a leading zero: month 3 becomes 03 and minute 7 becomes
        // 07. Calendar.MONTH counts from zero, hence the +1.
        Calendar cal = new GregorianCalendar(UTC);
        StringBuffer buffer = new StringBuffer();

        // 年の編集
        buffer.append(cal.get(Calendar.YEAR));
        buffer.append("-");

        // 月の編集
        if (String.valueOf(cal.get(Calendar.MONTH) + 1).length() > 1) {
            buffer.append(cal.get(Calendar.MONTH) + 1);

        } else {
            buffer.append("0");
            buffer.append(cal.get(Calendar.MONTH) + 1);
        }
        buffer.append("-");

        // 日の編集
        if (String.valueOf(cal.get(Calendar.DAY_OF_MONTH)).length() > 1) {
            buffer.append(cal.get(Calendar.DAY_OF_MONTH));

        } else {
            buffer.append("0");
            buffer.append(cal.get(Calendar.DAY_OF_MONTH));
        }
        buffer.append("T");

        // 時間の編集
        if (String.valueOf(cal.get(Calendar.HOUR_OF_DAY)).length() > 1) {
            buffer.append(cal.get(Calendar.HOUR_OF_DAY));

        } else {
            buffer.append("0");
            buffer.append(cal.get(Calendar.HOUR_OF_DAY));
        }
        buffer.append(":");

        // 分の編集
        if (String.valueOf(cal.get(Calendar.MINUTE)).length() > 1) {
            buffer.append(cal.get(Calendar.MINUTE));

        } else {
            buffer.append("0");
            buffer.append(cal.get(Calendar.MINUTE));
        }
        buffer.append(":");

        // 秒を追加した
        if (String.valueOf(cal.get(Calendar.SECOND)).length() > 1) {
            buffer.append(cal.get(Calendar.SECOND));

        } else {
            buffer.append("0");
            buffer.append(cal.get(Calendar.SECOND));
        }
        buffer.append("Z");

        return buffer.toString();
    }

    /**
     * ファイル存在確認
     *
     */
    private boolean isFileCheck(String fileName) {
        // True when a file or folder exists at the path; any exception is printed and gives false.
        boolean rtn = false;
        try {
            File file = new File(fileName);
            if (file.exists()) {
                rtn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtn;
    }

    /**
     * 最終の訂正情報を同じ番号のinformationと置き換える
     *
     */
    private void merge(Element typhoon) {

        // 編集対象のinformationタグNumber、Corrected情報を取得した
        NodeList nodeList = typhoon.getChildNodes();
        // If the last information element has a non-empty corrected attribute, it is moved into
        // the place of the nearest earlier information with the same number, and replaceChild
        // drops that earlier one. Example: numbers 3, 4 and then a corrected 4 at the end leave 3
        // followed by the corrected 4 in the old position. Otherwise nothing changes.
        int nodeListLength = nodeList.getLength();
        Element lastElem = null;
        String lastNumber = "";
        String lastCorrected = "";

        // 最終情報の数を取得した
        for (int i = nodeListLength - 1;i >= 0;i --) {
            Node node = nodeList.item(i);

            if ("information".equals(node.getNodeName())) {
                lastElem = (Element) node;
                lastNumber = lastElem.getAttribute("number");
                lastCorrected = lastElem.getAttribute("corrected");
                break;

            }
        }

        // 訂正情報の存在確認
        if (!CommonUtil.isNull(lastCorrected)) {
            for (int i = nodeListLength - 1;i >= 0;i --) {
                Node node = nodeList.item(i);

                if ("information".equals(node.getNodeName())) {
                    // 存在ばあい
                    Element elem = (Element) node;
                    String number = elem.getAttribute("number");
                    // The identity check keeps the last element from matching itself.
                    if (lastNumber.equals(number) && lastElem != elem) {
                        // 同じ番号の情報を訂正情報で置き換える
                        typhoon.replaceChild(lastElem, elem);
                        return;

                    }
                }
            }

        }

    }

    /**
     * analysisノード、forecastノードの編集
     *
     */
    private Element writeNode(TypnXmlSaucer typnXmlSaucer) {
        // Builds one analysis or forecast element from a record and returns null when validTime is
        // missing. validTime 0 means analysis; any other value gives a forecast whose valid
        // attribute is padded to two digits (6 becomes 06, 24 stays 24).
        Element rootElement = null;

        // analysisタグまたはforecastタグの判断用ValidTimeを取得した。
        String validStr = typnXmlSaucer.getValidTime();
        int valid = Integer.MIN_VALUE;

        if (!CommonUtil.isNull(validStr)) {
            // validtimeが存在的場合
            valid = Integer.parseInt(validStr);

            if (valid == 0) {
                // 解析の場合、analysisタグを設定する
                rootElement = document.createElement("analysis");
            } else {
                // forecastタグを設定する
                rootElement = document.createElement("forecast");

                // valid設定 valid = 「0」ではない、validタグ設定する
                if (valid < 10) {
                    validStr = "0" + validStr;
                }
                rootElement.setAttribute("valid", validStr);
            }

            // A dateTime of 0 counts as absent.
            String dateTime = typnXmlSaucer.getDateTime();
            if (!CommonUtil.isNull(dateTime) && !dateTime.equals("0")) {
                rootElement.setAttribute("dateTime", dateTime);
            }

            // 候補円描画flagを設定する
            if (3 <= valid && valid <= 72) {
                // Forecast hours 3 through 72 get a flag element with text 1; the analysis (0) and
                // longer ranges do not.
                Element drawFlag = document.createElement("flag");
                drawFlag.appendChild(document.createTextNode("1"));
                rootElement.appendChild(drawFlag);
            }

            // 編集グレード情報の設定
            Element grade = document.createElement("grade");
            // grade, magnitude and strength are always appended as elements: null leaves the
            // element empty, and an empty string writes a slash placeholder.
            String gradeText = typnXmlSaucer.getGrade();
            if (gradeText != null) {
                if (!"".equals(gradeText)) {
                    grade.appendChild(document.createTextNode(gradeText));
                } else {
                    grade.appendChild(document.createTextNode("///"));
                }

            }
            rootElement.appendChild(grade);

            // magnitude情報の設定
            Element magnitude = document.createElement("magnitude");
            String magnitudeText = typnXmlSaucer.getMagnitude();
            if (magnitudeText != null) {
                if (!"".equals(magnitudeText)) {
                    magnitude.appendChild(document.createTextNode(magnitudeText));
                } else {
                    magnitude.appendChild(document.createTextNode("//"));
                }
            }
            rootElement.appendChild(magnitude);

            // Strengthを設定する
            Element strength = document.createElement("strength");
            String strengthText = typnXmlSaucer.getStrength();
            if (strengthText != null) {
                if (!"".equals(strengthText)) {
                    strength.appendChild(document.createTextNode(strengthText));
                } else {
                    strength.appendChild(document.createTextNode("//"));
                }
            }
            rootElement.appendChild(strength);

            // 編集regionの設定
            String locationText = typnXmlSaucer.getLocation();
            String regionCode = typnXmlSaucer.getRegionCode();

            // There are two region forms: a named location with name, direction and distance, or a
            // region code when no location is given; neither is written when both are empty. In
            // the location form, JP uses getRegionJDirection and CREX uses getRegionDirection. A
            // missing direction becomes 記述なし there and 0 in the code form, and a missing distance
            // becomes 0km in both.
            if (!CommonUtil.isNull(locationText)) {
                Element region = document.createElement("region");
                region.appendChild(document.createTextNode(locationText));

                String regionName = typnXmlSaucer.getRegionName();
                if (!CommonUtil.isNull(regionName)) {
                    region.setAttribute("name", regionName);
                } else {
                    region.setAttribute("name", "///");
                }

                String regionDirection = null;
                if (!crexFlag) {
                    regionDirection = typnXmlSaucer.getRegionJDirection();
                } else {
                    regionDirection = typnXmlSaucer.getRegionDirection();
                }
                if (!CommonUtil.isNull(regionDirection)) {
                    region.setAttribute("direction", regionDirection);
                } else {
                    region.setAttribute("direction", "記述なし");
                }

                String regionDistance = typnXmlSaucer.getRegionDistance();
                if (!CommonUtil.isNull(regionDistance)) {
                    region.setAttribute("distance", regionDistance);
                } else {
                    region.setAttribute("distance", "0km");
                }

                rootElement.appendChild(region);

            } else if (!CommonUtil.isNull(regionCode)) {
                // region(Code)
                Element region = document.createElement("region");
                region.setAttribute("code", regionCode);

                String regionDirection = typnXmlSaucer.getRegionDirection();
                if (!CommonUtil.isNull(regionDirection)) {
                    region.setAttribute("direction", regionDirection);
                } else {
                    region.setAttribute("direction", "0");
                }

                String regionDistance = typnXmlSaucer.getRegionDistance();
                if (!CommonUtil.isNull(regionDistance)) {
                    region.setAttribute("distance", regionDistance);
                } else {
                    region.setAttribute("distance", "0km");
                }
                rootElement.appendChild(region);

            }

            // centerタグ設定する

            Element center = document.createElement("center");

            // latitudeの設定する
            String latitude = typnXmlSaucer.getLatitude();

            // Each coordinate follows one rule: null leaves the attribute out, empty writes an
            // empty attribute, and any other value goes through changeFormatLat or
            // changeFormatLon.
            if (latitude != null) {
                if (!"".equals(latitude)) {
                    center.setAttribute("latitude", changeFormatLat(latitude));

                } else {
                    center.setAttribute("latitude", "");
                }
            }

            // latitudeDegの設定する
            String latitudeDeg = typnXmlSaucer.getLatitudeDeg();
            if (latitudeDeg != null) {
                if (!"".equals(latitudeDeg)) {
                    center.setAttribute("latitude_deg", changeFormatLat(latitudeDeg));

                } else {
                    center.setAttribute("latitude_deg", "");
                }
            }

            // longitudeの設定する
            String longitude = typnXmlSaucer.getLongitude();
            if (longitude != null) {
                if (!"".equals(longitude)) {
                    center.setAttribute("longitude", changeFormatLon(longitude));

                } else {
                    center.setAttribute("longitude", "");
                }
            }

            // longitudeDegの設定する
            String longitudeDeg = typnXmlSaucer.getLongitudeDeg();
            if (longitudeDeg != null) {
                if (!"".equals(longitudeDeg)) {
                    center.setAttribute("longitude_deg", changeFormatLon(longitudeDeg));

                } else {
                    center.setAttribute("longitude_deg", "");
                }
            }

            // confidence(信頼度)を設定する場合、解析時間の場合のみ
            if (valid == 0) {
                // confidence is written for the analysis only, with //// when empty.
                String confidence = typnXmlSaucer.getConfidence();
                if (confidence != null) {
                    if (!"".equals(confidence)) {
                        center.setAttribute("confidence", confidence);

                    } else {
                        center.setAttribute("confidence", "////");
                    }
                }
            }

            // HPAの設定
            String pressure = typnXmlSaucer.getPressure();
            // A pressure of 0 counts as absent; otherwise hPa is appended.
            if (!CommonUtil.isNull(pressure) && !"0".equals(pressure)) {
                center.setAttribute("pressure", pressure + "hPa");
            }

            rootElement.appendChild(center);

            // forecastCircleタグの設定
            String forecastCircleRadius = typnXmlSaucer.getForecastCircleRadius();

            // forecastCircle is written only when a radius in NM is present; the km radius and
            // probability are added as attributes with km and % units.
            if (!CommonUtil.isNull(forecastCircleRadius)) {
                Element forecastCircle = document.createElement("forecastCircle");
                forecastCircle.setAttribute("radius", forecastCircleRadius + "NM");

                String forecastCircleRadiusKM = typnXmlSaucer.getForecastCircleRadiusKM();
                if (!CommonUtil.isNull(forecastCircleRadiusKM)) {
                    forecastCircle.setAttribute("radius_km", forecastCircleRadiusKM + "km");
                }

                String probability = typnXmlSaucer.getProbability();
                if (!CommonUtil.isNull(probability)) {
                    forecastCircle.setAttribute("probability", probability + "%"); //forecast circle probability %
                }

                rootElement.appendChild(forecastCircle);
            }

            // movementタグの設定
            Element movement = document.createElement("movement");

            // direction(移動方向)の設定
            String movementDirection = typnXmlSaucer.getMovementDirection();
            // movement is always appended. An empty direction gives ///, empty speeds give 0kt and
            // 0km/h, and a null value leaves that attribute out.
            if (movementDirection != null) {
                if (!"".equals(movementDirection)) {
                    movement.setAttribute("direction", movementDirection);

                } else {
                    movement.setAttribute("direction", "///");
                }
            }

            // movementSpeedAtt(移動速度)の設定
            String movementSpeed = typnXmlSaucer.getMovementSpeed();
            if (movementSpeed != null) {
                if (!"".equals(movementSpeed)) {
                    movement.setAttribute("speed", movementSpeed + "kt");

                } else {
                    movement.setAttribute("speed", "0kt");
                }
            }

            // movementSpeedKMAtt(移動速度kilo)の設定
            String movementSpeedKM = typnXmlSaucer.getMovementSpeedKM();
            if (movementSpeedKM != null) {
                if (!"".equals(movementSpeedKM)) {
                    movement.setAttribute("speed_km", movementSpeedKM + "km/h");

                } else {
                    movement.setAttribute("speed_km", "0km/h");
                }
            }

            // moveSpeedCondition(速度condition)の設定
            String moveSpeedCondition = typnXmlSaucer.getMoveSpeedCondition();
            if (!CommonUtil.isNull(moveSpeedCondition)) {
                movement.setAttribute("condition", moveSpeedCondition);
            }

            rootElement.appendChild(movement);

            // WINDタグの設定
            String maxWind = typnXmlSaucer.getMaxWind();
            // wind appears only when a max value is given; maxCondition and distanceFromCenter are
            // alternatives, and the distance is written only when no condition is given.
            if (!CommonUtil.isNull(maxWind)) {
                Element wind = document.createElement("wind");
                wind.setAttribute("max", maxWind + "kt");

                // 最大風速(m/s)
                String maxWindMS = typnXmlSaucer.getMaxWindMS();
                if (!CommonUtil.isNull(maxWindMS)) {
                    wind.setAttribute("max_m", maxWindMS + "m/s");
                }

                // 最大風速の条件の設定
                String maxWindCondition = typnXmlSaucer.getMaxWindCondition();
                if (!CommonUtil.isNull(maxWindCondition)) {
                    wind.setAttribute("maxCondition", maxWindCondition);

                } else {
                    // 条件がない場合、中心からの距離を設定する
                    String maxWindDistanceFromCenter = typnXmlSaucer.getMaxWindDistanceFromCenter();
                    if (!CommonUtil.isNull(maxWindDistanceFromCenter)) {
                        wind.setAttribute("distanceFromCenter", maxWindDistanceFromCenter + "km");
                    }
                }

                // 陣風
                String gust = typnXmlSaucer.getGust();
                if (!CommonUtil.isNull(gust)) {
                    wind.setAttribute("gust", gust + "kt");
                }

                // 陣風(m/s)
                String gustMS = typnXmlSaucer.getGustMS();
                if (!CommonUtil.isNull(gustMS)) {
                    wind.setAttribute("gust_m", gustMS + "m/s");
                }

                rootElement.appendChild(wind);
            }

            // stormAreaタグの設定(任意)
            String stormAreaLongestRadius = typnXmlSaucer.getStormAreaLongestRadius();
            // stormArea, galeArea and stormWarningArea follow one pattern: they appear only when
            // the longest radius is set, carry the longest direction and radii in NM, and add km
            // radii when given.
            if (!CommonUtil.isNull(stormAreaLongestRadius)) {
                Element stormArea = document.createElement("stormArea");
                stormArea.setAttribute("longest", typnXmlSaucer.getStormAreaLongestDirection());
                stormArea.setAttribute("longestRadius", stormAreaLongestRadius + "NM");
                stormArea.setAttribute("shortestRadius", typnXmlSaucer.getStormAreaShortestRadius() + "NM");

                String stormAreaShortestRadiusKM = typnXmlSaucer.getStormAreaShortestRadiusKM();
                if (!CommonUtil.isNull(stormAreaShortestRadiusKM)) {
                    stormArea.setAttribute("shortestRadius_km", stormAreaShortestRadiusKM + "km");
                }

                String stormAreaLongestRadiusKM = typnXmlSaucer.getStormAreaLongestRadiusKM();
                if (!CommonUtil.isNull(stormAreaLongestRadiusKM)) {
                    stormArea.setAttribute("longestRadius_km", stormAreaLongestRadiusKM + "km");
                }

                rootElement.appendChild(stormArea);
            }

            // galeAreaタグの設定
            String galeAreaLongestRadius = typnXmlSaucer.getGaleAreaLongestRadius();
            if (!CommonUtil.isNull(galeAreaLongestRadius)) {
                Element galeArea = document.createElement("galeArea");
                galeArea.setAttribute("longest", typnXmlSaucer.getGaleAreaLongestDirection());
                galeArea.setAttribute("longestRadius", galeAreaLongestRadius + "NM");
                galeArea.setAttribute("shortestRadius", typnXmlSaucer.getGaleAreaShortestRadius() + "NM");

                String galeAreaLongestRadiusKM = typnXmlSaucer.getGaleAreaLongestRadiusKM();
                if (!CommonUtil.isNull(galeAreaLongestRadiusKM)) {
                    galeArea.setAttribute("longestRadius_km", galeAreaLongestRadiusKM + "km");
                }

                String galeAreaShortestRadiusKM = typnXmlSaucer.getGaleAreaShortestRadiusKM();
                if (!CommonUtil.isNull(galeAreaShortestRadiusKM)) {
                    galeArea.setAttribute("shortestRadius_km", galeAreaShortestRadiusKM + "km");
                }

                rootElement.appendChild(galeArea);
            }

            // stormWarningAreaタグの設定(任意)
            String stormWarningAreaLongestRadius = typnXmlSaucer.getStormWarningAreaLongestRadius();
            if (!CommonUtil.isNull(stormWarningAreaLongestRadius)) {
                Element stormWarningArea = document.createElement("stormWarningArea");
                stormWarningArea.setAttribute("longest", typnXmlSaucer.getStormWarningAreaLongestDirection());
                stormWarningArea.setAttribute("longestRadius", stormWarningAreaLongestRadius + "NM");
                stormWarningArea.setAttribute("shortestRadius", typnXmlSaucer.getStormWarningAreaShortestRadius() + "NM");

                String stormWarningAreaLongestRadiusKM = typnXmlSaucer.getStormWarningAreaLongestRadiusKM();
                if (!CommonUtil.isNull(stormWarningAreaLongestRadiusKM)) {
                    stormWarningArea.setAttribute("longestRadius_km", stormWarningAreaLongestRadiusKM + "km");
                }

                String stormWarningAreaShortestRadiusKM = typnXmlSaucer.getStormWarningAreaShortestRadiusKM();
                if (!CommonUtil.isNull(stormWarningAreaShortestRadiusKM)) {
                    stormWarningArea.setAttribute("shortestRadius_km", stormWarningAreaShortestRadiusKM + "km");
                }

                rootElement.appendChild(stormWarningArea);
            }

            // rootElementを返す
            return rootElement;

        }
        return null;
    }

    /**
     * 緯度のフォーマット編集
     *
     */
    private String changeFormatLat(String latitude) {

        // Turns a signed latitude into degree-minute text. Without a decimal point, the last two
        // digits are minutes and the rest are degrees padded to two places: 3530 gives 35d30mN and
        // -0515 gives 05d15mS. With a decimal point the value stays as degrees, so 35.5 gives
        // 35.5dN. Input without a point needs at least three digits; empty input is returned
        // unchanged.
        if (!"".equals(latitude) && latitude != null) {

            String lat = "";
            String dd = "";
            String mm = "";
            String dm = "";
            // 座標の符号判別、マイナス、みなみの場合
            if (latitude.indexOf("-") < 0) {
                // プラスの場合、きたの場合
                lat = latitude;
                dm = "N";
            } else {
                // 正負号除く
                lat = latitude.replaceAll("-", "");
                dm = "S";
            }

            if (lat.indexOf(".") < 0) {
                //小数なしの場合
                int idd = Integer.parseInt(lat.substring(0, lat.length() - 2));
                dd = String.format("%02d", idd) + "d";
                mm = lat.substring(lat.length() - 2) + "m";
            } else {
                //小数ある場合
                dd = lat + "d";
            }
            dm = dd + mm + dm;

            return dm;

        } else {
            return latitude;
        }
    }

    /**
     * 経度のフォーマット編集
     *
     */
    private String changeFormatLon(String longitude) {

        // Works like changeFormatLat, but pads degrees to three places and uses E or W: 13945
        // gives 139d45mE and -0830 gives 008d30mW.
        if (!"".equals(longitude) && longitude != null) {

            String lon = "";
            String dd = "";
            String mm = "";
            String dm = "";
            // 座標の符号判別、マイナス、にしの場合
            if (longitude.indexOf("-") < 0) {
                // プラスの場合、ひがしの場合
                lon = longitude;
                dm = "E";
            } else {
                // 正負号除く
                lon = longitude.replaceAll("-", "");
                dm = "W";
            }

            if (lon.indexOf(".") < 0) {
                //小数なしの場合
                int idd = Integer.parseInt(lon.substring(0, lon.length() - 2));
                dd = String.format("%03d", idd) + "d";
                mm = lon.substring(lon.length() - 2) + "m";
            } else {
                //小数ある場合
                dd = lon + "d";
            }
            dm = dd + mm + dm;

            return dm;

        } else {
            return longitude;
        }
    }

    /**
     * Orders files by modification time, newest first, with equal times kept equal; getOldTypnFile
     * relies on this to take the latest match.
     */
    class UpdateComparator implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
            // 更新日の降順に並べる
            long updateTime1 = file1.lastModified();
            long updateTime2 = file2.lastModified();
            if (updateTime1 > updateTime2) {
                return -1;
            } else if (updateTime1 == updateTime2) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Returns the tcid from the most recent write call; init() does not clear it.
     */
    public String getTcid() {
        return tcid;
    }

}
