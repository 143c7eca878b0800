package obvatia.dal.delivery;

import obvatia.bl.delivery.StockCountSchedule;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for StockCountSchedule.
 */
public interface IPDStockCountSchedule extends IPersistenceDelegate<StockCountSchedule> {

	int getStandardDeliveryQuantityForDeliveryDay(int value, long id, long id2) throws ServerArchipelException;
}
