/*
 * Decodes the bodies of domestic-model binary GPV bulletins into units. Each unit holds one
 * section-1 header, one valid time and a slice of decoded byte values. addDenbunBody keeps every
 * unit and records each distinct valid time, parameter and plane in first-seen order. Queries
 * filter the stored units by valid time, plane and parameter, merge the grid ranges of the
 * matches, and wrap them in a Level or BitPack object with an equirectangular projection for grid
 * 114 or 121. parse and parseSection1 keep no state. The query methods see only bodies that were
 * already added.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.access.DefaultGPVPointData;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.GPVPointData;
import jp.go.ixvabex.adess.common.proj.PointLL;
import jp.go.ixvabex.adess.common.proj.ProjCE;
import jp.go.ixvabex.adess.common.proj.Projection;
import jp.go.ixvabex.adess.common.util.RanlengthDecoder;

/**
 * 数値予報バイナリ（国内モデル）を読み込むパーサー。
 * 複数の電文ボディを読み込み、有効時刻・面・要素ごとに予報値を取り出すことができる。
 */
public class DomesticBinaryGPVDataParser {

  /**
   * 予報値のリスト
   */
  private final List dataList;
  /**
   * 要素のリスト
   */
  private final List elemList;
  /**
   * 面のリスト
   */
  private final List planeList;
  /**
   * 予報時刻のリスト
   */
  private final List validList;

  /**
   * インスタンスを生成する。
   */
  public DomesticBinaryGPVDataParser() {
    // The four lists grow only through addDenbunBody and are never cleared, so one instance
    // gathers every body added to it; the getters hand out these same live lists.
    dataList = new ArrayList();
    elemList = new ArrayList();
    planeList = new ArrayList();
    validList = new ArrayList();
  }

  /**
   * 電文のボディを追加する。
   * @param body 電文のボディ。電文ヘッダは含めない。
   */
  public void addDenbunBody(byte[] body) {
    // parse catches its own IOException, so a malformed body still adds any units decoded before
    // the failure, and no error reaches the caller.
    List list = parse(body);
    for (int i = 0; i < list.size(); i++) {
      DomesticBinaryGPVData.Unit unit = (DomesticBinaryGPVData.Unit) list.get(i);
      DomesticBinaryGPVData.Section1 sec1 = unit.getSection1();
      Date valid = unit.getValidTime();
      // contains compares with equals, and the lists keep first-seen order; getPointData relies on
      // that order matching toStringList's output index for index.
      if (!validList.contains(valid)) {
        validList.add(valid);
      }
      DomesticBinaryGPVData.Parameter param = sec1.getParameter();
      if (!elemList.contains(param)) {
        elemList.add(param);
      }
      DomesticBinaryGPVData.Plane plane = sec1.getPlane();
      if (!planeList.contains(plane)) {
        planeList.add(plane);
      }
    }
    // Units are appended even when an earlier body had the same valid time, plane and parameter,
    // and getGPVData then passes all of them to addUnit.
    dataList.addAll(list);
  }

