package obvatia.dal.billing.bm6;

import obvatia.bl.billing.bm6.ProductGroupBM6;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the billing method 6 records of the product groups (PDProductGroupBM6).
 */
public interface IPDProductGroupBM6 extends IPersistenceDelegate<ProductGroupBM6> {

	/** Inserts the record of the product group (its ID) when it has none yet, else updates it. */
	void createOrStoreProductGroupBM6(ProductGroupBM6 productGroupBM6) throws ServerArchipelException;
}
