/*
 * Issues stock for a batch of work-order lines. It releases the lines' reservations on
 * stock-per-grade records (SRGs), takes the issued quantity out of stock rows at the picking
 * stockroom location, and books a stock transaction and a work-order stock transaction for each
 * row it takes from. The garment path picks SRGs in this order: exact match, then the same
 * customer but not customer-owned, then general. It has the dispatch utility spread those
 * quantities over stock rows, persists the rows, writes transactions from the same rows and, with
 * FIFO valuation, lowers the stock value. The emblem path turns each emblem reservation into an
 * issued count scaled to the line's issued quantity, then follows the same dispatch, persist and
 * book order.
 */
package obvatia.bl.issueworkordersinbatch;

import obvatia.bl.ABSModules;
import obvatia.bl.MethodObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.StockQuantity;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoomService;
import obvatia.bl.garment.StockTransaction;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderLineEmblemReservation;
import obvatia.bl.garment.WorkOrderLineReservation;
import obvatia.bl.garment.WorkOrderStockTransaction;
import obvatia.dal.garment.IPDStockQuantity;
import obvatia.dal.garment.IPDStockReservationPerGrade;
import obvatia.dal.garment.IPDStockTransaction;
import obvatia.dal.garment.IPDWorkOrderLineEmblemReservation;
import obvatia.dal.garment.IPDWorkOrderLineReservation;
import obvatia.dal.garment.IPDWorkOrderStockTransaction;
import obvatia.dto.DTONumberBoolean;
import obvatia.dto.issueworkordersinbatch.DTOAssignWOSelection;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSNumberUtils;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * Every working value is local to a call, so the bean holds only its collaborators and keeps no
 * state between calls.
 */
@Service
public class IssueWorkOrdersInBatchStockProcess implements MethodObject {

	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	private IPDStockQuantity pdStockQuantity;
	private IPDWorkOrderLineReservation pdWorkOrderLineReservation;
	private IPDWorkOrderLineEmblemReservation pdWorkOrderLineEmblemReservation;
	private IPDStockReservationPerGrade pdStockReservationPerGrade;
	private IPDStockTransaction pdStockTransaction;
	private IPDWorkOrderStockTransaction pdWorkOrderStockTransaction;

	private StockRoomService stockRoomService;

