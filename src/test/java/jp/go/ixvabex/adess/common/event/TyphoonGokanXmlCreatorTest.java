/*
 * Builds VPTW65 typhoon telegrams as gzip-compressed rows in the development denbun table and runs
 * TyphoonGokanXmlCreator on them through DevelopDb.runIn. That run uses a config directory whose
 * pandora_url points at a temporary dictionary. The test then checks the typhoon-compatible XML,
 * the CREX-compatible files and the serialized typhoon info map. The second run handles a later
 * pair of rows, so the cancellation and the dictionary lookup are checked against the state the
 * first run left. Output directories come from XMLNameParser and are cleared first, because the
 * creator writes into fixed shared paths.
 */
package jp.go.ixvabex.adess.common.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.go.ixvabex.adess.common.DevelopDb;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.util.XMLNameParser;

/**
 * 気象庁の台風XML電文 (VPTW*) から台風互換XMLを作る (開発用 DB 環境)。
 * 台風コード辞書は pandora_url (file:) の下の ADESS/FILE/TyphoonCodeXML から読む。
 */
class TyphoonGokanXmlCreatorTest {

    /** 台風解析・予報情報の電文 (24・48 時間後の予報つき)。 */
    static String vptw(String tcid, int serial, String infoType, String name, String number, String remark,
                       String analysis, String location) {
        // Each forecast block reuses the analysis time and the same circle, so only the hour label
        // differs; the later checks for valid="24" and valid="48" need both labels.
        String forecast = "";
        for (String hours : new String[] {"２４", "４８"}) {
            forecast += "<MeteorologicalInfo><DateTime type=\"予報　" + hours + "時間後\">" + analysis + "</DateTime><Item>"
                + "<Kind><Property><Type>中心</Type><CenterPart><ProbabilityCircle type=\"予報円\">"
                + "<jmx_eb:BasePoint type=\"中心位置（度）\">+27.0+137.5/</jmx_eb:BasePoint><jmx_eb:Axes><jmx_eb:Axis>"
                + "<jmx_eb:Radius unit=\"海里\">90</jmx_eb:Radius><jmx_eb:Radius unit=\"km\">170</jmx_eb:Radius>"
                + "</jmx_eb:Axis></jmx_eb:Axes></ProbabilityCircle></CenterPart></Property></Kind></Item></MeteorologicalInfo>";
        }
        // replace(":00+", ":50+") only matches the seconds field, so 2026-12-09T21:00:00+09:00
        // gives a report time of 21:00:50+09:00. An empty name also empties NameKana, which is how
        // the tropical-depression telegram is built.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Report xmlns=\"http://xml.kishou.go.jp/jmaxml1/\">"
            + "<Control><Title>台風解析・予報情報（５日予報）（Ｈ３０）</Title><Status>通常</Status></Control>"
            + "<Head xmlns=\"http://xml.kishou.go.jp/jmaxml1/informationBasis1/\"><ReportDateTime>" + analysis.replace(":00+", ":50+")
            + "</ReportDateTime><EventID>" + tcid + "</EventID><InfoType>" + infoType + "</InfoType><Serial>" + serial
            + "</Serial></Head>\n<Body xmlns=\"http://xml.kishou.go.jp/jmaxml1/body/meteorology1/\""
            + " xmlns:jmx_eb=\"http://xml.kishou.go.jp/jmaxml1/elementBasis1/\"><MeteorologicalInfos type=\"台風情報\">"
            + "<MeteorologicalInfo><DateTime type=\"実況\">" + analysis + "</DateTime><Item>"
            + "<Kind><Property><Type>呼称</Type><TyphoonNamePart><Name>" + name + "</Name><NameKana>" + ("".equals(name) ? "" : "ダムレイ") + "</NameKana><Number>" + number
            + "</Number><Remark>" + remark + "</Remark></TyphoonNamePart></Property></Kind>"
            + "<Kind><Property><Type>階級</Type><ClassPart><jmx_eb:TyphoonClass>台風（TS）</jmx_eb:TyphoonClass>"
            + "<jmx_eb:AreaClass/><jmx_eb:IntensityClass/></ClassPart></Property></Kind>"
            + "<Kind><Property><Type>中心</Type><CenterPart>"
            + "<jmx_eb:Coordinate type=\"中心位置（度）\" condition=\"ほぼ正確\">+25.5+140.0/</jmx_eb:Coordinate>"
            + "<jmx_eb:Coordinate type=\"中心位置（度分）\">+2530+14000/</jmx_eb:Coordinate>"
            + "<Location>" + location + "</Location><jmx_eb:Direction type=\"移動方向\">西北西</jmx_eb:Direction>"
            + "<jmx_eb:Speed type=\"移動速度\" unit=\"ノット\">10</jmx_eb:Speed><jmx_eb:Speed type=\"移動速度\" unit=\"km/h\">20</jmx_eb:Speed>"
            + "<jmx_eb:Pressure unit=\"hPa\">996</jmx_eb:Pressure></CenterPart></Property></Kind>"
            + "<Kind><Property><Type>風</Type><WindPart><jmx_eb:WindSpeed type=\"最大風速\" unit=\"ノット\">35</jmx_eb:WindSpeed>"
            + "<jmx_eb:WindSpeed type=\"最大風速\" unit=\"m/s\">18</jmx_eb:WindSpeed></WindPart>"
            + "<WarningAreaPart type=\"強風域\"><jmx_eb:Circle><jmx_eb:Axes>"
            + "<jmx_eb:Axis><jmx_eb:Direction>南東</jmx_eb:Direction><jmx_eb:Radius unit=\"海里\">150</jmx_eb:Radius><jmx_eb:Radius unit=\"km\">280</jmx_eb:Radius></jmx_eb:Axis>"
            + "<jmx_eb:Axis><jmx_eb:Direction>北西</jmx_eb:Direction><jmx_eb:Radius unit=\"海里\">90</jmx_eb:Radius><jmx_eb:Radius unit=\"km\">170</jmx_eb:Radius></jmx_eb:Axis>"
            + "</jmx_eb:Axes></jmx_eb:Circle></WarningAreaPart></Property></Kind></Item></MeteorologicalInfo>"
            + forecast + "</MeteorologicalInfos></Body></Report>\n";
    }

