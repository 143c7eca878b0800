/*
 * Maps FINANCECHARGE rows to FinanceCharge objects and back. The constructor builds the insert,
 * load, update, delete and lock SQL from one column list. create, store, loadInfo and the queries
 * all bind or read columns in that same order, through bindColumns and read. A charge counts as
 * outstanding when DATEPROCESSED equals ABSDateUtils.getABSMaxDate().
 */
package obvatia.dal.billing;

import obvatia.bl.billing.FinanceCharge;
import obvatia.bl.customer.CustomerLink;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence for finance charges (FINANCECHARGE); a charge is outstanding while its DATEPROCESSED is the maximum
 * date (ABSDateUtils.getABSMaxDate).
 */
@Repository
public final class PDFinanceCharge extends PersistenceDelegate<FinanceCharge> implements IPDFinanceCharge {

	/**
	 * Column order here is shared by CREATE, bindColumns and read, so adding or moving a column
	 * means changing all three and the getParams count.
	 */
	private static final String COLUMN_NAMES = "FINANCECHARGE_ID, CUSTOMER_LINK_ID, CUTOFFDATE, AMOUNTDUE, PERCENTAGE, DATEPROCESSED, "
			+ "SYSTEMUSER_ID, TIMESTAMP";
	/**
	 * Puts the table alias before each name, so "A, B" becomes "FC.A, FC.B"; this needs every
	 * separator to be exactly a comma and one space.
	 */
	private static final String FC_COLUMNS = "FC." + COLUMN_NAMES.replace(", ", ", FC.");
	private static final String SELECT = "select " + FC_COLUMNS + " from FINANCECHARGE FC ";

	public PDFinanceCharge() {
		// COLUMN_NAMES holds eight columns, so the insert gets 8 parameters: create binds the ID
		// at 1 and bindColumns fills 2 to 8.
		CREATE = "insert into FINANCECHARGE (" + COLUMN_NAMES + ") values (" + getParams(8) + ")";
		LOAD = SELECT + "where FC.FINANCECHARGE_ID = ?";
		STORE = "update FINANCECHARGE set CUSTOMER_LINK_ID = ?, CUTOFFDATE = ?, AMOUNTDUE = ?, PERCENTAGE = ?, DATEPROCESSED = ?,"
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where FINANCECHARGE_ID = ?";
		REMOVE = "delete from FINANCECHARGE where FINANCECHARGE_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from FINANCECHARGE where FINANCECHARGE_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, FinanceCharge po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "FINANCECHARGE");
		po.setID(id);
		stmt.setLong(1, id);
		bindColumns(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, FinanceCharge po, long sysUserID) throws Exception {
		// Binding from 1 fills the seven SET columns and returns 8, which is the index of the
		// WHERE parameter.
		int idx = bindColumns(stmt, 1, po, sysUserID);
		stmt.setLong(idx, po.getID());
		// Zero updated rows means the ID is absent, and this is reported as an SQLException with
		// NO_DATA_FOUND as its vendor code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds the seven non-ID columns in COLUMN_NAMES order from idx and returns the next free
	 * index. The customer link must not be null, because its ID is read. TIMESTAMP is always the
	 * current time, never the object's own value.
	 */
	private int bindColumns(PreparedStatement stmt, int idx, FinanceCharge po, long sysUserID) throws SQLException {
		stmt.setLong(idx++, po.getCustomerLink().getID());
		stmt.setDate(idx++, po.getCutOffDate());
		stmt.setDouble(idx++, po.getAmountDue());
		stmt.setDouble(idx++, po.getPercentage());
		stmt.setDate(idx++, po.getDateProcessed());
		stmt.setLong(idx++, sysUserID);
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		return idx;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, FinanceCharge po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Reads by position, so the result set must list COLUMN_NAMES in order, as SELECT does.
	 * Numeric NULLs come back as 0, and the customer link carries only its ID.
	 */
	private FinanceCharge read(ResultSet rs, FinanceCharge po) throws SQLException {
		int idx = 1;
		po.setID(rs.getLong(idx++));
		po.setCustomerLink(new CustomerLink(rs.getLong(idx++)));
		po.setCutOffDate(rs.getDate(idx++));
		po.setAmountDue(rs.getDouble(idx++));
		po.setPercentage(rs.getDouble(idx++));
		po.setDateProcessed(rs.getDate(idx++));
		po.setSystemUserID(rs.getLong(idx++));
		po.setTimestamp(rs.getTimestamp(idx));
		return po;
	}

	private ArrayList<FinanceCharge> query(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<FinanceCharge> al = new ArrayList<FinanceCharge>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			// Parameters are bound by position, so params must follow the order of the
			// placeholders in sql.
			for (int i = 0; i < params.length; i++)
				stmt.setObject(i + 1, params[i]);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new FinanceCharge()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<FinanceCharge> al = new ArrayList<FinanceCharge>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "")
					+ " order by FC.CUTOFFDATE, FC.FINANCECHARGE_ID");
			// Variables are bound only when the criteria produced a WHERE clause; with none, every
			// charge is returned.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new FinanceCharge()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public Date getMaxCutOffDateForCustomer(long customerID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select max(CUTOFFDATE) from FINANCECHARGE where CUSTOMER_LINK_ID = ?");
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			// max() always yields one row; when the customer has no charges its value is NULL, so
			// getDate returns null.
			return rs.next() ? rs.getDate(1) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	@Override
	public ArrayList getOutstandingFinanceChargesForCustomer(long customerID, boolean statementPerCustomer) throws ServerArchipelException {
		// With statementPerCustomer only the customer's own charges count. Otherwise the charges
		// of customers whose DEBTOR_ID is this customer are included too, which is why customerID
		// is bound twice.
		String customers = statementPerCustomer ? "FC.CUSTOMER_LINK_ID = ?"
				: "(FC.CUSTOMER_LINK_ID = ? or FC.CUSTOMER_LINK_ID in (select C.CUSTOMER_ID from CUSTOMER C where C.DEBTOR_ID = ?))";
		String sql = SELECT + "where " + customers + " and FC.DATEPROCESSED = ? order by FC.CUTOFFDATE, FC.FINANCECHARGE_ID";
		return statementPerCustomer ? query(sql, customerID, ABSDateUtils.getABSMaxDate())
				: query(sql, customerID, customerID, ABSDateUtils.getABSMaxDate());
	}
}
