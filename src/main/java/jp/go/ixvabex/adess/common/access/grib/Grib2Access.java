/*
 * Serves gridded GRIB2 products through the AbstractGPVAccess query interface by translating
 * product group ids and element names into the names that Grib2GPVAccess searches on. The nested
 * Converter holds fixed translation tables plus a per-instance list of enabled groups, which
 * starts empty and is filled by setAdessRootPath or addParameter. Each query clears and then sets
 * the find condition on the shared Grib2GPVAccess before reading base times, valid times or a
 * grid, and FileAccess supplies the file name lists. Some requested elements are reduced to
 * coarser short grids by block maximum or minimum, each with a matching thinned lat/long
 * projection.
 */
package jp.go.ixvabex.adess.common.access.grib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.AbstractGPVAccess;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.MaskingGPVData;
import jp.go.ixvabex.adess.common.access.ShortGPVData;
import jp.go.ixvabex.adess.common.util.GPVMaskingUtility;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.Grib2GPVAccess;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.data.ProjectionParamLatLong;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.GPVDataIf;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.util.AccessEnvMapper;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

public class Grib2Access
    extends AbstractGPVAccess
{
    /**
     * Translation tables are static and immutable, built once in the static block; only groupList
     * is per-instance state, so Converters share tables but enable groups independently. Group ids
     * are matched exactly and case-sensitively, while ADESS names are matched ignoring case only
     * in enable().
     */
    public static class Converter
    {
        // GRIB2グループ名とADESSグループ名との変換テーブル
        private static final Map GROUP_NAME_MAP;

        // GRIB2グループ,メンバー名とADESSグループ名との変換テーブル
        private static final Map GROUPMEMBER_NAME_MAP;

        // GRIB2要素名とADESS要素名との変換テーブル
        private static final Map ELEMENT_NAME_MAP;

        /**
         * Each entry is a three-string list of GRIB2 group id, plane and GRIB2 element name;
         * getElementList scans it in insertion order, so the order rows are added below is the
         * order elements are returned.
         */
        private static final List ELEMENT_LIST;
        /**
         * Single-member list returned for every group whose ADESS name does not start with
         * SHALLOWWAVE.
         */
        private static final List MEMBER_LIST;
        /**
         * Member suffixes that getGroupName(group, member) appends to the two wave group ids to
         * pick a per-member ADESS name.
         */
        private static final List SWM_MEMBER_LIST;
        /**
         * Planes offered for groups whose ADESS name starts with "SWI_"; getGPVData turns "NONE"
         * into a null plane.
         */
        private static final List SWI_PLANE_LIST;
        /**
         * Default plane list for every group not caught by the SWI_ or satellite prefixes,
         * including the wave, sea surface and KM groups.
         */
        private static final List PRECIP_PLANE_LIST;
        /**
         * Plane list for names starting with "SAT_" or "SAT2_", matching the "CBTOP" rows in
         * ELEMENT_LIST.
         */
        private static final List SATELLITE_PLANE_LIST;

        // 変換可能なグループのリスト(String)
        private List groupList = new ArrayList();

        static {
            // Keys are GRIB2 group ids and values ADESS group names; each value appears once, so
            // enable() can stop at its first match, and each value in lowercase is a key of
            // KEYWORD_TABLE, which supplies the file key for base-time searches.
            Map groupNameMap = new HashMap();

            groupNameMap.put("_SRFLLLY.FCSV.NC10", "NOWC");
            groupNameMap.put("_SRFLLLY.FCSV.NC05", "NOWC05");
            groupNameMap.put("_SRFLLLY.AASV.IE05", "JMARDR_RADAR05");
            groupNameMap.put("_SRFLLLY.AASV.IE10", "JMARDR_RADAR");
            groupNameMap.put("_SRFLLLY.AASV.HE50", "JMARDR_ECHO");
            groupNameMap.put("_SRFLLLY.AASV.KE10", "KMARDR_RADAR");
            groupNameMap.put("_SRFLLLY.AASV.RL10", "RLA");
            groupNameMap.put("_SRFLLLY.AASV.PR10", "RA");
            groupNameMap.put("_SRFLLLY.AAAV.PR50", "RA10");
            groupNameMap.put("_SRFLLLY.AAAV.PR24", "RA24");
            groupNameMap.put("_SRFLLLY.AASV.SED1", "SD");
            groupNameMap.put("_SRFLLLY.AASV.SEF1", "SF");
            groupNameMap.put("_SRFLLLY.FCSV.PF10", "SRF");
            groupNameMap.put("_SRFLLLY.FCSV.PF15", "SRF15");
            groupNameMap.put("_SRFLLLY.FCSV.PF50", "SRF10");
            groupNameMap.put("_SRFLLLY.AASV.SR10", "SWI_NOW_1km");
            groupNameMap.put("_SRFLLLY.FCSV.SF10", "SWI_FORECAST_1km");
            groupNameMap.put("_SRFLLLY.AASV.SR50", "SWI_NOW");
            groupNameMap.put("_SRFLLLY.FCSV.SF50", "SWI_FORECAST");
            groupNameMap.put("_SRFLLLY.FCSV.FPIA", "FPI_NOW");
            groupNameMap.put("_SRFLLLY.FCSV.FPI1", "FPI_FORECAST1");
            groupNameMap.put("_SRFLLLY.FCSV.FPI6", "FPI_FORECAST6");
            groupNameMap.put("_SRFLLLY.FCSV.LICA", "LIC_NOW");
            groupNameMap.put("_SRFLLLY.FCSV.LICB", "LIC_BUGAI");
            groupNameMap.put("_SRFLLLY.FCSV.LIC1", "LIC_FORECAST1");
            groupNameMap.put("_SRFLLLY.FCSV.LIC6", "LIC_FORECAST6");
            groupNameMap.put("_SRFLLLY.FCSV.FPIL", "FPI_LTG");
            groupNameMap.put("_SRFLLLY.FCSV.LFCA", "LFC_NOW");
            groupNameMap.put("_SRFLLLY.FCSV.LFCB", "LFC_BUGAI");
            groupNameMap.put("_SRFLLLY.FCSV.LFC1", "LFC_FORECAST1");
            groupNameMap.put("_SRFLLLY.FCSV.LFC6", "LFC_FORECAST6");
            groupNameMap.put("_SRFLLLY.FCSV.LF51", "LFC_FORECAST51");
            groupNameMap.put("_SRFLLLY.FCSV.LFDCB", "LFDC_BUGAI");
            groupNameMap.put("_SRFLLLY.FCSV.LFCR", "LFC_RATE");
            groupNameMap.put("_SRFLLLY.FCSV.DS50", "DOSHA5KM");
            groupNameMap.put("_SRFLLLY.FCSV.DS10", "DOSHA1KM");
            groupNameMap.put("_SRFLLLY.FCSV.DSSB", "DOSHA_SUB");
            groupNameMap.put("_SRFLLLY.AASV.DSA1", "DOSHA_ATN_R1");
            groupNameMap.put("_SRFLLLY.AASV.DSA3", "DOSHA_ATN_R3");
            groupNameMap.put("_SRFLLLY.FCSV.KZ50", "KOUZUI");
            groupNameMap.put("_SATLLLY.AASV.NPTA", "SAT_NWP_TAC");
            groupNameMap.put("_SATLLLY.AASV.NPAH", "SAT_NWP_AHC");
            groupNameMap.put("_SATLLLY.AASV.NPCV", "SAT_NWP_CVC");
            groupNameMap.put("_SATLLLY.AASV.NPCL", "SAT_NWP_CLC");
            groupNameMap.put("_SATLLLY.AASV.NPHT", "SAT_NWP_HTC");
            groupNameMap.put("_SATLLLY.AASV.TAC2", "SAT2_TAC");
            groupNameMap.put("_SATLLLY.AASV.AHC2", "SAT2_AHC");
            groupNameMap.put("_SATLLLY.AASV.CVC2", "SAT2_CVC");
            groupNameMap.put("_SATLLLY.AASV.CLC2", "SAT2_CLC");
            groupNameMap.put("_SATLLLY.AASV.HTC2", "SAT2_HTC");
            groupNameMap.put("_SRFLLLY.FCSV.TP10", "TOPPUNOWC");
            groupNameMap.put("_SRFLLLY.FCSV.TH10", "THUNDERNOWC");
            // The wave group ids map to their first member's name here; getGPVData tries
            // GROUPMEMBER_NAME_MAP first to reach the other members.
            groupNameMap.put("_SWMLLLY.FCSV.ORIG", "SHALLOWWAVE1");
            groupNameMap.put("_SWMLLLY.FCSV.FH39", "SHALLOWWAVE39_1");

            groupNameMap.put("_OCNLLLY.AASV.NPST", "SST_NWP");
            groupNameMap.put("_OCNLLLY.AASV.GLST", "SST_GLBL");
            groupNameMap.put("_SRFLLLY.AASV.KM13", "KM10M03H");
            groupNameMap.put("_SRFLLLY.AASV.KM33", "KM30M03H");
            groupNameMap.put("_SRFLLLY.AASV.KM14", "KM10M48H");
            groupNameMap.put("_SRFLLLY.AASV.KM34", "KM30M48H");
            groupNameMap.put("_SRFLLLY.AASV.KM1D", "KM10MDS");
            groupNameMap.put("_SRFLLLY.AASV.KM3D", "KM30MDS");

            groupNameMap.put("_SRFLLLY.FCSV.KM33", "KM30M03H_FC");
            groupNameMap.put("_SRFLLLY.FCSV.KM34", "KM30M48H_FC");
            groupNameMap.put("_SRFLLLY.FCSV.KM3D", "KM30MDS_FC");

            groupNameMap.put("_SRFLLLY.AASV.EW1D", "EW10MDS");

            // Wrapping in an unmodifiable view and dropping the local reference leaves the table
            // read-only once the class is initialised.
            GROUP_NAME_MAP = Collections.unmodifiableMap(groupNameMap);

            // Only the two wave group ids have per-member names; the key is the group id, a dot
            // and the member, e.g. "_SWMLLLY.FCSV.FH39.EM2" gives "SHALLOWWAVE39_2". For EM1 the
            // result equals the plain group name.
            Map groupMemberNameMap = new HashMap();

            groupMemberNameMap.put("_SWMLLLY.FCSV.ORIG.EM1", "SHALLOWWAVE1");
            groupMemberNameMap.put("_SWMLLLY.FCSV.ORIG.EM2", "SHALLOWWAVE2");
            groupMemberNameMap.put("_SWMLLLY.FCSV.ORIG.EM3", "SHALLOWWAVE3");
            groupMemberNameMap.put("_SWMLLLY.FCSV.ORIG.EM4", "SHALLOWWAVE4");
            groupMemberNameMap.put("_SWMLLLY.FCSV.ORIG.EM5", "SHALLOWWAVE5");
            groupMemberNameMap.put("_SWMLLLY.FCSV.FH39.EM1", "SHALLOWWAVE39_1");
            groupMemberNameMap.put("_SWMLLLY.FCSV.FH39.EM2", "SHALLOWWAVE39_2");
            groupMemberNameMap.put("_SWMLLLY.FCSV.FH39.EM3", "SHALLOWWAVE39_3");
            groupMemberNameMap.put("_SWMLLLY.FCSV.FH39.EM4", "SHALLOWWAVE39_4");
            groupMemberNameMap.put("_SWMLLLY.FCSV.FH39.EM5", "SHALLOWWAVE39_5");

            GROUPMEMBER_NAME_MAP = Collections.unmodifiableMap(groupMemberNameMap);

            // Maps the GRIB2 element names of ELEMENT_LIST to the names Grib2GPVAccess searches
            // on; every element listed in ELEMENT_LIST has an entry. Several names collapse to one
            // target, e.g. RR1H, PR10, RA10KM and RA10KMSMAX all give RR1, and the DSATN names
            // resolve to the LTG_ATN targets; getGPVData then tells such names apart by the
            // caller's element name to choose a derived grid.
            Map elementNameMap = new HashMap();

            elementNameMap.put("PI10LV", "RR0010");
            elementNameMap.put("PI05LV", "RR0005");
            elementNameMap.put("RR1H", "RR1");
            elementNameMap.put("PR10", "RR1");
            elementNameMap.put("RA10KM", "RR1");
            elementNameMap.put("RA10KMSMAX", "RR1");
            elementNameMap.put("RA10KM24", "RR24");
            elementNameMap.put("RA10KMSMAX24", "RR24");
            elementNameMap.put("RR1LV05", "GPV_RR60LV05");
            elementNameMap.put("RR1LV", "GPV_RR60LV");
            elementNameMap.put("HIGHLV", "GPV_HIGHLV");
            elementNameMap.put("KRR1LV", "GPV_KRR60LV");
            elementNameMap.put("RLA", "RLA");
            elementNameMap.put("TANKLV", "TANKLV");
            elementNameMap.put("ORDER", "ORDER");
            elementNameMap.put("RR24H", "RR24");
            elementNameMap.put("SD", "SD");
            elementNameMap.put("SF1", "SF1");
            elementNameMap.put("SF3", "SF3");
            elementNameMap.put("SF6", "SF6");
            elementNameMap.put("SF12", "SF12");
            elementNameMap.put("SF24", "SF24");
            elementNameMap.put("FPI", "FPI");
            elementNameMap.put("LIC", "LIC");
            elementNameMap.put("LIC_5KM", "LIC_5KM");
            elementNameMap.put("LIC", "LIC");
            elementNameMap.put("LIC_5KM", "LIC_5KM");
            elementNameMap.put("LTG_ATN1", "LTG_ATN1");
            elementNameMap.put("LTG_ATN1_5KM", "LTG_ATN1_5KM");
            elementNameMap.put("LTG_ATN2", "LTG_ATN2");
            elementNameMap.put("LTG_ATN2_5KM", "LTG_ATN2_5KM");
            elementNameMap.put("LTG_ATN3", "LTG_ATN3");
            elementNameMap.put("LTG_ATN3_5KM", "LTG_ATN3_5KM");
            elementNameMap.put("LFC", "LFC");
            elementNameMap.put("LFC_5KM", "LFC_5KM");
            elementNameMap.put("LFDC", "LFDC");
            elementNameMap.put("QLW", "QLW");
            elementNameMap.put("QLW_5KM", "QLW_5KM");
            elementNameMap.put("QLA", "QLA");
            elementNameMap.put("QLA_5KM", "QLA_5KM");
            elementNameMap.put("SMPW", "SMPW");
            elementNameMap.put("SMPW_5KM", "SMPW_5KM");
            elementNameMap.put("SMPA", "SMPA");
            elementNameMap.put("SMPA_5KM", "SMPA_5KM");
            elementNameMap.put("CMPW", "CMPW");
            elementNameMap.put("CMPW_5KM", "CMPW_5KM");
            elementNameMap.put("CMPA", "CMPA");
            elementNameMap.put("CMPA_5KM", "CMPA_5KM");
            elementNameMap.put("DSWARN", "DSWARN");
            elementNameMap.put("DSWARN_5KM", "DSWARN_5KM");
            elementNameMap.put("DSATN1", "LTG_ATN1");
            elementNameMap.put("DSATN1_5KM", "LTG_ATN1_5KM");
            elementNameMap.put("DSATN2", "LTG_ATN2");
            elementNameMap.put("DSATN2_5KM", "LTG_ATN2_5KM");
            elementNameMap.put("DSATN3", "LTG_ATN3");
            elementNameMap.put("DSATN3_5KM", "LTG_ATN3_5KM");
            elementNameMap.put("KOUZUI", "KOUZUI");
            elementNameMap.put("TAC", "TAC");
            elementNameMap.put("AHC", "AHC");
            elementNameMap.put("CVC", "CVC");
            elementNameMap.put("CLC", "CLC");
            elementNameMap.put("HTC", "HTC");
            elementNameMap.put("TOPPU", "TOPPU");
            elementNameMap.put("THUNDER", "THUNDER");
            elementNameMap.put("CWSSH", "CWSSH");
            elementNameMap.put("PWvD", "PWvD");
            elementNameMap.put("PWvMP", "PWvMP");
            elementNameMap.put("EDWvH", "EDWvH");

            elementNameMap.put("SST", "SST");

            elementNameMap.put("DFP03H", "DFP03H");
            elementNameMap.put("DFP48H", "DFP48H");
            elementNameMap.put("DFDS", "DFDS");
            elementNameMap.put("DFP03HFC", "DFP03H");
            elementNameMap.put("DFP48HFC", "DFP48H");
            elementNameMap.put("DFDSFC", "DFDS");

            elementNameMap.put("EWDS", "EWDS");
            
            ELEMENT_NAME_MAP = Collections.unmodifiableMap(elementNameMap);

            // Rows are (group id, plane, element), and a group may have many rows per plane:
            // "_SRFLLLY.FCSV.LFCR" with "SURF" yields twelve elements, and the SWI groups repeat
            // TANKLV under each tank plane.
            List elementList = new ArrayList();

            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.NC10", "SURF", "PI10LV" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.NC05", "SURF", "PI05LV" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.IE05", "SURF", "RR1LV05" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.IE10", "SURF", "RR1LV" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.HE50", "SURF", "HIGHLV" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.KE10", "SURF", "KRR1LV" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.RL10", "SURF", "RLA" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.PR10", "SURF", "RR1H" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AAAV.PR24", "SURF", "RR24H" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AAAV.PR50", "SURF", "RR1H" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.PR10", "SURF", "RA10KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.PR10", "SURF", "RA10KMSMAX" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AAAV.PR24", "SURF", "RA10KM24" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AAAV.PR24", "SURF", "RA10KMSMAX24" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AAAV.PR50", "SURF", "RA10KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AAAV.PR50", "SURF", "RA10KMSMAX" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.SED1", "SURF", "SD" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.SEF1", "SURF", "SF1" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.SEF1", "SURF", "SF3" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.SEF1", "SURF", "SF6" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.SEF1", "SURF", "SF12" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.SEF1", "SURF", "SF24" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.PF10", "SURF", "RR1H" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.PF15", "SURF", "RR1H" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.PF50", "SURF", "RR1H" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.SR10", "TANKT", "TANKLV" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.SR10", "TANK1", "TANKLV" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.SR10", "TANK2", "TANKLV" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.SR50", "TANKT", "TANKLV" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.SR50", "TANK1", "TANKLV" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.SR50", "TANK2", "TANKLV" }));
            // A "NONE" plane row exists only for the SR50 and SF50 group ids, so asking the 1km
            // SWI groups for "NONE" returns an empty list.
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.SR50", "NONE", "ORDER" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.SF10", "TANKT", "TANKLV" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.SF10", "TANK1", "TANKLV" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.SF10", "TANK2", "TANKLV" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.SF50", "TANKT", "TANKLV" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.SF50", "TANK1", "TANKLV" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.SF50", "TANK2", "TANKLV" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.SF50", "NONE", "ORDER" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.FPIA", "SURF", "FPI" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.FPI1", "SURF", "FPI" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.FPI6", "SURF", "FPI" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LICA", "SURF", "LIC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LICA", "SURF", "LIC_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LICB", "SURF", "LIC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LICB", "SURF", "LIC_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LIC1", "SURF", "LIC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LIC1", "SURF", "LIC_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LIC6", "SURF", "LIC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LIC6", "SURF", "LIC_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.FPIL", "SURF", "LTG_ATN1" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.FPIL", "SURF", "LTG_ATN1_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.FPIL", "SURF", "LTG_ATN2" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.FPIL", "SURF", "LTG_ATN2_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.FPIL", "SURF", "LTG_ATN3" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.FPIL", "SURF", "LTG_ATN3_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFCA", "SURF", "LFC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFCA", "SURF", "LFC_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFCB", "SURF", "LFC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFCB", "SURF", "LFC_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFC1", "SURF", "LFC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFC1", "SURF", "LFC_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFC6", "SURF", "LFC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFC6", "SURF", "LFC_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LF51", "SURF", "LFC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LF51", "SURF", "LFC_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFDCB", "SURF", "LFDC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFCR", "SURF", "QLW" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFCR", "SURF", "QLW_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFCR", "SURF", "QLA" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFCR", "SURF", "QLA_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFCR", "SURF", "SMPW" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFCR", "SURF", "SMPW_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFCR", "SURF", "SMPA" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFCR", "SURF", "SMPA_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFCR", "SURF", "CMPW" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFCR", "SURF", "CMPW_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFCR", "SURF", "CMPA" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.LFCR", "SURF", "CMPA_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.DS50", "SURF", "DSWARN" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.DS10", "SURF", "DSWARN" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.DSSB", "SURF", "DSWARN" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.DSSB", "SURF", "DSWARN_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.DSA1", "SURF", "DSATN1" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.DSA1", "SURF", "DSATN1_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.DSA1", "SURF", "DSATN2" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.DSA1", "SURF", "DSATN2_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.DSA1", "SURF", "DSATN3" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.DSA1", "SURF", "DSATN3_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.DSA3", "SURF", "DSATN1" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.DSA3", "SURF", "DSATN1_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.DSA3", "SURF", "DSATN2" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.DSA3", "SURF", "DSATN2_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.DSA3", "SURF", "DSATN3" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.DSA3", "SURF", "DSATN3_5KM" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.KZ50", "SURF", "KOUZUI" }));
            elementList.add(Arrays.asList(new String[] {
                "_SATLLLY.AASV.NPTA", "CBTOP", "TAC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SATLLLY.AASV.NPAH", "CBTOP", "AHC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SATLLLY.AASV.NPCV", "CBTOP", "CVC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SATLLLY.AASV.NPCL", "CBTOP", "CLC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SATLLLY.AASV.NPHT", "CBTOP", "HTC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SATLLLY.AASV.TAC2", "CBTOP", "TAC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SATLLLY.AASV.AHC2", "CBTOP", "AHC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SATLLLY.AASV.CVC2", "CBTOP", "CVC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SATLLLY.AASV.CLC2", "CBTOP", "CLC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SATLLLY.AASV.HTC2", "CBTOP", "HTC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.TP10", "SURF", "TOPPU" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.TH10", "SURF", "THUNDER" }));
            elementList.add(Arrays.asList(new String[] {
                "_SWMLLLY.FCSV.ORIG", "SURF", "CWSSH" }));
            elementList.add(Arrays.asList(new String[] {
                "_SWMLLLY.FCSV.ORIG", "SURF", "PWvD" }));
            elementList.add(Arrays.asList(new String[] {
                "_SWMLLLY.FCSV.ORIG", "SURF", "PWvMP" }));
            elementList.add(Arrays.asList(new String[] {
                "_SWMLLLY.FCSV.ORIG", "SURF", "EDWvH" }));
            elementList.add(Arrays.asList(new String[] {
                "_SWMLLLY.FCSV.FH39", "SURF", "CWSSH" }));
            elementList.add(Arrays.asList(new String[] {
                "_SWMLLLY.FCSV.FH39", "SURF", "PWvD" }));
            elementList.add(Arrays.asList(new String[] {
                "_SWMLLLY.FCSV.FH39", "SURF", "PWvMP" }));
            elementList.add(Arrays.asList(new String[] {
                "_SWMLLLY.FCSV.FH39", "SURF", "EDWvH" }));

            elementList.add(Arrays.asList(new String[] {
                "_OCNLLLY.AASV.NPST", "SURF", "SST" }));
            elementList.add(Arrays.asList(new String[] {
                "_OCNLLLY.AASV.GLST", "SURF", "SST" }));

            // The AASV KM group ids share the element names DFP03H, DFP48H and DFDS across their
            // rows.
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.KM13",   "SURF", "DFP03H" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.KM33",   "SURF", "DFP03H" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.KM14",   "SURF", "DFP48H" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.KM34",   "SURF", "DFP48H" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.KM1D",   "SURF", "DFDS" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.KM3D",   "SURF", "DFDS" }));

            // The FC element names keep these rows distinct in element lists, while
            // ELEMENT_NAME_MAP folds them back to the same search names as the AASV rows.
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.KM33",   "SURF", "DFP03HFC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.KM34",   "SURF", "DFP48HFC" }));
            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.FCSV.KM3D",   "SURF", "DFDSFC" }));

            elementList.add(Arrays.asList(new String[] {
                "_SRFLLLY.AASV.EW1D",   "SURF", "EWDS" }));
            
            ELEMENT_LIST = Collections.unmodifiableList(elementList);

            // The single member "none" is what every non-wave group offers.
            MEMBER_LIST = Collections.unmodifiableList(Arrays
                    .asList(new String[] { "none" }));

            SWM_MEMBER_LIST = Collections.unmodifiableList(Arrays
                    .asList(new String[] { "EM1", "EM2", "EM3", "EM4", "EM5" }));

            SWI_PLANE_LIST = Collections.unmodifiableList(Arrays
                    .asList(new String[] {
                        "TANKT", "TANK1", "TANK2", "NONE" }));

            PRECIP_PLANE_LIST = Collections.unmodifiableList(Arrays
                    .asList(new String[] { "SURF" }));

            SATELLITE_PLANE_LIST = Collections.unmodifiableList(Arrays
                    .asList(new String[] { "CBTOP" }));
        }

        /**
         * このコンストラクタでは変換可能なグループ情報リストにすべての
         * グループが登録されることはない グループ登録メソッド enableAll() を呼び出して
         * 明示的にグループ登録を行う必要がある
         */
        public Converter()
        {
        }

        /**
         * Returns a copy, so callers can change the result without changing which groups this
         * Converter has enabled; it holds GRIB2 group ids and is empty until enableAll or enable
         * has run.
         */
        public List getGroupList()
        {
            return new ArrayList(this.groupList);
        }

        /**
         * Exact, case-sensitive lookup by GRIB2 group id; returns null for unknown ids, which the
         * outer query methods turn into IllegalArgumentException.
         */
        public String getGroupName(String groupId)
        {
            return (String)GROUP_NAME_MAP.get(groupId);
        }

        /**
         * The key is group + "." + member, e.g. ("_SWMLLLY.FCSV.ORIG", "EM3") gives
         * "SHALLOWWAVE3". A null member makes the key end in "null", which matches nothing, so the
         * result is null and getGPVData falls back to the one-argument form.
         */
        public String getGroupName(String group, String member)
        {
            return (String)GROUPMEMBER_NAME_MAP.get(group+"."+member);
        }

        /**
         * Returns null for element names not in the table, null included.
         */
        public String getElementName(String element)
        {
            return (String)ELEMENT_NAME_MAP.get(element);
        }

        /**
         * Linear scan of ELEMENT_LIST with the group id compared exactly and the plane ignoring
         * case, so "none" and "NONE" are one plane. Example: ("_SRFLLLY.AASV.PR10", "surf") yields
         * RR1H, RA10KM, RA10KMSMAX in table order. An unknown group gives an empty list rather
         * than an exception; a null plane throws NullPointerException once a row with that group
         * id is reached.
         */
        public List getElementList(String groupId, String plane)
        {
            List list = new ArrayList();

            for (Iterator it = ELEMENT_LIST.iterator(); it.hasNext();) {
                List elist = (List)it.next();
                if (elist.get(0).equals(groupId)
                        && plane.equalsIgnoreCase((String)elist.get(1))) {
                    list.add(elist.get(2));
                }
            }

            // Read-only view of a fresh list, so the caller cannot alter it.
            return Collections.unmodifiableList(list);
        }

        /**
         * The choice rests on the ADESS name prefix: both wave groups get EM1 to EM5, all others
         * get "none". Unknown ids throw IllegalArgumentException rather than returning an empty
         * list.
         */
        public List getMemberList(String groupId)
        {
            String gname = getGroupName(groupId);
            if (gname == null) {
                throw new IllegalArgumentException(
                        "グループ名に誤りがあります group=" + groupId);
            }

            if (gname.startsWith("SHALLOWWAVE")) {
                return SWM_MEMBER_LIST;
            } else {
                return MEMBER_LIST;
            }
        }

        /**
         * Prefix checks run in order, "SWI_" first, then the two satellite prefixes, then SURF for
         * every remaining name. Unknown ids throw IllegalArgumentException.
         */
        public List getPlaneList(String groupId)
        {
            String gname = getGroupName(groupId);
            if (gname == null) {
                throw new IllegalArgumentException(
                        "グループ名に誤りがあります group=" + groupId);
            }

            if (gname.startsWith("SWI_")) {
                return SWI_PLANE_LIST;
            } else if (gname.startsWith("SAT_")
                    || gname.startsWith("SAT2_")) {
                return SATELLITE_PLANE_LIST;
            } else {
                return PRECIP_PLANE_LIST;
            }
        }

        /** このクエリで取得可能なグループをグループリストに追加する。
         */
        public void enableAll()
        {
            // Adds every group id; each call appends, so calling it again repeats ids in the list.
            // The order follows HashMap key iteration and is not fixed.
            this.groupList.addAll(GROUP_NAME_MAP.keySet());
        }

        /**
         * Finds the group id whose ADESS name equals key ignoring case, e.g. "nowc" enables
         * "_SRFLLLY.FCSV.NC10", and stops at the first match. A key matching no name changes
         * nothing; the per-member wave names such as "shallowwave2" are not values of
         * GROUP_NAME_MAP and so enable nothing.
         */
        public void enable(String key)
        {
            for (Iterator it = GROUP_NAME_MAP.keySet().iterator();
                 it.hasNext(); ) {
                String groupId = (String)it.next();
                String groupName = (String)GROUP_NAME_MAP.get(groupId);
                if (groupName.equalsIgnoreCase(key)) {
                    this.groupList.add(groupId);
                    break;
                }
            }
        }
    }

    // ファイルアクセスするためのキーテーブル
    private static final String[][] KEYWORD_TABLE = {
        { "nowc", "Grib2Nowcast" },
        { "nowc05", "Grib2Nowcast05" },
        { "jmardr_radar05", "Grib2RadarEcho05" },
        { "jmardr_radar", "Grib2RadarEcho" },
        { "jmardr_echo", "Grib2RadarEctp" },
        { "kmardr_radar", "Grib2KMARadarEcho" },
        { "rla", "Grib2RadarLightning" },
        { "ra", "Grib2RadarAmedas" },
        { "ra10", "Grib2RadarAmedas10" },
        { "ra24", "Grib2RadarAmedas24" },
        { "sd", "Grib2SnowDepth" },
        { "sf", "Grib2SnowFall" },
        { "srf", "Grib2PrecipForecast" },
        { "srf15", "Grib2PrecipForecast15" },
        { "srf10", "Grib2PrecipForecast10" },
        { "swi_now_1km", "Grib2SwiAnalysis1km" },
        { "swi_forecast_1km", "Grib2SwiForecast1km" },
        { "swi_now", "Grib2SwiAnalysis" },
        { "swi_forecast", "Grib2SwiForecast" },
        { "fpi_now", "Grib2FldPrcIdxAnl" },
        { "fpi_forecast1", "Grib2FldPrcIdxFt1" },
        { "fpi_forecast6", "Grib2FldPrcIdxFt6" },
        { "lic_now", "Grib2LvlIndCrtAnl" },
        { "lic_bugai", "Grib2LvlIndCrtAF1" },
        { "lic_forecast1", "Grib2LvlIndCrtFt1" },
        { "lic_forecast6", "Grib2LvlIndCrtFt6" },
        { "fpi_ltg", "Grib2FldPrcIdxltg" },
        { "lfc_now", "Grib2LvlFldCrtAnl" },
        { "lfc_bugai", "Grib2LvlFldCrtAF1" },
        { "lfc_forecast1", "Grib2LvlFldCrtFt1" },
        { "lfc_forecast6", "Grib2LvlFldCrtFt6" },
        { "lfc_forecast51", "Grib2LvlFldCrtFt51" },
        { "lfdc_bugai", "Grib2LvlFldDmgCrtAF1" },
        { "lfc_rate", "Grib2LvlFldCrtRate" },
        { "dosha5km", "Grib2DoshaWarn5km" },
        { "dosha1km", "Grib2DoshaWarn1km" },
        { "dosha_sub", "Grib2DoshaWarnSub" },
        { "dosha_atn_r1", "Grib2DoshaAtnR1" },
        { "dosha_atn_r3", "Grib2DoshaAtnR3" },
        { "kouzui", "Grib2Flood" },
        { "sat_nwp_tac", "Grib2Satellite" },
        { "sat_nwp_ahc", "Grib2Satellite" },
        { "sat_nwp_cvc", "Grib2Satellite" },
        { "sat_nwp_clc", "Grib2Satellite" },
        { "sat_nwp_htc", "Grib2Satellite" },
        { "sat2_tac", "Grib2Satellite2" },
        { "sat2_ahc", "Grib2Satellite2" },
        { "sat2_cvc", "Grib2Satellite2" },
        { "sat2_clc", "Grib2Satellite2" },
        { "sat2_htc", "Grib2Satellite2" },
        { "toppunowc", "Grib2Toppu" },
        { "thundernowc", "Grib2Thunder" },
        { "shallowwave1", "Grib2Shallow" },
        { "shallowwave2", "Grib2Shallow" },
        { "shallowwave3", "Grib2Shallow" },
        { "shallowwave4", "Grib2Shallow" },
        { "shallowwave5", "Grib2Shallow" },
        { "shallowwave39_1", "Grib2Shallow39" },
        { "shallowwave39_2", "Grib2Shallow39" },
        { "shallowwave39_3", "Grib2Shallow39" },
        { "shallowwave39_4", "Grib2Shallow39" },
        { "shallowwave39_5", "Grib2Shallow39" },

        { "sst_nwp", "Grib2SstNwp" },
        { "sst_glbl", "Grib2SstGlbl" },
        { "km10m03h", "Grib2km10m03h" },
        { "km30m03h", "Grib2km30m03h" },
        { "km10m48h", "Grib2km10m48h" },
        { "km30m48h", "Grib2km30m48h" },
        { "km10mds",  "Grib2km10mds" },
        { "km30mds",  "Grib2km30mds" },

        { "km30m03h_fc", "Grib2km30m03h_fc" },
        { "km30m48h_fc", "Grib2km30m48h_fc" },
        { "km30mds_fc",  "Grib2km30mds_fc" },
        { "ew10mds",  "Grib2ew10mds" },
    };

    /**
     * Builds the lowercase ADESS group name to file key map from KEYWORD_TABLE; satellite and wave
     * names share file keys, so there are more keys than distinct values. FILEKEYMAP is
     * initialised by calling this and must stay declared after KEYWORD_TABLE, because static
     * fields initialise in textual order and the table would otherwise still be null here.
     */
    public static Map getKeywordMap()
    {
        Map map = new HashMap();

        for (int i = 0; i < KEYWORD_TABLE.length; i++) {
            // Keys in the table are unique, so no row overwrites another.
            map.put(KEYWORD_TABLE[i][0], KEYWORD_TABLE[i][1]);
        }

        return Collections.unmodifiableMap(map);
    }

    // 通信ライブラリ
    protected Grib2GPVAccess access;

    // ファイルアクセスライブラリ
    protected FileAccess faccess;

    // グループ名・要素名の変換を提供するクラス
    protected Converter conv;

    // ファイルアクセス用キーマップ
    protected static final Map FILEKEYMAP = getKeywordMap();

    /**
     * Creates Grib2GPVAccess, then the FileAccess from CommonClassFactory, then the Converter; if
     * either of the first two throws, the constructor returns early and the remaining fields stay
     * null. Paths and enabled groups are set here only under the listed system checks; otherwise
     * the Converter's group list stays empty until addParameter receives a pandora_url or
     * file_path entry.
     */
    public Grib2Access()
    {
        try {
            access = new Grib2GPVAccess();
        } catch (BaseException e) {
            return;
        }

        try {
            faccess = CommonClassFactory.getFileAccess();
        } catch (AdessCommonException e) {
            return;
        }

        // The Converter must exist before setAdessRootPath runs, because that method enables
        // groups on it.
        conv = new Converter();

        if (CommonClassFactory.isAdessSystem()
                || "KCS".equals(CommonClassFactory.getSystemName())
                || "OJT".equals(CommonClassFactory.getSystemName())) {
            setAdessRootPath();
        }
    }

    /**
     * May return null when the constructor returned early; setAdessRootPath checks for that, while
     * the query methods call it without a check.
     */
    protected Converter getConverter()
    {
        return this.conv;
    }

    protected Grib2GPVAccess getGrib2GPVAccess()
    {
        return this.access;
    }

    /**
     * For each KEYWORD_TABLE row reads "AdessFileAccess.File." plus the file key from the bundle
     * and stores it under the lowercase group name in the "GribPath" properties of
     * AccessEnvMapper, then enables all groups. Example: row {"nowc", "Grib2Nowcast"} reads
     * "AdessFileAccess.File.Grib2Nowcast". ResourceBundle.getBundle sits outside the try, so a
     * missing bundle propagates as MissingResourceException.
     */
    protected void setAdessRootPath()
    {
        ResourceBundle bundle = ResourceBundle.getBundle(
                "jp.go.ixvabex.adess.common.conf.AdessFileAccess");

        // A BaseException from AccessEnvMapper skips both the path updates and enableAll, so this
        // call then enables no groups.
        try {
            AccessEnvMapper mapper = AccessEnvMapper.getInstance();
            Map map = mapper.getProperties("GribPath");

            for (int i = 0; i < KEYWORD_TABLE.length; i++) {
                String key = KEYWORD_TABLE[i][0];
                String value = null;

                // getString throws MissingResourceException, a RuntimeException, for an absent
                // key; catching it leaves value null so that row's path is not touched.
                try {
                    value = bundle.getString(
                            "AdessFileAccess.File." + KEYWORD_TABLE[i][1]);
                } catch (RuntimeException e) {
                }

                if (value != null) {
                    map.put(key, value);
                }
            }

            // Null when the constructor returned before creating the Converter; groups are enabled
            // even if some rows found no path in the bundle.
            if (getConverter() != null) {
                getConverter().enableAll();
            }

        } catch (BaseException e) {
            // 不変
        }
    }

    // 通信ライブラリAPIへの委譲メソッド群

    /**
     * アクセス可能なグループ一覧を返す。
     * @return アクセス可能なグループ一覧<br/>
     * <code>java.util.List(java.lang.String)</code>
     */
    @Override
    public List getGroupList()
    {
        // Returns the Converter's copy, i.e. the GRIB2 group ids enabled so far, not ADESS names.
        return getConverter().getGroupList();
    }

    /**
     * 指定されたグループの基準時刻一覧を返す。<br/>
     * 基準時刻一覧が存在しない場合は空のリストを返す。
     * @param group グループ
     * @return 基準時刻一覧<br/>
     * <code>java.util.List(java.util.Date)</code>
     * @throws NullPointerException
     *             指定されたグループがnull<br/>
     * @throws AdessCommonException ファイルアクセスエラー
     */
    @Override
    public List getBaseTimeList(String group)
        throws AdessCommonException
    {
        if (group == null) {
            throw new NullPointerException("グループ名がnullです");
        }

        // Group id goes to ADESS name, then lowercase, then file key: "_SRFLLLY.FCSV.NC10" gives
        // "NOWC", "nowc", "Grib2Nowcast", which FileAccess uses to list candidate files. An
        // unknown id throws before any file access.
        String gname = getConverter().getGroupName(group);

        if (gname == null) {
            throw new IllegalArgumentException(
                    "グループ名に誤りがあります group="+group);
        }

        String fkey = (String)FILEKEYMAP.get(gname.toLowerCase());

        // With no file key there are no files to read, so an empty immutable list is returned
        // without querying Grib2GPVAccess.
        if (fkey == null) {
            return Collections.EMPTY_LIST;
        }

        // The same Grib2GPVAccess serves every query on this object, so the previous query's
        // condition is cleared before the new one is set.
        access.clearFindCondition();

        List list = Collections.EMPTY_LIST;

        try {
            // Only the group name is constrained; base times are collected from the listed files.
            access.setFindCondition(gname, null, null, null, null);

            list = access.getBaseTimeList(
                    faccess.getFileNameList(fkey));

        } catch (BaseException e) {
            // Wraps the library BaseException so callers see only AdessCommonException.
            throw new AdessCommonException(e);
        }

        return list;
    }

    /**
     * 指定されたグループの基準時刻一覧を返す。<br/>
     * 基準時刻一覧が存在しない場合は空のリストを返す。
     * @param group グループ
     * @param startTime 開始時刻
     * @param endTime 終了時刻
     * @return 基準時刻一覧<br/>
     * <code>java.util.List(java.util.Date)</code>
     * @throws NullPointerException
     *             指定されたグループがnull<br/>
     * @throws AdessCommonException ファイルアクセスエラー
     */
    @Override
    public List getBaseTimeList(String group, Date startTime, Date endTime)
        throws AdessCommonException
    {
        if (group == null) {
            throw new NullPointerException("グループ名がnullです");
        }

        String gname = getConverter().getGroupName(group);

        if (gname == null) {
            throw new IllegalArgumentException(
                    "グループ名に誤りがあります group="+group);
        }

        String fkey = (String)FILEKEYMAP.get(gname.toLowerCase());

        if (fkey == null) {
            return Collections.EMPTY_LIST;
        }

        access.clearFindCondition();

        List list = Collections.EMPTY_LIST;

        try {
            access.setFindCondition(gname, null, null, null, null);

            // Same steps as the one-argument form, except FileAccess narrows the file list to
            // startTime and endTime, so the range filtering happens at file level.
            list = access.getBaseTimeList(
                    faccess.getFileNameList(fkey, startTime, endTime));

        } catch (BaseException e) {
            throw new AdessCommonException(e);
        }

        return list;
    }

    /**
     * 指定されたグループのメンバー一覧を返す。
     * @param group グループ
     * @return メンバー一覧<br/>
     * <code>java.util.List(java.lang.String)</code>
     * @throws NullPointerException
     *             指定されたパラメータのいずれかがnull<br/>
     */
    @Override
    public List getMemberList(String group)
    {
        if (group == null) {
            throw new NullPointerException("グループ名がnullです");
        }

        return getConverter().getMemberList(group);
    }

    /**
     * 指定されたグループ,基準時刻の予想時刻一覧を返す。<br/>
     * 予想時刻一覧が存在しない場合は基準時刻のみのリストを返す。
     * @param group グループ
     * @param baseTime 基準時刻
     * @return 予想時刻一覧<br/>
     * <code>java.util.List(java.util.Date)</code>
     * @throws NullPointerException
     *             指定されたパラメータのいずれかがnull<br/>
     * @throws AdessCommonException ファイルアクセスエラー
     */
    @Override
    public List getValidTimeList(String group, Date baseTime)
        throws AdessCommonException
    {
        if (group == null) {
            throw new NullPointerException("グループ名がnullです");
        }

        if (baseTime == null) {
            throw new NullPointerException("基準時刻がnullです");
        }

        // No file key lookup happens here; the search uses only the group name and base time set
        // on Grib2GPVAccess.
        String gname = getConverter().getGroupName(group);

        if (gname == null) {
            throw new IllegalArgumentException(
                    "グループ名に誤りがあります group="+group);
        }

        access.clearFindCondition();

        List list = Collections.EMPTY_LIST;

        try {
            access.setFindCondition(
                    gname, baseTime, null, null, null);

            list = access.getValidTimeList();

            // When no valid time is found the base time itself is added, so callers always get at
            // least one time to pass to getGPVData; this writes into the list Grib2GPVAccess
            // returned, so that list has to accept additions.
            if (list.size() == 0) {
                list.add(baseTime);
            }

        } catch (BaseException e) {
            throw new AdessCommonException(e);
        }

        return list;
    }

    /**
     * 指定されたグループの面種別一覧を返す。
     * @param group グループ
     * @return 面種別一覧<br/>
     * <code>java.util.List(java.lang.String)</code>
     * @throws NullPointerException
     *             指定されたパラメータのいずれかがnull<br/>
     */
    @Override
    public List getPlaneList(String group)
    {
        if (group == null) {
            throw new NullPointerException("グループ名がnullです");
        }

        // Unknown ids throw IllegalArgumentException from the Converter.
        return getConverter().getPlaneList(group);
    }

    /**
     * 指定された条件での要素一覧を返す。<br/>
     * 要素一覧が存在しない場合は空のリストを返す。
     * @param group グループ
     * @param plane 面種別
     * @return 要素一覧<br/>
     * <code>java.util.List(java.lang.String)</code>
     * @throws NullPointerException
     *             指定されたパラメータのいずれかがnull<br/>
     */
    @Override
    public List getElementList(String group, String plane)
    {
        if (group == null) {
            throw new NullPointerException("グループ名がnullです");
        }

        // Unlike the other lookups, an unknown group yields an empty list; a null plane reaches
        // the Converter and throws there only if the group has rows.
        return getConverter().getElementList(group, plane);
    }

    /**
     * 指定された条件のGPV値を返す。<br/>
     * GPV値が存在しない場合はnullを返す。
     * @param group グループ
     * @param baseTime 基準時刻
     * @param member メンバー
     * @param validTime 予想時刻
     * @param plane 面種別
     * @param element 要素
     * @return GPV値<br/>
     * <code>jp.go.ixvabex.adess.common.access.GPVData</code>
     * @throws NullPointerException
     *             指定されたパラメータのいずれかがnull<br/>
     * @throws AdessCommonException ファイルアクセスエラー
     */
    @Override
    public GPVData getGPVData(String group, Date baseTime, String member,
                              Date validTime, String plane, String element)
        throws AdessCommonException
    {
        if (group == null) {
            throw new NullPointerException("グループ名がnullです");
        }

        // The member-specific name is tried first so each wave member reads its own group; for all
        // other groups, or a null member, the lookup misses and the plain group name is used.
        String gname = getConverter().getGroupName(group, member);
        if (gname == null) {
            gname = getConverter().getGroupName(group);
        }
        // ename is null for an element absent from ELEMENT_NAME_MAP and is passed to
        // setFindCondition as is.
        String ename = getConverter().getElementName(element);

        if (gname == null) {
            throw new IllegalArgumentException(
                    "グループ名に誤りがあります group="+group);
        }

        // Checked after getElementName, which tolerates null; this keeps the element.equals calls
        // below from throwing NullPointerException.
        if (element == null) {
            throw new IllegalArgumentException(
                    "要素名に誤りがあります element="+element);
        }

        String pname = null;

        // Only these two spellings mean no plane; any other plane, including "None", passes
        // through unchanged.
        if ("NONE".equals(plane) || "none".equals(plane)) {
            pname = null;
        } else {
            pname = plane;
        }

        access.clearFindCondition();

        Grib2Data pdata = null;

        try {
            // Base time, valid time, plane and translated element all narrow the search; base and
            // valid time are not null-checked here.
            access.setFindCondition(gname, baseTime, validTime, pname, ename);

            GPVDataIf data = access.getGPVData();

            // A grid that is not found yields null rather than an exception.
            if (data == null) {
                return null;
            }

            pdata = new Grib2Data(data);

            // The projection is attached before any derived grid is built, because the thin-out
            // builders cast and read it.
            pdata.setProjectionParam(access.getProjectionParameter());

            // Product parameters are copied only for names starting with "JMARDR" or "RA" (RA,
            // RA10, RA24) and the exact name "SRF", not SRF15 or SRF10.
            if (gname.startsWith("JMARDR") || gname.startsWith("RA")
                    || gname.equals("SRF")) {
                pdata.setProductParam(access.getProductParameter());
            }

            // These branches test the caller's element name, not ename, because RA10KM and RR1H
            // resolve to the same search name and differ only in post-processing. Each returns a
            // new ShortGPVData directly, skipping setInterpolated and the masking step below.
            if (element.equals("RA10KM") || element.equals("RA10KM24")) {
                return createRadarAmedas10KMData(pdata);
            } else if (element.equals("RA10KMSMAX")
                    || element.equals("RA10KMSMAX24")) {
                return createRadarAmedasSimpleMax10KMData(pdata);
            } else if (element.equals("LIC_5KM")
                    || element.equals("LFC_5KM")
                    || element.equals("DSWARN_5KM")
                    || element.equals("QLW_5KM")
                    || element.equals("QLA_5KM")
                    || element.equals("SMPW_5KM")
                    || element.equals("SMPA_5KM")
                    || element.equals("CMPW_5KM")
                    || element.equals("CMPA_5KM")) {
                // Every *_5KM element except the attenuation names uses the block maximum.
                return createSimpleMax5KMData(pdata);
            } else if (element.equals("LTG_ATN1_5KM")
                    || element.equals("LTG_ATN2_5KM")
                    || element.equals("LTG_ATN3_5KM")
                    || element.equals("DSATN1_5KM")
                    || element.equals("DSATN2_5KM")
                    || element.equals("DSATN3_5KM")) {
                // Block minimum with a floor of 0.0, so negative values are ignored when choosing
                // each block's smallest value.
                return createSimpleMin5KMData(pdata, 0.0f);
            }

        } catch (BaseException e) {
            throw new AdessCommonException(e);
        }

        // Reached only for elements that need no derived grid.
        pdata.setInterpolated(false);

        GPVMaskingUtility mask = GPVMaskingUtility.getInstance();
        // Masking is decided by the caller's group id, not the translated name, and wraps the grid
        // with the configured mask areas.
        if (mask.isMaskingTarget(group)) {
            return MaskingGPVData.create(pdata,
                            mask.getGPVMaskingAreaList(group));
        } else {
            return pdata;
        }
    }

    //==== 此処から AdessCommonException をスローしないメソッド群

    /**
     * このクエリのパラメータを追加する。<br/>
     * クエリメソッド実行前の初期化処理として呼び出される。
     * @param key キーワード
     * @param value 値
     */
    @Override
    public void addParameter(String key, String value)
    {
        // AccessEnvMapper への pandora_url 設定値追加
        if ("pandora_url".equals(key)) {

            // For "pandora_url" each group name gets value + "/ADESS/FILE/" + file key + "/", e.g.
            // value V and row {"nowc", "Grib2Nowcast"} give "V/ADESS/FILE/Grib2Nowcast/", and then
            // all groups are enabled. A BaseException leaves paths and enabled groups as they
            // were.
            try {
                AccessEnvMapper mapper = AccessEnvMapper.getInstance();
                Map map = mapper.getProperties("GribPath");

                for (int i = 0; i < KEYWORD_TABLE.length; i++) {
                    String k = KEYWORD_TABLE[i][0];
                    String v = value
                             + "/ADESS/FILE/"
                             + KEYWORD_TABLE[i][1] + "/";
                    map.put(k, v);
                }

                // Called without a null check, so it relies on the constructor having created the
                // Converter.
                getConverter().enableAll();
            } catch (BaseException e) {
                // 不変
            }
        } else if (key.startsWith("file_path.")) {
            // The text after "file_path." is used as given as the path key, e.g. "file_path.nowc"
            // stores value under "nowc", and Converter.enable then matches it ignoring case to
            // enable "_SRFLLLY.FCSV.NC10". Keys of any other form are ignored, and a null key
            // throws NullPointerException at startsWith.
            String prefix = key.substring("file_path.".length());

            try {
                AccessEnvMapper mapper = AccessEnvMapper.getInstance();
                Map map = mapper.getProperties("GribPath");

                map.put(prefix, value);

                getConverter().enable(prefix);

            } catch (BaseException e) {
                // 不変
            }
        }
    }

    /**
     * リクエスト範囲は使用しないため何もしない。
     * @param southLatitude 最南緯度
     * @param northLatitude 最北緯度
     * @param westLongitude 最西経度
     * @param eastLongitude 最東経度
     */
    @Override
    public void setRequestArea(float southLatitude, float northLatitude,
                               float westLongitude, float eastLongitude)
    {
    }

    //==== 此処からローカルメソッド群
    
    //--------------------------------------------------------
    /**
     * レーダーアメダス解析雨量データ（10km格子）のデータを生成
     * 簡易最大流を使う
     */
    protected ShortGPVData createRadarAmedasSimpleMax10KMData(Grib2Data data)
    {
        // Each output cell is the largest valid value in a 10×10 block, truncated to short; sizes
        // use integer division, so a 2565×3365 grid gives 256×336 and the trailing 5 columns and
        // rows are dropped.
        int sizeX = data.getSizeX();
        int sizeY = data.getSizeY();

        int secondMeshSizeX = sizeX / 10;
        int secondMeshSizeY = sizeY / 10;

        ShortGPVData gpv = new ShortGPVData(secondMeshSizeX, secondMeshSizeY);

        short[] array = new short[secondMeshSizeX * secondMeshSizeY];

        for (int y = 0; y < secondMeshSizeY; y++) {
            for (int x = 0; x < secondMeshSizeX; x++) {
                short simple10kmData =
                    getSimpleMaxData(data, x * 10, y * 10, 10);
                array[x + y * secondMeshSizeX] = simple10kmData;
            }
        }
        // -32768 marks cells whose whole block was missing, matching the start value in
        // getSimpleMaxData.
        gpv.setUndefinedValue((short)-32768);
        gpv.setValue(array);

        // 投影法情報生成
        ProjectionParamLatLong ppll =
            (ProjectionParamLatLong)data.getProjectionParam();
        // Spacing grows tenfold and the base point moves to the centre of the first block; the
        // source projection must be a ProjectionParamLatLong or the cast above throws
        // ClassCastException.
        ProjectionParamLatLong newppll =
            createThinOutProjection(ppll, 10);
        gpv.setProjectionParam(newppll);

        gpv.setInterpolated(false);

        return gpv;
    }

    /**
     * Scans the d×d block at (sx, sy), skipping NEGATIVE_INFINITY as missing. Example: values 3.2,
     * missing, 12.7 give 12, since the short cast truncates toward zero; an all-missing block
     * returns -32768. Callers keep sx + d and sy + d within the grid.
     */
    protected short getSimpleMaxData(GPVData data, int sx, int sy, int d)
    {
        short ret = -32768;

        for (int y = 0; y < d; y++) {
            for (int x = 0; x < d; x++) {
                float value = data.getValue(sx + x, sy + y);

                // 欠損値（-Infinity）判定
                if (value != Float.NEGATIVE_INFINITY) {
                    if (ret < value) {
                        ret = (short)value;
                    }
                }
            }
        }

        return ret;
    }
    
    //--------------------------------------------------------
    /**
     * ５km格子のデータを生成
     * 簡易最大流を使う
     */
    protected ShortGPVData createSimpleMax5KMData(Grib2Data data)
    {
        // Blocks are 5 columns by 6 rows, e.g. a 2560×3360 grid becomes 512×560 with any remainder
        // dropped; these factors must match those passed to getSimpleMaxAsmData and
        // createThinOutAsymmetryProjection.
        int sizeX = data.getSizeX();
        int sizeY = data.getSizeY();

        // 緯度方向のみ１／６とする
        int secondMeshSizeX = sizeX / 5;
        int secondMeshSizeY = sizeY / 6;

        ShortGPVData gpv = new ShortGPVData(secondMeshSizeX, secondMeshSizeY);

        short[] array = new short[secondMeshSizeX * secondMeshSizeY];

        for (int y = 0; y < secondMeshSizeY; y++) {
            for (int x = 0; x < secondMeshSizeX; x++) {
                short simple5kmData = getSimpleMaxAsmData(data, x * 5, y * 6, 5, 6);
                array[x + y * secondMeshSizeX] = simple5kmData;
            }
        }

        gpv.setUndefinedValue((short)-32768);
        gpv.setValue(array);

        // 投影法情報生成
        ProjectionParamLatLong ppll =
            (ProjectionParamLatLong)data.getProjectionParam();
        ProjectionParamLatLong newppll =
            createThinOutAsymmetryProjection(ppll, 5, 6);
        gpv.setProjectionParam(newppll);

        gpv.setInterpolated(false);

        return gpv;
    }

    /**
     * Same scan as getSimpleMaxData with separate extents, dx columns by dy rows; an all-missing
     * block returns -32768.
     */
    protected short getSimpleMaxAsmData(GPVData data, int sx, int sy, int dx, int dy)
    {
        short ret = -32768;

        for (int y = 0; y < dy; y++) {
            for (int x = 0; x < dx; x++) {
                float value = data.getValue(sx + x, sy + y);
                // 欠損値（-Infinity）判定
                if (value != Float.NEGATIVE_INFINITY) {
                    if (ret < value) {
                        ret = (short)value;
                    }
                }
            }
        }

        return ret;
    }
    //--------------------------------------------------------
    /**
     * ５km格子のデータを生成
     * 簡易最小流を使う
     */
    protected ShortGPVData createSimpleMin5KMData(Grib2Data data, float min)
    {
        // Same 5×6 blocking as createSimpleMax5KMData, but each cell takes the smallest valid
        // value that is at least min.
        int sizeX = data.getSizeX();
        int sizeY = data.getSizeY();

        // 緯度方向のみ１／６とする
        int secondMeshSizeX = sizeX / 5;
        int secondMeshSizeY = sizeY / 6;

        ShortGPVData gpv = new ShortGPVData(secondMeshSizeX, secondMeshSizeY);

        short[] array = new short[secondMeshSizeX * secondMeshSizeY];

        for (int y = 0; y < secondMeshSizeY; y++) {
            for (int x = 0; x < secondMeshSizeX; x++) {
                short simple5kmData = getSimpleMinAsmData(data, x * 5, y * 6, 5, 6, min);
                array[x + y * secondMeshSizeX] = simple5kmData;
            }
        }
        gpv.setUndefinedValue((short)-32768);
        gpv.setValue(array);

        // 投影法情報生成
        ProjectionParamLatLong ppll =
            (ProjectionParamLatLong)data.getProjectionParam();
        ProjectionParamLatLong newppll =
            createThinOutAsymmetryProjection(ppll, 5, 6);
        gpv.setProjectionParam(newppll);

        gpv.setInterpolated(false);

        return gpv;
    }

    /**
     * Starts at 32767 and keeps the smallest value that is neither NEGATIVE_INFINITY nor below
     * min. Example with min 0: block 4.8, -1.0, 2.3 gives 2, since -1.0 is skipped and 2.3
     * truncates to 2.
     */
    protected short getSimpleMinAsmData(GPVData data, int sx, int sy, int dx, int dy, float min)
    {
        short ret = 32767;

        for (int y = 0; y < dy; y++) {
            for (int x = 0; x < dx; x++) {
                float value = data.getValue(sx + x, sy + y);
                // 欠損値（-Infinity）判定
                if (value != Float.NEGATIVE_INFINITY) {
                    if (value >= min) {
                        if (value < ret) {
                            ret = (short)value;
                        }
                    }
                }
            }
        }
        // If no value qualified, the start value is still present and becomes -32768, the
        // undefined value set on the grid.
        if (ret == 32767) ret = -32768;

        return ret;
    }

    //--------------------------------------------------------
    /**
     * レーダーアメダス解析雨量データ（10km格子）のデータを生成
     */
    protected ShortGPVData createRadarAmedas10KMData(Grib2Data data)
    {
        // Same 10×10 blocking as the simple maximum, but each block's value comes from
        // getAroundConsiderMaxData, which keeps a peak only when its neighbours support it.
        int sizeX = data.getSizeX();
        int sizeY = data.getSizeY();

        int secondMeshSizeX = sizeX / 10;
        int secondMeshSizeY = sizeY / 10;

        ShortGPVData gpv = new ShortGPVData(secondMeshSizeX, secondMeshSizeY);

        short[] array = new short[secondMeshSizeX * secondMeshSizeY];

        for (int y = 0; y < secondMeshSizeY; y++) {
            for (int x = 0; x < secondMeshSizeX; x++) {
                short aroundConsiderMaxData =
                    getAroundConsiderMaxData(data, x * 10, y * 10, 10);
                array[x + y * secondMeshSizeX] = aroundConsiderMaxData;
            }
        }

        // A block where every candidate was rejected keeps -32768.
        gpv.setValue(array);

        // 投影法情報生成
        ProjectionParamLatLong ppll =
            (ProjectionParamLatLong)data.getProjectionParam();
        ProjectionParamLatLong newppll =
            createThinOutProjection(ppll, 10);
        gpv.setProjectionParam(newppll);

        gpv.setInterpolated(false);

        return gpv;
    }

    /**
     * Walks the d×d block; a cell is tested against its neighbours only when its raw value beats
     * the current maximum, and it counts only if getAroundConsiderData accepts it. Returns -32768
     * when no cell is accepted; accepted values truncate to short.
     */
    protected short getAroundConsiderMaxData(GPVData data, int sx, int sy, int d)
    {
        short ret = -32768;

        for (int y = 0; y < d; y++) {
            for (int x = 0; x < d; x++) {
                float value = data.getValue(sx + x, sy + y);
                // 欠損値（-Infinity）判定
                if (value != Float.NEGATIVE_INFINITY) {
                    if (ret < value) {
                        value = getAroundConsiderData(data, sx + x, sy + y);
                        if (value != Float.NEGATIVE_INFINITY) {
                            if (ret < value) {
                                ret = (short)value;
                            }
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Accepts the value at (x, y) only when enough of its 3×3 neighbourhood reaches the same
     * rounded level; cells on the outer row or column return NEGATIVE_INFINITY since they lack a
     * full neighbourhood.
     */
    protected float getAroundConsiderData(GPVData data, int x, int y)
    {
        if ((x > 0) && (y > 0) && 
            (x < data.getSizeX() - 1) && (y < data.getSizeY() - 1)) {

            float max = data.getValue(x, y);
            int roundMax;
            // Values above 80 round down to a multiple of 10, others round to the nearest: 85.3
            // gives 80, 74.6 gives 70, 75.0 gives 80 because Math.round rounds the half up.
            if (max > 80.0f) {
                roundMax = (int)(Math.floor(max / 10.0) * 10.0);
            } else {
                roundMax = (int)(Math.round(max / 10.0) * 10);
            }

            int count = 0;
            
            // The nine cells include (x, y) itself, which always counts, so at least two other
            // non-missing neighbours must reach roundMax. Example: centre 47 gives roundMax 50;
            // neighbours 46 and 52 both round to 50 and count, so count is 3 and 47 is kept.
            for (int j = -1; j <= 1; j++) {
                for (int i = -1; i <= 1; i++) {
                    float value = data.getValue(x + i, y + j);
                    if (value != Float.NEGATIVE_INFINITY) {
                        int roundValue;
                        if (value > 80.0f) {
                            roundValue = (int)(Math.floor(value / 10.0) * 10.0);
                        } else {
                            roundValue = (int)(Math.round(value / 10.0) * 10);
                        }
                        if (roundMax <= roundValue) {
                            count++;
                        }
                    }
                }
            }

            // Fewer than three gives NEGATIVE_INFINITY, which the caller treats like a missing
            // cell.
            if (count < 3) {
                return Float.NEGATIVE_INFINITY;
            }
            return max;
            
        } else {
            return Float.NEGATIVE_INFINITY;
        }
    }

    /**
     * Thins by one factor on both axes: spacing times size, grid size divided by size, base moved
     * by half a block minus half a cell. With size 10 and spacing 1 the base latitude drops by 4.5
     * (0.5 - 5) and the base longitude rises by 4.5, midway between the first block's outer cell
     * centres. BaseX and BaseY are copied unchanged.
     */
    protected ProjectionParamLatLong createThinOutProjection(ProjectionParamLatLong ppll, int size)
    {
        int sizeX = (int)ppll.getSizeX();
        int sizeY = (int)ppll.getSizeY();

        int newSizeX = sizeX / size;
        int newSizeY = sizeY / size;

        double minLon = ppll.getBaseLon();
        double maxLat = ppll.getBaseLat();

        float dx = ppll.getDelsX();
        float dy = ppll.getDelsY();

        double newBaseLat = maxLat + dy / 2f - dy * size / 2f;
        double newBaseLon = minLon - dx / 2f + dx * size / 2f;

        ProjectionParamLatLong ret = new ProjectionParamLatLong();

        // 投影法設定
        ret.setName(ppll.getName());
        ret.setBaseX(ppll.getBaseX());
        ret.setBaseY(ppll.getBaseY());
        ret.setDelsX(dx * size);
        ret.setDelsY(dy * size);
        ret.setSizeX(newSizeX);
        ret.setSizeY(newSizeY);
        ret.setBaseLat((float)newBaseLat);
        ret.setBaseLon((float)newBaseLon);

        return ret;
    }

    /**
     * Like createThinOutProjection with separate factors. With countx 5 and county 6 the longitude
     * shifts by +2 dx (-dx/2 + 5dx/2) and the latitude by -2.5 dy (dy/2 - 6dy/2); the derived
     * values are then cut to five decimals.
     */
    protected ProjectionParamLatLong
    createThinOutAsymmetryProjection(ProjectionParamLatLong ppll,
                                     int countx, int county)
    {
        int sizeX = (int)ppll.getSizeX();
        int sizeY = (int)ppll.getSizeY();

        int newSizeX = sizeX / countx;
        int newSizeY = sizeY / county;
        
        float minLon = ppll.getBaseLon();
        float maxLat = ppll.getBaseLat();
        
        float dx = ppll.getDelsX();
        float dy = ppll.getDelsY();
        
        float newBaseLat = maxLat + dy / 2 - dy * county / 2;
        float newBaseLon = minLon - dx / 2 + dx * countx / 2;

        float delsX = dx * countx;
        float delsY = dy * county;

        // 小数点以下５桁に丸める
        delsX = Math.round(Math.floor(delsX * 1000000.0) / 10) / 100000.f;
        delsY = Math.round(Math.floor(delsY * 1000000.0) / 10) / 100000.f;
        newBaseLat = Math.round(Math.floor(newBaseLat * 1000000.0) / 10) / 100000.f;
        newBaseLon = Math.round(Math.floor(newBaseLon * 1000000.0) / 10) / 100000.f;

        ProjectionParamLatLong ret = new ProjectionParamLatLong();

        // 投影法設定
        ret.setName(ppll.getName());
        ret.setBaseX(ppll.getBaseX());
        ret.setBaseY(ppll.getBaseY());

        ret.setDelsX(delsX);
        ret.setDelsY(delsY);
        ret.setSizeX(newSizeX);
        ret.setSizeY(newSizeY);

        ret.setBaseLat(newBaseLat);
        ret.setBaseLon(newBaseLon);
        
        return ret;
    }
}
