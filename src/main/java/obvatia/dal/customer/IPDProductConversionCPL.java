package obvatia.dal.customer;

import obvatia.bl.customer.ProductConversionCPL;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.Date;

/**
 * Persistence contract for ProductConversionCPL.
 */
public interface IPDProductConversionCPL extends IPersistenceDelegate<ProductConversionCPL> {
	/**
	 * The record of the conversion to convert and the source PLDP. Date in this file is
	 * java.util.Date, not java.sql.Date.
	 */
	ProductConversionCPL getUnique(long pcToConvertID, long sourcePLDPID) throws ServerArchipelException;

	/** The record of the conversion that phases out the distribution point's product, size and finishing method on the date; -1 when none. */
	long getPhaseOutConversionProduct(long productID, long sizeDefinitionID, long finishingMethodID, long distributionPointID, Date date)
			throws ServerArchipelException;
}
