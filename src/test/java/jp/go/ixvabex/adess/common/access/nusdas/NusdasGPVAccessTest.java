/*
 * Builds NuSDaS definition and data files in a temporary directory, writes a configuration
 * directory for a chosen system type and bundle, and runs main in a separate process through
 * DevelopDb.runIn. The tests then compare that process's printed output with values derived from
 * the written data. writeFiles calls writeNusdas for each of three groups. record frames each
 * record, and the NUSD header and INDX offsets must match the exact byte layout for the reader to
 * accept the file. The status array receives the child process result, and each test asserts that
 * it is 0.
 */
package jp.go.ixvabex.adess.common.access.nusdas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.DevelopDb;
import jp.go.ixvabex.adess.common.access.GPVAccess;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.GPVPointData;
import jp.go.ixvabex.adess.common.proj.PointLL;

/**
 * NuSDaS の GPV: テストが書いた定義ファイル・データファイルを、テストが書いた設定ディレクトリ
 * (adess-common.properties と NuSDaS バンドル) で起動した別プロセスの CommonClassFactory.getGPVAccess() で読む。
 * 格子は 3x3 (130E 40N から 1 度間隔)、基準時刻 2026-01-01 00UTC、予報 0, 1 時間。
 */
class NusdasGPVAccessTest {

    private static final long BASE = 1767225600000L; // 2026-01-01 00:00 UTC

    @Test
    void napsEnvironmentReadsR4PackedAndTakashioGroups() throws Exception {
        File root = Files.createTempDirectory("napsnusdas").toFile();
        // Without a separate root property, the data lives under root itself, two levels above
        // def/r4.def.
        File conf = writeFiles(root, "NAPS", "NapsNusdasGPVAccess", false);
        String out = run(conf);
        assertGroups(out);
        assertEquals(0, status[0], out);

        // 長さが NUSD レコードの全長と合わないファイルは読まない
        File file = new File(root, "TST/FC/LLPP/STD/GR4_/202601010000/fcst");
        byte[] whole = Files.readAllBytes(file.toPath());
        // Dropping 4 bytes makes the file shorter than the total length written in its NUSD
        // header. The child process then reports the size error and prints grid=null for GR4.
        Files.write(file.toPath(), Arrays.copyOf(whole, whole.length - 4));
        out = DevelopDb.runIn(conf.getPath(), status, NusdasGPVAccessTest.class, "GR4");
        assertTrue(out.contains("NuSDaSファイルサイズ不正") && out.contains("GR4 grid=null"), out);

        // 数値の読めない定義ファイルは、読めたところまでで使わずに知らせる
        Files.write(file.toPath(), whole);
        File def = new File(root, "def/r4.def");
        Files.write(def.toPath(), new String(Files.readAllBytes(def.toPath()), "US-ASCII").replace("size 3 3", "size 3 x").getBytes("US-ASCII"));
        out = DevelopDb.runIn(conf.getPath(), status, NusdasGPVAccessTest.class, "GR4");
        assertTrue(out.contains("NuSDaS定義ファイルの数値が不正です: " + def.getPath()), out);
    }

    @Test
    void adess2EnvironmentReadsR4PackedAndTakashioGroups() throws Exception {
        // Adess2GPVAccessHandler: レコードの中身を一度バッファに読んでから解く ADESS2 の読み方でも同じ値になる
        File root = Files.createTempDirectory("adess2nusdas").toFile();
        String out = run(writeFiles(root, "ADESS2", "NusdasGPVAccess", true));
        // 一覧には Adess2Grib2Access の GRIB2 のグループ (DataAccessEnv) が続く
        assertTrue(out.contains("groups=[GPAC, GR4, TIDE, _"), out);
        // The GRIB2 group names after TIDE are removed so that assertGroups can match its exact
        // three-group list. For example, "TIDE, _A, _B]" becomes "TIDE]".
        assertGroups(out.replaceFirst("TIDE, _[^\\]]*\\]", "TIDE]"));
        assertEquals(0, status[0], out);
    }

    @Test
    void httpEnvironmentLeavesNusdasGroupsOut() throws Exception {
        File root = Files.createTempDirectory("httpnusdas").toFile();
        File conf = writeFiles(root, "HTTP", "NusdasGPVAccess", true);
        // DevelopGPVAccessHandler$ExcludeNusdas: 同じバンドルでも NuSDaS のグループは出ない (Pandora の URL もなし)
        String out = DevelopDb.runIn(conf.getPath(), status, NusdasGPVAccessTest.class);
        assertTrue(out.startsWith("groups=[]"), out);
        assertEquals(0, status[0], out);
    }

