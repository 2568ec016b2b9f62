package jp.go.ixvabex.adess.viewer.hitachi.common.transform.data;

/**
 * Groups the observed blocks of a record. No field is initialised, so each getter returns null
 * until its setter has been called.
 */
public class JikkyouData {

	// Fields

	/** 種別名称解除のフィールド. */
	private D16201Data d16201;

	/** 台風発生/消滅のフィールド. */
	private D16207Data d16207;
	
	/**
	 * Same type as the d16193 field in SuiteiData, but a separate field here. Filling one section
	 * does not fill the other.
	 */
	private D16193Data d16193;


	/**
	 * Two independent slots of the same type, told apart only by the _st and _ga suffix. Using the
	 * wrong accessor silently swaps the data.
	 */
	private D16194Data d16194_st;
	private D16194Data d16194_ga;

	/**
	 * d16201 セッター
	 * @param newD16201 セットする D16201data
	 */
	public void setD16201(D16201Data newD16201) {
		this.d16201 = newD16201;
	}

	/**
	 * d16201 ゲッター
	 * @return d16201
	 */
	public D16201Data getD16201() {
		return this.d16201;
	}

	/**
	 * d16207 セッター
	 * @param newD16207 セットする D16207data
	 */
	public void setD16207(D16207Data newD16207) {
		this.d16207 = newD16207;
	}

	/**
	 * d16207 ゲッター
	 * @return d16207
	 */
	public D16207Data getD16207() {
		return this.d16207;
	}

	/**
	 * d16193 セッター
	 * @param newD16193 セットする D16193Data
	 */
	public void setD16193(D16193Data newD16193) {
		this.d16193 = newD16193;
	}

	/**
	 * d16193 ゲッター
	 * @return d16193
	 */
	public D16193Data getD16193() {
		return this.d16193;
	}

	/**
	 * d16194_st セッター
	 * @param newD16194_st セットする D16194_st
	 */
	public void setD16194_st(D16194Data newD16194_st) {
		this.d16194_st = newD16194_st;
	}

	/**
	 * d16194_st ゲッター
	 * @return d16194_st
	 */
	public D16194Data getD16194_st() {
		return this.d16194_st;
	}

	/**
	 * d16194_ga セッター
	 * @param newD16194_ga セットする D16194_ga
	 */
	public void setD16194_ga(D16194Data newD16194_ga) {
		this.d16194_ga = newD16194_ga;
	}

	/**
	 * d16194_ga ゲッター
	 * @return d16194_ga
	 */
	public D16194Data getD16194_ga() {
		return this.d16194_ga;
	}
}
