/*
 * Maps BUPreWashDaysDefinition objects to rows of the BUPREWASHDAYSDEFINITION table. Each row
 * holds an ID, a start date, a business unit ID, seven byte-valued prewash day columns, and the
 * user ID and timestamp of the last write. The constructor hands insert, update, delete,
 * single-row select and row-lock SQL to the PersistenceDelegate base class. loadInfo, create and
 * store receive a prepared statement and bind or read it by position, while getCollection prepares
 * its own query, so the column order in each SQL string must match the index sequence in the Java
 * code.
 */
package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BUPreWashDaysDefinition;
import obvatia.bl.plant.BusinessUnit;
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
public final class PDBUPreWashDaysDefinition extends PersistenceDelegate<BUPreWashDaysDefinition>
		implements IPDBUPreWashDaysDefinition {

	/**
	 * Fills the inherited statement fields for each new instance; the SQL builders are static and
	 * take no input, so every instance gets the same text.
	 */
	public PDBUPreWashDaysDefinition() {
		this.CREATE = getSQLInsert();
		this.STORE = getSQLUpdate();
		this.REMOVE = getSQLDelete();
		this.LOAD = getSQLSelectOneRecord();
		this.LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;

		try {
			// The base query ends in WHERE 0 = 0, so a filter can be joined with AND without
			// checking whether a WHERE clause already exists; variables are bound only when a
			// filter was added.
			String sqlStatement = getSQLSelectAll();
			final String sqlWhere = getSQLWhere(sc);
			if(sqlWhere!=null)
				sqlStatement = sqlStatement.concat(" AND " +  sqlWhere);
			stmt = con.prepareStatement(sqlStatement);
			if(sqlWhere!=null) doBindVariables(stmt,sc);
			rs = stmt.executeQuery();
			// The fetch size is only a driver hint, not the row count, so it serves as the list's
			// starting capacity and the list grows as rows are added.
			al = new ArrayList<BUPreWashDaysDefinition>(rs.getFetchSize());

			while (rs.next()) {
				long id;
				int index = 1;

				// Reads twelve columns in SELECT order: ID, start date, business unit, days 1 to
				// 7, user ID and timestamp. The index must advance exactly once per column.
				id = rs.getLong(index++);
				BUPreWashDaysDefinition buPreWash = new BUPreWashDaysDefinition(id);
				buPreWash.setStartDate(rs.getDate(index++));
				buPreWash.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));

				buPreWash.setPreWashDay1(rs.getByte(index++));
				buPreWash.setPreWashDay2(rs.getByte(index++));
				buPreWash.setPreWashDay3(rs.getByte(index++));
				buPreWash.setPreWashDay4(rs.getByte(index++));
				buPreWash.setPreWashDay5(rs.getByte(index++));
				buPreWash.setPreWashDay6(rs.getByte(index++));
				buPreWash.setPreWashDay7(rs.getByte(index++));

				buPreWash.setSystemUserID(rs.getLong(index++));
				buPreWash.setTimestamp(rs.getTimestamp(index++));
				al.add(buPreWash);
			}
		} catch(Exception e) {
			ExceptionHandlerServer.handle(e);
        } finally {
			DbUtils.close(rs,stmt);
		}
		return al;
	}

	public void loadInfo(PreparedStatement stmt, BUPreWashDaysDefinition po) throws Exception {
		// One counter serves both steps: after the ID is bound at position 1 the counter is 2, so
		// reading starts at column 2, STARTDATE, and skips the ID column that is already known.
		int index = 1;
		BUPreWashDaysDefinition buPreWash = po;
		stmt.setLong(index++, buPreWash.getID());
		ResultSet rs = null;

		try {
			rs = stmt.executeQuery();

			if(rs.next()) {
				buPreWash.setStartDate(rs.getDate(index++));
				buPreWash.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));

				buPreWash.setPreWashDay1(rs.getByte(index++));
				buPreWash.setPreWashDay2(rs.getByte(index++));
				buPreWash.setPreWashDay3(rs.getByte(index++));
				buPreWash.setPreWashDay4(rs.getByte(index++));
				buPreWash.setPreWashDay5(rs.getByte(index++));
				buPreWash.setPreWashDay6(rs.getByte(index++));
				buPreWash.setPreWashDay7(rs.getByte(index++));

				buPreWash.setSystemUserID(rs.getLong(index++));
				buPreWash.setTimestamp(rs.getTimestamp(index++));
			} else {
				// An empty result becomes an SQLException carrying the NO_DATA_FOUND code, instead
				// of returning with the object's fields unchanged.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		} finally {
			if (rs!= null) rs.close();
        }
	}

	// makes an insert or an update
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
		long id = 0;
		int index = 1;
		BUPreWashDaysDefinition buPreWash = (BUPreWashDaysDefinition) po;

		if(createOperation) {
			try {
				// On create, the new key is taken from getTableNextID before any binding, and a
				// failure there is rethrown as an SQLException with a resource-bundle message.
				id=getTableNextID(Transaction.getConnection(), "buprewashdaysdefinition");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			buPreWash.setID(id);
			stmt.setLong(index++, buPreWash.getID());
		}

		stmt.setDate(index++, buPreWash.getStartDate());
		stmt.setLong(index++, buPreWash.getBusinessUnit().getID());

		stmt.setByte(index++, buPreWash.getPreWashDay1());
		stmt.setByte(index++, buPreWash.getPreWashDay2());
		stmt.setByte(index++, buPreWash.getPreWashDay3());
		stmt.setByte(index++, buPreWash.getPreWashDay4());
		stmt.setByte(index++, buPreWash.getPreWashDay5());
		stmt.setByte(index++, buPreWash.getPreWashDay6());
		stmt.setByte(index++, buPreWash.getPreWashDay7());

		stmt.setLong(index++, sysUserID);
		// The timestamp written is the current clock time, not the value held on the object, and
		// the user ID comes from the argument.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		// On insert, the ID is bound at 1 and the values at 2 to 12, covering the twelve insert
		// columns. On update, the values are bound at 1 to 11 and the WHERE ID at 12.
		if(!createOperation) stmt.setLong(index++, po.getID());

		final int rows = stmt.executeUpdate();
		// Only an update that matches no row raises NO_DATA_FOUND. The row count of an insert is
		// not checked, and createOrStore returns 0 for an update.
		if(!createOperation && rows==0) throw new SQLException("",
										"", ExceptionHandlerServer.NO_DATA_FOUND);

		return id;
	}

	public long create(PreparedStatement stmt, BUPreWashDaysDefinition po, long sysUserID) throws Exception {
		   return createOrStore(stmt, po, sysUserID, true);
	}

	public void store(PreparedStatement stmt, BUPreWashDaysDefinition po, long sysUserID) throws Exception {
		   createOrStore(stmt, po, sysUserID, false);
	}

   private static String getSQLSelectAll() {
		return "SELECT BUPREWASHDAYSDEFINITION_ID, "+
			  "STARTDATE, " +
			  "BUSINESSUNIT_ID, "+
			  "PREWASH_DAY1, " +
			  "PREWASH_DAY2, " +
			  "PREWASH_DAY3,  " +
			  "PREWASH_DAY4, " +
			  "PREWASH_DAY5, "+
			  "PREWASH_DAY6, " +
			  "PREWASH_DAY7, " +
			  "SYSTEMUSER_ID, " +
			  "TIMESTAMP " +
		"FROM BUPREWASHDAYSDEFINITION " +
		"WHERE 0 = 0 ";
	}

	private static String getSQLSelectOneRecord() {
		return "SELECT BUPREWASHDAYSDEFINITION_ID, "+
			  "STARTDATE, " +
			  "BUSINESSUNIT_ID, "+
			  "PREWASH_DAY1, " +
			  "PREWASH_DAY2, " +
			  "PREWASH_DAY3,  " +
			  "PREWASH_DAY4, " +
			  "PREWASH_DAY5, "+
			  "PREWASH_DAY6, " +
			  "PREWASH_DAY7, " +
			  "SYSTEMUSER_ID, " +
			  "TIMESTAMP " +
		  "FROM BUPREWASHDAYSDEFINITION WHERE BUPREWASHDAYSDEFINITION_ID = ? ";
	}

	private static String getSQLInsert() {
		return "INSERT INTO BUPREWASHDAYSDEFINITION (BUPREWASHDAYSDEFINITION_ID, "+
			  "STARTDATE, " +
			  "BUSINESSUNIT_ID, "+
			  "PREWASH_DAY1, " +
			  "PREWASH_DAY2, " +
			  "PREWASH_DAY3,  " +
			  "PREWASH_DAY4, " +
			  "PREWASH_DAY5, "+
			  "PREWASH_DAY6, " +
			  "PREWASH_DAY7, " +
			  "SYSTEMUSER_ID, " +
			  "TIMESTAMP) " +
		  "values ( " + getParams(12) + " )";
	}

	private static String getSQLUpdate() {
		return "UPDATE BUPREWASHDAYSDEFINITION " +
		  "SET STARTDATE = ?, " +
			  "BUSINESSUNIT_ID = ?, "+
			  "PREWASH_DAY1 = ?, " +
			  "PREWASH_DAY2 = ?, " +
			  "PREWASH_DAY3 = ?,  " +
			  "PREWASH_DAY4 = ?, " +
			  "PREWASH_DAY5 = ?, "+
			  "PREWASH_DAY6 = ?, " +
			  "PREWASH_DAY7 = ?, " +
			  "SYSTEMUSER_ID = ?, " +
			  "TIMESTAMP = ?  " +
		  "where BUPREWASHDAYSDEFINITION_ID = ? ";
	}

	private static String getSQLDelete() {
	return "DELETE FROM BUPREWASHDAYSDEFINITION WHERE BUPREWASHDAYSDEFINITION_ID = ? ";
	}

	private static String getLockAndGetUpdateInfo() {
		// FOR UPDATE locks the selected row until the transaction ends and returns the user ID and
		// timestamp stored with it.
		return "select SYSTEMUSER_ID, " +
		"TIMESTAMP " +
		"from BUPREWASHDAYSDEFINITION where BUPREWASHDAYSDEFINITION_ID = ? for update ";
	}

	public String getDBColumnByProperty(String property) {
		// Only the exact, case-sensitive name businessunit_id maps to a column. Every other name
		// yields null, and a null property throws NullPointerException.
		if (property.equals("businessunit_id"))
			return " businessunit_id ";
		else
			return null;
	}

}
