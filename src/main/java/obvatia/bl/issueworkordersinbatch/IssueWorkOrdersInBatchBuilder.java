/*
 * Turns work order lines into unsaved unique items for batch issuing, and then into the
 * issue-history and delivery-scan records for those items. For items tied to wearers,
 * getUniqueItemNonPoolPerWO builds one template item from the first line, looks up purchase info,
 * and copies the template per line, filling in the business unit, product-list settings, wearer
 * inventory and fixed info. getQuantityAndUniqueItemPoolPerWO does the same for pool items, which
 * carry the work order's customer and distribution point instead of a wearer. Each of these
 * results maps an item to its quantity and gives the items temporary IDs counting up from zero.
 * The history and scan builders take a list of such items, build one shared record from the first
 * item and the current session, and copy it per item. Business units are cached per customer
 * within a single call.
 */
package obvatia.bl.issueworkordersinbatch;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DeliveryPointLink;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.StockQuantity;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.product.Supplier;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.scan.DeliveryScan;
import obvatia.bl.scan.IssueHistory;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.ScanService;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.wof.WOFUtils;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dal.product.IPDWashingProcess;
import obvatia.dal.scan.IPDUniqueItemFixedInfo;
import obvatia.dto.issueworkordersinbatch.DTOAssignWOSelection;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * Builds the unique items, issue histories and delivery scans used when issuing work orders in batch.
 */
@Service
public class IssueWorkOrdersInBatchBuilder implements MethodObject {

	/**
	 * Supplies the stay and status IDs, looked up by code pairs with the default locale.
	 */
	private AppServerCache appServerCache;
	private IPDProductListPerCustomer pdProductListPerCustomer;
	private IPDReasonCode pdReasonCode;
	private IPDProduct pdProduct;
	private ScanService scanService;
	private IPDCustomerActivities pdCustomerActivities;
	private IPDWearerInventory pdWearerInventory;
	private IPDBusinessUnit pdBusinessUnit;
	private IPDWashingProcess pdWashingProcess;	
	private IPDSizeDefinition pdSizeDefinition;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	/**
	 * Purchase-info lookups that receive the fixed-info object of the template item.
	 */
	private IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;
	/**
	 * Returns purchase info keyed by work order line ID.
	 */
	private IPDWorkOrderLine pdWorkOrderLine;
	
	
	/**
	 * Builds the template that every wearer item in a batch is copied from, using only this line's
	 * product, size and finishing method. The quality grade is set last because fillPurchaseInfo
	 * reads it from the template's fixed info.
	 */
	private UniqueItem buildGenericUniqueItemNonPool(WorkOrderLine wol, DTOAssignWOSelection selection) throws ServerArchipelException {
		// One timestamp is shared by the stay, scan and status change dates, so they match
		// exactly.
		Timestamp currentTimestamp = Timestamp.valueOf(LocalDateTime.now());
		Date currentDate = Date.valueOf(LocalDate.now());

		UniqueItem ui = new UniqueItemNonPool();
		ui.setProduct(wol.getProduct());
		ui.setSizeDefinition(wol.getSizeDefinition());
		// Loads every description of the size onto the line's own size definition object, so the
		// line sees the change as well.
		ui.getSizeDefinition().setAllDescriptions(pdSizeDefinition.getAllDescriptions(ui.getSizeDefinition().getID()));
		ui.setFinishingMethod(wol.getFinishingMethod());
		ui.setIdCodeSequenceNumber(1);
		ui.setStay(new Stay(appServerCache.getStayID(1, 10, Locale.getDefault())));
		ui.setStayChangeDate(currentTimestamp);
		ui.setLastScanDate(currentTimestamp);
		ui.setItemInfoUpdateDate(currentDate);
		// Pool items use 2 here, and buildUniqueItemPool uses 1.
		ui.setPoolItem(2);
		ui.setDeliveryFromStock(selection.getIssue() == 2); // issue from stock
		long statusUniqueItemInCircID = appServerCache.getStatusID("UI", "20", Locale.getDefault());
		long statusUniqueItemAssignedID = appServerCache.getStatusID("UI", "30", Locale.getDefault());
		// Start-rent values 1 and 5 choose the "20" status. Any other value chooses "30", which
		// fillUniqueItemNonPoolFixedInfo later compares against to decide whether the item counts
		// as assigned.
		boolean shouldSetUIStatusToInCirculation = (selection.getStartRent() == 1 || selection.getStartRent() == 5);
		ui.setStatus(shouldSetUIStatusToInCirculation ? new Status(statusUniqueItemInCircID)
				: new Status(statusUniqueItemAssignedID));
		ui.setStatusChangeDate(currentTimestamp);

		// On delivery the stay from code 10 becomes the previous stay and code 20 becomes current.
		// Delivery also overrides the from-stock flag set above, so a delivered item is never
		// marked as delivered from stock.
		if (selection.getDelivery() == 1) { // Delivery
			ui.setPrevStay(ui.getStay());
			ui.setStay(new Stay(appServerCache.getStayID(1, 20, Locale.getDefault())));
			ui.setLastOutScanDate(currentTimestamp);
			ui.setDeliveryFromStock(false);
		}

		UniqueItemFixedInfo uifi = new UniqueItemFixedInfo();
		ui.setUniqueItemFixedInfo(uifi);
		ui.getUniqueItemFixedInfo().setQualityGrade(selection.getIssuedQualityGrade());
		return ui;
	}

