package obvatia.bl.customer;

import obvatia.bl.GenericService;

import org.springframework.stereotype.Service;

/**
 * The service of the customer area that the managers and services hold; the generic create, load,
 * store and remove of GenericService run through it.
 */
@Service
public class CustomerService extends GenericService {
}
