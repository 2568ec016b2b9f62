/*
 * Looks up stored telegram and file records in the hour and day search tables and turns them into
 * file paths, observation times or record objects. The search methods first resolve a data type
 * code with getTableInfo, which reads the receive control table once per receive kind and code,
 * caches the resulting table list in a static map with soft values, and groups the matched codes
 * by target table. When no table is found, the code itself is searched in the hour table. Each
 * public method borrows one connection, passes it to a private builder per target table and
 * concatenates the results. Each builder appends SQL clauses and binds placeholders in the same
 * order, logs any error, and keeps what it had gathered.
 */
package jp.go.ixvabex.adess2.common.access;

import com.belnonex.ssg.ssd.adess.gautil.IDConverter;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.table.TableConfigUtils;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;
import jp.go.ixvabex.adess.common.util.LogUtility;

import org.apache.commons.collections.map.ReferenceMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DB 内の電文付加情報管理からファイルパス等を取得するためのアクセスユーティリティ.
 *
 */
public class Adess2SrchTeleAccess {

    /**
     * RECV_KIND 定数
     */
    public static final int RECV_KIND_DENBUN = 0;
    /**
     * Values bound to the RECV_KIND column. RECV_KIND_FILE also makes getTableInfo match FILE_NM
     * instead of TTAAII, and makes the list queries keep only the first row for each cleaned file
     * name. RECV_KIND_DENBUN matches TTAAII and keeps duplicates.
     */
    public static final int RECV_KIND_FILE = 1;

    /**
     * スキーマ名
     */
    private static final String SCHEMA_NAME =
            TableConfigUtils.getSchema();
    /**
     * テーブルID
     */
    private static final String ABASE_TCDS_REC_CTL_TBL_ID = "08110300"; 
    /**
     * Table ids passed to IDConverter.fNameGet in getTableInfo to get the control table name.
     * Which one is used depends on whether the schema name contains ABASE or BBASE.
     */
    private static final String BBASE_TCDS_REC_CTL_TBL_ID = "09110300"; 
    /**
     * Table names without a schema. Callers prefix SCHEMA_NAME, and each query builder tests the
     * full name with contains() against these values to choose the index hint. A name containing
     * neither value gets no hint.
     */
    public static final String DAY_TABLE = "TCDS_SRCHTELE_DAY_DAT"; 
    public static final String HOUR_TABLE = "TCDS_SRCHTELE_HOUR_DAT";

    /* log */
    private static final Log log = LogFactory.getLog(Adess2SrchTeleAccess.class );

    /**
     * database access
     */
    private DatabaseAccess access;

