/*
 * Holds references to several data objects, with three separate D16194Data slots, each behind a
 * plain getter and setter pair. No field is initialized, so each getter returns null until its
 * setter runs. Each setter replaces the stored reference without copying or checking it.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.transform.data;

public class YohouData{
	private D16203Data d16203; //ＶＯｌｃａｎⅠ
	private D16205Data d16205;//台風情報データ
	private D16208Data d16208;//地震情報データ
	private D16206Data d16206;//地震情報データ
	private D16204Data d16204;//地震情報データ

	private D16192Data d16192;//津波情報データ
	private D16193Data d16193;//津波情報データ
	/**
	 * These three fields share one type, so callers pick the slot by suffix, and setting one
	 * leaves the other two unchanged.
	 */
	private D16194Data d16194_st;//津波情報データ
	private D16194Data d16194_ga;//津波情報データ
	private D16194Data d16194_sw;//津波情報データ

	/**
	 * 台風データのセッター
	 * @param d16205 台風データ
	 */
	public void setD16205(D16205Data d16205){
		this.d16205 = d16205;
	}

	/**
	 * 台風データのゲッター
	 * @return D16205Data
	 */
	public D16205Data getD16205(){
		return this.d16205;
	}

	public void setD16208(D16208Data d16208){
		this.d16208 = d16208;
	}

	public D16208Data getD16208(){
		return this.d16208;
	}

	public void setD16206(D16206Data d16206){
		this.d16206 = d16206;
	}

	public D16206Data getD16206(){
		return this.d16206;
	}

	public void setD16204(D16204Data d16204){
		this.d16204 = d16204;
	}

	public D16204Data getD16204(){
		return this.d16204;
	}


	public void setD16192(D16192Data d16192){
		this.d16192 = d16192;
	}

	public D16192Data getD16192(){
		return this.d16192;
	}

	public void setD16193(D16193Data d16193){
		this.d16193 = d16193;
	}

	public D16193Data getD16193(){
		return this.d16193;
	}

	public void setD16194_st(D16194Data d16194_st){
		this.d16194_st = d16194_st;
	}

	public D16194Data getD16194_st(){
		return this.d16194_st;
	}

	public void setD16194_ga(D16194Data d16194_ga){
		this.d16194_ga = d16194_ga;
	}

	public D16194Data getD16194_ga(){
		return this.d16194_ga;
	}

	public void setD16194_sw(D16194Data d16194_sw){
		this.d16194_sw = d16194_sw;
	}

	public D16194Data getD16194_sw(){
		return this.d16194_sw;
	}

	//　ＶＯｌｃａｎⅠデータのゲッター
	public D16203Data getD16203() {
		return this.d16203;
	}

	//　ＶＯｌｃａｎⅠデータのセッター
	public void setD16203(D16203Data data) {
		// Stores the given reference as is; passing null clears the slot.
		this.d16203 = data;
	}

}
