/*
 * Issues stock from a work order line and records its effects on unique items, stock, stock
 * transfer objects, receive history, pick lists and work order status. The main issueStockDelivery
 * method loads and locks the work order line (and its purchase order line when called from
 * receiving). It then builds a list of unique items: either one scanned by ID code, or ones newly
 * generated into stock, or both. It processes each item with a quantity of one, or, when the list
 * is empty, processes the whole quantity as non-unique stock. It finishes by raising the line's
 * filled quantity, updating pick-list counts when pick-list IDs are given, and recomputing the
 * work order status.
 */
package obvatia.bl.scan;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.PickListLine;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.ReceiveInStockHistory;
import obvatia.bl.garment.ReceiveItemsInStockProcessing;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SubstituteProduct;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.garment.IPDPickListLineOrigin;
import obvatia.dal.garment.IPDPurchaseOrderHeader;
import obvatia.dal.garment.IPDPurchaseOrderLine;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.garment.IPDReceiveInStockHistory;
import obvatia.dal.garment.IPDStockRoomLocation;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.garment.IssueFromSDOBackOrdersProcessing;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFixedInfo;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each bean lookup its own instance, so the session captured at construction
 * and the module flags belong to that instance only.
 */
@Service
@Scope(value = "prototype")
public class IssueStockDeliveryProcessing implements MethodObject {

	// global variable
	private Session						session					= ServerSessionMgr.getCurrentSession();

	@Autowired
	private ScanService scanService;
	// DAO
	@Autowired
	private IPDWorkOrder				pdWorkOrder;
	@Autowired
	private IPDWorkOrderLine			pdWorkOrderLine;
	@Autowired
	private IPDPurchaseOrderHeader		pdPurchaseOrderHeader;
	@Autowired
	private IPDPurchaseOrderLine		pdPurchaseOrderLine;
	@Autowired
	private IPDProduct					pdProduct;
	@Autowired
	private IPDQualityGrade				pdQualityGrade;
	@Autowired
	private IPDReasonCode				pdReasonCode;
	@Autowired
	private IPDReceiveInStockHistory	pdReceiveInStockHistory;
	@Autowired
	private IPDScan						pdScan;
	@Autowired
	private IPDUniqueItem				pdUniqueItem;
	@Autowired
	private IPDUniqueItemFixedInfo		pdUniqueItemFixedInfo;
	@Autowired
	private IPDPickListLineOrigin		pdPickListLineOrigin;
	@Autowired
	private IPDStockRoomLocation		pdStockRoomLocation;
	
	// global variables
	private boolean						hasTransferStock;
	/**
	 * Passed to the pick-list stock corrections in updatePickListIssuedQuantity.
	 */
	private boolean						hasHtsStockTransactions;

	@Autowired
	private AppServerCache				appServerCache;

	@Autowired
	private SystemSettingsAndModulesMgr	systemSettingsAndModulesMgr;

	/**
	 * Runs after injection, because systemSettingsAndModulesMgr is still null when field
	 * initializers run; the two module flags are read once per instance here.
	 */
	@PostConstruct
	private void initialize () {
		hasTransferStock = systemSettingsAndModulesMgr.hasModule (ABSModules.TRANSFERSTOCK);
		hasHtsStockTransactions = systemSettingsAndModulesMgr.hasModule (ABSModules.HTSSTOCKTRANSACTIONS);
	}

	/**
	 * Issue stock delivery based on the work order line, not issuing from back orders.
	 * 
	 * @param workOrderLineID
	 * @param workOrderID
	 * @param reasonCodeID
	 * @param calledFromReceiveItemsFromPO
	 * @return
	 */
	public long issueStockDelivery (long workOrderLineID, long workOrderID, long reasonCodeID, 
			long qualityGradeID, String idCode, int quantity, boolean calledFromReceiveItemsFromPO,
			SubstituteProduct substProduct, ArrayList<StockReservationPerGrade> reservations, boolean isGeneratedQty,
			long pickListId, long pickListLineOriginId, PickListLine pll, int reference, String referenceImmediateIssue)
			throws ServerArchipelException {

		// Delegates with issueFromBackOrders set to false, so stock is updated through
		// reservations or the work order, never through the back-order processing.
		return issueStockDelivery (workOrderLineID, workOrderID, reasonCodeID, qualityGradeID, idCode, quantity, calledFromReceiveItemsFromPO,
				substProduct, reservations, isGeneratedQty, pickListId, pickListLineOriginId, pll, reference, referenceImmediateIssue, false);
	}

