package obvatia.dal.garment;

import obvatia.bl.MethodObject;
import obvatia.bl.garment.BackOrderExecutionWOL;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The replenishment work orders of the stock rooms (origin 9): what a stock room has on purchase orders beyond the work
 * orders that wait for it is put on a line of its open replenishment work order, and taken off again when the purchase
 * order is reduced.
 */
@Service
@Scope("prototype")
public class WorkOrderReplenismentProcessing implements MethodObject {

	/**
	 * Both queries filter on this origin, so only replenishment work orders and their lines are
	 * ever touched here.
	 */
	private static final int ORIGIN_REPLENISHMENT = 9;

	private IPDWorkOrder pdWorkOrder;
	private IPDWorkOrderLine pdWorkOrderLine;
	private IPDBackOrderExecutionWOL pdBackOrderExecutionWOL;

	/**
	 * Adds the quantity to the line of the product and size on the stock room's open replenishment work order (new, in
	 * progress or in progress with priority), creating the work order (for the business unit that manages the stock
	 * room) and the line where there are none; gives the line.
	 */
	public WorkOrderLine increaseWorkOrderReplQtyForPO(long stockRoomID, long productID, long sizeDefinitionID, int quantity) throws ServerArchipelException {
		// Takes the highest ID, so if several open replenishment work orders exist for the stock
		// room, the newest gets the quantity. -1 means none was found, which the next check tests
		// as <= 0.
		long workOrderID = StatementHelper.longValue(-1, "select max(WO.WORKORDER_ID) from WORKORDER WO join STATUS S on S.STATUS_ID = WO.STATUS_ID "
				+ "where WO.ORIGIN = ? and WO.PROCESSINGSTOCKROOM_ID = ? and S.STATUSTYPE = 'WO' and S.CODE in ('10', '20', '25')", ORIGIN_REPLENISHMENT, stockRoomID);
		if (workOrderID <= 0) {
			WorkOrder wo = new WorkOrder();
			wo.setProcessingStockRoom(new StockRoom(stockRoomID));
			// When the stock room has no managing business unit, the work order falls back to the
			// business unit of the current session.
			long businessUnitID = StatementHelper.longValue(-1, "select MANAGEDBYBU_ID from STOCKROOM where STOCKROOM_ID = ?", stockRoomID);
			wo.setBusinessUnit(businessUnitID > 0 ? new BusinessUnit(businessUnitID) : ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit());
			wo.setInvoiceBusinessUnit(wo.getBusinessUnit());
			wo.setDeliverFrom(2);
			workOrderID = pdWorkOrder.createWOReplenishment(wo).getID();
		}
		// Matches on product and size only. If the line occurs twice, the newest one (highest ID)
		// is increased.
		long workOrderLineID = StatementHelper.longValue(-1, "select max(WORKORDERLINE_ID) from WORKORDERLINE where WORKORDER_ID = ? and PRODUCT_LINK_ID = ? "
				+ "and SIZEDEFINITION_LINK_ID = ?", workOrderID, productID, sizeDefinitionID);
		if (workOrderLineID <= 0) {
			workOrderLineID = pdWorkOrderLine.createWOLForInternalPO(workOrderID, productID, sizeDefinitionID, -1, -1, -1, "N", quantity, null, 0).getID();
		} else {
			// The quantity is added, not set: the decrease below passes -taken to this same call.
			pdWorkOrderLine.updateQuantityOrdered(workOrderLineID, quantity);
		}
		// Reloads the line so the caller gets the stored quantities, not just the ID.
		WorkOrderLine wol = new WorkOrderLine(workOrderLineID);
		pdWorkOrderLine.loadInfo(wol);
		return wol;
	}

	/**
	 * Takes up to the quantity off what the purchase order line detail orders for replenishment work orders: off each
	 * of its back order executions of replenishment lines, as far as they are open, with the line's quantity ordered
	 * and its back order; an execution with nothing left open is removed. Gives the part of the quantity that they
	 * could not take.
	 */
	public int decreaseWorkOrderReplQtyForPOLDetail(long purchaseOrderLineDetailID, int quantity) throws ServerArchipelException {
		// A quantity of zero or less takes nothing and comes back unchanged.
		int remaining = quantity;
		for (BackOrderExecutionWOL boe : pdBackOrderExecutionWOL.getBOExecutionsForPOLD(purchaseOrderLineDetailID)) {
			if (remaining <= 0)
				break;
			// Gives -1 when the back order line is not on a replenishment work order, and such
			// executions are skipped.
			long workOrderLineID = StatementHelper.longValue(-1, "select BWOL.WORKORDERLINE_ID from BACKORDERWOL BWOL join WORKORDERLINE WOL on "
					+ "WOL.WORKORDERLINE_ID = BWOL.WORKORDERLINE_ID join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID where BWOL.BACKORDERWOL_ID = ? "
					+ "and WO.ORIGIN = ?", boe.getBackOrderWOL().getID(), ORIGIN_REPLENISHMENT);
			int open = boe.getQuantityOrdered() - boe.getQuantityFilled();
			if (workOrderLineID <= 0 || open <= 0)
				continue;
			// Example: open 5 and remaining 3 takes 3 and leaves 2 open on the execution. Open 3
			// and remaining 5 takes 3, removes the execution and leaves 2 to return.
			int taken = Math.min(open, remaining);
			if (open > taken)
				pdBackOrderExecutionWOL.updateBOEWOLQuantity(boe.getID(), -taken);
			else
				pdBackOrderExecutionWOL.remove(boe);
			// The work order line, the back order and the execution are all lowered by the same
			// taken amount. A null back order quantity counts as 0.
			pdWorkOrderLine.updateQuantityOrdered(workOrderLineID, -taken);
			StatementHelper.execute("update BACKORDERWOL set QUANTITY = nvl(QUANTITY, 0) - ?, TIMESTAMP = ? where BACKORDERWOL_ID = ?", taken, StatementHelper.now(),
					boe.getBackOrderWOL().getID());
			remaining -= taken;
		}
		return remaining;
	}
}
