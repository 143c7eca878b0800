package obvatia.bl.mobile;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceLineType;

/**
 * An attribute that a mobile access template can switch for the route assistant
 * (MAATEMPLATEATTRIBUTE): its description, the module it needs (none: always there), whether it is
 * disabled or hidden, whether it limits decrease adjustments, its invoice line type, the route
 * assistant version from which it exists, and its internal name.
 */
public class MAATemplateAttribute extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String description;
	/**
	 * Null for an attribute that needs no module, which is always there.
	 */
	private String module;
	/**
	 * disable and hide are separate flags; they and decreaseAdjustmentLimit are false until set.
	 */
	private boolean disable;
	private boolean hide;
	private boolean decreaseAdjustmentLimit;
	/**
	 * Null until set.
	 */
	private InvoiceLineType invoiceLineType;
	/**
	 * Held as text, not as a number.
	 */
	private String raVersion;
	private String internalName;

	/**
	 * The no-argument constructor leaves the ID to PersistentObject; the other one sets it.
	 */
	public MAATemplateAttribute() {
		super();
	}

	public MAATemplateAttribute(long maaTemplateAttributeID) {
		super(maaTemplateAttributeID);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

	public boolean isDecreaseAdjustmentLimit() {
		return decreaseAdjustmentLimit;
	}

	public void setDecreaseAdjustmentLimit(boolean decreaseAdjustmentLimit) {
		this.decreaseAdjustmentLimit = decreaseAdjustmentLimit;
	}

	public InvoiceLineType getInvoiceLineType() {
		return invoiceLineType;
	}

	public void setInvoiceLineType(InvoiceLineType invoiceLineType) {
		this.invoiceLineType = invoiceLineType;
	}

	public String getRaVersion() {
		return raVersion;
	}

	public void setRaVersion(String raVersion) {
		this.raVersion = raVersion;
	}

	public String getInternalName() {
		return internalName;
	}

	public void setInternalName(String internalName) {
		this.internalName = internalName;
	}
}
