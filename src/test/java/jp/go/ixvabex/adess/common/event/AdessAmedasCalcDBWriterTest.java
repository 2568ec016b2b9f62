/*
 * Tests the ADESS computed-value writer, each run as a child process. The first test writes one
 * given time under the default DB config from a stored 00:00 row and a raw 00:10 row. It then runs
 * the incremental form with a last-time file and expects it to stop at the count query, leaving
 * the file unchanged. The second test runs under config/adess against the adessora schema, with
 * reports for eleven ISYP headers, and expects the time to advance to 00:10 and the row to be
 * written.
 */
package jp.go.ixvabex.adess.common.event;

import static jp.go.ixvabex.adess.common.event.develop.DevelopDBAmedasCalcDBWriterTest.calc;
import static jp.go.ixvabex.adess.common.event.develop.DevelopDBAmedasCalcDBWriterTest.raw;
import static jp.go.ixvabex.adess.common.event.develop.DevelopDBAmedasCalcDBWriterTest.time;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.DevelopDb;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;

/**
 * アメダス演算値の作成、ADESS 版: 1 時刻の形式を DB 環境で。差分の形式は訂正報テーブルから時刻を探すが、
 * 受信件数を数える SQL (別名のない導出表) は既定の MariaDB では構文エラーになり、何も演算しない。
 * ADESS 環境 (config/adess、sql_mode=ORACLE) では、11 地域の訂正報がそろった時刻を演算する。
 */
class AdessAmedasCalcDBWriterTest {

    @Test
    void writesOneTimeAndTheIncrementalFormStopsAtTheCountQuery(@TempDir Path dir) throws Exception {
        // Deletes clear the point and the month's correction rows so results depend only on these
        // inserts. The TCDC_DAMENMR0_TBL row with header ISYP01 gives the incremental run
        // something to count.
        DevelopDb.execute("DELETE FROM amedas WHERE locationcode = '99741'",
            "DELETE FROM JMA_DATA_AMEDAS_CALC WHERE LOCATIONCODE = '99741'",
            "DELETE FROM TCDC_DAMENMR0_TBL WHERE OBSVTIME LIKE '203105%'",
            calc("99741", time("203105010000"), 1, 2800, 1, 0, 2900, 2700, 20),
            raw("99741", time("203105010010"), 2, 2850, 3, 0),
            "INSERT INTO TCDC_DAMENMR0_TBL (OBSVTIME, ENTRYTIME, HDRINFO) VALUES ('20310501002000000','20310501002500000','ISYP01 RJTD 010020')");

        int[] status = new int[1];
        // "-" stands where the last-time file would go, and the time is passed directly, so only
        // 00:10 is computed.
        String out = DevelopDb.run(status, true, AdessAmedasCalcDBWriter.class, "-", "203105010010");
        assertEquals(0, status[0], out);
        List list = CommonClassFactory.getBulkDataAccess().search((short) 10000, time("203105010010"),
            time("203105010010"), new String[] {"99741"});
        BulkData d = (BulkData) list.get(0);
        assertEquals(2, d.getElement(24));       // 10 分値は毎時 10 分の降水量そのもの
        assertEquals(2900, d.getElement(44));
        assertEquals(2700, d.getElement(45));
        // Elements 44 and 45 keep the stored 2900 and 2700, because the raw 2850 lies between
        // them. Element 46 adds the raw 3 to the stored 20, giving 23.
        assertEquals(20 + 3, d.getElement(46));

        Path last = dir.resolve("last.txt");
        Files.write(last, "203105010010".getBytes());
        // Only the last-time file is passed, which selects the incremental form.
        out = DevelopDb.run(status, true, AdessAmedasCalcDBWriter.class, last.toString());
        assertEquals(0, status[0], out);
        assertTrue(out.contains("SQLSyntaxErrorException") && out.contains("received         : false"), out);
        // Nothing was computed, so the file must still hold the old time.
        assertEquals("203105010010", new String(Files.readAllBytes(last)));
    }

    @Test
    void incrementalFormInTheAdessEnvironment(@TempDir Path dir) throws Exception {
        // POINTREPO (AdessBulkData.Amedas): 情報源・気温 [8,15)、降水量期間・降水量・品質 [60,72)
        StringBuffer repo = new StringBuffer(String.format("%152s", ""));
        // [60,72) splits into period "  -10", precipitation "    2" and quality "00", so the
        // 10-minute value checked below is 2; the temperature field gives 2900.
        repo.replace(8, 15, "0129000").replace(60, 72, "  -10    200");
        StringBuffer others = new StringBuffer();
        // i from 2 to 11 makes ten rows for points 99742 to 99751 with headers ISYP02 to ISYP11,
        // padding a zero below 10. With ISYP01 in TCDC_DAMENMT0_TBL, all eleven headers exist for
        // 00:10.
        for (int i = 2; i <= 11; i++) {
            others.append(i == 2 ? "" : ", ").append("('20310502001000000', '997" + (40 + i) + "', 35500, 139500, '" + repo
                + "', '20310502001500000', 'ISYP" + (i < 10 ? "0" : "") + i + " RJTD')");
        }
        DevelopDb.execute("DELETE FROM adessora.JMA_DATA_AMEDAS_CALC WHERE LOCATIONCODE LIKE '997%'",
            "DELETE FROM adessora.TCDC_DAMENMT0_TBL WHERE OBSVTIME LIKE '203105%'",
            "DELETE FROM adessora.TCDC_DAMENMR0_TBL WHERE OBSVTIME LIKE '203105%'",
            calc("99742", time("203105020000"), 1, 2800, 1, 0, 2800, 2700, 20).replace("INTO ", "INTO adessora."),
            "INSERT INTO adessora.TCDC_DAMENMT0_TBL VALUES ('20310502001000000', '99742', 35500, 139500, '" + repo
            + "', '20310502001500000', 'ISYP01 RJTD')",
            "INSERT INTO adessora.TCDC_DAMENMR0_TBL VALUES " + others);

        Path last = dir.resolve("last.txt");
        Files.write(last, "203105020000".getBytes());
        int[] status = new int[1];
        String out = DevelopDb.runIn("config/adess", status, AdessAmedasCalcDBWriter.class, last.toString());
        assertEquals(0, status[0], out);
        assertTrue(out.contains("received         : true"), out);
        // The writer must record 00:10, ten minutes after the 00:00 it was given.
        assertEquals("203105020010", new String(Files.readAllBytes(last)));
        DatabaseAccess access = DatabaseAccessFactory.createAccess();
        Connection conn = access.getConnection();
        // Read directly from adessora, because the default schema's access would not see these
        // rows; the connection is released in finally.
        try (ResultSet rs = conn.createStatement().executeQuery("SELECT PRECIP_10MIN, TEMPERATURE FROM"
            + " adessora.JMA_DATA_AMEDAS_CALC WHERE LOCATIONCODE = '99742' AND OBSERVATIONTIME = '2031-05-02 00:10:00'")) {
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            assertEquals(2900, rs.getInt(2));
        } finally {
            access.release(conn);
        }
    }
}
