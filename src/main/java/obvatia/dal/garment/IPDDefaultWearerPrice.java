package obvatia.dal.garment;

import obvatia.bl.garment.DefaultWearerPrice;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence contract for DefaultWearerPrice.
 */
public interface IPDDefaultWearerPrice extends IPersistenceDelegate<DefaultWearerPrice> {

	/**
	 * The price of the wearer function in force today: the one that started last on or before today; null when none.
	 */
	DefaultWearerPrice getActualPrice(long wearerFunctionID) throws ServerArchipelException;

	/**
	 * The price of the wearer function in force on the date: the one that started last on or before it; null when none.
	 */
	DefaultWearerPrice getActualPrice(long wearerFunctionID, Date date) throws ServerArchipelException;
}
