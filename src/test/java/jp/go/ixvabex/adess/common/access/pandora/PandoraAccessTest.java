package jp.go.ixvabex.adess.common.access.pandora;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.DevelopDb;
import jp.go.ixvabex.adess.common.access.DenbunAccess;
import jp.go.ixvabex.adess.common.access.DenbunData;
import pandora.PandoraDataServer;

/**
 * 開発用 HTTP 環境 (L2-L8, L11): stubs/ の Pandora データサーバの代替をこのプロセスで起動し、
 * その pandora_url の設定で別プロセスから CommonClassFactory の部品を呼ぶ。
 */
class PandoraAccessTest {

    @TempDir
    static Path dir;

    private static HttpServer server;

    private static void write(String name, String text) throws Exception {
        Path p = dir.resolve("data/" + name);
        Files.createDirectories(p.getParent());
        Files.write(p, text.getBytes("UTF-8"));
    }

    private static void telegram(String name, String kind, String branch, String htime, String rtime, String body) throws Exception {
        write("DENBUN/" + name + ".tsv", "header-kind\t" + kind + "\nheader-branch\t" + branch + "\nheader-time\t" + htime
            + "\nheader-code\tnull\nreceived-time\t" + rtime + "\nisText\ttrue\n");
        write("DENBUN/" + name + ".den", body);
    }

    @BeforeAll
    static void startStandIn() throws Exception {
        telegram("a", "SMJP01", "RJTD", "2026-01-10t0000", "2026-01-10t0005", "BODY-A\nLINE2");
        telegram("b", "SMJP01", "RJTD", "2026-01-10t0600", "2026-01-10t0603", "BODY-B");
        telegram("c", "SMJP01", "RJAA", "2026-01-10t0600", "2026-01-10t0604", "BODY-C");
        telegram("d", "SMJP02", "RJTD", "2026-01-10t0600", "2026-01-10t0602", "BODY-D");
        // 受信は日本時間で 1 月 (202601 の表) と 12 月 (202512 の表)
        telegram("e", "SMJP01", "RJTD", "2025-12-31t1800", "2025-12-31t1802", "BODY-E");
        telegram("f", "SMJP01", "RJTD", "2025-12-31t1400", "2025-12-31t1401", "BODY-F");
        server = PandoraDataServer.start(0, dir.resolve("data").toFile());
        Files.createDirectories(dir.resolve("conf"));
        write("../conf/adess-common.properties", "adess-common.system.type=HTTP\nadess-common.access.pandora_url=http://127.0.0.1:"
            + server.getAddress().getPort() + "/\n");
    }

    @AfterAll
    static void stopStandIn() {
        server.stop(0);
    }

    private static String run(String job) throws Exception {
        int[] status = new int[1];
        String out = DevelopDb.runIn(dir.resolve("conf").toString(), status, PandoraAccessTest.class, job);
        assertEquals(0, status[0], out);
        return out;
    }

    @Test
    void telegramsByHeaderAndReceivedTime() throws Exception {
        assertEquals("DEVELOP_HTTP PandoraDenbunAccess\n"
            + "F 1400 E 1800 A 0000 B 0600\n"
            + "A B C\n"
            + "SMJP01 RJTD 100000\n\nBODY-A\nLINE2\n"
            + "B\n", run("L2"));
    }

    private static final SimpleDateFormat UTC = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static Date t(String s) throws Exception {
        UTC.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        return UTC.parse(s);
    }

    private static String bodies(List list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(i > 0 ? " " : "").append(((DenbunData) list.get(i)).getLine().substring(5));
        }
        return sb.toString();
    }

    /** 別プロセス: args[0] の仕事を HTTP 環境で行い、結果を標準出力に書く。 */
    public static void main(String[] args) throws Exception {
        String job = args[0];
        if ("L2".equals(job)) {
            DenbunAccess access = CommonClassFactory.getDenbunAccess();
            System.out.println(CommonClassFactory.getSystemName() + " " + access.getClass().getSimpleName());
            // ヘッダ時刻: 日本時間の月の表を新しい方から、受信時刻の順に
            List list = access.search("SMJP01", "RJTD", t("2025-12-31 00:00"), t("2026-01-10 06:00"));
            StringBuffer sb = new StringBuffer();
            SimpleDateFormat hhmm = new SimpleDateFormat("HHmm");
            hhmm.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            for (int i = 0; i < list.size(); i++) {
                DenbunData d = (DenbunData) list.get(i);
                sb.append(i > 0 ? " " : "").append(d.getLine().substring(5)).append(' ').append(hhmm.format(d.getHeaderTime()));
            }
            System.out.println(sb);
            // 受信時刻とワイルドカードの官署
            System.out.println(bodies(access.searchByReceivedTime("SMJP01", "RJ??", t("2026-01-10 00:00"), t("2026-01-10 06:04"))));
            System.out.print(access.search("SMJP01", "RJTD", t("2026-01-10 00:00"), t("2026-01-10 00:00")).get(0));
            // 件数の上限は新しい方を残す
            access.setLimitDenbunSize(1);
            System.out.println(bodies(access.search("SMJP01", "RJTD", t("2026-01-10 00:00"), t("2026-01-10 06:00"))));
        }
    }
}
