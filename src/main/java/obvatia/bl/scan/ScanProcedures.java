package obvatia.bl.scan;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.garment.IPDFlagOptions;
import obvatia.dal.scan.IPDDeliveryScan;
import obvatia.dal.scan.IPDRaggedItem;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.scan.IPDUniqueItem;
import java.sql.Timestamp;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ResValSchemeDefinition;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.FlagOptions;
import obvatia.bl.garment.PickListGenerator;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomService;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.Main;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.garment.IPDStockQuantity;
import obvatia.dal.garment.IPDGarmentSalesHistory;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.scan.IPDEmblemHistory;
import obvatia.dal.scan.IPDUniqueItemFlag;
import obvatia.dto.scan.DTOUniqueItemReturnToStock;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The procedures of scanning unique items, one instance a job (Main.getBean): a scheduled process
 * initializes it with its plant process, a dialog with none.
 */
@Service
@Scope("prototype")
public class ScanProcedures implements ScanMgr {

	private AppServerCache appServerCache;

	private ReturnToStockService returnToStockService;

	private IPDWearerInventory pdWearerInventory;

	private IPDGarmentSalesHistory pdGarmentSalesHistory;

	private IPDUniqueItemFlag pdUniqueItemFlag;

	private IPDEmblemHistory pdEmblemHistory;

	private IPDUniqueItem pdUniqueItem;

	private IPDScan pdScan;

	private IPDDeliveryScan pdDeliveryScan;

	private IPDFlagOptions pdFlagOptions;

	private IPDRaggedItem pdRaggedItem;

	// transaction type of items ragged from stock, and origin of a rag in the FIFO stock value
	private static final long TRANSACTIONTYPE_RAGGEDFROMSTOCK = 40;
	private static final int ORIGIN_RAG = 4;

	// the scheduled process that runs the procedures, null when a user runs them
	private PlantProcess plantProcess;

	/**
	 * Prepares the procedures for a run of the plant process, or, with null, for a run by the user
	 * of the current session.
	 */
	public void initialize(PlantProcess plantProcess) {
		// Each Main.getBean call makes a new instance (prototype scope), so the process set here
		// belongs to this job only.
		this.plantProcess = plantProcess;
	}

	public PlantProcess getPlantProcess() {
		return plantProcess;
	}

	public void setPlantProcess(PlantProcess plantProcess) {
		this.plantProcess = plantProcess;
	}

	/**
	 * The flag that the server sets on its own for the automatic flag type (1 to 42), null when
	 * none is linked to it.
	 */
	public Flag getAutomaticFlag(int automaticFlagType) {
		// The range 1 to 42 is not checked here; any other value goes to the cache unchanged.
		return appServerCache.getAutoFlag(automaticFlagType);
	}

	/**
	 * The norm value (replacement price) and the residual value amount of the item at the date,
	 * from the contract line and residual value scheme that return to stock uses; both 0 when the
	 * item has no contract line.
	 */
	public ArrayList<Double> determineResidualValue(UniqueItemNonPool ui, Date date) throws ServerArchipelException {
		// Both values stay 0 when no contract line is found, so the caller always gets a list of
		// two.
		double normValue = 0;
		double residualValue = 0;
		ProductListPerCustomer plpc = returnToStockService.determinePLPCForResidual(ui, (ProductListPerCustomer) null);
		if (plpc != null) {
			ResidualValueScheme rvs = returnToStockService.determineResidualValueScheme(null, plpc);
			// From here on the line carries its scheme, so the DTO below hands both the line and
			// the scheme to the percentage call.
			plpc.setResidualValueScheme(rvs);
			normValue = returnToStockService.determineReplacementPrice(ui, plpc, rvs, date);
			DTOUniqueItemReturnToStock dtoUi = new DTOUniqueItemReturnToStock();
			dtoUi.setUniqueItem(ui);
			dtoUi.setResidualPlpc(plpc);
			dtoUi.setReplacementPrice(normValue);
			// This is a percentage of the norm value: a norm of 80.00 at 25 percent gives 20.00.
			residualValue = normValue * returnToStockService.determineResidualValuePercentage(dtoUi, date) / 100;
		}
		// Index 0 holds the norm value and index 1 the residual amount.
		ArrayList<Double> values = new ArrayList<Double>(2);
		values.add(normValue);
		values.add(residualValue);
		return values;
	}

