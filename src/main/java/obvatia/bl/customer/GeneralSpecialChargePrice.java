/*
 * Prices one special charge on top of GenericSpecialChargePrice; the only addition is the special
 * charge reference with its getter and setter.
 */
package obvatia.bl.customer;

import obvatia.bl.billing.SpecialCharge;

/**
 * A general special charge price.
 */
public class GeneralSpecialChargePrice extends GenericSpecialChargePrice {
	private static final long serialVersionUID = 1L;

	private SpecialCharge specialCharge;

	public GeneralSpecialChargePrice() {
		super();
	}

	public GeneralSpecialChargePrice(long id) {
		super(id);
	}

	public SpecialCharge getSpecialCharge() {
		return specialCharge;
	}

	public void setSpecialCharge(SpecialCharge specialCharge) {
		this.specialCharge = specialCharge;
	}
}
