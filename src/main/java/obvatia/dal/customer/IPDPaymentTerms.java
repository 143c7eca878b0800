package obvatia.dal.customer;

import obvatia.bl.customer.PaymentTerms;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for PaymentTerms.
 */
public interface IPDPaymentTerms extends IPersistenceDelegate<PaymentTerms> {
}
