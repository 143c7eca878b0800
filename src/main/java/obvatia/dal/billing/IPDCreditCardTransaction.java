package obvatia.dal.billing;

import obvatia.bl.billing.CreditCardTransaction;
import obvatia.dal.IPersistenceDelegate;

/**
 * The persistence of credit card transactions.
 */
public interface IPDCreditCardTransaction extends IPersistenceDelegate<CreditCardTransaction> {
}
