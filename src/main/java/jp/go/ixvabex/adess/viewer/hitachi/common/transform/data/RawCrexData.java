package jp.go.ixvabex.adess.viewer.hitachi.common.transform.data;

import java.util.List;

/**
 * Top-level holder for one record's parts. Every part starts null, so a record with only some
 * sections filled can still be held.
 */
public class RawCrexData  {

    // Fields

	/** 見出しのフィールド. */
    private HeadData head;

    /** 号指示のフィールド. */
    private SijiData siji;

    /** 管理のフィールド. */
    private KanriData kanri;

    /** 実況のフィールド. */
    private JikkyouData jikkyou;

    /** 推定のフィールド. */
    private SuiteiData suitei;

    /** 予報のフィールド. */
    private List yohou;

    /**
     * head セッター
     * @param newHead セットする head headData
     */
    public void setHead(HeadData newHead) {
        this.head = newHead;
    }

    /**
     * head ゲッター
     * @return head
     */
    public HeadData getHead() {
        return this.head;
    }

    /**
     * siji セッター
     * @param newSiji セットする siji sijiData
     */
    public void setSiji(SijiData newSiji) {
        this.siji = newSiji;
    }

    /**
     * siji ゲッター
     * @return siji
     */
    public SijiData getSiji() {
        return this.siji;
    }

    /**
     * kanri セッター
     * @param newKanri セットする kanri kanriData
     */
    public void setKanri(KanriData newKanri) {
        this.kanri = newKanri;
    }

    /**
     * kanri ゲッター
     * @return kanri
     */
    public KanriData getKanri() {
        return this.kanri;
    }

    /**
     * jikkyou セッター
     * @param newJjikkyou セットする jikkyou jikkyouData
     */
    public void setJjikkyou(JikkyouData newJjikkyou) {
        // These accessor names give the JavaBeans property "jjikkyou", not "jikkyou". Anything
        // that binds by property name must use that spelling, and renaming the methods changes it.
        this.jikkyou = newJjikkyou;
    }

    /**
     * jikkyou ゲッター
     * @return jikkyou
     */
    public JikkyouData getJjikkyou() {
        return this.jikkyou;
    }

    /**
     * suitei セッター
     * @param newSuitei セットする suitei suiteiData
     */
    public void setSuitei(SuiteiData newSuitei) {
        this.suitei = newSuitei;
    }

    /**
     * suitei ゲッター
     * @return suitei
     */
    public SuiteiData getSuitei() {
        return this.suitei;
    }

    /**
     * yohou セッター
     * @param newYohou セットする yohou yohouData
     */
    public void setYohou(List newYohou) {
        // Raw List, so nothing here checks the element type. The reference is kept, not copied, so
        // later changes made by the caller show through getYohou.
        this.yohou = newYohou;
    }

    /**
     * yohou ゲッター
     * @return yohou
     */
    public List getYohou() {
        return this.yohou;
    }

}
