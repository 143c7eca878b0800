package obvatia.bl.invgen.line.rent;

import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.SQMatInCirculation;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.customer.IPDNonBusinessDay;
import obvatia.dal.garment.IPDTemporaryGarmentRentStop;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * What the rent line generators of a customer's invoice share: the customer's closed days of the
 * period, the rent already billed per week, the part of the next period that the garment rent is
 * stopped for, the period of the invoice that in advance rent corrects (and the customer's earlier
 * invoices in advance), the last status quo week of the mats, the sizes invoiced on lines of their
 * own, the origin of the losses charged with the rent, and whether a rent line was made for the
 * product list line at hand.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentInvoiceEntities {

	IPDNonBusinessDay pdNonBusinessDay;
	IPDInvoiceLine pdInvoiceLine;
	IPDTemporaryGarmentRentStop pdTemporaryGarmentRentStop;
	IPDInvoiceHeader pdInvoiceHeader;

	/**
	 * Null means not read yet. These fields are never reset here, so one instance serves a single
	 * invoice.
	 */
	private ArrayList<Date> nonBusinessDaysInArrear;
	private ArrayList<long[]> alreadyBilledQtyPerWeek;
	private Date startDateCorrections;
	private Date endDateCorrections;
	private int startYearCorrections;
	private int startWeekCorrections;
	private int endYearCorrections;
	private int endWeekCorrections;
	private int lossOrigin;
	private boolean rentLineAlreadyCreated;

	/**
	 * The customer's closed days within the invoice period (read once per invoice), in date order:
	 * no rent is charged for them.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<Date> getNonBusinessDaysInArrear(AbstractCustomerInvoiceGenerator<?> custInvGen, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		if (nonBusinessDaysInArrear == null) {
			ArrayList<Date> days = pdNonBusinessDay.getClosedDaysForCustomer(invoiceHeader.getCustomer().getID(), invoiceHeader.getStartDate(),
					invoiceHeader.getEndDate());
			// A null result becomes an empty list, so callers can iterate over it and the read is
			// not repeated.
			nonBusinessDaysInArrear = days != null ? days : new ArrayList<Date>();
			// Sorted in place. Every caller gets this same cached list.
			Collections.sort(nonBusinessDaysInArrear);
		}
		return nonBusinessDaysInArrear;
	}

	/**
	 * The rent quantities already billed to the customer in the weeks of the invoice period, each
	 * {product, size, finishing method, year, week, quantity} (read once per invoice).
	 */
	public ArrayList<long[]> getAlreadyBilledQtyPerWeek(InvoiceHeader invoiceHeader, AbstractCustomerInvoiceGenerator<?> custInvGen) throws ServerArchipelException {
		if (alreadyBilledQtyPerWeek == null) {
			// A null result is not cached, so the read is repeated on the next call.
			alreadyBilledQtyPerWeek = pdInvoiceLine.getBilledRentQuantitiesPerWeek(invoiceHeader.getCustomer().getID(), invoiceHeader.getStartDate(),
					invoiceHeader.getEndDate());
		}
		return alreadyBilledQtyPerWeek;
	}

	/**
	 * The part of the next period (in advance) that the customer's garment rent is not stopped for:
	 * the days outside a stop period over all days of the period (1 when there is no next period).
	 */
	public Double getRentStopFactor(AbstractCustomerInvoiceGenerator<?> custInvGen, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// With either end of the next period missing, the factor 1 charges the whole period.
		if (invoiceHeader.getNextPeriodStartDate() == null || invoiceHeader.getNextPeriodEndDate() == null) {
			return Double.valueOf(1);
		}
		int days = 0;
		int charged = 0;
		// Both ends are counted. For example, 7 days with 2 of them in a stop give 5 / 7, about
		// 0.714.
		for (Date date = invoiceHeader.getNextPeriodStartDate(); !date.after(invoiceHeader.getNextPeriodEndDate()); date = ABSDateUtils.getDatePlusDays(date, 1)) {
			days++;
			if (!pdTemporaryGarmentRentStop.isDateInStopPeriod(invoiceHeader.getCustomer().getID(), date)) {
				charged++;
			}
		}
		// No days (the start after the end) gives 1 rather than dividing by zero.
		return Double.valueOf(days == 0 ? 1 : (double) charged / days);
	}

	/**
	 * Takes the period that in advance rent corrects: the period of the customer's previous invoice
	 * (none when there is no previous invoice).
	 */
	public void setCorrectionsInfo(InvoiceEntities invoiceEntities) {
		InvoiceHeader previous = invoiceEntities.getPreviousIH();
		// With no previous invoice both dates are null and the four week fields below are 0.
		startDateCorrections = previous != null ? previous.getStartDate() : null;
		endDateCorrections = previous != null ? previous.getEndDate() : null;
		// Each week number is paired with the year returned by getYearNumberOfWeek, not with the
		// date's calendar year.
		startYearCorrections = startDateCorrections != null ? ABSDateUtils.getYearNumberOfWeek(startDateCorrections) : 0;
		startWeekCorrections = startDateCorrections != null ? ABSDateUtils.getWeekNumber(startDateCorrections) : 0;
		endYearCorrections = endDateCorrections != null ? ABSDateUtils.getYearNumberOfWeek(endDateCorrections) : 0;
		endWeekCorrections = endDateCorrections != null ? ABSDateUtils.getWeekNumber(endDateCorrections) : 0;
	}

	public Date getStartDateCorrections() {
		return startDateCorrections;
	}

	public Date getEndDateCorrections() {
		return endDateCorrections;
	}

	public int getStartYearCorrections() {
		return startYearCorrections;
	}

	/**
	 * The setters change the week fields only; the correction dates stay as taken.
	 */
	public void setStartYearCorrections(int startYearCorrections) {
		this.startYearCorrections = startYearCorrections;
	}

	public int getStartWeekCorrections() {
		return startWeekCorrections;
	}

	public void setStartWeekCorrections(int startWeekCorrections) {
		this.startWeekCorrections = startWeekCorrections;
	}

	public int getEndYearCorrections() {
		return endYearCorrections;
	}

	public void setEndYearCorrections(int endYearCorrections) {
		this.endYearCorrections = endYearCorrections;
	}

	public int getEndWeekCorrections() {
		return endWeekCorrections;
	}

	public void setEndWeekCorrections(int endWeekCorrections) {
		this.endWeekCorrections = endWeekCorrections;
	}

	/** Where the losses charged with the rent come from (1: the periodical rent). */
	public int getLossOrigin() {
		return lossOrigin;
	}

	public void setLossOrigin(int lossOrigin) {
		this.lossOrigin = lossOrigin;
	}

	public boolean isRentLineAlreadyCreated() {
		return rentLineAlreadyCreated;
	}

	public void setRentLineAlreadyCreated(boolean rentLineAlreadyCreated) {
		this.rentLineAlreadyCreated = rentLineAlreadyCreated;
	}

	/** The year of the last status quo week of the customer's mats (0 when there is none). */
	public int getLastYearSQMats() throws ServerArchipelException {
		// Each getter scans the mats again. A year and week read separately come from the same
		// scan result only if the collection is unchanged in between.
		SQMatInCirculation last = lastSQMat();
		return last != null ? last.getStatusQuoHeader().getYear() : 0;
	}

	/** The week of the last status quo week of the customer's mats (0 when there is none). */
	public int getLastWeekSQMats() throws ServerArchipelException {
		SQMatInCirculation last = lastSQMat();
		return last != null ? last.getStatusQuoHeader().getWeek() : 0;
	}

	private SQMatInCirculation lastSQMat() throws ServerArchipelException {
		// Read from the current customer invoice generator, not from a parameter. A null
		// collection gives no last week.
		List<?> mats = AbstractCustomerInvoiceGenerator.getCurrent().getInitialCollection(CustomerCollection.SQMATINADVANCE);
		SQMatInCirculation last = null;
		if (mats != null) {
			for (Object o : mats) {
				SQMatInCirculation mat = (SQMatInCirculation) o;
				// A later year wins, or the same year with a later week. On a tie the first one
				// found stays.
				if (last == null || mat.getStatusQuoHeader().getYear() > last.getStatusQuoHeader().getYear()
						|| (mat.getStatusQuoHeader().getYear() == last.getStatusQuoHeader().getYear()
								&& mat.getStatusQuoHeader().getWeek() > last.getStatusQuoHeader().getWeek())) {
					last = mat;
				}
			}
		}
		return last;
	}

	/** The customer's invoices of the business unit in advance, the latest first, but the one given. */
	public ArrayList<InvoiceHeader> getPreviousIHsInAdvanceToCorrect(Customer customer, BusinessUnit invoiceBusinessUnit, InvoiceHeader invoiceHeader)
			throws ServerArchipelException {
		ArrayList<InvoiceHeader> invoices = new ArrayList<InvoiceHeader>();
		for (InvoiceHeader ih : pdInvoiceHeader.getInvoicesInAdvance(customer.getID(), invoiceBusinessUnit.getID())) {
			// With no invoice given, all of the customer's invoices in advance are kept.
			if (invoiceHeader == null || ih.getID() != invoiceHeader.getID()) {
				invoices.add(ih);
			}
		}
		return invoices;
	}

	/**
	 * The sizes (IDs) that the customer's other product list lines of the product and finishing method
	 * invoice on lines of their own.
	 */
	public ArrayList<Long> retriveSizesInvoicedPerCPFM(ProductListPerCustomer plpc) throws ServerArchipelException {
		ArrayList<Long> sizes = new ArrayList<Long>();
		List<?> lines = AbstractCustomerInvoiceGenerator.getCurrent().getInitialCollection(CustomerCollection.PLPC);
		for (Object o : lines) {
			ProductListPerCustomer line = (ProductListPerCustomer) o;
			// Only the given object itself is excluded (by identity). Finishing methods match when
			// both are null or both have the same ID.
			if (line != plpc && line.getProduct().getID() == plpc.getProduct().getID()
					&& (line.getFinishingMethod() == null ? plpc.getFinishingMethod() == null
							: plpc.getFinishingMethod() != null && line.getFinishingMethod().getID() == plpc.getFinishingMethod().getID())
					&& !"*".equals(line.getSizeDefinition().getCode())) {
				// Two lines of the same size add that size twice.
				sizes.add(Long.valueOf(line.getSizeDefinition().getID()));
			}
		}
		return sizes;
	}
}
