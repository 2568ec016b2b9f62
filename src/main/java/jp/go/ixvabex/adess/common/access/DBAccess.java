/*
 * Opens and closes JDBC connections from four settings given through addParameter under the keys
 * driver, db_url, user and passwd. getConnection looks the URL up as a JNDI DataSource when no
 * driver is set; otherwise it loads the driver once through DBConnectionManager and connects with
 * the user name and password. Callers are expected to hand each connection back to release.
 */
package jp.go.ixvabex.adess.common.access;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.db.DBConnectionManager;

/**
 * DBアクセス用のクラス
 */
public class DBAccess implements Access {
    /**
     * All four settings stay null until addParameter supplies them.
     */
    private String dbDriverName;
    private String dbUrl;
    private String dbUserName;
    private String dbPassWord;

    /**
     * コネクションの取得を行う。
     * ドライバ名が未指定の場合はURLをJNDI名としてデータソースから取得する。
     * URLが未指定の場合、
     * またはユーザ名とパスワードが見つからない場合、nullが返される。
     *
     * @return コネクション
     * @throws AdessCommonException DB接続時のエラー
     */
    public Connection getConnection() throws AdessCommonException {

        try {
            // Without a URL, neither path can connect, so null is returned instead of throwing.
            if (dbUrl == null) {
                return null;
            }

            // In JNDI mode the user and password settings are not used; the DataSource supplies
            // its own credentials.
            if (dbDriverName == null) {
                Context ctx = new InitialContext();
                DataSource ds = (DataSource) ctx.lookup(dbUrl);
                return ds.getConnection();
            } else {
                // In driver mode, a missing user or password gives null rather than an exception.
                if (dbDriverName == null || dbUserName == null || dbPassWord == null) {
                    //ドライバ名、ユーザ名、パスワードの指定がなければnullを返す。
                    return null;
                }

                // The driver is loaded only when the manager reports that it is not yet loaded, so
                // repeated calls do not load it again.
                if (!DBConnectionManager.isDriverLoaded(dbDriverName)) {
                    DBConnectionManager.loadDriver(dbDriverName);
                }

                return DBConnectionManager.getConnection(dbUrl, dbUserName, dbPassWord);
            }

        } catch (Exception e) {
            // Any failure, including a failed JNDI lookup, a class that cannot be loaded, or an
            // SQLException, is wrapped in AdessCommonException.
            throw new AdessCommonException("コネクションの取得で問題が発生しました", e);
        }
    }

    /**
     * 接続クローズ処理を行う
     *
     * @param conn クローズ処理を行う接続
     * @throws AdessCommonException クローズの際にエラーが発生した場合
     */
    public void release(Connection conn) throws AdessCommonException {
        try {
            // A null or already closed connection is ignored, so calling release twice does not
            // throw.
            if (conn != null && !conn.isClosed()) {
                conn.close();
            }
        } catch (SQLException e) {
            throw new AdessCommonException("コネクションのクローズに失敗しました", e);
        }
    }

    @Override
    public void addParameter(String key, String value) {
        // Unknown keys are ignored, and a repeated key overwrites the earlier value.
        if ("driver".equals(key)) {
            dbDriverName = value;
        } else if ("db_url".equals(key)) {
            dbUrl = value;
        } else if ("user".equals(key)) {
            dbUserName = value;
        } else if ("passwd".equals(key)) {
            dbPassWord = value;
        }
    }
}
