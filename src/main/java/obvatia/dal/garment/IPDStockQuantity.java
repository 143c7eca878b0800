package obvatia.dal.garment;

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

	/** The stock quantity of the reservation on the location, which is created (empty) when there is none. */
	StockQuantity getOrCreateStockQuantityPerLocation(long stockRoomLocationID, long stockReservationPerGradeID) throws ServerArchipelException;

	/** The stock quantity of the reservation on the location, null when there is none. */
	StockQuantity getStockQuantityPerLocation(long stockRoomLocationID, long stockReservationPerGradeID) throws ServerArchipelException;
}
