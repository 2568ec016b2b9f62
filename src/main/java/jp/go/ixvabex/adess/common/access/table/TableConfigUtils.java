/*
 * Shared static helpers for turning string columns into typed values and filling record objects.
 * The static initializer decides the database schema prefixes once, from the system name. The set
 * methods read a String array at a running position and chain into each other: setRecordRain leads
 * to setSaibun, which leads to setPrefecture. The parse helpers report null or bad input with the
 * sentinel -9999 (Long.MIN_VALUE for dates) instead of throwing, so callers must check for those
 * values.
 */
package jp.go.ixvabex.adess.common.access.table;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;

import jp.go.ixvabex.adess.common.CommonClassFactory;

public class TableConfigUtils {

    static {
        // for ADESS2
        if ("ADESS2".equals(CommonClassFactory.getSystemName())) {
            // Only the ADESS2 system reads the adess-common resource bundle.
            // ResourceBundle.getBundle throws MissingResourceException if that bundle cannot be
            // found.
            String sname = null;
            String snamedev = null;
			// Scans all keys rather than calling getString directly, so a missing schema key
			// simply leaves the name null instead of throwing.
			ResourceBundle bundle = ResourceBundle.getBundle("adess-common");
            Enumeration en = bundle.getKeys();
            while (en.hasMoreElements()) {
                String key = (String) en.nextElement();
                if ("adess-common.access.db_schema".equals(key)) {
                    sname = bundle.getString(key);
                } else if ("adess-common.access.db_schema_jmadev".equals(key)) {
                    snamedev = bundle.getString(key);
                }
            }
            // When a name is found, the prefix is stored with a trailing dot. Otherwise it is the
            // empty string, so the value is never null.
            DB_SCHEMA = (sname != null ? sname + "." : "");
            DB_SCHEMA_JMADEV = (snamedev != null ? snamedev + "." : "");
        }
    // for others
        else {
            // On other systems both prefixes are empty strings.
            DB_SCHEMA = "";
            DB_SCHEMA_JMADEV = "";
        }
    }

    /**
     * These declarations have no initializers, so the values assigned by the static block above
     * survive. Adding "= null" here would overwrite them, because static initializers run in
     * textual order.
     */
    private static String DB_SCHEMA;
    private static String DB_SCHEMA_JMADEV;
    
    private TableConfigUtils() {}
    
    public static String getSchema() {
        return DB_SCHEMA;
    }
    
    public static String getJMADevSchema() {
        return DB_SCHEMA_JMADEV;
    }
    
    /**
     * Reads, starting at pos, the code, kanji name, kana name and alpha name. It then skips one
     * column and hands the rest to setSaibun. In total it consumes 34 columns: 5 here, 25 in
     * setSaibun and 4 in setPrefecture. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    public static void setRecordRain(RecordRain record, String[] array, int pos) {
        record.setRecordCode(toIntValue(array[pos++]));
        record.setRecordRainNameKanji(array[pos++]);
        record.setRecordRainNameKana(array[pos++]);
        record.setRecordRainNameAlpha(array[pos++]);
        pos++; // 1項目読み飛ばす
        TableConfigUtils.setSaibun(record, array, pos);
    }
    
    /**
     * Only elem[1] is read, as the record code. No other field of the record is touched.
     */
    public static void setRecordRainOfRaGrid(RecordRain record, String[] elem) {
        record.setRecordCode(toIntValue(elem[1]));
    }
    
