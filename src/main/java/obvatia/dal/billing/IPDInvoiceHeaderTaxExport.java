package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeaderTaxExport;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the reports of invoices to the Hungarian tax authority.
 */
public interface IPDInvoiceHeaderTaxExport extends IPersistenceDelegate<InvoiceHeaderTaxExport> {

	/** Whether the invoice header has been reported. */
	boolean existsRecord(long invoiceHeaderID) throws ServerArchipelException;
}
