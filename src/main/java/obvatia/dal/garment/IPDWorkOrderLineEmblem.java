package obvatia.dal.garment;

import obvatia.bl.garment.WorkOrderLine;
import java.util.Map;
import obvatia.bl.garment.WorkOrderLineEmblem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.wof.response.WorkOrderFulfillmentEmblemDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;
import java.util.Map;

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

	/**
	 * The emblems that the work order lines ask for, per line (every line has its list, empty when
	 * it asks for none), with the stock reservation per grade that holds their stock.
	 */
	Map<Long, List<WorkOrderFulfillmentEmblemDTO>> getWorkOrderLineEmblems(List<Long> workOrderLineIDs) throws ServerArchipelException;
}
