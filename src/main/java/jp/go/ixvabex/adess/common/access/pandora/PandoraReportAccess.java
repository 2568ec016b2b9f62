/*
 * Serves observation reports through a ReportAccessWrapper built over a PandoraBulkDataAccess. The
 * four search overloads and addParameter forward to that wrapper unchanged. The maximum, minimum
 * and file searches return the immutable empty list without contacting the wrapper. hasData
 * answers true for every type, setDatabaseAccess keeps nothing, and getObservationTimeList returns
 * null.
 */
package jp.go.ixvabex.adess.common.access.pandora;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.ReportAccess;
import jp.go.ixvabex.adess.common.access.develop.ReportAccessWrapper;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;

/**
 * Pandora のバルクデータ配備機能を利用し、報告データ
 * を得る実装。
 *
 */
public class PandoraReportAccess implements ReportAccess {

	/**
	 * Assigned only in the constructor. Every forwarding method reads it, so replacing it changes
	 * the data source for all of them.
	 */
	private ReportAccessWrapper wrapper;

	/**
	 * インスタンスを作成する。
	 */
	public PandoraReportAccess() {
		wrapper = new ReportAccessWrapper(new PandoraBulkDataAccess());
	}
	/* (non-Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.ReportAccess#search(short, java.util.Date, java.util.Date)
	 */
	public List search(short type, Date startObservationTime,
			Date endObservationTime) throws AdessCommonException {
		// Forwards only the type and the observation-time bounds, leaving point selection to the
		// other overloads.
		return wrapper.search(type, startObservationTime, endObservationTime);
	}

	/* (non-Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.ReportAccess#search(short, java.util.Date, java.util.Date, java.lang.String, java.lang.String)
	 */
	public List search(short type, Date startObservationTime,
			Date endObservationTime, String startPointName,
			String endPointName) throws AdessCommonException {
		// Passes the start and end point names through unchanged, along with the time bounds.
		return wrapper.search(type, startObservationTime, endObservationTime, startPointName, endPointName);
	}

	/* (non-Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.ReportAccess#search(short, java.util.Date, java.util.Date, java.lang.String[])
	 */
	public List search(short type, Date startObservationTime,
			Date endObservationTime, String[] pointName)
			throws AdessCommonException {
		// Passes the point-name array through as given; a null or empty array is not checked here.
		return wrapper.search(type, startObservationTime, endObservationTime, pointName);
	}

	/* (non-Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.ReportAccess#search(short, java.util.Date, java.util.Date, float, float, float, float)
	 */
	public List search(short type, Date startObservationTime,
			Date endObservationTime, float southLatitude, float northLatitude,
			float westLongitude, float eastLongitude) throws AdessCommonException {
		// The four bounds keep the interface's order: south, north, west, east. Swapping them at
		// this call would silently change the queried box.
		return wrapper.search(type, startObservationTime, endObservationTime, southLatitude
				, northLatitude, westLongitude, eastLongitude);
	}

	public List maxsearch(short type, Date startObservationTime,
			Date endObservationTime,
			String obsElement,
			String[] pointName) {
		return Collections.EMPTY_LIST;
	}

	public List minsearch(short type, Date startObservationTime,
			Date endObservationTime,
			String obsElement,
			String[] pointName) {
		return Collections.EMPTY_LIST;
	}

	public List maxsearch(short type, Date startObservationTime,
			Date endObservationTime,
			String obsElement,
			String startPointName,
			String endPointName) {
		return Collections.EMPTY_LIST;
	}
	public List minsearch(short type, Date startObservationTime,
			Date endObservationTime,
			String obsElement,
			String startPointName,
			String endPointName) {
		return Collections.EMPTY_LIST;
	}

	public List maxsearch(short type, Date startObservationTime,
			Date endObservationTime,
			String obsElement) {
		return Collections.EMPTY_LIST;
	}

	public List minsearch(short type, Date startObservationTime,
			Date endObservationTime,
			String obsElement) {
		return Collections.EMPTY_LIST;
	}

	public List filesearch(short type, String filepath) {
		return Collections.EMPTY_LIST;
	}

	/* (non-Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.ReportAccess#addParameter(java.lang.String, java.lang.String)
	 */
	public void addParameter(String key, String value) {
		// Parameters set here reach the same wrapper that the forwarding searches use.
		wrapper.addParameter(key, value);
	}

	/**
	 * Ignores type and never consults the wrapper.
	 */
	public boolean hasData(short type){
		return true;
	}

	public void setDatabaseAccess(DatabaseAccess dba){
	}

	public List getObservationTimeList(short type
			,Date startObservationTime,Date endObservationTime)
		throws AdessCommonException{
		// Callers receive null here, not an empty list, so they must test for it before iterating.
		return null;
	}
}
