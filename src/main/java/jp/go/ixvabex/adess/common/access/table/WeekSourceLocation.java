/*
 * Represents a weekly forecast area as a Chiten point. Its code and name come from the source XML,
 * and the access class in this package first stores the raw AmedasNumber and FirstArea codes, then
 * resolves them and attaches the objects. Position comes from the attached first area. Ordering,
 * equality and hashing all use the forecast area code alone.
 */
package jp.go.ixvabex.adess.common.access.table;

public class WeekSourceLocation implements Chiten, Comparable {

    private String forecastAreaCode;

    private String forecastAreaName;

    private AmedasNumber amedas;

    private FirstArea firstArea;

    private String normalPointCode;

    /**
     * Raw code from the XML, used as the lookup key when the matching AmedasNumber is attached.
     */
    private String amedasCode;

    /**
     * Raw code from the XML, used as the lookup key when the matching FirstArea is attached.
     */
    private String firstAreaCode;

    protected void setForecastAreaCode(String forecastAreaCode) {
        this.forecastAreaCode = forecastAreaCode;
    }

    protected void setForecastAreaName(String forecastAreaName) {
        this.forecastAreaName = forecastAreaName;
    }

    protected void setAmedas(AmedasNumber amedas) {
        this.amedas = amedas;
    }

    protected void setFirstArea(FirstArea firstArea) {
        this.firstArea = firstArea;
    }
    
    protected void setNormalPointCode(String normalPointCode) {
        this.normalPointCode = normalPointCode;
    }
    
    /**
     * A forecast area carries no altitude, so the Chiten placeholder NO_VALUE is returned.
     */
    public float getAltitude() {
        return NO_VALUE;
    }

    public String getForecastAreaCode() {
        return forecastAreaCode;
    }
    
    public String getCode() {
    	return getForecastAreaCode();
    }

    public float getLatitude() {
        // Latitude and longitude are borrowed from the first area. Before one is attached, or when
        // the lookup found none, NO_VALUE is returned.
        return this.firstArea == null ? NO_VALUE : this.firstArea.getLatitude();
    }

    public float getLongitude() {
        return this.firstArea == null ? NO_VALUE : this.firstArea.getLongitude();
    }

    public String getForecastAreaName() {
        return forecastAreaName;
    }

    public String getName() {
        return getForecastAreaName();
    }

    public String getType() {
        return  "WEEK_SOURCE_LOCATION";
    }

    public AmedasNumber getAmedas() {
        return amedas;
    }

    public FirstArea getFirstArea() {
        return firstArea;
    }
    
    public String getNormalPointCode() {
        return normalPointCode;
    }

    public int compareTo(Object o) {
        if(o instanceof WeekSourceLocation) {
            return this.forecastAreaCode.compareTo(
                    ((WeekSourceLocation)o).forecastAreaCode);
        }
        return 0;
    }
    
    /**
     * Two locations are equal when their forecast area codes match, consistent with hashCode and
     * compareTo, so entries with the same code count as one in sets and map keys.
     */
    public boolean equals(Object o) {
    	if(!(o instanceof WeekSourceLocation))
    		return false;
    	WeekSourceLocation loc = (WeekSourceLocation)o;
    	return forecastAreaCode.equals(loc.forecastAreaCode);
    }

    public int hashCode() {
    	return forecastAreaCode.hashCode();
    }
    
    public String toString() {
        StringBuffer bufr = new StringBuffer();
        bufr.append("[週間予報区番号]　　\t"+forecastAreaCode);
        bufr.append("\n[週間予報区名称]　　\t"+forecastAreaName);
        bufr.append("\n[緯度]　　　　　　　\t"+getLatitude());
        bufr.append("\n[経度]　　　　　　　\t"+getLongitude());
        
        // An unresolved link prints a fixed undefined marker instead of failing, since the lookup
        // may not return every code.
        if(amedas==null)
                bufr.append("\n[アメダス地点(気温ガイダンス対象地点)]\t未定義");
        else{
            bufr.append("\n[アメダス地点(気温ガイダンス対象地点)]");
            bufr.append(amedas.toString(" ---- "));
        }
        
        if(firstArea==null)
                bufr.append("\n[一次細分区域(明日・明後日天気予報対象予報区)]\t未定義");
        else{
            bufr.append("\n[一次細分区域(明日・明後日天気予報対象予報区)]");
            bufr.append(firstArea.toString(" ---- "));
        }
        
        bufr.append("\n[平年値参照地点番号]\t"+normalPointCode);
        bufr.append("\n");
        return bufr.toString();
    }

    protected void setAmedasCode(String amedasCode) {
        this.amedasCode = amedasCode;
    }

    protected String getAmedasCode(){
    	return amedasCode;
    }

    protected void setFirstAreaCode(String firstAreaCode) {
        this.firstAreaCode = firstAreaCode;
    }
    
    protected String getFirstAreaCode(){
    	return firstAreaCode;
    }

}
