package obvatia.dal.garment;

import obvatia.bl.garment.PickListStockTransaction;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for the stock transactions that the picking of pick list lines books (PICKLISTSTOCKTRANSACTION).
 */
public interface IPDPickListStockTransaction extends IPersistenceDelegate<PickListStockTransaction> {
}
