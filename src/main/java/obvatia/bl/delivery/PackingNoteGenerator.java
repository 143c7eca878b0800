package obvatia.bl.delivery;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.AmountPerDay;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.NonBusinessDay;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDNonBusinessDay;
import obvatia.dal.customer.IPDStandardDelivery;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.PropertiesChecked;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Service;

/**
 * The generation of packing notes (the put-up documents) from the standard deliveries of a delivery day, the route
 * controls that the generation needs, and the processing of packing notes into delivery notes.
 * A packing note is made per standard delivery of a distribution point: a line per product, size and finishing
 * method with the standard amount of the days that are delivered on the date (the date itself and the closed days
 * of the department moved to it) and the open delivery variations of the distribution point up to the date, which
 * the note takes over (processed, on the note). The standard delivery then holds the date as its last packing date,
 * so that it is not generated twice; DeliveryNoteCanceller undoes both.
 */
@Service
public class PackingNoteGenerator implements MethodObject {

	/** Close status of a non-business day on which nothing is delivered. */
	public static final int CLOSE_STATUS_CLOSED = 1;
	/** Close status of a non-business day that is open after all. */
	public static final int CLOSE_STATUS_OPEN = 3;
	/** How many days a closed day's delivery may be moved, before or after it. */
	private static final int MAX_MOVE_DAYS = 7;

	private IPDStandardDelivery pdStandardDelivery;
	private IPDStandardDeliveryLine pdStandardDeliveryLine;
	private IPDDeliveryVariations pdDeliveryVariations;
	private IPDNonBusinessDay pdNonBusinessDay;
	private IPDPackingNote pdPackingNote;
	private IPDPackingNoteLine pdPackingNoteLine;
	private IPDRouteControl pdRouteControl;
	private IPDRoute pdRoute;
	private IPDRouteStop pdRouteStop;
	private IPDStop pdStop;
	private DeliveryService deliveryService;
	private AppServerCache appServerCache;

	/**
	 * A day whose standard deliveries are delivered on the date of a delivery note, with its close status (0 open;
	 * 1 closed, nothing delivered; 2 closed, delivered from its lines including the inactive ones).
	 */
	public static class HelperDay {
		public final Date date;
		public final int closeStatus;

		public HelperDay(Date date, int closeStatus) {
			this.date = date;
			this.closeStatus = closeStatus;
		}
	}

	/**
	 * The days whose standard deliveries the department gets on the date: the date itself, with the close status of
	 * its non-business day (nbd, null when it has none; a day open after all counts as open, a closed day whose
	 * delivery is moved to another date as closed), and each closed day within a week before or after the date
	 * whose delivery is moved to the date (as open).
	 */
	public static ArrayList<HelperDay> buildHelperDatesPerDepartment(Date date, Department department, NonBusinessDay nbd,
			IPDNonBusinessDay pdNonBusinessDay) throws ServerArchipelException {
		ArrayList<HelperDay> days = new ArrayList<HelperDay>();
		// A day with no non-business day, or one open after all (3), counts as open (0). Any other
		// status is kept as it is.
		int closeStatus = nbd == null || nbd.getCloseStatus() == CLOSE_STATUS_OPEN ? 0 : nbd.getCloseStatus();
		// Here nbd is never null, because a nonzero status only comes from a non-null nbd. A
		// closed day whose delivery moves away is forced to 1, even when its own status was 2, so
		// it delivers nothing; its goods come on the target date instead.
		if (closeStatus != 0 && nbd.getMoveDays() != 0) {
			closeStatus = CLOSE_STATUS_CLOSED;
		}
		days.add(new HelperDay(date, closeStatus));
		// Checks the 14 days within a week on either side, skipping the date itself. A closed day
		// moved farther than MAX_MOVE_DAYS is never found from the target date.
		for (int offset = -MAX_MOVE_DAYS; offset <= MAX_MOVE_DAYS; offset++) {
			if (offset == 0) {
				continue;
			}
			Date other = ABSDateUtils.getDatePlusDays(date, offset);
			NonBusinessDay moved = pdNonBusinessDay.getDepartmentNonBusinessDay(department, other);
			if (moved != null && moved.getCloseStatus() != CLOSE_STATUS_OPEN && moved.getMoveDays() != 0) {
				// An explicit moved date wins over moveDays. Example: a closed day on the 10th
				// with moveDays -1 targets the 9th.
				Date target = moved.getMovedDate() != null ? moved.getMovedDate() : ABSDateUtils.getDatePlusDays(other, moved.getMoveDays());
				// Only the day is compared, so the time of day does not matter.
				if (ABSDateUtils.compareSQLDates(target, date) == 0) {
					// The moved day is added as open (0), so generate reads its lines the way it
					// reads an open day's lines.
					days.add(new HelperDay(other, 0));
				}
			}
		}
		return days;
	}

