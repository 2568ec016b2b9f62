/*
 * Serves the same type-10198 records as the database access, but reads them from gzip-compressed
 * comma-separated files. The files sit one per observation time in a configured directory and are
 * named by the UTC time as yyyyMMddHHmm. Range searches first ask getObservationTimeList for the
 * file times in range, then read each file through search(type, Date) and filesearch, and then
 * filter the records in memory by code range, code list or latitude/longitude box. Lines that
 * cannot be parsed are skipped, while I/O failures become AdessCommonException. Maximum and
 * minimum searches return an empty list.
 */
package jp.go.ixvabex.adess2.common.access.bulk;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;

/** 部外雨量計算値ファイルデータアクセスクラス */
public class Adess2BugaiCalcFileAccess implements BulkDataAccess {

    /** 基準ディレクトリ  */
    protected static final String DIR;

    /** ファイル書式設定 */
    protected static final String FILE_FORMAT = "yyyyMMddHHmm";

    /** 観測時刻書式設定 */
    protected static final String OBS_FORMAT = "yyyy-MM-dd't'HHmm";

    static {
        // Loaded once when the class initializes; a missing bundle or key throws
        // MissingResourceException and class initialization fails. File names are appended
        // straight to DIR, so the configured value must end with a path separator.
        ResourceBundle bundle = ResourceBundle.getBundle("jp.go.ixvabex.adess2.common.conf.Adess2FileAccess");
        DIR = bundle.getString("Adess2FileAccess.File.BufrBugaiCalc");
    }

    /**
     * ファイル名のみのフィルタ
     *
     */
    protected static class FileFilter implements FilenameFilter {
        /**
         * Inclusive bounds, in epoch milliseconds.
         */
        private final long s;
        private final long e;
        public FileFilter(long start, long end) {
            s = start;
            e = end;
        }
        public boolean accept(File dir, String name) {
            SimpleDateFormat file_format = new SimpleDateFormat(FILE_FORMAT);
            file_format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            Date d;
            try {
                // The name is read as a UTC time. parse(String) may stop before the end of the
                // text, so a name that starts with a valid time can pass even with trailing
                // characters. Any other name is rejected.
                d = file_format.parse(name);
            } catch (ParseException e1) {
                return false;
            }
            long t = d.getTime();
            // Both ends are inclusive, so files at exactly the start or end time are accepted.
            return (t >= s && t <= e);
        }
    }

    /**
     * 指定された時刻のリストを返します。
     * @param type データ種別
     * @param observationTime 観測時刻
     * @return リスト
     * @throws AdessCommonException 読み込み例外
     */
    public List search(short type, Date observationTime) throws AdessCommonException {
        SimpleDateFormat file_format = new SimpleDateFormat(FILE_FORMAT);
        file_format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        // The path is DIR followed by the UTC time text, with no extension.
        String file = DIR + file_format.format(observationTime);
        return filesearch(type, file);
    }

    /**
     * ファイルからデータを読み込む。
     * @param type データ種別
     * @param filepath ファイルパス
     * @return BugaiUryoDataリスト
     */
    public List filesearch(short type, String filepath) throws AdessCommonException {

        File file = new File(filepath);
        // A missing file is not an error; the caller gets the shared empty list.
        if (!file.exists())
            return Collections.EMPTY_LIST;

        List list = new ArrayList();

        BufferedReader r = null;
        SimpleDateFormat obs_format = new SimpleDateFormat(OBS_FORMAT);
        obs_format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        try {
            // The file is decompressed with gzip and its bytes are decoded with the platform
            // default charset.
            r = new BufferedReader(new InputStreamReader(new GZIPInputStream(new BufferedInputStream(new FileInputStream(file), 8192))));
            String str = r.readLine();
            while (str != null) {
                // split drops trailing empty fields, so a line ending in commas yields fewer
                // values, and those slots keep -32768.
                String[] cols = str.split(",");
                // The first four columns (time, code, latitude, longitude) are required, and
                // shorter lines are printed to standard output and skipped. The next line must be
                // read before continue, or the loop would never advance.
                if (cols.length < 4) {
                    System.out.println("cannot parse:" + str);
                    str = r.readLine();
                    continue;
                }

                try {
                    // The time text has a literal lowercase t between the date and the hour, and
                    // is read as UTC.
                    Date obsTime = obs_format.parse(cols[0]);
                    String lcode = cols[1];
                    float lat = Float.parseFloat(cols[2]);
                    float lon = Float.parseFloat(cols[3]);
                    Adess2BugaiCalcDataAccess.BugaiUryoData data = new Adess2BugaiCalcDataAccess.BugaiUryoData(obsTime, obsTime, lcode, lat, lon);
                    // Column i + 4 fills value i, e.g. a line with 10 columns sets values 0 to 5
                    // and leaves 6 to 25 at -32768; a record holds at most 26 values.
                    for (int i = 0; i < cols.length - 4; i++) {
                        data.setValue(i, Integer.parseInt(cols[i + 4]));
                    }
                    // A record is added only after every field has parsed, so a
                    // NumberFormatException or ParseException drops the whole line, including
                    // values already set.
                    list.add(data);
                } catch (NumberFormatException e) {
                    // 解析できない行は読み飛ばす
                } catch (ParseException e) {
                    // 解析できない行は読み飛ばす
                }
                str = r.readLine();
            }
        } catch (IOException e) {
            throw new AdessCommonException(e);
        } finally {
            try {
                // Closing the outer reader also closes the gzip and file streams beneath it; a
                // failure on close is swallowed, so it cannot replace the result or an earlier
                // exception.
                if (r != null) r.close();
            } catch (IOException e) {
                // ignore
            }
        }
        return list;

    }

