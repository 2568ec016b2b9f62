/*
 * Checks that the logger factory returns a log4j-backed logger when log4j is on the class path and
 * a JDK logging one when it is not. Each case launches this class's main in a child process
 * through DevelopDb.runIn, using a config directory the test writes. The child first prints the
 * logger class and settings and the info and error file paths, then writes one message at each
 * level; the parent reads those printed lines and checks the log files they name. The status array
 * is shared by both tests and receives each child's exit status.
 */
package jp.go.ixvabex.adess.common.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.DevelopDb;

/**
 * ログ: LogMessageFactory は log4j があれば Log4JLogMessage、なければ JDK 1.4 のロガーを選ぶ。
 * Log4JLogMessage は adess-common.properties の log.level / log.maxBackupIndex / log.maxFileSize に従い、
 * 動作環境のログディレクトリ (KNC は /tmp/) の &lt;システムID&gt;/&lt;コンポーネントID&gt;_&lt;ホスト&gt;_info.log, _error.log に書く。
 */
class LogMessageTest {

    /**
     * One-element array that DevelopDb.runIn fills with the child's exit status; every launch
     * asserts it is 0 so a crashed child fails with its output as the message.
     */
    private final int[] status = new int[1];

    @Test
    void log4jWritesAtTheLevelAndPlaceTheSettingsGive(@TempDir Path dir) throws Exception {
        // out[0] is the settings line, out[1] the info log path and out[2] the error log path, in
        // the order main prints them.
        String[] out = run(dir, "J2LOGD", "log.level=debug\nlog.maxBackupIndex=5\nlog.maxFileSize=1KB\n");
        // The size setting 1KB comes back as 1024 bytes, so sizes are counted in units of 1024.
        assertEquals("Log4JLogMessage DEBUG 5 1024", out[0]);
        String info = new String(Files.readAllBytes(new File(out[1]).toPath()), "UTF-8");
        // The info log takes DEBUG and above, so it holds the error line too, and its layout must
        // show the calling class and method.
        assertTrue(out[1].startsWith("/tmp/J2LOGD/j2app_") && info.contains("J2LOGD j2app debug line")
            && info.contains("INFO  log.LogMessageTest(main:") && info.contains("error line"), info);
        String error = new String(Files.readAllBytes(new File(out[2]).toPath()), "UTF-8");
        // The error log keeps only ERROR lines, so the info line must be absent.
        assertTrue(error.contains("ERROR ") && error.contains("error line") && !error.contains("info line"), error);

        // 設定がなければ INFO 以上、バックアップ 3、2MB
        out = run(dir, "J2LOGI", "");
        // With no settings the defaults apply: INFO, 3 backups and 2MB, which is 2 * 1024 * 1024 =
        // 2097152 bytes.
        assertEquals("Log4JLogMessage INFO 3 2097152", out[0]);
        info = new String(Files.readAllBytes(new File(out[1]).toPath()), "UTF-8");
        assertTrue(info.contains("J2LOGI j2app info line") && !info.contains("debug line"), info);

        // 出荷の config/db (後に書く DB が KNC に勝つ) と log.level=debug: DEBUG は info ログに届き、標準エラーは INFO 以上
        Path db = Files.createDirectories(dir.resolve("J2LOGB"));
        // The shipped log4j.properties goes into the same directory the child gets as its config
        // path, next to the properties file that run writes.
        Files.copy(Path.of("config/db/log4j.properties"), db.resolve("log4j.properties"));
        out = run(dir, "J2LOGB", new String(Files.readAllBytes(Path.of("config/db/adess-common.properties")), "UTF-8")
            + "log.level=debug\n");
        info = new String(Files.readAllBytes(new File(out[1]).toPath()), "UTF-8");
        assertTrue(info.contains("J2LOGB j2app debug line"), info);
        // Console output from log4j comes back in the same child output as the printed lines, so
        // all of it is joined before searching.
        String err = String.join("\n", out);
        // The console line carries the label J2LOGB_j2app and stays at INFO even though log.level
        // is debug.
        assertTrue(err.contains("INFO  J2LOGB_j2app J2LOGB j2app info line") && !err.contains("debug line"), err);
    }

