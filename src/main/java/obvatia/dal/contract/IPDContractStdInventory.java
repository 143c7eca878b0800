/*
 * Adds to the generic ContractStdInventory delegate one bulk removal of standard inventory rows,
 * selected by contract and customer.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractStdInventory;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for ContractStdInventory.
 */
public interface IPDContractStdInventory extends IPersistenceDelegate<ContractStdInventory> {
	void removeContractCustomerStandardInventory(long contractID, long customerID) throws ServerArchipelException;
}
