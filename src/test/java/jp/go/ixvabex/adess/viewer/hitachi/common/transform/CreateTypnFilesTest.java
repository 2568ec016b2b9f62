/*
 * Runs CreateTypnFiles in a child process on CREX typhoon telegrams and reads the Shift_JIS XML it
 * writes into the directories XMLNameParser reports. The constructor creates all six directories
 * and deletes this test's two files from each, so each test starts with no file for them. Within a
 * test the steps must run in order, since each telegram updates the file the step before wrote.
 * The third argument picks the output mode: KFXC80 writes to cur, old and all, while KFXC90 writes
 * to the *90 directories and merges KFXC8x and KFXC9x information.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.transform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.go.ixvabex.adess.common.DevelopDb;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.util.XMLNameParser;

/**
 * 台風 XML 作成: CREX 台風電文 1 通を /xml/TypnXmlOutputDir.xml の cur / old / all ディレクトリの台風 XML にする。
 * KFXC90 出力では KFXC8 系と KFXC9 系の情報を TypnMergeFile で合体する。台風 2677 と TD_KFXC83 はこのテストだけが使う。
 */
class CreateTypnFilesTest {

    /**
     * These paths are fixed directories, not a temp dir, so files outlive a test and are cleared
     * in the constructor.
     */
    private final XMLNameParser dirs;

    /**
     * JUnit creates a new instance for each test method by default, so this cleanup runs before
     * each test.
     */
    CreateTypnFilesTest() throws Exception {
        dirs = new XMLNameParser();
        String[] all = {dirs.curDirectory, dirs.oldDirectory, dirs.allDirectory, dirs.curDirectory90, dirs.oldDirectory90, dirs.allDirectory90};
        for (int i = 0; i < all.length; i++) {
            new File(all[i]).mkdirs();
            new File(all[i], "TP_2677.xml").delete();
            new File(all[i], "TD_KFXC83.xml").delete();
        }
    }

    private String run(Path dir, String name, String text, String type) throws Exception {
        Path file = dir.resolve(name);
        Files.write(file, text.getBytes());
        int[] status = new int[1];
        // Returns the child's output for the log checks; the exit status is not checked here.
        return DevelopDb.run(status, true, CreateTypnFiles.class, file.toString(), "1", type);
    }

