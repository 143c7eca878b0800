package obvatia.dal.garment;

import obvatia.bl.garment.PickList;
import obvatia.bl.garment.VCreatePickList;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for the pick lists (PICKLIST) and the stock that work orders reserve to be picked.
 */
public interface IPDPickList extends IPersistenceDelegate<PickList> {

	/**
	 * The stock reservations of the open lines of the work orders (work orders or their IDs) that are not on a pick list
	 * yet, with what the stock room's picking locations hold of each reservation; by stock room, reservation and stock
	 * type.
	 */
	ArrayList<VCreatePickList> getCollectionFromVCreatePickList(ArrayList<?> workOrders) throws ServerArchipelException;

	/** What the lines of the reservation and stock type still have to pick on pick lists that are not confirmed completely. */
	int getAlreadyAllocatedQty(long stockReservationPerGradeID, int stockType) throws ServerArchipelException;

	/** The number of the work order that the pick list's first line origin picks for, -1 when it picks for none. */
	long getWONumberForPL(long pickListID) throws ServerArchipelException;
}
