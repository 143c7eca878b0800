package obvatia.dal.billing;

import obvatia.bl.billing.NotChargedInvoiceLine;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * The persistence of invoice lines that were not charged (PDNotChargedInvoiceLine).
 */
public interface IPDNotChargedInvoiceLine extends IPersistenceDelegate<NotChargedInvoiceLine> {

	/**
	 * Inserts the whole list of not charged lines in one batch rather than one call per line.
	 */
	void insertAllNotChargedInvoiceLineInBatch(List<NotChargedInvoiceLine> notChargedInvoiceLineList) throws ServerArchipelException;
}
