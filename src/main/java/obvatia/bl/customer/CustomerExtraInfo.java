/*
 * Holds four boolean charge and scan switches for a customer as a PersistentObject; each switch
 * has a plain is/set pair.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer extra info.
 */
public class CustomerExtraInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * All four flags start false and are independent: each setter writes only its own field, so
	 * setting one never changes another.
	 */
	private boolean chargeExchangeCharge;
	private boolean merchandiseBuyoutCharge;
	private boolean raOnSiteDeliveryScan;
	private boolean specialSizeCharge;

	/**
	 * Leaves every flag false; the id constructor below does the same and only passes the id on.
	 */
	public CustomerExtraInfo() {
		super();
	}

	public CustomerExtraInfo(long id) {
		super(id);
	}

	public boolean isChargeExchangeCharge() {
		return chargeExchangeCharge;
	}

	public void setChargeExchangeCharge(boolean chargeExchangeCharge) {
		this.chargeExchangeCharge = chargeExchangeCharge;
	}

	public boolean isMerchandiseBuyoutCharge() {
		return merchandiseBuyoutCharge;
	}

	public void setMerchandiseBuyoutCharge(boolean merchandiseBuyoutCharge) {
		this.merchandiseBuyoutCharge = merchandiseBuyoutCharge;
	}

	public boolean isRaOnSiteDeliveryScan() {
		return raOnSiteDeliveryScan;
	}

	public void setRaOnSiteDeliveryScan(boolean raOnSiteDeliveryScan) {
		this.raOnSiteDeliveryScan = raOnSiteDeliveryScan;
	}

	public boolean isSpecialSizeCharge() {
		return specialSizeCharge;
	}

	public void setSpecialSizeCharge(boolean specialSizeCharge) {
		this.specialSizeCharge = specialSizeCharge;
	}
}
