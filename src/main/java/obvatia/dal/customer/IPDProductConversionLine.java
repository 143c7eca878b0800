/*
 * Adds to the generic ProductConversionLine delegate one lookup keyed by a plpc ID and an int
 * code.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.ProductConversionLine;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for ProductConversionLine.
 */
public interface IPDProductConversionLine extends IPersistenceDelegate<ProductConversionLine> {
	/**
	 * Returns one ProductConversionLine, not a list.
	 */
	ProductConversionLine getProductLineToConvertTo(long plpcID, int value) throws ServerArchipelException;
}
