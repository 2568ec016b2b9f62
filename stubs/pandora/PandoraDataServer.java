/*
 * Pandora データサーバ（開発用 HTTP 環境のデータ配信サーバ）の代替。実物ではない。
 * Stand-in for the Pandora data server, not the real one: a loopback HTTP server (the JDK's com.sun.net.httpserver)
 * that answers the paths the jp.go.ixvabex.adess.common.access.pandora.Pandora* classes request, selecting from
 * files laid out in a data directory.
 */
package pandora;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import jp.go.ixvabex.adess.common.access.DefaultGPVPointData;
import jp.go.ixvabex.adess.common.access.FloatGPVData;
import jp.go.ixvabex.adess.common.access.GPVPlaneElementMap;
import jp.go.ixvabex.adess.common.access.pandora.GPVMetaLoader;
import jp.go.ixvabex.adess.common.access.table.Chiten;
import jp.go.ixvabex.adess.common.access.table.TableConfig;
import jp.go.ixvabex.adess.common.access.table.TableConfigFactory;
import jp.go.ixvabex.adess.common.proj.PointLL;
import jp.go.ixvabex.adess.common.proj.PointXY;
import jp.go.ixvabex.adess.common.proj.Projection;

/**
 * Pandora データサーバの代替です。データディレクトリの次の配置から、要求された条件で選んで返します。
 * <ul>
 * <li>DENBUN/名前.tsv と 名前.den: 電文 1 通のメタデータ (「キー タブ 値」の行: header-kind, header-branch, header-time,
 *     header-code, received-time (UTC yyyy-MM-dd't'HHmm), isText, adress, adress-number) と本文。
 *     電文番号は受信時刻のミリ秒、月のテーブル (yyyyMM) は受信時刻の日本時間の年月。</li>
 * <li>POINT/種類名.tsv: BulkDataAccess の定数名ごとの地点データ (BulkDataListLoader の形式の行)。
 *     「#」で始まる行は要素名 (要素の列の順、タブ区切り) で、max / min 検索に使う。</li>
 * <li>TABLE/グループ名.tsv: マスタテーブルの行 (TableDataListLoader の形式)。キーの列と緯度経度はそのグループの TableConfig による。</li>
 * <li>NORMALVALUE/平年値の種類番号.tsv: 平年値の行 (NormalValueDataListLoader の形式。2 列目が地点、4 列目が要素、12 列目が月)。</li>
 * <li>FILE/キーワード/ファイル: キーワードごとのファイル。時刻はファイルの更新時刻 (日本時間)。</li>
 * <li>GPV/グループ/meta.tsv: グループの格子の定義 (GPVMetaLoader の「キー タブ 値」の行: projection type、number of x grids、
 *     base point x、base point lat、grid interval x、standard lat 1、first index x など)。
 *     GPV/グループ/基準時刻/メンバー (なしは none)/予報時刻/高度/要素.f32: 1 枚の格子 (float のビッグエンディアン、行ごと)。
 *     時刻は UTC の yyyy-MM-dd't'HHmm。領域の切り出し、地点の値、周辺 9 点はこの格子から計算する。</li>
 * </ul>
 * 起動: java pandora.PandoraDataServer ポート データディレクトリ
 */
public class PandoraDataServer implements HttpHandler {

    /** Pandora の時刻書式 */
    private static final String TIME_FORMAT = "yyyy-MM-dd't'HHmm";

    /** データディレクトリ */
    private final File root;

    /**
     * @param root データディレクトリ
     */
    public PandoraDataServer(File root) {
        this.root = root;
    }

