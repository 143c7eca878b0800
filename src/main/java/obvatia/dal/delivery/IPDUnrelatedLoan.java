/*
 * Extends the UnrelatedLoan persistence contract with one list query by customer and invoice date,
 * plus a withReturned flag.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.UnrelatedLoan;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

/**
 * Persistence contract for UnrelatedLoan.
 */
public interface IPDUnrelatedLoan extends IPersistenceDelegate<UnrelatedLoan> {
	List<UnrelatedLoan> getCollectionForSoilTicket(long customerID, Date invoiceDate, boolean withReturned) throws ServerArchipelException;
}
