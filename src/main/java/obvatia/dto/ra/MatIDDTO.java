/*
 * Carries one mat item, with its product, size, finishing method, customer, status, weight and two
 * id codes, as a mutable Serializable bean. MatCarryUnitContentDTO holds one of these next to its
 * own idCode and stop ID. Values pass through the setters and getters unchanged.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The mat iddto data that a delegate or service hands on.
 */
public class MatIDDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long finishingMethodID;
	private long productID;
	private long relatedCustomerID;
	private String secondaryIdCode;
	private long sizeID;
	/**
	 * An int status with no range check that reads 0 when never set.
	 */
	private int status;
	private long uniqueItemID;
	/**
	 * A double that defaults to 0.0; no unit or range is enforced here.
	 */
	private double weight;
	/**
	 * MatCarryUnitContentDTO also has an idCode field, and nothing keeps the two in step.
	 */
	private String idCode;

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getRelatedCustomerID() {
		return relatedCustomerID;
	}

	public void setRelatedCustomerID(long relatedCustomerID) {
		this.relatedCustomerID = relatedCustomerID;
	}

	public String getSecondaryIdCode() {
		return secondaryIdCode;
	}

	public void setSecondaryIdCode(String secondaryIdCode) {
		this.secondaryIdCode = secondaryIdCode;
	}

	public long getSizeID() {
		return sizeID;
	}

	public void setSizeID(long sizeID) {
		this.sizeID = sizeID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getUniqueItemID() {
		return uniqueItemID;
	}

	public void setUniqueItemID(long uniqueItemID) {
		this.uniqueItemID = uniqueItemID;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}
}
