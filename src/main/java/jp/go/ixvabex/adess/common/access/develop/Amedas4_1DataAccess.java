/*
 * Reads AMeDAS 4_1 data from the fixed JMA_DATA_AMEDAS4_1 tables. Observation times come from the
 * data table on KCS and from its _OBS table elsewhere. The class also supplies empty index hints
 * and forwards parameters to the inherited access object.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.adess.AdessAmedas4_1DataAccess;

public class Amedas4_1DataAccess extends AdessAmedas4_1DataAccess {

	protected static final String OBSTIME_TABLE_NAME = "JMA_DATA_AMEDAS4_1_OBS";
	protected static final String TABLE_NAME = "JMA_DATA_AMEDAS4_1";

	public List getObservationTimeList(short type, 
										Date startObservationTime, 
										Date endObservationTime)
	throws AdessCommonException {
		
		// The system name must equal "KCS" exactly for the data table to be used.
		if (CommonClassFactory.getSystemName().equals("KCS")) {	
			return getObservationTimeList(TABLE_NAME, 
					  	  				  startObservationTime, 
					  	  				  endObservationTime);
		} else {
			return getObservationTimeList(OBSTIME_TABLE_NAME, 
					  	  				  startObservationTime, 
					  	  				  endObservationTime);
		}

	}
	
	
	protected String getCodeIndexHint() {
		return "";
	}

	protected String getTimeIndexHint() {
		return "";
	}

	public void addParameter(String key, String value) {
		access.addParameter(key, value);
	}

}
