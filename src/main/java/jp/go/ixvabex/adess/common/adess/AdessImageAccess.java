/*
 * Looks up image records in GAKI_SRCHTELE_TBL through the GA01 database account and turns each row
 * into a DefaultImageData that points at a file URL. All three public search methods delegate to
 * genericSearch. It splits the comma-separated kind and branch codes, builds a parameterised
 * SELECT, binds values in the same order the placeholders were appended, and reads the rows. Kind
 * and branch values pass through convertString so that * and ? act as wildcards, and dates cross
 * the database as 14-digit UTC strings via the convertDate pair. When the query yields no rows,
 * the same arguments go to an ImageAccessWrapper over AdessStandardFileAccess and its result is
 * returned instead.
 */
package jp.go.ixvabex.adess.common.adess;

import com.belnonex.ssg.ssd.adess.gautil.IDConverter;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.DefaultImageData;
import jp.go.ixvabex.adess.common.access.ImageAccess;
import jp.go.ixvabex.adess.common.access.develop.ImageAccessWrapper;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;
import jp.go.ixvabex.adess.common.util.LogUtility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ADESS配信の画像データを取得するクラス。
 * 該当データがない場合は<code>ImageAccessWrapper</code>
 * を利用して従来仕様のファイルから検索する。
 *
 */
public class AdessImageAccess implements ImageAccess {

    /** ロガー */
    protected Log log = LogFactory.getLog(getClass());

    /** GA01のアクセスオブジェクト */
    private DatabaseAccess access;

    /**
     * GA01のデータベースアクセスを生成し、初期化を行う。
     */
    public AdessImageAccess() {
        // A failure to create the GA01 access is only logged, so construction still succeeds and
        // access is left null.
        try {
            access = DatabaseAccessFactory.createAccountAccess("GA01");
        } catch (AdessCommonException e1) {
            log.error(LogUtility.getErrorString(e1));
        }
    }

    /**
     * データ種類コードと発信官署を指定し、条件に合う画像データを検索する。
     * @param headerKind データ種類コード
     * @param headerBranch 発信官署
     * @return データ種類コードと発信官署を条件に検索した画像データのリスト
     * @throws AdessCommonException 問題があった場合
     */
    @Override
    public List search(String headerKind, String headerBranch) throws AdessCommonException {
        // Passing null for both time ranges means neither the OBS_DTM condition nor the INST_DATE
        // condition is added.
        return genericSearch(headerKind, headerBranch, null, null, null, null);
    }

    /**
     * データ種類コードと発信官署、ヘッダー日時の範囲を指定し、条件に合う画像データを検索する。
     *
     * @param headerKind データ種類コード
     * @param headerBranch 発信官署
     * @param startHeaderTime ヘッダー日時の検索開始日
     * @param endHeaderTime ヘッダー日時の検索終了日
     *
     * @return データ種類コードと発信官署を条件に検索した画像データのリスト
     * @throws AdessCommonException 問題があった場合
     */
    @Override
    public List search(String headerKind, String headerBranch, Date startHeaderTime, Date endHeaderTime) throws AdessCommonException {
        // Only the header-time pair is set, so only the OBS_DTM BETWEEN clause is appended.
        return genericSearch(headerKind, headerBranch, startHeaderTime, endHeaderTime, null, null);
    }

    /**
     * データ種類コードと発信官署、受信日時の範囲を指定し、条件に合う画像データを検索する。
     *
     * @param headerKind データ種類コード
     * @param headerBranch 発信官署
     * @param startReceivedTime 受信の検索開始日
     * @param endReceivedTime 受信の検索終了日
     *
     * @return データ種類コードと発信官署を条件に検索した画像データのリスト
     * @throws AdessCommonException 問題があった場合
     */
    @Override
    public List searchByReceivedTime(String headerKind, String headerBranch, Date startReceivedTime, Date endReceivedTime) throws AdessCommonException {
        // Only the received-time pair is set, so the query filters on INST_DATE rather than
        // OBS_DTM.
        return genericSearch(headerKind, headerBranch, null, null, startReceivedTime, endReceivedTime);
    }

