/*
 * Tests the typhoon data creator. It takes KFXC7x telegrams in the denbun table received after the
 * time in a last-time file, writes each to a work directory and converts them into a typhoon data
 * file. The test builds a config with config/db's properties and an xml/DataConvertEnv.xml
 * pointing crex output at a temp directory, then inserts four telegrams. The creator runs as a
 * child process twice: first with last time 1 Sep 00:00, then with no last-time file.
 */
package jp.go.ixvabex.adess.common.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.go.ixvabex.adess.common.DevelopDb;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.CrexTexts;

/**
 * 台風データ作成: 前回より後に受信した KFXC70-75 の電文を作業ディレクトリに書き、台風データファイル (CreateTypnFile) にする。
 * 子プロセスのクラスパスは config/db の設定に、台風データファイルの出力先を一時ディレクトリにする /xml/DataConvertEnv.xml を加えたもの。
 */
class TyphoonGokanDataCreatorTest {

    @Test
    void convertsNewTelegramsAndRewritesTheLastDate(@TempDir Path dir) throws Exception {
        Path conf = Files.createDirectories(dir.resolve("conf/xml"));
        Path out = Files.createDirectory(dir.resolve("out"));
        Path work = Files.createDirectory(dir.resolve("work"));
        Files.copy(Paths.get("config/db/adess-common.properties"), dir.resolve("conf/adess-common.properties"));
        // Sets the crex output directory and the name pattern TYPN_XXXX.txt; the test expects
        // TYPN_2611.txt for typhoon 2611.
        Files.write(conf.resolve("DataConvertEnv.xml"), ("<nowc><contents id=\"output\"><data key=\"crex\">" + out + "/</data></contents>"
            + "<contents id=\"filename\"><data key=\"crex\">TYPN_XXXX.txt</data></contents>"
            + "<contents id=\"filepath\"><data key=\"logexe\"></data></contents></nowc>").getBytes());
        DevelopDb.execute("DELETE FROM denbun WHERE HEADERKIND LIKE 'KFXC7%'");
        // Received 31 Aug 18:05, before the last time, so the first run must skip it.
        insert("KFXC70", "2026-08-31 18:00:00", "2026-08-31 18:05:00", CrexTexts.text("KFXC70", "2611", "000", "01", 31, 18));
        insert("KFXC70", "2026-09-01 00:00:00", "2026-09-01 00:05:00", CrexTexts.text("KFXC70", "2611", "001", "01", 1, 0, 24, 48));
        // Replacing the line start "00 01 03" with "12 01 03" breaks KFXC71's format. It is still
        // written to work but only logged at FINE, not converted.
        insert("KFXC71", "2026-09-01 03:00:00", "2026-09-01 03:05:00",
            CrexTexts.text("KFXC71", "2611", "002", "00", 1, 3).replace("\n00 01 03", "\n12 01 03"));
        insert("KFXC70", "2026-09-01 06:00:00", "2026-09-01 06:05:00", CrexTexts.text("KFXC70", "2611", "003", "03", 1, 6));
        Path last = dir.resolve("last.txt");
        // A 17-digit time, 1 Sep 00:00, followed by a newline.
        Files.write(last, "20260901000000000\n".getBytes());

        int[] status = new int[1];
        // The config directory passed is the parent of xml, holding both adess-common.properties
        // and xml/DataConvertEnv.xml.
        String log = DevelopDb.runIn(conf.getParent().toString(), status, TyphoonGokanDataCreator.class, last.toString(), work.toString());
        assertEquals(0, status[0], log);
        // 前回より後の 3 通がファイルになり、形式の違う KFXC71 は FINE のログに出て変換されない
        assertTrue(Files.exists(work.resolve("KFXC70_RJTD_010000.dat")) && Files.exists(work.resolve("KFXC71_RJTD_010300.dat")));
        assertFalse(Files.exists(work.resolve("KFXC70_RJTD_311800.dat")));
        assertTrue(log.contains("[FINE]") && log.contains("データ形式が不正です。D16201_JIKKYOU"), log);
        List lines = Files.readAllLines(out.resolve("TYPN_2611.txt"));
        assertEquals("@2611 004 02611 HINNAMNOR  ", lines.get(0));
        assertEquals(5, lines.size());
        // The file is rewritten with the newest received time (06:05), plus a comment line naming
        // that telegram's header.
        assertEquals("20260901060500000\n#last received: KFXC70 RJTD 010600", new String(Files.readAllBytes(last)));
        // 前回時刻のファイルがない初回は、受信済みの電文をすべて変換する
        Files.delete(last);
        log = DevelopDb.runIn(conf.getParent().toString(), status, TyphoonGokanDataCreator.class, last.toString(), work.toString());
        assertEquals(0, status[0], log);
        assertTrue(Files.exists(work.resolve("KFXC70_RJTD_311800.dat")), log);
    }

    private static void insert(String kind, String headerTime, String receivedTime, String text) throws Exception {
        DevelopDb.execute("INSERT INTO denbun (HEADERKIND,HEADERBRANCH,HEADERTIME,HEADERCODE,RECEIVEDTIME,HONBUN) VALUES ('"
            + kind + "','RJTD','" + headerTime + "',NULL,'" + receivedTime + "','" + text + "')");
    }
}