	/**
	 * The residual value of the item as it stands now, for a scheme that counts the weeks since the
	 * last issue: [amount, percentage]. The age is the weeks in use given, or, with null, the weeks
	 * that the item has actually been in use since its last issue (up to its return to stock when
	 * it is back in stock, else up to today), rounded up. With the residual value history module
	 * the value that the item had at its last issue (its stored residual value) declines by the
	 * scheme; without it, the full value does.
	 */
	public ArrayList<Double> calculateResidualValueActualWeeksInUse(ResidualValueScheme rvs, UniqueItem ui, double replacementPrice,
			Integer weeksInUse, boolean hasResidualValueHistory) {
		int age;
		if (weeksInUse != null) {
			age = weeksInUse.intValue();
		} else {
			UniqueItemFixedInfo uifi = ui.getUniqueItemFixedInfo();
			// Use ends at the last return to stock only when that return came after the last
			// issue. An item issued again since then, or missing either date, counts up to today.
			Date endOfUse = uifi != null && uifi.getLastOnStockDate() != null && uifi.getLastIssueDate() != null
					&& ABSDateUtils.compareSQLDates(uifi.getLastOnStockDate(), uifi.getLastIssueDate()) > 0
					? uifi.getLastOnStockDate() : Date.valueOf(LocalDate.now());
			// For example, an issue 10 days before the end gives 10 / 7 rounded up, which is 2
			// weeks.
			age = getWeeksSinceLastIssue(ui, endOfUse);
		}

		double percentage;
		// An age of 0 or less, for an item not yet in use, keeps the full value.
		if (age <= 0) {
			percentage = 100;
		} else {
			ResValSchemeDefinition def = rvs.getProperDefinition(age);
			// When no definition covers the age (past the scheme's last step), the value is 0.
			percentage = def == null ? 0 : def.getCalculatedValue(age);
		}
		// A stored residual value of 0 or less is ignored, and the full value declines instead.
		// For example, stored 60 at a scheme step of 50 gives 60 * 50 / 100, which is 30 percent.
		if (hasResidualValueHistory && ui.getResidualValue() > 0) {
			percentage = ui.getResidualValue() * percentage / 100;
		}

		ArrayList<Double> values = new ArrayList<Double>(2);
		// The amount comes first, then the percentage: a price of 80.00 at 30 percent gives 24.00.
		values.add(replacementPrice * percentage / 100);
		values.add(percentage);
		return values;
	}

	/**
	 * The residual value of the item at the reference date, [amount, percentage]: as
	 * calculateResidualValueActualWeeksInUse, with the weeks from the last issue to the date.
	 */
	public ArrayList<Double> calculateResidualValueForDate(ResidualValueScheme rvs, UniqueItem ui, double replacementPrice,
			boolean hasResidualValueHistory, Date referenceDate) {
		// The int weeks are boxed here, so they are never null, and the item's stock dates play no
		// part.
		return calculateResidualValueActualWeeksInUse(rvs, ui, replacementPrice, getWeeksSinceLastIssue(ui, referenceDate),
				hasResidualValueHistory);
	}

	/**
	 * Posts a free of charge issue (issue status 1) on the wearer inventory of the item: its count of
	 * free of charge garments (FREEOFCHARGEQTY), which the work order fulfilment checks against the
	 * inventory's maximum, goes up by one. Another status posts nothing, and the status stays as the
	 * caller set it. The business unit and the last number change
	 * nothing.
	 */
	public void postIssueHistoryStatusToFreeOfCharge(IssueHistory issueHistory, BusinessUnit businessUnit, UniqueItem uniqueItem,
			WearerEmployment wearerEmployment, int quantity) throws ServerArchipelException {
		// Posts only for status 1 with a stored wearer inventory (an ID above 0); an unsaved
		// inventory is left alone.
		if (issueHistory.getIssueStatus() == 1 && uniqueItem.getWearerInventory() != null && uniqueItem.getWearerInventory().getID() > 0) {
			pdWearerInventory.updateByAddingToColumn("WEARERINVENTORY", "WEARERINVENTORY_ID", uniqueItem.getWearerInventory().getID(), "FREEOFCHARGEQTY", 1);
		}
	}

	/**
	 * The exchange charge status that the issue starts with. The invoice's exchange charge line
	 * charges the issues of status 0 and marks the others (3: the reason code charges none, 4: free period, 5: no price,
	 * 6: excluded); an issue made by a work order (ID other than -1) exchanges garments and starts at 0, any other issue
	 * is excluded (6). The wearer employment does not change it.
	 */
	public void setIssueHistoryExchangeChargeStatus(IssueHistory issueHistory, long workOrderID, WearerEmployment wearerEmployment) {
		// Only -1 counts as "no work order"; an ID of 0 is treated as a work order and starts at
		// 0.
		issueHistory.setExchangeChargeStatus(workOrderID != -1 ? (byte) 0 : (byte) 6);
	}

	/** Records the garment as sold with its issue (GARMENTSALESHISTORY). */
	public void createGarmentSalesHistory(UniqueItem uniqueItem, Customer customer, Department department, DistributionPoint distributionPoint,
			WearerEmployment wearerEmployment, Product product, SizeDefinition sizeDefinition, QualityGrade requestedGrade, boolean customerRelated,
			int quantity, double residualValue, StockRoom stockRoom, WorkOrderLine workOrderLine, int status, ReasonCode reasonCode)
			throws ServerArchipelException {
		pdGarmentSalesHistory.createGarmentSalesHistory(uniqueItem, customer, department, distributionPoint, wearerEmployment, product, sizeDefinition,
				requestedGrade, customerRelated, quantity, residualValue, stockRoom, workOrderLine, status, reasonCode);
	}

