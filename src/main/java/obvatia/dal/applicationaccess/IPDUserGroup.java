package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.UserGroup;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract of the user groups; beyond the basic operations it only deactivates a group
 * by ID.
 */
public interface IPDUserGroup extends IPersistenceDelegate<UserGroup> {

	/** Sets the group inactive (a group that users still belong to is not removed). */
	void updateUserGroupToInactive(long userGroupID) throws ServerArchipelException;
}
