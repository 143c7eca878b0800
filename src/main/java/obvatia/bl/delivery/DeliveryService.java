package obvatia.bl.delivery;

import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.invgen.InvoiceLogger;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.PlantDepartment;
import obvatia.dal.StatementHelper;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.DeliveryScan;
import obvatia.bl.session.AppServerCache;
import obvatia.dal.customer.IPDDeliveryPoint;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDTemporaryDeliveryStop;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dal.delivery.IPDConsignmentNote;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteContainer;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.scan.IPDDeliveryScan;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Types;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * The service of the delivery area that the managers and services hold; the generic create, load,
 * store and remove of GenericService run through it. A packing note's status is a STATUS row of
 * type PN: 10 new, 20 in progress (being packed), 30 processed (the delivery note), 40 cancelled.
 * Whether a note may still be changed (status, workstation lock) is checked by the callers
 * (CheckPackingNotePermissionToUpdateAspect, PackingAssistantMobileWS, EnhancedCleanroomService).
 */
@Service
public class DeliveryService extends GenericService {
	private IPDPackingNote pdPackingNote;
	private IPDPackingNoteLine pdPackingNoteLine;
	private IPDPackingNoteContainer pdPackingNoteContainer;
	private AppServerCache appServerCache;
	private IPDDeliveryVariations pdDeliveryVariations;
	private IPDConsignmentNote pdConsignmentNote;
	private IPDDistributionPoint pdDistributionPoint;
	private IPDDepartment pdDepartment;
	private IPDDeliveryPoint pdDeliveryPoint;
	private IPDTemporaryDeliveryStop pdTemporaryDeliveryStop;
	private IPDProductListPerCustomer pdProductListPerCustomer;
	private IPDDeliveryScan pdDeliveryScan;
	private IPDStop pdStop;
	private IPDRouteStop pdRouteStop;

	/**
	 * Status rows are looked up by type PN and code ("10", "20", "30", "40"). The comparisons in
	 * this class are always of the IDs returned here, never of the codes.
	 */
	private long getPackingNoteStatusID(String code) throws ServerArchipelException {
		return appServerCache.getStatusID("PN", code, Locale.getDefault());
	}

	/**
	 * Processes the packing note into its delivery note: a note that was never packed (still new)
	 * is delivered as ordered, the container stickers of its stop are linked to it and counted as
	 * its colli (PackingNoteOperations), its status becomes processed (30), and it is no longer in
	 * process at a workstation nor parked. Only the note's ID is read from the given object; the
	 * stored note is processed and returned with its new status. The progress listener, the plant
	 * and the two flags take no part in these steps.
	 */
	public PackingNote processDeliveryNote(ProxyCallbackProgressListener proxyPL, PackingNote packingNote, Plant plant, boolean flag1,
			boolean flag2) throws ServerArchipelException {
		// A fresh object with only the ID is loaded, so no other field of the caller's object
		// plays any part.
		PackingNote pn = new PackingNote(packingNote.getID());
		pdPackingNote.loadInfo(pn);
		// The status is read from the store. Only a note still at new (10) gets its ordered
		// quantities as delivered; a note at 20 keeps the quantities packed so far.
		if (pdPackingNote.getPackingNoteStatus(pn.getID()) == getPackingNoteStatusID("10")) {
			pdPackingNoteLine.updateDeliveredWithOrderedAllPackingNoteLines(pn);
		}
		Main.getBean(PackingNoteOperations.class).updateColliAndLinkContainerToPN(pn);
		pdPackingNote.updatePackingNoteStatus(pn.getID(), getPackingNoteStatusID("30"));
		pdPackingNote.updateInProcessAtCurrentWorkstation(pn.getID(), false);
		// Writing null here clears the parking. parkPackingNote writes the employee into the same
		// column.
		pdPackingNote.updateColumn("PACKINGNOTE", "PARKEDBYEMPLOYEE_ID", pn.getID(), null, Types.NUMERIC);
		return pdPackingNote.loadPackingNoteStatus(pn);
	}

