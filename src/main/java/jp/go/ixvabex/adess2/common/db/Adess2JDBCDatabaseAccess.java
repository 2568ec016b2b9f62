/*
 * Opens connections directly through a fixed JDBC driver, reading the URL, user ID and password
 * from a properties file whose path is the "db_url" value. addParameter must run first to load
 * those three settings; getConnection then registers the driver, connects and applies
 * initConnection. getBasicDBAccess always returns null for this class.
 */
package jp.go.ixvabex.adess2.common.db;

import com.belnonex.ssg.ssd.adess.gautil.CommonDBAccessBasic;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;

/**
 * JDBCドライバで直接接続するDatabaseAccess実装クラス。
 *
 */
public class Adess2JDBCDatabaseAccess extends Adess2DatabaseAccess implements DatabaseAccess {

    /** ドライバクラス名。 */
    private static final String JDBC_DRIVER = "fujitsu.symfoware.jdbc.RDADriver";

    /** 接続するとき使うURL。 */
    private String url = null;

    /** 接続するとき使うユーザID。 */
    private String user = null;

    /** 接続するとき使うパスワード。 */
    private String pass = null;

    /**
     * {@inheritDoc}
     */
    public void addParameter(String key, String value) {
        // The value is treated as a file path, not a URL; the properties "URL", "UserID" and
        // "Password" are read from that file.
        if("db_url".equals(key) && value != null){
            InputStream in = null;
            Properties props = new Properties();
            try{
                in = new FileInputStream(value);
                props.load(in);
                url = props.getProperty("URL");
                user = props.getProperty("UserID");
                // A read failure is swallowed, leaving these fields as they were, which is null on
                // a fresh instance, and the problem appears only when getConnection fails.
                pass = props.getProperty("Password");
            } catch (IOException e) {
            } finally {
                if(in != null){
                    try {
                        in.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
    }

    /**
     * 本クラスではnullを返す。
     */
    public CommonDBAccessBasic getBasicDBAccess() {
        // Callers needing a CommonDBAccessBasic receive null here and must handle that.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Connection getConnection()
                    throws AdessCommonException {
        Connection con = null;
        try {
            // Loads the driver class on every call so DriverManager can find it; a missing class
            // becomes an AdessCommonException.
            Class.forName(JDBC_DRIVER);
            con = DriverManager.getConnection(url, user, pass);
            // Applies the shared schema switch and turns off auto-commit.
            super.initConnection(con);
            return con;
        } catch (ClassNotFoundException e) {
            throw new AdessCommonException(e);
        } catch (SQLException e) {
            throw new AdessCommonException(e);
        }
    }
}
