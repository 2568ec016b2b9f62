/*
 * Serves AMEDAS station-number lookups from OBSMASTER records fetched through the wrapped
 * TableAccess, converting each kept record with toAmedasNumber; any other group id is passed
 * straight to that wrapped access. The code searches query OBSMASTER by two-character key
 * prefixes. They then keep only records whose code equals, or lies between, the keys with a
 * leading "1". The latitude/longitude search keeps records whose org value is 1. The wrapped
 * access is the only state, and every call shares it, including addParameter.
 */
package jp.go.ixvabex.adess.common.access.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.TableAccess;

/**
 * OBSMASTERテーブルから「アメダス地点番号」データ（{@link AmedasNumber}）を取得するための機能を実装する。<br>
 * 
 * このクラスは{@link TableAccess}インターフェースを実装しているが、<br>
 * 渡された所地点グループIDが「AMEDAS_NUMBER」（アメダス地点番号）の場合のみ、<br>
 * OBSMASTERテーブルから「アメダス地点番号」データ（{@link AmedasNumber}）を取得する。<br>
 * 所地点グループIDが「AMEDAS_NUMBER」以外の場合は、このクラスのコンストラクタに渡された<br>
 * {@link TableAccess}のメソッドに処理を移譲する。<br>
 * 緯度経度による検索では、org値が1（アメダス）のレコードのみを返す。<br>
 */
public class AmedasFromObsmaterAccess implements TableAccess {

    /**
	 * OBSMASTERから正しいレコードを返す以外の処理を移譲するDAO。<br>
	 */
    private final TableAccess access;

    // コンストラクタ以下のメソッドは、javadocコメントを省略する
    public AmedasFromObsmaterAccess(TableAccess access) {
	this.access = access;
    }

    /**
     * Both keys need at least two characters, or substring throws. Example: keys "44132" and
     * "44999" query OBSMASTER with "44" to "44", then keep codes from "144132" to "144999" by
     * String.compareTo, which is character order, not numeric order.
     */
    public List search(String group, String startKeyName, String endKeyName) throws AdessCommonException {
        // A null group does not equal "AMEDAS_NUMBER", so it also goes to the wrapped access.
        if (!"AMEDAS_NUMBER".equals(group)) {
            return access.search(group, startKeyName, endKeyName);
        }

        String start = startKeyName.substring(0, 2);
        String end = endKeyName.substring(0, 2);

        List list = access.search("OBSMASTER", start, end);
        List ret = new ArrayList(list.size());
        String obsStartName = "1" + startKeyName;
        String obsEndName = "1" + endKeyName;
        for (int i=0; i<list.size(); i++) {
            Obsmaster obs = (Obsmaster)list.get(i);
            String code = obs.getCode();
            if ((code.compareTo(obsStartName) >= 0) && 
                (code.compareTo(obsEndName) <= 0) ) {

                AmedasNumber amedas = toAmedasNumber(obs);
                ret.add(amedas);
            }
        }

        return ret;
    }

    /**
     * Each key's first two characters go into a HashSet, so "44132" and "44136" give the single
     * prefix "44", and OBSMASTER is queried with the distinct prefixes. A record is kept only when
     * its code exactly equals "1" plus a key. Results follow the wrapped access's order, and
     * repeating a key in keyName does not repeat a result.
     */
    public List search(String group, String[] keyName) throws AdessCommonException {
        if (!"AMEDAS_NUMBER".equals(group)) {
            return access.search(group, keyName);
        }

        String[] obsKeyName = new String[keyName.length];
        Set set = new HashSet();
        for (int i=0; i<keyName.length; i++) {
            obsKeyName[i] = "1" + keyName[i];
            set.add(keyName[i].substring(0, 2));
        }
        String[] prefArray = (String[])set.toArray(new String[0]);

        List list = access.search("OBSMASTER", prefArray);
        List ret = new ArrayList(list.size());
        List obsKeys = Arrays.asList(obsKeyName);
        for (int i=0; i<list.size(); i++) {
            Obsmaster obs = (Obsmaster)list.get(i);
            String code = obs.getCode();
            if (obsKeys.contains(code)) {
                AmedasNumber amedas = toAmedasNumber(obs);
                ret.add(amedas);
            }
        }

        return ret;
    }

    public List search(String group, float southLatitude, float northLatitude,
                       float westLongitude, float eastLongitude) 
    throws AdessCommonException {

        if (!"AMEDAS_NUMBER".equals(group)) {
            return access.search(group, 
                    southLatitude, northLatitude, westLongitude, eastLongitude);
        }
        
        // Bounding-box filtering is left to the wrapped OBSMASTER search; this method only drops
        // records whose org is not 1.
        List list = access.search("OBSMASTER", 
                southLatitude, northLatitude, westLongitude, eastLongitude);

        List ret = new ArrayList(list.size());
        for (int i=0; i<list.size(); i++) {
            Obsmaster obs = (Obsmaster)list.get(i);
            if (obs.getOrg() == 1) {
                AmedasNumber amedas = toAmedasNumber(obs);
                ret.add(amedas);
            }
        }

        return ret;
    }

    /**
     * Forwarded for every group, without the AMEDAS_NUMBER check the search methods make.
     */
    public void addParameter(String key, String value) {
        access.addParameter(key, value);
    }

    /**
     * The code must parse as an int, or parseInt throws NumberFormatException. Example: code
     * "144132" gives station 44132 and prefecture 44132 / 1000 = 44. The shift pair is set to
     * NO_VALUE, and the WMO number and snow point code to -9999.
     */
    public static AmedasNumber toAmedasNumber(Obsmaster obs) {
        // OBSMASTERのコードは地点番号の先頭に"1"が付くため、下5桁を地点番号とする
        int code = Integer.parseInt(obs.getCode()) % 100000;
        AmedasNumber amedas = new AmedasNumber(code);
        amedas.setLatitude(obs.getLatitude());
        amedas.setLongitude(obs.getLongitude());
        amedas.setNameKanji(obs.getName());
        amedas.setNameKana(obs.getNameKana());
        amedas.setAltitude(obs.getAltitude());
        amedas.setAnemometerHeight(obs.getAnemometerHeight());
        amedas.setShiftLatitude(AmedasNumber.NO_VALUE);
        amedas.setShiftLongitude(AmedasNumber.NO_VALUE);
        amedas.setStartObsDate(obs.getStartObsDate());
        amedas.setEndObsDate(obs.getEndObsDate());
        amedas.setPrefectureCode(code / 1000);
        amedas.setWmoNumber(-9999);
        amedas.setSnowPointCode(-9999);

        // 雪・日照・気温の観測有無から観測所の種類を決める
        int temp = obs.getTemperatureFlag();
        int sun = obs.getSunshineFlag();
        int snow = obs.getSnowFlag();

        // The flags are checked snow, then sunshine, then temperature, and the first one equal to
        // 1 wins: snow 0, sunshine 1, temperature 1 gives 2. No flag set leaves 3.
        int type = 3;
        if (snow == 1) {
            type = 5;
        } else if (sun == 1) {
            type = 2;
        } else if (temp == 1) {
            type = 6;
        } 
        amedas.setStationType(type);

        return amedas;
    }


}
