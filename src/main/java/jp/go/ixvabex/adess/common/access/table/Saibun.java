package jp.go.ixvabex.adess.common.access.table;

import java.io.Serializable;

/**
 * Holds one subdivision row joined with its prefecture columns. Identity rests only on
 * saibun3Code: equals, hashCode and compareTo ignore every other field, so two rows with the same
 * code but different names count as the same entry in sets and maps.
 */
public class Saibun extends Prefecture implements Comparable, Serializable{
	private int saibun3Code;
	private String saibun3Kanji;
	private String saibun3Kana;
	private String saibun3Alpha;
	private int saibun2Code;
	private String saibun2Kanji;
	private String saibun2Kana;
	private String saibun2Alpha;
	private int saibun1Code;
	private String saibun1Kanji;
	private String saibun1Kana;
	private String saibun1Alpha;
	private int fukenCode;
	private String fukenKanji;
	private String fukenKana;
	private String fukenAlpha;
	private int recordLevel;
	/**
	 * Rain thresholds are plain ints with no range or ordering check between the warning and
	 * advisory values.
	 */
	private int warn1HourRain;
	private int warn3HourRain;
	private int warn24HourRain;
	private int advisory1HourRain;
	private int advisory3HourRain;
	private int advisory24HourRain;
	private int wmoNumber;

	/**
	 * Leaves saibun3Code at 0, the code SaibunConfig.getTableData treats as "no row". Set the code
	 * before using the instance as a key.
	 */
	public Saibun(){
	}

	/**
	 * An instance built from the code alone equals any loaded row with that code and hashes the
	 * same. It can therefore serve as a lookup probe in hash-based collections.
	 */
	public Saibun(int saibunshubuncode){
		this.saibun3Code = saibunshubuncode;
	}

    /**
     * @return Returns the advisory1HourRain.
     */
    public int getAdvisory1HourRain() {
        return advisory1HourRain;
    }