	/**
	 * Issue stock delivery based on the work order line.
	 * 
	 * @param workOrderLineID
	 * @param workOrderID
	 * @param reasonCodeID
	 * @param calledFromReceiveItemsFromPO
	 * @param isGeneratedQty
	 * @param issueFromBackOrders
	 * @return
	 */
	public long issueStockDelivery (long workOrderLineID, long workOrderID, long reasonCodeID, long qualityGradeID, String idCode, int quantity,
			boolean calledFromReceiveItemsFromPO, SubstituteProduct substProduct,  ArrayList<StockReservationPerGrade> reservations,
			boolean isGeneratedQty, long pickListId, long pickListLineOriginId, PickListLine pll, int reference, String referenceImmediateIssue,
			boolean issueFromBackOrders)
			throws ServerArchipelException {


		// work order line
		WorkOrderLine workOrderLine;
		
		// local variables
		UniqueItem uniqueItem = null;
		// Deep copy taken before any update, so the pick-list corrections at the end see the item
		// as it was before this issue; it stays null unless an ID code was given.
		UniqueItem oldUniqueItem = null;
		SizeDefinition unfinishedSDef = null;
		Customer oldCustomerRelated = null;
		ArrayList<UniqueItem> uniqueItemsToProcess = new ArrayList<> ();

		// Reassigned per unique item, so after the loop it holds the value for the last item; in
		// the non-unique path it stays false.
		boolean fromModifiedStock = false;
		boolean oldCustomerOwned = false;
		// Pick-list handling applies only when both IDs are positive; with either at zero or below
		// the pick-list update is skipped.
		final boolean fromPLBasedIssue = pickListId > 0 && pickListLineOriginId > 0;
		// Stays -1 in the non-unique path; in the unique path it holds the ID of the item
		// currently in the loop.
		long uiID = -1;

		// Every ServerArchipelException raised below, including the cancellation check, is passed
		// to the handler and turns into a -1 return instead of propagating.
		try {
			// init work order
			WorkOrder workOrder = new WorkOrder(workOrderID);
			// set loaded info
			pdWorkOrder.loadInfo(workOrder);
			long statusID = workOrder.getStatus().getID();
			// Status code "40" of the "WO" set is resolved through the cache for the session
			// locale and compared by ID; a match stops the issue before anything is locked or
			// changed.
			if (statusID == appServerCache.getStatusID("WO","40",session.getLocale())) {
				throw new ServerArchipelException("Work order was set to cancelled!", "Work order was set to cancelled!");
			}
			
			// init work order line
			workOrderLine = new WorkOrderLine(workOrderLineID);
			// set loaded info
			pdWorkOrderLine.lockAndGetUpdateInfo(workOrderLine);
			// The line is locked before its info is loaded, so the filled quantity read here is
			// the one updateWorkOrderLine later increases and stores.
			pdWorkOrderLine.loadInfo(workOrderLine);
			// Attaching the already loaded work order lets later helpers read its processing stock
			// room, reason code, picked flag and origin without reloading.
			workOrderLine.setWorkOrder(workOrder);

			pdProduct.loadInfo(workOrderLine.getProduct());
			
			// set reason code
			ReasonCode reasonCode = new ReasonCode(reasonCodeID);
			pdReasonCode.loadInfo(reasonCode);

			// set quality grade
			QualityGrade grade = new QualityGrade(qualityGradeID);
			pdQualityGrade.loadInfo(grade);

			// is stockroom register picking
			final boolean isPickingStockDeliver = pdWorkOrder.isStockroomRegisterPickingFlag(workOrder.getID(), "REGISTERPICKINGFORSTOCKDELIVER");

			// if coming from receive items from po
			if (calledFromReceiveItemsFromPO) {
				// load and lock the purchase order line and its header
				loadPurchaseOrderLine(workOrderLine);
			}
			
			// if work order line is not linked to Purchase Order or the purchase order type is not 'external'
			if (workOrderLine.getPurchaseOrderLine() == null || workOrderLine.getPurchaseOrderLine().getPurchaseOrderHeader() == null || workOrderLine.getPurchaseOrderLine().getPurchaseOrderHeader().getOrdertype() != 0) {
				// The reference is kept only for a purchase order line whose header order type is
				// 0; in every other case, including no purchase order at all, later history and
				// stock calls receive null.
				referenceImmediateIssue = null;
			}
			
			// An empty string counts the same as null, so only a non-empty ID code selects a
			// scanned unique item.
			final boolean issueUnique = idCode != null && !"".equals(idCode);
			
			if (issueUnique) {
				// The scanned item is added to the list first; generated items, if any, are
				// appended after it.
				uniqueItem = scanService.getScanProcedures().getCurrentUniqueItem(idCode);
		        oldUniqueItem = uniqueItem.makeDeepCopy();
		        uniqueItemsToProcess.add(uniqueItem);
			}
			// Generated items are received into stock by generateUniqueItems and appended to the
			// list, which sends the generated quantity through the per-item loop below.
			if (isGeneratedQty) {
				generateUniqueItems(reasonCodeID, qualityGradeID, quantity, reservations, referenceImmediateIssue, uniqueItemsToProcess, 
					                workOrderLine, issueFromBackOrders);
			}
			// Each unique item counts as one piece: stock, back orders and transfer objects are
			// updated with quantity 1 per item.
			if (!uniqueItemsToProcess.isEmpty()) {
				for (UniqueItem ui : uniqueItemsToProcess) {
					uniqueItem = ui;
					uiID = uniqueItem.getID();
					oldCustomerOwned = uniqueItem.isCustomerOwned();
					oldCustomerRelated = uniqueItem.getRelatedCustomer();
					unfinishedSDef = uniqueItem.getSizeDefinition();
					// The pool record must be stored before the fixed info is adjusted, because
					// updateUniqueItemPoolFixedInfo works on the fixed info held by that pool
					// object.
					final UniqueItemPool uip = updateUniqueItemPool(uniqueItem);
					updateUniqueItemPoolFixedInfo(workOrderLine, uip);
					// Generated items get no scan record here; a scan is created only for the item
					// identified by its ID code.
					if (!isGeneratedQty) {
						createScan(workOrderLine, uip);
					}
					fromModifiedStock = takeUniqueItemFromModifiedStock(uniqueItem.getID());
					// Back-order issues bypass the passive-stock check and always pass quantity 1
					// with the item's ID.
					if (issueFromBackOrders) {
						Main.getBean(IssueFromSDOBackOrdersProcessing.class).updateStockForBackOrders(workOrderLine, 1, uniqueItem.getID(), fromModifiedStock, isGeneratedQty);
					} else {
						// Reservation and work-order stock is touched only for products that
						// record passive stock.
						if (workOrderLine.getProduct().isRecordPassiveStock()) {
							updateStockForReservations(workOrderLineID, workOrderID, reasonCodeID, qualityGradeID, calledFromReceiveItemsFromPO,
									substProduct, reservations, isGeneratedQty, referenceImmediateIssue, uniqueItem, unfinishedSDef,
									oldCustomerRelated, fromModifiedStock, oldCustomerOwned, fromPLBasedIssue, workOrderLine, isPickingStockDeliver);
						}
					}
					// The stock room location is cleared, and this store also persists the work
					// order, reason code and days-in-stock changes made earlier in
					// updateUniqueItemPoolFixedInfo.
					if (uip.getUniqueItemFixedInfo() != null) {
						uip.getUniqueItemFixedInfo().setStockRoomLocation(null);
						pdUniqueItemFixedInfo.storeInfo(uip.getUniqueItemFixedInfo());
					}

					// History is written per unique item, so receiving three generated items
					// creates three history rows.
					if (calledFromReceiveItemsFromPO) {
						createReceiveInStockHistoryUniqueItem (referenceImmediateIssue, uniqueItem, workOrderLine);
					}
					// Quantity 1 and the item's primary ID are passed, so transfer objects are
					// created or updated once per item.
					processStockTransferObjects(calledFromReceiveItemsFromPO, reservations, isGeneratedQty, uiID, workOrderLine, issueUnique, 1, uniqueItem.getPrimaryID(), issueFromBackOrders);
				}
			} else {
				// Non-unique path: the full quantity is handled in one call, with -1 as the item
				// ID and the generated flag forced to true for back orders.
				if (issueFromBackOrders) {
					Main.getBean(IssueFromSDOBackOrdersProcessing.class).updateStockForBackOrders(workOrderLine, quantity, -1, fromModifiedStock, true);
				} else {
					updateNonUniqueStockForReservations(quantity, workOrderLineID, workOrderID, reasonCodeID, qualityGradeID, calledFromReceiveItemsFromPO, substProduct, reservations, referenceImmediateIssue, oldCustomerOwned, fromPLBasedIssue, workOrderLine, isPickingStockDeliver, false);
				}
				if (calledFromReceiveItemsFromPO) {
					// One history row covers the whole quantity, unlike the per-item rows in the
					// unique path.
					createReceiveInStockHistoryNonUniqueItem(quantity, referenceImmediateIssue, workOrderLine, reasonCode, grade);
				}
				processStockTransferObjects(calledFromReceiveItemsFromPO, reservations, isGeneratedQty, uiID,
						workOrderLine, issueUnique, quantity, null, issueFromBackOrders);
			}
			// The line's filled quantity is raised by the quantity argument as passed, not by the
			// number of unique items processed.
			updateWorkOrderLine(quantity, workOrderLine);
			// Runs after the stock updates and uses the last item's modified-stock flag together
			// with the pre-issue copy of the scanned item.
			if (fromPLBasedIssue) {
				updatePickListIssuedQuantity(qualityGradeID, quantity, pickListId, pickListLineOriginId, pll, reference,
						oldUniqueItem, fromModifiedStock, workOrderLine);
			}
			// The result of the status recalculation for the work order is returned to the caller.
			return pdWorkOrder.updateWorkOrderStatus(workOrderLine.getWorkOrder().getID());

		} catch (ServerArchipelException ex) {
			// The handler receives the exception, and the caller sees -1 as the only sign of
			// failure.
			ExceptionHandlerServer.handle(ex);
			return -1L;
		}
	}

