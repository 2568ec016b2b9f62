/*
 * Builds a BushoMst from each department master row's first two columns. Rows are keyed by the BID
 * column at index 0, with no location or validity-time conditions.
 */
package jp.go.ixvabex.adess.common.access.table;

import jp.go.ixvabex.adess.common.CommonClassFactory;

/**
 * 部署マスタの内容を取得する際の、テーブルの各項目のベースデータと、処理設定を定義する。<br>
 */
public class BushoMstConfig implements TableConfig {

    // ADESS V2 用のテーブルID
	private static final String BUSHOMST_TABLE_ID = "101004";

    /**
     * 渡された表中の各項目の文字列から、実装しているテーブルのエレメントを表すJavaBeanを生成して返す。
     * <p>
     * 配列のインデクス内容は、表中の順番に対応する。
     * 
     * @param elem DBテーブルの一行分のデータ配列
     * @return TableConfigに設定されているデータクラスのインスタンス
     */
    public Object getTableData(String[] elem) {
	// A row with fewer than two elements throws ArrayIndexOutOfBoundsException.
	BushoMst bushoMst = new BushoMst(elem[0]);
	bushoMst.setBname(elem[1]);
	return bushoMst;
    }

    // このクラスに対応するテーブル名を返す
    public String getTableName() {
    	// Chosen by system name: exactly "ADESS2" uses the configured schema through
    	// MSTableControl, other ADESS systems use the fixed GA01 schema, and anything else uses
    	// the plain table name. AmedasNumberConfig checks getAdessVersion instead.
    	String table = "";
	    boolean adess =  false;
	    String systemName = CommonClassFactory.getSystemName();
	    if ("ADESS2".equals(systemName)) adess = true;
	    if (adess) {
		    table = MSTableControl.getMasterTableName(
		    		TableConfigUtils.getSchema()+"GAKI_BUSHO_MST_", BUSHOMST_TABLE_ID);
	    }else{
		    if (CommonClassFactory.isAdessSystem()) {
		    	table = MSTableControl.getMasterTableName(
		    		"GA01.GAKI_BUSHO_MST_", BUSHOMST_TABLE_ID);
		    } else {
		    	table = "GAKI_BUSHO_MST";
		    }
	    }

	    return table;
    }

    // 実装しているテーブルの主キーを返す
    public String getKeyColum() {
	return "BID";
    }

    // 実装しているテーブルの主キーの要素番号を返す。
    public int getKeyColumNumber() {
	return 0;
    }

    /**
     * Both coordinate queries and the validation-time query throw UnsupportedOperationException,
     * matching hasLocation and hasValidationTime returning false.
     */
    public String getLatitudeQuery(float southLatitude, float northLatitude) {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    public String getLongitudeQuery(float westLongitude, float eastLongitude) {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    public boolean hasLocation() { return false; }

    public boolean hasValidationTime() { return false; }

    public String getValidationTimeQuery() throws UnsupportedOperationException {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    public String getHint() { return ""; }

    public String getUnionCondition() { return ""; }

}
