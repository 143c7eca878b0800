package obvatia.dal.billing;

import obvatia.bl.billing.ARTransactionShadow;
import obvatia.dal.IPersistenceDelegate;

/**
 * The persistence of AR transaction shadows.
 */
public interface IPDARTransactionShadow extends IPersistenceDelegate<ARTransactionShadow> {
}
