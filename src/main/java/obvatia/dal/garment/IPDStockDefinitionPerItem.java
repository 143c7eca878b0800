package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.PurchaseRequisition;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.util.SelectionCriteria;
import java.util.ArrayList;
import obvatia.exceptions.ServerArchipelException;

/**
 * What the business layer calls on the delegate of the stock definitions per item (PDStockDefinitionPerItem): what a stock room
 * keeps of a product and size, for the general stock or a customer's stock.
 */
public interface IPDStockDefinitionPerItem extends IPersistenceDelegate<StockDefinitionPerItem> {

	/** The stock definition of the stock room, product and size of the customer's stock (-1 or 0: the general stock), null if none. */
	PersistentObject getStockDefinitionPerItem(long stockRoomID, long productID, long sizeID, boolean customerOwned, long customerID)
			throws ServerArchipelException;

	/** A new stock definition of the requisition's stock room, product and size for the general stock, with the widest limits. */
	StockDefinitionPerItem createSDIForPurchaseRequisition(PurchaseRequisition pr) throws ServerArchipelException;
	/** As getStockDefinitionPerItem; with loadDetails its stock room, product, size, customer and default supplier loaded. */
	PersistentObject getStockDefinitionPerItem(long stockRoomID, long productID, long sizeID, boolean customerOwned, long customerID,
			boolean loadDetails) throws ServerArchipelException;

	/** The unique items on the locations of the stock definition's stock room, of its product, size and stock. */
	ArrayList getUniqueItemsPerStock(long stockDefinitionPerItemID) throws ServerArchipelException;

	/** The work order line reservations of the stock definition's reservations per grade, of the criteria. */
	ArrayList getWorkOrderReservationsPerStock(long stockDefinitionPerItemID, SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * The work order line reservations of the stock delivery work orders of the transfers not yet accepted into (transitIN) or out
	 * of the stock definition's stock room, of its product, size and stock.
	 */
	ArrayList getWorkOrderReservationsPerStockTransitItems(StockDefinitionPerItem stockDefinitionPerItem, boolean transitIN)
			throws ServerArchipelException;
}
