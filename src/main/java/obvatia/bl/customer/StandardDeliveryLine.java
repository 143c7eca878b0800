/*
 * Persistent line of a standard delivery, carrying its dates, quantities, product-list links,
 * per-day amounts and a list of temporary delivery stops. Its three stop checks each walk that
 * list and look only at stops whose matching flag is set. hasWeekStop(int) handles stops by week
 * number that repeat every year, hasYearWeekStop handles stops by year and week, and hasDateStop
 * handles stops between two dates. hasWeekStop(Date) turns a date into a week and a year and
 * combines the first two checks. Each check returns false when the stop list is null, so a line
 * with no stops loaded counts as never stopped.
 */
package obvatia.bl.customer;

import obvatia.bl.AmountPerDay;
import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A standard delivery line.
 */
public class StandardDeliveryLine extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as 'X' and is exposed through the IPOChild accessors, so each new line carries this
	 * flag until a caller changes it.
	 */
	private char dbFlag = 'X';
	/**
	 * Neither amount list is created by a constructor, so both are null until set; callers must
	 * check for null before iterating.
	 */
	private ArrayList<AmountPerDay> allAmounts;
	private ArrayList<StandardDeliveryAmntDetails> allAmountsDetails;
	private boolean averageBasedStandard;
	private int changeFlags;
	private Date dateActive;
	private int dateActiveWeek;
	private Date dateInactive;
	private CustomerDeliverySchemePerWeek deliveryScheme;
	private int fixedRentQuantity;
	private Date nextDeliveryDate;
	private int freeQtyFrequency;
	private String location;
	private int noShifts;
	private ProductListPerCustomer productListPerCustomer;
	private long productListPerCustomerID;
	private ProductListPerDistributionPoint productListPerDistrPoint;
	private int qtyFreeOfCharge;
	private String remarkForPackingInstructions;
	private boolean renewal;
	private int renewalStandardDeliveryLineID;
	private int rqaDTO;
	private Season season;
	private StandardDelivery standardDelivery;
	private Date renewalEndDate;
	private Date renewalStartDate;
	private int totalNoShifts;
	/**
	 * May be null; every stop check below tests for null first and then answers false.
	 */
	private ArrayList<TemporaryDeliveryStop> temporaryDeliveryStops;

	public StandardDeliveryLine() {
		super();
	}

	public StandardDeliveryLine(long id) {
		super(id);
	}

	public ArrayList<AmountPerDay> getAllAmounts() {
		return allAmounts;
	}

	public void setAllAmounts(ArrayList<AmountPerDay> allAmounts) {
		this.allAmounts = allAmounts;
	}

	public ArrayList<StandardDeliveryAmntDetails> getAllAmountsDetails() {
		return allAmountsDetails;
	}

	public void setAllAmountsDetails(ArrayList<StandardDeliveryAmntDetails> allAmountsDetails) {
		this.allAmountsDetails = allAmountsDetails;
	}

	public boolean isAverageBasedStandard() {
		return averageBasedStandard;
	}

	public void setAverageBasedStandard(boolean averageBasedStandard) {
		this.averageBasedStandard = averageBasedStandard;
	}

	public int getChangeFlags() {
		return changeFlags;
	}

	public void setChangeFlags(int changeFlags) {
		this.changeFlags = changeFlags;
	}

	public Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	public int getDateActiveWeek() {
		return dateActiveWeek;
	}

	public void setDateActiveWeek(int dateActiveWeek) {
		this.dateActiveWeek = dateActiveWeek;
	}

	public Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	public CustomerDeliverySchemePerWeek getDeliveryScheme() {
		return deliveryScheme;
	}

	public void setDeliveryScheme(CustomerDeliverySchemePerWeek deliveryScheme) {
		this.deliveryScheme = deliveryScheme;
	}

	public int getFixedRentQuantity() {
		return fixedRentQuantity;
	}

	public void setFixedRentQuantity(int fixedRentQuantity) {
		this.fixedRentQuantity = fixedRentQuantity;
	}

	public int getFreeQtyFrequency() {
		return freeQtyFrequency;
	}

	public void setFreeQtyFrequency(int freeQtyFrequency) {
		this.freeQtyFrequency = freeQtyFrequency;
	}

	public Date getNextDeliveryDate() {
		return nextDeliveryDate;
	}

	public void setNextDeliveryDate(Date nextDeliveryDate) {
		this.nextDeliveryDate = nextDeliveryDate;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getNoShifts() {
		return noShifts;
	}

	public void setNoShifts(int noShifts) {
		this.noShifts = noShifts;
	}

	public ProductListPerCustomer getProductListPerCustomer() {
		return productListPerCustomer;
	}

	public void setProductListPerCustomer(ProductListPerCustomer productListPerCustomer) {
		this.productListPerCustomer = productListPerCustomer;
	}

	public long getProductListPerCustomerID() {
		return productListPerCustomerID;
	}

	public void setProductListPerCustomerID(long productListPerCustomerID) {
		this.productListPerCustomerID = productListPerCustomerID;
	}

	public ProductListPerDistributionPoint getProductListPerDistrPoint() {
		return productListPerDistrPoint;
	}

	public void setProductListPerDistrPoint(ProductListPerDistributionPoint productListPerDistrPoint) {
		this.productListPerDistrPoint = productListPerDistrPoint;
	}

	public int getQtyFreeOfCharge() {
		return qtyFreeOfCharge;
	}

	public void setQtyFreeOfCharge(int qtyFreeOfCharge) {
		this.qtyFreeOfCharge = qtyFreeOfCharge;
	}

	public String getRemarkForPackingInstructions() {
		return remarkForPackingInstructions;
	}

	public void setRemarkForPackingInstructions(String remarkForPackingInstructions) {
		this.remarkForPackingInstructions = remarkForPackingInstructions;
	}

	public boolean isRenewal() {
		return renewal;
	}

	public void setRenewal(boolean renewal) {
		this.renewal = renewal;
	}

	public int getRenewalStandardDeliveryLineID() {
		return renewalStandardDeliveryLineID;
	}

	public void setRenewalStandardDeliveryLineID(int renewalStandardDeliveryLineID) {
		this.renewalStandardDeliveryLineID = renewalStandardDeliveryLineID;
	}

	public int getRqaDTO() {
		return rqaDTO;
	}

	public void setRqaDTO(int rqaDTO) {
		this.rqaDTO = rqaDTO;
	}

	public Season getSeason() {
		return season;
	}

	public void setSeason(Season season) {
		this.season = season;
	}

	public StandardDelivery getStandardDelivery() {
		return standardDelivery;
	}

	public void setStandardDelivery(StandardDelivery standardDelivery) {
		this.standardDelivery = standardDelivery;
	}

	public Date getRenewalEndDate() {
		return renewalEndDate;
	}

	public void setRenewalEndDate(Date renewalEndDate) {
		this.renewalEndDate = renewalEndDate;
	}

	public Date getRenewalStartDate() {
		return renewalStartDate;
	}

	public void setRenewalStartDate(Date renewalStartDate) {
		this.renewalStartDate = renewalStartDate;
	}

	public int getTotalNoShifts() {
		return totalNoShifts;
	}

	public void setTotalNoShifts(int totalNoShifts) {
		this.totalNoShifts = totalNoShifts;
	}

	/**
	 * Returns the flag kept in dbFlag, which starts as 'X' for every new line.
	 */
	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public ArrayList<TemporaryDeliveryStop> getTemporaryDeliveryStops() {
		return temporaryDeliveryStops;
	}

	public void setTemporaryDeliveryStops(ArrayList<TemporaryDeliveryStop> temporaryDeliveryStops) {
		this.temporaryDeliveryStops = temporaryDeliveryStops;
	}

	/**
	 * Whether a temporary stop of the line by week of the year (every year, weeks start to end, wrapping over the
	 * turn of the year when the start week lies after the end week) holds the week.
	 */
	public boolean hasWeekStop(int week) {
		// A null list means no stops, so the method falls through and returns false.
		if (temporaryDeliveryStops != null) {
			for (TemporaryDeliveryStop stop : temporaryDeliveryStops) {
				// Only stops flagged as weekly stops count here; year-week and date stops are
				// skipped, even when their week fields happen to be set.
				if (!stop.isTempRentStopWeek())
					continue;
				int start = stop.getTemporaryStopStartWeek();
				int end = stop.getTemporaryStopEndWeek();
				// When start is at most end, the range is a plain span. Start 10 and end 20 holds
				// week 15 but not week 25. When start is after end, the range wraps over the year
				// end. Start 50 and end 3 holds weeks 50 to the last week and weeks 1 to 3, so
				// week 52 and week 2 match but week 10 does not. Both ends are included.
				if (start <= end ? (week >= start && week <= end) : (week >= start || week <= end))
					return true;
			}
		}
		return false;
	}

	/**
	 * Whether a temporary stop of the line from a week of a year to a week of a year holds the week of the year.
	 */
	public boolean hasYearWeekStop(int year, int week) {
		if (temporaryDeliveryStops != null) {
			// Packs year and week into one sortable number. Year 10 and week 7 give 1007. This
			// order only holds while week numbers stay below 100.
			int yearWeek = year * 100 + week;
			for (TemporaryDeliveryStop stop : temporaryDeliveryStops) {
				if (!stop.isTempRentStopYearWeek())
					continue;
				// A stop from year 10 week 50 to year 11 week 3 becomes 1050 to 1103. Year 11 week
				// 2 (1102) and year 10 week 52 (1052) fall inside, and year 11 week 4 (1104) does
				// not. Unlike the weekly check, there is no wrap logic: a start that packs to more
				// than its end matches nothing.
				int start = stop.getTemporaryStopStartYear() * 100 + stop.getTemporaryStopStartYearWeek();
				int end = stop.getTemporaryStopEndYear() * 100 + stop.getTemporaryStopEndYearWeek();
				// Both ends are included.
				if (yearWeek >= start && yearWeek <= end)
					return true;
			}
		}
		return false;
	}

	/**
	 * Whether the week of the date lies in a week stop or a year-week stop of the line.
	 */
	public boolean hasWeekStop(Date date) {
		// The weekly check runs first, and the year-week check runs only if it fails. The year
		// comes from ABSDateUtils.getYearNumberOfWeek rather than from the calendar year of the
		// date, so dates near the turn of the year are matched against the year their week belongs
		// to. Date-range stops are not considered here; use hasDateStop for those.
		return hasWeekStop(ABSDateUtils.getWeekNumber(date)) || hasYearWeekStop(ABSDateUtils.getYearNumberOfWeek(date), ABSDateUtils.getWeekNumber(date));
	}

	/**
	 * Whether a temporary stop of the line from a start date to an end date (both included) holds the date.
	 */
	public boolean hasDateStop(Date date) {
		if (temporaryDeliveryStops != null) {
			for (TemporaryDeliveryStop stop : temporaryDeliveryStops) {
				// A stop counts only when its date flag is set and both dates are present, so a
				// stop missing either date is silently skipped. A compareSQLDates result of zero
				// or below is taken as on-or-before, which makes both the start day and the end
				// day inclusive.
				if (stop.isTempStopRentForDate() && stop.getStartDate() != null && stop.getEndDate() != null
						&& ABSDateUtils.compareSQLDates(stop.getStartDate(), date) <= 0 && ABSDateUtils.compareSQLDates(date, stop.getEndDate()) <= 0)
					return true;
			}
		}
		return false;
	}
}
