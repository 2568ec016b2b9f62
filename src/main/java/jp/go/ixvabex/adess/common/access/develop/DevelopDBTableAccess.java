/*
 * Runs read-only lookups against the table that a group's TableConfig names, and turns each result
 * row into a data object through that config. Each of the three search forms builds its SQL from
 * the config: the table, the key column or location clauses, and an optional validation-time
 * clause. It then appends the caller-set suffix, binds the parameters and reads every column as a
 * string. Rows that the config maps to null are dropped, and the rest are returned in natural sort
 * order. Each search takes a connection from the DatabaseAccess and releases it in its finally
 * block, and a suffix set through setSqlSuffix applies to every later search on this instance.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.TableAccess;
import jp.go.ixvabex.adess.common.access.table.Chiten;
import jp.go.ixvabex.adess.common.access.table.TableConfig;
import jp.go.ixvabex.adess.common.access.table.TableConfigFactory;
import jp.go.ixvabex.adess.common.db.DatabaseAccess;
import jp.go.ixvabex.adess.common.db.DatabaseAccessFactory;

public class DevelopDBTableAccess implements TableAccess{
	private DatabaseAccess access;
	/**
	 * Raw SQL text appended after the WHERE conditions of every query; it is empty by default, so
	 * it adds nothing.
	 */
	private String suffix = "";
	
	/**
	 * Gets its connection source from the factory; a creation failure is printed rather than
	 * thrown.
	 */
	public DevelopDBTableAccess(){
		try {
			access = DatabaseAccessFactory.createAccess();			
		} catch (AdessCommonException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lets callers supply their own connection source, for example one shared with other accesses.
	 */
	public DevelopDBTableAccess(DatabaseAccess access){
		this.access = access;
	}

	/**
	 * Matches keys between the two names inclusive, as SQL BETWEEN does, so rows equal to either
	 * the start name or the end name are returned.
	 */
	@Override
	public List search(String group, String startKeyName, String endKeyName)
			throws AdessCommonException {
		TableConfig config = TableConfigFactory.getConfig(group);
		StringBuffer sql = new StringBuffer("SELECT * FROM ");
		sql.append(config.getTableName());
		sql.append(" WHERE ");
		sql.append(config.getKeyColum());
		sql.append(" BETWEEN ? AND ? ");
		// The validation-time clause is wrapped in parentheses so that an OR inside it cannot
		// loosen the key condition; the code binds exactly two timestamps to it.
		if(config.hasValidationTime()){
			sql.append("AND (");
			sql.append(config.getValidationTimeQuery());
			sql.append(") ");
		}
		sql.append(suffix);
		
		Connection conn = null;
		PreparedStatement ps = null;
		List list = new ArrayList();
		
		try {
			conn = access.getConnection();
			ps = conn.prepareStatement(sql.toString());
			ps.setString(1, startKeyName);
			ps.setString(2, endKeyName);
			if(config.hasValidationTime()){
				// One timestamp is taken per query and bound to both validation placeholders,
				// which follow the two key placeholders at positions 3 and 4.
				Timestamp ts = new Timestamp(System.currentTimeMillis());
				ps.setTimestamp(3, ts);
				ps.setTimestamp(4, ts);
			}
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			int length = meta.getColumnCount();
			// One array is refilled for each row and passed to getTableData; column i+1 (JDBC
			// counts from 1) goes into slot i.
			String[] colum = new String[length];
			while(rs.next()){
				for(int i=0;i<length;i++){
					colum[i] = rs.getString(i+1);
				}
				Object o = config.getTableData(colum);
				if(o!=null) list.add(o); // 地点番号0などの行は null で返る
			}
		} catch (SQLException e) {
			throw new AdessCommonException(e);
		} finally{
			// Under JDBC, closing the statement also closes its ResultSet; a close failure is
			// ignored so that the connection is still released.
			try{
				if(ps!=null) ps.close();
			} catch(SQLException e){
			}
			access.release(conn);
		}
		
		// The sort uses natural order, so the objects from getTableData must be Comparable or this
		// throws ClassCastException.
		Collections.sort(list);
		return list;
	}

	/**
	 * Matches an exact list of keys. One key gives "key = ? ". Three keys give "key IN (?,?,?) ",
	 * and the validation timestamps then sit at positions 4 and 5.
	 */
	@Override
	public List search(String group, String[] keyName) throws AdessCommonException {
		TableConfig config = TableConfigFactory.getConfig(group);
		StringBuffer sql = new StringBuffer("SELECT * FROM ");
		sql.append(config.getTableName());
		sql.append(" WHERE ");
		
		String keyColum = config.getKeyColum();
		if(keyName.length==1){
			sql.append(keyColum);
			sql.append(" = ? ");
		} else {
			sql.append(keyColum);
			sql.append(" IN (");
			for(int i=0;i<keyName.length;i++){
				if(i!=0) sql.append(",");
				sql.append("?");
			}
			sql.append(") ");
		}
		if(config.hasValidationTime()){
			sql.append("AND (");
			sql.append(config.getValidationTimeQuery());
			sql.append(") ");
		}
		sql.append(suffix);
		Connection conn = null;
		PreparedStatement ps = null;
		List list = new ArrayList();
		
		try {
			conn = access.getConnection();
			ps = conn.prepareStatement(sql.toString());
			// Keys bind in array order to positions 1 to n, matching the placeholders built above.
			for(int i=0;i<keyName.length;i++){
				ps.setString(i+1, keyName[i]);
			}
			if(config.hasValidationTime()){
				Timestamp ts = new Timestamp(System.currentTimeMillis());
				ps.setTimestamp(keyName.length+1, ts);
				ps.setTimestamp(keyName.length+2, ts);
			}
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			int length = meta.getColumnCount();
			String[] colum = new String[length];
			while(rs.next()){
				for(int i=0;i<length;i++){
					colum[i] = rs.getString(i+1);
				}
				Object o = config.getTableData(colum);
				if(o!=null) list.add(o); // 地点番号0などの行は null で返る
			}
		} catch (SQLException e) {
			throw new AdessCommonException(e);
		} finally{
			try{
				if(ps!=null) ps.close();
			} catch(SQLException e){
			}
			access.release(conn);
		}
		
		Collections.sort(list);
		return list;		
	}

	/**
	 * Throws when the config has no location, takes the SQL clauses for the bounds from the
	 * config, then keeps only the Chiten rows that pass the bounds check below.
	 */
	@Override
	public List search(String group, float southLatitude, float northLatitude,
			float westLongitude, float eastLongitude) throws AdessCommonException {
		TableConfig config = TableConfigFactory.getConfig(group);
		if(!config.hasLocation()){
			throw new AdessCommonException("このテーブルは緯度経度の範囲で検索できません");
		}
		StringBuffer sql = new StringBuffer("SELECT * FROM ");
		sql.append(config.getTableName());
		sql.append(" WHERE ( ");
		
		sql.append(config.getLatitudeQuery(southLatitude, northLatitude));
		sql.append(" ) AND ( ");
		sql.append(config.getLongitudeQuery(westLongitude, eastLongitude));
		sql.append(" ) ");
		if(config.hasValidationTime()){
			sql.append("AND (");
			sql.append(config.getValidationTimeQuery());
			sql.append(") ");
		}
		sql.append(suffix);
		
		Connection conn = null;
		PreparedStatement ps = null;
		List list = new ArrayList();
		
		try {
			conn = access.getConnection();
			ps = conn.prepareStatement(sql.toString());
			// There are no key placeholders here, so the validation timestamps take positions 1
			// and 2.
			if(config.hasValidationTime()){
				Timestamp ts = new Timestamp(System.currentTimeMillis());
				ps.setTimestamp(1, ts);
				ps.setTimestamp(2, ts);
			}
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			int length = meta.getColumnCount();
			String[] colum = new String[length];
			while(rs.next()){
				for(int i=0;i<length;i++){
					colum[i] = rs.getString(i+1);
				}
				Chiten loc = (Chiten) config.getTableData(colum);
				if(loc==null) continue;
				// The bounds check is inclusive on all four sides: with south 30 and north 40, a
				// point at latitude 40.0 is kept and one at 40.1 is dropped.
				float lat = loc.getLatitude();
				float lon = loc.getLongitude();
				// 緯度経度の範囲を再確認する
				if(southLatitude <= lat && lat <= northLatitude && westLongitude <= lon && lon <= eastLongitude)
					list.add(loc);
			}
		} catch (SQLException e) {
			throw new AdessCommonException(e);
		} finally{
			try{
				if(ps!=null) ps.close();
			} catch(SQLException e){
			}
			access.release(conn);
		}
		
		Collections.sort(list);
		return list;		
	}

	@Override
	public void addParameter(String key, String value) {
		// Forwarded unchanged to the connection source.
		access.addParameter(key, value);
	}
	
	/**
	 * Every query's conditions end in a space before the suffix, so a suffix such as an ORDER BY
	 * clause needs no leading space.
	 */
	public void setSqlSuffix(String suffix){
		this.suffix = suffix;
	}

}
