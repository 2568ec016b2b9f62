/*
 * Declares the contract for reading forecast table data held as XML files, keyed by a base time. A
 * caller lists the available base times, then fetches the raw XML (whole, subdivided or per
 * point), or loads one named element for a base time as a PointGdcDataSet. That data set is then
 * passed as input to the other query methods: valid times, points as Chiten objects, single values
 * by valid time, per-site value sequences and values inside a rectangular area. The string
 * constants give element or column names for the MSM, GSM, TAF, EPSW and EPSWPROB tables, for use
 * as elementName or valueName arguments.
 */
package jp.go.ixvabex.adess.common.xmlobj.access;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.Access;
import jp.go.ixvabex.adess.common.access.table.Chiten;
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataSet;

/**
 * The constant values are not unique across groups: for example MSM_T_BY_AMEDAS_NUMBER,
 * GSM_T_BY_AMEDAS_NUMBER and TAF_T_BY_ICAO_NAME are all "T", and EPSW_TMIN_BY_AMEDAS_NUMBER equals
 * MSM_TMIN_BY_AMEDAS_NUMBER. A name string alone therefore cannot tell which table it came from;
 * the file or data set it is used against decides that. Reading methods declare either IOException
 * or AdessCommonException, and getPointGdcDataSet declares both. getXml, getSaibunXml and
 * getPointXml return file contents as strings. getValue returns a primitive float, so its
 * signature cannot return null. The raw List return types carry no element type, so callers must
 * cast the entries.
 */
public interface XmlObjFileAccess extends Access {
    /** 地域時系列乱数表_気象要素_MSM_地点単位_時刻指定_気温 */
    public static final String MSM_T_BY_AMEDAS_NUMBER = "T";
    /** 地域時系列乱数表_気象要素_MSM_地点単位_時刻指定_最高気温 */
    public static final String MSM_TMAX_BY_AMEDAS_NUMBER = "TMAX";
    /** 地域時系列乱数表_気象要素_MSM_地点単位_時刻指定_最低気温 */
    public static final String MSM_TMIN_BY_AMEDAS_NUMBER = "TMIN";
    /** 地域時系列乱数表_気象要素_MSM_地点単位_時刻指定_風向 */
    public static final String MSM_WINDD_BY_AMEDAS_NUMBER = "WINDD";
    /** 地域時系列乱数表_気象要素_MSM_地点単位_時刻指定_風速 */
    public static final String MSM_WINDS_BY_AMEDAS_NUMBER = "WINDS";
    /** 地域時系列乱数表_気象要素_MSM_地点単位_時刻指定_風向（最大風速時） */
    public static final String MSM_WINDD_3HMAX_BY_AMEDAS_NUMBER = "WINDD_3HMAX";
    /** 地域時系列乱数表_気象要素_MSM_地点単位_時刻指定_風速（最大風速時） */
    public static final String MSM_WINDS_3HMAX_BY_AMEDAS_NUMBER = "WINDS_3HMAX";
    /** 予想個別乱数表_気象要素_MSM_WMO地点単位_時刻指定_最小湿度 */
    public static final String MSM_RHMIN_BY_WMO_NUMBER = "RHMIN";
    /** 地域時系列乱数表_気象要素_MSM_地点単位_積算指定_降雪量（6時間積算值） */
    public static final String MSM_SNOW6_BY_AMEDAS_NUMBER = "SNOW6";
    /** 地域時系列乱数表_気象要素_MSM_地点単位_積算指定_降雪量（12時間積算值） */
    public static final String MSM_SNOW12_BY_AMEDAS_NUMBER = "SNOW12";
    /** 地域時系列乱数表_気象要素_MSM_地点単位_積算指定_降雪量（24時間積算值） */
    public static final String MSM_SNOW24_BY_AMEDAS_NUMBER = "SNOW24";
    /** 地域時系列乱数表_気象要素_MSM_地点単位_時刻指定_瞬間風向 */
    public static final String MSM_GUSTD_BY_AMEDAS_NUMBER = "GUSTD";
    /** 地域時系列乱数表_気象要素_MSM_地点単位_時刻指定_瞬間風速 */
    public static final String MSM_GUSTS_BY_AMEDAS_NUMBER = "GUSTS";
    /** 予想個別乱数表_気象要素_MSM_WMO地点単位_時刻指定_湿度 */
    public static final String MSM_RH_BY_WMO_NUMBER = "RH";
    /** 予想個別乱数表_気象要素_MSM_WMO地点単位_時刻指定_平均湿度 */
    public static final String MSM_RHAVE_BY_WMO_NUMBER = "RHAVE";
    /** 予想個別乱数表_気象要素_MSM_WMO地点単位_時刻指定_実効湿度 */
    public static final String MSM_RHEFF_BY_WMO_NUMBER = "RHEFF";

