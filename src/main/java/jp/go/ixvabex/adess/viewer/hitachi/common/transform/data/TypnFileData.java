package jp.go.ixvabex.adess.viewer.hitachi.common.transform.data;

/**
 * 本文(TYPN)の出力用
 * */

public class TypnFileData {
	/**
	 * Every value here is a String and starts null, whatever it holds. This class does no parsing,
	 * padding or range check, so any output format must already be in the value when it is set.
	 */
	private String ymd = null;
	private String hh = null;
	private String kaikyu = null;
	/**
	 * Paired with keido, which has no 1 suffix, while the later pair is ido2 and keido2.
	 * Name-based access must follow each spelling as written.
	 */
	private String ido1 = null;
	private String keido = null;
	private String kiatu = null;
	private String ff_max = null;
	private String ff_moment_max = null;
	private String bouhuu_han1 = null;
	private String bouhuu_han2 = null;
	/**
	 * These two use an underscore before the digit (kyouhuu_han_1, _2), but the later pair does
	 * not (kyouhuu_han3, 4). The derived property names differ in the same way.
	 */
	private String kyouhuu_han_1 = null;
	private String kyouhuu_han_2 = null;
	private String jyouriku = null;
	private String kiji_code = null;
	private String seido = null;
	private String ookisa = null;
	private String tuyosa = null;
	private String houkou = null;
	private String sokudo = null;
	/**
	 * A flag kept as a String, not a boolean, so any text is accepted and null is distinct from an
	 * empty value.
	 */
	private String zokusei_flg1 = null;
	private String tiiki_code = null;
	private String tiiki_houkou = null;
	private String tiiki_kyori = null;
	/**
	 * From here many fields repeat earlier ones with a 2 or _yoho suffix. Each is its own field,
	 * and setting one never fills its counterpart.
	 */
	private String yohou_time = null;
	private String ido2 = null;
	private String keido2 = null;
	private String kiatu_yoho = null;
	private String ff_max_yoho = null;
	private String ff_moment_max_yoho = null;
	private String yohou_han = null;
	private String zokusei_flg2 = null;
	private String bouhuu_han3 = null;
	private String bouhuu_han4 = null;
	private String kyouhuu_han3 = null;
	private String kyouhuu_han4 = null;
	private String tiiki_code2 = null;
	private String tiiki_houkou2 = null;
	private String tiiki_kyori2 = null;
	/**
	 * String flag with no value check. Null, empty and any other text are all stored as given.
	 */
	private String byouga_flg = null;
	private String kaikyu_yoho = null;
	private String houkou_yoho = null;
	private String sokudo_yoho = null;

	/**
	 * ymd セッター
	 * @param newYmd ymdString
	 */
	public void setYmd(String newYmd) {
		// Null is accepted and simply leaves the value unset for output.
		this.ymd = newYmd;
	}

	/**
	 * ymd ゲッター
	 * @return ymd
	 */
	public String getYmd() {
		return ymd;
	}

	/**
	 * hh セッター
	 * @param newHh hhString
	 */
	public void setHh(String newHh) {
		this.hh = newHh;
	}

	/**
	 * hh ゲッター
	 * @return hh
	 */
	public String getHh() {
		return hh;
	}

	/**
	 * kaikyu セッター
	 * @param newKaikyu kaikyuString
	 */
	public void setKaikyu(String newKaikyu) {
		this.kaikyu = newKaikyu;
	}

	/**
	 * kaikyu ゲッター
	 * @return kaikyu
	 */
	public String getKaikyu() {
		return kaikyu;
	}

	/**
	 * ido1 セッター
	 * @param newIdo1 ido1String
	 */
	public void setIdo1(String newIdo1) {
		this.ido1 = newIdo1;
	}

	/**
	 * ido1 ゲッター
	 * @return ido1
	 */
	public String getIdo1() {
		return ido1;
	}

	/**
	 * keido セッター
	 * @param newKeido keidoString
	 */
	public void setKeido(String newKeido) {
		this.keido = newKeido;
	}

	/**
	 * keido ゲッター
	 * @return keido
	 */
	public String getKeido() {
		return keido;
	}

	/**
	 * kiatu セッター
	 * @param newKiatu kiatuString
	 */
	public void setKiatu(String newKiatu) {
		this.kiatu = newKiatu;
	}

	/**
	 * kiatu ゲッター
	 * @return kiatu
	 */
	public String getKiatu() {
		return kiatu;
	}

	/**
	 * ff_max セッター
	 * @param newFf_max ff_maxString
	 */
	public void setFf_max(String newFf_max) {
		this.ff_max = newFf_max;
	}

