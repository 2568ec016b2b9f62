/*
 * Checks the ADESS2 environment by running this class's main in child processes with config/adess2
 * on the class path. The @BeforeAll method seeds the adess2 database tables and file tree, writes
 * the properties files, and runs main once in "db" mode; the DB tests only search that shared
 * output. fileJobsRunThroughTheAdess2Classes writes its own files and properties and runs main in
 * "files" mode. Each mode prints one labelled line per job, and the tests look for exact fragments
 * of those lines.
 */
package jp.go.ixvabex.adess2.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static jp.go.ixvabex.adess.common.adess.AdessEnvironmentTest.codes;
import static jp.go.ixvabex.adess.common.adess.AdessEnvironmentTest.denbun;
import static jp.go.ixvabex.adess.common.adess.AdessEnvironmentTest.format;
import static jp.go.ixvabex.adess.common.adess.AdessEnvironmentTest.metar;
import static jp.go.ixvabex.adess.common.adess.AdessEnvironmentTest.times;
import static jp.go.ixvabex.adess.common.adess.AdessEnvironmentTest.utc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.DevelopDb;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.access.DenbunAccess;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.access.GPVAccess;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.ImageAccess;
import jp.go.ixvabex.adess.common.access.ImageData;
import jp.go.ixvabex.adess.common.access.NormalValueAccess;
import jp.go.ixvabex.adess.common.access.NormalValueData;
import jp.go.ixvabex.adess.common.access.NormalValueType;
import jp.go.ixvabex.adess.common.access.TableAccess;
import jp.go.ixvabex.adess.common.access.grib.Grib2AccessTest;
import jp.go.ixvabex.adess.common.adess.AdessEnvironmentTest;

/**
 * ADESS2 環境 (config/adess2): CommonClassFactory が jp.go.ixvabex.adess2.common のクラスを作り、
 * DB は Adess2JDBCDatabaseAccess と Symfoware の JDBC ドライバの代替から開発用 MariaDB へつながる。
 * 別プロセスのクラスパスには、テストが書いた Adess2FileAccess バンドル (ファイルの置き場) を config/adess2 より前に置く。
 * DB のジョブ (電文、アメダスと BULK、国際地点番号、平年値、DB 形式のファイル、画像) はデータベース adess2 に入れた行を読む。
 */
class Adess2EnvironmentTest {

    /**
     * Reference time t in main; the BULK file, the file modification times and the query windows
     * are set relative to it.
     */
    private static final long T0010 = 1767226200000L; // 2026-01-01 00:10 UTC

    /** 解析雨量のグループ */
    private static final String RA = "_SRFLLLY.AASV.PR10";

    private final int[] status = new int[1];

    /** DB のジョブの別プロセスの出力 */
    private static String dbOut;

