/*
 * Maps WearerFunction objects to WEARERFUNCTION rows. Every select starts from SELECT, whose first
 * parameter is the session's language for the description subselect, so the ID or the criteria
 * values are bound from index 2 on. create and store share bindValues, which binds the six data
 * columns in the order that both CREATE (after the new ID) and STORE (before the ID) list them.
 * Two further methods look up a function ID by customer and code, and delete a customer's function
 * lines in a contract.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.WearerFunction;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the functions of the customers' wearers (WEARERFUNCTION, CUSTOMER_ID and CODE), with
 * the code that the garment dispensers get, the default dispense credit, and the description in the session's
 * language (WEARERFUNCTION_DESC).
 */
@Repository
public final class PDWearerFunction extends PersistenceDelegate<WearerFunction> implements IPDWearerFunction {

	/**
	 * The description is a scalar subselect: when no description exists in the language it is
	 * NULL, and the function is still returned.
	 */
	private static final String SELECT = "select WF.WEARERFUNCTION_ID, WF.CODE, WF.EXPORTGDCODE, WF.DEFAULTDISPENSECREDIT, WF.SYSTEMUSER_ID, "
			+ "WF.TIMESTAMP, WF.CUSTOMER_ID, (select WFD.DESCRIPTION from WEARERFUNCTION_DESC WFD where WFD.WEARERFUNCTION_ID = WF.WEARERFUNCTION_ID "
			+ "and WFD.LANGUAGE_ID = ?) from WEARERFUNCTION WF ";

	public PDWearerFunction() {
		// There are seven values: the new ID, then the six columns that bindValues fills.
		CREATE = "insert into WEARERFUNCTION (WEARERFUNCTION_ID, CODE, EXPORTGDCODE, DEFAULTDISPENSECREDIT, SYSTEMUSER_ID, TIMESTAMP, CUSTOMER_ID) values ("
				+ getParams(7) + ")";
		STORE = "update WEARERFUNCTION set CODE = ?, EXPORTGDCODE = ?, DEFAULTDISPENSECREDIT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?, CUSTOMER_ID = ? "
				+ "where WEARERFUNCTION_ID = ?";
		LOAD = SELECT + "where WF.WEARERFUNCTION_ID = ?";
		REMOVE = "delete from WEARERFUNCTION where WEARERFUNCTION_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// A property without a column here gives null instead of an exception.
		if ("id".equals(property)) return "WF.WEARERFUNCTION_ID";
		if ("code".equals(property)) return "WF.CODE";
		if ("customer".equals(property)) return "WF.CUSTOMER_ID";
		return null;
	}

	@Override
	public long create(PreparedStatement stmt, WearerFunction wf, long sysUserID) throws Exception {
		// The ID is drawn before the insert but set on the object only after execute returns, so a
		// failed insert leaves the object's ID as it was.
		long id = getTableNextID(Transaction.getConnection(), "WEARERFUNCTION");
		stmt.setLong(1, id);
		bindValues(stmt, 2, wf, sysUserID);
		stmt.execute();
		wf.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, WearerFunction wf, long sysUserID) throws Exception {
		// Starting at 1, bindValues returns 7, the index of the WHERE clause's ID.
		int index = bindValues(stmt, 1, wf, sysUserID);
		stmt.setLong(index, wf.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Returns the index after the last bound value. Starting at 1 it binds 1 to 6 and returns 7;
	 * starting at 2, after create's ID, it returns 8.
	 */
	private static int bindValues(PreparedStatement stmt, int index, WearerFunction wf, long sysUserID) throws SQLException {
		stmt.setString(index++, wf.getCode());
		stmt.setString(index++, wf.getExportGDCode());
		stmt.setInt(index++, wf.getDefaultDispenseCredit());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		// A function without a customer stores a NULL CUSTOMER_ID.
		if (wf.getCustomer() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, wf.getCustomer().getID());
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WearerFunction wf) throws Exception {
		ResultSet rs = null;
		try {
			// The language comes first because the description subselect's parameter comes before
			// LOAD's WHERE parameter.
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			stmt.setLong(2, wf.getID());
			rs = stmt.executeQuery();
			// An ID with no row is reported as NO_DATA_FOUND.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, wf);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static WearerFunction read(ResultSet rs, WearerFunction wf) throws SQLException {
		wf.setID(rs.getLong(1));
		wf.setCode(rs.getString(2));
		wf.setExportGDCode(rs.getString(3));
		wf.setDefaultDispenseCredit(rs.getInt(4));
		wf.setSystemUserID(rs.getLong(5));
		wf.setTimestamp(rs.getTimestamp(6));
		// wasNull after getLong(7) tells a NULL customer (null) apart from ID 0.
		long customerID = rs.getLong(7);
		wf.setCustomer(rs.wasNull() ? null : new Customer(customerID));
		wf.setDescription(rs.getString(8));
		return wf;
	}

	@Override
	public ArrayList<WearerFunction> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Copies the short collection, so both methods return the same rows.
		return new ArrayList<>(getShortCollection(sc));
	}

	@Override
	public List<WearerFunction> getShortCollection(SelectionCriteria sc) throws ServerArchipelException {
		List<WearerFunction> al = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlWhere = getSQLWhere(sc);
			// SELECT ends in a space, so the where clause follows directly. Rows are sorted by
			// code with or without criteria.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere == null ? "" : "where " + sqlWhere) + " order by WF.CODE");
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			if (sqlWhere != null) {
				// The criteria values start at index 2 because index 1 holds the language.
				doBindVariables(2, stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new WearerFunction()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public long getWearerFunctionIDForCode(long customerID, String code) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select WEARERFUNCTION_ID from WEARERFUNCTION where CUSTOMER_ID = ? and CODE = ?");
			stmt.setLong(1, customerID);
			stmt.setString(2, code);
			rs = stmt.executeQuery();
			// -1 means the customer has no function with that code. If several rows match, the
			// first one returned is used, and the query sets no order.
			return rs.next() ? rs.getLong(1) : -1;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// When the handler returns, the result is -1, the same as for no match.
			return -1;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public void removeContractCustomerWearerFunctions(long contractID, long customerID) throws ServerArchipelException {
		// contractID is bound twice: once for CONTRACTWEARERFUNCTION and once in the
		// CONTRACTCUSTOMER subselect. This limits the delete to the customer's lines in that same
		// contract.
		executeSql("delete from CONTRACTWEARERFUNCTION where CONTRACT_ID = ? and CONTRACTCUSTOMER_ID in (select CC.CONTRACTCUSTOMER_ID from CONTRACTCUSTOMER CC "
				+ "where CC.CONTRACT_ID = ? and CC.CUSTOMER_LINK_ID = ?)", contractID, contractID, customerID);
	}
}
