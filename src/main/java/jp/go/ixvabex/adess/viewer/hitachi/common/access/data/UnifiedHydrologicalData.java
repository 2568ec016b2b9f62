package jp.go.ixvabex.adess.viewer.hitachi.common.access.data;

import java.util.Date;

/**
 * <p>タイトル: UnifiedHydrologicalData</p>
 * <p>説明: 統一河川テーブル データクラス</p>
 */
public class UnifiedHydrologicalData {

    /** 機関 */
    private int organization;
    /** 地点コード */
    private int locationCode;
    /** 都道府県番号 */
    private int prefNumber;
    /** 緯度 */
    private float latitude;
    /** 経度 */
    private float longitude;
    /** 標高 */
    private float altitude;
    /** 日時 */
    private Date datetime;
    /** データ種別 */
    private int dataType;
    /** 故障内容 */
    private int troubleIndex;

    /** 気温・露点温度・ＳＳＴ */
    private float temperature;
    /** 気温・露点温度・ＳＳＴ異常値フラグ */
    private int temperatureAqc;
    /** 積雪 */
    private float fallenSnowDepth;
    /** 積雪異常値フラグ */
    private int fallenSnowDepthAqc;
    /** 水位 */
    private float waterLevel;
    /** 水位異常値フラグ */
    private int waterLevelAqc;
    /** 流量 */
    private double flowmeter;
    /** 流量異常値フラグ */
    private int flowmeterAqc;
    /** 潮位 */
    private float tide;
    /** 潮位異常値フラグ */
    private int tideAqc;
    /** センサー状況 */
    private int sensorCondition;
    /** 自動観測現在天気 */
    private int autoPresentWeather;
    /** 自動観測現在天気異常値フラグ */
    private int autoPresentWeatherAqc;

    /** 降水（期間1） */
    private int precip1PeriodMM;
    /** 降水量（期間1） */
    private float precip1Value;
    /** 降水量（期間1）異常値フラグ */
    private int precip1Aqc;
    /** 降水（期間2） */
    private int precip2PeriodMM;
    /** 降水量（期間2） */
    private float precip2Value;
    /** 降水量（期間2）異常値フラグ */
    private int precip2Aqc;

    /** 積雪深の変化判定時間 */
    private int fallenSnowDepthPeriodMM;
    /** 積雪深の変化 */
    private float fallenSnowDepthDiff;
    /** 積雪深の変化異常値フラグ */
    private int fallenSnowDepthDiffAqc;

    /** 平均風向風速（種別） */
    private int windPeriodType;
    /** 平均風向風速（期間） */
    private int windPeriodMM;
    /** 平均風向 */
    private int windDirection;
    /** 平均風向異常値フラグ */
    private int windDirectionAqc;
    /** 平均風速 */
    private float windSpeed;
    /** 平均風速異常値フラグ */
    private int windSpeedAqc;
    /** 最大風向風速（種別） */
    private int maxWindPeriodType;
    /** 最大風向風速（期間） */
    private int maxWindPeriodMM;
    /** 最大風向 */
    private int maxWindDirection;
    /** 最大風向異常値フラグ */
    private int maxWindDirectionAqc;
    /** 最大風速 */
    private float maxWindSpeed;
    /** 最大風速異常値フラグ */
    private int maxWindSpeedAqc;

    /** 日照時間（期間） */
    private int brightSunshinePeriodMM;
    /** 日照時間 */
    private int brightSunshineTime;
    /** 日照時間異常値フラグ */
    private int brightSunshineTimeAqc;

    /**
     * Unlike the other observed values, horizontal visibility has no matching Aqc flag field, so
     * no anomaly flag travels with it in this record. It is also held as an int rather than a
     * float.
     */
    private int horizontalVisibility;

    /**
     * 機関を取得する。
     * @return 機関
     */
    public int getOrganization() {
        // All int and float fields here start at 0 and nothing in this class marks a field as
        // unset. A 0 read back therefore cannot be told apart from a value that was never set.
        return organization;
    }