	/**
	 * Gets unique item info for the wearer.
	 */

	public Map<UniqueItemNonPool, Integer> getUniqueItemNonPoolPerWO(Map<WorkOrderLine, Integer> issuedQtyPerWorkOrderLineMap, DTOAssignWOSelection selection) throws ServerArchipelException {
		Map<UniqueItemNonPool, Integer> genUniqueItems = new HashMap<>();
		// The template, and with it the product and size for the purchase-info lookup, come from
		// whichever line the map yields first.
		WorkOrderLine firstWol = issuedQtyPerWorkOrderLineMap.entrySet().iterator().next().getKey();
		List<WorkOrderLine> workOrderLines = issuedQtyPerWorkOrderLineMap.entrySet().stream().map(e -> e.getKey()).collect(Collectors.toList());
		UniqueItem ui = buildGenericUniqueItemNonPool(firstWol, selection);
		// Runs before the loop, so any purchase info the lookup writes into the template's fixed
		// info is present when each item copies that fixed info.
		Map<Long,DTOPurchaseInfo> purchaseInfoForWOL = fillPurchaseInfo(workOrderLines, selection, ui); 
		Map<Long, BusinessUnit> processingBUPerCustomer = new HashMap<>();
		Map<Long, ProductListPerCustomer> plpcPerCustomer = new HashMap<>();
		//Fill the wearer inventory ID per work order line.
		Map<Long, Long> invetoryPerWolMap = pdWearerInventory.getWearerInventoryPerWorOrderLine(issuedQtyPerWorkOrderLineMap.keySet().stream().map(wol -> wol.getID()).collect(Collectors.toList()));
		List<WashingProcess> washProcessList = pdWashingProcess.getWashingProcessInfoForLabels();
		long dummyId = 0; //used as a marker to differentiate the uniqueItems
		for (Map.Entry<WorkOrderLine, Integer> qtyPerWol : issuedQtyPerWorkOrderLineMap.entrySet()) {
			// Each item starts from the template and then gets its own fixed info object, which
			// the per-line fill steps below write into.
			UniqueItemNonPool uniqueItem = new UniqueItemNonPool(ui);
			uniqueItem.setUniqueItemFixedInfo((UniqueItemFixedInfo) ui.getUniqueItemFixedInfo().makeCopy());
			uniqueItem.setID(dummyId++);
			WorkOrderLine wol = qtyPerWol.getKey();
			WorkOrder wo = wol.getWorkOrder();
			long customerID = wo.getWearerEmployment().getWearer().getCustomer().getID();
			// Looked up with the template's product, and cached by customer only, so the first
			// line of each customer decides the unit for all of that customer's lines.
			uniqueItem.setBusinessUnit(getProcessBusinessUnit(processingBUPerCustomer, uniqueItem.getProduct().getID(), customerID));
			uniqueItem.setStartRentFrom(selection.getStartRent());
			// Also cached by customer, so later lines of the same customer reuse the product list
			// found for that customer's first line, even when their product or size differs.
			ProductListPerCustomer plpc = getPLPCForUniqueItem(plpcPerCustomer, wol, customerID);
			if (plpc != null && plpc.getWashProcess() != null) {
				// Takes the first entry whose ID equals the product list's wash process ID, from
				// the list loaded once before the loop.
				WashingProcess wsp = washProcessList.stream().filter(w -> w.getID() == plpc.getWashProcess().getID()).collect(Collectors.toList()).get(0);
				// The item gets its own copy of the template's product, so the washing process stays
				// with this item and is not seen by the items built in other iterations.
				uniqueItem.setProduct((Product) uniqueItem.getProduct().makeCopy());
				uniqueItem.getProduct().setWashingProcess(wsp);
			}
			// Must come before fillUniqueItemNonPoolInfo, which reads this inventory ID to get the
			// next garment sequence number.
			uniqueItem.setWearerInventory(new WearerInventory(invetoryPerWolMap.get(wol.getID()))); //Only the ID is used, it's not copied.
			fillUniqueItemNonPoolInfo(uniqueItem, wol, plpc);
			// Runs after the status is copied from the template, because the issue dates depend on
			// whether that status is the "30" one.
			fillUniqueItemNonPoolFixedInfo(uniqueItem, wol, plpc, purchaseInfoForWOL, selection);
			genUniqueItems.put(uniqueItem, qtyPerWol.getValue());
		}
		return genUniqueItems;
	}

	/*
	 * Retrieve the ProductListPerCustomer of the unique item and cache it per customer; returns null when it can't be loaded.
	 */
	private ProductListPerCustomer getPLPCForUniqueItem(Map<Long, ProductListPerCustomer> plpcPerCustomer, WorkOrderLine wol, long customerID) {
		// computeIfAbsent stores nothing when the loader returns null, so a customer whose lookup
		// failed is tried again on that customer's next line.
		return plpcPerCustomer.computeIfAbsent(customerID, plpc -> {
			try {
				// The lookup is dated today and keyed by the customer and by this line's product,
				// size and finishing method.
				return pdProductListPerCustomer.getProductListPerCustomer(java.sql.Date.valueOf(LocalDate.now()), customerID, wol.getProduct().getID(), wol.getSizeDefinition().getID(), wol.getFinishingMethod().getID());
			} catch (ServerArchipelException e) {
				return null;
			}
		});
	}

