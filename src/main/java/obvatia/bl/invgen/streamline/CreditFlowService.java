package obvatia.bl.invgen.streamline;

import obvatia.bl.GenericService;

import org.springframework.stereotype.Service;

/**
 * The service of the credit flow of the streamlined invoice generation that the managers and
 * services hold; the generic create, load, store and remove of GenericService run through it.
 */
@Service
public class CreditFlowService extends GenericService {
}
