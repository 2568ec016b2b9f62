/*
 * Serializable holder for the certificate fields of a login: client IP address, session ID, role,
 * SSO certificate info, use-kansho code and user ID. Values are set only through the
 * package-private constructor and read through getters.
 */
package jp.go.ixvabex.adess.common.logininfo;

import java.io.Serializable;

final class CertData implements Serializable {

	private String clientIPAddress = null;
	private String jSessionID = null;
	private String role = null;
	private String ssoCertInfo = null;
	private String useKanshoCode = null;
	private String userID = null;

	/**
	 * AdessLoginInfo fills all six values from the session's certificate bean. DevelopLoginInfo
	 * passes only the user ID and leaves the other five null.
	 */
	CertData(String clientIPAddress, String jSessionID, String role,
				String ssoCertInfo, String useKanshoCode, String userID) {
		this.clientIPAddress = clientIPAddress;
		this.jSessionID = jSessionID;
		this.role = role;
		this.ssoCertInfo = ssoCertInfo;
		this.useKanshoCode = useKanshoCode;
		this.userID = userID;
	}

	String getClientIPAddress() {
		return clientIPAddress;
	}

	String getJSessionID() {
		return jSessionID;
	}

	String getRole() {
		return role;
	}

	String getSsoCertInfo() {
		return ssoCertInfo;
	}

	String getUseKanshoCode() {
		return useKanshoCode;
	}

	String getUserID() {
		return userID;
	}
}
