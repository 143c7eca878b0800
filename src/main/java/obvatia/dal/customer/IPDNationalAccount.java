package obvatia.dal.customer;

import obvatia.bl.customer.NationalAccount;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for NationalAccount.
 */
public interface IPDNationalAccount extends IPersistenceDelegate<NationalAccount> {
}
