/*
 * Reads the file header record, 100 bytes in all: an 80-byte author text, the version, the file
 * length as an unsigned 32-bit value and three record sizes. Any rest of the body is skipped. The
 * fields are protected so LargeNusdRecord can fill them from its own layout while sharing these
 * getters.
 */
package jp.go.ixvabex.adess.common.access.nusdas.record;

import java.io.DataInput;
import java.io.IOException;

/**
 * NuSDASのヘッダレコード
 */
public class NusdRecord extends Record {

    protected String author;
    protected int version;
    protected long fileLength;
    protected int recordSize;
    protected int informationRecoredSize;
    protected int subcRecordSize;

    public NusdRecord(int recordLength, String type) {
        super(recordLength, type);
    }

    public void readPayload(DataInput in, int length) throws IOException {
        author = getString(in, 80).trim();
        version = in.readInt();
        int len = in.readInt(); // 符号なし32bit値として扱う
        // A raw value of -1 becomes 4294967295, so lengths between 2 GiB and 4 GiB are kept.
        fileLength = len > 0 ? len : len + 0x100000000L;
        recordSize = in.readInt();
        informationRecoredSize = in.readInt();
        subcRecordSize = in.readInt();
        // Bytes after the fixed 100 are skipped so the caller lands on the trailing length.
        if (length > 100) {
            in.skipBytes(length - 100);
        }
    }

    /**
     * @return Returns the author.
     */
    public String getAuthor() {
        return author;
    }

    /**
     * @return Returns the fileLength.
     */
    public long getFileLength() {
        return fileLength;
    }

    /**
     * @return Returns the informationRecoredSize.
     */
    public int getInformationRecoredSize() {
        return informationRecoredSize;
    }

    /**
     * @return Returns the recordSize.
     */
    public int getRecordSize() {
        return recordSize;
    }

    /**
     * @return Returns the subcRecordSize.
     */
    public int getSubcRecordSize() {
        return subcRecordSize;
    }

    /**
     * @return Returns the version.
     */
    public int getVersion() {
        return version;
    }

}
