/*
 * Turns one fixed-column ADESS text record into numbered elements, with one nested subclass per
 * report kind. Each subclass keeps a SEP table that holds a [start, end) column pair for element
 * num at indexes 2*num and 2*num+1, and -1 marks an element with no column in the record.
 * getElement slices data by that pair and parses it through the shared getValue or getTempValue
 * helpers, while time and position elements come from the observation time and coordinates
 * instead. isInteger tells a caller whether to use getElement or getString for a number, and
 * string elements make getElement throw NumberFormatException. The year-to-minute getters share
 * one lazily built UTC Calendar per instance.
 */
package jp.go.ixvabex.adess.common.adess;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.access.AbstractBulkData;
import jp.go.ixvabex.adess.common.log.Log4JLogMessage;
import jp.go.ixvabex.adess.common.log.LogMessage;

/**
 * ADESS のバルクデータを保持するための抽象クラス
 *
 */
public abstract class AdessBulkData extends AbstractBulkData implements Serializable {

    /**
     * Static, so one instance is shared by all records; within this code only the Acars and Cpdlc
     * getString methods write to it, and only at debug level.
     */
    private static LogMessage log = new Log4JLogMessage("KSYS14", "adess-common");

    /** 生データ */
    protected final String data;

    /**
     * コンストラクタ
     *
     * @param observationTime
     * @param entryTime
     * @param locationCode 前後の空白は除去される
     * @param latitude
     * @param longitude
     * @param data
     */
    public AdessBulkData(Date observationTime, Date entryTime,
                         String locationCode,
                         int latitude, int longitude,
                         String data) {
        // locationCode.trim() is evaluated as an argument before the superclass constructor runs,
        // so a null code throws NullPointerException here. The integer coordinates are divided by
        // 1000 as floats, so a latitude of 35683 is passed on as 35.683; subclasses later multiply
        // getLatitude() by 100 and truncate, which for 35.683 yields 3568.
        super(observationTime, entryTime, locationCode.trim(), latitude / 1000F, longitude / 1000F);
        this.data = data;
    }

    /** null 許可 */
    private transient Calendar cal = null;

    /**
     * 観測時刻の年を UTC で返す.
     */
    protected int getYear() {
        // All five time getters repeat this null check. Whichever one runs first creates the UTC
        // Calendar and fills it from getObservationTime(); later calls skip both steps and only
        // read a field.
        if(cal==null){
            cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
            cal.setTime(getObservationTime());
        }
        return cal.get(Calendar.YEAR);
    }

    /**
     * 観測時刻の月を UTC で返す.
     */
    protected int getMonth() {
        if(cal==null){
            cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
            cal.setTime(getObservationTime());
        }
        // Calendar.MONTH counts January as 0, so an observation in March reads 2 and is returned
        // as 3.
        return cal.get(Calendar.MONTH)+1; // 1-indexed
    }

    /**
     * 観測時刻の日を UTC で返す.
     */
    protected int getDay(){
        if(cal==null){
            cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
            cal.setTime(getObservationTime());
        }
        return cal.get(Calendar.DATE);
    }