	/**
	 * ff_max ゲッター
	 * @return ff_max
	 */
	public String getFf_max() {
		return ff_max;
	}

	/**
	 * ff_moment_max セッター
	 * @param newFf_moment_max ff_moment_maxString
	 */
	public void setFf_moment_max(String newFf_moment_max) {
		this.ff_moment_max = newFf_moment_max;
	}

	/**
	 * ff_moment_max ゲッター
	 * @return ff_moment_max
	 */
	public String getFf_moment_max() {
		return ff_moment_max;
	}

	/**
	 * bouhuu_han1 セッター
	 * @param newBouhuu_han1 bouhuu_han1String
	 */
	public void setBouhuu_han1(String newBouhuu_han1) {
		this.bouhuu_han1 = newBouhuu_han1;
	}

	/**
	 * bouhuu_han1 ゲッター
	 * @return bouhuu_han1
	 */
	public String getBouhuu_han1() {
		return bouhuu_han1;
	}

	/**
	 * bouhuu_han2 セッター
	 * @param newBouhuu_han2 bouhuu_han2String
	 */
	public void setBouhuu_han2(String newBouhuu_han2) {
		this.bouhuu_han2 = newBouhuu_han2;
	}

	/**
	 * bouhuu_han2 ゲッター
	 * @return bouhuu_han2
	 */
	public String getBouhuu_han2() {
		return bouhuu_han2;
	}

	/**
	 * kyouhuu_han_1 セッター
	 * @param newKyouhuu_han_1 kyouhuu_han_1String
	 */
	public void setKyouhuu_han_1(String newKyouhuu_han_1) {
		this.kyouhuu_han_1 = newKyouhuu_han_1;
	}

	/**
	 * kyouhuu_han_1 ゲッター
	 * @return kyouhuu_han_1
	 */
	public String getKyouhuu_han_1() {
		return kyouhuu_han_1;
	}

	/**
	 * kyouhuu_han_2 セッター
	 * @param newKyouhuu_han_2 kyouhuu_han_2String
	 */
	public void setKyouhuu_han_2(String newKyouhuu_han_2) {
		this.kyouhuu_han_2 = newKyouhuu_han_2;
	}

	/**
	 * kyouhuu_han_2 ゲッター
	 * @return kyouhuu_han_2
	 */
	public String getKyouhuu_han_2() {
		return kyouhuu_han_2;
	}

	/**
	 * jyouriku セッター
	 * @param newJyouriku jyourikuString
	 */
	public void setJyouriku(String newJyouriku) {
		this.jyouriku = newJyouriku;
	}

	/**
	 * jyouriku ゲッター
	 * @return jyouriku
	 */
	public String getJyouriku() {
		return jyouriku;
	}

	/**
	 * kiji_code セッター
	 * @param newKiji_code kiji_codeString
	 */
	public void setKiji_code(String newKiji_code) {
		this.kiji_code = newKiji_code;
	}

	/**
	 * kiji_code ゲッター
	 * @return kiji_code
	 */
	public String getKiji_code() {
		return kiji_code;
	}

	/**
	 * seido セッター
	 * @param newSeido seidoString
	 */
	public void setSeido(String newSeido) {
		this.seido = newSeido;
	}

	/**
	 * seido ゲッター
	 * @return seido
	 */
	public String getSeido() {
		return seido;
	}

	/**
	 * ookisa セッター
	 * @param newOokisa ookisaString
	 */
	public void setOokisa(String newOokisa) {
		this.ookisa = newOokisa;
	}

	/**
	 * ookisa ゲッター
	 * @return ookisa
	 */
	public String getOokisa() {
		return ookisa;
	}

	/**
	 * tuyosa セッター
	 * @param newTuyosa tuyosaString
	 */
	public void setTuyosa(String newTuyosa) {
		this.tuyosa = newTuyosa;
	}

	/**
	 * tuyosa ゲッター
	 * @return tuyosa
	 */
	public String getTuyosa() {
		return tuyosa;
	}

	/**
	 * houkou セッター
	 * @param newHoukou houkouString
	 */
	public void setHoukou(String newHoukou) {
		this.houkou = newHoukou;
	}

	/**
	 * houkou ゲッター
	 * @return houkou
	 */
	public String getHoukou() {
		return houkou;
	}

	/**
	 * sokudo セッター
	 * @param newSokudo sokudoString
	 */
	public void setSokudo(String newSokudo) {
		this.sokudo = newSokudo;
	}

	/**
	 * sokudo ゲッター
	 * @return sokudo
	 */
	public String getSokudo() {
		return sokudo;
	}

	/**
	 * zokusei_flg1 セッター
	 * @param newZokusei_flg1 zokusei_flg1String
	 */
	public void setZokusei_flg1(String newZokusei_flg1) {
		this.zokusei_flg1 = newZokusei_flg1;
	}

