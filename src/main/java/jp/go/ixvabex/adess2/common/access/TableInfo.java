package jp.go.ixvabex.adess2.common.access;

import java.util.ArrayList;
import java.util.List;

/**
 * テーブル情報保持用クラス
 */
public class TableInfo {
    /** テーブル名 */
    private final String tableName;

    /** データ種類コードリスト */
    private List dataTypeList;

    /**
     * テーブル情報保持クラスの生成
     * 
     * @param tableName テーブル名
     */
    public TableInfo(String tableName) {
        // The name is fixed at construction. The code list starts empty, accepts duplicates, and
        // is returned directly, so a caller's changes to it show here.
        this.tableName = tableName;
        dataTypeList = new ArrayList();
    }

    /**
     * データ種類コードの追加
     * 
     * @param dataTypeCode データ種類コード
     */
    public void addDataTypeCode(String dataTypeCode) {
        dataTypeList.add(dataTypeCode);
    }

    /**
     * データ種類コードリストの取得
     * 
     * @return データ種類コードリスト
     */
    public List getDataTypeList() {
        return dataTypeList;
    }

    /**
     * テーブル名の取得
     * 
     * @return テーブル名
     */
    public String getTableName() {
        return tableName;
    }
}
