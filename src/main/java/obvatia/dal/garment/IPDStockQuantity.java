package obvatia.dal.garment;

import obvatia.bl.issueworkordersinbatch.DTOProductSelected;
import java.util.List;
import java.util.Map;
import obvatia.bl.garment.StockQuantity;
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
}
