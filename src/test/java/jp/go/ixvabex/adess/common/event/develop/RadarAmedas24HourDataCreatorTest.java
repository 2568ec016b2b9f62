/*
 * Runs RadarAmedas24HourDataCreator in a separate process against generated hourly analysis rain
 * files, and checks the summed grids it writes as gzip files. The test reproduces the expected
 * sums from Grib2AccessTest's code and level tables. It checks how the last-processed time file
 * moves across three runs: normal processing, no new base times, and a base time whose window has
 * no readable data.
 */
package jp.go.ixvabex.adess.common.event.develop;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.go.ixvabex.adess.common.DevelopDb;
import jp.go.ixvabex.adess.common.access.grib.Grib2AccessTest;

/**
 * 解析雨量 24 時間積算: KNC 環境で、前回処理時刻より後の基準時刻ごとに前 24 時間の解析雨量を積算して .gz に書き、
 * 前回処理時刻のファイルを進める。新しい基準時刻がなければ何も書かない。
 */
class RadarAmedas24HourDataCreatorTest {

    @Test
    void sums24HoursOfEachNewBaseTime(@TempDir Path tmp) throws Exception {
        Path ra = Files.createDirectory(tmp.resolve("ra"));
        // Hours 0 to 24 give 25 files. With the last processed time at 21:00, base times 22, 23
        // and 24 are new.
        for (int h = 0; h <= 24; h++) {
            Grib2AccessTest.writeRa(ra, h);
        }
        Path conf = Files.createDirectory(tmp.resolve("conf"));
        Grib2AccessTest.writeConfig(conf, "ra", ra, "Grib2RadarAmedas", ra);
        Path out = Files.createDirectory(tmp.resolve("out"));
        Path last = tmp.resolve("last.txt");
        Files.write(last, "202601012100".getBytes());

        int[] status = new int[1];
        String log = DevelopDb.runIn(conf.toString(), status, RadarAmedas24HourDataCreator.class, out.toString(), last.toString());
        assertEquals(0, status[0], log);
        String[] names = out.toFile().list();
        Arrays.sort(names);
        assertArrayEquals(new String[] { "202601012200.gz", "202601012300.gz", "202601020000.gz" }, names, log);
        for (int base = 22; base <= 24; base++) {
            DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(out.resolve(names[base - 22]).toFile())));
            for (int y = 0; y < Grib2AccessTest.NY; y++) {
                for (int x = 0; x < Grib2AccessTest.NX; x++) {
                    // 時刻 -1 のファイルはない (基準時刻 22 の最後の 1 時間は抜ける)
                    int sum = -32768;
                    // The window is base−23 to base, 24 hours inclusive. Base 22 uses hours 0 to
                    // 22, and base 24 uses hours 1 to 24.
                    for (int h = Math.max(0, base - 23); h <= base; h++) {
                        int code = Grib2AccessTest.raCode(h, x, y);
                        if (code > 0) {
                            // A code c adds LEVELS[c−1]·10, truncated to an int. For example, a
                            // level of 1.5 adds 15.
                            sum = Math.max(sum, 0) + (int) (Grib2AccessTest.LEVELS[code - 1] * 10);
                        }
                    }
                    assertEquals(sum, in.readShort(), "base " + base + " x " + x + " y " + y);
                }
            }
            // Each file must hold exactly NX·NY shorts, with nothing after them.
            assertEquals(-1, in.read());
            in.close();
        }
        assertEquals("202601020000", new String(Files.readAllBytes(last)));

        // 新しい基準時刻がなければ何も書かず、前回処理時刻もそのまま
        for (int i = 0; i < names.length; i++) {
            Files.delete(out.resolve(names[i]));
        }
        log = DevelopDb.runIn(conf.toString(), status, RadarAmedas24HourDataCreator.class, out.toString(), last.toString());
        assertEquals(0, status[0], log);
        assertEquals(0, out.toFile().list().length, log);
        assertEquals("202601020000", new String(Files.readAllBytes(last)));

        // 前 24 時間のデータが一つも読めない基準時刻は、ファイルを作らずに前回処理時刻を進める
        Files.write(ra.resolve("Z__C_RJTD_20260103000000_SRF_GPV_Ggis1km_Prr60lv_ANAL_grib2.bin"), new byte[0]);
        log = DevelopDb.runIn(conf.toString(), status, RadarAmedas24HourDataCreator.class, out.toString(), last.toString());
        assertEquals(0, status[0], log);
        assertEquals(0, out.toFile().list().length, log);
        assertEquals("202601030000", new String(Files.readAllBytes(last)));
    }
}
