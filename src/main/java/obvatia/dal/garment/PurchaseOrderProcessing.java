/*
 * Keeps purchase order line details in step with replenishment, back-order executions, per-grade
 * stock reservations and internal stock transfers, and also unconfirms orders and looks up
 * supplier price and ordering terms. Creating or updating a detail works out the change in open
 * quantity (ordered minus cancelled). Unless the header is in status "05", an increase is pushed
 * onto a replenishment work order line and linked back to the detail, while a decrease is released
 * from replenishment first, then from back-order executions, then from emblem executions. A rise
 * in cancelled quantity also lowers per-grade ordered stock for products that record passive
 * stock, and it adds to rejected quantities on stock transfer lines of internal orders. Term
 * lookups build SelectionCriteria keyed at size, product or model level and take the first
 * matching row.
 */
package obvatia.dal.garment;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.BackOrderExecutionWOL;
import obvatia.bl.garment.BackOrderExecutionWOLE;
import obvatia.bl.garment.BackOrderPurchaseOrderWOL;
import obvatia.bl.garment.POHeaderConfirmation;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.PurchaseOrderLineDetail;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockTransferHeader;
import obvatia.bl.garment.StockTransferLine;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.product.AggSupplierOrderingTerms;
import obvatia.bl.product.AggSupplierPriceTerms;
import obvatia.bl.product.AggSupplierProduct;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.SupplierModel;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.product.IPDAggSupplierOrderingTerms;
import obvatia.dal.product.IPDAggSupplierPriceTerms;
import obvatia.dal.product.IPDProduct;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class PurchaseOrderProcessing implements MethodObject{

	/**
	 * Messages in the session language, loaded by initialize; processStockTransfer builds its
	 * error text from it.
	 */
	private transient ABSResourceBundle res;
	/**
	 * Read once when this prototype bean is constructed, so every status lookup and message uses
	 * the locale and language current at that moment.
	 */
	private Session session = ServerSessionMgr.getCurrentSession();

	/**
	 * The pd fields below are the persistence objects through which every load, create, store and
	 * remove in this class goes.
	 */
	private IPDPurchaseOrderHeader pdPurchaseOrderHeader;
	private IPDPurchaseOrderLineDetail pdPurchaseOrderLineDetail;
	private IPDStockReservationPerGrade pdStockReservationPerGrade;
	private IPDBackOrderPurchaseOrderWOL pdBackOrderPurchaseOrderWOL;
	private IPDStockDefinitionPerItem pdStockDefinitionPerItem;
	private IPDStockTransferHeader pdStockTransferHeader;
	private IPDStockTransferLine pdStockTransferLine;
	private IPDQualityGrade pdQualityGrade;
	private IPDProduct pdProduct;
	private IPDPurchaseOrderLine pdPurchaseOrderLine;
	private IPDPOHeaderConfirmation pdPOHeaderConfirmation;
	private IPDBackOrderExecutionWOL pdBackOrderExecutionWOL;
	private IPDBackOrderExecutionWOLE pdBackOrderExecutionWOLE;
	private IPDAggSupplierPriceTerms pdAggSupplierPriceTerms;
	private IPDAggSupplierOrderingTerms pdAggSupplierOrderingTerms;
	/**
	 * Turns "PO" status codes such as "05", "20", "25" and "30" into status IDs for the session
	 * locale; the code compares IDs, never the codes.
	 */
	private AppServerCache appServerCache;
	/**
	 * Only used to check whether the TRANSFERSTOCK module is active.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Runs after construction, when the session field has already been set by its initializer, so
	 * the language code is available.
	 */
	@PostConstruct
	private void initialize() {
		res = ABSResourceBundle.getBundle("PurchaseOrder_Res", ABSStringUtils.getLocale(session.getCurrentLanguage().getCode()));
	}

	/**
	 * The header is loaded so its status is current before the approval check. The detail is
	 * created before the quantity is pushed, because the link row written at the end of that step
	 * needs the detail's new ID.
	 */
	public void createPurchaseOrderLineDetail(PurchaseOrderLineDetail pold) throws ServerArchipelException {
		PurchaseOrderLine pol = pold.getPurchaseOrderLine();
		pdPurchaseOrderHeader.loadInfo(pol.getPurchaseOrderHeader());
		pold.setID(pdPurchaseOrderLineDetail.create(pold));
		this.putChangedPurchaseOrderQuantityOnReplenishmentForNewPO(pold, pol.getPurchaseOrderHeader().getStatus().getID());
	}

	/**
	 * Takes a status ID, not a code. Example: ordered 10 and cancelled 3 puts 7 on replenishment.
	 * Nothing happens while the header is waiting for approval, or when the open quantity is zero
	 * or negative.
	 */
	public void putChangedPurchaseOrderQuantityOnReplenishmentForNewPO(PurchaseOrderLineDetail pold, long purchaseOrderStatusID) throws ServerArchipelException{
		int qtyAdjustment = pold.getQuantityOrdered() - pold.getQuantityCancelled();
		long statusWaitingForApproval = appServerCache.getStatusID("PO", "05", session.getLocale());
		if(statusWaitingForApproval != purchaseOrderStatusID){
			if(qtyAdjustment > 0)
				this.putChangedPurchaseOrderQuantityOnReplenishment(pold, qtyAdjustment, null);
		}
	}

	/**
	 * Compares the incoming detail with its stored copy and applies only the difference. The
	 * detail itself is stored last, so if processStockTransfer throws, this method stores nothing
	 * for it.
	 */
	public void updatePurchaseOrderLineDetail(PurchaseOrderLineDetail pold) throws ServerArchipelException {
		PurchaseOrderLineDetail poldOld = new PurchaseOrderLineDetail(pold.getID());
		pdPurchaseOrderLineDetail.loadInfo(poldOld);

		PurchaseOrderLine pol = pold.getPurchaseOrderLine();
		pdPurchaseOrderHeader.loadInfo(pol.getPurchaseOrderHeader());

		// Change in open quantity. Example: ordered 10 to 12 with cancelled unchanged gives +2,
		// which goes to replenishment. Ordered 10 with cancelled 0 to 4 gives -4, so 4 is released
		// from linked work orders and qtyCancelled is 4.
		int qtyAdjustment = (pold.getQuantityOrdered() - poldOld.getQuantityOrdered()) + poldOld.getQuantityCancelled() - pold.getQuantityCancelled();
		int qtyCancelled =  pold.getQuantityCancelled() - poldOld.getQuantityCancelled();

		long statusWaitingForApproval = appServerCache.getStatusID("PO", "05", session.getLocale());
		// Orders still waiting for approval have not put anything on replenishment, so a change to
		// them moves nothing.
		if(qtyAdjustment != 0 && statusWaitingForApproval != pol.getPurchaseOrderHeader().getStatus().getID()){
			if(qtyAdjustment > 0){
				this.putChangedPurchaseOrderQuantityOnReplenishment(pold, qtyAdjustment, null);
			}else{
				this.reduceChangedPurchaseOrderQuantityOnLinkedWOs(pold, -qtyAdjustment);
			}
		}
		// Only a rise in cancelled quantity touches reservations; lowering the cancelled quantity
		// leaves them as they are.
		if(qtyCancelled > 0){
			boolean isRecordPassiveStock = pdProduct.isRecordPassiveStock(pol.getProduct().getID());
			if(isRecordPassiveStock == true)
				this.processStockDefinitionAndReservation(pold, qtyCancelled);
		}
		// purchase order type 1 is an internal purchase order
		if(systemSettingsAndModulesMgr.hasModule(ABSModules.TRANSFERSTOCK) && pol.getPurchaseOrderHeader().getPurchaseorderType() == 1) {
			// Runs whatever qtyCancelled is, including 0, so the shipped-quantity check in
			// processStockTransfer applies to every update of an internal order.
			this.processStockTransfer(pold, qtyCancelled);
		}
		pdPurchaseOrderLineDetail.store(pold);
	}

	/**
	 * Cancels each detail in full by setting cancelled equal to ordered, then sends it through
	 * updatePurchaseOrderLineDetail so it gets the same release, reservation and transfer
	 * handling. The line is set on each loaded detail because that path reads the header and
	 * product from it.
	 */
	public void cancelAllPurchaseOrderLineDetails(PurchaseOrderLine pol) throws ServerArchipelException{
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("purchaseorderline", 1, pol.getID(), 9);
		List<PurchaseOrderLineDetail> polDetails = pdPurchaseOrderLineDetail.getCollection(sc);
		if(polDetails == null || polDetails.isEmpty())
			return;
		for(PurchaseOrderLineDetail pold: polDetails){
			pold.setPurchaseOrderLine(pol);
			pold.setQuantityCancelled(pold.getQuantityOrdered());
			this.updatePurchaseOrderLineDetail(pold);
		}
	}

	/**
	 * qtyAdjustment is the positive amount to release.
	 */
	private void reduceChangedPurchaseOrderQuantityOnLinkedWOs(PurchaseOrderLineDetail pold, int qtyAdjustment) throws ServerArchipelException{
		// Release order is replenishment first, then work order lines, then emblem work order
		// lines. Each later step runs only if quantity is still left over, and it is passed only
		// the remaining quantity.
		int remainingQty = Main.getBean(WorkOrderReplenismentProcessing.class).decreaseWorkOrderReplQtyForPOLDetail(pold.getID(), qtyAdjustment);
		if(remainingQty > 0){
			remainingQty = this.decreaseWorkOrderQtyForPO(pold.getID(), remainingQty);
			// type of merchandise 4: emblems
			if(remainingQty > 0 && pold.getPurchaseOrderLine().getProduct().getTypeOfMerchandise() == 4)
				this.decreaseWorkOrderEmblemQtyForPO(pold.getID(), remainingQty);
		}
	}

	/**
	 * Walks the executions in list order, taking up to each one's open quantity (ordered minus
	 * filled) until the request is covered, and returns what could not be placed. Example: request
	 * 5 with open 3 and 4 takes 3 then 2 and returns 0; request 10 takes 3 and 4 and returns 3. An
	 * empty or null list returns the request unchanged.
	 */
	public int decreaseWorkOrderQtyForPO(long purchaseOrderLineDetailID, int quantity) throws ServerArchipelException{
		List<BackOrderExecutionWOL> boeList = this.pdBackOrderExecutionWOL.getBOExecutionsForPOLD(purchaseOrderLineDetailID);
		if(boeList == null || boeList.isEmpty())
			return quantity;

		// Total open quantity across all executions; once it drops to zero, no further execution
		// is touched.
		int allWOQty = boeList.stream().mapToInt(boe -> boe.getQuantityOrdered() - boe.getQuantityFilled()).sum();

		int remainingQtyToCancel = quantity;
		for(BackOrderExecutionWOL boe: boeList){
			if(remainingQtyToCancel > 0 && allWOQty > 0){
				int cancelledBOEQty = Math.min(boe.getQuantityOrdered() - boe.getQuantityFilled(), remainingQtyToCancel);
				// Skips executions that are already fully filled.
				if(cancelledBOEQty <= 0)
					continue;
				decreaseBackOrderExecutionQtyForPO(cancelledBOEQty, boe);
				allWOQty -= cancelledBOEQty;
				remainingQtyToCancel -= cancelledBOEQty;
			}
		}
		return remainingQtyToCancel;
	}

	/**
	 * Lowers the execution by the released amount if it has more open than that, otherwise removes
	 * it. A copy ordering exactly the released amount is then created as a new row under the same
	 * back-order line, using that line's next sequence number, so the released quantity is
	 * recorded rather than lost.
	 */
	private void decreaseBackOrderExecutionQtyForPO(int cancelledBOEQty, BackOrderExecutionWOL boe) throws ServerArchipelException {
		if(boe.getQuantityOrdered() - boe.getQuantityFilled() > cancelledBOEQty){
			this.pdBackOrderExecutionWOL.updateBOEWOLQuantity(boe.getID(), -cancelledBOEQty);
		}else{
			this.pdBackOrderExecutionWOL.remove(boe);
		}
		BackOrderExecutionWOL newBOE = (BackOrderExecutionWOL) boe.makeCopy();
		// ID -1 so the copy is created as its own row instead of reusing the original's ID.
		newBOE.setID(-1);
		newBOE.setQuantityOrdered(cancelledBOEQty);
		newBOE.setSequenceNumber(this.pdBackOrderExecutionWOL.getNextBOExecutionSequence(newBOE.getBackOrderWOL().getID()));
		this.pdBackOrderExecutionWOL.create(newBOE);
	}

	/**
	 * Same allocation as decreaseWorkOrderQtyForPO, applied to emblem executions.
	 */
	public int decreaseWorkOrderEmblemQtyForPO(long purchaseOrderLineDetailID, int quantity) throws ServerArchipelException{
		List<BackOrderExecutionWOLE> boeList = this.pdBackOrderExecutionWOLE.getBOExecutionsForPOLD(purchaseOrderLineDetailID);
		if(boeList == null || boeList.isEmpty())
			return quantity;

		int allWOQty = boeList.stream().mapToInt(boe -> boe.getQuantityOrdered() - boe.getQuantityFilled()).sum();

		int remainingQtyToCancel = quantity;
		for(BackOrderExecutionWOLE boe: boeList){
			if(remainingQtyToCancel > 0 && allWOQty > 0){
				int cancelledBOEQty = Math.min(boe.getQuantityOrdered() - boe.getQuantityFilled(), remainingQtyToCancel);
				if(cancelledBOEQty <= 0)
					continue;
				decreaseBackOrderExecutionEmblemQtyForPO(cancelledBOEQty, boe);
				allWOQty -= cancelledBOEQty;
				remainingQtyToCancel -= cancelledBOEQty;
			}
		}
		return remainingQtyToCancel;
	}

	/**
	 * Emblem counterpart of decreaseBackOrderExecutionQtyForPO, with the same reduce-or-remove
	 * step and the same new row for the released amount.
	 */
	private void decreaseBackOrderExecutionEmblemQtyForPO(int cancelledBOEQty, BackOrderExecutionWOLE boe) throws ServerArchipelException {
		if(boe.getQuantityOrdered() - boe.getQuantityFilled() > cancelledBOEQty){
			this.pdBackOrderExecutionWOLE.updateBOEWOLEQuantity(boe.getID(), -cancelledBOEQty);
		}else{
			this.pdBackOrderExecutionWOLE.remove(boe);
		}
		BackOrderExecutionWOLE newBOE = (BackOrderExecutionWOLE) boe.makeCopy();
		newBOE.setID(-1);
		newBOE.setQuantityOrdered(cancelledBOEQty);
		newBOE.setSequenceNumber(this.pdBackOrderExecutionWOLE.getNextBOExecutionSequence(newBOE.getBackOrderWOLE().getID()));
		this.pdBackOrderExecutionWOLE.create(newBOE);
	}

	/**
	 * Requires the detail to have an ID and its line to carry a loaded header. A caller may pass
	 * its own BackOrderProcessing; with null, one is fetched. The replenishment line is raised
	 * first, its WOL is then raised on the back order, and the returned execution ID is linked to
	 * the detail.
	 */
	public void putChangedPurchaseOrderQuantityOnReplenishment(PurchaseOrderLineDetail pold, int qtyAdjustment, BackOrderProcessing backOrderProcessing)
	throws ServerArchipelException{
		PurchaseOrderLine pol = pold.getPurchaseOrderLine();
		PurchaseOrderHeader poh = pol.getPurchaseOrderHeader();

		StockRoom purchaseOrderStockroom;
		// shipTo 1 with a ship-to stockroom set sends the quantity to that stockroom; otherwise
		// the header's own stockroom is used.
		if(poh.getShipTo() == 1 && poh.getShipToStockroom() != null)
			purchaseOrderStockroom = poh.getShipToStockroom();
		else
			purchaseOrderStockroom = poh.getStockRoom();

		if(backOrderProcessing == null)
			backOrderProcessing = Main.getBean(BackOrderProcessing.class);

		WorkOrderLine wol = Main.getBean(WorkOrderReplenismentProcessing.class).increaseWorkOrderReplQtyForPO(purchaseOrderStockroom.getID(), pol.getProduct().getID(), pol.getSizeDefinition().getID(), qtyAdjustment);
		long boeID = backOrderProcessing.increaseBackOrderWOLForPOAndReplenishment(wol, qtyAdjustment, poh.getSupplier().getID(), poh.getPurchaseorderType(), purchaseOrderStockroom.getID());

		this.createBackOrderPurchaseOrderForLinkToWOL(pold.getID(), boeID);
	}

	/**
	 * Writes the row that records which back-order execution received this detail's quantity.
	 */
	private void createBackOrderPurchaseOrderForLinkToWOL(long poldID, long boeID) throws ServerArchipelException{
		BackOrderPurchaseOrderWOL borWol = new BackOrderPurchaseOrderWOL();
		borWol.setPurchaseOrderLineDetail(new PurchaseOrderLineDetail(poldID));
		borWol.setBackOrderExecutionWOL(new BackOrderExecutionWOL(boeID));
		pdBackOrderPurchaseOrderWOL.create(borWol);
	}

	/**
	 * Looks up the stock definition by the header stockroom, product, size, customer-owned flag
	 * and customer ID (-1 when there is no customer), creating one with limits of 0 to 99999 for
	 * new and used stock if none exists. It then adjusts the per-grade ordered quantity, unique or
	 * non-unique according to the line.
	 */
	private void processStockDefinitionAndReservation(PurchaseOrderLineDetail pold, int qtyCancelled) throws ServerArchipelException {
		PurchaseOrderLine pol = pold.getPurchaseOrderLine();
		StockDefinitionPerItem sdi = (StockDefinitionPerItem)pdStockDefinitionPerItem.getStockDefinitionPerItem(pol.getPurchaseOrderHeader().getStockRoom().getID(),
				pol.getProduct().getID(), pol.getSizeDefinition().getID(), pold.isCustomerOwned(), pold.getCustomerLink() != null ? pold.getCustomerLink().getID() : -1L);
		if(sdi == null){
			sdi = new StockDefinitionPerItem();
			sdi.setStockRoom(pol.getPurchaseOrderHeader().getStockRoom());
			sdi.setProduct(pol.getProduct());
			sdi.setSizeDefinition(pol.getSizeDefinition());
			if(pold.getCustomerLink() != null)
				sdi.setCustomer(new Customer(pold.getCustomerLink().getID()));
			else
				sdi.setCustomer(null);
			sdi.setCustomerOwned(pold.isCustomerOwned());
			sdi.setMinQtyNew(0L);
			sdi.setMaxQtyNew(99999L);
			sdi.setMinQtyUsed(0L);
			sdi.setMaxQtyUsed(99999L);
			sdi.setID(pdStockDefinitionPerItem.create(sdi));
		}

		StockReservationPerGrade srg = (StockReservationPerGrade) pdStockReservationPerGrade.getStockReservationPerGrade(sdi.getID(), pol.getQualityGrade().getID());
		if(srg == null){
			srg = new StockReservationPerGrade();
			srg.setStockDefinitionPerItem(sdi);
			srg.setQualityGrade(pol.getQualityGrade());
			srg.setQtyUniqueReserved(0L);
			srg.setQtyNonUniqueReserved(0L);
			srg.setQtyUniqueWithModifReserved(0L);
			srg.setQtyNonUnique(0L);
			srg.setQtyUniqueOrderedDirectIssue(0L);
			srg.setQtyNonUniqueOrderedDirectIssue(0L);
			// The detail already holds the new cancellation, so a new reservation starts at the
			// remaining open quantity, floored at 0. Example: ordered 10 and cancelled 4 gives 6.
			if(pol.isUniqueitem())
				srg.setQtyUniqueOrdered(pold.getQuantityOrdered() - pold.getQuantityCancelled() > 0 ? pold.getQuantityOrdered() - pold.getQuantityCancelled() : 0L);
			else
				srg.setQtyNonUniqueOrdered(pold.getQuantityOrdered() - pold.getQuantityCancelled() > 0 ? pold.getQuantityOrdered() - pold.getQuantityCancelled() : 0L);
			srg.setID(pdStockReservationPerGrade.create(srg));
		}else{
			// An existing reservation is lowered by the newly cancelled amount, never below 0.
			// Example: 5 ordered minus 8 cancelled gives 0.
			if(pol.isUniqueitem())
				srg.setQtyUniqueOrdered(srg.getQtyUniqueOrdered() - qtyCancelled > 0L ? srg.getQtyUniqueOrdered() - qtyCancelled : 0L);
			else
				srg.setQtyNonUniqueOrdered(srg.getQtyNonUniqueOrdered() - qtyCancelled > 0L ? srg.getQtyNonUniqueOrdered() - qtyCancelled : 0L);
			pdStockReservationPerGrade.store(srg);
		}
	}

	/**
	 * Finds the transfer lines of the internal order's stock transfer that match product, size,
	 * grade, customer and ownership. A line that has shipped more than the PO line still has open
	 * aborts with an error. In status "25" or "30", the cancelled amount is added to the rejected
	 * quantity.
	 */
	private void processStockTransfer(PurchaseOrderLineDetail pold, int qtyCancelled) throws ServerArchipelException {
		PurchaseOrderLine pol = pold.getPurchaseOrderLine();
		StockTransferHeader sth = new StockTransferHeader(pdStockTransferHeader.getStockTransferHeaderIDForInternalPO(pol.getPurchaseOrderHeader().getID()));
		SelectionCriteria sc = new SelectionCriteria();

		sc.addCondition("STOCKTRANSFERHEADER_ID", 1, String.valueOf(sth.getID()),                                                         9);
		sc.addCondition("PRODUCT_LINK_ID",        1, String.valueOf(pol.getProduct().getID()),                                            9);
		sc.addCondition("SIZEDEFINITION_LINK_ID", 1, String.valueOf(pol.getSizeDefinition().getID()),                                     9);
		sc.addCondition("QUALITYGRADE_ID",        1, String.valueOf(pol.getQualityGrade().getID()),                                       9);
		sc.addCondition("CUSTOMER_LINK_ID",       1, String.valueOf(pold.getCustomerLink() != null ? pold.getCustomerLink().getID() : -1L), 9);
		sc.addCondition("CUSTOMEROWNED",          1, String.valueOf(pold.isCustomerOwned() ? "Y" : "N"),                                  9);

		ArrayList<StockTransferLine> stlList = pdStockTransferLine.getCollection(sc);
		if(stlList != null && !stlList.isEmpty()){
			for(StockTransferLine stl: stlList){
				// Compares PO line totals with the shipped quantity, not detail totals. Example:
				// line ordered 20 and cancelled 8 leaves 12 open; shipped 15 throws.
				if(pol.getQuantityOrdered()-pol.getQuantityCancelled() < stl.getQtyShipped()){
					String error = res.getString("msgErrorQtyCancelled") + " " + String.valueOf(pol.getQuantityOrdered() - qtyCancelled) + " "
					+ res.getString("msgReasonCancelled") + " " + stl.getQtyShipped() + res.getString("msgItemsShipped");
					throw new ServerArchipelException(error);
				}else if(pol.getPurchaseOrderHeader().getStatus().getID() == appServerCache.getStatusID("PO", "25", session.getLocale()) ||
						pol.getPurchaseOrderHeader().getStatus().getID() == appServerCache.getStatusID("PO", "30", session.getLocale())){
					stl.setQtyRejected(stl.getQtyRejected() + qtyCancelled);
					pdStockTransferLine.store(stl);
				}
			}
		}else if(pol.getPurchaseOrderHeader().getStatus().getID() == appServerCache.getStatusID("PO", "25", session.getLocale()) ||
				pol.getPurchaseOrderHeader().getStatus().getID() == appServerCache.getStatusID("PO", "30", session.getLocale())){
			//check for any quality grades that might be in STL
			ArrayList<QualityGrade> higherQualityGrades = pdQualityGrade.getQualityGradesWithHigherPriority(pol.getQualityGrade().getPriority());
			if(higherQualityGrades != null && !higherQualityGrades.isEmpty()){
				// The exact-grade condition is swapped for one condition per higher-priority
				// grade, so lines booked under a better grade can take the rejection.
				SelectionCriteria.ConditionObject co = sc.getConditionForField("QUALITYGRADE_ID");
				sc.removeCondition(co);
				for(QualityGrade qualityGrade: higherQualityGrades){
					sc.addCondition("QUALITYGRADE_ID", 1, String.valueOf(qualityGrade.getID()), 10);
				}

				stlList = pdStockTransferLine.getCollection(sc);
				if(stlList != null && !stlList.isEmpty()){
					for(StockTransferLine stl: stlList){
						stl.setQtyRejected(stl.getQtyRejected() + qtyCancelled);
						pdStockTransferLine.store(stl);
					}
				}
			}
		}
	}

	/**
	 * For each line of the header, the details chosen by getPolDetailForAdjustingOnWORepl push any
	 * open quantity not yet on either execution type onto replenishment. Example: ordered 10,
	 * cancelled 1, 5 on WOL and 2 on WOLE pushes 2. Unlike create, no waiting-for-approval check
	 * is made here.
	 */
	public void putGeneratedDiffPurchaseOrderQuantityOnReplenishment(long purchaseOrderHeaderID) throws ServerArchipelException {
		PurchaseOrderHeader poh = new PurchaseOrderHeader(purchaseOrderHeaderID);
		pdPurchaseOrderHeader.loadInfo(poh);
		ArrayList<PurchaseOrderLine> polList = pdPurchaseOrderLine.getPurchaseOrderLineForPOH(purchaseOrderHeaderID);
		if(polList == null || polList.isEmpty())
			return;

		for(PurchaseOrderLine pol: polList){
			// The header is loaded once and shared, because the replenishment step reads its
			// stockroom, supplier and type.
			pol.setPurchaseOrderHeader(poh);
			List<PurchaseOrderLineDetail> polDetailList = pdPurchaseOrderLineDetail.getPolDetailForAdjustingOnWORepl(pol.getID());
			if(polDetailList == null)
				continue;

			for(PurchaseOrderLineDetail pold: polDetailList){
				int qtyDiff = pold.getQuantityOrdered() - pold.getQuantityCancelled() -
						pold.getQuantityOnBackOrderExecutionWOL() - pold.getQuantityOnBackOrderExecutionWOLE();
				if(qtyDiff > 0) {
					pold.setPurchaseOrderLine(pol);
					this.putChangedPurchaseOrderQuantityOnReplenishment(pold, qtyDiff, null);
				}
			}
		}
	}

	/**
	 * Returns the order to status "20", sets the maximum date and user -999 as cleared
	 * confirmation values, deletes any confirmation record, then stores the header. Lines are
	 * taken from the header object in memory, not reloaded, and each gets the same cleared values.
	 */
	public void unconfirmPurchaseOrder(PurchaseOrderHeader po) throws ServerArchipelException {
		long statusID = appServerCache.getStatusID("PO", "20", session.getLocale());
		po.setStatus(new Status(statusID));
		po.setConfirmDate(ABSDateUtils.getABSMaxDate());
		po.setConfirmedUser_id(-999L);
		POHeaderConfirmation pohc = pdPOHeaderConfirmation.getConfirmationForPOH(po.getID());
		if(pohc != null)
			pdPOHeaderConfirmation.remove(pohc.getID());
		pdPurchaseOrderHeader.storeInfo(po);

		List<PurchaseOrderLine> lines = po.getAllPurchaseOrderLines();
		if(lines == null || lines.isEmpty())
			return;

		for(PurchaseOrderLine pol: lines){
			pol.setConfirmedDate(ABSDateUtils.getABSMaxDate());
			pol.setConfirmationUser_id(-999L);
			pdPurchaseOrderLine.store(pol);
		}
	}

	/**
	 * Delivery days default to 1 when the line has no ordering terms or no delivery day; quantity
	 * is the line's open quantity.
	 */
	public AggSupplierPriceTerms getAggSupplierPriceTerm(PurchaseOrderLine pol) throws ServerArchipelException {
		int deliveryDays = (pol.getSupplierOrderingTerms() != null && pol.getSupplierOrderingTerms().getDeliveryDay() != null) ? pol.getSupplierOrderingTerms().getDeliveryDay().getDays() : 1;
		return getAggSupplierPriceTerm(deliveryDays, pol.getQuantityOrdered()-pol.getQuantityCancelled(), pol.getPrewashBySupplier(), pol.isUniqueitem(), pol.getAggSupplierProductSize());
	}

	/**
	 * Returns the first matching price term, or null when none match; which one is first depends
	 * on the query's order.
	 */
	public AggSupplierPriceTerms getAggSupplierPriceTerm(int deliveryDays, int quantity, int prewashBySupplier, boolean uniquelyCoded, AggSupplierProductSize supplierProductSize) throws ServerArchipelException {
		AggSupplierPriceTerms spt = null;
		SelectionCriteria sc = getSelectionCriteriaForPriceTerms(deliveryDays, quantity, prewashBySupplier, uniquelyCoded, supplierProductSize);
		List<AggSupplierPriceTerms> priceTerms = pdAggSupplierPriceTerms.getCollection(sc);
		if(priceTerms != null && !priceTerms.isEmpty())
			spt = priceTerms.get(0);
		return spt;
	}

	/**
	 * Adds the common filters, then the key for the size's price-terms level. A level other than
	 * 1, 2 or 3 adds no key, so the criteria are not narrowed to this product.
	 */
	public SelectionCriteria getSelectionCriteriaForPriceTerms(int deliveryDays, int quantity, int prewashBySupplier, boolean uniquelyCoded, AggSupplierProductSize supplierProductSize){
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("ORDERQUANTITYFORPURCHASING", 1, Boolean.valueOf(true), 9);
		sc.addCondition("onlyActive", 1, Boolean.valueOf(true), 9);

		sc.addCondition("DELIVERYDAYS", 1, Integer.valueOf(deliveryDays), 9);
		sc.addCondition("ORDERQUANTITY", 1, Integer.valueOf(quantity), 9);
		sc.addCondition("PREWASH", 1, Integer.valueOf(prewashBySupplier), 9);
		sc.addCondition("CODEUNIQUELY", 1, Integer.valueOf(uniquelyCoded ? 1 : 0), 9);

		// terms level: 3 = size, 2 = product, 1 = model
		if(supplierProductSize.getPriceTermsLevel() == 3)
			sc = getSelectionCriteriaForTermsSizeLevel(sc, supplierProductSize);

		// Product level keys on the supplier product's ordering-terms level, not a price level,
		// even for price terms.
		if(supplierProductSize.getPriceTermsLevel() == 2)
			sc = getSelectionCriteriaForTermsProductLevel(sc, supplierProductSize);

		if(supplierProductSize.getPriceTermsLevel() == 1)
			sc = getSelectionCriteriaForTermsModelLevel(sc, supplierProductSize);
		return sc;
	}

	/**
	 * Returns the first active ordering term for the size's ordering-terms level, or null.
	 */
	public AggSupplierOrderingTerms getAggSupplierOrderingTerm(AggSupplierProductSize supplierProductSize) throws ServerArchipelException {
		AggSupplierOrderingTerms sot = null;
		SelectionCriteria sc = Main.getBean(PurchaseOrderProcessing.class).getSelectionCriteriaForOrderingTerms(supplierProductSize);
		List<AggSupplierOrderingTerms> orderingTerms = pdAggSupplierOrderingTerms.getCollection(sc);
		if(orderingTerms != null && !orderingTerms.isEmpty())
			sot = orderingTerms.get(0);
		return sot;
	}

	/**
	 * A null size gives null criteria.
	 */
	private SelectionCriteria getSelectionCriteriaForOrderingTerms(AggSupplierProductSize supplierProductSize) {
		if(supplierProductSize == null)
			return null;

		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("onlyActive", 1, Boolean.valueOf(true), 9);
		if(supplierProductSize.getOrderTermsLevel() == 3)
			sc = getSelectionCriteriaForTermsSizeLevel(sc, supplierProductSize);

		if(supplierProductSize.getOrderTermsLevel() == 2)
			sc = getSelectionCriteriaForTermsProductLevel(sc, supplierProductSize);

		if(supplierProductSize.getOrderTermsLevel() == 1)
			sc = getSelectionCriteriaForTermsModelLevel(sc, supplierProductSize);
		return sc;
	}

	/**
	 * Keys on the size record ID, or -1 when there is no size.
	 */
	private SelectionCriteria getSelectionCriteriaForTermsSizeLevel(SelectionCriteria sc, AggSupplierProductSize supplierProductSize) {
		sc.addCondition("AGGSUPPLIERPRODUCTSIZE", 1,	Long.valueOf(supplierProductSize != null ? supplierProductSize.getID() : -1L), 9);
		return sc;
	}

	/**
	 * Picks the key from the supplier product's ordering-terms level: 1 uses the supplier model, 2
	 * uses the supplier product, and any other level adds nothing. Requires the size to have a
	 * supplier product, which is read without a null check.
	 */
	private SelectionCriteria getSelectionCriteriaForTermsProductLevel(SelectionCriteria sc, AggSupplierProductSize supplierProductSize) {
		if(supplierProductSize.getAggSupplierProduct().getOrderTermsLevel() == 1){
			SupplierModel supplierModel = getSupplierModel(supplierProductSize);
			sc.addCondition("SUPPLIERMODEL", 1, Long.valueOf(supplierModel != null ? supplierModel.getID() : -1L), 9);
		}else if(supplierProductSize.getAggSupplierProduct().getOrderTermsLevel() == 2){
			AggSupplierProduct supplierProduct = getAggSupplierProduct(supplierProductSize);
			sc.addCondition("AGGSUPPLIERPRODUCT", 1, Long.valueOf(supplierProduct != null ? supplierProduct.getID() : -1L), 9);
		}
		return sc;
	}

	/**
	 * Keys on the supplier model of the size's product, or -1 when there is none.
	 */
	private SelectionCriteria getSelectionCriteriaForTermsModelLevel(SelectionCriteria sc, AggSupplierProductSize supplierProductSize) {
		SupplierModel supplierModel = getSupplierModel(supplierProductSize);
		sc.addCondition("SUPPLIERMODEL", 1,	Long.valueOf(supplierModel != null ? supplierModel.getID() : -1L), 9);
		return sc;
	}

	/**
	 * Returns null when the size is null.
	 */
	private AggSupplierProduct getAggSupplierProduct(AggSupplierProductSize supplierProductSize) {
		AggSupplierProduct supplierProduct = null;
		if(supplierProductSize != null)
			supplierProduct = supplierProductSize.getAggSupplierProduct();
		return supplierProduct;
	}

	/**
	 * Returns null when the size or its supplier product is missing.
	 */
	private SupplierModel getSupplierModel(AggSupplierProductSize supplierProductSize) {
		SupplierModel supplierModel = null;
		if(supplierProductSize != null && supplierProductSize.getAggSupplierProduct() != null)
			supplierModel = supplierProductSize.getAggSupplierProduct().getSupplierModel();
		return supplierModel;
	}
}