    @Test
    void withoutLog4jTheFactoryGivesTheJdk14Logger(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve("adess-common.properties"), "adess-common.system.type=KNC\n".getBytes("UTF-8"));
        String cp = System.getProperty("java.class.path");
        StringBuffer without = new StringBuffer();
        // Rebuilds the class path from every entry whose path lacks "log4j", adding the separator
        // only between kept entries.
        for (String e : cp.split(File.pathSeparator)) {
            if (!e.contains("log4j")) {
                without.append(without.length() == 0 ? "" : File.pathSeparator).append(e);
            }
        }
        String out;
        // DevelopDb.runIn は子プロセスのクラスパスをこのプロパティから作るので、その間だけ log4j の jar を外す
        System.setProperty("java.class.path", without.toString());
        try {
            out = DevelopDb.runIn(dir.toString(), status, LogMessageTest.class, "J2JDK");
        } finally {
            // Restored in finally so a failed launch does not leave the property stripped for
            // later tests in this JVM.
            System.setProperty("java.class.path", cp);
        }
        assertEquals(0, status[0], out);
        // The JDK logger drops DEBUG here, and its records name the caller as LogMessageTest main.
        assertTrue(out.contains("Jdk14LogMessage") && out.contains("LogMessageTest main") && out.contains("J2JDK j2app info line")
            && !out.contains("debug line"), out);
        // commons-logging は JDK 1.4 のロガーへ、SimpleLogMessage は時刻を付けて標準出力へ
        assertTrue(out.contains("J2C commons warn line") && out.matches("(?s).*\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} J2S simple error line.*"), out);
    }

    /** 設定ディレクトリを書いて起動し、子プロセスの 1 行目 (クラス 閾値 バックアップ数 サイズ)、info / error ログのパスを返す。 */
    private String[] run(Path dir, String id, String settings) throws Exception {
        Path conf = Files.createDirectories(dir.resolve(id));
        Files.write(conf.resolve("adess-common.properties"), ("adess-common.system.type=KNC\n" + settings).getBytes("UTF-8"));
        // listFiles gives null when the directory does not exist yet, so an empty array is used;
        // deleting old logs keeps earlier runs out of the file checks.
        for (File f : new File("/tmp/" + id).listFiles() == null ? new File[0] : new File("/tmp/" + id).listFiles()) {
            f.delete();
        }
        String out = DevelopDb.runIn(conf.toString(), status, LogMessageTest.class, id);
        assertEquals(0, status[0], out);
        // Trimmed first so a trailing newline leaves no empty last element.
        return out.trim().split("\n");
    }

    /** ファクトリのロガーで各レベルを書く (別プロセス用)。 */
    public static void main(String[] args) {
        // args[0] is the system ID, which also names the log subdirectory.
        LogMessage log = CommonClassFactory.getLogMessage(args[0], "j2app");
        if (log instanceof Log4JLogMessage) {
            System.out.println("Log4JLogMessage " + log.getThreshold() + " " + log.getMaxBackupIndex() + " " + log.getMaxFileSize());
            System.out.println(log.getInfoLogFilePath());
            System.out.println(log.getErrorLogFilePath());
        } else {
            System.out.println(log.getClass().getSimpleName());
        }
        log.write(LogMessage.DEBUG, "debug line");
        log.write(LogMessage.INFO, "info line");
        log.write(LogMessage.ERROR, "error line");
        // The commons and simple loggers are written only in the JDK run, whose standard output
        // the parent checks.
        if (!(log instanceof Log4JLogMessage)) {
            new CommonsLogMessage("J2C", "commons").write(LogMessage.WARN, "warn line");
            new SimpleLogMessage("J2S", "simple").write(LogMessage.ERROR, "error line");
        }
    }
}
