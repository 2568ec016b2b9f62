/*
 * Serializable holder for the chiten attributes of a login: airport, flood, naate, kana and kanji
 * names, number, ryakugou, and the kansho code the chiten belongs to. Values are fixed by the
 * package-private constructor, and the getters are the only way to read them.
 */
package jp.go.ixvabex.adess.common.logininfo;

import java.io.Serializable;

final class ChitenData implements Serializable {

	private String chitenAirport = null;
	private String chitenFlood = null;
	private String chitenNaate = null;
	private String chitenNameKana = null;
	private String chitenNameKanji = null;
	private String chitenNo = null;
	private String chitenRyakugou = null;
	/**
	 * DevelopLoginInfo always sets this to the kansho ID it looked up. It does so even when no
	 * chiten row exists, in which case every other field is null.
	 */
	private String kanshoCode = null;

	ChitenData(String chitenAirport, String chitenFlood, String chitenNaate,
			String chitenNameKana, String chitenNameKanji, String chitenNo,
			String chitenRyakugou, String kanshoCode) {
		this.chitenAirport = chitenAirport;
		this.chitenFlood = chitenFlood;
		this.chitenNaate = chitenNaate;
		this.chitenNameKana = chitenNameKana;
		this.chitenNameKanji = chitenNameKanji;
		this.chitenNo = chitenNo;
		this.chitenRyakugou = chitenRyakugou;
		this.kanshoCode = kanshoCode;
	}

	String getChitenAirport() {
		return chitenAirport;
	}

	String getChitenFlood() {
		return chitenFlood;
	}

	String getChitenNaate() {
		return chitenNaate;
	}

	String getChitenNameKana() {
		return chitenNameKana;
	}

	String getChitenNameKanji() {
		return chitenNameKanji;
	}

	String getChitenNo() {
		return chitenNo;
	}

	String getChitenRyakugou() {
		return chitenRyakugou;
	}

	String getKanshoCode() {
		return kanshoCode;
	}
}