    /**
     * 地点コードを取得する。
     * @return 地点コード
     */
    public int getLocationCode() {
        return locationCode;
    }

    /**
     * 都道府県番号を取得する。
     * @return 都道府県番号
     */
    public int getPrefNumber() {
        return prefNumber;
    }

    /**
     * 緯度を取得する。
     * @return 緯度
     */
    public float getLatitude() {
        return latitude;
    }

    /**
     * 経度を取得する。
     * @return 経度
     */
    public float getLongitude() {
        return longitude;
    }

    /**
     * 標高を取得する。
     * @return 標高
     */
    public float getAltitude() {
        return altitude;
    }

    /**
     * 日時を取得する。
     * @return 日時
     */
    public Date getDatetime() {
        // Returns the stored Date object itself, not a copy. java.util.Date is mutable, so a
        // caller that changes the returned object changes this record as well. The value is null
        // until setDatetime is called.
        return datetime;
    }

    /**
     * データ種別を取得する。
     * @return データ種別
     */
    public int getDataType() {
        return dataType;
    }

    /**
     * 故障内容を取得する。
     * @return 故障内容
     */
    public int getTroubleIndex() {
        return troubleIndex;
    }

    /**
     * 気温・露点温度・ＳＳＴを取得する。
     * @return 気温・露点温度・ＳＳＴ
     */
    public float getTemperature() {
        return temperature;
    }

    /**
     * 気温・露点温度・ＳＳＴ異常値フラグを取得する。
     * @return 気温・露点温度・ＳＳＴ異常値フラグ
     */
    public int getTemperatureAqc() {
        // Each measured value has its own Aqc flag held in a separate field. Setting a value never
        // touches its flag, so a caller filling this record must set both, or the flag stays 0.
        return temperatureAqc;
    }

    /**
     * 積雪を取得する。
     * @return 積雪
     */
    public float getFallenSnowDepth() {
        return fallenSnowDepth;
    }

    /**
     * 積雪異常値フラグを取得する。
     * @return 積雪異常値フラグ
     */
    public int getFallenSnowDepthAqc() {
        return fallenSnowDepthAqc;
    }

    /**
     * 水位を取得する。
     * @return 水位
     */
    public float getWaterLevel() {
        return waterLevel;
    }

    /**
     * 水位異常値フラグを取得する。
     * @return 水位異常値フラグ
     */
    public int getWaterLevelAqc() {
        return waterLevelAqc;
    }

    /**
     * 流量を取得する。
     * @return 流量
     */
    public double getFlowmeter() {
        // Flow is the only measured value held as a double; the other measured values are float.
        // Code that copies it into a float loses precision.
        return flowmeter;
    }

    /**
     * 流量異常値フラグを取得する。
     * @return 流量異常値フラグ
     */
    public int getFlowmeterAqc() {
        return flowmeterAqc;
    }

    /**
     * 潮位を取得する。
     * @return 潮位
     */
    public float getTide() {
        return tide;
    }

    /**
     * 潮位異常値フラグを取得する。
     * @return 潮位異常値フラグ
     */
    public int getTideAqc() {
        return tideAqc;
    }

    /**
     * センサー状況を取得する。
     * @return センサー状況
     */
    public int getSensorCondition() {
        return sensorCondition;
    }

    /**
     * 自動観測現在天気を取得する。
     * @return 自動観測現在天気
     */
    public int getAutoPresentWeather() {
        return autoPresentWeather;
    }

    /**
     * 自動観測現在天気異常値フラグを取得する。
     * @return 自動観測現在天気異常値フラグ
     */
    public int getAutoPresentWeatherAqc() {
        return autoPresentWeatherAqc;
    }

    /**
     * 降水（期間1）を取得する。
     * @return 降水（期間1）
     */
    public int getPrecip1PeriodMM() {
        // The period and the amount for precipitation 1 are independent fields, and nothing here
        // ties one to the other. Callers must set and read them as a pair themselves; the same
        // holds for precipitation 2, snow depth change and the wind groups.
        return precip1PeriodMM;
    }

