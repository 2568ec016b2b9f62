/*
 * Implements ReportAccess by forwarding the four search overloads and addParameter to a
 * ReportAccessWrapper built around a DevelopDBBulkDataAccess. The other operations run no query:
 * the max, min and file searches return an empty list, hasData reports true,
 * getObservationTimeList returns null, and setDatabaseAccess does nothing with its argument. The
 * wrapper is built once in the constructor and shared by every forwarded call, so parameters added
 * through addParameter affect the searches that follow.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.ReportAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;

public class DevelopDBReportAccess implements ReportAccess {
    private ReportAccessWrapper wrapper;

    public DevelopDBReportAccess() {
        // One wrapper per instance; every forwarded search and parameter goes through it.
        this.wrapper = new ReportAccessWrapper(new DevelopDBBulkDataAccess());
    }

    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime) throws AdessCommonException {
        // Time-range search, forwarded unchanged with its results and exceptions.
        return wrapper.search(type, startObservationTime, endObservationTime);
    }

    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime, String startPointName,
            String endPointName) throws AdessCommonException {
        // Point-name range search, forwarded unchanged.
        return wrapper.search(type, startObservationTime, endObservationTime, startPointName, endPointName);
    }

    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime, String[] pointName)
            throws AdessCommonException {
        // Search by a list of point names, forwarded unchanged.
        return wrapper.search(type, startObservationTime, endObservationTime, pointName);
    }

    @Override
    public List search(short type, Date startObservationTime, Date endObservationTime, float southLatitude,
            float northLatitude, float westLongitude, float eastLongitude) throws AdessCommonException {
        // Latitude and longitude box search, forwarded unchanged.
        return wrapper.search(type, startObservationTime, endObservationTime, southLatitude, northLatitude,
                westLongitude, eastLongitude);
    }

    @Override
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName) {
        // Collections.EMPTY_LIST is shared and immutable, so callers cannot add to the result; the
        // same holds for the other max, min and file searches.
        return Collections.EMPTY_LIST;
    }

    @Override
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String[] pointName) {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName) {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement, String startPointName, String endPointName) {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement) {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List filesearch(short type, String filepath) {
        return Collections.EMPTY_LIST;
    }

    @Override
    public void addParameter(String key, String value) {
        // Parameters go to the wrapper, so they apply to the forwarded searches only.
        wrapper.addParameter(key, value);
    }

    @Override
    public boolean hasData(short type) {
        // Reports true for every type without checking any stored data.
        return true;
    }

    @Override
    public void setDatabaseAccess(DatabaseAccess access) {
    }

    @Override
    public List getObservationTimeList(short type, Date startObservationTime, Date endObservationTime)
            throws AdessCommonException {
        // Returns null rather than an empty list, so callers must check for null before iterating.
        return null;
    }

}
