/*
 * Adds to the generic Contract delegate one lookup: a customer's contract purchase order type as
 * an int.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for Contract.
 */
public interface IPDContract extends IPersistenceDelegate<Contract> {
	int getPurchaseOrderTypeForCustomer(long customerID) throws ServerArchipelException;
}
