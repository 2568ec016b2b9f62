/*
 * Holds the table configurations that the rest of the code looks up by group name. getConfig
 * builds one shared factory on its first call and then returns the TableConfig stored under the
 * requested key. createTableConfigMap fills that map once, from the private constructor. Several
 * keys reuse one config class with different constructor arguments. The GIS01KM entries come from
 * one of two config classes, chosen by CommonClassFactory.isAdessSystem() at the time the map is
 * built.
 */
package jp.go.ixvabex.adess.common.access.table;

import java.util.HashMap;
import java.util.Map;

import jp.go.ixvabex.adess.common.CommonClassFactory;

public class TableConfigFactory {

    /**
     * Maps each group name to its TableConfig instance. It is filled once in the constructor, and
     * no shown code changes it afterwards.
     */
    private final Map configMap;
    
    /**
     * Stays null until the first getConfig call creates the factory and its map.
     */
    private static TableConfigFactory FACTORY;
    
    private TableConfigFactory() {
        configMap = createTableConfigMap();
    }

    /**
     * Returns the shared config registered under group. Repeated calls with the same group return
     * the same instance, because the map is built only once.
     */
    public static TableConfig getConfig(String group) {
        // Lazy creation means the whole map, including the GIS01KM class choice, is built on the
        // first lookup and not when the class loads.
        if (FACTORY == null) {
            FACTORY = new TableConfigFactory();
        }
        TableConfig config = (TableConfig) FACTORY.configMap.get(group);
        // A group that is not a key in the map, including null, ends in IllegalArgumentException
        // rather than a null return.
        if (config == null) {
            throw new IllegalArgumentException("cannof find table config : " + group);
        }
        return config;
    }
    