    /**
     * 観測時刻の時を UTC で返す.
     */
    protected int getHour(){
        if(cal==null){
            cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
            cal.setTime(getObservationTime());
        }
        // HOUR_OF_DAY gives the 0 to 23 clock hour in UTC, so an observation at 15:40 UTC returns
        // 15 rather than the 12-hour value 3.
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 観測時刻の分を UTC で返す.
     */
    protected int getMinute(){
        if(cal==null){
            cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
            cal.setTime(getObservationTime());
        }
        return cal.get(Calendar.MINUTE);
    }

    /**
     * データ部分から指定した位置の数字をint型表現にして返す
     * @param data データ部分
     * @param start 開始index (inclusive)
     * @param end 終了index (exclusive)
     * @return int型で表現した指定した位置の数字. -32768は不明値.
     */
    protected static int getValue(String data, int start, int end){
        // substring throws StringIndexOutOfBoundsException when end is past the end of data or
        // start is greater than end, and nothing here catches it. Callers therefore need records
        // at least as long as the highest column they read.
        String str = data.substring(start, end);
        str = str.trim();
        // A field that is blank after trimming, or that contains '/' anywhere, counts as absent.
        // For example, "  12/" and "   " both return UNDEFINED, while " 0042" parses to 42.
        if("".equals(str) || str.indexOf('/') != -1) return UNDEFINED;
        int ret = UNDEFINED;
        // Integer.parseInt accepts one optional leading sign, so "-5" gives -5. Text it cannot
        // parse, such as "1 2" or "1.5", has its NumberFormatException swallowed, and ret stays
        // UNDEFINED.
        try {
            ret = Integer.parseInt(str);
        } catch(NumberFormatException e) {}
        return ret;
    }

    /**
     * 気温情報から指定した位置の数字をint型表現にして返す
     * @param str 気温
     * @param start 開始index (inclusive)
     * @param end 終了index (exclusive)
     * @return 気温をint型表現にした値. -32768は不明値.
     */
    protected static int getTempValue(String str, int start, int end){
        int value = getValue(str, start, end);
        // Zero, negative readings and UNDEFINED itself all take this branch, so a temperature
        // field yields either a positive value or UNDEFINED.
        if (value <= 0) {
            return UNDEFINED;
        }
        // Divides by ten and rounds up: a raw 2734 becomes 273.4 and then 274, while an exact 2730
        // stays 273.
        value = (int)Math.ceil(value / 10f);
        return value;
    }

    /** 実装されていないので false を返す */
    public boolean isTemperature(int num){
        // Taf, Sigmet, Wpf, Cpirep and Cpdlc do not override this default, so they report false
        // for every element number.
        return false;
    }

    /** 実装されていないので例外を投げる */
    public float getCelsiusTemperature(int num){
        // For the subclasses that keep this default, every num ends here. Callers are expected to
        // check isTemperature before asking for a conversion.
        throw new IllegalArgumentException(
            "要素番号(" + num + ")は気温関連要素ではありません");
    }

    /**
     * ADESS Amedas データ.
     *
     */
    public static class Amedas extends AdessBulkData {

        /** 開始番号, 終了番号 */
        private static final int[] SEP = {
            2, 4, 4, 7, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 60, 65, 65, 70, 84, 89, 70, 72, 108, 111, 113, 117, 111, 113, 117, 119, 10, 15, 15, 17, 137, 142, 142, 146, 148, 152, 146, 148, 21, 26, 26, 28
        };

        /** コンストラクタ */
        public Amedas(Date observationTime, Date entryTime,
                      String locationCode,
                      int latitude, int longitude,
                      String data){
            super(observationTime, entryTime, locationCode, latitude, longitude, data);
        }

        /** 要素数 */
        public int getLength() {
            // SEP holds 48 offsets, two per element, which matches these 24 elements. Changing
            // either value needs the other changed to match, or lookups run past the table.
            return 24;
        }

        public int getElement(int num) {
            // Without this check, a num of 24 or more would reach SEP[48] and fail with
            // ArrayIndexOutOfBoundsException instead of this message.
            if (num < 0 || num >= getLength()) {
                throw new IndexOutOfBoundsException(
                    "指定した要素番号はありません: num=" + num + ", length=" + getLength());
            }
            // Indexes 2 to 6 come from the UTC observation time, and their SEP pairs are -1. Index
            // 7 is a string element, and 16 is parsed as a temperature. Every other index,
            // including 0 and 1 at columns 2–4 and 4–7, is sliced from data at its SEP pair.
            switch(num){
                case 2:
                    return getYear();
                case 3:
                    return getMonth();
                case 4:
                    return getDay();
                case 5:
                    return getHour();
                case 6:
                    return getMinute();
                case 16:
                    // Element 16 reads columns 10–15. A raw reading of 2934 there comes back as
                    // 294 through getTempValue, and a blank or zero field comes back as UNDEFINED.
                    int start = SEP[num*2];
                    int end = SEP[num*2+1];
                    if(start==-1 || end==-1) return UNDEFINED; // 測器なし
                    return getTempValue(data, start, end);
                case 7:
                    // Element 7 has no integer form. Its code is turned into a digit or letter by
                    // getString, and isInteger reports false for it.
                    throw new NumberFormatException("文字列要素です");
                default:
            }
            // Examples: element 8 reads columns 60–65, element 11 reads 70–72 and element 17 reads
            // 15–17. Each goes through plain getValue, so blanks and '/' give UNDEFINED.
            int start = SEP[num*2];
            int end = SEP[num*2+1];
            if(start==-1 || end==-1) return UNDEFINED; // 測器なし
            return getValue(data, start, end);
        }

        /** 降水強度文字列は文字列で表す. (0)=0...7 => 0,1,2..7, (8)=T, (9)=B, (10)=F, (11)=C, その他=/ */
        public boolean isInteger(int num) {
            // Uses the same range check as getElement, so both methods reject exactly the same
            // numbers.
            if (num < 0 || num >= getLength()) {
                throw new IndexOutOfBoundsException(
                    "指定した要素番号はありません: num=" + num + ", length=" + getLength());
            }
            // Only element 7 is a string here; for it, callers must use getString instead of
            // getElement.
            switch(num){
                case 7:
                    return false;
                default:
            }
            return true;
        }

        public String getString(int num){
            if(num < 0 || num >= getLength()){
                throw new IndexOutOfBoundsException("指定した要素番号はありません: num="
                                                    + num + ", length="
                                                    + getLength());
            }
            switch(num){
            case 7:
                // Columns 8–10 are read directly, because SEP has -1 for element 7. getValue turns
                // a blank field, '/' or non-digits into UNDEFINED, documented as -32768. Since
                // that is negative, it falls through to "/". Traced: "09" parses to 9 and returns
                // "B", " 3" returns "3", and "12" returns "/".
                String str = data.substring(8, 10);
                int i = getValue(str, 0, str.length());
                if(i < 0 || i > 7){
                    if(i==8) return "T";
                    if(i==9) return "B";
                    if(i==10) return "F";
                    if(i==11) return "C";
                    return "/";
                }
                return Integer.toString(i);
            default:
            }
            // Every other valid index is numeric and gets null here; out-of-range numbers were
            // already rejected above.
            return null;
        }

        /** 気温関連の要素番号を判別 */
        public boolean isTemperature(int num){
            switch(num){
                case 16: return true;
                default: return false;
            }
        }

        /** 気温の単位はデシケルビンなので、摂氏に変換 */
        public float getCelsiusTemperature(int num){
            switch(num){
            case 16:
            // getElement has already applied getTempValue, so tmp is either the rounded-up tenth
            // of the raw field or UNDEFINED. UNDEFINED is returned as a float without being
            // converted.
            int tmp = getElement(num);
            return (tmp==UNDEFINED)
                ? UNDEFINED : (tmp-KEL2CEL)/10f;
            default:
                throw new IllegalArgumentException(
                    "AMEDAS(" + num + ")は気温関連要素ではありません");
            }
        }
    }

    /**
     * ADESS SYNOP データ.
     *
     */
    public static class Synop extends AdessBulkData {

        /** 開始番号, 終了番号 */
        private static final int[] SEP = {
            -1, -1, -1, -1, 0, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1, 6, 9, 14, 14, 19, 19, 23, 23, 25, 25, 30, 30, 36, 208, 210, -1, -1, 210, 213, 213, 217, -1, -1, 36, 41, 41, 46, 46, 49, 49, 53, 118, 121, 121, 123, 123, 125, 58, 61, -1, -1, 61, 63, 63, 67, 67, 69, 69, 71, 71, 73, 178, 183, 183, 188, 224, 229, 229, 233, 108, 113, 188, 193, 193, 198, 203, 208, -1, -1, 150, 155, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1
        };

        /** コンストラクタ */
        public Synop(Date observationTime, Date entryTime,
                      String locationCode,
                      int latitude, int longitude,
                     String data){
          super(observationTime, entryTime, locationCode, latitude, longitude, data);
        }

        /**
         * SYNOPの配列長
         */
        public int getLength() {
            // SEP holds 104 offsets, two per element, which matches these 52 elements.
            return 52;
        }

        public int getElement(int num) {
            if (num < 0 || num >= getLength()) {
                throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            }
            // start and end are looked up for every index before the switch. Cases that return
            // without using them, such as 0 to 9, may have -1 pairs, and these are simply ignored.
            int start = SEP[num*2];
            int end = SEP[num*2+1];
            switch(num){
                case 0:
                    // Elements 0 and 1 split the location code at characters 0–2 and 2–5. If the
                    // code is shorter than five characters, substring throws
                    // StringIndexOutOfBoundsException.
                    return getValue(getLocationCode(), 0, 2);
                case 1:
                    return getValue(getLocationCode(), 2, 5);
                case 2:
                    // Reads the first column of data. A digit from 1 to 3 gives 1, 4 to 7 gives 0,
                    // and anything else gives UNDEFINED, including 0, 8, 9, a blank or '/'.
                    int value = getValue(data, 0, 1);
                    if (value >= 1 && value <= 3) return 1;
                    if (value >= 4 && value <= 7) return 0;
                    return UNDEFINED;
                case 3:
                    return getYear();
                case 4:
                    return getMonth();
                case 5:
                    return getDay();
                case 6:
                    return getHour();
                case 7:
                    return getMinute();
                case 8:
                    // Scales the float coordinate by 100 and truncates toward zero: 35.683 gives
                    // 3568 and -35.683 gives -3568.
                    return (int)(getLatitude() * 100);
                case 9:
                    return (int)(getLongitude() * 100);
                case 26:
                    // A raw 511 in columns 118–121 is reported as UNDEFINED; any other value,
                    // including UNDEFINED from getValue, passes through.
                    value = getValue(data, start, end);
                    if (value == 511) return UNDEFINED;
                    return value;
                case 27:
                case 28:
                    // Elements 27 and 28 read columns 121–123 and 123–125 and share the sentinel
                    // 31, which becomes UNDEFINED.
                    value = getValue(data, start, end);
                    if (value == 31) return UNDEFINED;
                    return value;
                case 31:
                    // Element 31 reads columns 61–63, and a raw 15 there becomes UNDEFINED.
                    value = getValue(data, start, end);
                    if (value == 15) return UNDEFINED;
                    return value;
                case 37:
                    // Columns 183–188 are shifted down by one, and then 0 and -1 are swapped;
                    // 16383 returns UNDEFINED before the shift. Traced: raw 1 becomes 0 and
                    // returns -1, raw 0 becomes -1 and returns 0, and raw 6 returns 5.
                    value = getValue(data, start, end);
                    if (value == 16383) return UNDEFINED;
                    value--;
                    if (value == 0) return -1;
                    if (value == -1) return 0;
                    return value;
                case 39:
                    // Element 38 is read through the default path from columns 224–229. Element
                    // 39's columns 229–233 are reported only when element 38 is negative and not
                    // UNDEFINED. So 38 = -3 lets the value through, while 38 = 0, a positive value
                    // or UNDEFINED gives UNDEFINED.
                    int time = getElement(38);
                    if (time < 0 && time != UNDEFINED)
                        return getValue(data, start, end);
                    return UNDEFINED;
                case 22:
                case 23:
                case 42:
                case 43:
                    // These four numbers are the only SYNOP elements passed through getTempValue.
                    // They are also exactly the numbers that isTemperature and
                    // getCelsiusTemperature accept, so the three switches must be kept in step.
                    return getTempValue(data, start, end);
                case 40:
                    // Element 40 first tries its own columns 108–113 and returns them whenever
                    // they parse to anything other than UNDEFINED.
                    value = getValue(data, start, end);
                    if (value != UNDEFINED)
                        return value;
                    // When its own field is absent, the value in element 39's columns 229–233
                    // (SEP[78] and SEP[79]) is used, but only if element 38 equals 0 and that
                    // value is not negative. For example, 38 = 0 with 229–233 reading 12 returns
                    // 12, while 38 = -3 returns UNDEFINED.
                    time = getElement(38);
                    // 要素39の位置の値で補う
                    value = getValue(data, SEP[78], SEP[79]);
                    if (time != 0 || value < 0)
                        return UNDEFINED;
                    return value;
                default:
            }
            // Elements whose pair is -1, such as 18, 21, 30, 44 and 46 to 51, return UNDEFINED
            // here without reading data.
            if(start==-1 || end==-1) return UNDEFINED; // 測器なし
            return getValue(data, start, end);
        }

        /** すべて整数要素 */
        public boolean isInteger(int num) {
            if (num < 0 || num >= getLength())
                throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            // Every valid index is numeric for SYNOP, so getString is never the accessor to use.
            return true;
        }

        /** すべて数値要素 */
        public String getString(int num){
            // Returns null for any num, with no range check, so out-of-range numbers also give
            // null here instead of an exception.
            return null;
        }

        /** 気温関連の要素番号を判別 */
        public boolean isTemperature(int num){
            switch(num){
                case 22:
                case 23:
                case 42:
                case 43:
                    return true;
                default:
                    return false;
            }
        }

        /** 気温の単位はデシケルビンなので、摂氏に変換 */
        public float getCelsiusTemperature(int num){
            switch(num){
                case 22:
                case 23:
                case 42:
                case 43:
                // Only the four temperature numbers reach getElement here; every other num, in
                // range or not, gets IllegalArgumentException from the default branch.
                int tmp = getElement(num);
                return (tmp==UNDEFINED)
                    ? UNDEFINED : (tmp-KEL2CEL)/10f;
            default:
                throw new IllegalArgumentException(
                    "SYNOP(" + num + ")は気温関連要素ではありません");
            }
        }
    }

    /**
     * ADESS TEMP データ.
     *
     */
    public static class Temp extends AdessBulkData {

        /** 開始番号, 終了番号 */
        private static final int[] SEP = {
            -1, -1, -1, -1, -1, -1, 23, 26, 18, 21, -1, -1, 21, 23, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 40, 46, 84, 87, 93, 98, 87, 93, 98, 104, 104, 109, 109, 114, 114, 117, 117, 121
        };

        /** 配列の长さ */
        private final int length;

        /** コンストラクタ */
        public Temp(Date observationTime, Date entryTime,
                      String locationCode,
                      int latitude, int longitude,
                      String data){
          super(observationTime, entryTime, locationCode, latitude, longitude, data);
          // this.data is only set once the superclass constructor returns, so the count must be
          // read after it. Columns 84–87, the pair of element 15, hold the number of repeated
          // 7-element groups. A count of 3 gives 16 + 3*7 = 37 elements. If that field is blank,
          // contains '/' or does not parse, len is UNDEFINED and length goes far below zero, so
          // every range check in the accessors fails.
          int len = getValue(this.data, SEP[30], SEP[31]);
          length = 16 + len * 7;
        }

        public int getLength() {
            return length;
        }

        public int getElement(int num) {
            if (num < 0 || num >= getLength()) {
                throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            }
            int pos, rep;
            // Each index from 16 up maps onto one of SEP pairs 16 to 22, shifted right by 34
            // columns per repetition. Traced: num 25 gives rep 1 and pos 18, so the pair 98–104
            // becomes columns 132–138. The group fields together span columns 87–121, exactly 34
            // wide, so the groups sit back to back.
            if (num > 15) {
                // 16番以降は7要素ずつの繰り返し
                rep = (num - 16) / 7;
                pos = (num - 16) % 7 + 16;
                int start = SEP[pos*2] + rep * 34;
                int end = SEP[pos*2+1] + rep * 34;
                // Position 17 (columns 87–93) uses integer division by 2048, so raw 4096 and 5000
                // both give 2. Positions 19 and 20 go through getTempValue, and the remaining
                // positions are plain values.
                if (pos == 17) {
                    return getValue(data, start, end) / 2048;
                } else if (pos == 19 || pos == 20) {
                    return getTempValue(data, start, end);
                } else {
                    return getValue(data, start, end);
                }
            }

            switch(num){
                case 0:
                    return getValue(getLocationCode(), 0, 2);
                case 1:
                    return getValue(getLocationCode(), 2, 5);
                case 7:
                    return getYear();
                case 8:
                    return getMonth();
                case 9:
                    return getDay();
                case 10:
                    return getHour();
                case 11:
                    return getMinute();
                case 12:
                    return (int)(getLatitude() * 100);
                case 13:
                    return (int)(getLongitude() * 100);
                case 14:
                    // Element 14 reads columns 40–46, and integer division drops its last digit,
                    // so 10135 gives 1013.
                    int start = SEP[num*2];
                    int end = SEP[num*2+1];
                    return getValue(data, start, end) / 10;
                default:
            }
            // Elements 3, 4 and 6 read columns 23–26, 18–21 and 21–23, and element 15 returns the
            // group count the constructor used. Elements 2 and 5 have -1 pairs and return
            // UNDEFINED.
            int start = SEP[num*2];
            int end = SEP[num*2+1];
            if(start==-1 || end==-1) return UNDEFINED; // 測器なし
            return getValue(data, start, end);
        }

        /** すべて整数要素 */
        public boolean isInteger(int num){
            if(num < 0 || num >= getLength())
                throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            return true;
        }

        /** すべて数値要素 */
        public String getString(int num){
            if(num < 0 || num >= getLength())
                throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            return null;
        }

        /** 気温関連の要素番号を判別 */
        public boolean isTemperature(int num){
            // For num below 16, the Java remainder of num-16 lies between -6 and 0, so header
            // elements never match. Within groups, remainders 3 and 4 are positions 19 and 20, the
            // ones getElement passes through getTempValue; for example, num 26 gives 10 % 7 = 3.
            if(num < 0 || num >= getLength()) return false;
            int mod = (num-16)%7;
            switch(mod){
                case 3:
                case 4:
                    return true;
                default: return false;
            }
        }

        /** 気温の単位はデシケルビンなので、摂氏に変換 */
        public float getCelsiusTemperature(int num){
            // Unlike getElement, this reports an out-of-range num with IllegalArgumentException,
            // the same exception used for non-temperature elements.
            if(num < 0 || num >= getLength())
                throw new IllegalArgumentException("TEMP("+num+")は気温関連要素ではありません");
            int mod = (num-16)%7;
            switch(mod){
                case 3:
                case 4:
                    int tmp = getElement(num);
                    return (tmp==UNDEFINED)
                        ? UNDEFINED
                        : (tmp-KEL2CEL)/10f;
                default: throw new IllegalArgumentException("TEMP("+num+")は気温関連要素ではありません");
            }
        }
    }

    /**
     * ADESS TEMPSHIP データ.
     *
     */
    public static class TempShip extends AdessBulkData {
        /** 開始番号, 終了番号 */
        private static final int[] SEP = {
            0, 9, -1, -1, -1, -1, 25, 27, 22, 25, 17, 20, -1, -1, 20, 22, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 47, 52, 80, 83, 83, 86, 86, 91, 91, 97, 97, 101, 102, 106, 107, 110, 110, 114
        };

        /** 配列長さ */
        private final int length;

        /** コンストラクタ */
        public TempShip(Date observationTime, Date entryTime,
                            String locationCode,
                            int latitude, int longitude,
                            String data){
            super(observationTime, entryTime, locationCode, latitude, longitude, data);
            // Columns 80–83, the pair of element 17, hold the group count. Two groups make 18 +
            // 2*7 = 32 elements. A count that is blank, contains '/' or does not parse leaves
            // length negative, and every range check then rejects the call.
            int len = getValue(this.data, SEP[34], SEP[35]);
            length = 18 + len * 7;
        }

        public int getLength() {
            return length;
        }
        public int getElement(int num) {
            if (num < 0 || num >= getLength()) {
                throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            }
            // Each index from 18 up repeats SEP pairs 18 to 24, shifted 31 columns per repetition;
            // those fields span columns 83–114, exactly 31 wide. Traced: num 27 gives rep 1 and
            // pos 20, reading 91+31 = 122 to 97+31 = 128. Every group field here is parsed with
            // plain getValue.
            if (num > 17) {
                // 18番以降は7要素ずつの繰り返し
                int rep = (num - 18) / 7;
                int pos = (num - 18) % 7 + 18;
                int start = SEP[pos*2] + rep * 31;
                int end = SEP[pos*2+1] + rep * 31;
                return getValue(data, start, end);
            }

            switch(num){
                case 0:
                    // Element 0 is the identifier in columns 0–9 and is returned by getString.
                    throw new NumberFormatException("文字列要素です");
                case 8:
                    return getYear();
                case 9:
                    return getMonth();
                case 10:
                    return getDay();
                case 11:
                    return getHour();
                case 12:
                    return getMinute();
                case 13:
                    return (int)(getLatitude() * 100);
                case 14:
                    return (int)(getLongitude() * 100);
                default:
            }
            // Elements 3, 4, 5 and 7 read columns 25–27, 22–25, 17–20 and 20–22. Elements 16 and
            // 17 read 47–52 and the group count at 80–83. Elements 1, 2, 6 and 15 have -1 pairs
            // and give UNDEFINED.
            int start = SEP[num*2];
            int end = SEP[num*2+1];
            if(start==-1 || end==-1) return UNDEFINED; // 測器なし
            return getValue(data, start, end);
        }

        /** ステーションIDのみ文字列 */
        public boolean isInteger(int num){
            if(num < 0 || num >= getLength())
                throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            // Element 0 is the only string element, matching getString, which returns text only
            // for that number.
            if(num==0) return false;
            return true;
        }

        /** ステーションID */
        public String getString(int num){
            if(num < 0 || num >= getLength())
                throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            if(num==0){
                // Takes the first nine characters of data, the same columns as SEP pair 0, and
                // trims them. Data shorter than nine characters makes substring throw
                // StringIndexOutOfBoundsException.
                return data.substring(0, 9).trim();
            }
            return null;
        }

        /** 気温関連の要素番号を判別 */
        public boolean isTemperature(int num){
            if(num < 0 || num >= getLength()) return false;
            // Header numbers below 18 give remainders from -6 to 0 and never match; group
            // positions 21 and 22 do, for example num 21 gives 3.
            int mod = (num-18)%7;
            switch(mod){
                case 3:
                case 4:
                    return true;
                default: return false;
            }
        }

        /** 気温の単位はデシケルビンなので、摂氏に変換 */
        public float getCelsiusTemperature(int num){
            if(num < 0 || num >= getLength())
                throw new IllegalArgumentException(
                    "TEMPSHIP("+num+")は気温関連要素ではありません");
            // An out-of-range num was rejected above with IllegalArgumentException, so only
            // numbers inside the record's current length reach getElement.
            int mod = (num-18)%7;
            switch(mod){
                case 3:
                case 4:
                    int tmp = getElement(num);
                    return (tmp==UNDEFINED)
                        ? UNDEFINED
                        : (tmp-KEL2CEL)/10f;
                default: throw new IllegalArgumentException(
                    "TEMPSHIP("+num+")は気温関連要素ではありません");
            }
        }
    }

    /**
     * ADESS SHIP データ.
     *
     */
    public static class Ship extends AdessBulkData {

        /** 開始番号, 終了番号 */
        private static final int[] SEP = {
            -1, -1, 9, 12, 12, 16, 16, 17, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 17, 22, 22, 27, 27, 31, 31, 33, -1, -1, -1, -1, 221, 224, 224, 228, -1, -1, 33, 38, 38, 43, -1, -1, 45, 50, 50, 53, 53, 57, 171, 174, 174, 176, 176, 178, 62, 65, -1, -1, 65, 67, 67, 71, 71, 73, 73, 75, 75, 77, 172, 177, 177, 182, 127, 129, -1, -1, 129, 134, 134, 137, 137, 139, 139, 143, 143, 146, 146, 148, 148, 152, 153, 156, 156, 158, 158, 162, 162, 165, 165, 167, 167, 171, -1, -1, 107, 109, 103, 106, 106, 107, 109, 111, 115, 117, 113, 115, 117, 120, 111, 113
        };

        /** コンストラクタ */
        public Ship(Date observationTime, Date entryTime,
                      String locationCode,
                      int latitude, int longitude,
                    String data){
          super(observationTime, entryTime, locationCode, latitude, longitude, data);
        }

        public int getLength() {
            // SEP holds 124 offsets, two per element, which matches these 62 elements.
            return 62;
        }
        public int getElement(int num) {
            if(num < 0 || num >= getLength()) {
                throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            }
            switch(num){
                case 0:
                    // Element 0 has a -1 SEP pair; its text is read from columns 0–9 by getString.
                    throw new NumberFormatException("文字列要素です");
                case 3:
                    int start = SEP[num*2];
                    int end = SEP[num*2+1];
                    // Element 3 reads column 16–17 and follows the same mapping as SYNOP element
                    // 2: 1 to 3 give 1, 4 to 7 give 0, and anything else gives UNDEFINED.
                    int value = getValue(data, start, end);
                    if (value >= 1 && value <= 3) return 1;
                    if (value >= 4 && value <= 7) return 0;
                    return UNDEFINED;
                case 4:
                    return getYear();
                case 5:
                    return getMonth();
                case 6:
                    return getDay();
                case 7:
                    return getHour();
                case 8:
                    return getMinute();
                case 9:
                    return (int)(getLatitude() * 100);
                case 10:
                    return (int)(getLongitude() * 100);
                case 20:
                case 21:
                case 40:
                case 23:
                    // The four temperature elements read columns 33–38, 38–43, 45–50 and 129–134
                    // through getTempValue. These numbers must stay in step with isTemperature and
                    // getCelsiusTemperature.
                    start = SEP[num*2];
                    end = SEP[num*2+1];
                    if(start==-1 || end==-1) return UNDEFINED; // 測器なし
                    return getTempValue(data, start, end);
                case 14:
                case 31:
                case 38:
                    // Elements 14, 31 and 38 read columns 31–33, 65–67 and 127–129, and each maps
                    // a raw 15 to UNDEFINED.
                    start = SEP[num*2];
                    end = SEP[num*2+1];
                    value = getValue(data, start, end);
                    if (value == 15) return UNDEFINED;
                    return value;
                case 26:
                    start = SEP[num*2];
                    end = SEP[num*2+1];
                    value = getValue(data, start, end);
                    if (value == 511) return UNDEFINED;
                    return value;
                case 27:
                case 28:
                    start = SEP[num*2];
                    end = SEP[num*2+1];
                    value = getValue(data, start, end);
                    if (value == 31) return UNDEFINED;
                    return value;
                case 37:
                    // Columns 177–182 are decoded as in SYNOP element 37. 16383 returns UNDEFINED;
                    // otherwise the value is lowered by one, and 0 and -1 are swapped, so raw 1
                    // returns -1 and raw 0 returns 0.
                    start = SEP[num*2];
                    end = SEP[num*2+1];
                    value = getValue(data, start, end);
                    if (value == 16383) return UNDEFINED;
                    value--;
                    if (value == 0) return -1;
                    if (value == -1) return 0;
                    return value;
                default:
            }
            int start = SEP[num*2];
            int end = SEP[num*2+1];
            // Elements with -1 pairs that reach here, such as 15, 16, 19, 22, 30, 39 and 53, give
            // UNDEFINED without reading data.
            if(start==-1 || end==-1) return UNDEFINED; // 測器なし
            return getValue(data, start, end);
        }

        /** 第一要素のみ文字列 */
        public boolean isInteger(int num){
            if(num < 0 || num >= getLength()) throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            if(num==0) return false;
            return true;
        }

        /** 呼び出し信号 */
        public String getString(int num){
            if(num < 0 || num >= getLength()) throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            if(num==0){
                // The call sign is the first nine characters of data, trimmed. A shorter record
                // makes substring throw StringIndexOutOfBoundsException.
                return data.substring(0, 9).trim();
            }
            return null;
        }

        /** 気温関連の要素番号を判別 */
        public boolean isTemperature(int num){
            switch(num){
                case 20:
                case 21:
                case 40:
                case 23:
                    return true;
                default: return false;
            }
        }

        /** 気温の単位はデシケルビンなので、摂氏に変換 */
        public float getCelsiusTemperature(int num){
            switch(num){
            case 20:
            case 21:
            case 40:
            case 23:
                int tmp = getElement(num);
                return (tmp==UNDEFINED)
                    ? UNDEFINED : (tmp-KEL2CEL)/10f;
            default:
                throw new IllegalArgumentException(
                    "SHIP("+num+")は気温関連要素ではありません");
            }
        }
    }

    /**
     * ADESS METAR データ.
     *
     */
    public static class Metar extends AdessBulkData {

        /** 開始番号, 終了番号 */
        private static final int[] SEP = {
            0, 8, 0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 8, 11, 11, 14, 14, 17, 17, 21, 21, 25, -1, -1, 25, 30, 30, 35, 35, 40, 40, 46, 46, 47, 47, 51, 51, 53, 53, 57, 57, 59, 59, 63, 63, 65, 65, 69, 69, 70, 70, 74, 74, 76, 76, 80, 80, 82, 82, 86, 86, 88, 88, 92, 92, 93, 93, 97, 97, 99, 99, 103, 103, 105, 105, 109, 109, 111, 111, 115, 115, 116, 116, 120, 120, 122, 122, 126, 126, 128, 128, 132, 132, 134, 134, 138, 138, 139, 139, 142, 152, 153, 153, 155, 155, 157, 157, 159, 159, 163, 163, 165, 165, 167, 167, 169, 169, 173, 173, 175, 175, 177, 177, 179, 179, 183, 183, 185, 185, 187, 187, 189, 189, 193, 193, 197, 197, 201, 201, 205, 205, 208, 208, 908
        };

        /**
         * コンストラクタ
         */
        public Metar(Date observationTime, Date entryTime,
                      String locationCode,
                      int latitude, int longitude,
                     String data){
          super(observationTime, entryTime, locationCode, latitude, longitude, data);
        }

        public int getLength() {
            // Element 76 is the last and reads columns 208–908, so getString(76) needs a record of
            // at least 908 characters.
            return 77;
        }
        public int getElement(int num) {
            if(num < 0 || num >= getLength()) {
                throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            }
            switch(num){
                case 0:
                    throw new NumberFormatException("文字列要素です");
                case 1:
                    int value = 1;
                    // Needs a record of at least 231 characters. The result is 0 only when "AUTO"
                    // is found at offset 2 or later in the 23-character slice that starts at
                    // column 208; otherwise it is 1.
                    String head = data.substring(208, 231);
                    if (head.indexOf("AUTO") > 1) value = 0;
                    return value;
                case 2:
                    return getYear();
                case 3:
                    return getMonth();
                case 4:
                    return getDay();
                case 5:
                    return getHour();
                case 6:
                    return getMinute();
                case 7:
                    return (int)(getLatitude() * 100);
                case 8:
                    return (int)(getLongitude() * 100);
                case 54:
                    int start = SEP[num*2];
                    int end = SEP[num*2+1];
                    // Element 54 reads columns 139–142, and a raw 511 there becomes UNDEFINED.
                    value = getValue(data, start, end);
                    if(value == 511) return UNDEFINED;
                    return value;
                case 22:
                case 30:
                case 38:
                case 46:
                case 76:
                    // These five elements are text fields, sliced by getString. Among them,
                    // elements 22, 30, 38 and 46 read columns 47–51, 70–74, 93–97 and 116–120.
                    throw new NumberFormatException("文字列要素です");
                default:
            }
            int start = SEP[num*2];
            int end = SEP[num*2+1];
            if(start==-1 || end==-1) return UNDEFINED; // 測器なし
            // Elements 17 and 18, which isTemperature marks, also come through here as plain
            // values from columns 25–30 and 30–35. Elements 2 to 10 and 16 that are not handled
            // above have -1 pairs and give UNDEFINED.
            return getValue(data, start, end);
        }

        /** 文字列要素以外は整数要素 */
        public boolean isInteger(int num){
            if(num < 0 || num >= getLength()) throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            // This list must match the string cases in getElement and getString; a number in only
            // one of them would make a caller pick the wrong accessor.
            switch(num){
                case 0:
                case 22:
                case 30:
                case 38:
                case 46:
                case 76:
                    return false;
                default: return true;
            }
        }

        /** 文字列要素を返す */
        public String getString(int num){
            // There is no range check, so any num outside the string cases, including a negative
            // or too-large one, returns null. Element 0 returns getLocationCode() rather than
            // reading data.
            switch(num){
                case 0:
                    return getLocationCode();
                case 22:
                case 30:
                case 38:
                case 46:
                case 76:
                    int start = SEP[num*2];
                    int end = SEP[num*2+1];
                    if(start==-1 || end==-1) return null;
                    return data.substring(start, end).trim();
                default:
            }
            return null;
        }

        /** 気温関連の要素番号を判別 */
        public boolean isTemperature(int num){
            switch(num){
                case 17:
                case 18:
                    return true;
                default: return false;
            }
        }

        /** 気温の単位はデシケルビンなので、摂氏に変換 */
        public float getCelsiusTemperature(int num){
            switch(num){
            case 17:
            case 18:
                int tmp = getElement(num);
                return (tmp==UNDEFINED)
                    ? UNDEFINED : (tmp-KEL2CEL)/10f;
            default:
                throw new IllegalArgumentException(
                    "METAR("+num+")は気温関連要素ではありません");
            }
        }
    }

    /**
     * ADESS TAF データ.
     *
     */
    public static class Taf extends AdessBulkData {

        /** 開始番号, 終了番号 */
        private static final int[] SEP = {
            0, 8, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 8, 10, 10, 12, 617, 619, 12, 14, -1, -1, -1, -1, -1, -1, 14, 17, 17, 617
        };

        /**
         * コンストラクタ
         */
        public Taf(Date observationTime, Date entryTime,
                   String locationCode,
                   int latitude, int longitude,
                   String data){
            super(observationTime, entryTime, locationCode, latitude, longitude, data);
        }

        public int getLength() {
            // SEP holds 32 offsets, two per element, which matches these 16 elements.
            return 16;
        }
        public int getElement(int num) {
            if(num < 0 || num >= getLength()) {
                throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            }
            switch(num){
                case 0:
                    throw new NumberFormatException("文字列要素です");
                case 15:
                    throw new NumberFormatException("文字列要素です");
                case 1:
                    return getYear();
                case 2:
                    return getMonth();
                case 3:
                    return getDay();
                case 4:
                    return getHour();
                case 5:
                    return getMinute();
                case 11:
                    return (int)(getLatitude() * 100);
                case 12:
                    return (int)(getLongitude() * 100);
                default:
            }
            // Elements 7, 8, 10 and 14 read columns 8–10, 10–12, 12–14 and 14–17. Element 9 reads
            // 617–619, so it needs a record of at least 619 characters. Elements 6 and 13 have -1
            // pairs and give UNDEFINED.
            int start = SEP[num*2];
            int end = SEP[num*2+1];
            if(start==-1 || end==-1) return UNDEFINED; // 測器なし
            return getValue(data, start, end);
        }

        /** 文字列要素以外は整数要素 */
        public boolean isInteger(int num){
            if(num < 0 || num >= getLength()) throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            // Elements 0 and 15 are the only strings, matching the NumberFormatException cases in
            // getElement.
            if(num==0 || num==15) return false;
            return true;
        }

        /** 文字列要素を返す */
        public String getString(int num){
            if(num < 0 || num >= getLength()) throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            switch(num){
                case 0:
                    return getLocationCode();
                case 15:
                    int start = SEP[num*2];
                    int end = SEP[num*2+1];
                    if(start==-1 || end==-1) return null;
                    // Element 15 spans columns 17–617; a record shorter than 617 characters makes
                    // substring throw StringIndexOutOfBoundsException.
                    return data.substring(start, end).trim();
                default:
            }
            return null;
        }
    }

    /**
     * ADESS SIGMET データ.
     *
     */
    public static class Sigmet extends AdessBulkData {

        /** 開始番号, 終了番号 */
        private static final int[] SEP = {
            0, 8, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 8, 11, 11, 711
        };

        /**
         * コンストラクタ
         */
        public Sigmet(Date observationTime, Date entryTime,
                        String locationCode,
                        int latitude, int longitude,
                        String data){
            super(observationTime, entryTime, locationCode, latitude, longitude, data);
        }

        public int getLength() {
            return 10;
        }
        public int getElement(int num) {
            if(num < 0 || num >= getLength()) {
                throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            }
            switch(num){
                case 0:
                    throw new NumberFormatException("文字列要素です");
                case 9:
                    throw new NumberFormatException("文字列要素です");
                case 1:
                    return getYear();
                case 2:
                    return getMonth();
                case 3:
                    return getDay();
                case 4:
                    return getHour();
                case 5:
                    return getMinute();
                case 6:
                    return (int)(getLatitude() * 100);
                case 7:
                    return (int)(getLongitude() * 100);
                default:
            }
            // Only element 8, at columns 8–11, is read from data here; element 9 has already
            // thrown above.
            int start = SEP[num*2];
            int end = SEP[num*2+1];
            if(start==-1 || end==-1) return UNDEFINED; // 測器なし
            return getValue(data, start, end);
        }

        /** 文字列要素以外は整数要素 */
        public boolean isInteger(int num){
            if(num < 0 || num >= getLength()) throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            if(num==0 || num==9) return false;
            return true;
        }

        /** 文字列要素を返す */
        public String getString(int num){
            if(num < 0 || num >= getLength()) throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            switch(num){
                case 0:
                    return getLocationCode();
                case 9:
                    int start = SEP[num*2];
                    int end = SEP[num*2+1];
                    if(start==-1 || end==-1) return null;
                    // Element 9 is the text in columns 11–711, trimmed. A record shorter than 711
                    // characters makes substring throw StringIndexOutOfBoundsException.
                    return data.substring(start, end).trim();
                default:
            }
            return null;
        }
    }

    /**
     * ADESS AIREP データ.
     *
     */
    public static class Airep extends AdessBulkData {

        /** 開始番号, 終了番号 */
        private static final int[] SEP = {
            5, 13, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 31, 33, 33, 39, 39, 44, 44, 49, 49, 52, 52, 56, 56, 58, -1, -1, -1, -1, -1, -1, 58, 60, 60, 62, 62, 64, 64, 67, 67, 767
        };

        /**
         * コンストラクタ
         */
        public Airep(Date observationTime, Date entryTime,
                      String locationCode,
                      int latitude, int longitude,
                        String data){
          super(observationTime, entryTime, locationCode, latitude, longitude, data);
        }

        public int getLength() {
            return 25;
        }
        public int getElement(int num) {
            if(num < 0 || num >= getLength()) {
                throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            }
            switch(num){
                case 0:
                    throw new NumberFormatException("文字列要素です");
                case 24:
                    throw new NumberFormatException("文字列要素です");
                case 3:
                    return getYear();
                case 4:
                    return getMonth();
                case 5:
                    return getDay();
                case 6:
                    return getHour();
                case 7:
                    return getMinute();
                case 8:
                    return (int)(getLatitude() * 100);
                case 9:
                    return (int)(getLongitude() * 100);
                case 12:
                case 13:
                    // The temperature elements read columns 39–44 and 44–49 through getTempValue,
                    // so a raw 2481 becomes 249.
                    int start = SEP[num*2];
                    int end = SEP[num*2+1];
                    if(start==-1 || end==-1) return UNDEFINED; // 測器なし
                    return getTempValue(data, start, end);
                case 16:
                case 20:
                case 21:
                case 22:
                    // Elements 16, 20, 21 and 22 read columns 56–58, 58–60, 60–62 and 62–64, and
                    // each maps a raw 15 to UNDEFINED.
                    start = SEP[num*2];
                    end = SEP[num*2+1];
                    if(start==-1 || end==-1) return UNDEFINED; // 測器なし
                    int value = getValue(data, start, end);
                    if(value == 15) return UNDEFINED;
                    return value;
                default:
            }
            // Elements 10, 11, 14, 15 and 23 read their columns as plain values; elements 1, 2 and
            // 17 to 19 have -1 pairs and give UNDEFINED.
            int start = SEP[num*2];
            int end = SEP[num*2+1];
            if(start==-1 || end==-1) return UNDEFINED; // 測器なし
            return getValue(data, start, end);
        }

        /** 文字列要素以外は整数要素 */
        public boolean isInteger(int num){
            if(num < 0 || num >= getLength()) throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            if(num==0 || num==24) return false;
            return true;
        }

        /** 文字列要素を返す */
        public String getString(int num){
            if(num < 0 || num >= getLength()) throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            switch(num){
                case 0:
                {
                    // Unlike Metar, Taf and Sigmet, element 0 here is read from data at columns
                    // 5–13, not from the location code. There is no -1 guard, because both string
                    // pairs are set.
                    int start = SEP[num*2];
                    int end = SEP[num*2+1];
                    return data.substring(start, end).trim();
                }
                case 24:
                {
                    // Element 24 spans columns 67–767, so a record shorter than 767 characters
                    // makes substring throw StringIndexOutOfBoundsException.
                    int start = SEP[num*2];
                    int end = SEP[num*2+1];
                    return data.substring(start, end).trim();
                }
                default:
            }
            return null;
        }

        /** 気温関連の要素番号を判別 */
        public boolean isTemperature(int num){
            switch(num){
                case 12:
                case 13:
                    return true;
                default: return false;
            }
        }

        /** 気温の単位はデシケルビンなので、摂氏に変換 */
        public float getCelsiusTemperature(int num){
            switch(num){
            case 12:
            case 13:
                int tmp = getElement(num);
                return (tmp==UNDEFINED)
                    ? UNDEFINED : (tmp-KEL2CEL)/10f;
            default:
                throw new IllegalArgumentException(
                    "AIREP("+num+")は気温関連要素ではありません");
            }
        }
    }

    /**
     * ADESS WPF データ.
     *
     */
    public static class Wpf extends AdessBulkData {
        /** 開始番号, 終了番号 */
        private static final int[] SEP = {
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0, 3, 3, 8, 8, 11, 11, 16, 16, 21, 21, 26, 26, 29
        };

        /** 配列長さ */
        private final int length;

        /** コンストラクタ */
        public Wpf(Date observationTime, Date entryTime,
                   String locationCode,
                   int latitude, int longitude,
                   String data){
            super(observationTime, entryTime, locationCode, latitude, longitude, data);
            // Columns 0–3, the pair of element 14, hold the number of repeated 6-element groups. A
            // count of 4 gives 15 + 4*6 = 39 elements. A count that is blank, contains '/' or does
            // not parse leaves length negative, and every range check then rejects the call.
            int len = getValue(this.data, SEP[28], SEP[29]);
            length = 15 + len * 6;
        }

        public int getLength() {
            return length;
        }

        public int getElement(int num) {
            if (num < 0 || num >= getLength())
                throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());

            // Each index from 15 up repeats SEP pairs 15 to 20, shifted 26 columns per repetition.
            // Those fields span columns 3–29, exactly 26 wide, so the groups sit back to back.
            // Traced: num 22 gives rep 1 and pos 16, reading 8+26 = 34 to 11+26 = 37.
            if (num > 14) {
                // 15番以降は6要素ずつの繰り返し
                int rep = (num - 15) / 6;
                int pos = (num - 15) % 6 + 15;
                int start = SEP[pos*2] + rep * 26;
                int end = SEP[pos*2+1] + rep * 26;
                return getValue(data, start, end);
            }

            switch(num){
                case 0:
                    return getValue(getLocationCode(), 0, 2);
                case 1:
                    return getValue(getLocationCode(), 2, 5);
                case 2:
                    return (int)(getLatitude() * 100);
                case 3:
                    return (int)(getLongitude() * 100);
                case 6:
                    // Element 6 is a constant 1 for every record, and no data is read for it.
                    return 1;
                case 7:
                    return getYear();
                case 8:
                    return getMonth();
                case 9:
                    return getDay();
                case 10:
                    return getHour();
                case 11:
                    return getMinute();
                default:
            }
            // Only element 14, the group count at columns 0–3, is read here. Elements 4, 5, 12 and
            // 13 have -1 pairs and give UNDEFINED.
            int start = SEP[num*2];
            int end = SEP[num*2+1];
            if(start==-1 || end==-1) return UNDEFINED; // 測器なし
            return getValue(data, start, end);
        }

        /**
         * Every valid index is numeric, so getString below gives null for all of them.
         */
        public boolean isInteger(int num){
            if(num < 0 || num >= getLength()) throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            return true;
        }

        public String getString(int num){
            if(num < 0 || num >= getLength())
                throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            return null;
        }
    }

