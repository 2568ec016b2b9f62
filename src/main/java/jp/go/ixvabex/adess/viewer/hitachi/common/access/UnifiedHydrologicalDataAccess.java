/*
 * Turns hydrological BUFR messages into UnifiedHydrologicalData records and filters them. A single
 * RawBufr3Access supplies both the list of available base times and the raw messages; the
 * constructor sets it to group "common", and setGroup can change that. The time-range finders keep
 * base times inside an inclusive range and set each one on that shared reader in turn to fetch its
 * message. The path finders read one named file instead. extensionRawBufr3Data decodes each
 * message into one record per data row. Every finder then keeps the records that pass the
 * organization rule and either a prefecture-number range or a latitude/longitude box.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.access;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.RawBufr3Data;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.UnifiedHydrologicalData;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

/**
 * 水文BUFRデータ用アクセスクラス.
 */
public class UnifiedHydrologicalDataAccess {

    /**
     * Shared reader: its group and base time persist between calls, and a time-range finder leaves
     * the base time at the last date it processed.
     */
    private RawBufr3Access rawBufr3Access;

    /**
     * コンストラクタ.
     *
     * @throws BaseException
     *             システムエラー
     */
    public UnifiedHydrologicalDataAccess() throws BaseException {
        // The group is set to "common" right after creation, so the finders work before any
        // setGroup call; setGroup replaces it later.
        rawBufr3Access = new RawBufr3Access();
        // デフォルトのデータ種別設定(統合水文データ用Pandoraアクセス設定ファイルのデータ種別を使う)
        rawBufr3Access.setGroup("common");
    }

    /**
     * 都道府県番号、期間を条件に水文BUFRデータ取得.
     *
     * @param startDatetime
     *            開始時刻
     * @param endDatetime
     *            終了時刻
     * @param organization
     *            機関名
     * @param startPrefNumber
     *            開始都道府県番号
     * @param endPrefNumber
     *            終了都道府県番号
     * @return List
     * @throws BaseException
     *             システムエラー
     */
    public List findInPrefNumber(Date startDatetime, Date endDatetime, int organization, int startPrefNumber,
            int endPrefNumber) throws BaseException {

        // Filled in the order of the matching base times, then in row order within each message;
        // empty when nothing matches.
        List trgtBufrList = new ArrayList();

        // 入力チェック
        if (startDatetime == null || endDatetime == null) {
            // Both ends of the period are required; there is no open-ended search.
            throw new BaseException("パラメータエラーが発生しました。", 1);
        }

        // 検索対象リスト取得
        Collection col = getDateTimeList();
        // Only base times within the inclusive start–end range are fetched.
        List trgtDateList = this.checkDateRange(startDatetime, endDatetime, col);

        // RawBufr3Data取得
        Iterator itr = trgtDateList.iterator();
        while (itr.hasNext()) {
            Date tagDate = (Date) itr.next();
            // The base time is set on the shared reader before each fetch, because getRawBufr3Data
            // takes no argument and reads for the time last set.
            rawBufr3Access.setBaseTime(tagDate);
            RawBufr3Data rawBufr3Data = (RawBufr3Data) rawBufr3Access.getRawBufr3Data();

            // RawBufr3Data取得失敗
            if (rawBufr3Data == null) {
                // A message that could not be read is skipped, and the search goes on with the
                // next time.
                continue;
            }

            // UnifiedHydrologicalDataのコレクション取得
            Collection colUhData = extensionRawBufr3Data(rawBufr3Data);
            Iterator colItr = colUhData.iterator();
            while (colItr.hasNext()) {
                UnifiedHydrologicalData uhData = (UnifiedHydrologicalData) colItr.next();
                // 機関指定時の機関の判定
                if (organization != 0) {
                    // Organization rule: 0 keeps every record, a positive value keeps only that
                    // organization, and a negative value drops only the organization equal to its
                    // absolute value, so -3 keeps everything except organization 3.
                    if ((organization > 0 && uhData.getOrganization() != organization)
                            || (organization < 0 && uhData.getOrganization() == -organization)) {
                        continue;
                    }
                }
                // Prefecture bounds are inclusive: with 10 to 12, the numbers 10, 11 and 12 pass,
                // while 9 and 13 are dropped.
                if (uhData.getPrefNumber() < startPrefNumber || endPrefNumber < uhData.getPrefNumber()) {
                    continue;
                }
                trgtBufrList.add(uhData);
            }
        }

        return trgtBufrList;
    }

