package obvatia.dal.garment;

import obvatia.bl.garment.WorkOrderLine;
import java.util.Map;
import obvatia.bl.garment.WorkOrderLineEmblem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for the emblems that work order lines ask for (WORKORDERLINEEMBLEM).
 */
public interface IPDWorkOrderLineEmblem extends IPersistenceDelegate<WorkOrderLineEmblem> {

	/** Whether the work order line has emblems that the supplier embroiders directly (ATTACHMENTBY 2). */
	boolean existsEmblemsDirectEmbroidery(long workOrderLineID) throws ServerArchipelException;

	/** The emblems of the work order line. */
	List<WorkOrderLineEmblem> loadAll(long workOrderLineID) throws ServerArchipelException;

	/**
	 * Adds to the quantity issued of the emblems of each line their share of the quantity issued of the line: the quantity times
	 * the emblem's quantity requested over the line's quantity ordered, rounded up.
	 */
	void updateWorkOrderLineEmbQtyIssuedInBatch(Map<WorkOrderLine, Integer> issuedQtyPerWorkOrderLine) throws ServerArchipelException;
}
