/*
 * Maps rows of the AMEDAS station-number master, left-outer-joined with the shift table, into
 * AmedasNumber beans. It also supplies the table expression, key column and latitude/longitude
 * conditions used to query them. getTableName picks table names by ADESS version and system and
 * stores them in fields that getKeyColum reads, so in version 2 getTableName must run before
 * getKeyColum.
 */
package jp.go.ixvabex.adess.common.access.table;

import jp.go.ixvabex.adess.common.CommonClassFactory;

/**
 * アメダス地点番号データを取得する際の、テーブルの各項目のベースデータと、処理設定を定義する。<br>
 * アメダス地点番号マスタテーブルとアメダスシフトテーブルを結合して参照する。<br>
 */
public class AmedasNumberConfig implements TableConfig {

    /**
     * Set by getTableName; it is null before that call.
     */
    private String amdTable;
    private String sftTable;

    /** ADESS V2 用のテーブルID **/
	private static final String AMEDAS_TABLE_ID = "201003";

    /**
     * 渡された表中の各項目の文字列から、実装しているテーブルのエレメントを表す
	 * {@link AmedasNumber} JavaBeanを生成して返す。
     * <p>
     * 配列のインデクス内容は、表中の順番に対応する。<br>
     * 地点番号が0の場合は null を返す。
     * 
     * @param elem DBテーブルの一行分のデータ配列
     * @return TableConfigに設定されているデータクラスのインスタンス
     */
    public Object getTableData(String[] elem) {
	// Row layout: 0 station code, 1 prefecture, 2 station type, 3 point code, 4 kanji name, 5 kana
	// name, 6 latitude, 7 longitude, 8 altitude, 9 anemometer height, 10 WMO number, 11 snow point
	// code, 12 start date, 13 end date, then the shift coordinates.
	int stcode = TableConfigUtils.toIntValue(elem[0]);

	if (stcode == 0) {
	    return null; // 地点番号が0の行は返さない
	} 

	AmedasNumber ame = new AmedasNumber(stcode);
	ame.setPrefectureCode(TableConfigUtils.toIntValue(elem[1]));
	ame.setStationType(TableConfigUtils.toIntValue(elem[2]));
	ame.setPointCode(elem[3]);
	ame.setNameKanji(elem[4]);
	ame.setNameKana(elem[5]);

	ame.setLatitude(TableConfigUtils.convertLatLon(elem[6]));
	ame.setLongitude(TableConfigUtils.convertLatLon(elem[7]));
	// Stored integers are in tenths: 1234 becomes 123.4.
	ame.setAltitude(TableConfigUtils.toSignedIntValue(elem[8], 6) / 10f);
	ame.setAnemometerHeight(TableConfigUtils.toIntValue(elem[9]) / 10f);
	ame.setWmoNumber(TableConfigUtils.toIntValue(elem[10]));
	ame.setSnowPointCode(TableConfigUtils.toIntValue(elem[11]));

	ame.setStartObsDate(TableConfigUtils.convertDate(elem[12]));
	ame.setEndObsDate(TableConfigUtils.convertDate(elem[13]));

	// These defaults stay when the row has fewer than 16 elements or a shift column is null.
	ame.setShiftLatitude(Chiten.NO_VALUE); 
	ame.setShiftLongitude(Chiten.NO_VALUE);
	if (elem.length >= 16) {
		// Version 2 rows carry the shift latitude and longitude at indexes 15 and 16; other
		// layouts use 14 and 15.
		if (CommonClassFactory.getAdessVersion() == 2) {
			// ADESS V2アメダス地点番号マスタテーブルのフォーマット
			if (elem[15] != null) // 緯度情報
				ame.setShiftLatitude(TableConfigUtils.convertLatLon(elem[15]));
			if (elem[16] != null) // 経度情報
				ame.setShiftLongitude(TableConfigUtils.convertLatLon(elem[16]));
		}else {
			// オリジナルのアメダス地点番号マスタテーブルのフォーマット
			if (elem[14] != null) // 緯度情報
				ame.setShiftLatitude(TableConfigUtils.convertLatLon(elem[14]));
			if (elem[15] != null) // 経度情報
				ame.setShiftLongitude(TableConfigUtils.convertLatLon(elem[15]));
		}
    }

	return ame;
    }

    public String getTableName() {

    	String prefix = "";
    	if (CommonClassFactory.getAdessVersion() == 2) {
    		amdTable = MSTableControl.getMasterTableName(TableConfigUtils.getSchema() +
    				"TCDC_ANAMEDAS_MST_", AMEDAS_TABLE_ID);
    		prefix = TableConfigUtils.getJMADevSchema();
    	} else {
		    if (CommonClassFactory.isAdessSystem()) {
	    		amdTable = MSTableControl.getMasterTableName("TC02.TCDC_ANAMEDAS_MST_", AMEDAS_TABLE_ID);
		    	prefix = "JMADEV.";
		    }else{
		    	amdTable = "TCDC_ANAMEDAS_MST";
		    	prefix = "";
		    }
    	}

    	sftTable = prefix+"JMA_ENV_AMEDASSHIFT";
    	String table = "";
	    // ON keeps STATION_CODE from both tables, so getKeyColum has to qualify it with amdTable.
	    // USING merges the column, so the bare name works in the other branch.
	    if (CommonClassFactory.getAdessVersion() == 2) {
		    table = amdTable +
    		" LEFT OUTER JOIN "+ sftTable +" ON "+amdTable+".STATION_CODE = "+sftTable+".STATION_CODE";
    	} else {
		    table = amdTable + " LEFT OUTER JOIN "+ sftTable +" USING (STATION_CODE)";
    	}
    	return table;
    }

    public String getKeyColum() {
    	if (CommonClassFactory.getAdessVersion() == 2) {
    		return amdTable + ".STATION_CODE";
    	} else {
    		return "STATION_CODE";	
    	}
    }

    public int getKeyColumNumber() {
	return 0;
    }

    public String getLatitudeQuery(float southLatitude, float northLatitude) {
	// Bounds are converted with convertLatLon and quoted, so the column is compared as text in
	// that converted form.
	return "LATITUDE BETWEEN '" + 
	    TableConfigUtils.convertLatLon(southLatitude) + "' AND '" + 
	    TableConfigUtils.convertLatLon(northLatitude) + "'";
    }

    public String getLongitudeQuery(float westLongitude, float eastLongitude) {
	return "LONGITUDE BETWEEN '" + 
	    TableConfigUtils.convertLatLon(westLongitude) + "' AND '" + 
	    TableConfigUtils.convertLatLon(eastLongitude) + "'";
    }

    public boolean hasLocation() { return true; }

    public boolean hasValidationTime() { return false; }

    public String getValidationTimeQuery() throws UnsupportedOperationException {
	throw new UnsupportedOperationException("this method is no supported.");
    }

    public String getHint() { return ""; }

    public String getUnionCondition() { return ""; }


}
