package jp.go.ixvabex.adess.common.logininfo;

import java.io.Serializable;

/**
 * Base of the login data. Every held data class is Serializable too, so a whole instance can be
 * serialized.
 */
public abstract class LoginInfo implements Serializable {

	/** ログイン情報のセッションに使う属性名 */
	public static final String ATTRIBUTE_NAME_LOGININFO = "JMADEV_LOGININFO";

	private CertData cert = null;
	private ChitenData chiten = null;
	private KankuData kanku = null;
	private KanshoData ownKansho = null;
	private KanshoData useKansho = null;
	private BushoData busho = null;

	/**
	 * Package-private, so only subclasses in this package can be created.
	 */
	LoginInfo() {
	}

	/**
	 * Subclasses must call this once. Until then every getter below throws NullPointerException.
	 * The parameter order differs from the field order.
	 */
	protected void setInfo(CertData cert, KankuData kanku, KanshoData ownKansho,
			BushoData busho, KanshoData useKansho, ChitenData chiten) {
		this.cert = cert;
		this.chiten = chiten;
		this.kanku = kanku;
		this.ownKansho = ownKansho;
		this.useKansho = useKansho;
		this.busho = busho;
	}

	/**
	 * 認証情報のユーザIDを取得する
	 *
	 * @return ユーザID
	 */
	public String getCertUserID() {
		return cert.getUserID();
	}

	/**
	 * 管区IDを取得
	 *
	 * @return 管区ID
	 */
	public String getKankuID() {
		// Read from the kanku data. getOwnKankuID reads the own kansho's kanku ID instead, and the
		// two can differ.
		return kanku.getKankuID();
	}

	/**
	 * 管区名を取得
	 *
	 * @return 管区名
	 */
	public String getKankuName() {
		return kanku.getKankuName();
	}

	/**
	 * 所属官署の管区IDを取得
	 *
	 * @return 所属官署の管区ID
	 */
	public String getOwnKankuID() {
		return ownKansho.getKankuID();
	}

	/**
	 * 所属官署の区分を取得
	 *
	 * @return 所属官署の区分
	 */
	public int getOwnKanshoClass() {
		// Integer.MAX_VALUE when DevelopLoginInfo found no kansho row.
		return ownKansho.getKanshoClass();
	}

	/**
	 * 所属官署IDを取得
	 *
	 * @return 所属官署ID
	 */
	public String getOwnKanshoID() {
		return ownKansho.getKanshoID();
	}

	/**
	 * 所属官署のレベルを取得
	 *
	 * @return 所属官署のレベル
	 */
	public int getOwnKanshoLv() {
		// Integer.MAX_VALUE when DevelopLoginInfo found no kansho row.
		return ownKansho.getKanshoLv();
	}

	/**
	 * 所属官署名を取得
	 *
	 * @return 所属官署名
	 */
	public String getOwnKanshoName() {
		return ownKansho.getKanshoName();
	}

	/**
	 * 所属官署名（英語）を取得
	 *
	 * @return 所属官署名（英語）
	 */
	public String getOwnKanshoNameEng() {
		return ownKansho.getKanshoNameEng();
	}

	/**
	 * 部内IDを取得
	 *
	 * @return 部内ID
	 */
	public String getBushoID() {
		return busho.getBushoID();
	}

	/**
	 * 部内名を取得
	 *
	 * @return 部内名
	 */
	public String getBushoName() {
		return busho.getBushoName();
	}

	/**
	 * 使用官署の管区IDを取得
	 *
	 * @return 使用官署の管区ID
	 */
	public String getUseKanshoKankuID() {
		return useKansho.getKankuID();
	}

	/**
	 * 使用官署の区分を取得
	 *
	 * @return 使用官署の区分
	 */
	public int getUseKanshoClass() {
		// Integer.MAX_VALUE when DevelopLoginInfo found no kansho row.
		return useKansho.getKanshoClass();
	}

	/**
	 * 使用官署IDを取得
	 *
	 * @return 使用官署ID
	 */
	public String getUseKanshoID() {
		return useKansho.getKanshoID();
	}

	/**
	 * 使用官署のレベルを取得
	 *
	 * @return 使用官署のレベル
	 */
	public int getUseKanshoLv() {
		// Integer.MAX_VALUE when DevelopLoginInfo found no kansho row.
		return useKansho.getKanshoLv();
	}

	/**
	 * 使用官署名を取得
	 *
	 * @return 使用官署名
	 */
	public String getUseKanshoName() {
		return useKansho.getKanshoName();
	}

	/**
	 * 使用官署名（英語）を取得
	 *
	 * @return 使用官署名（英語）
	 */
	public String getUseKanshoNameEng() {
		return useKansho.getKanshoNameEng();
	}

	/**
	 * 地点情報グループ｜空港を取得
	 *
	 * @return 地点情報グループ｜空港
	 */
	public String getChitenAirport() {
		return chiten.getChitenAirport();
	}

	/**
	 * 地点情報グループ｜洪水を取得
	 *
	 * @return 地点情報グループ｜洪水
	 */
	public String getChitenFlood() {
		return chiten.getChitenFlood();
	}

	/**
	 * 地点情報グループ｜地方名「都道府県名」を取得
	 *
	 * @return 地点情報グループ｜地方名「都道府県名」
	 */
	public String getChitenNaate() {
		return chiten.getChitenNaate();
	}

	/**
	 * 地点カナを取得
	 *
	 * @return 地点カナ
	 */
	public String getChitenNameKana() {
		return chiten.getChitenNameKana();
	}

	/**
	 * 地点名を取得
	 *
	 * @return 地点名
	 */
	public String getChitenNameKanji() {
		return chiten.getChitenNameKanji();
	}

	/**
	 * 地点番号を取得
	 *
	 * @return 地点番号
	 */
	public String getChitenNo() {
		return chiten.getChitenNo();
	}

	/**
	 * 地点略号を取得
	 *
	 * @return 地点略号
	 */
	public String getChitenRyakugou() {
		return chiten.getChitenRyakugou();
	}

	/**
	 * 地点に対する官署コードを取得
	 *
	 * @return 地点に対する官署コード
	 */
	public String getChitenKanshoCode() {
		// The kansho code is set even when no chiten row exists, while the other chiten fields are
		// then null.
		return chiten.getKanshoCode();
	}
}
