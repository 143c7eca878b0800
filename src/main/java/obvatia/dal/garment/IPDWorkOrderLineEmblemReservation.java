package obvatia.dal.garment;

import obvatia.bl.issueworkordersinbatch.DTOWoLineEmblemReservations;
import obvatia.bl.garment.WorkOrderLineEmblemReservation;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for the stock reserved for the emblems of work order lines
 * (WORKORDERLINEEMBLEMRESERVATION).
 */
public interface IPDWorkOrderLineEmblemReservation extends IPersistenceDelegate<WorkOrderLineEmblemReservation> {

	/** The reservations of the work order line emblem, in the order they were made. */
	List<WorkOrderLineEmblemReservation> loadAll(long workOrderLineEmblemID) throws ServerArchipelException;

	/** The emblem reservations of the work order lines, with their line's ordered and the emblem's requested quantity. */
	List<DTOWoLineEmblemReservations> getEmblemReservationsPerWorkOrderLine(List<Long> workOrderLineIDs) throws ServerArchipelException;

	/** Deletes the reservations, each named by its work order line emblem (its ID) and its stock reservation per grade. */
	void deleteWorkOrderLineEmbReservationInBatch(List<WorkOrderLineEmblemReservation> reservations) throws ServerArchipelException;

	/** Stores the quantity of the reservations, each named as for deleteWorkOrderLineEmbReservationInBatch. */
	void updateWorkOrderLineEmbReservationQtyInBatch(List<WorkOrderLineEmblemReservation> reservations) throws ServerArchipelException;

	/** Whether an emblem of a line of the work order has stock reserved. */
	boolean existsWorkOrderLineEmblemReservationForWorkorder(long workOrderID) throws ServerArchipelException;

	/** The reservations of the work order line emblem that hold a quantity, each with its stock reservation per grade loaded. */
	ArrayList getCollectionForEmblemReservation(long workOrderLineEmblemID) throws ServerArchipelException;
}
