package obvatia.dal.product;

import java.util.ArrayList;
import obvatia.bl.product.Machine;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the machines of a plant (lines of the plant).
 */
public interface IPDMachine extends IPDPOChild<Machine> {

	/**
	 * Takes no plant: the machines come from every plant.
	 */
	ArrayList<Machine> getMachinesForCleanroom() throws ServerArchipelException;
}
