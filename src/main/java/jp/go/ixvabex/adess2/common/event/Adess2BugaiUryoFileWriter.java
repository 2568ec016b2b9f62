/*
 * Builds gzip-compressed comma-separated files, one per observation time, each holding one line
 * per record of the selected bulk data type. The file is named by the time (yyyyMMddHHmm UTC)
 * under a configured directory. writeData fetches the records for exactly that time. On the first
 * record it calls readPastDatas, which fills three shared maps of earlier precipitation values
 * through getBulkData. For each record, getCalculationValues combines the record with those maps
 * into seven totals, and getLine formats the row. Missing or rejected values travel as UNDEFINED,
 * and any UNDEFINED input makes the derived total UNDEFINED. main picks one of four command-line
 * modes by argument count, one of which is an incremental mode that keeps the last written time in
 * a file.
 */
package jp.go.ixvabex.adess2.common.event;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.access.FileAccess;

/**
 * 部外利用向けファイルデータを作成する
 */
public class Adess2BugaiUryoFileWriter {

    /** Undefined */
    private static final int UNDEFINED = -32768;
    /**
     * Start of the interval printed by showCalcTime; set at construction and reset after each
     * successful writeData, so each printed time covers one output file.
     */
    private Date startTime = new Date();
    /**
     * Amounts for the five times 10 to 50 minutes before the current time, keyed "location-index",
     * with index 0 being 10 minutes back; filled by readPastDatas.
     */
    private Map precip10min = null;
    /**
     * Hourly amounts for the 23 hours before the current time, keyed "location-index", with index
     * 0 being one hour back.
     */
    private Map precip1hour = null;
    /**
     * 10-minute amounts reaching back to Japan-time midnight, keyed "location-index"; null when
     * the current minute or the Japan hour is 0, the two cases in which getCalcPrecip0rrr does not
     * read it.
     */
    private Map precip0rrr = null;
    /** 直近のデータ書き出し成否 */
    private boolean written = false;
    /** タイプ */
    protected final short type;
    /** 受信データ格納ディレクトリ */
    protected static final String DIR;
    /** 観測日時のフォーマット*/
    protected static final SimpleDateFormat obsFormat;

    // 受信データ格納先ディレクトリ
    static {
        // A missing bundle or key fails class initialisation, so no writer can be created.
        ResourceBundle bundle = ResourceBundle.getBundle("jp.go.ixvabex.adess2.common.conf.Adess2FileAccess");
        // The 12-digit time is appended directly to this value, so the configured string must
        // already end with a separator or a file-name prefix.
        DIR = bundle.getString("Adess2FileAccess.File.BufrBugaiCalc");

        // The quoted t is a literal lowercase letter, so rows show year-month-day, then t, then
        // hour and minute with no colon, always in UTC.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd't'HHmm");
        f.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        obsFormat = f;

    }

    /**
     * Any argument other than "1", "2" or "3", including null, selects the plain URYOSUII_BUGAI
     * type.
     */
    public Adess2BugaiUryoFileWriter(String typeStr) {
        if ("1".equals(typeStr)) {
            this.type = BulkDataAccess.URYOSUII_BUGAI1;
        } else if ("2".equals(typeStr)) {
            this.type = BulkDataAccess.URYOSUII_BUGAI2;
        } else if ("3".equals(typeStr)) {
            this.type = BulkDataAccess.URYOSUII_BUGAI3;
        } else {
            this.type = BulkDataAccess.URYOSUII_BUGAI;
        }
    }

    /**
     * ファイル生成 文字列指定版
     * @param tstr 指定時刻 yyyyMMddHHmm UTC
     */
    public void write(String tstr) {
        // An unparseable string only prints a message and returns, so writeData is not called and
        // written keeps its previous value.
        Date date = null;
        SimpleDateFormat parse = new SimpleDateFormat("yyyyMMddHHmm");
        parse.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        try {
            date = parse.parse(tstr);
        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println("元ファイルの時刻が取得できません");
            return;
        }
        writeData(date);
    }

