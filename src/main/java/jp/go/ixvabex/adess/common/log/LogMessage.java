package jp.go.ixvabex.adess.common.log;

/**
 * ログ出力のインターフェイス。
 */
public interface LogMessage {

    /** 重大なエラーを出力する場合 */
    int FATAL = 0;

    /** エラーを出力する場合 */
    int ERROR = 1;

    /** 警告を出力する場合 */
    int WARN = 2;

    /** インフォを出力する場合 */
    int INFO = 3;

    /** デバックを出力する場合 */
    int DEBUG = 4;

    /** ログをトレースを出力する場合 */
    int TRACE = 5;

    /**
     * ログを書き込むかを判定する。
     *
     * @param number レベル
     * @return 書き込む場合はtrue、それ以外は、false
     */
    boolean isWrite(final int number);

    /**
     * ログを書き込む。
     *
     * @param number レベル
     * @param msg メッセージ
     */
    void write(final int number, final String msg);

    /**
     * ログを書き込む。
     *
     * @param number レベル
     * @param msg メッセージ
     * @param t 例外
     */
    void write(final int number, final String msg, final Throwable t);

    /**
     * ログを書き込む。
     *
     * @param message ログのメッセージ
     */
    void info(final String message);

    /**
     * ログを書き込む。
     *
     * @param message ログのメッセージ
     */
    void debug(final String message);

    /**
     * ログを書き込む。
     *
     * @param message ログのメッセージ
     */
    void error(final String message);

    /**
     * ログファイルのパスを取得する
     *
     * @return ログファイルのパス
     */
    String getInfoLogFilePath();

    /**
     * ログファイルのパスを取得する
     *
     * @return ログファイルのパス
     */
    String getErrorLogFilePath();

    /**
     * ログレベルを変更する。
     * ERRORからはデバッグに変更できない。
     *
     * @param level ログレベル
     */
    void setThreshold(String level);

    /**
     * ログファイルの最大サイズ
     *
     * @param value ログファイルの最大サイズ
     */
    void setMaxFileSize(final String value);

    /**
     * ログファイルのバックアップ数
     *
     * @param value ログファイルのバックアップ数
     */
    void setMaxBackupIndex(final int value);

    /**
     * ログレベルを取得する
     *
     * @return ログレベル
     */
    String getThreshold();

    /**
     * ログファイルのファイルサイズを取得する
     *
     * @return ログファイルの最大サイズ
     */
    String getMaxFileSize();

    /**
     * ログファイルの最大バックアップ数
     *
     * @return ログファイルのバックアップ数
     */
    int getMaxBackupIndex();

    /**
     * INFOログの出力を行うかどうか。
     *
     * @return INFOの出力状況
     */
    boolean isInfoEnabled();

    /**
     * DEBUGログの出力を行うかどうか。
     *
     * @return DEBUGの出力状況
     */
    boolean isDebugEnabled();
}