	// weeks from the item's last issue to the date, rounded up; 0 when it was never issued
	private int getWeeksSinceLastIssue(UniqueItem ui, Date date) {
		UniqueItemFixedInfo uifi = ui.getUniqueItemFixedInfo();
		if (uifi == null || uifi.getLastIssueDate() == null) {
			return 0;
		}
		// The days are divided by 7.0 in floating point and rounded up: 1 day gives 1 week, 14
		// days give 2, and 15 days give 3.
		return (int) Math.ceil(ABSDateUtils.getNoDaysInBetween(uifi.getLastIssueDate(), date) / 7.0);
	}

	/**
	 * Puts the item's flags, with their details, on the item for the return to stock, whose checks go through the
	 * automatic flags of the item's flags.
	 */
	public void buildFlagListForReturnToStock(UniqueItem uniqueItem) throws ServerArchipelException {
		// Replaces the item's whole flag list with the flags loaded now.
		uniqueItem.setAllUniqueItemFlags(pdUniqueItemFlag.loadAll(uniqueItem.getID(), true));
	}

	/**
	 * The status that the emblem history of an issued emblem starts with, as the issue history's:
	 * 1 (free of charge) for an item issued free of charge, else 0 (to be charged by the emblem
	 * invoice line).
	 */
	public int computeEmblemHistoryStatus(boolean itemFreeOfCharge, Customer customer) {
		// The customer does not change the status.
		return itemFreeOfCharge ? 1 : 0;
	}

	/**
	 * Records the emblem issued on the item (EMBLEMHISTORY): the item's product and size, the emblem's
	 * template line, product and type, where it went, the quantity and the status, on the issue's date
	 * in the current business unit.
	 */
	public EmblemHistory createEmblemHistory(UniqueItem uniqueItem, Customer customer, DistributionPoint distributionPoint,
			WearerEmployment wearerEmployment, UniqueItemEmblem uie, Product product, IssueHistory issueHistory, int status, long quantity,
			StockRoom stockRoom, ReasonCode reasonCode) throws ServerArchipelException {
		EmblemHistory eh = new EmblemHistory();
		eh.setUniqueItem(uniqueItem);
		eh.setProduct(product);
		eh.setSizeDefinition(uniqueItem.getSizeDefinition());
		eh.setEmblemTemplateLine(uie.getEmblemTemplateLine());
		eh.setEmblemProduct(uie.getProduct());
		eh.setEmblemType(uie.getEmblemType());
		eh.setWearerEmployment(wearerEmployment);
		eh.setDistributionPoint(distributionPoint);
		// The business unit of the session, not of the item.
		eh.setBusinessUnit(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit());
		// The issue's assign date, cut to a day; with no issue or no assign date, today.
		eh.setIssueDate(issueHistory != null && issueHistory.getAssignDate() != null ? new Date(issueHistory.getAssignDate().getTime()) : Date.valueOf(LocalDate.now()));
		// The long is cast to int, so a quantity above Integer.MAX_VALUE wraps around.
		eh.setQuantity((int) quantity);
		eh.setStatus(status);
		pdEmblemHistory.create(eh);
		return eh;
	}

	/**
	 * Prepares a new emblem of the item from its template line: the line, its placement, its product
	 * and size where the emblem has none, attached today.
	 */
	public void initializerEmbroideryLettering(UniqueItemEmblem uie, EmblemTemplateLine templateLine) {
		// Without a template line, only the attach date is set.
		if (templateLine != null) {
			uie.setEmblemTemplateLineID(templateLine.getID());
			// A line without a placement keeps the emblem's own placement.
			if (templateLine.getPlacement() != null) {
				uie.setPlacement(templateLine.getPlacement());
			}
			// Product and size go together, so an emblem that already has a product keeps its own
			// size as well.
			if (uie.getProduct() == null) {
				uie.setProduct(templateLine.getProduct());
				uie.setSizeDefinition(templateLine.getSizeDefinition());
			}
		}
		// Set on every call, overwriting any earlier attach date.
		uie.setAttachDate(Date.valueOf(LocalDate.now()));
	}

	/** The transaction types of the scans of an item going out to the customer and coming back in. */
	private static final long TRANSACTION_TYPE_OUT_SCAN = 2L;
	private static final long TRANSACTION_TYPE_IN_SCAN = 1L;

