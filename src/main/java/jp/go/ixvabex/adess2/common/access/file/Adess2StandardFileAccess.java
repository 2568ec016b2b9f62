/*
 * Resolves configured keywords to directories and serves file listings, timestamps, streams and
 * URLs for the files in them. A static block reads the Adess2FileAccess resource bundle once, when
 * the class loads. It builds a read-only keyword-to-directory map and a keyword-to-filename-filter
 * map, and every instance shares both. All public listing methods pass into one private
 * getFileNameList, which filters names, sorts them by last-modified time and keeps those inside a
 * time window. The single-file methods go through getFilePath, which needs the keyword to be
 * configured and the exact file name to exist, and throws IOException otherwise.
 */
package jp.go.ixvabex.adess2.common.access.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.go.ixvabex.adess.common.access.FileAccess;

/**
 * ファイルシステムへのアクセスAPI (配信パターン構成) 実装クラス。
 * 
 */
public class Adess2StandardFileAccess implements FileAccess {

    /**
     * 特定のキーワードからファイルを取得するためのキーとして、設定ファイル Adess2FileAccess.properties に記述する「ファイルキーワード」の記述接頭辞。
     */
    private static final String FILE_PREFIX = "Adess2FileAccess.File.";

    /**
     * 特定のキーワードからファイルを取得するためのキーとして、設定ファイル Adess2FileAccess.properties に記述する「ファイルパターンキーワード」の記述接頭辞。
     * <p>
     * 実際の記述では、接頭辞のあとに続けて「ファイルキーワード」を記述します。このキーが記述されていると、値に含まれる文字列 (% はワイルドカード) によるファイル名のフィルタリングが行われます。
     */
    private static final String FILE_PATTERN_PREFIX = "Adess2FileAccess.File.FilePattern.";

    /**
     * ファイルキーワードのリストを格納するセット。
     */
    private static Set keywordSet;

    /**
     * ファイルキーワードに対応するファイルパスを関連づけたマップ。
     */
    private static Map keywordMap;

    /**
     * ファイルキーワードに対応するフィルタのマップ。
     */
    private static final Map filterMap;

    /**
     * 個定の文字列を含むファイルを抽出するファイルフィルタ。
     */
    private static class KeywordFilter implements FilenameFilter {

        /**
         * 個定の文字列。
         */
        private final String keyword;

        /**
         * インスタンスを生成します。
         * 
         * @param keyword
         *            個定の文字列。
         */
        public KeywordFilter(String keyword) {
            this.keyword = keyword;
        }

        /**
         * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
         */
        public boolean accept(File dir, String name) {
            // Plain case-sensitive substring test anywhere in the name, ignoring the directory;
            // for keyword abc both abc.bin and xabcx pass.
            return (name.contains(keyword));
        }
    }

    /**
     * 正規表現で個定の文字列を含むファイルを抽出するファイルフィルタ。
     */
    private static class RegexKeywordFilter implements FilenameFilter {

        /**
         * 個定の文字列。
         */
        private final Pattern ptn;

        /**
         * 正規表現からインスタンスを生成します。
         * 
         * @param regex
         *            正規表現。
         */
        public RegexKeywordFilter(String regex) {
            // The pattern is compiled once here and reused for every name, so an invalid
            // expression from the properties fails while the static initializer runs.
            this.ptn = Pattern.compile(regex);
        }

        /**
         * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
         */
        public boolean accept(File dir, String name) {
            // find() accepts a match anywhere in the name rather than the whole name, so pattern
            // RA.*bin accepts xRA12.bin5.
            Matcher m = ptn.matcher(name);
            return (m.find());
        }
    }

    /**
     * ファイルの Last Modified 日時を使用してソートするコンパレータ。
     */
    private static class FileComparator implements Comparator {

        /**
         * 最終更新日時のキャッシュ。
         */
        private Map lastModCache = new HashMap();

