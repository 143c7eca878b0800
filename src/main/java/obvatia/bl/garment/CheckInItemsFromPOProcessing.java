package obvatia.bl.garment;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.dal.StatementHelper;
import obvatia.dal.garment.IPDReceiveInStockHistory;
import obvatia.dal.garment.IPDStockRoomLocation;
import obvatia.dal.garment.IPDWorkOrderLineReservation;
import obvatia.dto.garment.DTOCheckinMonitorCorrections;
import obvatia.dto.garment.DTOCheckinMonitorLinkedWOLines;
import obvatia.dto.garment.DTOCheckinMonitorReplenishment;
import obvatia.dto.garment.DTOPurchaseOrderLine;
import obvatia.exceptions.ServerArchipelException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The check-in of purchase orders: the items of a purchase order are received as non-unique stock into the check-in
 * location of the stock room, each receipt a row of the receive-in-stock history (RECEIVEINSTOCKHISTORY, the lot being the
 * receipt number). From the check-in monitor the received quantities are corrected, reserved for the work order lines
 * that the purchase order line fills, or put away to the stock room's locations; what leaves the check-in location is
 * checked out of the history rows.
 */
@Service
@Scope("prototype")
public class CheckInItemsFromPOProcessing implements MethodObject {

	/**
	 * The stocktype given to each reservation that is made from checked-in stock.
	 */
	private static final int STOCK_TYPE_NON_UNIQUE = 1;

	private IPDReceiveInStockHistory pdReceiveInStockHistory;
	private IPDWorkOrderLineReservation pdWorkOrderLineReservation;
	private IPDStockRoomLocation pdStockRoomLocation;
	private StockRoomService stockRoomService;

	/**
	 * Receives the quantity to check in of each line into the check-in location (ReceiveItemsInStockProcessing), for the
	 * line's requested grade and the order's customer; gives whether anything was checked in.
	 */
	public boolean checkInItemsInStockFromPO(PurchaseOrderHeader purchaseOrderHeader, StockRoom stockroom, StockRoomLocation checkinLocationForStockRoom,
			List<DTOPurchaseOrderLine> lines, long reasonCodeID, long receiptNumber, String supplierDelNoteNumber) throws ServerArchipelException {
		ReceiveItemsInStockProcessing receiveItems = Main.getBean(ReceiveItemsInStockProcessing.class);
		boolean checkedIn = false;
		for (DTOPurchaseOrderLine line : lines) {
			// A line with zero or a negative quantity to check in is skipped and does not count as
			// checked in.
			if (line.getQuantityToCheckIn() <= 0)
				continue;
			// All of the line goes to the single check-in location, so the map holds one entry,
			// from location ID to quantity.
			Map<Long, Integer> quantities = new HashMap<Long, Integer>();
			quantities.put(checkinLocationForStockRoom.getID(), line.getQuantityToCheckIn());
			// -1 stands for an order with no customer. The receipt number is passed as a string
			// and becomes the lot of the history row.
			receiveItems.receiveItemIntoStockPO(false, false, null, stockroom.getID(), line.getQualityGradeID(), reasonCodeID,
					purchaseOrderHeader.isCustomerOwned(), purchaseOrderHeader.getCustomer() != null ? purchaseOrderHeader.getCustomer().getID() : -1L,
					quantities, false, null, purchaseOrderHeader.getID(), line.getPurchaseOrderLineID(), String.valueOf(receiptNumber), supplierDelNoteNumber);
			// An exception from the receipt leaves the method before this point, so true means at
			// least one line went through.
			checkedIn = true;
		}
		return checkedIn;
	}