	private void updateStockForReservations (long workOrderLineID, long workOrderID, long reasonCodeID, long qualityGradeID, boolean calledFromReceiveItemsFromPO,
			SubstituteProduct substProduct, ArrayList<StockReservationPerGrade> reservations, boolean isGeneratedQty, String referenceImmediateIssue,
			UniqueItem uniqueItem, SizeDefinition unfinishedSDef, Customer oldCustomerRelated, boolean fromModifiedStock, boolean oldCustomerOwned,
			final boolean fromPLBasedIssue, WorkOrderLine workOrderLine, final boolean isPickingStockDeliver)
					throws ServerArchipelException {
		// Generated items go through the non-unique reservation update with quantity 1 and the
		// unique flag set, which caps each reservation's ordered quantity at 1; other items use
		// the unique-item stock update.
		if (isGeneratedQty) {
			updateNonUniqueStockForReservations (1, workOrderLineID, workOrderID, reasonCodeID, qualityGradeID, calledFromReceiveItemsFromPO,
					substProduct, reservations, referenceImmediateIssue, oldCustomerOwned, fromPLBasedIssue, workOrderLine, isPickingStockDeliver, true);
		} else {
			updateUniqueStockForReservations (workOrderLineID, workOrderID, reasonCodeID, qualityGradeID, calledFromReceiveItemsFromPO,
					substProduct, referenceImmediateIssue, uniqueItem, unfinishedSDef, oldCustomerRelated, fromModifiedStock, oldCustomerOwned,
					fromPLBasedIssue, workOrderLine);
		}
	}

