/*
 * Symfoware の JDBC ドライバの代替スタブ。実物ではない。
 * Stand-in for the Symfoware JDBC driver, not the real one.
 * jdbc:symford: の URL を jdbc:mariadb: に置き換えて、このマシンの開発用 MariaDB に接続する。
 * 渡す接続は、受け取ったすべての SQL (prepareStatement / prepareCall と、Statement の execute* / addBatch) の
 * Symfoware の書き方を MariaDB の書き方に直す: WITH OPTION LOCK_MODE(...) は外し、LIMIT(n) は LIMIT n にする。
 */
package fujitsu.symfoware.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Symfoware の URL (jdbc:symford://ホスト:ポート/データベース) で MariaDB に接続するドライバ。
 */
public class RDADriver implements Driver {

    /** Symfoware の URL の接頭辞 */
    private static final String PREFIX = "jdbc:symford:";

    /** Symfoware のロックモード指定 (MariaDB にはない) */
    private static final Pattern LOCK_MODE = Pattern.compile("(?i)\\s*WITH\\s+OPTION\\s+LOCK_MODE\\s*\\([^)]*\\)");

    /** Symfoware の件数指定 LIMIT(n) */
    private static final Pattern LIMIT = Pattern.compile("(?i)\\bLIMIT\\s*\\(\\s*(\\d+)\\s*\\)");

    static {
        try {
            DriverManager.registerDriver(new RDADriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Connection con = DriverManager.getConnection("jdbc:mariadb:" + url.substring(PREFIX.length()), info);
        return (Connection) translating(con, Connection.class);
    }

    /** Symfoware の SQL を MariaDB の SQL に直す。 */
    private static String toMariaDb(String sql) {
        return LIMIT.matcher(LOCK_MODE.matcher(sql).replaceAll("")).replaceAll("LIMIT $1");
    }

    /** 最初の引数の SQL を直してから target に渡し、作った Statement も同じように包む代理を返す。 */
    private static Object translating(final Object target, Class type) {
        return Proxy.newProxyInstance(RDADriver.class.getClassLoader(), new Class[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                if (args != null && args[0] instanceof String && (name.startsWith("prepare") || name.startsWith("execute")
                        || name.equals("addBatch"))) {
                    args[0] = toMariaDb((String) args[0]);
                }
                Object result;
                try {
                    result = method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                return name.equals("createStatement") ? translating(result, Statement.class) : result;
            }
        });
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