	/**
	 * Each history row gets the quantity of its line: the difference is booked as a stock correction of the reason code on
	 * the check-in location and on the quantity received of the purchase order line.
	 */
	public void correctCheckedInQuantities(StockRoomLocation checkinLocationForStockRoom, long reasonCodeID, List<DTOCheckinMonitorCorrections> lines)
			throws ServerArchipelException {
		for (DTOCheckinMonitorCorrections line : lines) {
			ReceiveInStockHistory rsh = new ReceiveInStockHistory();
			rsh.setID(line.getReceiveInStockHistoryID());
			pdReceiveInStockHistory.loadInfo(rsh);
			// For example, a row of 10 corrected to 8 gives -2, so both the stock reservation and
			// QUANTITYRECEIVED drop by 2.
			int difference = line.getQuantity() - rsh.getQuantity();
			// No change means no correction and no store.
			if (difference == 0)
				continue;
			// -1 stands for a row with no customer or no quality grade.
			StockReservationPerGrade srg = stockRoomService.getStockReservationPerGrade(rsh.getStockRoom().getID(), rsh.getProduct().getID(),
					rsh.getSizeDefinition().getID(), rsh.getCustomer() != null ? rsh.getCustomer().getID() : -1L, rsh.isCustomerOwned(),
					rsh.getQualityGrade() != null ? rsh.getQualityGrade().getID() : -1L);
			// Without a stock reservation per grade for the row, no stock correction is booked,
			// yet the row and the order line are still updated.
			if (srg != null)
				stockRoomService.correctStockReservation(srg, difference, new ReasonCode(reasonCodeID), checkinLocationForStockRoom.getID(), false);
			// The row takes its new quantity only after the difference is computed from the row as
			// loaded.
			rsh.setQuantity(line.getQuantity());
			pdReceiveInStockHistory.store(rsh);
			// nvl starts a null QUANTITYRECEIVED at 0, so the difference is added to 0 instead of
			// leaving the column null.
			if (rsh.getPurchaseOrderLine() != null)
				StatementHelper.execute("update PURCHASEORDERLINE set QUANTITYRECEIVED = nvl(QUANTITYRECEIVED, 0) + ? where PURCHASEORDERLINE_ID = ?", difference,
						rsh.getPurchaseOrderLine());
		}
	}

	/**
	 * Reserves what the purchase order line checked in on the check-in location (and is not checked out yet) for the work
	 * order lines, in their order, each as far as it is open (ordered less filled, cancelled and reserved): non-unique
	 * stock of the stock reservation per grade, checked out of the history rows.
	 */
	public void prepareWOsBasedOnCheckedInQuantities(StockRoomLocation checkinLocationForStockRoom, long purchaseOrderLineID,
			long stockReservationPerGradeID, int typeOfMerchandise, List<DTOCheckinMonitorLinkedWOLines> lines) throws ServerArchipelException {
		// These are the line's receipts still on the check-in location, oldest ID first, each with
		// what is not checked out yet. The location matches on stock room, row, location and area
		// code, and nvl(..., ' ') lets two null area codes match.
		List<Object[]> receipts = StatementHelper.rows("select RSH.RECEIVEINSTOCKHISTORY_ID, RSH.QUANTITY - nvl(RSH.QUANTITYCHECKEDOUT, 0) from "
				+ "RECEIVEINSTOCKHISTORY RSH join STOCKROOMLOCATION SRL on SRL.STOCKROOM_ID = RSH.STOCKROOM_ID and SRL.ROWCODE = RSH.ROWCODE "
				+ "and SRL.LOCATIONCODE = RSH.LOCATIONCODE and nvl(SRL.AREACODE, ' ') = nvl(RSH.AREACODE, ' ') where RSH.PURCHASEORDERLINE_ID = ? "
				+ "and SRL.STOCKROOMLOCATION_ID = ? and RSH.QUANTITY - nvl(RSH.QUANTITYCHECKEDOUT, 0) > 0 order by RSH.RECEIVEINSTOCKHISTORY_ID",
				purchaseOrderLineID, checkinLocationForStockRoom.getID());
		int receipt = 0;
		// receipt indexes the current row, and receiptLeft is what is left of that row. With no
		// rows, the loop below never runs.
		int receiptLeft = receipts.isEmpty() ? 0 : StatementHelper.toInt(receipts.get(0)[1]);
		for (DTOCheckinMonitorLinkedWOLines line : lines) {
			// Open is ordered less filled, cancelled and already reserved, with nulls taken as 0.
			// For example, 20 - 5 - 0 - 3 = 12.
			long open = StatementHelper.longValue(0, "select nvl(QUANTITYORDERED, 0) - nvl(QUANTITYFILLED, 0) - nvl(QUANTITYCANCELLED, 0) - nvl((select sum(R.QUANTITY) "
					+ "from WORKORDERLINERESERVATION R where R.WORKORDERLINE_ID = WOL.WORKORDERLINE_ID), 0) from WORKORDERLINE WOL where WOL.WORKORDERLINE_ID = ?",
					line.getWorkOrderLineID());
			long reserved = 0;
			// Draws from the receipts in order until the line is covered or they run out. The next
			// line goes on from the same row.
			while (open > reserved && receipt < receipts.size()) {
				// The minimum with receiptLeft, an int, keeps the value within int range before
				// the cast. For example, open 12 with rows of 5 and 10 left takes 5, then 7,
				// leaving 3 for the next line.
				int quantity = (int) Math.min(open - reserved, receiptLeft);
				pdReceiveInStockHistory.updateCheckedOutCompletely(StatementHelper.toLong(receipts.get(receipt)[0]), quantity);
				reserved += quantity;
				receiptLeft -= quantity;
				// Moves on only when the current row is used up. The bound check keeps the index
				// from reading past the last row.
				if (receiptLeft == 0 && ++receipt < receipts.size())
					receiptLeft = StatementHelper.toInt(receipts.get(receipt)[1]);
			}
			// A line that is not open, or that finds no receipt left, gets no reservation.
			if (reserved <= 0)
				continue;
			// nvl starts a null reserved count at 0.
			StatementHelper.execute("update STOCKRESERVATIONPERGRADE set QTYNONUNIQUERESERVED = nvl(QTYNONUNIQUERESERVED, 0) + ? where STOCKRESERVATIONPERGRADE_ID = ?",
					reserved, stockReservationPerGradeID);
			WorkOrderLineReservation reservation = new WorkOrderLineReservation();
			reservation.setWorkOrderLineID(line.getWorkOrderLineID());
			reservation.setStockReservationPerGrade(new StockReservationPerGrade(stockReservationPerGradeID));
			reservation.setStocktype(STOCK_TYPE_NON_UNIQUE);
			reservation.setQuantity(reserved);
			// The new reservation follows the line's highest sequence number so far.
			reservation.setSequenceNumber((int) StatementHelper.longValue(0, "select max(SEQUENCENUMBER) from WORKORDERLINERESERVATION where WORKORDERLINE_ID = ?",
					line.getWorkOrderLineID()) + 1);
			pdWorkOrderLineReservation.create(reservation);
		}
	}

