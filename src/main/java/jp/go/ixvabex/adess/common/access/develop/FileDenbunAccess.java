/*
 * Serves telegram searches from files in one root directory, where each file name holds a kind, a
 * branch, a day-hour-minute stamp and an optional code, separated by "_" or ".". A search splits
 * the comma-separated kind and branch words and builds one filename regex for each pair. It lists
 * the names that match, reads each file into a DefaultDenbunData using the file's last-modified
 * time as the received time, filters by received or header time, and sorts by received time.
 * searchHeaderTime follows the same path but returns only distinct header times. The root path
 * must be set through setRootPath or addParameter("file_path") before any search.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.DefaultDenbunData;
import jp.go.ixvabex.adess.common.access.DenbunAccess;
import jp.go.ixvabex.adess.common.access.DenbunData;
import jp.go.ixvabex.adess.common.util.DenbunUtilities;

/**
 * 電文アクセスクラス
 *
 */
public class FileDenbunAccess implements DenbunAccess {

    /**
     * Default cap on how many telegrams one search collects.
     */
    private static final int DEFAULT_LIMIT_SIZE = 1000;
    /**
     * Checked in getDenbunData after each add; zero or a negative value turns the cap off.
     */
    private int limitSize = DEFAULT_LIMIT_SIZE;

    /**
     * Root directory, ending in "/" once set, because file paths are built by plain concatenation
     * of path and file name.
     */
    private String path;

    /**
     * Filename filter that accepts a name only when the whole name matches the given regular
     * expression, not just part of it.
     */
    public static class FileMatch implements FilenameFilter {
        private final String searchFileName;

        public FileMatch(String searchFileName) {
            this.searchFileName = searchFileName;
        }

        public boolean accept(File dir, String name) {
            // An invalid expression throws PatternSyntaxException here, which surfaces from
            // File.list in getFullFileNameList.
            Pattern p = Pattern.compile(searchFileName);
            Matcher m = p.matcher(name);
            return m.matches();
        }
    }

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.DenbunAccess#search(java.lang.String, java.lang.String)
     */
    public List search(String headerKind, String headerBranch) throws AdessCommonException {
        return genericSearch(headerKind, headerBranch, null, null, null, null);
    }

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.DenbunAccess#search(java.lang.String, java.lang.String, java.util.Date, java.util.Date)
     */
    public List search(String headerKind, String headerBranch, Date startHeaderTime, Date endHeaderTime)
        throws AdessCommonException {
            return genericSearch(headerKind, headerBranch, startHeaderTime, endHeaderTime, null, null);
        }

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.DenbunAccess#searchByReceivedTime(java.lang.String, java.lang.String, java.util.Date, java.util.Date)
     */
    public List searchByReceivedTime(
        String headerKind,
        String headerBranch,
        Date startReceivedTime,
        Date endReceivedTime) throws AdessCommonException {
            return genericSearch(headerKind, headerBranch, null, null, startReceivedTime, endReceivedTime);
        }

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.DenbunAccess#addParameter(java.lang.String, java.lang.String)
     */
    public void addParameter(String key, String value) {
        // 資源フォルダを示すキーかどうか
        if ("file_path".equals(key)) {
            // Only the "file_path" key has an effect; any other key is ignored.
            setRootPath(value);
        }
    }

    /**
     * ファイルのルートディレクトリパスを指定する
     * @param path
     */
    public void setRootPath(String path) {
        // Adds the separator when it is missing, e.g. "/data" becomes "/data/" while "/data/" is
        // kept as is.
        if (!path.endsWith("/")) {
            this.path = path + "/";
        } else {
            this.path = path;
        }
    }

