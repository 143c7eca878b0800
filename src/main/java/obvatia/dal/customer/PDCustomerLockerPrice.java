package obvatia.dal.customer;

import obvatia.bl.customer.CustomerLockerPrice;
import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CUSTOMERLOCKERPRICE rows: a customer's locker prices from a start date, by type of price (PRICETYPE 1 rent, 2 service).
 */
@Repository
public final class PDCustomerLockerPrice extends PDCustomerDatedPrice<CustomerLockerPrice> implements IPDCustomerLockerPrice {

	public PDCustomerLockerPrice() {
		// The price type (1 rent, 2 service) is kept in PRICETYPE and passed through the price's
		// getter and setter.
		super("CUSTOMERLOCKERPRICE", "PRICETYPE", CustomerLockerPrice::getPricetype, CustomerLockerPrice::setPricetype);
	}

	@Override
	protected CustomerLockerPrice newPrice(long id) {
		return new CustomerLockerPrice(id);
	}

	@Override
	protected Customer getCustomer(CustomerLockerPrice po) {
		return po.getCustomer();
	}

	@Override
	protected void setCustomer(CustomerLockerPrice po, Customer customer) {
		po.setCustomer(customer);
	}

	/** The customer's prices of the type (1 rent, 2 service), by start date. */
	@Override
	public List<CustomerLockerPrice> loadAll(long customerID, int priceType) throws ServerArchipelException {
		return loadAllOfTypes(customerID, priceType);
	}
}
