/*
 * Maps payment terms between PaymentTerms objects and PAYMENTTERMS rows. create draws a new key
 * from getTableNextID on the transaction's connection. Like store, it binds the eight non-key
 * values through bindValues, stamping the acting user and the current time. read turns a row laid
 * out as COLUMNS back into an object and serves loadInfo and select. getCollection builds its
 * select from the criteria and hands it to select, which returns the rows ordered by code.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.PaymentTerms;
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
 * Persistence delegate for PAYMENTTERMS rows: the payment terms of a customer's billing (CUSTOMERBILLINGINFO.PAYMENTTERMS_ID): net payment
 * days and up to two early-payment discounts, each with its days.
 */
@Repository
public final class PDPaymentTerms extends PersistenceDelegate<PaymentTerms> implements IPDPaymentTerms {

	/**
	 * Used both as the insert column list and the select list, so insert and read share one order
	 * of nine columns, with the key first.
	 */
	private static final String COLUMNS = "PAYMENTTERMS_ID, CODE, DISCOUNTDAYS, PAYMENTDISCOUNT, DISCOUNTDAYS2, PAYMENTDISCOUNT2, NETPAYMENTDAYS, SYSTEMUSER_ID, TIMESTAMP";

	public PDPaymentTerms() {
		CREATE = "insert into PAYMENTTERMS (" + COLUMNS + ") values (" + getParams(9) + ")";
		LOAD = "select " + COLUMNS + " from PAYMENTTERMS where PAYMENTTERMS_ID = ?";
		STORE = "update PAYMENTTERMS set CODE = ?, DISCOUNTDAYS = ?, PAYMENTDISCOUNT = ?, DISCOUNTDAYS2 = ?, PAYMENTDISCOUNT2 = ?, NETPAYMENTDAYS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PAYMENTTERMS_ID = ?";
		REMOVE = "delete from PAYMENTTERMS where PAYMENTTERMS_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, PaymentTerms po, long sysUserID) throws Exception {
		// The key comes from getTableNextID on the transaction's connection, not from the object.
		long id = getTableNextID(Transaction.getConnection(), "PAYMENTTERMS");
		// The object gets its ID before the insert runs, so it carries the new ID even if execute
		// throws.
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PaymentTerms po, long sysUserID) throws Exception {
		// bindValues fills positions 1 to 8 and returns 9, the WHERE position in STORE.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private int bindValues(PreparedStatement stmt, int index, PaymentTerms po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setInt(index++, po.getDiscountDays());
		stmt.setDouble(index++, po.getPaymentDiscount());
		stmt.setInt(index++, po.getDiscountDays2());
		stmt.setDouble(index++, po.getPaymentDiscount2());
		stmt.setInt(index++, po.getNetPaymentDays());
		stmt.setLong(index++, sysUserID);
		// Each write stamps the current time, not the object's timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PaymentTerms po) throws Exception {
		ResultSet rs = null;
		try {
			// Only the key is bound. The statement is passed in and left open; only the result set
			// is closed here.
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// A missing row is reported as an SQLException with the NO_DATA_FOUND code instead of
			// leaving the object unchanged.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the object
	static PaymentTerms read(ResultSet rs, PaymentTerms po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCode(rs.getString(index++));
		po.setDiscountDays(rs.getInt(index++));
		po.setPaymentDiscount(rs.getDouble(index++));
		po.setDiscountDays2(rs.getInt(index++));
		po.setPaymentDiscount2(rs.getDouble(index++));
		po.setNetPaymentDays(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// With no condition from the criteria, the where clause is left out, and rows come back
		// ordered by CODE. No IDs are passed, so select binds the criteria from position 1.
		return select("select " + COLUMNS + " from PAYMENTTERMS" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by CODE", sc);
	}

	/**
	 * The rows that the statement selects (its leading parameters the given IDs, then the conditions of the criteria),
	 * read as COLUMNS.
	 */
	private ArrayList<PaymentTerms> select(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PaymentTerms> al = new ArrayList<PaymentTerms>();
		try {
			stmt = con.prepareStatement(sql);
			// IDs take positions 1 to n, and the criteria start at n + 1; with one ID the criteria
			// begin at 2.
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			doBindVariables(ids.length + 1, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new PaymentTerms()));
			}
		} catch (SQLException e) {
			// SQL errors go to ExceptionHandlerServer.handle rather than leaving this method
			// directly.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
