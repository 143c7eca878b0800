/*
 * Carries one product, size definition, finishing method and workstation as long IDs plus a
 * quantity, through plain getters and setters with no checks or derived values; an ID that is
 * never set reads as 0.
 */
package obvatia.bl.ors;

import java.io.Serializable;

/**
 * A DTOOrLabelsPerWorkstation as the persistence delegates read and store it.
 */
public class DTOOrLabelsPerWorkstation implements Serializable {
	private static final long serialVersionUID = 1L;

	private long productID;
	private long sizeDefinitionID;
	private long finishingMethodID;
	/**
	 * A double, whereas OrLabelsPerWorkstation keeps its quantity as an int, so copying a value
	 * from here into that field needs a narrowing cast, which drops any fraction.
	 */
	private double quantity;
	private long workstationID;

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

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public long getWorkstationID() {
		return workstationID;
	}

	public void setWorkstationID(long workstationID) {
		this.workstationID = workstationID;
	}
}
