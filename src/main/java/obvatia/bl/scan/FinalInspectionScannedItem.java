/*
 * Carries one unique item's ID, primary ID, product ID and size definition ID plus a scanned flag,
 * as a serializable value that the final inspection queries fill through its setters.
 */
package obvatia.bl.scan;

import java.io.Serializable;

/**
 * A unique item as the final inspection finds it scanned or missing
 * (IPDUniqueItem.getMissingUniqueItemsForFinalInspection, getUniqueItemInfoForFinalInspection).
 */
public class FinalInspectionScannedItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private long uniqueItemID;
	private String primaryID;
	private long productID;
	private long sizeDefinitionID;
	/**
	 * False marks an item that the inspection reports as missing.
	 */
	private boolean scanned;

	public void setUniqueItemID(long uniqueItemID) {
		this.uniqueItemID = uniqueItemID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public void setScanned(boolean scanned) {
		this.scanned = scanned;
	}
}