	/**
	 * Builds one history row for a non-unique receipt. The stock room, customer and purchase order
	 * number are taken from the purchase order header, and the customer-owned flag is true exactly
	 * when that header has a customer.
	 */
	private void createReceiveInStockHistoryNonUniqueItem(int quantity, String referenceImmediateIssue, WorkOrderLine workOrderLine,
			final ReasonCode reasonCode, final QualityGrade grade) throws ServerArchipelException {
		ReceiveInStockHistory receiveInStockHistory = new ReceiveInStockHistory(session.getCurrentBusinessUnit(), workOrderLine.getPurchaseOrderLine().getPurchaseOrderHeader().getStockRoom(),
                reasonCode, workOrderLine.getPurchaseOrderLine().getPurchaseOrderHeader().getCustomer(),
                workOrderLine.getProduct(), workOrderLine.getSizeDefinition(), grade, (workOrderLine.getPurchaseOrderLine().getPurchaseOrderHeader().getCustomer() != null), 0,
                0, quantity, workOrderLine.getPurchaseOrderLine().getPurchaseOrderHeader().getPurchaseOrderNumber(), session.getWorkstationCode());
		// The reference left by the main method (null unless the order type is 0) is stored as the
		// supplier delivery note number.
		receiveInStockHistory.setSupplierDelNoteNumber(referenceImmediateIssue);
		receiveInStockHistory.setPurchaseOrderLine(workOrderLine.getPurchaseOrderLine());
		pdReceiveInStockHistory.create(receiveInStockHistory);
	}

