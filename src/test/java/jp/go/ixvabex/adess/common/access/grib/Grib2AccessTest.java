/*
 * Builds GRIB2 files byte by byte and checks that the KNC GPVAccess reads them. writeRa writes
 * hourly analysed-rain grids with run-length packing, tcaField a simply packed grid with a bitmap,
 * and writeConfig the settings naming their directories. The test writes three hours of rain and
 * one TCA file, runs main in another process, and looks for each expected line in the output. main
 * lists the groups, then for each group prints its base, valid, plane and element lists, the grid
 * size, two cell values and the value at a point inside cell (3,2). The expected values are
 * computed from raCode, LEVELS and the packing formula, so changing one of these changes the
 * expected lines with it.
 */
package jp.go.ixvabex.adess.common.access.grib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.DevelopDb;
import jp.go.ixvabex.adess.common.access.GPVAccess;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.proj.PointLL;

/**
 * GRIB2 の格子データ: KNC 環境の CommonClassFactory.getGPVAccess() から、テストが作った GRIB2 ファイルの
 * 解析雨量 (Grib2Access、ランレングス)、その 3 時間積算 (Grib2SumAccess)、台風域 CB (Grib2TcaCbAccess、ビットマップ付き単純圧縮) を読む。
 */
public class Grib2AccessTest {

    /**
     * Group names the output must list; SUM is the 3-hour total expected from the same RA files.
     */
    static final String RA = "_SRFLLLY.AASV.PR10";
    static final String SUM = "_SRFLLLY.AAAV.PR03";
    static final String TCA = "_SATLLLY.AASV.TCCB";
    public static final int NX = 20, NY = 10;
    /** 解析雨量のレベル値 (mm)。コード 1..6、0 は欠測。 */
    public static final float[] LEVELS = { 0f, 1f, 2f, 5f, 10f, 20f };

    /** 時刻 hour (2026-01-01 UTC からの時間) の格子 (x, y) の解析雨量のレベルコード。 */
    public static int raCode(int hour, int x, int y) {
        // Cell (0,0) is missing in every hour, and other cells cycle through codes 1 to 6; for
        // example, hour 2 at (3,2) gives 1 + (3 + 4 + 2) % 6 = 4.
        return (x == 0 && y == 0) ? 0 : 1 + (x + 2 * y + hour) % 6;
    }

