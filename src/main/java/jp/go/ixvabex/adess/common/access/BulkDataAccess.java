package jp.go.ixvabex.adess.common.access;

import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;

/**
 * 全件型のデータアクセス時に利用するアクセスインタフェース
 */
public interface BulkDataAccess extends Access {

    /**
     * 地上気象観測データ(自動観測)
     */
    public static final short AMEDAS = 10000;

    /**
     * 地上気象観測データ(10分値)（BUFR4形式）
     */
    public static final short AMEDAS_BUFR4 = 10050;

    /**
     * 地上気象観測集計値（日最大気温等）データ
     */
    public static final short AMEDAS_SUMLIST = 10051;

    /**
     * 地上気象観測データ（気象官署）（BUFR4形式）
     */
    public static final short AMEDAS_BUFR4_1 = 10052;

    /**
     * 気象庁地上気象観測データ(10分値)
     */
    public static final short AMEDAS_RAW_BUFR4 = 10090;

    /**
     * 気象庁地上気象観測データ(降水1時間値)
     */
    public static final short AMEDAS_RAW_BUFR4_RR = 10091;

    /**
     * 気象庁地上気象観測データ(雲量1時間値)
     */
    public static final short AMEDAS_RAW_BUFR4_CC = 10092;

    /**
     * 気象庁地上気象観測データ(10分値)
     * 気象官署
     */
    public static final short AMEDAS_RAW_BUFR4_1 = 10093;

    /**
     * 気象庁地上気象観測データ(降水1時間値)
     * 気象官署
     */
    public static final short AMEDAS_RAW_BUFR4_1_RR = 10094;

    /**
     * 気象庁地上気象観測データ(雲量1時間値)
     * 気象官署
     */
    public static final short AMEDAS_RAW_BUFR4_1_CC = 10095;

    /**
     * 気象庁地上気象観測データ(10分値と雲量、降水1時間値)
     */
    public static final short AMEDAS_RAW = 10099;

    /**
     * 解析雨量 AMEDAS合成
     */
    public static final short URYOSUII_AMEDAS = 10101;

    /**
     * 解析雨量 簡易解析雨量
     */
    public static final short URYOSUII_KASEN = 10102;

    /**
     * 解析雨量 道路
     */
    public static final short URYOSUII_DOURO = 10103;

    /**
     * 解析雨量 府県
     */
    public static final short URYOSUII_FUKEN = 10110;

    /**
     * 解析雨量 その他の解析雨量
     */
    public static final short URYOSUII_BUGAI = 10199;

    /**
     * 解析雨量(1時間) その他の解析雨量
     */
    public static final short URYOSUII_BUGAI1 = 10191;

    /**
     * 解析雨量(3時間) その他の解析雨量
     */
    public static final short URYOSUII_BUGAI2 = 10192;

    /**
     * 解析雨量(24時間) その他の解析雨量
     */
    public static final short URYOSUII_BUGAI3 = 10193;

    /**
     * 解析雨量全体
     */
    public static final short URYOSUII_ALL = 10100;

    /**
     * 解析雨量（算出式のもの）
     */
    public static final short URYOSUII_CALC = 10198;

    /*******************
     * 地上気象観測
     ******************/
    /**
     * 通常のSynopデータ(気象データ)
     */
    public static final short SYNOP_DMS = 10291;
    /**
     * 専業気象会社向けSynopデータ(気象データ)
     */
    public static final short SYNOP_FRN = 10292;

    /**
     * 船舶気象観測
     */
    public static final short SHIP = 10300;

    /**
     * 高層気象観測（陸地：Aタイプ）データ
     */
    public static final short TEMP_LAND_A = 10491;
    /**
     * 高層気象観測（陸地：Bタイプ）データ
     */
    public static final short TEMP_LAND_B = 10492;
    /**
     * 高層気象観測（陸地：Cタイプ）データ
     */
    public static final short TEMP_LAND_C = 10493;
    /**
     * 高層気象観測（陸地：Dタイプ）データ
     */
    public static final short TEMP_LAND_D = 10494;
    /**
     * 高層気象観測（陸地：海外）データ
     */
    public static final short TEMP_FRN_A = 10495;
    /**
     * 高層気象観測（陸地：海外）データ
     */
    public static final short TEMP_FRN_B = 10496;
    /**
     * 高層気象観測（陸地：海外）データ
     */
    public static final short TEMP_FRN_C = 10497;
    /**
     * 高層気象観測（陸地：海外）データ
     */
    public static final short TEMP_FRN_D = 10498;

