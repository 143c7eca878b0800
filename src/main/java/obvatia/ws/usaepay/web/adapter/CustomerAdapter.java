package obvatia.ws.usaepay.web.adapter;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.CreditCardTransactionUSAEPayWebProcessException;

/**
 * The customer as the payment service registers it: under the customer number, as text (the form
 * in which USAEPayWebClient looks the customer up again).
 */
public class CustomerAdapter implements IUsaEPayWebAdapter<Customer, soap.servicemodel.ebizcharge.Customer> {

	@Override
	public soap.servicemodel.ebizcharge.Customer convert(Customer customer) throws CreditCardTransactionUSAEPayWebProcessException {
		if (customer == null) {
			throw new CreditCardTransactionUSAEPayWebProcessException("No customer to register for the payment service");
		}
		soap.servicemodel.ebizcharge.Customer webCustomer = new soap.servicemodel.ebizcharge.Customer();
		// Only the ID is set. It must stay the customer number in this decimal form, the form the
		// customer is looked up by.
		webCustomer.setCustomerId(String.valueOf(customer.getNumber()));
		return webCustomer;
	}
}
