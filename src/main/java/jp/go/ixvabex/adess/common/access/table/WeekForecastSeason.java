/*
 * Holds one weekly forecast area's hidden period as start and end month/day pairs, filled field by
 * field by WeekForecastSeasonConfig. Records order by area code and then by start date, so a
 * sorted list groups each area's periods in calendar order.
 */
package jp.go.ixvabex.adess.common.access.table;

public class WeekForecastSeason implements Comparable {

	private String forecastAreaCode;

	private int hiddenStartMonth;

	private int hiddenStartDay;

	private int hiddenEndMonth;

	private int hiddenEndDay;

	public String getForecastAreaCode() {
		return forecastAreaCode;
	}

	public void setForecastAreaCode(String forecastAreaCode) {
		this.forecastAreaCode = forecastAreaCode;
	}

	public int getHiddenStartMonth() {
		return hiddenStartMonth;
	}

	public void setHiddenStartMonth(int hiddenStartMonth) {
		this.hiddenStartMonth = hiddenStartMonth;
	}

	public int getHiddenStartDay() {
		return hiddenStartDay;
	}

	public void setHiddenStartDay(int hiddenStartDay) {
		this.hiddenStartDay = hiddenStartDay;
	}

	public int getHiddenEndMonth() {
		return hiddenEndMonth;
	}

	public void setHiddenEndMonth(int hiddenEndMonth) {
		this.hiddenEndMonth = hiddenEndMonth;
	}

	public int getHiddenEndDay() {
		return hiddenEndDay;
	}

	public void setHiddenEndDay(int hiddenEndDay) {
		this.hiddenEndDay = hiddenEndDay;
	}

	public int compareTo(Object o) {
		if (!(o instanceof WeekForecastSeason))
			return 0;
		WeekForecastSeason wfs = (WeekForecastSeason) o;
		int ret = this.getForecastAreaCode().compareTo(
				wfs.getForecastAreaCode());
		if (ret == 0) {
			// Month and day are packed as month*100+day so one subtraction orders them: March 5 is
			// 305 and April 1 is 401, giving -96 and putting March first. The end date takes no
			// part in the order.
			ret = (this.hiddenStartMonth * 100 + this.hiddenStartDay)
					- (wfs.hiddenStartMonth * 100 + wfs.hiddenStartDay);
		}
		return ret;
	}

	public String toString() {
		StringBuffer bufr = new StringBuffer();
		bufr.append("[週間予報区番号]　\t" + getForecastAreaCode());
		bufr.append("\n[非表示開始月]　　　\t" + getHiddenStartMonth());
		bufr.append("\n[非表示開始日]　　　　\t" + getHiddenStartDay());
		bufr.append("\n[非表示終了月]　　　　\t" + getHiddenEndMonth());
		bufr.append("\n[非表示終了日]　　　　\t" + getHiddenEndDay());
		bufr.append("\n");
		return bufr.toString();
	}

}