    /**
     * 高層気象観測（船舶：Aタイプ）データ
     */
    public static final short TEMP_SHIP_A = 10591;
    /**
     * 高層気象観測（船舶：Bタイプ）データ
     */
    public static final short TEMP_SHIP_B = 10592;
    /**
     * 高層気象観測（船舶：Cタイプ）データ
     */
    public static final short TEMP_SHIP_C = 10593;
    /**
     * 高層気象観測（船舶：Dタイプ）データ
     */
    public static final short TEMP_SHIP_D = 10594;

    /**
     * 航空関連気象観測
     */
    public static final short METAR_DMS = 10691;
    /**
     * 航空関連気象観測：Metar-海外
     */
    public static final short METAR_FRN = 10692;
    /**
     * 航空関連気象観測：Speci
     */
    public static final short METAR_SPECI = 10693;
    /**
     * 航空関連気象観測：AutoMetar
     */
    public static final short METAR_AUTO = 10694;

    /**
     * 空港予報 airport weather forecast
     */
    public static final short TAF_DMS = 10791;
    /**
     * 空港予報 airport weather forecast 海外提供分
     */
    public static final short TAF_FRN = 10792;
    /**
     * 空港予報 airport weather forecast
     */
    public static final short TAF_S_DMS = 10793;

    /**
     * 重要気象情報
     */
    public static final short SIGMET_DMS = 10891;
    /**
     * 民間気象事業者向け重要気象情報
     */
    public static final short SIGMET_FRN = 10892;
    /**
     * 台風位置情報
     */
    public static final short ARMAD = 10893;

    /**
     * 国内航空機からの報告
     */
    public static final short AIREP_PIREP_DMS = 10991;
    /**
     * AIREP_DMS is a short alias with the same value, 10991, as AIREP_PIREP_DMS. Both names denote
     * one data type, so a switch on type can list only one of them as a case label, or it will not
     * compile. If one value changes, the other must change with it. All type codes here are short,
     * so any new code must stay at or below 32767.
     */
    public static final short AIREP_DMS = 10991; // 短縮名
    /**
     * 国外航空局からの報告
     */
    public static final short AIREP_PIREP_FRN = 10992;
    /**
     * AIREP_FRN is a short alias with the same value, 10992, as AIREP_PIREP_FRN. The same rule
     * applies: use only one of the two as a case label, and keep both values equal.
     */
    public static final short AIREP_FRN = 10992; // 短縮名
    /**
     * 航空機気象データ
     */
    public static final short ARS = 10993;

    /**
     * PIREP
     */
    public static final short PIREP = 10994;

    /**
     * コックピット気象通話回路
     */
    public static final short C_PIREP = 11000;

    /**
     * 重要気象情報 HRIT
     */
    public static final short WPF = 11100;
    /**
     * 重要気象情報 BUFRコード
     */
    public static final short WPF_BUFR = 11150;

    /**
     * The tide type code 12000 lies between the WPF block (11100, 11150) and the ACARS block
     * (13000). It must not reuse a code already taken by another constant in this interface.
     */
    public static final short TIDE = 12000;

    /**
     * 生データ
     */
    public static final short ACARS = 13000;

    /**
     * CPDLC 生データ。
     */
    public static final short CPDLC = 13100;

    /**
     * 流氷情報
     */
    public static final short RYUIKI_BUFR = 14000;

    /**
     * 流氷予報情報
     */
    public static final short RYUIKI_FC_BUFR = 14050;

    /**
     * BUFR形式流氷情報 811
     */
    public static final short RYUIKI_BUFR_1KM_811 = 14101;

    /**
     * BUFR形式流氷情報 812
     */
    public static final short RYUIKI_BUFR_1KM_812 = 14102;

    /**
     * BUFR形式流氷情報 813
     */
    public static final short RYUIKI_BUFR_1KM_813 = 14103;

    /**
     * BUFR形式流氷情報 821
     */
    public static final short RYUIKI_BUFR_1KM_821 = 14104;

