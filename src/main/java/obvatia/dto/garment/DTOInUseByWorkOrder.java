/*
 * Plain mutable holder for one work order row together with its customer and wearer. Each field
 * has a getter and a setter that store and return the value without any check, so whatever a
 * caller sets is what later readers see.
 */
package obvatia.dto.garment;

import java.io.Serializable;
import java.sql.Date;

/**
 * A DTOInUseByWorkOrder as the persistence delegates read and store it.
 */
public class DTOInUseByWorkOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	private long workOrderNumber;
	/**
	 * customerID and customerNumber are separate long fields, and nothing here keeps them
	 * consistent with each other. A caller that sets one leaves the other as it was.
	 */
	private long customerID;
	private long customerNumber;
	private String customerName;
	/**
	 * wearerNumber is an int, while workOrderNumber and customerNumber are long, so a wearer
	 * number above 2147483647 cannot be stored here.
	 */
	private int wearerNumber;
	private String wearerName;
	private String workOrderStatusDescription;
	/**
	 * Both dates are java.sql.Date values for SQL DATE columns. They stay null until set, unlike
	 * the numeric fields, which start at 0.
	 */
	private Date workOrderRequestedDate;
	private Date workOrderExpectedFulfillmentDate;

	public long getWorkOrderNumber() {
		return workOrderNumber;
	}

	public void setWorkOrderNumber(long workOrderNumber) {
		this.workOrderNumber = workOrderNumber;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public int getWearerNumber() {
		return wearerNumber;
	}

	public void setWearerNumber(int wearerNumber) {
		this.wearerNumber = wearerNumber;
	}

	public String getWearerName() {
		return wearerName;
	}

	public void setWearerName(String wearerName) {
		this.wearerName = wearerName;
	}

	public String getWorkOrderStatusDescription() {
		return workOrderStatusDescription;
	}

	public void setWorkOrderStatusDescription(String workOrderStatusDescription) {
		this.workOrderStatusDescription = workOrderStatusDescription;
	}

	public Date getWorkOrderRequestedDate() {
		return workOrderRequestedDate;
	}

	public void setWorkOrderRequestedDate(Date workOrderRequestedDate) {
		this.workOrderRequestedDate = workOrderRequestedDate;
	}

	public Date getWorkOrderExpectedFulfillmentDate() {
		return workOrderExpectedFulfillmentDate;
	}

	public void setWorkOrderExpectedFulfillmentDate(Date workOrderExpectedFulfillmentDate) {
		this.workOrderExpectedFulfillmentDate = workOrderExpectedFulfillmentDate;
	}
}