    /**
     * 都道府県番号を条件に水文BUFRデータ取得.
     *
     * @param filePath
     *            ファイルパス
     * @param organization
     *            機関名
     * @param startPrefNumber
     *            開始都道府県番号
     * @param endPrefNumber
     *            終了都道府県番号
     * @return List
     * @throws BaseException
     *             システムエラー
     */
    public List findInPrefNumber(String filePath, int organization, int startPrefNumber, int endPrefNumber)
            throws BaseException {

        // The path form applies no date check and returns an empty list when the file cannot be
        // read.
        List trgtBufrList = new ArrayList();

        // RawBufr3Data取得
        RawBufr3Data rawBufr3Data = (RawBufr3Data) rawBufr3Access.getRawBufr3Data(filePath);

        // RawBufr3Data取得失敗
        if (rawBufr3Data == null) {
            return trgtBufrList;
        }

        // UnifiedHydrologicalDataのコレクション取得
        Collection colUhData = extensionRawBufr3Data(rawBufr3Data);
        Iterator colItr = colUhData.iterator();
        while (colItr.hasNext()) {
            UnifiedHydrologicalData uhData = (UnifiedHydrologicalData) colItr.next();
            // 機関指定時の機関の判定
            if (organization != 0) {
                // Same organization rule and inclusive prefecture range as the time-range form.
                if ((organization > 0 && uhData.getOrganization() != organization)
                        || (organization < 0 && uhData.getOrganization() == -organization)) {
                    continue;
                }
            }
            if (uhData.getPrefNumber() < startPrefNumber || endPrefNumber < uhData.getPrefNumber()) {
                continue;
            }
            trgtBufrList.add(uhData);
        }

        return trgtBufrList;
    }

    /**
     * 緯度・経度、期間を条件に水文BUFRデータ取得.
     *
     * @param startDatetime
     *            開始時刻
     * @param endDatetime
     *            終了時刻
     * @param organization
     *            機関名
     * @param startLatitude
     *            開始緯度
     * @param endLatitude
     *            終了緯度
     * @param startLongitude
     *            開始経度
     * @param endLongitude
     *            終了経度
     * @return List
     * @throws BaseException
     *             システムエラー
     */
    public List findInLatitudeLongitude(Date startDatetime, Date endDatetime, int organization, float startLatitude,
            float endLatitude, float startLongitude, float endLongitude) throws BaseException {

        List trgtBufrList = new ArrayList();

        // 入力チェック
        if (startDatetime == null || endDatetime == null) {
            // Both ends of the period are required, as in the prefecture search.
            throw new BaseException("パラメータエラーが発生しました。", 1);
        }

        // 検索対象リスト取得
        Collection col = getDateTimeList();
        List trgtDateList = this.checkDateRange(startDatetime, endDatetime, col);

        // RawBufr3Data取得
        Iterator itr = trgtDateList.iterator();
        while (itr.hasNext()) {
            Date tagDate = (Date) itr.next();
            rawBufr3Access.setBaseTime(tagDate);
            // As in the prefecture search, the reader's base time is set first and reading uses
            // it.
            RawBufr3Data rawBufr3Data = (RawBufr3Data) rawBufr3Access.getRawBufr3Data();

            // RawBufr3Data取得失敗
            if (rawBufr3Data == null) {
                continue;
            }

            // UnifiedHydrologicalDataのコレクション取得
            Collection colUhData = extensionRawBufr3Data(rawBufr3Data);
            Iterator colItr = colUhData.iterator();
            while (colItr.hasNext()) {
                UnifiedHydrologicalData uhData = (UnifiedHydrologicalData) colItr.next();
                // 機関指定時の機関の判定
                if (organization != 0) {
                    // Same organization rule: 0 keeps all, positive keeps one, negative excludes
                    // one.
                    if ((organization > 0 && uhData.getOrganization() != organization)
                            || (organization < 0 && uhData.getOrganization() == -organization)) {
                        continue;
                    }
                }
                // Latitude and longitude bounds are inclusive and must both hold; a record whose
                // latitude equals endLatitude still passes.
                if (uhData.getLatitude() < startLatitude || endLatitude < uhData.getLatitude()
                        || uhData.getLongitude() < startLongitude || endLongitude < uhData.getLongitude()) {
                    continue;
                }
                trgtBufrList.add(uhData);
            }
        }

        return trgtBufrList;
    }