    /**
     * 指定したパラメータでSQLを組み立て、検索を行う。
     *
     * @param headerKind データ種類コード
     * @param headerBranch 発信官署
     * @param startHeaderTime ヘッダー日時の検索開始日
     * @param endHeaderTime ヘッダー日時の検索終了日
     * @param startReceivedTime 受信の検索開始日
     * @param endReceivedTime 受信の検索終了日
     *
     * @return データ種類コードと発信官署を条件に検索した画像データのリスト
     * @throws AdessCommonException 問題があった場合
     */
    protected List genericSearch(String headerKind,
                                 String headerBranch,
                                 Date startHeaderTime,
                                 Date endHeaderTime,
                                 Date startReceivedTime,
                                 Date endReceivedTime) throws AdessCommonException {
        // The fixed prefix ends with "AND ", so the kind condition appended next completes the
        // WHERE clause; only rows with RECV_KIND = 1 are considered.
        String SQL_HEADER = "SELECT FILE_FORM, DATA_TYPE_CD, HD_HSIN_KNSH_CD, OBS_DTM, KIHO_FNO, KIHO_FNAME, INST_DATE FROM GAKI_SRCHTELE_TBL WHERE RECV_KIND = 1 AND ";
        String SQL_ADD_HEADERTIME = " AND (OBS_DTM BETWEEN ? AND ?)";
        String SQL_ADD_RECEIVEDTIME = " AND (INST_DATE BETWEEN ? AND ?)";

        // 引数のnullチェック
        checkNull(headerKind, headerBranch);

        // カンマ区切りのデータ種類コードをリストに分解する
        List kindList = new ArrayList();
        // StringTokenizer drops empty tokens, so "A,,B" gives two kinds and "," alone gives none,
        // which reaches the IllegalArgumentException below.
        StringTokenizer kindToken = new StringTokenizer(headerKind, ",");
        while(kindToken.hasMoreTokens()) kindList.add(kindToken.nextToken());

        // カンマ区切りの発信官署をリストに分解する
        StringTokenizer branchToken = new StringTokenizer(headerBranch, ",");
        List branchList = new ArrayList();
        while(branchToken.hasMoreTokens()) branchList.add(branchToken.nextToken());

        StringBuffer sql = new StringBuffer(SQL_HEADER);
        // データ種類コード部分
        if(kindList.size() == 1){
            // A single kind is matched with LIKE so the wildcards from convertString take effect,
            // and ESCAPE '\' makes the backslashes it inserts escape % and _.
            sql.append("DATA_TYPE_CD LIKE ? ESCAPE '\\' ");
        } else if(kindList.size() > 1) {
            // For several kinds an OR group of equality tests is built, one placeholder per kind;
            // "A,B" appends "( DATA_TYPE_CD = ? OR DATA_TYPE_CD = ? ) ".
            sql.append("( DATA_TYPE_CD = ? ");
            for(int i=1;i<kindList.size();i++){
                sql.append("OR DATA_TYPE_CD = ? ");
            }
            sql.append(") ");
        } else {
            // Reached only when headerKind has no characters other than commas, e.g. "" or ",,".
            throw new IllegalArgumentException("\u30c7\u30fc\u30bf\u7a2e\u985e\u30b3\u30fc\u30c9\u6307\u5b9a\u7570\u5e38");
        }

        // 発信官署部分
        if(branchList.size() == 1){
            // The branch condition follows the same one-versus-many rule as the kind condition and
            // is always joined with AND.
            sql.append("AND HD_HSIN_KNSH_CD LIKE ? ");
        } else if(branchList.size() > 1) {
            sql.append("AND ( HD_HSIN_KNSH_CD = ? ");
            for(int i=1;i<branchList.size();i++){
                sql.append("OR HD_HSIN_KNSH_CD = ? ");
            }
            sql.append(") ");
        } else {
            throw new IllegalArgumentException("\u767a\u4fe1\u5b98\u7f72\u6307\u5b9a\u7570\u5e38");
        }

        // ヘッダー日時が指定されている時のみ
        if(startHeaderTime != null && endHeaderTime != null) {
            // A range is added only when both ends are given; if either end is null the whole
            // range is ignored.
            sql.append(SQL_ADD_HEADERTIME);
        }

        // 受信日時が指定されている時のみ
        if(startReceivedTime != null && endReceivedTime != null) {
            sql.append(SQL_ADD_RECEIVEDTIME);
        }

        // The newest rows by INST_DATE come first in the returned list.
        sql.append(" ORDER BY INST_DATE DESC");

        // データベースコネクションの取得 ////////////////////////////////////////
        Connection conn = null;

        List list = new ArrayList();
        PreparedStatement prestatement = null;

        try {
            conn = access.getConnection();
            prestatement = conn.prepareStatement(sql.toString());
            // num is the next JDBC parameter index, starting at 1 and advanced in the order the
            // placeholders were appended: kinds, branches, header range, received range. With two
            // kinds, one branch and a header range, the indices are 1-2, 3 and 4-5.
            int num = 1;

            // データ種類配列内容をset
            for(int i=0;i<kindList.size();i++){
                // Each kind goes through convertString, in the multi-kind equality case as well as
                // the LIKE case.
                String kind = convertString((String)kindList.get(i));

                prestatement.setString(num++, kind);
            }

            // 発信官署配列内容をset
            for(int i=0;i<branchList.size();i++){
                prestatement.setString(num++, convertString((String)branchList.get(i)));
            }

            if(startHeaderTime != null && endHeaderTime != null) {
                // Dates are bound as yyyyMMddHHmmss strings in UTC, not as SQL timestamps.
                prestatement.setString(num++, convertDate(startHeaderTime));
                prestatement.setString(num++, convertDate(endHeaderTime));
            }

            if(startReceivedTime != null && endReceivedTime != null) {
                prestatement.setString(num++, convertDate(startReceivedTime));
                prestatement.setString(num++, convertDate(endReceivedTime));
            }

            ResultSet rs = prestatement.executeQuery();
            while(rs.next()){
                String hKind = rs.getString("DATA_TYPE_CD");
                String hBranch = rs.getString("HD_HSIN_KNSH_CD");

                // ヘッダー時刻を日付型に
                String htStr = rs.getString("OBS_DTM");
                // OBS_DTM is read as text and parsed back; null, either literal string checked in
                // convertDate, or an unparseable value gives a null header time.
                Date hTime = convertDate(htStr);

                // 受信時刻を日付型に
                Date rTime = rs.getTimestamp("INST_DATE");

                String fno = rs.getString("KIHO_FNO");
                String fname = rs.getString("KIHO_FNAME");

                // A failure inside this block affects only the current row, which is logged and
                // skipped, except that SQLException and IOException are rethrown to the outer
                // handler.
                try {
                    // ファイル番号から格納ディレクトリを取得し、ファイル名と結合する
                    String dir = IDConverter.fNameGet(fno);

                    // The image type is the second dot-separated token of the file name: "abc.png"
                    // gives "png", "a.b.c" gives "b", and a name without a dot leaves it null.
                    String imageType = null;
                    StringTokenizer token = new StringTokenizer(fname, ".");
                    if(token.countTokens() > 1){
                        token.nextToken();
                        imageType = token.nextToken();
                    }

                    // The path joins the directory from IDConverter.fNameGet and the file name
                    // with "/"; the fourth constructor argument is always null here.
                    list.add(new DefaultImageData(hKind, hBranch, hTime, null, rTime, imageType, new File(dir + "/" + fname).toURL()));
                } catch (NullPointerException e) {
                    // A NullPointerException, e.g. from a null KIHO_FNAME, drops just this row
                    // after logging.
                    log.error(LogUtility.getErrorString(e));
                } catch (Exception e) {
                    log.error(LogUtility.getErrorString(e));

                    // These two checked types escape to the outer catch and become an
                    // AdessCommonException; any other exception only skips the row.
                    if(e instanceof SQLException) throw (SQLException)e;
                    if(e instanceof IOException) throw (IOException)e;
                }
            }
        } catch (SQLException e) {
            log.error(LogUtility.getErrorString(e));
            // SQL and IO failures are both logged and then wrapped in an AdessCommonException with
            // the same message.
            throw new AdessCommonException("\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u63a5\u7d9a\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f", e);
        } catch (IOException e) {
            log.error(LogUtility.getErrorString(e));
            throw new AdessCommonException("\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u63a5\u7d9a\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f", e);
        } finally {
            try {
                // The statement is closed before the connection is released; a close failure is
                // only logged, so the release below still runs.
                if(prestatement != null) prestatement.close();
            } catch (SQLException e1) {
                log.error(LogUtility.getErrorString(e1));
            }

            // release is called even when getConnection or the query threw.
            access.release(conn);
        }

        // A single database hit is enough to skip the file-based fallback.
        if(list.size() > 0) return list;

        // Adessにない場合は従来仕様のファイルアクセスで検索する
        ImageAccessWrapper wrapper = new ImageAccessWrapper(new AdessStandardFileAccess());

        // The fallback receives the original, unconverted kind and branch strings and all four
        // dates.
        return wrapper.genericSearch(headerKind, headerBranch, startHeaderTime, endHeaderTime, startReceivedTime, endReceivedTime);
    }