    /**
     * @param args コマンドライン引数
     * 1. type:1 最新データ生成(BufrBugai用)
     * 2. type:2 最終作成日時ファイル パス(最終作成から漸増対象データ生成)
     * 3. type:3 観測時刻 yyyyMMddHHmm(test用 : 指定の時刻の該当ファイルだけ生成)
     * 4. type:4 開始時刻 yyyyMMddHHmm 終了時刻 yyyyMMddHHmm(test用 : 範囲指定して複数ファイル生成   
     */
    public static void main(String[] args) {
        // The argument count alone picks the mode: 1 prints the newest file, 2 runs incrementally,
        // 3 writes one time and 4 writes an hourly range. In modes 2 to 4, args[0] is the type
        // string passed to the constructor.
        switch (args.length) {
        case 1:
            execute1(args);
            break;
        case 2:
            execute2(args);
            break;
        case 3:
            execute3(args);
            break;
        case 4:
            execute4(args);
            break;
        default:
            System.out.println("引数の数が不正です.");
            System.exit(1);
        }
        // Reached whenever a mode returns, so an early return from execute2 or a failed parse in
        // execute3 still exits with 0.
        System.exit(0);
    }

    /**
     * 最新データ生成(BufrBugai用)
     * @param args
     */
    private static void execute1(String[] args) {
        // 30分前のファイル名
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("Etc/UTC"));
        // Moves the instant back 30 minutes, so the search window runs from 30 minutes ago until
        // now.
        cal.add(Calendar.MINUTE, -30);
        try {
            FileAccess fa = CommonClassFactory.getFileAccess();
            // 30分前 - 現在のファイル名一覧取得
            List list = fa.getFileNameList("BufrBugai" + args[0], cal.getTime(), new Date());
            if (list.isEmpty()) {
                System.exit(1);
            }
            String fname = (String) list.get(list.size() - 1);
            // URL取得
            URL url = fa.getURL("BufrBugai" + args[0], fname);
            // An empty list, a null URL or any exception ends the process with status 1; on
            // success the file path is printed for the caller.
            if (url == null) {
                System.exit(1);
            }
            // 標準出力
            System.out.println(new File(url.toURI()).getPath());
        } catch (AdessCommonException e) {
            e.printStackTrace();
            System.exit(1);
        } catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * 最終作成から漸増対象データ生成
     * @param args
     */
    private static void execute2(String[] args) {
        Adess2BugaiUryoFileWriter writer = new Adess2BugaiUryoFileWriter(args[0]);

        String lastDateFile = args[1];
        // parseLastDate returns null when the file is missing, empty or unparseable.
        Date lastdate = writer.parseLastDate(lastDateFile);
        List list = writer.getObservationTimeList(lastdate);
        if (list.size() == 0) {
            return;
        }
        // Taken before the loop; getObservationTimeList has already sorted the list, so this is
        // the latest time found.
        Date newLastDate = (Date) list.get(list.size() - 1);
        for (int i = 0; i < list.size(); i++) {
            Date date = (Date) list.get(i);
            writer.writeData(date);
            // Stops at the first time that fails, leaving the last-date file unchanged, so the
            // next run starts again from the same point.
            if (!writer.written) {
                return;
            }
        }
        // Runs only after every time in the list was written.
        writer.writeLastDate(lastDateFile, newLastDate);
    }

    /**
     * 観測時刻
     * @param args
     */
    private static void execute3(String[] args) {
        Adess2BugaiUryoFileWriter writer = new Adess2BugaiUryoFileWriter(args[0]);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        Date date = null;
        try {
            // A parse failure leaves date null and nothing is written. args[1] is not read in this
            // mode.
            date = format.parse(args[2]);
        } catch (ParseException e) {
        }
        if (date != null) {
            writer.writeData(date);
        }

    }