    /**
     * 降水量（期間1）を取得する。
     * @return 降水量
     */
    public float getPrecip1Value() {
        return precip1Value;
    }

    /**
     * 降水量（期間1）異常値フラグを取得する。
     * @return 降水量異常値フラグ
     */
    public int getPrecip1Aqc() {
        return precip1Aqc;
    }

    /**
     * 降水（期間2）を取得する。
     * @return 降水（期間2）
     */
    public int getPrecip2PeriodMM() {
        return precip2PeriodMM;
    }

    /**
     * 降水量（期間2）を取得する。
     * @return 降水量
     */
    public float getPrecip2Value() {
        return precip2Value;
    }

    /**
     * 降水量（期間2）異常値フラグを取得する。
     * @return 降水量異常値フラグ
     */
    public int getPrecip2Aqc() {
        return precip2Aqc;
    }

    /**
     * 積雪深の変化判定時間を取得する。
     * @return 積雪深の変化判定時間
     */
    public int getFallenSnowDepthPeriodMM() {
        return fallenSnowDepthPeriodMM;
    }

    /**
     * 積雪深の変化を取得する。
     * @return 積雪深の変化
     */
    public float getFallenSnowDepthDiff() {
        return fallenSnowDepthDiff;
    }

    /**
     * 積雪深の変化異常値フラグを取得する。
     * @return 積雪深の変化異常値フラグ
     */
    public int getFallenSnowDepthDiffAqc() {
        return fallenSnowDepthDiffAqc;
    }

    /**
     * 平均風向風速（種別）を取得する。
     * @return 平均風向風速（種別）
     */
    public int getWindPeriodType() {
        return windPeriodType;
    }

    /**
     * 平均風向風速（期間）を取得する。
     * @return 平均風向風速（期間）
     */
    public int getWindPeriodMM() {
        return windPeriodMM;
    }

    /**
     * 平均風向を取得する。
     * @return 平均風向
     */
    public int getWindDirection() {
        return windDirection;
    }

    /**
     * 平均風向異常値フラグを取得する。
     * @return 平均風向異常値フラグ
     */
    public int getWindDirectionAqc() {
        return windDirectionAqc;
    }

    /**
     * 平均風速を取得する。
     * @return 平均風速
     */
    public float getWindSpeed() {
        return windSpeed;
    }

    /**
     * 平均風速異常値フラグを取得する。
     * @return 平均風速異常値フラグ
     */
    public int getWindSpeedAqc() {
        return windSpeedAqc;
    }

    /**
     * 最大風向風速（種別）を取得する。
     * @return 最大風向風速（種別）
     */
    public int getMaxWindPeriodType() {
        return maxWindPeriodType;
    }

    /**
     * 最大風向風速（期間）を取得する。
     * @return 最大風向風速（期間）
     */
    public int getMaxWindPeriodMM() {
        return maxWindPeriodMM;
    }

    /**
     * 最大風向を取得する。
     * @return 最大風向
     */
    public int getMaxWindDirection() {
        return maxWindDirection;
    }

    /**
     * 最大風向異常値フラグを取得する。
     * @return 最大風向異常値フラグ
     */
    public int getMaxWindDirectionAqc() {
        return maxWindDirectionAqc;
    }

    /**
     * 最大風速を取得する。
     * @return 最大風速
     */
    public float getMaxWindSpeed() {
        return maxWindSpeed;
    }

    /**
     * 最大風速異常値フラグを取得する。
     * @return 最大風速異常値フラグ
     */
    public int getMaxWindSpeedAqc() {
        return maxWindSpeedAqc;
    }

    /**
     * 日照時間（期間）を取得する。
     * @return 日照時間（期間）
     */
    public int getBrightSunshinePeriodMM() {
        return brightSunshinePeriodMM;
    }

    /**
     * 日照時間を取得する。
     * @return 日照時間
     */
    public int getBrightSunshineTime() {
        // Sunshine duration is an int while most measured values here are float, so any fractional
        // part must be dropped or rounded before it is set.
        return brightSunshineTime;
    }

