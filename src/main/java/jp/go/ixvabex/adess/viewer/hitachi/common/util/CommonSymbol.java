package jp.go.ixvabex.adess.viewer.hitachi.common.util;

/**
 *  汎用シンボル
 */
public class CommonSymbol {

    /**
     * 日付フォーマット(yyyyMMddhhmmss)
     */
    public static final String DF_yyyyMMddhhmmss = "yyyyMMddhhmmss";

    /**
     * 日付フォーマット(yyyyMMddhhmm)
     */
    public static final String DF_yyyyMMddhhmm = "yyyyMMddhhmm";

    /**
     * 日付フォーマット(yyyyMMdd)
     */
    public static final String DF_yyyyMMdd = "yyyyMMdd";

    /**
     * アスタリスク
     */
    public static final String DF_asterisk = "*";

    /**
     * タイムゾーン(UTC)
     */
    public static final String NOWC_TIMEZONE = "Etc/UTC";
}
