package jp.go.ixvabex.adess.common.access;

/**
 * アクセスハンドラを実装可能にするためのインターフェース。<br> 
 * 
 */
public interface Access {

    /**
     * プロパティ値を追加するメソッド。<br>
     * 
     * @param key キー
     * @param value 値
     */
    void addParameter(String key, String value);
    
}
