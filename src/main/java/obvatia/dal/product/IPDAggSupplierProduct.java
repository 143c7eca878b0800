package obvatia.dal.product;

import obvatia.bl.product.AggSupplierProduct;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for AggSupplierProduct objects.
 */
public interface IPDAggSupplierProduct extends IPersistenceDelegate<AggSupplierProduct> {
}
