package obvatia.dal.garment;

import java.util.ArrayList;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockroomsPerReasonCode;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the stock rooms of a reason code per business unit.
 */
public interface IPDStockroomsPerReasonCode extends IPDPOChild<StockroomsPerReasonCode> {

	ArrayList<StockroomsPerReasonCode> loadAllWithBU(long reasonCodeID) throws ServerArchipelException;

	boolean isStockroomUsed(long businessUnitID, long stockRoomID) throws ServerArchipelException;

	/**
	 * Returns a single StockRoom, the default one for the reason code, unlike the list from
	 * loadAllWithBU.
	 */
	StockRoom getDefaultStockRoomForReasonCode(long reasonCodeID) throws ServerArchipelException;
}
