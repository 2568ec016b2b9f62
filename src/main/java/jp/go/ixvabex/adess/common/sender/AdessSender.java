/*
 * Sends one SendData item through GacomnHassinTeleCntl and returns the outcome as a SendResult.
 * send() is the entry point. It validates the item and runs an LDAP check of the sender and
 * approver when the item asks for one. It can then write a ledger XML and a telegram or attachment
 * copy into a fixed temporary directory before choosing the naate, file or telegram path. Each
 * path fills a common-info bean, a telegram-info bean and, when ledger files exist, a ledger bean,
 * then makes one library call whose returnInfo of 0 counts as success. Ledger files and the item's
 * own files are removed in send()'s finally block, after any success callback has run. Every file
 * write is guarded by a sibling ".lock" file that createNewFile creates atomically.
 */
package jp.go.ixvabex.adess.common.sender;

import com.belnonex.ssg.ssd.adess.gacomn.CertException;
import com.belnonex.ssg.ssd.adess.gacomn.LdapUserGenboCommonManage;
import com.belnonex.ssg.ssd.adess.gautil.GacomnGenboInstInfoBean;
import com.belnonex.ssg.ssd.adess.gautil.GacomnHassinTeleCntl;
import com.belnonex.ssg.ssd.adess.gautil.GacomnHassinTeleCntlRsltBean;
import com.belnonex.ssg.ssd.adess.gautil.GacomnHassinTeleComnInfoBean;
import com.belnonex.ssg.ssd.adess.gautil.GacomnHassinTeleInfoBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import jp.go.ixvabex.adess.common.util.LogUtility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ADESSへ送信するクラスです。
 *
 */
public class AdessSender implements Sender {
    /**
     * The logger is obtained from the runtime class, so a subclass logs under its own name rather
     * than this one.
     */
    protected Log log = LogFactory.getLog(getClass());

    /**
     * Day-hour-minute pattern (six digits) for the publication time in file names, telegram
     * headers and the obs time bean field; every formatter built from it here is switched to UTC
     * before use.
     */
    private static final String DATEFORMAT_ddHHmm = "ddHHmm";

    /**
     * Fourteen-digit send timestamp pattern, used in temporary file names and in the ledger bean's
     * send time, also always formatted in UTC so both agree.
     */
    private static final String DATEFORMAT_yyyyMMddHHmmss = "yyyyMMddHHmmss";

    /**
     * Files are written under this base plus LEDGER_TMP_RELATIVE_DIR; send() and both send paths
     * rebuild the same concatenation to find the files again, so the two constants must stay
     * consistent.
     */
    private static final String LEDGER_TMP_BASE_DIR = "/app2/data2/GA01/common/tmp/";

    /**
     * Handed to the ledger bean as the file number for both the ledger XML and its telegram file,
     * paired with LEDGER_TMP_RELATIVE_DIR; the base directory path itself is never passed to the
     * library.
     */
    private static final String LEDGER_TMP_BASE_DIR_INDEX = "111382"; // ディレクトリindex

    /**
     * Appended to the base for local writes and passed on its own to the ledger bean, so changing
     * it moves both the files and what the bean points at.
     */
    private static final String LEDGER_TMP_RELATIVE_DIR = "adess-common/"; // テンポラリディレクトリ

    /**
     * Ledger skeleton declared as Shift_JIS, the encoding save() is given for it. The camel-case
     * words from dataTypeName to printTelegram are placeholders that makeLedgerFile replaces in
     * order, each as a regex over the whole string, so a value inserted earlier that happened to
     * contain a later placeholder word would be replaced as well.
     */
    private static final String LEDGER_XML_TEMPLATE =
        "<?xml version=\"1.0\" encoding=\"Shift_JIS\"?>\n" +
        "<genbo>\n" +
        "<head_element>\n" +
        "<data_type_name>dataTypeName</data_type_name>\n" +
        "<dispatch_office_name>dispatchOfficeName</dispatch_office_name>\n" +
        "<publication_time>publicationTime</publication_time>\n" +
        "<recognize_name>recognizeName</recognize_name>\n" +
        "<create_name>createName</create_name>\n" +
        "</head_element>\n" +
        "<edit_element>editElement</edit_element>\n" +
        "<just_telegram>justTelegram</just_telegram>\n" +
        "<print_telegram>\n" +
        "<detail_line>44</detail_line>\n" +
        "printTelegram\n" +
        "</print_telegram>\n" +
        "</genbo>";

    /**
     * Carriage return, stripped from every decoded body and from the finished ledger XML so that
     * only LF line ends remain.
     */
    private static final String CR = "\r";

    /**
     * Line feed; it separates header, marks and body in telegrams and is counted as one byte in
     * every size sum.
     */
    private static final String LF = "\n";

    /**
     * Field separator between the codes in telegram header lines and in the first line of saved
     * text telegrams.
     */
    private static final String SP = " ";

    /**
     * {@inheritDoc}
     */
    @Override
    public SendResult send(SendData data) {
        // データがnullの場合
        if (data == null) {
            // A null item returns at once, before the try/finally below, so nothing is deleted and
            // no callback runs.
            log.warn("発信データがありません");
            return new SendResult(false, "発信データがnull");
        }
        // データが有効ではない場合
        if (!data.isAvailable()) {
            // An item that reports itself unavailable is logged with its identifying codes and
            // rejected with its own error message, again before any file handling or deletion.
            log.warn(data.getErrMessage()
                    + " dataTypeCode=" + data.getDataTypeCode()
                    + " hassinKanshoCode=" + data.getHassinKanshoCode()
                    + " adessLoginId=" + data.getAdessLoginId());
            return new SendResult(false, data.getErrMessage());
        }
        // 認証処理を行う設定で、認証できていない場合
        if (data.doCert() && !data.isCerted()) {
            // IDとパスワードを取得
            String hassinId = data.getHassinId();
            // The LDAP check runs only when the item asks for one and has not been checked yet, so
            // a caller that already succeeded through authentication() does not trigger a second
            // round trip here.
            String hassinPassword = data.getHassinPassword();
            String shoninId = data.getShoninId();
            String shoninPassword = data.getShoninPassword();
            // 業務共通機能を利用した認証処理
            LdapUserGenboCommonManage lugcm = new LdapUserGenboCommonManage();
            // certLdapUser returning false means a wrong ID or password and yields a failure that
            // names both IDs; on success the looked-up display names are stored on data, where
            // makeLedgerFile and the ledger bean read them as creator and approver names.
            try {
                if (!lugcm.certLdapUser(hassinId,
                                        hassinPassword,
                                        shoninId,
                                        shoninPassword)) {
                    // 認証失敗の場合（IDとパスワードが合っていない）
                    return new SendResult(false,
                            "認証に失敗しました( 発信者ID:" + hassinId +
                                    ",承認者ID:" + shoninId + " )");
                }
                // 発信者氏名や承認者氏名を登録する
                data.setCertedHassinName(lugcm.getHassinName());
                data.setCertedShoninName(lugcm.getShoninName());
            } catch (CertException e) {
                // 何らかの認証処理エラーの場合は発信エラーとする
                log.warn("認証処理エラー\n" + LogUtility.getErrorString(e));
                // A CertException is treated as a send failure; its stack text goes both to the
                // warning log and into the returned message.
                return new SendResult(false,
                        "認証処理エラー\n" + LogUtility.getErrorString(e));
            }
        }
        // Every branch of the switch below assigns result, including the default, so the final
        // return always has a value.
        SendResult result;
        data.setHassinDateTime(data.getHassinDateTime());
        // fileNames stays null unless ledger files were fully written; the finally block uses that
        // to decide whether the temporary directory holds anything of this item.
        String[] fileNames = null;
        try {
            // 原簿XMLを保存する場合
            if (data.doSaveLedger()) {
                // 原簿XMLファイルと原簿XMLにもとづく電文ファイルを作る
                fileNames = makeLedgerFile(data);
                // makeLedgerFile logs its own cause and returns null on any failure; returning
                // from inside the try still runs the finally block, which then only calls
                // deleteSendFileData.
                if (fileNames == null) {
                    // エラーの場合
                    return new SendResult(false, "原簿XML作成エラー");
                }
            }
            // ナーテを行う場合
            if (data.isNaate()) {
                // ナーテ発信を行う
                return sendNaateDenbunByGacomn(data);
            }
            // 電文形式別
            switch (data.getDenbunType()) {
                // Naate items have already returned through sendNaateDenbunByGacomn, which takes
                // no file names, so for them any ledger files written above are only removed by
                // the finally block. Attachments go to the file path, which hands the library a
                // path to read.
                case SendData.DENBUN_NONE: // 添付ファイル
                    result = sendFileByGacomn(data, fileNames);
                    break;
                // The three text and XML types share the telegram path, which builds the telegram
                // bytes in memory from getBody(); an unknown type yields a failure without any
                // library call.
                case SendData.DENBUN_AN: // 「通信文」
                case SendData.DENBUN_BINARYXML: // 「XMLデータ」
                case SendData.DENBUN_KANJI:
                    result = sendDenbunByGacomn(data, fileNames);
                    break;
                default:
                    result = new SendResult(false, "電文種別が不明");
                    break;
            }
        } finally {
            // 原簿XMLを保存する場合
            if (fileNames != null) {
                // 保存場所
                File ledgerTmpDir = new File(LEDGER_TMP_BASE_DIR +
                    LEDGER_TMP_RELATIVE_DIR);
                // 原簿XMLファイル
                File ledger = new File(ledgerTmpDir, fileNames[0]);
                // Both names come from a successful makeLedgerFile, so both files were written;
                // File.delete simply returns false when a file is already gone, and
                // deleteSendFileData runs afterwards in every case, success or failure.
                if (ledger.exists()) {
                    ledger.delete();
                }
                // 原簿XMLにもとづく電文ファイル
                File tele = new File(ledgerTmpDir, fileNames[1]);
                // For attachments this is the copy saved under the send file name in the temporary
                // directory, not the caller's original file.
                tele.delete();
            }
            // ファイルなどを削除する
            data.deleteSendFileData();
        }
        return result;
    }

