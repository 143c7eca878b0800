/*
 * Extends the child-object delegate for ProductSize with reads keyed by a product ID, alone or
 * together with a size definition or size star ID. One read is keyed by product and size code
 * strings. One write sets all sizes of a product inactive. Some reads return SizeDefinition,
 * others ProductSize.
 */
package obvatia.dal.product;

import java.util.List;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the sizes of a product (lines of the product).
 */
public interface IPDProductSize extends IPDPOChild<ProductSize> {

	boolean existsProductSize(long productID, long sizeDefinitionID) throws ServerArchipelException;

	List<ProductSize> getAllProductSizes(long productID) throws ServerArchipelException;

	int getSequenceNumberForProductSizeWC(String productCode, String sizeCode) throws ServerArchipelException;

	/**
	 * Returns a raw List, unlike getAllProductSizes.
	 */
	List getProductSizeForSizeDefinition(long productID, long sizeDefinitionID) throws ServerArchipelException;

	SizeDefinition getFirstSize(long productID, long sizeStarID) throws ServerArchipelException;

	void setAllProductSizesToInactive(long productID) throws ServerArchipelException;

	int getMaxSequenceNumber(ProductSize productSize) throws ServerArchipelException;

	SizeDefinition getProductSize(long productID, long sizeDefinitionID) throws ServerArchipelException;

	ProductSize getStandardSizeForProductSize(long productID, long sizeDefinitionID) throws ServerArchipelException;
}