	/**
	 * 
	 * Decrease stock qty in batch if stock product and issue from passive stockroom
	 *
	 * @return list of processed stocks
	 */
	public List<StockQuantity> processWorkOrderLineReservationsAndStock(int issuedQty, DTOAssignWOSelection selection,
			Map<WorkOrderLine, Integer> issuedQtyPerWorkOrderLineMap, boolean customerOwned, long customerRelatedID)
			throws ServerArchipelException {

		// The map must hold at least one entry, or next() throws NoSuchElementException. The
		// product, size and work order of this first entry drive the SRG lookup and the FIFO
		// update for the whole batch, so the batch's lines are expected to share them.
		WorkOrderLine woLine = issuedQtyPerWorkOrderLineMap.entrySet().iterator().next().getKey();
		List<StockQuantity> processedStockQtyList = new ArrayList<>();

		// If the product does not record passive stock, nothing is changed and the empty list is
		// returned.
		if (woLine.getProduct().isRecordPassiveStock()) {

			// Only lines whose work order has deliverFrom 2 get their reservations consumed. The
			// other lines still take part in the stock issue below.
			processReservations(issuedQtyPerWorkOrderLineMap,
					issuedQtyPerWorkOrderLineMap.keySet().stream()
							.filter(wol -> wol.getWorkOrder().getDeliverFrom() == 2L)
							.map(wol -> wol.getID()).collect(Collectors.toList()));

			// Stock rows are decreased only when the selection's issue mode is 2. Otherwise only
			// the reservations above were released, and the returned list stays empty.
			if (selection.getIssue() == 2) {
				// Map <SRGId, needed qty>
				Map<DTONumberBoolean, Long> srgQtyToUpdate = getSRGListForIssue(issuedQty, selection, customerOwned,
						customerRelatedID, woLine);

				Map<Long, List<StockQuantity>> sqPerSrgMap = pdStockQuantity.getStockQuantityForPickingStockroomLocationPerSRG(
						selection.getStockroomID(),
						srgQtyToUpdate.keySet().stream().map(dto -> dto.getID()).collect(Collectors.toList()));

				// The stock fetch and the dispatch utility work on SRG IDs, so the flag carried in
				// each DTONumberBoolean key is dropped here and kept only in srgQtyToUpdate for
				// the FIFO step.
				Map<Long, Long> qtyForSrgIDMap = new HashMap<>();
				for (Entry<DTONumberBoolean, Long> srgQty : srgQtyToUpdate.entrySet()) {
					qtyForSrgIDMap.put(srgQty.getKey().getID(), srgQty.getValue());
				}
				// The rows must be dispatched and persisted before the transactions are booked,
				// because the transaction step reads each processed row's qtyNonUnique as the
				// amount it may book from that row.
				processedStockQtyList = IssueWorkOrdersInBatchDispatchQtyUtils.dispatchQtyPerStockQuantity(sqPerSrgMap,
						qtyForSrgIDMap);
				pdStockQuantity.updateStockQuantityNonUniqueInBatch(processedStockQtyList);
				processTransactionsForIssueWorkOrderLine(selection, issuedQtyPerWorkOrderLineMap,
						processedStockQtyList, srgQtyToUpdate);
				updateStockRoomFIFOValue(selection, srgQtyToUpdate, woLine);

			}
		}
		return processedStockQtyList;
	}

	private void processTransactionsForIssueWorkOrderLine(DTOAssignWOSelection selection,
			Map<WorkOrderLine, Integer> issuedQtyPerWorkOrderLineMap, List<StockQuantity> processedStockQtyList,
			Map<DTONumberBoolean, Long> srgQtyToUpdate) throws ServerArchipelException {
		List<StockTransaction> stockTransList = new ArrayList<>();
		List<WorkOrderStockTransaction> workorderStockTransactionList = new ArrayList<WorkOrderStockTransaction>();
		long remainingQty = 0;
		Map<StockQuantity, Long> qtyLeftPerSq = new HashMap<>();

		for (Entry<WorkOrderLine, Integer> qtyPerWol : issuedQtyPerWorkOrderLineMap.entrySet()) {

			long qty = qtyPerWol.getValue();
			WorkOrderLine wol = qtyPerWol.getKey();
			// Start-rent modes 1 and 5 book type 22; every other mode books type 32.
			boolean shouldSetTransactionTypeToInCirculation = selection.getStartRent() == 1
					|| selection.getStartRent() == 5;

			long stockTransactionType = shouldSetTransactionTypeToInCirculation
					? 22L
					: 32L;

			// Rows are read in the order the dispatch utility returned them. A line that the
			// remaining rows cannot cover gets transactions only for what is left on them.
			for (StockQuantity sq : processedStockQtyList) {

				// The remaining quantity is carried over between stock rows, so the loop stops
				// once the line's quantity is covered; a row gives only what the lines before
				// this one left on it.
				long qtyLeft = qtyLeftPerSq.getOrDefault(sq, sq.getQtyNonUnique());
				if (qtyLeft <= 0) {
					continue;
				}
				qtyLeftPerSq.put(sq, qtyLeft - Math.min(qty, qtyLeft));
				// Worked example: a line of 5 against rows holding 3 and 4. The first row gives 3,
				// leaving remainingQty 2. The second row gives 2, its left amount becomes 2, and
				// remainingQty is -2, so the loop breaks. The next line then skips the first row,
				// which has 0 left, and starts on the second row's 2.
				remainingQty = qty - qtyLeft;
				StockTransaction st = new StockTransaction(sq.getStockReservationPerGrade().getID(),
						Date.valueOf(LocalDate.now()), wol.getReasonCode().getID(), stockTransactionType, false,
						Timestamp.valueOf(LocalDateTime.now()), sq.getStockRoomLocation().getID(), -1,
						3, wol.getWorkOrder().getWorkOrderNumber(), null,
						selection.getIssuedQualityGrade().getStockValuationMethod(), 0.0, null,
						-Math.min(qty, qtyLeft));
				// Each transaction's quantity is negative because it takes stock out. It is paired
				// below with a work-order stock transaction that carries the same quantity.
				stockTransList.add(st);

				WorkOrderStockTransaction woStocktrans = new WorkOrderStockTransaction(st, wol);
				woStocktrans.setQuantity(st.getQuantity());
				workorderStockTransactionList.add(woStocktrans);
				qty = remainingQty;

				if (remainingQty <= 0) {
					break;
				}
			}
		}

		// Both batches are written only after every line has been walked. They are written even
		// when the lists are empty.
		pdStockTransaction.createStockTransactionsForIssueWOByProduct(stockTransList);
		pdWorkOrderStockTransaction.createAllWorkOrderStockTransactionsForInBatch(workorderStockTransactionList);
	}

