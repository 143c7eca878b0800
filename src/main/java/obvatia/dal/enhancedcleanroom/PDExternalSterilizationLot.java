/*
 * Reads and writes external sterilization lot rows in the EXTERNALSTERILIZATIONLOT table for the
 * shared persistence-delegate base class. The constructor gives the base class its insert, update,
 * delete, single-row load and lock SQL. Both create and store go through createOrStore, which
 * binds values in the column order of those statements. getCollection builds a filtered query: it
 * takes the status, creation-date range and customer-number conditions out of the selection
 * criteria, keeps the dates and customer number as session variables, adds their predicates and
 * binds them ahead of the remaining generic criteria. Row mappers read columns by position, so
 * they must match their select lists.
 */
package obvatia.dal.enhancedcleanroom;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.enhancedcleanroom.ExternalSterilizationLot;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDExternalSterilizationLot extends PersistenceDelegate<ExternalSterilizationLot> implements IPDExternalSterilizationLot {
	
	/**
	 * The base class runs these statements, and the column order in each is the positional order
	 * that createOrStore binds and loadInfo reads.
	 */
	public PDExternalSterilizationLot(){

		CREATE = getSQLInsert();

		STORE = getSQLUpdate();

		REMOVE = getSQLDelete();

		LOAD = getSQLSelectOneRecord();

		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}
		
	/**
	 * This method retrieves a list of {@link ExternalSterilizationLot} items filtered by the specified {@code SelectionCriteria} object.
	 * @param sc Object with filter criteria.
	 * @return ArrayList integrated by the SterilizationLot instances.
	 * @throws ServerArchipelException
	 */
	@Override
    public ArrayList<ExternalSterilizationLot> getCollection(SelectionCriteria sc) throws ServerArchipelException 
	{

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ExternalSterilizationLot> al = null;
		String sqlWhere = " ";
		
		int statusOpen = -1;
		int statusClosed = -1;
		int statusActive = -1;

		// Clearing these first stops values left by an earlier call from adding stale predicates
		// when the current criteria do not set them.
		removeSessionVariable("fromcreationDate");
		removeSessionVariable("tocreationDate");
		removeSessionVariable("customerNumber");
		// Each special condition is removed from sc once it is read, so getSQLWhere and
		// doBindVariables see only the generic conditions.
		if (sc != null)
		{
			// extract the status value which is a special case
			
			SelectionCriteria.ConditionObject co = sc.getConditionForField(
					"statusOpen");
			if (co != null)
			{
				// The condition value must be an Integer. The -1 default marks the status filter
				// as absent.
				statusOpen = ((Integer) co.value).intValue();
				sc.removeCondition(co);
			}
			
			co = sc.getConditionForField(
					"statusClosed");
			if (co != null)
			{
				statusClosed = ((Integer) co.value).intValue();
				sc.removeCondition(co);
			}
			
			co = sc.getConditionForField(
					"statusActive");
			if (co != null)
			{
				statusActive = ((Integer) co.value).intValue();
				sc.removeCondition(co);
			}
			
			co = sc.getConditionForField("fromcreationDate");
			if (co != null)
			{
				setSessionVariable("fromcreationDate", co.value);
				sc.removeCondition(co);
			}
			
			co = sc.getConditionForField("tocreationDate");
			if (co != null)
			{
				setSessionVariable("tocreationDate", co.value);
				sc.removeCondition(co);
			}
			
			co = sc.getConditionForField("customerNumber");
			if (co != null)
			{
				setSessionVariable("customerNumber", co.value);
				sc.removeCondition(co);
			}
		}
		if (statusOpen >= 0 || statusClosed >= 0 || statusActive >= 0)
		{
			// The statuses are written into the SQL rather than bound. For example, statusOpen 0
			// and statusActive 2 give " And STATUS in ( -1 , 0, 2)". The leading -1 keeps the list
			// well formed for any combination of statuses.
			sqlWhere = " And STATUS in ( -1 " + (statusOpen>=0?", " +  statusOpen:"") + (statusClosed>=0?", " +  statusClosed:"") + (statusActive>=0?", " +  statusActive:"")+ ")";
		}
		try
		{
			String sqlStatement = getSQLSelectAll();
			String sqlWhereBindings = getSQLWhere(sc);
			// Predicates are appended in this order: from-date, to-date, customer number, then the
			// generic criteria. The binding steps below must follow the same order.
			if(getSessionVariable("fromcreationDate") != null)
				sqlWhere = sqlWhere + " And CREATIONDATE >= ? ";
			if(getSessionVariable("tocreationDate") != null)
				sqlWhere = sqlWhere + " And CREATIONDATE <= ? ";
			
			// The subquery returns the customer's STERILIZATIONEXPIRATIONPERIOD, which is used as
			// a 1-based position into STERILIZATIONLOTTYPE. A lot matches only when the character
			// at that position is 'Y'. For example, a period of 3 and a lot type of 'NNYN' give
			// 'Y', so the lot is included.
			if(getSessionVariable("customerNumber") != null)
				sqlWhere = sqlWhere + " AND SUBSTR( E.STERILIZATIONLOTTYPE, (\r\n" + 
											"select CIF.STERILIZATIONEXPIRATIONPERIOD from CUSTOMER c join CUSTOMEREXTRAINFO CIF on CIF.CUSTOMER_ID=C.CUSTOMER_ID\r\n" + 
											"where C.CUSTOMERNUMBER = ? ), 1 ) = 'Y' ";
									
			if (sqlWhereBindings != null)
				sqlWhere = sqlWhere + " AND " + sqlWhereBindings;
			
			sqlStatement = sqlStatement.concat(sqlWhere);

			stmt = con.prepareStatement(sqlStatement);

			// Placeholders are numbered from 1 in the order their predicates were appended. The
			// generic criteria bind from whatever index follows the last special filter.
			int indexBinding = 1;
			if(getSessionVariable("fromcreationDate") != null)
				stmt.setDate(indexBinding++, (Date) getSessionVariable("fromcreationDate"));
			
			if(getSessionVariable("tocreationDate") != null)
				stmt.setDate(indexBinding++, (Date) getSessionVariable("tocreationDate"));
				
			
			if(getSessionVariable("customerNumber") != null)
				stmt.setLong(indexBinding++, (Long) getSessionVariable("customerNumber"));
			
			if (sqlWhere != null)
				doBindVariables(indexBinding++, stmt, sc);
			
			rs = stmt.executeQuery();

			// The fetch size only sets the starting capacity. The list grows as rows are added.
			al = new ArrayList<ExternalSterilizationLot>(rs.getFetchSize());

			while (rs.next())
			{
				ExternalSterilizationLot externalSterilizationLot = createExternalSterilizationLotFromRS(rs);
				al.add(externalSterilizationLot);
			}

		}
		catch (Exception e)
		{
			// If the handler returns instead of throwing, the method returns null when the failure
			// came before the list was built, or a partial list otherwise.
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}

		return al;
	}
	
	/**
	 * Binds the lot's ID to the LOAD statement and fills the given object in place. When no row
	 * matches, it throws SQLException with NO_DATA_FOUND.
	 */
	@Override
    public void loadInfo(PreparedStatement stmt, ExternalSterilizationLot externalSterilizationLot) throws SQLException
	{
		int index = 1;
		ResultSet rs = null;

		try
		{
			stmt.setLong(1, externalSterilizationLot.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
			{
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}

			// Column 1 is the ID, which the object already holds, so reading starts at column 2 in
			// the order of getSQLSelectOneRecord.
			index = 2;

			externalSterilizationLot.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
			externalSterilizationLot.setLotNumber(rs.getString(index++));
			externalSterilizationLot.setCreationDate(rs.getDate(index++));
			externalSterilizationLot.setCreationUser(new SysUserProfile(rs.getLong(index++)));
			externalSterilizationLot.setStatus(rs.getInt(index++));
			externalSterilizationLot.setSterilizationDate(rs.getDate(index++));
			externalSterilizationLot.setSystemUserID(rs.getLong(index++));
			externalSterilizationLot.setTimestamp(rs.getTimestamp(index++));
			externalSterilizationLot.setSterilizationLotType(rs.getString(index++));
			
		}
		finally
		{
			DbUtils.close(rs);
		}
	}

	/**
	 * Only the creation user gets further loading. The row mappers set it with just its ID, and
	 * genericLoadInfo fills in the rest.
	 */
	@Override
    public void loadDetails(ExternalSterilizationLot externalSterilizationLot) throws ServerArchipelException
	{
		if (externalSterilizationLot.getCreationUser() != null)
		{
			genericLoadInfo(externalSterilizationLot.getCreationUser());
		}

	}
	
	/**
	 * On insert, the ID is bound first and the nine data columns follow. On update, the nine data
	 * columns come first and the ID is bound last for the WHERE clause, so both uses bind ten
	 * parameters. Returns the new ID on create and 0 on store. An update that changes no rows
	 * raises NO_DATA_FOUND.
	 */
	public long createOrStore(PreparedStatement stmt, ExternalSterilizationLot externalSterilizationLot, long sysUserID, boolean createOperation)
			throws SQLException
	{
		long id = 0;
		int index = 1;
		int rows;

		if (createOperation)
		{
			try
			{
				// Any failure to get the next ID becomes a SQLException with the localized
				// message. The new ID is set on the object before binding, so the caller's
				// instance carries it.
				id = getTableNextID("EXTERNALSTERILIZATIONLOT");
			}
			catch (Exception ex)
			{
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			externalSterilizationLot.setID(id);
			stmt.setLong(index++, externalSterilizationLot.getID());
		}

		// The business unit and the creation user must be non-null at this point.
		stmt.setLong(index++, externalSterilizationLot.getBusinessUnit().getID());

		stmt.setString(index++, externalSterilizationLot.getLotNumber());
		stmt.setDate(index++, externalSterilizationLot.getCreationDate());
		
		stmt.setLong(index++, externalSterilizationLot.getCreationUser().getID());
		stmt.setInt(index++, externalSterilizationLot.getStatus());
		stmt.setDate(index++, externalSterilizationLot.getSterilizationDate());
		// SYSTEMUSER_ID and TIMESTAMP are always filled with the acting user and the current time,
		// not with the values held on the object.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setString(index++, externalSterilizationLot.getSterilizationLotType());

		if (!createOperation)
		{
			stmt.setLong(index, externalSterilizationLot.getID());
		}

		rows = stmt.executeUpdate();

		if (!createOperation && (rows == 0))
		{
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}

		return id;
	}

    @Override
    public long create(PreparedStatement stmt, ExternalSterilizationLot externalSterilizationLot, long sysUserID) throws SQLException {
		return createOrStore(stmt, externalSterilizationLot, sysUserID, true);
	}

	@Override
    public void store(PreparedStatement stmt, ExternalSterilizationLot externalSterilizationLot, long sysUserID) throws SQLException {
		createOrStore(stmt, externalSterilizationLot, sysUserID, false);
	}

	/**
	 * Sets STATUS to 1 on the row whose EXTERNALSTERILIZATIONLOT_ID equals the argument, and
	 * stamps it with the session user and the current time.
	 */
	@Override
    public void updateExternalSterilizationLotStatus(long externalSterilizationLotStatusID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try
		{
			String sqlStatement = " update EXTERNALSTERILIZATIONLOT E" +
								"    set E.STATUS = ?, E.SYSTEMUSER_ID = ?, E.TIMESTAMP = ? " +
								" where E.EXTERNALSTERILIZATIONLOT_ID = ? ";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setInt(1, 1);
			stmt.setLong(2, getSysUserID());
			stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(4, externalSterilizationLotStatusID);
			stmt.executeUpdate();
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(stmt);
		}
	}

	/**
	 * Maps a row from getSQLSelectAll. Column 10 is the creator's USERNAME, which is set as the
	 * creation user's name, and column 11 is the lot type. This layout differs from loadInfo's by
	 * that extra USERNAME column.
	 */
	private ExternalSterilizationLot createExternalSterilizationLotFromRS(ResultSet rs) throws SQLException
	{
		int index = 1;
		ExternalSterilizationLot externalSterilizationLot = new ExternalSterilizationLot(rs.getLong(index++));

		externalSterilizationLot.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));

		externalSterilizationLot.setLotNumber(rs.getString(index++));
		externalSterilizationLot.setCreationDate(rs.getDate(index++));
		externalSterilizationLot.setCreationUser(new SysUserProfile(rs.getLong(index++)));
		externalSterilizationLot.setStatus(rs.getInt(index++));
		externalSterilizationLot.setSterilizationDate(rs.getDate(index++));
		externalSterilizationLot.setSystemUserID(rs.getLong(index++));
		externalSterilizationLot.setTimestamp(rs.getTimestamp(index++));
		externalSterilizationLot.getCreationUser().setName(rs.getString(index++));
		externalSterilizationLot.setSterilizationLotType(rs.getString(index));

		return externalSterilizationLot;
	}

	/**
	 * The "where 0 = 0" clause lets each filter be appended with a leading AND. The join to
	 * SYSTEMUSER keeps only lots whose creation user exists.
	 */
	private static String getSQLSelectAll()
	{
		return " select E.EXTERNALSTERILIZATIONLOT_ID, E.BUSINESSUNIT_ID, E.LOTNUMBER, E.CREATIONDATE, E.CREATIONUSER_ID, E.STATUS, E.STERILIZATIONDATE, E.SYSTEMUSER_ID, E.TIMESTAMP " +
				" ,CRU.USERNAME, E.STERILIZATIONLOTTYPE" +
				" from EXTERNALSTERILIZATIONLOT E" +
				" join SYSTEMUSER CRU on CRU.SYSTEMUSER_ID = E.CREATIONUSER_ID " + 
				" where 0 = 0 ";
	}

	private static String getSQLSelectOneRecord()
	{
		return " select EXTERNALSTERILIZATIONLOT_ID, BUSINESSUNIT_ID, LOTNUMBER, CREATIONDATE, CREATIONUSER_ID, STATUS, STERILIZATIONDATE, SYSTEMUSER_ID, TIMESTAMP, STERILIZATIONLOTTYPE " +
				" from EXTERNALSTERILIZATIONLOT" +
				" where EXTERNALSTERILIZATIONLOT_ID = ? ";
	}

	/**
	 * The ten placeholders match the ten listed columns and the ten values bound by createOrStore.
	 */
	private static String getSQLInsert()
	{
		return " insert into EXTERNALSTERILIZATIONLOT " +
				" (EXTERNALSTERILIZATIONLOT_ID" +
				", BUSINESSUNIT_ID, LOTNUMBER, CREATIONDATE, CREATIONUSER_ID, STATUS, STERILIZATIONDATE, SYSTEMUSER_ID, TIMESTAMP, STERILIZATIONLOTTYPE" +
				" ) " +
				" values ( " + getParams(10) + " )"; // total columns
	}

	private static String getSQLUpdate()
	{
		return " update EXTERNALSTERILIZATIONLOT " +
				" set " +
				" BUSINESSUNIT_ID = ?, LOTNUMBER = ?, CREATIONDATE = ?, CREATIONUSER_ID = ?, STATUS = ?, STERILIZATIONDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?, STERILIZATIONLOTTYPE = ? " +
				" where EXTERNALSTERILIZATIONLOT_ID = ? ";
	}

	private static String getSQLDelete()
	{
		return " delete from EXTERNALSTERILIZATIONLOT " +
				" where EXTERNALSTERILIZATIONLOT_ID = ? ";
	}

	/**
	 * This select locks the lot row with "for update" and returns its last writer and timestamp.
	 * It fills the base class's LOCK_AND_GET_UPD_INFO slot.
	 */
	private static String getLockAndGetUpdateInfo()
	{
		return " select SYSTEMUSER_ID, TIMESTAMP " +
				" from EXTERNALSTERILIZATIONLOT" +
				" where EXTERNALSTERILIZATIONLOT_ID = ? for update ";
	}

	/**
	 * Maps criteria property names to column names, ignoring case, and returns null for any name
	 * not listed. Both creation-date bounds map to the same CREATIONDATE column.
	 */
	@Override
	public String getDBColumnByProperty(String property) 
	{
		if ("lotNumber".equalsIgnoreCase(property))
			return "LOTNUMBER";
	
		if ("lotNumber".equalsIgnoreCase(property))
			return "LOTNUMBER";
		
		if ("fromcreationDate".equalsIgnoreCase(property))
			return "CREATIONDATE";
		
		if ("tocreationDate".equalsIgnoreCase(property))
			return "CREATIONDATE";
		
		if ("businessUnit".equalsIgnoreCase(property))
			return "BUSINESSUNIT_ID";
		
		return null;
	}
	

}