        /**
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        public int compare(Object o1, Object o2) {

            // Objects that are not both File compare as equal, which leaves their order to the
            // stable object sort used by Arrays.sort.
            if (o1 instanceof File && o2 instanceof File) {

                // Each file's timestamp is read from disk at most once per comparator and then
                // taken from the cache, so the sort sees one value per file even if the file
                // changes mid-sort; File keys are equal by path.
                Long lmod1 = (Long) lastModCache.get(o1);
                if (lmod1 == null) {
                    lmod1 = new Long(((File) o1).lastModified());
                    lastModCache.put(o1, lmod1);
                }

                Long lmod2 = (Long) lastModCache.get(o2);
                if (lmod2 == null) {
                    lmod2 = new Long(((File) o2).lastModified());
                    lastModCache.put(o2, lmod2);
                }

                // Ascending by last-modified time, so the oldest file comes first.
                return lmod1.compareTo(lmod2);
            }
            return 0;
        }
    }

    static {

        Map map = new HashMap();
        Map fmap = new HashMap();

        // Loaded from the class path by base name; a missing bundle makes getBundle throw
        // MissingResourceException, which aborts class initialization.
        ResourceBundle bundle = ResourceBundle.getBundle("jp.go.ixvabex.adess2.common.conf.Adess2FileAccess");
        Enumeration enu = bundle.getKeys();
        while (enu.hasMoreElements()) {
            final String key = (String) enu.nextElement();
            // The pattern prefix must be tested first because it also starts with FILE_PREFIX; in
            // the other order, a key such as Adess2FileAccess.File.FilePattern.X would land in the
            // directory map under FilePattern.X.
            if (key.startsWith(FILE_PATTERN_PREFIX)) {
                final String k = key.substring(FILE_PATTERN_PREFIX.length());
                final String v = bundle.getString(key);
                // Each % becomes .* and the rest of the value is used as a regex without escaping,
                // so a dot matches any character; the value RA%grb gives RA.*grb. Values without %
                // use the plain substring filter.
                if (v.indexOf("%") != -1) {
                    fmap.put(k, new RegexKeywordFilter(v.replaceAll("%", ".*")));
                } else {
                    fmap.put(k, new KeywordFilter(v));
                }
            } else if (key.startsWith(FILE_PREFIX)) {
                final String keyword = key.substring(FILE_PREFIX.length());
                // A plain-prefix key maps the rest of the key, the keyword, to its directory path.
                map.put(keyword, bundle.getString(key));
            }
        }

        // All three are wrapped read-only so that the static state shared by every instance cannot
        // change after initialization; keywordSet is a view over the same keys as keywordMap.
        keywordMap = Collections.unmodifiableMap(map);
        keywordSet = Collections.unmodifiableSet(map.keySet());
        filterMap = Collections.unmodifiableMap(fmap);
    }

    /**
     * @see jp.go.ixvabex.adess.common.access.FileAccess#getKeywordSet()
     */
    public Set getKeywordSet() {
        return keywordSet;
    }

    /**
     * @see jp.go.ixvabex.adess.common.access.FileAccess#getFileNameList(java.lang.String)
     */
    public List getFileNameList(String keyword) {
        return getFileNameList(keyword, null, null, null);
    }

    /**
     * @see jp.go.ixvabex.adess.common.access.FileAccess#getFileNameList(java.lang.String, java.lang.String)
     */
    public List getFileNameList(String keyword, String subDir) {
        return getFileNameList(keyword, subDir, null, null);
    }

    /**
     * @see jp.go.ixvabex.adess.common.access.FileAccess#getFileNameList(java.lang.String, java.util.Date, java.util.Date)
     */
    public List getFileNameList(String keyword, final Date startReceivedTime, final Date endReceivedTime) {
        return getFileNameList(keyword, null, startReceivedTime, endReceivedTime);
    }

    /**
     * サブディレクトリと最終更新日時の範囲で絞り込んだファイル名の一覧を、最終更新日時順に取得します。
     */
    private List getFileNameList(String keyword, String subDir, final Date startReceivedTime, final Date endReceivedTime) {

        // A missing bound becomes the extreme long value, so a null start or end leaves that side
        // of the window open.
        final long srecv = (startReceivedTime != null ? startReceivedTime.getTime() : Long.MIN_VALUE);
        final long erecv = (endReceivedTime != null ? endReceivedTime.getTime() : Long.MAX_VALUE);

        // A keyword may have a directory but no pattern entry, and then f is null.
        final String path = (String) keywordMap.get(keyword);
        final FilenameFilter f = (FilenameFilter) filterMap.get(keyword);

        List result = new ArrayList();

        if (f != null) {

            File dir = null;
            if (subDir != null) {
                dir = new File(path, subDir);
            } else {
                dir = new File(path);
            }

            // listFiles returns null when dir is not a readable directory, and the method then
            // returns an empty list instead of throwing.
            File[] files = dir.listFiles(f);

            if (files != null) {
                Arrays.sort(files, new FileComparator());

                for (int i = 0; i < files.length; i++) {
                    final long lmod = files[i].lastModified();
                    // Both bounds are inclusive: with start 1000 ms and end 2000 ms, files stamped
                    // 1000 and 2000 are kept and 2001 is dropped. Because the array was sorted
                    // first, the result stays oldest-first.
                    if (lmod >= srecv && erecv >= lmod) {
                        result.add(files[i].getName());
                    }
                }
            }
        } else {

            File dir = null;
            if (subDir != null) {
                dir = new File(path, subDir);
            } else {
                dir = new File(path);
            }

            // With f null, listFiles applies no filter, so every entry of the directory is listed,
            // subdirectories included.
            File[] files = dir.listFiles(f);

            if (files != null) {

                Arrays.sort(files, new FileComparator());

                for (int i = 0; i < files.length; i++) {
                    final long lmod = files[i].lastModified();
                    if (lmod >= srecv && erecv >= lmod) {
                        result.add(files[i].getName());
                    }
                }
            }
        }
        return result;
    }

