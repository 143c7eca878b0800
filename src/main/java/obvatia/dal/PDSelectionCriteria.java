/*
 * Persists SelectionCriteria objects in the SELECTIONCRITERIA table: named criteria per grid, each
 * owned by a system user or flagged global. Create, store and loadInfo follow the same pattern as
 * the condition delegate, binding into statements made from the SQL strings set in the
 * constructor. The remaining methods look up IDs, names, full criteria objects and their
 * conditions (joining SELECTIONCONDITION), and mark or delete rows. Each of these prepares its own
 * statement on Transaction.getConnection(), passes any exception to ExceptionHandlerServer.handle,
 * and closes its resources in a finally block.
 */
package obvatia.dal;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCondition;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PDSelectionCriteria
 * 
 * This class is responsible for instantiating of objects / loading objects state 
 * from the database table SELECTIONCRITERIA
 * Implementation of insert, update, and delete SQLs.
 * 
 * 
 */
@Repository
public final class PDSelectionCriteria extends PersistenceDelegate<SelectionCriteria> implements IPDSelectionCriteria {

	public PDSelectionCriteria() {

		// SYSTEMUSER_ID is bound from the caller's sysUserID argument, not from the object.
		CREATE = "insert into SELECTIONCRITERIA (SELECTIONCRITERIA_ID, GRID_NAME, CRITERIA_NAME,"
				+ " GLOBAL_YN, SYSTEMUSER_ID" + ") values ( " + getParams(5) + " )";

		LOAD = "select SELECTIONCRITERIA_ID, GRID_NAME, CRITERIA_NAME,"
				+ " GLOBAL_YN, SYSTEMUSER_ID from SELECTIONCRITERIA where SELECTIONCRITERIA_ID=? ";

		// The ID comes last, after the four data columns.
		STORE = "update SELECTIONCRITERIA set GRID_NAME = ?, CRITERIA_NAME=?, "
				+ " GLOBAL_YN = ?, SYSTEMUSER_ID = ? "
				+ " where SELECTIONCRITERIA_ID=? ";

		REMOVE = "delete from SELECTIONCRITERIA where SELECTIONCRITERIA_ID=? ";

	}

	@Override
	public ArrayList getCollection(SelectionCriteria obj) throws ServerArchipelException {
		throw new UnsupportedOperationException("Method PDSelectionCriteria().getCollection() not yet implemented.");
	}

