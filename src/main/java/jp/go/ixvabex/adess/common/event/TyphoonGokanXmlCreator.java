/*
 * Collects typhoon bulletins received since the last run, parses each into a TypnXmlSaucer, writes
 * typhoon-compatible XML for it, and then registers, updates or removes typhoon information for
 * each tcid. main takes the timestamp file path and optional kind arguments and builds a
 * receive-time window. It fetches bulletins through getDenbunList, sorted by DenbunDataComparator,
 * decodes them with TyphoonXmlReader and writes them with TyphoonXmlWriter. Cancel bulletins move
 * their tcid from the update list to the delete list before Adess2TyphoonXMLDirectAccess is
 * called. The shared sdf formatter both writes and reads the timestamp file, so the end time saved
 * by one run becomes the start time of the next.
 */
package jp.go.ixvabex.adess.common.event;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.DenbunAccess;
import jp.go.ixvabex.adess.common.access.DenbunData;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.TypnXmlSaucer;
import jp.go.ixvabex.adess2.common.access.Adess2TyphoonXMLDirectAccess;
import jp.go.ixvabex.adess2.common.data.TyphoonInfoBean;

public class TyphoonGokanXmlCreator {

    /**
     * Path of the timestamp file; main sets it from args[0] before getTimeFile or setTimeFile run,
     * because both open this path directly.
     */
    protected String timefile;

    /**
     * Default lookback in milliseconds: 60*60*1000*24 = 86,400,000, that is 24 hours; main
     * subtracts it from the current time to get the earliest start.
     */
    private final static int TERM = 60 * 60 * 1000 * 24;

    // データ種別
    public static final String XMLHEAD = "VPTW";

    /**
     * Field initializers run before this body, so sdf already exists here; fixing it to UTC makes
     * written and parsed timestamps agree whatever the host's default zone is.
     */
    public TyphoonGokanXmlCreator() {
        sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
    }

    /**
     * Kind list used when no argument starting with VPTW is given; it carries the same trailing
     * asterisk that main appends to short kind arguments.
     */
    public static final List<String> KINDS = Arrays.asList(new String[] { "VPTW*" });

    // 発表官庁
    public static final List<String> BRANCHES = Arrays.asList(new String[] { "RJTD" });

    // タイムスタンプ時刻フォーマット　UTC
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd't'HHmmss");

