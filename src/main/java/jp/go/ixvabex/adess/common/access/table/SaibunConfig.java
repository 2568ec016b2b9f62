/*
 * Maps rows of the subdivision table to Saibun objects and supplies the SQL pieces a table reader
 * asks for. It gives a FROM clause that joins the subdivision table to the prefecture table on
 * their shared prefecture code, and returns the key column given at construction. It offers no
 * location or validation-time filter.
 */
package jp.go.ixvabex.adess.common.access.table;

import jp.go.ixvabex.adess.common.CommonClassFactory;

/**
 * 細分区域を検索するテーブルの設定を定義します。
 */
public class SaibunConfig implements TableConfig {
    /**
     * Key column name and its position, fixed at construction and returned unchanged by the
     * getters.
     */
    private final String keyColum;
    private final int keyColumNum;

    public SaibunConfig(String keyColum, int keyColumNum){
		this.keyColum = keyColum;
		this.keyColumNum = keyColumNum;
	};

	public Object getTableData(String elem[]){
		// A row whose first column converts to 0 yields null instead of a Saibun, so a row without
		// a key code produces no object.
		int saibun3code = TableConfigUtils.toIntValue(elem[0]);
		if( saibun3code == 0 ){
			return null;
		}
		Saibun saibun = new Saibun();

		// Hands the whole row and start index 0 to TableConfigUtils to fill the new object.
		TableConfigUtils.setSaibun(saibun, elem, 0);
		return saibun;
	}

	public String getTableName(){
		String prefix;
		// The schema prefix comes from TableConfigUtils for the first system name, is "JMADEV."
		// when isAdessSystem holds, and is empty otherwise; every table reference below uses the
		// same prefix.
		if( "ADESS2".equals(CommonClassFactory.getSystemName()) ){
			prefix = TableConfigUtils.getJMADevSchema();
		}else{
			prefix = (CommonClassFactory.isAdessSystem()) ? "JMADEV." : "";
		}
		// The LEFT OUTER JOIN keeps subdivision rows that have no matching prefecture row.
		return prefix+"JMA_ENV_SAIBUN"+
				" LEFT OUTER JOIN "+
				prefix+"JMA_ENV_PREFECTURE"+
				" ON "+
				prefix+"JMA_ENV_PREFECTURE.PREF_CODE"+
				" = "+
				prefix+"JMA_ENV_SAIBUN.PREF_CODE";
	}

	public String getKeyColum() {
		return keyColum;
	}

	public int getKeyColumNumber(){
		return keyColumNum;
	}

	/**
	 * Both this and hasValidationTime return false, and the matching query methods below throw
	 * UnsupportedOperationException.
	 */
	public boolean hasLocation(){
		return false;
	}

	public String getLatitudeQuery(float min, float max){
		throw new UnsupportedOperationException("this method is no supported.");
	}

	public String getLongitudeQuery(float min, float max){
		throw new UnsupportedOperationException("this method is no supported.");
	}

	public String getValidationTimeQuery(){
		throw new UnsupportedOperationException("this method is no supported.");
	}

	public boolean hasValidationTime(){
		return false;
	}

	public String getHint(){
		return "";
	}

	public String getUnionCondition(){
		return "";
	}

}
