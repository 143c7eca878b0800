package obvatia.bl.issueworkordersinbatch;

import obvatia.bl.garment.StockQuantity;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrderLine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shares a quantity issued in batch out: over the wearers and their work order lines, over the
 * lines of pool work orders, and over the stock quantities that the garments are taken from. A
 * line takes at most what is open on it (ordered less filled and cancelled); the wearers and lines
 * are served in the order of their IDs.
 */
public final class IssueWorkOrdersInBatchDispatchQtyUtils {

	private IssueWorkOrdersInBatchDispatchQtyUtils() {
	}

	private static int open(WorkOrderLine wol) {
		// Never negative: an overfilled or overcancelled line counts as 0 open. E.g. ordered 10,
		// filled 7, cancelled 5 gives 0, not -2.
		return Math.max(0, wol.getQuantityOrdered() - wol.getQuantityFilled() - wol.getQuantityCancelled());
	}

	private static int open(List<WorkOrderLine> lines) {
		return lines.stream().mapToInt(IssueWorkOrdersInBatchDispatchQtyUtils::open).sum();
	}

	private static List<WearerEmployment> inOrder(Map<WearerEmployment, List<WorkOrderLine>> woLinePerWearer) {
		List<WearerEmployment> wearers = new ArrayList<>(woLinePerWearer.keySet());
		// Sorting by ID fixes the order whatever the map's own order, so the same input always
		// gives the same split.
		wearers.sort(Comparator.comparingLong(WearerEmployment::getID));
		return wearers;
	}

	/** Each wearer in turn gets all that is open on its lines, as long as the quantity covers it; the others get nothing. */
	public static Map<WearerEmployment, Integer> dispatchQtyForCompleteWearerInventory(Map<WearerEmployment, List<WorkOrderLine>> woLinePerWearer, int issuedQty) {
		Map<WearerEmployment, Integer> qtyPerWearer = new LinkedHashMap<>();
		int remaining = issuedQty;
		for (WearerEmployment we : inOrder(woLinePerWearer)) {
			int needed = open(woLinePerWearer.get(we));
			// A wearer whose open quantity exceeds what remains is skipped, not part-served, and
			// later wearers may still fit. E.g. 5 issued over open 4, 3, 1: the first gets 4, the
			// second nothing, the third 1.
			if (needed > 0 && needed <= remaining) {
				qtyPerWearer.put(we, needed);
				remaining -= needed;
			}
		}
		return qtyPerWearer;
	}

	/** The quantity goes round the wearers one garment at a time, until it is used or nothing is open any more. */
	public static Map<WearerEmployment, Integer> dispatchQtyForSharedQuantityNonPool(Map<WearerEmployment, List<WorkOrderLine>> woLinePerWearer, int issuedQty) {
		Map<WearerEmployment, Integer> qtyPerWearer = new LinkedHashMap<>();
		List<WearerEmployment> wearers = inOrder(woLinePerWearer);
		int remaining = issuedQty;
		boolean given = true;
		// The loop stops once a whole round gives nothing, so quantity above all that is open is
		// left over. E.g. 5 over open 1 and 3: the first gets 1, the second 3, and 1 stays unused.
		while (remaining > 0 && given) {
			given = false;
			for (WearerEmployment we : wearers) {
				int qty = qtyPerWearer.getOrDefault(we, 0);
				if (remaining > 0 && qty < open(woLinePerWearer.get(we))) {
					qtyPerWearer.put(we, qty + 1);
					remaining--;
					given = true;
				}
			}
		}
		return qtyPerWearer;
	}

	/** Each wearer's quantity fills its lines one after the other; the lines' quantity filled grows by what they get. */
	public static Map<WorkOrderLine, Integer> dispatchQtyPerWorkOrderLineForNonPool(Map<WearerEmployment, List<WorkOrderLine>> woLinePerWearer,
			Map<WearerEmployment, Integer> issuedQtyPerWearer) {
		Map<WorkOrderLine, Integer> qtyPerLine = new LinkedHashMap<>();
		for (Map.Entry<WearerEmployment, Integer> entry : issuedQtyPerWearer.entrySet()) {
			// Every wearer in issuedQtyPerWearer needs its lines in woLinePerWearer; a missing
			// entry fails when fill copies the list.
			fill(woLinePerWearer.get(entry.getKey()), entry.getValue(), false, qtyPerLine);
		}
		return qtyPerLine;
	}

	/**
	 * The quantity fills the pool lines one after the other (with completeLinesOnly, only lines whose whole open quantity it
	 * covers); gives the lines that got some, their quantity filled grown by it.
	 */
	public static List<WorkOrderLine> dispatchQtyPerWorkOrderLineForPool(List<WorkOrderLine> wolList, int issuedQty, boolean completeLinesOnly) {
		return new ArrayList<>(fill(wolList, issuedQty, completeLinesOnly, new LinkedHashMap<>()).keySet());
	}

	private static Map<WorkOrderLine, Integer> fill(List<WorkOrderLine> lines, int qty, boolean completeLinesOnly, Map<WorkOrderLine, Integer> qtyPerLine) {
		// Sorts a copy, so the caller's list keeps its order.
		List<WorkOrderLine> sorted = new ArrayList<>(lines);
		sorted.sort(Comparator.comparingLong(WorkOrderLine::getID));
		int remaining = qty;
		for (WorkOrderLine wol : sorted) {
			int open = open(wol);
			int taken = Math.min(open, remaining);
			// With completeLinesOnly, a line the remaining quantity cannot close is skipped, and
			// the quantity passes on to later lines.
			if (taken <= 0 || (completeLinesOnly && taken < open))
				continue;
			// Changes the line object itself, so a later call on the same lines sees less open on
			// them.
			wol.setQuantityFilled(wol.getQuantityFilled() + taken);
			qtyPerLine.put(wol, taken);
			remaining -= taken;
		}
		return qtyPerLine;
	}

	/**
	 * Takes the quantity of each stock reservation per grade from its stock quantities one after the other; gives, for each stock
	 * quantity taken from, a stock quantity of its ID, reservation and location that holds the quantity taken.
	 */
	public static List<StockQuantity> dispatchQtyPerStockQuantity(Map<Long, List<StockQuantity>> sqPerSrgMap, Map<Long, Long> qtyForSrgIDMap) {
		List<StockQuantity> taken = new ArrayList<>();
		for (Map.Entry<Long, Long> srgQty : qtyForSrgIDMap.entrySet()) {
			long remaining = srgQty.getValue();
			// A reservation with no stock quantities takes nothing.
			for (StockQuantity sq : sqPerSrgMap.getOrDefault(srgQty.getKey(), new ArrayList<>())) {
				if (remaining <= 0)
					break;
				// The source stock quantities are left unchanged; quantity above what they hold
				// stays untaken.
				long qty = Math.min(remaining, sq.getQtyNonUnique());
				if (qty <= 0)
					continue;
				// A new object with the source's ID, so the result holds only the parts taken, not
				// the whole stock.
				StockQuantity part = new StockQuantity(sq.getID());
				part.setStockReservationPerGrade(sq.getStockReservationPerGrade());
				part.setStockRoomLocation(sq.getStockRoomLocation());
				part.setQtyNonUnique(qty);
				taken.add(part);
				remaining -= qty;
			}
		}
		return taken;
	}
}
