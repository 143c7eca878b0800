package obvatia.dal.garment;

import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.scan.ScanService;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.StatementHelper;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The issue of a stock delivery work order line from its back order: the stock received for the back
 * order (BACKORDERWOL, its reservation, and the allocations of BACKORDERALLOCATIONWOL) leaves the
 * stock room to the line.
 */
@Component
@Scope("prototype")
public class IssueFromSDOBackOrdersProcessing {

	private ScanService scanService;

	private IPDUniqueItem pdUniqueItem;

	/**
	 * Issues the quantity to the work order line from its back order: the back order has it filled, the allocations of received
	 * stock to the line shrink by it (oldest first), and the stock goes out of the back order's reservation (none: the
	 * reservation of the work order's processing stock room for the line's product, size and requested grade), the unique item
	 * (ID above 0) from its location, else the quantity as non-unique stock. generated and fromModifiedStock tell how the items
	 * came in stock.
	 */
	public void updateStockForBackOrders(WorkOrderLine workOrderLine, int quantity, long uniqueItemID, boolean fromModifiedStock, boolean generated)
			throws ServerArchipelException {
		// A null QUANTITYFILLED counts as 0, so the first fill sets it to the quantity.
		StatementHelper.execute("update BACKORDERWOL set QUANTITYFILLED = nvl(QUANTITYFILLED, 0) + ?, TIMESTAMP = ? where WORKORDERLINE_ID = ?", quantity,
				StatementHelper.now(), workOrderLine.getID());
		long remaining = quantity;
		// Allocations with nothing left are skipped. Each one gives at most what it holds, so none
		// goes below 0. For example, 5 issued against allocations of 3 and 4 leaves 0 and 2.
		for (Object[] row : StatementHelper.rows("select BACKORDERALLOCATIONWOL_ID, nvl(QUANTITYALLOCATED, 0) from BACKORDERALLOCATIONWOL where WORKORDERLINE_ID = ? "
				+ "and nvl(QUANTITYALLOCATED, 0) > 0 order by BACKORDERALLOCATIONWOL_ID", workOrderLine.getID())) {
			// Stops once the quantity is used up. If the allocations hold less than the quantity,
			// the rest is dropped without an error.
			if (remaining <= 0)
				break;
			long taken = Math.min(remaining, StatementHelper.toLong(row[1]));
			StatementHelper.execute("update BACKORDERALLOCATIONWOL set QUANTITYALLOCATED = QUANTITYALLOCATED - ?, TIMESTAMP = ? where BACKORDERALLOCATIONWOL_ID = ?",
					taken, StatementHelper.now(), row[0]);
			remaining -= taken;
		}

		long workOrderID = workOrderLine.getWorkOrder().getID();
		// -1 stands for a work order without a reason code.
		long reasonCodeID = workOrderLine.getWorkOrder().getReasonCode() == null ? -1 : workOrderLine.getWorkOrder().getReasonCode().getID();
		long gradeID = workOrderLine.getRequestedGrade().getID();
		if (uniqueItemID > 0) {
			UniqueItem uniqueItem = new UniqueItem(uniqueItemID);
			pdUniqueItem.loadInfo(uniqueItem);
			pdUniqueItem.loadDetails(uniqueItem);
			// The stock leaves in the item's own quality grade when its fixed info has one, else
			// in the requested grade. The requested grade is still passed separately.
			long itemGradeID = uniqueItem.getUniqueItemFixedInfo() != null && uniqueItem.getUniqueItemFixedInfo().getQualityGrade() != null
					? uniqueItem.getUniqueItemFixedInfo().getQualityGrade().getID() : gradeID;
			scanService.updateUniqueStockWO(uniqueItem, uniqueItem.getSizeDefinition(), fromModifiedStock, itemGradeID, workOrderLine.getID(),
					uniqueItem.isCustomerOwned(), uniqueItem.getRelatedCustomer(), gradeID, workOrderID, false, null, reasonCodeID, -1, true,
					uniqueItem.getProduct(), true, false, null);
			// A unique item leaves through its location only; the reservation lookup below applies
			// to non-unique stock.
			return;
		}
		// -1 when the back order holds no reservation.
		long reservationID = StatementHelper.longValue(-1, "select STOCKRESERVATIONPERGRADE_ID from BACKORDERWOL where WORKORDERLINE_ID = ? "
				+ "and STOCKRESERVATIONPERGRADE_ID is not null", workOrderLine.getID());
		if (reservationID <= 0) {
			scanService.updateNonUniqueStockWO(quantity, workOrderLine.getID(), workOrderID, false, false, reasonCodeID, -1, true, 0, gradeID, false, null);
			return;
		}
		// Only the ID and the quantity to take are set on this reservation for the call.
		StockReservationPerGrade srg = new StockReservationPerGrade(reservationID);
		srg.setQtyNonUniqueOrdered(quantity);
		ArrayList<StockReservationPerGrade> reservations = new ArrayList<StockReservationPerGrade>();
		reservations.add(srg);
		scanService.updateNonUniqueStockWOAndReservations(quantity, workOrderLine.getID(), workOrderID, false, false, reasonCodeID, -1, reservations, true, 0,
				false, null);
	}
}
