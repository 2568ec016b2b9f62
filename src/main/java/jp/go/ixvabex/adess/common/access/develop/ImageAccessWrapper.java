/*
 * Adapts a FileAccess into an image search by listing the names under the "ImageFax" key. From
 * each name it parses a branch, a 14-digit UTC header time, a kind and an extension. It keeps the
 * names that match the requested kinds and branches and fall inside the optional header-time and
 * received-time windows. Each hit becomes a DefaultImageData carrying the file's last-modified
 * time and a URL from the same FileAccess. Results keep the listing order and are neither sorted
 * nor capped.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.DefaultImageData;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.access.ImageAccess;
import jp.go.ixvabex.adess.common.access.ImageData;
import jp.go.ixvabex.adess.common.util.LogUtility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 図表のアクセスラッパー。
 *
 */
public class ImageAccessWrapper implements ImageAccess {
    /**
     * Logger named after the runtime class, so subclasses log under their own name.
     */
    protected Log log = LogFactory.getLog(getClass());

    private static final String IMAGE_FAX = "ImageFax";

    /**
     * All listing, timestamps and URLs come from this object; addParameter only forwards to it.
     */
    private final FileAccess access;

    /**
     * コンストラクタ
     *
     * @param fileAccess
     */
    public ImageAccessWrapper(FileAccess fileAccess) {
        access = fileAccess;
    }

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.ImageAccess#search(java.lang.String, java.lang.String)
     */
    public List search(String headerKind, String headerBranch) throws AdessCommonException {
        return genericSearch(headerKind, headerBranch, null, null, null, null);
    }
    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.ImageAccess#search(java.lang.String, java.lang.String, java.util.Date, java.util.Date)
     */
    public List search(String headerKind, String headerBranch, Date startHeaderTime, Date endHeaderTime)
        throws AdessCommonException {
        return genericSearch(headerKind, headerBranch, startHeaderTime, endHeaderTime, null, null);
    }

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.ImageAccess#searchByReceivedTime(java.lang.String, java.lang.String, java.util.Date, java.util.Date)
     */
    public List searchByReceivedTime(
        String headerKind,
        String headerBranch,
        Date startReceivedTime,
        Date endReceivedTime) throws AdessCommonException {
            return genericSearch(headerKind, headerBranch, null, null, startReceivedTime, endReceivedTime);
        }

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.ImageAccess#addParameter(java.lang.String, java.lang.String)
     */
    public void addParameter(String key, String value) {
        access.addParameter(key, value);
    }

