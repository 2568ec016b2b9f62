package jp.go.ixvabex.adess.viewer.hitachi.common.transform.util;

/**
 * 変換処理における定数
 */
public class TransformSymbol {

  /** ファイル出力の場合の区切り文字 */
  public static final String FileNameOpt = "XXXX";

  /** 時間差異ファイル出力の場合の区切り文字 */
  public static final String FileNameOpt_td = "YY";

  /** 変換ツールの判断：CREX変換 */
  public static final int CONVERT_CREX = 1;

  /** 変換ツールの区切り文字：CREX変換 */
  public static final String SEPARATE_CREX = "++";
}
