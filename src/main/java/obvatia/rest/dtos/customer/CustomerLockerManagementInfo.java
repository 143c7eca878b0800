/*
 * Holds a customer's locker management settings as one boolean and three int settings, with
 * getters and setters and no checks. The ints start at 0, and their allowed values are not defined
 * here.
 */
package obvatia.rest.dtos.customer;

import java.io.Serializable;

/**
 * The locker management settings of a customer, as the REST gateway returns them.
 */
public class CustomerLockerManagementInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean useLockerObligated;
	/**
	 * Rent and service charges are ints rather than on/off flags, so each can carry more than two
	 * settings. Each is set independently of the other.
	 */
	private int chargeRent;
	private int chargeService;
	private int fixedNumberBank;

	public boolean isUseLockerObligated() {
		return useLockerObligated;
	}

	public void setUseLockerObligated(boolean useLockerObligated) {
		this.useLockerObligated = useLockerObligated;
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
}
