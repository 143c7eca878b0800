/*
 * Declares what a persistence delegate for StockReservationPerGrade records must offer on top of
 * the generic IPersistenceDelegate contract. Callers look records up by stock room, product, size,
 * customer and grade, or by stock definition item and grade. They also adjust the ordered,
 * reserved and non-unique quantities, build purchasing and replenishment lists, and test
 * out-of-service restrictions. Most methods declare ServerArchipelException, but
 * getQuantityOrdered and getQuantityToOrder declare SQLException instead and
 * deleteStockReservationPerGrade declares no checked exception, so callers must handle each kind
 * separately.
 */
package obvatia.dal.garment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.DTOStockReservationPerGradeForReplenishment;
import obvatia.bl.garment.OOSRestriction;
import obvatia.bl.garment.PurchaseRequisition;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.SrpgApparelCenter;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * Persistence contract for the stock reservations per quality grade (the stock of a product size and grade in a stock room).
 */
public interface IPDStockReservationPerGrade extends IPersistenceDelegate<StockReservationPerGrade> {

	/**
	 * Takes a single quantity plus the unique flag. The four-argument overload below instead takes
	 * the ordered quantity and the direct-issue quantity as two separate values.
	 */
	void updateQtyOrderedDirectIssue(long stockReservationPerGradeID, int quantity, boolean unique) throws ServerArchipelException;

	void updateQtyOrderedDirectIssue(long stockReservationPerGradeID, int quantityOrdered, int quantityOrderedDirectIssue, boolean unique)
			throws ServerArchipelException;

