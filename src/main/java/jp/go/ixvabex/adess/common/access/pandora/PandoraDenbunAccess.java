/*
 * Searches telegrams stored in Pandora by header time or by received time and returns lazily
 * loaded PandoraDenbunData objects. The public searches call the five-argument genericSearch,
 * which chooses yyyyMM month tables in JST. Header searches walk from the end month back to the
 * start month and stop once limitSize is reached, while received-time searches read only the month
 * of the end time. The six-argument genericSearch builds a URL with C, T or R, and L parameters,
 * reads numeric ids, and drops received-time hits outside the range. Results are sorted by
 * received time and cut to the last limitSize entries; limitSize is per-instance state, and zero
 * or less disables every limit.
 */
package jp.go.ixvabex.adess.common.access.pandora;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.DenbunAccess;
import jp.go.ixvabex.adess.common.access.DenbunData;
import jp.go.ixvabex.adess.common.util.DenbunUtilities;

/**
 * 電文格納データベースへアクセスします．
 * 電文情報の検索のための具体的な処理を行うクラス。
 * 電文格納データベースとは，実体として，Pandoraのことです。
 *
 * 以下のように実装しています
 * HEADER時刻検索：新しい月から古い月の順にテーブルを走査する
 * 受信日時検索：終了日時の月のテーブルを走査する
 *
 */
public class PandoraDenbunAccess extends PandoraAccess implements DenbunAccess {
    // 検索パターン
    /** 受信日時検索 */
    private final static String RECEIVED = "RECEIVED";
    /** HEADER時刻検索 */
    private final static String HEADER = "HEADER";
    /** 受信日時を取得しない場合の過去X日（30日ぶん）*/
    private final static long DEFAULT_SEARCH_PERIOD = 30 * 24 * 3600 * 1000L;
    /** 最大の取得サイズ */
    private final static int DEFAULT_LIMIT_SIZE = 1000;
    // パラメタ保持
    /** 最大の取得サイズ */
    private int limitSize = DEFAULT_LIMIT_SIZE;

    /**
     * 最新の電文を取ります
     * @see jp.go.ixvabex.adess.common.access.DenbunAccess#search(java.lang.String, java.lang.String)
     */
    public List search(String headerKind, String headerBranch) throws AdessCommonException {
        // Null arguments are rejected before the clock is read.
        checkNull(headerKind, headerBranch);
        //受信日時 も過去一ヶ月分を取得
        Date now = new Date();
        // The window is the 30 days up to now, but RECEIVED reads only the month table that
        // contains now.
        Date past = new Date(now.getTime() - DEFAULT_SEARCH_PERIOD);
        return genericSearch(headerKind, headerBranch, RECEIVED, past, now);
    }

    /**
     * HEADER時刻検索を行います
     * @see jp.go.ixvabex.adess.common.access.DenbunAccess#search(java.lang.String, java.lang.String, java.util.Date, java.util.Date)
     */
    public List search(String headerKind, String headerBranch, Date startHeaderTime, Date endHeaderTime) throws AdessCommonException {
        // No null check happens here because genericSearch performs the same checks.
        return genericSearch(headerKind, headerBranch, HEADER, startHeaderTime, endHeaderTime);
    }

    /**
     * 受信日時検索を行います
     * @see jp.go.ixvabex.adess.common.access.DenbunAccess#searchByReceivedTime(java.lang.String, java.lang.String, java.util.Date, java.util.Date)
     */
    public List searchByReceivedTime(String headerKind, String headerBranch, Date startReceivedTime, Date endReceivedTime) throws AdessCommonException {
        return genericSearch(headerKind, headerBranch, RECEIVED, startReceivedTime, endReceivedTime);
    }

