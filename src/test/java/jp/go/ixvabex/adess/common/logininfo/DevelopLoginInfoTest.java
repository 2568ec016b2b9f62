/*
 * Seeds one login ID with its region, office, section and point rows in the development database.
 * It then checks that DevelopLoginInfo built from that ID returns each name and code, and that an
 * unknown ID throws.
 */
package jp.go.ixvabex.adess.common.logininfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.DevelopDb;

/**
 * ログイン情報: ログイン ID から管区・官署・部署・地点を gaki_* 表で引く。
 */
class DevelopLoginInfoTest {

    @Test
    void readsTheOfficesOfTheLoginId() throws Exception {
        // Deletes run before the inserts so a rerun does not hit existing keys. The rows are keyed
        // by pieces of the login ID: "tk" for the region, "tk01" for the office and point, and
        // "ab" for the section.
        DevelopDb.execute("DELETE FROM gaki_login_id WHERE loginid = 'tk01ab'",
            "DELETE FROM gaki_kanku_mst WHERE aid = 'tk'",
            "DELETE FROM gaki_kansho_mst WHERE kid = 'tk01'",
            "DELETE FROM gaki_busho_mst WHERE bid = 'ab'",
            "DELETE FROM gaki_chiten_mst WHERE kid = 'tk01'",
            "INSERT INTO gaki_login_id VALUES ('tk01ab')",
            "INSERT INTO gaki_kanku_mst VALUES ('tk','東京管区')",
            "INSERT INTO gaki_kansho_mst VALUES ('tk01','tk','東京','2','1','Tokyo')",
            "INSERT INTO gaki_busho_mst VALUES ('ab','予報課')",
            "INSERT INTO gaki_chiten_mst VALUES ('tk01','47662','TK','RJTD','TKF','トウキョウ','東京','RJTT')");

        LoginInfo info = new DevelopLoginInfo("tk01ab");
        assertEquals("tk01ab", info.getCertUserID());
        assertEquals("東京管区", info.getKankuName());
        assertEquals("東京", info.getOwnKanshoName());
        assertEquals("Tokyo", info.getUseKanshoNameEng());
        // Level and class are stored as the strings '2' and '1' and read back as ints.
        assertEquals(2, info.getOwnKanshoLv());
        assertEquals(1, info.getOwnKanshoClass());
        assertEquals("予報課", info.getBushoName());
        assertEquals("47662", info.getChitenNo());
        assertEquals("RJTD", info.getChitenNaate());
        assertEquals("RJTT", info.getChitenAirport());

        // 登録のないログイン ID
        AdessCommonException e = assertThrows(AdessCommonException.class, () -> new DevelopLoginInfo("tk01zz"));
        assertEquals("当該ログインIDなし", e.getMessage());
    }
}
