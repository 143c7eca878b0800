package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;

/**
 * One row of the cost center report of an invoice line: the quantity of a cost center in a week
 * (year and week number) and its amount, and the date that the row was booked for (dummy date: a
 * row booked per date, as the minimum per visit is, keeps the date).
 */
public class CostCenterReport extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private CostCenter costCenter;
	private int year;
	/**
	 * Year and week are plain ints; no range is checked.
	 */
	private int week;
	private double quantity;
	private double amount;
	/**
	 * A java.sql.Date that is null unless a row is booked per date.
	 */
	private java.sql.Date dummyDate;

	public CostCenterReport() {
		super();
	}

	/**
	 * Sets the cost center, year and week. Quantity and amount start at 0, and the dummy date
	 * stays null.
	 */
	public CostCenterReport(CostCenter costCenter, int year, int week) {
		super();
		this.costCenter = costCenter;
		this.year = year;
		this.week = week;
	}

	public CostCenter getCostCenter() {
		return costCenter;
	}

	public void setCostCenter(CostCenter costCenter) {
		this.costCenter = costCenter;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public java.sql.Date getDummyDate() {
		return dummyDate;
	}

	public void setDummyDate(java.sql.Date dummyDate) {
		this.dummyDate = dummyDate;
	}
}
