package obvatia.dal.customer;

import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Lookups of the customer rent prices that are set per number of changes a week and maximum
 * inventory (PriceUpdates, price update list type 29).
 */
public interface IPricePerChangesPerWeekAndMaxInventoryPDHelper {

	/**
	 * The rent price of the product list line for the changes a week and the maximum inventory:
	 * with searchPriorTo the one that started last on or before the date, else the one that
	 * started last; null when there is none.
	 */
	CustomerRentPrice findCustomerRentPricePerChangesPerWeekAndMaxInventory(ProductListPerCustomer plpc, Date date, int changesPerWeek,
			int maxInventory, boolean searchPriorTo) throws ServerArchipelException;

	/**
	 * The rent price (and its coefficient) of the product list line in the size of the lookup for its
	 * changes a week and maximum inventory that holds on the lookup's date; null when there is none.
	 */
	obvatia.bl.invgen.line.rent.rentbm1cpwmax.PriceAndCoefficientDTO getActivePriceForChangesPerWeekAndMaxInventory(long plpcID,
			java.util.List<obvatia.bl.customer.PriceListPerCustomer> priceLists,
			obvatia.bl.invgen.line.rent.rentbm1cpwmax.PriceRetrivalForMaxInventoryAndChangesPerWeekDTO lookup) throws ServerArchipelException;
}
