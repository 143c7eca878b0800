package obvatia.dal.billing;

import obvatia.bl.billing.SafetyCheckPerTruck;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the safety checks of a truck (the link between a truck and a safety check),
 * stored with the truck (PDTruck.storeAllSafetyChecks) and loaded as its lines.
 */
public interface IPDSafetyCheckPerTruck extends IPDPOChild<SafetyCheckPerTruck> {
	/**
	 * Creates the link for the truck and returns its new ID as a long.
	 */
	long createSafetyCheckPerTruck(long truckID, SafetyCheckPerTruck safetyCheckPerTruck) throws ServerArchipelException;

	void storeSafetyCheckPerTruck(long truckID, SafetyCheckPerTruck safetyCheckPerTruck) throws ServerArchipelException;

	/**
	 * Removes by truck and safety check IDs, not by the link's own ID.
	 */
	void removeSafetyCheckPerTruck(long truckID, long safetyCheckID) throws ServerArchipelException;
}
