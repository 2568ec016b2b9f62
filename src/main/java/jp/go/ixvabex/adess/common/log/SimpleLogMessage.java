package jp.go.ixvabex.adess.common.log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleLogMessage extends AbstractLogMessage
									implements LogMessage {

	public SimpleLogMessage(String mid, String exap) {
		super(mid, exap);
	}

	@Override
	public boolean isWrite(int sqc) {
		return true;
	}

	@Override
	public void write(int sqc, String msg) {
		System.out.println(getMessage(sqc, msg));
	}

	@Override
	public void write(int sqc, String msg, Throwable e) {
		System.out.println(getMessage(sqc, msg, e));
	}

	@Override
	public String getMessage(int sqc, String msg) {
		StringBuffer resultMsg = new StringBuffer();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS ");
		resultMsg.append(sdf.format(new Date()));
		resultMsg.append(super.getMessage(sqc, msg));
		return resultMsg.toString();
    }
}
