package jp.go.ixvabex.adess.viewer.hitachi.common.util;

/**
 * エラーメッセージ定義クラス
 */
public class BaseExceptionMessage {

    /**パラメータエラー*/
    public static final String ILLEGAL_ARGUMENT = "パラメータエラーが発生しました。";

    /**データ長さが不足*/
    public static final String SIZE_SHORT = "データ長さが不足しています。";

    /**項目名エラー*/
    public static final String ITEM_ERROR = "項目名が間違っています。";

    /**テンプレートエラー*/
    public static final String NOTFOUND_TEMPLATE = "定義されていないテンプレートです。";

    /**データ形式エラー*/
    public static final String DATAFORMAT_ERROR = "データ形式が不正です。";

    /**データ種別エラー*/
    public static final String DATAKIND_ERROR = "データ種別が不正です。";

    /**台風データ変換方式エラー*/
    public static final String CONVERT_TYPE_ERROR = "台風データ変換方式が不正です。";

    /**子プロセス実行エラー*/
    public static final String EXEC_ERROR = "プロセスの起動に失敗しました。";

    /** 出力方式エラー*/
    public static final String OUTPUT_ERROR = "出力方式が不正です。";

}
