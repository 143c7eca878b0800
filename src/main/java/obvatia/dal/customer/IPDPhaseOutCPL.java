/*
 * Adds one existence check to the generic PhaseOutCPL delegate.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.PhaseOutCPL;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for PhaseOutCPL.
 */
public interface IPDPhaseOutCPL extends IPersistenceDelegate<PhaseOutCPL> {
	/**
	 * Boolean check keyed only by a source PLDP ID.
	 */
	boolean existsPhaseOutCPL(long sourcePLDPID) throws ServerArchipelException;
}
