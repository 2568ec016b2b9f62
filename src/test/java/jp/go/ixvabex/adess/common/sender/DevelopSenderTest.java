/*
 * In the development environment, checks that the telegram sender returns the formatted telegram
 * without sending it and that the disaster mail sender reports full success. It also checks that
 * the generic sender refuses null data with a false result and a message.
 */
package jp.go.ixvabex.adess.common.sender;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.send.BosaiMailSender;
import jp.go.ixvabex.adess.common.send.DenbunSender;
import jp.go.ixvabex.adess.common.send.SendDenbunData;

/**
 * 発信: 開発用 DB 環境の電文発信・防災メール発信の部品は送らずに発信内容を返す (またはログに出す)。ファイル発信は AdessFileSenderTest。
 */
class DevelopSenderTest {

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
        // The message is the four header fields joined by spaces, then the body on its own line
        // between [STX] and [ETX] lines.
        assertEquals("SMJP01 RJTD 100000 RRA\n[STX]\n本文\n[ETX]\n", r.getMessage());
        // 送った電文は消える
        assertEquals(0, ds.send().size());

        BosaiMailSender ms = CommonClassFactory.getBosaiMailSender();
        assertEquals(BosaiMailSender.SEND_ALL_OK,
            ms.sendMail2("件名", "from@example.jp", "to@example.jp", null, null, "本文", new String[0]));

        // 発信データなし
        SendResult result = CommonClassFactory.getSender().send(null);
        assertFalse(result.booleanValue());
        assertEquals("発信データがnull", result.getMessage());
    }
}
