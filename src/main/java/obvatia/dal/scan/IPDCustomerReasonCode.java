package obvatia.dal.scan;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the reason codes that customers allow.
 */
public interface IPDCustomerReasonCode extends IPersistenceDelegateBasic {

	/** Whether the customer has the reason code set (with -1: any reason code). */
	boolean isCustomerReasonForCustomer(long customerID, long reasonCodeID) throws ServerArchipelException;
}
