package obvatia.dal.billing;

import obvatia.bl.billing.BankInstitution;
import obvatia.dal.IPersistenceDelegate;

/**
 * The persistence of banks (BANKINSTITUTION): the customers' and the laundry's banks.
 */
public interface IPDBankInstitution extends IPersistenceDelegate<BankInstitution> {
}
