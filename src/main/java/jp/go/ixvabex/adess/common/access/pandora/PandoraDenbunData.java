/*
 * Represents one telegram at a Pandora URL and loads its parts on demand: metadata from
 * url/meta.tsv on the first metadata getter, and body bytes from url/data.den on the first body
 * access. The metaLoaded and bodyLoaded flags are set only after a successful fetch, so a failed
 * fetch is retried on the next call, and getters return field defaults in the meantime. Times are
 * held as UTC milliseconds, with Long.MIN_VALUE meaning absent. getLine decodes the body as
 * Shift_JIS once and reads it through a reader kept between calls, and toString swaps that reader
 * out so it can render the whole body without moving a caller's position.
 */
package jp.go.ixvabex.adess.common.access.pandora;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.access.DenbunData;

/**
 * 電文保持クラス
 * @see DenbunData
 */
public class PandoraDenbunData extends PandoraAccess implements DenbunData {

    /** この電文のURL */
    private final String url;
    /** メタデータ読み込み済み */
    private boolean metaLoaded = false;
    /** ボディデータ読み込み済み */
    private boolean bodyLoaded = false;
    /** データ種別コード */
    private String headerKind;
    /** 発信官署 */
    private String headerBranch;
    /** 発表時刻 */
    private long htime = Long.MIN_VALUE;
    /** データ種別詳細コード1 */
    private String headerCode;
    /** 受信時刻 */
    private long rtime = Long.MIN_VALUE;
    /** バイナリフォーマットか否か */
    private boolean isBinary;
    /** 宛先名 */
    private String adress;
    /** 宛先通数 */
    private int adressNumber;
    /** バイナリフォーマット時のデータ */
    private byte[] body = null;
    /** バイナリフォーマット時自動変換済みデータ */
    private String bodyString = null;
    /** 逐次読み込み時のリーダー */
    private BufferedReader reader = null;

    /**
     * @param url 電文のURL
     */
    public PandoraDenbunData(String url) {
        // Only the URL is stored here; nothing is fetched until a getter needs it.
        this.url = url;
    }

    /**
     * データ種別コード
     * @see jp.go.ixvabex.adess.common.access.DenbunData#getHeaderKind()
     */
    public String getHeaderKind() {
        if (!metaLoaded) {
            loadMetaData();
        }
        return headerKind;
    }

    /**
     * 発信官署
     * @see jp.go.ixvabex.adess.common.access.DenbunData#getHeaderBranch()
     */
    public String getHeaderBranch() {
        if (!metaLoaded) {
            loadMetaData();
        }
        return headerBranch;
    }

    /**
     * 発表時刻
     * headerTimeがない場合はnullを返します
     * @see jp.go.ixvabex.adess.common.access.DenbunData#getHeaderTime()
     */
    public Date getHeaderTime() {
        if (!metaLoaded) {
            loadMetaData();
        }
        // Long.MIN_VALUE marks a header time that is missing or could not be parsed.
        if (htime == Long.MIN_VALUE) {
            return null;
        }
        return new Date(htime);
    }

    /**
     * データ種別詳細コード1
     * @see jp.go.ixvabex.adess.common.access.DenbunData#getHeaderCode()
     */
    public String getHeaderCode() {
        if (!metaLoaded) {
            loadMetaData();
        }
        return headerCode;
    }

    /**
     * 受信日時
     * @see jp.go.ixvabex.adess.common.access.DenbunData#getReceivedTime()
     */
    public Date getReceivedTime() {
        if (!metaLoaded) {
            loadMetaData();
        }
        if (rtime == Long.MIN_VALUE) {
            return null;
        }
        return new Date(rtime);
    }

    /**
     * 二値データか否か
     * @see jp.go.ixvabex.adess.common.access.DenbunData#isBinary()
     */
    public boolean isBinary() {
        if (!metaLoaded) {
            loadMetaData();
        }
        return isBinary;
    }

    /**
     * 二値データ(byte配列のバイナリ)を取得します
     * @see jp.go.ixvabex.adess.common.access.DenbunData#getBinaryData()
     */
    public byte[] getBinaryData() {
        if (!bodyLoaded) {
            loadBodyData();
        }
        return body;
    }

    /**
     * １行ごとの読み込みを行います
     * @see jp.go.ixvabex.adess.common.access.DenbunData#getLine()
     */
    public String getLine() {
        // The first call builds the reader and later calls continue from where it stopped; after
        // the last line the same reader keeps returning null.
        if (reader == null) {
            if (bodyString == null) {
                try {
                    if (!bodyLoaded) {
                        loadBodyData();
                    }
                    // A null body means the fetch failed, and no reader is created, so the next
                    // call tries the fetch again.
                    if (body == null) {
                        return null;
                    }
                    // The decoded text is cached in bodyString so that later readers, such as the
                    // one in toString, need not decode again.
                    bodyString = new String(body, "Shift_JIS");
                } catch (UnsupportedEncodingException e) {
                    // ここにはこない
                    return null;
                }
            }
            // The reader is kept in the reader field, and toString saves and restores that field
            // around its own pass.
            reader = new BufferedReader(new StringReader(bodyString));
        }
        String ret = null;
        try {
            ret = reader.readLine();
        } catch (IOException e) {
            return null;
        }
        return ret;
    }

    /**
     * 宛先数を取得します
     * @return 宛先数
     * @see jp.go.ixvabex.adess.common.access.DenbunData#getAdressNumber()
     */
    public int getAdressNumber() {
        if (!metaLoaded) {
            loadMetaData();
        }
        return adressNumber;
    }

