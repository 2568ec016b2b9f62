package jp.go.ixvabex.adess.common.db;

import java.sql.Connection;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.Access;

/**
 * Access to a database.
 */
public interface DatabaseAccess extends Access {
	
	/**
	 * Obtains a database connection.
	 *
	 * @return the connection
	 */
	public Connection getConnection() throws AdessCommonException;
	
	/**
	 * Releases a connection obtained from {@link #getConnection()}.
	 */
	public void release(Connection con);
}
