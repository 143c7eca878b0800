package obvatia.dal.garment;

import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderLineEmblem;
import obvatia.bl.garment.WorkOrderLineEmblemReservation;
import obvatia.bl.garment.WorkOrderLineReservation;
import obvatia.bl.plant.Plant;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.OutOfServiceException;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Reserves stock of a product, size and grade for work order lines and their emblems, one instance
 * a job, initialized with the plant it works for. The stock is that of the stock reservations per
 * grade (STOCKRESERVATIONPERGRADE) of the stock definitions (STOCKDEFINITIONPERITEM) of the
 * processing stock room of the work order, of the customer's own stock first and then of the
 * general stock: what lies on its locations (STOCKQUANTITY, unique or non-unique) less what is
 * reserved already. A reservation raises the reserved quantity of the stock reservation per grade
 * (QTYUNIQUERESERVED for stock type 2, unique, QTYNONUNIQUERESERVED for type 1) and records for
 * whom (WORKORDERLINERESERVATION, WORKORDERLINEEMBLEMRESERVATION). Stock of a stock reservation
 * per grade that is out of service (OUTOFSERVICEPRODUCT, from its date on) is not reserved.
 */
@Component
@Scope("prototype")
public class ReserveProductSizeGradeOnStock {

	private static final int STOCK_TYPE_NON_UNIQUE = 1;
	private static final int STOCK_TYPE_UNIQUE = 2;

	private IPDWorkOrderLineReservation pdWorkOrderLineReservation;

	private IPDWorkOrderLineEmblemReservation pdWorkOrderLineEmblemReservation;

	private Plant plant;

	public void initialize(Plant plant) {
		this.plant = plant;
	}

	public Plant getPlant() {
		return plant;
	}

	/**
	 * Reserves what the line still has open and not reserved (from its requested grade, when it
	 * has one), as far as the stock reaches; refused with OutOfServiceException when the stock to
	 * reserve is out of service.
	 */
	public void makeWorkOrderLineReservation(WorkOrderLine wol, WorkOrder wo) throws ServerArchipelException {
		// The stock type picks both the columns that count free stock and the column that is
		// raised.
		int stockType = wol.isCodeUniquely() ? STOCK_TYPE_UNIQUE : STOCK_TYPE_NON_UNIQUE;
		// Example: ordered 10, filled 3, cancelled 1 and already reserved 4 gives 2. At 0 or below
		// nothing is reserved.
		long toReserve = wol.getQuantityOrdered() - wol.getQuantityFilled() - wol.getQuantityCancelled()
				- StatementHelper.longValue(0, "select sum(QUANTITY) from WORKORDERLINERESERVATION where WORKORDERLINE_ID = ?", wol.getID());
		// Sequence numbers continue after the line's highest; with no reservation yet, the first
		// is 1.
		int sequence = (int) StatementHelper.longValue(0, "select max(SEQUENCENUMBER) from WORKORDERLINERESERVATION where WORKORDERLINE_ID = ?", wol.getID());
		// -1 lifts the grade filter, so any grade of the product and size is taken.
		long gradeID = wol.getRequestedGrade() != null ? wol.getRequestedGrade().getID() : -1;
		for (Object[] srg : available(wo.getProcessingStockRoom() != null ? wo.getProcessingStockRoom().getID() : -1, wol.getProduct().getID(),
				wol.getSizeDefinition().getID(), gradeID, wo.getCustomer() != null ? wo.getCustomer().getID() : -1, stockType)) {
			// The customer's own stock comes before the general stock, each in order of its ID.
			if (toReserve <= 0)
				break;
			// Takes at most what the row has free: reserving 5 from rows with 3 and 4 free
			// reserves 3, then 2.
			long quantity = Math.min(toReserve, StatementHelper.toLong(srg[1]));
			long srgID = StatementHelper.toLong(srg[0]);
			// Checked row by row before reserving, so an out-of-service row ends the call with
			// OutOfServiceException. Rows reserved before it in this call are already written.
			checkInService(srgID);
			changeReserved(srgID, stockType, quantity);
			WorkOrderLineReservation wor = new WorkOrderLineReservation();
			wor.setWorkOrderLineID(wol.getID());
			wor.setStockReservationPerGrade(new StockReservationPerGrade(srgID));
			wor.setStocktype(stockType);
			wor.setQuantity(quantity);
			wor.setSequenceNumber(++sequence);
			// The reserved quantity is raised before the record of whom it is for is created.
			pdWorkOrderLineReservation.create(wor);
			toReserve -= quantity;
		}
	}

	/**
	 * Reserves what the emblem still has requested and neither issued nor reserved, of non-unique
	 * stock of the emblem product and size in the processing stock room of its work order.
	 */
	public void makeWorkOrderLineEmblemReservation(WorkOrderLineEmblem wole) throws ServerArchipelException {
		// The emblem's work order line must exist with its work order; an empty result fails at
		// get(0).
		Object[] wo = StatementHelper.rows("select WO.PROCESSINGSTOCKROOM_ID, WO.CUSTOMER_LINK_ID from WORKORDER WO join WORKORDERLINE WOL on WOL.WORKORDER_ID = "
				+ "WO.WORKORDER_ID where WOL.WORKORDERLINE_ID = ?", wole.getWorkOrderLine().getID()).get(0);
		long toReserve = wole.getQtyRequested() - wole.getQtyIssued()
				- StatementHelper.longValue(0, "select sum(QUANTITY) from WORKORDERLINEEMBLEMRESERVATION where WORKORDERLINEEMBLEM_ID = ?", wole.getID());
		// Emblems take any grade and only non-unique stock; without a size, any size.
		for (Object[] srg : available(wo[0] == null ? -1 : StatementHelper.toLong(wo[0]), wole.getProduct().getID(),
				wole.getSizeDefinition() != null ? wole.getSizeDefinition().getID() : -1, -1, wo[1] == null ? -1 : StatementHelper.toLong(wo[1]),
				STOCK_TYPE_NON_UNIQUE)) {
			if (toReserve <= 0)
				break;
			int quantity = (int) Math.min(toReserve, StatementHelper.toLong(srg[1]));
			long srgID = StatementHelper.toLong(srg[0]);
			checkInService(srgID);
			changeReserved(srgID, STOCK_TYPE_NON_UNIQUE, quantity);
			WorkOrderLineEmblemReservation woler = new WorkOrderLineEmblemReservation();
			woler.setWorkOrderLineEmblemID(wole.getID());
			woler.setStockReservationPerGrade(new StockReservationPerGrade(srgID));
			woler.setQuantity(quantity);
			pdWorkOrderLineEmblemReservation.create(woler);
			toReserve -= quantity;
		}
	}