  /**
   * 電文のボディを読み込む。
   * @param body ボディ
   * @return 予報値のリスト
   */
  public List parse(byte[] body) {
    List list = new ArrayList();
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
    try {
      //電文ボディの長さ
      int totalLength = in.readUnsignedShort();
      // The two-byte length counts itself and the two skipped bytes, so subtracting 4 leaves only
      // the bytes of the sections that follow.
      in.skipBytes(2);
      totalLength -= 4;

      //ボディ部分を解析する
      while (totalLength > 0) {
        //セクション１
        DomesticBinaryGPVData.Section1 sec1 = parseSection1(in);
        // The loop's byte count subtracts SEC1_LENGTH rather than the length field read from the
        // header.
        totalLength -= sec1.SEC1_LENGTH;

        //この繰り返し単位に含まれる予報値数
        int i_size = (sec1.max_i - sec1.min_i + 1);
        // Ranges are inclusive: min_i 10 and max_i 19 give 10 columns. The check rejects empty or
        // reversed ranges, and it widens to long so a product above int range is caught before
        // ij_size is computed.
        int j_size = (sec1.max_j - sec1.min_j + 1);
        if (i_size <= 0 || j_size <= 0 || (long) i_size * j_size > Integer.MAX_VALUE) {
          throw new IOException("invalid grid range: i=" + sec1.min_i + "-" + sec1.max_i + ", j=" + sec1.min_j + "-" + sec1.max_j);
        }
        int ij_size = i_size * j_size;

        //時刻間隔
        int period = 0;
        //この繰り返し単位に含まれる予報値面数
        int validNum = 0;
        //予報値の開始時刻
        int startTime = 0;
        //予報値の終了時刻
        int endTime = 0;
        //この繰り返し単位の解析を行う
        if (sec1.periodRemark == 0) {
          // With remark 0 there is one time. Above 200, the step is remark minus 200: startTime 0,
          // endTime 12 and remark 203 give period 3 and validNum 5, for times 0, 3, 6, 9 and 12.
          // Remarks from 1 to 200 leave validNum at 0, so the slicing loop emits nothing for that
          // header.
          period = 0;
          validNum = 1;
          startTime = sec1.startTime;
          endTime = sec1.startTime;
        } else if (sec1.periodRemark > 200) {
          period = sec1.periodRemark - 200;
          validNum = (sec1.endTime - sec1.startTime) / period + 1;
          startTime = sec1.startTime;
          endTime = sec1.endTime;
        }
        //入力値
        byte[] result_byte = null;
        int packing = sec1.packing;
        if (packing == 0) {
          //線形２値パッキングの場合
          if (sec1.bit <= 0) {
            throw new IOException("invalid bit length: " + sec1.bit);
          }
          // The byte count is bits per value × values per time × number of times, then divided by
          // 8 with truncation. For example, bit 4, ij_size 100 and validNum 2 give 800 bits, which
          // is 100 bytes. It is checked against available() so a short body fails before
          // allocation.
          long src_length_l = (long) sec1.bit * ij_size * validNum / 8;
          if (src_length_l < 0 || src_length_l > in.available()) {
            throw new IOException("invalid data length: " + src_length_l);
          }
          int src_length = (int) src_length_l;
          //読込
          byte[] src_byte = new byte[src_length];
          in.readFully(src_byte);
          totalLength -= src_length;
          //２値パッキングを解除する
          result_byte = unpack(src_byte, sec1.bit);
        } else if (packing == 1) {
          //残りのデータをまとめてランレングス圧縮として読み込む
          if (totalLength < 0 || totalLength > in.available()) {
            throw new IOException("invalid data length: " + totalLength);
          }
          byte[] src_byte = new byte[totalLength];
          // This branch takes every remaining byte of the body as one block, and setting
          // totalLength to 0 ends the while loop, so any header after a run-length section is
          // never read.
          in.readFully(src_byte);
          totalLength = 0;
          //解凍する
          result_byte = RanlengthDecoder.decode(src_byte, 8, sec1.max, ij_size);
        }
        //切り出す
        int i = 0;
        for (int time = startTime; time <= endTime && i < validNum; time += period, i++) {
          // Time step i takes the block of ij_size values starting at i*ij_size. For example, with
          // ij_size 100, i=2 covers indexes 200 to 299. Every unit from one header shares the same
          // sec1 object and result array.
          Date valid = getValidTime(sec1.baseTime, sec1.timeUnit, time);
          DomesticBinaryGPVData.Unit unit = new DomesticBinaryGPVData.Unit();
          unit.setSection1(sec1);
          unit.setValidTime(valid);
          unit.setValue(result_byte, i * ij_size, ij_size);
          list.add(unit);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return list;
  }

  /**
   * 起算時刻、時間の単位、期間を元に、その予報値の有効時刻を算出する。
   * @param base 起算時刻
   * @param unit 時刻の単位
   * @param time 期間
   * @return 有効時刻
   */
  protected Date getValidTime(long base, int unit, int time) {
    // Calendar uses the default time zone, unlike parseSection1, which builds the base in UTC.
    // Day, month and year steps therefore follow the local calendar.
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date(base));
    switch(unit) {
      case 0: cal.add(Calendar.MINUTE, time); break;
      case 1: cal.add(Calendar.HOUR_OF_DAY, time); break;
      case 2: cal.add(Calendar.DATE, time); break;
      case 3: cal.add(Calendar.MONTH, time); break;
      case 4: cal.add(Calendar.YEAR, time); break;
      case 5: cal.add(Calendar.YEAR, time*10); break;
      case 6: cal.add(Calendar.YEAR, time*30); break;  
      case 7: cal.add(Calendar.YEAR, time*100); break;  
      case 254: cal.add(Calendar.SECOND, time); break;
    }
    // A unit code that matches no case leaves the base time unchanged.
    return cal.getTime();
    
//    時間の単位
//       0 分
//       1 時
//       2 日
//       3 月
//       4 年
//       5 10年
//       6 30年
//       7 100年
//     254 秒

  }

  /**
   * 電文ヘッダ（セクション１）を読み込む。
   * @param in 入力
   * @return セクション１
   * @throws IOException IO例外
   */
  public DomesticBinaryGPVData.Section1 parseSection1(DataInput in) throws IOException {
    // Fields must be read in this exact order, because each read advances the big-endian stream.
    // Including the final skip, 44 bytes are consumed.
    DomesticBinaryGPVData.Section1 sec1 = new DomesticBinaryGPVData.Section1();
    //セクション１
    sec1.length = in.readUnsignedShort();
    sec1.division = in.readUnsignedByte();
    sec1.version = in.readUnsignedByte();
    sec1.editor = in.readUnsignedByte();
    sec1.model = in.readUnsignedByte();
    sec1.grid = in.readUnsignedShort();
    int param = in.readUnsignedByte();
    sec1.param = new DomesticBinaryGPVData.Parameter(param);
    int type = in.readUnsignedByte();
    int value1 = in.readUnsignedByte();
    int value2 = in.readUnsignedByte();
    sec1.plane = new DomesticBinaryGPVData.Plane(type, value1, value2);
    //年
    int yy = in.readUnsignedByte();
    //月
    int mm = in.readUnsignedByte();
    //日
    int dd = in.readUnsignedByte();
    //時
    int hh = in.readUnsignedByte();
    //分
    int ff = in.readUnsignedByte();
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));//UTCを使う
    cal.clear();//ミリ秒を0にする
    // The two-digit year is offset from 2000, and the 1-based month becomes Calendar's 0-based
    // index: yy=5 and mm=3 give March 2005. clear() also zeroes the seconds.
    cal.set(2000 + yy, mm - 1, dd, hh, ff);
    sec1.baseTime = cal.getTime().getTime();
    sec1.timeUnit = in.readUnsignedByte();
    sec1.startTime = in.readUnsignedByte();
    sec1.endTime = in.readUnsignedByte();
    sec1.periodRemark = in.readUnsignedByte();
    sec1.meanNumber = in.readUnsignedShort();
    sec1.packing = in.readUnsignedByte();
    // The grid bounds are read as signed shorts, so indexes may be negative.
    sec1.min_i = in.readShort();
    sec1.min_j = in.readShort();
    sec1.max_i = in.readShort();
    sec1.max_j = in.readShort();
    sec1.bit = in.readUnsignedShort();
    //符号ビット付きの絶対値表現
    short s = in.readShort();
    // The top bit is the sign and the low 15 bits are the magnitude. Raw 0x8003 reads as -32765,
    // and -(-32765 + 0x8000) gives -3.
    sec1.amp = (s >= 0)? s : -(s + 0x8000);
    sec1.base = in.readFloat();
    sec1.max = in.readUnsignedByte();
    // The three skipped bytes end the header, leaving the stream at the packed values.
    in.skipBytes(3);
    return sec1;
  }

