package obvatia.dal.delivery;

import obvatia.bl.delivery.StockCountSchedule;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.la.LAReplenishmentScheduleDeptDTO;
import obvatia.dto.la.LAReplenishmentScheduleDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for StockCountSchedule.
 */
public interface IPDStockCountSchedule extends IPersistenceDelegate<StockCountSchedule> {

	/**
	 * Returns a primitive int, so a day without a schedule cannot show as null.
	 */
	int getStandardDeliveryQuantityForDeliveryDay(int dayOfWeek, long customerID, long productListPerDistribPointID) throws ServerArchipelException;

	/** The customer's schedules with their days (and, when shown to the customer, the ordering deadline of each day). */
	ArrayList<LAReplenishmentScheduleDTO> getReplenishmentScheduleForCustomerLA(long customerID, boolean showCountDeadlineToCust) throws ServerArchipelException;

	/** The departments and distribution points that the customer's schedules count. */
	ArrayList<LAReplenishmentScheduleDeptDTO> getReplenishmentScheduleDeptForCustomerLA(long customerID) throws ServerArchipelException;
}