	private void updateStockRoomFIFOValue(DTOAssignWOSelection selection, Map<DTONumberBoolean, Long> srgQtyToUpdate,
			WorkOrderLine wol) throws ServerArchipelException {
		// FIFO value is lowered only when the FIFOVALUATION module is active and the issued grade
		// is a new garment.
		if (systemSettingsAndModulesMgr.hasModule(ABSModules.FIFOVALUATION)
				&& selection.getIssuedQualityGrade().isNewGarment()) {
			for (Entry<DTONumberBoolean, Long> srg : srgQtyToUpdate.entrySet()) {
				// A true flag marks the exact-match SRG of a customer-owned issue. That SRG gets
				// no FIFO decrease; the customer-related and general SRGs, which are always keyed
				// with false, do.
				if (!srg.getKey().isBooleanValue()) {
					stockRoomService.decreaseStockValueFifo(new StockReservationPerGrade(srg.getKey().getID()),
							srg.getValue(), 1,
							Long.valueOf(wol.getWorkOrder().getWorkOrderNumber()), null, null);
				}
			}
		}
	}

	private Map<DTONumberBoolean, Long> getSRGListForIssue(int issuedQty, DTOAssignWOSelection selection,
			boolean customerOwned, long customerRelatedID, WorkOrderLine woLine) throws ServerArchipelException {
		// Map <SRGId, needed qty>
		Map<DTONumberBoolean, Long> srgQtyToUpdate = new HashMap<>();
		long availableQty = 0;

		// Starts at the full issued quantity, so if no exact match exists the whole amount falls
		// through to the later lookups.
		long issueFromOtherSRGQty = issuedQty;

		// get srg exact match
		StockReservationPerGrade srgExactMatch = (StockReservationPerGrade) pdStockReservationPerGrade.getStockReservationPerGrade(
				selection.getStockroomID(), woLine.getProduct().getID(), woLine.getSizeDefinition().getID(),
				customerOwned, customerRelatedID, selection.getIssuedQualityGrade().getID());

		if (srgExactMatch != null) {
			availableQty = pdStockQuantity.getAvailableNonUniqueStockQuantityPerSRG(srgExactMatch.getID());
			srgQtyToUpdate.put(new DTONumberBoolean(srgExactMatch.getID(), 0, customerOwned),
					Math.min(issuedQty, availableQty));
			// This can go negative when more is available than issued. The later lookups only run
			// while it is above zero.
			issueFromOtherSRGQty = issuedQty - availableQty;
		}

		// if customerOwned find other SRG with same QualityGrade & same customer
		if (issueFromOtherSRGQty > 0 && customerOwned) {
			StockReservationPerGrade srgCustRelated = (StockReservationPerGrade) pdStockReservationPerGrade.getStockReservationPerGrade(
					selection.getStockroomID(), woLine.getProduct().getID(), woLine.getSizeDefinition().getID(), false,
					customerRelatedID, selection.getIssuedQualityGrade().getID());

			if (srgCustRelated != null) {
				availableQty = pdStockQuantity.getAvailableNonUniqueStockQuantityPerSRG(srgCustRelated.getID());
				srgQtyToUpdate.put(new DTONumberBoolean(srgCustRelated.getID(), 0, false),
						Math.min(issueFromOtherSRGQty, availableQty));
				issueFromOtherSRGQty = issueFromOtherSRGQty - availableQty;
			}
		}

		// if customerOwned or customer related find general SRG with same QualityGrade & NOT_customerOwned
		if (issueFromOtherSRGQty > 0 && (customerOwned || customerRelatedID > 0)) {
			StockReservationPerGrade srgGeneral = (StockReservationPerGrade) pdStockReservationPerGrade.getStockReservationPerGrade(
					selection.getStockroomID(), woLine.getProduct().getID(), woLine.getSizeDefinition().getID(), false,
					-1, selection.getIssuedQualityGrade().getID());

			if (srgGeneral != null) {
				availableQty = pdStockQuantity.getAvailableNonUniqueStockQuantityPerSRG(srgGeneral.getID());
				srgQtyToUpdate.put(new DTONumberBoolean(srgGeneral.getID(), 0, false),
						Math.min(issueFromOtherSRGQty, availableQty));
			}
		}

		return srgQtyToUpdate;
	}

