package jp.go.ixvabex.adess.common.amedasamend;

/**
 * データベース開発環境時のオリジナルデータの更新を担当します。
 * 開発環境・本番環境に同一の実装を適用します。
 */
public class DevelopDBAmedasUpdater extends AdessAmedasUpdater implements AmedasUpdater {
}
