package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer locker management.
 */
public class CustomerLockerManagement extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int chargeRent;
	private int chargeService;
	private int fixedNumberBank;
	private boolean useLockerObligated;

	public CustomerLockerManagement() {
		super();
	}

	public CustomerLockerManagement(long id) {
		super(id);
	}

	public int getChargeRent() {
		return chargeRent;
	}

	public void setChargeRent(int chargeRent) {
		this.chargeRent = chargeRent;
	}

	public int getChargeService() {
		return chargeService;
	}

	public void setChargeService(int chargeService) {
		this.chargeService = chargeService;
	}

	public int getFixedNumberBank() {
		return fixedNumberBank;
	}

	public void setFixedNumberBank(int fixedNumberBank) {
		this.fixedNumberBank = fixedNumberBank;
	}

	public boolean isUseLockerObligated() {
		return useLockerObligated;
	}

	public void setUseLockerObligated(boolean useLockerObligated) {
		this.useLockerObligated = useLockerObligated;
	}
}
