package obvatia.dal.product;

import obvatia.bl.product.MachineCompartmentLimit;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the weight bands of a machine compartment.
 */
public interface IPDMachineCompartmentLimit extends IPersistenceDelegate<MachineCompartmentLimit> {

	/**
	 * Returns the color of the compartment's weight band that holds the given weight.
	 */
	String getColorForWeight(long machineCompartmentID, double weight) throws ServerArchipelException;
}
