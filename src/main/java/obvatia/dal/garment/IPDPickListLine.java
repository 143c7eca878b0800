/*
 * Extends the generic child delegate for PickListLine with lookups, most keyed by a pick list ID,
 * and one void call keyed by a stock reservation per grade ID; results are single lines, lists of
 * lines or locations, a list of integers, or a long.
 */
package obvatia.dal.garment;

import java.util.ArrayList;
import obvatia.bl.garment.PickListLine;
import obvatia.bl.garment.PickListLineLocation;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the lines of a pick list.
 */
public interface IPDPickListLine extends IPDPOChild<PickListLine> {

	PickListLine getUnique(long pickListID, long stockReservationPerGradeID, int stockType, boolean loadInfo) throws ServerArchipelException;

	PickListLine getRequestedPickListLineForUniqueItem(long pickListID, long uniqueItemID, int stockType, boolean loadInfo)
			throws ServerArchipelException;

	ArrayList<PickListLineLocation> getCollectionForAllowedLocations(long srpgID, int stockType) throws ServerArchipelException;

	ArrayList<PickListLine> getQuantitiesForMountingOrder(long pickListID) throws ServerArchipelException;

	ArrayList<Integer> getPickedQuantitiesForStockDelivery(long workOrderLineID, long qualityGradeID) throws ServerArchipelException;

	long getMaxLineNumber(long pickListID) throws ServerArchipelException;

	/**
	 * Declares no checked exception, unlike every other member here, so callers need no
	 * ServerArchipelException handler for it.
	 */
	void deletePickListLineForStockReservationPerGradeId(long stockReservationPerGradeId);
}

