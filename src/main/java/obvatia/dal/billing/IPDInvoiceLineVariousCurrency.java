package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineVariousCurrency;
import obvatia.dal.IPersistenceDelegate;

/**
 * The persistence of the amounts of invoice lines in other currencies.
 */
public interface IPDInvoiceLineVariousCurrency extends IPersistenceDelegate<InvoiceLineVariousCurrency> {
}
