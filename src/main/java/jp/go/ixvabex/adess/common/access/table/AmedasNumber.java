/*
 * Holds one AMEDAS station record, keyed by an immutable station code, and exposes it through
 * Chiten with type "AMEDAS_NUMBER" and the code as a decimal string. Observation dates are kept as
 * millisecond longs, with Long.MIN_VALUE meaning no date; both setter overloads write the same
 * field. Ordering, equality and hashing all derive from the station code, so for two AmedasNumber
 * objects compareTo returns 0 exactly when equals is true. Fields start at Java defaults.
 * toAmedasNumber and AmedasNumberConfig both set the shift pair to NO_VALUE explicitly.
 */
package jp.go.ixvabex.adess.common.access.table;

import java.io.Serializable;
import java.util.Date;

/**
 * アメダス地点番号マスタのレコードを表す、JavaBean。
 * <ul>
 * <li>観測開始・終了年月日はミリ秒単位のlong値で保持し、値がない場合は Long.MIN_VALUE とし、
 * ゲッターでは null を返す
 * <li>シフト緯度経度の値がない場合は、インターフェースChiten で定義した共通値を使用する
 * </ul>
 */
public class AmedasNumber implements Chiten, Comparable, Serializable {

    /**
     * Set once by the constructor; compareTo, equals (through getCode) and hashCode all depend on
     * it.
     */
    private final int stationCode;

    private float latitude;
    private float longitude;
    private float altitude;
    private int prefectureCode;
    private int stationType;
    private String pointCode;
    private String nameKanji;
    private String nameKana;
    private float anemometerHeight;
    private int wmoNumber;
    private int snowPointCode;
    /**
     * Raw millisecond values. Long.MIN_VALUE means no date, while the unset default 0 reads back
     * as the epoch date, not null.
     */
    private long startObsDate;
    private long endObsDate;
    private float shiftLatitude;
    private float shiftLongitude;



    /** これが唯一のコンストラクタ */
    public AmedasNumber(int stationCode) {
	this.stationCode	= stationCode;
    }
    
    
    
    
    // javadocコメントは省略する
    
    public float getAltitude() { 
	return altitude;
    }
    
    public void setAltitude(float altitude) {
	this.altitude = altitude;
    }


    public float getLatitude() { 
	return latitude;
    }

    public void setLatitude(float latitude) {
	this.latitude = latitude;
    }


    public float getLongitude() { 
	return longitude;
    }

    public void setLongitude(float longitude) {
	this.longitude = longitude;
    }


    public int getStationCode() { 
	return stationCode;
    }
    
    /**
     * Stores the value as given, with no null mapping; pass Long.MIN_VALUE to mark the end date as
     * absent.
     */
    public void setEndObsDate(long endObsDate) {
	this.endObsDate = endObsDate;
    }
    
    public void setStartObsDate(long startObsDate) {
	this.startObsDate = startObsDate;
    }


    public float getAnemometerHeight() {
	return anemometerHeight;
    }
    
    public void setAnemometerHeight(float anemometerHeight) {
	this.anemometerHeight = anemometerHeight;
    }


    /**
     * A new Date is built on each call, so changing the returned object does not alter this bean.
     */
    public Date getEndObsDate() {
	return (endObsDate != Long.MIN_VALUE)? new Date(endObsDate) : null;
    }
    
    /**
     * A null Date is stored as Long.MIN_VALUE, the same marker getEndObsDate turns back into null.
     */
    public void setEndObsDate(Date endObsDate) {
	this.endObsDate = (endObsDate != null)? endObsDate.getTime() : Long.MIN_VALUE;
    }


    public String getNameKana() { 
	return nameKana;
    }

    public void setNameKana(String kanaName) { 
	nameKana	= kanaName;
    }
    
    
    public String getPointCode() { 
	return pointCode;
    }
    
    public void setPointCode(String pointCode) {
	this.pointCode = pointCode;
    }


    public int getPrefectureCode() {
	return prefectureCode;
    }
    
    public void setPrefectureCode(int prefectureCode) {
	this.prefectureCode = prefectureCode;
    }


    public int getSnowPointCode() {
	return snowPointCode;
    }
    
    public void setSnowPointCode(int snowPointCode) {
	this.snowPointCode = snowPointCode;
    }


    public Date getStartObsDate() {
	return (startObsDate != Long.MIN_VALUE)? new Date(startObsDate) : null;
    }
    
    /**
     * Same null-to-Long.MIN_VALUE mapping as setEndObsDate(Date).
     */
    public void setStartObsDate(Date startObsDate) {
	this.startObsDate = (startObsDate != null)? startObsDate.getTime() : Long.MIN_VALUE;
    }
    
    public int getStationType() {
	return stationType;
    }
    
    public void setStationType(int stationType) {
	this.stationType = stationType;
    }


    public int getWmoNumber() {
	return wmoNumber;
    }

    public void setWmoNumber(int wmoNumber) {
	this.wmoNumber = wmoNumber;
    }


    public String getNameKanji() { 
	return nameKanji;
    }
    
    public void setNameKanji(String nameKanji) {
	this.nameKanji = nameKanji;
    }


    /**
     * 「アメダスシフト」の際の緯度を返す。<br> 
     * 定数データが存在しない場合は、{@link #NO_VALUE} になる。<br>
     * 
     * @return 「アメダスシフト」の際の緯度の値
     */
    public float getShiftLatitude() {
	return shiftLatitude;
    }