    public void setAdvisory1HourRain(int advisory1HourRain) {
        this.advisory1HourRain = advisory1HourRain;
    }
    /**
     * @return Returns the advisory24HourRain.
     */
    public int getAdvisory24HourRain() {
        return advisory24HourRain;
    }
    /**
     * @param advisory24HourRain The advisory24HourRain to set.
     */
    public void setAdvisory24HourRain(int advisory24HourRain) {
        this.advisory24HourRain = advisory24HourRain;
    }
    /**
     * @return Returns the advisory3HourRain.
     */
    public int getAdvisory3HourRain() {
        return advisory3HourRain;
    }
    /**
     * @param advisory3HourRain The advisory3HourRain to set.
     */
    public void setAdvisory3HourRain(int advisory3HourRain) {
        this.advisory3HourRain = advisory3HourRain;
    }
    /**
     * @return Returns the fukenAlpha.
     */
    public String getFukenAlpha() {
        return fukenAlpha;
    }
    /**
     * @param fukenAlpha The fukenAlpha to set.
     */
    public void setFukenAlpha(String fukenAlpha) {
        this.fukenAlpha = fukenAlpha;
    }
    /**
     * @return Returns the fukenCode.
     */
    public int getFukenCode() {
        return fukenCode;
    }
    /**
     * @param fukenCode The fukenCode to set.
     */
    public void setFukenCode(int fukenCode) {
        this.fukenCode = fukenCode;
    }
    /**
     * @return Returns the fukenKana.
     */
    public String getFukenKana() {
        return fukenKana;
    }
    /**
     * @param fukenKana The fukenKana to set.
     */
    public void setFukenKana(String fukenKana) {
        this.fukenKana = fukenKana;
    }
    /**
     * @return Returns the fukenKanji.
     */
    public String getFukenKanji() {
        return fukenKanji;
    }
    /**
     * @param fukenKanji The fukenKanji to set.
     */
    public void setFukenKanji(String fukenKanji) {
        this.fukenKanji = fukenKanji;
    }
    /**
     * @return Returns the recordLevel.
     */
    public int getRecordLevel() {
        return recordLevel;
    }
    /**
     * @param recordLevel The recordLevel to set.
     */
    public void setRecordLevel(int recordLevel) {
        this.recordLevel = recordLevel;
    }
    /**
     * @return Returns the saibun1Alpha.
     */
    public String getSaibun1Alpha() {
        return saibun1Alpha;
    }
    /**
     * @param saibun1Alpha The saibun1Alpha to set.
     */
    public void setSaibun1Alpha(String saibun1Alpha) {
        this.saibun1Alpha = saibun1Alpha;
    }
    /**
     * @return Returns the saibun1Code.
     */
    public int getSaibun1Code() {
        return saibun1Code;
    }
    /**
     * @param saibun1Code The saibun1Code to set.
     */
    public void setSaibun1Code(int saibun1Code) {
        this.saibun1Code = saibun1Code;
    }
    /**
     * @return Returns the saibun1Kana.
     */
    public String getSaibun1Kana() {
        return saibun1Kana;
    }
    /**
     * @param saibun1Kana The saibun1Kana to set.
     */
    public void setSaibun1Kana(String saibun1Kana) {
        this.saibun1Kana = saibun1Kana;
    }
    /**
     * @return Returns the saibun1Kanji.
     */
    public String getSaibun1Kanji() {
        return saibun1Kanji;
    }
    /**
     * @param saibun1Kanji The saibun1Kanji to set.
     */
    public void setSaibun1Kanji(String saibun1Kanji) {
        this.saibun1Kanji = saibun1Kanji;
    }
    /**
     * @return Returns the saibun2Alpha.
     */
    public String getSaibun2Alpha() {
        return saibun2Alpha;
    }
    /**
     * @param saibun2Alpha The saibun2Alpha to set.
     */
    public void setSaibun2Alpha(String saibun2Alpha) {
        this.saibun2Alpha = saibun2Alpha;
    }
    /**
     * @return Returns the saibun2Code.
     */
    public int getSaibun2Code() {
        return saibun2Code;
    }
    /**
     * @param saibun2Code The saibun2Code to set.
     */
    public void setSaibun2Code(int saibun2Code) {
        this.saibun2Code = saibun2Code;
    }
    /**
     * @return Returns the saibun2Kana.
     */
    public String getSaibun2Kana() {
        return saibun2Kana;
    }
    /**
     * @param saibun2Kana The saibun2Kana to set.
     */
    public void setSaibun2Kana(String saibun2Kana) {
        this.saibun2Kana = saibun2Kana;
    }
    /**
     * @return Returns the saibun2Kanji.
     */
    public String getSaibun2Kanji() {
        return saibun2Kanji;
    }
    /**
     * @param saibun2Kanji The saibun2Kanji to set.
     */
    public void setSaibun2Kanji(String saibun2Kanji) {
        this.saibun2Kanji = saibun2Kanji;
    }
    /**
     * @return Returns the saibun3Alpha.
     */
    public String getSaibun3Alpha() {
        return saibun3Alpha;
    }
    /**
     * @param saibun3Alpha The saibun3Alpha to set.
     */
    public void setSaibun3Alpha(String saibun3Alpha) {
        this.saibun3Alpha = saibun3Alpha;
    }
    /**
     * @param saibunshubuncode The saibun3Code to set.
     */
    public void setSaibun3Code(int saibunshubuncode){
		this.saibun3Code = saibunshubuncode;
    }

