/*
 * Numbers statement headers from SEQ_STATEMENTNUMBER when none is set and hands them to the
 * invoice header delegate. It also looks up an existing statement number for a customer on a date,
 * and a customer's route number; both lookups give 0 when nothing matches.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * The statement headers (INVOICEHEADER rows of DOCUMENTTYPE 2), written through the invoice header delegate;
 * statement numbers come from the sequence SEQ_STATEMENTNUMBER.
 */
@Repository
public class PDStatement implements IPDStatement {

	/**
	 * create passes every statement to this delegate to write the header row.
	 */
	private IPDInvoiceHeader pdInvoiceHeader;

	@Override
	public long create(InvoiceHeader statement) throws ServerArchipelException {
		// A number of 0 or less means the statement is not numbered yet; a number already set is
		// kept.
		if (statement.getInvoiceNumber() <= 0) {
			try {
				statement.setInvoiceNumber(PersistenceDelegate.getSequenceNextVal(Transaction.getConnection(), "SEQ_STATEMENTNUMBER"));
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			}
		}
		return pdInvoiceHeader.create(statement);
	}

	@Override
	public long getDelToCustomerExistingStatement(long customerID, long delToCustomerID, Date cutOffDate) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Takes the highest number of type 2 headers for the bill-to customer and date. With
			// no matching row, max gives SQL NULL, which getLong reads as 0.
			stmt = Transaction.getConnection().prepareStatement("select max(INVOICENUMBER) from INVOICEHEADER where DOCUMENTTYPE = 2"
					+ " and BILLTOCUSTOMER_LINK_ID = ? and INVOICEDATE = ?" + (delToCustomerID > 0 ? " and DELTOCUSTOMER_LINK_ID = ?" : ""));
			stmt.setLong(1, customerID);
			stmt.setDate(2, cutOffDate);
			if (delToCustomerID > 0)
				stmt.setLong(3, delToCustomerID);
			rs = stmt.executeQuery();
			return rs.next() ? rs.getLong(1) : 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached only when the handler returns instead of throwing.
		return 0;
	}

	@Override
	public int getRouteNumberForCustomer(long customerID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The lowest route number among routes that have a stop for the customer. With none,
			// min is NULL and getInt gives 0.
			stmt = Transaction.getConnection().prepareStatement("select min(R.ROUTENUMBER) from ROUTESTOP RS join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID"
					+ " where RS.CUSTOMER_ID = ?");
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return 0;
	}
}