  /**
   * ２値パッキングを解除する。
   * @param src 圧縮データ
   * @param bit 一要素あたりのbit数
   * @return 解凍データ
   */
  public byte[] unpack(byte[] src, int bit) {
    // Integer division drops trailing bits that cannot fill a whole value: 3 bytes with bit 5 give
    // 24/5, which is 4 values, and the last 4 bits are ignored.
    int result_length = src.length * 8 / bit;
    byte[] result = new byte[result_length];
    for (int i = 0; i < result_length; i++) {
      //一要素あたりのbit数を取り出して加える
      result[i] = extract(src, i * bit, bit);
    }
    return result;
  }

  /**
   * ビット列から指定位置のbit列のみを取り出す。
   * @param src ソース
   * @param pos ビット位置
   * @param length bit列の長さ
   * @return 最下位bitに詰められた結果
   */
  public byte extract(byte[] src, int pos, int length) {
    // Bits are read most significant first, so bit_pos 0 is the top bit of a byte. For src
    // {0b10110000}, pos 1 and length 3, the bits read are 0, 1, 1, giving 3.
    byte ret = 0;
    for (int i = 0; i < length; i++) {
      //対象のbit位置を求める
      int byte_pos = (pos + i) / 8;
      int bit_pos = (pos + i) % 8;
      //対象のbitのみを１とするフィルタ
      int f1 = 1 << (8 - 1 - bit_pos);
      //bit列からフィルタに従って０もしくは１を抽出する
      int f2 = src[byte_pos] & f1;
      //1つずらす
      ret <<= 1;
      //bitを加える
      ret |= f2 == 0? 0 : 1;
    }
    return ret;
  }

