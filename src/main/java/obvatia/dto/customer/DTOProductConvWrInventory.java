/*
 * Serializable row that ties one wearer employment to its customer and wearer: the employment ID
 * is fixed at construction, while the customer ID, number and name and the wearer number, name and
 * employment sequence number are filled in afterwards through setters.
 */
package obvatia.dto.customer;

import java.io.Serializable;

/**
 * The product conv wr inventory data that a delegate or service hands on.
 */
public class DTOProductConvWrInventory implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * This field has no setter, so an object keeps reporting the employment it was built for; a
	 * different employment needs a new object.
	 */
	private long wearerEmploymentID;
	private long customerId;
	private String customerName;
	private long customerNumber;
	/**
	 * The employment's sequence number, kept as int beside the long wearer number.
	 */
	private int wearerEmploymentSequenceNumber;
	private String wearerName;
	private long wearerNumber;

	/**
	 * The only constructor, so every object is given an employment ID; all other fields start at 0
	 * or null until their setters run.
	 */
	public DTOProductConvWrInventory(long wearerEmploymentID) {
		this.wearerEmploymentID = wearerEmploymentID;
	}

	public long getWearerEmploymentID() {
		return wearerEmploymentID;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public int getWearerEmploymentSequenceNumber() {
		return wearerEmploymentSequenceNumber;
	}

	public void setWearerEmploymentSequenceNumber(int wearerEmploymentSequenceNumber) {
		this.wearerEmploymentSequenceNumber = wearerEmploymentSequenceNumber;
	}

	public String getWearerName() {
		return wearerName;
	}

	public void setWearerName(String wearerName) {
		this.wearerName = wearerName;
	}

	public long getWearerNumber() {
		return wearerNumber;
	}

	public void setWearerNumber(long wearerNumber) {
		this.wearerNumber = wearerNumber;
	}
}