    /**
    * ADESS CPIREP data
    */
    public static class Cpirep extends AdessBulkData {
        /** 開始番号, 終了番号 */
        private static final int[] SEP = {
            0, 1, 14, 23, 23, 37, 37, 45, 45, 51, 51, 78, 78, 86, 86, 92, 92, 101, 101, 128, 128, 135, 135, 144, 144, 158, 158, 166, 166, 172, 172, 237, 237, 264, 267, 967
        };

        /** コンストラクタ */
        public Cpirep(Date observationTime, Date entryTime,
                   String locationCode,
                   int latitude, int longitude,
                   String data){
            super(observationTime, entryTime, locationCode, latitude, longitude, data);
        }

        /** 要素数 */
        public int getLength() {
            return 18;
        }

        /** すべて文字列要素のため例外を投げる */
        public int getElement(int num) {
            if(num < 0 || num >= getLength()) throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            // The range check runs first, so an invalid number gets IndexOutOfBoundsException and
            // a valid one gets NumberFormatException; isInteger reports false for all 18.
            throw new NumberFormatException("文字列要素です");
        }

        /** すべて文字列要素 */
        public boolean isInteger(int num){
            if(num < 0 || num >= getLength()) throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            return false;
        }

        /** 各要素を文字列で返す */
        public String getString(int num){
            if(num < 0 || num >= getLength())
                throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            // This table has no -1 pairs, so every index slices data. Element 17 spans columns
            // 267–967, so a shorter record makes that call throw StringIndexOutOfBoundsException.
            // Columns 1–14 and 264–267 lie between elements and are not read by any index.
            int start = SEP[num*2];
            int end = SEP[num*2+1];
            return data.substring(start, end).trim();
        }
    }

