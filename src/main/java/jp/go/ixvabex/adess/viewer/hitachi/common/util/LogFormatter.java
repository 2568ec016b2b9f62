/*
 * Formats log records as a two-line text block: a header with level, source class and method, then
 * the message after a fixed label.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Formatter ログフォーマットクラス
 */
public class LogFormatter extends Formatter {

    /**
     * コンストラクタ
     */
    public LogFormatter() {

    }

    /**
     * 生成されたログデータから表示メッセージを整形し文字列で返す
     *
     * @param rec 表示対象となるログデータ
     * @return 画面表示用フォーマットによる表示メッセージ
     */
    @Override
    public String format(final LogRecord rec) {

        StringBuffer buf = new StringBuffer();
        // A record logged at FINE from method m of class C becomes "[FINE] C m", a newline, the
        // label and message, and a final newline; formatMessage applies the record's resource
        // bundle and parameters.
        buf.append("[" + rec.getLevel() + "]");
        buf.append(" ");
        buf.append(rec.getSourceClassName() + " ");
        buf.append(rec.getSourceMethodName() + "\n");
        buf.append("ログ：");
        buf.append(formatMessage(rec));
        buf.append("\n");

        return buf.toString();
    }

    /**
     * 表示メッセージヘッダを文字列で返す
     *
     * @param h ハンドラ
     * @return 表示メッセージヘッダ
     */
    @Override
    public String getHead(final Handler h) {

        // The head is the current time in the default zone with no trailing newline, so the first
        // record's text follows it on the same line.
        SimpleDateFormat dateformatter =
            new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        return dateformatter.format(new Date());
    }

    /**
     * 表示メッセージフッタを文字列で返す
     *
     * @param h ハンドラ
     * @return 表示メッセージフッタ
     */
    @Override
    public String getTail(final Handler h) {

        return "";
    }
}