  // --------------------------------------------------------------------------

  /**
   * この予報値データに含まれる要素のリストを返す。
   * @return 要素のリスト
   */
  public List getParameterList() {
    // The internal list is returned, not a copy, so changes made by the caller alter what the
    // parser reports.
    return elemList;
  }

  /**
   * この予報値データに含まれる面のリストを返す。
   * @return 面のリスト
   */
  public List getPlaneList() {
    return planeList;
  }

  /**
   *  この予報値データに含まれる有効時刻のリストを返す。
   * @return 有効時刻のリスト
   */
  public List getValidTimeList() {
    return validList;
  }

  /**
   * 指定した有効時刻、面、要素の予報値を返す。
   * @param valid 有効時刻
   * @param plane 面
   * @param elem 要素
   * @return 予報値データ。見つからない場合はnull。
   */
  public GPVData getGPVData(Date valid, DomesticBinaryGPVData.Plane plane, DomesticBinaryGPVData.Parameter elem) {
    // Every stored unit is scanned. amp, base, grid and param come from the first match only,
    // while the grid range is the union of all matches: i ranges 0–9 and 10–19 merge to 0–19.
    List list = new ArrayList();
    int min_i = 0;
    int min_j = 0;
    int max_i = 0;
    int max_j = 0;
    boolean isFirst = true;
    int amp = 0;
    float base = 0;
    int grid =0;
    DomesticBinaryGPVData.Parameter param = null;
    //対象となるbodyを探す
    for (int i = 0; i < dataList.size(); i++) {
      DomesticBinaryGPVData.Unit unit = (DomesticBinaryGPVData.Unit) dataList.get(i);
      if (unit.isMatch(valid, plane, elem)) {
        DomesticBinaryGPVData.Section1 sec1 = unit.getSection1();
        //結果に含まれる情報は最初の１つだけ
        if (isFirst) {
          isFirst = false;
          amp = sec1.getAmp();
          base = sec1.getBase();
          grid = sec1.getGrid();
          param = sec1.getParameter();
          min_i = sec1.getMinI();
          min_j = sec1.getMinJ();
          max_i = sec1.getMaxI();
          max_j = sec1.getMaxJ();
        }
        //座標範囲だけ調べる
        min_i = Math.min(min_i, sec1.getMinI());
        min_j = Math.min(min_j, sec1.getMinJ());
        max_i = Math.max(max_i, sec1.getMaxI());
        max_j = Math.max(max_j, sec1.getMaxJ());
        //追加
        list.add(unit);
      }
    }
    //見つからない
    if (isFirst || list.size() == 0) {
      return null;
    }
    //結果
    DomesticBinaryGPVData data = null;
    //要素に応じて返却するクラスを変える
    if (DomesticBinaryGPVData.Parameter.RR1H.equals(param)) {
      //1時間降水量の場合は特別扱い
      float[] level = createRR1HLevel();
      // For the RR1H parameter, values are mapped through the level table; any other parameter
      // uses BitPack with the first match's amp and base.
      data = new DomesticBinaryGPVData.Level(min_i, min_j, max_i, max_j, level);
    } else {
      data = new DomesticBinaryGPVData.BitPack(min_i, min_j, max_i, max_j, amp, base);
    }
    for (int i = 0; i < list.size(); i++) {
      DomesticBinaryGPVData.Unit unit = (DomesticBinaryGPVData.Unit) list.get(i);
      data.addUnit(unit);
    }
    //投影法
    Projection proj = createProjection(grid, min_i, min_j, max_i, max_j);
    data.setProjection(proj);
    return data;
  }
  
