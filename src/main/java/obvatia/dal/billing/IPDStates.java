package obvatia.dal.billing;

import obvatia.bl.billing.States;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for the states of the tax jurisdictions (STATES).
 */
public interface IPDStates extends IPersistenceDelegate<States> {
}
