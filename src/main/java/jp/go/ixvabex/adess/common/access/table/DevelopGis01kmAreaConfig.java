/*
 * Maps the 1 km grid area type given at construction to the key column, table expression and
 * validity filter used to query the grid tables. The first and second area types join the
 * grid-to-municipality table with MUNICIPALITY_AREA; the first area types also join SECOND_AREA,
 * so each grid cell reaches its area code. Each type and its _GISCODE variant read the same table
 * expression but key on the grid code instead of the area code.
 */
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
        // Protected, so instances come only from this package or from subclasses.
        super(anAreaType);
    }

    /*
     * (非 Javadoc)
     * 
     * キーとなるカラム名を使用します。
     */
    public String getKeyColum() {
        // Joined expressions need the key qualified by table name, while single-table types use
        // bare names. An unrecognised area type returns null.
        switch (areaType) {
        case FIRSTAREA: {
            return "SECOND_AREA.FIRST_AREA_CODE";
        }
        case FIRSTAREA_GISCODE: {
            return "GIS_01KM_MUNICIPALITY_AREA.GRID_CODE";
        }
        case SECONDAREA: {
            return "MUNICIPALITY_AREA.SECOND_AREA_CODE";
        }
        case SECONDAREA_GISCODE: {
            return "GIS_01KM_MUNICIPALITY_AREA.GRID_CODE";
        }
        case THIRDAREA: {
            return "THIRD_AREA_CODE";
        }
        case THIRDAREA_GISCODE: {
            return "GRID_CODE";
        }
        case MUNICIPALITY: {
            return "MUNICIPALITY_CODE";
        }
        case MUNICIPALITY_GISCODE: {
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
        // The first area code is taken from SECOND_AREA, which is reached through
        // MUNICIPALITY_AREA.SECOND_AREA_CODE, hence two joins. The left outer joins keep grid rows
        // that have no match, with null area codes.
        switch (areaType) {
        case FIRSTAREA: {
            return "(GIS_01KM_MUNICIPALITY_AREA LEFT OUTER JOIN MUNICIPALITY_AREA ON GIS_01KM_MUNICIPALITY_AREA.MUNICIPALITY_CODE = MUNICIPALITY_AREA.MUNICIPALITY_CODE) LEFT OUTER JOIN SECOND_AREA ON MUNICIPALITY_AREA.SECOND_AREA_CODE = SECOND_AREA.SECOND_AREA_CODE";
        }
        case FIRSTAREA_GISCODE: {
            return "(GIS_01KM_MUNICIPALITY_AREA LEFT OUTER JOIN MUNICIPALITY_AREA ON GIS_01KM_MUNICIPALITY_AREA.MUNICIPALITY_CODE = MUNICIPALITY_AREA.MUNICIPALITY_CODE) LEFT OUTER JOIN SECOND_AREA ON MUNICIPALITY_AREA.SECOND_AREA_CODE = SECOND_AREA.SECOND_AREA_CODE";
        }
        case SECONDAREA_GISCODE:
        case SECONDAREA: {
            return "GIS_01KM_MUNICIPALITY_AREA LEFT OUTER JOIN MUNICIPALITY_AREA ON GIS_01KM_MUNICIPALITY_AREA.MUNICIPALITY_CODE = MUNICIPALITY_AREA.MUNICIPALITY_CODE";
        }
        case THIRDAREA:
        case THIRDAREA_GISCODE: {
            return "GIS_01KM_THIRD_AREA";
        }
        case MUNICIPALITY_GISCODE:
        case MUNICIPALITY: {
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
        // Two ? placeholders are left for the caller to bind. A row matches when its start time is
        // at or before the first bound value and its end time is at or after the second.
        switch (areaType) {
        case THIRDAREA_GISCODE:
        case THIRDAREA: {
            return "START_VALIDATION_TIME <= ? AND END_VALIDATION_TIME >= ?";
        }
        case FIRSTAREA_GISCODE:
        case FIRSTAREA:
        case SECONDAREA:
        case SECONDAREA_GISCODE: {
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
        // Every area type yields a validity filter from getValidationTimeQuery, so this is true
        // whatever the area type.
        return true;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getHint()
     */
    public String getHint() {
        // No hint or union clause applies; both return an empty string rather than null.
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
