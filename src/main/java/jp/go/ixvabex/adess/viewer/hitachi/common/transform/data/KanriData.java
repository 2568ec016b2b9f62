package jp.go.ixvabex.adess.viewer.hitachi.common.transform.data;

/**
 * Groups the management blocks. All three references start null and are kept exactly as passed,
 * not copied.
 */
public class KanriData {

	// Fields

	/** 種別編集のフィールド. */
	private D01011Data d01011;

	/** 台風休止のフィールド. */
	private D01012Data d01012;

	/** 切替/作業実施報のフィールド. */
	private D16203Data d16203;

	/**
	 * d01011 セッター
	 * @param newD01011 セットする D01011data
	 */
	public void setD01011(D01011Data newD01011) {
		this.d01011 = newD01011;
	}

	/**
	 * d01011 ゲッター
	 * @return d01011
	 */
	public D01011Data getD01011() {
		return this.d01011;
	}

	/**
	 * d01012 セッター
	 * @param newD01012 セットする D01012data
	 */
	public void setD01012(D01012Data newD01012) {
		this.d01012 = newD01012;
	}

	/**
	 * d01012 ゲッター
	 * @return d01012
	 */
	public D01012Data getD01012() {
		return this.d01012;
	}

	/**
	 * d16203 セッター
	 * @param newD16203 セットする D16203data
	 */
	public void setD16203(D16203Data newD16203) {
		this.d16203 = newD16203;
	}

	/**
	 * d16203 ゲッター
	 * @return d16203
	 */
	public D16203Data getD16203() {
		return this.d16203;
	}
}
