package obvatia.dal.customer;

import obvatia.bl.customer.ProductConversion;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for ProductConversion.
 */
public interface IPDProductConversion extends IPersistenceDelegate<ProductConversion> {
	/**
	 * Returns a String, not a boolean; table selects which price table is checked.
	 */
	String checkCustomerPriceForPlpc(String table, long plpcID, boolean allPrices) throws ServerArchipelException;

	/**
	 * As above, for one product and size of the customer rather than a product list line.
	 */
	String checkCustomerPriceForProductSize(String table, long customerID, long productID, long sizeDefinitionID, boolean allPrices) throws ServerArchipelException;

	/**
	 * All prices of the price type for the ID, customer, product and size, as a raw list.
	 */
	ArrayList getAllPrices(int priceType, long id, long customerID, long productID, long sizeDefinitionID) throws ServerArchipelException;

	/**
	 * The ID of the customer's phase-out conversion for the new source product.
	 */
	long getPhaseOutProductConversion(long customerId, long newSourceProductId) throws ServerArchipelException;

	/**
	 * Replaces the old phase-out conversion ID with the new one.
	 */
	void updatePhaseOutProductConversion(long oldPhaseOutProductConversionId, long newPhaseOutProductConversionId) throws ServerArchipelException;

	/**
	 * The customer's conversion of the product for the work order.
	 */
	ProductConversion getProductConversionWO(long customerID, long productID, long workOrderID) throws ServerArchipelException;

	/**
	 * The customer's open conversion (with includeCarriedOut also one carried out) of the product as its source (as its
	 * destination with asDestination), of a product that the distribution point holds (when > 0); null when none.
	 */
	ProductConversion getProductConversionDTOByCheckingType(long customerID, long productID, boolean includeCarriedOut, long distributionPointID,
			boolean asDestination) throws ServerArchipelException;
}