    /**
     * This is an instance field, so each test method gets a fresh array under JUnit's default
     * per-method instances.
     */
    private final int[] status = new int[1];

    private String run(File conf) throws Exception {
        return DevelopDb.runIn(conf.getPath(), status, NusdasGPVAccessTest.class, "GR4", "GPAC", "TIDE");
    }

    /** 3 グループの一覧・格子・地点値 (書いた値との一致)。 */
    private static void assertGroups(String out) {
        assertTrue(out.contains("groups=[GPAC, GR4, TIDE]"), out);
        // GR4 values at v=0, p=0, e=0 are 1+i, giving 1 to 9. Grid point (1,1) has index i = 1·3+1
        // = 4, so the point value is 5.0.
        assertTrue(out.contains("GR4 bases=[202601010000] members=[NONE] valids=[202601010000, 202601010100]"
                + " planes=[SURF, 500] elements=[T, U] grid=[1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 9.0] point=5.0"), out);
        // 2UPC: base 100, amp 0.5 で 0..5 を詰めた値
        assertTrue(out.contains("GPAC bases=[202601010000] members=[NONE] valids=[202601010000, 202601010100]"
                + " planes=[SURF, 500] elements=[T, U] grid=[100.0, 100.5, 101.0, 101.5, 102.0, 102.5, 103.0, 103.5, 104.0] point=102.0"), out);
        // TAKASHIO: 要素に TIDEMAX が加わり、地点値の TIDEMAX は MXTime (60 分) 後の SeaLev
        assertTrue(out.contains("TIDE bases=[202601010000] members=[NONE] valids=[202601010000, 202601010100]"
                + " planes=[SURF] elements=[SeaLev, MXTime, TIDEMAX] grid=[1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 9.0] point=5.0 TIDEMAX=15.0"), out);
    }

    /**
     * 定義ファイル・データファイルと設定ディレクトリ conf を書く。
     * withRoot ならデータのルートを NusdasAccess_root で別ディレクトリに指定する (なければ定義ファイルの 2 つ上)。
     */
    private static File writeFiles(File root, String type, String bundle, boolean withRoot) throws IOException {
        // With withRoot, the data files go under root/data, and each group gets a
        // NusdasAccess_root entry ending in "/" that points there.
        File data = withRoot ? new File(root, "data") : root;
        File defDir = new File(root, "def");
        defDir.mkdirs();
        StringBuffer props = new StringBuffer();
        // Each row holds the group name, the definition file name, the packing, the planes and the
        // elements. Planes and elements are space-separated lists.
        String[][] groups = {
            {"GR4", "r4.def", "R4", "SURF 500", "T U"},
            {"GPAC", "pac.def", "2UPC", "SURF 500", "T U"},
            {"TIDE", "surg_fcst_surf_guidance.def", "R4", "SURF", "SeaLev MXTime"},
        };
        for (String[] g : groups) {
            String[] planes = g[3].split(" ");
            String[] elements = g[4].split(" ");
            File def = new File(defDir, g[1]);
            StringBuffer d = new StringBuffer();
            // The path template and file name must produce the directory built below:
            // TST/FC/LLPP/STD/<4-char group>/<base time>/fcst.
            d.append("nusdas 11\npath relative_path _model/_attribute/_space/_time/_name/_basetime\nfilename fcst\n");
            d.append("type1 TST LL PP\ntype2 FC STD\ntype3 " + g[0] + "\nmember 1\nmemberlist NONE\n");
            // Two valid times, starting at 0 and stepping by 1 hour, match the 0 and 60-minute
            // records that writeNusdas writes.
            d.append("validtime 2 hour OUT\nvalidtime1 ARITHMETIC 0 1\n");
            d.append("plane " + planes.length + "\nplane1 " + g[3] + "\n");
            d.append("element " + elements.length + "\n");
            for (String e : elements) {
                d.append("elementmap " + e + " 0\n");
            }
            d.append("size 3 3\nbasepoint 1 1 130E 40N\ndistance 1 1\npacking " + g[2] + "\nmissing NONE\n");
            Files.write(def.toPath(), d.toString().getBytes("US-ASCII"));
            // Padding with underscores and cutting to four characters gives "GR4_", "GPAC" and
            // "TIDE".
            File dir = new File(data, "TST/FC/LLPP/STD/" + (g[0] + "____").substring(0, 4) + "/202601010000");
            dir.mkdirs();
            writeNusdas(new File(dir, "fcst"), g[2], planes, elements);
            props.append("NusdasAccess." + g[0] + "=" + def.getPath() + "\n");
            if (withRoot) {
                props.append("NusdasAccess_root." + g[0] + "=" + data.getPath() + "/\n");
            }
        }
        File conf = new File(root, "conf");
        // The bundle file is placed in the package directory matching the configuration bundle's
        // name, next to adess-common.properties, which selects the system type.
        File confPackage = new File(conf, "jp/go/ixvabex/adess/common/conf");
        confPackage.mkdirs();
        Files.write(new File(conf, "adess-common.properties").toPath(), ("adess-common.system.type=" + type + "\n").getBytes());
        Files.write(new File(confPackage, bundle + ".properties").toPath(), props.toString().getBytes());
        return conf;
    }

