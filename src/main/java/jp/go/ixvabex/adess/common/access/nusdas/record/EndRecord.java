/*
 * Reads the end record by skipping its body unread, so that readRecord can go on to check the
 * trailing length.
 */
package jp.go.ixvabex.adess.common.access.nusdas.record;

import java.io.DataInput;
import java.io.IOException;

/**
 * NuSDASのエンドレコード
 */
public class EndRecord extends Record {

    public EndRecord(int recordLength, String type) {
        super(recordLength, type);
    }
    
    public void readPayload(DataInput in, int length) throws IOException {
        in.skipBytes(length);
    }

}
