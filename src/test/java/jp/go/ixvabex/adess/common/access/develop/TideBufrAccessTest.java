/*
 * Checks tide decoding from the development database. The test replaces the ISTC rows of table
 * denbun with four BUFR telegrams, then calls the BulkDataAccess from CommonClassFactory in this
 * process for type 12000. It compares the observation-time list for 00:00-01:00 and the decoded
 * records with their positions and tide values. It also checks the exception raised when a
 * telegram uses an undefined sequence descriptor. Only RJTD telegrams appear in the expected
 * results.
 */
package jp.go.ixvabex.adess.common.access.develop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.DevelopDb;
import jp.go.ixvabex.adess.common.HydroBufr;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;

/**
 * 潮位 (12000): 開発用 DB 環境の BulkDataAccess が、denbun 表の BUFR 電文 (ISTC61-79、RJTD) を
 * TideBufrAccess と BufrDenbunParser.Tide で解読する。観測時刻の一覧は電文のヘッダ時刻。
 */
class TideBufrAccessTest {

    /**
     * Year, month, day and the hour key of the shared time fields; each subset appends its own
     * hour.
     */
    private static final String TIME = "004001=2026 004002=1 004003=12 004004=";

    /**
     * Builds one SQL values tuple: header time and received time are both the given time on the
     * same day, and the body goes in as a hex literal.
     */
    private static String row(String kind, String branch, String headerTime, byte[] body) {
        return "('" + kind + "','" + branch + "','2026-01-12 " + headerTime + "','2026-01-12 " + headerTime + "',X'"
            + HexFormat.of().formatHex(body) + "')";
    }

    @Test
    void searchesTideTelegrams() throws Exception {
        // The first telegram carries a text heading ending in CR CR LF before the BUFR bytes.
        byte[] heading = "ISTC61 RJTD 120000\r\r\n".getBytes("US-ASCII");
        // Two subsets: station 1001 at 00:00:30 with 1.25, and station 1002 at 00:00 with -0.5.
        byte[] bufr = HydroBufr.bytes("306192", false,
            "001001=47 001002=1001 002001=1 " + TIME + "0 004005=0 004006=30 005001=35.65 006001=139.77 022193=1.25",
            "001001=47 001002=1002 002001=1 " + TIME + "0 004005=0 004006=0 005001=34.5 006001=135.25 022193=-0.5");
        byte[] first = new byte[heading.length + bufr.length];
        System.arraycopy(heading, 0, first, 0, heading.length);
        System.arraycopy(bufr, 0, first, heading.length, bufr.length);
        // 同じ地点・時刻の再送 (読み捨てられる) と、1 時の値
        byte[] second = HydroBufr.bytes("306192", false,
            "001001=47 001002=1001 002001=1 " + TIME + "0 004005=0 004006=30 005001=35.65 006001=139.77 022193=9.99",
            "001001=47 001002=1001 002001=1 " + TIME + "1 004005=0 004006=0 005001=35.65 006001=139.77");
        // DataAccessDef にない集約 (3 06 199)
        byte[] undefined = bufr.clone();
        // Offset 8 + 18 + 8 steps over section 0 (8 bytes) and an 18-byte section 1 to the low
        // byte of section 3's first descriptor, so 3 06 192 becomes 3 06 199, the number the
        // expected message shows.
        undefined[8 + 18 + 8] = (byte) 199;
        // Deleting the ISTC rows first leaves only these four. The RJAA row and the 02:00 row lie
        // outside the expected results of the 00:00-01:00 searches.
        DevelopDb.execute("DELETE FROM denbun WHERE HEADERKIND LIKE 'ISTC%'",
            "INSERT INTO denbun (HEADERKIND,HEADERBRANCH,HEADERTIME,RECEIVEDTIME,HONBUN) VALUES "
                + row("ISTC61", "RJTD", "00:00:00", first) + "," + row("ISTC79", "RJTD", "01:00:00", second) + ","
                + row("ISTC62", "RJAA", "00:30:00", bufr) + "," + row("ISTC61", "RJTD", "02:00:00", undefined));

        BulkDataAccess access = CommonClassFactory.getBulkDataAccess();
        // The list is made of header times: 00:00 and 01:00 from the RJTD rows, while the RJAA row
        // at 00:30 does not appear.
        List times = access.getObservationTimeList((short) 12000, Timestamp.valueOf("2026-01-12 00:00:00"),
            Timestamp.valueOf("2026-01-12 01:00:00"));
        assertEquals("[" + Timestamp.valueOf("2026-01-12 00:00:00").getTime() + ", "
            + Timestamp.valueOf("2026-01-12 01:00:00").getTime() + "]",
            "[" + ((Date) times.get(0)).getTime() + ", " + ((Date) times.get(1)).getTime() + "]");

        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        f.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        StringBuffer out = new StringBuffer();
        Iterator it = access.search((short) 12000, Timestamp.valueOf("2026-01-12 00:00:00"),
            Timestamp.valueOf("2026-01-12 01:00:00")).iterator();
        while (it.hasNext()) {
            BulkData d = (BulkData) it.next();
            out.append(f.format(d.getObservationTime()) + " " + d.getLocationCode() + " " + d.getLatitude() + " "
                + d.getLongitude() + " tide=" + d.getElement(11) + "\n");
        }
        // The resent 9.99 for station 1001 at 00:00:30 is not in the output, and the 01:00 subset
        // without 022193 prints the missing value -32768; records come out in observation-time
        // order.
        assertEquals("20260112000000 1002 34.5 135.25 tide=-50\n"
            + "20260112000030 1001 35.65 139.77 tide=125\n"
            + "20260112010000 1001 35.65 139.77 tide=-32768\n", out.toString());

        // Searching exactly 02:00 reaches the row with 3 06 199, and the search fails with
        // AdessCommonException naming that descriptor.
        AdessCommonException e = assertThrows(AdessCommonException.class, () -> access.search((short) 12000,
            Timestamp.valueOf("2026-01-12 02:00:00"), Timestamp.valueOf("2026-01-12 02:00:00")));
        assertEquals(true, e.getMessage().contains("定義されていないテンプレートです。[ビット数 : 306199]"), e.getMessage());
    }
}