    /**
     * ADESS ACARS データ.
     *
     */
    public static class Acars extends AdessBulkData {

        /** 開始番号, 終了番号 */
        private static final int[] SEP = {
            0, 2, 2, 10, 10, 11, 11, 13, 13, 14, 14, 15, 15, 21, 21, 26, 26, 31, 31, 34, 34, 38, 38, 43, 43, 46, 46, 47, 47, 49, 49, 51, 51, 56, 56, 61, 61, 67, 67, 71, 71, 73, 73, 75, 75, 77, 77, 82, 82, 84, 84, 87, 87, 89, 89, 92, 92, 94, 94, 97, 97, 99, 99, 102, 102, 105, 105, 806
        };

        /**
         * コンストラクタ
         */
        public Acars(Date observationTime, Date entryTime,
                      String locationCode,
                      int latitude, int longitude,
                      String data){
            super(observationTime, entryTime, locationCode, latitude, longitude, data);
        }

        public int getLength() {
            return 34;
        }

        public int getElement(int num) {
            if(num < 0 || num >= getLength()) {
                throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            }
            // Elements 1 and 33 are text fields read by getString. Every other index reads its
            // columns from data, and this table has no -1 pairs.
            switch(num){
                case 1:
                    throw new NumberFormatException("文字列要素です");
                case 33:
                    throw new NumberFormatException("文字列要素です");
                case 7:
                case 8:
                    // The temperature elements read columns 21–26 and 26–31 through getTempValue.
                    // They must stay in step with isTemperature and getCelsiusTemperature.
                    int start = SEP[num*2];
                    int end = SEP[num*2+1];
                    if(start==-1 || end==-1) return UNDEFINED; // 測器なし
                    return getTempValue(data, start, end);
                default:
            }
            int start = SEP[num*2];
            int end = SEP[num*2+1];
            if(start==-1 || end==-1) return UNDEFINED; // 測器なし
            return getValue(data, start, end);
        }

