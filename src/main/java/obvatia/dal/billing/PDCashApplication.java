/*
 * Maps cash applications, each linking a debit and a credit AR transaction with an amount, to
 * CASHAPPLICATION rows. All SQL texts derive from one column list, and bindColumns and read walk
 * that list in order, so changes must keep them aligned. create and store differ only in where the
 * ID is bound: first in the insert, last in the update's where clause. Each row carries both the
 * apply and the unapply data and the Y/N unapplied flag.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CashApplication;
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
 * Persistence for the applications of credit to debit AR transactions (CASHAPPLICATION).
 */
@Repository
public final class PDCashApplication extends PersistenceDelegate<CashApplication> implements IPDCashApplication {

	/**
	 * 14 columns; the order here is what bindColumns and read index by.
	 */
	private static final String COLUMN_NAMES = "CASHAPPLICATION_ID, DEBITARTRANSACTION_ID, CREDITARTRANSACTION_ID, AMOUNT, APPLYDATE, "
			+ "APPLYTIMESTAMP, APPLYSYSTEMUSER_ID, ORIGIN, UNAPPLYDATE, UNAPPLYTIMESTAMP, UNAPPLYSYSTEMUSER_ID, UNAPPLIED_YN, SYSTEMUSER_ID, "
			+ "TIMESTAMP";
	private static final int COLUMN_COUNT = COLUMN_NAMES.split(",").length;
	private static final String SELECT = "select " + COLUMN_NAMES + " from CASHAPPLICATION ";

	public PDCashApplication() {
		CREATE = "insert into CASHAPPLICATION (" + COLUMN_NAMES + ") values (" + getParams(COLUMN_COUNT) + ")";
		LOAD = SELECT + "where CASHAPPLICATION_ID = ?";
		// Skips "CASHAPPLICATION_ID, " and rewrites each comma as " = ?,", giving
		// "DEBITARTRANSACTION_ID = ?, ..., TIMESTAMP = ?", with the ID then bound as the 14th
		// parameter.
		STORE = "update CASHAPPLICATION set " + COLUMN_NAMES.substring(COLUMN_NAMES.indexOf(',') + 2).replace(",", " = ?,")
				+ " = ? where CASHAPPLICATION_ID = ?";
		REMOVE = "delete from CASHAPPLICATION where CASHAPPLICATION_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from CASHAPPLICATION where CASHAPPLICATION_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, CashApplication po, long sysUserID) throws Exception {
		// The key is assigned before binding and set on the object.
		long id = getTableNextID(Transaction.getConnection(), "CASHAPPLICATION");
		po.setID(id);
		stmt.setLong(1, id);
		// Fills parameters 2 to 14 after the ID.
		bindColumns(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CashApplication po, long sysUserID) throws Exception {
		// The 13 data columns take 1 to 13; the returned 14 is the ID's slot.
		int idx = bindColumns(stmt, 1, po, sysUserID);
		stmt.setLong(idx, po.getID());
		// Zero rows updated is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private int bindColumns(PreparedStatement stmt, int idx, CashApplication po, long sysUserID) throws SQLException {
		// Both transactions are dereferenced without a check, so both must be set before create or
		// store.
		stmt.setLong(idx++, po.getDebitARTransaction().getID());
		stmt.setLong(idx++, po.getCreditARTransaction().getID());
		stmt.setDouble(idx++, po.getAmount());
		stmt.setDate(idx++, po.getApplyDate());
		stmt.setTimestamp(idx++, po.getApplyTimestamp());
		stmt.setLong(idx++, po.getApplySystemUserID());
		stmt.setInt(idx++, po.getOrigin());
		// The unapply values are written as the object holds them.
		stmt.setDate(idx++, po.getUnapplyDate());
		stmt.setTimestamp(idx++, po.getUnapplyTimestamp());
		stmt.setLong(idx++, po.getUnapplySystemUserID());
		// Written as "Y" or "N"; read maps only "Y" back to true.
		stmt.setString(idx++, po.isUnapplied_YN() ? "Y" : "N");
		stmt.setLong(idx++, sysUserID);
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		return idx;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CashApplication po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			// The statement is the caller's; only the result set is closed.
			DbUtils.close(rs);
		}
	}

	private CashApplication read(ResultSet rs, CashApplication po) throws SQLException {
		int idx = 1;
		po.setID(rs.getLong(idx++));
		// The transactions come back as placeholders holding only their IDs.
		po.setDebitARTransaction(new ARTransaction(rs.getLong(idx++)));
		po.setCreditARTransaction(new ARTransaction(rs.getLong(idx++)));
		po.setAmount(rs.getDouble(idx++));
		po.setApplyDate(rs.getDate(idx++));
		po.setApplyTimestamp(rs.getTimestamp(idx++));
		po.setApplySystemUserID(rs.getLong(idx++));
		po.setOrigin(rs.getByte(idx++));
		po.setUnapplyDate(rs.getDate(idx++));
		po.setUnapplyTimestamp(rs.getTimestamp(idx++));
		po.setUnapplySystemUserID(rs.getLong(idx++));
		po.setUnapplied_YN("Y".equals(rs.getString(idx++)));
		po.setSystemUserID(rs.getLong(idx++));
		po.setTimestamp(rs.getTimestamp(idx));
		return po;
	}

	@Override
	public ArrayList<CashApplication> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CashApplication> al = new ArrayList<CashApplication>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "")
					+ " order by CASHAPPLICATION_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new CashApplication()));
		} catch (SQLException e) {
			// If the handler returns, the rows read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
