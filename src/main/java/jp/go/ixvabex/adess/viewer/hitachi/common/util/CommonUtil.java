/*
 * Static helpers for strings, dates and binary fields: empty checks, date formatting in a named
 * time zone, fixed-length byte copying, big-endian unsigned and sign-magnitude integer decoding, a
 * seven-byte UTC timestamp decoder, and padding and trimming. bytetoDate builds on byteMemcpy and
 * bytetoInt, and the array decoders hand one-element arrays to the single-byte bytetoInt. No
 * method keeps state, and the methods that take references map null to a fixed result instead of
 * throwing.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 汎用メソッド
 */

public class CommonUtil {

    /**
     * 文字データが空データか判定を行う。
     * @param val String 文字データ
     * @return 判定結果
     */
    public static boolean isNull(final String val) {

        // True only for null or the empty string; a string of spaces counts as non-empty.
        boolean rtn = false;

        //NULLの場合
        if ( (val == null) || (val.equals("")) ) {
            rtn = true;
        }

        return rtn;
    }

    /**
     * 日付を文字列に変更
     * @param date Date
     * @param formatStr String
     * @param timezone String
     * @return 日付の文字列
     */
    public static String datetoString(final Date date,
                               final String formatStr,
                               final String timezone) {

        String dateStr = "";

        SimpleDateFormat formatter = null;

        try {

            // Any exception, such as an invalid pattern or a null date, makes the result null; an
            // unknown zone ID does not fail, since TimeZone.getTimeZone falls back to GMT.
            formatter = new SimpleDateFormat(formatStr);

            formatter.setTimeZone(TimeZone.getTimeZone(timezone));

            dateStr = formatter.format(date);

        }catch (Exception e) {

            dateStr = null;

            }

        return dateStr;
    }

    /**
     * byte配列から指定範囲をコピーする
     * @param bytes byte配列
     * @param startPos 開始位置
     * @param len 範囲
     * @return byte配列
     **/
    public static byte[] byteMemcpy(final byte[] bytes,
                             final int startPos,
                             final int len) {

        if (bytes == null) {

            return null;
        }

        // A non-null result always has len bytes, and source bytes past the array's end are left
        // as zero; e.g. a 5-byte array with startPos 3 and len 4 copies two bytes and pads two
        // zeros, and a startPos beyond the length returns len zeros.
        byte[] rtn = new byte[len];

        if (bytes.length < startPos) {

            return rtn;
        }

        //指定データ長さがbytesより長い場合，残りは0パッティング
        if (bytes.length < (startPos + len)) {

            System.arraycopy(bytes, startPos, rtn, 0, bytes.length - startPos);

            return rtn;
        }

        System.arraycopy(bytes, startPos, rtn, 0, len);

        return rtn;
    }

    /**
     * byte配列をint値に変換する
     * @param bt byte配列
     * @return int値
     **/
    public static int bytetoInt(final byte[] bt) {

        // Reads the bytes big-endian as unsigned; null or more than four bytes gives 0, as does an
        // empty array, and e.g. {0x01, 0x02} gives 1*256 + 2 = 258.
        if (bt == null || bt.length > 4) {

            return 0;

        } else if (bt.length == 1) {

            return bytetoInt(bt[0]);

        }

       int ret = 0;

       int n;

       for (int i = 0; i < bt.length; i++) {

          // Adding 256 turns a negative Java byte into its unsigned value 0..255 before it is
          // shifted in.
          n = (bt[i] >= 0) ? (int)bt[i] : (bt[i] + 256);

          ret = ret << 8;

          ret = ret + n;

       }

       return ret;
    }

    /**
     * byte配列をlong値に変換する
     * @param bt byte配列
     * @return long値
     */
   public static long bytetoLong(final byte[] bt) {

      // Same big-endian unsigned decoding as bytetoInt(byte[]) but for up to eight bytes in a
      // long; a single byte goes through the byte overload.
      if (bt == null || bt.length > 8) {

          return 0;

      }else if (bt.length == 1) {

          return bytetoInt(bt[0]);

      }

      long ret = 0;

      long n;

      for (int i = 0; i < bt.length; i++) {

         n = (bt[i] >= 0) ? (long)bt[i] : (bt[i] + 256);

         ret = ret << 8;

         ret = ret + n;

      }

      return ret;
   }

