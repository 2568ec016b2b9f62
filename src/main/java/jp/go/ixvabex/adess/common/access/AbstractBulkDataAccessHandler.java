/*
 * Routes every query to the first delegate in an ordered list of BulkDataAccess objects whose
 * hasData accepts the requested type, so list order sets priority and a later delegate that also
 * accepts the type is never asked. Configuration calls, in contrast, are broadcast to every
 * delegate in the list. The list is taken once from getBulkDataAccessList while this base class is
 * being constructed, before a subclass's own field initializers and constructor body run, so that
 * method must not depend on subclass instance state. When no delegate accepts a type, each query
 * returns an empty list rather than throwing.
 */
package jp.go.ixvabex.adess.common.access;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;

/**
 * BulkDataAccess のリストに処理を委譲します。
 * BulkDataAccess はリストの順に処理を行っていきます。
 */
public abstract class AbstractBulkDataAccessHandler implements BulkDataAccess {
	/** リスト */
	private final List accessList = getBulkDataAccessList();

	/**
	 * サブクラスが実装します。BulkDataAccess をリストで返して下さい。
	 */
	protected abstract List getBulkDataAccessList();

	/**
	 * The first matching delegate's result is returned even when it is empty; with no matching
	 * delegate the result is the shared immutable Collections.EMPTY_LIST, so callers must not add
	 * to it.
	 */
	public List getObservationTimeList(short type, Date startObservationTime, Date endObservationTime)
	throws AdessCommonException {
		BulkDataAccess bulkAccess;
		for (int i = 0; i < accessList.size(); i++) {
			bulkAccess = (BulkDataAccess)accessList.get(i);
			if (bulkAccess.hasData(type)) {
				return bulkAccess.getObservationTimeList(type, startObservationTime, endObservationTime);
			}
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * Uses the same first-match rule for a plain time-range search, passing the time bounds
	 * through unchanged.
	 */
	public List search(short type, Date startObservationTime, Date endObservationTime)
	throws AdessCommonException {
		BulkDataAccess bulkAccess;
		for (int i = 0; i < accessList.size(); i++) {
			bulkAccess = (BulkDataAccess)accessList.get(i);
			if (bulkAccess.hasData(type)) {
				return bulkAccess.search(type, startObservationTime, endObservationTime);
			}
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * The point range is forwarded as given; interpreting startPointName and endPointName is left
	 * to the chosen delegate.
	 */
	public List search(short type, Date startObservationTime, Date endObservationTime, String startPointName, String endPointName)
	throws AdessCommonException {
		BulkDataAccess bulkAccess;
		for (int i = 0; i < accessList.size(); i++) {
			bulkAccess = (BulkDataAccess)accessList.get(i);
			if (bulkAccess.hasData(type)) {
				return bulkAccess.search(type, startObservationTime, endObservationTime, startPointName, endPointName);
			}
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * Delegates a search restricted to the listed point names under the same first-match rule,
	 * passing the array reference itself.
	 */
	public List search(short type, Date startObservationTime, Date endObservationTime, String[] pointName)
	throws AdessCommonException {
		BulkDataAccess bulkAccess;
		for (int i = 0; i < accessList.size(); i++) {
			bulkAccess = (BulkDataAccess)accessList.get(i);
			if (bulkAccess.hasData(type)) {
				return bulkAccess.search(type, startObservationTime, endObservationTime, pointName);
			}
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * The bounding box arguments keep their order of south, north, west and east when forwarded.
	 */
	public List search(short type, Date startObservationTime, Date endObservationTime
					   , float southLatitude, float northLatitude, float westLongitude, float eastLongitude)
	throws AdessCommonException {
		BulkDataAccess bulkAccess;
		for (int i = 0; i < accessList.size(); i++) {
			bulkAccess = (BulkDataAccess)accessList.get(i);
			if (bulkAccess.hasData(type)) {
				return bulkAccess.search(type, startObservationTime, endObservationTime
										 , southLatitude, northLatitude, westLongitude, eastLongitude);
			}
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * Every maxsearch and minsearch overload follows the same first-match rule and forwards
	 * obsElement and the point arguments untouched.
	 */
	public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName)
	throws AdessCommonException {
		BulkDataAccess bulkAccess;
		for (int i = 0; i < accessList.size(); i++) {
			bulkAccess = (BulkDataAccess)accessList.get(i);
			if (bulkAccess.hasData(type)) {
				return bulkAccess.maxsearch(type, startObservationTime, endObservationTime, obsElement, pointName);
			}
		}
		return Collections.EMPTY_LIST;
	}

	public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName)
	throws AdessCommonException {
		BulkDataAccess bulkAccess;
		for (int i = 0; i < accessList.size(); i++) {
			bulkAccess = (BulkDataAccess)accessList.get(i);
			if (bulkAccess.hasData(type)) {
				return bulkAccess.minsearch(type, startObservationTime, endObservationTime, obsElement, pointName);
			}
		}
		return Collections.EMPTY_LIST;
	}

	public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName) throws AdessCommonException {
		BulkDataAccess bulkAccess;
		for (int i = 0; i < accessList.size(); i++) {
			bulkAccess = (BulkDataAccess)accessList.get(i);
			if (bulkAccess.hasData(type)) {
				return bulkAccess.maxsearch(type, startObservationTime, endObservationTime, obsElement, startPointName, endPointName);
			}
		}
		return Collections.EMPTY_LIST;
	}

	public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName) throws AdessCommonException {
		BulkDataAccess bulkAccess;
		for (int i = 0; i < accessList.size(); i++) {
			bulkAccess = (BulkDataAccess)accessList.get(i);
			if (bulkAccess.hasData(type)) {
				return bulkAccess.minsearch(type, startObservationTime, endObservationTime, obsElement, startPointName, endPointName);
			}
		}
		return Collections.EMPTY_LIST;
	}

	public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) throws AdessCommonException {
		BulkDataAccess bulkAccess;
		for (int i = 0; i < accessList.size(); i++) {
			bulkAccess = (BulkDataAccess)accessList.get(i);
			if (bulkAccess.hasData(type)) {
				return bulkAccess.maxsearch(type, startObservationTime, endObservationTime, obsElement);
			}
		}
		return Collections.EMPTY_LIST;
	}

	public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) throws AdessCommonException {
		BulkDataAccess bulkAccess;
		for (int i = 0; i < accessList.size(); i++) {
			bulkAccess = (BulkDataAccess)accessList.get(i);
			if (bulkAccess.hasData(type)) {
				return bulkAccess.minsearch(type, startObservationTime, endObservationTime, obsElement);
			}
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * The file path is handed over as given; if no delegate accepts the type the caller gets an
	 * empty list, not an error.
	 */
	public List filesearch(short type, String filepath) throws AdessCommonException {
		BulkDataAccess bulkAccess;
		for (int i = 0; i < accessList.size(); i++) {
			bulkAccess = (BulkDataAccess)accessList.get(i);
			if (bulkAccess.hasData(type)) {
				return bulkAccess.filesearch(type, filepath);
			}
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * True exactly when at least one delegate accepts the type, which is also exactly when the
	 * query methods above reach a delegate instead of returning the empty list.
	 */
	public boolean hasData(short type) {
		BulkDataAccess bulkAccess;
		for (int i = 0; i < accessList.size(); i++) {
			bulkAccess = (BulkDataAccess)accessList.get(i);
			if (bulkAccess.hasData(type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike the queries, this reaches every delegate in the list, including ones that never match
	 * a requested type, so each one is configured with the same DatabaseAccess.
	 */
	public void setDatabaseAccess(DatabaseAccess access) {
		BulkDataAccess bulkAccess;
		for (int i = 0; i < accessList.size(); i++) {
			bulkAccess = (BulkDataAccess)accessList.get(i);
			bulkAccess.setDatabaseAccess(access);
		}
	}

	/**
	 * Each parameter is passed to every delegate in list order; the handler keeps no copy of it
	 * itself.
	 */
	public void addParameter(String key, String value) {
		BulkDataAccess bulkAccess;
		for (int i = 0; i < accessList.size(); i++) {
			bulkAccess = (BulkDataAccess)accessList.get(i);
			bulkAccess.addParameter(key, value);
		}
	}
}
