package obvatia.dal.garment;

import obvatia.bl.garment.StandardLocationPerProduct;
import obvatia.bl.garment.StockQuantity;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * What the business layer calls on the delegate of the standard locations of a product (PDStandardLocationPerProduct).
 */
public interface IPDStandardLocationPerProduct extends IPersistenceDelegate<StandardLocationPerProduct> {

	/** Whether the location of the stock quantity is an active standard location of its reservation's product, size and stock. */
	boolean isLocationDefinedAsStandard(StockQuantity stockQuantity) throws ServerArchipelException;

	/** The standard locations of the products in the stock rooms managed by the business units of the plant. */
	ArrayList getAllForPlantAndProduct(long plantId, long[] productIds) throws ServerArchipelException;
}
