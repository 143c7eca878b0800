/*
 * Declares child persistence for the links between user groups and business units, with existence
 * checks, counts and lookups by user group, system user or plant.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.BusinessUnitPerUserGroup;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

public interface IPDBusinessUnitPerUserGroup extends IPDPOChild<BusinessUnitPerUserGroup> {

	/**
	 * Removes a link chosen by parent ID and business unit ID, not by the link's own ID.
	 */
	void removeBusinessUnitPerUserGroup(long parentID, long buID) throws ServerArchipelException;

	ArrayList<Long> getAllBusinessUnitIdsForUserGroup(long userGroupId) throws ServerArchipelException;

	boolean isExistingRecord(long buID, long userGroupID) throws ServerArchipelException;

	int getNrOfBUPerUserGroup(long userGroupID) throws ServerArchipelException;

	boolean existsBusinessUnitDefinedForUserGroup(long userGroupID, String buCode) throws ServerArchipelException;

	boolean existsBusinessUnitDefinedForUserGroupAndPlant(long userGroupID, long plantID) throws ServerArchipelException;

	BusinessUnit getFirstBusinessUnitForSystemUser(long sysUserID) throws ServerArchipelException;

	List<Long> getPlantsForSystemUser(long sysUserID) throws ServerArchipelException;

	boolean isBusinessUnitDefinedForUser(long userID, long buID) throws ServerArchipelException;

	List<BusinessUnitPerUserGroup> loadMinimalInfo(long parentID) throws ServerArchipelException;
}
