/*
 * Finds files in directories configured by keyword, where each keyword maps to a comma-separated
 * directory list taken from parameters named with the file_path. prefix. Name listings merge every
 * directory in the list. Lookups of a single file try the directories in order and use the first
 * one that contains it. The time-range listing sorts files oldest first through FileComparator.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import jp.go.ixvabex.adess.common.access.FileAccess;

public class StandardFileAccess implements FileAccess {
	
	/**
	 * Orders files by ascending last-modified time. The cache means each file's timestamp is
	 * fetched once per comparator rather than on every comparison, and it stays fixed during one
	 * sort.
	 */
	private static class FileComparator implements Comparator<File> {
		
		private Map<Object, Long> lastModCache;
		
		public FileComparator() {
			this.lastModCache = new HashMap<Object, Long>();
		}
		
		@Override
		public int compare(File o1, File o2) {
			if (o1 instanceof File && o2 instanceof File) {
				Long lastMod1 = this.lastModCache.get(o1);
				if (lastMod1 == null) {
					lastMod1 = o1.lastModified();
					this.lastModCache.put(o1, lastMod1);
				}
				Long lastMod2 = this.lastModCache.get(o2);
				if (lastMod2 == null) {
					lastMod2 = o2.lastModified();
					this.lastModCache.put(o2, lastMod2);
				}
				return lastMod1.compareTo(lastMod2);
			} else {
				return 0;
			}
		}
	}

	/**
	 * Keyword to raw directory list: parameter file_path.foo with value "/a, /b" is stored under
	 * foo, and entries are split on commas only when used.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	private static final String PREFIX = "file_path.";


	@Override
	public Set<String> getKeywordSet() {
		// The map's live key view, so keywords added later appear in it.
		return map.keySet();
	}

	/**
	 * Returns bare names, not paths, from every listed directory in list order, and duplicates
	 * across directories are kept. A missing or unreadable directory adds nothing because
	 * File.list returns null for it.
	 */
	@Override
	public List<String> getFileNameList(String keyword) {
		String pathList = map.get(keyword);
		if (pathList == null) {
			return Collections.emptyList();
		}
		List<String> ret = new ArrayList<String>();
		StringTokenizer token = new StringTokenizer(pathList, ",");
		while (token.hasMoreTokens()) {
			String path = token.nextToken().trim();
			if (!path.endsWith("/")) {
				path += "/";
			}
			File file = new File(path);
			String[] files = file.list();
			if (files != null) {
				ret.addAll(Arrays.asList(files));
			}
		}
		return ret;
	}

	@Override
	public List<String> getFileNameList(String keyword, String subDir) {
		String pathList = map.get(keyword);
		if (pathList == null) {
			return Collections.emptyList();
		}
		List<String> ret = new ArrayList<String>();
		StringTokenizer token = new StringTokenizer(pathList, ",");
		while (token.hasMoreTokens()) {
			String path = token.nextToken().trim();
			// subDir is joined after the separator, so "/a" and "x" give "/a/x/".
			if (!path.endsWith("/")) {
				path += "/";
			}
			File file = new File(path + subDir + "/");
			String[] files = file.list();
			if (files != null) {
				ret.addAll(Arrays.asList(files));
			}
		}
		return ret;
	}


	/**
	 * Returns names of entries whose last-modified time lies in the inclusive range, oldest first.
	 * A null bound opens that side through Long.MIN_VALUE or Long.MAX_VALUE, and subdirectories
	 * are listed and filtered like files.
	 */
	@Override
	public List<String> getFileNameList(String keyword,
			Date startReceivedTime, Date endReceivedTime) {

		String path = map.get(keyword);
		if (path == null) {
			return Collections.emptyList();
		}

		long srecv = (startReceivedTime != null) ?
				startReceivedTime.getTime() : Long.MIN_VALUE;
		long erecv = (endReceivedTime != null) ?
				endReceivedTime.getTime() : Long.MAX_VALUE;

		List<File> fileList = new ArrayList<File>();
		StringTokenizer token = new StringTokenizer(path, ",");
		while (token.hasMoreTokens()) {
			File dir = new File(token.nextToken().trim());
			File[] dirFiles = dir.listFiles();
			if (dirFiles != null) {
				fileList.addAll(Arrays.asList(dirFiles));
			}
		}
		File[] files = fileList.toArray(new File[fileList.size()]);
		List<String> result = new ArrayList<String>();
		if (files != null) {
			// A fresh comparator per call, so its cache holds no timestamps from earlier calls.
			Arrays.sort(files, new FileComparator());
			for (int i = 0; i < files.length; i++) {
				long lmod = files[i].lastModified();
				if (lmod >= srecv && erecv >= lmod) {
					result.add(files[i].getName());
				}
			}
		}
		return result;
	}

	/**
	 * Returns the time from the first directory that has the file, or null when the keyword is
	 * unknown or no directory has it.
	 */
	@Override
	public Date getLastModified(String keyword, String filename) {
		String pathList = map.get(keyword);
		if (pathList == null) {
			return null;
		}
		StringTokenizer token = new StringTokenizer(pathList, ",");
		while (token.hasMoreTokens()) {
			String path = token.nextToken().trim();
			if (!path.endsWith("/")) {
				path += "/";
			}
			File file = new File(path + filename);
			if (file.exists()) {
				return new Date(file.lastModified());
			}
		}
		return null;
	}

	/**
	 * Uses the same first-match search as getLastModified; the caller must close the returned
	 * stream.
	 */
	@Override
	public InputStream getInputStream(String keyword, String filename)
			throws IOException {
		String pathList = map.get(keyword);
		if (pathList == null) {
			return null;
		}
		StringTokenizer token = new StringTokenizer(pathList, ",");
		while (token.hasMoreTokens()) {
			String path = token.nextToken().trim();
			if (!path.endsWith("/")) {
				path += "/";
			}
			File file = new File(path + filename);
			if (file.exists()) {
				return new FileInputStream(file);
			}
		}
		return null;
	}

	/**
	 * Uses the same first-match search, returning a file: URL instead of opening the file.
	 */
	@Override
	public URL getURL(String keyword, String filename) throws IOException {
		String pathList = map.get(keyword);
		if (pathList == null) {
			return null;
		}
		StringTokenizer token = new StringTokenizer(pathList, ",");
		while (token.hasMoreTokens()) {
			String path = token.nextToken().trim();
			if (!path.endsWith("/")) {
				path += "/";
			}
			File file = new File(path + filename);
			if (file.exists()) {
				return file.toURI().toURL();
			}
		}
		return null;
	}

	@Override
	public void addParameter(String key, String value) {
		// Keys without the prefix are ignored, and a repeated key replaces the earlier directory
		// list.
		if (key.startsWith(PREFIX)) {
			String putkey = key.substring(PREFIX.length());
			map.put(putkey, value);
		}
	}

	@Override
	public String getDir(String keyword) {
		// Returns only the first entry, cut at the first comma and not trimmed; a list that starts
		// with a comma is returned whole because the check needs commaIndex > 0.
		String dir = map.get(keyword);
		int commaIndex = dir.indexOf(',');
		if (commaIndex > 0) {
			dir = dir.substring(0, commaIndex);
		}
		return dir;
	}

	@Override
	public InputStream getInputStream(String keyword, String subDir, String filename) throws IOException {
		// Unlike the other lookups, this searches only the first directory: "/a,/b" with subDir x
		// and name f checks only /a/x/f.
		String dir = map.get(keyword);
		int commaIndex = dir.indexOf(',');
		if (commaIndex > 0) {
			dir = dir.substring(0, commaIndex);
		}
		if (!dir.endsWith("/")) {
			dir += "/";
		}
		File file = new File(dir + subDir + "/" + filename);
		if (file.exists()) {
			return new FileInputStream(file);
		} else {
			return null;
		}
	}
}
