/*
 * Holds one wave observation point, adding a sea-grid latitude and longitude to the code, name and
 * position kept by DefaultChiten. Equality, ordering and hashing all rely on the point code alone.
 * Two objects with the same code but different coordinates are therefore equal and share a hash.
 */
package jp.go.ixvabex.adess.common.access.table;

/**
 *
 * 波浪地点コードを定義するためのクラスです。
 */
public class SeawaveNumber extends DefaultChiten{

	private float latitudeOnSea;
	private float longitudeOnSea;

	public SeawaveNumber( String lcode ){
		// Every instance passes the same type literal that SeawaveNumberConfig uses for its own
		// settings.
		super("SEAWAVE_NUMBER", lcode);
	}

	/**
	 * 海上格子緯度を返す。
	 *
	 * @return
	 */
	public float getLatitudeOnSea(){
		return latitudeOnSea;
	}

	/**
	 * 海上格子緯度を設定します。
	 *
	 * @param latitudeOnSea
	 */
	protected void setLatitudeOnSea(float latitudeOnSea) {
		// The setters are protected, so the sea coordinates are filled after construction by the
		// config in this package.
		this.latitudeOnSea = latitudeOnSea;
	}

	/**
	 * 海上格子経度を返す。
	 *
	 * @return
	 */
	public float getLongitudeOnSea(){
		return longitudeOnSea;
	}

	/**
	 * 海上格子経度を設定します。
	 *
	 * @param longitudeOnSea The longitudeOnSea to set.
	 */
	protected void setLongitudeOnSea(float longitudeOnSea) {
		this.longitudeOnSea = longitudeOnSea;
	}

    /**
	 * 比較対象のSeawaveNumberの地点コードと比較します。
     */
	public int compareTo(Object o) {
		// An argument of any other type compares as 0.
		if ((o instanceof SeawaveNumber) == false) {
			return 0;
		}
		SeawaveNumber num = (SeawaveNumber)o;
		// Codes are compared as strings, so "10" sorts before "9".
		return this.getCode().compareTo(num.getCode());
	}

    public boolean equals(Object obj){
		if( !(obj instanceof SeawaveNumber)){
			return false;
		}
		SeawaveNumber num = (SeawaveNumber)obj;
		return this.getCode().equals(num.getCode());
    }

    /** SeawaveNumberの地点コードのhash値を返します。*/
    public int hashCode(){
    	// Hashing the code keeps hashCode consistent with equals, which also compares only the
    	// code.
    	return this.getCode().hashCode();
    }

	/**
	 * Lists code, name, latitude, longitude, altitude and the two sea-grid values, one per line,
	 * ending with a newline.
	 */
	public String toString(){
		StringBuffer bufr = new StringBuffer();
		bufr.append("[\u5730\u70b9\u30b3\u30fc\u30c9]\u3000\t"+this.getCode());
		bufr.append("\n[\u5730\u70b9\u540d]\u3000\u3000\u3000\t"+this.getName());
		bufr.append("\n[\u7def\u5ea6]\u3000\u3000\u3000\u3000\t"+this.getLatitude());
		bufr.append("\n[\u7d4c\u5ea6]\u3000\u3000\u3000\u3000\t"+this.getLongitude());
		bufr.append("\n[\u6a19\u9ad8]\u3000\u3000\u3000\u3000\t"+this.getAltitude());
		bufr.append("\n[\u6d77\u4e0a\u683c\u5b50\u7def\u5ea6]\t"+this.latitudeOnSea);
		bufr.append("\n[\u6d77\u4e0a\u683c\u5b50\u7d4c\u5ea6]\t"+this.longitudeOnSea);
		bufr.append("\n");
		return bufr.toString();
	} 
}
