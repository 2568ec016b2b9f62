/*
 * Builds the SQL fragments for the 1 km area lookups on top of the shared row mapping, choosing by
 * areaType which tables are joined and how. First-area kinds join three tables aliased G, M and S,
 * second-area kinds join G and M, and third-area and municipality kinds read one table without
 * aliases. The key column, join condition, hint and validation-time clause must therefore all use
 * the aliases that getTableName introduces. The schema prefix, hint and time-clause form also
 * change when the system name is ADESS2.
 */
package jp.go.ixvabex.adess.common.access.table;

import jp.go.ixvabex.adess.common.CommonClassFactory;

/**
 * １km地域情報のCONFIG情報です。<br>
 * 本Configは、検索種別によって結合先および検索方法を変更します。<br>
 *
 */
public class AdessGis01kmAreaConfig extends AbstractGis01kmAreaConfig {

	protected AdessGis01kmAreaConfig(int areaType) {
		super(areaType);
	}

	/** {@inheritDoc}
	 */
	@Override
	public String getKeyColum() {
		// Qualified names are needed only for the joined kinds; for example, FIRSTAREA keys on
		// S.FIRST_AREA_CODE from the SECOND_AREA table. An unknown areaType gives null.
		switch (areaType) {
		case FIRSTAREA:                 return "S.FIRST_AREA_CODE";
		case FIRSTAREA_GISCODE:         return "G.GRID_CODE";
		case SECONDAREA:                return "M.SECOND_AREA_CODE";
		case SECONDAREA_GISCODE:        return "G.GRID_CODE";
		case THIRDAREA:                 return "THIRD_AREA_CODE";
		case THIRDAREA_GISCODE:         return "GRID_CODE";
		case MUNICIPALITY:              return "MUNICIPALITY_CODE";
		case MUNICIPALITY_GISCODE:      return "GRID_CODE";
		default:
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTableName() {
		String schema = null;
		// ADESS2 takes its schema prefix from TableConfigUtils, and every other system uses the
		// fixed JMADEV. prefix.
		if("ADESS2".equals(CommonClassFactory.getSystemName())){
			schema = TableConfigUtils.getJMADevSchema();
		} else{
			schema = "JMADEV.";
		}
		switch (areaType) {
		case FIRSTAREA:
		case FIRSTAREA_GISCODE:        return schema + "GIS_01KM_MUNICIPALITY_AREA G, " + schema + "MUNICIPALITY_AREA M, " +
		                               schema + "SECOND_AREA S";

		case SECONDAREA:
		case SECONDAREA_GISCODE:       return schema + "GIS_01KM_MUNICIPALITY_AREA G, " + schema + "MUNICIPALITY_AREA M";

		case THIRDAREA:
		case THIRDAREA_GISCODE:        return schema + "GIS_01KM_THIRD_AREA";
		case MUNICIPALITY:
		case MUNICIPALITY_GISCODE:     return schema + "GIS_01KM_MUNICIPALITY_AREA";
		default:
			return null;
		}
	}

	/**
	 * 複数表を結合する場合の結合条件を返します。
	 */
	@Override
	public String getUnionCondition(){
		switch (areaType){
		case FIRSTAREA:
		case FIRSTAREA_GISCODE:
			// Each join string ends in "AND ", so the text that follows it must be another
			// condition; single-table kinds return an empty string and add nothing.
			return "G.MUNICIPALITY_CODE = M.MUNICIPALITY_CODE AND M.SECOND_AREA_CODE = S.SECOND_AREA_CODE AND ";
		case SECONDAREA:
		case SECONDAREA_GISCODE:
			return "G.MUNICIPALITY_CODE = M.MUNICIPALITY_CODE AND ";
		default:
			return "";
		}
	}

	/** {@inheritDoc}
	 */
	@Override
	public String getHint() {
		// Under ADESS2 no optimizer hint is emitted; otherwise the hash-join hint names the same
		// aliases as the joined tables.
		if ("ADESS2".equals(CommonClassFactory.getSystemName())) {
			return "";
		}

		switch (areaType) {
		case FIRSTAREA:
		case FIRSTAREA_GISCODE:         return "/*+ USE_HASH( G M S ) */ ";
		case SECONDAREA:
		case SECONDAREA_GISCODE:        return "/*+ USE_HASH( G M ) */ ";
		default:
			return "";
		}
	}

	/** {@inheritDoc}
	 */
	@Override
	public String getValidationTimeQuery() {
		// Both forms have two placeholders, and a row matches when the first bound value is at or
		// after its start time and the second is at or before its end time; joined kinds qualify
		// the columns with G.
		if ("ADESS2".equals(CommonClassFactory.getSystemName())) {
			switch (areaType) {
			case FIRSTAREA:
			case FIRSTAREA_GISCODE:
			case SECONDAREA:
			case SECONDAREA_GISCODE:
				return "G.START_VALIDATION_TIME <= ? AND G.END_VALIDATION_TIME >= ?";
			default:
				return "START_VALIDATION_TIME <= ? AND END_VALIDATION_TIME >= ?";
			}
		}
		switch (areaType) {
		case FIRSTAREA:
		case FIRSTAREA_GISCODE:
		case SECONDAREA:
		case SECONDAREA_GISCODE:
			// Outside ADESS2 the timestamps are compared as TO_CHAR strings. The values bound to
			// the placeholders must therefore be strings in that same pattern for the text
			// comparison to follow time order.
			return "TO_CHAR(G.START_VALIDATION_TIME,'YYYY-MM-DD HH24:MI.SS.FF3') <= ? AND TO_CHAR(G.END_VALIDATION_TIME,'YYYY-MM-DD HH24:MI.SS.FF3') >= ?";
		default:
			return "TO_CHAR(START_VALIDATION_TIME,'YYYY-MM-DD HH24:MI.SS.FF3') <= ? AND TO_CHAR(END_VALIDATION_TIME,'YYYY-MM-DD HH24:MI.SS.FF3') >= ?";
		}
	}

	/** {@inheritDoc}
	 */
	@Override
	public boolean hasValidationTime() {
		return false;
	}
}
