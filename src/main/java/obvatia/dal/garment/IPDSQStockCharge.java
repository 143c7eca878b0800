/*
 * Extends the generic SQStockCharge delegate with reads per customer and invoice business unit,
 * and with void setLinesToInvoiced overloads that take an invoice header ID; both the line reads
 * and these updates come with and without a date range.
 */
package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Hashtable;
import obvatia.bl.garment.SQStockCharge;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the status quo stock charges to invoice.
 */
public interface IPDSQStockCharge extends IPersistenceDelegate<SQStockCharge> {

	/**
	 * Returns a raw Hashtable, so keys and values reach callers as Object.
	 */
	Hashtable getQuantityToInvoiceForCustomer(long customerID, long invoiceBusinessUnitID) throws ServerArchipelException;

	ArrayList getLinesToInvoiceForCustomer(long customerID, long invoiceBusinessUnitID, Date fromDate, Date toDate) throws ServerArchipelException;

	ArrayList getLinesToInvoiceForCustomer(long customerID, long invoiceBusinessUnitID, Date fromDate, Date toDate, ArrayList customerActivities)
			throws ServerArchipelException;

	void setLinesToInvoiced(long customerID, long invoiceBusinessUnitID, long invoiceHeaderID, Date fromDate, Date toDate) throws ServerArchipelException;

	void setLinesToInvoiced(long customerID, long invoiceBusinessUnitID, long invoiceHeaderID) throws ServerArchipelException;

	/**
	 * Takes no arguments and declares no checked exception, unlike every other member here.
	 */
	double getQuantityToInvoice();
}
