/*
 * Fetches KFXC bulletins received after the time stored in a last-date file, saves each one as a
 * .dat file under a work directory and runs CreateTypnFiles on it, then records the newest
 * processed receive time. main reads the previous time with parseLastDate, queries through
 * getDenbun, sorts by received time and calls convertDenbun for each bulletin, then saves progress
 * with writeLastDate. When the query returns nothing, it reprocesses the .dat files already in the
 * work directory, ordered by the timestamp in their names, and saves the last one with
 * writeLastDate2. The fallback parses the same file-name pattern that convertDenbun produces.
 */
package jp.go.ixvabex.adess.common.event;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.DenbunAccess;
import jp.go.ixvabex.adess.common.access.DenbunData;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.CreateTypnFiles;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

public class TyphoonXMLDataCreator {

    /**
     * The 17-digit timestamps in file names and in the last-date file all use UTC, so a name
     * written by convertDenbun parses back to the same instant.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("Etc/UTC");

    /**
     * Takes exactly three arguments: the last-date file, the work directory and the type passed on
     * to getDenbun and CreateTypnFiles.
     */
    public static void main(String[] args) {

        if (args.length != 3) {
            System.out.println("usage: LastDateFile WorkDir outType");
            return;
        }

        String lastDateFile = args[0]; //前回起動時の最終電文受信時刻ファイル
        String workDir = args[1];

        // A trailing slash is added so that workDir + name forms a path in the fallback below.
        if (! workDir.endsWith("/")) {
            workDir += "/";
        }
        String type = args[2];

        // date is null when the file is missing or unparsable; a null date turns off both date
        // filters below.
        Date date = parseLastDate(lastDateFile);
        System.out.println("前回起動時の最終電文受信時刻=" + date);

        //必要な情報を持つ電文を取得する（KFXC80=台風， KFXC90=火山）
        List col = getDenbun(date, type);

        // Sorts by received time, oldest first; a null element or a null time compares as equal to
        // anything.
        Collections.sort(col, new Comparator() {

            public int compare(Object o1, Object o2) {
                if (o1 == null || o2 == null) {
                    return 0;
                } else if (!(o1 instanceof DenbunData)
                           || !(o2 instanceof DenbunData)) {
                    throw new ClassCastException("DenbunDataのインスタンスでない");
                } else {
                    Date o1RcvTime = ((DenbunData)o1).getReceivedTime();
                    Date o2RcvTime = ((DenbunData)o2).getReceivedTime();
                    if (o1RcvTime == null || o2RcvTime == null) {
                        return 0;
                    } else {
                        return o1RcvTime.compareTo(o2RcvTime);
                    }
                }
            }
        });

        DenbunData lastDenbun = null;

        //取得した電文情報に基づいてXMLを作成する
        for (int i = 0; i < col.size(); i++) {
            DenbunData denbun = (DenbunData)col.get(i);
            //日時比較
            if (date == null || denbun.getReceivedTime().compareTo(date) > 0) {
                //前回処理時刻より新しいものだけ処理する
                if (!convertDenbun(workDir, denbun, type)) {
                    // convertDenbun returns false only when the .dat file cannot be written;
                    // stopping here keeps the saved time at the last written bulletin, so later
                    // ones are picked up on the next run.
                    break;
                }
                lastDenbun = denbun;
            }
        }

        //XMLを作成したら、最終電文受信時刻ファイルの更新を行う
        writeLastDate(lastDateFile, lastDenbun);

        // This fallback runs only when the query returned an empty list.
        if (col.size() == 0) {
            //前回の処理以降に電文が存在しない場合、WorkDir内のファイルから電文を取得する
            File f = new File(workDir);
            String[] files = f.list();
            if (files != null) {
                List filelist = Arrays.asList(files);
                Collections.sort(filelist, new Comparator() {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");

                    public int compare(Object o1, Object o2) {
                        sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
                        // Names look like KFXC80_RJTD_ followed by 17 digits, an optional
                        // underscore part and .dat; group 1 is the yyyyMMddHHmmssSSS stamp. Names
                        // that do not match compare as equal.
                        String s = "KFXC[0-9]{2}_[A-Z]{4}_([0-9]{17})[_A-Z]*.dat";
                        Pattern p = Pattern.compile(s);
                        Matcher m1 = p.matcher((String)o1);
                        Matcher m2 = p.matcher((String)o2);
                        if (!m1.matches() || !m2.matches()) {
                            return 0;
                        }
                        Date d1 = null;
                        Date d2 = null;
                        try {
                            d1 = sdf.parse(m1.group(1));
                            d2 = sdf.parse(m2.group(1));
                        } catch (ParseException e) {
                            System.out.println(e.getMessage());
                        }
                        return d1.compareTo(d2);
                    }
                });
                String[] s = (String[])filelist.toArray(new String[0]);
                String ps = "KFXC[0-9]{2}_[A-Z]{4}_([0-9]{17})[_A-Z]*.dat";
                Pattern p = Pattern.compile(ps);
                Matcher m;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
                Date d = null;
                // Files stamped before the stored time are deleted; the rest go to CreateTypnFiles
                // with the same arguments convertDenbun uses. d is assigned before that check, so
                // after the loop it holds the stamp of the last matching name, whether that file
                // was deleted or not.
                for (int i = 0; i < s.length; i++) {
                    m = p.matcher(s[i]);
                    if (m.matches()) {
                        try {
                            d = sdf.parse(m.group(1));
                            if (date != null && d.before(date)) {
                                File oldfile = new File(workDir + s[i]);
                                oldfile.delete();
                                continue;
                            }
                            System.out.println("処理対象ファイル=" + s[i]);
                            CreateTypnFiles.main(new String[] {
                                                 workDir + s[i], "1", type });
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    }
                }
                // d stays null when no name matched, and then the file is left unchanged.
                if (d != null) {
                    writeLastDate2(lastDateFile, d);
                    System.out.println("最終電文受信時刻=" + d);
                }
            }
        }

        // Exit code 0 is used on every path that gets this far, including when conversions failed.
        System.exit(0);
    }

    /**
     * 個々の電文をファイル保存し、XML作成（のためのコマンド）を呼び出す。
     * @param workDir　ファイル格納先ディレクトリ
     * @param denbun　電文データ
     * @param type　処理対象の指定
     */
    protected static boolean convertDenbun(String workDir, DenbunData denbun, String type) {
        String d_header = denbun.getHeaderKind();
        String d_branch = denbun.getHeaderBranch();
        Date d_date = denbun.getHeaderTime();
        String d_code = denbun.getHeaderCode();
        byte[] d_body = denbun.getBinaryData();
        // Builds workDir/kind_branch_stamp[_code].dat, where stamp is the header time as 17 UTC
        // digits; e.g. kind KFXC80, branch RJTD and no code give KFXC80_RJTD_, then the digits,
        // then .dat, which the fallback pattern in main matches.
        StringBuffer tmpfname = new StringBuffer(workDir);
        if (!workDir.endsWith("/")) {
            tmpfname.append("/");
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        sdf.setTimeZone(UTC);
        String d_time = sdf.format(d_date);

        tmpfname.append(d_header).append("_").append(d_branch).append("_").append(d_time);

        if (d_code != null) {
            tmpfname.append("_").append(d_code);
        }

        tmpfname.append(".dat");
        String fname = tmpfname.toString();

        // A write failure returns false and the caller stops; a BaseException from CreateTypnFiles
        // is only printed and the method still returns true, so the bulletin counts as done.
        File file = new File(fname);
        FileOutputStream fout;
        try {
            fout = new FileOutputStream(file);
            BufferedOutputStream bout = new BufferedOutputStream(fout);
            bout.write(d_body);
            bout.close();
            fout.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        try {
            CreateTypnFiles.main(new String[] { fname, "1", type });
        } catch (BaseException e1) {
            e1.printStackTrace();
        }
        return true;
    }

    /**
     * 対象電文のデータを電文アクセスから取得する
     * @param date
     * @param type
     * @return
     */
    private static List getDenbun(Date date, String type) {
        // Type KFXC80 selects the six kinds KFXC80 to KFXC85; any other value adds KFXC90 to
        // KFXC95, twelve kinds in all, passed as one comma-joined string.
        final String HEADER_CODE_80 = "KFXC80,KFXC81,KFXC82,KFXC83,KFXC84,KFXC85";
        final String HEADER_CODE_90 = "KFXC80,KFXC81,KFXC82,KFXC83,KFXC84,KFXC85,KFXC90,KFXC91,KFXC92,KFXC93,KFXC94,KFXC95";
        final String HEADER_BRANCH = "RJTD";

        Date now = new Date();
        // col stays null when the access layer throws AdessCommonException.
        List col = null;
        try {
            DenbunAccess denbunAccess = CommonClassFactory.getDenbunAccess();
            if ("KFXC80".equals(type)) {
                col = denbunAccess.searchByReceivedTime(HEADER_CODE_80, HEADER_BRANCH, date, now);
            } else {
                col = denbunAccess.searchByReceivedTime(HEADER_CODE_90,
                                                        HEADER_BRANCH,
                                                        date,
                                                        now);
            }
        } catch (AdessCommonException e) {
            e.printStackTrace();
        }

        return col;
    }
    /**
     * 　前回の最終電文入電時刻を読み込む
     * @param fname 最終電文入電時刻を記憶するファイル名
     * @return date
     */
    public static Date parseLastDate(String fname) {
        File file = new File(fname);
        Date retDate = null;
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String sDate = null;
            // Only the first line is parsed, so the # line that writeLastDate adds after it is
            // never read back.
            if ((sDate = br.readLine()) != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                sdf.setTimeZone(UTC);
                retDate = sdf.parse(sDate);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return retDate;
    }

    /**
     * 最終電文入電時刻、種類などを記憶
     *
     * @param fname 最終電文入電時刻を記憶するファイル名
     * @param lastDenbun 直前の処理対象電文
     */
    public static void writeLastDate(String fname, DenbunData lastDenbun) {
        // Returns without writing when no bulletin was processed, so the previous time is kept.
        if (lastDenbun == null) {
            return;
        }
        File file = new File(fname);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        sdf.setTimeZone(UTC);
        String wDate = sdf.format(lastDenbun.getReceivedTime());
        // The second line is a # comment giving kind, branch, header time as ddHHmm and code, each
        // added only when it is not null.
        StringBuffer buf = new StringBuffer("#last received: ");
        if (lastDenbun.getHeaderKind() != null) {
            buf.append(lastDenbun.getHeaderKind());
        }
        if (lastDenbun.getHeaderBranch() != null) {
            buf.append(" ").append(lastDenbun.getHeaderBranch());
        }
        if (lastDenbun.getHeaderTime() != null) {
            SimpleDateFormat yygggg = new SimpleDateFormat("ddHHmm");
            yygggg.setTimeZone(UTC);
            buf.append(" ").append(yygggg.format(lastDenbun.getHeaderTime()));
        }
        if (lastDenbun.getHeaderCode() != null) {
            buf.append(" ").append(lastDenbun.getHeaderCode());
        }
        try {
            PrintWriter pw = new PrintWriter(new FileWriter(file));
            pw.println(wDate);
            pw.print(buf.toString());
            pw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 最終電文入電時刻を記憶
     * @param fname
     * @param date
     */
    public static void writeLastDate2(String fname, Date date) {
        // Writes only the time line, with no # comment line, in the same format that parseLastDate
        // reads.
        File file = new File(fname);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        sdf.setTimeZone(UTC);
        String wDate = sdf.format(date);
        try {
            PrintWriter pw = new PrintWriter(new FileWriter(file));
            pw.println(wDate);
            pw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