	/**
	 * Parks the packing note: the delivered quantities of the given lines (what is packed so far)
	 * are stored, a new note is now in progress, the note is parked by the employee of the session's
	 * user and is no longer in process at the workstation, so that it can be taken up again later.
	 */
	public void parkPackingNote(long packingNoteID, List<PackingNoteLine> lines) throws ServerArchipelException {
		// A null or empty list stores no quantities, but the rest of the parking still runs.
		if (lines != null && !lines.isEmpty()) {
			pdPackingNoteLine.updateDeliveredQuantities(lines);
		}
		long statusNew = getPackingNoteStatusID("10");
		// Only a new note moves to 20. A note in any other status keeps it.
		if (pdPackingNote.getPackingNoteStatus(packingNoteID) == statusNew) {
			pdPackingNote.updatePackingNoteStatus(packingNoteID, getPackingNoteStatusID("20"));
		}
		SysUserProfile user = getSession().getSysUserProfile();
		// Without a user or employee, null is written. That is the same value that
		// processDeliveryNote writes to clear the parking.
		Employee employee = user == null ? null : user.getEmployee();
		pdPackingNote.updateColumn("PACKINGNOTE", "PARKEDBYEMPLOYEE_ID", packingNoteID, employee == null ? null : Long.valueOf(employee.getID()),
				Types.NUMERIC);
		pdPackingNote.updateInProcessAtCurrentWorkstation(packingNoteID, false);
	}

	/**
	 * Records the container on the packing note: when the note already holds a row of the same
	 * container, that row takes the given data (weights, type, sequence number); otherwise a new row
	 * is created, numbered after the note's last one when it brings no sequence number. Returns the
	 * stored row.
	 */
	public PackingNoteContainer createPackingNoteContainer(PackingNoteContainer packingNoteContainer, long packingNoteID)
			throws ServerArchipelException {
		// Set first so that both the update path and the create path store the note ID.
		packingNoteContainer.setPackingNoteID(packingNoteID);
		Container container = packingNoteContainer.getContainer();
		// A row without a container always becomes a new row.
		if (container != null && pdPackingNoteContainer.existsPackingNoteContainerForPN(packingNoteID, container.getID())) {
			for (PackingNoteContainer existing : pdPackingNoteContainer.loadAll(packingNoteID)) {
				if (existing.getContainer() != null && existing.getContainer().getID() == container.getID()) {
					// Taking over the matched row's ID and timestamp makes store write that row,
					// instead of a second row for the same container. The first matching row is
					// the one used.
					packingNoteContainer.setID(existing.getID());
					// A sequence number of 0 or less counts as none given.
					if (packingNoteContainer.getSequenceNumber() <= 0) {
						packingNoteContainer.setSequenceNumber(existing.getSequenceNumber());
					}
					packingNoteContainer.setTimestamp(existing.getTimestamp());
					pdPackingNoteContainer.store(packingNoteContainer);
					return packingNoteContainer;
				}
			}
		}
		// Also reached when the existence check reported the container but no loaded row matched
		// it; a new row is then created.
		if (packingNoteContainer.getSequenceNumber() <= 0) {
			packingNoteContainer.setSequenceNumber(pdPackingNoteContainer.getNextAvailableSequenceNrForPackingNote(packingNoteID));
		}
		pdPackingNoteContainer.create(packingNoteContainer);
		return packingNoteContainer;
	}
	/**
	 * The scheduled clean-up of negative delivery variations (ProcessCleanUpNegativeDeliveryVariations): the
	 * variations that IPDDeliveryVariations.getCleanUpCollection selects with the given filters, once for each of
	 * the three origins, are deleted when their amount is negative; returns how many were deleted.
	 * The parameters follow getCleanUpCollection's filters in its order (the dates as longs, 0 or less for a date
	 * means none): the quantity range is read as the size of the negative amount (fromQuantity to toQuantity
	 * selects amounts from -toQuantity to -fromQuantity), an ID of 0 or less filters nothing. unusedValue and
	 * unusedFlag take no part in the selection.
	 */
	public int cleanUpDeliveryVariationsSchedulledProcess(long fromDate, long toDate, long fromDeliveryDate, long toDeliveryDate,
			long distributionPointId, long departmentId, int fromQuantity, int toQuantity, long customerId, long productId, int origin1,
			int origin2, int origin3, boolean includeProcessed, boolean includeNotProcessed, boolean includeStockCount,
			boolean includeOutscannedNotMatchingPN, boolean includeOutscanned, boolean includeCancelled, boolean includeInternetOrders,
			boolean includeRoutes, boolean includeCurtains, boolean includeBulk, boolean includeDeliveryNotes, int unusedValue,
			boolean includeClean, boolean includeUnprocessed, boolean unusedFlag) throws ServerArchipelException {
		int deleted = 0;
		// Runs the selection once per origin, even when two origins are equal.
		for (int origin : new int[] { origin1, origin2, origin3 }) {
			// The quantity bounds are negated and swapped: fromQuantity 1 and toQuantity 5 select
			// amounts from -5 to -1.
			List<?> variations = pdDeliveryVariations.getCleanUpCollection(toDate(fromDate), toDate(toDate), toDate(fromDeliveryDate),
					toDate(toDeliveryDate), distributionPointId, departmentId, -1, customerId, productId, -1, -toQuantity, -fromQuantity, origin,
					includeProcessed, includeNotProcessed, includeStockCount, includeOutscannedNotMatchingPN, includeOutscanned, includeCancelled,
					includeInternetOrders, includeRoutes, includeCurtains, includeBulk, includeDeliveryNotes, includeClean, includeUnprocessed);
			for (Object o : variations) {
				// An element that is not a DeliveryVariations throws here and ends the run.
				// Deletions already made stay.
				DeliveryVariations dv = (DeliveryVariations) o;
				// Only negative amounts are deleted, even when the range reaches 0 or above
				// (fromQuantity -3 gives an upper bound of 3).
				if (dv.getAmount() < 0) {
					pdDeliveryVariations.deleteDeliveryVariations(dv.getID());
					deleted++;
				}
			}
		}
		return deleted;
	}

