package jp.go.ixvabex.adess2.common.data;

/** 
 * 台風情報 本体情報 Beanクラス
 */
public final class TyphoonBodyInfoBean {
    
    /** 台風コード */
    private String tcid;
    
    /** 台風 発表時刻のリスト */
    private java.util.List<java.util.Calendar> issuedTimeList;
    
    /** 台風 修正発表時刻のリスト */
    private java.util.List<java.util.Calendar> correctedTimeList;
    
    /** 台風 解析時刻のリスト */
    private java.util.List<java.util.Calendar> analysisTimeList;
    
    /** 台風 階級のリスト */
    private java.util.List<String> gradeList;
    
    /**
     * 
     * @return タイフーンID
     */
    public String getTcid() {
        // Null until setTcid is called; no default is assigned here.
        return tcid;
    }
    /**
     * @param 設定したい タイフーンID
     */
    public void setTcid(String tcid) {
        this.tcid = tcid;
    }
    /**
     * @return 発表時刻のリスト
     */
    public java.util.List<java.util.Calendar> getIssuedTimeList() {
        // Returns the stored list itself, so a caller that changes it changes this bean's data.
        // The other list getters work the same way.
        return issuedTimeList;
    }
    /**
     * @param 設定したい 発表時刻のリスト
     */
    public void setIssuedTimeList(java.util.List<java.util.Calendar> issuedTimeList) {
        // Keeps the caller's list by reference, so later changes to that list show up here. Null
        // is accepted.
        this.issuedTimeList = issuedTimeList;
    }
    /**
     * @return 修正発表時刻のリスト
     */
    public java.util.List<java.util.Calendar> getCorrectedTimeList() {
        return correctedTimeList;
    }
    /**
     * @param 設定したい 修正発表時刻のリスト
     */
    public void setCorrectedTimeList(java.util.List<java.util.Calendar> correctedTimeList) {
        this.correctedTimeList = correctedTimeList;
    }
    /**
     * @return 解析時刻のリスト
     */
    public java.util.List<java.util.Calendar> getAnalysisTimeList() {
        return analysisTimeList;
    }
    /**
     * @param 設定したい 解析時刻のリスト
     */
    public void setAnalysisTimeList(java.util.List<java.util.Calendar> analysisTimeList) {
        this.analysisTimeList = analysisTimeList;
    }
    /**
     * @return 階級のリスト
     */
    public java.util.List<String> getGradeList() {
        return gradeList;
    }
    /**
     * @param 設定したい  階級のリスト
     */
    public void setGradeList(java.util.List<String> gradeList) {
        this.gradeList = gradeList;
    }
}