    /** 地域時系列乱数表_気象要素_GSM_地点単位_時刻指定_気温 */
    public static final String GSM_T_BY_AMEDAS_NUMBER = "T";
    /** 地域時系列乱数表_気象要素_GSM_地点単位_時刻指定_最高気温 */
    public static final String GSM_TMAX_BY_AMEDAS_NUMBER = "TMAX";
    /** 地域時系列乱数表_気象要素_GSM_地点単位_時刻指定_最低気温 */
    public static final String GSM_TMIN_BY_AMEDAS_NUMBER = "TMIN";
    /** 地域時系列乱数表_気象要素_GSM_地点単位_時刻指定_風向 */
    public static final String GSM_WINDD_BY_AMEDAS_NUMBER = "WINDD";
    /** 地域時系列乱数表_気象要素_GSM_地点単位_時刻指定_風速 */
    public static final String GSM_WINDS_BY_AMEDAS_NUMBER = "WINDS";
    /** 地域時系列乱数表_気象要素_GSM_地点単位_時刻指定_風向（最大風速時） */
    public static final String GSM_WINDD_3HMAX_BY_AMEDAS_NUMBER = "WINDD_3HMAX";
    /** 地域時系列乱数表_気象要素_GSM_地点単位_時刻指定_風速（最大風速時） */
    public static final String GSM_WINDS_3HMAX_BY_AMEDAS_NUMBER = "WINDS_3HMAX";
    /** 予想個別乱数表_気象要素_GSM_WMO地点単位_時刻指定_最小湿度 */
    public static final String GSM_RHMIN_BY_WMO_NUMBER = "RHMIN";
    /** 地域時系列乱数表_気象要素_GSM_地点単位_積算指定_降雪量（6時間積算值） */
    public static final String GSM_SNOW6_BY_AMEDAS_NUMBER = "SNOW6";
    /** 地域時系列乱数表_気象要素_GSM_地点単位_積算指定_降雪量（12時間積算值） */
    public static final String GSM_SNOW12_BY_AMEDAS_NUMBER = "SNOW12";
    /** 地域時系列乱数表_気象要素_GSM_地点単位_積算指定_降雪量（24時間積算值） */
    public static final String GSM_SNOW24_BY_AMEDAS_NUMBER = "SNOW24";
    /** 予想個別乱数表_気象要素_GSM_WMO地点単位_時刻指定_湿度 */
    public static final String GSM_RH_BY_WMO_NUMBER = "RH";
    /** 予想個別乱数表_気象要素_GSM_WMO地点単位_時刻指定_平均湿度 */
    public static final String GSM_RHAVE_BY_WMO_NUMBER = "RHAVE";
    /** 予想個別乱数表_気象要素_GSM_WMO地点単位_時刻指定_実効湿度 */
    public static final String GSM_RHEFF_BY_WMO_NUMBER = "RHEFF";

