package obvatia.dal.garment;

import obvatia.bl.garment.StockValueFifo;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * What the business layer calls on the delegate of the FIFO stock values (PDStockValueFifo). The stock of a product in a stock room
 * is selected by size code (minSize to maxSize, each when given) and stock type: 1 the general stock, 2 the customers' stock (of
 * the customer, when above 0), else all.
 */
public interface IPDStockValueFifo extends IPersistenceDelegate<StockValueFifo> {

	/**
	 * Per product, the actual stock of the stock room's FIFO values (of the stock rooms servicing the session's business unit
	 * when none is given): of the general stock, of the customers' stock (of the customer, when above 0) and its value; of the
	 * purchase order when purchaseNr is above 0.
	 */
	ArrayList getAllStockValueFifoGeneral(long stockroomID, long customerID, long purchaseNr, SelectionCriteria sc) throws ServerArchipelException;

	/** The FIFO values of the product and size in the stock room, of the customer's stock or the general stock, newest first; with actual stock only unless showEntireHistory. */
	ArrayList getAllStockValueFifoDetails(long stockRoomID, long productID, long sizeID, long customerID, boolean showEntireHistory, SelectionCriteria sc)
			throws ServerArchipelException;

	/** The FIFO values of the stock that still have actual stock, oldest first. */
	ArrayList getActualStockValue(long stockRoomID, long productID, String minSize, String maxSize, int stockType, long customerID)
			throws ServerArchipelException;

	/** Per reservation per grade of the stock, a FIFO value carrying the reservation and the sum of its actual stock, when above 0. */
	ArrayList getStockReservationsPerGradeQty(long stockRoomID, long productID, String minSize, String maxSize, int stockType, long customerID)
			throws ServerArchipelException;

	/** Sets the actual stock of the stock's FIFO values to 0 (they are written off). */
	void updateActualStockValue(long stockRoomID, long productID, String minSize, String maxSize, int stockType, long customerID)
			throws ServerArchipelException;
}
