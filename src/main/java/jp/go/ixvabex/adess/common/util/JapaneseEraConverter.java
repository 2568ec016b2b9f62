/*
 * Maps dates to Japanese era names and era years, and era years back to Gregorian years. It uses a
 * table of eras loaded from the JapaneseCalendar resource bundle when the class loads. Each era is
 * a name plus a first day at midnight Japan time. The list is kept newest first, so lookups by
 * date scan from the front and stop at the first era that began on or before the date.
 */
package jp.go.ixvabex.adess.common.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class JapaneseEraConverter {

    /**
     * Compares eras by first day, which is what lets the loader sort them.
     */
    private static class Era implements Comparable {
        private final String name;
        private final Date firstDay;

        public Era(String name, Date firstDay) {
            this.name = name;
            this.firstDay = firstDay;
        }

        public String getName() { return name; }

        public Date getFirstDay() { return firstDay; }

        public int compareTo(Object obj) {
            return firstDay.compareTo(((Era)obj).firstDay);
        }
    }

    private static List ERAS = getEras();

    private JapaneseEraConverter() {
    }

    private static List getEras() {
        List eras = new ArrayList();

        ResourceBundle bundle =
            ResourceBundle.getBundle("jp.go.ixvabex.adess.common.conf.JapaneseCalendar");
        Enumeration enu = bundle.getKeys();
        while (enu.hasMoreElements()) {
            String key = (String)enu.nextElement();
            String value = bundle.getString(key);
            if (key.startsWith("JapaneseCalendar.")) {
                // A value reads name,year,month,day with a one-based month; tokens after the
                // fourth are ignored.
                StringTokenizer token = new StringTokenizer(value, ",");
                String name = null;
                int[] days = new int[3];
                int count = token.countTokens();
                for (int i = 0; i < count; i++) {
                    String col = token.nextToken();
                    switch (i) {
                    case 0:
                        name = col;
                        break;
                    case 1:
                    case 2:
                    case 3:
                        days[i - 1] = Integer.parseInt(col);
                        break;
                    default:
                        break;
                    }
                }
                Calendar firstDay = Calendar.getInstance(
                    TimeZone.getTimeZone("JST"));
                // Clearing drops the current time of day that getInstance sets, so the first day
                // is exactly midnight in the JST zone.
                firstDay.clear();
                firstDay.set(days[0], days[1] - 1, days[2]);
                Era era = new Era(name, firstDay.getTime());
                eras.add(era);
            }
        }

        // Sorting ascending and then reversing leaves the newest era first, which the first-match
        // scans depend on.
        Collections.sort(eras);
        Collections.reverse(eras);

        return Collections.unmodifiableList(eras);
    }

    /**
     * A date earlier than every era's first day falls back to the oldest era, which is last in the
     * list.
     */
    public static String getEraName(Date date) {
        for (int i = 0; i < ERAS.size(); i++) {
            Era era = (Era)ERAS.get(i);
            Date fday = era.getFirstDay();
            if (fday.compareTo(date) <= 0) {
                return era.getName();
            }
        }
        Era era = (Era)ERAS.get(ERAS.size() - 1);
        return era.getName();
    }

    public static String getEraNameAndYear(Date date) {
        String era = getEraName(date);
        int year = getYearOfEra(date);

        // Year one uses the form 元年 instead of the number.
        if (year == 1) {
            return era + "元年";
        } else {
            return era + Integer.toString(year) + "年";
        }
    }

    public static String getEraNameAndYearFullwidth(Date date) {

        String eraAndYear = getEraNameAndYear(date);
        StringBuffer sb = new StringBuffer(eraAndYear);

        for (int i = 0; i < eraAndYear.length(); i++) {
            char c = eraAndYear.charAt(i);
            if ('0' <= c && c <= '9') {
                // Shifts an ASCII digit to its fullwidth form, so '0' (0x30) becomes U+FF10 and
                // '9' becomes U+FF19; the era name and other characters are left as they are.
                sb.setCharAt(i, (char)(c - 0x30 + 0xff10));
            }
        }

        return sb.toString();
    }

    /**
     * Counts calendar years, not anniversaries. For an era whose first day is in year N, any date
     * in N is year 1 and any date in N+1 is year 2. Returns -1 when the date is before every era.
     */
    public static int getYearOfEra(Date date) {
        for (int i = 0; i < ERAS.size(); i++) {
            Date fday = ((Era)ERAS.get(i)).getFirstDay();
            if (fday.compareTo(date) <= 0) {
                Calendar cal = Calendar.getInstance(
                    TimeZone.getTimeZone("JST"));
                cal.setTime(fday);
                int fyear = cal.get(Calendar.YEAR);
                cal.setTime(date);
                return cal.get(Calendar.YEAR) - fyear + 1;
            }
        }
        return -1;
    }

    /**
     * Inverse of getYearOfEra: era year 3 of an era that began in year N gives N+2, and an unknown
     * era name gives -1.
     */
    public static int getYear(String eraName, int year) {
        for (int i = 0; i < ERAS.size(); i++) {
            Era era = (Era)ERAS.get(i);
            if (era.getName().equals(eraName)) {
                Date fday = era.getFirstDay();
                Calendar cal = Calendar.getInstance(
                    TimeZone.getTimeZone("JST"));
                cal.setTime(fday);
                return cal.get(Calendar.YEAR) + year - 1;
            }
        }
        return -1;
     }
}
