package obvatia.bl.scan;

import java.io.Serializable;

/**
 * A service reference of a unique item of a product and wearer inventory line (IPDUniqueItem.getUniqueItemServiceReferences):
 * the item with its primary and secondary ID (the references), its product and wearer inventory.
 */
public class DTOUniqueItemService implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * No constructor takes these values; they start at 0 or null and are filled by the setters.
	 */
	private long uniqueItemID;
	/**
	 * The primary and secondary IDs are the item's references as text; either is null until set.
	 */
	private String primaryID;
	private String secondaryID;
	private long productID;
	private long wearerInventoryID;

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

	public String getSecondaryID() {
		return secondaryID;
	}

	public void setSecondaryID(String secondaryID) {
		this.secondaryID = secondaryID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getWearerInventoryID() {
		return wearerInventoryID;
	}

	public void setWearerInventoryID(long wearerInventoryID) {
		this.wearerInventoryID = wearerInventoryID;
	}
}
