package obvatia.dal.product;

import obvatia.bl.product.MachineCompartment;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the compartments of a machine (lines of the machine).
 */
public interface IPDMachineCompartment extends IPDPOChild<MachineCompartment> {

	/**
	 * The maximum load of one compartment, as a whole number.
	 */
	int getMaxLoad(long machineCompartmentID) throws ServerArchipelException;
}
