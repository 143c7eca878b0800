/*
 * Maps AR transaction shadows to rows of ARTRANSACTIONSHADOW and back through JDBC. The
 * constructor builds the insert, load, update, delete and lock statements from one column list, so
 * bindColumns and read must follow that list's order exactly. create and store share bindColumns
 * and differ only in where the ID goes: first in the insert, last in the update's where clause.
 * loadInfo and getCollection both fill objects through read on the connection that Transaction
 * hands out.
 */
package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.ARTransactionShadow;
import obvatia.bl.billing.ARTransactionType;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.BusinessUnit;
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

import org.springframework.stereotype.Repository;

/**
 * Persistence for the AR transaction shadows (ARTRANSACTIONSHADOW): the payments collected on a
 * route at settlement, until they are exported (EXPORTED 'Y'/'N').
 */
@Repository
public final class PDARTransactionShadow extends PersistenceDelegate<ARTransactionShadow> implements IPDARTransactionShadow {

	/**
	 * The order here is what CREATE, STORE, bindColumns and read all depend on, so a new column
	 * must take the same position in each of them.
	 */
	private static final String COLUMN_NAMES = "ARTRANSACTIONSHADOW_ID, BUSINESSUNIT_ID, BILLTOCUSTOMER_LINK_ID, DELTOCUSTOMER_LINK_ID, "
			+ "ARTRANSACTIONDATE, DEBITCREDIT, ARTRANSACTIONTYPE_ID, CURRENCY_ID, AMOUNT, ROUTE_ID, REMITIDENTIFICATION, PAYMENTTYPE, "
			+ "EXPORTED, SYSTEMUSER_ID, TIMESTAMP";
	/**
	 * Counts the names by their commas, 15 here, which sets how many placeholders CREATE gets.
	 */
	private static final int COLUMN_COUNT = COLUMN_NAMES.split(",").length;
	private static final String SELECT = "select " + COLUMN_NAMES + " from ARTRANSACTIONSHADOW ";

	public PDARTransactionShadow() {
		CREATE = "insert into ARTRANSACTIONSHADOW (" + COLUMN_NAMES + ") values (" + getParams(COLUMN_COUNT) + ")";
		LOAD = SELECT + "where ARTRANSACTIONSHADOW_ID = ?";
		// Drops the first name and its ", " (indexOf plus 2), then turns each remaining comma into
		// " = ?,", so "BUSINESSUNIT_ID, ..., TIMESTAMP" becomes "BUSINESSUNIT_ID = ?, ...,
		// TIMESTAMP = ?"; the ID then binds as the 15th parameter.
		STORE = "update ARTRANSACTIONSHADOW set " + COLUMN_NAMES.substring(COLUMN_NAMES.indexOf(',') + 2).replace(",", " = ?,")
				+ " = ? where ARTRANSACTIONSHADOW_ID = ?";
		REMOVE = "delete from ARTRANSACTIONSHADOW where ARTRANSACTIONSHADOW_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from ARTRANSACTIONSHADOW where ARTRANSACTIONSHADOW_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, ARTransactionShadow po, long sysUserID) throws Exception {
		// The new ID is taken on the current transaction connection and set on the object before
		// binding, so the caller's object carries its key after the insert.
		long id = getTableNextID(Transaction.getConnection(), "ARTRANSACTIONSHADOW");
		po.setID(id);
		stmt.setLong(1, id);
		// Binds parameters 2 to 15; parameter 1 is the ID.
		bindColumns(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ARTransactionShadow po, long sysUserID) throws Exception {
		// In the update the 14 data columns take parameters 1 to 14, and the returned 15 is the
		// slot of the where clause's ID.
		int idx = bindColumns(stmt, 1, po, sysUserID);
		stmt.setLong(idx, po.getID());
		// Zero updated rows means no row has this ID, reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds the 14 columns after the ID in COLUMN_NAMES order from idx on and returns the next
	 * free index; the user and the time come from the call and the clock, not from the object.
	 */
	private int bindColumns(PreparedStatement stmt, int idx, ARTransactionShadow po, long sysUserID) throws SQLException {
		setId(stmt, idx++, po.getBusinessUnit());
		setId(stmt, idx++, po.getBillToCustomerLink());
		setId(stmt, idx++, po.getDelToCustomerLink());
		stmt.setDate(idx++, po.getArtransactionDate());
		stmt.setString(idx++, po.getDebitCredit());
		setId(stmt, idx++, po.getArtransactionType());
		setId(stmt, idx++, po.getCurrency());
		stmt.setDouble(idx++, po.getAmount());
		setId(stmt, idx++, po.getRoute());
		stmt.setString(idx++, po.getRemitIdentification());
		stmt.setInt(idx++, po.getPaymentType());
		// The flag is stored as "Y" or "N"; read maps only "Y" back to true, so NULL or any other
		// value reads as not exported.
		stmt.setString(idx++, po.isExported() ? "Y" : "N");
		stmt.setLong(idx++, sysUserID);
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		return idx;
	}

	/**
	 * A missing reference or one with an ID of 0 or less is written as SQL NULL; for example an
	 * unsaved route with ID 0 is stored as NULL and read back as null.
	 */
	private static void setId(PreparedStatement stmt, int idx, PersistentObject po) throws SQLException {
		if (po != null && po.getID() > 0)
			stmt.setLong(idx, po.getID());
		else
			stmt.setNull(idx, Types.NUMERIC);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ARTransactionShadow po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// LOAD matches by primary key, so there is at most one row; none means the object's ID
			// has no row.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			// Only the result set is closed here, since the statement was passed in by the caller.
			DbUtils.close(rs);
		}
	}

	private ARTransactionShadow read(ResultSet rs, ARTransactionShadow po) throws SQLException {
		int idx = 1;
		po.setID(rs.getLong(idx++));
		// getLong gives 0 for NULL, so wasNull right after each read decides between a null
		// reference and a placeholder object that holds only the ID.
		long id = rs.getLong(idx++);
		po.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
		id = rs.getLong(idx++);
		po.setBillToCustomerLink(rs.wasNull() ? null : new CustomerLink(id));
		id = rs.getLong(idx++);
		po.setDelToCustomerLink(rs.wasNull() ? null : new CustomerLink(id));
		po.setArtransactionDate(rs.getDate(idx++));
		po.setDebitCredit(rs.getString(idx++));
		id = rs.getLong(idx++);
		po.setArtransactionType(rs.wasNull() ? null : new ARTransactionType(id));
		id = rs.getLong(idx++);
		po.setCurrency(rs.wasNull() ? null : new Currency(id));
		po.setAmount(rs.getDouble(idx++));
		id = rs.getLong(idx++);
		po.setRoute(rs.wasNull() ? null : new Route(id));
		po.setRemitIdentification(rs.getString(idx++));
		po.setPaymentType(rs.getInt(idx++));
		po.setExported("Y".equals(rs.getString(idx++)));
		po.setSystemUserID(rs.getLong(idx++));
		po.setTimestamp(rs.getTimestamp(idx));
		return po;
	}

	@Override
	public ArrayList<ARTransactionShadow> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ARTransactionShadow> al = new ArrayList<ARTransactionShadow>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria the where clause is left out and every row comes back, ordered by
			// ID.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "")
					+ " order by ARTRANSACTIONSHADOW_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new ARTransactionShadow()));
		} catch (SQLException e) {
			// If the handler returns instead of throwing, the rows read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