    /**
     * Builds a new HashMap keyed by group name. Each put creates one config object, and a repeated
     * key would replace the earlier entry.
     */
    protected Map createTableConfigMap() {
        Map map = new HashMap();
        map.put("WMO_NUMBER", new WmoNumberConfig());
        map.put("ICAO_NAME", new IcaoNameConfig());
        map.put("AMEDAS_NUMBER", new AmedasNumberConfig());
        map.put("KANSYO", new KansyoConfig());
        map.put("PREFECTURE", new PrefectureConfig());
        // SAIBUN and SAIBUN_SAIBUN1CODE share SaibunConfig and differ only in the column name and
        // the number passed in.
        map.put("SAIBUN", new SaibunConfig("SAIBUN3_CODE", 0));
        map.put("SAIBUN_SAIBUN1CODE", new SaibunConfig("SAIBUN1_CODE", 8));
        map.put("TOWN", new TownConfig());
        map.put("RECORD_RAIN", new RecordRainConfig());
        map.put("RECORD_RAIN_RA_GRID", new RecordRainRaGridConfig());
        map.put("RA_GRID_RECORD_RAIN", new RaGridRecordRainConfig());
        map.put("RA_GRID", new RaGridConfig());
        map.put("SEAWAVE_NUMBER", new SeawaveNumberConfig());
        map.put("REPORTING_POINT", new ReportPointConfig());
        // DefaultChitenConfig receives the group name plus a second string, so one class serves
        // the URYOSUII_NUMBER, TIDE_KANA_NAME and WPF entries.
        map.put("URYOSUII_NUMBER", new DefaultChitenConfig("URYOSUII_NUMBER", "JMA_ENV_URYOSUIICHITEN"));
        map.put("CHUKEI_NUMBER", new ChukeiNumberConfig("CHUKEI_NUMBER"));
        map.put("KANSYO_KANA_NAME", new KansyoKanaNameConfig());
        map.put("TAKASHIO_NUMBER", new TakashioNumberConfig());
        map.put("TIDE_KANA_NAME", new DefaultChitenConfig("TIDE_KANA_NAME", "JMA_ENV_TIDEWARNCHITEN"));
        map.put("TIDE_NAME", new TideNameConfig());
        map.put("TSUNAMI_NAME", new TsunamiNameConfig());
        map.put("VOLCANO_POINT", new VolcanoPointConfig());
        // The four rain-wind entries cross two source strings with two column names. Each
        // STATIONCODE variant is given 0 and each SAIBUN3_CODE_RAIN variant is given 5.
        map.put("AMEDAS_RAINWIND", new RainWindConfig("JMA_ENV_AMEDASRAINWIND", "STATIONCODE", 0));
        map.put("AMEDAS_RAINWIND_SAIBUN3CODERAIN", new RainWindConfig("JMA_ENV_AMEDASRAINWIND", "SAIBUN3_CODE_RAIN", 5));
        map.put("BUGAI_RAINWIND", new RainWindConfig("JMA_ENV_BUGAIRAIN", "STATIONCODE", 0));
        map.put("BUGAI_RAINWIND_SAIBUN3CODERAIN", new RainWindConfig("JMA_ENV_BUGAIRAIN", "SAIBUN3_CODE_RAIN", 5));
        map.put("WPF", new DefaultChitenConfig("WPF", "JMA_ENV_WPF"));
        map.put("BUSHO_MST", new BushoMstConfig());
        // ChitenMstConfig, like FirstAreaConfig and the other area configs below, is given its own
        // key, so one class backs several differently named lookups.
        map.put("CHITEN_MST", new ChitenMstConfig("CHITEN_MST"));
        map.put("CHITEN_MST_BY_RJxxROxx", new ChitenMstConfig("CHITEN_MST_BY_RJxxROxx"));
        map.put("CHITEN_MST_BY_JPxx", new ChitenMstConfig("CHITEN_MST_BY_JPxx"));
        map.put("CHITEN_MST_BY_KANA", new ChitenMstConfig("CHITEN_MST_BY_KANA"));
        map.put("CHITEN_MST_BY_KANSYOID", new ChitenMstConfig("CHITEN_MST_BY_KANSYOID"));
        map.put("DATATYPE_MST", new DataTypeMstConfig());
        map.put("HSININFO_MST", new HsininfoMstConfig());
        map.put("PREFECTUREAREA", new PrefectureAreaConfig());
        map.put("WEEK_SOURCE_LOCATION", new WeekSourceLocationConfig());
        map.put("FIRSTAREA", new FirstAreaConfig("FIRSTAREA"));
        map.put("FIRSTAREA_BY_PREFECTUREAREA", new FirstAreaConfig("FIRSTAREA_BY_PREFECTUREAREA"));
        map.put("SECONDAREA", new SecondAreaConfig("SECONDAREA"));
        map.put("SECONDAREA_BY_FIRSTAREA", new SecondAreaConfig("SECONDAREA_BY_FIRSTAREA"));
        map.put("THIRDAREA", new ThirdAreaConfig("THIRDAREA"));
        map.put("THIRDAREA_BY_SECONDAREA", new ThirdAreaConfig("THIRDAREA_BY_SECONDAREA"));
        map.put("MUNICIPALITYAREA", new MunicipalityAreaConfig("MUNICIPALITYAREA"));
        map.put("MUNICIPALITYAREA_BY_SECONDAREA", new MunicipalityAreaConfig("MUNICIPALITYAREA_BY_SECONDAREA"));
        // The choice is fixed once the map exists. If isAdessSystem() later returns something
        // else, the already built entries stay as they are.
        if (CommonClassFactory.isAdessSystem()) {
            // The indexes 0 to 7 follow the key order, so each area level has an even index for
            // its plain key and the next odd index for its BY_GISCODE key. The else branch repeats
            // the same numbering.
            map.put("GIS01KM_FIRSTAREA", new AdessGis01kmAreaConfig(0));
            map.put("GIS01KM_FIRSTAREA_BY_GISCODE", new AdessGis01kmAreaConfig(1));
            map.put("GIS01KM_SECONDAREA", new AdessGis01kmAreaConfig(2));
            map.put("GIS01KM_SECONDAREA_BY_GISCODE", new AdessGis01kmAreaConfig(3));
            map.put("GIS01KM_THIRDAREA", new AdessGis01kmAreaConfig(4));
            map.put("GIS01KM_THIRDAREA_BY_GISCODE", new AdessGis01kmAreaConfig(5));
            map.put("GIS01KM_MUNICIPALITYAREA", new AdessGis01kmAreaConfig(6));
            map.put("GIS01KM_MUNICIPALITYAREA_BY_GISCODE", new AdessGis01kmAreaConfig(7));
        }
        else {
            map.put("GIS01KM_FIRSTAREA", new DevelopGis01kmAreaConfig(0));
            map.put("GIS01KM_FIRSTAREA_BY_GISCODE", new DevelopGis01kmAreaConfig(1));
            map.put("GIS01KM_SECONDAREA", new DevelopGis01kmAreaConfig(2));
            map.put("GIS01KM_SECONDAREA_BY_GISCODE", new DevelopGis01kmAreaConfig(3));
            map.put("GIS01KM_THIRDAREA", new DevelopGis01kmAreaConfig(4));
            map.put("GIS01KM_THIRDAREA_BY_GISCODE", new DevelopGis01kmAreaConfig(5));
            map.put("GIS01KM_MUNICIPALITYAREA", new DevelopGis01kmAreaConfig(6));
            map.put("GIS01KM_MUNICIPALITYAREA_BY_GISCODE", new DevelopGis01kmAreaConfig(7));
        }
        map.put("TAKASHIOSTD_BY_MUNICIPALITYAREA", new TakashioStdConfig("TAKASHIOSTD_BY_MUNICIPALITYAREA"));
        map.put("TAKASHIOSTD_BY_GISCODE", new TakashioStdConfig("TAKASHIOSTD_BY_GISCODE"));
        map.put("WEEKFORECAST_SEASON", new WeekForecastSeasonConfig());
        map.put("DRYWARNING", new DryWarningConfig("DRYWARNING"));
        map.put("DRYWARNING_BY_FIRSTAREA", new DryWarningConfig("DRYWARNING_BY_FIRSTAREA"));
        map.put("TOWN_PROFILE", new TownProfileConfig());
        map.put("OBSMASTER", new ObsmasterConfig());
        return map;
    }
}
