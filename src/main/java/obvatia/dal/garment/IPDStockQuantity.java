package obvatia.dal.garment;

import obvatia.bl.issueworkordersinbatch.DTOProductSelected;
import java.util.List;
import java.util.Map;
import obvatia.bl.garment.StockQuantity;
import obvatia.dto.garment.DTOCheckinMonitor;
import obvatia.util.SelectionCriteria;
import java.util.ArrayList;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * What the business layer calls on the delegate of the stock quantities (PDStockQuantity): the quantity of a stock reservation per
 * grade on a stock room location.
 */
public interface IPDStockQuantity extends IPersistenceDelegate<StockQuantity> {

	/**
	 * Sets the non-unique quantity of the reservation on the location; with addToQuantity the quantity is added to the one there.
	 */
	void updateQtyNONUniqueSQ(long stockReservationPerGradeID, int quantity, long stockRoomLocationID, boolean addToQuantity)
			throws ServerArchipelException;

	/** Takes the quantity off the non-unique quantity of the reservation on the location. */
	void decreaseQtyNONUniqueSQ(long quantity, long stockReservationPerGradeID, long stockRoomLocationID) throws ServerArchipelException;

	/** The stock quantities with non-unique garments of the reservations on the picking locations of the stock room, per reservation ID. */
	Map<Long, List<StockQuantity>> getStockQuantityForPickingStockroomLocationPerSRG(long stockRoomID, List<Long> stockReservationPerGradeIDs)
			throws ServerArchipelException;

	/** The non-unique quantity of the reservation on the picking locations of its stock room. */
	long getAvailableNonUniqueStockQuantityPerSRG(long stockReservationPerGradeID) throws ServerArchipelException;

	/** Takes the non-unique quantity of each stock quantity (the quantity taken from it) off its row. */
	void updateStockQuantityNonUniqueInBatch(List<StockQuantity> takenQuantities) throws ServerArchipelException;

	/**
	 * Whether the picking locations of the stock room hold, in the quality grade, the quantity of each product selected: from its
	 * own stock (customer owned or related to the customer) and the general stock.
	 */
	boolean checkNonUniqueStockAvailable(Map<DTOProductSelected, Integer> quantities, long stockRoomID, long qualityGradeID) throws ServerArchipelException;

	/** The stock quantity of the reservation on the location, which is created (empty) when there is none. */
	StockQuantity getOrCreateStockQuantityPerLocation(long stockRoomLocationID, long stockReservationPerGradeID) throws ServerArchipelException;

	/** The stock quantity of the reservation on the location, null when there is none. */
	StockQuantity getStockQuantityPerLocation(long stockRoomLocationID, long stockReservationPerGradeID) throws ServerArchipelException;
	/** The stock quantities of the criteria, on the quantity and on the reservation's grade and stock definition. */
	java.util.ArrayList<StockQuantity> getCollectionForCorrection(obvatia.util.SelectionCriteria sc) throws ServerArchipelException;
	/** Sets the non-unique quantity of the reservation's stock quantity that is on no location. */
	void updateQtyNONUniqueSQ(long stockReservationPerGradeID, int quantity) throws ServerArchipelException;

	/** Removes the stock quantity of the reservation on the location. */
	void removeStockQuantity(long stockReservationPerGradeID, long stockRoomLocationID) throws ServerArchipelException;

	/**
	 * The unique quantity on stock (with modifications, or without) of the product, size and grade in the stock room, of the
	 * customer's stock (customer above 0) or the general stock; with subtractReserved less the quantity reserved of it.
	 */
	int getAvailableStockQuantity(long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID, boolean customerOwned,
			long relatedCustomerID, boolean qtyWithModifications, boolean subtractReserved) throws ServerArchipelException;

	/** As getAvailableStockQuantity; a NoDataFoundException when the stock room keeps no reservation of it. */
	int getAvailableStockQuantityIfExists(long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID, boolean customerOwned,
			long relatedCustomerID, boolean qtyWithModifications, boolean subtractReserved) throws ServerArchipelException;

	/** The quantity (unique, with modifications and non-unique) of the product, size, grade and stock on the location. */
	int getStockQuantityPerLocation(long stockRoomLocationID, long productID, long sizeDefinitionID, long qualityGradeID, boolean customerOwned,
			long customerID) throws ServerArchipelException;

	/** Writes the quantity counted of the stock quantity, counted now. */
	void correctStockQty(StockQuantity stockQuantity) throws ServerArchipelException;

	/** The sum of the column over the table (given with its alias) for the criteria on the stock quantity's properties. */
	double getSumAmount(String column, String fromTable, SelectionCriteria sc) throws ServerArchipelException;

	/** Whether the reservation of the stock quantity has a stock quantity on another location. */
	boolean existAnotherStockQuantityForReservation(StockQuantity stockQuantity) throws ServerArchipelException;

	/** The quantity on the location: of all its stock, of the general stock (stock type 1) or of the customers' stock (stock type 2). */
	int getAllStockQuantityPerLocation(long stockRoomLocationID, int stockType) throws ServerArchipelException;

	/** Adds the difference (negative: takes it off) to the non-unique quantity of the stock quantity. */
	void updateStockDifference(StockQuantity stockQuantity, long difference) throws ServerArchipelException;

	/**
	 * The stock on the check-in locations of the stock room (only the location when given), with the purchase order line last
	 * received there; the lines whose stock is all put away only when showCompletedLines.
	 */
	ArrayList<DTOCheckinMonitor> getCheckinMonitorLines(long stockroomID, boolean showCompletedLines, long stockroomLocationID)
			throws ServerArchipelException;
}
