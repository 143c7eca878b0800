package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductBgProtection;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for ContractProductBgProtection.
 */
public interface IPDContractProductBgProtection extends IPersistenceDelegate<ContractProductBgProtection> {
}
