package jp.go.ixvabex.adess.viewer.hitachi.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * now-cast共通ユーティリティ<br>
 * 定義情報（nowc要素）を保持するクラス
 *
 * @see NowcXMLReader
 * @see NowcPropertyReader
 */
public class DefNowc {

    /** コンテンツ定義のリスト */
    List defContentsList = new ArrayList();

    /** バージョン */
    String version;

    /**
     * コンストラクタ
     */
    public DefNowc() {

    }

    /**
     * コンテンツ定義を追加する
     * @param contents DefContents コンテンツ定義
     */
    public void addChild(final DefContents contents) {

        defContentsList.add(contents);

    }

    /**
     * コンテンツ定義のリストを返す
     * @return コンテンツ定義（DefContents）のリスト
     */
    public List getDefContentsList() {

        return defContentsList;

    }

    /**
     * バージョンを設定する
     * @param newVersion String バージョン
     */
    public void setVersion(final String newVersion) {

        version = newVersion;

    }
}