	/**
	 * Fills the per-line purchase, rent and issue data into the item's own fixed info, using the
	 * status set earlier to pick the issue date.
	 */
	private void fillUniqueItemNonPoolFixedInfo(UniqueItemNonPool uniqueItem, WorkOrderLine wol, ProductListPerCustomer plpc,
			Map<Long, DTOPurchaseInfo> purchaseInfoForWOL, DTOAssignWOSelection selection) throws ServerArchipelException {
		WorkOrder wo = wol.getWorkOrder();
		Date startDateFullRent = selection.getStartDateRent();
		uniqueItem.getUniqueItemFixedInfo().setPurchaseDate(java.sql.Date.valueOf(LocalDate.now()));
		// An end date given in the selection wins; without one, WOFUtils derives it from the item,
		// the product list (which may be null) and the rent start date.
		uniqueItem.getUniqueItemFixedInfo().setEndDateFullRent(selection.getEndDateRent() != null ? selection.getEndDateRent()
				: Main.getBean(WOFUtils.class).getUniqueItemEndFullRentDate(uniqueItem, plpc, startDateFullRent));
		uniqueItem.getUniqueItemFixedInfo().setLossChargeInvoiceLine(new InvoiceLineProduct(0L));
		uniqueItem.getUniqueItemFixedInfo().setLossChargeDate(null);
		boolean isUniqueItemAssigned = (uniqueItem.getStatus().getID() == this.appServerCache.getStatusID("UI", "30", Locale.getDefault()));
		// First and last issue dates come from the same call with the same arguments, so a new
		// item starts with both dates equal.
		uniqueItem.getUniqueItemFixedInfo().setFirstIssueDate(Main.getBean(WOFUtils.class).calculateIssueDate(isUniqueItemAssigned, selection.getStartRent(), startDateFullRent));
		uniqueItem.getUniqueItemFixedInfo().setLastIssueDate(Main.getBean(WOFUtils.class).calculateIssueDate(isUniqueItemAssigned, selection.getStartRent(), startDateFullRent));
		uniqueItem.getUniqueItemFixedInfo().setIssuedByWorkOrder(wo);
		uniqueItem.getUniqueItemFixedInfo().setReasonCode(wol.getReasonCode());
		uniqueItem.getUniqueItemFixedInfo().setNumberOfIssues(1);
		//Use the purchase info of the workorder line if there is one.
		if(purchaseInfoForWOL != null && purchaseInfoForWOL.get(wol.getID()) != null) {
			uniqueItem.getUniqueItemFixedInfo().setSupplier(new Supplier(purchaseInfoForWOL.get(wol.getID()).getSupplierId()));
			uniqueItem.getUniqueItemFixedInfo().setCurrency(new Currency(purchaseInfoForWOL.get(wol.getID()).getCurrencyId()));
			uniqueItem.getUniqueItemFixedInfo().setPurchasePrice(purchaseInfoForWOL.get(wol.getID()).getPrice());
			uniqueItem.getUniqueItemFixedInfo().setPurchaseOrderLine(new PurchaseOrderLine(purchaseInfoForWOL.get(wol.getID()).getPurchaseOrderLineId()));
		}
	}

	/**
	 * Sets ownership, related customer, free-garment flag, employment and sequence number, and
	 * expects the wearer inventory to be set already.
	 */
	private void fillUniqueItemNonPoolInfo(UniqueItemNonPool uniqueItem, WorkOrderLine wol, ProductListPerCustomer plpc) throws ServerArchipelException {
		WearerEmployment wearerEmployment = wol.getWorkOrder().getWearerEmployment();
		// An item is customer-owned when the product list sells automatically, or when the reason
		// code's inventory trigger is 9. This is set first because getRelatedCustomer uses it.
		uniqueItem.setCustomerOwned((plpc != null && plpc.isAutomaticSales())
				|| this.pdReasonCode.getInventoryTrigger(wol.getReasonCode().getID()) == 9);
		uniqueItem.setRelatedCustomer(getRelatedCustomer(wearerEmployment, plpc, uniqueItem.isCustomerOwned()));
		// A second trigger lookup for the same reason code: trigger 5 marks the garment as a free
		// extra, which later sets its issue status to 1.
		uniqueItem.setFreeExtraGarment(this.pdReasonCode.getInventoryTrigger(wol.getReasonCode().getID()) == 5);
		uniqueItem.setWearerEmployment(wearerEmployment);
		// The next sequence number is taken per wearer inventory. Lines that share an inventory
		// each get a number from their own call.
		uniqueItem.setGarmentSequenceNumber(this.scanService.getNextSequenceWI(uniqueItem.getWearerInventory().getID()));
	}
	
