/*
 * Answers fax-image searches by handing every call to an ImageAccessWrapper built over a
 * PandoraFileAccess, so all file lookups go through Pandora's file driver.
 */
package jp.go.ixvabex.adess.common.access.pandora;

import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.ImageAccess;
import jp.go.ixvabex.adess.common.access.develop.ImageAccessWrapper;

/**
 * Pandora のファイルドライバを使ってファックス画像を取得する実装
 *
 */
public class PandoraImageAccess implements ImageAccess {

	/**
	 * Created once per instance, and both addParameter and the searches reach this same wrapper.
	 */
	private final ImageAccessWrapper wrapper;

	/**
	 * インスタンスを生成する
	 */
	public PandoraImageAccess() {
		wrapper = new ImageAccessWrapper(new PandoraFileAccess());
	}

	/* (non-Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.ImageAccess#search(java.lang.String, java.lang.String)
	 */
	public List search(String headerKind, String headerBranch)
		throws AdessCommonException {
		return wrapper.search(headerKind, headerBranch);
	}

	/* (non-Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.ImageAccess#search(java.lang.String, java.lang.String, java.util.Date, java.util.Date)
	 */
	public List search(String headerKind, String headerBranch, Date startHeaderTime,
			Date endHeaderTime) throws AdessCommonException {
		// Header-time bounds are passed through unchanged, with no range check at this level.
		return wrapper.search(headerKind, headerBranch, startHeaderTime, endHeaderTime);
	}

	/* (non-Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.ImageAccess#searchByReceivedTime(java.lang.String, java.lang.String, java.util.Date, java.util.Date)
	 */
	public List searchByReceivedTime(String headerKind, String headerBranch,
			Date startReceivedTime, Date endReceivedTime)
		throws AdessCommonException {
		// Differs from the header-time search only in which wrapper method receives the bounds.
		return wrapper.searchByReceivedTime(headerKind, headerBranch, startReceivedTime, endReceivedTime);
	}

	/* (non-Javadoc)
	 * @see jp.go.ixvabex.adess.common.access.ImageAccess#addParameter(java.lang.String, java.lang.String)
	 */
	public void addParameter(String key, String value) {
		// No validation here: key and value go straight to the wrapper.
		wrapper.addParameter(key, value);
	}
}
