/*
 * Maps rows of CLEANROOMBATCHSTEP to CleanRoomBatchStep objects and back. The constructor fills
 * the inherited CREATE, STORE, REMOVE, LOAD and LOCK_AND_GET_UPD_INFO statements, and their
 * placeholders must line up with the bind order in loadInfo and createOrStore. getCollection and
 * loadInfo read the same nine-column layout, a left outer join with USERINSTRUCTIONTYPE, so a step
 * with no instruction type is still returned. create and store both go through createOrStore,
 * which differs only in where the step id is bound.
 */
package obvatia.dal.enhancedcleanroom;

import obvatia.bl.applicationaccess.UserInstructionType;
import obvatia.bl.enhancedcleanroom.CleanRoomBatchStep;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final  class PDCleanRoomBatchStep extends PersistenceDelegate<CleanRoomBatchStep> implements IPDCleanRoomBatchStep
{

	/**
	 *	Public constructor
	 */
	public PDCleanRoomBatchStep()
	{

		// The insert takes the step id as its first value, while the update takes it last in the
		// where clause; createOrStore binds in exactly that order.
		CREATE = getSQLInsert();

		STORE = getSQLUpdate();

		REMOVE = " delete from CLEANROOMBATCHSTEP where CLEANROOMSTEP_ID = ? ";

		LOAD = getSQLSelectOneRecord();

		// Reads the last user and timestamp of one step while locking its row with "for update".
		LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from CLEANROOMBATCHSTEP where CLEANROOMSTEP_ID = ? for update ";

	}

	/** 
	 * Get all CleanRoomBatchStep records which match a criteria
	 * @return An arraylist with all the CleanRoomBatchStep that match the criteria
	 * @param  sc Selection criteria.
	 * @throws ServerArchipelException   
	 */
	public ArrayList<CleanRoomBatchStep> getCollection(SelectionCriteria sc) throws ServerArchipelException 
	{

		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CleanRoomBatchStep> al = null;

		try {

			String sqlStatement = getSQLSelectAll();

			// A null result means there are no criteria. The select already ends in "where 0 = 0",
			// so any clause can be appended with " AND ". Variables are bound only when a clause
			// was added.
			String sqlWhere = getSQLWhere(sc);

			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);

			stmt = con.prepareStatement(sqlStatement);

			if (sqlWhere != null)
				doBindVariables(stmt, sc);

			rs = stmt.executeQuery();
			al = new ArrayList<CleanRoomBatchStep>(rs.getFetchSize());
			while (rs.next()) {

				int index = 1;

				CleanRoomBatchStep cleanRoomBatchStep = new CleanRoomBatchStep(rs.getLong(index++));

				cleanRoomBatchStep.setPlant(new Plant(rs.getLong(index++)));

				cleanRoomBatchStep.setStep(rs.getInt(index++));

				cleanRoomBatchStep.setDescription(rs.getString(index++));

				UserInstructionType instructionType = null;
				// USERINSTRUCTIONTYPE_ID is column 5. If it is NULL, the outer join found no
				// instruction type, and wasNull leaves the step's instruction type null.
				long id = rs.getLong(index++);
				if (!rs.wasNull()) {
					instructionType = new UserInstructionType(id);
					instructionType.setCode(rs.getString(index++));
					instructionType.setDescription(rs.getString(index++));
				}
				else {
					// Skips UT.CODE and UT.DESCRIPTION so the columns stay aligned. After reading
					// column 5, index is 6. Both branches reach 8, which is the TIMESTAMP column.
					index += 2;
				}
				cleanRoomBatchStep.setInstructionType(instructionType);

				cleanRoomBatchStep.setTimestamp(rs.getTimestamp(index++));

				// Column 9, SYSTEMUSER_ID, is the last one selected.
				cleanRoomBatchStep.setSystemUserID(rs.getLong(index));

				al.add(cleanRoomBatchStep);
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
		return al;

	}

	/**
	 * Load the properties of the CleanRoomBatchStep
	 * @param stmt Prepared statement
	 * @param cleanRoomBatchStep Object passed by reference to fill properties
	 */
	public void loadInfo(PreparedStatement stmt, CleanRoomBatchStep cleanRoomBatchStep) throws SQLException
	{

		int index = 1;
		ResultSet rs = null;

		try
		{

			stmt.setLong(1, cleanRoomBatchStep.getID()); 

			rs = stmt.executeQuery();

			if (!rs.next())
			{
				// No row for this id is reported as an SQLException whose vendor code is
				// NO_DATA_FOUND.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}

			// Starts at column 2 because column 1 is the id the object already holds. From here
			// the layout and the NULL handling match getCollection.
			index = 2; 
			cleanRoomBatchStep.setPlant(new Plant(rs.getLong(index++)));

			cleanRoomBatchStep.setStep(rs.getInt(index++));

			cleanRoomBatchStep.setDescription(rs.getString(index++));

			UserInstructionType instructionType = null;
			long id = rs.getLong(index++);
			if (!rs.wasNull()) {
				instructionType = new UserInstructionType(id);
				instructionType.setCode(rs.getString(index++));
				instructionType.setDescription(rs.getString(index++));
			}
			else {
				index += 2;
			}
			cleanRoomBatchStep.setInstructionType(instructionType);

			cleanRoomBatchStep.setTimestamp(rs.getTimestamp(index++));

			cleanRoomBatchStep.setSystemUserID(rs.getLong(index));

		}
		finally
		{
			DbUtils.close(rs);
		}

	}

	/**
	 * Loads nothing further: the instruction type's code and description already come from the
	 * join in the select.
	 */
	@Override
	public void loadDetails(CleanRoomBatchStep cleanRoomBatchStep) throws ServerArchipelException {

	}

	/**
	 * Generic method to create or store the cleanRoomBatchStep
	 * @param stmt The Prepared statement
	 * @param createOperation Indicates whether or not it is a creation operation 
	 * @throws SQLException
	 */
	public long createOrStore(PreparedStatement stmt, CleanRoomBatchStep cleanRoomBatchStep, long sysUserID, boolean createOperation)
			throws SQLException{

		// Stays 0 on an update, so store's path through this method returns 0.
		long id = 0;
		int rows;

		int index = 1;

		//Create a new cleanRoomBatchStep ID
		if (createOperation)
		{
			try
			{
				// Any failure to get the next id is reported as an SQLException carrying the
				// msgFail_to_get_nextID message.
				id = getTableNextID("CLEANROOMBATCHSTEP");
			}
			catch (Exception ex)
			{
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}

			cleanRoomBatchStep.setID(id);

			stmt.setLong(index++, cleanRoomBatchStep.getID());
		}
		stmt.setLong(index++, cleanRoomBatchStep.getPlant().getID());

		stmt.setInt(index++, cleanRoomBatchStep.getStep());

		stmt.setString(index++, cleanRoomBatchStep.getDescription());

		// A missing instruction type, or one whose id is 0 or negative, is written as NULL.
		if (cleanRoomBatchStep.getInstructionType() != null && cleanRoomBatchStep.getInstructionType().getID() > 0)
			stmt.setLong(index++, cleanRoomBatchStep.getInstructionType().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		// sysUserID comes before the timestamp, matching both the insert column list and the
		// update set list.
		stmt.setLong(index++, sysUserID);

		// The stored timestamp is always the current time, not the object's own timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

		if (!createOperation)
			stmt.setLong(index, cleanRoomBatchStep.getID());

		rows = stmt.executeUpdate();

		// An update that matches no row means the id does not exist. Inserts are not checked.
		if (!createOperation && (rows == 0))
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		
		return id;
	}

	/**
	 * Public method to create the cleanRoomBatchStep
	 * @param stmt The Prepared statement
	 */
	public long create(PreparedStatement stmt, CleanRoomBatchStep cleanRoomBatchStep, long sysUserID) throws SQLException {
		return createOrStore(stmt, cleanRoomBatchStep, sysUserID, true);
	}	

	/**
	 * Public method to update cleanRoomBatchStep
	 * @param stmt The Prepared statement
	 */
	public void store(PreparedStatement stmt, CleanRoomBatchStep cleanRoomBatchStep, long sysUserID) throws SQLException {

		createOrStore(stmt, cleanRoomBatchStep, sysUserID, false);

	}

	/**
	 * To get the SQL Statement to retrieve all cleanRoomBatchStep
	 * @return SQL Statement
	 */
	private static String getSQLSelectAll()
	{
		return "select CBS.CLEANROOMSTEP_ID,\n" +
		"CBS.PLANT_ID,\n" +
		"CBS.STEP,\n" +
		"CBS.DESCRIPTION,\n" +
		"CBS.USERINSTRUCTIONTYPE_ID,\n" +
		"UT.CODE,\n" +
		"UT.DESCRIPTION,\n" +
		"CBS.TIMESTAMP,\n" +
		"CBS.SYSTEMUSER_ID from CLEANROOMBATCHSTEP CBS\n" +
		"left outer join USERINSTRUCTIONTYPE UT\n" +
		"on CBS.USERINSTRUCTIONTYPE_ID = UT.USERINSTRUCTIONTYPE_ID  where 0 = 0 ";

	}

	/**
	 * To get the SQL Statement to retrieve one cleanRoomBatchStep
	 * @return SQL Statement
	 */
	private static String getSQLSelectOneRecord()
	{
		return "select CBS.CLEANROOMSTEP_ID,\n" +
		"CBS.PLANT_ID,\n" +
		"CBS.STEP,\n" +
		"CBS.DESCRIPTION,\n" +
		"CBS.USERINSTRUCTIONTYPE_ID,\n" +
		"UT.CODE,\n" +
		"UT.DESCRIPTION,\n" +
		"CBS.TIMESTAMP,\n" +
		"CBS.SYSTEMUSER_ID from CLEANROOMBATCHSTEP CBS\n" +
		"left outer join USERINSTRUCTIONTYPE UT\n" +
		"on CBS.USERINSTRUCTIONTYPE_ID = UT.USERINSTRUCTIONTYPE_ID where CBS.CLEANROOMSTEP_ID = ? ";
	}

	/**
	 * To get the SQL Statement to insert into cleanRoomBatchStep
	 * @return SQL Statement
	 */
	private static String getSQLInsert() {

		return " insert into CLEANROOMBATCHSTEP  (CLEANROOMSTEP_ID, PLANT_ID, STEP, DESCRIPTION, USERINSTRUCTIONTYPE_ID, SYSTEMUSER_ID, TIMESTAMP )"
		+ "  values ( " + getParams(7) + " )";
	}

	/**
	 * To get the SQL Statement to update cleanRoomBatchStep
	 * @return SQL Statement
	 */
	private static String getSQLUpdate() {

		return " update CLEANROOMBATCHSTEP  set  PLANT_ID = ?, STEP = ?, DESCRIPTION = ?, USERINSTRUCTIONTYPE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
		" where CLEANROOMSTEP_ID = ? ";
	}

	/**
	 * The property "plant_id" maps to the plant_id column regardless of case; any other property
	 * is resolved by the base class.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if("plant_id".equalsIgnoreCase(property))
			return "plant_id";

		return super.getDBColumnByProperty(property);
	}
}
