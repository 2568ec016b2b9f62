/*
 * Tests the typhoon XML convertor in the KNC file environment. It reads a CREX-style typhoon XML
 * and adds Japanese names, remark, grades, unit conversions and directions. It writes TC99_1.xml
 * under XMLNameParser's directory with a copy in all/, and stores a map of TyphoonInfoBean in
 * TyphoonInfoMap_TC99.obj. The test clears earlier outputs, points the typhoon code dictionary at
 * a temp copy, checks the written attributes, then reruns without arguments and expects exit 99.
 */
package jp.go.ixvabex.adess.common.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.go.ixvabex.adess.common.DevelopDb;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.util.XMLNameParser;
import jp.go.ixvabex.adess2.common.data.TyphoonInfoBean;

/**
 * CREX 形式の台風XMLに名前・注記・階級・単位換算・方向を付けて登録する (ファイル環境 KNC)。
 */
class TyphoonGokanXMLConvertorTest {

    @Test
    void crexTyphoonXmlIsEnrichedWrittenAndRegistered(@TempDir Path tmp) throws Exception {
        XMLNameParser np = new XMLNameParser();
        // all/ must exist beforehand for the copy. Old outputs are deleted so the checks cannot
        // pass on files from an earlier run.
        new File(np.DirectoryVPTW + "all").mkdirs();
        new File(np.DirectoryVPTW + "TC99/TC99_1.xml").delete();
        new File(np.DirectoryVPTW + "TyphoonInfoMap_TC99.obj").delete();

        Path config = Files.createDirectory(tmp.resolve("config"));
        Path dic = Files.createDirectory(tmp.resolve("typhoon"));
        Files.copy(getClass().getResourceAsStream("/typhoon/typhooncode.xml"), dic.resolve("typhooncode.xml"));
        // Properties are written as ISO-8859-1, the encoding java.util.Properties reads by
        // default; TyphoonCodeXML names the dictionary directory.
        Files.write(config.resolve("adess-common.properties"), ("adess-common.system.type=KNC\n"
            + "adess-common.access.file_path.TyphoonCodeXML=" + dic + "\n").getBytes("ISO-8859-1"));
        Path input = tmp.resolve("TP_9901.xml");
        // The declared encoding and the bytes both use Shift_JIS, so the parser reads the text as
        // written.
        Files.write(input, ("<?xml version=\"1.0\" encoding=\"Shift_JIS\"?>\n<typhoonInfo>\n"
            + "<typhoon code=\"1\" name=\"DAMREY\" number=\"9901\">\n<dataTypeCode>KFXC80</dataTypeCode>\n"
            + "<updated>2026-12-10T00:10:00Z</updated>\n<formed>2026-12-10T00:00:00Z</formed>\n<active/>\n"
            + "<information issued=\"2026-12-10T00:50:00Z\" number=\"1001\">\n<note>1</note>\n"
            + "<analysis dateTime=\"2026-12-10T00:00:00Z\">\n<grade>STS</grade>\n<magnitude>LG</magnitude>\n"
            + "<strength>VS</strength>\n<region code=\"12\" direction=\"11\" distance=\"300km\"/>\n"
            + "<center confidence=\"GOOD\" latitude=\"25d30mN\" longitude=\"140d00mE\" pressure=\"975hPa\"/>\n"
            + "<movement direction=\"WNW\" speed=\"10kt\"/>\n<wind gust=\"90kt\" max=\"60kt\"/>\n"
            + "<stormArea longest=\"SE\" longestRadius=\"60NM\" shortestRadius=\"40NM\"/>\n</analysis>\n"
            + "<forecast dateTime=\"2026-12-11T00:00:00Z\" valid=\"24\">\n<grade>TY</grade>\n<magnitude>//</magnitude>\n"
            + "<strength>//</strength>\n<region code=\"2\" direction=\"\" distance=\"0km\"/>\n"
            + "<center latitude=\"27d00mN\" longitude=\"137d30mE\"/>\n<forecastCircle radius=\"90NM\"/>\n"
            + "<movement direction=\"STR\" speed=\"0kt\"/>\n</forecast>\n</information>\n</typhoon>\n</typhoonInfo>\n")
            .getBytes("Shift_JIS"));

        int[] status = new int[1];
        String out = DevelopDb.runIn(config.toString(), status, TyphoonGokanXMLConvertor.class, input.toString());
        assertEquals(0, status[0], out);
        // The output is read as Windows-31J, the Microsoft form of Shift_JIS.
        String xml = new String(Files.readAllBytes(Paths.get(np.DirectoryVPTW + "TC99/TC99_1.xml")), "Windows-31J");
        assertTrue(xml.contains("tcid=\"TC99_1\"") && xml.contains("namekana=\"ダムレイ\"") && xml.contains("<remark>台風発生</remark>"), xml);
        assertTrue(xml.contains("<grade>台風(STS)</grade>") && xml.contains("<magnitude>大型</magnitude>")
            && xml.contains("<strength>非常に強い</strength>") && xml.contains("confidence=\"正確\""), xml);
        // The test expects region code 12 with direction 11 and 300km to become 父島の南西 with a
        // full-width space before 約300km.
        assertTrue(xml.contains("direction=\"の南西\"") && xml.contains("name=\"父島\"") && xml.contains(">父島の南西　約300km</region>"), xml);
        // Rounded conversions: 10 kt × 1.852 = 18.52, giving 19 km/h. 60 kt × 0.5144 = 30.9,
        // giving 31 m/s. 90 kt gives 46.3, so 46 m/s.
        assertTrue(xml.contains("direction=\"西北西\"") && xml.contains("speed_km=\"19km/h\"") && xml.contains("max_m=\"31m/s\"")
            && xml.contains("gust_m=\"46m/s\""), xml);
        // 60 NM × 1.852 = 111.1, giving 111 km, and the 90 NM forecast circle gives 166.7, so 167
        // km. Movement STR at 0 kt must read ほとんど停滞.
        assertTrue(xml.contains("longest=\"南東\"") && xml.contains("longestRadius_km=\"111km\"") && xml.contains("radius_km=\"167km\"")
            && xml.contains("direction=\"ほとんど停滞\""), xml);
        assertTrue(new File(np.DirectoryVPTW + "all/TC99_1.xml").isFile());
        // The map is keyed by the tcid TC99_1 and must hold the number and kana name.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(np.DirectoryVPTW + "TyphoonInfoMap_TC99.obj"))) {
            TyphoonInfoBean tib = (TyphoonInfoBean) ((Map) in.readObject()).get("TC99_1");
            assertEquals("9901", tib.getTyphoonNumber());
            assertEquals("ダムレイ", tib.getTyphoonNameKana());
        }

        // Without an input path the convertor must exit with status 99.
        DevelopDb.runIn(config.toString(), status, TyphoonGokanXMLConvertor.class);
        assertEquals(99, status[0]);
    }
}