    /**
     * 日照時間異常値フラグを取得する。
     * @return 日照時間異常値フラグ
     */
    public int getBrightSunshineTimeAqc() {
        return brightSunshineTimeAqc;
    }

    /**
     * 機関を設定する。
     * @param newOrganization 機関
     */
    public void setOrganization(int newOrganization) {
        organization = newOrganization;
    }

    /**
     * 地点コードを設定する。
     * @param newLocationCode 地点コード
     */
    public void setLocationCode(int newLocationCode) {
        locationCode = newLocationCode;
    }

    /**
     * 都道府県番号を設定する。
     * @param newPrefNumber 都道府県番号
     */
    public void setPrefNumber(int newPrefNumber) {
        prefNumber = newPrefNumber;
    }

    /**
     * 緯度を設定する。
     * @param newLatitude 緯度
     */
    public void setLatitude(float newLatitude) {
        latitude = newLatitude;
    }

    /**
     * 経度を設定する。
     * @param newLongitude 経度
     */
    public void setLongitude(float newLongitude) {
        longitude = newLongitude;
    }

    /**
     * 標高を設定する。
     * @param newAltitude 標高
     */
    public void setAltitude(float newAltitude) {
        altitude = newAltitude;
    }

    /**
     * 日時を設定する。
     * @param newDatetime 日時
     */
    public void setDatetime(Date newDatetime) {
        // Keeps the caller's Date reference as it is, so later changes the caller makes to that
        // object show through getDatetime. Null is accepted and stored.
        datetime = newDatetime;
    }

    /**
     * データ種別を設定する。
     * @param newDataType データ種別
     */
    public void setDataType(int newDataType) {
        dataType = newDataType;
    }

    /**
     * 故障内容を設定する。
     * @param newTroubleIndex 故障内容
     */
    public void setTroubleIndex(int newTroubleIndex) {
        troubleIndex = newTroubleIndex;
    }

    /**
     * 気温・露点温度・ＳＳＴを設定する。
     * @param newTemperature 気温・露点温度・ＳＳＴ
     */
    public void setTemperature(float newTemperature) {
        temperature = newTemperature;
    }

    /**
     * 気温・露点温度・ＳＳＴ異常値フラグを設定する。
     * @param newTemperatureAqc 気温・露点温度・ＳＳＴ異常値フラグ
     */
    public void setTemperatureAqc(int newTemperatureAqc) {
        temperatureAqc = newTemperatureAqc;
    }

    /**
     * 積雪を設定する。
     * @param newFallenSnowDepth 積雪
     */
    public void setFallenSnowDepth(float newFallenSnowDepth) {
        fallenSnowDepth = newFallenSnowDepth;
    }

    /**
     * 積雪異常値フラグを設定する。
     * @param newFallenSnowDepthAqc 積雪異常値フラグ
     */
    public void setFallenSnowDepthAqc(int newFallenSnowDepthAqc) {
        fallenSnowDepthAqc = newFallenSnowDepthAqc;
    }

    /**
     * 水位を設定する。
     * @param newWaterLevel 水位
     */
    public void setWaterLevel(float newWaterLevel) {
        waterLevel = newWaterLevel;
    }

    /**
     * 水位異常値フラグを設定する。
     * @param newWaterLevelAqc 水位異常値フラグ
     */
    public void setWaterLevelAqc(int newWaterLevelAqc) {
        waterLevelAqc = newWaterLevelAqc;
    }

    /**
     * 流量を設定する。
     * @param newFlowmeter 流量
     */
    public void setFlowmeter(double newFlowmeter) {
        // Takes a double to match the field, so a float argument widens without loss.
        flowmeter = newFlowmeter;
    }

    /**
     * 流量異常値フラグを設定する。
     * @param newFlowmeterAqc 流量異常値フラグ
     */
    public void setFlowmeterAqc(int newFlowmeterAqc) {
        flowmeterAqc = newFlowmeterAqc;
    }

