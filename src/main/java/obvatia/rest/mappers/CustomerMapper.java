package obvatia.rest.mappers;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.CustomerResource;

import org.springframework.stereotype.Service;

/**
 * Maps the customer of a packing note, which the REST gateway refers to by ID: ID handling is left
 * to the GenericMapper defaults, and only the audit fields are copied.
 */
@Service
public class CustomerMapper implements GenericMapper<CustomerResource, Customer> {
	@Override
	public void updateResourceFromPO(CustomerResource customerResource, Customer customer) throws ServerArchipelException {
		// Only the user and time of the last change go out. The ID is set by the GenericMapper
		// defaults.
		customerResource.setSystemUserID(customer.getSystemUserID());
		customerResource.setTimestamp(customer.getTimestamp());
	}

	@Override
	public void updatePOFromResource(Customer customer, CustomerResource customerResource) throws ServerArchipelException {
		// Overwrites the customer's audit fields with what the client sent back, which should be
		// the values it read.
		customer.setSystemUserID(customerResource.getSystemUserID());
		customer.setTimestamp(customerResource.getTimestamp());
	}
}
