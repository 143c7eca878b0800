/*
 * Carries one wearer-employment record as plain mutable state. Callers create it empty, fill it
 * through the setters and read it back through the getters, which return the stored values
 * unchanged, with no validation or derivation. Equality is Object identity because equals and
 * hashCode are not overridden.
 */
package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A DTOWearerEmployment as the persistence delegates read and store it.
 */
public class DTOWearerEmployment implements Serializable {
	private static final long serialVersionUID = 1L;

	private long wearerEmploymentID;
	private long wearerNumber;
	/**
	 * The only reference field; it stays null until set, and the setter accepts null.
	 */
	private String wearerName;
	private long wearerInventoryID;
	private long productID;

	public long getWearerEmploymentID() {
		return wearerEmploymentID;
	}

	public void setWearerEmploymentID(long wearerEmploymentID) {
		this.wearerEmploymentID = wearerEmploymentID;
	}

	public long getWearerNumber() {
		return wearerNumber;
	}

	public void setWearerNumber(long wearerNumber) {
		this.wearerNumber = wearerNumber;
	}

	public String getWearerName() {
		return wearerName;
	}

	public void setWearerName(String wearerName) {
		this.wearerName = wearerName;
	}

	public long getWearerInventoryID() {
		return wearerInventoryID;
	}

	public void setWearerInventoryID(long wearerInventoryID) {
		this.wearerInventoryID = wearerInventoryID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}
}