    /**
     * 検索
     * @param headerKind データ種別コード
     * @param headerBranch 発信官署
     * @param type 検索パターン
     * @param start 開始日時
     * @param end 終了日時
     * @return 取得した電文のリスト
     * @throws AdessCommonException 予期しない問題が発生した場合
     */
    protected List genericSearch(String headerKind, String headerBranch, String type, Date start, Date end) throws AdessCommonException {
        if (headerKind == null) {
            throw new NullPointerException("データ種類コードが指定されていません");
        }
        if (headerBranch == null) {
            throw new NullPointerException("発信官署が指定されていません");
        }

        // The JST zone makes the month numbers match the table names that getTableName produces.
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        // 日付範囲(yyyyMM)で指定されたテーブルから取得
        List ret = new ArrayList();
        if (HEADER.equals(type)) {
            cal.setTime(start);
            int s_yy = cal.get(Calendar.YEAR);
            int s_mm = cal.get(Calendar.MONTH) + 0 ; // JST月は#0～
            // Year and month are folded into one month count so the loop can step across year
            // boundaries; for example, start in month index 11 of year Y and end in month 0 of
            // year Y+1 give counts Y*12+11 and Y*12+12, so two tables are read.
            int s_yymm = s_yy * 12 + s_mm;
            cal.setTime(end);
            int e_yy = cal.get(Calendar.YEAR);
            int e_mm = cal.get(Calendar.MONTH) + 0; // JST月は#0～
            int e_yymm = e_yy * 12 + e_mm;
            //上位（新しい側）から下位（古い側）に検索
            for (int i = e_yymm; i >= s_yymm; i--) {
                // Division and remainder by 12 recover the year and the 0-based month that
                // Calendar.set expects.
                int yy = i / 12;
                int mm = i % 12;
                // Setting the first of the month at 00:00 JST is enough, because only yyyyMM is
                // taken from this time.
                cal.set(yy,  mm, 1, 0, 0);
                String tableName = getTableName(cal.getTime());
                // Each table is queried with the full start and end, not clipped to that month.
                List list = genericSearch(headerKind, headerBranch, tableName, type, start, end);
                ret.addAll(list);
                // 最大に満杯になったら検索やめる(0以下: 無制限)
                if (ret.size() >= limitSize && limitSize > 0) {
                    break;
                }
            }
        } else if (RECEIVED.equals(type)) {
            // Only the table for the month of end is read, so hits in earlier months are not
            // fetched.
            String tableName = getTableName(end);
            List list = genericSearch(headerKind, headerBranch, tableName, type, start, end);
            ret.addAll(list);
        }
        // 受信日時でソート
        Collections.sort(ret, DenbunUtilities.ORDER_RECEIVED_TIME);
        // 最大数を超えたら先頭のほうをカットする
        if (ret.size() > limitSize && limitSize > 0) {
            // The tail of the sorted list is kept; for example 1200 items with a limit of 1000
            // keep indices 200 to 1199, as a subList view.
            ret = ret.subList(ret.size() - limitSize, ret.size());
        }
        return ret;
    }

    /**
     * 検索を行って，電文のリストを取得します
     * @param headerKind データ種別コード
     * @param headerBranch 発信官署
     * @param tableName テーブル名(yyyyMM)
     * @param type 検索パターン
     * @param start 開始日時
     * @param end 終了日時
     * @return 取得した電文のリスト
     * @throws AdessCommonException 予期しない問題が発生した場合
     */
    protected List genericSearch(String headerKind, String headerBranch, String tableName, String type, Date start, Date end) throws AdessCommonException {
        // searching from database
        StringBuffer path = new StringBuffer("/ADESS/DENBUN/");
        // The path base is /ADESS/DENBUN/<yyyyMM>/<encoded kind>.
        path.append(tableName);
        path.append("/");
        path.append(convertUrlString(headerKind));
        // 根っこのパス
        String rootPath = path.toString();
        path.append(";C=" + convertUrlString(headerBranch));
        // 時刻パラメタ
        if (HEADER.equals(type)) {
            path.append(";T=" + formatTime(start) + "," + formatTime(end));
        }
        if (RECEIVED.equals(type)) {
            path.append(";R=" + formatTime(start) + "," + formatTime(end));
        }
        // L is sent for each table, so a multi-month header search can gather more than limitSize
        // before the final trim.
        if (limitSize > 0) {
            path.append(";L=" + limitSize);
        }
        path.append("/index.txt");

        // 実際の取得
        ListLoader loader = new ListLoader();
        try {
            getContents(path.toString(), loader);
        } catch (IOException e) {
            throw new AdessCommonException(e);
        }

        // 結果のチェック
        // Pandoraのパラメタ処理と実行順序の関係上，余分な電文がURLにひっかかるので，ここで除去する
        List list = new ArrayList();
        Iterator it = loader.getStringList().iterator();
        while (it.hasNext()) {
            String id = (String)it.next();
            // Each id must be numeric, otherwise Long.parseLong throws NumberFormatException,
            // which is not caught here.
            long time = Long.parseLong(id);
            if (RECEIVED.equals(type)) {
                // For received-time searches the id is compared directly with the start and end
                // milliseconds, and both bounds are inclusive.
                if (time < start.getTime() || time > end.getTime()) {
                    // 受信日時検索で範囲外のやつは無視
                    continue;
                }
            }
            PandoraDenbunData data = new PandoraDenbunData(rootPath + "/" + id);
            // Each data object gets this accessor's root URL so it can fetch its own metadata and
            // body later.
            data.setRootUrl(getRootUrl());
            list.add(data);
        }
        return list;
    }