        /** 文字列要素以外は整数要素 */
        public boolean isInteger(int num){
            if(num < 0 || num >= getLength()) throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            switch(num){
                case 1: return false;
                case 33: return false;
                default: return true;
            }
        }

        /** 文字列要素を返す */
        public String getString(int num){
            // Writes the element number, the whole record and the chosen range to the debug log on
            // every call, before any range check.
            log.debug("num:" + num);
            log.debug(data);
            switch(num){
                case 1:
                    // Element 1 is the text in columns 2–10.
                    int start = SEP[num*2];
                    int end = SEP[num*2+1];
                    if(start==-1 || end==-1) return null;
                    // The end column is cut back whenever it reaches the record length, so a
                    // record shorter than the table's end still slices without
                    // StringIndexOutOfBoundsException.
                    if (end >= data.length()) end = data.length() - 1;
                    log.debug("start,end=" + start + "," + end);
                    return data.substring(start, end).trim();
                case 33:
                    // Element 33 nominally spans columns 105–806 and relies on the cut below for
                    // records shorter than that. The start column is not adjusted, so a record
                    // shorter than 106 characters still makes substring throw.
                    start = SEP[num*2];
                    end = SEP[num*2+1];
                    if(start==-1 || end==-1) return null;
                    if (end >= data.length()) end = data.length() - 1;
                    log.debug("start,end=" + start + "," + end);
                    return data.substring(start, end).trim();
                default:
            }
            return null;
        }

