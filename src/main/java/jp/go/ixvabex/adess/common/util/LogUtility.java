/*
 * Formats an exception as text: its class name, its message and one line per stack frame, each
 * ending in a newline.
 */
package jp.go.ixvabex.adess.common.util;

public class LogUtility {
	
	public static String getErrorString(Exception e) {
		StringBuffer sb = new StringBuffer();
		sb.append(e.getClass().getName() + "\n" + e.getMessage() + "\n");
		StackTraceElement[] ste = e.getStackTrace();
		for(int ii = 0; ii < ste.length; ii++) {
			sb.append(ste[ii].toString() + "\n");
		}
		return sb.toString();
	}
}
