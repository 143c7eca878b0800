package obvatia.bl.scan;

import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WorkOrderLineEmblem;
import obvatia.bl.garment.PickListLine;
import obvatia.bl.garment.StockTransferHeader;
import obvatia.bl.garment.StockTransferHelper;
import obvatia.bl.garment.StockTransferLine;
import obvatia.bl.garment.StockTransferUniqueItem;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.StockRoomService;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.SubstituteProduct;
import obvatia.bl.product.SubstituteSize;
import obvatia.dal.StatementHelper;
import obvatia.util.ABSDateUtils;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.garment.IPDStockTransferHeader;
import obvatia.dal.garment.IPDStockTransferLine;
import obvatia.dal.garment.IPDStockTransferUniqueItem;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.exceptions.ServerArchipelException;
import obvatia.dal.garment.IPDReceiveInStockHistory;
import obvatia.dto.DTOOrderPriority;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.stereotype.Service;

/**
 * Service of the scanning area; the managers reach its generic methods and its scan procedures
 * through it.
 */
@Service
public class ScanService extends GenericService {

	// package type of containers: their ID codes come from the one range of the database
	private static final int PACKAGETYPE_CONTAINER = 3;

	// transaction types of non-unique items issued from stock: sold, and in circulation by a work order
	private static final long TRANSACTIONTYPE_SOLDFROMSTOCK = 50;
	private static final long TRANSACTIONTYPE_INCIRCWITHWORKORDER = 22;
	// origin of an issue by a work order line in the FIFO stock value
	private static final int ORIGIN_WORKORDER = 3;
	// stock type of a customer-owned (rented) item
	private static final int STOCKTYPE_RENT = 3;

	private IPDUniqueItemNonPool pdUniqueItemNonPool;

	private AppServerCache appServerCache;

	private IPDStockTransferHeader pdStockTransferHeader;

	private IPDStockTransferLine pdStockTransferLine;

	private IPDStockTransferUniqueItem pdStockTransferUniqueItem;

	private IPDReceiveInStockHistory pdReceiveInStockHistory;

	/**
	 * New scan procedures for the caller's job (they are kept per job, not shared).
	 */
	public ScanProcedures getScanProcedures() {
		return Main.getBean(ScanProcedures.class);
	}

	/**
	 * A new ID code for an item of the package type, from the range of the current business unit
	 * that generates ID codes.
	 */
	public String generateIdCode(int packageType) throws ServerArchipelException {
		BusinessUnit businessUnit = getSession().getCurrentBusinessUnit();
		return generateIdCodeBU(packageType, businessUnit.getID(), businessUnit.getCode());
	}

	/**
	 * A new ID code for an item of the package type from the business unit's range that generates
	 * ID codes (containers: the range of the database): the next number of the range's sequence
	 * (SEQ_UNIQUEITEM_&lt;business unit code&gt;_&lt;package type&gt;, as the configuration creates it), written
	 * in hexadecimal for format 2 and in decimal otherwise, with leading zeros up to the range's
	 * length. No such range, or a number beyond the range, is refused.
	 */
	public String generateIdCodeBU(int packageType, long businessUnitID, String businessUnitCode) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("packageType", 1, packageType, 9);
		sc.addCondition("generateIDCodes", 1, true, 9);
		// Containers are looked up without a business unit, so every business unit draws from the
		// same container range.
		if (packageType != PACKAGETYPE_CONTAINER) {
			sc.addCondition("businessUnit", 1, businessUnitID, 9);
		}
		List<UniqueIdConfiguration> configurations = genericGetAll(sc, UniqueIdConfiguration.class);
		if (configurations == null || configurations.isEmpty()) {
			throw new ServerArchipelException(getResourceBundle("Scan_Res").getString("msgNoIDCodeRangeToGenerate") + " "
					+ packageType + (packageType != PACKAGETYPE_CONTAINER ? ", " + businessUnitCode : ""));
		}
		// With several matching configurations, the first one returned is used.
		UniqueIdConfiguration configuration = configurations.get(0);

		// The sequence is named after the found configuration's business unit code, not the
		// businessUnitCode passed in. Example: code "AB" with package type 1 gives
		// SEQ_UNIQUEITEM_AB_1; containers share SEQ_UNIQUEITEM_CONTAINER_3.
		String sequenceName = "SEQ_UNIQUEITEM_"
				+ (packageType == PACKAGETYPE_CONTAINER ? "CONTAINER" : configuration.getBusinessUnit().getCode()) + "_" + packageType;
		long number;
		try {
			// Any SQL failure here, a missing or exhausted sequence alike, is reported as a
			// used-up range naming the sequence.
			number = PersistenceDelegate.getSequenceNextVal(Transaction.getConnection(), sequenceName);
		} catch (SQLException e) {
			throw new ServerArchipelException(getResourceBundle("Scan_Res").getString("msgIDCodeRangeUsedUp") + " " + sequenceName, e.getMessage());
		}

