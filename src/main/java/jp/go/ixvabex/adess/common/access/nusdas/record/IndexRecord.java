/*
 * Reads a table of 4-byte file positions, one for every four bytes of body, and treats each as
 * unsigned except -1. Callers then look positions up by number.
 */
package jp.go.ixvabex.adess.common.access.nusdas.record;

import java.io.DataInput;
import java.io.IOException;

/**
 * index管理レコード
 */
public class IndexRecord extends Record {

    long[] index = null;

    public IndexRecord(int recordLength, String type) {
        super(recordLength, type);
    }

    public void readPayload(DataInput in, int length) throws IOException {
        // Lengths above one million or below zero are rejected as a format error before anything
        // is allocated.
        if (!(length>1000000) && length >= 0) {
            index = new long[length / 4];
            for (int i = 0; i < index.length; i++) {
                index[i] = in.readInt();
                if (index[i] < -1) { // -1以外の負値は符号なし32bit値として扱う
                    index[i] += 0x100000000L;
                }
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

}
