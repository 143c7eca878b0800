package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.ReasonCode;

/**
 * A manual delivery variation.
 */
public class ManualDeliveryVariation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean fixedAmount;
	private ReasonCode reasonCode;

	public ManualDeliveryVariation() {
		super();
	}

	public ManualDeliveryVariation(long id) {
		super(id);
	}

	public boolean isFixedAmount() {
		return fixedAmount;
	}

	public void setFixedAmount(boolean fixedAmount) {
		this.fixedAmount = fixedAmount;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}
}
