/*
 * Extends the generic SQMaxItemInCirculation delegate with two overloads fetching a customer's
 * lines for an invoice business unit between two java.sql.Date bounds.
 */
package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.garment.DTOSQMaxItemInCirculation;
import obvatia.bl.garment.SQMaxItemInCirculation;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the status quo maximum items in circulation to invoice.
 */
public interface IPDSQMaxItemInCirculation extends IPersistenceDelegate<SQMaxItemInCirculation> {

	ArrayList getLinesToInvoiceForCustomer(long customerID, long invoiceBusinessUnitID, Date fromDate, Date toDate) throws ServerArchipelException;

	/**
	 * Adds a raw ArrayList of customer activities and returns a typed DTO list, whereas the
	 * shorter overload returns a raw ArrayList.
	 */
	ArrayList<DTOSQMaxItemInCirculation> getLinesToInvoiceForCustomer(long customerID, long invoiceBusinessUnitID, Date fromDate, Date toDate,
			ArrayList customerActivities) throws ServerArchipelException;
}
