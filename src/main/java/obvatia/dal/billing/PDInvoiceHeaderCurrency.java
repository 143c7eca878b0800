/*
 * Maps InvoiceHeaderCurrency objects to INVOICEHEADERCURRENCY rows through the statements the
 * constructor builds for the base class. create and store both write through bindKey and
 * bindValues, but in opposite order: the insert lists the key columns first, and the update names
 * them last, in its where clause. loadInfo and getCollection both turn a row into an object with
 * read, which depends on the order of COLUMNS. Each write stamps the row with the passed system
 * user and the current time.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeaderCurrency;
import obvatia.bl.customer.Currency;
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
 * Persistence delegate for INVOICEHEADERCURRENCY: the amounts of an invoice in another currency, keyed by the invoice header (INVOICEHEADER_ID), the
 * currency and the currency type; the object's ID is the invoice header's.
 */
@Repository
public final class PDInvoiceHeaderCurrency extends PersistenceDelegate<InvoiceHeaderCurrency> implements IPDInvoiceHeaderCurrency {

	/**
	 * Column order shared by the insert, both selects and read; a change here must be matched in
	 * bindKey, bindValues and read.
	 */
	private static final String COLUMNS = "INVOICEHEADER_ID, CURRENCY_ID, INVOICECURRENCYTYPE, TOTALAMOUNTEXCLVAT, ROUNDINGAMOUNT, PAYTHISAMOUNT, SYSTEMUSER_ID, TIMESTAMP";
	/**
	 * The three key columns, in the order bindKey binds them.
	 */
	private static final String KEY = "INVOICEHEADER_ID = ? and CURRENCY_ID = ? and INVOICECURRENCYTYPE = ?";

	public PDInvoiceHeaderCurrency() {
		CREATE = "insert into INVOICEHEADERCURRENCY (" + COLUMNS + ") values (" + getParams(8) + ")";
		LOAD = "select " + COLUMNS + " from INVOICEHEADERCURRENCY where " + KEY;
		STORE = "update INVOICEHEADERCURRENCY set TOTALAMOUNTEXCLVAT = ?, ROUNDINGAMOUNT = ?, PAYTHISAMOUNT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + KEY;
		// Deletes by INVOICEHEADER_ID alone, so it removes the rows of every currency and currency
		// type of the invoice.
		REMOVE = "delete from INVOICEHEADERCURRENCY where INVOICEHEADER_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, InvoiceHeaderCurrency po, long sysUserID) throws Exception {
		// The key takes placeholders 1 to 3, and bindKey returns 4, where the five value columns
		// start.
		int index = bindKey(stmt, 1, po);
		bindValues(stmt, index, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, InvoiceHeaderCurrency po, long sysUserID) throws Exception {
		// The update lists the five values first (placeholders 1 to 5), then the key in the where
		// clause (6 to 8).
		int index = bindValues(stmt, 1, po, sysUserID);
		bindKey(stmt, index, po);
		// No row has this key, so nothing was updated: this is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds invoice header ID, currency ID and currency type from index on and returns the index
	 * after them; po must have a currency.
	 */
	private static int bindKey(PreparedStatement stmt, int index, InvoiceHeaderCurrency po) throws SQLException {
		stmt.setLong(index++, po.getID());
		stmt.setLong(index++, po.getCurrency().getID());
		stmt.setInt(index++, po.getInvoiceCurrencyType());
		return index;
	}

	/**
	 * Binds the three amounts, the user and the write time, and returns index + 5.
	 */
	private static int bindValues(PreparedStatement stmt, int index, InvoiceHeaderCurrency po, long sysUserID) throws SQLException {
		stmt.setDouble(index++, po.getTotalAmountExclVAT());
		stmt.setDouble(index++, po.getRoundingAmount());
		stmt.setDouble(index++, po.getPayThisAmount());
		stmt.setLong(index++, sysUserID);
		// The timestamp is the moment of the write, not a value taken from po.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, InvoiceHeaderCurrency po) throws Exception {
		ResultSet rs = null;
		try {
			// LOAD has only the key placeholders, so the index bindKey returns is not needed.
			bindKey(stmt, 1, po);
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Reads the columns in COLUMNS order into po; the currency comes back as a Currency that holds
	 * only its ID.
	 */
	private static InvoiceHeaderCurrency read(ResultSet rs, InvoiceHeaderCurrency po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCurrency(new Currency(rs.getLong(index++)));
		po.setInvoiceCurrencyType(rs.getInt(index++));
		po.setTotalAmountExclVAT(rs.getDouble(index++));
		po.setRoundingAmount(rs.getDouble(index++));
		po.setPayThisAmount(rs.getDouble(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	@Override
	public ArrayList<InvoiceHeaderCurrency> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<InvoiceHeaderCurrency> al = new ArrayList<InvoiceHeaderCurrency>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from INVOICEHEADERCURRENCY"
					+ (sqlWhere != null ? " where " + sqlWhere : "") + " order by INVOICEHEADER_ID, INVOICECURRENCYTYPE");
			// Variables are bound only when the criteria produced a where clause, since the
			// statement has no placeholders otherwise.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new InvoiceHeaderCurrency()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Rows come ordered by invoice header, then currency type; the list is empty when nothing
		// matches.
		return al;
	}
}