    /**
     * @see jp.go.ixvabex.adess.common.access.FileAccess#getLastModified(java.lang.String, java.lang.String)
     */
    public Date getLastModified(String keyword, String filename) {
        Date d = null;
        try {
            // An unknown keyword or a missing file is caught here, and null is returned instead of
            // a Date.
            String path = getFilePath(keyword, null, filename);
            d = new Date(new File(path).lastModified());
        } catch (IOException e) {
        }
        return d;
    }

    /**
     * @see jp.go.ixvabex.adess.common.access.FileAccess#getInputStream(java.lang.String, java.lang.String)
     */
    public InputStream getInputStream(String keyword, String filename) throws IOException {
        return getInputStream(keyword, null, filename);
    }

    /**
     * @see jp.go.ixvabex.adess.common.access.FileAccess#getURL(java.lang.String, java.lang.String)
     */
    public URL getURL(String keyword, String filename) throws IOException {
        // getFilePath throws unless the file is found, so a URL is only built for a file that
        // exists under the keyword's directory.
        String path = getFilePath(keyword, null, filename);
        return (new File(path).toURL());
    }

    /**
     * @see jp.go.ixvabex.adess.common.access.FileAccess#addParameter(java.lang.String, java.lang.String)
     */
    public void addParameter(String key, String value) {
        // do nothing
    }

    /**
     * @see jp.go.ixvabex.adess.common.access.FileAccess#getDir(java.lang.String)
     */
    public String getDir(String keyword) {
        // Returns the configured path as written, or null for a keyword that has no directory
        // entry.
        return (String) keywordMap.get(keyword);
    }

    /**
     * @see jp.go.ixvabex.adess.common.access.FileAccess#getInputStream(String, String, String)
     */
    public InputStream getInputStream(String keyword, String subDir, String filename) throws IOException {
        String path = getFilePath(keyword, subDir, filename);
        // The caller owns the returned stream and must close it.
        return (new FileInputStream(path));
    }

    /**
     * 配信パターンのディレクトリ中から指定されたファイル名と一致する最初のファイルのパス名を取得する。
     * 
     * @param keyword
     *            ファイルキーワード。
     * @param subDir
     *            サブディレクトリ。
     * @param filename
     *            条件ファイル名。
     * @return パス名。
     * @throws IOException
     *             入出力例外。
     */
    private String getFilePath(String keyword, String subDir, final String filename) throws IOException {

        // Unlike getDir, an unknown keyword is reported here as an IOException.
        String path = (String) keywordMap.get(keyword);
        if (path == null) {
            throw new IOException(keyword + " が見つかりませんでした");
        }

        FilenameFilter f = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // Exact, case-sensitive comparison; the anonymous filter captures filename, which
                // is why the parameter is final.
                return name.equals(filename);
            }
        };

        File dir = null;
        if (subDir != null) {
            dir = new File(path, subDir);
        } else {
            dir = new File(path);
        }

        File[] flist = dir.listFiles(f);

        if (flist != null && flist.length > 0) {
            // Names within one directory are distinct, so at most one entry can match; the
            // returned path keeps the configured directory prefix, whether relative or absolute.
            return (flist[0].getPath());
        } else {
            // The message names the subdirectory only when one was given.
            if (subDir != null) {
                throw new IOException(keyword + " の " + subDir + " に " + filename + " が見つかりませんでした");
            } else {
                throw new IOException(keyword + " に " + filename + " が見つかりませんでした");
            }
        }
    }
}
