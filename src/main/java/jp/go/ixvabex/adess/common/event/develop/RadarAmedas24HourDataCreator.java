/*
 * Builds 24-hour rainfall totals for each base time of a GPV group that is newer than a time
 * stored in a state file, and writes each total as a gzip file. The main method reads the stored
 * time with parseLastDate, gets the newer base times in ascending order from getBaseTimeList, and
 * sums each one with readRaData. It writes each result with writeRaFile and finally stores the
 * latest base time with writeLastDate. The state file holds one yyyyMMddHHmm string in UTC, so
 * each run continues where the previous one stopped.
 */
package jp.go.ixvabex.adess.common.event.develop;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.GPVAccess;
import jp.go.ixvabex.adess.common.access.GPVData;

/***
 * ＲＲ１Ｈ２４時間積算データファイル作成プログラム
 *   前回処理時刻より後の再解析ＲＲプロダクトの基準時刻ごとに、その時刻以前２４時間の
 *   ＲＲ１Ｈデータを積算して、基準時刻をファイル名としたgzip形式で出力ディレクトリに保存する。
 *
 */
public class RadarAmedas24HourDataCreator {
    
    private final String group = "_SRFLLLY.AASV.PR10";
    
    /***
     * 対象時刻から過去１日間の再解析ＲＲプロダクトの合計を返す。
     * @return     積算結果
     */
    public short[] readRaData(Date date) {
        
        String plane = "SURF";
        String element = "RR1H";
        
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        cal.clear();
        cal.setTime(date);
        
        GPVAccess access = null;
        try {
            access = CommonClassFactory.getGPVAccess();
        } catch (AdessCommonException e) {
            e.printStackTrace();
            return null;
        }
        short[] values = null;
        // Fetches date, date minus 1 hour, and so on down to date minus 23 hours. Hours whose
        // fetch throws are skipped. If no hour succeeds, values stays null and no file is written.
        for(int i=0; i<24; i++) {
            try {
                GPVData data = access.getGPVData(group,cal.getTime(),null,
                        cal.getTime(),plane,element);
                // The first hour that succeeds sets the grid size. Every cell starts at -32768 as
                // a missing marker. Each value is scaled by 10 and truncated, so 1.25 becomes 12.
                if(values == null) {
                    int sizex = data.getSizeX();
                    int sizey = data.getSizeY();
                    values = new short[sizex * sizey];
                    Arrays.fill(values,(short) -32768);
                    
                    for(int n=0; n < (sizex * sizey); n++) {
                        float val = data.getValue(n);
                        if(val >= 0.0f)
                            values[n] = (short)(val * 10.0f);
                    }
                } else {
                    for(int n=0; n < values.length; n++) {
                        float val = data.getValue(n);
                        if(val >= 0.0f) {
                            // A cell still holding the marker is replaced rather than added to.
                            // For example, hourly values of 2.0 and then 0.5 give 20 and then 25.
                            // Negative source values never change a cell.
                            if(values[n] >= 0)
                                values[n] += (short)(val * 10.0f);
                            else
                                values[n] = (short)(val * 10.0f);
                        }
                    }
                }
            } catch (AdessCommonException e) {
                // データが取得できない場合は無視する
            }
            cal.add(Calendar.HOUR_OF_DAY,-1);
        }
        return values;
    }
    
    public static void main(String[] args) {
        
        String dir = args[0];
        String dateFile = args[1];
        // writeRaFile and the path building below join dir and the file name directly, so a
        // trailing slash is needed.
        if(!dir.endsWith("/")) {
            dir += "/";
        }
        
        RadarAmedas24HourDataCreator rr = new RadarAmedas24HourDataCreator();
        
        Date lastDate = rr.parseLastDate(dateFile);
        List list = rr.getBaseTimeList(lastDate);
        if(list == null || list.size() == 0) {
            return;
        }
        
        for(int i=0; i<list.size(); i++) {
            Date baseTime = (Date)list.get(i);
            short[] r24h = rr.readRaData(baseTime);
            // 積算する時刻のデータが一つもなければ、ファイルは作らない
            if(r24h != null) {
                rr.writeRaFile(dir,baseTime,r24h);
            }
        }
        
        // The latest base time is stored even when some of them produced no file, so those hours
        // are not retried on the next run.
        rr.writeLastDate(dateFile,(Date)list.get(list.size()-1));
    }
    
    public void writeRaFile(String dir,Date date,short[] r24h) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        String fname = sdf.format(date);
        
        DataOutputStream out = null;
        try {
            // DataOutputStream writes each short high byte first, so the file holds sizex*sizey
            // big-endian values in grid index order.
            out = new DataOutputStream(new GZIPOutputStream(
                    new BufferedOutputStream(new FileOutputStream(dir + fname + ".gz"))));
            for(int i=0; i<r24h.length; i++) {
                out.writeShort(r24h[i]);
            }
        } catch (IOException e) {
            // Write failures are rethrown unchecked, which stops main before writeLastDate runs,
            // so the stored time is not advanced.
            throw new RuntimeException(e);
        } finally {
            try { if(out != null) out.close(); } catch(IOException e) {}
        }
    }

    public List getBaseTimeList(Date lastDate) {
        GPVAccess access = null;
        try {
            access = CommonClassFactory.getGPVAccess();
            List list = access.getBaseTimeList(group);
            List ret = new ArrayList();
            
            for(int i=0; i<list.size(); i++) {
                Date current = (Date)list.get(i);
                // Only times strictly later than lastDate are kept, so a time that was already
                // processed is not repeated.
                if(current.compareTo(lastDate) > 0) {
                    ret.add(current);
                }
            }
            
            Collections.sort(ret);
            return ret;
        } catch (AdessCommonException e) {
            e.printStackTrace();
            // An empty list makes main return without writing files or updating the state file.
            return Collections.EMPTY_LIST;
        }
    }

    public Date parseLastDate(String fname) {
        File file = new File(fname);
        // If the file is missing, empty or unparseable, the current time is used instead, so only
        // base times later than now qualify.
        Date retDate = new Date();
        try {
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            String sDate = null;
            if((sDate = br.readLine()) != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
                retDate = sdf.parse(sDate);
            }
            br.close();
            fr.close();
        } catch (IOException e) {
        } catch (ParseException e) {
        }
        return retDate;
    }
    
    public void writeLastDate(String fname,Date last) {
        if(last == null) return;
        
        File file = new File(fname);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        try {
            // Overwrites the file with a single line and no newline, in the same format that
            // parseLastDate reads.
            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);
            String wDate = sdf.format(last);
            bw.write(wDate);
            bw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
