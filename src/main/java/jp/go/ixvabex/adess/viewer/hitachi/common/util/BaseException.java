/*
 * Checked exception carrying an error flag, SYSTEM_ERROR or OTHER_ERROR, and an optional wrapped
 * throwable. The wrapped throwable is kept in its own field rather than passed to Exception as the
 * cause, so getCause returns null and the printStackTrace overloads print it explicitly after this
 * exception's own trace.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * BaseException基底クラス
 */
public class BaseException extends Exception {

    /**
     * Throwableを保持する。
     */
    private Throwable w_PreviousThrowable = null;

    /**
     * エラーフラグ(0:システムエラー,1:その他エラー）
     */
    public int p_ErrorFlg = 0;

    /**
     * システムエラー
     */
    public static final int SYSTEM_ERROR = 0;

    /**
     * その他エラー
     */
    public static final int OTHER_ERROR = 1;

    /**
     * コンストラクタ
     */
    public BaseException() {

    }

    /**
     * コンストラクタ
     * @param inMessage String
     * @param errFlg int
     */
    public BaseException(final String inMessage, final int errFlg) {

        super(inMessage);
        // p_ErrorFlg is public, so callers read and may change it directly; the no-argument and
        // Throwable constructors leave it at 0, which equals SYSTEM_ERROR.
        p_ErrorFlg = errFlg;
    }

    /**
     * コンストラクタ
     * @param inThrowable Throwable
     */
    public BaseException(final Throwable inThrowable) {

        // inThrowable must be non-null because its message is read first; that message becomes
        // this exception's own.
        super(inThrowable.getMessage());

        w_PreviousThrowable = inThrowable;
    }

    /**
     * コンストラクタ
     * @param inMessage String
     * @param inThrowable Throwable
     * @param errFlg int
     */
    public BaseException(
        final String inMessage,
        final Throwable inThrowable,
        final int errFlg) {

        super(inMessage);

        w_PreviousThrowable = inThrowable;
        p_ErrorFlg = errFlg;
    }

    /**
     * スタックトレースを標準エラー出力に出力する
     *
     */
    @Override
    public void printStackTrace() {

        super.printStackTrace();

        // Each overload prints this exception's trace first and then the wrapped one to the same
        // target, giving two separate traces rather than a "Caused by" section.
        if (w_PreviousThrowable != null) {
            w_PreviousThrowable.printStackTrace();
        }
    }

    /**
     * スタックトレースを指定したストリームに出力する
     * @param inPrintStream PrintStream
     */
    @Override
    public void printStackTrace(final PrintStream inPrintStream) {

        super.printStackTrace(inPrintStream);

        if (w_PreviousThrowable != null) {
            w_PreviousThrowable.printStackTrace(inPrintStream);
        }
    }

    /**
     * スタックトレースを指定したライターに出力する
     * @param inPrintWriter PrintWriter
     */
    @Override
    public void printStackTrace(final PrintWriter inPrintWriter) {

        super.printStackTrace(inPrintWriter);

        if (w_PreviousThrowable != null) {
            w_PreviousThrowable.printStackTrace(inPrintWriter);
        }
    }

    /**
     * スタックトレースを指定したバッファに追加する
     * @param stringBuffer StringBuffer
     */
    public void printStackTrace(final StringBuffer stringBuffer) {

        // Both traces are written through a PrintWriter into a StringWriter and appended as one
        // string, matching what printStackTrace(PrintWriter) would produce.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        super.printStackTrace(printWriter);
        if (w_PreviousThrowable != null) {
            w_PreviousThrowable.printStackTrace(printWriter);
        }
        stringBuffer.append(stringWriter.toString());
    }
}
