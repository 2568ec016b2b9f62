/*
 * Configures reading of the secondary area table. The group passed in picks the key column and its
 * number, and each row becomes a SecondArea carrying that key number. The table name and the
 * validation-time condition vary with what CommonClassFactory reports about the running system.
 * Latitude and longitude filters are supported.
 */
package jp.go.ixvabex.adess.common.access.table;

import jp.go.ixvabex.adess.common.CommonClassFactory;

/**
 * 二次細分区を検索するテーブルの設定を定義します。
 */
public class SecondAreaConfig implements TableConfig{
	/**
	 * "SECONDAREA" and "SECONDAREA_BY_FIRSTAREA" are recognised; any other value, including null,
	 * falls back to the secondary code key.
	 */
	private final String group;

	/**
	 * コンフィグを生成します。
	 *
	 * @param group
	 */
	public SecondAreaConfig(String group) {
		this.group = group;
	}

	public String getKeyColum(){
		if( "SECONDAREA".equals(group)){
			return "SECOND_AREA_CODE";
		}else if( "SECONDAREA_BY_FIRSTAREA".equals(group) ){
			return "FIRST_AREA_CODE";
		}

		return "SECOND_AREA_CODE";
	}

	public int getKeyColumNumber(){
		if( "SECONDAREA".equals(group)){
			// 2 and 7 are also the row indexes of the secondary and primary codes in getTableData.
			return 2;
		}else if( "SECONDAREA_BY_FIRSTAREA".equals(group) ){
			return 7;
		}

		return 2;
	}

	public String getLatitudeQuery(float min, float max){
		// The bounds are concatenated as text, so (35.0f, 36.5f) gives "LATITUDE BETWEEN 35.0 AND
		// 36.5".
		return "LATITUDE BETWEEN "+min+" AND "+max;
	}

	public String getLongitudeQuery(float min, float max){
		return "LONGITUDE BETWEEN "+min+" AND "+max;
	}

	public Object getTableData(String[] elem){
		// Columns 0 and 1 are not read.
		SecondArea secondArea = new SecondArea(getKeyColumNumber());

		secondArea.setSecondAreaCode(elem[2]);
		secondArea.setLatitude( TableConfigUtils.toFloatValue(elem[3]));
		secondArea.setLongitude( TableConfigUtils.toFloatValue(elem[4]));
		secondArea.setSecondAreaNameKanji(elem[5]);
		secondArea.setSecondAreaNameKana(elem[6]);
		secondArea.setFirstAreaCode(elem[7]);

		return secondArea;
	}

	public String getTableName(){
		String prefix;
		if( "ADESS2".equals(CommonClassFactory.getSystemName()) ){
			prefix = TableConfigUtils.getJMADevSchema();
		}else{
			prefix = (CommonClassFactory.isAdessSystem()) ? "JMADEV." : "";
		}
		return prefix+"SECOND_AREA";
	}

	public String getValidationTimeQuery(){
		// Each branch holds two placeholders: the first is compared with the start time, the
		// second with the end time. In the middle branch both times are turned into text, so the
		// bound values must be strings in that same format.
		if( "ADESS2".equals(CommonClassFactory.getSystemName()) ){
			return "START_VALIDATION_TIME <= ?"+
				" AND END_VALIDATION_TIME >= ?";
		}else if( CommonClassFactory.isAdessSystem() ){
			return "TO_CHAR(START_VALIDATION_TIME,'YYYY-MM-DD HH24:MI.SS.FF3')"+
			" <= ?"+
			" AND TO_CHAR(END_VALIDATION_TIME,'YYYY-MM-DD HH24:MI.SS.FF3')"+
			" >= ?";
		}

		return "START_VALIDATION_TIME <= ?"+
			" AND END_VALIDATION_TIME >= ?";
	}

	public boolean hasLocation(){
		return true;
	}

	public boolean hasValidationTime(){
		// Validation-time filtering is reported only when isAdessSystem is false.
		return !CommonClassFactory.isAdessSystem();
	}

	public String getHint(){
		return "";
	}

	public String getUnionCondition(){
		return "";
	}
}