	/**
	 * zokusei_flg1 ゲッター
	 * @return zokusei_flg1
	 */
	public String getZokusei_flg1() {
		return zokusei_flg1;
	}

	/**
	 * tiiki_code セッター
	 * @param newTiiki_code tiiki_codeString
	 */
	public void setTiiki_code(String newTiiki_code) {
		this.tiiki_code = newTiiki_code;
	}

	/**
	 * tiiki_code ゲッター
	 * @return tiiki_code
	 */
	public String getTiiki_code() {
		return tiiki_code;
	}

	/**
	 * tiiki_houkou セッター
	 * @param newTiiki_houkou tiiki_houkouString
	 */
	public void setTiiki_houkou(String newTiiki_houkou) {
		this.tiiki_houkou = newTiiki_houkou;
	}

	/**
	 * tiiki_houkou ゲッター
	 * @return tiiki_houkou
	 */
	public String getTiiki_houkou() {
		return tiiki_houkou;
	}

	/**
	 * tiiki_kyori セッター
	 * @param newTiiki_kyori tiiki_kyoriString
	 */
	public void setTiiki_kyori(String newTiiki_kyori) {
		this.tiiki_kyori = newTiiki_kyori;
	}

	/**
	 * tiiki_kyori ゲッター
	 * @return tiiki_kyori
	 */
	public String getTiiki_kyori() {
		return tiiki_kyori;
	}

	/**
	 * yohou_time セッター
	 * @param newYohou_time yohou_timeString
	 */
	public void setYohou_time(String newYohou_time) {
		this.yohou_time = newYohou_time;
	}

	/**
	 * yohou_time ゲッター
	 * @return yohou_time
	 */
	public String getYohou_time() {
		return yohou_time;
	}

	/**
	 * ido2 セッター
	 * @param newIdo2 ido2String
	 */
	public void setIdo2(String newIdo2) {
		this.ido2 = newIdo2;
	}

	/**
	 * ido2 ゲッター
	 * @return ido2
	 */
	public String getIdo2() {
		return ido2;
	}

	/**
	 * keido2 セッター
	 * @param newKeido2 keido2String
	 */
	public void setKeido2(String newKeido2) {
		this.keido2 = newKeido2;
	}

	/**
	 * keido2 ゲッター
	 * @return keido2
	 */
	public String getKeido2() {
		return keido2;
	}

	/**
	 * kiatu_yoho セッター
	 * @param newKiatu_yoho kiatu_yohoString
	 */
	public void setKiatu_yoho(String newKiatu_yoho) {
		this.kiatu_yoho = newKiatu_yoho;
	}

	/**
	 * kiatu_yoho ゲッター
	 * @return kiatu_yoho
	 */
	public String getKiatu_yoho() {
		return kiatu_yoho;
	}

	/**
	 * ff_max_yoho セッター
	 * @param newFf_max_yoho ff_max_yohoString
	 */
	public void setFf_max_yoho(String newFf_max_yoho) {
		this.ff_max_yoho = newFf_max_yoho;
	}

	/**
	 * ff_max_yoho ゲッター
	 * @return ff_max_yoho
	 */
	public String getFf_max_yoho() {
		return ff_max_yoho;
	}

	/**
	 * ff_moment_max_yoho セッター
	 * @param newFf_moment_max_yoho ff_moment_max_yohoString
	 */
	public void setFf_moment_max_yoho(String newFf_moment_max_yoho) {
		this.ff_moment_max_yoho = newFf_moment_max_yoho;
	}

	/**
	 * ff_moment_max_yoho ゲッター
	 * @return ff_moment_max_yoho
	 */
	public String getFf_moment_max_yoho() {
		return ff_moment_max_yoho;
	}

	/**
	 * yohou_han セッター
	 * @param newYohou_han yohou_hanString
	 */
	public void setYohou_han(String newYohou_han) {
		this.yohou_han = newYohou_han;
	}

	/**
	 * yohou_han ゲッター
	 * @return yohou_han
	 */
	public String getYohou_han() {
		return yohou_han;
	}

	/**
	 * zokusei_flg2 セッター
	 * @param newZokusei_flg2 zokusei_flg2String
	 */
	public void setZokusei_flg2(String newZokusei_flg2) {
		this.zokusei_flg2 = newZokusei_flg2;
	}

	/**
	 * zokusei_flg2 ゲッター
	 * @return zokusei_flg2
	 */
	public String getZokusei_flg2() {
		return zokusei_flg2;
	}

