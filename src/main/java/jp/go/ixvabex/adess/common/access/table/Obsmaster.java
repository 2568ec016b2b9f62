package jp.go.ixvabex.adess.common.access.table;

import java.util.Date;

/**
 * One observation station row. Only code is fixed at construction; every other field is set
 * through its setter. Rows sort by code.
 */
public class Obsmaster implements Chiten,Comparable{
    /**
     * Set only by the constructor. getCode returns it as a plain decimal string.
     */
    private final int code;//OBSCODE 観測所コード
    private String name;//OBSNAME 観測所名
    private float latitude;//CN_DEG 緯度_度
    private float longitude;//CM_DEG 経度_度
    private float altitude;//H_ALTITUDE 気圧計_観測所高度
    private int org;//MASTER_OBSORG 機関名

    /**
     * The setter stores and the getter returns the same Date instance, so changing that object
     * elsewhere changes this record too.
     */
    private Date startObsDate;//MASTER_VAL_ST_YMD 登録有効期間の開始日
    private Date endObsDate;//MASTER_VAL_ED_YMD 登録有効期間の終了日

    private int cityCode;//COUNTRY_ID 国・地区
    private String nameKana;//OBSNAMEKANA 観測所名（カナ）
    private String nameAlpha;//OBSNAMEALPHA 観測所名（アルファベット）
    private String siteAdress;//SITE_ADDESS 測候所住所
    private String siteLocation;//LOCATION 測候所所在地
    private String adminName;//ADM_NAME 地方名
    private float anemometerHeight;//HEIGHT 風速計_高さ(m)

    /**
     * Each field maps to the column named in its trailing comment. The Java names do not follow
     * those columns, so match fields by column: prefectureFlag, for example, holds _PRS_FLAG.
     */
    private int prefectureFlag;//_PRS_FLAG 気圧計_観測フラグ
    private int windDirectionFlag;//_WND_FLAG 風向風速計_観測フラグ
    private int windSpeedFlag;//_STR_FLAG 風向風速計_観測フラグ
    private int temperatureFlag;//_UPP_FLAG 高層気象観測装置_観測フラグ
    private int sunshineFlag;//_SKY_FLAG 日照計_観測フラグ
    private int snowFlag;//SNW_FLAG 積雪計_観測フラグ
    private int visibilityFlag;//VIS_FLAG 視程計_観測フラグ
    private int waterLevelFlag;//_SUI_FLAG 水位計_観測フラグ
    private int flowmeterFlag;//_FLW_FLAG 流量計_観測フラグ
    private int tideFlag;//_TID_FLAG 検潮儀_観測フラグ
    private int wireFlag;//_WIRE_FLAG 有線_観測フラグ


    /**
     * The flag, quality, announce and give groups list the same eleven instruments in the same
     * order, and toString writes them in this order.
     */
    private int prefectureQuality;//_PRS_Q 気圧計_品質判定
    private int windDirectionQuality;//_WND_Q 風向風速計_品質判定
    private int windSpeedQuality;//_STR_Q 風向風速計_品質判定
    private int temperatureQuality;//_UPP_Q 高層気象観測装置_品質判定
    private int sunshineQuality;//_SKY_Q 日照計_品質判定
    private int snowQuality;//SNW_Q 積雪計_品質判定
    private int visibilityQuality;//VIS_Q 視程計_品質判定
    private int waterLevelQuality;//SUI_Q 水位計_品質判定
    private int flowmeterQuality;//FLW_Q 流量計_品質判定
    private int tideQuality;//TID_Q 検潮儀_品質判定
    private int wireQuality;//WIRE_Q 有線_品質判定

