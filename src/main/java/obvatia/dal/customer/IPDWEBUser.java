/*
 * Extends the generic WEBUser persistence delegate with reads keyed by web user ID or login name,
 * which return a plant, a login DTO or department IDs, and with one write that sets a phone ID;
 * each call can fail with ServerArchipelException.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.la.LAWebUserDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for WEBUser.
 */
public interface IPDWEBUser extends IPersistenceDelegate<WEBUser> {
	Plant getWEBUserPlant(long webUserID) throws ServerArchipelException;

	LAWebUserDTO getWebUserLALogin(String loginName) throws ServerArchipelException;

	List<Long> getWebUserDepartments(long webUserID) throws ServerArchipelException;

	void updatePhoneId(long webUserID, String phoneID, boolean withTimestamp, boolean clearOtherUsers) throws ServerArchipelException;
}
