/*
 * Inserts three telegrams, writes a kinds list, and runs DenbunDownloader with the list, an output
 * directory and a received-time range, checking the file names and contents.
 */
package jp.go.ixvabex.adess.common.event.develop;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.go.ixvabex.adess.common.DevelopDb;

/**
 * 電文ダウンロード: 一覧にある種類の電文を受信時刻の範囲で探し、1 通ずつファイルに書く。
 */
class DenbunDownloaderTest {

    @Test
    void writesOneFilePerTelegramOfTheListedKinds(@TempDir Path dir) throws Exception {
        // SMYY03 falls inside the range but is missing from the list, so it must not be written.
        DevelopDb.execute("DELETE FROM denbun WHERE HEADERKIND IN ('SMYY01','SMYY02','SMYY03')",
            "INSERT INTO denbun (HEADERKIND,HEADERBRANCH,HEADERTIME,HEADERCODE,RECEIVEDTIME,HONBUN) VALUES"
            + " ('SMYY01','RJTD','2026-02-03 00:00:00',NULL,'2026-02-03 00:04:05.678','AAAA'),"
            + " ('SMYY02','ROAH','2026-02-03 06:00:00','CCA','2026-02-03 06:01:00','BB'),"
            + " ('SMYY03','RJTD','2026-02-03 06:00:00',NULL,'2026-02-03 06:01:00','CC')");
        Path kinds = dir.resolve("kinds.txt");
        // The comment line and the blank line in the list are not taken as kinds.
        Files.write(kinds, "# 対象の種類\nSMYY01\n\nSMYY02\n".getBytes());
        Path out = Files.createDirectory(dir.resolve("out"));

        // 引数の数が違えば何もしない
        DenbunDownloader.main(new String[] {kinds.toString(), out.toString(), "202602030000"});
        assertEquals(0, out.toFile().list().length);

        // The range 2026-02-03 00:00 to 12:00 covers all three received times.
        DenbunDownloader.main(new String[] {kinds.toString(), out.toString(), "202602030000", "202602031200"});
        String[] names = out.toFile().list();
        Arrays.sort(names);
        // A name joins kind, branch, header time as day-hour-minute, header code (empty for NULL),
        // received time to the millisecond and the body length in five digits: AAAA gives 00004,
        // BB gives 00002.
        assertArrayEquals(new String[] {
            "SMYY01_RJTD_030000__20260203000405678_00004.dat",
            "SMYY02_ROAH_030600_CCA_20260203060100000_00002.dat"}, names);
        // The body is written as stored.
        assertEquals("AAAA", new String(Files.readAllBytes(new File(out.toFile(), names[0]).toPath())));
    }
}
