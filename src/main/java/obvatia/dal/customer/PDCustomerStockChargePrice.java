/*
 * Binds the PDCustomerDatedPrice base to the CUSTOMERSTOCKCHARGEPRICE table and to
 * CustomerStockChargePrice objects. The base gets the table name, and the three hooks create an
 * object for an ID and get or set its customer.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerStockChargePrice;
import obvatia.bl.customer.Customer;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CUSTOMERSTOCKCHARGEPRICE rows: a customer's stock charge prices from a start date.
 */
@Repository
public final class PDCustomerStockChargePrice extends PDCustomerDatedPrice<CustomerStockChargePrice> implements IPDCustomerStockChargePrice {

	public PDCustomerStockChargePrice() {
		// The table name passed to the base must be the table this class stands for.
		super("CUSTOMERSTOCKCHARGEPRICE");
	}

	@Override
	protected CustomerStockChargePrice newPrice(long id) {
		return new CustomerStockChargePrice(id);
	}

	@Override
	protected Customer getCustomer(CustomerStockChargePrice po) {
		return po.getCustomer();
	}

	@Override
	protected void setCustomer(CustomerStockChargePrice po, Customer customer) {
		po.setCustomer(customer);
	}
}
