/*
 * Extends the UniqueCurtain persistence contract with lookups by String ID code and updates keyed
 * by the curtain's long ID. It also adds an int count per customer.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.UniqueCurtain;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for UniqueCurtain.
 */
public interface IPDUniqueCurtain extends IPersistenceDelegate<UniqueCurtain> {
	long getCurtainIDByPrimaryID(String idCode) throws ServerArchipelException;

	UniqueCurtain getCurtain(String idCode) throws ServerArchipelException;

	void registerUniqueCurtainScan(long uniqueCurtainId) throws ServerArchipelException;

	void processRewashRepair(long uniqueCurtainId, boolean rewash) throws ServerArchipelException;

	/**
	 * Takes a long previous stay alongside the curtain ID.
	 */
	void processOutscan(long uniqueCurtainId, long prevStay) throws ServerArchipelException;

	int getNumberOfScannedCurtainsPerCustomer(long customerID) throws ServerArchipelException;
}
