/*
 * Gets database connections over IIOP from a remote application server's JNDI DataSource. A
 * "db_url" value of "host,jndiName" sets the endpoint and JNDI name, and the JNDI name is also
 * mapped through a fixed table to a connection-pool name for the batch properties file.
 * getConnection sets the IIOP endpoint system property, looks up the DataSource and prepares the
 * connection through initConnection, while getBasicDBAccess uses the mapped pool name. Subclasses
 * may fill hostName and jndiName themselves, as the batch class does.
 */
package jp.go.ixvabex.adess2.common.db;

import com.belnonex.ssg.ssd.adess.gautil.CommonDBAccessBasic;
import com.belnonex.ssg.ssd.adess.gautil.CommonDBException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;

/**
 * リアルタイム処理とバッチ処理でIIOPを使ってコネクションを取得する DatabaseAccess
 * 実装クラス。
 *
 */
public class Adess2IIOPDatabaseAccess extends Adess2DatabaseAccess implements DatabaseAccess {

    /** バッチのPropertiesファイル。 */
    private static final String PROP_FILE =
            "/app4/data2/JMADEV/classpath/batch/gabatchgetpool.properties";

    /** A系DBのコネクションプール名。バッチのPropertiesファイルで割り当てる。 */
    private static final String CON_NAME_ABASE =
            "JMA_DBCON_ABASE";

    /** B系DBのコネクションプール名。バッチのPropertiesファイルで割り当てる。 */
    private static final String CON_NAME_BBASE =
            "JMA_DBCON_BBASE";

    /** JNDI名とコネクションプール名との対応付けマップ。 */
    private static final Map CON_NAME_MAP = new HashMap();

    static{
        // Each A-side JNDI name maps to the A pool and each B-side name to the B pool; for example
        // "jdbc/wkbbase" gives "JMA_DBCON_BBASE".
        CON_NAME_MAP.put("jdbc/ecabase", CON_NAME_ABASE);
        CON_NAME_MAP.put("jdbc/ecbbase", CON_NAME_BBASE);
        CON_NAME_MAP.put("jdbc/wkabase", CON_NAME_ABASE);
        CON_NAME_MAP.put("jdbc/wkbbase", CON_NAME_BBASE);
        CON_NAME_MAP.put("jdbc/wcabase", CON_NAME_ABASE);
        CON_NAME_MAP.put("jdbc/wcbbase", CON_NAME_BBASE);
    }

    /** ホスト名。 */
    protected String hostName;

    /** JNDI名。 */
    protected String jndiName;

    /** バッチでのコネクションプール名。 */
    protected String connectName;

    /**
     * コンストラクタ。
     */
    public Adess2IIOPDatabaseAccess() {
        // No operation.
    }


    /**
     * {@inheritDoc}
     */
    public void addParameter(String key, String value) {
        if("db_url".equals(key)){
            if(value != null){
                String[] v = value.split(",");
                if(v.length == 2){
                    hostName = v[0];
                    jndiName = v[1];
                    // A JNDI name outside the six mapped keys leaves connectName null, which makes
                    // getBasicDBAccess return null.
                    connectName = (String)CON_NAME_MAP.get(jndiName);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public CommonDBAccessBasic getBasicDBAccess() throws AdessCommonException {
        // Null is returned rather than an exception when no pool name was mapped, so callers must
        // check the result.
        if(connectName == null){
            return null;
        }
        CommonDBAccessBasic dba = new CommonDBAccessBasic();
        try {
            dba.connectJNDI(PROP_FILE, connectName);
            return dba;
        } catch (IOException e) {
            throw new AdessCommonException(e);
        } catch (NullPointerException e) {
            throw new AdessCommonException(e);
        } catch (CommonDBException e) {
            throw new AdessCommonException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Connection getConnection()
                    throws AdessCommonException {
        // com.sun.appserv.iiop.endpoints にエンドポイント情報を設定する
        // 例)
        // ABase "192.0.2.100:3704", "192.0.2.150:3808:SSL=default",
        // "192.0.2.150:3708"
        // BBase "192.0.2.200:3704", "192.0.2.250:3808:SSL=default",
        // "192.0.2.250:3708"
        if (hostName != null && jndiName != null) {
            try {
                // This is a JVM-wide system property, so every instance shares it and the most
                // recent getConnection call decides which endpoints the InitialContext uses.
                System.setProperty("com.sun.appserv.iiop.endpoints",
                                hostName);
                InitialContext ctx = new InitialContext();
                DataSource datasource = (DataSource)ctx.lookup(jndiName);
                Connection con = datasource.getConnection();
                // Applies the shared schema switch and disables auto-commit before handing the
                // connection out.
                super.initConnection(con);
                return con;
            } catch (NamingException e) {
                throw new AdessCommonException(e);
            } catch (SQLException e) {
                throw new AdessCommonException(e);
            }
        }
        else{
            // Reached when db_url was never given in the two-part form, so both fields are still
            // null.
            throw new AdessCommonException("ホスト名、またはJNDI名が設定されていません");
        }
    }
}
