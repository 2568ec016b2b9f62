/*
 * Reads stored observation reports from database tables and turns each row into a ReportData
 * holding time, point code, latitude, longitude and report text. getTableNames maps a numeric
 * report type to a group of table names. Each search method builds one SELECT per table in that
 * group, joins them with UNION ALL and filters on an observation time range, plus optionally a
 * point range, a point list or a latitude/longitude box. A connection is taken from the current
 * DatabaseAccess for each call and released in a finally block. The max/min/file searches return
 * an empty list, and getObservationTimeList returns null.
 */
package jp.go.ixvabex.adess.common.adess;

import java.io.DataInputStream;
import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.DefaultReportData;
import jp.go.ixvabex.adess.common.access.ReportAccess;
import jp.go.ixvabex.adess.common.access.ReportData;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;

/**
 * Adess の報データへデータベース経由でアクセスするクラスです。
 */
public class AdessReportAccess implements ReportAccess {

    /** データベースとの接続を担当する DatabaseAccess です。 */
    private DatabaseAccess access;

    /** 検索を行う際のテーブル名の一覧です。 */
    private static String[][] REPORT_TABLES = new String[][] {
    new String[] { "TCDC_DAMENMTA_TBL", "TCDC_DAMENMRA_TBL", "TCDC_DAMEAITA_TBL", "TCDC_DAMEAIRA_TBL" },
    new String[] { "TCDC_DSYNSMXA_TBL", "TCDC_DSYNSIXA_TBL", "TCDC_DSYNSNXA_TBL",
            "TCDC_DSYNERXA_TBL", "TCDC_DSYNEAXA_TBL", "TCDC_DSYNMMXA_TBL",
            "TCDC_DSYNMIXA_TBL", "TCDC_DSYNMNXA_TBL" },
    new String[] { "TCDC_FSYNSMXA_TBL", "TCDC_FSYNSIXA_TBL", "TCDC_FSYNSNXA_TBL",
            "TCDC_FSYNSMKA_TBL", "TCDC_FSYNSIKA_TBL", "TCDC_FSYNSNKA_TBL",
            "TCDC_FSYNMMXA_TBL", "TCDC_FSYNMIXA_TBL", "TCDC_FSYNMNXA_TBL",
            "TCDC_FSYNMMKA_TBL", "TCDC_FSYNMIKA_TBL", "TCDC_FSYNMNKA_TBL" },
    new String[] { "TCDC_DTMPNMAA_TBL" },
    new String[] { "TCDC_DTMPNMBA_TBL" },
    new String[] { "TCDC_DTMPNMCA_TBL" },
    new String[] { "TCDC_DTMPNMDA_TBL" },
    new String[] { "TCDC_FTMPNMAA_TBL" },
    new String[] { "TCDC_FTMPNMBA_TBL" },
    new String[] { "TCDC_FTMPNMCA_TBL" },
    new String[] { "TCDC_FTMPNMDA_TBL" },
    new String[] { "TCDC_DTMPSPAA_TBL" },
    new String[] { "TCDC_DTMPSPBA_TBL" },
    new String[] { "TCDC_DTMPSPCA_TBL" },
    new String[] { "TCDC_DTMPSPDA_TBL" },
    new String[] { "TCDC_DSHPSMOA_TBL", "TCDC_DSHPSIOA_TBL", "TCDC_DSHPSNOA_TBL",
            "TCDC_DSHPSMIA_TBL", "TCDC_DSHPSIIA_TBL", "TCDC_DSHPSNIA_TBL",
            "TCDC_DSHPMBXA_TBL", "TCDC_DSHPIBXA_TBL", "TCDC_DSHPNBXA_TBL",
            "TCDC_DSHPSMHA_TBL", "TCDC_DSHPSIHA_TBL", "TCDC_DSHPSNHA_TBL",
            "TCDC_DSHPFSXA_TBL" },
    new String[] { "TCDC_DMETNMMA_TBL", "TCDC_DMETNMFA_TBL", "TCDC_DSCANMXA_TBL" },
    new String[] { "TCDC_FMETNMGA_TBL", "TCDC_FMETNMYA_TBL" },
    new String[] { "TCDC_DMETATMA_TBL", "TCDC_DSCAATXA_TBL" },
    new String[] { "TCDC_DSPENMMA_TBL", "TCDC_DSPENMGA_TBL",
            "TCDC_DSPENMFA_TBL", "TCDC_DSPENMYA_TBL" },
    new String[] { "TCDC_DTAFLGXA_TBL" },
    new String[] { "TCDC_FTAFLGGA_TBL", "TCDC_FTAFLGYA_TBL" },
    new String[] { "TCDC_DTAFSHXA_TBL" },
    new String[] { "TCDC_DSIGBWXA_TBL", "TCDC_DSIGBAXA_TBL", "TCDC_DSIGVOXA_TBL" },
    new String[] { "TCDC_FSIGBWXA_TBL", "TCDC_FSIGBAXA_TBL", "TCDC_FSIGVOXA_TBL" },
    new String[] { "TCDC_DARMBWXA_TBL", "TCDC_DARMVOXA_TBL" },
    new String[] { "TCDC_DARPNMXA_TBL" },
    new String[] { "TCDC_DARPNMXA_TBL" },
    new String[] { "TCDC_DARSARXA_TBL" },
    new String[] { "TCDC_DARSARXA_TBL" },
    new String[] { "TCDC_DWPFNMXA_TBL" },
    new String[] { "TCDC_DCPINMXA_TBL" } };

