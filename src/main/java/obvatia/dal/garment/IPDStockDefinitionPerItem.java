package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.PurchaseRequisition;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.dal.IPersistenceDelegate;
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
}
