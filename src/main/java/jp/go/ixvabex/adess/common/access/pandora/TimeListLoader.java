/*
 * Turns fetched lines into dates, keeping only those inside a start-end window. By default the
 * window covers the three days before the loader was constructed.
 */
package jp.go.ixvabex.adess.common.access.pandora;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TimeListLoader extends ListLoader {

	/**
	 * Three days in milliseconds: 24*60*60*1000*3 = 259,200,000, small enough for int arithmetic.
	 */
	private static final long PERIOD = 24 * 60 * 60 * 1000 * 3;
	private Date start;
	private Date end = new Date();

	/**
	 * インスタンスをつくる。
	 */
	public TimeListLoader() {
		start = new Date(System.currentTimeMillis() - PERIOD);
	}

	/**
	 * 取得するデータの期間を指定する。
	 *
	 * @param start 開始時刻
	 * @param end 終了時刻
	 */
	public void setPeriod(Date start, Date end) {
		this.start = start;
		this.end = end;
	}

	/**
	 * 時刻が詰まったリストを取得する。
	 * @return 取り出された Date オブジェクトのリスト
	 */
	public List getDateList() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd't'HHmm");
		// Lines are read as UTC, not Japan time. An unparsable line leaves date null and is
		// skipped, and both ends of the window are inclusive.
		format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		List list = new ArrayList();
		List strList = getStringList();
		for (int i = 0; i < strList.size(); i++) {
			String str = (String)strList.get(i);
			// 解析できない行は読み飛ばす
			Date date = null;
			try {
				date = format.parse(str);
			} catch (ParseException ex) {
			}
			if (date != null && date.compareTo(start) >= 0 && date.compareTo(end) <= 0) {
				list.add(date);
			}
		}
		return list;
	}

}
