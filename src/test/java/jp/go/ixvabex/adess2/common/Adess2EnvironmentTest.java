package jp.go.ixvabex.adess2.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.DevelopDb;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.access.GPVAccess;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.NormalValueType;
import jp.go.ixvabex.adess.common.access.grib.Grib2AccessTest;

/**
 * ADESS2 環境 (config/adess2): CommonClassFactory が jp.go.ixvabex.adess2.common のクラスを作り、
 * DB は Adess2JDBCDatabaseAccess と Symfoware の JDBC ドライバの代替から開発用 MariaDB へつながる。
 * 別プロセスのクラスパスには、テストが書いた Adess2FileAccess バンドル (ファイルの置き場) を config/adess2 より前に置く。
 */
class Adess2EnvironmentTest {

    private static final long T0010 = 1767226200000L; // 2026-01-01 00:10 UTC

    /** 解析雨量のグループ */
    private static final String RA = "_SRFLLLY.AASV.PR10";

    private final int[] status = new int[1];

    @Test
    void fileJobsRunThroughTheAdess2Classes(@TempDir Path dir) throws Exception {
        File calc = Files.createDirectories(dir.resolve("calc")).toFile();
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new File(calc, "202601010010")))) {
            out.write(("2026-01-01t0010,91001,35.5,139.5,0,12,-32768\n2026-01-01t0010,91002,36.5,140.5,0,3,7\nbad\n")
                .getBytes("US-ASCII"));
        }
        File files = Files.createDirectories(dir.resolve("files")).toFile();
        String[] names = {"b.txt", "a.txt", "c.dat"};
        for (int i = 0; i < names.length; i++) {
            Files.write(new File(files, names[i]).toPath(), names[i].getBytes("US-ASCII"));
            new File(files, names[i]).setLastModified(T0010 + i * 60000L);
        }
        for (int h = 0; h < 3; h++) {
            Grib2AccessTest.writeRa(Files.createDirectories(dir.resolve("ra")), h);
        }
        String out = run(dir, calc, files, "files");
        assertEquals(0, status[0], out);
        assertTrue(out.contains("L1 ADESS2 /app4/data2/JMADEV/jmadocs/logs/ Adess2DenbunAccess Adess2BulkDataAccessHandler"
            + " Adess2GPVAccessHandler Adess2FileAccess Adess2ImageAccess Adess2NormalValueAccess Adess2TableAccessHandler"), out);
        // 部外雨量演算値 (10198) は BufrBugaiCalc の gzip CSV から。解析できない行は読み飛ばす
        assertTrue(out.contains("L3 times=[1767226200000] all=[91001 35.5 139.5 0 12 -32768, 91002 36.5 140.5 0 3 7]"
            + " list=[91002 36.5 140.5 0 3 7] area=[91001 35.5 139.5 0 12 -32768] other=[]"), out);
        // 解析雨量の GRIB2 (Adess2Grib2Access) は Adess2FileAccess のキーワード Grib2RadarAmedas のファイルから
        assertTrue(out.contains("L9 bases=3 valid=[" + Grib2AccessTest.time(2) + "] grid=20x10 (0,0)=-Infinity (3,2)="
            + Grib2AccessTest.LEVELS[Grib2AccessTest.raCode(2, 3, 2) - 1]), out);
        // FilePattern (%.txt) に合うファイルを更新時刻の順に、受信時刻の範囲でも
        assertTrue(out.contains("L7 keywords=[BufrBugaiCalc, Grib2RadarAmedas, J2Files, J2Images] names=[b.txt, a.txt] window=[a.txt] read=a.txt modified=1767226260000"), out);
    }

    @Test
    void databaseJobsReachMariaDbAndStopAtTheLockModeClause(@TempDir Path dir) throws Exception {
        String out = run(dir, dir.toFile(), dir.toFile(), "db");
        assertEquals(0, status[0], out);
        String near = "near 'WITH OPTION LOCK_MODE(NO LOCK)";
        for (String job : new String[] {"L2", "L5", "L6"}) {
            int p = out.indexOf(job + " ");
            assertTrue(p >= 0 && out.indexOf('\n', p) > out.indexOf(near, p) && out.indexOf(near, p) > p, job + ": " + out);
        }
        // 画像と DB 形式のファイルは検索の例外をログに残して空
        assertTrue(out.contains("L8 []") && out.contains("L7 db=[]") && out.contains("WARN  Adess2SrchTeleAccess"), out);
    }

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
        if ("files".equals(args[0])) {
            System.out.println("L1 " + CommonClassFactory.getSystemName() + " " + CommonClassFactory.getLogRootDirectory() + " "
                + name(CommonClassFactory.getDenbunAccess()) + " " + name(CommonClassFactory.getBulkDataAccess()) + " "
                + name(CommonClassFactory.getGPVAccess()) + " " + name(CommonClassFactory.getFileAccess()) + " "
                + name(CommonClassFactory.getImageAccess()) + " " + name(CommonClassFactory.getNormalValueAccess()) + " "
                + name(CommonClassFactory.getTableAccess()));
            jp.go.ixvabex.adess.common.access.BulkDataAccess bulk = CommonClassFactory.getBulkDataAccess();
            List times = new ArrayList();
            for (Iterator it = bulk.getObservationTimeList((short) 10198, new Date(0), t).iterator(); it.hasNext();) {
                times.add(new Long(((Date) it.next()).getTime()));
            }
            System.out.println("L3 times=" + times + " all=" + bulk(bulk.search((short) 10198, t, t))
                + " list=" + bulk(bulk.search((short) 10198, t, t, new String[] {"91002"}))
                + " area=" + bulk(bulk.search((short) 10198, t, t, 35f, 36f, 139f, 140f))
                + " other=" + bulk(bulk.search((short) 10198, new Date(T0010 + 600000L), new Date(T0010 + 600000L))));
            GPVAccess gpv = CommonClassFactory.getGPVAccess();
            List bases = gpv.getBaseTimeList(RA);
            GPVData grid = gpv.getGPVData(RA, (Date) bases.get(0), null, (Date) bases.get(0), "SURF", "RR1H");
            System.out.println("L9 bases=" + bases.size() + " valid=" + gpv.getValidTimeList(RA, (Date) bases.get(0))
                + " grid=" + grid.getSizeX() + "x" + grid.getSizeY() + " (0,0)=" + grid.getValue(0, 0) + " (3,2)=" + grid.getValue(3, 2));
            FileAccess file = CommonClassFactory.getFileAccess();
            InputStream in = file.getInputStream("J2Files", "a.txt");
            System.out.println("L7 keywords=" + new java.util.TreeSet(file.getKeywordSet()) + " names=" + file.getFileNameList("J2Files")
                + " window=" + file.getFileNameList("J2Files", new Date(T0010 + 30000L), new Date(T0010 + 90000L))
                + " read=" + new String(in.readAllBytes(), "US-ASCII") + " modified=" + file.getLastModified("J2Files", "a.txt").getTime());
            in.close();
            return;
        }
        try {
            CommonClassFactory.getDenbunAccess().search("SMJP01", "RJTD");
        } catch (AdessCommonException e) {
            System.out.println("L2 " + e.getMessage() + " " + e.getCause().getMessage());
        }
        try {
            CommonClassFactory.getTableAccess().search("WMO_NUMBER", "47000", "47999");
        } catch (AdessCommonException e) {
            System.out.println("L5 " + e.getCause().getMessage());
        }
        try {
            CommonClassFactory.getNormalValueAccess().search(NormalValueType.SFCDAY, "47401", "47401", 1, 1, new int[] {201});
        } catch (AdessCommonException e) {
            System.out.println("L6 " + e.getCause().getMessage());
        }
        System.out.println("L7 db=" + CommonClassFactory.getFileAccess().getFileNameList("J2Images", t, t));
        System.out.println("L8 " + CommonClassFactory.getImageAccess().search("QXJP01", "RJTD"));
    }

    private static String name(Object o) {
        return o.getClass().getSimpleName();
    }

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
