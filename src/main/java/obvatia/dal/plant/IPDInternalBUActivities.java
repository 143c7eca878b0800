/*
 * Declares the persistence of internal business unit activities as child records, and lookups from
 * them: the records of an activity and business unit, the internal business unit for a customer
 * activity, and the plants of an internal processing business unit.
 */
package obvatia.dal.plant;

import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.InternalBUActivities;
import obvatia.bl.plant.Plant;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for InternalBUActivities, the lines of a business unit activity.
 */
public interface IPDInternalBUActivities extends IPDPOChild<InternalBUActivities> {

	ArrayList<InternalBUActivities> getAllInternalBUActivitiesForActivityAndBU(long activityID, long buID) throws ServerArchipelException;

	/**
	 * Takes the business unit as an object and returns the internal one that goes with the
	 * activity.
	 */
	BusinessUnit getInternalBUForCustomerActivity(long activityID, BusinessUnit businessUnit) throws ServerArchipelException;

	List<Plant> getPlantListForInternalProcessingBusinessUnitID(long internalProcessingBUId) throws ServerArchipelException;
}
