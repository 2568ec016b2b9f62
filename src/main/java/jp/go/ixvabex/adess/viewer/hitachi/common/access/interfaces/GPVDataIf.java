package jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces;

/**
 * <P>タイトル: GPVDataIf</P>
 * <P>説明: GPVデータにアクセスするためのインターフェース</P>
 */
public interface GPVDataIf {

    /**
     * GPVデータのX軸の配列サイズを取得する。
     *
     * @param なし
     * @return GPVデータのX軸の配列サイズ
     */
    int getSizeX();

    /**
     * GPVデータのY軸の配列サイズを取得する。
     *
     * @param なし
     * @return GPVデータのY軸の配列サイズ
     */
    int getSizeY();

    /**
     * GPVデータの格子点値を取得する。
     *
     * @param   x 格子点のX座標
     * @param   y 格子点のY座標
     * @return  格子点値
     */
    float getValue(int x, int y);

    /**
     * GPVデータの格子点値を1次元のインデックスで取得する。
     *
     * @param   idx 格子点の1次元インデックス
     * @return  格子点値
     */
    float getValue(int idx);

    /**
     * GPVデータの格子点値の範囲指定で1次元配列のコピーを取得する。
     *
     * @param  startX X配列範囲の始め
     * @param  startY Y配列範囲の始め
     * @param  endX X配列範囲の終わり
     * @param  endY Y配列範囲の終わり
     * @return 範囲指定による1次元配列
     */
    float[] getValue(int startX, int startY, int endX, int endY);

    /**
     * GPVデータの格子点値の範囲指定で2次元配列のコピーを取得する。
     *
     * 1次元配列を元にしているので、一般的に取得エリア外の値も
     * 交えて返す（クリッピングを行っていない場合）
     *
     * @param   startX X配列範囲の始め
     * @param   startY Y配列範囲の始め
     * @param   endX X配列範囲の終わり
     * @param   endY Y配列範囲の終わり
     * @return  GPVデータから取得した2次元配列
     */
    float[][] getValueBy2D(int startX, int startY, int endX, int endY);

    /**
     * GPVデータの最大値を取得する。
     *
     * @param なし
     * @return GPVデータの最大値
     */
    float getMaxValue();

    /**
     * GPVデータの最小値を取得する。
     *
     * @param なし
     * @return GPVデータの最小値
     */
    float getMinValue();

    /**
     * GPVデータをクリップした結果を取得する。
     * 指定範囲の配列を切り出す。（この処理では格子点値を定義しない）
     *
     * @param startX X配列範囲の始め
     * @param startY Y配列範囲の始め
     * @param endX X配列範囲の終わり
     * @param endY Y配列範囲の終わり
     *
     * @return クリッピングしたGPVData
     */
    GPVDataIf clip(int startX, int startY, int endX, int endY);

    /**
     * GPVDataが何らかのクリッピングを行っているかの判定
     *
     * @return true:クリッピングしている
     *         false:クリッピングしていない
     */
    boolean isClipped();

    /**
     * GPVデータをレベルに対する値に変換した結果を取得する。
     *
     * 格子点値を新たに算出し、持ちたいので配列サイズも変わる
     *
     * @param levels
     *     レベル設定値
     *     .critValue- 閾値データ（GPVデータの配列値が該当するレベルを示す）
     *     .normalValue- 通常応答値（各レベルを正規化した値に対する応答）
     *     .noneValue- 無応答色
     *
     * @return レベル変換したGPVData
     */
    GPVDataIf level(float[] levels);

    /**
     * GPVDataが何らかのレベル変換を行っているかの判定
     *
     * @return true:レベル変換している
     *         false:レベル変換していない
     */
    boolean isLeveled();
}