	/**
	 * 
	 * Decrease stock quantity NonUnique based on emblem reservations
	 */
	public void processWorkOrderLineEmblemReservationsAndStock(DTOAssignWOSelection selection,
			Map<WorkOrderLine, Integer> issuedQtyPerWorkOrderLineMap) throws ServerArchipelException {

		List<DTOWoLineEmblemReservations> emblemReservationsPerWolList = pdWorkOrderLineEmblemReservation
				.getEmblemReservationsPerWorkOrderLine(
						issuedQtyPerWorkOrderLineMap.keySet().stream().map(wol -> wol.getID())
								.collect(Collectors.toList()));

		// Lines without emblem reservations cause no stock or transaction changes at all.
		if (emblemReservationsPerWolList.isEmpty()) {
			return;
		}

		// Map <WOL ID, Map <SRG ID, issued emblem qty>>
		Map<Long, Map<Long, Long>> emblemQtyPerWolAndSrg = new HashMap<>();
		// Fills emblemQtyPerWolAndSrg as a side effect. The returned per-SRG totals are the
		// amounts to take from stock.
		Map<Long, Long> srgNonUniqueReservedQtyToUpdate = processEmblemReservations(issuedQtyPerWorkOrderLineMap,
				emblemReservationsPerWolList, emblemQtyPerWolAndSrg);

		Map<Long, List<StockQuantity>> sqPerSrgMap = pdStockQuantity
				.getStockQuantityForPickingStockroomLocationPerSRG(selection.getStockroomID(),
						srgNonUniqueReservedQtyToUpdate.keySet().stream().collect(Collectors.toList()));

		List<StockQuantity> processedStockQtyList = IssueWorkOrdersInBatchDispatchQtyUtils
				.dispatchQtyPerStockQuantity(sqPerSrgMap, srgNonUniqueReservedQtyToUpdate);
		pdStockQuantity.updateStockQuantityNonUniqueInBatch(processedStockQtyList);
		// Reads the per-line, per-SRG amounts collected above and decrements them as rows are
		// booked, so the map is consumed by this call.
		processTransactionsForIssueEmblemFromStock(selection, issuedQtyPerWorkOrderLineMap, processedStockQtyList,
				emblemQtyPerWolAndSrg);
	}