	/**
	 * Checks that the item, as loaded, can be scanned out: it must be in circulation (status "20"), else the
	 * scan is refused with a ScanException, which the caller logs.
	 */
	public UniqueItem getUniqueItemForOutScan(UniqueItem uniqueItem, ScheduledProcessLogFile log) throws ServerArchipelException {
		// Returns the same item object; nothing is reloaded, and the log is not written here.
		checkInCirculation(uniqueItem);
		return uniqueItem;
	}

	/** Checks that the item, as loaded, can be scanned in: it must be in circulation (status "20"). */
	public UniqueItem getUniqueItemForInScan(UniqueItem uniqueItem, ScheduledProcessLogFile log) throws ServerArchipelException {
		checkInCirculation(uniqueItem);
		return uniqueItem;
	}

	private void checkInCirculation(UniqueItem uniqueItem) throws ServerArchipelException {
		// The status ID of code "20" is looked up in the session's locale on every check.
		long inCirculationID = appServerCache.getStatusID("UI", "20", ServerSessionMgr.getCurrentSession().getLocale());
		// An item without a status counts as not in circulation.
		if (uniqueItem.getStatus() == null || uniqueItem.getStatus().getID() != inCirculationID) {
			throw new ScanException("Item " + uniqueItem.getPrimaryID() + " is not in circulation.");
		}
	}

	/** The out scan of an item that a garment dispenser issued to the wearer employment (when above 0). */
	public void processGDOutScan(UniqueItem uniqueItem, boolean chargeWashing, BusinessUnit businessUnit, Timestamp scanTimestamp,
			long wearerEmploymentID) throws ServerArchipelException {
		// Status is not checked. A delivery scan is created with no route control, packing note or
		// reason code, and the customer and distribution point come from the item (0 and -1
		// passed), with origin 0.
		processOutScan(uniqueItem, null, chargeWashing, false, businessUnit, scanTimestamp, wearerEmploymentID, true, 0L, null, false, null, -1L, 0);
	}

	/**
	 * Scans the item out to its customer: a scan (transaction type out scan) in the business unit at the time, the
	 * item's stay becomes delivered (1/20) with the out scan date, a wash is counted when the delivery charges one,
	 * and, when asked, a delivery scan records the delivery to the wearer employment and distribution point (each
	 * when above 0, else the item's), with the route control, packing note and reason code. The customer is the
	 * item's when none is given (0 or less); checkStatus first refuses an item not in circulation.
	 */
	public void processOutScan(UniqueItem uniqueItem, RouteControl routeControl, boolean chargeWashing, boolean checkStatus, BusinessUnit businessUnit,
			Timestamp scanTimestamp, long wearerEmploymentID, boolean createDeliveryScan, long customerID, PackingNote packingNote, boolean fromStock,
			ReasonCode reasonCode, long distributionPointID, int origin) throws ServerArchipelException {
		if (checkStatus) {
			checkInCirculation(uniqueItem);
		}
		// A given ID counts only when above 0. Otherwise the item's own ID is used, or -1 when the
		// item has none, which leaves that link null in the scans.
		long custID = customerID > 0 ? customerID : (uniqueItem.getCustomer() != null ? uniqueItem.getCustomer().getID() : -1);
		long dpID = distributionPointID > 0 ? distributionPointID
				: (uniqueItem.getDistributionPoint() != null ? uniqueItem.getDistributionPoint().getID() : -1);
		long weID = wearerEmploymentID > 0 ? wearerEmploymentID : (uniqueItem.getWearerEmployment() != null ? uniqueItem.getWearerEmployment().getID() : -1);
		// Saved before moveItem replaces the stay, so both scans can record where the item came
		// from.
		Stay previousStay = uniqueItem.getStay();
		// Stay code 20 in stay group 1 is delivered; moveItem also sets the last scan date and the
		// last out scan date.
		moveItem(uniqueItem, 20, scanTimestamp, true);
		if (chargeWashing) {
			// Counts one wash for each delivery that charges washing.
			uniqueItem.setWashesTotal(uniqueItem.getWashesTotal() + 1);
		}
		uniqueItem.setDeliveryFromStock(fromStock);
		// With no wearer employment (0 or less), the item keeps its old last wearer link.
		if (weID > 0) {
			uniqueItem.setLastWearerEmpLink(new WearerEmploymentLink(weID));
		}
		// The item is stored before the scan is built, and createScan copies the new stay and
		// status from it.
		pdUniqueItem.storeInfo(uniqueItem);
		Scan scan = createScan(uniqueItem, TRANSACTION_TYPE_OUT_SCAN, previousStay, businessUnit, scanTimestamp, custID, weID);
		scan.setReasonCode(reasonCode);
		// Set here because createScan does not fill the distribution point.
		scan.setDistributionPointLink(dpID > 0 ? new DistributionPointLink(dpID) : null);
		pdScan.create(scan);
		if (createDeliveryScan) {
			// Built with the same IDs, and with the stay from before the move.
			DeliveryScan deliveryScan = makeDeliveryScan(uniqueItem, businessUnit, scanTimestamp, custID, weID, dpID, previousStay);
			deliveryScan.setRouteControl(routeControl);
			deliveryScan.setPackingNote(packingNote);
			deliveryScan.setReasonCode(reasonCode);
			deliveryScan.setFromStock(fromStock);
			deliveryScan.setChargeWashing(chargeWashing);
			deliveryScan.setOrigin(origin);
			pdDeliveryScan.create(deliveryScan);
		}
	}

