package obvatia.dal.contract;

import obvatia.bl.contract.ContractPrice;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for ContractPrice.
 */
public interface IPDContractPrice extends IPersistenceDelegate<ContractPrice> {
}
