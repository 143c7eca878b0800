/*
 * Binds the PDCustomerDatedPrice base to the CUSTOMERRESTOCKINGFEEPRICE table and to
 * CustomerRestockingFeePrice objects. The base gets the table name, and the three hooks create an
 * object for an ID and get or set its customer.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerRestockingFeePrice;
import obvatia.bl.customer.Customer;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CUSTOMERRESTOCKINGFEEPRICE rows: a customer's restocking fees from a start date.
 */
@Repository
public final class PDCustomerRestockingFeePrice extends PDCustomerDatedPrice<CustomerRestockingFeePrice> implements IPDCustomerRestockingFeePrice {

	public PDCustomerRestockingFeePrice() {
		// The table name passed to the base must be the table this class stands for.
		super("CUSTOMERRESTOCKINGFEEPRICE");
	}

	@Override
	protected CustomerRestockingFeePrice newPrice(long id) {
		return new CustomerRestockingFeePrice(id);
	}

	@Override
	protected Customer getCustomer(CustomerRestockingFeePrice po) {
		return po.getCustomer();
	}

	@Override
	protected void setCustomer(CustomerRestockingFeePrice po, Customer customer) {
		po.setCustomer(customer);
	}
}
