package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of invoice frequencies (how often a customer or one of its activities is invoiced).
 */
public interface IPDInvoiceFrequency extends IPersistenceDelegate<InvoiceFrequency> {

	/** The invoice frequency number of the customer's activity of the product (else, when asked, of the customer); -1 when none. */
	int getInvoiceFrequencyForProduct(long customerID, long productID, boolean customerWhenNoActivity) throws ServerArchipelException;
}