    /** {@inheritDoc} */
    public List getObservationTimeList(short type, Date startObservationTime, Date endObservationTime)
            throws AdessCommonException {
        long start = startObservationTime.getTime();
        long end = endObservationTime.getTime();

        SimpleDateFormat file_format = new SimpleDateFormat(FILE_FORMAT);
        file_format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

        List list = new ArrayList();
        // For an exact time, only the one expected file is checked instead of listing the
        // directory.
        if (start == end) {
            File file = new File(DIR + file_format.format(startObservationTime));
            if (file.exists()) {
                list.add(new Date(start));
                return list;
            } else {
                return Collections.EMPTY_LIST;
            }
        } else {
            // listFiles returns null when DIR is not a directory or cannot be read, which gives an
            // empty list here. File order is not defined, so the times come back unsorted.
            File[] files = new File(DIR).listFiles(new FileFilter(start, end));
            if (files == null) {
                return list;
            }
            for (int i=0; i<files.length; i++) {
                try {
                    // Names already passed FileFilter, so this parse normally succeeds; a failure
                    // simply leaves that file out.
                    Date d = file_format.parse(files[i].getName());
                    list.add(d);
                } catch (ParseException e) {
                }
            }
        }

        return list;
    }


    /** {@inheritDoc} */
    public void addParameter(String key, String value) {
    }

    /** {@inheritDoc} */
    public List search(short type, Date startObservationTime, Date endObservationTime) throws AdessCommonException {
        List obsTimeList = getObservationTimeList(type, startObservationTime, endObservationTime);
        List ret = new ArrayList();
        for (int i=0; i<obsTimeList.size(); i++) {
            // Records of all files are concatenated in the order of the time list.
            ret.addAll(search(type, (Date)obsTimeList.get(i)));
        }
        return ret;
    }

    /** {@inheritDoc} */
    public List search(short type, Date startObservationTime, Date endObservationTime, String startPointName,
            String endPointName) throws AdessCommonException {
        List obsTimeList = getObservationTimeList(type, startObservationTime, endObservationTime);
        List ret = new ArrayList();
        for (int i=0; i<obsTimeList.size(); i++) {
            List list = search(type, (Date)obsTimeList.get(i));
            for (int j=0; j<list.size(); j++) {
                BulkData bdata = (BulkData)list.get(j);
                String lcode = bdata.getLocationCode();
                // Location codes are compared as strings, with both ends inclusive, e.g. for the
                // range 100 to 200 the code 1500 is kept, since it sorts after 100 and before 200.
                if (lcode.compareTo(startPointName) >= 0 && lcode.compareTo(endPointName) <= 0) {
                    ret.add(bdata);
                }
            }
        }
        return ret;
    }

    /** {@inheritDoc} */
    public List search(short type, Date startObservationTime, Date endObservationTime, String[] pointName)
            throws AdessCommonException {
        List obsTimeList = getObservationTimeList(type, startObservationTime, endObservationTime);
        List pointNameList = Arrays.asList(pointName);
        List ret = new ArrayList();
        for (int i=0; i<obsTimeList.size(); i++) {
            List list = search(type, (Date)obsTimeList.get(i));
            for (int j=0; j<list.size(); j++) {
                BulkData bdata = (BulkData)list.get(j);
                String lcode = bdata.getLocationCode();
                // Membership uses String equality, so a code must match a requested name exactly.
                if (pointNameList.contains(lcode)) {
                    ret.add(bdata);
                }
            }
        }
        return ret;
    }

    /** {@inheritDoc} */
    public List search(short type, Date startObservationTime, Date endObservationTime, float southLatitude,
            float northLatitude, float westLongitude, float eastLongitude) throws AdessCommonException {
        List obsTimeList = getObservationTimeList(type, startObservationTime, endObservationTime);
        List ret = new ArrayList();
        for (int i=0; i<obsTimeList.size(); i++) {
            List list = search(type, (Date)obsTimeList.get(i));
            for (int j=0; j<list.size(); j++) {
                BulkData bdata = (BulkData)list.get(j);
                float lat = bdata.getLatitude();
                float lon = bdata.getLongitude();
                // Box edges are inclusive and do not wrap across 180 degrees, so no record matches
                // unless westLongitude is at most eastLongitude.
                if (lat >= southLatitude && lat <= northLatitude
                        && lon >= westLongitude && lon <= eastLongitude) {
                    ret.add(bdata);
                }
            }
        }
        return ret;
    }

    /** {@inheritDoc} */
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement)
            throws AdessCommonException {
        // Every maximum and minimum overload returns the shared empty list for files.
        return Collections.EMPTY_LIST;
    }

    /** {@inheritDoc} */
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement)
            throws AdessCommonException {
        return Collections.EMPTY_LIST;
    }

    /** {@inheritDoc} */
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement,
            String startPointName, String endPointName) throws AdessCommonException {
        return Collections.EMPTY_LIST;
    }

    /** {@inheritDoc} */
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement,
            String startPointName, String endPointName) throws AdessCommonException {
        return Collections.EMPTY_LIST;
    }

    /** {@inheritDoc} */
    public List maxsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement,
            String[] pointName) throws AdessCommonException {
        return Collections.EMPTY_LIST;
    }

    /** {@inheritDoc} */
    public List minsearch(short type, Date startObservationTime, Date endObservationTime, String obsElement,
            String[] pointName) throws AdessCommonException {
        return Collections.EMPTY_LIST;
    }

    /** {@inheritDoc} */
    public boolean hasData(short type) {
        // Type 10198 is the only type served, the same type as Adess2BugaiCalcDataAccess.
        return (type == 10198);
    }

    /** {@inheritDoc} */
    public void setDatabaseAccess(DatabaseAccess access) {
    }

}
