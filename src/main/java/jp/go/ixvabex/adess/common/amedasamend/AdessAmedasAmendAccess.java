/*
 * Loads the rows whose ENTRYTIME falls in a given range and turns each into an
 * AdessBulkData.Amedas carrying the parsed times, the point code, the coordinates and the report
 * blob as a string. The constructor gets a DatabaseAccess once. Each search call borrows a
 * connection from it, writes both bounds as UTC digit strings, runs one query filtered by header
 * patterns, and releases the connection in finally.
 */
package jp.go.ixvabex.adess.common.amedasamend;

import java.io.DataInputStream;
import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.adess.AdessBulkData;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;

/**
 * オリジナルデータ補正のデータベースアクセスクラスです。
 */
public class AdessAmedasAmendAccess implements AmedasAmendAccess {
    /** Adess側からのアクセスメソッド */
    private DatabaseAccess access;
    
    /**
     * 日時文字列を解析するパーサです。解析できない場合はnullを返します。
     */
    private static class AmedasDateParser extends SimpleDateFormat {
        private static final long serialVersionUID = 1L;

        /**
         * コンストラクタ
         */
        public AmedasDateParser() {
            // The pattern is 14 date-time digits plus 3 millisecond digits, 17 in all, read as UTC
            // to match the strings search writes.
            super("yyyyMMddHHmmssSSS");
            super.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        }
        
        /* no javadoc */
        public Date parse(String source) {
            try {
                return super.parse(source);
            } catch(ParseException e) {
                // An unparsable time becomes null, and that null is passed into the Amedas object
                // instead of failing the row.
                return null;
            }
        }
    }
    
    /**
     * コンストラクタ
     */
    public AdessAmedasAmendAccess() {
        try {
            // If creation fails the exception is only printed and access stays null.
            access = DatabaseAccessFactory.createAccountAccess("tc02");
        } catch(AdessCommonException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 指定された期間のデータを全て取得します。
     * @param start 開始
     * @param end 終了
     * @return データリスト.
     */
    public List search(Date start, Date end) {
        // The literal '000' fills the millisecond digits, so each bound has the same 17-digit
        // width as ENTRYTIME; at equal width, BETWEEN on strings compares in time order and
        // includes both ends.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'000'");
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        List list = new ArrayList();
        String start_t = format.format(start);
        String end_t = format.format(end);
        String SQL = "SELECT OBSVTIME,OBSVPOINT,LATITUDE,LONGITUDE,POINTREPO,ENTRYTIME "
            + "FROM TCDC_DAMENMT0_TBL "
            + "WHERE (HDRINFO LIKE 'ISYP%' or HDRINFO LIKE 'ISYA%CC%' or HDRINFO LIKE 'ISYA%RR%') "
            + "AND ENTRYTIME BETWEEN ? AND ?";
        // One parser per call, because SimpleDateFormat keeps mutable state.
        AmedasDateParser parser = new AmedasDateParser();
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = this.access.getConnection();
            ps = conn.prepareStatement(SQL);
            ps.setString(1, start_t);
            ps.setString(2, end_t);
            ResultSet rs = ps.executeQuery();
            while(rs.next()) {
                String entryTime = rs.getString("ENTRYTIME");
                String obsTime = rs.getString("OBSVTIME");
                String lcode = rs.getString("OBSVPOINT");
                int lat = rs.getInt("LATITUDE");
                int lon = rs.getInt("LONGITUDE");
                Blob blob = rs.getBlob("POINTREPO");
                // The whole blob is read into one array, so its length must fit in an int.
                int length = (int)blob.length();
                DataInputStream in = new DataInputStream(blob.getBinaryStream());
                byte[] data = new byte[length];
                in.readFully(data);
                in.close();
                Date etime = parser.parse(entryTime);
                Date otime = parser.parse(obsTime);
                // The report bytes are decoded with the platform default charset.
                AdessBulkData abd = new AdessBulkData.Amedas(otime, etime, lcode, lat, lon, new String(data));
                list.add(abd);
            }
        } catch (SQLException e) {
            // SQL, I/O and access failures are printed and rethrown unchecked, so callers never
            // receive a partial list.
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (AdessCommonException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // Closing the statement also closes its ResultSet. A failure while closing is ignored
            // so that the connection is still released.
            if(ps != null) {
                try {
                    ps.close();
                } catch(SQLException e) {
                }
            }
            access.release(conn);
        }
        // With no matching rows the list is empty, not null.
        return list;
    }
}
