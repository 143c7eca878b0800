package obvatia.dal.scan;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the rag reasons that customers allow.
 */
public interface IPDCustomerRagReason extends IPersistenceDelegateBasic {

	/** Whether the customer has the rag reason set (with -1: any rag reason). */
	boolean isCustomerRagReasonForCustomer(long customerID, long ragReasonID) throws ServerArchipelException;
}
