package obvatia.bl.invgen.cust;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.CustomerDeliverySchemePerWeek;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Status;
import obvatia.bl.invgen.AbstractInvoiceGenerator;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.PackContents;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.customer.IPDCustomerDeliveryScheme;
import obvatia.dal.customer.IPDNonBusinessDay;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dal.delivery.IPDWeighingTicket;
import obvatia.dal.delivery.IPDWeighingTicketLine;
import obvatia.dal.garment.IPDTemporaryGarmentRentStop;
import obvatia.dto.delivery.DTOPackingNote;
import obvatia.dto.invgen.InvoiceParametersForPeriodicalInvoiceDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class CustomerInvoice_UtillityBean {

	IPDRouteStop pdRouteStop;

	IPDCountry pdCountry;

	IPDTemporaryGarmentRentStop pdTemporaryGarmentRentStop;

	private IPDCustomerDeliveryScheme pdCustomerDeliveryScheme;

	private IPDNonBusinessDay pdNonBusinessDay;

	private IPDPackingNote pdPackingNote;

	IPDWeighingTicketLine pdWeighingTicketLine;

	IPDWeighingTicket pdWeighingTicket;

	/**
	 * @param deliveryDate
	 * @param cu
	 * @return true if deliveryDate is the first linen billing day ('B') of the week
	 * @throws ServerArchipelException
	 */
	public boolean isFirstOfWeekBilledLinenOnDate(Date deliveryDate, Customer cu) throws ServerArchipelException {
		return isFirstOfWeekTypeOnDate(deliveryDate, cu.getLinenDeliveryDays(), 'B', cu.getID());
	}

	protected boolean isFirstOfWeekBilledGarmentOnDate(Date deliveryDate, Customer cu) throws ServerArchipelException {
		return isFirstOfWeekTypeOnDate(deliveryDate, cu.getGarmentDeliveryDays(), 'B', cu.getID());
	}

	/**
	 * @param date
	 * @param deliveryDays
	 * @param type
	 * @param custID
	 * @return true if @date is the first given @type DeliveryDay in the given weekly set of
	 *         DeliveryDays. This method does not take into account business days.
	 * @throws ServerArchipelException
	 */
	protected boolean isFirstOfWeekTypeOnDate(Date date, ArrayList deliveryDays, char type, long custID) throws ServerArchipelException {
		if (deliveryDays == null || deliveryDays.isEmpty()) {
			return false;
		}
		int dayNo = ABSDateUtils.getABSDayOfWeek(date);

		Iterator it = deliveryDays.iterator();
		boolean isType = false, isFirst = true;
		while (it.hasNext()) {
			DeliveryDay dd = (DeliveryDay) it.next();
			if (dd.getDayNumber() == dayNo) {
				// The last delivery day in the list with this day number wins, so duplicates of
				// one weekday decide by their final entry.
				isType = dd.getDeliveryType() == type;
			}
			// An earlier day of the same type counts against "first" only when a route stop
			// actually exists for it. A scheduled day with no stop is ignored, so the first served
			// billing day still qualifies.
			if (dd.getDayNumber() < dayNo && dd.getDeliveryType() == type) {
				// Steps back to the matching weekday of the same week, e.g. dayNo 4 and an entry
				// for day 2 give date minus 2 days.
				Date date1 = ABSDateUtils.getDatePlusDays(date, -(dayNo - dd.getDayNumber()));
				if (pdRouteStop.checkIfExistsRouteStop(-1, date1, -1, custID, dd.getDayNumber())) {
					isFirst = false;
				}
			}
		}
		// Both conditions are needed: the date must itself be of the given type and no earlier
		// served day of that type may exist.
		return isType && isFirst;
	}

	/**
	 * Checks the existence of active route stops for a customer on its linen delivery days that lie before the day of
	 * execution in the same week. TRUE is returned if the day of execution is the first of the customer's delivery week.
	 * Without route obligation the day is compared with the first linen delivery day.
	 * 
	 * @throws ServerArchipelException
	 */
	public boolean isFirstActiveDeliveryDayOfWeek(boolean isRouteObligated, Customer customer, Date date) throws ServerArchipelException {
		// A customer without linen delivery days never has a first delivery day, whatever the
		// route obligation.
		if (customer.getLinenDeliveryDays() == null || customer.getLinenDeliveryDays().isEmpty()) {
			return false;
		}
		int dayNo = ABSDateUtils.getABSDayOfWeek(date);
		if (isRouteObligated) {
			Date dateForDeliveryDay;
			for (DeliveryDay deliveryDay : customer.getLinenDeliveryDays()) {
				if (deliveryDay.getDayNumber() < dayNo) {
					// Same week offset as above. A negative difference moves the date back, e.g.
					// day 1 seen from day 3 gives date minus 2.
					dateForDeliveryDay = ABSDateUtils.getDatePlusDays(date, deliveryDay.getDayNumber() - dayNo);
					// Only an active stop on an earlier weekday disqualifies the date; the date's
					// own day need not be a delivery day to return true.
					if (pdRouteStop.checkIfExistsActiveRouteStop(-1, dateForDeliveryDay, -1, customer.getID(), deliveryDay.getDayNumber()))
						return false;
				}
			}
			return true;

		} else
			return customer.getLinenDeliveryDays().get(0).getDayNumber() == dayNo;
	}

	/**
	 * Performs common settings for SkipLines and RepairLines according to the direct invoice handling charges setting
	 * and the customer's billing days.
	 */
	void defineSkipVariables(InvoiceParametersForCustomerDTO param, InvoiceEntities invoiceEntities,
			InvoiceSettingAndModulesReader invSettingsAndModules, Date invoiceDate) {

		Customer customer = param.getCustomer();
		boolean skipRepairLinesAccordingTo_DIRECTINVHANDLINGCHARGES = false;
		// All flags are recomputed and written on every call, so a false result also clears a flag
		// left set by an earlier customer or date.
		if (invSettingsAndModules.isDeliveryDaysUS() && invSettingsAndModules.getDirectInvoiceHandlingCharges() == 1 && !customer.isBilledLinenOnDate(invoiceDate)) {
			skipRepairLinesAccordingTo_DIRECTINVHANDLINGCHARGES = true;
		}
		invoiceEntities.setSkipRepairLinesAccordingTo_DIRECTINVHANDLINGCHARGES(skipRepairLinesAccordingTo_DIRECTINVHANDLINGCHARGES);

		boolean skipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES = false;
		if (invSettingsAndModules.isDeliveryDaysUS() && invSettingsAndModules.getDirectInvoiceHandlingCharges() == 1 && !customer.isBilledLinenOnDate(invoiceDate)) {
			skipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES = true;
		}
		invoiceEntities.setSkipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES(skipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES);

		boolean skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES = false;
		// Setting 1 skips repair, residual value and loss credit lines as well as ordinary lines;
		// setting 2 skips only the ordinary line groups set below. Any other value skips nothing.
		if (invSettingsAndModules.isDeliveryDaysUS() && (invSettingsAndModules.getDirectInvoiceHandlingCharges() == 1
				|| invSettingsAndModules.getDirectInvoiceHandlingCharges() == 2) && !customer.isBilledLinenOnDate(invoiceDate)) {
			skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES = true;
		}
		invoiceEntities.setSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES(skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES);

		boolean skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm = false;
		if (invSettingsAndModules.isDeliveryDaysUS() && (invSettingsAndModules.getDirectInvoiceHandlingCharges() == 1
				|| invSettingsAndModules.getDirectInvoiceHandlingCharges() == 2) && !customer.isBilledGarmOnDate(invoiceDate)) {
			skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm = true;
		}
		invoiceEntities.setSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm(skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm);

		boolean skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Linen = false;
		if (invSettingsAndModules.isDeliveryDaysUS() && (invSettingsAndModules.getDirectInvoiceHandlingCharges() == 1
				|| invSettingsAndModules.getDirectInvoiceHandlingCharges() == 2) && !customer.isBilledLinenOnDate(invoiceDate)) {
			skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Linen = true;
		}
		invoiceEntities.setSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Linen(skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Linen);

		boolean skipLossCreditLinesAccordingTo_DIRECTINVHANDLINGCHARGES = false;
		if (invSettingsAndModules.isDeliveryDaysUS() && invSettingsAndModules.getDirectInvoiceHandlingCharges() == 1 && !customer.isBilledGarmOnDate(invoiceDate)) {
			skipLossCreditLinesAccordingTo_DIRECTINVHANDLINGCHARGES = true;
		}
		invoiceEntities.setSkipLossCreditLinesAccordingTo_DIRECTINVHANDLINGCHARGES(skipLossCreditLinesAccordingTo_DIRECTINVHANDLINGCHARGES);

	}

	/**
	 * remove packingnotelines matching the product, size and finishing method of the given product list line from all
	 * packing notes.
	 * 
	 * @param plpc
	 * @param deliveryNotes
	 * @param exactMatch
	 *            - false if woldcards are to be considered
	 */
	public void removeMatchingLines(ProductListPerCustomer plpc, ArrayList deliveryNotes, boolean exactMatch) {

		Iterator it = deliveryNotes.iterator();

		while (it.hasNext()) {

			PackingNote packingNote = (PackingNote) it.next();
			if (packingNote.getAllPackingNoteLines() == null) {
				continue;
			}

			Iterator itLines = packingNote.getAllPackingNoteLines().iterator();

			while (itLines.hasNext()) {
				PackingNoteLine pnLine = (PackingNoteLine) itLines.next();

				// A substitute size on the note line counts as a match as well as its own size.
				boolean sizeMatch = plpc.getSizeDefinition().getID() == pnLine.getSizeDefinition().getID()
						|| plpc.getSizeDefinition().getID() == pnLine.getSubstituteSizeID();

				if (!exactMatch) {
					// The "*" size code is a wildcard and matches every size only when exactMatch
					// is false.
					sizeMatch |= "*".equals(plpc.getSizeDefinition().getCode());
				}

				if (((plpc.getProduct().getID() == pnLine.getProduct().getID()) || (plpc.getProduct().getID() == pnLine.getSubstituteProductID())) && sizeMatch
						&& (plpc.getFinishingMethod().getID() == pnLine.getFinishingMethod().getID())) {
					// Lines are removed through the iterator so the packing note's own list is
					// changed in place while it is walked.
					itLines.remove();
				}
			}
		}
	}

	/**
	 * define if invoice must contain garment rent lines
	 */
	public void setGarmentRentStop(InvoiceHeader invoiceHeader, InvoiceEntities invoiceEntities, AbstractInvoiceGenerator<? extends PersistentObject> parentInvoiceGenerator) throws ServerArchipelException {

		boolean garmentRentStop = pdTemporaryGarmentRentStop.isDateInStopPeriod(invoiceHeader.getCustomer().getID(), invoiceHeader.getInvoiceDate());
		invoiceEntities.setGarmentRentStop(garmentRentStop);

		if (garmentRentStop) {
			parentInvoiceGenerator.writeDebugMessage(2, "Customer is in rent stop period");
		}

	}

	/**
	 * @param origin
	 * @return origin code for CDN
	 */
	protected String getOriginForCDN(int origin) {
		switch (origin) {
			case 1:
				return "ORIGIN_MANUAL";

			case 2:
				return "ORIGIN_SOIL_RECEIVING_SCAN_WASH";

			case 3:
				return "ORIGIN_SOIL_RECEIVING_SCAN_BULK";

			case 4:
				return "ORIGIN_OUTSCAN";

			case 5:
				return "ORIGIN_CONVERSION";

			case 6:
				return "ORIGIN_SOIL_RECEIVING_RETURN_TO_OWNER";
		}

		// Origins outside 1 to 6, including 0 and negatives, fall through to this text instead of
		// failing.
		return "unknown origin";
	}

	/**
	 * @param custActivities
	 * @return the min cut off date of all given customer activities or null if none exist.
	 */
	public Date calculateMinInvoicedTillDate(ArrayList custActivities) {

		Date minDate = null;

		if (custActivities != null) {

			Iterator it = custActivities.iterator();
			CustomerActivities custActivity = null;

			// initialise minDate
			if (it.hasNext()) {
				custActivity = (CustomerActivities) it.next();
				// The first entry seeds the minimum, so a non-null but empty list also returns
				// null.
				minDate = custActivity.getCutOffDate();
			}

			// calculate min Date
			while (it.hasNext()) {
				custActivity = (CustomerActivities) it.next();
				// Replaces the minimum only when it is strictly later, so on equal dates the
				// earliest entry in the list is kept.
				if (ABSDateUtils.compareSQLDates(minDate, custActivity.getCutOffDate()) > 0) {
					minDate = custActivity.getCutOffDate();
				}
			}
		}
		return minDate;
	}

	/**
	 * calculate delivery dates for a given Customer while checking NonBusinessDays
	 * 
	 * @param custInvGen
	 * @param customer
	 * @param startDate
	 * @param endDate
	 * @return list of delivery dates, or null if the customer has no delivery schemes
	 * @throws ServerArchipelException
	 */
	public ArrayList calculateDeliveries(AbstractCustomerInvoiceGenerator<?> custInvGen, Customer customer, Date startDate, Date endDate) throws ServerArchipelException {

		ArrayList deliverySchemes = pdCustomerDeliveryScheme.loadAllInfo(customer.getID());

		if (deliverySchemes == null || deliverySchemes.isEmpty()) {
			return null;
		}

		ArrayList nonDeliveryDays = pdNonBusinessDay.getClosedDaysForCustomer(customer.getID(), startDate, endDate);
		DeliverySchemeProcedures deliverySchemeProcedures = Main.getBean(DeliverySchemeProcedures.class);

		// Sorting lets the loop consume closed days from the front as the date walks forward one
		// day at a time.
		Collections.sort(nonDeliveryDays);
		Iterator it;
		ArrayList deliveryDates = new ArrayList(); // will hold delivery dates

		Date date = startDate;
		Date firstNDD;
		boolean bOk;

		// The null check runs after the comparison, so a null date is passed to compareSQLDates
		// before it can stop the loop.
		while (ABSDateUtils.compareSQLDates(date, endDate) <= 0 && date != null) {

			// check for non-delivery days
			bOk = true;
			if (!nonDeliveryDays.isEmpty()) {
				firstNDD = (Date) nonDeliveryDays.get(0);
				// Only the head of the list is compared. A closed day before startDate, or a
				// duplicate, stays at the head and blocks later closed days from matching.
				if (ABSDateUtils.compareSQLDates(date, firstNDD) == 0) {
					custInvGen.writeDebugMessage(5, "Non Business Day: " + date);
					nonDeliveryDays.remove(0);
					bOk = false;
				}
			}

			if (bOk) {
				// check for delivery days

				boolean found = false;

				it = deliverySchemes.iterator();
				// found stops the search at the first matching scheme day, so a date is added at
				// most once even when several active schemes deliver on it.
				while (it.hasNext() && !found) {
					CustomerDeliverySchemePerWeek cdsw = (CustomerDeliverySchemePerWeek) it.next();
					if (DeliverySchemeProcedures.isDeliverySchemeActive(cdsw, date) && cdsw.getAllDays() != null) {
						Iterator itDays = cdsw.getAllDays().iterator();

						while (itDays.hasNext() && !found) {
							Day day = (Day) itDays.next();
							if (ABSDateUtils.getABSDayOfWeek(date) == day.getID()) {
								found = true;
								deliveryDates.add(date);
							}
						}
					}
				}
			}
			date = ABSDateUtils.getDatePlusDays(date, 1);
		}
		return deliveryDates;
	}

	/**
	 * Goes through the product list lines (plpcLines). Lines that are not to be invoiced have their matching delivery
	 * note lines removed if skipLines is set. For lines charging washes per pack component (2 or 3), pack lines of the
	 * delivery notes are expanded into their component lines; with setting 2 the pack line itself is removed and its
	 * id remembered on the packing note.
	 * 
	 * @param custInvGen
	 * @param plpcLines
	 * @param deliveryNotes
	 * @param skipLines
	 *            - if lines must be skipped or not.
	 */
	public void prepareDeliveryNoteLines(AbstractCustomerInvoiceGenerator<?> custInvGen, ArrayList plpcLines, ArrayList deliveryNotes, boolean skipLines) {

		if (plpcLines == null || plpcLines.isEmpty()) {
			return;
		}

		if (deliveryNotes == null || deliveryNotes.isEmpty()) {
			return;
		}

		Iterator it = plpcLines.iterator();
		Iterator itDN;
		Iterator itLines;
		Iterator itPack;
		ProductListPerCustomer plpc;
		PackingNote packingNote;
		PackingNoteLine pnLine;
		boolean hasUnderUse = custInvGen.getSettingOrModule().hasModule(ABSModules.UNDERUSE);
		boolean ssCogEnabled = custInvGen.getSettingOrModule().isSsCogEnabled();
		boolean ssChargeWashChangesWeek = custInvGen.getSettingOrModule().isSsChargeWashChangesWeek();
		ArrayList linesToAdd;
		PackContents packConent;
		PackingNoteLine pnl;
		ArrayList<Long> pnlIdToAdd = null;

		while (it.hasNext()) {
			plpc = (ProductListPerCustomer) it.next();

			// A line is prepared only if at least one of these invoicing checks holds; otherwise
			// its delivery lines are dropped when skipLines is set and left untouched when it is
			// not.
			if (!(plpc.shouldInvoice(2, 0, hasUnderUse, ssCogEnabled, ssChargeWashChangesWeek)
					|| plpc.shouldInvoice(5, 0) || plpc.shouldInvoice(1, -1))) {
				if (skipLines) {
					custInvGen.writeDebugMessage(2, "SKIP " + plpc.getProduct().getCode() + ", " + plpc.getSizeDefinition().getCode() + ", " + plpc.getFinishingMethod().getCode());
					removeMatchingLines(plpc, deliveryNotes, true);
				}
				continue;
			}

			if (plpc.getChargeWashesPack() == 2 || plpc.getChargeWashesPack() == 3) {
				custInvGen.writeDebugMessage(2, "PREPARE " + plpc.getProduct().getCode() + ", " + plpc.getSizeDefinition().getCode() + ", " + plpc.getFinishingMethod().getCode());

				itDN = deliveryNotes.iterator();

				while (itDN.hasNext()) {
					packingNote = (PackingNote) itDN.next();

					// Free of charge notes and notes outside the product line's active period are
					// not expanded.
					if (packingNote.getFreeOfChargeReason() != null || !plpc.isActive(packingNote.getDeliveryDate())) {
						continue;
					}

					if (packingNote.getAllPackingNoteLines() == null) {
						continue;
					}

					itLines = packingNote.getAllPackingNoteLines().iterator();
					linesToAdd = new ArrayList();

					while (itLines.hasNext()) {

						pnLine = (PackingNoteLine) itLines.next();

						// Every line of a note checked here is flagged 'X', including lines that
						// are not packs or not matched.
						pnLine.setDbFlag('X');

						if (pnLine.getProduct().isPack()) {

							if (pnLine.getProduct().getAllPackContents() == null) {
								continue;
							}

							// Unlike removeMatchingLines, pack matching ignores substitute product
							// and size, and "*" is always a wildcard here.
							boolean sizeMatch = plpc.getSizeDefinition().getID() == pnLine.getSizeDefinition().getID()
									|| plpc.getSizeDefinition().getCode().equals("*");

							if ((plpc.getProduct().getID() == pnLine.getProduct().getID()) && sizeMatch && (plpc.getFinishingMethod().getID() == pnLine.getFinishingMethod().getID())) {

								itPack = pnLine.getProduct().getAllPackContents().iterator();
								while (itPack.hasNext()) {

									packConent = (PackContents) itPack.next();
									pnl = new PackingNoteLine();

									pnl.setPnlIdForPACK(pnLine.getID());
									pnl.setProduct(packConent.getProduct());
									pnl.setSizeDefinition(packConent.getSizeDefinition());
									pnl.setFinishingMethod(packConent.getFinishingMethod());
									// Component quantity is per pack times packs delivered, e.g. 3
									// per pack and 4 packs delivered give 12.
									pnl.setDeliveredAmount(packConent.getAmount() * pnLine.getDeliveredAmount());
									// New lines are collected and appended after the walk. Adding
									// them during iteration would break the running iterator, and
									// the expanded lines are not themselves re-examined in this
									// pass.
									linesToAdd.add(pnl);
								}
								// remove the pack line itself and remember its id on the packing note
								if (plpc.getChargeWashesPack() == 2) {
									// Removed pack line ids accumulate on the note so the removed
									// lines can still be traced by id.
									pnlIdToAdd = packingNote.getPackingNoteLinesIds();
									if (pnlIdToAdd == null) {
										pnlIdToAdd = new ArrayList<Long>();
									}
									pnlIdToAdd.add(pnLine.getID());
									packingNote.setPackingNoteLinesIds(pnlIdToAdd);

									// With setting 3 the pack line stays beside its components;
									// with setting 2 only the components remain.
									itLines.remove();
								}
							}
						}
					}

					if (linesToAdd != null && !linesToAdd.isEmpty()) {
						packingNote.getAllPackingNoteLines().addAll(linesToAdd);
					}
				}
			}
		}
	}

	/**
	 * Load all new delivery notes for given general invoice data and also for Debit/Credit notes
	 * 
	 * @param custInvGen
	 * @param ih
	 * @param custActivities
	 * @return ArrayList of PackingNotes
	 * @throws ServerArchipelException
	 */
	public ArrayList<PackingNote> findDeliveryNotesToInvoice(AbstractCustomerInvoiceGenerator<?> custInvGen, InvoiceHeader ih, ArrayList custActivities) throws ServerArchipelException {

		boolean checkInvoicedBU = custInvGen.getSettingOrModule().isCheckInvoicedBU();

		boolean directInvoiceAllServices = custInvGen.getInvoiceEntities().isDirectInvoiceAllServices();

		// Only notes in status "30" are loaded. A missing entry makes getID fail here.
		Status statusDelNotePrinted = custInvGen.getInvoiceEntities().getStatusPackingNote().get("30");

		boolean tgForecastGen = ((InvoiceParametersForPeriodicalInvoiceDTO) custInvGen.getGlobalParam()).isTgForecastGen();
		ArrayList deliveryNotes = null;
		Date startDateForDN = ih.getStartDate();
		// For LLG, a start date that falls before the day matching Java weekday 1, when a next
		// period exists, is moved to the day before the week's first day so the start of that week
		// is also loaded.
		if (custInvGen.getSettingOrModule().isForCompanyLLG() && ABSDateUtils.getABSDayOfWeek(startDateForDN) < ABSDateUtils.fromJavaToABSDayOfWeek(1)
				&& ih.getNextPeriodStartDate() != null) {
			startDateForDN = ABSDateUtils.getDatePlusDays(ABSDateUtils.getDateFirstDayOfWeek(ih.getStartDate()), -1);
		}
		// The extra true argument in the else branch is only passed when line type 2 or 5 is
		// defined.
		if (!isInvoiceLineTypeDefined(custInvGen, 2) && !isInvoiceLineTypeDefined(custInvGen, 5)) {
			// Load not already invoiced delivery notes for the invoice period
			if (custActivities != null) {
				deliveryNotes = pdPackingNote.getNotInvoicedNotes(ih.getCustomer().getID(), statusDelNotePrinted.getID(), checkInvoicedBU ? ih.getInvoiceBusinessUnit().getID() : -1,
						startDateForDN, ih.getEndDate(), (directInvoiceAllServices ? false : ih.getCustomer().isDirectInvDeliveries()), true, ih.getInvoiceType(), tgForecastGen, custActivities);
			} else {
				deliveryNotes = pdPackingNote.getNotInvoicedNotes(ih.getCustomer().getID(), statusDelNotePrinted.getID(), checkInvoicedBU ? ih.getInvoiceBusinessUnit().getID() : -1,
						startDateForDN, ih.getEndDate(), (directInvoiceAllServices ? false : ih.getCustomer().isDirectInvDeliveries()), true, ih.getInvoiceType(), tgForecastGen);
			}

			// Only invoice type 1 outside forecast generation also picks up older notes of type 3
			// from before the period, with no end date.
			if (ih.getInvoiceType() == 1 && !tgForecastGen) {
				ArrayList correctionTickets = null;
				if (custActivities != null) {
					correctionTickets = pdPackingNote.getNotInvoicedNotes(ih.getCustomer().getID(), statusDelNotePrinted.getID(), checkInvoicedBU ? ih.getInvoiceBusinessUnit().getID() : -1,
							startDateForDN, 3, true, custActivities);
				} else {
					correctionTickets = pdPackingNote.getNotInvoicedNotes(ih.getCustomer().getID(), statusDelNotePrinted.getID(), checkInvoicedBU ? ih.getInvoiceBusinessUnit().getID() : -1,
							startDateForDN, 3, true);
				}
				if (deliveryNotes == null) {
					deliveryNotes = correctionTickets;
				} else {
					// addAll requires the correction list to be non-null whenever regular notes
					// were found.
					deliveryNotes.addAll(correctionTickets);
				}
			}

		} else {
			if (custActivities != null) {
				deliveryNotes = pdPackingNote.getNotInvoicedNotes(ih.getCustomer().getID(), statusDelNotePrinted.getID(), checkInvoicedBU ? ih.getInvoiceBusinessUnit().getID() : -1,
						startDateForDN, ih.getEndDate(), (directInvoiceAllServices ? false : ih.getCustomer().isDirectInvDeliveries()), true, ih.getInvoiceType(), tgForecastGen, true,
						custActivities);
			} else {
				deliveryNotes = pdPackingNote.getNotInvoicedNotes(ih.getCustomer().getID(), statusDelNotePrinted.getID(), checkInvoicedBU ? ih.getInvoiceBusinessUnit().getID() : -1,
						startDateForDN, ih.getEndDate(), (directInvoiceAllServices ? false : ih.getCustomer().isDirectInvDeliveries()), true, ih.getInvoiceType(), tgForecastGen, true);
			}
		}
		return deliveryNotes;
	}

	/**
	 * Is invoiceLine type for @type defined. Invoice line definitions must be defined.
	 * 
	 * @throws ServerArchipelException
	 */
	protected boolean isInvoiceLineTypeDefined(AbstractCustomerInvoiceGenerator<?> custInvGen, int type) throws ServerArchipelException {
		// getInvoiceLineTypes must be non-null; only a missing key yields false.
		return custInvGen.getInvoiceEntities().getInvoiceLineTypes().get(type) != null;
	}

	/**
	 * Groups delivery dates per Business Unit and cost centre for delivery notes having lines or containers. Depending
	 * on ssSpcChargePerDelNot the groups hold DTOPackingNotes (0) or plain delivery dates.
	 * 
	 * @param deliveryNotes
	 * @param ssSpcChargePerDelNot
	 * @return grouped delivery dates or null if there are none
	 */
	public HashMap getDistinctDeliveryDatesNoCorrTickets(ArrayList deliveryNotes, int ssSpcChargePerDelNot) {
		HashMap deliveryDatesPerBu = null;
		HashMap deliveryDatesPerCostCenter = null;
		HashSet deliveryDates = null;

		if (deliveryNotes == null || deliveryNotes.isEmpty()) {
			return null;
		}

		// group packing notes per BU and CC
		Iterator itDNotes = deliveryNotes.iterator();

		while (itDNotes.hasNext()) {
			PackingNote pn = (PackingNote) itDNotes.next();

			List pnContainer = pn.getAllPNContainers();

			// no packing notes lines neither container lines
			if ((pn.getAllPackingNoteLines() == null || pn.getAllPackingNoteLines().isEmpty()) && (pnContainer == null || pnContainer.isEmpty())) {
				continue;
			}

			// group delivery dates per BU and CC
			BusinessUnit processBU = pn.getProcessBU();
			long ccID = -1;
			// DistributionPoint
			if (pn.getDistributionPoint() != null && pn.getDistributionPoint().getCostCenter() != null) {
				ccID = pn.getDistributionPoint().getCostCenter().getID();
			}

			// don't consider packing notes with a free of charge reason, origin 3, or without process BU or cost center ID
			if (pn.getFreeOfChargeReason() == null && pn.getOrigin() != 3 && processBU != null && ccID > 0) {

				if (deliveryDatesPerBu == null) {
					deliveryDatesPerBu = new HashMap();
				}

				deliveryDatesPerCostCenter = (HashMap) deliveryDatesPerBu.get(processBU);
				if (deliveryDatesPerCostCenter == null) {
					deliveryDatesPerCostCenter = new HashMap();
				}

				// The cost centre key is a boxed Long, so lookups must also use long values.
				deliveryDates = (HashSet) deliveryDatesPerCostCenter.get(ccID);
				if (deliveryDates == null) {
					deliveryDates = new HashSet();
				}

				// Setting 0 keeps one entry per note with id and reference; other values keep one
				// entry per distinct date.
				if (ssSpcChargePerDelNot == 0) {
					DTOPackingNote dtopn = new DTOPackingNote(pn.getID());
					dtopn.setDeliveryDate(pn.getDeliveryDate());
					// A missing reference number is stored as an empty string.
					dtopn.setReferenceNumber(pn.getReferenceNumber() != null ? pn.getReferenceNumber() : "");
					deliveryDates.add(dtopn);
				}
				else {
					deliveryDates.add(pn.getDeliveryDate());
				}

				deliveryDatesPerCostCenter.put(ccID, deliveryDates);

				deliveryDatesPerBu.put(processBU, deliveryDatesPerCostCenter);
			}
		}

		return deliveryDatesPerBu;
	}

	/**
	 * Load all new weighing tickets for given general invoice data
	 * 
	 * @param custInvGen
	 * @param customer
	 * @param invoiceType
	 * @param soil
	 * @param startDate
	 * @param endDate
	 * @param invoiceBU
	 * @param tgForecastGen
	 * @param customerActivities
	 * @return ArrayList of WeighingTickets
	 * @throws ServerArchipelException
	 */
	public ArrayList findWeighingTicketsToInvoice(AbstractCustomerInvoiceGenerator<?> custInvGen, Customer customer, int invoiceType, boolean soil, Date startDate, Date endDate,
			BusinessUnit invoiceBU, boolean tgForecastGen, ArrayList customerActivities) throws ServerArchipelException {
		boolean checkInvoicedBU = custInvGen.getSettingOrModule().isCheckInvoicedBU();
		Status statusWNotePrinted = custInvGen.getInvoiceEntities().getStatusWeighingTicket().get("30");

		ArrayList tickets = pdWeighingTicket.getNotInvoicedTickets(customer.getID(), statusWNotePrinted.getID(), soil, checkInvoicedBU ? invoiceBU.getID() : -1, startDate, endDate,
				tgForecastGen, customerActivities);

		// As for delivery notes, only invoice type 1 outside forecast generation adds older
		// tickets.
		if (invoiceType == 1 && !tgForecastGen) {
			ArrayList correctionTickets = pdWeighingTicket.getOldNotInvoicedTickets(customer.getID(), statusWNotePrinted.getID(), soil, checkInvoicedBU ? invoiceBU.getID() : -1, startDate,
					2);

			if (tickets == null) {
				tickets = correctionTickets;
			} else {
				tickets.addAll(correctionTickets);
			}
		}

		// Load all new weighing ticket lines for all marked weigh. tickets!
		pdWeighingTicketLine.fillLinesToInvoice(tickets, customerActivities,
				custInvGen.getInitialCollection(CustomerCollection.WEIGHINGCATEGORYPERCUSTOMER));

		return tickets;
	}

}