	/**
	 * Generates the packing notes of the delivery date for the standard deliveries of the distribution points: those
	 * of the customers' active departments and points that the date's standard deliveries select (clean return or
	 * not, of a packing department in the code range of the session's plant, or of none), not yet generated for the
	 * date. The notes are made as PackingNoteCreator makes them (route, stop, business units), with the status given
	 * (new when null), the origin, plant department (the standard delivery's when null), route (-1: the customer's
	 * own), employee (0: none) and remark; production date and time are the note's creation time. Returns the notes
	 * that got lines.
	 */
	public ArrayList<PackingNote> generatePackingNotes(ProxyCallbackProgressListener proxyPL, ArrayList<DistributionPoint> distributionPoints,
			Date deliveryDate, Date productionDate, Time productionTime, String dialogCode, int packingNoteOrigin, PlantDepartment plantDepartment,
			int routeID, int employeeID, Status status, String pnRemark, String minPackingDepartmentCode, String maxPackingDepartmentCode,
			boolean cleanReturn) throws ServerArchipelException {
		Session session = ServerSessionMgr.getCurrentSession();
		PackingNoteCreator creator = Main.getBean(PackingNoteCreator.class);
		creator.initialize(true, dialogCode);
		PackingNoteLineCreator lineCreator = Main.getBean(PackingNoteLineCreator.class);
		lineCreator.setDialogCode(dialogCode);
		// A null status means new, which is status "10" of "PN".
		Status noteStatus = status != null ? status : new Status(appServerCache.getStatusID("PN", "10", Locale.getDefault()));
		// A null production time means midnight. Example: a production time of 06:30 gives the
		// production date at 06:30:00.
		Timestamp creation = Timestamp.valueOf(productionDate.toLocalDate().atTime(productionTime == null ? LocalTime.MIDNIGHT : productionTime.toLocalTime()));

		// Keeps customers in the order their first point was given. The set drops a point given
		// twice.
		Map<Long, Set<Long>> pointsPerCustomer = new LinkedHashMap<Long, Set<Long>>();
		for (DistributionPoint given : distributionPoints) {
			// The points and departments are loaded again by ID; the given objects supply only
			// their IDs.
			DistributionPoint dp = deliveryService.genericLoadInfo(given.getID(), DistributionPoint.class);
			Department department = deliveryService.genericLoadInfo(dp.getDepartment().getID(), Department.class);
			pointsPerCustomer.computeIfAbsent(department.getCustomer().getID(), k -> new HashSet<Long>()).add(dp.getID());
		}

		ArrayList<PackingNote> notes = new ArrayList<PackingNote>();
		for (Map.Entry<Long, Set<Long>> customerPoints : pointsPerCustomer.entrySet()) {
			DTOGetStandardDelivery select = new DTOGetStandardDelivery();
			select.setCustomerID(customerPoints.getKey());
			select.setCleanReturn(cleanReturn);
			select.setMinPackingDepartmentCode(minPackingDepartmentCode);
			select.setMaxPackingDepartmentCode(maxPackingDepartmentCode);
			select.setProcessingPlantID(session.getCurrentBusinessUnit().getPlant().getID());
			select.setDeliveryDate(deliveryDate);
			select.setMinDepartmentNo(-1);
			select.setMinDipNo(-1);
			select.setDeliveryPointID(-1);
			// Shared by all standard deliveries of one customer, so a variation goes onto at most
			// one note, even when a point has several standard deliveries.
			Set<Long> variationsTaken = new HashSet<Long>();
			for (StandardDelivery sd : pdStandardDelivery.getStandardDeliveries(select)) {
				// Skips points not given and standard deliveries already generated for this date.
				// A rerun for the same date therefore makes no second note.
				if (!customerPoints.getValue().contains(sd.getDistributionPoint().getID())
						|| (sd.getLastPackingDate() != null && ABSDateUtils.compareSQLDates(sd.getLastPackingDate(), deliveryDate) == 0)) {
					continue;
				}
				DeliveryNoteForDeliveryNoteGeneration po = new DeliveryNoteForDeliveryNoteGeneration();
				po.setCustomerID(customerPoints.getKey());
				po.setDeliveryDate(deliveryDate);
				po.setProductionDate(productionDate);
				po.setStatus(noteStatus);
				po.setPackingNoteOrigin(packingNoteOrigin);
				po.setPlantDepartment(plantDepartment != null ? plantDepartment : sd.getPlantDepartment());
				po.setRouteId(routeID);
				po.setEmployeeID(employeeID);
				po.setPnRemark(pnRemark);
				PackingNote pn = generate(proxyPL, creator, lineCreator, sd, po, creation, cleanReturn, variationsTaken);
				if (pn != null) {
					notes.add(pn);
				}
			}
		}
		return notes;
	}