    /** 
     * 「アメダスシフト」の際の緯度プロパティへ値を設定（修正）するためのセッター。<br> 
     * 
     * @param	shiftLatitude	新たに保持させる「アメダスシフト」の際の緯度の値
     */
    public void setShiftLatitude(float shiftLatitude) {
	this.shiftLatitude	= shiftLatitude;
    }
    
    
    /**
     * 「アメダスシフト」の際の経度を返す。<br>
     * 定数データが存在しない場合は、{@link #NO_VALUE} になる。<br>
     * 
     * @return 「アメダスシフト」の際の経度の値
     */
    public float getShiftLongitude() {
	return shiftLongitude;
    }
    
    /**
     * 「アメダスシフト」の際の経度プロパティへ値を設定（修正）するためのセッター。<br>
     * 
     * @param	shiftLongitude	新たに保持させる「アメダスシフト」の際の経度の値
     */
    public void setShiftLongitude(float shiftLongitude) {
	this.shiftLongitude = shiftLongitude;
    }
    
    
    
    /**
     * Dates are printed through the getters, so a missing date prints as "null"; the text ends
     * with a newline.
     */
    public String toString() {
	StringBuffer bufr = new StringBuffer();
	bufr.append("[地点番号]　　　"	+ "\t" + stationCode); 
	bufr.append("\n[緯度]　　　　　"	+ "\t" + latitude); 
	bufr.append("\n[経度]　　　　　"	+ "\t" + longitude); 
	bufr.append("\n[シフト緯度]　　"	+ "\t" + shiftLatitude); 
	bufr.append("\n[シフト経度]　　"	+ "\t" + shiftLongitude); 
	bufr.append("\n[標高]　　　　　"   + "\t" + altitude ); 
	bufr.append("\n[府県番号]　　　"   + "\t" + prefectureCode); 
	bufr.append("\n[観測所の種類]　"   + "\t" + stationType); 
	bufr.append("\n[地点略号]　　　"   + "\t" + pointCode); 
	bufr.append("\n[官署名（漢字）]"   + "\t" + nameKanji); 
	bufr.append("\n[官署名（カナ）]"   + "\t" + nameKana); 
	bufr.append("\n[風速計高]　　　"   + "\t" + anemometerHeight); 
	bufr.append("\n[国際地点番号]　"   + "\t" + wmoNumber); 
	bufr.append("\n[雪観測所]　　　"   + "\t" + snowPointCode); 
	bufr.append("\n[観測開始年月日]"   + "\t" + this.getStartObsDate()); 
	bufr.append("\n[観測終了年月日]"   + "\t" + this.getEndObsDate()); 
	bufr.append("\n"); 
	return bufr.toString();
    }


    /** プリントする時の行頭に付加したい情報文字列を渡す場合に使う */
    public String toString(String prefix) {
	StringBuffer bufr = new StringBuffer();
	bufr.append("\n"+prefix+"[地点番号]　　　"	+ "\t" + stationCode); 
	bufr.append("\n"+prefix+"[緯度]　　　　　"	+ "\t" + latitude); 
	bufr.append("\n"+prefix+"[経度]　　　　　"	+ "\t" + longitude); 
	bufr.append("\n"+prefix+"[シフト緯度]　　"	+ "\t" + shiftLatitude); 
	bufr.append("\n"+prefix+"[シフト経度]　　"	+ "\t" + shiftLongitude); 
	bufr.append("\n"+prefix+"[標高]　　　　　"   + "\t" + altitude ); 
	bufr.append("\n"+prefix+"[府県番号]　　　"   + "\t" + prefectureCode); 
	bufr.append("\n"+prefix+"[観測所の種類]　"   + "\t" + stationType); 
	bufr.append("\n"+prefix+"[地点略号]　　　"   + "\t" + pointCode); 
	bufr.append("\n"+prefix+"[官署名（漢字）]"   + "\t" + nameKanji); 
	bufr.append("\n"+prefix+"[官署名（カナ）]"   + "\t" + nameKana); 
	bufr.append("\n"+prefix+"[風速計高]　　　"   + "\t" + anemometerHeight); 
	bufr.append("\n"+prefix+"[国際地点番号]　"   + "\t" + wmoNumber); 
	bufr.append("\n"+prefix+"[雪観測所]　　　"   + "\t" + snowPointCode); 
	bufr.append("\n"+prefix+"[観測開始年月日]"   + "\t" + this.getStartObsDate()); 
	bufr.append("\n"+prefix+"[観測終了年月日]"   + "\t" + this.getEndObsDate()); 
	return bufr.toString();
    }


    /**
     * Orders by station code, returning the difference of the two codes: 44132 against 45011 gives
     * -879. Passing anything but an AmedasNumber throws ClassCastException.
     */
    public int compareTo(Object o) {
	return this.stationCode - ((AmedasNumber)o).stationCode;
    }


    /**
     * Plain decimal with no padding: station 44132 gives "44132", the string that equals compares.
     */
    public String getCode() {
        return Integer.toString(getStationCode());
    }

    public String getName() {
        return getNameKanji();
    }

    public String getType() {
        return "AMEDAS_NUMBER";
    }

    /**
     * 種別とコードが一致する場合に、同じ施設と判定する。
     */
    public boolean equals(Object obj) {
        // Any Chiten can match, not only an AmedasNumber: another implementation returning type
        // "AMEDAS_NUMBER" and code "44132" equals station 44132. null is not a Chiten, so it gives
        // false.
        if (obj instanceof Chiten) {
            Chiten chiten = (Chiten)obj;
            if (getType().equals(chiten.getType())) {
                return (getCode().equals(chiten.getCode())) ? true : false;
            } else {
                // 種別が異なる場合は異なる施設と判定する
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 地点番号を8bitシフトした値をハッシュ値として返す。
     */
    public int hashCode() {
        // Only the station code feeds the hash, so two equal AmedasNumber objects share a hash:
        // 44132 << 8 = 11297792.
        return stationCode << 8;
    }

}
