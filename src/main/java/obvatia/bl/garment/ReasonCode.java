package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A ReasonCode as the persistence delegates read and store it.
 */
public class ReasonCode extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private boolean sampleIssue;
	private boolean linenReason;
	private String code;
	private boolean inventoryTrigger;
	private boolean garmentReason;
	private String priorityDescription;
	private boolean excludeScrutinyCheck;
	private long invoiceCategory;
	private boolean allowPrepCharges;
	private boolean chargeExchangeCharge;
	private boolean specialSizeCharge;
	private String description;

	public ReasonCode() {
		super();
	}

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

	public boolean getInventoryTrigger() {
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
}
