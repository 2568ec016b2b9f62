/*
 * Describes how municipality rows are read. The group name chosen at construction selects the key
 * column by name and by index, and getTableData turns a row of strings into a MunicipalityArea
 * carrying that index, so its type label matches the group. The other methods give the table name
 * and SQL condition fragments by running system.
 */
package jp.go.ixvabex.adess.common.access.table;

import jp.go.ixvabex.adess.common.CommonClassFactory;

/**
 * 
 * 気象庁内部用MUNICIPALITYAREA
 */
public class MunicipalityAreaConfig implements TableConfig {

    private final String group;

    /**
     * MunicipalityAreaConfigオブジェクトを生成する<br>
     * 
     * @param group
     *            グループ名
     */
    public MunicipalityAreaConfig(String group) {
        super();
        this.group = group;
    }

    /**
     * MUNICIPALITYAREAを検索する際のキーとなるカラム名を返す
     * 
     * @see TableConfig#getKeyColum()
     * @return KeyColum カラム名<br />
     */
    public String getKeyColum() {
        // Only the by-second-area group keys on SECOND_AREA_CODE; any other group, null included,
        // falls back to MUNICIPALITY_CODE.
        if("MUNICIPALITYAREA".equals(group))
            return "MUNICIPALITY_CODE";
        else if("MUNICIPALITYAREA_BY_SECONDAREA".equals(group))
            return "SECOND_AREA_CODE";
        return "MUNICIPALITY_CODE";
    }
    /**
     * Must stay in step with getKeyColum and with the row indices read in getTableData.
     */
    public int getKeyColumNumber(){
        if("MUNICIPALITYAREA".equals(group))
            return 2;//市町村番号
        else if("MUNICIPALITYAREA_BY_SECONDAREA".equals(group))
            return 7;//対応する二次細分区域番号
        return 2;
    }
    /**
     * Floats are joined as text, so min 35.0 and max 36.5 give "LATITUDE BETWEEN 35.0 AND 36.5",
     * inclusive at both ends.
     */
    public String getLatitudeQuery(float min, float max) {
        return "LATITUDE BETWEEN " + min + " AND " + max;
    }
    public String getLongitudeQuery(float min, float max) {
        return "LONGITUDE BETWEEN " + min + " AND " + max;
    }
    /**
     * The row needs at least eight entries; indices 2 to 7 are read and 0 and 1 are ignored.
     */
    public Object getTableData(String[] elem) {
        MunicipalityArea municipalityArea = new MunicipalityArea(getKeyColumNumber());

        municipalityArea.setMunicipalityCode(elem[2]);					//市町村番号
        municipalityArea.setLatitude(TableConfigUtils.toFloatValue(elem[3]));	//緯度
        municipalityArea.setLongitude(TableConfigUtils.toFloatValue(elem[4]));	//経度
        municipalityArea.setMunicipalityNameKanji(elem[5]);				//市区町村漢字名称
        municipalityArea.setMunicipalityNameReading(elem[6]);			//市区町村読み仮名称
        municipalityArea.setSecondAreaCode(elem[7]);					//対応する二次細分区域番号

        return municipalityArea;
    }

    /**
     * ADESS2 takes its schema prefix from TableConfigUtils; other ADESS systems use "JMADEV.", and
     * the rest use none.
     */
    public String getTableName() {
        String prefix = "";
        if("ADESS2".equals(CommonClassFactory.getSystemName()))
            prefix = TableConfigUtils.getJMADevSchema();
        else
            prefix = CommonClassFactory.isAdessSystem()?"JMADEV.":"";

        return prefix + "MUNICIPALITY_AREA";
    }

    /**
     * On ADESS systems other than ADESS2, the columns are compared as millisecond-precision text,
     * so bound values must be strings in that pattern.
     */
    public String getValidationTimeQuery(){
        if("ADESS2".equals(CommonClassFactory.getSystemName()))
            return "START_VALIDATION_TIME <= ? AND END_VALIDATION_TIME >= ?";
        else
            return CommonClassFactory.isAdessSystem() ?
                    "TO_CHAR(START_VALIDATION_TIME,'YYYY-MM-DD HH24:MI.SS.FF3') <= ? AND TO_CHAR(END_VALIDATION_TIME,'YYYY-MM-DD HH24:MI.SS.FF3') >= ?":
                    "START_VALIDATION_TIME <= ? AND END_VALIDATION_TIME >= ?";
    }

    public boolean hasLocation() {
        return true;
    }

    public boolean hasValidationTime() {
        return !CommonClassFactory.isAdessSystem();
    }

    public String getHint() {
        return "";
    }

    public String getUnionCondition() {
        return "";
    }
}