    @BeforeAll
    static void runTheDatabaseJobs(@TempDir Path dir) throws Exception {
        // One column list serves both the hour and the day table, because the day insert swaps
        // HOUR for DAY.
        String srch = "INSERT INTO adess2.TCDS_SRCHTELE_HOUR_DAT (RECV_KIND, DATA_TYPE_CD, HD_HSIN_KNSH_CD, OBS_DTM, RECV_TELE_DTM,"
            + " KIHO_FNO, KIHO_FDIR, KIHO_FNAME, RECV_DATA, TELE_EXTRCT_FLG, DIV1_ID, DIV1_DATA_OFFSET, DIV2_ID, DIV2_DATA_OFFSET,"
            + " DIV2_DATA_SIZE) VALUES ";
        String amedas = "INSERT INTO adess2.JMA_DATA_AMEDAS4_1 (OBSERVATIONTIME, LOCATIONCODE, LATITUDE, LONGITUDE, TEMPERATURE_AQC,"
            + " TEMPERATURE) VALUES ";
        // The hour table holds three telegrams and the day table one, so a full search must merge
        // both. Rows of kind 1 name a directory ID, a subdirectory and a file. gone.bin and
        // gone.png get no file on disk. The 62078 row with quality -32768, the two RJTT reports
        // with different receive times, the foreign EGLL report and the southern-flagged Sydney
        // station each feed one check below.
        DevelopDb.execute("DELETE FROM adess2.TCDS_SRCHTELE_HOUR_DAT", "DELETE FROM adess2.TCDS_SRCHTELE_DAY_DAT",
            srch + "(0, 'SMJP01', 'RJTD', '20260101000000', '20260101000310', NULL, NULL, NULL, '##SMJP01 RJTD 010000 RRAFIRST',"
            + " 0, 'H', 2, 'D', 24, 5), (0, 'SMJP02', 'RJTD', '20260101000000', '20260101000500', NULL, NULL, NULL, 'OTHER', 0,"
            + " NULL, 0, 'D', 0, 5), (0, 'SMJP01', 'RJTD', '20260101010000', '20260101010200', NULL, NULL, NULL, 'THIRD', 0,"
            + " NULL, 0, 'D', 0, 5), (1, 'XFILE01', 'RJTD', NULL, '20260101001000', 'F1', 'sub', '20260101001000_1_a.bin', NULL,"
            + " 0, NULL, 0, NULL, 0, 0), (1, 'XFILE01', 'RJTD', NULL, '20260101002000', 'F1', 'sub', 'b.bin', NULL, 0, NULL, 0,"
            + " NULL, 0, 0), (1, 'XFILE01', 'RJTD', NULL, '20260101003000', 'F1', 'sub', '20260101003000_2_a.bin', NULL, 0, NULL,"
            + " 0, NULL, 0, 0), (1, 'XFILE01', 'RJTD', NULL, '20260101004000', 'F1', 'sub', 'gone.bin', NULL, 0, NULL, 0, NULL, 0,"
            + " 0), (1, 'QXJP01', 'RJTD', '20260101120000', '20260101121000', 'F1', 'sub', 'chart.png', NULL, 0, NULL, 0, NULL,"
            + " 0, 0), (1, 'QXJP01', 'RJTD', '20260101180000', '20260101181000', 'F1', 'sub', 'gone.png', NULL, 0, NULL, 0, NULL,"
            + " 0, 0)",
            srch.replace("HOUR", "DAY") + "(0, 'SMJP01', 'RJTD', '20260101060000', '20260101060400', NULL, NULL, NULL,"
            + " '##SMJP01 RJTD 010600SECOND', 0, 'H', 2, 'D', 20, 6)",
            "DELETE FROM adess2.JMA_DATA_AMEDAS4_1", amedas + "('2026-01-01 00:00:00', '44132', 35.69, 139.75, 0, 52),"
            + " ('2026-01-01 00:10:00', '44132', 35.69, 139.75, 0, 61), ('2026-01-01 00:00:00', '62078', 34.68, 135.52, 0, 80),"
            + " ('2026-01-01 00:10:00', '62078', 34.68, 135.52, -32768, 95)",
            "DELETE FROM adess2.TCDC_DMETNMM0_TBL", "INSERT INTO adess2.TCDC_DMETNMM0_TBL VALUES ('20260101000000000', 'RJTT',"
            + " 35553, 139781, '" + metar("RJTT    27015") + "', '20260101000100000', 'SAJP31 RJTD'), ('20260101000000000', 'RJTT',"
            + " 35553, 139781, '" + metar("RJTT    28020") + "', '20260101000500000', 'SAJP31 RJTD'), ('20260101000000000',"
            + " 'EGLL', 51477, -461, '" + metar("EGLL    27015") + "', '20260101000100000', 'SAUK31 EGRR')",
            "DELETE FROM adess2.TCDC_ANWMONUM_MST_1", "INSERT INTO adess2.TCDC_ANWMONUM_MST_1 (REGION_ID, INDEX_NUMBER,"
            + " NAME_ALPHA, STATION_KANJI, G_LAT_DEGREE, G_LAT_MINUTE, G_LAT_FLAG, G_LON_DEGREE, G_LON_MINUTE, G_LON_FLAG) VALUES"
            + " (2, 47662, 'TOKYO', '東京', 35, 41, '0', 139, 45, '0'), (2, 47401, 'WAKKANAI', '稚内', 45, 24, '0', 141, 41, '0'),"
            + " (5, 94767, 'SYDNEY', 'シドニー', 33, 57, '1', 151, 10, '0')",
            "DELETE FROM adess2.JMA_DATA_NORMAL_SURFACE_DAILY", "INSERT INTO adess2.JMA_DATA_NORMAL_SURFACE_DAILY VALUES"
            + " (15, '47401', 201, 30, 1991, 2020, 1, '1.5,8,2.5,3'), (15, '47401', 201, 30, 1991, 2020, 2, '0.1,8')");
        Path files = Files.createDirectories(dir.resolve("files/sub"));
        // Each file's content is its own name, so a read shows which row was resolved.
        for (String f : new String[] {"20260101001000_1_a.bin", "b.bin", "20260101003000_2_a.bin", "chart.png"}) {
            Files.write(files.resolve(f), f.getBytes("US-ASCII"));
        }
        Path conf = Files.createDirectories(dir.resolve("conf/jp/go/ixvabex/adess2/common/conf"));
        // The keyword J2Db maps to the XFILE01 data type in the seeded rows.
        Files.write(conf.resolve("Adess2FileAccess.properties"), ("Adess2FileAccess.Database.J2Db=XFILE01\n"
            + "Adess2FileAccess.File.BufrBugaiCalc=" + dir + "/\n").getBytes("UTF-8"));
        Path ids = Files.createDirectories(dir.resolve("conf/com/belnonex/ssg/ssd/adess/gautil"));
        // Maps directory ID F1 to the files directory, so F1 + sub + name resolves to
        // files/sub/name.
        Files.write(ids.resolve("IDConverter.properties"), ("F1=" + files.getParent() + "/\n").getBytes("UTF-8"));
        int[] status = new int[1];
        // The conf directory goes before config/adess2 on the child's class path, so the class
        // loader finds these properties files first.
        dbOut = DevelopDb.runIn(dir.resolve("conf") + File.pathSeparator + "config/adess2", status, Adess2EnvironmentTest.class, "db");
        assertEquals(0, status[0], dbOut);
    }

