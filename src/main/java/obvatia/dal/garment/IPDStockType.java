package obvatia.dal.garment;

import obvatia.bl.garment.StockType;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for stock types.
 */
public interface IPDStockType extends IPersistenceDelegate<StockType> {
}
