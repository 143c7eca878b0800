package obvatia.bl.product;

import obvatia.bl.GenericService;

import org.springframework.stereotype.Service;

/**
 * The service of the product area that the managers and services hold; the generic create, load,
 * store and remove of GenericService run through it.
 */
@Service
public class ProductService extends GenericService {
}
