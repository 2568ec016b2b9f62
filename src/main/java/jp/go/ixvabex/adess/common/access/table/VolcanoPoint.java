/*
 * Volcano point record: the kanji name is stored in the inherited name field, so setName and
 * setNameKanji overwrite each other, and the alphabetic name is kept here and appended by
 * toString.
 */
package jp.go.ixvabex.adess.common.access.table;

public class VolcanoPoint extends DefaultChiten {

    private String nameAlpha;

    public VolcanoPoint(String code) {
        super("VOLCANO_POINT", code);
    }

    public String getNameAlpha() {
        return nameAlpha;
    }

    public void setNameAlpha(String nameAlpha) {
        this.nameAlpha = nameAlpha;
    }

    public String getNameKanji() {
        return getName();
    }

    public void setNameKanji(String nameKanji) {
        setName(nameKanji);
    }

    public String toString() {
        StringBuffer bufr = new StringBuffer(super.toString());
        bufr.append("[地点英名　]\t" + nameAlpha);
        bufr.append("\n");
        return bufr.toString();
    }

}
