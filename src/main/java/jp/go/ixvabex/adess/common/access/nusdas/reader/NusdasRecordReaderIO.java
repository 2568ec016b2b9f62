/*
 * Reads gridded values from a NuSDaS-format file by random access, either as whole grids (GPVData)
 * or as one value per plane and element at a grid position (DefaultGPVPointData). Every public
 * method reopens the file named by fname and reads three header records from offset zero in a
 * fixed order: NUSD, CNTL and INDX, or NUSD, CNTL and INDY for the Large variants. It rejects the
 * file if a header tag does not match or if the length stored in NUSD differs from the real file
 * length. For each wanted item, the CNTL record maps member, time, plane and element to a record
 * number, the index record maps that number to a byte offset, and a data record is parsed at that
 * offset. Some variants then add derived elements after the file is closed: RR1H from the RAIN
 * difference against a previous-hour file, TTD from T and RH, and TIDEMAX from the sea level at
 * the time encoded by MXTime. The file name is the only state an instance keeps between calls.
 */
package jp.go.ixvabex.adess.common.access.nusdas.reader;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.access.DefaultGPVPointData;
import jp.go.ixvabex.adess.common.access.FloatGPVData;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.GPVPlaneElementMap;
import jp.go.ixvabex.adess.common.access.GPVPointData;
import jp.go.ixvabex.adess.common.access.MaskFloatGPVData;
import jp.go.ixvabex.adess.common.access.nusdas.record.CntlRecord;
import jp.go.ixvabex.adess.common.access.nusdas.record.DataPointRecord;
import jp.go.ixvabex.adess.common.access.nusdas.record.DataRecord;
import jp.go.ixvabex.adess.common.access.nusdas.record.IndexRecord;
import jp.go.ixvabex.adess.common.access.nusdas.record.IndyRecord;
import jp.go.ixvabex.adess.common.access.nusdas.record.LargeNusdRecord;
import jp.go.ixvabex.adess.common.access.nusdas.record.NusdRecord;
import jp.go.ixvabex.adess.common.access.nusdas.record.Record;
import jp.go.ixvabex.adess.common.proj.PointLL;
import jp.go.ixvabex.adess.common.util.MeteorologicalMath;

import org.apache.commons.collections.map.ReferenceMap;

/**
 * I/Oを利用して、NuSDaSファイルより、データを取得します.
 *
 * <pre lang="">
 * <b>使用法</b>
 *　　// 気温データを読み込み
 *　　GPVData gd = (new NusdasRecordReaderIO(ファイル名)).read(メンバ名, 時刻, 面, 変数)
 *　　List gds = (new NusdasRecordReaderIO(ファイル名)).read(メンバ名, 時刻, GPVPlaneElementMap)
 *
 * </pre>
 */
public class NusdasRecordReaderIO implements NusdasRecordReader {

    /**
     * Path of the NuSDaS file; no handle is kept open between calls, because each read method
     * opens and closes it. readTideMax also parses the last path segment of this value as the
     * initial time.
     */
    protected final String fname;
    /**
     * Caps how many neighbour cells readTideMax tests around one requested grid point. Cells are
     * tested ring by ring at growing Manhattan distance: 1 at distance 0, then 4, 8 and 12 at
     * distances 1 to 3. The cumulative counts are 1, 5, 13 and 25, so a limit of 20 stops the
     * search after 7 of the 12 cells at distance 3, and distance 4 is never reached.
     */
    private static final int SEARCH_LIMIT = 20;

    /**
     * コンストラクタ.
     *
     * @param file ファイル名
     */
    public NusdasRecordReaderIO(String file) {
        // Nothing is opened here; a missing or unreadable path only shows up as an IOException
        // when a read method opens it.
        this.fname = file;
    }

    /**
     * GPVデータを読み込み、<code>GPVData</code>で返す.
     *
     * メンバ名null時は、NuSDaSデータ内にメンバ名が存在していても、無視して検索します。
     *
     * @param member メンバ名
     * @param validTime 対象時刻
     * @param plane 面
     * @param element 変数
     * @return 読込データ
     * @exception IOException 読込エラー
     */
    @Override
    public GPVData read(String member, Date validTime, String plane, String element) throws IOException {
        // Declared outside the try so that the finally block can close the file even when a header
        // read throws part way through.
        RandomAccessFile in = null;
        DataRecord rec;
        try {
            // ファイルオープン
            in = new RandomAccessFile(this.fname, "r");

            // NUSDレコード
            NusdRecord nusd = this.getNusdRecord(in);

            // 管理レコード
            CntlRecord cntl = this.getCntlRecord(in);

            // インデックスレコード
            IndexRecord index = this.getIndexRecord(in);

            // The three header readers each consume their record from the stream, so they must run
            // in the order NUSD, CNTL, INDX before this check. A null from any of them means the
            // tag at the current position did not match, and the file is rejected with an
            // exception rather than a null result.
            if (nusd == null || cntl == null || index == null) {
                throw new IOException("NuSDaSフォーマットエラー");
            }
            long flength = in.length();
            // Accepts the file only when the length recorded in the NUSD record equals the on-disk
            // size. For example, a 1000-byte copy whose NUSD records 1200 bytes is reported with
            // both numbers in the message.
            if (!this.checkFileLength(flength, nusd))
                throw new IOException("NuSDaSファイルサイズ不正(期待=" + nusd.getFileLength() + " ファイル=" + flength + ")");

            // ファイルポインタ取得
            int num = cntl.getPosition(member, validTime, plane, element);
            // getPosition yields -1 when the member, time, plane and element combination is not in
            // the control record. This overload returns null instead of throwing in that case, so
            // callers must test the result.
            if (num == -1) {
                return null;
            }
            // Turns the record number into a byte offset. A negative offset also yields null here;
            // an offset of zero is not rejected by this method.
            long fpos = index.getFilePosition(num);
            if (fpos < 0) {
                return null;
            }

            // 移動
            in.seek(fpos);

            // データレコード
            int length = in.readInt();
            // Each data record starts with a 4-byte int length and a 4-character type tag. Both
            // are read here and handed to the DataRecord constructor, which then reads the body
            // from the current position.
            String type = Record.getString(in, 4);
            rec = new DataRecord(length, type);
            // The body must be read before the finally block closes the file. Afterwards,
            // getGPVData works only on what rec already holds.
            rec.readRecord(in);
        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }

        // データ返却
        return rec.getGPVData();
    }