    /**
     * NuSDaS のデータファイル (NUSD, CNTL, INDX, データレコード, END) を書く。メンバ NONE、予報 0, 60 分。
     * 値は (有効時刻 v, 面 p, 要素 e, 格子 i) ごとに 1 + i + 10 * v + 100 * p + 1000 * e (2UPC は i * 0.5 + 100 を 2 バイトに詰める)。
     * ただし要素 MXTime は 60 (分)。
     */
    private static void writeNusdas(File file, String packing, String[] planes, String[] elements) throws IOException {
        // n is the number of data records, one per valid time, plane and element. It sizes the
        // INDX body at 4 bytes per offset.
        int nv = 2, nx = 3, ny = 3;
        int n = nv * planes.length * elements.length;
        List<byte[]> records = new ArrayList<byte[]>();
        for (int v = 0; v < nv; v++) {
            for (int p = 0; p < planes.length; p++) {
                for (int e = 0; e < elements.length; e++) {
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    DataOutputStream o = new DataOutputStream(b);
                    o.writeBytes("NONE");
                    o.writeInt(minutes(BASE + v * 3600000L));
                    o.writeInt(0);
                    // The name area is the first plane, a blank second plane and the element, each
                    // 6 characters, followed by two spaces.
                    o.writeBytes(pad(planes[p], 6) + pad("", 6) + pad(elements[e], 6) + "  ");
                    o.writeInt(nx);
                    o.writeInt(ny);
                    // The packing is padded to 4 characters and followed by "NONE", the same
                    // missing-value setting as the definition.
                    o.writeBytes(pad(packing, 4) + "NONE");
                    if ("2UPC".equals(packing)) {
                        // Only 2UPC records carry the base 100 and amplitude 0.5 ahead of the
                        // packed shorts.
                        o.writeFloat(100f);
                        o.writeFloat(0.5f);
                    }
                    for (int i = 0; i < nx * ny; i++) {
                        // MXTime is always 60, and TIDEMAX uses it as a 60-minute offset. Other
                        // values follow the formula in the method comment: for GR4 at v=1, p=1,
                        // e=1, i=0, the value is 1+0+10+100+1000 = 1111.
                        float value = "MXTime".equals(elements[e]) ? 60 : 1 + i + 10 * v + 100 * p + 1000 * e;
                        if ("2UPC".equals(packing)) {
                            // For 2UPC, the computed float is not written. The short i + 1000·v is
                            // stored instead, so v=0 decodes to 100 + 0.5·i.
                            o.writeShort(i + 1000 * v);
                        } else {
                            o.writeFloat(value);
                        }
                    }
                    records.add(record("DATA", b.toByteArray()));
                }
            }
        }
        ByteArrayOutputStream c = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(c);
        // The type string is padded to 16 characters, then the 12-character base time is written.
        o.writeBytes(pad("TSTLLPPFCSTD", 16) + "202601010000");
        o.writeInt(minutes(BASE));
        o.writeBytes("FCST");
        o.writeInt(1);
        o.writeInt(nv);
        o.writeInt(planes.length);
        o.writeInt(elements.length);
        o.writeBytes("LL  ");
        o.writeInt(nx);
        o.writeInt(ny);
        float[] grid = {1, 1, 40, 130, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0};
        for (float f : grid) {
            o.writeFloat(f);
        }
        o.writeBytes(pad("", 4 + 32) + "NONE");
        for (int v = 0; v < nv; v++) {
            o.writeInt(minutes(BASE + v * 3600000L));
        }
        // Each name or time list is followed by a zero-filled block of the same size.
        o.write(new byte[4 * nv]);
        for (String p : planes) {
            o.writeBytes(pad(p, 6));
        }
        o.write(new byte[6 * planes.length]);
        for (String e : elements) {
            o.writeBytes(pad(e, 6));
        }
        byte[] cntl = record("CNTL", c.toByteArray());
        // This is the offset of the first data record. NUSD is 20 framing bytes plus a 100-byte
        // body, giving 120. INDX is 20 plus 4 bytes per record.
        int head = 120 + cntl.length + 20 + 4 * n;
        ByteArrayOutputStream x = new ByteArrayOutputStream();
        o = new DataOutputStream(x);
        int pos = head;
        // Each data record's offset is written as a running sum. When the loop ends, pos is the
        // offset of END.
        for (byte[] r : records) {
            o.writeInt(pos);
            pos += r.length;
        }
        byte[] index = record("INDX", x.toByteArray());
        byte[] end = record("END ", new byte[0]);
        ByteArrayOutputStream h = new ByteArrayOutputStream();
        o = new DataOutputStream(h);
        o.writeBytes(pad("adess-common test", 80));
        o.writeInt(11);
        // The total file length is pos plus the END record. The first test truncates the file to
        // break this check.
        o.writeInt(pos + end.length);
        o.writeInt(0);
        o.writeInt(0);
        o.writeInt(0);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(record("NUSD", h.toByteArray()));
        all.write(cntl);
        all.write(index);
        for (byte[] r : records) {
            all.write(r);
        }
        all.write(end);
        Files.write(file.toPath(), all.toByteArray());
    }

