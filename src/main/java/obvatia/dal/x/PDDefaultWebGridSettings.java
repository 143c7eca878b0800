/*
 * Persists default grid settings rows, keyed by component, in the DEFAULTWEBGRIDSETTINGS table.
 * The constructor fills the inherited CREATE, STORE, REMOVE and LOAD statements from the private
 * SQL builders. create and store both run createOrStore on a prepared statement, and loadInfo
 * fills an object from LOAD. findGridSettingsByPage looks up an ID by component. The positional
 * binds in createOrStore and the column reads in loadInfo must stay in step with the column order
 * of those SQL strings.
 */
package obvatia.dal.x;

import obvatia.bl.applicationaccess.webX.DefaultWebGridSettings;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public class PDDefaultWebGridSettings extends PersistenceDelegate<DefaultWebGridSettings> implements IPDDefaultWebGridSettings{
	 
	public PDDefaultWebGridSettings() {
		super();
		// CREATE and STORE list the same four data columns, but the ID comes first in the insert
		// and last, in the where clause, in the update; createOrStore relies on that layout.
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = "delete from DEFAULTWEBGRIDSETTINGS " +
				 "where DEFAULTWEBGRIDSETTINGS_ID = ? ";  
		LOAD = getSQLSelectOneRecord();
	}
	
	/**
	 * Always returns an empty list, whatever criteria are given.
	 */
	public ArrayList<DefaultWebGridSettings> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		//Esta tabla no tiene filtros, asi que el método ni va
		return new ArrayList<>();
	}
	
	public void loadInfo(PreparedStatement stmt, DefaultWebGridSettings defaultWebGridSettings) throws Exception {
		int index=1;
		ResultSet rs = null;
		try {
			stmt.setLong(1, defaultWebGridSettings.getID());
			rs = stmt.executeQuery();
	
			// A missing row surfaces as an SQLException carrying the NO_DATA_FOUND code, not as a
			// null or untouched object.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			// Column 1 is the ID, which the object already holds, so reading starts at COMPONENT.
			index = 2;		

			defaultWebGridSettings.setComponent(rs.getString(index++));
			defaultWebGridSettings.setValue(rs.getString(index++));
			defaultWebGridSettings.setSystemUserID(rs.getLong(index++));
			defaultWebGridSettings.setTimestamp(rs.getTimestamp(index++));
	
		} finally {
			DbUtils.close(rs);
		}
	}

	public void loadDetails(DefaultWebGridSettings operationType) throws ServerArchipelException {
		//no tiene detailes
	}

	/**
	 * Binds by position: on create the indexes are ID 1, COMPONENT 2, VALUE 3, SYSTEMUSER_ID 4 and
	 * TIMESTAMP 5; on store the ID bind is skipped, so the data columns take 1 to 4 and the ID
	 * lands at 5 for the where clause. The user written is the sysUserID argument, not the
	 * object's own value, and the timestamp is always the current time. Returns the new ID on
	 * create and 0 on store.
	 */
	public long createOrStore(PreparedStatement stmt, DefaultWebGridSettings defaultWebGridSettings, long sysUserID, boolean createOperation)throws Exception{
		long id = 0;
		int index = 1;
		int rows;
	
		if (createOperation) {
			// Conseguir id de acuerdo a la secuencia, e insertar
			try {
				// The new ID is drawn before the insert and written back into the object, so the
				// caller sees it once the insert runs.
				id = super.getTableNextID(Transaction.getConnection(), "DEFAULTWEBGRIDSETTINGS");
			} catch (SQLException ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"), ex);
			}
			defaultWebGridSettings.setID(id);
			stmt.setLong(index++, defaultWebGridSettings.getID());
		}

		stmt.setString(index++, defaultWebGridSettings.getComponent());
		stmt.setString(index++, defaultWebGridSettings.getValue());
		stmt.setLong(index++, sysUserID);

		//Timestamp
		stmt.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));

		if (!createOperation) {
     		stmt.setLong(index, defaultWebGridSettings.getID());
		}
		
		rows = stmt.executeUpdate();
		
		// An update that touches no rows means the ID does not exist and is reported as
		// NO_DATA_FOUND; inserts do not check the row count.
		if (!createOperation){
			if (rows == 0){				
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		}
		
		return id;
	}
	
	/** Rastrea la entrada en la tabla de DefaultWebGridSettings para un COMPONENT dado. */
	@Override
	public long findGridSettingsByPage(String component) throws ServerArchipelException{
		 Connection con = Transaction.getConnection();
		 PreparedStatement stmt = null;
		 ResultSet rs = null;
		 String sql = " select DEFAULTWEBGRIDSETTINGS_ID from DEFAULTWEBGRIDSETTINGS " +
				"\twhere COMPONENT = ? ";
				
		 try{
			 stmt = con.prepareStatement(sql);
			 stmt.setString(1, component);
			 rs = stmt.executeQuery();
			 // Returns -1 when no row matches; when several rows match, only the first row's ID is
			 // returned.
			 if (!rs.next()) return -1;
			 return rs.getLong(1);
		 }catch(SQLException e){
			 ExceptionHandlerServer.handle(e);
		 }finally{
			 DbUtils.close(rs, stmt);
		 }
		 // Reached only if the exception handler returns instead of throwing.
		 return -1;		
	}

	public long create(PreparedStatement stmt, DefaultWebGridSettings defaultWebGridSettings, long sysUserID) throws Exception{
		return createOrStore(stmt, defaultWebGridSettings, sysUserID, true);
	}

	public void store(PreparedStatement stmt, DefaultWebGridSettings defaultWebGridSettings, long sysUserID) throws Exception{
		 createOrStore(stmt, defaultWebGridSettings, sysUserID, false);
	}


	//métodos privados para generar las sentencias
	private static String getSQLSelectOneRecord(){
		return " select DEFAULTWEBGRIDSETTINGS_ID, COMPONENT, VALUE, SYSTEMUSER_ID, TIMESTAMP " +
				" from DEFAULTWEBGRIDSETTINGS " +
				" where DEFAULTWEBGRIDSETTINGS_ID = ? ";
	}

	/**
	 * getParams(5) must match the five listed columns and the five binds createOrStore makes on
	 * create.
	 */
	private static String getSQLInsert() {
		return	" insert into DEFAULTWEBGRIDSETTINGS " +
			    " (DEFAULTWEBGRIDSETTINGS_ID, COMPONENT, VALUE, SYSTEMUSER_ID, TIMESTAMP ) " +
				" values ( " + getParams(5) + " )";
	}

	private static String getSQLUpdate() {
		 return " update DEFAULTWEBGRIDSETTINGS " +
				" set COMPONENT = ?, VALUE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
				" where DEFAULTWEBGRIDSETTINGS_ID = ? "; 
	}

}//Fin clase