		// Example: number 255 with length 6 gives "0000FF" in format 2 and "000255" otherwise.
		String idCode = ABSStringUtils.LeftPad(configuration.getFormat() == 2 ? Long.toHexString(number).toUpperCase() : String.valueOf(number),
				configuration.getLength(), '0');
		// A number past the range's maximum is refused here after it was drawn from the sequence,
		// so that number is consumed even though no code is returned.
		if (!configuration.doesMatchConfiguration(configuration.getFormat(), idCode)) {
			throw new ServerArchipelException(getResourceBundle("Scan_Res").getString("msgIDCodeRangeUsedUp") + " "
					+ configuration.getMinimumRange() + " - " + configuration.getMaximumRange());
		}
		return idCode;
	}

	/**
	 * The status of a repair history line for a modification or additional service: 0 (to be
	 * charged) when the customer's variable services are charged (2) and the item's reason code
	 * allows preparation charges, else 3 (excluded from billing), as the repair invoice lines treat
	 * them.
	 */
	public int computeRepairHistoryStatus(int variableServices, ReasonCode reasonCode) {
		// A missing reason code counts as allowing preparation charges. Example: variable services
		// 2 with no reason code gives 0; any other setting gives 3.
		return variableServices == Customer.VAR_SERV_ALLOW_AND_CHARGE && (reasonCode == null || reasonCode.isAllowPrepCharges()) ? 0 : 3;
	}

	/**
	 * The garment sequence number for a new item of the wearer inventory: the lowest number from 1
	 * up that none of the inventory's items holds.
	 */
	public int getNextSequenceWI(long wearerInventoryID) throws ServerArchipelException {
		// The lowest free number, gaps included. Example: used 1, 2 and 4 gives 3. contains
		// compares with equals, so used numbers are found only when the list holds Integer values.
		ArrayList<?> used = pdUniqueItemNonPool.getUsedSequencesWI(wearerInventoryID);
		int sequence = 1;
		while (used.contains(Integer.valueOf(sequence))) {
			sequence++;
		}
		return sequence;
	}

	/**
	 * The emblem of the item that the work order line emblem attaches to: the item's emblem of the
	 * same product and size, with what it holds as attached before, or a new one (ID -1) of the line
	 * emblem's product and size. What one item is to get is the line emblem's requested quantity
	 * shared over the line's items.
	 */
	public UniqueItemEmblem getUniqueItemEmblemForWOLEToAttach(int itemQuantity, ArrayList<UniqueItemEmblem> uieLines, WorkOrderLineEmblem wole) {
		UniqueItemEmblem uie = null;
		for (UniqueItemEmblem line : uieLines) {
			// Product IDs must match. Sizes match when equal, or when either side has no size. A
			// missing product on either side never matches, which leads to a new emblem.
			if (line.getProduct() != null && wole.getProduct() != null && line.getProduct().getID() == wole.getProduct().getID()
					&& (wole.getSizeDefinition() == null || line.getSizeDefinition() == null
							|| line.getSizeDefinition().getID() == wole.getSizeDefinition().getID())) {
				uie = line;
				// What the item's emblem already holds becomes the quantity attached before.
				uie.setAttachedBeforeQty(line.getQuantity());
				break;
			}
		}
		if (uie == null) {
			// ID -1 marks an emblem not stored yet.
			uie = new UniqueItemEmblem(-1);
			uie.setProduct(wole.getProduct());
			uie.setSizeDefinition(wole.getSizeDefinition());
			uie.setAttachedBeforeQty(0);
		}
		uie.setWOEmblemLineID(wole.getID());
		// Integer division shares the requested quantity per item. Example: 5 requested over 2
		// items gives 2 each, and the remainder is dropped. An item quantity of 0 or less counts
		// as 1, so this never divides by zero.
		uie.setRequestedQty(wole.getQtyRequested() / Math.max(itemQuantity, 1));
		return uie;
	}

	/**
	 * Issues a new non-pool item straight to the wearer employment's inventory (product, size and finishing method of
	 * the wearer inventory): the item with its ID codes, the business unit, customer and distribution point (the
	 * employment's unless given), in circulation (status "20") or assigned ("30") unless a status is given, delivered
	 * to the customer (stay 1/20, with its out scan date) or in stock (1/10), the next garment sequence of the
	 * inventory unless given (above 0), its washes (one more when the issue charges a washing), repairs, lease weeks
	 * (when 0 or more), dates and values; its residual value from its contract line when asked. With createScan the
	 * issue is recorded as a scan (transaction type 22 in circulation, 32 assigned) with the reason code and quality
	 * grade. Gives the new item's ID.
	 */
	public long issueNonPoolItemDirect(int washesTotal, Status status, int leaseWeeks, long wearerInventoryID, long businessUnitID, boolean inCirculation,
			long reasonCodeID, long qualityGradeID, long requestedQualityGradeID, int repairsTotal, Timestamp issueTimestamp, Date expirationDate,
			Date plannedDeliveryDate, boolean freeExtraGarment, boolean deliveryFromStock, boolean delivered, boolean createScan, String primaryID,
			int idCodeSequenceNumber, String secondaryID, String batchNumber, int startRentFrom, int garmentSequenceNumber, boolean chargeWashing,
			double residualValue, boolean residualValueFromContract, DistributionPoint distributionPoint, Customer relatedCustomer, Product substituteProduct,
			SizeDefinition substituteSizeDefinition, WorkOrderLine replacementWorkOrderLine, String remarkForRepairPointer, long wearerEmploymentID,
			long customerID, long productListPerCustomerID, Route route, int scanDateOffset, String scanStation, boolean customerOwned)
			throws ServerArchipelException {
		// One time stamp serves the status, stay, scan and issue dates, so they always agree.
		Timestamp now = issueTimestamp != null ? issueTimestamp : new Timestamp(System.currentTimeMillis());
		WearerInventory wi = genericLoadInfo(wearerInventoryID, WearerInventory.class);
		WearerEmployment we = genericLoadInfo(wearerEmploymentID, WearerEmployment.class);
		UniqueItemNonPool ui = new UniqueItemNonPool();
		ui.setPrimaryID(primaryID);
		ui.setSecondaryID(secondaryID);
		ui.setIdCodeSequenceNumber(idCodeSequenceNumber);
		// 0 or below takes the lowest free sequence of the inventory.
		ui.setGarmentSequenceNumber(garmentSequenceNumber > 0 ? garmentSequenceNumber : getNextSequenceWI(wearerInventoryID));
		ui.setBusinessUnit(new BusinessUnit(businessUnitID));
		ui.setCustomer(new Customer(customerID));
		ui.setRelatedCustomer(relatedCustomer);
		ui.setWearerEmployment(we);
		ui.setWearerInventory(wi);
		ui.setDistributionPoint(distributionPoint != null ? distributionPoint : we.getDistributionPoint());
		ui.setProduct(wi.getProduct());
		ui.setSizeDefinition(wi.getSizeDefinition());
		ui.setFinishingMethod(wi.getFinishingMethod());
		ui.setSubstituteProduct(substituteProduct);
		ui.setSubstituteSizeDefinition(substituteSizeDefinition);
		ui.setReplacementWorkOrderLine(replacementWorkOrderLine);
		ui.setRemarkForRepairPointer(remarkForRepairPointer);
		Locale locale = getSession().getLocale();
		// A given status overrides inCirculation, but the scan's transaction type below still
		// follows inCirculation only.
		ui.setStatus(status != null ? status : new Status(appServerCache.getStatusID("UI", inCirculation ? "20" : "30", locale)));
		ui.setStatusChangeDate(now);
		ui.setStay(new Stay(appServerCache.getStayID(1, delivered ? 20 : 10, locale)));
		ui.setStayChangeDate(now);
		ui.setLastScanDate(now);
		// Only a delivered item gets an out scan date.
		if (delivered)
			ui.setLastOutScanDate(now);
		ui.setItemInfoUpdateDate(new Date(now.getTime()));
		ui.setExpirationDate(expirationDate);
		ui.setPlannedDeliveryDate(plannedDeliveryDate);
		// A negative start is stored as 0.
		ui.setStartRentFrom(startRentFrom > 0 ? startRentFrom : 0);
		ui.setBatchNumber(batchNumber);
		ui.setPoolItem(2);
		// A negative lease weeks value leaves the field null rather than storing it.
		ui.setLeaseWeeks(leaseWeeks >= 0 ? Integer.valueOf(leaseWeeks) : null);
		ui.setWashesTotal(washesTotal + (chargeWashing ? 1 : 0));
		ui.setRepairsTotal(repairsTotal);
		ui.setResidualValue(residualValue);
		ui.setCustomerOwned(customerOwned);
		ui.setDeliveryFromStock(deliveryFromStock);
		ui.setFreeExtraGarment(freeExtraGarment);
		if (residualValueFromContract) {
			// Index 0 of the result is the replacement price and index 1 is the residual value
			// amount.
			ArrayList<Double> values = getScanProcedures().determineResidualValue(ui, new Date(now.getTime()));
			ui.setReplacementPrice(values.get(0));
			ui.setResidualValueAmount(values.get(1));
		}
		// The item is created first so that the scan made from it carries its new ID.
		long id = genericCreate(ui);
		ui.setID(id);
		if (createScan) {
			Scan scan = ui.makeScan();
			scan.setScanTimestamp(now);
			scan.setScanDateOffset(scanDateOffset);
			scan.setScanStation(scanStation != null ? scanStation : getSession().getWorkstationCode());
			// A fresh prototype instance, left uninitialized; getTransactionTypeID uses no state.
			scan.setTransactionType(new TransactionType(Main.getBean(ScanProcesses.class).getTransactionTypeID(false, false, inCirculation ? "20" : "30")));
			scan.setReasonCode(reasonCodeID > 0 ? new ReasonCode(reasonCodeID) : null);
			// The requested grade wins when above 0, otherwise the item's grade is used.
			scan.setQualityGrade(new QualityGrade(requestedQualityGradeID > 0 ? requestedQualityGradeID : qualityGradeID));
			scan.setIssueDate(new Date(now.getTime()));
			scan.setRoute(route);
			genericCreate(scan);
		}
		return id;
	}

	/** As issueSalesItem with no work order stock link, location or object of the caller beyond the line's. */
	public void issueSalesItem(long workOrderLineID, long businessUnitID, String idCode, int quantity, long ragReasonID, List<StockReservationPerGrade> reservations,
			List<?> emblems, boolean putMissingFlag, long missingFlagDate, String missingFlagRemark, boolean fromPickList, int pickListLineType,
			long pickListLineID, long stockRoomLocationID) throws ServerArchipelException {
		// No document number (0) and no remark.
		issueSalesItem(workOrderLineID, businessUnitID, idCode, quantity, ragReasonID, reservations, emblems, putMissingFlag, missingFlagDate,
				missingFlagRemark, fromPickList, pickListLineType, 0L, pickListLineID, stockRoomLocationID, null);
	}

	/**
	 * Issues the quantity of the work order line (of a sales order) as sold from stock: the quantity ordered of each reservation
	 * (getQtyNonUniqueOrdered) is taken off its non-unique stock and booked out as sold from stock (transaction type 50) with the
	 * work order's reason code, linked to the line, from the reservation's location (stockRoomLocationID when given, else its
	 * own); the line's quantity filled grows by the quantity taken off stock.
	 */
	public void issueSalesItem(long workOrderLineID, long businessUnitID, String idCode, int quantity, long ragReasonID, List<StockReservationPerGrade> reservations,
			List<?> emblems, boolean putMissingFlag, long missingFlagDate, String missingFlagRemark, boolean fromPickList, int pickListLineType,
			long documentNumber, long pickListLineID, long stockRoomLocationID, String remark) throws ServerArchipelException {
		int issued = takeNonUniqueFromStock(reservations, workOrderLineID, TRANSACTIONTYPE_SOLDFROMSTOCK, stockRoomLocationID, remark);
		// Raised by what the reservations actually gave up, so null or empty reservations add 0.
		// NVL counts an unset quantity as 0.
		StatementHelper.execute("UPDATE WORKORDERLINE SET QUANTITYFILLED = NVL(QUANTITYFILLED, 0) + ? WHERE WORKORDERLINE_ID = ?", issued, workOrderLineID);
	}

	/**
	 * Issues the quantity of the work order line from stock to the wearer inventory: each piece becomes a non-unique item of the
	 * inventory issued on the delivery date, the quantity ordered of each reservation is taken off its non-unique stock and booked
	 * out (transaction type 50 for items that will be sold, else 22: in circulation by a work order) with the work order's reason
	 * code, linked to the line, and the line's quantity filled grows by the quantity. Returns the IDs of the new items (the first
	 * entry), then a code label and a name label per item to print, for the label layouts given.
	 */
	public ArrayList<Object> issueNonPoolItemFromStockWO(long deliveryDate, long routeID, long wearerInventoryID, long workOrderLineID, long workOrderID,
			long wearerEmploymentID, long businessUnitID, boolean codeUniquely, long reasonCodeID, long requestedGradeID, long qualityGradeID,
			int startRentFrom, long startDateFullRent, long endDateFullRent, long flagStartDate, boolean itemFreeOfCharge, boolean itemWillBeSold,
			boolean customerRelated, boolean outscanDelivery, boolean fromModifiedStock, ArrayList<Integer> stockType, ArrayList<String> idCodes,
			int quantity, ArrayList<?> emblems, String remark, long codeLabelLayoutID, long nameLabelLayoutID, boolean putMissingFlag,
			boolean issueAsLeaseItem, double replacementPrice, boolean fromBackOrder, long missingFlagDate, String missingFlagRemark,
			SubstituteProduct substituteProduct, SubstituteSize substituteSize, ArrayList<StockReservationPerGrade> reservations, boolean fromPickList,
			boolean fromGarmentDispenser, int pickListLineType, int stockRoomLocationID, String pickListNumber, int noOfWashes, int modification1,
			int modification2, String idCodeOld, String uniqueIDOld, int oldWearerInventoryID, boolean fromWebPortal) throws ServerArchipelException {
		Date issueDate = ABSDateUtils.fromLongToDate(deliveryDate);
		WearerInventory wearerInventory = genericLoadInfo(wearerInventoryID, WearerInventory.class);
		ArrayList<Long> itemIDs = new ArrayList<Long>();
		ArrayList<Object> queue = new ArrayList<Object>();
		// The ID list goes in first and is filled as items are created, so callers always find it
		// at index 0 and the labels after it.
		queue.add(itemIDs);
		// One creation time is shared by all print queue entries of this issue.
		Timestamp now = StatementHelper.now();
		for (int i = 0; i < quantity; i++) {
			NonUniqueItem item = new NonUniqueItem();
			item.setWearerInventory(wearerInventory);
			item.setIssueDate(issueDate);
			itemIDs.add(genericCreate(item));
			for (long labelLayoutID : new long[] { codeLabelLayoutID, nameLabelLayoutID }) {
				// A layout ID of 0 or less means that label is not printed.
				if (labelLayoutID <= 0)
					continue;
				PrintQueue printQueue = new PrintQueue();
				printQueue.setCreationDate(now);
				printQueue.setLabelLayout(new LabelLayout(labelLayoutID));
				printQueue.setLabelType(labelLayoutID == codeLabelLayoutID ? 1 : 2);
				printQueue.setQuantity(1);
				printQueue.setStationNumber(getSession().getWorkstationCode());
				printQueue.setBusinessUnit(new BusinessUnit(businessUnitID));
				printQueue.setIssueDate(issueDate);
				printQueue.setPrintQueueType(1);
				printQueue.setWearerEmployment(new WearerEmployment(wearerEmploymentID));
				printQueue.setProduct(wearerInventory.getProduct());
				printQueue.setSizeDefinition(wearerInventory.getSizeDefinition());
				printQueue.setReasonCode(reasonCodeID > 0 ? new ReasonCode(reasonCodeID) : null);
				// Only the first stock type is looked at; rent there marks every label as customer
				// owned.
				printQueue.setCustomerOwned(stockType != null && !stockType.isEmpty() && stockType.get(0) == STOCKTYPE_RENT);
				queue.add(printQueue);
			}
		}
		takeNonUniqueFromStock(reservations, workOrderLineID, itemWillBeSold ? TRANSACTIONTYPE_SOLDFROMSTOCK : TRANSACTIONTYPE_INCIRCWITHWORKORDER,
				stockRoomLocationID, remark);
		// Raised by the number of items created here, not by what the reservations gave up, unlike
		// issueSalesItem.
		StatementHelper.execute("UPDATE WORKORDERLINE SET QUANTITYFILLED = NVL(QUANTITYFILLED, 0) + ? WHERE WORKORDERLINE_ID = ?", quantity, workOrderLineID);
		return queue;
	}

	// takes the quantity ordered of each reservation off the non-unique stock quantity of its location (locationID when above 0, else
	// the reservation's own or its first location), or off the reservation's own non-unique stock when it has no location, books
	// it out with the work order's reason code, linked to the work order line, and takes it off the FIFO stock value; returns the
	// quantity taken
	private int takeNonUniqueFromStock(List<StockReservationPerGrade> reservations, long workOrderLineID, long transactionTypeID, long locationID,
			String remark) throws ServerArchipelException {
		long reasonCodeID = StatementHelper.longValue(-1, "SELECT WO.REASONCODE_ID FROM WORKORDER WO JOIN WORKORDERLINE WOL ON WOL.WORKORDER_ID = WO.WORKORDER_ID"
				+ " WHERE WOL.WORKORDERLINE_ID = ?", workOrderLineID);
		return takeNonUniqueFromStock(reservations, workOrderLineID, transactionTypeID, locationID, remark, reasonCodeID, true, -1);
	}

	// as above with the reason code given; takeOffLocation false leaves both the locations' stock quantities and the reservation's own
	// (confirming the picking took the quantity off the picked location); a purchase order line (above 0) gets each stock transaction
	// linked to it
	private int takeNonUniqueFromStock(List<StockReservationPerGrade> reservations, long workOrderLineID, long transactionTypeID, long locationID,
			String remark, long reasonCodeID, boolean takeOffLocation, long purchaseOrderLineID) throws ServerArchipelException {
		int taken = 0;
		if (reservations == null)
			return taken;
		StockRoomService stockRoomService = Main.getBean(StockRoomService.class);
		for (StockReservationPerGrade srg : reservations) {
			// The ordered quantity is cut to an int; zero or negative reservations are skipped and
			// book nothing.
			int quantity = (int) srg.getQtyNonUniqueOrdered();
			if (quantity <= 0)
				continue;
			// Precedence: the location passed in (above 0), then the reservation's own location,
			// then its first location. With neither an own location above 0 nor a first location,
			// the own ID (0 or below) stays, and the reservation's own quantity is reduced.
			long fromLocationID = locationID > 0 ? locationID
					: srg.getLocationID() > 0 || srg.getFirstLocation() == null ? srg.getLocationID() : srg.getFirstLocation().getID();
			// With takeOffLocation false no quantity is reduced, yet the stock transaction, its
			// links and the FIFO decrease below are still booked.
			if (fromLocationID > 0 && takeOffLocation) {
				StatementHelper.execute("UPDATE STOCKQUANTITY SET QTYNONUNIQUE = NVL(QTYNONUNIQUE, 0) - ? WHERE STOCKRESERVATIONPERGRADE_ID = ?"
						+ " AND STOCKROOMLOCATION_ID = ?", quantity, srg.getID(), fromLocationID);
			} else if (takeOffLocation) {
				StatementHelper.execute("UPDATE STOCKRESERVATIONPERGRADE SET QTYNONUNIQUE = NVL(QTYNONUNIQUE, 0) - ? WHERE STOCKRESERVATIONPERGRADE_ID = ?",
						quantity, srg.getID());
			}
			// The quantity is booked negative as stock going out; a null remark is stored as "".
			long stockTransactionID = stockRoomService.createOrStoreStockTransaction(srg.getID(), reasonCodeID, -quantity, false, transactionTypeID, false,
					StatementHelper.today(), StatementHelper.now(), fromLocationID, -1, -1, remark == null ? "" : remark);
			stockRoomService.createOrStoreWorkOrderStockTransaction(stockTransactionID, workOrderLineID, quantity);
			if (purchaseOrderLineID > 0) {
				stockRoomService.createOrStorePurchaseOrderStockTransaction(stockTransactionID, purchaseOrderLineID, quantity, remark);
			}
			stockRoomService.decreaseStockValueFifo(srg, (long) quantity, ORIGIN_WORKORDER, workOrderLineID, null, remark);
			taken += quantity;
		}
		return taken;
	}

	/**
	 * Issues the non-unique quantity of the work order line (of a stock delivery) from the stock of the work order's processing
	 * stock room: the reservation of the line's product and size, of the grade, of the work order's customer when customer owned,
	 * loses the quantity from its location with the most non-unique stock, as updateNonUniqueStockWOAndReservations books it. No such reservation: nothing is booked.
	 */
	public void updateNonUniqueStockWO(int quantity, long workOrderLineID, long workOrderID, boolean customerOwned, boolean calledFromReceiveItemsFromPO,
			long reasonCodeID, long purchaseOrderLineID, boolean takeOffLocation, int stockType, long qualityGradeID, boolean fromPickList,
			String referenceImmediateIssue) throws ServerArchipelException {
		// Columns: 0 is the processing stock room, 1 is the customer (0 when none), 2 is the
		// product and 3 is the size.
		Object[] row = StatementHelper.rows("SELECT WO.PROCESSINGSTOCKROOM_ID, NVL(WO.CUSTOMER_LINK_ID, 0), WOL.PRODUCT_LINK_ID, WOL.SIZEDEFINITION_LINK_ID"
				+ " FROM WORKORDER WO JOIN WORKORDERLINE WOL ON WOL.WORKORDER_ID = WO.WORKORDER_ID WHERE WOL.WORKORDERLINE_ID = ?", workOrderLineID).get(0);
		StockReservationPerGrade srg = Main.getBean(StockRoomService.class).getStockReservationPerGrade(StatementHelper.toLong(row[0]),
				StatementHelper.toLong(row[2]), StatementHelper.toLong(row[3]), customerOwned ? StatementHelper.toLong(row[1]) : -1, customerOwned, qualityGradeID);
		if (srg == null)
			return;
		srg.setQtyNonUniqueOrdered(quantity);
		// The location holding the most non-unique stock, ties going to the lowest
		// STOCKQUANTITY_ID. When no location holds any, this stays -1 and the quantity comes off
		// the first location or the reservation itself.
		srg.setLocationID(StatementHelper.longValue(-1, "SELECT STOCKROOMLOCATION_ID FROM STOCKQUANTITY WHERE STOCKRESERVATIONPERGRADE_ID = ?"
				+ " AND NVL(QTYNONUNIQUE, 0) > 0 ORDER BY QTYNONUNIQUE DESC, STOCKQUANTITY_ID", srg.getID()));
		ArrayList<StockReservationPerGrade> reservations = new ArrayList<StockReservationPerGrade>();
		reservations.add(srg);
		updateNonUniqueStockWOAndReservations(quantity, workOrderLineID, workOrderID, customerOwned, calledFromReceiveItemsFromPO, reasonCodeID,
				purchaseOrderLineID, reservations, takeOffLocation, stockType, fromPickList, referenceImmediateIssue);
	}

	/**
	 * Issues the quantity ordered of each reservation (getQtyNonUniqueOrdered) to the work order line: with takeOffLocation it is
	 * taken off the reservation's non-unique stock on its location, or on no location (without, the picking took it) and booked out as
	 * in circulation by a work order (transaction type 22) with the reason code, linked to the line and to the purchase order line
	 * (above 0), with the immediate issue's reference as remark, and taken off the FIFO stock value.
	 */
	public void updateNonUniqueStockWOAndReservations(int quantity, long workOrderLineID, long workOrderID, boolean customerOwned,
			boolean calledFromReceiveItemsFromPO, long reasonCodeID, long purchaseOrderLineID, ArrayList<StockReservationPerGrade> reservations,
			boolean takeOffLocation, int stockType, boolean fromPickList, String referenceImmediateIssue) throws ServerArchipelException {
		// Location -1 makes each reservation supply its own location.
		takeNonUniqueFromStock(reservations, workOrderLineID, TRANSACTIONTYPE_INCIRCWITHWORKORDER, -1, referenceImmediateIssue, reasonCodeID,
				takeOffLocation, purchaseOrderLineID);
	}

	/**
	 * Issues the unique item to the work order line from the stock it was in: the reservation of the work order's processing stock
	 * room for the item's product and (unfinished) size, of its old grade, customer and ownership. The item leaves its location's
	 * unique stock (with modifications when it comes from modified stock) unless a confirmed pick list took it (notPicked false),
	 * and is booked out as in circulation by a work order (type 22) with the reason code, linked to the line, to the purchase order
	 * line (above 0) and to the item, and taken off the FIFO stock value. No such reservation: nothing is booked.
	 */
	public void updateUniqueStockWO(UniqueItem uniqueItem, SizeDefinition unfinishedSizeDefinition, boolean fromModifiedStock, long oldQualityGradeID,
			long workOrderLineID, boolean oldCustomerOwned, Customer oldCustomerRelated, long qualityGradeID, long workOrderID,
			boolean calledFromReceiveItemsFromPO, SubstituteProduct substituteProduct, long reasonCodeID, long purchaseOrderLineID, boolean fromBackOrder,
			Product product, boolean notPicked, boolean fromPickList, String referenceImmediateIssue) throws ServerArchipelException {
		StockRoomService stockRoomService = Main.getBean(StockRoomService.class);
		long stockRoomID = StatementHelper.longValue(-1, "SELECT PROCESSINGSTOCKROOM_ID FROM WORKORDER WHERE WORKORDER_ID = ?", workOrderID);
		long customerID = oldCustomerRelated == null ? -1 : oldCustomerRelated.getID();
		StockReservationPerGrade srg = stockRoomService.getStockReservationPerGrade(stockRoomID, product.getID(), unfinishedSizeDefinition.getID(),
				customerID, oldCustomerOwned, oldQualityGradeID);
		if (srg == null)
			return;
		UniqueItemFixedInfo fixedInfo = uniqueItem.getUniqueItemFixedInfo();
		// Without fixed info or a stock room location the ID is -1. Then no stock quantity is
		// reduced, but the transaction and FIFO decrease are still booked.
		long locationID = fixedInfo != null && fixedInfo.getStockRoomLocation() != null ? fixedInfo.getStockRoomLocation().getID() : -1;
		if (notPicked && locationID > 0) {
			// Only one of two fixed column names can be built into the statement.
			String column = fromModifiedStock ? "QTYUNIQUEWITHMODIFICATIONS" : "QTYUNIQUE";
			StatementHelper.execute("UPDATE STOCKQUANTITY SET " + column + " = NVL(" + column + ", 0) - 1 WHERE STOCKRESERVATIONPERGRADE_ID = ?"
					+ " AND STOCKROOMLOCATION_ID = ?", srg.getID(), locationID);
		}
		String remark = referenceImmediateIssue == null ? "" : referenceImmediateIssue;
		long stockTransactionID = stockRoomService.createOrStoreStockTransaction(srg.getID(), reasonCodeID, -1, true, TRANSACTIONTYPE_INCIRCWITHWORKORDER,
				false, StatementHelper.today(), StatementHelper.now(), locationID, -1, uniqueItem.getID(), remark);
		stockRoomService.createOrStoreWorkOrderStockTransaction(stockTransactionID, workOrderLineID, 1);
		if (purchaseOrderLineID > 0) {
			stockRoomService.createOrStorePurchaseOrderStockTransaction(stockTransactionID, purchaseOrderLineID, 1, referenceImmediateIssue);
		}
		stockRoomService.decreaseStockValueFifo(srg, 1L, ORIGIN_WORKORDER, workOrderLineID, null, remark);
	}

	/**
	 * Books what a stock delivery issues on the stock transfer of its work order: the transfer's line of the product, size and
	 * grade has the quantity added to what is shipped (created when missing), and an issued unique item (ID above 0) is listed
	 * on the line. A work order without a stock transfer has nothing to book.
	 */
	public void createOrStoreStockTransferObjects(WorkOrderLine workOrderLine, long qualityGradeID, String uniqueItemPrimaryID, int quantity,
			long uniqueItemID, ArrayList<StockReservationPerGrade> reservations, boolean issueFromBackOrders) throws ServerArchipelException {
		StockTransferHeader sth = pdStockTransferHeader.getStockTransferHeaderForWorkOrder(workOrderLine.getWorkOrder().getID());
		if (sth == null)
			return;
		StockTransferLine stl = pdStockTransferLine.createOrUpdateStockTransferlineForPushOrder(sth.getID(), quantity, workOrderLine.getProduct().getID(),
				workOrderLine.getSizeDefinition().getID(), qualityGradeID);
		// Only an issued unique item is listed on the line; non-unique quantities go only into the
		// line's shipped quantity.
		if (uniqueItemID > 0) {
			StockTransferUniqueItem stu = new StockTransferUniqueItem();
			stu.setStockTransferHeader(sth);
			stu.setStockTransferLine(stl);
			stu.setUniqueItem(new UniqueItem(uniqueItemID));
			stu.setAccepted(false);
			pdStockTransferUniqueItem.create(stu);
		}
	}

	/**
	 * After items received from the work order line's purchase order are issued straight on: the purchase order line was last
	 * received today, and the reservation of the purchase order's stock room for the line's product and size, of the grade and
	 * the order's customer, holds the quantity (unique or not) no longer reserved.
	 */
	public void updateStockAndPurchaseOrderInfo(boolean forUnique, WorkOrderLine workOrderLine, int quantity, long qualityGradeID)
			throws ServerArchipelException {
		PurchaseOrderLine pol = workOrderLine.getPurchaseOrderLine();
		// The receive date is set even when the header or stock room is missing and the method
		// returns next.
		StatementHelper.execute("UPDATE PURCHASEORDERLINE SET LASTRECEIVEDATE = ? WHERE PURCHASEORDERLINE_ID = ?", StatementHelper.today(), pol.getID());
		PurchaseOrderHeader poh = pol.getPurchaseOrderHeader();
		if (poh == null || poh.getStockRoom() == null)
			return;
		boolean customerOwned = poh.getCustomer() != null;
		StockReservationPerGrade srg = Main.getBean(StockRoomService.class).getStockReservationPerGrade(poh.getStockRoom().getID(),
				workOrderLine.getProduct().getID(), workOrderLine.getSizeDefinition().getID(), customerOwned ? poh.getCustomer().getID() : -1, customerOwned,
				qualityGradeID);
		if (srg != null) {
			String column = forUnique ? "QTYUNIQUERESERVED" : "QTYNONUNIQUERESERVED";
			// GREATEST keeps the reserved quantity from going below 0. Example: 3 reserved and 5
			// issued leaves 0.
			StatementHelper.execute("UPDATE STOCKRESERVATIONPERGRADE SET " + column + " = GREATEST(NVL(" + column + ", 0) - ?, 0)"
					+ " WHERE STOCKRESERVATIONPERGRADE_ID = ?", quantity, srg.getID());
		}
	}

	/**
	 * Books an issue for an internal purchase order on the stock transfer that delivers it: the target stock room accepts the
	 * quantity on the transfer's line (and the unique item of the primary ID), and the transfer is accepted once nothing shipped
	 * is left open. No such transfer: nothing is booked.
	 */
	public void updateStockTranferObjectsIssuePO(boolean forUnique, boolean isGenerate, String uniqueItemPrimaryID, long productID, long sizeDefinitionID,
			long qualityGradeID, long customerID, int quantity, long purchaseOrderHeaderID) throws ServerArchipelException {
		long stockTransferHeaderID = pdStockTransferHeader.getStockTransferHeaderIDForInternalPO(purchaseOrderHeaderID);
		// An ID of 0 or below means the order has no transfer.
		if (stockTransferHeaderID <= 0)
			return;
		Main.getBean(StockTransferHelper.class).updateTransferStock(quantity, customerID, productID, sizeDefinitionID, qualityGradeID, stockTransferHeaderID,
				uniqueItemPrimaryID, forUnique, false, isGenerate, forUnique);
		// Runs after the transfer stock update so that it sees the quantity just accepted.
		pdStockTransferHeader.updateQuantityReceivedForSDOPush(stockTransferHeaderID);
	}

	/**
	 * Corrects the stock after an issue from a pick list: when what was issued (the unique item's own grade, else the grade
	 * given) is of another reservation of the processing stock room than the one that the pick list line picked from, the
	 * picked reservation gets the quantity back and the issued one gives it up, both as stock corrections of the reason code
	 * (with HTS stock transactions added to the day's correction).
	 */
	public void createStockCorrectionsForPL(PickListLine pickListLine, int quantity, long reasonCodeID, boolean hasHtsStockTransactions,
			UniqueItem uniqueItem, long processingStockRoomID, long qualityGradeID, boolean fromModifiedStock, int reference) throws ServerArchipelException {
		if (pickListLine == null || pickListLine.getStockReservationPerGrade() == null)
			return;
		StockRoomService stockRoomService = Main.getBean(StockRoomService.class);
		// A missing customer reads as 0 and a missing ownership flag as 'N', so only 'Y' counts as
		// customer owned below.
		Object[] picked = StatementHelper.rows("SELECT SDI.PRODUCT_ID, SDI.SIZEDEFINITION_ID, NVL(SDI.CUSTOMER_ID, 0), NVL(SDI.CUSTOMEROWNED, 'N')"
				+ " FROM STOCKRESERVATIONPERGRADE SRG JOIN STOCKDEFINITIONPERITEM SDI ON SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID"
				+ " WHERE SRG.STOCKRESERVATIONPERGRADE_ID = ?", pickListLine.getStockReservationPerGrade().getID()).get(0);
		// The unique item's own grade wins over the grade passed in.
		long issuedGradeID = uniqueItem != null && uniqueItem.getUniqueItemFixedInfo() != null && uniqueItem.getUniqueItemFixedInfo().getQualityGrade() != null
				? uniqueItem.getUniqueItemFixedInfo().getQualityGrade().getID() : qualityGradeID;
		StockReservationPerGrade issued = stockRoomService.getStockReservationPerGrade(processingStockRoomID, StatementHelper.toLong(picked[0]),
				StatementHelper.toLong(picked[1]), StatementHelper.toLong(picked[2]), "Y".equals(picked[3]), issuedGradeID);
		// Issuing from the picked reservation itself needs no correction.
		if (issued == null || issued.getID() == pickListLine.getStockReservationPerGrade().getID())
			return;
		ReasonCode reasonCode = reasonCodeID > 0 ? new ReasonCode(reasonCodeID) : null;
		// The picked reservation is looked up again by its own grade and gets the quantity back.
		// The reservation actually issued gives the same quantity up on the next line.
		stockRoomService.correctStockReservation(stockRoomService.getStockReservationPerGrade(processingStockRoomID, StatementHelper.toLong(picked[0]),
				StatementHelper.toLong(picked[1]), StatementHelper.toLong(picked[2]), "Y".equals(picked[3]),
				StatementHelper.longValue(-1, "SELECT QUALITYGRADE_ID FROM STOCKRESERVATIONPERGRADE WHERE STOCKRESERVATIONPERGRADE_ID = ?",
						pickListLine.getStockReservationPerGrade().getID())), quantity, reasonCode, -1, hasHtsStockTransactions);
		stockRoomService.correctStockReservation(issued, -quantity, reasonCode, -1, hasHtsStockTransactions);
	}

	/** The primary ID of the unique item whose primary or secondary ID is the code; the code itself when no item has it. */
	public String getPrimaryIDForCode(String IDCode, int pohType, boolean isPolUniqueItem) throws ServerArchipelException {
		// A match on the primary ID is preferred over one on the secondary ID; ties go to the
		// lowest item ID.
		String primaryID = (String) StatementHelper.value("select PRIMARYID from UNIQUEITEM where PRIMARYID = ? or SECONDARYID = ? "
				+ "order by case when PRIMARYID = ? then 0 else 1 end, UNIQUEITEM_ID", IDCode, IDCode, IDCode);
		return primaryID != null ? primaryID : IDCode;
	}

	/** Whether the unique item with the ID code was received in stock from the purchase order line already. */
	public boolean isIDCodeAlreadyReceivedForPOLine(long purchaseOrderLineID, String IDCode) throws ServerArchipelException {
		return pdReceiveInStockHistory.isIDCodeAlreadyReceivedForPOLine(purchaseOrderLineID, IDCode);
	}

	/**
	 * Whether the unique item with the ID code (primary or secondary) is one of the items of a stock transfer of the internal purchase
	 * order (STOCKTRANSFERUNIQUEITEM of a STOCKTRANSFERHEADER whose INTERNALPURCHASEORDERHEADER_ID is the order).
	 */
	public boolean isValidForStockTransfer(long purchaseOrderID, String IDCode) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from STOCKTRANSFERHEADER STH, STOCKTRANSFERUNIQUEITEM STU, UNIQUEITEM UI "
				+ "where STH.INTERNALPURCHASEORDERHEADER_ID = ? and STU.STOCKTRANSFERHEADER_ID = STH.STOCKTRANSFERHEADER_ID "
				+ "and UI.UNIQUEITEM_ID = STU.UNIQUEITEM_ID and (UI.PRIMARYID = ? or UI.SECONDARYID = ?)", purchaseOrderID, IDCode, IDCode);
	}

	// purchase order header type of an internal purchase order (a stock transfer between stock rooms)
	private static final int POHTYPE_INTERNAL = 1;

	/**
	 * Whether the ID code read on a purchase order line of unique items can be received: on an internal purchase order the item must
	 * exist (it comes from another stock room; else IDCodeUnknown), on another order the code must be new (it marks a new item; else
	 * IDCodeAlreadyInUse). Codes of a line of non-unique items are always accepted.
	 */
	public DTOOrderPriority validateUniqueItemForReceiveItemsFromPOMultiRead(String IDCode, int pohType, boolean isPolUniqueItem)
			throws ServerArchipelException {
		if (!isPolUniqueItem)
			return new DTOOrderPriority(true, null);
		// A code known as either the primary or the secondary ID counts as existing.
		boolean known = StatementHelper.exists("select 1 from UNIQUEITEM where PRIMARYID = ? or SECONDARYID = ?", IDCode, IDCode);
		if (pohType == POHTYPE_INTERNAL)
			return known ? new DTOOrderPriority(true, null) : new DTOOrderPriority(false, "IDCodeUnknown");
		return known ? new DTOOrderPriority(false, "IDCodeAlreadyInUse") : new DTOOrderPriority(true, null);
	}
}