    /**
     * Reads 24 consecutive columns: four groups of code, kanji, kana and alpha, then the record
     * level, six rain thresholds and the WMO number. It skips one column and then fills the
     * prefecture part from the next position.
     */
    public static void setSaibun(Saibun saibun, String[] array, int pos) {
        saibun.setSaibun3Code(toIntValue(array[pos++]));
        saibun.setSaibun3Kanji(array[pos++]);
        saibun.setSaibun3Kana(array[pos++]);
        saibun.setSaibun3Alpha(array[pos++]);
        saibun.setSaibun2Code(toIntValue(array[pos++]));
        saibun.setSaibun2Kanji(array[pos++]);
        saibun.setSaibun2Kana(array[pos++]);
        saibun.setSaibun2Alpha(array[pos++]);
        saibun.setSaibun1Code(toIntValue(array[pos++]));
        saibun.setSaibun1Kanji(array[pos++]);
        saibun.setSaibun1Kana(array[pos++]);
        saibun.setSaibun1Alpha(array[pos++]);
        saibun.setFukenCode(toIntValue(array[pos++]));
        saibun.setFukenKanji(array[pos++]);
        saibun.setFukenKana(array[pos++]);
        saibun.setFukenAlpha(array[pos++]);
        saibun.setRecordLevel(toIntValue(array[pos++]));
        saibun.setWarn1HourRain(toIntValue(array[pos++]));
        saibun.setWarn3HourRain(toIntValue(array[pos++]));
        saibun.setWarn24HourRain(toIntValue(array[pos++]));
        saibun.setAdvisory1HourRain(toIntValue(array[pos++]));
        saibun.setAdvisory3HourRain(toIntValue(array[pos++]));
        saibun.setAdvisory24HourRain(toIntValue(array[pos++]));
        saibun.setWmoNumber(toIntValue(array[pos++]));
        pos++; // 1項目読み飛ばす
        TableConfigUtils.setPrefecture(saibun, array, pos);
    }

    /**
     * The column order here is kanji, alpha, kana, which differs from the kanji, kana, alpha order
     * used in setSaibun.
     */
    public static void setPrefecture(Prefecture pref, String[] array, int pos) {
        pref.setPrefCode(toIntValue(array[pos++]));
        pref.setPrefNameKanji(array[pos++]);
        pref.setPrefNameAlpha(array[pos++]);
        pref.setPrefNameKana(array[pos++]);
    }
    
    /**
     * Trims and parses the string. Null or non-integer text yields -9999, so for example " 12 "
     * gives 12 and "1.5" gives -9999.
     */
    public static int toIntValue(String string) {
        if (string == null) {
            return new Float(-9999.0F).intValue();
        }
        try {
            return Integer.parseInt(string.trim());
        }
        catch (NumberFormatException e) {
            return new Float(-9999.0F).intValue();
        }
    }
    
    /**
     * Reads a fixed-width number whose upper half of the range stands for negatives. With digit 3,
     * "995" is padded to "995" and max is 500, so the result is 995 minus 1000, which is -5. "500"
     * stays 500.
     */
    public static int toSignedIntValue(String string, int digit) {
        string = paddingZero(string, digit);
        int tmp = TableConfigUtils.toIntValue(string);
        // A -9999 from parsing is passed through untouched, so it is never shifted into the
        // negative range.
        if (tmp == -9999.0F) {
            return tmp;
        }
        // max comes from the padded length, so an input longer than digit widens the range. For
        // example "9995" with digit 3 gives max 5000 and a result of -5.
        int max = (int) Math.pow(10, string.length()) / 2;
        if (tmp > max) {
            tmp = tmp - 2 * max;
        }
        return tmp;
    }
    
    /**
     * Left-pads with '0' up to digit characters, so "7" with digit 3 becomes "007". A string that
     * is already long enough is returned as is.
     */
    private static String paddingZero(final String string, final int digit) {
        int length = digit - string.length();
        if (length <= 0) {
            return string;
        }
        char[] ch = new char[digit];
        Arrays.fill(ch, '0');
        System.arraycopy(string.toCharArray(), 0, ch, length, string.length());
        return new String(ch);
    }

    /**
     * Parses the substring from beginIndex up to but not including endIndex, after trimming. For
     * example ("ab123", 2, 5) gives 123. Bad bounds and non-numeric text both yield -9999.
     */
    public static int toIntValue(String string, int beginIndex, int endIndex) {
        if (string == null) {
            return new Float(-9999.0F).intValue();
        }
        try {
            String str = string.substring(beginIndex, endIndex);
            return Integer.parseInt(str.trim());
        }
        catch (IndexOutOfBoundsException e) {
            return new Float(-9999.0F).intValue();
        }
        catch (NumberFormatException e) {
            return new Float(-9999.0F).intValue();
        }
    }
    
    /**
     * This is the float form of toIntValue and uses the same -9999 sentinel for null or
     * unparseable text.
     */
    public static float toFloatValue(String string) {
        if (string == null) {
            return -9999.0F;
        }
        try {
            return Float.parseFloat(string.trim());
        }
        catch (NumberFormatException e) {
            return -9999.0F;
        }
    }
    
