/*
 * Reads normal-value records from a database for three supported type numbers, building each query
 * with a subclass's createSQL and binding its parameters here in a fixed order. The public search
 * methods check arguments and type, then genericSearch expands the start and end month into a
 * wrapping month list, runs the statement, maps each row through createNormalValueData and sorts
 * the results. getTableName builds the FROM clause with joins to a station master table, and
 * createNormalValueData decodes each row's value string, marking missing entries as negative
 * infinity. The access field must be set before any search, since genericSearch takes its
 * connection from it.
 */
package jp.go.ixvabex.adess.common.access;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.table.TableConfig;
import jp.go.ixvabex.adess.common.access.table.TableConfigFactory;
import jp.go.ixvabex.adess.common.access.table.TableConfigUtils;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;

public abstract class AbstractDBNormalValueAccess implements NormalValueAccess {
    /**
     * genericSearch calls getConnection and release on this object around each query.
     */
    protected DatabaseAccess access;
    /**
     * Configured table names, stored as a side effect of getTableName and read only inside that
     * method.
     */
    private String wmomst;
    private String amdmst;

    /**
     * 月日平均値/MAPFAN/確率積雪深、太陽光発電月平均値/MAPFAN/直達単量天空短波、
     * 日射積算時間帯別値/MAPFAN/次日日射量、風力月平均値/MAPFAN/次日日出時刻の 検索処理を行う。<br>
     * 地点は閉区間[startLocCode, endLocCode]。月は閉区間[startMonthJST, endMonthJST]で循環。
     * 気象要素値を要素番号で指定。
     * @param  type 種別（月日平均値, 日射積算時間帯別値, 風力月平均値）
     * @param  startLocCode 検索地点1
     * @param  endLocCode 検索地点2
     * @param  startMonthJST 検索対象月開始（日本標準時）
     * @param  endMonthJST 検索対象月終了（日本標準時）
     * @param  elemNums 気象要素値（要素番号）
     * @return NormalValueData のリスト（ジャンル、地点コード、月日時刻順）
     */
    public List search(NormalValueType type, String startLocCode, String endLocCode,
                       int startMonthJST, int endMonthJST, int[] elemNums) throws AdessCommonException {
        // Bad arguments give an empty list instead of an exception; both months must lie in 1 to
        // 12.
        if (type == null || startLocCode == null || endLocCode == null
            || startMonthJST < 1 || startMonthJST > 12 || endMonthJST < 1 || endMonthJST > 12
            || elemNums == null) {
            return Collections.EMPTY_LIST;
        }
        int typeNum = type.getTypeNum();
        // Only type numbers 15, 17 and 25 are handled; any other type returns an empty list before
        // the database is touched.
        if (typeNum != 15 && typeNum != 17 && typeNum != 25) {
            return Collections.EMPTY_LIST;
        }

        return genericSearch(type, startLocCode, endLocCode, startMonthJST, endMonthJST, elemNums);
    }

    /**
     * 月日平均値/MAPFAN/確率積雪深、太陽光発電月平均値/MAPFAN/直達単量天空短波、
     * 日射積算時間帯別値/MAPFAN/次日日射量、風力月平均値/MAPFAN/次日日出時刻の 検索処理を行う。<br>
     * 全地点が対象。月は閉区間[startMonthJST, endMonthJST]で循環。
     * @param  type 種別（月日平均値, 太陽光発電月平均値, 日射積算時間帯別値, 風力月平均値）
     * @param  startMonthJST 検索対象月開始（日本標準時）
     * @param  endMonthJST 検索対象月終了（日本標準時）
     * @param  elemNums 気象要素値（要素番号）
     * @return NormalValueData のリスト（ジャンル、期間終了年、気象要素名、地点コード、月日時刻順）
     */
    public List search(NormalValueType type, int startMonthJST,
                       int endMonthJST, int[] elemNums) throws AdessCommonException {
        if (type == null
            || startMonthJST < 1 || startMonthJST > 12 || endMonthJST < 1 || endMonthJST > 12
            || elemNums == null) {
            return Collections.EMPTY_LIST;
        }
        int typeNum = type.getTypeNum();
        if (typeNum != 15 && typeNum != 17 && typeNum != 25) {
            return Collections.EMPTY_LIST;
        }

        // Passing null for both location codes makes genericSearch bind no location range, so
        // createSQL must then leave out that condition and cover all points.
        return genericSearch(type, null, null, startMonthJST, endMonthJST, elemNums);
    }

