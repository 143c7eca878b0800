/*
 * Maps AR transaction types to ARTRANSACTIONTYPE rows and looks them up by side, type number and
 * usage. create and store bind the same data values in the order of their SQL texts, and read
 * follows the column order of SELECT, which every query here reuses. The two finders prepare their
 * own statements on the transaction connection and return the first matching row or null.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.ARTransactionType;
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
 * Persistence for accounts receivable transaction types (ARTRANSACTIONTYPE): debit or credit
 * (DEBITCREDIT "D"/"C"), type number (TYPENUMBER, 1 = invoice) and usage (USAGE), as the
 * statement and open amount SQL reads them.
 */
@Repository
public final class PDARTransactionType extends PersistenceDelegate<ARTransactionType> implements IPDARTransactionType {

	/**
	 * The column order here fixes the indexes that read uses.
	 */
	private static final String SELECT = "select ARTRANSACTIONTYPE_ID, DEBITCREDIT, TYPENUMBER, USAGE, SYSTEMUSER_ID, TIMESTAMP"
			+ " from ARTRANSACTIONTYPE ";

	public PDARTransactionType() {
		// Six placeholders, one per column, filled 1 to 6 in create.
		CREATE = "insert into ARTRANSACTIONTYPE (ARTRANSACTIONTYPE_ID, DEBITCREDIT, TYPENUMBER, USAGE, SYSTEMUSER_ID, TIMESTAMP)"
				+ " values (" + getParams(6) + ")";
		LOAD = SELECT + "where ARTRANSACTIONTYPE_ID = ?";
		STORE = "update ARTRANSACTIONTYPE set DEBITCREDIT = ?, TYPENUMBER = ?, USAGE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where ARTRANSACTIONTYPE_ID = ?";
		REMOVE = "delete from ARTRANSACTIONTYPE where ARTRANSACTIONTYPE_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from ARTRANSACTIONTYPE where ARTRANSACTIONTYPE_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, ARTransactionType po, long sysUserID) throws Exception {
		// The ID is taken before the insert and set on the object, so the caller sees the new key.
		long id = getTableNextID(Transaction.getConnection(), "ARTRANSACTIONTYPE");
		po.setID(id);
		stmt.setLong(1, id);
		stmt.setString(2, po.getDebitCredit());
		stmt.setInt(3, po.getTypeNumber());
		stmt.setInt(4, po.getUsage());
		// Every write records the calling user and the current time, not the values the object
		// holds.
		stmt.setLong(5, sysUserID);
		stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ARTransactionType po, long sysUserID) throws Exception {
		stmt.setString(1, po.getDebitCredit());
		stmt.setInt(2, po.getTypeNumber());
		stmt.setInt(3, po.getUsage());
		stmt.setLong(4, sysUserID);
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		// The ID fills the sixth placeholder, the one in the where clause.
		stmt.setLong(6, po.getID());
		// Zero rows updated means the ID has no row; it is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ARTransactionType po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			// Only the result set is closed; the statement belongs to the caller.
			DbUtils.close(rs);
		}
	}

	private ARTransactionType read(ResultSet rs, ARTransactionType po) throws SQLException {
		int idx = 1;
		po.setID(rs.getLong(idx++));
		po.setDebitCredit(rs.getString(idx++));
		po.setTypeNumber(rs.getInt(idx++));
		po.setUsage(rs.getInt(idx++));
		po.setSystemUserID(rs.getLong(idx++));
		po.setTimestamp(rs.getTimestamp(idx));
		return po;
	}

	@Override
	public ArrayList<ARTransactionType> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ARTransactionType> al = new ArrayList<ARTransactionType>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria every type is returned, grouped by side and then by type number.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "")
					+ " order by DEBITCREDIT, TYPENUMBER");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new ARTransactionType()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The type of the side (debitCredit "D" or "C") with the type number; null when there is none.
	 */
	@Override
	public ARTransactionType getARTransactionType(String debitCredit, int typeNumber) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The query sets no order, so when several rows share side and type number, which one
			// is returned is left to the database.
			stmt = Transaction.getConnection().prepareStatement(SELECT + "where DEBITCREDIT = ? and TYPENUMBER = ?");
			stmt.setString(1, debitCredit);
			stmt.setInt(2, typeNumber);
			rs = stmt.executeQuery();
			return rs.next() ? read(rs, new ARTransactionType()) : null;
		} catch (SQLException e) {
			// If the handler returns without throwing, control falls through to the final return
			// of null.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	/**
	 * The first type (by ID) of the usage; debitCredit ("D"/"C") and typeNumber narrow it when given (not null,
	 * not negative). Null when there is none.
	 */
	@Override
	public ARTransactionType getARTransactionTypeForUsage(int usage, String debitCredit, int typeNumber) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Each optional condition is added only together with its value, so placeholders and
			// bindings stay in step: for usage 3, a null side and type number 1 the SQL ends
			// "where USAGE = ? and TYPENUMBER = ?" with 3 and 1 bound at 1 and 2.
			stmt = Transaction.getConnection().prepareStatement(SELECT + "where USAGE = ?" + (debitCredit != null ? " and DEBITCREDIT = ?" : "")
					+ (typeNumber >= 0 ? " and TYPENUMBER = ?" : "") + " order by ARTRANSACTIONTYPE_ID");
			int idx = 1;
			stmt.setInt(idx++, usage);
			if (debitCredit != null)
				stmt.setString(idx++, debitCredit);
			// The last binding needs no increment; a negative type number leaves its condition
			// out.
			if (typeNumber >= 0)
				stmt.setInt(idx, typeNumber);
			rs = stmt.executeQuery();
			// Ordering by ID makes the first row the lowest ID among the matches.
			return rs.next() ? read(rs, new ARTransactionType()) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}
}
