/*
 * Maps cash application shadows to CASHAPPLICATIONSHADOW rows: each links a credit AR transaction
 * shadow to a debit AR transaction with an amount, apply data and an export time. The SQL texts
 * derive from one column list, which bindColumns and read follow in order. create binds the new ID
 * first and the data after it, while store binds the data first and the ID last for the where
 * clause.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.ARTransactionShadow;
import obvatia.bl.billing.CashApplicationShadow;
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
 * Persistence for the cash applications of AR transaction shadows (CASHAPPLICATIONSHADOW): the
 * shadow as credit applied to a debit AR transaction.
 */
@Repository
public final class PDCashApplicationShadow extends PersistenceDelegate<CashApplicationShadow> implements IPDCashApplicationShadow {

	/**
	 * 10 columns in the order bindColumns and read use; the credit side is a shadow, the debit
	 * side an AR transaction.
	 */
	private static final String COLUMN_NAMES = "CASHAPPLICATIONSHADOW_ID, CREDITARTRANSACTIONSHADOW_ID, DEBITARTRANSACTION_ID, AMOUNT, "
			+ "APPLYDATE, APPLYTIMESTAMP, APPLYSYSTEMUSER_ID, EXPORTTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP";
	private static final int COLUMN_COUNT = COLUMN_NAMES.split(",").length;
	private static final String SELECT = "select " + COLUMN_NAMES + " from CASHAPPLICATIONSHADOW ";

	public PDCashApplicationShadow() {
		CREATE = "insert into CASHAPPLICATIONSHADOW (" + COLUMN_NAMES + ") values (" + getParams(COLUMN_COUNT) + ")";
		LOAD = SELECT + "where CASHAPPLICATIONSHADOW_ID = ?";
		// Drops "CASHAPPLICATIONSHADOW_ID, " and rewrites the commas, giving
		// "CREDITARTRANSACTIONSHADOW_ID = ?, ..., TIMESTAMP = ?", with the ID then bound as the
		// 10th parameter.
		STORE = "update CASHAPPLICATIONSHADOW set " + COLUMN_NAMES.substring(COLUMN_NAMES.indexOf(',') + 2).replace(",", " = ?,")
				+ " = ? where CASHAPPLICATIONSHADOW_ID = ?";
		REMOVE = "delete from CASHAPPLICATIONSHADOW where CASHAPPLICATIONSHADOW_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from CASHAPPLICATIONSHADOW where CASHAPPLICATIONSHADOW_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, CashApplicationShadow po, long sysUserID) throws Exception {
		// The key is assigned and set on the object before binding.
		long id = getTableNextID(Transaction.getConnection(), "CASHAPPLICATIONSHADOW");
		po.setID(id);
		stmt.setLong(1, id);
		bindColumns(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CashApplicationShadow po, long sysUserID) throws Exception {
		// The data columns take 1 to 9; the returned 10 places the ID.
		int idx = bindColumns(stmt, 1, po, sysUserID);
		stmt.setLong(idx, po.getID());
		// No updated row is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private int bindColumns(PreparedStatement stmt, int idx, CashApplicationShadow po, long sysUserID) throws SQLException {
		// Both linked objects are dereferenced without a check, so both must be set.
		stmt.setLong(idx++, po.getCreditARTransactionShadow().getID());
		stmt.setLong(idx++, po.getDebitARTransaction().getID());
		stmt.setDouble(idx++, po.getAmount());
		stmt.setDate(idx++, po.getApplyDate());
		stmt.setTimestamp(idx++, po.getApplyTimestamp());
		stmt.setLong(idx++, po.getApplySystemUserID());
		// The export time is written as the object holds it, null included.
		stmt.setTimestamp(idx++, po.getExportTimestamp());
		stmt.setLong(idx++, sysUserID);
		// Each write records the calling user and the current time.
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		return idx;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CashApplicationShadow po) throws Exception {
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

	private CashApplicationShadow read(ResultSet rs, CashApplicationShadow po) throws SQLException {
		int idx = 1;
		po.setID(rs.getLong(idx++));
		// The linked objects come back as placeholders with only their IDs.
		po.setCreditARTransactionShadow(new ARTransactionShadow(rs.getLong(idx++)));
		po.setDebitARTransaction(new ARTransaction(rs.getLong(idx++)));
		po.setAmount(rs.getDouble(idx++));
		po.setApplyDate(rs.getDate(idx++));
		po.setApplyTimestamp(rs.getTimestamp(idx++));
		po.setApplySystemUserID(rs.getLong(idx++));
		po.setExportTimestamp(rs.getTimestamp(idx++));
		po.setSystemUserID(rs.getLong(idx++));
		po.setTimestamp(rs.getTimestamp(idx));
		return po;
	}

	@Override
	public ArrayList<CashApplicationShadow> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CashApplicationShadow> al = new ArrayList<CashApplicationShadow>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "")
					+ " order by CASHAPPLICATIONSHADOW_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new CashApplicationShadow()));
		} catch (SQLException e) {
			// If the handler returns, the rows read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
