/*
 * Holds four boolean charge switches for a customer as a PersistentObject: two named for decreases
 * and increases of CircInv, and two for non-garment loss charge and residual value. Each switch
 * has a plain is/set pair with no checks.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer general.
 */
public class CustomerGeneral extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The decrease and increase flags are separate, so both, either or neither may be true;
	 * nothing here keeps them exclusive.
	 */
	private boolean chargeDecreaseOfCircInv;
	private boolean chargeIncreaseOfCircInv;
	/**
	 * The two non-garment flags are likewise independent and default to false.
	 */
	private boolean nonGarmentChargeLossCharge;
	private boolean nonGarmentChargeResidualValue;

	public CustomerGeneral() {
		super();
	}

	public CustomerGeneral(long id) {
		super(id);
	}

	public boolean isChargeDecreaseOfCircInv() {
		return chargeDecreaseOfCircInv;
	}

	public void setChargeDecreaseOfCircInv(boolean chargeDecreaseOfCircInv) {
		this.chargeDecreaseOfCircInv = chargeDecreaseOfCircInv;
	}

	public boolean isChargeIncreaseOfCircInv() {
		return chargeIncreaseOfCircInv;
	}

	public void setChargeIncreaseOfCircInv(boolean chargeIncreaseOfCircInv) {
		this.chargeIncreaseOfCircInv = chargeIncreaseOfCircInv;
	}

	public boolean isNonGarmentChargeLossCharge() {
		return nonGarmentChargeLossCharge;
	}

	public void setNonGarmentChargeLossCharge(boolean nonGarmentChargeLossCharge) {
		this.nonGarmentChargeLossCharge = nonGarmentChargeLossCharge;
	}

	public boolean isNonGarmentChargeResidualValue() {
		return nonGarmentChargeResidualValue;
	}

	public void setNonGarmentChargeResidualValue(boolean nonGarmentChargeResidualValue) {
		this.nonGarmentChargeResidualValue = nonGarmentChargeResidualValue;
	}
}