	/**
	 * Create binds ID, grid, name, global flag and user at 1–5 after assigning a new ID to the
	 * object; store binds the same four data values at 1–4 and the ID at 5. Returns the new ID, or
	 * 0 for a store.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation)
			throws Exception {
		long id = 0;
		int index = 1;
		SelectionCriteria selectioncriteria = (SelectionCriteria) po;

		if (createOperation) {

			try {
				id = getTableNextID(Transaction.getConnection(), "SELECTIONCRITERIA");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}

			selectioncriteria.setID(id);
			stmt.setLong(index++, selectioncriteria.getID());
		}

		stmt.setString(index++, selectioncriteria.getGrid());
		stmt.setString(index++, selectioncriteria.getName());
		stmt.setString(index++, selectioncriteria.getIsGlobal());
		// Because the owner is taken from the caller, every store sets SYSTEMUSER_ID to the user
		// doing the save.
		stmt.setLong(index++, sysUserID);

		if (!createOperation) {
			stmt.setLong(index++, po.getID());
		}

		int rows = stmt.executeUpdate();

		if (!createOperation) {
			if (rows == 0) {
				// Zero updated rows means no row has this ID; it is raised with NO_DATA_FOUND as
				// the vendor code.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		}

		return id;
	}

	@Override
	public long create(PreparedStatement stmt, SelectionCriteria po, long sysUserID) throws Exception {
		return createOrStore(stmt, po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, SelectionCriteria po, long sysUserID) throws Exception {
		createOrStore(stmt, po, sysUserID, false);
	}


	@Override
	public void loadInfo(PreparedStatement stmt, SelectionCriteria po) throws Exception {
		int index = 1;
		SelectionCriteria selectioncriteria = po;

		ResultSet rs = null;
		try {
			stmt.setLong(1, selectioncriteria.getID());
			rs = stmt.executeQuery();

			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}

			// Column 1 is the ID already on the object; columns 2–5 are grid, name, global flag
			// and owner.
			index = 2;
			selectioncriteria.setGrid(rs.getString(index++));
			selectioncriteria.setName(rs.getString(index++));
			selectioncriteria.setIsGlobal(rs.getString(index++));
			selectioncriteria.setUser(rs.getLong(index++));
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * This method returns the SELECTIONCRITERIA ID for a given grid and selection name
	 * @param selectionGrid
	 * @param selectionName
	 * @return the selection criteria ID
	 * @throws ServerArchipelException
	 */
	@Override
	public long getID(String selectionGrid, String selectionName) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long id = 0;
		try {
			// The name is bound first and the grid second to match the placeholder order, the
			// reverse of the method's argument order. With no ORDER BY, which row comes first is
			// not fixed when several rows share name and grid.
			stmt = con.prepareStatement("select SELECTIONCRITERIA_ID from SELECTIONCRITERIA where "
					+ "CRITERIA_NAME = ? and GRID_NAME = ? ");
			stmt.setString(1, selectionName);
			stmt.setString(2, selectionGrid);
			rs = stmt.executeQuery();
			// Only the first record is used; no record at all is an error
			if (!rs.next()) {
				throw new ExhaustedResultSetException(getResourceBundle().getString("No_data_found"));
			}
			id = rs.getLong(1);

			// Nulling after closing means the finally block receives null instead of objects that
			// are already closed.
			rs.close();
			rs = null;
			stmt.close();
			stmt = null;

		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception sqle) {
				ExceptionHandlerServer.handle(sqle);
			}
		}

		return id;

	}

	/*
	 * This method returns an array list of the SELECTIONCONDITION IDs - or an empty ArrayList if no conditions found -
	 * for a given selection and grid name
	 */
	@Override
	public ArrayList getConditions(String selectionGrid, String selectionName) throws ServerArchipelException {

		ArrayList conditions = new ArrayList();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Conditions are found through the join on SELECTIONCRITERIA_ID, so a criteria with no
			// conditions yields no rows.
			stmt = con.prepareStatement("select SELECTIONCONDITION_ID from SELECTIONCONDITION,SELECTIONCRITERIA where "
					+ "CRITERIA_NAME = ? and GRID_NAME = ? and SELECTIONCONDITION.SELECTIONCRITERIA_ID = SELECTIONCRITERIA.SELECTIONCRITERIA_ID ");
			stmt.setString(1, selectionName);
			stmt.setString(2, selectionGrid);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Each ID is boxed as a Long because the list is untyped.
				conditions.add(Long.valueOf(rs.getLong(1)));
			}
			rs.close();
			rs = null;
			stmt.close();
			stmt = null;

		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception sqle) {
				ExceptionHandlerServer.handle(sqle);
			}
		}

		return conditions;

	}

	@Override
	public ArrayList restoreSelections(String gridName) throws ServerArchipelException {
		ArrayList selectionsList = new ArrayList();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Only criteria that belong to the current user or have GLOBAL_YN 'Y' are returned,
			// sorted by name; for example, user 7 sees its own entries plus every global entry for
			// the grid, but not another user's private ones.
			stmt = con.prepareStatement(
					"select CRITERIA_NAME from SELECTIONCRITERIA where (SYSTEMUSER_ID = ? or GLOBAL_YN = ?) "
							+ "and GRID_NAME = ? order by CRITERIA_NAME");
			stmt.setLong(1, this.getSysUserID());
			stmt.setString(2, "Y");
			stmt.setString(3, gridName);
			rs = stmt.executeQuery();
			while (rs.next()) {
				String name = rs.getString(1);
				selectionsList.add(name);
			}
			rs.close();
			rs = null;
			stmt.close();
			stmt = null;

		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception sqle) {
				ExceptionHandlerServer.handle(sqle);
			}
		}

		return selectionsList;
	}

	/**
	 * This method will delete all system user related save search criteria for the passed in system user id
	 * @param sysUserProfileID
	 * @throws ServerArchipelException
	 */
	@Override
	public void removeRecordsForSystemUser(long sysUserProfileID) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(
					"DELETE SELECTIONCRITERIA WHERE SYSTEMUSER_ID = ?");
			stmt.setLong(1, sysUserProfileID);
			stmt.execute();
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public ArrayList<SelectionCriteria> getSelectionCriteriasForGrid(String gridName)
			throws ServerArchipelException {
		ArrayList<SelectionCriteria> selectionsList = new ArrayList<SelectionCriteria>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// No user filter applies here, so every user's criteria for the grid are returned,
			// including CONVERTED_YN, which loadInfo does not read.
			stmt = con.prepareStatement(
					"select SC.SELECTIONCRITERIA_ID, SC.SYSTEMUSER_ID, SC.GRID_NAME, SC.CRITERIA_NAME, SC.GLOBAL_YN, SC.CONVERTED_YN\n" + 
							"  from SELECTIONCRITERIA SC\n" + 
							"  WHERE SC.GRID_NAME = ?");
			stmt.setString(1, gridName);

			rs = stmt.executeQuery();
			SelectionCriteria sc = null;
			int index = 1;
			while (rs.next()) {
				index = 1;
				sc = new SelectionCriteria();
				sc.setID(rs.getLong(index++));		// SELECTIONCRITERIA_ID
				sc.setSystemUserID(rs.getLong(index++));		// SYSTEMUSER_ID
				sc.setGrid(rs.getString(index++));		// GRID_NAME
				sc.setName(rs.getString(index++));		// CRITERIA_NAME
				sc.setIsGlobal(rs.getString(index++));		// GLOBAL_YN
				// Only "Y" in any case becomes true; a null or any other value becomes false,
				// since equalsIgnoreCase returns false for null.
				sc.setConverted("Y".equalsIgnoreCase(rs.getString(index++)));		// CONVERTED_YN
				selectionsList.add(sc);
			}

		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return selectionsList;
	}
	
	@Override
	public ArrayList<SelectionCondition> getSelectionConditionsForSelectionCriteriaByID(long scID)
			throws ServerArchipelException {
		ArrayList<SelectionCondition> selectionsList = new ArrayList<SelectionCondition>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// SELECTIONCRITERIA_ID is not selected, so setSelectionCriteria is never called on the
			// returned conditions.
			stmt = con.prepareStatement(
					"SELECT SCC.SELECTIONCONDITION_ID, SCC.FIELD, SCC.OPERATOR, SCC.VALUE FROM SELECTIONCONDITION SCC WHERE "
					+ "SCC.SELECTIONCRITERIA_ID = ?");
			stmt.setLong(1, scID);

			rs = stmt.executeQuery();
			SelectionCondition sc = null;
			int index = 1;
			while (rs.next()) {
				index = 1;
				sc = new SelectionCondition();
				sc.setID(rs.getLong(index++));		// SELECTIONCONDITION_ID
				sc.setField(rs.getString(index++));		// FIELD
				sc.setOperator(rs.getInt(index++));		// OPERATOR
				sc.setValue(rs.getString(index++));		// VALUE
				selectionsList.add(sc);
			}

		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return selectionsList;
	}
	

	/** This method changes converted_yn to Y for the given selection criteria.
	 * @param sc_id
	 * @throws ServerArchipelException
	 */
	@Override
	public void convertSelectionCriteria(long sc_id) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Setting CONVERTED_YN to 'Y' makes getSelectionCriteriasForGrid report the criteria
			// as converted.
			stmt = con.prepareStatement("UPDATE selectioncriteria sc SET sc.converted_yn = 'Y' where sc.selectioncriteria_id = ?");
			stmt.setLong(1, sc_id);

			rs = stmt.executeQuery();
			rs.close();
			rs = null;
			stmt.close();
			stmt = null;
		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			DbUtils.close(rs, stmt);
		}

	}

}
