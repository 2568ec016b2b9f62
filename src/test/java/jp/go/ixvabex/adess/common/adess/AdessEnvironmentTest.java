package jp.go.ixvabex.adess.common.adess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.belnonex.ssg.ssd.adess.gacomn.AdessSession;
import com.belnonex.ssg.ssd.adess.gacomn.BushoMasterBean;
import com.belnonex.ssg.ssd.adess.gacomn.CertMasterBean;
import com.belnonex.ssg.ssd.adess.gacomn.ChitenMasterBean;
import com.belnonex.ssg.ssd.adess.gacomn.KankuMasterBean;
import com.belnonex.ssg.ssd.adess.gacomn.KanshoMasterBean;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.DevelopDb;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.access.DenbunAccess;
import jp.go.ixvabex.adess.common.access.DenbunData;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.access.ImageData;
import jp.go.ixvabex.adess.common.access.NormalValueData;
import jp.go.ixvabex.adess.common.access.NormalValueType;
import jp.go.ixvabex.adess.common.access.ReportData;
import jp.go.ixvabex.adess.common.access.TableAccess;
import jp.go.ixvabex.adess.common.access.table.Chiten;
import jp.go.ixvabex.adess.common.event.AdessFileSender;
import jp.go.ixvabex.adess.common.logininfo.AdessLoginInfo;
import jp.go.ixvabex.adess.common.send.DenbunSender;
import jp.go.ixvabex.adess.common.send.SendDenbunData;

/**
 * ADESS 環境 (config/adess、Oracle の代わりに開発用 MariaDB のデータベース adessora と tc01 / tc02 / jmadev):
 * 電文、アメダスと METAR、報告、マスタ、平年値、ファイル、画像、発信 (AdessFileSender を含む)、
 * ログイン情報、ログ。CommonClassFactory の呼び出しは config/adess を並べた別プロセス (main) で行う。
 */
public class AdessEnvironmentTest {

    /** 別プロセスの出力 */
    private static String out;

    /** 別プロセスのクラスパスに置く設定ディレクトリ */
    private static String config;

