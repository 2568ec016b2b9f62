package jp.go.ixvabex.adess.common.access.table;

/**
 * 飛行場情報(GA01.GAHI_AIRPORTINFO_MST)に定義されている情報のデータモデルを定義します。<br>
 * <br>
 *
 */
public class AirportInfo implements Comparable{

	/** ICAO地点略号 */
	private final String locIndicator;

	/** 地域ブロックコード */
	private String regionBlockCd;

	/** 民間・共用フラグ */
	private String publicUsageFlg;

	/** 自衛隊地方総監部 */
	private String superintendFlg;

	/** 予報対象空港フラグ */
	private String fctAirportFlg;

	/** 拠点空港フラグ */
	private String hubAirportFlg;

	/** 拠点空港地点略号 */
	private String hubAirportLi;

	/** 滑走路存在フラグ */
	private String runwayExistFlg;

	/** 滑走路1正方向 */
	private int runwayDir1;

	/** 滑走路1逆方向 */
	private int runwayDir1Rev;

	/** 滑走路2正方向 */
	private int runwayDir2;

	/** 滑走路2逆方向 */
	private int runwayDir2Rev;

	/** VMC卓越視程 */
	private int vmcVisibility;

	/** VMCシーリング */
	private int vmcCeiling;

	/** WM卓越視程 */
	private int wmVisibility;

	/** WMシーリング */
	private int wmCeiling;

	/** 予報発表時刻パターン */
	private String pubTimePattern;

	/** TAF-S時系列発表フラグ */
	private String tafsSeqPubFlg;

	/** TAF-L時系列発表フラグ */
	private String taflSeqPubFlg;

	/** TAF-S発表フラグ */
	private String tafsPubFlg;

	/** TAF-L発表フラグ */
	private String taflPubFlg;

	/** TREND発表フラグ */
	private String trendPubFlg;

	/** VOLMET発表フラグ */
	private String volmetPubFlg;

	/** TAKE-OFF発表フラグ */
	private String takePubFlg;

	/** 飛行場警報発表フラグ */
	private String warningPubFlg;

	/** 飛行場情報発表フラグ */
	private String metInfoPubFlg;

	/**
	 * {@link AirportInfo}のコンストラクタです。
	 * @param locIndicator ICAO地点略号
	 */
	public AirportInfo(String locIndicator){
		// The ICAO indicator is the only field fixed at construction and is the sort key. If
		// either side's indicator is null, compareTo throws NullPointerException.
		this.locIndicator = locIndicator;
	}

	/**
	 * ICAO地点略号
	 * @return 返却値
	 */
	public String getLocIndicator() {
		// Never changes after construction.
		return locIndicator;
	}

	/**
	 * 地域ブロックコードを取得します。<br>
	 * @return 地域ブロックコード
	 */
	public String getRegionBlockCd() {
		// Getters return the stored values without conversion, so flags stay in the string form
		// read from the table.
		return regionBlockCd;
	}

	/**
	 * 地域ブロックコードを設定します。
	 * @param value 設定値
	 */
	protected void setRegionBlockCd(String value) {
		// Setters are protected, so fields are filled only from this package or subclasses, as
		// AirportInfoConfig does. Unset String fields stay null.
		regionBlockCd = value;
	}

	/**
	 * 民間・共用フラグを取得します。<br>
	 * @return 民間・共用フラグ
	 */
	public String getPublicUsageFlg() {
		return publicUsageFlg;
	}

	/**
	 * 民間・共用フラグを設定します。
	 * @param value 設定値
	 */
	protected void setPublicUsageFlg(String value) {
		publicUsageFlg = value;
	}

	/**
	 * 自衛隊地方総監部を取得します。<br>
	 * @return 自衛隊地方総監部
	 */
	public String getSuperintendFlg() {
		return superintendFlg;
	}

	/**
	 * 自衛隊地方総監部を設定します。
	 * @param value 設定値
	 */
	protected void setSuperintendFlg(String value) {
		superintendFlg = value;
	}

	/**
	 * 予報対象空港フラグを取得します。<br>
	 * @return 予報対象空港フラグ
	 */
	public String getFctAirportFlg() {
		return fctAirportFlg;
	}

	/**
	 * 予報対象空港フラグを設定します。
	 * @param value 設定値
	 */
	protected void setFctAirportFlg(String value) {
		fctAirportFlg = value;
	}

	/**
	 * 拠点空港フラグを取得します。<br>
	 * @return 拠点空港フラグ
	 */
	public String getHubAirportFlg() {
		return hubAirportFlg;
	}

	/**
	 * 拠点空港フラグを設定します。
	 * @param value 設定値
	 */
	protected void setHubAirportFlg(String value) {
		hubAirportFlg = value;
	}

	/**
	 * 拠点空港地点略号を取得します。<br>
	 * @return 拠点空港地点略号
	 */
	public String getHubAirportLi() {
		return hubAirportLi;
	}

	/**
	 * 拠点空港地点略号を設定します。
	 * @param value 設定値
	 */
	protected void setHubAirportLi(String value) {
		hubAirportLi = value;
	}

