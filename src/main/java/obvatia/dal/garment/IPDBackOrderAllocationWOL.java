package obvatia.dal.garment;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The stock received for back orders that is allocated to work order lines (BACKORDERALLOCATIONWOL).
 */
public interface IPDBackOrderAllocationWOL extends IPersistenceDelegateBasic {

	/**
	 * What is allocated to the work order line: the non-unique quantity first, then the unique one (0 when nonUnique
	 * asks for the non-unique quantity alone).
	 */
	ArrayList<Long> getAllocatedQuantityForWOL(long workOrderLineID, boolean nonUnique) throws ServerArchipelException;
}