    /**
     * 宛先を取得します
     * @return 宛先
     * @see jp.go.ixvabex.adess.common.access.DenbunData#getAdress()
     */
    public String getAdress() {
        if (!metaLoaded) {
            loadMetaData();
        }
        return adress;
    }

    /**
     * 電文番号(URL末尾の番号)を取得します
     * @see jp.go.ixvabex.adess.common.access.DenbunData#getNumber()
     */
    public long getNumber() {
        // The number is the last path segment; for example ".../abc/12345" gives 12345.
        int idx = url.lastIndexOf('/');
        String serial = url.substring(idx + 1, url.length());
        try {
            return Long.parseLong(serial);
        } catch (NumberFormatException e) {
            // serial数字化に失敗したら，受信時刻を代替値として返す
            return getReceivedTime().getTime();
        }
    }

    /**
     * メタデータの読み込み
     */
    protected void loadMetaData() {
        MapLoader loader = new MapLoader();
        try {
            // An IOException returns early and leaves metaLoaded false, so the fields keep their
            // defaults and the fetch is retried on the next call.
            getContents(url + "/meta.tsv", loader);
        } catch (IOException e) {
            // 取得失敗時は読み込み済みにしない
            return;
        }
        // kind
        headerKind = loader.getValue("header-kind");
        // The literal "null" and the empty string are both stored as null.
        if ("null".equals(headerKind) || "".equals(headerKind)) {
            headerKind = null;
        }
        // branch
        headerBranch = loader.getValue("header-branch");
        if ("null".equals(headerBranch) || "".equals(headerBranch)) {
            headerBranch = null;
        }
        // header time
        String hTime = loader.getValue("header-time");
        // A missing or unparsable value becomes Long.MIN_VALUE.
        htime = parseDate(hTime);
        // header-code
        headerCode = loader.getValue("header-code");
        if ("null".equals(headerCode) || "".equals(headerCode)) {
            headerCode = null;
        }
        // receive time
        String rTime = loader.getValue("received-time");
        rtime = parseDate(rTime);
        // 文字型かどうか
        String isText = loader.getValue("isText");
        // Any value other than "true", including a missing key, marks the telegram as binary.
        if ("true".equals(isText)) {
            isBinary = false;
        } else {
            isBinary = true;
        }
        adress = loader.getValue("adress");
        try {
            // A missing key makes Integer.parseInt throw NumberFormatException, so it also ends as
            // 0.
            adressNumber = Integer.parseInt(loader.getValue("adress-number"));
        } catch (NumberFormatException e) {
            //ないときは0にしとく
            adressNumber = 0;
        }

        // The flag is set only after every field has been filled.
        metaLoaded = true;
    }

    /**
     * ボディーデータの読み込み
     */
    protected void loadBodyData() {
        // A failed fetch returns before the flag is set, so body stays null and is fetched again
        // on the next call.
        ByteDataLoader loader = new ByteDataLoader();
        try {
            getContents(url + "/data.den", loader);
        } catch (IOException e) {
            // 取得失敗時はbodyをnullのままにする
            return;
        }
        body = loader.getBytes();
        // set bodyLoad flag
        bodyLoaded = true;
    }

    /**
     * 日付フォーマットからDateオブジェクトへのparseを行います
     * @param str
     * @return 日付long値
     */
    protected long parseDate(String str) {
        if (str == null) {
            return Long.MIN_VALUE;
        }
        // The parse uses the same UTC yyyy-MM-dd't'HHmm pattern that the access classes use in
        // their URLs.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd't'HHmm");
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        Date date = null;
        try {
            // ParseException comes only when the text does not begin with a match; trailing text
            // after a match is ignored.
            date = format.parse(str);
        } catch (ParseException e) {
            // 不正な日時の場合
            return Long.MIN_VALUE;
        }
        return date.getTime();
    }

    /**
     * 文字列を取得します
     * @see jp.go.ixvabex.adess.common.access.DenbunData#toString()
     */
    public String toString() {
        // toString can trigger both network fetches.
        if (!metaLoaded) {
            loadMetaData();
        }
        if (!bodyLoaded) {
            loadBodyData();
        }
        StringBuffer bufr = new StringBuffer(headerKind != null ? headerKind : "");
        if (headerBranch != null) {
            bufr.append(" ");
            bufr.append(headerBranch);
        }
        if (htime != Long.MIN_VALUE) {
            bufr.append(" ");
            // The header time is shown as ddHHmm in UTC; for example day 05 at 09:30 gives
            // "050930".
            SimpleDateFormat format = new SimpleDateFormat("ddHHmm");
            format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            bufr.append(format.format(new Date(htime)));
        }
        if (headerCode != null) {
            bufr.append(" ");
            bufr.append(headerCode);
        }
        bufr.append("\n");
        // The metadata was loaded above, so isBinary only returns the stored flag.
        if (isBinary()) {
            return bufr.toString();
        } else {
            bufr.append("\n");
            String line = null;
            // The caller's reader is set aside and the field cleared, so getLine starts a fresh
            // pass from the first line.
            BufferedReader saved = reader;
            reader = null;
            while ((line = getLine()) != null) {
                bufr.append(line);
                bufr.append('\n');
            }
            // Restoring the saved reader lets a caller's getLine loop continue where it was.
            reader = saved;
            return bufr.toString();
        }
    }

}
