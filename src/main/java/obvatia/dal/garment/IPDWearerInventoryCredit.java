package obvatia.dal.garment;

import obvatia.bl.garment.WearerInventoryCredit;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for the credits of wearer inventories.
 */
public interface IPDWearerInventoryCredit extends IPersistenceDelegate<WearerInventoryCredit> {
	/** The customer's credits not credited yet, by wearer number and return date: each a list of the wearer number (Long) and the credit. */
	ArrayList getNotCreditedWearerInventoryCredits(long customerID) throws ServerArchipelException;
}
