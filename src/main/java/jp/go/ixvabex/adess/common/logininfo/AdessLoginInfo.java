/*
 * Builds login info from an AdessSession. It reads the certificate, chiten, own kansho, own busho,
 * own kanku and use-kansho master beans from the session and copies each into the matching package
 * data holder. It then hands all six to LoginInfo.setInfo.
 */
package jp.go.ixvabex.adess.common.logininfo;

import com.belnonex.ssg.ssd.adess.gacomn.AdessSession;
import com.belnonex.ssg.ssd.adess.gacomn.BushoMasterBean;
import com.belnonex.ssg.ssd.adess.gacomn.CertMasterBean;
import com.belnonex.ssg.ssd.adess.gacomn.ChitenMasterBean;
import com.belnonex.ssg.ssd.adess.gacomn.KankuMasterBean;
import com.belnonex.ssg.ssd.adess.gacomn.KanshoMasterBean;

public final class AdessLoginInfo extends LoginInfo {

	public AdessLoginInfo(AdessSession adess) {
		// With a null session setInfo is never called, so every field in LoginInfo stays null. Its
		// getters dereference those fields and would then throw NullPointerException.
		if (adess != null) {
			CertMasterBean cert = adess.getCertMasterBean();
			ChitenMasterBean chiten = adess.getChitenMasterBean();
			KanshoMasterBean kansho = adess.getOwnKanshoMasterBean();
			BushoMasterBean busho = adess.getOwnBushoMasterBean();
			KankuMasterBean kanku = adess.getOwnKankuMasterBean();
			KanshoMasterBean useKansho = adess.getUseKanshoMasterBean();
			// setInfo takes its arguments in the order cert, kanku, own kansho, busho, use kansho,
			// chiten. This differs from the order in which the beans are read above, so swapping
			// arguments of the same type would go unnoticed by the compiler.
			super.setInfo(
					createCertData(cert), createOwnKankuData(kanku),
					createKanshoData(kansho), createOwnBushoData(busho),
					createKanshoData(useKansho), createChitenData(chiten));
		}
	}

	/**
	 * The create methods dereference their bean without a null check. A session that returns a
	 * null bean makes the constructor throw NullPointerException.
	 */
	private CertData createCertData(CertMasterBean cert) {
		return new CertData(
				cert.getClientIPAddress(),
				cert.getJSessionID(),
				cert.getRole(),
				cert.getSsoCertInfo(),
				cert.getUseKanshoCode(),
				cert.getUserID());
	}

	private ChitenData createChitenData(ChitenMasterBean chiten) {
		return new ChitenData(
				chiten.getChitenAirport(),
				chiten.getChitenFlood(),
				chiten.getChitenNaate(),
				chiten.getChitenNameKana(),
				chiten.getChitenNameKanji(),
				chiten.getChitenNo(),
				chiten.getChitenRyakugou(),
				chiten.getKanshoCode());
	}

	private BushoData createOwnBushoData(BushoMasterBean busho) {
		return new BushoData(busho.getBushoID(), busho.getBushoName());
	}

	private KankuData createOwnKankuData(KankuMasterBean kanku) {
		return new KankuData(kanku.getKankuID(), kanku.getKankuName());
	}

	/**
	 * Serves both the own-kansho and the use-kansho beans, because both are KanshoMasterBean.
	 */
	private KanshoData createKanshoData(KanshoMasterBean kansho) {
		return new KanshoData(
				kansho.getKankuID(),
				kansho.getKanshoClass(),
				kansho.getKanshoID(),
				kansho.getKanshoLv(),
				kansho.getKanshoName(),
				kansho.getKanshoNameEng());
	}
}