    /**
     * 開始時刻 終了時刻
     * @param args
     */
    private static void execute4(String[] args) {
        Adess2BugaiUryoFileWriter writer = new Adess2BugaiUryoFileWriter(args[0]);

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

        List list = new ArrayList();
        try {
            Date start = format.parse(args[2]);
            Date end = format.parse(args[3]);

            // Steps one hour at a time from start to end inclusive. Example: start 0100 and end
            // 0300 give three times. A start later than end, or a parse failure on either
            // argument, leaves the list empty.
            Calendar cal = Calendar.getInstance();
            cal.setTime(start);
            while (cal.getTime().compareTo(end) <= 0) {
                list.add(cal.getTime());
                cal.add(Calendar.HOUR_OF_DAY, 1);
            }
        } catch (ParseException e) {
        }
        for (int i = 0; i < list.size(); i++) {
            Date date = (Date) list.get(i);
            writer.writeData(date);
        }
    }

    /**
     * データ書き出し
     * @param date 観測時刻
     */
    public void writeData(Date date) {
        // Cleared first, so every early return below leaves it false; execute2 relies on this.
        written = false;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

        // 出力先ファイル
        String outFile = DIR + format.format(date);

        // データ取り出し
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // The whole file is built in memory as gzip bytes and only written to disk after every
        // record has been formatted.
        GZIPOutputStream zout = null;
        BufferedWriter writer = null;
        try {
            zout = new GZIPOutputStream(bout);
            // OutputStreamWriter is created without a charset here, so it uses the platform
            // default encoding.
            writer = new BufferedWriter(new OutputStreamWriter(zout));
            BulkDataAccess bda = CommonClassFactory.getBulkDataAccess();
            // Start and end are both the given time, so only records for exactly that time are
            // fetched.
            List lst = bda.search(type, date, date);

            boolean isReaded = false;
            for (int i = 0; i < lst.size(); i++) {
                // Prints progress every 1000 records, for example "1000/5000," followed by the
                // elapsed time.
                if ((i % 1000) == 0) {
                    System.out.print((i) + "/" + lst.size() + ",");
                    showCalcTime();
                }
                BulkData data = (BulkData) lst.get(i);
                // The past data is loaded once per call, and only when at least one record exists;
                // with no records an empty gzip file is still written.
                if (!isReaded) {
                    isReaded = true;
                    readPastDatas(date); // 過去データ取得
                }
                int[] values = getCalculationValues(data); // 補足集計済データ格納用配列に変換
                writer.write(getLine(data, values)); // 部外利用向けファイル書き出し
            }
            writer.flush();
        } catch (AdessCommonException e) {
            e.printStackTrace();
            // On failure no file is produced. The finally block still closes the writer.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (writer != null) {
                try {
                    // Closing the writer closes the GZIP stream, which writes the gzip trailer;
                    // bout is read only after this, so the bytes form a complete archive.
                    writer.close();
                } catch (IOException ignore) {
                }
            }
        }

