/*
 * Reads one GRIB2 file into a single reused RawGrib2Data and checks its byte layout. setGroup must
 * run first: it picks the directory and partial file name from the "GribPath" and "GribFile" maps
 * loaded in the constructor. getRawGPVData then needs a base time from setBaseTime, builds the
 * full path, reads the bytes and validates them with checkFileFormat. setRawGPVData then splits
 * them into section 0, section 1, section 3 and a list of section 4–7 groups. The parsed object is
 * returned again without rereading while both its base time and group file name match the current
 * ones.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.access;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.Grib2Section2;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.Grib2Section3;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.Grib2Section4to7;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.RawGrib2Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.RawGrib2AccessIf;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.RawGrib2DataIf;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.util.AccessEnvMapper;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.AbsPandoraAccess;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.CommonUtil;

/**
 * RawGRIB2データ用アクセスクラス.
 * 本クラスは以下の前提条件で使用されます。<br>
 * ・setGroup()を呼び出すこと。<br>
 */
public class RawGrib2Access extends AbsPandoraAccess implements RawGrib2AccessIf {

    /** Grib2データの開始文字列. */
    public final static String STARTSTRING = "GRIB";

    /** Grib2データの終了文字列. */
    public final static String ENDSTRING = "7777";

    /**
     * Singleton settings source, used only in the constructor to load the two group maps.
     */
    private AccessEnvMapper accessEnvMapper;

    // 取得側からグループを意識しなくていいように、内部で保有しておくグループのファイルパス
    private Map pathMap;

    // 取得対象のファイル名
    private Map fileMap;

    /**
     * Directory for the current group, set by setGroup; null until then, or when the group has no
     * entry.
     */
    private String filePath;

    /**
     * Partial file name for the current group; it is also half of the cache key checked in
     * getRawGPVData.
     */
    private String fileName;

    /**
     * Base time used to build the file name and stamped onto each parsed result; getRawGPVData
     * rejects null.
     */
    private Date baseTime;

    /**
     * One shared instance: every parse overwrites its sections, base time and file name, so a
     * caller holding an earlier result sees it change.
     */
    private RawGrib2Data rawGrib2Data = new RawGrib2Data();

    /**
     * コンストラクタ
     *
     * @throws BaseException
     *             システムエラー
     */
    public RawGrib2Access() throws BaseException {
        accessEnvMapper = AccessEnvMapper.getInstance();

        pathMap = accessEnvMapper.getProperties("GribPath");
        fileMap = accessEnvMapper.getProperties("GribFile");
    }

    /**
     * groupに対応するファイルを設定します。
     *
     * @param group
     *            グループ
     * @throws BaseException
     *             システムエラー
     */
    public void setGroup(String group) throws BaseException {
        // The group is lower-cased before lookup, so keys in both property maps must be lower case
        // to match, whatever case the caller passes.
        String g = group.toLowerCase();
        filePath = (String) pathMap.get(g);
        fileName = (String) fileMap.get(g);
    }

    /**
     * 最新データの基準時刻を取得します。
     *
     * @return 最新の基準時刻
     * @throws BaseException
     *             システムエラー
     */
    public Date getNewestBaseTime() throws BaseException {
        // The first element of the time list is taken as the newest; null is returned when the
        // list is null or empty.
        Date rtn = null;
        List dateList = getTimeList(filePath, fileName);
        if (dateList != null && dateList.size() > 0) {
            rtn = (Date) dateList.get(0);
        }
        return rtn;
    }

    /**
     * 納められているデータの基準時刻のリストを取得します。
     *
     * @return List
     * @throws BaseException
     *             システムエラー
     */
    public List getBaseTimeList() throws BaseException {
        List rtn = getTimeList(filePath, fileName);
        return rtn;
    }

    /**
     * 引数のList中の情報からオブジェクトにセットされている形式に適した検索を行い、 List中から該当する基準時刻のList(Date型)を取得します。
     * (同じ基準時刻の生データが複数ある(古いものも全て)場合は、その数存在します。)
     *
     * @param fnameList
     *            ファイル名リスト
     * @return List
     * @throws BaseException
     *             システムエラー
     */
    public List getBaseTimeList(List fnameList) throws BaseException {
        return getTimeList(fnameList, this.fileName);
    }

