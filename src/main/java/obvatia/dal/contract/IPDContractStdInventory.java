package obvatia.dal.contract;

import obvatia.bl.contract.ContractStdInventory;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for ContractStdInventory.
 */
public interface IPDContractStdInventory extends IPersistenceDelegate<ContractStdInventory> {
}
