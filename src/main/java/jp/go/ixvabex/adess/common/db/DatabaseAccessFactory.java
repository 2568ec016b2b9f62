/*
 * Reads the adess-common resource bundle once, when the class loads, and keeps every key that
 * starts with "adess-common.access." with that prefix removed. It then sorts the db_url value into
 * a URL type by its scheme prefix. Each create call uses reflection to load and instantiate the
 * access class that this type selects, and passes it all stored parameters. The parameter map and
 * URL type are fixed after class initialization and shared by every call. User and password
 * overrides reach the new object only for plain jdbc: URLs.
 */
package jp.go.ixvabex.adess.common.db;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import jp.go.ixvabex.adess.common.AdessCommonException;

/**
 * Creates {@link DatabaseAccess} instances according to adess-common.properties.
 */
public class DatabaseAccessFactory {

	/**
	 * These constants also serve as indexes into ACCESS_CLASS, so their order must match that
	 * array. UNKNOWN is never used as an index, because createAccess rejects it first.
	 */
	private static final int URL_TYPE_UNKNOWN    = -1;
	private static final int URL_TYPE_JDBC       = 0;
	private static final int URL_TYPE_JNDI       = 1;
	private static final int URL_TYPE_GADEFINE   = 2;
	private static final int URL_TYPE_IIOP       = 3;
	private static final int URL_TYPE_FILE_IIOP  = 4;
	private static final int URL_TYPE_FILE_JDBC  = 5;

	private static final String[] ACCESS_CLASS = {
		"jp.go.ixvabex.adess.common.db.CommonDatabaseAccess",
		"jp.go.ixvabex.adess.common.db.CommonDatabaseAccess",
		"jp.go.ixvabex.adess2.common.db.Adess2WebDatabaseAccess",
		"jp.go.ixvabex.adess2.common.db.Adess2IIOPDatabaseAccess",
		"jp.go.ixvabex.adess2.common.db.Adess2BatchDatabaseAccess",
		"jp.go.ixvabex.adess2.common.db.Adess2JDBCDatabaseAccess",
	};
	
	private static final Map params;
	private static final int urlType;	
	
	// set params
	static {
		Map pmap = new HashMap();
		ResourceBundle bundle = null;
		try {
			bundle = ResourceBundle.getBundle("adess-common");
			String prefix = "adess-common.access.";
			// Example: "adess-common.access.db_url" is stored as "db_url", and
			// "adess-common.access.sales.user" is stored as "sales.user". Keys without the prefix
			// are ignored.
			for(Enumeration en = bundle.getKeys();en.hasMoreElements();) {
				String str = (String)en.nextElement();
				if(str.startsWith(prefix)) {
					String key = str.substring(prefix.length());
					String value = bundle.getString(str);
					pmap.put(key, value);
				}
			}
		} catch (MissingResourceException mrex) {
			// missing bundle leaves the parameters empty
		}
		int type = URL_TYPE_UNKNOWN;
		if(pmap.containsKey("db_url")) {
			String value = (String)pmap.get("db_url");
			// "iiop:file:" and "jdbc:file:" must be tested before "iiop:" and "jdbc:", because the
			// shorter prefixes would also match them. Example: "jdbc:file:conf/db" is stored as
			// "conf/db" with type FILE_JDBC.
			if(value.startsWith("iiop:file:")) {
				pmap.put("db_url", value.substring("iiop:file:".length()));
				type = URL_TYPE_FILE_IIOP;
			}
			else if(value.startsWith("jdbc:file:")) {
				pmap.put("db_url", value.substring("jdbc:file:".length()));
				type = URL_TYPE_FILE_JDBC;
			}
			else if(value.startsWith("jdbc:")) {
				// Unlike the other schemes, a plain jdbc: URL is stored unchanged, prefix
				// included.
				type = URL_TYPE_JDBC;
			}
			else if(value.startsWith("jndi:")) {
				pmap.put("db_url", value.substring("jndi:".length()));
				type = URL_TYPE_JNDI;
			}
			else if(value.startsWith("gadefine:")) {
				pmap.put("db_url", value.substring("gadefine:".length()));
				type = URL_TYPE_GADEFINE;
			}
			else if(value.startsWith("iiop:")) {
				pmap.put("db_url", value.substring("iiop:".length()));
				type = URL_TYPE_IIOP;
			}
			else {
				// A value with no recognised prefix is treated as JNDI and stored as it is.
				type = URL_TYPE_JNDI;
			}
		}
		else {
			// Without db_url the type stays UNKNOWN. The class still loads, but every createAccess
			// call then throws.
			System.out.println("adess-common.properties \u306b adess-common.access.db_url \u306e\u8a18\u8ff0\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093");
		}
		urlType = type;
		// Made read-only because every call shares this map.
		params = Collections.unmodifiableMap(pmap);
	}
	
	
	private DatabaseAccessFactory() { }
	
	
	/**
	 * Creates a database access.
	 */
	public static DatabaseAccess createAccess() throws AdessCommonException {
		return createAccess(null, null);
	}
	
