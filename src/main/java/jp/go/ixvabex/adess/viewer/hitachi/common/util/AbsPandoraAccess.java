/*
 * Reads files and directory listings over URLs, falling back to the superclass's file access
 * whenever a location string is not an absolute URI. Every method first passes the string through
 * toURL, which parses it, rejects the file scheme, and caches the result in a shared weak-keyed
 * map, including a null for strings with no scheme or an unhandled one. A null result routes the
 * call to the inherited or AbsFileAccess implementation. fileRead and seekRead return raw bytes,
 * lineRead decodes MS932 text into lines, getFileList filters those lines into file names, and
 * isFile just tries to open the stream. URI and I/O failures are logged at fine level and rethrown
 * as BaseException with SYSTEM_ERROR, except in getFileList and isFile, which return an empty list
 * or false instead.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * パンドラアクセスをカプセル化するユーティリティ
 */
public abstract class AbsPandoraAccess extends AbsFileAccess {

    /**
     * ファイル読み込み時のバッファサイズ
     */
    private static final int READ_BUFFER_SIZE = 16384;

    /**
     * ファイルリスト取得時のファイル名チェックパターン
     */
    private static final String FILE_LIST_FILENAME_PATTERN_EXPR =
            "^[-_.0-9a-zA-Z]{1,}";

    /**
     * ファイルリスト取得時の1行チェックパターン
     */
    private static final String FILE_LIST_LINE_PATTERN_EXPR =
            "^[-_.0-9a-zA-Z]{1,}"
            + " [0-9]{4}-[0-9]{2}-[0-9]{2}t[0-9]{4}$";

    /**
     * ファイルリスト取得時のファイル名チェックパターン
     */
    private static final Pattern FILENAME_PATTERN =
            Pattern.compile(FILE_LIST_FILENAME_PATTERN_EXPR);

    /**
     * ファイルリスト取得時の1行チェックパターン
     */
    private static final Pattern LINE_PATTERN =
            Pattern.compile(FILE_LIST_LINE_PATTERN_EXPR);

    /**
     * ロガー
     */
    private static Logger logger =
            NowcLogging.getLogger(NowcLogging.LOGNAME);

    /**
     * URLのインスタンスキャッシュ
     */
    private static Map urlInstanceCache =
            Collections.synchronizedMap(new WeakHashMap(128));

