package obvatia.dal.customer;

import obvatia.bl.customer.Chain;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for Chain.
 */
public interface IPDChain extends IPersistenceDelegate<Chain> {
}