        // Writing to a .tmp name and renaming it afterwards keeps readers of the final name from
        // seeing a partly written file.
        File tmpFile = new File(outFile + ".tmp");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tmpFile);
            fos.write(bout.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignore) {
                }
            }
        }
        tmpFile.renameTo(new File(outFile));
        written = true;
        System.out.print("格納データ時刻:" + date + "  ");
        showCalcTime();
        // Resets the timer so the next file's time is measured on its own.
        startTime = new Date();
    }

    /** 過去データ取得 */
    protected void readPastDatas(Date date) throws AdessCommonException {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        cal.setTime(date);

        // 付加対象検索（PRECIP_1HOUR）
        List dateList = new ArrayList();
        for (int n = 1; n < 24; n++) {
            // n runs from 1 to 23, so dateList holds 1 to 23 hours back, and list index i becomes
            // map index i.
            cal.add(Calendar.HOUR_OF_DAY, -1);
            dateList.add(cal.getTime());
        }
        precip1hour = getBulkData("PRECIP_1HOUR", dateList);

        // 付加対象検索（PRECIP_10MIN）
        cal.setTime(date);
        dateList = new ArrayList();
        // Five entries, 10 to 50 minutes back. Together with the current value they make six
        // 10-minute amounts, which is one hour.
        for (int n = 1; n < 6; n++) {
            cal.add(Calendar.MINUTE, -10);
            dateList.add(cal.getTime());
        }
        precip10min = getBulkData("PRECIP_10MIN", dateList);

        // 付加対象検索（0rrr）
        cal.setTime(date);
        dateList = new ArrayList();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        // 日本時間に変換
        hour = (hour < 15) ? hour + 9 : hour - 15;
        if (min == 0 || hour == 0) {
            precip0rrr = null;
        } else {
            // Moves back by the Japan hour count to reach the same minute just after Japan
            // midnight. Example: UTC 03:20 (Japan 12:20) goes back 12 hours to Japan 00:20.
            cal.add(Calendar.HOUR_OF_DAY, -hour); // UTC
            // Collects one time per 10 minutes, going backwards from that point. Example: minute
            // 20 gives Japan 00:20 at index 0 and 00:10 at index 1.
            for (int i = 0; i < min; i = i + 10) {
                dateList.add(cal.getTime());
                cal.add(Calendar.MINUTE, -10); // ここは経過時間なのでUTC
            }
            precip0rrr = getBulkData("PRECIP_10MIN", dateList);
        }
    }

    /**
     * 10分間降水量を取得する
     *
     * @param data データ
     * @return 10分間降水量
     */
    protected int get10MinPrecip(BulkData data) {
        // A value is used only when element 18 equals -10. Quality codes 1, 2 and 5 to 15, or an
        // undefined quality code, reject the amount in element 19.
        if (data.getElement(18) == -10) {
            int aqc = data.getElement(20);
            if (aqc == 1 || aqc == 2 || (5 <= aqc && aqc <= 15) || aqc == UNDEFINED) {
                // 無効値の場合はUNDEFINEDを返す
                return UNDEFINED;
            } else {
                return data.getElement(19);
            }
        } else {
            return UNDEFINED;
        }
    }

    /**
     * 1時間降水量を取得する
     *
     * @param data データ
     * @return 1時間降水量
     */
    protected int get1HourPrecip(BulkData data) {
        // Element 22 is used directly when element 21 equals -60 and element 22 is defined,
        // subject to the same quality-code rejection using element 23.
        if (data.getElement(21) == -60 && data.getElement(22) != UNDEFINED) {
            int aqc = data.getElement(23);
            if (aqc == 1 || aqc == 2 || (5 <= aqc && aqc <= 15) || aqc == UNDEFINED) {
                return UNDEFINED;
            } else {
                return data.getElement(22);
            }
        } else {
            // Otherwise the hour is built from the current 10-minute value plus the five earlier
            // ones. Example: 5 plus 3, 0, 2, 1 and 4 gives 15. A missing station entry counts as
            // UNDEFINED and fails the whole sum.
            int ret = get10MinPrecip(data);
            if (ret == UNDEFINED) {
                return UNDEFINED;
            } else {
                String locationcode = data.getLocationCode();

                for (int i = 0; i < 5; i++) {
                    int p = UNDEFINED;
                    String tmp = (String) precip10min.get(locationcode + "-" + i);
                    if (tmp != null) {
                        p = Integer.valueOf(tmp).intValue();
                    }
                    if (p == UNDEFINED) {
                        return UNDEFINED;
                    } else {
                        ret += p;
                    }
                }
                return ret;
            }
        }
    }

    /**
     * データを補足集計して補足集計済データ格納用配列に格納する
     *
     * @param data データ
     * @return 補足集計済データ格納用配列
     * int 10分間降水量
     * int 1時間降水量
     * int 3時間降水量
     * int 6時間降水量
     * int 12時間降水量
     * int 24時間降水量
     * int 日界降水量
     */
    protected int[] getCalculationValues(BulkData data) {

        // The seven slots follow the order in the Javadoc above; getLine appends them in the same
        // order.
        int[] ret = new int[7];
        Arrays.fill(ret, UNDEFINED);
        // 10分間降水量
        ret[0] = get10MinPrecip(data);
        // 1時間降水量
        ret[1] = get1HourPrecip(data);
        // 過去の1時間降水量データ取得
        int[] temp = getPastHourData(data);
        // 現在の時刻のデータ取得
        temp[0] = ret[1];
        // 3時間降水量
        ret[2] = getCalcPrecip(temp, 3);
        // 6時間降水量
        ret[3] = getCalcPrecip(temp, 6);
        // 12時間降水量
        ret[4] = getCalcPrecip(temp, 12);
        // 24時間降水量
        ret[5] = getCalcPrecip(temp, 24);
        // 日界降水量
        ret[6] = getCalcPrecip0rrr(data, temp);

        return ret;
    }

    /**
     * 過去の10分間降水量を取得する
     *
     * @param data データ
     * @return int配列 5個
     */
    protected int[] getPastMinData(BulkData data) {
        // Slot 0 is left at Java's default of 0, not UNDEFINED; slots 1 to 5 hold the amounts 10
        // to 50 minutes back.
        int[] ret = new int[6];
        String locationcode = data.getLocationCode();
        for (int i = 0; i < 5; i++) {
            int p = UNDEFINED;
            String tmp = (String) precip10min.get(locationcode + "-" + i);
            if (tmp != null) {
                p = Integer.valueOf(tmp).intValue();
            }
            ret[i + 1] = p;
        }
        return ret;
    }

    /**
     * 過去の1時間降水量を取得する
     *
     * @param data データ
     * @return int配列 23個
     */
    protected int[] getPastHourData(BulkData data) {
        // Slot 0 is left at 0 for the caller to fill; slots 1 to 23 hold the amounts 1 to 23 hours
        // back, or UNDEFINED when the station has no entry.
        int[] ret = new int[24];
        String locationcode = data.getLocationCode();
        for (int i = 0; i < 23; i++) {
            int p = UNDEFINED;
            String tmp = (String) precip1hour.get(locationcode + "-" + i);
            if (tmp != null) {
                p = Integer.valueOf(tmp).intValue();
            }
            ret[i + 1] = p;
        }
        return ret;
    }

    /**
     * 降水量計算結果を取得する
     *
     * @param values int配列
     * @param period 期間
     * @return 指定期間降水量
     */
    protected int getCalcPrecip(int[] values, int period) {
        // Sums the first period entries, so the array must hold at least period values. Example:
        // period 3 sums temp[0], temp[1] and temp[2]. A single UNDEFINED returns UNDEFINED
        // immediately.
        int ret = 0;
        for (int i = 0; i < period; i++) {
            if (values[i] == UNDEFINED) {
                return UNDEFINED;
            } else {
                ret += values[i];
            }
        }
        return ret;
    }

    /**
     * 日界降水量計算結果を取得する
     *
     * @param data データ
     * @param values int配列
     * @return 日界降水量
     */
    protected int getCalcPrecip0rrr(BulkData data, int[] values) {
        int ret = 0;
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        cal.setTime(data.getObservationTime());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        // UTC→JSTに補正
        if (min == 0) {
            // On the hour, the total since Japan midnight is the sum of that many hourly values.
            // Here <= maps UTC 15:00 to 24, so at Japan midnight the full 24 hours of the finished
            // day are summed. Example: UTC 03:00 gives 12.
            int hour_JST = (hour <= 15) ? hour + 9 : hour - 15;
            ret = getCalcPrecip(values, hour_JST);
        } else {
            String locationcode = data.getLocationCode();
            // UTC→JST補正
            int hour_JST = (hour < 15) ? hour + 9 : hour - 15;
            if (hour_JST != 0) {
                // Example: UTC 03:20 sums the 12 hourly values ending at 12:20, 11:20 and so on
                // back to 01:20, then adds the two precip0rrr slots covering 00:00 to 00:20.
                ret = getCalcPrecip(values, hour_JST);
                if (ret == UNDEFINED) {
                    return UNDEFINED;
                }
                for (int i = 0; i < min / 10; i++) {
                    int p = UNDEFINED;
                    String tmp = (String) precip0rrr.get(locationcode + "-" + i);
                    if (tmp != null) {
                        p = Integer.valueOf(tmp).intValue();
                    }
                    if (p == UNDEFINED) {
                        return UNDEFINED;
                    } else {
                        ret += p;
                    }
                }
            } else if (hour_JST == 0) {
                // In the first hour after Japan midnight, the total is built only from 10-minute
                // values. Example: minute 30 uses the current value plus the values 10 and 20
                // minutes back, covering 00:00 to 00:30.
                ret = get10MinPrecip(data);
                if (ret == UNDEFINED) {
                    return UNDEFINED;
                }
                for (int i = 0; i < min / 10 - 1; i++) {
                    int p = UNDEFINED;
                    String tmp = (String) precip10min.get(locationcode + "-" + i);
                    if (tmp != null) {
                        p = Integer.valueOf(tmp).intValue();
                    }
                    if (p == UNDEFINED) {
                        return UNDEFINED;
                    } else {
                        ret += p;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 過去データを取得
     *
     * @param field 取得項目 (PRECIP_1HOUR / PRECIP_10MIN)
     * @param dateList 取得対象日時のリスト
     * @return 「観測所-日時インデックス」をキー、降水量文字列を値とするMap
     * @throws AdessCommonException 取得に失敗した場合 (writeData がその時刻の失敗として扱う)
     */
    protected Map getBulkData(String field, List dateList) throws AdessCommonException {
        // Each date is searched separately in URYOSUII_CALC, and the list position becomes the map
        // suffix. A station absent at a time simply has no key, and readers treat that as
        // UNDEFINED.
        Map dataMap = new HashMap(8192);
        BulkDataAccess bda = CommonClassFactory.getBulkDataAccess();

        for (int i = 0; i < dateList.size(); i++) {
            Date date = (Date) dateList.get(i);
            List ret = bda.search(BulkDataAccess.URYOSUII_CALC, date, date);
            for (int n = 0; n < ret.size(); n++) {
                BulkData bdata = (BulkData) ret.get(n);
                String locationcode = bdata.getLocationCode();
                String precip = "";
                if ("PRECIP_1HOUR".equals(field)) {
                    // PRECIP_1HOUR takes element 10 and PRECIP_10MIN takes element 9; values are
                    // stored as strings and parsed by the readers.
                    precip = Integer.toString(bdata.getElement(10));
                } else if ("PRECIP_10MIN".equals(field)) {
                    precip = Integer.toString(bdata.getElement(9));
                }
                // If one time returns the same station twice, the later record overwrites the
                // earlier one.
                dataMap.put(locationcode + "-" + i, precip);
            }
        } // end of for-loop   
        return dataMap;
    }

    /**
     * 時間計測
     */
    protected void showCalcTime() {
        Date endTime = new Date();
        long calTime = endTime.getTime() - startTime.getTime();
        // Splits milliseconds into whole minutes and remaining seconds. Example: 125000 ms prints
        // "2min5sec".
        String str = calTime / 60 / 1000 + "min" + (calTime / 1000) % 60 + "sec";
        System.out.println(str);
    }

    /**
     * 値が負の無限大の場合は0にする
     */
    protected float getValue(float value) {
        // Used for latitude and longitude, so a negative-infinity coordinate is written as 0.0.
        if (value == Float.NEGATIVE_INFINITY) {
            return 0F;
        }
        return value;
    }

    /**
     * 対象データの時刻を取得する
     *
     */
    protected List getObservationTimeList(Date date) {
        List list = Collections.EMPTY_LIST;
        try {
            BulkDataAccess bac = CommonClassFactory.getBulkDataAccess();
            // The search runs from the given time until now.
            list = bac.getObservationTimeList(type, date, new Date());
            // タイプ→部外利用向けファイル以外の場合は同時刻は要らないので
            if (type != BulkDataAccess.URYOSUII_BUGAI) {
                list.remove(date);
            }
        } catch (AdessCommonException e) {
            e.printStackTrace();
            // On failure an empty list is returned, so execute2 writes nothing and leaves the
            // last-date file unchanged.
            return Collections.EMPTY_LIST;
        }
        Collections.sort(list);
        return list;
    }

    /**
     * ファイルの1行を取得する
     *
     * @param data データ
     * @return ファイルの1行
     */
    protected String getLine(BulkData data, int[] values) {
        // 日時
        StringBuffer bufr = new StringBuffer();
        // Each row has 20 comma-separated fields: time, station, latitude, longitude, six raw
        // elements, three more raw elements, then the seven computed totals. The row ends with a
        // newline.
        bufr.append(obsFormat.format(data.getObservationTime())).append(",");
        // 観測所
        bufr.append(data.getLocationCode()).append(",");
        // 緯度 - 負の無限大の場合は0とする
        bufr.append(getValue(data.getLatitude())).append(",");
        // 経度 - 負の無限大の場合は0とする
        bufr.append(getValue(data.getLongitude())).append(",");
        // 年
        bufr.append(data.getElement(3)).append(",");
        // 雨量(10分)
        bufr.append(data.getElement(9)).append(",");
        // 雨量(1時間)
        bufr.append(data.getElement(10)).append(",");
        // 10分降雨 補助符号
        bufr.append(data.getElement(18)).append(",");
        // 10分降雨 降水量
        bufr.append(data.getElement(19)).append(",");
        // 10分降雨 品質管理
        bufr.append(data.getElement(20)).append(",");
        // 1時間降雨 補助符号
        bufr.append(data.getElement(21)).append(",");
        // 1時間降雨 降水量
        bufr.append(data.getElement(22)).append(",");
        // 1時間降雨 品質管理
        bufr.append(data.getElement(23)).append(",");
        // 補足集計済データ格納用
        // 10分間降水量
        bufr.append(values[0]).append(",");
        // 1時間降水量
        bufr.append(values[1]).append(",");
        // 3時間降水量
        bufr.append(values[2]).append(",");
        // 6時間降水量
        bufr.append(values[3]).append(",");
        // 12時間降水量
        bufr.append(values[4]).append(",");
        // 24時間降水量
        bufr.append(values[5]).append(",");
        // 日界降水量
        bufr.append(values[6]).append('\n');

        return bufr.toString();
    }

    /**
     * 最終作成日時ファイル作成<br>
     *
     * @param fname ファイル名
     */
    public void writeLastDate(String fname, Date last) {

        // A null time leaves any existing file untouched.
        if (last == null) {
            return;
        }

        File file = new File(fname);
        SimpleDateFormat sfd = new SimpleDateFormat("yyyyMMddHHmm");
        sfd.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

        try {
            // Overwrites the file with the 12-digit UTC time and no trailing newline;
            // parseLastDate reads it back as the first line.
            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(sfd.format(last));
            bw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 最終作成日時ファイルの日付を取得<br>
     *
     * @param fname ファイル名
     * @return 日付
     */
    public Date parseLastDate(String fname) {

        File file = new File(fname);

        Date retDate = null;

        try {
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            String sDate = null;

            // Only the first line is read. An empty file, a missing file or unparseable text
            // yields null after printing the stack trace.
            if ((sDate = br.readLine()) != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
                retDate = sdf.parse(sDate);
            }

            br.close();
            fr.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return retDate;
    }
}
