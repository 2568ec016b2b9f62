/*
 * Puts database-backed access and standard file access behind one FileAccess, sending each
 * keyword-based call to whichever side knows the keyword. The database side is checked first, so a
 * keyword known to both is always served from the database. Calls with a subdirectory, and getDir,
 * go only to the standard access, and addParameter goes only to the database access. An unknown
 * keyword gives an empty list or null instead of an exception.
 */
package jp.go.ixvabex.adess2.common.access.file;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.go.ixvabex.adess.common.access.FileAccess;

/**
 * ADESS2のファイルアクセスクラス
 */
public class Adess2FileAccess implements FileAccess {
  /** DBファイルアクセスクラス */
  private Adess2DBFileAccess adb = new Adess2DBFileAccess();
	
  /** ADESS2標準ファイルアクセスクラス */
  private Adess2StandardFileAccess asf = new Adess2StandardFileAccess();
	
  /** {@inheritDoc} */
  @Override
  public Set getKeywordSet() {
    // Builds a new mutable union on each call, so callers cannot change either delegate's set.
    Set set = new HashSet();
    set.addAll(adb.getKeywordSet());
    set.addAll(asf.getKeywordSet());
    return set;
  }

  /** {@inheritDoc} */
  @Override
  public List getFileNameList(String keyword) {
    // Stays the immutable empty list when neither side knows the keyword.
    List list = Collections.emptyList();
    if (adb.getKeywordSet().contains(keyword)) {
      list = adb.getFileNameList(keyword);
}
    else if (asf.getKeywordSet().contains(keyword)) {
      list = asf.getFileNameList(keyword);
    }
    return list;
  }

  /** {@inheritDoc} */
  @Override
  public List getFileNameList(String keyword, String subDir) {
    // No keyword routing here; the standard access always answers.
    return asf.getFileNameList(keyword, subDir);
  }

  /** {@inheritDoc} */
  @Override
  public List getFileNameList(String keyword,
                              Date startReceivedTime,
                              Date endReceivedTime) {
    List list = Collections.emptyList();
    if (adb.getKeywordSet().contains(keyword)) {
      list = adb.getFileNameList(keyword, startReceivedTime, endReceivedTime);
    }
    else if (asf.getKeywordSet().contains(keyword)) {
      list = asf.getFileNameList(keyword, startReceivedTime, endReceivedTime);
    }
    return list;
  }

  /** {@inheritDoc} */
  @Override
  public Date getLastModified(String keyword, String filename) {
    Date date = null;
    if (adb.getKeywordSet().contains(keyword)) {
      date = adb.getLastModified(keyword, filename);
    }
    else if (asf.getKeywordSet().contains(keyword)) {
      date = asf.getLastModified(keyword, filename);
    }
    return date;
  }

  /** {@inheritDoc} */
  @Override
  public InputStream getInputStream(String keyword, String filename)
    throws IOException {
    InputStream in = null;
    // An unknown keyword returns null rather than throwing IOException.
    if (adb.getKeywordSet().contains(keyword)) {
      in = adb.getInputStream(keyword, filename);
    }
    else if (asf.getKeywordSet().contains(keyword)) {
      in = asf.getInputStream(keyword, filename);
    }
    return in;
  }

  /** {@inheritDoc} */
  @Override
  public void addParameter(String key, String value) {
    // Only the database access receives parameters; the standard access is never given them.
    adb.addParameter(key, value);
  }
 
  /** {@inheritDoc} */
  @Override
  public URL getURL(String keyword, String filename)
    throws IOException {
    URL url = null;
    if (adb.getKeywordSet().contains(keyword)) {
      url = adb.getURL(keyword, filename);
    }
    else if (asf.getKeywordSet().contains(keyword)) {
      url = asf.getURL(keyword, filename);
    }
    return url;
  }

  /** {@inheritDoc} */
  @Override
  public String getDir(String keyword) {
    // The database access returns null from getDir, so directories always come from the standard
    // access.
    return asf.getDir(keyword);
  }

  /** {@inheritDoc} */
  @Override
  public InputStream getInputStream(String keyword, String subdir, String filename)
    throws IOException {
    return asf.getInputStream(keyword, subdir, filename);
  }
}
