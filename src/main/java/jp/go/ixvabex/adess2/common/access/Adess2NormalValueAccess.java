/*
 * Reads normal-value rows from a database, building the query text and turning each result row
 * into a NormalValueData. The constructor gets the database access object from
 * DatabaseAccessFactory. createSQL returns a SELECT built only from ? placeholders, and
 * createNormalValueData maps one row according to its type number. Binding the values and running
 * the query are not done in this class.
 */
package jp.go.ixvabex.adess2.common.access;

import java.sql.ResultSet;
import java.sql.SQLException;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.AbstractDBNormalValueAccess;
import jp.go.ixvabex.adess.common.access.NormalValueAccess;
import jp.go.ixvabex.adess.common.access.NormalValueData;
import jp.go.ixvabex.adess.common.access.NormalValueType;
import jp.go.ixvabex.adess.common.access.table.TableConfigUtils;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;

/**
 * Adess2NormalValueAccess
 *
 *       ADESS 平年値データベースアクセス
 */
public class Adess2NormalValueAccess extends AbstractDBNormalValueAccess implements
        NormalValueAccess {
    /**
     *  データベースアクセスの初期化
     */
    public Adess2NormalValueAccess() {
        // If the factory throws AdessCommonException it is caught, and construction still
        // completes with access holding whatever value it had before.
        try {
            // データベースアクセスオブジェクトを生成
            access = DatabaseAccessFactory.createAccess();
        }
        catch (AdessCommonException e) {
            ;
        }
    }

    /**
     * 平年値データアクセスSQL生成
     * @param type
     * @param startLocCode
     * @param endLocCode
     * @param months
     * @param elemNums
     * @return SQL
     * @see jp.go.ixvabex.adess.common.access.AbstractDBNormalValueAccess
     */
    protected String createSQL(NormalValueType type, String startLocCode, String endLocCode,
            int[] months, int[] elemNums) {

        //selectパラメータの確定
        StringBuffer sql = new StringBuffer();

        // 指定されたテーブルから取得する
        sql.append("SELECT * FROM ");
        // The table name comes from getTableName for the given type. Values must then be bound in
        // this order: type, start and end location when both are given, each month, then each
        // element number.
        sql.append(getTableName(type));
        sql.append(" WHERE ");

        // タイプを条件として設定
        sql.append("TYPE = ?");

        // 地点範囲が指定されている場合、条件として設定
        if (startLocCode != null && endLocCode != null) {
            // The location range is added only when both ends are non-null; if either end is null,
            // no location condition is added.
            sql.append(" AND LOCATIONCODE BETWEEN ? AND ?");
        }

        // 月が指定されている場合、条件として設定
        if (months != null) {
            // A non-null months array adds one placeholder per month; for example {1, 2} appends "
            // AND SYMFO_MONTH IN (?,?)".
            sql.append(" AND SYMFO_MONTH IN (");
            for (int i = 0; i < months.length; i++) {
                if (i > 0) {
                    sql.append(",");
                }
                sql.append("?");
            }
            sql.append(")");
        }

        // The element condition is always added, so elemNums must not be null; three element
        // numbers give " AND ELEMENT IN (?,?,?)".
        sql.append(" AND ELEMENT IN (");
        for (int i = 0; i < elemNums.length; i++) {
            if (i > 0) {
                sql.append(",");
            }
            sql.append("?");
        }

        sql.append(")");

        // LOCK解除 
        sql.append(" WITH OPTION LOCK_MODE(NO LOCK)");

        return sql.toString();
    }

    /**
     * 取得データからNormalValueDataのインスタンスを作成する
     * 
     * @param typeNum
     * @param rs
     * @return NormalValueData
     * @throws SQLException
     */
    protected NormalValueData createNormalValueData(int typeNum, ResultSet rs) throws SQLException {
        

        // A branch leaves any field it does not read at these defaults: month -1, coordinates
        // negative infinity, counts 0.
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

        // Type 17 has no statements of its own and falls through into the type 15 branch, so both
        // read the same columns. Any other type returns null before a data object is built.
        switch (typeNum) {
        case 17: // タイプ＝17

        case 15: // タイプ＝15
            type = NormalValueType.getNormalValueType(typeNum);
            locCode = rs.getString("LOCATIONCODE");
            elemNum = rs.getInt("ELEMENT");
            sampleNum = rs.getInt("SAMPLENUMBER");
            sampleStart = rs.getInt("SAMPLESTART");
            sampleEnd = rs.getInt("SAMPLEEND");
            month = rs.getInt("SYMFO_MONTH");
            dataStr = rs.getString("DATA");
            // 以下座標変換
            locName = rs.getString("STATION_KANJI");
            // For types 15 and 17, latitude and longitude are built from degree, minute and flag
            // columns, and the shifted position is simply set to the unshifted one.
            latitude = TableConfigUtils.convertLatLon(rs.getString("G_LAT_DEGREE"),
                    rs.getString("G_LAT_MINUTE"), rs.getString("G_LAT_FLAG"));
            longitude = TableConfigUtils.convertLatLon(rs.getString("G_LON_DEGREE"),
                    rs.getString("G_LON_MINUTE"), rs.getString("G_LON_FLAG"));

            shiftLatitude = latitude;
            shiftLongitude = longitude;
            break;

        case 25: // タイプ＝25
            type = NormalValueType.getNormalValueType(typeNum);
            locCode = rs.getString("LOCATIONCODE");
            elemNum = rs.getInt("ELEMENT");
            sampleNum = rs.getInt("SAMPLENUMBER");
            sampleStart = rs.getInt("SAMPLESTART");
            sampleEnd = rs.getInt("SAMPLEEND");
            month = rs.getInt("SYMFO_MONTH");
            dataStr = rs.getString("DATA");
            // 以下座標変換
            locName = rs.getString("STATION_NAME1");
            // Type 25 reads each coordinate from a single column. A shifted coordinate that
            // converts to -9999.0f is replaced by the matching unshifted value.
            latitude = TableConfigUtils.convertLatLon(rs.getString("LATITUDE"));
            longitude = TableConfigUtils.convertLatLon(rs.getString("LONGITUDE"));
            shiftLatitude = TableConfigUtils.convertLatLon(rs.getString("SHIFTED_LATITUDE"));
            if (shiftLatitude == -9999.0f)
                shiftLatitude = latitude;
            shiftLongitude = TableConfigUtils.convertLatLon(rs.getString("SHIFTED_LONGITUDE"));
            if (shiftLongitude == -9999.0f)
                shiftLongitude = longitude;

            break;

        default:
            // 未対応のタイプ
            return null;
        }

        // Only type, location code and element go through the constructor; every other field is
        // set afterwards through its setter.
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

        // DATA holds comma-separated pairs of value and RMK code. For example "12.3,8,4.5,2" adds
        // 12.3, then negative infinity because 2 is neither 6 nor 8.
        String[] dataParts = dataStr.split(",");

        // Steps two parts at a time. A final value with no RMK gets RMK 0, so it is stored as
        // negative infinity, and a part that fails to parse is stored the same way.
        for (int i = 0; i < dataParts.length; i += 2) {
            // データをfloatに、RMKをintに変換する。
            float value;
            int rmk;
            try {
                value = Float.parseFloat(dataParts[i].trim());
                rmk = (i + 1 < dataParts.length) ? Integer.parseInt(dataParts[i + 1].trim()) : 0;

            }
            catch (NumberFormatException e) {
                value = Float.NEGATIVE_INFINITY;
                rmk = 0;

            }

            // RMKが6、8以外の場合は欠測値とする。
            if (rmk == 6 || rmk == 8) {
                ;
            }
            else {
                value = Float.NEGATIVE_INFINITY;
            }
            data.addValue(value);

        }

        return data;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.go.ixvabex.adess.common.access.NormalValueAccess#addParameter(java.lang.String,
     * java.lang.String)
     */
    public void addParameter(String key, String value) {
        // Parameters are ignored and no state is kept.
        ;
    }
}
