/*
 * A point record identified by a type string and a code, with name, position, altitude, advisory
 * and warning levels, and a data kind filled in through setters. TakashioNumberConfig creates
 * these with the type fixed to TAKASHIO_NUMBER. Equality and hashing use type and code, while
 * ordering uses code alone.
 */
package jp.go.ixvabex.adess.common.access.table;

import java.io.Serializable;

public class TakashioNumber implements Comparable, Serializable, Chiten {

    private final String type;
    private final String code;
    
    private String name;
    private float latitude;
    private float longitude;
    private float altitude;
    private int advisoryLevel;
    private int warningLevel;
    private String dataKind;

    /**
     * Rejecting a null type or code up front lets equals, hashCode and compareTo dereference both
     * fields without null checks. All other fields keep their zero or null defaults until set.
     */
    public TakashioNumber(String type, String lcode) {
        if (type == null || lcode == null) {
            throw new NullPointerException();
        }
        this.type = type;
        this.code = lcode;
    }
    
    public String getType() {
        return type;
    }

    public float getAltitude() {
        return altitude;
    }

    public float getLatitude() {
        return latitude;
    }
    
    public String getCode() {
        return code;
    }
    
    public float getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }
    
    public int getAdvisoryLevel() {
        return advisoryLevel;
    }
    
    public String getDataKind() {
		return dataKind;
	}
    
	public void setDataKind(String dataKind) {
		this.dataKind = dataKind;
	}

	public void setAdvisoryLevel(int advisoryLevel) {
        this.advisoryLevel = advisoryLevel;
    }

    public int getWarningLevel() {
        return warningLevel;
    }

    public void setWarningLevel(int warningLevel) {
        this.warningLevel = warningLevel;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Orders by code string only. Any argument that is not a TakashioNumber throws
     * ClassCastException.
     */
    public int compareTo(Object o) {
        TakashioNumber chiten = (TakashioNumber) o;
        return this.code.compareTo(chiten.code);
    }

    /**
     * Any Chiten with an equal type and code counts as equal, not just another TakashioNumber.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Chiten)) {
            return false;
        }
        Chiten chiten = (Chiten) obj;
        return this.type.equals(chiten.getType()) &&
                this.code.equals(chiten.getCode());
    }

    /**
     * Combines the same two fields that equals compares, so equal TakashioNumbers hash alike.
     */
    public int hashCode() {
        return this.type.hashCode() * 31 + this.code.hashCode();
    }
    
    /**
     * Type and dataKind are not printed.
     */
    public String toString() {
        StringBuffer bufr = new StringBuffer();
        bufr.append("[地点コード]\t" + code);
        bufr.append("\n[地点名]　　\t" + name);
        bufr.append("\n[緯度]　　　\t" + latitude);
        bufr.append("\n[経度]　　　\t" + longitude);
        bufr.append("\n[標高]　　　\t" + altitude);
        bufr.append("\n[注意報基準]　　　　　　 \t" + advisoryLevel);
        bufr.append("\n[警報基準]　　　　　　 \t" + warningLevel);
        bufr.append("\n");
        return bufr.toString();
    }

}
