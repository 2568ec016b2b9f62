/*
 * Serializable holder for a kanku ID and name. The fields are assigned only by the package-private
 * constructor and are exposed through getters.
 */
package jp.go.ixvabex.adess.common.logininfo;

import java.io.Serializable;

final class KankuData implements Serializable {

	private String kankuID = null;
	private String kankuName = null;

	KankuData(String kankuID, String kankuName) {
		this.kankuID = kankuID;
		this.kankuName = kankuName;
	}

	String getKankuID() {
		return kankuID;
	}

	String getKankuName() {
		return kankuName;
	}
}
