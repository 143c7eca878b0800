package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineTaxExport;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the lines of the invoices reported to the Hungarian tax authority.
 */
public interface IPDInvoiceLineTaxExport extends IPersistenceDelegate<InvoiceLineTaxExport> {

	/** Whether the invoice line has been reported. */
	boolean existsInvoiceLineTaxExport(long invoiceLineID) throws ServerArchipelException;
}