    @BeforeAll
    static void runTheLibraryInTheAdessEnvironment(@TempDir Path dir) throws Exception {
        byte[] gz = gzip("SMJP01 RJTD 010600 RRA\r\r\nSECOND");
        DevelopDb.execute("DELETE FROM adessora.GAKI_SRCHTELE_TBL",
            "INSERT INTO adessora.GAKI_SRCHTELE_TBL (RECV_KIND, DATA_TYPE_CD, HD_HSIN_KNSH_CD, OBS_DTM, TELE_HEADER,"
            + " RECV_TELE_DTM, TELE_BODY) VALUES ('0', 'SMJP01', 'RJTD', '20260101000000', 'SMJP01 RJTD 010000',"
            + " '20260101000310', 'SMJP01 RJTD 010000\r\r\nFIRST'), ('0', 'SMJP01', 'RJTD', '20260101060000',"
            + " 'SMJP01 RJTD 010600 RRA', '20260101060400', x'" + hex(gz) + "'), ('0', 'SMJP02', 'RJTD',"
            + " '20260101000000', 'SMJP02 RJTD 010000', '20260101000500', 'OTHER')",
            "INSERT INTO adessora.GAKI_SRCHTELE_TBL (RECV_KIND, DATA_TYPE_CD, HD_HSIN_KNSH_CD, OBS_DTM, RECV_TELE_DTM,"
            + " FILE_FORM, KIHO_FNO, KIHO_FNAME, INST_DATE) VALUES ('1', 'VPTW50', 'RJTD', '20260101000000',"
            + " '20260101001000', 'XML', 'F1', 'vptw.xml', '20260101001000'), ('1', 'QXJP01', 'RJTD',"
            + " '20260101120000', '20260101121000', 'PNG', 'F1', 'chart.png', '20260101121000'), ('1', 'QXJP02', 'RJTD',"
            + " '20440301180000', '20440301181000', 'PNG', 'F1', 'chart2.png', '2044-03-01 18:10:00')",
            "DELETE FROM adessora.JMA_DATA_AMEDAS_CALC WHERE LOCATIONCODE IN ('44132', '44136')",
            "INSERT INTO adessora.JMA_DATA_AMEDAS_CALC (OBSERVATIONTIME, LOCATIONCODE, LATITUDE, LONGITUDE, TROUBLE_INDEX,"
            + " WIND_SPEED, TEMPERATURE, TEMPERATURE_AQC) VALUES ('2026-01-01 00:00:00', '44132', 35.69, 139.75, '0', 31,"
            + " 2931, 1), ('2026-01-01 00:10:00', '44132', 35.69, 139.75, '0', 35, 2951, 1), ('2026-01-01 00:10:00',"
            + " '44136', 35.73, 139.66, '0', 12, 2901, 1)",
            "DELETE FROM adessora.TCDC_DMETNMM0_TBL", "DELETE FROM adessora.TCDC_DMETNMMA_TBL",
            "INSERT INTO adessora.TCDC_DMETNMM0_TBL VALUES ('20260101000000000', 'RJTT', 35553, 139781, '"
            + metar("RJTT    27015") + "', '20260101000100000', 'SAJP31 RJTD'), ('20260101000000000', 'EGLL', 51477, -461, '"
            + metar("EGLL    27015") + "', '20260101000100000', 'SAUK31 EGRR')",
            "INSERT INTO adessora.TCDC_DMETNMMA_TBL (OBSVTIME, OBSVPOINT, LATITUDE, LONGITUDE, POINTREPO) VALUES"
            + " ('20260101000000000', 'RJTT', 35553, 139781, 'METAR RJTT 010000Z 27015KT 9999 FEW030 08/M02 Q1020=')",
            "DELETE FROM tc02.TCDC_ANWMONUM_MST_1",
            "INSERT INTO tc02.TCDC_ANWMONUM_MST_1 (REGION_ID, INDEX_NUMBER, NAME_ALPHA, NAME_KANJI, G_LAT_DEGREE,"
            + " G_LAT_MINUTE, G_LAT_FLAG, G_LON_DEGREE, G_LON_MINUTE, G_LON_FLAG) VALUES (2, 47662, 'TOKYO', '東京', 35, 41,"
            + " '0', 139, 45, '0'), (2, 47401, 'WAKKANAI', '稚内', 45, 24, '0', 141, 41, '0'), (5, 94767, 'SYDNEY',"
            + " 'シドニー', 33, 57, '1', 151, 10, '0')",
            "DELETE FROM jmadev.JMA_DATA_NORMAL_SURFACE_DAILY",
            "INSERT INTO jmadev.JMA_DATA_NORMAL_SURFACE_DAILY VALUES (15, '47401', 201, 30, 1991, 2020, 1, '1.5,8,2.5,6'),"
            + " (15, '47401', 201, 30, 1991, 2020, 2, '0.1,8')");

        Path files = Files.createDirectories(dir.resolve("files"));
        Files.write(files.resolve("vptw.xml"), "<Report/>".getBytes("UTF-8"));
        Files.write(files.resolve("chart.png"), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        Files.write(files.resolve("chart2.png"), new byte[] {(byte) 0x89, 'P', 'N', 'G', 2});
        Path conf = Files.createDirectories(dir.resolve("conf"));
        Files.copy(Paths.get("config/adess/adess-common.properties"), conf.resolve("adess-common.properties"));
        Files.copy(Paths.get("config/adess/log4j.properties"), conf.resolve("log4j.properties"));
        Path ids = Files.createDirectories(conf.resolve("com/belnonex/ssg/ssd/adess/gautil"));
        Files.write(ids.resolve("IDConverter.properties"), ("F1=" + files + "/\n").getBytes("UTF-8"));
        config = conf.toString();
        int[] status = new int[1];
        out = DevelopDb.runIn(config, status, AdessEnvironmentTest.class);
        assertEquals(0, status[0], out);
    }

    @Test
    void telegramsBySearchTimeAndLimit() {
        assertTrue(out.contains("ENV ADESS"), out);
        // 新しい順の上限: ROWNUM
        assertTrue(out.contains("denbun all [SMJP01 RJTD 20260101000000 null FIRST, SMJP01 RJTD 20260101060000 RRA SECOND]"), out);
        assertTrue(out.contains("denbun header [SMJP01 RJTD 20260101060000 RRA SECOND]"), out);
        assertTrue(out.contains("denbun received [SMJP01 RJTD 20260101000000 null FIRST, SMJP02 RJTD 20260101000000 null OTHER]"), out);
        assertTrue(out.contains("denbun times [20260101000000, 20260101060000]"), out);
        assertTrue(out.contains("denbun limit [SMJP01 RJTD 20260101060000 RRA SECOND]"), out);
        assertTrue(out.contains("denbun mistake データ種類コード指定異常"), out);
    }

    @Test
    void amedasAndMetarFromTheBulkTables() {
        assertTrue(out.contains("bulk amedas [44132 20260101001000 35, 44136 20260101001000 12]"), out);
        assertTrue(out.contains("bulk amedas max [44132 20260101001000 35, 44136 20260101001000 12]"), out);
        assertTrue(out.contains("bulk amedas times [20260101000000, 20260101001000]"), out);
        // 10691 は国内の地点だけ
        assertTrue(out.contains("bulk metar [RJTT 20260101000000 270 15]"), out);
    }

    @Test
    void reportsFromTheReportTables() {
        assertTrue(out.contains("report [RJTT 35.553 139.781 METAR RJTT 010000Z 27015KT 9999 FEW030 08/M02 Q1020=]"), out);
    }

    @Test
    void masterTableByRangeListAndArea() {
        assertTrue(out.contains("table range [47401, 47662]"), out);
        assertTrue(out.contains("table list [47662, 94767]"), out);
        assertTrue(out.contains("table area [94767]"), out);
    }

    @Test
    void normalValuesJoinedWithTheirStation() {
        assertTrue(out.contains("normal [47401 稚内 1 2.5]"), out);
    }

    @Test
    void filesAndImagesThroughTheSearchTable() {
        assertTrue(out.contains("file names [vptw.xml] window [vptw.xml] empty []"), out);
        assertTrue(out.contains("file read <Report/> 20260101001000"), out);
        // 受信時刻 (INST_DATE) の新しい順
        assertTrue(out.contains("image [QXJP02 RJTD 20440301180000 20440301181000 png chart2.png 5,"
            + " QXJP01 RJTD 20260101120000 20260101121000 png chart.png 4]"), out);
    }

    @Test
    void sendersHandTheDispatcherWhatTheyWereGiven(@TempDir Path dir) throws Exception {
        // AdessDenbunSender: 電文 (STX/ETX を付けた本文) が発信制御に渡る
        assertTrue(out.contains("GacomnHassinTeleCntl userId=KSYS1411 comnInfo=[[SMJP01 RJTD null]] teleInfo=[[null 0 0 null null \n"
            + "SMJP01 RJTD\n\u0002\nHONBUN\n\u0003]] returnInfo=0"), out);
        assertTrue(out.contains("send denbun 発信電文結果(0:成功 1:失敗):0"), out);

        // AdessFileSender: 認証なしファイル発信 (宛先が ADESS ログイン ID)
        File file = dir.resolve("send.txt").toFile();
        Files.write(file.toPath(), "send".getBytes());
        int[] status = new int[1];
        String fileSend = DevelopDb.runIn(config, status, AdessFileSender.class, file.getPath(), "tk01ab", "sendname.txt", "true");
        assertEquals(0, status[0], fileSend);
        assertTrue(fileSend.contains("GacomnHassinTeleCntl userId=tk01ab comnInfo=[[    null]] teleInfo=[[02 0 2 sendname.txt "
            + "/app2/data2/JMADEV/tmp/send_file"), fileSend);
        assertTrue(fileSend.contains(".tmp null]] returnInfo=0"), fileSend);
        assertTrue(!file.exists());
        // ADESS ログイン ID がないと発信制御が 1 を返し、その文言になる
        Files.write(file.toPath(), "send".getBytes());
        fileSend = DevelopDb.runIn(config, status, AdessFileSender.class, file.getPath(), "");
        assertEquals(99, status[0], fileSend);
        assertTrue(fileSend.contains("returnInfo=1"), fileSend);
        assertTrue(fileSend.contains("発信情報の指定誤り"), fileSend);
        assertTrue(file.exists());
    }

    @Test
    void loginInfoFromTheAdessSession() {
        AdessSession session = new AdessSession();
        CertMasterBean cert = new CertMasterBean();
        cert.setUserID("tk01ab");
        session.setCertMasterBean(cert);
        ChitenMasterBean chiten = new ChitenMasterBean();
        chiten.setChitenNo("47662");
        chiten.setChitenNaate("RJTD");
        session.setChitenMasterBean(chiten);
        KanshoMasterBean own = new KanshoMasterBean();
        own.setKanshoName("東京");
        own.setKanshoLv(2);
        session.setOwnKanshoMasterBean(own);
        KanshoMasterBean use = new KanshoMasterBean();
        use.setKanshoNameEng("Tokyo");
        session.setUseKanshoMasterBean(use);
        BushoMasterBean busho = new BushoMasterBean();
        busho.setBushoName("予報課");
        session.setOwnBushoMasterBean(busho);
        KankuMasterBean kanku = new KankuMasterBean();
        kanku.setKankuName("東京管区");
        session.setOwnKankuMasterBean(kanku);

        AdessLoginInfo info = new AdessLoginInfo(session);
        assertEquals("tk01ab", info.getCertUserID());
        assertEquals("東京管区", info.getKankuName());
        assertEquals("東京", info.getOwnKanshoName());
        assertEquals(2, info.getOwnKanshoLv());
        assertEquals("Tokyo", info.getUseKanshoNameEng());
        assertEquals("予報課", info.getBushoName());
        assertEquals("47662", info.getChitenNo());
        assertEquals("RJTD", info.getChitenNaate());
    }

    @Test
    void logMessagesGoThroughTheLogWriter() {
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        try {
            new AdessLogMessage(AdessEnvironmentTest.class).info("log check");
        } finally {
            System.setErr(err);
        }
        assertTrue(buf.toString().contains(AdessEnvironmentTest.class.getName()), buf.toString());
        assertTrue(buf.toString().contains("log check"), buf.toString());
    }

    /** ADESS 環境での呼び出し (別プロセス)。 */
    public static void main(String[] args) throws Exception {
        System.out.println("ENV " + CommonClassFactory.getSystemName());
        Date t0 = utc("20260101000000");
        Date t6 = utc("20260101060000");
        DenbunAccess denbun = CommonClassFactory.getDenbunAccess();
        System.out.println("denbun all " + denbun(denbun.search("SMJP01", "RJTD")));
        System.out.println("denbun header " + denbun(denbun.search("SMJP0?", "RJTD", t6, t6)));
        System.out.println("denbun received " + denbun(denbun.searchByReceivedTime("SMJP01,SMJP02", "RJTD", t0,
            utc("20260101001000"))));
        System.out.println("denbun times " + times(denbun.searchHeaderTime("SMJP01", "RJTD", t0, t6)));
        denbun.setLimitDenbunSize(1);
        System.out.println("denbun limit " + denbun(denbun.search("SMJP*", "RJTD")));
        try {
            denbun.search(",", "RJTD");
        } catch (IllegalArgumentException e) {
            System.out.println("denbun mistake " + e.getMessage());
        }

        BulkDataAccess bulk = CommonClassFactory.getBulkDataAccess();
        Date t10 = utc("20260101001000");
        System.out.println("bulk amedas " + bulk(bulk.search((short) 10000, t10, t10), 13));
        System.out.println("bulk amedas max " + bulk(bulk.maxsearch((short) 10000, t0, t10, "TEMPERATURE"), 13));
        System.out.println("bulk amedas times " + times(bulk.getObservationTimeList((short) 10000, t0, t10)));
        System.out.println("bulk metar " + bulk(bulk.search((short) 10691, t0, t0), 11));

        StringBuffer sb = new StringBuffer();
        Iterator it = CommonClassFactory.getReportAccess().search((short) 10691, t0, t10).iterator();
        while (it.hasNext()) {
            ReportData r = (ReportData) it.next();
            sb.append(r.getLocationCode() + " " + r.getLatitude() + " " + r.getLongitude() + " " + r.getReport());
        }
        System.out.println("report [" + sb + "]");

        TableAccess table = CommonClassFactory.getTableAccess();
        System.out.println("table range " + codes(table.search("WMO_NUMBER", "47000", "47999")));
        System.out.println("table list " + codes(table.search("WMO_NUMBER", new String[] {"94767", "47662"})));
        System.out.println("table area " + codes(table.search("WMO_NUMBER", -34.5f, -33f, 151f, 152f)));

        NormalValueData n = (NormalValueData) CommonClassFactory.getNormalValueAccess()
            .search(NormalValueType.SFCDAY, "47401", "47401", 1, 1, new int[] {201}).get(0);
        System.out.println("normal [" + n.getLocCode() + " " + n.getLocName() + " " + n.getJMonth() + " " + n.getValue(1) + "]");

        FileAccess file = CommonClassFactory.getFileAccess();
        System.out.println("file names " + file.getFileNameList("TyphoonXMLvptw") + " window "
            + file.getFileNameList("TyphoonXMLvptw", t0, t10) + " empty "
            + file.getFileNameList("TyphoonXMLvptw", t6, t6));
        InputStream in = file.getInputStream("TyphoonXMLvptw", "vptw.xml");
        System.out.println("file read " + new String(in.readAllBytes(), "UTF-8") + " "
            + format(file.getLastModified("TyphoonXMLvptw", "vptw.xml")));
        in.close();

        List images = CommonClassFactory.getImageAccess().search("QXJP*", "RJTD");
        sb = new StringBuffer();
        for (int i = 0; i < images.size(); i++) {
            ImageData image = (ImageData) images.get(i);
            sb.append(i == 0 ? "" : ", ").append(image.getHeaderKind() + " " + image.getHeaderBranch() + " "
                + format(image.getHeaderTime()) + " " + format(image.getReceivedTime()) + " " + image.getContentType() + " "
                + new File(image.getURL().getPath()).getName() + " " + image.getURL().openStream().readAllBytes().length);
        }
        System.out.println("image [" + sb + "]");

        DenbunSender sender = CommonClassFactory.getDenbunSender();
        SendDenbunData d = new SendDenbunData();
        d.setHeaderKind("SMJP01");
        d.setHeaderBranch("RJTD");
        d.setBody("HONBUN");
        sender.addDenbun(d);
        String message = ((jp.go.ixvabex.adess.common.send.SendResult) sender.send().get(0)).getMessage();
        System.out.println("send denbun " + message.substring(message.lastIndexOf('\n') + 1));
        System.exit(0);
    }

    public static String denbun(List list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            DenbunData d = (DenbunData) list.get(i);
            String body = new String(d.getBinaryData());
            sb.append(i == 0 ? "" : ", ").append(d.getHeaderKind() + " " + d.getHeaderBranch() + " "
                + format(d.getHeaderTime()) + " " + d.getHeaderCode() + " " + body.substring(body.lastIndexOf('\n') + 1));
        }
        return "[" + sb + "]";
    }

