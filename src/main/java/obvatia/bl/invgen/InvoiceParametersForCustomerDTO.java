package obvatia.bl.invgen;

import obvatia.bl.customer.Customer;

import java.io.Serializable;

/**
 * What the generation of one customer's invoice is given by the run: the customer.
 */
public class InvoiceParametersForCustomerDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Customer customer;

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