    /**
     * 最高潮位関連データを読み込み、mapを用いて、<code>GPVData</code>で返す.
     *
     * @param member メンバ名
     * @param validTime 対象時刻
     * @param plane 面
     * @param nums メッシュ計算点のリスト
     * @return 読込データ
     * @exception IOException 読込エラー
     */
    @Override
    public GPVData readTideMax(String member, Date validTime, String plane, int nums[]) throws IOException {
        RandomAccessFile in = null;
        DataRecord rec;
        GPVData mtgpv;
        GPVData slgpv;
        // Caches SeaLev grids keyed by their resolved valid time, so grid points whose
        // maximum-tide time rounds to the same instant share one record read. With hard keys and
        // soft values, the garbage collector may drop cached grids under memory pressure; the grid
        // is then simply read again. The map is local to this call and is cleared in finally.
        Map seaLevelMap = Collections.synchronizedMap(new ReferenceMap(ReferenceMap.HARD, ReferenceMap.SOFT));
        try {
             // ファイルオープン
            in = new RandomAccessFile(this.fname, "r");

            // NUSDレコード
            NusdRecord nusd = this.getNusdRecord(in);

            // 管理レコード
            CntlRecord cntl = this.getCntlRecord(in);

            // インデックスレコード
            IndexRecord index = this.getIndexRecord(in);

            if (nusd == null || cntl == null || index == null) {
                throw new IOException("NuSDaSフォーマットエラー");
            }
            long flength = in.length();
            if (!this.checkFileLength(flength, nusd))
                throw new IOException("NuSDaSファイルサイズ不正(期待=" + nusd.getFileLength() + " ファイル=" + flength + ")");

            // ファイルポインタ取得
            int num = cntl.getPosition(member, validTime, plane, "MXTime");
            // The maximum-tide time grid is read from the element MXTime on the requested plane;
            // if it is absent, the whole result is null.
            if (num == -1) {
                return null;
            }
            long fpos = index.getFilePosition(num);
            if (fpos < 0) {
                return null;
            }

            // 移動
            in.seek(fpos);

            // データレコード
            int length = in.readInt();
            String type = Record.getString(in, 4);
            rec = new DataRecord(length, type);
            rec.readRecord(in);

            // データ取得
             mtgpv = rec.getGPVData();
            // Each cell of mtgpv holds a minute offset from the initial time; cells equal to
            // Float.NEGATIVE_INFINITY count as invalid in the search below.
            if (mtgpv == null) {
                return null;
            }

            // The pattern yyyyMMddHHmm with UTC is used to parse the initial time from the file
            // name. DateFormat.parse reads from the start of the string and may leave trailing
            // characters, so the last path segment must begin with a time in this pattern. A
            // ParseException is turned into an IOException below.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

            // 初期時刻取得
            String fileName = this.fname.endsWith("/") ? this.fname.substring(0,this.fname.length()-1):this.fname;
            Date baseTime = sdf.parse(fileName.substring(fileName.lastIndexOf("/") + 1));

            Calendar cal = Calendar.getInstance();
            // One output value per cell of the MXTime grid, addressed by a flat index in which
            // moving one row adds getSizeX(). The fill with NEGATIVE_INFINITY leaves every cell
            // not reached through nums marked as missing.
            float tideValues[] = new float[mtgpv.getSizeX() * mtgpv.getSizeY()];
            // Counts output cells that receive a finite sea level; it decides between masked and
            // plain output at the end.
            int tvNum = 0;
            float tmp;
            Arrays.fill(tideValues, Float.NEGATIVE_INFINITY);
            // Each entry of nums is a flat grid index. Negative entries are skipped, so they never
            // add to the result or to tvNum.
            for (int i = 0, searchNum; i < nums.length; i++) {
                int y, x, dis, gridnum = nums[i];
                if (gridnum < 0) {
                    continue;
                }
                // 近傍の有効格子点を探索
                searchNum = 0;
                // Searches outward from gridnum for the nearest cell with a valid MXTime. For each
                // distance dis and row offset y, the column offset x is dis-|y|, and the mirrored
                // cell at -x is tested too. The first valid cell wins and replaces gridnum. For
                // example, if the centre is invalid but the cell one column to the right is valid,
                // the search stops at the third test (dis=1, y=0, x=1) with gridnum increased by
                // 1.
                search:
                for (dis = 0; dis < 5; dis++) {
                    for (y = -dis; y <= dis; y++) {
                        x = dis - Math.abs(y);
                        if (mtgpv.getValue(gridnum + mtgpv.getSizeX() * y + x) != Float.NEGATIVE_INFINITY) {
                            gridnum = gridnum + mtgpv.getSizeX() * y + x;
                            break search;
                        }
                        // searchNum counts every tested cell including the centre, so the limit
                        // counts tests rather than rings.
                        searchNum++;
                        if (searchNum == SEARCH_LIMIT) {
                            break search;
                        }
                        // When x is 0, the mirrored cell would be the same cell, so it is not
                        // tested twice. This is why each ring at distance dis contributes 4*dis
                        // tests.
                        if (x != 0) {
                            x = -x;
                            if (mtgpv.getValue(gridnum + mtgpv.getSizeX() * y + x) != Float.NEGATIVE_INFINITY) {
                                gridnum = gridnum + mtgpv.getSizeX() * y + x;
                                break search;
                            }
                            searchNum++;
                            if (searchNum == SEARCH_LIMIT) {
                                break search;
                            }
                        }
                    }
                }
                // If the search found nothing, gridnum still points at the original invalid cell,
                // so this point is skipped and its output stays missing. If it did find a cell,
                // the sea level is later read and stored at the neighbour's index, not at nums[i].
                if (mtgpv.getValue(gridnum) == Float.NEGATIVE_INFINITY) {
                    continue;
                }

                // 最高潮位発生時刻数値から最高潮位時間帯を求める(50<m<60→60、0≦m<10→0)
                cal.setTime(baseTime);
                // Rounds the occurrence time to the hour only when it lies near one. The minute
                // remainder err below 10 rounds down, above 50 rounds up, and 10 to 50 is kept.
                // For example, 125 becomes 120, 171 becomes 180, and 170 stays 170. Java's % keeps
                // the sign, so -5 gives err -5, which is below 10 and yields 0.
                int mtmin = (int) mtgpv.getValue(gridnum);
                int err = mtmin % 60;
                if (err < 10) {
                    mtmin -= err;
                } else if (err > 50) {
                    mtmin += 60 - err;
                }
                // Adds the rounded minutes to the initial time parsed from the file name, giving
                // the valid time whose SeaLev grid holds the maximum level.
                cal.add(Calendar.MINUTE, mtmin);
                Date mtValidTime = cal.getTime();

                // 最高潮位取得
                slgpv = (GPVData) seaLevelMap.get(mtValidTime);
                // On a cache miss, the SeaLev record for that time is read from the same open
                // file. Each lookup seeks to its own offset, so the earlier position of in does
                // not matter.
                if (slgpv == null) {
                    // ファイルポインタ取得
                    num = cntl.getPosition(member, mtValidTime, plane, "SeaLev");
                    // No SeaLev record for that time: this point is left missing and the loop
                    // moves on.
                    if (num == -1) {
                        continue;
                    }
                    fpos = index.getFilePosition(num);
                    if (fpos < 0) {
                        continue;
                    }

                    // 移動
                    in.seek(fpos);

                    // データレコード
                    length = in.readInt();
                    type = Record.getString(in, 4);
                    rec = new DataRecord(length, type);
                    rec.readRecord(in);

                    // データ取得
                    slgpv = rec.getGPVData();
                    if (slgpv == null) {
                        continue;
                    } else {
                        // Only non-null grids are cached, so a time whose read produced no grid is
                        // looked up again for the next point that rounds to it.
                        seaLevelMap.put(mtValidTime, slgpv);
                    }
                }
                tmp = slgpv.getValue(gridnum);
                // Writes the sea level at the neighbour index. Two nums entries that resolve to
                // the same cell write the same slot, and tvNum is incremented once for each of
                // them.
                tideValues[gridnum] = slgpv.getValue(gridnum);
                if (tmp != Float.NEGATIVE_INFINITY) {
                    tvNum++;
                }
            }
            //有効値データが半分未満の場合はマスクデータとする
            if (tvNum < tideValues.length / 2) {
                // Masked output is chosen when finite values number fewer than half the cells,
                // using integer division. For a 10 by 10 grid, 49 finite values give
                // MaskFloatGPVData and 50 give FloatGPVData. The masked form also receives the
                // count.
                MaskFloatGPVData mfgpv = new MaskFloatGPVData(mtgpv.getSizeX(), mtgpv.getSizeY());
                mfgpv.setValue(tideValues, tvNum);
                return mfgpv;
            } else {
                FloatGPVData fgpv = new FloatGPVData(mtgpv.getSizeX(), mtgpv.getSizeY());
                fgpv.setValue(tideValues);
                return fgpv;
            }
        } catch (IOException e) {
            throw e;
        } catch (ParseException e) {
            // A failure to parse the initial time from the file name reaches callers as an
            // IOException, so the method only declares IOException.
            throw new IOException("初期所刻解析に失敗");
        } finally {
            // Runs on every exit path, including the early null returns, and releases the cached
            // grids before the file is closed.
            seaLevelMap.clear();
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * GPVデータを読み込み、<code>List</code>で返す.
     *
     * @param member メンバ名
     * @param validTime 対象時刻
     * @param peMap 出力対象面変数割当MAP
     * @return 読込データ
     * @exception IOException 読込エラー
     */
    @Override
    public List read(String member, Date validTime, GPVPlaneElementMap peMap) throws IOException {
        RandomAccessFile in = null;
        // Gets one entry per plane and element pair of peMap, with planes in the outer loop. Null
        // placeholders keep the positions aligned, so entry k always belongs to the k-th pair even
        // when a record is missing.
        List dataList = new ArrayList();
        try {
            // ファイルオープン
            in = new RandomAccessFile(this.fname, "r");

            // NUSDレコード
            NusdRecord nusd = this.getNusdRecord(in);

            // 管理レコード
            CntlRecord cntl = this.getCntlRecord(in);

            // インデックスレコード
            IndexRecord index = this.getIndexRecord(in);

            if (nusd == null || cntl == null || index == null) {
                throw new IOException("NuSDaSフォーマットエラー");
            }
            long flength = in.length();
            if (!this.checkFileLength(flength, nusd))
                throw new IOException("NuSDaSファイルサイズ不正(期待=" + nusd.getFileLength() + " ファイル=" + flength + ")");

            // 出力データの処理
            List planeList = peMap.planeList();
            // Planes and elements come from the caller's map, not from the control record, so
            // pairs that are not present in the file simply produce null entries.
            for (Iterator pit = planeList.iterator(); pit.hasNext();) {
                String plane = (String) pit.next();
                List mapElementList = peMap.get(plane);
                for (Iterator meit = mapElementList.iterator(); meit.hasNext();) {
                    String element = (String) meit.next();
                    // ファイルポインタ取得
                    int num = cntl.getPosition(member, validTime, plane, element);
                    if (num == -1) {
                        dataList.add(null);
                        continue;
                    }
                    long fpos = index.getFilePosition(num);
                    // As in the single-grid read, only a negative offset counts as absent here.
                    if (fpos < 0) {
                        dataList.add(null);
                        continue;
                    }

                    // 移動
                    in.seek(fpos);

                    // データレコード
                    int length = in.readInt();
                    String type = Record.getString(in, 4);
                    DataRecord rec = new DataRecord(length, type);
                    // The whole grid for each pair is read and converted right away, so all
                    // requested grids are held in memory at once.
                    rec.readRecord(in);
                    // データ格納
                    dataList.add(rec.getGPVData());
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // データ返却
        return dataList;
    }

    /**
     * GPV時系列データを読み込み、<code>point Data</code>で返す.
     *
     * @param member  メンバ名
     * @param validTime  対象時刻
     * @param ll  緯度経度
     * @param x  x座標
     * @param y  y座標
     * @param calc 補間計算(true)するかどうか
     * @return 読込データ
     * @exception IOException 読込エラー
     */
    @Override
    public GPVPointData read(String member, Date validTime, PointLL ll, float x, float y, boolean calc) throws IOException {
        DefaultGPVPointData pointData = null;
        RandomAccessFile in = null;
        try {
            // ファイルオープン
            in = new RandomAccessFile(this.fname, "r");

            // NUSDレコード
            NusdRecord nusd = this.getNusdRecord(in);

            // 管理レコード
            CntlRecord cntl = this.getCntlRecord(in);

            // インデックスレコード
            IndexRecord index = this.getIndexRecord(in);

            if (nusd == null || cntl == null || index == null) {
                throw new IOException("NuSDaSフォーマットエラー");
            }
            long flength = in.length();
            if (!this.checkFileLength(flength, nusd)) {
                throw new IOException("NuSDaSファイルサイズ不正(期待=" + nusd.getFileLength() + " ファイル=" + flength + ")");
            }

            // 出力データを格納するオブジェクト
            List planeList = cntl.getPlaneList();
            // Both lists come from the control record, so every declared plane and element is
            // attempted. Combinations with no record are just not set in pointData.
            List elementList = cntl.getElementList();
            pointData = new DefaultGPVPointData(validTime, (float) ll.lat, (float) ll.lon, planeList, elementList);

            // データ取得
            for (int i = 0; i < planeList.size(); i++) {
                for (int j = 0; j < elementList.size(); j++) {
                    String plane = planeList.get(i).toString();
                    String element = elementList.get(j).toString();

                    // ファイルポインタ取得
                    int num = cntl.getPosition(member, validTime, plane, element);
                    if (num != -1) {
                        long fpos = index.getFilePosition(num);
                        // This point read treats only an offset of exactly -1 as absent.
                        if (fpos != -1) {

                            // 移動
                            in.seek(fpos);

                            // データレコード
                            int length = in.readInt();
                            String type = Record.getString(in, 4);
                            DataPointRecord rec = new DataPointRecord(length, type);
                            // The position and calc flag must be set before readRecord, because
                            // the record uses them while reading the body to produce the single
                            // value returned by getData.
                            rec.setDataPosition(x, y, calc);// この行がread()と違う
                            rec.readRecord(in);

                            // データ設定
                            pointData.setValue(plane, element, rec.getData());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // データ返却
        return pointData;
    }

    /**
     * GPV時系列データを読み込み、<code>point Data</code>で返す.
     *
     * @param member  メンバ名
     * @param validTime  対象時刻
     * @param ll  緯度経度
     * @param x  x座標
     * @param y  y座標
     * @param calc 補間計算(true)するかどうか
     * @param peMap 出力対象面変数割当MAP
     * @return 読込データ
     * @exception IOException 読込エラー
     */
    @Override
    public GPVPointData read(String member, Date validTime, PointLL ll, float x, float y, boolean calc,
            GPVPlaneElementMap peMap) throws IOException {
        DefaultGPVPointData pointData = null;
        RandomAccessFile in = null;
        try {
            // ファイルオープン
            in = new RandomAccessFile(this.fname, "r");

            // NUSDレコード
            NusdRecord nusd = this.getNusdRecord(in);

            // 管理レコード
            CntlRecord cntl = this.getCntlRecord(in);

            // インデックスレコード
            IndexRecord index = this.getIndexRecord(in);

            if (nusd == null || cntl == null || index == null) {
                throw new IOException("NuSDaSフォーマットエラー");
            }
            long flength = in.length();
            if (!this.checkFileLength(flength, nusd)) {
                throw new IOException("NuSDaSファイルサイズ不正(期待=" + nusd.getFileLength() + " ファイル=" + flength + ")");
            }

            // 出力データを格納するオブジェクト
            List planeList = peMap.planeList();
            // Only pairs present in peMap are read; the container is built from the map's plane
            // list and its getAmountElementList.
            List elementList = peMap.getAmountElementList();
            pointData = new DefaultGPVPointData(validTime, (float) ll.lat, (float) ll.lon, planeList, elementList);

            // 出力データの処理
            for (Iterator pit = planeList.iterator(); pit.hasNext();) {
                String plane = (String) pit.next();
                List mapElementList = peMap.get(plane);
                for (Iterator meit = mapElementList.iterator(); meit.hasNext();) {
                    String mapelement = (String) meit.next();

                    // ファイルポインタ取得
                    int num = cntl.getPosition(member, validTime, plane, mapelement);
                    // Missing pairs are skipped without touching pointData, unlike the
                    // list-returning grid read, which adds null placeholders.
                    if (num == -1) {
                        continue;
                    }
                    long fpos = index.getFilePosition(num);
                    if (fpos == -1) {
                        continue;
                    }

                    // 移動
                    in.seek(fpos);

                    // データレコード
                    int length = in.readInt();
                    String type = Record.getString(in, 4);
                    DataPointRecord rec = new DataPointRecord(length, type);
                    rec.setDataPosition(x, y, calc); // この行がread()と違う
                    rec.readRecord(in);

                    // データ設定
                    pointData.setValue(plane, mapelement, rec.getData());
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // データ返却
        return pointData;
    }

    /**
     * GPV降水量データを読み込み、前時刻との降水差分をとったデータを<code>point Data</code>で返す.
     *
     * @param pastFile 前時刻のファイル名
     * @param member  メンバ名
     * @param baseTime 初期時刻
     * @param validTime  対象時刻
     * @param ll  緯度経度
     * @param x  x座標
     * @param y  y座標
     * @param calc 補間計算(true)するかどうか
     * @return 読込データ
     * @exception IOException 読込エラー
     */
    @Override
    public GPVPointData readRR1HAdd(String pastFile, String member, Date baseTime, Date validTime, PointLL ll, float x, float y, boolean calc) throws IOException {
        DefaultGPVPointData pointData = null;
        RandomAccessFile in = null;
        // Starts as an empty list and is replaced inside the try. Because the RR1H loop after
        // finally iterates it, that loop runs over the control record's planes.
        List planeList = new ArrayList();
        try {
            // ファイルオープン
            in = new RandomAccessFile(this.fname, "r");

            // NUSDレコード
            NusdRecord nusd = this.getNusdRecord(in);

            // 管理レコード
            CntlRecord cntl = this.getCntlRecord(in);

            // インデックスレコード
            IndexRecord index = this.getIndexRecord(in);

            if (nusd == null || cntl == null || index == null) {
                throw new IOException("NuSDaSフォーマットエラー");
            }
            long flength = in.length();
            if (!this.checkFileLength(flength, nusd)) {
                throw new IOException("NuSDaSファイルサイズ不正(期待=" + nusd.getFileLength() + " ファイル=" + flength + ")");
            }

            // 出力データを格納するオブジェクト
            planeList = cntl.getPlaneList();
            List elementList = cntl.getElementList();
            // Copies the control record's element names and adds one slot named RR1H, so the
            // container has room for the derived value. The read loop below iterates elementList,
            // not this array, so RR1H is never looked up in the file.
            String[] elements = new String[elementList.size() + 1];
            for (int i = 0; i < elementList.size(); i++) {
                elements[i] = (String) elementList.get(i);
            }
            elements[elements.length - 1] = "RR1H";
            List elementAddList = Arrays.asList(elements);
            pointData = new DefaultGPVPointData(validTime, (float) ll.lat, (float) ll.lon, planeList, elementAddList);

            // データ取得
            for (int i = 0; i < planeList.size(); i++) {
                for (int j = 0; j < elementList.size(); j++) {
                    String plane = planeList.get(i).toString();
                    String element = elementList.get(j).toString();
                    // ファイルポインタ取得
                    int num = cntl.getPosition(member, validTime, plane, element);
                    if (num != -1) {
                        long fpos = index.getFilePosition(num);
                        if (fpos != -1) {
                            // 移動
                            in.seek(fpos);
                            // データレコード
                            int length = in.readInt();
                            String type = Record.getString(in, 4);
                            DataPointRecord rec = new DataPointRecord(length, type);
                            rec.setDataPosition(x, y, calc);
                            rec.readRecord(in);
                            // データ設定
                            pointData.setValue(plane, element, rec.getData());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }

        // 予報時間が87時間以降のときは、RR1Hはすべて欠損とする
        for (int i = 0; i < planeList.size(); i++) {
            String plane = planeList.get(i).toString();
            // The cut-off is 87 hours after baseTime in milliseconds (313,200,000 ms); the L
            // suffix makes the product a long. Any validTime at or after it gets RR1H set to
            // missing before any other case is checked.
            Date ft87 = new Date(baseTime.getTime() + 60 * 60 * 1000 * 87L);
            if (validTime.compareTo(ft87) >= 0) {
                pointData.setValue(plane, "RR1H", Float.NEGATIVE_INFINITY);
                continue;
            }

            // 予報時間が0の場合はRR1Hは0とする
            float rainValue = pointData.getValue(plane, "RAIN");
            // The previous-hour time is used both to detect the first forecast hour and to query
            // the past file.
            Date pastValidTime = new Date(validTime.getTime() - 60 * 60 * 1000L);
            boolean isFT0 = false;
            // The cases are checked in this order: at or after the cut-off, then validTime equal
            // to baseTime (RR1H 0), then one hour after baseTime (RR1H is this file's RAIN
            // unchanged), and only then the past file.
            if (validTime.equals(baseTime)) {
                isFT0 = true;
            }
            boolean isFT1 = false;
            if (pastValidTime.equals(baseTime)) {
                isFT1 = true;
            }
            if (isFT0) {
                pointData.setValue(plane, "RR1H", 0.0F);
                continue;
            }

            if (isFT1) {
                pointData.setValue(plane, "RR1H", rainValue);
                continue;
            }

            // The literal string notExist marks that no previous file is available, and RR1H
            // becomes missing. A null pastFile would throw NullPointerException here once the
            // earlier cases have been passed.
            if (pastFile.equals("notExist")) {
                pointData.setValue(plane, "RR1H", Float.NEGATIVE_INFINITY);
                continue;
            }

            // Rain（降水量）の前時刻との差分でRR1H（1時間降水量）を計算しセット
            NusdasRecordReaderIO pastReader = new NusdasRecordReaderIO(pastFile);
            // A new reader opens the past file once per plane that reaches this step and reads all
            // of its planes and elements at the same x and y with the same calc flag.
            GPVPointData pastPointData = pastReader.read(member, pastValidTime, ll, x, y, calc);
            float pastRainValue = pastPointData.getValue(plane, "RAIN");
            // RR1H is computed only when both RAIN values are present; otherwise it is missing.
            if (rainValue != Float.NEGATIVE_INFINITY && pastRainValue != Float.NEGATIVE_INFINITY) {
                // Values below 0.001 are treated as 0 before subtracting, and a difference below
                // 0.001, including any negative difference, is clamped to 0. For example, 5.2
                // minus 4.0 gives 1.2, and 3.0 minus 3.5 gives 0.
                if (rainValue < 0.001F) {
                    rainValue = 0.0F;
                }
                if (pastRainValue < 0.001F) {
                    pastRainValue = 0.0F;
                }
                float value = rainValue - pastRainValue;
                if (value < 0.001F) {
                    value = 0.0F;
                }
                pointData.setValue(plane, "RR1H", value);
            } else {
                pointData.setValue(plane, "RR1H", Float.NEGATIVE_INFINITY);
            }
        }
        // データ返却
        return pointData;
    }

    /**
     * GPV時系列データを読み込み、前時刻との降水差分をとったデータを<code>point Data</code>で返す.
     *
     * @param pastFile 前時刻のファイル名
     * @param member  メンバ名
     * @param baseTime  初期時刻
     * @param validTime  対象時刻
     * @param ll  緯度経度
     * @param x  x座標
     * @param y  y座標
     * @param calc 補間計算(true)するかどうか
     * @param peMap 出力対象面変数割当MAP
     * @return 読込データ
     * @exception IOException 読込エラー
     */
    @Override
    public GPVPointData readRR1HAdd(String pastFile, String member, Date baseTime, Date validTime, PointLL ll, float x, float y, boolean calc,
            GPVPlaneElementMap peMap) throws IOException {
        DefaultGPVPointData pointData = null;
        DefaultGPVPointData calOrg_pointData = null;
        GPVPlaneElementMap calOrg_peMap = null;
        RandomAccessFile in = null;
        List planeList = new ArrayList();
        try {
            // ファイルオープン
            in = new RandomAccessFile(this.fname, "r");

            // NUSDレコード
            NusdRecord nusd = this.getNusdRecord(in);

            // 管理レコード
            CntlRecord cntl = this.getCntlRecord(in);

            // インデックスレコード
            IndexRecord index = this.getIndexRecord(in);

            if (nusd == null || cntl == null || index == null) {
                throw new IOException("NuSDaSフォーマットエラー");
            }
            long flength = in.length();
            if (!this.checkFileLength(flength, nusd)) {
                throw new IOException("NuSDaSファイルサイズ不正(期待=" + nusd.getFileLength() + " ファイル=" + flength + ")");
            }

            // 出力データを格納するオブジェクト
            planeList = peMap.planeList();
            List elementList = peMap.getAmountElementList();
            pointData = new DefaultGPVPointData(validTime, (float) ll.lat, (float) ll.lon, planeList, elementList);

            // 出力データの処理
            for (Iterator pit = planeList.iterator(); pit.hasNext();) {
                String plane = (String) pit.next();
                List mapElementList = peMap.get(plane);
                for (Iterator meit = mapElementList.iterator(); meit.hasNext();) {
                    String mapElement = (String) meit.next();

                    // RR1H is derived, not stored, so it is never looked up in the file.
                    if (mapElement.equals("RR1H")) {
                        continue;
                    }
                    // ファイルポインタ取得
                    int num = cntl.getPosition(member, validTime, plane, mapElement);
                    if (num == -1) {
                        continue;
                    }
                    long fpos = index.getFilePosition(num);
                    if (fpos == -1) {
                        continue;
                    }

                    // 移動
                    in.seek(fpos);

                    // データレコード
                    int length = in.readInt();
                    String type = Record.getString(in, 4);
                    DataPointRecord rec = new DataPointRecord(length, type);
                    rec.setDataPosition(x, y, calc); // この行がread()と違う
                    rec.readRecord(in);

                    // データ設定
                    pointData.setValue(plane, mapElement, rec.getData());
                }
            }

            // RR1H計算用のデータを格納するオブジェクト
            calOrg_peMap = new GPVPlaneElementMap();
            // Builds a second plane-to-element map that holds only RAIN, and only for the planes
            // on which the caller asked for RR1H. This way RAIN is available for the difference
            // even when the caller did not request it, and it is kept out of the returned
            // pointData.
            String[] calOrg_elements = { "RAIN" };
            List calElem_elementList = Arrays.asList(calOrg_elements);

            // RR1Hが選択されている面のみ計算用の変数を割り当てる
            for (Iterator pit = planeList.iterator(); pit.hasNext();) {
                String plane = (String) pit.next();
                List mapElementList = peMap.get(plane);
                if (mapElementList.contains("RR1H")) {//calElem_elementList=RAIN
                    calOrg_peMap.put(plane, calElem_elementList);
                }
            }
            List calOrg_planeList = calOrg_peMap.planeList();
            // The RAIN values go into this separate container; the RR1H loop reads rainValue from
            // here, not from pointData.
            calOrg_pointData = new DefaultGPVPointData(validTime, (float) ll.lat, (float) ll.lon, calOrg_planeList,
                    calOrg_peMap.getAmountElementList());

            // 出力データの処理
            for (Iterator copit = calOrg_planeList.iterator(); copit.hasNext();) {
                String calOrg_plane = (String) copit.next();
                List calOrg_mapElementList = calOrg_peMap.get(calOrg_plane);
                for (Iterator comeit = calOrg_mapElementList.iterator(); comeit.hasNext();) {
                    String calOrg_mapElement = (String) comeit.next();
                    // ファイルポインタ取得
                    int num = cntl.getPosition(member, validTime, calOrg_plane, calOrg_mapElement);
                    // RAIN is read in this second pass even if the first pass already read it for
                    // pointData, so the same record may be parsed twice.
                    if (num == -1) {
                        continue;
                    }
                    long fpos = index.getFilePosition(num);
                    if (fpos == -1) {
                        continue;
                    }
                    // 移動
                    in.seek(fpos);
                    // データレコード
                    int length = in.readInt();
                    String type = Record.getString(in, 4);
                    DataPointRecord rec = new DataPointRecord(length, type);
                    rec.setDataPosition(x, y, calc); // この行がread()と違う
                    rec.readRecord(in);
                    // データ設定
                    calOrg_pointData.setValue(calOrg_plane, calOrg_mapElement, rec.getData());
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // 予報時間が87時間以降のときは、RR1Hはすべて欠損とする
        for (Iterator pit = planeList.iterator(); pit.hasNext();) {
            String plane = (String) pit.next();
            // Only planes whose requested elements include RR1H are processed; the others keep
            // what the read loop gave them.
            List mapElementList = peMap.get(plane);
            if (!mapElementList.contains("RR1H")) {
                continue;
            }
            Date ft87 = new Date(baseTime.getTime() + 60 * 60 * 1000 * 87L);
            if (validTime.compareTo(ft87) >= 0) {
                pointData.setValue(plane, "RR1H", Float.NEGATIVE_INFINITY);
                continue;
            }

            // 予報時間が0の場合はRR1Hは0とする
            float rainValue = calOrg_pointData.getValue(plane, "RAIN");
            Date pastValidTime = new Date(validTime.getTime() - 60 * 60 * 1000L);
            boolean isFT0 = false;
            if (validTime.equals(baseTime)) {
                isFT0 = true;
            }
            boolean isFT1 = false;
            if (pastValidTime.equals(baseTime)) {
                isFT1 = true;
            }
            if (isFT0) {
                pointData.setValue(plane, "RR1H", 0.0F);
                continue;
            }
            if (isFT1) {
                pointData.setValue(plane, "RR1H", rainValue);
                continue;
            }
            if (pastFile.equals("notExist")) {
                pointData.setValue(plane, "RR1H", Float.NEGATIVE_INFINITY);
                continue;
            }

            // Rain（降水量）の前時刻との差分でRR1H（1時間降水量）を計算しセット
            NusdasRecordReaderIO pastReader = new NusdasRecordReaderIO(pastFile);
            // The past file is read through calOrg_peMap, so only RAIN on the RR1H planes is
            // extracted from it. A new reader opens the past file once per plane that reaches this
            // step.
            GPVPointData calOrg_pastPointData = pastReader.read(member, pastValidTime, ll, x, y, calc, calOrg_peMap);
            float pastRainValue = calOrg_pastPointData.getValue(plane, "RAIN");
            if (rainValue != Float.NEGATIVE_INFINITY && pastRainValue != Float.NEGATIVE_INFINITY) {
                if (rainValue < 0.001F) {
                    rainValue = 0.0F;
                }
                if (pastRainValue < 0.001F) {
                    pastRainValue = 0.0F;
                }
                float value = rainValue - pastRainValue;
                if (value < 0.001F) {
                    value = 0.0F;
                }
                pointData.setValue(plane, "RR1H", value);
            } else {
                pointData.setValue(plane, "RR1H", Float.NEGATIVE_INFINITY);
            }
        }
        // データ返却
        return pointData;
    }

    /**
     * GPV時系列データを読み込み、TTD(露点温度)を求めデータを<code>point Data</code>で返す.
     *
     * @param member  メンバ名
     * @param validTime  対象時刻
     * @param ll  緯度経度
     * @param x  x座標
     * @param y  y座標
     * @param calc 補間計算(true)するかどうか
     * @return 読込データ
     * @exception IOException 読込エラー
     */
    @Override
    public GPVPointData readTTDAdd(String member, Date validTime, PointLL ll, float x, float y, boolean calc) throws IOException {
        DefaultGPVPointData pointData = null;
        RandomAccessFile in = null;
        List planeList = new ArrayList();
        try {
            // ファイルオープン
            in = new RandomAccessFile(this.fname, "r");

            // NUSDレコード
            NusdRecord nusd = this.getNusdRecord(in);

            // 管理レコード
            CntlRecord cntl = this.getCntlRecord(in);

            // インデックスレコード
            IndexRecord index = this.getIndexRecord(in);

            if (nusd == null || cntl == null || index == null) {
                throw new IOException("NuSDaSフォーマットエラー");
            }
            long flength = in.length();
            if (!this.checkFileLength(flength, nusd)) {
                throw new IOException("NuSDaSファイルサイズ不正(期待=" + nusd.getFileLength() + " ファイル=" + flength + ")");
            }

            // 出力データを格納するオブジェクト
            planeList = cntl.getPlaneList();
            List elementList = cntl.getElementList();
            // Adds a TTD slot after the control record's elements. TTD is computed after the file
            // is closed, never read from it.
            String[] elements = new String[elementList.size() + 1];
            for (int i = 0; i < elementList.size(); i++) {
                elements[i] = (String) elementList.get(i);
            }
            elements[elements.length - 1] = "TTD";
            List elementAddList = Arrays.asList(elements);
            pointData = new DefaultGPVPointData(validTime, (float) ll.lat, (float) ll.lon, planeList, elementAddList);

            // データ取得
            for (int i = 0; i < planeList.size(); i++) {
                for (int j = 0; j < elementList.size(); j++) {
                    String plane = planeList.get(i).toString();
                    String element = elementList.get(j).toString();
                    // ファイルポインタ取得
                    int num = cntl.getPosition(member, validTime, plane, element);
                    if (num != -1) {
                        long fpos = index.getFilePosition(num);
                        if (fpos != -1) {
                            // 移動
                            in.seek(fpos);
                            // データレコード
                            int length = in.readInt();
                            String type = Record.getString(in, 4);
                            DataPointRecord rec = new DataPointRecord(length, type);
                            rec.setDataPosition(x, y, calc);
                            rec.readRecord(in);
                            // データ設定
                            pointData.setValue(plane, element, rec.getData());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }

        // TTD(露点温度を算出)
        for (int i = 0; i < planeList.size(); i++) {
            String plane = planeList.get(i).toString();
            // T and RH are read back from pointData on the same plane. If either is missing, TTD
            // is set to Float.NEGATIVE_INFINITY.
            float tValue = pointData.getValue(plane, "T");
            float rhValue = pointData.getValue(plane, "RH");
            if (tValue != Float.NEGATIVE_INFINITY && rhValue != Float.NEGATIVE_INFINITY) {
                // Subtracts 273.15 from T (kelvin to Celsius) and divides RH by 100 to get a
                // fraction before calling humTtd, then narrows the result to float. For example, T
                // 293.15 and RH 50 are passed as 20.0 and 0.5.
                pointData.setValue(plane, "TTD", (float) MeteorologicalMath.humTtd(tValue - 273.15, rhValue / 100.0));
            } else {
                pointData.setValue(plane, "TTD", Float.NEGATIVE_INFINITY);

            }
        }
        // データ返却
        return pointData;
    }

    /**
     * GPV時系列データを読み込み、TTD(露点温度)を求めデータを<code>point Data</code>で返す.
     *
     * @param member  メンバ名
     * @param validTime  対象時刻
     * @param ll  緯度経度
     * @param x  x座標
     * @param y  y座標
     * @param calc 補間計算(true)するかどうか
     * @param peMap 出力対象面変数割当MAP
     * @return 読込データ
     * @exception IOException 読込エラー
     */
    @Override
    public GPVPointData readTTDAdd(String member, Date validTime, PointLL ll, float x, float y, boolean calc, GPVPlaneElementMap peMap) throws IOException {
        DefaultGPVPointData pointData = null;
        DefaultGPVPointData calOrg_pointData = null;
        GPVPlaneElementMap calOrg_peMap = null;
        RandomAccessFile in = null;
        List planeList = new ArrayList();
        try {
            // ファイルオープン
            in = new RandomAccessFile(this.fname, "r");

            // NUSDレコード
            NusdRecord nusd = this.getNusdRecord(in);

            // 管理レコード
            CntlRecord cntl = this.getCntlRecord(in);

            // インデックスレコード
            IndexRecord index = this.getIndexRecord(in);

            if (nusd == null || cntl == null || index == null) {
                throw new IOException("NuSDaSフォーマットエラー");
            }
            long flength = in.length();
            if (!this.checkFileLength(flength, nusd)) {
                throw new IOException("NuSDaSファイルサイズ不正(期待=" + nusd.getFileLength() + " ファイル=" + flength + ")");
            }

            // 出力データを格納するオブジェクト
            planeList = peMap.planeList();
            List elementList = peMap.getAmountElementList();
            pointData = new DefaultGPVPointData(validTime, (float) ll.lat, (float) ll.lon, planeList, elementList);

            // 出力データの処理
            for (Iterator pit = planeList.iterator(); pit.hasNext();) {
                String plane = (String) pit.next();
                List mapElementList = peMap.get(plane);
                for (Iterator meit = mapElementList.iterator(); meit.hasNext();) {
                    String mapElement = (String) meit.next();

                    // TTD is derived, so it is skipped in the file lookup.
                    if (mapElement.equals("TTD")) {
                        continue;
                    }
                    // ファイルポインタ取得
                    int num = cntl.getPosition(member, validTime, plane, mapElement);
                    if (num == -1) {
                        continue;
                    }
                    long fpos = index.getFilePosition(num);
                    if (fpos == -1) {
                        continue;
                    }

                    // 移動
                    in.seek(fpos);

                    // データレコード
                    int length = in.readInt();
                    String type = Record.getString(in, 4);
                    DataPointRecord rec = new DataPointRecord(length, type);
                    rec.setDataPosition(x, y, calc); // この行がread()と違う
                    rec.readRecord(in);

                    // データ設定
                    pointData.setValue(plane, mapElement, rec.getData());
                }
            }

            // 計算用のデータを格納するオブジェクト
            calOrg_peMap = new GPVPlaneElementMap();
            // T and RH are collected into a separate container, only for the planes on which TTD
            // was requested, so the derivation works even if the caller did not ask for T or RH.
            String[] calOrg_elements = { "T", "RH" };
            List calElem_elementList = Arrays.asList(calOrg_elements);

            // TTDが選択されている面のみ計算用の変数を割り当てる
            for (Iterator pit = planeList.iterator(); pit.hasNext();) {
                String plane = (String) pit.next();
                List mapElementList = peMap.get(plane);
                if (mapElementList.contains("TTD")) {//calElem_elementList=T,RH
                    calOrg_peMap.put(plane, calElem_elementList);
                }
            }
            List calOrg_planeList = calOrg_peMap.planeList();
            calOrg_pointData = new DefaultGPVPointData(validTime, (float) ll.lat, (float) ll.lon, calOrg_planeList,
                    calOrg_peMap.getAmountElementList());

            // 出力データの処理
            for (Iterator copit = calOrg_planeList.iterator(); copit.hasNext();) {
                String calOrg_plane = (String) copit.next();
                List calOrg_mapElementList = calOrg_peMap.get(calOrg_plane);
                for (Iterator comeit = calOrg_mapElementList.iterator(); comeit.hasNext();) {
                    String calOrg_mapElement = (String) comeit.next();
                    // ファイルポインタ取得
                    int num = cntl.getPosition(member, validTime, calOrg_plane, calOrg_mapElement);
                    if (num == -1) {
                        continue;
                    }
                    long fpos = index.getFilePosition(num);
                    if (fpos == -1) {
                        continue;
                    }
                    // 移動
                    in.seek(fpos);
                    // データレコード
                    int length = in.readInt();
                    String type = Record.getString(in, 4);
                    DataPointRecord rec = new DataPointRecord(length, type);
                    rec.setDataPosition(x, y, calc);
                    rec.readRecord(in);
                    // データ設定
                    calOrg_pointData.setValue(calOrg_plane, calOrg_mapElement, rec.getData());
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }

        for (Iterator pit = planeList.iterator(); pit.hasNext();) {
            String plane = (String) pit.next();
            List mapElementList = peMap.get(plane);
            // Planes without TTD in the request are left as read.
            if (!mapElementList.contains("TTD")) {
                continue;
            }

            // TTDの読み込みがある場合
            float tValue = calOrg_pointData.getValue(plane, "T");
            // The inputs come from the separate calculation container, not from the returned
            // pointData.
            float rhValue = calOrg_pointData.getValue(plane, "RH");
            if (tValue != Float.NEGATIVE_INFINITY && rhValue != Float.NEGATIVE_INFINITY) {
                pointData.setValue(plane, "TTD", (float) MeteorologicalMath.humTtd(tValue - 273.15, rhValue / 100.0));
            } else {
                pointData.setValue(plane, "TTD", Float.NEGATIVE_INFINITY);
            }
        }
        // データ返却
        return pointData;
    }

    /**
     * GPV時系列データを読み込み、TIDEMAX（最高潮位）を求めデータを<code>point Data</code>で返す.
     *
     * @param member  メンバ名
     * @param baseTime  初期時刻
     * @param validTime  対象時刻
     * @param ll  緯度経度
     * @param x  x座標
     * @param y  y座標
     * @param calc 補間計算(true)するかどうか
     * @return 読込データ
     * @exception IOException 読込エラー
     */
    @Override
    public GPVPointData readTideMaxAdd(String member, Date baseTime, Date validTime, PointLL ll, float x, float y, boolean calc) throws IOException {
        DefaultGPVPointData pointData = null;
        RandomAccessFile in = null;
        List planeList = new ArrayList();
        try {
            // ファイルオープン
            in = new RandomAccessFile(this.fname, "r");

            // NUSDレコード
            NusdRecord nusd = this.getNusdRecord(in);

            // 管理レコード
            CntlRecord cntl = this.getCntlRecord(in);

            // インデックスレコード
            IndexRecord index = this.getIndexRecord(in);

            if (nusd == null || cntl == null || index == null) {
                throw new IOException("NuSDaSフォーマットエラー");
            }
            long flength = in.length();
            if (!this.checkFileLength(flength, nusd)) {
                throw new IOException("NuSDaSファイルサイズ不正(期待=" + nusd.getFileLength() + " ファイル=" + flength + ")");
            }

            // 出力データを格納するオブジェクト
            planeList = cntl.getPlaneList();
            List elementList = cntl.getElementList();
            String[] elements = new String[elementList.size() + 1];
            for (int i = 0; i < elementList.size(); i++) {
                elements[i] = (String) elementList.get(i);
            }
            // Adds a TIDEMAX slot after the control record's elements; its value comes from a
            // second lookup, not from a record named TIDEMAX.
            elements[elements.length - 1] = "TIDEMAX";
            List elementAddList = Arrays.asList(elements);
            pointData = new DefaultGPVPointData(validTime, (float) ll.lat, (float) ll.lon, planeList, elementAddList);
            // データ取得（TIDEMAX以外）
            for (int i = 0; i < planeList.size(); i++) {
                String plane = planeList.get(i).toString();
                for (int j = 0; j < elementList.size(); j++) {
                    String element = elementList.get(j).toString();
                    // ファイルポインタ取得
                    int num = cntl.getPosition(member, validTime, plane, element);
                    if (num != -1) {
                        long fpos = index.getFilePosition(num);
                        if (fpos != -1) {
                        // 移動
                            in.seek(fpos);
                            // データレコード
                            int length = in.readInt();
                            String type = Record.getString(in, 4);
                            DataPointRecord rec = new DataPointRecord(length, type);
                            rec.setDataPosition(x, y, calc);
                            rec.readRecord(in);
                        // データ設定
                            pointData.setValue(plane, element, rec.getData());
                        }
                    }
                }

            // TIDEMAXの読み込み
                float mtValue = pointData.getValue(plane, "MXTime");
                // MXTime must have been read for this plane in the loop just above; a missing
                // value leaves TIDEMAX unset.
                if (mtValue != Float.NEGATIVE_INFINITY) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(baseTime);
                    // Uses the same rounding as readTideMax: a remainder under 10 minutes drops to
                    // the hour, over 50 rises to the next hour, and otherwise the value is kept.
                    // Here baseTime comes from the caller, not from the file name.
                    int mtmin = (int) mtValue;
                    int err = mtmin % 60;
                    if (err < 10) {
                        mtmin -= err;
                    } else if (err > 50) {
                        mtmin += 60 - err;
                    }
                    cal.add(Calendar.MINUTE, mtmin);
                    // ファイルポインタ取得
                    int num = cntl.getPosition(member, cal.getTime(), plane, "SeaLev");
                    // Reads the SeaLev record at the rounded time for this plane at the same x and
                    // y. There is no neighbour search and no cache here, and this applies to every
                    // plane in the control record.
                    if (num != -1) {
                        long fpos = index.getFilePosition(num);
                        if (fpos != -1) {
                            // 移動
                            in.seek(fpos);
                            // データレコード
                            int length = in.readInt();
                            String type = Record.getString(in, 4);
                            DataPointRecord rec = new DataPointRecord(length, type);
                            rec.setDataPosition(x, y, calc);
                            rec.readRecord(in);
                            // データ設定
                            pointData.setValue(plane, "TIDEMAX", rec.getData());
                        }
                    }
                }
            }

        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // データ返却
        return pointData;
    }

    /**
     * GPV時系列データを読み込み、TIDEMAX（最高潮位）を求めデータを<code>point Data</code>で返す.
     *
     * @param member  メンバ名
     * @param baseTime  初期時刻
     * @param validTime  対象時刻
     * @param ll  緯度経度
     * @param x  x座標
     * @param y  y座標
     * @param calc 補間計算(true)するかどうか
     * @param peMap 出力対象面変数割当MAP
     * @return 読込データ
     * @exception IOException 読込エラー
     */
    @Override
    public GPVPointData readTideMaxAdd(String member, Date baseTime, Date validTime, PointLL ll, float x, float y, boolean calc, GPVPlaneElementMap peMap)
            throws IOException {
        DefaultGPVPointData pointData = null;
        RandomAccessFile in = null;
        try {
            // ファイルオープン
            in = new RandomAccessFile(this.fname, "r");

            // NUSDレコード
            NusdRecord nusd = this.getNusdRecord(in);

            // 管理レコード
            CntlRecord cntl = this.getCntlRecord(in);

            // インデックスレコード
            IndexRecord index = this.getIndexRecord(in);

            if (nusd == null || cntl == null || index == null) {
                throw new IOException("NuSDaSフォーマットエラー");
            }
            long flength = in.length();
            if (!this.checkFileLength(flength, nusd)) {
                throw new IOException("NuSDaSファイルサイズ不正(期待=" + nusd.getFileLength() + " ファイル=" + flength + ")");
            }
            // TIDEMAX is derived only when the caller asked for it on the plane SURF; other planes
            // never receive it.
            boolean tmadd = peMap.contains("SURF", "TIDEMAX");
            // 出力データを格納するオブジェクト
            List planeList = peMap.planeList();
            List elementList = peMap.getAmountElementList();
            pointData = new DefaultGPVPointData(validTime, (float) ll.lat, (float) ll.lon, planeList, elementList);

            // 出力データの処理（TIDEMAX以外）
            for (Iterator pit = planeList.iterator(); pit.hasNext();) {
                String plane = (String) pit.next();
                List mapElementList = peMap.get(plane);
                for (Iterator meit = mapElementList.iterator(); meit.hasNext();) {
                    // TIDEMAX itself is also passed to getPosition here; with no such record it
                    // gets -1 and is skipped, and it is filled later from SeaLev.
                    String mapElement = (String) meit.next();
                    // ファイルポインタ取得
                    int num = cntl.getPosition(member, validTime, plane, mapElement);
                    if (num == -1) {
                        continue;
                    }
                    long fpos = index.getFilePosition(num);
                    if (fpos == -1) {
                        continue;
                    }
                    // 移動
                    in.seek(fpos);
                    // データレコード
                    int length = in.readInt();
                    String type = Record.getString(in, 4);
                    DataPointRecord rec = new DataPointRecord(length, type);
                    rec.setDataPosition(x, y, calc);
                    rec.readRecord(in);
                    // データ設定
                    pointData.setValue(plane, mapElement, rec.getData());
                }

                // TIDEMAXの読み込み(SURF時のみ)
                if (plane.equals("SURF") && tmadd) {
                    // Reuses MXTime if the caller requested it and it was read above. A missing
                    // value means it was either not requested or found missing.
                    float mtValue = pointData.getValue(plane, "MXTime");
                    if (mtValue == Float.NEGATIVE_INFINITY) {
                        // If MXTime was requested and is still missing, the lookup already failed,
                        // so the method moves to the next plane instead of reading it again.
                        if (mapElementList.contains("MXTime")) {
                            continue;
                        }
                        // ファイルポインタ取得
                        int num = cntl.getPosition(member, validTime, plane, "MXTime");
                        // Otherwise MXTime is read only to find the time. It is not stored in
                        // pointData, so it does not appear in the output.
                        if (num == -1) {
                            continue;
                        }
                        long fpos = index.getFilePosition(num);
                        if (fpos == -1) {
                            continue;
                        }
                        // 移動
                        in.seek(fpos);
                        // データレコード
                        int length = in.readInt();
                        String type = Record.getString(in, 4);
                        DataPointRecord rec = new DataPointRecord(length, type);
                        rec.setDataPosition(x, y, calc);
                        rec.readRecord(in);
                        mtValue = rec.getData();
                        if (mtValue == Float.NEGATIVE_INFINITY) {
                            continue;
                        }
                    }
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(baseTime);
                    // The same rounding rule as the other tide methods applies; for example, 59
                    // minutes becomes 60 and 30 stays 30.
                    int mtmin = (int) mtValue;
                    int err = mtmin % 60;
                    if (err < 10) {
                        mtmin -= err;
                    } else if (err > 50) {
                        mtmin += 60 - err;
                    }
                    cal.add(Calendar.MINUTE, mtmin);
                    // ファイルポインタ取得
                    int num = cntl.getPosition(member, cal.getTime(), plane, "SeaLev");
                    // The SeaLev point value at the rounded time is stored as TIDEMAX; without
                    // that record, TIDEMAX stays unset.
                    if (num == -1) {
                        continue;
                    }
                    long fpos = index.getFilePosition(num);
                    if (fpos == -1) {
                        continue;
                    }
                    // 移動
                    in.seek(fpos);
                    // データレコード
                    int length = in.readInt();
                    String type = Record.getString(in, 4);
                    DataPointRecord rec = new DataPointRecord(length, type);
                    rec.setDataPosition(x, y, calc);
                    rec.readRecord(in);
                    // データ設定
                    pointData.setValue(plane, "TIDEMAX", rec.getData());
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // データ返却
        return pointData;
    }

    /**
     * GPV時系列データを読み込み、波向きについては10倍したデータを<code>point Data</code>で返す.
     *
     * @param member  メンバ名
     * @param validTime  対象時刻
     * @param ll  緯度経度
     * @param x  x座標
     * @param y  y座標
     * @param calc 補間計算(true)するかどうか
     * @return 読込データ
     * @exception IOException 読込エラー
     */
    @Override
    public GPVPointData readWCATby10(String member, Date validTime, PointLL ll, float x, float y, boolean calc) throws IOException {
        DefaultGPVPointData pointData = null;
        RandomAccessFile in = null;
        try {
            // ファイルオープン
            in = new RandomAccessFile(this.fname, "r");

            // NUSDレコード
            NusdRecord nusd = this.getNusdRecord(in);

            // 管理レコード
            CntlRecord cntl = this.getCntlRecord(in);

            // インデックスレコード
            IndexRecord index = this.getIndexRecord(in);

            if (nusd == null || cntl == null || index == null) {
                throw new IOException("NuSDaSフォーマットエラー");
            }
            long flength = in.length();
            if (!this.checkFileLength(flength, nusd)) {
                throw new IOException("NuSDaSファイルサイズ不正(期待=" + nusd.getFileLength() + " ファイル=" + flength + ")");
            }

            // 出力データを格納するオブジェクト
            List planeList = cntl.getPlaneList();
            List elementList = cntl.getElementList();
            pointData = new DefaultGPVPointData(validTime, (float) ll.lat, (float) ll.lon, planeList, elementList);

            // データ取得
            for (int i = 0; i < planeList.size(); i++) {
                for (int j = 0; j < elementList.size(); j++) {
                    String plane = planeList.get(i).toString();
                    String element = elementList.get(j).toString();
                    // ファイルポインタ取得
                    int num = cntl.getPosition(member, validTime, plane, element);
                    if (num != -1) {
                        long fpos = index.getFilePosition(num);
                        if (fpos != -1) {
                            // 移動
                            in.seek(fpos);
                            // データレコード
                            int length = in.readInt();
                            String type = Record.getString(in, 4);
                            DataPointRecord rec = new DataPointRecord(length, type);
                            rec.setDataPosition(x, y, calc);
                            rec.readRecord(in);
                            // データ設定
                            if (element.startsWith("WCAT")) {
                                // Elements whose name starts with WCAT are multiplied by 10, so
                                // 3.5 becomes 35.0. A missing value of Float.NEGATIVE_INFINITY
                                // stays negative infinity after the multiplication.
                                pointData.setValue(plane, element, rec.getData() * 10.0f);
                            } else {
                                pointData.setValue(plane, element, rec.getData());
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // データ返却
        return pointData;
    }

    /**
     * GPV時系列データを読み込み、波向きについては10倍したデータを<code>point Data</code>で返す.
     *
     * @param member  メンバ名
     * @param validTime  対象時刻
     * @param ll  緯度経度
     * @param x  x座標
     * @param y  y座標
     * @param calc 補間計算(true)するかどうか
     * @param peMap 出力対象面変数割当MAP
     * @return 読込データ
     * @exception IOException 読込エラー
     */
    @Override
    public GPVPointData readWCATby10(String member, Date validTime, PointLL ll, float x, float y, boolean calc, GPVPlaneElementMap peMap) throws IOException {
        DefaultGPVPointData pointData = null;
        RandomAccessFile in = null;
        try {
            // ファイルオープン
            in = new RandomAccessFile(this.fname, "r");

            // NUSDレコード
            NusdRecord nusd = this.getNusdRecord(in);

            // 管理レコード
            CntlRecord cntl = this.getCntlRecord(in);

            // インデックスレコード
            IndexRecord index = this.getIndexRecord(in);

            if (nusd == null || cntl == null || index == null) {
                throw new IOException("NuSDaSフォーマットエラー");
            }
            long flength = in.length();
            if (!this.checkFileLength(flength, nusd)) {
                throw new IOException("NuSDaSファイルサイズ不正(期待=" + nusd.getFileLength() + " ファイル=" + flength + ")");
            }

            // 出力データを格納するオブジェクト
            List planeList = peMap.planeList();
            List elementList = peMap.getAmountElementList();
            pointData = new DefaultGPVPointData(validTime, (float) ll.lat, (float) ll.lon, planeList, elementList);

            // データ取得
            for (Iterator pit = planeList.iterator(); pit.hasNext();) {
                String plane = (String) pit.next();
                List mapElementList = peMap.get(plane);
                for (Iterator meit = mapElementList.iterator(); meit.hasNext();) {
                    String mapElement = (String) meit.next();

                    // ファイルポインタ取得
                    int num = cntl.getPosition(member, validTime, plane, mapElement);
                    if (num == -1) {
                        continue;
                    }
                    long fpos = index.getFilePosition(num);
                    if (fpos == -1) {
                        continue;
                    }

                    // 移動
                    in.seek(fpos);

                    // データレコード
                    int length = in.readInt();
                    String type = Record.getString(in, 4);
                    DataPointRecord rec = new DataPointRecord(length, type);
                    rec.setDataPosition(x, y, calc);
                    rec.readRecord(in);

                    // データ設定
                    if (mapElement.startsWith("WCAT")) {
                        // Same scaling rule as the overload without peMap, applied only to the
                        // requested pairs.
                        pointData.setValue(plane, mapElement, rec.getData() * 10.0f);
                    } else {
                        pointData.setValue(plane, mapElement, rec.getData());
                    }
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // データ返却
        return pointData;
    }

    /**
     * Large NuSDaSファイルにより、GPVデータを読み込み、<code>GPVData</code>で返す.
     *
     * メンバ名null時は、NuSDaSデータ内にメンバ名が存在していても、無視して検索します。
     *
     * @param member メンバ名
     * @param validTime 対象時刻
     * @param plane 面
     * @param element 要素
     * @return 読込データ
     * @exception IOException 読込エラー
     */
    @Override
    public GPVData readLarge(String member, Date validTime, String plane, String element) throws IOException {
        RandomAccessFile in = null;
        DataRecord rec;
        try {
            // ファイルオープン
            in = new RandomAccessFile(this.fname, "r");

            // NUSDレコード
            LargeNusdRecord nusd = this.getLargeNusdRecord(in);

            // 管理レコード
            CntlRecord cntl = this.getLargeCntlRecord(in);

            // インデックスレコード
            IndyRecord indy = this.getIndyRecord(in);

            // The Large format uses the Large NUSD and CNTL readers and an INDY index instead of
            // INDX; the same null check rejects a file whose tags do not match.
            if (nusd == null || cntl == null || indy == null) {
                throw new IOException("NuSDaSフォーマットエラー");
            }
            long flength = in.length();
            // LargeNusdRecord is passed where a NusdRecord is expected, so it must be a subtype,
            // and the same length rule applies.
            if (!this.checkFileLength(flength, nusd))
                throw new IOException("NuSDaSファイルサイズ不正(期待=" + nusd.getFileLength() + " ファイル=" + flength + ")");

            // ファイルポインタ取得
            int num = cntl.getPosition(member, validTime, plane, element);
            if (num == -1) {
                return null;
            }
            long fpos = indy.getFilePosition(num);
            // In the Large reads an offset of zero or less counts as absent, so an offset of 0 is
            // rejected here, unlike in the INDX-based grid reads.
            if (fpos <= 0) {
                return null;
            }

            // 移動
            in.seek(fpos);

            // データレコード
            int length = in.readInt();
            String type = Record.getString(in, 4);
            rec = new DataRecord(length, type);
            // The Large variant of the body reader is required for records located through INDY.
            rec.readLargeRecord(in);
        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }

        // データ返却
        return rec.getGPVData();
    }

    /**
     * Large NuSDaSファイルにより、GPVデータを読み込み、<code>List</code>で返す.
     *
     * @param member メンバ名
     * @param validTime 対象時刻
     * @param peMap 出力対象面変数割当MAP
     * @return 読込データ
     * @exception IOException 読込エラー
     */
    @Override
    public List readLarge(String member, Date validTime, GPVPlaneElementMap peMap) throws IOException {
        RandomAccessFile in = null;
        List dataList = new ArrayList();
        try {
            // ファイルオープン
            in = new RandomAccessFile(this.fname, "r");

            // NUSDレコード
            LargeNusdRecord nusd = this.getLargeNusdRecord(in);

            // 管理レコード
            CntlRecord cntl = this.getLargeCntlRecord(in);

            // インデックスレコード
            IndyRecord indy = this.getIndyRecord(in);

            if (nusd == null || cntl == null || indy == null) {
                throw new IOException("NuSDaSフォーマットエラー");
            }
            long flength = in.length();
            if (!this.checkFileLength(flength, nusd))
                throw new IOException("NuSDaSファイルサイズ不正(期待=" + nusd.getFileLength() + " ファイル=" + flength + ")");

            // 出力データの処理
            List planeList = peMap.planeList();
            for (Iterator pit = planeList.iterator(); pit.hasNext();) {
                String plane = (String) pit.next();
                List mapElementList = peMap.get(plane);
                for (Iterator meit = mapElementList.iterator(); meit.hasNext();) {
                    String element = (String) meit.next();
                    // ファイルポインタ取得
                    int num = cntl.getPosition(member, validTime, plane, element);
                    // As in the INDX list read, each missing pair adds a null so that positions
                    // stay aligned with peMap.
                    if (num == -1) {
                        dataList.add(null);
                        continue;
                    }
                    long fpos = indy.getFilePosition(num);
                    if (fpos <= 0) {
                        dataList.add(null);
                        continue;
                    }

                    // 移動
                    in.seek(fpos);

                    // データレコード
                    int length = in.readInt();
                    String type = Record.getString(in, 4);

                    DataRecord rec = new DataRecord(length, type);
                    rec.readLargeRecord(in);
                    // データ格納
                    dataList.add(rec.getGPVData());
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // データ返却
        return dataList;
    }

    /**
     * Large NuSDaSファイルにより、GPV時系列データを読み込み、<code>point Data</code>で返す.
     *
     * @param member  メンバ名
     * @param validTime  対象時刻
     * @param ll  緯度経度
     * @param x  x座標
     * @param y  y座標
     * @param calc 補間計算(true)するかどうか
     * @return 読込データ
     * @exception IOException 読込エラー
     */
    @Override
    public GPVPointData readLarge(String member, Date validTime, PointLL ll, float x, float y, boolean calc) throws IOException {
        DefaultGPVPointData pointData = null;
        RandomAccessFile in = null;
        try {
            // ファイルオープン
            in = new RandomAccessFile(this.fname, "r");

            // NUSDレコード
            LargeNusdRecord nusd = this.getLargeNusdRecord(in);

            // 管理レコード
            CntlRecord cntl = this.getLargeCntlRecord(in);

            // インデックスレコード
            IndyRecord indy = this.getIndyRecord(in);

            if (nusd == null || cntl == null || indy == null) {
                throw new IOException("NuSDaSフォーマットエラー");
            }
            long flength = in.length();
            if (!this.checkFileLength(flength, nusd)) {
                throw new IOException("NuSDaSファイルサイズ不正(期待=" + nusd.getFileLength() + " ファイル=" + flength + ")");
            }

            // 出力データを格納するオブジェクト
            List planeList = cntl.getPlaneList();
            List elementList = cntl.getElementList();
            pointData = new DefaultGPVPointData(validTime, (float) ll.lat, (float) ll.lon, planeList, elementList);

            // データ取得
            for (int i = 0; i < planeList.size(); i++) {
                for (int j = 0; j < elementList.size(); j++) {
                    String plane = planeList.get(i).toString();
                    String element = elementList.get(j).toString();

                    // ファイルポインタ取得
                    int num = cntl.getPosition(member, validTime, plane, element);
                    if (num != -1) {
                        long fpos = indy.getFilePosition(num);
                        // Only a positive offset is read; 0 and negatives leave the pair unset.
                        if (fpos > 0) {

                            // 移動
                            in.seek(fpos);

                            // データレコード
                            int length = in.readInt();
                            String type = Record.getString(in, 4);
                            DataPointRecord rec = new DataPointRecord(length, type);
                            rec.setDataPosition(x, y, calc);// この行がread()と違う
                            // The position must be set before the Large body is read, as in the
                            // other point reads.
                            rec.readLargeRecord(in);

                            // データ設定
                            pointData.setValue(plane, element, rec.getData());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // データ返却
        return pointData;
    }

    /**
     * Large NuSDaSファイルにより、GPV時系列データを読み込み、<code>point Data</code>で返す.
     *
     * @param member  メンバ名
     * @param validTime  対象時刻
     * @param ll  緯度経度
     * @param x  x座標
     * @param y  y座標
     * @param calc 補間計算(true)するかどうか
     * @param peMap 出力対象面変数割当MAP
     * @return 読込データ
     * @exception IOException 読込エラー
     */
    @Override
    public GPVPointData readLarge(String member, Date validTime, PointLL ll, float x, float y, boolean calc, GPVPlaneElementMap peMap) throws IOException {
        DefaultGPVPointData pointData = null;
        RandomAccessFile in = null;
        try {
            // ファイルオープン
            in = new RandomAccessFile(this.fname, "r");

            // NUSDレコード
            LargeNusdRecord nusd = this.getLargeNusdRecord(in);

            // 管理レコード
            CntlRecord cntl = this.getLargeCntlRecord(in);

            // インデックスレコード
            IndyRecord indy = this.getIndyRecord(in);

            if (nusd == null || cntl == null || indy == null) {
                throw new IOException("NuSDaSフォーマットエラー");
            }
            long flength = in.length();
            if (!this.checkFileLength(flength, nusd)) {
                throw new IOException("NuSDaSファイルサイズ不正(期待=" + nusd.getFileLength() + " ファイル=" + flength + ")");
            }

            // 出力データを格納するオブジェクト
            List planeList = peMap.planeList();
            List elementList = peMap.getAmountElementList();
            pointData = new DefaultGPVPointData(validTime, (float) ll.lat, (float) ll.lon, planeList, elementList);

            // 出力データの処理
            for (Iterator pit = planeList.iterator(); pit.hasNext();) {
                String plane = (String) pit.next();
                List mapElementList = peMap.get(plane);
                for (Iterator meit = mapElementList.iterator(); meit.hasNext();) {
                    String mapelement = (String) meit.next();

                    // ファイルポインタ取得
                    int num = cntl.getPosition(member, validTime, plane, mapelement);
                    if (num == -1) {
                        continue;
                    }
                    long fpos = indy.getFilePosition(num);
                    // Offsets of zero or less skip the pair without setting a value.
                    if (fpos <= 0) {
                        continue;
                    }

                    // 移動
                    in.seek(fpos);

                    // データレコード
                    int length = in.readInt();
                    String type = Record.getString(in, 4);
                    DataPointRecord rec = new DataPointRecord(length, type);
                    rec.setDataPosition(x, y, calc); // この行がread()と違う
                    rec.readLargeRecord(in);

                    // データ設定
                    pointData.setValue(plane, mapelement, rec.getData());
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // データ返却
        return pointData;
    }

    /**
     * NUSDレコードを読み込む.
     *
     * @param in 読込対象
     * @return NUSDレコード
     * @exception IOException 読込エラー
     */
    protected NusdRecord getNusdRecord(DataInput in) throws IOException {
        // Reads the 4-byte length and the 4-character tag at the current position. On a tag
        // mismatch it returns null after those 8 bytes have already been consumed; the stream is
        // not rewound.
        int length = in.readInt();
        String type = Record.getString(in, 4);
        if (!"NUSD".equals(type)) {
            return null;
        }

        // NUSD
        NusdRecord nusd = new NusdRecord(length, type);
        // Reads the record body, so the next header read starts right after this record.
        nusd.readRecord(in);
        return nusd;
    }

    /**
     * NUSDレコードを読み込む.(拡張用)
     *
     * @param in 読込対象
     * @return NUSDレコード
     * @exception IOException 読込エラー
     */
    protected LargeNusdRecord getLargeNusdRecord(DataInput in) throws IOException {
        int length = in.readInt();
        String type = Record.getString(in, 4);
        if (!"NUSD".equals(type)) {
            return null;
        }

        //Large NUSD 
        LargeNusdRecord nusd = new LargeNusdRecord(length, type);
        // Same tag check as the standard reader, but the body is parsed with the Large reader.
        nusd.readLargeRecord(in);
        return nusd;
    }

    /**
     * CNTLレコードを読み込む.
     *
     * @param in 読込対象
     * @return CNTLレコード
     * @exception IOException 読込エラー
     */
    protected CntlRecord getCntlRecord(DataInput in) throws IOException {
        int length = in.readInt();
        String type = Record.getString(in, 4);
        if (!"CNTL".equals(type)) {
            return null;
        }

        // CNTL
        CntlRecord cntl = new CntlRecord(length, type);
        // Leaves the file position at the start of the following record, which the caller reads as
        // the index record.
        cntl.readRecord(in);
        return cntl;
    }

    /**
     * CNTLレコードを読み込む.(拡張用)
     *
     * @param in 読込対象
     * @return CNTLレコード
     * @exception IOException 読込エラー
     */
    protected CntlRecord getLargeCntlRecord(DataInput in) throws IOException {
        int length = in.readInt();
        String type = Record.getString(in, 4);
        if (!"CNTL".equals(type)) {
            return null;
        }

        // CNTL
        CntlRecord cntl = new CntlRecord(length, type);
        // Only the body reader differs from getCntlRecord; the tag is still CNTL.
        cntl.readLargeRecord(in);
        return cntl;
    }

    /**
     * INDEXレコードを読み込む.
     *
     * @param in 読込対象
     * @return INDEXレコード
     * @exception IOException 読込エラー
     */
    protected IndexRecord getIndexRecord(DataInput in) throws IOException {
        int length = in.readInt();
        String type = Record.getString(in, 4);
        if (!"INDX".equals(type)) {
            return null;
        }

        // INDEX
        IndexRecord index = new IndexRecord(length, type);
        // The index maps record numbers from CNTL to byte offsets, which the read methods then
        // seek to.
        index.readRecord(in);
        return index;
    }

    /**
     * INDYレコードを読み込む.(拡張用)
     *
     * @param in 読込対象
     * @return INDYレコード
     * @exception IOException 読込エラー
     */
    protected IndyRecord getIndyRecord(DataInput in) throws IOException {
        int length = in.readInt();
        String type = Record.getString(in, 4);
        if (!"INDY".equals(type)) {
            return null;
        }

        // INDY
        IndyRecord indy = new IndyRecord(length, type);
        // INDY is parsed only with the Large body reader; the standard reads use INDX.
        indy.readLargeRecord(in);
        return indy;
    }

    /**
     * このファイルで保持する有効時刻リストを返します.
     *
     * @return 有効時刻のリスト
     * @exception IOException 読み込みエラー
     */
    @Override
    public List getValidTimeList() throws IOException {
        RandomAccessFile in = null;
        try {
            // ファイルオープン
            in = new RandomAccessFile(this.fname, "r");

            // NUSDレコード
            NusdRecord nusd = this.getNusdRecord(in);

            // 管理レコード
            CntlRecord cntl = this.getCntlRecord(in);

            // インデックスレコード
            IndexRecord index = this.getIndexRecord(in);

            if (nusd == null || cntl == null || index == null) {
                throw new IOException("NuSDaSフォーマットエラー");
            }
            long flength = in.length();
            if (!this.checkFileLength(flength, nusd))
                throw new IOException("NuSDaSファイルサイズ不正(期待=" + nusd.getFileLength() + " ファイル=" + flength + ")");

            // 時刻リストの取得(index順に格納しているため出現順，重複なし)
            List list = cntl.getValidTimeList();
            // Collects the times for which at least one record really exists, in the order the
            // control record lists them.
            List validTimeList = new ArrayList();

            List memberList = cntl.getMemberList();
            List planeList = cntl.getPlaneList();
            List elementList = cntl.getElementList();

            // Tries every member, plane and element combination for each time, so the cost grows
            // with the product of the four list sizes. A time is kept as soon as one combination
            // has a positive offset, and the contains check adds each time at most once.
            for (Iterator vit = list.iterator(); vit.hasNext();) {
                final Date validTime = (Date) vit.next();
                for (Iterator mit = memberList.iterator(); mit.hasNext();) {
                    final String member = (String) mit.next();
                    for (Iterator pit = planeList.iterator(); pit.hasNext();) {
                        final String plane = (String) pit.next();
                        for (Iterator eit = elementList.iterator(); eit.hasNext();) {
                            final String element = (String) eit.next();
                            final int num = cntl.getPosition(member, validTime, plane, element);
                            long fpos = index.getFilePosition(num);
                            // Only positive offsets count as present here, unlike the grid reads,
                            // which reject only negative ones.
                            if ((fpos > 0) && (!validTimeList.contains(validTime))) {
                                validTimeList.add(validTime);
                            }
                        }
                    }
                }
            }
            return validTimeList;
        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Large NuSDaSファイルで保持する有効時刻リストを返します.
     *
     * @return 有効時刻のリスト
     * @exception IOException 読み込みエラー
     */
    @Override
    public List getLargeValidTimeList() throws IOException {
        RandomAccessFile in = null;
        try {
            // ファイルオープン
            in = new RandomAccessFile(this.fname, "r");

            // NUSDレコード
            NusdRecord nusd = this.getLargeNusdRecord(in);

            // 管理レコード
            CntlRecord cntl = this.getLargeCntlRecord(in);

            // インデックスレコード
            IndyRecord indy = this.getIndyRecord(in);

            // The Large NUSD record is stored as a NusdRecord; the only later use is the length
            // check.
            if (nusd == null || cntl == null || indy == null) {
                throw new IOException("NuSDaSフォーマットエラー");
            }
            long flength = in.length();
            if (!this.checkFileLength(flength, nusd))
                throw new IOException("NuSDaSファイルサイズ不正(期待=" + nusd.getFileLength() + " ファイル=" + flength + ")");

            // 時刻リストの取得(index順に格納しているため出現順，重複なし)
            List list = cntl.getValidTimeList();
            List validTimeList = new ArrayList();

            List memberList = cntl.getMemberList();
            List planeList = cntl.getPlaneList();
            List elementList = cntl.getElementList();

            for (Iterator vit = list.iterator(); vit.hasNext();) {
                final Date validTime = (Date) vit.next();
                for (Iterator mit = memberList.iterator(); mit.hasNext();) {
                    final String member = (String) mit.next();
                    for (Iterator pit = planeList.iterator(); pit.hasNext();) {
                        final String plane = (String) pit.next();
                        for (Iterator eit = elementList.iterator(); eit.hasNext();) {
                            final String element = (String) eit.next();
                            final int num = cntl.getPosition(member, validTime, plane, element);
                            long fpos = indy.getFilePosition(num);
                            // Same rule as the standard list: a positive INDY offset marks the
                            // time as present, and contains keeps first-seen order with no
                            // duplicates.
                            if ((fpos > 0) && (!validTimeList.contains(validTime))) {
                                validTimeList.add(validTime);
                            }
                        }
                    }
                }
            }
            return validTimeList;
        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * NUSDサイズチェック.
     *
     * @param length 実ファイルサイズ
     * @param nusd NUSDレコード
     * @return チェック結果(チェックOKは、true)
     */
    protected boolean checkFileLength(long length, NusdRecord nusd) {
        // Exact equality between the recorded and the real length; any difference, larger or
        // smaller, fails. Being protected, it can be overridden by a subclass.
        return (nusd.getFileLength() == length);
    }
}
