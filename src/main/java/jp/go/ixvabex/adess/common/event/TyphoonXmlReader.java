/*
 * Reads one typhoon analysis and forecast XML bulletin into a TypnXmlSaucer. Head fields go onto
 * the top-level object. Each MeteorologicalInfo with a DateTime becomes a child TypnXmlSaucer: one
 * with valid time "0" is stored as the analysis, and any other is added to the forecast list. The
 * note and active flag are set only after every info block has been read, because they depend on
 * the remark, which a later block may overwrite. Times go through the instance's two
 * SimpleDateFormat fields, so one reader carries parsing state across calls.
 */
package jp.go.ixvabex.adess.common.event;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.TypnXmlSaucer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 気象庁防災情報XMLの台風解析・予報情報 (VPTW*) を読み、TypnXmlSaucer に格納します。<br>
 * 実況を解析 (有効時間 0)、推定・予報・延長予報を予報 (有効時間は経過時間) とし、
 * 日時は UTC の "yyyy-MM-ddTHH:mm:ssZ" に変換します。値は電文の日本語表記のままです。
 * 存在地域は台風コード辞書にあれば地域名・方向・距離にも分けます (CrexConverter.region)。
 */
public class TyphoonXmlReader {

    /**
     * Matches the first two signed numbers in a coordinate text. For example, "+35.5+140.2/" gives
     * group 1 "+35.5" and group 2 "+140.2"; a minus sign is kept as it is.
     */
    private static final Pattern COORDINATE = Pattern.compile("([+-][0-9.]+)([+-][0-9.]+)");

    /**
     * XXX accepts an ISO offset such as "+09:00", so the parsed Date is an absolute instant
     * whatever the JVM's default zone.
     */
    private SimpleDateFormat xmlFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");

    private SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    public TyphoonXmlReader() {
        // Pinning the output format to UTC is what makes toUtc convert:
        // "2026-01-01T09:00:00+09:00" is formatted as "2026-01-01T00:00:00Z".
        utcFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
    }

    /**
     * 台風解析・予報情報を読み込みます。
     *
     * @param is 電文のXML
     * @return 台風データ。Head がない場合は null
     * @throws Exception 解析に失敗した場合
     */
    public TypnXmlSaucer read(InputStream is) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 電文の XML に DOCTYPE はない。外部実体を読まないよう、DOCTYPE のある文書は受け付けない
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // Only the document element is kept. All later lookups go by local name, so namespace
        // prefixes in the bulletin do not matter.
        Element root = factory.newDocumentBuilder().parse(is).getDocumentElement();
        Element head = child(root, "Head");
        // A document without Head is treated as not being a typhoon bulletin, and no object is
        // built.
        if (head == null) {
            return null;
        }
        TypnXmlSaucer saucer = new TypnXmlSaucer();
        // text() returns "" for a missing element, so absent EventID or Serial values are stored
        // as empty strings rather than null.
        saucer.setTcId(text(child(head, "EventID")));
        saucer.setTelegraphNumber(text(child(head, "Serial")));
        // toUtc returns null for an empty ReportDateTime, and it throws ParseException for text it
        // cannot read.
        String reported = toUtc(text(child(head, "ReportDateTime")));
        saucer.setIssued(reported);
        String infoType = text(child(head, "InfoType"));
        // A cancellation carries only the id, serial and issue time. No info blocks are read, and
        // no note or active flag is set.
        if ("取消".equals(infoType)) {
            saucer.setCancel(true);
            return saucer;
        }
        if ("訂正".equals(infoType)) {
            // A correction uses the report time itself as its correction time.
            saucer.setCorrected(reported);
        }

        // This searches descendants at any depth, not only direct children of root.
        List<Element> infoList = elements(root, "MeteorologicalInfo");
        for (Element info : infoList) {
            Element dateTime = child(info, "DateTime");
            // Blocks without a DateTime are skipped entirely, so their parts never reach the
            // result.
            if (dateTime == null) {
                continue;
            }
            TypnXmlSaucer node = new TypnXmlSaucer();
            node.setDateTime(toUtc(text(dateTime)));
            String type = dateTime.getAttribute("type");
            // A type starting with "実況" is forced to "0". Other types take their digits, so a type
            // whose digits read as zero also gives "0". A type with no digits gives null, and that
            // node is then treated as a forecast.
            node.setValidTime(type.startsWith("実況") ? "0" : hours(type));
            readParts(info, saucer, node);
            // Only one analysis slot exists, so if several blocks give "0", the last one read
            // replaces the earlier ones.
            if ("0".equals(node.getValidTime())) {
                saucer.setTypnXmlAnalysis(node);
            } else {
                saucer.addTypnXmlForecastList(node);
            }
        }

