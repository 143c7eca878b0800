/*
 * Persistence contract for customer Bg protection prices that goes beyond the generic delegate. It
 * lists the prices for a product list line and price component, runs an extended criteria query,
 * finds one price and checks whether a customer has any defined.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerBgProtectionPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence contract for CustomerBgProtectionPrice.
 */
public interface IPDCustomerBgProtectionPrice extends IPersistenceDelegate<CustomerBgProtectionPrice> {
	ArrayList<CustomerBgProtectionPrice> getAllCustomerBgProtectionPrices(ProductListPerCustomer plpc, int priceComponent) throws ServerArchipelException;

	ArrayList<CustomerBgProtectionPrice> getCollectionExtended(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * The price is selected by customer, product, size definition, date, two search-mode flags and
	 * a price component, and it is returned as the shared GenericPrice type rather than this
	 * entity.
	 */
	GenericPrice findCustomerBgProtectionPrice(long customerID, long productID, long sizeDefinitionID, Date date, boolean searchPriorTo, boolean searchAny, int priceComponent) throws ServerArchipelException;

	boolean isCustomerBgProtectionDefined(long customerID) throws ServerArchipelException;
}
