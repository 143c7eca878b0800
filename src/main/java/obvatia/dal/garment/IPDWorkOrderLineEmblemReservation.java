package obvatia.dal.garment;

import obvatia.bl.garment.WorkOrderLineEmblemReservation;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for the stock reserved for the emblems of work order lines
 * (WORKORDERLINEEMBLEMRESERVATION).
 */
public interface IPDWorkOrderLineEmblemReservation extends IPersistenceDelegate<WorkOrderLineEmblemReservation> {

	/** The reservations of the work order line emblem, in the order they were made. */
	List<WorkOrderLineEmblemReservation> loadAll(long workOrderLineEmblemID) throws ServerArchipelException;

	/** Whether an emblem of a line of the work order has stock reserved. */
	boolean existsWorkOrderLineEmblemReservationForWorkorder(long workOrderID) throws ServerArchipelException;
}
