/*
 * Checks KCS-environment file access by running main in a child process whose config is
 * config/db's with only system.type switched to KCS. The test makes a uniquely named subdirectory
 * under /tmp/adess/ImageFax holding a.txt with a fixed modification time, then compares the
 * child's whole standard output line by line. main prints the system name, the FileAccess class,
 * keyword and directory, then the listings, the file read two ways with its time, a path leaving
 * the directory, and an unknown keyword.
 */
package jp.go.ixvabex.adess.common.adess;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.DevelopDb;
import jp.go.ixvabex.adess.common.access.FileAccess;

/**
 * ファイル (KCS 環境): conf バンドル AdessFileAccess のキーワード ImageFax のディレクトリ (/tmp/adess/ImageFax) の
 * ファイル一覧、サブディレクトリ、ストリームと更新時刻。ディレクトリの外は読まない。
 */
public class AdessStandardFileAccessTest {

    /** config/db の開発用 DB の設定で動作環境だけ KCS にした設定ディレクトリを作る。 */
    public static String kcsConfig(Path dir) throws Exception {
        Path conf = Files.createDirectories(dir.resolve("kcs"));
        String db = new String(Files.readAllBytes(Paths.get("config/db/adess-common.properties")), "UTF-8");
        // The replace changes nothing unless the exact text "system.type=DB" is present; the child
        // would then run as DB and fail the first expected line.
        Files.write(conf.resolve("adess-common.properties"), db.replace("system.type=DB", "system.type=KCS").getBytes("UTF-8"));
        return conf.toString();
    }

    @Test
    void listsAndReadsFilesOfTheBundleDirectories(@TempDir Path dir) throws Exception {
        // The nanoTime suffix keeps the directory unique, so leftover or parallel runs never share
        // it and cleanup removes only what this test made.
        String sub = "h-kcs-" + System.nanoTime();
        File subDir = new File("/tmp/adess/ImageFax/" + sub);
        subDir.mkdirs();
        try {
            Files.write(new File(subDir, "a.txt").toPath(), "kcs".getBytes());
            // A fixed time of 1700000000000 ms lets the third expected line compare getTime
            // exactly.
            new File(subDir, "a.txt").setLastModified(1700000000000L);
            int[] status = new int[1];
            String out = DevelopDb.runIn(kcsConfig(dir), status, AdessStandardFileAccessTest.class, sub);
            // status[0] receives the child's exit status, and the output is the failure message so
            // a failing child shows its log.
            assertEquals(0, status[0], out);
            assertEquals("KCS AdessStandardFileAccess true /tmp/adess/ImageFax\n"
                + "true [a.txt]\n"
                + "kcs kcs 1700000000000\n"
                + "FileNotFoundException [] null\n", out);
        } finally {
            // The file goes first because File.delete on a non-empty directory fails.
            new File(subDir, "a.txt").delete();
            subDir.delete();
        }
    }

    /** KCS 環境での答え (別プロセス用)。args[0]: サブディレクトリ名。 */
    public static void main(String[] args) throws Exception {
        FileAccess fa = CommonClassFactory.getFileAccess();
        System.out.print(CommonClassFactory.getSystemName() + " " + fa.getClass().getSimpleName() + " "
            + fa.getKeywordSet().contains("ImageFax") + " " + fa.getDir("ImageFax") + "\n");
        // The keyword listing must name the new subdirectory, and listing inside it must give
        // exactly [a.txt].
        System.out.print(fa.getFileNameList("ImageFax").contains(args[0]) + " " + fa.getFileNameList("ImageFax", args[0]) + "\n");
        InputStream in = fa.getInputStream("ImageFax", args[0], "a.txt");
        // The same file addressed by one combined relative path instead of directory and name;
        // both streams must read "kcs".
        InputStream in2 = fa.getInputStream("ImageFax", args[0] + "/a.txt");
        System.out.print(new String(in.readAllBytes()) + " " + new String(in2.readAllBytes()) + " "
            + fa.getLastModified("ImageFax", args[0] + "/a.txt").getTime() + "\n");
        in.close();
        in2.close();
        try {
            // Resolved from ImageFax this path ends at /tmp/adess/a.txt, outside the directory, so
            // FileNotFoundException is expected; a returned stream would drop that word from the
            // output.
            fa.getInputStream("ImageFax", "../ImageFax/" + args[0] + "/../../a.txt");
        } catch (FileNotFoundException e) {
            System.out.print("FileNotFoundException ");
        }
        // An unknown keyword must give an empty list and a null stream, printed as "[] null".
        System.out.print(fa.getFileNameList("NoSuchKeyword") + " " + fa.getInputStream("NoSuchKeyword", "a.txt") + "\n");
    }
}