	private void processTransactionsForIssueEmblemFromStock(DTOAssignWOSelection selection,
			Map<WorkOrderLine, Integer> issuedQtyPerWorkOrderLineMap, List<StockQuantity> processedStockQtyList,
			Map<Long, Map<Long, Long>> emblemQtyPerWolAndSrg) throws ServerArchipelException {
		List<StockTransaction> stockTransList = new ArrayList<>();
		List<WorkOrderStockTransaction> workorderStockTransactionList = new ArrayList<WorkOrderStockTransaction>();
		// The date and timestamp are taken once, so every emblem transaction in the batch carries
		// the same values.
		Date today = Date.valueOf(LocalDate.now());
		Timestamp currentTimestamp = Timestamp.valueOf(LocalDateTime.now());
		Map<StockQuantity, Long> qtyLeftPerSq = new HashMap<>();

		for (Entry<WorkOrderLine, Integer> qtyPerWol : issuedQtyPerWorkOrderLineMap.entrySet()) {

			WorkOrderLine wol = qtyPerWol.getKey();
			// Emblem issues always book type 22, whatever the start-rent mode.
			long stockTransactionType = 22L;
			// A line with no emblem reservations gets an empty map. Every row then yields 0 and is
			// skipped.
			Map<Long, Long> qtyPerSrg = emblemQtyPerWolAndSrg.getOrDefault(wol.getID(), new HashMap<>());

			// Each line books the emblems issued on it from the processed stock rows of their SRG,
			// out of what the lines before it left on those rows.
			for (StockQuantity sq : processedStockQtyList) {

				long srgID = sq.getStockReservationPerGrade().getID();
				// Books the smaller of what the line still needs from this row's SRG and what
				// earlier lines left on the row. Unlike the garment path, there is no break, so
				// all rows are checked for each line.
				long qty = Math.min(qtyPerSrg.getOrDefault(srgID, 0L), qtyLeftPerSq.getOrDefault(sq, sq.getQtyNonUnique()));
				if (qty <= 0) {
					continue;
				}
				// qty > 0 here guarantees the SRG key is present, so get() cannot return null.
				qtyPerSrg.put(srgID, qtyPerSrg.get(srgID) - qty);
				qtyLeftPerSq.put(sq, qtyLeftPerSq.getOrDefault(sq, sq.getQtyNonUnique()) - qty);
				StockTransaction st = new StockTransaction(srgID, today,
						wol.getReasonCode().getID(), stockTransactionType, false, currentTimestamp,
						sq.getStockRoomLocation().getID(), -1, 3,
						wol.getWorkOrder().getWorkOrderNumber(), null,
						selection.getIssuedQualityGrade().getStockValuationMethod(), 0.0, null, -qty);
				stockTransList.add(st);

				WorkOrderStockTransaction woStockTrans = new WorkOrderStockTransaction(st, wol);
				woStockTrans.setQuantity(st.getQuantity());
				workorderStockTransactionList.add(woStockTrans);
			}
		}

		pdStockTransaction.createStockTransactionsForIssueWOByProduct(stockTransList);
		pdWorkOrderStockTransaction.createAllWorkOrderStockTransactionsForInBatch(workorderStockTransactionList);

	}

