/*
 * Represents a prefecture forecast area as a Chiten. It carries the area and office codes,
 * coordinates, names, two grid codes for the area's corners, and the containing prefecture's code
 * and names. All setters are protected, so values are filled only from this package or a subclass,
 * while other callers read through the getters. getCode, getName and getType return the area code,
 * the kanji area name and a fixed tag. Identity and ordering rest on prefectureAreaCode, a String,
 * so ordering is lexical rather than numeric.
 */
package jp.go.ixvabex.adess.common.access.table;

public class PrefectureArea implements Chiten, Comparable
{

    private String prefectureAreaCode;
    private String prefectureOfficeCode;
    private float latitude;
    private float longitude;
    private String prefectureAreaNameKanji;
    private String prefectureAreaNameKana;
    private String prefectureAreaNameKanjiW;
    private String prefectureAreaNameKanaW;
    /**
     * Left-top and right-bottom corner grid codes, held as int while the other codes are strings.
     */
    private int gridCodeLeftTop;
    private int gridCodeRightBottom;
    private String jpnPrefectureCode;
    private String jpnPrefectureNameKanji;
    private String jpnPrefectureNameAlpha;
    private String jpnPrefectureNameHiragana;

    protected void setGridCodeLeftTop(final int gridCodeLeftTop)
    {
        this.gridCodeLeftTop = gridCodeLeftTop;
    }

    protected void setGridCodeRightBottom(final int gridCodeRightBottom)
    {
        this.gridCodeRightBottom = gridCodeRightBottom;
    }

    protected void setJpnPrefectureCode(final String jpnPrefectureCode)
    {
        this.jpnPrefectureCode = jpnPrefectureCode;
    }

    protected void setJpnPrefectureNameAlpha(final String jpnPrefectureNameAlpha)
    {
        this.jpnPrefectureNameAlpha = jpnPrefectureNameAlpha;
    }

    protected void setJpnPrefectureNameHiragana(final String jpnPrefectureNameHiragana)
    {
        this.jpnPrefectureNameHiragana = jpnPrefectureNameHiragana;
    }

    protected void setJpnPrefectureNameKanji(final String jpnPrefectureNameKanji)
    {
        this.jpnPrefectureNameKanji = jpnPrefectureNameKanji;
    }

    protected void setLatitude(final float latitude)
    {
        this.latitude = latitude;
    }

    protected void setLongitude(final float longitude)
    {
        this.longitude = longitude;
    }

    protected void setPrefectureAreaCode(final String prefectureAreaCode)
    {
        this.prefectureAreaCode = prefectureAreaCode;
    }

    protected void setPrefectureAreaNameKana(final String prefectureAreaNameKana)
    {
        this.prefectureAreaNameKana = prefectureAreaNameKana;
    }

    protected void setPrefectureAreaNameKanaW(final String prefectureAreaNameKanaW)
    {
        this.prefectureAreaNameKanaW = prefectureAreaNameKanaW;
    }

    protected void setPrefectureAreaNameKanji(final String prefectureAreaNameKanji)
    {
        this.prefectureAreaNameKanji = prefectureAreaNameKanji;
    }

    protected void setPrefectureAreaNameKanjiW(final String prefectureAreaNameKanjiW)
    {
        this.prefectureAreaNameKanjiW = prefectureAreaNameKanjiW;
    }

    protected void setPrefectureOfficeCode(final String prefectureOfficeCode)
    {
        this.prefectureOfficeCode = prefectureOfficeCode;
    }

    public int getGridCodeLeftTop()
    {
        return gridCodeLeftTop;
    }

    public int getGridCodeRightBottom()
    {
        return gridCodeRightBottom;
    }

    public String getJpnPrefectureCode()
    {
        return jpnPrefectureCode;
    }

    public String getJpnPrefectureNameAlpha()
    {
        return jpnPrefectureNameAlpha;
    }

    public String getJpnPrefectureNameHiragana()
    {
        return jpnPrefectureNameHiragana;
    }

    public String getJpnPrefectureNameKanji()
    {
        return jpnPrefectureNameKanji;
    }

    public String getPrefectureAreaCode()
    {
        return prefectureAreaCode;
    }

