/*
 * Maps rows of the BATCHJOB table to BatchJob objects and back over JDBC, always on the connection
 * handed out by Transaction. The constructor assigns the inherited CREATE, STORE, REMOVE, LOAD and
 * LOCK_AND_GET_UPD_INFO statements, and loadInfo and createOrStore bind parameters in exactly the
 * column order of those statements. The query methods list batch jobs by selection criteria, work
 * out the next batch number for a prefix, pick the newest open batch job that no other session
 * holds, and close batch jobs whose contents are all finished. Most query methods pass any
 * exception to ExceptionHandlerServer.handle and then return whatever they had built so far.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.scan.BatchJob;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDBatchJob extends PersistenceDelegate<BatchJob>
		implements
			IPDBatchJob
{
	/**
	 * Asked which batch jobs other sessions hold, both when picking a free batch job and when
	 * closing unused ones.
	 */
	private ServerSessionMgr serverSessionMgr;

	@Override
	public ArrayList<BatchJob> getCollection(SelectionCriteria sc) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<BatchJob> al = null;
		try
		{
			// The base query already ends in a WHERE clause, so the criteria are appended with
			// "and".
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = this.getSQLWhere(sc);

			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" and " + sqlWhere);
		
			stmt = con.prepareStatement(sqlStatement);
			// Parameters are bound only when criteria produced a where clause, and they come from
			// the same SelectionCriteria.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();

			
			// The fetch size only sets the initial capacity; the list still grows with every row
			// read.
			al = new ArrayList<BatchJob>(rs.getFetchSize());
			while (rs.next())
			{
				// Column 1 is the ID, so the other columns are read from index 2 onward.
				long id = rs.getLong(1);
				int index = 1;
				index++;
				BatchJob batchjob = new BatchJob(id);
			 	long plantID = rs.getLong(index++);
				// getLong returns 0 for SQL NULL, so wasNull is what tells a missing reference
				// apart from an ID of 0.
				if (rs.wasNull())
					batchjob.setPlant (null);
				else
					batchjob.setPlant (new Plant(plantID));
			 	long plantDepartmentID = rs.getLong(index++);
				if (rs.wasNull())
					batchjob.setPlantDepartment (null);
				else
					batchjob.setPlantDepartment (new PlantDepartment(plantDepartmentID));
			 	long workstationID = rs.getLong(index++);
				if (rs.wasNull())
					batchjob.setWorkstation (null);
				else
					batchjob.setWorkstation (new Workstation(workstationID));
			 	batchjob.setYear (rs.getInt(index++));
			 	batchjob.setBatchNumber (rs.getLong(index++));
			 	batchjob.setCreationDate (rs.getDate(index++));
			 	batchjob.setStatus (rs.getInt(index++));
			 	batchjob.setSystemUserID (rs.getLong(index++));
			 	batchjob.setTimestamp (rs.getTimestamp(index++));
			 	// Columns 11 and 12 come from the subqueries: the lowest workstation code among
			 	// contents with status 2, and the latest planned delivery date of all contents.
			 	batchjob.setUseAtWorkstation(rs.getString(index++));
				batchjob.setMaxDeliveryDate(rs.getDate(index++));
				al.add(batchjob);
			}
		}
		catch (Exception e)
		{
			// If handle returns, al is returned; it is null when the failure happened before the
			// result set was read.
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, BatchJob po) throws Exception
	{
		// stmt is expected to be prepared from LOAD, whose only parameter is the batch job ID.
		int index = 1;
		ResultSet rs = null;
		try
		{
			BatchJob batchjob = po;
			stmt.setLong(1, batchjob.getID());
			rs = stmt.executeQuery();
			// A missing row is reported as an SQLException carrying NO_DATA_FOUND as its vendor
			// code.
			if (!rs.next())
				throw new SQLException ("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	
   			// Only the ten columns of LOAD are read, so useAtWorkstation and maxDeliveryDate are
   			// left as they were on po.
   			index = 2;
			long plantID = rs.getLong(index++);
			if (rs.wasNull())
				batchjob.setPlant (null);
			else
				batchjob.setPlant (new Plant(plantID));
		 	long plantDepartmentID = rs.getLong(index++);
			if (rs.wasNull())
				batchjob.setPlantDepartment (null);
			else
				batchjob.setPlantDepartment (new PlantDepartment(plantDepartmentID));
		 	long workstationID = rs.getLong(index++);
			if (rs.wasNull())
				batchjob.setWorkstation (null);
			else
				batchjob.setWorkstation (new Workstation(workstationID));
		 	batchjob.setYear (rs.getInt(index++));
		 	batchjob.setBatchNumber (rs.getLong(index++));
		 	batchjob.setCreationDate (rs.getDate(index++));
		 	batchjob.setStatus (rs.getInt(index++));
		 	batchjob.setSystemUserID (rs.getLong(index++));
		 	batchjob.setTimestamp (rs.getTimestamp(index++));
		}
		finally
		{
			DbUtils.close(rs);
		}
	}
	/**
	 * Batch jobs have no detail data to load here, so this does nothing.
	 */
	@Override
	public void loadDetails(BatchJob po) throws ServerArchipelException
	{
	}

	/**
	 * Binds one statement for both insert and update. For create, parameter 1 is the new ID and
	 * the fields run from 2 to 10; for store, the fields run from 1 to 9 and the ID is bound as
	 * parameter 10 for the WHERE clause. The audit user is the sysUserID argument and the
	 * timestamp is always the current time, not the values held on po.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception
	{
		long id = 0;
		int index = 1;
		BatchJob batchjob = (BatchJob) po;

		if (createOperation)
		{
			try
			{
				// Any failure fetching the next ID is rethrown as an SQLException with the
				// localized "msgFail_to_get_nextID" message.
				id = getTableNextID(Transaction.getConnection(), "BATCHJOB");
			}
			catch(Exception ex)
			{
				throw new SQLException (this.getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			// The new ID is written onto the object before the insert runs.
			batchjob.setID(id);
			stmt.setLong(1, batchjob.getID());
			++index;
		}
		
		// Missing references are bound as NUMERIC NULL.
		if (batchjob.getPlant() == null)
			stmt.setNull(index, Types.NUMERIC);
		else
			stmt.setLong(index, batchjob.getPlant().getID());
		++index;
		if (batchjob.getPlantDepartment() == null)
			stmt.setNull(index, Types.NUMERIC);
		else
			stmt.setLong(index, batchjob.getPlantDepartment().getID());
		++index;
		if (batchjob.getWorkstation() == null)
			stmt.setNull(index, Types.NUMERIC);
		else
			stmt.setLong(index, batchjob.getWorkstation().getID());
		++index;
		stmt.setInt(index++, batchjob.getYear());
		stmt.setLong(index++, batchjob.getBatchNumber());
		stmt.setDate(index++, batchjob.getCreationDate());
		stmt.setInt(index++, batchjob.getStatus());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

		if (!createOperation)
		{
			stmt.setLong(index++, po.getID());
		}

		// An update that touches no row raises NO_DATA_FOUND; create returns the new ID, while
		// store gets back 0.
		int rows = stmt.executeUpdate();
		if (!createOperation && rows == 0)
			throw new SQLException ("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		return id;
	}

	@Override
	public long create(PreparedStatement stmt, BatchJob po, long sysUserID) throws Exception
	{
		return createOrStore(stmt, po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, BatchJob po, long sysUserID) throws Exception
	{
		createOrStore(stmt, po, sysUserID, false);
	}
	
	/**
	 * Returns twelve columns whose order getCollection depends on; the fixed filter on
	 * WORKSTATION_ID keeps only batch jobs with a workstation.
	 */
	private static String getSQLSelectAll()
	{
		String sql = "select A.BATCHJOB_ID, "
			+ "A.PLANT_ID, "
			+ "A.PLANTDEPARTMENT_ID, "
			+ "A.WORKSTATION_ID, "
			+ "A.YEAR, "
			+ "A.BATCHNUMBER, "
			+ "A.CREATIONDATE, "
			+ "A.STATUS, "
			+ "A.SYSTEMUSER_ID, "
			+ "A.TIMESTAMP, "
			+ "(SELECT min(W.CODE)"
			+ " FROM BATCHJOBCONTENT B, CUSTOMERPROCESSLIST C, CUSTOMERPROCESSLISTDETAIL D, WORKSTATION W"
			+ " WHERE B.BATCHJOB_ID = A.BATCHJOB_ID"
			+ " AND B.STATUS = 2 "
			+ " AND B.BATCHJOBCONTENT_ID = D.BATCHJOBCONTENT_ID"
			+ " AND D.CUSTOMERPROCESSLIST_ID = C.CUSTOMERPROCESSLIST_ID"
			+ " AND C.WORKSTATION_ID = W.WORKSTATION_ID), "
			
			+ "(SELECT MAX(E.PLANNEDDELIVERYDATE)"
			+ " FROM BATCHJOBCONTENT E WHERE E.BATCHJOB_ID = A.BATCHJOB_ID )"
			
			+ "from BATCHJOB A"
			+ " WHERE A.WORKSTATION_ID IS NOT NULL ";
			return sql; 
	}

	/**
	 * Ten columns in the order loadInfo reads them, keyed by a single ID parameter.
	 */
	private static String getSQLSelectOneRecord()
	{
		String sql = "select BATCHJOB_ID, "
			+ "PLANT_ID, "
			+ "PLANTDEPARTMENT_ID, "
			+ "WORKSTATION_ID, "
			+ "YEAR, "
			+ "BATCHNUMBER, "
			+ "CREATIONDATE, "
			+ "STATUS, "
			+ "SYSTEMUSER_ID, "
			+ "TIMESTAMP"
			+ " from BATCHJOB"
			+ " where BATCHJOB_ID = ?";
			return sql; 
	}

	/**
	 * getParams(10) supplies one placeholder for each of the ten listed columns.
	 */
	private static String getSQLInsert()
	{
		String sql =  "insert into BATCHJOB ("
			+ "BATCHJOB_ID, "
			+ "PLANT_ID, "
			+ "PLANTDEPARTMENT_ID, "
			+ "WORKSTATION_ID, "
			+ "YEAR, "
			+ "BATCHNUMBER, "
			+ "CREATIONDATE, "
			+ "STATUS, "
			+ "SYSTEMUSER_ID, "
			+ "TIMESTAMP )"
			+ " values ( "
			+ getParams(10) +
			" )";
			return sql; 
	}

	/**
	 * The ID is the last placeholder, which is why createOrStore binds it after the timestamp on
	 * store.
	 */
	private static String getSQLUpdate()
	{
		String sql =  "update BATCHJOB set "
			+ "PLANT_ID = ?, "
			+ "PLANTDEPARTMENT_ID = ?, "
			+ "WORKSTATION_ID = ?, "
			+ "YEAR = ?, "
			+ "BATCHNUMBER = ?, "
			+ "CREATIONDATE = ?, "
			+ "STATUS = ?, "
			+ "SYSTEMUSER_ID = ?, "
			+ "TIMESTAMP = ? "
			+ " where BATCHJOB_ID = ? ";
			return sql; 
	}

	private static String getSQLDelete()
	{
		return "delete from BATCHJOB where BATCHJOB_ID = ? ";
	}
	
	/**
	 * Locks the row with "for update" and returns its audit columns.
	 */
	private static String getLockAndGetUpdateInfo()
	{
		return "select SYSTEMUSER_ID, TIMESTAMP from BATCHJOB where BATCHJOB_ID = ? for update ";
	}


	/**
	 * Fills the inherited statement texts once per instance.
	 */
	public PDBatchJob()
	{
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	@Override
	public long getNextFreeBatchNumber( int prefix, long plantID ) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Default for a prefix with no batch numbers yet this year, e.g. prefix 12 gives 120001.
		long nextBatchNumber = prefix * 10000 + 1;
		try
		{
			// batch numbers of a prefix start with the prefix digits
			String sqlStatement = " select max(BATCHNUMBER)" +
			" from BATCHJOB  where CASTNUMBERASVARCHAR(BATCHNUMBER)  LIKE ?  and year = ? and plant_id = ? ";
		
			
			stmt = con.prepareStatement(sqlStatement);
			// Matches every batch number whose text starts with the prefix digits, in the current
			// year and given plant; a maximum of 120007 for prefix 12 yields 120008.
			stmt.setString(1, prefix + "%");
			stmt.setInt(2, ABSDateUtils.getYearNumber(new Date(System.currentTimeMillis())));
			stmt.setLong(3, plantID);
			rs = stmt.executeQuery();
			if (rs.next())
			{
				long max = rs.getLong(1);
				// max() returns NULL when no row matches, which getLong turns into 0, so the
				// default number is used.
				if (max > 0)
				{
					nextBatchNumber = max + 1;
				}
				else
				{
					nextBatchNumber = prefix * 10000 + 1;	
				}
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
		return nextBatchNumber;
	}


/**
 * Maps a property name to a column of alias A; only plantDepartment, status and plant are known,
 * any other name throws IllegalArgumentException.
 */
@Override
public String getDBColumnByProperty(String property)
{
	String dbTableANme = "A";
	
	if (property.equals("plantDepartment"))
		return dbTableANme + ".PLANTDEPARTMENT_ID";
	if (property.equals("status"))
		return dbTableANme + ".STATUS";
	if (property.equals("plant"))
		return dbTableANme + ".PLANT_ID";
	throw new IllegalArgumentException ("Wrong property : " + property);
}

@Override
public BatchJob getFirstFreeBatchJob(long plantDepartmentID, long workstationID) throws ServerArchipelException
{
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	try
	{
		// Looks for status 1 batch jobs of the current year; a positive workstationID must match
		// exactly, otherwise only rows with a NULL or 0 workstation qualify, and the newest ID
		// comes first.
		String sqlStatement = "select a.batchjob_id from batchjob a where a.plant_id = ? and a.plantdepartment_id = ? and a.year = ? and a.status = 1" + (workstationID>0 ? " and a.workstation_id = ? " : " and nvl(a.workstation_id, 0) = 0") + " order by a.batchjob_id desc ";
		stmt = con.prepareStatement(sqlStatement);

		// The plant comes from the session's business unit when it has one, else from the session
		// variable set by setPlantID, which defaults to -1.
		if (ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit() != null && 
				ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant() != null)
			stmt.setLong(1, ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant().getID());
		else
			stmt.setLong(1, getPlantID());
		stmt.setLong(2, plantDepartmentID);
		stmt.setInt(3, ABSDateUtils.getYearNumber(new Date(System.currentTimeMillis())));
		// The fourth placeholder exists only when the workstation filter was added to the SQL.
		if (workstationID > 0)
			stmt.setLong(4, workstationID);
		rs = stmt.executeQuery();
		while (rs.next())
		{
			BatchJob bj = new BatchJob(rs.getLong(1));
			// Rows held by another session are skipped; the first free one is loaded in full and
			// returned, and null means none was free.
			if (serverSessionMgr.isBatchJobLockedByAnotherSession(bj, ServerSessionMgr.getCurrentSession()))
				continue;
			loadInfo(bj);
			return bj;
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
	return null;
	   
}

	@Override
	public void cleanUpNotUsedAndNotClosedBatchJobs() throws ServerArchipelException
	{
		Connection con = null;
		PreparedStatement stmt = null;
		// Stays -1 when the session has no workstation, and that -1 is then bound in the
		// WORKSTATION_ID filter.
		long plantDepartmentID = -1;
		long workstationID = -1;

		try
		{
			con = Transaction.getConnection();
			plantDepartmentID = ServerSessionMgr.getCurrentSession()
					.getCurrentPlantDepartmentID();
			if (ServerSessionMgr.getCurrentSession().getWorkstation() != null)
				workstationID = ServerSessionMgr.getCurrentSession()
						.getWorkstation().getID();

			List<BatchJob> batches = serverSessionMgr
					.getBatchJobLockedByAnotherSession(ServerSessionMgr
							.getCurrentSession());
			StringBuilder sb = new StringBuilder("");


        	// Batch jobs held by other sessions are excluded by an inline ID list, e.g. IDs 5 and
        	// 9 give " and b.batchjob_id  not in ( 5, 9) ".
        	if (batches != null && !batches.isEmpty()) {
        		//  and b.batchjob_id  not in ( batchjob_id, batchjob_id, batchjob_id  )
        		sb.append(" and b.batchjob_id  not in ( ");
	        	Iterator<BatchJob> itBatches = batches.iterator();
	        	 int sizeBatches = batches.size(); 
	        	int idx = 1;
	        	 while(itBatches.hasNext()) {
	        		 BatchJob bj = itBatches.next();
	        		 sb.append (String.valueOf(bj.getID()));
	        		 // A comma is written only between IDs, never after the last one.
	        		 if (idx < sizeBatches)
	        		 {
	        			 sb.append(", ");
	        		 }
	        		 idx++;
	        	}
	        	 sb.append(") ");
        	}
        	String strLockedBatches = sb.toString();
			// Sets status 3 on the session's department and workstation batch jobs that are still
			// below status 3 and have no content below status 4.
			stmt = con
					.prepareStatement("update batchjob b"
							+ "    set b.status = ?, b.systemuser_id = ?, b.timestamp = ? "
							+ " where b.plantdepartment_id = ?" + "   "
							+ " and b.WORKSTATION_ID = ?" + "   "
							+ " and b.status < ?" + "   "
							+ " and not exists (select *" + "          "
							+ " from batchjobcontent bc"
							+ "          where bc.batchjob_id = b.batchjob_id"
							+ "          and bc.status < ?"
							+ ")" + strLockedBatches);

			// The binding order follows the placeholders: new status, user, time, department,
			// workstation, status limit, content status limit.
			int index = 1;
			stmt.setInt(index++, 3);
			stmt.setLong(index++, this.getSysUserID());
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, plantDepartmentID);
			stmt.setLong(index++, workstationID);
			stmt.setInt(index++, 3);
			stmt.setInt(index++, 4);
			stmt.executeUpdate();
		} catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		} finally
		{
			DbUtils.close(stmt);
		}
	}


	@Override
	public ArrayList<BatchJob> loadAllBatchJobs( SelectionCriteria sc ) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<BatchJob> list = null;
		// "0 = 0" lets the criteria be appended with AND whether or not any are present.
		String sqlStatement = "select A.BATCHJOB_ID, A.PLANT_ID, A.PLANTDEPARTMENT_ID, A.WORKSTATION_ID, A.YEAR, A.BATCHNUMBER, A.CREATIONDATE, A.STATUS, A.SYSTEMUSER_ID, A.TIMESTAMP" +
				" from BATCHJOB A where 0 = 0 " ;
		try
		{
			String sqlWhere = getSQLWhere( sc );
			if ( sqlWhere != null )
			{
				sqlStatement = sqlStatement.concat( " AND " + sqlWhere);
			}

			sqlStatement = sqlStatement.concat( " order by A.BATCHJOB_ID desc");

			stmt = con.prepareStatement( sqlStatement );
			if ( sqlWhere != null )
			{
				doBindVariables( stmt, sc );
			}
			rs = stmt.executeQuery();
			while (rs.next() )
			{
				// The list is created only on the first row, so an empty result returns null
				// rather than an empty list.
				if ( list == null )
				{
					list = new ArrayList<BatchJob>();
				}
				long id = rs.getLong( 1 );
				int index = 1;
				++index;
				BatchJob batchjob = new BatchJob( id );
				long plantID = rs.getLong( index++ );
				if ( rs.wasNull() )
				{
					batchjob.setPlant( null );
				}
				else
				{
					batchjob.setPlant( new Plant( plantID ) );
				}
				long plantDepartmentID = rs.getLong( index++ );
				if ( rs.wasNull() )
				{
					batchjob.setPlantDepartment (null);
				}
				else
				{
					batchjob.setPlantDepartment( new PlantDepartment( plantDepartmentID ) );
				}
				long workstationID = rs.getLong( index++ );
				if ( rs.wasNull() )
				{
					batchjob.setWorkstation( null );
				}
				else
				{
					batchjob.setWorkstation( new Workstation( workstationID ) );
				}
				batchjob.setYear( rs.getInt( index++ ) );
				batchjob.setBatchNumber( rs.getLong( index++ ) );
				batchjob.setCreationDate( rs.getDate( index++ ) );
				batchjob.setStatus( rs.getInt( index++ ) );
				batchjob.setSystemUserID( rs.getLong( index++ ) );
				batchjob.setTimestamp( rs.getTimestamp( index++ ) );
				list.add( batchjob );
			}
		}
		catch ( Exception e )
		{
			ExceptionHandlerServer.handle( e );
		}
		finally
		{
			// A failure while closing is also passed to the exception handler.
			try
			{
				DbUtils.close( rs, stmt );
			} catch ( Exception e )
			{
				ExceptionHandlerServer.handle( e );
			}

		}
		return list;
	}


	/**
	 * True when at least one content row of the batch job has status 1 or 2.
	 */
	@Override
	public boolean hasBatchJobContentsNewOrInProgress( long batchJobId ) throws ServerArchipelException
	{
		Connection con = null;
		PreparedStatement stmt = null;
		
		try
		{
			
			con = Transaction.getConnection();
			stmt = con.prepareStatement( "select bjc.batchjobcontent_id " +
					" from batchjobcontent bjc " +
					" where bjc.batchjob_id = ? " +
					" and bjc.status in (1, 2)"); 
					
			int index = 1;
			stmt.setLong(index++, batchJobId);
			ResultSet rs = stmt.executeQuery(); 
			if (rs.next())  return true;
			return false;
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(stmt);
		}
		// Reached only when handle returns after an exception.
		return false;
	}
	

	@Override
	public void setPlantID(long plantID)
	{
		// Kept as a session variable, so it applies to the current session and not to every
		// caller.
		setSessionVariable("plantID", plantID);
	}

	/**
	 * Returns -1 when no plant ID was stored for the session.
	 */
	private long getPlantID()
	{
		return getSessionVariableLongType("plantID", -1);
	}

}