	// the packing note of one standard delivery, or null when it has nothing to deliver
	private PackingNote generate(ProxyCallbackProgressListener proxyPL, PackingNoteCreator creator, PackingNoteLineCreator lineCreator,
			StandardDelivery sd, DeliveryNoteForDeliveryNoteGeneration po, Timestamp creation, boolean cleanReturn, Set<Long> variationsTaken)
			throws ServerArchipelException {
		DistributionPoint dp = sd.getDistributionPoint();
		Date deliveryDate = po.getDeliveryDate();
		// Both maps are ordered by insertion. The first key inserted becomes the note's first
		// product, and the key order sets the order of its lines. Each amounts pair is [standard,
		// variation].
		Map<String, int[]> items = new LinkedHashMap<String, int[]>();
		Map<String, long[]> keys = new LinkedHashMap<String, long[]>();
		Department department = dp.getDepartment();
		for (HelperDay day : buildHelperDatesPerDepartment(deliveryDate, department,
				pdNonBusinessDay.getDepartmentNonBusinessDay(department, deliveryDate), pdNonBusinessDay)) {
			// Closed days deliver nothing. Only status 0 and status 2 days are read.
			if (day.closeStatus == CLOSE_STATUS_CLOSED) {
				continue;
			}
			List<StandardDeliveryLine> lines = new ArrayList<StandardDeliveryLine>();
			// The last argument is true only for open days. It tells days of status 0 apart from
			// days of status 2.
			for (StandardDeliveryLine line : pdStandardDeliveryLine.getStandardDeliveryLineForPLPD(dp.getID(), day.date, day.closeStatus == 0)) {
				// The query returns the lines of every standard delivery of the point; only those
				// of this one are kept.
				if (line.getStandardDelivery().getID() == sd.getID()) {
					lines.add(line);
				}
			}
			try {
				// The SQL message is used for both arguments of the wrapping exception.
				pdStandardDeliveryLine.fillAllAmounts(lines, po.getCustomerID());
			} catch (SQLException e) {
				throw new ServerArchipelException(e.getMessage(), e.getMessage());
			}
			// Only the amount of that day's weekday counts. Example: a line with Monday 5 and
			// Wednesday 3, for a Wednesday with Monday moved onto it, gives 3 + 5 = 8.
			int dayNumber = ABSDateUtils.getABSDayOfWeek(day.date);
			for (StandardDeliveryLine line : lines) {
				ProductListPerDistributionPoint plpd = line.getProductListPerDistrPoint();
				// A missing size or finishing method is keyed as -1, for example "12/-1/-1".
				String key = item(keys, plpd.getProduct().getID(), plpd.getSizeDefinition() == null ? -1 : plpd.getSizeDefinition().getID(),
						plpd.getFinishingMethod() == null ? -1 : plpd.getFinishingMethod().getID());
				// The item is created even when no amount matches the day. Such an all-zero item
				// is dropped below unless zero lines are wanted.
				int[] amounts = items.computeIfAbsent(key, k -> new int[2]);
				for (AmountPerDay amount : line.getAllAmounts()) {
					if (amount.getDayNumber() == dayNumber) {
						amounts[0] += amount.getAmount();
					}
				}
			}
		}
		DTOLockNotProcessedDeliveryVariations lock = new DTOLockNotProcessedDeliveryVariations();
		lock.setDistributionPointID(dp.getID());
		lock.setDeliveryDate(deliveryDate);
		List<DeliveryVariations> variations = new ArrayList<DeliveryVariations>();
		for (DeliveryVariations dv : pdDeliveryVariations.lockNotProcessedDeliveryVariations(lock, false)) {
			// Skips variations already on a note. A variation taken by an earlier standard
			// delivery of this customer makes add return false.
			if (dv.getPackingNote() == null && variationsTaken.add(dv.getID())) {
				variations.add(dv);
				String key = item(keys, dv.getProduct().getID(), dv.getSizeDefinition() == null ? -1 : dv.getSizeDefinition().getID(),
						dv.getFinishingMethod() == null ? -1 : dv.getFinishingMethod().getID());
				// Variations are summed with their sign, and a negative total lowers the amount to
				// deliver.
				items.computeIfAbsent(key, k -> new int[2])[1] += dv.getAmount();
			}
		}
		// Drops an item only when both amounts are 0. Standard 5 with variation -5 keeps the line,
		// which then delivers 0.
		if (!sd.isGeneratingZeroLines()) {
			items.values().removeIf(amounts -> amounts[0] == 0 && amounts[1] == 0);
		}
		// With nothing to deliver, no note is made and no last packing date is set, so a later run
		// tries again.
		if (items.isEmpty()) {
			return null;
		}

		po.setDipID(dp.getID());
		po.setDelPointID(dp.getDeliveryPoint() == null ? -1 : dp.getDeliveryPoint().getID());
		po.setDipDescr(dp.getDescription());
		po.setNoOfColli(sd.getNumberOfTransportArticles());
		po.setTa(sd.getTransportArticle());
		// The first product is the product of the first inserted key.
		po.setFirstProductID(keys.get(items.keySet().iterator().next())[0]);
		PackingNote pn = creator.create(proxyPL, po);
		// A null from the creator leaves the variations open and the last packing date unset.
		if (pn == null) {
			return null;
		}
		// An ID of 0 or less marks a note the creator has not stored yet. It gets its number,
		// taken from the process business unit's code, and its dates, and is then created. A note
		// that is already stored keeps its own and has lines added to it.
		if (pn.getID() <= 0) {
			pn.setNoteNumber(pdPackingNote.getNoteNumber(pn.getProcessBU().getCode()));
			pn.setSequenceNumber(sd.getSequenceNumber());
			pn.setCleanReturn(cleanReturn);
			pn.setYear(ABSDateUtils.getYearNumberOfWeek(deliveryDate));
			pn.setWeek(ABSDateUtils.getWeekNumber(deliveryDate));
			pn.setDayNumber(ABSDateUtils.getABSDayOfWeek(deliveryDate));
			pn.setCreationTimestamp(creation);
			pdPackingNote.create(pn);
		}
		for (Map.Entry<String, int[]> entry : items.entrySet()) {
			long[] key = keys.get(entry.getKey());
			PackingNoteLineForDeliveryNoteGeneration pnlPo = new PackingNoteLineForDeliveryNoteGeneration();
			pnlPo.setProdID(key[0]).setSizeID(key[1]).setFmID(key[2]);
			// The line creator may return a line the note already has. The amounts are then added
			// on top of that line's amounts.
			PackingNoteLine pnl = lineCreator.createLine(pn, pnlPo);
			int[] amounts = entry.getValue();
			pnl.setStandardAmount(pnl.getStandardAmount() + amounts[0]);
			pnl.setVariationAmount(pnl.getVariationAmount() + amounts[1]);
			// Never negative. Example: standard 10 with variation -12 gives 0 to be delivered.
			pnl.setToBeDeliveredAmount(Math.max(0, pnl.getStandardAmount() + pnl.getVariationAmount()));
			// Only new lines ('I') are added to the note's list. A line that already existed is
			// stored in place.
			if (pnl.getDbFlag() == 'I') {
				pdPackingNoteLine.create(pnl);
				pn.addPackingNoteLine(pnl);
			} else {
				pdPackingNoteLine.store(pnl);
			}
		}
		// Marked only after the lines exist, and tied to this note, so the next run skips them.
		for (DeliveryVariations dv : variations) {
			dv.setPackingNote(pn);
			dv.setProcessed(true);
			pdDeliveryVariations.store(dv);
		}
		// This makes the check at the skip in generatePackingNotes pass over this standard
		// delivery on a rerun for the date.
		pdStandardDelivery.updateColumn("STANDARDDELIVERY", "LASTPACKINGDATE", sd.getID(), deliveryDate, Types.DATE);
		RouteControl rc = pn.getRouteControl();
		// Only raises a route control that is not yet put up. A later packing status is never
		// lowered.
		if (rc != null && rc.getPackingstatus() <= RouteControl.PACKINGSTATUS_NOT_PUT_UP) {
			pdRouteControl.updateRouteControlPackingStatus(rc.getID(), RouteControl.PACKINGSTATUS_PUT_UP);
		}
		if (proxyPL != null) {
			proxyPL.setMessage("PackingNote " + pn.getNoteNumber());
		}
		return pn;
	}

