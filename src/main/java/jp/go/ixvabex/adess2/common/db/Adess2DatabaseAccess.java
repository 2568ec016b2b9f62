/*
 * Shares connection setup and release among the realtime, batch, web and JDBC access classes.
 * Subclasses obtain a Connection their own way and then pass it to initConnection, which switches
 * the current schema and turns off auto-commit. release undoes uncommitted work and closes the
 * connection.
 */
package jp.go.ixvabex.adess2.common.db;

import com.belnonex.ssg.ssd.adess.gautil.CommonDBAccessBasic;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.table.TableConfigUtils;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;

/**
 * リアルタイム処理とバッチ処理のDatabaseAccessの抽象スーパークラス。
 */
public abstract class Adess2DatabaseAccess implements DatabaseAccess {

    protected void initConnection(Connection con){

        // The configured schema name may end in a dot; for example "ABC." becomes "ABC" before use
        // in SET SCHEMA.
        String schema = TableConfigUtils.getJMADevSchema();
        //末尾のドットを消す
        if(schema.endsWith(".")){
            schema = schema.substring(0, schema.length() - 1);
        }
        //currentschemaに変更
        Statement st = null;
        try{
            st = con.createStatement();
            // A failure to switch schema is swallowed, so the connection stays on its default
            // schema and later unqualified table names resolve there.
            st.executeUpdate("SET SCHEMA '" + schema + "'");
        }
        catch(SQLException e){
            //変更に失敗した場合はそのまま続ける。
        }
        finally{
            if(st != null){
                try {
                    st.close();
                } catch (SQLException ignore) {
                }
            }
        }

        try {
            // With auto-commit off, callers must commit explicitly; release rolls back anything
            // they did not commit.
            con.setAutoCommit(false);
        } catch (SQLException ignore) {
        }
    }

    /**
     * {@inheritDoc}
     */
    abstract public CommonDBAccessBasic getBasicDBAccess() throws AdessCommonException;


    /**
     * {@inheritDoc}
     */
    public void release(Connection con) {
        try {
            // Null or already closed connections are skipped; an error from isClosed falls through
            // and still tries rollback and close.
            if(con == null || con.isClosed()){
                return;
            }
        } catch (SQLException ignore) {
        }
        try {
            //接続を閉じる。
            //閉じる前にrollbackを呼ぶ。
            con.rollback();
        } catch (SQLException e1) {
        }
        finally{
            try {
                // Runs in finally so the connection is closed even when rollback fails.
                con.close();
            } catch (SQLException ignore) {
            }
        }
    }
}
