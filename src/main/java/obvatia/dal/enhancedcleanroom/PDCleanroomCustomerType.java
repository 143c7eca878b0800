package obvatia.dal.enhancedcleanroom;

import obvatia.bl.enhancedcleanroom.CleanroomCustomerType;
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

/**
 * Persistence delegate for CleanroomCustomerType. Column order in the SQL must match the
 * positional indexes used in getCollection, loadInfo and createOrStore.
 */
@Repository
public final class PDCleanroomCustomerType extends PersistenceDelegate<CleanroomCustomerType>
		implements IPDCleanroomCustomerType {

	public PDCleanroomCustomerType() {
		super();
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	/**
	 * Gets a list of items based upon a Selection criteria
	 * 
	 * @param sc Selection criteria for the search
	 * @return ArrayList
	 * @throws ServerArchipelException
	 */
	@Override
	public ArrayList<CleanroomCustomerType> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CleanroomCustomerType> al = null;
		try {
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);

			if (sqlWhere != null) {
				// The base select ends in "where 0 = 0", so every condition can be appended with
				// AND.
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			} // end of if

			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere != null) {
				// No language parameter is bound here, so the criteria variables start at
				// parameter 1.
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			al = new ArrayList<>(rs.getFetchSize());
			while (rs.next()) {
				int index = 1;
				CleanroomCustomerType cleanroomcustomerType = new CleanroomCustomerType(rs.getLong(index++));
				cleanroomcustomerType.setCode(rs.getString(index++));
				cleanroomcustomerType.setDescription(rs.getString(index++));
				// Flags are stored as "Y" or "N". Any other value, including null, reads as false.
				cleanroomcustomerType.setActive("Y".equals(rs.getString(index++)));
				cleanroomcustomerType.setSterile("Y".equals(rs.getString(index++)));
				cleanroomcustomerType.setSystemUserID(rs.getLong(index++));
				cleanroomcustomerType.setTimestamp(rs.getTimestamp(index++));
				al.add(cleanroomcustomerType);
			} // end of while
		} catch (Exception e) {
			// On failure the handler is called and the method returns the list built so far, which
			// may be null.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		} // end of try/catch
		return al;
	}

	/**
	 * Takes all the information from the loader and populates the BO
	 * 
	 * @param stmt                  PreparedStatement
	 * @param cleanroomcustomerType target of the information
	 * @throws SQLException
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, CleanroomCustomerType cleanroomcustomerType) throws SQLException {
		int index = 1;
		ResultSet rs = null;
		try {
			stmt.setLong(index, cleanroomcustomerType.getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				// Column 1 holds the ID that is already known, so reading starts at column 2.
				index = 2;
				cleanroomcustomerType.setCode(rs.getString(index++));
				cleanroomcustomerType.setDescription(rs.getString(index++));
				cleanroomcustomerType.setActive("Y".equals(rs.getString(index++)));
				cleanroomcustomerType.setSterile("Y".equals(rs.getString(index++)));
				cleanroomcustomerType.setSystemUserID(rs.getLong(index++));
				cleanroomcustomerType.setTimestamp(rs.getTimestamp(index++));
			} else {
				// A missing row is reported as a SQLException carrying the NO_DATA_FOUND code.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			} // end of if
		} finally {
			DbUtils.close(rs);
		} // end of try/catch for finally block
	}

	@Override
	public void loadDetails(CleanroomCustomerType cleanroomcustomerType) throws ServerArchipelException {
		// No details to load
	}

	/**
	 * Uses a prepared stmt to create/store the BO in the loader
	 * 
	 * @param stmt                  PreparedStatment with the sql statement
	 * @param cleanroomcustomerType BO to be inserted or updated
	 * @param sysUserID             Current system user.
	 * @param createOperation       flags if the method is called for a create or a
	 *                              store process.
	 * @return the generated ID on create, 0 on store
	 * @throws SQLException
	 */
	public long createOrStore(PreparedStatement stmt, CleanroomCustomerType cleanroomcustomerType, long sysUserID,
			boolean createOperation) throws SQLException {
		long id = 0;

		int index = 1;
		if (createOperation) {
			try {
				// On create, the new ID is drawn and set on the object before it is bound as
				// parameter 1. On update, the ID is bound last, for the where clause.
				id = getTableNextID("CLEANROOMCUSTOMERTYPE");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}

			cleanroomcustomerType.setID(id);

			stmt.setLong(index++, cleanroomcustomerType.getID());
		} // end of if
		stmt.setString(index++, cleanroomcustomerType.getCode());
		stmt.setString(index++, cleanroomcustomerType.getDescription());
		// Booleans are written as "Y" or "N", the same encoding the readers test against.
		stmt.setString(index++, cleanroomcustomerType.isActive() ? "Y" : "N");
		stmt.setString(index++, cleanroomcustomerType.isSterile() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation) {
			stmt.setLong(index, cleanroomcustomerType.getID());
		} // end of if

		int rows = stmt.executeUpdate();

		if (!createOperation) {
			// An update that matches no row is reported as NO_DATA_FOUND, so a deleted record is
			// not silently ignored.
			if (rows == 0) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			} // end of if
		} // end of if
		return id;
	}

	/**
	 * Overriding of the internal method to accomodate the create process
	 * 
	 * @param stmt                  PreparedStatment with the sql statement
	 * @param cleanroomcustomerType BO to be inserted
	 * @param sysUserID             Current system user.
	 * @return the generated ID
	 * @throws SQLException
	 */
	@Override
	public long create(PreparedStatement stmt, CleanroomCustomerType cleanroomcustomerType, long sysUserID)
			throws SQLException {
		return createOrStore(stmt, cleanroomcustomerType, sysUserID, true);
	}

	/**
	 * Overriding of the internal method to accomodate the store process
	 * 
	 * @param stmt                  PreparedStatment with the sql statement
	 * @param cleanroomcustomerType BO to be updated
	 * @param sysUserID             Current system user.
	 * @throws SQLException
	 */
	@Override
	public void store(PreparedStatement stmt, CleanroomCustomerType cleanroomcustomerType, long sysUserID)
			throws SQLException {
		createOrStore(stmt, cleanroomcustomerType, sysUserID, false);
	}

	private static String getSQLSelectAll() {
		return " select CLEANROOMCUSTOMERTYPE_ID, CODE, DESCRIPTION, ACTIVE, STERILE, SYSTEMUSER_ID, TIMESTAMP "
				+ " from CLEANROOMCUSTOMERTYPE " + " where 0 = 0 ";
	}

	private static String getSQLSelectOneRecord() {
		return " select CLEANROOMCUSTOMERTYPE_ID, CODE, DESCRIPTION, ACTIVE, STERILE, SYSTEMUSER_ID, TIMESTAMP "
				+ " from CLEANROOMCUSTOMERTYPE " + " where CLEANROOMCUSTOMERTYPE_ID = ? ";
	}

	private static String getSQLInsert() {
		return " insert into CLEANROOMCUSTOMERTYPE "
				+ " (CLEANROOMCUSTOMERTYPE_ID, CODE, DESCRIPTION, ACTIVE, STERILE, SYSTEMUSER_ID, TIMESTAMP ) "
				+ " values ( " + getParams(7) + " )";
	}

	private static String getSQLUpdate() {
		return " update CLEANROOMCUSTOMERTYPE " + " set " + " CODE = ?, DESCRIPTION = ?, ACTIVE = ?, STERILE = ?,"
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? " + " where CLEANROOMCUSTOMERTYPE_ID = ? ";
	}

	private static String getSQLDelete() {
		return " delete from CLEANROOMCUSTOMERTYPE where CLEANROOMCUSTOMERTYPE_ID = ? ";
	}

	private static String getLockAndGetUpdateInfo() {
		return " select SYSTEMUSER_ID, TIMESTAMP from CLEANROOMCUSTOMERTYPE where CLEANROOMCUSTOMERTYPE_ID = ? for update ";
	}

	/**
	 * Assosiates properties from the ValueObject to table fields in sql statments
	 * 
	 * @param property Property to be mapped
	 * @return mapped property
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		// Only "active" can be used in selection criteria. Any other property, including "ACTIVE"
		// in a different case, throws IllegalArgumentException; a null property throws
		// NullPointerException.
		if (property.equals("active")) {
			return "ACTIVE";
		} // end of if
		throw new IllegalArgumentException("Wrong property : " + property);
	}

} // end of class
