/*
 * Searches telegram records for image files and wraps each found file as ImageData. The three
 * public search methods all delegate to genericSearch and differ only in which pair of date bounds
 * they fill, passing null for the rest. genericSearch checks kind and branch for null, splits them
 * on commas, converts wildcard patterns with convertString, asks Adess2SrchTeleAccess for
 * file-type records, and builds one DefaultImageData from each record's path. addParameter ignores
 * its arguments.
 */
package jp.go.ixvabex.adess2.common.access;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.DefaultImageData;
import jp.go.ixvabex.adess.common.access.ImageAccess;
import jp.go.ixvabex.adess.common.access.ImageData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Adess2ImageAccess
 */
public class Adess2ImageAccess implements ImageAccess {

    /**
     * ログオブジェクト
     */
    protected Log log = LogFactory.getLog(getClass());

    /*
     * (非 Javadoc)
     * 
     * @see jp.go.ixvabex.adess.common.access.ImageAccess#search(java.lang.String, java.lang.String)
     */
    public List search(String headerKind, String headerBranch) throws AdessCommonException {
        // Passes null for all four date bounds, so only kind and branch are given to the record
        // query.
        return genericSearch(headerKind, headerBranch, null, null, null, null);
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.go.ixvabex.adess.common.access.ImageAccess#search(java.lang.String, java.lang.String,
     * java.util.Date, java.util.Date)
     */
    public List search(String headerKind, String headerBranch, Date startHeaderTime,
            Date endHeaderTime) throws AdessCommonException {
        return genericSearch(headerKind, headerBranch, startHeaderTime, endHeaderTime, null, null);
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.go.ixvabex.adess.common.access.ImageAccess#searchByReceivedTime(java.lang.String,
     * java.lang.String, java.util.Date, java.util.Date)
     */
    public List searchByReceivedTime(String headerKind, String headerBranch, Date startReceivedTime,
            Date endReceivedTime) throws AdessCommonException {
        return genericSearch(headerKind, headerBranch, null, null, startReceivedTime,
                endReceivedTime);
    }

    /**
     * 汎用の画像データ検索メソッド。 指定された検索条件に従って電文情報を検索し、
     * 各レコードのファイルパスから画像データを作成する。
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
    protected List genericSearch(String headerKind, String headerBranch, Date startHeaderTime,
            Date endHeaderTime, Date startReceivedTime, Date endReceivedTime)
            throws AdessCommonException {

        // Runs before any splitting, so a null kind or branch raises NullPointerException with its
        // own message rather than failing inside split.
        checkNull(headerKind, headerBranch);

        // バインド変数に合わせて、コンマ区切りのものを配列に変換
        String[] kindList = headerKind.split(",");
        // Each element is converted in place; for example "A*,B?" becomes ["A%", "B_"].
        // String.split drops trailing empty strings, so "A," yields a single element.
        for (int i = 0; i < kindList.length; i++) {
            kindList[i] = convertString(kindList[i]);
        }
        String[] branchList = headerBranch.split(",");
        for (int i = 0; i < branchList.length; i++) {
            branchList[i] = convertString(branchList[i]);
        }

        Adess2SrchTeleAccess staccess = new Adess2SrchTeleAccess();
        // The kind list fills the first slot, null the second, and the branch list the third; each
        // returned element is cast to TelegramInfo below.
        List list = staccess.getRecordList(kindList, null, branchList, startHeaderTime,
                endHeaderTime, startReceivedTime, endReceivedTime, Adess2SrchTeleAccess.RECV_KIND_FILE, -1);
        List result = new ArrayList();
        for (Iterator it = list.iterator(); it.hasNext();) {
            TelegramInfo rec = (TelegramInfo) it.next();
            String fpath = rec.getFilePath();
            // The extension is taken only when the last dot comes after the last slash: "/a/b.png"
            // gives "png", while "/a.d/b" (dot at 2, slash at 4) or a path with no dot gives null.
            int p1 = fpath.lastIndexOf("/");
            int p2 = fpath.lastIndexOf(".");

            String ext = null;
            if (p1 < p2) {
                ext = fpath.substring(p2 + 1);
            }
            try {
                // A path that File.toURL cannot turn into a URL raises MalformedURLException, and
                // that record is left out, so the result can be shorter than the record list.
                ImageData idata = new DefaultImageData(rec.getHeaderKind(), rec.getHeaderBranch(),
                        rec.getHeaderTime(), null, rec.getReceivedTime(), ext,
                        new File(fpath).toURL());
                result.add(idata);
            }
            catch (MalformedURLException e) {
            }
        }

        return result;
    }

    /**
     * 受け取った検索文字列をSQLのLIKE検索用に変換する 
     * @param source
     * @return 変換後の文字列
     */
    protected String convertString(String source) {
        // Maps * to % and ? to _, and puts a backslash before literal %, _ and \ so they stand for
        // themselves; for example "a_b*" becomes "a\_b%". Each input character produces one or two
        // output characters.
        StringBuffer ret = new StringBuffer();

        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (c == '*') {
                ret.append('%');
            }
            else if (c == '?') {
                ret.append('_');
            }
            else if (c == '%') {
                ret.append("\\%");
            }
            else if (c == '_') {
                ret.append("\\_");
            }
            else if (c == '\\') {
                ret.append("\\\\");
            }
            else {
                ret.append(c);
            }
        }

        return ret.toString();
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.go.ixvabex.adess.common.access.ImageAccess#addParameter(java.lang.String,
     * java.lang.String)
     */
    public void addParameter(String key, String value) {
        // Parameters are ignored and no state is kept.
        ;
    }

    /**
     * 必要な値がnullでないかチェックする
     * 
     * @param headerKind データ種類コード
     * @param headerBranch 発信官署
     * @throws NullPointerException
     */
    private void checkNull(String headerKind, String headerBranch) throws NullPointerException {
        // Kind is checked first, so when both values are null the exception names the data kind
        // code.
        if (headerKind == null) {
            throw new NullPointerException("データ種類コードが指定されていません");
        }

        if (headerBranch == null) {
            throw new NullPointerException("発信官署が指定されていません");
        }
    }
}