    public static String bulk(List list, int element) throws AdessCommonException {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            BulkData b = (BulkData) list.get(i);
            sb.append(i == 0 ? "" : ", ").append(b.getLocationCode() + " " + format(b.getObservationTime()) + " "
                + b.getElement(element) + (element == 11 ? " " + b.getElement(12) : ""));
        }
        return "[" + sb + "]";
    }

    public static String codes(List list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(i == 0 ? "" : ", ").append(((Chiten) list.get(i)).getCode());
        }
        return "[" + sb + "]";
    }

    public static String times(List list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(i == 0 ? "" : ", ").append(format((Date) list.get(i)));
        }
        return "[" + sb + "]";
    }

    public static String format(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    public static Date utc(String s) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.parse(s);
    }

    /** METAR の固定長レコード: 地点、風向 (8-11)、風速 (11-14)、以降は空白。 */
    public static String metar(String head) {
        StringBuffer sb = new StringBuffer(head);
        while (sb.length() < 908) {
            sb.append(' ');
        }
        return sb.toString();
    }

    private static byte[] gzip(String s) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(buf);
        gz.write(s.getBytes("UTF-8"));
        gz.close();
        return buf.toByteArray();
    }

    private static String hex(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            sb.append(String.format("%02x", b[i] & 0xff));
        }
        return sb.toString();
    }
}
