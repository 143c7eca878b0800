package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductPLPC;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for ContractProductPLPC.
 */
public interface IPDContractProductPLPC extends IPersistenceDelegate<ContractProductPLPC> {

	/**
	 * Whether the customer's link to the contract has ended (before today) and none of the contract's products links a
	 * product list of the customer any more.
	 */
	boolean isContractCustomerEndedAndContractProductDeleted(long contractID, long customerID) throws ServerArchipelException;

	/** Removes the links of the contract's products to the customer's product lists. */
	void remove(long contractID, long customerID) throws ServerArchipelException;
}
