package obvatia.dal.garment;

import java.util.ArrayList;

import obvatia.bl.garment.StockRoomServicingBU;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * What the business layer calls on the delegate of the stock rooms servicing business units (PDStockRoomServicingBU).
 */
public interface IPDStockRoomServicingBU extends IPersistenceDelegate<StockRoomServicingBU> {

	/** The stock room's servicing of the business unit, null if it does not service it. */
	StockRoomServicingBU loadSRBU(long stockRoomID, long businessUnitID) throws ServerArchipelException;

	/** The logistical days of the servicing for the day of the week (1-7), 0 without a servicing. */
	int getLogisticalDays(StockRoomServicingBU srbu, int dayNo) throws ServerArchipelException;

	/**
	 * Whether the stock room services the business unit. It answers with a boolean, so callers who
	 * need only a yes or no can skip loadSRBU and its null check.
	 */
	boolean existsStockRoomServicingBU(long stockRoomID, long businessUnitID) throws ServerArchipelException;

	/** The business units that the stock room services, by priority. */
	ArrayList<StockRoomServicingBU> loadAllBU(long stockRoomID) throws ServerArchipelException;
}
