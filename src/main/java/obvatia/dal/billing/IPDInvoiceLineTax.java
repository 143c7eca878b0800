package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineTax;
import obvatia.dal.IPersistenceDelegate;

/**
 * The persistence of the taxes of invoice lines (PDInvoiceLineTax).
 */
public interface IPDInvoiceLineTax extends IPersistenceDelegate<InvoiceLineTax> {
}
