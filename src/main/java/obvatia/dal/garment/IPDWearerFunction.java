package obvatia.dal.garment;

import obvatia.bl.garment.WearerFunction;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the functions of wearers (the function codes that the garment dispenser
 * interfaces exchange).
 */
public interface IPDWearerFunction extends IPersistenceDelegate<WearerFunction> {
	/** The contract customer's wearer functions laid down by the contract are removed. */
	void removeContractCustomerWearerFunctions(long contractID, long customerID) throws ServerArchipelException;

	/** The ID of the customer's function with the code; -1 when it has none. */
	long getWearerFunctionIDForCode(long customerID, String code) throws ServerArchipelException;
}
