package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * The persistence of invoice frequencies (how often a customer or one of its activities is invoiced).
 */
public interface IPDInvoiceFrequency extends IPersistenceDelegate<InvoiceFrequency> {

	/** The invoice frequency number of the customer's activity of the product (else, when asked, of the customer); -1 when none. */
	int getInvoiceFrequencyForProduct(long customerID, long productID, boolean customerWhenNoActivity) throws ServerArchipelException;

	/**
	 * The customer's invoice of the statement frequency of its debtor (the given debtor, or the customer's own when
	 * null) whose period holds the statement date, with that period; null when no statement is due on the date.
	 */
	InvoiceHeader getInvoiceHeaderStatementFreq(long customerID, Date statementDate, Long debtorID) throws ServerArchipelException;
}
