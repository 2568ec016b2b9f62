/*
 * Chooses the reader class for a definition file from the file name alone, falling back on the
 * definition's version when no name matches. Callers share one eagerly created instance. The
 * definition is built before any check, so every non-null path constructs it.
 */
package jp.go.ixvabex.adess.common.access.nusdas.reader;

import java.util.Arrays;
import java.util.List;

import jp.go.ixvabex.adess.common.access.nusdas.NusdasDefinition;

public class NusdasReaderFactory {

	/**
	 * Definition file names whose readers must compute TTD from T and RH.
	 */
	private static final List LOST_TTD_DEFLIST;
	static {
		String[] lostTtdDefs = {
				"ef_prod_surf_ads_gl.def",
				"ef_prod_p_ads_gl.def",
				"we_prod_sfc_ads_jp.def",
				"we_prod_p_ads_asia.def",
				"we_prod_sfc_ads_nh.def",
				"we_prod_p_ads_nh.def",
			};

		LOST_TTD_DEFLIST = Arrays.asList(lostTtdDefs);
	}

	private static final String GSMASIA_SFC_DEF = "ef_prod_surf_ads_asia.def";
	private static final String GSMGDC_DEF = "gsm_gdc.def";
	private static final String TAKASHIO_DEF = "surg_fcst_surf_guidance.def";
	private static final String LFM_STATION_DEF = "lf_fcst_apl_APL1.def";

	private static NusdasReaderFactory factory = new NusdasReaderFactory();

	private NusdasReaderFactory() {

	}

	public static NusdasReaderFactory getInstance() {
		return factory;
	}

	/**
	 *
	 * defファイル名に応じたNusdasReaderを返します。<br>
	 *
	 * @param defFile
	 * @param usrDir
	 * @return
	 */
	public NusdasReader getNusdasReader(String defFile, String usrDir) {

		//defの指定がなかった場合はnull
		if (defFile == null) {
			return null;
		}

		// For "/data/gsm_gdc.def" this gives "gsm_gdc.def"; a name with no slash gives index -1,
		// so the whole string is kept.
		int index = defFile.lastIndexOf("/");
		String defFileName = defFile.substring(index + 1);

		//nusdasdefを作成
		NusdasDefinition def = new NusdasDefinition(defFile, usrDir);

		// Name matches are tested before the version check, so a listed name picks its reader
		// whatever its version.
		if (GSMASIA_SFC_DEF.equals(defFileName)) {

			return new GSMASIANusdasReader(def);

		} else if (LOST_TTD_DEFLIST.contains(defFileName)) {

			return new LostTTDNusdasReader(def);

		} else if (GSMGDC_DEF.equals(defFileName)) {

			return new GSMGDCNusdasReader(def);

		} else 	if (LFM_STATION_DEF.equals(defFileName)) {
			//地点値用Reader
			return new StationNusdasReader(def);
		} else if (TAKASHIO_DEF.equals(defFileName)) {

			return new TAKASHIONusdasReader(def);

		//nusdasVersionでLargeNusdasReaderを使い分け
		} else if ("13".equals(def.getVersion()) || "14".equals(def.getVersion())) {

			// Versions "13" and "14" get the large-record reader; any other version, including
			// null, falls to the default reader.
			return new LargeNusdasReader(def);

		} else {

			return new DefaultNusdasReader(def);

		}

	}
}
