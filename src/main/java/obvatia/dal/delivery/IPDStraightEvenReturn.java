package obvatia.dal.delivery;

import obvatia.bl.delivery.DeliveryOrPickUp;
import obvatia.bl.delivery.StraightEvenReturn;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for StraightEvenReturn.
 */
public interface IPDStraightEvenReturn extends IPersistenceDelegate<StraightEvenReturn> {
	/**
	 * Keyed only by the packing note ID.
	 */
	void updateRecordsForCancelPackingNote(long packingNoteID) throws ServerArchipelException;

	/** The returns of the stop kept for the old business unit go to the new one. */
	void updateRecordsForChangeBU(long stopID, long fromBUID, long toBUID) throws ServerArchipelException;

	/**
	 * The packing note lines delivered on the route control's stops (of the stop and customer when > 0), per delivery scheme
	 * of the line, each with its product list line and what was returned for it (ID -1 when nothing is recorded yet).
	 */
	ArrayList<DeliveryOrPickUp> getDeliveriesAndPickUps(long routeControlID, long stopID, long customerID) throws ServerArchipelException;

	/** Records (dbFlag I) or updates (dbFlag U) what was returned for the delivery, for the business unit (-1: none). */
	void storeDeliveryOrPickUp(DeliveryOrPickUp dpu, long businessUnitID) throws ServerArchipelException;
}
