package obvatia.bl.billing.bm6;

import obvatia.bl.GenericService;

import org.springframework.stereotype.Service;

/**
 * The service of the BM6 billing that the managers and services hold; the generic
 * create, load, store and remove of GenericService run through it.
 */
@Service
public class BM6Service extends GenericService {
}
