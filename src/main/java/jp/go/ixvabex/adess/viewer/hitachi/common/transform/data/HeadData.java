package jp.go.ixvabex.adess.viewer.hitachi.common.transform.data;

/**
 * Header part of a record. Every string starts null and corrected starts false, so callers must
 * treat null as "not set".
 */
public class HeadData {

	// Fields

	/** データ緊急度のフィールド. */
	private String kfxc = null;

	/** 時報・臨時などのフィールド. */
	private String rjtb = null;

	/** データ種別のフィールド. */
	private String yobi = null;

	/** 概要コードのフィールド. */
	private String code = null;
	/** 補正済みか */
	private boolean corrected = false;
	
	/**
	 * Plain flag. Nothing in this class sets it, so the caller alone decides when the header
	 * counts as corrected.
	 */
	public boolean isCorrected() {
		return corrected;
	}

	public void setCorrected(boolean corrected) {
		this.corrected = corrected;
	}


	/**
	 * kfxc セッター
	 * @param newKfxc セットする kfxcstring
	 */
	public void setKfxc(String newKfxc) {
		// Stored as given with no check or trimming, so null or an empty string passes straight
		// through.
		this.kfxc = newKfxc;
	}

	/**
	 * kfxc ゲッター
	 * @return kfxc
	 */
	public String getKfxc() {
		return this.kfxc;
	}

	/**
	 * rjtb セッター
	 * @param newRjtb セットする rjtbstring
	 */
	public void setRjtb(String newRjtb) {
		this.rjtb = newRjtb;
	}

	/**
	 * rjtb ゲッター
	 * @return rjtb
	 */
	public String getRjtb() {
		return this.rjtb;
	}

	/**
	 * yobi セッター
	 * @param newYobi セットする yobistring
	 */
	public void setYobi(String newYobi) {
		this.yobi = newYobi;
	}

	/**
	 * yobi ゲッター
	 * @return yobi
	 */
	public String getYobi() {
		return this.yobi;
	}

	/**
	 * code セッター
	 * @param newCode セットする codestring
	 */
	public void setCode(String newCode) {
		this.code = newCode;
	}

	/**
	 * code ゲッター
	 * @return code
	 */
	public String getCode() {
		return this.code;
	}
}
