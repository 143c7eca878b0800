package obvatia.dal.billing;

import obvatia.bl.billing.CashApplication;
import obvatia.dal.IPersistenceDelegate;

/**
 * The persistence of the applications of credit to debit AR transactions.
 */
public interface IPDCashApplication extends IPersistenceDelegate<CashApplication> {
}
