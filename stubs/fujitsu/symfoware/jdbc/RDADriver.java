/*
 * Symfoware の JDBC ドライバの代替スタブ。実物ではない。
 * Stand-in for the Symfoware JDBC driver, not the real one.
 * jdbc:symford: の URL を jdbc:mariadb: に置き換えて、このマシンの開発用 MariaDB に接続する。
 */
package fujitsu.symfoware.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Symfoware の URL (jdbc:symford://ホスト:ポート/データベース) で MariaDB に接続するドライバ。
 */
public class RDADriver implements Driver {

    /** Symfoware の URL の接頭辞 */
    private static final String PREFIX = "jdbc:symford:";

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
        return DriverManager.getConnection("jdbc:mariadb:" + url.substring(PREFIX.length()), info);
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
