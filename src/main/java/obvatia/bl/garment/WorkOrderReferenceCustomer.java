package obvatia.bl.garment;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import java.sql.Date;

/**
 * A customer for whom a work order reference number may be used (WOREFERENCECUSTOMER), with the
 * date until which its work orders are expected to be completed.
 */
public class WorkOrderReferenceCustomer extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * The reference number this customer belongs to. That class lists its customers too, and
	 * neither setter updates the other side.
	 */
	private WorkOrderReferenceNumber workOrderReferenceNumber;
	private Customer customer;
	private Date expectedCompleteDate;
	/**
	 * Holds the char zero until set.
	 */
	private char dbFlag;

	/**
	 * Unlike the other persistent classes here, it has no constructor that takes an ID.
	 */
	public WorkOrderReferenceCustomer() {
		super();
	}

	public WorkOrderReferenceNumber getWorkOrderReferenceNumber() {
		return workOrderReferenceNumber;
	}

	public void setWorkOrderReferenceNumber(WorkOrderReferenceNumber workOrderReferenceNumber) {
		this.workOrderReferenceNumber = workOrderReferenceNumber;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Date getExpectedCompleteDate() {
		return expectedCompleteDate;
	}

	public void setExpectedCompleteDate(Date expectedCompleteDate) {
		this.expectedCompleteDate = expectedCompleteDate;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
