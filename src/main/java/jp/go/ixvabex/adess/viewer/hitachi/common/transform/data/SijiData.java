package jp.go.ixvabex.adess.viewer.hitachi.common.transform.data;

/**
 * Instruction part of a record: three strings, each null until set and stored exactly as given.
 */
public class SijiData  {

    // Fields

	/** 処理区切番号のフィールド. */
    private String kugiri = null;

    /** CREX符号のフィールド. */
    private String crex = null;

    /** 号指示予備のフィールド. */
    private String yoso = null;

    /**
     * kugiri セッター
     * @param newKugiri セットする kugiristring
     */
    public void setKugiri(String newKugiri) {
        this.kugiri = newKugiri;
    }

    /**
     * kugiri ゲッター
     * @return kugiri
     */
    public String getKugiri() {
        return this.kugiri;
    }

    /**
     * crex セッター
     * @param newCrex セットする crexstring
     */
    public void setCrex(String newCrex) {
        this.crex = newCrex;
    }

    /**
     * crex ゲッター
     * @return crex
     */
    public String getCrex() {
        return this.crex;
    }

    /**
     * yoso セッター
     * @param newYoso セットする yosostring
     */
    public void setYoso(String newYoso) {
        this.yoso = newYoso;
    }

    /**
     * yoso ゲッター
     * @return yoso
     */
    public String getYoso() {
        return this.yoso;
    }


}