        /** 気温関連の要素番号を判別 */
        public boolean isTemperature(int num){
            switch(num){
                case 7:
                case 8:
                    return true;
                default:
                    return false;
            }
        }

        /** 気温の単位はデシケルビンなので、摂氏に変換 */
        public float getCelsiusTemperature(int num){
            switch(num){
                case 7:
                case 8:
                    int tmp = getElement(num);
                    return (tmp==UNDEFINED)
                        ? UNDEFINED : (tmp-KEL2CEL)/10f;
                default:
                    throw new IllegalArgumentException(
                        "ACARS("+num+")は気温関連要素ではありません");
            }
        }
    }
    /**
    * ADESS CPDLC data
    */
    public static class Cpdlc extends AdessBulkData {
        /** 開始番号, 終了番号 */
        private static final int[] SEP = {
            0, 8, 8, 11, 11, 711
        };

        /** コンストラクタ */
        public Cpdlc(Date observationTime, Date entryTime,
                   String locationCode,
                   int latitude, int longitude,
                    String data){
            super(observationTime, entryTime, locationCode, latitude, longitude, data);
        }

        /** 要素数 */
        public int getLength() {
            // SEP holds six offsets, two per element, which matches these three elements.
            return 3;
        }

        /** 各要素の値を int で返す */
        public int getElement(int num) {
            if(num < 0 || num >= getLength()) throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            switch(num){
                case 0:
                case 2:
                throw new NumberFormatException("文字列要素です");
            default:
            }
            // Only element 1, at columns 8–11, is numeric; elements 0 and 2 have already thrown.
            int start = SEP[num*2];
            int end = SEP[num*2+1];
            if(start==-1 || end==-1) return UNDEFINED; // 測器なし
            return getValue(data, start, end);
        }