	/**
	 * 滑走路存在フラグを取得します。<br>
	 * @return 滑走路存在フラグ
	 */
	public String getRunwayExistFlg() {
		return runwayExistFlg;
	}

	/**
	 * 滑走路存在フラグを設定します。
	 * @param value 設定値
	 */
	protected void setRunwayExistFlg(String value) {
		runwayExistFlg = value;
	}

	/**
	 * 滑走路1正方向を取得します。<br>
	 * @return 滑走路1正方向
	 */
	public int getRunwayDir1() {
		return runwayDir1;
	}

	/**
	 * 滑走路1正方向を設定します。
	 * @param value 設定値
	 */
	protected void setRunwayDir1(int value) {
		// Runway directions and the VMC and WM limits are ints converted by
		// TableConfigUtils.toIntValue when read. An unset value reads as 0.
		runwayDir1 = value;
	}

	/**
	 * 滑走路1逆方向を取得します。<br>
	 * @return 滑走路1逆方向
	 */
	public int getRunwayDir1Rev() {
		return runwayDir1Rev;
	}

	/**
	 * 滑走路1逆方向を設定します。
	 * @param value 設定値
	 */
	protected void setRunwayDir1Rev(int value) {
		runwayDir1Rev = value;
	}

	/**
	 * 滑走路2正方向を取得します。<br>
	 * @return 滑走路2正方向
	 */
	public int getRunwayDir2() {
		return runwayDir2;
	}

	/**
	 * 滑走路2正方向を設定します。
	 * @param value 設定値
	 */
	protected void setRunwayDir2(int value) {
		runwayDir2 = value;
	}

	/**
	 * 滑走路2逆方向を取得します。<br>
	 * @return 滑走路2逆方向
	 */
	public int getRunwayDir2Rev() {
		return runwayDir2Rev;
	}

	/**
	 * 滑走路2逆方向を設定します。
	 * @param value 設定値
	 */
	protected void setRunwayDir2Rev(int value) {
		runwayDir2Rev = value;
	}

	/**
	 * VMC卓越視程を取得します。<br>
	 * @return VMC卓越視程
	 */
	public int getVmcVisibility() {
		return vmcVisibility;
	}

	/**
	 * VMC卓越視程を設定します。
	 * @param value 設定値
	 */
	protected void setVmcVisibility(int value) {
		vmcVisibility = value;
	}

	/**
	 * VMCシーリングを取得します。<br>
	 * @return VMCシーリング
	 */
	public int getVmcCeiling() {
		return vmcCeiling;
	}

	/**
	 * VMCシーリングを設定します。
	 * @param value 設定値
	 */
	protected void setVmcCeiling(int value) {
		vmcCeiling = value;
	}

	/**
	 * WM卓越視程を取得します。<br>
	 * @return WM卓越視程
	 */
	public int getWmVisibility() {
		return wmVisibility;
	}

	/**
	 * WM卓越視程を設定します。
	 * @param value 設定値
	 */
	protected void setWmVisibility(int value) {
		wmVisibility = value;
	}

	/**
	 * WMシーリングを取得します。<br>
	 * @return WMシーリング
	 */
	public int getWmCeiling() {
		return wmCeiling;
	}

	/**
	 * WMシーリングを設定します。
	 * @param value 設定値
	 */
	protected void setWmCeiling(int value) {
		wmCeiling = value;
	}

	/**
	 * 予報発表時刻パターンを取得します。<br>
	 * @return 予報発表時刻パターン
	 */
	public String getPubTimePattern() {
		return pubTimePattern;
	}

	/**
	 * 予報発表時刻パターンを設定します。
	 * @param value 設定値
	 */
	protected void setPubTimePattern(String value) {
		pubTimePattern = value;
	}

	/**
	 * TAF-S時系列発表フラグを取得します。<br>
	 * @return TAF-S時系列発表フラグ
	 */
	public String getTafsSeqPubFlg() {
		return tafsSeqPubFlg;
	}

	/**
	 * TAF-S時系列発表フラグを設定します。
	 * @param value 設定値
	 */
	protected void setTafsSeqPubFlg(String value) {
		tafsSeqPubFlg = value;
	}

	/**
	 * TAF-L時系列発表フラグを取得します。<br>
	 * @return TAF-L時系列発表フラグ
	 */
	public String getTaflSeqPubFlg() {
		return taflSeqPubFlg;
	}

	/**
	 * TAF-L時系列発表フラグを設定します。
	 * @param value 設定値
	 */
	protected void setTaflSeqPubFlg(String value) {
		taflSeqPubFlg = value;
	}

	/**
	 * TAF-S発表フラグを取得します。<br>
	 * @return TAF-S発表フラグ
	 */
	public String getTafsPubFlg() {
		return tafsPubFlg;
	}

	/**
	 * TAF-S発表フラグを設定します。
	 * @param value 設定値
	 */
	protected void setTafsPubFlg(String value) {
		tafsPubFlg = value;
	}

	/**
	 * TAF-L発表フラグを取得します。<br>
	 * @return TAF-L発表フラグ
	 */
	public String getTaflPubFlg() {
		return taflPubFlg;
	}

