/*
 * Holds one department master row: an immutable department ID set at construction, and a name that
 * only package or subclass code can set.
 */
package jp.go.ixvabex.adess.common.access.table;

/**
 * 部署マスタの内容を保持するJavaBean。<br>
 */
public class BushoMst implements Comparable {

	// このプロパティは唯一，コンストラクタでインスタンスを生成される時のみ設定値がセットされる
	private final String bid; // 部署ID

	private String bname; // 部署名

	/** これが唯一のコンストラクタ */
    public BushoMst(String bid) {
	this.bid = bid;
    }


	/** プロパティbid の値を返すゲッター */
	public String getBid() {
		return bid;
	}

	/** プロパティbname の値を返すゲッター */
	public String getBname() {
		return bname;
	}

	/** プロパティbname の値を設定するセッター */
	protected void setBname(String bname) {
		this.bname = bname;
	}


	/** 各プロパティの値を文字列の形式で返すメソッド*/
	public String toString() {
	StringBuffer bufr = new StringBuffer();
	bufr.append("[部署ID]"    + "\t" + bid); 
	bufr.append("\n[部署名]"  + "\t" + bname); 
	bufr.append("\n"); 
	return bufr.toString();
	}


	/** 部署IDで比較する */
    public int compareTo(Object o) {
    // Orders by department ID string. Any other object compares as 0, and a null ID on either side
    // throws NullPointerException.
    if (o instanceof BushoMst) {
	return this.bid.compareTo(((BushoMst)o).bid);
	}
    return 0;
    }
}
