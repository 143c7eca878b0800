package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeaderCurrency;
import obvatia.dal.IPersistenceDelegate;

/**
 * The persistence of the amounts of invoices in other currencies.
 */
public interface IPDInvoiceHeaderCurrency extends IPersistenceDelegate<InvoiceHeaderCurrency> {
}
