package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineRebill;
import obvatia.dal.IPersistenceDelegate;

/**
 * The persistence of the rebills of invoice lines (PDInvoiceLineRebill).
 */
public interface IPDInvoiceLineRebill extends IPersistenceDelegate<InvoiceLineRebill> {
}
