package obvatia.dal.garment;

import obvatia.bl.garment.StockTransferUniqueItem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * What the business layer calls on the delegate of the unique items of stock transfer lines (PDStockTransferUniqueItem).
 */
public interface IPDStockTransferUniqueItem extends IPersistenceDelegate<StockTransferUniqueItem> {

	/** Marks the unique item of the transfer line as accepted in the target stock room. */
	void updateStockTransferUniqueItemAccepted(long stockTransferHeaderID, long stockTransferLineID, long uniqueItemID) throws ServerArchipelException;
}