	/**
	 * The pool version of the fixed-info fill. It uses today for the purchase and issue dates
	 * instead of the rent logic, and a default maximum date when the selection gives no end date.
	 */
	public void fillUniquePoolItemFixedInfo(UniqueItemPool uniqueItem, WorkOrderLine wol, DTOAssignWOSelection selection, Map<Long, DTOPurchaseInfo> purchaseInfoForWOL) {
		uniqueItem.getUniqueItemFixedInfo().setQualityGrade(selection.getIssuedQualityGrade());
		uniqueItem.getUniqueItemFixedInfo().setPurchaseDate(java.sql.Date.valueOf(LocalDate.now()));
		uniqueItem.getUniqueItemFixedInfo().setEndDateFullRent(selection.getEndDateRent() == null ? ABSDateUtils.getABSMaxDate() : selection.getEndDateRent());
		uniqueItem.getUniqueItemFixedInfo().setFirstIssueDate(java.sql.Date.valueOf(LocalDate.now()));
		uniqueItem.getUniqueItemFixedInfo().setLastIssueDate(java.sql.Date.valueOf(LocalDate.now()));
		uniqueItem.getUniqueItemFixedInfo().setIssuedByWorkOrder(wol.getWorkOrder());
		uniqueItem.getUniqueItemFixedInfo().setReasonCode(wol.getReasonCode());
		uniqueItem.getUniqueItemFixedInfo().setNumberOfIssues(1);
		//Use the purchase info of the workorder line if there is one.
		if(purchaseInfoForWOL != null && purchaseInfoForWOL.get(wol.getID()) != null) {
			uniqueItem.getUniqueItemFixedInfo().setSupplier(new Supplier(purchaseInfoForWOL.get(wol.getID()).getSupplierId()));
			uniqueItem.getUniqueItemFixedInfo().setCurrency(new Currency(purchaseInfoForWOL.get(wol.getID()).getCurrencyId()));
			uniqueItem.getUniqueItemFixedInfo().setPurchasePrice(purchaseInfoForWOL.get(wol.getID()).getPrice());
			uniqueItem.getUniqueItemFixedInfo().setPurchaseOrderLine(new PurchaseOrderLine(purchaseInfoForWOL.get(wol.getID()).getPurchaseOrderLineId()));
		}
	}	

	/**
	 * Loads purchase info for the FIFO-valued case into the item's fixed info. Issue value 1 uses
	 * the default supplier with stock room -1, and any other value uses the oldest FIFO entry for
	 * the selected stock room and quality grade.
	 */
	private void fillPurchaseInfoForFYFO(UniqueItem uniqueItem, DTOAssignWOSelection selection) throws ServerArchipelException {
		try {
			if (selection.getIssue() == 1) { // not from stock
				pdUniqueItemFixedInfo.getDefaultSupplierPurchaseInfo(uniqueItem.getUniqueItemFixedInfo(),
						-1L, uniqueItem.getProduct().getID(), uniqueItem.getSizeDefinition().getID(), new java.sql.Date(System.currentTimeMillis()));
			} else {
				pdUniqueItemFixedInfo.getOldestFIFOPurchaseInfo(uniqueItem.getUniqueItemFixedInfo(),
						selection.getStockroomID(), uniqueItem.getProduct().getID(), uniqueItem.getSizeDefinition().getID(),
						uniqueItem.getUniqueItemFixedInfo().getQualityGrade().getID(),
						new java.sql.Date(System.currentTimeMillis()));
			}
		} catch(Exception e) {
			// Any exception from either lookup, checked or not, goes to
			// ExceptionHandlerServer.handle instead of being thrown straight from here.
			ExceptionHandlerServer.handle(e);
		}
	}
	
	/**
	 * Builds the template that pool items are copied from: always pool item 1, rent from 1, not
	 * delivered from stock, and the "20" status. Its fixed info starts empty, and the caller sets
	 * the quality grade afterwards.
	 */
	public UniqueItem buildUniqueItemPool(WorkOrderLine wol) throws ServerArchipelException {
		Timestamp currentTimestamp = Timestamp.valueOf(LocalDateTime.now());
		Date currentDate = Date.valueOf(LocalDate.now());

		UniqueItem ui = new UniqueItemPool();
		ui.setProduct(wol.getProduct());
		ui.setSizeDefinition(wol.getSizeDefinition());
		ui.getSizeDefinition().setAllDescriptions(pdSizeDefinition.getAllDescriptions(ui.getSizeDefinition().getID()));
		ui.setFinishingMethod(wol.getFinishingMethod());
		ui.setIdCodeSequenceNumber(1);
		ui.setStay(new Stay(appServerCache.getStayID(1, 10, Locale.getDefault())));
		ui.setStayChangeDate(currentTimestamp);
		ui.setLastScanDate(currentTimestamp);
		ui.setItemInfoUpdateDate(currentDate);
		ui.setPoolItem(1);
		ui.setDeliveryFromStock(false);
		ui.setStartRentFrom(1);
		ui.setStatus(new Status(appServerCache.getStatusID("UI", "20", Locale.getDefault())));
		ui.setStatusChangeDate(currentTimestamp);
		
		UniqueItemFixedInfo uifi = new UniqueItemFixedInfo();
		ui.setUniqueItemFixedInfo(uifi);

		return ui;
	}

