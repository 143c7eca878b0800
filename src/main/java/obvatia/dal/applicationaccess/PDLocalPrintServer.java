/*
 * Maps local print servers to and from the LOCALPRINTSERVER table and answers two lookups by print
 * server code. The constructor gives the inherited base its insert, update, delete, single-row
 * select and lock statements. create and store share createOrStore, which binds values in the
 * column order of those statements. getCollection fills in each server's plant through
 * genericLoadInfo, whereas loadInfo sets only the plant's ID. The two code lookups each run their
 * own query on the current transaction's connection.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.LocalPrintServer;
import obvatia.bl.plant.Plant;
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
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDLocalPrintServer extends PersistenceDelegate<LocalPrintServer> implements IPDLocalPrintServer {
	/**
	 * The statement fields the base class uses are set from the static SQL builders below.
	 */
	public PDLocalPrintServer() {
		CREATE 				= getSQLInsert();
		STORE 				= getSQLUpdate();
		REMOVE 				= getSQLDelete();
		LOAD 				= getSQLSelectOneRecord();		
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}
	
	@Override
	public ArrayList<LocalPrintServer> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<LocalPrintServer> al = null;
		try {
			String sqlStatement = getSQLSelectAll();
			// The select ends in "where 0=0" so generated conditions join with AND, and variables
			// are bound only when some were added.
			String sqlWhere 	= getSQLWhere(sc);
			if (sqlWhere != null){
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere != null){
				doBindVariables(stmt, sc);
			}	

			rs = stmt.executeQuery();

			al = new ArrayList<LocalPrintServer> (rs.getFetchSize());
			while (rs.next()) {
				// Columns are read in getSQLSelectAll's order, starting again at 1 for each row.
				int idx = 1;

				LocalPrintServer localprintserver = new LocalPrintServer(rs.getLong(idx++));
				localprintserver.setPlant(new Plant(rs.getLong(idx++)));
				// Each row's plant is passed to genericLoadInfo to fill it beyond its ID, which
				// loadInfo does not do.
				genericLoadInfo(localprintserver.getPlant());

				localprintserver.setCode(rs.getString(idx++));
				localprintserver.setDescription(rs.getString(idx++));
				localprintserver.setHostname(rs.getString(idx++));
				// A NULL port reads as 0, because getInt cannot return null.
				localprintserver.setWebsrvPort(rs.getInt(idx++));
				localprintserver.setSystemUserID(rs.getLong(idx++));
				localprintserver.setTimestamp(rs.getTimestamp(idx++));

				al.add(localprintserver);
			}
		}catch(Exception e){
			// Errors go to the shared handler; the result set and statement are closed in every
			// case.
			ExceptionHandlerServer.handle( e );
		}finally{DbUtils.close(rs, stmt);}
		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, LocalPrintServer localprintserver) throws SQLException {
		int idx = 1;
		ResultSet rs = null;
		try{
			stmt.setLong(1, localprintserver.getID());
			rs = stmt.executeQuery();
			if (rs.next()){
				// Column 1 is the ID the caller already set, so reading starts at 2, and the plant
				// gets only its ID.
				idx = 2;
				localprintserver.setPlant(new Plant(rs.getLong(idx++)));
				localprintserver.setCode(rs.getString(idx++));
				localprintserver.setDescription(rs.getString(idx++));
				localprintserver.setHostname(rs.getString(idx++));
				localprintserver.setWebsrvPort(rs.getInt(idx++));
				localprintserver.setSystemUserID(rs.getLong(idx++));
				localprintserver.setTimestamp(rs.getTimestamp(idx++));
			}else{
				// A missing row becomes an SQLException whose vendor code is NO_DATA_FOUND.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		}finally{DbUtils.close(rs);}
	}
	
	/**
	 * Left empty, so no detail data is read for a print server.
	 */
	@Override
	public void loadDetails(LocalPrintServer localprintserver) throws ServerArchipelException {
	}

	public long createOrStore(PreparedStatement stmt, LocalPrintServer localprintserver, long sysUserID, boolean createOperation) throws SQLException {
		long id = 0;
		int idx = 1;
		
		// Create draws a new ID and binds it as parameter 1; update keeps the object's ID.
		if (createOperation){
			try{
				 id = getTableNextID("LOCALPRINTSERVER");
			}catch(Exception ex){
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			localprintserver.setID(id);
			stmt.setLong(idx++, localprintserver.getID());			
		}else{
			id = localprintserver.getID();
		}
		// A plant is required, since a null plant throws NullPointerException here. Create binds 1
		// ID, 2 plant up to 8 timestamp; update binds 1 plant up to 7 timestamp, then 8 the WHERE
		// ID.
		stmt.setLong(idx++, localprintserver.getPlant().getID());
		stmt.setString(idx++, localprintserver.getCode());
		stmt.setString(idx++, localprintserver.getDescription());
		stmt.setString(idx++, localprintserver.getHostname());
		stmt.setInt(idx++, localprintserver.getWebsrvPort());
		stmt.setLong(idx++, sysUserID);
		// The stored timestamp is the current JVM time, not the object's.
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation){
			stmt.setLong(idx++, localprintserver.getID());	
		}
			
		int rows = stmt.executeUpdate();
		// An update matching no row is NO_DATA_FOUND; a create is not checked.
		if (!createOperation && rows == 0){
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		// Returns the new ID on create and the existing ID on update.
		return id;
	}

	@Override
	public long create(PreparedStatement stmt,LocalPrintServer localprintserver, long sysUserID) throws SQLException {
		return createOrStore(stmt, localprintserver, sysUserID, true);
	}


	@Override
	public void store(PreparedStatement stmt, LocalPrintServer localprintserver, long sysUserID) throws SQLException {
		createOrStore(stmt, localprintserver, sysUserID, false);		
	}
	private static String getSQLSelectAll(){
		return " select LOCALPRINTSERVER_ID, PLANT_ID, CODE, DESCRIPTION, HOSTNAME, WEBSRVPORTNUMBER, SYSTEMUSER_ID, TIMESTAMP "+
			   " from LOCALPRINTSERVER "+
			   " where 0=0" ;
	}

	private static String getSQLSelectOneRecord(){
		return " select LOCALPRINTSERVER_ID, PLANT_ID, CODE, DESCRIPTION, HOSTNAME, WEBSRVPORTNUMBER, SYSTEMUSER_ID, TIMESTAMP "+
		       " from LOCALPRINTSERVER "+
			   " where LOCALPRINTSERVER_ID = ? " ;
	}

	private static String getSQLInsert (){
		return " insert into LOCALPRINTSERVER "+ 
			   " (LOCALPRINTSERVER_ID, PLANT_ID, CODE, DESCRIPTION, HOSTNAME, WEBSRVPORTNUMBER, SYSTEMUSER_ID, TIMESTAMP ) "+
			   " values ( "+ getParams(8) + " )"; 
	}

	private static String getSQLUpdate (){
		return " update LOCALPRINTSERVER "+ 
			   " set PLANT_ID = ?, CODE = ?, DESCRIPTION = ?, HOSTNAME = ?, WEBSRVPORTNUMBER = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "+
			   " where LOCALPRINTSERVER_ID = ? ";
	}

	private static String getSQLDelete (){
		return " delete from LOCALPRINTSERVER where LOCALPRINTSERVER_ID = ? ";
	}

	private static String getLockAndGetUpdateInfo (){
		return " select SYSTEMUSER_ID, TIMESTAMP from LOCALPRINTSERVER where LOCALPRINTSERVER_ID = ? for update ";
	}
	
	
    /**
     * Returns the db-column, related to a propery. Needed when creating criteria;
     */	 
    @Override
    public String getDBColumnByProperty(String property){
	   // Names carry the class prefix and map to table-qualified columns; a null property throws
	   // NullPointerException.
	   if (property.equals("LocalPrintServer.code")){
		   return "LOCALPRINTSERVER.CODE";
	   }
	   else if (property.equals("LocalPrintServer.description")){
		   return "LOCALPRINTSERVER.DESCRIPTION";
	   }
	   else if (property.equals("LocalPrintServer.plant_id")){
		   return "LOCALPRINTSERVER.PLANT_ID";
	   }
	   else if (property.equals("LocalPrintServer.hostname")){
		   return "LOCALPRINTSERVER.HOSTNAME";
	   }
	   else if (property.equals("LocalPrintServer.websrvPort")){
		   return "LOCALPRINTSERVER.WEBSRVPORTNUMBER";
	   }
	   else{
		   // Unknown names throw IllegalArgumentException.
		   throw new IllegalArgumentException("Wrong property : " + property);
	   }
   }

    @Override
    public String getPlantFromLocalPrintServer(String localPrintServerCode) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The left join keeps a print server without a plant, which then yields the text "null
			// | null".
			String sqlStatement = "select p.code, p.name\n"+
					              "  from localprintserver lps\n"+
					              "  left outer join plant p\n"+
					              "    on lps.plant_id = p.plant_id\n"+
					              " where lps.code = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setString(1, localPrintServerCode);

			rs = stmt.executeQuery();
			// No print server with this code gives null.
			if (!rs.next()){
				return null;
			}
			else{
				// Joins plant code and name with " | ", so code P1 and name Main give "P1 | Main".
				return rs.getString(1)+" | "+rs.getString(2);
			}
		}catch(Exception e){
			ExceptionHandlerServer.handle( e );
		}finally{DbUtils.close(rs, stmt);}
		// Reached only when the handler returns instead of throwing.
		return null;
	}

	@Override
	public boolean isLocalPrintServerLinkedToWorkstations(String localPrintServerCode) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The subquery finds the print server's ID by code; with no such server it yields
			// NULL, and no workstation matches.
			String sqlStatement = "select 1 from workstation w where w.localprintserver_id = (select lps.localprintserver_id from localprintserver lps where lps.code = ?)";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setString(1, localPrintServerCode);

			rs = stmt.executeQuery();
			// True as soon as one workstation row exists; only the first row is checked.
			if (!rs.next()){
				return false;
			}
			else{
				return true;
			}
		}catch(Exception e){
			ExceptionHandlerServer.handle( e );
		}finally{DbUtils.close(rs, stmt);}
		// Reached only when the handler returns instead of throwing, and that case is reported as
		// not linked.
		return false;
	}

}//PDLocalPrintServer