  /**
   * 1時間降水量のレベルテーブルを返す。
   * @return レベルテーブル
   */
  protected float[] createRR1HLevel() {
    //レベルテーブルを生成する（99段階）
    float[] level = new float[99];
    //読み取り値=0：下限なし
    level[0] = Float.NEGATIVE_INFINITY;
    //読み取り値=1,2：0mm、0.4mm
    level[1] = 0;
    level[2] = 0.4f;
    //3<=読み取り値<=79：1mm刻み
    for (int i = 3; i < 80; i++) {
      // Worked values: index 3 gives 1 mm and index 79 gives 77 mm.
      level[i] = i - 2;
    }
    //80<=読み取り値<=89：5mm刻み
    for (int i = 80; i < 90; i++) {
      // Index 80 gives 80 mm and index 89 gives 125 mm.
      level[i] = (i - 64) * 5;
    }
    //読み取り値=90
    level[90] = 130;
    //91<=読み取り値<=97：10mm刻み
    for (int i = 91; i < 98; i++) {
      // Index 91 gives 140 mm and index 97 gives 200 mm. The table has 99 entries, so no value is
      // defined for indexes above 98.
      level[i] = (i - 77) * 10;
    }
    //読み取り値=98
    level[98] = 255;
    return level;
  }

  /**
   * 投影法を生成する。
   * @param grid グリッドコード
   * @param min_i x方向の最小格子番号
   * @param min_j y方向の最小格子番号
   * @param max_i x方向の最大格子番号
   * @param max_j y方向の最大格子番号
   * @return 投影法。未対応のグリッドコードの場合はnull。
   */
  protected Projection createProjection(int grid, int min_i, int min_j, int max_i, int max_j) {
    switch (grid) {

      case 114 : //緯度経度格子（経度1/32度、緯度1/40度）
      {
        //経度差
        float dx = 1f / 32;
        //緯度差
        float dy = 1f / 40;
        //min_i～max_jの北西の位置
        double maxLat = 60f - (min_j + 0.5f) * dy;
        // Grid 114 offsets by half a cell, so index 0 sits at the cell centre. The extent is then
        // measured from that point: min_i 0 and max_i 31 give sizex 32, minLon 110.015625 and
        // maxLon 111.015625. Latitude falls as j grows.
        double minLon = 110f + (min_i + 0.5f) * dx;
        int sizex = max_i - min_i + 1;
        int sizey = max_j - min_j + 1;
        //投影法のもつ範囲
        double maxLon = minLon + dx * sizex;
        double minLat = maxLat - dy * sizey;
        Projection proj = new ProjCE(
               minLon, minLat, maxLon, maxLat,
               0, 0,//ri, rj,
               sizex, sizey);
        return proj;
      }

      case 121 ://緯度経度格子（経度1/4度、緯度1/5度）
      {
        //経度差
        double dx = 1.0 / 4;
        //緯度差
        double dy = 1.0 / 5;
        //min_i～max_jの北西の位置
        double maxLat = 90.0 - (min_j) * dy;
        // Unlike grid 114, grid 121 has no half-cell offset: min_j 0 maps to 90°. With min_i 0 and
        // max_i 1439, sizex is 1440 and the longitudes span 0 to 360.
        double minLon = 0 + (min_i) * dx;
        int sizex = max_i - min_i + 1;
        int sizey = max_j - min_j + 1;
        //投影法のもつ範囲
        double maxLon = minLon + dx * sizex;
        double minLat = maxLat - dy * sizey;
        Projection proj = new ProjCE(
               minLon, minLat, maxLon, maxLat,
               0, 0,//ri, rj,
               sizex, sizey);
        return proj;
      }
    }
    return null;
  }

