/*
 * Checks BUFR file decoding for several bulk-data types. The test builds a settings directory with
 * HydroBufr.config and copies DataAccessEnv.properties into it with /tmp/adess/ pointed at the
 * temporary ADESS/FILE directory. It then writes AMeDAS, wind profiler and basin rainfall index
 * files below that directory and runs main in another process. For each type code, main prints the
 * observation-time list, then one line per record with time, location, position and every element.
 * The test compares everything from the 10090 line on. A second run adds a file with an undefined
 * sequence descriptor and expects the search to fail with exit status 1.
 */
package jp.go.ixvabex.adess.common.access.grib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.DevelopDb;
import jp.go.ixvabex.adess.common.HydroBufr;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;

/**
 * BUFR ファイルの種別: 開発用 DB 環境の BulkDataAccess が、AMeDAS (10090-10095)、ウィンドプロファイラ (11150)、
 * 流域雨量指数 (14000、1km の 14101) の BUFR を Bufr3DataAccess の各クラスで解読する。置き場は pandora_url の下
 * (dir/ADESS/FILE/BufrAmedas4/ など)、pandora_url を見ない 1km は設定ディレクトリに置いた DataAccessEnv のディレクトリ。
 */
class Bufr3DataAccessTest {

    /**
     * Shared year, month, day and hour fields ending in the minute key; each subset appends its
     * minute.
     */
    private static final String TIME = "004001=2026 004002=1 004003=1 004004=0 004005=";

    @Test
    void searchesEachKindInTheBufrFiles(@TempDir Path dir) throws Exception {
        File conf = HydroBufr.config(dir);
        Path env = Paths.get("src/main/resources/jp/go/ixvabex/adess/viewer/hitachi/common/access/util/DataAccessEnv.properties");
        Path confEnv = conf.toPath().resolve("jp/go/ixvabex/adess/viewer/hitachi/common/access/util/DataAccessEnv.properties");
        Files.createDirectories(confEnv.getParent());
        // The replacement points the directories named in DataAccessEnv.properties into the
        // temporary tree, so the decoders read the files written below.
        Files.write(confEnv, new String(Files.readAllBytes(env), "UTF-8").replace("/tmp/adess/", dir + "/ADESS/FILE/").getBytes("UTF-8"));
        File files = new File(dir.toFile(), "ADESS/FILE");
        // Creates every directory that the files below are written into.
        for (String sub : new String[] {"BufrAmedas4", "BufrAmedas4_1", "BufrWpr", "BufrRyuiki", "BufrRyuiki1km"}) {
            new File(files, sub).mkdirs();
        }
        // Shared AMeDAS elements; the expected output shows them scaled, with 280.5 as 2805, 1.5
        // as 15, 3.4 as 34 and latitude 35.69 as 3569000.
        String amedas = " 005001=35.69 006001=139.76 012001=280.5 004025=-10 013011=1.5 011001=270 011002=3.4";
        // The second subset has no 012001, 004025 or 013011, and those elements print as -32768.
        HydroBufr.write(new File(files, "BufrAmedas4/20260101001000_amedas1.bufr"), "307194", false,
            "001202=1 001200=44 001201=132 001197=1 " + TIME + "10" + amedas,
            "001202=1 001200=11 001201=16 001197=1 " + TIME + "10 005001=43.06 006001=141.33 011001=90 011002=1.2");
        HydroBufr.write(new File(files, "BufrAmedas4/20260101002000_amedas1.bufr"), "307194", false,
            "001202=1 001200=44 001201=132 001197=1 " + TIME + "20" + amedas);
        // The amedas2 file is read as type 10091: its record keeps minute 0, while the time list
        // for 10091 shows 00:10, the time in the file name.
        HydroBufr.write(new File(files, "BufrAmedas4/20260101001000_amedas2.bufr"), "307194", false,
            "001202=1 001200=44 001201=132 001197=2 " + TIME + "0 005001=35.69 006001=139.76 004025=-60 013011=12.5");
        // This file holds records at 00:00 and 00:10, and 10093 returns both, while its time list
        // shows only 00:10, the leading time in the name.
        HydroBufr.write(new File(files, "BufrAmedas4_1/20260101001000_202601010000_202601010010_amedas4_1.bufr"), "307194", false,
            "001202=1 001200=44 001201=132 001197=1 " + TIME + "0" + amedas,
            "001202=1 001200=44 001201=132 001197=1 " + TIME + "10 005001=35.69 006001=139.76 013011=0.5");
        // Wind profiler positions are scaled by 100 instead of 100000 (3569, 13976), and each
        // 007007 level adds a height, a direction and a speed.
        HydroBufr.write(new File(files, "BufrWpr/20260101001000_wpr.bufr"), "309192", false,
            "001001=47 001002=662 005002=35.69 006002=139.76 007001=25 002003=6 " + TIME + "10"
                + " 007007=300 011001=250 011002=7.5 007007=600 011001=260 011002=9.1");
        // In the basin rainfall index file, 12.3 prints as 123 and the second subset's missing
        // 013199 prints as -32768.
        HydroBufr.write(new File(files, "BufrRyuiki/20260101001000_ryuiki.bufr"), "305192", true,
            "008021=4 " + TIME + "10 001204=860001 005001=35.5 006001=139.5 013199=12.3",
            "008021=4 " + TIME + "10 001204=860002 005001=35.75 006001=139.25");
        // The 1 km position follows from the mesh digits, matching the expected output: latitude
        // 53/1.5 + 2/12 + 4/120 = 35.533333 and longitude 100 + 39 + 3/8 + 5/80 = 139.4375.
        // Changing the last digit to 6 moves the longitude to 139.45.
        HydroBufr.write(new File(files, "BufrRyuiki1km/20260101001000_ryuiki_1km_811.bufr"), "305193", true,
            "008021=4 " + TIME + "10 001204=860101 001205=53 001206=39 001207=2 001207=3 001208=4 001208=5 013199=12.3",
            "008021=4 " + TIME + "10 001204=860102 001205=53 001206=39 001207=2 001207=3 001208=4 001208=6 013199=45");
        int[] status = new int[1];

        // Everything before the first 10090 line of the child's output is cut off before
        // comparing.
        String out = DevelopDb.runIn(conf.getPath(), status, Bufr3DataAccessTest.class);
        assertEquals(0, status[0], out);
        // For 10090, both the time list and the records run newest first: the 00:20 file, then the
        // two subsets of the 00:10 file.
        assertEquals("10090 202601010020 202601010010\n"
            + "202601010020 44132 35.69 139.76 : 1 44 132 1 2026 1 1 0 20 3569000 13976000 2805 -10 15 270 34\n"
            + "202601010010 44132 35.69 139.76 : 1 44 132 1 2026 1 1 0 10 3569000 13976000 2805 -10 15 270 34\n"
            + "202601010010 11016 43.06 141.33 : 1 11 16 1 2026 1 1 0 10 4306000 14133000 -32768 -32768 -32768 90 12\n"
            + "10091 202601010010\n"
            + "202601010000 44132 35.69 139.76 : 1 44 132 2 2026 1 1 0 0 3569000 13976000 -32768 -60 125 -32768 -32768\n"
            + "10093 202601010010\n"
            + "202601010000 44132 35.69 139.76 : 1 44 132 1 2026 1 1 0 0 3569000 13976000 2805 -10 15 270 34\n"
            + "202601010010 44132 35.69 139.76 : 1 44 132 1 2026 1 1 0 10 3569000 13976000 -32768 -32768 5 -32768 -32768\n"
            + "11150 202601010010\n"
            + "202601010010 47662 35.69 139.76 : 47 662 3569 13976 25 6 2026 1 1 0 10 300 250 75 600 260 91\n"
            + "14000 202601010010\n"
            + "202601010010 860001 35.5 139.5 : 4 2026 1 1 0 10 860001 3550000 13950000 123\n"
            + "202601010010 860002 35.75 139.25 : 4 2026 1 1 0 10 860002 3575000 13925000 -32768\n"
            + "14101 202601010010\n"
            + "202601010010 860101 35.533333 139.4375 : 4 2026 1 1 0 10 860101 53 39 2 3 4 5 123\n"
            + "202601010010 860102 35.533333 139.45 : 4 2026 1 1 0 10 860102 53 39 2 3 4 6 450\n",
            out.substring(out.indexOf("10090 ")));

        // 第 3 節の記述子が DataAccessDef にない集約 (3 07 199) なら検索は例外
        byte[] bytes = Files.readAllBytes(new File(files, "BufrAmedas4/20260101002000_amedas1.bufr").toPath());
        // Past the 8-byte section 0 and an 18-byte section 1, the low byte of section 3's first
        // descriptor becomes 199, so 3 07 194 reads as 3 07 199 in a copy saved as the 00:30 file.
        bytes[8 + 18 + 8] = (byte) 199;
        Files.write(new File(files, "BufrAmedas4/20260101003000_amedas1.bufr").toPath(), bytes);
        // The argument makes main search 10090 at 00:30 first, which reads the altered file.
        out = DevelopDb.runIn(conf.getPath(), status, Bufr3DataAccessTest.class, "202601010030");
        // The failing search ends the child with status 1 and leaves the exception and the
        // descriptor in the output.
        assertEquals(1, status[0], out);
        assertTrue(out.contains("AdessCommonException") && out.contains("定義されていないテンプレートです。[ビット数 : 307199]"), out);
    }

