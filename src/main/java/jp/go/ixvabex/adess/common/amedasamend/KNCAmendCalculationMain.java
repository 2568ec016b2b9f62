package jp.go.ixvabex.adess.common.amedasamend;

/**
 * KNC環境用のオリジナルデータ補正の起動クラスです。処理は行いません。
 */
public class KNCAmendCalculationMain {

	/**
	 * 何も処理しません。
	 * @param args 引数（未使用）
	 */
	public static final void main(String[] args){
	}
}