    /**
     * ユーザを認証します。
     *
     * @param data 発信に必要なデータ
     * @return 認証できた場合は<code>true</code>
     */
    @Override
    public boolean authentication(SendData data) {
        // Returns false without contacting LDAP when the item is not set up for a check, so a
        // false here does not tell "not required" apart from "rejected".
        if (!data.doCert()) {
            return false;
        }
        // IDとパスワードを取得
        String hassinId = data.getHassinId();
        String hassinPassword = data.getHassinPassword();
        String shoninId = data.getShoninId();
        String shoninPassword = data.getShoninPassword();
        // Any missing credential gives false before a LdapUserGenboCommonManage is even created.
        if (hassinId == null
                || hassinPassword == null
                || shoninId == null
                || shoninPassword == null) {
            return false;
        }
        // 業務共通機能を利用した認証処理
        LdapUserGenboCommonManage lugcm = new LdapUserGenboCommonManage();
        try {
            // A wrong ID or password gives false; on success the display names are stored on data
            // exactly as send() stores them.
            if (!lugcm.certLdapUser(hassinId,
                                    hassinPassword,
                                    shoninId,
                                    shoninPassword)) {
                // 認証失敗の場合（IDとパスワードが合っていない）
                return false;
            }
            // 発信者氏名や承認者氏名を登録する
            data.setCertedHassinName(lugcm.getHassinName());
            data.setCertedShoninName(lugcm.getShoninName());
            // 認証OK
            return true;
        } catch (CertException e) {
            // 何らかの認証処理エラーの場合は認証失敗とする
        }
        // A CertException is swallowed without logging and reaches this return, so callers see it
        // as an ordinary failed check.
        return false;
    }

    /**
     * 原簿XMLを作成します。作成した原簿XMLにもとづく電文も作成します。
     * 添付ファイルがある場合、添付ファイルも作成します。
     *
     * @param data 発信に必要なデータ
     * @return {原簿XMLファイル名,原簿XMLにもとづく電文ファイル名}
     */
    private String[] makeLedgerFile(SendData data) {
        // 発信日時（世界標準時）
        SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT_yyyyMMddHHmmss);
        // All three formatters in this method are set to UTC, so file names and ledger text show
        // the same instant whatever the server's zone is.
        sdf.setTimeZone(TimeZone.getTimeZone("Etc/Utc"));
        // 発信日時（世界標準時）
        String hassinDateTimeStr = sdf.format(data.getHassinDateTime());
        // The same variable is reused for the six-digit publication pattern; a null publication
        // time yields "", which drops its SP field from the telegram header and leaves an empty
        // segment between underscores in file names. The correction suffix cca is likewise "_"
        // plus the specific code, or "" when that code is null.
        sdf = new SimpleDateFormat(DATEFORMAT_ddHHmm);
        sdf.setTimeZone(TimeZone.getTimeZone("Etc/Utc"));
        // 報日（世界標準時）
        String publicationDateTimeStr = (data.getPublicationDateTime() == null)
                ? "" : sdf.format(data.getPublicationDateTime());

        // 訂正識別
        String cca = (data.getSpecificCode() == null) 
                ? "" : "_" + data.getSpecificCode();

        // 保存場所
        File ledgerTmpDir = new File(LEDGER_TMP_BASE_DIR +
                                     LEDGER_TMP_RELATIVE_DIR);
        // ディレクトリがない場合
        if (!ledgerTmpDir.isDirectory() && !ledgerTmpDir.mkdirs()) {
            // ディレクトリ作成エラーの場合
            log.error("原簿一時保存ディレクトリ作成に失敗 dir=" + ledgerTmpDir +
                    " dataTypeCode=" + data.getDataTypeCode() +
                    " hassinKanshoCode=" + data.getHassinKanshoCode() +
                    " adessLoginId=" + data.getAdessLoginId());
            // The directory either already exists or is created by mkdirs; if neither holds, the
            // method logs and returns null before any file is written.
            return null; // 失敗
        }

