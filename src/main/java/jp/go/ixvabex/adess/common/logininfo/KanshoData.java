/*
 * Serializable holder for one kansho: kanku ID, class, ID, level, name and English name. The
 * integer fields default to Integer.MAX_VALUE, and DevelopLoginInfo passes that same value when no
 * kansho row is found. Every field is assigned by the constructor, so those defaults never show
 * through on their own.
 */
package jp.go.ixvabex.adess.common.logininfo;

import java.io.Serializable;

final class KanshoData implements Serializable {

	private String kankuID = null;
	private int kanshoClass = Integer.MAX_VALUE;
	private String kanshoID = null;
	private int kanshoLv = Integer.MAX_VALUE;
	private String kanshoName = null;
	private String kanshoNameEng = null;

	KanshoData(String kankuID, int kanshoClass, String kanshoID, int kanshoLv,
				String kanshoName, String kanshoNameEng) {
		this.kankuID = kankuID;
		this.kanshoClass = kanshoClass;
		this.kanshoID = kanshoID;
		this.kanshoLv = kanshoLv;
		this.kanshoName = kanshoName;
		this.kanshoNameEng = kanshoNameEng;
	}

	String getKankuID() {
		return kankuID;
	}

	int getKanshoClass() {
		return kanshoClass;
	}

	String getKanshoID() {
		return kanshoID;
	}

	int getKanshoLv() {
		return kanshoLv;
	}

	String getKanshoName() {
		return kanshoName;
	}

	String getKanshoNameEng() {
		return kanshoNameEng;
	}
}
