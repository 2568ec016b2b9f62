/*
 * Turns one row of the weekly forecast season table into a WeekForecastSeason and reports the
 * table name and key column. The table has no location or validity-time filters, so those queries
 * return empty strings.
 */
package jp.go.ixvabex.adess.common.access.table;

import jp.go.ixvabex.adess.common.CommonClassFactory;

public class WeekForecastSeasonConfig implements TableConfig {

	public Object getTableData(String[] elem) {
		// A row whose first column is null yields null; columns 1 to 4 are converted to ints by
		// TableConfigUtils.
		if (elem[0] == null)
			return null;
		WeekForecastSeason wfs = new WeekForecastSeason();
		wfs.setForecastAreaCode(elem[0]);
		wfs.setHiddenStartMonth(TableConfigUtils.toIntValue(elem[1]));
		wfs.setHiddenStartDay(TableConfigUtils.toIntValue(elem[2]));
		wfs.setHiddenEndMonth(TableConfigUtils.toIntValue(elem[3]));
		wfs.setHiddenEndDay(TableConfigUtils.toIntValue(elem[4]));
		return wfs;
	}

	public String getTableName() {
	    String prefix;
	    // ADESS2 takes the schema prefix from TableConfigUtils, other ADESS systems use JMADEV.,
	    // and other systems use the unqualified table name.
	    if("ADESS2".equals(CommonClassFactory.getSystemName())){
	        prefix = TableConfigUtils.getJMADevSchema();
	    }else if(CommonClassFactory.isAdessSystem()){
	        prefix = "JMADEV.";
	    }else{
	        prefix = "";
	    }
		return prefix+"JMA_ENV_WEEKFORECAST_SEASON";
	}

	public String getKeyColum() {
		return "FORECAST_AREA_CODE";
	}

	public int getKeyColumNumber() {
		return 0;
	}

	public boolean hasLocation() {
		return false;
	}

	public String getLatitudeQuery(float min, float max) {
		return "";
	}

	public String getLongitudeQuery(float min, float max) {
		return "";
	}

	public boolean hasValidationTime() {
		return false;
	}

	public String getValidationTimeQuery() {
		return "";
	}

	public String getHint() {
		return "";
	}

	public String getUnionCondition() {
		return "";
	}


}
