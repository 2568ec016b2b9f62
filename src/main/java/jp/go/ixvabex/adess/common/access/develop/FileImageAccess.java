/*
 * Image access that forwards every call unchanged to an ImageAccessWrapper built over a
 * StandardFileAccess, so file listing, name parsing and filtering all happen inside the wrapper.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.ImageAccess;

public class FileImageAccess implements ImageAccess {

    // FileAccessと共用化
    private final ImageAccessWrapper wrapper = new ImageAccessWrapper(new StandardFileAccess());

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.ImageAccess#search(java.lang.String, java.lang.String)
     */
    public List search(String headerKind, String headerBranch) throws AdessCommonException {
        return wrapper.search(headerKind, headerBranch);
    }

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.ImageAccess#search(java.lang.String, java.lang.String, java.util.Date, java.util.Date)
     */
    public List search(String headerKind, String headerBranch, Date startHeaderTime, Date endHeaderTime)
        throws AdessCommonException {
        return wrapper.search(headerKind, headerBranch, startHeaderTime, endHeaderTime);
    }

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.ImageAccess#searchByReceivedTime(java.lang.String, java.lang.String, java.util.Date, java.util.Date)
     */
    public List searchByReceivedTime(
        String headerKind,
        String headerBranch,
        Date startReceivedTime,
        Date endReceivedTime) throws AdessCommonException {
            return wrapper.searchByReceivedTime(headerKind, headerBranch, startReceivedTime, endReceivedTime);
        }

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.ImageAccess#addParameter(java.lang.String, java.lang.String)
     */
    public void addParameter(String key, String value) {
        // Passed through to the wrapped StandardFileAccess, which supplies the file names,
        // timestamps and URLs used by the searches.
        wrapper.addParameter(key, value);
    }
}
