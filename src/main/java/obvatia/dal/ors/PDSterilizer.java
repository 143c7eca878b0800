/*
 * Reads and writes STERILIZER rows for Sterilizer objects as a Spring repository on top of
 * PersistenceDelegate. The constructor fills the inherited CREATE, STORE, REMOVE, LOAD and
 * LOCK_AND_GET_UPD_INFO fields with fixed SQL. create, store and loadInfo then bind or read
 * columns in exactly the order of those strings, so editing one side means editing the other.
 * getCollection builds its own query and adds business unit and workstation joins depending on the
 * installed module and company. The after-create and after-store hooks save the sterilizer's
 * process list, and loadDetails loads it back along with full business unit and workstation data.
 */
package obvatia.dal.ors;

import obvatia.bl.ABSModules;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.ors.Sterilizer;
import obvatia.bl.ors.SterilizerProcess;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDSterilizer extends PersistenceDelegate<Sterilizer> implements IPDSterilizer {
	
	/**
	 * Read only in getCollection, where the company short name decides whether the workstation
	 * join is added.
	 */
	private DatabaseSettingsCache databaseSettingsCache;
	
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	public 
	PDSterilizer(){
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();		
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();		 
	}
	
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;		
		ArrayList<Sterilizer> al = null;
		// The workstation columns and join are added only when the company short name equals the
		// SMG code, ignoring case. Business unit columns depend on the MMMSTERILIZER module
		// instead.
		boolean isSMG = (CustomerCode.SMG.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName()));
		boolean hasMMMSterilizer = systemSettingsAndModulesMgr.hasModule(ABSModules.MMMSTERILIZER);
		try {
			// The ten base columns come first, then BU code and description when the module is
			// present, then W code and description for SMG. The reading loop below walks the
			// columns in this same order. WHERE 0=0 lets any criteria be appended with a plain
			// AND.
			String sqlStatement = "SELECT S.STERILIZER_ID, S.PLANT_ID, S.CODE, S.ACTIVE, S.DESCRIPTION, S.BUSINESSUNIT_ID, S.WORKSTATION_ID, \n"+
								  "       S.SYSTEMUSER_ID, S.TIMESTAMP, S.CHARGENUMBERCOUNTER \n" +
								  (hasMMMSterilizer ? 	" , BU.CODE, BU.DESCRIPTION \n" : "") +
								  (isSMG ? 				" , W.CODE, W.DESCRIPTION \n" : "") +
								  " FROM STERILIZER S \n" + 
								  (hasMMMSterilizer ? 	"LEFT OUTER JOIN BUSINESSUNIT BU ON BU.BUSINESSUNIT_ID = S.BUSINESSUNIT_ID \n" : "") +
								  (isSMG ? 				"LEFT OUTER JOIN WORKSTATION W ON W.WORKSTATION_ID = S.WORKSTATION_ID \n" : " ") + 
								  " WHERE 0=0 \n";
			
			// A null result means there are no criteria. Variables are bound only in the non-null
			// case, so the bound placeholders match the appended clause.
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) 
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);

			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			
			rs = stmt.executeQuery();
			al = new ArrayList<>(rs.getFetchSize());

			while (rs.next()) {							
				int index = 1;	
				long id;
				Sterilizer sterilizer = new Sterilizer(rs.getLong(index++));
				
				long plantId = rs.getLong(index++);
				// getLong returns 0 for SQL NULL, so wasNull is what tells a missing plant apart
				// from plant ID 0.
				if (rs.wasNull()) sterilizer.setPlant(null);
				else sterilizer.setPlant(new Plant(plantId));
			
				sterilizer.setCode(rs.getString(index++));
				sterilizer.setActive("Y".equals(rs.getString(index++)));
				sterilizer.setDescription(rs.getString(index++));
				
				id = rs.getLong(index++);
				if (!rs.wasNull()) sterilizer.setBusinessUnit(new BusinessUnit(id));
				else sterilizer.setBusinessUnit(null); 
				
				id = rs.getLong(index++);
				if (!rs.wasNull()) sterilizer.setWorkstation(new Workstation(id));
				else sterilizer.setWorkstation(null); 
				
				sterilizer.setSystemUserID(rs.getLong(index++));
				sterilizer.setTimestamp(rs.getTimestamp(index++));
				sterilizer.setChargeNumberCounter(rs.getLong(index++));
				
				// When the business unit is null, index still skips its two columns. With both
				// flags on, BU uses columns 11 and 12 and W.CODE stays at 13.
				if (hasMMMSterilizer) {
					if (sterilizer.getBusinessUnit() != null) {
						sterilizer.getBusinessUnit().setCode(rs.getString(index++));
						sterilizer.getBusinessUnit().setDescription(rs.getString(index++));
					} else {
						index++;
						index++;
					}
				}
				
				if (isSMG) {
					if (sterilizer.getWorkstation() != null) {
						sterilizer.getWorkstation().setCode(rs.getString(index++));
						sterilizer.getWorkstation().setDescription(rs.getString(index++));
					} else {
						index++;
						index++;
					}
				}
				al.add(sterilizer);
			}			
			
		}catch (SQLException e) {		
			// If handle returns, the method returns null when the failure came before the list was
			// created, and otherwise the rows read so far.
			ExceptionHandlerServer.handle(e);
			return al;
		} finally {
			// Only the result set and statement are closed. The connection from
			// Transaction.getConnection is left open here.
			DbUtils.close(rs, stmt);
		}		
		return al;
	}
	
	@Override
	public void loadInfo(PreparedStatement stmt, Sterilizer po) throws Exception {
		int index = 1;		
		Sterilizer sterilizer = po;
		ResultSet rs = null;			
	
		try {
			stmt.setLong(1, sterilizer.getID());
			rs = stmt.executeQuery();
			// The SQLException carries empty reason and state strings, with NO_DATA_FOUND as its
			// vendor code.
			if (!rs.next())	throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);			
			
			index = 2;// column 1 is the ID, already set
			long plantId = rs.getLong(index++);
			if (rs.wasNull()) sterilizer.setPlant(null);
			else sterilizer.setPlant(new Plant(plantId));
			sterilizer.setCode(rs.getString(index++));
			sterilizer.setActive("Y".equals(rs.getString(index++)));
			sterilizer.setDescription(rs.getString(index++));
			
			// plantId is reused here for the business unit ID and then the workstation ID.
			plantId = rs.getLong(index++); 
			if (!rs.wasNull()) sterilizer.setBusinessUnit(new BusinessUnit(plantId));
			else sterilizer.setBusinessUnit(null); 
			
			plantId = rs.getLong(index++); 
			if (!rs.wasNull()) sterilizer.setWorkstation(new Workstation(plantId));
			else sterilizer.setWorkstation(null); 
			
			sterilizer.setSystemUserID(rs.getLong(index++));
			sterilizer.setTimestamp(rs.getTimestamp(index++));
			sterilizer.setChargeNumberCounter(rs.getLong(index++));
		}		
		finally{ DbUtils.close(rs); }
	}

	@Override
	public void loadDetails(Sterilizer po) throws ServerArchipelException {
		Sterilizer sterilizer = po;		
		sterilizer.setAllSterilizerProcesses(this.<SterilizerProcess>genericLoadAll(sterilizer.getID(), SterilizerProcess.class));
		if (sterilizer.getBusinessUnit() != null)
			this.genericLoadInfo(sterilizer.getBusinessUnit());
		if (sterilizer.getWorkstation() != null)
			this.genericLoadInfo(sterilizer.getWorkstation());
	}

	/**
	 * One binder serves both statements. For an insert the new ID goes first, with plant at 2 and
	 * the counter at 10. For an update the plant is at 1, the counter at 9 and the ID at 10 for
	 * the WHERE clause. It returns the new ID on create and 0 on store.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception{		
		long id=0;
		
		int index = 1;
		Sterilizer sterilizer = (Sterilizer)po;
		
		if (createOperation) {
		    try {
				// Any failure to get the next ID becomes an SQLException carrying only the
				// localized message.
				id = this.getTableNextID(Transaction.getConnection(), "STERILIZER");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}

			// The ID is set on the object before the insert runs.
			sterilizer.setID(id);
			stmt.setLong(index, sterilizer.getID()); index++;
		}
		// The plant always comes from the session's current business unit, never from the
		// sterilizer object, so a store rewrites PLANT_ID to that plant.
		stmt.setLong(index, getSession().getCurrentBusinessUnit().getPlant().getID());
		index++;		
		stmt.setString(index++, sterilizer.getCode());
		stmt.setString(index++, sterilizer.isActive() ? "Y" : "N");
		stmt.setString(index++, sterilizer.getDescription());

		if (sterilizer.getBusinessUnit()!= null) stmt.setLong(index++, sterilizer.getBusinessUnit().getID());
		else stmt.setNull(index++, Types.NUMERIC);
		
		if (sterilizer.getWorkstation()!= null) stmt.setLong(index++, sterilizer.getWorkstation().getID());
		else stmt.setNull(index++, Types.NUMERIC);
		
		stmt.setLong(index++, sysUserID);
		// Each save records the saving user and the current time, the two columns that the lock
		// query reads.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(index++, sterilizer.getChargeNumberCounter());
		
		if (!createOperation) stmt.setLong(index++, po.getID());
			
		int rows = stmt.executeUpdate();
			
		// Only updates check the row count. Zero rows raises the same NO_DATA_FOUND code that
		// loadInfo uses.
		if (!createOperation && rows == 0) throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		
		return id;		
	}	
	
	@Override
	public long create(PreparedStatement stmt, Sterilizer po, long sysUserID) throws Exception {
		return createOrStore(stmt, po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, Sterilizer po, long sysUserID) throws Exception {
		createOrStore(stmt, po, sysUserID, false);
	}
	
	/**
	 * Leaves out BUSINESSUNIT_ID and WORKSTATION_ID, so its column positions differ from
	 * getSQLSelectOneRecord from column 6 on.
	 */
	private static String getSQLSelectAll() {
		return "select STERILIZER_ID, PLANT_ID, CODE, ACTIVE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP, CHARGENUMBERCOUNTER from STERILIZER where 0=0";
	}

	private static String getSQLSelectOneRecord() {
		return "select STERILIZER_ID, PLANT_ID, CODE, ACTIVE, DESCRIPTION, BUSINESSUNIT_ID, WORKSTATION_ID,SYSTEMUSER_ID, TIMESTAMP, CHARGENUMBERCOUNTER from STERILIZER where STERILIZER_ID = ?";
	}

	private static String getSQLInsert() {
		// createOrStore binds these ten columns in this order when createOperation is true.
		return "insert into STERILIZER (STERILIZER_ID, PLANT_ID, CODE, ACTIVE, DESCRIPTION, BUSINESSUNIT_ID, WORKSTATION_ID, SYSTEMUSER_ID, TIMESTAMP, CHARGENUMBERCOUNTER ) values ( " + getParams(10) + " )";
	}

	private static String getSQLUpdate() {
		// Nine SET columns followed by the key, matching createOrStore with createOperation false.
		return "update STERILIZER set PLANT_ID = ?, CODE = ?, ACTIVE = ?, DESCRIPTION = ?, BUSINESSUNIT_ID = ?, WORKSTATION_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?, CHARGENUMBERCOUNTER = ?  where STERILIZER_ID = ? ";
	}

	private static String getSQLDelete() {
		return "delete from STERILIZER where STERILIZER_ID = ? ";
	}

	private static String getLockAndGetUpdateInfo() {
		// FOR UPDATE locks the row while its last user and timestamp are read.
		return "select SYSTEMUSER_ID, TIMESTAMP from STERILIZER where STERILIZER_ID = ? for update ";
	}

	@Override
	public String getDBColumnByProperty(String propertyName) {
		if (propertyName.equals("code")) return "S.CODE";
		if (propertyName.equals("description")) return "S.DESCRIPTION";
		if (propertyName.equals("plant")) return "S.PLANT_ID";
		if (propertyName.equals("active")) return "S.ACTIVE";
		if (propertyName.equals("buCode")) return "BU.CODE";
		if (propertyName.equals("buDesc")) return "BU.DESCRIPTION";
		if (propertyName.equals("WCode")) return "W.CODE";
		if (propertyName.equals("WDesc")) return "W.DESCRIPTION";	
		throw new IllegalArgumentException("Wrong property : " + propertyName);
	}
	
	protected void storeAllSterilizerProcesses(PersistentObject po) throws ServerArchipelException {
		Sterilizer sterilizer = (Sterilizer)po;
		// A null process list is skipped. Otherwise the whole list is stored under the
		// sterilizer's ID.
		if (sterilizer.getAllSterilizerProcesses() != null)
			genericStoreAll(sterilizer.getID(), sterilizer.getAllSterilizerProcesses());
	}
	
	@Override 
	protected void actionsAfterCreatePO(Sterilizer obj) throws ServerArchipelException {
		Sterilizer sterilizer = obj;
		storeAllSterilizerProcesses(sterilizer);
	} 
	
	@Override
	protected void actionsAfterStorePO(Sterilizer obj) throws ServerArchipelException {
		Sterilizer sterilizer = obj;
		storeAllSterilizerProcesses(sterilizer);
	}
	
	@Override
	public Sterilizer getSterilizerByCode(String sterilizerCode) throws ServerArchipelException { 
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		 
		try {
			 
			String sqlStatement = 	" select S.STERILIZER_ID, S.BUSINESSUNIT_ID from STERILIZER S WHERE S.CODE = ? "; 
			 
			stmt = con.prepareStatement(sqlStatement);
			
			int index = 1;
			stmt.setString(index++, sterilizerCode);
			rs = stmt.executeQuery();
			
			if (!rs.next()) throw new NoDataFoundException("No Sterilizer found for [sterilizerCode= " + sterilizerCode + "]" , "");
			Sterilizer s = new Sterilizer(rs.getLong(1));
			// Callers get just the sterilizer's ID and its business unit's ID (none when the row
			// has none), with nothing else loaded.
			long businessUnitID = rs.getLong(2);
			if (!rs.wasNull()) s.setBusinessUnit(new BusinessUnit(businessUnitID));
			return s;			
			
		}catch (Exception e) {		
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);			
		}			
	}
}// PDSterilizer
