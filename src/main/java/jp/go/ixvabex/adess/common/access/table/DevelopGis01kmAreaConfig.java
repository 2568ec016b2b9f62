package jp.go.ixvabex.adess.common.access.table;

/**
 * gis01kmエリア情報をアクセスする際に必要なテーブルの情報を保持します。<br/>
 */
public class DevelopGis01kmAreaConfig extends AbstractGis01kmAreaConfig {
    /**
     * コンストラクタ
     * this configuration impl developer.
     * 
     * @param anAreaType
     *            検索するエリア範囲
     */
    protected DevelopGis01kmAreaConfig(final int anAreaType) {
        super(anAreaType);
    }

    /*
     * (非 Javadoc)
     * 
     * キーとなるカラム名を使用します。
     */
    public String getKeyColum() {
        switch (areaType) {
        case 0: {
            return "SECOND_AREA.FIRST_AREA_CODE";
        }
        case 1: {
            return "GIS_01KM_MUNICIPALITY_AREA.GRID_CODE";
        }
        case 2: {
            return "MUNICIPALITY_AREA.SECOND_AREA_CODE";
        }
        case 3: {
            return "GIS_01KM_MUNICIPALITY_AREA.GRID_CODE";
        }
        case 4: {
            return "THIRD_AREA_CODE";
        }
        case 5: {
            return "GRID_CODE";
        }
        case 6: {
            return "MUNICIPALITY_CODE";
        }
        case 7: {
            return "GRID_CODE";
        }
        default: {
            // ここは不正な指定としてnullを返す。
            return null;
        }
        }
    }

    /*
     * (非 Javadoc)
     * 
     * テーブル名を使用します。
     */
    public String getTableName() {
        switch (areaType) {
        case 0: {
            return "(GIS_01KM_MUNICIPALITY_AREA LEFT OUTER JOIN MUNICIPALITY_AREA ON GIS_01KM_MUNICIPALITY_AREA.MUNICIPALITY_CODE = MUNICIPALITY_AREA.MUNICIPALITY_CODE) LEFT OUTER JOIN SECOND_AREA ON MUNICIPALITY_AREA.SECOND_AREA_CODE = SECOND_AREA.SECOND_AREA_CODE";
        }
        case 1: {
            return "(GIS_01KM_MUNICIPALITY_AREA LEFT OUTER JOIN MUNICIPALITY_AREA ON GIS_01KM_MUNICIPALITY_AREA.MUNICIPALITY_CODE = MUNICIPALITY_AREA.MUNICIPALITY_CODE) LEFT OUTER JOIN SECOND_AREA ON MUNICIPALITY_AREA.SECOND_AREA_CODE = SECOND_AREA.SECOND_AREA_CODE";
        }
        case 3:
        case 2: {
            return "GIS_01KM_MUNICIPALITY_AREA LEFT OUTER JOIN MUNICIPALITY_AREA ON GIS_01KM_MUNICIPALITY_AREA.MUNICIPALITY_CODE = MUNICIPALITY_AREA.MUNICIPALITY_CODE";
        }
        case 4:
        case 5: {
            return "GIS_01KM_THIRD_AREA";
        }
        case 7:
        case 6: {
            return "GIS_01KM_MUNICIPALITY_AREA";
        }
        default: {
            return null;
        }
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getValidationTimeQuery() {
        switch (areaType) {
        case 5:
        case 4: {
            return "START_VALIDATION_TIME <= ? AND END_VALIDATION_TIME >= ?";
        }
        case 1:
        case 0:
        case 2:
        case 3: {
            // 結合テーブルのため列名をテーブル名で修飾する
            return "GIS_01KM_MUNICIPALITY_AREA.START_VALIDATION_TIME <= ? AND GIS_01KM_MUNICIPALITY_AREA.END_VALIDATION_TIME >= ?";
        }
        default: {
            return "START_VALIDATION_TIME <= ? AND END_VALIDATION_TIME >= ?";
        }
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasValidationTime() {
        return true;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getHint()
     */
    public String getHint() {
        return "";
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.go.ixvabex.adess.common.access.table.TableConfig#getUnionCondition()
     */

    public String getUnionCondition() {
        return "";
    }

}
