/*
 * Maps one row of the volcano point master table into a VolcanoPoint and tells the table reader
 * which table, key column and latitude/longitude range filters to use. Row columns are read by
 * position, and column 1 is not read.
 */
package jp.go.ixvabex.adess.common.access.table;

import jp.go.ixvabex.adess.common.CommonClassFactory;

public class VolcanoPointConfig implements TableConfig {

    private static final String VOLCANO_POINT_ID = "101011";

    /**
     * A row whose first column is null yields no object; otherwise column 0 is the code, 2 and 3
     * latitude and longitude, 4 the kanji name and 5 the alphabetic name.
     */
    public Object getTableData(String[] elem) {
        if (elem[0] == null)
            return null;
        VolcanoPoint vol = new VolcanoPoint(elem[0].trim());
        vol.setLatitude(TableConfigUtils.toFloatValue(elem[2]));
        vol.setLongitude(TableConfigUtils.toFloatValue(elem[3]));
        vol.setNameKanji(elem[4].trim());
        vol.setNameAlpha(elem[5].trim());
        return vol;
    }

    public String getTableName() {
        // ADESS2 takes the schema from TableConfigUtils, other ADESS systems use the fixed GA01
        // schema, and any other system uses the bare table name.
        if("ADESS2".equals(CommonClassFactory.getSystemName())){
            return MSTableControl.getMasterTableName(TableConfigUtils.getSchema()+"GAJI_VOLPONT_TBL_", VOLCANO_POINT_ID);
        }else if(CommonClassFactory.isAdessSystem()){
            return MSTableControl.getMasterTableName("GA01.GAJI_VOLPONT_TBL_", VOLCANO_POINT_ID);
        }else{
            return "GAJI_VOLPONT_TBL";
        }
    }

    public String getKeyColum() {
        return "VOL_CODE";
    }

    public int getKeyColumNumber() {
        return 0;
    }

    public boolean hasLocation() {
        return true;
    }

    public String getLatitudeQuery(float min, float max) {
        // For min 30.0 and max 35.5 this yields LAT BETWEEN 30.0 AND 35.5, a range inclusive at
        // both ends.
        return "LAT BETWEEN " + min + " AND " + max;
    }

    public String getLongitudeQuery(float min, float max) {
        return "LON BETWEEN " + min + " AND " + max;
    }

    public String getValidationTimeQuery() {
        // hasValidationTime returns false, so callers that check it first never reach this
        // exception.
        throw new UnsupportedOperationException("this method is no supported.");
    }

    public boolean hasValidationTime() {
        return false;
    }

    public String getHint() {
        return "";
    }

    public String getUnionCondition() {
        return "";
    }


}
