/*
 * Persists per-user grid settings in SYSTEMUSERWEBGRIDSETTINGS and seeds them from the defaults
 * table. The constructor sets the inherited CREATE, STORE, REMOVE and LOAD statements; create and
 * store delegate to createOrStore, loadInfo reads one row by ID, and getCollection builds a
 * filtered list from SelectionCriteria. The other methods run their own SQL on the current
 * transaction connection. They look up a user's row for a component, update values in bulk for
 * active users, and insert copies of the default row for users who lack one. Unlike the defaults
 * table, no TIMESTAMP column is written here.
 */
package obvatia.dal.x;

import obvatia.bl.applicationaccess.webX.SystemUserWebGridSettings;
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
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
@SuppressWarnings("squid:S1948")
public final class PDSystemUserWebGridSettings extends PersistenceDelegate<SystemUserWebGridSettings> implements IPDSystemUserWebGridSettings{
	 
	public PDSystemUserWebGridSettings() {
		super();
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = "delete from SYSTEMUSERWEBGRIDSETTINGS where SYSTEMUSERWEBGRIDSETTINGS_ID = ?";  
		LOAD = getSQLSelectOneRecord();
	}
	 
	/**
	 * Appends the criteria's where clause after the base query's "where 0=0", so the extra clause
	 * can always be joined with AND. Variables are bound only when a clause exists, which leaves
	 * an unfiltered query with no parameters.
	 */
	@Override
	public ArrayList<SystemUserWebGridSettings> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<SystemUserWebGridSettings> al = null;
		try{
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			  
			if (sqlWhere!=null) {
				sqlStatement = sqlStatement.concat( " AND "+sqlWhere);
			}			
			
			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere!=null){
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();	
			
			al = new ArrayList<>(rs.getFetchSize());
			while (rs.next()) {
				// The ID is read from column 1 and passed to the constructor; index then moves to
				// 2, so the loop reads COMPONENT, VALUE and SYSTEMUSER_ID in select order.
				long id = rs.getLong(1);
				int index = 1;
				// salta la columna del ID
				index+=1; 
				
				SystemUserWebGridSettings systemUserWebGridSettings = new SystemUserWebGridSettings(id);
				systemUserWebGridSettings.setComponent(rs.getString(index++));
				systemUserWebGridSettings.setValue(rs.getString(index++));
				systemUserWebGridSettings.setSystemUserID(rs.getLong(index++));
				
				al.add(systemUserWebGridSettings);
			}
			
		}catch(SQLException e){
			ExceptionHandlerServer.handle(e);
		}
		finally{
			DbUtils.close(rs, stmt);			 
		}
		// If the handler returns after an SQLException, the result is null when the error came
		// before the list was created.
		return al;
	 }	 
	 
	
	public void loadInfo(PreparedStatement stmt, SystemUserWebGridSettings systemUserWebGridSettings) throws Exception {
		int index=1;
		ResultSet rs = null;
	
		try {
			stmt.setLong(index++, systemUserWebGridSettings.getID());
			rs = stmt.executeQuery();
	
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
	
			// After the ID bind, index is 2, so the reads map to COMPONENT, VALUE and
			// SYSTEMUSER_ID; column 1, the ID, is already on the object.
			systemUserWebGridSettings.setComponent(rs.getString(index++));
			systemUserWebGridSettings.setValue(rs.getString(index++));
			systemUserWebGridSettings.setSystemUserID(rs.getLong(index));
		} finally {
			if (rs!=null) rs.close();
		}
	}

	public void loadDetails(SystemUserWebGridSettings operationType) throws ServerArchipelException {}

	/**
	 * Binding order: create uses ID 1, COMPONENT 2, VALUE 3 and SYSTEMUSER_ID 4; store skips the
	 * ID, so the data take 1 to 3 and the ID binds at 4 in the where clause. The user written is
	 * the sysUserID argument, replacing whatever the object holds. Returns the sequence ID on
	 * create and 0 on store.
	 */
	public long createOrStore(PreparedStatement stmt, SystemUserWebGridSettings systemUserWebGridSettings, long sysUserID, boolean createOperation)throws Exception{
		long id = 0;
		int index = 1;
		int rows;
	
		if (createOperation) {
			// Conseguir id de acuerdo a la secuencia, e insertar
			try {
				// The ID is drawn and set on the object before the insert runs.
				id = super.getTableNextID(Transaction.getConnection(), "SYSTEMUSERWEBGRIDSETTINGS");
			} catch (SQLException ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"), ex);
			}
			systemUserWebGridSettings.setID(id);
			stmt.setLong(index++, systemUserWebGridSettings.getID());
		}

		stmt.setString(index++, systemUserWebGridSettings.getComponent());
		stmt.setString(index++, systemUserWebGridSettings.getValue());
		stmt.setLong(index++, sysUserID);
		
		if (!createOperation) {
     		stmt.setLong(index, systemUserWebGridSettings.getID());
		}
		
		rows = stmt.executeUpdate();
				
		// Zero updated rows means no row has that ID, raised as NO_DATA_FOUND.
		if (!createOperation){
			if (rows == 0){				
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		}
		return id;
	}
	
	/** Rastrea la entrada en la tabla de SystemUserWebGridSettings para COMPONENT dado. */
	@Override
	public SystemUserWebGridSettings findGridSettingsBySystemUserAndPage(long systemUserID, String component) throws ServerArchipelException{
		 Connection con = Transaction.getConnection();
		 PreparedStatement stmt = null;
		 ResultSet rs = null;
		 String sql = " select SUGS.SYSTEMUSERWEBGRIDSETTINGS_ID, SUGS.SYSTEMUSER_ID, SUGS.COMPONENT, SUGS.VALUE \n" + 
				 " from SYSTEMUSERWEBGRIDSETTINGS SUGS, SYSTEMUSER SU \n" + 
				 " where SUGS.SYSTEMUSER_ID = ? and SUGS.COMPONENT = ? ";	
		 
		 try{			
			 stmt = con.prepareStatement(sql);		 
			 stmt.setLong(1, systemUserID);
			 stmt.setString(2, component);
			 rs = stmt.executeQuery();
			 int index = 1;
			 // Returns null when the user has no row for the component. Otherwise it builds the
			 // object from the first row, reading ID, user, component and value in select order.
			 if (!rs.next()) return null;
			 SystemUserWebGridSettings sugs = new SystemUserWebGridSettings();
			 sugs.setID(rs.getLong(index++));
			 sugs.setSystemUserID(rs.getLong(index++));
			 sugs.setComponent(rs.getString(index++));
			 sugs.setValue(rs.getString(index));
			 return sugs;
		 }catch(SQLException e){
			 ExceptionHandlerServer.handle(e);
		 }finally{
			 DbUtils.close(rs, stmt);
		 }
		 // Reached only if the handler returns instead of throwing.
		 return null;		
	}

	/** Actualiza el valor para COMPONENT en todos los usuarios activos. */
	public void updateGridSettingsForAllUsers(String component, String value) throws ServerArchipelException{
		 Connection con = Transaction.getConnection();
		 PreparedStatement stmt = null;
		 // Rows of inactive users keep their old value. Users without a row for the component are
		 // not touched, so they need insertGridSettingsFromDefault to get one.
		 String sql = " update SYSTEMUSERWEBGRIDSETTINGS set VALUE = ? \n" + 
				 " where COMPONENT = ? and SYSTEMUSER_ID in (select SYSTEMUSER_ID from SYSTEMUSER where ACTIVE = 'Y') ";	
		 
		 try{			
			 stmt = con.prepareStatement(sql);		 
			 stmt.setString(1, value);
			 stmt.setString(2, component);
			 stmt.executeQuery();
		 }catch(SQLException e){
			 ExceptionHandlerServer.handle(e);
		 }finally{
			 DbUtils.close(stmt);
		 }
		 return;		
	}
	
	/** Inserta un valor predeterminado para un COMPONENT específico para todos los usuarios que no están guardados en SystemUserWebGridSettings. */
	public void insertGridSettingsFromDefault(String component) throws ServerArchipelException{
		 Connection con = Transaction.getConnection();
		 PreparedStatement stmt = null;
		 // For each active user with no row for the component, copies COMPONENT and VALUE from the
		 // default row and draws IDs from the sequence. With no default row for the component
		 // nothing is inserted; with two, each such user gets two rows. Users who already have a
		 // row keep their value.
		 String sql = " insert into SYSTEMUSERWEBGRIDSETTINGS \n" + 
				 " (SYSTEMUSERWEBGRIDSETTINGS_ID, COMPONENT, VALUE, SYSTEMUSER_ID) \n" + 
				 " select SEQ_SYSTEMUSERWEBGRIDSETTINGS.nextval, DWGS.COMPONENT, DWGS.VALUE, SU.SYSTEMUSER_ID \n" + 
				 "  from DEFAULTWEBGRIDSETTINGS DWGS, SYSTEMUSER SU \n" + 
				 "  where SU.ACTIVE = 'Y' and DWGS.COMPONENT = ? and \n" + 
				 "\tSU.SYSTEMUSER_ID not in (select SUWGS.SYSTEMUSER_ID from SYSTEMUSERWEBGRIDSETTINGS SUWGS where SUWGS.COMPONENT = DWGS.COMPONENT) ";	
		 
		 try{			
			 stmt = con.prepareStatement(sql);		 
			 stmt.setString(1, component);
			 stmt.executeQuery();
		 }catch(SQLException e){
			 ExceptionHandlerServer.handle(e);
		 }finally{
			 DbUtils.close(stmt);
		 }
		 return;		
	}
	
	/** Inserta un valor predeterminado para un COMPONENT específico para el usuario dado, si no está guardado en SystemUserWebGridSettings. */
	public void insertGridSettingsFromDefaultForSysUser(long systemUserID, String component) throws ServerArchipelException{
		 Connection con = Transaction.getConnection();
		 PreparedStatement stmt = null;
		 // The same copy for one user, without an ACTIVE check. The user ID is bound twice, at 1
		 // as the inserted value and at 3 in the not-exists check, so both binds must stay equal;
		 // an existing row for the pair leaves the table unchanged.
		 String sql = " insert into SYSTEMUSERWEBGRIDSETTINGS \n" + 
				 " (SYSTEMUSERWEBGRIDSETTINGS_ID, COMPONENT, VALUE, SYSTEMUSER_ID) \n" + 
				 " select SEQ_SYSTEMUSERWEBGRIDSETTINGS.nextval, DWGS.COMPONENT, DWGS.VALUE, ? \n" + 
				 "  from DEFAULTWEBGRIDSETTINGS DWGS \n" + 
				 "  where DWGS.COMPONENT = ? and not exists \n" + 
				 " (select SUWGS.SYSTEMUSER_ID from SYSTEMUSERWEBGRIDSETTINGS SUWGS where SUWGS.COMPONENT = DWGS.COMPONENT and SUWGS.SYSTEMUSER_ID = ?)";	
		 
		 try{			
			 stmt = con.prepareStatement(sql);		 
			 stmt.setLong(1, systemUserID);
			 stmt.setString(2, component);
			 stmt.setLong(3, systemUserID);
			 stmt.executeQuery();
		 }catch(SQLException e){
			 ExceptionHandlerServer.handle(e);
		 }finally{
			 DbUtils.close(stmt);
		 }
		 return;		
	}
	
	public long create(PreparedStatement stmt, SystemUserWebGridSettings systemUserWebGridSettings, long sysUserID) throws Exception{
		return createOrStore(stmt, systemUserWebGridSettings, sysUserID, true);
	}

	public void store(PreparedStatement stmt, SystemUserWebGridSettings systemUserWebGridSettings, long sysUserID) throws Exception{
		createOrStore(stmt, systemUserWebGridSettings, sysUserID, false);
	}
	
	//métodos privados para generar las sentencias
	private static String getSQLSelectAll(){
		return " select SYSTEMUSERWEBGRIDSETTINGS_ID, COMPONENT, VALUE, SYSTEMUSER_ID " +
				" from SYSTEMUSERWEBGRIDSETTINGS " +
				" where 0=0";
	}
	
	private static String getSQLSelectOneRecord(){
		return " select SYSTEMUSERWEBGRIDSETTINGS_ID, COMPONENT, VALUE, SYSTEMUSER_ID " +
				" from SYSTEMUSERWEBGRIDSETTINGS " +
				" where SYSTEMUSERWEBGRIDSETTINGS_ID = ? ";
	}

	/**
	 * getParams(4) must match the four listed columns, which createOrStore binds in that order on
	 * create.
	 */
	private static String getSQLInsert() {
		return	" insert into SYSTEMUSERWEBGRIDSETTINGS "  +
			    " (SYSTEMUSERWEBGRIDSETTINGS_ID, COMPONENT, VALUE, SYSTEMUSER_ID ) " + 
				" values ( " + getParams(4) + " )";
	}
	
	private static String getSQLUpdate() {
		 return " update SYSTEMUSERWEBGRIDSETTINGS " +			
				" set  COMPONENT = ?, VALUE = ?, SYSTEMUSER_ID = ? " +				 
				" where SYSTEMUSERWEBGRIDSETTINGS_ID = ? "; 
	}

}
