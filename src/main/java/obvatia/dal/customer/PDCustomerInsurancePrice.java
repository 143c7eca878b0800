/*
 * Ties CustomerInsurancePrice objects to the CUSTOMERINSURANCEPRICE table through
 * PDCustomerDatedPrice, which gets only the table name and no type column; the overrides just
 * build a price for an ID and read or set its customer.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerInsurancePrice;
import obvatia.bl.customer.Customer;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CUSTOMERINSURANCEPRICE rows: a customer's insurance prices from a start date.
 */
@Repository
public final class PDCustomerInsurancePrice extends PDCustomerDatedPrice<CustomerInsurancePrice> implements IPDCustomerInsurancePrice {

	public PDCustomerInsurancePrice() {
		super("CUSTOMERINSURANCEPRICE");
	}

	@Override
	protected CustomerInsurancePrice newPrice(long id) {
		return new CustomerInsurancePrice(id);
	}

	@Override
	protected Customer getCustomer(CustomerInsurancePrice po) {
		return po.getCustomer();
	}

	@Override
	protected void setCustomer(CustomerInsurancePrice po, Customer customer) {
		po.setCustomer(customer);
	}
}