        /** 文字列要素以外は整数要素 */
        public boolean isInteger(int num){
            if(num < 0 || num >= getLength()) throw new IndexOutOfBoundsException("指定した要素番号はありません: num=" + num + ", length=" + getLength());
            switch(num){
                case 0: return false;
                case 2: return false;
                default: return true;
            }
        }

        /** 文字列要素を返す */
        public String getString(int num){
            log.debug("num:" + num);
            log.debug(data);
            switch(num){
                case 0:
                    int start = SEP[num*2];
                    int end = SEP[num*2+1];
                    // Element 0 is the text in columns 0–8 and is trimmed before it is returned.
                    if(start==-1 || end==-1) return null;
                    log.debug("start,end=" + start + "," + end);
                    return data.substring(start, end).trim();
                case 2:
                    // Element 2 spans columns 11–711 without the end cut used by Acars, so a
                    // record shorter than 711 characters makes substring throw
                    // StringIndexOutOfBoundsException.
                    start = SEP[num*2];
                    end = SEP[num*2+1];
                    if(start==-1 || end==-1) return null;
                    log.debug("start,end=" + start + "," + end);
                    return data.substring(start, end).trim();
                default:
            }
            // There is no range check, so element 1 and any out-of-range number return null here.
            return null;
        }
    }
}