    /**
     * 潮位を設定する。
     * @param newTide 潮位
     */
    public void setTide(float newTide) {
        tide = newTide;
    }

    /**
     * 潮位異常値フラグを設定する。
     * @param newTideAqc 潮位異常値フラグ
     */
    public void setTideAqc(int newTideAqc) {
        tideAqc = newTideAqc;
    }

    /**
     * センサー状況を設定する。
     * @param newSensorCondition センサー状況
     */
    public void setSensorCondition(int newSensorCondition) {
        sensorCondition = newSensorCondition;
    }

    /**
     * 自動観測現在天気を設定する。
     * @param newAutoPresentWeather 自動観測現在天気
     */
    public void setAutoPresentWeather(int newAutoPresentWeather) {
        autoPresentWeather = newAutoPresentWeather;
    }

    /**
     * 自動観測現在天気異常値フラグを設定する。
     * @param newAutoPresentWeatherAqc 自動観測現在天気異常値フラグ
     */
    public void setAutoPresentWeatherAqc(int newAutoPresentWeatherAqc) {
        autoPresentWeatherAqc = newAutoPresentWeatherAqc;
    }

    /**
     * 降水（期間1）を設定する。
     * @param newPrecip1PeriodMM 降水（期間1）
     */
    public void setPrecip1PeriodMM(int newPrecip1PeriodMM) {
        precip1PeriodMM = newPrecip1PeriodMM;
    }

    /**
     * 降水量（期間1）を設定する。
     * @param newPrecip1Value 降水量
     */
    public void setPrecip1Value(float newPrecip1Value) {
        precip1Value = newPrecip1Value;
    }

    /**
     * 降水量（期間1）異常値フラグを設定する。
     * @param newPrecip1Aqc 降水量異常値フラグ
     */
    public void setPrecip1Aqc(int newPrecip1Aqc) {
        precip1Aqc = newPrecip1Aqc;
    }

    /**
     * 降水（期間2）を設定する。
     * @param newPrecip2PeriodMM 降水（期間2）
     */
    public void setPrecip2PeriodMM(int newPrecip2PeriodMM) {
        precip2PeriodMM = newPrecip2PeriodMM;
    }

    /**
     * 降水量（期間2）を設定する。
     * @param newPrecip2Value 降水量
     */
    public void setPrecip2Value(float newPrecip2Value) {
        precip2Value = newPrecip2Value;
    }

    /**
     * 降水量（期間2）異常値フラグを設定する。
     * @param newPrecip2Aqc 降水量異常値フラグ
     */
    public void setPrecip2Aqc(int newPrecip2Aqc) {
        precip2Aqc = newPrecip2Aqc;
    }

    /**
     * 積雪深の変化判定時間を設定する。
     * @param newFallenSnowDepthPeriodMM 積雪深の変化判定時間
     */
    public void setFallenSnowDepthPeriodMM(int newFallenSnowDepthPeriodMM) {
        fallenSnowDepthPeriodMM = newFallenSnowDepthPeriodMM;
    }

    /**
     * 積雪深の変化を設定する。
     * @param newFallenSnowDepthDiff 積雪深の変化
     */
    public void setFallenSnowDepthDiff(float newFallenSnowDepthDiff) {
        fallenSnowDepthDiff = newFallenSnowDepthDiff;
    }

    /**
     * 積雪深の変化異常値フラグを設定する。
     * @param newFallenSnowDepthDiffAqc 積雪深の変化異常値フラグ
     */
    public void setFallenSnowDepthDiffAqc(int newFallenSnowDepthDiffAqc) {
        fallenSnowDepthDiffAqc = newFallenSnowDepthDiffAqc;
    }

    /**
     * 平均風向風速（種別）を設定する。
     * @param newWindPeriodType 平均風向風速（種別）
     */
    public void setWindPeriodType(int newWindPeriodType) {
        windPeriodType = newWindPeriodType;
    }