	/**
	 * A value of 0 or less gives null, which means no date filter.
	 */
	private static java.sql.Date toDate(long value) {
		return value > 0 ? ABSDateUtils.fromLongToDate(value) : null;
	}
	/**
	 * Generates the consignment notes of the customer's delivery notes of the date. The notes are the given ones, or,
	 * when none are given, the customer's processed (PN 30) notes of the date that no invoice holds yet; of these,
	 * the processed notes without a consignment note are taken, of the route (when given), of the departments whose
	 * number lies in the range (when from and to are > 0), of the delivery points whose code lies in the range (when
	 * given), and with onlyExternalOrder only those whose reference number is the external order. They are grouped
	 * by the customer's consignment note level (Customer.CONSIGNMENTNOTELEVEL_*: one note for the customer, per
	 * department, per delivery point or per customer reference; level 0: none) and each group gets a new
	 * consignment note (its number, year, week, day and stop from the group's first note, the department or
	 * delivery point of its level, the external order, the employee) that its notes are linked to
	 * (PACKINGNOTE.CONSIGNMENTNOTE_ID). Returns the new consignment notes.
	 * The stop number is the route stop's when one is given.
	 */
	public List<ConsignmentNote> generateConsignmentNoteForCustomer(ProxyCallbackProgressListener proxyPL, Date deliveryDate, Customer customer,
			Route route, RouteStop routeStop, long fromDepartmentNumber, long toDepartmentNumber, String fromDeliveryPointCode,
			String toDeliveryPointCode, Employee employee, boolean onlyExternalOrder, String externalOrder, List<PackingNote> packingNotes)
			throws ServerArchipelException {
		List<ConsignmentNote> created = new ArrayList<ConsignmentNote>();
		int level = customer.getConsignmentNoteLevel();
		// Level 0 returns an empty list before any note is read.
		if (level == Customer.CONSIGNMENTNOTELEVEL_NO_CONS_NOTE) {
			return created;
		}
		long processed = getPackingNoteStatusID("30");
		List<PackingNote> notes = new ArrayList<PackingNote>();
		// Only null triggers the selection. An empty list given yields no consignment notes.
		if (packingNotes == null) {
			for (Object o : pdPackingNote.getNotInvoicedNotes(customer.getID(), processed, -1, deliveryDate, deliveryDate, false, false, 0, false)) {
				notes.add((PackingNote) o);
			}
		} else {
			for (PackingNote given : packingNotes) {
				// Reloaded by ID so that the status, the consignment note and the distribution
				// point come from the store.
				PackingNote pn = new PackingNote(given.getID());
				pdPackingNote.loadInfo(pn);
				notes.add(pn);
			}
		}
		Map<String, List<PackingNote>> groups = new LinkedHashMap<String, List<PackingNote>>();
		for (PackingNote pn : notes) {
			// Notes already linked to a consignment note are skipped, so running this again never
			// links a note a second time.
			if (pn.getStatus() == null || pn.getStatus().getID() != processed || pn.getConsignmentNoteID() > 0 || pn.getDistributionPoint() == null) {
				continue;
			}
			if (route != null && (pn.getRoute() == null || pn.getRoute().getID() != route.getID())) {
				continue;
			}
			if (onlyExternalOrder && (externalOrder == null ? pn.getReferenceNumber() != null : !externalOrder.equals(pn.getReferenceNumber()))) {
				continue;
			}
			DistributionPoint dp = new DistributionPoint(pn.getDistributionPoint().getID());
			pdDistributionPoint.loadInfo(dp);
			Department department = dp.getDepartment();
			if (department == null) {
				continue;
			}
			pdDepartment.loadInfo(department);
			// Notes whose department belongs to another customer are dropped, including notes
			// passed in by the caller.
			if (department.getCustomer() == null || department.getCustomer().getID() != customer.getID()) {
				continue;
			}
			// The department range applies only when both bounds are above 0. One bound alone
			// filters nothing.
			if (fromDepartmentNumber > 0 && toDepartmentNumber > 0
					&& (department.getNumber() < fromDepartmentNumber || department.getNumber() > toDepartmentNumber)) {
				continue;
			}
			DeliveryPoint deliveryPoint = pn.getDeliveryPoint();
			if (deliveryPoint != null) {
				pdDeliveryPoint.loadInfo(deliveryPoint);
			}
			String code = deliveryPoint == null ? null : deliveryPoint.getCode();
			// Each code bound applies on its own and is inclusive. The comparison is
			// String.compareTo, so "10" sorts before "9". Once either bound is given, a note
			// without a delivery point code is excluded.
			if ((fromDeliveryPointCode != null && (code == null || code.compareTo(fromDeliveryPointCode) < 0))
					|| (toDeliveryPointCode != null && (code == null || code.compareTo(toDeliveryPointCode) > 0))) {
				continue;
			}
			// Kept on the note so that the group's first note can supply the department of the
			// consignment note.
			pn.setDepartment(department);
			String key;
			// The customer level, and any level not listed, puts all notes in one group under "".
			// At reference level, a null reference and an empty one share a group.
			switch (level) {
			case Customer.CONSIGNMENTNOTELEVEL_DEPARTMENT_LEVEL:
				key = String.valueOf(department.getID());
				break;
			case Customer.CONSIGNMENTNOTELEVEL_DELIVERYPOINT_LEVEL:
				key = deliveryPoint == null ? "" : String.valueOf(deliveryPoint.getID());
				break;
			case Customer.CONSIGNMENTNOTELEVEL_CUSTOMER_REFERENCE_LEVEL:
				key = pn.getReferenceNumber() == null ? "" : pn.getReferenceNumber();
				break;
			default:
				key = "";
			}
			// LinkedHashMap keeps first-seen order. That order decides each group's first note and
			// the order in which consignment notes are created.
			groups.computeIfAbsent(key, k -> new ArrayList<PackingNote>()).add(pn);
		}
		for (List<PackingNote> group : groups.values()) {
			PackingNote first = group.get(0);
			ConsignmentNote cn = new ConsignmentNote();
			cn.setBusinessUnit(getSession().getCurrentBusinessUnit());
			cn.setCustomer(customer);
			cn.setDeliveryDate(deliveryDate);
			cn.setYear(first.getYear());
			cn.setWeek(first.getWeek());
			cn.setDayNumber(first.getDayNumber());
			cn.setRoute(route != null ? route : first.getRoute());
			cn.setStopNumber(routeStop != null ? routeStop.getStopNumber() : first.getStopNumber());
			if (level == Customer.CONSIGNMENTNOTELEVEL_DEPARTMENT_LEVEL) {
				cn.setDepartment(first.getDepartment());
			} else if (level == Customer.CONSIGNMENTNOTELEVEL_DELIVERYPOINT_LEVEL) {
				cn.setDeliveryPoint(first.getDeliveryPoint());
			}
			// At reference level the group's own reference is used; otherwise the given
			// externalOrder, which may be null.
			cn.setExternalOrder(level == Customer.CONSIGNMENTNOTELEVEL_CUSTOMER_REFERENCE_LEVEL ? first.getReferenceNumber() : externalOrder);
			cn.setEmployee(employee);
			// The links below use the ID that create gives cn, so linking must follow create.
			pdConsignmentNote.create(cn);
			for (PackingNote pn : group) {
				// Notes are linked one at a time. A failure midway leaves the earlier notes of the
				// group linked.
				pdPackingNote.updateColumn("PACKINGNOTE", "CONSIGNMENTNOTE_ID", pn.getID(), Long.valueOf(cn.getID()), Types.NUMERIC);
			}
			if (proxyPL != null) {
				proxyPL.setMessage("ConsignmentNote " + cn.getNoteNumber());
			}
			created.add(cn);
		}
		return created;
	}
	/**
	 * Whether a temporary delivery stop of the customer's delivery standard holds the product (size, finishing method)
	 * at the distribution point on the date (IPDTemporaryDeliveryStop.hasTempDelStopForRent).
	 */
	public boolean existsTemporaryDeliveryStop(Date deliveryDate, long customerID, long distributionPointID, long productID, long sizeDefinitionID,
			long finishingMethodID) throws ServerArchipelException {
		// hasTempDelStopForRent takes the arguments in a different order: the distribution point
		// after the finishing method, and the date last.
		return pdTemporaryDeliveryStop.hasTempDelStopForRent(customerID, productID, sizeDefinitionID, finishingMethodID, distributionPointID, deliveryDate);
	}

