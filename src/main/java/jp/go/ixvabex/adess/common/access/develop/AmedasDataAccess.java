/*
 * Reads observation times for AMeDAS data from JMA_DATA_AMEDAS_OBS on every system, and ignores
 * the type argument. It returns empty index hints and forwards parameters to the inherited access
 * object.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.adess.AdessAmedasDataAccess;

public class AmedasDataAccess extends AdessAmedasDataAccess {

	protected static final String OBSTIME_TABLE_NAME = "JMA_DATA_AMEDAS_OBS";
	
	
	public List getObservationTimeList(short type, 
			Date startObservationTime, 
			Date endObservationTime)
			throws AdessCommonException {
		
		return getObservationTimeList(OBSTIME_TABLE_NAME, 
			  	  				  startObservationTime, 
			  	  				  endObservationTime);
		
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