    /**
     * @return Returns the saibun3Code.
     */
    public int getSaibun3Code() {
        return saibun3Code;
    }
    /**
     * @return Returns the saibun3Kana.
     */
    public String getSaibun3Kana() {
        return saibun3Kana;
    }
    /**
     * @param saibun3Kana The saibun3Kana to set.
     */
    public void setSaibun3Kana(String saibun3Kana) {
        this.saibun3Kana = saibun3Kana;
    }
    /**
     * @return Returns the saibun3Kanji.
     */
    public String getSaibun3Kanji() {
        return saibun3Kanji;
    }
    /**
     * @param saibun3Kanji The saibun3Kanji to set.
     */
    public void setSaibun3Kanji(String saibun3Kanji) {
        this.saibun3Kanji = saibun3Kanji;
    }
    /**
     * @return Returns the warn1HourRain.
     */
    public int getWarn1HourRain() {
        return warn1HourRain;
    }
    /**
     * @param warn1HourRain The warn1HourRain to set.
     */
    public void setWarn1HourRain(int warn1HourRain) {
        this.warn1HourRain = warn1HourRain;
    }
    /**
     * @return Returns the warn24HourRain.
     */
    public int getWarn24HourRain() {
        return warn24HourRain;
    }
    /**
     * @param warn24HourRain The warn24HourRain to set.
     */
    public void setWarn24HourRain(int warn24HourRain) {
        this.warn24HourRain = warn24HourRain;
    }
    /**
     * @return Returns the warn3HourRain.
     */
    public int getWarn3HourRain() {
        return warn3HourRain;
    }
    /**
     * @param warn3HourRain The warn3HourRain to set.
     */
    public void setWarn3HourRain(int warn3HourRain) {
        this.warn3HourRain = warn3HourRain;
    }

    /**
     * @return Returns the wmoNumber.
     */
    public int getWmoNumber() {
        return wmoNumber;
    }
	/**
	 * @param wmoNumber The wmoNumber to set.
	 */
	public void setWmoNumber(int wmoNumber) {
		this.wmoNumber = wmoNumber;
	}
	/**
	 * Orders ascending by saibun3Code only; for example, code 3 against code 5 gives -2. Any
	 * argument that is not a Saibun causes a ClassCastException.
	 */
	public int compareTo(Object o){
		return this.saibun3Code - ((Saibun)o).saibun3Code;
	}

	/**
	 * Uses only saibun3Code, matching equals, so equal codes always give equal hashes. For
	 * example, code 5 gives 5 << 8 = 1280.
	 */
	public int hashCode(){
		return this.saibun3Code << 8;
	}

