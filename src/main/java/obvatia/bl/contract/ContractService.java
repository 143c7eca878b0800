package obvatia.bl.contract;

import obvatia.bl.GenericService;

import org.springframework.stereotype.Service;

/**
 * The service of the contract area that the managers and services hold; the generic create, load,
 * store and remove of GenericService run through it.
 */
@Service
public class ContractService extends GenericService {
}
