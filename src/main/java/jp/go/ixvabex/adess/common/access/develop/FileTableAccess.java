/*
 * Answers table lookups by reading the CSV file of the group's configured table through the shared
 * FileAccess under the "Table" key. Each search method wraps its condition (a code range, a code
 * list or a latitude/longitude box) in a Checker and passes it to genericSearch. genericSearch
 * turns each line into a row object through TableConfig and keeps the rows the checker accepts.
 * Read errors are printed, and the rows gathered so far are returned instead of an exception.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.access.TableAccess;
import jp.go.ixvabex.adess.common.access.table.Chiten;
import jp.go.ixvabex.adess.common.access.table.TableConfig;
import jp.go.ixvabex.adess.common.access.table.TableConfigFactory;

/**
 * ファイルアクセス用のテーブルアクセス
 *
 */
public class FileTableAccess implements TableAccess {

    /**
     * Key passed to FileAccess.getInputStream to select where table files are read from.
     */
    private static final String KEYWORD = "Table";

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.TableAccess#addParameter(java.lang.String, java.lang.String)
     */
    public void addParameter(String key, String value) {
    }

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.TableAccess#search(java.lang.String, java.lang.String, java.lang.String)
     */
    public List search(String group, final String startKeyName, final String endKeyName)
        throws AdessCommonException {
            // Both bounds are inclusive and compared as strings, so "10" falls between "1" and
            // "2".
            return genericSearch(group, new Checker() {
                public boolean check(Chiten chiten) {
                    String code = chiten.getCode();
                    return (code.compareTo(startKeyName) >= 0 && code.compareTo(endKeyName) <= 0);
                }
                public boolean check(String code) {
                    return (code.compareTo(startKeyName) >= 0 && code.compareTo(endKeyName) <= 0);
                }});
    }

    /* (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.TableAccess#search(java.lang.String, java.lang.String[])
     */
    public List search(String group, final String[] keyName) throws AdessCommonException {
        // Only exact, case-sensitive codes match; the list is a view backed by the caller's array.
        final List keylist = Arrays.asList(keyName);
        return genericSearch(group, new Checker() {
            public boolean check(Chiten chiten) {
                String code = chiten.getCode();
                return (keylist.contains(code));
            }
            public boolean check(String code) {
                return (keylist.contains(code));
            }});
    }

    /*
     * (非 Javadoc)
     * @see jp.go.ixvabex.adess.common.access.TableAccess#search(java.lang.String, float, float, float, float)
     */
    public List search(
        String group, final float southLatitude,
        final float northLatitude,
        final float westLongitude,
        final float eastLongitude)
    throws AdessCommonException {
        return genericSearch(group, new Checker() {
            public boolean check(Chiten chiten) {
                float lat = chiten.getLatitude();
                float lon = chiten.getLongitude();
                return ((lat >= southLatitude && lat <= northLatitude) &&
                    (lon >= westLongitude && lon <= eastLongitude));
            }
            // Rows that are not Chiten carry no coordinates, so a box search never returns them.
            public boolean check(String code) {return false;}});
    }

    /**
     * Row filter with one overload for Chiten rows and one for the key-column string of other
     * rows; genericSearch picks the overload from the row's type.
     */
    public interface Checker {
        public boolean check(Chiten chiten);
        public boolean check(String code);
    }

    /**
     * Obtained from CommonClassFactory on the first search and reused afterwards.
     */
    private FileAccess fa;

    /**
     * 共通処理
     *
     * @param group
     * @param checker
     * @return
     */
    protected List genericSearch(String group, Checker checker)
    throws AdessCommonException {
        // リスト作成
        List ret = new ArrayList();

        // ファイルアクセス準備
        if (fa == null) fa = CommonClassFactory.getFileAccess();

        TableConfig config = TableConfigFactory.getConfig(group);
        String tableName = config.getTableName();
        // Only the part before the first space names the file, e.g. "T1 x" reads "T1.csv"; a name
        // starting with a space is used whole.
        int last = tableName.indexOf(' ');
        if (last > 0) {
            tableName = tableName.substring(0, last);
        }

        BufferedReader reader = null;
        try {
            InputStream fin = fa.getInputStream(KEYWORD, tableName + ".csv");
            // A missing file raises FileNotFoundException, which the IOException handler prints,
            // so the search then returns an empty list.
            if (fin == null) {
                throw new FileNotFoundException(KEYWORD + "," + tableName + ".csv");
            }
            reader = new BufferedReader(new InputStreamReader(fin));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // ヘッダを除いた配列取得
                String[] cols = separateLine(line);
                // The first column is dropped before the row is handed to TableConfig.
                int colsLength = cols.length - 1;
                // For group AMEDAS_NUMBER, short rows are widened to 16 entries; arraycopy fills
                // only the real columns and leaves the tail null.
                if ("AMEDAS_NUMBER".equals(group) && (colsLength < 16)) {
                    colsLength = 16;
                }

                String[] colum = new String[colsLength];
                System.arraycopy(cols, 1, colum, 0, cols.length - 1);
                Object o = config.getTableData(colum);
                if (o instanceof Chiten) {
                    Chiten c = (Chiten)o;
                    if (checker.check(c)) ret.add(c);
                } else {
                    // The key column index counts from after the dropped first column.
                    String code = colum[config.getKeyColumNumber()];
                    if (checker.check(code)) ret.add(o);
                }
            }
        } catch (IOException e) {
            // TableAccessではエラーはログに出すだけ。
            e.printStackTrace();
        } finally {
            // A failure while closing is ignored so the collected rows are still returned.
            if (reader != null) try {reader.close();} catch (IOException e){}
        }
        return ret;
    }

    /**
     * カンマ区切りの行を分割して配列を作成する
     *
     * @param line
     * @return
     */
    protected String[] separateLine(String line) {
        // A column starting with a quote runs to the next quote-comma pair, with doubled quotes
        // unescaped; an unquoted column runs to the next comma. For example, a,"b,""c""",d gives
        // [a, b,"c", d].
        List cols = new ArrayList();
        // カンマで区切られているが、内部が「"」で括られている場合がある
        // 行の長さ
        int length = line.length();
        // 現在の位置
        int current = 0;
        // カラムの取得
        while (current < length) {
            if (line.charAt(current) == '"') {
                int last = line.indexOf("\",", current + 1);
                if (last < 0) {
                    // 最後のカラム
                    String col = line.substring(current + 1, length - 1);
                    cols.add(col.replaceAll("\"\"","\""));
                    current = length;
                } else {
                    String col = line.substring(current + 1, last);
                    cols.add(col.replaceAll("\"\"","\""));
                    current = last + 2;
                }
            } else {
                int last = line.indexOf(',', current);
                if (last < 0) {
                    String col = line.substring(current);
                    cols.add(col);
                    // A trailing comma adds no empty last column, e.g. "a," gives only [a].
                    current = length;
                } else {
                    String col = line.substring(current, last);
                    cols.add(col);
                    current = last + 1;
                }
            }
        }
        return (String[])cols.toArray(new String[0]);
    }

}
