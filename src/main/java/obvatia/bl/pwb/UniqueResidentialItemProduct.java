/*
 * Extends the unique residential item with the details of its product line, again as plain fields
 * with a getter and a setter each. An instance therefore carries the inherited item state as well
 * as these fields. The ID constructor passes its key through UniqueResidentialItem to
 * PersistentObject, so the item and its product details share one ID.
 */
package obvatia.bl.pwb;

import obvatia.bl.delivery.Status;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A residential item of a product (a row of UNIQUERESIDENTIALITEMPRODUCT, keyed by the item's ID):
 * its size, finishing method and washing process, its status, price and remark, when it was
 * assigned, printed and last changed, and its sequence number.
 */
public class UniqueResidentialItemProduct extends UniqueResidentialItem {
	private static final long serialVersionUID = 1L;

	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private WashingProcess specificWashingProcess;
	/**
	 * status and lastStatus are independent. setStatus neither copies the old status into
	 * lastStatus nor sets statusChangeDate, so a status change needs all three setters.
	 */
	private Status status;
	private Status lastStatus;
	private Timestamp statusChangeDate;
	/**
	 * The price is a double with no rounding or range check; it is 0.0 on a new object.
	 */
	private double price;
	private String remark;
	/**
	 * The sequence number is 0 until set, and nothing here checks it for duplicates among items.
	 */
	private int sequenceNumber;
	/**
	 * The assign, print and last change dates are java.sql.Date and hold only a day, unlike
	 * statusChangeDate, which is a Timestamp.
	 */
	private Date assignDate;
	private Date printDate;
	private Date lastChangeDate;

	public UniqueResidentialItemProduct() {
		super();
	}

	public UniqueResidentialItemProduct(long id) {
		super(id);
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public WashingProcess getSpecificWashingProcess() {
		return specificWashingProcess;
	}

	public void setSpecificWashingProcess(WashingProcess specificWashingProcess) {
		this.specificWashingProcess = specificWashingProcess;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Status getLastStatus() {
		return lastStatus;
	}

	public void setLastStatus(Status lastStatus) {
		this.lastStatus = lastStatus;
	}

	public Timestamp getStatusChangeDate() {
		return statusChangeDate;
	}

	public void setStatusChangeDate(Timestamp statusChangeDate) {
		this.statusChangeDate = statusChangeDate;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public Date getAssignDate() {
		return assignDate;
	}

	public void setAssignDate(Date assignDate) {
		this.assignDate = assignDate;
	}

	public Date getPrintDate() {
		return printDate;
	}

	public void setPrintDate(Date printDate) {
		this.printDate = printDate;
	}

	public Date getLastChangeDate() {
		return lastChangeDate;
	}

	public void setLastChangeDate(Date lastChangeDate) {
		this.lastChangeDate = lastChangeDate;
	}

}
