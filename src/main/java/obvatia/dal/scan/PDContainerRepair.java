/*
 * Maps rows of the CONTAINERREPAIR table to ContainerRepair objects and back. The constructor puts
 * the insert, delete, update and select-by-ID SQL in the inherited statement fields. create and
 * store both bind through createOrStore, whose bind order must match those strings, and loadInfo
 * fills an existing object from the select. getCollection runs its own filtered query. Repair
 * type, business unit, creation user and container come back as objects that carry only their IDs.
 */
package obvatia.dal.scan;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.delivery.Container;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.ContainerRepair;
import obvatia.bl.scan.RepairType;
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
public class PDContainerRepair extends PersistenceDelegate<ContainerRepair> implements IPDContainerRepair
{
	public PDContainerRepair()
	{

		// Ten placeholders in column order: the ID first, then the nine data and audit columns
		// that createOrStore binds at positions 2 to 10.
		CREATE = "insert into CONTAINERREPAIR (CONTAINERREPAIR_ID, REPAIRTYPE_ID, BUSINESSUNIT_ID, STARTTIMESTAMP, DURATION, "
				+ "  \t\t\t\t \t\t\t\t\t\t\t\t\tQUANTITY, CREATIONUSER_ID, CONTAINER_ID, SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(10) + ")";

		REMOVE = "delete from CONTAINERREPAIR where CONTAINERREPAIR_ID = ? ";

		// The key sits last, so on update createOrStore binds the nine set columns at 1 to 9 and
		// the ID at 10.
		STORE = "update CONTAINERREPAIR CR "
				+ "\t\tset CR.REPAIRTYPE_ID = ?, CR.BUSINESSUNIT_ID = ?, CR.STARTTIMESTAMP = ?, CR.DURATION = ?, CR.QUANTITY = ?, "
				+ "  \t\t\tCR.CREATIONUSER_ID = ?, CR.CONTAINER_ID = ?, CR.SYSTEMUSER_ID = ?, CR.TIMESTAMP = ? "
				+ " where CONTAINERREPAIR_ID = ? ";

