package obvatia.dal.garment;

import obvatia.bl.garment.PickList;
import obvatia.bl.garment.VCreatePickList;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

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

	/** The pick lists of the criteria, the latest number first. */
	ArrayList getCollectionForCombo(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * The pick list by ID (idAsParameter) or by number, with the code and description of the workstation that has it in
	 * process; null when there is none.
	 */
	PickList getPickListForPickingScan(long pickListID, boolean idAsParameter) throws ServerArchipelException;

	/** The pick lists of the route controls (objects or IDs) that are not confirmed yet, by route control and number. */
	ArrayList getAllPickListsToPrintForRouteStatusControls(ArrayList routeControlIds) throws ServerArchipelException;

	/** How many pick lists of the origins in the stock rooms (objects or IDs) are not confirmed yet. */
	int getAllPickListOrdersProcessed(ArrayList originList, ArrayList stockRoomList) throws ServerArchipelException;

	/** Whether every pick list of the stock room is confirmed. */
	boolean getAllPickListsProcessed(long stockroomId) throws ServerArchipelException;

	/** Whether every pick list of the stock room, forPDA every one that a mobile device picks, is confirmed. */
	boolean getAllPickListsProcessed(long stockroomId, boolean forPDA) throws ServerArchipelException;

	/** The pick lists of the route control, by number. */
	ArrayList getPickListsForMoveStops(long routeControlId) throws ServerArchipelException;

	/**
	 * The pick list that the mobile device picks in the stock room: the one it holds that is not confirmed yet, else the
	 * oldest such pick list of the business unit (when positive) that no device or workstation holds, with a location
	 * in the area (when given), which it then holds. Throws UniqueOptimizedPickListException when the pool has none.
	 */
	PickList generateUniqueOptimizedPickListFromPool(long businessunitId, long stockroomId, String areaCode, long mobileDeviceId) throws ServerArchipelException;

	/**
	 * What assigning the pick list to a mobile device shows of it: its number, stock room code, area code, status code,
	 * the code of the device that holds it, its number of lines and what they still have to pick. Empty when there is no
	 * such pick list.
	 */
	ArrayList getPickListInfoForAssignPDA(long pickListID) throws ServerArchipelException;

	/** The mobile device holds the pick list from today. */
	void updatePickListAfterAssignToPDA(long pickListID, long mobileDeviceID) throws ServerArchipelException;

	/** No mobile device holds the pick list any more. */
	void updatePickListAfterCancel(long pickListID) throws ServerArchipelException;

	/**
	 * The workstation of the session takes the pick list in process, or, with release, lets it go; updateTimestamp sets
	 * (or clears) the date it went in process too.
	 */
	void updateInProcessAtWorkstation(PickList pickList, boolean release, boolean updateTimestamp) throws ServerArchipelException;

	/** The active stock lines of the pick list with their product and size codes, by line number. */
	ArrayList getPickListLinesItemsActiveStock(long pickListID) throws ServerArchipelException;

	/**
	 * What the lines of the pick list pick from the stock room's locations (ConfirmPickedItems: product, size and grade with
	 * their codes, line, line location and location), by location (areaCode: by area first), product, size and grade.
	 */
	ArrayList getPickListLinesItemsFromStock(long pickListID, boolean areaCode) throws ServerArchipelException;
}
