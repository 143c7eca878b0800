package obvatia.dal.garment;

import java.util.ArrayList;

import obvatia.bl.garment.OOSAction;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for OOSAction.
 */
public interface IPDOOSAction extends IPersistenceDelegate<OOSAction> {

	/** All the actions with their description in the session's language; without advanced purchasing, the purchasing actions are left out. */
	ArrayList<OOSAction> getAllOOSActions(boolean hasAdvancedPurchasing) throws ServerArchipelException;
}
