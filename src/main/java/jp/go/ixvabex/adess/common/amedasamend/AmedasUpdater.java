package jp.go.ixvabex.adess.common.amedasamend;

import jp.go.ixvabex.adess.common.access.BulkData;

/**
 * 補正データのアップデートを担当します。
 */
public interface AmedasUpdater {
    /**
     * 指定されたデータで、既に存在するデータの補正を行います。
     * @param data BulkData.
     */
    void update(final BulkData data);

    /**
     * 指定されたデータを新規に登録します。
     * @param data BulkData.
     */
    void insert(final BulkData data);
}
