package obvatia.dal.garment;

import obvatia.exceptions.ServerArchipelException;
import obvatia.spring.IABSInjectable;

/**
 * Persistence contract for the preparations of work order lines (WORKORDERLINEPREPARATION): the
 * items made ready for a line, which the work order fulfilment issues.
 */
public interface IPDWorkOrderLinePreparation extends IABSInjectable {

	/** Whether a line of the work order has a preparation of which not all is issued yet. */
	boolean existsWorkOrderLinePreparationToIssueForWorkOrder(long workOrderID) throws ServerArchipelException;
}
