/*
 * Looks up stored bulletins by data type code and issuing office, optionally narrowed by a
 * header-time or received-time range, and builds DefaultDenbunData objects from the matching rows
 * of an hourly and a daily index table. Each public search splits its comma-separated kind and
 * branch arguments and builds one WHERE clause. Then, for each kind, it runs one SELECT per table
 * on a single connection and merges the rows. createWhereClause and createQuery decide which
 * placeholders exist, and the eight-argument genericSearch and six-argument searchHeaderTime bind
 * values in that same order, so the two must stay in step. Header codes come from the RECV_DATA
 * blob, while bodies come from the blob or from a file on disk depending on TELE_EXTRCT_FLG.
 */
package jp.go.ixvabex.adess2.common.access;

import com.belnonex.ssg.ssd.adess.gautil.IDConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.DefaultDenbunData;
import jp.go.ixvabex.adess.common.access.DenbunAccess;
import jp.go.ixvabex.adess.common.access.table.TableConfigUtils;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;
import jp.go.ixvabex.adess.common.util.LogUtility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 電文用アクセス
 * 
 * <pre>
 * 気象データアーカイビングシステムから発表官署、電文種類、時刻を指定し、
 * 伝文のリストを取得する点文用アクセスクラスです。
 * 以下のメソッドがあります。
 * 
 *  [jp.go.ixvabex.adess.common.access.DenbunAccess implemented]
 *  - search() 発表官署と電文種別のみで電文を取得します。
 *  - search() 発表官署と電文種別、指定したヘッダ時刻間の電文を取得します。
 *  - searchByReceivedTime() 、発表官署と電文種別、電文受信時刻を指定して、受信時刻範囲内の電文を取得します。
 *  - addParameter(comment) このメソッドはJPxxのADESSに対して、comment用のパラメータを設定可能にする。(現時点では実装なし）
 *  - setLimitDenbunSize() 　一度に取得する上限数。デフォルト1000。
 *  
 *  [independent]
 *  - searchHeaderTime() 発表官署と電文種別、指定したヘッダ時刻間のヘッダ時刻を取得します。
 *  
 * 各メソッドの詳細は、インタフェースのコメントを参照してください。
 * </pre>
 */

public class Adess2DenbunAccess implements DenbunAccess {
    private static final Log log = LogFactory.getLog(Adess2DenbunAccess.class);
    /**
     * The schema prefix is joined to the table names by plain concatenation, so any separator
     * between schema and table must already be part of it.
     */
    private static final String SCHEMA_NAME = TableConfigUtils.getSchema();
    /**
     * createQuery matches these names by substring to choose its index hint, so changing them
     * changes which hint is emitted.
     */
    private static final String DAY_TABLE = "TCDS_SRCHTELE_DAY_DAT";
    private static final String HOUR_TABLE = "TCDS_SRCHTELE_HOUR_DAT";

    /**
     * タイムゾーンをUTCにする日付フォーマット
     */
    private static class DenbunDateFormat extends SimpleDateFormat {
        private static final long serialVersionUID = 1L;
        public DenbunDateFormat() {
            // Bound parameters and parsed OBS_DTM/RECV_TELE_DTM values are 14-digit strings in
            // this pattern, read and written in UTC whatever the JVM default zone is.
            super("yyyyMMddHHmmss");
            super.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        }
        
        @Override
        public Date parse(String source) {
            // Null and the two sentinel strings map to a null Date. processResult passes that null
            // on, and searchHeaderTime drops it. getHeaderCode also uses it to pick the expected
            // token count.
            if (source == null || "99999999999999".equals(source) || "0000".equals(source)) {
                return null;
            } else {
                try { 
                    // Overriding parse(String) hides the checked ParseException, so any text not
                    // matching the pattern also yields null instead of an exception.
                    return super.parse(source); 
                } catch (ParseException e) {
                    return null;
                }
            }
        }
    }
    
    /**
     * These are parallel arrays: index i names the id, offset and size columns of one division
     * slot, and processResult reads them together by that index, so all three must keep the same
     * length and order.
     */
    private static final String[] ID_COLUMNS = {
        "DIV1_ID","DIV2_ID","DIV3_ID","DIV4_ID","DIV5_ID","DIV6_ID"    
    };
    private static final String[] OFFSET_COLUMNS = {
        "DIV1_DATA_OFFSET","DIV2_DATA_OFFSET","DIV3_DATA_OFFSET",
        "DIV4_DATA_OFFSET","DIV5_DATA_OFFSET","DIV6_DATA_OFFSET"    
    };
    private static final String[] SIZE_COLUMNS = {
        "DIV1_DATA_SIZE","DIV2_DATA_SIZE","DIV3_DATA_SIZE",
        "DIV4_DATA_SIZE","DIV5_DATA_SIZE","DIV6_DATA_SIZE"
    };

    /**
     * This is the column list for full-row queries, built once below. Every column that
     * processResult reads by name must appear in it.
     */
    private static final String GET_COLUMNS;
    
    /**
     * カラムの文字列を作成
     */
    static {
        // The result is the ten fixed columns followed by the six id, six offset and six size
        // columns, 28 in all, comma-separated with no trailing comma.
        StringBuilder cols = new StringBuilder();
        cols.append("DATA_TYPE_CD,HD_HSIN_KNSH_CD,OBS_DTM,");
        cols.append("RECV_TELE_DTM,RECV_DATA,SRCH_TELE_ID,");
        cols.append("KIHO_FNO,KIHO_FDIR,KIHO_FNAME,TELE_EXTRCT_FLG");
        for(int i = 0; i < ID_COLUMNS.length; i++) {
            cols.append(",").append(ID_COLUMNS[i]);
        }
        for(int i = 0; i < OFFSET_COLUMNS.length; i++) {
            cols.append(",").append(OFFSET_COLUMNS[i]);
        }
        for(int i = 0; i < SIZE_COLUMNS.length; i++) {
            cols.append(",").append(SIZE_COLUMNS[i]);
        }
        GET_COLUMNS = cols.toString();
    }
    
    /**
     * The cap is applied as LIMIT to each generated SELECT, not to the merged result. One kind
     * searched over the hourly and daily tables can therefore return up to twice the cap, e.g.
     * 2000 rows.
     */
    private static final int DEFAULT_LIMIT_SIZE = 1000;

    /**
     * 一度に取得する上限設定
     */
    private int limitSize = DEFAULT_LIMIT_SIZE;

    /**
     * This stays null when the factory failed in the constructor. Both public entry points check
     * for that and throw AdessCommonException before using it.
     */
    private DatabaseAccess access;

    /**
     * Supplies per-table data type lists; it is consulted only when a kind is the lone wildcard.
     */
    private Adess2SrchTeleAccess staccess = new Adess2SrchTeleAccess();
    
    /**
     * 指定した発表官署・電文種別に対して、電文データのリストを取得します.
     * 
     * <pre>
     * 発表官署・電文種別で1時間点文、24時間点文のインデックスを引きます。
     * 取得したデータから、ヘッダ、ボディの情報を、RECV_DATAもしくは蓄積ファイルから取得します。
     * 上記の処理で、発表官署・電文種別にマッチするデータが存在しない場合は、空リストが返ります.
     * </pre>
     * 
     * @param headerKind {@link jp.go.ixvabex.adess.common.type.DataTypeCode}で管理されている電文種別コードを指定します。
     * @param headerBranch 電文発表官署コードを指定します。
     * @return 伝文インスタンスのリスト 該当がない場合は、空リストが返ります。
     * 
     * @throws AdessCommonException
     * 		<ul>
	 *			<li>データベース接続の初期化に失敗しました。</li>
	 *			<li>データベース接続中にエラーが発生しました。</li>
			</ul>
     */
    public List search(String headerKind, String headerBranch) 
        throws AdessCommonException {
        // All four date arguments are null, so createWhereClause adds no time condition and
        // results are limited only by kind, branch and limitSize.
        return genericSearch(headerKind, headerBranch, null, null, null, null);
    }

    /**
     * 指定した発表官署・電文種別・電文ヘッダ時刻のリストを取得します.
     * 
     * @param headerKind {@link jp.go.ixvabex.adess.common.type.DataTypeCode}で管理されている電文種別コードを指定します。
     * @param headerBranch 電文発表官署コードを指定して
     * @param startHeaderTime 指定のヘッダ時刻範囲用、開始時刻
     * @param endHeaderTime 指定のヘッダ時刻範囲用、終了時刻
     * @return 伝文インスタンスのリスト 該当がない場合は、空リストを返します
     * @throws AdessCommonException データベースへのアクセスに失敗した場合
     */
    public List search(String headerKind, String headerBranch,
        Date startHeaderTime, Date endHeaderTime) 
        throws AdessCommonException {
        // Both header times must be non-null for a range to apply; if either is null, no time
        // condition is added. Equal start and end become an exact match on OBS_DTM.
        return genericSearch(headerKind, headerBranch, startHeaderTime, 
            endHeaderTime, null, null);
    }

    /**
     * 指定した発表官署・電文種別・電文の受信時刻のリストを取得します.
     * 
     * @param headerKind {@link jp.go.ixvabex.adess.common.type.DataTypeCode}で管理されている電文種別コードを指定します。
     * @param headerBranch 電文発表官署コードを指定して
     * @param startReceivedTime 指定の受信時刻範囲用、開始時刻
     * @param endReceivedTime 指定の受信時刻範囲用、終了時刻
     * @return 伝文インスタンスのリスト 該当がない場合は、空リストを返します
     * @throws AdessCommonException データベースへのアクセスに失敗した場合
     */
    public List searchByReceivedTime(String headerKind, String headerBranch,
        Date startReceivedTime, Date endReceivedTime) 
        throws AdessCommonException
        {
        // Received-time bounds fill the last two slots. Both must be non-null to apply, and
        // BETWEEN makes both ends inclusive.
        return genericSearch(headerKind, headerBranch, null, null, startReceivedTime, endReceivedTime);
    }

    /**
     * パラメータの追加(予約)
     * 
     * @param key キー
     * @param value 値
     */
    public void addParameter(String key, String value) {
        // 設定可能なパラメータはない
    }
    
    /**
     * データベースアクセス用のオブジェクトを作成します。
     * 作成に失敗した場合はエラーログを出力します。
     */
    public Adess2DenbunAccess() {

        // A failure is logged and swallowed, leaving access null, so the instance is still built
        // but every search on it throws.
        try {
        	access = DatabaseAccessFactory.createAccess();
        } catch (AdessCommonException e) {
            // フィールドのままなのでnull
            log.error(LogUtility.getErrorString(e));
        }
        
    }
    
    /**
     * 公開メソッドから呼び出されるアクセス処理です
     * <pre>
     * 上記３系統のサーチメソッドで共通の作りとしているため、このメソッドを呼び出すようにしています
     * </pre>
     * @param headerKind {@link jp.go.ixvabex.adess.common.type.DataTypeCode}で管理されている電文種別コードを指定します。
     * @param headerBranch 電文発表官署コードを指定して
     * @param startHeaderTime 指定のヘッダ時刻範囲用、開始時刻
     * @param endHeaderTime 指定のヘッダ時刻範囲用、終了時刻
     * @param startReceivedTime 指定の受信時刻範囲用、開始時刻
     * @param endReceivedTime 指定の受信時刻範囲用、終了時刻
     * @return 伝文インスタンスのリスト 該当がない場合は、空リストを返します
     * @throws AdessCommonException
     * 		   <ul>
	 * 				<li>データベース接続の初期化に失敗しました。</li>
	 * 				<li>データベース接続中にエラーが発生しました。</li>
     * 		   </ul>
     * @throws NullPointerException 指定パラメータが無い場合発生します
     */
    @SuppressWarnings("unchecked")
    protected List genericSearch(String headerKind, String headerBranch, 
        Date startHeaderTime, Date endHeaderTime, 
        Date startReceivedTime, Date endReceivedTime) 
        throws AdessCommonException {

    	// This check runs before checkNull, so a failed connection setup is reported even when the
    	// arguments are also null.
    	if(access == null) {
    		throw new AdessCommonException("\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u63a5\u7d9a\u306e\u521d\u671f\u5316\u306b\u5931\u6557\u3057\u307e\u3057\u305f");
    	}
    	
        checkNull(headerKind, headerBranch);

        // A "*" token discards the earlier tokens and ends parsing, so "A,*,B" becomes just ["*"],
        // while "A,B" stays two entries. StringTokenizer skips empty tokens.
        List kindList = new ArrayList();
        StringTokenizer kindToken = 
            new StringTokenizer(headerKind, ",");
        while(kindToken.hasMoreTokens()) {
            String token = kindToken.nextToken();
            if ("*".equals(token)) {
                kindList.clear();
                kindList.add(token);
                break;
            } else {
                kindList.add(token);
            }
        }
        // Branch tokens are kept exactly as given, wildcards included. createWhereClause
        // interprets them and clears this list when it holds a lone "*".
        StringTokenizer branchToken =
            new StringTokenizer(headerBranch, ",");
        List branchList = new ArrayList();
        while(branchToken.hasMoreTokens()) {
            branchList.add(branchToken.nextToken());
        }
        
        // 処理実行
        String sql = null;
        List result = new ArrayList();
        Connection con = null;
        try {
            // The clause is built once and reused for every table and kind. It must run before any
            // binding, because it can empty branchList, which sets how many branch values get
            // bound. An empty branchList makes it throw IllegalArgumentException.
            String where = createWhereClause(
                    branchList, startHeaderTime, endHeaderTime, 
            		startReceivedTime, endReceivedTime
            		);
            // One connection serves every query in this call and is handed back in the finally
            // block, even when a query throws.
            con = access.getConnection();
            for(Iterator it = kindList.iterator(); it.hasNext(); ) {
                String kind = (String)it.next();
                
                // User wildcards become LIKE syntax, e.g. "AB*" becomes "AB%" and "A_B?" becomes
                // "A\_B_". The converted key is both the table-info lookup key and the bound
                // DATA_TYPE_CD value.
                String kindKey = convertString(kind);
                List infos = Collections.emptyList(); // 初期化
                // Only a kind that was exactly "*" converts to "%", so only then are per-table
                // type lists fetched. Any other kind leaves infos empty and takes the hourly/daily
                // fallback.
                if ("%".equals(kindKey)){
                    infos = staccess.getTableInfo(kindKey, Adess2SrchTeleAccess.RECV_KIND_DENBUN);                    
                }
                // Each listed table is queried with its own data type list, which createQuery
                // turns into =, LIKE or IN depending on its size and content.
                if (!infos.isEmpty()) {
                    // 各テーブルから取得
                    for(Iterator it2 = infos.iterator(); it2.hasNext(); ) {
                        TableInfo info = (TableInfo) it2.next();
                        String sql2 = createQuery(GET_COLUMNS, info.getTableName(),
                                where, info.getDataTypeList());
                        List list = genericSearch(sql2, info.getDataTypeList(), 
                                branchList, startHeaderTime, endHeaderTime,
                                startReceivedTime, endReceivedTime, con
                                );
                        result.addAll(list);
                    }
                } else {
                    // テーブル情報が取得できなかった場合は、1時間と24時間を調べる
                    List dataTypeList = new ArrayList();
                    // With a single entry, createQuery emits = or LIKE for this key, never IN.
                    dataTypeList.add(kindKey);
                    
                	/* 1時間点文 */
	                String tTableName = SCHEMA_NAME + HOUR_TABLE; 
	                // Both tables use the same WHERE clause and type list. Hourly rows are added
	                // before daily ones, but the final sort sets the returned order.
	                sql = createQuery(GET_COLUMNS, tTableName, where, dataTypeList);
	                List list = genericSearch(sql, dataTypeList, 
	                    branchList, startHeaderTime, endHeaderTime,
	                    startReceivedTime, endReceivedTime, con
	                    );
	                result.addAll(list);
                            
                	/* 24時間点文 */
	                tTableName = SCHEMA_NAME + DAY_TABLE; 
	                sql = createQuery(GET_COLUMNS, tTableName, where, dataTypeList);
	                list = genericSearch(sql, dataTypeList, 
	                    branchList, startHeaderTime, endHeaderTime,
	                    startReceivedTime, endReceivedTime, con
	                    );
	                result.addAll(list);
                }                
            }
        }finally {
        	access.release(con);
        }

        // Collections.sort uses the natural ordering of the merged objects, so they must be
        // mutually Comparable. The per-query ORDER BY does not survive the merge across tables.
        Collections.sort(result);
        return result;
    }


    /**
     * 初期SQLとWhere句などを元に、検索SQLを作成します
     * @param columns カラム名
     * @param tableName テーブル名
     * @param where 条件句
     * @param dataTypeList 電文種別
     * @return 検索SQL
     * @throws 例外なし
     */
    protected String createQuery(String columns, String tableName, String where, List dataTypeList) {
        // Pieces are emitted in this order: SELECT, optional hint, columns, FROM, WHERE, type
        // condition, ORDER BY, options. The type placeholders therefore always come after branch
        // and time placeholders, which is why binders set data types last.
        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        // Substring matching lets a schema-prefixed name still pick its hint, which is written as
        // an SQL comment naming a fixed index of that table.
        if (tableName.contains(HOUR_TABLE)) {
            query.append(" /* ASSIST USE_INDEX(").append(HOUR_TABLE).append("(").append("TCDS_SRCHTELE_HOUR02_IDSO")
                 .append(")) */ ");
        } else if (tableName.contains(DAY_TABLE)) {
            query.append(" /* ASSIST USE_INDEX(").append(DAY_TABLE).append("(").append("TCDS_SRCHTELE_DAY02_IDSO")
                 .append(")) */ ");
        }
        query.append(columns);
        query.append(" FROM ").append(tableName);
       
        query.append(where);
        // A single type code uses equality unless it holds % or _, in which case it uses LIKE;
        // e.g. "AB" gives "= ?" and "AB%" gives "like ?". Several codes give an IN list with one
        // placeholder per code.
        if (dataTypeList.size() == 1) {
            String dataTypeCode = (String)dataTypeList.get(0);    
            if (!dataTypeCode.contains("%") && !dataTypeCode.contains("_")) {
                query.append(" and DATA_TYPE_CD = ?");                
            } else {
                query.append(" and DATA_TYPE_CD like ?");
                // A backslash-escaped literal such as "A\_B" needs ESCAPE so the backslash makes
                // the following _ or % match literally.
                if (dataTypeCode.contains("\\")) {
                    query.append(" ESCAPE '\\'");
                }
            }
        } else {
            query.append(" and DATA_TYPE_CD in (");
            for(int i = 0; i < dataTypeList.size(); i++) {
                if (i > 0) query.append(",");
                query.append("?");
            }
            query.append(")");
        }
        // Newest received rows come first, so the LIMIT keeps the most recent rows of each table.
        query.append(" ORDER BY RECV_TELE_DTM DESC");
        query.append(" WITH OPTION");
        query.append(" LOCK_MODE(NO LOCK)");
        // A size of zero or below drops the LIMIT clause, so setLimitDenbunSize(0) means no cap.
        if (limitSize > 0) {
            query.append(" LIMIT (").append(limitSize).append(")");
        }
        
        return query.toString();
    }    
    
    /**
     * 電文種別以外のパラメータを元に、SQLにセットするWhere句を作成します。
     * @param branchList 発信官署
     * @param startHeaderTime ヘッダ時刻Start
     * @param endHeaderTime ヘッダ時刻End
     * @param startReceivedTime 受信時刻Start
     * @param endReceivedTime 受信時刻End
     * @return Where句のSQL
     */
    protected String createWhereClause(
            List branchList, 
            Date startHeaderTime, Date endHeaderTime,
            Date startReceivedTime, Date endReceivedTime
            ) {
        // RECV_KIND = 0 is fixed in every query. Further conditions are ANDed in branch, header
        // time, received time order, which the binders follow.
        StringBuilder where = new StringBuilder();
        
        // 定型条件部
        where.append(" WHERE RECV_KIND = 0");
        
        /*
         * 発信官署条件部
         */
        if (branchList.size() == 1) {
            // One branch gives = or LIKE, several give an IN list, and an empty list (e.g. from ""
            // or ",") reaches the IllegalArgumentException below.
            String branch = (String)branchList.get(0);
            // A lone "*" adds no branch condition and clears the caller's list, so the later
            // binding step binds no branch value.
            if (!"*".equals(branch)) {
                // The wildcard test looks at the raw branch for * or ?, and the bound value is
                // converted later; e.g. "AB*" gives LIKE and binds "AB%".
                if (containRegExWords(branch)) {
                    where.append(" AND HD_HSIN_KNSH_CD LIKE ?");
                    if (branch.contains("\\")) {
                        where.append(" ESCAPE '\\'");
                    }
                } else {
                    where.append(" AND HD_HSIN_KNSH_CD = ?");
                }
            } else {
                // ワイルドカードしかないときは、条件を全部やめる
                branchList.clear();
            }
        } else if (branchList.size() > 1) {
            where.append(" AND HD_HSIN_KNSH_CD IN (?");
            // The first placeholder is written with the opening parenthesis, so this loop adds one
            // ",?" per remaining branch; three branches give IN (?,?,?).
            for(int i = 1; i < branchList.size(); i++) {
                where.append(",?");
            }
            where.append(") ");
        } else {
            // 発信官署の条件が存在しない状態は、異常処理
            throw new IllegalArgumentException("\u767a\u4fe1\u5b98\u7f72\u6307\u5b9a\u7570\u5e38");
        }
        
        /*
         * ヘッダ時刻
         */
        if (startHeaderTime != null && endHeaderTime != null) {
            // Equal bounds need one placeholder instead of two. Both binders repeat this equals
            // test so the placeholder count matches.
            if (startHeaderTime.equals(endHeaderTime)) {
                where.append(" AND (OBS_DTM = ?)");
            } else {
                where.append(" AND (OBS_DTM BETWEEN ? AND ?)");
            }
        }
        
        /*
         * 受信時刻
         */
        if (startReceivedTime != null && endReceivedTime != null) {
            where.append(" AND (RECV_TELE_DTM BETWEEN ? AND ?)");
        }
        
        
        // The clause starts with a space so it can follow the table name directly in createQuery.
        return where.toString();
    }
    
    /**
     * 取得処理本体です。
     * @param sql SQL
     * @param dataTypeList データ種別コード
     * @param branchList 発信官署
     * @param startHeaderTime ヘッダ時刻Start
     * @param endHeaderTime ヘッダ時刻End
     * @param startReceivedTime 受信時刻Start
     * @param endReceivedTime 受信時刻End
     * @param con コネクション
     * @return 伝文インスタンスのリスト
     * @throws AdessCommonException データベース接続中にエラーが発生した場合
     */
    protected List genericSearch(String sql, List dataTypeList,
            List branchList, Date startHeaderTime, Date endHeaderTime,
            Date startReceivedTime, Date endReceivedTime, Connection con) 
            throws AdessCommonException {
        
        // Each call builds its own formatter, so no SimpleDateFormat, which is not thread-safe, is
        // shared between calls.
        DenbunDateFormat format = new DenbunDateFormat();
        
        List result = Collections.emptyList();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement(sql);
            // JDBC parameters are 1-based, and num advances once per placeholder. For example, two
            // branches, distinct header times and one type bind positions 1-2, 3-4 and 5.
            int num = 1;
            /*
             * 発信官署
             */
            for(int j = 0; j < branchList.size(); j++) {
                // Branch values go through convertString, so a "*" in a LIKE branch binds as "%".
                ps.setString(num++, convertString((String)branchList.get(j)));
            }
            // Mirrors the equal-bounds test in createWhereClause: equal times bind one value,
            // otherwise two.
            if (startHeaderTime != null && endHeaderTime != null) {
                ps.setString(num++, format.format(startHeaderTime));
                if (!startHeaderTime.equals(endHeaderTime)) {
                    ps.setString(num++, format.format(endHeaderTime));
                }
            }
            if (startReceivedTime != null && endReceivedTime != null) {
                ps.setString(num++, format.format(startReceivedTime));
                ps.setString(num++, format.format(endReceivedTime));
            }
            // Type codes are bound as they stand in the list, with no conversion here.
            for(int i = 0; i < dataTypeList.size(); i++) {
                ps.setString(num++, (String)dataTypeList.get(i));
            }
            
            rs = ps.executeQuery();
            result = processResult(rs);
        } catch (SQLException e) {
            // SQL and stream errors are wrapped in the same AdessCommonException. The finally
            // block closes the result set and statement and ignores errors from closing.
            throw new AdessCommonException("\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u63a5\u7d9a\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f", e);
        } catch (IOException e) {
            throw new AdessCommonException("\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u63a5\u7d9a\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    ;
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                    ;
                }
            }
        }
        
        return result;
    }
    
    /**
     * クエリの結果から電文データのリストを作成します
     * @param rs ResultSet
     * @return List 結果
     * @throws SQLException
     * @throws IOException
     */
    @SuppressWarnings("unchecked")
    protected List processResult(ResultSet rs) 
        throws SQLException, IOException {
        
        List result = new ArrayList();
        
        DenbunDateFormat format = new DenbunDateFormat();
        
        // Each row yields at most one DefaultDenbunData. Rows whose file-based body cannot be
        // located or read are skipped.
        while(rs.next()) {
            String hKind = rs.getString("DATA_TYPE_CD");
            String hBranch = rs.getString("HD_HSIN_KNSH_CD");
            String htStr = rs.getString("OBS_DTM");
            Date hTime = format.parse(htStr);
            String rtStr = rs.getString("RECV_TELE_DTM");
            Date rTime = format.parse(rtStr);
            long number = rs.getLong("SRCH_TELE_ID");
            int exflag = rs.getInt("TELE_EXTRCT_FLG");
            
            // Offsets stay 0 when no slot is marked "H" or "D". getHeaderCode then returns null,
            // and a blob body read gets zero length.
            int hOffset = 0;
            int bOffset = 0;
            int bSize = 0;
            // All six slots are scanned: "H" marks the header slot and "D" the body slot. If a
            // marker appears twice, the later slot wins.
            for(int i = 0; i < ID_COLUMNS.length; i++) {
                String div = rs.getString(ID_COLUMNS[i]);
                if ("H".equals(div)) {
                    hOffset = rs.getInt(OFFSET_COLUMNS[i]);
                } else if ("D".equals(div)) {
                    bOffset = rs.getInt(OFFSET_COLUMNS[i]);
                    bSize = rs.getInt(SIZE_COLUMNS[i]);
                }
            }
            
            Blob blob =rs.getBlob("RECV_DATA");
            // Reads from byte 0 up to the body offset, a prefix that contains the header; e.g.
            // hOffset 10 and bOffset 40 read 40 bytes, with the header at bytes 10 to 39.
            byte[] header = readBlob(blob, 0, bOffset);
            // Whether OBS_DTM parsed decides how many space-separated tokens the header must have.
            String hCode = getHeaderCode(header, hOffset, bOffset, hTime != null);
            // With flag 2 or 3, the body comes from a file named by the KIHO_* columns; any other
            // flag slices it from RECV_DATA.
            if (exflag == 2 || exflag == 3) {
                String dir1 = rs.getString("KIHO_FNO");
                try {
					// KIHO_FNO is converted to a base directory. Any exception is logged and skips
					// only this row, so the search continues.
					dir1 = IDConverter.fNameGet(dir1);
				} catch (Exception e) {
		            log.error(LogUtility.getErrorString(e));
					continue;
				}
                File dir = new File(dir1, rs.getString("KIHO_FDIR"));
                String fname = rs.getString("KIHO_FNAME");
                File file = new File(dir, fname);
                // A missing file also skips the row, without logging.
                if (file.exists() == false) {
                    continue; // 該当電文がない
                }
                byte[] body = loadFromFile(file);
                // loadFromFile returns null on a read failure, which drops the row.
                if (body != null) {
                    result.add(new DefaultDenbunData(
                            hKind, hBranch, hTime, hCode, rTime, body, number  
                            ));
                }
            } else { 
                // The body is bSize bytes starting at bOffset, read through a second binary stream
                // on the same blob.
                byte[] body = readBlob(blob, bOffset, bSize);
                result.add(new DefaultDenbunData(
                        hKind, hBranch, hTime, hCode, rTime, body, number  
                        ));
            }
        }
        return result;
    }

    /**
     * RECV_DATAを読み込みbyte列を返します
     * @param blob blob
     * @param offset　オフセット
     * @param length データ数
     * @return byte[]
     * @throws IOException
     * @throws SQLException
     */
    protected byte[] readBlob(Blob blob, int offset, int length) 
        throws IOException, SQLException {
        
        // The array is sized up front, and the read loop stops at end of stream without error. If
        // the blob is shorter, the tail stays zero-filled.
        byte[] values = new byte[length];
        
        InputStream in = null;
        try {
            in = blob.getBinaryStream();
            // skip may advance fewer bytes than asked, so it is retried, e.g. offset 1000 with
            // skips of 512 and 488 takes two passes. After 128 tries without reaching the offset,
            // an IOException reports the current and requested positions.
            int skipMax = 128;
            int ofs = offset;
            while(ofs > 0) {
                int len = (int)in.skip(ofs);
                ofs -= len;
                if (--skipMax == 0) {
                    throw new IOException("\u6307\u5b9a\u56de\u6570\u5185\u306b\u30aa\u30d5\u30bb\u30c3\u30c8\u4f4d\u7f6e\u307e\u3067\u5230\u9054\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f"
                            + " \u73fe\u5728\u4f4d\u7f6e=" + (offset - ofs) 
                            + " \u6307\u5b9a\u4f4d\u7f6e=" + offset);
                }
            }
            int len = 0;
            int pos = 0;
            // read may return fewer bytes than asked, so pos accumulates until the array is full.
            // With length 0, the first read returns 0 and the loop ends at once.
            while((len = in.read(values, pos, length - pos)) != -1) {
                pos += len;
                if (pos == length) {
                    break;
                } 
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        
        return values;
    }

    /**
     * バイト列からヘッダコードを抜き取ります
     * @param header ヘッダ部を含むバイト列
     * @param hOffset ヘッダのオフセット
     * @param bOffset ボディのオフセット
     * @param hasObsDtm ヘッダ時刻を持つか否か
     * 
     * @return ヘッダコード 取得できない場合はnull
     */
    protected String getHeaderCode(byte[] header, int hOffset, int bOffset, boolean hasObsDtm) {
        // A zero offset means processResult found no "H" or "D" slot, so there is no header code.
        if(hOffset == 0 || bOffset == 0) {
            return null;
        }
        // The header is the bytes between header start and body start; e.g. hOffset 10 and bOffset
        // 40 copy 30 bytes.
        int len = bOffset - hOffset;
        byte[] headerBytes = new byte[len];
        System.arraycopy(header, hOffset, headerBytes, 0, len);
        
        String headerStr;
        try {
            // The bytes are decoded as windows-31j; if that charset is unsupported, the header
            // code is null.
            headerStr = new String(headerBytes, "windows-31j");
            // The split is on single spaces, so doubled spaces create empty tokens and change the
            // count. With a header time the code is the fourth of exactly four tokens, e.g. "A B C
            // D" gives "D"; without one, it is the third of exactly three.
            String[] hval = headerStr.split(" ");
            if (hasObsDtm) {
                return hval.length == 4 ? hval[3] : null;
            } else {
                return hval.length == 3 ? hval[2] : null;
            }
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * ファイルを読み込みバイト列を返します
     * @param file　読み込むファイル
     * @return バイト列
     */
    private byte[] loadFromFile(File file) {
        // The buffer is sized from the file length cast to int and filled until full or end of
        // stream, so a file that shrinks while being read leaves a zero tail.
        byte[] buf = new byte[(int)file.length()];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int len = 0;
            int pos = 0;
            while((len = in.read(buf, pos, buf.length - pos)) != -1) {
                pos += len;
                if (buf.length == pos) {
                    break;
                }
            }
        } catch (IOException e) {
            log.error(LogUtility.getErrorString(e));
            // Read errors are logged and reported as null, which processResult treats as a reason
            // to skip the row.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return buf;
    }


    
    
    /**
     * ワイルドカードをSQLのワイルドカードに置き換えます
     * <pre>
     * '*'を%に、'?'を'_'に置き換え、'\\'、'%'、'_'はエスケープします
     * </pre>
     * @param source 入力文字列
     * @return 変換文字列
     */
    protected String convertString(String source) {
        // Literal \, % and _ are escaped so they match themselves in LIKE, and * and ? become %
        // and _; e.g. "50%*" becomes "50\%%".
        StringBuilder ret = new StringBuilder();
        for(int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            switch(c) {
            case '\\':
                ret.append("\\\\");
                break;
            case '%':
                ret.append("\\%");
                break;
            case '_':
                ret.append("\\_");
                break;
            case '*':
                ret.append('%');
                break;
            case '?':
                ret.append('_');
                break;
            default:
                ret.append(c);
                break;
        }
        }
        return ret.toString();
    }
    
    /**
     * ワイルドカード文字が存在するか否か判定します
     * @param string 入力文字列
     * @return String にワイルドカードが含まれていればtrue
     */
    protected boolean containRegExWords(String string) {
        // Only the user wildcards * and ? count, so a raw % or _ does not make createWhereClause
        // choose LIKE.
        return string.indexOf('*') != -1 || string.indexOf('?') != -1;
    }
    
    /**
     * NULLチェック
     * @param headerKind データ種類コード
     * @param headerBranch 発信官署
     * @throws NullPointerException 指定パラメータが無い場合発生します
     */
    protected void checkNull(String headerKind, String headerBranch) 
    throws NullPointerException {
        // headerKind is checked first, so when both are null the exception concerns the kind.
        if (headerKind == null) {
            throw new NullPointerException("\u30c7\u30fc\u30bf\u7a2e\u985e\u30b3\u30fc\u30c9\u304c\u6307\u5b9a\u3055\u308c\u3066\u3044\u307e\u305b\u3093");
        }
        if (headerBranch == null) {
            throw new NullPointerException("\u767a\u4fe1\u5b98\u7f72\u304c\u6307\u5b9a\u3055\u308c\u3066\u3044\u307e\u305b\u3093");
        }
    }
    
    /**
     * 一度に取得する上限設定
     * @param size 上限数の設定
     * @throws 例外は発生しません
     */
    public void setLimitDenbunSize(int size) {
        // The new size takes effect on the next createQuery; zero or negative removes the LIMIT
        // clause.
        this.limitSize = size;
    }
    
    /**
     * 指定の時間内のヘッダ時刻を取得します
     * @param headerKind {@link jp.go.ixvabex.adess.common.type.DataTypeCode}で管理されている電文種別コードを指定します。
     * @param headerBranch 電文発表官署コードを指定して
     * @param startHeaderTime 開始時刻
     * @param endHeaderTime　終了時刻
     * @return 指定範囲内に該当するヘッダ時刻 null除き、DB重複廃除、昇順ソート
     * @throws AdessCommonException
     * 			<ul>
     *				<li>データベース接続の初期化に失敗しました。</li>
     *				<li>データベース接続中にエラーが発生しました。</li>
     *			</ul>
     * @throws NullPointerException 指定パラメータが無い場合発生します。
     */
    @SuppressWarnings("unchecked")
    public List searchHeaderTime(String headerKind, String headerBranch,
			Date startHeaderTime, Date endHeaderTime) 
		throws AdessCommonException {
        
    	if(access == null) {
    		throw new AdessCommonException("\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u63a5\u7d9a\u306e\u521d\u671f\u5316\u306b\u5931\u6557\u3057\u307e\u3057\u305f");
    	}
    	
        checkNull(headerKind, headerBranch);
        // Tokenizing matches genericSearch, including a "*" collapsing the kind list.
        List kindList = new ArrayList();
        StringTokenizer kindToken = 
            new StringTokenizer(headerKind, ",");
        while(kindToken.hasMoreTokens()) {
            String token = kindToken.nextToken();
            if ("*".equals(token)) {
                kindList.clear();
                kindList.add(token);
                break;
            } else {
                kindList.add(token);
            }
        }
        StringTokenizer branchToken =
            new StringTokenizer(headerBranch, ",");
        List branchList = new ArrayList();
        while(branchToken.hasMoreTokens()) {
            branchList.add(branchToken.nextToken());
        }
        
        // The set merges times from every table and kind, so a time found in both the hourly and
        // daily tables appears once.
        Set dset = new HashSet();
        Connection con = null;
        try {
            // The connection is taken before the WHERE clause is built, so an empty branch list
            // throws while the connection is held; the finally block still releases it.
            con = access.getConnection();
            // Query用の入力文字列を取得
            String where = 
                createWhereClause(branchList, startHeaderTime, endHeaderTime, null, null);
            for(Iterator it = kindList.iterator(); it.hasNext(); ) {
                String kind = (String)it.next();
                
                String kindKey = convertString(kind);
                List infos = Collections.emptyList();
                if ("%".equals(kindKey)){
                    infos = staccess.getTableInfo(kindKey, Adess2SrchTeleAccess.RECV_KIND_DENBUN);
                }
                
                if (!infos.isEmpty()) {
                    // 各テーブルから取得
                    for(Iterator it2 = infos.iterator(); it2.hasNext(); ) {
                        TableInfo info = (TableInfo)it2.next();
                        // Only OBS_DTM is selected, but createQuery still adds ORDER BY
                        // RECV_TELE_DTM and LIMIT. The times therefore come from at most limitSize
                        // newest-received rows per table.
                        String sql2 = createQuery("OBS_DTM", info.getTableName(),
                                where, info.getDataTypeList());
                        Set times = searchHeaderTime(sql2, info.getDataTypeList(), branchList,
                                startHeaderTime, endHeaderTime, con
                                );
                        dset.addAll(times);
                    }
                } else {
                    // テーブル情報が取得できなかった場合は、1時間と24時間を調べる
                    List dataTypeList = new ArrayList();
                    dataTypeList.add(kindKey);                    
                	/* 1時間点文 */
	                String tTableName = SCHEMA_NAME + HOUR_TABLE; 
	                // The fallback queries both tables with the single converted kind, as in
	                // genericSearch.
	                String sql = createQuery("OBS_DTM", tTableName, where, dataTypeList);
	                Set times = searchHeaderTime(sql, dataTypeList, branchList, 
	                    startHeaderTime, endHeaderTime, con
	                    );
	                dset.addAll(times);
                    
                	/* 24時間点文 */
	                tTableName = SCHEMA_NAME + DAY_TABLE; 
	                sql = createQuery("OBS_DTM", tTableName, where, dataTypeList);
	                times = searchHeaderTime(sql, dataTypeList, branchList, 
	                    startHeaderTime, endHeaderTime, con
	                    );
	                dset.addAll(times);
                }    
            }
        } finally {
            access.release(con);
        }        
        // Dates sort chronologically, giving an ascending list.
        List list = new ArrayList(dset);
        Collections.sort(list);
        return list;
    }

    /**
     * DBからヘッダ時刻を取得する処理です
     * @param sql SQL
     * @param dataTypeList　データ種別コード
     * @param branchList 発信官署
     * @param startHeaderTime 開始時刻
     * @param endHeaderTime　終了時刻
     * @param con コネクション
     * @return set 結果のセット
     * @throws AdessCommonException
     * 			<ul>
     *				<li>データベース接続中にエラーが発生しました。</li>
     *			</ul>
     */
    protected Set searchHeaderTime(String sql, List dataTypeList, List branchList, 
            Date startHeaderTime, Date endHeaderTime, 
            Connection con) 
            throws AdessCommonException {
        // Uses its own formatter for binding and parsing, like the row search.
        DenbunDateFormat format = new DenbunDateFormat();
        Set result = new HashSet();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement(sql);
            int num = 1;
            /*
             * 発信官署
             */
            for(int j = 0; j < branchList.size(); j++) {
                // Binding mirrors genericSearch without received-time values, matching the null
                // received times passed to createWhereClause.
                ps.setString(num++, convertString((String)branchList.get(j)));
            }
            if (startHeaderTime != null && endHeaderTime != null) {
                ps.setString(num++, format.format(startHeaderTime));
                if (!startHeaderTime.equals(endHeaderTime)) {
                    ps.setString(num++, format.format(endHeaderTime));
                }
            }
            for(int i = 0; i < dataTypeList.size(); i++) {
                ps.setString(num++, (String)dataTypeList.get(i));
            }
            
            rs = ps.executeQuery();
            while(rs.next()) {
                String htStr = rs.getString("OBS_DTM");
                Date hTime = format.parse(htStr);
                // Times that parse to null, from sentinels or unparseable text, are left out.
                if (hTime != null && !result.contains(hTime)) {
                    result.add(hTime);
                }
            }
        } catch (SQLException e) {
            throw new AdessCommonException("\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u63a5\u7d9a\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    ;
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                    ;
                }
            }
        }
        return result;
    }
    
}
