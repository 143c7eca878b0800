/*
 * Declares the persistence of cost price lists, with their details loaded only when asked for, and
 * a lookup of the highest price that active lists give a product.
 */
package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.CostPriceList;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for CostPriceList objects.
 */
public interface IPDCostPriceList extends IPersistenceDelegate<CostPriceList> {

	void loadCostPriceListDetails(PersistentObject po, boolean loadDetails) throws ServerArchipelException;

	/**
	 * The product is identified by product, size definition and finishing method, and the price is
	 * asked for in one currency and one price type.
	 */
	Double getMaxPriceFromActiveCostPriceListForAProduct(long currencyID, long productID, long sizeDefinitionID,
			long finishingMethodID, int priceType) throws ServerArchipelException;
}
