/*
 * Sets up a global-transaction database access for batch runs from a two-part "db_url" value
 * naming a properties file and a key inside it. addParameter records the path and key, then init
 * reads that file once and fills the inherited host name and JNDI name from the entry. The
 * inherited getConnection then uses those two fields, while getBasicDBAccess here passes the same
 * path and key straight to connectJNDI.
 */
package jp.go.ixvabex.adess2.common.db;

import com.belnonex.ssg.ssd.adess.gautil.CommonDBAccessBasic;
import com.belnonex.ssg.ssd.adess.gautil.CommonDBException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;

/**
 * バッチ内でグローバルトランザクションを使うための DatabaseAccess 実装クラス。
 */
public class Adess2BatchDatabaseAccess extends Adess2IIOPDatabaseAccess
        implements DatabaseAccess {
    /**
     * Guards init so the properties file is read at most once per instance.
     */
    private transient boolean inited = false;
    private String propPath = null;
    private String propName = null;
    public Adess2BatchDatabaseAccess() {
    }

    public void addParameter(String key, String value) {
        if("db_url".equals(key)){
            if(value != null){
                String[] v = value.split(",");
                // Only a value with exactly two comma-separated parts is used; for example "f,k"
                // sets path "f" and key "k", while "f" or "f,k,x" is ignored.
                if(v.length == 2){
                    propPath = v[0];
                    propName = v[1];
                    init();
                }
            }
        }
    }

        /**
     * {@inheritDoc}
     */
    public CommonDBAccessBasic getBasicDBAccess()
                throws AdessCommonException {
        // Uses the file path and key from db_url, not the fixed file and pool-name table of the
        // superclass, so connectName is never consulted here.
        CommonDBAccessBasic dba = new CommonDBAccessBasic();
        try {
            dba.connectJNDI(propPath, propName);
            return dba;
        } catch (IOException e) {
            throw new AdessCommonException(e);
        } catch (NullPointerException e) {
            throw new AdessCommonException(e);
        } catch (CommonDBException e) {
            throw new AdessCommonException(e);
        }
    }

    private void init(){
        if(inited){
            return;
        }
        else{
            InputStream in = null;
            try {
                Properties prop = new Properties();
                in = new FileInputStream(propPath);
                prop.load(in);
                String coninfo = prop.getProperty(propName);
                String inf[] = coninfo.split(",");
                // The entry must hold at least host and JNDI name; for example "h,jdbc/x" sets
                // hostName "h" and jndiName "jdbc/x", and any further parts are ignored.
                if(inf.length >= 2){
                    hostName = inf[0];
                    jndiName = inf[1];
                }
            } catch (IOException e) {
            } finally{
                if(in != null){
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                // Set in finally, so even a failed read marks the instance as initialised and
                // later db_url values do not trigger a reread.
                inited = true;
            }
        }
    }
}
