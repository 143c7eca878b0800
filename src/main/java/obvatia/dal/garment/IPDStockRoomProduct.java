package obvatia.dal.garment;

import java.util.List;
import obvatia.bl.garment.StockRoomProduct;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ra.TruckStockDTO;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the products of a stock room.
 */
public interface IPDStockRoomProduct extends IPersistenceDelegate<StockRoomProduct> {

	/**
	 * The truck stock of the route control, as TruckStockDTO objects for RA.
	 */
	List<TruckStockDTO> getTruckStockForRA(long routeControlID) throws ServerArchipelException;
}
