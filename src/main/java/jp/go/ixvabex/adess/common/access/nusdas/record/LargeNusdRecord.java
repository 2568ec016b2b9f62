/*
 * Reads the large-file header variant into the fields shared with NusdRecord. A 72-byte author and
 * an 8-byte file length replace the 80-byte author and 4-byte length, so the layout stays 100
 * bytes.
 */
package jp.go.ixvabex.adess.common.access.nusdas.record;

import java.io.DataInput;
import java.io.IOException;

/**
 * NuSDASの大容量ファイルのヘッダレコード
 */
public class LargeNusdRecord extends NusdRecord {

    public LargeNusdRecord(int recordLength, String type) {
        super(recordLength, type);
    }

    public void readPayload(DataInput in, int length) throws IOException {
        author = getString(in, 72).trim();
        long len = in.readLong();
        fileLength = len > 0 ? len : len + 0x100000000L;
        version = in.readInt();
        in.skipBytes(4);
        recordSize = in.readInt();
        informationRecoredSize = in.readInt();
        subcRecordSize = in.readInt();
        if (length > 100) {
            in.skipBytes(length - 100);
        }
    }

}