	/** build the issue history for each unique item */
	public List<IssueHistory> buildIssueHistoryListForNonPool(List<UniqueItemNonPool> uniqueItemList, DTOAssignWOSelection selection, List<StockQuantity> processedStockQtyList, boolean isRecordPassiveStock) throws ServerArchipelException {
		List<IssueHistory> issueHistoryList = new ArrayList<>();
		Map<Long, BusinessUnit> invoiceBUPerCustomer = new HashMap<>();
		ScanProcedures scanProcedures = Main.getBean(ScanProcedures.class);
		UniqueItemNonPool uinp = uniqueItemList.get(0);
		Date today = Date.valueOf(LocalDate.now());
		IssueHistory issueHistory = new IssueHistory();
		issueHistory.setProcessBusinessUnit(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit());
		issueHistory.setProduct(uinp.getProduct());
		issueHistory.setSizeDefinition(uinp.getSizeDefinition());
		issueHistory.setOriginalGrade(uinp.getUniqueItemFixedInfo().getQualityGrade());
		issueHistory.setIssueGrade(issueHistory.getOriginalGrade());
		issueHistory.setRequestedGrade(issueHistory.getOriginalGrade());
		issueHistory.setAssignDate(Timestamp.valueOf(LocalDateTime.now()));
		issueHistory.setQuantity(1);
		issueHistory.setAssignYear(ABSDateUtils.getYearNumberOfWeek(today));
		issueHistory.setAssignWeek(ABSDateUtils.getWeekNumber(today));
		issueHistory.setAssignDay(ABSDateUtils.getABSDayOfWeek(today));
		issueHistory.setWorkstationCode(ServerSessionMgr.getCurrentSession().getWorkstationCode());
		// Set only when the product records passive stock and the issue comes from stock (value
		// 2).
		issueHistory.setFromNonUniqueStock(isRecordPassiveStock && selection.getIssue() == 2);
		issueHistory.setStockRoom(new StockRoom(selection.getStockroomID()));
		for (UniqueItemNonPool uniqueItem : uniqueItemList) {
			IssueHistory ih = (IssueHistory) issueHistory.makeCopy();
			ih.setForBusinessUnit(uniqueItem.getBusinessUnit());
			ih.setUniqueItem(uniqueItem);
			ih.setReasonCode(uniqueItem.getUniqueItemFixedInfo().getReasonCode());
			ih.setCustomer(uniqueItem.getWearerEmployment().getWearer().getCustomer());
			ih.setWearerEmployment(uniqueItem.getWearerEmployment());
			ih.setDistributionPoint(uniqueItem.getWearerEmployment().getDistributionPoint());
			// Uses the same start-rent values 1 and 5 that gave the item its in-circulation
			// status. Other values clear the date and set the year, week and day to zero.
			if (selection.getStartRent() == 1 || selection.getStartRent() == 5) {
				ih.setInCircDate(today);
				// The in-circulation year, week and day are taken from today, like the date.
				ih.setInCircYear(ABSDateUtils.getYearNumberOfWeek(today));
				ih.setInCircWeek(ABSDateUtils.getWeekNumber(today));
				ih.setInCircDay(ABSDateUtils.getABSDayOfWeek(today));
			} else {
				ih.setInCircDate(null);
				ih.setInCircYear(0);
				ih.setInCircWeek(0);
				ih.setInCircDay(0);
			}
			// Free extra garments start with issue status 1, and all others with 0.
			if (uniqueItem.isFreeExtraGarment()) {
				ih.setIssueStatus(1);
			} else {
				ih.setIssueStatus(0);
			}
			// Runs after the issue status is set and before the ownership fields, so it sees the
			// status chosen just above.
			scanProcedures.postIssueHistoryStatusToFreeOfCharge(ih, ih.getProcessBusinessUnit(), uniqueItem, uniqueItem.getWearerEmployment(), 0);

			ih.setCustomerOwned(uniqueItem.isCustomerOwned());
			ih.setCustomerRelated(uniqueItem.getRelatedCustomer() != null);
			ih.setWorkOrder(uniqueItem.getUniqueItemFixedInfo().getIssuedByWorkOrder());
			// The location from the fixed info is kept only for histories past the total stock
			// quantity; setIssueHistoryStockroomLocation overwrites the others.
			ih.setStockRoomLocation(uniqueItem.getUniqueItemFixedInfo().getStockRoomLocation());
			// Cached per customer, and queried with the shared product. A null result is not
			// cached, so it is looked up again for the next history of that customer.
			BusinessUnit invoiceBU = invoiceBUPerCustomer.get(ih.getCustomer().getID());
			if (invoiceBU == null) {
				invoiceBU = pdProduct.getInvoiceBusinessUnit(ih.getCustomer().getID(), ih.getProduct().getID());
				invoiceBUPerCustomer.put(ih.getCustomer().getID(), invoiceBU);
			}
			ih.setInvoicedBusinessUnit(invoiceBU);
			issueHistoryList.add(ih);
		}
		setIssueHistoryStockroomLocation(processedStockQtyList, issueHistoryList);
		return issueHistoryList;
	}

