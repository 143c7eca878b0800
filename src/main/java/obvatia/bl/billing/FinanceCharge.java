package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;

import java.sql.Date;

/**
 * A finance charge on a customer's overdue balance (FINANCECHARGE): the amount due at the cut off date and the
 * percentage charged on it; the date processed is the maximum date until a statement charges it.
 */
public class FinanceCharge extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private CustomerLink customerLink;
	private Date cutOffDate;
	/**
	 * The amount due is the balance at the cut off date, and the percentage is charged on it.
	 */
	private double amountDue;
	private double percentage;
	private Date dateProcessed;

	public FinanceCharge() {
		// A new finance charge starts with id -1, as the other persistent objects here do.
		this(-1L);
	}

	public FinanceCharge(long id) {
		super(id);
	}

	public CustomerLink getCustomerLink() {
		return customerLink;
	}

	public void setCustomerLink(CustomerLink customerLink) {
		this.customerLink = customerLink;
	}

	public Date getCutOffDate() {
		return cutOffDate;
	}

	public void setCutOffDate(Date cutOffDate) {
		this.cutOffDate = cutOffDate;
	}

	public double getAmountDue() {
		return amountDue;
	}

	public void setAmountDue(double amountDue) {
		this.amountDue = amountDue;
	}

	public double getPercentage() {
		return percentage;
	}

	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}

	public Date getDateProcessed() {
		return dateProcessed;
	}

	public void setDateProcessed(Date dateProcessed) {
		this.dateProcessed = dateProcessed;
	}
}
