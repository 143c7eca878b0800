package obvatia.dal.product;

import obvatia.bl.product.Fabric;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for Fabric objects.
 */
public interface IPDFabric extends IPersistenceDelegate<Fabric> {
}