    /** 地域時系列乱数表_気象要素_TAF_地点単位_時刻指定_風向 */
    public static final String TAF_WINDD_BY_ICAO_NAME = "WINDD";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_時刻指定_風速 */
    public static final String TAF_WINDS_BY_ICAO_NAME = "WINDS";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_時刻指定_気温 */
    public static final String TAF_T_BY_ICAO_NAME = "T";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_時刻指定_気圧 */
    public static final String TAF_P_BY_ICAO_NAME = "P";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_風向（最大風速時） */
    public static final String TAF_WINDD_3HMAX_BY_ICAO_NAME = "WINDD_3HMAX";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_風速（最大風速時） */
    public static final String TAF_WINDS_3HMAX_BY_ICAO_NAME = "WINDS_3HMAX";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_最大瞬間風向 */
    public static final String TAF_GUSTD_3HMAX_BY_ICAO_NAME = "GUSTD_3HMAX";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_最大瞬間風速 */
    public static final String TAF_GUSTS_3HMAX_BY_ICAO_NAME = "GUSTS_3HMAX";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_突風指標 */
    public static final String TAF_GUST_INDEX_BY_ICAO_NAME = "GUST_INDEX";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_最小視程（3時間最小值） */
    public static final String TAF_VISMIN_3H_BY_ICAO_NAME = "VISMIN_3H";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_視程（3時間平均値） */
    public static final String TAF_VIS_3H_BY_ICAO_NAME = "VIS_3H";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_視程0.5km以下現象割合 */
    public static final String TAF_PO_VIS05_BY_ICAO_NAME = "PO_VIS05";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_視程1.6km以上2.0km未満現象割合 */
    public static final String TAF_PO_VIS16_BY_ICAO_NAME = "PO_VIS16";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_低温・低下法則 */
    public static final String TAF_POT_LAF_BY_ICAO_NAME = "POT_LAF";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_高温法則 */
    public static final String TAF_POT_BY_ICAO_NAME = "POT";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_雲量3.0〜5.0割合 */
    public static final String TAF_CL_3H_BY_ICAO_NAME = "CL_3H";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_雲量5.5〜6.5割合 */
    public static final String TAF_CM_3H_BY_ICAO_NAME = "CM_3H";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_雲量7.0割合 */
    public static final String TAF_CH_3H_BY_ICAO_NAME = "CH_3H";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_雲高3000-6500割合 */
    public static final String TAF_CLH_3H_BY_ICAO_NAME = "CLH_3H";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_雲高600-3000割合 */
    public static final String TAF_CMH_3H_BY_ICAO_NAME = "CMH_3H";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_雲高600以下割合 */
    public static final String TAF_CHH_3H_BY_ICAO_NAME = "CHH_3H";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_有視界以下現象割合 */
    public static final String TAF_CIG_3H_BY_ICAO_NAME = "CIG_3H";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_雲底高度1000以下割合 */
    public static final String TAF_PO_CIG1000_BY_ICAO_NAME = "PO_CIG1000";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_雲底高度600以下割合 */
    public static final String TAF_PO_CIG600_BY_ICAO_NAME = "PO_CIG600";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_ベストタイミング法 */
    public static final String TAF_BASE_TENKI_3H_BY_ICAO_NAME = "BASE_TENKI_3H";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_風向（最大風速時：最小風速条件付） */
    public static final String TAF_WINDD_1HMAX_BY_ICAO_NAME = "WINDD_1HMAX";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_風速（最大風速時：最小風速条件付） */
    public static final String TAF_WINDS_1HMAX_BY_ICAO_NAME = "WINDS_1HMAX";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_最大瞬間風向（最小風速条件付） */
    public static final String TAF_GUSTD_1HMAX_BY_ICAO_NAME = "GUSTD_1HMAX";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_最大瞬間風速（最小風速条件付） */
    public static final String TAF_GUSTS_1HMAX_BY_ICAO_NAME = "GUSTS_1HMAX";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_最小視程（1時間最小值） */
    public static final String TAF_VISMIN_1H_BY_ICAO_NAME = "VISMIN_1H";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_視程（1時間平均値） */
    public static final String TAF_VIS_1H_BY_ICAO_NAME = "VIS_1H";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_雲量3.0〜5.0割合（1時間平均値） */
    public static final String TAF_CL_1H_BY_ICAO_NAME = "CL_1H";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_雲量5.5〜6.5割合（1時間平均値） */
    public static final String TAF_CM_1H_BY_ICAO_NAME = "CM_1H";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_雲量7.0割合（1時間平均値） */
    public static final String TAF_CH_1H_BY_ICAO_NAME = "CH_1H";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_雲高3000-6500割合（1時間平均値） */
    public static final String TAF_CLH_1H_BY_ICAO_NAME = "CLH_1H";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_雲高600-3000割合（1時間平均值） */
    public static final String TAF_CMH_1H_BY_ICAO_NAME = "CMH_1H";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_雲高600以下割合（1時間平均值） */
    public static final String TAF_CHH_1H_BY_ICAO_NAME = "CHH_1H";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_有視界以下現象割合（1時間平均值） */
    public static final String TAF_CIG_BY_ICAO_NAME = "CIG";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_ベストタイミング法（1時間） */
    public static final String TAF_BASE_TENKI_1H_BY_ICAO_NAME = "BASE_TENKI_1H";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_最高気温 */
    public static final String TAF_TMAX_BY_ICAO_NAME = "TMAX";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_最低気温 */
    public static final String TAF_TMIN_BY_ICAO_NAME = "TMIN";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_降雪量（3時間平均値：換算） */
    public static final String TAF_SNOW_3HAVG_BY_ICAO_NAME = "SNOW_3HAVG";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_積雪深（最大積雪深時） */
    public static final String TAF_SNOWD_3HMAX_BY_ICAO_NAME = "SNOWD_3HMAX";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_降雪量（最大降雪量時：3時間平均値） */
    public static final String TAF_SNOWI_3HMAX_BY_ICAO_NAME = "SNOWI_3HMAX";
    /** 地域時系列乱数表_気象要素_TAF_地点単位_積算指定_降雪量（最大降雪量時：1時間平均値） */
    public static final String TAF_SNOWJ_3HMAX_BY_ICAO_NAME = "SNOWJ_3HMAX";

