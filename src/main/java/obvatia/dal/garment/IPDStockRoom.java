/*
 * Declares the queries and updates the business layer needs around stock rooms beyond their
 * business units and stock value. These cover supplier links, out-of-service actions and
 * restrictions, location types, stock labels and products or sizes held per stock room. It also
 * supplies stock room lists filtered by user, plant or type of merchandise, the default stock room
 * for a customer's product and size, and stock counts such as allocations, picked items and
 * transit. Lookups mostly take plain IDs, but several list methods take a BusinessUnit or Plant
 * object, and a few return raw lists.
 */
package obvatia.dal.garment;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.DTOPhysicalStockAndReservedStock;
import obvatia.bl.garment.LocationType;
import obvatia.bl.garment.OOSRestriction;
import obvatia.bl.garment.ProductPerStock;
import obvatia.bl.garment.ProductSizeQuality;
import obvatia.bl.garment.StockLabels;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomSupplier;
import obvatia.bl.garment.StockValueDTO;
import obvatia.bl.garment.StockroomOOSActions;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * What the business layer calls on the stock room delegate (PDStockRoom): the stock rooms, the business units they service and
 * the value of the stock they hold.
 */
public interface IPDStockRoom extends IPersistenceDelegate<StockRoom> {

	/** The stock valuation method and calculation price of the stock of the list's product (see PDStockRoom). */
	StockValueDTO getProductValue(ArrayList<ProductSizeQuality> prodList, long defaultSupplierID) throws ServerArchipelException;

	/**
	 * Overload of getProductValue above with an added forStockTransaction flag. Both take the
	 * product list and a default supplier ID and return a StockValueDTO.
	 */
	StockValueDTO getProductValue(ArrayList<ProductSizeQuality> prodList, long defaultSupplierID, boolean forStockTransaction)
			throws ServerArchipelException;

	/** The business unit that manages the stock room, null if none. */
	DTOBusinessUnit getManagedByBUForStockRoom(long stockRoomID) throws ServerArchipelException;

	/**
	 * isBUServicingStockroom and isBUManagedByStockroom take the same stock room and business unit
	 * pair but are separate tests; this contract does not link one result to the other.
	 */
	boolean isBUServicingStockroom(long stockRoomID, long businessUnitID) throws ServerArchipelException;

	boolean isBUManagedByStockroom(long stockRoomID, long businessUnitID) throws ServerArchipelException;

	/** The stock room that services the business unit with the highest priority, null if none. */
	StockRoom getStockRoomWithHighestPriorityForBusinessUnit(long businessUnitID) throws ServerArchipelException;

	/**
	 * Takes a BusinessUnit object rather than its ID, like the other business-unit list methods
	 * below. serviceEmblems and fromWorkOrder are the only filters.
	 */
	ArrayList<StockRoom> getAllStockRoomsServicedByBUForCombo(BusinessUnit bu, boolean serviceEmblems, boolean fromWorkOrder)
			throws ServerArchipelException;

	/**
	 * Names the item by customer, product, size, finishing method and reason code;
	 * checkExistingPLPC is a caller-set flag. The overload below adds a businessUnitID.
	 */
	StockRoom getDefaultStockroomForPLPC(long customerID, long productID, long sizeID, long finishingMethodID, long reasonCodeID,
			boolean checkExistingPLPC) throws ServerArchipelException;

	StockRoom getDefaultStockroomForPLPC(long customerID, long productID, long sizeID, long finishingMethodID, long reasonCodeID,
			boolean checkExistingPLPC, long businessUnitID) throws ServerArchipelException;

	/** The ID of the stock room's legal entity, -1 if it has none. */
	long getStockroomLegalEntity(long stockRoomID) throws ServerArchipelException;

	/** The ID of the plant of the business unit that manages the stock room, -1 if none. */
	long getPlantForStockroom(long stockRoomID) throws ServerArchipelException;

	/** The quantity on stock and the quantity reserved of the work order line's product, size and requested grade. */
	DTOPhysicalStockAndReservedStock getPhysicalAndReservedStock(long customerID, boolean customerOwned, WorkOrderLine wol, long stockRoomID)
			throws ServerArchipelException;

	/** Whether an open line of the given work orders asks for the work order line's product and size in a lower grade. */
	boolean existsLowerGradeRequest(long customerID, boolean customerOwned, WorkOrderLine wol, long stockRoomID, ArrayList<Long> workOrderIDs)
			throws ServerArchipelException;

	/**
	 * getAllStockRoomsManagedByBU, getAllStockRoomsServiceOneBUForCombo and
	 * getAllStockRoomsServicedByOrManagedByBU each take a BusinessUnit; only the last also takes a
	 * user ID.
	 */
	ArrayList<StockRoom> getAllStockRoomsManagedByBU(BusinessUnit bu) throws ServerArchipelException;

