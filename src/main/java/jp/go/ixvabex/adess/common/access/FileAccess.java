package jp.go.ixvabex.adess.common.access;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * ファイルアクセスのためのAPIを提供します.
 * 
 */
public interface FileAccess extends Access
{

    /**
     * キーワード名のセットを返します.
     * 
     * @return {@link java.util.Set}
     */
    Set getKeywordSet();

    /**
     * キーワードに対するディレクトリを返します.
     * 
     * @param keyword
     *            キーワード
     * @return ディレクトリ
     */
    String getDir(final String keyword);

    /**
     * ファイル名のリストを入手します.
     * 
     * @param keyword
     *            キーワード
     * @return ファイル名のリスト
     */
    List getFileNameList(final String keyword);

    /**
     * ファイル名のリストを入手します.
     * 
     * @param keyword
     *            キーワード
     * @param parameter
     *            キーワードに対応したファイルを識別するためのパラーメータ
     * @return ファイル名のリスト
     */
    List getFileNameList(final String keyword, final String parameter);

    /**
     * ファイル名のリストを入手します.
     * 
     * @param keyword
     *            キーワード
     * @param start
     *            開始
     * @param end
     *            終了
     * @return ファイル名のリスト
     */
    List getFileNameList(final String keyword, final Date start, final Date end);

    /**
     * ファイルの最終更新日を取得します.
     * 
     * @param keyword
     *            キーワード
     * @param fname
     *            ファイル名
     * @return Date
     */
    Date getLastModified(final String keyword, final String fname);

    /**
     * InputStreamオブジェクトを返します.
     * 
     * @param keyword
     *            キーワード
     * @param fname
     *            ファイル名
     * @return {@link java.io.InputStream}
     * @throws IOException
     *             入出力エラー
     */
    InputStream getInputStream(final String keyword, final String fname) throws IOException;

    /**
     * InputStreamオブジェクトを返します.
     * 
     * @param keyword
     *            キーワード
     * @param fname
     *            ファイル名
     * @param encoding
     *            ファイルの文字コード
     * @return {@link java.io.InputStream}
     * @throws IOException
     *             入出力エラー
     */
    InputStream getInputStream(final String keyword, final String fname, final String encoding) throws IOException;

    /**
     * URLオブジェクトを返します.  
     * 
     * @param keyword
     *            キーワード
     * @param fname
     *            ファイル名
     * @return {@link java.net.URL}
     * @throws IOException
     *             入出力エラー
     */
    URL getURL(final String keyword, final String fname) throws IOException;
}