	/**
	 * Returns a raw ArrayList whose element type this signature does not fix, so callers must cast
	 * each element.
	 */
	ArrayList getProductsInStockForGrid(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Returns the base PersistentObject rather than StockReservationPerGrade, so callers cast the
	 * result. The record is named by six keys: stock room, product, size, the customer-owned flag,
	 * customer and quality grade.
	 */
	PersistentObject getStockReservationPerGrade(long stockRoomID, long productID,
			long sizeID, boolean customerOwned, long customerID, long qualityGradeID) throws ServerArchipelException;

	/**
	 * Same PersistentObject return as above, keyed instead by a stock definition item ID and a
	 * grade ID. getStockReservationPerGradeFirstLocation takes these same two keys but returns the
	 * typed entity.
	 */
	PersistentObject getStockReservationPerGrade(long stockDefPerItemID, long qualityGradeID) throws ServerArchipelException;

	/**
	 * Compared with getSDIListForPurchasingInternal, this variant adds the slowMovers and
	 * isReservationsOnly flags. genPurchaseReqForGrades and purchaseType are passed as plain int
	 * codes in both.
	 */
	ArrayList getSDIListForPurchasingExternal(int supplierType, long stockRoomID, int genPurchaseReqForGrades,
			int purchaseType, boolean slowMovers, SelectionCriteria sc, boolean isReservationsOnly) throws ServerArchipelException;

	/**
	 * Shares its ten-parameter list, in the same order, with getMixedStockReservationsPerGrade
	 * below; the two differ only by name, so keep both lists aligned when changing either.
	 */
	ArrayList getMixedStockReservationsPerGradePerLocation(long stockRoomID, long productID, long sizeID, boolean customerOwned, boolean customerRelatedLaundryOwned,
			long customerID, int priorityGrade, long unfinishedSizeID, boolean hasAlternativeSize, long workOrderLineID) throws ServerArchipelException;

	SizeDefinition getSRGSize(long srgID) throws ServerArchipelException;

	ArrayList getMixedStockReservationsPerGrade(long stockRoomID, long productID, long sizeID, boolean customerOwned, boolean customerRelatedLaundryOwned,
			long customerID, int priorityGrade, long unfinishedSizeID, boolean hasAlternativeSize, long workOrderLineID) throws ServerArchipelException;

	/**
	 * Returns the count as a long, whereas getAvailableNUQuantityForWO below returns an int for a
	 * single work order line.
	 */
	long getNUQuantityOnStock(long productID, long sizeID, long customerID, int priorityGrade,
			long unfinishedSizeID, boolean addAlternativeSizes, long stockroomId) throws ServerArchipelException;

	int getAvailableNUQuantityForWO(long workOrderLineID) throws ServerArchipelException;

	void updateQtyNONUnique(long stockReservationPerGradeID, int quantity) throws ServerArchipelException;

	/**
	 * Unlike updateQtyNONUnique above, which takes one int, this takes separate long values for
	 * the non-unique and unique reserved quantities.
	 */
	void updateQtyNONUniqueReserved(long stockReservationPerGradeID, long quantity_nu, long quantity_u) throws ServerArchipelException;

	/**
	 * One of five getSizesReserved overloads. This one takes no SelectionCriteria and no size or
	 * grade filter, only the notEmptyOnly flag.
	 */
	ArrayList getSizesReserved(long stockRoomID, long productID, boolean customerOwned, long customerID, boolean notEmptyOnly)
			throws ServerArchipelException;

	/**
	 * getPhysicalOnStock, getQtyReserved and getQtyReservedAlreadyOrdered take the same four
	 * arguments, so all three can be asked for one record with the same supplier type and grade
	 * settings.
	 */
	long getPhysicalOnStock(StockReservationPerGrade srpg, int supplierType, boolean fixedGradeReservation, int genPurchaseReqForGrades)
			throws ServerArchipelException;

	/**
	 * Takes five purchase-order status IDs as separate long arguments, so the caller supplies
	 * every status value the count should use.
	 */
	long getQuantityOrdered(StockDefinitionPerItem sdpi, StockReservationPerGrade srpg, long statusPO_WaitingForApproval,
			long statusPO_New, long statusPO_Send, long statusPO_Confirmed, long statusPO_Received) throws SQLException;

	/**
	 * Takes both the stock definition item and the reservation record, like getQuantityOrdered
	 * above.
	 */
	long getQuantityToOrder(StockDefinitionPerItem sdpi, StockReservationPerGrade srpg) throws SQLException;

	/**
	 * Returns a typed list of DTOStockReservationPerGradeForReplenishment, unlike most list
	 * methods here. backOrdersInAvailableCalc is an int code, not a boolean.
	 */
	ArrayList<DTOStockReservationPerGradeForReplenishment> getSRGListForWOReplenishment(long stockRoomID,
			int backOrdersInAvailableCalc, boolean isOOSRestrictedForStockRoom) throws ServerArchipelException;

	StockReservationPerGrade createSRGForPurchaseRequisition(StockDefinitionPerItem sdi, PurchaseRequisition pr) throws ServerArchipelException;

	ArrayList getSDIListForPurchasingInternal(int supplierType, long stockRoomID, int genPurchaseReqForGrades, int purchaseType, SelectionCriteria sc)
			throws ServerArchipelException;

	/**
	 * isRelatedCustomer is a boxed Boolean, so null is a legal argument; what null means is left
	 * to the implementation.
	 */
	boolean checkOutOfService(long stockRoomID, long productID, long sizeID, long qualityGradeID, Boolean isRelatedCustomer, long relatedCustomerID)
			throws ServerArchipelException;

	/**
	 * Takes the same keys as checkOutOfService plus an action ID, and returns an OOSRestriction
	 * object instead of a flag.
	 */
	OOSRestriction getRestrictionForOOSAction(long stockRoomID, long productID, long sizeID,
			long qualityGradeID, Boolean isRelatedCustomer, long relatedCustomerID, long actionID) throws ServerArchipelException;

	long getQtyReserved(StockReservationPerGrade srpg, int supplierType, boolean fixedGradeReservation, int genPurchaseReqForGrades)
			throws ServerArchipelException;

	long getQtyReservedAlreadyOrdered(StockReservationPerGrade srpg, int supplierType, boolean fixedGradeReservation, int genPurchaseReqForGrades)
			throws ServerArchipelException;

	StockReservationPerGrade getStockReservationPerGradeFirstLocation(long stockDefPerItemID, long qualityGradeID) throws ServerArchipelException;

	void updateQtyOrdered(long stockReservationPerGradeID, int quantityOrdered, boolean unique) throws ServerArchipelException;

	/**
	 * Takes a typed list of Long IDs and returns typed SrpgApparelCenter rows.
	 * getStockReservationPerGradeForApparelCenter below takes a raw ID list plus an origin code.
	 */
	ArrayList<SrpgApparelCenter> getStockReservationPerGradeForPickedOrdersAC(ArrayList<Long> IDlist) throws ServerArchipelException;

	QualityGrade getSRGQuality(long srgID) throws ServerArchipelException;

	void checkTimestampNoLocking(PersistentObject obj) throws ServerArchipelException;

	/**
	 * Adds a SelectionCriteria to the notEmptyOnly form above; the three overloads that follow add
	 * size and grade filters, with and without the criteria.
	 */
	ArrayList getSizesReserved(SelectionCriteria sc, long aStockRoomID, long aProductID,
			boolean aCustomerOwned, long aCustomerID, boolean getNotEmpty) throws ServerArchipelException;

	ArrayList getSizesReserved(long aStockRoomID, long aProductID, boolean aCustomerOwned,
			long aCustomerID, long aSizeDefinitionID, long aQualityGradeID) throws ServerArchipelException;

	ArrayList getSizesReserved(long aStockRoomID, long aProductID, boolean aCustomerOwned,
			long aCustomerID, long aSizeDefinitionID, long aQualityGradeID, boolean getNotEmpty) throws ServerArchipelException;

	ArrayList getSizesReserved(SelectionCriteria sc, long aStockRoomID, long aProductID, boolean aCustomerOwned,
			long aCustomerID, long aSizeDefinitionID, long aQualityGradeID, boolean getNotEmpty) throws ServerArchipelException;

	ArrayList getAllProductsForMoveStockWithinStockroom(long aStockRoomLocationID, String aMinProductCode, String aMaxProductCode, String aMinSizeCode,
			String aMaxSizeCode, int aStockGradeType, boolean aCustomerRelatedStock, boolean aCustomerOwnedStock, long aCustomerID) throws ServerArchipelException;

	/**
	 * Takes the same code ranges and stock flags as getAllProductsForMoveStockWithinStockroom,
	 * plus a stock room ID and a raw products list.
	 */
	ArrayList getCollectionForMoveStockWithinStockroomProcess(long aStockroomID, long aStockRoomLocationID, String aMinProductCode, String aMaxProductCode, String aMinSizeCode,
			String aMaxSizeCode, int aStockGradeType, boolean aCustomerRelatedStock, boolean aCustomerOwnedStock, long aCustomerID, ArrayList products) throws ServerArchipelException;

	ArrayList getStockReservationPerGradeForApparelCenter(ArrayList IDlist, int originWO) throws ServerArchipelException;

	int getProductPercentageForSRPG(long srgID) throws ServerArchipelException;

	StockReservationPerGrade getStockReservationPerGradeForOneOffOrdering(long productID, long sizeDefinitionID, long qualityGradeID, long truckID)
			throws ServerArchipelException;

	StockReservationPerGrade getStockReservationPerGradeForFacilityServicesType4(long stockRoomLocationID,
			long stockroomID, long productID, long sizeDefinitionID, long qualityGradeID) throws ServerArchipelException;

	/**
	 * Declares no checked exception, unlike its neighbours. IPDStockTransaction has
	 * deleteStockTransactionForStockReservationPerGradeId with the same shape.
	 */
	void deleteStockReservationPerGrade(long stockReservationPerGradeId);

	/**
	 * Batch update keyed by Long, with a List<Long> per key. updateAllSRGNonUniqueQtyReserved
	 * below takes one Long value per key instead.
	 */
	void updateAllSRGQtyReserved(Map<Long, List<Long>> srgReservedQtyListToUpdateMap) throws ServerArchipelException;

	void updateAllSRGNonUniqueQtyReserved(Map<Long, Long> nonUniqueReservedPerSrg) throws ServerArchipelException;

	/**
	 * There are four getCollection overloads, each adding one trailing parameter: justFirstRecord,
	 * then loadAllStockQuantities, then useDTO, then a raw sdiList.
	 */
	ArrayList getCollection(SelectionCriteria sc, boolean justFirstRecord) throws ServerArchipelException;

	ArrayList getCollection(SelectionCriteria sc, boolean justFirstRecord, boolean loadAllStockQuantities) throws ServerArchipelException;

	ArrayList getCollection(SelectionCriteria sc, boolean justFirstRecord, boolean loadAllStockQuantities, boolean useDTO)
			throws ServerArchipelException;

	ArrayList getCollection(SelectionCriteria sc, boolean justFirstRecord, boolean loadAllStockQuantities, boolean useDTO, ArrayList sdiList)
			throws ServerArchipelException;
}
