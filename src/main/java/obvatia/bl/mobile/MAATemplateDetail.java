package obvatia.bl.mobile;

import obvatia.bl.PersistentObject;

/**
 * An attribute of a mobile application access template (MAATEMPLATEDETAIL): a row per template
 * and attribute, under the attribute's ID (MAATEMPLATEDETAIL_ID), with whether the template
 * disables or hides it and whether it limits decrease adjustments.
 */
public class MAATemplateDetail extends PersistentObject {
	/**
	 * Version 1 of the serialized form; change it only when the stored shape changes on purpose.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Neither constructor sets the header; the caller links the detail to its template afterwards.
	 */
	private MAATemplateHeader maaTemplateHeader;
	private MAATemplateAttribute maaTemplateAttribute;
	private boolean disable;
	private boolean hide;
	private boolean decreaseAdjustmentLimit;

	public MAATemplateDetail() {
		super();
	}

	/**
	 * The detail takes its attribute's ID as its own. Details of one template are therefore told
	 * apart by attribute, and a null attribute throws before anything is set.
	 */
	public MAATemplateDetail(MAATemplateAttribute maaTemplateAttribute) {
		super(maaTemplateAttribute.getID());
		this.maaTemplateAttribute = maaTemplateAttribute;
	}

	public MAATemplateHeader getMaaTemplateHeader() {
		return maaTemplateHeader;
	}

	public void setMaaTemplateHeader(MAATemplateHeader maaTemplateHeader) {
		this.maaTemplateHeader = maaTemplateHeader;
	}

	public MAATemplateAttribute getMaaTemplateAttribute() {
		return maaTemplateAttribute;
	}

	public void setMaaTemplateAttribute(MAATemplateAttribute maaTemplateAttribute) {
		this.maaTemplateAttribute = maaTemplateAttribute;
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
}
