/*
 * Tests two recalculation mains that apply amendment reports to stored AMeDAS computed rows. Each
 * test seeds four rows with stored, supplies the correction from its own source (a binary telegram
 * file, or rows in TCDC_DAMENMT0_TBL), runs the main in a child process for 06:00 to 07:00, and
 * checks the result with checkAmended. Both must leave the same values: 06:00 precipitation 6,
 * temperature 2900, and sums rebuilt from the stored hours.
 */
package jp.go.ixvabex.adess.common.amedasamend;

import static jp.go.ixvabex.adess.common.event.develop.DevelopDBAmedasCalcDBWriterTest.calc;
import static jp.go.ixvabex.adess.common.event.develop.DevelopDBAmedasCalcDBWriterTest.time;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.DevelopDb;
import jp.go.ixvabex.adess.common.access.BulkData;

/**
 * アメダス訂正報による再計算: 06 時の降水量 4 を 6 に、気温を 2900 に訂正する。
 * DevelopDBAmendCalculationMain は訂正報ファイル ISY*、AdessAmendCalculationMain は表 TCDC_DAMENMT0_TBL から読み、どちらも AdessAmedasUpdater で JMA_DATA_AMEDAS_CALC を直す。
 */
class AmendCalculationMainTest {

    /** 04:00〜06:10 の原本 (1 時間降水量 2, 3, 4, 1、障害インデックス 1)。 */
    static void stored(String code) throws Exception {
        // Rows for 99739 and 99741 are cleared too so the file test sees them only as new. The
        // final UPDATE copies PRECIP into PRECIP_1HOUR and sets trouble index '1', giving 1-hour
        // values of 2, 3, 4, 1.
        DevelopDb.execute("DELETE FROM JMA_DATA_AMEDAS_CALC WHERE LOCATIONCODE IN ('" + code + "','99739','99741')",
            calc(code, time("203104010400"), 2, 2800, 0, 0, 2800, 2800, 0),
            calc(code, time("203104010500"), 3, 2800, 0, 0, 2800, 2800, 0),
            calc(code, time("203104010600"), 4, 2800, 0, 0, 2800, 2800, 0),
            calc(code, time("203104010610"), 1, 2800, 0, 0, 2800, 2800, 0),
            "UPDATE JMA_DATA_AMEDAS_CALC SET PRECIP_1HOUR = PRECIP, TROUBLE_INDEX = '1' WHERE LOCATIONCODE = '" + code + "'");
    }

    static BulkData row(String code, String t) throws Exception {
        // Start and end are the same time, so exactly one row per point is expected; anything else
        // fails with the point and time in the message.
        List list = CommonClassFactory.getBulkDataAccess().search((short) 10000, time(t), time(t), new String[] {code});
        assertEquals(1, list.size(), code + "@" + t);
        return (BulkData) list.get(0);
    }

    /** 訂正された値と、そこから積算し直した値。 */
    static void checkAmended(String code) throws Exception {
        BulkData d = row(code, "203104010600");
        // Element 9 at 06:00 must show the amended 6 instead of the stored 4.
        assertEquals(6, d.getElement(9));
        assertEquals(-9999, d.getElement(24));   // 10 分間は不明
        assertEquals(6, d.getElement(25));       // 1 時間
        assertEquals(6 + 3 + 2, d.getElement(26)); // 3 時間
        assertEquals(-9999, d.getElement(37));   // 6 時間 (03 時の原本なし)
        assertEquals(2900, d.getElement(16));
        // The stored trouble index '1' must survive the amendment.
        assertEquals("1", d.getString(7));
        // At 06:10 the hourly sums are expected unknown and the temperature keeps the stored 2800,
        // because only 06:00 was amended.
        d = row(code, "203104010610");
        assertEquals(-9999, d.getElement(25));
        assertEquals(-9999, d.getElement(26));
        assertEquals(2800, d.getElement(16));
    }

    @Test
    void developDbAmendsStoredRowsFromCorrectionTelegramFiles(@TempDir Path dir) throws Exception {
        stored("99731");
        // 3 地点分の訂正報 (1 件 47 バイト: 要素 0〜6 は 2 バイト、7 は 1 バイト、8〜23 は 2 バイト)。99739 は原本なしで新規登録、99741 は 00 時の積雪深
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        // Header: record length 47 and record count 3. Each record has 24 fields, 23 written as
        // shorts and field 7 as one byte, so 23 × 2 + 1 = 47.
        out.writeShort(47);
        out.writeShort(3);
        for (int kansyo : new int[] {731, 739, 741}) {
            // Fields 0 and 1 (99 and 731, 739 or 741) match the point codes checked below. 741's
            // record has hour 0 and field 22 set to 10; the others have hour 6 with precipitation
            // 6 and temperature 2900.
            int[] e = {99, kansyo, 2031, 4, 1, kansyo == 741 ? 0 : 6, 0, '1', -60, 6, 0, 0, -32768, -32768, 0, 0, 2900, 0, 0, -32768, 0, 0, kansyo == 741 ? 10 : -32768, 0};
            for (int i = 0; i < e.length; i++) {
                // Field 7 holds the character '1' and is the only single-byte field, which keeps
                // each record at 47 bytes.
                if (i == 7) {
                    out.writeByte(e[i]);
                } else {
                    out.writeShort(e[i]);
                }
            }
        }
        Path file = dir.resolve("ISYP01_RJTD_010610.dat");
        Files.write(file, buf.toByteArray());
        file.toFile().setLastModified(time("203104010615").getTime());

        int[] status = new int[1];
        // Arguments are the telegram directory and the 14-digit start and end times.
        String log = DevelopDb.run(status, true, DevelopDBAmendCalculationMain.class, dir.toString(), "20310401060000", "20310401070000");
        assertEquals(0, status[0], log);
        checkAmended("99731");
        // 99739 had no stored row, so the amendment must create one with 1-hour value 6 and
        // element 44 of 2900.
        BulkData d = row("99739", "203104010600");
        assertEquals(6, d.getElement(25));
        assertEquals(2900, d.getElement(44));
        // 99741's record has hour 0, so its value 10 lands in element 22 of the 00:00 row.
        assertEquals(10, row("99741", "203104010000").getElement(22));
    }

    @Test
    void adessAmendsStoredRowsFromTheCorrectionTable() throws Exception {
        stored("99733");
        // POINTREPO: 情報源 [8,10)、気温 [10,15) (1/100 K)、降水量期間 [60,65)、降水量 [65,70)、品質 [70,72)。空白は不明
        StringBuffer repo = new StringBuffer(String.format("%152s", ""));
        // In the 152-blank record, [8,15) becomes "01" plus temperature 29000, expected back as
        // 2900. [60,72) splits into period "  -60", precipitation "    6" and quality "00", giving
        // the amended 6.
        repo.replace(8, 15, "0129000").replace(60, 72, "  -60    600");
        DevelopDb.execute("DELETE FROM TCDC_DAMENMT0_TBL WHERE OBSVPOINT = '99733'",
            "INSERT INTO TCDC_DAMENMT0_TBL VALUES ('20310401060000000','99733',35,139,'" + repo
            + "','20310401061500000','ISYP01 RJTD 010610'),"
            + " ('20310401060000000','99733',35,139,'" + repo + "','20310401081500000','ISYP01 RJTD 010810')");

        int[] status = new int[1];
        // No directory argument here; this main takes the correction from the table.
        String log = DevelopDb.run(status, true, AdessAmendCalculationMain.class, "20310401060000", "20310401070000");
        assertEquals(0, status[0], log);
        checkAmended("99733");
    }
}
