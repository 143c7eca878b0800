/*
 * Maps EmployeeFunction objects to EMPLOYEEFUNCTION rows. The constructor fills the inherited
 * CREATE, LOAD, STORE and REMOVE SQL strings. create, store and loadInfo bind parameters to a
 * statement they are given and execute it. Writes share bindValues, which fills CODE, the acting
 * system user and the current time from a given parameter position, and reads share read, which
 * copies the four COLUMNS by position. getCollection builds its own query from the selection
 * criteria on the connection from Transaction.getConnection.
 */
package obvatia.dal.plant;

import obvatia.bl.plant.EmployeeFunction;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for EMPLOYEEFUNCTION rows (EMPLOYEEFUNCTION_ID, CODE), the functions that the user maintenance
 * web services look up by code.
 */
@Repository
public final class PDEmployeeFunction extends PersistenceDelegate<EmployeeFunction> implements IPDEmployeeFunction {

	/**
	 * The order here fixes the positions read relies on (1 ID, 2 CODE, 3 SYSTEMUSER_ID, 4
	 * TIMESTAMP) and the parameter order of CREATE.
	 */
	private static final String COLUMNS = "EMPLOYEEFUNCTION_ID, CODE, SYSTEMUSER_ID, TIMESTAMP";

	public PDEmployeeFunction() {
		CREATE = "insert into EMPLOYEEFUNCTION (" + COLUMNS + ") values (" + getParams(4) + ")";
		LOAD = "select " + COLUMNS + " from EMPLOYEEFUNCTION where EMPLOYEEFUNCTION_ID = ?";
		STORE = "update EMPLOYEEFUNCTION set CODE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where EMPLOYEEFUNCTION_ID = ?";
		REMOVE = "delete from EMPLOYEEFUNCTION where EMPLOYEEFUNCTION_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, EmployeeFunction employeeFunction, long sysUserID) throws Exception {
		// The ID is set on the object before binding, so the caller's object carries the key of
		// the new row; the ID takes parameter 1 and bindValues starts at 2 to follow CREATE's
		// column order.
		long id = getTableNextID(Transaction.getConnection(), "EMPLOYEEFUNCTION");
		employeeFunction.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, employeeFunction, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, EmployeeFunction employeeFunction, long sysUserID) throws Exception {
		// Bound from 1, CODE, SYSTEMUSER_ID and TIMESTAMP take parameters 1 to 3 and the returned
		// index is 4, the position of the ID in STORE's where clause.
		int index = bindValues(stmt, 1, employeeFunction, sysUserID);
		stmt.setLong(index, employeeFunction.getID());
		// No updated row means no row has this ID, which is reported as the NO_DATA_FOUND SQL
		// error instead of passing silently.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds the three written columns from index on and returns the next free position, e.g. from
	 * 2 it fills 2, 3 and 4 and returns 5; the timestamp is the server clock at bind time and is
	 * not copied back into the object.
	 */
	private static int bindValues(PreparedStatement stmt, int index, EmployeeFunction employeeFunction, long sysUserID) throws SQLException {
		stmt.setString(index++, employeeFunction.getCode());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, EmployeeFunction employeeFunction) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, employeeFunction.getID());
			rs = stmt.executeQuery();
			// A missing ID raises NO_DATA_FOUND; only the result set is closed here, since the
			// statement comes from the caller.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, employeeFunction);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static EmployeeFunction read(ResultSet rs, EmployeeFunction employeeFunction) throws SQLException {
		employeeFunction.setID(rs.getLong(1));
		employeeFunction.setCode(rs.getString(2));
		employeeFunction.setSystemUserID(rs.getLong(3));
		employeeFunction.setTimestamp(rs.getTimestamp(4));
		return employeeFunction;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<EmployeeFunction> list = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// A null where clause selects every row, and the rows come ordered by CODE.
			String where = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from EMPLOYEEFUNCTION" + (where == null ? "" : " where " + where)
					+ " order by CODE");
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				list.add(read(rs, new EmployeeFunction()));
			}
		} catch (SQLException e) {
			// SQL errors are passed to ExceptionHandlerServer.handle, and the list built so far is
			// returned only if that call returns.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}
}
