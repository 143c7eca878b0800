/*
 * Persists InvoiceLineRebill records in INVOICELINEREBILL. Each record is keyed by
 * ROUTETRANSACTION_ID and links an adjusted invoice line, a contact and a rebilled invoice line,
 * plus an audit user and timestamp. The constructor sets the insert, update and single-row select,
 * which the inherited persistence machinery prepares and passes to create, store and loadInfo. No
 * delete statement is set here, and getCollection returns null.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineRebill;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public class PDInvoiceLineRebill extends PersistenceDelegate<InvoiceLineRebill> implements IPDInvoiceLineRebill {

	public PDInvoiceLineRebill() {
		this.CREATE = "insert into INVOICELINEREBILL " //
				+ " (ROUTETRANSACTION_ID, ADJUSTEDINVOICELINE_ID, CONTACT_ID, REBILLEDINVOICELINE_ID, SYSTEMUSER_ID, TIMESTAMP ) " //
				+ " values ( " + getParams(6) + " )";
		this.STORE = "update INVOICELINEREBILL " //
				+ "  set ADJUSTEDINVOICELINE_ID = ?, CONTACT_ID = ?, REBILLEDINVOICELINE_ID = ?," //
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? " //
				+ " where ROUTETRANSACTION_ID = ? ";
		this.LOAD = "select ROUTETRANSACTION_ID, ADJUSTEDINVOICELINE_ID, CONTACT_ID, REBILLEDINVOICELINE_ID, SYSTEMUSER_ID, TIMESTAMP " + //
				" from INVOICELINEREBILL " + //
				" where ROUTETRANSACTION_ID = ? ";
	}

	/**
	 * index does double duty. After binding the key at 1 it is 2, so the reads skip the key column
	 * and take ADJUSTEDINVOICELINE_ID through TIMESTAMP as columns 2 to 6.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, InvoiceLineRebill invoiceLineRebill) throws Exception {
		int index = 1;
		ResultSet rs = null;
		try {
			stmt.setLong(index++, invoiceLineRebill.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			invoiceLineRebill.setAdjustedInvoiceLineID(rs.getLong(index++));
			invoiceLineRebill.setContactID(rs.getLong(index++));
			invoiceLineRebill.setRebilledInvoiceLineID(rs.getLong(index++));
			invoiceLineRebill.setSystemUserID(rs.getLong(index++));
			invoiceLineRebill.setTimestamp(rs.getTimestamp(index));
		} finally {
			DbUtils.close(rs);
		}

	}

	@Override
	public ArrayList<InvoiceLineRebill> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// not implemented
		return null;
	}

	@Override
	public long create(PreparedStatement stmt, InvoiceLineRebill invoiceLineRebill, long sysUserID) throws Exception {
		return createOrStore(stmt, invoiceLineRebill, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, InvoiceLineRebill invoiceLineRebill, long sysUserID) throws Exception {
		createOrStore(stmt, invoiceLineRebill, sysUserID, false);
	}

	/**
	 * For an insert, the key is bound at 1 and the fields at 2 to 6. For an update, the fields
	 * take 1 to 5 and the key goes at 6 for the WHERE clause. The key comes from the caller, the
	 * audit timestamp is always the current time, and an update that touches no row raises
	 * NO_DATA_FOUND.
	 */
	private long createOrStore(PreparedStatement stmt, InvoiceLineRebill invoiceLineRebill, long sysUserID, boolean createOperation) throws SQLException {
		int index = 1;
		if (createOperation) {
			stmt.setLong(index++, invoiceLineRebill.getID());
		}
		stmt.setLong(index++, invoiceLineRebill.getAdjustedInvoiceLineID());
		stmt.setLong(index++, invoiceLineRebill.getContactID());
		stmt.setLong(index++, invoiceLineRebill.getRebilledInvoiceLineID());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation) {
			stmt.setLong(index, invoiceLineRebill.getID());
		}
		int rows = stmt.executeUpdate();
		if (!createOperation && (rows == 0)) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		return invoiceLineRebill.getID();
	}
}