	/**
	 * Builds a multi-line dump with one label, tab and value per line. Lines run from level 3 to
	 * level 1, then the prefecture fields, rain thresholds and wmoNumber. Null names print as
	 * "null".
	 */
	public String toString(){
		StringBuffer bufr = new StringBuffer();
		bufr.append("[\uff13\u6b21\u7d30\u5206\u30b3\u30fc\u30c9]\u3000\u3000\u3000\u3000\u3000\u3000\t");
		bufr.append( saibun3Code );
		bufr.append("\n[\uff13\u6b21\u7d30\u5206\u540d\uff08\u6f22\u5b57\uff09]\u3000\u3000\u3000\u3000\t");
		bufr.append( saibun3Kanji );
		bufr.append("\n[\uff13\u6b21\u7d30\u5206\u540d\uff08\u3072\u3089\u304c\u306a\uff09]\u3000\u3000\t");
		bufr.append( saibun3Kana );
		bufr.append("\n[\uff13\u6b21\u7d30\u5206\u540d\uff08\u82f1\u5b57\uff09]\u3000\u3000\u3000\u3000\t");
		bufr.append( saibun3Alpha );
		bufr.append("\n[\uff12\u6b21\u7d30\u5206\u30b3\u30fc\u30c9]\u3000\u3000\u3000\u3000\u3000\u3000\t");
		bufr.append( saibun2Code );
		bufr.append("\n[\uff12\u6b21\u7d30\u5206\u540d\uff08\u6f22\u5b57\uff09]\u3000\u3000\u3000\u3000\t");
		bufr.append( saibun2Kanji );
		bufr.append("\n[\uff12\u6b21\u7d30\u5206\u540d\uff08\u3072\u3089\u304c\u306a\uff09]\u3000\u3000\t");
		bufr.append( saibun2Kana );
		bufr.append("\n[\uff12\u6b21\u7d30\u5206\u540d\uff08\u82f1\u5b57\uff09]\u3000\u3000\u3000\u3000\t");
		bufr.append( saibun2Alpha );
		bufr.append("\n[\uff11\u6b21\u7d30\u5206\u30b3\u30fc\u30c9]\u3000\u3000\u3000\u3000\u3000\u3000\t");
		bufr.append( saibun1Code );
		bufr.append("\n[\uff11\u6b21\u7d30\u5206\u540d\uff08\u6f22\u5b57\uff09]\u3000\u3000\u3000\u3000\t");
		bufr.append( saibun1Kanji );
		bufr.append("\n[\uff11\u6b21\u7d30\u5206\u540d\uff08\u3072\u3089\u304c\u306a\uff09]\u3000\u3000\t");
		bufr.append( saibun1Kana );
		bufr.append("\n[\uff11\u6b21\u7d30\u5206\u540d\uff08\u82f1\u5b57\uff09]\u3000\u3000\u3000\u3000\t");
		bufr.append( saibun1Alpha );
		bufr.append("\n[\u5e9c\u770c\u4e88\u5831\u533a\u30b3\u30fc\u30c9]\u3000\u3000\u3000\u3000\u3000\t");
		bufr.append( fukenCode );
		bufr.append("\n[\u5e9c\u770c\u4e88\u5831\u533a\u540d\uff08\u6f22\u5b57\uff09]\u3000\u3000\u3000\t");
		bufr.append( fukenKanji );
		bufr.append("\n[\u5e9c\u770c\u4e88\u5831\u533a\u540d\uff08\u3072\u3089\u304c\u306a\uff09]\u3000\t");
		bufr.append( fukenKana );
		bufr.append("\n[\u5e9c\u770c\u4e88\u5831\u533a\u540d\uff08\u82f1\u5b57\uff09]\u3000\u3000\u3000\t");
		bufr.append( fukenAlpha );
		bufr.append("\n[\u8a18\u9332\u7684\u77ed\u6642\u9593\u5927\u96e8\u57fa\u6e96]\u3000\u3000\u3000\t");
		bufr.append( recordLevel );
		bufr.append("\n[\u5927\u96e8\u8b66\u5831\u57fa\u6e96\uff08\uff11\u6642\u9593\uff09]\u3000\u3000\t");
		bufr.append( warn1HourRain );
		bufr.append("\n[\u5927\u96e8\u8b66\u5831\u57fa\u6e96\uff08\uff13\u6642\u9593\uff09]\u3000\u3000\t");
		bufr.append( warn3HourRain );
		bufr.append("\n[\u5927\u96e8\u8b66\u5831\u57fa\u6e96\uff08\uff12\uff14\u6642\u9593\uff09]\u3000\t");
		bufr.append( warn24HourRain );
		bufr.append("\n[\u5927\u96e8\u6ce8\u610f\u5831\u57fa\u6e96\uff08\uff11\u6642\u9593\uff09]\u3000\t");
		bufr.append( advisory1HourRain );
		bufr.append("\n[\u5927\u96e8\u6ce8\u610f\u5831\u57fa\u6e96\uff08\uff13\u6642\u9593\uff09]\u3000\t");
		bufr.append( advisory3HourRain );
		bufr.append("\n[\u5927\u96e8\u6ce8\u610f\u5831\u57fa\u6e96\uff08\uff12\uff14\u6642\u9593\uff09]\t");
		bufr.append( advisory24HourRain );
		bufr.append("\n[\u62c5\u5f53\u5b98\u7f72\u5730\u70b9\u7565\u53f7]\u3000\u3000\u3000\u3000\u3000\t");
		bufr.append( wmoNumber );
		bufr.append("\n");
		// Prefecture's own text follows after the trailing newline, so it always comes last.
		bufr.append(super.toString());

		return bufr.toString();
	}
	/**
	 * A null or non-Saibun argument returns false through instanceof. Subclass instances with the
	 * same code compare equal.
	 */
	public boolean equals(Object obj){
		if( !(obj instanceof Saibun)){
			return false;
		}

		return saibun3Code == ((Saibun)obj).saibun3Code;
	}


}