    /**
     * 共通の電文取得処理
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
    protected List genericSearch(
        String headerKind,
        String headerBranch,
        Date startHeaderTime,
        Date endHeaderTime,
        Date startReceivedTime,
        Date endReceivedTime) throws AdessCommonException {

        // The tokenizer drops empty words, and an empty kind or branch string yields no patterns,
        // so the search then returns an empty list.
        List kind = getSearchWordList(headerKind);
        List branch = getSearchWordList(headerBranch);

        List fileNameList = getSearchList(kind, branch);
        // Names are not de-duplicated here, so a file matching two patterns is listed twice.
        List matchFileList = getFullFileNameList(fileNameList);

        // Filtering and the size cap run before sorting, so with a cap the result holds the first
        // files in directory listing order, not the earliest received ones.
        List denubunDataList = getDenbunData(startHeaderTime, endHeaderTime, startReceivedTime, endReceivedTime, matchFileList);
        // 取得したDenbunDataListをreceived_time順にソートする
        Collections.sort(denubunDataList, DenbunUtilities.ORDER_RECEIVED_TIME);

        return denubunDataList;
    }

    /**
     * カンマで区切られた文字列をリストに変換する
     *
     * @param word
     * ex."abc,def,ghi"
     * @return
     * ex.[abc,def,ghi]
     */
    protected List getSearchWordList(String word) {
        // e.g. "S*,T*" gives [S*, T*]; consecutive commas produce no empty entries.
        StringTokenizer st = new StringTokenizer(word, ",");

        List list = new ArrayList();

        while (st.hasMoreTokens()) {  // カンマで区切られた文字列を取得
            list.add(st.nextToken());
        }
        return list;
    }   //getSearchWordList()

    /**
     * 電文のカンマで区切られた文字列を使って該当する全てのファイル名パターンをリストに設定する
     * ex. headerKindList:[S*,T*], headerBranchList:[MUK,NYN] --> list:[S.*_MUK.*,S.*_NYN.*,T.*_MUK.*,T.*_NYN.*]
     *
     * @param kindList
     * @param branchList
     * @return
     */
    protected List getSearchList(List kindList, List branchList) {
        List list = new ArrayList();
        // Matches a literal asterisk, the only wildcard translated; other characters in the words
        // reach the regex unchanged, so a "." still matches any character.
        Pattern pattern = Pattern.compile("\\*");

        // 検索条件をもとに検索ファイル名を生成する
        for (Iterator kit = kindList.iterator(); kit.hasNext();) {
            StringBuffer sb = new StringBuffer();
            setRegexWord(kit, sb, pattern);
            sb.append("_");
            // Prefix shared by every branch of this kind, e.g. "S.*_" for kind "S*".
            String kansyo = sb.toString();

            for (Iterator bit = branchList.iterator(); bit.hasNext();) {
                StringBuffer sb2 = new StringBuffer(kansyo);
                setRegexWord(bit, sb2, pattern);
                // FileMatch requires a full-name match, so this tail lets the name continue past
                // the branch with its time stamp, code and extension.
                sb2.append(".*"); // 必ず　.* はつける
                list.add(sb2.toString());
            }   // for
        }   // for

        return list;
    }

    /**
     * ＊の部分を正規表現形式に置き換える
     *
     * @param it
     * @param buffer
     * @param pattern
     */
    protected void setRegexWord(Iterator it, StringBuffer buffer, Pattern pattern) {
        // Consumes the next element of the caller's iterator, so each call advances that loop by
        // one step.
        String word = (String)it.next();
        Matcher matcher = pattern.matcher(word);
        while (matcher.find()) {
            // The replacement ".*" holds no "$" or "\", so appendReplacement inserts it literally;
            // appendTail then copies the text after the last asterisk.
            matcher.appendReplacement(buffer, ".*");
        }
        matcher.appendTail(buffer);
    }

    /**
     * 該当する全てのファイル名を取得する
     * null ------> パスが有効化ではない
     * new String[0] ------> 該当ディレクトリに該当するファイルがない
     *
     * @param fileNameList
     * @return
     */
    protected List getFullFileNameList(List fileNameList) {
        List fullFileNameList = new ArrayList();

        for (Iterator fit = fileNameList.iterator(); fit.hasNext();) {
            // If no root was set, path is null and new File throws NullPointerException.
            File dir = new File(this.path);     // ディレクトリのルートを設定
            FilenameFilter filter = new FileMatch((String) fit.next());  // fileListからfileNameListを一つ一つ取ってフィルタにかける。
            // dir.list returns null when the path is not a readable directory, and it returns
            // names in no guaranteed order.
            String files[] = dir.list(filter);

            // Matches already collected from earlier patterns are discarded too, since the whole
            // search then yields an empty list.
            if (files == null) {
                // ディレクトリが有効化ではない場合
                return Collections.EMPTY_LIST;
            }

            // 該当するファイルパスをリストに追加する
            for (int i = 0; i < files.length; i++) {
                fullFileNameList.add(files[i]);
            }
        }
        return fullFileNameList;
    }

