/*
 * Holds one municipality row (code, position, kanji and reading names, matching second-area code),
 * filled through the protected setters and read through the public getters and Chiten accessors.
 * The key column number given at construction picks both the type label and the sort order.
 * Equality and hashing look only at the municipality code, whatever the key.
 */
package jp.go.ixvabex.adess.common.access.table;

/**
 * 
 * 市区町村のクラス
 *
 */
public class MunicipalityArea implements Chiten, Comparable {

    private String municipalityCode; // 市町村番号
    private float latitude; // 緯度
    private float longitude; // 経度
    private String municipalityNameKanji; // 市区町村漢字名称
    private String municipalityNameReading; // 市区町村読み仮名称
    private String secondAreaCode; // 対応する二次細分区域番号
    /**
     * Key column number: 2 sorts and labels by municipality code, 7 by second-area code first; it
     * is fixed for the object's life.
     */
    private final int keyNum;

    /**
     * @param keyNum キーとなるカラム番号
     */
    protected MunicipalityArea(int keyNum) {
        this.keyNum = keyNum;
    }
    /**
     * 緯度
     * 
     * @param latitude 緯度
     */
    protected void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    /**
     * 経度
     * 
     * @param longitude 経度
     */
    protected void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    /**
     * 市町村番号
     * 
     * @param municipalityCode 市町村番号
     */
    protected void setMunicipalityCode(String municipalityCode) {
        this.municipalityCode = municipalityCode;
    }

    /**
     * 市区町村漢字名称
     * 
     * @param municipalityNameKanji 市区町村漢字名称
     */
    protected void setMunicipalityNameKanji(String municipalityNameKanji) {
        this.municipalityNameKanji = municipalityNameKanji;
    }

    /**
     * 市区町村読み仮名称
     * 
     * @param municipalityNameReading 市区町村読み仮名称
     */
    protected void setMunicipalityNameReading(String municipalityNameReading) {
        this.municipalityNameReading = municipalityNameReading;
    }

    /**
     * 対応する二次細分区域番号
     * 
     * @param secondAreaCode 対応する二次細分区域番号
     */
    protected void setSecondAreaCode(String secondAreaCode) {
        this.secondAreaCode = secondAreaCode;
    }

    /*
     * (非 Javadoc)
     * 
     * @see Chiten#getLatitude()
     */
    public float getLatitude() {
        return latitude;
    }

    /*
     * (非 Javadoc)
     * 
     * @see Chiten#getLongitude()
     */
    public float getLongitude() {
        return longitude;
    }

    /**
     * 市町村番号
     * 
     * @return 市町村番号
     */
    public String getMunicipalityCode() {
        return municipalityCode;
    }

    /**
     * 市区町村漢字名称
     * 
     * @return 市区町村漢字名称
     */
    public String getMunicipalityNameKanji() {
        return municipalityNameKanji;
    }

    /**
     * 市区町村読み仮名称
     * 
     * @return 市区町村読み仮名称
     */
    public String getMunicipalityNameReading() {
        return municipalityNameReading;
    }

    /**
     * 対応する二次細分区域番号
     * 
     * @return 対応する二次細分区域番号
     */
    public String getSecondAreaCode() {
        return secondAreaCode;
    }

    /*
     * (非 Javadoc)
     * 
     * @see Chiten#getAltitude()
     */
    public float getAltitude() {
        // No altitude is kept for a municipality, so the Chiten no-value marker is returned.
        return NO_VALUE;
    }
    /**
     * The Chiten code is always the municipality code, even when the object is keyed by second
     * area.
     */
    public String getCode() {
        return getMunicipalityCode();
    }
    /*
     * (非 Javadoc)
     * 
     * @see Chiten#getName()
     */
    public String getName() {
        return this.getMunicipalityNameKanji();
    }

    /**
     * Maps the key number back to a group name; any number other than 7 gives the plain group
     * name.
     */
    public String getType() {
        switch(keyNum){
        case 2:
            return "MUNICIPALITYAREA";
        case 7:
            return "MUNICIPALITYAREA_BY_SECONDAREA";
        default:
            return "MUNICIPALITYAREA";
        }
    }
    /**
     * The order comes from the receiver's key number. With key 7, second areas "A" and "B" decide
     * alone; with equal second areas, municipality codes "01" and "02" give a negative result. Any
     * other key, or an argument that is not a MunicipalityArea, compares as equal (0). The codes
     * compared must be non-null.
     */
    public int compareTo(Object o) {
        if(o instanceof MunicipalityArea){
            MunicipalityArea municipalityArea = (MunicipalityArea) o;
            switch(keyNum){
            case 2:
                return this.municipalityCode.compareTo	(municipalityArea.municipalityCode);
            case 7:{
                int ret = this.secondAreaCode.compareTo	(municipalityArea.secondAreaCode);
                if(ret != 0)
                    return ret;
                return this.municipalityCode.compareTo	(municipalityArea.municipalityCode);
            }
            }
        }
        return 0;
    }
    /**
     * Two areas are equal when their municipality codes match, regardless of key number or other
     * fields; the receiver's code must be non-null.
     */
    public boolean equals(Object o){
        if (!(o instanceof MunicipalityArea)){
            return false;
        }
        MunicipalityArea municipalityArea = (MunicipalityArea) o;
        return municipalityCode.equals(municipalityArea.municipalityCode);
    }
    /**
     * Hashes the same single field that equals uses, with 0 for a null code.
     */
    public int hashCode(){
        return municipalityCode==null?0:municipalityCode.hashCode();
    }
    public String toString() {

        StringBuffer bufr = new StringBuffer();
        // Writes one labelled line per field, padded with full-width spaces and a tab.
        bufr.append("[市町村番号]　　　　　　　\t"+municipalityCode);
        bufr.append("\n[緯度]　　　　　　　　　　\t"+latitude);
        bufr.append("\n[経度]　　　　　　　　　　\t"+longitude);

        bufr.append("\n[市町村かな漢字名]　　　　\t"+municipalityNameKanji);
        bufr.append("\n[市町村読み仮名]　　　　　\t"+municipalityNameReading);
        bufr.append("\n[対応する二次細分区域番号]\t"+secondAreaCode);
        bufr.append("\n");
        return bufr.toString();

    }
}