    //
    // キーワード -> データ種別コード のマップ.
    //
    /** 設定プロパティ名 "Database" 配下のキーワード接頭辞*/
    private static final String DB_PREFIX = "Adess2FileAccess.Database.";
    /** データ種別コード変換マップ*/
    private static Map keywordMap;
    static {
        // Built once at class load. If the bundle cannot be found, ResourceBundle.getBundle throws
        // and the class fails to initialize.
        Map map = new HashMap();
        ResourceBundle bundle = ResourceBundle.getBundle("jp.go.ixvabex.adess2.common.conf.Adess2FileAccess");
        Enumeration keys = bundle.getKeys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            // Only keys under DB_PREFIX are kept, with the prefix stripped. For example, a key
            // DB_PREFIX + "X" is stored as "X" with its bundle value, so getDataCodeType("X")
            // returns that value.
            if (key.startsWith(DB_PREFIX)) {
                String keyword = key.substring(DB_PREFIX.length());
                map.put(keyword, bundle.getString(key));
            }
        }
        // Wrapped read-only so the shared static map cannot be changed after initialization.
        keywordMap = Collections.unmodifiableMap(map);
    }
    /**
     * データ種別コードに対する格納先テーブルのキャッシュ.
     *
     * <p>
     * データ種別コードから格納先テーブル名を検索する際には REC_CTL_TBL への参照が必要となるため、
     * 検索結果をここでキャッシュする。
     * </p>
     *
     * <p>
     *  本キャッシュはキーを強参照、値をソフト参照で保持する ReferenceMap に格納する。
     * </p>
     *
     * key : 受信種別とデータ種別コードの組 (String)
     * elem : {@link TableInfo} のリスト
     *
     */
    private static final Map TYPECODE_TABLE_CACHE;
    static {
        // Keys are held strongly and values softly, so the garbage collector may clear a cached
        // table list under memory pressure. A cleared entry reads as null, and getTableInfo then
        // queries the control table again.
        TYPECODE_TABLE_CACHE = new ReferenceMap(ReferenceMap.HARD,
                ReferenceMap.SOFT);
    }

    /**
     * Date型DB項目用のフォーマット(yyyyMMddHHmmss -> UTC)
     */
    private static class DateColumnFormat extends SimpleDateFormat {
        private static final long serialVersionUID = 1L;

        public DateColumnFormat() {
            super("yyyyMMddHHmmss");
            // The pattern carries no zone, so the zone is fixed to UTC here and the stored
            // 14-digit strings are read as UTC instants.
            super.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        }

        @Override
        public Date parse(String source) {
            // Null, the all-nines value and any string not exactly 14 characters long return null
            // before any parsing is tried.
            if (source == null || "99999999999999".equals(source) || source.length() != 14) {
                // MAXDATE 及び不正な長さの値は null にまとめる。
                return null;
            } else {
                try {
                    // The inherited parse throws ParseException on bad text. This override
                    // swallows it, so reading a date column in getRecordList never fails on a bad
                    // value.
                    return super.parse(source);
                } catch (ParseException e) {
                    // 解析できない値は null とする
                }
            }
            return null;
        }
    }
    
    /**
     * ファイル名先頭の日時・連番部分 (yyyyMMddHHmmss_n_) 除去用パターン
     */
    private static final Pattern FNAME_CLEANER =  Pattern.compile("^\\d{14}_\\d+_");
    
    /**
     * コンストラクタ
     */
    public Adess2SrchTeleAccess() {
        try {
            // Each instance gets its own DatabaseAccess. If creation fails, the error is only
            // logged and access stays null, so the constructor itself never throws.
            access = DatabaseAccessFactory.createAccess();
        } catch (AdessCommonException e) {
           log.error(LogUtility.getErrorString(e));
        }
    }

    /**
     * データ種別を示すコードを返す.
     * @param keyword プロパティ文字列
     * @return データ種別を示すコード. 見つからなかった場合は null.
     */
    public String getDataCodeType(String keyword) {
        // A plain lookup in the map loaded at class init, with no database access. Unknown
        // keywords return null.
        return (String)keywordMap.get(keyword);
    }

    /**
     * 観測時刻一覧を返す.
     *
     * <p>
     * 対象範囲において同一観測時刻のレコードが複数格納されている場合があるため、Distinctを取っている。
     * </p>
     *
     * <p>
     * 本メソッドの引数 startObsTime, endObsTime のいずれかが null の場合は、観測時刻による絞り込みを行わない。
     * </p>
     *
     * @param keyword データ種別コード
     * @param ext 拡張子
     * @param startObsTime 観測時刻検索範囲始端 (UTC)
     * @param endObsTime 観測時刻検索範囲終端 (UTC)
     * @param recvKind RECV_KIND
     * @return 観測時刻一覧
     */
    public List getObsTimeList(String keyword, String ext,
            Date startObsTime, Date endObsTime, int recvKind) {
        // キーワード null は 全対象と判断してしまうため、入り口で弾く
        if (keyword == null)
            return Collections.EMPTY_LIST;

        Connection con = null;
        List list = new ArrayList();
        try {
            con = access.getConnection();

            // An empty list means there is no control-table mapping, a lookup failure, or the bare
            // "%". In that case the keyword is used directly as a data type code against the hour
            // table.
            List target = getTableInfo(keyword, recvKind, con);

            if (!target.isEmpty()) {
                Iterator it = target.iterator();
                while (it.hasNext()) {
                    TableInfo rec = (TableInfo)it.next();
                    List list1 = getObsTimeList(rec.getTableName(),
                            rec.getDataTypeList(), ext, startObsTime, endObsTime, recvKind, con);
                    // Times from each table are appended in table order, hour before day. The
                    // combined list is therefore sorted only within each table, and a time present
                    // in both tables appears twice.
                    list.addAll(list1);
                }
            } else {
                List dtlist = new ArrayList();
                dtlist.add(keyword);
                List list1 = getObsTimeList(SCHEMA_NAME + HOUR_TABLE, dtlist, ext, startObsTime, endObsTime, recvKind, con);
                list.addAll(list1);
            }

        } catch (AdessCommonException e) {
            // Only a failed getConnection reaches here, because per-table errors are logged inside
            // the private overload. The caller still gets whatever was collected, possibly an
            // empty list.
            log.warn(e.getMessage(), e);
        } finally {
            access.release(con);
        }
        return list;
    }

    /**
     * 指定条件に合致するファイルの絶対パスを返す.
     *
     * DBアクセスにおける例外については内部でハンドリングし、 null を返す。
     *
     * @param keyword 種別の包含キーワード (null の場合は null を返す)
     * @param ext 拡張子  (無指定, null}の場合には、絞り込みを行わない)
     * @param obsTime 観測時刻 (UTC)
     * @param recvKind RECV_KIND
     * @return ファイルの絶対パス. 該当するものが無い場合は null.
     */
    public String getFilePath(String keyword, String ext,
            Date obsTime, int recvKind) {
        // キーワード null は 全対象と判断してしまうため、入り口で弾く
        if (keyword == null)
            return null;

        Connection con = null;
        try {
            con = access.getConnection();

            List target = getTableInfo(keyword, recvKind, con);

            if (!target.isEmpty()) {
                // Only the first table entry and its first code are used. getTableInfo adds the
                // hour entry before the day entry, so the hour table is chosen when a code maps to
                // both, and any other mapped codes are ignored.
                TableInfo rec = (TableInfo)target.get(0);

                if (!rec.getDataTypeList().isEmpty()) {
                    // The result is returned as is. A null here (no row, or the newest row's file
                    // is missing on disk) is not retried against the hour-table fallback below.
                    return getFilePath(rec.getTableName(),
                            (String)rec.getDataTypeList().get(0), ext, obsTime, recvKind, con);
                }
            }

            // Reached when there is no mapping or the first entry has no codes. The keyword itself
            // becomes the data type code and is matched with LIKE if it has an unescaped % or _.
            return getFilePath(SCHEMA_NAME + HOUR_TABLE, keyword, ext, obsTime, recvKind, con);

        } catch (AdessCommonException e) {
            log.warn(e.getMessage(), e);
        } finally {
            // This also runs after the returns inside the try block, so the connection is released
            // on every path.
            access.release(con);
        }
        // Only reached when getConnection fails.
        return null;
    }

    /**
     * 指定条件に合致するファイルの絶対パス一覧を返す.
     *
     * <p>
     * 電文受信の場合は同一ファイル名の重複を除外しないため、
     * 結果リスト内にユニークでないデータが含まれていることは起こり得る。
     * </p>
     *
     * @param keyword 種別の包含キーワード (null の場合は空リストを返す)
     * @param ext 拡張子 (無指定, null の場合は、絞り込みを行わない)
     * @param startObsTime 観測時刻検索範囲始端 (UTC)
     * @param endObsTime 観測時刻検索範囲終端 (UTC)
     * @param startReceivedTime 受信時刻検索範囲始端 (UTC)
     * @param endReceivedTime 受信時刻検索範囲終端 (UTC)
     * @param recvKind RECV_KIND
     * @return ファイルの絶対パス. 該当するものが無い場合は空リスト.
     */
    public List getFilePathList(String keyword, String ext,
            Date startObsTime, Date endObsTime, Date startReceivedTime, Date endReceivedTime, int recvKind) {
        // キーワード null は 全対象と判断してしまうため、入り口で弾く
        if (keyword == null)
            return Collections.EMPTY_LIST;

        Connection con = null;
        List list = new ArrayList();
        try {
            con = access.getConnection();

            List target = getTableInfo(keyword, recvKind, con);

            if (!target.isEmpty()) {
                Iterator it = target.iterator();
                while (it.hasNext()) {
                    TableInfo rec = (TableInfo)it.next();
                    List list1 = getFilePathList(rec.getTableName(),
                            rec.getDataTypeList(), ext, startObsTime, endObsTime, startReceivedTime,
                            endReceivedTime, recvKind, con);
                    // Paths from each table are appended in turn. File names are de-duplicated
                    // only within one table query, so the same cleaned name can still appear once
                    // per table.
                    list.addAll(list1);
                }
            } else {
                List dtlist = new ArrayList();
                dtlist.add(keyword);
                List list1 = getFilePathList(SCHEMA_NAME + HOUR_TABLE, dtlist, ext, startObsTime, endObsTime, startReceivedTime, endReceivedTime, recvKind, con);
                list.addAll(list1);
            }

        } catch (AdessCommonException e) {
            log.warn(e.getMessage(), e);
        } finally {
            access.release(con);
        }
        return list;
    }

    /**
     * 指定条件に合致する電文付加情報管理レコード一覧を返す.
     *
     * @param dataTypeCode 種別コード (null の場合は指定なしとみなす. "%" を含む場合は "%" のみとみなす). SQL ワイルドカード文字使用可能。
     * @param ext 拡張子 (nullの場合は、絞り込みを行わない)
     * @param kanshoCode 官署コード (無指定の場合はワイルドカードとみなす({%}). SQL ワイルドカード文字使用可能。
     * @param startObsTime 観測時刻検索範囲始端 (UTC)
     * @param endObsTime 観測時刻検索範囲終端 (UTC)
     * @param startReceivedTime 受信時刻検索範囲始端 (UTC)
     * @param endReceivedTime 受信時刻検索範囲終端 (UTC)
     * @param recvKind RECV_KIND
     * @param limit 取得件数上限(1未満の場合は上限なし)
     * @return {@link TelegramInfo} の一覧. 該当するものが無い場合はリストサイズ0 {@link List}.
     */
    public List getRecordList(String[] dataTypeCode, String ext, String[] kanshoCode,
            Date startObsTime, Date endObsTime, Date startReceivedTime, Date endReceivedTime,
            int recvKind, int limit) {
        // A null code array is treated as empty. A "%" anywhere collapses the array to just "%",
        // so {"A","%"} becomes {"%"}, since that one pattern already matches every code.
        String[] dataType = dataTypeCode != null ? dataTypeCode : new String[0];
        for (int i = 0; i < dataType.length; i++) {
            if ("%".equals(dataType[i])) {
                // % があれば他は一切無意味。入り口で制限。
                dataType = new String[]{"%"};
                break;
            }
        }
        // For station codes "%" has the opposite effect: the array becomes empty, which later
        // means no HD_HSIN_KNSH_CD condition at all.
        String[] kansho = kanshoCode != null ? kanshoCode : new String[0];
        for (int i = 0; i < kansho.length; i++) {
            if ("%".equals(kansho[i])) {
                // % は無条件でユニバース.
                kansho = new String[0];
                break;
            }
        }
        // 両要素どちらも 0 の場合、条件を定義できないため。
        if (dataType.length == 0 && kansho.length == 0)
            return Collections.EMPTY_LIST;
        // With no codes but some stations given, every data type is searched. "%" maps to no table
        // in getTableInfo, so the hour table is queried with DATA_TYPE_CD like '%'.
        if (dataType.length == 0)
            dataType = new String[]{"%"};

        List result = new ArrayList();
        Connection con = null;
        try {
            con = access.getConnection();

            // There is one getTableInfo lookup per code. Each table query applies limit on its
            // own, so the combined result can hold up to limit rows for every table queried, not
            // limit in total.
            for (int i = 0; i < dataType.length; i++) {
                List target = getTableInfo(dataType[i], recvKind, con);

                if (!target.isEmpty()) {
                    Iterator it = target.iterator();
                    while (it.hasNext()) {
                        TableInfo rec = (TableInfo)it.next();
                        List list = getRecordList(rec.getTableName(),
                                rec.getDataTypeList(), ext, kansho, startObsTime, endObsTime,
                                startReceivedTime, endReceivedTime, recvKind, limit, con);
                        result.addAll(list);
                    }
                } else {
                    List dtlist = new ArrayList();
                    dtlist.add(dataType[i]);
                    List list = getRecordList(SCHEMA_NAME + HOUR_TABLE, dtlist, ext, kansho,
                            startObsTime, endObsTime, startReceivedTime, endReceivedTime,
                            recvKind, limit, con);
                    result.addAll(list);
                }
            }

        } catch (AdessCommonException e) {
            log.warn(e.getMessage(), e);
        } finally {
            access.release(con);
        }
        return result;
    }

    /**
     * 指定テーブルから指定条件に合致する観測時刻一覧を取得する.
     *
     * @param tableName 対象テーブル名
     * @param dataTypeList 対象種別コード
     * @param ext {KIHO_FNAME} の条件(拡張子)
     * @param startObsTime 観測時刻検索範囲始端 (UTC)
     * @param endObsTime 観測時刻検索範囲終端 (UTC)
     * @param receiverKind RECV_KIND
     * @param con コネクション
     * @return 抽出一覧
     */
    private List getObsTimeList(String tableName, List dataTypeList,
            String ext, Date startObsTime, Date endObsTime, int receiverKind, Connection con) {
        // The index hint is an SQL comment placed right after select. The same hint choice is
        // repeated in each of the four query builders.
        StringBuilder sb = new StringBuilder();
        sb.append("select");
        // テーブルごとに ASSIST ヒント句を出し分ける
        if (tableName.contains(HOUR_TABLE)) {
            sb.append(" /* ASSIST USE_INDEX(TCDS_SRCHTELE_HOUR_DAT(TCDS_SRCHTELE_HOUR02_IDSO)) */ ");
        } else if (tableName.contains(DAY_TABLE)) {
            sb.append(" /* ASSIST USE_INDEX(TCDS_SRCHTELE_DAY_DAT(TCDS_SRCHTELE_DAY02_IDSO)) */ ");
        }
        sb.append(" distinct OBS_DTM from ").append(tableName);
        sb.append(" where RECV_KIND = ?");
        // A single code uses = or LIKE depending on isLikeKeyword, and ESCAPE '\' is added only
        // when the code contains a backslash. Two or more codes use IN, where % and _ are compared
        // literally.
        if (dataTypeList.size() == 1) {
            String dtc = (String)dataTypeList.get(0);
            if (!isLikeKeyword(dtc)) {
                sb.append(" and DATA_TYPE_CD = ?");
            } else {
                sb.append(" and DATA_TYPE_CD like ?");
                if (dtc.contains("\\"))
                    sb.append(" ESCAPE '\\'");
            }
        } else {
            sb.append(" and DATA_TYPE_CD in (");
            for (int i = 0; i < dataTypeList.size(); i++) {
                if (i > 0)
                    sb.append(",");
                sb.append("?");
            }
            sb.append(")");
        }
        // ext is bound unchanged as a LIKE pattern. It narrows by suffix only when the caller
        // includes a leading %; without wildcards it must equal the whole file name.
        if (ext != null)
            sb.append(" and KIHO_FNAME like ?");
        // The time range applies only when both ends are given; a single null end disables it
        // entirely. BETWEEN includes both ends, and the ends are bound as 14-digit UTC strings.
        if (startObsTime != null && endObsTime != null)
            sb.append(" and (OBS_DTM between ? and ?)");
        sb.append(" order by OBS_DTM");
        sb.append(" WITH OPTION LOCK_MODE(NO LOCK)");

        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        fmt.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = new ArrayList();

        try {
            ps = con.prepareStatement(sb.toString());

            // Placeholders are bound in the exact order their clauses were appended above:
            // RECV_KIND, each data type code, ext, then the two times. Adding a clause in one
            // place but not the other shifts every later index.
            int idx = 1;
            ps.setInt(idx++, receiverKind);
            for (int i = 0; i < dataTypeList.size(); i++)
                ps.setString(idx++, (String)dataTypeList.get(i));
            if (ext != null)
                ps.setString(idx++, ext);
            if (startObsTime != null && endObsTime != null) {
                ps.setString(idx++, fmt.format(startObsTime));
                ps.setString(idx++, fmt.format(endObsTime));
            }

            rs = ps.executeQuery();

            while (rs.next()) {
                String dtext = rs.getString("OBS_DTM");
                // Each OBS_DTM string is parsed back with the same UTC format. A value that fails
                // to parse leaves the loop through the catch below, and the times already added
                // are kept.
                list.add(fmt.parse(dtext));
            }
        } catch (Exception e) {
            // Any SQL or parse error is only logged. The statement and result set are closed below
            // in every case.
            log.warn(e.getMessage(), e);
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (SQLException ignore) {}
            }
            if (ps != null) {
                try { ps.close(); } catch (SQLException ignore) {}
            }
        }

        return list;
    }

    /**
     * 指定テーブルから指定条件に合致するファイル絶対パスを抽出する.
     *
     * <p>
     * 合致するものが複数ある場合は、受信時刻の最も新しいものを返す。
     * </p>
     *
     * @param tableName 対象テーブル名
     * @param dataTypeCode データ種別コード. SQL ワイルドカード文字使用可能。
     * @param ext 拡張子 (nullの場合は、絞り込みを行わない)
     * @param obsTime 観測時刻 (UTC)
     * @param receiverKind RECV_KIND
     * @param con コネクション
     * @return ファイルの絶対パス. 該当するものが無い場合はnull.
     */
    private String getFilePath(String tableName, String dataTypeCode,
            String ext, Date obsTime, int receiverKind, Connection con) {
        StringBuilder sb = new StringBuilder();
        sb.append("select");
        // テーブルごとに ASSIST ヒント句を出し分ける
        if (tableName.contains(HOUR_TABLE)) {
            sb.append(" /* ASSIST USE_INDEX(TCDS_SRCHTELE_HOUR_DAT(TCDS_SRCHTELE_HOUR02_IDSO)) */ ");
        } else if (tableName.contains(DAY_TABLE)) {
            sb.append(" /* ASSIST USE_INDEX(TCDS_SRCHTELE_DAY_DAT(TCDS_SRCHTELE_DAY02_IDSO)) */ ");
        }
        sb.append(" KIHO_FNO, KIHO_FDIR, KIHO_FNAME from ").append(tableName);
        sb.append(" where RECV_KIND = ?");
        if (!isLikeKeyword(dataTypeCode)) {
            sb.append(" and DATA_TYPE_CD = ?");
        } else {
            sb.append(" and DATA_TYPE_CD like ?");
            if (dataTypeCode.contains("\\"))
                sb.append(" ESCAPE '\\'");
        }
        if (ext != null)
            sb.append(" and KIHO_FNAME like ?");
        // This needs one exact observation time. A null obsTime makes fmt.format throw, which is
        // caught below and yields null.
        sb.append(" and OBS_DTM = ?");
        sb.append(" order by RECV_TELE_DTM desc");
        // Sorting by receive time descending with LIMIT(1) picks the most recently received row
        // for that time.
        sb.append(" WITH OPTION LOCK_MODE(NO LOCK) LIMIT(1)");

        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        fmt.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = con.prepareStatement(sb.toString());

            int idx = 1;
            ps.setInt(idx++, receiverKind);
            ps.setString(idx++, dataTypeCode);

            if (ext != null)
                ps.setString(idx++, ext);
            ps.setString(idx++, fmt.format(obsTime));

            rs = ps.executeQuery();

            // If the newest row's file is missing on disk, createFilePath gives null and that null
            // is returned. Older rows are not tried.
            if (rs.next()) {
                // 受信時刻の降順で先頭の一件のみを返す
                return createFilePath(rs);
            }

        } catch (Exception e) {
            log.warn(e.getMessage(), e);
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (SQLException ignore) {}
            }
            if (ps != null) {
                try { ps.close(); } catch (SQLException ignore) {}
            }
        }
        return null;
    }

    /**
     * 指定テーブルから条件に合致するファイル絶対パス一覧を抽出する.
     *
     * <p>
     * ファイル受信の場合は、先頭の日時・連番部分を除いたファイル名が同一のものを最初の一件のみとする。
     * 電文受信の場合は重複を除外しないため、結果リスト内にユニークでないデータが含まれていることは起こり得る。
     * </p>
     *
     * @param tableName 対象テーブル名
     * @param dataTypeList データ種別コード(SQL ワイルドカード文字使用可能)
     * @param ext 拡張子
     * @param startObsTime 観測時刻検索範囲始端 (UTC)
     * @param endObsTime 観測時刻検索範囲終端 (UTC)
     * @param startReceivedTime 受信時刻検索範囲始端 (UTC)
     * @param endReceivedTime 受信時刻検索範囲終端 (UTC)
     * @param receiverKind RECV_KIND
     * @param con コネクション
     * @return ファイル絶対パスの一覧. 該当するものが無い場合はリストサイズ0 {@link List}.
     */
    private List getFilePathList(String tableName, List dataTypeList, String ext,
            Date startObsTime, Date endObsTime, Date startReceivedTime, Date endReceivedTime, int receiverKind, Connection con) {
        // AMEDAS BUFR4 のデータ種別コードか判定する
        boolean isAmedas4_1 = false;
        if (dataTypeList.size() > 0) {
            String dataTypeCode = (String)dataTypeList.get(0);
            // Only the first code decides this case. String.matches needs the whole code to fit:
            // it must start with OBS_AMDS, contain Rjp_O, and end with bufr4. When it does, every
            // * in every code becomes %, so OBS_AMDS*Rjp_O*bufr4 becomes OBS_AMDS%Rjp_O%bufr4.
            if (dataTypeCode.matches("OBS_AMDS.*Rjp_O.*bufr4")) {
                isAmedas4_1 = true;
                // データ種別コード中の * を SQL ワイルドカード % に置き換える
                List srchDataTypeList = new ArrayList();
                for (int i = 0; i < dataTypeList.size(); i++) {
                    dataTypeCode = (String)dataTypeList.get(i);
                    srchDataTypeList.add(dataTypeCode.replaceAll("\\*", "%"));
                }
                // The passed list is rewritten in place rather than copied, so the caller's list
                // object holds the % form after this call.
                dataTypeList.clear();
                dataTypeList.addAll(srchDataTypeList);
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append("select");
        // テーブルごとに ASSIST ヒント句を出し分ける
        if (tableName.contains(HOUR_TABLE)) {
            sb.append(" /* ASSIST USE_INDEX(TCDS_SRCHTELE_HOUR_DAT(TCDS_SRCHTELE_HOUR02_IDSO)) */ ");
        } else if (tableName.contains(DAY_TABLE)) {
            sb.append(" /* ASSIST USE_INDEX(TCDS_SRCHTELE_DAY_DAT(TCDS_SRCHTELE_DAY02_IDSO)) */ ");
        }
        sb.append(" KIHO_FNO, KIHO_FDIR, KIHO_FNAME from ").append(tableName);
        sb.append(" where RECV_KIND = ?");

        if (dataTypeList.size() == 1) {
            String dtc = (String)dataTypeList.get(0);
            if (!isLikeKeyword(dtc)) {
                sb.append(" and DATA_TYPE_CD = ?");
            } else {
                sb.append(" and DATA_TYPE_CD like ?");
                if (dtc.contains("\\"))
                    sb.append(" ESCAPE '\\'");
            }
        } else if (dataTypeList.size() > 1 && isAmedas4_1) {
            // ワイルドカードを含む場合は like 条件を or で連結する
            String dataTypeCode = (String)dataTypeList.get(0);
            // Only the first converted code is checked for %. When it has one, all codes are
            // joined as LIKE conditions with OR inside one parenthesis; three codes give
            // (DATA_TYPE_CD like ? or DATA_TYPE_CD like ? or DATA_TYPE_CD like ?). No ESCAPE
            // clause is added on this path.
            if (dataTypeCode.contains("%")) {
                sb.append(" and (DATA_TYPE_CD like ?");
                for (int i = 0; i < dataTypeList.size(); i++) {
                    if (i > 0)
                        sb.append(" or DATA_TYPE_CD like ?");
                }
            } else {
                // Otherwise IN is used. This opening parenthesis, like the one from the OR branch,
                // is closed by the shared append after the branch.
                sb.append(" and DATA_TYPE_CD in (");
                for (int i = 0; i < dataTypeList.size(); i++) {
                    if (i > 0)
                        sb.append(",");
                    sb.append("?");
                }
            }
            sb.append(")");
        } else {
            sb.append(" and DATA_TYPE_CD in (");
            for (int i = 0; i < dataTypeList.size(); i++) {
                if (i > 0)
                    sb.append(",");
                sb.append("?");
            }
            sb.append(")");
        }

        if (ext != null)
            sb.append(" and KIHO_FNAME like ?");
        // The receive-time range is appended before the observation-time range, and the binding
        // below follows the same order.
        if (startReceivedTime != null && endReceivedTime != null)
            sb.append(" and (RECV_TELE_DTM between ? and ?)");
        if (startObsTime != null && endObsTime != null)
            sb.append(" and (OBS_DTM between ? and ?)");
        // Ascending receive time means the earliest-received copy of a file name is the one kept
        // by the de-duplication below.
        sb.append(" order by RECV_TELE_DTM");
        sb.append(" WITH OPTION LOCK_MODE(NO LOCK)");

        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        fmt.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = new ArrayList();

        try {
            ps = con.prepareStatement(sb.toString());

            int idx = 1;
            ps.setInt(idx++, receiverKind);
            for (int i = 0; i < dataTypeList.size(); i++)
                ps.setString(idx++, (String)dataTypeList.get(i));
            if (ext != null)
                ps.setString(idx++, ext);
            if (startReceivedTime != null && endReceivedTime != null) {
                ps.setString(idx++, fmt.format(startReceivedTime));
                ps.setString(idx++, fmt.format(endReceivedTime));
            }
            if (startObsTime != null && endObsTime != null) {
                ps.setString(idx++, fmt.format(startObsTime));
                ps.setString(idx++, fmt.format(endObsTime));
            }

            rs = ps.executeQuery();

            // ファイル受信の場合、同一ファイル名は一度だけに絞る。同一ファイル名は2回以降無視とする。
            Set fset = new HashSet();

            // 取得
            while (rs.next()) {
                // File-kind rows are reduced to one per name after FNAME_CLEANER strips a leading
                // 14-digit and counter prefix. For example, 11111111111111_1_abc.bin and
                // 22222222222222_2_abc.bin both reduce to abc.bin. Names without the prefix are
                // compared whole.
                if (receiverKind == RECV_KIND_FILE) {
                    String fname = rs.getString("KIHO_FNAME");
                    Matcher m = FNAME_CLEANER.matcher(fname);
                    if (m.find()) {
                        String fn = m.replaceFirst("");
                        if (fset.contains(fn))
                            continue;

                        fset.add(fn);
                    } else {
                        if (fset.contains(fname))
                            continue;

                        fset.add(fname);
                    }
                }
                // The name was recorded before this existence check. If the first copy's file is
                // missing, later rows with the same name are still skipped.
                String fpath = createFilePath(rs);
                if (fpath != null)
                    list.add(fpath);
            }

        } catch (Exception e) {
            // An error ends the loop, and the paths gathered so far are returned.
            log.warn(e.getMessage(), e);
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (SQLException ignore) {}
            }
            if (ps != null) {
                try { ps.close(); } catch (SQLException ignore) {}
            }
        }

        return list;
    }

    /**
     * 指定テーブルから条件に合致する電文付加情報レコード一覧を抽出する.
     *
     * <p>
     * ファイル受信の場合は、先頭の日時・連番部分を除いたファイル名が同一のものを最初の一件のみとする。
     * 電文受信の場合は重複を除外しないため、ユニークでないデータを取得することが起こり得る。
     * </p>
     *
     * @param tableName 対象テーブル名
     * @param dataTypeList データ種別コード(SQL ワイルドカード文字使用可能)
     * @param ext 拡張子
     * @param kanshoCode 官署コード (空の場合は絞り込みを行わない)
     * @param startObsTime 観測時刻検索範囲始端(UTC)
     * @param endObsTime 観測時刻検索範囲終端(UTC)
     * @param startReceivedTime 受信時刻検索範囲始端(UTC}
     * @param endReceivedTime 受信時刻検索範囲終端(UTC)
     * @param receiverKind RECV_KIND
     * @param limit 取得件数上限(1未満の場合は上限なし)
     * @param con コネクション
     * @return {@link TelegramInfo} の一覧. 該当するものが無い場合はリストサイズ0 {@link List}.
     */
    private List getRecordList(String tableName, List dataTypeList,
            String ext, String[] kanshoCode, Date startObsTime, Date endObsTime,
            Date startReceivedTime, Date endReceivedTime, int receiverKind, int limit, Connection con) {
        StringBuilder sb = new StringBuilder();
        sb.append("select");
        // テーブルごとに ASSIST ヒント句を出し分ける
        if (tableName.contains(HOUR_TABLE)) {
            sb.append(" /* ASSIST USE_INDEX(TCDS_SRCHTELE_HOUR_DAT(TCDS_SRCHTELE_HOUR02_IDSO)) */ ");
        } else if (tableName.contains(DAY_TABLE)) {
            sb.append(" /* ASSIST USE_INDEX(TCDS_SRCHTELE_DAY_DAT(TCDS_SRCHTELE_DAY02_IDSO)) */ ");
        }
        sb.append(" SRCH_TELE_ID, DATA_TYPE_CD, HD_HSIN_KNSH_CD,");
        sb.append(" OBS_DTM, RECV_TELE_DTM,");
        sb.append(" KIHO_FNO, KIHO_FDIR, KIHO_FNAME, TELE_EXTRCT_FLG from ").append(tableName);
        sb.append(" where RECV_KIND = ?");
        if (dataTypeList.size() == 1) {
            String dtc = (String)dataTypeList.get(0);
            if (!isLikeKeyword(dtc)) {
                sb.append(" and DATA_TYPE_CD = ?");
            } else {
                sb.append(" and DATA_TYPE_CD like ?");
                if (dtc.contains("\\"))
                    sb.append(" ESCAPE '\\'");
            }
        } else {
            sb.append(" and DATA_TYPE_CD in (");
            for (int i = 0; i < dataTypeList.size(); i++) {
                if (i > 0)
                    sb.append(",");
                sb.append("?");
            }
            sb.append(")");
        }
        if (ext != null)
            sb.append(" and KIHO_FNAME like ?");
        // An empty station array adds no station condition. One code uses = or LIKE with the same
        // escape rule as data types; several codes use IN.
        if (kanshoCode.length > 0) {
            if (kanshoCode.length == 1) {
                if (!isLikeKeyword(kanshoCode[0])) {
                    sb.append(" and HD_HSIN_KNSH_CD = ?");
                } else {
                    sb.append(" and HD_HSIN_KNSH_CD like ?");
                    if (kanshoCode[0].contains("\\"))
                        sb.append(" ESCAPE '\\'");
                }
            } else {
                sb.append(" and HD_HSIN_KNSH_CD in (");
                for (int i = 0; i < kanshoCode.length; i++) {
                    if (i > 0)
                        sb.append(",");
                    sb.append("?");
                }
                sb.append(")");
            }
        }
        if (startReceivedTime != null && endReceivedTime != null)
            sb.append(" and (RECV_TELE_DTM between ? and ?)");
        if (startObsTime != null && endObsTime != null)
            sb.append(" and (OBS_DTM between ? and ?)");
        sb.append(" order by RECV_TELE_DTM");
        sb.append(" WITH OPTION LOCK_MODE(NO LOCK)");
        // LIMIT is applied in SQL before the file-name de-duplication and the existence check.
        // Fewer than limit records can therefore come back even when more rows match.
        if (limit > 0) {
            sb.append(" LIMIT(").append(limit).append(")");
        }

        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        fmt.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

        List list = new ArrayList();
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = con.prepareStatement(sb.toString());

            // Binding order is RECV_KIND, data type codes, ext, station codes, receive-time range,
            // then observation-time range, matching the clause order above.
            int idx = 1;
            ps.setInt(idx++, receiverKind);
            for (int i = 0; i < dataTypeList.size(); i++)
                ps.setString(idx++, (String)dataTypeList.get(i));
            if (ext != null)
                ps.setString(idx++, ext);
            for (int i = 0; i < kanshoCode.length; i++)
                ps.setString(idx++, kanshoCode[i]);
            if (startReceivedTime != null && endReceivedTime != null) {
                ps.setString(idx++, fmt.format(startReceivedTime));
                ps.setString(idx++, fmt.format(endReceivedTime));
            }
            if (startObsTime != null && endObsTime != null) {
                ps.setString(idx++, fmt.format(startObsTime));
                ps.setString(idx++, fmt.format(endObsTime));
            }

            // DateColumnFormat turns the all-nines value, wrong lengths and unparsable text into
            // null, so header and received times may be null on a returned record.
            DateColumnFormat dfmt = new DateColumnFormat();
            // ファイル受信の場合、同一ファイル名は一度だけに絞る。同一ファイル名は2回以降無視とする。
            Set fset = new HashSet();

            rs = ps.executeQuery();
            while (rs.next()) {
                if (receiverKind == RECV_KIND_FILE) {
                    String fname = rs.getString("KIHO_FNAME");
                    Matcher m = FNAME_CLEANER.matcher(fname);
                    if (m.find()) {
                        String fn = m.replaceFirst("");
                        if (fset.contains(fn))
                            continue;

                        fset.add(fn);
                    } else {
                        if (fset.contains(fname))
                            continue;

                        fset.add(fname);
                    }
                }
                String fpath = createFilePath(rs);
                // A row whose file is not on disk is dropped after its name was recorded, so no
                // later copy of that name takes its place.
                if (fpath == null)
                    continue;
                long id = rs.getLong("SRCH_TELE_ID");
                TelegramInfo rec = new TelegramInfo(id);

                rec.setHeaderKind(rs.getString("DATA_TYPE_CD"));
                rec.setHeaderBranch(rs.getString("HD_HSIN_KNSH_CD"));
                rec.setFilePath(fpath);

                rec.setHeaderTime(dfmt.parse(rs.getString("OBS_DTM")));
                rec.setReceivedTime(dfmt.parse(rs.getString("RECV_TELE_DTM")));
                // getInt returns 0 when the column is SQL NULL.
                rec.setXmlFlag(rs.getInt("TELE_EXTRCT_FLG"));

                list.add(rec);
            }
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (SQLException ignore) {}
            }
            if (ps != null) {
                try { ps.close(); } catch (SQLException ignore) {}
            }
        }

        return list;
    }

    /**
     * ResultSet 内の情報からファイル絶対パスを作成する.
     *
     * @param rs canditate record set.
     * @return filepath or <tt>null</tt> if not found expected file.
     * @throws Exception occurred when argument "rs"'s expected field could not be extracted.
     */
    private String createFilePath(ResultSet rs) throws Exception {
        String fno = rs.getString("KIHO_FNO");
        // KIHO_FNO is resolved through IDConverter.fNameGet and used as the parent directory.
        // KIHO_FDIR and then KIHO_FNAME are appended under it.
        String baseDir = IDConverter.fNameGet(fno);
        File dir = new File(baseDir, rs.getString("KIHO_FDIR"));
        String fname = rs.getString("KIHO_FNAME");
        File file = new File(dir, fname);
        // The filesystem is checked for every row, and an absent file gives null instead of a
        // path. File.getPath is absolute only if the resolved base directory is.
        return file.exists() ? file.getPath() : null;
    }

    /**
     * 電文コードに対する処理対象テーブル情報を返す.
     *
     * @param dataTypeCode 電文コード SQLワイルドカード文字指定使用可能
     * @param recvKind 受信種別(RECV_KIND)
     * @param con DBアクセス用コネクション
     * @return 処理対象テーブル情報
     */
    protected List getTableInfo(String dataTypeCode, int recvKind, Connection con) {
        // A null code or the bare "%" never reaches the control table, so the public search
        // methods fall back to the hour table for them.
        if (dataTypeCode == null || "%".equals(dataTypeCode))
            return Collections.emptyList();

        // キャッシュ参照
        List ref = (List)TYPECODE_TABLE_CACHE.get(recvKind + ":" + dataTypeCode);
        if (ref != null)
            return ref;

        // キャッシュミス
        String recCtlTbl = null;
        try {
            // スキーマに応じて REC_CTL_TBL の実テーブル名を取得する
            if (SCHEMA_NAME.contains("ABASE")) {
                recCtlTbl = IDConverter.fNameGet(ABASE_TCDS_REC_CTL_TBL_ID);
            } else if (SCHEMA_NAME.contains("BBASE")) {
                recCtlTbl = IDConverter.fNameGet(BBASE_TCDS_REC_CTL_TBL_ID);
            } else {
                return Collections.emptyList();
            }
        } catch (Exception e) {
            log.warn(LogUtility.getErrorString(e));
            return Collections.emptyList();
        }

        StringBuilder query = new StringBuilder();
        query.append("SELECT");
        // 受信種別に応じて FILE_NM または TTAAII と SAVE_TBL_NO を取得する
        if (recvKind == RECV_KIND_FILE) {
            query.append(" FILE_NM,");
        } else if (recvKind == RECV_KIND_DENBUN) {
            query.append(" TTAAII,");
        }
        query.append(" SAVE_TBL_NO");
        query.append(" FROM ").append(recCtlTbl);
        query.append(" WHERE ");

        // The code is matched against the same column with = or LIKE under the isLikeKeyword rule,
        // so a pattern can match several control rows.
        if (recvKind == RECV_KIND_FILE) {
            if (!isLikeKeyword(dataTypeCode)) {
                query.append("FILE_NM = ?");
            } else {
                query.append("FILE_NM LIKE ?");
                if (dataTypeCode.contains("\\")) {
                    query.append(" ESCAPE '\\'");
                }
            }
        } else {
            if (!isLikeKeyword(dataTypeCode)) {
                query.append("TTAAII = ?");
            } else {
                query.append("TTAAII LIKE ?");
                if (dataTypeCode.contains("\\")) {
                    query.append(" ESCAPE '\\'");
                }
            }
        }
        query.append(" WITH OPTION LOCK_MODE(NO LOCK)");

        PreparedStatement ps = null;
        ResultSet rs = null;
        List result = new ArrayList();
        try {
            ps = con.prepareStatement(query.toString());
            ps.setString(1, dataTypeCode);

            rs = ps.executeQuery();

            TableInfo hour = null;
            TableInfo day = null;
            while (rs.next()) {
                // Each matched value is added to the entry for its save table number. Rows with
                // any other table number are ignored.
                String dtc = rs.getString(1);
                String tno = rs.getString(2);

                // At most one entry per table is created, and hour is added to the result before
                // day. The public getFilePath uses only the first entry.
                if ("110350".equals(tno)) {
                    if (hour == null)
                        hour = new TableInfo(SCHEMA_NAME + HOUR_TABLE);

                    hour.addDataTypeCode(dtc);
                } else if ("110351".equals(tno)) {
                    if (day == null)
                        day = new TableInfo(SCHEMA_NAME + DAY_TABLE);

                    day.addDataTypeCode(dtc);
                }
            }
            if (hour != null)
                result.add(hour);
            if (day != null)
                result.add(day);

            // キャッシュに登録
            TYPECODE_TABLE_CACHE.put(recvKind + ":" + dataTypeCode, result);
        } catch (SQLException e) {
            // Any failure is only logged. Entries are added to result only after the loop
            // completes, so a failure inside the query or the loop returns an empty list.
            log.warn(LogUtility.getErrorString(e));
        } catch (NullPointerException e) {
            log.warn(LogUtility.getErrorString(e));
        } catch (Exception e) {
            log.warn(LogUtility.getErrorString(e));
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (SQLException ignore){ }
            }
            if (ps != null) {
                try { ps.close(); } catch (SQLException ignore){ }
            }
        }
        return result;
    }

    /**
     * 電文コードに対する処理対象テーブル情報を返す.
     *
     * @param dataTypeCode 電文コード
     * @param recvKind 受信種別 (RECV_KIND)
     * @return 処理対象テーブル情報
     */
    public List getTableInfo(String dataTypeCode, int recvKind) {
        // Same guard and cache check as the overload, done here before borrowing a connection so
        // that cache hits never touch the database.
        if (dataTypeCode == null || "%".equals(dataTypeCode))
            return Collections.emptyList();
        // キャッシュ参照
        List ref = (List)TYPECODE_TABLE_CACHE.get(recvKind + ":" + dataTypeCode);
        if (ref != null)
            return ref;

        List result = Collections.emptyList();
        Connection con = null;
        try {
            con = access.getConnection();
            result = getTableInfo(dataTypeCode, recvKind, con);
        } catch (AdessCommonException e) {
            // A connection failure is logged and the empty list is returned.
            log.warn(LogUtility.getErrorString(e));
        } finally {
            access.release(con);
        }
        return result;
    }

    /**
     * エスケープされていない "%" or "_" が使われているか判断.
     * @param keyword 判定対象の文字列
     * @return "%"/"_" あれば true, 違えば false
     */
    private boolean isLikeKeyword(String keyword) {
        // && binds tighter than ||, so this is true when the string has a _ and no
        // backslash-underscore anywhere, or has a % and no backslash-percent anywhere. A_B gives
        // true, A backslash _B gives false, and ABC gives false. The keyword must not be null.
        return (keyword.contains("_") && !keyword.contains("\\_") 
                || (keyword.contains("%") && !keyword.contains("\\%")));
    }
}
