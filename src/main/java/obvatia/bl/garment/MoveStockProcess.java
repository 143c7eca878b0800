package obvatia.bl.garment;

import obvatia.bl.MethodObject;
import obvatia.callback.CallbackObject;
import obvatia.dal.StatementHelper;
import obvatia.dal.garment.IPDStockQuantity;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProcessCancelledException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The stock moves of the stock room manager. Stock is selected per stock quantity (a reservation per grade on a location): by
 * product and size code (each bound when given), grade type (1 new, 2 used, 3 new or used, 4 defect, else all), stock type (1 the
 * non-unique stock, 2 the unique items, else both) and the stock of a customer (customer owned or not) or the general stock.
 * A move within the reservation changes the stock quantities of the two locations; a move into another reservation (other
 * grade or owner) is booked as a stock correction out of the one and into the other.
 */
@Service
@Scope("prototype")
public class MoveStockProcess implements MethodObject {

	/**
	 * Transaction type booked for both halves of a unique item's move into another reservation.
	 */
	private static final long TRANSACTIONTYPE_STOCKCORRECTION = 84;

	private StockRoomService stockRoomService;
	private IPDStockQuantity pdStockQuantity;
	private IPDUniqueItem pdUniqueItem;

	// a stock quantity selected to move: its reservation, location and stock
	private static final class Stock {
		/**
		 * Filled from columns 0 to 8 of STOCK in this order; stockOfUniqueItem selects the same
		 * layout.
		 */
		long stockReservationPerGradeID;
		long stockRoomLocationID;
		long stockRoomID;
		long productID;
		long sizeDefinitionID;
		long qualityGradeID;
		long customerID;
		boolean customerOwned;
		long qtyNonUnique;

		Stock(Object[] row) {
			stockReservationPerGradeID = StatementHelper.toLong(row[0]);
			stockRoomLocationID = StatementHelper.toLong(row[1]);
			stockRoomID = StatementHelper.toLong(row[2]);
			productID = StatementHelper.toLong(row[3]);
			sizeDefinitionID = StatementHelper.toLong(row[4]);
			qualityGradeID = StatementHelper.toLong(row[5]);
			// A null customer becomes -1, the value this class uses for the general stock.
			customerID = row[6] == null ? -1 : StatementHelper.toLong(row[6]);
			customerOwned = StatementHelper.toBoolean(row[7]);
			qtyNonUnique = StatementHelper.toLong(row[8]);
		}
	}

	/**
	 * Only stock quantities that hold pieces are selected. The text " where (" must occur exactly
	 * once, because stockOf splices its conditions in there.
	 */
	private static final String STOCK = "select SQ.STOCKRESERVATIONPERGRADE_ID, SQ.STOCKROOMLOCATION_ID, SDI.STOCKROOM_ID, SDI.PRODUCT_ID, SDI.SIZEDEFINITION_ID,"
			+ " SRG.QUALITYGRADE_ID, SDI.CUSTOMER_ID, SDI.CUSTOMEROWNED, SQ.QTYNONUNIQUE from STOCKQUANTITY SQ"
			+ " join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = SQ.STOCKRESERVATIONPERGRADE_ID"
			+ " join STOCKDEFINITIONPERITEM SDI on SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID"
			+ " join PRODUCT P on P.PRODUCT_ID = SDI.PRODUCT_ID join SIZEDEFINITION SZ on SZ.SIZEDEFINITION_ID = SDI.SIZEDEFINITION_ID"
			+ " join QUALITYGRADE QG on QG.QUALITYGRADE_ID = SRG.QUALITYGRADE_ID join STOCKROOMLOCATION SRL on SRL.STOCKROOMLOCATION_ID = SQ.STOCKROOMLOCATION_ID"
			+ " join LOCATIONTYPE LT on LT.LOCATIONTYPE_ID = SRL.LOCATIONTYPE_ID where (SQ.QTYNONUNIQUE > 0 or SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS > 0)";

