/*
 * Holds a customer's stock charge settings: eight independent flags, one for each pairing of stock
 * kind (COG, CR, general, leased) and condition (new, used), plus an int stock charge type. Every
 * flag reads false and the type reads 0 until set. The class does no checking between the type and
 * the flags, so any mix can be stored.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer stock charge info (CUSTOMERSTOCKCHARGEINFO table).
 */
public class CustomerStockChargeInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The fields come in new/used pairs in the order COG, CR, general, leased; each flag is read
	 * and written only through its own is/set methods.
	 */
	private boolean chargeCOGStockNew;
	private boolean chargeCOGStockUsed;
	private boolean chargeCRStockNew;
	private boolean chargeCRStockUsed;
	private boolean chargeGeneralStockNew;
	private boolean chargeGeneralStockUsed;
	private boolean chargeLeasedStockNew;
	private boolean chargeLeasedStockUsed;
	/**
	 * Plain int with no range check; its meaning is not decided here, and 0 is what an unset
	 * object reports.
	 */
	private int stockChargeType;

	public CustomerStockChargeInfo() {
		super();
	}

	public CustomerStockChargeInfo(long id) {
		super(id);
	}

	public boolean isChargeCOGStockNew() {
		return chargeCOGStockNew;
	}

	public void setChargeCOGStockNew(boolean chargeCOGStockNew) {
		this.chargeCOGStockNew = chargeCOGStockNew;
	}

	public boolean isChargeCOGStockUsed() {
		return chargeCOGStockUsed;
	}

	public void setChargeCOGStockUsed(boolean chargeCOGStockUsed) {
		this.chargeCOGStockUsed = chargeCOGStockUsed;
	}

	public boolean isChargeCRStockNew() {
		return chargeCRStockNew;
	}

	public void setChargeCRStockNew(boolean chargeCRStockNew) {
		this.chargeCRStockNew = chargeCRStockNew;
	}

	public boolean isChargeCRStockUsed() {
		return chargeCRStockUsed;
	}

	public void setChargeCRStockUsed(boolean chargeCRStockUsed) {
		this.chargeCRStockUsed = chargeCRStockUsed;
	}

	public boolean isChargeGeneralStockNew() {
		return chargeGeneralStockNew;
	}

	public void setChargeGeneralStockNew(boolean chargeGeneralStockNew) {
		this.chargeGeneralStockNew = chargeGeneralStockNew;
	}

	public boolean isChargeGeneralStockUsed() {
		return chargeGeneralStockUsed;
	}

	public void setChargeGeneralStockUsed(boolean chargeGeneralStockUsed) {
		this.chargeGeneralStockUsed = chargeGeneralStockUsed;
	}

	public boolean isChargeLeasedStockNew() {
		return chargeLeasedStockNew;
	}

	public void setChargeLeasedStockNew(boolean chargeLeasedStockNew) {
		this.chargeLeasedStockNew = chargeLeasedStockNew;
	}

	public boolean isChargeLeasedStockUsed() {
		return chargeLeasedStockUsed;
	}

	public void setChargeLeasedStockUsed(boolean chargeLeasedStockUsed) {
		this.chargeLeasedStockUsed = chargeLeasedStockUsed;
	}

	public int getStockChargeType() {
		return stockChargeType;
	}

	public void setStockChargeType(int stockChargeType) {
		this.stockChargeType = stockChargeType;
	}
}
