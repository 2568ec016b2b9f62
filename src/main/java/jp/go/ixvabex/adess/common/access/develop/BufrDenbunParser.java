/*
 * Decodes a BUFR message body into a sorted list of BulkData records, one per decoded row. The
 * base parse method reads the section 3 template through RawBufr3Access, derives bit widths and
 * reference values, and decodes every row into a float array. Each subclass maps those arrays to
 * records with its own field layout. All rows reuse one UTC Calendar held by the instance, so a
 * single parser must not parse on several threads at once.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.DefaultBulkData;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.RawBufr3Access;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.RawBufr3DataIf;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

/**
 * BUFR電文をBulkDataに変換するパーサー<br>
 *
 */
public abstract class BufrDenbunParser {

  /**
   * BUFR電文アクセス
   */
  private RawBufr3Access access;

  /**
   * カレンダー
   */
  protected final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));

  /**
   * コンストラクタ
   */
  public BufrDenbunParser() {
    // Clears all fields so only the values that the subclasses set later form each time.
    cal.clear();
    try {
      // If the RawBufr3Access constructor throws BaseException, the exception is ignored and
      // access stays null.
      access = new RawBufr3Access();
    } catch (BaseException ignored) {
      //無視
    }
  }

  /**
   * 解析メソッド<br>
   * BUFR 電文の取り扱いを吸収する
   * @param body 電文本文のバイト配列
   * @return 解析結果のリスト
   * @throws AdessCommonException 本パッケージ内の例外
   */
  public List parse(byte[] body) throws AdessCommonException {
    //セクション3から内容を見てデータの型を取り出す
    RawBufr3DataIf rawBufr3data = access.setRawBufr3Data(body);
    List template = null;
    int[] bitList = null;
    int[] refList = null;
    try {
      //配列形式に領域の部品情報やデータを変換する
      template = access.getTemplateList(rawBufr3data.getSection3());
      bitList = access.getBitCountList(template);
      refList = access.getReferenceValueList(template);
    } catch (BaseException e) {
      throw new AdessCommonException(e);
    }
    // Holds one zero per template entry, so the scale array matches the template length passed
    // alongside the bit and reference lists.
    int[] scaleList = new int[template.size()];
    Arrays.fill(scaleList, 0);

    float[][] dataList = rawBufr3data.getValueByTemplate(bitList, refList, scaleList);

    //データなし
    if (dataList == null) return Collections.EMPTY_LIST;

    List list = new ArrayList();
    for (int j=0;j<dataList.length;j++) {
      BulkData bulk = createBulkData(dataList[j]);
      list.add(bulk);
    }
    // Sorting uses the natural ordering of the records that createBulkData returns.
    Collections.sort(list);
    return list;
  }

  /**
   * 浮動小数点配列からBulkDataを作成する
   * @param array 浮動小数点配列
   * @return BulkData BulkDataのサブクラス
   */
  protected abstract BulkData createBulkData(float[] array);

  /**
   * BUFR電文で定義しているSynop用パーサー
   *
   */
  public static class Synop extends BufrDenbunParser {

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.develop.BufrDenbunParser#createBulkData(float[])
     */
    protected BulkData createBulkData(float[] array) {
      // The extra trailing slot keeps its default value 0, since the loop fills only array.length
      // entries.
      short[] data = new short[array.length + 0x01]; //末尾に1要素分の領域を追加
      for (int i=0;i<array.length;i++) {
        float value = array[i];
        if (value == Float.NEGATIVE_INFINITY) {
          // A negative infinity from the decoder marks a missing value and becomes -32768.
          data[i] = -32768;
        } else {
          data[i] = (short)value;
        }
      }
      //0～1 の要素をICODEとして扱う 千を掛けて加える
      int icode = data[0] * 1000 + data[1];

      int yy = data[3]; // 年
      int mm = data[4]; // 月
      int dd = data[5]; // 日
      int hh = data[6]; // 時
      int ff = data[7]; // 分

      //BUFRデータの時刻はUTCとして扱うのでCalendarに設定されるデータもUTCとして考慮する
      cal.clear();
      cal.set(yy, mm - 1, dd, hh, ff); //BUFR の月は1から始まるため補正が必要

      String lcode = Integer.toString(icode);
      // Coordinates are in hundredths of a degree: 3560 becomes 35.6.
      float lat = data[8] / 100f;
      float lon = data[9] / 100f;
      BulkData bulk = new DefaultBulkData.Short(
          cal.getTime(), cal.getTime(),
          lcode, lat, lon, data);
      return bulk;

    }

  }

  /**
   * BUFR電文で定義しているAmedas用パーサー
   *
   */
  public static class Amedas extends BufrDenbunParser {

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.develop.BufrDenbunParser#createBulkData(float[])
     */
    protected BulkData createBulkData(float[] array) {
      short[] data = new short[array.length]; //追加項目なし
      for (int i=0;i<array.length;i++) {
        float value = array[i];
        if (value == Float.NEGATIVE_INFINITY) {
          data[i] = -32768;
        } else {
          data[i] = (short)value;
        }
      }
      //0～1 の要素をICODEとして扱う 千を掛けて加える
      int icode = data[0] * 1000 + data[1];

      // Time fields start at index 2 here, one earlier than in Synop, and the array gets no extra
      // slot.
      int yy = data[2]; // 年
      int mm = data[3]; // 月
      int dd = data[4]; // 日
      int hh = data[5]; // 時
      int ff = data[6]; // 分

      //BUFRデータの時刻はUTCとして扱うのでCalendarに設定されるデータもUTCとして考慮する
      cal.clear();
      cal.set(yy, mm - 1, dd, hh, ff); //BUFR の月は1から始まるため補正が必要

      String lcode = Integer.toString(icode);
      // AmedasData stores no coordinates and uses the same time for both of its date arguments.
      BulkData bulk = new AmedasData(cal.getTime(), lcode, data);
      return bulk;
    }

  }

  /**
   * 7番目の要素を文字として扱うアメダスデータ<br>
   *
   */
  public static class AmedasData extends DefaultBulkData.Short {
    private final String tindex;
    public AmedasData(Date time, String lcode, short[] array) {
      super(time, time, lcode, 0f, 0f, array);
      // The value at index 7 is cast to one byte and decoded with the platform default charset, so
      // in an ASCII-compatible charset 65 becomes "A". Arrays shorter than eight elements throw
      // here.
      tindex = new String(new byte[] {(byte)array[7]});
    }
    public String getString(int i) {
      if (i == 7) return tindex;
      return super.getString(i);
    }
    public boolean isInteger(int i) {
      if (i == 7) return false;
      return super.isInteger(i);
    }
  }

  /**
   * BUFR電文で定義しているTide用Parser
   *
   */
  public static class Tide extends BufrDenbunParser {
    public Tide() {}

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.develop.BufrDenbunParser#createBulkData(float[])
     */
    protected BulkData createBulkData(float[] array) {
      // A negative value is shifted by 65536 into the unsigned 16-bit range, so -3 becomes 65533.
      int code = array[1] < 0 ? (int)array[1] + 0x00010000 : (int)array[1]; //符号付変換
      String lcode = Integer.toString(code);
      int yy = (int)array[3]; // 年
      int mm = (int)array[4]; // 月
      int dd = (int)array[5]; // 日
      int hh = (int)array[6]; // 時
      int ff = (int)array[7]; // 分
      int ss = (int)array[8]; // 秒
      cal.clear();
      cal.set(yy, mm - 1, dd, hh, ff, ss); //BUFR の月は1から始まるため補正が必要

      // Coordinates are in hundred-thousandths of a degree: 3560000 becomes 35.6. The raw floats
      // are kept, including any negative infinity.
      float lat = array[9] / 100000f;
      float lon = array[10] / 100000f;
      BulkData bulk = new DefaultBulkData.Float(cal.getTime(), cal.getTime(),
          lcode, lat, lon,
          array);
      return bulk;
    }
  }
}
