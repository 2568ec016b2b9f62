package jp.go.ixvabex.adess.viewer.hitachi.common.access.data;

/**
 * RunLength形式で表現されるデータを格納するクラス。<br>
 * RunLength形式のデータをintの配列（各値の開始位置）とbyteの配列（開始位置にある値）ご保持する。<br>
 * 各値の終了位置はintの配列の次の値から算出される。<br>
 * 例　index = {0, 5, 15};　value = {3, 4, 5};<br>
 * の場合は、以下のようなデータとなる
 * 0-4=3, 5-14=4, 15-=5
 * 
 * 
 */
public class RunLengthData {

    /** 開始位置 **/
    private final int[] index;

    /** 値 **/
    private final byte[] value;

    /**
     * コンストラクタ<br>
     * 
     * @param i 値の開始位置を表す配列
     * @param b 値を表す配列
     */
    public RunLengthData(int[] i, byte[] b) {
        // Both arrays are kept without copying. Entries pair by position, so i and b need equal
        // length and i must be ascending.
        this.index = i;
        this.value = b;
    }

    /**
     * インデックスを取得する
     * 
     * @return int[]
     */
    public int[] getIndex() {
        return index;
    }

    /**
     * 値を取得する
     * 
     * @return byte[]
     */
    public byte[] getValue() {
        return value;
    }

}
