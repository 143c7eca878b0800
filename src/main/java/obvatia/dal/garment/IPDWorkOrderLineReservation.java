package obvatia.dal.garment;

import java.util.Map;
import obvatia.bl.garment.WorkOrderLineReservation;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.List;

/**
 * Persistence contract for the stock reserved for work order lines (WORKORDERLINERESERVATION).
 */
public interface IPDWorkOrderLineReservation extends IPersistenceDelegate<WorkOrderLineReservation> {

	/** Whether a line of the work order has stock reserved. */
	boolean existWorkOrderlineReservationWithQty(long workOrderID) throws ServerArchipelException;

	/** Removes the reservation of the work order line on the stock reservation per grade of the stock type with the sequence number. */
	void removeWorkOrderLineReservation(long workOrderLineID, int stockType, long stockReservationPerGradeID, int sequenceNumber) throws ServerArchipelException;

	/** The reservations of the work order line, in their order. */
	List<WorkOrderLineReservation> loadAll(long workOrderLineID) throws ServerArchipelException;

	/** The reservations of the work order lines, per line ID, in the order of their sequence. */
	Map<Long, List<WorkOrderLineReservation>> getWolReservationsForWorkOrderLines(List<Long> workOrderLineIDs) throws ServerArchipelException;

	/**
	 * Deletes the reservations in one batch. removeWorkOrderLineReservation instead names a single
	 * reservation by its line, stock type, stock reservation per grade and sequence number.
	 */
	void deleteWorkOrderLinesReservationInBatch(List<WorkOrderLineReservation> reservations) throws ServerArchipelException;

	/** Stores the quantity of each reservation. */
	void updateWorkOrderLinesReservationQtyInBatch(List<WorkOrderLineReservation> reservations) throws ServerArchipelException;

	/** Whether a reservation meets the criteria. */
	boolean existsWorkOrderlineReservation(SelectionCriteria sc) throws ServerArchipelException;

	/** Whether the work order line has stock of the stock type reserved of the product in an alternative size of the size. */
	boolean existsWorkOrderlineReservationForAlternativeSize(long sizeDefID, long productID, int stockType, long workOrderLineID) throws ServerArchipelException;

	/** All that the work order line has reserved. */
	int getQuantityReservedPerWOL(long workOrderLineID) throws ServerArchipelException;
}
