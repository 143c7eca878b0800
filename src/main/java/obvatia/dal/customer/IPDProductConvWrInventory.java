package obvatia.dal.customer;

import obvatia.bl.customer.ProductConvWrInventory;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for ProductConvWrInventory.
 */
public interface IPDProductConvWrInventory extends IPersistenceDelegate<ProductConvWrInventory> {
	ProductConvWrInventory getUnique(long pcToConvertID, long sourceWiID) throws ServerArchipelException;
}
