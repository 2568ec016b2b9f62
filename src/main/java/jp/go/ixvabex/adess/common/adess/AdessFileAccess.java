/*
 * Presents two file-access back ends, adb and asf, as one FileAccess. Keyword lookups ask adb
 * first and fall back to asf, and each back end is consulted only when the keyword is in its
 * keyword set. Listing merges both back ends, while some operations go to just one of them. Each
 * call reads the keyword sets again rather than caching them.
 */
package jp.go.ixvabex.adess.common.adess;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.go.ixvabex.adess.common.access.FileAccess;

/**
 * ADESS共有ファイル用FileAccess。<br>
 * AdessDBFileAccessとAdessStandardFileAccessを合体したもの。
 *
 */
public class AdessFileAccess implements FileAccess {

    /**
     * Both back ends are created with this object and kept for its lifetime.
     */
    private AdessDBFileAccess adb = new AdessDBFileAccess();
    private AdessStandardFileAccess asf = new AdessStandardFileAccess();

    /* 
     * @see jp.go.ixvabex.adess.common.access.FileAccess#getKeywordSet()
     */
    public Set getKeywordSet() {
        // Union of both keyword sets, built as a new HashSet on each call, so a keyword known to
        // both appears once.
        Set set = new HashSet();
        set.addAll(adb.getKeywordSet());
        set.addAll(asf.getKeywordSet());
        return set;
    }

    /* 
     * @see jp.go.ixvabex.adess.common.access.FileAccess#getFileNameList(java.lang.String)
     */
    public List getFileNameList(String keyword) {
        // The list is not deduplicated. For a keyword known to both back ends, adb's names come
        // first and then asf's, so a file present in both is listed twice.
        List list = new ArrayList();
        // 両方から取得する
        if (adb.getKeywordSet().contains(keyword)) list.addAll(adb.getFileNameList(keyword));
        if (asf.getKeywordSet().contains(keyword)) list.addAll(asf.getFileNameList(keyword));
        return list;
    }

    /* 
     * @see jp.go.ixvabex.adess.common.access.FileAccess#getFileNameList(java.lang.String, java.lang.String)
     */
    public List getFileNameList(String keyword, String subDir) {
        // asfでのみ有効
        return asf.getFileNameList(keyword, subDir);
    }

    /* 
     * @see jp.go.ixvabex.adess.common.access.FileAccess#getFileNameList(java.lang.String, java.util.Date, java.util.Date)
     */
    public List getFileNameList(String keyword, Date startReceivedTime, Date endReceivedTime) {
        // adbでのみ有効
        return adb.getFileNameList(keyword, startReceivedTime, endReceivedTime);
    }

    /* 
     * @see jp.go.ixvabex.adess.common.access.FileAccess#getLastModified(java.lang.String, java.lang.String)
     */
    public Date getLastModified(String keyword, String filename) {
        // adb wins only with a non-null date. A null from adb, or a keyword it does not know,
        // falls through to asf, and null is returned when neither back end has the keyword.
        Date date = null;
        if (adb.getKeywordSet().contains(keyword)) {
            date = adb.getLastModified(keyword, filename);
            if (date != null) return date;
        }
        if (asf.getKeywordSet().contains(keyword)) {
            date = asf.getLastModified(keyword, filename);
        }
        return date;
    }

    /* 
     * @see jp.go.ixvabex.adess.common.access.FileAccess#getInputStream(java.lang.String, java.lang.String)
     */
    public InputStream getInputStream(String keyword, String filename) throws IOException {
        // Same order as getLastModified. An IOException thrown by adb propagates at once, and asf
        // is not tried.
        InputStream in = null;
        if (adb.getKeywordSet().contains(keyword)) {
            in = adb.getInputStream(keyword, filename);
            if (in != null) return in;
        }
        if (asf.getKeywordSet().contains(keyword)) {
            in = asf.getInputStream(keyword, filename);
        }
        return in;
    }

    /* 
     * @see jp.go.ixvabex.adess.common.access.FileAccess#addParameter(java.lang.String, java.lang.String)
     */
    public void addParameter(String key, String value) {
        // Parameters go only to adb; asf never receives them.
        adb.addParameter(key, value);
    }

    /* 
     * @see jp.go.ixvabex.adess.common.access.FileAccess#getURL(java.lang.String, java.lang.String)
     */
    public URL getURL(String keyword, String filename) throws IOException {
        // The same adb-then-asf fallback as getLastModified, with null when neither back end
        // resolves the name.
        URL url = null;
        if (adb.getKeywordSet().contains(keyword)) {
            url = adb.getURL(keyword, filename);
            if (url != null) return url;
        }
        if (asf.getKeywordSet().contains(keyword)) {
            url = asf.getURL(keyword, filename);
        }
        return url;
    }

    /* 
     * @see jp.go.ixvabex.adess.common.access.FileAccess#getDir(java.lang.String)
     */
    public String getDir(String keyword) {
        // asfのみ
        return asf.getDir(keyword);
    }

    /* 
     * @see jp.go.ixvabex.adess.common.access.FileAccess#getInputStream(java.lang.String, java.lang.String, java.lang.String)
     */
    public InputStream getInputStream(String keyword, String subDir, String filename) throws IOException {
        // Subdirectory lookups go straight to asf without checking its keyword set.
        return asf.getInputStream(keyword, subDir, filename);
    }
}
