/*
 * Records a manually entered delivery variation by IDs instead of objects: the customer and
 * distribution point as long IDs, the delivery date as a long, plus a reason code, reference text
 * and fixed-amount flag.
 */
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
	/**
	 * Bare ID, 0 until set; nothing here checks that the distribution point belongs to this
	 * customer.
	 */
	private long customerID;
	/**
	 * A long, not the java.sql.Date that DeliveryVariations uses; no conversion happens here, and
	 * an unset value reads 0.
	 */
	private long deliveryDate;
	private long distributionPointID;
	private String reference;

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

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(long deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
}