    public static Date time(int hour) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        // clear() drops the milliseconds and other fields left from the current time before the
        // fields are set.
        cal.clear();
        cal.set(2026, 0, 1, 0, 0, 0);
        cal.add(Calendar.HOUR_OF_DAY, hour);
        return cal.getTime();
    }

    /** 解析雨量 (時刻 hour) の GRIB2 ファイルを dir に書く。 */
    public static void writeRa(Path dir, int hour) throws Exception {
        // The file name carries the base time as year, month, day, hour, minute and second.
        String name = String.format("Z__C_RJTD_%1$tY%1$tm%1$td%1$tH%1$tM%1$tS_SRF_GPV_Ggis1km_Prr60lv_ANAL_grib2.bin", time(hour));
        // Corner 36.0 N, 135.0 E and steps of 0.0125 in longitude and 0.008333 in latitude, in
        // millionths of a degree as GRIB2 stores them.
        Files.write(dir.resolve(name), grib2(time(hour), 36000000, 135000000, 12500, 8333, raField(hour)));
    }

    /** GRIB2 の 1 通: 第0節、第1節 (基準時刻)、第3節 (等緯度経度格子 NX x NY)、fields (第4節〜第7節)、第8節。 */
    static byte[] grib2(Date base, int la1, int lo1, int di, int dj, byte[] fields) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        c.setTime(base);
        // Section 1 is 21 bytes: centre 34, subcentre 0, master table 2, local table 1,
        // reference-time significance 0, then the seven time bytes and two zero status bytes.
        ByteBuffer s1 = sec(21, 1).putShort((short) 34).putShort((short) 0).put((byte) 2).put((byte) 1).put((byte) 0);
        time(s1, c).put((byte) 0).put((byte) 0);
        // Section 3 is 72 bytes for template 3.0, a regular latitude-longitude grid of NX by NY
        // points; the 15 zero bytes fill the earth-radius and axis scale fields, and -1 marks the
        // subdivision count as missing.
        ByteBuffer s3 = sec(72, 3).put((byte) 0).putInt(NX * NY).put((byte) 0).put((byte) 0).putShort((short) 0);
        s3.put((byte) 4).put(new byte[15]).putInt(NX).putInt(NY).putInt(0).putInt(-1).putInt(la1).putInt(lo1).put((byte) 48);
        // The last point lies NY-1 steps south and NX-1 steps east of the first, since scanning
        // mode 0 runs west to east and north to south; for example, 36000000 - 8333 * 9 =
        // 35925003.
        s3.putInt(la1 - dj * (NY - 1)).putInt(lo1 + di * (NX - 1)).putInt(di).putInt(dj).put((byte) 0);
        // Total length: 16 bytes for section 0, 21 and 72 for sections 1 and 3, the field
        // sections, and 4 for 7777; no section 2 is written.
        int len = 16 + 21 + 72 + fields.length + 4;
        // Section 0: GRIB, two reserved bytes, discipline 0, edition 2 and the 8-byte total
        // length.
        ByteBuffer b = ByteBuffer.allocate(len).put("GRIB".getBytes()).putShort((short) 0).put((byte) 0).put((byte) 2).putLong(len);
        return b.put(s1.array()).put(s3.array()).put(fields).put("7777".getBytes()).array();
    }

    static ByteBuffer sec(int len, int num) {
        // Each section built here starts with its 4-byte length and number; the buffer has exactly
        // len bytes and array() is used whole, so any bytes a caller does not fill stay zero.
        return ByteBuffer.allocate(len).putInt(len).put((byte) num);
    }

    static ByteBuffer time(ByteBuffer b, Calendar c) {
        // Calendar months start at 0, hence the +1; seconds are written as 0.
        return b.putShort((short) c.get(Calendar.YEAR)).put((byte) (c.get(Calendar.MONTH) + 1)).put((byte) c.get(Calendar.DATE))
                .put((byte) c.get(Calendar.HOUR_OF_DAY)).put((byte) c.get(Calendar.MINUTE)).put((byte) 0);
    }

    /** 解析雨量の第4節 (テンプレート 4.50008、前 1 時間積算) 〜第7節 (テンプレート 5.200 / 7.200 のランレングス、8 ビット)。 */
    static byte[] raField(int hour) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        c.setTime(time(hour));
        ByteBuffer s4 = sec(82, 4).putShort((short) 0).putShort((short) 50008).put((byte) 1).put((byte) 200).put(new byte[6]);
        s4.put((byte) 0).putInt(0x8000003c).put((byte) 1).put((byte) 0).putInt(0).put((byte) 255).put((byte) 0).putInt(0);
        time(s4, c).put((byte) 1).putInt(0).put((byte) 1).put((byte) 2).put((byte) 0).putInt(60);
        // Section 5 is 17 bytes plus one short per level: 200 selects run-length packing with 8
        // bits per value, the maximum level and level count are both 6, and a decimal scale of 1
        // means the levels go in times 10 (20 mm as 200).
        ByteBuffer s5 = sec(17 + 2 * LEVELS.length, 5).putInt(NX * NY).putShort((short) 200).put((byte) 8);
        s5.putShort((short) LEVELS.length).putShort((short) LEVELS.length).put((byte) 1);
        for (int i = 0; i < LEVELS.length; i++) {
            s5.putShort((short) (LEVELS[i] * 10));
        }
        ByteArrayOutputStream rl = new ByteArrayOutputStream();
        // Each run is written as its code followed by the run length minus 1 in base-249 digits,
        // least significant first, each offset by 7 so it cannot be read as a code 0 to 6; a run
        // of 300 would give 299 and bytes 57 and 8. In this pattern, neighbouring cells always
        // differ, even across a row end, so every run has length 1 and no digit bytes are written.
        int lngu = 255 - LEVELS.length;
        for (int p = 0; p < NX * NY;) {
            int code = raCode(hour, p % NX, p / NX);
            int q = p;
            while (q < NX * NY && raCode(hour, q % NX, q / NX) == code) {
                q++;
            }
            rl.write(code);
            for (int rest = q - p - 1; rest > 0; rest /= lngu) {
                rl.write(rest % lngu + LEVELS.length + 1);
            }
            p = q;
        }
        // Section 6 with indicator 255: no bitmap.
        return fields(s4, s5, sec(6, 6).put((byte) 255), rl.toByteArray());
    }

    /** 台風域 CB の第4節 (テンプレート 4.0) 〜第7節 (単純圧縮 12 ビット、値 = (100 + X * 2) / 10、ビットマップで y = 0 の行は欠測)。 */
    static byte[] tcaField() {
        ByteBuffer s4 = sec(34, 4).putShort((short) 0).putShort((short) 0).put((byte) 6).put((byte) 12).put(new byte[6]);
        s4.put((byte) 0).putInt(0).put((byte) 12).put((byte) 0).putInt(0).put((byte) 255).put((byte) 0).putInt(0);
        int n = NX * (NY - 1);
        // Simple packing (template 5.0) with reference 100, binary scale 1, decimal scale 1 and 12
        // bits, so a packed X decodes to (100 + X * 2) / 10; only the n = 180 cells of rows 1 to 9
        // are packed.
        ByteBuffer s5 = sec(21, 5).putInt(n).putShort((short) 0).putFloat(100f).putShort((short) 1).putShort((short) 1).put((byte) 12).put((byte) 0);
        // The bitmap holds one bit per cell, most significant first; only cells from index NX on
        // are set, so row y = 0 is missing and reads back as -Infinity.
        ByteBuffer s6 = sec(6 + NX * NY / 8, 6).put((byte) 0);
        for (int p = NX; p < NX * NY; p++) {
            s6.put(6 + p / 8, (byte) (s6.get(6 + p / 8) | (0x80 >> (p % 8))));
        }
        // 180 values of 12 bits need 270 bytes.
        byte[] bits = new byte[(n * 12 + 7) / 8];
        for (int i = 0; i < n; i++) {
            // The packed value is 10x + y, so cell (3,2) holds 32 and decodes to (100 + 64) / 10 =
            // 16.4, the expected 10 + 32/5.
            int x = i % NX, y = 1 + i / NX, v = 10 * x + y;
            for (int k = 0; k < 12; k++) {
                if ((v & (1 << (11 - k))) != 0) {
                    bits[(i * 12 + k) / 8] |= 0x80 >> ((i * 12 + k) % 8);
                }
            }
        }
        return fields(s4, s5, s6, bits);
    }

    static byte[] fields(ByteBuffer s4, ByteBuffer s5, ByteBuffer s6, byte[] data) {
        // Section 7 wraps the packed data, and the field sections are joined in the order 4, 5, 6,
        // 7.
        ByteBuffer s7 = sec(5 + data.length, 7).put(data);
        return ByteBuffer.allocate(s4.capacity() + s5.capacity() + s6.capacity() + s7.capacity())
                .put(s4.array()).put(s5.array()).put(s6.array()).put(s7.array()).array();
    }

    /** adess-common.properties (KNC) を dir に書く。entries は file_path のキーとディレクトリの組。 */
    public static void writeConfig(Path dir, Object... entries) throws Exception {
        StringBuffer sb = new StringBuffer("adess-common.system.type=KNC\n");
        for (int i = 0; i < entries.length; i += 2) {
            // Each directory gets a trailing slash.
            sb.append("adess-common.access.file_path.").append(entries[i]).append('=').append(entries[i + 1]).append("/\n");
        }
        Files.write(dir.resolve("adess-common.properties"), sb.toString().getBytes());
    }

    @Test
    void grib2GroupsThroughTheKncGpvAccess(@TempDir Path tmp) throws Exception {
        Path ra = Files.createDirectory(tmp.resolve("ra"));
        Path tca = Files.createDirectory(tmp.resolve("tca"));
        for (int h = 0; h < 3; h++) {
            writeRa(ra, h);
        }
        Files.write(tca.resolve("Z__C_RJTD_20260101000000_SAT_GPV_Gll5km_NTC2601_NJ000CCA_grib2.bin"),
                grib2(time(0), 30000000, 125000000, 50000, 50000, tcaField()));
        Path conf = Files.createDirectory(tmp.resolve("conf"));
        writeConfig(conf, "ra", ra, "Grib2RadarAmedas", ra, "tca_cb", tca, "Grib2TcaCb", tca);
        int[] status = new int[1];
        String out = DevelopDb.runIn(conf.toString(), status, Grib2AccessTest.class);
        assertEquals(0, status[0], out);
        // LEVELS is indexed by code minus 1, so code 4 at hour 2 maps to 5 mm.
        float v = LEVELS[raCode(2, 3, 2) - 1];
        // Codes 2 and 3 at hours 0 and 1 give 1 mm and 2 mm, so the 3-hour sum is 1 + 2 + 5 = 8.
        float sum = LEVELS[raCode(0, 3, 2) - 1] + LEVELS[raCode(1, 3, 2) - 1] + v;
        String[] expected = {
            "groups " + RA + " " + SUM + " " + TCA,
            RA + " base [" + time(2) + ", " + time(1) + ", " + time(0) + "] valid [" + time(2) + "] planes [SURF] elements [RR1H, RA10KM, RA10KMSMAX]",
            RA + " grid 20x10 (0,0)=-Infinity (3,2)=" + v + " point=" + v,
            SUM + " base [" + time(2) + ", " + time(1) + ", " + time(0) + "] valid [" + time(2) + "] planes [SURF] elements [RR3H, RA10KM, RA10KMSMAX]",
            SUM + " grid 20x10 (0,0)=-Infinity (3,2)=" + sum + " point=" + sum,
            TCA + " base [" + time(0) + "] valid [" + time(0) + "] planes [CBTOP] elements [HTC]",
            TCA + " grid 20x10 (0,0)=-Infinity (3,2)=" + (10 + 32 / 5f) + " point=" + (10 + 32 / 5f),
        };
        for (int i = 0; i < expected.length; i++) {
            // Each line only has to appear somewhere in the output, so log lines and other output
            // do not matter.
            assertTrue(out.contains(expected[i] + "\n"), expected[i] + "\n---\n" + out);
        }
    }

    /** 別プロセス (KNC 環境) で GPVAccess から各グループを読んで出力する。 */
    public static void main(String[] args) throws Exception {
        GPVAccess access = CommonClassFactory.getGPVAccess();
        List groups = access.getGroupList();
        System.out.println("groups " + (groups.contains(RA) ? RA : "") + " " + (groups.contains(SUM) ? SUM : "")
                + " " + (groups.contains(TCA) ? TCA : ""));
        // Each case gives the group, the element and the third argument of getGPVData; the TCA
        // case passes 2601, the number that appears in its file name.
        String[][] cases = { { RA, "RR1H", null }, { SUM, "RR3H", null }, { TCA, "HTC", "2601" } };
        for (int i = 0; i < cases.length; i++) {
            String g = cases[i][0];
            List bases = access.getBaseTimeList(g);
            // The first base time is the newest one, as the expected base lists show.
            Date base = (Date) bases.get(0);
            List planes = access.getPlaneList(g);
            String plane = (String) planes.get(0);
            System.out.println(g + " base " + bases + " valid " + access.getValidTimeList(g, base) + " planes " + planes
                    + " elements " + access.getElementList(g, plane));
            GPVData data = access.getGPVData(g, base, cases[i][2], base, plane, cases[i][1]);
            PointLL point = new PointLL();
            // The point lies 2.3 rows south and 3.3 columns east of the frame's north-west corner,
            // using each grid's step, so it falls in cell (3,2) and must match getValue(3, 2).
            point.lat = (float) data.getProjection().getLonLatFrame().getMaxY() - 2.3 * (i < 2 ? 0.008333 : 0.05);
            point.lon = (float) data.getProjection().getLonLatFrame().getMinX() + 3.3 * (i < 2 ? 0.0125 : 0.05);
            System.out.println(g + " grid " + data.getSizeX() + "x" + data.getSizeY() + " (0,0)=" + data.getValue(0, 0)
                    + " (3,2)=" + data.getValue(3, 2) + " point="
                    + access.getPointData(g, base, null, base, point, false).getValue(plane, cases[i][1]));
        }
    }
}