    private int prefectureAnnounce;//_PRS_ANNOUNCE 気圧計_（速報用）配信フラグ
    private int windDirectionAnnounce;//_WND_ANNOUNCE 風向風速計_（速報用）配信フラグ
    private int windSpeedAnnounce;//_STR_ANNOUNCE 風向風速計_（速報用）配信フラグ
    private int temperatureAnnounce;//_UPP_ANNOUNCE 高層気象観測装置_（速報用）配信フラグ
    private int sunshineAnnounce;//_SKY_ANNOUNCE 日照計_（速報用）配信フラグ
    private int snowAnnounce;//_SNW_ANNOUNCE 積雪計_（速報用）配信フラグ
    private int visibilityAnnounce;//_VIS_ANNOUNCE 視程計_（速報用）配信フラグ
    private int waterLevelAnnounce;//SUI_ANNOUNCE 水位計_（速報用）配信フラグ
    private int flowmeterAnnounce;//FLW_ANNOUNCE 流量計_（速報用）配信フラグ
    private int tideAnnounce;//TID_ANNOUNCE 検潮儀_（速報用）配信フラグ
    private int wireAnnounce;//WIRE_ANNOUNCE 有線_（速報用）配信フラグ

    private int prefectureGive;//_PRS_GIVE 気圧計_（資料提供用）配信フラグ
    private int windDirectionGive;//_WND_GIVE 風向風速計_（資料提供用）配信フラグ
    private int windSpeedGive;//_STR_GIVE 風向風速計_（資料提供用）配信フラグ
    private int temperatureGive;//_UPP_GIVE 高層気象観測装置_（資料提供用）配信フラグ
    private int sunshineGive;//_SKY_GIVE 日照計_（資料提供用）配信フラグ
    private int snowGive;//_SNW_GIVE 積雪計_（資料提供用）配信フラグ
    private int visibilityGivee;//_VIS_GIVE 視程計_（資料提供用）配信フラグ
    private int waterLevelGive;//_SUI_GIVE 水位計_（資料提供用）配信フラグ
    private int flowmeterGive;//_FLW_GIVE 流量計_（資料提供用）配信フラグ
    private int tideGive;//_TID_GIVE 検潮儀_（資料提供用）配信フラグ
    private int wireGive;//_WIRE_GIVE 有線_（資料提供用）配信フラグ

