/*
 * Clears the five station caches filled by getChiten and reports heap usage, both as static
 * helpers.
 */
package jp.go.ixvabex.adess.common.event.xml;

import jp.go.ixvabex.adess.common.event.xml.table.map.AmedasChitenMap;
import jp.go.ixvabex.adess.common.event.xml.table.map.IcaoChitenMap;
import jp.go.ixvabex.adess.common.event.xml.table.map.SaibunChitenMap;
import jp.go.ixvabex.adess.common.event.xml.table.map.WeekChitenMap;
import jp.go.ixvabex.adess.common.event.xml.table.map.WmoChitenMap;

/**
 * シリアライズドオブジェクトファイル作成時のメモリを解放と状態表示するクラス.
 */
class CheckMemoryForObjFileMaker {
	private static int MBYTE = 1024*1024;
	
	/**
	 * ガベージコレクタを実行するメソッド.
	 */
	protected static synchronized void doGarbage() {
		// 各マップのキャッシュ情報を解放
		AmedasChitenMap.getInstance().clear();
    	SaibunChitenMap.getInstance().clear();
    	IcaoChitenMap.getInstance().clear();
    	WmoChitenMap.getInstance().clear();
    	WeekChitenMap.getInstance().clear();
    	
        // GC runs repeatedly until free memory stops rising. The method is synchronized on the
        // class so concurrent callers don't interleave clears and collections.
        Runtime runtime = Runtime.getRuntime();
        // 空きメモリが増えなくなるまでガベージコレクタを実行
        long isFree = 0;
        long wasFree;
        do {
            wasFree = isFree;
            runtime.runFinalization(); 	// ファイナライザの実行
            runtime.gc(); 				// ガベージコレクタ実行
            isFree = runtime.freeMemory(); 	// 空きメモリの再確認
        } while (isFree > wasFree); // 増えなくなったらループを抜ける
	}

	/**
	 * メモリステータスを文字列の返すメソッド.
	 *
	 * @return ステータス文字列
	 */
	protected static String getStatus() {
		Runtime runtime = Runtime.getRuntime();
		// Figures are whole megabytes, truncated, and the ratio is used/total shown as a
		// percentage to one decimal, so 300 used of 1000 total prints " 30.0%".
		long total = runtime.totalMemory() / MBYTE;
		long free = runtime.freeMemory() / MBYTE;
		long used = total - free;
		double rate = (double) used / total;
		StringBuffer sb = new StringBuffer();
		sb.append("Memory status(free,used,total,ratio) ");
		sb.append(String.format("%3d", free ) + " ");
		sb.append(String.format("%4d", used ) + " ");
		sb.append(String.format("%4d", total) + "MB ");
		sb.append(String.format("%5.1f", Math.rint(rate * 1000) / 10 ) + "%");
		return sb.toString();
	}
}
