package obvatia.dal.customer;

import obvatia.bl.customer.CustomerLabelLayoutPrice;
import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CUSTOMERLABELLAYOUTPRICE rows: a customer's label prices from a start date, by type of label (LABELTYPE).
 */
@Repository
public final class PDCustomerLabelLayoutPrice extends PDCustomerDatedPrice<CustomerLabelLayoutPrice> implements IPDCustomerLabelLayoutPrice {

	public PDCustomerLabelLayoutPrice() {
		// The label type is kept in LABELTYPE and passed through the label type getter and setter
		// of the price.
		super("CUSTOMERLABELLAYOUTPRICE", "LABELTYPE", CustomerLabelLayoutPrice::getLabelType, CustomerLabelLayoutPrice::setLabelType);
	}

	@Override
	protected CustomerLabelLayoutPrice newPrice(long id) {
		return new CustomerLabelLayoutPrice(id);
	}

	@Override
	protected Customer getCustomer(CustomerLabelLayoutPrice po) {
		return po.getCustomer();
	}

	@Override
	protected void setCustomer(CustomerLabelLayoutPrice po, Customer customer) {
		po.setCustomer(customer);
	}

	/** The customer's prices of the label type, by start date. */
	@Override
	public List<CustomerLabelLayoutPrice> loadAll(long customerID, int type) throws ServerArchipelException {
		// Delegates to the shared typed query with a single type.
		return loadAllOfTypes(customerID, type);
	}

	/** The customer's prices of the two label types, by type and start date. */
	@Override
	public List<CustomerLabelLayoutPrice> loadAll(long customerID, int type, int secondType) throws ServerArchipelException {
		// Both types go to the same typed query, so one call returns the prices of either type.
		return loadAllOfTypes(customerID, type, secondType);
	}
}
