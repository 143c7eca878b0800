package obvatia.dal.garment;

import obvatia.bl.garment.WearerFunction;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.List;

/**
 * Persistence contract for the functions of wearers (the function codes that the garment dispenser
 * interfaces exchange).
 */
public interface IPDWearerFunction extends IPersistenceDelegate<WearerFunction> {

	/** The functions of the criteria with their code and description (in the session's language), by code. */
	List<WearerFunction> getShortCollection(SelectionCriteria sc) throws ServerArchipelException;

	/** The ID of the customer's function of the code, -1 when it has none. */
	long getWearerFunctionIDForCode(long customerID, String code) throws ServerArchipelException;

	/** Removes the wearer functions that the contract holds for the customer (its contract customers). */
	void removeContractCustomerWearerFunctions(long contractID, long customerID) throws ServerArchipelException;
}
