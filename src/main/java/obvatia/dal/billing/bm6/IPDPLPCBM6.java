package obvatia.dal.billing.bm6;

import obvatia.bl.billing.PLPCBM6;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the billing method 6 settings of product list lines (PDPLPCBM6).
 */
public interface IPDPLPCBM6 extends IPersistenceDelegate<PLPCBM6> {

	/** The settings of the product list line with their delivery days rows, or null when the line has none. */
	PLPCBM6 getPLPCBM6(long plpcID) throws ServerArchipelException;
}