	/**
	 * TAF-L発表フラグを設定します。
	 * @param value 設定値
	 */
	protected void setTaflPubFlg(String value) {
		taflPubFlg = value;
	}

	/**
	 * TREND発表フラグを取得します。<br>
	 * @return TREND発表フラグ
	 */
	public String getTrendPubFlg() {
		return trendPubFlg;
	}

	/**
	 * TREND発表フラグを設定します。
	 * @param value 設定値
	 */
	protected void setTrendPubFlg(String value) {
		trendPubFlg = value;
	}

	/**
	 * VOLMET発表フラグを取得します。<br>
	 * @return VOLMET発表フラグ
	 */
	public String getVolmetPubFlg() {
		return volmetPubFlg;
	}

	/**
	 * VOLMET発表フラグを設定します。
	 * @param value 設定値
	 */
	protected void setVolmetPubFlg(String value) {
		volmetPubFlg = value;
	}

	/**
	 * TAKE-OFF発表フラグを取得します。<br>
	 * @return TAKE-OFF発表フラグ
	 */
	public String getTakePubFlg() {
		return takePubFlg;
	}

	/**
	 * TAKE-OFF発表フラグを設定します。
	 * @param value 設定値
	 */
	protected void setTakePubFlg(String value) {
		takePubFlg = value;
	}

	/**
	 * 飛行場警報発表フラグを取得します。<br>
	 * @return 飛行場警報発表フラグ
	 */
	public String getWarningPubFlg() {
		return warningPubFlg;
	}

	/**
	 * 飛行場警報発表フラグを設定します。
	 * @param value 設定値
	 */
	protected void setWarningPubFlg(String value) {
		warningPubFlg = value;
	}

	/**
	 * 飛行場情報発表フラグを取得します。<br>
	 * @return 飛行場情報発表フラグ
	 */
	public String getMetInfoPubFlg() {
		return metInfoPubFlg;
	}

	/**
	 * 飛行場情報発表フラグを設定します。
	 * @param value 設定値
	 */
	protected void setMetInfoPubFlg(String value) {
		metInfoPubFlg = value;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		// Debug listing with one field per line. Shorter labels carry an extra tab so the values
		// line up. Unset Strings print as null and unset ints as 0.
		StringBuffer bufr = new StringBuffer();
		bufr.append("[ICAO地点略号]\t\t" + locIndicator);
		bufr.append("\n[地域ブロックコード]\t" + regionBlockCd);
		bufr.append("\n[民間・共用フラグ]\t" + publicUsageFlg);
		bufr.append("\n[自衛隊地方総監部]\t" + superintendFlg);
		bufr.append("\n[予報対象空港フラグ]\t" + fctAirportFlg);
		bufr.append("\n[拠点空港フラグ]\t" + hubAirportFlg);
		bufr.append("\n[拠点空港地点略号]\t" + hubAirportLi);
		bufr.append("\n[滑走路存在フラグ]\t" + runwayExistFlg);
		bufr.append("\n[滑走路1正方向]\t\t" + runwayDir1);
		bufr.append("\n[滑走路1逆方向]\t\t" + runwayDir1Rev);
		bufr.append("\n[滑走路2正方向]\t\t" + runwayDir2);
		bufr.append("\n[滑走路2逆方向]\t\t" + runwayDir2Rev);
		bufr.append("\n[VMC卓越視程]\t\t" + vmcVisibility);
		bufr.append("\n[VMCシーリング]\t\t" + vmcCeiling);
		bufr.append("\n[WM卓越視程]\t\t" + wmVisibility);
		bufr.append("\n[WMシーリング]\t\t" + wmCeiling);
		bufr.append("\n[予報発表時刻パターン]\t" + pubTimePattern);
		bufr.append("\n[TAF-S時系列発表フラグ]\t" + tafsSeqPubFlg);
		bufr.append("\n[TAF-L時系列発表フラグ]\t" + taflSeqPubFlg);
		bufr.append("\n[TAF-S発表フラグ]\t" + tafsPubFlg);
		bufr.append("\n[TAF-L発表フラグ]\t" + taflPubFlg);
		bufr.append("\n[TREND発表フラグ]\t" + trendPubFlg);
		bufr.append("\n[VOLMET発表フラグ]\t" + volmetPubFlg);
		bufr.append("\n[TAKE-OFF発表フラグ]\t" + takePubFlg);
		bufr.append("\n[飛行場警報発表フラグ]\t" + warningPubFlg);
		bufr.append("\n[飛行場情報発表フラグ]\t" + metInfoPubFlg);
		bufr.append("\n");
		return bufr.toString();
	}

	/** {@inheritDoc} */
	@Override
	public int compareTo(Object o) {
		// Raw Comparable: any argument that is not an AirportInfo compares as equal (0) instead of
		// throwing ClassCastException.
		if(o instanceof AirportInfo){
			String srcString = locIndicator;
			String dstString = ((AirportInfo)o).locIndicator;
			// Lexicographic String ordering on the indicator, case-sensitive by UTF-16 code unit.
			// For example, AAAA sorts before AAAB, and BBBB before bbbb.
			return srcString.compareTo(dstString);
		}
		return 0;
	}
}
