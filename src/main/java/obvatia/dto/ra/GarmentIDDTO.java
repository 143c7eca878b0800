package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The garment ID of an item delivered on the route controls' packing notes as the mobile applications get it
 * (IPDUniqueItem.getAllGartmentIDsForRA, getAllGarmentIDsPerWearerInvetoryForRA): the item, its primary and secondary ID, its
 * product and size and its wearer inventory (0 for a pool item).
 */
public class GarmentIDDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The unique item whose garment ID this is.
	 */
	private long uniqueItemID;
	/**
	 * Primary and secondary ID are strings, apart from uniqueItemID.
	 */
	private String primaryID;
	private String secondaryID;
	private long productID;
	private long sizeDefinitionID;
	/**
	 * 0 for a pool item, which has no wearer inventory.
	 */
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

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public long getWearerInventoryID() {
		return wearerInventoryID;
	}

	public void setWearerInventoryID(long wearerInventoryID) {
		this.wearerInventoryID = wearerInventoryID;
	}
}
