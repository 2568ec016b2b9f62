/*
 * Runs the file sender in a child process under the development DB config twice. The first run
 * passes a destination name and delete flag "true", and expects a send log line, the send-type
 * line and the file gone. The second run asks for the now-missing file and expects exit status 99
 * and the missing-file message.
 */
package jp.go.ixvabex.adess.common.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.go.ixvabex.adess.common.DevelopDb;

/**
 * ファイル発信: 開発用 DB 環境では発信内容をログに出し、指定があれば送ったファイルを消す。
 */
class AdessFileSenderTest {

    @Test
    void logsTheSendAndDeletesTheFileWhenAsked(@TempDir Path dir) throws Exception {
        File file = Files.write(dir.resolve("data.txt"), "abc".getBytes()).toFile();
        int[] status = new int[1];

        String out = DevelopDb.run(status, true, AdessFileSender.class, file.getPath(), "RJTD", "send.txt", "true");
        assertEquals(0, status[0], out);
        assertTrue(out.contains("send send.txt"), out);
        assertTrue(out.contains("[発信タイプ]\t\t認証なしファイル発信"), out);
        // The first run removed the file, so the second call can reuse its path to test the
        // missing-file case.
        assertFalse(file.exists());

        // 送るファイルがない
        out = DevelopDb.run(status, true, AdessFileSender.class, file.getPath(), "RJTD");
        assertEquals(99, status[0]);
        assertTrue(out.contains("file dose not exist."), out);
    }
}