        // 注記: 発生 1、消滅 3、それ以外 0
        String remark = saucer.getRemark();
        // "消滅" is checked before "発生", so a remark containing both words gives 3. A null remark
        // gives 0.
        String note = "0";
        if (remark != null && remark.indexOf("消滅") >= 0) {
            note = "3";
        } else if (remark != null && remark.indexOf("発生") >= 0) {
            note = "1";
        }
        saucer.setNote(note);
        // Every note except 3, including 0 when there is no remark, marks the typhoon active.
        if (!"3".equals(note)) {
            saucer.setActiveFlg();
        }
        return saucer;
    }

    /**
     * MeteorologicalInfo の各 Part を読みます。
     */
    private void readParts(Element info, TypnXmlSaucer saucer, TypnXmlSaucer node) throws Exception {
        // "*" walks every descendant in document order, so nested elements are visited too. Only
        // the part names below act, and a later matching part overwrites values an earlier one set
        // on the same node.
        for (Element part : elements(info, "*")) {
            String name = localName(part);
            if ("TyphoonNamePart".equals(name)) {
                // Name fields go on the top-level object, not the per-time node, so the last
                // TyphoonNamePart read wins. value() stores empty text as null.
                saucer.setTypnName(value(child(part, "Name")));
                saucer.setTypnNameKana(value(child(part, "NameKana")));
                saucer.setTypnNumber(value(child(part, "Number")));
                saucer.setRemark(value(child(part, "Remark")));
            } else if ("ClassPart".equals(name)) {
                node.setGrade(text(child(part, "TyphoonClass")));
                node.setMagnitude(text(child(part, "AreaClass")));
                node.setStrength(text(child(part, "IntensityClass")));
            } else if ("CenterPart".equals(name)) {
                readCenter(part, node);
            } else if ("ProbabilityCircle".equals(name)) {
                // A probability circle supplies its centre through the same child elements as
                // CenterPart, such as BasePoint.
                readCenter(part, node);
                String[] axes = axes(part);
                // Only the first axis radius is kept, once in nautical miles (slot 1) and once in
                // the other unit (slot 2).
                node.setForecastCircleRadius(axes[1]);
                node.setForecastCircleRadiusKM(axes[2]);
            } else if ("WindPart".equals(name)) {
                for (Element e : children(part, "WindSpeed")) {
                    // Any unit other than knots is taken to be the metric value and goes to the MS
                    // setter. A WindSpeed with any other type attribute is ignored.
                    boolean knot = "ノット".equals(e.getAttribute("unit"));
                    if ("最大風速".equals(e.getAttribute("type"))) {
                        if (knot) {
                            node.setMaxWind(text(e));
                        } else {
                            node.setMaxWindMS(text(e));
                        }
                    } else if ("最大瞬間風速".equals(e.getAttribute("type"))) {
                        if (knot) {
                            node.setGust(text(e));
                        } else {
                            node.setGustMS(text(e));
                        }
                    }
                }
            } else if ("WarningAreaPart".equals(name)) {
                // Slot 3, the short-axis direction, is not stored. With a single axis, slots 4 and
                // 5 repeat the long-axis radii, as axes() describes.
                String[] axes = axes(part);
                String type = part.getAttribute("type");
                if ("暴風域".equals(type)) {
                    node.setStormAreaLongestDirection(axes[0]);
                    node.setStormAreaLongestRadius(axes[1]);
                    node.setStormAreaLongestRadiusKM(axes[2]);
                    node.setStormAreaShortestRadius(axes[4]);
                    node.setStormAreaShortestRadiusKM(axes[5]);
                } else if ("強風域".equals(type)) {
                    node.setGaleAreaLongestDirection(axes[0]);
                    node.setGaleAreaLongestRadius(axes[1]);
                    node.setGaleAreaLongestRadiusKM(axes[2]);
                    node.setGaleAreaShortestRadius(axes[4]);
                    node.setGaleAreaShortestRadiusKM(axes[5]);
                } else if ("暴風警戒域".equals(type)) {
                    node.setStormWarningAreaLongestDirection(axes[0]);
                    node.setStormWarningAreaLongestRadius(axes[1]);
                    node.setStormWarningAreaLongestRadiusKM(axes[2]);
                    node.setStormWarningAreaShortestRadius(axes[4]);
                    node.setStormWarningAreaShortestRadiusKM(axes[5]);
                }
            }
        }
    }

    /**
     * 中心位置、存在地域、移動、中心気圧を読みます。
     */
    private void readCenter(Element part, TypnXmlSaucer node) {
        // Unlike readParts, only direct child elements are examined here. Text and comment nodes
        // are skipped.
        NodeList list = part.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element e = (Element) list.item(i);
            String name = localName(e);
            String type = e.getAttribute("type");
            if ("Coordinate".equals(name) || "BasePoint".equals(name)) {
                Matcher m = COORDINATE.matcher(text(e));
                // A coordinate text with no signed pair, such as an empty element, sets nothing.
                if (!m.find()) {
                    continue;
                }
                String lat = m.group(1).replace("+", "");
                String lon = m.group(2).replace("+", "");
                // A type containing "度分" fills the plain latitude and longitude setters. Every
                // other type fills the Deg setters and, if present, the condition attribute as
                // confidence.
                if (type.indexOf("度分") >= 0) {
                    node.setLatitude(lat);
                    node.setLongitude(lon);
                } else {
                    node.setLatitudeDeg(lat);
                    node.setLongitudeDeg(lon);
                    if (e.hasAttribute("condition")) {
                        node.setConfidence(e.getAttribute("condition"));
                    }
                }
            } else if ("Location".equals(name)) {
                node.setLocation(text(e));
                // The location must be set before CrexConverter.region runs, because region works
                // from the node using the code dictionary from the CrexCodeManager singleton.
                CrexConverter.region(node, CrexCodeManager.getInstance().getCrexCode());
            } else if ("Direction".equals(name)) {
                String direction = text(e);
                // When the direction text is empty, the condition attribute is stored in its
                // place; this gives "" if that attribute is also absent.
                node.setMovementDirection("".equals(direction) ? e.getAttribute("condition") : direction);
            } else if ("Speed".equals(name)) {
                // As with wind, knots fill MovementSpeed and any other unit fills MovementSpeedKM.
                if ("ノット".equals(e.getAttribute("unit"))) {
                    node.setMovementSpeed(text(e));
                } else {
                    node.setMovementSpeedKM(text(e));
                }
                if (e.hasAttribute("condition")) {
                    node.setMoveSpeedCondition(e.getAttribute("condition"));
                }
            } else if ("Pressure".equals(name)) {
                node.setPressure(text(e));
            }
        }
    }

    /**
     * 円の軸を読みます。{長軸の方向, 半径(海里), 半径(km), 短軸の方向, 半径(海里), 半径(km)}。
     * 軸が 1 つ (全域) の場合、短軸は長軸と同じです。
     */
    private String[] axes(Element part) {
        // Six slots, two triples of direction and two radii. A slot that no element fills stays
        // null, so a part with no Axis returns all nulls.
        String[] ret = new String[6];
        List<Element> axisList = elements(part, "Axis");
        // Axis elements are found at any depth, and any beyond the second are ignored.
        for (int i = 0; i < axisList.size() && i < 2; i++) {
            Element axis = axisList.get(i);
            ret[i * 3] = text(child(axis, "Direction"));
            for (Element r : children(axis, "Radius")) {
                // Each Radius is sorted by unit: "海里" goes to the first radius slot of the triple,
                // and anything else goes to the second.
                if ("海里".equals(r.getAttribute("unit"))) {
                    ret[i * 3 + 1] = text(r);
                } else {
                    ret[i * 3 + 2] = text(r);
                }
            }
        }
        if (axisList.size() == 1) {
            // With one axis, for example direction "" and radii 90 nm and 165 km, the result is
            // {"", 90, 165, "", 90, 165}.
            System.arraycopy(ret, 0, ret, 3, 3);
        }
        return ret;
    }

    /**
     * "予報　２４時間後" などから経過時間を取り出します。
     */
    private String hours(String type) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < type.length(); i++) {
            int d = Character.digit(type.charAt(i), 10);
            if (d >= 0) {
                sb.append(d);
            }
        }
        // Parsing and re-printing drops leading zeros: "03" becomes "3". No digits gives null.
        return sb.length() == 0 ? null : String.valueOf(Integer.parseInt(sb.toString()));
    }

    private String toUtc(String xmlTime) throws Exception {
        // Empty input is returned as null rather than parsed, which is why a missing date element
        // does not throw.
        if (xmlTime == null || "".equals(xmlTime)) {
            return null;
        }
        return utcFormat.format(xmlFormat.parse(xmlTime));
    }

    private static String localName(Node node) {
        String name = node.getNodeName();
        // With no colon, indexOf gives -1, so the substring starts at 0 and the whole name is
        // returned. "jmx_eb:Coordinate" gives "Coordinate".
        return name.substring(name.indexOf(':') + 1);
    }

    /**
     * Collects only direct child elements whose local name matches, in document order.
     */
    private static List<Element> children(Element parent, String name) {
        List<Element> ret = new ArrayList<Element>();
        NodeList list = parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(localName(node))) {
                ret.add((Element) node);
            }
        }
        return ret;
    }

    private static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        // Returns the first matching child, or null, which text() and value() then turn into "" or
        // null.
        return list.isEmpty() ? null : list.get(0);
    }

    /** 子孫の要素 (名前空間接頭辞を除いた名前で、"*" はすべて)。 */
    private static List<Element> elements(Element parent, String name) {
        List<Element> ret = new ArrayList<Element>();
        // getElementsByTagName("*") returns descendants in document order and does not include
        // parent itself.
        NodeList list = parent.getElementsByTagName("*");
        for (int i = 0; i < list.getLength(); i++) {
            if ("*".equals(name) || name.equals(localName(list.item(i)))) {
                ret.add((Element) list.item(i));
            }
        }
        return ret;
    }

    private static String text(Element e) {
        // A null element gives "", so chained lookups on missing elements do not throw.
        // Surrounding whitespace is trimmed.
        return e == null ? "" : e.getTextContent().trim();
    }

    /** 空の値は null。 */
    private static String value(Element e) {
        String s = text(e);
        // Empty text, whether from a missing element or a blank one, becomes null.
        return "".equals(s) ? null : s;
    }
}