    /**
     * BUFR形式流氷情報 822
     */
    public static final short RYUIKI_BUFR_1KM_822 = 14105;

    /**
     * BUFR形式流氷情報 830
     */
    public static final short RYUIKI_BUFR_1KM_830 = 14106;

    /**
     * BUFR形式流氷情報 840
     */
    public static final short RYUIKI_BUFR_1KM_840 = 14107;

    /**
     * BUFR形式流氷情報 850
     */
    public static final short RYUIKI_BUFR_1KM_850 = 14108;

    /**
     * BUFR形式流氷情報 860
     */
    public static final short RYUIKI_BUFR_1KM_860 = 14109;

    /**
     * BUFR形式流氷情報 870
     */
    public static final short RYUIKI_BUFR_1KM_870 = 14110;

    /**
     * BUFR形式流氷情報 880
     */
    public static final short RYUIKI_BUFR_1KM_880 = 14111;

    /**
     * BUFR形式流氷情報 890
     */
    public static final short RYUIKI_BUFR_1KM_890 = 14112;

    /**
     * BUFR形式流氷情報 900
     */
    public static final short RYUIKI_BUFR_1KM_900 = 14113;

    /**
     * BUFR形式流氷予報情報 1時間後 811
     */
    public static final short RYUIKI_BUFR_1KM_FC1H_811 = 14121;

    /**
     * BUFR形式流氷予報情報 1時間後 812
     */
    public static final short RYUIKI_BUFR_1KM_FC1H_812 = 14122;

    /**
     * BUFR形式流氷予報情報 1時間後 813
     */
    public static final short RYUIKI_BUFR_1KM_FC1H_813 = 14123;

    /**
     * BUFR形式流氷予報情報 1時間後 821
     */
    public static final short RYUIKI_BUFR_1KM_FC1H_821 = 14124;

    /**
     * BUFR形式流氷予報情報 1時間後 822
     */
    public static final short RYUIKI_BUFR_1KM_FC1H_822 = 14125;

    /**
     * BUFR形式流氷予報情報 1時間後 830
     */
    public static final short RYUIKI_BUFR_1KM_FC1H_830 = 14126;

    /**
     * BUFR形式流氷予報情報 1時間後 840
     */
    public static final short RYUIKI_BUFR_1KM_FC1H_840 = 14127;

    /**
     * BUFR形式流氷予報情報 1時間後 850
     */
    public static final short RYUIKI_BUFR_1KM_FC1H_850 = 14128;

    /**
     * BUFR形式流氷予報情報 1時間後 860
     */
    public static final short RYUIKI_BUFR_1KM_FC1H_860 = 14129;

    /**
     * BUFR形式流氷予報情報 1時間後 870
     */
    public static final short RYUIKI_BUFR_1KM_FC1H_870 = 14130;

    /**
     * BUFR形式流氷予報情報 1時間後 880
     */
    public static final short RYUIKI_BUFR_1KM_FC1H_880 = 14131;

    /**
     * BUFR形式流氷予報情報 1時間後 890
     */
    public static final short RYUIKI_BUFR_1KM_FC1H_890 = 14132;

    /**
     * BUFR形式流氷予報情報 1時間後 900
     */
    public static final short RYUIKI_BUFR_1KM_FC1H_900 = 14133;

    /**
     * BUFR形式流氷予報情報 6時間後 811
     */
    public static final short RYUIKI_BUFR_1KM_FC6H_811 = 14141;

    /**
     * BUFR形式流氷予報情報 6時間後 812
     */
    public static final short RYUIKI_BUFR_1KM_FC6H_812 = 14142;

    /**
     * BUFR形式流氷予報情報 6時間後 813
     */
    public static final short RYUIKI_BUFR_1KM_FC6H_813 = 14143;

    /**
     * BUFR形式流氷予報情報 6時間後 821
     */
    public static final short RYUIKI_BUFR_1KM_FC6H_821 = 14144;

    /**
     * BUFR形式流氷予報情報 6時間後 822
     */
    public static final short RYUIKI_BUFR_1KM_FC6H_822 = 14145;

    /**
     * BUFR形式流氷予報情報 6時間後 830
     */
    public static final short RYUIKI_BUFR_1KM_FC6H_830 = 14146;

