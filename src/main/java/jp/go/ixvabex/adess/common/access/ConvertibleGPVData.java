package jp.go.ixvabex.adess.common.access;

/**
 * クリップとレベル変換が可能なGPVデータ
 */
public interface ConvertibleGPVData extends GPVData {

    /**
     * 領域を指定して本オブジェクトをクリップする
     *
     * @param minLat 最小緯度
     * @param maxLat 最大緯度
     * @param minLon 最小経度
     * @param maxLon 最大経度
     * @return クリップ後のGPVデータ
     */
    public ConvertibleGPVData clip(float minLat, float maxLat, float minLon, float maxLon);


    /**
     * クリップ済のデータかの判定
     *
     * @return クリップ済の場合true
     */
    public boolean isClipped();


    /**
     * 指定されたレベル値でLEVELEDデータを作成し返す。
     * <p/>
     * すでにlevelデータを保持しているデータの場合与えられた引数レベル値に
     * 変換した物を返す。
     *
     * @param levels レベルテーブル
     * @return levelしたGPVData
     */
    public ConvertibleGPVData level(float[] levels);


    /**
     * データがLEVELされたかのフラグ
     * <p/>
     * 変換テーブルを保持しているか判定
     *
     * @return レベル化済の場合true
     */
    public boolean isLeveled();
}
