/*
 * Holds per-station rain and wind attributes. These are names, a WMO number, a flag, two code/text
 * pairs, rain thresholds for warnings and advisories over 1, 3 and 24 hours, and storm and gale
 * levels. Only stationcode is fixed at construction; every other field starts at 0 or null and is
 * filled afterwards through its setter. Equality, hashing and ordering all use stationcode alone.
 * Two instances with the same code but different thresholds therefore count as one entry in a
 * HashSet, HashMap or sorted collection.
 */
package jp.go.ixvabex.adess.common.access.table;

import java.io.Serializable;

public class PointRainWind implements Comparable, Serializable
{

    /**
     * Final and set once by the constructor, which keeps hashCode stable while an instance sits in
     * a hash-based collection.
     */
    private final int stationcode;
    private String stationNameKanji;
    private String stationNameKanjiInfo;
    private int wmoNumber;
    private int rainWindFlag;
    private int saibun3CodeRain;
    private String saibun3KanjiRain;
    private int saibun3CodeWind;
    private String saibun3KanjiWind;
    private int warn1hourRain;
    private int warn3hourRain;
    private int warn24hourRain;
    private int advisory1hourRain;
    private int advisory3hourRain;
    private int advisory24hourRain;
    private int stormWarningLevel;
    private int galeWarningLevel;

    public PointRainWind(final int stationcode)
    {
        this.stationcode = stationcode;
    }

    public int getAdvisory1hourRain()
    {
        return advisory1hourRain;
    }

    public void setAdvisory1hourRain(final int advisory1hourRain)
    {
        this.advisory1hourRain = advisory1hourRain;
    }

    public int getAdvisory24hourRain()
    {
        return advisory24hourRain;
    }

    public void setAdvisory24hourRain(final int advisory24hourRain)
    {
        this.advisory24hourRain = advisory24hourRain;
    }

    public int getAdvisory3hourRain()
    {
        return advisory3hourRain;
    }

    public void setAdvisory3hourRain(final int advisory3hourRain)
    {
        this.advisory3hourRain = advisory3hourRain;
    }

    public int getGaleWarningLevel()
    {
        return galeWarningLevel;
    }

    public void setGaleWarningLevel(final int galeWarningLevel)
    {
        this.galeWarningLevel = galeWarningLevel;
    }

    public int getRainWindFlag()
    {
        return rainWindFlag;
    }

    public void setRainWindFlag(final int rainWindFlag)
    {
        this.rainWindFlag = rainWindFlag;
    }

    public int getSaibun3CodeRain()
    {
        return saibun3CodeRain;
    }

    public void setSaibun3CodeRain(final int saibun3CodeRain)
    {
        this.saibun3CodeRain = saibun3CodeRain;
    }

    public int getSaibun3CodeWind()
    {
        return saibun3CodeWind;
    }

    public void setSaibun3CodeWind(final int saibun3CodeWind)
    {
        this.saibun3CodeWind = saibun3CodeWind;
    }

    public String getSaibun3KanjiRain()
    {
        return saibun3KanjiRain;
    }

    public void setSaibun3KanjiRain(final String saibun3KanjiRain)
    {
        this.saibun3KanjiRain = saibun3KanjiRain;
    }

    public String getSaibun3KanjiWind()
    {
        return saibun3KanjiWind;
    }

    public void setSaibun3KanjiWind(final String saibun3KanjiWind)
    {
        this.saibun3KanjiWind = saibun3KanjiWind;
    }

    public String getStationNameKanji()
    {
        return stationNameKanji;
    }

    public void setStationNameKanji(final String stationNameKanji)
    {
        this.stationNameKanji = stationNameKanji;
    }

    public String getStationNameKanjiInfo()
    {
        return stationNameKanjiInfo;
    }

    public void setStationNameKanjiInfo(final String stationNameKanjiInfo)
    {
        this.stationNameKanjiInfo = stationNameKanjiInfo;
    }

    public int getStormWarningLevel()
    {
        return stormWarningLevel;
    }

    public void setStormWarningLevel(final int stormWarningLevel)
    {
        this.stormWarningLevel = stormWarningLevel;
    }

    public int getWarn1hourRain()
    {
        return warn1hourRain;
    }

    public void setWarn1hourRain(final int warn1hourRain)
    {
        this.warn1hourRain = warn1hourRain;
    }

    public int getWarn24hourRain()
    {
        return warn24hourRain;
    }

    public void setWarn24hourRain(final int warn24hourRain)
    {
        this.warn24hourRain = warn24hourRain;
    }

    public int getWarn3hourRain()
    {
        return warn3hourRain;
    }

    public void setWarn3hourRain(final int warn3hourRain)
    {
        this.warn3hourRain = warn3hourRain;
    }

    public int getWmoNumber()
    {
        return wmoNumber;
    }

    public void setWmoNumber(final int wmoNumber)
    {
        this.wmoNumber = wmoNumber;
    }

    public int getStationcode()
    {
        return stationcode;
    }

    /**
     * Returns false for null or any other type, since instanceof is false for both.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (!(obj instanceof PointRainWind))
        {
            return false;
        }
        PointRainWind point = (PointRainWind) obj;
        return stationcode == point.stationcode;
    }

    /**
     * Uses the code itself as the hash, which stays consistent with equals because equal objects
     * share the same code.
     */
    public int hashCode()
    {
        return stationcode;
    }

    /**
     * Orders ascending by code: 47401 compared with 47662 gives -261, placing it first. A
     * non-PointRainWind argument raises ClassCastException, and null raises NullPointerException.
     */
    public int compareTo(final Object o)
    {
        return this.stationcode - ((PointRainWind) o).stationcode;
    }

}
