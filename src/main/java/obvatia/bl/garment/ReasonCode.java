/*
 * Holds one reason code as stored data: a code and description, a set of boolean switches, the
 * inventory trigger and an invoice category. Each is read and written through plain getters and
 * setters, with no checks.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A ReasonCode as the persistence delegates read and store it.
 */
public class ReasonCode extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private boolean sampleIssue;
	private boolean linenReason;
	/**
	 * No trimming, case folding or null check is applied when code is set, so a lookup by code
	 * sees exactly what was stored.
	 */
	private String code;
	// 0 none, 1 check in, 2 check out, 3 move, 5 free of charge, ...
	private int inventoryTrigger;
	private boolean garmentReason;
	private String priorityDescription;
	private boolean excludeScrutinyCheck;
	/**
	 * invoiceCategory is held as a bare long rather than as a reference, and it reads 0 until set.
	 */
	private long invoiceCategory;
	private boolean allowPrepCharges;
	private boolean chargeExchangeCharge;
	private boolean specialSizeCharge;
	/**
	 * Because this class declares its own description field, getDescription and setDescription
	 * below work on this field alone.
	 */
	private String description;

	public ReasonCode() {
		super();
	}

	/**
	 * The id constructor passes the id to PersistentObjectDesc and leaves every other field at its
	 * default: null strings, false flags, and 0 for the trigger and the category.
	 */
	public ReasonCode(long id) {
		super(id);
	}

	public boolean isSampleIssue() {
		return sampleIssue;
	}

	public boolean isLinenReason() {
		return linenReason;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Returns the raw int with no mapping to names, so a value outside the listed set is passed
	 * through unchanged.
	 */
	public int getInventoryTrigger() {
		return inventoryTrigger;
	}

	public boolean isGarmentReason() {
		return garmentReason;
	}

	public String getPriorityDescription() {
		return priorityDescription;
	}

	public void setPriorityDescription(String priorityDescription) {
		this.priorityDescription = priorityDescription;
	}

	public boolean isExcludeScrutinyCheck() {
		return excludeScrutinyCheck;
	}

	public long getInvoiceCategory() {
		return invoiceCategory;
	}

	public boolean isAllowPrepCharges() {
		return allowPrepCharges;
	}

	public boolean isChargeExchangeCharge() {
		return chargeExchangeCharge;
	}

	public boolean isSpecialSizeCharge() {
		return specialSizeCharge;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSampleIssue(boolean sampleIssue) {
		this.sampleIssue = sampleIssue;
	}

	public void setLinenReason(boolean linenReason) {
		this.linenReason = linenReason;
	}

	public void setInventoryTrigger(int inventoryTrigger) {
		this.inventoryTrigger = inventoryTrigger;
	}

	public void setGarmentReason(boolean garmentReason) {
		this.garmentReason = garmentReason;
	}

	public void setExcludeScrutinyCheck(boolean excludeScrutinyCheck) {
		this.excludeScrutinyCheck = excludeScrutinyCheck;
	}

	public void setInvoiceCategory(long invoiceCategory) {
		this.invoiceCategory = invoiceCategory;
	}

	public void setAllowPrepCharges(boolean allowPrepCharges) {
		this.allowPrepCharges = allowPrepCharges;
	}

	public void setChargeExchangeCharge(boolean chargeExchangeCharge) {
		this.chargeExchangeCharge = chargeExchangeCharge;
	}

	public void setSpecialSizeCharge(boolean specialSizeCharge) {
		this.specialSizeCharge = specialSizeCharge;
	}
}