    /** 基本部分の SQL です。 */
    private static String SQL_COMMON = "SELECT OBSVTIME,OBSVPOINT,LATITUDE,LONGITUDE,POINTREPO FROM ";

    /**
     * Adess の報データへアクセスするクラスを生成します。
     * 
     */
    public AdessReportAccess() {
        super();
        try {
            // The account name "tc02" picks the database account. If the factory throws, the stack
            // trace is printed and access stays null until setDatabaseAccess supplies one.
            this.access = DatabaseAccessFactory.createAccountAccess("tc02");
        } catch (AdessCommonException e) {
            e.printStackTrace();
        }
    }

    /**
     * @see ReportAccess#search(short,Date,Date)
     */
    public List search(short type, Date startObservationTime,
            Date endObservationTime) throws AdessCommonException {
        // The connection is taken once per call and is handed back through access.release in the
        // finally block below, so every search runs on a fresh borrow.
        Connection conn = access.getConnection();
        StringBuffer bufr = new StringBuffer();
        String[] tables = getTableNames(type);

        // Builds one SELECT per table. For type 10000 the group has four tables, so the statement
        // has four SELECTs joined by three " UNION ALL " separators, because the separator is
        // skipped only when i is 0. UNION ALL keeps duplicate rows from different tables.
        for (int i = 0; i < tables.length; i++) {
            if (i != 0)
                bufr.append(" UNION ALL ");
            bufr.append(SQL_COMMON);
            bufr.append(tables[i]);
            // Both time bounds are formatted by AdessBulkDataAccess.convertDate and inlined as
            // quoted literals, not bound. BETWEEN includes both ends, so a row whose OBSVTIME
            // equals either bound is returned.
            bufr.append(" WHERE (OBSVTIME BETWEEN '");
            bufr.append(AdessBulkDataAccess.convertDate(startObservationTime));
            bufr.append("' AND '");
            bufr.append(AdessBulkDataAccess.convertDate(endObservationTime));
            bufr.append("')");
        }
        List list = new ArrayList();

        PreparedStatement ps = null;
        ResultSet rs;
        try {
            // The statement is prepared from the finished text. This method binds no parameters,
            // because every value is already in the SQL.
            ps = conn.prepareStatement(bufr.toString());
            rs = ps.executeQuery();
            // Rows come back in whatever order the database produces for the union. No ORDER BY is
            // added, so the list is not sorted by time or point.
            while (rs.next()) {
                String obsTime = rs.getString("OBSVTIME");
                // The time column is read as text and parsed back with the String overload of
                // convertDate, the reverse of how the bounds were formatted.
                Date time = AdessBulkDataAccess.convertDate(obsTime);
                String lcode = rs.getString("OBSVPOINT");
                int lat = rs.getInt("LATITUDE");
                int lon = rs.getInt("LONGITUDE");
                Blob blob = rs.getBlob("POINTREPO");
                // The blob length is a long and is cast to int to size the byte array.
                int length = (int) blob.length();
                DataInputStream in = new DataInputStream(blob
                        .getBinaryStream());
                byte[] data = new byte[length];
                // readFully blocks until the array is full. If the stream ends early it throws an
                // EOFException, which is an IOException and is wrapped below.
                in.readFully(data);

                // Coordinates are stored as integer thousandths of a degree, so a stored 35500
                // becomes 35.5f. The report bytes are decoded with the platform default charset.
                ReportData report = new DefaultReportData(time, lcode, lat / 1000f,
                        lon / 1000f, new String(data));
                list.add(report);
            }
        } catch (SQLException e) {
            // SQL and I/O failures are both rethrown as AdessCommonException with the same
            // message, keeping the cause.
            throw new AdessCommonException("データベース接続中にエラーが発生しました", e);
        } catch (IOException e) {
            throw new AdessCommonException("データベース接続中にエラーが発生しました", e);
        } finally {
            // The statement is closed before the connection is released. A failure to close is
            // swallowed so that release still runs.
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException e) {
                // ignore
            }

            access.release(conn);
        }