	/**
	 * Moves the available quantity of each history row from the check-in location to the row's location (its row and
	 * location code in the stock room) as non-unique stock of the stock reservation per grade, and checks it out of the row.
	 */
	public void putAwayItemsBasedOnCheckedInQuantities(StockRoomLocation checkinLocationForStockRoom, long stockReservationPerGradeID, int typeOfMerchandise,
			long reasonCodeID, List<DTOCheckinMonitorReplenishment> lines) throws ServerArchipelException {
		for (DTOCheckinMonitorReplenishment line : lines) {
			// Only rows with something available are moved.
			if (line.getQuantityAvailable() <= 0)
				continue;
			long stockRoomID = StatementHelper.longValue(-1, "select STOCKROOM_ID from RECEIVEINSTOCKHISTORY where RECEIVEINSTOCKHISTORY_ID = ?",
					line.getReceiveInStockHistoryID());
			long locationID = pdStockRoomLocation.getStockRoomLocationID(stockRoomID, line.getRowCode(), line.getLocationCode());
			// Skips a row whose target location is not found (ID 0 or below) or is the check-in
			// location itself, since the move would take out and put back at the same place.
			if (locationID <= 0 || locationID == checkinLocationForStockRoom.getID())
				continue;
			// Takes the quantity out of the check-in location, then puts the same quantity into
			// the target, so the stock room's total stays the same. The row is checked out only
			// after both steps.
			stockRoomService.createOrStoreStockQuantityNonUnique(stockReservationPerGradeID, checkinLocationForStockRoom.getID(), -line.getQuantityAvailable(), true);
			stockRoomService.createOrStoreStockQuantityNonUnique(stockReservationPerGradeID, locationID, line.getQuantityAvailable(), true);
			pdReceiveInStockHistory.updateCheckedOutCompletely(line.getReceiveInStockHistoryID(), line.getQuantityAvailable());
		}
	}
}