	// the conditions on the selected stock other than its stock room and location, with their parameters added
	private static String stockConditions(List<Object> params, String minProductCode, String maxProductCode, String minSizeCode, String maxSizeCode,
			int stockGradeType, long customerID, boolean customerOwned) {
		// Parameters are appended in placeholder order, so a caller must add the parameters of
		// earlier conditions first.
		StringBuilder sql = new StringBuilder();
		bound(sql, params, " and P.CODE >= ?", minProductCode);
		bound(sql, params, " and P.CODE <= ?", maxProductCode);
		bound(sql, params, " and SZ.CODE >= ?", minSizeCode);
		bound(sql, params, " and SZ.CODE <= ?", maxSizeCode);
		// Any other grade type adds no grade condition and so selects every grade.
		switch (stockGradeType) {
		case 1:
			sql.append(" and QG.NEWGARMENT = 'Y'");
			break;
		case 2:
			sql.append(" and QG.NEWGARMENT = 'N' and QG.DEFECTITEM = 'N'");
			break;
		case 3:
			sql.append(" and (QG.NEWGARMENT = 'Y' or (QG.NEWGARMENT = 'N' and QG.DEFECTITEM = 'N'))");
			break;
		case 4:
			sql.append(" and QG.NEWGARMENT = 'N' and QG.DEFECTITEM = 'Y'");
			break;
		default:
			break;
		}
		// nvl maps the general stock to customer 0 and not owned. Example: customerID -1 binds 0
		// and false; customerID 7 with customerOwned binds 7 and true.
		sql.append(" and nvl(SDI.CUSTOMER_ID, 0) = ? and nvl(SDI.CUSTOMEROWNED, 'N') = ?");
		params.add(Math.max(customerID, 0));
		params.add(customerID > 0 && customerOwned);
		return sql.toString();
	}

	/**
	 * A null value leaves the condition out, so that end of the range stays open.
	 */
	private static void bound(StringBuilder sql, List<Object> params, String condition, Object value) {
		if (value != null) {
			sql.append(condition);
			params.add(value);
		}
	}

	private static ArrayList<Stock> select(String sql, List<Object> params) throws ServerArchipelException {
		ArrayList<Stock> stock = new ArrayList<Stock>();
		// This ordering fixes the order of the moves and of the progress steps.
		for (Object[] row : StatementHelper.rows(sql + " order by SDI.STOCKROOM_ID, SRL.ROWCODE, SRL.LOCATIONCODE, P.CODE, SZ.CODE, QG.CODE", params.toArray()))
			stock.add(new Stock(row));
		return stock;
	}

	private static long customerIDOfNumber(long customerNumber) throws ServerArchipelException {
		// Callers treat a result of 0 or less as no customer with that number.
		return StatementHelper.longValue(-1, "select CUSTOMER_ID from CUSTOMER where CUSTOMERNUMBER = ?", customerNumber);
	}

	/**
	 * Changes the owner of the stock selected in the stock rooms and on the locations of the ID ranges (each bound when above 0),
	 * on overflow locations only with bOverflowLocation: from the general stock or the stock of the customer of the number
	 * (bStockCustRelated) to the general stock (bGeneralStock) or the stock of the customer of changeCustomerNo
	 * (bChangeStockCustRelated, customer owned with bChangeStockCustOwned). The stock stays on its location. A test run is rolled
	 * back by the caller.
	 */
	public void moveStock(CallbackObject progress, long minStockroomID, long maxStockroomID, long minLocationID, long maxLocationID, String minProductCode,
			String maxProductCode, String minSizeCode, String maxSizeCode, int stockType, int stockGrade, boolean bStockCustRelated, boolean bStockCustOwned,
			long stockCustomerNo, boolean bOverflowLocation, boolean bChangeStockCustRelated, boolean bChangeStockCustOwned, boolean bGeneralStock,
			long changeCustomerNo, long reasonCodeID, boolean testRun) throws ServerArchipelException {
		// -1 stands for the general stock. The target is the general stock with bGeneralStock,
		// whatever bChangeStockCustRelated says, and also when neither flag is set.
		long fromCustomerID = bStockCustRelated ? customerIDOfNumber(stockCustomerNo) : -1;
		long toCustomerID = !bGeneralStock && bChangeStockCustRelated ? customerIDOfNumber(changeCustomerNo) : -1;
		// a customer number of no customer selects no stock and gives it to no one
		if ((bStockCustRelated && fromCustomerID <= 0) || (!bGeneralStock && bChangeStockCustRelated && toCustomerID <= 0)) {
			start(progress, 0);
			end(progress, 0, testRun);
			return;
		}
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(STOCK);
		// An ID of 0 or less leaves that end of the range open.
		bound(sql, params, " and SDI.STOCKROOM_ID >= ?", minStockroomID > 0 ? minStockroomID : null);
		bound(sql, params, " and SDI.STOCKROOM_ID <= ?", maxStockroomID > 0 ? maxStockroomID : null);
		bound(sql, params, " and SRL.STOCKROOMLOCATION_ID >= ?", minLocationID > 0 ? minLocationID : null);
		bound(sql, params, " and SRL.STOCKROOMLOCATION_ID <= ?", maxLocationID > 0 ? maxLocationID : null);
		// Without bOverflowLocation every location type qualifies.
		if (bOverflowLocation)
			sql.append(" and LT.OVERFLOWLOCATION = 'Y'");
		sql.append(stockConditions(params, minProductCode, maxProductCode, minSizeCode, maxSizeCode, stockGrade, fromCustomerID, bStockCustOwned));
		ArrayList<Stock> stock = select(sql.toString(), params);
		start(progress, stock.size());
		int moved = 0;
		for (Stock s : stock) {
			checkCancelled(progress);
			// Creates the stock definition and reservation when missing, also in a test run. The
			// grade and stock room stay those of the stock.
			long toReservationID = reservation(s.stockRoomID, s.productID, s.sizeDefinitionID, s.qualityGradeID, toCustomerID, bChangeStockCustOwned);
			// Stock already in the target reservation is skipped, but it still counts a progress
			// step.
			if (toReservationID != s.stockReservationPerGradeID) {
				// stockType 2 moves only unique items, 1 only the non-unique quantity, any other
				// value both; the location stays the same.
				moved += move(s, toReservationID, s.stockRoomLocationID, stockType != 2 ? s.qtyNonUnique : 0,
						stockType != 1 ? uniqueItemsOf(s) : new ArrayList<Long>(), reasonCodeID);
			}
			step(progress);
		}
		end(progress, moved, testRun);
	}

