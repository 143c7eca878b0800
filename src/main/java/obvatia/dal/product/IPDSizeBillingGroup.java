package obvatia.dal.product;

import obvatia.bl.product.SizeBillingGroup;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for SizeBillingGroup objects.
 */
public interface IPDSizeBillingGroup extends IPersistenceDelegate<SizeBillingGroup> {
}
