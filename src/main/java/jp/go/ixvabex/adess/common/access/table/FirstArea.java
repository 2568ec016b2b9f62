/*
 * Holds one area entry: a code, latitude and longitude, several name strings and two related
 * prefecture codes. Values are filled through the protected setters and read through public
 * getters and the Chiten methods. The keyNum fixed at construction selects both the label from
 * getType and the ordering in compareTo. Equality and hashing look only at the area code, so
 * entries built with different keyNum values but the same code are equal. The two toString forms
 * render every field as labeled, tab-separated lines.
 */
package jp.go.ixvabex.adess.common.access.table;

public class FirstArea implements Chiten, Comparable {

	private String firstAreaCode ;
	private float latitude ;
	private float longitude ;
	private String firstAreaNameKanji ;
	private String firstAreaNameKanji2 ;
	private String firstAreaNameKanjiW ;
	private String firstAreaNameKanaW ;
	private String prefectureAreaCode ;
	private String prefectureAreaCodeW ;

	/**
	 * Only the values 2 and 10 are given a distinct meaning. Any other value gets the default type
	 * label, and compareTo returns 0 for every pair.
	 */
	private final int keyNum ;

	/**
	 * The constructor and all setters are protected, so instances are created and populated only
	 * from this package or from subclasses.
	 */
	protected FirstArea(int keyNum) {
		this.keyNum = keyNum ;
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


	protected void setFirstAreaNameKanji(String firstAreaNameKanji) {
		this.firstAreaNameKanji = firstAreaNameKanji;
	}


	protected void setFirstAreaNameKanji2(String firstAreaNameKanji2) {
		this.firstAreaNameKanji2 = firstAreaNameKanji2;
	}


	protected void setFirstAreaNameKanjiW(String firstAreaNameKanjiW) {
		this.firstAreaNameKanjiW = firstAreaNameKanjiW;
	}


	protected void setFirstAreaNameKanaW(String firstAreaNameKanaW) {
		this.firstAreaNameKanaW = firstAreaNameKanaW;
	}


	protected void setPrefectureAreaCode(String prefectureAreaCode) {
		this.prefectureAreaCode = prefectureAreaCode;
	}


	protected void setPrefectureAreaCodeW(String prefectureAreaCodeW) {
		this.prefectureAreaCodeW = prefectureAreaCodeW;
	}


	public String getFirstAreaNameKanji2() {
		return firstAreaNameKanji2;
	}


	public String getFirstAreaNameKanjiW() {
		return firstAreaNameKanjiW;
	}


	public String getFirstAreaNameKanaW() {
		return firstAreaNameKanaW;
	}


	public String getPrefectureAreaCode() {
		return prefectureAreaCode;
	}


	public String getPrefectureAreaCodeW() {
		return prefectureAreaCodeW;
	}


	public String getFirstAreaCode() {
		return firstAreaCode;
	}

	/* (非 Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.table.Chiten#getCode()
	 */
	public String getCode() {
		return getFirstAreaCode();
	}

	/* (非 Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.table.Chiten#getLatitude()
	 */
	public float getLatitude() {
		return latitude;
	}

	/* (非 Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.table.Chiten#getLongitude()
	 */
	public float getLongitude() {
		return longitude;
	}

	public String getFirstAreaNameKanji() {
		return firstAreaNameKanji;
	}

	/* (非 Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.table.Chiten#getName()
	 */
	public String getName() {
		return getFirstAreaNameKanji() ;
	}

	/* (非 Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.table.Chiten#getAltitude()
	 */
	public float getAltitude() {
		// no altitude data for this area type
		return NO_VALUE;
	}

	/* (非 Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.table.Chiten#getType()
	 */
	public String getType() {
		// Example: a keyNum of 10 yields "FIRSTAREA_BY_PREFECTUREAREA", while 2 or any other value
		// yields "FIRSTAREA".
		switch(keyNum) {
			case 2 :
				return "FIRSTAREA" ;
			case 10 :
				return "FIRSTAREA_BY_PREFECTUREAREA" ;
			default :
				return "FIRSTAREA" ;
		}
	}

	/* (非 Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		// A non-FirstArea argument, or a keyNum other than 2 or 10, falls through to return 0,
		// which ranks the pair as equal. The compared codes must be non-null on this object, or
		// String.compareTo throws.
		if( o instanceof FirstArea ) {
			FirstArea firstArea = (FirstArea)o ;
			switch(keyNum) {
				case 2 :
					return firstAreaCode.compareTo(firstArea.firstAreaCode) ;
				case 10 :
					// Example: prefecture codes "01" and "02" decide the order outright. If both
					// are "01", the order falls through to the area code.
					int ret = prefectureAreaCodeW.compareTo(firstArea.prefectureAreaCodeW) ;
					if( ret != 0 ) {
						return ret ;
					}
					return firstAreaCode.compareTo(firstArea.firstAreaCode) ;
			}
		}
		return 0;
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if( !(o instanceof FirstArea) ) {
			return false ;
		}
		FirstArea firstArea = (FirstArea)o ;
		// Only the area code counts. keyNum, coordinates and names are ignored here, which matches
		// hashCode.
		return firstAreaCode.equals(firstArea.firstAreaCode) ;
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// A null code hashes to 0 rather than throwing.
		return firstAreaCode == null ? 0 : firstAreaCode.hashCode() ;
	}

	public String toString() {
		StringBuffer bufr = new StringBuffer() ;
		// Full-width space padding in each label lines the tab-separated values up. Unlike the
		// prefixed form, this output ends with a newline.
		bufr.append("[一次細分区域番号]　　　　　　　　　　"+"\t"+firstAreaCode) ;
		bufr.append("\n[緯度]　　　　　　　　　　　　　　　　"+"\t"+latitude) ;
		bufr.append("\n[経度]　　　　　　　　　　　　　　　　"+"\t"+longitude) ;
		bufr.append("\n[一次細分区域かな漢字名]　　　　　　　"+"\t"+firstAreaNameKanji) ;
		bufr.append("\n[一次細分区域かな漢字名２]　　　　　　"+"\t"+firstAreaNameKanji2) ;
		bufr.append("\n[警報・注意報用一次細分区域かな漢字名]"+"\t"+firstAreaNameKanjiW) ;
		bufr.append("\n[警報・注意報用一次細分区域半角カナ名]"+"\t"+firstAreaNameKanaW) ;
		bufr.append("\n[対応する府県予報区番号]　　　　　　　"+"\t"+prefectureAreaCode) ;
		bufr.append("\n[対応する注意報・警報用府県予報区番号]"+"\t"+prefectureAreaCodeW) ;
		bufr.append("\n") ;

		return bufr.toString() ;
	}

	/**
	 * Every line, including the first, starts with a newline followed by the prefix, and no
	 * trailing newline is added. This lets the block be appended after other text at an indent.
	 */
	public String toString(String prefix) {
		StringBuffer bufr = new StringBuffer() ;
		bufr.append("\n"+prefix+"[一次細分区域番号]　　　　　　　　　　"+"\t"+firstAreaCode) ;
		bufr.append("\n"+prefix+"[緯度]　　　　　　　　　　　　　　　　"+"\t"+latitude) ;
		bufr.append("\n"+prefix+"[経度]　　　　　　　　　　　　　　　　"+"\t"+longitude) ;
		bufr.append("\n"+prefix+"[一次細分区域かな漢字名]　　　　　　　"+"\t"+firstAreaNameKanji) ;
		bufr.append("\n"+prefix+"[一次細分区域かな漢字名２]　　　　　　"+"\t"+firstAreaNameKanji2) ;
		bufr.append("\n"+prefix+"[警報・注意報用一次細分区域かな漢字名]"+"\t"+firstAreaNameKanjiW) ;
		bufr.append("\n"+prefix+"[警報・注意報用一次細分区域半角カナ名]"+"\t"+firstAreaNameKanaW) ;
		bufr.append("\n"+prefix+"[対応する府県予報区番号]　　　　　　　"+"\t"+prefectureAreaCode) ;
		bufr.append("\n"+prefix+"[対応する注意報・警報用府県予報区番号]"+"\t"+prefectureAreaCodeW) ;
		return bufr.toString() ;
	}
}