	// the key of the product, size and finishing method, remembered with its IDs
	private static String item(Map<String, long[]> keys, long productID, long sizeDefinitionID, long finishingMethodID) {
		String key = productID + "/" + sizeDefinitionID + "/" + finishingMethodID;
		// The first arrays stay in place, so each key keeps the IDs it was first seen with.
		keys.putIfAbsent(key, new long[] { productID, sizeDefinitionID, finishingMethodID });
		return key;
	}

	/**
	 * Makes the route control of the route on the driving date, of the plant (the route's when null), with the
	 * packing status given; with createStops, a stop for each of the route's stops active on the driving date (its
	 * customer, number, delivery point, type, fee and route list instructions).
	 */
	public RouteControl createNewRouteControl(Route route, Date drivingDate, Plant plant, int packingStatus, boolean createStops)
			throws ServerArchipelException {
		// A route with no plant set is loaded, so that its plant can serve as the fallback below.
		if (route.getPlant() == null) {
			pdRoute.loadInfo(route);
		}
		RouteControl rc = new RouteControl();
		rc.setRoute(route);
		rc.setDrivingDate(drivingDate);
		// At creation the original driving date is the driving date.
		rc.setOriginalDrivingDate(drivingDate);
		rc.setPlant(plant != null ? plant : route.getPlant());
		rc.setPackingstatus(packingStatus);
		// Created before the stops, which refer to it.
		pdRouteControl.create(rc);
		// With no plant, from the argument or the route, no stops are made.
		if (createStops && rc.getPlant() != null) {
			for (RouteStop routeStop : pdRouteStop.getRouteStopsAtCustomersToDeliver(rc, rc.getPlant().getID(), true, true)) {
				Stop stop = new Stop();
				stop.setRouteControl(rc);
				stop.setRouteStop(routeStop);
				// The stop gets a Customer that carries only the ID.
				stop.setCustomer(routeStop.getCustomer() == null ? null : new Customer(routeStop.getCustomer().getID()));
				stop.setStopNumber(routeStop.getStopNumber());
				stop.setDeliveryPoint(routeStop.getDeliveryPoint());
				stop.setStopType(routeStop.getStopType());
				stop.setDeliveryFee(routeStop.getDeliveryFee());
				stop.setRouteListInstructions(routeStop.getRoutListInstructions());
				pdStop.create(stop);
			}
		}
		return rc;
	}

