/*
 * Carries one unique item through an ownership conversion as a plain mutable bean. Each field is
 * set and read through its own accessor pair, with no checks or links between fields, so the
 * caller must keep the values consistent.
 */
package obvatia.dto.scan;

import java.io.Serializable;

/**
 * A unique item whose ownership is converted (IPDWearerEmployment).
 */
public class DTOUniqueItemConvertItemsOwnedProp implements Serializable {
	/**
	 * Fixed version for Java serialization, so a stream written by a copy of this class with the
	 * same field layout reads back without a version mismatch.
	 */
	private static final long serialVersionUID = 1L;

	private long uniqueItemID;
	private String primaryID;
	/**
	 * Primitive flag that reads false until it is set.
	 */
	private boolean customerOwned;
	/**
	 * The four link IDs are primitive longs that read 0 until they are set. No null marks an
	 * absent link, so 0 is the only unset value.
	 */
	private long wearerEmploymentID;
	private long wearerInventoryID;
	private long wearerID;
	private long customerID;

	public long getUniqueItemID() {
		return uniqueItemID;
	}

	public void setUniqueItemID(long uniqueItemID) {
		this.uniqueItemID = uniqueItemID;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public long getWearerEmploymentID() {
		return wearerEmploymentID;
	}

	public void setWearerEmploymentID(long wearerEmploymentID) {
		this.wearerEmploymentID = wearerEmploymentID;
	}

	public long getWearerInventoryID() {
		return wearerInventoryID;
	}

	public void setWearerInventoryID(long wearerInventoryID) {
		this.wearerInventoryID = wearerInventoryID;
	}

	public long getWearerID() {
		return wearerID;
	}

	public void setWearerID(long wearerID) {
		this.wearerID = wearerID;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}
}