    @Test
    void fileJobsRunThroughTheAdess2Classes(@TempDir Path dir) throws Exception {
        // The gzip file is named for the observation minute, and the test expects that minute back
        // as T0010.
        File calc = Files.createDirectories(dir.resolve("calc")).toFile();
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new File(calc, "202601010010")))) {
            // The third line, "bad", cannot be parsed and must be skipped; -32768 is kept as
            // written.
            out.write(("2026-01-01t0010,91001,35.5,139.5,0,12,-32768\n2026-01-01t0010,91002,36.5,140.5,0,3,7\nbad\n")
                .getBytes("US-ASCII"));
        }
        File files = Files.createDirectories(dir.resolve("files")).toFile();
        String[] names = {"b.txt", "a.txt", "c.dat"};
        for (int i = 0; i < names.length; i++) {
            Files.write(new File(files, names[i]).toPath(), names[i].getBytes("US-ASCII"));
            // b, a and c get modification times of T0010 and one and two minutes after it, which
            // fixes the listing order b before a.
            new File(files, names[i]).setLastModified(T0010 + i * 60000L);
        }
        for (int h = 0; h < 3; h++) {
            // Three analysed-rain GRIB2 files for hours 0 to 2 give the three base times.
            Grib2AccessTest.writeRa(Files.createDirectories(dir.resolve("ra")), h);
        }
        String out = run(dir, calc, files, "files");
        assertEquals(0, status[0], out);
        assertTrue(out.contains("factory ADESS2 /app4/data2/JMADEV/jmadocs/logs/ Adess2DenbunAccess Adess2BulkDataAccessHandler"
            + " Adess2GPVAccessHandler Adess2FileAccess Adess2ImageAccess Adess2NormalValueAccess Adess2TableAccessHandler"), out);
        // 部外雨量演算値 (10198) は BufrBugaiCalc の gzip CSV から。解析できない行は読み飛ばす
        assertTrue(out.contains("bulk times=[1767226200000] all=[91001 35.5 139.5 0 12 -32768, 91002 36.5 140.5 0 3 7]"
            + " list=[91002 36.5 140.5 0 3 7] area=[91001 35.5 139.5 0 12 -32768] other=[]"), out);
        // 解析雨量の GRIB2 (Adess2Grib2Access) は Adess2FileAccess のキーワード Grib2RadarAmedas のファイルから
        assertTrue(out.contains("gpv bases=3 valid=[" + Grib2AccessTest.time(2) + "] grid=20x10 (0,0)=-Infinity (3,2)="
            + Grib2AccessTest.LEVELS[Grib2AccessTest.raCode(2, 3, 2) - 1]), out);
        // FilePattern (%.txt) に合うファイルを更新時刻の順に、受信時刻の範囲でも
        assertTrue(out.contains("file keywords=[BufrBugaiCalc, Grib2RadarAmedas, J2Files, J2Images] names=[b.txt, a.txt] window=[a.txt] read=a.txt modified=1767226260000"), out);
    }

    @Test
    void telegramsByKindBranchHeaderAndReceivedTime() {
        // All three SMJP01 telegrams from both tables, ordered by header time.
        assertTrue(dbOut.contains("denbun all [SMJP01 RJTD 20260101000000 RRA FIRST, SMJP01 RJTD 20260101010000 null THIRD,"
            + " SMJP01 RJTD 20260101060000 null SECOND]"), dbOut);
        assertTrue(dbOut.contains("denbun header [SMJP01 RJTD 20260101060000 null SECOND]"), dbOut);
        // Both kinds in the comma list, received 3 min 10 s and 5 min after t0, fall inside t0 to
        // t; THIRD was received later.
        assertTrue(dbOut.contains("denbun received [SMJP01 RJTD 20260101000000 RRA FIRST, SMJP02 RJTD 20260101000000 null OTHER]"), dbOut);
        assertTrue(dbOut.contains("denbun times [20260101000000, 20260101010000, 20260101060000]"), dbOut);
        // LIMIT(1) は表ごとに受信の新しい 1 通
        assertTrue(dbOut.contains("denbun limit [SMJP01 RJTD 20260101010000 null THIRD, SMJP01 RJTD 20260101060000 null SECOND]"), dbOut);
        // A branch of "," is refused with IllegalArgumentException.
        assertTrue(dbOut.contains("denbun mistake 発信官署指定異常"), dbOut);
    }

    @Test
    void amedasRankingAndBulkKinds() {
        assertTrue(dbOut.contains("bulk 10050 [44132 20260101001000 61, 62078 20260101001000 95]"), dbOut);
        // 品質情報 -32768 の値は最大・最小から外れる
        assertTrue(dbOut.contains("bulk 10050 max [44132 20260101001000 61, 62078 20260101000000 80]"), dbOut);
        assertTrue(dbOut.contains("bulk 10050 min [44132 20260101000000 52, 62078 20260101000000 80]"), dbOut);
        assertTrue(dbOut.contains("bulk 10050 times [20260101000000, 20260101001000]"), dbOut);
        // The expression column gives an empty list rather than an exception.
        assertTrue(dbOut.contains("bulk 10051 [44132 20260101001000 61, 62078 20260101000000 80] mistake []"), dbOut);
        // 10691 は国内の地点だけで、同じ観測時刻は受信の遅い通報
        assertTrue(dbOut.contains("bulk 10691 [RJTT 20260101000000 280 20]"), dbOut);
    }

    @Test
    void wmoStationsByRangeAndArea() {
        // The 47000-47999 range finds both Japanese stations; the box at 34.5-33S finds Sydney
        // through its southern flag; DATATYPE_MST refuses an area search.
        assertTrue(dbOut.contains("table range [47401, 47662] area [94767] mistake このテーブルは緯度経度の範囲で検索できません"), dbOut);
    }

    @Test
    void normalValuesOfAStation() {
        // Latitude 45 + 24 / 60 = 45.4; month 13 returns an empty list.
        assertTrue(dbOut.contains("normal [47401 稚内 45.4 1 1.5 -Infinity] mistake []"), dbOut);
    }

    @Test
    void databaseFilesListWindowAndRead() {
        // 先頭の日時・連番を除いた名前で重複を除き、置き場にないファイルは載せない
        assertTrue(dbOut.contains("file names [a.bin, b.bin] window [b.bin, a.bin] read 20260101003000_2_a.bin 20260101003000"), dbOut);
        assertTrue(dbOut.contains("file mistake J2Db に c.bin が見つかりませんでした"), dbOut);
    }

    @Test
    void imagesByKindWithTheirReceivedTime() {
        // gone.png has no file, so only chart.png is listed.
        assertTrue(dbOut.contains("image [QXJP01 RJTD 20260101120000 20260101121000 png chart.png]"
            + " received [QXJP01 RJTD 20260101120000 20260101121000 png chart.png]"), dbOut);
    }

    /**
     * Rewrites the properties for each call, pointing each keyword at this test's temp
     * directories, then runs main in the given mode.
     */
    private String run(Path dir, File calc, File files, String mode) throws Exception {
        File conf = Files.createDirectories(dir.resolve("conf/jp/go/ixvabex/adess2/common/conf")).toFile();
        Files.write(new File(conf, "Adess2FileAccess.properties").toPath(), ("Adess2FileAccess.File.BufrBugaiCalc=" + calc + "/\n"
            + "Adess2FileAccess.File.J2Files=" + files + "\nAdess2FileAccess.File.FilePattern.J2Files=%.txt\n"
            + "Adess2FileAccess.Database.J2Images=QXJP%\nAdess2FileAccess.File.Grib2RadarAmedas=" + dir.resolve("ra") + "/\n")
            .getBytes("UTF-8"));
        return DevelopDb.runIn(dir.resolve("conf") + File.pathSeparator + "config/adess2", status, Adess2EnvironmentTest.class, mode);
    }

    /** ADESS2 環境のジョブを動かして結果を書き出す (別プロセス用)。 */
    public static void main(String[] args) throws Exception {
        Date t = new Date(T0010);
        // "files" mode returns early, so the time zone change and the DB jobs run only in "db"
        // mode.
        if ("files".equals(args[0])) {
            System.out.println("factory " + CommonClassFactory.getSystemName() + " " + CommonClassFactory.getLogRootDirectory() + " "
                + name(CommonClassFactory.getDenbunAccess()) + " " + name(CommonClassFactory.getBulkDataAccess()) + " "
                + name(CommonClassFactory.getGPVAccess()) + " " + name(CommonClassFactory.getFileAccess()) + " "
                + name(CommonClassFactory.getImageAccess()) + " " + name(CommonClassFactory.getNormalValueAccess()) + " "
                + name(CommonClassFactory.getTableAccess()));
            jp.go.ixvabex.adess.common.access.BulkDataAccess bulk = CommonClassFactory.getBulkDataAccess();
            List times = new ArrayList();
            // Observation times from the epoch up to t.
            for (Iterator it = bulk.getObservationTimeList((short) 10198, new Date(0), t).iterator(); it.hasNext();) {
                times.add(new Long(((Date) it.next()).getTime()));
            }
            System.out.println("bulk times=" + times + " all=" + bulk(bulk.search((short) 10198, t, t))
                + " list=" + bulk(bulk.search((short) 10198, t, t, new String[] {"91002"}))
                + " area=" + bulk(bulk.search((short) 10198, t, t, 35f, 36f, 139f, 140f))
                + " other=" + bulk(bulk.search((short) 10198, new Date(T0010 + 600000L), new Date(T0010 + 600000L))));
            GPVAccess gpv = CommonClassFactory.getGPVAccess();
            List bases = gpv.getBaseTimeList(RA);
            // Reads the grid at the first base time with the same time as its valid time.
            GPVData grid = gpv.getGPVData(RA, (Date) bases.get(0), null, (Date) bases.get(0), "SURF", "RR1H");
            System.out.println("gpv bases=" + bases.size() + " valid=" + gpv.getValidTimeList(RA, (Date) bases.get(0))
                + " grid=" + grid.getSizeX() + "x" + grid.getSizeY() + " (0,0)=" + grid.getValue(0, 0) + " (3,2)=" + grid.getValue(3, 2));
            FileAccess file = CommonClassFactory.getFileAccess();
            InputStream in = file.getInputStream("J2Files", "a.txt");
            System.out.println("file keywords=" + new java.util.TreeSet(file.getKeywordSet()) + " names=" + file.getFileNameList("J2Files")
                + " window=" + file.getFileNameList("J2Files", new Date(T0010 + 30000L), new Date(T0010 + 90000L))
                + " read=" + new String(in.readAllBytes(), "US-ASCII") + " modified=" + file.getLastModified("J2Files", "a.txt").getTime());
            in.close();
            return;
        }
        // UTC is set as the default zone before the DB queries, so date handling in this process
        // uses UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Date t0 = utc("20260101000000");
        Date t6 = utc("20260101060000");
        DenbunAccess denbun = CommonClassFactory.getDenbunAccess();
        System.out.println("denbun all " + denbun(denbun.search("SMJP01", "RJTD")));
        System.out.println("denbun header " + denbun(denbun.search("SMJP*", "RJTD", t6, t6)));
        System.out.println("denbun received " + denbun(denbun.searchByReceivedTime("SMJP01,SMJP02", "RJTD", t0, t)));
        System.out.println("denbun times " + times(denbun.searchHeaderTime("SMJP01", "RJTD", t0, t6)));
        // The limit stays on this DenbunAccess instance for the later searches.
        denbun.setLimitDenbunSize(1);
        // The ? in the branch matches a single character, so RJTD still matches.
        System.out.println("denbun limit " + denbun(denbun.search("SMJP01", "RJT?")));
        try {
            denbun.search("SMJP01", ",");
        } catch (IllegalArgumentException e) {
            System.out.println("denbun mistake " + e.getMessage());
        }

        BulkDataAccess bulk = CommonClassFactory.getBulkDataAccess();
        System.out.println("bulk 10050 " + AdessEnvironmentTest.bulk(bulk.search((short) 10050, t, t), 17));
        System.out.println("bulk 10050 max " + AdessEnvironmentTest.bulk(bulk.maxsearch((short) 10050, t0, t, "TEMPERATURE"), 17));
        System.out.println("bulk 10050 min " + AdessEnvironmentTest.bulk(bulk.minsearch((short) 10050, t0, t, "TEMPERATURE"), 17));
        System.out.println("bulk 10050 times " + times(bulk.getObservationTimeList((short) 10050, t0, t)));
        System.out.println("bulk 10051 " + AdessEnvironmentTest.bulk(bulk.maxsearch((short) 10051, t0, t, "TEMPERATURE"), 18)
            + " mistake " + bulk.maxsearch((short) 10051, t0, t, "TEMPERATURE_AQC + 0"));
        System.out.println("bulk 10691 " + AdessEnvironmentTest.bulk(bulk.search((short) 10691, t0, t0), 11));

        TableAccess table = CommonClassFactory.getTableAccess();
        String tables = "table range " + codes(table.search("WMO_NUMBER", "47000", "47999")) + " area "
            + codes(table.search("WMO_NUMBER", -34.5f, -33f, 151f, 152f));
        try {
            table.search("DATATYPE_MST", 35f, 36f, 139f, 140f);
        } catch (AdessCommonException e) {
            System.out.println(tables + " mistake " + e.getMessage());
        }

        NormalValueAccess normal = CommonClassFactory.getNormalValueAccess();
        NormalValueData n = (NormalValueData) normal.search(NormalValueType.SFCDAY, "47401", "47401", 1, 1, new int[] {201}).get(0);
        System.out.println("normal [" + n.getLocCode() + " " + n.getLocName() + " " + n.getLatitude() + " " + n.getJMonth() + " "
            + n.getValue(0) + " " + n.getValue(1) + "] mistake "
            + normal.search(NormalValueType.SFCDAY, "47401", "47401", 13, 1, new int[] {201}));

        FileAccess file = CommonClassFactory.getFileAccess();
        InputStream in = file.getInputStream("J2Db", "a.bin");
        System.out.println("file names " + file.getFileNameList("J2Db") + " window "
            + file.getFileNameList("J2Db", utc("20260101001500"), utc("20260101003500")) + " read "
            + new String(in.readAllBytes(), "US-ASCII") + " " + format(file.getLastModified("J2Db", "a.bin")));
        in.close();
        try {
            file.getInputStream("J2Db", "c.bin");
        } catch (IOException e) {
            System.out.println("file mistake " + e.getMessage());
        }

        ImageAccess image = CommonClassFactory.getImageAccess();
        System.out.println("image " + images(image.search("QXJP*", "RJTD")) + " received "
            + images(image.searchByReceivedTime("QXJP01", "RJTD", utc("20260101120000"), utc("20260101183000"))));
    }

    /**
     * Formats each image as kind, branch, header time, receive time, content type and the file
     * name taken from its URL.
     */
    private static String images(List list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            ImageData d = (ImageData) list.get(i);
            sb.append(i == 0 ? "" : ", ").append(d.getHeaderKind() + " " + d.getHeaderBranch() + " " + format(d.getHeaderTime())
                + " " + format(d.getReceivedTime()) + " " + d.getContentType() + " " + new File(d.getURL().getPath()).getName());
        }
        return "[" + sb + "]";
    }

    private static String name(Object o) {
        return o.getClass().getSimpleName();
    }

    /**
     * Formats each row as location, latitude, longitude and its first three elements, matching the
     * CSV's last three fields.
     */
    private static String bulk(List list) {
        List rows = new ArrayList();
        for (Iterator it = list.iterator(); it.hasNext();) {
            BulkData d = (BulkData) it.next();
            rows.add(d.getLocationCode() + " " + d.getLatitude() + " " + d.getLongitude() + " " + d.getElement(0) + " "
                + d.getElement(1) + " " + d.getElement(2));
        }
        return rows.toString();
    }
}