  /**
   * 投影法パラメータを返す。
   * @return パラメータ。データがない場合はnull。
   */
  public Map getProjectionParameter() {
    // The union of ranges covers every stored unit, whatever its plane or parameter, and the grid
    // code comes from the first unit only. The method returns null when nothing was added and an
    // empty map when the grid is neither 114 nor 121.
    int min_i = 0;
    int min_j = 0;
    int max_i = 0;
    int max_j = 0;
    boolean isFirst = true;
    int grid = 0;
    for (int i = 0; i < dataList.size(); i++) {
      DomesticBinaryGPVData.Unit unit = (DomesticBinaryGPVData.Unit) dataList.get(i);
      DomesticBinaryGPVData.Section1 sec1 = unit.getSection1();
      //グリッドコード
      if (isFirst) {
        isFirst = false;//結果に含まれる情報は最初の１つだけ
        grid = sec1.getGrid();
        min_i = sec1.getMinI();
        min_j = sec1.getMinJ();
        max_i = sec1.getMaxI();
        max_j = sec1.getMaxJ();
      }
      //座標範囲だけ調べる
      min_i = Math.min(min_i, sec1.getMinI());
      min_j = Math.min(min_j, sec1.getMinJ());
      max_i = Math.max(max_i, sec1.getMaxI());
      max_j = Math.max(max_j, sec1.getMaxJ());
    }
    if (isFirst) {
      return null;
    }

    //投影法パラメータ
    Map map = new LinkedHashMap();

    switch(grid) {
      case 114 :
        //緯度経度格子（経度1/32度、緯度1/40度）
        //projection type
        map.put("projection type", "LL");
        //number of x grids
        {
          int size_x = max_i - min_i + 1;
          map.put("number of x grids", Integer.toString(size_x));
        }
        //number of y grids
        {
          int size_y = max_j - min_j + 1;
          map.put("number of y grids", Integer.toString(size_y));
        }
        //base point x
        map.put("base point x", "0");
        //base point y
        map.put("base point y", "0");
        {
          //経度差
          float dx = 1f / 32;
          //緯度差
          float dy = 1f / 40;
          //min_i～max_jの北西の位置
          float maxLat = 60f - (min_j + 0.5f) * dy;
          // This uses the same half-cell formula as createProjection, but in float. With min_j 0
          // the base latitude is 59.9875.
          float minLon = 110f + (min_i + 0.5f) * dx;
          //base point lat
          map.put("base point lat", Float.toString(maxLat));
          //base point lon
          map.put("base point lon", Float.toString(minLon));
        }
        //grid interval x
        map.put("grid interval x", "0.03125");
        //grid interval y
        map.put("grid interval y", "0.02500");
        //standard lat 1
        map.put("standard lat 1", "0.0");
        //standard lon 1
        map.put("standard lon 1", "0.0");
        //standard lat 2
        map.put("standard lat 2", "0.0");
        //standard lon 2
        map.put("standard lon 2", "0.0");
        //first index x
        map.put("first index x", "0");
        //first index y
        map.put("first index y", "0");
        break;
      case 121 :
        //緯度経度格子（経度1/4度、緯度1/5度）
        //projection type
        map.put("projection type", "LL");
        //number of x grids
        {
          int size_x = max_i - min_i + 1;
          map.put("number of x grids", Integer.toString(size_x));
        }
        //number of y grids
        {
          int size_y = max_j - min_j + 1;
          map.put("number of y grids", Integer.toString(size_y));
        }
        //base point x
        map.put("base point x", "0");
        //base point y
        map.put("base point y", "0");
        {
          //経度差
          float dx = 1f / 4;
          //緯度差
          float dy = 1f / 5;
          //min_i～max_jの北西の位置
          float maxLat = 90f - (min_j) * dy;
          // As in createProjection, grid 121 uses no half-cell offset here.
          float minLon = 0f + (min_i) * dx;
          //base point lat
          map.put("base point lat", Float.toString(maxLat));
          //base point lon
          map.put("base point lon", Float.toString(minLon));
        }
        //grid interval x
        map.put("grid interval x", "0.25");
        //grid interval y
        map.put("grid interval y", "0.20");
        //standard lat 1
        map.put("standard lat 1", "0.0");
        //standard lon 1
        map.put("standard lon 1", "0.0");
        //standard lat 2
        map.put("standard lat 2", "0.0");
        //standard lon 2
        map.put("standard lon 2", "0.0");
        //first index x
        map.put("first index x", "0");
        //first index y
        map.put("first index y", "0");
        break;
    }
    return map;
  }

