/*
 * Describes database table access. Every string constant's value is identical to its own name, and
 * the keys cover stations, areas, GIS lookups and master tables. Three abstract search overloads
 * return raw Lists, whose element type callers must cast: one takes a table name with a kind and
 * bind condition, one a table name with an array of kinds, and one a key with a latitude/longitude
 * box.
 */
package jp.go.ixvabex.adess.common.access;

import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;

/**
 * DBのテーブルにアクセスするためのインターフェースです。
 * 
 */
public interface TableAccess extends Access {

	/**
	 * WMO番号です。
	 */
	String WMO_NUMBER = "WMO_NUMBER";

	/**
	 * ICAO名です。
	 */
	String ICAO_NAME = "ICAO_NAME";

	/**
	 * アメダス番号です。
	 */
	String AMEDAS_NUMBER = "AMEDAS_NUMBER";

	/**
	 * 官署です。
	 */
	String KANSYO = "KANSYO";

	/**
	 * 都道府県です。
	 */
	String PREFECTURE = "PREFECTURE";

	/**
	 * 細分です。
	 */
	String SAIBUN = "SAIBUN";

	/**
	 * Interface constants are implicitly public static final, so callers read this key without an
	 * instance.
	 */
	String SAIBUN_SAIBUN1CODE = "SAIBUN_SAIBUN1CODE";

	/**
	 * 市区町村です。
	 */
	String TOWN = "TOWN";

	/**
	 * RECORD_RAIN_RA_GRID and RA_GRID_RECORD_RAIN differ only in word order and are distinct keys,
	 * so choose by exact string.
	 */
	String RECORD_RAIN = "RECORD_RAIN";

	String RECORD_RAIN_RA_GRID = "RECORD_RAIN_RA_GRID";

	String RA_GRID_RECORD_RAIN = "RA_GRID_RECORD_RAIN";

	String RA_GRID = "RA_GRID";

	String SEAWAVE_NUMBER = "SEAWAVE_NUMBER";

	String REPORTING_POINT = "REPORTING_POINT";

	String URYOSUII_NUMBER = "URYOSUII_NUMBER";

	String CHUKEI_NUMBER = "CHUKEI_NUMBER";

	/**
	 * 官署のカナ名です。
	 */
	String KANSYO_KANA_NAME = "KANSYO_KANA_NAME";

	String TAKASHIO_NUMBER = "TAKASHIO_NUMBER";

	String TIDE_KANA_NAME = "TIDE_KANA_NAME";

	String TIDE_NAME = "TIDE_NAME";

	String TSUNAMI_NAME = "TSUNAMI_NAME";

	String VOLCANO_POINT = "VOLCANO_POINT";

	String AMEDAS_RAINWIND = "AMEDAS_RAINWIND";

	String AMEDAS_RAINWIND_SAIBUN3CODERAIN = "AMEDAS_RAINWIND_SAIBUN3CODERAIN";

	String BUGAI_RAINWIND = "BUGAI_RAINWIND";

	String BUGAI_RAINWIND_SAIBUN3CODERAIN = "BUGAI_RAINWIND_SAIBUN3CODERAIN";

	String WPF = "WPF";

	String BUSHO_MST = "BUSHO_MST";

	/**
	 * 地点マスタ
	 */
	String CHITEN_MST = "CHITEN_MST";

	/**
	 * Each CHITEN_MST_BY_ key is a separate string from CHITEN_MST itself.
	 */
	String CHITEN_MST_BY_RJxxROxx = "CHITEN_MST_BY_RJxxROxx";

	String CHITEN_MST_BY_JPxx = "CHITEN_MST_BY_JPxx";

	String CHITEN_MST_BY_KANA = "CHITEN_MST_BY_KANA";

	String CHITEN_MST_BY_KANSYOID = "CHITEN_MST_BY_KANSYOID";

	/**
	 * データタイプマスタ
	 */
	String DATATYPE_MST = "DATATYPE_MST";