	/**
	 * Adds the issued quantity to the filled quantity and stores the line; for example, 3 already
	 * filled plus 2 issued gives 5.
	 */
	private void updateWorkOrderLine(int quantity, WorkOrderLine workOrderLine) throws ServerArchipelException {
		workOrderLine.setQuantityFilled(workOrderLine.getQuantityFilled() + quantity);
		// The completion date is set to today only once getQuantityTODO reports nothing left (zero
		// or below); otherwise it is left as it was.
		if (workOrderLine.getQuantityTODO() <= 0) {
			workOrderLine.setCompletionDate (new java.sql.Date (System.currentTimeMillis()));
		}

		pdWorkOrderLine.storeInfo (workOrderLine);
	}

	/**
	 * Updates the issued quantity on the pick-list line origin, then creates stock corrections for
	 * the pick-list line using the work order's reason code and processing stock room.
	 */
	private void updatePickListIssuedQuantity(long qualityGradeID, int quantity,long pickListId, long pickListLineOriginId,
			PickListLine pll, int reference, UniqueItem oldUniqueItem, boolean fromModifiedStock,
			WorkOrderLine workOrderLine) throws ServerArchipelException {
		pdPickListLineOrigin.updatePLIssuedQuantityFromPLBasedIssue (quantity, pickListId, pickListLineOriginId, workOrderLine.getWorkOrder().getID());

		scanService.createStockCorrectionsForPL (pll, quantity, workOrderLine.getWorkOrder().getReasonCode().getID(), hasHtsStockTransactions,
				oldUniqueItem, workOrderLine.getWorkOrder().getProcessingStockRoom().getID(), qualityGradeID, fromModifiedStock, reference);
	}

	/**
	 * Chooses which transfer-object update applies. The create-or-store route needs the transfer
	 * stock module and is taken when the call does not come from receiving, or when the purchase
	 * order type is 0. The purchase-order route is taken when called from receiving with a
	 * purchase order line.
	 */
	private void processStockTransferObjects(boolean calledFromReceiveItemsFromPO, ArrayList<StockReservationPerGrade> reservations,
			boolean isGeneratedQty, long uiID, WorkOrderLine workOrderLine, boolean issueUnique, int quantity, String uiPrimaryID,
			boolean issueFromBackOrders) throws ServerArchipelException {
		// Uses getPurchaseorderType, a different getter from the getOrdertype check in the main
		// method; a missing line or header makes this false.
		final boolean isExternalPO = workOrderLine.getPurchaseOrderLine() != null && workOrderLine.getPurchaseOrderLine().getPurchaseOrderHeader() != null
				&& workOrderLine.getPurchaseOrderLine().getPurchaseOrderHeader().getPurchaseorderType() == 0;
		if (hasTransferStock && (!calledFromReceiveItemsFromPO || isExternalPO)) {
			// The work order line's requested grade is passed here, not the grade argument of the
			// issue.
			scanService.createOrStoreStockTransferObjects(workOrderLine, workOrderLine.getRequestedGrade().getID(), uiPrimaryID, quantity, uiID, reservations, issueFromBackOrders);
		}
		if (calledFromReceiveItemsFromPO && workOrderLine.getPurchaseOrderLine() != null) {
			// Stock and purchase order info are updated whenever called from receiving with a
			// purchase order line, even without the transfer stock module.
			scanService.updateStockAndPurchaseOrderInfo(false, workOrderLine, quantity, workOrderLine.getRequestedGrade().getID());
			if (hasTransferStock) {
				updateStockTransferObjectsInternalPO(workOrderLine.getRequestedGrade().getID(), isGeneratedQty, workOrderLine, issueUnique, quantity, uiPrimaryID);
			}
		}
	}

	/**
	 * Acts only when the purchase order header type is 1; type 0 was already handled through
	 * createOrStoreStockTransferObjects, and any other type updates no transfer objects at all.
	 */
	private void updateStockTransferObjectsInternalPO(long qualityGradeID,  boolean isGeneratedQty, WorkOrderLine workOrderLine,
			boolean issueUnique, int quantity, String uiPrimaryID) throws ServerArchipelException {
		if (workOrderLine.getPurchaseOrderLine() != null && workOrderLine.getPurchaseOrderLine().getPurchaseOrderHeader() != null) {
			final boolean isInternalPO = workOrderLine.getPurchaseOrderLine().getPurchaseOrderHeader().getPurchaseorderType() == 1;
			if (isInternalPO) {
				// The two flags are always opposites: isGenerate is true exactly when the issue is
				// neither a scanned nor a generated unique issue.
				final boolean forUnique = issueUnique || isGeneratedQty;
				final boolean isGenerate = !issueUnique && !isGeneratedQty;
				// -1 stands for "no customer" when the purchase order header has none.
				final long customerID = (workOrderLine.getPurchaseOrderLine().getPurchaseOrderHeader().getCustomer() != null) ?
						workOrderLine.getPurchaseOrderLine().getPurchaseOrderHeader().getCustomer().getID() : -1L;
				final long pohID = workOrderLine.getPurchaseOrderLine().getPurchaseOrderHeader().getID();
				scanService.updateStockTranferObjectsIssuePO (forUnique, isGenerate, uiPrimaryID, workOrderLine.getProduct().getID(),
						workOrderLine.getSizeDefinition().getID(), qualityGradeID, customerID, quantity, pohID);
			}
		}
	}