        // An empty list is returned when no table has a matching row.
        return list;
    }

    /**
     * @see ReportAccess#search(short,Date,Date,String,String)
     */
    public List search(short type, Date startObservationTime,
            Date endObservationTime, String startPointName,
            String endPointName) throws AdessCommonException {
        Connection conn = access.getConnection();
        StringBuffer bufr = new StringBuffer();
        String[] tables = getTableNames(type);
        // 地点名はバインド変数で渡す
        List params = new ArrayList();

        for (int i = 0; i < tables.length; i++) {
            if (i != 0)
                bufr.append(" UNION ALL ");
            bufr.append(SQL_COMMON);
            bufr.append(tables[i]);
            bufr.append(" WHERE (OBSVTIME BETWEEN '");
            bufr.append(AdessBulkDataAccess.convertDate(startObservationTime));
            bufr.append("' AND '");
            bufr.append(AdessBulkDataAccess.convertDate(endObservationTime));
            // Each table adds two markers, for the start and end point names, and both are bound
            // as strings. A type with eight tables (10291) therefore needs 16 bind values, taken
            // in pairs. OBSVPOINT BETWEEN compares the point codes as the database orders them,
            // both ends included.
            bufr.append("') AND (OBSVPOINT BETWEEN ?");
            params.add(startPointName);
            bufr.append(" AND ?");
            params.add(endPointName);
            bufr.append(")");
        }
        List list = new ArrayList();

        PreparedStatement ps = null;
        ResultSet rs;
        try {
            ps = conn.prepareStatement(bufr.toString());
            // JDBC parameter indexes start at 1, hence p + 1. The list order matches marker order
            // because both were built in the same loop.
            for (int p = 0; p < params.size(); p++) {
                ps.setString(p + 1, (String) params.get(p));
            }
            rs = ps.executeQuery();
            while (rs.next()) {
                String obsTime = rs.getString("OBSVTIME");
                Date time = AdessBulkDataAccess.convertDate(obsTime);
                String lcode = rs.getString("OBSVPOINT");
                int lat = rs.getInt("LATITUDE");
                int lon = rs.getInt("LONGITUDE");
                Blob blob = rs.getBlob("POINTREPO");
                int length = (int) blob.length();
                DataInputStream in = new DataInputStream(blob
                        .getBinaryStream());
                byte[] data = new byte[length];
                in.readFully(data);

                ReportData report = new DefaultReportData(time, lcode, lat / 1000f,
                        lon / 1000f, new String(data));
                list.add(report);
            }
        } catch (SQLException e) {
            throw new AdessCommonException("データベース接続中にエラーが発生しました", e);
        } catch (IOException e) {
            throw new AdessCommonException("データベース接続中にエラーが発生しました", e);
        } finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException e) {
                // ignore
            }

            access.release(conn);
        }

        return list;
    }

    /**
     * @see ReportAccess#search(short,Date,Date,String[])
     */
    public List search(short type, Date startObservationTime,
            Date endObservationTime, String[] pointName)
            throws AdessCommonException {
        Connection conn = access.getConnection();
        StringBuffer bufr = new StringBuffer();
        String[] tables = getTableNames(type);
        // 地点名はバインド変数で渡す
        List params = new ArrayList();

        for (int i = 0; i < tables.length; i++) {
            if (i != 0)
                bufr.append(" UNION ALL ");
            bufr.append(SQL_COMMON);
            bufr.append(tables[i]);
            bufr.append(" WHERE (OBSVTIME BETWEEN '");
            bufr.append(AdessBulkDataAccess.convertDate(startObservationTime));
            bufr.append("' AND '");
            bufr.append(AdessBulkDataAccess.convertDate(endObservationTime));
            bufr.append("')");
            // A single point name uses an equality test. Two or more use an IN list of markers.
            // With two names and three tables the statement has six markers: the two names are
            // repeated for each table.
            if (pointName.length == 1) {
                bufr.append(" AND ( OBSVPOINT = ?");
                params.add(pointName[0]);
                bufr.append(" )");
            } else {
                // One ? is added per name, comma-separated, and each name is added to params right
                // after its marker so positions stay aligned.
                bufr.append(" AND OBSVPOINT IN (");
                for (int p = 0; p < pointName.length; p++) {
                    if (p != 0)
                        bufr.append(",");
                    bufr.append("?");
                    params.add(pointName[p]);
                }
                bufr.append(")");
            }
        }
        List list = new ArrayList();

        PreparedStatement ps = null;
        ResultSet rs;
        try {
            ps = conn.prepareStatement(bufr.toString());
            // Every collected value is bound as a string, in the same order it was added across
            // all tables.
            for (int p = 0; p < params.size(); p++) {
                ps.setString(p + 1, (String) params.get(p));
            }
            rs = ps.executeQuery();
            while (rs.next()) {
                String obsTime = rs.getString("OBSVTIME");
                Date time = AdessBulkDataAccess.convertDate(obsTime);
                String lcode = rs.getString("OBSVPOINT");
                int lat = rs.getInt("LATITUDE");
                int lon = rs.getInt("LONGITUDE");
                Blob blob = rs.getBlob("POINTREPO");
                int length = (int) blob.length();
                DataInputStream in = new DataInputStream(blob
                        .getBinaryStream());
                byte[] data = new byte[length];
                in.readFully(data);

                ReportData report = new DefaultReportData(time, lcode, lat / 1000f,
                        lon / 1000f, new String(data));
                list.add(report);
            }
        } catch (SQLException e) {
            throw new AdessCommonException("データベース接続中にエラーが発生しました", e);
        } catch (IOException e) {
            throw new AdessCommonException("データベース接続中にエラーが発生しました", e);
        } finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException e) {
                // ignore
            }

            access.release(conn);
        }

        return list;
    }

    /**
     * @see ReportAccess#search(short,Date,Date,float,float,float,float)
     */
    public List search(short type, Date startObservationTime,
            Date endObservationTime, float southLatitude, float northLatitude,
            float westLongitude, float eastLongitude)
            throws AdessCommonException {
        Connection conn = access.getConnection();
        // The result list is created before the SQL is built here. It is otherwise the same flow
        // as the other searches.
        List list = new ArrayList();

        StringBuffer bufr = new StringBuffer();
        String[] tables = getTableNames(type);

        for (int i = 0; i < tables.length; i++) {
            if (i != 0)
                bufr.append(" UNION ALL ");
            bufr.append(SQL_COMMON);
            bufr.append(tables[i]);
            bufr.append(" WHERE (OBSVTIME BETWEEN '");
            bufr.append(AdessBulkDataAccess.convertDate(startObservationTime));
            bufr.append("' AND '");
            bufr.append(AdessBulkDataAccess.convertDate(endObservationTime));
            // The box limits are not bound. They are written as quoted text literals holding
            // integer thousandths, so the database compares them against the LATITUDE and
            // LONGITUDE columns.
            bufr.append("') AND (LATITUDE BETWEEN '");
            // Scaling multiplies by 1000 and casts to int, which truncates toward zero: 35.5
            // becomes 35500, and 35.5004 becomes 35500 as well.
            bufr.append(Integer.toString((int) (southLatitude * 1000f)));
            bufr.append("' AND '");
            bufr.append(Integer.toString((int) (northLatitude * 1000f)));
            bufr.append("') AND (LONGITUDE BETWEEN '");
            // West and east bounds are used as the lower and upper ends of BETWEEN. The box is
            // matched only when the west value is the smaller one.
            bufr.append(Integer.toString((int) (westLongitude * 1000f)));
            bufr.append("' AND '");
            bufr.append(Integer.toString((int) (eastLongitude * 1000f)));
            bufr.append("')");
        }

        PreparedStatement ps = null;
        ResultSet rs;
        try {
            ps = conn.prepareStatement(bufr.toString());
            rs = ps.executeQuery();
            while (rs.next()) {
                String obsTime = rs.getString("OBSVTIME");
                Date time = AdessBulkDataAccess.convertDate(obsTime);
                String lcode = rs.getString("OBSVPOINT");
                int lat = rs.getInt("LATITUDE");
                int lon = rs.getInt("LONGITUDE");
                Blob blob = rs.getBlob("POINTREPO");
                int length = (int) blob.length();
                DataInputStream in = new DataInputStream(blob
                        .getBinaryStream());
                byte[] data = new byte[length];
                in.readFully(data);

                ReportData report = new DefaultReportData(time, lcode, lat / 1000f,
                        lon / 1000f, new String(data));
                list.add(report);
            }
        } catch (SQLException e) {
            throw new AdessCommonException("データベース接続中にエラーが発生しました", e);
        } catch (IOException e) {
            throw new AdessCommonException("データベース接続中にエラーが発生しました", e);
        } finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException e) {
                // ignore
            }

            access.release(conn);
        }

        return list;
    }

    /**
     * この場合は「未対応」として空のリストを返します。
     * 
     * @see ReportAccess#maxsearch(short,Date,Date,String,String[])
     */
    public List maxsearch(short type, Date startObservationTime,
            Date endObservationTime, String obsElement, String[] pointName) {
        // Collections.EMPTY_LIST is the shared immutable empty list, so callers cannot add to the
        // result.
        return Collections.EMPTY_LIST;
    }

    /**
     * この場合は「未対応」として空のリストを返します。
     * 
     * @see ReportAccess#minsearch(short,Date,Date,String,String[])
     */
    public List minsearch(short type, Date startObservationTime,
            Date endObservationTime, String obsElement, String[] pointName) {
        // Returns the same shared empty list as the other max/min searches, whatever the
        // arguments.
        return Collections.EMPTY_LIST;
    }

    /**
     * この場合は「未対応」として空のリストを返します。
     * 
     * @see ReportAccess#maxsearch(short,Date,Date,String,String,String)
     */
    public List maxsearch(short type, Date startObservationTime,
            Date endObservationTime, String obsElement, String startPointName,
            String endPointName) {
        return Collections.EMPTY_LIST;
    }

    /**
     * この場合は「未対応」として空のリストを返します。
     * 
     * @see ReportAccess#minsearch(short,Date,Date,String,String,String)
     */
    public List minsearch(short type, Date startObservationTime,
            Date endObservationTime, String obsElement, String startPointName,
            String endPointName) {
        return Collections.EMPTY_LIST;
    }

    /**
     * この場合は「未対応」として空のリストを返します。
     * 
     * @see ReportAccess#maxsearch(short,Date,Date,String)
     */
    public List maxsearch(short type, Date startObservationTime,
            Date endObservationTime, String obsElement) {
        return Collections.EMPTY_LIST;
    }

    /**
     * この場合は「未対応」として空のリストを返します。
     * 
     * @see ReportAccess#minsearch(short,Date,Date,String)
     */
    public List minsearch(short type, Date startObservationTime,
            Date endObservationTime, String obsElement) {
        return Collections.EMPTY_LIST;
    }

    /**
     * この場合は「未対応」として空のリストを返します。
     * 
     * @see ReportAccess#filesearch(short,String)
     */
    public List filesearch(short type, String filepath) {
        // The file path is ignored, and the same immutable empty list is returned.
        return Collections.EMPTY_LIST;
    }

    /**
     * @see ReportAccess#addParameter(String,String)
     */
    public void addParameter(String key, String value) {
        // Keys "user" and "passwd" are silently dropped. Every other key/value pair goes to the
        // DatabaseAccess in use at the time of the call.
        if ("user".equals(key) || "passwd".equals(key)) {
            return;
        }
        // The parameter reaches the current access object. If setDatabaseAccess later swaps that
        // object, earlier parameters are not carried over by this class.
        access.addParameter(key, value);
    }

    /**
     * 指定された種別に該当するテーブルの TABLE 名一覧を返します。
     * 
     * @param type
     *            種別
     * @return 指定された種別に該当するテーブルの TABLE 名一覧
     */
    protected static String[] getTableNames(short type) {
        // Maps a report type code to an entry of REPORT_TABLES. The returned array is the shared
        // static one, not a copy, so changing its contents would change every later search for
        // that type and for any other code mapped to the same index.
        switch (type) {
        case 10000:
            return REPORT_TABLES[0];
        case 10291:
            return REPORT_TABLES[1];
        case 10292:
            return REPORT_TABLES[2];
        case 10491:
            return REPORT_TABLES[3];
        case 10492:
            return REPORT_TABLES[4];
        case 10493:
            return REPORT_TABLES[5];
        case 10494:
            return REPORT_TABLES[6];
        case 10495:
            return REPORT_TABLES[7];
        case 10496:
            return REPORT_TABLES[8];
        case 10497:
            return REPORT_TABLES[9];
        case 10498:
            return REPORT_TABLES[10];
        case 10591:
            return REPORT_TABLES[11];
        case 10592:
            return REPORT_TABLES[12];
        case 10593:
            return REPORT_TABLES[13];
        case 10594:
            return REPORT_TABLES[14];
        case 10300:
            return REPORT_TABLES[15];
        case 10691:
            return REPORT_TABLES[16];
        case 10692:
            return REPORT_TABLES[17];
        case 10694:
            return REPORT_TABLES[18];
        case 10693:
            return REPORT_TABLES[19];
        case 10791:
            return REPORT_TABLES[20];
        case 10792:
            return REPORT_TABLES[21];
        case 10793:
            return REPORT_TABLES[22];
        case 10891:
            return REPORT_TABLES[23];
        case 10892:
            return REPORT_TABLES[24];
        case 10893:
            return REPORT_TABLES[25];
        case 10991:
            return REPORT_TABLES[26];
        case 10992:
            return REPORT_TABLES[27];
        // Here the indexes run out of step with the codes: 10993 maps to 29 and 10994 to 28.
        // Indexes 28 and 29 hold the same single table name, as do 26 and 27.
        case 10993:
            return REPORT_TABLES[29];
        case 10994:
            return REPORT_TABLES[28];
        // 11000 maps to index 31 and 11100 to index 30, the reverse of the order in which those
        // two entries appear in the table list.
        case 11000:
            return REPORT_TABLES[31];
        case 11100:
            return REPORT_TABLES[30];
        default:
            // Any code not listed above yields null instead of an array.
            return null;
        }
    }

    /**
     * @see ReportAccess#hasData(short)
     */
    public boolean hasData(short type) {
        // Reports data as available for every type code, including codes that getTableNames does
        // not map.
        return true;
    }

    /**
     * @see ReportAccess#setDatabaseAccess(DatabaseAccess)
     */
    public void setDatabaseAccess(DatabaseAccess access) {
        // Replaces the connection source used by all later searches and addParameter calls. A call
        // already running keeps the connection it has borrowed.
        this.access = access;
    }

    /**
     * 現時点では未対応です。 null を返します。
     * 
     * @see ReportAccess#getObservationTimeList(short,Date,Date)
     */
    public List getObservationTimeList(short type, Date startObservationTime,
            Date endObservationTime) throws AdessCommonException {
        // Unlike the max/min searches, which return an empty list, this returns null, so callers
        // must test for null before using the result.
        return null;
    }
}