    /**
     * 緯度・経度を条件に水文BUFRデータ取得.
     *
     * @param filePath
     *            ファイルパス
     * @param organization
     *            機関名
     * @param startLatitude
     *            開始緯度
     * @param endLatitude
     *            終了緯度
     * @param startLongitude
     *            開始経度
     * @param endLongitude
     *            終了経度
     * @return List
     * @throws BaseException
     *             システムエラー
     */
    public List findInLatitudeLongitude(String filePath, int organization, float startLatitude, float endLatitude,
            float startLongitude, float endLongitude) throws BaseException {

        List trgtBufrList = new ArrayList();

        // RawBufr3Data取得
        RawBufr3Data rawBufr3Data = (RawBufr3Data) rawBufr3Access.getRawBufr3Data(filePath);

        // RawBufr3Data取得失敗
        if (rawBufr3Data == null) {
            // An empty list is returned when the file cannot be read.
            return trgtBufrList;
        }

        // UnifiedHydrologicalDataのコレクション取得
        Collection colUhData = extensionRawBufr3Data(rawBufr3Data);
        Iterator colItr = colUhData.iterator();
        while (colItr.hasNext()) {
            UnifiedHydrologicalData uhData = (UnifiedHydrologicalData) colItr.next();
            // 機関指定時の機関の判定
            if (organization != 0) {
                if ((organization > 0 && uhData.getOrganization() != organization)
                        || (organization < 0 && uhData.getOrganization() == -organization)) {
                    continue;
                }
            }
            // Same inclusive latitude/longitude box as the time-range form.
            if (uhData.getLatitude() < startLatitude || endLatitude < uhData.getLatitude()
                    || uhData.getLongitude() < startLongitude || endLongitude < uhData.getLongitude()) {
                continue;
            }
            trgtBufrList.add(uhData);
        }

        return trgtBufrList;
    }

    /**
     * 最新データの基準時刻を取得します。
     *
     * @return 最新の基準時刻
     * @throws BaseException
     *             システムエラー
     */
    public Date getNewestDateTime() throws BaseException {
        // Asks the shared reader for its current group, so the answer follows the last setGroup.
        Date date = rawBufr3Access.getNewestBaseTime();
        return date;
    }