	/**
	 * Gives consecutive runs of histories the location of each stock quantity in turn. Example:
	 * quantities 2 then 3 set histories 0–1 to the first location and 2–4 to the second. Histories
	 * past the total keep their location, and an empty stock list changes nothing.
	 */
	private void setIssueHistoryStockroomLocation(List<StockQuantity> processedStockQtyList, List<IssueHistory> issueHistoryList) {
		int count = 0; 
		for(StockQuantity sq : processedStockQtyList) {
			count += sq.getQtyNonUnique();
			// count is the end of this quantity's run after the addition, so the run starts at
			// count minus the quantity.
			for(int i = count - (int) sq.getQtyNonUnique(); i < count; i++) { 
				issueHistoryList.get(i).setStockRoomLocation(sq.getStockRoomLocation()); 
			}
		}
	}
	
	/**
	 * Builds one delivery scan per item from a shared scan filled from the first item and the
	 * current session. The list must not be empty.
	 */
	public List<DeliveryScan> buildDeliveryScanList(List<UniqueItemNonPool> uniqueItemList) {
		List<DeliveryScan> deliveryScanList = new ArrayList<>();
		UniqueItemNonPool uinp = uniqueItemList.get(0);
		DeliveryScan deliveryScan = new DeliveryScan();
		deliveryScan.setBusinessUnit(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit());
		deliveryScan.setPlantDepartment(new PlantDepartment(ServerSessionMgr.getCurrentSession().getCurrentPlantDepartmentID()));
		deliveryScan.setProductLink(new ProductLink(uinp.getProduct().getID()));
		deliveryScan.setSizeDefinitionLink(new SizeDefinitionLink(uinp.getSizeDefinition().getID()));
		deliveryScan.setScanTimeStamp(Timestamp.valueOf(LocalDateTime.now()));
		deliveryScan.setScanStation(ServerSessionMgr.getCurrentSession().getWorkstationCode());

		for (UniqueItemNonPool uniqueItem : uniqueItemList) {
			DeliveryScan ds = (DeliveryScan) deliveryScan.makeCopy();
			// Links the item by its current ID, so the scan refers to whatever ID the item holds
			// when this runs.
			ds.setUniqueItemLink(new UniqueItemLink(uniqueItem.getID()));
			ds.setCustomerLink(new CustomerLink(uniqueItem.getCustomer().getID()));
			ds.setWearerEmploymentLink(new WearerEmploymentLink(uniqueItem.getWearerEmployment().getID()));
			ds.setDistributionPointLink(new DistributionPointLink(uniqueItem.getWearerEmployment().getDistributionPoint().getID()));
			
			// The delivery point comes from the employment first, then from its garment dispenser,
			// then from its locker. With none of the three, the link stays unset.
			if (uniqueItem.getWearerEmployment().getDeliveryPoint() != null) {
				ds.setDeliveryPointLink(new DeliveryPointLink(uniqueItem.getWearerEmployment().getDeliveryPoint().getID()));
			} else if (uniqueItem.getWearerEmployment().getGarmentDispenser() != null && uniqueItem.getWearerEmployment().getGarmentDispenser().getDeliveryPoint() != null) {
				ds.setDeliveryPointLink(new DeliveryPointLink(uniqueItem.getWearerEmployment().getGarmentDispenser().getDeliveryPoint().getID()));
			} else if (uniqueItem.getWearerEmployment().getLocker() != null) {
				ds.setDeliveryPointLink(new DeliveryPointLink(uniqueItem.getWearerEmployment().getLocker().getDeliveryPoint().getID()));
			}

			ds.setProductLink(new ProductLink(uniqueItem.getProduct().getID()));
			ds.setSizeDefinitionLink(new SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()));
			ds.setFinishingMethod(uniqueItem.getFinishingMethod());
			ds.setFromStock(uniqueItem.isDeliveryFromStock());
			// A reason code is recorded only for deliveries from stock.
			ds.setReasonCode(ds.isFromStock() ? uniqueItem.getUniqueItemFixedInfo().getReasonCode() : null);
			// Washing is charged unless the item came from stock and the customer does not charge
			// washing on first issue.
			ds.setChargeWashing(!ds.isFromStock() || uniqueItem.getCustomer().isChargeWashFirstIssue());
			ds.setLocker(uniqueItem.getWearerEmployment().getLocker());
			
			deliveryScanList.add(ds);
		}
		return deliveryScanList;
	}

	/**
	 * The pool counterpart of the non-pool history builder. The customer may be null here, and is
	 * then handled under the key -1.
	 */
	public List<IssueHistory> buildIssueHistoryPoolList(List<UniqueItem> uniqueItemList, DTOAssignWOSelection selection, List<StockQuantity> processedStockQtyList) throws ServerArchipelException {
		List<IssueHistory> issueHistoryList = new ArrayList<>();
		Map<Long, BusinessUnit> invoiceBUPerCustomer = new HashMap<>();
		
		UniqueItem ui = uniqueItemList.get(0);
		Date today = Date.valueOf(LocalDate.now());
		IssueHistory issueHistory = new IssueHistory();
		issueHistory.setProcessBusinessUnit(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit());
		issueHistory.setProduct(ui.getProduct());
		issueHistory.setSizeDefinition(ui.getSizeDefinition());
		issueHistory.setOriginalGrade(ui.getUniqueItemFixedInfo().getQualityGrade());
		issueHistory.setIssueGrade(issueHistory.getOriginalGrade());
		issueHistory.setRequestedGrade(issueHistory.getOriginalGrade());
		issueHistory.setAssignDate(Timestamp.valueOf(LocalDateTime.now()));
		issueHistory.setQuantity(1);
		issueHistory.setAssignYear(ABSDateUtils.getYearNumberOfWeek(today));
		issueHistory.setAssignWeek(ABSDateUtils.getWeekNumber(today));
		issueHistory.setAssignDay(ABSDateUtils.getABSDayOfWeek(today));
		issueHistory.setWorkstationCode(ServerSessionMgr.getCurrentSession().getWorkstationCode());
		// Unlike the non-pool case, this flag depends only on the issue being from stock (value
		// 2), not on passive stock.
		issueHistory.setFromNonUniqueStock(selection.getIssue() == 2);
		issueHistory.setStockRoom(new StockRoom(selection.getStockroomID()));
		for (UniqueItem uniqueItem : uniqueItemList) {
			IssueHistory ih = (IssueHistory) issueHistory.makeCopy();
			ih.setForBusinessUnit(uniqueItem.getBusinessUnit());
			ih.setUniqueItem(uniqueItem);
			ih.setReasonCode(uniqueItem.getUniqueItemFixedInfo().getReasonCode());
			ih.setCustomer(uniqueItem.getCustomer());
			// A distribution point is linked only when the item's ID for it is positive.
			ih.setDistributionPoint(uniqueItem.getDistributionPointID() > 0 ? new DistributionPoint(uniqueItem.getDistributionPointID()) : null);
			ih.setInCircDate(today);
			ih.setInCircYear(ABSDateUtils.getYearNumberOfWeek(today));
			ih.setInCircWeek(ABSDateUtils.getWeekNumber(today));
			ih.setInCircDay(ABSDateUtils.getABSDayOfWeek(today));
			// Status 0 when there is a related customer and either no customer or the customer
			// charges pre-charge; otherwise 1. Example: related customer set, customer null gives
			// 0; no related customer gives 1.
			ih.setIssueStatus(uniqueItem.getRelatedCustomer() != null
					&& (uniqueItem.getCustomer() == null || uniqueItem.getCustomer().isChargePreCharge()) ? 0 : 1);
			// 1 when the item has no related customer, 0 when it has one.
			ih.setSpecialSizeChargeStatus(uniqueItem.getRelatedCustomer() == null ? (byte) 1 : (byte) 0);
			ih.setCustomerOwned(uniqueItem.isCustomerOwned());
			ih.setCustomerRelated(uniqueItem.getRelatedCustomer() != null);
			ih.setWorkOrder(uniqueItem.getUniqueItemFixedInfo().getIssuedByWorkOrder());
			// Histories without a customer share the key -1, both in the cache and in the invoice
			// unit query.
			BusinessUnit invoiceBU = invoiceBUPerCustomer.get(ih.getCustomer() != null ? ih.getCustomer().getID() : -1L);
			if (invoiceBU == null) {
				invoiceBU = pdProduct.getInvoiceBusinessUnit(ih.getCustomer() != null ? ih.getCustomer().getID() : -1L, ih.getProduct().getID());
				invoiceBUPerCustomer.put(ih.getCustomer() != null ? ih.getCustomer().getID() : -1L, invoiceBU);
			}
			ih.setInvoicedBusinessUnit(invoiceBU);
			
			ih.setPrimaryID(uniqueItem.getPrimaryID());
			issueHistoryList.add(ih);
		}
		setIssueHistoryStockroomLocation(processedStockQtyList, issueHistoryList);
		return issueHistoryList;
	}

	/*
	 * Get the process business unit for the customer and cache it per customer.
	 */
	private BusinessUnit getProcessBusinessUnit(Map<Long, BusinessUnit> processingBUPerCustomer, long productID, long customerID)
			throws ServerArchipelException {
		BusinessUnit processBusinessUnit = processingBUPerCustomer.get(customerID);
		if (processBusinessUnit == null) {
			processBusinessUnit = this.pdCustomerActivities.getProcessBUInfoForCustomerAndProduct(customerID, productID);
			if (processBusinessUnit == null) {
				processBusinessUnit = ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit();
			} else {
				processBusinessUnit = this.pdBusinessUnit.loadBUInfoForLabels(processBusinessUnit.getID());
			}
			processingBUPerCustomer.put(customerID, processBusinessUnit);
		}
		return processBusinessUnit;
	}
	

	/*
	 * Generate the pool unique items for the workorder lines, without wearer information.
	 */
	public Map<UniqueItemPool,Integer> getQuantityAndUniqueItemPoolPerWO(List<WorkOrderLine> workOrderLines, DTOAssignWOSelection selection)
			throws ServerArchipelException {
		// The template build and the fixed-info fill go through the bean that Main.getBean
		// returns, not through this.
		IssueWorkOrdersInBatchBuilder utils = Main.getBean(IssueWorkOrdersInBatchBuilder.class);
		Map<UniqueItemPool, Integer> genUniqueItems = new HashMap<>();
		Map<Long, BusinessUnit> processingBUPerCustomer = new HashMap<>();
		UniqueItem ui = utils.buildUniqueItemPool(workOrderLines.get(0));
		// Set before fillPurchaseInfo, which reads the template grade's stock valuation method.
		ui.getUniqueItemFixedInfo().setQualityGrade(selection.getIssuedQualityGrade());
		long dummyId = 0; //used as a marker to differentiate the uniqueItems
		Map<Long,DTOPurchaseInfo> purchaseInfoForWOL = fillPurchaseInfo(workOrderLines, selection, ui); 
		for (WorkOrderLine wol : workOrderLines) {
			long customerId = wol.getWorkOrder().getCustomer() != null ? wol.getWorkOrder().getCustomer().getID() : -1;
			ProductListPerCustomer plpc = customerId != -1 ? this.pdProductListPerCustomer.getProductListPerCustomer(java.sql.Date.valueOf(LocalDate.now()), customerId, wol.getProduct().getID(), wol.getSizeDefinition().getID(), wol.getFinishingMethod().getID()) : null;
			UniqueItemPool uniqueItem = new UniqueItemPool(ui);
			uniqueItem.setUniqueItemFixedInfo((UniqueItemFixedInfo) ui.getUniqueItemFixedInfo().makeCopy());
			uniqueItem.setID(dummyId++);
			uniqueItem.setBusinessUnit(getProcessBusinessUnit(processingBUPerCustomer, wol.getProduct().getID(), customerId));
			uniqueItem.setRelatedCustomer(wol.getWorkOrder().getCustomer());
			uniqueItem.setDistributionPoint(wol.getWorkOrder().getDistributionPoint());
			// Billing method 5 starts the item at full residual value. Example: a type-3 price of
			// 40.0 gives a replacement price and residual amount of 40.0 and a residual value of
			// 100.0. With no such price all amounts are 0.0, but the residual value is still
			// 100.0.
			if (plpc != null && plpc.getBillingMethod() == (byte) 5) {
				double replacementPrice = plpc.getCurrentPrice(3) != null ?  plpc.getCurrentPrice(3).getPrice() : 0.0;
				uniqueItem.setLeaseWeeks(0);
				uniqueItem.setReplacementPrice(replacementPrice);
				uniqueItem.setResidualValueAmount(replacementPrice);
				uniqueItem.setResidualValue(100.0);
			} else {
				uniqueItem.setResidualValue(0.0);
			}
			utils.fillUniquePoolItemFixedInfo(uniqueItem, wol, selection, purchaseInfoForWOL);
			// The map value is the line's filled quantity, not a count of items built.
			genUniqueItems.put(uniqueItem, wol.getQuantityFilled());
		}
		return genUniqueItems;
	}

	/**
	 * Chooses how purchase info is found for the whole batch. The FIFO path writes only into the
	 * template's fixed info and returns null. Otherwise it returns the per-line map, and loads the
	 * default supplier into the template when the map is short.
	 */
	private Map<Long,DTOPurchaseInfo> fillPurchaseInfo(List<WorkOrderLine> workOrderLines, DTOAssignWOSelection selection, UniqueItem ui) throws ServerArchipelException {
		Map<Long,DTOPurchaseInfo> purchaseInfoForWOL = null;
		//With the FIFO valuation module, passive stock and a FIFO valued quality grade, the FIFO purchase info is used.
		if (this.systemSettingsAndModulesMgr.hasModule(ABSModules.FIFOVALUATION) && ui.getProduct().isRecordPassiveStock() && 
				ui.getUniqueItemFixedInfo().getQualityGrade().getStockValuationMethod() == 1) {
			fillPurchaseInfoForFYFO(ui, selection);
		} else {
			purchaseInfoForWOL = this.pdWorkOrderLine.getPurchaseInfoForWOL(workOrderLines.stream().map(wol -> wol.getID()).collect(Collectors.toList()));
			// Assumes the map holds only keys for these lines. Example: three lines with two
			// entries trigger the default supplier lookup. The lines that have entries still use
			// their own info later, because those entries override the template values.
			if(purchaseInfoForWOL.size() < workOrderLines.size()) {
				//Some of the workorder lines didn't have a purchase info associated, so the default supplier purchase info is loaded.
				this.pdUniqueItemFixedInfo.getDefaultSupplierPurchaseInfo(ui.getUniqueItemFixedInfo(), selection.getStockroomID(),
						ui.getProduct().getID(), ui.getSizeDefinition().getID(), java.sql.Date.valueOf(LocalDate.now()));
			}
		}
		return purchaseInfoForWOL;
	}

	/**
	 * The product list's customer-related flag gives the wearer customer's related customer. If
	 * that is null and the item will be sold, the wearer's own customer is used instead. Otherwise
	 * the result is null.
	 */
	private Customer getRelatedCustomer(WearerEmployment wearerEmployment, ProductListPerCustomer plpc, boolean itemWillBeSold) {
		Customer relatedCustomer = null;
		if (plpc != null && plpc.isCustomerRelated()) {
			relatedCustomer = wearerEmployment.getWearer().getCustomer().getRelatedCustomer();
		}
		if (relatedCustomer == null && itemWillBeSold) {
			relatedCustomer = wearerEmployment.getWearer().getCustomer();
		}
		return relatedCustomer;
	}

}
