/*
 * Holds one station master row; compareTo orders by a property picked through the keyNum given at
 * construction. The setters for the point abbreviation, addressee abbreviation, flood office
 * number and airport name ignore null or blank input. Those fields keep their earlier value, or
 * null if never set, and compareTo treats null as an absent abbreviation. The constructor and all
 * setters are protected, so beans are built and filled only from this package or subclasses.
 */
package jp.go.ixvabex.adess.common.access.table;

/**
 * 地点マスタ（国際地点番号）の内容を保持するJavaBean。<br>
 */
public class ChitenMst implements Comparable {

    /** 識別用の int 値 prop でコンパレータを切り替える */
    private final int keyNum; 

    private String kid;     // 官署ID
    private String cno;     // 国際地点番号
    private String cryaku;  // 地点略号
    private String nryaku;  // 名あて略号
    private String flood;   // 洪水予報担当官署番号
    private String ckana;   // 地点名カナ
    private String ckanji;  // 地点名漢字
    private String airport; // 飛行場内名称


	/** これが唯一のコンストラクタ */
    protected ChitenMst(int keyNum) {
	this.keyNum = keyNum;
    }


	/** プロパティkid の値を返すゲッター */
	public String getKid() {
		return kid;
	}

	/** プロパティkid の値を設定するセッター */
	protected void setKid(String kid) {
		this.kid = kid;
	}

	/** プロパティcno の値を返すゲッター */
	public String getCno() {
		return cno;
	}

	/** プロパティcno の値を設定するセッター */
	protected void setCno(String cno) {
		this.cno = cno;
	}

	/** プロパティcryaku の値を返すゲッター */
	public String getCryaku() {
		return cryaku;
	}

	/** プロパティcryaku の値を設定するセッター */
	protected void setCryaku(String cryaku) {
	// Example: "   " trims to empty and is dropped, leaving cryaku unchanged.
	if (cryaku == null || cryaku.trim().length() == 0) {
	return; // マスタへの登録形式による空文字を除去
	}
	this.cryaku = cryaku;
	}

	/** プロパティnryaku の値を返すゲッター */
	public String getNryaku() {
		return nryaku;
	}

	/** プロパティnryaku の値を設定するセッター */
	protected void setNryaku(String nryaku) {
	if (nryaku == null || nryaku.trim().length() == 0) {
	return; // マスタへの登録形式による空文字を除去
	}
	this.nryaku = nryaku;
	}

	/** プロパティflood の値を返すゲッター */
	public String getFlood() {
		return flood;
	}

	/** プロパティflood の値を設定するセッター */
	protected void setFlood(String flood) {
	if (flood == null || flood.trim().length() == 0) {
	return; // マスタへの登録形式による空文字を除去
	}
	this.flood = flood;
	}

	/** プロパティckana の値を返すゲッター */
	public String getCkana() {
		return ckana;
	}

	/** プロパティckana の値を設定するセッター */
	protected void setCkana(String ckana) {
		this.ckana = ckana;
	}

	/** プロパティckanji の値を返すゲッター */
	public String getCkanji() {
		return ckanji;
	}

	/** プロパティckanji の値を設定するセッター */
	protected void setCkanji(String ckanji) {
		this.ckanji = ckanji;
	}

	/** プロパティairport の値を返すゲッター */
	public String getAirport() {
		return airport;
	}

	/** プロパティairport の値を設定するセッター */
	protected void setAirport(String airport) {
		if (airport == null || airport.trim().length() == 0) {
	return; // マスタへの登録形式による空文字を除去
	}
	this.airport = airport;
	}


	  /** 各プロパティの値を文字列の形式で返すメソッド*/
	  public String toString() {
		StringBuffer bufr = new StringBuffer();
		bufr.append("[官署ID]"				+ "\t\t" + kid); 
		bufr.append("\n[国際地点番号]"		+ "\t\t" + cno); 
		bufr.append("\n[地点略号]"			+ "\t\t" + cryaku); 
		bufr.append("\n[名あて略号]"		+ "\t\t" + nryaku); 
		bufr.append("\n[洪水予報担当官署番号]"		+ "\t" + flood); 
		bufr.append("\n[地点名カナ]"		+ "\t\t" + ckana); 
		bufr.append("\n[地点名漢字]"		+ "\t\t" + ckanji); 
		bufr.append("\n[飛行場内名称]"		+ "\t\t" + airport); 
		bufr.append("\n"); 
		return bufr.toString();
	}


    /** keyNum で指定されたプロパティで比較する */
    public int compareTo(Object o) {
	// keyNum selects the field: 0 kid, 1 cno, 2 cryaku, 3 nryaku, 5 ckana. Any other value, or an
	// argument that is not a ChitenMst, gives 0, and only this object's keyNum counts. For 2 and
	// 3, null sorts first (null against "ABC" gives -1, two nulls give 0). For 0, 1 and 5, a null
	// field throws NullPointerException.
	if (o instanceof ChitenMst) {
	    ChitenMst mst = (ChitenMst) o;
	    switch (keyNum) {
	    case 0 :
		return this.kid.compareTo(mst.kid);
	    case 1 :
		return this.cno.compareTo(mst.cno);
	    case 2 :
		return (this.cryaku == null) ? ((mst.cryaku == null) ? 0 : -1) : ((mst.cryaku == null) ? 1 : this.cryaku.compareTo(mst.cryaku));
	    case 3 :
		return (this.nryaku == null) ? ((mst.nryaku == null) ? 0 : -1) : ((mst.nryaku == null) ? 1 : this.nryaku.compareTo(mst.nryaku));
	    case 5 :
		return this.ckana.compareTo(mst.ckana);

	    default :
	    }
	}
	return 0;
    }

}
