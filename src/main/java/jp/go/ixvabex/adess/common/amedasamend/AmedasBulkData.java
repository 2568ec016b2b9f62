package jp.go.ixvabex.adess.common.amedasamend;

/**
 * このクラスは気象官署データを表します。このクラスで定義されているデータは、インターフェスBulkDataと同じものです。
 */
interface AmedasBulkData {
    /** 都道府県番号 */
    public final static int PREF_NUMBER = 0;
    /** 観測地点番号 */
    public final static int POINT_NUMBER = 1;
    /** 年 */
    public final static int YEAR = 2;
    /** 月 */
    public final static int MONTH = 3;
    /** 日 */
    public final static int DATE = 4;
    /** 時 */
    public final static int HOUR = 5;
    /** 分 */
    public final static int MINUTE = 6;
    /** 情報源 */
    public final static int INFORMATION = 7;
    /** 降水量期間 */
    public final static int RAINFALL_PERIOD = 8;
    /** 降水量累計 */
    public final static int RAINFALL_TOTAL = 9;
    /** 降水量観測データ */
    public final static int RAINFALL_METER = 10;
    /** 降水量品質データ */
    public final static int RAINFALL_AQC = 11;
    /** 風向 */
    public final static int WIND_DIRECTION = 12;
    /** 風速 */
    public final static int WIND_SPEED = 13;
    /** 風関連品質データ */
    public final static int WIND_DIR_AQC = 14;
    /** 風関連品質データ */
    public final static int WIND_SPEED_AQC = 15;
    /** 気温 */
    public final static int TEMPERATURE = 16;
    /** 気温関連品質データ */
    public final static int TEMPERATURE_AQC = 17;
    /** 日照時間期間 */
    public final static int DAYLIGHT_PERIOD = 18;
    /** 日照時間累計 */
    public final static int DAYLIGHT_TOTAL = 19;
    /** 日照時間観測データ */
    public final static int DAYLIGHT_METER = 20;
    /** 日照時間品質データ */
    public final static int DAYLIGHT_AQC = 21;
    /** 積雪量 */
    public final static int SNOWFALL = 22;
    /** 積雪量品質データ */
    public final static int SNOWFALL_AQC = 23;
    /** 10分間降水量 */
    public final static int RAINFALL_10MIN = 24;
    /** 1時間降水量積算値 */
    public final static int RAINFALL_1HOUR_TOTAL = 25;
    /** 3時間降水量積算値 */
    public final static int RAINFALL_3HOUR_TOTAL = 26;
    /** 24時間降水量積算値 */
    public final static int RAINFALL_24HOUR_TOTAL = 27;
    /** 日降水量積算値 */
    public final static int RAINFALL_DAY_TOTAL = 28;
    /** 1時間積雪差分データ */
    public final static int SNOWFALL_1HOUR_DIFF = 29;
    /** 3時間積雪差分データ */
    public final static int SNOWFALL_3HOUR_DIFF = 30;
    /** 6時間積雪差分データ */
    public final static int SNOWFALL_6HOUR_DIFF = 31;
    /** 12時間積雪差分データ */
    public final static int SNOWFALL_12HOUR_DIFF = 32;
    /** 24時間積雪差分データ */
    public final static int SNOWFALL_24HOUR_DIFF = 33;
    /** 日積雪差分データ */
    public final static int SNOWFALL_DAY_DIFF = 34;
    /** 日中積雪差分データ */
    public final static int SNOWFALL_DAYTIME_DIFF = 35;
    /** 日中積雪差分２データ */
    public final static int SNOWFALL_DAYTIME_DIFF2 = 36;
    /** 6時間降水量積算値 */
    public final static int RAINFALL_6HOUR_TOTAL = 37;
    /** 12時間降水量積算値 */
    public final static int RAINFALL_12HOUR_TOTAL = 38;
    /** 予備3 */
    public final static int RESERVED3 = 39;
    /** 予備4 */
    public final static int RESERVED4 = 40;
    /** 予備5 */
    public final static int RESERVED5 = 41;
    /** 予備6 */
    public final static int RESERVED6 = 42;
    /** 昼間 1時間積算日照時間 */
    public final static int DAYLIGHT_DAY_1HOUR_TOTAL = 43;
    /** 日最高気温 */
    public final static int MAXIMUM_TEMPERATURE = 44;
    /** 日最低気温 */
    public final static int MINIMUM_TEMPERATURE = 45;
    /** 日積算日照時間 */
    public final static int DAYLIGHT_DAY_TOTAL = 46;
}
