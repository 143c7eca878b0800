package obvatia.bl.billing;

import obvatia.bl.GenericService;

import org.springframework.stereotype.Service;

/**
 * The service of the billing (route controls, stops, invoices, settlement) that the managers and
 * services hold; the generic create, load, store and remove of GenericService run through it.
 */
@Service
public class BillingService extends GenericService {
}
