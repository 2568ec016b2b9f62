package jp.go.ixvabex.adess.common.access.develop;

import static jp.go.ixvabex.adess.common.event.develop.DevelopDBAmedasCalcDBWriterTest.calc;
import static jp.go.ixvabex.adess.common.event.develop.DevelopDBAmedasCalcDBWriterTest.raw;
import static jp.go.ixvabex.adess.common.event.develop.DevelopDBAmedasCalcDBWriterTest.time;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.DevelopDb;
import jp.go.ixvabex.adess.common.access.BulkData;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;

/**
 * 地点観測値 (L3) の DB 種別: CommonClassFactory.getBulkDataAccess() で時刻・地点 (範囲・リスト・緯度経度) の検索、
 * 最大・最小の検索、観測時刻の一覧。
 */
class DevelopDBBulkDataAccessHandlerTest {

    static final String[] LIST = {"99711", "99713"};

    /** 検索結果を時刻・地点の順に並べた "地点@分" の並び。 */
    static String keys(List list) {
        Collections.sort(list);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            BulkData d = (BulkData) list.get(i);
            sb.append(i == 0 ? "" : " ").append(d.getLocationCode()).append('@').append(d.getObservationTime().getTime() / 60000 % 60);
        }
        return sb.toString();
    }

    @Test
    void amedasCalcAndRawRows() throws Exception {
        Date t1 = time("203005010000");
        Date t2 = time("203005010010");
        DevelopDb.execute("DELETE FROM amedas WHERE locationcode LIKE '9971_'",
            "DELETE FROM JMA_DATA_AMEDAS_CALC WHERE LOCATIONCODE LIKE '9971_'",
            "DELETE FROM JMA_DATA_AMEDAS_OBS WHERE OBSERVATIONTIME BETWEEN '2030-05-01 00:00' AND '2030-05-01 00:10'",
            "INSERT INTO JMA_DATA_AMEDAS_OBS VALUES ('2030-05-01 00:00'), ('2030-05-01 00:10')");
        int[] temp = {2800, 2810, 2790, 2850, 2700, 2600};
        for (int i = 0; i < 6; i++) {
            String code = "9971" + (1 + i % 3);
            Date t = i < 3 ? t1 : t2;
            DevelopDb.execute(calc(code, t, 0, temp[i], 0, 0, 0, 0, 0), raw(code, t, 0, temp[i], 0, 0));
        }
        DevelopDb.execute("UPDATE JMA_DATA_AMEDAS_CALC SET LATITUDE = 43 WHERE LOCATIONCODE = '99713'",
            "UPDATE amedas SET latitude = 43 WHERE locationcode = '99713'");
        BulkDataAccess access = CommonClassFactory.getBulkDataAccess();

        // 10000: 演算値の表 JMA_DATA_AMEDAS_CALC
        assertEquals("99711@0 99712@0 99711@10 99712@10", keys(access.search((short) 10000, t1, t2, "99711", "99712")));
        assertEquals("99711@0 99713@0 99711@10 99713@10", keys(access.search((short) 10000, t1, t2, LIST)));
        assertEquals("99713@0 99713@10", keys(access.search((short) 10000, t1, t2, 42f, 44f, 139f, 140f)));
        List max = access.maxsearch((short) 10000, t1, t2, "TEMPERATURE", LIST);
        assertEquals("99713@0 99711@10", keys(max));
        assertEquals(2850, ((BulkData) max.get(1)).getElement(16));
        assertEquals("99711@0 99712@10", keys(access.minsearch((short) 10000, t1, t2, "TEMPERATURE", "99711", "99712")));
        assertEquals(2, access.getObservationTimeList((short) 10000, t1, t2).size());

        // 10099: 10 分値の表 amedas (bufrkind 10000)
        List rows = access.search((short) 10099, t1, t2, "99711", "99712");
        assertEquals("99711@0 99712@0 99711@10 99712@10", keys(rows));
        assertEquals(2810, ((BulkData) rows.get(1)).getElement(16));
        assertEquals("99711@0 99713@0 99711@10 99713@10", keys(access.search((short) 10099, t1, t2, LIST)));
        assertEquals("99713@0 99713@10", keys(access.search((short) 10099, t1, t2, 42f, 44f, 139f, 140f)));
        assertEquals(t2, access.getObservationTimeList((short) 10099, t1, t2).get(1));
    }
}
