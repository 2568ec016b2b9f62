/*
 * Runs CreateTypnFile in a child process on CREX typhoon telegrams built by CrexTexts, then checks
 * the fixed-layout file it keeps for each typhoon number. The temp dir holds
 * xml/DataConvertEnv.xml and is passed to runIn as the class path prefix, so the output directory
 * and file name pattern point into the temp dir. The steps share files and must run in order: the
 * first telegram creates TYPN_2611.txt, the second appends to it, and the bad telegram at the end
 * must leave it unchanged.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.transform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.go.ixvabex.adess.common.DevelopDb;

/**
 * 台風データファイル作成: CREX 台風電文 1 通を固定長の台風データファイルに変換する。
 * 出力先はクラスパスの /xml/DataConvertEnv.xml (プロパティより優先) で一時ディレクトリに向ける。
 */
class CreateTypnFileTest {

    @Test
    void writesThenUpdatesTheTyphoonFile(@TempDir Path dir) throws Exception {
        Path out = Files.createDirectory(dir.resolve("out"));
        Files.createDirectory(dir.resolve("xml"));
        // The output directory ends in "/" so the file name is appended directly, and XXXX is
        // filled with the typhoon number, as TYPN_2611 shows.
        Files.write(dir.resolve("xml/DataConvertEnv.xml"), ("<nowc><contents id=\"output\"><data key=\"crex\">" + out + "/</data></contents>"
            + "<contents id=\"filename\"><data key=\"crex\">TYPN_XXXX.txt</data></contents>"
            + "<contents id=\"filepath\"><data key=\"logexe\"></data></contents></nowc>").getBytes());
        Path typn = out.resolve("TYPN_2611.txt");
        int[] status = new int[1];

        // 新しい台風: 管理行 (レコード数 3、活動中 @)、実況 1 行と予報 2 行
        Path first = dir.resolve("KFXC70_RJTD_010000.dat");
        Files.write(first, CrexTexts.text("KFXC70", "2611", "001", "01", 1, 0, 24, 48).getBytes());
        // "1" is the conversion method; the last step shows other values are refused.
        DevelopDb.runIn(dir.toString(), status, CreateTypnFile.class, first.toString(), "1");
        List lines = Files.readAllLines(typn);
        // Record count 003 is one observation plus the 24 and 48 hour forecasts, and the trailing
        // @ marks the typhoon as active because the note is 01.
        assertEquals("@2611 003 02611 HINNAMNOR @", lines.get(0));
        assertTrue(((String) lines.get(1)).startsWith("2026-09-0100 TY 20d30mN 135d45mE 965 70 100 90 60 250 200  01 0001 02 03 315 10  11001 4 500"));
        assertTrue(((String) lines.get(3)).contains(" 48 22d00mN 133d00mE 960 80 115 108 "), (String) lines.get(3));

        // 消滅した台風の 2 通目: 1 行追記され、レコード数 4、活動中フラグは空白に
        Path second = dir.resolve("KFXC70_RJTD_010600.dat");
        // Note 03 marks dissipation, and no forecast hours are given, so only the observation line
        // is added.
        Files.write(second, CrexTexts.text("KFXC70", "2611", "002", "03", 1, 6).getBytes());
        DevelopDb.runIn(dir.toString(), status, CreateTypnFile.class, second.toString(), "1");
        lines = Files.readAllLines(typn);
        // Count 3 + 1 = 4, and the active flag becomes a space.
        assertEquals("@2611 004 02611 HINNAMNOR  ", lines.get(0));
        assertEquals(5, lines.size());
        assertTrue(((String) lines.get(4)).startsWith("2026-09-0106 TY "));

        // 9 文字でない名前 (KONG-REY) でも、2 通目でレコード数と活動中フラグが更新され、各行は改行で分かれる
        Path kong = out.resolve("TYPN_2612.txt");
        // h = 0 and 6 send information numbers 001 and 002, with notes 01 and then 03, each with
        // 24 and 48 hour forecasts, so the count goes 3 then 6 and the file has 7 lines.
        for (int h = 0; h <= 6; h += 6) {
            Path in = dir.resolve("KFXC70_RJTD_01" + String.format("%02d", h) + "00.dat");
            Files.write(in, CrexTexts.text("KFXC70", "2612", "00" + (1 + h / 6), h == 0 ? "01" : "03", 1, h, 24, 48)
                .replace("HINNAMNOR", "KONG-REY_").getBytes());
            DevelopDb.runIn(dir.toString(), status, CreateTypnFile.class, in.toString(), "1");
        }
        lines = Files.readAllLines(kong);
        assertEquals("@2612 006 02612 KONG-REY  ", lines.get(0));
        assertEquals(7, lines.size());
        assertTrue(((String) lines.get(1)).startsWith("2026-09-0100 TY ") && ((String) lines.get(4)).startsWith("2026-09-0106 TY "));

        // 最大風速が欠測 (///) の電文も変換される
        Path nowind = dir.resolve("KFXC70_RJTD_020000.dat");
        // Only the observation's maximum wind field becomes ///, because the forecast MAXW groups
        // hold 040.
        Files.write(nowind, CrexTexts.text("KFXC70", "2613", "001", "01", 2, 0, 24).replace("MAXW 036 070 ", "MAXW 036 /// ").getBytes());
        DevelopDb.runIn(dir.toString(), status, CreateTypnFile.class, nowind.toString(), "1");
        assertTrue(Files.readAllLines(out.resolve("TYPN_2613.txt")).get(1).startsWith("2026-09-0200 TY "));

        // 実況の形式が違う電文は変換せず、FINE のログに理由が出る。ファイルはそのまま
        Path bad = dir.resolve("KFXC70_RJTD_011200.dat");
        // The observation group's leading hour field becomes 12 in place of 00, which the
        // converter refuses.
        Files.write(bad, CrexTexts.text("KFXC70", "2611", "003", "00", 1, 12).replace("\n00 01 12", "\n12 01 12").getBytes());
        String log = DevelopDb.runIn(dir.toString(), status, CreateTypnFile.class, bad.toString(), "1");
        assertTrue(log.contains("[FINE]") && log.contains("データ形式が不正です。D16201_JIKKYOU"), log);
        // Still 5 lines, so a refused telegram leaves the existing file untouched.
        assertEquals(5, Files.readAllLines(typn).size());
        // 変換方式が 1 以外
        log = DevelopDb.runIn(dir.toString(), status, CreateTypnFile.class, bad.toString(), "2");
        assertTrue(log.contains("台風データ変換方式が不正です。変換方式＝[2]"), log);
    }
}
