/*
 * Seeds the development database with known rows and checks TableAccess lookups by key range, key
 * list and latitude/longitude box. Each table is cleared for the test's keys before inserting, so
 * the assertions see only these rows on every run. The tests cover station number filtering,
 * southern latitude handling, joins with shift and prefecture tables, validity periods, ordering,
 * UTC time reading, and the errors for unsupported searches and unknown groups.
 */
package jp.go.ixvabex.adess.common.access.develop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Timestamp;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.DevelopDb;
import jp.go.ixvabex.adess.common.access.TableAccess;
import jp.go.ixvabex.adess.common.access.table.AmedasNumber;
import jp.go.ixvabex.adess.common.access.table.Chiten;
import jp.go.ixvabex.adess.common.access.table.PrefectureArea;
import jp.go.ixvabex.adess.common.access.table.ReportPoint;

/**
 * マスタテーブル: 開発用 DB の表をキーの範囲・キーの一覧・緯度経度の範囲で引く。
 */
class DevelopTableAccessHandlerTest {

    /**
     * Casts every result to Chiten and joins the codes with single spaces, so an empty list gives
     * "". Comparing these strings checks both membership and order.
     */
    private static String codes(List list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(((Chiten) list.get(i)).getCode()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    void searchesGroupsByKeysAndArea() throws Exception {
        // The third WMO insert sets only REGION_ID and INDEX_NUMBER 0. The range search below must
        // leave it out. SYDNEY carries '1' after its latitude, which the southern box search
        // relies on.
        DevelopDb.execute("DELETE FROM TCDC_ANWMONUM_MST",
            "INSERT INTO TCDC_ANWMONUM_MST VALUES (2, NULL, 47662, 'TOKYO', 'トウキョウ', '東京', 35, 41, '0', 139, 45, '0',"
            + " 25.2, 35.3, 28.0, 1.5, 10.0, 0.5, '1000', 35, 41, '0', 139, 45, '0', 25.2, 35.3, 28.0, 1.5, '850')",
            "INSERT INTO TCDC_ANWMONUM_MST VALUES (5, NULL, 94767, 'SYDNEY', 'シドニー', 'シドニー', 33, 57, '1', 151, 10, '0',"
            + " 3.0, 10.0, 4.0, 1.5, 2.0, 0.5, '1000', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL)",
            "INSERT INTO TCDC_ANWMONUM_MST (REGION_ID, INDEX_NUMBER) VALUES (2, 0)",
            "DELETE FROM TCDC_ANAMEDAS_MST WHERE STATION_CODE IN (44132, 44136)",
            "DELETE FROM JMA_ENV_AMEDASSHIFT WHERE STATION_CODE = 44132",
            "INSERT INTO TCDC_ANAMEDAS_MST VALUES (44132, 44, 1, '0662', '東京', 'トウキョウ', '+035692', '+139750', '000250',"
            + " 353, 47662, 44136, '19760101', '99991231')",
            "INSERT INTO TCDC_ANAMEDAS_MST VALUES (44136, 44, 3, '0663', '練馬', 'ネリマ', '+035735', '+139667', '000380',"
            + " 100, NULL, NULL, '19760101', '99991231')",
            "INSERT INTO JMA_ENV_AMEDASSHIFT VALUES (44132, '+035700', '+139760')",
            "DELETE FROM PREFECTURE_AREA WHERE PREFECTURE_AREA_CODE = '130000'",
            "DELETE FROM JMA_ENV_PREFECTURE WHERE PREF_CODE = 13",
            "INSERT INTO PREFECTURE_AREA VALUES ('2000-01-01 00:00:00', '2999-12-31 00:00:00', '130000', '130000', 35.69, 139.75,"
            + " '東京都', 'トウキョウト', '東京都W', 'トウキョウトW', 1001, 2002, NULL, '13', NULL, NULL)",
            "INSERT INTO PREFECTURE_AREA VALUES ('1990-01-01 00:00:00', '1999-12-31 00:00:00', '130000', '130000', 35.69, 139.75,"
            + " '旧東京都', NULL, NULL, NULL, 1001, 2002, NULL, '13', NULL, NULL)",
            "INSERT INTO JMA_ENV_PREFECTURE VALUES (13, '東京都', 'TOKYO', 'とうきょうと')",
            "DELETE FROM FIRST_AREA WHERE FIRST_AREA_CODE IN ('980021', '980022')",
            "INSERT INTO FIRST_AREA VALUES ('2000-01-01 00:00:00', '2999-12-31 00:00:00', '980021', 35.6, 139.6, 'A', 'A', 'A', 'A',"
            + " '990100', '990200')",
            "INSERT INTO FIRST_AREA VALUES ('2000-01-01 00:00:00', '2999-12-31 00:00:00', '980022', 35.6, 139.6, 'B', 'B', 'B', 'B',"
            + " '990200', '990100')",
            "DELETE FROM GACM_POINT_MST WHERE POINT_NAME = 'XYZ'",
            "INSERT INTO GACM_POINT_MST VALUES ('0', 'XYZ', '3400', 34, 0, 0, 0, '0', '13500', 135, 0, 0, 0, '0', 1,"
            + " NULL, NULL, NULL, NULL, 1, '2010-04-01 12:30:00', NULL, NULL)");
        TableAccess access = CommonClassFactory.getTableAccess();

        // 国際地点番号: 地点番号 0 の行は返さない。南半球も緯度経度で引ける
        assertEquals("47662 94767", codes(access.search("WMO_NUMBER", "00000", "99999")));
        // A negative box finds SYDNEY, so its latitude of 33°57' with flag '1' is read as south.
        assertEquals("94767", codes(access.search("WMO_NUMBER", -34.5f, -33f, 151f, 152f)));
        assertEquals("47662", codes(access.search("WMO_NUMBER", 35f, 36f, 139f, 140f)));

        // アメダス地点: 位置補正の表と結合
        List amedas = access.search("AMEDAS_NUMBER", new String[] {"44136", "44132"});
        assertEquals("44132 44136", codes(amedas));
        // '+035700' in the shift table reads as 35.7 degrees, and '000250' as an altitude of 25.0.
        // 44136 has no shift row, so it gets NO_VALUE.
        assertEquals(35.7f, ((AmedasNumber) amedas.get(0)).getShiftLatitude(), 1e-4f);
        assertEquals(25.0f, ((AmedasNumber) amedas.get(0)).getAltitude(), 1e-4f);
        assertEquals(Chiten.NO_VALUE, ((AmedasNumber) amedas.get(1)).getShiftLatitude());
        // 44132, whose stored position is 35.692, lies below the box's 35.7 edge. Only 44136, at
        // 35.735 and 139.667, is inside.
        assertEquals("44136", codes(access.search("AMEDAS_NUMBER", 35.7f, 36f, 139.5f, 139.7f)));

        // 府県予報区: 有効期間内の行だけ、都道府県の表と結合
        List area = access.search("PREFECTUREAREA", "130000", "130000");
        // Both 130000 rows share the key, but the 1990–1999 row has expired, so only one is
        // returned.
        assertEquals(1, area.size());
        // The alpha name is not in PREFECTURE_AREA. It comes from JMA_ENV_PREFECTURE through code
        // 13.
        assertEquals("TOKYO", ((PrefectureArea) area.get(0)).getJpnPrefectureNameAlpha());

        // 府県予報区別の一次細分区域: 警報・注意報用府県予報区番号の順
        List first = access.search("FIRSTAREA_BY_PREFECTUREAREA", "990100", "990200");
        // The two rows hold 990100 and 990200 in swapped columns. 980022 is expected first, so the
        // ordering column is the one in which it holds 990100.
        assertEquals("980022 980021", codes(first));
        // Each result carries the group name it was searched under as its type.
        assertEquals("FIRSTAREA_BY_PREFECTUREAREA", ((Chiten) first.get(0)).getType());

        // 位置通報点: 有効日時は 24 時間制 (UTC)
        ReportPoint rp = (ReportPoint) access.search("REPORTING_POINT", new String[] {"XYZ"}).get(0);
        Timestamp noon = Timestamp.valueOf("2010-04-01 12:30:00");
        // Timestamp.valueOf reads the text in the local zone, and adding the local offset gives
        // the instant of 12:30 UTC. The stored time must therefore be read as UTC.
        assertEquals(noon.getTime() + TimeZone.getDefault().getOffset(noon.getTime()), rp.getTime_available().getTime());

        // 緯度経度を持たない表、知らないグループ
        assertThrows(AdessCommonException.class, () -> access.search("BUSHO_MST", 35f, 36f, 139f, 140f));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> access.search("NO_SUCH", "0", "1"));
        assertEquals("cannof find table config : NO_SUCH", e.getMessage());
    }
}
