package obvatia.bl.delivery;

import obvatia.bl.GenericService;

import org.springframework.stereotype.Service;

/**
 * The service of the delivery area that the managers and services hold; the generic create, load,
 * store and remove of GenericService run through it.
 */
@Service
public class DeliveryService extends GenericService {
}
