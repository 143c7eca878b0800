/*
 * Declares the persistence of cost price lists per plant: finding the lists of a type that are
 * active for a plant on a date, then finding a product's detail line among those lists.
 */
package obvatia.dal.plant;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.plant.CostPriceListDetail;
import obvatia.bl.plant.CostPriceListPerPlant;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for CostPriceListPerPlant objects.
 */
public interface IPDCostPriceListPerPlant extends IPersistenceDelegate<CostPriceListPerPlant> {

	ArrayList<CostPriceListPerPlant> getActiveCostPriceLists(long plantID, Date referenceDate, int priceListType) throws ServerArchipelException;

	/**
	 * priceLists has the type that getActiveCostPriceLists returns, so its result can be passed in
	 * here along with the same reference date.
	 */
	CostPriceListDetail getCostPriceListDetail(ArrayList<CostPriceListPerPlant> priceLists, long productID, long sizeDefinitionID, long finishingMethodID, Date referenceDate) throws ServerArchipelException;
}