	/**
	 * Processes the packing notes into delivery notes (PackingNoteProcessor), with the employee (null: none): all of
	 * them, or with onlyStarted those whose packing has started (not new any more), and only those with a note number
	 * in the range (each bound -1: none). Returns the processed notes.
	 */
	public List<PackingNote> processDeliveryNotes(ProxyCallbackProgressListener proxyPL, List<PackingNote> packingNotes, Plant plant,
			boolean onlyStarted, Employee employee, long fromNoteNumber, long toNoteNumber) throws ServerArchipelException {
		// The ID of status "10" of "PN", the new status.
		long statusNew = appServerCache.getStatusID("PN", "10", Locale.getDefault());
		PackingNoteProcessor processor = Main.getBean(PackingNoteProcessor.class);
		List<PackingNote> processed = new ArrayList<PackingNote>();
		for (PackingNote packingNote : packingNotes) {
			long number = packingNote.getNoteNumber();
			// Both bounds are inclusive, and -1 turns a bound off. Example: from 100 to 200
			// processes 100 and 200 and skips 99 and 201.
			if ((fromNoteNumber >= 0 && number < fromNoteNumber) || (toNoteNumber >= 0 && number > toNoteNumber)
					|| (onlyStarted && pdPackingNote.getPackingNoteStatus(packingNote.getID()) == statusNew)) {
				continue;
			}
			// Each note gets a new PropertiesChecked of its own.
			processed.add(processor.process(proxyPL, packingNote.getID(), plant, employee, new PropertiesChecked(null)));
		}
		return processed;
	}
}
