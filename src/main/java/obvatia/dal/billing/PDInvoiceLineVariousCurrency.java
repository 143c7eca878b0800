/*
 * Stores the VAT amount of an invoice line per currency and currency type in
 * INVOICELINEVARIOUSCURRENCY. The row key has three parts, which bindKey binds in the order of
 * KEY, while bindValues binds the columns that change. create puts the key first and store puts it
 * last, matching the column order of CREATE and of STORE. loadInfo binds the full key too, so the
 * object must already carry the invoice line ID, a currency and a currency type before it is
 * loaded.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineVariousCurrency;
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
 * Persistence delegate for INVOICELINEVARIOUSCURRENCY: the VAT amount of an invoice line in another currency, keyed by the invoice line (INVOICELINE_ID), the
 * currency and the currency type; the object's ID is the invoice line's.
 */
@Repository
public final class PDInvoiceLineVariousCurrency extends PersistenceDelegate<InvoiceLineVariousCurrency> implements IPDInvoiceLineVariousCurrency {

	private static final String COLUMNS = "INVOICELINE_ID, CURRENCY_ID, INVOICECURRENCYTYPE, VATAMOUNT, SYSTEMUSER_ID, TIMESTAMP";
	/**
	 * Where clause shared by LOAD and STORE; bindKey fills its three placeholders in this order.
	 */
	private static final String KEY = "INVOICELINE_ID = ? and CURRENCY_ID = ? and INVOICECURRENCYTYPE = ?";

	public PDInvoiceLineVariousCurrency() {
		CREATE = "insert into INVOICELINEVARIOUSCURRENCY (" + COLUMNS + ") values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from INVOICELINEVARIOUSCURRENCY where " + KEY;
		STORE = "update INVOICELINEVARIOUSCURRENCY set VATAMOUNT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + KEY;
		REMOVE = "delete from INVOICELINEVARIOUSCURRENCY where INVOICELINE_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, InvoiceLineVariousCurrency po, long sysUserID) throws Exception {
		// Key in parameters 1 to 3 and values in 4 to 6, which is the order of COLUMNS; no ID is
		// generated, so po's ID must already be the invoice line's.
		int index = bindKey(stmt, 1, po);
		bindValues(stmt, index, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, InvoiceLineVariousCurrency po, long sysUserID) throws Exception {
		// Values go in 1 to 3 (VATAMOUNT, SYSTEMUSER_ID, TIMESTAMP) and the key in 4 to 6, which
		// is the order STORE expects.
		int index = bindValues(stmt, 1, po, sysUserID);
		bindKey(stmt, index, po);
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static int bindKey(PreparedStatement stmt, int index, InvoiceLineVariousCurrency po) throws SQLException {
		stmt.setLong(index++, po.getID());
		// po must hold a currency object, since its getID is called here; only that ID is written.
		stmt.setLong(index++, po.getCurrency().getID());
		stmt.setInt(index++, po.getInvoiceCurrencyType());
		return index;
	}

	private static int bindValues(PreparedStatement stmt, int index, InvoiceLineVariousCurrency po, long sysUserID) throws SQLException {
		stmt.setDouble(index++, po.getVatAmount());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, InvoiceLineVariousCurrency po) throws Exception {
		ResultSet rs = null;
		try {
			bindKey(stmt, 1, po);
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static InvoiceLineVariousCurrency read(ResultSet rs, InvoiceLineVariousCurrency po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		// The currency is rebuilt from its ID alone; its other fields stay unloaded.
		po.setCurrency(new Currency(rs.getLong(index++)));
		po.setInvoiceCurrencyType(rs.getInt(index++));
		po.setVatAmount(rs.getDouble(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	@Override
	public ArrayList<InvoiceLineVariousCurrency> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<InvoiceLineVariousCurrency> al = new ArrayList<InvoiceLineVariousCurrency>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from INVOICELINEVARIOUSCURRENCY"
					+ (sqlWhere != null ? " where " + sqlWhere : "") + " order by INVOICELINE_ID, INVOICECURRENCYTYPE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new InvoiceLineVariousCurrency()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
