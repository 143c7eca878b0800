package obvatia.dal.customer;

import obvatia.bl.customer.ProductConvWrInventory;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for ProductConvWrInventory.
 */
public interface IPDProductConvWrInventory extends IPersistenceDelegate<ProductConvWrInventory> {
	/**
	 * The record that pairs the conversion to convert with the source wearer inventory.
	 */
	ProductConvWrInventory getUnique(long pcToConvertID, long sourceWiID) throws ServerArchipelException;

	/** The wearer inventories that the conversion gives a destination of their own. */
	List<ProductConvWrInventory> loadAll(long productConversionID) throws ServerArchipelException;
}