		// The ID is the only parameter and is not among the selected columns, so loadInfo reads
		// the nine values from column 1 onward.
		LOAD = "select CR.REPAIRTYPE_ID, CR.BUSINESSUNIT_ID, CR.STARTTIMESTAMP, CR.DURATION, "
				+ "       CR.QUANTITY, CR.CREATIONUSER_ID, CR.CONTAINER_ID, CR.SYSTEMUSER_ID, CR.TIMESTAMP "
				+ "  from CONTAINERREPAIR CR " + " where CR.CONTAINERREPAIR_ID = ? ";
	}

	@Override
	public ArrayList<ContainerRepair> getCollection(SelectionCriteria sc) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContainerRepair> al = new ArrayList<ContainerRepair>();

		try
		{
			String sqlStatement = "select CR.CONTAINERREPAIR_ID, CR.REPAIRTYPE_ID, CR.BUSINESSUNIT_ID, CR.STARTTIMESTAMP, CR.DURATION, "
					+ "       CR.QUANTITY, CR.CREATIONUSER_ID, CR.CONTAINER_ID, CR.SYSTEMUSER_ID, CR.TIMESTAMP "
					+ "  from CONTAINERREPAIR CR ";

			// An always-true condition, so the criteria clause can be appended with a leading and
			// whether or not it exists.
			sqlStatement += " where 0 = 0 ";

			String sqlWhere = getSQLWhere(sc);

			if (sqlWhere != null)
			{
				sqlStatement = sqlStatement.concat(" and " + sqlWhere);
			}

			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			// Bind the parameters of the selection criteria
			if (sqlWhere != null)
			{
				// Criteria parameters start at position 1 because the base query has no
				// placeholders of its own.
				doBindVariables(idx, stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next())
			{
				int index = 1;

				// Columns are read in select order with the ID first. getLong yields 0 for SQL
				// NULL and no wasNull check follows, so a NULL foreign key becomes an object with
				// ID 0.
				ContainerRepair containerRepair = new ContainerRepair(rs.getLong(index++)); 
				containerRepair.setRepairType(new RepairType(rs.getLong(index++)));
				containerRepair.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
				containerRepair.setStartTimestamp(rs.getTimestamp(index++));
				containerRepair.setDuration(rs.getInt(index++));
				containerRepair.setQuantity(rs.getInt(index++));
				containerRepair.setCreationUser(new SysUserProfile(rs.getLong(index++)));
				containerRepair.setContainer(new Container(rs.getLong(index++)));
				containerRepair.setSystemUserID(rs.getLong(index++));
				containerRepair.setTimestamp(rs.getTimestamp(index++));

				al.add(containerRepair);
			}
		} catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		} finally
		{
			DbUtils.close(rs, stmt);
		}

		return (al);
	}

	@Override
	public long create(PreparedStatement stmt, ContainerRepair containerRepair, long sysUserID) throws Exception
	{
		return createOrStore(stmt, containerRepair, sysUserID, true);
	}
	
	@Override
	public void store(PreparedStatement stmt, ContainerRepair containerRepair, long sysUserID) throws Exception
	{
		createOrStore(stmt, containerRepair, sysUserID, false);
	}

	/**
	 * On create the new ID is bound at position 1, so the data columns follow from 2. On store
	 * they start at 1 and the ID is bound last for the where clause. Repair type, business unit,
	 * creation user and container must be non-null, since getID is called on each.
	 */
	private long createOrStore(PreparedStatement stmt, ContainerRepair containerRepair, long sysUserID, boolean createOperation) throws Exception
	{
		int index = 1;

		if (createOperation)
		{
			try
			{
				// The fetched ID is written into the object before the insert runs, so the object
				// keeps it even if the insert fails. A failure to fetch it is rethrown as an
				// SQLException with a resource-bundle message.
				containerRepair.setID(getTableNextID(Transaction.getConnection(), "CONTAINERREPAIR"));
			} catch (Exception ex)
			{
				throw new SQLException(this.getResourceBundle().getString("msgFail_to_get_nextID"));
			}

			stmt.setLong(index++, containerRepair.getID());
		}
				
		stmt.setLong(index++, containerRepair.getRepairType().getID());		
		stmt.setLong(index++, containerRepair.getBusinessUnit().getID());
		stmt.setTimestamp(index++, containerRepair.getStartTimestamp());
		stmt.setInt(index++, containerRepair.getDuration());
		stmt.setInt(index++, containerRepair.getQuantity());
		stmt.setLong(index++, containerRepair.getCreationUser().getID());
		stmt.setLong(index++, containerRepair.getContainer().getID());
		// The audit user comes from the argument, not from the object, and the audit timestamp is
		// always the current server time.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));

		// On update the ID is bound to the where clause
		if (!createOperation)
			stmt.setLong(index, containerRepair.getID());

		int rows = stmt.executeUpdate();
		// An update that matched no row means the ID no longer exists, and it is reported as
		// NO_DATA_FOUND. Inserts are not checked.
		if (!createOperation && rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

		return containerRepair.getID();
	}
	
	@Override
	public void loadInfo(PreparedStatement stmt, ContainerRepair containerRepair) throws Exception
	{
		int index = 1;

		stmt.setLong(index++, (containerRepair.getID()));

		ResultSet rs = null;

		try
		{
			rs = stmt.executeQuery();

			// A missing row is reported as NO_DATA_FOUND and leaves the object unchanged.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

			index = 1;

			containerRepair.setRepairType(new RepairType(rs.getLong(index++)));			
			containerRepair.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
			containerRepair.setStartTimestamp(rs.getTimestamp(index++));
			containerRepair.setDuration(rs.getInt(index++));
			containerRepair.setQuantity(rs.getInt(index++));
			containerRepair.setCreationUser(new SysUserProfile(rs.getLong(index++)));
			containerRepair.setContainer(new Container(rs.getLong(index++)));
			containerRepair.setSystemUserID(rs.getLong(index++));
			containerRepair.setTimestamp(rs.getTimestamp(index++));
		} finally
		{
			// Only the result set is closed; the statement was passed in and stays with the
			// caller.
			DbUtils.close(rs);
		}
	}

}
