/*
 * Serializable holder for a busho ID and name. The fields are set once by the package-private
 * constructor, and no setter changes them afterwards.
 */
package jp.go.ixvabex.adess.common.logininfo;

import java.io.Serializable;

final class BushoData implements Serializable {

	private String bushoID = null;
	private String bushoName = null;

	BushoData(String bushoID, String bushoName) {
		this.bushoID = bushoID;
		this.bushoName = bushoName;
	}

	String getBushoID() {
		return bushoID;
	}

	String getBushoName() {
		return bushoName;
	}
}