    /**
     * URLエンコードの処理を行います
     * @param source エンコード対象
     * @return 置換後ＵＲＬ
     */
    protected String convertUrlString(String source) {
        //Pandoraでは'*'と'?'が特別扱いとなるため以下のように変換し、
        //'~'以上の文字のみURLエンコードします。
        StringBuffer ret = new StringBuffer();
        // '*' becomes '+' and '?' becomes '.', characters below '~' pass unchanged, and '~' and
        // above are percent-encoded as UTF-8; for example "A*?é" becomes "A+.%C3%A9".
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (c == '*') {
                ret.append('+');
            } else if (c == '?') {
                ret.append('.');
            } else if (c < '~') {
                ret.append(c);
            } else {
                try {
                    ret.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // ここにはくるまい
                }
            }
        }
        return ret.toString();
    }

    /**
     * UTCのyyyy-MM-dd't'HHmmでformatします
     * @param time 時刻
     * @return 文字列化した時刻
     */
    protected String formatTime(Date time) {
        // A fresh formatter is made on each call because SimpleDateFormat is not thread-safe to
        // share.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd't'HHmm");
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        return format.format(time);
    }

    /**
     * 各月のテーブル名を取得します(yyyyMM)
     * @param end
     * @return 年月(yyyyMM)のテーブル名
     */
    protected String getTableName(Date end) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
        // The month is taken in JST, so 15:00 UTC on the last day of a month already maps to the
        // next month's table.
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return formatter.format(end);
    }

    /**
     * nullチェックを行います
     * @param headerKind データ種別コード
     * @param headerBranch 発信官署
     * @throws NullPointerException null引数が一つでもあれば
     */
    protected void checkNull(String headerKind, String headerBranch) throws NullPointerException {
        if (headerKind == null) {
            throw new NullPointerException("データ種類コードが指定されていません");
        }
        if (headerBranch == null) {
            throw new NullPointerException("発信官署が指定されていません");
        }

    }
    /**
     * 電文のデータ件数を制限します。
     * 単位は件で、指定した数よりヒット数が大きい場合は、古い電文を落とします。
     * デフォルトは1000件です。
     * @param size 件数
     * @see jp.go.ixvabex.adess.common.access.DenbunAccess#setLimitDenbunSize(int)
     */
    public void setLimitDenbunSize(int size) {
        // Zero or a negative size turns off the early stop, the final trim and the L parameter.
        this.limitSize = size;
    }

    /**
     * {@inheritDoc}
     * <p>
     * 検索範囲によってはPandoraから検索結果が大量に返却される可能性がある。
     * このため注意のこと。
     *
     * @see jp.go.ixvabex.adess.common.access.DenbunAccess#searchHeaderTime(java.lang.String,
     * java.lang.String, java.util.Date, java.util.Date)
     *
     */
    public List searchHeaderTime(String headerKind, String headerBranch, Date startHeaderTime, Date endHeaderTime) throws AdessCommonException {
        // This goes through the header-time search, so the limit applies before header times are
        // taken out.
        List denbunList = search(headerKind, headerBranch, startHeaderTime, endHeaderTime);
        List headerTimeList = new ArrayList();
        Iterator it = denbunList.iterator();
        // 電文リストからのヘッダ時刻の抽出
        while(it.hasNext()) {
            DenbunData denbun = (DenbunData)it.next();
            Date hTime = denbun.getHeaderTime();
            // Telegrams without a header time are skipped, duplicates are removed with
            // Date.equals, and each getHeaderTime call may fetch that telegram's metadata.
            if (hTime != null && !headerTimeList.contains(hTime)) {
                headerTimeList.add(hTime);
            }
        }
        return headerTimeList;
    }

}