        // 原簿XML中での通信文
        String honbun = null;
        // tmpFileName ends up as fileNames[1]: the attachment's own send name for attachments,
        // otherwise a .txt or .xml name derived from codes and timestamps.
        String tmpFileName = null; // 原簿XML保存ディレクトリでのファイル名
        // This one type value drives both switches in this method, so a type added to one of them
        // needs a matching case in the other.
        int denbunType = data.getDenbunType(); // 電文形式
        switch (denbunType) {
            case SendData.DENBUN_NONE: // 添付ファイル
                // テンポラリファイル名は添付ファイル名
                tmpFileName = data.getSendFileName();
                byte[] filedata = load(data.getSendFileData());
                // load returns null for a null file or a read error it has already logged; this
                // adds the item's codes to the log.
                if (filedata == null) {
                    // 読み取り失敗の場合
                    log.error("送信ファイル読み込みに失敗 filename=" +
                            data.getSendFileData() +
                            " dataTypeCode=" + data.getDataTypeCode() +
                            " hassinKanshoCode=" + data.getHassinKanshoCode() +
                            " adessLoginId=" + data.getAdessLoginId());
                    return null; // 失敗
                }
                // ADESSの原簿保存場所にコピー
                if (!save(ledgerTmpDir, tmpFileName, filedata)) {
                    log.error("一時ファイル作成に失敗 dir=" + ledgerTmpDir +
                            " filename=" + tmpFileName +
                            " dataTypeCode=" + data.getDataTypeCode() +
                            " hassinKanshoCode=" + data.getHassinKanshoCode() +
                            " adessLoginId=" + data.getAdessLoginId());
                    return null; // 失敗
                }
                break;
            // Text types: the body bytes are decoded as Shift_JIS, CRs are removed and a header
            // line is put in front, the same header text the telegram path sends.
            case SendData.DENBUN_AN: // 「通信文」
            case SendData.DENBUN_KANJI:
                // 原簿XML中での通信文
                byte[] body = data.getBody();
                try {
                    // Shift_JISとしてデコードする
                    honbun = new String(body, "Shift_JIS");
                } catch (UnsupportedEncodingException e) {
                    log.error(e);
                    return null; // 失敗
                }
                // CRを除去する
                honbun = replaceAll(honbun, CR, "");
                // 電文
                String teisei = (data.getSpecificCode() == null)
                        ? "" : SP + data.getSpecificCode();
                // Example: type "AA11", office "BB22", publication "050930" and specific code "X"
                // give the first line "AA11 BB22 050930 X", then LF and the body; with neither
                // publication time nor specific code the first line is just "AA11 BB22".
                honbun = data.getDataTypeCode() + SP +
                    data.getHassinKanshoCode() +
                    ((publicationDateTimeStr.length() == 0)
                            ? "" : SP + publicationDateTimeStr) +
                    teisei +
                    LF + honbun;
                // テンポラリファイル名
                tmpFileName = data.getDataTypeCode() + data.getHassinKanshoCode() +
                    "_" + hassinDateTimeStr +
                    "_" + publicationDateTimeStr + cca + ".txt";
                // ADESSの原簿保存場所にコピー
                if (!save(ledgerTmpDir, tmpFileName, honbun, "Shift_JIS")) {
                    // The name built above is type plus office, "_", the 14-digit send time, "_",
                    // the publication ddHHmm and cca, so the example gives "AA11BB22_" + send time
                    // + "_050930_X.txt".
                    log.error("一時ファイル作成に失敗 dir=" + ledgerTmpDir +
                            " filename=" + tmpFileName +
                            " dataTypeCode=" + data.getDataTypeCode() +
                            " hassinKanshoCode=" + data.getHassinKanshoCode() +
                            " adessLoginId=" + data.getAdessLoginId());
                    return null; // 失敗
                }
                break;
            // XML types are decoded and CR-stripped too but get no header line; the text is saved
            // as a .xml file and only its name goes into the ledger.
            case SendData.DENBUN_BINARYXML: //  「XMLデータ」
                // 原簿XML中での通信文
                body = data.getBody();
                try {
                    // Shift_JISとしてデコードする
                    honbun = new String(body, "Shift_JIS");
                } catch (UnsupportedEncodingException e) {
                    log.error(e);
                    return null; // 失敗
                }
                // CRを除去する
                honbun = replaceAll(honbun, CR, "");
                // テンポラリファイル名
                tmpFileName = data.getDataTypeCode() + data.getHassinKanshoCode() +
                    "_" + hassinDateTimeStr +
                    "_" + publicationDateTimeStr + cca + ".xml";
                // ADESSの原簿保存場所にコピー
                if (!save(ledgerTmpDir, tmpFileName, honbun, "Shift_JIS")) {
                    log.error("一時ファイル作成に失敗 dir=" + ledgerTmpDir +
                            " filename=" + tmpFileName +
                            " dataTypeCode=" + data.getDataTypeCode() +
                            " hassinKanshoCode=" + data.getHassinKanshoCode() +
                            " adessLoginId=" + data.getAdessLoginId());
                    return null; // 失敗
                }
                break;
            // Any other type logs and fails; at that point nothing but the directory has been
            // created.
            default:
                log.error("電文形式が不明です denbunType=" + denbunType +
                        " dataTypeCode=" + data.getDataTypeCode() +
                        " hassinKanshoCode=" + data.getHassinKanshoCode() +
                        " adessLoginId=" + data.getAdessLoginId());
                return null; // 失敗
        }

        // 原簿XML保存ディレクトリでのファイル名
        String ledgerTmpFileName = data.getDataTypeCode() + 
            data.getHassinKanshoCode() +
            "_" + hassinDateTimeStr +
            "_" + publicationDateTimeStr + cca + "_genbo.xml";

        // 原簿XML
        String ledgerXML = LEDGER_XML_TEMPLATE;
        // The ledger XML name is the telegram file's stem plus "_genbo.xml", so for XML types it
        // never collides with the ".xml" copy. Placeholders are filled one by one;
        // quoteReplacement in replaceAll keeps any $ or \ in the inserted values literal.
        ledgerXML = replaceAll(ledgerXML, "dataTypeName", data.getDataTypeName());
        ledgerXML = replaceAll(ledgerXML, "dispatchOfficeName", data.getHassinKanshoName());
        // A third formatter writes the publication time in readable form with Japanese year,
        // month, day, hour and minute labels and a trailing "UTC", matching the zone set next; a
        // null publication time leaves the element empty.
        sdf = new SimpleDateFormat("yyyy'年'MM'月'dd'日 'HH'時'mm'分 UTC'");
        sdf.setTimeZone(TimeZone.getTimeZone("Etc/Utc"));
        ledgerXML = replaceAll(ledgerXML, "publicationTime", (data.getPublicationDateTime() == null)
                ? "" : sdf.format(data.getPublicationDateTime()));
        // Approver and sender display names come from the LDAP check; if no check ran here, they
        // are whatever values the item already holds.
        ledgerXML = replaceAll(ledgerXML, "recognizeName", data.getCertedShoninName());
        ledgerXML = replaceAll(ledgerXML, "createName", data.getCertedHassinName());
        // A null edit element is written as an empty element instead of leaving the placeholder
        // word in the output.
        if (data.getLedgerXMLEditElement() != null) {
            ledgerXML = replaceAll(ledgerXML, "editElement", data.getLedgerXMLEditElement());
        } else {
            ledgerXML = replaceAll(ledgerXML, "editElement", "");
        }

        // 電文形式別の情報を付加
        switch (denbunType) {
            // Attachment and XML types keep just_telegram empty and list only the saved file name
            // as a single telegram element.
            case SendData.DENBUN_NONE: // 添付ファイル
            case SendData.DENBUN_BINARYXML: //  「XMLデータ」
                // 空にする
                ledgerXML = replaceAll(ledgerXML, "justTelegram", "");
                StringBuffer sb = new StringBuffer();
                // 添付ファイル名を電文として書く
                sb.append("<telegram>");
                sb.append(tmpFileName);
                sb.append("</telegram>");
                ledgerXML = replaceAll(ledgerXML, "printTelegram", sb.toString());
                break;
            case SendData.DENBUN_AN: // 「通信文」
            case SendData.DENBUN_KANJI:
                // 通信文をjust_telegramタグに書く
                ledgerXML = replaceAll(ledgerXML, "justTelegram", honbun);
                // Text types put the whole header-plus-body text in just_telegram and one telegram
                // element per line in print_telegram. The tokenizer also returns each LF as a
                // token, so two LFs in a row mark a blank line, written as an empty element.
                sb = new StringBuffer();
                // 改行で区切って電文内容を書く
                StringTokenizer st = new StringTokenizer(honbun, LF, true);
                // 複数のトークンがある場合
                if (st.countTokens() > 1) {
                    // honbun always holds the header line followed by an LF, so there are always
                    // at least two tokens and this branch always runs; the output starts with one
                    // empty telegram element before the first line.
                    sb.append("<telegram>");
                    sb.append("</telegram>");
                    sb.append(LF);
                    // cur and next walk the tokens in pairs: a line is written when the token
                    // after it is an LF, and an LF followed by an LF becomes an empty element.
                    // Example: "H\nA\n\nB" gives the elements "", "H", "A", "", "B".
                    String cur = st.nextToken();
                    String next = st.nextToken();
                    while (st.hasMoreTokens()) {
                        if (next.equals(LF)) {
                            sb.append("<telegram>");
                            if (!cur.equals(LF)) {
                                sb.append(cur);
                            }
                            sb.append("</telegram>");
                            sb.append(LF);
                        }
                        cur = next;
                        next = st.nextToken();
                    }
                    // Text tokens never sit next to each other, so after the loop at most one of
                    // cur and next is text: cur when a final LF follows it, next when the last
                    // line has no LF. "H\nA\n" therefore gives "", "H", "A", with no trailing
                    // empty element.
                    if (!cur.equals(LF)) {
                        sb.append("<telegram>");
                        sb.append(cur);
                        sb.append("</telegram>");
                        sb.append(LF);
                    }
                    if (!next.equals(LF)) {
                        sb.append("<telegram>");
                        sb.append(next);
                        sb.append("</telegram>");
                        sb.append(LF);
                    }
                }
                ledgerXML = replaceAll(ledgerXML, "printTelegram", sb.toString());
                break;
        }

