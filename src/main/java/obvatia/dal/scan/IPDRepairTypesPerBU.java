package obvatia.dal.scan;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the repair types that a business unit uses.
 */
public interface IPDRepairTypesPerBU extends IPersistenceDelegateBasic {

	/** The number of repair types set for the business unit (0: the business unit uses all). */
	int getNoOfRepairTypesPerBU(long businessUnitID) throws ServerArchipelException;
}
