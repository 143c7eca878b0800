/*
 * Reads and writes washing records of cleanroom batches in the CLEANROOMBATCHWASHING table for the
 * PersistenceDelegate base class. The constructor hands the base class its statement texts.
 * getCollection joins machine, washing process and user data for lists. loadInfo fills one record
 * by ID with ID-only references, which loadDetails then completes. create and store share
 * createOrStore. The before-create and before-store hooks stamp the current user and time as the
 * washing user and date.
 */
package obvatia.dal.enhancedcleanroom;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.enhancedcleanroom.CleanroomBatchWashing;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.product.Machine;
import obvatia.bl.product.WashingProcess;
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
public final class PDCleanroomBatchWashing extends PersistenceDelegate<CleanroomBatchWashing>
		implements IPDCleanroomBatchWashing {

	/**
	 * Fills the inherited statement fields, so the placeholder order in each SQL text must match
	 * the binding order in createOrStore and loadInfo.
	 */
	public PDCleanroomBatchWashing() {
		super();
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	/**
	 * Busca as objetos cadastrados no banco de acordo com os critérios passados por
	 * parâmetro.
	 * 
	 * @param sc critérios de seleção.
	 * @return ArrayList
	 * @throws ServerArchipelException
	 */
	@Override
	public ArrayList<CleanroomBatchWashing> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CleanroomBatchWashing> al = null;
		try {
			// The loadForMonitor condition is removed from the caller's criteria before
			// getSQLWhere runs, so it never becomes a column condition; the passed
			// SelectionCriteria is changed in place.
			SelectionCriteria.ConditionObject co = sc.getConditionForField("loadForMonitor");
			if (co != null) {
				sc.removeCondition(co);
			}

			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);

			if (sqlWhere != null) {
				// The base select already ends in a where clause with the inner joins, so extra
				// conditions go after "and"; rows whose MACHINE_ID or WASHINGPROCESS_ID is NULL
				// fail the join and are never listed.
				sqlStatement = sqlStatement.concat(" and " + sqlWhere);
			} // end of if

			sqlStatement = sqlStatement.concat(" order by WASHEDDATE asc");

			stmt = con.prepareStatement(sqlStatement);
			// Placeholder 1 is the language "?" inside the description sub-select, which is why
			// the criteria values are bound from index 2.
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			if (sqlWhere != null) {
				doBindVariables(2, stmt, sc);
			}
			rs = stmt.executeQuery();
			// The fetch size only sets the initial capacity; the list grows as rows are added.
			al = new ArrayList<CleanroomBatchWashing>(rs.getFetchSize());
			while (rs.next()) {
				// Column order is ID, batch, machine ID/code/description, process
				// ID/code/description, wash user ID, washed date, user name, SYSTEMUSER_ID,
				// TIMESTAMP (13 columns), so the reads below must follow it exactly.
				int index = 1;
				CleanroomBatchWashing cleanroomBatchWashing = new CleanroomBatchWashing(rs.getLong(index++));
				cleanroomBatchWashing.setCleanroomBatch(new CleanroomBatch(rs.getLong(index++)));
				cleanroomBatchWashing.setMachine(new Machine(rs.getLong(index++)));

				cleanroomBatchWashing.getMachine().setCode(rs.getString(index++));
				cleanroomBatchWashing.getMachine().setDescription(rs.getString(index++));

				cleanroomBatchWashing.setWashingProcess(new WashingProcess(rs.getLong(index++)));

				cleanroomBatchWashing.getWashingProcess().setCode(rs.getString(index++));
				cleanroomBatchWashing.getWashingProcess().setDescription(rs.getString(index++));
				cleanroomBatchWashing.setWashingUser(new SysUserProfile(rs.getLong(index++)));
				cleanroomBatchWashing.setWashingDate(rs.getTimestamp(index++));
				cleanroomBatchWashing.getWashingUser().setName(rs.getString(index++));
				cleanroomBatchWashing.setSystemUserID(rs.getLong(index++));
				cleanroomBatchWashing.setTimestamp(rs.getTimestamp(index));
				al.add(cleanroomBatchWashing);
			} // end of while

		} catch (Exception e) {
			// If handle returns instead of throwing, the method returns al as it stood: null when
			// the failure came before the list was created.
			ExceptionHandlerServer.handle(e);
		} finally {
			// Only the result set and statement are closed; the connection belongs to the
			// Transaction.
			DbUtils.close(rs, stmt);
		} // end of try/catch
		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CleanroomBatchWashing cleanroomBatchWashing) throws SQLException {

		// Index 1 binds the single ID placeholder; after index++ it is 2, so reading starts at
		// column 2 (CLEANROOMBATCH_ID) and skips the ID the object already has.
		int index = 1;
		ResultSet rs = null;
		try {
			stmt.setLong(index++, cleanroomBatchWashing.getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				cleanroomBatchWashing.setCleanroomBatch(new CleanroomBatch(rs.getLong(index++)));

				cleanroomBatchWashing.setMachine(new Machine(rs.getLong(index++)));

				// getLong returns 0 for SQL NULL, so wasNull is checked right after the read to
				// leave machine as null instead of a Machine with ID 0.
				if (rs.wasNull()) {
					cleanroomBatchWashing.setMachine(null);
				}

				cleanroomBatchWashing.setWashingProcess(new WashingProcess(rs.getLong(index++)));

				if (rs.wasNull()) {
					cleanroomBatchWashing.setWashingProcess(null);
				}

				cleanroomBatchWashing.setWashingUser(new SysUserProfile(rs.getLong(index++)));
				cleanroomBatchWashing.setWashingDate(rs.getTimestamp(index++));

				cleanroomBatchWashing.setSystemUserID(rs.getLong(index++));
				cleanroomBatchWashing.setTimestamp(rs.getTimestamp(index));
			} else {
				// A missing row is reported as an SQLException whose vendor code is NO_DATA_FOUND.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			} // end of if
		} finally {
			DbUtils.close(rs);
		} // end of try/catch for finally block
	}

	@Override
	public void loadDetails(CleanroomBatchWashing cleanroomBatchWashing) throws ServerArchipelException {
		// Loads the machine and washing process that loadInfo left holding only their IDs.
		genericLoadInfo(cleanroomBatchWashing.getMachine());
		genericLoadInfo(cleanroomBatchWashing.getWashingProcess());
	}

	public long createOrStore(PreparedStatement stmt, CleanroomBatchWashing cleanroomBatchWashing, long sysUserID,
			boolean createOperation) throws SQLException {
		long id = 0;

		// Create binds ID(1), batch(2), machine(3), process(4), wash user(5), washed date(6),
		// user(7), timestamp(8); store binds the same values from index 1 and puts the ID last, at
		// 8, for the where clause.
		int index = 1;
		if (createOperation) {
			try {
				id = getTableNextID("CLEANROOMBATCHWASHING");
			} catch (Exception ex) {
				// Any failure while getting the next ID becomes an SQLException with the
				// resource-bundle message.
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}

			// The new ID is set on the object before the insert, so it stays set even if
			// executeUpdate fails.
			cleanroomBatchWashing.setID(id);

			stmt.setLong(index++, cleanroomBatchWashing.getID());
		} // end of if
		stmt.setLong(index++, cleanroomBatchWashing.getCleanroomBatch().getID());
		if (cleanroomBatchWashing.getMachine() != null) {
			stmt.setLong(index++, cleanroomBatchWashing.getMachine().getID());
		} else {
			// A missing machine or washing process is written as a NUMERIC NULL, which loadInfo
			// turns back into null.
			stmt.setNull(index++, Types.NUMERIC);
		} // end of if/else
		if (cleanroomBatchWashing.getWashingProcess() != null) {
			stmt.setLong(index++, cleanroomBatchWashing.getWashingProcess().getID());
		} else {
			stmt.setNull(index++, Types.NUMERIC);
		} // end of if/else
		stmt.setLong(index++, cleanroomBatchWashing.getWashingUser().getID());
		stmt.setTimestamp(index++, cleanroomBatchWashing.getWashingDate());
		// These two audit columns are the ones the lock-and-get-update-info select reads back.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation) {
			stmt.setLong(index, cleanroomBatchWashing.getID());
		}
		int rows = stmt.executeUpdate();

		if (!createOperation) {
			// An update touching zero rows means the ID no longer exists, reported with
			// NO_DATA_FOUND; a successful store returns 0.
			if (rows == 0)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} // end of if
		return id;
	}

	/**
	 * Uses a prepared stmt to create the BO in the data source.
	 * 
	 * @param stmt                  PreparedStatment with the sql statement.
	 * @param cleanroomBatchWashing BO to be inserted.
	 * @param sysUserID             Current system user.
	 * @return the generated ID.
	 * @throws SQLException
	 */
	@Override
	public long create(PreparedStatement stmt, CleanroomBatchWashing cleanroomBatchWashing, long sysUserID)
			throws SQLException {
		return createOrStore(stmt, cleanroomBatchWashing, sysUserID, true);
	}

	/**
	 * Uses a prepared stmt to store the BO in the data source.
	 * 
	 * @param stmt                  PreparedStatment with the sql statement.
	 * @param cleanroomBatchWashing BO to be updated.
	 * @param sysUserID             Current system user.
	 * @throws SQLException
	 */
	@Override
	public void store(PreparedStatement stmt, CleanroomBatchWashing cleanroomBatchWashing, long sysUserID)
			throws SQLException {
		createOrStore(stmt, cleanroomBatchWashing, sysUserID, false);
	}

	/**
	 * Overwrites the washing user with the session user and the washing date with the current
	 * time; both hooks call it, so every store also resets who washed and when.
	 */
	private void setWashingInfo(CleanroomBatchWashing cleanroomBatchWashing) {
		cleanroomBatchWashing.setWashingUser(new SysUserProfile(getSysUserID()));
		cleanroomBatchWashing.setWashingDate(new Timestamp(System.currentTimeMillis()));
	}

	/**
	 * Completes the CleanroomBatchWashing BO for a creation process.
	 * 
	 * @param cleanroomBatchWashing BO to be inserted.
	 * @throws ServerArchipelException
	 */
	@Override
	protected void actionsBeforeCreatePO(CleanroomBatchWashing cleanroomBatchWashing) throws ServerArchipelException {
		setWashingInfo(cleanroomBatchWashing);
	}

	/**
	 * Completes the CleanroomBatchWashing BO for a store process.
	 * 
	 * @param cleanroomBatchWashing BO to be updated.
	 * @throws ServerArchipelException
	 */
	@Override
	protected void actionsBeforeStorePO(CleanroomBatchWashing cleanroomBatchWashing) throws ServerArchipelException {
		setWashingInfo(cleanroomBatchWashing);
	}

	/**
	 * The WASHINGPROCESS description comes from a sub-select whose "?" is the language ID bound
	 * first in getCollection.
	 */
	private static String getSQLSelectAll() {
		return ""
				+ " select CLEANROOMBATCHWASHING_ID, CLEANROOMBATCH_ID, \n CRBW.MACHINE_ID, M.CODE, M.DESCRIPTION, \n"
				+ " CRBW.WASHINGPROCESS_ID, WP.CODE, " + getCFsDescriptionSubSelect("WP.WASHINGPROCESS_ID",
						"WASHINGPROCESS", "?") + ", \n WASHUSER_ID, WASHEDDATE,"
				+ " \n(select SU.USERNAME from SYSTEMUSER SU where SU.SYSTEMUSER_ID = CRBW.WASHUSER_ID), \nCRBW.SYSTEMUSER_ID, CRBW.TIMESTAMP"
				+ " \n  from CLEANROOMBATCHWASHING CRBW, MACHINE M, WASHINGPROCESS WP \n"
				+ " where CRBW.MACHINE_ID = M.MACHINE_ID and CRBW.WASHINGPROCESS_ID = WP.WASHINGPROCESS_ID ";
	}// end of method

	private static String getSQLSelectOneRecord() {
		// loadInfo reads by position from this column list, starting at CLEANROOMBATCH_ID.
		return "" + " select CLEANROOMBATCHWASHING_ID, CLEANROOMBATCH_ID, MACHINE_ID, WASHINGPROCESS_ID," + " WASHUSER_ID, WASHEDDATE, SYSTEMUSER_ID, TIMESTAMP "
				+ " from CLEANROOMBATCHWASHING " + " where CLEANROOMBATCHWASHING_ID = ? ";
	}

	/**
	 * The eight placeholders match the eight listed columns and the eight bindings of a create.
	 */
	private static String getSQLInsert() {
		return "" + " insert into CLEANROOMBATCHWASHING "
				+ " (CLEANROOMBATCHWASHING_ID, CLEANROOMBATCH_ID, MACHINE_ID, WASHINGPROCESS_ID, WASHUSER_ID, WASHEDDATE, SYSTEMUSER_ID, TIMESTAMP ) " + " values ( "
				+ getParams(8) + " )";
	}

	/**
	 * The ID placeholder comes last, matching the store binding order in createOrStore.
	 */
	private static String getSQLUpdate() {
		return "" + " update CLEANROOMBATCHWASHING "
				+ " set CLEANROOMBATCH_ID = ?, MACHINE_ID = ?, WASHINGPROCESS_ID = ?, WASHUSER_ID = ?, WASHEDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ " where CLEANROOMBATCHWASHING_ID = ? ";
	}

	private static String getSQLDelete() {
		return " delete from CLEANROOMBATCHWASHING where CLEANROOMBATCHWASHING_ID = ? ";
	}

	private static String getLockAndGetUpdateInfo() {
		// "for update" locks the row while its last user and timestamp are read.
		return " select SYSTEMUSER_ID, TIMESTAMP from CLEANROOMBATCHWASHING where CLEANROOMBATCHWASHING_ID = ? for update ";
	}

	/**
	 * Only CLEANROOMBATCH_ID, matched without regard to case, is mapped here; every other property
	 * goes to the base class.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("CLEANROOMBATCH_ID".equalsIgnoreCase(property)) {
			return "CLEANROOMBATCH_ID";
		} // end of if
		return super.getDBColumnByProperty(property);
	}

}
