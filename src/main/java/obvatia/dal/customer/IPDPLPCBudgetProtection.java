/*
 * Extends the generic delegate for PLPCBudgetProtection with one lookup keyed by a plpc ID.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.PLPCBudgetProtection;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for PLPCBudgetProtection.
 */
public interface IPDPLPCBudgetProtection extends IPersistenceDelegate<PLPCBudgetProtection> {
	/**
	 * Returns a single object, not a list.
	 */
	PLPCBudgetProtection getPLPCBudgetProtection(long plpcID) throws ServerArchipelException;
}