    /**
     * 該当するファイルの情報を取得する
     *
     * @param startHeaderTime
     * @param endHeaderTime
     * @param startReceivedTime
     * @param endReceivedTime
     * @param matchFileList
     * @return
     * @throws AdessCommonException
     */
    protected List getDenbunData(
        Date startHeaderTime,
        Date endHeaderTime,
        Date startReceivedTime,
        Date endReceivedTime,
        List matchFileList) throws AdessCommonException {
            List denbunDataList = new ArrayList();

            for (Iterator it = matchFileList.iterator(); it.hasNext();) {
                String fileName = (String) it.next();
                File file = new File(path + fileName);

                // ファイルの最終更新日時をReceivedTimeとする
                Date receivedTime = new Date(file.lastModified());

                // ファイルの最終更新日時がstartReceivedTimeとendReceivedTimeの範囲外の場合は次の処理へ
                if (startReceivedTime != null && endReceivedTime != null) {
                    if (startReceivedTime.compareTo(receivedTime) > 0
                            || endReceivedTime.compareTo(receivedTime) < 0) {
                        continue;
                    }
                }

                // A name like "S1_MUK_281530_RRA.txt" splits into S1, MUK, 281530, RRA and txt. A
                // name with fewer than three tokens makes nextToken throw NoSuchElementException.
                StringTokenizer st = new StringTokenizer(fileName, "._");
                String newheaderKind = st.nextToken();      // データ識別子
                String newheaderBranch = st.nextToken();    // 発表官署

                // HeaderTimeの作成
                Date headerTime = getHeaderTime(receivedTime, st.nextToken());

                // 補助文字列の作成
                String newHeaderCode = null;
                String code;
                // The fourth token becomes the code only if it is three characters long and starts
                // with RR, CC, AA, P or K, or if it equals one of the three listed words.
                // Otherwise it stays null; for example, the extension "txt" of a name without a
                // code is rejected.
                if (st.hasMoreTokens() == true && (code = st.nextToken()) != null && !code.equals("")) {
                    if (code.length() == 3) {
                        // 連番添字
                        if (code.startsWith("RR") || code.startsWith("CC") || code.startsWith("AA") || code.startsWith("P")
                                || code.startsWith("K")) {
                            newHeaderCode = code;
                        }
                    } else if ("ﾃｲｾｲ".equals(code) || "ﾁｴﾝ".equals(code) || "ｻｲｿｳ".equals(code)) {
                        // 報編集
                        newHeaderCode = code;
                    }
                } else {
                    newHeaderCode = null;
                }

                // 発信時刻がstartHeaderTimeとendHeaderTimeの範囲外の場合は次の処理へ
                if (startHeaderTime != null && endHeaderTime != null) {
                    // Inclusive window. A time token that is not six numeric characters gives a
                    // null header time, which is excluded whenever both bounds are set but kept as
                    // null otherwise.
                    if (headerTime == null || startHeaderTime.compareTo(headerTime) > 0
                            || endHeaderTime.compareTo(headerTime) < 0) {
                        continue;
                    }
                }
                // The body is read only after both filters pass, so rejected files are never
                // opened.
                byte[] body = getData(file);

                // 追加情報を格納する
                DenbunData data = new DefaultDenbunData(
                    newheaderKind,
                    newheaderBranch,
                    headerTime,
                    newHeaderCode,
                    receivedTime,
                    body);

                denbunDataList.add(data);

                // Checked after adding, so when more files match, exactly limitSize items are
                // returned, e.g. 1000 by default.
                if (limitSize > 0 && denbunDataList.size() >= limitSize) {
                    // 取得データリミット確認
                    break;
                }
            }   // for Iterator

            return denbunDataList;
        }

