/*
 * Tests loading external rain-gauge BUFR files into JMA_DATA_BUGAI_URYO_CALC for station 1094903.
 * Three hourly files are written with HydroBufr, and the writer first runs over an explicit 15:00
 * to 17:00 range; stored rows are compared as text, including sums built from earlier rows. A
 * second pass uses a last-time file and a local HTTP server from HydroBufr.pandora listing
 * BufrBugai1 files. It must write only times after the recorded 15:00 and save the last time.
 */
package jp.go.ixvabex.adess.common.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import jp.go.ixvabex.adess.common.DevelopDb;
import jp.go.ixvabex.adess.common.HydroBufr;

/**
 * 部外雨量の DB 化 (都道府県 10191): 1 時間ごとの 3 回で、1 時間雨量は BUFR の値、3 時間と日界からの雨量は前の回の行から。
 */
class BugaiUryoDBWriterTest {

    @Test
    void sumsHourlyRainOverSeveralSteps(@TempDir Path dir) throws Exception {
        DevelopDb.execute("DELETE FROM JMA_DATA_BUGAI_URYO_CALC WHERE LOCATIONCODE = '1094903'");
        File conf = HydroBufr.config(dir);
        // Each row is hour, 10-minute rain and 60-minute rain in mm, matching the -10 and -60
        // periods in the descriptors. They are stored in 0.1 mm, so 5, 12.5 and 3 become 50, 125
        // and 30.
        String[][] rain = {{"15", "1", "5"}, {"16", "2", "12.5"}, {"17", "0.5", "3"}};
        for (String[] r : rain) {
            HydroBufr.write(dir.resolve("ADESS/FILE/BufrAmedas/20290809" + r[0] + "0000_bugai1.bufr").toFile(),
                "001202=10 001200=94 001201=903 004001=2029 004002=8 004003=9 004004=" + r[0] + " 004005=0"
                    + " 005002=34.5 006002=135.25 025199=2 004025=-10 013011=" + r[1] + " 025211=0 004025=-60 013011=" + r[2]
                    + " 025211=0");
        }
        int[] status = new int[1];

        // Arguments are "1", the last-time file, and an explicit start and end time.
        String out = DevelopDb.runIn(conf.getPath(), status, BugaiUryoDBWriter.class, "1", dir + "/last.txt",
            "202908091500", "202908091700");
        assertEquals(0, status[0], out);
        // 時刻 緯度 経度 障害 期間1 雨量1 期間2 雨量2 | 10分 1時間 3 6 12 24時間 日界から (0.1mm)
        assertEquals("202908091500 34.50000 135.25000 2 -10 10 -60 50 10 50 -32768 -32768 -32768 -32768 -32768\n"
            + "202908091600 34.50000 135.25000 2 -10 20 -60 125 20 125 -32768 -32768 -32768 -32768 125\n"
            + "202908091700 34.50000 135.25000 2 -10 5 -60 30 5 30 205 -32768 -32768 -32768 155\n",
            HydroBufr.rows("SELECT OBSERVATIONTIME, LATITUDE, LONGITUDE, TROUBLE_INDEX, PRECIP1_PERIOD_MM, PRECIP1,"
                + " PRECIP2_PERIOD_MM, PRECIP2, PRECIP_10MIN, PRECIP_1HOUR, PRECIP_3HOUR, PRECIP_6HOUR, PRECIP_12HOUR,"
                + " PRECIP_24HOUR, PRECIP_ORRR FROM JMA_DATA_BUGAI_URYO_CALC WHERE LOCATIONCODE = '1094903'"
                + " ORDER BY OBSERVATIONTIME"));

        // 前回時刻ファイルの形: キーワード BufrBugai1 の一覧 (Pandora の代替) の前回 (15:00) より後の時刻だけを DB 化し、最終時刻を書く
        for (String[] r : rain) {
            // The 2009 files carry period -60 in both slots, with the 1-hour rain in the second.
            // Their year keeps them apart from the 2029 rows.
            HydroBufr.write(dir.resolve("ADESS/FILE/BufrAmedas/20090809" + r[0] + "0000_bugai1.bufr").toFile(), "001202=10 001200=94"
                + " 001201=903 004001=2009 004002=8 004003=9 004004=" + r[0] + " 004005=0 004025=-60 013011=0 025211=0 004025=-60"
                + " 013011=" + r[2] + " 025211=0");
        }
        // Last time 15:00, so only the 16:00 and 17:00 files are expected to be written.
        Files.write(dir.resolve("last.txt"), "200908091500".getBytes("US-ASCII"));
        HttpServer server = HydroBufr.pandora(dir, conf, "BufrBugai1");
        out = DevelopDb.runIn(conf.getPath(), status, BugaiUryoDBWriter.class, "1", dir + "/last.txt");
        server.stop(0);
        assertEquals(0, status[0], out);
        // The filter before 2020 drops the first pass's 2029 rows. The last-time file is appended
        // after the final newline, so "200908091700" must follow the two rows.
        assertEquals("200908091600 125\n200908091700 30\n200908091700", HydroBufr.rows("SELECT OBSERVATIONTIME, PRECIP_1HOUR"
            + " FROM JMA_DATA_BUGAI_URYO_CALC WHERE LOCATIONCODE = '1094903' AND OBSERVATIONTIME < " + HydroBufr.time("202001010000")
            + " ORDER BY OBSERVATIONTIME") + new String(Files.readAllBytes(dir.resolve("last.txt")), "US-ASCII"));
    }
}