    public String getPrefectureAreaNameKana()
    {
        return prefectureAreaNameKana;
    }

    public String getPrefectureAreaNameKanaW()
    {
        return prefectureAreaNameKanaW;
    }

    public String getPrefectureAreaNameKanji()
    {
        return prefectureAreaNameKanji;
    }

    public String getPrefectureAreaNameKanjiW()
    {
        return prefectureAreaNameKanjiW;
    }

    public String getPrefectureOfficeCode()
    {
        return prefectureOfficeCode;
    }

    /**
     * No altitude is held for an area, so every instance returns the NO_VALUE constant.
     */
    public float getAltitude()
    {
        return NO_VALUE;
    }

    public String getCode()
    {
        return this.getPrefectureAreaCode();
    }

    public float getLatitude()
    {
        return this.latitude;
    }

    public float getLongitude()
    {
        return this.longitude;
    }

    public String getName()
    {
        return this.getPrefectureAreaNameKanji();
    }

    /**
     * The same tag is returned for every instance, independent of any field.
     */
    public String getType()
    {
        return "PREFECTUREAREA";
    }

    /**
     * Compares codes lexically: "0100" sorts before "1010", and "10" before "9". Any other type
     * compares as 0, that is, equal. A null code on either side raises NullPointerException.
     */
    public int compareTo(final Object o)
    {
        if (o instanceof PrefectureArea)
        {
            return this.prefectureAreaCode.compareTo(((PrefectureArea) o).prefectureAreaCode);
        }
        return 0;
    }

    /**
     * Requires a non-null prefectureAreaCode on this object, since it is dereferenced. A null
     * argument returns false through instanceof.
     */
    public boolean equals(final Object o)
    {
        if (!(o instanceof PrefectureArea))
        {
            return false;
        }
        PrefectureArea prefectureArea = (PrefectureArea) o;
        return this.prefectureAreaCode.equals(prefectureArea.prefectureAreaCode);
    }

    /**
     * Null-guarded, so an unset code still hashes to 0. This matches equals, which also compares
     * only the code.
     */
    public int hashCode()
    {
        return this.prefectureAreaCode == null ? 0 : this.prefectureAreaCode.hashCode();
    }

    /**
     * Builds one labelled, tab-separated line per field in declaration order, each label padded
     * with full-width spaces. Unset fields print as null or 0.
     */
    public String toString()
    {
        StringBuffer bufr = new StringBuffer();
        bufr.append("[府県予報区番号]　　　　　　　　　　" + "\t" + this.prefectureAreaCode);
        bufr.append("\n[府県官署番号]　　　　　　　　　　　" + "\t" + this.prefectureOfficeCode);
        bufr.append("\n[緯度]　　　　　　　　　　　　　　　" + "\t" + this.latitude);
        bufr.append("\n[経度]　　　　　　　　　　　　　　　" + "\t" + this.longitude);
        bufr.append("\n[府県予報区かな漢字名]　　　　　　　" + "\t" + this.prefectureAreaNameKanji);
        bufr.append("\n[府県予報区半角カナ名]　　　　　　　" + "\t" + this.prefectureAreaNameKana);
        bufr.append("\n[警報・注意報用府県予報区かな漢字名]" + "\t" + this.prefectureAreaNameKanjiW);
        bufr.append("\n[警報・注意報用府県予報区半角カナ名]" + "\t" + this.prefectureAreaNameKanaW);
        bufr.append("\n[領域左上GIS3次メッシュ番号]　　　　" + "\t" + this.gridCodeLeftTop);
        bufr.append("\n[領域右下GIS3次メッシュ番号]　　　　" + "\t" + this.gridCodeRightBottom);
        bufr.append("\n[都道府県番号]　　　　　　　　　　　" + "\t" + this.jpnPrefectureCode);
        bufr.append("\n[都道府県名(漢字)]　　　　　　　　　" + "\t" + this.jpnPrefectureNameKanji);
        bufr.append("\n[都道府県名(英字)]　　　　　　　　　" + "\t" + this.jpnPrefectureNameAlpha);
        bufr.append("\n[都道府県名(ひらがな)]　　　　　　　" + "\t" + this.jpnPrefectureNameHiragana);
        bufr.append("\n");
        return bufr.toString();
    }
}
