package jp.go.ixvabex.adess.common.amedasamend;

import java.util.Date;
import java.util.List;

/**
 * オリジナルデータ補正のデータアクセスオブジェクトです。Adess用とデータベース開発用（FTP用）で違うので、
 * このインターフェスを実装します。呼び出し側はこのインターフェスを通して操作をします。
 */
public interface AmedasAmendAccess {
    /**
     * 指定された期間のデータを全て取得します。
     * @param start 開始
     * @param end 終了
     * @return データリスト。AmedasBulkData型のBulkDataの配列です。
     */
    List search(Date start, Date end);

}
