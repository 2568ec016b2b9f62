/*
 * Holds the municipality code, third-area code, grid code, and warning and advisory tide levels
 * for one grid cell. The setters are protected, so only this package or a subclass can fill an
 * instance, and outside code only reads it. Sorting goes by municipality code and then grid code,
 * while equality and hashing look only at the grid code.
 */
package jp.go.ixvabex.adess.common.access.table;

/**
 * メッシュ情報を格納するクラス
 */
public class TakashioStd implements Comparable<Object>
{

    // 市町村番号
    private String municipalityCode;
    // 三次細分区域番号
    private String thirdAreaCode;
    // GISメッシュ番号
    private int gridCode;
    // 潮位警報基準 ( cm )
    private float warningTideLevel;
    // 潮位注意報基準 ( cm)
    private float advisoryTideLevel;

    // protectedセッター
    protected void setAdvisoryTideLevel(float advisoryTideLevel) {
        this.advisoryTideLevel = advisoryTideLevel;
    }
    protected void setGridCode(int gridCode) {
        this.gridCode = gridCode;
    }
    protected void setMunicipalityCode(String municipalityCode) {
        this.municipalityCode = municipalityCode;
    }
    protected void setThirdAreaCode(String thirdAreaCode) {
        this.thirdAreaCode = thirdAreaCode;
    }
    protected void setWarningTideLevel(float warningTideLevel) {
        this.warningTideLevel = warningTideLevel;
    }


	// ゲッター
    public float getAdvisoryTideLevel() {
		return advisoryTideLevel;
	}
	public int getGridCode() {
		return gridCode;
	}
	public String getMunicipalityCode() {
		return municipalityCode;
	}
	public String getThirdAreaCode() {
		return thirdAreaCode;
	}
	public float getWarningTideLevel() {
		return warningTideLevel;
	}

    // implement Comparable
    public int compareTo(Object o)
    {
        // Compares the municipality codes as strings and falls back to the grid code difference
        // when they match. municipalityCode must be set on both objects, or compareTo throws
        // NullPointerException.
        if (o instanceof TakashioStd) {
            TakashioStd takashioStd = (TakashioStd)o;
            int ret = municipalityCode.compareTo(takashioStd.municipalityCode);
			if (ret != 0){
				return ret;
			} else {
		        return gridCode - takashioStd.gridCode;
			}
        }
        // Against any object that is not a TakashioStd, the result is 0.
        return 0;
    }
    public boolean equals(Object obj)
    {
        // Two entries with the same gridCode are equal even if their municipality or third-area
        // codes differ.
        if (!(obj instanceof TakashioStd)) return false;
        return gridCode == ((TakashioStd)obj).gridCode;
    }
    public int hashCode()
    {
        // Shifting the gridCode means equal grid codes give equal hashes, which matches equals.
        return gridCode << 8;
    }
    public String toString(){
        StringBuffer bufr = new StringBuffer();
		bufr.append("[市町村番号]　　　　　　\t" + municipalityCode);
        bufr.append("\n[三次細分区域番号]　　　\t" + thirdAreaCode);
        bufr.append("\n[GIS3次メッシュ番号]　　\t" + gridCode);
        bufr.append("\n[警報基準(潮位)(cm)]　　\t" + warningTideLevel);
        bufr.append("\n[注意報基準(潮位)(cm)]　\t" + advisoryTideLevel);
		bufr.append("\n");
		return bufr.toString();
    }
}
