/*
 * Adds one lookup to the inherited persistence calls: a reference number's uses by work orders,
 * optionally limited by the in-progress flag.
 */
package obvatia.dal.garment;

import java.util.ArrayList;
import obvatia.bl.garment.WorkOrderReferenceNumber;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the work order reference numbers.
 */
public interface IPDWorkOrderReferenceNumber extends IPersistenceDelegate<WorkOrderReferenceNumber> {

	ArrayList getAllInUseByWorkOrders(long woReferenceID, boolean showOnlyInProgress) throws ServerArchipelException;
}
