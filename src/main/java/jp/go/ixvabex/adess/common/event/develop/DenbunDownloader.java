/*
 * Reads a list of message kinds from a text file, fetches the stored messages of each kind that
 * were received between a start and an end time, and writes each message's binary body to its own
 * file in an output directory. main parses four arguments and then calls the three setters before
 * download, because download reads the kind list, the period and the path fields that those
 * setters fill. Each output file name is built from the message's header fields, its received time
 * and its body length.
 */
package jp.go.ixvabex.adess.common.event.develop;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.DenbunAccess;
import jp.go.ixvabex.adess.common.access.DenbunData;

/**
 *
 * アメダス等の電文をDBから取り出すのに使用します。
 * 
 *
 */
public class DenbunDownloader {

    private String path;

    private Date startTime;

    private Date endTime;

    private List dataKindList;

    public static void main(String[] args) {

        // With any argument count other than four it returns silently; the arguments are the
        // kind-list file, the output directory, and the start and end times as yyyyMMddHHmm in
        // UTC.
        if (args.length != 4) {
            return;
        }
        String fileName = args[0];
        String outputDirectory = args[1];
        String startTimeString = args[2];
        String endTimeString = args[3];

        DenbunDownloader dd = new DenbunDownloader();

        List dataKindList = dd.readFile(fileName);
        // parseTime yields null when the string does not parse.
        Date startTime = dd.parseTime(startTimeString);
        Date endTime = dd.parseTime(endTimeString);

        dd.setDataKind(dataKindList);
        dd.setOutputDirectory(outputDirectory);
        dd.setPeriod(startTime, endTime);
        dd.download();

    }

    /**
     * For each kind in list order it queries with "*" as the second search argument and writes one
     * file per message. A failed query for one kind is printed and that kind is skipped while the
     * rest continue; if the access object cannot be obtained, nothing is written.
     */
    public void download() {
        DenbunAccess access;
        try {
            access = CommonClassFactory.getDenbunAccess();
        } catch (AdessCommonException e) {
            e.printStackTrace();
            return;
        }
        int n = dataKindList.size();
        for (int i = 0; i < n; i++) {
            String kind = (String) dataKindList.get(i);
            List list = null;
            try {
                list = access.searchByReceivedTime(kind, "*", startTime, endTime);
            } catch (AdessCommonException e) {
                e.printStackTrace();
            }
            if (list != null) {
                int m = list.size();
                for (int j = 0; j < m; j++) {
                    DenbunData data = (DenbunData) list.get(j);
                    String fname = getDenbunFileName(data);
                    writeDenbunData(fname, data.getBinaryData());
                }
            }
        }
    }

    private void writeDenbunData(String fname, byte[] data) {
        OutputStream out = null;
        try {
            // path already ends with "/" after setOutputDirectory, so the name is appended
            // directly; an existing file with the same name is overwritten.
            out = new BufferedOutputStream(new FileOutputStream(path +fname));
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Flush and close run in finally so the stream is released even when the write fails.
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Fields are joined with '_'. For example, a header time of day 5 at 03:00 UTC gives "050300",
     * and a 1234-byte body gives "01234". Bodies longer than 99999 bytes print more digits. A null
     * header time or code leaves that field empty, so the field count stays the same.
     */
    private String getDenbunFileName(DenbunData data) {

        StringBuffer bufr = new StringBuffer();
        bufr.append(data.getHeaderKind());
        bufr.append('_');
        bufr.append(data.getHeaderBranch());
        bufr.append('_');

        Date htime = data.getHeaderTime();
        SimpleDateFormat format = new SimpleDateFormat("ddHHmm");
        // UTC makes the same instant give the same name whatever the host time zone is.
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

        if (htime != null) {
            bufr.append(format.format(htime));
        }
        bufr.append('_');
        if (data.getHeaderCode() != null) {
            bufr.append(data.getHeaderCode());
        }
        bufr.append('_');

        // The reused formatter keeps its UTC zone.
        format.applyPattern("yyyyMMddHHmmssSSS");
        bufr.append(format.format(data.getReceivedTime()));

        bufr.append('_');
        DecimalFormat df = new DecimalFormat("00000");
        bufr.append(df.format(data.getBinaryData().length));

        bufr.append(".dat");

        return bufr.toString();
    }

    public void setPeriod(Date startTime, Date endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * For example, "out" becomes "out/", and "out/" is left as it is.
     */
    public void setOutputDirectory(String outputDirectory) {
        path = outputDirectory;
        if (!path.endsWith("/")) {
            path = outputDirectory + "/";
        }
    }

    public void setDataKind(List dataKindList) {
        this.dataKindList = dataKindList;
    }

    public Date parseTime(String str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        Date date = null;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Empty lines and lines starting with '#' are skipped, and every other line, untrimmed,
     * becomes one kind. On a read error, the kinds read so far are returned.
     */
    public List readFile(String fileName) {

        List list = new ArrayList();

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
            String line = null;
            while((line = reader.readLine()) != null) {
                if (line.length() == 0) continue;
                if (line.charAt(0) == '#') continue;
                list.add(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