  /**
   * 指定された有効時刻、指定された座標の予報値を返す。
   * @param validTime 有効時刻
   * @param point 座標
   * @param calc 補間する場合はtrue
   * @return 結果
   */
  public GPVPointData getPointData(Date validTime, PointLL point, boolean calc) {
    // The string lists follow the order of planeList and elemList, so index i or j selects both
    // the string key and the matching object. getGPVData rescans every unit for each plane and
    // element pair.
    List plist = toStringList(planeList);
    List elist = toStringList(elemList);
    DefaultGPVPointData pdata = new DefaultGPVPointData(validTime, (float)point.lat, (float)point.lon, plist, elist);
    //値を登録していく
    for (int i = 0; i < plist.size(); i++) {
      for (int j = 0; j < elist.size(); j++) {
        String plane = (String) plist.get(i);
        String elem = (String) elist.get(j);
        GPVData gpv = getGPVData(validTime, (DomesticBinaryGPVData.Plane) planeList.get(i), (DomesticBinaryGPVData.Parameter) elemList.get(j));
        if (gpv == null) {
          // A pair with no matching units is skipped, so pdata holds no value for it.
          continue;
        }
        // getGPVData builds a new object on each call, so setting interpolation here affects only
        // this lookup.
        gpv.setInterpolated(calc);
        float value = gpv.getValueByLonLat((float) point.lon, (float) point.lat);
        pdata.setValue(plane, elem, value);
      }
    }
    return pdata;
  }

  /**
   * 要素（面・予報値）のリストを文字列のリストに変換する。
   * @param list リスト
   * @return 文字列のリスト
   */
  protected List toStringList(List list) {
    // Each element's toString becomes the plane or element key used by DefaultGPVPointData.
    List ret = new ArrayList(list.size());
    for (int i = 0; i < list.size(); i++) {
      String s = list.get(i).toString();
      ret.add(s);
    }
    return ret;
  }

}
