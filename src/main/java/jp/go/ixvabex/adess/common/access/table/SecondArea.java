/*
 * Represents a secondary subdivision area as a Chiten. It holds the area's code, position, names
 * and the primary area code it belongs to. The key number given at construction, which
 * SecondAreaConfig derives from its group, selects both the type string and the sort order.
 * Equality and hashing use only the secondary code, whatever the key number. Fields are filled
 * through protected setters after construction.
 */
package jp.go.ixvabex.adess.common.access.table;

/**
 * 二次細分区を定義したクラスです。
 *
 */
public class SecondArea implements Chiten, Comparable{
    private String secondAreaCode;
    private float latitude;
    private float longitude;
    private String secondAreaNameKanji;
    private String secondAreaNameKana;
    private String firstAreaCode;
    /**
     * Only 2 and 7 behave differently; any other value reports the type "SECONDAREA" and compares
     * as 0 with every object.
     */
    private final int keyNum;

    /**
     * キーを指定してインスタンスを生成します。
     *
     * @param keyNum
     */
    protected SecondArea(int keyNum){
        this.keyNum = keyNum;
    }

    protected void setFirstAreaCode(String firstAreaCode) {
        this.firstAreaCode = firstAreaCode;
    }

    protected void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    protected void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    protected void setSecondAreaCode(String secondAreaCode) {
        this.secondAreaCode = secondAreaCode;
    }

    protected void setSecondAreaNameKana(String secondAreaNameKana) {
        this.secondAreaNameKana = secondAreaNameKana;
    }

    protected void setSecondAreaNameKanji(String secondAreaNameKanji) {
        this.secondAreaNameKanji = secondAreaNameKanji;
    }

    public String getFirstAreaCode() {
        return firstAreaCode;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getSecondAreaCode() {
        return secondAreaCode;
    }

    public String getSecondAreaNameKana() {
        return secondAreaNameKana;
    }

    public String getSecondAreaNameKanji() {
        return secondAreaNameKanji;
    }

    public float getAltitude(){
    	// No altitude is stored, so this returns the NO_VALUE constant.
    	return NO_VALUE;
    }

    /**
     * The Chiten code and name map to the secondary code and the kanji name.
     */
    public String getCode(){
        return getSecondAreaCode();
    }

	public String getName(){
		return this.secondAreaNameKanji;
	}

	public String getType(){
		switch(keyNum){
		case 2:
			return "SECONDAREA";
		case 7:
			return "SECONDAREA_BY_FIRSTAREA";
		}

		// An unrecognised keyNum falls back to the same type as key 2.
		return "SECONDAREA";
	}

	public int compareTo(Object o){
		if( o instanceof SecondArea ){
			SecondArea secondArea = (SecondArea)o;
			// With key 7, an area with primary "A" and code "2" sorts before one with primary "B"
			// and code "1", because the primary codes differ. Equal primary codes fall through to
			// the secondary codes.
			switch(keyNum){
			case 2:
				return secondAreaCode.compareTo(secondArea.secondAreaCode);
			case 7:
				int ret = firstAreaCode.compareTo(secondArea.firstAreaCode);
				if( ret != 0 ){
					return ret;
				}

				return secondAreaCode.compareTo(secondArea.secondAreaCode);
			}
		}
		// Reached for a non-SecondArea argument or for a keyNum other than 2 or 7.
		return 0;
	}

	public boolean equals(Object o){
		if( !(o instanceof SecondArea) ){
			return false;
		}
		SecondArea secondArea = (SecondArea)o;
		// keyNum, names and coordinates play no part in equality.
		return this.secondAreaCode.equals(secondArea.secondAreaCode);
	}

	public int hashCode(){
		// A null code hashes to 0.
		return (this.secondAreaCode == null) ? 0 : this.secondAreaCode.hashCode();
	}

	/**
	 * Lists the code, latitude, longitude, kanji name, kana name and primary code, one labelled
	 * line each.
	 */
	public String toString(){
		StringBuffer bufr = new StringBuffer();
		bufr.append("[\u4e8c\u6b21\u7d30\u5206\u533a\u57df\u756a\u53f7]\u3000\u3000\u3000\u3000\t");
		bufr.append(this.secondAreaCode);
		bufr.append("\n[\u7def\u5ea6]\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\t");
		bufr.append(this.latitude);
		bufr.append("\n[\u7d4c\u5ea6]\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\t");
		bufr.append(this.longitude);
		bufr.append("\n[\u4e8c\u6b21\u7d30\u5206\u533a\u57df\u304b\u306a\u6f22\u5b57\u540d]\u3000\t");
		bufr.append(this.secondAreaNameKanji);
		bufr.append("\n[\u4e8c\u6b21\u7d30\u5206\u533a\u57df\u534a\u89d2\u30ab\u30ca\u540d]\u3000\t");
		bufr.append(this.secondAreaNameKana);
		bufr.append("\n[\u5bfe\u5fdc\u3059\u308b\u4e00\u6b21\u7d30\u5206\u533a\u57df\u756a\u53f7]\t");
		bufr.append(this.firstAreaCode);
		bufr.append("\n");

		return bufr.toString();
	}
}