	/**
	 * The unique item builds its own history row from the user session, the purchase order line,
	 * the constant 0 and the reference.
	 */
	private void createReceiveInStockHistoryUniqueItem(String referenceImmediateIssue, UniqueItem uniqueItem, WorkOrderLine workOrderLine)
			throws ServerArchipelException {
		final ReceiveInStockHistory receiveInStockHistory = uniqueItem.makeReceiveInStockHistory (session.toUserSession(), workOrderLine.getPurchaseOrderLine(),
				0, referenceImmediateIssue);

		pdReceiveInStockHistory.create (receiveInStockHistory);

	}

	/**
	 * Delegates the unique-item stock and work-order update to the scan service.
	 */
	private void updateUniqueStockForReservations(long workOrderLineID, long workOrderID, long reasonCodeID,
			long qualityGradeID, boolean calledFromReceiveItemsFromPO, SubstituteProduct substProduct,
			String referenceImmediateIssue, UniqueItem uniqueItem, SizeDefinition unfinishedSDef,
			Customer oldCustomerRelated, boolean fromModifiedStock, boolean oldCustomerOwned,
			final boolean fromPLBasedIssue, WorkOrderLine workOrderLine) throws ServerArchipelException {
		final ArrayList<Integer> possibleStatuses = new ArrayList<> ();
		possibleStatuses.add (Integer.valueOf(30));
		possibleStatuses.add (Integer.valueOf(50));
		// The flag passed on is true when the DAO check for this line with statuses 30 and 50
		// returns false.
		final boolean isWorkOrderLineLinkedToPickList = !pdWorkOrderLine.isWorkOrderLineLinkedToPickList (workOrderLineID, possibleStatuses);
		// -1 is passed unless the call comes from receiving and the line has a purchase order
		// line.
		final long purchaseOrderLineID = (calledFromReceiveItemsFromPO && workOrderLine.getPurchaseOrderLine() != null) ? workOrderLine.getPurchaseOrderLine().getID() : -1;

		// Passes the item's current fixed-info grade alongside the requested grade, so the service
		// can tell from which grade the item leaves and into which it is issued.
		scanService.updateUniqueStockWO(uniqueItem, unfinishedSDef, fromModifiedStock,
				uniqueItem.getUniqueItemFixedInfo().getQualityGrade().getID(), workOrderLineID, oldCustomerOwned,
				oldCustomerRelated, qualityGradeID, workOrderID, calledFromReceiveItemsFromPO, substProduct, reasonCodeID,
				purchaseOrderLineID, false, uniqueItem.getProduct(), isWorkOrderLineLinkedToPickList,
				fromPLBasedIssue, referenceImmediateIssue);
	}

	/**
	 * Does nothing unless the product records passive stock and no substitute product is given.
	 */
	private void updateNonUniqueStockForReservations (int quantity, long workOrderLineID, long workOrderID, long reasonCodeID, long qualityGradeID,
			boolean calledFromReceiveItemsFromPO, SubstituteProduct substProduct, ArrayList<StockReservationPerGrade> reservations,
			String referenceImmediateIssue, boolean oldCustomerOwned, boolean fromPLBasedIssue, WorkOrderLine workOrderLine,
			final boolean isPickingStockDeliver, boolean issueUnique)
					throws ServerArchipelException {
		if (workOrderLine.getProduct().isRecordPassiveStock() && substProduct == null) {
			// Unlike the unique path, this ID is passed whenever the line has a purchase order
			// line, whether or not the call comes from receiving.
			long purchaseOrderLineID = (workOrderLine.getPurchaseOrderLine() != null) ? workOrderLine.getPurchaseOrderLine().getID() : -1;
			if (reservations != null && !reservations.isEmpty ()) {
				// For a generated unique item, each reservation ordering more than one is capped
				// at 1. This changes the reservation objects themselves, so later calls in the
				// same issue see the capped values.
				if (issueUnique) {
					for (StockReservationPerGrade srgCrt : reservations) {
						if (srgCrt.getQtyNonUniqueOrdered() > 1) {
							srgCrt.setQtyNonUniqueOrdered(1);
						}
					}
				}
				// With reservations, stock and reservations are updated together; the picking flag
				// is inverted, so register-picking work orders pass false.
				scanService.updateNonUniqueStockWOAndReservations (quantity, workOrderLineID, workOrderID, oldCustomerOwned, calledFromReceiveItemsFromPO,
						reasonCodeID, purchaseOrderLineID, reservations, !isPickingStockDeliver, 0, fromPLBasedIssue, referenceImmediateIssue);
			} else {
				// Without reservations, only work-order stock is updated, for the given quality
				// grade.
				scanService.updateNonUniqueStockWO (quantity, workOrderLineID, workOrderID, oldCustomerOwned, calledFromReceiveItemsFromPO,
						reasonCodeID, purchaseOrderLineID, !isPickingStockDeliver, 0, qualityGradeID, fromPLBasedIssue, referenceImmediateIssue);
			}
		}
	}