    /**
     * 指定したURIをキーとして、該当ファイルを全てbyte配列として読み込む。
     * @param uriString 対象ファイル
     * @exception BaseException
     * @return byte[]
     */
    @Override
    protected byte[] fileRead(final String uriString) throws BaseException {
        try {
            // A null URL means the string was null, had no scheme, or named a scheme with no URL
            // handler; the file scheme instead throws URISyntaxException and ends up as a
            // BaseException.
            final URL url = toURL(uriString);

            if (url == null) {
                return super.fileRead(uriString);
            }

            // Each read fills at most 16384 bytes, so a 40000-byte resource takes at least three
            // reads (16384, 16384, 7232), each appended to the output stream until read reports
            // end of stream.
            final byte[] buf = new byte[READ_BUFFER_SIZE];
            final ByteArrayOutputStream os = new ByteArrayOutputStream();
            final InputStream is = new BufferedInputStream(url.openStream());
            int len = 0;

            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }

            is.close();
            os.close();

            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
            // everything written.
            return os.toByteArray();
        } catch (URISyntaxException e) {
            logger.fine(e.getMessage());
            throw new BaseException(e.getMessage(), e, BaseException.SYSTEM_ERROR);
        } catch (IOException e) {
            logger.fine(e.getMessage());
            throw new BaseException(e.getMessage(), e, BaseException.SYSTEM_ERROR);
        }
    }

    /**
     * 指定したURIをキーとして、該当ファイルを読み込む。
     * @param uriString 対象ファイル
     * @exception BaseException
     * @return List ファイル内容
     */
    @Override
    public List lineRead(final String uriString) throws BaseException {
        final List fList = new ArrayList();

        try {
            final URL url = toURL(uriString);

            if (url == null) {
                return super.lineRead(uriString);
            }

            final InputStream is = new BufferedInputStream(url.openStream());
            // Bytes are decoded as MS932 whatever the platform charset; readLine strips CR/LF
            // terminators, so each list element is one line without its line break, and an empty
            // resource gives an empty list.
            final InputStreamReader ir = new InputStreamReader(is, "MS932");
            final BufferedReader br = new BufferedReader(ir);
            String msg;

            while (true) {
                msg = br.readLine();

                if (msg == null) {
                    break;
                }

                fList.add(msg);
            }

            ir.close();
            is.close();

            return fList;
        } catch (URISyntaxException e) {
            logger.fine(e.getMessage());
            throw new BaseException(e.getMessage(), e, BaseException.SYSTEM_ERROR);
        } catch (IOException e) {
            logger.fine(e.getMessage());
            throw new BaseException(e.getMessage(), e, BaseException.SYSTEM_ERROR);
        }
    }

    /**
     * 指定したURIをキーとして、該当ファイルから指定した範囲をbyte配列として読み込む。
     * @param uriString 対象ファイル
     * @param strPos 開始位置
     * @param cnt 読み込み範囲
     * @exception BaseException
     * @return byte[] ファイル読み込み範囲
     */
    public static byte[] seekRead(final String uriString, final int strPos, final int cnt)
        throws BaseException {
        try {
            final URL url = toURL(uriString);

            if (url == null) {
                // The method is static, so it cannot use super and calls AbsFileAccess.seekRead
                // directly for strings that are not URLs.
                return AbsFileAccess.seekRead(uriString, strPos, cnt);
            }

            // The returned array has cnt bytes; any positions the stream cannot fill stay zero.
            final byte[] rtn = new byte[cnt];
            final InputStream is = new BufferedInputStream(url.openStream());

            long skipped = 0;

            // skip may return 0 without being at end of stream, so a single read() tells the two
            // apart: a byte read counts as one skipped, and -1 stops the loop with fewer than
            // strPos bytes passed.
            while (skipped < strPos) {
                final long n = is.skip(strPos - skipped);

                if (n > 0) {
                    skipped += n;
                } else if (is.read() < 0) {
                    break;
                } else {
                    skipped++;
                }
            }

            // readNBytes blocks until cnt bytes are read or the stream ends; e.g. strPos 10 and
            // cnt 4 on a 12-byte resource return bytes 10 and 11 followed by two zeros, and a
            // strPos past the end returns cnt zeros.
            is.readNBytes(rtn, 0, cnt);

            is.close();

            return rtn;
        } catch (URISyntaxException e) {
            logger.fine(e.getMessage());
            throw new BaseException(e.getMessage(), e, BaseException.SYSTEM_ERROR);
        } catch (IOException e) {
            logger.fine(e.getMessage());
            throw new BaseException(e.getMessage(), e, BaseException.SYSTEM_ERROR);
        }
    }

    /**
     * 指定したURIをキーとして、該当ディレクトリ配下のファイルリスト取得する。
     * @param uriString 対象ディレクトリ
     * @return List ファイルリスト
     */
    @Override
    public List getFileList(final String uriString) {
        final List fileList = new ArrayList();
        List lines = null;

        try {
            final URL url = toURL(uriString);

            if (url == null) {
                return super.getFileList(uriString);
            }

            // lineRead is called on this object, so the listing uses this class's MS932 line
            // decoding and also follows any subclass override of lineRead; the BaseException it
            // may throw was already logged there.
            lines = lineRead(uriString);
        } catch (URISyntaxException e) {
            logger.fine(e.getMessage());
            // ここでは例外を外部に伝搬しない。
            return fileList;
        } catch (BaseException e) {
            // ここでは例外を外部に伝搬しない。
            return fileList;
        }

        // Lines that fail the pattern are dropped without notice, so a listing with no matching
        // lines gives an empty list.
        final Iterator ite = lines.iterator();

        while (ite.hasNext()) {
            final String line = (String)ite.next();

            // lookingAt anchors at the start and the pattern's $ anchors the end, so the whole
            // line must be a name of letters, digits, '-', '_' or '.', one space, and a stamp of
            // four digits, '-', two digits, '-', two digits, lowercase 't' and four digits;
            // FILENAME_PATTERN then takes the name up to the space, e.g. "rad_1.bin" from such a
            // line.
            if (LINE_PATTERN.matcher(line).lookingAt()) {
                final Matcher fileNameMatcher = FILENAME_PATTERN.matcher(line);

                if (fileNameMatcher.lookingAt()) {
                    fileList.add(fileNameMatcher.group());
                }
            }
        }

        return fileList;
    }

    /**
     * 指定したURIをキーとして、ファイルの存在チェックを実施する。
     * @param uriString 対象ファイル
     * @return ファイルの存在有無
     */
    @Override
    protected boolean isFile(final String uriString) {
        try {
            final URL url = toURL(uriString);

            if (url == null) {
                return super.isFile(uriString);
            }

            // Existence means the stream can be opened; it is closed at once without reading, and
            // any exception, including the file-scheme rejection, yields false.
            url.openStream().close();

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 指定したURIをURLインスタンスに変換して返す。
     * @param uriString URI
     * @return 変換後のURL
     * @throws URISyntaxException 渡されたURIがURL形式に変換不可能な場合
     */
    private static URL toURL(final String uriString) throws URISyntaxException {
        // A null string maps to null so callers fall back to the superclass, and it is never
        // cached.
        if (uriString == null) {
            return null;
        }

        // Cached nulls count as hits, so a string once found not to be a URL is not parsed again;
        // WeakHashMap entries can disappear once nothing else strongly references the key string,
        // after which it is parsed anew.
        if (urlInstanceCache.containsKey(uriString)) {
            return (URL)urlInstanceCache.get(uriString);
        }

        try {
            // Strings that are not valid URI syntax throw URISyntaxException here, which
            // propagates to the caller uncached.
            URI uri = new URI(uriString);
            final String scheme = uri.getScheme();

            // The file-scheme check ignores case and throws before caching, so such strings are
            // parsed and rejected on every call.
            if (scheme != null && scheme.toLowerCase().equals("file")) {
                throw new URISyntaxException(uriString, "fileスキームは使用できない");
            }

            // A relative URI has no scheme and becomes null, sending the caller to local file
            // access; an absolute URI whose scheme has no handler throws MalformedURLException and
            // is cached as null below.
            final URL url = (scheme != null) ? uri.toURL() : null;

            urlInstanceCache.put(uriString, url);

            return url;
        } catch (MalformedURLException e) {
            urlInstanceCache.put(uriString, null);

            return null;
        }
    }
}