    /**
     * 文字列を日付型に変換する。
     *
     * @param dateString 日付型に変換する文字列
     * @return SimpleDateFormat を通った後の Date
     */
    protected static Date convertDate(String dateString) {
        // Null and the two literal strings checked here map to null without parsing.
        if(dateString == null || "99999999999999".equals(dateString) || "0000".equals(dateString)) return null;

        // A new SimpleDateFormat is created per call because that class is not thread-safe, so
        // nothing is shared between callers.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // Parsing and formatting both use UTC, so a Date that round-trips through the database
        // string keeps its value.
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

        try {
            // parse(String) ignores characters after a successfully parsed prefix, and a string
            // that cannot be parsed from its start yields null.
            return format.parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 日付型を文字列に変換する。
     *
     * @param date 文字列に変換したい日付
     * @return 文字列に変換した日付
     */
    protected static String convertDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

        // A null date would throw here; genericSearch calls this only after checking both ends of
        // a range for null.
        return format.format(date);
    }

    /**
     * 指定した文字列をSQL用の文字列に変換して返す。
     * <ul>
     *   <li>*→%</li>
     *   <li>?→_</li>
     *   <li>%→\%</li>
     *   <li>_→\_</li>
     *   <li>\→\\</li>
     * </ul>
     *
     * という変換を行う。
     *
     * @param source 変換を行う文字列
     *
     * @return source を変換した文字列
     */
    protected String convertString(String source){
        // The LIKE pattern is built one character at a time; for example "AB*_x?" becomes
        // "AB%\_x_".
        StringBuffer ret = new StringBuffer();

        for(int i=0;i < source.length(); i++){
            char c = source.charAt(i);

            // *と?をSQLのワイルドカードに変換し、SQLの特殊文字はエスケープする
            if(c == '*'){
                ret.append('%');
            } else if (c == '?'){
                ret.append('_');
            } else if(c == '%'){
                ret.append("\\%");
            } else if(c == '_'){
                ret.append("\\_");
            } else if(c =='\\'){
                // A backslash is doubled so that it matches itself under ESCAPE '\'.
                ret.append("\\\\");
            } else {
                ret.append(c);
            }
        }

        return ret.toString();
    }

    /**
     * headerKindやheaderBranchが指定されていない際に、デバッグしやすい例外を返すためのもの
     * @param headerKind データ種類コード
     * @param headerBranch 発信官署
     * @throws NullPointerException headerKindまたはheaderBranchがnullの場合
     */
    private void checkNull(String headerKind, String headerBranch) throws NullPointerException {
        // Both checks run before any tokenising, so a null argument fails with a specific message
        // rather than inside StringTokenizer.
        if(headerKind == null) throw new NullPointerException("\u30c7\u30fc\u30bf\u7a2e\u985e\u30b3\u30fc\u30c9\u304c\u6307\u5b9a\u3055\u308c\u3066\u3044\u307e\u305b\u3093");
        if(headerBranch == null) throw new NullPointerException("\u767a\u4fe1\u5b98\u7f72\u304c\u6307\u5b9a\u3055\u308c\u3066\u3044\u307e\u305b\u3093");
    }

    @Override
    public void addParameter(String key, String value) {
        // ユーザ名とパスワードは設定させない
        if("user".equals(key) || "passwd".equals(key)) return;

        // Any other key is forwarded unchanged to the GA01 access.
        access.addParameter(key, value);
    }
}