    /**
     * args[0] is the timestamp file; each later argument is either CREX, which turns on a second
     * CREX conversion pass, or a kind starting with VPTW; any other argument is ignored.
     */
    public static void main(String[] args) {
        //引数なければ終了
        if (args.length < 1) {
            System.out.println("args error");
            System.exit(99);
        }

        //コンバータ準備
        TyphoonGokanXmlCreator creator = new TyphoonGokanXmlCreator();
        creator.setTimefile(args[0]);//タイムスタンプ保存ファイル名

        File time = new File(creator.getTimefile());

        List<String> headerList = new ArrayList<String>();
        //コマンド入力があれば、データ種別の配列に追加。
        boolean crexFlag = false;
        int n = args.length;
        if (args.length >= 2) {
            for (int i = 1; i < n; i++) {
                if (args[i].equals("CREX")) {
                    crexFlag = true;
                } else if (args[i].startsWith(XMLHEAD)) {
                    // Kinds shorter than six characters get an asterisk, e.g. VPTW becomes VPTW*
                    // and VPTW5 becomes VPTW5*, while a six-character kind is kept as given.
                    if (args[i].length() < 6) {
                        args[i] += "*";
                    }
                    headerList.add(args[i]);
                }
            }
        }

        //対象電文期間
        Date end = new Date();
        // Start is one TERM before now; a stored timestamp replaces it only when it is later, so
        // the window never reaches back more than 24 hours even after a long gap between runs.
        Date start = new Date(end.getTime() - TERM);

        //タイムスタンプ取得できたらそれを優先
        if (time.exists()) {
            // getTimeFile returns null when the file holds no parsable line, and then the 24-hour
            // default stays.
            Date tmp = creator.getTimeFile();
            if (tmp != null && tmp.after(start)) {
                start = tmp;
            }
        }
        //対象電文手配
        List<DenbunData> denbunDataList = null;
        // Kinds given on the command line replace KINDS entirely rather than being added to it.
        if (!headerList.isEmpty()) {
            //XMLHEADで始まる種別コマンド入力があればそれを優先

            denbunDataList = creator.getDenbunList(headerList, BRANCHES, start, end);
        } else {

            //なければ既定の種別を使用。
            denbunDataList = creator.getDenbunList(KINDS, BRANCHES, start, end);
        }

        //Typhoon XMLファイル生成処理
        List<TypnXmlSaucer> typnXmlSaucerList = new ArrayList<TypnXmlSaucer>();
        TyphoonXmlReader reader = new TyphoonXmlReader();
        byte[] binaryData = null;
        ByteArrayInputStream bai = null;
        TypnXmlSaucer saucer = null;
        String headerKind = null;
        for (DenbunData denbunData : denbunDataList) {
            headerKind = denbunData.getHeaderKind();
            System.out.println(headerKind
                               + "_"
                               + denbunData.getHeaderBranch()
                               + "_"
                               + denbunData.getHeaderTime()
                               + "の電文を取得しました");
            binaryData = denbunData.getBinaryData();
            //開発環境の場合のみ、gzipのスキップが必要
            if ("DEVELOP_DB".equals(CommonClassFactory.getSystemName())) {
                byte[] bgzip = getGzip(binaryData);
                binaryData = doGunzip(bgzip);
            }

            // A failure to parse one bulletin is printed and skipped so the remaining bulletins
            // are still read; a null saucer is dropped as well.
            try {
                bai = new ByteArrayInputStream(binaryData);
                saucer = reader.read(bai);
                if (saucer != null) {
                    saucer.setDataTypeCode(headerKind);
                    typnXmlSaucerList.add(saucer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bai != null) {
                    try {
                        bai.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        //抽出したtcid群をtcid情報の更新・削除用LISTに登録
        List<String> updateTypnXMLList = new ArrayList<String>();
        List<String> daleteTypnXMLList = new ArrayList<String>();
        TyphoonXmlWriter writer = new TyphoonXmlWriter();
        // init comes before every write and getTcid is read right after it, so the tcid taken here
        // belongs to this saucer.
        for (TypnXmlSaucer typnXmlSaucer : typnXmlSaucerList) {
            writer.init();
            writer.write(typnXmlSaucer, false); //XML生成

            //抽出したtcidをtcid情報の更新・削除用LISTに登録
            String tcid = writer.getTcid();
            // Each tcid is listed once even when several bulletins share it, so it gets a single
            // putTyphoonInfo call below.
            if (!updateTypnXMLList.contains(tcid)) {
                updateTypnXMLList.add(tcid);
            }

            //取消電文はtcidの削除LISTに登録
            if (typnXmlSaucer.isCancel()) {
                if (!daleteTypnXMLList.contains(tcid)) {
                    daleteTypnXMLList.add(tcid);
                    if (updateTypnXMLList.contains(tcid)) {
                        updateTypnXMLList.remove(tcid);
                    }
                }
            }
        }

        // The CREX pass runs after the tcid lists are built and reuses the same writer, writing
        // each saucer again with the CREX flag after convert has run on it.
        if (crexFlag) {
            CrexConverter crexConverter = new CrexConverter();
            for (TypnXmlSaucer typnXmlSaucer : typnXmlSaucerList) {
                crexConverter.convert(typnXmlSaucer);
                writer.init();
                writer.write(typnXmlSaucer, crexFlag); //XML生成
            }
        }

        //tcid情報更新への登録・更新・削除要求。
        Adess2TyphoonXMLDirectAccess txda = new Adess2TyphoonXMLDirectAccess();
        String tcid = null;

        //tcid群の登録・更新処理
        for (int i = 0; i < updateTypnXMLList.size(); i++) {
            tcid = updateTypnXMLList.get(i);
            txda.putTyphoonInfo(tcid);
            TyphoonInfoBean tib = txda.getTyphoonInfoBean(tcid);
            String typnNumber = tib.getTyphoonNumber();
            if (typnNumber.equals("////")) {
                System.out.println("識別情報(tcid):" + tcid + " の熱帯低気圧の台風互換XMLを作成・更新しました");
            } else {
                System.out.println("識別情報(tcid):"
                                   + tcid
                                   + ", 台風第"
                                   + typnNumber
                                   + "号 の台風互換XMLを作成・更新しました");
            }
        }

        //tcid群の削除処理
        for (int i = 0; i < daleteTypnXMLList.size(); i++) {
            tcid = daleteTypnXMLList.get(i);
            txda.removeTyphoonInfo(tcid);
            System.out.println("識別情報(tcid):" + tcid + " の台風互換XMLを削除しました");
        }

        if (denbunDataList.size() == 0) {
            System.out.println("前回の実行時刻以降に入電した電文はありませんでした : " + start);
        }
        // The window end is saved even when no bulletins were found, so the next run starts where
        // this one stopped.
        creator.setTimeFile(end);
    }

    /**
     * 対象電文を電文アクセスから取得する
     * @param kinds
     * @param branches
     * @param start
     * @param end
     * @return
     */
    protected List<DenbunData> getDenbunList(List<String> kinds, List<String> branches,
                                             Date start, Date end) {
        // Queries every kind against every branch, e.g. two kinds and one branch make two
        // searchByReceivedTime calls; null results are skipped. Any exception makes the whole
        // method return null, not a partial list.
        List<DenbunData> denbunDataList = new ArrayList<DenbunData>();
        try {
            DenbunAccess access = CommonClassFactory.getDenbunAccess();
            for (String kind : kinds) {
                for (String branch : branches) {
                    List<DenbunData> list = access.searchByReceivedTime(kind, branch, start, end);
                    if (list != null) {
                        denbunDataList.addAll(list);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        //ソートをかける
        Collections.sort(denbunDataList, new DenbunDataComparator(DenbunDataComparator.ASC));

        return denbunDataList;
    }

    /**
     * タイムスタンプDATE保存ファイルに時刻を書き込む
     * 
     * @param date
     */
    private void setTimeFile(Date date) {
        // Overwrites the file with one line in the sdf pattern, which getTimeFile parses back;
        // write errors are only printed.
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(
                    new BufferedOutputStream(
                            new FileOutputStream(this.timefile))));
            //datetime書き込み
            writer.write(this.sdf.format(date) + "\n");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * タイムスタンプDATE保存ファイルから時刻を取得する
     * 
     * @return
     */
    private Date getTimeFile() {
        Date date = null;
        BufferedReader reader = null;
        String line = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(
                            new BufferedInputStream(
                                    new FileInputStream(this.timefile))));
            //空行と#で始まる行は読み飛ばし、最初の行をparse
            while ((line = reader.readLine()) != null) {
                // Blank lines and lines starting with # are skipped and only the first other line
                // is parsed; a parse error is printed and leaves date null.
                if (!line.isEmpty() && line.charAt(0) != '#') {
                    date = this.sdf.parse(line);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return date;
    }

    public String getTimefile() {
        return this.timefile;
    }

    public void setTimefile(String timefile) {
        this.timefile = timefile;
    }

    /**
     * Orders bulletins by header time and, when both header times are null or equal, by received
     * time. Null dates sort last in either order, because the null cases return before order is
     * applied.
     */
    class DenbunDataComparator implements Comparator<DenbunData> {
        public static final int DESC = -1;
        public static final int ASC = 1;

        private int order = 1;

        public DenbunDataComparator() {
            super();
        }

        public DenbunDataComparator(int order) {
            super();
            this.order = order;

        }

        public int compare(DenbunData o1, DenbunData o2) {
            Date d1 = o1.getHeaderTime();
            Date d2 = o2.getHeaderTime();
            // The fallback applies only to a tie; if just one header time is null, received times
            // are not consulted and the null one sorts after the other.
            if ((d1 == null && d2 == null) || (d1 != null && d1.equals(d2))) {
                d1 = o1.getReceivedTime();
                d2 = o2.getReceivedTime();
            }

            if (d1 == null && d2 == null) {
                return 0;
            } else if (d2 == null) {
                return DESC;
            } else if (d1 == null) {
                return ASC;
            }

            // order is 1 or -1, so multiplying flips the comparison for a descending sort.
            return order * d1.compareTo(d2);
        }
    }

    /**
     * Returns the bytes from the first offset where the three gzSign bytes appear; if they are
     * never found, n stays 0 and the whole input is copied.
     */
    private static byte[] getGzip(byte[] denbun) {
        //開発環境：ヘッダ情報の列からGZIPファイルを取り出す
        int n = 0;
        int[] gzSign = { 0x1f, 0x8b, 0x08 };
        for (int i = 0; i < denbun.length - gzSign.length; i++) {
            if ((denbun[i + 0] == (byte) gzSign[0])
                && (denbun[i + 1] == (byte) gzSign[1])
                && (denbun[i + 2] == (byte) gzSign[2])) {
                n = i;
                break;
            }
        }

        byte[] binary = new byte[denbun.length - n ];

        for (int i = n; i < denbun.length; i++) {
            binary[i - n ] = denbun[i];
        }
        return binary;
    }

    private static byte[] doGunzip(byte[] binary) {
        if(binary == null){
            return null;
        }
        // This buffer, sized to the compressed length, serves only as the read chunk; after the
        // loop it is replaced by the full decompressed output.
        byte[] buf = new byte[binary.length];
    // gzipデータからバイト配列へ変換　
        try {
            InputStream is = new ByteArrayInputStream(binary);
            GZIPInputStream gzipInputStream = new GZIPInputStream(is);

            // 出力オブジェクト
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int n = 0;
            while ((n = gzipInputStream.read(buf, 0, buf.length)) != -1)
            {
              baos.write(buf, 0, n);
            }

            buf = baos.toByteArray();
            gzipInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (buf);
    }
}