	/**
	 * Returns true as soon as any non-null modification of the item is not a standard size; a null
	 * or empty list gives false.
	 */
	private boolean takeUniqueItemFromModifiedStock(long uniqueItemID) throws ServerArchipelException {
		boolean fromModifiedStock = false;
		// the item comes from modified stock if any of its modifications is not a standard size
		final ArrayList<UniqueItemModification> modificatons = pdUniqueItem.loadAllModifications(uniqueItemID);
		if (modificatons != null && !modificatons.isEmpty()) {
			for (final UniqueItemModification m : modificatons) {
				// The loop runs through every entry, but once the flag is set it never changes
				// back.
				if (m != null && !m.isStockWithStandardSize() && !fromModifiedStock) {
					fromModifiedStock = true;
				}
			}
		}
		return fromModifiedStock;
	}

	/**
	 * Records a scan for the scanned item, built by the pool object with code 409.
	 */
	private void createScan(WorkOrderLine workOrderLine, UniqueItemPool uip) throws ServerArchipelException {
		final Scan scan = uip.makeScan(session.toUserSession(), 409L);
		// Secondary ID, wearer, distribution point and issue date are cleared; only the reason
		// code of the work order line is set.
		scan.setSecondaryID (null);
		scan.setWearerEmploymentLink (null);
		scan.setDistributionPointLink (null);
		scan.setIssueDate (null);
		scan.setReasonCode (workOrderLine.getReasonCode());
		pdScan.create(scan);
	}

	/**
	 * Without fixed info nothing changes; otherwise it only updates the object in memory, and the
	 * store happens later in the main loop.
	 */
	private void updateUniqueItemPoolFixedInfo(WorkOrderLine workOrderLine, UniqueItemPool uip) {
		if (uip.getUniqueItemFixedInfo() == null) {
			return;
		}
		// Example: 10 previous days in stock, plus 4 from the helper between the last on-stock
		// date and today, gives 14.
		java.sql.Date cDate = new java.sql.Date (System.currentTimeMillis());
		uip.getUniqueItemFixedInfo().setIssuedByWorkOrder(workOrderLine.getWorkOrder());
		uip.getUniqueItemFixedInfo().setReasonCode(workOrderLine.getReasonCode());
		// update days in stock prev
		uip.getUniqueItemFixedInfo().setDaysInStockPrevious(uip.getUniqueItemFixedInfo().getDaysInStockPrevious() + ABSDateUtils.getNoDaysInBetween (uip.getUniqueItemFixedInfo().getLastOnStockDate(), cDate));
	}

	/**
	 * Moves the item to status "35" of the "UI" set and stay (1, 26) from the cache, keeping the
	 * previous status and stay on the pool object; it then stores it and returns it for the
	 * fixed-info update and the scan.
	 */
	private UniqueItemPool updateUniqueItemPool(UniqueItem uniqueItem) throws ServerArchipelException {

		final Timestamp currentTimestamp = new Timestamp (System.currentTimeMillis ());
		final java.sql.Date currentDate = new java.sql.Date (System.currentTimeMillis());
		final UniqueItemPool uip = new UniqueItemPool (uniqueItem);
		uip.setPrevStatus(uniqueItem.getStatus());
		uip.setStatus(new Status(appServerCache.getStatusID("UI","35", session.getLocale())));
		uip.setStatusChangeDate(currentTimestamp);
		uip.setPrevStay(uniqueItem.getStay());
		uip.setStay(new Stay(appServerCache.getStayID(1, 26, session.getLocale())));
		uip.setStayChangeDate(currentTimestamp);
		// Pool item and start-rent values are reset to 0 for every issued item.
		uip.setPoolItem(0);
		uip.setStartRentFrom(0);
		uip.setLastScanDate(currentTimestamp);
		uip.setItemInfoUpdateDate(currentDate);
		pdUniqueItem.storeInfo (uip);
		return uip;
	}

