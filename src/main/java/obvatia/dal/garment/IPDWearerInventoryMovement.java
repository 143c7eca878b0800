package obvatia.dal.garment;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * The movements of the wearers' inventories (WEARERINVENTORYMOVEMENT).
 */
public interface IPDWearerInventoryMovement extends IPersistenceDelegateBasic {

	/**
	 * Marks the movements as billed: an addition (the inventory grew) with the customer's rent
	 * calculation method of positive movements, a removal with that of negative ones (BILLTYPE).
	 */
	void updateWearerInventoryMovementBillType(List<Long> wearerInventoryMovementIDs, int rentCalcMethodPositiveMove, int rentCalcMethodNegativeMove)
			throws ServerArchipelException;
}