    /**
     * 平均風向風速（期間）を設定する。
     * @param newWindPeriodMM 平均風向風速（期間）
     */
    public void setWindPeriodMM(int newWindPeriodMM) {
        windPeriodMM = newWindPeriodMM;
    }

    /**
     * 平均風向を設定する。
     * @param newWindDirection 平均風向
     */
    public void setWindDirection(int newWindDirection) {
        windDirection = newWindDirection;
    }

    /**
     * 平均風向異常値フラグを設定する。
     * @param newWindDirectionAqc 平均風向異常値フラグ
     */
    public void setWindDirectionAqc(int newWindDirectionAqc) {
        windDirectionAqc = newWindDirectionAqc;
    }

    /**
     * 平均風速を設定する。
     * @param newWindSpeed 平均風速
     */
    public void setWindSpeed(float newWindSpeed) {
        windSpeed = newWindSpeed;
    }

    /**
     * 平均風速異常値フラグを設定する。
     * @param newWindSpeedAqc 平均風速異常値フラグ
     */
    public void setWindSpeedAqc(int newWindSpeedAqc) {
        windSpeedAqc = newWindSpeedAqc;
    }

    /**
     * 最大風向風速（種別）を設定する。
     * @param newMaxWindPeriodType 最大風向風速（種別）
     */
    public void setMaxWindPeriodType(int newMaxWindPeriodType) {
        maxWindPeriodType = newMaxWindPeriodType;
    }

    /**
     * 最大風向風速（期間）を設定する。
     * @param newMaxWindPeriodMM 最大風向風速（期間）
     */
    public void setMaxWindPeriodMM(int newMaxWindPeriodMM) {
        maxWindPeriodMM = newMaxWindPeriodMM;
    }

    /**
     * 最大風向を設定する。
     * @param newMaxWindDirection 最大風向
     */
    public void setMaxWindDirection(int newMaxWindDirection) {
        maxWindDirection = newMaxWindDirection;
    }

    /**
     * 最大風向異常値フラグを設定する。
     * @param newMaxWindDirectionAqc 最大風向異常値フラグ
     */
    public void setMaxWindDirectionAqc(int newMaxWindDirectionAqc) {
        maxWindDirectionAqc = newMaxWindDirectionAqc;
    }

    /**
     * 最大風速を設定する。
     * @param newMaxWindSpeed 最大風速
     */
    public void setMaxWindSpeed(float newMaxWindSpeed) {
        maxWindSpeed = newMaxWindSpeed;
    }

    /**
     * 最大風速異常値フラグを設定する。
     * @param newMaxWindSpeedAqc 最大風速異常値フラグ
     */
    public void setMaxWindSpeedAqc(int newMaxWindSpeedAqc) {
        maxWindSpeedAqc = newMaxWindSpeedAqc;
    }

    /**
     * 日照時間（期間）を設定する。
     * @param newBrightSunshinePeriodMM 日照時間（期間）
     */
    public void setBrightSunshinePeriodMM(int newBrightSunshinePeriodMM) {
        brightSunshinePeriodMM = newBrightSunshinePeriodMM;
    }

    /**
     * 日照時間を設定する。
     * @param newBrightSunshineTime 日照時間
     */
    public void setBrightSunshineTime(int newBrightSunshineTime) {
        brightSunshineTime = newBrightSunshineTime;
    }

    /**
     * 日照時間異常値フラグを設定する。
     * @param newBrightSunshineTimeAqc 日照時間異常値フラグ
     */
    public void setBrightSunshineTimeAqc(int newBrightSunshineTimeAqc) {
        brightSunshineTimeAqc = newBrightSunshineTimeAqc;
    }

    /**
     * Returns 0 when setHorizontalVisibility has never been called, as with any unset int field
     * here.
     */
    public int getHorizontalVisibility() {
        return horizontalVisibility;
    }

    public void setHorizontalVisibility(int horizontalVisibility) {
        // The parameter has the same name as the field, so the this qualifier is required. Without
        // it the assignment would write the parameter to itself and the field would stay 0.
        this.horizontalVisibility = horizontalVisibility;
    }
}
