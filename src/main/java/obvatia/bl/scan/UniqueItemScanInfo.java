package obvatia.bl.scan;

import java.io.Serializable;

/**
 * What a scanning client reads of a unique item when it is scanned and hands to the server with
 * the scan: the item's ID and ID code, its customer, related customer, department and distribution
 * point, its product, size and finishing method, its status and whether it is a pool item.
 */
public class UniqueItemScanInfo implements Serializable {
	/**
	 * Sent between client and server by Java serialization. The fixed serialVersionUID lets both
	 * sides read each other's objects after compatible changes, such as added fields. A removed or
	 * retyped field still breaks them.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every ID is a primitive long, so a reference the scan did not fill in reads as 0, never
	 * null.
	 */
	private long id;
	private String primaryID;
	private long customerID;
	private long customerNumber;
	private long relatedCustomerID;
	private long departmentID;
	private long distributionPointID;
	private long productID;
	private long sizeID;
	private long finishingMethodID;
	private long statusID;
	/**
	 * Defaults to false, so the item reads as a non-pool item unless the sender sets it.
	 */
	private boolean poolItem;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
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

	public long getRelatedCustomerID() {
		return relatedCustomerID;
	}

	public void setRelatedCustomerID(long relatedCustomerID) {
		this.relatedCustomerID = relatedCustomerID;
	}

	public long getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(long departmentID) {
		this.departmentID = departmentID;
	}

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeID() {
		return sizeID;
	}

	public void setSizeID(long sizeID) {
		this.sizeID = sizeID;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public long getStatusID() {
		return statusID;
	}

	public void setStatusID(long statusID) {
		this.statusID = statusID;
	}

	public boolean isPoolItem() {
		return poolItem;
	}

	public void setPoolItem(boolean poolItem) {
		this.poolItem = poolItem;
	}

}
