/*
 * Persistence contract for route transaction types, adding nothing to the generic delegate.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.RouteTransactionType;
import obvatia.dal.IPersistenceDelegate;

public interface IPDRouteTransactionType extends IPersistenceDelegate<RouteTransactionType> {
}
