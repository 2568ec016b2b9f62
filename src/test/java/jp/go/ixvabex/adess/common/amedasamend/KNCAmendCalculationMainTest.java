/*
 * Checks that the KNC amendment main returns normally and writes nothing to standard output for a
 * given time.
 */
package jp.go.ixvabex.adess.common.amedasamend;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * KNC 環境の補正起動クラスのテスト: 何もせずに終わる。
 */
class KNCAmendCalculationMainTest {

    @Test
    void mainDoesNothing() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Output goes to a buffer so any print is caught, and the finally restores System.out even
        // if main throws.
        System.setOut(new PrintStream(buf));
        try {
            KNCAmendCalculationMain.main(new String[] {"20260101000000"});
        } finally {
            System.setOut(out);
        }
        assertEquals("", buf.toString());
    }
}
