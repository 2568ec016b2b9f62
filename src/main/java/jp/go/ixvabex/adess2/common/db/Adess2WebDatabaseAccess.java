/*
 * Gets connections from a JNDI DataSource found through the "DBConnectionInfo" resource bundle
 * entry named by the "db_url" value. addParameter looks up the DataSource once and keeps any
 * lookup error, which getConnection later reports if no DataSource was found. getBasicDBAccess
 * uses the same entry name with CommonDBAccessBasicForWeb instead.
 */
package jp.go.ixvabex.adess2.common.db;

import com.belnonex.ssg.ssd.adess.gautil.CommonDBAccessBasic;
import com.belnonex.ssg.ssd.adess.gautil.CommonDBAccessBasicForWeb;
import com.belnonex.ssg.ssd.adess.gautil.CommonDBException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;

/**
 * JNDIのDataSourceからコネクションを取得するDatabaseAccess実装クラス。
 *
 */
public class Adess2WebDatabaseAccess extends Adess2DatabaseAccess implements DatabaseAccess {

    private String name;
    /**
     * Volatile so the double-checked test in addParameter sees a fully set reference from another
     * thread.
     */
    private volatile DataSource ds;
    /**
     * Holds the exception from a failed lookup so getConnection can attach it as the cause.
     */
    private Exception ex;

    public void addParameter(String key, String value) {
        if("db_url".equals(key)){
            name = value;
            try {
                if(ds == null){
                    // The lock is the class, shared by all instances, while ds itself belongs to
                    // each instance.
                    synchronized(Adess2WebDatabaseAccess.class){
                        if(ds == null){
                            ResourceBundle bundle = ResourceBundle.getBundle("DBConnectionInfo");
                            //文字列をカンマで区切り、その最初の項目がサーバ名、
                            //２番目の項目がJNDI名となっている。
                            String[] elems = bundle.getString(name).split(",");
                            // The entry is "server,jndiName" and only the second part is looked
                            // up; with fewer than two parts ds stays null with no saved exception.
                            if(elems.length >= 2){
                                Context ctx = new InitialContext();
                                ds = (DataSource) ctx.lookup(elems[1]);
                            }
                        }
                    }
                }
            }
            catch(Exception e){
                //ここでは例外を投げず、getConnectionで通知するために保存する。
                ex = e;
            }
        }
    }

    public CommonDBAccessBasic getBasicDBAccess() throws AdessCommonException {
        CommonDBAccessBasicForWeb dba = new CommonDBAccessBasicForWeb();
        try {
            // Passes the bundle entry name itself, not the resolved JNDI name.
            dba.connectForAdess(name);
            return dba;
        } catch (CommonDBException e) {
            throw new AdessCommonException(e);
        }
    }

    public Connection getConnection() throws AdessCommonException {
        if(ds == null){
            // The saved exception may be null when the entry had too few parts or addParameter was
            // never called.
            throw new AdessCommonException("コネクションの初期化に失敗しました", ex);
        }
        try {
            Connection con = ds.getConnection();
            super.initConnection(con);
            return con;
        }
        catch (SQLException e) {
            throw new AdessCommonException(e);
        }
    }
}
