/*
 * Records one loss of a pool item as a plain data bean. Each instance field has a getter and a
 * setter that store and return the value as given. The item, customer and distribution point are
 * held as link objects, and the cost center and processing business unit as bare IDs, so the
 * record names them without loading them.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DistributionPointLink;

import java.sql.Date;

/**
 * The loss of a pool item (a row of UNIQUEITEMLOSS): the item that a customer's distribution point
 * did not return after it went out, in which loss period, the loss charged for it and the credit
 * given when it came back, with the invoices that carry them.
 */
public class UniqueItemLoss extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private UniqueItemLink uniqueItemLink;
	private CustomerLink customerLink;
	private DistributionPointLink distributionPointLink;
	/**
	 * Loss status is a plain int code with no checks; it reads 0 until set.
	 */
	private int lossStatus;
	private LossPeriods lossPeriods;
	/**
	 * The outscan and return dates are independent, and returnedDate stays null until a return is
	 * set.
	 */
	private Date outscanDate;
	private Date returnedDate;
	/**
	 * Loss and credit each pair an invoice header with an amount, each set separately. The amounts
	 * read 0.0 and the headers null until set. Nothing here checks that the credit matches the
	 * loss: a loss of 40.0 with a credit of 25.0 is stored as given.
	 */
	private InvoiceHeader lossInvoiceHeader;
	private double lossAmount;
	private InvoiceHeader creditInvoiceHeader;
	private double creditAmount;
	/**
	 * The cost center and processing business unit are bare long IDs rather than link objects, and
	 * both read 0 until set.
	 */
	private long costCenterID;
	private long processBuID;

	public UniqueItemLoss() {
		super();
	}

	/**
	 * Builds the loss for an existing row by passing its ID to PersistentObject.
	 */
	public UniqueItemLoss(long id) {
		super(id);
	}

	public UniqueItemLink getUniqueItemLink() {
		return uniqueItemLink;
	}

	public void setUniqueItemLink(UniqueItemLink uniqueItemLink) {
		this.uniqueItemLink = uniqueItemLink;
	}

	public CustomerLink getCustomerLink() {
		return customerLink;
	}

	public void setCustomerLink(CustomerLink customerLink) {
		this.customerLink = customerLink;
	}

	public DistributionPointLink getDistributionPointLink() {
		return distributionPointLink;
	}

	public void setDistributionPointLink(DistributionPointLink distributionPointLink) {
		this.distributionPointLink = distributionPointLink;
	}

	public int getLossStatus() {
		return lossStatus;
	}

	public void setLossStatus(int lossStatus) {
		this.lossStatus = lossStatus;
	}

	public LossPeriods getLossPeriods() {
		return lossPeriods;
	}

	public void setLossPeriods(LossPeriods lossPeriods) {
		this.lossPeriods = lossPeriods;
	}

	public Date getOutscanDate() {
		return outscanDate;
	}

	public void setOutscanDate(Date outscanDate) {
		this.outscanDate = outscanDate;
	}

	public Date getReturnedDate() {
		return returnedDate;
	}

	public void setReturnedDate(Date returnedDate) {
		this.returnedDate = returnedDate;
	}

	public InvoiceHeader getLossInvoiceHeader() {
		return lossInvoiceHeader;
	}

	public void setLossInvoiceHeader(InvoiceHeader lossInvoiceHeader) {
		this.lossInvoiceHeader = lossInvoiceHeader;
	}

	public double getLossAmount() {
		return lossAmount;
	}

	public void setLossAmount(double lossAmount) {
		this.lossAmount = lossAmount;
	}

	public InvoiceHeader getCreditInvoiceHeader() {
		return creditInvoiceHeader;
	}

	public void setCreditInvoiceHeader(InvoiceHeader creditInvoiceHeader) {
		this.creditInvoiceHeader = creditInvoiceHeader;
	}

	public double getCreditAmount() {
		return creditAmount;
	}

	public void setCreditAmount(double creditAmount) {
		this.creditAmount = creditAmount;
	}

	public long getCostCenterID() {
		return costCenterID;
	}

	public void setCostCenterID(long costCenterID) {
		this.costCenterID = costCenterID;
	}

	public long getProcessBuID() {
		return processBuID;
	}

	public void setProcessBuID(long processBuID) {
		this.processBuID = processBuID;
	}

}