	/**
	 * Scans the item in from its customer (a garment dispenser's soil return): a scan (transaction type in scan) in
	 * the business unit at the time, and the item's stay becomes in the plant (1/30) with the in scan date.
	 */
	public void processGDInScan(UniqueItem uniqueItem, BusinessUnit businessUnit, Timestamp scanTimestamp) throws ServerArchipelException {
		Stay previousStay = uniqueItem.getStay();
		// Stay code 30 in stay group 1 is in the plant; there is no status check, and the customer
		// and wearer come from the item.
		moveItem(uniqueItem, 30, scanTimestamp, false);
		pdUniqueItem.storeInfo(uniqueItem);
		pdScan.create(createScan(uniqueItem, TRANSACTION_TYPE_IN_SCAN, previousStay, businessUnit, scanTimestamp,
				uniqueItem.getCustomer() != null ? uniqueItem.getCustomer().getID() : -1,
				uniqueItem.getWearerEmployment() != null ? uniqueItem.getWearerEmployment().getID() : -1));
	}

	/**
	 * Records the delivery of the item to the wearer employment before the item goes back to stock (a pool item that
	 * a garment dispenser handed out without a regular out scan): a delivery scan only, the item stays where it is.
	 */
	public void createDeliveryScanBeforeReturnToStockUniqueItem(UniqueItemNonPool uniqueItem, long wearerEmploymentID) throws ServerArchipelException {
		Session session = ServerSessionMgr.getCurrentSession();
		// The time is now and the business unit is the session's. The previous stay is the item's
		// current one, because the item does not move.
		DeliveryScan deliveryScan = makeDeliveryScan(uniqueItem, session.getCurrentBusinessUnit(), new Timestamp(System.currentTimeMillis()),
				uniqueItem.getCustomer() != null ? uniqueItem.getCustomer().getID() : -1, wearerEmploymentID,
				uniqueItem.getDistributionPoint() != null ? uniqueItem.getDistributionPoint().getID() : -1, uniqueItem.getStay());
		// Always charges a wash, whereas on an out scan the caller chooses.
		deliveryScan.setChargeWashing(true);
		pdDeliveryScan.create(deliveryScan);
	}

	private void moveItem(UniqueItem uniqueItem, int stayCode, Timestamp scanTimestamp, boolean outScan) throws ServerArchipelException {
		// The old stay must go to prevStay first; swapping these two lines would put the new stay
		// in both.
		uniqueItem.setPrevStay(uniqueItem.getStay());
		// Stay group 1 with the given stay code, looked up in the session's locale.
		uniqueItem.setStay(new Stay(appServerCache.getStayID(1, stayCode, ServerSessionMgr.getCurrentSession().getLocale())));
		// The stay change, the last scan and the last in or out scan all take the scan's time, not
		// the clock's.
		uniqueItem.setStayChangeDate(scanTimestamp);
		uniqueItem.setLastScanDate(scanTimestamp);
		if (outScan) {
			uniqueItem.setLastOutScanDate(scanTimestamp);
		} else {
			uniqueItem.setLastInScanDate(scanTimestamp);
		}
	}