    /** 予想個別要素「降水」の確率 */
    public static final String EPSW_POP_BY_FORECASTAREA_CODE = "POP_FAC";
    /** 予想個別要素「降水」のAUC */
    public static final String EPSW_ROCA_BY_FORECASTAREA_CODE = "ROCA_FAC";
    /** 予想個別要素「降水」の信頼度 */
    public static final String  EPSW_CONFIDENCE_BY_FORECASTAREA_CODE = "CONFIDENCE_FAC";

    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日平均) */
    public static final String EPSW_TMEAN_BY_AMEDAS_NUMBER = "TMEAN";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日平均_平年値) */
    public static final String EPSW_TMEAN_NORMAL_BY_AMEDAS_NUMBER = "TMEAN_NORMAL";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日平均_平年差) */
    public static final String EPSW_TMEAN_NORMAL_DIFF_BY_AMEDAS_NUMBER = "TMEAN_NORMAL_DIFF";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日平均_平年階級値) */
    public static final String EPSW_TMEAN_NORMAL_LEVEL_BY_AMEDAS_NUMBER = "TMEAN_NORMAL_LEVEL";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日平均_上位) */
    public static final String EPSW_TMEAN_TOP_BY_AMEDAS_NUMBER = "TMEAN_TOP";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日平均_下位) */
    public static final String EPSW_TMEAN_BOTTOM_BY_AMEDAS_NUMBER = "TMEAN_BOTTOM";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日平均_上側確率) */
    public static final String EPSW_TMEAN_UPPER_LIMIT_BY_AMEDAS_NUMBER = "TMEAN_UL";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日平均_下側確率) */
    public static final String EPSW_TMEAN_LOWER_LIMIT_BY_AMEDAS_NUMBER = "TMEAN_LL";

    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日最低) */
    public static final String EPSW_TMIN_BY_AMEDAS_NUMBER = "TMIN";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日最低_平年値) */
    public static final String EPSW_TMIN_NORMAL_BY_AMEDAS_NUMBER = "TMIN_NORMAL";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日最低_平年差) */
    public static final String EPSW_TMIN_NORMAL_DIFF_BY_AMEDAS_NUMBER = "TMIN_NORMAL_DIFF";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日最低_平年階級値) */
    public static final String EPSW_TMIN_NORMAL_LEVEL_BY_AMEDAS_NUMBER = "TMIN_NORMAL_LEVEL";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日最低_上位) */
    public static final String EPSW_TMIN_TOP_BY_AMEDAS_NUMBER = "TMIN_TOP";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日最低_下位) */
    public static final String EPSW_TMIN_BOTTOM_BY_AMEDAS_NUMBER = "TMIN_BOTTOM";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日最低_上側確率) */
    public static final String EPSW_TMIN_UPPER_LIMIT_BY_AMEDAS_NUMBER = "TMIN_UL";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日最低_下側確率) */
    public static final String EPSW_TMIN_LOWER_LIMIT_BY_AMEDAS_NUMBER = "TMIN_LL";

    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日最高) */
    public static final String EPSW_TMAX_BY_AMEDAS_NUMBER = "TMAX";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日最高_平年値) */
    public static final String EPSW_TMAX_NORMAL_BY_AMEDAS_NUMBER = "TMAX_NORMAL";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日最高_平年差) */
    public static final String EPSW_TMAX_NORMAL_DIFF_BY_AMEDAS_NUMBER = "TMAX_NORMAL_DIFF";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日最高_平年階級値) */
    public static final String EPSW_TMAX_NORMAL_LEVEL_BY_AMEDAS_NUMBER = "TMAX_NORMAL_LEVEL";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日最高_上位) */
    public static final String EPSW_TMAX_TOP_BY_AMEDAS_NUMBER = "TMAX_TOP";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日最高_下位) */
    public static final String EPSW_TMAX_BOTTOM_BY_AMEDAS_NUMBER = "TMAX_BOTTOM";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日最高_上側確率) */
    public static final String EPSW_TMAX_UPPER_LIMIT_BY_AMEDAS_NUMBER = "TMAX_UL";
    /** 地域時系列乱数表(EPSWの拡張版)列_気温(日最高_下側確率) */
    public static final String EPSW_TMAX_LOWER_LIMIT_BY_AMEDAS_NUMBER = "TMAX_LL";

    /** 地域時系列乱数表(EPSWの拡張版)列_降水量(日降水量・時系列) */
    public static final String EPSW_RAIN_POINT_BY_AMEDAS_NUMBER = "RAIN_POINT";
    /** 地域時系列乱数表(EPSWの拡張版)列_降水量(7日間降水量_平年階級値) */
    public static final String EPSW_7DAYRAIN_POINT_NORMAL_LEVEL_BY_AMEDAS_NUMBER = "7DAYRAIN_POINT_NORMAL_LEVEL";

    /** 予想値_最大値 */
    public static final String EPSWPROB_MAX_BY_FORECASTAREA_CODE = "MAX";
    /** 予想値_第3四分位数 */
    public static final String EPSWPROB_QUARTILE3_BY_FORECASTAREA_CODE = "QUARTILE3";
    /** 予想値_中央値 */
    public static final String EPSWPROB_MEDIAN_BY_FORECASTAREA_CODE = "MEDIAN";
    /** 予想値_第1四分位数 */
    public static final String EPSWPROB_QUARTILE1_BY_FORECASTAREA_CODE = "QUARTILE1";
    /** 予想値_最小値 */
    public static final String EPSWPROB_MIN_BY_FORECASTAREA_CODE = "MIN";

    /** 予想値_平均 */
    public static final String EPSWPROB_AVERAGE_BY_FORECASTAREA_CODE = "AVERAGE";
    /** 予想値_確率_1 */
    public static final String EPSWPROB_PROBABILITY1_BY_FORECASTAREA_CODE = "PROBABILITY1";
    /** 予想値_確率_2 */
    public static final String EPSWPROB_PROBABILITY2_BY_FORECASTAREA_CODE = "PROBABILITY2";
    /** 予想値_確率_3 */
    public static final String EPSWPROB_PROBABILITY3_BY_FORECASTAREA_CODE = "PROBABILITY3";
    /** 予想値_確率_4 */
    public static final String EPSWPROB_PROBABILITY4_BY_FORECASTAREA_CODE = "PROBABILITY4";
    /** 予想値_確率_5 */
    public static final String EPSWPROB_PROBABILITY5_BY_FORECASTAREA_CODE = "PROBABILITY5";

    /** 予想値_大雨注意報基準に対する確率 */
    public static final String EPSWPROB_WARNING_LEVEL_BY_FORECASTAREA_CODE = "WARNING_LEVEL";


    /** 大雨注意報1 */
    public static final String EPSWPROB_PROBABILITY1_KIJUN_BY_FORECASTAREA_CODE = "PROBABILITY1_KIJUN";

    /** 大雨注意報2 */
    public static final String EPSWPROB_PROBABILITY2_KIJUN_BY_FORECASTAREA_CODE = "PROBABILITY2_KIJUN";

    /** 大雨注意報3 */
    public static final String EPSWPROB_PROBABILITY3_KIJUN_BY_FORECASTAREA_CODE = "PROBABILITY3_KIJUN";

    /** 大雨注意報4 */
    public static final String EPSWPROB_PROBABILITY4_KIJUN_BY_FORECASTAREA_CODE = "PROBABILITY4_KIJUN";

    /** 大雨注意報5 */
    public static final String EPSWPROB_PROBABILITY5_KIJUN_BY_FORECASTAREA_CODE = "PROBABILITY5_KIJUN";



    /**
     *　時刻リストを取得する。
     * @return 時刻リスト
     */
    public List getBaseTimeList ();
    /**
     * XMLファイルの内容を文字列で取得する。
     * @param baseTime 時刻
     * @return XML文字列
     * @throws IOException 失敗した場合
     */
    public String getXml(Date baseTime) throws IOException;
    /**
     * 細分XMLファイルの内容を文字列で取得する。
     * @param baseTime 時刻
     * @return XML文字列
     * @throws IOException 失敗した場合
     */
    public String getSaibunXml(Date baseTime) throws IOException;
    /**
     * 地点XMLファイルの内容を文字列で取得する。
     * @param baseTime 時刻
     * @return XML文字列
     * @throws IOException 失敗した場合
     */
    public String getPointXml(Date baseTime) throws IOException;

    /**
     * XSLでXMLを変換する。
     * @param xsl XSL
     * @param xml XML
     * @param type 種別
     * @return 変換結果
     */
    public String XSLTransform (String xsl,String xml,String type);

    /**
     * エレメント名リストを取得する。
     * @param baseTime 時刻
     * @return　エレメント名リスト
     */
    public List getElementNameList(Date baseTime);

    /**
     *　 地域時系列乱数表の要素を取得する。
     * @param baseTime 時刻
     * @param elementName エレメント名
     * @return 地域時系列乱数表の要素
     * @throws AdessCommonException
     * @throws IOException
     */
    public PointGdcDataSet getPointGdcDataSet(Date baseTime, String elementName) throws AdessCommonException, IOException;


    /**
     * 　目的時刻リストを取得する。
     * @param pointGdcDataSet 地域時系列乱数表の要素
     * @return　目的時刻リスト
     */
    public List getValidTimeList(PointGdcDataSet pointGdcDataSet);

    /**
     * 地点を取得する。
     * @param siteID 地点
     * @param valueName
     * @return 地点
     * @throws AdessCommonException 例外
     */
    public Chiten getChiten (String siteID,String valueName) throws AdessCommonException;
    /**
     * 地点を取得する。
     * @param pointGdcDataSet 地域時系列乱数表の要素
     * @param valueName
     * @return 地点
     * @throws AdessCommonException 例外
     */
    public Chiten getChiten (PointGdcDataSet pointGdcDataSet,String valueName) throws AdessCommonException;

    /**
     * 点のリストを取得する。
     * @param pointGdcDataSet 地域時系列乱数表の要素
     * @return 点のリスト
     */
    public List getChitenList(PointGdcDataSet pointGdcDataSet);

    /**
     * 要素値を取得する。
     * @param pointGdcDataSet 地域時系列乱数表の要素
     * @param valueName 要素
     * @param validTime 時刻
     * @return 要素値
     * @throws AdessCommonException 例外
     */
    public float getValue(PointGdcDataSet pointGdcDataSet, String valueName, Date validTime) throws AdessCommonException;
    /**
     * 要素値のListを取得する。
     * @param pointGdcDataSet 地域時系列乱数表の要素
     * @param siteID 地点
     * @return 要素値のList
     * @throws AdessCommonException 例外
     */
    public List getSeqValueList(PointGdcDataSet pointGdcDataSet, String siteID) throws AdessCommonException;

    /**
     * 指定領域内のデータリストを取得する。
     *
     * @param pointGdcDataSet 地域時系列乱数表の要素
     * @param minX 領域の最小X方向値
     * @param maxX 領域の最大X方向値
     * @param minY 領域の最小Y方向値
     * @param maxY 領域の最大Y方向値
     * @return データリスト
     * @throws AdessCommonException 例外
     */
    public List getAreaPointGdcDataList(PointGdcDataSet pointGdcDataSet, float minX, float maxX, float minY, float maxY) throws AdessCommonException;
}