	String HSININFO_MST = "HSININFO_MST";

	String PREFECTUREAREA = "PREFECTUREAREA";

	String WEEK_SOURCE_LOCATION = "WEEK_SOURCE_LOCATION";

	String FIRSTAREA = "FIRSTAREA";

	/**
	 * Each _BY_ key in this area series is distinct from the key it extends, such as
	 * FIRSTAREA_BY_PREFECTUREAREA against FIRSTAREA.
	 */
	String FIRSTAREA_BY_PREFECTUREAREA = "FIRSTAREA_BY_PREFECTUREAREA";

	String SECONDAREA = "SECONDAREA";

	String SECONDAREA_BY_FIRSTAREA = "SECONDAREA_BY_FIRSTAREA";

	String THIRDAREA = "THIRDAREA";

	String THIRDAREA_BY_SECONDAREA = "THIRDAREA_BY_SECONDAREA";

	String MUNICIPALITYAREA = "MUNICIPALITYAREA";

	String MUNICIPALITYAREA_BY_SECONDAREA = "MUNICIPALITYAREA_BY_SECONDAREA";

	/**
	 * The GIS01KM_ keys pair each area level, from FIRSTAREA to MUNICIPALITYAREA, with a
	 * _BY_GISCODE variant, mirroring the series above.
	 */
	String GIS01KM_FIRSTAREA = "GIS01KM_FIRSTAREA";

	String GIS01KM_FIRSTAREA_BY_GISCODE = "GIS01KM_FIRSTAREA_BY_GISCODE";

	String GIS01KM_SECONDAREA = "GIS01KM_SECONDAREA";

	String GIS01KM_SECONDAREA_BY_GISCODE = "GIS01KM_SECONDAREA_BY_GISCODE";

	String GIS01KM_THIRDAREA = "GIS01KM_THIRDAREA";

	String GIS01KM_THIRDAREA_BY_GISCODE = "GIS01KM_THIRDAREA_BY_GISCODE";

	String GIS01KM_MUNICIPALITYAREA = "GIS01KM_MUNICIPALITYAREA";

	String GIS01KM_MUNICIPALITYAREA_BY_GISCODE = "GIS01KM_MUNICIPALITYAREA_BY_GISCODE";

	String TAKASHIOSTD_BY_MUNICIPALITYAREA = "TAKASHIOSTD_BY_MUNICIPALITYAREA";

	String TAKASHIOSTD_BY_GISCODE = "TAKASHIOSTD_BY_GISCODE";

	String WEEKFORECAST_SEASON = "WEEKFORECAST_SEASON";

	String DRYWARNING = "DRYWARNING";

	String DRYWARNING_BY_FIRSTAREA = "DRYWARNING_BY_FIRSTAREA";

	String TOWN_PROFILE = "TOWN_PROFILE";

	String OBSMASTER = "OBSMASTER";

	/**
	 * 指定したテーブルのデータを検索します。
	 * @param tableName テーブル名
	 * @param kind 値
	 * @param bind 条件
	 * @return 検索結果
	 * @throws AdessCommonException 例外
	 */
	List search(String tableName, String kind, String bind) throws AdessCommonException;

	/**
	 * 指定したテーブルのデータを検索します。
	 * @param tableName テーブル名
	 * @param kind 値
	 * @return 結果
	 * @throws AdessCommonException 例外
	 */
	List search(String tableName, String[] kind) throws AdessCommonException;

	/**
	 * 指定したテーブルの緯度経度から指定範囲のデータを返します。
	 * @param kind テーブル名
	 * @param minLat 最小緯度
	 * @param maxLat 最大緯度
	 * @param minLon 最小経度
	 * @param maxLon 最大経度
	 * @return 結果
	 * @throws AdessCommonException 例外
	 */
	List search(String kind, float minLat, float maxLat, float minLon, float maxLon) throws AdessCommonException;
}
