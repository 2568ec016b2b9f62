package jp.go.ixvabex.adess.common.sender;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.send.BosaiMailSender;
import jp.go.ixvabex.adess.common.send.DenbunSender;
import jp.go.ixvabex.adess.common.send.SendDenbunData;

/**
 * 発信 (L11): 開発用 DB 環境の発信部品は送らずに発信内容を返す (またはログに出す)。
 */
class DevelopSenderTest {

    @Test
    void senderReportsTheFileSendAndDeletesTheFile(@TempDir Path dir) throws Exception {
        File file = Files.write(dir.resolve("a.txt"), "abc".getBytes()).toFile();
        Sender sender = CommonClassFactory.getSender();

        SendData data = new SendData(SendData.SEND_FILE_WITHOUTADMIT, "tk01ab");
        assertTrue(data.setFileData(file, true));
        assertTrue(data.setSendFileName("a.txt"));
        SendResult result = sender.send(data);
        assertTrue(result.booleanValue(), result.getMessage());
        assertTrue(result.getMessage().contains("[発信タイプ]\t\t認証なしファイル発信"));
        assertFalse(file.exists());

        // 発信データなし
        result = sender.send(null);
        assertFalse(result.booleanValue());
        assertEquals("発信データがnull", result.getMessage());
    }

    @Test
    void denbunSenderAndMailSenderAnswerWithoutSending() throws Exception {
        DenbunSender ds = CommonClassFactory.getDenbunSender();
        SendDenbunData d = new SendDenbunData();
        d.setHeaderKind("SMJP01");
        d.setHeaderBranch("RJTD");
        d.setHeaderTime("100000");
        d.setHeaderCode("RRA");
        d.setBody("本文");
        ds.addDenbun(d);
        List results = ds.send();
        assertEquals(1, results.size());
        jp.go.ixvabex.adess.common.send.SendResult r = (jp.go.ixvabex.adess.common.send.SendResult) results.get(0);
        assertEquals(0, r.getInformation());
        assertEquals("SMJP01 RJTD 100000 RRA\n[STX]\n本文\n[ETX]\n", r.getMessage());
        // 送った電文は消える
        assertEquals(0, ds.send().size());

        BosaiMailSender ms = CommonClassFactory.getBosaiMailSender();
        assertEquals(BosaiMailSender.SEND_ALL_OK,
            ms.sendMail2("件名", "from@example.jp", "to@example.jp", null, null, "本文", new String[0]));
    }
}
