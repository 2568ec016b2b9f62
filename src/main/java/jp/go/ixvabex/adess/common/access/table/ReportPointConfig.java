/*
 * Turns rows from the point master table, joined to the display-shift table, into ReportPoint
 * objects. It also builds the SQL pieces used to query them: the table expression, the key column
 * and the latitude/longitude range filters. The constructor writes the static system name that
 * getTableData, getKeyColum and getKeyColumNumber read, so an instance must be constructed before
 * those are called. ADESS2, DEVELOP_DB, DEVELOP_HTTP and NAPS read a wide row with the name at
 * index 1. Every other system reads nine columns with the name at index 0.
 */
package jp.go.ixvabex.adess.common.access.table;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.CommonClassFactory;

/**
 * 位置通報点の保持データ定義クラス。
 */
public class ReportPointConfig implements TableConfig {
    // GACM_POINT_MST のテーブルバージョン。
    private static final String REPORT_POINT_ID = "201004";

    /**
     * Table version used instead of REPORT_POINT_ID when getAdessVersion returns 2.
     */
    private static final String REPORT_POINT_ID_ADESS2 = "150905";


    /**
     * 有効日時のデフォルト値。
     */
    private static final String DEFAULT_TIME_AVAILABLE = "2007-01-01 00:00:00";

    /**
     * 廃止日時のデフォルト値。
     */
    private static final String DEFAULT_TIME_EXPIRED = "2999-01-01 00:00:00";

    
    /**
     * システム種別。
     */
    private static String systemname;

    /**
     * コンストラクタ。
     */
    public ReportPointConfig() {
        // The field is static, so each construction overwrites the value that every instance
        // shares.
        systemname = CommonClassFactory.getSystemName();
    }

    /** {@inheritDoc} */
    public Object getTableData(String[] elem) {
        ReportPoint rpoint = null;
        if (!(systemname.equals("ADESS2") || systemname.equals("DEVELOP_DB") || systemname.equals("DEVELOP_HTTP") || systemname.equals("NAPS"))) {
            if (elem[0] == null) {return null;}
            rpoint = new ReportPoint(elem[0]);
            // Lat. Long. を数値に変換。
            rpoint.setLatitude(TableConfigUtils.convertLatLon(elem[1].substring(0, 2),elem[1].substring(2, 4), elem[2]));
            // Longitude uses three degree digits, e.g. "13945" gives "139" and "45".
            rpoint.setLongitude(TableConfigUtils.convertLatLon(elem[3].substring(0, 3),elem[3].substring(3, 5), elem[4]));
            rpoint.setPoint_kbn(TableConfigUtils.toIntValue(elem[5]));
            // Only the exact string "1" sets the flag; null and any other value give false.
            rpoint.setMajarFlg("1".equals(elem[6])?true:false);
            rpoint.setShiftLatitude(TableConfigUtils.toFloatValue(elem[7]));
            rpoint.setShiftLongitude(TableConfigUtils.toFloatValue(elem[8]));
        }
        else {
            // In this layout index 0 is the major flag, so the name sits at index 1.
            if (elem[1] == null) { return null; }
            rpoint = new ReportPoint(elem[1]);
            rpoint.setMajarFlg("1".equals(elem[0])?true:false);
            // Lat. Long. を数値に変換。
            rpoint.setLatitude(TableConfigUtils.convertLatLon(elem[3], elem[4],elem[5],elem[6],elem[7]));
            rpoint.setLat_degree(TableConfigUtils.toIntValue(elem[3]));
            rpoint.setLat_minute(TableConfigUtils.toIntValue(elem[4]));
            rpoint.setLat_second1(TableConfigUtils.toIntValue(elem[5]));
            rpoint.setLat_second2(TableConfigUtils.toIntValue(elem[6]));
            rpoint.setLat_kbn(TableConfigUtils.toIntValue(elem[7]));
            rpoint.setLongitude(TableConfigUtils.convertLatLon(elem[9], elem[10],elem[11],elem[12],elem[13]));
            rpoint.setLon_degree(TableConfigUtils.toIntValue(elem[9]));
            rpoint.setLon_minute(TableConfigUtils.toIntValue(elem[10]));
            rpoint.setLon_second1(TableConfigUtils.toIntValue(elem[11]));
            rpoint.setLon_second2(TableConfigUtils.toIntValue(elem[12]));
            rpoint.setLon_kbn(TableConfigUtils.toIntValue(elem[13]));
            rpoint.setPoint_source(TableConfigUtils.toIntValue(elem[14]));
            // A null alias becomes "", and the array always has length 3.
            rpoint.setBetsumei(new String[]{convertNotNullString(elem[15]),convertNotNullString(elem[16]),convertNotNullString(elem[17])});
            rpoint.setPoint_yomi(convertNotNullString(elem[18]));
            rpoint.setPoint_syubetsu(TableConfigUtils.toIntValue(elem[19]));
            // A missing or unparseable date falls back to the given default.
            rpoint.setTime_available(convertToDate(elem[20], DEFAULT_TIME_AVAILABLE));
            rpoint.setTime_expired(convertToDate(elem[21],DEFAULT_TIME_EXPIRED));
            rpoint.setReport(convertNotNullString(elem[22]));
            // Index 23 is not read; the shift columns are at 24 and 25.
            rpoint.setShiftLatitude(TableConfigUtils.toFloatValue(elem[24]));
            rpoint.setShiftLongitude(TableConfigUtils.toFloatValue(elem[25]));
        }
        return rpoint;
    }

