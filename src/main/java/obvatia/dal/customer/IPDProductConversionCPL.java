package obvatia.dal.customer;

import obvatia.bl.customer.ProductConversionCPL;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for ProductConversionCPL.
 */
public interface IPDProductConversionCPL extends IPersistenceDelegate<ProductConversionCPL> {
	ProductConversionCPL getUnique(long pcToConvertID, long sourcePLDPID) throws ServerArchipelException;
}