	ArrayList<StockRoom> getAllStockRoomsServiceOneBUForCombo(BusinessUnit bu) throws ServerArchipelException;

	ArrayList<StockRoom> getAllStockRoomsServicedByOrManagedByBU(long userID, BusinessUnit bu) throws ServerArchipelException;

	/**
	 * typeOfMerchandise is an int code; getAllStockRoomsTOM below takes the same code with a plant
	 * ID instead of a Plant object.
	 */
	ArrayList<StockRoom> getAllStockRoomsLinkedToPlant(Plant plant, int typeOfMerchandise) throws ServerArchipelException;

	/**
	 * Returns a single StockRoom chosen for a work order line within a business unit, both given
	 * as IDs.
	 */
	StockRoom getStockRoomWithHigherPriorityForWOL(long buID, long workOrderLineID) throws ServerArchipelException;

	List<StockRoomSupplier> getAllSuppliers(long stockroomID) throws ServerArchipelException;

	void removeSupplier(long stockroomID, long supplierID) throws ServerArchipelException;

	/**
	 * Returns an int rather than a boolean for the same stock room and supplier pair that
	 * removeSupplier above takes.
	 */
	int canDeleteStockRoomSupplier(long stockRoomID, long supplierID) throws ServerArchipelException;

	boolean supplierProductDefined(long supplierID, long productID) throws ServerArchipelException;

	String getStockroomPassword(long stockRoomID) throws ServerArchipelException;

	ArrayList<String> getStockRoomAreaCodes(long stockRoomID) throws ServerArchipelException;

	boolean existDefectItemsInStock(long stockRoomID) throws ServerArchipelException;

	/**
	 * Keyed by stock room, product, size and grade. onlyNotUnique is the only filter beyond those
	 * keys.
	 */
	long getActualStock(long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID, boolean onlyNotUnique)
			throws ServerArchipelException;

	/**
	 * Two overloads: one by user ID alone, one adding a BusinessUnit. The method after them
	 * narrows by a stock room ID instead.
	 */
	ArrayList<StockRoom> getAllStockRoomsServicedByUserGroupForCombo(long userID) throws ServerArchipelException;

	ArrayList<StockRoom> getAllStockRoomsServicedByUserGroupForCombo(long userID, BusinessUnit bu) throws ServerArchipelException;

	ArrayList<StockRoom> getAllStockRoomsServicedByUserGroupAndStockroomForCombo(long userID, long stockRoomID) throws ServerArchipelException;

	/**
	 * The plant range is given by two strings, fromPlant and toPlant, not by IDs.
	 */
	ArrayList<StockRoom> getAllStockRoomsLinkedToPlantAndUserForCombo(String fromPlant, String toPlant, long userID) throws ServerArchipelException;

	ArrayList<StockRoom> getAllStockRoomsTOM(int typeOfMerchandise, long plantID) throws ServerArchipelException;

	ArrayList<StockRoom> getAllStockRoomsServicedByBUForCustomerProduct(long customerID, long productID) throws ServerArchipelException;

	/**
	 * Takes a SelectionCriteria and a justFirstRecord flag, the same pairing used by getCollection
	 * in IPDStockReservationPerGrade.
	 */
	ArrayList<StockRoom> getAllStockRoomsByPriorities(SelectionCriteria sc, BusinessUnit bu, boolean justFirstRecord) throws ServerArchipelException;

	ArrayList<StockRoomSupplier> getStockRoomSuppliersPerProduct(long stockRoomID, long productID) throws ServerArchipelException;

	boolean hasCheckInLocation(long stockroomID, int shipTo) throws ServerArchipelException;

	boolean hasStockRoomsRegisteredForPickingFromStock(long plantID) throws ServerArchipelException;

	/**
	 * getAllocations, getPicked and getTransitInOut share their first six keys and the newItem and
	 * defectItem flags. unique is a boolean here but an int in the other two, and getTransitInOut
	 * adds the in flag, so call sites are not interchangeable.
	 */
	long getAllocations(long stockRoomID, long customerRelatedID, long productID, long sizeID, long qualityGradeID, boolean newItem, boolean unique,
			boolean defectItem) throws ServerArchipelException;

	long getPicked(long stockRoomID, long customerRelatedID, long productID, long sizeID, long qualityGradeID, boolean newItem, int unique,
			boolean defectItem) throws ServerArchipelException;

	long getTransitInOut(long stockRoomID, long customerRelatedID, long productID, long sizeID, long qualityGradeID, boolean newItem, boolean in,
			int unique, boolean defectItem) throws ServerArchipelException;

	long getActualStockPerStandardLocation(long stockRoomLocationID, long productID, boolean customerOwned, long customerID)
			throws ServerArchipelException;

