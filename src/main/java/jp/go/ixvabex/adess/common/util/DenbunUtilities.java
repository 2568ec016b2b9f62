/*
 * Helpers for message bodies held as byte arrays: ordering DenbunData by received time, a
 * heuristic binary test, GZIP or ZIP detection from leading magic bytes, and decompression.
 * getCompressType returns one of the OTHER, GZIP or ZIP codes, which decompData takes as its
 * second argument to choose the stream type.
 */
package jp.go.ixvabex.adess.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Comparator;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import jp.go.ixvabex.adess.common.access.DenbunData;

public final class DenbunUtilities {
    public static int OTHER = 1;

    public static int GZIP = 2;

    public static int ZIP = 3;

    private static class ReceivedTimeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            DenbunData d1 = (DenbunData) o1;
            DenbunData d2 = (DenbunData) o2;
            // The long difference is mapped to -1, 0 or 1 rather than cast to int, so large gaps
            // keep their sign; earlier received times sort first.
            long diff = d1.getReceivedTime().getTime() - d2.getReceivedTime().getTime();
            if (diff < 0)
                return -1;
            else if (diff > 0)
                return 1;
            return 0;
        }
    }

    public static final Comparator ORDER_RECEIVED_TIME = new ReceivedTimeComparator();

    private DenbunUtilities() {
    }

    public static boolean isBinary(byte[] body) {
        final int MAX_VALIDATION_SIZE = 24;
        if (body != null) {
            // At most the first 24 bytes are decoded as Shift_JIS, and any ISO control character
            // other than newline among them marks the body binary. The loop stops before the last
            // decoded character, so a control character in that final position is not counted; a
            // null or empty body gives false.
            int validationSize = body.length < MAX_VALIDATION_SIZE
                                 ? body.length : MAX_VALIDATION_SIZE;
            char[] bodyCharArray;
            try {
                bodyCharArray = new String(
                    body, 0, validationSize, "Shift_JIS").toCharArray();
            } catch (UnsupportedEncodingException e) {
                // Falls back to the platform default charset when Shift_JIS is unavailable.
                bodyCharArray = new String(body, 0, validationSize).toCharArray();
            }
            for (int i = 0; i < bodyCharArray.length - 1; i++) {
                if (Character.isISOControl(bodyCharArray[i])
                    && bodyCharArray[i] != '\n')
                    return true;
            }
        }
        return false;
    }

    public static int getCompressType(byte[] body) {
        if (body == null) {
            return OTHER;
        }
        // Fewer than four bytes cannot hold the ZIP signature checked below, so such bodies are
        // reported as OTHER even if they begin with the GZIP bytes.
        if (body.length < 4) {
            return OTHER;
        }
        if ((body[0] == 0x1F) && (body[1] == (byte) 0x8b)) {
            return GZIP;
        }
        if ((body[0] == 0x50) && (body[1] == 0x4B)
            && (body[2] == 0x03) && (body[3] == 0x04)) {
            return ZIP;
        }
        return OTHER;
    }

    public static byte[] decompData(byte[] honbun, int fileType) {
        int n;
        // 読み込み用バッファ
        byte[] buf = new byte[256];
        // 圧縮データがなければ何もしない。
        if (honbun == null || fileType == OTHER) {
            // Null here, like the final return after an IOException, means no decompressed data is
            // produced.
            return null;
        } else if (fileType == GZIP) {
            ByteArrayOutputStream out = null;
            GZIPInputStream gis = null;
            try {
                out = new ByteArrayOutputStream();
                gis = new GZIPInputStream(new ByteArrayInputStream(honbun));
                // Reads in 256-byte chunks until end of stream, writing only the n bytes each read
                // actually returned.
                while ((n = gis.read(buf, 0, buf.length)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                // 何もせず、returnする。
            } finally {
                try {
                    if (gis != null) {
                        gis.close();
                    }
                    out.close();
                } catch (IOException e) {
                    /* do nothing */ }
            }
        } else if (fileType == ZIP) {
            ByteArrayOutputStream out = null;
            ZipInputStream zis = null;
            try {
                out = new ByteArrayOutputStream();
                zis = new ZipInputStream(new ByteArrayInputStream(honbun));
                // Positions the stream on the first entry; read then returns -1 at that entry's
                // end, so only the first entry's content is returned.
                zis.getNextEntry();
                while ((n = zis.read(buf, 0, buf.length)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } catch (IOException e) {
                e.printStackTrace(); // 何もせず、returnする。
            } finally {
                try {
                    zis.close();
                    out.close();
                } catch (IOException e) {
                    /* do nothing */ }
            }
        }
        return null;
    }
}
