/*
 * Persistence contract for customer discount lines with a ratification workflow. One query returns
 * a customer's discounts of a price type as DTOPriceRatification rows, and two writes take a list
 * of the same DTO type to confirm or delete.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.DiscountListPerCustomer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.customer.DTOPriceRatification;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for DiscountListPerCustomer.
 */
public interface IPDDiscountListPerCustomer extends IPersistenceDelegate<DiscountListPerCustomer> {
	List<DTOPriceRatification> getCustomerDiscountsForRatificationDialog(long customerID, int priceType) throws ServerArchipelException;

	/**
	 * The lines of the criteria; with onlyActive those active today.
	 */
	ArrayList getCollection(SelectionCriteria sc, boolean onlyActive) throws ServerArchipelException;

	/**
	 * This takes DTOs, not entities, matching the type returned by the ratification dialog query.
	 */
	void confirmRatification(List<DTOPriceRatification> prices) throws ServerArchipelException;

	void deleteForRatification(List<DTOPriceRatification> prices) throws ServerArchipelException;
}
