/*
 * Wraps a send outcome as a success flag and a message; the numeric constructor builds the message
 * from a library return code.
 */
package jp.go.ixvabex.adess.common.sender;

import java.util.ResourceBundle;

public class SendResult {
	private final boolean ret;
	private final String message;
	
	protected SendResult(boolean ret, String message) {
		this.ret = ret;
		this.message = message;
	}
	
	/**
	 * The message is a fixed label and the code, followed by " = " and the bundle text when the
	 * key exists; a missing key is swallowed.
	 */
	protected SendResult(boolean ret, int gacmnret) {
		this.ret = ret;
		ResourceBundle bundle = ResourceBundle.getBundle("jp.go.ixvabex.adess.common.conf.GacomnHassinMessage");
		String gacmcmsg = null;
		try {
			gacmcmsg = bundle.getString("GacomnHassinMessage." + gacmnret);
		} catch (Exception e) {
		}
		StringBuffer sb = new StringBuffer();
		sb.append("【富士通ライブラリ復帰値】").append(gacmnret);
		if (gacmcmsg != null) {
			sb.append(" = ").append(gacmcmsg);
		}
		this.message = sb.toString();
	}
	
	public boolean booleanValue() {
		return ret;
	}
	
	public String getMessage() {
		return message;
	}
	
	public String toString() {
		return "発信" + (ret ? "成功" : "失敗") + " " + message;
	}
	
}