    /**
     * 図表ファイル処理。
     *
     * @param headerKind
     * @param headerBranch
     * @param startHeaderTime
     * @param endHeaderTime
     * @param startReceivedTime
     * @param endReceivedTime
     * @return
     * @throws AdessCommonException
     */
    public List genericSearch(
        String headerKind,
        String headerBranch,
        Date startHeaderTime,
        Date endHeaderTime,
        Date startReceivedTime,
        Date endReceivedTime) throws AdessCommonException {

        // Both codes are required; a null code raises NullPointerException instead of
        // AdessCommonException.
        checkNull(headerKind, headerBranch);

        List kindList = new ArrayList();
        StringTokenizer kindToken = new StringTokenizer(headerKind, ",");
        while (kindToken.hasMoreTokens()) {
            kindList.add(kindToken.nextToken());
        }
        // Wildcards take effect only when exactly one kind is given. In a list like "A*,B", each
        // entry, asterisk included, must equal the kind exactly.
        Pattern kindPattern = null;
        // 正規表現判定
        if (kindList.size() == 1 && containRegExWords((String)kindList.get(0))) {
            // 変換
            kindPattern = Pattern.compile(convertString((String)kindList.get(0)));
        }

        StringTokenizer branchToken = new StringTokenizer(headerBranch, ",");
        List branchList = new ArrayList();
        while (branchToken.hasMoreTokens()) {
            branchList.add(branchToken.nextToken());
        }
        Pattern branchPattern = null;
        // 正規表現判定
        if (branchList.size() == 1 && containRegExWords((String)branchList.get(0))) {
            // 変換
            branchPattern = Pattern.compile(convertString((String)branchList.get(0)));
        }

        // Names that do not fit the pattern below are skipped silently.
        List fileList = access.getFileNameList(IMAGE_FAX);

        log.debug("fileList size:" + fileList.size());

        List ret = new ArrayList();

        // e.g. "Z__C_BR_" plus 14 digits plus "_K1_X.png" yields branch BR, the digits, kind K1_X
        // and type png. The kind group is greedy and may hold underscores; only the last dot
        // starts the type.
        Pattern p = Pattern.compile("Z__.?_([^_]+)_([0-9]{14})_(.*)\\.([^\\.]+)");
        for (int i = 0; i < fileList.size(); i++) {
            String fname = (String)fileList.get(i);
            Matcher m = p.matcher(fname);
            if (m.matches()) {
                String branch = m.group(1);
                String htime = m.group(2);
                String hkind = m.group(3);
                String type = m.group(4);

                if ((kindPattern == null ? kindList.contains(hkind) : kindPattern.matcher(hkind).matches())
                    && (branchPattern == null ? branchList.contains(branch) : branchPattern.matcher(branch).matches())
                ) {

                    Date hdate = convertDate(htime);
                    // Inclusive window, used only when both bounds are given; an unparsable time
                    // is then excluded, but otherwise kept as null.
                    if (startHeaderTime != null && endHeaderTime != null) {
                        if (hdate == null
                            || hdate.compareTo(startHeaderTime) < 0
                            || hdate.compareTo(endHeaderTime) > 0) {
                            continue;
                        }
                    }

                    Date rdate = access.getLastModified(IMAGE_FAX, fname);
                    // Because && binds tighter than ||, a file passes when either bound is
                    // missing, when its modified time is unknown, or when that time lies inside
                    // the inclusive window.
                    if (startReceivedTime == null || endReceivedTime == null
                        || rdate == null
                        || rdate.compareTo(startReceivedTime) >= 0
                        && rdate.compareTo(endReceivedTime) <= 0) {
                        try {
                            // The header code is always null here, and a URL failure aborts the
                            // whole search after logging.
                            ImageData data = new DefaultImageData(hkind, branch, hdate, null, rdate, type, access.getURL(IMAGE_FAX, fname));
                            ret.add(data);
                        } catch(IOException e) {
                            log.error(LogUtility.getErrorString(e));
                            // そのまま例外を投げる
                            throw new AdessCommonException("入出力エラー", e);
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 1つでもnullの場合は例外を返す。
     */
    private void checkNull(String headerKind, String headerBranch) throws NullPointerException {
        if (headerKind == null) throw new NullPointerException("データ種類コードが指定されていません");
        if (headerBranch == null) throw new NullPointerException("発信官署が指定されていません");
    }

    /**
     * 一部正規表現で用いる記号が含まれるか確認
     * @param string
     * @return
     */
    protected boolean containRegExWords(String string) {
        // Only * and ? count as wildcards.
        return string.indexOf('*') != -1 || string.indexOf('?') != -1;
    }

    /**
     * ワイルドカード（*、?）を含む文字列を正規表現に変換する
     *
     * @param source
     * @return
     */
    protected String convertString(String source) {
        // e.g. "A?B*" becomes "A.?B.*". Here ? matches zero or one character, and other regex
        // symbols pass through unescaped, so a "." matches any character.
        StringBuffer ret = new StringBuffer();

        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (c == '*') {
                ret.append(".*");
            } else if (c == '?') {
                ret.append(".?");
            } else {
                ret.append(c);
            }
        }
        return ret.toString();
    }

    /**
     * ファイル名の日付文字列をDateに変換する。
     * @param str イメージファイルの日付フォーマット"yyyyMMddHHmmss"
     * @return
     */
    protected static Date convertDate(String str) {
        if (str == null) return null;
        // Parses in UTC with the default lenient SimpleDateFormat, so out-of-range fields roll
        // over instead of failing.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        try {
            return format.parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

}