    /**
     * 納められているデータの基準時刻のリストを取得します。
     *
     * @return List
     * @throws BaseException
     *             システムエラー
     */
    public List getDateTimeList() throws BaseException {

        // The list comes from the reader for the current group; checkDateRange keeps its order.
        List list = rawBufr3Access.getBaseTimeList();

        return list;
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
    public List getDateTimeList(List fnameList) throws BaseException {

        return rawBufr3Access.getBaseTimeList(fnameList);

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

        // Changes the group used by every later finder call on this object, replacing "common".
        rawBufr3Access.setGroup(group);

    }

    /**
     * UnifiedHydrologicalDataの生成.
     *
     * @param rawBufr
     *            rawBufr
     * @return Collection
     * @throws BaseException
     *             システムエラー
     */
    private Collection extensionRawBufr3Data(RawBufr3Data rawBufr) throws BaseException {

        // Collects records; it is returned empty when the message yields no decoded rows.
        Collection col = new ArrayList();

        // Bufr3RawData取得
        byte[] sec3 = rawBufr.getSection3();
        // The template list is derived from section 3, and the bit widths, reference values and
        // scales that convert the data section into floats all come from it.
        List templateList = rawBufr3Access.getTemplateList(sec3); // テンプレートリスト取得

        // 変換アルゴリズムによるBUFRデータ(float型)取得
        int[] bitList = rawBufr3Access.getBitCountList(templateList);
        int[] refList = rawBufr3Access.getReferenceValueList(templateList);
        int[] sclList = rawBufr3Access.getScaleList(templateList);

        // Each row of this result becomes one record; null means nothing could be decoded.
        float[][] dataList = rawBufr.getValueByTemplate(bitList, refList, sclList);

        if (dataList == null) {
            return col;
        }

        // UnifiedHydrologicalDataのセット
        int tmp004025cnt = 0;
        int tmp008021cnt = 0;
        // Each row starts with a fresh record, zeroed repeat counters and no date, so values never
        // carry over between rows.
        for (int j = 0; j < dataList.length; j++) {
            UnifiedHydrologicalData uhData = new UnifiedHydrologicalData();
            tmp004025cnt = 0;
            tmp008021cnt = 0;
            Calendar cal = null;
            // Descriptor list sized to this row, so that index i names the descriptor of value i.
            List realTempList = rawBufr3Access.createReaLTemplatelist(templateList, dataList[j].length);

            for (int i = 0; i < dataList[j].length; i++) {
                String tmpNo = (String) realTempList.get(i);
                // 計数変数セット
                if ("004001".equals(tmpNo)) {
                    // "004001" takes three values as year, month and day; the month is reduced by
                    // one because Calendar months count from 0. The calendar is cleared so unset
                    // fields are zero and uses UTC, and the index then skips the two values
                    // consumed.
                    cal = new GregorianCalendar();
                    cal.clear();
                    cal.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
                    cal.set((int) dataList[j][i], (int) dataList[j][i + 1] - 1, (int) dataList[j][i + 2]);
                    i = i + 2;
                } else if ("004004".equals(tmpNo)) {
                    if (cal != null) {
                        // "004004" takes hour and minute and sets the record time, but only after
                        // a date was seen earlier in the row; otherwise nothing is set and the
                        // index is not advanced.
                        cal.set(Calendar.HOUR_OF_DAY, (int) dataList[j][i]);
                        cal.set(Calendar.MINUTE, (int) dataList[j][i + 1]);
                        i = i + 1;
                        uhData.setDatetime(cal.getTime());
                    }
                } else {
                    // Repeat counters rise before dispatch, so the first "004025" in a row is
                    // passed as 1 and the second as 2; setUnifiedHydrologicalData uses them to
                    // pick which field a repeated descriptor fills.
                    if ("004025".equals(tmpNo)) {
                        tmp004025cnt++;
                    } else if ("008021".equals(tmpNo)) {
                        tmp008021cnt++;
                    }
                    setUnifiedHydrologicalData(uhData, tmpNo, dataList[j][i], tmp004025cnt, tmp008021cnt);
                }
            }

            // Every row adds a record, even when none of its descriptors matched a field.
            col.add(uhData);

        }

        return col;

    }

    /**
     * UnifiedHydrologicalDataのカプセル化.
     *
     * @param uhData
     *            UnifiedHydrologicalData
     * @param template
     *            テンプレート
     * @param val
     *            値
     * @param tmp004025cnt
     *            繰り返し用変数
     * @param tmp008021cnt
     *            繰り返し用変数
     * @throws BaseException
     *             システムエラー
     */
    private void setUnifiedHydrologicalData(UnifiedHydrologicalData uhData, String template, float val,
            int tmp004025cnt, int tmp008021cnt) throws BaseException {

        // Chooses a field by descriptor string and ignores descriptors not listed. Integer fields
        // take the float truncated toward zero, so 12.9 is stored as 12.
        if ("001202".equals(template)) {
            uhData.setOrganization((int) val);
        } else if ("001200".equals(template)) {
            uhData.setPrefNumber((int) val);
        } else if ("001201".equals(template)) {
            uhData.setLocationCode((int) val);
        } else if ("005002".equals(template)) {
            uhData.setLatitude(val);
        } else if ("006002".equals(template)) {
            uhData.setLongitude(val);
        } else if ("007030".equals(template)) {
            uhData.setAltitude(val);
        } else if ("001197".equals(template)) {
            uhData.setDataType((int) val);
        } else if ("025199".equals(template)) {
            uhData.setTroubleIndex((int) val);
        } else if ("012001".equals(template)) {
            uhData.setTemperature(val);
        } else if ("025204".equals(template)) {
            uhData.setTemperatureAqc((int) val);
        } else if ("020001".equals(template)) {
            // Negative infinity is stored as Integer.MIN_VALUE.
            if (val == Float.NEGATIVE_INFINITY) {
                uhData.setHorizontalVisibility(Integer.MIN_VALUE);
            } else {
                uhData.setHorizontalVisibility((int) val);
            }
        } else if ("013013".equals(template)) {
            uhData.setFallenSnowDepth(val);
        } else if ("025206".equals(template)) {
            uhData.setFallenSnowDepthAqc((int) val);
        } else if ("013197".equals(template)) {
            uhData.setWaterLevel(val);
        } else if ("025213".equals(template)) {
            uhData.setWaterLevelAqc((int) val);
        } else if ("013194".equals(template)) {
            uhData.setFlowmeter(val);
        } else if ("025214".equals(template)) {
            uhData.setFlowmeterAqc((int) val);
        } else if ("022193".equals(template) || "022194".equals(template)) {
            // Either tide descriptor fills the same field, so the later one in a row wins.
            uhData.setTide(val);
        } else if ("025215".equals(template)) {
            uhData.setTideAqc((int) val);
        } else if ("060100".equals(template)) {
            uhData.setSensorCondition((int) val);
        } else if ("020199".equals(template)) {
            uhData.setAutoPresentWeather((int) val);
        } else if ("025210".equals(template)) {
            uhData.setAutoPresentWeatherAqc((int) val);
        } else if ("004025".equals(template)) {
            // The nth "004025" in a row fills the nth period field, from first precipitation
            // through sunshine; a count outside 1 to 6 stops decoding with an error.
            switch (tmp004025cnt) {
            case 1:
                uhData.setPrecip1PeriodMM((int) val);
                break;
            case 2:
                uhData.setPrecip2PeriodMM((int) val);
                break;
            case 3:
                uhData.setFallenSnowDepthPeriodMM((int) val);
                break;
            case 4:
                uhData.setWindPeriodMM((int) val);
                break;
            case 5:
                uhData.setMaxWindPeriodMM((int) val);
                break;
            case 6:
                uhData.setBrightSunshinePeriodMM((int) val);
                break;
            default:
                throw new BaseException("データ形式が不正です。", 1);
            }
        } else if ("013011".equals(template)) {
            // Precipitation values use the current "004025" count: a value after the first period
            // descriptor goes to precipitation 1 and one after the second to precipitation 2.
            // Other counts are dropped without error.
            switch (tmp004025cnt) {
            case 1:
                uhData.setPrecip1Value(val);
                break;
            case 2:
                uhData.setPrecip2Value(val);
                break;
            default:
                break;
            }
        } else if ("025211".equals(template)) {
            // Quality codes pair with the current period count the same way as the precipitation
            // values.
            switch (tmp004025cnt) {
            case 1:
                uhData.setPrecip1Aqc((int) val);
                break;
            case 2:
                uhData.setPrecip2Aqc((int) val);
                break;
            default:
                break;
            }
        } else if ("013208".equals(template)) {
            uhData.setFallenSnowDepthDiff(val);
        } else if ("025207".equals(template)) {
            uhData.setFallenSnowDepthDiffAqc((int) val);
        } else if ("008021".equals(template)) {
            // The first "008021" sets the wind period type and the second the maximum wind period
            // type; any later one raises an error.
            switch (tmp008021cnt) {
            case 1:
                uhData.setWindPeriodType((int) val);
                break;
            case 2:
                uhData.setMaxWindPeriodType((int) val);
                break;
            default:
                throw new BaseException("データ形式が不正です。", 1);
            }
        } else if ("011001".equals(template)) {
            uhData.setWindDirection((int) val);
        } else if ("025202".equals(template)) {
            uhData.setWindDirectionAqc((int) val);
        } else if ("011002".equals(template)) {
            uhData.setWindSpeed(val);
        } else if ("025203".equals(template)) {
            uhData.setWindSpeedAqc((int) val);
        } else if ("011043".equals(template)) {
            uhData.setMaxWindDirection((int) val);
        } else if ("025209".equals(template)) {
            uhData.setMaxWindDirectionAqc((int) val);
        } else if ("011041".equals(template)) {
            uhData.setMaxWindSpeed(val);
        } else if ("025208".equals(template)) {
            uhData.setMaxWindSpeedAqc((int) val);
        } else if ("014031".equals(template)) {
            uhData.setBrightSunshineTime((int) val);
        } else if ("025212".equals(template)) {
            uhData.setBrightSunshineTimeAqc((int) val);
        }
    }

    /**
     * 検索対象日付を選定.
     *
     * @param startDate
     *            開始日付
     * @param endDate
     *            終了日付
     * @param dateCol
     *            候補の日付コレクション
     * @return List
     */
    private List checkDateRange(Date startDate, Date endDate, Collection dateCol) {
        // Keeps dates equal to either bound as well as those strictly between, in the order of
        // dateCol; a start after the end gives an empty list.
        List dateList = new ArrayList();
        Iterator itr = dateCol.iterator();
        while (itr.hasNext()) {
            Date lDate = (Date) itr.next();
            if ((startDate.before(lDate) || startDate.equals(lDate))
                    && (endDate.after(lDate) || endDate.equals(lDate))) {
                dateList.add(lDate);
            }
        }
        return dateList;
    }
}
