package jp.go.ixvabex.adess.viewer.hitachi.common.transform.data;

/**
 * Estimated blocks. The d16193, d16194_st and d16194_ga slots repeat the types used in
 * JikkyouData, but they are separate fields, and each section must be filled on its own.
 */
public class SuiteiData {

    // Fields

	/** 台風概況のフィールド. */
    private D16205Data d16205;

    /** 中心気圧最大風速のフィールド. */
    private D16208Data d16208;

    /** 暴風域のフィールド. */
    private D16206Data d16206;

    /** 強風域のフィールド. */
    private D16204Data d16204;

    /** 進路(12～120H)のフィールド. */
    private D16192Data d16192;

    /** 種別編集(ta)のフィールド. */
    private D16193Data d16193;

  
	/**
	 * Two slots of one type, told apart only by the suffix. Mixing the _st and _ga accessors swaps
	 * the data with no error.
	 */
	private D16194Data d16194_st;
	private D16194Data d16194_ga;

	/**
     * d16205 セッター
     * @param newD16205 セットする D16205data
     */
    public void setD16205(D16205Data newD16205) {
        this.d16205 = newD16205;
    }

    /**
     * d16205 ゲッター
     * @return d16205
     */
    public D16205Data getD16205() {
        return this.d16205;
    }

    /**
     * d16208 セッター
     * @param newD16208 セットする D16208data
     */
    public void setD16208(D16208Data newD16208) {
        // Kept as passed with no copy, so changes the caller later makes to the object are visible
        // through getD16208.
        this.d16208 = newD16208;
    }

    /**
     * d16208 ゲッター
     * @return d16208
     */
    public D16208Data getD16208() {
        return this.d16208;
    }

    /**
     * d16206 セッター
     * @param newD16206 セットする D16206data
     */
    public void setD16206(D16206Data newD16206) {
        this.d16206 = newD16206;
    }

    /**
     * d16206 ゲッター
     * @return d16206
     */
    public D16206Data getD16206() {
        return this.d16206;
    }

    /**
     * d16204 セッター
     * @param newD16204 セットする D16204data
     */
    public void setD16204(D16204Data newD16204) {
        this.d16204 = newD16204;
    }

    /**
     * d16204 ゲッター
     * @return d16204
     */
    public D16204Data getD16204() {
        return this.d16204;
    }

    /**
     * d16192 セッター
     * @param newD16192 セットする D16192data
     */
    public void setD16192(D16192Data newD16192) {
        this.d16192 = newD16192;
    }

    /**
     * d16192 ゲッター
     * @return d16192
     */
    public D16192Data getD16192() {
        return this.d16192;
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