	/**
	 * The emblems issued release their reservation: of the emblem's reservations, in their order,
	 * as much as was issued, at most what was still open to issue.
	 */
	public void decreaseWorkOrderLineEmblemReservation(long workOrderLineEmblemID, int qtyToIssue, int qtyIssued) throws ServerArchipelException {
		// Example: 5 open to issue and 7 issued releases 5.
		long toRelease = Math.min(qtyToIssue, qtyIssued);
		// Releasing 5 from reservations of 3 and 4 removes the first and lowers the second to 2.
		for (WorkOrderLineEmblemReservation woler : pdWorkOrderLineEmblemReservation.loadAll(workOrderLineEmblemID)) {
			if (toRelease <= 0)
				break;
			int quantity = (int) Math.min(toRelease, woler.getQuantity());
			changeReserved(woler.getStockReservationPerGrade().getID(), STOCK_TYPE_NON_UNIQUE, -quantity);
			// A reservation that is used up entirely is removed rather than kept with quantity 0.
			if (quantity == woler.getQuantity()) {
				pdWorkOrderLineEmblemReservation.remove(woler.getID());
			} else {
				woler.setQuantity(woler.getQuantity() - quantity);
				pdWorkOrderLineEmblemReservation.store(woler);
			}
			toRelease -= quantity;
		}
	}

	/** The reservations of the work order line, in their order. */
	public List<WorkOrderLineReservation> getWorkOrderLineReservations(long workOrderLineID) throws ServerArchipelException {
		return pdWorkOrderLineReservation.loadAll(workOrderLineID);
	}

	// the stock reservations per grade with stock free to reserve, as [ID, free quantity]: the customer's own stock before the general stock
	private static List<Object[]> available(long stockRoomID, long productID, long sizeID, long gradeID, long customerID, int stockType)
			throws ServerArchipelException {
		String onLocations = stockType == STOCK_TYPE_UNIQUE ? "QTYUNIQUE" : "QTYNONUNIQUE";
		String reserved = stockType == STOCK_TYPE_UNIQUE ? "QTYUNIQUERESERVED" : "QTYNONUNIQUERESERVED";
		// FREE is what lies on the locations less what is reserved, counting nulls as 0: 6 and 4
		// on locations with 7 reserved leaves 3. Rows with nothing free are left out. GENERAL is 0
		// for the customer's own stock, so that stock sorts first. Size and grade IDs of 0 or
		// below match any.
		return StatementHelper.rows("select * from (select SRG.STOCKRESERVATIONPERGRADE_ID, nvl((select sum(nvl(SQ." + onLocations + ", 0)) from STOCKQUANTITY SQ "
				+ "where SQ.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID), 0) - nvl(SRG." + reserved + ", 0) FREE, "
				+ "case when SDI.CUSTOMER_ID is null then 1 else 0 end GENERAL from STOCKRESERVATIONPERGRADE SRG join STOCKDEFINITIONPERITEM SDI "
				+ "on SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID where SDI.STOCKROOM_ID = ? and SDI.PRODUCT_ID = ? and (? <= 0 or SDI.SIZEDEFINITION_ID = ?) "
				+ "and (? <= 0 or SRG.QUALITYGRADE_ID = ?) and (SDI.CUSTOMER_ID is null or SDI.CUSTOMER_ID = ?)) where FREE > 0 order by GENERAL, STOCKRESERVATIONPERGRADE_ID",
				stockRoomID, productID, sizeID, sizeID, gradeID, gradeID, customerID);
	}

	private static void checkInService(long stockReservationPerGradeID) throws ServerArchipelException {
		// Stock is out of service from its date on, today included.
		if (StatementHelper.exists("select 1 from OUTOFSERVICEPRODUCT where STOCKRESERVATIONPERGRADE_ID = ? and OUTOFSERVICEDATE <= ?", stockReservationPerGradeID,
				StatementHelper.today()))
			throw new OutOfServiceException("The stock to reserve (stock reservation per grade " + stockReservationPerGradeID + ") is out of service");
	}

	// raises (or, negative, lowers) the quantity reserved of the stock type on the stock reservation per grade
	private static void changeReserved(long stockReservationPerGradeID, int stockType, long quantity) throws ServerArchipelException {
		String column = stockType == STOCK_TYPE_UNIQUE ? "QTYUNIQUERESERVED" : "QTYNONUNIQUERESERVED";
		// greatest keeps the reserved quantity from going below 0: lowering 2 reserved by 5 gives
		// 0.
		StatementHelper.execute("update STOCKRESERVATIONPERGRADE set " + column + " = greatest(nvl(" + column + ", 0) + ?, 0), TIMESTAMP = ? where "
				+ "STOCKRESERVATIONPERGRADE_ID = ?", quantity, StatementHelper.now(), stockReservationPerGradeID);
	}
}