	/**
	 * bouhuu_han3 セッター
	 * @param newBouhuu_han3 bouhuu_han3String
	 */
	public void setBouhuu_han3(String newBouhuu_han3) {
		this.bouhuu_han3 = newBouhuu_han3;
	}

	/**
	 * bouhuu_han3 ゲッター
	 * @return bouhuu_han3
	 */
	public String getBouhuu_han3() {
		return bouhuu_han3;
	}

	/**
	 * bouhuu_han4 セッター
	 * @param newBouhuu_han4 bouhuu_han4String
	 */
	public void setBouhuu_han4(String newBouhuu_han4) {
		this.bouhuu_han4 = newBouhuu_han4;
	}

	/**
	 * bouhuu_han4 ゲッター
	 * @return bouhuu_han4
	 */
	public String getBouhuu_han4() {
		return bouhuu_han4;
	}

	/**
	 * kyouhuu_han3 セッター
	 * @param newKyouhuu_han3 kyouhuu_han3String
	 */
	public void setKyouhuu_han3(String newKyouhuu_han3) {
		this.kyouhuu_han3 = newKyouhuu_han3;
	}

	/**
	 * kyouhuu_han3 ゲッター
	 * @return kyouhuu_han3
	 */
	public String getKyouhuu_han3() {
		return kyouhuu_han3;
	}

	/**
	 * kyouhuu_han4 セッター
	 * @param newKyouhuu_han4 kyouhuu_han4String
	 */
	public void setKyouhuu_han4(String newKyouhuu_han4) {
		this.kyouhuu_han4 = newKyouhuu_han4;
	}

	/**
	 * kyouhuu_han4 ゲッター
	 * @return kyouhuu_han4
	 */
	public String getKyouhuu_han4() {
		return kyouhuu_han4;
	}

	/**
	 * tiiki_code2 セッター
	 * @param newTiiki_code2 tiiki_code2String
	 */
	public void setTiiki_code2(String newTiiki_code2) {
		this.tiiki_code2 = newTiiki_code2;
	}

	/**
	 * tiiki_code2 ゲッター
	 * @return tiiki_code2
	 */
	public String getTiiki_code2() {
		return tiiki_code2;
	}

	/**
	 * tiiki_houkou2 セッター
	 * @param newTiiki_houkou2 tiiki_houkou2String
	 */
	public void setTiiki_houkou2(String newTiiki_houkou2) {
		this.tiiki_houkou2 = newTiiki_houkou2;
	}

	/**
	 * tiiki_houkou2 ゲッター
	 * @return tiiki_houkou2
	 */
	public String getTiiki_houkou2() {
		return tiiki_houkou2;
	}

	/**
	 * tiiki_kyori2 セッター
	 * @param newTiiki_kyori2 tiiki_kyori2String
	 */
	public void setTiiki_kyori2(String newTiiki_kyori2) {
		this.tiiki_kyori2 = newTiiki_kyori2;
	}

	/**
	 * tiiki_kyori2 ゲッター
	 * @return tiiki_kyori2
	 */
	public String getTiiki_kyori2() {
		return tiiki_kyori2;
	}

	/**
	 * byouga_flg セッター
	 * @param newByouga_flg byouga_flgString
	 */
	public void setByouga_flg(String newByouga_flg) {
		this.byouga_flg = newByouga_flg;
	}

	/**
	 * byouga_flg ゲッター
	 * @return byouga_flg
	 */
	public String getByouga_flg() {
		return byouga_flg;
	}

	/**
	 * kaikyu_yoho セッター
	 * @param newKaikyu_yoho kaikyu_yohoString
	 */
	public void setKaikyu_yoho(String newKaikyu_yoho) {
		this.kaikyu_yoho = newKaikyu_yoho;
	}

	/**
	 * kaikyu_yoho ゲッター
	 * @return kaikyu_yoho
	 */
	public String getKaikyu_yoho() {
		return kaikyu_yoho;
	}

	/**
	 * houkou_yoho セッター
	 * @param newHoukou_yoho houkou_yohoString
	 */
	public void setHoukou_yoho(String newHoukou_yoho) {
		this.houkou_yoho = newHoukou_yoho;
	}

	/**
	 * houkou_yoho ゲッター
	 * @return houkou_yoho
	 */
	public String getHoukou_yoho() {
		return houkou_yoho;
	}

	/**
	 * sokudo_yoho セッター
	 * @param newSokudo_yoho sokudo_yohoString
	 */
	public void setSokudo_yoho(String newSokudo_yoho) {
		this.sokudo_yoho = newSokudo_yoho;
	}

	/**
	 * sokudo_yoho ゲッター
	 * @return sokudo_yoho
	 */
	public String getSokudo_yoho() {
		return sokudo_yoho;
	}
}
