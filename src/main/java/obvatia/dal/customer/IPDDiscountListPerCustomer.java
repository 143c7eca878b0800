package obvatia.dal.customer;

import obvatia.bl.customer.DiscountListPerCustomer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.customer.DTOPriceRatification;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for DiscountListPerCustomer.
 */
public interface IPDDiscountListPerCustomer extends IPersistenceDelegate<DiscountListPerCustomer> {
	List<DTOPriceRatification> getCustomerDiscountsForRatificationDialog(long customerID, int priceType) throws ServerArchipelException;
}