	/**
	 * Moves stock from the location to another of its stock room: the non-unique quantities of the stock quantities given (each
	 * the quantity to move of its reservation) and the unique items given; with moveCompletely and none given, all the selected
	 * stock of the location. The stock goes into the new grade (changeGrade) and, with bGeneralStock, into the general stock.
	 */
	public void moveCWSStock(CallbackObject progress, long fromStockRoomLocationID, boolean moveCompletely, String minProductCode, String maxProductCode,
			String minSizeCode, String maxSizeCode, int stockGradeType, int stockType, boolean stockCustomerRelated, boolean stockCustomerOwned,
			boolean bGeneralStock, long stockRelatedCustomerID, long toStockRoomLocationID, boolean overflowLocation, boolean changeGrade,
			QualityGrade newQualityGrade, long reasonCodeID, boolean testRun, ArrayList uniqueItemsIDs, ArrayList nonUniqueItems,
			boolean isFromLocTypeService, boolean isToLocTypeService, boolean calledFromCheckInMonitor) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// Added before stockConditions runs, to match the location placeholder that comes first in
		// the text.
		params.add(fromStockRoomLocationID);
		String sql = STOCK + " and SQ.STOCKROOMLOCATION_ID = ?" + stockConditions(params, minProductCode, maxProductCode, minSizeCode, maxSizeCode,
				stockGradeType, stockCustomerRelated ? stockRelatedCustomerID : -1, stockCustomerOwned);
		boolean givenNonUnique = nonUniqueItems != null && !nonUniqueItems.isEmpty();
		boolean givenUnique = uniqueItemsIDs != null && !uniqueItemsIDs.isEmpty();
		// The selection is read only with moveCompletely and nothing given; with nothing given and
		// moveCompletely false, nothing moves.
		ArrayList<Stock> stock = givenNonUnique || givenUnique || !moveCompletely ? new ArrayList<Stock>() : select(sql, params);
		ArrayList<Long> nonUniqueQuantities = new ArrayList<Long>();
		if (givenNonUnique) {
			for (Object item : nonUniqueItems) {
				StockQuantity sq = (StockQuantity) item;
				// A quantity whose reservation has no pieces on the location is dropped together
				// with its amount, which keeps both lists aligned by index.
				Stock s = stockOf(sq.getStockReservationPerGrade().getID(), fromStockRoomLocationID);
				if (s != null) {
					stock.add(s);
					nonUniqueQuantities.add(sq.getQtyNonUnique());
				}
			}
		}
		// One progress unit per stock quantity plus one per given unique item.
		int size = stock.size() + (givenUnique ? uniqueItemsIDs.size() : 0);
		start(progress, size);
		int moved = 0;
		for (int i = 0; i < stock.size(); i++) {
			checkCancelled(progress);
			Stock s = stock.get(i);
			// The given amount is moved as it is; nothing here compares it with what the location
			// holds.
			long quantity = givenNonUnique ? nonUniqueQuantities.get(i) : s.qtyNonUnique;
			moved += move(s, target(s, changeGrade, newQualityGrade, bGeneralStock), toStockRoomLocationID, stockType != 2 ? quantity : 0,
					!givenNonUnique && stockType != 1 ? uniqueItemsOf(s) : new ArrayList<Long>(), reasonCodeID);
			step(progress);
		}
		if (givenUnique) {
			for (Object id : uniqueItemsIDs) {
				checkCancelled(progress);
				Stock s = stockOfUniqueItem(((Number) id).longValue());
				// An item found on another location is skipped, but it still counts a progress
				// step.
				if (s != null && s.stockRoomLocationID == fromStockRoomLocationID) {
					List<Long> item = new ArrayList<Long>();
					item.add(((Number) id).longValue());
					moved += move(s, target(s, changeGrade, newQualityGrade, bGeneralStock), toStockRoomLocationID, 0, item, reasonCodeID);
				}
				step(progress);
			}
		}
		end(progress, moved, testRun);
	}

	/**
	 * Moves the scanned unique items, each from its location in the stock room, onto the location, in their reservation; the IDs
	 * of the items moved (an item on no location of that stock room is not).
	 */
	public ArrayList moveStockQuickScan(CallbackObject progress, long fromStockRoomLocationID, long reasonCodeID, ArrayList uniqueItemsIDs,
			boolean isFromLocTypeService) throws ServerArchipelException {
		// The stock room of the target location; items in other stock rooms are left out.
		long stockRoomID = StatementHelper.longValue(-1, "select STOCKROOM_ID from STOCKROOMLOCATION where STOCKROOMLOCATION_ID = ?", fromStockRoomLocationID);
		ArrayList<Long> moved = new ArrayList<Long>();
		start(progress, uniqueItemsIDs.size());
		for (Object id : uniqueItemsIDs) {
			checkCancelled(progress);
			long uniqueItemID = ((Number) id).longValue();
			Stock s = stockOfUniqueItem(uniqueItemID);
			// fromStockRoomLocationID is where the items go, so an item already there is neither
			// moved nor reported.
			if (s != null && s.stockRoomID == stockRoomID && s.stockRoomLocationID != fromStockRoomLocationID) {
				List<Long> item = new ArrayList<Long>();
				item.add(uniqueItemID);
				// The item keeps its own reservation, so only its location and the counts change.
				move(s, s.stockReservationPerGradeID, fromStockRoomLocationID, 0, item, reasonCodeID);
				moved.add(uniqueItemID);
			}
			step(progress);
		}
		// Always ends as a real run, so the message never carries the test-run prefix.
		end(progress, moved.size(), false);
		return moved;
	}

	// the reservation that the stock goes into: of the new grade when it is changed, of the general stock with generalStock
	private long target(Stock s, boolean changeGrade, QualityGrade newQualityGrade, boolean generalStock) throws ServerArchipelException {
		// changeGrade with a null grade keeps the current grade.
		long gradeID = changeGrade && newQualityGrade != null ? newQualityGrade.getID() : s.qualityGradeID;
		// No lookup is needed when neither grade nor owner changes: the grade is the same, and
		// either no general stock is requested or the stock is already general.
		if (gradeID == s.qualityGradeID && (!generalStock || s.customerID <= 0))
			return s.stockReservationPerGradeID;
		// Moving to the general stock drops both the customer and the owned flag; otherwise the
		// owner stays. Example: customer 5, owned, with generalStock gives customer -1, not owned.
		return reservation(s.stockRoomID, s.productID, s.sizeDefinitionID, gradeID, generalStock ? -1 : s.customerID, !generalStock && s.customerOwned);
	}

	// the reservation of the grade in the stock definition of the stock, both created when missing
	private long reservation(long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID, long customerID, boolean customerOwned)
			throws ServerArchipelException {
		// Both calls create rows when missing, so even a test run writes them before the caller
		// rolls back.
		long stockDefinitionID = stockRoomService.createOrGetStockDefinitionPerItem(stockRoomID, productID, sizeDefinitionID, customerID, customerOwned, true);
		return stockRoomService.createOrGetStockReservationPerGrade(stockDefinitionID, qualityGradeID, true);
	}

	private static Stock stockOf(long stockReservationPerGradeID, long stockRoomLocationID) throws ServerArchipelException {
		// The pair picks one stock quantity. Returns null when that quantity holds no pieces,
		// because STOCK keeps only quantities above 0.
		ArrayList<Object[]> rows = StatementHelper.rows(STOCK.replace(" where (", " where SQ.STOCKRESERVATIONPERGRADE_ID = ? and SQ.STOCKROOMLOCATION_ID = ? and ("),
				stockReservationPerGradeID, stockRoomLocationID);
		return rows.isEmpty() ? null : new Stock(rows.get(0));
	}

	// the unique item's location and reservation (created when missing), null when it is on no location
	private Stock stockOfUniqueItem(long uniqueItemID) throws ServerArchipelException {
		// Zeros fill the reservation ID and the non-unique quantity so the row fits the Stock
		// constructor. The inner join on the location yields no row for an item that is on no
		// location.
		ArrayList<Object[]> rows = StatementHelper.rows("select 0, UIF.STOCKROOMLOCATION_ID, SRL.STOCKROOM_ID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UIF.QUALITYGRADE_ID,"
				+ " UI.RELATEDCUSTOMER_ID, UI.CUSTOMEROWNED, 0 from UNIQUEITEM UI join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " join STOCKROOMLOCATION SRL on SRL.STOCKROOMLOCATION_ID = UIF.STOCKROOMLOCATION_ID where UI.UNIQUEITEM_ID = ?", uniqueItemID);
		if (rows.isEmpty())
			return null;
		Stock s = new Stock(rows.get(0));
		// The reservation comes from the item's own product, size, grade and owner, and is created
		// when missing.
		s.stockReservationPerGradeID = reservation(s.stockRoomID, s.productID, s.sizeDefinitionID, s.qualityGradeID, s.customerID, s.customerOwned);
		return s;
	}

	private static ArrayList<Long> uniqueItemsOf(Stock s) throws ServerArchipelException {
		// Uses the same nvl mapping as stockConditions for a missing owner; results are ordered by
		// PRIMARYID.
		return StatementHelper.longs("select UI.UNIQUEITEM_ID from UNIQUEITEM UI join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " where UIF.STOCKROOMLOCATION_ID = ? and UI.PRODUCT_ID = ? and UI.SIZEDEFINITION_ID = ? and UIF.QUALITYGRADE_ID = ?"
				+ " and nvl(UI.RELATEDCUSTOMER_ID, 0) = ? and nvl(UI.CUSTOMEROWNED, 'N') = ? order by UI.PRIMARYID", s.stockRoomLocationID, s.productID,
				s.sizeDefinitionID, s.qualityGradeID, Math.max(s.customerID, 0), s.customerOwned);
	}

	// moves the non-unique quantity and the unique items of the stock to the reservation on the location; the pieces moved
	private int move(Stock s, long toReservationID, long toStockRoomLocationID, long qtyNonUnique, List<Long> uniqueItemIDs, long reasonCodeID)
			throws ServerArchipelException {
		boolean otherReservation = toReservationID != s.stockReservationPerGradeID;
		// With the same reservation and location there is nothing to do, so 0 pieces.
		if (!otherReservation && toStockRoomLocationID == s.stockRoomLocationID)
			return 0;
		if (qtyNonUnique > 0) {
			// A change of reservation is booked as two corrections: out of the old one on its
			// location and into the new one on the target location. Otherwise the quantity just
			// moves between locations without a correction.
			if (otherReservation) {
				ReasonCode reasonCode = reasonCodeID > 0 ? new ReasonCode(reasonCodeID) : null;
				// The int cast wraps quantities above Integer.MAX_VALUE.
				stockRoomService.correctStockReservation(new StockReservationPerGrade(s.stockReservationPerGradeID), (int) -qtyNonUnique, reasonCode,
						s.stockRoomLocationID, false);
				stockRoomService.correctStockReservation(new StockReservationPerGrade(toReservationID), (int) qtyNonUnique, reasonCode, toStockRoomLocationID,
						false);
			} else {
				pdStockQuantity.decreaseQtyNONUniqueSQ(qtyNonUnique, s.stockReservationPerGradeID, s.stockRoomLocationID);
				stockRoomService.createOrStoreStockQuantityNonUnique(s.stockReservationPerGradeID, toStockRoomLocationID, (int) qtyNonUnique, true);
			}
		}
		// Read once for all items, even when there are none; get(0) fails when the reservation has
		// no row.
		Object[] target = StatementHelper.rows("select SRG.QUALITYGRADE_ID, SDI.CUSTOMER_ID, SDI.CUSTOMEROWNED from STOCKRESERVATIONPERGRADE SRG"
				+ " join STOCKDEFINITIONPERITEM SDI on SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID where SRG.STOCKRESERVATIONPERGRADE_ID = ?",
				toReservationID).get(0);
		for (Long uniqueItemID : uniqueItemIDs) {
			// Items with modifications are counted in QTYUNIQUEWITHMODIFICATIONS and the others in
			// the plain unique quantity, so the matching counter is moved.
			boolean withModifications = !pdUniqueItem.loadAllModifications(uniqueItemID).isEmpty();
			addUnique(s.stockReservationPerGradeID, s.stockRoomLocationID, -1, withModifications);
			addUnique(toReservationID, toStockRoomLocationID, 1, withModifications);
			// The item takes the target's grade along with the new location.
			StatementHelper.execute("update UNIQUEITEMFIXEDINFO set STOCKROOMLOCATION_ID = ?, QUALITYGRADE_ID = ? where UNIQUEITEM_ID = ?", toStockRoomLocationID,
					target[0], uniqueItemID);
			if (otherReservation) {
				// The owner changes only with the reservation; a null customer in the target puts
				// the item in the general stock. Each item books one piece out and one piece in.
				StatementHelper.execute("update UNIQUEITEM set RELATEDCUSTOMER_ID = ?, CUSTOMEROWNED = ? where UNIQUEITEM_ID = ?", target[1],
						StatementHelper.toBoolean(target[2]), uniqueItemID);
				stockRoomService.createOrStoreStockTransaction(s.stockReservationPerGradeID, reasonCodeID, -1, true, TRANSACTIONTYPE_STOCKCORRECTION, false,
						StatementHelper.today(), StatementHelper.now(), s.stockRoomLocationID, -1, -1, "");
				stockRoomService.createOrStoreStockTransaction(toReservationID, reasonCodeID, 1, true, TRANSACTIONTYPE_STOCKCORRECTION, false,
						StatementHelper.today(), StatementHelper.now(), -1, toStockRoomLocationID, -1, "");
			}
		}
		// Example: 3 non-unique pieces and 2 unique items give 5.
		return (int) qtyNonUnique + uniqueItemIDs.size();
	}

	// adds to the unique quantity (of items with modifications, or without) of the reservation on the location
	private void addUnique(long stockReservationPerGradeID, long stockRoomLocationID, int quantity, boolean withModifications) throws ServerArchipelException {
		if (!withModifications) {
			stockRoomService.createOrStoreStockQuantity(stockReservationPerGradeID, stockRoomLocationID, quantity, false);
			return;
		}
		// Creates the stock quantity row first, because the update alone would touch no row on a
		// new location.
		pdStockQuantity.getOrCreateStockQuantityPerLocation(stockRoomLocationID, stockReservationPerGradeID);
		StatementHelper.execute("update STOCKQUANTITY set QTYUNIQUEWITHMODIFICATIONS = QTYUNIQUEWITHMODIFICATIONS + ? where STOCKRESERVATIONPERGRADE_ID = ?"
				+ " and STOCKROOMLOCATION_ID = ?", quantity, stockReservationPerGradeID, stockRoomLocationID);
	}

	/**
	 * A null progress is accepted by every helper; nothing is reported then.
	 */
	private static void start(CallbackObject progress, int units) {
		if (progress != null) {
			progress.startProcess();
			progress.setNoOfUnitsBar(units);
		}
	}

	/**
	 * Checked before each stock or item, so a cancel stops between moves, never inside one. The
	 * exception is unchecked, since the method declares none.
	 */
	private static void checkCancelled(CallbackObject progress) {
		if (progress != null && progress.isProcessCancelled())
			throw new ProcessCancelledException("Moving stock stopped by the user");
	}

	private static void step(CallbackObject progress) {
		if (progress != null)
			progress.incrementBar();
	}

	/**
	 * A test run writes the same way; only the message marks it, and the caller rolls it back.
	 */
	private static void end(CallbackObject progress, int moved, boolean testRun) {
		if (progress != null) {
			progress.setMessage((testRun ? "Test run: " : "") + moved + " pieces moved");
			progress.endProcess();
		}
	}
}