	/**
	 * The billing method that a delivery variation of the product (size, finishing method) gets: that of the customer's
	 * product list line active on the delivery date (a yyyyMMdd long), or -1 when the customer has no such line (the
	 * value the callers use for "none"). The callers can't take an exception here: a failing read is logged and gives
	 * -1 as well.
	 */
	public int calculateBillingMethodForDelVar(long customerID, Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod,
			long deliveryDate) {
		try {
			// Only ServerArchipelException is caught. A null product, size definition or finishing
			// method throws a NullPointerException to the caller.
			ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomerLoadInfo(ABSDateUtils.fromLongToDate(deliveryDate), customerID,
					product.getID(), sizeDefinition.getID(), finishingMethod.getID());
			return plpc == null ? -1 : plpc.getBillingMethod();
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "calculateBillingMethodForDelVar");
			return -1;
		}
	}
	/**
	 * The scheduled generation of garment delivery notes (ProcessGenerateGarmentDeliveryNotes): the unprocessed delivery
	 * scans (deliveries, not the no-delivery scans) of the session's business unit scanned up to today, of the stops'
	 * route controls when stop IDs are given (null: all), are grouped per distribution point, delivery point and plant
	 * department. Each group gets a new delivery note for today (number of the business unit, status new, processed by
	 * the business unit, the route control of its first scan) with a line per product, size and finishing method that
	 * holds the scanned pieces (a scan without a piece count is one piece) as the amount to deliver; the scans are put on
	 * the note as processed, and the note is processed into the delivery note (processDeliveryNote). Returns the notes.
	 */
	public List<PackingNote> processScheduledGenerateGarmentDeliveryNotesFromDeliveryScans(ProxyCallbackProgressListener proxyPL, List<Long> stopIDs)
			throws ServerArchipelException {
		BusinessUnit businessUnit = getSession().getCurrentBusinessUnit();
		// Today is taken in the JVM's default time zone.
		Date today = Date.valueOf(LocalDate.now());
		List<DeliveryScan> scans = pdDeliveryScan.getDeliveryScansForGarmentDN(-1, businessUnit.getID(), -1, -1, -1, today, -1, -1, 0, -2, stopIDs);
		Map<String, List<DeliveryScan>> groups = new LinkedHashMap<String, List<DeliveryScan>>();
		for (DeliveryScan scan : scans) {
			// Scans without a distribution point or product are put on no note.
			if (scan.getDistributionPointLink() == null || scan.getProductLink() == null) {
				continue;
			}
			// Missing links key as -1: distribution point 12, no delivery point and plant
			// department 3 give "12/-1/3".
			String key = scan.getDistributionPointLink().getID() + "/" + idOf(scan.getDeliveryPointLink()) + "/" + idOf(scan.getPlantDepartment());
			groups.computeIfAbsent(key, k -> new ArrayList<DeliveryScan>()).add(scan);
		}
		List<PackingNote> notes = new ArrayList<PackingNote>();
		SysUserProfile user = getSession().getSysUserProfile();
		for (List<DeliveryScan> group : groups.values()) {
			DeliveryScan first = group.get(0);
			PackingNote pn = new PackingNote();
			pn.setEmployee(user == null ? null : user.getEmployee());
			pn.setNoteNumber(pdPackingNote.getNoteNumber(businessUnit.getCode()));
			pn.setProductionDate(today);
			pn.setDeliveryDate(today);
			pn.setOriginalDate(today);
			pn.setStatus(new Status(getPackingNoteStatusID("10")));
			pn.setDistributionPoint(new DistributionPoint(first.getDistributionPointLink().getID()));
			pn.setDeliveryPoint(first.getDeliveryPointLink() == null ? null : new DeliveryPoint(first.getDeliveryPointLink().getID()));
			pn.setPlantDepartment(first.getPlantDepartment());
			pn.setProcessBU(businessUnit);
			// The note takes the route control of its first scan only; the other scans of the
			// group share the note whatever their route control.
			pn.setRouteControl(first.getRouteControl());
			pn.setCreationTimestamp(new java.sql.Timestamp(System.currentTimeMillis()));
			pdPackingNote.create(pn);
			Map<String, PackingNoteLine> lines = new LinkedHashMap<String, PackingNoteLine>();
			for (DeliveryScan scan : group) {
				String key = scan.getProductLink().getID() + "/" + idOf(scan.getSizeDefinitionLink()) + "/" + idOf(scan.getFinishingMethod());
				PackingNoteLine line = lines.get(key);
				if (line == null) {
					line = new PackingNoteLine();
					line.setPackingNote(pn);
					line.setProduct(new Product(scan.getProductLink().getID()));
					line.setSizeDefinition(scan.getSizeDefinitionLink() == null ? null : new SizeDefinition(scan.getSizeDefinitionLink().getID()));
					line.setFinishingMethod(scan.getFinishingMethod());
					lines.put(key, line);
				}
				// A scan with 0 or fewer pieces counts as 1: scans of 4, 0 and 2 pieces give 7.
				line.setToBeDeliveredAmount(line.getToBeDeliveredAmount() + Math.max(scan.getTotalNumberOfPieces(), 1));
			}
			for (PackingNoteLine line : lines.values()) {
				pdPackingNoteLine.create(line);
			}
			// The note is still new (10) here, so processDeliveryNote delivers each line's
			// to-be-delivered amount.
			pdDeliveryScan.updatePNDeliveryScans(new ArrayList<DeliveryScan>(group), pn.getID(), true);
			// Notes are created and processed one group at a time. A failure in a later group
			// leaves the earlier notes in place.
			PackingNote deliveryNote = processDeliveryNote(proxyPL, pn, businessUnit.getPlant(), false, false);
			if (proxyPL != null) {
				proxyPL.setMessage("DeliveryNote " + deliveryNote.getNoteNumber());
			}
			notes.add(deliveryNote);
		}
		return notes;
	}

	/**
	 * The delivery note of a work order's issued lines: a note of the order's customer and distribution point, of the
	 * delivery date, employee and plant department given, on the given route control and stop, made by the order's
	 * business unit and invoiced by its invoice business unit, with a line per work order line that has a quantity
	 * filled (that quantity delivered, at the line's sales price, linked to the order). Unless keepForPacking, the note
	 * is processed into the delivery note (processDeliveryNote). Returns the notes; none when nothing is issued.
	 */
	public List<PackingNote> generateDeliveryNotesFromWorkOrder(ProxyCallbackProgressListener proxyPL, WorkOrderForDeliveryNoteGeneration wopo,
			boolean keepForPacking) throws ServerArchipelException {
		WorkOrder wo = wopo.getWorkOrder();
		List<PackingNote> notes = new ArrayList<PackingNote>();
		List<PackingNoteLine> lines = new ArrayList<PackingNoteLine>();
		for (WorkOrderLine wol : wo.getAllWorkOrderLines()) {
			// The filled quantity is read from the stored row, not from the loaded work order
			// line.
			int filled = (int) StatementHelper.longValue(0, "select QUANTITYFILLED from WORKORDERLINE where WORKORDERLINE_ID = ?", wol.getID());
			if (filled <= 0) {
				continue;
			}
			PackingNoteLine line = new PackingNoteLine();
			line.setProduct(wol.getProduct());
			line.setSizeDefinition(wol.getSizeDefinition());
			line.setFinishingMethod(wol.getFinishingMethod());
			line.setToBeDeliveredAmount(filled);
			// Delivered is set equal to to-be-delivered, so the lines are complete even when the
			// note is kept for packing.
			line.setDeliveredAmount(filled);
			line.setPrice(wol.getSalesPrice());
			lines.add(line);
		}
		// Without a filled line, no note is created and the list is empty.
		if (lines.isEmpty()) {
			return notes;
		}
		BusinessUnit businessUnit = wo.getBusinessUnit();
		PackingNote pn = new PackingNote();
		pn.setEmployee(new Employee(wopo.getEmployeeID()));
		pn.setNoteNumber(pdPackingNote.getNoteNumber(businessUnit.getCode()));
		pn.setProductionDate(wopo.getDeliveryDate());
		pn.setDeliveryDate(wopo.getDeliveryDate());
		pn.setOriginalDate(wopo.getDeliveryDate());
		pn.setStatus(new Status(getPackingNoteStatusID("10")));
		pn.setCustomer(wo.getCustomer());
		pn.setDistributionPoint(wo.getDistributionPoint());
		pn.setPlantDepartment(new PlantDepartment(wopo.getPlantDepartmentID()));
		pn.setProcessBU(businessUnit);
		pn.setInvoiceBU(wo.getInvoiceBusinessUnit());
		pn.setSalesNote(wo);
		pn.setReferenceNumber(wo.getReferenceNumber());
		// Without a route control the note has no route; without a stop it has no stop number.
		if (wopo.getRouteControl() != null) {
			pn.setRouteControl(wopo.getRouteControl());
			pn.setRoute(wopo.getRouteControl().getRoute());
		}
		if (wopo.getStop() != null) {
			pn.setStop(wopo.getStop());
			pn.setStopNumber(wopo.getStop().getStopNumber());
		}
		pn.setCreationTimestamp(new java.sql.Timestamp(System.currentTimeMillis()));
		pdPackingNote.create(pn);
		for (PackingNoteLine line : lines) {
			line.setPackingNote(pn);
			long lineID = pdPackingNoteLine.create(line);
			// The work order link is written by a separate update after create, using the ID that
			// create returns.
			pdPackingNoteLine.updateColumn("PACKINGNOTELINE", "WORKORDER_ID", lineID, wo.getID());
		}
		// With keepForPacking the note is returned as built here, still new (10).
		PackingNote note = keepForPacking ? pn : processDeliveryNote(proxyPL, pn, businessUnit.getPlant(), false, false);
		if (proxyPL != null) {
			proxyPL.setMessage("DeliveryNote " + note.getNoteNumber());
		}
		notes.add(note);
		return notes;
	}

	private static long idOf(PersistentObject po) {
		return po == null ? -1 : po.getID();
	}

	/**
	 * Places the packing note on the route control: the stop of the note's customer on it (at the note's delivery
	 * point, else at none in particular, else any stop of the customer on it) gives the note its route control,
	 * route, stop and stop number. When the customer has no stop there and createStop is set, a stop is made from
	 * the customer's route stop on the control's route active on the driving date (its number, delivery point, type
	 * and fee), or without one when there is none. Without a stop the note keeps only the route control and route.
	 */
	public void determineAndFillStop(ProxyCallbackProgressListener proxyPL, PackingNote pn, RouteControl rc, boolean createStop)
			throws ServerArchipelException {
		// The note must carry a customer; assignPackingNotesToRC fills it from the given note when
		// the stored note has none.
		long customerID = pn.getCustomer().getID();
		long deliveryPointID = pn.getDeliveryPoint() == null ? -1 : pn.getDeliveryPoint().getID();
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("routeControl", 1, Long.valueOf(rc.getID()), 9);
		sc.addCondition("customer", 1, Long.valueOf(customerID), 9);
		List<Stop> stops = pdStop.getCollection(sc);
		Stop stop = null;
		// An exact delivery point match wins at once. Otherwise a stop without a delivery point
		// beats one with a point, and else the first stop is taken. With stops at A, none and B: a
		// note at B gets B, a note at C gets the stop without a point. A note without a point
		// matches a stop without one exactly.
		for (Stop candidate : stops) {
			long stopPointID = candidate.getDeliveryPoint() == null ? -1 : candidate.getDeliveryPoint().getID();
			if (stopPointID == deliveryPointID) {
				stop = candidate;
				break;
			}
			if (stop == null || (stopPointID == -1 && stop.getDeliveryPoint() != null)) {
				stop = candidate;
			}
		}
		if (stop == null && createStop) {
			// Without an active route stop this is null; the stop is then made without a number
			// and takes the note's delivery point.
			RouteStop routeStop = pdRouteStop.getRouteStopForCustomerForRouteActiveOnDate(customerID, rc.getRoute().getID(), rc.getDrivingDate());
			stop = new Stop();
			stop.setRouteControl(rc);
			stop.setCustomer(new Customer(customerID));
			stop.setRouteStop(routeStop);
			if (routeStop != null) {
				stop.setStopNumber(routeStop.getStopNumber());
				stop.setDeliveryPoint(routeStop.getDeliveryPoint());
				stop.setStopType(routeStop.getStopType());
				stop.setDeliveryFee(routeStop.getDeliveryFee());
			} else {
				stop.setDeliveryPoint(pn.getDeliveryPoint());
			}
			pdStop.create(stop);
			if (proxyPL != null) {
				proxyPL.setMessage("Stop " + stop.getStopNumber());
			}
		}
		pn.setRouteControl(rc);
		pn.setRoute(rc.getRoute());
		// When no stop is found or made, setStop is not called, so a stop and stop number the note
		// already had stay on it next to the new route control.
		if (stop != null) {
			pn.setStop(stop);
			pn.setStopNumber(stop.getStopNumber());
		}
	}

	/**
	 * Assigns the delivery notes to the route control: each goes on the stop of its customer there (one is made from
	 * the customer's route stop when there is none) and is stored so; the log tells of each note.
	 */
	public void assignPackingNotesToRC(RouteControl routeControl, List<PackingNote> packingNotes, InvoiceLogger invoiceLog) throws ServerArchipelException {
		for (PackingNote given : packingNotes) {
			PackingNote pn = new PackingNote(given.getID());
			// Loaded afresh so that the stored note, not the caller's copy, is what gets placed
			// and stored.
			pdPackingNote.load(pn);
			if (pn.getCustomer() == null) {
				pn.setCustomer(given.getCustomer());
			}
			// With createStop set, a stop is always found or made, so every note gets one.
			determineAndFillStop(null, pn, routeControl, true);
			pdPackingNote.store(pn);
			if (invoiceLog != null) {
				invoiceLog.writeMessage("PackingNote " + pn.getNoteNumber() + " -> RouteControl " + routeControl.getID() + " Stop " + pn.getStopNumber(), false);
			}
		}
	}

	/**
	 * The date that a generated work order is needed on: the customer's next visit day by its
	 * delivery schemes (of the department and type of merchandise, when given) from the minimum
	 * date (ABSDateUtils long form) on, the maximum date when it has none and maxDateWhenNone.
	 */
	public Date getNeededDateForWOrkOrderGeneration(long minimumDate, long customerID, long departmentID, int typeOfMerchandise, boolean maxDateWhenNone,
			long wearerID, int addDays) throws ServerArchipelException {
		return Main.getBean(DeliverySchemeProcedures.class).getNextDeliveryDate(ABSDateUtils.fromLongToDate(minimumDate), customerID, departmentID,
				typeOfMerchandise, maxDateWhenNone, false);
	}

	/**
	 * The customer's route stop on which it is delivered on the date, at the delivery point (-1: at
	 * any), on a route of the plant of the business unit; its route loaded, null when there is none.
	 */
	public RouteStop getRouteStopForCustomerForDate(long customerID, Date date, long deliveryPointID, long businessUnitID) throws ServerArchipelException {
		Plant plant = genericLoadInfo(businessUnitID, BusinessUnit.class).getPlant();
		return Main.getBean(DeliverySchemeProcedures.class).getRouteStopForCustomer(date, customerID, deliveryPointID, plant, -1);
	}

	/**
	 * Refuses (a ServerArchipelException) a delivery of the quantity of the customer's product (size, finishing method)
	 * on the date that exceeds the inventory in circulation that its product list active on the date allows (when it
	 * sets one).
	 */
	public void checkOnSiteInvLimit(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, int quantity, Date date)
			throws ServerArchipelException {
		checkInventoryLimit(customerID, productID, sizeDefinitionID, finishingMethodID, quantity, date, 0);
	}

	/**
	 * As checkOnSiteInvLimit, with the customer's items of the product in circulation on the date added to the
	 * quantity.
	 */
	public void checkOnSiteInvLimitCircInventory(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, int quantity, Date date)
			throws ServerArchipelException {
		// Adds the circulating inventory; checkOnSiteInvLimit passes 0 instead.
		checkInventoryLimit(customerID, productID, sizeDefinitionID, finishingMethodID, quantity, date,
				pdProductListPerCustomer.getCirculatingInventory(customerID, -1, date, productID, sizeDefinitionID, finishingMethodID, true));
	}

	private void checkInventoryLimit(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, int quantity, Date date, int onSite)
			throws ServerArchipelException {
		ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomerLoadInfo(date, customerID, productID, sizeDefinitionID,
				finishingMethodID);
		// No product list line, or a limit of 0 or less, means no check. The limit itself is
		// allowed: with a limit of 10 and 7 on site, 3 passes and 4 is refused.
		if (plpc != null && plpc.getInventoryInCirc() > 0 && onSite + quantity > plpc.getInventoryInCirc()) {
			throw new ServerArchipelException("On site inventory limit " + plpc.getInventoryInCirc() + " exceeded: " + (onSite + quantity),
					"On site inventory limit exceeded");
		}
	}
}