    /**
     * BUFR形式流氷予報情報 6時間後 840
     */
    public static final short RYUIKI_BUFR_1KM_FC6H_840 = 14147;

    /**
     * BUFR形式流氷予報情報 6時間後 850
     */
    public static final short RYUIKI_BUFR_1KM_FC6H_850 = 14148;

    /**
     * BUFR形式流氷予報情報 6時間後 860
     */
    public static final short RYUIKI_BUFR_1KM_FC6H_860 = 14149;

    /**
     * BUFR形式流氷予報情報 6時間後 870
     */
    public static final short RYUIKI_BUFR_1KM_FC6H_870 = 14150;

    /**
     * BUFR形式流氷予報情報 6時間後 880
     */
    public static final short RYUIKI_BUFR_1KM_FC6H_880 = 14151;

    /**
     * BUFR形式流氷予報情報 6時間後 890
     */
    public static final short RYUIKI_BUFR_1KM_FC6H_890 = 14152;

    /**
     * BUFR形式流氷予報情報 6時間後 900
     */
    public static final short RYUIKI_BUFR_1KM_FC6H_900 = 14153;

    /**
     * 与えられた時間条件に一致する観測時刻のListを取得する
     *
     * @param type      データ種別
     * @param dataStart タイムスタンプの下限
     * @param dataEnd   タイムスタンプの上限
     * @return 観測時刻のリスト
     * @throws AdessCommonException ストレージデータ取得に異常があった場合
     */
    public List getObservationTimeList(short type, Date dataStart, Date dataEnd)
            throws AdessCommonException;

    /**
     * 与えられた時間条件に一致する要素の値を取得する
     *
     * @param type      データ種別
     * @param dataStart タイムスタンプの下限
     * @param dataEnd   タイムスタンプの上限
     * @return 検索結果のリスト
     * @throws AdessCommonException ストレージデータ取得に異常があった場合
     */
    public List search(short type, Date dataStart, Date dataEnd)
            throws AdessCommonException;

    /**
     * 与えられた時間条件に一致する要素の指定されたキーに一致する値を取得する。
     *
     * @param type      データ種別
     * @param dataStart タイムスタンプの下限
     * @param dataEnd   タイムスタンプの上限
     * @param element   データ要素種別
     * @param keys      キーとなるパラメータ
     * @return 検索結果のリスト
     * @throws AdessCommonException ストレージデータ取得に異常があった場合
     */
    public List search(short type, Date dataStart, Date dataEnd,
                       String element, String keys) throws AdessCommonException;

    /**
     * 与えられた時間条件に一致する要素の指定されたキーに一致する値を取得する。
     *
     * @param type      データ種別
     * @param dataStart タイムスタンプの下限
     * @param dataEnd   タイムスタンプの上限
     * @param keys      キーとなるパラメータ
     * @return 検索結果のリスト
     * @throws AdessCommonException ストレージデータ取得に異常があった場合
     */
    public List search(short type, Date dataStart, Date dataEnd, String[] keys)
            throws AdessCommonException;

    /**
     * 与えられた時間条件に一致する対象範囲の値を取得する
     *
     * @param type         データ種別
     * @param dataStart    タイムスタンプの下限
     * @param dataEnd      タイムスタンプの上限
     * @param lowerlat     対象範囲:緯度の下限（十進法）
     * @param upperlat     対象範囲:緯度の上限（十進法）
     * @param lowerlon     対象範囲:経度の下限（十進法）
     * @param upperlon     対象範囲:経度の上限（十進法）
     * @return 検索結果のリスト
     * @throws AdessCommonException ストレージデータ取得に異常があった場合
     */
    public List search(short type, Date dataStart, Date dataEnd,
                       float lowerlat, float upperlat, float lowerlon, float upperlon)
            throws AdessCommonException;

    /**
     * <p/>
     * 指定時刻範囲の指定観測地点の要素が最大となる時のデータを取る。
     * <p/>
     * 共通メソッド。最高気温、最高湿度、最大風速、最大降水強度とか。
     *
     * @param type      データ種別
     * @param dataStart タイムスタンプの下限
     * @param dataEnd   タイムスタンプの上限
     * @param keys      キーとなるパラメータ
     * @return 検索結果のリスト
     * @throws AdessCommonException ストレージデータ取得に異常があった場合
     */
    public List maxsearch(short type, Date dataStart, Date dataEnd, String keys)
            throws AdessCommonException;


