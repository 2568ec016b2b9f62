/*
 * Provides the common frame for reading one record: a leading payload length, a time stamp in
 * unsigned seconds, a body handed to the subclass's readPayload, and a trailing length compared
 * with the one given at construction. readLargeRecord also skips padding to an 8-byte boundary
 * before the trailer. When the system name is ADESS2, the body is first copied into a buffer, so
 * the outer stream advances by the full body even if readPayload reads less. Static helpers
 * convert minute counts from the 1801 base time and count set mask bits.
 */
package jp.go.ixvabex.adess.common.access.nusdas.record;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.CommonClassFactory;

/**
 * レコードの抽象クラス
 */
public abstract class Record {

    /**
     * NuSDASの基準時刻（1801/1/1 00:00:00 UTC）
     */
    protected static final long NUSDAS_BASETIME;

    /**
     * ADESSIIであればtrue.
     */
    protected static final boolean ADESS2;


    static {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("Etc/UTC")); // UTC
        // clear() drops the current time's fields, including milliseconds, so the base time is
        // exactly midnight.
        cal.clear();
        cal.set(1801, 0, 1, 0, 0, 0);
        NUSDAS_BASETIME = cal.getTime().getTime();
        // Evaluated once at class load and held in a final field.
        ADESS2 = "ADESS2".equals(CommonClassFactory.getSystemName());
    }

    /**
     * 自レコードの識別サイズ
     */
    private final int recordLength;

    /**
     * レコードタイプ
     */
    private final String type;

    /**
     * ペイロード長
     */
    private int payload;

    /**
     * 時刻
     */
    private long time;

    /**
     * レコードの整合性チェック
     */
    private boolean available;


    /**
     * コンストラクタ
     *
     * @param recordLength 自レコードの識別サイズ
     * @param type         レコードタイプ
     */
    public Record(int recordLength, String type) {
        this.recordLength = recordLength;
        this.type = type;
    }

    /**
     * レコードの読み込み
     *
     * @param in 読み込むバイト列
     * @return 末尾のレコード長が識別サイズと一致すればtrue
     * @throws IOException 読み込みエラー
     */
    public boolean readRecord(DataInput in) throws IOException {
        payload = in.readInt();
        int i = in.readInt();
        // Seconds are read as unsigned 32-bit and turned into milliseconds: a raw -1 gives
        // 4294967295000.
        time = i > 0 ? i * 1000L : (i + 0x100000000L) * 1000L; // UnsignedInt化
        if (payload > Integer.MAX_VALUE || payload < 0) {
            throw new IOException("cannot read record!");
        }
        if (ADESS2) {
            // The body length is payload minus 12; a payload of 112 hands 100 bytes to
            // readPayload.
            byte[] buf = new byte[payload - 12];
            in.readFully(buf);
            DataInput din =
                new DataInputStream(new ByteArrayInputStream(buf));
            readPayload(din, payload - 12);
        } else {
            // Without the buffer, readPayload must consume exactly length bytes, or the trailing
            // length is read from the wrong place.
            readPayload(in, payload - 12);
        }
        int endRecordLength = in.readInt();
        // A mismatch does not throw; it is reported only through the return value and isAvailable.
        available = (recordLength == endRecordLength);
        return available;
    }

    /**
     * 大容量のレコード読み込み
     *
     * @param in 読み込むバイト列
     * @return 末尾のレコード長が識別サイズと一致すればtrue
     * @throws IOException 読み込みエラー
     */
    public boolean readLargeRecord(DataInput in) throws IOException {
        payload = in.readInt();
        int i = in.readInt();
        time = i > 0 ? i * 1000L : (i + 0x100000000L) * 1000L; // UnsignedInt化
        if (payload > Integer.MAX_VALUE || payload < 0) {
            throw new IOException("cannot read record!");
        }
        if (ADESS2) {
            byte[] buf = new byte[payload - 12];
            in.readFully(buf);
            DataInput din =
                new DataInputStream(new ByteArrayInputStream(buf));
            readPayload(din, payload - 12);
        } else {
            readPayload(in, payload - 12);
        }
        // 8バイト境界までのパディングを読み飛ばす
        if (payload % 8 > 0) {
            // A payload of 100 leaves 100 % 8 = 4, so 4 more bytes are skipped.
            in.skipBytes(8 - payload % 8);
        }
        int endRecordLength = in.readInt();
        available = (recordLength == endRecordLength);
        return available;
    }

    /**
     * 各レコードからのペイロード読み込み
     *
     * @param in     読み込むバイト列
     * @param length ペイロードの長さ
     * @throws IOException 読み込みエラー
     */
    public abstract void readPayload(DataInput in, int length) throws IOException;


    /**
     * @return Returns the available.
     */
    public boolean isAvailable() {
        return available;
    }

    /**
     * @return Returns the payload.
     */
    public int getPayload() {
        return payload;
    }

    /**
     * @return Returns the time (msec).
     */
    public long getTime() {
        return time;
    }

    /**
     * @return Returns the type.
     */
    public String getType() {
        return type;
    }

    /**
     * バイト列からのString読み込み
     *
     * @param in     読み込むバイト列
     * @param length 長さ
     * @return Stringデータ
     * @throws IOException 読み込みエラー
     */
    public static String getString(DataInput in, int length) throws IOException {
        byte[] b = new byte[length];
        in.readFully(b);
        // Bytes are decoded with the platform default charset and keep their padding; callers
        // trim.
        return new String(b);
    }

    /**
     * NuSDAS時刻(1801/1/1 00:00:00 UTCからの分単位の時間)をjava.util.Date.getTime形式へ変換
     *
     * @param min 分単位の時間(UTC)
     * @return java.util.Date.getTime()形式の時間(UTC)
     */
    public static long getTime(int min) {
        // Negative inputs are taken as unsigned; 60 minutes gives the base time plus 3600000 ms.
        long l = min < 0 ? min + 0x100000000L : min;
        return l * 60L * 1000L + NUSDAS_BASETIME;
    }

    /**
     * マスクのうち立っているビットをカウントするユーティリティ
     *
     * @param mask カウント対象にするビットマスク
     * @return ﾏｽｸのうち立っているビットの数
     */
    protected static int countMaskbit(byte[] mask) {
        int ret = 0;
        final int length = (mask == null ? 0 : mask.length);
        for (int i = 0; i < length; i++) {
            // Signed bytes are widened to 0..255 before counting.
            int bits = mask[i] >= 0 ? mask[i] : mask[i] + 0x100;
            // These three lines count the bits in each 3-bit group, fold the groups in pairs and
            // sum them by mod 63; for 0xFF the groups hold 2, 3 and 3, giving 155, then 134, and
            // 134 % 63 = 8.
            int num = (bits >> 1) & 0x6db;
            num = bits - num - ((num >> 1) & 0x6db);
            num = ((num + (num >> 3)) & 0x1c7) % 63;
            ret += num;
        }
        return ret;
    }

}
