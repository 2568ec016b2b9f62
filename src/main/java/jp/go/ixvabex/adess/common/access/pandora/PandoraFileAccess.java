/*
 * Lists and opens files that Pandora's file driver serves under the /ADESS/FILE/ tree. The listing
 * methods pass a path and a fresh FileListLoader to the inherited getContents, then read the
 * loader's lines. The first whitespace-separated token on each line is a file or keyword name, and
 * getLastModified also reads the second token as a timestamp. The URL and stream methods build an
 * address from getRootUrl instead of listing. Listing methods swallow IOException and return an
 * empty collection or null, while the URL and stream methods let it propagate.
 */
package jp.go.ixvabex.adess.common.access.pandora;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.access.FileAccess;

public class PandoraFileAccess extends PandoraAccess implements FileAccess {

	// PREFIX + "/keyword"
	private static final String PREFIX = "/ADESS/FILE/";

	// Pandora のファイルドライバの設定ファイルを得る URL
	private static final String FILEDRIVER_PROP =
		"/develop/pandora/file/property_txt.jsp";

	/**
	 * Lists the top of the tree and keeps only each line's first token. The HashSet drops repeated
	 * names. A failed fetch yields the immutable Collections.EMPTY_SET, so callers must not add to
	 * the result.
	 */
	public Set getKeywordSet() {
		FileListLoader reader = new FileListLoader();
		try {
			getContents(PREFIX, reader);
		} catch (IOException ex) {
			return Collections.EMPTY_SET;
		}
		List li = reader.getStringList();
		Set set = new HashSet();
		for (Iterator ite = li.iterator(); ite.hasNext();) {
			String str = (String)ite.next();
			StringTokenizer token = new StringTokenizer(str);
			set.add(token.nextToken());
		}
		return set;
	}

	/**
	 * Extracts names the same way as getKeywordSet but keeps their order and duplicates. A failed
	 * fetch returns the immutable empty list.
	 */
	public List getFileNameList(String keyword) {
		FileListLoader reader = new FileListLoader();
		try {
			getContents(PREFIX + keyword, reader);
		} catch (IOException ex) {
			return Collections.EMPTY_LIST;
		}
		List li = reader.getStringList();
		List list = new ArrayList();
		for (Iterator ite = li.iterator(); ite.hasNext();) {
			String str = (String)ite.next();
			StringTokenizer token = new StringTokenizer(str);
			list.add(token.nextToken());
		}
		return list;
	}

	public List getFileNameList(String keyword, String subDir) {
		FileListLoader reader = new FileListLoader();
		try {
			getContents(PREFIX + keyword + "/" + subDir, reader);
		} catch (IOException ex) {
			return Collections.EMPTY_LIST;
		}
		List li = reader.getStringList();
		List list = new ArrayList();
		for (Iterator ite = li.iterator(); ite.hasNext();) {
			String str = (String)ite.next();
			StringTokenizer token = new StringTokenizer(str);
			list.add(token.nextToken());
		}
		return list;
	}

	public List getFileNameList(
		String keyword, Date startReceivedTime, Date endReceivedTime) {
		FileListLoader reader = new FileListLoader();
		// Both bounds are written in Japan time as year-month-day, a literal lowercase t, then
		// hours and minutes with no separator. They are joined to the keyword by commas, giving
		// PREFIX + keyword + "," + start + "," + end.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd't'HHmm");
		format.setTimeZone(TimeZone.getTimeZone("JST"));
		try {
			getContents(PREFIX + keyword + "," +
				format.format(startReceivedTime) + "," +
				format.format(endReceivedTime), reader);
		} catch (IOException ex) {
			return Collections.EMPTY_LIST;
		}
		List li = reader.getStringList();
		List list = new ArrayList();
		for (Iterator ite = li.iterator(); ite.hasNext();) {
			String str = (String)ite.next();
			StringTokenizer token = new StringTokenizer(str);
			list.add(token.nextToken());
		}
		return list;
	}

	/**
	 * Re-fetches the whole keyword listing on every call and scans it in order. The first line
	 * whose name equals filename wins, and its second token is parsed with the same Japan-time
	 * pattern. Null means the fetch failed, no line matched, or the timestamp did not parse.
	 */
	public Date getLastModified(String keyword, String filename) {
		FileListLoader reader = new FileListLoader();
		try {
			getContents(PREFIX + keyword, reader);
		} catch (IOException ex) {
			return null;
		}
		List li = reader.getStringList();
		for (Iterator ite = li.iterator(); ite.hasNext();) {
			String str = (String)ite.next();
			StringTokenizer token = new StringTokenizer(str);
			String fName = token.nextToken();
			String fDay = token.nextToken();
			if (fName.equals(filename)) {
				SimpleDateFormat sdf =
					new SimpleDateFormat("yyyy-MM-dd't'HHmm");
				sdf.setTimeZone(TimeZone.getTimeZone("JST"));
				try {
					return sdf.parse(fDay);
				} catch (ParseException ex) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Keyword and filename are appended verbatim, so keyword a and file b.txt give root +
	 * /ADESS/FILE/a/b.txt. A malformed result throws MalformedURLException, which is an
	 * IOException.
	 */
	public URL getURL(String keyword, String filename) throws IOException {
		StringBuffer urlstr = new StringBuffer(getRootUrl());
		urlstr.append(PREFIX);
		urlstr.append(keyword);
		urlstr.append("/");
		urlstr.append(filename);
		return new URL(urlstr.toString());
	}

	public InputStream getInputStream(String keyword, String filename) throws IOException {
		URL url = getURL(keyword,filename);
		return url.openStream();
	}

	public String getDir(String keyword) {
		FileListLoader reader = new FileListLoader();
		try {
			getContents(FILEDRIVER_PROP, reader);
		} catch(IOException ex){
			return null;
		}

		List li = reader.getStringList();
		for (Iterator it = li.iterator(); it.hasNext();) {
			String line = (String)it.next();

			if (line.startsWith("#")) {
				// スキップ
				continue;
			}

			if (line.indexOf(keyword) > -1) {
				line = line.substring(line.indexOf("file://"));
				line = line.substring("file://".length());
				return line;
			}
		}
		return null;
	}

	public InputStream getInputStream(String keyword, String subDir, String filename)
		throws IOException {
		URL url = getURL(keyword, subDir, filename);
		return url.openStream();
	}

	private URL getURL(String keyword, String subDir, String filename)
		throws IOException {
		StringBuffer urlstr = new StringBuffer(getRootUrl());
		urlstr.append(PREFIX);
		urlstr.append(keyword);
		urlstr.append("/");
		urlstr.append(subDir);
		urlstr.append("/");
		urlstr.append(filename);
		return new URL(urlstr.toString());
	}
}
