/*
 * Logger subclass whose getLogger creates and registers one NowcLogging per name with the global
 * LogManager, and whose constructor reloads the logging configuration from a properties file. The
 * other classes here obtain their logger through getLogger with LOGNAME.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Logger代行クラス
 * (Loggerクラスへの機能追加)
 */
public class NowcLogging extends Logger {

    /** ロガー取得用ログ名称 */
    public static final String LOGNAME =
            NowcLogging.class.getName();

    /** ログ初期化：ログ定義情報ファイル */
    private static final String ENV_FILE =
            "src/xml/logging.prop";

    /**
     * 独自のロガークラスを作成してLoggerのサブクラスにする為に
     * プロテクトコンストラクタを定義
     *
     * @param name     ログ取得時に指定する名称
     * @param fileName ロギングプロパティ指定時にリソースバンドルとして利用するファイル名
     */
    protected NowcLogging(final String name, final String fileName) {

        super(name, fileName);

        try {

            // The path is relative to the working directory; readConfiguration resets the
            // LogManager before applying the file, while a missing file or denied permission is
            // ignored and leaves the current configuration.
            FileInputStream inputStream = new FileInputStream(ENV_FILE);

            LogManager lm =  LogManager.getLogManager();

            lm.readConfiguration(inputStream);

        } catch (SecurityException e) {

            //ログ初期化失敗

        } catch (IOException e) {

            //ログ定義ファイルの読み取り失敗

        }
    }

    /**
     * 独自のロガークラスを作成してLoggerのサブクラスにするために、
     * プロテクトコンストラクタを定義した影響で必要となったロガー
     * 取得メソッド。
     *
     * @param name ロガー生成時につけられる名前
     * @return ログの挙動を決めるために使う複数のハンドラを保持するロガーのインスタンス
     */
    public static synchronized Logger getLogger(final String name) {

        LogManager manager = LogManager.getLogManager();

        Logger result = manager.getLogger(name);

        if (result == null) {

            // Re-reading from the manager returns whichever logger is registered under the name,
            // since addLogger does not replace an existing one.
            result = new NowcLogging(name, null);

            manager.addLogger(result);

            result = manager.getLogger(name);
        }

        return result;
    }
}