	/**
	 * A new scan of the item in its current, already moved state: stay, status, product and size
	 * come from the item, customer and wearer from the IDs. The scan is not stored here.
	 */
	private Scan createScan(UniqueItem uniqueItem, long transactionTypeID, Stay previousStay, BusinessUnit businessUnit, Timestamp scanTimestamp,
			long customerID, long wearerEmploymentID) {
		Scan scan = new Scan();
		scan.setUniqueItemLink(new UniqueItemLink(uniqueItem.getID()));
		scan.setPrimaryID(uniqueItem.getPrimaryID());
		scan.setSecondaryID(uniqueItem.getSecondaryID());
		scan.setScanTimestamp(scanTimestamp);
		scan.setBusinessUnit(businessUnit);
		// Reads the current session, so a session must be open.
		scan.setScanStation(ServerSessionMgr.getCurrentSession().getWorkstationCode());
		scan.setTransactionType(new TransactionType(transactionTypeID));
		scan.setCustomerLink(customerID > 0 ? new CustomerLink(customerID) : null);
		scan.setWearerEmploymentLink(wearerEmploymentID > 0 ? new WearerEmploymentLink(wearerEmploymentID) : null);
		scan.setProductLink(uniqueItem.getProduct() != null ? new ProductLink(uniqueItem.getProduct().getID()) : null);
		scan.setSizeDefinitionLink(uniqueItem.getSizeDefinition() != null ? new SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()) : null);
		scan.setStay(uniqueItem.getStay());
		scan.setPrevStay(previousStay);
		scan.setStatus(uniqueItem.getStatus());
		return scan;
	}

	/**
	 * A new delivery scan, not stored here; an ID of 0 or less leaves its link null.
	 */
	private DeliveryScan makeDeliveryScan(UniqueItem uniqueItem, BusinessUnit businessUnit, Timestamp scanTimestamp, long customerID,
			long wearerEmploymentID, long distributionPointID, Stay previousStay) {
		DeliveryScan deliveryScan = new DeliveryScan();
		deliveryScan.setBusinessUnit(businessUnit);
		deliveryScan.setScanTimeStamp(scanTimestamp);
		deliveryScan.setScanStation(ServerSessionMgr.getCurrentSession().getWorkstationCode());
		deliveryScan.setUniqueItemLink(new UniqueItemLink(uniqueItem.getID()));
		deliveryScan.setCustomerLink(customerID > 0 ? new CustomerLink(customerID) : null);
		deliveryScan.setWearerEmploymentLink(wearerEmploymentID > 0 ? new WearerEmploymentLink(wearerEmploymentID) : null);
		deliveryScan.setDistributionPointLink(distributionPointID > 0 ? new DistributionPointLink(distributionPointID) : null);
		deliveryScan.setProductLink(uniqueItem.getProduct() != null ? new ProductLink(uniqueItem.getProduct().getID()) : null);
		deliveryScan.setSizeDefinitionLink(uniqueItem.getSizeDefinition() != null ? new SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()) : null);
		deliveryScan.setFinishingMethod(uniqueItem.getFinishingMethod());
		deliveryScan.setPreviousStay(previousStay);
		return deliveryScan;
	}

	/**
	 * The options of the flags that the dialog (by its ID) shows and lets be selected, each under its flag's ID, as
	 * the scanning compares them with the flags of an item.
	 */
	public ArrayList<FlagOptions> getShowFlagsPerDialog(int dialogID) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("dialogs", 1, Long.valueOf(dialogID), 9);
		// Only options of this dialog that are marked selectable ("Y") are kept.
		sc.addCondition("selectable", 1, "Y", 9);
		ArrayList<FlagOptions> options = new ArrayList<FlagOptions>();
		for (Object o : pdFlagOptions.getCollection(sc)) {
			FlagOptions option = (FlagOptions) o;
			// Each option takes its flag's ID as its own, so it can be matched with an item's
			// flags by ID; the option row's own ID is no longer on this object.
			option.setID(option.getFlag().getID());
			options.add(option);
		}
		return options;
	}

	/**
	 * Rags the item of the return: it is recorded as ragged today (RAGGEDITEM: its IDs, business unit and the rag
	 * reason) and the given flags (the automatic flags that the rag ends) are taken off it. checkStatus first refuses
	 * an item not in circulation; a stay code (above 0) moves the item to that stay; createScan records the rag as a
	 * scan of the item with the return's reason code; removeItem takes the item out of the unique items.
	 */
	public void ragUniqueItem(boolean checkStatus, boolean removeItem, ReturnToStockUIPO dto, RagReason ragReason, int stayCode, boolean createScan,
			List<Flag> flags) throws ServerArchipelException {
		UniqueItem uniqueItem = dto.getUniqueItem();
		if (checkStatus) {
			checkInCirculation(uniqueItem);
		}
		RaggedItem raggedItem = new RaggedItem();
		raggedItem.setPrimaryID(uniqueItem.getPrimaryID());
		raggedItem.setSecondaryID(uniqueItem.getSecondaryID());
		// The item's own business unit, not the session's.
		raggedItem.setBusinessUnit(uniqueItem.getBusinessUnit());
		// The rag date is always today, whatever date the return carries.
		raggedItem.setRagDate(Date.valueOf(LocalDate.now()));
		raggedItem.setRagReason(ragReason);
		// The rag is recorded before the flags and the stay change, and before the item may be
		// removed.
		pdRaggedItem.create(raggedItem);
		for (Flag flag : flags) {
			// Null entries are skipped, and a flag that the item does not carry is not removed;
			// the list itself must not be null.
			if (flag != null && pdUniqueItemFlag.getUniqueItemFlag(uniqueItem.getID(), flag.getID()) != null) {
				pdUniqueItemFlag.removeUniqueItemFlag(uniqueItem.getID(), flag.getID());
			}
		}
		// A stay code of 0 or less leaves the stay as it is and stores nothing on the item.
		if (stayCode > 0) {
			uniqueItem.setPrevStay(uniqueItem.getStay());
			uniqueItem.setStay(new Stay(appServerCache.getStayID(1, stayCode, ServerSessionMgr.getCurrentSession().getLocale())));
			// Uses the clock's time here, not a scan time.
			uniqueItem.setStayChangeDate(new Timestamp(System.currentTimeMillis()));
			pdUniqueItem.storeInfo(uniqueItem);
		}
		if (createScan) {
			// Made after the stay change above.
			Scan scan = uniqueItem.makeScan();
			scan.setReasonCode(dto.getReasonCode());
			pdScan.create(scan);
		}
		if (removeItem) {
			// Removal comes last, after the scan that refers to the item by its ID.
			pdUniqueItem.remove(uniqueItem.getID());
		}
	}

	/**
	 * Rags the quantity of non-unique items of the stock reservation (srgID; none: that of the stock room, product, size, grade,
	 * customer and ownership, created with the product's supplier when missing) from its stock room location: its stock quantity on
	 * the location, or the reservation's own stock when no location is given, loses the quantity, which is booked out as ragged from
	 * stock (transaction type 40) with the reason code and taken off the FIFO stock value, and each item becomes a RAGGEDITEM row of
	 * the session's business unit with the rag reason, dated today.
	 */
	public void ragNonUniqueItemFromStock(long stockRoomID, boolean customerOwned, long customerID, long productID, long productSupplierID,
			long sizeDefinitionID, long qualityGradeID, long ragReasonID, int quantity, long reasonCodeID, long stockRoomLocationID, long srgID)
			throws ServerArchipelException {
		StockRoomService stockRoomService = Main.getBean(StockRoomService.class);
		long reservationID = srgID;
		// An srgID of 0 or less means none was given, so the definition and the reservation are
		// looked up, or created with the product's supplier.
		if (reservationID <= 0) {
			long sdiID = stockRoomService.createOrGetStockDefinitionPerItem(stockRoomID, productID, sizeDefinitionID, customerID, customerOwned, true,
					productSupplierID);
			reservationID = stockRoomService.createOrGetStockReservationPerGrade(sdiID, qualityGradeID, true);
		}
		if (stockRoomLocationID > 0) {
			Main.getBean(IPDStockQuantity.class).decreaseQtyNONUniqueSQ(quantity, reservationID, stockRoomLocationID);
		} else {
			// Without a location, the reservation's own stock loses the quantity. NVL turns a
			// missing value into 0, so the result can drop below 0: null minus 3 gives -3.
			StatementHelper.execute("UPDATE STOCKRESERVATIONPERGRADE SET QTYNONUNIQUE = NVL(QTYNONUNIQUE, 0) - ? WHERE STOCKRESERVATIONPERGRADE_ID = ?",
					quantity, reservationID);
		}
		// One date for the transaction and for every RAGGEDITEM row, so they all agree even when
		// the loop runs past midnight.
		Date today = StatementHelper.today();
		// Booked as -quantity, so ragging 3 writes a transaction of -3.
		stockRoomService.createOrStoreStockTransaction(reservationID, reasonCodeID, -quantity, false, TRANSACTIONTYPE_RAGGEDFROMSTOCK, false, today,
				StatementHelper.now(), stockRoomLocationID, -1, -1, "");
		stockRoomService.decreaseStockValueFifo(new StockReservationPerGrade(reservationID), (long) quantity, ORIGIN_RAG, null, null, "");
		// The session's business unit, not the stock room's.
		long businessUnitID = ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getID();
		// One row for each item; a quantity of 0 or less writes no rows.
		for (int i = 0; i < quantity; i++) {
			long raggedItemID;
			try {
				// Each row takes the table's next ID; an SQLException becomes a
				// ServerArchipelException with the same message.
				raggedItemID = PersistenceDelegate.getTableNextID("RAGGEDITEM");
			} catch (SQLException e) {
				throw new ServerArchipelException(e.getMessage());
			}
			// POOLITEM is 0 and no ID codes are stored; the reason code and the rag reason are
			// written as null when their ID is 0 or less.
			StatementHelper.execute("INSERT INTO RAGGEDITEM (RAGGEDITEM_ID, BUSINESSUNIT_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, POOLITEM, CUSTOMEROWNED,"
					+ " RAGDATE, REASONCODE_ID, RAGREASON_ID, TIMESTAMP) VALUES (?, ?, ?, ?, 0, ?, ?, ?, ?, ?)", raggedItemID, businessUnitID, productID,
					sizeDefinitionID, customerOwned ? "Y" : "N", today, reasonCodeID > 0 ? reasonCodeID : null, ragReasonID > 0 ? ragReasonID : null,
					StatementHelper.now());
		}
	}

	/**
	 * The item with the primary or secondary ID code in the current business unit, as it is now, with its fixed info and
	 * details loaded.
	 */
	public UniqueItem getCurrentUniqueItem(String idCode) throws ServerArchipelException {
		// Looked up in the session's business unit only.
		UniqueItem uniqueItem = pdUniqueItem.getUniqueItemByIDCode(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getID(), idCode);
		pdUniqueItem.loadDetails(uniqueItem);
		return uniqueItem;
	}

	/**
	 * Confirms what was picked on the location of the pick list line. Without an ID code the quantity is confirmed (on a
	 * non-unique pick list spread over its locations, unless picked with differences or called from completing the
	 * picking). With the ID code of a unique item that stands on the location, the item leaves the location and is
	 * confirmed as one piece; unless the plant confirms picking without scanning (CONFIRMPICKNOSCAN 1), which takes the
	 * unique stock down on its own, the item's piece leaves the location's unique stock, and on a pick list of work
	 * orders (origin 1) the reservation.
	 */
	public void processConfirmPicking(boolean isPickedWithDifferences, String IDCode, int quantity, long pickListID, long pickListLineID,
			long pickListLineLocationID, boolean calledFromCompletePicking) throws ServerArchipelException {
		PickListGenerator pickListGenerator = Main.getBean(PickListGenerator.class);
		// A null or blank ID code takes the non-unique path, with the quantity as given.
		if (IDCode == null || IDCode.trim().isEmpty()) {
			pickListGenerator.processConfirmPickingNonUniqueAll(isPickedWithDifferences, quantity, pickListID, pickListLineID, pickListLineLocationID,
					calledFromCompletePicking);
			return;
		}
		UniqueItem uniqueItem = getCurrentUniqueItem(IDCode);
		// The row holds the location, reservation, stock type and pick list origin, in that order;
		// the indexes below depend on it.
		Object[] line = StatementHelper.rows("select PLLOC.STOCKROOMLOCATION_ID, PLL.STOCKRESERVATIONPERGRADE_ID, PLL.STOCKTYPE, PL.ORIGIN "
				+ "from PICKLISTLINELOCATION PLLOC join PICKLISTLINE PLL on PLL.PICKLISTLINE_ID = PLLOC.PICKLISTLINE_ID join PICKLIST PL on PL.PICKLIST_ID = "
				+ "PLL.PICKLIST_ID where PLLOC.PICKLISTLINELOCATION_ID = ?", pickListLineLocationID).get(0);
		long stockRoomLocationID = StatementHelper.toLong(line[0]);
		// An item that is not on that location is refused before anything changes.
		if (!StatementHelper.exists("select 1 from UNIQUEITEMFIXEDINFO where UNIQUEITEM_ID = ? and STOCKROOMLOCATION_ID = ?", uniqueItem.getID(), stockRoomLocationID))
			throw new ServerArchipelException("The scanned item stands elsewhere than on the location to pick from: " + IDCode);
		// The item leaves the location, and the user and time of the pick are stamped on its fixed
		// info.
		StatementHelper.execute("update UNIQUEITEMFIXEDINFO set STOCKROOMLOCATION_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?",
				ServerSessionMgr.getCurrentSession().getSysUserProfile().getID(), StatementHelper.now(), uniqueItem.getID());
		// When the setting can't be read, the failure is only logged and this stays 0, so the
		// stock is taken down here.
		int confirmPickNoScan = 0;
		try {
			confirmPickNoScan = Main.getBean(SystemSettingsAndModulesMgr.class).getIntSettingValue("CONFIRMPICKNOSCAN");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
		if (confirmPickNoScan != 1) {
			// Stock type 3 is the stock with modifications, which has its own columns.
			boolean withModifications = StatementHelper.toInt(line[2]) == 3;
			String stock = withModifications ? "QTYUNIQUEWITHMODIFICATIONS" : "QTYUNIQUE";
			// greatest(..., 0) keeps the count at 0 or above, so 0 minus 1 stays 0.
			StatementHelper.execute("update STOCKQUANTITY set " + stock + " = greatest(nvl(" + stock + ", 0) - 1, 0) where STOCKRESERVATIONPERGRADE_ID = ? "
					+ "and STOCKROOMLOCATION_ID = ?", line[1], stockRoomLocationID);
			// Only a pick list of work orders (origin 1) also frees one reserved piece.
			if (StatementHelper.toInt(line[3]) == 1) {
				String reserved = withModifications ? "QTYUNIQUEWIITHMODIFRESERVED" : "QTYUNIQUERESERVED";
				StatementHelper.execute("update STOCKRESERVATIONPERGRADE set " + reserved + " = greatest(nvl(" + reserved + ", 0) - 1, 0) "
						+ "where STOCKRESERVATIONPERGRADE_ID = ?", line[1]);
			}
		}
		// The line is confirmed with a quantity of 1, whatever quantity was passed in.
		pickListGenerator.processConfirmPickingNonUnique(isPickedWithDifferences, 1, pickListID, pickListLineID, pickListLineLocationID);
	}
}