    /** 開発環境の電文本文: ヘッダの後に gzip した XML。 */
    static String row(String kind, String headerTime, long received, String xml) throws Exception {
        // The row body is the ASCII header line followed directly by the gzip stream, all in one
        // buffer.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write((kind + " RJTD\r\r\n").getBytes("US-ASCII"));
        // close() writes the gzip trailer before the bytes are read; reading earlier would give a
        // truncated stream.
        GZIPOutputStream gz = new GZIPOutputStream(bytes);
        gz.write(xml.getBytes("UTF-8"));
        gz.close();
        // Every byte becomes two upper-case hex digits, so the body fits in a SQL X'...' literal.
        StringBuffer hex = new StringBuffer();
        for (byte b : bytes.toByteArray()) {
            hex.append(String.format("%02X", b));
        }
        // Timestamp.toString formats the received time in the JVM's default time zone.
        return "INSERT INTO denbun (HEADERKIND,HEADERBRANCH,HEADERTIME,RECEIVEDTIME,HONBUN) VALUES ('" + kind
            + "','RJTD','" + headerTime + "','" + new Timestamp(received) + "',X'" + hex + "')";
    }

    static Map typhoonInfoMap(String dir) throws Exception {
        // dir is joined to the file name without a separator, so it must already end with one.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(dir + "TyphoonInfoMap_TC98.obj"))) {
            return (Map) in.readObject();
        }
    }

    @Test
    void telegramsGiveTyphoonXmlAndCrexFilesAndCancellationRemovesTheTyphoon(@TempDir Path tmp) throws Exception {
        XMLNameParser np = new XMLNameParser();
        // The last two entries append subdirectory names to DirectoryVPTW directly, so that path
        // is expected to end in a separator.
        String[] dirs = {np.curDirectory, np.oldDirectory, np.allDirectory, np.curDirectory90, np.oldDirectory90,
            np.allDirectory90, np.DirectoryVPTW + "all/", np.DirectoryVPTW + "TC98/"};
        // mkdirs makes sure each output directory exists, and deleting the four file names means
        // every later existence check sees only files written by this test.
        for (String dir : dirs) {
            new File(dir).mkdirs();
            for (String name : new String[] {"TP_9801.xml", "TD_KFXC85_20261209120000.xml", "TC9801.xml", "TC9802.xml"}) {
                new File(dir, name).delete();
            }
        }
        // Removing the map keeps tcids from an earlier run out of the containsKey checks.
        new File(np.DirectoryVPTW + "TyphoonInfoMap_TC98.obj").delete();

        // DB 環境の設定に、辞書を置いた file: の pandora_url を加える
        Path config = Files.createDirectory(tmp.resolve("config"));
        // The dictionary has to sit under ADESS/FILE/TyphoonCodeXML below the pandora_url root.
        Path dic = Files.createDirectories(tmp.resolve("pandora/ADESS/FILE/TyphoonCodeXML"));
        Files.copy(getClass().getResourceAsStream("/typhoon/typhooncode.xml"), dic.resolve("typhooncode.xml"));
        // The development properties are read and rewritten as ISO-8859-1, which maps each byte to
        // one char, so every byte survives the round trip; the pandora_url line is appended at the
        // end.
        Files.write(config.resolve("adess-common.properties"), (new String(Files.readAllBytes(
            Paths.get("config/db/adess-common.properties")), "ISO-8859-1") + "\nadess-common.access.pandora_url=file:"
            + tmp.resolve("pandora") + "\n").getBytes("ISO-8859-1"));

        long now = System.currentTimeMillis();
        // The DELETE empties all VPTW65 rows first, so only the two telegrams inserted here are
        // processed; both are stamped ten seconds before now, earlier than the second batch.
        DevelopDb.execute("DELETE FROM denbun WHERE HEADERKIND = 'VPTW65'",
            row("VPTW65", "2026-12-09 12:50:00", now - 10000,
                vptw("TC9802", 5, "発表", "", "", "", "2026-12-09T21:00:00+09:00", "ウェーク島の西約１００ｋｍ")),
            row("VPTW65", "2026-12-09 15:50:00", now - 10000,
                vptw("TC9801", 1, "発表", "DAMREY", "9801", "台風発生", "2026-12-10T00:00:00+09:00", "父島の南西約３００ｋｍ")));

        // runIn stores the exit status in status[0] and returns the captured output.
        int[] status = new int[1];
        String timefile = tmp.resolve("time.txt").toString();
        // The "CREX" argument turns on the CREX-compatible files checked below; timefile is passed
        // again to the second run.
        String out = DevelopDb.runIn(config.toString(), status, TyphoonGokanXmlCreator.class, timefile, "CREX");
        assertEquals(0, status[0], out);
        // TC9801 carries a name and the number 9801, so it is logged as a typhoon; TC9802 has both
        // empty and is logged as a tropical depression.
        assertTrue(out.contains("識別情報(tcid):TC9801, 台風第9801号 の台風互換XMLを作成・更新しました"), out);
        assertTrue(out.contains("識別情報(tcid):TC9802 の熱帯低気圧の台風互換XMLを作成・更新しました"), out);

        String xml = new String(Files.readAllBytes(Paths.get(np.DirectoryVPTW + "TC98/TC9801.xml")), "Windows-31J");
        assertTrue(xml.contains("name=\"DAMREY\" namekana=\"ダムレイ\"") && xml.contains("number=\"9801\"") && xml.contains("tcid=\"TC9801\""), xml);
        // formed is the UTC analysis time of the telegram marked 台風発生: 2026-12-10T00:00:00+09:00
        // becomes 2026-12-09T15:00:00Z.
        assertTrue(xml.contains("<formed>2026-12-09T15:00:00Z</formed>") && xml.contains("<remark>台風発生</remark>"), xml);
        // The latitude comes from the degree-minute coordinate +2530, giving 25 degrees 30 minutes
        // north.
        assertTrue(xml.contains("<grade>台風（TS）</grade>") && xml.contains("latitude=\"25d30mN\""), xml);
        // Forecast times equal the analysis time in vptw, so the 24-hour forecast shows the same
        // 15:00Z.
        assertTrue(xml.contains("<forecast dateTime=\"2026-12-09T15:00:00Z\" valid=\"24\">"), xml);
        // Of the two gale axes, 南東 has 150 NM and 北西 90 NM, so 南東 is the longest and 90NM the
        // shortest radius.
        assertTrue(xml.contains("direction=\"西北西\"") && xml.contains("longest=\"南東\"") && xml.contains("shortestRadius=\"90NM\""), xml);
        assertTrue(new File(np.DirectoryVPTW + "all/TC9801.xml").isFile());
        // 辞書にない存在地域は地域名・方向・距離を既定値のまま
        xml = new String(Files.readAllBytes(Paths.get(np.DirectoryVPTW + "TC98/TC9802.xml")), "Windows-31J");
        // The tropical depression's XML is still written even though ウェーク島 has no dictionary
        // entry.
        assertTrue(xml.contains("<region direction=\"記述なし\" distance=\"0km\" name=\"///\">ウェーク島の西約１００ｋｍ</region>"), xml);

        // CREX 互換: 台風は TP_番号、熱帯低気圧は TD_KFXC8x_解析時刻 (CREX90 用にも)
        String crex = new String(Files.readAllBytes(Paths.get(np.curDirectory + "TP_9801.xml")), "Windows-31J");
        // The direction 西北西 appears as WNW in the CREX file, and the centre condition ほぼ正確 is the
        // telegram's only accuracy input here.
        assertTrue(crex.contains("code=\"1\"") && crex.contains("<grade>TS</grade>") && crex.contains("<note>1</note>"), crex);
        // The distance 300km is taken from the location text 父島の南西約３００ｋｍ.
        assertTrue(crex.contains("<region code=\"12\" direction=\"11\" distance=\"300km\"/>"), crex);
        assertTrue(crex.contains("direction=\"WNW\"") && crex.contains("confidence=\"FAIR\"") && crex.contains("number=\"1.001\""), crex);
        // The tropical depression file name ends with its analysis time in UTC: 21:00+09:00 on
        // 2026-12-09 gives 20261209120000.
        assertTrue(new File(np.curDirectory + "TD_KFXC85_20261209120000.xml").isFile());
        assertTrue(new File(np.curDirectory90 + "TD_KFXC85_20261209120000.xml").isFile());
        assertTrue(new File(np.curDirectory90 + "TP_9801.xml").isFile());
        // After the first run the map holds an entry for each processed tcid.
        Map map = typhoonInfoMap(np.DirectoryVPTW);
        assertTrue(map.containsKey("TC9801") && map.containsKey("TC9802"), map.toString());

        // CREX なし: 辞書にある存在地域を地域名・方向・距離に分ける。取消電文で台風互換XMLと台風情報マップから除かれる
        DevelopDb.execute(row("VPTW65", "2026-12-09 16:50:00", System.currentTimeMillis(),
            vptw("TC9802", 6, "取消", "", "", "", "2026-12-10T01:00:00+09:00", "")),
            row("VPTW65", "2026-12-09 16:50:00", System.currentTimeMillis(),
            vptw("TC9801", 2, "発表", "DAMREY", "9801", "", "2026-12-10T01:00:00+09:00", "父島の南東約４２０ｋｍ")));
        // Without "CREX" only the typhoon-compatible XML and the map are checked; the same
        // timefile is passed.
        out = DevelopDb.runIn(config.toString(), status, TyphoonGokanXmlCreator.class, timefile);
        xml = new String(Files.readAllBytes(Paths.get(np.DirectoryVPTW + "TC98/TC9801.xml")), "Windows-31J");
        // 父島 is in the dictionary, so 父島の南東約４２０ｋｍ splits into the name 父島, the direction 南東 and
        // the distance 420km.
        assertTrue(xml.contains("<region direction=\"南東\" distance=\"420km\" name=\"父島\">父島の南東約４２０ｋｍ</region>"), xml);
        assertTrue(xml.contains("valid=\"24\">") && xml.contains("valid=\"48\">"), xml);
        // The 取消 telegram for TC9802 deletes its file and removes its key, while TC9801 stays.
        assertTrue(out.contains("識別情報(tcid):TC9802 の台風互換XMLを削除しました"), out);
        assertFalse(new File(np.DirectoryVPTW + "TC98/TC9802.xml").exists());
        map = typhoonInfoMap(np.DirectoryVPTW);
        assertTrue(map.containsKey("TC9801") && !map.containsKey("TC9802"), map.toString());

        // With no arguments the run ends with status 99.
        out = DevelopDb.runIn(config.toString(), status, TyphoonGokanXmlCreator.class);
        assertEquals(99, status[0], out);
    }
}