    private List genericSearch(NormalValueType type, String startLocCode, String endLocCode,
                               int startMonthJST, int endMonthJST, int[] elemNums)
    throws AdessCommonException {
        // Both callers have already checked the months, so months is never null here.
        int[] months = getMonths(startMonthJST, endMonthJST);

        // The placeholders in the SQL from createSQL must match the binding order below: type,
        // then both location codes when both are given, then each month, then each element number;
        // e.g. a location range, months 11 to 2 and three element numbers bind 1 + 2 + 4 + 3 = 10
        // parameters.
        String sql = createSQL(type, startLocCode, endLocCode, months, elemNums);
        Connection conn = null;
        PreparedStatement ps = null;
        List list = new ArrayList();
        try {
            conn = access.getConnection();
            ps = conn.prepareStatement(sql.toString());

            int idx = 0;
            // TYPE
            ps.setInt(++idx, type.getTypeNum());
            if (startLocCode != null && endLocCode != null) {
                // LOCATIONCODE BETWEEN [startLocCode] AND [endLocCode]
                ps.setString(++idx, startLocCode);
                ps.setString(++idx, endLocCode);
            }
            if (months != null) {
                // JMONTH IN [months]
                for (int i = 0; i < months.length; i++) {
                    ps.setInt(++idx, months[i]);
                }
            }
            // ELEMENTNUM IN [elemNums]
            for (int i = 0; i < elemNums.length; i++) {
                ps.setInt(++idx, elemNums[i]);
            }

            ResultSet rs = ps.executeQuery();

            NormalValueData data;
            // Rows for which createNormalValueData returns null are skipped rather than added.
            while (rs.next()) {
                data = createNormalValueData(type.getTypeNum(), rs);
                if (data != null) {
                    list.add(data);
                }
            }
        } catch (SQLException e) {
            // Database errors reach the caller wrapped in AdessCommonException.
            throw new AdessCommonException(e);
        } finally {
            // The statement is closed and the connection released on both success and failure; an
            // error while closing is ignored so it cannot replace the original exception.
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e2) {}
            access.release(conn);
        }
        // Results follow NormalValueData's natural ordering, not the order in which the query
        // returned rows.
        Collections.sort(list);
        return list;
    }

    protected abstract String createSQL(NormalValueType type, String startLocCode, String endLocCode,
                                  int[] months, int[] elemNums);

    /**
     * テーブル名を返す。引数を単純に type.getTableName()で返さない理由は join するテーブルがあるため。
     */
    protected String getTableName(NormalValueType type) {
        // For 15 and 17 the result is "T LEFT OUTER JOIN W ON W.INDEX_NUMBER = T.LOCATIONCODE",
        // where T is the type's table and W the table configured as WMO_NUMBER.
        switch (type.getTypeNum()) {
            case 15:
            case 17:
                StringBuffer table = new StringBuffer();
                table.append(type.getTableName());
                TableConfig config = TableConfigFactory.getConfig("WMO_NUMBER");
                this.wmomst = config.getTableName();
                table.append(" LEFT OUTER JOIN ");
                table.append(wmomst);
                table.append(" ON ");
                table.append(wmomst + "." + "INDEX_NUMBER");
                table.append(" = ");
                table.append(type.getTableName()+ "." + "LOCATIONCODE");
                return table.toString();
            case 25:
                table = new StringBuffer();
                table.append("(");
                table.append(type.getTableName());
                config = TableConfigFactory.getConfig("AMEDAS_NUMBER");
                String tableName = config.getTableName();
                // The AMEDAS_NUMBER table name must contain " LEFT OUTER JOIN ", otherwise indexOf
                // gives -1 and substring throws; its first table is joined inside parentheses and
                // the rest is appended after, e.g. config "A LEFT OUTER JOIN B ON ..." yields "(T
                // LEFT OUTER JOIN A ON A.STATION_CODE = T.LOCATIONCODE) LEFT OUTER JOIN B ON ...".
                int idx = tableName.indexOf(" LEFT OUTER JOIN ");
                this.amdmst = tableName.substring(0, idx);
                table.append(" LEFT OUTER JOIN ");
                table.append(amdmst);
                table.append(" ON ");
                table.append(amdmst + "." + "STATION_CODE");
                table.append(" = ");
                table.append(type.getTableName()+ "." + "LOCATIONCODE");
                table.append(")");

                table.append(tableName.substring(idx));
                return table.toString();
            default:
                break;
        }
        // Types other than 15, 17 and 25 use their own table name without any join.
        return type.getTableName();
    }


    /**
     * 開始月（日本標準時）から終了月のリストを作成
     */
    protected int[] getMonths(int startMonth, int endMonth) {
        if (startMonth < 1 || startMonth > 12 || endMonth < 1 || endMonth > 12) {
            return null;
        }
        int mcount;
        // When the start month is after the end month the range wraps past December; e.g. 11 to 2
        // gives mcount = (2 + 12) - (11 - 1) = 4 and months 11, 12, 1, 2, while 3 to 5 gives 3
        // months and equal months give 1.
        if (startMonth > endMonth) {
            mcount = (endMonth + 12) - (startMonth - 1);
        } else {
            mcount = endMonth - (startMonth - 1);
        }
        int[] months = new int[mcount];

        for (int i = 0; i < mcount; i++) {
            // Sums above 12 are reduced by 12, so the list continues from January after December.
            months[i] = (startMonth + i) > 12 ? (startMonth + i) - 12 : (startMonth + i);
        }
        return months;
    }

    /**
     * 結果セットから、NormalValueData を作成。
     * @param typeNum 種別
     * @param rs 結果セット
     * @return NormalValueData（失敗 null）
     * @throws SQLException SQLException
     */
    protected NormalValueData createNormalValueData(int typeNum, ResultSet rs) throws SQLException {
        NormalValueType type = null;
        String locCode = null;
        int elemNum = 0;
        int sampleNum = 0;
        int sampleStart = 0;
        int sampleEnd = 0;
        int month = -1;
        String dataStr = null;
        String locName = null;
        float latitude = Float.NEGATIVE_INFINITY;
        float longitude = Float.NEGATIVE_INFINITY;
        float shiftLatitude = Float.NEGATIVE_INFINITY;
        float shiftLongitude = Float.NEGATIVE_INFINITY;
        // Column positions differ by type because getTableName joins different master tables, so
        // any change to the select list that createSQL produces must be matched here.
        switch (typeNum) {
            case 15:
            case 17:
                type = NormalValueType.getNormalValueType(typeNum);
                locCode = rs.getString(2);
                elemNum = rs.getInt(3);
                sampleNum = rs.getInt(4);
                sampleStart = rs.getInt(5);
                sampleEnd = rs.getInt(6);
                month = rs.getInt(7);
                dataStr = rs.getString(8);
                locName = rs.getString(14);
                latitude = TableConfigUtils.convertLatLon(rs.getString(15), rs.getString(16), rs.getString(17));
                longitude = TableConfigUtils.convertLatLon(rs.getString(18), rs.getString(19), rs.getString(20));
                // For 15 and 17 the shifted coordinates are simply the station coordinates.
                shiftLatitude = latitude;
                shiftLongitude = longitude;
                break;
            case 25:
                type = NormalValueType.getNormalValueType(typeNum);
                locCode = rs.getString(3);
                elemNum = rs.getInt(4);
                sampleNum = rs.getInt(5);
                sampleStart = rs.getInt(6);
                sampleEnd = rs.getInt(7);
                month = rs.getInt(8);
                dataStr = rs.getString(9);

                locName = rs.getString(13);
                String latStr = rs.getString(15);
                // A null coordinate column becomes -9999.0 instead of being converted.
                latitude = latStr == null ? -9999.0F : TableConfigUtils.convertLatLon(rs.getString(15));
                String lonStr = rs.getString(16);
                longitude = lonStr == null ? -9999.0F : TableConfigUtils.convertLatLon(rs.getString(16));
                String shiftLatStr = rs.getString(23);
                shiftLatitude = shiftLatStr == null ? -9999.0F : TableConfigUtils.convertLatLon(shiftLatStr);
                // A shifted coordinate that is null or converts to -9999.0 falls back to the
                // station coordinate, which may itself be -9999.0.
                shiftLatitude = shiftLatitude == -9999.0F ? latitude : shiftLatitude;
                String shiftLonStr = rs.getString(24);
                shiftLongitude = shiftLonStr == null ? -9999.0F : TableConfigUtils.convertLatLon(shiftLonStr);
                shiftLongitude = (shiftLongitude == -9999.0F ? longitude : shiftLongitude);
                break;
            default:
                // Unknown types give null, which genericSearch drops.
                return null;
        }

        NormalValueData data = new NormalValueData(type, locCode, elemNum);
        data.setLocName(locName);
        data.setSampleNum(sampleNum);
        data.setSampleStart(sampleStart);
        data.setSampleEnd(sampleEnd);
        data.setJMonth(month);
        data.setLatitude(latitude);
        data.setLongitude(longitude);
        data.setShiftLatitude(shiftLatitude);
        data.setShiftLongitude(shiftLongitude);

        // 値と品質情報が交互に並んだ CSV
        String[] dataParts = dataStr.split(",");

        float value;
        int rmk;
        // Entries are read in pairs of value and quality flag; e.g. "12.3,8,4.5,1" yields 12.3 and
        // negative infinity, and a final value without a flag gets flag 0 and so counts as
        // missing.
        for (int i = 0; i < dataParts.length; i += 2) {
            try {
                value = Float.parseFloat(dataParts[i].trim());
                rmk = (i + 1 < dataParts.length) ? Integer.parseInt(dataParts[i + 1].trim()) : 0;
            } catch (NumberFormatException e) {
                value = Float.NEGATIVE_INFINITY;
                rmk = 0;
            }
            // rmk = 6, 8 以外の場合は欠測として取り扱う
            if (rmk != 6 && rmk != 8) {
                value = Float.NEGATIVE_INFINITY;
            }

            data.addValue(value);
        }
        return data;
    }
}