	/**
	 * Creates a database access with the user and password of the given account,
	 * set as adess-common.access.&lt;account&gt;.user and adess-common.access.&lt;account&gt;.passwd.
	 */
	public static DatabaseAccess createAccountAccess(String account) throws AdessCommonException {
		// If either key is absent, the lookup yields null and that value is not added, so only the
		// bundle parameters are passed.
		return createAccess((String)params.get(account + ".user"), (String)params.get(account + ".passwd"));
	}
	
	/**
	 * Creates a database access; user and password are applied only to JDBC URLs.
	 */
	public static DatabaseAccess createAccess(String user, String password) throws AdessCommonException {
		if (urlType == URL_TYPE_UNKNOWN) {
			throw new AdessCommonException("adess-common.properties \u306b adess-common.access.db_url \u306e\u8a18\u8ff0\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f");
		}
		
		try {
			Class clazz = Class.forName(ACCESS_CLASS[urlType]);
			DatabaseAccess access = (DatabaseAccess)clazz.newInstance();
			// Every stored key is copied, including account entries such as "sales.passwd" and the
			// db_url with its prefix removed.
			for(Iterator it = params.keySet().iterator();it.hasNext();) {
				String key = (String)it.next();
				access.addParameter(key, (String)params.get(key));
			}
			// For every other URL type the user and password arguments are ignored. For jdbc: they
			// are added after any bundle "user" or "passwd" entry.
			if(urlType == URL_TYPE_JDBC) {
				if (user != null) {
					access.addParameter("user", user);
				}
				if (password != null) {
					access.addParameter("passwd", password);
				}
			}
			return access;
		} catch (ClassNotFoundException cnfex) {
			// Thrown when the class chosen for the configured scheme cannot be loaded.
			throw new AdessCommonException(
				"\u3053\u306e\u30b7\u30b9\u30c6\u30e0\u3067\u306f\u73fe\u5728\u306e adess-common.access.db_url \u306e\u8a18\u8ff0\u306f\u5229\u7528\u3067\u304d\u307e\u305b\u3093\u3002" +
				"\u8a18\u8ff0\u5185\u5bb9\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\u3002"
				,cnfex
			);
		} catch (InstantiationException insex) {
			throw new AdessCommonException(
				"\u30a2\u30af\u30bb\u30b9\u30af\u30e9\u30b9\u306e\u521d\u671f\u5316\u306b\u5931\u6557\u3057\u307e\u3057\u305f"
				,insex
			);
		} catch (IllegalAccessException iaex) {
			throw new AdessCommonException(
				"\u30a2\u30af\u30bb\u30b9\u30af\u30e9\u30b9\u306e\u521d\u671f\u5316\u306b\u5931\u6557\u3057\u307e\u3057\u305f"
				,iaex
			);
		}
	}
	
}
