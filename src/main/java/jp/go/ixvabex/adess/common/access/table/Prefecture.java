/*
 * Plain record of a prefecture code and its name in three scripts. Equality, hashing and ordering
 * rest on prefCode alone, and toString prints one labelled, tab-separated line per field.
 */
package jp.go.ixvabex.adess.common.access.table;

import java.io.Serializable;

public class Prefecture implements Comparable, Serializable
{
    /**
     * Stays 0 until setPrefCode is called, since no constructor takes it.
     */
    private int prefCode;
    private String prefNameKanji;
    private String prefNameAlpha;
    private String prefNameKana;

    public int getPrefCode()
    {
        return prefCode;
    }

    public void setPrefCode(final int prefCode)
    {
        this.prefCode = prefCode;
    }

    public String getPrefNameAlpha()
    {
        return prefNameAlpha;
    }

    public void setPrefNameAlpha(final String prefNameAlpha)
    {
        this.prefNameAlpha = prefNameAlpha;
    }

    public String getPrefNameKana()
    {
        return prefNameKana;
    }

    public void setPrefNameKana(final String prefNameKana)
    {
        this.prefNameKana = prefNameKana;
    }

    public String getPrefNameKanji()
    {
        return prefNameKanji;
    }

    public void setPrefNameKanji(final String prefNameKanji)
    {
        this.prefNameKanji = prefNameKanji;
    }

    /**
     * Subtracts codes, so 13 against 27 gives -14. Any other type raises ClassCastException.
     */
    public int compareTo(final Object o)
    {
        return this.prefCode - ((Prefecture) o).prefCode;
    }

    public int hashCode()
    {
        // Shifting by 8 keeps equal codes on equal hashes: code 13 hashes to 3328.
        return prefCode << 8;
    }

    public String toString()
    {
        StringBuffer bufr = new StringBuffer();
        bufr.append("[都道府県コード]　　　　　　" + "\t" + this.prefCode);
        bufr.append("\n[府県名（漢字）]　　　　　　" + "\t" + this.prefNameKanji);
        bufr.append("\n[府県名（ひらがな）]　　　　" + "\t" + this.prefNameKana);
        bufr.append("\n[府県名（英字）]　　　　　　" + "\t" + this.prefNameAlpha);
        bufr.append("\n");
        return bufr.toString();
    }

    public boolean equals(final Object obj)
    {
        if (!(obj instanceof Prefecture))
        {
            return false;
        }
        return this.prefCode == ((Prefecture) obj).prefCode;
    }

}
