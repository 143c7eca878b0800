package obvatia.dal.garment;

import obvatia.bl.garment.BackOrderExecutionWOL;
import obvatia.bl.garment.BackOrderWOL;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The back orders of work order lines: what a line delivered from back order waits for
 * (BACKORDERWOL: its quantity and what of it is filled, as PDStockReservationPerGrade reads them),
 * and the stock received for back orders that is allocated to them (BACKORDERALLOCATIONWOL, soft
 * while the line has no reservation of its own).
 */
@Component
@Scope("prototype")
public class BackOrderProcessing {

	private IPDBackOrderExecutionWOL pdBackOrderExecutionWOL;

	/** Removes the soft allocations of received stock to the work order line, before the line reserves stock itself. */
	public void deleteBackOrderAllocationsSoftlyReservedForWorkOrderLine(long workOrderLineID) throws ServerArchipelException {
		// Only soft allocations ('Y') go; allocations that are not soft stay with the line.
		StatementHelper.execute("delete from BACKORDERALLOCATIONWOL where WORKORDERLINE_ID = ? and SOFTRESERVED = 'Y'", workOrderLineID);
	}

	/**
	 * The work order line waits on back order for what it has open: its back order is created with
	 * that quantity, or, when it has one, brought to it (with what is filled of it). Returns the
	 * back order's ID.
	 */
	public long createOrUpdateBackOrderForWorkOrderLine(WorkOrderLine wol) throws ServerArchipelException {
		// Open quantity is ordered less cancelled and filled. For example, 10 ordered, 2 cancelled
		// and 3 filled leave 5. It goes negative when more is filled than remains, which is why
		// both writes below clamp it to 0.
		int open = wol.getQuantityOrdered() - wol.getQuantityCancelled() - wol.getQuantityFilled();
		long id = StatementHelper.longValue(-1, "select BACKORDERWOL_ID from BACKORDERWOL where WORKORDERLINE_ID = ?", wol.getID());
		if (id > 0) {
			// QUANTITY keeps what is already filled and adds what is open. For example, 4 filled
			// and 5 open give 9, so the filled part is never dropped from the back order.
			StatementHelper.execute("update BACKORDERWOL set QUANTITY = nvl(QUANTITYFILLED, 0) + ?, TIMESTAMP = ? where BACKORDERWOL_ID = ?", Math.max(open, 0),
					StatementHelper.now(), id);
			return id;
		}
		try {
			id = PersistenceDelegate.getTableNextID("BACKORDERWOL");
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
		StatementHelper.execute("insert into BACKORDERWOL (BACKORDERWOL_ID, WORKORDERLINE_ID, STOCKRESERVATIONPERGRADE_ID, QUANTITY, QUANTITYFILLED, TIMESTAMP) "
				+ "values (?, ?, null, ?, 0, ?)", id, wol.getID(), Math.max(open, 0), StatementHelper.now());
		return id;
	}

	/**
	 * The work order line, whose quantity a purchase order or a replenishment has raised, waits on back order for what
	 * it has open, and the quantity is a new execution of that back order (its next sequence) that the purchase order
	 * of the supplier, of the type, for the stock room orders. Returns the execution's ID.
	 */
	public long increaseBackOrderWOLForPOAndReplenishment(WorkOrderLine wol, int quantity, long supplierID, int purchaseOrderType, long stockRoomID)
			throws ServerArchipelException {
		// The back order is brought to the line's open quantity first, and its ID is what the new
		// execution hangs on.
		long backOrderID = createOrUpdateBackOrderForWorkOrderLine(wol);
		BackOrderExecutionWOL boe = new BackOrderExecutionWOL();
		boe.setBackOrderWOL(new BackOrderWOL(backOrderID));
		// The sequence is one above the highest of this back order's executions, 1 for the first.
		boe.setSequenceNumber(pdBackOrderExecutionWOL.getNextBOExecutionSequence(backOrderID));
		boe.setQuantityOrdered(quantity);
		return pdBackOrderExecutionWOL.create(boe);
	}
}
