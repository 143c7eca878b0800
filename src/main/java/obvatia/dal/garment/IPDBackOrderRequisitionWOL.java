package obvatia.dal.garment;

import obvatia.exceptions.ServerArchipelException;
import obvatia.spring.IABSInjectable;

/**
 * Persistence contract for the back orders of work order lines that purchase requisitions cover (BACKORDERREQUISITIONWOL).
 */
public interface IPDBackOrderRequisitionWOL extends IABSInjectable {

	/**
	 * The requisition covers the back orders (BACKORDERWOL IDs, comma separated): each is linked to it with what it has open
	 * beyond what it has filled, what other requisitions cover and what purchase orders execute; the requisition's
	 * earlier links to them are replaced.
	 */
	void createBackOrderRequisitionWOLForPReqExecutionList(long purchaseRequisitionID, String backOrderIDs) throws ServerArchipelException;
}