	private Map<Long, Long> processEmblemReservations(Map<WorkOrderLine, Integer> issuedQtyPerWorkOrderLineMap,
			List<DTOWoLineEmblemReservations> emblemReservationsPerWolList, Map<Long, Map<Long, Long>> emblemQtyPerWolAndSrg)
			throws ServerArchipelException {
		List<WorkOrderLineEmblemReservation> reservationForRemoveList = new ArrayList<WorkOrderLineEmblemReservation>();
		List<WorkOrderLineEmblemReservation> reservationForUpdateList = new ArrayList<WorkOrderLineEmblemReservation>();
		Map<Long, Long> srgNonUniqueReservedQtyToUpdate = new HashMap<>();

		for (DTOWoLineEmblemReservations reservation : emblemReservationsPerWolList) {

			WorkOrderLineEmblemReservation woleReservation = new WorkOrderLineEmblemReservation(
					reservation.getWorkOrderLineEmblemID());

			woleReservation
					.setStockReservationPerGrade(new StockReservationPerGrade(
							reservation.getStockReservationPerGradeID()));

			// The issued quantity is looked up with a WorkOrderLine built from the ID alone. If no
			// entry matches, unboxing the null result throws NullPointerException.
			int qtyIssuedPerWol = issuedQtyPerWorkOrderLineMap
					.get(new WorkOrderLine(reservation.getWorkOrderLineID()));

			// Scales the line's issued quantity by emblems requested per unit ordered, then
			// applies ABSNumberUtils.roundUp. For example, 6 issued of 12 ordered with 4 emblems
			// requested gives 2.
			int qtyIssuedOnReservation = (int) ABSNumberUtils
					.roundUp((double) qtyIssuedPerWol * reservation.getWoLineEmblemQtyRequested()
							/ reservation.getWoLineQtyOrdered());

			// When the issue covers the whole reservation, it is deleted; otherwise its quantity
			// drops by the issued count.
			if (qtyIssuedOnReservation >= reservation.getReservationQty()) {

				reservationForRemoveList.add(woleReservation);

			} else {
				woleReservation.setQuantity(reservation.getReservationQty() - qtyIssuedOnReservation);
				reservationForUpdateList.add(woleReservation);
			}

			// The full issued count is added to the SRG total even when it exceeds the
			// reservation, and several reservations on one SRG are summed.
			srgNonUniqueReservedQtyToUpdate.put(reservation.getStockReservationPerGradeID(),
					qtyIssuedOnReservation + srgNonUniqueReservedQtyToUpdate
							.computeIfAbsent(reservation.getStockReservationPerGradeID(), k -> 0L));
			emblemQtyPerWolAndSrg.computeIfAbsent(reservation.getWorkOrderLineID(), k -> new HashMap<>())
					.merge(reservation.getStockReservationPerGradeID(), (long) qtyIssuedOnReservation, Long::sum);

		}

		// Deletions, updates and the SRG reserved-quantity decrease are all written only after
		// every reservation has been processed.
		pdWorkOrderLineEmblemReservation.deleteWorkOrderLineEmbReservationInBatch(reservationForRemoveList);
		pdWorkOrderLineEmblemReservation.updateWorkOrderLineEmbReservationQtyInBatch(reservationForUpdateList);
		pdStockReservationPerGrade.updateAllSRGNonUniqueQtyReserved(srgNonUniqueReservedQtyToUpdate);
		return srgNonUniqueReservedQtyToUpdate;
	}

	private void processReservations(Map<WorkOrderLine, Integer> issuedQtyPerWorkOrderLineMap,
			List<Long> processedWolWithResevationIDLIst) throws ServerArchipelException {
		// Null or empty means no line qualifies, and the DAL is not called.
		if (processedWolWithResevationIDLIst == null || processedWolWithResevationIDLIst.isEmpty()) {
			return;
		}

		List<WorkOrderLineReservation> processedWOLRList = dispatchQtyPerWorkOrderLineReservation(
				pdWorkOrderLineReservation.getWolReservationsForWorkOrderLines(processedWolWithResevationIDLIst),
				issuedQtyPerWorkOrderLineMap);

		// Only reservations that were actually touched reach the SRG update.
		if (!processedWOLRList.isEmpty()) {
			Map<Long, List<Long>> srgReservedQytToUpdate = processWorkOrderLineReservations(processedWOLRList);
			pdStockReservationPerGrade.updateAllSRGQtyReserved(srgReservedQytToUpdate);
		}
	}

