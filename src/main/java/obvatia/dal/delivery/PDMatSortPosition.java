/*
 * Reads and writes material sort positions in the MATSORTPOSITION table, each owned by a plant
 * department whose ID serves as the parent key. The constructor passes insert, update and delete
 * SQL to the PDPOChild base, and create and store fill the prepared statements they receive
 * through createOrStore. The read methods take their connection from Transaction.getConnection and
 * close only their own result set and statement, leaving the connection to the surrounding
 * transaction. Several lookups scope results to the plant department of the session's workstation,
 * and all read failures go to ExceptionHandlerServer.handle.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.MatSortPosition;
import obvatia.bl.plant.PlantDepartment;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dto.pal.response.CleanMatSortPositionDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDMatSortPosition extends PDPOChild<MatSortPosition> implements IPDMatSortPosition 
{

	/**
	 * Binds a single parameter, the row's MATSORTPOSITION_ID.
	 */
	private static final String SQL_DELETE = " delete from MATSORTPOSITION where MATSORTPOSITION_ID = ? ";		

	public PDMatSortPosition() 
	{
		// The SQL comes from static builders because super must run before any instance state
		// exists; LOAD is assigned afterwards with the single-record select.
		super(getSQLInsert(), getSQLUpdate(), SQL_DELETE);
		this.LOAD = getSQLSelectOneRecord(); 
	}
	
	@Override
	public ArrayList<MatSortPosition> loadAll(long parentID) throws ServerArchipelException 
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		ArrayList<MatSortPosition> al = new ArrayList<MatSortPosition>();
		try 
		{
			String sqlStatement = getSQLSelectAll();
			stmtLoadAll = con.prepareStatement(sqlStatement);
			stmtLoadAll.setLong(1, parentID);
			rs = stmtLoadAll.executeQuery();
			
			while (rs.next()) 
			{
				// Columns follow getSQLSelectAll, with the ID first; TIMESTAMP is column 7, so the
				// last read does not advance index.
				int index = 1;
				MatSortPosition matSortPosition = new MatSortPosition(rs.getLong(index++));
				matSortPosition.setPlantDepartment(new PlantDepartment(rs.getLong(index++)));
			    matSortPosition.setCode(rs.getString(index++));
			    matSortPosition.setIdCode(rs.getString(index++));
			    // ACTIVE is stored as "Y" or "N"; any other value, including null, reads as
			    // inactive.
			    matSortPosition.setActive("Y".equals(rs.getString(index++)));
			    matSortPosition.setSystemUserID(rs.getLong(index++));
			    matSortPosition.setTimestamp(rs.getTimestamp(index));
				al.add(matSortPosition);
			}			
		} 
		catch (Exception e) 
		{
			// If the handler returns instead of throwing, the rows read before the failure are
			// still returned.
			ExceptionHandlerServer.handle(e);			
		}
		finally 
		{
			DbUtils.close(rs, stmtLoadAll);
		}
		return al;				
	}

	@Override
	public void load(MatSortPosition matSortPosition) throws ServerArchipelException 
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try 
		{
			String sqlStatement = getSQLSelectOneRecord();
			stmt = con.prepareStatement(sqlStatement);
			// The single-record select omits the ID column, so index 1 here is PLANTDEPARTMENT_ID,
			// not the ID as in loadAll.
			stmt.setLong(1, matSortPosition.getID());
			rs = stmt.executeQuery();
			if (rs.next()) 
			{
				int index = 1;		
				matSortPosition.setPlantDepartment(new PlantDepartment(rs.getLong(index++)));
				matSortPosition.setCode(rs.getString(index++));
				matSortPosition.setIdCode(rs.getString(index++));
				matSortPosition.setActive("Y".equals(rs.getString(index++)));
				matSortPosition.setSystemUserID(rs.getLong(index++));
				matSortPosition.setTimestamp(rs.getTimestamp(index));
			}
			else 
			{
				// A missing row is raised as an SQLException carrying NO_DATA_FOUND as its vendor
				// code; being inside the try, it reaches the same handler as other failures.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			
		} catch (Exception e) 
		  {
			ExceptionHandlerServer.handle(e);
		  } 
		  finally 
		  {
			 DbUtils.close(rs, stmt);
		  }
	}

	
	/**
	 * Parameter layout differs by mode: on create the ID is bound first, giving ID, department,
	 * CODE, IDCODE, ACTIVE, user, TIMESTAMP at positions 1 to 7; on update the six data columns
	 * take positions 1 to 6 and the ID goes to 7 for the WHERE clause.
	 */
	public long createOrStore(PreparedStatement stmt, long parentID, MatSortPosition matSortPosition, long sysUserID,
			boolean createOperation) throws SQLException 
	{
		long id = 0;
		int index = 1;
		if (createOperation) 
		{
			try 
			{
				// A new ID is drawn for the table; any failure here is rethrown as an SQLException
				// with a localized message.
				id = getTableNextID("MATSORTPOSITION");
			}
			catch (Exception ex) 
			{
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			// The new ID is set on the object before binding, so the caller's object holds it once
			// the insert succeeds.
			matSortPosition.setID(id);
			stmt.setLong(index++, matSortPosition.getID());
		}
		// PLANTDEPARTMENT_ID is taken from parentID, not from the object's own plant department.
		stmt.setLong(index++, parentID);
		stmt.setString(index++, matSortPosition.getCode());
		stmt.setString(index++, matSortPosition.getIdCode());
		stmt.setString(index++, matSortPosition.isActive() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		// TIMESTAMP is always the server's current time at save, not the object's timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation) 
		{
		   stmt.setLong(index, matSortPosition.getID());
		}
		int rows = stmt.executeUpdate();
	    if (!createOperation) 
	    {
			// Only updates check the row count: zero rows means no row has that ID and is reported
			// as NO_DATA_FOUND.
			if (rows == 0) 
			{
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		}		
		// On store this is the existing ID, which store discards.
		return matSortPosition.getID();
	}

	@Override
	public long create(PreparedStatement stmt, long parentID, MatSortPosition matSortPosition, long sysUserID) throws SQLException 
	{
		return createOrStore(stmt, parentID, matSortPosition, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, long parentID, MatSortPosition matSortPosition, long sysUserID) throws SQLException 
	{
		createOrStore(stmt, parentID, matSortPosition, sysUserID, false);
	}
	
	/**
	 * Rows are filtered by parent department, and the column order matches what loadAll reads.
	 */
	private static String getSQLSelectAll() 
	{
		return
			 " select MATSORTPOSITION_ID, PLANTDEPARTMENT_ID, CODE, IDCODE, ACTIVE, SYSTEMUSER_ID, TIMESTAMP " 
		   + "   from MATSORTPOSITION"
		   + "   where PLANTDEPARTMENT_ID = ? ";
	}
	
	private static String getSQLSelectOneRecord() 
	{
		return
			" select PLANTDEPARTMENT_ID, CODE, IDCODE, ACTIVE, SYSTEMUSER_ID, TIMESTAMP " + 
			"  	from MATSORTPOSITION" + 
			"   where MATSORTPOSITION_ID = ? ";
	}
	
	private static String getSQLInsert() 
	{
		// Column order matches the create binding in createOrStore, with the ID first.
		return  " insert into MATSORTPOSITION (MATSORTPOSITION_ID, PLANTDEPARTMENT_ID, CODE, IDCODE, ACTIVE, SYSTEMUSER_ID, TIMESTAMP) " 
		+ " values (" + getParams(7) + ")";
	}	

	private static String getSQLUpdate() 
	{
		// The ID is last so that update binding can follow insert order without the leading ID.
		return
			"update MATSORTPOSITION " + 
			" 	set PLANTDEPARTMENT_ID = ?, CODE = ?, IDCODE = ?, ACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?" + 
			"  where MATSORTPOSITION_ID = ? ";
	}

	@Override
	public long getParentID(PersistentObject po) 
	{
		MatSortPosition matSortPosition = (MatSortPosition) po;
		// Requires the position to have a plant department set.
		return matSortPosition.getPlantDepartment().getID();
	}

	@Override
	public String getErrorMessage(PersistentObject po) 
	{
		MatSortPosition matSortPosition = (MatSortPosition) po;
		// Builds a localized message naming the position by its CODE and IDCODE.
		return getResourceBundle().getString("mat_sort_position") + " " + matSortPosition.getCode() + " " + matSortPosition.getIdCode()
			+  " " + getResourceBundle().getString("cannot_be_saved_1");
	}

	@Override
	public List<CleanMatSortPositionDTO> getAllMatSortPositions() throws ServerArchipelException 
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<CleanMatSortPositionDTO> matSortPositions = new ArrayList<CleanMatSortPositionDTO>();
		int index = 1;
		try  
		{			
			// Produces one row per position and content entry; the outer joins keep positions with
			// no contents, whose container code comes back null. Per container it counts the
			// content rows and sums item weights, taking the product-size theoretical weight but
			// falling back to the product's when the size weight is missing or zero, so an item
			// with size weight 0 and product weight 2.5 adds 2.5.
			String sqlStatement = 
				"select MSP.CODE," +
					"\r\n       C.PRIMARYID," +
					"\r\n       (select count(1)" +
					"\r\n          from MATCARRYUNITCONTENTS MCUC" + 
					"\r\n         where MCUC.CONTAINER_ID = MSPC.CONTAINER_ID)," + 
					"\r\n       (select sum(case" + 
					"\r\n                     when PS.THEORETICALWEIGHT is null or PS.THEORETICALWEIGHT = 0 then" + 
					"\r\n                      P.THEORETICALWEIGHT" + 
					"\r\n                     else" + 
					"\r\n                      PS.THEORETICALWEIGHT" + 
					"\r\n                   end)" + 
					"\r\n          from MATCARRYUNITCONTENTS MCUC, PRODUCT P, UNIQUEITEM UI" + 
					"\r\n          left outer join PRODUCTSIZE PS" + 
					"\r\n            on PS.PRODUCT_ID = UI.PRODUCT_ID" + 
					"\r\n           and PS.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID" + 
					"\r\n         where P.PRODUCT_ID = UI.PRODUCT_ID" + 
					"\r\n           and UI.UNIQUEITEM_ID = MCUC.UNIQUEITEM_LINK_ID" + 
					"\r\n           and MCUC.CONTAINER_ID = MSPC.CONTAINER_ID)" + 
					"\r\n  from MATSORTPOSITION MSP" + 
					"\r\n  left outer join MATSORTPOSITIONCONTENTS MSPC" + 
					"\r\n    on MSPC.MATSORTPOSITION_ID = MSP.MATSORTPOSITION_ID" + 
					"\r\n  left outer join CONTAINER C" + 
					"\r\n    on C.CONTAINER_ID = MSPC.CONTAINER_ID" + 
					"\r\n where MSP.PLANTDEPARTMENT_ID = ?" + 
					"\r\n order by MSP.CODE";
			
			stmt = con.prepareStatement(sqlStatement);
			// The department filter comes from the session's workstation, not from a parameter.
			stmt.setLong(index, getSession().getWorkstation().getPlantDepartment().getID());
			rs = stmt.executeQuery();	
			while (rs.next()) 
			{
				index = 1;
				CleanMatSortPositionDTO cLeanMatSortPositionDTO = new CleanMatSortPositionDTO(); 
				cLeanMatSortPositionDTO.setPositionCode(rs.getString(index++));
				cLeanMatSortPositionDTO.setMatCarryUnitIDCode(rs.getString(index++));
				// Per JDBC, an SQL null reads as 0 from getLong and 0.0 from getDouble, so a
				// position with no contents reports 0 items and weight 0.0.
				cLeanMatSortPositionDTO.setItems(rs.getLong(index++));
				cLeanMatSortPositionDTO.setWeight(rs.getDouble(index));
				matSortPositions.add(cLeanMatSortPositionDTO);
			}			
		} 
		catch (Exception e) 
		{
			ExceptionHandlerServer.handle(e);
		}
	    finally 
	    {
		    DbUtils.close(rs, stmt);
	    }
		return matSortPositions;
	}

	@Override
	public MatSortPosition getMatSortPositionForContainerID(long containerID) throws ServerArchipelException 
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MatSortPosition matSortPosition = null;
		int index = 1;
		try  
		{			
			// When several positions hold the container, only the first row returned is used.
			String sqlStatement = 
				 "select MSP.MATSORTPOSITION_ID, MSP.CODE, MSP.ACTIVE, MSP.PLANTDEPARTMENT_ID" + 
				 "\r\n  from MATSORTPOSITION MSP, MATSORTPOSITIONCONTENTS MSPC" + 
				 "\r\n where MSPC.MATSORTPOSITION_ID = MSP.MATSORTPOSITION_ID" + 
				 "\r\n   and MSPC.CONTAINER_ID = ?";					
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(index, containerID);
			rs = stmt.executeQuery();	
			
			if (rs.next()) 
			{
				index = 1;					
				matSortPosition = new MatSortPosition(rs.getLong(index++));
				matSortPosition.setCode(rs.getString(index++));
				matSortPosition.setActive("Y".equals(rs.getString(index++)));
				// The column order here differs from the table selects: the department comes last.
				matSortPosition.setPlantDepartment(new PlantDepartment(rs.getLong(index)));					
			}			
		} 
		catch (Exception e) 
		{
			ExceptionHandlerServer.handle(e);
		}
	    finally 
	    {
		    DbUtils.close(rs, stmt);
	    }
		// Null when no position holds the container, or when an error was handled.
		return matSortPosition;
	}
	
	@Override
	public MatSortPosition getMatSortPositionByIDCode(String scannedIDCode) throws ServerArchipelException 
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MatSortPosition matSortPosition = null;
		int index = 1;
		try  
		{			
			// Limited to the workstation's department, so an IDCODE that exists only in another
			// department yields null.
			String sqlStatement = 
				 "select MSP.MATSORTPOSITION_ID, MSP.CODE, MSP.ACTIVE" + 
				 "\r\n  from MATSORTPOSITION MSP" + 
				 "\r\n where MSP.IDCODE = ?" + 
				 "\r\n   and MSP.PLANTDEPARTMENT_ID = ?";					
			stmt = con.prepareStatement(sqlStatement);
			stmt.setString(index++, scannedIDCode);
			stmt.setLong(index, getSession().getWorkstation().getPlantDepartment().getID());
			rs = stmt.executeQuery();	
			
			if (rs.next()) 
			{
				index = 1;					
				matSortPosition = new MatSortPosition(rs.getLong(index++));
				matSortPosition.setCode(rs.getString(index++));
				// Only ID, CODE and ACTIVE are filled; the plant department is left unset.
				matSortPosition.setActive("Y".equals(rs.getString(index)));					
			}			
		} 
		catch (Exception e) 
		{
			ExceptionHandlerServer.handle(e);
		}
	    finally 
	    {
		    DbUtils.close(rs, stmt);
	    }
		return matSortPosition;
	}
	
	@Override
	public MatSortPosition getMatSortPositionByID(long matSortPositionID) throws ServerArchipelException 
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MatSortPosition matSortPosition = null;
		int index = 1;
		try  
		{			
			// Matching the ID alone is not enough: the row must also belong to the workstation's
			// department.
			String sqlStatement = 
				 "select MSP.CODE, MSP.ACTIVE" + 
				 "\r\n  from MATSORTPOSITION MSP" + 
				 "\r\n where MSP.MATSORTPOSITION_ID = ?" + 
				 "\r\n   and MSP.PLANTDEPARTMENT_ID = ?";					
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(index++, matSortPositionID);
			stmt.setLong(index, getSession().getWorkstation().getPlantDepartment().getID());
			rs = stmt.executeQuery();	
			
			if (rs.next()) 
			{
				index = 1;					
				// The ID comes from the argument because the select does not return it.
				matSortPosition = new MatSortPosition(matSortPositionID);
				matSortPosition.setCode(rs.getString(index++));
				matSortPosition.setActive("Y".equals(rs.getString(index)));					
			}			
		} 
		catch (Exception e) 
		{
			ExceptionHandlerServer.handle(e);
		}
	    finally 
	    {
		    DbUtils.close(rs, stmt);
	    }
		return matSortPosition;
	}

}