    /**
     * 基準時刻を設定します。
     *
     * @param baseTime
     *            基準時刻
     */
    public void setBaseTime(Date baseTime) {

        this.baseTime = baseTime;

    }

    /**
     * 基準時刻がGRIB2データ中の基準時刻と一致するかチェックします。
     *
     * @return boolean
     */
    public boolean isBaseTime() {

        if (rawGrib2Data == null) {
            return false;
        }

        byte[] sec1 = rawGrib2Data.getSection1();
        // Seven bytes starting at offset 12 of section 1 are converted to a date and compared with
        // the base time stamped on the parsed data.
        byte[] bdate = CommonUtil.byteMemcpy(sec1, 12, 7);
        // 基準時刻変換
        Date sec1BaseTime = CommonUtil.bytetoDate(bdate);
        // Returns false when either time is missing, so a true result needs both present and
        // equal.
        if (rawGrib2Data.getBaseTime() != null && sec1BaseTime != null) {
            if (!rawGrib2Data.getBaseTime().equals(sec1BaseTime)) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Grib2Data取得.
     *
     * @return Grib2Data
     * @throws BaseException
     *             システムエラー
     */
    public RawGrib2DataIf getRawGPVData() throws BaseException {

        // A base time is required because it drives both the generated file name and the cache
        // check below.
        if (baseTime == null) {
            throw new BaseException("パラメータエラーが発生しました。", 1);
        }

        // 既に同じ基準時刻に対するデータを所持しているならば、そのデータを返す
        if (rawGrib2Data != null && baseTime.equals(rawGrib2Data.getBaseTime())
                && fileName.equals(rawGrib2Data.getFileName())) {
            // Cache hit: nothing is reread when the base time and the group file name both match
            // the last parse.
            return rawGrib2Data;
        }

        // データファイル名セット
        // fileNameにはファイル名の一部分が設定されている
        String filePath = this.filePath + getFileName(baseTime, fileName);

        // The path read here is the directory value joined directly to the generated name with no
        // separator added, so the configured directory must end with one.
        byte[] bfile = null;
        bfile = fileRead(filePath);

        // フォーマットチェック
        boolean formatFlag = checkFileFormat(bfile);
        // A file that fails the layout check raises an error before parsing, leaving the
        // previously parsed data unchanged.
        if (!formatFlag) {
            // 検査が通らない場合、エラーとします
            throw new BaseException("データ形式が不正です。", 1);
        }

        // ファイルの中身をセットする
        setRawGPVData(bfile);

        return rawGrib2Data;
    }

    /**
     * Reads and parses an explicit path with no cache check; the result is still stamped with the
     * current base time and group file name fields, not with anything taken from the path.
     */
    public RawGrib2DataIf getRawGPVData(String filePath) throws BaseException {

        byte[] bfile = null;
        bfile = fileRead(filePath);

        // フォーマットチェック
        boolean formatFlag = checkFileFormat(bfile);
        if (!formatFlag) {
            // 検査が通らない場合、エラーとします
            throw new BaseException("データ形式が不正です。", 1);
        }

        // ファイルの中身をセットする
        setRawGPVData(bfile);

        return rawGrib2Data;
    }

    /**
     * Grib2Data取得.
     *
     * @param bfile
     *            取得対象ファイルの内容
     * @return RawGPVData
     */
    public RawGrib2DataIf setRawGPVData(byte[] bfile) {

        byte[] sec = null;
        byte[] wb = null;
        int seek = 0;

        // セクション0取得
        sec = CommonUtil.byteMemcpy(bfile, seek, 16);
        // Section 0 has a fixed length of 16 bytes, so section 1 starts at offset 16.
        rawGrib2Data.setSection0(sec);
        seek += 16;

        // セクション4つ目までエンティティの構造が決定する
        // セクション内セットは読み込み長と同時にすること
        // セクション1取得
        wb = CommonUtil.byteMemcpy(bfile, seek, 4);
        // ☆セクションの長さを読む
        sec = CommonUtil.byteMemcpy(bfile, seek, CommonUtil.bytetoInt(wb));
        // Each later section begins with a 4-byte length that counts the whole section, length
        // field included. The slice therefore starts at the cursor, and the cursor then moves by
        // that length: a section 1 length of 21 moves it from 16 to 37.
        rawGrib2Data.setSection1(sec);
        seek += CommonUtil.bytetoInt(wb);

        // セクション2取得
        // 本サービスでは未使用の為読み飛ばします
        Grib2Section2 grib2Section2 = new Grib2Section2();
        // Section 2 is not read: a placeholder marked unusable is stored, and the cursor goes
        // straight from section 1 to section 3, so the bytes at that point must be section 3.
        grib2Section2.setSection2Usable(false);
        rawGrib2Data.setGrib2Section2(grib2Section2);

        // セクション3取得
        wb = CommonUtil.byteMemcpy(bfile, seek, 4);
        // ☆セクションの長さを読む
        sec = CommonUtil.byteMemcpy(bfile, seek, CommonUtil.bytetoInt(wb));
        Grib2Section3 grib2Section3 = new Grib2Section3();
        grib2Section3.setSection3(sec);
        rawGrib2Data.setGrib2Section3(grib2Section3);
        seek += CommonUtil.bytetoInt(wb);

        Collection sec4to7 = setSection4to7(bfile, seek);
        rawGrib2Data.setGrib2Section4to7(sec4to7);

        // The base time and file name stamped here are what the cache check in getRawGPVData
        // compares against.
        rawGrib2Data.setBaseTime(baseTime);
        rawGrib2Data.setFileName(fileName);
        return rawGrib2Data;
    }

    /**
     * セクション4〜7抽出. バイト列から新しくRawGrib2Data.Grib2Section4to7インスタンス作成
     *
     * @param bfile
     *            対象のバイト列
     * @param seek
     *            対象の開始位置
     * @return Grib2Section4to7のコレクション
     */
    private Collection setSection4to7(byte[] bfile, int seek) {
        byte[] sec = null;
        byte[] wb = null;
        // 同一基準時刻のデータ内にセクション4〜7が存在する可能性があるため、コレクションにまとめる
        List list = new ArrayList();
        // Runs while at least 4 bytes remain; each pass takes one complete group of sections 4, 5,
        // 6 and 7 in that fixed order, and a "7777" marker where section 4 would start ends the
        // loop.
        while (bfile.length - 4 >= seek) {
            // セクション4目以降が無い場合は先頭にある文字列が"7777"のはず

            // チェック用文字列取得
            wb = CommonUtil.byteMemcpy(bfile, seek, 4);
            // セクション4目以降が存在しない判断
            if (ENDSTRING.equals(new String(wb))) {
                break;
            }

            // 新しくセクション情報をセットするデータ領域を所持したインスタンス作成
            Grib2Section4to7 section4to7 = new Grib2Section4to7();
            // 以下読み込み部分とインスタンスの設定部分は同時にすすめる(そのほうがわかりやすい)

            // セクション4取得
            // セクションの終わりを読む(ただし、次のセクションの最初にあるセクション長の情報の最後)
            wb = CommonUtil.byteMemcpy(bfile, seek, 4);
            // ☆セクションの長さを読む
            sec = CommonUtil.byteMemcpy(bfile, seek, CommonUtil.bytetoInt(wb));
            section4to7.setSection4(sec);
            seek += CommonUtil.bytetoInt(wb);

            // セクション5取得
            // セクションの終わりを読む(ただし、次のセクションの最初にあるセクション長の情報の最後)
            wb = CommonUtil.byteMemcpy(bfile, seek, 4);
            // ☆セクションの長さを読む
            sec = CommonUtil.byteMemcpy(bfile, seek, CommonUtil.bytetoInt(wb));

            // Section 5 is stored before the cursor moves, because its point count is read next as
            // the 4 bytes at offset 5 from its start, which needs seek still at that start.
            section4to7.setSection5(sec);// ☆section5を設定するタイミング

            // セクション5からデータポイント数の取得
            // (セクションの先頭5バイトはセクションの長さと関係ない情報が続くためポインタをずらす)
            sec = CommonUtil.byteMemcpy(bfile, seek + 5, 4);
            // ☆真のデータポイント数の取得
            section4to7.setNumOfAllData(CommonUtil.bytetoInt(sec));

            seek += CommonUtil.bytetoInt(wb);

            // セクション6取得
            wb = CommonUtil.byteMemcpy(bfile, seek, 4); // セクションの終わりを読む(ただし、次のセクションの最初にあるセクション長の情報の最後)
            // ☆セクションの長さを読む
            sec = CommonUtil.byteMemcpy(bfile, seek, CommonUtil.bytetoInt(wb));

            section4to7.setSection6(sec);// ☆section6を設定するタイミング
            // Section 6 bytes are kept but flagged as unusable for later processing.
            section4to7.setSection6Usable(false); // セクション6は使用しないから

            seek += CommonUtil.bytetoInt(wb);

            // セクション7取得
            wb = CommonUtil.byteMemcpy(bfile, seek, 4); // セクションの終わりを読む(ただし、次のセクションの最初にあるセクション長の情報の最後)
            // ☆セクションの長さを読む
            sec = CommonUtil.byteMemcpy(bfile, seek, CommonUtil.bytetoInt(wb));

            section4to7.setSection7(sec);// ☆section7を設定するタイミング

            seek += CommonUtil.bytetoInt(wb);

            // ここまで来たら、セクション4〜7までセットしたインスタンスなので、listにセット
            list.add(section4to7);

        }

        // Groups come back in file order; the list is empty when the end marker directly follows
        // section 3.
        return list;

    }

    /**
     * GRIB2フォーマットチェック
     *
     * @param bfile
     *            対象ファイルの内容
     * @return boolean
     * @throws BaseException
     *             システムエラー
     */
    private boolean checkFileFormat(byte[] bfile) throws BaseException {
        byte[] wb = null;
        // Section walking starts at offset 16, just past the fixed-size section 0.
        int seek = 16;

        try {
            // 開始文字列確認
            wb = CommonUtil.byteMemcpy(bfile, 0, 4);
            // Markers are compared as text decoded with the platform default charset.
            if (!STARTSTRING.equals(new String(wb))) {
                return false;
            }

            // ファイル全体のsectionnsの長さがbfile.lengthと同一かチェック
            wb = CommonUtil.byteMemcpy(bfile, 8, 8);
            // Bytes 8 to 15 hold the total message length, which must equal the array length
            // exactly: a 200-byte array passes only if they read 200.
            if (seek <= bfile.length && CommonUtil.bytetoLong(wb) == bfile.length) {
            } else {
                return false;
            }

            // セクション長が４以上で、セクション４以降の開始のはずなので"7777"(終了文字)があるかチェック
            while (seek <= bfile.length - 4) {
                // 途中の長さ情報確認
                wb = CommonUtil.byteMemcpy(bfile, seek, 4);
                // Sections are walked by their length fields; reaching "7777" at a section start
                // is the only way this method returns true.
                if (ENDSTRING.equals(new String(wb))) {
                    return true;
                }
                // 最初から4番目から開始のはずなので大丈夫
                if (CommonUtil.bytetoLong(wb) >= 4) {
                    seek += CommonUtil.bytetoInt(wb);
                    // 先に進む
                } else {
                    // A length under 4 would not carry the cursor past its own length field, so
                    // the walk stops with false instead.
                    return false;
                }
            }

            // ここまで通る場合、エラーとします
            return false;

        } catch (Exception e) {
            // Any exception while slicing or converting bytes is rethrown as a BaseException
            // carrying its message and cause.
            throw new BaseException(e.getMessage(), e, 1);
        }
    }
}
