package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;

/**
 * A batch of remittances (REMITBATCH): the payments or write-offs of a business unit booked
 * together on a batch date, with their payment type, status, total amount and the amount computed from the payments
 * booked in it.
 */
public class RemitBatch extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private BusinessUnit businessUnit;
	private int paymentType;
	private Status status;
	private Date batchDate;
	/**
	 * totalAmount and computedAmount are set separately, and nothing in this class keeps them
	 * equal. processPaymentAfterSettle sets the total to the amount of its single payment.
	 */
	private double totalAmount;
	private double computedAmount;

	/**
	 * A new batch gets -1L as its ID, which is passed on to PersistentObject.
	 */
	public RemitBatch() {
		this(-1L);
	}

	public RemitBatch(long id) {
		super(id);
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Date getBatchDate() {
		return batchDate;
	}

	public void setBatchDate(Date batchDate) {
		this.batchDate = batchDate;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getComputedAmount() {
		return computedAmount;
	}

	public void setComputedAmount(double computedAmount) {
		this.computedAmount = computedAmount;
	}
}
