/*
 * Expands run-length encoded data into a byte array of fixed length; only 8-bit data is decoded,
 * and any other nbit returns null. Bytes up to maxv are level values, and larger bytes are digits
 * of the preceding level's repeat count. The array form wraps the stream form and returns null on
 * an I/O error.
 */
package jp.go.ixvabex.adess.common.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final class RanlengthDecoder {

    private RanlengthDecoder() {
    }

    public static byte[] decode(byte[] source, int nbit, int maxv, int outlen) {
        InputStream in = new ByteArrayInputStream(source);

        byte[] ret = null;
        try {
            ret = decode(in, source.length, nbit, maxv, outlen);
        } catch (IOException e) {
        }

        return ret;
    }

    public static byte[] decode(InputStream in, int inlen, int nbit, int maxv, int outlen) throws IOException {
        if (nbit != 8) {
            return null;
        }

        byte[] value = new byte[outlen];
        // Count digits are in base l, least significant first, and are added to a run that starts
        // at 1. With maxv 100, the bytes 5, 102, 3 decode to 5, 5, 3.
        int l = (int)Math.pow(2, nbit) - 1 - maxv;
        int k = 0;

        int i = 0;
        int p = 0xff;
        int m = 1;
        int n = 0;
        boolean eof = false;
        while (i < inlen) {
            int v = in.read();
            i++;
            v = (v < 0) ? (v + 256) : v;
            if (v <= maxv) {
                // 0xff marks that no level has been read yet. Runs are cut off at outlen, and
                // places never filled stay zero.
                if (p != 0xff) {
                    if (k + m > value.length) {
                        m = value.length - k;
                        eof = true;
                    }
                    Arrays.fill(value, k, k + m, (byte)p);

                    k += m;

                    if (eof) {
                        break;
                    }
                }
                p = (v > 127) ? (v - 256) : v;
                m = 1;
                n = 0;
            } else {
                m += Math.pow(l, n++) * (v - maxv - 1);
            }
        }

        if (k + m > value.length) {
            m = value.length - k;
        }

        Arrays.fill(value, k, k + m, (byte)p);

        k += m;

        return value;
    }
}
