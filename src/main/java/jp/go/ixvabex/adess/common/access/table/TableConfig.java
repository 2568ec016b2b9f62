package jp.go.ixvabex.adess.common.access.table;

/**
 * 各テーブルを読み取る上での、SQL文を生成する情報を設定するインターフェースです。
 * <br>
 * 主にチテンクラスのテーブルを読み取るために必要な設定を定義しています。
 */
public interface TableConfig {
    /**
     * テーブルからのデータを保持するインスタンスを生成します。
     *
     * @param elem
     * @return
     */
    public abstract Object getTableData(String elem[]);
    /**
     * テーブル名を返します。
     *
     * @return
     */
    public abstract String getTableName();
    /**
     * キー名を返します。
     *
     * @return
     */
    public abstract String getKeyColum();
    /**
     * キーが何カラム目か返します。
     *
     * @return
     */
    public abstract int getKeyColumNumber();
    /**
     * キーとは別に緯度経度を利用して検索するかを表します。
     *
     * @return
     */
    public abstract boolean hasLocation();
    /**
     * 緯度をクエリにした情報を返します。
     *
     * @param min
     * @param max
     * @return
     */
    public abstract String getLatitudeQuery(float min, float max);
    /**
     * 経度をクエリにした情報を返します。
     *
     * @param min
     * @param max
     * @return
     */
    public abstract String getLongitudeQuery(float min, float max);
    /**
     * 有効期間を使用して検索するかを表します。
     *
     * @return
     */
    public abstract boolean hasValidationTime();
    /**
     * 有効期間をクエリにした情報を返します。
     *
     * @return
     */
    public abstract String getValidationTimeQuery();

    /**
     * Returns text added to the query as a hint. Implementations with nothing to add return an
     * empty string rather than null, as both subdivision configs here do.
     */
    public abstract String getHint();
    
	/**
	 * unionを使用した場合、unionの条件を返す。
	 * 
	 * @return
	 */
    public abstract String getUnionCondition();
}
