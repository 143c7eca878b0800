package obvatia.dal.product;

import obvatia.bl.product.AggSupplierProductSize;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for AggSupplierProductSize objects.
 */
public interface IPDAggSupplierProductSize extends IPersistenceDelegate<AggSupplierProductSize> {
}