    private static String read(String dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), "Shift_JIS");
    }

    private static int count(String xml, String s) {
        // With limit -1, split keeps trailing empty pieces, so a match at the very end is still
        // counted as pieces minus one. The argument is a regex, and the tags searched for contain
        // no special characters.
        return xml.split(s, -1).length - 1;
    }

    @Test
    void writesTyphoonXmlToCurrentOldAndAll(@TempDir Path dir) throws Exception {
        run(dir, "KFXC80_RJTD_010000.dat", CrexTexts.text("KFXC80", "2677", "001", "01", 1, 0, 24, 48, 72), "KFXC80");
        String xml = read(dirs.curDirectory, "TP_2677.xml");
        // After the first telegram, the cur and all copies are identical.
        assertEquals(xml, read(dirs.allDirectory, "TP_2677.xml"));
        assertTrue(xml.contains("<typhoon code=\"02677\" name=\"HINNAMNOR\" number=\"2677\">"), xml);
        assertTrue(xml.contains("<information issued=\"2026-09-01T00:00:00Z\" number=\"1\">"), xml);
        assertTrue(xml.contains("<center confidence=\"0001\" latitude=\"20d30mN\" longitude=\"135d45mE\" pressure=\"965hPa\"/>"), xml);
        assertTrue(xml.contains("<wind distanceFromCenter=\"30km\" gust=\"100kt\" max=\"70kt\"/>"), xml);
        // The 72 hour forecast is valid three days after the issue time.
        assertTrue(xml.contains("<forecast dateTime=\"2026-09-04T00:00:00Z\" valid=\"72\">"), xml);
        // The radius is 60 + 72 = 132, from CrexTexts' forecast circle field.
        assertTrue(xml.contains("<forecastCircle probability=\"70%\" radius=\"132NM\"/>"), xml);
        // The 24, 48 and 72 hour forecasts make 3.
        assertEquals(3, count(xml, "<forecast "));

        // 台風番号のない熱帯低気圧は TD_<種別>.xml
        run(dir, "KFXC83_RJTD_010000.dat", CrexTexts.text("KFXC83", "////", "001", "00", 1, 0, 24), "KFXC80");
        // With no number ("////"), the file is named from the telegram kind, and code, name and
        // number are written as slashes.
        assertTrue(read(dirs.curDirectory, "TD_KFXC83.xml").contains("<typhoon code=\"///\" name=\"///\" number=\"////\">"));

        // 消滅 (台風符号 03) すると old ディレクトリへ移り、dissipated が付く
        run(dir, "KFXC80_RJTD_010600.dat", CrexTexts.text("KFXC80", "2677", "002", "03", 1, 6), "KFXC80");
        // The dissipated typhoon's file leaves cur.
        assertFalse(new File(dirs.curDirectory, "TP_2677.xml").exists());
        xml = read(dirs.oldDirectory, "TP_2677.xml");
        assertTrue(xml.contains("<dissipated>2026-09-01T06:00:00Z</dissipated>"), xml);
        // The old file keeps both pieces of information.
        assertEquals(2, count(xml, "<information "));

        // 出力方式の誤りはログに出る
        String log = run(dir, "KFXC80_RJTD_011200.dat", "", "KFXC70");
        // KFXC70 is not an accepted output mode here, and the log names it.
        assertTrue(log.contains("[FINE]") && log.contains("出力方式が不正です。出力方式＝[KFXC70]"), log);
    }

    @Test
    void mergesKfxc8AndKfxc9InformationForKfxc90(@TempDir Path dir) throws Exception {
        // KFXC80 (情報番号 1000 を加える) の 72 時間までの予報
        run(dir, "KFXC80_RJTD_010000.dat", CrexTexts.text("KFXC80", "2677", "001", "01", 1, 0, 24, 48, 72), "KFXC90");
        String xml = read(dirs.curDirectory90, "TP_2677.xml");
        // Information number 001 plus 1000 gives 1001.
        assertTrue(xml.contains("number=\"1001\""), xml);
        // モード 4: 同じ時刻の KFXC90 の 96・120 時間予報と合体し、情報は 1001 の 1 つ (予報 5)
        run(dir, "KFXC90_RJTD_010000.dat", CrexTexts.text("KFXC90", "2677", "001", "00", 1, 0, 96, 120), "KFXC90");
        xml = read(dirs.curDirectory90, "TP_2677.xml");
        assertEquals(1, count(xml, "<information "), xml);
        // The 24, 48 and 72 hour forecasts from KFXC80 plus the 96 and 120 hour forecasts from
        // KFXC90 make 5, all under one information.
        assertEquals(5, count(xml, "<forecast "), xml);
        assertTrue(xml.contains("<forecast dateTime=\"2026-09-06T00:00:00Z\" valid=\"120\">"), xml);
        // モード 3: 03 時の KFXC80 (24 時間予報) に、直前の情報の 48 時間以降の予報を加える
        run(dir, "KFXC80_RJTD_010300.dat", CrexTexts.text("KFXC80", "2677", "002", "00", 1, 3, 24), "KFXC90");
        xml = read(dirs.curDirectory90, "TP_2677.xml");
        assertEquals(2, count(xml, "<information "), xml);
        // The new information has its own 24 hour forecast plus the earlier 48, 72, 96 and 120,
        // which makes 5 more.
        assertEquals(5 + 5, count(xml, "<forecast "), xml);
        // モード 1: 訂正報は同じ情報番号の情報を置き換え、同じく合体する
        run(dir, "KFXC80_RJTD_010300_CCA.dat", CrexTexts.text("KFXC80", "2677", "002", "00", 1, 3, 24).replace(" 0960 024 ", " 0950 024 "), "KFXC90");
        xml = read(dirs.curDirectory90, "TP_2677.xml");
        assertEquals(2, count(xml, "<information "), xml);
        assertTrue(xml.contains("corrected=\"2026-09-01T03:00:00Z\""), xml);
        assertTrue(xml.contains("pressure=\"950hPa\""), xml);
        // The correction replaces information 1002 instead of adding one, so both counts stay the
        // same.
        assertEquals(10, count(xml, "<forecast "), xml);
        // 06 時は KFXC90 が先: 合体する KFXC8 系がなく、情報 2 が加わる
        run(dir, "KFXC90_RJTD_010600.dat", CrexTexts.text("KFXC90", "2677", "002", "00", 1, 6, 96, 120), "KFXC90");
        xml = read(dirs.curDirectory90, "TP_2677.xml");
        // With no KFXC8x information to merge, the KFXC90 information is added on its own with
        // just its 96 and 120 hour forecasts.
        assertEquals(3, count(xml, "<information "), xml);
        // モード 2: 後から来た 06 時の KFXC80 に KFXC90 の 96・120 時間予報を加える
        run(dir, "KFXC80_RJTD_010600.dat", CrexTexts.text("KFXC80", "2677", "003", "00", 1, 6, 24, 48, 72), "KFXC90");
        xml = read(dirs.curDirectory90, "TP_2677.xml");
        assertEquals(4, count(xml, "<information "), xml);
        // 10 from before, 2 from the lone KFXC90 information, and 24, 48, 72 plus 96 and 120 for
        // the merged one.
        assertEquals(10 + 2 + 5, count(xml, "<forecast "), xml);
        assertEquals(xml, read(dirs.allDirectory90, "TP_2677.xml"));
    }
}