    /**
     * 該当するファイルのヘッダ時刻を重複なしで取得する
     *
     * @param startHeaderTime
     * @param endHeaderTime
     * @param matchFileList
     * @return
     */
    protected List getHeaderTime(
        Date startHeaderTime,
        Date endHeaderTime,
        List matchFileList) {
            // Serves searchHeaderTime with the same name parsing as getDenbunData, but it reads no
            // file bodies and ignores the received time and limitSize.
            List headerTimeList = new ArrayList();

            for (Iterator it = matchFileList.iterator(); it.hasNext();) {
                String fileName = (String) it.next();
                File file = new File(path + fileName);

                // ファイルの最終更新日時をReceivedTimeとする
                Date receivedTime = new Date(file.lastModified());

                StringTokenizer st = new StringTokenizer(fileName, "._");
                st.nextToken(); //データ識別子
                st.nextToken(); // 発表官署

                // HeaderTimeの作成
                Date headerTime = getHeaderTime(receivedTime, st.nextToken());

                // 発信時刻がstartHeaderTimeとendHeaderTimeの範囲外の場合は次の処理へ
                if (startHeaderTime != null && endHeaderTime != null) {
                    if (headerTime == null || startHeaderTime.compareTo(headerTime) > 0
                            || endHeaderTime.compareTo(headerTime) < 0) {
                        continue;
                    }
                }

                // Date.equals compares milliseconds, and seconds and milliseconds are always zero
                // here. Files with the same day, hour and minute resolved into the same month
                // therefore collapse into one entry.
                if (headerTime == null || headerTimeList.contains(headerTime)) {
                    continue;
                }

                headerTimeList.add(headerTime);

            }

            return headerTimeList;
        }


    /**
     * ファイル日付・時刻部分をDate型変換する
     *
     * @param receivedTime
     * @param time
     * @return
     */
    protected Date getHeaderTime(Date receivedTime, String time) {
        // Accepts only the six-character form DDHHMM; any other length, or a part that
        // Integer.parseInt rejects, yields null.
        if (time.length() != 6) return null;
        int day = 1;
        int hour = 0;
        int minute = 0;
        try {
            day = Integer.parseInt(time.substring(0, 2));
            hour = Integer.parseInt(time.substring(2, 4));
            minute = Integer.parseInt(time.substring(4, 6));
        } catch (NumberFormatException e) {
            return null;
        }
        // Year and month are taken from the received time in UTC, because the name carries only
        // day, hour and minute.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        cal.clear();
        cal.setTimeInMillis(receivedTime.getTime());
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // A day later than the received day places the stamp in the previous month. For example, a
        // file received on day 2 with token "281530" gets day 28, 15:30, of the month before.
        // Month -1 in January rolls back to December of the prior year because Calendar is lenient
        // by default.
        if (day > cal.get(Calendar.DAY_OF_MONTH)) month--;
        cal.set(year, month, day, hour, minute, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date headerTime = cal.getTime();

        return headerTime;
    }

    /**
     * 電文データを取得する
     *
     * @param file
     * @return
     * @throws AdessCommonException
     */
    protected byte[] getData(File file) throws AdessCommonException {
        DataInputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            in = new DataInputStream(new FileInputStream(file));
            byte[] bufr = new byte[1024];
            int len = -1;
            // Copies the file in 1024-byte chunks until read signals end of stream, holding the
            // whole body in memory.
            while ((len = in.read(bufr)) > 0) {
                out.write(bufr, 0, len);
            }
        } catch (IOException e) {
            // Read failures reach callers only as AdessCommonException; a failure while closing is
            // ignored.
            throw new AdessCommonException("ファイル取得中にエラーが発生しました", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // 何もしない
            }
        }
        return out.toByteArray();
    }

    /*
     * (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.DenbunAccess#setLimitDenbunSize(int)
     */
    public void setLimitDenbunSize(int size) {
        // Takes effect on the next telegram search; zero or a negative value disables the cap.
        limitSize = size;
    }

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.DenbunAccess#searchHeaderTime(java.lang.String, java.lang.String, java.util.Date, java.util.Date)
     */
    public List searchHeaderTime(
        String headerKind,
        String headerBranch,
        Date startHeaderTime,
        Date endHeaderTime)
    throws AdessCommonException {

        // Uses the same pattern building and directory listing as genericSearch, but returns
        // distinct header times in ascending order without reading any bodies or applying
        // limitSize.
        List kind = getSearchWordList(headerKind);
        List branch = getSearchWordList(headerBranch);

        List fileNameList = getSearchList(kind, branch);
        List matchFileList = getFullFileNameList(fileNameList);

        List headerTimeList = getHeaderTime(startHeaderTime, endHeaderTime, matchFileList);
        // 取得したヘッダ時刻を昇順にソートする
        Collections.sort(headerTimeList);

        return headerTimeList;
    }


}   // class