   /**
    * byte[] 配列をいわゆる "符号付数値" に変換する。
    * つまり、byte 配列の最上位ビットが立っているなら、
    * 負の値を返す。
    * @param bt byte配列
    * @return int 符号付数値
    */
   public static int bytetoInt2(final byte[] bt) {

       // Sign-magnitude decoding: the top bit of the first byte is the sign and the remaining bits
       // the magnitude, e.g. {0x80, 0x05} clears the sign bit to leave 5 and returns -5.
       if (bt == null || bt.length > 4) {

           return 0;

       } else if (bt.length == 1) {

           if ((bt[0] & 0x80) != 0) {

               // For one byte, 0x80 minus the unsigned value gives the negated magnitude, e.g.
               // 0x85 is 133 and 128 - 133 = -5.
               return 0x80 - bytetoInt(bt[0]);

           }

           return bytetoInt(bt[0]);

       }

       int flag = 1;

       if ((bt[0] & 0x80) != 0) {

           flag = -1;

       }

       int ret = 0;

       int n;

       for (int i = 0; i < bt.length; i++) {

          n = (bt[i] >= 0) ? (int)bt[i] : (bt[i] + 256);

          if (i == 0 && flag < 0) {
              // 符号ビットを落とす
              n -= 0x80;
          }

          ret = ret << 8;

          ret += n;

       }

       return flag * ret;
   }

    /**
     * byteをint値に変換する
     * @param bt byte
     * @return int値
     */
    public static int bytetoInt(final byte bt) {

        // Returns the unsigned value 0..255, e.g. byte -1 gives 255.
        return (bt >= 0 ) ? (int)bt : bt + 256;

    }

    /**
     * int値をbyteに変換する
     * @param val int値
     * @return byte
     **/
    public static byte inttoByte(final int val) {

        // Keeps only the low eight bits as a signed byte, e.g. 300 becomes 44 and 200 becomes -56.
        Integer itg = new Integer(val);

        return itg.byteValue();
    }

    /**
     * 半角ブランク文字を左側(先頭)削除する
     * @param val String
     * @return 左側(先頭)削除済み文字列
     **/
    public static String LTrimHalfSpace(final String val) {

        // Removes only leading U+0020 spaces, not tabs or full-width spaces; null or an all-space
        // string gives an empty string.
        int dest = 0;

        if (val == null){
            return "";
        }

        while (true){

        if (dest >= val.length() ||
                (!val.substring(dest, dest + 1).equals(" "))){

                break;

            }

            dest++;

        }

        return val.substring(dest,val.length());
    }

    /**
     * ゼロ補充をする
     * @param val String
     * @param num int
     * @return ゼロ補充済みデータ
     **/
    public static String addLZero(final String val, final int num) {

        StringBuffer rtn = new StringBuffer();

        int vallen = 0;

        if ( val == null ) {

            return "";
        }

        // Length counts bytes in the platform default charset, so a multibyte character counts
        // more than once; e.g. "12" with num 5 gives "00012", and a value already num bytes or
        // longer is returned unchanged.
        vallen = val.getBytes().length;

        for ( int i = 0; i < (num - vallen); i++ ) {

            rtn.append("0");

        }

        rtn.append(val);

        return rtn.toString();
    }

   /**
    * byte配列を日付に変換する
    * @param bdate 日付情報
    * @return 日付情報
    **/
    public static Date bytetoDate(final byte[] bdate) {

        if (bdate == null){

            return null;
        }

        if (bdate.length != 7) {

            return null;
        }

        Calendar cal = new GregorianCalendar();

        // clear() zeroes every field including milliseconds, so the result depends only on the
        // seven bytes read as UTC.
        cal.clear();

        cal.setTimeZone(TimeZone.getTimeZone(CommonSymbol.NOWC_TIMEZONE));

        // Layout: two-byte big-endian year, then month (1-12, turned into Calendar's 0-based month
        // below), day, hour, minute and second one byte each; the lenient GregorianCalendar rolls
        // out-of-range values over instead of failing.
        byte[] bYear  = byteMemcpy(bdate, 0, 2);

        byte[] bMonth = byteMemcpy(bdate, 2, 1);

        byte[] bDay   = byteMemcpy(bdate, 3, 1);

        byte[] bHour  = byteMemcpy(bdate, 4, 1);

        byte[] bMin   = byteMemcpy(bdate, 5, 1);

        byte[] bSec   = byteMemcpy(bdate, 6, 1);

        cal.set(bytetoInt(bYear),
                bytetoInt(bMonth) - 1,
                bytetoInt(bDay),
                bytetoInt(bHour),
                bytetoInt(bMin),
                bytetoInt(bSec));

        return cal.getTime();


    }

    /**
     * Stringでスペースを数を決めて挿入する。
     * @param num スペースの数
     * @return String スペース文字列
     *
     **/
    public static String getSPString(final int num) {

        // A zero or negative num gives an empty string.
        StringBuffer rtn = new StringBuffer("");

        for (int i = 0; i < num; i++) {

            rtn.append(" ");

        }

        return rtn.toString();
    }
}