	/**
	 * Receives the quantity as new unique items into one stock room location and appends the
	 * created items to the caller's list; it throws when no location can be found.
	 */
	private void generateUniqueItems(long reasonCodeID, long qualityGradeID, int quantity,
			ArrayList<StockReservationPerGrade> reservations, String referenceImmediateIssue,
			ArrayList<UniqueItem> uniqueItemsToProcess, WorkOrderLine workOrderLine, boolean issueFromBackOrders)
					throws ServerArchipelException {

		ArrayList<PrintQueue> pqList;
		ArrayList<Long> stockRoomLocations = new ArrayList<> ();
		Map<Long, Integer> stockRoomLocationQuantityMap = new HashMap<> ();
		QualityGrade quality = new QualityGrade (qualityGradeID);
		pdQualityGrade.loadInfo (quality);
		// -1 is passed on when the work order has no processing stock room.
		long processingStockroomID = (workOrderLine.getWorkOrder().getProcessingStockRoom() != null) ? workOrderLine.getWorkOrder().getProcessingStockRoom().getID() : -1;
		// The first location of each reservation is collected; the later branches are tried only
		// when there are no reservations.
		if (reservations != null && !reservations.isEmpty ()) {
			for (StockReservationPerGrade srg : reservations) {
				stockRoomLocations.add(srg.getFirstLocation().getID());
			}
		} else {
			// For back orders, the processing stock room's check-in location is used; otherwise
			// picked locations are used only when the work order is marked as picked.
			if (issueFromBackOrders) {
				stockRoomLocations.add(pdStockRoomLocation.getCheckInStockRoomLocation(processingStockroomID));
			}
			else if (workOrderLine.getWorkOrder().isWorkOrderPicked()) {
				stockRoomLocations = pdWorkOrder.getPickedLocationsForWorkOrder (workOrderLine.getWorkOrder().getID(), workOrderLine.getWorkOrder().getOrigin());
			}
		}

		// The check covers a null result from the picked-locations query too.
		if (stockRoomLocations != null && !stockRoomLocations.isEmpty ()) {
			// Only the first location is used and it gets the whole quantity; for example,
			// quantity 4 with locations A and B gives {A: 4}.
			stockRoomLocationQuantityMap.put(stockRoomLocations.get(0), quantity);
			pqList = Main.getBean (ReceiveItemsInStockProcessing.class).receiveItemIntoStockUniqueWhenNoPO(true, null, -1, processingStockroomID,
					workOrderLine.getProduct().getID(), workOrderLine.getSizeDefinition().getID(), qualityGradeID,
					0, 0, reasonCodeID, false,
					-1, stockRoomLocationQuantityMap, false, null, null, null, null, 0L, 409L, referenceImmediateIssue, -1, null);

			// The created unique items are taken from the returned print queue entries, in their
			// order.
			uniqueItemsToProcess.addAll(pqList.stream().map(pq -> pq.getUniqueItem()).collect(Collectors.toList()));
		} else {
			final ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res", session.getLocale());
			// The message comes from the server resource bundle for the session locale.
			throw new ServerArchipelException(res.getString("msgNoLocations"), "");
		}
	}


	/**
	 * Without a purchase order line, nothing is loaded or locked.
	 */
	private void loadPurchaseOrderLine (WorkOrderLine workOrderLine) throws ServerArchipelException {
		if (workOrderLine.getPurchaseOrderLine() == null) {
			return;
		}
		pdPurchaseOrderLine.loadInfo (workOrderLine.getPurchaseOrderLine());
		pdPurchaseOrderHeader.loadInfo (workOrderLine.getPurchaseOrderLine().getPurchaseOrderHeader());
		// The line and its header are locked after loading, in that order, so they stay locked for
		// the rest of the issue.
		pdPurchaseOrderLine.lockAndGetUpdateInfo (workOrderLine.getPurchaseOrderLine());
		pdPurchaseOrderHeader.lockAndGetUpdateInfo (workOrderLine.getPurchaseOrderLine().getPurchaseOrderHeader());
	}
}
