/*
 * Handles records of unrecognised type by skipping their whole body, which keeps the stream
 * positioned for the trailing length check.
 */
package jp.go.ixvabex.adess.common.access.nusdas.record;

import java.io.DataInput;
import java.io.IOException;

/**
 * 未知のレコード
 */
public class DefaultRecord extends Record {

    public DefaultRecord(int recordLength, String type) {
        super(recordLength, type);
    }
    
    public void readPayload(DataInput in, int length) throws IOException {
        in.skipBytes(length);
    }

}
