/*
 * Carries one customer's aging figures as plain fields: a customer ID and five amounts, each set
 * and read separately. No constructor is declared, so Java supplies a public no-argument one, and
 * every amount starts at 0.0 until it is set.
 */
package obvatia.bl.billing;

import java.io.Serializable;

/**
 * The aging amounts of one customer's open AR transactions (IPDARTransaction.getAgingAmountsForAUS):
 * the open amount of its debits by the age of the transaction date.
 */
public class ARAgingControlDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long customerID;
	private double currentAmount;
	private double days30Amount;
	private double days60Amount;
	private double days90Amount;
	/**
	 * totalAmount is stored as given; the class does not add up the current, 30, 60 and 90 day
	 * amounts, so it equals their sum only if the caller sets it that way.
	 */
	private double totalAmount;

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public double getCurrentAmount() {
		return currentAmount;
	}

	public void setCurrentAmount(double currentAmount) {
		this.currentAmount = currentAmount;
	}

	public double getDays30Amount() {
		return days30Amount;
	}

	public void setDays30Amount(double days30Amount) {
		this.days30Amount = days30Amount;
	}

	public double getDays60Amount() {
		return days60Amount;
	}

	public void setDays60Amount(double days60Amount) {
		this.days60Amount = days60Amount;
	}

	public double getDays90Amount() {
		return days90Amount;
	}

	public void setDays90Amount(double days90Amount) {
		this.days90Amount = days90Amount;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
}
