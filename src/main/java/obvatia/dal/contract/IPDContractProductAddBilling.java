package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductAddBilling;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for ContractProductAddBilling.
 */
public interface IPDContractProductAddBilling extends IPersistenceDelegate<ContractProductAddBilling> {
}