    /**
     * <p/>
     * 指定時刻範囲の指定観測地点の要素が最小となる時のデータを取る。
     * <p/>
     * 共通メソッド。最低気温、最低湿度とか。
     *
     * @param type      データ種別
     * @param dataStart タイムスタンプの下限
     * @param dataEnd   タイムスタンプの上限
     * @param keys      キーとなるパラメータ
     * @return 検索結果のリスト
     * @throws AdessCommonException ストレージデータ取得に異常があった場合
     */
    public List minsearch(short type, Date dataStart, Date dataEnd, String keys)
            throws AdessCommonException;


    /**
     * <p/>
     * 指定時刻範囲の指定観測地点の要素が最大となる時のデータを取る。
     * <p/>
     * 共通メソッド。最高気温、最高湿度、最大風速、最大降水強度とか。
     *
     * @param type      データ種別
     * @param dataStart タイムスタンプの下限
     * @param dataEnd   タイムスタンプの上限
     * @param key       キーとなるパラメータ
     * @param top       検索対象の最初の要素名
     * @param bottom    検索対象の最後の要素名
     * @return 検索結果のリスト
     * @throws AdessCommonException ストレージデータ取得に異常があった場合
     */
    public List maxsearch(short type, Date dataStart, Date dataEnd,
                          String key, String top, String bottom)
            throws AdessCommonException;


    /**
     * <p/>
     * 指定時刻範囲の指定観測地点の要素が最小となる時のデータを取る。
     * <p/>
     * 共通メソッド。最低気温、最低湿度とか。
     *
     * @param type      データ種別
     * @param dataStart タイムスタンプの下限
     * @param dataEnd   タイムスタンプの上限
     * @param key       キーとなるパラメータ
     * @param top       検索対象の最初の要素名
     * @param bottom    検索対象の最後の要素名
     * @return 検索結果のリスト
     * @throws AdessCommonException ストレージデータ取得に異常があった場合
     */
    public List minsearch(short type, Date dataStart, Date dataEnd,
                          String key, String top, String bottom)
            throws AdessCommonException;


    /**
     * <p/>
     * 指定時刻範囲の指定観測地点リストの要素が最大となる時のデータを取る。
     * <p/>
     * 共通メソッド。最高気温、最高湿度、最大風速、最大降水強度とか。
     *
     * @param type      データ種別
     * @param dataStart タイムスタンプの下限
     * @param dataEnd   タイムスタンプの上限
     * @param key       キーとなるパラメータ
     * @param keys      検索対象の要素名
     * @return 検索結果のリスト
     * @throws AdessCommonException ストレージデータ取得に異常があった場合
     */
    public List maxsearch(short type, Date dataStart, Date dataEnd,
                          String key, String[] keys)
            throws AdessCommonException;


    /**
     * <p/>
     * 指定時刻範囲の指定観測地点リストの要素が最小となる時のデータを取る。
     * <p/>
     * 共通メソッド。最低気温、最低湿度とか。
     *
     * @param type      データ種別
     * @param dataStart タイムスタンプの下限
     * @param dataEnd   タイムスタンプの上限
     * @param key       キーとなるパラメータ
     * @param keys      検索対象の要素名
     * @return 検索結果のリスト
     * @throws AdessCommonException ストレージデータ取得に異常があった場合
     */
    public List minsearch(short type, Date dataStart, Date dataEnd,
                          String key, String[] keys)
            throws AdessCommonException;

    /**
     * ファイル検索するメソッド
     *
     * @param type     データ種別
     * @param fileName 取得するデータファイル名
     * @return 検索結果のリスト
     * @throws AdessCommonException ストレージデータ取得に異常があった場合
     */
    public List filesearch(short type, String fileName)
            throws AdessCommonException;

    /**
     * その種別に該当するデータが存在するか問い合わせる。
     *
     * @param type データ種別
     * @return type種別のデータストレージが存在していたらtrue存在しない場合false
     */
    public boolean hasData(short type);

    /**
     * データベースアクセス を設定する。
     *
     * @param dba データベースアクセス
     */
    public void setDatabaseAccess(DatabaseAccess dba);

}