        // CRを削除する
        ledgerXML = replaceAll(ledgerXML, CR, "");
        // ADESSの原簿保存場所にコピー
        if (!save(ledgerTmpDir, ledgerTmpFileName, ledgerXML, "Shift_JIS")) {
            // CRs from inserted names or the edit element were stripped just before this, so the
            // saved file has LF line ends only.
            log.error("原簿XMLの保存に失敗しました dir=" + ledgerTmpDir +
                " ledgerTmpFileName=" + ledgerTmpFileName +
                " dataTypeCode=" + data.getDataTypeCode() +
                " hassinKanshoCode=" + data.getHassinKanshoCode() +
                " adessLoginId=" + data.getAdessLoginId());
            return null; // 失敗
        }
        // 戻り値
        String[] fileNames = new String[2];
        // 原簿XMLファイル名
        fileNames[0] = ledgerTmpFileName;
        // 原簿XMLにもとづく電文ファイル名
        fileNames[1] = tmpFileName;
        // Index 0 is the ledger XML and index 1 the telegram or attachment copy; send(), both
        // ledger-building send paths and the callback rely on that order.
        return fileNames;
    }

    /**
     * 送信ファイルをADESSへ送ります。
     *
     * @param data 発信に必要なデータ
     * @param fileNames 原簿XMLやそれにもとづく送信ファイルの名前
     * @return 発信結果
     */
    private SendResult sendFileByGacomn(SendData data, String[] fileNames) {
        // ret is set only when hassinTeleCntl returns; any exception before that, from encoding,
        // host lookup or a null code, leaves through the catch, and the code after it reads ret
        // without a null check.
        GacomnHassinTeleCntlRsltBean ret = null;
        try {
            // 共通情報
            ArrayList comnInfoList = new ArrayList();
            GacomnHassinTeleComnInfoBean comnInfo = new GacomnHassinTeleComnInfoBean();
            // Codes reach the library as Shift_JIS bytes; a null code throws here and ends in the
            // catch as a failure.
            comnInfo.setDataTypeCode(data.getDataTypeCode().getBytes("Shift_JIS"));
            comnInfo.setHassinKanshoCode(data.getHassinKanshoCode().getBytes("Shift_JIS"));
            // 報日日時をGMTにする
            SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT_ddHHmm);
            sdf.setTimeZone(TimeZone.getTimeZone("Etc/Utc"));
            // The obs time is set only when a publication time exists, as six UTC digits ddHHmm;
            // otherwise the bean keeps its default.
            if (data.getPublicationDateTime() != null) {
                comnInfo.setObsDateTime(
                    sdf.format(data.getPublicationDateTime()));
            }
            comnInfoList.add(comnInfo);
            // 発信電文情報
            ArrayList infoList = new ArrayList();
            GacomnHassinTeleInfoBean info = new GacomnHassinTeleInfoBean();
            info.setServerId(data.getServerId());
            info.setUrgFlag(data.getUrgFlg());
            //データ属性
            info.setDataAttr("2");
            // Files always use data attribute "2", the same value the telegram path uses for XML.
            // rfname carries the name the file is sent under, while fname carries the local path
            // of the data file to read.
            info.setRfname(data.getSendFileName().getBytes("Shift_JIS"));
            // Both flags are only ever set to 1 here; an item without them leaves the bean's
            // defaults in place.
            if (data.isXmlUtf8()) {
                // UTF-8形式のXML
                info.setXmlUtf8Flg(1);
            }
            if (data.isSendXMLByDenbun()) {
                // XMLの電文情報
                info.setTelxmlFlag(1);
                info.setCompreFlag(1);
            }
            info.setFname(data.getSendFileData().getPath().getBytes("Shift_JIS"));
            // 訂正識別
            String specificCode = data.getSpecificCode();
            // The specific code is passed only when it is non-null and non-empty, so a null code
            // is accepted on this path.
            if ((specificCode != null) && (specificCode.length() != 0)) {
                info.setSpecificCode(specificCode.getBytes("Shift_JIS"));
            }
            // IPアドレス
            String ipAddress = InetAddress.getLocalHost().getHostAddress();
            // The host's own address from InetAddress.getLocalHost is reported; an
            // UnknownHostException ends in the catch.
            info.setIpAddr(ipAddress);
            infoList.add(info);
            // 原簿情報
            ArrayList genboInfoList = new ArrayList();
            // Ledger information is attached only when makeLedgerFile ran; it names the two saved
            // files by index, relative directory and file name.
            if (fileNames != null) {
                GacomnGenboInstInfoBean genboInfo = new GacomnGenboInstInfoBean();
                // applyPattern keeps the formatter's UTC zone, so this 14-digit send time equals
                // the one used in the ledger file names.
                sdf.applyPattern(DATEFORMAT_yyyyMMddHHmmss);
                genboInfo.setHassinDateTime(sdf.format(data.getHassinDateTime()));

                // The telegram kind is "correction" when a specific code is present and "new"
                // otherwise, the same test that set the specific code above.
                if(specificCode != null && specificCode.length() > 0){
                    genboInfo.setTeleKind("訂正");
                } else {
                    genboInfo.setTeleKind("新規");
                }
                genboInfo.setCreateId(data.getHassinId());//作成者ID
                genboInfo.setCreateName(data.getCertedHassinName());
                genboInfo.setShoninId(data.getShoninId());
                genboInfo.setShoninName(data.getCertedShoninName());
                // 原簿XMLファイル情報
                genboInfo.setXmlFno(LEDGER_TMP_BASE_DIR_INDEX);
                // 原簿XMLファイル・ディレクトリ
                genboInfo.setXmlFdir(LEDGER_TMP_RELATIVE_DIR);
                // 原簿XMLファイル名
                genboInfo.setXmlFname(fileNames[0]);
                // 原簿XMLに添付の送信ファイル情報
                genboInfo.setOrgTeleFno(LEDGER_TMP_BASE_DIR_INDEX);
                // 原簿XMLに添付の送信ファイル・ディレクトリ
                genboInfo.setOrgTeleFdir(LEDGER_TMP_RELATIVE_DIR);
                // 原簿XMLに添付の送信ファイル名
                genboInfo.setOrgTeleFname(fileNames[1]);
                // 「原簿として電子保存を行う」フラグ
                genboInfo.setGenboObjectFlg("1");
                // 「発表日時を元に発信及び事後設定変更を行う」フラグ
                genboInfo.setBackHassinTeleFlg("1");
                genboInfoList.add(genboInfo);
            }

            // The control object carries one common info, one telegram info and optionally one
            // ledger entry, and setHassinTeleNum(1) matches that single telegram; an empty ledger
            // list is not handed over at all.
            GacomnHassinTeleCntl cntl = new GacomnHassinTeleCntl();
            // ADESSログインID
            cntl.setUserId(data.getAdessLoginId());
            // 共通情報
            cntl.setHassinTelComnInfo(comnInfoList);
            // 発信情報
            cntl.setHassinTelInfo(infoList);
            if (!genboInfoList.isEmpty()) {
                // 原簿情報
                cntl.setGenboInstInfo(genboInfoList);
            }
            // 発信数
            cntl.setHassinTeleNum(1);
            if (log.isInfoEnabled()) {
                log.info("ファイルを発信します" +
                        " dataTypeCode=" + data.getDataTypeCode() +
                        " hassinKanshoCode=" + data.getHassinKanshoCode() +
                        " adessLoginId=" + data.getAdessLoginId() +
                        " sendFileName=" + data.getSendFileName() +
                        " sendFileData=" + data.getSendFileData());
            }
            ret = cntl.hassinTeleCntl();
        } catch (Exception e) {
            // The catch covers everything from bean setup to the library call, so a failure here
            // may mean the send was never attempted.
            log.error("ファイル発信に失敗しました" +
                    " dataTypeCode=" + data.getDataTypeCode() +
                    " hassinKanshoCode=" + data.getHassinKanshoCode() +
                    " adessLoginId=" + data.getAdessLoginId() +
                    " sendFileName=" + data.getSendFileName() +
                    " sendFileData=" + data.getSendFileData());
            return new SendResult(false,
                    "発信に失敗しました\n" + LogUtility.getErrorString(e));
        }
        if (log.isInfoEnabled()) {
            log.info("ファイルを発信しました" +
                    " dataTypeCode=" + data.getDataTypeCode() +
                    " hassinKanshoCode=" + data.getHassinKanshoCode() +
                    " adessLoginId=" + data.getAdessLoginId() +
                    " sendFileName=" + data.getSendFileName() +
                    " sendFileData=" + data.getSendFileData() +
                    " returnInfo=" + ret.getReturnInfo());
        }
        // 成功した場合、削除フラグに合わせてファイルを削除する
        if (ret.getReturnInfo() == 0 && data.isDeleteFile()) {
            // Only after success and only when the item asks for it, the file from getFileData is
            // deleted; send() still calls deleteSendFileData afterwards regardless.
            data.getFileData().delete();
        }
        // 原簿XMLを作成していて成功した場合
        if (fileNames != null && ret.getReturnInfo() == 0) {
            // The callback receives the ledger XML file while it still exists; send()'s finally
            // deletes it once this method returns, so anything the callback needs from it has to
            // happen before onSuccess returns.
            File ledgerTmpDir = new File(LEDGER_TMP_BASE_DIR +
                                         LEDGER_TMP_RELATIVE_DIR);
            File ledgerFile = new File(ledgerTmpDir, fileNames[0]);
            // コールバックを実行
            data.getCallback().onSuccess(ledgerFile);
        }
        // The result carries both the success flag and the raw returnInfo, so callers can report
        // codes other than 0.
        return new SendResult(ret.getReturnInfo() == 0, ret.getReturnInfo());
    }

    /**
     * 通信文をADESSへ送ります。
     *
     * @param data 発信に必要なデータ
     * @param fileNames 原簿XMLやそれにもとづく送信ファイルの名前
     * @return 発信結果
     */
    private SendResult sendDenbunByGacomn(SendData data, String[] fileNames) {
        GacomnHassinTeleCntlRsltBean ret = null;
        try {
            // 通信文をStringに変換
            String honbun = new String(data.getBody(), "Shift_JIS");
            honbun = replaceAll(honbun, CR, ""); // CRを除去する
            // 共通情報
            ArrayList comnInfoList = new ArrayList();
            GacomnHassinTeleComnInfoBean comnInfo = new GacomnHassinTeleComnInfoBean();
            String dataTypeCode = data.getDataTypeCode();
            // Byte lengths are measured in Shift_JIS because the telegram is encoded in Shift_JIS,
            // so a double-byte character counts as two in the header size.
            int dataTypeCodeSize = dataTypeCode.getBytes("Shift_JIS").length;
            comnInfo.setDataTypeCode(dataTypeCode.getBytes("Shift_JIS"));
            String hassinKanshoCode = data.getHassinKanshoCode();
            int hassinKanshoCodeSize = hassinKanshoCode.getBytes("Shift_JIS").length;
            comnInfo.setHassinKanshoCode(hassinKanshoCode.getBytes("Shift_JIS"));
            // 報日日時をGMTにする
            SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT_ddHHmm);
            sdf.setTimeZone(TimeZone.getTimeZone("Etc/Utc"));
            // An absent publication time gives a zero size, which drops both the obs time and its
            // SP field from the header text and from its size.
            String publicationDateTimeStr = (data.getPublicationDateTime() == null)
                    ? "" : sdf.format(data.getPublicationDateTime());
            int publicationDateTimeStrSize = 
                publicationDateTimeStr.getBytes("Shift_JIS").length;
            if (publicationDateTimeStrSize > 0) {
                comnInfo.setObsDateTime(publicationDateTimeStr);
            }
            comnInfoList.add(comnInfo);
            // 発信電文情報
            ArrayList infoList = new ArrayList();
            GacomnHassinTeleInfoBean info = new GacomnHassinTeleInfoBean();
            info.setServerId(data.getServerId());
            info.setUrgFlag(data.getUrgFlg());
            // データ属性
            int denbunType = data.getDenbunType();
            // Attachments never get here, because send() routes them to the file path; an unknown
            // type returns a failure before any library call.
            switch (denbunType) {
                case SendData.DENBUN_AN: // 「通信文」
                    info.setDataAttr("1");
                    break;
                case SendData.DENBUN_BINARYXML: // 「XML」
                    info.setDataAttr("2");
                    break;
                case SendData.DENBUN_KANJI:
                    info.setDataAttr("4");
                    break;
                default: // その他
                    return new SendResult(false, "電文データ属性が不正です(" + denbunType + ")");
            }
            // 訂正識別
            String specificCode = data.getSpecificCode();
            // specificCode must be non-null here: getBytes on null throws into the catch and the
            // send fails. An empty code is sent as empty bytes and adds nothing to the header.
            int specificCodeSize = specificCode.getBytes("Shift_JIS").length;
            info.setSpecificCode(specificCode.getBytes("Shift_JIS"));
            // 発信官署数
            info.setHassinKanshoNum(1);
            // Both sizes are 1 in any ASCII-compatible default charset, which the size sums below
            // assume.
            int lfSize = LF.getBytes().length; // LFのバイト数
            int spSize = SP.getBytes().length; // SPのバイト数
            // ヘッダ電文サイズ
            int headSize = lfSize + // LF
                dataTypeCodeSize + // データ種別符号
                spSize + // SP
                hassinKanshoCodeSize; // 発信官署符号
            // Publication time and specific code each add an SP plus their bytes only when
            // non-empty, mirroring the optional fields appended to the header text further down.
            if (publicationDateTimeStrSize > 0) { // 報日日時(GMT)がある場合
                headSize += spSize + publicationDateTimeStrSize;
            }
            if (specificCodeSize > 0) { // 訂正識別がある場合
                headSize += spSize + specificCodeSize;
            }
            // Example: type 4 bytes, office 4, publication 6 and specific code 2 give
            // 1+4+1+4+(1+6)+(1+2) = 20, the byte length of the header string built below including
            // its leading LF.
            info.setHeadSize(headSize);
            // Text layout is LF header, LF STX, LF body, LF ETX. With the 20-byte header and a
            // 100-byte body the marks are 2 each and the body size is 1+100 = 101, so teleSize =
            // 20+2+101+2 = 125, teleANSize 100, teleBodySize 101; the built string has exactly
            // those 125 bytes, so any layout change must change these sums too.
            switch (denbunType) {
                case SendData.DENBUN_AN: // 「通信文」
                case SendData.DENBUN_KANJI:
                    // 本文記号出力サイズ
                    int bodyMarkSize = lfSize + 1; // 本文記号は1バイト
                    // 通信文サイズ
                    int bodySize = lfSize + honbun.getBytes("Shift_JIS").length;
                    // 終了記号出力サイズ
                    int endSize = lfSize + 1; // 終了記号は1バイト
                    // 電文サイズ
                    info.setTeleSize(
                            headSize + bodyMarkSize + bodySize + endSize);
                    // 通信文サイズ
                    info.setTeleANSize(bodySize - lfSize);
                    // 本文記号サイズ
                    info.setTeleBodyMarkSize(2);
                    // 終了記号サイズ
                    info.setEndSize(2);
                    // 本文サイズ
                    info.setTeleBodySize(bodySize);
                    // 電文
                    String teleStr = LF + dataTypeCode + SP + hassinKanshoCode;
                    // 報日日時(GMT)
                    if (publicationDateTimeStrSize > 0) {
                        // The header text adds the same optional fields, in the same order, that
                        // headSize counted.
                        teleStr += SP + publicationDateTimeStr;
                    }
                    // 訂正識別
                    if (specificCodeSize > 0) {
                        teleStr += SP + specificCode;
                    }
                    // 本文記号
                    teleStr += LF + new String(new byte[]{0x02}); // bodyMark
                    // 本文
                    teleStr += LF + honbun;
                    // 終了記号
                    teleStr += LF + new String(new byte[]{0x03}); // bodyEnd
                    // 0x02 and 0x03 are the ASCII STX and ETX control bytes, one byte each in
                    // Shift_JIS, which is what the mark and end sizes of 2 assume.
                    info.setTele(teleStr.getBytes("Shift_JIS"));
                    break;
                // XML has no marks: the header bytes are followed directly by the gzip of the
                // original body. A 20-byte header with 300 compressed bytes gives teleSize 320 and
                // both body sizes 300. compressGZip returns null on failure, which then throws on
                // .length and ends in the catch.
                case SendData.DENBUN_BINARYXML: // 「XML」
                    // GZIP圧縮
                    byte[] gzbytes = compressGZip(data.getBody());
                    // 本文サイズ＝圧縮サイズ
                    bodySize = gzbytes.length;
                    // 電文サイズ
                    info.setTeleSize(headSize + bodySize);
                    // 通信文サイズ
                    info.setTeleANSize(bodySize);
                    // 本文記号サイズ
                    info.setTeleBodyMarkSize(0);
                    // 終了記号サイズ
                    info.setEndSize(0);
                    // 本文サイズ
                    info.setTeleBodySize(bodySize);
                    // 電文
                    String header = LF + dataTypeCode + SP + hassinKanshoCode;
                    // 報日日時(GMT)
                    if (publicationDateTimeStrSize > 0) {
                        header += SP + publicationDateTimeStr;
                    }
                    // 訂正識別
                    if (specificCodeSize > 0) {
                        header += SP + specificCode;
                    }
                    // headerSize is measured again from the actual header text; it equals headSize
                    // because both include the same optional fields.
                    int headerSize = header.getBytes("Shift_JIS").length;
                    byte[] teleBytes = new byte[headerSize + gzbytes.length];
                    System.arraycopy(header.getBytes("Shift_JIS"), 0, teleBytes, 0, headerSize);
                    System.arraycopy(gzbytes, 0, teleBytes, headerSize, gzbytes.length);
                    info.setTele(teleBytes);
                    break;
            }
            if (log.isInfoEnabled()) {
                log.info("電文情報" +
                        " dataTypeCode=" + data.getDataTypeCode() +
                        " hassinKanshoCode=" + data.getHassinKanshoCode() +
                        " adessLoginId=" + data.getAdessLoginId() +
                        " teleSize=" + info.getTeleSize() +
                        " teleANSize=" + info.getTeleANSize() +
                        " endSize=" + info.getEndSize() +
                        " teleBodySize=" + info.getTeleBodySize());
            }
            // IPアドレス
            String ipAddress = InetAddress.getLocalHost().getHostAddress();
            info.setIpAddr(ipAddress);
            infoList.add(info);
            // 原簿情報
            ArrayList genboInfoList = new ArrayList();
            if (fileNames != null) {
                GacomnGenboInstInfoBean genboInfo = new GacomnGenboInstInfoBean();
                sdf.applyPattern(DATEFORMAT_yyyyMMddHHmmss);
                genboInfo.setHassinDateTime(sdf.format(data.getHassinDateTime()));

                // The same correction-or-new choice as the file path; getSpecificCode() was
                // already shown non-null by the getBytes call above.
                if(data.getSpecificCode().length() > 0){
                    genboInfo.setTeleKind("訂正");
                } else {
                    genboInfo.setTeleKind("新規");
                }
                genboInfo.setCreateId(data.getHassinId());//作成者ID
                genboInfo.setCreateName(data.getCertedHassinName());
                genboInfo.setShoninId(data.getShoninId());
                genboInfo.setShoninName(data.getCertedShoninName());
                // 原簿XMLファイル情報
                genboInfo.setXmlFno(LEDGER_TMP_BASE_DIR_INDEX);
                // 原簿XMLファイル・ディレクトリ
                genboInfo.setXmlFdir(LEDGER_TMP_RELATIVE_DIR);
                // 原簿XMLファイル名
                genboInfo.setXmlFname(fileNames[0]);
                // 原簿XMLに添付の送信ファイル情報
                genboInfo.setOrgTeleFno(LEDGER_TMP_BASE_DIR_INDEX);
                // 原簿XMLに添付の送信ファイル・ディレクトリ
                genboInfo.setOrgTeleFdir(LEDGER_TMP_RELATIVE_DIR);
                // 原簿XMLに添付の送信ファイル名
                genboInfo.setOrgTeleFname(fileNames[1]);
                // 「原簿として電子保存を行う」フラグ
                genboInfo.setGenboObjectFlg("1");
                // 「発表日時を元に発信及び事後設定変更を行う」フラグ
                genboInfo.setBackHassinTeleFlg("1");
                genboInfoList.add(genboInfo);
            }

            GacomnHassinTeleCntl cntl = new GacomnHassinTeleCntl();
            // ADESSログインID
            cntl.setUserId(data.getAdessLoginId());
            // 共通情報
            cntl.setHassinTelComnInfo(comnInfoList);
            // 発信情報
            cntl.setHassinTelInfo(infoList);
            if (!genboInfoList.isEmpty()) {
                // 原簿情報
                cntl.setGenboInstInfo(genboInfoList);
            }
            // 発信数
            cntl.setHassinTeleNum(1);
            if (log.isInfoEnabled()) {
                log.info("電文を発信します" +
                        " dataTypeCode=" + data.getDataTypeCode() +
                        " hassinKanshoCode=" + data.getHassinKanshoCode() +
                        " adessLoginId=" + data.getAdessLoginId());
            }
            ret = cntl.hassinTeleCntl();
        } catch (Exception e) {
            log.warn("電文発信に失敗しました" +
                    " dataTypeCode=" + data.getDataTypeCode() +
                    " hassinKanshoCode=" + data.getHassinKanshoCode() +
                    " adessLoginId=" + data.getAdessLoginId());
            return new SendResult(false,
                    "発信に失敗しました\n" + LogUtility.getErrorString(e));
        }
        if (log.isInfoEnabled()) {
            log.info("電文を発信しました" +
                    " dataTypeCode=" + data.getDataTypeCode() +
                    " hassinKanshoCode=" + data.getHassinKanshoCode() +
                    " adessLoginId=" + data.getAdessLoginId());
        }
        // 原簿XMLを作成していて成功した場合
        if (fileNames != null && ret.getReturnInfo() == 0) {
            File ledgerTmpDir = new File(LEDGER_TMP_BASE_DIR +
                                         LEDGER_TMP_RELATIVE_DIR);
            File ledgerFile = new File(ledgerTmpDir, fileNames[0]);
            // コールバックを実行
            data.getCallback().onSuccess(ledgerFile);
        }
        return new SendResult(ret.getReturnInfo() == 0, ret.getReturnInfo());
    }

    /**
     * ナーテ電文をADESSへ送ります。
     *
     * @param data 発信に必要なデータ
     * @return 発信結果
     */
    private SendResult sendNaateDenbunByGacomn(SendData data) {
        // Same flow as sendDenbunByGacomn, with the naate code and count added to the telegram
        // info, no ledger entry and a callback that receives null.
        GacomnHassinTeleCntlRsltBean ret = null;
        try {
            // 通信文をStringに変換
            String honbun = new String(data.getBody(), "Shift_JIS");
            honbun = replaceAll(honbun, CR, ""); // CRを除去する
            // 共通情報
            ArrayList comnInfoList = new ArrayList();
            GacomnHassinTeleComnInfoBean comnInfo = new GacomnHassinTeleComnInfoBean();
            String dataTypeCode = data.getDataTypeCode();
            int dataTypeCodeSize = dataTypeCode.getBytes("Shift_JIS").length;
            comnInfo.setDataTypeCode(dataTypeCode.getBytes("Shift_JIS"));
            String hassinKanshoCode = data.getHassinKanshoCode();
            int hassinKanshoCodeSize = hassinKanshoCode.getBytes("Shift_JIS").length;
            comnInfo.setHassinKanshoCode(hassinKanshoCode.getBytes("Shift_JIS"));
            // 報日日時をGMTにする
            SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT_ddHHmm);
            sdf.setTimeZone(TimeZone.getTimeZone("Etc/Utc"));
            String publicationDateTimeStr = (data.getPublicationDateTime() == null)
                    ? "" : sdf.format(data.getPublicationDateTime());
            int publicationDateTimeStrSize = 
                publicationDateTimeStr.getBytes("Shift_JIS").length;
            if (publicationDateTimeStrSize > 0) {
                comnInfo.setObsDateTime(publicationDateTimeStr);
            }
            comnInfoList.add(comnInfo);
            // 発信電文情報
            ArrayList infoList = new ArrayList();
            GacomnHassinTeleInfoBean info = new GacomnHassinTeleInfoBean();
            info.setServerId(data.getServerId());
            info.setUrgFlag(data.getUrgFlg());
            // データ属性
            int denbunType = data.getDenbunType();
            switch (denbunType) {
                case SendData.DENBUN_AN: // 「通信文」
                    info.setDataAttr("1");
                    break;
                case SendData.DENBUN_BINARYXML: // 「XML」
                    info.setDataAttr("2");
                    break;
                case SendData.DENBUN_KANJI:
                    info.setDataAttr("4");
                    break;
                default: // その他
                    return new SendResult(false, "電文データ属性が不正です(" + denbunType + ")");
            }
            // 訂正識別
            String specificCode = data.getSpecificCode();
            int specificCodeSize = specificCode.getBytes("Shift_JIS").length;
            info.setSpecificCode(specificCode.getBytes("Shift_JIS"));
            // 発信官署数
            info.setHassinKanshoNum(1);
            // ナーテサイズ
            info.setNaateSize(data.getNaate().length());
            // ナーテ
            String naateCode = data.getNaate();
            // ナーテ個数
            int naateNum = data.getNaateNum();
            // getNaate must be non-null, since its length was read above; the naate size starts as
            // the code's char count and is replaced by the full section size in the text branch
            // when the code is non-empty.
            info.setNaate(naateCode);
            int lfSize = LF.getBytes().length; // LFのバイト数
            int spSize = SP.getBytes().length; // SPのバイト数
            // ヘッダ電文サイズ
            int headSize = lfSize + // LF
                dataTypeCodeSize + // データ種別符号
                spSize + // SP
                hassinKanshoCodeSize; // 発信官署符号
            if (publicationDateTimeStrSize > 0) { // 報日日時(GMT)がある場合
                headSize += spSize + publicationDateTimeStrSize;
            }
            if (specificCodeSize > 0) { // 訂正識別がある場合
                headSize += spSize + specificCodeSize;
            }
            info.setHeadSize(headSize);
            // For text types teleSize adds naateSize to the same sum as the plain telegram,
            // whether or not the code is empty. With the 20-byte header, a 13-byte naate section
            // and a 100-byte body it is 20+13+2+101+2 = 138.
            switch (denbunType) {
                case SendData.DENBUN_AN: // 「通信文」
                case SendData.DENBUN_KANJI:
                    // 本文記号出力サイズ
                    int bodyMarkSize = lfSize + 1; // 本文記号は1バイト
                    // 通信文サイズ
                    int bodySize = lfSize + honbun.getBytes("Shift_JIS").length;
                    // 終了記号出力サイズ
                    int endSize = lfSize + 1; // 終了記号は1バイト
                    // ナーテ電文サイズ
                    int naateSize = String.valueOf(naateNum).length() + lfSize + data.getNaate().length() + lfSize;
                    // 電文サイズ
                    info.setTeleSize(
                            headSize + naateSize + bodyMarkSize + bodySize + endSize);
                    // 通信文サイズ
                    info.setTeleANSize(bodySize - lfSize);
                    // 本文記号サイズ
                    info.setTeleBodyMarkSize(2);
                    // 終了記号サイズ
                    info.setEndSize(2);
                    // 本文サイズ
                    info.setTeleBodySize(bodySize);
                    // 電文
                    String teleStr = LF + dataTypeCode + SP + hassinKanshoCode;
                    // 報日日時(GMT)
                    if (publicationDateTimeStrSize > 0) {
                        teleStr += SP + publicationDateTimeStr;
                    }
                    // 訂正識別
                    if (specificCodeSize > 0) {
                        teleStr += SP + specificCode;
                    }
                    // ナーテ個数・コード
                    if (naateCode.length() > 0) {
                        // The section is LF, the count in decimal, LF, then the code. Count 3 with
                        // a 10-character code gives 1+1+1+10 = 13, equal to naateSize; the code is
                        // counted in chars, which match Shift_JIS bytes only for single-byte
                        // characters.
                        info.setNaateSize(naateSize);
                        teleStr += LF + data.getNaateNum() + LF + naateCode;
                    }
                    // 本文記号
                    teleStr += LF + new String(new byte[]{0x02}); // bodyMark
                    // 本文
                    teleStr += LF + honbun;
                    // 終了記号
                    teleStr += LF + new String(new byte[]{0x03}); // bodyEnd
                    info.setTele(teleStr.getBytes("Shift_JIS"));
                    break;
                // For XML the naate reaches the library only through setNaate and setNaateSize;
                // the telegram bytes are just the header plus the gzip body.
                case SendData.DENBUN_BINARYXML: // 「XML」
                    // GZIP圧縮
                    byte[] gzbytes = compressGZip(data.getBody());
                    // 本文サイズ＝圧縮サイズ
                    bodySize = gzbytes.length;
                    // 電文サイズ
                    info.setTeleSize(headSize + bodySize);
                    // 通信文サイズ
                    info.setTeleANSize(bodySize);
                    // 本文記号サイズ
                    info.setTeleBodyMarkSize(0);
                    // 終了記号サイズ
                    info.setEndSize(0);
                    // 本文サイズ
                    info.setTeleBodySize(bodySize);
                    // 電文
                    String header = LF + dataTypeCode + SP + hassinKanshoCode;
                    // 報日日時(GMT)
                    if (publicationDateTimeStrSize > 0) {
                        header += SP + publicationDateTimeStr;
                    }
                    // 訂正識別
                    if (specificCodeSize > 0) {
                        header += SP + specificCode;
                    }
                    int headerSize = header.getBytes("Shift_JIS").length;
                    byte[] teleBytes = new byte[headerSize + gzbytes.length];
                    System.arraycopy(header.getBytes("Shift_JIS"), 0, teleBytes, 0, headerSize);
                    System.arraycopy(gzbytes, 0, teleBytes, headerSize, gzbytes.length);
                    info.setTele(teleBytes);
                    break;
            }
            if (log.isInfoEnabled()) {
                log.info("電文情報" +
                        " dataTypeCode=" + data.getDataTypeCode() +
                        " hassinKanshoCode=" + data.getHassinKanshoCode() +
                        " adessLoginId=" + data.getAdessLoginId() +
                        " teleSize=" + info.getTeleSize() +
                        " teleANSize=" + info.getTeleANSize() +
                        " endSize=" + info.getEndSize() +
                        " teleBodySize=" + info.getTeleBodySize());
            }
            // IPアドレス
            String ipAddress = InetAddress.getLocalHost().getHostAddress();
            info.setIpAddr(ipAddress);
            infoList.add(info);

            // No ledger list is set on this path, matching the absence of file names.
            GacomnHassinTeleCntl cntl = new GacomnHassinTeleCntl();
            // ADESSログインID
            cntl.setUserId(data.getAdessLoginId());
            // 共通情報
            cntl.setHassinTelComnInfo(comnInfoList);
            // 発信情報
            cntl.setHassinTelInfo(infoList);
            // 発信数
            cntl.setHassinTeleNum(1);
            if (log.isInfoEnabled()) {
                log.info("電文を発信します" +
                        " dataTypeCode=" + data.getDataTypeCode() +
                        " hassinKanshoCode=" + data.getHassinKanshoCode() +
                        " adessLoginId=" + data.getAdessLoginId());
            }
            ret = cntl.hassinTeleCntl();
        } catch (Exception e) {
            log.warn("電文発信に失敗しました" +
                    " dataTypeCode=" + data.getDataTypeCode() +
                    " hassinKanshoCode=" + data.getHassinKanshoCode() +
                    " adessLoginId=" + data.getAdessLoginId());
            return new SendResult(false,
                    "発信に失敗しました\n" + LogUtility.getErrorString(e));
        }
        if (log.isInfoEnabled()) {
            log.info("電文を発信しました" +
                    " dataTypeCode=" + data.getDataTypeCode() +
                    " hassinKanshoCode=" + data.getHassinKanshoCode() +
                    " adessLoginId=" + data.getAdessLoginId());
        }
        // 成功した場合、コールバックを実行
        if (ret.getReturnInfo() == 0) {
            // onSuccess gets null because this path never has a ledger file to hand over.
            data.getCallback().onSuccess(null);
        }
        return new SendResult(ret.getReturnInfo() == 0, ret.getReturnInfo());
    }

    /**
     * 文字列から置換をします。
     *
     * @param value 置換したい文字列
     * @param src 置換対象文字列（正規表現）
     * @param dst 置換文字列
     * @return 置換後の文字列
     */
    private String replaceAll(String value, String src, String dst){
        // src is compiled as a regex on every call; the callers pass CR and plain placeholder
        // words with no metacharacters, so they match literally.
        Pattern p = Pattern.compile(src);
        // quoteReplacement keeps $ and \ in inserted values from being read as group references; a
        // null dst is passed on to Matcher.replaceAll unquoted.
        Matcher m = p.matcher(value);

        // 置換文字列中の$や\を文字どおりに扱う
        return m.replaceAll(dst == null ? null : Matcher.quoteReplacement(dst));
    }

    /**
     *テキストファイル書き込み用
     * @param parentDir 書き込み先ディレクトリ
     * @param fileName ファイル名
     * @param value 内容
     * @param encoding エンコード
     * @return 成否
     */
    private boolean save(File parentDir,
                         String fileName,
                         String value,
                         String encoding){
        // Writes value in the given encoding to parentDir/fileName, overwriting any existing file,
        // while holding fileName.lock in the same directory.
        File file = new File(parentDir, fileName);
        // ファイル内容チェック
        if (value == null) {
            log.error("文字列がnullです。");
            return false;
        }
        // 競合管理
        File lockFile = new File(parentDir, fileName + ".lock");
        // isConflict creates the lock file when it returns false; true means the lock stayed taken
        // through all retries or an error occurred, and nothing is written.
        if (isConflict(lockFile)) {
            log.error(file.getPath() + " ファイルは使用中です。");
            return false;
        }
        // 書き込み
        OutputStream out = null;
        Writer w = null;
        try {
            out = new FileOutputStream(file);
            // An unknown encoding name throws UnsupportedEncodingException, an IOException, so it
            // is logged below and the method returns false.
            w = new OutputStreamWriter(out, encoding);
            w.write(value);
        } catch (IOException e) {
            log.error(file.getPath() + " の書込みに失敗しました。" +
                    LogUtility.getErrorString(e));
            return false;
        } finally {
            // Closing the writer flushes the encoded text and also closes out; the extra close on
            // out afterwards has no further effect.
            if (w != null) {
                try {
                    w.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        // 競合管理ファイルの削除
        if (!lockFile.delete()) {
            // Failing to delete the lock is only logged and still returns true, but a later save
            // of the same name then waits on it until it is more than five minutes old.
            log.error(lockFile.getPath() + " 競合管理ファイルを削除できませんでした。");
        }
        return true;
    }

    /**
     * ファイル読み出し用
     * @param file 読み込みファイル
     * @return 内容を格納したbyte[]
     */
    private byte[] load(File file){
        // A null file returns null, which makeLedgerFile treats as a read failure.
        if (file == null) {
            return null;
        }
        // The buffer is sized from file.length() once, before the file is opened.
        byte [] binary = null;
        InputStream in = null;
        try{
            // ファイル読み込み
            binary = new byte[(int)file.length()];
            in = new FileInputStream(file);
            int pos = 0;
            int len = 0;
            // read fills the buffer until it is full or EOF. For an empty file the first read asks
            // for 0 bytes, returns 0, and pos equals the length, so a zero-length array comes
            // back; if the file shrinks meanwhile the tail stays zero, and bytes beyond the first
            // length are not read.
            while ((len = in.read(binary, pos, binary.length - pos)) != (-1)){
                pos += len;
                if (pos == binary.length) {
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            log.error(file + "の読み込みに失敗しました。" +
                    LogUtility.getErrorString(e));
            return null;
        } catch (IOException e) {
            log.error(file + "の読み込みに失敗しました。" +
                    LogUtility.getErrorString(e));
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return binary;
    }

    /**
     *ファイル書き込み用(添付ファイル用)
     * @param parentDir 書き込み先ディレクトリ
     * @param fileName ファイル名
     * @param value 内容
     * @return 結果
     */
    private boolean save(File parentDir,
                         String fileName,
                         byte[] value){
        // A null value is rejected before the lock is taken, so no lock file is left behind in
        // that case; otherwise the locking matches the text version.
        if (value == null) {
            log.error("書き込むファイルの内容がありません");
            return false;
        }
        File file = new File(parentDir, fileName);
        // 競合管理
        File lockFile = new File(parentDir, fileName + ".lock");
        if (isConflict(lockFile)) {
            log.error(file.getPath() + " は使用中です。");
            return false;
        }
        // ファイル書き込み
        OutputStream out = null;
        try{
            out = new FileOutputStream(file);
            out.write(value);
        } catch (FileNotFoundException e) {
            log.error(file.getPath() + " の書込みに失敗しました。" +
                    LogUtility.getErrorString(e));
            return false;
        } catch (IOException e) {
            log.error(file.getPath() + " の書込みに失敗しました。" +
                    LogUtility.getErrorString(e));
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        // 競合管理ファイルの削除
        if (!lockFile.delete()) {
            log.error(lockFile.getPath() + " 競合管理ファイルを削除できませんでした。");
        }
        return true;
    }

    /**
     * ロックファイルのコンフリクトチェック
     * @param lockfile ロックファイル
     * @return 結果（true：すでにロックされている）
     */
    private boolean isConflict(File lockfile) {
        // Returns false when this call created the lock file, which the caller must delete after
        // writing; true when it gave up.
        boolean flag = false;
        // retry-- < 0 tests the old value, so the loop gives up on the twelfth failed
        // createNewFile, after eleven 500 ms sleeps, about 5.5 seconds in all.
        int retry = 10; // 試行回数
        // A lock whose lastModified is more than 300000 ms (five minutes) old is deleted, so the
        // next createNewFile can take it over.
        long interval = 300000; // 5分間で切れるようにする
        try {
            // createNewFile is atomic, so among concurrent callers exactly one creates the lock
            // file.
            while (!lockfile.createNewFile()) {
                if (retry-- < 0) {
                    flag = true;
                    break;
                }
                // 時間切れのロックファイルの削除処理
                long now = Calendar.getInstance().getTime().getTime();
                // If the lock vanished between attempts lastModified returns 0, the difference is
                // large and the delete simply finds nothing.
                if (now - lockfile.lastModified() > interval) {
                    lockfile.delete();
                }
                Thread.sleep(500);
            }
        } catch (Exception e) {
            log.error(lockfile.getPath() + ":" + e.toString());
            // Any exception, such as an IOException when the directory is missing or an
            // interrupted sleep, counts as a conflict, so nothing is written.
            flag = true;
        }
        if (flag) {
            log.info("他のユーザがファイルを使用しているので書込みができません。");
        }
        return flag;
    }

    /**
     * GZIP圧縮を行います。
     *
     * @param bytes 入力バイト列
     * @return 圧縮されたバイト列
     */
    private byte[] compressGZip(byte[] bytes){
        // The whole array is compressed in memory; finish writes the gzip trailer before the bytes
        // are taken out.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gos = null;
        try {
            gos = new GZIPOutputStream(baos);
            gos.write(bytes);
            gos.finish();
        } catch(Exception e) {
            // 圧縮のエラー
            log.error(LogUtility.getErrorString(e));
            // Returns null on any error, for example a null input; the telegram paths read .length
            // directly, so that ends in their catch.
            return null;
        }finally{
            if (gos != null) {
                try {
                    gos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        // By now finish and close have run, so the array holds a complete gzip stream with its
        // trailer.
        return baos.toByteArray();
    }
}