    /** {@inheritDoc} */
    public String getTableName() {
    	String table = null, prefix = null;
        if(CommonClassFactory.getAdessVersion() == 2){
        	// Version 2 uses a schema-prefixed, versioned table name; other ADESS systems use the
        	// fixed GA01 schema; anything else uses the bare table with no prefix.
        	table = MSTableControl.getMasterTableName(TableConfigUtils.getSchema()+"GACM_POINT_MST_", REPORT_POINT_ID_ADESS2);
        	prefix = TableConfigUtils.getJMADevSchema();
        } else if (CommonClassFactory.isAdessSystem()){
        	table = MSTableControl.getMasterTableName("GA01.GACM_POINT_MST_", REPORT_POINT_ID);
        	prefix = "JMADEV."; 
        } else {
        	table = "GACM_POINT_MST";
        	prefix = "";        	
        }
        // These two systems alias the tables, so the key column must be qualified as
        // mst.POINT_NAME. Other systems join with USING and have no alias.
        if(systemname.equals("ADESS2") || systemname.equals("DEVELOP_DB")){
        	return table + " mst LEFT OUTER JOIN " + prefix + "JMA_ENV_AVIATION_POINT_SHIFT sft ON mst.POINT_NAME = sft.POINT_NAME";        	
        }
        return table + " LEFT OUTER JOIN " + prefix + "JMA_ENV_AVIATION_POINT_SHIFT USING (POINT_NAME)";
    }

    /** {@inheritDoc} */
    public boolean hasLocation() {
        return true;
    }

    /** {@inheritDoc} */
    public boolean hasValidationTime() {
        return false;
    }

    /** {@inheritDoc} */
    public String getKeyColum() {
		if (systemname.equals("ADESS2") || systemname.equals("DEVELOP_DB")){
			return "mst.POINT_NAME";
		} else {
			return "POINT_NAME";
		}
    }

    /** {@inheritDoc} */
    public int getKeyColumNumber() {
    	if(systemname.equals("ADESS2") || systemname.equals("DEVELOP_DB")){
    		// Index 1 applies with the aliased join for ADESS2 and DEVELOP_DB, where getTableData
    		// also reads the name at elem[1].
    		return 1;
    	}
    	return 0;
    }

    /**
     * 現在サポートされていません。
     */
    public String getValidationTimeQuery() {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    /** {@inheritDoc} */
    public String getLatitudeQuery(float min, float max) {
        DecimalFormat degreeFormat = new DecimalFormat("00");
        DecimalFormat minuteFormat = new DecimalFormat("00");
        // 負の値は0として扱う。
        min = min < 0 ? 0 : min;
        max = max < 0 ? 0 : max;

        // min is rounded down and max up to whole minutes, so the range only widens. For example,
        // min 35.51 gives "3530" (0.51×60≈30.6, floored), and max 36.26 gives "3616" (≈15.6,
        // rounded up).
        int imin = (int) Math.floor(min);
        String minStr = degreeFormat.format(imin)
                + minuteFormat.format(Math.floor((min - imin) * 60));
        int imax = (int) Math.floor(max);
        String maxStr = degreeFormat.format(imax)
                + minuteFormat.format(Math.ceil((max - imax) * 60));
        // The bounds are compared as zero-padded DDMM strings, the same form getTableData splits
        // from elem[1].
        return "LAT BETWEEN '" + minStr + "' AND '" + maxStr + "'";
    }

    /** {@inheritDoc} */
    public String getLongitudeQuery(float min, float max) {
        // Three-digit degrees, e.g. 139.75 gives "13945".
        DecimalFormat degreeFormat = new DecimalFormat("000");
        DecimalFormat minuteFormat = new DecimalFormat("00");
        // 負の値は0として扱う。
        min = min < 0 ? 0 : min;
        max = max < 0 ? 0 : max;

        int imin = (int) Math.floor(min);
        String minStr = degreeFormat.format(imin)
                + minuteFormat.format(Math.floor((min - imin) * 60));
        int imax = (int) Math.floor(max);
        String maxStr = degreeFormat.format(imax)
                + minuteFormat.format(Math.ceil((max - imax) * 60));
        return "LON BETWEEN '" + minStr + "' AND '" + maxStr + "'";
    }

    /** {@inheritDoc} */
    public String getHint() {
        return "";
    }

    /** {@inheritDoc} */
    public String getUnionCondition() {
        return "";
    }
    
    private Date convertToDate(String datetime, String default_datetime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Dates are read as UTC, whatever the JVM default zone is.
        sdf.setTimeZone(TimeZone.getTimeZone("ETC/UTC"));    
        Date dt = null;
        try {
            // A null datetime makes parse throw; the catch below then uses the default.
            dt = sdf.parse(datetime);
        } catch (Exception e) {
            try {
                dt = sdf.parse(default_datetime);
            } catch (Exception e1) {
                // ignore
            }
        }
        // The result is null only if the default string also fails to parse.
        return dt;
    }

    private String convertNotNullString(String str){
        str = str == null ? "" : str;
        return str;
    }
}
