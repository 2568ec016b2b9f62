/*
 * Reads an index table whose body holds three consecutive arrays of equal count, length/16: 8-byte
 * file positions, then 4-byte lengths, then 4-byte element values. Callers fetch each value by
 * entry number, and all three getters check bounds against the positions array.
 */
package jp.go.ixvabex.adess.common.access.nusdas.record;

import java.io.DataInput;
import java.io.IOException;

/**
 * index管理特殊レコード
 */
public class IndyRecord extends Record {

    long[] index = null;
    long[] len = null;
    long[] elem = null;

    public IndyRecord(int recordLength, String type) {
        super(recordLength, type);
    }

    public void readPayload(DataInput in, int length) throws IOException {
        if (!(length>4000000) && length >= 0) {
            // Each entry takes 16 bytes across the three arrays: a 160-byte body gives 10 entries,
            // with 80 bytes of positions followed by 40 and 40 bytes of ints.
            index = new long[length / 16];
            len = new long[length / 16];
            elem = new long[length / 16];
            for (int i = 0; i < index.length; i++) {
                index[i] = in.readLong();
            }
            for (int i = 0; i < len.length; i++) {
                len[i] = in.readInt();
            }
            for (int i = 0; i < elem.length; i++) {
                elem[i] = in.readInt();
            }
        } else {
            throw new IOException("format error");
        }
    }

    public long getFilePosition(int num) {
        if (num < 0 || num > index.length) {
            throw new IndexOutOfBoundsException();
        }
        return index[num];
    }

    public long getFileLength(int num) {
        if (num < 0 || num > index.length) {
            throw new IndexOutOfBoundsException();
        }
        return len[num];
    }

    public long getElemNum(int num) {
        if (num < 0 || num > index.length) {
            throw new IndexOutOfBoundsException();
        }
        return elem[num];
    }

}
