/*
 * Logs every message number to standard output: isWrite accepts any number, and both write
 * overloads print whatever the matching getMessage overload builds. The two-argument getMessage
 * prefixes the superclass text with the current local time to the millisecond.
 */
package jp.go.ixvabex.adess.common.log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleLogMessage extends AbstractLogMessage
									implements LogMessage {

	public SimpleLogMessage(String id, String app) {
		super(id, app);
	}

	@Override
	public boolean isWrite(int number) {
		return true;
	}

	@Override
	public void write(int number, String msg) {
		System.out.println(getMessage(number, msg));
	}

	@Override
	public void write(int number, String msg, Throwable e) {
		System.out.println(getMessage(number, msg, e));
	}

	@Override
	public String getMessage(int number, String msg) {
		StringBuffer resultMsg = new StringBuffer();
		// A new formatter on each call means no SimpleDateFormat instance is shared between
		// threads, since that class is not thread-safe. The trailing space in the pattern
		// separates the timestamp from the message.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS ");
		resultMsg.append(sdf.format(new Date()));
		resultMsg.append(super.getMessage(number, msg));
		return resultMsg.toString();
    }
}
