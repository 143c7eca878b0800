package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductBilling;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for ContractProductBilling.
 */
public interface IPDContractProductBilling extends IPersistenceDelegate<ContractProductBilling> {
}