    /**
     * ループバックの指定ポートで起動します。
     *
     * @param port ポート (0 なら空いているポート)
     * @param root データディレクトリ
     * @return 起動したサーバ
     * @throws IOException 起動できない場合
     */
    public static HttpServer start(int port, File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new PandoraDataServer(root));
        server.start();
        return server;
    }

    /**
     * @param args ポート、データディレクトリ
     * @throws IOException 起動できない場合
     */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java pandora.PandoraDataServer port data-directory");
            System.exit(1);
        }
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Pandora stand-in: http://127.0.0.1:" + server.getAddress().getPort() + "/ (" + args[1] + ")");
    }

    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = null;
        try {
            body = answer(exchange.getRequestURI().getPath());
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        }
        exchange.close();
    }

    /**
     * パスに対する答えを作ります。
     *
     * @param path 要求のパス
     * @return 答え。該当がない場合は null (404)
     * @throws IOException 読み込みに失敗した場合
     */
    protected byte[] answer(String path) throws IOException {
        if ("/develop/pandora/file/property_txt.jsp".equals(path)) {
            return fileDriverProperty();
        }
        if (path.startsWith("/ADESS/FILE/")) {
            return file(path.substring("/ADESS/FILE/".length()));
        }
        if (path.startsWith("/ADESS/GPV")) {
            String kind = path.substring("/ADESS/".length(), path.indexOf('/', "/ADESS/".length()));
            return gpv(kind, path.substring(("/ADESS/" + kind + "/").length()).split("/"));
        }
        String[] p = path.split("/");
        if (p.length < 4 || !"".equals(p[0]) || !"ADESS".equals(p[1])) {
            return null;
        }
        if ("DENBUN".equals(p[2])) {
            return denbun(p);
        } else if ("POINT".equals(p[2])) {
            return point(p);
        } else if ("TABLE".equals(p[2]) && p.length == 6 && "data.tsv".equals(p[5])) {
            return table(p[3], p[4]);
        } else if ("NORMALVALUE".equals(p[2]) && p.length == 8 && "data.tsv".equals(p[7])) {
            return normalValue(p[3], p[4], p[5], p[6]);
        }
        return null;
    }

    /**
     * 電文: /ADESS/DENBUN/yyyyMM/種類;C=官署;T=開始,終了;R=開始,終了;L=件数/index.txt (電文番号の一覧)、
     * /ADESS/DENBUN/yyyyMM/種類 (一覧と同じワイルドカード)/番号/meta.tsv、.../data.den
     */
    protected byte[] denbun(String[] p) throws IOException {
        if (p.length == 6 && "index.txt".equals(p[5])) {
            String[] cond = p[4].split(";");
            Pattern kind = wildcard(cond[0]);
            Pattern branch = null;
            String[] header = null;
            String[] received = null;
            int limit = 0;
            for (int i = 1; i < cond.length; i++) {
                String value = cond[i].substring(2);
                if (cond[i].startsWith("C=")) {
                    branch = wildcard(value);
                } else if (cond[i].startsWith("T=")) {
                    header = value.split(",");
                } else if (cond[i].startsWith("R=")) {
                    received = value.split(",");
                } else if (cond[i].startsWith("L=")) {
                    limit = Integer.parseInt(value);
                }
            }
            List ids = new ArrayList();
            Map telegrams = telegrams(p[3]);
            for (Iterator it = telegrams.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                Map meta = (Map) entry.getValue();
                if (kind.matcher(value(meta, "header-kind")).matches()
                    && (branch == null || branch.matcher(value(meta, "header-branch")).matches())
                    && within(value(meta, "header-time"), header)
                    && within(value(meta, "received-time"), received)) {
                    ids.add(entry.getKey());
                }
            }
            // 件数の制限は新しい方を残す
            if (limit > 0 && ids.size() > limit) {
                ids = ids.subList(ids.size() - limit, ids.size());
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < ids.size(); i++) {
                sb.append(ids.get(i)).append('\n');
            }
            return sb.toString().getBytes("UTF-8");
        }
        if (p.length == 7) {
            Map meta = (Map) telegrams(p[3]).get(new Long(p[5]));
            if (meta == null || !wildcard(p[4]).matcher(value(meta, "header-kind")).matches()) {
                return null;
            }
            String name = (String) meta.get("file");
            if ("meta.tsv".equals(p[6])) {
                return read(new File(root, "DENBUN/" + name + ".tsv"));
            } else if ("data.den".equals(p[6])) {
                return read(new File(root, "DENBUN/" + name + ".den"));
            }
        }
        return null;
    }

    /**
     * 受信月 (日本時間 yyyyMM) の電文のメタデータを、電文番号 (受信時刻のミリ秒) の順に集めます。
     * 受信時刻が同じ電文は、ファイル名の順に番号を 1 ずつずらします。
     */
    protected Map telegrams(String month) throws IOException {
        TreeMap map = new TreeMap();
        String[] names = new File(root, "DENBUN").list();
        if (names == null) {
            return map;
        }
        Arrays.sort(names);
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");
        monthFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        for (int i = 0; i < names.length; i++) {
            if (!names[i].endsWith(".tsv")) {
                continue;
            }
            Map meta = new HashMap();
            String[] lines = new String(read(new File(root, "DENBUN/" + names[i])), "UTF-8").split("\n");
            for (int j = 0; j < lines.length; j++) {
                int tab = lines[j].indexOf('\t');
                if (tab > 0) {
                    meta.put(lines[j].substring(0, tab).trim(), lines[j].substring(tab + 1).trim());
                }
            }
            meta.put("file", names[i].substring(0, names[i].length() - 4));
            Date received = parse(value(meta, "received-time"));
            if (received == null || !month.equals(monthFormat.format(received))) {
                continue;
            }
            long id = received.getTime();
            while (map.containsKey(new Long(id))) {
                id++;
            }
            map.put(new Long(id), meta);
        }
        return map;
    }

    /**
     * 地点データ: /ADESS/POINT/種類名/index.txt (観測時刻の一覧)、
     * /ADESS/POINT/種類名/時刻[,時刻]/any|max,要素|min,要素/any|地点|地点,地点|南,北,西,東/data.tsv
     */
    protected byte[] point(String[] p) throws IOException {
        File file = new File(root, "POINT/" + p[3] + ".tsv");
        if (!file.isFile()) {
            return null;
        }
        String[] lines = new String(read(file), "UTF-8").split("\n");
        List names = new ArrayList();
        List rows = new ArrayList();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("#")) {
                names.addAll(Arrays.asList(lines[i].substring(1).split("\t")));
            } else if (lines[i].length() > 0) {
                rows.add(lines[i]);
            }
        }
        StringBuffer sb = new StringBuffer();
        if (p.length == 5 && "index.txt".equals(p[4])) {
            TreeSet times = new TreeSet();
            for (int i = 0; i < rows.size(); i++) {
                times.add(((String) rows.get(i)).split("\t")[1]);
            }
            for (Iterator it = times.iterator(); it.hasNext();) {
                sb.append(it.next()).append('\n');
            }
            return sb.toString().getBytes("UTF-8");
        }
        if (p.length != 8 || !"data.tsv".equals(p[7])) {
            return null;
        }
        String[] time = p[4].split(",");
        String[] point = p[6].split(",");
        List selected = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            String[] cols = ((String) rows.get(i)).split("\t");
            if (!within(cols[1], time.length == 1 ? new String[] {time[0], time[0]} : time)) {
                continue;
            }
            if (point.length == 4) {
                float lat = Float.parseFloat(cols[3]);
                float lon = Float.parseFloat(cols[4]);
                if (lat < Float.parseFloat(point[0]) || lat > Float.parseFloat(point[1])
                    || lon < Float.parseFloat(point[2]) || lon > Float.parseFloat(point[3])) {
                    continue;
                }
            } else if (!"any".equals(p[6]) && !within(cols[2], point.length == 1 ? new String[] {point[0], point[0]} : point)) {
                continue;
            }
            selected.add(cols);
        }
        if (!"any".equals(p[5])) {
            // 地点ごとに要素の最大 (最小) の行
            String[] elem = p[5].split(",");
            int col = names.indexOf(elem[1]) + 5;
            if (col < 5) {
                return null;
            }
            boolean max = "max".equals(elem[0]);
            Map best = new TreeMap();
            for (int i = 0; i < selected.size(); i++) {
                String[] cols = (String[]) selected.get(i);
                int value;
                try {
                    value = Integer.parseInt(cols[col]);
                } catch (RuntimeException e) {
                    continue;
                }
                String[] other = (String[]) best.get(cols[2]);
                if (other == null || (max ? value > Integer.parseInt(other[col]) : value < Integer.parseInt(other[col]))) {
                    best.put(cols[2], cols);
                }
            }
            selected = new ArrayList(best.values());
        }
        for (int i = 0; i < selected.size(); i++) {
            String[] cols = (String[]) selected.get(i);
            for (int j = 0; j < cols.length; j++) {
                sb.append(cols[j]).append('\t');
            }
            sb.append('\n');
        }
        return sb.toString().getBytes("UTF-8");
    }

    /**
     * マスタテーブル: /ADESS/TABLE/グループ/キー|開始;終了|キー,キー,...|南deg,北deg,西deg,東deg/data.tsv
     */
    protected byte[] table(String group, String key) throws IOException {
        File file = new File(root, "TABLE/" + group + ".tsv");
        if (!file.isFile()) {
            return null;
        }
        TableConfig config = TableConfigFactory.getConfig(group);
        String[] area = key.split(",");
        boolean isArea = area.length == 4 && key.split("deg").length == 4;
        List keys = Arrays.asList(key.split(","));
        String[] range = key.indexOf(';') >= 0 ? key.split(";") : null;
        String[] lines = new String(read(file), "UTF-8").split("\n");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() == 0) {
                continue;
            }
            String[] cols = lines[i].split("\t", -1);
            for (int j = 0; j < cols.length; j++) {
                if (cols[j].length() == 0 || "null".equals(cols[j])) {
                    cols[j] = null;
                }
            }
            boolean hit;
            if (isArea) {
                Object data = config.getTableData(cols);
                if (!(data instanceof Chiten)) {
                    continue;
                }
                float lat = ((Chiten) data).getLatitude();
                float lon = ((Chiten) data).getLongitude();
                hit = lat >= degree(area[0]) && lat <= degree(area[1]) && lon >= degree(area[2]) && lon <= degree(area[3]);
            } else {
                String value = cols[config.getKeyColumNumber()];
                hit = value != null && (range != null ? within(value, range) : keys.contains(value));
            }
            if (hit) {
                sb.append(lines[i]).append('\n');
            }
        }
        return sb.toString().getBytes("UTF-8");
    }

    /**
     * 平年値: /ADESS/NORMALVALUE/種類番号/any|開始地点,終了地点/要素,要素,.../開始月,終了月/data.tsv
     * 開始月が終了月より後なら年をまたぐ。
     */
    protected byte[] normalValue(String type, String location, String elements, String months) throws IOException {
        File file = new File(root, "NORMALVALUE/" + type + ".tsv");
        if (!file.isFile()) {
            return null;
        }
        String[] loc = location.split(",");
        List elems = Arrays.asList(elements.split(","));
        String[] month = months.split(",");
        int start = Integer.parseInt(month[0]);
        int end = Integer.parseInt(month[1]);
        String[] lines = new String(read(file), "UTF-8").split("\n");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            String[] cols = lines[i].split("\t");
            if (cols.length < 12) {
                continue;
            }
            int m = Integer.parseInt(cols[11]);
            if (("any".equals(location) || within(cols[1], loc))
                && elems.contains(cols[3])
                && (start <= end ? (m >= start && m <= end) : (m >= start || m <= end))) {
                sb.append(lines[i]).append('\n');
            }
        }
        return sb.toString().getBytes("UTF-8");
    }

    /**
     * ファイル: /ADESS/FILE/ (キーワードの一覧)、/ADESS/FILE/キーワード[,開始,終了] (「ファイル名 空白 時刻」の一覧、
     * 時刻は日本時間。ディレクトリも並べる)、/ADESS/FILE/キーワード[/サブディレクトリ]/ファイル名 (内容)
     */
    protected byte[] file(String rest) throws IOException {
        String[] window = null;
        if (rest.indexOf('/') < 0 && rest.indexOf(',') > 0) {
            String[] p = rest.split(",");
            rest = p[0];
            window = new String[] {p[1], p[2]};
        }
        File base = new File(root, "FILE");
        File file = new File(base, rest);
        if (!file.getCanonicalPath().startsWith(base.getCanonicalPath())) {
            return null;
        }
        if (file.isFile()) {
            return read(file);
        }
        String[] names = file.list();
        if (names == null) {
            return null;
        }
        Arrays.sort(names);
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < names.length; i++) {
            File f = new File(file, names[i]);
            if (file.equals(base)) {
                if (f.isDirectory()) {
                    sb.append(names[i]).append('\n');
                }
                continue;
            }
            String time = format.format(new Date(f.lastModified()));
            if (within(time, window)) {
                sb.append(names[i]).append(' ').append(time).append('\n');
            }
        }
        return sb.toString().getBytes("UTF-8");
    }

    /**
     * 格子データ: /ADESS/GPV/[グループ[,開始,終了]/[any/|基準時刻/メンバー/[予報時刻/[高度/]]]]index.txt (一覧)、
     * /ADESS/GPV/グループ/基準時刻/メンバー/予報時刻/高度/要素[/南deg,北deg/西deg,東deg]/meta.tsv|data.f32、
     * /ADESS/GPV_PEMAP/グループ/基準時刻/メンバー/予報時刻/高度-要素_要素,...[/領域]/meta.tsv|data.f32 (無い格子は +Infinity 1 つ)、
     * /ADESS/GPV_POINT/グループ/基準時刻/メンバー/予報時刻/緯度deg,経度deg/補間/meta.tsv|data.f32|around9data.f32、
     * /ADESS/GPV_POINT_PEMAP/グループ/基準時刻/メンバー/予報時刻/高度-要素,.../緯度deg,経度deg/補間/data.f32|around9data.f32
     */
    protected byte[] gpv(String kind, String[] p) throws IOException {
        String last = p[p.length - 1];
        File group = new File(root, "GPV/" + p[0].split(",")[0]);
        if ("GPV".equals(kind) && "index.txt".equals(last)) {
            String[] g = p[0].split(",");
            if (p.length == 2) {
                return list(group, g.length == 3 ? new String[] {g[1], g[2]} : null, false);
            }
            if (p.length == 3 && "any".equals(p[1])) {
                return list(group, null, true);
            }
            StringBuffer dir = new StringBuffer();
            for (int i = 1; i < p.length - 1; i++) {
                dir.append(p[i]).append('/');
            }
            return list(new File(group, dir.toString()), null, false);
        }
        byte[] metaText = read(new File(group, "meta.tsv"));
        if (metaText == null || p.length < 5) {
            return null;
        }
        GPVMetaLoader meta = new GPVMetaLoader();
        meta.load(new ByteArrayInputStream(metaText));
        int nx = meta.getSizeX();
        int ny = meta.getSizeY();
        Projection proj = meta.getProjection();
        File valid = new File(group, p[1] + "/" + p[2] + "/" + p[3]);
        List planes = new ArrayList();
        List elements = new ArrayList();
        List grids = new ArrayList();
        if (kind.endsWith("PEMAP")) {
            GPVPlaneElementMap map = GPVPlaneElementMap.getGPVPlaneElementMap(p[4]);
            planes.addAll(map.planeList());
            elements.addAll(map.getAmountElementList());
            for (int j = 0; j < planes.size(); j++) {
                List list = map.get((String) planes.get(j));
                for (int i = 0; i < list.size(); i++) {
                    grids.add(new File(valid, planes.get(j) + "/" + list.get(i) + ".f32"));
                }
            }
        } else if ("GPV".equals(kind)) {
            grids.add(new File(valid, p[4] + "/" + p[5] + ".f32"));
        } else {
            String[] names = valid.list();
            if (names == null) {
                return null;
            }
            Arrays.sort(names);
            TreeSet all = new TreeSet();
            for (int j = 0; j < names.length; j++) {
                planes.add(names[j]);
                String[] e = new File(valid, names[j]).list();
                for (int i = 0; e != null && i < e.length; i++) {
                    all.add(e[i].substring(0, e[i].length() - ".f32".length()));
                }
            }
            elements.addAll(all);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (kind.startsWith("GPV_POINT")) {
            // 地点: 高度を外側、要素を内側にした順の値
            String[] ll = p[p.length - 3].split(",");
            boolean calc = "true".equals(p[p.length - 2]);
            if ("meta.tsv".equals(last)) {
                StringBuffer sb = new StringBuffer("plane");
                for (int i = 0; i < planes.size(); i++) {
                    sb.append('\t').append(planes.get(i));
                }
                sb.append("\nelement");
                for (int i = 0; i < elements.size(); i++) {
                    sb.append('\t').append(elements.get(i));
                }
                return sb.append('\n').toString().getBytes("UTF-8");
            }
            FloatGPVData[] data = new FloatGPVData[planes.size() * elements.size()];
            for (int i = 0; i < data.length; i++) {
                File f = new File(valid, planes.get(i / elements.size()) + "/" + elements.get(i % elements.size()) + ".f32");
                if (f.isFile()) {
                    data[i] = new FloatGPVData(nx, ny);
                    data[i].read(new DataInputStream(new ByteArrayInputStream(read(f))));
                    data[i].setProjection(proj);
                    data[i].setInterpolated(calc);
                }
            }
            float lat = degree(ll[0]);
            float lon = degree(ll[1]);
            if ("data.f32".equals(last)) {
                for (int i = 0; i < data.length; i++) {
                    out.writeFloat(data[i] == null ? Float.NEGATIVE_INFINITY : data[i].getValueByLonLat(lon, lat));
                }
                return bytes.toByteArray();
            }
            if (!"around9data.f32".equals(last)) {
                return null;
            }
            // 周辺 9 点: 指定点に最も近い格子点から x, y を -1, 0, 1 ずつずらした格子点 (格子の外は null)
            PointXY xy = new PointXY();
            proj.transLonLatToXY(lon, lat, xy);
            xy = new PointXY(Math.round(xy.x), Math.round(xy.y));
            List around = new ArrayList();
            for (int j = -1; j <= 1; j++) {
                for (int i = -1; i <= 1; i++) {
                    PointLL point = new PointLL();
                    if (xy.x + i < 0 || xy.x + i > nx - 1 || xy.y + j < 0 || xy.y + j > ny - 1
                        || proj.transXYtoLonLat(xy.x + i, xy.y + j, point) < 1) {
                        around.add(null);
                        continue;
                    }
                    DefaultGPVPointData d = new DefaultGPVPointData(parse(p[3]), (float) point.lat, (float) point.lon, planes, elements);
                    for (int k = 0; k < data.length; k++) {
                        if (data[k] != null) {
                            d.setValue((String) planes.get(k / elements.size()), (String) elements.get(k % elements.size()),
                                data[k].getValueByLonLat((float) point.lon, (float) point.lat));
                        }
                    }
                    around.add(d);
                }
            }
            ObjectOutputStream oos = new ObjectOutputStream(bytes);
            oos.writeObject(around);
            oos.close();
            return bytes.toByteArray();
        }
        // 格子: 領域の指定があれば、その中に入る格子点を囲む矩形を切り出す
        int[] cut = {0, nx - 1, 0, ny - 1};
        String[] area = p.length == (kind.endsWith("PEMAP") ? 8 : 9) ? (p[p.length - 3] + "," + p[p.length - 2]).split(",") : null;
        if (area != null) {
            cut = new int[] {nx, -1, ny, -1};
            for (int j = 0; j < ny; j++) {
                for (int i = 0; i < nx; i++) {
                    PointLL point = new PointLL();
                    if (proj.transXYtoLonLat(i, j, point) > 0 && (float) point.lat >= degree(area[0]) && (float) point.lat <= degree(area[1])
                        && (float) point.lon >= degree(area[2]) && (float) point.lon <= degree(area[3])) {
                        cut = new int[] {Math.min(cut[0], i), Math.max(cut[1], i), Math.min(cut[2], j), Math.max(cut[3], j)};
                    }
                }
            }
            if (cut[1] < 0) {
                return null;
            }
        }
        if ("meta.tsv".equals(last)) {
            // 切り出した格子の定義: 格子数と、基準点を切り出しの最初の格子点にしたもの
            PointLL first = new PointLL();
            proj.transXYtoLonLat(cut[0], cut[2], first);
            String[] lines = new String(metaText, "UTF-8").split("\n");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < lines.length; i++) {
                String key = lines[i].split("\t")[0].trim();
                String value = meta.getValue(key);
                if ("number of x grids".equals(key) || "number of y grids".equals(key)) {
                    value = String.valueOf(key.indexOf(" x ") > 0 ? cut[1] - cut[0] + 1 : cut[3] - cut[2] + 1);
                } else if ("base point x".equals(key) || "base point y".equals(key)) {
                    value = meta.getValue("first index" + key.substring("base point".length()));
                } else if ("base point lat".equals(key) || "base point lon".equals(key)) {
                    value = String.valueOf((float) (key.endsWith("lat") ? first.lat : first.lon));
                }
                sb.append(key).append('\t').append(value).append('\n');
            }
            return sb.toString().getBytes("UTF-8");
        }
        if (!"data.f32".equals(last)) {
            return null;
        }
        for (int k = 0; k < grids.size(); k++) {
            byte[] grid = read((File) grids.get(k));
            if (grid == null) {
                if (!kind.endsWith("PEMAP")) {
                    return null;
                }
                out.writeFloat(Float.POSITIVE_INFINITY);
                continue;
            }
            for (int j = cut[2]; j <= cut[3]; j++) {
                out.write(grid, (j * nx + cut[0]) * 4, (cut[1] - cut[0] + 1) * 4);
            }
        }
        return bytes.toByteArray();
    }

    /**
     * ディレクトリの中の名前 (.f32 は除く) の一覧。members なら、その下のディレクトリの中の名前をまとめた一覧。
     */
    private static byte[] list(File dir, String[] window, boolean members) throws IOException {
        String[] names = dir.list();
        if (names == null) {
            return null;
        }
        TreeSet set = new TreeSet();
        for (int i = 0; i < names.length; i++) {
            String[] sub = members ? new File(dir, names[i]).list() : new String[] {names[i]};
            for (int j = 0; sub != null && j < sub.length; j++) {
                String name = sub[j].endsWith(".f32") ? sub[j].substring(0, sub[j].length() - 4) : sub[j];
                if (!"meta.tsv".equals(name) && within(name, window)) {
                    set.add(name);
                }
            }
        }
        StringBuffer sb = new StringBuffer();
        for (Iterator it = set.iterator(); it.hasNext();) {
            sb.append(it.next()).append('\n');
        }
        return sb.toString().getBytes("UTF-8");
    }

    /**
     * ファイルドライバの設定: キーワードごとに「キーワード=file://ディレクトリ」。
     */
    protected byte[] fileDriverProperty() throws IOException {
        StringBuffer sb = new StringBuffer("# Pandora file driver\n");
        File base = new File(root, "FILE");
        String[] names = base.list();
        if (names != null) {
            Arrays.sort(names);
            for (int i = 0; i < names.length; i++) {
                File f = new File(base, names[i]);
                if (f.isDirectory()) {
                    sb.append(names[i]).append("=file://").append(f.getAbsolutePath()).append('\n');
                }
            }
        }
        return sb.toString().getBytes("UTF-8");
    }

    /** 値が範囲 (両端を含む文字列比較) にあるか。範囲が null なら常に真。 */
    private static boolean within(String value, String[] range) {
        if (range == null) {
            return true;
        }
        return value != null && value.compareTo(range[0]) >= 0 && value.compareTo(range[range.length - 1]) <= 0;
    }

    /** Pandora のワイルドカード ('+' は任意の文字列、'.' は任意の 1 文字) を正規表現にします。 */
    private static Pattern wildcard(String source) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (c == '+') {
                sb.append(".*");
            } else if (c == '.') {
                sb.append('.');
            } else {
                sb.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(sb.toString());
    }

    private static String value(Map meta, String key) {
        String value = (String) meta.get(key);
        return value == null ? "" : value;
    }

    private static float degree(String value) {
        return Float.parseFloat(value.substring(0, value.length() - "deg".length()));
    }

    private static Date parse(String time) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        try {
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private static byte[] read(File file) throws IOException {
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }
}
