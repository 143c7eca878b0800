package obvatia.rest.entities;

import obvatia.bl.customer.Customer;

/**
 * A customer as the REST gateway refers to it (from a packing note): by its ID.
 */
public class CustomerResource extends PersistentResource<Customer> {
}
