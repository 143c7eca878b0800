package obvatia.dal.customer;

import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for WEBUser.
 */
public interface IPDWEBUser extends IPersistenceDelegate<WEBUser> {
	Plant getWEBUserPlant(long webUserID) throws ServerArchipelException;
}
