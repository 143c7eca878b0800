/*
 * Declares how the activities of a business unit are persisted as its child records: loading one
 * record by activity and business unit, storing or removing one under a parent ID, listing a
 * unit's records, and checking whether a pair already exists.
 */
package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnitActivities;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for BusinessUnitActivities, the activities of a business unit.
 */
public interface IPDBusinessUnitActivities extends IPDPOChild<BusinessUnitActivities> {

	/**
	 * The activity ID and the business unit ID together identify the record.
	 */
	PersistentObject loadBUA(long activityId, long buID) throws ServerArchipelException;

	void storeBusinessUnitActivities(BusinessUnitActivities po, long parentID) throws ServerArchipelException;

	void removeBusinessUnitActivities(long parentID, long activityID) throws ServerArchipelException;

	ArrayList getAllBusinessUnitActivities(long businessUnitID) throws ServerArchipelException;

	boolean existsBUActivityForBUandActivity(long businessUnitID, long activityID) throws ServerArchipelException;
}