    /** レコード: 長さ, 種別, 長さ, 時刻, 内容, 長さ。 */
    private static byte[] record(String type, byte[] body) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        // The length field counts the type, the repeated length, the time and the body, which is
        // 12 bytes plus the body. The whole record is 20 bytes plus the body.
        o.writeInt(12 + body.length);
        o.writeBytes(type);
        o.writeInt(12 + body.length);
        o.writeInt(0);
        o.write(body);
        o.writeInt(12 + body.length);
        return b.toByteArray();
    }

    private static int minutes(long time) {
        return (int) ((time + 5333126400000L) / 60000L); // 1801-01-01 00:00 UTC からの分
    }

    private static String pad(String s, int n) {
        // Pads with up to 80 spaces and cuts to n. Longer strings are truncated, so pad("T", 6)
        // gives "T     ".
        return (s + "                                                                                ").substring(0, n);
    }

    /** 引数のグループを CommonClassFactory.getGPVAccess() で読んで書き出す (別プロセス用)。 */
    public static void main(String[] args) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
        // Times are printed in UTC, matching the 202601010000 names that the assertions expect.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        GPVAccess access = CommonClassFactory.getGPVAccess();
        System.out.println("groups=" + access.getGroupList());
        for (String group : args) {
            List<String> bases = new ArrayList<String>();
            for (Object d : access.getBaseTimeList(group)) {
                bases.add(f.format((Date) d));
            }
            Date base = new Date(BASE);
            List valids = access.getValidTimeList(group, base);
            List<String> v = new ArrayList<String>();
            for (Object d : valids) {
                v.add(f.format((Date) d));
            }
            // Only the first plane, the elements of that plane and the first member are read. The
            // grid is taken at the base valid time.
            String plane = (String) access.getPlaneList(group).get(0);
            List elements = access.getElementList(group, plane);
            String member = (String) access.getMemberList(group).get(0);
            GPVData grid = access.getGPVData(group, base, member, base, plane, (String) elements.get(0));
            // A group whose data cannot be read prints grid=null and moves on, and the first test
            // checks for that line.
            if (grid == null) {
                System.out.println(group + " grid=null");
                continue;
            }
            List<Float> values = new ArrayList<Float>();
            // Values are listed row by row, with y outer and x inner. Index 4 is therefore x=1,
            // y=1.
            for (int y = 0; y < grid.getSizeY(); y++) {
                for (int x = 0; x < grid.getSizeX(); x++) {
                    values.add(grid.getValue(x, y));
                }
            }
            // 格子 (1, 1) = 131E 39N
            GPVPointData point = access.getPointData(group, base, member, base, new PointLL(131, 39), false);
            System.out.println(group + " bases=" + bases + " members=" + access.getMemberList(group) + " valids=" + v
                    + " planes=" + access.getPlaneList(group) + " elements=" + elements + " grid=" + values
                    + " point=" + point.getValue(plane, (String) elements.get(0))
                    + (elements.contains("TIDEMAX") ? " TIDEMAX=" + point.getValue(plane, "TIDEMAX") : ""));
        }
    }
}