    /**
     * Only code is set here. Until their setters run, int and float fields stay 0, and String and
     * Date fields stay null.
     */
    public Obsmaster(int code){this.code=code;}
    /**
     * @return adminName を戻します。
     */
    public String getAdminName() {
        return adminName;
    }
    /**
     * @param adminName 設定する adminName。
     */
    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }
    /* (非 Javadoc)
     * @see Chiten#getAltitude()
     */
    public float getAltitude() {
        return altitude;
    }
    /**
     * @param altitude 設定する altitude。
     */
    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }
    /**
     * @return cityCode を戻します。
     */
    public int getCityCode() {
        return cityCode;
    }
    /**
     * @param cityCode 設定する cityCode。
     */
    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }
    /* (非 Javadoc)
     * @see Chiten#getCode()
     */
    public String getCode() {
        // There is no zero padding, so 123 gives "123" and -5 gives "-5".
        return String.valueOf(code);
    }
    /**
     * @return endObsDate を戻します。
     */
    public Date getEndObsDate() {
        return endObsDate;
    }
    /**
     * @param endObsDate 設定する endObsDate。
     */
    public void setEndObsDate(Date endObsDate) {
        this.endObsDate = endObsDate;
    }
    /**
     * @return flowmeterAnnounce を戻します。
     */
    public int getFlowmeterAnnounce() {
        return flowmeterAnnounce;
    }
    /**
     * @param flowmeterAnnounce 設定する flowmeterAnnounce。
     */
    public void setFlowmeterAnnounce(int flowmeterAnnounce) {
        this.flowmeterAnnounce = flowmeterAnnounce;
    }
    /**
     * @return flowmeterFlag を戻します。
     */
    public int getFlowmeterFlag() {
        return flowmeterFlag;
    }
    /**
     * @param flowmeterFlag 設定する flowmeterFlag。
     */
    public void setFlowmeterFlag(int flowmeterFlag) {
        this.flowmeterFlag = flowmeterFlag;
    }
    /**
     * @return flowmeterGive を戻します。
     */
    public int getFlowmeterGive() {
        return flowmeterGive;
    }
    /**
     * @param flowmeterGive 設定する flowmeterGive。
     */
    public void setFlowmeterGive(int flowmeterGive) {
        this.flowmeterGive = flowmeterGive;
    }
    /**
     * @return flowmeterQuality を戻します。
     */
    public int getFlowmeterQuality() {
        return flowmeterQuality;
    }
    /**
     * @param flowmeterQuality 設定する flowmeterQuality。
     */
    public void setFlowmeterQuality(int flowmeterQuality) {
        this.flowmeterQuality = flowmeterQuality;
    }
    /* (非 Javadoc)
     * @see Chiten#getLatitude()
     */
    public float getLatitude() {
        return latitude;
    }
    /**
     * @param latitude 設定する latitude。
     */
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }
    /* (非 Javadoc)
     * @see Chiten#getLongitude()
     */
    public float getLongitude() {
        return longitude;
    }
    /**
     * @param longitude 設定する longitude。
     */
    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
    /* (非 Javadoc)
     * @see Chiten#getName()
     */
    public String getName() {
        return name;
    }
    /**
     * @param name 設定する name。
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * @return nameAlpha を戻します。
     */
    public String getNameAlpha() {
        return nameAlpha;
    }
    /**
     * @param nameAlpha 設定する nameAlpha。
     */
    public void setNameAlpha(String nameAlpha) {
        this.nameAlpha = nameAlpha;
    }
    /**
     * @return nameKana を戻します。
     */
    public String getNameKana() {
        return nameKana;
    }
    /**
     * @param nameKana 設定する nameKana。
     */
    public void setNameKana(String nameKana) {
        this.nameKana = nameKana;
    }
    /**
     * @return org を戻します。
     */
    public int getOrg() {
        return org;
    }
    /**
     * @param org 設定する org。
     */
    public void setOrg(int org) {
        this.org = org;
    }
    /**
     * @return prefectureAnnounce を戻します。
     */
    public int getPrefectureAnnounce() {
        return prefectureAnnounce;
    }
    /**
     * @param prefectureAnnounce 設定する prefectureAnnounce。
     */
    public void setPrefectureAnnounce(int prefectureAnnounce) {
        this.prefectureAnnounce = prefectureAnnounce;
    }
    /**
     * @return prefectureFlag を戻します。
     */
    public int getPrefectureFlag() {
        return prefectureFlag;
    }
    /**
     * @param prefectureFlag 設定する prefectureFlag。
     */
    public void setPrefectureFlag(int prefectureFlag) {
        this.prefectureFlag = prefectureFlag;
    }
    /**
     * @return prefectureGive を戻します。
     */
    public int getPrefectureGive() {
        return prefectureGive;
    }
    /**
     * @param prefectureGive 設定する prefectureGive。
     */
    public void setPrefectureGive(int prefectureGive) {
        this.prefectureGive = prefectureGive;
    }
    /**
     * @return prefectureQuality を戻します。
     */
    public int getPrefectureQuality() {
        return prefectureQuality;
    }
    /**
     * @param prefectureQuality 設定する prefectureQuality。
     */
    public void setPrefectureQuality(int prefectureQuality) {
        this.prefectureQuality = prefectureQuality;
    }
    /**
     * @return siteAdress を戻します。
     */
    public String getSiteAdress() {
        return siteAdress;
    }
    /**
     * @param siteAdress 設定する siteAdress。
     */
    public void setSiteAdress(String siteAdress) {
        this.siteAdress = siteAdress;
    }
    /**
     * @return siteLocation を戻します。
     */
    public String getSiteLocation() {
        return siteLocation;
    }
    /**
     * @param siteLocation 設定する siteLocation。
     */
    public void setSiteLocation(String siteLocation) {
        this.siteLocation = siteLocation;
    }
    /**
     * @return snowAnnounce を戻します。
     */
    public int getSnowAnnounce() {
        return snowAnnounce;
    }
    /**
     * @param snowAnnounce 設定する snowAnnounce。
     */
    public void setSnowAnnounce(int snowAnnounce) {
        this.snowAnnounce = snowAnnounce;
    }
    /**
     * @return snowFlag を戻します。
     */
    public int getSnowFlag() {
        return snowFlag;
    }
    /**
     * @param snowFlag 設定する snowFlag。
     */
    public void setSnowFlag(int snowFlag) {
        this.snowFlag = snowFlag;
    }
    /**
     * @return snowGive を戻します。
     */
    public int getSnowGive() {
        return snowGive;
    }
    /**
     * @param snowGive 設定する snowGive。
     */
    public void setSnowGive(int snowGive) {
        this.snowGive = snowGive;
    }
    /**
     * @return snowQuality を戻します。
     */
    public int getSnowQuality() {
        return snowQuality;
    }
    /**
     * @param snowQuality 設定する snowQuality。
     */
    public void setSnowQuality(int snowQuality) {
        this.snowQuality = snowQuality;
    }
    /**
     * @return startObsDate を戻します。
     */
    public Date getStartObsDate() {
        return startObsDate;
    }
    /**
     * @param startObsDate 設定する startObsDate。
     */
    public void setStartObsDate(Date startObsDate) {
        this.startObsDate = startObsDate;
    }
    /**
     * @return sunshineAnnounce を戻します。
     */
    public int getSunshineAnnounce() {
        return sunshineAnnounce;
    }
    /**
     * @param sunshineAnnounce 設定する sunshineAnnounce。
     */
    public void setSunshineAnnounce(int sunshineAnnounce) {
        this.sunshineAnnounce = sunshineAnnounce;
    }
    /**
     * @return sunshineFlag を戻します。
     */
    public int getSunshineFlag() {
        return sunshineFlag;
    }
    /**
     * @param sunshineFlag 設定する sunshineFlag。
     */
    public void setSunshineFlag(int sunshineFlag) {
        this.sunshineFlag = sunshineFlag;
    }
    /**
     * @return sunshineGive を戻します。
     */
    public int getSunshineGive() {
        return sunshineGive;
    }
    /**
     * @param sunshineGive 設定する sunshineGive。
     */
    public void setSunshineGive(int sunshineGive) {
        this.sunshineGive = sunshineGive;
    }
    /**
     * @return sunshineQuality を戻します。
     */
    public int getSunshineQuality() {
        return sunshineQuality;
    }
    /**
     * @param sunshineQuality 設定する sunshineQuality。
     */
    public void setSunshineQuality(int sunshineQuality) {
        this.sunshineQuality = sunshineQuality;
    }
    /**
     * @return temperatureAnnounce を戻します。
     */
    public int getTemperatureAnnounce() {
        return temperatureAnnounce;
    }
    /**
     * @param temeratureAnnounce 設定する temperatureAnnounce。
     */
    public void setTemperatureAnnounce(int temeratureAnnounce) {
        this.temperatureAnnounce = temeratureAnnounce;
    }
    /**
     * @return temperatureFlag を戻します。
     */
    public int getTemperatureFlag() {
        return temperatureFlag;
    }
    /**
     * @param temeratureFlag 設定する temperatureFlag。
     */
    public void setTemperatureFlag(int temeratureFlag) {
        this.temperatureFlag = temeratureFlag;
    }
    /**
     * @return temperatureGive を戻します。
     */
    public int getTemperatureGive() {
        return temperatureGive;
    }
    /**
     * @param temeratureGive 設定する temperatureGive。
     */
    public void setTemperatureGive(int temeratureGive) {
        this.temperatureGive = temeratureGive;
    }
    /**
     * @return temperatureQuality を戻します。
     */
    public int getTemperatureQuality() {
        return temperatureQuality;
    }
    /**
     * @param temeratureQuality 設定する temperatureQuality。
     */
    public void setTemperatureQuality(int temeratureQuality) {
        this.temperatureQuality = temeratureQuality;
    }
    /**
     * @return tideAnnounce を戻します。
     */
    public int getTideAnnounce() {
        return tideAnnounce;
    }
    /**
     * @param tideAnnounce 設定する tideAnnounce。
     */
    public void setTideAnnounce(int tideAnnounce) {
        this.tideAnnounce = tideAnnounce;
    }
    /**
     * @return tideFlag を戻します。
     */
    public int getTideFlag() {
        return tideFlag;
    }
    /**
     * @param tideFlag 設定する tideFlag。
     */
    public void setTideFlag(int tideFlag) {
        this.tideFlag = tideFlag;
    }
    /**
     * @return tideGive を戻します。
     */
    public int getTideGive() {
        return tideGive;
    }
    /**
     * @param tideGive 設定する tideGive。
     */
    public void setTideGive(int tideGive) {
        this.tideGive = tideGive;
    }
    /**
     * @return tideQuality を戻します。
     */
    public int getTideQuality() {
        return tideQuality;
    }
    /**
     * @param tideQuality 設定する tideQuality。
     */
    public void setTideQuality(int tideQuality) {
        this.tideQuality = tideQuality;
    }
    /**
     * @return visibilityAnnounce を戻します。
     */
    public int getVisibilityAnnounce() {
        return visibilityAnnounce;
    }
    /**
     * @param visibilityAnnounce 設定する visibilityAnnounce。
     */
    public void setVisibilityAnnounce(int visibilityAnnounce) {
        this.visibilityAnnounce = visibilityAnnounce;
    }
    /**
     * @return visibilityFlag を戻します。
     */
    public int getVisibilityFlag() {
        return visibilityFlag;
    }
    /**
     * @param visibilityFlag 設定する visibilityFlag。
     */
    public void setVisibilityFlag(int visibilityFlag) {
        this.visibilityFlag = visibilityFlag;
    }
    /**
     * @return visibilityGivee を戻します。
     */
    public int getVisibilityGivee() {
        return visibilityGivee;
    }
    /**
     * @param visibilityGivee 設定する visibilityGivee。
     */
    public void setVisibilityGivee(int visibilityGivee) {
        this.visibilityGivee = visibilityGivee;
    }
    /**
     * @return visibilityQuality を戻します。
     */
    public int getVisibilityQuality() {
        return visibilityQuality;
    }
    /**
     * @param visibilityQuality 設定する visibilityQuality。
     */
    public void setVisibilityQuality(int visibilityQuality) {
        this.visibilityQuality = visibilityQuality;
    }
    /**
     * @return waterLevelAnnounce を戻します。
     */
    public int getWaterLevelAnnounce() {
        return waterLevelAnnounce;
    }
    /**
     * @param waterLevelAnnounce 設定する waterLevelAnnounce。
     */
    public void setWaterLevelAnnounce(int waterLevelAnnounce) {
        this.waterLevelAnnounce = waterLevelAnnounce;
    }
    /**
     * @return waterLevelFlag を戻します。
     */
    public int getWaterLevelFlag() {
        return waterLevelFlag;
    }
    /**
     * @param waterLevelFlag 設定する waterLevelFlag。
     */
    public void setWaterLevelFlag(int waterLevelFlag) {
        this.waterLevelFlag = waterLevelFlag;
    }
    /**
     * @return waterLevelGive を戻します。
     */
    public int getWaterLevelGive() {
        return waterLevelGive;
    }
    /**
     * @param waterLevelGive 設定する waterLevelGive。
     */
    public void setWaterLevelGive(int waterLevelGive) {
        this.waterLevelGive = waterLevelGive;
    }
    /**
     * @return waterLevelQuality を戻します。
     */
    public int getWaterLevelQuality() {
        return waterLevelQuality;
    }
    /**
     * @param waterLevelQuality 設定する waterLevelQuality。
     */
    public void setWaterLevelQuality(int waterLevelQuality) {
        this.waterLevelQuality = waterLevelQuality;
    }
    /**
     * @return windDirectionAnnounce を戻します。
     */
    public int getWindDirectionAnnounce() {
        return windDirectionAnnounce;
    }
    /**
     * @param windDirectionAnnounce 設定する windDirectionAnnounce。
     */
    public void setWindDirectionAnnounce(int windDirectionAnnounce) {
        this.windDirectionAnnounce = windDirectionAnnounce;
    }
    /**
     * @return windDirectionFlag を戻します。
     */
    public int getWindDirectionFlag() {
        return windDirectionFlag;
    }
    /**
     * @param windDirectionFlag 設定する windDirectionFlag。
     */
    public void setWindDirectionFlag(int windDirectionFlag) {
        this.windDirectionFlag = windDirectionFlag;
    }
    /**
     * @return windDirectionGive を戻します。
     */
    public int getWindDirectionGive() {
        return windDirectionGive;
    }
    /**
     * @param windDirectionGive 設定する windDirectionGive。
     */
    public void setWindDirectionGive(int windDirectionGive) {
        this.windDirectionGive = windDirectionGive;
    }
    /**
     * @return windDirectionQuality を戻します。
     */
    public int getWindDirectionQuality() {
        return windDirectionQuality;
    }
    /**
     * @param windDirectionQuality 設定する windDirectionQuality。
     */
    public void setWindDirectionQuality(int windDirectionQuality) {
        this.windDirectionQuality = windDirectionQuality;
    }
    /**
     * @return windSpeedAnnounce を戻します。
     */
    public int getWindSpeedAnnounce() {
        return windSpeedAnnounce;
    }
    /**
     * @param windSpeedAnnounce 設定する windSpeedAnnounce。
     */
    public void setWindSpeedAnnounce(int windSpeedAnnounce) {
        this.windSpeedAnnounce = windSpeedAnnounce;
    }
    /**
     * @return windSpeedFlag を戻します。
     */
    public int getWindSpeedFlag() {
        return windSpeedFlag;
    }
    /**
     * @param windSpeedFlag 設定する windSpeedFlag。
     */
    public void setWindSpeedFlag(int windSpeedFlag) {
        this.windSpeedFlag = windSpeedFlag;
    }
    /**
     * @return windSpeedGive を戻します。
     */
    public int getWindSpeedGive() {
        return windSpeedGive;
    }
    /**
     * @param windSpeedGive 設定する windSpeedGive。
     */
    public void setWindSpeedGive(int windSpeedGive) {
        this.windSpeedGive = windSpeedGive;
    }
    /**
     * @return anemometerHeight を戻します。
     */
    public float getAnemometerHeight() {
        return anemometerHeight;
    }
    /**
     * @param anemometerHeight 設定する anemometerHeight。
     */
    public void setAnemometerHeight(float anemometerHeight) {
        this.anemometerHeight = anemometerHeight;
    }
    /**
     * @return windSpeedQuality を戻します。
     */
    public int getWindSpeedQuality() {
        return windSpeedQuality;
    }
    /**
     * @param windSpeedQuality 設定する windSpeedQuality。
     */
    public void setWindSpeedQuality(int windSpeedQuality) {
        this.windSpeedQuality = windSpeedQuality;
    }
    /**
     * @return wireAnnounce を戻します。
     */
    public int getWireAnnounce() {
        return wireAnnounce;
    }
    /**
     * @param wireAnnounce 設定する wireAnnounce。
     */
    public void setWireAnnounce(int wireAnnounce) {
        this.wireAnnounce = wireAnnounce;
    }
    /**
     * @return wireFlag を戻します。
     */
    public int getWireFlag() {
        return wireFlag;
    }
    /**
     * @param wireFlag 設定する wireFlag。
     */
    public void setWireFlag(int wireFlag) {
        this.wireFlag = wireFlag;
    }
    /**
     * @return wireGive を戻します。
     */
    public int getWireGive() {
        return wireGive;
    }
    /**
     * @param wireGive 設定する wireGive。
     */
    public void setWireGive(int wireGive) {
        this.wireGive = wireGive;
    }
    /**
     * @return wireQuality を戻します。
     */
    public int getWireQuality() {
        return wireQuality;
    }
    /**
     * @param wireQuality 設定する wireQuality。
     */
    public void setWireQuality(int wireQuality) {
        this.wireQuality = wireQuality;
    }
    /* (非 Javadoc)
     * @see Chiten#getType()
     */
    public String getType() {
        // This is a constant label shared by every row, unlike MunicipalityArea, whose label
        // depends on its key.
        return "OBSMASTER";
    }

    /**
     * Sorts ascending by code. A null or non-Obsmaster argument throws. Two objects with the same
     * code compare as 0, yet equals is inherited from Object, so they are not equal; sorted and
     * hashed collections will treat them differently.
     */
    public int compareTo(Object o) {
        Obsmaster obs = (Obsmaster)o;
        // The difference gives the sign: 100 against 250 yields -150. This holds only while the
        // difference fits in an int.
        return this.code - obs.code;
    }
    /**
     * Writes 59 values in field order: the fifteen station fields, then eleven each of flag,
     * quality, announce and give. Every value is followed by a comma, so the text ends with ",".
     * Values are unquoted, so a comma inside a name or address adds a field when the text is
     * split.
     */
    public String toString(){
        StringBuffer bufr = new StringBuffer();
        bufr.append(Integer.toString(code)+",");
        // Null strings and dates are written as "null", so a row with only code 123 set starts
        // "123,null,0.0,".
        bufr.append(name+",");
        // Float.toString may switch to E notation, such as 1.0E-4 for very small values.
        bufr.append(Float.toString(latitude)+",");
        bufr.append(Float.toString(longitude)+",");
        bufr.append(Float.toString(altitude)+",");
        bufr.append(Integer.toString(org)+",");
        // Dates use Date.toString, which depends on the default time zone, not on a fixed layout.
        bufr.append(startObsDate+",");
        bufr.append(endObsDate+",");
        bufr.append(Integer.toString(cityCode)+",");
        bufr.append(nameKana+",");
        bufr.append(nameAlpha+",");
        bufr.append(siteAdress+",");
        bufr.append(siteLocation+",");
        bufr.append(adminName+",");
        bufr.append(Float.toString(anemometerHeight)+",");
        bufr.append(Integer.toString(prefectureFlag)+",");
        bufr.append(Integer.toString(windDirectionFlag)+",");
        bufr.append(Integer.toString(windSpeedFlag)+",");
        bufr.append(Integer.toString(temperatureFlag)+",");
        bufr.append(Integer.toString(sunshineFlag)+",");
        bufr.append(Integer.toString(snowFlag)+",");
        bufr.append(Integer.toString(visibilityFlag)+",");
        bufr.append(Integer.toString(waterLevelFlag)+",");
        bufr.append(Integer.toString(flowmeterFlag)+",");
        bufr.append(Integer.toString(tideFlag)+",");
        bufr.append(Integer.toString(wireFlag)+",");
        bufr.append(Integer.toString(prefectureQuality)+",");
        bufr.append(Integer.toString(windDirectionQuality)+",");
        bufr.append(Integer.toString(windSpeedQuality)+",");
        bufr.append(Integer.toString(temperatureQuality)+",");
        bufr.append(Integer.toString(sunshineQuality)+",");
        bufr.append(Integer.toString(snowQuality)+",");
        bufr.append(Integer.toString(visibilityQuality)+",");
        bufr.append(Integer.toString(waterLevelQuality)+",");
        bufr.append(Integer.toString(flowmeterQuality)+",");
        bufr.append(Integer.toString(tideQuality)+",");
        bufr.append(Integer.toString(wireQuality)+",");
        bufr.append(Integer.toString(prefectureAnnounce)+",");
        bufr.append(Integer.toString(windDirectionAnnounce)+",");
        bufr.append(Integer.toString(windSpeedAnnounce)+",");
        bufr.append(Integer.toString(temperatureAnnounce)+",");
        bufr.append(Integer.toString(sunshineAnnounce)+",");
        bufr.append(Integer.toString(snowAnnounce)+",");
        bufr.append(Integer.toString(visibilityAnnounce)+",");
        bufr.append(Integer.toString(waterLevelAnnounce)+",");
        bufr.append(Integer.toString(flowmeterAnnounce)+",");
        bufr.append(Integer.toString(tideAnnounce)+",");
        bufr.append(Integer.toString(wireAnnounce)+",");
        bufr.append(Integer.toString(prefectureGive)+",");
        bufr.append(Integer.toString(windDirectionGive)+",");
        bufr.append(Integer.toString(windSpeedGive)+",");
        bufr.append(Integer.toString(temperatureGive)+",");
        bufr.append(Integer.toString(sunshineGive)+",");
        bufr.append(Integer.toString(snowGive)+",");
        bufr.append(Integer.toString(visibilityGivee)+",");
        bufr.append(Integer.toString(waterLevelGive)+",");
        bufr.append(Integer.toString(flowmeterGive)+",");
        bufr.append(Integer.toString(tideGive)+",");
        bufr.append(Integer.toString(wireGive)+",");
        return bufr.toString();
    }
}
