/*
 * Holds a finishing method's code, price factor, color, sort address and description, plus two
 * independent flags, active and defActive. The ID constructor hands the key to
 * PersistentObjectDesc, and each accessor touches only its own field.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A FinishingMethod as the persistence delegates read and store it.
 */
public class FinishingMethod extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * An int, so the factor is a whole number and a fractional factor cannot be stored.
	 */
	private int priceFactor;
	private boolean active;
	/**
	 * Kept apart from active. Each flag has its own getter and setter, and neither is derived from
	 * the other.
	 */
	private boolean defActive;
	private String description;
	private String color;
	// the sort address in the plant of the session
	private String sortAddress;

	public FinishingMethod() {
		super();
	}

	public FinishingMethod(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getPriceFactor() {
		return priceFactor;
	}

	public void setPriceFactor(int priceFactor) {
		this.priceFactor = priceFactor;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isDefActive() {
		return defActive;
	}

	public void setDefActive(boolean defActive) {
		this.defActive = defActive;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getSortAddress() {
		return sortAddress;
	}

	public void setSortAddress(String sortAddress) {
		this.sortAddress = sortAddress;
	}
}