	StockRoom getDefaultStockroomForReturnEmblem(long productID, long sizeID, long qualityGradeID) throws ServerArchipelException;

	/**
	 * getAllStockroomOOSActions, getAllStockroomOOSActionsWithoutAdvancedPurchasing and
	 * getEmptyStockroomOOSActions all return StockroomOOSActions lists for one stock room.
	 */
	ArrayList<StockroomOOSActions> getAllStockroomOOSActions(long stockRoomID) throws ServerArchipelException;

	ArrayList<StockroomOOSActions> getAllStockroomOOSActionsWithoutAdvancedPurchasing(long stockRoomID) throws ServerArchipelException;

	ArrayList<StockroomOOSActions> getEmptyStockroomOOSActions(long stockRoomID) throws ServerArchipelException;

	/**
	 * Keyed by an action ID, the same kind of ID that getRestrictionForOOSAction in
	 * IPDStockReservationPerGrade takes.
	 */
	ArrayList<OOSRestriction> getAllRestrictions(long actionID) throws ServerArchipelException;

	/**
	 * Takes a raw List; addMode is the only switch between the ways of writing the actions back.
	 */
	void updateStockroomOOSActions(List stockOOSActions, boolean addMode) throws ServerArchipelException;

	void removeLocationTypeStockroom(long stockroomID, long locationtypeID) throws ServerArchipelException;

	LocationType getLocationTypeStockroom(long stockroomID, long locationtypeID) throws ServerArchipelException;

	ArrayList<LocationType> getAvailableLocationTypesStockroom(long stockroomID) throws ServerArchipelException;

	ArrayList<LocationType> getAllLocationTypesStockroom(long stockroomID) throws ServerArchipelException;

	ArrayList<LocationType> getAllLocationTypesPerStockroom(long stockroomID, boolean locationOverflowPick) throws ServerArchipelException;

	/**
	 * Takes a generic PersistentObject and a parent ID, and returns a long. The insert and
	 * stockStore flags are the only mode switches in the signature.
	 */
	long insertUpdateLocationType(PersistentObject po, long parentID, boolean insert, boolean stockStore) throws ServerArchipelException;

	boolean canDeleteStockRoomLocationType(long stockRoomID, long locationTypeID) throws ServerArchipelException;

	/**
	 * allProducts widens the list beyond what the criteria pick. getProdPerStockRoomDefineSupp
	 * below adds a productID to the same parameters.
	 */
	ArrayList<ProductPerStock> getAllProductsPerStockRoom(long stockroomID, boolean laundryOwned, long customerRelatedID, SelectionCriteria sc,
			boolean allProducts) throws ServerArchipelException;

	ProductPerStock getProductPerStockRoom(long stockroomID, boolean laundryOwned, long customerRelatedID, long productID) throws ServerArchipelException;

	ArrayList<ProductPerStock> getProdPerStockRoomDefineSupp(long stockroomID, boolean laundryOwned, long customerRelatedID, SelectionCriteria sc,
			long productID, boolean allProducts) throws ServerArchipelException;

	/**
	 * Takes a raw list of stock definition items; perGrade is the only option.
	 */
	ArrayList<ProductPerStock> getAllSizesPerStockRoom(ArrayList stockDefinitionItems, boolean perGrade) throws ServerArchipelException;

	ArrayList<ProductPerStock> getAllSizesPerStockPerNewUsedDefSupp(ArrayList stockDefinitionItems) throws ServerArchipelException;

	List<ProductPerStock> getAllSizesNotInStockPerNewUsedDefSuppForExistingProduct(long productID, long stockroomID) throws ServerArchipelException;

	ArrayList<StockLabels> getAllStockLabels(boolean isNew, long stockRoomID) throws ServerArchipelException;

	ArrayList<StockLabels> getEmptyStockLabels(boolean isNew, long stockRoomID) throws ServerArchipelException;

	void updateStockLabels(ArrayList stockLabels) throws ServerArchipelException;

	ArrayList<StockLabels> getAutoPrintPerStockroom(long stockRoomID, String dialogCode) throws ServerArchipelException;

	/**
	 * Returns one flag for a dialog code, whereas getAutoPrintPerStockroom above returns the full
	 * StockLabels list for that code.
	 */
	boolean isAutoPrintStockReceptionSticker(long stockRoomID, String dialogCode, int typeOfMerchandise, boolean isGradeNew)
			throws ServerArchipelException;

	/**
	 * Takes the StockRoom object itself and returns a raw list, so callers cast its elements.
	 */
	ArrayList loadStockRoomForScreen(StockRoom stockRoom) throws ServerArchipelException;

	void releaseStockRoomForPRGeneration(long stockRoomID) throws ServerArchipelException;
}