	private Map<Long, List<Long>> processWorkOrderLineReservations(List<WorkOrderLineReservation> processedWOLRList)
			throws ServerArchipelException {

		// Reservations dispatched down to zero are deleted; those with quantity left are updated.
		pdWorkOrderLineReservation.deleteWorkOrderLinesReservationInBatch(processedWOLRList.stream()
				.filter(wolr -> wolr.getQuantity() <= 0).collect(Collectors.toList()));

		pdWorkOrderLineReservation.updateWorkOrderLinesReservationQtyInBatch(processedWOLRList.stream()
				.filter(wolr -> wolr.getQuantity() > 0).collect(Collectors.toList()));

		// Each SRG here carries the consumed quantity in the field that matches its reservation's
		// stock type, set by setQtytoBeDecreasedFromSRG.
		List<StockReservationPerGrade> srgList = processedWOLRList.stream().map(wolr -> wolr.getStockReservationPerGrade())
				.collect(Collectors.toList());

		// Groups by SRG ID and sums each reserved field. The value list is ordered as non-unique,
		// unique, unique-with-modification, which is the order updateAllSRGQtyReserved receives.
		return srgList.stream()
				.collect(Collectors.groupingBy(PersistentObject::getID, Collectors.collectingAndThen(Collectors.toList(),
						(list) -> {
							long qtyNonUniqueReserved = list.stream()
									.mapToLong(StockReservationPerGrade::getQtyNonUniqueReserved).sum();
							long qtyUniqueReserved = list.stream()
									.mapToLong(StockReservationPerGrade::getQtyUniqueReserved).sum();

							long qtyUniqueWithModifReserved = list.stream()
									.mapToLong(StockReservationPerGrade::getQtyUniqueWithModifReserved).sum();
							return Arrays.asList(qtyNonUniqueReserved, qtyUniqueReserved, qtyUniqueWithModifReserved);
						})));
	}

	private List<WorkOrderLineReservation> dispatchQtyPerWorkOrderLineReservation(
			Map<Long, List<WorkOrderLineReservation>> reservationsPerLine,
			Map<WorkOrderLine, Integer> issuedQtyPerWorkOrderLineMap) {

		List<WorkOrderLineReservation> wolrList = new ArrayList<WorkOrderLineReservation>();
		for (Entry<Long, List<WorkOrderLineReservation>> wolReservations : reservationsPerLine.entrySet()) {

			// Unboxing throws NullPointerException if the line ID has no entry in the
			// issued-quantity map.
			int remainingQtyPerWol = issuedQtyPerWorkOrderLineMap
					.get(new WorkOrderLine(wolReservations.getKey().longValue()));
			for (WorkOrderLineReservation wolr : wolReservations.getValue()) {

				// Worked example: issued 5 against reservations of 3 and 4. The first drops to 0
				// and is later deleted; the second drops to 2 and is updated. The consumed amounts
				// are 3 and 2.
				int qtyPerReservation = (int) (Math.min(remainingQtyPerWol, wolr.getQuantity()));

				wolr.setQuantity(wolr.getQuantity() - qtyPerReservation);

				setQtytoBeDecreasedFromSRG(wolr, qtyPerReservation);

				wolrList.add(wolr);

				remainingQtyPerWol -= qtyPerReservation;

				// Reservations after the break are left untouched and are not returned, so they
				// are neither updated nor counted against the SRG.
				if (remainingQtyPerWol <= 0) {
					break;
				}
			}
		}
		return wolrList;
	}

	private void setQtytoBeDecreasedFromSRG(WorkOrderLineReservation wolr, int qtyPerReservation) {
		// Stock type 1 records the consumed amount as non-unique and 2 as unique. Any other value
		// is treated as unique with modification. The setter replaces the field's value rather
		// than adding to it.
		switch (wolr.getStocktype()) {
		case 1:
			wolr.getStockReservationPerGrade().setQtyNonUniqueReserved(qtyPerReservation);
			break;
		case 2:
			wolr.getStockReservationPerGrade().setQtyUniqueReserved(qtyPerReservation);
			break;
		default:
			wolr.getStockReservationPerGrade().setQtyUniqueWithModifReserved(qtyPerReservation);
			break;
		}
	}

}