    /** 子プロセス: 各種別を 00:00-00:20 (UTC) で検索して、時刻・地点・緯度経度と要素を表示する。引数があればその時刻の 10090 をまず検索する。 */
    public static void main(String[] args) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
        f.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        BulkDataAccess access = CommonClassFactory.getBulkDataAccess();
        if (args.length > 0) {
            // Runs before any printing, so a failure here leaves no listing in the output.
            access.search((short) 10090, f.parse(args[0]), f.parse(args[0]));
        }
        short[] types = {10090, 10091, 10093, 11150, 14000, 14101};
        for (short type : types) {
            StringBuffer line = new StringBuffer().append(type);
            // Every type is queried over 00:00 to 00:20, parsed as UTC by the format above.
            Iterator it = access.getObservationTimeList(type, f.parse("202601010000"), f.parse("202601010020")).iterator();
            while (it.hasNext()) {
                line.append(" ").append(f.format((Date) it.next()));
            }
            System.out.println(line);
            it = access.search(type, f.parse("202601010000"), f.parse("202601010020")).iterator();
            while (it.hasNext()) {
                BulkData d = (BulkData) it.next();
                line = new StringBuffer(f.format(d.getObservationTime()) + " " + d.getLocationCode() + " " + d.getLatitude()
                    + " " + d.getLongitude() + " :");
                // getLength bounds the element indexes, so each record prints all its elements
                // after the colon.
                for (int i = 0; i < d.getLength(); i++) {
                    line.append(" ").append(d.getElement(i));
                }
                System.out.println(line);
            }
        }
    }
}