    public static float toFloatValue(String string, int beginIndex, int endIndex) {
        if (string == null) {
            return -9999.0F;
        }
        try {
            String str = string.substring(beginIndex, endIndex);
            return Float.parseFloat(str.trim());
        }
        catch (IndexOutOfBoundsException e) {
            // The int -9999 widens to -9999.0F, so this path returns the same sentinel as the
            // others.
            return new Float(-9999.0F).intValue();
        }
        catch (NumberFormatException e) {
            return -9999.0F;
        }
    }
    
    /**
     * Builds decimal degrees from whole degrees and minutes. For example "35", "30", "0" gives
     * 35.5, and flag "1" gives -35.5. Any other flag, or non-integer text, yields -9999.
     */
    public static float convertLatLon(String deg, String min, String flag) {
    	float  ret;
    	try {
    		/* 0:正, 1:負, それ以外:無効 */
    		int	i_flag = Integer.parseInt(flag);
	    	float f_degree = Integer.parseInt(deg);
	    	float f_minute = Integer.parseInt(min);
	    	ret = f_degree + f_minute / 60;
	        if (i_flag == 0) {
	        	return  ret;
	        }
	        else if (i_flag == 1) {
	        	return -ret;
	        }
	        else
	        	return  -9999.0F;
    	}
    	catch (NumberFormatException e) {
    		return -9999.0F;
    	}
   }

    /**
     * Parses a signed six-digit value in thousandths of a degree. For example "+035500" gives
     * 35500, divided by 1000 to get 35.5. Null or text that cannot be parsed yields -9999.
     */
    public static float convertLatLon(String string) {
        if (string == null) {
            return -9999.0F;
        }
	    DecimalFormat f = new DecimalFormat("+000000");
	    Number n;
	    try {
	        n = f.parse(string);
	    }
	    catch (ParseException e) {
	        return -9999.0F;
	    }
	    return n.floatValue() / 1000;
	}

    /**
     * Parses yyyyMMdd in the default time zone and returns epoch milliseconds. Null or unparseable
     * text yields Long.MIN_VALUE. SimpleDateFormat is lenient by default, so out-of-range days
     * roll over instead of failing.
     */
    public static long convertDate(String string) {
        if (string == null) {
            return Long.MIN_VALUE;
        }
	    // A new formatter is made on every call. SimpleDateFormat keeps parse state, so one
	    // instance must not be shared across threads.
	    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
	    Date date;
	    try {
	        date = format.parse(string);
	    }
	    catch (ParseException e) {
	        return Long.MIN_VALUE;
	    }
	    return date.getTime();
	}


	/**
	 * Does the reverse of convertLatLon(String) by scaling to thousandths. For example 35.5
	 * becomes "+035500".
	 */
	public static String convertLatLon(float ll) {
	    DecimalFormat f = new DecimalFormat("+000000");
	    return f.format(ll * 1000);
	}

    /**
     * For example 35, 30, 36 gives 35 + 0.5 + 0.01, which is 35.51 degrees.
     */
    public static float convertLatLon(int deg, int min, int sec) {
        return (float) deg + ((float) min / 60)
                + ((float) sec / 3600);
    }

    /**
     * Like the three-argument form, except that the seconds arrive as a whole part and a
     * thousandths part.
     */
    public static float convertLatLon(String deg, String min, String sec1, String sec2, String flag) {
    	float  ret;
    	try {
    		/* 0:正, 1:負, それ以外:無効 */
	    	float f_degree = Integer.parseInt(deg);
	    	float f_minute = Integer.parseInt(min);
	    	float f_second1 = Integer.parseInt(sec1);
	    	float f_second2 = Integer.parseInt(sec2);
	    	// For example deg 35, min 30, sec1 36, sec2 500 gives 35 + 0.5 + 36.5/3600, which is
	    	// about 35.5101.
	    	ret = f_degree + f_minute / 60 + (f_second1 + f_second2 / 1000) / 3600;
	    	// The flag is checked only after all four numbers parse, so bad numbers and a null
	    	// flag both end in -9999.
	    	if (flag == null) {
	            return -9999.0F;
	        }
	        else if (flag.equals("0")) {
	        	return  ret;
	        }
	        else if (flag.equals("1")) {
	        	return -ret;
	        }
	        else
	        	return  -9999.0F;
    	}
    	catch (NumberFormatException e) {
    		return -9999.0F;
    	}
   }

}
